/*
 * Starts the designer. It reads the launch properties, builds the frame on the event thread, and
 * then starts the toolbar applet from main. open gives every applet one shared DesktopApplets stub
 * whose showDocument is overridden. For the target "view", it flips a CardLayout between the plan
 * page and the document page, and it records the active page in shown[0] under a lock on that
 * array. The stop and start calls of a page switch run in request order on a single "view" thread,
 * and the frame is then revalidated on the event thread.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.gui.organizer.OrganizerApplet;
import com.belnonex.iflow.gui.planview.GVApplet;
import com.belnonex.iflow.gui.planview.TNApplet;
import com.belnonex.iflow.gui.util.AppletList;
import com.belnonex.iflow.gui.workitemview.WorkItemApplet;
import com.belnonex.iflow.gui.workitemview.WorkItemChoiceBar;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Desktop start of the process designer. The applets of the browser frameset (toolbar, organizer,
 * graphical view with thumbnail, work item view with its choice bar) share one frame; their
 * parameters come from a properties file (TWFTransportType, java.naming.provider.url, codebase,
 * and the other applet parameters). showDocument(url, "view") switches the view between the plan
 * page and the document page, stopping the applets of the page left and starting those of the
 * page shown, as a page load does; other pages open in the desktop's browser.
 */
public class DesignerMain
{
    public static void main(String[] args) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "designer.properties")) {
            p.load(in);
        }
        // After invokeAndWait returns, the frame is visible and every init has run. The next line
        // then fetches the toolbar from AppletList under the name Toolbar, casts it to AppGui and
        // starts it on the main thread.
        SwingUtilities.invokeAndWait(() -> open(p).setVisible(true));
        ((AppGui)AppletList.getApplet("Toolbar")).start();
    }

    /** Builds the frame with every applet initialised; the toolbar applet is started by the caller. */
    static JFrame open(final Properties p)
    {
        final JFrame frame = new JFrame();
        final CardLayout cards = new CardLayout();
        final JPanel view = new JPanel(cards);
        final OrganizerApplet organizer = new OrganizerApplet();
        // Index 0 and 1 keep the same roles everywhere: plan[0] fills the page centre, plan[1]
        // sits east of it, and doc[1] is the only applet placed on the document page.
        final Applet[] plan = { new GVApplet(), new TNApplet() };
        final Applet[] doc = { new WorkItemApplet(), new WorkItemChoiceBar() };
        // The one-element array lets the anonymous stub replace the current page, and it also
        // serves as the lock for page switches.
        final Applet[][] shown = { plan };
        // The single thread runs queued page switches one after another and never in parallel, and
        // it keeps the applets' stop and start work off the event thread.
        final ExecutorService views = Executors.newSingleThreadExecutor(r -> new Thread(r, "view"));
        final AppGui gui = new AppGui();

        final DesktopApplets stub = new DesktopApplets(p, organizer, plan[0], plan[1], doc[0], doc[1], gui) {
            public void showDocument(URL url, String target)
            {
                // The choice of page rests only on the URL path. A path ending in docview.html
                // selects the document page, and any other path selects the plan page. Asking for
                // the page already shown stops and restarts the same applets.
                if ("view".equals(target)) synchronized (shown) {
                    final Applet[] next = url.getPath().endsWith("docview.html") ? doc : plan;
                    // shown is swapped under the lock, so two quick requests chain correctly. For
                    // example, going to doc and then back to plan queues "stop plan, start doc"
                    // and then "stop doc, start plan".
                    final Applet[] last = shown[0];
                    shown[0] = next;
                    // The card switch happens on the event thread, and it may appear before the
                    // queued applet starts have finished.
                    SwingUtilities.invokeLater(() -> cards.show(view, next == plan ? "plan" : "doc"));
                    // a page load stops the old page's applets and starts the new ones on their own thread;
                    // the frame then lays out what they built
                    views.execute(() -> {
                        for (Applet a : last) a.stop();
                        for (Applet a : next) a.start();
                        SwingUtilities.invokeLater(() -> {
                            frame.validate();
                            frame.repaint();
                        });
                    });
                }
                else if (!"_self".equals(target))
                    super.showDocument(url, target);
            }
        };

        // menus and tips of the toolbar applet reach past its strip of the frame
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        // what the loader page does first: Language and ResourceBundlePackage
        DevMgrLoaderApplet loader = new DevMgrLoaderApplet();
        // The loader only gets its stub and init. It is never added to the frame and never
        // started.
        loader.setStub(stub);
        loader.init();

        JPanel planPage = new JPanel(new BorderLayout());
        planPage.add(plan[0], BorderLayout.CENTER);
        planPage.add(plan[1], BorderLayout.EAST);
        // The thumbnail in the EAST slot keeps a preferred width of 180 pixels, and the graphical
        // view takes the rest.
        plan[1].setPreferredSize(new java.awt.Dimension(180, 180));
        // the work item applet has no view of its own; the choice bar shows the work item
        JPanel docPage = new JPanel(new BorderLayout());
        doc[1].setSize(860, 700);
        docPage.add(doc[1], BorderLayout.CENTER);
        view.add(planPage, "plan");
        view.add(docPage, "doc");
        // The organizer sits on the left with its divider at 320 pixels, and the card panel
        // holding both pages sits on the right.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, organizer, view);
        split.setDividerLocation(320);
        frame.getContentPane().add(gui, BorderLayout.NORTH);
        frame.getContentPane().add(split, BorderLayout.CENTER);

        Applet[] all = { organizer, plan[0], plan[1], doc[0], doc[1], gui };
        // Every stub is set before the first init. The inits then run in array order: organizer,
        // plan page, document page, and the toolbar last.
        for (Applet a : all) a.setStub(stub);
        for (Applet a : all) a.init();
        // Only the organizer and the plan page start here, matching shown = plan. The document
        // page starts at its first "view" switch, and the toolbar starts in main.
        organizer.start();
        for (Applet a : plan) a.start();

        // The title is read after every init, including the loader's, has run.
        frame.setTitle(UIConfigMgr.getProductName());
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Only the toolbar applet is stopped. The other applets and the view thread end
                // with System.exit.
                gui.stop();
                System.exit(0);
            }
        });
        frame.setSize(1200, 800);
        return frame;
    }
}
