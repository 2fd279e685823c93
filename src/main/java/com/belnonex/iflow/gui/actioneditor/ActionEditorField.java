package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.UdaNameSanitizer;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.planview.ExpressionBuilderDlg;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.ExprBuilderDataStoreImpl;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DataItemRef;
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
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.mozilla.javascript.JScriptScanner;

/**
 * The <code>ActionEditorField</code> class provides a generic GUI component to be used by other components that must
 * provide a facility for users to specify a data source. Empty data source is possible and will be denoted by a
 * zero-length string (empty string) returned by a call of the method <code>getText</code>. The data source is one of
 * three categories: Expression, Constant or Variable.
 */
public class ActionEditorField extends JPanel implements ActionListener
{
  private static final String CONSTANT = "const.gif";
  private static final String EXPRESSION = "exp.gif";
  private static final String VARIABLE = "var.gif";
  public final static int DATA_EXPRESSION = 0;
  public final static int DATA_CONSTANT = 1;
  public final static int DATA_VARIABLE = 2;
  private JButton btnType;
  private JComboBox cbxValue;
  private JButton btnExp;
  private JTextField txtValue;
  private Plan plan;
  private WFSession wfSession;
  private DocRepository docRepos;
  private Hashtable reverseLookUp;
  private Hashtable forwardLookUp;
  private Resources resources;
  private ImageIcon constIcon;
  private ImageIcon expIcon;
  private ImageIcon varIcon;
  private String expression = "";
  private String cantDisplay = "-- Cannot Display --";
  private String[] udaNames = new String[0];
  private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

  private ActionEditorField(){}

  public ActionEditorField(WFSession wfs, Plan p, DocRepository dRep)
  {
    resources = new Resources(this);
    constIcon = new ImageIcon(resources.getImage(CONSTANT));
    varIcon = new ImageIcon(resources.getImage(VARIABLE));
    expIcon = new ImageIcon(resources.getImage(EXPRESSION));
    plan = p;
    wfSession = wfs;
    docRepos  = dRep;
    cantDisplay = msgCat.getMsg("-- Cannot Display --");
    buildUI();
  }

  /**
   * Width and height are ignored so the panel always matches the fixed 400x25 child layout from
   * buildUI and getPreferredSize.
   */
  public void setBounds(int x, int y, int width, int height){ super.setBounds(x, y, 400, 25); }

  /**
   * getText returns the value shown in the editor: the trimmed text for Constant or Expression mode, or the selected
   * UDA name for Variable mode. An empty string is returned if nothing can be displayed.
   */
  public String getText()
  {
    String value = "";
    String type = btnType.getActionCommand();

    if (type.equals("E") || type.equals("C"))
      value = txtValue.getText().trim();
    else if ((type.equals("V")) && (cbxValue.getSelectedIndex() != -1))
      value = (String)cbxValue.getSelectedItem();

    // The placeholder shown for values that cannot be displayed is never reported as a real value.
    if (value.equals(cantDisplay))
      value = "";

    return value;
  }

  /**
   * getExpression is used to retrieve the expression representation. In Variable mode this is "uda." followed by the
   * sanitized UDA name; in Constant mode a non-numeric value is quoted.
   */
  public String getExpression() { return expression; }

  public String getMode() { return btnType.getActionCommand(); }

  public void selectAll() { txtValue.selectAll(); }

  /**
   * Sets the expression and switches to the matching mode (Variable, Constant or Expression).
   *
   * @param text A <code>String</code> representing the expression or value assigned to this control.
   */
  public void setText(String text) throws Exception
  {
    // The raw text is stored before the mode switch, so a later toggle starts from it even when it
    // cannot be displayed.
    expression = text;
    // A number such as "42" is neither a UDA nor a string literal, so it opens in Expression mode,
    // not Constant.
    if(isUDA(text))
    {
      btnType.setActionCommand("V");
      btnType.setIcon(varIcon);
      cbxValue.setVisible(true);
      txtValue.setVisible(false);
      btnExp.setEnabled(false);
      // Strips the "uda." prefix; the rest is the sanitized name used as the reverse lookup key.
      String key = text.substring(4);
      String value = cantDisplay;
      if(reverseLookUp.containsKey(key))
        value = (String)reverseLookUp.get(key);
      cbxValue.setSelectedItem(value);
    }
    else if(isConstant(text))
    {
      btnType.setActionCommand("C");
      btnType.setIcon(constIcon);
      cbxValue.setVisible(false);
      txtValue.setVisible(true);
      btnExp.setEnabled(false);
      txtValue.setText(JSConversions.unquote4JS(text));
    }
    else if (isExpression(text))
    {
      btnType.setActionCommand("E");
      btnType.setIcon(expIcon);
      cbxValue.setVisible(false);
      txtValue.setVisible(true);
      btnExp.setEnabled(true);
      txtValue.setText(text);
    }
    else
      txtValue.setText(text);
  }

  /**
   * Cycles between modes: <br/>
   * <b>Expression</b> -> <b>Constant</b> -> <b>Variable</b> -> <b>Expression</b>.<br/>
   * <br/>
   *
   * @param b The button in focus. Must not be null !
   */
  private void toggleButtonState(JButton b) throws Exception
  {
    String caption = b.getActionCommand();
    String newCaption = null;
    // The current content must be saved before the mode changes, because startTextValue renders
    // the saved expression in the new mode.
    endTextValue(caption);

    if (caption.equals("E"))
    {
      newCaption = "C";
      b.setIcon(constIcon);
      cbxValue.setVisible(false);
      txtValue.setVisible(true);
      btnExp.setEnabled(false);
    }
    else if(caption.equals("C"))
    {
      newCaption = "V";
      b.setIcon(varIcon);
      cbxValue.setVisible(true);
      txtValue.setVisible(false);
      btnExp.setEnabled(false);
    }
    else if(caption.equals("V"))
    {
      newCaption = "E";
      b.setIcon(expIcon);
      cbxValue.setVisible(false);
      txtValue.setVisible(true);
      if(!txtValue.isEnabled())
        txtValue.setEnabled(true);
      btnExp.setEnabled(true);
    }

    b.setActionCommand(newCaption);
    // Colours are set last because they depend on the text or selection just shown.
    startTextValue(newCaption);
    setTextColor();
  }

  /**
   * Collect appropriate expression for the given mode.
   *
   * @param previousMode The string indicating the mode from which the contents needs to be retrieved.
   */
  private void endTextValue(String previousMode)
  {
    // A null or empty mode means the current one; the focus listener relies on this.
    if(previousMode == null || previousMode.length() == 0)
      previousMode = btnType.getActionCommand();

    if (previousMode == "E")
      expression = txtValue.getText();
    else if(previousMode == "C")
    {
      // While the placeholder is shown, the expression is left untouched, so an undisplayable
      // value survives a Constant round trip.
      if(!txtValue.getText().equals(cantDisplay))
      {
        // Numbers stay unquoted; for example "3.5" is stored as 3.5, while abc is stored through
        // quote4JS.
        if (isNumeric(txtValue.getText()))
          expression = txtValue.getText();
        else
          expression = JSConversions.quote4JS(txtValue.getText());
      }
    }
    else if(previousMode == "V")
    {
      if(cbxValue.getSelectedIndex() != -1)
      {
        String varName = (String)cbxValue.getSelectedItem();
        // The forward lookup maps a display name to its sanitized name, the reverse lookup the
        // opposite way.
        String mUdaName = (String)forwardLookUp.get(varName);
        expression = new StringBuffer().append("uda.").append(mUdaName).toString();
      }
    }
  }

  /**
   * Displays the current expression in the appropriate manner for the supplied mode.
   *
   * @param currentMode The mode for the current user entry/selection.
   */
  private void startTextValue(String currentMode) throws Exception
  {
    if(currentMode.equals("V"))
    {
      if(expression.length() > 0)
      {
        boolean isNotVariable = true;
        if(expression.startsWith("uda."))
        {
          String key = expression.substring(4);
          if(reverseLookUp.containsKey(key))
          {
            isNotVariable = false;
            cbxValue.setSelectedItem((String)reverseLookUp.get(key));
          }
        }

        if(isNotVariable)
        {
          // A non-editable JComboBox ignores setSelectedItem for items not in its list, so it is
          // made editable briefly to show the placeholder.
          cbxValue.setEditable(true);
          cbxValue.setSelectedItem(cantDisplay);
          cbxValue.setEditable(false);
        }
      }
      else cbxValue.setSelectedIndex(-1);
    }
    else if(currentMode.equals("E"))
      txtValue.setText(expression);
    else if(currentMode.equals("C"))
    {
      // Only numbers and complete quoted literals can be edited as constants; anything else shows
      // the placeholder.
      if(isNumeric(expression))
        txtValue.setText(expression);
      else if(isStringLiteral(expression))
        txtValue.setText(JSConversions.unquote4JS(expression));
      else
        txtValue.setText(cantDisplay);
    }
  }

  public static boolean isNumeric(String s)
  {
    // Null or empty is not numeric; otherwise only an optionally signed decimal number is accepted.
    if (s == null || s.length() <= 0) return false;
    return s.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
  }

  public static boolean isStringLiteral(String guess)
  {
    // An empty string counts as a literal, matching the empty-constant rule in isConstant.
    if (guess.length() == 0) return true;
  // must start with a quote...

  if (!guess.startsWith("\""))
    return false;
  int pos=1;
  int quotePos;

  // now, keep searching until we find a close quote...
  // if the character immediately before it
  // is a backslash, the quote doesn't count...

  while(true)
  {
    // A quote preceded by a backslash is skipped; for "a\"b" the closing quote is the last
    // character, so it is a literal, while "a"b is not.
    if((quotePos = guess.indexOf("\"", pos)) < pos)
      return false;
    else if((quotePos <= 0) || guess.charAt(quotePos-1) != '\\')
      break;
    else
      pos = quotePos+1;
  }

  //if quotePos is anywhere except the last character
  //then it isn't a string literal...
    return (quotePos == guess.length()-1);
  }

  public int getTypeOfData(String exp)
  {
    if(isUDA(exp))
      return DATA_VARIABLE;
    if(isConstant(exp))
      return DATA_CONSTANT;
    return DATA_EXPRESSION;
  }

  /**
   * Guards the status of the exp.
   *
   * @param exp The expression under test.
   * @return true if its a constant
   */
  public boolean isConstant(String exp)
  {
    // null or empty counts as an empty constant
    if(exp == null || exp.length() == 0) return true;
    // anything referencing a UDA is not a constant
    if(exp.indexOf("uda.") != -1) return false;
    // Only a whole quoted literal qualifies, so numbers are classified as expressions here.
    return isStringLiteral(exp);
  }

  /**
   * @param exp the expression under test.
   * @return true if its a real expression (neither uda nor constant).
   */
  public boolean isExpression(String exp)
  {
    return (!isUDA(exp) && !isConstant(exp));
  }

  /**
   * Guards the status of the exp.
   *
   * @param exp The expression under test.
   * @return true if its a uda expression (e.g. uda.xxxx) whose name is known in the current plan.
   */
  public boolean isUDA(String exp)
  {
    // True only for names known to the current plan; an unknown "uda.x" is treated as an
    // expression.
    if(!exp.startsWith("uda.")) return false;

    // guard all
    if(udaNames == null || udaNames.length == 0) return false;

    String key = exp.substring(4);
    if(reverseLookUp.containsKey(key)) return true;
    return false;
  }

  public void setDisabledTextColor(Color clr) { txtValue.setDisabledTextColor(clr); }

  /**
   * Passes the focus on to the inner text field.
   */
  public void requestFocus() { txtValue.requestFocus(); }

  /**
   * Disabling turns every part off; enabling leaves the expression button as it was, except in
   * Constant mode, where it is forced off.
   */
  public void setEnabled(boolean flag)
  {
    txtValue.setEnabled(flag);
    cbxValue.setEnabled(flag);
    btnType.setEnabled(flag);
    if(flag)
    {
      String caption = btnType.getActionCommand();
      if(caption.equals("C"))
        btnExp.setEnabled(false);
    }
    else
      btnExp.setEnabled(flag);
  }

  public Dimension getPreferredSize() { return new Dimension(400, 25); }

  public void actionPerformed(ActionEvent event)
  {
    Object obj = event.getSource();
    if (obj == btnType)
    {
      try { toggleButtonState((JButton)obj); }
      catch(Exception e2)
      {
        Log.println(0, "ActionEditorField.actionPerformed(): " + e2);
        WindowUtil.errDlg(21202, e2);
      }
    }
    else if (obj == btnExp)
    {
      // The builder gets this buffer, and its content is read back after show() returns.
      StringBuffer sb = new StringBuffer(txtValue.getText());
      ExprBuilderDataStore datastore = new ExprBuilderDataStoreImpl();
      datastore.setSession(wfSession);
      datastore.setPlan(plan);
      datastore.setDocRepos(docRepos);
      ExpressionBuilderDlg expDlg = new ExpressionBuilderDlg(msgCat.getMsg("Expression Builder"), datastore, sb);
      WindowUtil.center(expDlg);
      expDlg.show();
      try
      {
        txtValue.setText(JScriptScanner.getRepresentation(sb.toString(), ""));
        // Records the builder result as the expression immediately, without waiting for focus
        // loss.
        endTextValue("E");
      }
      catch (Exception ex)
      {
        Log.println(0, "ActionEditorField.actionPerformed(): " + ex);
        WindowUtil.errDlg(21202, ex);
      }
    }
    else if (obj == cbxValue)
    {
      setTextColor();
      // A combo choice becomes the expression "uda." plus the sanitized name.
      endTextValue("V");
    }
  }

  /**
   * This method returns list of UDA names to populate the cbxValue on UI.
   *
   * @return the list of UDA names in the current plan.
   */
  private String[] getUDAList()
  {
    String[] udaList = new String[0];
    // Both lookups are rebuilt on every call so no entries from an earlier plan remain.
    reverseLookUp = new Hashtable();
    forwardLookUp = new Hashtable();
    try
    {
      if(plan != null)
      {
        DataItemRef[] drefs = plan.getDataItemRefs();
        if(drefs != null)
        {
          udaList = new String[drefs.length];
          for(int i=0; i < drefs.length; i++)
            udaList[i] = drefs[i].getName();
          forwardLookUp = UdaNameSanitizer.getForwardLookup(udaList);
          reverseLookUp = UdaNameSanitizer.getReverseLookup(udaList);
        }
      }
    }
    catch(Exception e)
    { Log.println(0, "No UDAs will be populated."); }
    udaNames = udaList;
    return udaList;
  }

  private void setTextColor()
  {
    if(txtValue.isVisible())
    {
      // Grey marks the placeholder, or a combo with nothing selected.
      if (txtValue.getText().trim().equals(cantDisplay))
        txtValue.setForeground(Color.lightGray);
      else
          txtValue.setForeground(Color.black);
    }
    else if (cbxValue.isVisible())
    {
      if(cbxValue.getSelectedIndex() != -1)
      {
        if((((String)cbxValue.getSelectedItem())).equals(cantDisplay))
          cbxValue.setForeground(Color.lightGray);
        else
          cbxValue.setForeground(Color.black);
      }
      else
        cbxValue.setForeground(Color.lightGray);
    }
  }

  /**
   * Replaces matches left to right without overlap; for example replace("a.b.c", ".", "::") gives
   * "a::b::c".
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
    // Must run first: the combo contents and the lookups used by isUDA come from it.
    String[] names = getUDAList();
    btnType = new JButton();
    cbxValue = (names != null && names.length > 0) ? new JComboBox(names) : new JComboBox();
    btnExp = new JButton();
    txtValue = new JTextField();
    setLayout(null);
    setSize(400, 25);

    btnType.setActionCommand("C");
    btnType.setIcon(constIcon);
    add(btnType);
    btnType.setBounds(0, 0, 25, 25);

    add(txtValue);
    // The text field and the combo share one slot; the mode decides which one is visible.
    txtValue.setBounds(29, 0, 297, 25);

    add(cbxValue);
    cbxValue.setBounds(29, 0, 297, 25);

    btnExp.setText(msgCat.getMsg("A+B.."));
    add(btnExp);
    btnExp.setBounds(330, 0, 65, 25);

    // Register listeners...
    btnType.addActionListener(this);
    btnExp.addActionListener(this);
    cbxValue.addActionListener(this);
    txtValue.addKeyListener(new MyKeyListener());
    txtValue.addMouseListener(new MyMouseListener(this));
    txtValue.addFocusListener(new myFocusListner(this));

    // The editor starts in Constant mode, so only the text field is shown and the builder button
    // is off.
    btnExp.setEnabled(false);
    cbxValue.setVisible(false);
  }

  //============================Inner listener classes========================
  class MyKeyListener implements KeyListener
  {
    public void keyPressed(KeyEvent ke)
    {
      // Selecting the placeholder lets the first keystroke replace it.
      if(txtValue.getText().trim().equals(cantDisplay))
        txtValue.selectAll();
    }

    public void keyReleased(KeyEvent ke)
    {
      setTextColor();
    }

    public void keyTyped(KeyEvent ke) { }
  }

  static class MyMouseListener extends MouseAdapter
  {
    private final ActionEditorField editor;
    MyMouseListener(ActionEditorField editor)
    {
      this.editor = editor;
    }

    public void mouseClicked(MouseEvent evt)
    {
      if(evt.getSource() == editor.txtValue)
      {
        if(editor.txtValue.getText().trim().equals(editor.cantDisplay))
          editor.txtValue.selectAll();
      }
    }

    public void mouseReleased(MouseEvent evt) { }
    public void mousePressed(MouseEvent evt) { }
  }

  static class myFocusListner extends FocusAdapter
  {
    private final ActionEditorField editor;
    myFocusListner(ActionEditorField editor)
    {
      this.editor = editor;
    }

    public void focusGained(FocusEvent fe)
    {
      if (((JTextField)fe.getSource()).getText().trim().equals(editor.cantDisplay))
        ((JTextField)fe.getSource()).selectAll();
    }

    public void focusLost(FocusEvent fe)
    {
      // Losing focus commits the typed value unless the placeholder is still shown.
      if (!((JTextField)fe.getSource()).getText().trim().equals(editor.cantDisplay))
        editor.endTextValue(null);
    }
  }

  // test
  public static void main(String[] args)
  {
    JDialog dlg = new JDialog();
    dlg.getContentPane().setLayout(new FlowLayout());
    dlg.setSize(500,250);
    JPanel p = new JPanel(new FlowLayout());
    dlg.getContentPane().add(p);
    p.setBounds(0, 0, 500, 250);
    // With no plan, no UDAs are loaded, so Variable mode has an empty list.
    ActionEditorField af = new ActionEditorField(null, null, null);
    p.add(af);
    af.setBounds(25, 25, 0, 0);
    dlg.setVisible(true);
  }
}
