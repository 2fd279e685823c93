/*
 * Modal dialog that takes a form title and a set of attribute names, then builds an HTML form
 * text, a quick-form text and the repository paths for both. The constructor fills the list with
 * the plan's data item names and preselects all of them. ok() is the action handed to
 * NodesDlg.okCancel; it sets all five result fields together and disposes the dialog, and callers
 * read the getters afterwards. isValidFormPath is a separate static check of any path against the
 * repository roots.
 */
package com.belnonex.iflow.gui.planview;

import com.belnonex.iflow.common.locale.MessageCatalog;
import com.belnonex.iflow.gui.api.WFApp;
import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.QuickForm;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Creates a new HTML form for the chosen UDAs of a plan or process. The form and its quick form
 * go to the FormsRepository folder of the document repository, as title.html and title.qf.html.
 * getFormText() is null when the dialog was cancelled.
 */
public class FormPropertiesDlg extends JDialog
{
    /**
     * formsFolder appends this name to a root and isValidFormPath searches for it, so both always
     * work with the same folder name.
     */
    private static final String FORMS = "FormsRepository";

    private final MessageCatalog msgCat = new MessageCatalog("com.belnonex.iflow.common.locale.DevMgrStrings");
    private final JTextField title = new JTextField(30);
    private final JList udaList;
    private final DMS dms;
    /**
     * All five are set together at the end of a successful ok(), so either every result is present
     * or none is.
     */
    private String formText, formTitle, formPath, quickText, quickPath;

    public FormPropertiesDlg(JFrame frame, ProcessInstance pi, WFApp app, int formNo)
    {
        // A process instance is reduced to its plan. If getPlan fails, the dialog still opens,
        // with an empty attribute list.
        this(frame, planOf(pi), app, formNo);
    }

    /** The plan of the process, or null when it cannot be had. */
    static Plan planOf(ProcessInstance pi)
    {
        try {
            return pi.getPlan();
        }
        catch (Exception e) {
            // The failure is only logged, and the caller gets null instead of an exception.
            Log.println(0, "FormPropertiesDlg.planOf: " + e);
            return null;
        }
    }

    public FormPropertiesDlg(JFrame frame, Plan plan, WFApp app, int formNo)
    {
        super(frame, true);
        setTitle(msgCat.getMsg("Form Properties"));
        dms = app.getDocRepository().getDMS();
        // Default title. For example, user u and formNo 3 give "u Form 3".
        title.setText(dms.getUser() + " Form " + formNo);
        // A null plan or a null refs array gives a zero-length name array, not an exception.
        DataItemRef[] refs = plan == null ? null : plan.getDataItemRefs();
        String[] names = new String[refs == null ? 0 : refs.length];
        for (int i = 0; i < names.length; i++) names[i] = refs[i].getName();
        udaList = new JList(names);
        // Preselects every name. With no names the interval ends at -1 and nothing is selected.
        udaList.setSelectionInterval(0, names.length - 1);

        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(msgCat.getMsg("Title")));
        top.add(title);
        JPanel center = new JPanel(new BorderLayout());
        center.add(new JLabel(msgCat.getMsg("User-defined Attributes")), BorderLayout.NORTH);
        center.add(new JScrollPane(udaList), BorderLayout.CENTER);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(NodesDlg.okCancel(this, msgCat, this::ok), BorderLayout.SOUTH);
        WindowUtil.sizeDialog(this, 420, 360);
    }

    private void ok()
    {
        // A blank title returns at once: nothing is set and the dialog stays open. The title
        // becomes part of both file names.
        String t = title.getText().trim();
        if (t.length() == 0) return;
        try {
            // The folder is resolved before anything else, so a repository failure stops the
            // method before any result field is set.
            String folder = formsFolder(dms);
            List sel = udaList.getSelectedValuesList();
            // The selection comes back in list order. An empty selection still gives a form, with
            // an empty table.
            String[] udas = (String[])sel.toArray(new String[sel.size()]);
            // Each selected name is both the row label and the input's name attribute, so a posted
            // field carries the attribute's own name.
            StringBuffer html = new StringBuffer("<html><head><title>").append(t).append("</title></head><body>\n<h2>")
                .append(t).append("</h2>\n<form method=\"post\">\n<table>\n");
            for (String u : udas)
                html.append("<tr><td>").append(u).append("</td><td><input type=\"text\" name=\"").append(u).append("\"></td></tr>\n");
            html.append("</table>\n</form></body></html>\n");
            StringWriter quick = new StringWriter();
            // The quick form is written into an in-memory writer, whose text becomes quickText.
            QuickForm.generateQuickForm(t, udas, quick);
            // Results are assigned only after both texts are built, so an exception above leaves
            // them all unset.
            formTitle = t;
            // For example, folder C:\repo\FormsRepository\ and title Orders give
            // C:\repo\FormsRepository\Orders.html here and ...\Orders.qf.html below.
            formPath = folder + t + ".html";
            formText = html.toString();
            quickPath = folder + t + ".qf.html";
            quickText = quick.toString();
            dispose();
        }
        catch (Exception e) {
            Log.println(0, "FormPropertiesDlg.ok: " + e);
            // The dialog is not disposed after an error, so the user can change the title or
            // cancel.
            WindowUtil.errDlg(18402, e);
        }
    }

    /** The FormsRepository folder under the first root of the repository, ending in a separator. */
    private static String formsFolder(DMS dms) throws Exception
    {
        // Only the first root is used. For example, root C:\repo becomes C:\repo\FormsRepository\,
        // while a root that already contains FormsRepository only gets a trailing separator if it
        // lacks one.
        String root = dms.getRootFolderNames()[0];
        // The separator added is always a backslash, even when the root itself uses forward
        // slashes.
        if (root.indexOf(FORMS) < 0) root = root + (root.endsWith("\\") || root.endsWith("/") ? "" : "\\") + FORMS;
        return root.endsWith("\\") || root.endsWith("/") ? root : root + "\\";
    }

    public String getFormText() { return formText; }
    public String getFormTitle() { return formTitle; }
    public String getFormPath() { return formPath; }
    public String getQuickFormPath() { return quickPath; }
    public String getQuickFormText() { return quickText; }

    /** True when the path lies in the FormsRepository folder of one of the repository's roots. */
    public static boolean isValidFormPath(String path, DMS dms)
    {
        // A null path, or one that does not mention the forms folder anywhere, is rejected before
        // the repository is asked.
        if (path == null || path.indexOf(FORMS) < 0) return false;
        try {
            String[] roots = dms.getRootFolderNames();
            for (int i = 0; i < roots.length; i++) {
                int f = roots[i].indexOf(FORMS);
                // Each root is cut back to the text before FormsRepository, so whatever follows
                // that name in the root plays no part in the match.
                String root = f > -1 ? roots[i].substring(0, f) : roots[i];
                // Case-insensitive prefix match, and the path must be strictly longer than the
                // root. For example, root C:\Repo\ accepts c:\repo\FormsRepository\a.html.
                // Matching any one root is enough.
                if (path.length() > root.length() && path.substring(0, root.length()).equalsIgnoreCase(root)) return true;
            }
        }
        catch (Exception e) {
            // A failure to read the roots is logged, and the result is false.
            Log.println(0, "FormPropertiesDlg.isValidFormPath: " + e);
        }
        return false;
    }
}
