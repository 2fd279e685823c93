/*
 * Serializable pair of a name and a ValueElement, with value-based equality and a debug string.
 * Its fields are public and mutable, so callers set them directly or through the two-argument
 * constructor.
 */
package com.belnonex.iflow.server.dataobjects;

import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;

import java.io.Serializable;

public final class AVLElement implements Serializable {

    public String name;
    public ValueElement ve;

    public AVLElement() {
    }

    public AVLElement(String a_name, ValueElement a_ve) {
        name = a_name;
        ve = a_ve;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump of the name and of the element's value and type; it reads ve's
        // fields directly, so ve must be set before calling.
        StringBuffer _ret = new StringBuffer("struct com.belnonex.iflow.server.dataobjects.AVLElement {");

        _ret.append("java.lang.String name=");
        _ret.append(name);
        _ret.append(",\n");

        _ret.append("String value=");
        _ret.append(ve.value);
        _ret.append("\n");

        _ret.append("int type=");
        _ret.append(ve.type);
        _ret.append("\n");

        _ret.append("}");
        return _ret.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof AVLElement) {
            AVLElement obj = (AVLElement) o;
            boolean res = true;

            // Names match when both are null, are the same reference, or are equal strings; the
            // value check below then compares only ve.value and never ve.type.
            res = (name == obj.name) || ((name != null) && (obj.name != null) && (name.equals(obj.name)));
            if (res) {
                res = (ve == obj.ve) || ((ve != null) && (obj.ve != null) && (ve.value.equals(obj.ve.value)));
            }
            return res;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int h = (name == null) ? 0 : name.hashCode();
        int v = (ve == null || ve.value == null) ? 0 : ve.value.hashCode();
        // Combines the name and value hashes as 31*h+v and ignores the type, as equals does; for
        // example, a null name and a null value give 0.
        return 31 * h + v;
    }
}
