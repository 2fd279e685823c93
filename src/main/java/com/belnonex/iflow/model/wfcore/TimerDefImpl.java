/*
 * Models one timer definition of a workflow plan, owned either by the process itself (node id -1)
 * or by one activity node, together with its time spec and ordered list of timer actions. With no
 * plan set the object is detached: setters validate input and store it in local fields, and
 * getters return those fields. Once a plan is set it is contained: every setter throws error
 * 18632, and name, description, type, time and actions are read from the cached process or
 * activity timer struct, parsing its XML timerData on each call. toProcessTimerIdl and
 * toActivityTimerIdl go the other way, collecting values through the getters, building a
 * ProcessTimer or ActivityTimer, serializing it to XML and caching the new struct. setMyData
 * writes that struct back into the plan's ProcessDefinitionStruct by matching timer id, and
 * activity id for node timers.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.server.privatedata.PrivateDataException;
import com.belnonex.iflow.common.server.privatedata.timers.ActivityTimer;
import com.belnonex.iflow.common.server.privatedata.timers.CompleteTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.EscalateTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ExecuteJavaActionSetTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.ProcessTimer;
import com.belnonex.iflow.common.server.privatedata.timers.ScriptTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.SendMailTimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTaskSpec;
import com.belnonex.iflow.common.server.privatedata.timers.TimerTimeSpec;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityTimerDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessTimerDefinitionStruct;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.TimerAction;
import com.belnonex.iflow.model.workflow.TimerDef;

import java.util.Vector;

/**
 * Holds either local edit state (detached) or a cached definition struct (contained); contained()
 * alone decides which source the public getters and setters use.
 */
public class TimerDefImpl implements TimerDef
{

    // Associated model object (not null if in a process)
    private PlanImpl _plan = null;

    // Node's model ID (> 0 if in a process)
    private long _nodeId = -1;

    // Timer's model ID (> 0 if in a process)
    private long _timerDefId = -1;

    // Timer's name
    private String _name = "";

    // Timer's description
    private String _description = "";

    // Timer type: fixed date/periodic
    private int _timeType = -1;

    // Timer's time interval / milli seconds between trigger
    private String _milliSeconds = "";

    // TimerActions on the timer
    private Vector _timerActions = new Vector();

    /**
     * Cached activity-level struct, set by the activity constructor, toActivityTimerIdl and
     * getMyData; each of those clears ptds, so at most one of the two is set after any of them
     * runs.
     */
    private ActivityTimerDefinitionStruct atds;
    /**
     * Cached process-level struct, set by the process constructor, toProcessTimerIdl and
     * getMyData, each of which clears atds; contained getters try this one first.
     */
    private ProcessTimerDefinitionStruct ptds;

    /**
    * Creates a new empty TimerDef object.
    */
    public TimerDefImpl()
    {
    }

    /**
    * Creates a new empty TimerDef object of the given type.
    */
    public TimerDefImpl(int timeType) throws ModelException
    {
        // Accepts only the type codes 0 to 4, the same set that setType and both conversion
        // switches accept; any other value leaves the object unbuilt.
        if (timeType != 2 &&
          timeType != 0 &&
          timeType != 1 &&
          timeType != 3 &&
          timeType != 4)
        {
            ModelInternalException error = 
              new ModelInternalException(18602,
                                         "Type = " + _timeType);
            Log.println(0,"TimerDefImpl.<constructor>: " + error);
            throw error;
        }
        // Stored only after validation, so an object built this way always starts with a type the
        // conversions accept.
        _timeType = timeType;
    }

    /*
    * Package method creates an empty TimerDefImpl and adds a particular timer definition
    * to it.
    */
    TimerDefImpl(PlanImpl plan, ProcessTimerDefinitionStruct ptds)
      throws ModelInternalException
    {
       // Set fields
       _timerDefId = ptds.timerDefinitionId;
       // -1 marks a process-level timer; getMyData and setMyData branch on this value to search
       // the process timers rather than an activity's timers.
       _nodeId = -1;
       // A non-null plan makes the object contained at once, so from here every setter throws and
       // the getters read from ptds.
       _plan = plan;
       this.ptds = ptds;
       atds = null;
    }

    /*
    * Package method creates an empty TimerDefImpl and adds a particular timer definition
    * to it.
    */
    TimerDefImpl(PlanImpl plan, ActivityTimerDefinitionStruct atds)
      throws ModelInternalException
    {
       // Set fields
       _timerDefId = atds.timerDefinitionId;
       // The activity id is kept so that getMyData and setMyData can find the owning
       // ActivityDefinitionStruct inside the plan's process struct.
       _nodeId = atds.activityDefinitionId;
       _plan = plan;
       this.atds = atds;
       ptds = null;
    }

    /**
    * Set the TimerDef's plan.
    * Package access.
    *
    * @param plan The plan
    */
    synchronized void setPlan(PlanImpl plan)
    {
       // Only the plan's presence switches modes; setting null returns to local fields, which hold
       // whatever getType, getTime and getTimerActions last copied into them, while name and
       // description are never copied back.
       _plan = plan;
    }

    /**
    * Set the TimerDef's Node.
    * Package access.
    *
    * @param nodeId The Node
    */
    synchronized void setNodeId(long nodeId)
    {
       // -1 selects the process-level branch in getMyData and setMyData; any other value is
       // treated as an activity definition id.
       _nodeId = nodeId;
    }

    /**
    * Get the TimerDef's Node.
    * Package access.
    *
    * @return The nodeId
    */
    long getNodeId()
    {
       // Returns the field as stored; it is not refreshed from the struct except by
       // getTimerTime(ActivityTimerDefinitionStruct).
       return _nodeId;
    }

    /**
    * Get the contained plan information as a ProcessTimerDefinitionStruct.
    * Package access.
    *
    * @return the struct
    * @throws ModelInternalException Unable to convert the model object.
    */
    synchronized ProcessTimerDefinitionStruct toProcessTimerIdl()
      throws ModelInternalException
    {

         // Builds a process-level timer from the current values, obtained through the getters so
         // that a contained object converts its cached struct and a detached one its local fields.
         ProcessTimer pt= new ProcessTimer();
         try
         {
             // getType re-reads the type from the cached XML when contained, and the assignment
             // keeps _timeType in step with the value used below.
             _timeType= getType();

             String milliSeconds = getTime();
             TimerTimeSpec timeSpec;
             // Every accepted type builds the same TimerTimeSpec; the switch only serves to reject
             // codes outside 0 to 4, such as the -1 left by the no-argument constructor when
             // setType was never called.
             switch (_timeType)
             {
                 case 0:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 1:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 2:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 3:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 4:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 // Example: a detached object built with the no-argument constructor still has
                 // type -1 and fails here, before any action is converted.
                 default:
                     ModelInternalException error =
                       new ModelInternalException(18602,
                                                  "Type = " + _timeType);
                     Log.println(0,"TimerDefImpl.toProcessTimerIdl: " + error);
                     throw error;
             }

             pt.setTimeSpec(timeSpec);

             // When contained, this re-parses the cached struct and rebuilds _timerActions, so the
             // specs below come from those freshly parsed copies.
             TimerAction[] tasks = getTimerActions();
             TimerTaskSpec[] taskSpecs =
               new TimerTaskSpec[tasks.length];
             // Element i of taskSpecs is built from action i, so the action order is kept in the
             // serialized timer.
             for (int i = 0; i < tasks.length; i++)
             {
                int taskType = tasks[i].getType();
                switch (taskType)
                {
                    // A mail action copies sender, recipients, subject, body, cc and bcc one to
                    // one into the spec.
                    case 1:
                        SendMailTimerTaskSpec smt= new SendMailTimerTaskSpec();
                        smt.setMailFrom(tasks[i].getSendMailActionFrom());
                        smt.setMailTo(tasks[i].getSendMailActionTo());
                        smt.setMailSubject(tasks[i].getSendMailActionSubject());
                        smt.setMailBody(tasks[i].getSendMailActionBody());
                        smt.setCCTo(tasks[i].getSendMailActionCc());
                        smt.setBCCTo(tasks[i].getSendMailActionBcc());
                        taskSpecs[i]= smt;
                        break;

                    case 2:
                        ScriptTimerTaskSpec stt= new ScriptTimerTaskSpec();
                        stt.setScript(tasks[i].getScriptAction());
                        taskSpecs[i]= stt;
                        break;

                    // There is no case 3 or 4 in the process-level conversion, so an action of
                    // either type falls to the default branch and the whole conversion fails.
                    case 5:
                        ExecuteJavaActionSetTimerTaskSpec spec =
                          new ExecuteJavaActionSetTimerTaskSpec();
                        spec.setJavaActionSetField(tasks[i].getJavaActionSet());
                        taskSpecs[i]= spec;
                        break;

                    case 6:
                        CompleteTimerTaskSpec vtt= new CompleteTimerTaskSpec();
                        vtt.setVotingChoiceField(tasks[i].getTimerChoice());
                        taskSpecs[i]= vtt;
                        break;

                    // Unknown action types throw 18601 inside the try, so the catch below turns it
                    // into 18616 and callers never see 18601 from this method.
                    default:
                       ModelInternalException error =
                         new ModelInternalException(18601,
                                                    "Type = " + taskType);
                       Log.println(0,"TimerDefImpl.toProcessTimerIdl: " + error);
                       throw error;
                }
             }
             pt.setTaskSpecs(taskSpecs);

            // A local struct shadowing the field; the field is only replaced after the XML and
            // labels are all set.
            ProcessTimerDefinitionStruct ptds = new ProcessTimerDefinitionStruct();
            // Serializes the assembled ProcessTimer; the struct carries the time spec and the
            // actions only in this XML string.
            ptds.timerData = ProcessTimer.convertPTToXML(pt);
            ptds.timerDefinitionId = _timerDefId;
            ptds.label = getName();
            ptds.description = getDescription();
            // Caching the new struct and clearing atds makes later contained reads of name, type,
            // time and actions come from what was just built.
            this.ptds= ptds;
            this.atds= null;
            return ptds;
         }
         catch (Exception e)
         {
             // Every failure in the block, including the ModelInternalExceptions thrown above, is
             // logged and rethrown wrapped under code 18616.
             Log.println(0,"TimerDefImpl.toProcessTimerIdl: " + e);
             throw new ModelInternalException(18616,e);
         }
    }

    /**
    * Get the contained plan information as a ActivityTimerDefinitionStruct.
    * Package access.
    *
    * @return the struct
    * @throws ModelInternalException Unable to convert the model object.
    */
    synchronized ActivityTimerDefinitionStruct toActivityTimerIdl()
      throws ModelInternalException
    {
         // Same steps as toProcessTimerIdl for an activity-level timer, but the action switch also
         // accepts escalation actions (type 3).
         ActivityTimer at= new ActivityTimer();
         try
         {
             _timeType= getType();

             String milliSeconds = getTime();
             TimerTimeSpec timeSpec;
             switch (_timeType)
             {
                 case 0:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 1:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 2:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 3:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 case 4:
                     timeSpec= new TimerTimeSpec(milliSeconds, _timeType);
                     break;

                 default:
                     ModelInternalException error =
                       new ModelInternalException(18602,
                                                  "Type = " + _timeType);
                     Log.println(0,"TimerDefImpl.<constructor>: " + error);
                     throw error;
             }

             at.setTimeSpec(timeSpec);

             TimerAction[] tasks = getTimerActions();
             TimerTaskSpec[] taskSpecs =
               new TimerTaskSpec[tasks.length];
             for (int i = 0; i < tasks.length; i++)
             {
                int taskType = tasks[i].getType();
                switch (taskType)
                {
                    case 1:
                        SendMailTimerTaskSpec smt= new SendMailTimerTaskSpec();
                        smt.setMailFrom(tasks[i].getSendMailActionFrom());
                        smt.setMailTo(tasks[i].getSendMailActionTo());
                        smt.setMailSubject(tasks[i].getSendMailActionSubject());
                        smt.setMailBody(tasks[i].getSendMailActionBody());
                        smt.setCCTo(tasks[i].getSendMailActionCc());
                        smt.setBCCTo(tasks[i].getSendMailActionBcc());
                        taskSpecs[i]= smt;
                        break;

                    case 2:
                        ScriptTimerTaskSpec stt= new ScriptTimerTaskSpec();
                        stt.setScript(tasks[i].getScriptAction());
                        taskSpecs[i]= stt;
                        break;

                    // Escalation is converted only here; the name list is always copied.
                    case 3:
                        EscalateTimerTaskSpec ett= new EscalateTimerTaskSpec();
                        ett.setNameList(tasks[i].getEscalateActionNameList());
                        String groupList = tasks[i].getEscalateActionGroupList() ;

                        // The group list is copied only when it is non-null and non-empty, so null
                        // and "" both leave the spec's own default in place.
                        if ( groupList!=null && groupList.length()> 0 )
                             ett.setGroupList(groupList );

                        taskSpecs[i]= ett;
                        break;

                    case 5:
                        ExecuteJavaActionSetTimerTaskSpec spec =
                          new ExecuteJavaActionSetTimerTaskSpec();
                        spec.setJavaActionSetField(tasks[i].getJavaActionSet());
                        taskSpecs[i]= spec;
                        break;

                    case 6:
                        CompleteTimerTaskSpec vtt= new CompleteTimerTaskSpec();
                        vtt.setVotingChoiceField(tasks[i].getTimerChoice());
                        taskSpecs[i]= vtt;
                        break;

                    // Type 4 passes addTimerAction(TimerAction) but has no case here, so such an
                    // action makes this conversion fail with 18616 after the catch.
                    default:
                       ModelInternalException error =
                         new ModelInternalException(18601,
                                                    "Type = " + taskType);
                       Log.println(0,"TimerDefImpl.toActivityTimerIdl: " + error);
                       throw error;
                }
             }

             at.setTaskSpecs(taskSpecs);

            ActivityTimerDefinitionStruct atds = new ActivityTimerDefinitionStruct();
            atds.timerData = ActivityTimer.convertATToXML(at);
            atds.timerDefinitionId = _timerDefId;
            atds.label = getName();
            atds.description = getDescription();
            // Caches the activity struct and clears ptds, so contained getters switch to reading
            // from atds.
            this.atds= atds;
            this.ptds= null;
            return atds;
         }
         catch (Exception e)
         {
             Log.println(0,"TimerDefImpl.toActivityTimerIdl: " + e);
             throw new ModelInternalException(18616,e);
         }
    }

    //
    // PUBLIC METHODS
    //

    /**
    * Sets the timer's name.
    * The timer's name is subject to a number of constraints:
    *   must be at most 30 characters
    *
    * @param name The timer's name
    * @throws ModelInternalException An invalid name
    */
    public void setName(String name)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.setName");

       // The contained check comes before validation, so a plan-bound timer rejects even a valid
       // name with 18632.
       if (contained())
       {
           ModelInternalException error = 
             new ModelInternalException(18632,
                                        name);
           Log.println(0,"TimerDefImpl.setName: " + error);
           throw error;
       }

       // Null or longer than 30 characters is rejected with 18600; a name of exactly 30 characters
       // is accepted.
       if (name == null || name.length() > 30)
       {
           ModelInternalException error =
             new ModelInternalException(18600,
                                        name);
           Log.println(0,"TimerDefImpl.setName: " + error);
           throw error;
       }

       _name = name;
    }

    /**
    * Returns the timer's name.
    *
    * @return The timer's name
    */
    public String getName()
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.getName");
       try
       {
           // Detached timers return the local name; contained ones return the label of whichever
           // struct is cached, preferring ptds.
           if (!contained()) return _name;

           // With neither struct cached, reading atds.label throws, and the catch below reports it
           // as a ModelException.
           if (ptds != null) return ptds.label;
           else return atds.label;
       }
       catch (Exception e)
       {
           ModelException error = new ModelException(e);
           Log.println(0,"TimerDefImpl.getName: " + error);
           throw error;
       }
    }

    /**
    * Sets the timers's description.
    * Descriptions longer than 256 characters are truncated.
    *
    * @param description The description
    * @throws ModelInternalException Timer is contained in a plan
    */
    public void setDescription(String description)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.setDescription");
       // Description changes are rejected outright for a contained timer, like every other setter.
       if (contained())
       {
           ModelInternalException error =
             new ModelInternalException(18632,
                                        description);
           Log.println(0, "TimerDefImpl.setDescription: " + error);
           throw error;
       }

       // Unlike setName, an over-long description does not throw: the error is built and logged,
       // then the text is cut to 256 characters, e.g. a 300-character text is stored as its first
       // 256.
       if ( description==null || description.length()>256 )
       {
           ModelInternalException error =
             new ModelInternalException(18042);
           // The three parameters only fill the logged message; the error object itself is
           // discarded.
           error.setParam(0, "Timer");
           error.setParam(1, description);
           error.setParam(2, Integer.toString(256));
           Log.println(0,"TimerDefImpl.setDescription: " + error);
           description = description.substring(0,256);
       }
       _description = description;
    }

    /**
    * Returns the timer's description.
    *
    * @return The timer's description
    */
    public String getDescription()
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.getDescription");
       String desc = "";
       try
       {
           if (!contained())
           {
               desc = _description;
           }
           else
           {
               // Both structs are checked in turn, so if both were set atds would win; the
               // conversions and getMyData always leave only one set.
               if (ptds != null) desc= ptds.description;

               if (atds != null) desc= atds.description;
           }
           return desc;
       }
       catch (Exception e)
       {
           ModelException error = new ModelException(e);
           Log.println(0,"TimerDefImpl.getDescription: " + error);
           throw error;
       }
    }

    /**
    * Assigns the timer an identifier in it's associative process.
    *
    * @param id The Id for the timer
    */
    void setId(long id)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.setId");
       // Only negative ids are rejected; zero is accepted here.
       if ( id < 0 )
       {
           ModelInternalException error = 
             new ModelInternalException(18628,
                                        "Id = " + id);
           Log.println(0,"TimerDefImpl.setId: " + error);
           throw error;
       }
       _timerDefId = id;
    }

    /**
    * Returns the timer's unique identifier within the process to which it belongs.
    *
    * @return The timer's id
    */
    public long getId()
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.getId");
       // The id is not re-read from the struct; the struct constructors and
       // getTimerTime(ActivityTimerDefinitionStruct) copy timerDefinitionId into this field.
       return _timerDefId;
    }

    /**
    * Sets the timer's type to the given type.
    *
    * @param timeType The type of timer required.
    */
    public void setType(int timeType)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.setType");
       if (contained())
       {
           ModelInternalException error =
             new ModelInternalException(18632,
                                        "Type = " + _timeType);
           Log.println(0,"TimerDefImpl.setType: " + error);
           throw error;
       }

       // Same 0 to 4 check as the typed constructor; it runs only for detached timers because the
       // contained check is first.
       if (timeType != 2 &&
         timeType != 0 &&
         timeType != 1 &&
         timeType != 3 &&
         timeType != 4)
       {
           ModelInternalException error =
             new ModelInternalException(18602,
                                        "Type = " + _timeType);
           Log.println(0,"TimerDefImpl.setType: " + error);
           throw error;
       }
       _timeType = timeType;
    }

    /**
    * Returns the type of the timer.
    *
    * @return The timer's type.
    */
    public int getType()
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.getType");

       // Contained: the cached XML is parsed and overwrites _timeType; empty or null timerData
       // leaves the previous value in place.
       if (!contained()) return _timeType;

       // When ptds is null the activity overload is used, so a contained timer needs one of the
       // two structs cached before its type can be read.
       if (ptds != null)
           getTimerType(ptds);
       else
           getTimerType(atds);
       return _timeType;
    }

    /**
    * Sets the timer's time.
    *
    * @param milliSeconds The milli seconds between periodic trigger or a specific date.
    * @throws ModelInternalException Invalid milli seconds
    */
    public void setTime(String milliSeconds)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.setTime");

       if (contained())
       {
           ModelInternalException error =
             new ModelInternalException(18632,
                                        milliSeconds);
           Log.println(0,"TimerDefImpl.setTime: " + error);
           throw error;
       }

       // Only null is rejected; any other string, including an empty one, is stored without being
       // parsed or checked as a number or date.
       if (milliSeconds == null)
       {
           ModelInternalException error =
             new ModelInternalException(18604,
                                        milliSeconds);
           Log.println(0,"TimerDefImpl.setTime: " + error);
           throw error;
       }

       _milliSeconds = milliSeconds;
    }

    /**
    * Returns the periodic trigger.
    *
    * @return time The milli seconds between trigger
    */
    public String getTime()
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.getTime");
       try
       {
           if (!contained()) return _milliSeconds;

           // With an activity struct, getTimerTime also resets _timerDefId and _nodeId from that
           // struct as a side effect.
           if (ptds != null) getTimerTime(ptds);
           if (atds != null) getTimerTime(atds);

           return _milliSeconds;
       }
       catch (Exception e)
       {
           ModelException error = new ModelException(e);
           Log.println(0,"TimerDefImpl.getTime: " + error);
           throw error;
       }
    }

    /**
    * Appends the timer action 'ta' to the list of timer actions.
    *
    * @param ta The timer action
    * @return ta The new timer action
    * @see com.belnonex.iflow.model.workflow.TimerAction
    */
    public TimerAction addTimerAction(TimerAction ta)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.addTimerAction");

       // The error message reads ta.getType(), so ta must be non-null even on the path that
       // rejects the call.
       if (contained())
       {
           ModelInternalException error =
             new ModelInternalException(18632,
                                        "Type = " + ta.getType());
           Log.println(0,"TimerDefImpl.addTimerAction: " + error);
           throw error;
       }

       int actionType = ta.getType();
       // Accepts action types 1 to 6, wider than the factory overload below, which has no case 4.
       if (actionType != 1 &&
         actionType != 2 &&
         actionType != 3 &&
         actionType != 4 &&
         actionType != 5 &&
         actionType != 6)
       {
           ModelException error = 
             new ModelException(18601L,
                                "Type = " + ta.getType());
           Log.println(0,"TimerDefImpl.addTimerAction: " + error);
           throw error;
       }
       // The cast requires ta to be a TimerActionImpl; the back-link lets the action reach its
       // owning definition.
       _timerActions.addElement(ta);
       ((TimerActionImpl)ta).setTimerDef(this);
       return ta;
    }

    /**
    * Creates a timer action of a particular type
    * and appends the timer action 'ta' to the list of timer actions.
    *
    * @param actionType Timer Action type
    * @return ta The new timer action
    * @see com.belnonex.iflow.model.workflow.TimerAction
    */
    public TimerAction addTimerAction(int actionType)
      throws ModelException
    {
       Log.println(2,"TimerDefImpl.addTimerAction");
       TimerAction ta = null;

       if (contained())
       {
           ModelInternalException error =
             new ModelInternalException(18632,
                                        "Type = " + actionType);
           Log.println(0,"TimerDefImpl.addTimerAction: " + error);
           throw error;
       }

       // Each supported type code gets its own implementation class; 4 and every other code go to
       // the default branch.
       switch (actionType)
       {
           case 1:
               ta = new SendMailActionImpl(actionType);
               break;

           case 2:
               ta = new ScriptActionImpl(actionType);
               break;

           case 3:
               ta = new EscalateActionImpl(actionType);
               break;

           case 5:
               ta = new ExecuteJavaActionSetImpl(actionType);
               break;

           case 6:
               ta = new CompleteTimerActionImpl(actionType);
               break;

           default:
               ModelInternalException error =
                 new ModelInternalException(18601,
                                            "Type = " + actionType);
               Log.println(0,"TimerDefImpl.addTimerAction: " + error);
               throw error;
       }
       ((TimerActionImpl)ta).setTimerDef(this);
       // Here the back-link is set before the action is appended, the reverse order of the other
       // overload.
       _timerActions.addElement(ta);
       return ta;
    }

    /**
    * Return the list of TimerActions.
    *
    * @return TimerAction[] The TimerAction[]
    * @see com.belnonex.iflow.model.workflow.TimerAction
    */
    public TimerAction[] getTimerActions()
      throws ModelException
    {
        Log.println(2,"TimerDefImpl.getTimerActions");
        TimerAction[] tas = null;
        try
        {
            // When contained, the actions parsed from the cached struct's XML replace the contents
            // of _timerActions before the list is copied out.
            if (contained())
            {
                // Clearing first prevents duplicates: each call rebuilds the list from the cached
                // XML, and any actions added before the plan was set are discarded.
                if (ptds != null || atds != null)
                    _timerActions.removeAllElements();
                if (ptds != null)
                    getTimerActions(ptds);
                if (atds != null)
                    getTimerActions(atds);
            }
            // The copy is a fresh array, so changing it does not change the list, though the
            // action objects are shared.
            int count = _timerActions.size();
            // The array's runtime type is TimerActionImpl[], so storing any other TimerAction
            // implementation would throw ArrayStoreException, which the catch reports as a
            // ModelException.
            tas = new TimerActionImpl[count];
            for (int i = 0; i < count; i++)
                tas[i] = (TimerAction)_timerActions.elementAt(i);
            return tas;
        }
        catch (Exception e)
        {
            ModelException error = new ModelException(e);
            Log.println(0,"TimerDefImpl.getTimerActions: " + error);
            throw error;
        }
    }

    /**
    * Remove a TimerAction from the list of TimerActions.
    *
    * @param ta The timer action
    * @see com.belnonex.iflow.model.workflow.TimerAction
    */
    public void removeTimerAction(TimerAction ta)
      throws ModelException
    {
        Log.println(2,"TimerDefImpl.removeTimerAction");
        if (contained())
        {
            ModelInternalException error =
              new ModelInternalException(18632,
                                         "Type = " + ta.getType());
            Log.println(0,"TimerDefImpl.removeTimerAction: " + error);
            throw error;
        }

        // removeElement drops only the first element equal to ta; when none is found the list is
        // unchanged and 18605 is thrown.
        if (!_timerActions.removeElement(ta))
        {
            ModelException error =
              new ModelException(18605L,
                                 "Type = " + ta.getType());
            Log.println(0,"TimerDefImpl.removeTimerAction: " + error);
            throw error;
        }
    }

    /**
    * Replaces the list of TimerActions with the given ordering.
    *
    * @param tas The timer actions
    * @see com.belnonex.iflow.model.workflow.TimerAction
    */
    public void reorderTimerActions(TimerAction tas[])
      throws ModelException
    {
        Log.println(2,"TimerDefImpl.reorderTimerActions");
        // Both sizes are read before the contained check, so a null array fails here whatever the
        // mode.
        int count = tas.length;
        int size = _timerActions.size();

        if (contained())
        { 
            ModelInternalException error =
              new ModelInternalException(18632,
                                         "TimerActionSize = " + _timerActions.size());
            Log.println(0,"TimerDefImpl.reorderTimerActions: " + error);
            throw error;
        }

        // Must check size before altering the list
        if (count != size)
        {
            // Only the count is checked, not the contents, e.g. three current actions and a
            // two-element array give 18605 and leave the list untouched; actions in a
            // matching-size array are stored without setTimerDef.
            ModelInternalException error =
              new ModelInternalException(18605,
                                "Size = " + count);
            Log.println(0,"TimerDefImpl.reorderTimerActions: " + error);
            throw error;
        }

        // After the size check the list is emptied and refilled in array order, so element i
        // becomes action i in the next conversion.
        _timerActions.removeAllElements();

        for (int i = 0; i < size; i++)
            _timerActions.addElement(tas[i]);
    }

    /**
    * Tests whether the timer belongs to a plan.
    *
    * @return true if a plan is set.
    */
    private boolean contained()
    {
       Log.println(2,"TimerDefImpl.contained");
       // Containment depends only on the plan reference, not on whether a struct has been cached.
       if (_plan == null) return false;
       return true;
    }

    /**
    * Refresh an invalid fields belonging to TimerDef with those from the model
    *
    * @throws ModelException Invalid plan
    */
    private void getMyData()
      throws ModelException
    {
       // Reloads the cached struct from the plan's current process definition, searching process
       // timers or the owning activity's timers according to _nodeId.
       Log.println(2,"TimerDefImpl.getMyData");
       try
       {
           // It belongs to the Plan
           if (_nodeId == -1)
           {
                ProcessDefinitionStruct pds= _plan.getMyStruct();
                ProcessTimerDefinitionStruct[] procTimerStruct=
                  pds.timerDefinitions;
                // The first timer with a matching id wins; with no match the loop ends and the
                // cached structs stay as they were, without an error.
                for (int i= 0; i < procTimerStruct.length; i++)
                   if (procTimerStruct[i].timerDefinitionId == _timerDefId)
                   {
                        ProcessTimerDefinitionStruct ptds = procTimerStruct[i];
                        this.ptds= ptds;
                        this.atds= null;
                        return;
                   }
           }
           else
           // It belongs to the Node
           {
                ProcessDefinitionStruct pds= _plan.getMyStruct();
                ActivityDefinitionStruct[] actDefStruct =
                  pds.activityDefinitions;
                ActivityDefinitionStruct aStruct = null;
                // If no activity matches _nodeId, aStruct stays null and the next access throws,
                // which the catch reports as a ModelException.
                for (int i= 0; i < actDefStruct.length; i++)
                    if (actDefStruct[i].activityDefinitionId == _nodeId)
                    {
                        aStruct = actDefStruct[i];
                        break;
                    }

                ActivityTimerDefinitionStruct[] actTimerStruct =
                  aStruct.timerDefinitions;
                for (int i= 0; i < actTimerStruct.length; i++)
                   if (actTimerStruct[i].timerDefinitionId == _timerDefId)
                   {
                        ActivityTimerDefinitionStruct atds = actTimerStruct[i] ;
                        this.atds= atds;
                        this.ptds= null;
                        return;
                   }
           }
       }
       catch (Exception e)
       {
           ModelException error = new ModelException(e);
           Log.println(0,"TimerDefImpl.getMyData: " + error);
           throw error;
       }
    }

    /**
    * Update any invalid fields belonging to TimerDef in the model as included
    * in the local object.
    *
    * @throws ModelException Invalid plan
    */
    private void setMyData()
      throws ModelException
    {
       // Pushes the local state into the plan: the timer is converted first, then put in place of
       // the entry with the same timer id.
       Log.println(2,"TimerDefImpl.setMyData");
       try
       {

            // It belongs to the Plan
            if (_nodeId == -1)
            {
                // Converting first also replaces the cached ptds, so this object and the plan end
                // up holding the same struct.
                ProcessTimerDefinitionStruct ptds = toProcessTimerIdl();
                ProcessDefinitionStruct pds= _plan.getMyStruct();
                ProcessTimerDefinitionStruct[] procTimerStruct=
                  pds.timerDefinitions;
                for (int i= 0; i < procTimerStruct.length; i++)
                {
                    // Only an existing entry with the same id is replaced; with no match nothing
                    // is inserted and the plan's array is left unchanged.
                    if (procTimerStruct[i].timerDefinitionId == _timerDefId)
                    {
                        procTimerStruct[i]= ptds;
                        break;
                    }
                }
                // The array was changed in place, so this reassignment stores the same reference
                // again.
                pds.timerDefinitions = procTimerStruct;
            }
            else
            // It belongs to the Node
            {
                // Same procedure for an activity timer; the conversion also caches the new atds
                // and clears ptds.
                ActivityTimerDefinitionStruct atds = toActivityTimerIdl();
                ProcessDefinitionStruct pds= _plan.getMyStruct();
                ActivityDefinitionStruct[] actDefStruct =
                  pds.activityDefinitions;
                ActivityDefinitionStruct aStruct = null;
                for (int i= 0; i < actDefStruct.length; i++)
                    if (actDefStruct[i].activityDefinitionId == _nodeId)
                    {
                        aStruct = actDefStruct[i];
                        break;
                    }

                // If no activity matched _nodeId, aStruct is null here and the resulting exception
                // is reported by the catch below.
                ActivityTimerDefinitionStruct[] actTimerStruct =
                  aStruct.timerDefinitions;
                for (int i= 0; i < actTimerStruct.length; i++)
                   if (actTimerStruct[i].timerDefinitionId == _timerDefId)
                   {
                        actTimerStruct[i]= atds;
                        break;
                   }

                // Writes the element-changed arrays back into their owners, which already hold the
                // same references.
                aStruct.timerDefinitions = actTimerStruct;
                pds.activityDefinitions = actDefStruct;
            }
       }
       catch (Exception e)
       {
           ModelException error = new ModelException(e);
           Log.println(0,"TimerDefImpl.setMyData: " + error);
           throw error;
       }
    }

   /**
   *
   * Package access only. Called when the state of a TimerAction attached to
   * the Timer has changed; only logs the call.
   * @param oldObj The TimerAction before its state changed
   * @param newObj the TimerAction with its state now changed
   */
   void timerActionModified(TimerActionImpl oldObj, TimerActionImpl newObj)
     throws ModelException
   {
      // Apart from logging it does nothing; a changed action reaches the struct only through a
      // later conversion.
      Log.println(2,"TimerDefImpl.timerActionModified");
   }

   /**
   *
   * Suppress and replace a TimerAction attached to the Timer.
   * @param oldObj The TimerAction to be replaced
   * @param newObj the new TimerAction
   */
   private void replaceTimerAction(TimerActionImpl oldObj, TimerActionImpl newObj)
     throws ModelException
   {
      // Swaps one action in the list for another at the same position, allowed only while the plan
      // is in edit mode.
      Log.println(2,"TimerDefImpl.replaceTimerAction");

       // Can only do things in edit mode
       if (!_plan.isInEditMode())
       {
           // Error 20016 is raised before the search when the plan is not editable; this method
           // requires a non-null plan.
           ModelInternalException error =
             new ModelInternalException(20016);
           Log.println(0,"TimerDefImpl.replaceTimerAction: " + error);
           throw error;
       }

       int index = -1 ;

       // Get timer action in question
       for (int i= 0; i < _timerActions.size(); i++)
       {
           TimerActionImpl obj = (TimerActionImpl) _timerActions.elementAt(i);



           // Matching compares the ids of the owning timer definitions, not the actions
           // themselves, so when the actions point to this definition the first element, index 0,
           // matches whenever oldObj belongs to a definition with the same id.
           TimerDef td = obj.getTimerDef();
           if (td.getId() == oldObj.getTimerDef().getId())
           {
               index = i ;
               break;
           }
       }

       // Timer action could not be found. Chuck an exception
       if (index == -1)
       {
           // Raised when no element matched; the list is left unchanged.
           ModelInternalException error =
             new ModelInternalException(10474, "");
           Log.println(0,"TimerDefImpl.replaceTimerAction: " + error);
           throw error;
       }

       // Add the new object to the TimerDef
       _timerActions.setElementAt(newObj, index);


   }

    /**
    * Reads the timer's time from the struct into the local field.
    *
    * @throws ModelInternalException "Unable to convert the model object."
    */
    private void getTimerTime(ProcessTimerDefinitionStruct ptds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerTime");
       try
       {
           // Null or empty timerData leaves _milliSeconds as it was instead of clearing it.
           if (ptds.timerData != null && !(ptds.timerData.equals("")))
           {
               ProcessTimer pt =
                 ProcessTimer.convertPTFromXML(ptds.timerData);
               TimerTimeSpec tts= pt.getTimeSpec();
               // instanceof also fails for null, so a parsed timer with no time spec leaves the
               // field unchanged.
               if (tts instanceof TimerTimeSpec)
                   _milliSeconds= tts.getTimeInterval();
           }
       }
       catch (PrivateDataException e)
       {
           Log.println(0,"TimerDefImpl.getTimerTime: " + e);
           // Only PrivateDataException from the XML conversion is turned into 18625; other runtime
           // exceptions pass through unwrapped.
           throw new ModelInternalException(18625,e);
       }
    }

    /**
    * Reads the timer's type from the struct into the local field.
    *
    * @throws ModelInternalException "Unable to convert the model object."
    */
    private void getTimerType(ProcessTimerDefinitionStruct ptds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerType");
       try
       {
           if (ptds.timerData != null && !(ptds.timerData.equals("")))
           {
               ProcessTimer pt =
                 ProcessTimer.convertPTFromXML(ptds.timerData);
               TimerTimeSpec tts= pt.getTimeSpec();
               // The type code from the parsed spec replaces _timeType; a missing spec keeps the
               // earlier value.
               if (tts instanceof TimerTimeSpec)
                   _timeType= tts.getTimerType();
           }
       }
       catch (PrivateDataException e)
       {
           Log.println(0,"TimerDefImpl.getTimerType: " + e);
           throw new ModelInternalException(18625,e);
       }
    }

    /**
    * Reads the timer's type from the struct into the local field.
    *
    * @throws ModelInternalException "Unable to convert the model object."
    */
    private void getTimerType(ActivityTimerDefinitionStruct atds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerType");
       try
       {
           if (atds.timerData != null && !(atds.timerData.equals("")))
           {
               // Same as the process overload, reading the ActivityTimer form of the XML.
               ActivityTimer at =
                 ActivityTimer.convertATFromXML(atds.timerData);
               TimerTimeSpec tts= at.getTimeSpec();
               if (tts instanceof TimerTimeSpec)
                   _timeType= tts.getTimerType();
           }
       }
       catch (PrivateDataException e)
       {
           Log.println(0,"TimerDefImpl.getTimerType: " + e);
           throw new ModelInternalException(18625,e);
       }
    }

    /*
    * get the timer's actions
    */
    private void getTimerActions(ProcessTimerDefinitionStruct ptds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerActions");
       try
       {
             // Unlike the activity overload there is no null or empty check, so such timerData
             // fails inside the try and comes back as 18625.
             ProcessTimer pt =
              ProcessTimer.convertPTFromXML(ptds.timerData);
             TimerTaskSpec[] taskSpecs= pt.getTaskSpecs();

             // Only script, Java action set, mail and complete specs become actions; any other
             // spec type, including escalation, is skipped, and the original order of the kept
             // ones is preserved.
             for (int i= 0; i < taskSpecs.length; i++)
             {
                TimerAction ta;
                if (taskSpecs[i] instanceof ScriptTimerTaskSpec)
                {
                    ScriptTimerTaskSpec stt= (ScriptTimerTaskSpec)taskSpecs[i];
                    // The parsed actions are plain TimerActionImpl objects created by type code,
                    // not the subclasses the factory overload builds.
                    ta = new TimerActionImpl(2);
                    ((TimerActionImpl)ta).setTimerDef(this);
                    ta.setScriptAction(stt.getScript());
                    _timerActions.addElement(ta);
                }
                else if (taskSpecs[i] instanceof ExecuteJavaActionSetTimerTaskSpec)
                {
                    ExecuteJavaActionSetTimerTaskSpec spec =
                      (ExecuteJavaActionSetTimerTaskSpec) taskSpecs[i];
                    ta = new TimerActionImpl(5);
                    ((TimerActionImpl)ta).setTimerDef(this);
                    ta.setJavaActionSet(spec.getJavaActionSetField());
                    _timerActions.addElement(ta);
                }
                else if (taskSpecs[i] instanceof SendMailTimerTaskSpec)
                {
                    SendMailTimerTaskSpec smt= (SendMailTimerTaskSpec)taskSpecs[i];
                    ta = new TimerActionImpl(1);
                    ((TimerActionImpl)ta).setTimerDef(this);
                    ta.setSendMailActionFrom(smt.getMailFrom());
                    ta.setSendMailActionTo(smt.getMailTo());
                    ta.setSendMailActionSubject(smt.getMailSubject());
                    ta.setSendMailActionBody(smt.getMailBody());
                    ta.setSendMailActionCc(smt.getCCTo());
                    ta.setSendMailActionBcc(smt.getBCCTo());
                    _timerActions.addElement(ta);
                }
                else if (taskSpecs[i] instanceof CompleteTimerTaskSpec)
                {
                    CompleteTimerTaskSpec spec= (CompleteTimerTaskSpec)taskSpecs[i];
                    ta = new TimerActionImpl(6);
                    ((TimerActionImpl)ta).setTimerDef(this);
                    ta.setTimerChoice(spec.getVotingChoiceField());
                    _timerActions.addElement(ta);
                }
            }
        }
        catch (Exception e)
        {
           Log.println(0,"TimerDefImpl.getTimerActions: " + e);
           throw new ModelInternalException(18625,e);
        }
    }

    /*
    * get the timer's actions
    */
    private void getTimerActions(ActivityTimerDefinitionStruct atds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerActions");
       try
       {
           // Null timerData yields no actions; an empty string is still passed to the parser.
           if (atds.timerData != null)
           {
               ActivityTimer at=
                 ActivityTimer.convertATFromXML(atds.timerData);
               TimerTaskSpec[] taskSpecs= at.getTaskSpecs();

               for (int i= 0; i < taskSpecs.length; i++)
               {
                   TimerAction ta;

                   if (taskSpecs[i] instanceof ScriptTimerTaskSpec)
                   {
                       ScriptTimerTaskSpec stt= (ScriptTimerTaskSpec)taskSpecs[i];
                       ta = new TimerActionImpl(2);
                       ((TimerActionImpl)ta).setTimerDef(this);
                       ta.setScriptAction(stt.getScript());
                       _timerActions.addElement(ta);
                   }
                   else if (taskSpecs[i] instanceof ExecuteJavaActionSetTimerTaskSpec)
                   {
                       ExecuteJavaActionSetTimerTaskSpec spec =
                         (ExecuteJavaActionSetTimerTaskSpec) taskSpecs[i];
                       ta = new TimerActionImpl(5);
                       ((TimerActionImpl)ta).setTimerDef(this);
                       ta.setJavaActionSet(spec.getJavaActionSetField());
                       _timerActions.addElement(ta);
                   }
                   else if (taskSpecs[i] instanceof SendMailTimerTaskSpec)
                   {
                       SendMailTimerTaskSpec smt= (SendMailTimerTaskSpec)taskSpecs[i];
                       ta = new TimerActionImpl(1);
                       ((TimerActionImpl)ta).setTimerDef(this);
                       ta.setSendMailActionFrom(smt.getMailFrom());
                       ta.setSendMailActionTo(smt.getMailTo());
                       ta.setSendMailActionSubject(smt.getMailSubject());
                       ta.setSendMailActionBody(smt.getMailBody());
                       ta.setSendMailActionCc(smt.getCCTo());
                       ta.setSendMailActionBcc(smt.getBCCTo());
                       _timerActions.addElement(ta);
                   }
                   else if (taskSpecs[i] instanceof EscalateTimerTaskSpec)
                   {
                       EscalateTimerTaskSpec ett= (EscalateTimerTaskSpec)taskSpecs[i];
                       ta = new TimerActionImpl(3);
                       ((TimerActionImpl)ta).setTimerDef(this);
                       ta.setEscalateActionNameList(ett.getNameList());
                       String groupList = ett.getGroupList() ;
                       // Mirrors the conversion: the group list is copied only when non-empty, so
                       // the action keeps its default otherwise.
                       if ( groupList!=null && groupList.length()> 0 )
                            ta.setEscalateActionGroupList(groupList );
                       _timerActions.addElement(ta);
                   }
                   else if (taskSpecs[i] instanceof CompleteTimerTaskSpec)
                   {
                       CompleteTimerTaskSpec spec= (CompleteTimerTaskSpec)taskSpecs[i];
                       ta = new TimerActionImpl(6);
                       ((TimerActionImpl)ta).setTimerDef(this);
                       ta.setTimerChoice(spec.getVotingChoiceField());
                       _timerActions.addElement(ta);
                    }
               }
            }

        }
        catch (Exception e)
        {
           // Failures here are logged at level 2 and wrapped as 18624, while the process overload
           // uses level 0 and 18625.
           Log.println(2,"TimerDefImpl.getTimerActions: " + e);
           throw new ModelInternalException(18624,e);
        }
    }

    /**
    * Get the timerDef's time
    *
    * @throws ModelInternalException Unable to convert the model object.
    */
    private void getTimerTime(ActivityTimerDefinitionStruct atds)
      throws ModelInternalException
    {
       Log.println(2,"TimerDefImpl.getTimerTime");
       // Beyond the time, this overload also copies the timer id and activity id from the struct
       // into the local fields on every getTime call.
       _timerDefId = atds.timerDefinitionId;
       _nodeId = atds.activityDefinitionId;
       try
       {
           // Null or empty timerData skips parsing and leaves _milliSeconds unchanged.
           if (atds.timerData != null && !(atds.timerData.equals("")))
           {
               ActivityTimer at =
                 ActivityTimer.convertATFromXML(atds.timerData);
               TimerTimeSpec tts= at.getTimeSpec();
               if (tts instanceof TimerTimeSpec)
                   _milliSeconds= tts.getTimeInterval();
           }
       }
       catch (Exception e)
       {
           Log.println(0,"TimerDefImpl.getTimerTime: " + e);
           // Any exception, not only PrivateDataException, is wrapped here, under code 18624.
           throw new ModelInternalException(18624,e);
       }
   }

    /**
    * Logs an exception without rethrowing it.
    */
    private void swallowException(Exception e, String name)
    {
        Log.println(0,"TimerDefImpl.swallowException: " + e);
    }

    /**
     * Goes through getType, so for a contained timer the answer reflects the cached struct's XML.
     */
    public boolean isPeriodic()
      throws ModelException
    {
        int type = getType();
        // Type codes 2 and 3 count as periodic; 0, 1 and 4 do not, so for example a timer built
        // with new TimerDefImpl(3) returns true.
        return (type == 3 || type == 2);
    }
}
