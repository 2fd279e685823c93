/*
 * Shows a script text area and a Browse button that loads a script from a document repository.
 * Browsing opens a directory dialog over the repository, checks out the chosen path to a local
 * file, reads the whole file into a buffer and appends it to the text already in the area. A
 * checkout, open or read failure is logged, reported in an error dialog, and leaves the text
 * unchanged. Callers read and replace the script text through getScript and setScript.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.dmsview.DirectoryDialog;
import com.belnonex.iflow.gui.util.PanelEx;
import com.belnonex.iflow.gui.util.TextAreaEx;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

  public class ScriptPanel extends PanelEx implements DocumentListener, ActionListener{

    // A X B = 570 X 354
    private final static int W0         = 10;   // Width, component insets
    /**
     * W1 works out to 420 and W2 to 120, so the button at X1 + W1 + W0 = 440 lines up with X2.
     */
    private final static int W1         = W0 + 400 + W0;   // Control widths
    private final static int W2         = W0 + 100 + W0;   // Label widths
    private final static int H0         = 10;   // Height, component spacing
    private final static int H1         = 24;   // Height, label
    private final static int H2         = 310;  // Height, script text box
    private final static int H3         = 28;   // Height, buttons
    private final static int X1         = W0;   // X, first component
    private final static int X2         = 440;  // X, button column
    private final static int Y1         = H0;
    private final static int Y2         = Y1 + H1;
    private final static int Y3         = 316;

    private JLabel _lblScript;
    private TextAreaEx _txtScript;
    private JButton _btnBrowse;

    private DocRepository _docRepos;
    private String _fileName;
    private boolean _editMode = false;

    // ScriptPanel constructor
    public ScriptPanel(DocRepository docRepos, boolean editMode) {
      _docRepos = docRepos;
      _editMode = editMode;
      setLayout(null);
      setSize(570, 354);

      // - - - _lblScript
      _lblScript = new JLabel(msgCat.getMsg("SCRIPT_TEXT_KEY"));
      _lblScript.setBounds(X1, Y1, W1, H1);
      add(_lblScript);

      _txtScript = new TextAreaEx();
      _txtScript.setBounds(X1, Y2, W1, H2);
      add(_txtScript);

      _btnBrowse = new JButton(msgCat.getMsg("BROWSE_KEY"));
      if (WindowUtil.isUsingSolaris()) {
        // When WindowUtil reports Solaris, the button is 7 pixels taller: 35 instead of 28.
        _btnBrowse.setBounds(X1+W1+W0, Y2, W2, H3+7);
      } else {
        _btnBrowse.setBounds(X1+W1+W0, Y2, W2, H3);
      }
      _btnBrowse.addActionListener(this);
      add(_btnBrowse);

      // Browsing needs both a repository and edit mode. The text area is disabled only when not
      // editing, so with a null repository in edit mode the script can still be typed by hand.
      if (docRepos == null || editMode == false) {
        _btnBrowse.setEnabled(false);
        if (editMode == false)
          _txtScript.getJTextArea().setEnabled(false);
      }
    }

    public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();

      if (source == _btnBrowse) {
        // Let the user pick a script document from the repository
        DirectoryDialog _directoryDialog = new DirectoryDialog(WindowUtil.getFrame(this), true, _docRepos, true);
        _directoryDialog.setTitle(msgCat.getMsg("SELECT_SCRIPT_KEY"));
        WindowUtil.center(_directoryDialog);
        _directoryDialog.hideTitleField();
        _directoryDialog.show();

        // A cancelled dialog returns before any checkout, so nothing changes.
        if (_directoryDialog.isCancelled())
          return;

        String   path = _directoryDialog.getSelectedPath();
        File localFile = null;

        // Check out the script document
        try {
          localFile = _docRepos.checkOut(path, false);
        } catch (ModelException me) {
          Log.println(0, "ScriptPanel.actionPerformed: " + me);
          // The ModelException is logged and shown with code 18405, and the method returns without
          // opening any file.
          WindowUtil.errDlg(18405, me );
          return;
        }	// try

        StringBuffer buf = new StringBuffer();
        FileInputStream in = null;

        try {
          in = new FileInputStream(localFile.getPath());
        } catch (FileNotFoundException fnf) {
          Log.println(0, "ScriptPanel.actionPerformed: " + fnf);
          WindowUtil.errDlg( 14604, fnf );
          return;
        }	// try

        int c;
        try {
          // The bytes are decoded to characters. The whole file is collected before the text area
          // changes.
          InputStreamReader reader = new InputStreamReader(in);
          // An InputStreamReader built without a charset uses the platform default encoding, and
          // read returns one char at a time or -1 at end of stream.
          while ((c=reader.read()) != -1) {
             buf.append((char)c);
          }   // while
          in.close();

        } catch (IOException ioe) {
          Log.println(0, "ScriptPanel.actionPerformed: " + ioe);
          WindowUtil.errDlg( 14606, ioe );
          return;
        }	// try

         // append keeps the existing script and adds the file after it; loading "b" into an area
         // holding "a" gives "ab". setScript replaces the text instead.
         _txtScript.getJTextArea().append(buf.toString());
      }   // if
    }

    public void changedUpdate(DocumentEvent event) {}
    public void insertUpdate(DocumentEvent event) {}
    public void removeUpdate(DocumentEvent event) {}


      public String getScript() {
        return _txtScript.getJTextArea().getText();
      }

      public void setScript(String text) {
        _txtScript.getJTextArea().setText(text);
      }

    /**
     * As an instance initializer, this is set before the constructor body reads the label texts.
     */
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
  }
