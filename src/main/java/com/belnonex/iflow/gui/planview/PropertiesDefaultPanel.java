/*
 * Provides the General tab for property dialogs: a name field, a description area and, for
 * template properties, a read-only URI field, stacked top to bottom. Each public constructor
 * funnels into the four-argument one, which builds the controls and fixes edit mode, and then
 * records the model object it targets. applyChanges later writes the name and description back to
 * that target, choosing among activity node, subprocess node, generic node, plan, node instance
 * and process instance in a fixed priority. Key listeners cap the name at 30 characters and the
 * description at 256 while the user types.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.ActivityNode;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
* This is the default Panel for showing all the properties associated with a
*  workflow node. <br>
* It has Name and Description fields, plus a read-only URI field for
* template properties.
*/

public class PropertiesDefaultPanel extends BasePropertyTabPane
{
    private JFrame _parentFrame;
    /**
     * m_procInst and m_plan also decide edit mode in the constructor, and they select the plan or
     * process branch in applyChanges.
     */
    private ProcessInstance m_procInst = null;
    private NodeInstance m_nodeInst = null;
    private Plan m_plan = null;
    private ActivityNode m_actNode = null;
    private SubProcessNode m_subNode = null;
    private Node m_Node = null;
    private MessageCatalog msgCat;

    private JTextField labelField;
    private JTextArea descTextArea;
    private JTextField uriField;
    private JScrollPane _descPane;
    /**
     * Fixed at construction. When false, the name and description are disabled and applyChanges
     * writes nothing.
     */
    private boolean m_bEditMode = false;
    
    /**
     * This is the only constructor that passes forTemplateProps as true, which gives the shorter
     * description box plus the URI field.
     */
    public PropertiesDefaultPanel(JFrame frame, Plan plan)
    {
        this(frame, plan, (ProcessInstance)null, true);
    }
    
    /**
     * Unlike the other constructors, this one fills the name field from the node straight away.
     * The others leave the catalog's "ActivityName" text in place until setWFElementName is
     * called.
     */
    public PropertiesDefaultPanel(JFrame frame, Plan plan, ActivityNode p_actNode)
    {
        this(frame, plan, (ProcessInstance)null, false);
        m_actNode = p_actNode;
        labelField.setText(m_actNode.getName());
    }
    
    public PropertiesDefaultPanel(JFrame frame, Plan plan, Node _node)
    {
        this(frame, plan, (ProcessInstance)null, false);
        m_Node = _node;
    }
    
    public PropertiesDefaultPanel(JFrame frame, Plan plan, SubProcessNode p_subNode)
    {
        this(frame, plan, (ProcessInstance)null, false);
        m_subNode = p_subNode;
    }
    
    /**
     * No plan is passed, so edit mode depends only on the process instance being in structural
     * edit mode.
     */
    public PropertiesDefaultPanel(JFrame frame, ProcessInstance p_procInst, NodeInstance p_nodeInst) 
    {
        this(frame, null, p_procInst, false);
        m_nodeInst = p_nodeInst;
    }
    
    /**
     * With a process and no node instance, applyChanges ends in applyProcessChanges; if p_procInst
     * is null as well, it ends in applyPlanChanges.
     */
    public PropertiesDefaultPanel(JFrame frame, Plan plan, ProcessInstance p_procInst) 
    {
        this(frame, plan, p_procInst, false);    	
    }
    
    /**
     * Builds every control before the delegating constructors set their target field, so this body
     * reads only m_plan and m_procInst, never the node targets.
     */
    public PropertiesDefaultPanel(JFrame frame, Plan plan, ProcessInstance p_procInst, boolean forTemplateProps)
    {
        _parentFrame = frame;
        m_plan = plan;
        m_procInst = p_procInst;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        setToolTipText(msgCat.getMsg("Displays general Information"));
        setHelpFileName("GenAttributes.html");

        //- Name
        JPanel labelFieldPanel = new JPanel();
        labelFieldPanel.setLayout(new GridBagLayout());
        // BoxLayout honours maximum sizes, so the 550x60 cap stops the name panel stretching to
        // fill the tab's height.
        labelFieldPanel.setMaximumSize(new Dimension(550, 60));

        Border blackline = BorderFactory.createLineBorder(Color.black);
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        Border lineBorder1 = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Name "));
        CompoundBorder nameBorder = BorderFactory.createCompoundBorder(lineBorder1, emptyBorder);
        labelFieldPanel.setBorder(nameBorder);

        labelField = new JTextField(msgCat.getMsg("ActivityName"));
        // Runs on each key release, after the character is already in the field, so over-long
        // input is cut back afterwards rather than blocked.
        labelField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateActivityName(e);
            }
        });
        labelFieldPanel.add(labelField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(0, 15, 0, 20), 0, 0));
        //- Description
        JPanel descFieldPanel = new JPanel();
        descFieldPanel.setLayout(new GridBagLayout());
        int descHeight;
        // Template properties get a 180-pixel description cap instead of 220, and they also
        // receive the 55-pixel URI panel further down.
        if(forTemplateProps) {
            descHeight = 180;
        }
        else {
            descHeight = 220;
        }
        descFieldPanel.setMaximumSize(new Dimension(550, descHeight));

        Border lineBorder3 = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("Description "));
        CompoundBorder descBorder = BorderFactory.createCompoundBorder(lineBorder3, emptyBorder);
        descFieldPanel.setBorder(descBorder);

        descTextArea = new JTextArea();
        // A JTextArea otherwise uses its own default font, so it borrows the name field's font
        // here.
        descTextArea.setFont(labelField.getFont());
        descTextArea.setLineWrap(true);
        descTextArea.setWrapStyleWord(true);

        descTextArea.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                validateActivityDescription(e);
            }
        });
        _descPane = new JScrollPane(descTextArea);
        descFieldPanel.add(_descPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                             GridBagConstraints.CENTER,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(0, 15, 0, 20), 0, 0));

        // Edit mode turns on if either source allows it. For example, a plan not in edit mode
        // combined with a process in structural edit mode still enables editing.
        if ((m_procInst != null) && m_procInst.isInStructuralEditMode()) {
          m_bEditMode = true;
        }
        if (plan != null && plan.isInEditMode())
            m_bEditMode = true;        
        // Runs before the URI field exists, so only the name and description are disabled.
        if (!m_bEditMode) {
            disableControls(); 
        }    

        add(labelFieldPanel);
        add(descFieldPanel);

        if(forTemplateProps) {
            //URI field panel
            String planURI = "";
            // Any exception from getPlanURI leaves the field showing an empty string, including
            // the NullPointerException when m_plan is null.
            try {
                planURI = m_plan.getPlanURI();
            }catch(Exception e) {}

            Dimension uriDimension = new Dimension(550, 55);

            JPanel uriFieldPanel = new JPanel();
            uriFieldPanel.setLayout(new GridBagLayout());
            uriFieldPanel.setMaximumSize(uriDimension);

            Border lineBorderUri = BorderFactory.createTitledBorder(blackline, msgCat.getMsg("URI "));
            CompoundBorder uriBorder = BorderFactory.createCompoundBorder(lineBorderUri, emptyBorder);
            uriFieldPanel.setBorder(uriBorder);

            uriField = new JTextField(planURI);
            // Enabled but not editable, so the URI can still be selected and copied but cannot be
            // changed.
            uriField.setEnabled(true);
            uriField.setEditable(false);
            uriFieldPanel.add(uriField, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                               GridBagConstraints.CENTER,
                                                               GridBagConstraints.BOTH,
                                                               new Insets(0, 15, 0, 20), 0, 0));
            add(uriFieldPanel);
        }
    }
    
    private void disableControls() {
        labelField.setEnabled(false);
       descTextArea.setEnabled(false);
    }

    /**
    * Gets the workflow element name.
    *
    * @return The workflow element name.
    */
    public String getWFElementName() {
        Log.println(2, "PropertiesDefaultPanel: getWFElementName()=" + labelField.getText());
        return labelField.getText();
    }

    /**
    * The title is not shown in this panel.
    *
    * @return Always an empty string.
    */
    public String getTitle() {
        return "";
    }

    /**
    * Gets the description of the workflow element.
    *
    * @return The description of the workflow element.
    */
    public String getDesc() {
        Log.println(2, "PropertiesDefaultPanel: getDesc()");
        return descTextArea.getText();
    }

    /**
    * Sets the workflow element name.
    *
    * @param name The workflow element name.
    */
    public void setWFElementName(String name) 
    {
        Log.println(2, "PropertiesDefaultPanel: setWFElementName(" + name + ")");
        labelField.setText(name);
    }

    /**
    * The title is not shown in this panel; the value is only logged.
    *
    * @param title The title of the workflow element.
    */
    public void setTitle(String title) 
    {
        Log.println(2, "PropertiesDefaultPanel: setTitle(" + title + ")");
    }

    /**
    * Sets the description of the workflow element.
    *
    * @param desc The description of the workflow element.
    */
    public void setDesc(String desc) 
    {
        Log.println(2, "PropertiesDefaultPanel: setDesc(" + desc + ")");
        descTextArea.setText(desc);
    }

    /**
     * Does nothing for null or blank text. Otherwise it triggers at 30 characters or more, whereas
     * validateActivityName triggers above 30. So exactly 30 characters shows the error dialog and
     * writes back the same 30 characters, while 35 characters are cut to the first 30. The dialog
     * reports the full text as it was before truncation.
     */
    protected void limitNameText(JTextField textField) {
        Log.println(2, "PropertiesDefaultPanel:limitNameText");
        String text = textField.getText();
        if ((text == null) || (text.trim().length() == 0)) {
            return;
        } else if (text.length() >= 30) {
            // truncate the text string and display in field
            textField.setText(text.substring(0, 30));
            Log.println(0, "PropertiesDefaultPanel.limitNameText: " + text);
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040,
                     "Activity name", text, Integer.toString(30));
        }
    }
        
    /**
    * Gets the title of the properties tab.
    *
    * @return the title of the properties tab
    */
    
    public String getTabTitle()
    {
        return msgCat.getMsg("General");
    }
    
    /**
    * Apply changes from GUI to Model.
    * this is implementation of BasePropertyTabPane.applyChanges
    */
     public void applyChanges()
    {
        // A panel built read-only never touches the model, whichever target it holds.
        if (m_bEditMode == false)
            return;
 
        // Targets are tried in this order: activity node, subprocess node, generic node, then the
        // plan only when there is neither a node instance nor a process instance, then node
        // instance, then process. A panel built with a process instance and a node instance fails
        // the first four tests and runs applyActInstChanges. One built with a plan and a process
        // instance but no node instance reaches applyProcessChanges.
        if (m_actNode != null) 
            applyActNodeChanges(); 
           
        else if (m_subNode != null) 
            applySubNodeChanges();
          
        else if (m_Node != null)
            applyNodeChanges();
        
        else if (m_nodeInst == null && m_procInst == null)
            applyPlanChanges();
            
        else if (m_nodeInst != null)
            applyActInstChanges();
           
        else if (m_procInst != null)
            applyProcessChanges();
            
    }   
    
    /**
     * Re-checks that the plan is in edit mode at apply time, so edit mode granted at construction
     * by the process instance alone does not let node edits through. The name is written before
     * the description. If setName throws ModelInternalException, the description is not written
     * and an error dialog is shown instead.
     */
    private void applyActNodeChanges() {
        Log.println(2, "PropertiesDefaultPanel.applyActChanges:IN");            
        if (m_actNode != null && m_plan != null && m_plan.isInEditMode()) 
        {        	
        	try
        	{
                m_actNode.setName(labelField.getText());
                m_actNode.setDesc(descTextArea.getText());            	
        	}
        	catch (ModelInternalException me)
        	{
        		Log.println(0, "PropertiesDefaultPanel.applyActNodeChanges: " + me);
                WindowUtil.errDlg(18212, me);
        	}                
        } 
    }     
        
    /**
     * Same checks and write order as applyActNodeChanges, applied to the subprocess node.
     */
    private void applySubNodeChanges() {
        Log.println(2, "PropertiesDefaultPanel.applySubChanges:IN");            
        if (m_subNode != null && m_plan != null && m_plan.isInEditMode()) 
        {        	
        	try
        	{
                m_subNode.setName(labelField.getText());
                m_subNode.setDesc(descTextArea.getText());            	
        	}
        	catch (ModelInternalException me)
        	{
        		Log.println(0, "PropertiesDefaultPanel.applySubNodeChanges: " + me);
                WindowUtil.errDlg(18212, me);
        	}                
        } 
    }   

    /**
     * Same checks and write order as applyActNodeChanges, applied to a generic node.
     */
    private void applyNodeChanges() {
        Log.println(2, "PropertiesDefaultPanel.applyNodeChanges:IN");            
        if (m_Node != null && m_plan != null && m_plan.isInEditMode()) 
        {        	
        	try
        	{
                m_Node.setName(labelField.getText());
                m_Node.setDesc(descTextArea.getText());            	
        	}
        	catch (ModelInternalException me)
        	{
        		Log.println(0, "PropertiesDefaultPanel.applyNodeChanges: " + me);
                WindowUtil.errDlg(18212, me);
        	}                
        } 
    }       
    
    /**
     * Writes to the plan itself; it is reached only when no node target and no instance is set.
     */
    private void applyPlanChanges() {
        Log.println(2, "PropertiesDefaultPanel.applyPlanChanges:IN");            
        if (m_plan != null && m_plan.isInEditMode()) 
        {        	
        	try
        	{
                m_plan.setName(labelField.getText());
                m_plan.setDesc(descTextArea.getText());            	
        	}
        	catch (ModelInternalException me)
        	{
        		Log.println(0, "PropertiesDefaultPanel.applyPlanChanges: " + me);
                WindowUtil.errDlg(18212, me);
        	}                
        } 
    }     
    
    /**
     * Performs no edit-mode check of its own and relies on the m_bEditMode test in applyChanges
     * before it is dispatched.
     */
    private void applyProcessChanges() {
        Log.println(2, "PropertiesDefaultPanel.applyProcessChanges:IN");            
        if (m_procInst == null) {
            Log.println(0, "PropertiesDefaultPanel.applyProcessChanges: procInst is NULL");
            return;
        }
        m_procInst.setName(labelField.getText());
        m_procInst.setDescription(descTextArea.getText());
        Log.println(2, "PropertiesDefaultPanel.applyProcessChanges:OUT");
    }        
    
    /**
     * Requires the process instance to be in structural edit mode at apply time; the plan's edit
     * mode is not consulted here. m_nodeInst is non-null on this path because applyChanges
     * dispatches here only when it is set.
     */
    private void applyActInstChanges() {
        if ((m_procInst != null) && (m_procInst.isInStructuralEditMode())) 
        { 	
        	try
        	{
                m_nodeInst.setName(labelField.getText());
                m_nodeInst.setDesc(descTextArea.getText());        		
        	}
        	catch (ModelInternalException me)
        	{
        		Log.println(0, "PropertiesDefaultPanel.applyActInstChanges: " + me);
                WindowUtil.errDlg(18212, me);
        	}          
         } 
    }     
 
    /**
     * For example, typing a 32nd character with the caret at 32 shows the dialog, cuts the text to
     * its first 30 characters and puts the caret at 30. If a paste leaves the caret at 10, the
     * caret stays at 10. The caret position is read before the text is replaced.
     */
    final void validateActivityName(KeyEvent e)
    {
        if (labelField.getText().length() >  30) {
            String text = labelField.getText();
            int cursorPos = labelField.getCaretPosition();
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040, "Name",
                     text, Integer.toString(30));
            labelField.setText(text.substring(0, 30));
            labelField.requestFocus();
            // Clamping is required because setCaretPosition throws IllegalArgumentException for a
            // position beyond the new 30-character length.
            if (cursorPos > 30) {
                labelField.setCaretPosition(30);
            } else {
                labelField.setCaretPosition(cursorPos);
            }
        }
    }

    /**
     * Same scheme with a 256-character limit, except that the dialog shows only the first 50
     * characters followed by "..." instead of the whole description.
     */
    final void validateActivityDescription(KeyEvent e)
    {
        if (descTextArea.getText().length() > 256) {
            String text = descTextArea.getText();
            int cursorPos = descTextArea.getCaretPosition();
            WindowUtil.errDlg(ErrorMessage.getErrorString(18246), 18040,
                     "Description", text.substring(0, 50) + "...", Integer.toString(256));
            descTextArea.setText(text.substring(0, 256));
            descTextArea.requestFocus();
            // Clamped to 256 for the same reason as the name's caret: a position past the
            // truncated length would be rejected by setCaretPosition.
            if (cursorPos > 256) {
                descTextArea.setCaretPosition(256);
            } else {
                descTextArea.setCaretPosition(cursorPos);
            }
        }
    }    
    
   
}
