/*
 * Builds and runs a modal dialog that shows one labeled text field and one expression button for
 * each parameter of a JSFunction, then collects what the user typed. Callers call setFrame,
 * setFunction and setDataStore, then initialize, which lays out the rows and attaches listeners,
 * and then show the dialog. Each row button's action command goes through actionPerformed to
 * defineExpression, which edits that row's field through the expression builder. OK copies the
 * field texts into params, which getParameters returns, and closes the dialog. Cancel and the
 * window close box leave params empty.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.common.xml.js.JSFuncParam;
import com.belnonex.iflow.common.xml.js.JSFunction;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.mozilla.javascript.JScriptScanner;

/**
 * JavaScript function editor dialog
 */
public class JSFunctionEditor extends JSFuncEditorIntf implements ActionListener
{
    /**
     * Holds one field per parameter in creation order, so a field's position equals the index
     * carried in its button's "A+B" command.
     */
    private Vector textFields = new Vector();
    private ExprBuilderDataStore dataStore = null;
    private JSFunction func = null;
    private Frame parentFrame = null;
    /**
     * Filled only by saveParameters, so it stays empty when the dialog is cancelled or closed.
     */
    private Vector params = new Vector();
    private MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");

    /**
    * Constructor
    */
    public JSFunctionEditor() { }

    /**
    * Listener for user events
    * @param e ActionEvent
    */
    public     void     actionPerformed(ActionEvent e)
    {
        // Errors from any handler, such as a bad index in a command, are logged and shown with
        // WindowUtil.errDlg instead of reaching the Swing event thread.
        try
        {
            String command = e.getActionCommand();
            Log.println( 2, "JSFunctionEditor: actionPerformed(ActionEvent e)");
            // These strings match the action commands set in buildUI and initializeUI. The indexOf
            // test accepts any command that contains "A+B", such as "A+B2".
            if( command.equals( "OK"))
                saveParameters();
            else if( command.equals( "Cancel"))
            {
                setVisible( false);
                dispose();
            }
            else if( command.indexOf( "A+B") >= 0)
                defineExpression( command);
        }
        catch( Exception ee)
        {
            Log.println( 0, ee);
            WindowUtil.errDlg( 21306, ee);
            ee.printStackTrace();
        }
    }

    //-----------------------------------------------------
    /**
    * Launch the ExpressionBuilder to facilitate editing
    * @param command  the action command, "A+B" followed by the index of the target text field
    */
    private void defineExpression( String command)
        throws Exception
    {
        Log.println( 2, "JSFunctionEditor: defineExpression(String command)");

        // For the command "A+B2" this gives "2", so the index is 2. An index past the last field
        // makes elementAt throw, and actionPerformed reports that.
        String indexStr = command.substring( "A+B".length());
        int index = Integer.parseInt( indexStr);
        Log.println( 2, "JSFunctionEditor: defineExpression - " + index);

        if( index >= 0)
        {
            JTextField textField = (JTextField)textFields.elementAt( index);

            // The builder receives this buffer seeded with the field's text, and the same buffer
            // is read after the builder returns. Any change the builder makes to it becomes the
            // field's new value.
            StringBuffer script = new StringBuffer();

            // set to require a nonempty string
            if( (textField.getText() != null) &&
                (!textField.getText().trim().equals( ""))
                )
                script.append( textField.getText());   // load current expression
            // invoke the expression builder
            ExpressionBuilderDlg dlg = new ExpressionBuilderDlg( msgCat.getMsg( "Expression Builder"),
                                                            dataStore,
                                                            script);

            // popup on screen center
            if( dlg != null)
            {
                java.awt.Dimension screenSize =
                    java.awt.Toolkit.getDefaultToolkit ().getScreenSize ();

                // Places the builder at the screen center, for example at (400, 300) on an
                // 1280x900 screen for a 480x300 dialog.
                dlg.setLocation (screenSize.width / 2 - dlg.getSize ().width / 2,
                                 screenSize.height / 2 - dlg.getSize ().height / 2);
                dlg.show ();
                dlg.dispose();
            }
            // An empty buffer leaves the field unchanged. A buffer that holds only whitespace
            // clears the field.
            if( script.length() > 0)
            {
                // set new expression
                // if string is non-empty
                if( (script.toString() != null) &&
                    (!script.toString().trim().equals( ""))
                    )
                {
                    Log.println( 2, "JSFunctionEditor: defineExpression - " + script.toString() );

                    // The field receives the scanner's representation of the script, not the raw
                    // buffer text.
                    JScriptScanner jScan = new JScriptScanner( null, null);
                    String representation = jScan.getRepresentation( script.toString(), "i-Flow Script");
                    textField.setText( representation);
                }
                else
                    textField.setText( "");
            }
        }
    }

    /**
    * Record the parameters and close
    */
    private void saveParameters()
    {
        Log.println( 2, "JSFunctionEditor: saveParameters()");

        // Fields are read in parameter order, so element i of params belongs to parameter i of the
        // function. New values are appended and params is not cleared first.
        for( int i=0; i<textFields.size(); i++)
        {
            JTextField textField = (JTextField)textFields.elementAt( i);
            params.addElement( textField.getText());
        }
        setVisible( false);
        dispose();
    }

    /**
    * Get the parameters
    * @return Vector
    */
    public Vector getParameters()
    {
        return params;
    }

    /**
    * Set the parent frame of the dialog
    * @param frame      the parent frame
    */
    public void setFrame( Frame frame)
    {
        parentFrame = frame;
    }

    /**
    * Set the function to edit
    * @param func JSFunction
    */
    public void setFunction( JSFunction func)
    {
        this.func = func;
    }

    /**
    * Set this dataStore
    * @param dataStore ExprBuilderDataStore
    */
    public void setDataStore( ExprBuilderDataStore dataStore)
    {
        this.dataStore = dataStore;
    }

    /**
    * Initialize data
    */
    public void initialize()
    {
        try
        {
            Log.println( 2, "JSFunctionEditor: initialize()");

            // setFunction must be called before this point. A null function throws here, and the
            // catch reports the error with code 21307.
            initializeUI( parentFrame, func);

            // add an actionListener to the OK button
            JButtonOK.addActionListener( this);

            JButtonCancel.addActionListener( this);

            // Places JPanelParams inside a scroll pane. Setting it as the viewport view moves it
            // from the content pane, where buildUI added it with zero bounds, so the parameter
            // rows show only inside the scroll pane.
            JScrollPane sp = new JScrollPane( javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                              javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sp.getViewport().setView( JPanelParams);
            sp.setBounds( 15, 24, 458, 180);
            getContentPane().add( sp);
        }
        catch( Exception e)
        {
            Log.println( 0, e);
            WindowUtil.errDlg( 21307, e);
            e.printStackTrace();
        }
    }

    /**
    * Initialize interface switch values
    * @param parentFrame pointer to parent control
    * @param func        pointer to function to edit
    */
    private void initializeUI( Frame parentFrame, JSFunction func)
    {
        Vector parameters = func.getParameters();

        Log.println( 2, "JSFunctionEditor: initializeUI(Frame parentFrame, JSFunction func)");

        // perform interface components building
        buildUI( parentFrame);

        JLabelTitle.setText( msgCat.getMsg( "Parameters for Function") + " " + func.getName());

        Log.println( 2, "JSFunctionEditor: initializeUI - func name is " + func.getName());

        // Each parameter gets one row, 40 pixels below the previous one. Parameter 2, for example,
        // sits at y = 30 + 2*40 = 110.
        for( int i=0; i<parameters.size(); i++)
        {
            JSFuncParam param = (JSFuncParam)parameters.elementAt( i);
            Log.println( 2, "JSFunctionEditor: initializeUI - param name" + i + " is " + param.getName());

            PopupTextField JTextFieldParameter = new PopupTextField();

            JButton JButtonExpression = new JButton();

            JLabel JLabelParameter = new JLabel();
            JLabelParameter.setBounds( 33, 30 + i*40, 71, 27);
            JLabelParameter.setForeground( Color.black);
            JLabelParameter.setFont( new Font( "Dialog", Font.PLAIN, 12));
            JLabelParameter.setText( param.getName());
            JPanelParams.add( JLabelParameter);

            JTextFieldParameter.setBounds( 103, 30 + i*40, 200, 26);
            JPanelParams.add( JTextFieldParameter);
            textFields.addElement( JTextFieldParameter);

            JButtonExpression.setBounds( 333, 30 + i*40, 80, 30);
            JButtonExpression.setFont( new Font( "Dialog", Font.PLAIN, 12));
            JButtonExpression.setText( msgCat.getMsg( "A+B.."));
            // The row index is appended to the command so that defineExpression can find this
            // row's field.
            JButtonExpression.setActionCommand( "A+B" + i);
            JPanelParams.add( JButtonExpression);
            JButtonExpression.addActionListener( this);
        }
    }

    /**
    * Create the form
    * @param parent      pointer to parent control
    */
    private void buildUI( Frame parent)
    {
        setTitle( msgCat.getMsg( "i-Flow JSFunction Editor"));
        // Because the dialog is modal, showing it blocks until it closes. After that,
        // getParameters returns the final values.
        setModal(true);
        // With the layout set to null, the setBounds calls below fix the position of every
        // component.
        getContentPane().setLayout( null);
        setSize(488,309);
        setVisible(false);

        getContentPane().add( JLabelTitle);
        JLabelTitle.setForeground( Color.black);
        JLabelTitle.setFont( new Font("Dialog", Font.PLAIN, 16));
        JLabelTitle.setBounds(108,3,292,13);

        JButtonOK.setText( msgCat.getMsg( "OK"));
        JButtonOK.setActionCommand( "OK");
        getContentPane().add(JButtonOK);
        JButtonOK.setFont(new Font("Dialog", Font.PLAIN, 12));
        JButtonOK.setBounds(132,240,80,30);

        JButtonCancel.setText( msgCat.getMsg( "Cancel"));
        JButtonCancel.setActionCommand( "Cancel");
        getContentPane().add( JButtonCancel);
        JButtonCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        JButtonCancel.setBounds(264,240,80,30);

        JPanelParams.setAutoscrolls( true);
        JPanelParams.setLayout( null);
        getContentPane().add( JPanelParams);
        // These zero bounds are temporary, because initialize later moves the panel into a scroll
        // pane.
        JPanelParams.setBounds( 0, 0, 0, 0);

        // listen for events
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
    }

    /**
    * Center the dialog on its parent when it is shown
    * @param b true to show the dialog
    */
    public void setVisible( boolean b)
    {
        // Centers the dialog on its parent. With parent bounds (100,100,800,600) and a size of
        // 488x309, the location becomes (100+156, 100+145) = (256, 245). The dialog must have a
        // parent when it is shown.
        if( b)
        {
            Rectangle bounds = this.getParent().getBounds();
            Dimension size = this.getSize();
            setLocation( bounds.x + (bounds.width - size.width)/2,
                            bounds.y + (bounds.height - size.height)/2);
        }
        super.setVisible( b);
    }

    /**
    * Overide addNotify
    */
    public void     addNotify()
    {
        Dimension        d;

        // The size is read before super.addNotify creates the native peer, so it is the client
        // size set in buildUI.
        d = this.getSize();
        super.addNotify();

        // Insets are applied only once, so a second addNotify does not grow the window or shift
        // components again.
        if( fComponentsAdjusted) return;

        // Adjust components according to the insets
        Insets insets = this.getInsets ();
        // Grows the window by its insets so the client area keeps its size. With insets of 23 at
        // the top and 4 on the other sides, 488x309 becomes 496x336.
        setSize( insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        Component[] components = this.getContentPane().getComponents();
        for( int i = 0; i < components.length; i++)
        {
            Point p = components[ i].getLocation();
            // Shifts each content-pane component by the same insets so its position stays the same
            // relative to the client area.
            p.translate( insets.left, insets.top);
            components[ i].setLocation( p);
        }

        fComponentsAdjusted = true;
    }

    /**
     * Set by addNotify after the one-time inset adjustment.
     */
    boolean fComponentsAdjusted = false;

    // Dialog definition
    JLabel JLabelTitle = new JLabel();
    JButton JButtonOK = new JButton();
    JButton JButtonCancel = new JButton();
    JPanel JPanelParams = new JPanel();

    /**
    * Inner class for a window adapter
    */
    static class SymWindow extends java.awt.event.WindowAdapter
    {
        private final JSFunctionEditor adaptee;
        SymWindow( JSFunctionEditor adaptee)
        {
            this.adaptee = adaptee;
        }

        /**
         * Reacts only to events from its own dialog and forwards them to
         * jAboutDialog_windowClosing.
         */
        public void windowClosing( java.awt.event.WindowEvent event)
        {

            Object object = event.getSource();
            if( object == adaptee)
                adaptee.jAboutDialog_windowClosing( event);
        }
    }

    /**
    * Do window closing
    * @param event
    */
    void jAboutDialog_windowClosing(java.awt.event.WindowEvent event)
    {
        jAboutDialog_windowClosing_Interaction1( event);
    }

    //----------------------------------------------------
    /**
    * Do window closing
    * @param event
    */
    void jAboutDialog_windowClosing_Interaction1(java.awt.event.WindowEvent event)
    {
        // Closing the window only hides the dialog. It neither disposes it nor fills params, and
        // any exception is ignored.
        try
        {
            // Hide the Dialog
            setVisible(false);
        }
        catch (Exception e)
        {
        }
    }


}
