/*
 * Represents query filters as a binary tree. A leaf holds a field, an operator code and a value.
 * An inner node made by and() or or() links two operands with a link code of AND or OR. Both
 * constructors are private, so inside this class only and() and or() create instances.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Filter;

import java.util.Vector;

public class FilterImpl implements Filter {

	private static final int AND= 1;

	private static final int OR= 2;

	private int _field;

	private int _operator;

	private String _value;

	private int _linkOp;

	private Filter _operand1;

	private Filter _operand2;

	/**
	 * Builds a leaf. Its _linkOp stays 0, so flatten treats it as a single term.
	 */
	private FilterImpl(int field, int operator, String value) {
		_field= field;
		_operator= operator;
		_value= value;
	}

	private FilterImpl(Filter operand1, int linkOp, Filter operand2) {
		_operand1= operand1;
		_operand2= operand2;
		_linkOp= linkOp;
	}

	public int getField() {

		Log.println(2, "FilterImpl.getField");

		return _field;
	}

	public void flatten(Vector filters) {

		Log.println(2, "FilterImpl.flatten");

		// AND nodes are split recursively into their operands; any other node is added whole. For
		// example, a.and(b).and(c) flattens to [a, b, c], while a.or(b) stays one entry. Both
		// operands must be FilterImpl instances for the casts to work.
		if (_linkOp == AND) {
			((FilterImpl) _operand1).flatten(filters);
			((FilterImpl) _operand2).flatten(filters);
		} else {
			// not an AND node: added as it is
			filters.addElement(this);
		}
	}

	public synchronized Filter or(Filter filter) {

		Log.println(2, "FilterImpl.or");

		return new FilterImpl(this, OR, filter);
	}

	public String getValue() {

		Log.println(2, "FilterImpl.getValue");

		return _value;
	}

	public String toString() {

		Log.println(2, "FilterImpl.toString");

		// Describes only the leaf fields. For an AND or OR node, field and operator print as 0 and
		// value as null.
		return new String("field="
				+ _field
				+ ", operator="
				+ _operator
				+ ", value="
				+ _value
		);
	}

	public synchronized Filter and(Filter filter) {

		Log.println(2, "FilterImpl.and");

		return new FilterImpl(this, AND, filter);
	}

	public String getOpString() {

		Log.println(2, "FilterImpl.getOpString");

		String opstr= new String();
		// Turns the operator code into its symbol: 4 gives "<=" and 7 gives "matches". Any code
		// outside 1 to 7 gives an empty string.
		switch (_operator) {
			case 1:
				opstr= "=";
				break;
			case 2:
				opstr= "<>";
				break;
			case 3:
				opstr= "<";
				break;
			case 4:
				opstr= "<=";
				break;
			case 5:
				opstr= ">";
				break;
			case 6:
				opstr= ">=";
				break;
			case 7:
				opstr= "matches";
				break;
		}
		return opstr;
	}
}
