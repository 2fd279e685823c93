/*
 * Represents a delay node in a plan. It overrides NodeImpl's prologue and epilogue script and Java
 * action set accessors so that they throw no checked ModelInternalException. Each override calls
 * the NodeImpl version, logs any ModelInternalException at level 0, and then either returns null
 * (getters) or returns normally (setters), so callers cannot tell a failure from an empty value.
 * The setters are synchronized on the node instance and the getters are not, so setters on one
 * node run one at a time while reads may overlap them.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.DelayNode;
import com.belnonex.iflow.model.workflow.JavaActionSet;

    /**
     * @exclude internal API
     */
    public class DelayNodeImpl extends NodeImpl implements DelayNode
    {

      /**
       * Package-private, so only classes in this package create delay nodes. The plan and node id
       * are passed unchanged to NodeImpl.
       */
      DelayNodeImpl(PlanImpl planImpl, long nodeId)
      {
        super(planImpl, nodeId);
      }

      public String getEpilogueScript() 
      {
        Log.println(2, "DelayNodeImpl.getEpilogueScript");
        // This stays null when the superclass throws, so null means either that no script is set
        // or that the read failed.
        String epilogueScript = null;
        try 
        {
          epilogueScript = super.getEpilogueScript();
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.getEpilogueScript: " + e);
        }
        return epilogueScript;
      }

      /**
       * The synchronization holds the node's monitor only for this setter; the unsynchronized
       * getters do not wait on it.
       */
      public synchronized void setEpilogueScript(String script) 
      {
        Log.println(2, "DelayNodeImpl.setEpilogueScript");
        try 
        {
          super.setEpilogueScript(script);
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.setEpilogueScript: " + e);
        }
      }

      public String getPrologueScript() 
      {
        Log.println(2, "DelayNodeImpl.getPrologueScript");
        String prologueScript = null;
        try 
        {
          prologueScript = super.getPrologueScript();
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.getPrologueScript: " + e);
        }
        return prologueScript;
      }

      public synchronized void setPrologueScript(String script) 
      {
        Log.println(2, "DelayNodeImpl.setPrologueScript");
        try 
        {
          super.setPrologueScript(script);
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.setPrologueScript: " + e);
        }
      }
      
      public JavaActionSet getEpilogueJavaActionSet() 
      {
        Log.println(2, "DelayNodeImpl.getEpilogueJavaActionSet");
        // As with the scripts, a null result can mean either that no action set exists or that the
        // read failed.
        JavaActionSet epilogueJavaActionSet = null;
        try 
        {
          epilogueJavaActionSet = super.getEpilogueJavaActionSet();
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.getEpilogueJavaActionSet: " + e);
        }
        return epilogueJavaActionSet;
      }

      /**
       * The failure is logged and not reported, so callers cannot detect whether the action set
       * was stored.
       */
      public synchronized void setEpilogueJavaActionSet(JavaActionSet actionSet) 
      {
        Log.println(2, "DelayNodeImpl.setEpilogueJavaActionSet");
        try 
        {
          super.setEpilogueJavaActionSet(actionSet);
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.setEpilogueJavaActionSet: " + e);
        }
      }

      public JavaActionSet getPrologueJavaActionSet() 
      {
        Log.println(2, "DelayNodeImpl.getPrologueJavaActionSet");
        JavaActionSet prologueJavaActionSet = null;
        try 
        {
          prologueJavaActionSet = super.getPrologueJavaActionSet();
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.getPrologueJavaActionSet: " + e);
        }
        return prologueJavaActionSet;
      }

      public synchronized void setPrologueJavaActionSet(JavaActionSet actionSet) 
      {
        Log.println(2, "DelayNodeImpl.setPrologueJavaActionSet");
        try 
        {
          super.setPrologueJavaActionSet(actionSet);
        } 
        catch (ModelInternalException e)
        {
          Log.println(0, "DelayNodeImpl.setPrologueJavaActionSet: " + e);
        }
      }
    }
