/*
 * Pairs an instance id with a raw byte payload. equals compares the bytes one by one, toString
 * prints them as signed decimals, and cloneStruct makes a shallow copy.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DataSetInstanceStruct implements java.io.Serializable, java.lang.Cloneable {
    private static final long serialVersionUID = 1l;

    public long instanceId;
    public byte[] value;

    /**
     * Leaves instanceId at 0 and value null, which toString shows as {null}.
     */
    public DataSetInstanceStruct() {
    }

    /**
     * Stores the caller's array reference, not a copy, so later writes to that array show through
     * this struct.
     */
    public DataSetInstanceStruct(long instanceId, byte[] value) {
        this.instanceId = instanceId;
        this.value = value;
    }

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "struct com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct {");

        _ret.append("long instanceId=");
        _ret.append(instanceId);
        _ret.append(",\n");

        _ret.append("byte[] value=");
        _ret.append("{");
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                // Bytes are printed as signed numbers, so a byte with all bits set appears as -1;
                // two bytes might print as {1,-1}.
                _ret.append(value[i]);
                if (i < value.length - 1) {
                    _ret.append(",");
                }
            }
        } else {
            _ret.append(value);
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
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct) o;

            boolean res = true;
            res = instanceId == obj.instanceId;
            if (res == false) {
                return res;
            }
            int i = 0;
            // Unlike DataSetDefinitionStruct, a null array here equals only another null array.
            // Comparing null against an empty array returns false.
            if (value == null || obj.value == null) {
                return value == obj.value;
            }
            res = value.length == obj.value.length;
            if (res == false) {
                return res;
            }
            for (i = 0; res && i < value.length; i++) {
                res = value[i] == obj.value[i];
            }
            return res;
        } else {
            return false;
        }
    }

    public com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct cloneStruct()
            throws java.lang.Exception {
        // Object.clone copies the array reference, so the clone and the original share one byte
        // array, and writing into either changes both.
        DataSetInstanceStruct theInst = (DataSetInstanceStruct) super.clone();
        return theInst;
    }

}
