/*
 * Defines a closed set of ten data-type codes, 0 through 9, each paired with a shared constant
 * instance. value and from_int convert between the int code and its constant, and toString gives
 * the type name. equals compares codes, so a deserialized copy still matches its constant.
 */
package com.belnonex.iflow.dbadapter.dataobjects;

public final class DataTypeEnum implements java.io.Serializable {
    private static final long serialVersionUID = 1l;

    /**
     * Set once in the constructor and never changed by this class; equals and toString read only
     * this field.
     */
    private int _value;
    public static final int _TypeBoolean = 0;
    public static final int _TypeString = 1;
    public static final int _TypeInteger = 2;
    public static final int _TypeFloat = 3;
    public static final int _TypeLong = 4;
    public static final int _TypeDouble = 5;
    public static final int _TypeShort = 6;
    public static final int _TypeByte = 7;
    public static final int _TypeBigDecimal = 8;
    public static final int _TypeDate = 9;
    /**
     * Inside this class, simple names such as String or Integer in expression position resolve to
     * these constants, not to the java.lang classes of the same name. Type positions, such as the
     * return type of toString, still mean java.lang.String.
     */
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Boolean = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeBoolean);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum String = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeString);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Integer = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeInteger);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Float = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeFloat);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Long = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeLong);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Double = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeDouble);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Short = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeShort);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Byte = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeByte);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum BigDecimal = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeBigDecimal);
    public static final com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum Date = new com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum(
            _TypeDate);

    /**
     * The class is final, so this constructor is reachable only from this package; other code gets
     * instances from the constants or from from_int.
     */
    protected DataTypeEnum(int _vis_value) {
        _value = _vis_value;
    }

    /** gets mapping int value */
    public int value() {
        return _value;
    }

    /** gets enum object of specified int value else null if invalid value */
    public static com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum from_int(int _vis_value) {
        // Returns the shared constant, so from_int(2) == Integer holds by identity. Any code
        // outside 0 to 9, such as -1 or 10, gives null, so callers must check the result.
        switch (_vis_value) {
        case _TypeBoolean:
            return Boolean;
        case _TypeString:
            return String;
        case _TypeInteger:
            return Integer;
        case _TypeLong:
            return Long;
        case _TypeFloat:
            return Float;
        case _TypeDouble:
            return Double;
        case _TypeShort:
            return Short;
        case _TypeByte:
            return Byte;
        case _TypeBigDecimal:
            return BigDecimal;
        case _TypeDate:
            return Date;
        default:
            return null;
        }
    }

    public String toString() {
        // Returns the constant's name; for example, code 8 yields BigDecimal. An instance whose
        // code lies outside 0 to 9 returns null rather than a string.
        switch (_value) {
        case _TypeBoolean:
            return "Boolean";
        case _TypeString:
            return "String";
        case _TypeInteger:
            return "Integer";
        case _TypeLong:
            return "Long";
        case _TypeFloat:
            return "Float";
        case _TypeDouble:
            return "Double";
        case _TypeShort:
            return "Short";
        case _TypeByte:
            return "Byte";
        case _TypeBigDecimal:
            return "BigDecimal";
        case _TypeDate:
            return "Date";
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

        // Equality rests on the code alone, so compare with equals rather than ==, because a
        // deserialized instance is a new object with the same code.
        return o instanceof com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum ? _value == ((com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum) o)._value
                : false;
    }

}
