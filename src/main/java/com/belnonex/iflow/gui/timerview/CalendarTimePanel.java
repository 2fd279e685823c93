/*
 * Edits a calendar timer as a days field and an h:m:s time field, and converts between them and a
 * duration in milliseconds. getTime parses both texts, with the private setTime(String) filling
 * the hours, minutes and seconds fields, and then sums the parts. setTime(long) splits a duration
 * into days and those same fields and shows them. The three fields are state shared by both
 * directions. The check box maps to type codes 0 (after) and 2 (periodic), and a click on it
 * switches the header between the AFTER_KEY and EVERY_KEY messages.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextFieldValidator;
import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CalendarTimePanel extends PanelEx implements ActionListener
{

    /**
     * Constructor for CalendarTimePanel.
     */
    public CalendarTimePanel()
    {
        super();
        // One row, so GridLayout adds a column per component and gives each component a cell of
        // equal width.
        setLayout(new GridLayout(1, 2, 2, 0));
        _periodic = new JCheckBox(msgCat.getMsg("PERIODIC_KEY"));
        add(_periodic);
        _periodic.addActionListener(this);
        _lblHeader = new JLabel();
        _lblHeader.setHorizontalAlignment(JLabel.RIGHT);
        add(_lblHeader);
        _txtDays = new JTextField(5);
        new TextFieldValidator(_txtDays, 0, 365);
        add(_txtDays);
        _txtDays.setHorizontalAlignment(JTextField.RIGHT);
        _lblDays = new JLabel(msgCat.getMsg("DAYS_KEY"),JLabel.LEFT);
        add(_lblDays);
        _lblTime = new JLabel(msgCat.getMsg("TIME_KEY"),JLabel.RIGHT);
        add(_lblTime);
        _txtTime = new JTextField();
        add(_txtTime);
        _txtTime.setHorizontalAlignment(JTextField.RIGHT);

        JLabel lbl = new JLabel("         ");
        add(lbl);
        add(lbl);
        add(lbl);
        
    }
    
    public void setHeader(String header)
    {
        _lblHeader.setText(header);
    }

    /**
     * Example: days "1" and time "02:30:15" give (1*24+2)*3600000 + 30*60000 + 15*1000 =
     * 95,415,000. Empty days count as 0. If the days text does not parse, days is 0 and the time
     * text is not read; the parts of a time that does not parse count as 0 from the bad one on.
     */
    public long getTime()
    {
        long days = 0;
        try
        {
            //calculate No. of milliseconds and return that
            days = _txtDays.getText().length() == 0 ? 0 : Long.parseLong(_txtDays.getText());
            String time = _txtTime.getText();
            setTime(time);
        }
        catch(NumberFormatException e)
        {
        }
        return (days * 24 + hours) * 60 * 60 * 1000 + minutes * 60 * 1000 + seconds * 1000;
    }
    
    public void setTime(long time)
    {
		Log.println(2, "setTime() :" + time);
		// Example: 95,415,000 ms gives days 1 with 9,015,000 left, hours 2 with 1,815,000 left,
		// minutes 30 with 15,000 left and seconds 15, shown as "1" and "02:30:15".
		long days    = time / (24 * 60 * 60 * 1000);
        long remains = time % (24 * 60 * 60 * 1000);
		hours = remains / (60 * 60 * 1000); 
		remains = remains % (60 * 60 * 1000);
		minutes = remains / (60 * 1000);
		remains = remains % (60 * 1000);
		seconds = remains / 1000;
				
		if ( days == 0 ) 
		{
			_txtDays.setText(Long.toString(days));
		}
		else
		{
			_txtDays.setText(Long.toString(days));
		}

		String str = "";
		// Each part below 10 gets one leading zero; for a non-negative time, hours never reach 24
		// because whole days were taken out first.
		str = ((hours < 10 ) ? "0" : "") + hours + ":" + ((minutes < 10) ? "0" : "") + minutes + ":" + ((seconds < 10) ? "0" : "") + seconds	;
		Log.println(2, "Time :" + str);
		_txtTime.setText(str);
    }

    public void setEnabled(boolean state)
    {
        super.setEnabled(state);
        Component[] comps = getComponents();
        int len = comps.length;
        Component comp = null;
        for(int i = 0 ; i < len ; i++)
        {
            comp = comps[i];
            comp.setEnabled(state);
        }
    }
    
    public void setType(int type)
    {
        // Only 0 and 2 change anything; setSelected fires no ActionEvent, so the header is not
        // updated here.
        switch (type) {

	        //after
	        case 0 : 
	            _periodic.setSelected(false);
	            _type = 0;
	            break;
	            
	        //periodic
	        case 2 :
	            _periodic.setSelected(true);
	            _type = 2;
	            break;
        
	        default :
	            break;
        }
    }

    public int getType()
    {
        // Recomputed from the box on each call, so a click by the user overrides the last setType.
        if(_periodic.isSelected())
        {
            _type = 2;
        }
        else
        {
            _type = 0;
        }
        Log.println(2, "Type :" + _type);
        return _type;
    }

    /**
     * Accepts "h", "h:m" or "h:m:s"; parts not given count as 0. Non-numeric text
     * throws NumberFormatException, which getTime catches.
     */
    private void setTime(String timeValue)
    {

    	int strIndex = timeValue.indexOf(":");
		// When there is no colon, the search starts at 0 and finds none either, so nxtIndex is -1
		// whenever strIndex is.
		int nxtIndex = timeValue.indexOf(":", strIndex+1);
		int length = timeValue.length();
		hours = 0;
		minutes = 0;
		seconds = 0;

		if(strIndex != -1)
		{
			if(nxtIndex != -1)
			{
				
			hours = Integer.parseInt(timeValue.substring(0,strIndex));
			minutes = Integer.parseInt(timeValue.substring(strIndex+1,nxtIndex));
			// Everything after the second colon is read as seconds, so a third colon makes that
			// parse fail.
			seconds = Integer.parseInt(timeValue.substring(nxtIndex+1,timeValue.length()));
			}
			else
			{
				hours = Integer.parseInt(timeValue.substring(0,strIndex));
				minutes = Integer.parseInt(timeValue.substring(strIndex+1,length));
			}
		}
		else
			hours = Integer.parseInt(timeValue);
    }

    
    public void actionPerformed(ActionEvent event)
    {
        event.getSource();
        if(_periodic.isSelected() == true) 
        {
           setHeader(msgCat.getMsg("EVERY_KEY"));
        }  
        else
        {
           setHeader(msgCat.getMsg("AFTER_KEY"));
        }
    }
    
    /**
     * Time parts as last parsed or split; getTime reads them after setTime(String) fills them.
     */
    private long hours = 0;
    private long minutes = 0;
	private long seconds = 0;
    
    private JLabel _lblHeader;
    private JLabel _lblDays;
    private JLabel _lblTime;
    private JTextField _txtDays;
    private JTextField _txtTime;
    private JCheckBox _periodic;
    private int _type;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	

	// Always hides the periodic check box, whatever the argument.
	void setPeriodicVisible(boolean b) {
		_periodic.setVisible(false);		
	}

	boolean isPeriodicVisible()
	{
		return _periodic.isVisible();
	}
}
