/*
 * Provides a Swing panel for editing one action value, either as a constant or as a JavaScript
 * expression. The mode lives in the type button's action command, "C" or "E". The field expression
 * holds the source form of the value. The text area shows either the unquoted constant or the
 * expression, with real newlines shown as a backslash-n pair. Each mode switch runs endTextValue,
 * which saves the shown text into expression, and then startTextValue, which renders expression
 * for the new mode. Losing focus and closing the expression builder also save through
 * endTextValue. When a value cannot be shown as a constant, a localized placeholder appears in
 * grey, and the listeners select it so the next keystroke replaces it.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ExpressionBuilderDlg;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.mozilla.javascript.JScriptScanner;

public class ActionEditorTA extends JPanel implements ActionListener
{

    private static final String CONSTANT = "const.gif";
    private static final String EXPRESSION = "exp.gif";
    private static final String VARIABLE = "var.gif";

    /**
     * Codes returned by getTypeOfData, which only ever yields DATA_EXPRESSION or DATA_CONSTANT.
     */
    public static final int DATA_EXPRESSION = 0;
    public static final int DATA_CONSTANT = 1;
    public static final int DATA_VARIABLE = 2;

    // helper value for converting newline chars in the text area
    private static final String NEWLINE_PLACEHOLDER = "\\n";
    private static final String NEWLINE_CHAR = new String(new char[] { '\n' });

    /**
     * Its action command, "C" or "E", is the editor's current mode and is read by getText,
     * getMode, setEnabled and endTextValue.
     */
    private JButton btnType;
    private JButton btnExp;
    private Plan plan;
    private WFSession wfSession;
    private DocRepository docRepos;

    private Resources resources;

    private ImageIcon constIcon;
    private ImageIcon expIcon;
    private ImageIcon varIcon;

    /**
     * The source form of the value, for example a quoted string literal or an expression. It can
     * differ from the text area until endTextValue runs.
     */
    private String expression = "";
    /**
     * Replaced by the localized message in the constructor. Every placeholder check compares
     * trimmed text area content against this value.
     */
    private String cantDisplay = "-- Cannot Display --";
    private boolean isEscaped = false;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private JTextArea txtArea;

    private ActionEditorTA()
    {
    }

    public ActionEditorTA(WFSession wfs, Plan p, DocRepository dRep)
    {
        resources = new Resources(this);

        constIcon = new ImageIcon(resources.getImage(CONSTANT));
        varIcon = new ImageIcon(resources.getImage(VARIABLE));
        expIcon = new ImageIcon(resources.getImage(EXPRESSION));

        plan = p;
        wfSession = wfs;
        docRepos = dRep;
        cantDisplay = msgCat.getMsg("-- Cannot Display --");
        buildUI();
    }

    public void setBounds(int x, int y)
    {
        // Pins the panel to 400 by 337, the same size buildUI sets, whatever the caller wanted.
        super.setBounds(x, y, 400, 337);
    }

    public String getText()
    {
        // Stays "" for any mode other than "E" or "C", so the caller then gets an empty string.
        String value = "";
        String type = btnType.getActionCommand();

        if (type.equals("E") || type.equals("C"))
        {
            value = txtArea.getText().trim();
            // Escaping control characters turns a multi-line value into a single line, e.g. "a",
            // newline, "b" becomes a, backslash, n, b.
            value = escapeChar(value);
        }

        // The placeholder is never returned as real data.
        if (value.equals(cantDisplay))
            value = "";

        return value;
    }

    /**
     * Copies the runs of plain characters between control characters in one piece. Backspace, tab,
     * newline, form feed and carriage return each become a backslash and a letter. For "x\ty", i=1
     * appends "x" then "\\t" and sets startPos to 2, and the tail "y" is appended after the loop.
     */
    public String escapeChar(String val)
    {
        StringBuffer res = new StringBuffer();
        int len = val.length();
        int startPos = 0;
        String trans = null;
        for (int i = 0; i < len; i++)
        {
            char ch = val.charAt(i);

            switch (ch)
            {
                case '\b':
                    trans = "\\b";
                    break;
                case '\t':
                    trans = "\\t";
                    break;
                case '\n':
                    trans = "\\n";
                    break;
                case '\f':
                    trans = "\\f";
                    break;
                case '\r':
                    trans = "\\r";
                    break;
            }
            if (trans != null)
            {
                if (i > startPos)
                {
                    res.append(val.substring(startPos, i));
                }
                res.append(trans);
                startPos = i + 1;
                trans = null;
            }
        }
        if (len > startPos)
        {
            res.append(val.substring(startPos));
        }

        return res.toString();
    }

    public String getExpression()
    {
        return expression;
    }

    public String getMode()
    {
        return btnType.getActionCommand();
    }

    public void selectAll()
    {
        txtArea.selectAll();
    }

    /**
     * Stores text as-is in expression, then picks the mode from isConstant. Constants are shown
     * unquoted with the builder button off, and expressions are shown raw with it on.
     */
    public void setText(String text) throws Exception
    {
        expression = text;

        if (isConstant(text))
        {
            String value = JSConversions.unquote4JS(text);
            btnType.setActionCommand("C");
            btnType.setIcon(constIcon);
            txtArea.setVisible(true);
            btnExp.setEnabled(false);
            txtArea.setText(value);
        }
        else if (isExpression(text))
        {
            btnType.setActionCommand("E");
            btnType.setIcon(expIcon);
            txtArea.setVisible(true);
            btnExp.setEnabled(true);
            txtArea.setText(text);
        }
        else
        {
            txtArea.setText(text);
        }
    }

    private void toggleButtonState(JButton btn) throws Exception
    {
        String caption = btn.getActionCommand();
        String newCaption = null;

        // Saves the old mode's text into expression before the button changes, so the switch keeps
        // the value.
        endTextValue(caption);

        if (caption.equals("E"))
        {
            newCaption = "C";
            btn.setIcon(constIcon);
            txtArea.setEnabled(true);
            txtArea.setVisible(true);
            btnExp.setEnabled(false);
        }
        else if (caption.equals("C"))
        {
            newCaption = "E";
            btn.setIcon(expIcon);
            txtArea.setVisible(true);
            if (!(txtArea.isEnabled()))
                txtArea.setEnabled(true);
            btnExp.setEnabled(true);
        }

        // Sets the new command only after both branches have run, so startTextValue renders for
        // the new mode.
        btn.setActionCommand(newCaption);

        startTextValue(newCaption);
        setTextColor();
    }

    private void endTextValue(String previousMode)
    {
        // A null or empty mode, as sent by the focus listener, falls back to the button's current
        // mode.
        if (previousMode == null || previousMode.length() == 0)
            previousMode = btnType.getActionCommand();
        if (previousMode == "E")
        {

            expression = txtArea.getText();
        }
        else if (previousMode == "C" && !(txtArea.getText().equals(cantDisplay)))
        {
            // Numbers are kept bare so they stay numbers. Other text goes through quote4JS, making
            // e.g. 42 stay 42 and hi become a quoted literal.
            if (isNumeric(txtArea.getText()))
                expression = txtArea.getText();
            else
                expression = JSConversions.quote4JS(txtArea.getText());
        }
    }

    private String insertNewLinePlaceHolder(String src)
    {
        int pos = -1;
        // Searches again from the start after each replacement. The loop ends because the
        // two-character placeholder holds no newline.
        while ((pos = src.indexOf(NEWLINE_CHAR)) != -1)
            src = new StringBuffer().append(src.substring(0, pos)).append(NEWLINE_PLACEHOLDER).append(
                    src.substring(pos + NEWLINE_CHAR.length())).toString();

        return src;
    }

    private String replaceNewLinePlaceHolder(String src)
    {
        int pos = -1;
        // Reverses insertNewLinePlaceHolder. It also turns any backslash-n pair typed by the user
        // into a real newline.
        while ((pos = src.indexOf(NEWLINE_PLACEHOLDER)) != -1)
            src = new StringBuffer().append(src.substring(0, pos)).append(NEWLINE_CHAR).append(
                    src.substring(pos + NEWLINE_PLACEHOLDER.length())).toString();

        return src;
    }

    private void startTextValue(String currentMode) throws Exception
    {
        if (currentMode.equals("E"))
        {
            // Shows the stored source, e.g. a quoted literal after a switch from constant mode,
            // with newlines flattened for one-line editing.
            txtArea.setText(insertNewLinePlaceHolder(expression));
        }
        else if (currentMode.equals("C"))
        {
            // Writes the newline-restored form back into expression, not only into the display.
            expression = replaceNewLinePlaceHolder(expression);
            if (isNumeric(expression))
                txtArea.setText(expression);
            else if (isStringLiteral(expression))
            {
                String deliteralizedValue = JSConversions.unquote4JS(expression);
                txtArea.setText(deliteralizedValue);
            }
            else
            {
                // Neither a number nor a single quoted literal, e.g. an expression like uda.x + 1,
                // so the placeholder is shown in its place.
                txtArea.setText(cantDisplay);
            }
        }
    }

    /**
     * Only an optionally signed decimal number passes, so "1-2" is not numeric. Null and "" are not.
     */
    public static boolean isNumeric(String s)
    {
        if (s != null && s.length() > 0)
        {
            return s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
        }
        else
        {
            return false;
        }
    }

    public static boolean isStringLiteral(String guess)
    {
        // An empty string counts as a literal, the empty constant.
        if (guess.length() == 0)
            return true;

        if (!guess.startsWith("\""))
            return false;

        int pos = 1;

        while (true)
        {
            // Scans for the first closing quote from pos. The value is a literal only when that
            // quote is the last character. For "\"ab\"" the quote at index 3 ends the string, so
            // the result is true. For "\"a\" + x" the quote at index 2 does not, so the result is
            // false.
            int quotePos = guess.indexOf("\"", pos);
            // indexOf returned -1, so no closing quote exists, e.g. for a lone "\"".
            if (quotePos < pos)
                return false;
            // A quote preceded by a backslash is escaped, so the scan resumes just past it.
            if (guess.charAt(quotePos - 1) == '\\')
                pos = quotePos + 1; /* try next one */
            else
                return (quotePos == guess.length() - 1);
        }
    }

    public int getTypeOfData(String exp)
    {
        if (isConstant(exp))
        {
            return DATA_CONSTANT;
        }
        else
        {
            return DATA_EXPRESSION;
        }
    }

    public boolean isConstant(String exp)
    {

        // Null or empty values count as constants, so a new editor starts in constant mode.
        if (exp == null || exp.length() == 0)
            return true;
        // Any text containing "uda." counts as an expression, even if it is wrapped in quotes.
        if (exp.indexOf("uda.") != -1)
            return false;

        return isStringLiteral(exp);

    }

    public boolean isExpression(String exp)
    {
        if (!isConstant(exp))
            return true;
        else
            return false;
    }

    public void setDisabledTextColor(Color clr)
    {
        txtArea.setDisabledTextColor(clr);
    }

    public void requestFocus()
    {
        txtArea.requestFocus();
    }

    public void setEnabled(boolean flag)
    {
        txtArea.setEnabled(flag);
        btnType.setEnabled(flag);
        // Enabling leaves the builder button as it was, except in constant mode, where it stays
        // off. Disabling always turns it off.
        if (flag)
        {
            if (btnType.getActionCommand().equals("C"))
                btnExp.setEnabled(false);
        }
        else
        {
            btnExp.setEnabled(flag);
        }
    }

    public Dimension getPreferredSize()
    {
        // Reports one row high, far less than the 400 by 337 that setSize and setBounds use.
        return new Dimension(400, 25);
    }

    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();

        if (obj == btnType)
        {
            try
            {
                toggleButtonState((javax.swing.JButton) obj);
            }
            catch (Exception ex)
            {
                Log.println(0, "ActionEditorTA.actionPerformed(): " + ex);
                // Failures are logged, then reported with error code 21202.
                WindowUtil.errDlg(21202, ex);
            }
        }
        else if (obj == btnExp)
        {
            String value = "";

            value = txtArea.getText();
            // The StringBuffer carries the current text into the builder dialog and carries back
            // whatever the dialog leaves in it.
            StringBuffer sb = new StringBuffer(value);
            ExprBuilderDataStore datastore = new ExprBuilderDataStoreImpl();
            datastore.setSession(wfSession);
            datastore.setPlan(plan);
            datastore.setDocRepos(docRepos);
            ExpressionBuilderDlg expDlg = new ExpressionBuilderDlg(msgCat.getMsg("Expression Builder"), datastore, sb);
            WindowUtil.center(expDlg);
            expDlg.show();

            try
            {
                // The builder's result goes through JScriptScanner.getRepresentation before
                // display. endTextValue("E") then stores the text as the expression, whichever
                // mode is active.
                txtArea.setText(JScriptScanner.getRepresentation(sb.toString(), ""));
                endTextValue("E");
            }
            catch (Exception ex)
            {
                Log.println(0, "ActionEditorTA.actionPerformed(): " + ex);
                WindowUtil.errDlg(21202, ex);
            }
        }
    }

    private void setTextColor()
    {
        boolean isVisible = false;
        isVisible = txtArea.isVisible();

        if (isVisible)
        {
            // Placeholder text is grey and any other text is black. A hidden text area keeps its
            // colour.
            if (txtArea.getText().trim().equals(cantDisplay))
                txtArea.setForeground(Color.lightGray);
            else
                txtArea.setForeground(Color.black);
        }
    }

    /**
     * Replaces every non-overlapping match, scanning from just past the previous one. For
     * ("a.b.c", ".", "-") it copies "a", "-", "b", "-", then the tail "c", giving "a-b-c".
     */
    public static String replace(String str, String pattern, String replace)
    {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern, s)) >= 0)
        {
            result.append(str.substring(s, e));
            result.append(replace);
            s = e + pattern.length();
        }
        result.append(str.substring(s));

        return result.toString();
    }

    private void buildUI()
    {
        btnType = new JButton();
        btnExp = new JButton();
        txtArea = new JTextArea();
        JScrollPane txtAreaSp = new JScrollPane();
        txtAreaSp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // A null layout means every child is placed by the fixed bounds set below.
        setLayout(null);
        setSize(400, 337);

        // Starts in constant mode with the builder button disabled, matching the empty initial
        // expression.
        btnType.setActionCommand("C");
        btnType.setIcon(constIcon);
        add(btnType);
        btnType.setBounds(0, 0, 25, 25);

        txtArea.setLineWrap(true);
        txtArea.setWrapStyleWord(true);
        txtAreaSp.getViewport().setView(txtArea);
        txtAreaSp.setBounds(29, 0, 297, 204);
        add(txtAreaSp);
        btnExp.setText(msgCat.getMsg("A+B.."));
        add(btnExp);
        btnExp.setBounds(330, 0, 65, 25);

        btnType.addActionListener(this);
        btnExp.addActionListener(this);
        txtArea.addKeyListener(new MyKeyListener());
        txtArea.addMouseListener(new MyMouseListener(this));
        txtArea.addFocusListener(new myFocusListner(this));
        btnExp.setEnabled(false);
    }

    class MyKeyListener implements KeyListener
    {
        public void keyPressed(KeyEvent ke)
        {
            // While the placeholder is shown, a key press first selects it, so the typed character
            // replaces it.
            if (txtArea.getText().trim().equals(cantDisplay))
                txtArea.selectAll();
        }

        public void keyReleased(KeyEvent ke)
        {
            // Recolours after each key, so the text turns black once it no longer equals the
            // placeholder.
            setTextColor();
        }

        public void keyTyped(KeyEvent ke)
        {
        }
    }

    static class MyMouseListener extends MouseAdapter
    {
        private final ActionEditorTA editor;

        MyMouseListener(ActionEditorTA editor)
        {
            this.editor = editor;
        }

        public void mouseClicked(MouseEvent evt)
        {
            if (evt.getSource() == editor.txtArea && editor.txtArea.getText().trim().equals(editor.cantDisplay))
                editor.txtArea.selectAll();
        }

        public void mouseReleased(MouseEvent evt)
        {
        }

        public void mousePressed(MouseEvent evt)
        {
        }
    }

    static class myFocusListner extends FocusAdapter
    {
        private final ActionEditorTA editor;

        myFocusListner(ActionEditorTA editor)
        {
            this.editor = editor;
        }

        public void focusGained(FocusEvent fe)
        {
            if (((javax.swing.JTextArea) fe.getSource()).getText().trim().equals(editor.cantDisplay))
                ((javax.swing.JTextArea) fe.getSource()).selectAll();
        }

        public void focusLost(FocusEvent fe)
        {
            // Saves on focus loss unless the placeholder is shown, so an undisplayable expression
            // is not overwritten by the message.
            if (!((javax.swing.JTextArea) fe.getSource()).getText().trim().equals(editor.cantDisplay))
                editor.endTextValue(null);
        }
    }

    public static void main(String[] args)
    {
        JDialog dlg = new JDialog();
        dlg.getContentPane().setLayout(new FlowLayout());
        dlg.setSize(500, 250);
        JPanel p = new JPanel(new FlowLayout());
        dlg.getContentPane().add(p);
        p.setBounds(0, 0, 500, 250);
        // Runs with no session, plan or repository, so only the panel layout and mode toggling are
        // exercised, not the expression builder.
        ActionEditorTA af = new ActionEditorTA(null, null, null);
        p.add(af);
        // The four-argument call goes to the inherited setBounds, not the two-argument overload
        // above.
        af.setBounds(25, 25, 0, 0);
        dlg.setVisible(true);
    }

}
