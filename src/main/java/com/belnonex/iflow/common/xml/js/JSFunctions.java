/*
 * Abstract contract for a collection of script functions held in a Vector.
 */
package com.belnonex.iflow.common.xml.js;

import java.util.Vector;

public abstract class JSFunctions implements java.io.Serializable {
public abstract Vector getFunctions();
public abstract void   setFunctions(Vector newFunctions);
public abstract String toString();
}
