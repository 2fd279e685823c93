package com.belnonex.iflow.common.server.privatedata;

import java.io.Serializable;

/**
 * PrivateData is the iflow interface for storage of connector-specific
 * or iflow-specific private data.
 */
public interface PrivateData extends Serializable
{
	// general internal data deferrals

	// begin and end chars
	char  PD_BEGIN_CH	        	= '{';
	char  PD_END_CH	        	= '}';
	/**
	 * Each _CH and _STR pair must stay equal. convertToString writes the strings, while
	 * convertFromString searches for the chars and strips exactly one leading character.
	 */
	String PD_BEGIN_STR					= "{";
	String PD_END_STR					= "}";

	// data element in internal data structure(vector, etc)
	char  PD_ELEM_BEGIN_CH		= '(';
	char  PD_ELEM_END_CH		= ')';
	String PD_ELEM_BEGIN_STR	= "(";
	String PD_ELEM_END_STR		= ")";

	// data separator (among the data elements in PD_ELEM_BEGIN &  PD_ELEM_END)
	char  PD_FIELD_SEP_CH  	= ',';
	/**
	 * Field values must not contain this separator, because convertFromString splits the first
	 * three fields on it.
	 */
	String PD_FIELD_SEP_STR 	= ",";
}
