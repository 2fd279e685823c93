package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Serializable value holder for one folder entry. The fields are public, so callers read and write
 * them directly, and no value is checked.
 */
public final class FolderItemStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public long folderId;
    public long itemType;
    public long itemId;
    public String itemLabel;
    
    
    public String toString()
    {
        // Builds a multi-line dump with one field per line. A non-null label is wrapped in double
        // quotes, but a null label prints as bare null, so the text "null" and a missing label
        // stay distinguishable.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.FolderItemStruct {");
        _ret.append("\n");
        _ret.append("long folderId="); 
        _ret.append(folderId); 
        _ret.append(",\n");
        _ret.append("long itemType="); 
        _ret.append(itemType); 
        _ret.append(",\n");
        _ret.append("long itemId="); 
        _ret.append(itemId); 
        _ret.append(",\n");
        _ret.append("java.lang.String itemLabel="); 
        _ret.append((( itemLabel != null) ? new StringBuffer().append('"').append(itemLabel).append('"').toString() : null)); 
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
        
    }

    
    /**
     * compares two FolderItemStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the FolderItemStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The FolderItemStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the FolderItemStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the FolderItemStruct object given as parameter is not equal 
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

        // return false if o is not instance of FolderItemStruct structure
        if (o instanceof FolderItemStruct)
        {
            FolderItemStruct obj = (FolderItemStruct)o;
            boolean res = true;
            
            // Fields are compared in declaration order, and each later check runs only while res
            // is still true, so the first mismatch decides.
            res = (folderId == obj.folderId);
            if(res)
            {
            
               res = (itemType == obj.itemType);
              if(res)
              {
              
                 res = (itemId == obj.itemId);
                if(res)
                {
                
                  // Two null labels count as equal, and a null label never equals a non-null one.
                  // The null checks keep String.equals from throwing here.
                  res =  (
                           itemLabel == obj.itemLabel
                           ||(
                              itemLabel != null && obj.itemLabel != null && itemLabel.equals(obj.itemLabel)
                             )
                         );
                }
              }
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of FolderItemStruct
            return false;
        }
    }
}
