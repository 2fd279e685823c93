/*
 * Shows a workflow node's voting rules as one row per rule inside a scroll pane, and lets the user
 * pick the default choice, each rule's type and threshold, the evaluation mode and the order in
 * which rules are evaluated; applyChanges writes these back to the node. Each row's controls live
 * in parallel arrays indexed by the rule's position in the node's getVotingRules result.
 * votingOrder maps display positions to those indexes, and prevSelected remembers the clicked row.
 * Clicking a row selects it for the Up and Down buttons, which swap entries in votingOrder and
 * swap the two rows' bounds. Each threshold field uses an IntegerDocument that checks typed text
 * against the row's currently selected rule type before accepting it.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.VotingRule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 Panel for viewing and editing the node's voting rules.
 */
@SuppressWarnings("serial")
public class VotingRulesPanel extends BasePropertyTabPane 
                              implements ActionListener,ItemListener,MouseListener {

    // Private members
    private Node    _node;              
    /**
     * Set by the constructors from the plan's or process instance's edit state; when false,
     * buildUI disables the row controls and applyChanges writes nothing back.
     */
    private boolean _editMode;
    private JFrame      parentFrame = null;
    /**
     * Background of the first row as built, used to restore a row's color when another row is
     * clicked; only set when there is at least one rule.
     */
    private Color       clickColor;
    /**
     * Length of the node's rule array at build time; every per-row array below is allocated with
     * this size and indexed by rule position.
     */
    private int         noOfRules;
	private JPanel      votingRulePanels[] = null;
    private JLabel      onLabel[] = null;
    private JRadioButton   defaultChoiceRadioButtons[] = null;
	private JTextField  thresholdField[] = null;
    private JComboBox   ruleTypeComboBoxes[] = null;
    private JLabel      lblThen[] = null;
	private JLabel      destinations[] = null;
    private JPanel      tempPanel = null;
	/**
	 * One validating document per threshold field, kept so IntegerDocument can find which row it
	 * belongs to by comparing itself against these entries.
	 */
	private IntegerDocument documents[] = null;
    private JPanel      evaluationPanel;
    private JPanel      panelEveryVote, panelAllVotes;
    private JRadioButton rbEveryVote, rbAllVotes;
    private JButton     upButton;
    private JButton     downButton;
    /**
     * votingOrder[p] is the rule index shown at display position p; it starts as the identity and
     * only Up and Down change it. Example: after moving rule 2 to the top of three rules it holds
     * 2, 0, 1.
     */
    private int votingOrder[] = null;
    /**
     * Rule index (not display position) of the highlighted row, or -1 until a row is clicked.
     */
    private int prevSelected = -1;
    private MessageCatalog  msgCat;
                                                               
	/**
	 * Constructs a new panel for a process instance's activity
	 * @param pi ProcessInstance
	 * @param votingActivity NodeInstance
	 */
   
	public VotingRulesPanel(JFrame parent, ProcessInstance pi, NodeInstance votingActivity) {

		// A NodeInstance is stored as the Node to edit, and edit permission comes from the process
		// instance's structural edit mode.
		_node = votingActivity;
        _editMode = pi.isInStructuralEditMode();
        parentFrame = parent;

        // buildUI reads _node and _editMode, so both must be set before it runs.
        buildUI();
	}
    
    /**
     * Constructs a new panel for a plan activity
     * @param plan Plan
     * @param votingActivity Node
     */
    public VotingRulesPanel(JFrame parent, Plan plan, Node votingActivity) 
    {
        _node = votingActivity;
        _editMode = plan.isInEditMode();
        parentFrame = parent;
        
        // Same build path as the process-instance constructor, with edit permission taken from the
        // plan instead.
        buildUI();
    }
    
    /**
     * Builds the user interface. 
     */
    private void buildUI()
    {
        // The catalog is created first because every label, the tooltip and the rule-type names
        // are looked up through it, and applyChanges and IntegerDocument compare against the same
        // looked-up strings.
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");        
        setHelpFileName("VotingRules.html");        
        setToolTipText(msgCat.getMsg("Voting Rules"));
        
        try 
        {
            // Layout
            setLayout(null);

            // The panel uses absolute positioning, so every component below is placed with
            // setBounds offset by these insets.
            int nInsetsL = getInsets().left;
            int nInsetsT = getInsets().top;            
            
            // "Up" button
            upButton = new JButton(msgCat.getMsg("Up"));
            upButton.addActionListener(this);        
            // Both move buttons start disabled and are enabled only once mouseClicked selects a
            // row that can move.
            upButton.setEnabled(false);
            
            // "Down" button
            downButton = new JButton(msgCat.getMsg("Down"));
            downButton.addActionListener(this);        
            downButton.setEnabled(false);
            // The buttons sit at x 550, to the right of the scroll pane, which spans x 20 to 520.
            upButton.setBounds(nInsetsL + 550,nInsetsT + 100, 80, 31);    
            downButton.setBounds(nInsetsL + 550,nInsetsT + 150, 80, 31);
            
            // Evaluation mode radio buttons
            panelEveryVote = new JPanel();
            panelEveryVote.setLayout(new FlowLayout(FlowLayout.LEFT));
            panelAllVotes = new JPanel();
            panelAllVotes.setLayout(new FlowLayout(FlowLayout.LEFT));
            // A separate group from the default-choice group, so choosing an evaluation mode does
            // not clear the default radio.
            ButtonGroup bGroupEvalue = new ButtonGroup();
            rbEveryVote = new JRadioButton();
            rbEveryVote.setText(msgCat.getMsg(" Evaluate voting rules on every vote"));
            rbEveryVote.addActionListener(this);        
            bGroupEvalue.add(rbEveryVote);
            rbAllVotes = new JRadioButton();
            rbAllVotes.setText(msgCat.getMsg(" Evaluate voting rules when all votes are cast"));
            rbAllVotes.addActionListener(this);        
            bGroupEvalue.add(rbAllVotes);
            panelEveryVote.add(rbEveryVote);
            panelAllVotes.add(rbAllVotes);
            panelEveryVote.setBounds(nInsetsL + 20,nInsetsT + 5, 400, 30);    
            panelAllVotes.setBounds(nInsetsL + 20,nInsetsT + 35, 400, 30);
            
            evaluationPanel = new JPanel();
            evaluationPanel.setLayout(null);
            // Placed at y 220, just below the scroll pane, which occupies y 40 to 210.
            evaluationPanel.setBounds(nInsetsL + 20,nInsetsT + 220, 500, 70);
            evaluationPanel.add(panelEveryVote);
            evaluationPanel.add(panelAllVotes);
            
            // Add title
            Border etched = BorderFactory.createEtchedBorder();
            Border title = BorderFactory.createTitledBorder(etched);
            evaluationPanel.setBorder(title);            
        
            // Get the voting rules from the node to view/modify them
            VotingRule[] rules = _node.getVotingRules();
            noOfRules = rules.length;
            String defaultChoice = _node.getDefaultChoice();
            int evalRulesMode = _node.getEvaluateRulesMode();
            // Mode 101 selects the every-vote button; any other stored value, not just 102, shows
            // as all-votes, and applyChanges will then save it as 102.
            if (evalRulesMode == 101) {
                rbEveryVote.setSelected(true);
                rbAllVotes.setSelected(false);
            } else {
                rbEveryVote.setSelected(false);
                rbAllVotes.setSelected(true);
            }
                
            // Create array of panels, one for each voting rule
            votingRulePanels = new JPanel[noOfRules];

            // Code to make one of the button selected at any one time
            ButtonGroup bGroup = new ButtonGroup();	
            // bGroup spans every row's default radio, so at most one rule can be marked as the
            // default.
            defaultChoiceRadioButtons = new JRadioButton[noOfRules];
            onLabel =  new JLabel[noOfRules];
            thresholdField = new JTextField[noOfRules];
            ruleTypeComboBoxes = new JComboBox[noOfRules];
            lblThen = new JLabel[noOfRules];
            destinations = new JLabel[noOfRules];
            votingOrder = new int[noOfRules];

            documents = new IntegerDocument[noOfRules];

            JLabel defaultLabel = new JLabel(msgCat.getMsg("Default"));
            defaultLabel.setBounds(nInsetsL + 20,nInsetsT + 10, 80, 31);

            tempPanel = new JPanel();
            tempPanel.setLayout(new ColumnLayout());

            // Each pass builds row i for rules[i] and adds its panel to tempPanel in rule order,
            // matching the identity votingOrder set here.
            for (int i = 0; i < noOfRules; i++) {
                votingOrder[i] = i;
                votingRulePanels[i] = new JPanel();
                votingRulePanels[i].setLayout(new FlowLayout(FlowLayout.LEFT));
                // The row panel itself, not its child controls, gets the mouse listener, so
                // mouseClicked compares event sources against votingRulePanels.
                votingRulePanels[i].addMouseListener(this);

                defaultChoiceRadioButtons[i] = new JRadioButton();
                bGroup.add(defaultChoiceRadioButtons[i]);
                defaultChoiceRadioButtons[i].addActionListener(this);	
                lblThen[i] = new JLabel(msgCat.getMsg(" Vote(s) select "));
                destinations[i] = new JLabel(rules[i].getArrowName());              
                // No radio ends up selected when no arrow matches or the default is null; if
                // several arrows match, the ButtonGroup keeps only the last one selected.
                if (rules[i].getArrowName().equals(defaultChoice))
                    defaultChoiceRadioButtons[i].setSelected(true);
                else
                    defaultChoiceRadioButtons[i].setSelected(false);
                onLabel[i] = new JLabel(msgCat.getMsg("On"));
                // The field must exist before the combo box gets its listener, since
                // itemStateChanged reads thresholdField[i] as soon as the combo's selection
                // changes.
                thresholdField[i] = new JTextField("0", 3);

                int ruleType = rules[i].getVotingRuleType();		    
                ruleTypeComboBoxes[i] = new JComboBox();
                // The listener is attached before items are added, so the selection made in the
                // switch below already runs through itemStateChanged; the combo is stored in the
                // array first so that handler can find this row.
                ruleTypeComboBoxes[i].addItemListener(this);
                ruleTypeComboBoxes[i].addItem(msgCat.getMsg("Majority"));
                ruleTypeComboBoxes[i].addItem("%");
                ruleTypeComboBoxes[i].addItem(msgCat.getMsg("Number of"));

                // Rule types: 0 = majority, 1 = percentage, 2 = number of votes
                switch (ruleType){
                // Any other type number matches no case, so the combo keeps its first item,
                // Majority, and this switch leaves the threshold field alone.
                case 0:
                    ruleTypeComboBoxes[i].setSelectedItem(msgCat.getMsg("Majority"));
                    thresholdField[i].setEditable(false);
                    thresholdField[i].setEnabled(false);
                    break;
                case 1:
                    ruleTypeComboBoxes[i].setSelectedItem("%");
                    thresholdField[i].setEditable(true);
                    thresholdField[i].setEnabled(true);
                    break;
                case 2:
                    ruleTypeComboBoxes[i].setSelectedItem(msgCat.getMsg("Number of"));
                    thresholdField[i].setEditable(true);
                    thresholdField[i].setEnabled(true);
                    break;
                }
                // Resize the combo box based on localisation string
                Dimension dimCB = ruleTypeComboBoxes[i].getPreferredSize();
                // Adds 50 pixels to the preferred width so longer localized names fit; a 90-pixel
                // combo becomes 140.
                Dimension dimCB_1 = new Dimension (dimCB.width + 50, dimCB.height);
                ruleTypeComboBoxes[i].setPreferredSize(dimCB_1);

                // The document is installed before the stored threshold is written, so that text
                // is checked by IntegerDocument against the type just selected; a refused value
                // leaves the field empty, and applyChanges then keeps the rule's stored threshold.
                documents[i] = new IntegerDocument(this);
                thresholdField[i].setDocument(documents[i]);
                int value = rules[i].getThreshold();
                thresholdField[i].setText(new Integer(value).toString());

                // In read-only mode each row's controls are disabled; the shared move buttons and
                // mode radios are switched off again on every pass, which has no further effect.
                if (_editMode == false) {
                    thresholdField[i].setEditable(false);
                    thresholdField[i].setEnabled(false);
                    ruleTypeComboBoxes[i].setEditable(false);
                    ruleTypeComboBoxes[i].setEnabled(false);
                    if (defaultChoiceRadioButtons[i] != null) {
                        defaultChoiceRadioButtons[i].setEnabled(false);
                    }
                    upButton.setEnabled(false);
                    downButton.setEnabled(false);
                    rbEveryVote.setEnabled(false);
                    rbAllVotes.setEnabled(false);
                }

                // Adding in this order makes the row read: default radio, On, threshold, type,
                // vote(s) select, arrow name.
                votingRulePanels[i].add(defaultChoiceRadioButtons[i]);
                votingRulePanels[i].add(onLabel[i]);
                votingRulePanels[i].add(thresholdField[i]);
                votingRulePanels[i].add(ruleTypeComboBoxes[i]);
                votingRulePanels[i].add(lblThen[i]);
                votingRulePanels[i].add(destinations[i]);

                // make the Panels the correct size for the text		
                // ie longer in Japanese
                Dimension dimPnl1 = votingRulePanels[i].getPreferredSize(); 
                // For example, a row whose preferred width is 300 pixels becomes 375 wide.
                Dimension dimPnl1_1 = new Dimension (dimPnl1.width + 75, dimPnl1.height);
                votingRulePanels[i].setPreferredSize(dimPnl1_1);       

                tempPanel.add(votingRulePanels[i]);	
            }

            // The two ints are the vertical and horizontal scroll bar policies taken by this
            // JScrollPane constructor.
            JScrollPane sp = new JScrollPane(22, 30);
            // Display the voting rules and the scroll bars if necessary
            sp.getViewport().setView(tempPanel);

            // Set the size of the properties panel and the visible area
            sp.setBounds(nInsetsL + 20,nInsetsT + 40, 500, 170); 
            // Nothing is added to this panel until every row is built, so an exception earlier in
            // the method leaves the tab without any components.
            add(sp);
            add(defaultLabel);
            add(upButton);
            add(downButton);
            add(evaluationPanel);            

            if (noOfRules > 0) {
                // With no rules no row can be clicked, so clickColor is only needed when at least
                // one panel exists.
                clickColor = votingRulePanels[0].getBackground(); 
            }
        }
        catch (Exception e) 
        {
            // Any failure while reading the node or building controls is logged and reported
            // through an error dialog rather than thrown to the caller.
            Log.println(0,
                        "VotingRulesPanel.buildUI: " +e);
            WindowUtil.errDlg(19004, e);
        }
    }
    
    /**
     * Only the move buttons are handled here; the default-choice and evaluation-mode radios also
     * notify this listener, but their state is simply read later by applyChanges.
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object object = ae.getSource();
        
        if (object == upButton)
        {        
            btnUpAction(ae);
        }
        else if (object == downButton)
        {
            btnDownAction(ae);
        }
    }


    /**
     * Moves the selected rule one display position earlier. Example with order 0, 1, 2 and rule 2
     * selected: the search finds it at position 2, the rule above is 1, and the order becomes 0,
     * 2, 1; a second press gives 2, 0, 1 and disables Up.
     */
    public void btnUpAction(ActionEvent ae)
    {
        int nIdx = 0;
        int i=0;

        // Without a selection there is nothing to move.
        if (prevSelected < 0)
            return;

        // If the panel selected is the top panel then dont allow indexing to go further
        if (votingOrder[0] == prevSelected)
            return;

        // After a move up there is always a row below, so Down can be enabled.
        downButton.setEnabled(true);
        // The two rows trade screen bounds directly instead of being re-added to tempPanel, so the
        // visual order follows votingOrder.
        Rectangle r = votingRulePanels[prevSelected].getBounds();
        // Find out the position in the array
        for (i = 0; i < noOfRules; i++) 
        {
            if (votingOrder[i] == prevSelected) 
            {
                // Switch the panel with the above panel
                nIdx = votingOrder[i-1];
                break;
            }
        }
        // Reshuffle panels
        Rectangle r2 = votingRulePanels[nIdx].getBounds();
        // The earlier top-position check guarantees the search found a position of at least 1, so
        // i-1 stays in range.
        int nTmp = votingOrder[i-1];
        votingOrder[i-1] = votingOrder[i];
        votingOrder[i] = nTmp;

        votingRulePanels[prevSelected].setBounds(r2);
        votingRulePanels[nIdx].setBounds(r);	

        // Draw panels 
        votingRulePanels[prevSelected].repaint();
        votingRulePanels[nIdx].repaint();

        // Check if necessary to disable "up" button
        if (votingOrder[0] == prevSelected)
            upButton.setEnabled(false);
    }

    /**
     * Mirror of btnUpAction that moves the selected rule one position later; order 0, 1, 2 with
     * rule 0 selected becomes 1, 0, 2.
     */
    public void btnDownAction(ActionEvent ae)
    {
        int nIdx = 0;
        int i=0;
        // The prevSelected test comes first, so with no rules, where no row can be clicked and
        // prevSelected stays -1, votingOrder[-1] is never read.
        if ((prevSelected<0) || (votingOrder[noOfRules-1] == prevSelected)) 
            return;

        upButton.setEnabled(true);

        Rectangle r = votingRulePanels[prevSelected].getBounds();

        // Find out the position in the array
        for (i = 0; i < noOfRules; i++) {
            if (votingOrder[i] == prevSelected) {
                // swap the panel with the one below
                nIdx = votingOrder[i+1];
                break;
            }
        }

        // Reshuffle panels	
        Rectangle r2 = votingRulePanels[nIdx].getBounds();
        // Since the selected rule is not last, i is below noOfRules-1 and i+1 is valid.
        int nTmp = votingOrder[i+1];
        votingOrder[i+1] = votingOrder[i];
        votingOrder[i] = nTmp;

        votingRulePanels[prevSelected].setBounds(r2);
        votingRulePanels[nIdx].setBounds(r);

        // Draw panels
        votingRulePanels[prevSelected].repaint();
        votingRulePanels[nIdx].repaint();

        // Check if necessary to disable "Down" button
        if (votingOrder[noOfRules-1] == prevSelected) {
            downButton.setEnabled(false);
        }
    }

    /**
     * Finds the clicked row panel by identity; events from any other source fall through the loop
     * unhandled.
     */
    public void mouseClicked(MouseEvent me)
    {
        int i=0;

        for (i=0; i<noOfRules; i++) {
            if (me.getSource() == votingRulePanels[i]) {
                if (prevSelected != -1) {
                    // The previous row gets back the first row's original background, so all rows
                    // are taken to share that color.
                    votingRulePanels[prevSelected].setBackground(clickColor);
                    votingRulePanels[prevSelected].repaint();
                }
                votingRulePanels[i].setBackground(Color.yellow);
                votingRulePanels[i].repaint();
                prevSelected = i;
                // Both buttons are enabled, then each is switched off if the clicked rule sits at
                // that end of votingOrder; a lone rule disables both.
                downButton.setEnabled(true);
                upButton.setEnabled(true);

                if (votingOrder[noOfRules-1] == i)
                    downButton.setEnabled(false);
                if (votingOrder[0] == i)
                    upButton.setEnabled(false);

                return;
            }
        }
    }

    public void mouseEntered(MouseEvent me) {}
    public void mousePressed(MouseEvent me) {}
    public void mouseReleased(MouseEvent me) {}
    public void mouseExited(MouseEvent me) {}	

    public void btnCancelAction(ActionEvent ae)
    {
        setVisible(false);
    }

    /**
     * Apply the changes made in the user interface.
     */
    public void applyChanges()
    {
        try 
        {
            // Outside edit mode the node is left untouched.
            if (_editMode) {
                // The radio selection is stored as 101 or 102, the same values buildUI reads back.
                if (rbEveryVote.isSelected())
                    _node.setEvaluateRulesMode(101);
                else
                    _node.setEvaluateRulesMode(102);
                
                // Rules are re-read only to supply a fallback threshold; row i is matched to
                // rules[i] by position, as in buildUI.
                VotingRule[] rules = _node.getVotingRules();
                // Each row is saved under its arrow name, so this loop runs in rule order and the
                // evaluation order is set separately below.
                for (int i = 0; i < noOfRules; i++) {
                    String arrowName = destinations[i].getText();
                    String votingRuleTypeString = (String)ruleTypeComboBoxes[i].getSelectedItem();
                    votingRuleTypeString.trim();
                    int votingRuleType = 0;

                    // The selected item is mapped back to a type number by comparing it against
                    // the same catalog strings used to fill the combo; a string matching none of
                    // them is saved as type 0.
                    if (votingRuleTypeString.equals(msgCat.getMsg("Majority"))) {
                        votingRuleType = 0;
                    }
                    else if (votingRuleTypeString.equals("%")) {
                        votingRuleType = 1;
                    }
                    else if (votingRuleTypeString.equals(msgCat.getMsg("Number of"))) {
                        votingRuleType = 2;
                    }

                    String thresholdString = thresholdField[i].getText();
                    // Majority rows are saved with whatever value the disabled field holds. An
                    // empty field keeps the rule's stored threshold.
                    int threshold = thresholdString.length() == 0
                        ? rules[i].getThreshold() : new Integer(thresholdString).intValue();

                    _node.setVotingRule(arrowName, votingRuleType, threshold);

                    // Only the selected radio's arrow becomes the default; if none is selected,
                    // setDefaultChoice is not called.
                    if (defaultChoiceRadioButtons[i].isSelected()) {
                        _node.setDefaultChoice(destinations[i].getText());
                    }
                }

                // Builds the arrow names in display order: with votingOrder 2, 0, 1 and arrows A,
                // B, C this yields C, A, B.
                String[] orderedArrowNames = new String[noOfRules];
                for (int k = 0; k < votingOrder.length; k++) {
                    orderedArrowNames[k] = destinations[votingOrder[k]].getText();
                }
                _node.setEvaluationOrder(orderedArrowNames);
            }
        }
        catch (ModelException me) 
        {
            // Model rejections are logged and shown in a dialog instead of reaching the caller.
            Log.println(0,"VotingRulesPanel.applyChanges: "  + me);
            WindowUtil.errDlg(18100, me);
        }
    }

    /**
     * Keeps a row's threshold field in step with its chosen rule type: Majority disables it, % and
     * Number of enable it in edit mode, and switching to % first checks the current value.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        Log.println(2,"VotingRulesPanel.itemStateChanged");
        // Only combo boxes belonging to this panel's rows are handled, and the search leaves i as
        // that row's index.
        if (ie.getItemSelectable() instanceof JComboBox) {
            JComboBox eventSource = (JComboBox)ie.getSource();                                

            int i;
            boolean found = false;
            for (i=0; i<noOfRules; i++) {
                if (eventSource.equals(ruleTypeComboBoxes[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) return;

            // A new type of rule has been chosen - update the threshold field
            String selectedItem = (String)eventSource.getSelectedItem();
            if (selectedItem.equals(msgCat.getMsg("Majority"))) {
                thresholdField[i].setEditable(false);
                thresholdField[i].setEnabled(false);
                return;
            }
            
            if (selectedItem.equals("%")) {
                // Check percentage is 100 or less
                String thresh = thresholdField[i].getText();
                // An empty field counts as 0. Example: switching a row showing 250 from Number of
                // to % reports the value and resets the field to 0, which passes IntegerDocument's
                // % check because the combo already shows %.
                int intVal = thresh.length() == 0 ? 0 : Integer.parseInt(thresh);
                if (intVal > 100) {
                    Log.println(0,
                                "VotingRulesPanel: Invalid threshold for '%' rule type ("
                                +thresh+").");
                    // Issue error and reset field to 0
                    WindowUtil.errDlg(19211, thresh);
                    thresholdField[i].setText("0");
                    thresholdField[i].requestFocus();
                    return;
                }
                // Outside edit mode the field stays disabled even when the type allows a
                // threshold.
                if (_editMode) {
                    thresholdField[i].setEditable(true);
                    thresholdField[i].setEnabled(true);
                }
                return;
            }
            
            if (selectedItem.equals(msgCat.getMsg("Number of"))) {
                if (_editMode) {
                    thresholdField[i].setEditable(true);
                    thresholdField[i].setEnabled(true);
                }
                return;
            }
        }
    }
    
	// Static inner class to check for valid integers in the text field
	static class IntegerDocument extends PlainDocument
	{
        /**
         * Back-reference to the panel so the document can look up its row's combo box, current
         * text and the catalog; the class is static and receives the panel explicitly.
         */
        private final VotingRulesPanel owner;
        
        IntegerDocument(VotingRulesPanel owner)
        {
            this.owner = owner;
        }
        
		// Override inherited method	
        @Override
		public void insertString(int offset, String s, AttributeSet attributeSet) 
                throws BadLocationException 
		{
			// Determine which field generated the document event
			int i = 0 ;
			boolean found = false;
			// The row is found by comparing this document with each entry of owner.documents;
			// during buildUI entries for later rows are still null and never match.
			while (i < owner.noOfRules) 
            {
                if (equals(owner.documents[i])) 
                {
					found = true;
					break;
				}
                ++i;
			}
			// Unknown document: insert without validation
			if (!found) {
				// Text for a document not registered in owner.documents is accepted as is.
				super.insertString(offset, s , attributeSet );
				return ;
			}

			// Get the current type of rule selected
			String ruleType = (String) owner.ruleTypeComboBoxes[i].getSelectedItem();

			// Get the current text in the text field and 
			// create a string of the completed field for validation
            String originalValue = owner.thresholdField[i].getText();
			// Builds the text the field would hold after the insert, since the check applies to
			// the whole value, not the typed fragment. Example: field 5, typing 0 at offset 1
			// gives 50, accepted; another 0 gives 500, refused.
			StringBuffer sb = new StringBuffer(originalValue);
			sb.insert(offset, s);
			String newString = sb.toString();

			// Percentage rules constrained to allow 0 to 100%
			if (ruleType.equals("%")) 
            {
				// Text that is not a whole number, including a lone minus sign, fails parsing and
				// is refused.
				int intVal;
                try 
                {
					intVal = Integer.parseInt(newString);
				}
                catch (NumberFormatException e) 
                {
					Log.println(0,
                        "VotingRulesPanel: Invalid threshold for '%' rule type ("
                            +newString+").");
					// Issue error and reject the input
                    WindowUtil.errDlg(19211, newString);
					// Returning without calling super drops the insert, so the field keeps its
					// previous text.
					return;
				}
                if (intVal > 100 || intVal < 0) 
                {
                    Log.println(0,
                                "VotingRulesPanel: Invalid threshold for '%' rule type ("
                                +newString+").");
					// Issue error and reject the input
					WindowUtil.errDlg(19211, newString);
					return;
				}
			}

			// Number of vote rules constrained to be a non-negative number
			if (ruleType.equals(owner.msgCat.getMsg("Number of"))) {
				// Any non-negative int is accepted; a value too large for an int fails parsing and
				// is refused like other non-numeric text.
				int intVal;
                try 
                {
					intVal = Integer.parseInt(newString);
				}
                catch (NumberFormatException e) 
                {
					Log.println(0,
                        "VotingRulesPanel: Invalid threshold for 'Number of' rule type ("
                            +newString+").");
					// Issue error and reject the input
					WindowUtil.errDlg(19212, newString);	
					return;
				}
                if (intVal < 0) 
                {
                    Log.println(0,
                                "VotingRulesPanel: Invalid threshold for 'Number of' rule type ("
                                +newString+").");
					// Issue error and reject the input
					WindowUtil.errDlg(19212, newString);	
					return;
				}
			}
			// Majority rows and any type not matched above reach here without a check.
			super.insertString(offset, s , attributeSet );
		}
	}
    
    /**
     * Uses the same catalog key as the tooltip set in buildUI for the tab label.
     */
    @Override
	public String getTabTitle()
    {
		return msgCat.getMsg("Voting Rules");
	}
}
