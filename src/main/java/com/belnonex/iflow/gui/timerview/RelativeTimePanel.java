package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextFieldValidator;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

  /**
   * An assist class for displaying and getting relative date and time information.
   */
  public class RelativeTimePanel extends PanelEx {
    /**
     * Constructor
     */
    public RelativeTimePanel() {
      // One row of nine cells, 2 px apart: the header, then a field and its unit label for days,
      // hours, minutes and seconds. The order of the add calls sets the left-to-right order.
      setLayout(new GridLayout(1, 9, 2, 0));

      // add the header
      _lblHeader = new JLabel();
      _lblHeader.setHorizontalAlignment(SwingConstants.RIGHT);
      add(_lblHeader);

      // add the day fields
      _txtDays = new JTextField();
      // Days accept 0 to 36500. Hours, minutes and seconds are bounded below to 0-23, 0-59 and
      // 0-59, the same ranges setTime produces.
      new TextFieldValidator(_txtDays, 0, 36500);
      add(_txtDays);
      _txtDays.setHorizontalAlignment(SwingConstants.RIGHT);
      _lblDays = new JLabel(msgCat.getMsg("DAYS_KEY"), SwingConstants.LEFT);
      add(_lblDays);

      // add the hours fields
      _txtHours = new JTextField();
      new TextFieldValidator(_txtHours, 0, 23);
      add(_txtHours);
      _txtHours.setHorizontalAlignment(SwingConstants.RIGHT);
      _lblHours = new JLabel(msgCat.getMsg("HOURS_KEY"), SwingConstants.LEFT);
      add(_lblHours);

      // add the minutes fields
      _txtMinutes = new JTextField();
      new TextFieldValidator(_txtMinutes, 0, 59);
      add(_txtMinutes);
      _txtMinutes.setHorizontalAlignment(SwingConstants.RIGHT);
      _lblMinutes = new JLabel(msgCat.getMsg("MINUTES_KEY"), SwingConstants.LEFT);
      add(_lblMinutes);

      // add the seconds fields
      _txtSeconds = new JTextField();
      new TextFieldValidator(_txtSeconds, 0, 59);
      add(_txtSeconds);
      _txtSeconds.setHorizontalAlignment(SwingConstants.RIGHT);
      _lblSeconds = new JLabel(msgCat.getMsg("SECONDS_KEY"), SwingConstants.LEFT);
      add(_lblSeconds);
    }

    /**
     * Set the header text (before the day, hour, minutes, and seconds).
     *
     * @param header    the header to display.
     */
    public void setHeader(String header) {
      _lblHeader.setText(header);
    }

    /**
     * Get the relative time entered by the user.
     *
     * @return  the relative time (in milliseconds) entered by the user.
     */
    public long getTime() {
      // Each unit starts at 0. A field that is not a number counts as 0, while the other fields
      // keep their parsed values.
      // Example: days "2" and hours "" give 172800000.
      long days    = 0;
      long hours   = 0;
      long minutes = 0;
      long seconds = 0;
      days    = parseField(_txtDays);
      hours   = parseField(_txtHours);
      minutes = parseField(_txtMinutes);
      seconds = parseField(_txtSeconds);
      // Example: 1 day, 1 hour, 1 minute and 1 second give ((((24+1)*60+1)*60)+1)*1000 = 90061000
      // ms.
      return ((((days * 24 + hours) * 60 + minutes) * 60) + seconds) * 1000;
    }

    /**
     * Parse one field, counting a field without a number as 0.
     */
    private static long parseField(JTextField field) {
      try {
        return Long.parseLong(field.getText());
      } catch (NumberFormatException e) { /* the field doesn't have a number in it */ }
      return 0;
    }

    /**
     * Set the relative time to display to the user.
     *
     * @param time    the relative time to display to the user in milliseconds.
     */
    public void setTime(long time) {
      // get the number of days
      long days = time / 86400000;
      // There are 86,400,000 ms in a day. Example: 90061000 splits into 1 day, 1 hour, 1 minute
      // and 1 second. Long division truncates toward zero, so a negative time gives zero or
      // negative parts.
      long remains = time % 86400000;

      // get the number of hours
      long hours = remains / 3600000; // 3,600,000 ms in an hour
      remains = remains % 3600000;    // get the number of milliseconds remaining after getting the number of hours

      // get the number of minutes
      long minutes = remains / 60000; // 60,000 ms in a minute
      remains = remains % 60000;      // get the number of milliseconds remaining after getting the number of minutes

      // get the number of seconds
      long seconds = remains / 1000;  // 1000 ms in a second

      // set the values into the text fields
      _txtDays.setText(Long.toString(days));
      // Any milliseconds below a whole second are dropped. getTime on these fields can therefore
      // return up to 999 ms less than the value that was set.
      _txtHours.setText(Long.toString(hours));
      _txtMinutes.setText(Long.toString(minutes));
      _txtSeconds.setText(Long.toString(seconds));
    }

    /**
     * Set the enabled state of this object and all its children.
     *
     * @param enabled   <b><code>true</code></b> if enabled; otherwise,
     *                  <b><code>false</code></b>.
     */
    public void setEnabled(boolean enabled) {
      // In Swing, disabling a container does not disable its children, so the header, fields and
      // labels are each switched as well.
      super.setEnabled(enabled);
      Component[] comps = getComponents();
      int length = comps.length;
      Component comp = null;
      for (int i = 0; i < length; ++i) {
        comp = comps[i];
        comp.setEnabled(enabled);
      }
    }

    /** the header */
    private JLabel _lblHeader;
    /** the day label */
    private JLabel _lblDays;
    /** the hour label */
    private JLabel _lblHours;
    /** the minute label */
    private JLabel _lblMinutes;
    /** the second label */
    private JLabel _lblSeconds;
    /** the day text field */
    private JTextField _txtDays;
    /** the hour text field */
    private JTextField _txtHours;
    /** the minute text field */
    private JTextField _txtMinutes;
    /** the second text field */
    private JTextField _txtSeconds;

    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
  }
