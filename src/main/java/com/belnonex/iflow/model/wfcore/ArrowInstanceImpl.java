package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.util.WFServerException;
import com.belnonex.iflow.model.workflow.Arrow;
import com.belnonex.iflow.model.workflow.ArrowInstance;
import com.belnonex.iflow.model.workflow.Node;
import com.belnonex.iflow.model.workflow.NodeInstance;
import com.belnonex.iflow.model.workflow.Plan;
import com.belnonex.iflow.model.workflow.ProcessInstance;

import java.awt.Point;

/**
 * An arrow instance holds only its instance id and owning process instance. Instance data is
 * looked up again on every call, and most getters and setters go through an ArrowImpl built from
 * the arrow definition id.
 */
public class  ArrowInstanceImpl implements ArrowInstance
{
   private  long _aiId;
   private  ProcessInstance _pi;
  
   ArrowInstanceImpl(ProcessInstance pi, long aiId) throws ModelException
   {
     Log.println(2,"ArrowInstanceImpl.<constructor>");
      _pi = pi;
      _aiId = aiId;
   }

   /**
    * Returns null when no arrow in the process instance has this id. Any lookup failure is wrapped
    * and thrown, so the final return is reached only for "not found".
    */
   private ArrowInstanceStruct getMyStruct() throws ModelInternalException
   {
      Log.println(2,"ArrowInstanceImpl.getMyStruct");
      try
       {
          // A linear scan of the instance's arrows array. The cast requires _pi to be a
          // ProcessInstanceImpl.
          ProcessInstanceStruct pis = ((ProcessInstanceImpl)_pi).getStruct();
          int last = pis.arrows.length;
          for (int i = 0; i < last; i++)
            {
               if (pis.arrows[i].arrowInstanceId == _aiId)
                 {
                    return pis.arrows[i];
                 }
            }
       }
      catch (Exception e)
       {
          wrapAndThrow(e);
       }
      return null;
   }


   /**
   * exception throwing version of above. for internal use by methods
   * that we KNOW should work.
   */
   private ArrowInstanceStruct getMyStructE() throws ModelException
   {
      Log.println(2,"ArrowInstanceImpl.getMyStructE");
      ProcessInstanceStruct pis = ((ProcessInstanceImpl)_pi).getStruct();
      int last = pis.arrows.length;
      for (int i = 0; i < last; i++)
      {
         if (pis.arrows[i].arrowInstanceId == _aiId)
         {
            return pis.arrows[i];
         }
      }
      ModelInternalException sof = new ModelInternalException(10016);
      Log.println(0, new StringBuffer().append("ArrowInstanceImpl.getMyStructE: ").append(sof).toString());
      throw sof;
   }

   /**
    * Finds the definition struct whose id matches this instance's arrowDefinitionId and returns
    * the result of cloneStruct. Every failure, including the 10207 "not found" thrown inside the
    * try, leaves as a new ModelInternalException wrapping the cause.
    */
   private ArrowDefinitionStruct getDefinitionStructE() throws ModelException
   {
      Log.println(2,"ArrowInstanceImpl.getDefinitionStructE");
      try {
         long arrowDefId = getMyStructE().arrowDefinitionId;
         ProcessDefinitionProxy pdProxy = ((ProcessInstanceImpl)_pi).getProxy().getProcessDefinition(null);
         ProcessDefinitionStruct pds = pdProxy.getAllDetails(null);
         int len = pds.arrowDefinitions.length;
         for (int i=0; i<len; i++) {
            if (pds.arrowDefinitions[i].arrowDefinitionId == arrowDefId) {
               return pds.arrowDefinitions[i].cloneStruct();
            }
         }
         ModelInternalException sof = new ModelInternalException(10207);
         Log.println(0, new StringBuffer().append("ArrowInstanceImpl.getDefinitionStructE: ").append(sof).toString());
         throw sof;
      } catch (Exception e) {
         ModelInternalException sof = new ModelInternalException(e);
         Log.println(0, new StringBuffer().append("ArrowInstanceImpl.getDefinitionStructE: ").append(sof).toString());
         throw sof;
      }
   }

   /**
    * Builds a new ArrowImpl on each call. The plan returned by _pi must be a PlanImpl.
    */
   private ArrowImpl getMyDefinition() throws ModelException
   {
      Log.println(2,"ArrowInstanceImpl.getMyDefinition");
      ArrowInstanceStruct ais = getMyStructE();
      return new ArrowImpl((PlanImpl)_pi.getPlan(),ais.arrowDefinitionId);
   }

   /**
    * Always throws. A ModelInternalException passes through unchanged, other ModelException and
    * IflowException are wrapped, and anything else is wrapped with code 18350.
    */
   private void wrapAndThrow(Exception e) throws ModelInternalException
   {
      Log.println(2,"ArrowInstanceImpl.wrapAndThrow");
      ModelInternalException newEx=null;
      if (e instanceof ModelInternalException)
         newEx = (ModelInternalException)e;
      else if (e instanceof ModelException)
         newEx = new ModelInternalException(e);
      else if (e instanceof IflowException)
         newEx = new ModelInternalException(e);
      else
         newEx = new ModelInternalException(e,18350,"");

      throw newEx;
   }


    /**
     * Logs only the message at level 0. Callers then return a fallback value, so failures are
     * invisible to the caller except through the log.
     */
    private void swallowException(Exception e)
    {
      Log.println(0, new StringBuffer().append("ArrowInstanceImpl.swallowException: ").append(e.getMessage()).toString());

    }




   /**
   * Get the id of the arrow definition this arrow instance belongs to.
   *
   * @return The arrow definition id, or -1 on failure.
   */
   public long getArrowId()
   {
      Log.println(2,"ArrowInstanceImpl.getArrowId");
     try {
         return getMyDefinition().getArrowId();
     }
     catch (Exception e)
     {
         swallowException(e);
     }
     return -1;
   }

   /**
   * Get the name of this arrow.
   *
   * @return The name of the arrow.
   */
   public String getName()
   {
      Log.println(2,"ArrowInstanceImpl.getName");
     try {
         return getMyDefinition().getName();
     }
     catch (Exception e)
     {          
         swallowException(e);
     }
     return null;
   }

   /**
   * Get the arrows description.
   *
   * @return The description of the arrow.
   */
   public String getDesc()
   {
      Log.println(2,"ArrowInstanceImpl.getDesc");
     try {
         return getMyDefinition().getDesc();
     }
     catch (Exception e)
     {          
         swallowException(e);
     }
     return null;
   }

   /**
    * Set the name of the arrow
    * @param arrowName
    * @throws ModelInternalException
    */
   public void setName (String arrowName) throws ModelInternalException {
      Log.println(2,"ArrowInstanceImpl.setName");
      try {
         // The definition is changed first so that the struct re-read below already carries the
         // new name. That struct is then sent through the process instance proxy.
         getMyDefinition().setName(arrowName);
         // also update the label of the instance struct
         ArrowInstanceStruct ais = getMyStructE();
         // The instance label is kept equal to the definition name.
         ais.label = arrowName;
         // getMyDefinition returns a fresh ArrowImpl, so this re-reads the struct after setName.
         ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
         setMyDefinition(ads);
      } catch(Exception e) {
         ModelInternalException sof = new ModelInternalException(e);
         Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setName: ").append(sof).toString());
         throw sof;
      }
   }

   /**
    * Set the description of the arrow
    * @param description
    * @throws ModelInternalException
    */
   public void setDesc (String description) throws ModelInternalException {
      Log.println(2,"ArrowInstanceImpl.setDesc");
      try {
         getMyDefinition().setDesc(description);
         // Same order as setName: change through ArrowImpl, re-read its struct, then push it
         // through the process instance.
         ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
         setMyDefinition(ads);
      } catch (Exception e) {
         ModelInternalException sof = new ModelInternalException(e);
         Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setDesc: ").append(sof).toString());
         throw sof;
      }
   }

  /**
  * Get the coordinates of the start point of the arrow instance.
  */
   public java.awt.Point getStartPoint()
   {
      Log.println(2,"ArrowInstanceImpl.getStartPoint");
     try {
         return getMyDefinition().getStartPoint();
     }
     catch (Exception e)
     {
         swallowException(e);
     }
     return null;
   }

   /**
  * Set the coordinates of the start point of the arrow instance.
  */
   public void setStartPoint(java.awt.Point pos)
   {
      Log.println(2,"ArrowInstanceImpl.setStartPoint");
     // Failures are only logged, so a caller cannot tell whether the start point changed.
     try {
         getMyDefinition().setStartPoint(pos);
         ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
         setMyDefinition(ads);
     }
     catch (Exception e)
     {
         swallowException(e);
     }
     
   }

  /**
  * Get the coordinates of the end point of the arrow instance.
  */
   public java.awt.Point getEndPoint()
   {
      Log.println(2,"ArrowInstanceImpl.getEndPoint");
     try {
         return getMyDefinition().getEndPoint();
     }
     catch (Exception e)
     {
      swallowException(e);
     }
     return null;
   }

   /**
  * Set the coordinates of the end point of the arrow instance.
  */
   public void setEndPoint(java.awt.Point pos)
   {
      Log.println(2,"ArrowInstanceImpl.setEndPoint");
     try {
         getMyDefinition().setEndPoint(pos);
         ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
         setMyDefinition(ads);
     } catch (Exception e)
     {
         swallowException(e);
     }
     
   }
   /**
    * Returns the value of the type property of arrow instance.
    *
    * @return The value of arrow instance's type, or -1 on failure.
    */
   public int getType()
   {
      // -1 is the failure value and must stay distinct from real type values.
      Log.println(2,"ArrowInstanceImpl.getType");
     try
      {
         return getMyDefinition().getType();
     }
     catch (Exception e)
     {          
         swallowException(e);
     }
     return -1;
   }
   /**
   * Get the source node (tail) of this arrow.
   * Returns null on failure.
   *
   * @return Node The source node of this arrow.
   */
   public Node getSourceNode()
   {
      Log.println(2,"ArrowInstanceImpl.getSourceNode");
     try {
         return getMyDefinition().getSourceNode();
     }
     catch (Exception e)
     {
       swallowException(e);
     }
     return null;
   }

   /**
    * Set the source node (tail) of this arrow.
    *
    * @param node
    */
    public void setSourceNode (Node node)
    {
        Log.println(2,"ArrowInstanceImpl.setSourceNode");
        // Same update order as setName, but errors are swallowed rather than rethrown.
        try {
            getMyDefinition().setSourceNode(node);
            ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
            setMyDefinition(ads);
        } catch (Exception e)
     {
        swallowException(e);
     }
    }

   /**
   * returns the target node (head) of this arrow.
   * Returns null on failure.
   *
   * @return Node The target node of this arrow.
   */
   public Node getTargetNode()
   {
      Log.println(2,"ArrowInstanceImpl.getTargetNode");
     try 
     {
         return getMyDefinition().getTargetNode();
     }
     catch (Exception e)
     {
       swallowException(e);
     }
     return null;
   }

   /**
    * set the target node (head) of this arrow.
    * 
    * @param node the new target node (head) of this arrow
    */
   public void setTargetNode (Node node)
   {
       Log.println(2,"ArrowInstanceImpl.setTargetNode");
       try {
           getMyDefinition().setTargetNode(node);
           ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
           setMyDefinition(ads);
       } catch (Exception e)
       {
           swallowException(e);
       }
   }

  /**
  * return the plan that owns this arrow.
  * Returns null on failure.
  *
  * @return Plan The plan to which this arrow belongs.
  */
   public Plan getPlan()
   {
      Log.println(2,"ArrowInstanceImpl.getPlan");
     try
     {
         return getMyDefinition().getPlan();
     }

     catch (Exception e)
     {
         swallowException(e);
     }
     return null;
   }

  /**
  * used to compare two arrow objects.
  * @param arrow
  */
   public boolean equals(Arrow arrow)
   {
      Log.println(2,"ArrowInstanceImpl.equals");
     try 
     {
         // Compares the arrow definition with the given Arrow, not this instance.
         return getMyDefinition().equals(arrow);
     }
     catch (Exception e)
     {
         swallowException(e);
     }
     return false;
   }


  /**
  * Get all points of the arrow.
  */
   public Point[] getPoints()
   {
      Log.println(2,"ArrowInstanceImpl.getPoints");
     try
     {
         return getMyDefinition().getPoints();
     }

     catch (Exception e)
     {
         swallowException(e);
     }
     return null;
   }

  /**
   * Set all points into the arrow
   * 
   * @param points array of arrow points
   * @throws ModelInternalException
   */
   public void setPoints(Point[] points)
           throws ModelInternalException
   {
      Log.println(2,"ArrowInstanceImpl.setPoints");
     try {
        getMyDefinition().setPoints(points);
		ArrowDefinitionStruct ads = getMyDefinition().getMyStruct();
		setMyDefinition(ads);
     }  catch (Exception e)
      {
      	ModelInternalException sof = new ModelInternalException(e);
        Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setPoints: ").append(sof).toString());
        throw sof;
      }
	}

	/**
	* Get the number of points of the arrow
	*/
	public int getPointCount()
	{
		Log.println(2,"ArrowInstanceImpl.getPointCount");
	    try 
	    {
	        return getMyDefinition().getPointCount();
	    } 
	    catch (Exception e)
	    {  
	        swallowException(e);
	    }
	    return 0;
	}

    public long getArrowInstanceId() {
        Log.println(2,"ArrowInstanceImpl.getArrowInstanceId");
        return _aiId;
    }

    /**
    * Returns the source nodeinstance of a processinstance activity.
    * @return NodeInstance as a source activity.
    */
    public NodeInstance getSourceNodeInstance()
    {
       Log.println(2,"ArrowInstanceImpl.getSourceNodeInstance");
      try 
      {
          // If this id is no longer among the instance's arrows, getMyStruct returns null. The
          // resulting exception is swallowed and null is returned.
          return _pi.getNodeInstance(getMyStruct().srcActivityInstanceId);
      }
      catch (Exception e)
      {
          swallowException(e);
      }
      return null;
    }

    /**
    * Sets the source node instance of an arrow instance. Used to dynamically 
    * change the source node instance in a running instance. The process instance 
    * to which the arrow instance
    * belongs must be in structural edit mode.
    * @param sourceNodeInstance
    */
    synchronized public void setSourceNodeInstance(NodeInstance sourceNodeInstance)
    {
       Log.println(2,"ArrowInstanceImpl.setSourceNodeInstance");
      try 
      {
           setSourceNodeInstanceE(sourceNodeInstance);
      }
      catch (Exception e) {  swallowException(e); }
    }
	
	/**
	* Sets the source node instance of an arrow instance. Used to dynamically 
	* change the source node instance in a running instance. The process instance 
	* to which the arrow instance
	* belongs must be in structural edit mode.
	* @param sourceNodeInstance
	*/
	synchronized private void setSourceNodeInstanceE(NodeInstance sourceNodeInstance)
							throws ModelException
	{
		Log.println(2,"ArrowInstanceImpl.setSourceNodeInstanceE");
		try 
		{
			// The checks run in this order: null argument (19508), node from another process
			// instance (18318), then instance not in structural edit mode (18313).
			if(sourceNodeInstance==null)
			{
				ModelInternalException sof = new ModelInternalException(19508,
				" setSourceNodeInstance: null passed in.");
				Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setSourceNodeInstanceE: ").append(sof).toString());
				throw sof;
			}
			if (sourceNodeInstance.getProcessInstance().getId() != _pi.getId())
			{
				ModelInternalException mie = new ModelInternalException(18318);
				// Parameter 0 is this arrow's process instance id and parameter 1 is the node
				// instance's process instance id.
				mie.setParam(0, _pi.getId());
				mie.setParam(1, sourceNodeInstance.getProcessInstance().getId());
				// Not logged here; the catch below wraps it and logs it.
				throw mie;
			}
			if (! _pi.isInStructuralEditMode()) 
			{
				ModelInternalException sof = new ModelInternalException(18313);
				Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setSourceNodeInstanceE: ").append(sof).toString());
				throw sof;
			}
			ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
			ArrowDefinitionStruct adsCopy = getDefinitionStructE();
			// The arrow definition's source is set to the node instance's node (definition) id,
			// not its instance id. The change is sent through the process instance proxy.
			adsCopy.srcActivityDefinitionId = sourceNodeInstance.getNodeId();
			piProxy.modifyArrow(adsCopy,null);
		} 
		catch(Exception e) 
		{
			ModelInternalException sof = new ModelInternalException(e);
			Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setSourceNodeInstanceE: ").append(sof).toString());
			throw sof;
		}
	}

    /**
    * Returns the target nodeinstance of a processinstance activity.
    * @return NodeInstance as a target activity.
    */
    public NodeInstance getTargetNodeInstance()
    {
       Log.println(2,"ArrowInstanceImpl.getTargetNodeInstance");
      try {
          return _pi.getNodeInstance(getMyStruct().targetActivityInstanceId);
      }
      catch (Exception e)
      {
          swallowException(e);
      }
      return null;
    }
	/**
	* Sets the target node instance of an arrow instance. Used to dynamically 
	* change the target node instance in a running instance. The process instance 
	* to which the arrow instance
	* belongs must be in structural edit mode.
	* @param targetNodeInstance
	*/
	synchronized public void setTargetNodeInstance(NodeInstance targetNodeInstance)
	{
		Log.println(2,"ArrowInstanceImpl.setTargetNodeInstance");
		try 
		{
			setTargetNodeInstanceE(targetNodeInstance);
        } 
		catch (Exception e) 
		{
			swallowException(e); 
		}
    }
  
   /**
   * Sets the target node instance of an arrow instance. Used to dynamically 
   * change the target node instance in a running instance. The process instance 
   * to which the arrow instance
   * belongs must be in structural edit mode.
   * @param targetNodeInstance
   */
   synchronized private void setTargetNodeInstanceE(NodeInstance targetNodeInstance)
                           throws ModelException
   {
      Log.println(2,"ArrowInstanceImpl.setTargetNodeInstanceE");
      try 
      {
         if(targetNodeInstance==null)
         {
            // Same check order and codes as setSourceNodeInstanceE.
            ModelInternalException sof = new ModelInternalException(19508,"not found");
            Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setTargetNodeInstanceE: ").append(sof).toString());
            throw sof;
         }
         if (targetNodeInstance.getProcessInstance().getId() != _pi.getId())
         {
             ModelInternalException mie = new ModelInternalException(18318);
             mie.setParam(0, _pi.getId());
             mie.setParam(1, targetNodeInstance.getProcessInstance().getId());
             throw mie;
         }
         if (! _pi.isInStructuralEditMode()) 
         {
            ModelInternalException sof = new ModelInternalException(18313);
            Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setTargetNodeInstanceE: ").append(sof).toString());
            throw sof;
         }
         ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
         ArrowDefinitionStruct adsCopy = getDefinitionStructE();
         // Stores the node definition id of the target, not its instance id.
         adsCopy.targetActivityDefinitionId = targetNodeInstance.getNodeId();
         piProxy.modifyArrow(adsCopy,null);
      } 
      catch(Exception e) 
      {
         ModelInternalException sof = new ModelInternalException(e);
         Log.println(0, new StringBuffer().append("ArrowInstanceImpl.setTargetNodeInstanceE: ").append(sof).toString());
         throw sof;
      }
   }

    /**
     * Uses the throwing lookup, so an arrow missing from the instance yields -1.
     */
    public long getSourceNodeInstanceId()
    {
       Log.println(2,"ArrowInstanceImpl.getSourceNodeInstanceId");
      try
       {
          return getMyStructE().srcActivityInstanceId;
      }
      catch (Exception e)
      {
          swallowException(e);
      }
      return -1;
    }


    public long getTargetNodeInstanceId()
    {
       Log.println(2,"ArrowInstanceImpl.getTargetNodeInstanceId");
      try
       {
          return getMyStructE().targetActivityInstanceId;
      }
      catch (Exception e)
      {
          swallowException(e);
      }
      return -1;
    }

    public long getProcessInstanceId()
    {
       Log.println(2,"ArrowInstanceImpl.getProcessInstanceId");
      return _pi.getId();
    }

    public ProcessInstance getProcessInstance()
    {
       Log.println(2,"ArrowInstanceImpl.getProcessInstance");
      return _pi;
    }

    /**
     * -1 on failure, including when this arrow id is not found in the instance.
     */
    public int getState()
    {
       Log.println(2,"ArrowInstanceImpl.getState");
      try 
      {
          return getMyStructE().state;
      }
      catch (Exception e)
      {
          swallowException(e);
      }
      return -1;
    }

    /**
     * Compares only arrow instance ids, not process instances. A null argument throws
     * NullPointerException. This overloads rather than overrides Object.equals, so equals(Object)
     * and hashCode keep identity semantics.
     */
    public boolean equals (ArrowInstance arrowInstance)
    {
       Log.println(2,"ArrowInstanceImpl.equals");
      return _aiId == arrowInstance.getArrowInstanceId();
    }

    /**
     * Always reports false.
     */
    public boolean isActive() throws ModelException
    {
       Log.println(2,"ArrowInstanceImpl.isActive");
      return false;
    }

    public void deactivate() throws WFServerException, WFInternalException,
                                    ModelInternalException
    {
       Log.println(2,"ArrowInstanceImpl.deactivate");
      // Deactivation is handled entirely by the owning process instance.
      _pi.deactivateArrowInstance(this);      
    }

    /**
     * Writes the given definition struct through this instance's process instance proxy. Every
     * failure leaves as a ModelInternalException.
     */
    public void setMyDefinition(ArrowDefinitionStruct ads)
                                throws ModelException
    {
        Log.println(2,"ArrowInstanceImpl.setMyDefinition");
        try
           {
           ProcessInstanceProxy piProxy = ((ProcessInstanceImpl) _pi).getProxy();
           piProxy.modifyArrow(ads,null);
        }
        catch(Exception e) 
        { 
           wrapAndThrow(e); 
        }
    }
}
