/*
 * Shows the document types held by a DocRepository in a list and lets the user add a type from
 * three text fields (name, extensions, handler program) or remove the selected one. Selecting a
 * list entry copies that type's fields into the text boxes and enables Remove. Add runs a chain of
 * checks, and isUniqueExt must run before the repository call because it leaves the cleaned
 * extension string in extList. The list model is filled from the repository in the constructor and
 * afterwards changed directly after each successful add or remove, without rereading the
 * repository. Button clicks arrive through actionPerformed, which dispatches by event source.
 */
package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadapter.DocType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This dialog displays the existing document types and lets the user
 * add or remove document types (name, extensions, handler program).
 */
public class AssociationDlg extends JDialog
    implements ActionListener, ListSelectionListener, WindowListener {
  /**
   * Set once addNotify has grown the dialog by its insets, so later addNotify calls don't grow it
   * again.
   */
  private boolean fComponentsAdjusted = false;
  /**
   * Extensions typed by the user may be separated by spaces, commas or both; isUniqueExt splits on
   * these two in turn.
   */
  private static final String SPACE_SEPARATOR = " ";
  private static final String COMMA_SEPARATOR = ",";

  // Variables declaration
  private JFrame _Parent;
  /**
   * Shows the type names held in listModel; its selection drives valueChanged and btnRemoveAction.
   */
  private JList _list;

  private JLabel _label1;
  private JLabel _label2;
  private JLabel _label3;
  private DocRepository _docRep;

  private JButton _btnAdd;
  private JButton _btnClose;
  private JButton _btnRemove;
  private JButton _btnBrowse;

  private JTextField typeField;
  private JTextField extField;
  private JTextField handlerField;

  /**
   * Snapshot of the repository's types from the last fillList; null if reading failed or fillList
   * has not run.
   */
  private DocType[] _docTypes;

  /**
   * Scratch state written by isUniqueExt: extList collects each extension followed by a comma, and
   * btnAddAction reads it to build the string passed to addDocType.
   */
  private String extList = new String();
  private String tempExt = new String();
  
  private MessageCatalog msgCat = null;
  
  /**
   * Holds the type names as plain strings, compared by equals in isUniqueType and removeElement.
   */
  private DefaultListModel listModel = new DefaultListModel();


  /**
   * fill the list with existing document types
   *
   */
  private void fillList() {
     Log.println(2, "AssociationDlg.fillList()");
    // Without a repository or list there is nothing to fill, and the model is left as it is.
    if (_docRep == null) {
      return;
    }

    if (_list == null) {
      return;
    }

    // remove items from the list
    int nItemCount = listModel.getSize();
    // Removes from the end backwards so each index stays valid while items are removed.
    for (int i=nItemCount-1; i>=0; i--) {
      listModel.remove(i);
    }

    _docTypes = null;
    // A failure to read the types shows an error dialog and leaves the list empty, since the model
    // was already cleared.
    try {
      _docTypes = _docRep.getDocTypes();
    }
    catch (ModelInternalException e) {
       Log.println(0, "AssociationDlg.fillList(): " + e);
      WindowUtil.errDlg(18436, e);
    }

    // fill the list with information from the internal variables
    if (_docTypes == null) {
      return;
    }

    // Only names go into the model; the details are fetched again by name when an entry is
    // selected.
    int len = _docTypes.length;
    if (len < 1) {
      return;
    }
    for (int i = 0; i < len; i++) {
      String strListItem = _docTypes[i].getName();
      listModel.addElement(strListItem);
    }
  }

  public void addNotify() {
    // The size is read before super.addNotify, because the insets used below are only meaningful
    // once the native peer exists.
    Dimension size = getSize();

    super.addNotify();

    Log.println(2, "AssociationDlg.addNotify - size = " + getSize());

    // Returns before resizing when the WindowUtil browser check is true.
    if (WindowUtil.isUsingNetscape()) {
      return;
    }

    // addNotify may run again after removeNotify; the flag keeps the insets from being added
    // twice. Example: a 532x348 size with insets left 4, right 4, top 23, bottom 4 becomes
    // 540x375.
    if (fComponentsAdjusted) {
      return;
    }

    // Adjust components according to the insets
    setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
    fComponentsAdjusted = true;
  }

  /**
   * check a duplicate name of document type
   * @param type_name
   * @return true if no document type of that name is listed
   */
  private boolean isUniqueType(String type_name){
    // Compares against the names shown in the list, not the repository, using case-sensitive
    // equals, so "Doc" and "doc" count as different.
    for(int i=0;i<listModel.getSize();i++){
      if(type_name.equals(listModel.getElementAt(i)))
        return false;
    }
    return true;
  }
  /**
   * check a duplicate name of extension
   * @param ext_name
   * @return true if none of the extensions is already registered
   */
  private boolean isUniqueExt(String ext_name){
    // Both fields are reset first so that extList reflects only this call.
    tempExt=null;
    extList="";
    // Example: "doc, txt rtf" splits on spaces into "doc,", "txt" and "rtf", then on commas into
    // doc, txt and rtf, leaving extList as "doc,txt,rtf,". Empty pieces, as in "doc,,txt", are
    // skipped by StringTokenizer.
    StringTokenizer list_ext_space = new StringTokenizer(ext_name,SPACE_SEPARATOR);
    while(list_ext_space.hasMoreTokens()){
      String temp_txt = list_ext_space.nextToken().trim();
      StringTokenizer list_ext_comma = new StringTokenizer(temp_txt,COMMA_SEPARATOR);
      while(list_ext_comma.hasMoreTokens()){
        try {
          tempExt = list_ext_comma.nextToken().trim();
          extList = extList + tempExt + ",";
          // The first extension the repository already knows stops the scan and clears extList, so
          // a partial list can't be added.
          if(_docRep.hasType(tempExt)){
            extList="";
            return false;
          }
        }
        catch (Exception e) {
           Log.println(0, "AssociationDlg.isUniqueExt(): " + e);
          WindowUtil.errDlg(18436, e);
          return false;
        }
      }
    }
    return true;
  }
  /**
   * Add a new document type
   * @param event
   *
   */
  private void btnAddAction(ActionEvent event) {

     Log.println(2, "AssociationDlg.btnAddAction()");

    // Each check below logs, shows an error dialog, moves focus to a field and returns without
    // changing the repository or the list; the order is empty name, empty extension, empty
    // handler, blank in name, duplicate name, duplicate extension, handler file not found.
    String strName = typeField.getText();
    String strExt = extField.getText();
    String strHandler = handlerField.getText();

    // check if the name, extension and handler are valid...
    // if not, notify the user & let him fix it
    if (strName.trim().length() == 0) { // nothing entered
      Log.println(0, "AssociationDlg.btnAddAction: no name");
      WindowUtil.errDlg(18436, "no name");
      typeField.requestFocus();
      return;
    }

    if (strExt.trim().length() == 0) { // nothing entered
      Log.println(0, "AssociationDlg.btnAddAction: no extension");
      WindowUtil.errDlg(18436, "no extension");
      typeField.requestFocus();
      return;
    }

    if (strHandler.trim().length() == 0) { // nothing entered
      Log.println(0, "AssociationDlg.btnAddAction: no handler");
      WindowUtil.errDlg(18436, "no handler");
      handlerField.requestFocus();
      return;
    }

    // Only the name is trimmed; extension text is cleaned by isUniqueExt and the handler text is
    // used as typed. After trimming, any remaining space lies inside the name, as in "my type",
    // and is rejected.
    strName = strName.trim(); // remove blanks at beginning and end.

    // check for blanks in name
    if (strName.indexOf(" ")!=-1) {
      Log.println(0, "AssociationDlg.btnAddAction: " + strName	+" contains blank");
      WindowUtil.errDlg(18436,
                        strName +" contains blank");
      typeField.requestFocus();
      return;
    }

    if(!isUniqueType(strName)){
      Log.println(0, "AssociationDlg.btnAddAction: " + strName + " is duplicate name");
      WindowUtil.errDlg(18436, strName+" is duplicate name");
      typeField.requestFocus();
      return;
    }

    // Must run before the add below, since it fills extList, which becomes the stored extension
    // list.
    if(!isUniqueExt(strExt)){
      Log.println(0, "AssociationDlg.btnAddAction: "+strExt+" is duplicate extension");
      WindowUtil.errDlg(18436, strExt+" is duplicate extension");
      typeField.requestFocus();
      return;
    }

    // check if the handler exists
    File handlerFile = new File(strHandler);
    // A handler not found as given is searched by name in each directory of java.library.path.
    if (!handlerFile.exists()) {
      boolean fileFound = false;
      String path = System.getProperty("java.library.path");
      String osName = System.getProperty("os.name");
      // On Windows a handler with no dot gets ".exe" appended, and that changed name is also what
      // gets stored. Example: "notepad" becomes "notepad.exe" and each library-path directory is
      // checked for that file.
      if (osName.startsWith("Windows")){ // for Microsoft Windows
        // check if handler has extension if not assume ".exe"
        if (strHandler.indexOf(".")<0)
          strHandler = strHandler + ".exe";
      }
      // Entries are split on the platform path separator; the first directory holding the file
      // ends the search.
      StringTokenizer st = new StringTokenizer(path,File.pathSeparator);
      while(st.hasMoreTokens()){
        String dir = st.nextToken();
        File file = new File(dir,strHandler);
        if(file.exists()){
          fileFound = true;
          break;
        }
      }

      // The error carries the handler name and the extension text as its two parameters.
      if(!fileFound){
        ModelInternalException sof = new ModelInternalException(
        18439);
        sof.setParam(0, strHandler);
        sof.setParam(1, strExt); 
        
        Log.println(0, "AssociationDlg.btnAddAction: " + sof);
        WindowUtil.errDlg(18436, sof);
        handlerField.requestFocus();
        return;
      }
    }

    // now add
    try {
      // Drops the trailing comma that isUniqueExt leaves: "doc,txt,rtf," becomes "doc,txt,rtf".
      String str="";
      if(extList.length() != 0) 
        str = extList.substring(0,extList.length()-1);

      // If the repository rejects the add, the error is shown and the list and fields keep their
      // content.
      _docRep.addDocType(strName, str,  strHandler);
      extList="";
    }
    catch (ModelInternalException e) {
      Log.println(0, "AssociationDlg.btnAddAction(): " + e);
      WindowUtil.errDlg(18436, e);
      return;
    }
    // The new name is appended to the model directly instead of rereading the repository; the
    // fields are cleared and Remove is disabled until the next selection.
    listModel.addElement(strName);
    typeField.setText("");
    extField.setText("");
    handlerField.setText("");
    _btnRemove.setEnabled(false);
  }

  public void windowClosed(WindowEvent event) {
  }

  public void windowOpened(WindowEvent event) {
  }

  /**
   * Closing through the window frame disposes the dialog, the same as the Close button.
   */
  public void windowClosing(WindowEvent event) {
    dispose();
  }

  public void valueChanged(ListSelectionEvent e) {
    Log.println(2, "AssociationDlg.valueChanged(ListSelectionEvent e)");

    // Also fires when the selection is cleared, for example after a remove; a null value is
    // ignored.
    if(_list.getSelectedValue()== null) return;

    String doc_name = _list.getSelectedValue().toString();

    // Details are looked up by name in the repository; a name it doesn't return leaves the fields
    // unchanged.
    DocType doc_type = _docRep.getDocType(doc_name);

    if (doc_type == null) {
      return;
    }

    String strName = doc_type.getName();
    typeField.setText(strName);

    String strExt = doc_type.getExtList();
    extField.setText(strExt);

    String strHandler = doc_type.getHandler();
    handlerField.setText(strHandler);

    // Remove becomes available only here, once a known type has been selected.
    _btnRemove.setEnabled(true);
  }

  private void btnCloseAction(ActionEvent event) {
    dispose();
  }

  private void btnRemoveAction(ActionEvent event) {
    Object selected = _list.getSelectedValue();
    // Without a selection an error is shown and nothing is removed.
    String doc_name = selected == null ? null : selected.toString();
    if(doc_name == null){
       Log.println(0, "AssociationDlg.btnRemoveAction(): no selection");
      WindowUtil.errDlg(18436, "no selection");
      return;
    }

    try {
      // The repository is changed first; if that fails, the list keeps the entry and the fields
      // keep their text.
      _docRep.removeDocType(doc_name);
    }
    catch (ModelInternalException e) {
       Log.println(0, "AssociationDlg.btnRemoveAction(): " + e);
      WindowUtil.errDlg(18436, e);
      return;
    }

    // The index is read before the entry leaves the model; the selection is cleared only when it
    // was past the first entry.
    int _index = _list.getSelectedIndex();
    listModel.removeElement(doc_name);
    if(_index>0)
      _list.clearSelection();

    typeField.setText("");
    extField.setText("");
    handlerField.setText("");
    _btnRemove.setEnabled(false);
  }


  private void btnBrowseAction(ActionEvent event) {
    // Browse is disabled while the file chooser is open and enabled again after it returns.
    _btnBrowse.setEnabled(false);

    JFileChooser fc = new JFileChooser();
    fc.setDialogTitle(msgCat.getMsg("Association"));
    fc.showOpenDialog(_Parent);

    File selFile = fc.getCurrentDirectory();
    selFile = fc.getSelectedFile();

    _btnBrowse.setEnabled(true);

    // With no file chosen the handler field keeps its text; otherwise it receives the chosen
    // file's full path.
    if (selFile == null) {
      return;
    }

    handlerField.setText(selFile.getPath());
  }

  //Catch events
  public void actionPerformed(ActionEvent event) {
    // Buttons are matched by object identity with the stored fields, not by their action commands.
    Object object = event.getSource();
    if (object == _btnClose)
      btnCloseAction(event);
    else if (object == _btnBrowse)
      btnBrowseAction(event);
    else if (object == _btnAdd)
      btnAddAction(event);
    else if (object == _btnRemove)
      btnRemoveAction(event);
  }

  public void windowIconified(WindowEvent event) {
  }

  public void windowActivated(WindowEvent event) {
  }

  public void windowDeiconified(WindowEvent event) {
  }

  public void windowDeactivated(WindowEvent event) {
  }

  /**
   *This class is a big JButton
   *
   */
  private static class BigButton extends JButton {

    private final AssociationDlg owner;
    /**
     * The owner is kept in a field; only the size methods differ from a plain JButton.
     */
    private BigButton(final AssociationDlg owner) {
      super();
      this.owner = owner;
    }

    /**
     * A fixed 96x36 size, also returned as minimum so the panel's GridBagLayout doesn't shrink the
     * buttons below it.
     */
    public Dimension getPreferredSize() {
      return new Dimension(96, 36);
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }
  }

  // Constructor
  public AssociationDlg(JFrame parent, String title, boolean modal,
                        DocRepository docRep) {
    // The layout is a grid with the list on row 0 across columns 0 and 1, labels in column 0 and
    // text fields in column 1 on rows 1 to 3, and a button panel in column 3 spanning all four
    // rows.
    super(parent, modal);

    // Labels and the file chooser title are passed through this message catalog by their text.
    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    _docRep = docRep;
    _Parent = parent;

    GridBagLayout gridBagLayout;

    gridBagLayout = new GridBagLayout();
    getContentPane().setLayout(gridBagLayout);
    setVisible(false);
    setResizable(false);
    // Sets a 532x348 content size plus the current insets; WindowUtil.sizeDialog sizes the dialog
    // again at the end.
    setSize(insets().left + insets().right + 532, insets().top + insets().bottom + 324 + 24);
    setBackground(new Color(12632256));

    _list = new JList(listModel);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1.;
    gbc.weighty = 1.;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(13, 20, 0, 0);
    gridBagLayout.setConstraints(_list, gbc);
    this.getContentPane().add(_list);
    _list.setBackground(new Color(0xffffff));
    // set border for solaris 
    if (WindowUtil.isUsingSolaris()){ 
    	_list.setBorder(new EtchedBorder());
    }


    typeField = new JTextField();
    gbc = new GridBagConstraints();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(20, 0, 0, 0);
    gridBagLayout.setConstraints(typeField, gbc);
    this.getContentPane().add(typeField);

    extField = new JTextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(12, 0, 0, 0);
    gridBagLayout.setConstraints(extField, gbc);
    this.getContentPane().add(extField);

    handlerField = new JTextField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(12, 0, 24, 0);
    gridBagLayout.setConstraints(handlerField, gbc);
    this.getContentPane().add(handlerField);

    _label1 = new JLabel(msgCat.getMsg("Type:"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets= new Insets(20,20,0,0);
    gridBagLayout.setConstraints(_label1, gbc);
    this.getContentPane().add(_label1);

    _label2=new JLabel(msgCat.getMsg("Ext:"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets= new Insets(12,20,0,0);
    gridBagLayout.setConstraints(_label2, gbc);
    this.getContentPane().add(_label2);

    _label3=new JLabel(msgCat.getMsg("Program:"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(12, 20, 24, 0);
    gridBagLayout.setConstraints(_label3, gbc);
    this.getContentPane().add(_label3);

    // The panel stacks Close, Add, Remove and Browse in one column, with Close pulled to the top
    // and Browse to the bottom by their weights and anchors.
    JPanel panel = new JPanel();
    GridBagLayout panelLayout = new GridBagLayout();
    panel.setLayout(panelLayout);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.gridheight = 4;
    gbc.weighty = 1.;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets= new Insets(13,20,0,20);
    gridBagLayout.setConstraints(panel, gbc);
    this.getContentPane().add(panel);

    //Add Close Button
    _btnClose = new BigButton(this);
    _btnClose.setActionCommand("Close");
    _btnClose.setLabel(msgCat.getMsg("Close"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.;
    gbc.weighty = 1.;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 10, 10, 10);
    panelLayout.setConstraints(_btnClose, gbc);
    _btnClose.setBackground(new Color(12632256));
    panel.add(_btnClose);

    //Add Add Button
    _btnAdd = new BigButton(this);
    _btnAdd.setActionCommand("Add");
    _btnAdd.setLabel(msgCat.getMsg("Add"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets= new Insets(10,10,10,10);
    panelLayout.setConstraints(_btnAdd, gbc);

    panel.add(_btnAdd);
    _btnAdd.setBackground(new Color(12632256));

    //Add Remove buttin
    _btnRemove = new BigButton(this);
    _btnRemove.setActionCommand("Remove");
    _btnRemove.setLabel(msgCat.getMsg("Remove"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 10, 0, 10);
    panelLayout.setConstraints(_btnRemove, gbc);
    panel.add(_btnRemove);
    _btnRemove.setBackground(new Color(12632256));
    // Remove stays disabled until valueChanged sees a selection of a known type.
    _btnRemove.setEnabled(false);

    //Add Browse button
    _btnBrowse = new BigButton(this);
    _btnBrowse.setActionCommand("Browse");
    _btnBrowse.setLabel(msgCat.getMsg("Browse..."));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1.;
    gbc.weighty = 1.;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 10, 24, 10);
    panelLayout.setConstraints(_btnBrowse, gbc);
    panel.add(_btnBrowse);
    _btnBrowse.setBackground(new Color(12632256));

    // The dialog itself handles window, list and button events, and these listeners are attached
    // before fillList runs.
    this.addWindowListener(this);
    _list.addListSelectionListener(this);
    _btnClose.addActionListener(this);
    _btnBrowse.addActionListener(this);
    _btnAdd.addActionListener(this);
    _btnRemove.addActionListener(this);

    this.setTitle(title);
    // Fills the list after all components exist, since fillList returns early when the list is
    // null.
    fillList();
    // size the frame 
    WindowUtil.sizeDialog(this, 532, 324+24);

  }

  /**
   * Reports the same 532x348 size that the constructor and sizeDialog use, and getPreferredSize
   * returns it too.
   */
  public Dimension getMinimumSize() {
    return new Dimension(532, 324+24);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
}
