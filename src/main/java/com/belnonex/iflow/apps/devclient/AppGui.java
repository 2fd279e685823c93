/*
 * Builds a configurable menu bar and toolbar for an applet and turns each menu or toolbar action
 * into a call on an AppLogic instance. init() creates the widgets from UIConfigMgr strings and
 * applet parameters. start() triggers a background setup that waits for three other applets to
 * register in AppletList, starts the command thread and then stores a wired AppLogic in _app.
 * Actions arrive on the event thread in actionPerformed, which passes the source to the command
 * thread through the one-slot _commandObject guarded by _commandLock. stop() shuts AppLogic down
 * at once or after a 15-second grace period.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.GraphicalView;
import com.belnonex.iflow.gui.api.Organizer;
import com.belnonex.iflow.gui.api.ThumbnailView;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.util.Resources;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class AppGui
    extends JApplet
    implements ActionListener, MenuListener, Runnable
{
    /**
     * Command IDs, grouped by hundreds per menu, that callers pass to setCommandEnabled; an ID
     * with no case there, such as those of the EDIT group, changes nothing.
     */
    static final int FLOWLOGIN        = 110;
    static final int FLOWLOGOUT       = 120;
    static final int FLOWPRINT        = 130;
    static final int FLOWUSERPROF     = 140;
    static final int FLOWZOOMIN       = 150;
    static final int FLOWZOOMOUT      = 160;
    static final int FLOWIDENTITY     = 170;
    static final int FLOWZOOMBOX      = 180;
    static final int EDITUNDO         = 210;
    static final int EDITREDO         = 220;
    static final int EDITCUT          = 230;
    static final int EDITCOPY         = 240;
    static final int EDITPASTE        = 250;
    static final int VIEWDETAIL       = 610;
    static final int VIEWGRAPHICAL    = 620;
    static final int VIEWWIDEN        = 630;
    static final int VIEWHEIGHTEN     = 640;
    static final int PROCESSNEW       = 310;
    static final int PROCESSEDIT      = 320;
    static final int PROCESSSAVE      = 330;
    static final int PROCESSSAVEAS    = 340;
    static final int PROCESSPROPERTIES = 350;
    static final int PROCESSHISTORY   = 360;
    static final int PROCESSCANCELEDIT = 370;
    static final int ACTIVITYPROPERTIES = 410;
    static final int ACTIVITYACTIVATE = 420;
    static final int ACTIVITYDEACTIVATE= 430;
    static final int ACTIVITYACCEPT   = 440;
    static final int ACTIVITYDECLINE  = 450;
    static final int ACTIVITYREASSIGN = 460;
    static final int ACTIVITYSUBPROC  = 470;
    static final int TEMPLATENEW      = 510;
    static final int TEMPLATENEWFROM  = 520;
    static final int TEMPLATEEDIT     = 530;
    static final int TEMPLATECANCELEDIT = 540;
    static final int TEMPLATESAVE     = 550;
    static final int TEMPLATECOPY     = 560;
    static final int TEMPLATEDELETE   = 570;
    static final int TEMPLATEPROPERTIES = 580;
    static final int TEMPLATE_FROM_XPDL = 590;
    static final int TEMPLATE_TO_XPDL = 600;
    static final int DOCCHECKIN       = 810;
    static final int DOCASSOC         = 820;
    static final int DOCSCAN          = 830;
    static final int HELP             = 700;
    static final int HELPCONTENTS     = 710;
    static final int HELPABOUT        = 720;
    static final int FLAGMB           = 1000;
    static final int GOTOPROCESS      = 1010;

    /**
     * Client-property key under which addButton keeps each button's tooltip, so
     * enableToolTips(true) can put the text back after enableToolTips(false) cleared it.
     */
    static final String TIPTEXT = "tiptext";

    /**
     * Set to the most recently initialized instance in init() and handed out by getStaticApplet().
     */
    private static JApplet staticApplet;
    /**
     * Holds the ARCHIVE applet parameter, read only when WindowUtil.isUsingNetscape() is true;
     * otherwise it stays an empty string, and an absent parameter makes getParameter return null
     * here.
     */
    private static String m_strArchive = new String();
    public static boolean selfRef = false;

    /**
     * Set true at the end of pInitialize(); once true, initialize() returns immediately.
     */
    private boolean _initialized = false;
    /**
     * Both come from the DebugMenu and DebugInitialLevel parameters; the level is read only when
     * the debug menu is enabled.
     */
    private boolean _debug;
    private int     _debugInitialLevel = 0;
    private String  _localeStr;
    private JFrame  _frame;
    private JApplet _applet;
    /**
     * One-slot handoff between actionPerformed (event thread) and run() (command thread): it holds
     * the source of the action waiting or running, and null means a new action is accepted.
     */
    private Object  _commandObject;
    /**
     * Monitor the command thread waits on and actionPerformed notifies.
     */
    private Object  _commandLock = new Object();
    /**
     * Written by start() and stop(), read by ShutDownThread after its delay; accessed only through
     * the synchronized accessors so the value is seen across threads.
     */
    private boolean bAppletRunning = false;
    private LocalInitializerThread initializerThread = null;
    protected Resources  _resources;
    protected MessageCatalog msgCat;

    /**
     * Null until pInitialize() has wired the viewers into a new AppLogic; menuSelected() and
     * start() check for null, while performCommand() and doRealShutdown() call it directly.
     */
    public AppLogic _app;
    /**
     * Relative help path built by the most recent showHelpSection() call.
     */
    public String HelpCtxUrl = "";
    /**
     * True unless the AutoLoginDialog parameter is "false" in any case; when true, run() calls
     * logIn() as soon as _app appears.
     */
    private boolean isAutoLoginDialog = true;
    
    private JMenuBar menubar;
    private JMenu menuFlow;
    private JMenu menuView;
    private JMenu menuHelp;
    private JMenu menuDocument;
    private JMenu menuTemplate;
    private JMenu menuActivity;
    private JMenu menuProcess;

    /**
     * Each item stays null when configuration leaves out its menu or, for the Flow menu, the item
     * itself; every use below checks for null.
     */
    protected JMenuItem _miLogIn;
    protected JMenuItem _miLogOut;
    protected JMenuItem _miUserProf;
    protected JMenuItem _miViewGraph;
    protected JMenuItem _miViewDet;
    protected JMenuItem _miProcNew;
    protected JMenuItem _miProcEdit;
    protected JMenuItem _miProcCancelEdit;
    protected JMenuItem _miProcSave;
    protected JMenuItem _miProcProp;
    protected JMenuItem _miProcHistory;
    protected JMenuItem _miActProp;
    protected JMenuItem _miGoToProcess;
    protected JMenuItem _miActActivate;
    protected JMenuItem _miActDeactivate;
    protected JMenuItem _miActAccept;
    protected JMenuItem _miActDecline;
    protected JMenuItem _miActReassign;
    protected JMenuItem _miActSubproc;
    protected JMenuItem _miTempNew;
    protected JMenuItem _miTempEdit;
    protected JMenuItem _miTempCancelEdit;
    protected JMenuItem _miTempSave;
    protected JMenuItem _miTempCopy;
    protected JMenuItem _miTempDelete;
    protected JMenuItem _miTempProp;
    protected JMenuItem _miDocCheckIn;
    protected JMenuItem _miTempFromXPDL;
    protected JMenuItem _miTempToXPDL;
    protected JMenuItem _miDocAssoc;
    protected JMenuItem _miHelpTopics;
    protected JMenuItem _miHelpAbout;
    /**
     * Debug level items exist only when the DebugMenu parameter is "true".
     */
    protected JMenuItem _miDebugLevel0;
    protected JMenuItem _miDebugLevel1;
    protected JMenuItem _miDebugLevel2;
    protected JMenuItem _miDebugLevel3;
    /**
     * Toolbar buttons, likewise null when UIConfigMgr.getToolBarItems() does not name them.
     */
    protected JButton _btnUserProf;
    protected JButton _btnViewGraph;
    protected JButton _btnViewDet;
    protected JButton _btnProcNew;
    protected JButton _btnLogo;
    protected JButton _btnPrint;
    protected JButton _btnZoomIn;
    protected JButton _btnZoomOut;
    protected JButton _btnIdentity;

    public AppGui()
    {
        setName("AppGui");
    }

    public void init()
    {
        Log.println(2, "AppGui.init");

        // Order matters: _applet must be set before getParameters() reads ARCHIVE through it,
        // getParameters() must run before initMenubar() because the Debug menu depends on _debug,
        // and msgCat must exist before any label is looked up.
        _frame = WindowUtil.getFrame(this);
        _applet = this;
        staticApplet = _applet;
        _resources = new Resources(this);

        // _applet was just set to this, so the registration always happens; other applets can find
        // this one under the "Toolbar" key.
        if (_applet != null)
        {
            AppletList.addApplet("Toolbar", _applet);
        }

        getParameters();
        msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
        initMenubar();
        initToolbar();
        setLookAndFeel();

    }

    public void menuCanceled(MenuEvent e) {}
    public void menuDeselected(MenuEvent e) {}

    // Called when one of the menus this window listens to is selected
    // Disable or enable the menu items according to the current state
    // of the window
    public void menuSelected(MenuEvent e)
    {
        // Only the Template menu registers this listener (in initMenubar), so opening that menu is
        // what makes AppLogic run setCommands(); before setup finishes _app is null and nothing
        // happens.
        Log.println(2, "Inside menuSelected");
        if (_app != null)
            _app.setCommands();
    }

    protected synchronized void setAppletRunning(boolean b)
    {
        // Synchronized on this object, like pInitialize(); while pInitialize() is still polling
        // for the other applets it holds this monitor, so calls here from start() or stop() wait
        // until setup completes.
        Log.println(2, "AppGui.setAppletRunning");

        bAppletRunning = b;
    }

    protected synchronized boolean isAppletRunning()
    {
        Log.println(2, "AppGui.isAppletRunning");

        return bAppletRunning;
    }

    // Forwards a mouse event received from another applet to this
    // applet's menubar.
    public void fromOtherApplet(MouseEvent me)
    {
        Log.println(2, "AppGui.fromOtherApplet");

        // The menubar is created in init(), so this must not be called before init() has run.
        menubar.dispatchEvent(me);
    }

    // Create and display an about box
    private void showAboutDlg()
    {
        Log.println(2, "AppGui.showAboutDlg");

        // The about box is created reflectively: its class name comes from UIConfigMgr and the
        // class must offer a public (JFrame, JApplet) constructor, which receives this applet's
        // frame and this applet. A missing class, missing constructor or throwing constructor is
        // logged and reported, leaving dlg null so nothing is shown.
        Window dlg = null;
        try
        {
            Class<?>  aboutBoxClass = Class.forName(UIConfigMgr.getAboutBoxClassName());
            Class<?>[] constructorParamClasses = new Class<?>[2];
            // The Class objects for the constructor signature are looked up once and cached in the
            // static fields frameClass and appletClass.
            constructorParamClasses[0] = (frameClass != null ? frameClass : (frameClass = classForName("javax.swing.JFrame")));
            constructorParamClasses[1] = (appletClass != null ? appletClass : (appletClass = classForName("javax.swing.JApplet")));
            Constructor<?> constructor = aboutBoxClass.getConstructor(constructorParamClasses);
            Object[] constructorParams = new Object[2];
            constructorParams[0] = _frame;
            constructorParams[1] = this;
            dlg = (Window) constructor.newInstance(constructorParams);
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.showAboutDlg: " + e);
            WindowUtil.errDlg(19004, e);
        }
        if (dlg == null)
            return;
        WindowUtil.center(dlg);
        dlg.show();
        // dispose() runs as soon as show() returns, which for a modal dialog is after the user
        // closes it.
        dlg.dispose();
    }

    // Go to a process with the given instance ID
    protected void goToProcess()
    {
        Log.println(2, "AppGui.goToProcess");

        // Runs on the command thread via performCommand(); a null result means the dialog was
        // cancelled.
        String input = JOptionPane.showInputDialog(
                                                   null,
                                                   msgCat.getMsg("Process Instance ID"),
                                                   msgCat.getMsg("Go To Process"),
                                                   JOptionPane.INFORMATION_MESSAGE);

        if (input == null || input.trim().length() == 0)
            return;

        // Only emptiness is checked on the trimmed text; parsing uses the raw input, so "42" works
        // while " 42" throws NumberFormatException and shows an error dialog. Negative values such
        // as "-5" parse and are passed on unchanged.
        long pId = -1;
        try
        {
            pId = Long.parseLong(input);
        }
        catch (NumberFormatException nfe)
        {
            Log.println(0, "AppGui.goToProcess ");
            WindowUtil.errDlg(19508, nfe);
            return;
        }

        _app.goToProcess(pId);
    }

    protected void showHelp()
    {
        Log.println(2, "AppGui.showHelp");

        try
        {
            // The help table of contents is resolved relative to the applet's code base and opened
            // in a new browser window ("_blank"); any exception is logged and reported in an error
            // dialog.
            URL url = getCodeBase();
            URL helpURL = new URL(url, "help/devmgr/TOC.html");
            getAppletContext().showDocument(helpURL, "_blank");
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.showHelp: " + e);
            WindowUtil.errDlg(18408, e);
        }
    }

    /**
     * Runs the real setup once, on a separate thread, so the event dispatch thread stays free
     * while the other applets register. A non-null
     * initializerThread marks setup as already scheduled, so later calls from start() schedule
     * nothing.
     */
    public synchronized void initialize()
    {
        Log.println(2, "AppGui.initialize");

        // The check and the scheduling happen under this object's monitor, so two concurrent
        // callers cannot both start setup.
        if (_initialized)
            return;
        if (initializerThread == null)
        {
            initializerThread = new LocalInitializerThread();
            // The field holds one LocalInitializerThread instance purely as a marker; a second,
            // separate instance is what runs on the new thread.
            new Thread(new LocalInitializerThread()).start();
        }
    }

    /**
     * A plain Runnable rather than a Thread; it does nothing but call pInitialize() on the thread
     * it is given.
     */
    private class LocalInitializerThread implements Runnable
    {
        public void run()
        {
            Log.println(2, "AppGui.run");

            pInitialize();
        }
    }

    protected synchronized void pInitialize()
    {
        // Holds this object's monitor for the whole method, including the polling loop below, so
        // other synchronized methods of this class wait until all three applets have been found.
        Log.println(2, "AppGui.pInitialize");

        // The other applets are looked up by their registration keys and cast to the expected
        // types; an object of another type makes a cast throw on the initializer thread, and setup
        // then never completes because initializerThread is already set.
        Component organizer = (Component)AppletList.getApplet("Organizer");
        GraphicalView gviewer = (GraphicalView)AppletList.getApplet("GPUI");
        ThumbnailView tviewer = (ThumbnailView)AppletList.getApplet("Thumbnail");

        // Polls every three seconds with no limit until all three lookups succeed, repeating only
        // the lookups still missing; an interrupted sleep is reported but the loop keeps polling.
        while ((organizer == null) || (gviewer == null) || (tviewer == null))
        {
            try
            {
                Thread.sleep(3000);
            }
            catch (Exception e)
            {
                Log.println(0, "AppGui.pInitialize: " + e);
                WindowUtil.errDlg(19004, e);
            }
            if (organizer == null)
                organizer = (Component)AppletList.getApplet("Organizer");
            if (gviewer == null)
                gviewer = (GraphicalView)AppletList.getApplet("GPUI");
            if (tviewer == null)
                tviewer = (ThumbnailView)AppletList.getApplet("Thumbnail");
        }
        // The command thread starts before _app exists. run() covers this by polling until _app is
        // set before it calls logIn(), so _app is published only once it is wired.
        startCommandThread();

        AppLogic app = new AppLogic(this);
        app.setGraphicalViewer(gviewer);
        app.setThumbnail(tviewer);
        // The organizer is cast to Organizer only here, after the wait loop, so a wrong type
        // surfaces at this point.
        app.setOrganizer((Organizer)organizer);
        app.setParentApplet(_applet);
        app.setParentFrame(_frame);
        _app = app;

        // From here on initialize() is a no-op.
        _initialized = true;
    }

    private void getParameters()
    {
        Log.println(2, "AppGui.getParameters");

        try
        {
            // ARCHIVE is read only when WindowUtil.isUsingNetscape() is true; any exception is
            // shown as an error dialog and leaves m_strArchive unchanged.
            if (WindowUtil.isUsingNetscape())
                m_strArchive = _applet.getParameter("ARCHIVE");
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.getParameters: " + e);
            WindowUtil.errDlg(19005, e);
        }

        // Only the exact, case-sensitive value "true" turns the debug menu on; "TRUE" or "yes"
        // leave it off.
        String debug = getParameter("DebugMenu");
        if (debug != null && debug.equals("true"))
        {
            _debug = true;
            // A non-numeric level such as "high" is reported and leaves the level at 0.
            String str = getParameter("DebugInitialLevel");
            if (str != null)
            {
                try
                {
                    _debugInitialLevel = Integer.parseInt(str);
                }
                catch (NumberFormatException e)
                {
                    Log.println(0, "AppGui.getParameters: " + e);
                    WindowUtil.errDlg(19005, e);
                }
            }
        }

        // Unlike DebugMenu this comparison ignores case, and only "false" switches auto-login off;
        // an absent or any other value keeps it on.
        String autoLoginDialog = getParameter("AutoLoginDialog");   
        if (autoLoginDialog != null)
        {
            if(autoLoginDialog.equalsIgnoreCase("false"))
                isAutoLoginDialog = false;
        }
    }

    /**
     * Static, so it returns the ARCHIVE value read by whichever instance last ran init().
     */
    public static String getArchive()
    {
        Log.println(2, "AppGui.getArchive");

        return m_strArchive;
    }

    private JMenu addMenu(JMenuBar menubar, String label)
    {
        Log.println(2, "AppGui.addMenu");

        // The label is the message-catalog key and the localized text is what appears; the false
        // argument creates a menu that cannot be torn off.
        JMenu menu = new JMenu(msgCat.getMsg(label), false);
        menubar.add(menu);
        return menu;
    }

    private JMenuItem addMenuItem(JMenu menu, String label)
    {
        Log.println(2, "AppGui.addMenuItem");

        JMenuItem mi = new JMenuItem(msgCat.getMsg(label));
        // Every item reports to this applet's actionPerformed(), which hands it to the command
        // thread.
        mi.addActionListener(this);
        menu.add(mi);
        return mi;
    }

    private JMenuItem addRadioButtonMenuItem(JMenu menu, ButtonGroup bg, String label)
    {
        Log.println(2, "AppGui.addRadioButtonMenuItem");

        JMenuItem mi = new JRadioButtonMenuItem(msgCat.getMsg(label));
        mi.addActionListener(this);
        menu.add(mi);
        // The ButtonGroup keeps the Debug items mutually exclusive, so selecting one level
        // deselects the previous one.
        bg.add(mi);
        return mi;
    }

    private synchronized void initMenubar()
    {
        Log.println(2, "AppGui.initMenubar");

        // Menus are chosen by substring search in configuration strings, so a name counts as
        // present wherever it appears; a menu bar string of "Help,Flow" yields only those two
        // menus, in the fixed order this method adds them, not the order in the string.
        String menuBarItems = UIConfigMgr.getMenuBarItems();

        menubar = new JMenuBar();
        menubar.setMargin(new Insets(0, 0, 0, 0));

        String menuItem = "Flow";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuFlow    = addMenu(menubar, menuItem);
            // Only the Flow menu filters its individual items: a flow string containing "Log in"
            // and "User Profile" but not "Log out" yields two items and leaves _miLogOut null. The
            // other menus always get all their items.
            String flowMenuItems = UIConfigMgr.getFlowMenuItems();
            String mItem = "Log in";
            if (flowMenuItems.indexOf(mItem) != -1 )
                _miLogIn = addMenuItem(menuFlow, mItem);
            mItem = "Log out";
            if (flowMenuItems.indexOf(mItem) != -1 )
                _miLogOut = addMenuItem(menuFlow, mItem);
            mItem = "User Profile";
            if (flowMenuItems.indexOf(mItem) != -1 )
                _miUserProf = addMenuItem(menuFlow, mItem);
        }

        menuItem = "View";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuView = addMenu(menubar, menuItem);
            _miViewGraph = addMenuItem(menuView, "Show Graphical View");
            _miViewDet = addMenuItem(menuView, "Show Detail View");
            menuView.addSeparator();
        }

        menuItem = "Process";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuProcess = addMenu(menubar, menuItem);
            _miProcNew = addMenuItem(menuProcess, "New");
            _miProcEdit = addMenuItem(menuProcess, "Edit");
            _miProcCancelEdit = addMenuItem(menuProcess, "Cancel Edit");
            _miProcSave = addMenuItem(menuProcess, "Save");
            _miProcProp = addMenuItem(menuProcess, "Properties");
            _miProcHistory = addMenuItem(menuProcess, "History");
            _miGoToProcess = addMenuItem(menuProcess, "Go To Process");
        }

        menuItem = "Activity";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuActivity = addMenu(menubar, menuItem);
            _miActAccept = addMenuItem(menuActivity, "Accept");
            _miActDecline = addMenuItem(menuActivity, "Decline");
            _miActReassign = addMenuItem(menuActivity, "Reassign");
            _miActSubproc = addMenuItem(menuActivity, "Create Subprocess");
            _miActActivate = addMenuItem(menuActivity, "Activate");
            _miActDeactivate = addMenuItem(menuActivity, "Deactivate");
            _miActProp = addMenuItem(menuActivity, "Properties");

        }

        menuItem = "Template";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuTemplate = addMenu(menubar, menuItem);

            _miTempNew = addMenuItem(menuTemplate, "New");
            _miTempEdit = addMenuItem(menuTemplate, "Edit");
            _miTempCancelEdit = addMenuItem(menuTemplate, "Cancel Edit");
            _miTempSave = addMenuItem(menuTemplate, "Save");
            _miTempCopy = addMenuItem(menuTemplate, "Copy");
            _miTempProp = addMenuItem(menuTemplate, "Properties");
            _miTempDelete = addMenuItem(menuTemplate, "Delete");
            // XPDL import/export
            _miTempFromXPDL = addMenuItem(menuTemplate, "Import From XPDL");
            _miTempToXPDL = addMenuItem(menuTemplate, "Export To XPDL");
            // This is the only menu whose opening calls menuSelected().
            menuTemplate.addMenuListener(this);
        }

        menuItem = "Document";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuDocument = addMenu(menubar, menuItem);
            _miDocCheckIn = addMenuItem(menuDocument, "Check In");
            _miDocAssoc = addMenuItem(menuDocument, "Associations");
        }

        menuItem = "Help";
        if (menuBarItems.indexOf(menuItem) != -1 )
        {
            menuHelp = addMenu(menubar, menuItem);
            _miHelpTopics = addMenuItem(menuHelp, "Help Topics...");
            _miHelpAbout = addMenuItem(menuHelp, "About i-Flow...");
        }

        // The Debug menu ignores UIConfigMgr and appears only when the DebugMenu parameter is
        // "true".
        if (_debug)
        {
            JMenu menuDebug = addMenu(menubar, "Debug");
            ButtonGroup bg = new ButtonGroup();
            _miDebugLevel0 = addRadioButtonMenuItem(menuDebug, bg, "Exceptions");
            _miDebugLevel1 = addRadioButtonMenuItem(menuDebug, bg, "Low Output");
            _miDebugLevel2 = addRadioButtonMenuItem(menuDebug, bg, "Medium Output");
            _miDebugLevel3 = addRadioButtonMenuItem(menuDebug, bg, "High Output");

            // Logging starts at level 0 with the Exceptions item selected; a positive
            // DebugInitialLevel, such as 2, then raises the output level, while 0 or a negative
            // value leaves it at 0.
            Log.setOutputLevel(0);
            _miDebugLevel0.setSelected(true);
            if (_debugInitialLevel > 0)
                Log.setOutputLevel(_debugInitialLevel);
        }

        // setJMenuBar places the menu bar in the applet's root pane, above the content pane that
        // initToolbar() fills.
        setJMenuBar(menubar);
    }

    protected JButton addButton(JToolBar toolbar, String image,
        String disabledImage, String tip)
    {
        Log.println(2, "AppGui.addButton");

        // Both icons come from the applet's Resources; the disabled icon is what shows while a
        // command is turned off through setCommandEnabled().
        JButton button = new JButton(new ImageIcon(
            _resources.getImage(image)));
        button.setDisabledIcon(new ImageIcon(
            _resources.getImage(disabledImage)));
        button.setMargin(new Insets(0, 0, 1, 0));
        // The tip is stored twice: as the visible tooltip and under TIPTEXT, the copy
        // enableToolTips(true) restores.
        button.putClientProperty(TIPTEXT, tip);
        button.setToolTipText(tip);
        button.setBorderPainted(true);
        button.setFocusPainted(false);
        button.setRolloverEnabled(true);
        button.addActionListener(this);
        toolbar.add(button);
        return button;
    }

    protected synchronized void initToolbar()
    {
        Log.println(2, "AppGui.initToolbar");

        JToolBar toolbar = new JToolBar();
        toolbar.setBorderPainted(true);
        toolbar.setMargin(new Insets(4, 4, 4, 4));
        toolbar.setFloatable(false);
        // Toolbar buttons follow the same substring rule as the menus, and their order on the bar
        // is fixed by this method.
        String toolBarItems = UIConfigMgr.getToolBarItems();

        String button = "User Profile";
        if (toolBarItems.indexOf(button) != -1 )
            _btnUserProf = addButton(toolbar, "userprofile.gif",
                                     "userprofiled.gif", msgCat.getMsg(button));

        button = "Show Graphical View";
        if (toolBarItems.indexOf(button) != -1 )
            _btnViewGraph = addButton(toolbar, "viewer.gif",
                                      "viewerd.gif", msgCat.getMsg(button));

        button = "Show Detail View";
        if (toolBarItems.indexOf(button) != -1 )
            _btnViewDet = addButton(toolbar, "detail.gif",
                                    "detaild.gif", msgCat.getMsg(button));

        button = "Create New Process";
        if (toolBarItems.indexOf(button) != -1 )
            _btnProcNew = addButton(toolbar, "newprocs.gif",
                                    "newprocd.gif", msgCat.getMsg(button));

        button = "Print";
        if (toolBarItems.indexOf(button) != -1 )
        {
            _btnPrint = addButton(toolbar, "print.gif",
                               "printd.gif", msgCat.getMsg(button));
            // These buttons replace the (0, 0, 1, 0) margin that addButton set.
            _btnPrint.setMargin(new Insets(3, 3, 3, 5));
        }

        button = "Zoom In";
        if (toolBarItems.indexOf(button) != -1 )
        {
            _btnZoomIn = addButton(toolbar, "zoom.gif",
                                "zoomd.gif", msgCat.getMsg(button));
            _btnZoomIn.setMargin(new Insets(4, 5, 4, 5));
        }

        button = "Zoom Out";
        if (toolBarItems.indexOf(button) != -1 )
        {
            _btnZoomOut = addButton(toolbar, "unzoom.gif",
                                 "unzoomd.gif", msgCat.getMsg(button));
            _btnZoomOut.setMargin(new Insets(4, 5, 4, 5));
        }

        button = "Original Size";
        if (toolBarItems.indexOf(button) != -1 )
        {
            _btnIdentity = addButton(toolbar, "identity.gif",
                                  "identityd.gif", msgCat.getMsg(button));
            _btnIdentity.setMargin(new Insets(4, 5, 4, 5));
        }
        button = "ToolBar Logo";
        if (toolBarItems.indexOf(button) != -1 )
        {
            // The logo image name and its margins come from UIConfigMgr; the insets array is read
            // as top, left, bottom, right and must have at least four entries. The button has no
            // tooltip or border and is disabled, so it never produces an action and shows its
            // disabled icon, the same image.
            String toolBarLogoImage = UIConfigMgr.getToolBarLogoImageName();
            _btnLogo = addButton(toolbar, toolBarLogoImage, toolBarLogoImage, null);

            int[] insets = UIConfigMgr.getToolBarLogoImageInsets();
            _btnLogo.setMargin(new Insets(insets[0], insets[1], insets[2], insets[3]) );
            _btnLogo.setBorderPainted(false);
            _btnLogo.setEnabled(false);
        }

        // The toolbar sits in the North slot of the content pane's BorderLayout.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("North", toolbar);
    }

    void setCommandEnabled(int command, boolean b)
    {
        // Maps a command ID to its widgets; IDs shared by a menu item and a toolbar button, such
        // as PROCESSNEW, update both. Each widget is null-checked because configuration may omit
        // it, and IDs without a case are ignored.
        switch (command)
        {
            case FLOWLOGIN:
                if (_miLogIn != null)
                    _miLogIn.setEnabled(b);
                break;
            case FLOWLOGOUT:
                if (_miLogOut != null)
                    _miLogOut.setEnabled(b);
                break;

            case FLOWPRINT:
                if (_btnPrint != null)
                    _btnPrint.setEnabled(b);
                break;

            case FLOWZOOMIN:
                if ( _btnZoomIn != null )
                    _btnZoomIn.setEnabled(b);
                break;

            case FLOWZOOMOUT:
                if ( _btnZoomOut != null )
                    _btnZoomOut.setEnabled(b);
                break;

            case FLOWIDENTITY:
                if ( _btnIdentity != null )
                    _btnIdentity.setEnabled(b);
                break;

            case VIEWGRAPHICAL:
                if ( _miViewGraph != null )
                    _miViewGraph.setEnabled(b);
                if ( _btnViewGraph != null )
                    _btnViewGraph.setEnabled(b);
                break;

            case FLOWUSERPROF:
                if ( _miUserProf != null )
                    _miUserProf.setEnabled(b);
                if ( _btnUserProf != null )
                    _btnUserProf.setEnabled(b);
                break;

            case PROCESSNEW:
                if (_miProcNew != null)
                    _miProcNew.setEnabled(b);
                if (_btnProcNew != null)
                    _btnProcNew.setEnabled(b);
                break;
            case PROCESSEDIT:
                if (_miProcEdit != null)
                    _miProcEdit.setEnabled(b);
                break;
            case PROCESSSAVE:
                if (_miProcSave != null)
                    _miProcSave.setEnabled(b);
                break;
            case PROCESSPROPERTIES:
                if (_miProcProp != null)
                    _miProcProp.setEnabled(b);
                break;
            case PROCESSHISTORY:
                if (_miProcHistory != null)
                    _miProcHistory.setEnabled(b);
                break;
            case PROCESSCANCELEDIT:
                if (_miProcCancelEdit != null)
                    _miProcCancelEdit.setEnabled(b);
                break;
            case ACTIVITYPROPERTIES:
                if (_miActProp != null)
                    _miActProp.setEnabled(b);
                break;
            case ACTIVITYACTIVATE:
                if (_miActActivate != null)
                    _miActActivate.setEnabled(b);
                break;
            case ACTIVITYDEACTIVATE:
                if (_miActDeactivate != null)
                    _miActDeactivate.setEnabled(b);
                break;
            case ACTIVITYACCEPT:
                if (_miActAccept != null)
                    _miActAccept.setEnabled(b);
                break;
            case ACTIVITYDECLINE:
                if (_miActDecline != null)
                    _miActDecline.setEnabled(b);
                break;
            case ACTIVITYREASSIGN:
                if (_miActReassign != null)
                    _miActReassign.setEnabled(b);
                break;
            case ACTIVITYSUBPROC:
                if (_miActSubproc != null)
                    _miActSubproc.setEnabled(b);
                break;
            case TEMPLATENEW:
                if (_miTempNew != null)
                    _miTempNew.setEnabled(b);
                break;
            case TEMPLATEEDIT:
                if (_miTempEdit != null)
                    _miTempEdit.setEnabled(b);
                break;
            case TEMPLATECANCELEDIT:
                if (_miTempCancelEdit != null)
                    _miTempCancelEdit.setEnabled(b);
                break;
            case TEMPLATESAVE:
                if (_miTempSave != null)
                    _miTempSave.setEnabled(b);
                break;
            case TEMPLATECOPY:
                if (_miTempCopy != null)
                    _miTempCopy.setEnabled(b);
                break;
            case TEMPLATEDELETE:
                if (_miTempDelete != null)
                    _miTempDelete.setEnabled(b);
                break;
            case TEMPLATEPROPERTIES:
                if (_miTempProp != null)
                    _miTempProp.setEnabled(b);
                break;
            case TEMPLATE_FROM_XPDL:
                if (_miTempFromXPDL != null)
                    _miTempFromXPDL.setEnabled(b);
                break;
            case TEMPLATE_TO_XPDL:
                if (_miTempToXPDL != null)
                    _miTempToXPDL.setEnabled(b);
                break;
            case VIEWDETAIL:
                if (_miViewDet != null)
                    _miViewDet.setEnabled(b);
                if ( _btnViewDet != null )
                    _btnViewDet.setEnabled(b);
                break;
            case HELPCONTENTS:
                if (_miHelpTopics != null)
                    _miHelpTopics.setEnabled(b);
                break;
            case HELPABOUT:
                if (_miHelpAbout != null)
                    _miHelpAbout.setEnabled(b);
                break;
            case DOCCHECKIN:
                if (_miDocCheckIn != null)
                    _miDocCheckIn.setEnabled(b);
                break;
            case DOCASSOC:
                if (_miDocAssoc != null)
                    _miDocAssoc.setEnabled(b);
                break;
            case GOTOPROCESS:
                if (_miGoToProcess != null)
                    _miGoToProcess.setEnabled(b);
                break;
        }
    }

    String getLocaleName()
    {
        return _localeStr;
    }

    public static JApplet getStaticApplet()
    {
        // Returns the instance stored by the most recent init(); null before any init() has run.
        Log.println(2, "AppGui.getStaticApplet");

        return staticApplet;
    }

    private void enableToolTips(boolean bEnable)
    {
        Log.println(2, "AppGui.enableToolTips");

        // Restoring reads the text addButton saved under TIPTEXT; disabling sets each tooltip to
        // null, which removes it until restored.
        if (bEnable == true)
        {
            if( _btnUserProf != null )
                _btnUserProf.setToolTipText((String)_btnUserProf.getClientProperty(TIPTEXT));
            if( _btnViewGraph != null )
                _btnViewGraph.setToolTipText((String)_btnViewGraph.getClientProperty(TIPTEXT));
            if( _btnViewDet != null )
                _btnViewDet.setToolTipText((String)_btnViewDet.getClientProperty(TIPTEXT));
            if( _btnProcNew != null )
                _btnProcNew.setToolTipText((String)_btnProcNew.getClientProperty(TIPTEXT));
            if ( _btnPrint != null )
                _btnPrint.setToolTipText((String)_btnPrint.getClientProperty(TIPTEXT));
            if ( _btnZoomIn != null )
                _btnZoomIn.setToolTipText((String)_btnZoomIn.getClientProperty(TIPTEXT));
            if ( _btnZoomOut != null )
                _btnZoomOut.setToolTipText((String)_btnZoomOut.getClientProperty(TIPTEXT));
            if ( _btnIdentity != null )
                _btnIdentity.setToolTipText((String)_btnIdentity.getClientProperty(TIPTEXT));
        }
        else
        {
            if( _btnUserProf != null )
                _btnUserProf.setToolTipText(null);
            if( _btnViewGraph != null )
                _btnViewGraph.setToolTipText(null);
            if( _btnViewDet != null )
                _btnViewDet.setToolTipText(null);
            if( _btnProcNew != null )
                _btnProcNew.setToolTipText(null);
            if ( _btnPrint != null )
                _btnPrint.setToolTipText(null);
            if ( _btnZoomIn != null )
                _btnZoomIn.setToolTipText(null);
            if ( _btnZoomOut != null )
                _btnZoomOut.setToolTipText(null);
            if ( _btnIdentity != null )
                _btnIdentity.setToolTipText(null);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        Log.println(2, "AppGui.actionPerformed");

        // Runs on the event thread. The busy check happens before taking the lock: while a command
        // is pending or still running, a new action is dropped with a beep rather than queued, so
        // choosing Save while a slow Log in is still in progress only beeps.
        Object object = event.getSource();
        if (_commandObject == null)
        {
            synchronized (_commandLock)
            {
                _commandObject = object;
                // Wakes the command thread blocked in run().
                _commandLock.notify();
            }
        }
        else
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void performCommand(Object object)
    {
        Log.println(2, "AppGui.performCommand");

        // Tooltips are cleared while a menu command runs and restored after it; toolbar buttons
        // leave them as they are.
        if (object instanceof JMenuItem)
        {
            // Resets the Tool tip visibility so that it does not display on toolbar
            enableToolTips(false);
        }

        // Sources are matched by identity; a menu item and its toolbar button, such as _miProcNew
        // and _btnProcNew, lead to the same AppLogic call. _app is used without a null check, so
        // an action before setup finishes throws and run() reports the exception.
        if (object == _miLogIn)
            _app.logIn();
        else if (object == _miLogOut)
            _app.logOut();
        else if (object == _miUserProf || object == _btnUserProf)
            _app.displayUserProfile();
        else if (object == _miViewGraph || object == _btnViewGraph)
            _app.setTargetArea(1);
        else if (object == _miViewDet || object == _btnViewDet)
            _app.setTargetArea(2);
        else if (object == _miProcNew || object == _btnProcNew)
            _app.createProcess();
        else if (object == _btnPrint)
            _app.printing();
        else if (object == _btnZoomIn)
            _app.ZoomIn();
        else if (object == _btnZoomOut)
            _app.ZoomOut();
        else if (object == _btnIdentity)
            _app.Identity();
        else if (object == _miProcEdit)
            _app.editProcess();
        else if (object == _miProcCancelEdit)
            _app.cancelProcessEdit();
        else if (object == _miProcSave)
            _app.saveProcess();
        else if (object == _miProcProp)
            _app.displayProcessProp();
        else if (object == _miProcHistory)
            _app.displayProcessHistory();
        else if (object == _miGoToProcess)
            goToProcess();
        else if (object == _miActProp)
            _app.displayActivityProp();
        else if (object == _miActActivate)
            _app.activateActivity();
        else if (object == _miActDeactivate)
            _app.deactivateActivity();
        else if (object == _miActAccept)
            _app.acceptActivity();
        else if (object == _miActDecline)
            _app.declineActivity();
        else if (object == _miActReassign)
            _app.reassignActivity();
        else if (object == _miActSubproc)
            _app.createSubprocess();
        else if (object == _miTempNew)
            _app.editNewTemplate();
        else if (object == _miTempEdit)
            _app.editTemplate();
        else if (object == _miTempCancelEdit)
            _app.cancelTemplateEdit();
        else if (object == _miTempSave)
            _app.saveTemplate();
        else if (object == _miTempCopy)
            _app.copyTemplate();
        else if (object == _miTempDelete)
            _app.deleteTemplate();
        else if (object == _miTempProp)
            _app.displayTemplateProp();
        else if (object == _miTempFromXPDL)
            _app.createTemplateFromXPDL();
        else if (object == _miTempToXPDL)
            _app.saveTemplateToXPDL();
        else if (object == _miDocCheckIn)
            _app.checkInDoc();
        else if (object == _miDocAssoc)
            _app.displayDocAssocDlg();
        else if (object == _miHelpTopics)
            showHelp();
        else if (object == _miHelpAbout)
            showAboutDlg();
        else if (object == _miDebugLevel0)
            Log.setOutputLevel(0);
        else if (object == _miDebugLevel1)
            Log.setOutputLevel(1);
        else if (object == _miDebugLevel2)
            Log.setOutputLevel(2);
        else if (object == _miDebugLevel3)
            Log.setOutputLevel(3);
        else
        {
            // Any source not listed above is logged and reported with its toString() text.
            Log.println(0, "AppGui.performCommand: unknown action");
            WindowUtil.errDlg(19602, object.toString());
        }

        if (object instanceof JMenuItem)
            enableToolTips(true); //reset ToolTips
        // Repaints the applet after each command so changed widget states show.
        super.repaint();
    }

    public void stop()
    {
        Log.println(2, "AppGui.stop");

        // Cleared first so a delayed ShutDownThread can tell whether start() ran again during its
        // wait.
        setAppletRunning(false);

        // With WindowUtil.isUsingNetscape() true, shutdown is deferred by 15 seconds and skipped
        // if the applet restarts meanwhile; otherwise AppLogic shuts down at once.
        if (WindowUtil.isUsingNetscape())
        {
            new ShutDownThread(this).start();
        }
        else
            doRealShutdown();
    }

    // Waits 15 seconds and shuts the application down only if the applet
    // has not been started again in the meantime.
    private static class ShutDownThread extends Thread
    {
        private ShutDownThread(AppGui owner)
        {
            this.owner = owner;
        }

        /**
         * Instance whose running flag decides whether shutdown proceeds.
         */
        private final AppGui owner;

        public void run()
        {
            Log.println(2, "AppGui.run");

            try
            {
                // If the sleep is interrupted the error is reported and the running check happens
                // immediately.
                Thread.sleep(15000);
            }
            catch (Exception e)
            {
                Log.println(0, "AppGui.ShutDownThread: " + e);
                WindowUtil.errDlg(18832, e);
            }
            // For example, stop() followed by start() ten seconds later leaves bAppletRunning
            // true, so AppLogic keeps running; with no restart it is shut down.
            if (! owner.isAppletRunning())
                owner.doRealShutdown();
        }
    }

    public void start()
    {
        Log.println(2, "AppGui.start");

        if (WindowUtil.isUsingSolaris())
        {
            // On Solaris, reduce the menubar height.
            Rectangle r = menubar.getBounds();
            // The menu bar's preferred and maximum height are set 8 pixels below its current
            // height, so bounds 30 pixels high give 22; the width stays as it is.
            int nNewHt  = r.height - 8;

            menubar.setPreferredSize(new Dimension(r.width, nNewHt));
            menubar.setMaximumSize(new Dimension(r.width, nNewHt));
        }

        setAppletRunning(true);
        super.start();
        // Setup is scheduled only on the first start(); later restarts find initializerThread set
        // and skip it.
        if (initializerThread==null)
            initialize();

        // After a restart the command states are refreshed; on the first start _app is usually
        // still null here because setup runs on its own thread.
        if (_app != null)
            _app.setCommands();

    }

    private void doRealShutdown()
    {
        Log.println(2, "AppGui.doRealShutdown");

        try
        {
            // If setup never finished _app is null; the resulting NullPointerException is caught
            // here and reported like any other shutdown failure.
            _app.shutDown();
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.doRealShutdown: " + e);
            WindowUtil.errDlg(18832, e);
        }
    }

    protected synchronized void startCommandThread()
    {
        Log.println(2, "AppGui.startCommandThread");

        // Each call starts a new thread running this applet's run(); pInitialize() calls it once,
        // before AppLogic exists.
        Thread commandThread = new Thread(this);
        commandThread.start();
    }

    public void run()
    {
        Log.println(2, "AppGui.run");

        // Auto-login polls _app every 500 ms and calls logIn() once, on this thread, as soon as
        // _app appears. After 241 counted polls (about 120 seconds) it gives up, reports an error
        // and enters the command loop without logging in.
        if (isAutoLoginDialog) {
            int retryCount = 0;
            while (_app == null)
            {
                try
                {
                    Thread.sleep(500);
                    retryCount++;
                }
                catch (Exception ex)
                {
                    // An interrupted sleep skips the increment, so it does not count toward the
                    // limit.
                    Log.println(2, "AppGui.run Initilizing applet.");
                }
                if (_app != null)
                {
                    _app.logIn();
                    break;
                }
                if (retryCount > 240) {
                    WindowUtil.errDlg(19005, "Please try again");
                    break;
                }
            }
        }
        // The command loop runs for the life of the thread and executes at most one command at a
        // time.
        while (true)
        {
            synchronized (_commandLock)
            {
                // wait() releases _commandLock until actionPerformed() notifies; the loop then
                // rechecks, so a spurious wakeup with an empty slot simply waits again.
                if (_commandObject == null)
                {
                    try
                    {
                        _commandLock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // Do nothing.
                    }
                }
                else
                {
                    try
                    {
                        // The command runs while this thread holds _commandLock. Any exception is
                        // logged and shown, and the slot is cleared afterwards either way, so the
                        // next action is accepted.
                        performCommand(_commandObject);
                    }
                    catch (Exception e)
                    {
                        Log.println(0, "AppGui.run: " + e);
                        WindowUtil.errDlg(19607, e);
                    }
                    _commandObject = null;
                }
            }
        }
    }

    public AppLogic getApp()
    {
        Log.println(2, "AppGui.getApp");

        return _app;
    }

    public void setApp(AppLogic appParam)
    {
        Log.println(2, "AppGui.setApp");

        // Only replaces the reference; it does not wire viewers or parent components as
        // pInitialize() does.
        _app = appParam;
    }

    public void setInitialized(boolean _initializedParam)
    {
        Log.println(2, "AppGui.setInitialized");

        // Setting false does not rerun setup, since initialize() schedules it only while
        // initializerThread is still null.
        _initialized = _initializedParam;
    }

    public JApplet getApplet()
    {
        Log.println(2, "AppGui.getApplet");

        return _applet;
    }

    public JFrame getFrame()
    {
        Log.println(2, "AppGui.getFrame");

        return _frame;
    }

    // Switches to the system look and feel and updates this applet's components.
    public void setLookAndFeel()
    {
        Log.println(2, "AppGui.setLookAndFeel");

        try
        {
            // UIManager's look and feel is global, so this affects every Swing component created
            // afterwards in the same JVM; updateComponentTreeUI then restyles the menu bar and
            // toolbar init() already built. A failure is reported and leaves the previous look and
            // feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(this);
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.setLookAndFeel: " + e);
            WindowUtil.errDlg(18001, e);
        }
    }
    
    public void showHelpSection(String HelpCtx)
    {
        Log.println(2, "AppGui.showHelpSection");

        try
        {
            // HelpCtx is appended to the help directory, so "process.html" opens
            // help/devmgr/process.html relative to the code base; HelpCtxUrl keeps this path even
            // when opening fails.
            HelpCtxUrl = "help/devmgr/" + HelpCtx;
            URL url = getCodeBase();
            URL helpURL = new URL(url, HelpCtxUrl );
            getAppletContext().showDocument(helpURL, "_blank");
        }
        catch (Exception e)
        {
            Log.println(0, "AppGui.showHelpSection: " + e);
            WindowUtil.errDlg(18408, e);
        }
    }
    
    /**
     * Filled lazily by showAboutDlg() so each class is looked up only once.
     */
    private static Class<?> frameClass;
    private static Class<?> appletClass;

    static Class<?> classForName(String className) {
        try
        {
            // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
            // that catch Exception, such as showAboutDlg(), do not handle it.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError(e.getMessage());
        }
    }

}
