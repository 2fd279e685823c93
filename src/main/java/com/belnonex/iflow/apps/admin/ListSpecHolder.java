package com.belnonex.iflow.apps.admin;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.WFAdminSession;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFObjectList;

import java.util.Vector;

/**
 ** Description: This class provides the extraction of process instances,
 ** process definitions and work items within a defined set or scope.
 **/

public class ListSpecHolder
{

    private WFAdminSession m_wfas;
    private WFObjectList m_wfList;


	/**
	 ** Method: ListSpecHolder()
	 ** Description: Constructor
	 ** @param   p_wfas      The WFAdminSession to CSA
	 **/

    public ListSpecHolder(WFAdminSession p_wfas)
    {
        m_wfas = p_wfas;
        // Created once per holder and reused by all queries.
        m_wfList = WFObjectFactory.getWFObjectList(m_wfas);
    }


	/**
	 ** Method: getAllProcessDefinitions()
	 ** Description: Retrieves all process definitions from CSA
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/

    public Object[] getAllProcessDefinitions() throws ModelException
    {
        return getObjects(8, 18814);
    }


	/**
	 ** Method: getFilteredProcesses()
	 ** Description: Retrieves all filtered processes from CSA
	 **
	 ** @param   filterField       Filter field
	 ** @param   sqlOp             SQL Operator
	 ** @param   value             Filter value
	 ** @param   active            Active
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/
	
    public Object[] getFilteredProcesses(Vector filterField, Vector sqlOp, Vector value, boolean active) throws ModelException
    {
        // Closed before filters are added so that they go onto the list reopened by getObjects
        // below; filters must precede openBatchedList.
        m_wfList.closeList();
        if (filterField != null)
        {
            for(int i=0; i<filterField.size();i++)
            {
                    // The three vectors are read in parallel and must each have at least
                    // filterField.size() elements. Elements of filterField must be Integer. Each
                    // value is wrapped in single quotes, e.g. abc becomes 'abc'. A null
                    // filterField adds no filters.
                    m_wfList.addFilter(((Integer)filterField.elementAt(i)).intValue(), (String)sqlOp.elementAt(i), "'" + String.valueOf(value.elementAt(i)).replace("'", "''") + "'");
            }
        }
        if (active)
            return getObjects(1, 18808);
        else
        {
            // Only the non-active query gets this extra filter.
            m_wfList.addFilter(6, "!=", "'7'");
            return getObjects(0, 18808);
        }
    }


	/**
	 ** Method: getAllActiveProcesses()
	 ** Description: Retrieves all active process from CSA
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/

    public Object[] getAllActiveProcesses() throws ModelException
    {
        return getObjects(1, 18808);
    }
    

	/** 
	 ** Method: getAllProcessInstances()
	 ** Description: Retrieves all process instances from CSA
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/

    public Object[] getAllProcessInstances() throws ModelException
    {
        return getObjects(0, 18808);
    }


	/**
	 ** Method: getAllWorkItems()
	 ** Description: Retrieves all work items from CSA
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/
    
    public Object[] getAllWorkItems() throws ModelException
    {
        return getObjects(6, 18813);
    }


    public Object[] getAllArchivedPlans() throws ModelException
    {
        return getObjects(15, 18814);
    }

    public Object[] getAllArchivedProcesses() throws ModelException
    {
        return getObjects(16, 18808);
    }

	/**
	 ** Method: getObjects()
	 ** Description: Extracts a set of defined objects from CSA
	 **
	 ** @param   nFilter         ID filter
	 ** @param   nErrorCode       Error code
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/

    private Object[] getObjects(int nFilter, int nErrorCode) throws ModelException
    {
        Object[] objaWIList = null;
        try
        {
            // An open failure is logged and rethrown; a failure fetching the first batch
            // propagates without logging.
            m_wfList.openBatchedList(nFilter);
        }
        catch (ModelException mie)
        {
            Log.println(0, "ListSpecHolder: openBatchedList() " + mie);
            throw mie;
        }
        // First page: at most 25 objects starting from ID 0.
        objaWIList = m_wfList.getNextBatch(0L, 25);
        return (objaWIList);
    }


	/**
	 ** Method: getNextBatch()
	 ** Description: Retrieves the next batch of objects from CSA
	 **
	 ** @param   startId         Start ID
	 ** @param   nFilter         ID filter
	 ** @param   nErrorCode       Error code
	 ** @return   Object[]
	 ** @throws   ModelException
	 **/

    public Object[] getNextBatch(long startId, int nFilter, int nErrorCode) throws ModelException
    {
        // Pages the list last opened by getObjects, in batches of 25 to match the first page.
        Object[] objaWIList = m_wfList.getNextBatch(startId, 25);
        return (objaWIList);
    }


  /**
   ** Method: getPreviousBatch()
   ** Description: Retrieves the previous batch of objects from CSA
   ** @param   endId           End ID
   ** @param   nFilter         ID filter
   ** @param   nErrorCode       Error code
   ** @return   Object[]
   ** @throws ModelException
   **/

    public Object[] getPreviousBatch(long endId, int nFilter, int nErrorCode) throws ModelException
    {
        Object[] objaWIList = m_wfList.getPreviousBatch(endId, 25);
        return (objaWIList);
    }


	/**
	 ** Method: deleteTemplate()
	 ** Description: Deletes an indicated template from CSA
	 **
	 ** @param   procDefId       Process definition ID
	 ** @return   boolean
	 ** @throws   Exception
	 **/

    public boolean deleteTemplate(long procDefId) throws Exception
    {
        try
        {
            // Returns true on success and throws otherwise; it never returns false. The same holds
            // for the other delete and obsolete methods.
            m_wfas.deletePlan(procDefId);
            return true;
        }
        catch (ModelException mie)
        {
            Log.println(0, "ListSpecHolder: deletePlan() " + mie);
            throw mie;
        }
    }
    
    public boolean obsoleteTemplate(long procDefId) throws Exception
    {
        try
        {
            m_wfas.obsoletePlan(procDefId);
            return true;
        }
        catch (ModelException mie)
        {
            Log.println(0, "ListSpecHolder: obsoletePlan() " + mie);
            throw mie;
        }
    }


	/**
	 ** Method: deleteProcessInstance()
	 ** Description: Deletes an indicated process instance from CSA
	 **
	 ** @param   procInstId      Process instance ID
	 ** @return   boolean
	 ** @throws   Exception
	 **/

    public boolean deleteProcessInstance(long procInstId) throws Exception
    {
        try
        {
            m_wfas.deleteProcessInstance(procInstId);
            return true;
        }
        catch (ModelException mie)
        {
            Log.println(0, "ListSpecHolder: deleteProcessInstance() " + mie);
            throw mie;
        }
    }


	/**
	 ** Method: deleteUserAgent()
	 ** Description: Deletes an indicated user agent from CSA
	 **
	 ** @param   clientId        Client ID
	 ** @return   boolean
	 ** @throws   Exception
	 **/

    public boolean deleteUserAgent(long clientId) throws Exception
    {
        try
        {
            // Removing a user agent is done by logging that client out.
            m_wfas.logoutUser(clientId);
            return true;
        }
        catch (ModelException mie)
        {
            Log.println(0, "ListSpecHolder: deleteUserAgent() " + mie);
            throw mie;
        }
    }

}
