/*
 * Edits a business-time timer as one row: a periodic check box, a header, a days field, a time
 * field and a combo choosing what the time is relative to. getTime encodes the fields as
 * semicolon-ended tokens such as BD(10);OT(10:00:00); and setTime parses that form back into both
 * text fields and the combo. The combo holds localized labels for the four keys BT, OT, CT and AT,
 * so both directions translate between labels and two-letter codes by comparing against msgCat.
 * The check box maps to type codes 3 and 4, and a click on it switches the header message.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BusinessTimePanel extends PanelEx implements ActionListener
{

    /**
     * Constructor for BusinessTimePanel.
     */
    public BusinessTimePanel()
    {
        super();
        // GridBag columns 0 to 7 in one row: box, header (spanning 1 and 2), days, days label,
        // time label, time and combo. Only the time field has weightx 1.
        setLayout(new GridBagLayout());

        _periodic = new JCheckBox(msgCat.getMsg("PERIODIC_KEY"));
        add(_periodic, 
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 7), 0, 0));
        _periodic.addActionListener(this);

        _lblHeader = new JLabel();
        _lblHeader.setHorizontalAlignment(JLabel.RIGHT);
        add(_lblHeader,
              new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 15, 0));
        
        _txtDays = new JTextField(50);
        add(_txtDays,
              new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 50, 0));
        _txtDays.setHorizontalAlignment(JTextField.RIGHT);
        
        _lblDays = new JLabel(msgCat.getMsg("DAYS_KEY"),JLabel.LEFT);
        add(_lblDays,
        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));

        _lblTime = new JLabel(msgCat.getMsg("TIME_KEY"),JLabel.RIGHT);
        add(_lblTime,
        		new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));


        _txtTime = new JTextField(8);

        add(_txtTime,
        		new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 30, 0));
        _txtTime.setHorizontalAlignment(JTextField.RIGHT); 
        
        Vector items = new Vector(); // business time
        items.addElement(msgCat.getMsg(BT)); //biz relative
        items.addElement(msgCat.getMsg(OT)); //biz open
        items.addElement(msgCat.getMsg(CT)); //biz close
        items.addElement(msgCat.getMsg(AT)); // absolute
        _relativeTo = new JComboBox(items);
        // Selection goes by the localized label, since the combo holds label strings rather than
        // codes.
        _relativeTo.setSelectedItem(msgCat.getMsg(BT)); //set default to Business relative
	        
	        add(_relativeTo,
              new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 4, 0));
        
    }
    
    
    public void setHeader(String header)
    {
        _lblHeader.setText(header);
    }

    public String getTime()
    {
    	StringBuffer expression = new StringBuffer();
    	String expr="";        
        try
        {
        	String days = _txtDays.getText();
            String time = _txtTime.getText();
            // Days of "" or "0" add no BD token; any other text, numeric or not, is copied in as
            // typed.
            if(days.length()> 0 && (! days.equals("0")))
            {
            		expression.append("BD").append("(").append(days).append(");"); //BD(10);
            }

            // BT/OT/CT/AT(10:00:00);
            if(time.length() > 0)
            {
            	// Maps the label back to its code; a selection matching none of the four labels is
            	// written out as the label text itself. Example: days "10", time "10:00:00" and
            	// the open label selected give BD(10);OT(10:00:00);.
            	expr = (String)_relativeTo.getSelectedItem();
            	if(expr.equals(msgCat.getMsg(BT)))
            		expr="BT";
            	else if(expr.equals(msgCat.getMsg(CT)))
            		expr="CT";
            	else if(expr.equals(msgCat.getMsg(OT)))
            		expr="OT";
            	else if(expr.equals(msgCat.getMsg(AT)))
            		expr="AT";
            	expression.append(expr).append("("); //CT(
            	
            	expression.append(time);
            	expression.append(");");//CT(10:10:00);
            }
        }	
        catch(NumberFormatException e)
        {
        }
        // With days empty or "0" and time empty, the result is the empty string.
        return expression.toString();
    }
    
    public void setTime(String time)
    {
    	// A null input leaves these defaults, so the fields show 0 and 00:00:00.
    	String days = "0"; //default days to 0   	
	   	String timeValue  = "00:00:00";	//default time to 00:00:00.

	if(time != null)
    {
        StringTokenizer strToken = new StringTokenizer(time,";");
        while(strToken.hasMoreTokens())
        {
	        String token = strToken.nextToken();
	    
	        // A token shorter than four characters holds no code and value, so it is skipped.
	        if (token.length() < 4) continue;
	        // Each token is read as a two-letter code, one separator character at index 2, then
	        // the value up to the last character, which is dropped. Example: "BD(2)" gives code BD
	        // and value "2"; "CT(17:00:00)" gives CT and "17:00:00".
	        String expr = token.substring(0,2).trim();
            String value = token.substring(3, token.length()-1).trim();
            // Unknown codes are ignored. When several time codes appear, the last one sets both
            // the time and the combo; with no time code, the combo keeps its current selection.
            if(expr.equals("BD"))
            {
            	days=value;
            }
            else if(expr.equals("BT"))
            {
            	timeValue = value;
            	_relativeTo.setSelectedItem(msgCat.getMsg(BT));
            }
            else if(expr.equals("OT"))
            {
            	timeValue = value;
            	_relativeTo.setSelectedItem(msgCat.getMsg(OT));
            }
            else if(expr.equals("CT"))
            {
            	timeValue = value;
            	_relativeTo.setSelectedItem(msgCat.getMsg(CT));
            }
            else if(expr.equals("AT"))
            {
            	timeValue = value;
            	_relativeTo.setSelectedItem(msgCat.getMsg(AT));
            }
         }
        }
		// Both fields are overwritten on every call, so earlier content is lost even when the
		// input has no BD or time token.
		_txtDays.setText(days);
		_txtTime.setText(timeValue);
		
    }
    
    public void initializeSelections()
    {
    	// Resets only the combo to the business-relative label; the text fields and the check box
    	// are not touched.
    	_relativeTo.setSelectedItem(msgCat.getMsg(BT));
    }
   
    public void setEnabled(boolean state)
    {
        // The panel's own enabled state does not reach its children in Swing, so each direct
        // child, the combo included, is switched here.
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
        // Only 3 and 4 change anything; setSelected fires no ActionEvent, so the header keeps its
        // old text.
        switch (type) {
	        //periodic
	        case 3 :
	            _periodic.setSelected(true);
	            _type = 3;
	            break;

	        case 4 : 
	            _periodic.setSelected(false);
	            _type = 4;
	            break;
	        
	        default :
	            break;
        }
    }

    public int getType()
    {
        // _type follows the box at the time of the call, not the last setType.
        if(_periodic.isSelected())
        {
            _type = 3;
        }
        else
        {
            _type = 4;
        }
        Log.println(2, "Type :" + _type);
        return _type;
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
    private JLabel _lblHeader;
    private JLabel _lblDays;
    private JLabel _lblTime;

    private JTextField _txtDays;
    private JTextField _txtTime;
    
    private JCheckBox _periodic;
    private int _type;
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private JComboBox _relativeTo;
    
    /**
     * Message keys whose localized text fills the combo; the two-letter codes in getTime and
     * setTime match these constant names.
     */
    private static final String BT = "BIZ_REL_KEY"; //biz relative
    private static final String OT = "BIZ_OPEN_KEY"; //biz open
	private static final String CT = "BIZ_CLOSE_KEY"; //biz close
	private static final String AT = "BIZ_ABS_KEY"; // absolute
    
	// Always hides the periodic check box, whatever the argument.
	void setPeriodicVisible(boolean b) {
		_periodic.setVisible(false);		
	}

	boolean isPeriodicVisible()
	{
		return _periodic.isVisible();
	}
}
