/*
 * Groups a definition id with an array of definition elements. toString and equals walk the array
 * and delegate to each element's own toString and equals. cloneStruct builds a new array of
 * per-element clones, so the copy shares no element objects with the original.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DataSetDefinitionStruct implements java.io.Serializable, java.lang.Cloneable {
    private static final long serialVersionUID = 1l;

    public long definitionId;
    public DataSetDefinitionElementStruct[] elements;

    public DataSetDefinitionStruct() {
        // Starts with an empty array rather than null, so code that loops over elements works on a
        // fresh instance.
        elements = new DataSetDefinitionElementStruct[0];
    }

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "class com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct {");

        _ret.append("long definitionId=");
        _ret.append(definitionId);
        _ret.append(",\n");

        _ret.append("com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct[] elements=");
        _ret.append("{");
        if (elements != null) {
            // Elements are joined by commas with no trailing comma: two elements give {a,b}, an
            // empty array gives {}, and a null array gives {null}.
            for (int i = 0; i < elements.length; i++) {
                _ret.append(elements[i]);
                if (i < elements.length - 1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(elements);
        }
        _ret.append("}");
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct) o;

            boolean res = true;
            res = definitionId == obj.definitionId;
            if (res == false) {
                return res;
            }
            // A null array counts as length 0, so null and an empty array compare equal. Both give
            // lenA = lenB = 0, the block below is skipped, and res stays true.
            int i = 0, lenA = 0, lenB = 0;
            if (elements != null) {
                lenA = elements.length;
            }
            if (obj.elements != null) {
                lenB = obj.elements.length;
            }
            res = lenA == lenB;
            if (res == false) {
                return res;
            }
            if (elements != null && obj.elements != null) {
                res = elements.length == obj.elements.length;
                if (res == false) {
                    return res;
                }
                // The loop stops at the first unequal pair. A null entry matches only another null
                // entry.
                for (i = 0; res && i < elements.length; i++) {
                    res = ((elements[i] == obj.elements[i]) || (elements[i] != null
                            && obj.elements[i] != null && elements[i].equals(obj.elements[i])));
                }
            }
            return res;
        } else {
            return false;
        }
    }

    public com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionStruct cloneStruct()
            throws java.lang.Exception {
        // Expects elements and each of its entries to be non-null, since both are dereferenced.
        // The clone gets its own array, so replacing or changing its elements leaves the original
        // untouched.
        DataSetDefinitionStruct theDef = (DataSetDefinitionStruct) super.clone();

        int len = elements.length;
        theDef.elements = new DataSetDefinitionElementStruct[len];
        for (int i = 0; i < len; i++) {
            theDef.elements[i] = elements[i].cloneStruct();
        }
        return theDef;
    }

}
