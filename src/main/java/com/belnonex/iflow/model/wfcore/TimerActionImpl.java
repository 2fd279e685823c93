/*
 * Holds the settings of one timer action and reports each change to the TimerDef that owns it. The
 * settings are its type (1 to 6), script, Java action set name, escalation name and group lists,
 * mail fields and timer choice. Every setter follows the same order: reject invalid input,
 * snapshot the current values with clone(), assign the new value, then call notifyTimerDef with
 * the snapshot and this object, so TimerDefImpl.timerActionModified sees old and new side by side.
 * With no owner set, the change stays local. Getters only return fields.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.TimerAction;
import com.belnonex.iflow.model.workflow.TimerDef;

public class TimerActionImpl implements TimerAction
{
  // all attributes that can make up a timer action
  // see the interface TimerAction for more details!
  protected String                     _script         = "";
  protected String                     _javaActionSet  = "";
  protected String                     _nameList       = "";
  protected String                     _groupList      = "";
  protected String                     _from           = "";
  protected String                     _to             = "";
  protected String                     _subject        = "";
  protected String                     _body           = "";
  protected String                     _cc             = "";
  protected String                     _bcc            = "";
  /**
   * Starts at -1, outside the 1 to 6 range that setType and the one-argument constructor enforce.
   * An object from the no-argument constructor therefore has no valid type until setType is
   * called.
   */
  protected int                        _actionType     = -1;
  protected String                     _timerChoice    = "";

  /**
   * The owner to notify of changes. It stays null for the no-argument and type-only constructors,
   * and clone() passes the same reference on, so a snapshot shares the owner.
   */
  private TimerDef                     _timerDef;

  public TimerActionImpl()
  {
  }
  /**
   * Creates an action of the given type with all strings empty and no owner. Any type other than 1
   * to 6 is logged and thrown as error 18601 before the field is set.
   */
  public TimerActionImpl(int actionType) throws ModelException
  {
    // Test on valid values (1 .. 6)
    if( (actionType != 1) && 
        (actionType != 2) && 
        (actionType != 3) && 
        (actionType != 4) &&
        (actionType != 5) &&
        (actionType != 6) )
    {
      // unknown timer action type
      ModelException sof = new ModelException( 18601L,
                                                "Type = " + actionType);
      Log.println( 0, "TimerActionImpl.<constructor>: " + sof);
      throw sof;
    }
    _actionType = actionType;
  }

  /**
   * Takes every value as given with no null or range checks, so a null string or a type outside 1
   * to 6 can enter here. clone() relies on this to copy all fields unchanged.
   */
  public TimerActionImpl(String script, String javaActionSet, String nameList, String groupList,
            String from, String to, String subject, String body, 
            String cc, String bcc, int actionType, String timerChoice, TimerDef timerDef)
  {
    _script        = script;
    _javaActionSet = javaActionSet;
    _nameList      = nameList;
    _groupList     = groupList;
    _from          = from;
    _to            = to;
    _subject       = subject;
    _body          = body;
    _cc            = cc;
    _bcc           = bcc;
    _actionType    = actionType;
    _timerChoice   = timerChoice;
    _timerDef      = timerDef;
  }

  /**
   * Package-level link to the owning TimerDef. Setting it to null stops notifications, since
   * notifyTimerDef returns early when there is no owner.
   */
  synchronized void setTimerDef(TimerDef timerDef)
  {
    _timerDef = timerDef;
  }
  TimerDef getTimerDef()
  {
    return _timerDef;
  }
  public void setType(int actionType) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setType");
    // Test on valid values (1 .. 6)
    if( (actionType != 1) && 
        (actionType != 2) && 
        (actionType != 3) && 
        (actionType != 4) &&
        (actionType != 5) &&
        (actionType != 6) )
    {
      // unknown timer action type
      ModelException sof = new ModelException( 18601L,
                                                "Type = " + actionType);
      Log.println( 0, "TimerActionImpl.setType: " + sof);
      throw sof;
    }
    // The snapshot must be taken before the assignment, otherwise old and new would match. For
    // example, changing type 2 to 5: ta keeps 2, this holds 5, and the owner gets both. A call
    // with 7 fails the check above and changes nothing.
    TimerActionImpl ta = (TimerActionImpl)clone();
    _actionType = actionType;
    try {
      // If the owner throws, the exception reaches the caller but _actionType keeps the new value.
      // The same holds for every setter here except setEscalateActionNameList.
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public int getType() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getType");
    // Returns -1 for an object built without a type.
    return _actionType;
  }

  public void setScriptAction(String scriptAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setScriptAction");
    // Null is rejected before any snapshot or change, so a failed check never reaches the owner;
    // an empty string is accepted.
    if( scriptAtt == null )
    {
      // no valid script action found
      ModelInternalException sof = new ModelInternalException( 18606,
                                                "No script action found");
      Log.println( 0, "TimerActionImpl.setScriptAction: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _script = scriptAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getScriptAction() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getScriptAction");
    return _script;
  }

  public void setEscalateActionNameList(String nameListAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setEscalateActionNameList");
    if( nameListAtt == null )
    {
      // no valid escalate action name list found
      ModelInternalException sof = new ModelInternalException( 18608,
                                                "No action name list");
      Log.println( 0, "TimerActionImpl.setEscalateActionNameList: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _nameList = nameListAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      // Puts the old list back from the snapshot when the owner refuses, so the in-memory name
      // list is left as it was before the call.
      _nameList = ta.getEscalateActionNameList();
      throw e;
    }
  }
  public String getEscalateActionNameList() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getEscalateActionNameList");
    return _nameList;
  }

  public void setEscalateActionGroupList(String nameListAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setEscalateActionGroupList");
    // Uses the same error code as the name-list setter, so the code alone does not tell which list
    // was missing; the message text does.
    if( nameListAtt == null )
    {
      // no valid escalate action group list found
      ModelInternalException sof = new ModelInternalException( 18608,
                                                "No action group list");
      Log.println( 0, "TimerActionImpl.setEscalateActionGroupList: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _groupList = nameListAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getEscalateActionGroupList() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getEscalateActionGroupList");
    return _groupList;
  }

  /**
   * The mail setters for from, to, subject, body, cc and bcc share one pattern, each with its own
   * error code: reject null, snapshot, assign, notify.
   */
  public void setSendMailActionFrom(String fromAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionFrom");
    if( fromAtt == null )
    {
      // no valid from address found
      ModelInternalException sof = new ModelInternalException( 18610,
                                                "No 'from' address found");
      Log.println( 0, "TimerActionImpl.setSendMailActionFrom: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _from = fromAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionFrom() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionFrom");
    return _from;
  }

  public void setSendMailActionTo(String toAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionTo");
    if( toAtt == null )
    {
      // no valid to address found
      ModelInternalException sof = new ModelInternalException( 18611,
                                                "No 'to' address found");
      Log.println( 0, "TimerActionImpl.setSendMailActionTo: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _to = toAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionTo() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionTo");
    return _to;
  }

  public void setSendMailActionSubject(String subjectAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionSubject");
    if( subjectAtt == null )
    {
      // no valid subject found
      ModelInternalException sof = new ModelInternalException( 18612,
                                                "No 'subject' found");
      Log.println( 0, "TimerActionImpl.setSendMailActionSubject: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _subject = subjectAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionSubject() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionSubject");
    return _subject;
  }

  public void setSendMailActionBody(String bodyAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionBody");
    if( bodyAtt == null )
    {
      // no valid body found
      ModelInternalException sof = new ModelInternalException( 18613,
                                                "No 'body' found for email");
      Log.println( 0, "TimerActionImpl.setSendMailActionBody: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _body = bodyAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionBody() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionBody");
    return _body;
  }

  public void setSendMailActionCc(String ccAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionCc");
    if( ccAtt == null )
    {
      // no valid cc list found
      ModelInternalException sof = new ModelInternalException( 18614,
                                                "No 'cc' list found for email");
      Log.println( 0, "TimerActionImpl.setSendMailActionCc: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _cc = ccAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionCc() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionCc");
    return _cc;
  }

  public void setSendMailActionBcc(String bccAtt) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setSendMailActionBcc");
    if( bccAtt == null )
    {
      // no valid bcc list found
      ModelInternalException sof = new ModelInternalException( 18615,
                                                "No 'bcc' list found for email");
      Log.println( 0, "TimerActionImpl.setSendMailActionBcc: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _bcc = bccAtt;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getSendMailActionBcc() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getSendMailActionBcc");
    return _bcc;
  }

  public void setJavaActionSet(String javaActionSetAttName) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setJavaActionSet");
    // Only the name of a Java action set is stored here, not the set itself.
    if( javaActionSetAttName == null )
    {
      // no valid JavaActionSet name found
      ModelInternalException sof = new ModelInternalException( 18118,
                                                "No JavaActionSet name found");
      Log.println( 0, "TimerActionImpl.setJavaActionSet: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _javaActionSet = javaActionSetAttName;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      throw e;
    }
  }
  public String getJavaActionSet() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getJavaActionSet");
    return _javaActionSet;
  }

  /**
   * Builds a field-by-field copy through the full constructor instead of Object.clone. Strings are
   * immutable, so sharing them is enough, and the TimerDef reference is shared rather than copied.
   */
  protected Object clone()
  {
    Log.println(2, "TimerActionImpl.clone");

    TimerActionImpl ta = new TimerActionImpl(_script, 
                          _javaActionSet,
                          _nameList,
                          _groupList,
                          _from,
                          _to,
                          _subject,
                          _body,
                          _cc,
                          _bcc,
                          _actionType,
                          _timerChoice,
                          _timerDef);
    return ta;
  }

  private void notifyTimerDef(TimerActionImpl oldObj, TimerActionImpl newObj) throws ModelException
  {
    Log.println(2, "TimerActionImpl.notifyTimerDef");
    // With no owner there is no one to inform, and the setter returns normally after changing the
    // field. An owner that is not a TimerDefImpl fails the cast below with ClassCastException.
    if(_timerDef == null)
      return; // this situation is allowed, there is nobody to notify
    ((TimerDefImpl)_timerDef).timerActionModified(oldObj, newObj);
  }

  /**
   * Compares the ten string fields with String.equals and the type with ==, reading the other
   * action through its getters. The timer choice and the owner take no part. This method takes a
   * TimerAction, so it overloads rather than overrides Object.equals.
   */
  public boolean equals(TimerAction ta)
  {
    Log.println(2, "TimerActionImpl.equals");
    try
    {
    if( _script.equals(ta.getScriptAction())                   && 
        _javaActionSet.equals(ta.getJavaActionSet())           &&
        _nameList.equals(ta.getEscalateActionNameList())       &&
        _groupList.equals(ta.getEscalateActionGroupList())     &&
        _from.equals(ta.getSendMailActionFrom())               &&
        _to.equals(ta.getSendMailActionTo())                   &&
        _subject.equals(ta.getSendMailActionSubject())         &&
        _body.equals(ta.getSendMailActionBody())               &&
        _cc.equals(ta.getSendMailActionCc())                   &&
        _bcc.equals(ta.getSendMailActionBcc())                 &&
        _actionType == ta.getType()
      )
      return true;
    else
      return false;
    }
    catch(ModelException me)
    {
      // A getter failure on the other action counts as a mismatch rather than being passed on.
      Log.println(0, "TimerActionImpl.equals: " + me);
      // if there is no data, the function only can return false!
      return false;
    }
  }

  /**
   * Uses the same error code as setJavaActionSet for a null value. Unlike most setters, it also
   * logs an owner failure before rethrowing it.
   */
  public void setTimerChoice(String timerChoice) throws ModelException
  {
    Log.println(2, "TimerActionImpl.setTimerChoice");
    if( timerChoice == null )
    {
      // no valid timerChoice found
      ModelInternalException sof = new ModelInternalException( 18118,
                                                "No timerChoice found");
      Log.println( 0, "TimerActionImpl.setTimerChoice: " + sof);
      throw sof;
    }

    TimerActionImpl ta = (TimerActionImpl)clone();
    _timerChoice = timerChoice;
    try {
      notifyTimerDef(ta, this);
    } catch(ModelException e) {
      Log.println( 0, "TimerActionImpl.setTimerChoice: " + e);
      throw e;
    }
  }
  public String getTimerChoice() throws ModelException
  {
    Log.println(2, "TimerActionImpl.getTimerChoice");
    return _timerChoice;
  }
}
