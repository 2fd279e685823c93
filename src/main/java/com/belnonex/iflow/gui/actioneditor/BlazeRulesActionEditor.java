/*
 * Provides a modal Swing dialog that edits a rules action: its name, its notes, a server config
 * file from the document repository, and a service and entry point read from that file. show
 * builds the widgets, fills them from the action, sets their enabled state, and then blocks on the
 * modal dialog. Choosing a file parses its XML, keeps the root element in a field, and lists the
 * DeployRulesServiceConfig names. Selecting a service lists that service's entry point ids from
 * the same stored root. OK checks the name and the file, then writes them, with the notes, the
 * service and the entry point, back to the action.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.server.impl.common.RulesParser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BlazeRulesActionEditor extends ActionEditorImpl implements ActionListener, ItemListener
{
    private JPanel rulesPanel;

    private JLabel lblName,lblDesc,lblFileName,lblServiceName,lblInvokFunction;
    private JTextField txtName, txtFileName;
    private JComboBox combBoxServiceName,combBoxInvokFunction;

    private JButton btnOk,btnCancel,btnBrw,btnHelp;
    private JScrollPane descSpane;
    private JTextArea txtDesc;

    private JDialog dlg;
    /**
     * Root element of the config file most recently loaded by addServices, or null if that load
     * failed; addEntryPoints reads from it, so it must be set before any service is selected.
     */
    private Element root;

    /**
     *  Show the Action editor.
     */
    public void show()
    {
        // The widgets must exist before populateValues fills them and before enableControls sets
        // their state.
        buildUI();
        try
        {
            populateValues();
        }
        catch(Exception e)
        {
        }
        enableControls();
        // The dialog is modal, so this call blocks until OK or Cancel disposes it.
        dlg.show();
    }

    /**
     *  Populate the UI with existing Action values...
     */
    private void populateValues() throws Exception
    {
        txtName.setText(action.getActionName());
        txtDesc.setText(action.getActionDescription());

        if (!brandNewAction)
        {
            // Reads back the list written by updateAction, taking positions 0 to 2 as file,
            // service and entry point.
            String list [] = RulesParser.getUdaNames(action.getArgumentsUDANames());
            String token = JSConversions.unquote4JS(list[0].trim());
            txtFileName.setText(token);
            // Loading the services also stores the parsed root that addEntryPoints depends on.
            addServices(token);

            token = JSConversions.unquote4JS(list[1].trim());
            // This explicit fill is needed because setSelectedItem fires no item event when the
            // stored service is already the selected item, for example when it is the first
            // service, which the combo selects as soon as it is added.
            addEntryPoints(token);
            combBoxServiceName.setSelectedItem(token.trim());

            token = JSConversions.unquote4JS(list[2].trim());
            combBoxInvokFunction.setSelectedItem(token.trim());// select the entry point
        }
    }

    /**
     *  Update the Action that is being worked with...
     */
    private void updateAction()
    {
        action.setActionName(txtName.getText());
        action.setActionDescription(txtDesc.getText());

        // set the inputList...
        StringBuffer inputList = new StringBuffer();
        JSConversions.quote4JS(inputList, txtFileName.getText().trim());
        inputList.append(",");
        // Each field is quoted separately and joined by commas, and a null selection is written as
        // an empty quoted value. A file, a service and an entry point therefore give three quoted
        // values followed by the fixed __IEC token, which populateValues later reads back by
        // position.
        JSConversions.quote4JS(inputList, combBoxServiceName.getSelectedItem() == null ? "" : combBoxServiceName.getSelectedItem().toString());
        inputList.append(",");
        JSConversions.quote4JS(inputList, combBoxInvokFunction.getSelectedItem() == null ? "" : combBoxInvokFunction.getSelectedItem().toString());
        inputList.append(",__IEC");

        action.setArgumentsUDANames(inputList.toString());
    }

    /**
     *  Handle user events....
     */
    public void actionPerformed(ActionEvent event)
    {
        Object obj = event.getSource();
        // Only the action name and the file name are required; an empty service or entry point is
        // saved as an empty value.
        if(obj == btnOk)
        {
            ModelException me = null;
            if(txtName.getText().trim().length() == 0)
            {
                me = new ModelException(21101);
                me.setParam(0, new String("Action name"));
                WindowUtil.errDlg("Invalid Data", me);
                txtName.requestFocus();
                return;
            }
            if(txtFileName.getText().trim().length() == 0)
            {
                me = new ModelException(21101);
                me.setParam(0, new String("Rules file name"));
                WindowUtil.errDlg("Invalid Data", me);
                txtFileName.requestFocus();
                return;
            }

            // The action is changed only after every check has passed, so a failed check leaves it
            // untouched and keeps the dialog open.
            updateAction();
            dlg.dispose();
        }
        else if(obj == btnCancel)
            dlg.dispose();
        else if (obj == btnHelp)
        {
            // Help is shown only when an applet is registered under the name Toolbar; otherwise
            // the click does nothing.
            AppGui ag = (AppGui)AppletList.getApplet("Toolbar");
            if(ag != null)
                ag.showHelpSection("RulesActionEditor.html");
        }
        else if(obj == btnBrw)
        {
            DirectoryDialog dirDlg = new DirectoryDialog(null, true, docRepos,true);
            dirDlg.setTitle(msgCat.getMsg("Select Rule file"));
            WindowUtil.center(dirDlg);
            dirDlg.hideTitleField();
            dirDlg.show();
            if(dirDlg.isCancelled())
                return;
            txtFileName.setText(dirDlg.getSelectedPath()); // set the selected path..
            // A newly chosen file replaces the service and entry point lists, and the previous
            // selections are lost.
            addServices(dirDlg.getSelectedPath());
        }
    }


    /**
     *  Enable/Disable interface components based on actual and intended
     *  operation...
     */
    private void enableControls()
    {
        // The entry point combo, Cancel and Help are not toggled here and so stay enabled in view
        // mode.
        txtName.setEnabled(inEditMode);
        txtDesc.setEnabled(inEditMode);
        txtFileName.setEnabled(inEditMode);
        combBoxServiceName.setEnabled(inEditMode);

        // A black disabled text colour keeps the values readable when the fields are locked in
        // view mode.
        txtName.setDisabledTextColor(Color.black);
        txtDesc.setDisabledTextColor(Color.black);
        txtFileName.setDisabledTextColor(Color.black);

        btnOk.setEnabled(inEditMode);
        btnBrw.setEnabled(inEditMode);
    }

    /**
     *  Actual Building of Action Editor UI.
     */
    private void buildUI()
    {
        dlg = new JDialog();

        dlg.setTitle(new StringBuffer().append(msgCat.getMsg("Action editor")).append(" - ").
            append(msgCat.getMsg("Set Rules")).toString());
	
        rulesPanel = new JPanel();
        lblName = new JLabel();
        txtName = new JTextField();
        lblDesc = new JLabel();
        txtDesc = new JTextArea();

        lblFileName = new JLabel();
        lblServiceName = new JLabel();
        lblInvokFunction = new JLabel();
        txtFileName = new JTextField();
        combBoxServiceName = new JComboBox();
        // Item listeners are registered before any items are added, so filling the combos in
        // populateValues or addServices already raises selection events.
        combBoxServiceName.addItemListener(this);
        combBoxInvokFunction = new JComboBox();
        combBoxInvokFunction.addItemListener(this);

        btnBrw = new JButton();
        btnOk = new JButton();
        btnCancel = new JButton();
        btnHelp = new JButton();

        descSpane  = new JScrollPane();
        txtDesc.setLineWrap(true);
        txtDesc.setWrapStyleWord(true);

        // With a null layout, every widget is placed by the absolute setBounds calls below, inside
        // the fixed, non-resizable dialog size.
        dlg.getContentPane().setLayout(null);

        dlg.getContentPane().setLayout(null);

        dlg.setSize(507, 350);
        dlg.getContentPane().add(rulesPanel);
        rulesPanel.setLayout(null);
        rulesPanel.setBounds(12, 12, 492, 330);

        lblName.setText(msgCat.getMsg("Action name"));
        rulesPanel.add(lblName);
        lblName.setBounds(10, 4, 100, 25);
        rulesPanel.add(txtName);
        txtName.setBounds(118, 9, 280, 25);

        lblDesc.setText(msgCat.getMsg("Notes"));
        rulesPanel.add(lblDesc);
        lblDesc.setBounds(10, 39, 100, 25);
        rulesPanel.add(descSpane);
        descSpane.getViewport().setView(txtDesc);
        descSpane.setBounds(118, 44, 280, 75);

        lblFileName.setText(msgCat.getMsg("Server Config file"));
        rulesPanel.add(lblFileName);
        lblFileName.setBounds(10, 127, 100, 22);
        rulesPanel.add(txtFileName);
        txtFileName.setBounds(118, 129, 280, 25);
        btnBrw.setText(msgCat.getMsg("..."));
        rulesPanel.add(btnBrw);
        btnBrw.setBounds(408, 129, 48, 27);

        rulesPanel.add(combBoxServiceName);
        combBoxServiceName.setBounds(118, 165, 280, 25);
        lblServiceName.setText(msgCat.getMsg("Service Name"));
        rulesPanel.add(lblServiceName);
        lblServiceName.setBounds(10, 163, 100, 22);

        rulesPanel.add(combBoxInvokFunction);
        combBoxInvokFunction.setBounds(118, 200, 280, 25);
        lblInvokFunction.setText(msgCat.getMsg("Entry Point"));
        rulesPanel.add(lblInvokFunction);
        lblInvokFunction.setBounds(10, 198, 100, 22);

        btnOk.setText(msgCat.getMsg("OK"));
        rulesPanel.add(btnOk);
        btnOk.setBounds(133, 234, 74, 25);

        btnCancel.setText(msgCat.getMsg("Cancel"));
        rulesPanel.add(btnCancel);
        btnCancel.setBounds(218, 234, 74, 25);

        btnHelp.setText(msgCat.getMsg("Help"));
        rulesPanel.add(btnHelp);
        btnHelp.setBounds(303, 234, 74, 25);

        btnBrw.addActionListener(this);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);

        dlg.setVisible(false);
        dlg.setResizable(false);

        dlg.setModal(true);
        WindowUtil.center(dlg);
    }

    private Element getDocRoot(String filePath)
    {
        Element element= null;
        try
        {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs of the config file
            try
            {
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch(ParserConfigurationException pce)
            {
                // parser does not support these features
            }
            docFactory.setXIncludeAware(false);
            docFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = docFactory.newDocumentBuilder();

            String newFileName = filePath;
            // A path containing a colon, such as a drive-letter path, has its forward slashes
            // turned into backslashes before checkout; C:/rules/a.xml becomes C:\rules\a.xml.
            if (filePath.indexOf(":") != -1)
                newFileName = filePath.replace('/', '\\');

            // The file is parsed from the local copy that the repository returns from checkOut.
            File chkOutFile = docRepos.checkOut(newFileName, false);
            Document doc = builder.parse(chkOutFile);

            element = doc.getDocumentElement();
        }
        catch(Exception ex)
        {
            // Any failure in checkout or parsing is shown as error 21104 with the path as its
            // parameter, and null is returned, which makes addServices leave both lists empty.
            ModelException me = new ModelException(21104);
            me.setParam(0, filePath);
            WindowUtil.errDlg(filePath, me);
        }
        return element;
    }

        //Retrieve the array of server configuration file service names
    private String[] getServiceNames(Element root)
    {
        String [] serviceNames= null;
        // getElementsByTagName matches descendants at any depth, in document order, so the names
        // appear in the order the services occur in the file.
        NodeList serviceList = root.getElementsByTagName("DeployRulesServiceConfig");
        serviceNames = new String[serviceList.getLength()];
        for (int j=0; j < serviceList.getLength(); j++)
        {
            Element element = (Element)serviceList.item(j);
            // A service with no Name text gets an empty string at its position, so the array
            // length always equals the number of service elements.
            serviceNames[j] = getChildNodeValue("Name", element);
        }
        return serviceNames;
    }
        //Retrieve the array of server configuration file Entrypoint Ids
    private String[] getEntryPointIds(Element root, String serviceName)
    {
        String [] entryPointIds= null;
        NodeList serviceList = root.getElementsByTagName("DeployRulesServiceConfig");
        for (int i=0; i < serviceList.getLength(); i++)
        {
            Element element = (Element)serviceList.item(i);
            // Only the first service whose Name matches is used. If none matches, the method
            // returns null.
            if (serviceName.equals(getChildNodeValue("Name", element)))
            {
                Element serviceElement = (Element)serviceList.item(i);
                NodeList entryPointlist = serviceElement.getElementsByTagName("DeployRulesServiceEntryPointConfig");
                entryPointIds = new String[entryPointlist.getLength()];
                for (int m=0; m < entryPointlist.getLength(); m++)
                {
                    Element entryPointElement = (Element)entryPointlist.item(m);
                    entryPointIds[m] = getChildNodeValue("EntryPointId", entryPointElement);
                }
                return entryPointIds;
            }
        }
        return entryPointIds;
    }
    /**
     * Returns the trimmed text of a matching descendant, or an empty string when there is none.
     * Because every matching element at any depth is scanned and each text child overwrites
     * strValue, the last non-null text node in document order wins. Only plain text nodes are
     * read.
     */
    private String getChildNodeValue(String tagName, Element actionElement)
    {
        String strValue = "";
        NodeList  descrNode = actionElement.getElementsByTagName(tagName);
        for (int k = 0; k < descrNode.getLength(); k++)
        {
            Node cElement = (Node) descrNode.item(k);
            NodeList elementsList = cElement.getChildNodes();
            for (int m = 0; m < elementsList.getLength(); m++)
            {
                Node attribute = (Node) elementsList.item(m);
                if (attribute.TEXT_NODE == attribute.getNodeType() && attribute.getNodeValue() != null)
                    strValue = attribute.getNodeValue().trim();
            }
        }
        return strValue;
    }
    public void itemStateChanged(ItemEvent event)
    {
        // DESELECTED events are ignored, so each change of service refills the entry points once
        // rather than twice.
        if(event.getStateChange() == event.SELECTED)
        {
            if(event.getSource().equals(combBoxServiceName))
            {
                Object sName = event.getItem();
                addEntryPoints(sName.toString());
            }
        }
    }
    private void addServices(String filepath)
    {
        root = getDocRoot(filepath);
        // Both combos are cleared before the parse result is checked, so a file that fails to load
        // leaves no stale services or entry points behind.
        combBoxServiceName.removeAllItems();
        combBoxInvokFunction.removeAllItems();
        if (root == null)
            return;
        String [] sNames = getServiceNames(root);
        for (int i=0; i < sNames.length; i++)
            combBoxServiceName.addItem(sNames[i]);
    }
    private void addEntryPoints(String sName)
    {
        // Uses the root stored by the last addServices call, so entry points always come from the
        // file currently loaded.
        String [] ids = getEntryPointIds (root, sName);
        combBoxInvokFunction.removeAllItems();
        for(int i=0; i<ids.length; i++)
            combBoxInvokFunction.addItem(ids[i]);
    }
}
