package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.JSConversions;
import com.belnonex.iflow.common.server.privatedata.javaaction.JavaAction;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class deals with the Send Email action editor.
 */
public class SendEmailEditor extends ActionEditorImpl implements ActionListener{

	/**
	 * These strings are stored as argument 6 and compared on load to pick the radio button.
	 */
	private static final String TEXT_PLAIN_MIME_TYPE = "text/plain";
	private static final String TEXT_HTML_MIME_TYPE = "text/html";
	
	// Define the UI Variables
	private JPanel JPanel1;
	private JTabbedPane tabPanel;
	private JPanel addrPanel;
	private ActionEditorField emailTxt;
	
	// control fields	
	private JButton exprBtn;	
	private JButton toBtn;
	private JButton ccBtn;
	private JButton bccBtn;
	private JButton deleteBtn;
	
	private JPanel contentPanel;
		private ActionEditorField subTxt;
		private ActionEditorTA body;
	
		private JLabel subLabel;
		private JButton bodyExprBtn;
		private JLabel bodyLabel;
		
		private JRadioButton plainTextRadio;
		private JRadioButton htmlRadio;		
	
	private JPanel detailsPanel;
	private JLabel		actionLabel;
	private JTextField	actionTxt;
	private JLabel		notesLabel;
	private JTextArea	notes;
	
	private JPanel buttonPanel;
	private JButton ok;
	private JButton cancel;
	private JButton help;
	
	// Scroll Panels
	private JScrollPane toListSp = new JScrollPane();
	private JScrollPane ccListSp = new JScrollPane();
	private JScrollPane bccListSp = new JScrollPane();
	private JScrollPane bodySp = new JScrollPane();
	private JScrollPane notesSp = new JScrollPane();

	// List Model that holds the list data
	private DefaultListModel toListModel = new DefaultListModel();
	private DefaultListModel ccListModel = new DefaultListModel();
	private DefaultListModel bccListModel = new DefaultListModel();	
	
	// The JList	
	private JList toList;
	private JList ccList;
	private JList bccList;

	// These vectors will hold the data that will be used 
	// to save the action argument - values shown on the JList are stored
	// here pre-pended with a "C" if they are in the Constant Mode. These vectors will 
	// be used to generate a semi-colon delimited list that would be set as 
	// the action argument while updating the Action.
	private Vector toVec = new Vector();
	private Vector ccVec = new Vector();
	private Vector bccVec = new Vector();
	
	// Dialog
	private JDialog dlg;

	// Constants
	private static final String JA_Prefix = "Send Email:";
	private static final String CONSTANT = "C";	

	private String quotes = "\"";

	public void buildUI() {
		Log.println(2, "SendEmailEditor: buildUI()");
		dlg = new JDialog();
		JPanel1 = new JPanel();
		tabPanel = new JTabbedPane();
		addrPanel = new JPanel();
		emailTxt = new ActionEditorField(wfs, plan, docRepos);
		toBtn = new JButton();
		ccBtn = new JButton();
		bccBtn = new JButton();
		deleteBtn = new JButton();
		toList = new JList(toListModel);
		ccList = new JList(ccListModel);
		bccList = new JList(bccListModel);
		
		contentPanel = new JPanel();
		subTxt = new ActionEditorField(wfs, plan, docRepos);
		body = new ActionEditorTA(wfs, plan, docRepos);
		subLabel = new JLabel();
		bodyExprBtn = new JButton();
		bodyLabel = new JLabel();
		plainTextRadio = new JRadioButton(msgCat.getMsg("Plain Text"));
		htmlRadio = new JRadioButton(msgCat.getMsg("HTML"));

		ButtonGroup mimeTypeGrp = new ButtonGroup();
		mimeTypeGrp.add(plainTextRadio);
		mimeTypeGrp.add(htmlRadio);
		
		// HTML is the default. populateValues overrides it from the stored mime type.
		htmlRadio.setSelected(true);
		
		
		detailsPanel = new JPanel();
		actionLabel = new JLabel();
		actionTxt = new JTextField();
		notesLabel = new JLabel();
		notes = new JTextArea();
	
		buttonPanel = new JPanel();
		ok = new JButton();
		cancel = new JButton();
		help = new JButton();
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.setSize(475,440);
		dlg.setTitle(msgCat.getMsg("Action editor") + " - " + 
					 msgCat.getMsg("Send Email"));
		// Layout is absolute. All bounds below are fixed pixels, and the dialog is not resizable.
		JPanel1.setLayout(null);
		dlg.getContentPane().add(JPanel1, BorderLayout.CENTER);
		JPanel1.setBounds(24,36,475,385);
		JPanel1.add(tabPanel);
		tabPanel.setBounds(0,0,468,372);
		addrPanel.setLayout(null);
		tabPanel.add(addrPanel);
		addrPanel.setBounds(2,24,463,345);
		addrPanel.setVisible(false);
		addrPanel.add(emailTxt);
		emailTxt.setBounds(58,12,276,24);
		
		toBtn.setText(msgCat.getMsg("To"));
		toBtn.setActionCommand(msgCat.getMsg("To"));
		addrPanel.add(toBtn);
		toBtn.setBounds(25,84,75,25);
		
		ccBtn.setText(msgCat.getMsg("Cc"));
		ccBtn.setActionCommand(msgCat.getMsg("Cc"));
		addrPanel.add(ccBtn);
		ccBtn.setBounds(25,168,75,25);
		
		bccBtn.setText(msgCat.getMsg("Bcc"));
		bccBtn.setActionCommand(msgCat.getMsg("Bcc"));
		addrPanel.add(bccBtn);
		bccBtn.setBounds(25,252,75,25);
		
		toListSp.getViewport().setView(toList);
		toListSp.setBounds(106,60,325,72);
		addrPanel.add(toListSp);
		
		ccListSp.getViewport().setView(ccList);
		ccListSp.setBounds(106,144,325,72);
		addrPanel.add(ccListSp);
		
		bccListSp.getViewport().setView(bccList);
		bccListSp.setBounds(106,228,325,72);
		addrPanel.add(bccListSp);
		
		deleteBtn.setText(msgCat.getMsg("Delete Selected"));
		deleteBtn.setActionCommand(msgCat.getMsg("Delete Selected"));
		addrPanel.add(deleteBtn);
		deleteBtn.setBounds(178,312,132,25);
		
		contentPanel.setLayout(null);
		tabPanel.add(contentPanel);
		contentPanel.setBounds(2,24,463,345);
		contentPanel.setVisible(false);
		contentPanel.add(subTxt);
		subTxt.setBounds(58,24,280,25);
		
		subLabel.setText(msgCat.getMsg("Subject"));
		contentPanel.add(subLabel);
		subLabel.setBounds(10,24,60,28);
		
		bodyLabel.setText(msgCat.getMsg("Body"));
		contentPanel.add(bodyLabel);
		bodyLabel.setBounds(22,84,36,24);
		
		body.setLocation(58, 92);
		contentPanel.add(body);
		
		JPanel mimeTpPnl = new JPanel();
		mimeTpPnl.setLayout(new BoxLayout(mimeTpPnl, BoxLayout.X_AXIS));
		mimeTpPnl.add(plainTextRadio);
		mimeTpPnl.add(Box.createHorizontalBox());
		mimeTpPnl.add(htmlRadio);
		mimeTpPnl.setBounds(87, 58, 300, 30);
		contentPanel.add(mimeTpPnl);
		
		detailsPanel.setLayout(null);
		tabPanel.add(detailsPanel);
		detailsPanel.setBounds(2,24,463,345);
		detailsPanel.setVisible(false);
		actionLabel.setText(msgCat.getMsg("Action name"));
		detailsPanel.add(actionLabel);
		actionLabel.setBounds(10,24,84,28);
		detailsPanel.add(actionTxt);
		actionTxt.setBounds(106,24,348,24);
		notesLabel.setText(msgCat.getMsg("Notes"));
		detailsPanel.add(notesLabel);
		notesLabel.setBounds(46,72,48,24);

		notes.setLineWrap(true);
		notes.setWrapStyleWord(true);
		notesSp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);		
		notesSp.getViewport().setView(notes);
		notesSp.setBounds(106,72,348,156);
		detailsPanel.add(notesSp);
		
		// The titles are set by index and depend on the tabs being added in the order Addresses,
		// Content, Details.
		tabPanel.setSelectedIndex(0);
		tabPanel.setSelectedComponent(addrPanel);
		tabPanel.setTitleAt(0,msgCat.getMsg("Addresses"));
		tabPanel.setTitleAt(1,msgCat.getMsg("Content"));
		tabPanel.setTitleAt(2,msgCat.getMsg("Details"));
		buttonPanel.setLayout(null);
		JPanel1.add(buttonPanel);
		buttonPanel.setBounds(48,384,396,24);
		ok.setText(msgCat.getMsg("OK"));
		buttonPanel.add(ok);
		ok.setBounds(84,0,65,24);
		cancel.setText(msgCat.getMsg("Cancel"));
		buttonPanel.add(cancel);
		cancel.setBounds(175,0,80,24);
		help.setText(msgCat.getMsg("Help"));
		help.setActionCommand("Help");
		buttonPanel.add(help);
		help.setBounds(274,0,68,24);
		
		// Single selection makes getSelectedIndex the only entry removeItem has to handle.
		toList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ccList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bccList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);
		toBtn.addActionListener(this);
		ccBtn.addActionListener(this);
		bccBtn.addActionListener(this);
		deleteBtn.addActionListener(this);
		help.addActionListener(this);
		
		// keep the selection to a single one of the three lists
		toList.addMouseListener(new MyMouseListener(this));
		ccList.addMouseListener(new MyMouseListener(this));
		bccList.addMouseListener(new MyMouseListener(this));

		dlg.setResizable(false);
		dlg.setModal(true);
		WindowUtil.center(dlg);
	}

	/**
	 * Show the action editor dialog
	 */
	public void show() {
		// The UI is rebuilt here, but the list models and vectors are fields created once and
		// never cleared. Each call therefore appends the stored addresses to whatever they already
		// hold.
		buildUI();
		populateValues();
		// This runs after populateValues, so the filled-in values are shown in the disabled state
		// when not in edit mode.
		setEnables();
		dlg.show();
	}

	/*
	  * Read the action arguments and populate the JList instances 
	  * as well as the UI fields - "Subject", "Body" and "ActionName"
	  */
	private void populateValues() {
		Log.println(2, "SendEmailEditor: populateValues()");
		String inputValues = action.getArgumentsUDANames();
		String [] values = JavaAction.getParametersList(inputValues);		
		
		try {
			// Values 0, 2, 3, 4 and 5 are read unconditionally. With fewer than six values the
			// exception goes to the catch below, and the action name and notes are then not filled
			// in. Each address string is wrapped in quotes because updateList strips its first and
			// last character.
			if(values.length > 0) {
				// send email arguments (values arr index) 
				// 	0 - "To" 
				//	1 - sender address - ignored by the UI
				// 	2 - "cc"
				//	3 - "bcc"
				//	4 - "Subject"
				//	5 - "Body"
				//	6 - "Mime type"
				//  7 - "__IEC" flag
		
				// Update the TO list		
				updateList((quotes + JSConversions.unquote4JS((values[0])) + quotes), toListModel, toVec);
		
				// Update the CC list
				updateList((quotes + JSConversions.unquote4JS((values[2])) + quotes), ccListModel, ccVec);
						
				// Update the BCC list
				updateList((quotes + JSConversions.unquote4JS((values[3])) + quotes), bccListModel, bccVec);
			
				// Subject
				subTxt.setText(values[4]);
				
				// Body
				body.setText(values[5]);
				
				// The mime type is optional. If it is missing, or is anything other than
				// text/plain (case-insensitive), HTML is selected.
				if (values.length > 6) {
					String msgMimeType = JSConversions.unquote4JS(values[6]);
					
					if (TEXT_PLAIN_MIME_TYPE.equalsIgnoreCase(msgMimeType)) {
						plainTextRadio.setSelected(true);
					}
					else {
						htmlRadio.setSelected(true);
					}
				}
				else {
					htmlRadio.setSelected(true);
				}
			}
			actionTxt.setText(action.getActionName());
			notes.setText(action.getActionDescription());		
		} 
		catch(Exception e) {
			Log.printStack(0, e);
		    }
	}

	/*
	 * Set the enable/disable status of the various widgets 
	 * depending on whether or not the dialog is in edit mode or 
	 * in read  mode. In edit mode all the widgets are enabled; 
	 * in read mode they are not.
	 */
	private void setEnables() {
		toBtn.setEnabled(inEditMode);
		ccBtn.setEnabled(inEditMode);
		bccBtn.setEnabled(inEditMode);
		deleteBtn.setEnabled(inEditMode);

		emailTxt.setEnabled(inEditMode);
		// Black disabled text keeps read-only values readable.
		emailTxt.setDisabledTextColor(Color.black);
		subTxt.setEnabled(inEditMode);
		subTxt.setDisabledTextColor(Color.black);
		body.setEnabled(inEditMode);
		body.setDisabledTextColor(Color.black);
		
		plainTextRadio.setEnabled(inEditMode);
		htmlRadio.setEnabled(inEditMode);
		
		actionTxt.setEnabled(inEditMode);
		actionTxt.setDisabledTextColor(Color.black);
		notes.setEnabled(inEditMode);
		notes.setDisabledTextColor(Color.black);
		// With OK disabled, read mode can only close through Cancel, so updateAction never runs
		// there.
		ok.setEnabled(inEditMode);
	}

	/*
	 * Update the list with the TO/CC/BCC email addresses from 
	 * the given string input
	 */
	private void updateList(String values, DefaultListModel listModel, Vector vec) {
		Log.println(2, "SendEmailEditor: updateList()");
		// remove the starting and ending double-quotes 
		values = values.substring(1, (values.length()-1));
		
		// Empty tokens are skipped, so ";;" or a trailing ";" adds no blank entry.
		StringTokenizer st = new StringTokenizer(values, ";");
		while(st.hasMoreTokens()) {
			// Get the token
			String token = st.nextToken().trim();
			
			if(token != null && token.length() > 0) {
				// The vector keeps the "C" constant marker, which is what gets saved, while the
				// list shows the token without it.
				vec.addElement(token);					
				// Strip the leading "C" of a "Constant" before display
				if(token.length() > 0 && token.charAt(0) == 'C')
					token = token.substring(1);
						
				// Add the token to the JList model
				listModel.addElement(token);
			}
		}
	}

	/*
 	* Handles the buttons of the Send Email action editor
 	*/
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		String inputTxt = "";
		// 'To' button 
		// 
		if(source == toBtn) {
			inputTxt = emailTxt.getText().trim();
			if(inputTxt.length() > 0) {
				
				// Should add the items as a 'Constant' or 'Variable'
				if(emailTxt.getMode().equals(CONSTANT)) {
					String value = emailTxt.getText().trim();
					value = "C" + value;
					toVec.addElement(value);	
				}
				else {
					toVec.addElement(emailTxt.getExpression().trim());
				}
				
				// Add to the JList model
				toListModel.addElement(inputTxt);
			}
		}
		
		// 'Cc' button 
		// 
		if(source == ccBtn) {
			inputTxt = emailTxt.getText().trim();
			if(inputTxt.length() > 0) {				
								
				// Should add the items as a 'Constant' or 'Variable'
				if(emailTxt.getMode().equals(CONSTANT)) {
					String value = emailTxt.getText().trim();
					value = "C" + value;
					ccVec.addElement(value);	
				}
				else {
					ccVec.addElement(emailTxt.getExpression().trim());
				}

				// Add to the JList model
				ccListModel.addElement(inputTxt);				
			}
		}
		
		// 'Bcc' button 
		// 
		if(source == bccBtn) {
			inputTxt = emailTxt.getText().trim();
			if(inputTxt.length() > 0) {
				
				// Should add the items as a 'Constant' or 'Variable'
				if(emailTxt.getMode().equals(CONSTANT)) {
					String value = emailTxt.getText().trim();
					value = "C" + value;
					bccVec.addElement(value);	
				}
				else {
					bccVec.addElement(emailTxt.getExpression().trim());			
				}
				
				// Add to the JList model
				bccListModel.addElement(inputTxt);				
			}
		}
		
		// 'Delete Selected' button 
		// 
		if(source == deleteBtn) {
			// Only the first list with a selection is affected, checked in the order To, Cc, Bcc.
			// The mouse listener clears the other two lists so that this is the list the user last
			// clicked.
			if(!toList.isSelectionEmpty()) {				
				removeItem(toList, toListModel, toVec);
			}
			else if(!ccList.isSelectionEmpty()) {
				removeItem(ccList, ccListModel, ccVec);
			}
			else if(!bccList.isSelectionEmpty()) {
				removeItem(bccList, bccListModel, bccVec);
			}
		}
		
		// 'OK' button
		//
		if(source == ok) {
				/// before update action verify the mandatory "To" list 
			if (toListModel.size() == 0) {
				ModelException me = new ModelException(21101);
				me.setParam(0, new String("To"));
				WindowUtil.errDlg("Invalid Data", me);
				toList.requestFocus();
				return;
			}
			// update the action data
			updateAction();
				dlg.dispose();
		}
		
		// 'Cancel' button
		//
		if(source == cancel) {
			dlg.dispose();
		}
		
		if(source == help) {
			// Use the AppletList to get a handle to the 
			// gui instance
			AppGui ag= (AppGui)AppletList.getApplet("Toolbar");
			// Help is shown only when the "Toolbar" applet is registered.
			if(ag != null)
				ag.showHelpSection("SendEmailActionEditor.html");				
		}		
	}

	/** 
	 * Input value : a Vector containing the TO/CC/BCC list values
	 * 
	 * output value: A semi-colon delimited list to be used 
	 * 				 as the action arguments.
	 */	
	private String getArgumentList(Vector list) {
		Log.println(2, "SendEmailEditor: getArgumentList() : " + list);

		String str = "";
		
		if(list != null && list.size() > 0) {			
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<list.size(); i++) {
				sb.append(((String)list.elementAt(i))).append(";");
			}
			// This drops the trailing separator. For example, ["Ca@x", "uda"] gives "Ca@x;uda". A
			// null or empty vector gives "".
			str = sb.toString().substring(0, sb.length()-1);
		}
		
		if(str == null)
			str = "";
		
		return str.trim();
	}
	
	/**
	 * Update (set) the action arguments and 
	 * the action name depending on the values of the fields
	 */
	private void updateAction() {
		Log.println(2, "SendEmailEditor: updateAction()");
		try {
			String to = getArgumentList(toVec);
			String cc = getArgumentList(ccVec);
			String bcc = getArgumentList(bccVec);
		
			// The sender is re-read from the server option on every save. Whatever index 1 held
			// before is not carried over.
			String from = wfs.getServerOption("TWFServerEmailAddress");
			
			String mimeType = TEXT_HTML_MIME_TYPE;
			
			if (plainTextRadio.isSelected()) {
				mimeType = TEXT_PLAIN_MIME_TYPE;
			}
			
			// The following values are tagged here
			// while setting the action arguments. 
			//	0 - "To" 
			//	1 - sender address
			// 	2 - "cc"
			//	3 - "bcc"
			//	4 - "Subject"
			//	5 - "Body"
			//	6 - "Mime type"
			//  7 - "__IEC" flag
						
			// add the tags to the above fetched values
			StringBuffer inputList = new StringBuffer();
			// The append order must match the indexes populateValues reads: 0 To, 1 sender, 2 Cc,
			// 3 Bcc, 4 Subject, 5 Body, 6 mime type, 7 flag. Reordering these shifts every field
			// on the next load.
			inputList.append(ScriptActionEditor.makeETags(to, true));
			inputList.append(ScriptActionEditor.makeETags(from, true));
			inputList.append(ScriptActionEditor.makeETags(cc, true));
			inputList.append(ScriptActionEditor.makeETags(bcc, true));
			inputList.append(ScriptActionEditor.makeETags(subTxt.getExpression(),false));
			inputList.append(ScriptActionEditor.makeETags(body.getExpression(),false));
			inputList.append(ScriptActionEditor.makeETags(mimeType, true));
			inputList.append(ScriptActionEditor.makeETags("__IEC", false));
			
			action.setArgumentsUDANames(inputList.toString());
			
			// Now update the Action Name - if the Action Name field is left blank
			// then set the Action Name to be the value of the Subject
			if(actionTxt.getText() != null && actionTxt.getText().length() == 0) {	
				actionTxt.setText(subTxt.getText());
			}
			String actionName = action.getActionName();
			
			// When the stored name already has the prefix, the text after the first colon of the
			// field is kept. For example, "Send Email:Notify" gives "Notify", saved as "Send
			// Email:Notify". With no colon, indexOf returns -1 and the whole text is kept. With
			// nothing after the colon, the subject text is used instead.
			if(actionName.startsWith(JA_Prefix)) { 				
				int index= actionTxt.getText().indexOf(":");
				String str = actionTxt.getText().substring(index+1);
				if(str != null && str.length() > 0) {					
	                actionName = JA_Prefix + str;
				}
				else {
	                actionName = JA_Prefix + subTxt.getText();				}
				action.setActionName(actionName);	
			}
			else {
				// Otherwise the prefix is put in front of the field text exactly as typed.
				actionName = JA_Prefix + actionTxt.getText();
				action.setActionName(actionName);
			}
			
			// Update the Action description
			action.setActionDescription(notes.getText());
		} 
		catch(Exception e){
			// The exception is not rethrown, so the OK handler still disposes the dialog after
			// this error dialog.
			Log.printStack(0, e);
			ModelException me = new ModelException(20012, e);
			WindowUtil.errDlg("Error", me);
			return;
		    }
	}	

	/*
	 * Remove the item from the corresponding JList 
	 * as well as the corresponding Vector
	 */
	public void removeItem(JList list, DefaultListModel listModel, Vector vec) {
		Log.println(2, "SendEmailEditor: removeItem(): " + vec);
		
		int selectedIndex = list.getSelectedIndex();
		if(selectedIndex == -1)
			return;
		listModel.removeElementAt(selectedIndex);
		// Each list model and its vector are kept index-aligned, because every add appends to both
		// and updateList adds to both only for non-empty tokens. Removing by the same index
		// therefore deletes the display entry and its stored argument together.
		vec.removeElementAt(selectedIndex); 
		return;
	}
	
	/**
	 * used to handle the mouse input from the JList components
	 */
	static class MyMouseListener extends MouseAdapter {
		
		private final SendEmailEditor editor;
		
		MyMouseListener(SendEmailEditor editor) {
			this.editor = editor;
		}
		
		/**
		 * Only clicks clear the other lists. A selection made without a click leaves them as they
		 * were.
		 */
		public void mouseClicked(MouseEvent evt) { 
			if(evt.getSource() == editor.toList) {
				editor.ccList.clearSelection();
				editor.bccList.clearSelection();
			}
			else if(evt.getSource() == editor.ccList) {
				editor.toList.clearSelection();
				editor.bccList.clearSelection();
			}
			else if(evt.getSource() == editor.bccList) {
				editor.toList.clearSelection();
				editor.ccList.clearSelection();
			}
		}
		public void mousePressed(MouseEvent evt) { }
		public void	mouseReleased(MouseEvent evt) { }
	}	

}
