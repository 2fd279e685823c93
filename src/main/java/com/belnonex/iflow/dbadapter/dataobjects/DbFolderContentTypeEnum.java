/*
 * Defines three folder-content codes, 0 to 2, each with a shared constant. The class converts
 * between code and constant, gives a display name, and bases both equality and hashing on the
 * code.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DbFolderContentTypeEnum implements java.io.Serializable {
    private static final long serialVersionUID = 1l;

    private int _value;
    public static final int _Static = 0;
    public static final int _Dynamic = 1;
    public static final int _All = 2;
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum Static = new com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum(
            _Static);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum Dynamic = new com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum(
            _Dynamic);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum All = new com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum(
            _All);

    /**
     * The class is final, so only code in this package can create instances beyond the three
     * constants.
     */
    protected DbFolderContentTypeEnum(int _vis_value) {
        _value = _vis_value;
    }

    /** gets mapping int value */
    public int value() {
        return _value;
    }

    /** gets enum object of specified int value else null if invalid value */
    public static com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum from_int(
            int _vis_value) {
        // Maps 0, 1 and 2 to the shared constants; any other code, such as 3, yields null.
        switch (_vis_value) {
        case _Static:
            return Static;
        case _Dynamic:
            return Dynamic;
        case _All:
            return All;
        default:
            return null;
        }
    }

    public String toString() {
        // Unknown codes return null instead of a name, so callers that use the result as text must
        // handle null.
        switch (_value) {
        case _Static:
            return "Static";
        case _Dynamic:
            return "Dynamic";
        case _All:
            return "All";
        default:
            return null;
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        // Equal codes make equal instances, including copies produced by deserialization.
        return o instanceof com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum ? _value == ((com.belnonex.iflow.dbadapter.dataobjects.DbFolderContentTypeEnum) o)._value
                : false;
    }

    /**
     * Agrees with equals because the hash is the code itself; All, for example, hashes to 2.
     */
    public int hashCode() {
        return _value;
    }

}
