/*
 * Starts a workflow process from a published plan whose name matches a configured template, then
 * fills in its user-defined data attributes (UDAs). execute copies the connection and template
 * settings out of the request map into instance fields. It logs in and pages through plans until
 * processPlan finds a match, which calls startProcess and then processUdas. Every step appends a
 * line to sWriter, and that transcript becomes the response description. Because these per-call
 * values live in instance fields, calls to execute on one instance must not overlap.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.clientlisteners.ListenerException;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;
import com.belnonex.iflow.model.workflow.WFSession;

import java.io.StringWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class StartProcessWithUDA {

    public static final String NEWLINE = "\n";
    String server;
    String user;
    String password;
    String templateName;
    String dataUdaName;
    /**
     * Reset to null at the start of each execute and filled only from the map entry keyed
     * "request".
     */
    String requestXML;
    /**
     * Holds FixedUdaBean items; processUdas casts each element to that type.
     */
    Collection fixedUdas;
    long planID;
    private static Logger logger;
    /**
     * Replaced with a new writer on each execute; it collects the progress and error lines that
     * become the response description.
     */
    StringWriter sWriter;

    public StartProcessWithUDA() {
    }

    /**
     * Logs in to the server named by the server field, not by a parameter. A failure is written to
     * the transcript and rethrown as a ListenerException with the text "errorCode : message".
     */
    WFSession doLogin(String user, String password, Properties serverProperties)
        throws ListenerException {
        if(logger.isDebugEnabled())
            logger.debug("doLogin(String, String)");
        WFSession wfs = null;
        ProcessInstance pi = null;
        try {
            wfs = WFObjectFactory.getWFSession();
            wfs.initForApplication(null, serverProperties);
            wfs.logIn(server, user, password);
            sWriter.write((new StringBuffer()).append("Login Successful.").append("\n").toString());
        }
        catch(Exception e) {
            ModelException me = (ModelException)e;
            String error = (new StringBuffer()).append(me.getErrorCode()).append(" : ").append(me.getMessage()).toString();
            sWriter.write((new StringBuffer()).append(error).append("\n").toString());
            throw new ListenerException(error);
        }
        return wfs;
    }

    /**
     * Logout errors are recorded and rethrown in the same "errorCode : message" form.
     */
    void doLogout(WFSession wfs)
        throws ListenerException {
        if(logger.isDebugEnabled())
            logger.debug("doLogout(WFSession)");
        try {
            wfs.logOut();
            sWriter.write((new StringBuffer()).append("Logout successful.").append("\n").toString());
        }
        catch(ModelException me) {
            String error = (new StringBuffer()).append(me.getErrorCode()).append(" : ").append(me.getMessage()).toString();
            sWriter.write((new StringBuffer()).append(error).append("\n").toString());
            throw new ListenerException(error);
        }
    }

    /**
     * Opens the new instance for editing and sets the request XML under the data UDA name, but
     * only when both are non-null. It then sets all fixed UDAs in one call and commits the edit.
     */
    void processUdas(long procId, WFSession wfs)
        throws ListenerException {
        if(logger.isDebugEnabled())
            logger.debug("processUdas(processId, WFSession)");
        ProcessInstance pi = null;
        try {
            pi = WFObjectFactory.getProcessInstance(procId, wfs);
            pi.startEdit();
            if(dataUdaName != null && requestXML != null) {
                Properties udavalues = new Properties();
                udavalues.put(dataUdaName, requestXML);
                pi.setDataItemValues(udavalues);
            }
            Iterator fixedUdaIter = fixedUdas.iterator();
            Properties props = new Properties();
            while(fixedUdaIter.hasNext()) {
                FixedUdaBean fUda = (FixedUdaBean)fixedUdaIter.next();
                String udaName = fUda.getName();
                String udaValue = fUda.getValue();
                // Properties, like Hashtable, rejects null keys and values, so every fixed UDA
                // needs a non-null name and value.
                props.put(udaName, udaValue);
            }
            pi.setDataItemValues(props);
            pi.commitEdit();
            sWriter.write((new StringBuffer()).append("UDAs processed.").append("\n").toString());
        }
        catch(Exception e) {
            ModelException me = (ModelException)e;
            String error = (new StringBuffer()).append(me.getErrorCode()).append(" : ").append(me.getMessage()).toString();
            sWriter.write((new StringBuffer()).append(error).append("\n").toString());
            throw new ListenerException(error);
        }
    }

    /**
     * Creates an instance from the plan id, starts it and returns the new instance's id.
     */
    long startProcess(long planId, WFSession wfs)
        throws ListenerException {
        if(logger.isDebugEnabled())
            logger.debug("startProcess(processId, WFSession)");
        ProcessInstance pi = null;
        try {
            pi = WFObjectFactory.createProcessInstance(planId, wfs);
            pi.start();
            sWriter.write((new StringBuffer()).append("Process Started.").append("\n").toString());
        }
        catch(Exception e) {
            ModelException me = (ModelException)e;
            String error = (new StringBuffer()).append(me.getErrorCode()).append(" : ").append(me.getMessage()).toString();
            sWriter.write((new StringBuffer()).append(error).append("\n").toString());
            throw new ListenerException(error);
        }
        return pi.getId();
    }

    /**
     * Drives a whole request: reads settings, logs in, finds the plan by name, starts it and
     * always tries to log out. It returns the response only on success; any failure ends in a
     * ListenerException.
     */
    public ResponseHolder execute(HashMap requestInfo)
        throws ListenerException {
        if(logger.isDebugEnabled())
            logger.debug("execute(requestInfo)");
        ResponseHolder response = new ResponseHolder();
        WFSession wfs = null;
        Properties serverProperties = null;
        sWriter = new StringWriter();
        requestXML = null;
        Set keys = requestInfo.keySet();
        Iterator iter = keys.iterator();
        try {
            while(iter.hasNext()) {
                String reqId = (String)iter.next();
                // The "request" key holds the XML payload; every other key must map to a
                // ClientListenerHelper.
                if(reqId.equals("request")) {
                    requestXML = (String)requestInfo.get(reqId);
                    continue;
                }
                ClientListenerHelper listenerHelper = (ClientListenerHelper)requestInfo.get(reqId);
                serverProperties = listenerHelper.getServerProperties();
                Enumeration keyEnum = serverProperties.keys();
                while(keyEnum.hasMoreElements()) {
                    String key = (String)keyEnum.nextElement();
                    serverProperties.getProperty(key);
                }

                // If the map holds several helpers, each one overwrites these fields, so the last
                // one iterated wins, and HashMap iteration order is unspecified.
                server = listenerHelper.getFlowServerName();
                user = listenerHelper.getFlowServerUserID();
                password = listenerHelper.getFlowServerPassword();
                templateName = listenerHelper.getTemplateName();
                dataUdaName = listenerHelper.getDataUdaName();
                fixedUdas = listenerHelper.getFixedUdas();
            }

            if(logger.isDebugEnabled())
                logger.debug((new StringBuffer()).append("execute(requestInfo)").append(user).append(" pw ").append("****").append(" prop ").append(serverProperties).toString());
            wfs = doLogin(user, password, serverProperties);
            if(wfs != null) {
                WFObjectList wfol = WFObjectFactory.getWFObjectList(wfs);
                wfol.addFilter(1, "=", "'1'");
                wfol.openBatchedList(8);
                Object planList[] = new Object[0];
                boolean bTemplFound = false;
                // Fetches batches of up to ten plans and stops at the first batch containing a
                // match, or when a batch comes back null or empty.
                while(!bTemplFound && (planList = wfol.getNextBatch(10)) != null && planList.length > 0)
                    bTemplFound = processPlan(planList, wfs, response);
                if(!bTemplFound)
                    throw new ListenerException((new StringBuffer()).append("Plan with the given name '").append(templateName).append("' is not found or not published").toString());
                wfol.closeList();
            }
        }
        catch(Exception e) {
            // ModelException gives "errorCode : message"; any other exception gives its own
            // message, which may be null.
            String error = "";
            if(e instanceof ModelException) {
                ModelException me = (ModelException)e;
                error = (new StringBuffer()).append(me.getErrorCode()).append(" : ").append(me.getMessage()).toString();
            } else
            {
                error = e.getMessage();
            }
            logException(error, e);
            sWriter.write((new StringBuffer()).append(error).append("\n").toString());
            logger.debug(sWriter.getBuffer().toString());
            throw new ListenerException(error);
        }
        finally {
            // Logout runs whenever login succeeded, whether or not the process started. A logout
            // failure is logged and marks the response as "error".
            try {
                if(wfs != null)
                    doLogout(wfs);
            }
            catch(ListenerException e) {
                logger.error("finally:doLogout", e);
                response.setStatus("error");
                response.setDescription(sWriter.getBuffer().toString());
            }
            // Runs on every path, so a returned response always describes the full transcript,
            // including the logout line.
            response.setDescription(sWriter.getBuffer().toString());
        }
        return response;
    }

    /**
     * Compares templateName with each plan name, ignoring case. The first match is started, has
     * its UDAs set and fills the response with status "ok" and the new process id as a string. For
     * example, templateName "Order" matches a plan named "ORDER", and a new instance with id 42
     * gives value "42". Returns false when nothing in the batch matches.
     */
    public boolean processPlan(Object planList[], WFSession wfs, ResponseHolder response)
        throws ListenerException {
        for(int i = 0; i < planList.length; i++) {
            if(templateName.equalsIgnoreCase(((Plan)planList[i]).getName())) {
                long planId = ((Plan)planList[i]).getId();
                long procId = startProcess(planId, wfs);
                processUdas(procId, wfs);
                response.setStatus("ok");
                response.setValue(Long.toString(procId));
                response.setType("java.lang.String");
                return true;
            }
        }

        return false;
    }

    void logException(String msg,
            Exception e) {
        logger.error(msg, e);
    }

    static  {
        // Runs once when the class loads, so logger is set before any method here can log.
        PropertyConfigurator.configure((new StringBuffer()).append(System.getProperty("CONFIGDIRECTORY")).append("/log4j.properties").toString());
        logger = Logger.getLogger(StartProcessWithUDA.class.getName());
    }
}
