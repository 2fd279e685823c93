package com.belnonex.iflow.gui.util;

import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/** 
 * ProgressDlg - pop-up dialog containing message text and spinning watch.
 *
 * This class must be instantiated in the AWT event dispatch thread
 * (e.g., by using SwingUtilities.invokeAndWait().
 */
public class ProgressDlg extends JDialog
{
    /**
     * The constructor also assigns this, so the static methods always drive the most recently
     * constructed dialog.
     */
    private static ProgressDlg sInstance = null;	// only have one
    				// (provides a clean way to handle overlapping
    				// calls in a multi-threaded environment)
    /**
     * set message and display this progress dialog
     */
    public static void displayProgressDlg(JFrame parentFrame, String msg,
    							JApplet applet) {
    	displayProgressDlg(parentFrame, msg, applet, false);
    }

    public static void displayProgressDlg(JFrame parentFrame, String msg,
    							JApplet applet, boolean bNoIcon) {
    	Log.println(3, "In ProgressDlg.displayProgressDlg: " + msg);
    	// Only the first call shows the dialog directly, and it always shows the clock icon
    	// because the constructor passes false for bNoIcon. Later calls go through the timer.
    	if (sInstance == null) {
    		sInstance = new ProgressDlg(parentFrame, msg, applet);
    		WindowUtil.center(sInstance);
    		sInstance.setVisible(true);
    	} else {
    		sInstance.sSetMessage(msg, bNoIcon);
    		Log.println(3,"ProgressDlg.displayProgressDlg: returning");
    	}
    }

    /**
     * close the progress dialog
     */
    public static void closeProgressDlg() {
    	Log.println(3, "In ProgressDlg.closeProgressDlg: ");
    	if (sInstance == null) return;

    	// A null message means hide. The instance is kept and reused by the next display call.
    	sInstance.sSetMessage(null, false);
    	Log.println(3,"ProgressDlg.closeProgressDlg: returning");
    }

    public ProgressDlg(JFrame frame, String msg, JApplet applet) {
        // Non-modal, so setVisible(true) returns without blocking the caller.
        super(frame);
        sInstance = this;

        Log.println(3, "In ProgressDlg.ctor");

        _pane = getContentPane();
        _pane.setLayout(new BorderLayout());

        res = new Resources(this, applet);
        _image = new JLabel(new ImageIcon(res.getImage("clock.gif")));
        _imageSize = _image.getPreferredSize();
        _pane.add("West", _image);
        _pane.add("East", _label);

        setMessage(msg, false);
    }

    /** 
     * set a message on this progress dialog and resize it to fit content
     */
    public void setMessage(String msg, boolean bNoIcon) {
		Log.println(2, "In setMessage: " + msg);
        _label.setText(msg);

        Dimension size = _label.getPreferredSize();

		if (bNoIcon) {
			_image.setIcon(null);
		} else {
        	_image.setIcon(new ImageIcon(res.getImage("clock.gif")));
		}

        Dimension imSize = _image.getPreferredSize();
        // The dialog only widens to fit the text and never shrinks. Example: a 32-wide icon and
        // 200-wide text give width 252; the height is the original icon height plus 40.
        if (getSize().width < size.width) {
            WindowUtil.sizeDialog(this, imSize.width + size.width + 20, _imageSize.height + 40);
        }
    }

    private class LocalTimerListener implements ActionListener
    {
    	public void actionPerformed(ActionEvent event) {
    		Log.println(3, "In LocalTimerListener.actionPerformed: ");
    		onTimer();
    	}
    }

    /*
     * Set message to be used in a deferred fashion.
     * Multiple SetMessage()s can be called within a short time frame but
     * setMessage() will be called at most once for every 500ms.
     */
    private synchronized void sSetMessage(String msg, boolean bNoIcon) {
    	// Calls made before the timer fires just overwrite these, so only the last message is
    	// shown.
    	sInstance.curMsg = msg;
		sInstance.m_bNoIcon = bNoIcon;
		sInstance.scheduleTimer();
    }

    private synchronized void scheduleTimer() {
    	if (localTimer == null) {
    		// This is a one-shot Swing timer, so its listener runs on the event dispatch thread,
    		// where the dialog is then shown or hidden.
    		localTimer = new Timer(500, new LocalTimerListener());
    		localTimer.setRepeats(false);
    	}
    	Log.println(3,"In scheduleTimer: isTimerScheduled = " + isTimerScheduled);
    	if (!isTimerScheduled) {
    		localTimer.start();
    		isTimerScheduled = true;
    	}
    }

    private synchronized void onTimer() {
		Log.println(3,"In onTimer: msg = " + curMsg);
    	// Cleared first so that the next sSetMessage starts a new 500 ms wait.
    	isTimerScheduled = false;
    	if (curMsg == null) {
    		setVisible(false);
    	} else {
	        setMessage(curMsg, m_bNoIcon);
    		WindowUtil.center(this);
    		setVisible(true);
    	}
    }
	
	private Timer localTimer = null;
	private String curMsg = null;
	private boolean m_bNoIcon = false;
	private boolean isTimerScheduled = false;
	
    private JLabel _image;
    private JLabel _label = new JLabel();
    private Container _pane;
    private Dimension _imageSize;
    private Resources res;
}
