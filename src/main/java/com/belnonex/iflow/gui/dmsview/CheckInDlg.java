/*
 * A modal dialog lists the documents the repository reports as locked and lets the user check one
 * in. The constructor builds the widgets and then fills two parallel stores: _docs holds the
 * Document objects, and listModel holds their names at the same indexes, so a list index maps
 * straight to a Document. Selecting an entry records the document, shows its path and enables
 * Check In. Pressing Check In checks the document in, removes it from both stores on success, and
 * resets the button and path field. Close and the window's close box only hide the dialog.
 */
package com.belnonex.iflow.gui.dmsview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadapter.Document;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CheckInDlg extends JDialog
         implements ActionListener, ListSelectionListener, WindowListener
{
  private JList _docList;
  private JButton _closeBtn;
  private JButton _checkInBtn;
  private JTextField _pathField;

  /**
   * The document picked in the list, or null when the selection is cleared; checkIn acts on it.
   */
  private Document _selectedDoc;
  private DocRepository _docRepos;
  /**
   * Holds Document objects in the same order as listModel's names, so both must be changed
   * together to keep indexes matched.
   */
  private Vector _docs = new Vector();
  private MessageCatalog msgCat;
  private DefaultListModel listModel = new DefaultListModel();

  /**
   * On failure the error is logged and shown in a dialog, and both stores are left untouched.
   */
  private void checkIn()
  {
    Log.println(2, "_selectedDoc = " + _selectedDoc);
    boolean checkedIn = false;
    if (_selectedDoc != null)
    {
      try
      {
        _docRepos.checkIn(_selectedDoc);
        checkedIn = true;
      }
      catch (Exception e)
      {
        Log.println(0, "CheckInDlg.checkIn: " + e);
        WindowUtil.errDlg(18401, e);
      }
      // The selected index indexes both _docs and listModel because they share order.
      if (checkedIn)
      {
        int index = _docList.getSelectedIndex();
        _docs.removeElementAt(index);
        listModel.removeElementAt(index);
      }
      // Clears the list selection whether or not the check-in succeeded. This fires valueChanged
      // with index -1, which resets _selectedDoc to null.
      for(int i=0; i < _docs.size(); i++)
      if (_docList.isSelectedIndex(i))
        _docList.clearSelection();
    }
  }

  /**
   * Fill document list with the locked documents from the repository.
   */
  private void fillDocList()
  {
    Log.println(2, "CheckInDlg.filldocList():");
    listModel.removeAllElements();
    Document[] _documents = null;
    try
    {
      _documents = _docRepos.getLockedDocs();
    }
    catch (ModelInternalException e)
    {
      Log.println(0, "CheckInDlg.fillDocList: " + e);
      WindowUtil.errDlg(18420, e);
    }
    // If the fetch failed, _documents stays null, so the list stays empty after the error dialog.
    if (_documents == null) return;

    int count = _documents.length;
    for (int i = 0; i < count; i++)
    {
      Document _doc = _documents[i];
      _docs.addElement(_doc);
      listModel.addElement(_doc.getName());
    }
  }

  private JPanel createPanel()
  {
    JPanel panel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);
    panel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

    GridBagConstraints cons = new GridBagConstraints();
    cons.insets = new Insets(2, 2, 2, 2);

    Dimension longField = new Dimension(240, 100);
    Dimension hugeField = new Dimension(240, 20);

    // The list views listModel directly, so adding to or removing from the model updates the
    // display at once.
    _docList = new JList(listModel);
    _docList.addListSelectionListener(this);
    _docList.setPreferredSize(longField);
    if (WindowUtil.isUsingSolaris())
      _docList.setBorder(new EtchedBorder());

    cons.anchor = GridBagConstraints.WEST;
    cons.gridx = 0;
    cons.gridy = 0;
    cons.gridwidth = 1;
    // The list spans rows 0 to 9 with a large vertical weight so it takes most of the height.
    // Column 2 rows 1 to 3 get empty panels that only act as spacers.
    cons.gridheight = 10;
    cons.fill = GridBagConstraints.BOTH;
    cons.weightx = 1.0;
    cons.weighty = 10.0;
    panel.add(_docList, cons);

    cons.gridx = 2;
    cons.gridy = 0;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.fill = GridBagConstraints.BOTH;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    panel.add(createRightPanel(), cons);

    cons.gridx = 2;
    cons.gridy = 1;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.fill = GridBagConstraints.BOTH;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    panel.add(new JPanel(), cons);

    cons.gridx = 2;
    cons.gridy = 2;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.fill = GridBagConstraints.BOTH;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    panel.add(new JPanel(), cons);

    cons.gridx = 2;
    cons.gridy = 3;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.fill = GridBagConstraints.BOTH;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    panel.add(new JPanel(), cons);

    JLabel label = new JLabel(msgCat.getMsg("Path:"));
    cons.anchor = GridBagConstraints.WEST;
    cons.gridx = 0;
    // The label and path field go below the list at rows 11 and 12. Anchor WEST, fill BOTH and
    // weightx carry over from the earlier settings.
    cons.gridy = 11;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    panel.add(label, cons);

    _pathField = new JTextField();
    // Display only; valueChanged sets the text.
    _pathField.setEnabled(false);
    _pathField.setPreferredSize(hugeField);
    cons.gridy = 12;
    cons.gridwidth = 1;
    cons.gridheight = 1;
    cons.weighty = 1;
    panel.add(_pathField, cons);

    return panel;
  }

  private JPanel createRightPanel()
  {
    // Two rows, one column and a 10-pixel vertical gap, which places Close above Check In.
    GridLayout layout = new GridLayout(2, 1, 0, 10);
    JPanel panel = new JPanel();
    panel.setLayout(layout);

    _closeBtn = new JButton(msgCat.getMsg("Close"));
    _closeBtn.addActionListener(this);
    panel.add(_closeBtn);

    _checkInBtn = new JButton(msgCat.getMsg("Check In"));
    _checkInBtn.addActionListener(this);
    // Stays disabled until an entry is selected.
    _checkInBtn.setEnabled(false);
    panel.add(_checkInBtn);

    return panel;
  }

  public void windowClosed(WindowEvent e) {}

  public void windowOpened(WindowEvent e) {}

  public CheckInDlg(JFrame parent, DocRepository docRepos)
  {
    // The second argument makes the dialog modal.
    super(parent, true);
    msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    setTitle(msgCat.getMsg("Check In"));
    addWindowListener(this);
    setSize(400,300);
    setResizable(false);

    // createPanel needs msgCat, set above. fillDocList needs _docRepos, so it runs after that
    // assignment.
    getContentPane().add("Center", createPanel());

    _docRepos = docRepos;
    fillDocList();
  }

  public void windowClosing(WindowEvent e)
  {
    // The dialog is hidden rather than disposed, so it can be shown again with its list intact.
    Window win = (Window)e.getSource();
    win.setVisible(false);
  }

  public void valueChanged(ListSelectionEvent e) 
  {
    Log.println(2, "CheckInDlg.valueChanged(ListSelectionEvent e)");
    int index = _docList.getSelectedIndex();
    // An index of -1 means no entry is selected, as happens after checkIn clears the selection.
    if (index == -1)
      _selectedDoc = null;
    else
    {
      _selectedDoc = (Document)_docs.elementAt(index);
      _pathField.setText(_selectedDoc.getPath());
      _checkInBtn.setEnabled(true);
    }    
  }

  public void actionPerformed(ActionEvent e)
  {
    Object object = e.getSource();
    if (object == _checkInBtn)
    {
      // The button is disabled and the path cleared even if check-in failed. A failed document
      // stays in the list and can be selected again.
      checkIn();
      _checkInBtn.setEnabled(false);
      _pathField.setText(null);
    }
    else if (object == _closeBtn)
    {
      setVisible(false);
    }
  }

  public void windowIconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
}
