package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.xml.js.JSFunction;
import com.belnonex.iflow.gui.util.ExprBuilderDataStore;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * Abstract base dialog for the JSFunction(Js Function Definition) Editor to edit Js functions.
 */
public abstract class JSFuncEditorIntf extends JDialog {

    /**
     * These fields are private and nothing in this class reads or writes them. Subclasses cannot
     * reach them, so each implementation must keep its own state from setFrame, setFunction and
     * setDataStore.
     */
    private Frame parentFrame;
    private JSFunction func;
    private ExprBuilderDataStore dataStore;
    private StringBuffer paramBuf;

    /**
     * Default Constructor
     */
    public JSFuncEditorIntf() {
        // the dialog is created without an owner frame
        super((Frame) null);
    }

    /**
     * To set the Parent Frame for this dialog.
     */
    public abstract void setFrame(Frame frame);


    /**
     * To Initialiaze all the widgets for first time.
     */
    public abstract void initialize();

    /**
     * To set the JSFunction Definition
     * @param aFunction JSFunction
     */
    public abstract void setFunction(JSFunction aFunction);

    /**
     * To set the instance of the data store which holds all the required information for building expressions using this functionEditor.
     * @param dataStore ExprBuilderDataStore
     */
    public abstract void setDataStore(ExprBuilderDataStore dataStore);

    /**
     * To get the complete parameters list.
     * @return List of parameters, which may include the local variables defined in this function.
     */
    public abstract Vector getParameters();

}
