/*
 * Shows a three-row grid of labelled text fields for a start and an end date-time, and turns each
 * set into epoch milliseconds. The constructor builds the grid and attaches a range validator to
 * every field. getStartDate and getEndDate each read only their own five fields and work the same
 * way: a blank hour or minute counts as zero, and a blank year, month or day gives 0. Otherwise
 * they build a GregorianCalendar in the default time zone and return its time.
 */
package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextFieldValidator;

import java.awt.GridLayout;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A DateRangePanel contains 10 text boxes, a start year, month, day, hr,
 * and min and an end year, month, day, hr, min.
 */
public class DateRangePanel extends PanelEx {
	private JLabel m_lblYear;
	private JLabel m_lblMonth;
	private JLabel m_lblDay;
	private JLabel m_lblHour;
	private JLabel m_lblMinute;
	/**
	 * Read only by getStartDate; the matching m_txtEnd fields are read only by getEndDate.
	 */
	private JTextField m_txtStartYear;
	private JTextField m_txtStartMonth;
	private JTextField m_txtStartDay;
	private JTextField m_txtStartHour;
	private JTextField m_txtStartMinute;
	private JTextField m_txtEndYear;
	private JTextField m_txtEndMonth;
	private JTextField m_txtEndDay;
	private JTextField m_txtEndHour;
	private JTextField m_txtEndMinute;

	public DateRangePanel() {
		super();
		// GridLayout fills cells left to right, row by row, so the add order below decides
		// placement: a header row, then the Start row, then the End row, six cells each, with
		// 13-pixel gaps.
		setLayout(new GridLayout(3, 6, 13, 13));
		// An empty first cell keeps each header label above its column of fields.
		add(new JLabel(""));
		m_lblYear = new JLabel("Year");
		add(m_lblYear);
		m_lblMonth = new JLabel("Month");
		add(m_lblMonth);
		m_lblDay = new JLabel("Day");
		add(m_lblDay);
		m_lblHour = new JLabel("Hour");
		add(m_lblHour);
		m_lblMinute = new JLabel("Minute");
		add(m_lblMinute);
		JLabel lblStart = new JLabel("Start:", SwingConstants.CENTER);
		add(lblStart);
		// the validators attach themselves to the text fields
		m_txtStartYear = new JTextField();
		// Bounds match the calendar units: months 1-12, days 1-31, hours 0-23, minutes 0-59.
		new TextFieldValidator(m_txtStartYear, 0, 100000);
		add(m_txtStartYear);
		m_txtStartMonth = new JTextField();
		new TextFieldValidator(m_txtStartMonth, 1, 12);
		add(m_txtStartMonth);
		m_txtStartDay = new JTextField();
		new TextFieldValidator(m_txtStartDay, 1, 31);
		add(m_txtStartDay);
		m_txtStartHour = new JTextField();
		new TextFieldValidator(m_txtStartHour, 0, 23);
		add(m_txtStartHour);
		m_txtStartMinute = new JTextField();
		new TextFieldValidator(m_txtStartMinute, 0, 59);
		add(m_txtStartMinute);
		JLabel lblEnd = new JLabel("End:", SwingConstants.CENTER);
		add(lblEnd);
		m_txtEndYear = new JTextField();
		new TextFieldValidator(m_txtEndYear, 0, 100000);
		add(m_txtEndYear);
		m_txtEndMonth = new JTextField();
		new TextFieldValidator(m_txtEndMonth, 1, 12);
		add(m_txtEndMonth);
		m_txtEndDay = new JTextField();
		new TextFieldValidator(m_txtEndDay, 1, 31);
		add(m_txtEndDay);
		m_txtEndHour = new JTextField();
		new TextFieldValidator(m_txtEndHour, 0, 23);
		add(m_txtEndHour);
		m_txtEndMinute = new JTextField();
		new TextFieldValidator(m_txtEndMinute, 0, 59);
		add(m_txtEndMinute);
	}
	/**
	 * Gets the end date entered by the user.
	 * @return  long value which can instantiate a java.util.Date
	 */
	public long getEndDate() {
		String strHr = m_txtEndHour.getText();
		String strMin = m_txtEndMinute.getText();
		int nLenEndYr = m_txtEndYear.getText().length();
		int nLenEndMon = m_txtEndMonth.getText().length();
		int nLenEndDay = m_txtEndDay.getText().length();
		int nLenStartHr = strHr.length();
		int nLenStartMin = strMin.length();
		// A blank hour or minute becomes 0, so a date with no time entered means midnight.
		if (nLenStartHr == 0)
			strHr = "0";
		if (nLenStartMin == 0)
			strMin = "0";
		// If any of year, month or day is blank, the date counts as not entered.
		if (nLenEndYr == 0 || nLenEndMon == 0 || nLenEndDay == 0 ){
			return 0;    // incomplete date: the epoch
		}
		// Calendar months are zero-based, so the typed 1 becomes 0 (January). The calendar is
		// lenient, so month 4 and day 31 rolls over to the first day of month 5. Text that is not
		// a number makes parseInt throw NumberFormatException.
		GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(m_txtEndYear.getText()),
										Integer.parseInt(m_txtEndMonth.getText()) - 1,
										Integer.parseInt(m_txtEndDay.getText()),
										Integer.parseInt(strHr),
										Integer.parseInt(strMin));
		return gc.getTime().getTime(); // millis from epoch
	}
	/**
	 * Gets the start date entered by the user
	 * @return  long value which can instantiate a java.util.Date
	 */
	public long getStartDate() {
		String strHr = m_txtStartHour.getText();
		String strMin = m_txtStartMinute.getText();
		int nLenStartYr = m_txtStartYear.getText().length();
		int nLenStartMon = m_txtStartMonth.getText().length();
		int nLenStartDay = m_txtStartDay.getText().length();
		int nLenStartHr = strHr.length();
		int nLenStartMin = strMin.length();
		if (nLenStartHr == 0)
			strHr = "0";
		if (nLenStartMin == 0)
			strMin = "0";
		// Same check as in getEndDate, applied to the start fields.
		if (nLenStartYr == 0 || nLenStartMon == 0 || nLenStartDay == 0 ){
			return 0;    // incomplete date: the epoch
		}
		GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(m_txtStartYear.getText()),
										Integer.parseInt(m_txtStartMonth.getText()) - 1,
										Integer.parseInt(m_txtStartDay.getText()),
										Integer.parseInt(strHr),
										Integer.parseInt(strMin));
		return gc.getTime().getTime(); // millis from epoch
	}
}
