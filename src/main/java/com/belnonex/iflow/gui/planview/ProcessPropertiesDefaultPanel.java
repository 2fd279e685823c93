/*
 * Adds a read-only initiator field to the default properties panel for a process instance. The
 * constructor passes no plan to PropertiesDefaultPanel and stores the frame and application. It
 * then builds a fixed-size box holding a disabled text field filled from the process's initiator.
 * A titled black line border with inner padding frames the box.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * ProcessPropertiesDefaultPanel
 */
public class ProcessPropertiesDefaultPanel extends PropertiesDefaultPanel {

    // GUI components

    JButton _planButton;

    // attributes
    Plan _plan;

    JFrame _parentFrame;

    WFApp m_wfApp;

    /**
     * String resources
     */
    private MessageCatalog msgCat = new MessageCatalog(
            "com.belnonex.iflow.common.locale.DevMgrStrings");

    /*******************************************************************************
     * ProcessPropertiesDefaultPanel constructor
     * 
     * @param frame
     *            JFrame
     * @param p_procInst
     *            ProcessInstance
     * @param wfApp
     *            WFApp
     ******************************************************************************/
    public
    ProcessPropertiesDefaultPanel
    (
            JFrame frame,
            ProcessInstance p_procInst,
            WFApp wfApp
    ) {
        // No plan is passed to the superclass, and _plan is not assigned in this constructor.
        super(frame, null, p_procInst);
        Log.println(
                2,
                "ProcessPropertiesDefaultPanel: ProcessPropertiesDefaultPanel(JFrame, ProcessInstance, Plan, WFAapp, TWFRoleManager)");
        _parentFrame = frame;
        m_wfApp = wfApp;

        // Minimum, preferred and maximum sizes are all 500x26, which pins the field panel's size
        // inside the X_AXIS box layout.
        Dimension dimField = new Dimension(500, 26);
        JPanel panLblInitr = new JPanel();
        panLblInitr.setLayout(new BoxLayout(panLblInitr, BoxLayout.X_AXIS));
        Border bdrBlackline = BorderFactory.createLineBorder(Color.black);
        Border bdrEmpty = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        JPanel panTxtInitr = new JPanel();
        panTxtInitr.setMinimumSize(dimField);
        panTxtInitr.setPreferredSize(dimField);
        panTxtInitr.setMaximumSize(dimField);

        ProcessInstance pi = p_procInst;
        // p_procInst must not be null, because getInitiator is called on it directly.
        String strInitr = pi.getInitiator();
        JTextField txtInitr = new JTextField(strInitr, 40);

        // Disabled rather than just non-editable, so the initiator is shown greyed out and cannot
        // take focus.
        txtInitr.setEnabled(false);
        panTxtInitr.add(txtInitr);
        panLblInitr.add(panTxtInitr);

        Border bdrLine = BorderFactory.createTitledBorder(bdrBlackline, msgCat
                .getMsg("Initiator "));

        // The empty border adds 5 pixels of padding on the left, bottom and right inside the
        // titled line, with none on top.
        CompoundBorder bdrName = BorderFactory.createCompoundBorder(bdrLine,
                bdrEmpty);
        panLblInitr.setBorder(bdrName);
        add(panLblInitr);

    } // end ProcessPropertiesDefaultPanel constructor
} // end class ProcessPropertiesDefaultPanel
