package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.planview.ActivityActionSetPanel;
import com.belnonex.iflow.gui.planview.UserSelectionPanel;
import com.belnonex.iflow.gui.util.OKCancelApplyDlg;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.ActivityNode;
import com.belnonex.iflow.model.workflow.ActivityNodeInstance;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.TimerAction;
import com.belnonex.iflow.model.workflow.VotingActivityNode;
import com.belnonex.iflow.model.workflow.VotingActivityNodeInstance;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>This class displays actions associated with timers.</p>
 * <p>Actions include:</p>
 * <ol>
 *   <li>Send Email: sends email to timer-related recipients</li>
 *   <li>Evaluate Script: evaluates an iFlow script</li>
 *   <li>Escalate: escalates timer-related activity to alternative users</li>
 *   <li>Start Process: starts a process</li>
 *   <li>Perform Actions: performs a set of actions</li>
 *   <li>Complete: completes the timer-related activity</li>
 * </ol>
 * <p>Action types: 1 = email, 2 = script, 3 = escalate, 4 = process,
 * 5 = action set, 6 = complete.</p>
 */
public class TimerActionPanel extends PanelEx implements ActionListener
{
    /**
     * <p>This constructor creates the panel and sets its title.</p>
     */
    public TimerActionPanel()
    {
        // msgCat is a field initializer, so it is already set when this constructor body runs.
        setTitle(msgCat.getMsg("ACTION_KEY"));
    }

    /**
     * <p>Set flags to indicate which actions are enabled/visible.
     * These are passed into initialize().</p>
     * @param enabledActions an array of enabled actions
     */
    private void setActionFlags(int[] enabledActions)
    {
        // Codes 1 to 6 set the matching flag; unknown codes and duplicates are ignored. An empty
        // array leaves every action hidden, and a null array throws NullPointerException.
        int count = enabledActions.length;

        for (int i = 0; i < count; i++) {
            switch (enabledActions[i]) {
                case 1:
                    _emailAction = true;
                    break;
                case 2:
                    _scriptAction = true;
                    break;
                case 3:
                    _escalateAction = true;
                    break;
                case 4:
                    _createProcAction = true;
                    break;
                case 5:
                    _actionSetAction = true;
                    break;
                case 6:
                    _completeAction = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * <p>Process user actions.</p>
     * @param e The action event generated
     */
    public void actionPerformed(ActionEvent e)
    {
        Object obj = e.getSource();

        try {
            // Without a timer a click changes nothing in the model. Swing has already toggled the
            // checkbox, but its Details button is not updated.
            if (_timer == null) return;

            if (obj == _chkEmail) {
                // pressing email checkbox
                boolean selected = _chkEmail.isSelected();

                // Each checkbox keeps the timer action and its Details button in step: checked
                // adds the action and enables the button, unchecked removes it and disables the
                // button.
                if (selected) {
                    _timer.addTimerAction(1);
                } else {
                    _timer.removeTimerAction(1);
                }

                // enable/disable GUI elements
                _btnEmail.setEnabled(selected);
            } else if (obj == _chkScript) {
                // pressing 'evaluate script' checkbox
                boolean selected = _chkScript.isSelected();

                if (selected) {
                    _timer.addTimerAction(2);
                } else {
                    _timer.removeTimerAction(2);
                }

                // enable/disable GUI elements
                _btnScript.setEnabled(selected);
            } else if (obj == _chkActionSet) {
                // pressing actionSet checkbox
                boolean selected = _chkActionSet.isSelected();

                if (selected) {
                    _timer.addTimerAction(5);
                } else {
                    _timer.removeTimerAction(5);
                }

                // enable/disable GUI elements
                _btnActionSet.setEnabled(selected);
            } else if (obj == _chkComplete) {
                // pressing complete checkbox
                boolean selected = _chkComplete.isSelected();

                if (selected) {
                    _timer.addTimerAction(6);
                } else {
                    _timer.removeTimerAction(6);
                }

                // enable/disable GUI elements
                _btnComplete.setEnabled(selected);
            } else if (obj == _chkEscalate) {
                // pressing escalate checkbox
                boolean selected = _chkEscalate.isSelected();

                if (selected) {
                    _timer.addTimerAction(3);
                } else {
                    _timer.removeTimerAction(3);
                }

                // enable/disable GUI elements
                _btnEscalate.setEnabled(selected);
            } else if (obj == _chkProcess) {
                // pressing Create Process checkbox
                boolean selected = _chkProcess.isSelected();

                if (selected) {
                    _timer.addTimerAction(4);
                } else {
                    _timer.removeTimerAction(4);
                }

                // enable/disable GUI elements
                _btnTemplate.setEnabled(selected);
            } else if (obj == _btnEmail) {
                // The argument is a tab position, not an action type. Positions 0 to 3 match the
                // email, script, action set and escalate tabs only when every earlier tab was
                // added.
                displayActionPropDlg(0);
            } else if (obj == _btnScript) {
                displayActionPropDlg(1);
            } else if (obj == _btnActionSet) {
                displayActionPropDlg(2);
            } else if (obj == _btnEscalate) {
                displayActionPropDlg(3);
            } else if (obj == _btnComplete) {
                displayActionPropDlg(3);
            }
        } catch (Exception ex) {
            // Any exception from a click is logged and shown here, so none escapes the listener.
            Log.println(0, "TimerActionPanel.actionPerformed: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Initializes the panel.</p>
     *
     * @param wfapp The WFApp instance
     * @param flag Determines editing mode
     * @param plan Instance of plan, may be NULL
     * @param node Application model node. May be NULL
     */
    void initialize(WFApp wfapp, boolean flag, Plan plan, Node node)
    {
        int actions[];

        if (node != null) {
            // Voting types are tested before plain activity types, so a node that passes both
            // tests gets complete rather than escalate. For example, a voting node yields {1, 2,
            // 6, 5} and a plain activity node yields {1, 2, 3, 5}.
            if ((node instanceof VotingActivityNode)
                    || (node instanceof VotingActivityNodeInstance)) {
                // complete action
                actions = new int[4];
                actions[2] = 6;
                actions[3] = 5;
            } else if ((node instanceof ActivityNode)
                    || (node instanceof ActivityNodeInstance)) {
                // escalate action
                actions = new int[4];
                actions[2] = 3;
                actions[3] = 5;
            } else {
                actions = new int[3];
                actions[2] = 5;
            }
        } else {
            // no node - action set only
            actions = new int[3];
            actions[2] = 5;
        }

        // email and script are always available
        actions[0] = 1;
        actions[1] = 2;

        // The plan and node are only read later, when the dialog is built, so they can be set
        // after initialize.
        initialize(wfapp, actions, flag);

        if (plan != null) {
            setPlan(plan);
        }
        // The node is always replaced, even with null. The plan is replaced only when one is
        // given, so an earlier plan stays otherwise.
        setNode(node);
    }

    /**
     * <p>Initializes the panel.</p>
     *
     * @param wfapp The WFApp instance
     * @param enabledActions List of enabled actions
     * @param flag Determines editing mode
     */
    public void initialize(WFApp wfapp, int[] enabledActions, boolean flag)
    {
        _wfapp = wfapp;

        // Determine which options have been given to us
        setActionFlags(enabledActions);

        // Editing mode
        _editMode = flag;

        // initGUI creates every checkbox and button, so the setVisible calls below need it to run
        // first.
        initGUI();

        _chkEmail.setVisible(_emailAction);
        _btnEmail.setVisible(_emailAction);

        _chkScript.setVisible(_scriptAction);
        _btnScript.setVisible(_scriptAction);

        _chkEscalate.setVisible(_escalateAction);
        _btnEscalate.setVisible(_escalateAction);

        _chkProcess.setVisible(_createProcAction);
        _btnTemplate.setVisible(_createProcAction);

        _chkActionSet.setVisible(_actionSetAction);
        _btnActionSet.setVisible(_actionSetAction);

        _chkComplete.setVisible(_completeAction);
        _btnComplete.setVisible(_completeAction);
    }

    /**
     * <p>Determines whether the specified action has been selected.</p>
     *
     * @param actionType The action type
     * @return true if action has been selected, else false
     */
    public boolean isActionSelected(int actionType)
    {
        // This reports the checkbox state, not the timer. Unknown types return false.
        boolean selected = false;
        switch (actionType) {
            case 1:
                selected = _chkEmail.isSelected();
                break;
            case 2:
                selected = _chkScript.isSelected();
                break;
            case 3:
                selected = _chkEscalate.isSelected();
                break;
            case 4:
                selected = _chkProcess.isSelected();
                break;
            case 5:
                selected = _chkActionSet.isSelected();
                break;
            case 6:
                selected = _chkComplete.isSelected();
                break;
            default:
                break;
        }

        return selected;
    }

    /**
     * <p>Sets/unsets specified timer action.</p>
     *
     * @param actionType Action type
     * @param selectAction Determines whether action is set or unset
     */
    public void setActionSelected(int actionType, boolean selectAction)
    {
        // This changes only the checkbox and its button, never the timer. Unknown types are
        // ignored.
        switch (actionType) {
            case 1:
                _chkEmail.setSelected(selectAction);
                _btnEmail.setEnabled(selectAction);
                break;
            case 2:
                _chkScript.setSelected(selectAction);
                _btnScript.setEnabled(selectAction);
                break;
            case 3:
                _chkEscalate.setSelected(selectAction);
                _btnEscalate.setEnabled(selectAction);
                break;
            case 4:
                _chkProcess.setSelected(selectAction);
                _btnTemplate.setEnabled(selectAction);
                break;
            case 5:
                _chkActionSet.setSelected(selectAction);
                _btnActionSet.setEnabled(selectAction);
                break;
            case 6:
                _chkComplete.setSelected(selectAction);
                _btnComplete.setEnabled(selectAction);
                break;
            default:
                break;
        }
    }

    /**
     * <p>Displays the Actions dialog box.</p>
     * @param selected index of tab
     */
    private void displayActionPropDlg(int selected)
    {
        Log.println(2, "TimerActionPanel.displayActionPropDlg(): "
                + "_timer = " + _timer);

        // The dialog and its tab panels are built once and then reused. Which tabs exist depends
        // on the flags at build time. displayTimerActions(null) sets the field back to null, which
        // forces a rebuild on the next open.
        if (_dlgActionProp == null) {
            JFrame frame = WindowUtil.getFrame(this);
            _dlgActionProp = new OKCancelApplyDlg(frame,
                                                  msgCat.getMsg("TIMER_ACTION_PROP_KEY"));

            if (_emailAction) {
                _emailPanel = new EmailPanel(_editMode);
                _dlgActionProp.addTab(msgCat.getMsg("EMAIL_TAB_KEY"),
                                      null, _emailPanel,
                                      msgCat.getMsg("VIEW_EMAIL_KEY"));
            }

            if (_scriptAction) {
                _scriptPanel = new ScriptPanel(_wfapp.getDocRepository(),
                                               _editMode);
                _dlgActionProp.addTab(msgCat.getMsg("SCRIPT_TAB_KEY"),
                                      null, _scriptPanel,
                                      msgCat.getMsg("VIEW_SCRIPT_KEY"));
            }

            if (_actionSetAction) {
                // A failure here is reported and the remaining tabs are still added.
                try {
                    // The action set XML (attribute 10) is read only when the tab is built.
                    // Reopening the dialog does not reload it, because initActionSetPanel sets
                    // nothing on the panel.
                    TimerAction timerAction = _timer.getTimerAction(5);
                    String xmlStr = null;
                    if (timerAction != null) {
                        xmlStr = _timer.getActionAttributeValue(timerAction, 10);
                    }

                    _actionSetPanel = new ActivityActionSetPanel(
                        frame, _wfapp, _plan, _node, true, xmlStr);

                    _dlgActionProp.addTab(msgCat.getMsg("ACTION_SET_KEY"),
                                          null, _actionSetPanel,
                                          msgCat.getMsg("ACTION_SET_KEY"));
                } catch (Exception ex) {
                    Log.println(0, "TimerActionPanel.displayActionPropDlg: " + ex);
                    WindowUtil.errDlg(18626, ex);
                }
            }

            if (_completeAction) {
                try {
                    _completePanel = new CompletePanel(frame, _node, _editMode);
                    _dlgActionProp.addTab(msgCat.getMsg("COMPLETE_KEY"),
                                          null, _completePanel,
                                          msgCat.getMsg("COMPLETE_KEY"));
                } catch (Exception ex) {
                    Log.println(0, "TimerActionPanel.displayActionPropDlg: " + ex);
                    WindowUtil.errDlg(18626, ex);
                }
            }

            if (_escalateAction) {
                _userSelectionPanel = new UserSelectionPanel(
                    WindowUtil.getFrame(this), _wfapp, _editMode);
                _dlgActionProp.addTab(msgCat.getMsg("ESCALATE_TAB_KEY"),
                                      null, _userSelectionPanel,
                                      msgCat.getMsg("VIEW_ESCALATION_KEY"));
            }

            if (_createProcAction) {
                _templatePanel = new TemplatePanel(_wfapp, _editMode);
                _dlgActionProp.addTab(msgCat.getMsg("TEMPLATE_TAB_KEY"),
                                      null, _templatePanel,
                                      msgCat.getMsg("VIEW_TEMPLATE_KEY"));
            }
        }

        // Enable/disable tabs on dialog box
        if (_emailAction) {
            initEmailPanel();
            _dlgActionProp.setEnabledAt(0, _chkEmail.isSelected());
        }
        if (_scriptAction) {
            initScriptPanel();
            _dlgActionProp.setEnabledAt(1, _chkScript.isSelected());
        }
        if (_actionSetAction) {
            initActionSetPanel();
            _dlgActionProp.setEnabledAt(2, _chkActionSet.isSelected());
        }
        if (_escalateAction) {
            initEscalatePanel();
            _dlgActionProp.setEnabledAt(3, _chkEscalate.isSelected());
        }
        if (_completeAction) {
            initCompletePanel();
            _dlgActionProp.setEnabledAt(3, _chkComplete.isSelected());
        }

        // set specified tab to be default
        _dlgActionProp.setSelectedIndex(selected);
        WindowUtil.center(_dlgActionProp);
        _dlgActionProp.setVisible(true);
        _dlgActionProp.dispose();

        // isUserCancel is read after setVisible returns. dispose releases the window, but the same
        // dialog object is shown again on the next call.
        if (!_dlgActionProp.isUserCancel()) {
            applyActionAttributes();
        } else {
            // Cancel clears only the email "new address" field. Other tabs keep their edits until
            // the next open reloads them, and that happens only for actions the timer already has.
            cancelAction();
        }
        return;
    }

    /**
     * <p>Reset JPanel state.</p>
     */
    private void cancelAction()
    {
        // Reset Send Mail task settings
        if (_emailAction) {
            cancelMailAction();
        }

        return;
    }

    /**
     * <p>Applies action attributes.</p>
     */
    private void applyActionAttributes()
    {
        // we don't want this in a view-only mode
        if (!_editMode) {
            return;
        }

        // Tabs are applied in this order. A ModelException from script, escalate, action set or
        // complete stops the tabs after it. Email catches its own exceptions and never stops the
        // sequence.
        try {
            if (_emailAction) {
                applySendMailAttributes();
            }

            if (_scriptAction) {
                applyScriptAttributes();
            }

            if (_escalateAction) {
                applyEscalateAttributes();
            }

            if (_actionSetAction) {
                applyActionSetAttributes();
            }

            if (_completeAction) {
                applyCompleteAttributes();
            }
        }
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.applyActionAttributes: " + ex);
            WindowUtil.errDlg(18626, ex);

            return;
        }

        return;
    }

    /**
     * <p>Applies the escalate attributes to _timer object.</p>
     *
     * <p>Contains selected users and groups listed on the Escalation tab
     * panel.</p>
     */
    private void applyEscalateAttributes() throws ModelException
    {
        // Users and groups are read from the panel even when escalation is unchecked. Users go to
        // attribute 8 and groups to attribute 11, the same attributes initEscalatePanel reads.
        String[] _selectedUserArray = _userSelectionPanel.getUsers();
        String[] _selectedGroupArray = _userSelectionPanel.getGroups();

        TimerAction timer_action;

        // If escalation is selected and a user list is given
        if (_chkEscalate.isSelected() && _selectedUserArray != EMPTY_ARRAY) {
            String name_list = convertArrayToString(_selectedUserArray, COMMA_SEPARATOR);
            // Add the action attribute to the escalated entry
            timer_action = _timer.addTimerAction(3);
            _timer.setActionAttribute(timer_action, 8, null,
                                      name_list);
        }

        // If escalation is selected and a group list is given
        if (_chkEscalate.isSelected() && _selectedGroupArray != EMPTY_ARRAY) {
            String group_list = convertArrayToString(_selectedGroupArray, COMMA_SEPARATOR);
            // Add the action attribute to the escalated entry
            timer_action = _timer.addTimerAction(3);
            _timer.setActionAttribute(timer_action, 11, null,
                                      group_list);
        }

        return;
    }

    /**
     * <p>Clears "new address" field.</p>
     */
    private void cancelMailAction()
    {
        _emailPanel.setNewAddress(EMPTY_STRING);
    }

    /**
     * <p>Applies Email Tab panel contents to _timer object.</p>
     *
     * <p>Contains all the data entered into the Email tab panel.</p>
     */
    private void applySendMailAttributes() throws ModelException
    {
        try {
            // If the send mail task has been disabled, then
            // nothing to correspond.
            if (!_chkEmail.isSelected()) {
                return;
            }

            // Add new timer action
            TimerAction ta = _timer.addTimerAction(1);

            // subject
            String value = _emailPanel.getMailSubject();
            _timer.setActionAttribute(ta, 5,
                                      null, value);

            // body
            value = _emailPanel.getMailBody();
            _timer.setActionAttribute(ta, 6,
                                      null, value);

            String[] toList = _emailPanel.getMailTo();
            String[] ccList = _emailPanel.getMailCc();
            String[] bccList = _emailPanel.getMailBcc();

            // If no "to" or "cc" or "bcc" recipients selected,
            // display error message.
            if (toList.length == 0 && ccList.length == 0
                    && bccList.length == 0) {
                throw new ModelException(18611L,
                                         ErrorMessage.getErrorString(18611));
            }

            // CC list
            String[] list = _emailPanel.getMailCc();
            value = convertArrayToString(list, COMMA_SEPARATOR);
            _timer.setActionAttribute(ta, 3,
                                      null, value);

            // BCC list
            list = _emailPanel.getMailBcc();
            value = convertArrayToString(list, COMMA_SEPARATOR);
            _timer.setActionAttribute(ta, 4,
                                      null, value);

            // TO list
            list = _emailPanel.getMailTo();
            value = convertArrayToString(list, COMMA_SEPARATOR);
            _timer.setActionAttribute(ta, 2,
                                      null, value);

            // From
            value = _emailPanel.getMailFrom();
            _timer.setActionAttribute(ta, 1,
                                      null, value);
        }
        // Display error message and redisplay option
        // dialog box
        catch (ModelException me) {
            Log.println(0, "TimerActionPanel.applySendMailAttributes: " + me);
            WindowUtil.errDlg(18626, me);

            // Redisplay send mail dialog box
            displayActionPropDlg(0);
        }
    }

    /**
     * <p>Applies Evaluate Script Tab panel contents to _timer
     * object.</p>
     *
     * <p>Contains all data entered into the Evaluate Script Tab
     * panel.</p>
     */
    private void applyScriptAttributes() throws ModelException
    {
        // If the send script has not been selected,
        // nothing to correspond.
        if (!_chkScript.isSelected()) {
            return;
        }

        // The script is stored in attribute 7, which initScriptPanel reads back.
        TimerAction ta = _timer.addTimerAction(2);
        String script = _scriptPanel.getScript();
        _timer.setActionAttribute(ta, 7,
                                  null, script);
    }

    /**
     * <p>Applies Perform Actions Tab panel contents to _timer
     * object.</p>
     *
     * <p>Contains the action set XML of the Perform Actions Tab
     * panel.</p>
     */
    private void applyActionSetAttributes() throws ModelException
    {
        // If the action set has not been selected,
        // nothing to correspond.
        if (!_chkActionSet.isSelected()) {
            return;
        }

        TimerAction ta = _timer.addTimerAction(5);
        // A null action set XML is stored as an empty string, so attribute 10 is always written
        // when the action is checked.
        if (_actionSetPanel.getJavaActionSetXML() == null) {
            _timer.setActionAttribute(ta, 10,
                                      null, "");
        } else {
            _timer.setActionAttribute(ta, 10,
                                      null,
                                      _actionSetPanel.getJavaActionSetXML());
        }
    }

    /**
     * <p>Applies Completion Tab panel contents to _timer
     * object.</p>
     *
     * <p>Contains the choice made on the Completion Tab
     * panel.</p>
     */
    private void applyCompleteAttributes() throws ModelException
    {
        // If completion has not been selected,
        // nothing to correspond.
        if (!_chkComplete.isSelected()) {
            return;
        }

        TimerAction ta = _timer.addTimerAction(6);
        // The completion choice is stored in attribute 12, which initCompletePanel reads back.
        _timer.setActionAttribute(ta, 12,
                                  null, _completePanel.getChoice());
    }

    /**
     * <p>Initializes Email Tab panel.</p>
     */
    private void initEmailPanel()
    {
        try {
            // If the timer lacks this action, the panel keeps whatever it showed before.
            TimerAction ta = _timer.getTimerAction(1);
            if (ta == null) {
                return;
            }

            // from, subject and body
            _emailPanel.setMailFrom(_timer.getActionAttributeValue(ta, 1));
            _emailPanel.setMailSubject(_timer.getActionAttributeValue(ta, 5));

            _emailPanel.setMailBody(_timer.getActionAttributeValue(ta, 6));

            //
            // TO, CC, and BCC lists
            //
            String list = _timer.getActionAttributeValue(ta, 2);

            String[] array = convertStringToArray(list, COMMA_SEPARATOR);
            _emailPanel.setMailTo(array);

            list = _timer.getActionAttributeValue(ta, 3);
            array = convertStringToArray(list, COMMA_SEPARATOR);
            _emailPanel.setMailCc(array);

            list = _timer.getActionAttributeValue(ta, 4);

            array = convertStringToArray(list, COMMA_SEPARATOR);
            _emailPanel.setMailBcc(array);
        }
        // catch model exception
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.initEmailPanel: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Initializes Evaluate Script Tab panel.</p>
     */
    private void initScriptPanel()
    {
        try {
            TimerAction ta = _timer.getTimerAction(2);
            if (ta == null) {
                return;
            }

            _scriptPanel.setScript(_timer.getActionAttributeValue(ta, 7));
        }
        // catch model exception
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.initScriptPanel: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Initializes Perform Actions Tab panel.</p>
     */
    private void initActionSetPanel()
    {
        try {
            TimerAction ta = _timer.getTimerAction(5);
            if (ta == null) {
                return;
            }
        }
        // catch model exception
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.initActionSetPanel: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Initializes Completion Tab panel.</p>
     */
    private void initCompletePanel()
    {
        try {
            TimerAction ta = _timer.getTimerAction(6);
            if (ta == null) {
                return;
            }

            _completePanel.setChoice(_timer.getActionAttributeValue(ta, 12));
            _completePanel.populateChoices();
        }
        // catch model exception
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.initCompletePanel: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Initializes Escalation Tab panel.</p>
     */
    private void initEscalatePanel()
    {
        try {
            TimerAction ta = _timer.getTimerAction(3);
            if (ta == null) {
                return;
            }

            // users
            String list = _timer.getActionAttributeValue(ta, 8);

            String[] array = convertStringToArray(list, COMMA_SEPARATOR);
            _userSelectionPanel.setUsers(array);

            // groups
            list = _timer.getActionAttributeValue(ta, 11);

            array = convertStringToArray(list, COMMA_SEPARATOR);
            _userSelectionPanel.setGroups(array);
        }
        // catch model exception
        catch (ModelException ex) {
            Log.println(0, "TimerActionPanel.initEscalatePanel: " + ex);
            WindowUtil.errDlg(18626, ex);
        }
    }

    /**
     * <p>Convert the String name_list to String[] array.</p>
     * @param name_list String to be converted
     * @param separator name separator
     * @return array of elements in given list separated by given separator
     */
    private String[] convertStringToArray(String name_list, String separator)
    {
        Log.println(3, "TimerActionPanel.convertStringToArray(): "
                + "name_list = " + name_list);

        String temp_txt = null;

        // Convert list string to StringTokenizer.
        StringTokenizer list_comma = new StringTokenizer(name_list, separator);

        Vector<String> _list = new Vector<String>();

        while (list_comma.hasMoreTokens()) {
            temp_txt = list_comma.nextToken().trim();
            // Tokens that are blank after trimming are dropped.
            if (!temp_txt.equals(EMPTY_STRING)) {
                Log.println(3, "TimerActionPanel.convertStringToArray(): "
                        + "temp_txt = " + temp_txt);

                _list.addElement(temp_txt);
            }
        }

        // return the resulting array
        int _size = _list.size();
        String[] new_list = new String[_size];

        for (int i = 0; i < _size; i++) {
            new_list[i] = _list.elementAt(i);
            Log.println(3, "TimerActionPanel.convertStringToArray(): "
                    + "new_list[i] = " + new_list[i]);
        }

        return new_list;
    }

    /**
     * <p>Converts String[] array to a string list separated
     * by the given separator.</p>
     * @param array Array to be converted
     * @param separator name separator
     * @return String formed from given array separated by given separator
     */
    private String convertArrayToString(String[] array, String separator)
    {
        // Convert the array to list string.
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            Log.println(3, "TimerActionPanel.convertArrayToString(): "
                    + "array[i] = " + array[i]);

            // Every element is followed by the separator, and a null element is appended as
            // "null". An element that contains a comma is split into several entries when
            // convertStringToArray reads it back.
            list.append(array[i] + separator);
        }

        // remove the last separator
        String new_list = null;
        // Only one character is cut, so this works only for one-character separators. For example,
        // {"a", "b"} gives "a,b," and then "a,b"; an empty array gives "".
        if (list.toString().length() > 0) {
            new_list = list.toString().substring(0, list.toString().length() - 1);
        } else {
            new_list = EMPTY_STRING;
        }

        Log.println(3, "TimerActionPanel.convertArrayToString(): "
                + "new_list = " + new_list);

        return new_list;
    }

    /**
     * <p>Sets the TimerDefEx variable.</p>
     *
     * @param timer The TimerDefEx instance
     */
    void setTimerDefEx(TimerDefEx timer)
    {
        Log.println(3,
                    "TimerActionPanel.setTimerDefEx(): timer = " + timer);

        // _timer must be assigned before the name is read from it. A timer with a null name throws
        // NullPointerException.
        _timer = timer;

        // Truncate timer name to 16 characters
        String tmp = _timer.getName();

        // Names of up to 16 characters are kept whole. A 19-character name keeps only its first 16
        // characters.
        if (tmp.length() <= 16) {
            truncatedTimerName = tmp;
        } else {
            truncatedTimerName = tmp.substring(0, 16);
        }
    }

    /**
     * <p>Enable or disable panel.</p>
     *
     * @param enabled if True then the panel is enabled, else it's
     * disabled
     */
    public void setEnabled(boolean enabled)
    {
        // Only the checkboxes follow this setting; the Details buttons keep their own enabled
        // state.
        super.setEnabled(enabled);

        _chkEmail.setEnabled(enabled);
        _chkScript.setEnabled(enabled);
        _chkEscalate.setEnabled(enabled);
        _chkProcess.setEnabled(enabled);
        _chkActionSet.setEnabled(enabled);
        _chkComplete.setEnabled(enabled);
    }

    /**
     * <p>Set plan definition instance.</p>
     *
     * @param plan The Plan instance
     */
    public void setPlan(Plan plan)
    {
        _plan = plan;
    }

    /**
     * <p>Set application node.</p>
     *
     * @param node The application model node
     */
    public void setNode(Node node)
    {
        _node = node;
    }

    /**
     * <p>Displays the actions of the specified timer. A null timer clears
     * all selections and removes the actions of the current timer.</p>
     *
     * @param timerWFDef The TimerDefEx instance
     */
    void displayTimerActions(TimerDefEx timerWFDef)
    {
        // A null timer unchecks every action, disables the Details buttons and drops the dialog.
        // It also removes all actions from the timer shown before, which _timer still points to
        // afterwards.
        if (timerWFDef == null) {
            setActionSelected(1, false);
            setActionSelected(2, false);
            setActionSelected(3, false);
            setActionSelected(4, false);
            setActionSelected(5, false);
            setActionSelected(6, false);

            _dlgActionProp = null;

            if (_timer != null) {
                try {
                    _timer.removeAllActions();
                }
                catch (ModelException mex) {
                    WindowUtil.errDlg(18626, mex);
                }
            }

            return;
        }

        // All actions contained in the current Timer Definition
        setActionSelected(1, timerWFDef.getActionInclusion(1));
        setActionSelected(2, timerWFDef.getActionInclusion(2));
        setActionSelected(5, timerWFDef.getActionInclusion(5));
        setActionSelected(6, timerWFDef.getActionInclusion(6));
        setActionSelected(3, timerWFDef.getActionInclusion(3));
        setActionSelected(4, timerWFDef.getActionInclusion(4));

        // Set current timer to the TimerDefEx associated
        // with this Action Panel.
        setTimerDefEx(timerWFDef);
    }

    /** Edit mode in the dialog box */
    private boolean _editMode = false;
    /** Flag for Send Mail option */
    private boolean _emailAction;
    /** Flag for Evaluate Script option */
    private boolean _scriptAction;
    /** Flag for Escalation option */
    private boolean _escalateAction;
    /** Flag for Create Process option */
    private boolean _createProcAction;
    /** Flag for Perform Actions option */
    private boolean _actionSetAction;
    /** Flag for Complete option */
    private boolean _completeAction;

    /** Comma for separator */
    private static final String COMMA_SEPARATOR = ",";
    /** Invalid plan id */
    static final long INVALID_PLAN_ID = (long) -1;
    /** Empty string */
    static final String EMPTY_STRING = "";
    /** Empty array */
    static final String[] EMPTY_ARRAY = new String[0];

    /** message catalog instance */
    private MessageCatalog msgCat =
            new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    /** Plan instance */
    private Plan _plan;
    /** Application model node */
    private Node _node;

    /** EmailPanel instance, displays mail details */
    private EmailPanel _emailPanel;

    /** ScriptPanel instance, displays script details */
    private ScriptPanel _scriptPanel;

    /** Perform actions panel */
    private ActivityActionSetPanel _actionSetPanel;

    /** Escalation panel */
    private UserSelectionPanel _userSelectionPanel;

    /** Process template panel */
    private TemplatePanel _templatePanel;

    /** Completion panel */
    private CompletePanel _completePanel;

    /** Email checkbox */
    private JCheckBox _chkEmail;
    /** Evaluate script checkbox */
    private JCheckBox _chkScript;
    /** Escalate checkbox */
    private JCheckBox _chkEscalate;
    /** Process checkbox */
    private JCheckBox _chkProcess;
    /** Perform actions checkbox */
    private JCheckBox _chkActionSet;
    /** Complete checkbox */
    private JCheckBox _chkComplete;
    /** Email button */
    private JButton _btnEmail;
    /** Script button */
    private JButton _btnScript;
    /** Escalate button */
    private JButton _btnEscalate;
    /** Process (template) button */
    private JButton _btnTemplate;
    /** Perform actions (ActionSet) button */
    private JButton _btnActionSet;
    /** Complete button */
    private JButton _btnComplete;

    /** Dialog box used to display the action panels */
    private OKCancelApplyDlg _dlgActionProp;

    /** WFApp instance */
    private WFApp _wfapp;

    /** TimerDefEx instance */
    private TimerDefEx _timer;

    /** Timer name truncated to 16 characters */
    private String truncatedTimerName;

    /**
     * <p>Creates all GUI controls and lays them out.</p>
     */
    private void initGUI()
    {
        // The layout depends on whether the OS name starts with "W". In this branch the process
        // controls are created but not added.
        if (!System.getProperty("os.name").startsWith("W")) {
            _chkEmail = new JCheckBox(msgCat.getMsg("SEND_MAIL_KEY"));
            _chkEmail.addActionListener(this);

            _btnEmail = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnEmail.setEnabled(false);
            _btnEmail.addActionListener(this);

            _chkEscalate = new JCheckBox(msgCat.getMsg("ESCALATE_KEY"));
            _chkEscalate.addActionListener(this);
            _btnEscalate = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnEscalate.setEnabled(false);
            _btnEscalate.addActionListener(this);

            _chkComplete = new JCheckBox(msgCat.getMsg("COMPLETE_KEY"));
            _chkComplete.addActionListener(this);
            _btnComplete = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnComplete.setEnabled(false);
            _btnComplete.addActionListener(this);

            _chkScript = new JCheckBox(msgCat.getMsg("EVALUATE_SCRIPT_KEY"));
            _chkScript.addActionListener(this);
            _btnScript = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnScript.setEnabled(false);
            _btnScript.addActionListener(this);

            _chkProcess = new JCheckBox(msgCat.getMsg("START_PROCESS_KEY"));
            _chkProcess.addActionListener(this);
            _btnTemplate = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnTemplate.setEnabled(false);
            _btnTemplate.addActionListener(this);

            _chkActionSet = new JCheckBox(msgCat.getMsg("ACTION_SET_KEY"));
            _chkActionSet.addActionListener(this);
            _btnActionSet = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnActionSet.setEnabled(false);
            _btnActionSet.addActionListener(this);

            // The ten components below fill the 2-by-5 grid row by row. Because GridLayout derives
            // its column count from the component count when rows are fixed, adding more
            // components would widen the grid.
            setLayout(new GridLayout(2, 5));

            add(_chkEmail);
            add(_btnEmail);
            add(Box.createHorizontalStrut(20));
            // escalate, or complete when escalate isn't offered, as in the other layout
            add(_escalateAction ? _chkEscalate : _chkComplete);
            add(_escalateAction ? _btnEscalate : _btnComplete);

            add(_chkScript);
            add(_btnScript);
            add(Box.createHorizontalStrut(20));
            add(_chkActionSet);
            add(_btnActionSet);
        } else {
            setLayout(new GridLayout(2, 1));

            JPanel panelOne = new JPanel();
            panelOne.setLayout(new FlowLayout(FlowLayout.LEFT));
            JPanel panelTwo = new JPanel();
            panelTwo.setLayout(new FlowLayout(FlowLayout.LEFT));

            _chkEmail = new JCheckBox(msgCat.getMsg("SEND_MAIL_KEY"));
            _chkEmail.addActionListener(this);

            _btnEmail = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnEmail.setEnabled(false);
            _btnEmail.addActionListener(this);

            _chkEscalate = new JCheckBox(msgCat.getMsg("ESCALATE_KEY"));
            _chkEscalate.addActionListener(this);
            _btnEscalate = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnEscalate.setEnabled(false);
            _btnEscalate.addActionListener(this);

            _chkComplete = new JCheckBox(msgCat.getMsg("COMPLETE_KEY"));
            _chkComplete.addActionListener(this);
            _btnComplete = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnComplete.setEnabled(false);
            _btnComplete.addActionListener(this);

            panelOne.add(_chkEmail);
            panelOne.add(Box.createHorizontalStrut(25));
            panelOne.add(_btnEmail);


            // The first row shows escalate when that action is enabled, and otherwise complete, in
            // the same slot. The struts pad the columns so the rows line up.
            if (_escalateAction) {
                panelOne.add(Box.createHorizontalStrut(158));
                panelOne.add(_chkEscalate);
                panelOne.add(Box.createHorizontalStrut(40));
                panelOne.add(_btnEscalate);
            } else {
                panelOne.add(Box.createHorizontalStrut(158));
                panelOne.add(_chkComplete);
                panelOne.add(Box.createHorizontalStrut(35));
                panelOne.add(_btnComplete);
            }

            _chkScript = new JCheckBox(msgCat.getMsg("EVALUATE_SCRIPT_KEY"));
            _chkScript.addActionListener(this);
            _btnScript = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnScript.setEnabled(false);
            _btnScript.addActionListener(this);

            _chkActionSet = new JCheckBox(msgCat.getMsg("ACTION_SET_KEY"));
            _chkActionSet.addActionListener(this);
            _btnActionSet = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnActionSet.setEnabled(false);
            _btnActionSet.addActionListener(this);

            panelTwo.add(_chkScript);
            panelTwo.add(Box.createHorizontalStrut(8));
            panelTwo.add(_btnScript);
            panelTwo.add(Box.createHorizontalStrut(158));
            panelTwo.add(_chkActionSet);
            panelTwo.add(Box.createHorizontalStrut(35));
            panelTwo.add(_btnActionSet);

            add(panelOne);
            add(panelTwo);

            // Process controls are created but not laid out
            _chkProcess = new JCheckBox(msgCat.getMsg("START_PROCESS_KEY"));
            _chkProcess.addActionListener(this);

            _btnTemplate = new JButton(msgCat.getMsg("DETAILS_KEY"));
            _btnTemplate.setEnabled(false);
            _btnTemplate.addActionListener(this);
        }
    }
}
