/*
 * Gives access to the name and path of one form, in one of two modes. A detached form keeps both
 * values in its own fields. Once a plan and node id are set, both are read from and written to the
 * XML file list inside that node's definition in the plan. Writes in that mode need the plan to be
 * in edit mode. The public accessors log any failure and swallow it, so a failed set changes
 * nothing and a failed getPath returns null.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.FormRef;

/**
 * FormRef基本实现类
 */
public class FormRefImpl implements FormRef
{
    /**
     * Builds a detached form: name and path live only in the fields until setContainer attaches it
     * to a plan.
     */
    public FormRefImpl(String name, String path)
    {
        _formName = name;
        _formPath = path;
    }
    
    /**
     * Builds a contained form; _formPath stays null because the path is always read from the
     * node's file list.
     */
    FormRefImpl(PlanImpl plan, long nodeId, String formName)
    {
        _plan = plan;
        _nodeId = nodeId;
        _formName = formName;
    }
    
    /**
     * 获取表单所在节点的定义信息
     * @return
     * @throws ModelException
     */
    private ActivityDefinitionStruct getNodeStruct() throws ModelException
    {
    	Log.println(2, "FormRefImpl.getNodeStruct");
    	ActivityDefinitionStruct ads = null;
    	// Scans the plan's activity definitions in order and keeps the first whose id equals
    	// _nodeId.
    	ProcessDefinitionStruct pds = _plan.getMyStruct();
    	int lenth = pds.activityDefinitions.length;
        for (int i = 0; i < lenth; i++)
        {
            if (pds.activityDefinitions[i].activityDefinitionId == _nodeId)
            {
                ads = pds.activityDefinitions[i];
                break;
            }
        }
        // No matching node, including when _nodeId is still -1, ends the lookup with an exception
        // that carries the node id.
        if (ads == null)
        {
            ModelInternalException mie = new ModelInternalException(18305);
            mie.setParam(0, _nodeId);
            throw mie;
        }
        return ads;
    }
    
    /**
     * 获取表单信息
     * @return
     * @throws ModelException
     */
    private FileListElement getMyStruct() throws ModelException
    {
    	Log.println(2, "FormRefImpl.getMyStruct");
    	try
    	{
    		// The node stores its form list as UTF-8 encoded XML bytes, which are decoded and
    		// parsed on every call.
    		String str = new String(getNodeStruct().formPath, "UTF-8");
	        FileListPD fileList = (FileListPD)FileListPD.convertFromXML(str);
	        // The entry is found by the current _formName, so the name must be kept in step with
	        // the stored list.
	        FileListElement mystruct = fileList.getFileListElement(_formName);
	        if (mystruct == null)
	        {
	            ModelInternalException sof = new ModelInternalException(18308, _formName);
	            Log.println(0, "FormRefImpl.getMyStruct: " + sof);
	            throw sof;
	        }
	        return mystruct;
    	}
    	catch (Exception e)
    	{
    		// The ModelInternalException for a missing entry comes back here and is rethrown
    		// unchanged by wrapAndThrow.
    		wrapAndThrow(e);
    		// Java cannot see that wrapAndThrow always throws, so a return is needed; this line is
    		// never reached.
    		return null;
    	}
    }
    
    /**
     * 更新表单信息
     * @param mystruct
     * @throws ModelException
     */
    private void setMyStruct(FileListElement mystruct) throws ModelException
    {
    	Log.println(2, "FormRefImpl.setMyStruct");
    	try
    	{
	        // Reparses the XML, applies the change and serializes it back. The new bytes go into
	        // the node struct returned by getNodeStruct, so the change lands in the plan's own
	        // definition.
	        ActivityDefinitionStruct nodeStruct = getNodeStruct();
	        String str = new String(nodeStruct.formPath, "UTF-8");
	        FileListPD fileList = (FileListPD)FileListPD.convertFromXML(str);
	        fileList.modifyFileListElement(mystruct);
	        str = FileListPD.convertToXML(fileList);
	        nodeStruct.formPath = str.getBytes("UTF-8");
    	}
    	catch (Exception e)
    	{
    		wrapAndThrow(e);
    	}
    }
	
	/**
     * 异常包装器,用于将异常转换为ModelInternalException。
     * 如果异常已经是ModelInternalException则直接抛出，
     * ModelException和IflowException被包装为ModelInternalException，
     * 其他异常被包装为未知错误的ModelInternalException。
     * @param e - 将要被包装的异常e
     * @throws ModelInternalException - 被包装的ModelInternalException异常
     */
    private static void wrapAndThrow(Exception e) throws ModelInternalException
    {
    	Log.println(2, "FormRefImpl.wrapAndThrow");
    	ModelInternalException newEx = null;

        if (e instanceof ModelInternalException)
        {
            newEx = (ModelInternalException) e;
        }
        else if (e instanceof ModelException)
       {
            newEx = new ModelInternalException(e);
       }
        else if(e instanceof IflowException)
        {
            newEx = new ModelInternalException(e);
        }
        else
        {
            newEx = new ModelInternalException(e, 18350, "");
        }

        throw newEx;
    }

    /**
     * 吞掉异常，防止throw 到method contract之外
     * @param e - 异常
     */
    private void swallowException(Exception e)
    {
        // Only logs; callers carry on as if the call had returned normally.
        Log.println(0, "FormRefImpl.swallowException: " + _nodeId
        		+ ",formName=" + _formName + "): " + e);
    }
	
    private boolean contained()
    {
    	Log.println(2, "FormRefImpl.contained");
    	// Only the plan decides the mode; _nodeId is not checked.
    	if (_plan == null)
		{
			return false;
		}
    	return true;
    }
    
    /**
     * Attaching switches the name and path accessors to read through the plan; a path set while
     * detached is no longer consulted.
     */
    void setContainer(PlanImpl plan, long nodeId)
    {
    	Log.println(2, "FormRefImpl.setContainer");
    	_plan = plan;
        _nodeId = nodeId;
    }

    public String getName()
    {
    	Log.println(2, "FormRefImpl.getName");
    	return _formName;
    }

    public void setName(String name)
    {
    	Log.println(2, "FormRefImpl.setName");
    	try
		{
			if (!contained())
			{
				_formName = name;
			}
			else
			{
				// Outside edit mode the exception is swallowed below, so the name stays as it was.
				if (!_plan.isInEditMode())
				{
					ModelInternalException sof = new ModelInternalException(20016);
					Log.println(0, "FormRefImpl.setName: " + sof);
					throw sof;
				}
				// Reads the entry under the old name, renames it and writes the list back.
				FileListElement mystruct = getMyStruct();
		        mystruct.name = name;
		        setMyStruct(mystruct);
		        // _formName changes only after the write-back succeeds; a failure leaves it
		        // matching the stored list.
		        _formName = name;
			}
	    } 
		catch (Exception e)
		{
	        swallowException(e);
	    }
    }

    public String getPath()
    {
    	Log.println(2, "FormRefImpl.getPath");
		try
		{
			if (!contained())
			{
				return _formPath;
			}
			else
			{
				// Any lookup failure is swallowed and ends in the null return below.
				return getMyStruct().path;
			}
		} 
		catch (Exception e)
		{
			swallowException(e);
	    }
		return null;
    }
    
    public void setPath(String path)
    {
    	Log.println(2, "FormRefImpl.setPath");
		try
		{
			if (!contained())
			{
				_formPath = path;
			}
			else
			{
				// Same edit-mode rule as setName; _formPath is not touched in this mode.
				if (!_plan.isInEditMode())
				{
					ModelInternalException sof = new ModelInternalException(20016);
					Log.println(0, "FormRefImpl.setPath: " + sof);
					throw sof;
				}
				FileListElement mystruct = getMyStruct();
		        mystruct.path = path;
		        setMyStruct(mystruct);
			}
		}
		catch (Exception e)
		{
			swallowException(e);
		}
    }
    
    private PlanImpl _plan = null;
    private long _nodeId = -1;
    private String _formName = null;
    private String _formPath = null;
}
