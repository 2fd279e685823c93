/*
 * Command-line tool that logs in with the first three arguments. It writes an SVG drawing of every
 * plan whose name matches args[3] to args[4]. It then writes a quick form for the first matching
 * work item to args[5] and reads that form back. The session settings come from the iFlowClient
 * resource bundle, copied into Properties for getWFSession. Six arguments are needed, or an array
 * index exception ends the run.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.model.util.QuickForm;
import com.belnonex.iflow.model.util.SVGGenerator;
import com.belnonex.iflow.model.workflow.DataItem;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.model.workflow.WorkItem;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Draws a published plan as SVG and builds the quick form (HTML template of {{...}} macros) of the
 * user's first work item of that plan, as the web tier shows them. The server is reached through
 * iFlowClient.properties.
 * Usage: SvgQuickForm server user password planName plan.svg workitem.html   (server: e.g. localhostFlow)
 */
public class SvgQuickForm
{
    public static void main(String[] args) throws Exception
    {
        Properties props = new Properties();
        ResourceBundle rb = ResourceBundle.getBundle("iFlowClient");
        // Every key of the bundle becomes a property with the same string value.
        for (Enumeration e = rb.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            props.setProperty(key, rb.getString(key));
        }
        WFSession wfs = WFObjectFactory.getWFSession(null, props);
        wfs.logIn(args[0], args[1], args[2]);
        // The finally logs the session out even when listing, drawing or writing fails.
        try {
            WFObjectList plans = WFObjectFactory.getWFObjectList(wfs);
            plans.addFilter(1, "=", "'1'");
            plans.openList(8);
            Object[] all = plans.getAllObjects();
            plans.closeList();
            for (int i = 0; i < all.length; i++) {
                Plan plan = (Plan) all[i];
                // Names are matched ignoring case; several matching plans are each drawn into the
                // same file, so the last one drawn is what remains.
                if (!plan.getName().equalsIgnoreCase(args[3])) continue;
                try (OutputStream out = new FileOutputStream(args[4])) {
                    new SVGGenerator(plan).generateSVG(out);
                }
                System.out.println("plan " + plan.getName() + " drawn in " + args[4]);
            }
            WFObjectList items = WFObjectFactory.getWFObjectList(wfs);
            items.openList(7);
            all = items.getAllObjects();
            items.closeList();
            for (int i = 0; i < all.length; i++) {
                WorkItem wi = (WorkItem) all[i];
                if (!wi.getPlanName().equalsIgnoreCase(args[3])) continue;
                // The form's macro names are the names of the work item's data items, in their
                // order.
                DataItem[] udas = wi.getDataItems();
                String[] names = new String[udas.length];
                for (int j = 0; j < udas.length; j++) names[j] = udas[j].getName();
                try (Writer out = new FileWriter(args[5])) {
                    // The writer is closed before getQuickForm reads the file back, so the whole
                    // template is on disk when it is parsed.
                    QuickForm.generateQuickForm(wi.getName(), names, out);
                }
                QuickForm form = QuickForm.getQuickForm(wi.getName(), args[5]);
                System.out.println("quick form of work item " + wi.getId() + " (" + wi.getName() + "): "
                    + form.opList.length + " operations, in " + args[5]);
                // Only the first work item of the plan is used; with none, no form file is
                // written.
                break;
            }
        } finally {
            wfs.logOut();
        }
    }
}
