/*
 * Abstract contract for one script function parameter: a name and a type, each readable and
 * settable.
 */
package com.belnonex.iflow.common.xml.js;

public abstract class JSFuncParam implements java.io.Serializable {
public abstract String getName();
public abstract void   setName(String newName);
public abstract String getType();
public abstract void   setType(String newType);
public abstract String toString();
}
