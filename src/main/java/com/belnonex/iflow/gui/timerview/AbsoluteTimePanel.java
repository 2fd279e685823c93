/*
 * Edits one instant as separate year, month and day fields plus a free-form colon-separated time
 * field, all in a single row. setTime(long) splits a millisecond timestamp into the four fields,
 * and getTime() reads them back through a Calendar in the default time zone. The private string
 * parser fills the hours, minutes and seconds fields, which getTime reads right after calling it.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextFieldValidator;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;


/** 
 * Create GUI for the AbsoluteTimePanel.<br>
 */
public class AbsoluteTimePanel extends PanelEx {

  private JLabel _lblYear;
  private JLabel _lblMonth;
  private JLabel _lblDay;
  private JLabel _lblTime;

  private JTextField _txtYear;
  private JTextField _txtMonth;
  private JTextField _txtDay;
  private JTextField _txtTime;


  /** Constructor.<br> */
  public AbsoluteTimePanel() {

    // When the row count is non-zero, GridLayout ignores the column argument and makes one column
    // per component, so the eight labels and fields below share one row with 5-pixel gaps.
    setLayout(new GridLayout(1, 12, 5, 0));

    // msgCat is assigned by a field initializer, which runs before this constructor body, so it is
    // ready here even though it is declared last.
    _lblYear = new JLabel(msgCat.getMsg("YEAR_KEY"), SwingConstants.RIGHT);
    add(_lblYear);
    _txtYear = new JTextField();
    // Each numeric field gets a TextFieldValidator with its bounds: year 0 to 100000, month 1 to
    // 12, day 1 to 31. The time field gets none because it holds colon-separated text.
    new TextFieldValidator(_txtYear, 0, 100000); 
    _txtYear.setHorizontalAlignment(SwingConstants.RIGHT);
    add(_txtYear);

    _lblMonth = new JLabel(msgCat.getMsg("MONTH_KEY"), SwingConstants.RIGHT);
    add(_lblMonth);
    _txtMonth = new JTextField();
    new TextFieldValidator(_txtMonth, 1, 12); 
    _txtMonth.setHorizontalAlignment(SwingConstants.RIGHT);
    add(_txtMonth);

    _lblDay = new JLabel(msgCat.getMsg("DAY_KEY"), SwingConstants.RIGHT);
    add(_lblDay);
    _txtDay = new JTextField();
    new TextFieldValidator(_txtDay, 1, 31); 
    _txtDay.setHorizontalAlignment(SwingConstants.RIGHT);
    add(_txtDay);

    _lblTime = new JLabel(msgCat.getMsg("TIME_KEY"), SwingConstants.RIGHT);
    add(_lblTime);
    _txtTime = new JTextField(10);
    _txtTime.setHorizontalAlignment(SwingConstants.LEFT);
    add(_txtTime);
  }


  /** Get time value.<br> 
   *  @return long type time vlaue. 
   */
  public long getTime() {

    // Starts from the current moment, so any calendar field not set below keeps that moment's
    // value.
    Calendar calendar = Calendar.getInstance();

    // Each field must hold an integer, or Integer.parseInt throws NumberFormatException to the
    // caller.
    calendar.set(Calendar.YEAR,  Integer.parseInt(_txtYear.getText()));
    // Calendar months are zero-based, so the text "3" becomes Calendar.MONTH 2, which is March.
    calendar.set(Calendar.MONTH,  Integer.parseInt(_txtMonth.getText()) - 1);
    calendar.set(Calendar.DATE,  Integer.parseInt(_txtDay.getText()));

    String str = _txtTime.getText();

    // Must run before the three calls below, because it fills the hours, minutes and seconds
    // fields they read.
    setTime(str);

    calendar.set(Calendar.HOUR_OF_DAY, hours);
    calendar.set(Calendar.MINUTE, minutes);
    calendar.set(Calendar.SECOND, seconds);

    return calendar.getTime().getTime();
  }


  /** Set time value.<br> 
   *  @param time -- long type time vlaue.
   */
  public void setTime(long time) {

    Calendar calendar = Calendar.getInstance();

    calendar.setTime(new Date(time)); 
    _txtYear.setText(Integer.toString(calendar.get(Calendar.YEAR)));
    _txtMonth.setText(Integer.toString(calendar.get(Calendar.MONTH) + 1));
    _txtDay.setText(Integer.toString(calendar.get(Calendar.DATE)));

    // The parts are not zero-padded, so 9:05:03 is shown as "9:5:3", which the parser reads back
    // to the same values.
    String totTime =  calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);

    _txtTime.setText(totTime);

    return;
  }


  /** Enable or disable components.<br> */
  public void setEnabled(boolean state) {

    super.setEnabled(state);

    // The children are disabled one by one because disabling the container does not change them.
    Component[] comps = getComponents();
    int length = comps.length;
    Component comp = null;

    for (int i=0; i<length; i++) {
      comp = comps[i];
      comp.setEnabled(state);
    }
  }


  // parse hours, minutes and seconds from the time text
  private void setTime(String timeValue) {

    // For "14:30:15", strIndex is 2 and nxtIndex is 5, giving 14, 30 and 15. For "14:30", nxtIndex
    // is -1, so seconds stays 0. "14" has no colon and sets only hours.
    int strIndex = timeValue.indexOf(":");
    int nxtIndex = timeValue.indexOf(":", strIndex + 1);
    int length = timeValue.length();
    // These are reset first so that a shorter value keeps no minutes or seconds from an earlier
    // parse.
    minutes = 0;
    seconds = 0;

    if (strIndex != -1) {

      if (nxtIndex != -1) {
	hours = Integer.parseInt(timeValue.substring(0, strIndex));
	minutes = Integer.parseInt(timeValue.substring(strIndex + 1, nxtIndex));
	seconds = Integer.parseInt(timeValue.substring(nxtIndex + 1, timeValue.length()));

      } else {
	hours = Integer.parseInt(timeValue.substring(0, strIndex));
	minutes = Integer.parseInt(timeValue.substring(strIndex + 1, length));
      }
    }
    else  hours = Integer.parseInt(timeValue);
  }


  // hours of time value
  private int hours = 0;

  // minutes of time value
  private int minutes = 0;

  // seconds of time value
  private int seconds = 0;

  // create message catalog instance
  private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
}
