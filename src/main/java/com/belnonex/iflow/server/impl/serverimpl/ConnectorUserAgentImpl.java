/*
 * Connector-side user agent that turns rows of work item query values into work item Create
 * notifications, hands out the notification agent held in svcs.nm, and fetches a process instance
 * element by id. pushWINotification builds one WINotificationData per row and serializes it with
 * WINotificationData.convertToByteArray into a NotificationInfo. It then pushes that
 * NotificationInfo to svcs.nm, the same object getNotificationAgent returns.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.dbadapter.dataobjects.ValueElement;
import com.belnonex.iflow.server.dataobjects.IteratorElement;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.dataobjects.NotificationTypeEnum;
import com.belnonex.iflow.server.dataobjects.TWFElementTypeEnum;
import com.belnonex.iflow.server.impl.common.ServerEnvServices;
import com.belnonex.iflow.server.impl.notificationimpl.NotificationInfo;
import com.belnonex.iflow.server.impl.notificationimpl.WINotificationData;
import com.belnonex.iflow.server.intf.ConnectorUserAgent;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.TWFProcessInstance;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * <p>Title: ConnectorUserAgentImpl</p>
 */

public class ConnectorUserAgentImpl
    extends UserAgentImpl implements ConnectorUserAgent
{

  private String remoteUserName;

  /**
   *
   */
  public ConnectorUserAgentImpl()
  {
  }


  /**
   *
   * @param name String
   * @param password String
   * @param svcs ServerEnvServices
   * @param clientId long
   */
  public ConnectorUserAgentImpl(String
                                name,
                                String
                                password,
                                ServerEnvServices
                                svcs,
                                long
                                clientId)
  {
    super(name, password, svcs, clientId);
    // Replaces the log set up by the superclass constructor, so dLog becomes a DebugLog created
    // with this class's name.
    dLog = new DebugLog("ConnectorUserAgentImpl");
  }

  /**
   * getRemoteUserName
   *
   * @return String
   * @throws RemoteException
   * @throws ServerOperationFailed
   */
  public String getRemoteUserName() throws RemoteException, ServerOperationFailed
  {
    String remoteUser = "test";

    return remoteUser;
  }

  /**
   * getNotificationAgent
   *
   * @return NotificationAgent
   * @throws RemoteException
   * @throws ServerOperationFailed
   */
  public NotificationAgent getNotificationAgent() throws RemoteException,
      ServerOperationFailed {
    if(DebugLog.TRACE_INF==true)dLog.prn("getNotificationAgent()");

    return svcs.nm;
  }

  /**
   * pushWINotification
   *
   * @param element IteratorElement[]
   * @throws RemoteException
   * @throws ServerOperationFailed
   * @return long
   */
  public long pushWINotification(IteratorElement[] element) throws
      RemoteException, ServerOperationFailed
  {
    if(DebugLog.TRACE_INF==true)dLog.prn("pushWINotificaiton(IteratorElement)");

    // Stays -1 when element is null or empty; otherwise it ends as the work item id of the last
    // row, so rows with ids 5, 6 and 7 return 7.
    long workItemId = -1;

    if(element !=null)
    {

      for(int i=0; i<element.length; i++) {

        // Each row must hold at least 12 values in fixed positions, and a shorter row throws
        // ArrayIndexOutOfBoundsException. The positions are: 0 work item id, 1 activity instance
        // id, 2 responsible, 3 state, 4 activity label, 5 timestamp, 6 priority, 7 process
        // instance id, 8 process instance label, 9 title, 10 process definition label, 11 template
        // identifier.
        ValueElement ve[] = element[i].values;
        NotificationInfo ni = null;
        WINotificationData nd = null;
        ni = new NotificationInfo();
        nd = new WINotificationData();
        nd.eventType = NotificationTypeEnum.Create.value();
        nd.eventClass = NotificationClassEnum.WorkItem.value();
        // new Long(String) parses decimal text; a null or non-numeric value throws
        // NumberFormatException, which ends the loop after earlier rows have already been pushed.
        nd.activityInstanceId = new Long(ve[1].value).longValue();
        nd.processInstanceId = new Long(ve[7].value).longValue();
        nd.workItemId = new Long(ve[0].value).longValue();
        nd.activityLabel = ve[4].value;
        nd.processInstanceLabel = ve[8].value; // Process Instance Label
        nd.processInstanceTitle = ve[9].value; // process instance title
        nd.timeStamp = new Long(ve[5].value).longValue();
        nd.responsible = ve[2].value;
        nd.priority = new Long(ve[6].value).longValue();
        // A null template identifier becomes "" so that TINFE.evaluate can call equals on it.
        if (ve[11].value == null) {
          nd.templateIdentifier = "";
        }
        else {
          nd.templateIdentifier = ve[11].value;
        }
        nd.processDefinitionLabel = ve[10].value;
        nd.workItemState = new Long(ve[3].value).longValue();
        ni.data = nd;
        // The empty array stays in place if serialization fails below; the failure is only logged,
        // and the notification is pushed anyway.
        ni.serializedData = new byte[0]; // Dummy

        try {
          ni.serializedData = WINotificationData.convertToByteArray(nd);
        } catch (IOException ie) {
          dLog.prn(0, "Failed to convert notificationData to byte Array");
        }

        // Pushed once per row, inside the loop, so a batch of n rows yields n notifications.
        svcs.nm.push(ni);

        if(i == (element.length-1))
          workItemId = new Long(ve[0].value).longValue();

      } // for

      return workItemId;
    }
    else
      return workItemId;
  }

  /**
   * getProcInstForSMS
   *
   * @param procInstId long
   * @throws RemoteException
   * @throws ServerOperationFailed
   * @return TWFProcessInstance
   */

  public TWFProcessInstance getProcInstForSMS(long procInstId) throws RemoteException,
      ServerOperationFailed  {
    if(DebugLog.TRACE_INF==true)dLog.prn("getProcInstForSMS("+procInstId+")");

    // The lookup passes the process instance element type, the given id and this agent as the last
    // argument; the result is cast to TWFProcessInstance.
    TWFProcessInstance procInst =
        (TWFProcessInstance)svcs.lc.getTWFElement(TWFElementTypeEnum.
                                                  ProcessInstanceElement,
                                                  procInstId, this);

    return procInst;
  }


}
