/*
 * Checks JScriptScanner's rewriting and validation of script expressions against known functions
 * and data items. The scanner knows one function, max, with two parameters, and the data items n
 * (Integer) and amount (BigDecimal). Comparisons and logical operators come back fully
 * parenthesized, and + on decimals becomes DecimalAdd. Unknown data items, unknown functions or a
 * wrong argument count raise exceptions, and the tests check their messages.
 */
package org.mozilla.javascript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.common.xml.js.JSFuncParamImpl;
import com.belnonex.iflow.common.xml.js.JSFunctionImpl;
import com.belnonex.iflow.model.workflow.DataItemRef;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class JScriptScannerTest
{
    /**
     * A dynamic proxy implements DataItemRef: getName and getType return the given values and
     * every other method returns null. A method with a primitive return type would therefore throw
     * if the scanner called it.
     */
    private static DataItemRef uda(String name, String type)
    {
        return (DataItemRef) Proxy.newProxyInstance(DataItemRef.class.getClassLoader(),
            new Class[] { DataItemRef.class },
            (p, m, a) -> m.getName().equals("getName") ? name : m.getName().equals("getType") ? type : null);
    }

    private static JScriptScanner scanner()
        throws Exception
    {
        JSFunctionImpl max = new JSFunctionImpl();
        max.setName("max");
        max.setType("Integer");
        Vector params = new Vector();
        // Two parameter objects with no settings; the tests depend only on how many there are.
        params.addElement(new JSFuncParamImpl());
        params.addElement(new JSFuncParamImpl());
        max.setParameters(params);
        Vector functions = new Vector();
        functions.addElement(max);
        Vector variables = new Vector();
        variables.addElement(uda("n", DataItemRef.TYPE_INTEGER));
        variables.addElement(uda("amount", DataItemRef.TYPE_BIGDECIMAL));
        return new JScriptScanner(functions, variables);
    }

    @Test
    void rewritesExpressionAndDecimalArithmetic() throws Exception
    {
        JScriptScanner s = scanner();
        // Each operand is wrapped, as in (uda.amount), then each comparison, as in (...>100), then
        // the whole && expression.
        assertEquals("(((uda.amount)>100)&&((uda.n)==3))", s.parse("uda.amount > 100 && uda.n == 3", "t", 0));
        // Because amount is a BigDecimal item, + becomes a DecimalAdd call rather than plain
        // JavaScript addition.
        assertEquals("(DecimalAdd((uda.amount),(uda.amount)))", s.parse("uda.amount + uda.amount", "t", 0));
    }

    @Test
    void rejectsUnknownNamesAndWrongArgumentCount() throws Exception
    {
        JScriptScanner s = scanner();
        // The message must name the unknown data item.
        assertTrue(assertThrows(Exception.class, () -> s.parse("uda.missing > 1", "t", 0))
            .getMessage().contains("missing"));
        // min is not among the known functions.
        assertTrue(assertThrows(Exception.class, () -> s.parse("min(uda.n, 2) > 1", "t", 0))
            .getMessage().contains("does not exist"));
        // max is given one argument where it takes two.
        assertTrue(assertThrows(Exception.class, () -> s.parse("max(uda.n) > 1", "t", 0))
            .getMessage().contains("correct parameters"));
    }
}
