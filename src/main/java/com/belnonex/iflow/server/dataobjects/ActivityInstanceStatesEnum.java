/*
 * Activity-instance states in the typesafe-enum pattern: twelve int codes, one shared instance per
 * code, from_int to turn a stored code into its instance, value() to go back, and toString to name
 * it. Equality and hashing rely on the int code alone, so any two instances with the same code are
 * interchangeable in comparisons and in hash-based collections.
 */
package com.belnonex.iflow.server.dataobjects;

import java.io.Serializable;

public final class ActivityInstanceStatesEnum implements Serializable {
        /**
         * Holds the state code; it is the only input to equals and hashCode.
         */
        private int _value;
        /**
         * Codes are contiguous from 0 to 11; the switches in from_int and toString list each one,
         * so adding a state means adding the code, the constant and a case in both.
         */
        public final static int _Initial                = 0;      
        public final static int _Ready                  = 1;      
        public final static int _Disabled               = 2;      
        public final static int _AisRunning             = 3;      
        public final static int _WaitingOnSubProcess    = 4;      
        public final static int _AisClosed              = 5;      
        public final static int _AisAborted             = 6;      
        public final static int _AisCompleted           = 7;      
        public final static int _LastWorkItemCompleted  = 8;      
        public final static int _LastWorkItemAborted    = 9;     
        public final static int _AisError               = 10;
        public final static int _AisSuspend             = 11;

        public final static ActivityInstanceStatesEnum Initial               = new ActivityInstanceStatesEnum(_Initial);	            
        public final static ActivityInstanceStatesEnum Ready                 = new ActivityInstanceStatesEnum(_Ready);
        public final static ActivityInstanceStatesEnum Disabled              = new ActivityInstanceStatesEnum(_Disabled);    	
        public final static ActivityInstanceStatesEnum AisRunning            = new ActivityInstanceStatesEnum(_AisRunning);	       	
        public final static ActivityInstanceStatesEnum WaitingOnSubProcess   = new ActivityInstanceStatesEnum(_WaitingOnSubProcess);
        public final static ActivityInstanceStatesEnum AisClosed             = new ActivityInstanceStatesEnum(_AisClosed);
        public final static ActivityInstanceStatesEnum AisAborted            = new ActivityInstanceStatesEnum(_AisAborted);
        public final static ActivityInstanceStatesEnum AisCompleted          = new ActivityInstanceStatesEnum(_AisCompleted);
        public final static ActivityInstanceStatesEnum LastWorkItemCompleted = new ActivityInstanceStatesEnum(_LastWorkItemCompleted);
        public final static ActivityInstanceStatesEnum LastWorkItemAborted   = new ActivityInstanceStatesEnum(_LastWorkItemAborted);
        public final static ActivityInstanceStatesEnum AisError              = new ActivityInstanceStatesEnum(_AisError);
        public final static ActivityInstanceStatesEnum AisSuspend            = new ActivityInstanceStatesEnum(_AisSuspend);

 	/**
 	 * Only code in this package can call this constructor, since the class is final; an instance
 	 * built with an unlisted code prints as null.
 	 */
 	protected ActivityInstanceStatesEnum (int _vis_value)  {
         _value = _vis_value;
 	}

        /**
         * Raw code, the inverse of from_int: for every listed constant x, from_int(x.value())
         * returns x itself.
         */
        public int value ()  {
            return _value;
        }    

        /**
         * Maps a code to its shared constant; for example, from_int(4) returns
         * WaitingOnSubProcess, while from_int(12) or any negative code falls to default and
         * returns null.
         */
        static public ActivityInstanceStatesEnum from_int (int _vis_value)  {
 		switch (_vis_value)  {
 			case _Initial:                return Initial;
                        case _Ready:                  return Ready;
 			case _Disabled:               return Disabled; 	
 			case _AisRunning:             return AisRunning;
                        case _WaitingOnSubProcess:    return WaitingOnSubProcess;
 			case _AisClosed:              return AisClosed;
 			case _AisAborted:             return AisAborted;
 			case _AisCompleted:           return AisCompleted;
 			case _LastWorkItemCompleted:  return LastWorkItemCompleted;
 			case _LastWorkItemAborted:    return LastWorkItemAborted;
 			case _AisError:               return AisError;
 			case _AisSuspend:             return AisSuspend;
                        default:                      return null;
 		}
 	}

 	/**
 	 * Gives the constant's identifier, for example "AisSuspend" for 11, and null for any code
 	 * without a case.
 	 */
 	public String toString()  {
            switch (_value)  {
 			case _Initial:                return "Initial";
                        case _Ready:                  return "Ready";
 			case _Disabled:               return "Disabled"; 	
 			case _AisRunning:             return "AisRunning";
                        case _WaitingOnSubProcess:    return "WaitingOnSubProcess";
 			case _AisClosed:              return "AisClosed";
 			case _AisAborted:             return "AisAborted";
 			case _AisCompleted:           return "AisCompleted";
 			case _LastWorkItemCompleted:  return "LastWorkItemCompleted";
 			case _LastWorkItemAborted:    return "LastWorkItemAborted";
 			case _AisError:               return "AisError";
 			case _AisSuspend:             return "AisSuspend";
                        default:                      return null;
 		}	
        }    

 	@Override
         public boolean equals (Object o)  {
           // The same reference short-circuits to true; otherwise only another
           // ActivityInstanceStatesEnum with the same code is equal, and null or other types are
           // not.
           if (this == o)  {
                 return true;
             }
             if (o == null)  {
                 return false;
             }

             if (! (o instanceof ActivityInstanceStatesEnum))  {
                 return false;
             }

             ActivityInstanceStatesEnum oenum = (ActivityInstanceStatesEnum)o;
             
 	    return _value == oenum._value;
        }

 	@Override
        public int hashCode ()  {
            return _value;
        }
}
