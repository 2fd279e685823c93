/*
 * Enumeration of file and directory kinds, each wrapping an int code.
 */
package com.belnonex.iflow.dmsadapter.dataobjects;

public final class EntityTypeEnum implements java.io.Serializable {
	public static final int _eteFILE = 0;
	public static final EntityTypeEnum eteFILE = new EntityTypeEnum(_eteFILE);
	
	public static final int _eteDIR = 1;
	public static final EntityTypeEnum eteDIR = new EntityTypeEnum(_eteDIR);

	public int value() { return _value; }
	
	/**
	 * Maps deserialized codes 0 and 1 back to the shared constants so identity comparison holds;
	 * any other code stays a separate instance.
	 */
	private Object readResolve() throws java.io.ObjectStreamException {
		switch (_value) {
			case _eteFILE: return eteFILE;
			case _eteDIR: return eteDIR;
			default: return this;
		}
	}
	
	protected EntityTypeEnum(int value) {
		_value = value;
	}
	
	private int _value = -1;
}
