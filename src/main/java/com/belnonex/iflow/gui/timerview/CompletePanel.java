/*
 * Shows a combo box for picking which outgoing arrow name of a workflow node is the timer choice,
 * laid out with absolute bounds. In edit mode, populateChoices lists "(none)" plus the names of
 * the node's outgoing arrows and preselects the stored choice, and getChoice reads the selection
 * back. Outside edit mode, the stored choice is shown as a single disabled entry and returned as
 * is.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CompletePanel extends PanelEx implements ActionListener,ListSelectionListener,ItemListener
{
	
	boolean frameSizeAdjusted = false;
	
	//instance variables
	private JFrame m_frame;
	private MessageCatalog msgCat= new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
	private Plan _plan = WFObjectFactory.getPlan();
	private Node _node;
	private String _choice = "(none)";
	private boolean _editMode;
	
	//UI components
	//Select Timer Choice:
	JComboBox timerChoiceCb = new JComboBox();
	JLabel timerChoiceLbl = new JLabel();

	public void setPlan(Plan plan)
	{
		_plan = plan;
	}
	
	public void setNode(Node node)
	{
		_node = node;
	}
	
	public void actionPerformed(ActionEvent e)
	{
	}
	
	public void itemStateChanged(ItemEvent _event) 
	{
		Object _source = _event.getSource();
		if(_source == timerChoiceCb) 
		{
		}
	}

	
	public void valueChanged(ListSelectionEvent e)
	{
	}

	/**
	 * Constructor for CompletePanel.
	 */
	public CompletePanel(JFrame frame, Node node, boolean editMode)
	{
		m_frame = frame;
		_node = node;
		_editMode = editMode;
		buildUI();
	}
	
	public String getChoice()
	{
	    if(_editMode)
	    {
			// In edit mode the combo must hold an item, as it does after populateChoices;
			// otherwise getSelectedItem returns null and toString throws.
			_choice = timerChoiceCb.getSelectedItem().toString();
	    }
		return _choice;
	}
	
	public void setChoice(String choice)
	{
		_choice = choice;
	}

	public void populateChoices()
	{
		// Edit mode reads _node's outgoing arrows, so a node must be set first; the no-argument
		// constructor passes no node and no edit mode.
		timerChoiceCb.removeAllItems();
	
		if(_choice != null)
		{
		    if(_editMode)
		    {
				Arrow[] outArrows = _node.getOutgoingArrows();
				String[] outNames = new String[outArrows.length];
				for(int i=0;i<outArrows.length;i++)
				{
					outNames[i] = outArrows[i].getName();
				}
				
				timerChoiceCb.addItem("(none)");
				for(int i=0;i < outNames.length;i++)
				{
					timerChoiceCb.addItem(outNames[i]);
					// An arrow name equal to the choice is selected; if none matches, the combo
					// keeps its first item, "(none)".
					if(outNames[i].equals(_choice))
					{
						timerChoiceCb.setSelectedItem(outNames[i]);
					}
				}
				timerChoiceCb.setEnabled(true);
				return;
			}
			else
			{
				// Read-only view: the single stored choice, disabled. A null choice outside edit
				// mode leaves the combo empty instead.
				timerChoiceCb.addItem(_choice);
				timerChoiceCb.setEnabled(false);
			}
		}
		else
		{
		    if(_editMode)
		    {
				Arrow[] outArrows = _node.getOutgoingArrows();
				String[] outNames = new String[outArrows.length];
				for(int i=0;i<outArrows.length;i++)
				{
					outNames[i] = outArrows[i].getName();
				}
				
				timerChoiceCb.addItem("(none)");
				for(int i=0; i < outNames.length; i++)
				{
					timerChoiceCb.addItem(outNames[i]);
				}
				timerChoiceCb.setEnabled(true);
				return;
			}
		}
	}
	
	/** * constructor
	 */
	public CompletePanel()
	{
		this(null, null, false);
	}

	// Grows the panel by its insets, once
	public void addNotify()
	{
		// The size is read before super.addNotify so that the insets are added to the size set in
		// buildUI.
		Dimension size = getSize();
		super.addNotify();

		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width,
			insets.top + insets.bottom + size.height);
	}

	//Build GUI.
	private void buildUI()
	{
		// Null layout, so the label and combo rely on the setBounds calls below and on the 470x300
		// size.
		setLayout(null);
		setSize(470,300);
		setVisible(true);
		timerChoiceLbl.setText(msgCat.getMsg("Select Timer Choice:"));
		timerChoiceLbl.setForeground(Color.black);
		timerChoiceLbl.setBounds(36,24,153,28);
		add(timerChoiceLbl);
		timerChoiceCb.setBounds(36,60,243,24);
		add(timerChoiceCb);
	}
	
	public static void main(String[] args){
		
		}
}
