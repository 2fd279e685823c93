package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Serializable value holder for one version history entry of a process definition. All fields are
 * public and unchecked.
 */
public final class ProcDefVersionHistoryStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public long procDefId;
    public int majorVersion;
    public int minorVersion;
    public String parentVersion;
    public String creator;
    public long creationTime;
    public String versionComment;
    public int state;
    
    
    public String toString()
    {
        // Multi-line dump with one field per line. Non-null strings are quoted, null strings print
        // as bare null, and numbers print as plain decimals.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.adapters.dbadapterinterface.ProcDefVersionHistoryStruct {");
        _ret.append("\n");
        _ret.append("long procDefId="); 
        _ret.append(procDefId); 
        _ret.append(",\n");
        _ret.append("int majorVersion="); 
        _ret.append(majorVersion); 
        _ret.append(",\n");
        _ret.append("int minorVersion="); 
        _ret.append(minorVersion); 
        _ret.append(",\n");
        _ret.append("java.lang.String parentVersion="); 
        _ret.append((( parentVersion != null) ? new StringBuffer().append('"').append(parentVersion).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("java.lang.String creator="); 
        _ret.append((( creator != null) ? new StringBuffer().append('"').append(creator).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("long creationTime="); 
        _ret.append(creationTime); 
        _ret.append(",\n");
        _ret.append("java.lang.String versionComment="); 
        _ret.append((( versionComment != null) ? new StringBuffer().append('"').append(versionComment).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("int state="); 
        _ret.append(state); 
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
        
    }

    
    /**
     * compares two ProcDefVersionHistoryStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the ProcDefVersionHistoryStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The ProcDefVersionHistoryStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the ProcDefVersionHistoryStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the ProcDefVersionHistoryStruct object given as parameter is not equal 
     *       with the current object (<i>this</i>).
     * <ul>
     *
     */
    public boolean equals(Object o) 
    {
        // An object is always equal to itself, and this shortcut skips the field checks.
        if (this == o)
        {
            return true;
        }

        // null never equals any instance.
        if ( o == null)
        {
            return false;
        }

        // return false if o is not instance of ProcDefVersionHistoryStruct structure
        if (o instanceof ProcDefVersionHistoryStruct)
        {
            ProcDefVersionHistoryStruct obj = (ProcDefVersionHistoryStruct)o;
            boolean res = true;
            
            // Compares procDefId, majorVersion, minorVersion, parentVersion, creator,
            // creationTime, versionComment and state in that order. Each step runs only while res
            // is still true, so the first mismatch decides.
            res = (procDefId == obj.procDefId);
            if(res)
            {
            
               res = (majorVersion == obj.majorVersion);
              if(res)
              {
              
                 // For example, version 2.1 against 2.3 passes the major check and fails here.
                 res = (minorVersion == obj.minorVersion);
                if(res)
                {
                
                   // Each string field treats two nulls as equal and null against a value as
                   // unequal, without throwing.
                   res =  (
                             parentVersion == obj.parentVersion
                             ||(
                                parentVersion != null && obj.parentVersion != null && parentVersion.equals(obj.parentVersion)
                               )
                           );
                  if(res)
                  {
                  
                     res =  (
                               creator == obj.creator
                               ||(
                                  creator != null && obj.creator != null && creator.equals(obj.creator)
                                 )
                             );
                    if(res)
                    {
                    
                      res = (creationTime == obj.creationTime);
                      if(res)
                      {
                      
                         res =  (
                                   versionComment == obj.versionComment
                                   ||(
                                      versionComment != null && obj.versionComment != null && versionComment.equals(obj.versionComment)
                                     )
                                 );
                        if(res)
                        {
                        
                          // state is the last check, so when it matches, all earlier fields have
                          // matched too and the result is true.
                          res = (state == obj.state);
                        }
                      }
                    }
                  }
                }
              }
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of ProcDefVersionHistoryStruct
            return false;
        }
    }
}
