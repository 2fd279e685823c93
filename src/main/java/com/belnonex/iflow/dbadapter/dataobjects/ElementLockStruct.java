/*
 * Records a lock on an element as four longs: element type, element id, locking id and lock time.
 * The class provides field-by-field equality and a multi-line debug string.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class ElementLockStruct implements java.io.Serializable {
    private static final long serialVersionUID = 1l;

    public long elementType;
    public long elementId;
    public long lockingId;
    public long lockTime;

    /**
     * Leaves all four fields at 0.
     */
    public ElementLockStruct() {
    }

    /**
     * The arguments follow the field order, and all four are stored as given with no range checks.
     */
    public ElementLockStruct(long elementType, long elementId, long lockingId, long lockTime) {
        this.elementType = elementType;
        this.elementId = elementId;
        this.lockingId = lockingId;
        this.lockTime = lockTime;
    }

    public String toString() {
        StringBuffer _ret = new StringBuffer(
                "struct com.belnonex.iflow.dbadapter.dataobjects.ElementLockStruct {");
        // Starts the field list on a new line, so each field prints on its own line.
        _ret.append("\n");

        _ret.append("long elementType=");
        _ret.append(elementType);
        _ret.append(",\n");

        _ret.append("long elementId=");
        _ret.append(elementId);
        _ret.append(",\n");

        _ret.append("long lockingId=");
        _ret.append(lockingId);
        _ret.append(",\n");

        _ret.append("long lockTime=");
        _ret.append(lockTime);
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    /**
     * All four fields must match, and the check stops at the first difference. Two locks on the
     * same element with different lockTime values are therefore unequal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof com.belnonex.iflow.dbadapter.dataobjects.ElementLockStruct) {
            com.belnonex.iflow.dbadapter.dataobjects.ElementLockStruct obj = (com.belnonex.iflow.dbadapter.dataobjects.ElementLockStruct) o;

            boolean res = true;
            res = elementType == obj.elementType;
            if (res == false) {
                return res;
            }
            res = elementId == obj.elementId;
            if (res == false) {
                return res;
            }
            res = lockingId == obj.lockingId;
            if (res == false) {
                return res;
            }
            res = lockTime == obj.lockTime;
            return res;
        } else {
            return false;
        }
    }

}
