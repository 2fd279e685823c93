package com.belnonex.iflow.model.workflow;

import com.belnonex.iflow.model.event.NtfxEvent;
import com.belnonex.iflow.model.event.NtfxListener;
import com.belnonex.iflow.model.event.WFObjectListListener;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;

/**
 * An interface to manage conveniently Lists of Plans,
 * Process Instances and Work Items, with optional support for getting their latest states, from iFlow server.
 *
 */
public interface WFObjectList extends NtfxListener
{
  // Constants representing list fields for Plan objects
  public static final int LISTFIELD_PLAN_ID         =0;
  /**
   * Plan list fields take 0 to 4, process instance fields 5 to 13 and work item fields 14 to 20,
   * so each id in that run belongs to exactly one object kind.
   */
  public static final int LISTFIELD_PLAN_STATE      =1;
  public static final int LISTFIELD_PLAN_NAME       =2;
  public static final int LISTFIELD_PLAN_IDENTIFIER =3;
  public static final int LISTFIELD_PLAN_OWNER      =4;

  //Constants representing list fields for ProcessInstance objects
  public static final int LISTFIELD_PROCESSINSTANCE_ID          =5;
  public static final int LISTFIELD_PROCESSINSTANCE_STATE       =6;
  public static final int LISTFIELD_PROCESSINSTANCE_INITIATOR   =7;
  public static final int LISTFIELD_PROCESSINSTANCE_PRIORITY    =8;
  public static final int LISTFIELD_PROCESSINSTANCE_CREATEDTIME =9;
  public static final int LISTFIELD_PROCESSINSTANCE_CLOSEDTIME  =10;
  public static final int LISTFIELD_PROCESSINSTANCE_NAME        =11;
  public static final int LISTFIELD_PROCESSINSTANCE_TITLE       =12;
  public static final int LISTFIELD_PROCESSINSTANCE_PARENTID    =13;

  //Constants representing list fields for WorkItem objects
  public static final int LISTFIELD_WORKITEM_ID                  =14;
  public static final int LISTFIELD_WORKITEM_ASSIGNEE            =15;
  public static final int LISTFIELD_WORKITEM_STATE               =16;
  public static final int LISTFIELD_WORKITEM_CREATEDTIME         =17;
  public static final int LISTFIELD_WORKITEM_PRIORITY            =18;
  public static final int LISTFIELD_WORKITEM_NAME                =19;
  public static final int LISTFIELD_WORKITEM_ACTIVITYINSTANCEID  =20;

  // Further list fields
  public static final int LISTFIELD_PROCESSINSTANCE_OWNER    = 31;
  /**
   * These two sit outside the 0 to 20 run. A work item field check written as 14 to 20 would
   * reject LISTFIELD_WORKITEM_DUEDATE (34), and a process instance check written as 5 to 13 would
   * reject LISTFIELD_PROCESSINSTANCE_OWNER (31).
   */
  public static final int LISTFIELD_WORKITEM_DUEDATE         = 34;

  //Constants representing operators for list related SQL stmnts
  public static final String SQLOP_EQUALTO                = "=";
  /**
   * Operators are SQL text for list statements. The sqlOperator parameters take
   * these exact strings.
   */
  public static final String SQLOP_GREATERTHAN            = ">";
  public static final String SQLOP_LESSTHAN               = "<";
  public static final String SQLOP_GREATERTHANOREQUALTO   = ">=";
  public static final String SQLOP_LESSTHANOREQUALTO      = "<=";
  public static final String SQLOP_NOTEQUALTO             = "!=";
  /**
   * LIKE and NOT LIKE expect an SQL pattern as the value. The two-word operator keeps its single
   * inner space.
   */
  public static final String SQLOP_LIKE                   = "LIKE";
  public static final String SQLOP_NOTLIKE                = "NOT LIKE";
  public static final String SQLOP_IN                     = "IN";

  //Constants representing sort order in SQL stmnts
  public static final boolean SORTORDER_ASCENDING =  true;
  /**
   * Sort order is a plain boolean, true for ascending and false for descending. For example,
   * addSortOrder(2, SORTORDER_ASCENDING) sorts by LISTFIELD_PLAN_NAME.
   */
  public static final boolean SORTORDER_DESCENDING =  false;

  /* Methods to get object properties, given Object Id */
  public Object getObject (long objectId);


  public Object[] getAllObjects();



  /**
   *
   * @param listType
   * @param listener
   */
  public void openListWithNotification ( int listType, WFObjectListListener listener) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   *
   * @param listType
   */
  public void openList   (int listType) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   *
   * @param listType
   * @param planIdentifier
   * @param planName
   * @param processInstanceName
   */
  public void openList   (int listType, String planIdentifier, String planName , String processInstanceName ) throws ModelInternalException, WFInternalException, WFServerException ;

  /**
   *
   * @param listType
   * @param planIdentifier
   * @param planName
   * @param processInstanceName
   * @param listener
   */
  public void openListWithNotification   (int listType, String planIdentifier, String planName , String processInstanceName, WFObjectListListener listener ) throws ModelInternalException, WFInternalException, WFServerException ;




  public void closeList () throws WFInternalException, WFServerException;

  /**
   *
   * @param listener
   */
  public void close(WFObjectListListener listener) throws WFInternalException, WFServerException ;


  /**
   *
   * @param listener
   */
  public void closeListWithNotification(WFObjectListListener listener) throws WFInternalException, WFServerException ;

  /**
   *
   * @param listener
   */
  public void addWFObjectListListener   ( WFObjectListListener listener );

  /**
   *
   * @param listener
   */
  public void removeWFObjectListListener   ( WFObjectListListener listener );



  /**
   *
   * @param evt
   */
  public void receivedNtfx(NtfxEvent evt);

  // -------------- Methods related to batched list retrieval ---------------

  /**
   *
   * @param listType
   */
  public void openBatchedList(int listType) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   *
   * @param listType
   * @param listener
   */
  public void openBatchedListWithNotification(int listType, WFObjectListListener listener)
          throws ModelInternalException, WFInternalException, WFServerException;

  /**
   *
   * @param referenceId
   * @param itemCount
   */
  public Object[] getNextBatch(long referenceId, int itemCount) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   * Takes the same reference id and item count as getNextBatch(long, int).
   */
  public Object[] getPreviousBatch(long referenceId, int itemCount) throws ModelInternalException, WFInternalException, WFServerException;

  /**
   *
   * @param fieldId
   * @param sqlOperator
   * @param value
   */
  public void addFilter   (int fieldId, String sqlOperator , String value ) throws ModelInternalException ;

  /**
   *
   * @param udaName
   * @param udaType
   * @param sqlOperator
   * @param value
   */
  public void addFilter   (String udaName, String udaType, String sqlOperator , String value ) throws ModelInternalException ;

  /**
   * This specifies the sort order for the batched list.
   * Specifying this is optional. For example:
   * someWFObjectList.addSortOrder(2,SORTORDER_ASCENDING);
   *
   * @param listField
   * @param sortOrder
   */
  public void addSortOrder  (int listField, boolean sortOrder) throws ModelInternalException;

  /**
   * An alternative method that specifies the sort column by user defined attribute name and type.
   * 
   * @param udaName
   * @param udaType
   * @param sortOrder
   */
  public void addSortOrder  (String udaName, String udaType, boolean sortOrder) throws ModelInternalException;

  /**
   * 
   * @param itemCount
   * @throws ModelInternalException
   * @throws WFInternalException
   * @throws WFServerException
   */
  public Object[] getNextBatch(int itemCount) throws ModelInternalException, WFInternalException , WFServerException ;

}
