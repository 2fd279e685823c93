/*
 * Builds an expression into a caller's StringBuffer. The text area starts with the buffer's
 * content, and double-clicks on the data item list or the function list, like the operator
 * buttons, insert text at the caret. OK replaces the buffer's contents while Cancel leaves it
 * untouched. Both buttons only hide the dialog, so the caller reads the buffer once the modal
 * dialog is hidden. Functions come from a definition file found through the class loader, and a
 * function may name an editor class that collects its parameters.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.common.xml.js.JSFunction;
import com.belnonex.iflow.common.xml.js.JSFunctionsImpl;
import com.belnonex.iflow.gui.util.ExprBuilderConstants;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal builder for a JavaScript expression: the UDAs of the plan (prefixed "uda."), the
 * functions of JScriptFuncDef.xml (with their parameter editor where one is named) and the
 * operators are inserted at the caret. OK writes the text back into the given buffer.
 */
public class ExpressionBuilderDlg extends JDialog
{
    private static final String[] OPERATORS = { "+", "-", "*", "/", "==", "!=", "<", ">", "<=", ">=", "&&", "||", "!", "(", ")" };

    private final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private final ExprBuilderDataStore store;
    private final JTextArea expr = new JTextArea(6, 40);
    /**
     * Same order as the function list, so a list index picks its JSFunction from here.
     */
    private final Vector functions = new Vector();

    public ExpressionBuilderDlg(String title, ExprBuilderDataStore store, final StringBuffer inOut)
    {
        super(WindowUtil.getFrame(), title, true);
        this.store = store;
        expr.setText(inOut.toString());
        expr.setLineWrap(true);

        Vector udas = new Vector();
        // Uses the store's plan, else the plan of its process instance, else none.
        Plan plan = store.getPlan() != null ? store.getPlan()
            : store.getProcessInstance() != null ? FormPropertiesDlg.planOf(store.getProcessInstance()) : null;
        // Data items are listed only when the disable mask lacks the UDA bit.
        if (plan != null && (store.getDisableMask() & ExprBuilderConstants.UDA) == 0) {
            DataItemRef[] refs = plan.getDataItemRefs();
            for (int i = 0; refs != null && i < refs.length; i++)
                udas.addElement(ExprBuilderConstants.UDA_PREFIX + refs[i].getName());
        }
        final JList udaList = new JList(udas);
        udaList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && udaList.getSelectedValue() != null)
                    insert((String)udaList.getSelectedValue());
            }
        });

        try {
            URL url = ExprBuilderConstants.class.getResource(ExprBuilderConstants.JSCRIPT_FUNC_DEF_FILE);
            // A missing resource leaves the function list empty; a failed load is only logged and
            // leaves the list empty too.
            if (url != null) functions.addAll(new JSFunctionsImpl(url.toString()).getFunctions());
        }
        catch (Exception e) {
            Log.println(0, "ExpressionBuilderDlg: " + e);
        }
        Vector names = new Vector();
        for (int i = 0; i < functions.size(); i++) names.addElement(((JSFunction)functions.elementAt(i)).getName());
        final JList funcList = new JList(names);
        funcList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int i = funcList.getSelectedIndex();
                if (e.getClickCount() == 2 && i >= 0) insertFunction((JSFunction)functions.elementAt(i));
            }
        });

        JPanel lists = new JPanel(new GridLayout(1, 2, 8, 0));
        lists.add(titled(msgCat.getMsg("User-defined Attributes"), udaList));
        lists.add(titled(msgCat.getMsg("Functions"), funcList));

        JPanel ops = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        for (final String op : OPERATORS) {
            JButton b = new JButton(op);
            // Operators are padded with a space on each side.
            b.addActionListener(e -> insert(" " + op + " "));
            ops.add(b);
        }

        JButton ok = new JButton(msgCat.getMsg("OK"));
        // The buffer is changed only here, on OK.
        ok.addActionListener(e -> { inOut.setLength(0); inOut.append(expr.getText()); setVisible(false); });
        JButton cancel = new JButton(msgCat.getMsg("Cancel"));
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel south = new JPanel(new BorderLayout());
        south.add(ops, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(new JScrollPane(expr), BorderLayout.NORTH);
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(560, 420);
    }

    private static JPanel titled(String title, JList list)
    {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(title), BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        return p;
    }

    private void insert(String s)
    {
        // Replaces the selected text, or inserts at the caret when nothing is selected.
        expr.replaceSelection(s);
        expr.requestFocus();
    }

    /** Inserts name(params), the parameters coming from the function's editor when it names one. */
    private void insertFunction(JSFunction f)
    {
        Vector params = new Vector();
        String editor = f.getEditor();
        // With a null or blank editor name, no editor opens and name() is inserted with no
        // parameters.
        if (editor != null && editor.trim().length() > 0) {
            try {
                // The editor class is loaded by name and must have a no-argument constructor and
                // implement JSFuncEditorIntf.
                JSFuncEditorIntf ed = (JSFuncEditorIntf)Class.forName(editor.trim()).getDeclaredConstructor().newInstance();
                ed.setFrame(WindowUtil.getFrame(this));
                ed.setFunction(f);
                ed.setDataStore(store);
                ed.initialize();
                ed.setModal(true);
                ed.setVisible(true);
                params = ed.getParameters();
                // A null list, or one shorter than the function's declared parameters, inserts
                // nothing; for example 1 value for a 2-parameter function.
                if (params == null || params.size() < f.getParameters().size()) return;
            }
            catch (Exception e) {
                // Any failure loading or running the editor shows an error dialog and inserts
                // nothing.
                WindowUtil.errDlg(21307, e);
                return;
            }
        }
        StringBuffer sb = new StringBuffer(f.getName()).append('(');
        // Parameters are joined with ", ", so name f with values a and b gives f(a, b).
        for (int i = 0; i < params.size(); i++) sb.append(i > 0 ? ", " : "").append(params.elementAt(i));
        insert(sb.append(')').toString());
    }
}
