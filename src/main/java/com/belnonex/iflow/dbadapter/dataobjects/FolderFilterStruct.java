/*
 * Describes a filter attached to a folder: its own id, the folder id, an item type code and a
 * filter string, with a debug string and value equality.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class FolderFilterStruct implements java.io.Serializable {

    private static final long serialVersionUID = 1l;

    public long folderFilterId;
    public long folderId;
    public long itemType;
    /**
     * No constructor sets this field, so it is null on a new instance while the three ids are 0.
     */
    public java.lang.String filterString;

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "struct com.belnonex.iflow.dbadapter.dataobjects.FolderFilterStruct {");
        _ret.append("\n");

        _ret.append("long folderFilterId=");
        _ret.append(folderFilterId);
        _ret.append(",\n");

        _ret.append("long folderId=");
        _ret.append(folderId);
        _ret.append(",\n");

        _ret.append("long itemType=");
        _ret.append(itemType);
        _ret.append(",\n");

        _ret.append("java.lang.String filterString=");
        // A non-null filter string is wrapped in double quotes, while a null one prints as the
        // bare word null.
        _ret.append((filterString != null) ? ('"' + filterString + '"') : null);
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    /**
     * Compares the three ids first and the string last, returning false at the first mismatch. Two
     * filters with equal ids and null strings are equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.FolderFilterStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.FolderFilterStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.FolderFilterStruct) o;

            boolean res = true;
            res = folderFilterId == obj.folderFilterId;
            if (res == false) {
                return res;
            }
            res = folderId == obj.folderId;
            if (res == false) {
                return res;
            }
            res = itemType == obj.itemType;
            if (res == false) {
                return res;
            }
            res = filterString == obj.filterString
                    || (filterString != null && obj.filterString != null && filterString
                            .equals(obj.filterString));
            return res;
        } else {
            return false;
        }
    }

}
