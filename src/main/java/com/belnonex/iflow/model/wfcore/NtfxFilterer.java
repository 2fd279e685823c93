/*
 * Filters workflow notifications and hands the ones that pass to registered listeners. Each
 * constructor taking a session records the creation time, stores the filterer in that session
 * under a key through saveNtfx, and builds a list of filter expressions either from a numeric
 * filter code or from a single process instance id. forward(Vector) stamps each NotificationInfo's
 * data with the batch time and passes it to forward(NotificationData). That method drops anything
 * older than the filterer, requires every expression to accept it, and then delivers an NtfxEvent
 * to each listener. remove takes the filterer back out of the session by the same key.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.event.NtfxEvent;
import com.belnonex.iflow.model.event.NtfxListener;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.workflow.WFSession;
import com.belnonex.iflow.server.dataobjects.FilterEnum;
import com.belnonex.iflow.server.impl.notificationimpl.AllPDNFE;
import com.belnonex.iflow.server.impl.notificationimpl.AllPINFE;
import com.belnonex.iflow.server.impl.notificationimpl.AllWINFE;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationData;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationFilterExpression;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.OnePIAINFE;
import com.belnonex.iflow.server.impl.notificationimpl.OwnerIPDNFE;
import com.belnonex.iflow.server.impl.notificationimpl.OwnerPDNFE;
import com.belnonex.iflow.server.impl.notificationimpl.OwnerPINFE;
import com.belnonex.iflow.server.impl.notificationimpl.OwnerWINFE;
import com.belnonex.iflow.server.impl.notificationimpl.PDLNFE;
import com.belnonex.iflow.server.impl.notificationimpl.PILNFE;
import com.belnonex.iflow.server.impl.notificationimpl.TINFE;

import java.util.Enumeration;
import java.util.Vector;

public class NtfxFilterer {
    /* Listeners that receive the notifications passing the filter */
    private Vector listeners;
    /**
     * Milliseconds set by the no-argument constructor, which every other constructor chains to;
     * forward discards notifications whose receivedTime is below this value.
     */
    private long createTime = -1L;
    /**
     * Filter expressions that must all accept a notification; it stays null when only the
     * no-argument or the session-and-key constructor runs, and evaluateFilter then lets everything
     * through.
     */
    private Vector notificationFilterList = null;
    /**
     * Key under which the session holds this filterer; remove passes the same key to removeNtfx,
     * and no setter changes it after construction.
     */
    private String key = null;

    public NtfxFilterer() {
        createTime = System.currentTimeMillis();
    }

    /**
     * Casts the session to WFSessionImpl, so any other WFSession implementation fails with a
     * ClassCastException before the filterer is registered.
     */
    public NtfxFilterer(WFSession _wfSession, String key)
            throws WFInternalException {
        this();
        listeners = new Vector();
        this.key = key;
        ((WFSessionImpl) _wfSession).saveNtfx(key, this);
    }
    //******************************************************************
    public NtfxFilterer(int filter, WFSession wfs, String key)
            throws WFInternalException {
        this(wfs, key);
        listeners = new Vector();
        // Empty template and label arguments mean no TINFE, PDLNFE or PILNFE is added, so only the
        // base expression for the filter code applies.
        notificationFilterList = getNtfxFilterExp(filter, "", "", "",
                getUserName(wfs));
        this.key = key;
    }
    //******************************************************************
    public NtfxFilterer(int filter, String templateIdentifier,
                        String processDefinitionLabel,
                        String processInstanceLabel, WFSession wfs,
                        String key) throws WFInternalException {
        this(wfs, key);
        listeners = new Vector();
        notificationFilterList = getNtfxFilterExp(filter, templateIdentifier,
                processDefinitionLabel, processInstanceLabel,
                getUserName(wfs));
        this.key = key;
    }
    //******************************************************************
    public NtfxFilterer(long processInstanceId, WFSession wfs, String key) throws
            WFInternalException {
        this(wfs, key);
        listeners = new Vector();
        // Restricts delivery to a single OnePIAINFE built from the process instance id, with no
        // filter code involved.
        notificationFilterList = new Vector();
        notificationFilterList.addElement(new OnePIAINFE(processInstanceId));
        this.key = key;
    }


    //******************************************************************
    private String getUserName(WFSession wfs) {
        Log.println(2, "NtfxFilterer.getUserName");
        try {
            return wfs.getUserName();
        }
        catch (ModelInternalException mie) {
            // On failure a null user name is returned, and it is still handed to the owner-based
            // expressions built in getNtfxFilterExp.
            Log.println(0, "NtfxFilterer.getUserName: " + mie);
            return null;
        }
    }

    //******************************************************************
    public void forward(Vector data) {
        Log.println(2, "NtfxFilterer.forward");

        // The first element is read as the batch timestamp; an empty vector makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        Object obj = data.elementAt(0);
        // When the first element is not a Long, time stays -1, which is below any creation time
        // from currentTimeMillis, so forward(NotificationData) discards every notification in the
        // batch.
        long time = -1;

        if (obj instanceof Long)
            time = ( (Long) obj).longValue();

        Enumeration e = data.elements();

        while (e.hasMoreElements()) {
            Object tmpObj = e.nextElement();

            // Only NotificationInfo elements are forwarded; the leading Long and any other object
            // are skipped.
            if (tmpObj instanceof NotificationInfo) {
                NotificationInfo ni = (NotificationInfo) tmpObj;
                NotificationData nd = ni.data;
                // Overwrites the data's own receivedTime with the batch time, so the age check
                // uses one timestamp for the whole batch.
                nd.receivedTime = time;
                forward(nd);
            }
        }
    }

    //******************************************************************
    public void forward(NotificationData nd) {
        Log.println(2, "NtfxFilterer.forward: " + nd);

        try {
            // ignore notifications received before this filterer was created
            if (createTime > nd.receivedTime)
                return;
            // Example: with filter code 3 the list holds a single OwnerPINFE, so only data that
            // expression accepts reaches the listeners.
            if (evaluateFilter(nd)) {
                NtfxEvent event = new NtfxEvent(nd);
                if (listeners == null || listeners.size() <= 0)
                    return;
                Enumeration enumeration = listeners.elements();
                while (enumeration.hasMoreElements()) {
                    NtfxListener currListener = (NtfxListener) enumeration.
                            nextElement();
                    // Each listener call is guarded separately, so one listener that throws does
                    // not stop delivery to the listeners after it.
                    try {
                        if (currListener != null)
                            currListener.receivedNtfx(event);
                    }
                    catch (Exception e) {
                        Log.println(0, "NtfxFilterer.forward: " + e);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.println(0, "NtfxFilterer.forward: " + e);
        }
    }

    //******************************************************************
    public void addNtfxListener(NtfxListener listener) {
        Log.println(2, "NtfxFilterer.addNtfxListener");
        // Duplicates are kept, so a listener added twice receives each event twice;
        // Vector.removeElement in removeNtfxListener drops only the first matching entry.
        listeners.addElement(listener);
    }

    //******************************************************************
    public void removeNtfxListener(NtfxListener listener) {
        Log.println(2, "NtfxFilterer.removeNtfxListener");
        listeners.removeElement(listener);
    }

    //******************************************************************
    public void remove(WFSession _wfSession) {
        // Only unregisters from the session; the listener list is left as it is.
        Log.println(2, "NtfxFilterer.remove");
        ((WFSessionImpl) _wfSession).removeNtfx(key);
    }

    //******************************************************************
    private boolean evaluateFilter(NotificationData data) {
        Log.println(2, "NtfxFilterer.evaluateFilter");
        // Every expression is evaluated even after one has failed; the result is the AND of all of
        // them, and an empty list yields true.
        boolean flag = true;
        if (notificationFilterList != null) {
            int size = notificationFilterList.size();
            for (int i = 0; i < size; i++) {
                NotificationFilterExpression nfe = (
                        NotificationFilterExpression)
                        notificationFilterList.elementAt(i);
                if (!nfe.evaluate(data))
                    flag = false;
            }
            return flag;
        }
        // no filter list: every notification passes
        else
            return flag;
    }

    //******************************************************************
    private Vector getNtfxFilterExp(int filter, String templateIdentifier,
                                    String processDefinitionLabel,
                                    String processInstanceLabel,
                                    String userName) {
        Log.println(2, "NtfxFilterer.getNtfxFilterExp");
        Vector notificationFilterList = new Vector();
        NotificationFilterExpression ntfxFilterExp = null;

        // A filter value with no case below leaves the list empty, and evaluateFilter then passes
        // every notification.
        FilterEnum filterId = FilterEnum.from_int(filter);

        // cases are FilterEnum values
        switch (filterId.value()) {
            // Codes 0, 1, 2 and 21 all build the same single AllPINFE, and codes 3, 4 and 5 all
            // build the same single OwnerPINFE for the session user.
            case 0:
                notificationFilterList.addElement(new AllPINFE());
                break;

            case 1:
                notificationFilterList.addElement(new AllPINFE());
                break;

            case 2:
                notificationFilterList.addElement(new AllPINFE());
                break;

            case 3:
                notificationFilterList.addElement(new
                    OwnerPINFE(userName));

                break;

            case 4:
                notificationFilterList.addElement(new
                    OwnerPINFE(userName));

                break;

            case 5:
                notificationFilterList.addElement(new
                    OwnerPINFE(userName));

                break;

            case 6:

            // Codes 6 and 14 add AllWINFE and then one expression per argument that is not ""; a
            // null argument is not equal to "" and so still adds its expression. Example: template
            // "T" with both labels "" gives [AllWINFE, TINFE("T")].
            case 14:
                notificationFilterList.addElement(new AllWINFE());
                if (!"".equals(templateIdentifier))
                    notificationFilterList.addElement(new TINFE(
                            templateIdentifier));
                if (!"".equals(processDefinitionLabel))
                    notificationFilterList.addElement(new PDLNFE(
                            processDefinitionLabel));
                if (!"".equals(processInstanceLabel))
                    notificationFilterList.addElement(new PILNFE(
                            processInstanceLabel));

                break;

            case 7:

            case 10:

            case 11:

            case 12:
                // Codes 7, 10, 11 and 12 follow the same pattern, with OwnerWINFE for the user
                // name as the base expression.
                notificationFilterList.addElement(new OwnerWINFE(
                        userName));

                if (!"".equals(templateIdentifier))
                    notificationFilterList.addElement(new TINFE(
                            templateIdentifier));
                if (!"".equals(processDefinitionLabel))
                    notificationFilterList.addElement(new PDLNFE(
                            processDefinitionLabel));
                if (!"".equals(processInstanceLabel))
                    notificationFilterList.addElement(new PILNFE(
                            processInstanceLabel));
                break;

            // Codes 8, 9 and 17 each build one expression from the user name alone and ignore the
            // template and label arguments.
            case 8:
                notificationFilterList.addElement(new AllPDNFE(userName));
                break;

            case 9:
                notificationFilterList.addElement(new OwnerPDNFE(userName));
                break;

            case 17:
                notificationFilterList.addElement(new OwnerIPDNFE(userName));
                break;

            case 21:
                notificationFilterList.addElement(new AllPINFE());
                break;
        }
        // A new Vector is returned on every call; the local name shadows the field, which the
        // constructors assign from this result.
        return notificationFilterList;
    }

}
