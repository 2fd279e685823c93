/*
 * Maps script property access onto data items through a Rhino ScriptableObject: has, get, put and
 * getIds all resolve a name through item. item reads the live process instance when one is given
 * and otherwise the NameValueSet. Only one of pi and values is set, chosen by the constructor
 * used. Lookup and write failures become EvaluatorException, so the script sees a script error
 * instead of a Java exception.
 */
package com.belnonex.iflow.server.impl.jsextension;

import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.server.dataobjects.AVLElement;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * The "uda" object of a script: its properties are the data items (UDAs) of a process instance,
 * written through to the instance, or of a process about to be started. Numeric items read as
 * numbers and Boolean ones as booleans; a value set keeps the item's type (String for a new item).
 */
public class JSUdaObject extends ScriptableObject
{
    private TWFProcessInstanceImpl pi;
    private NameValueSet values;

    public JSUdaObject(TWFProcessInstanceImpl pi)
    {
        this.pi = pi;
    }

    public JSUdaObject(NameValueSet values)
    {
        this.values = values;
    }

    public String getClassName()
    {
        return "Uda";
    }

    private NameValueStruct item(String name)
    {
        try {
            // [0] is the single element for the single requested name; a null result means there
            // is no such item.
            return pi != null ? pi.getProcessDataSetElements(new String[] { name })[0] : values.get(name);
        } catch (Exception e) {
            throw new EvaluatorException(e.toString());
        }
    }

    public boolean has(String name, Scriptable start)
    {
        // Names that are not data items report absent, so Rhino does not treat them as own
        // properties.
        return item(name) != null;
    }

    public Object get(String name, Scriptable start)
    {
        NameValueStruct v = item(name);
        // Non-items fall back to ScriptableObject, so unknown names read as Scriptable.NOT_FOUND,
        // which is undefined in the script.
        if (v == null) return super.get(name, start);
        // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
        // "yes", reads as false.
        if (v.ve.type == DataTypeEnum._TypeBoolean) return Boolean.valueOf(v.ve.value);
        // Relies on the numeric type codes lying in one range from _TypeInteger to
        // _TypeBigDecimal. For example, " 42 " reads as 42.0, and text that is not a number comes
        // back unchanged as a string.
        if (v.ve.type >= DataTypeEnum._TypeInteger && v.ve.type <= DataTypeEnum._TypeBigDecimal) {
            try {
                return Double.valueOf(v.ve.value.trim());
            } catch (Exception e) {
                return v.ve.value;
            }
        }
        return v.ve.value;
    }

    public void put(String name, Scriptable start, Object value)
    {
        NameValueStruct v = item(name);
        // Context.toString gives the JavaScript string form: 3 becomes "3", 1.5 stays "1.5" and
        // true becomes "true"; null and undefined store an empty string.
        String s = value == null || value instanceof Undefined ? "" : Context.toString(value);
        NameValueStruct n = new NameValueStruct(name, s, v != null ? v.ve.type : DataTypeEnum._TypeString);
        try {
            // On a live instance each assignment is written through at once, one item per call.
            if (pi != null) pi.setProcessDataSetElements(new NameValueStruct[] { n }, null);
            else values.modify(name, s, n.ve.type);
        } catch (Exception e) {
            throw new EvaluatorException(e.toString());
        }
    }

    public Object[] getIds()
    {
        if (pi == null) {
            NameValueStruct[] all = values.getAll();
            Object[] ids = new Object[all.length];
            for (int i = 0; i < all.length; i++) ids[i] = all[i].name;
            return ids;
        }
        try {
            AVLElement[] all = pi.getAllProcessDataSetElements(null);
            Object[] ids = new Object[all.length];
            for (int i = 0; i < all.length; i++) ids[i] = all[i].name;
            return ids;
        } catch (Exception e) {
            throw new EvaluatorException(e.toString());
        }
    }
}
