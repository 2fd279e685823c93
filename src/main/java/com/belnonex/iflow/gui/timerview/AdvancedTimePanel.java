/*
 * Builds one row holding a periodic check box, a header label, an expression label and a text
 * field where the timer expression is typed as free text. getTime and setTime pass that text
 * through unchanged. setType and getType map the check box to the codes 3 (checked, marked
 * periodic) and 4 (unchecked). When the user toggles the box, the header is relabelled with the
 * EVERY_KEY or AFTER_KEY message; until then the header stays empty.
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class AdvancedTimePanel extends PanelEx implements ActionListener
{

    /**
     * Constructor for AdvancedTimePanel.
     */
    public AdvancedTimePanel()
    {
        super();
        // GridBag columns: check box in 0, header spanning 1 and 2, expression label in 4 and text
        // field in 5, with column 3 left empty. Only the text field has weightx 1, so it alone
        // takes extra width.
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
              GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 3, 3, 5), 15, 0));
        
        _lblExpr = new JLabel(msgCat.getMsg("SET_EXPR_KEY"),JLabel.RIGHT);
        add(_lblExpr,
            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 3, 3, 0), 0, 0));

        _txtTime = new JTextField();
        add(_txtTime ,
            new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 30, 0));
        _txtTime.setHorizontalAlignment(JTextField.LEFT);
    }
    
    
    public void setHeader(String header)
    {
        _lblHeader.setText(header);
    }

    public String getTime()
    {        
    	String expr="";
        try
        {
            expr = _txtTime.getText();
            // Writes the typed text back through setTime, which also logs it; the value returned
            // is the text exactly as typed.
            setTime(expr);
        }
        catch(NumberFormatException e)
        {
        }
        return expr;
    }

    public void setTime(String time)
    {
    	Log.println(2, "setTime() :" + time);
		_txtTime.setText(time);
    }

    public void setEnabled(boolean state)
    {
        // JPanel.setEnabled does not reach child components, so each direct child is switched as
        // well.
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
        // Codes other than 3 and 4 leave both the box and _type untouched. setSelected fires no
        // ActionEvent, so the header text is not updated here.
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
        // _type is recomputed from the box, so a click by the user after setType wins over the
        // value set there.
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
    private JLabel _lblExpr;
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
