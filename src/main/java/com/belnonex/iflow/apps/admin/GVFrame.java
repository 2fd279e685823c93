package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.gui.api.SelectionEvent;
import com.belnonex.iflow.gui.api.SelectionListener;
import com.belnonex.iflow.gui.api.SelectionSource;
import com.belnonex.iflow.gui.planview.GVApplet;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.workflow.ChainedProcessNode;
import com.belnonex.iflow.model.workflow.ChainedProcessNodeInstance;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.SubProcessNode;
import com.belnonex.iflow.model.workflow.SubProcessNodeInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The GVFrame is a dialog window that is used to display
 * an iFlow Graphical View applet for a plan or a process instance.
 * Double-clicking a sub or chained process node shows the referenced
 * plan or process instance; the Back button returns to the previous one.
 */
public class GVFrame extends JDialog implements SelectionListener
{
    /**
     * At most one of _ProcessInstance and _Plan is non-null, because each setter clears the other.
     * addPriorToStack relies on this to know which one is on display.
     */
    private ProcessInstance _ProcessInstance = null; //Instance being displayed
    private Plan _Plan = null;  //Plan being displayed
    private GVApplet _GVApplet = null;  //The applet present in the GVFrame

    //*****************  Back button Stuff ***************************
    private JButton backBtn;
    /**
     * Holds Plan or ProcessInstance objects, with the view shown before the current one on top.
     * The Back button is visible and enabled exactly while this is non-empty.
     */
    private Stack backStack;   // contains stack of prior plans or proc instances

    //*******************   END Back button Stuff  */
    JPanel gvAppletPane;
    JPanel buttonsPanel;
    JButton closeButton;

    // The Node that the user last selected
    private Node _selectedNode;

    /**
     * Used for the plan lookup when a sub or chained process node is double-clicked.
     */
    private WFSession wfSess;   // needed for lists of Plans to show up!

    /**
     * Constructs the GVFrame, loading the custom nodes from the given
     * document repository.
     */
    public GVFrame(DocRepository docRepos, WFSession sess)
    {
        super();
        wfSess = sess;

		// Holds stack of previous objects (ProcessInstance or Plan)
        backStack = new Stack();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(5,5));
        setVisible(false);
        // This is the content size that addNotify later enlarges by the window insets.
        setSize(605,423);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBackground(new Color(0xc0c0c0));
        //Put the back button in the top left corner
        JPanel navPanel = new JPanel();
        Resources rsrc = new Resources(this);
        backBtn = new JButton("Back",
						new ImageIcon(rsrc.getImage("back_arrow.jpg")));
        backBtn.setEnabled(false); // only enabled when stack non-empty
        backBtn.setVisible(false);
        backBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
						popFromStack();
				}
		});
		navPanel.setLayout(new BorderLayout(5,2));
        navPanel.add(BorderLayout.WEST, backBtn);
        getContentPane().add(BorderLayout.NORTH, navPanel);

        gvAppletPane = new JPanel();
        gvAppletPane.setToolTipText("Process Instance");
        gvAppletPane.setLayout(new BorderLayout(5,5));
        gvAppletPane.setBounds(0,0,605,383);
        gvAppletPane.setFont(new Font("Dialog", Font.PLAIN, 12));
        gvAppletPane.setForeground(new Color(0));
        gvAppletPane.setBackground(new Color(0xc0c0c0));
        getContentPane().add(BorderLayout.CENTER, gvAppletPane);
        buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
        buttonsPanel.setBounds(0,388,605,35);
        getContentPane().add(BorderLayout.SOUTH, buttonsPanel);
        closeButton = new JButton();
        closeButton.setText("   Close   ");
        closeButton.setActionCommand("close");
        closeButton.setToolTipText("Close this window");
        closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        closeButton.setBounds(260,5,85,25);
        closeButton.setFont(new Font("Dialog", Font.BOLD, 12));
        closeButton.setForeground(new Color(0));
        closeButton.setBackground(new Color(0xc0c0c0));
        buttonsPanel.add(closeButton);

        SymWindow aSymWindow = new SymWindow(this);
        addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        closeButton.addActionListener(lSymAction);

        //Initialize the Graphical View applet
        Cursor curPrev = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            // A failure at any step is logged and reported, and the cursor is restored on both
            // paths.
            _GVApplet = new GVApplet();
            _GVApplet.init();
            _GVApplet.loadCustomNodes(docRepos);
            _GVApplet.start();
            gvAppletPane.add(BorderLayout.CENTER, _GVApplet);
            setCursor(curPrev);  //Restore the cursor
			_GVApplet.setPopupEnabled(false);
        }
        catch (Exception ex)
        {
            setCursor(curPrev);  //Restore the cursor
            Log.println(0, "GVFrame.GVFrame: " + ex);
            WindowUtil.errDlg(19004, ex);
        }
        _GVApplet.addSelectionListener(this);
    }

    public GVFrame(String sTitle, DocRepository docRepos, WFSession sess)
    {
        this(docRepos, sess);
        setTitle(sTitle);
    }//ctor

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    /**
     * Insets are only known once the native peer exists, so the size is read before
     * super.addNotify and then grown by the insets. This keeps the content area at the requested
     * size. For example, 605x423 with 4-pixel side and bottom insets and a 23-pixel top inset
     * becomes 613x450.
     */
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        // addNotify can run again if the peer is recreated; the flag stops the insets from being
        // added a second time.
        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    /**
     * Forwards window events only when they come from the frame it was built for.
     */
    static class SymWindow extends WindowAdapter
    {
        private final GVFrame frame;

        SymWindow(GVFrame frame)
        {
            this.frame = frame;
        }

        public void windowOpened(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == frame)
                frame.GVFrame_windowOpened(event);
        }

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == frame)
                frame.GVFrame_WindowClosing(event);
        }
    }

    void GVFrame_windowOpened(WindowEvent event)
    {
        closeButton.requestFocus();
    }

    /**
     * Drops the references to the displayed object and the applet before disposing.
     */
    void GVFrame_WindowClosing(WindowEvent event)
    {
        //Clean up when window being closed.
        _ProcessInstance = null;
        _Plan = null;
        _GVApplet = null;
        setVisible(false);
        dispose();
    }

    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == closeButton)
                closeButton_actionPerformed(event);
        }
    }

    void closeButton_actionPerformed(java.awt.event.ActionEvent event)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Sets the process instance to be displayed by the applet.
     */
    public void setProcessInstance(ProcessInstance pi)
    {
        _ProcessInstance = pi;
        // Cleared so a later push records this instance rather than a plan shown earlier.
        _Plan = null;
        Cursor curPrev = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            _GVApplet.setProcessInstance(_ProcessInstance);
            setCursor(curPrev);  //Restore the cursor
            // The title is set only after the applet accepted the instance, as "name (id)".
            setTitle(_ProcessInstance.getName() + " (" + _ProcessInstance.getId() + ")");
        }
        catch (Exception ex)
        {
            setCursor(curPrev);  //Restore the cursor
            Log.println(0, "GVFrame.setProcessInstance: " + ex);
            WindowUtil.errDlg(19004, ex, "process instance");
        }
    }

    /**
     * Sets the Plan entity to be used by the applet.
     * @param plan A reference to an iFlow Plan entity.
     */
    public void setPlan(Plan plan)
    {
        _Plan = plan;
        _ProcessInstance = null;
        Cursor curPrev = getCursor();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            // Don't want the popup menu enabled in this window for GV!
        	_GVApplet.setPopupEnabled(false);
            _GVApplet.setPlan(_Plan);
            setCursor(curPrev);  //Restore the cursor
            // The title has the form "name version (id)".
            setTitle(_Plan.getName() + " " + _Plan.getVersion() + " (" + _Plan.getId() + ")");
        }
        catch (Exception ex)
        {
            setCursor(curPrev);  //Restore the cursor
            Log.println(0, "GVFrame.setPlan: " + ex);
            WindowUtil.errDlg(19004, ex, "plan");
        }
    }

	/** Receives selection events from the Graphical View. A selection
	*	remembers the selected Node; other events are handled as double-clicks.
	*/
	public void selectionChanged(SelectionEvent event) {
		// Type 1 records the first selected object when it is a Node. Every other type is passed
		// on with the Node kept from an earlier selection, so a double-click acts on the last
		// selected Node.
		if ( event.getType() == 1 ) {
			SelectionSource source = (SelectionSource)event.getSource();
			Object objs[] = source.getSelection();
			if (objs.length > 0 && objs[0] instanceof Node)
				_selectedNode = (Node) objs[0];
		} else {
			handleGraphicalViewDoubleClickEvents(event, _selectedNode, wfSess);
		}
	}

	public boolean selectionChanging(SelectionEvent event) {
		return true;
	}

    /**
     * Type 2 is handled only for sub and chained process nodes, and type 3 only for their instance
     * counterparts. Any other type or node kind is ignored.
     */
    private void handleGraphicalViewDoubleClickEvents(SelectionEvent evt,
									    			Node eventOnNode,
                                  					WFSession wfsess ) {
	    if ( evt.getType() == 2) {
		   	// If the Node is a ChainedProcessNode or SubProcessNode, then bring
    		// up the appropriate Plan
    		if (eventOnNode instanceof  SubProcessNode ||
    			eventOnNode instanceof  ChainedProcessNode) {
    			WFObjectList lister = null;
    			try {
                	_GVApplet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    				// find the name of the sub or chained plan
    				String lookingForPlanName;
    				if ( eventOnNode instanceof  SubProcessNode) {
						lookingForPlanName = ((SubProcessNode) eventOnNode).getSubPlanName();
    				} else {
						lookingForPlanName = ((ChainedProcessNode) eventOnNode).getChainedPlanName();
    				}

					lister = WFObjectFactory.getWFObjectList( wfsess );
					//filter based on name
					lister.addFilter( 2, "=", "'" + lookingForPlanName + "'");
					lister.openBatchedList( 8 );
					Object[] rslt = lister.getNextBatch(999);

					// Prefer the first plan in state 1 (active); otherwise use the
					// last plan in the list.
					if ( rslt != null && rslt.length > 0 ) {
						// Starts from the last entry and replaces it with the first one whose
						// state is 1. If no plan has that name, the view and the back stack are
						// left unchanged.
						Plan preferred = (Plan) rslt[rslt.length-1];
						for (int i = 0; i < rslt.length; i++ ) {
							if ( ((Plan)rslt[i]).getState() == 1 ) {
								preferred = (Plan) rslt[i];
								break;
							}
						}
						// display the preferred one!
						setPlan(preferred, true);
					}
                }
    	    	catch (Exception ex) {
            	    Log.println(0, "GVFrame.handleGraphicalViewDoubleClickEvents: " + ex);
                	WindowUtil.errDlg(10074, ex);
                } finally {
	        		// The list is closed whether the lookup succeeded or threw; a failure to close
	        		// is only logged, never shown to the user.
	        		if (lister != null) {
	        			try {
	        				lister.closeList();
	        			} catch (ModelException ex) {
		                	Log.println(0, "GVFrame.handleGraphicalViewDoubleClickEvents: " + ex);
	        			}

	        		}
	        	}
	        	// Clear the wait cursor
    	        _GVApplet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		}
    	} else
    	if (evt.getType() == 3)  {
			if (eventOnNode instanceof  SubProcessNodeInstance ||
					eventOnNode instanceof ChainedProcessNodeInstance) {
				try {
                    _GVApplet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					ProcessInstance showProcess;
					if (eventOnNode instanceof SubProcessNodeInstance) {
						showProcess = ((SubProcessNodeInstance) eventOnNode).getSubProcessInstance();
					} else {
						showProcess = ((ChainedProcessNodeInstance) eventOnNode).getChainedProcessInstance();
					}
					// The current view is pushed first, so Back returns to the instance that holds
					// this node.
					setProcessInstance(showProcess, true);
        	        _GVApplet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				} catch (Exception ex) {
        	        _GVApplet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Log.println(0, "GVFrame.handleGraphicalViewDoubleClickEvents: " + ex);
					WindowUtil.errDlg("Warning", 19020);
				}
			}
		}
    }

	/**
	 * Sets the Plan entity to be used by the applet. If addToStack true, then the previous
	 * content of the GV Applet (Plan or ProcessInstance) is added to the back stack.
	 * @param plan A reference to an iFlow Plan entity.
	 * @param addToStack A boolean indicating whether to add the Plan or Process
	 * instance being displayed to the backStack.
	 */
	public void setPlan(Plan plan, boolean addToStack)  {
		// The push happens before the switch, so the prior view stays on the stack even if loading
		// the new plan fails.
		if (addToStack) {
			addPriorToStack();
		}
		setPlan(plan);
	}


	/**
	 * Sets the Process Instance entity to be used by the applet. If addToStack true, then the previous
	 * content of the GV Applet (Plan or ProcessInstance) is added to the back stack.
	 * @param pi A reference to an iFlow ProcessInstance entity.
	 * @param addToStack A boolean indicating whether to add the Plan or Process
	 * instance being displayed to the backStack.
	 */
	public void setProcessInstance(ProcessInstance pi, boolean addToStack) {
		if (addToStack) {
			addPriorToStack();
		}
		setProcessInstance(pi);
	}


	/** Add the most recent GV Applet content (either
	 *	ProcessInstance or Plan handle) to the backStack.
	*/
	private void addPriorToStack() {
		// Pushes _Plan if set, otherwise _ProcessInstance; correct only because setPlan and
		// setProcessInstance clear the other field.
		backStack.push((_Plan == null) ? (((Object) _ProcessInstance)) : ((Object) _Plan));
		backBtn.setVisible(true);
		backBtn.setEnabled(true);
	}


	/**
	 * Uses the one-argument setters, so going back does not push the current view; otherwise Back
	 * would just alternate between the last two views.
	 */
	private void popFromStack() {
    	// Do what the back button does.
    	if (backStack.size() == 0) return;
		Object o = backStack.pop();
		if (o instanceof ProcessInstance) {
			setProcessInstance((ProcessInstance) o);
		} else {
			setPlan((Plan) o);
		}
		// Hides the button once the last entry has been used.
		if (backStack.size() == 0) {
			backBtn.setVisible(false);
			backBtn.setEnabled(false);
		}
	}

}
