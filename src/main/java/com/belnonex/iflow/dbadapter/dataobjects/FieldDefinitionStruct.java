/*
 * Describes one field definition: a standard flag, a name, a short type code and a length, with a
 * debug string and value equality.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

/**
 * No constructor is declared, so a new instance has isStandard false, fieldName null, and both
 * numbers 0.
 */
public final class FieldDefinitionStruct implements java.io.Serializable {
    private static final long serialVersionUID = 1l;

    public boolean isStandard;
    public java.lang.String fieldName;
    public short fieldType;
    public int fieldLength;

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "struct com.belnonex.iflow.dbadapter.dataobjects.FieldDefinitionStruct {");
        _ret.append("\n");

        _ret.append("boolean isStandard=");
        _ret.append(isStandard);
        _ret.append(",\n");

        _ret.append("java.lang.String fieldName=");
        // Only fieldName is quoted; a null name prints as the bare word null.
        _ret.append((fieldName != null) ? ('"' + fieldName + '"') : null);
        _ret.append(",\n");

        _ret.append("short fieldType=");
        _ret.append(fieldType);
        _ret.append(",\n");

        _ret.append("int fieldLength=");
        _ret.append(fieldLength);
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    /**
     * Compares the flag, name, type and length in that order, returning false at the first
     * mismatch.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.FieldDefinitionStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.FieldDefinitionStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.FieldDefinitionStruct) o;

            boolean res = true;
            res = isStandard == obj.isStandard;
            if (res == false) {
                return res;
            }
            // A null name matches only another null name; otherwise String.equals decides, so case
            // matters.
            res = ((fieldName == obj.fieldName) || (fieldName != null && obj.fieldName != null && fieldName
                    .equals(obj.fieldName)));
            if (res == false) {
                return res;
            }
            res = fieldType == obj.fieldType;
            if (res == false) {
                return res;
            }
            res = fieldLength == obj.fieldLength;
            return res;
        } else {
            return false;
        }
    }

}
