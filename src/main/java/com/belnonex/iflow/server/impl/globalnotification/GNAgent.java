/*
 * Turns work item notifications into plain-text e-mails for the users they name.
 * startGNDispatcherThreads loads the optional customizer and then starts the dispatcher threads.
 * The notification hooks of WorkItemDispatcher are overridden: takes accepts every notification,
 * and perform does all the filtering. For each notification, perform looks up the responsible
 * user's directory profile, checks that he asked for mail and has an address, builds the subject
 * and body, and lets the customizer stop the mail or rewrite its parts. It then hands the mail to
 * the SMTP adapter. The customizer field is written once, before the threads start, and only read
 * afterwards.
 */
package com.belnonex.iflow.server.impl.globalnotification;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.diradapter.dataobjects.AttributeData;
import com.belnonex.iflow.server.customize.impl.IflowGNContextImpl;
import com.belnonex.iflow.server.customize.intf.GNEmailCustomizerInterface;
import com.belnonex.iflow.server.customize.intf.IflowGNContextInterface;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.jsextension.JSExtensionInterface;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.WorkItemDispatcher;

/**
 * Global notification: e-mails a user when a work item reaches him, when his directory profile
 * field TWFServerNotificationUserProfileField (default iflownotification) asks for it ("email" in
 * its list, or "true"); the address is the profile's "email". The agent observes the work item
 * notifications and hands the mails to TWFServerGlobalNotificationDispatcherThreads threads. A mail
 * comes from TWFServerEmailAddress, names the activity and process, and links to the work item at
 * TWFServerEMailBaseURL + TWFServerEMailClientPage when a base URL is set; the optional
 * TWFServerGNEmailCustomizerClass may stop or change it. Mails go out through the e-mail adapter.
 */
public class GNAgent extends WorkItemDispatcher
{
    /**
     * Static, and passed to the superclass, so the agent and its dispatcher log under the same
     * name.
     */
    private static DebugLog dLog = new DebugLog("GNAgent");

    /**
     * Stays null when no customizer class is configured; perform then sends the mail exactly as it
     * was built.
     */
    private GNEmailCustomizerInterface customizer;

    public GNAgent(ServerEnvServices svcs)
    {
        super(svcs, dLog);
    }

    /**
     * Must run once before notifications are dispatched. Any failure becomes ServerOperationFailed
     * 10121 with the cause: a missing class, a class that doesn't implement
     * GNEmailCustomizerInterface (ClassCastException), a constructor that throws, or a failure
     * starting the threads.
     */
    public void startGNDispatcherThreads() throws ServerOperationFailed
    {
        try {
            String cls = SystemEnvironment.vTWFServerGNEmailCustomizerClass;
            // A null or empty class name means no customizer; the class otherwise needs a public
            // no-argument constructor.
            if (cls != null && cls.length() > 0)
                customizer = (GNEmailCustomizerInterface) Class.forName(cls).getDeclaredConstructor().newInstance();
            // The customizer is set before the threads are started, so it is in place for the
            // first notification.
            startDispatcherThreads("GNDispatcher", SystemEnvironment.vTWFServerGlobalNotificationDispatcherThreads);
        } catch (Exception e) {
            throw new ServerOperationFailed(10121, e);
        }
    }

    /** A mail for each new work item. */
    protected boolean takes(WINotificationData wi)
    {
        // No filtering here; perform skips users who don't want mail.
        return true;
    }

    protected void perform(WINotificationData wi) throws Exception
    {
        // The profile field name is read on each call, so a change to the setting applies to the
        // next notification.
        String field = SystemEnvironment.vTWFServerNotificationUserProfileField;
        String wants = null, address = null;
        // One directory lookup per notification; a null profile skips the loop, leaves wants null
        // and ends perform without mail.
        AttributeData[] profile = svcs.dirSession.getUserProfile(wi.responsible);
        for (int i = 0; profile != null && i < profile.length; i++) {
            // Attribute names match case-insensitively. If a name occurs twice, the last one wins,
            // and the whole ValueList string is kept.
            if (profile[i].Name.equalsIgnoreCase(field)) wants = profile[i].ValueList;
            if (profile[i].Name.equalsIgnoreCase("email")) address = profile[i].ValueList;
        }
        // Example: wants "sms,Email" is lowercased and contains "email", so a mail goes out; "
        // TRUE " trims to a case-insensitive "true" and also sends; "false", a missing field, or a
        // blank address returns without mail.
        if (wants == null || address == null || address.trim().length() == 0
            || !(wants.toLowerCase().contains("email") || wants.trim().equalsIgnoreCase("true")))
            return;
        EmailMessage m = new EmailMessage();
        m.from = SystemEnvironment.vTWFServerEmailAddress;
        // The trimmed address is split on commas with any whitespace around them, e.g. "a@x , b@y"
        // becomes two recipients.
        m.tolist = address.trim().split("\\s*,\\s*");
        // Example: activity "Review" in process "Order" gives the subject New work item: Review
        // (Order).
        m.subject = "New work item: " + wi.activityLabel + " (" + wi.processInstanceLabel + ")";
        StringBuffer body = new StringBuffer();
        // The instance title, when present, follows the process label inside the same quotes, e.g.
        // "Order: March batch" (42).
        body.append("The activity \"").append(wi.activityLabel).append("\" of the process \"").append(wi.processInstanceLabel);
        if (wi.processInstanceTitle != null && wi.processInstanceTitle.length() > 0)
            body.append(": ").append(wi.processInstanceTitle);
        body.append("\" (").append(wi.processInstanceId).append(") is waiting for you.\n");
        // The link line is added only when a base URL is set. Base URL and client page are joined
        // without a separator, so the base must already end where the page name belongs.
        String base = SystemEnvironment.vTWFServerEMailBaseURL;
        // The query names the server, process, activity and work item, and the assignee, so the
        // client page can open the work item directly.
        if (base != null && base.length() > 0)
            body.append(base).append(SystemEnvironment.vTWFServerEMailClientPage).append("?server=")
                .append(SystemEnvironment.vTWFServerHostName).append("&processId=").append(wi.processInstanceId)
                .append("&activityId=").append(wi.activityInstanceId).append("&workItemId=").append(wi.workItemId)
                .append("&assignee=").append(wi.responsible).append('\n');
        m.message = body.toString();
        // The default body is plain text; a customizer can change the type along with the body.
        m.mimeType = "text/plain";
        if (customizer != null) {
            // A fresh context is built for every mail and passed to each customizer call below, so
            // all of them see the same work item.
            IflowGNContextInterface ctx = new IflowGNContextImpl(new JSExtensionInterface(), wi.processDefinitionLabel,
                wi.activityLabel, SystemEnvironment.vTWFServerHostName, wi.responsible, wi.activityInstanceId,
                wi.processInstanceId);
            // The veto comes first; a vetoed mail leaves the default values unused and sends
            // nothing.
            if (!customizer.isOkToSendEmail(ctx)) return;
            // Each customizer getter receives the current default and its result replaces it. A
            // null Cc or Bcc list keeps the empty arrays, so the message never carries null lists
            // from here.
            m.tolist = customizer.getToList(ctx, m.tolist);
            String[] cc = customizer.getCCList(ctx), bcc = customizer.getBCCList(ctx);
            if (cc != null) m.cclist = cc;
            if (bcc != null) m.bcclist = bcc;
            m.subject = customizer.getSubject(ctx, m.subject);
            m.message = customizer.getMessageBody(ctx, m.message);
            m.mimeType = customizer.getMimeType(ctx, m.mimeType);
        }
        // Failures of the adapter propagate out of perform, which declares Exception; nothing here
        // retries.
        svcs.smtpEmailAdapter.sendEmail(m);
    }
}
