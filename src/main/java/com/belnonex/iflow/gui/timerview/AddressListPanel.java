/*
 * Edits three e-mail recipient lists, To, Cc and Bcc, which share one on-screen list. Each has its
 * own DefaultListModel. The popup menu opened by the leading button swaps which model the list
 * shows and relabels the button, and Add and Remove act on the model currently shown. New
 * addresses come from the text field, pass a simple format check and are appended. Add and Remove
 * are enabled only while there is text or a selection. The package-level getters and setters copy
 * arrays in and out of the three models whichever one is shown.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.ListEx;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Creating GUI for the Address List Panel
 * <P>
 */
public class AddressListPanel extends PanelEx
  implements DocumentListener,
    ActionListener,
    ListSelectionListener,
    FocusListener {
    // ************************************************************
    //  Constants section
    // ************************************************************
    private static final int W0 = 10;
    private static final int W1 = 110;
    private static final int W2 = 285;
    private static final int W3 = 120;

    private static final int H0 = 10;
    private static final int H1 = 24;
    private static final int H2 = 28;
    private static final int H3 = 76;
    private static final int H4 = 115;
    private static final int H5 = 160;

    /**
     * The column positions are X2 = 10 + 110 = 120 for the field and X3 = 120 + 285 + 10 = 415 for
     * the buttons. The second row starts at Y2 = 10 + 24 + 10 = 44, one field height plus gaps
     * below the first.
     */
    private static final int X1 = W0;
    private static final int X2 = X1+W1;
    private static final int X3 = X2+W2+W0;

    private static final int Y1 = H0;
    private static final int Y2 = Y1+H1+H0;
    private static final int Y3 = Y2+H3+H0;
    private static final int Y4 = 164;
    private static final int Y5 = 284;
    
    // ************************************************************
    //  GUI components and data section
    // ************************************************************
    /** New Address Label */
    private JLabel _lblNewAddr;
    /** New Address Text Box */
    private JTextField _txtNewAddr;
    /** Address List Button */
    private JButton _btnAddrList;
    /** Add New Button */
    private JButton _btnAddNew;
    /** Remove Button */
    private JButton _btnRemove;
    /** Address List */
    private ListEx _lstAddress;
    /** Address List Popup Menu */
    private JPopupMenu _mnuAddrList;
    /** "To" Menu Item */
    private JMenuItem _miTo;
    /** "Cc" Menu Item */
    private JMenuItem _miCc;
    /** "Bcc" Menu Item */
    private JMenuItem _miBcc;
    /**
     * The list starts on _to, matching the button's initial To label; each model keeps its entries
     * while another is shown.
     */
    private DefaultListModel _to = new DefaultListModel();
    private DefaultListModel _cc = new DefaultListModel();
    private DefaultListModel _bcc = new DefaultListModel();
    /**
     * When this is false, a selection never enables Remove.
     */
    private boolean _editMode = false;
    // create message catalog instance
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    
    /**
     *  Constructor
     * <br>
     */

    public AddressListPanel(boolean editMode) {
        
	super("");
        setLayout(null);
        _editMode = editMode;

        _lblNewAddr = new JLabel(msgCat.getMsg("NEW_ADDRESS_KEY"), SwingConstants.RIGHT);
        _lblNewAddr.setBounds(X1, Y1, W1-8, H1);
        add(_lblNewAddr);
      
        _txtNewAddr = new JTextField();
        _txtNewAddr.setBounds(X2, Y1, W2, H1);
        // The document listener drives the Add button, and the action listener makes Enter in the
        // field add the address just like the button.
        _txtNewAddr.getDocument().addDocumentListener(this);
	_txtNewAddr.addActionListener(this);
	_txtNewAddr.addFocusListener(this);
        add(_txtNewAddr);
      
        _btnAddNew = new JButton(msgCat.getMsg("ADD_NEW_KEY"));
        if (WindowUtil.isUsingSolaris())
           _btnAddNew.setBounds(X3, Y1, W3, H2+6);
        else
           _btnAddNew.setBounds(X3, Y1, W3, H2);
        // Add starts disabled and is turned on by the first inserted character.
        _btnAddNew.setEnabled(false);
	_btnAddNew.addActionListener(this);
	_btnAddNew.addFocusListener(this);
        add(_btnAddNew);
      
        _btnAddrList = new JButton(msgCat.getMsg("TO_KEY"));
        _btnAddrList.setHorizontalTextPosition(SwingConstants.LEFT);
        _btnAddrList.setHorizontalAlignment(SwingConstants.LEFT);
        if (WindowUtil.isUsingSolaris())
           _btnAddrList.setBounds(X1, Y2, W1-10, H2+2);
        else
           _btnAddrList.setBounds(X1, Y2, W1-10, H1);
        _btnAddrList.addActionListener(this);
	_btnAddrList.addFocusListener(this);
        _btnAddrList.setHorizontalAlignment(SwingConstants.RIGHT);
	add(_btnAddrList);
      
        _mnuAddrList = new JPopupMenu();
        _mnuAddrList.setInvoker(this);
        _mnuAddrList.addFocusListener(this);

	_miTo  = new JMenuItem(msgCat.getMsg("TO_KEY"));
	_miTo.addActionListener(this);
	_mnuAddrList.add(_miTo);
      
	_miCc  = new JMenuItem(msgCat.getMsg("CC_KEY"));
	_miCc.addActionListener(this);
	_mnuAddrList.add(_miCc);
      
	_miBcc = new JMenuItem(msgCat.getMsg("BCC_KEY"));
	_miBcc.addActionListener(this);
	_mnuAddrList.add(_miBcc);
      
	_lstAddress = new ListEx();
	_lstAddress.setBounds(X2, Y2, W2, H3);
	_lstAddress.getJList().setModel(_to);
	_lstAddress.getJList().addListSelectionListener(this);
	_lstAddress.getJList().addFocusListener(this);
	add(_lstAddress);
      
        _btnRemove = new JButton(msgCat.getMsg("REMOVE_KEY"));
        if (WindowUtil.isUsingSolaris())
           _btnRemove.setBounds(X3, Y2, W3, H2+6);
        else
           _btnRemove.setBounds(X3, Y2, W3, H2);

        _btnRemove.setEnabled(false);
        _btnRemove.addActionListener(this);
        _btnRemove.addFocusListener(this);
        add(_btnRemove);

        // In view-only mode the text field, Add and the list are disabled, but the To/Cc/Bcc
        // button stays usable so each list can still be viewed.
        if (!editMode) {
          _txtNewAddr.setEnabled(false);
          _btnAddNew.setEnabled(false);
          _lstAddress.getJList().setEnabled(false);
        }
    }

    public void focusLost(FocusEvent e)   { }   //required by FocusListener interface
    /**
     * Repaints the nearest JTabbedPane or JFrame above the focused component, so the whole tab
     * redraws rather than just that component.
     */
    public void focusGained(FocusEvent e) {
        Component pane = getJTabbedPane((Component)e.getSource());
        pane.repaint();
    }
    private Component getJTabbedPane(Component c){
        // The component must sit inside a JTabbedPane or JFrame; the walk up the parent chain
        // stops at the first one found.
        while (!(c instanceof JTabbedPane || c instanceof JFrame))
	    c = c.getParent();
        return c;
    }
    public void setFont(Font font){
      super.setFont(font);
      // The popup menu items are not children of this panel, so the font is pushed to them
      // directly.
      if(_miTo == null) return;  //menu items are not created yet
      _miTo.setFont(font);
      _miCc.setFont(font);
      _miBcc.setFont(font);
    }
    
    /**
     * Ignores empty text. It rejects text that fails isValidEMail with an error dialog and keeps
     * that text in the field. Otherwise it appends the address; duplicates are allowed.
     */
    private void addNewAddress(){

        String temp = _txtNewAddr.getText();
      
	//check not empty string
        if ((temp == null) ||
            temp.equals("\n\r") ||
            temp.equals("")) return;
      
	// check valid e-mail addresses
        if(!isValidEMail(temp)) {
          Log.println(0,"AddressListPanel.addNewAddress: "+temp);
          WindowUtil.errDlg(11100, temp);
          return;
        }
        ((DefaultListModel)_lstAddress.getJList().getModel()).addElement(temp);

	// The address went into whichever of the To, Cc or Bcc models the list shows. Clearing the
	// field fires removeUpdate, which disables Add again.
	_txtNewAddr.setText("");
    }
     
    /**
     * Invoked when an action occurs.
     * <P>
     * @param event -- The non-null ActionEvent reference
     */
    public void actionPerformed(ActionEvent event) {

        Object source = event.getSource();
        // The menu is shown at x 10, y 44 + 24 = 68, just under the button, and only when it is
        // not already visible.
        if (source == _btnAddrList) {
            if (!_mnuAddrList.isVisible())
              _mnuAddrList.show(this,X1,Y2+H1);
        } else if ((source == _btnAddNew) ||
                   (source == _txtNewAddr)) {
	    addNewAddress();
        } else if (source == _btnRemove) {
	    // Indices come back ascending and are removed from the highest down, so each removal
	    // leaves the remaining positions unchanged. For example, the selection {1, 3} removes 3
	    // and then 1.
	    int[] selection = _lstAddress.getJList().getSelectedIndices();
            int count = selection.length;
            for (int i = count - 1; i >= 0; i--)
	        ((DefaultListModel)_lstAddress.getJList().getModel()).removeElementAt(selection[i]);
        } else if (source == _miTo) {
	    // Each menu item relabels the button with its own text and shows its model; the other
	    // models keep their entries.
	    _btnAddrList.setText(_miTo.getText());
            _lstAddress.getJList().setModel(_to);
            _lstAddress.repaint();
        } else if (source == _miCc) {
	    _btnAddrList.setText(_miCc.getText());
            _lstAddress.getJList().setModel(_cc);
            _lstAddress.repaint();
        } else if (source == _miBcc) {
	    _btnAddrList.setText(_miBcc.getText());
            _lstAddress.getJList().setModel(_bcc);
            _lstAddress.repaint();
        }
    }
 
    /**
     * Invoked when the value of the listener changes.
     * <P>
     * @param event -- The non-null ListSelectionEvent reference
     */
    public void valueChanged(ListSelectionEvent event) {

        // Remove follows the selection: it is disabled when nothing is selected, and enabled by a
        // selection only in edit mode.
        if (_lstAddress.getJList().getSelectedIndices().length == 0) {
	    if (_btnRemove.isEnabled())
	        _btnRemove.setEnabled(false);
	} else {
	    if ((!_btnRemove.isEnabled()) && _editMode)
	        _btnRemove.setEnabled(true);
	}
    }

    /**
     * Invoked when a change to an attribute on the document occurs.
     * <P>
     * @param event -- The non-null DocumentEvent reference
     */
    public void changedUpdate(DocumentEvent event) {        
    }

    /**
     * Invoked when an update to the document has occured.
     * <P>
     * @param event -- The non-null DocumentEvent reference
     */
    public void insertUpdate(DocumentEvent event) {
                
	// Any insertion enables Add, including text placed by setNewAddress.
	_btnAddNew.setEnabled(true);
    }

    /**
     * Invoked when a portion of the document has been removed. 
     * <P>
     * @param event -- The non-null DocumentEvent reference
     */
    public void removeUpdate(DocumentEvent event) {

        // Add is disabled only once the field is fully empty; partial deletions leave it on.
        if (event.getDocument().getLength() == 0)
          _btnAddNew.setEnabled(false);
    }
    
    /**
     * Each getter returns its model's entries minus blank ones, whichever model is shown.
     */
    String[] getMailCc() {
        return castObjectToString(_cc.toArray());
    }

    /**
     * Replaces the Cc entries; the array must be non-null, and an empty array clears the list.
     * None of the setters changes which model is shown.
     */
    void setMailCc(String[] cc) {
        _cc.removeAllElements();
        for (int i = 0; i < cc.length; i++)
            _cc.addElement(cc[i]);
        _lstAddress.repaint();
    }

    String[] getMailBcc() {
        return castObjectToString(_bcc.toArray());
    }

    void setMailBcc(String[] bcc) {
        _bcc.removeAllElements();
        for (int i = 0; i < bcc.length; i++)
            _bcc.addElement(bcc[i]);
        _lstAddress.repaint();
    }

    String[] getMailTo() {
        return castObjectToString(_to.toArray());
    }

    void setMailTo(String[] to) {
        _to.removeAllElements();
        for (int i = 0; i < to.length; i++)
            _to.addElement(to[i]);
        _lstAddress.repaint();
    }

    void setNewAddress(String p_strNewAddr) {
        if (p_strNewAddr != null)
          _txtNewAddr.setText(p_strNewAddr);
    }
    private String[] castObjectToString(Object[] objects) {
      
        int size = objects.length;
        java.util.Vector list = new java.util.Vector();
        for(int i=0;i<size;i++){
            String temp = ((String)objects[i]).trim();
            if((!"\n\r".equals(temp)) &&
               (!"".equals(temp)) &&
               (temp != null)) {
                list.addElement(objects[i]);
            }
        }
        
        int new_size = list.size();
        String[] strings = new String[new_size];
        for(int i=0;i<new_size;i++){
            strings[i] = (String)list.elementAt(i);
        }
            
        return strings;
    }

    // simple check that the address has an @ after its first character
    // and a . after the @ that is not the last character
    public static boolean isValidEMail(String emailAddr)
    {
        boolean isValid=false;

        if(emailAddr!=null && emailAddr.length()>0) {

          int indexOfAt = emailAddr.indexOf("@");
          if(indexOfAt!=-1 && indexOfAt>0) {
            // this checks to see that a . exists AFTER the @ and not before
            int indexOfDotAfterAt = emailAddr.indexOf(".", indexOfAt);
            // The search starts at the @ itself, so any dot found is already past it and the first
            // test only rules out -1.
            if(indexOfDotAfterAt>indexOfAt && indexOfDotAfterAt<(emailAddr.length()-1))
              isValid=true;
          }
        }

        return isValid;
    }
}
