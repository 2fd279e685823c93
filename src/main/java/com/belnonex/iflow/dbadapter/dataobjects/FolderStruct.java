package com.belnonex.iflow.dbadapter.dataobjects;

import java.io.Serializable;

/**
 * Serializable value holder for one folder row. All fields are public, and folderName, owner and
 * role may be null.
 */
public final class FolderStruct
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    public long folderId;
    public long parentId;
    public String folderName;
    public String owner;
    public String role;
    
    
    public String toString()
    {
        // Multi-line dump with one field per line. Non-null strings are quoted and null strings
        // print as bare null, so an unset owner gives owner=null.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.dbadapter.dataobjects.FolderStruct {");
        _ret.append("\n");
        _ret.append("long folderId="); 
        _ret.append(folderId); 
        _ret.append(",\n");
        _ret.append("long parentId="); 
        _ret.append(parentId); 
        _ret.append(",\n");
        _ret.append("java.lang.String folderName="); 
        _ret.append((( folderName != null) ? new StringBuffer().append('"').append(folderName).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("java.lang.String owner="); 
        _ret.append((( owner != null) ? new StringBuffer().append('"').append(owner).append('"').toString() : null)); 
        _ret.append(",\n");
        _ret.append("java.lang.String role="); 
        _ret.append((( role != null) ? new StringBuffer().append('"').append(role).append('"').toString() : null)); 
        _ret.append("\n");
        _ret.append("}");
        return _ret.toString();
        
    }

    
    /**
     * compares two FolderStruct objects
     * <p>
     * Returns the result of the comparation of the current object (<i>this</i>)
     * with the FolderStruct object given as parameter. The result is <b>true</b> 
     * if all corresponding attributes are <i>equal</i> (when the attribute type is 
     * a structure), are identical (any other type).
     * <p> 
     * 
     * @param o The FolderStruct object that must be compared to the current object.
     * @return boolean<ul>
     * <li><b>true</b> if the FolderStruct object given as parameter is equal 
     *       with the current object (<i>this</i>).
     * <li><b>false</b> if the FolderStruct object given as parameter is not equal 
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

        // return false if o is not instance of FolderStruct structure
        if (o instanceof FolderStruct)
        {
            FolderStruct obj = (FolderStruct)o;
            boolean res = true;
            
            // Compares folderId, parentId, folderName, owner and role in that order. The first
            // mismatch leaves res false, and the nested ifs then skip the rest.
            res = (folderId == obj.folderId);
            if(res)
            {
            
               res = (parentId == obj.parentId);
              if(res)
              {
              
                 // Each string check treats two nulls as equal and null against a value as
                 // unequal, so a null field never causes an exception.
                 res =  (
                           folderName == obj.folderName
                           ||(
                              folderName != null && obj.folderName != null && folderName.equals(obj.folderName)
                             )
                         );
                if(res)
                {
                 
                 res =  (
                           owner == obj.owner
                           ||(
                              owner != null && obj.owner != null && owner.equals(obj.owner)
                             )
                         );
                  if(res)
                  {  
                     res =    (
                                 role == obj.role
                                 ||(
                                  role != null && obj.role != null && role.equals(obj.role)
                                  )
                               );                        
                  }               
                }                
              }
            }          
            return res;
        }
        else
        {
            // no, this isn't an instance of FolderStruct
            return false;
        }
    }
}
