/*
 * Activity-instance fields in the typesafe-enum pattern: each int code has one shared instance,
 * from_int maps a code to that instance, value() maps it back, and toString gives the field's
 * name. Equality and hashing use only the int code, so two objects with the same code, such as a
 * deserialized copy and the constant, compare equal.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ActivityInstanceFieldsEnum implements Serializable {
        /**
         * Int code fixed at construction; equals and hashCode depend on nothing else.
         */
        private int _value;
        /**
         * Codes run from 0 to 6 with no gaps; from_int and toString must list each one, so a new
         * field needs a code, an instance and a case in both switches.
         */
        public final static int _AifId                   = 0;      
        public final static int _AifProcessInstanceId    = 1;      
        public final static int _ActivityDefinitionId    = 2;      
        public final static int _AifState                = 3;      
        public final static int _PrivateData             = 4;           
        public final static int _AifAttachments          = 5;      
        public final static int _SubProcessInstanceId    = 6;      

        public final static ActivityInstanceFieldsEnum AifId            = new ActivityInstanceFieldsEnum(_AifId);	            
        public final static ActivityInstanceFieldsEnum AifProcessInstanceId = new ActivityInstanceFieldsEnum(_AifProcessInstanceId);
        public final static ActivityInstanceFieldsEnum ActivityDefinitionId = new ActivityInstanceFieldsEnum(_ActivityDefinitionId);    	
        public final static ActivityInstanceFieldsEnum AifState	        = new ActivityInstanceFieldsEnum(_AifState);	       	
        public final static ActivityInstanceFieldsEnum PrivateData          = new ActivityInstanceFieldsEnum(_PrivateData);
        public final static ActivityInstanceFieldsEnum AifAttachments       = new ActivityInstanceFieldsEnum(_AifAttachments);
        public final static ActivityInstanceFieldsEnum SubProcessInstanceId = new ActivityInstanceFieldsEnum(_SubProcessInstanceId);

 	/**
 	 * The class is final, so only code in this package can create further instances; such an
 	 * object with an unlisted code makes toString return null.
 	 */
 	protected ActivityInstanceFieldsEnum (int _vis_value)  {
         _value = _vis_value;
 	}

        public int value ()  {
            return _value;
        }    

        /**
         * Returns the shared constant for a code; for example, from_int(5) gives AifAttachments,
         * and any code outside 0 to 6 returns null, so callers must check the result.
         */
        static public ActivityInstanceFieldsEnum from_int (int _vis_value)  {
 		switch (_vis_value)  {
 			case _AifId:                return AifId;
                        case _AifProcessInstanceId: return AifProcessInstanceId;
 			case _ActivityDefinitionId: return ActivityDefinitionId; 	
 			case _AifState:             return AifState;
                        case _PrivateData:          return PrivateData;
 			case _AifAttachments:       return AifAttachments;
 			case _SubProcessInstanceId: return SubProcessInstanceId;
 			default:                    return null;
 		}
 	}

 	/**
 	 * Returns the constant's name as written, for example "AifState" for code 3, or null for an
 	 * unlisted code.
 	 */
 	public String toString()  {
            switch (_value)  {
 			case _AifId:                return "AifId";
                        case _AifProcessInstanceId: return "AifProcessInstanceId";
 			case _ActivityDefinitionId: return "ActivityDefinitionId"; 	
 			case _AifState:             return "AifState";
                        case _PrivateData:          return "PrivateData";
 			case _AifAttachments:       return "AifAttachments";
 			case _SubProcessInstanceId: return "SubProcessInstanceId";
 			default:                    return null;
 		}	
        }    

 	@Override
         public boolean equals (Object o)  {
           if (this == o)  {
                 return true;
             }
             if (o == null)  {
                 return false;
             }

             if (! (o instanceof ActivityInstanceFieldsEnum))  {
                 return false;
             }

             ActivityInstanceFieldsEnum oenum = (ActivityInstanceFieldsEnum)o;
             
 	    return _value == oenum._value;
        }

 	@Override
        public int hashCode ()  {
            return _value;
        }

}
