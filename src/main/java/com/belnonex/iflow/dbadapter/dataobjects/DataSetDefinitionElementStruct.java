/*
 * Holds one element of a data-set definition as a record of public, mutable fields: a name, an int
 * type code, a string value, two flags, and two strings for cube names and aggregates. The three
 * constructors differ only in which fields the caller supplies. The shorter ones fill the rest
 * with empty strings and false, so an instance made with no arguments carries no null strings.
 * toString renders every field for debugging, equals compares all seven fields with null-tolerant
 * string checks, and cloneStruct returns a field-for-field copy.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DataSetDefinitionElementStruct implements java.io.Serializable,
        java.lang.Cloneable {
    private static final long serialVersionUID = 1l;

    public java.lang.String name;
    /**
     * Stored unchecked by every constructor, so any int is accepted; the no-argument constructor
     * sets 0.
     */
    public int type;
    public java.lang.String value;
    public java.lang.String cubeNames;
    public java.lang.String aggregates;
    public boolean isDimension;
    public boolean isMeasure;

    /**
     * Shared by the two argument constructors. Its parameter order puts the two flags before
     * cubeNames and aggregates, which differs from the field declaration order, so callers must
     * match positions with care.
     */
    private void init(java.lang.String _name, int _type, java.lang.String _value,
            boolean _isDimension, boolean _isMeasure, java.lang.String _cubeNames,
            java.lang.String _aggregates) {
        name = _name;
        type = _type;
        value = _value;
        isDimension = _isDimension;
        isMeasure = _isMeasure;
        cubeNames = _cubeNames;
        aggregates = _aggregates;
    }

    public DataSetDefinitionElementStruct() {
        name = "";
        type = 0;
        value = "";
        cubeNames = "";
        aggregates = "";
        isDimension = false;
        isMeasure = false;
    }

    /**
     * Leaves both flags false and cubeNames and aggregates empty; name and value are stored
     * exactly as given, null included.
     */
    public DataSetDefinitionElementStruct(java.lang.String name, int type, java.lang.String value) {
        init(name, type, value, false, false, "", "");
    }

    public DataSetDefinitionElementStruct(java.lang.String name, int type, java.lang.String value,
            boolean isDimension, boolean isMeasure, java.lang.String cubeNames,
            java.lang.String aggregates) {

        init(name, type, value, isDimension, isMeasure, cubeNames, aggregates);
    }

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "class com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct {");

        _ret.append("String name=");
        // Only name is wrapped in double quotes; a null name prints as the bare word null. The
        // value, cubeNames and aggregates strings below are appended without quotes.
        _ret.append((name != null) ? ('"' + name + '"') : null);
        _ret.append(",\n");

        _ret.append("int type=");
        _ret.append(type);
        _ret.append(",\n");

        _ret.append("String value=");
        _ret.append(value);
        _ret.append(",\n");

        _ret.append("boolean isDimension=");
        _ret.append(isDimension);
        _ret.append(",\n");

        _ret.append("boolean isMeasure=");
        _ret.append(isMeasure);
        _ret.append(",\n");

        _ret.append("String cubeNames=");
        _ret.append(cubeNames);
        _ret.append(",\n");

        _ret.append("String aggregates=");
        _ret.append(aggregates);
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    /**
     * Compares fields one at a time and returns false at the first mismatch. Two null strings
     * count as equal, but null and the empty string do not, so a default-constructed instance
     * differs from one built with a null name.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct) o;

            boolean res = true;
            res = ((name == obj.name) || (name != null && obj.name != null && name.equals(obj.name)));
            if (res == false) {
                return res;
            }
            res = type == obj.type;
            if (res == false) {
                return res;
            }
            res = ((value == obj.value) || (value != null && obj.value != null && value
                    .equals(obj.value)));
            if (res == false) {
                return res;
            }
            res = isDimension == obj.isDimension;
            if (res == false) {
                return res;
            }
            res = isMeasure == obj.isMeasure;
            if (res == false) {
                return res;
            }
            res = ((cubeNames == obj.cubeNames) || (cubeNames != null && obj.cubeNames != null && cubeNames
                    .equals(obj.cubeNames)));
            if (res == false) {
                return res;
            }
            res = ((aggregates == obj.aggregates) || (aggregates != null && obj.aggregates != null && aggregates
                    .equals(obj.aggregates)));
            return res;
        } else {
            return false;
        }
    }

    /**
     * Object.clone copies each field, so the copy shares the string objects; strings are
     * immutable, so changing a field on either copy leaves the other alone. Callers must handle
     * the declared Exception.
     */
    public com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct cloneStruct()
            throws java.lang.Exception {
        DataSetDefinitionElementStruct theDDES = (DataSetDefinitionElementStruct) super.clone();
        return theDDES;
    }

}
