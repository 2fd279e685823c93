/*
 * Builds a modal properties dialog for a process instance. It adds only the tabs whose keys occur
 * in the string from UIConfigMgr.getProcessPropertiesTabs, then a centred row of OK, Cancel and
 * Help buttons. Each tab panel is held in a field that stays null when its tab is not configured,
 * so the button handling checks each one before use. OK pushes each present panel's edits into the
 * model and closes the dialog. Cancel closes without applying anything, and Help maps the selected
 * tab's translated title to a help page shown through the toolbar application.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.timerview.TimerPanel;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This dialog shows the properties associated with a Process. <br>
 */
public class ProcessPropertiesDlg extends JDialog implements  WindowListener, 
                                                     ActionListener,
                                                     TextListener
{

    private JButton OK;
    private JFrame m_frame;
    private Plan _plan;

    /**
     * Delegates to the document repository that the constructor obtained from the WFApp.
     */
    public DMS getDMS()
    {
        Log.println(2, "ProcessPropertiesDlg: getDMS()");
        return _docRepos.getDMS();
    }

    private JButton cancel;

    private JButton Help;

    private JPanel topPanel;
    private JPanel bottomPanel;
    private MessageCatalog msgCat;
    private JTabbedPane tabbedPane;

    /**
     * Taken from the WFApp in the constructor; it is handed to the attachment tab and used by
     * getDMS.
     */
    private DocRepository _docRepos;
    private ProcessInstance _process;  

    /**
     * Each tab panel below stays null unless its key is found in the configured tab string, which
     * is why actionPerformed null-checks each one.
     */
    private AttachmentTab attachmentPanel;
    private TimerPanel m_pnlTimer;
    private TemplateScriptsPanel scriptPanel;
    private ProcessPropertiesDefaultPanel generalPanel;
    private TemplateElementViewer userDefinedAttributesPanel;
    private TimerStatusPanel m_pnlTimerStatus;
 
    public void setPlan(Plan p)
    {
        Log.println(2, "ProcessPropertiesDlg: setPlan(Plan)");
        _plan = p;
    }

    /**
     * Closing the window behaves like Cancel: it disposes the dialog without calling any panel's
     * apply method.
     */
    public void windowClosing(WindowEvent e) {
        Log.println(2, "ProcessPropertiesDlg: windowClosing(WindowEvent)");
        dispose();
    }

    public void textValueChanged(TextEvent e) {
        Log.println(2, "ProcessPropertiesDlg: textValueChanged(TextEvent)");
    }

    public void actionPerformed(ActionEvent ae) {
        Log.println(2, "ProcessPropertiesDlg: actionPerformed(ActionEvent)");

        // The action commands are the fixed English strings set in the constructor, not the
        // translated button labels, so these comparisons work in any locale.
        if (ae.getActionCommand().equals("OK"))
        {
            // Panels are committed in tab order, and the timer tab goes through applyCachedChanges
            // rather than applyChanges. An exception from any panel stops the remaining ones and
            // skips dispose, so the dialog stays open.
            if (generalPanel != null) generalPanel.applyChanges();
            if (userDefinedAttributesPanel != null) userDefinedAttributesPanel.applyChanges();
            if (attachmentPanel != null) attachmentPanel.applyChanges();
            if (m_pnlTimer != null) m_pnlTimer.applyCachedChanges();
            if (m_pnlTimerStatus != null) m_pnlTimerStatus.applyChanges();
            dispose();
        } else if (ae.getActionCommand().equals("Cancel")) {    		
            dispose();
        } else if (ae.getActionCommand().equals("Help")) {
        	// The help page is chosen by comparing the selected tab's title with the same catalog
        	// messages used to title the tabs. A title that matches none of them leaves tabHelp
        	// null when it is passed on.
        	int tabIndex = tabbedPane.getSelectedIndex();
        	String tabName = tabbedPane.getTitleAt(tabIndex);
        	String tabHelp = null;
        	if(tabName.equals(msgCat.getMsg("General")))
 	        	tabHelp = "PropProcGen.html";
 		    else if(tabName.equals(msgCat.getMsg("User-defined Attributes")))
 			    tabHelp = "DefineUDAs.html";
 		    else if(tabName.equals(msgCat.getMsg("Attachments")))
 			  tabHelp = "AssocDocProcess.html";
 		    else if(tabName.equals(msgCat.getMsg("Timers")))
   	         tabHelp = "DefineTimers.html";
 		    else if(tabName.equals(msgCat.getMsg("Timer Status")))
   	         tabHelp = "ViewTimerStat.html";
            // The help viewer is whichever applet is registered under "Toolbar", cast to AppGui.
            AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
            ag.showHelpSection(tabHelp);
        	return;
        }   	      	
    }
    
    public ProcessPropertiesDlg(JFrame frame, ProcessInstance process, WFApp wfApp) {
        // Modal and owned by the given frame, so showing the dialog blocks input to that frame
        // until it is disposed.
        super (frame, true);
        m_frame = frame;
        
        Log.println(2, "ProcessPropertiesDlg: (Frame, ProcessInstance, WFApp)");
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        setTitle(msgCat.getMsg("Process Properties"));

        addWindowListener(this);
        _docRepos = wfApp.getDocRepository();
        _process = process;
        // Goes through the overridden setSize below, which also records 650x465 as the value
        // getMinimumSize returns.
        setSize(650, 465);
        
        setResizable(false);
        tabbedPane = new JTabbedPane();
        getContentPane().add("Center", tabbedPane);
        
        // Tabs are built in a fixed order and each is included when its key occurs anywhere in
        // this string, because indexOf is a substring test. For example, a string naming only
        // "Timer Status" yields just that tab, since "Timers" is not a substring of it.
        String tabItems = UIConfigMgr.getProcessPropertiesTabs();
        String defaultSelectedTabName = "General";
        String tabName = "General";
        if (tabItems.indexOf(tabName) != -1)
        {
            generalPanel = new ProcessPropertiesDefaultPanel(frame, process, wfApp);        
            // The component name is the untranslated key, which setTab searches by, while the
            // visible tab title is the translated message.
            generalPanel.setName(tabName);
            tabbedPane.addTab(msgCat.getMsg(tabName), generalPanel); 

            // Only the General panel is filled with name, title and description here; the other
            // panels are simply given the process.
            generalPanel.setWFElementName(process.getName());
            generalPanel.setTitle(process.getTitle());
            generalPanel.setDesc(process.getDescription());
        }
        
        
        tabName = "User-defined Attributes";
        if (tabItems.indexOf(tabName) != -1)
        {
            userDefinedAttributesPanel = new TemplateElementViewer(process);
            userDefinedAttributesPanel.setName(tabName);
            tabbedPane.addTab(msgCat.getMsg(tabName), userDefinedAttributesPanel); 
    	}
        
        tabName = "Attachments";
        if (tabItems.indexOf(tabName) != -1)
        {
            attachmentPanel = new AttachmentTab(frame, process, _docRepos);
            attachmentPanel.setName(tabName);
            tabbedPane.addTab(msgCat.getMsg(tabName),
                          null,
                          attachmentPanel,
                          msgCat.getMsg("Displays available forms"));
        }

        tabName = "Timers";
        if (tabItems.indexOf(tabName) != -1)
        {
            // TimerPanel is built with no arguments and receives the app and process only through
            // initialize, which runs before the panel is added as a tab.
            m_pnlTimer = new TimerPanel();
            m_pnlTimer.setName(tabName);            
            m_pnlTimer.initialize(wfApp, process);

            tabbedPane.addTab(msgCat.getMsg(tabName),
                          null,
                          m_pnlTimer,
                          msgCat.getMsg("Displays timer information"));
        }
        
        tabName = "Timer Status";
        if (tabItems.indexOf(tabName) != -1)
        {
            m_pnlTimerStatus = new TimerStatusPanel(frame, wfApp, process);
            m_pnlTimerStatus.setName(tabName);
            tabbedPane.addTab(msgCat.getMsg(tabName),
                          null,
                          m_pnlTimerStatus,
                          msgCat.getMsg("Displays process timer status"));
        }
        
        //- select every tab once before choosing the default one
        for (int i=0; i<tabbedPane.getTabCount(); i++)
            tabbedPane.setSelectedIndex(i);
        // If no tab's component name matches, the last tab stays selected from the loop above.
        setTab(msgCat.getMsg(defaultSelectedTabName));
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        bottomPanel.setBounds(0, 450, 483, 43);
        getContentPane().add("South", bottomPanel);
        
        OK = new JButton(msgCat.getMsg("OK"));
        OK.setActionCommand("OK");
        OK.setBounds(174, 10, 100, 23);
        OK.addActionListener(this);
        bottomPanel.add(OK);
        
        cancel = new JButton(msgCat.getMsg("Cancel"));
        cancel.setActionCommand("Cancel");
        cancel.setBounds(215, 10, 100, 23);
        cancel.addActionListener(this);
        bottomPanel.add(cancel);
        
        Help = new JButton(msgCat.getMsg("Help"));
        Help.setActionCommand("Help");
        Help.setBounds(265, 10, 100, 23);
        Help.addActionListener(this);
        bottomPanel.add(Help);
        
        WindowUtil.sizeDialog(this, 650, 465, true);        
    }

    /**
     * Selects each tab in turn, as the constructor does, then selects the first tab whose
     * component name equals tabName. With no match, the selection remains on the last tab. Every
     * tab added in the constructor is given a name, which the equals call on getName requires.
     */
    private void setTab(String tabName) 
    {
        Log.println(2, "ProcessPropertiesDlg:setTab:Name=" + tabName);
        
        for (int i=0; i<tabbedPane.getTabCount(); i++)
        	tabbedPane.setSelectedIndex(i);
        
        for (int i=0; i<tabbedPane.getTabCount(); i++ ) 
        {
            Component c = tabbedPane.getComponentAt(i);
            String cName = c.getName();
            
            if (cName.equals(tabName))
            {
                tabbedPane.setSelectedComponent(c);
                break;
            } 
        }
    }

    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    private Dimension mySize = null;
    /**
     * Reports the size last passed to setSize as the minimum, and falls back to the superclass
     * value until setSize has been called.
     */
    public Dimension getMinimumSize() { 
               if (mySize != null) { return mySize; }
               return super.getMinimumSize();
    }
    /**
     * Records the requested size before resizing so that getMinimumSize can return it afterwards.
     */
    public void setSize(int w, int h) { 
               mySize= new Dimension(w,h);
               super.setSize(w,h); 
    }
}
