package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Holds a process definition label together with the published definition id and the latest
 * version numbers and definition id.
 */
public final class ProcessDefinitionVersionStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String label;
    public long publishedProcessDefinitionId;
    public int latestMajorVersion;
    public int latestMinorVersion;
    public long latestProcessDefinitionId;
    
    
    /**
     * Leaves label null and every numeric field zero.
     */
    public ProcessDefinitionVersionStruct()
    {
    }

    
    /**
     * Assigns the arguments as given, with no range or null checks.
     */
    public ProcessDefinitionVersionStruct(String label, long publishedProcessDefinitionId, int latestMajorVersion, int latestMinorVersion, long latestProcessDefinitionId)
    {
        this.label = label;
        this.publishedProcessDefinitionId = publishedProcessDefinitionId;
        this.latestMajorVersion = latestMajorVersion;
        this.latestMinorVersion = latestMinorVersion;
        this.latestProcessDefinitionId = latestProcessDefinitionId;
    }

    
    public String toString()
    {
        // Multi-line dump with one field per line. A non-null label is quoted and a null label
        // prints as bare null.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionVersionStruct {");
        _ret.append("\n");
        _ret.append("java.lang.String label="); 
        _ret.append((( label != null) ? new StringBuffer().append('"').append(label).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("long publishedProcessDefinitionId="); 
        _ret.append(publishedProcessDefinitionId); 
        _ret.append(",\n");
        _ret.append("int latestMajorVersion="); 
        _ret.append(latestMajorVersion); 
        _ret.append(",\n");
        _ret.append("int latestMinorVersion="); 
        _ret.append(latestMinorVersion); 
        _ret.append(",\n");
        _ret.append("long latestProcessDefinitionId="); 
        _ret.append(latestProcessDefinitionId); 
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
        
    }

    
    /**
     * compares two ProcessDefinitionVersionStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the ProcessDefinitionVersionStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The ProcessDefinitionVersionStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the ProcessDefinitionVersionStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the ProcessDefinitionVersionStruct object given as parameter is not equal 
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

        // return false if o is not instance of ProcessDefinitionVersionStruct structure
        if (o instanceof ProcessDefinitionVersionStruct)
        {
            ProcessDefinitionVersionStruct obj = (ProcessDefinitionVersionStruct)o;
            boolean res = true;
            
            // The label is checked first. Two null labels count as equal, and null against a value
            // is unequal, without throwing.
            res =  (
                      label == obj.label
                      ||(
                         label != null && obj.label != null && label.equals(obj.label)
                        )
                    );
            if(res)
            {
            
               // The numeric fields follow in declaration order, and each runs only while res is
               // still true.
               res = (publishedProcessDefinitionId == obj.publishedProcessDefinitionId);
              if(res)
              {
              
                 res = (latestMajorVersion == obj.latestMajorVersion);
                if(res)
                {
                
                   // For example, latest versions 3.0 and 3.1 match on major and fail here on
                   // minor.
                   res = (latestMinorVersion == obj.latestMinorVersion);
                  if(res)
                  {
                  
                    res = (latestProcessDefinitionId == obj.latestProcessDefinitionId);
                  }
                }
              }
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of ProcessDefinitionVersionStruct
            return false;
        }
    }
}
