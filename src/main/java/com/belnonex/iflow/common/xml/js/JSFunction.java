/*
 * Abstract contract for a script function description: name, type, description, editor class name,
 * script text and a Vector of parameters, each with a getter and setter, plus a text form.
 */
package com.belnonex.iflow.common.xml.js;

import java.util.Vector;

public abstract class JSFunction implements java.io.Serializable {
    public abstract String getScript();
    public abstract void   setScript(String newScript);
    public abstract String getEditor();
    public abstract void   setEditor(String newEditor);
    public abstract void   setName(String newName);
    public abstract String getName();
    public abstract void   setType(String newType);
    public abstract String getType();
    public abstract String getDescription();
    public abstract void   setDescription(String newDesc);
    public abstract Vector getParameters();
    public abstract void   setParameters(Vector newParams);
    public abstract String toString();
}
