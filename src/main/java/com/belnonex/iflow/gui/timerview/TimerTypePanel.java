/*
 * Lets the user pick one of four timer kinds with radio buttons and shows the matching sub-panel
 * beneath them. Each radio click reaches actionPerformed, which calls displayTimePanel to swap
 * which sub-panel is a child of this panel. getType and getTime read from whichever radio is
 * selected. setType chooses the radio from a numeric type code plus the value string, using
 * computeValue. setTime fills the panel of the selected radio, so callers should call setType
 * first. The layout is a three-row grid when the os.name property starts with "W" and a vertical
 * box otherwise.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.model.util.Log;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TimerTypePanel extends PanelEx implements ActionListener
{
  /**
   * Both branches create the radios, select calendar and build all four sub-panels before
   * displayTimePanel runs, because that method dereferences every radio and panel field.
   */
  public TimerTypePanel()
  {
    setTitle(msgCat.getMsg("TYPE_KEY"));
    JPanel top_panel;
    // Only the layout differs per platform; the radio and sub-panel setup is the same in both
    // branches.
    if(System.getProperty("os.name").startsWith("W"))
    {
        // Three rows hold the radio row, the active sub-panel and the blank holder label, in the
        // order displayTimePanel re-adds them.
        java.awt.GridLayout gridlayout = new java.awt.GridLayout(3,1,0,0);
        this.setLayout(gridlayout);
        top_panel = new JPanel();
        top_panel.setLayout(new GridLayout(1,9, 5,0));
        // Blank labels on both ends pad the four radios within the one-row grid.
        top_panel.add(new JLabel(" ")); //holder 1
        _grpType = new ButtonGroup();
        _radAbsolute = new JRadioButton(msgCat.getMsg("ABSOLUTE_KEY"));
        _radAbsolute.addActionListener(this);
        _grpType.add(_radAbsolute);
        top_panel.add(_radAbsolute);
        _radCalendar = new JRadioButton(msgCat.getMsg("CALENDAR_KEY"));
        _radCalendar.addActionListener(this);
        _grpType.add(_radCalendar);
        top_panel.add(_radCalendar);
        _radBusiness = new JRadioButton(msgCat.getMsg("BUSINESS_KEY"));
        _radBusiness.addActionListener(this);
        _grpType.add(_radBusiness);
        top_panel.add(_radBusiness);
        _radAdvanced = new JRadioButton(msgCat.getMsg("ADVANCED_KEY"));
        _radAdvanced.addActionListener(this);
        _grpType.add(_radAdvanced);
        top_panel.add(_radAdvanced);
        top_panel.add(new JLabel(" ")); //holder 2
        this.add(top_panel);
        _radCalendar.setSelected(true);
        _pnlCalendar = new CalendarTimePanel();
        this.add(_pnlCalendar);
        _pnlAbsolute = new AbsoluteTimePanel();
        _pnlAbsolute.setVisible(false);
        _pnlBusiness = new BusinessTimePanel();
        _pnlBusiness.setVisible(false);
        _pnlAdvanced = new AdvancedTimePanel();
        _pnlAdvanced.setVisible(false);
        // The holder label is added here, but displayTimePanel removes it and re-adds it after the
        // calendar panel so it stays the last child.
        this.add(_holderLabel);
        displayTimePanel();
    }

    else{
        // getTopPanel assigns the radio fields and button group as a side effect, so it must run
        // before _radCalendar is used below.
        top_panel = getTopPanel();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        _radCalendar.setSelected(true);
        _pnlCalendar = new CalendarTimePanel();

        this.add(top_panel);
        this.add(_pnlCalendar);

        _pnlAbsolute = new AbsoluteTimePanel();
        _pnlAbsolute.setVisible(false);
        _pnlBusiness = new BusinessTimePanel();
        _pnlBusiness.setVisible(false);
        _pnlAdvanced = new AdvancedTimePanel();
        _pnlAdvanced.setVisible(false);
        // The holder label is not added in this branch; displayTimePanel adds it after the
        // calendar panel. Removing a component that is not a child is a no-op in AWT.
        displayTimePanel();
    }
  }

  /**
   * The event source is not used; any radio click just re-runs displayTimePanel, which works from
   * the current selection.
   */
  public void actionPerformed(ActionEvent event)
  {
    event.getSource();
    displayTimePanel();
  }
  /**
   * Absolute maps straight to 1, while the other three kinds take their code from their own
   * sub-panel. The result is 0 if no radio is selected.
   */
  public int getType()
  {
    int type = 0;
    if (_radAbsolute.isSelected())
    {
      type = 1;
    }
    else if (_radCalendar.isSelected())
    {
      type = _pnlCalendar.getType();
    }
    else if (_radBusiness.isSelected())
    {
      type = _pnlBusiness.getType();
    }
    else if (_radAdvanced.isSelected())
    {
      type = _pnlAdvanced.getType();
    }
    return type;
  }
  /**
   * Codes 0 and 2 select calendar and 1 selects absolute. For 3 and 4, computeValue on the value
   * string picks advanced (999) or business (-1); for example, type 4 with "RD 2" selects
   * advanced. Any other code changes no radio. value must not be null, since computeValue calls
   * equals on it.
   */
  public void setType(int type, String value)
  {
    Log.println(2, "TimerTypePanel type = " + type);

    //determine what should be selected b/w business/advanced
    //value will determine which will be selected depending on the active panel
    int timeValue = computeValue(value);
    switch (type)
    {
      case 1:
      {
        _radAbsolute.setSelected(true);
        break;
      }
      case 0:
      {
        _radCalendar.setSelected(true);
        _pnlCalendar.setType(type);
        break;
      }
      case 4:
      {
        // computeValue returns only -1 or 999, so exactly one of these branches runs.
        if (timeValue == -1)
        {
          _radBusiness.setSelected(true);
          _pnlBusiness.setType(type);
        }
        else if (timeValue == 999)
        {
          _radAdvanced.setSelected(true);
          _pnlAdvanced.setType(type);
        }

        break;
      }
      case 2:
      {
        _radCalendar.setSelected(true);
        _pnlCalendar.setType(type);
        break;
      }
      case 3:
      {
        if (timeValue == -1)
        {
          _radBusiness.setSelected(true);
          _pnlBusiness.setType(type);
        }
        else if (timeValue == 999)
        {
          _radAdvanced.setSelected(true);
          _pnlAdvanced.setType(type);
        }
        break;
      }
    }
    displayTimePanel();
  }
  /**
   * Absolute and calendar times are longs turned into decimal strings, while business and advanced
   * panels return their own strings. If nothing is selected the result is "".
   */
  public String getTime()
  {
    long time = 0;
    if (_radAbsolute.isSelected())
    {
      time = _pnlAbsolute.getTime();
      return Long.toString(time);
    }
    else if (_radCalendar.isSelected())
    {
      time = _pnlCalendar.getTime();
      return Long.toString(time);
    }
    else if (_radBusiness.isSelected())
    {
      return _pnlBusiness.getTime();
    }
    else if (_radAdvanced.isSelected())
    {
      return _pnlAdvanced.getTime();
    }
    return "";
  }
  /**
   * The selected panel gets the value and the others are reset: calendar to 0, business and
   * advanced to "", and absolute to the current time. Under absolute, time must parse as a long or
   * Long.parseLong throws NumberFormatException. Under calendar, "" becomes 0.
   */
  public void setTime(String time)
  {
    if (_radAbsolute.isSelected())
    {
      _pnlAbsolute.setTime(Long.parseLong(time));
      _pnlCalendar.setTime(0L);
      _pnlBusiness.setTime("");
      _pnlAdvanced.setTime("");
    }
    else if (_radCalendar.isSelected())
    {
      if(time.equals(""))
      {
          _pnlCalendar.setTime(0L);
      }
      else
      {
          _pnlCalendar.setTime(Long.parseLong(time));
      }
      _pnlAbsolute.setTime(new Date().getTime());
      _pnlBusiness.setTime("");
      _pnlAdvanced.setTime("");
    }
    else if (_radBusiness.isSelected())
    {
      _pnlBusiness.setTime(time);
      _pnlCalendar.setTime(0L);
      _pnlAbsolute.setTime(new Date().getTime());
      _pnlAdvanced.setTime("");
    }
    else if (_radAdvanced.isSelected())
    {
      _pnlAdvanced.setTime(time);
      _pnlCalendar.setTime(0L);
      _pnlAbsolute.setTime(new Date().getTime());
      _pnlBusiness.setTime("");
    }
  }
  /**
   * Removes the other sub-panels and the holder label, then adds the active panel followed by the
   * holder. The new panel takes this panel's enabled state.
   */
  private void displayTimePanel()
  {
    if (_radAbsolute.isSelected())
    {
      // The absolute branch rebuilds only when its panel is not yet visible; the other branches
      // rebuild on every call.
      if (!_pnlAbsolute.isVisible())
      {
        this.remove(_holderLabel);
        this.remove(_pnlCalendar);
        this.remove(_pnlBusiness);
        this.remove(_pnlAdvanced);
        this.add(_pnlAbsolute);
        this.add(_holderLabel);
        _pnlAbsolute.setVisible(true);
        _pnlAbsolute.setEnabled(this.isEnabled());
      }
    }
    else
    {
      if (_radCalendar.isSelected())
      {
        Log.println(2, "Calendar is selected..");
        this.remove(_holderLabel);
        this.remove(_pnlAbsolute);
        this.remove(_pnlBusiness);
        this.remove(_pnlAdvanced);
        // Only the absolute panel is hidden here; calendar, business and advanced are disabled,
        // and being removed keeps them off screen.
        _pnlAbsolute.setVisible(false);
        _pnlBusiness.setEnabled(false);
        _pnlAdvanced.setEnabled(false);
        this.add(_pnlCalendar);
        this.add(_holderLabel);
        _pnlCalendar.setEnabled(this.isEnabled());
        // Calendar type 0 gets the AFTER header. Any other calendar type gets EVERY and is set to
        // 2.
        if (_pnlCalendar.getType() == 0)
        {
          _pnlCalendar.setHeader(msgCat.getMsg("AFTER_KEY"));
        }
        else
        {
          _pnlCalendar.setHeader(msgCat.getMsg("EVERY_KEY"));
          _pnlCalendar.setType(2);
        }
      }
      if (_radBusiness.isSelected())
      {
        Log.println(2, "Business is selected..");
        this.remove(_holderLabel);
        this.remove(_pnlAbsolute);
        this.remove(_pnlCalendar);
        this.remove(_pnlAdvanced);
        _pnlAbsolute.setVisible(false);
        _pnlCalendar.setEnabled(false);
        _pnlAdvanced.setEnabled(false);
        this.add(_pnlBusiness);
        this.add(_holderLabel);
        _pnlBusiness.setVisible(true);
        _pnlBusiness.setEnabled(this.isEnabled());
        // Business selections are re-initialized each time this panel is shown.
        _pnlBusiness.initializeSelections();
        // Type 4 gets the AFTER header and any other type gets EVERY. The advanced panel below
        // uses the same rule.
        if (_pnlBusiness.getType() == 4)
        {
          _pnlBusiness.setHeader(msgCat.getMsg("AFTER_KEY"));
        }
        else
        {
          _pnlBusiness.setHeader(msgCat.getMsg("EVERY_KEY"));
        }
      }
      if (_radAdvanced.isSelected())
      {
        Log.println(2, "Advanced is selected..");
        this.remove(_holderLabel);
        this.remove(_pnlAbsolute);
        this.remove(_pnlCalendar);
        this.remove(_pnlBusiness);
        _pnlAbsolute.setVisible(false);
        _pnlCalendar.setEnabled(false);
        _pnlBusiness.setEnabled(false);
        this.add(_pnlAdvanced);
        this.add(_holderLabel);
        _pnlAdvanced.setVisible(true);
        _pnlAdvanced.setEnabled(this.isEnabled());
        if (_pnlAdvanced.getType() == 4)
        {
          _pnlAdvanced.setHeader(msgCat.getMsg("AFTER_KEY"));
        }
        else
        {
          _pnlAdvanced.setHeader(msgCat.getMsg("EVERY_KEY"));
        }
      }
    }
    // The child set has changed, so layout is redone and the panel repainted to show the swapped
    // sub-panel.
    invalidate();
    doLayout();
    revalidate();
    repaint();
  }
  /**
   * Hidden panels are included too, so a panel shown later by displayTimePanel can copy this
   * panel's enabled state.
   */
  public void setEnabled(boolean state)
  {
    super.setEnabled(state);
    _radAbsolute.setEnabled(state);
    _radCalendar.setEnabled(state);
    _radBusiness.setEnabled(state);
    _radAdvanced.setEnabled(state);
    _pnlCalendar.setEnabled(state);
    _pnlBusiness.setEnabled(state);
    _pnlAbsolute.setEnabled(state);
    _pnlAdvanced.setEnabled(state);
  }
  // returns 999 when the value is an advanced expression, -1 otherwise
  private int computeValue(String timeValue)
  {
    // "" and "0" give -1 at once. Exactly three ';'-separated tokens give 999 without reading
    // them. Otherwise the first trimmed two characters of each token are matched against the codes
    // below. For example, "RD;x" has two tokens and the first starts "RD", giving 999, while "120"
    // gives "12" and stays -1.
    int value = -1;
    Log.println(2, "Time value = " + timeValue);
    if (!timeValue.equals("") && !timeValue.equals("0"))
    {
      StringTokenizer str_token = new StringTokenizer(timeValue, ";");
      if (str_token.countTokens() == 3)
      {
        value = 999;
        return value;
      }
      while (str_token.hasMoreTokens())
      {
        String token = str_token.nextToken();
        // Math.min lets one-character tokens be checked without a StringIndexOutOfBoundsException.
        String expr = token.substring(0, Math.min(2, token.length())).trim();
        if (expr.equals("RD") || expr.equals("WD") || expr.equals("WN") ||
            expr.equals("RM") || expr.equals("DM") || expr.equals("BM") ||
            expr.equals("DY") || expr.equals("BY") || expr.equals("UC"))
        {
          value = 999;
          break;
        }
      }
    }
    return value;
  }

    /**
     * The flag is pushed to the business, calendar and advanced panels; the absolute panel is not
     * told.
     */
    void setPeriodicVisible(boolean b){
        periodicVisible = b;
        _pnlBusiness.setPeriodicVisible(periodicVisible);
        _pnlCalendar.setPeriodicVisible(periodicVisible);
        _pnlAdvanced.setPeriodicVisible(periodicVisible);
    }

    boolean isPeriodicVisible(){
        return periodicVisible;
    }
    /**
     * True until setPeriodicVisible changes it.
     */
    private boolean periodicVisible = true;

  /**
   * The group makes the radios mutually exclusive, so at most one of the isSelected checks holds.
   */
  private ButtonGroup      _grpType;

  private JRadioButton    _radAbsolute;
  private JRadioButton    _radCalendar;
  private JRadioButton    _radBusiness;
  private JRadioButton    _radAdvanced;
  private JButton         _btnDataItem;

  private CalendarTimePanel      _pnlCalendar;
  private BusinessTimePanel      _pnlBusiness;
  private AbsoluteTimePanel      _pnlAbsolute;
  private AdvancedTimePanel      _pnlAdvanced;

  /**
   * A blank label kept as the last child; in the grid layout it fills the third row.
   */
  private JLabel _holderLabel = new JLabel(" ");

  /**
   * Every label and header text is looked up by key through this catalog.
   */
  private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

  /**
   * Builds the radio row for the non-"W" layout, creating the group and the four radios and adding
   * them left to right.
   */
  private JPanel getTopPanel()
  {
    JPanel top_panel = new JPanel(new FlowLayout());

    _grpType = new ButtonGroup();
    _radAbsolute = new JRadioButton(msgCat.getMsg("ABSOLUTE_KEY"));
    _radAbsolute.addActionListener(this);
    _grpType.add(_radAbsolute);
    _radCalendar = new JRadioButton(msgCat.getMsg("CALENDAR_KEY"));
    _radCalendar.addActionListener(this);
    _grpType.add(_radCalendar);
    _radBusiness = new JRadioButton(msgCat.getMsg("BUSINESS_KEY"));
    _radBusiness.addActionListener(this);
    _grpType.add(_radBusiness);
    _radAdvanced = new JRadioButton(msgCat.getMsg("ADVANCED_KEY"));
    _radAdvanced.addActionListener(this);
    _grpType.add(_radAdvanced);
    top_panel.add(_radAbsolute);
    top_panel.add(_radCalendar);
    top_panel.add(_radBusiness);
    top_panel.add(_radAdvanced);
    return top_panel;
  }
}
