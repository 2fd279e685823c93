package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.apps.devclient.AppGui;
import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.CachingEditor;
import com.belnonex.iflow.gui.api.CachingEditorListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Tabbed Preferences Dialog with OK, Cancel, and Apply buttons.
 */
public class OKCancelApplyDlg extends JDialog implements ActionListener, CachingEditorListener {
    
    private static final int BUTTON_WIDTH = 110;
    private static final int BUTTON_HEIGHT = 28;
    private static final int OFFSET = 8;

    private Font _font;
    private JComponent _pane;
    private JButton _btnOK;
    private JButton _btnCancel;
    private JButton _btnApply;

    public OKCancelApplyDlg(JFrame frame, String title) {
        this(frame, title, new JTabbedPane());
    }

    /**
     * @pre 	param title is non-null
     * @pre  	component is non-null
     * @effect	create a preference dialog with the param title and populated with
     *          the given component
     */
    public OKCancelApplyDlg(JFrame frame, String title, JComponent component) {
        super(frame, title, true);
        _pane = component;

        Container contentPane = getContentPane();
        // With no layout manager every child needs an explicit size and location; addButton sets
        // the button sizes and doLayout places everything from the pane's current size.
        contentPane.setLayout(null);
        contentPane.add(_pane);

        Insets insets = getInsets();
        _pane.setLocation(insets.left + OFFSET, insets.top + OFFSET);

        MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        _btnOK = addButton(msgCat.getMsg("OK"), contentPane);
        _btnCancel = addButton(msgCat.getMsg("Cancel"), contentPane);
        // Field initializers run before this body, so _displayApplyButton is still false here and
        // no Apply button is made; a third button only comes from addHelpButton.
        if ( _displayApplyButton ) { 
            _btnApply = addButton(msgCat.getMsg("Apply"), contentPane);
            _btnApply.setEnabled(false);
        }

        setResizable(false);
        doLayout();
    }

    /**
     * Buttons get their size once, here, because the content pane has no layout manager; the width
     * is BUTTON_WIDTH whatever the label length.
     */
    private JButton addButton(String label, Container container) {
        JButton button = new JButton(label);
        
        button.setFont(_font);
        // buttons are taller on Solaris
        if(WindowUtil.isUsingSolaris()){
        	button.setSize(BUTTON_WIDTH, 38);
		}else{
			button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		}
        button.addActionListener(this);

        container.add(button);
        return button;
    }

    /**
     * _font is kept for buttons created afterwards, such as the one made by addHelpButton.
     */
    public void setFont(Font font) {
        _font = font;
        WindowUtil.setComponentsFont(_pane, _font);
        super.setFont(_font);
    }

    public void addTab(String title, Icon icon, Component comp, String tip) {
        // Does nothing when the dialog was built around a component that is not a JTabbedPane.
        if (!(_pane instanceof JTabbedPane)) {
            return;
        }
        
        // If this tab has caching editors, 
        // listen to the changes. This turns on or
        // off the OK and apply buttons.
        if (comp instanceof CachingEditor) {
            _cachingEditors.addElement(comp);
            ((CachingEditor)comp).addCachingEditorListener(this);
        }

        addToTabbedPane(title, icon, comp, tip);
        doLayout();
    }
    
    private static int max(int a, int b){
       return a > b ? a : b;
    }
    
    private void addToTabbedPane(String title, Icon icon, Component comp, String tip) {
        // The pane grows to fit the largest tab plus the tab strip and never shrinks. Example: a
        // 300x240 tab, a 24-high strip and a 250x250 pane give 300x264.
        Dimension d = comp.getSize();

        ((JTabbedPane)_pane).addTab(title, icon, comp, tip);

        // Tab 0 always exists here because a tab was just added.
        int tabHeight = ((JTabbedPane)_pane).getBoundsAt(0).height;

        Dimension ps = _pane.getSize();
        _pane.setSize(max(d.width, ps.width), max(d.height + tabHeight, ps.height));
    }

    /**
     * @pre  	Action event is from OK, Cancel or Apply button
     * @effect	OK - changes CacheEditor objects and hides dialog
     *          Cancel - hides dialog
     *          Apply/Help - shows the help page if one is set and
     *          changes CacheEditor objects
     */
    
	public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
       	// _userCancel starts true, so closing the window any other way also reports a cancel.
       	if (obj == _btnOK) {
            _userCancel = false;
            applyChanges();
            this.setVisible(false);
            
        }
        else if (obj== _btnCancel) {
            _userCancel = true;
            this.setVisible(false);
            
        }
        else if (obj == _btnApply) {
            // _btnApply holds the Help button when addHelpButton was called; it applies the
            // changes but leaves the dialog open.
            _userHelp = true;
            if(_helpPage != null) { 
            	AppGui ag =(AppGui) AppletList.getApplet("Toolbar");
            	ag.showHelpSection(_helpPage);
            }
            applyChanges();
        }
    }

    /**
     * Apply the changes from cached editors.
     */
    private void applyChanges() {
        int count = _cachingEditors.size();
        for (int i = 0; i < count; i++) {
            ((CachingEditor)_cachingEditors.elementAt(i)).applyCachedChanges(); 
        }
    }

    /** 
     * This event means that the data input has been changed. State 1
     * enables the OK and apply buttons, state 2 disables them.
     */
    public void cachedValueChanged(int state) {
        // Any state other than 1 or 2 is ignored.
        if (state == 1) {
            _btnOK.setEnabled(true);
            // _btnApply is null unless addHelpButton ran, hence the check.
            if(_displayApplyButton) {
            	_btnApply.setEnabled(true);
            }
        }
        else if (state == 2) {
            _btnOK.setEnabled(false);
            if(_displayApplyButton) {
            	_btnApply.setEnabled(false);
            }
        }
    }
    
    public void doLayout() {
        Dimension d = _pane.getSize();
        // The buttons end OFFSET past the pane's right edge. Example: a 400x300 pane gives x=62,
        // so OK is at 62, Cancel at 180 and Help at 298, all at y=316; without Help, OK and Cancel
        // take the two rightmost slots.
        int x = d.width - 3 * BUTTON_WIDTH - OFFSET;
        int y = d.height + (2 * OFFSET);
    	
        if(_displayApplyButton){
        	_btnOK.setLocation(x, y);
        	_btnCancel.setLocation(x + BUTTON_WIDTH + OFFSET, y);
	        _btnApply.setLocation(x + 2 * BUTTON_WIDTH + 2 * OFFSET, y);
        }else{
        	 _btnOK.setLocation(x + BUTTON_WIDTH + OFFSET, y);
        	 _btnCancel.setLocation(x + 2 * BUTTON_WIDTH + 2 * OFFSET, y);
        }
        
        Insets insets = getInsets();
        // Example: a 400x300 pane makes the dialog 416x352 plus the insets.
        setSize(d.width + (OFFSET * 2) + insets.left + insets.right, d.height + BUTTON_HEIGHT + 24 + insets.top + insets.bottom); 

        super.doLayout();
    }

    public void setEnabledAt(int index, boolean enabled) {
        if (_pane instanceof JTabbedPane) {
            ((JTabbedPane)_pane).setEnabledAt(index, enabled); 
        }
    }

    public void setSelectedIndex(int index) {
        if (_pane instanceof JTabbedPane) {
            ((JTabbedPane)_pane).setSelectedIndex(index);
        }
    }

    public JTabbedPane getTabbedPane() {
        if (_pane instanceof JTabbedPane) {
            return (JTabbedPane)_pane;
        }
        else {
            return null;
        }
    }
    /** return true if Cancel is clicked or user has closed this dialog */
    public boolean isUserCancel() {
        return _userCancel;
    }
    /** return true if the help button has been clicked */
    public boolean isUserHelp() {
        return _userHelp;
    }
    
    /** add a help button to dialog */
	public void addHelpButton(String helpContent) {
		_helpPage = helpContent;
        Container contentPane = getContentPane();
		// The button is not placed until the next doLayout, which sees _displayApplyButton set to
		// true.
		_btnApply = addButton("Help", contentPane);
        _displayApplyButton = true;
	}
	private Vector _cachingEditors = new Vector();
    private boolean _displayApplyButton = false;

    private boolean _userCancel = true;
    private boolean _userHelp = false;
    private String _helpPage;
}
