/*
 * Wraps one workflow TimerDef for editing and keeps, in a name-keyed Hashtable, the DataItemRefs
 * that hold its time value and its timer actions' attribute values. The private constructor loads
 * every supplied data item first; the public constructors then fix the timer's name, which chooses
 * a prefix that no loaded item name starts with, and then set up the time item and any copied
 * actions. Action attributes store a data item name on the TimerAction and the value in the table,
 * and names generated for new attributes are built from prefix, timer name and a suffix. Most
 * setters raise _modified only when a name, type, description or action actually changes, and
 * getDataItems returns just the items the timer currently refers to.
 */
package com.belnonex.iflow.gui.timerview;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.TimerAction;
import com.belnonex.iflow.model.workflow.TimerDef;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
  * Class supporting manipulation of TimerDef objects. 
  * Related DataItemRefS are handled automatically by keeping them in a 
  * hashtable keyed by dataitem name.
  */
class TimerDefEx
{
    /**
     * Suffixes appended to prefix plus timer name when setActionAttribute generates a data item
     * name, for example "__ptmr_" + "T1" + "_mbody"; TIME_SUFFIX is used only by the named-timer
     * constructor.
     */
    private static final String TIME_SUFFIX = "_time";
    private static final String SCRIPT_SUFFIX = "_script";
    private static final String ESCALATE_SUFFIX = "_escalt";
    private static final String MAIL_FROM_SUFFIX = "_mfrom";
    private static final String MAIL_SUBJECT_SUFFIX = "_msub";
    private static final String MAIL_BODY_SUFFIX = "_mbody";
    private static final String MAIL_TO_SUFFIX = "_mto";
    private static final String MAIL_CC_SUFFIX = "_mcc";
    private static final String MAIL_BCC_SUFFIX = "_mbcc";
    private static final String ACTION_SET_SUFFIX = "_actionset";

    private static final String ESCALATE_SUFFIX_GROUP = "_escalt_group";
    private static final String  COMPLETE_CHOICE_SUFFIX = "_complete";

    static final int MAX_NAME_LEN = 16;
    /**
     * Container codes choose the data item prefix in the private constructor; any other value
     * falls back to "__tmr_".
     */
    static final int CONTAINER_ACTIVITY = 1;
    static final int CONTAINER_PROCESS = 2;

    /**
     * Attribute codes accepted by setActionAttribute and getActionAttribute; each code maps to one
     * getter and setter pair on TimerAction.
     */
    static final int MAIL_FROM = 1;
    static final int MAIL_TO = 2;
    static final int MAIL_CC = 3;
    static final int MAIL_BCC = 4;
    static final int MAIL_SUBJECT = 5;
    static final int MAIL_BODY = 6;
    static final int SCRIPT = 7;
    static final int ESCALATION_LIST = 8;
    static final int PLAN_ID = 9;
    static final int ACTION_SET = 10;
    static final int ESCALATION_LIST_GROUP = 11;
    static final int COMPLETE_CHOICE = 12;


    /**
     * Holds every data item passed to a constructor, not just the ones this timer uses, plus any
     * created later; entries are added or updated but never removed here.
     */
    private Hashtable _dataItems = new Hashtable();
    private TimerDef _timer;
    /**
     * Container prefix, possibly extended by getUniquePrefixForName with a counter, as in
     * "__atmr_1_"; combined with _name it forms the stem of generated data item names.
     */
    private String _prefix;
    private String _name;
    /**
     * True once a name, type, description, time item name or action changes; value-only updates
     * through setTimeValue or setActionAttribute leave it unchanged.
     */
    private boolean _modified;

    /**
     * Per-action-type flags read by getActionInclusion; they are kept apart from the TimerDef's
     * real actions, and only cloneAndAddTimerAction and setActionInclusion change them.
     */
    private boolean _includeEmail;
    private boolean _includeScript;
    private boolean _includeEscalate;
    private boolean _includeCreateProc;
    private boolean _includeActionSet;
    private boolean _includeComplete;

    private TimerDefEx(int container, DataItemRef[] data)
        throws ModelException
    {
        _timer = WFObjectFactory.getTimerDef( 0 );

        switch (container) {
        case CONTAINER_ACTIVITY:
            _prefix = "__atmr_";
            break;
        case CONTAINER_PROCESS:
            _prefix = "__ptmr_";
            break;
        default:
            _prefix = "__tmr_";
        }

        // Each entry goes through setDataItem, so a later entry with a duplicate name replaces the
        // type and value of the earlier one instead of adding a second item.
        int count = data.length;
        for ( int i = 0; i < count; i++ )
        {
            setDataItem( data[i].getName(), data[i].getType(), data[i].getValue() );
        }
        // Loading data goes through setDataItem, which never touches the flag, but this reset
        // makes the starting state explicit.
        _modified = false;
    }

    // Return a string that is guaranteed to be unique.  If the name requires a prefix be added to be unique, this method
    // will return a different prefix to be used.
    private String getUniquePrefixForName(String name, String curPrefix)
    {
        // Tries curPrefix + name, then curPrefix + "1_" + name, curPrefix + "2_" + name and so on,
        // until no table key starts with the candidate, ignoring case. For example, with curPrefix
        // "__atmr_", name "T1" and a key "__atmr_T1_time", the result is "__atmr_1_". A key such
        // as "__atmr_T10_mto" also blocks "T1" because the test is startsWith. The loop always
        // ends, because the table holds a finite number of keys.
        Log.println(2,    "TimerDefEx.getUniquePrefixForName() name=" + name + ", curPrefix=" + curPrefix);
        String newPrefix = curPrefix;

        String checkName = newPrefix + name;

        // Flag to indicate that the prefixed_name matches an existing name.  Keep regenerating the prefixed name until 
        // the match flag is not set.
        boolean bPrefixUsed = true;
        // Use for counter to generate different prefixes.
        int i = 1;
        do
        {
            bPrefixUsed = false;
            // Check the current name against all the names currently contained in the dataitem table.
            String checkKey = null;
            String lcheckName = checkName.toLowerCase();
            Enumeration e = _dataItems.keys();
            while ( e.hasMoreElements() ) 
            {
                checkKey = (String)e.nextElement();
                // Lower-casing both sides makes "__ATMR_t1_x" block "__atmr_T1", so generated
                // names can't differ from existing ones only by case.
                if ( checkKey.toLowerCase().startsWith( lcheckName ) )
                {
                    // There is a match for this name with the current prefix, so regenerate the prefix and the checkName.
                    bPrefixUsed = true;
                    // The counter is always added to the original curPrefix, not to the last
                    // candidate, so prefixes go "_1_", "_2_" and never "_1_2_"; break restarts the
                    // key scan with the new candidate.
                    newPrefix = curPrefix + Integer.toString(i) + "_";
                    checkName = newPrefix + name;
                    i++;
                    
                    // exit the while loop.
                    break;
                }
            }
            // If the prefix is not currently used then it can now be returned, otherwise repeat this process.
        } while( bPrefixUsed );

        Log.println(2,    "TimerDefEx.getUniquePrefixForName() name=" + name + ", newPrefix=" + newPrefix);

        return newPrefix;
    }

    /**
      * constructor for new timer with the name specified
      */
    TimerDefEx( int container, DataItemRef[] data, String name )
        throws ModelException
    {
        // Order matters: data items must be loaded before setName so the prefix check sees them,
        // and the name must be set before the time item name is built from _prefix.
        this( container, data );
        setName( name );
        _timer.setType( 0 );
        // Example: container activity, name "T1", with no clashing keys gives time item
        // "__atmr_T1_time".
        _timer.setTime( _prefix + name + TIME_SUFFIX );
        // Type was set to 0 just above, so setTimeValue stores "0" as a LONG data item under the
        // new time name; this entry is what getDataItems later needs.
        setTimeValue( 0 );
    }

    /**
      * constructor for a copy of an existing timer.
      * set name,desc,values,type,ta's and modified flag
      */
    TimerDefEx( int container, DataItemRef[] data, TimerDef timer )
        throws ModelException
    {
        this( container, data );
        // Because data is already loaded, the copied name is compared against every supplied item
        // name, so _prefix may gain a counter; it only affects names generated later, since the
        // copied time and action item names are kept as they are.
        setName( timer.getName() );
        _timer.setDescription( timer.getDescription() );
        _timer.setType( timer.getType() );
        _timer.setTime( timer.getTime() );
        setTimeValue( timer.getTime() );
        // Applying data again after setTimeValue means an entry in data named like the time item
        // replaces both the type and the value that setTimeValue just stored.
        int cnt = data.length;
        for ( int i = 0; i < cnt; i++ )
        {
            setDataItem( data[i].getName(), data[i].getType(), data[i].getValue() );
        }

        TimerAction[] actions = timer.getTimerActions();
        int count = actions.length;
        for ( int i = 0; i < count; i++ )
        {
            // Each copied action resolves its values from _dataItems, which is why data has to be
            // loaded before this loop.
            cloneAndAddTimerAction( actions[i] );
        }
        // cloneAndAddTimerAction and the setters above set _modified through setActionAttribute,
        // so the reset makes a fresh copy report unmodified.
        _modified = false;
    }

    /**
      * set name and prefix
      */
    private synchronized void setName( String name )
        throws ModelException
    {
        // The stored name is the one given; only _prefix is adjusted to avoid clashes.
        _timer.setName( name );
        _name = name;
        _prefix = getUniquePrefixForName(name,_prefix);
    }

    /**
      * get the name specified.
      */
    String getName() { return _name; }

    /**
      * create a clone of the timer action specified.  sets the dataitems if required.
      */
    private TimerAction cloneAndAddTimerAction( TimerAction src )
        throws ModelException
    {
        String name;
        String value;
        int type = src.getType();
        // Unlike addTimerAction below, this does not first look for an existing action of the same
        // type.
        TimerAction clone = _timer.addTimerAction( type );
        // The flag is set for any type copied, including a type with no case below, which is added
        // with no attributes copied.
        setActionInclusion( type, true );
        switch ( type ) {
        case 1: // send mail
            // from
            name = src.getSendMailActionFrom();
            // The source's data item name is kept, and its value comes from this object's table; a
            // missing item gives "", which setActionAttribute then stores as a new STRING item
            // under that name. An existing item under that name is retyped to STRING.
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_FROM, name, value );
            // to
            name = src.getSendMailActionTo();
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_TO, name, value );
            // cc
            name = src.getSendMailActionCc();
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_CC, name, value );
            // bcc
            name = src.getSendMailActionBcc();
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_BCC, name, value );
            // subject
            name = src.getSendMailActionSubject();
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_SUBJECT, name, value );
            // body
            name = src.getSendMailActionBody();
            value = getDataItemValue( name );
            setActionAttribute( clone, MAIL_BODY, name, value );
            break;
        case 2: // script
            name = src.getScriptAction();
            value = getDataItemValue( name );
            setActionAttribute( clone, SCRIPT, name, value );
            break;
        case 3: // escalate
            name = src.getEscalateActionNameList();
            value = getDataItemValue( name );
            setActionAttribute( clone, ESCALATION_LIST, name, value );
            name = "";
            name = src.getEscalateActionGroupList();
            value = getDataItemValue( name );
            setActionAttribute( clone, ESCALATION_LIST_GROUP, name, value );

            break;
        case 5: // java action set
            name = src.getJavaActionSet();
            value = getDataItemValue( name );
            setActionAttribute( clone, ACTION_SET, name, value );
            break;
        case 6: // manual completion
            name = src.getTimerChoice();
            value = getDataItemValue( name );
            setActionAttribute( clone, COMPLETE_CHOICE, name, value );
            break;
        }
        return clone;
    }

    /**
      * get the timer action specified by type
      */
    TimerAction getTimerAction( int type ) throws ModelException
    {
        // Returns the first action whose type matches, or null; later actions of the same type are
        // never reached by the methods that use this.
        TimerAction[] actions = _timer.getTimerActions();
        int count = actions.length;
        for ( int i = 0; i < count; i++ )
        {
            if ( actions[i].getType() == type )
            {
                return actions[i];
            }
        }
        return null;
    }

    /**
      * remove all timer actions
      */
    void removeAllActions() throws ModelException
    {
        // Only the TimerDef is changed: inclusion flags, data items and _modified stay as they
        // were.
        TimerAction[] actions = _timer.getTimerActions();
        for ( int i = 0; i < actions.length; i++ )
        {
            _timer.removeTimerAction( actions[i] );
        }
    }

    /**
      * set the dataItem specified by name.  If it doesn't exist, then add it
      */
    private void setDataItem( String name, String type, String value ) throws ModelInternalException
    {
        Log.println(2,    "TimerDefEx.setDataItem() name=" + name + ", type=" + type + ", value=" + value);
        // Keys are matched exactly here, unlike the case-insensitive check in
        // getUniquePrefixForName.
        DataItemRef di = (DataItemRef)_dataItems.get( name );
        if ( di == null )
        {
            // A new item is only created when the name is absent; an existing DataItemRef is
            // updated in place, so other holders of that reference see the new type and value.
            di = WFObjectFactory.getDataItem( name, type, value );
            _dataItems.put( name, di );
        }
        else
        {
            di.setType( type );
            di.setValue( value );
        }
    }

    /**
      * get the value of an existing dataitem
      */
    private String getDataItemValue( String name )
    {
        // Absent names give "", so callers can't tell a missing item from one whose value is
        // empty.
        DataItemRef di = (DataItemRef)_dataItems.get( name );
        if ( di != null )
        {
           return di.getValue();
        }
        else
        {
            return "";
        }
    }

    /** 
      * return the hashtable of DataItemRefs for this timer
      */
    Hashtable getDataItems() throws ModelException
    {
        // Builds a fresh table holding only the items the timer refers to now, so items left in
        // _dataItems after an action is removed or relinked are left out.
        Hashtable table = new Hashtable();
        
        String name = _timer.getTime();
        // The time item is put without a null check; Hashtable throws NullPointerException for a
        // null value, so this depends on the time item existing, which the constructors ensure
        // through setTimeValue. setTime alone does not create one.
        table.put( name, _dataItems.get( name ) );

        // Only the first action of each type is looked at, via getTimerAction; action names with
        // no entry in _dataItems are skipped.
        TimerAction ta = getTimerAction( 1 );
        if ( ta != null )
        {
            name = ta.getSendMailActionFrom();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
            name = ta.getSendMailActionTo();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
            name = ta.getSendMailActionCc();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
            name = ta.getSendMailActionBcc();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
            name = ta.getSendMailActionSubject();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
            name = ta.getSendMailActionBody();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
        }
        ta = getTimerAction( 2 );
        if ( ta != null )
        {
            name = ta.getScriptAction();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
        }
        ta = getTimerAction( 5 );
        if ( ta != null )
        {
            name = ta.getJavaActionSet();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
        }
        ta = getTimerAction( 6 );
        if ( ta != null )
        {
            name = ta.getTimerChoice();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
        }
        ta = getTimerAction( 3 );
        if ( ta != null )
        {
            name = ta.getEscalateActionNameList();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );

            name = ta.getEscalateActionGroupList();
            if ( _dataItems.get( name ) != null )
                table.put( name, _dataItems.get( name ) );
        }
        return table;
    }

    /**
      * Set the attribute of the timer action specified.  If the dataitem required is unknown 
      * then generate the name.  For example, when a timer action is added, unknown dataitems 
      * should be generated.
      */
    void setActionAttribute( TimerAction ta, int attribute, String dataitem, String value ) throws ModelException
    {
        Log.println(2,    "TimerDefEx.setActionAttribute(): ta=" + ta + ", attribute=" + attribute + ", dataitem=" + dataitem + ", value=" + value );

        String presentDataItem;
        // Stem for generated names, for example "__atmr_" + "T1" gives "__atmr_T1"; a generated
        // MAIL_TO name is then "__atmr_T1_mto".
        String prefix = _prefix + _name;
        switch( attribute ) 
        {
        case MAIL_FROM:
            presentDataItem = ta.getSendMailActionFrom();
            // Validation uses the action's current data item name and the new value, and runs
            // before anything is changed, so a thrown ModelException leaves the action and the
            // table as they were.
            if (presentDataItem != null && value != null)
            {
               // A linked from item can't be cleared: an empty or blank value throws 18610, as
               // does a non-blank value that AddressListPanel.isValidEMail rejects.
               if(presentDataItem.trim().length() > 0 && (value.trim().length() == 0 || value.trim().equals("")))
               {
                  throw new ModelException(18610L,ErrorMessage.getErrorString(18610));
               }
               else if(presentDataItem.trim().length() > 0 && value.trim().length() > 0)
               {
                  if(!AddressListPanel.isValidEMail(value))
                     throw new ModelException(18610L,ErrorMessage.getErrorString(18610));
               }
            }
            // Each case follows this pattern: when the given name differs from the current one, a
            // null name means keep the current name, or generate prefix plus suffix if the current
            // name is ""; the action is then relinked and _modified set.
            if ( !presentDataItem.equals( dataitem ) )
            {
                // With a null name, equals above is always false, so this branch runs even when
                // the current name is non-empty; it sets the same name again and still marks the
                // timer modified.
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionFrom();
                    if (dataitem != null && dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_FROM_SUFFIX;
                    }
                }
                ta.setSendMailActionFrom( dataitem );
                _modified = true;
            }
            break;
        case MAIL_TO:
            presentDataItem = ta.getSendMailActionTo();
            // Unlike MAIL_FROM, an empty or blank value is accepted for the to list; only a
            // non-blank value is checked, and it throws 18611 if it is invalid.
            if (presentDataItem != null && value != null && value.trim().length() > 0 )
            {
               if(presentDataItem.trim().length() > 0 && value.trim().length() > 0)
               {
                  if(!AddressListPanel.isValidEMail(value))
                     throw new ModelException(18611L,ErrorMessage.getErrorString(18611));
               }
            }
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionTo();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_TO_SUFFIX;
                    }
                }
                ta.setSendMailActionTo( dataitem );
                _modified = true;
            }
            break;
        case MAIL_CC:
            presentDataItem = ta.getSendMailActionCc();
            // Same relink-or-generate pattern as above, with no value validation, here and for
            // every attribute below.
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionCc();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_CC_SUFFIX;
                    }
                }
                ta.setSendMailActionCc( dataitem );
                _modified = true;
            }
            break;
        case MAIL_BCC:
            presentDataItem = ta.getSendMailActionBcc();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionBcc();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_BCC_SUFFIX;
                    }
                }
                ta.setSendMailActionBcc( dataitem );
                _modified = true;
            }
            break;
        case MAIL_SUBJECT:
            presentDataItem = ta.getSendMailActionSubject();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionSubject();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_SUBJECT_SUFFIX;
                    }
                }
                ta.setSendMailActionSubject( dataitem );
                _modified = true;
            }
            break;
        case MAIL_BODY:
            presentDataItem = ta.getSendMailActionBody();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getSendMailActionBody();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + MAIL_BODY_SUFFIX;
                    }
                }
                ta.setSendMailActionBody( dataitem );
                _modified = true;
            }
            break;
        case SCRIPT:
            presentDataItem = ta.getScriptAction();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getScriptAction();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + SCRIPT_SUFFIX;
                    }
                }
                ta.setScriptAction( dataitem );
                _modified = true;
            }
            break;
        case ACTION_SET:
            presentDataItem = ta.getJavaActionSet();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getJavaActionSet();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + ACTION_SET_SUFFIX;
                    }
                }
                ta.setJavaActionSet( dataitem );
                _modified = true;
            }
            break;
        case COMPLETE_CHOICE:
            presentDataItem = ta.getTimerChoice();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getTimerChoice();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + COMPLETE_CHOICE_SUFFIX;
                    }
                }
                ta.setTimerChoice(dataitem);
                _modified = true;
            }
            break;
        case ESCALATION_LIST:
            presentDataItem = ta.getEscalateActionNameList();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getEscalateActionNameList();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + ESCALATE_SUFFIX;
                    }
                }
                ta.setEscalateActionNameList( dataitem );
                _modified = true;
            }
            break;

        case ESCALATION_LIST_GROUP:
            presentDataItem = ta.getEscalateActionGroupList();
            if ( !presentDataItem.equals( dataitem ) )
            {
                if ( dataitem == null )
                {
                    dataitem = ta.getEscalateActionGroupList();
                    if ( dataitem.equals("") )
                    {
                        dataitem = prefix + ESCALATE_SUFFIX_GROUP;
                    }
                }
                ta.setEscalateActionGroupList( dataitem );
                _modified = true;
            }
            break;            
        }

        // send value
        Log.println(3,    "TimerDefEx.setActionAttribute(): calling setActionDataItem with dataitem=" + dataitem + ", value=" + value );
        // The resolved name receives the value as a STRING item, retyping any existing item; a
        // null value only relinks. A value change that keeps the same name does not set _modified.
        if ( value != null )
        {
            setDataItem( dataitem, "STRING", value );
        }
    }

    /**
      * return the value of the specified attribute for the timer action
      */
    String getActionAttributeValue( TimerAction ta, int attribute ) throws ModelException
    {
        // Resolves the attribute's data item name, then its value; an unmatched attribute code or
        // missing item both give "".
        return getDataItemValue( getActionAttribute( ta, attribute ) );
    }

    /**
      * return the name (not value) of the specified attribute for the timer action
      */
    String getActionAttribute( TimerAction ta, int attribute ) throws ModelException
    {
        // Attribute codes with no case leave this "" default, so the method returns "" instead of
        // throwing.
        String dataitem = "";
        switch( attribute )
        {
        case MAIL_FROM:
            dataitem = ta.getSendMailActionFrom();
            break;
        case MAIL_TO:
            dataitem = ta.getSendMailActionTo();
            break;
        case MAIL_CC:
            dataitem = ta.getSendMailActionCc();
            break;
        case MAIL_BCC:
            dataitem = ta.getSendMailActionBcc();
            break;
        case MAIL_SUBJECT:
            dataitem = ta.getSendMailActionSubject();
            break;
        case MAIL_BODY:
            dataitem = ta.getSendMailActionBody();
            break;
        case SCRIPT:
            dataitem = ta.getScriptAction();
            break;
        case ESCALATION_LIST:
            dataitem = ta.getEscalateActionNameList();
            break;
        case ESCALATION_LIST_GROUP:
            dataitem = ta.getEscalateActionGroupList();
            break;            
        case ACTION_SET:
            dataitem = ta.getJavaActionSet();
            break;
        case COMPLETE_CHOICE:
            dataitem = ta.getTimerChoice();
            break;
        }
        return dataitem;
    }


    /**
      * remove the timer action specified by type
      */
    void removeTimerAction( int type ) throws ModelException
    {
        // Only the first action of the type is removed; its data items stay in _dataItems, and the
        // inclusion flag is not cleared.
        TimerAction ta = getTimerAction( type );
        if ( ta != null ) 
        {
            _timer.removeTimerAction( ta );
            _modified = true;
        }
    }
    /**
      * add a timer action, and add the default attributes for that type of timer action.
      */
    TimerAction addTimerAction( int type ) throws ModelException
    {
        // An existing action of the type is returned as is, without setting _modified or resetting
        // its attributes, so this path keeps at most one action per type.
        TimerAction ta = getTimerAction( type );
        if ( ta != null )
        {
            return ta;
        }
        ta = _timer.addTimerAction( type );
        _modified = true;
        // Passing a null name with "" makes setActionAttribute generate each name and create an
        // empty STRING item for it; for type 1 on timer "T1" with prefix "__atmr_", that gives six
        // items such as "__atmr_T1_mfrom" and "__atmr_T1_mto".
        String value = "";
        switch( type ) 
        {
        case 1: // send mail
            setActionAttribute( ta, MAIL_FROM, null, value );
            setActionAttribute( ta, MAIL_TO, null, value );
            setActionAttribute( ta, MAIL_CC, null, value );
            setActionAttribute( ta, MAIL_BCC, null, value );
            setActionAttribute( ta, MAIL_SUBJECT, null, value );
            setActionAttribute( ta, MAIL_BODY, null, value );
            break;
        case 2: // script
            setActionAttribute( ta, SCRIPT, null, value );
            break;
        case 3: // escalate
            setActionAttribute( ta, ESCALATION_LIST, null, value );

            setActionAttribute( ta, ESCALATION_LIST_GROUP, null, value );            
            break;
        case 5: // java action set
            setActionAttribute( ta, ACTION_SET, null, value );
            break;
        case 6: // manual completion
            // The completion choice starts with the value "(none)" instead of ""; types without a
            // case, such as 4, get the action but no attributes.
            setActionAttribute( ta, COMPLETE_CHOICE, null, "(none)" );
            break;
        }
        return ta;
    }

    /**
      * return true if this action type is included.
      *
      */
    boolean getActionInclusion( int type )
    {
        // Reports only the flag; an action of the type may exist while its flag is false, for
        // example after addTimerAction, which does not set flags.
        boolean b = false;
        switch ( type )
        {
        case 1:
            b = _includeEmail;
            break;
        case 2:
            b = _includeScript;
            break;
        case 3:
            b = _includeEscalate;
            break;
        case 4:
            b = _includeCreateProc;
            break;
        case 5:
            b = _includeActionSet;
            break;
        case 6:
            b = _includeComplete;
            break;
        }
        return b;
    }

    /**
      * include (or not include) this action type
      */
    synchronized void setActionInclusion( int type, boolean include )
    {
        // Unknown type codes fall through and change nothing.
        switch ( type )
        {
        case 1:
            _includeEmail = include;
            break;
        case 2:
            _includeScript = include;
            break;
        case 3:
            _includeEscalate = include;
            break;
        case 4:
            _includeCreateProc = include;
            break;
        case 5:
            _includeActionSet = include;
            break;                    
        case 6:
            _includeComplete = include;
            break;
        }

    }


    /**
      * update the type of the timer in the model
      */
    void setType( int type )
        throws ModelException
    {
        // Changing the type does not convert the stored time item; the LONG or STRING choice is
        // made by setTimeValue, so call setType before setTimeValue.
        if ( _timer.getType() != type )
        {
            _timer.setType( type );
            _modified = true;
        }
    }

    /**
      * update the description of the timer in the model
      */
    void setDescription( String desc )
        throws ModelException
    {
        // Compares with equals on the current description, so _modified only rises on a real
        // change.
        if ( !_timer.getDescription().equals( desc ) )
        {
            _timer.setDescription( desc );
            _modified = true;
        }
    }

    /**
      * update the name of the time dataitem in the model
      */
    void setTime( String dataitem )
        throws ModelException
    {
        // Only the time item name on the TimerDef changes; no data item is created or renamed, so
        // getTimeValue returns "" until setTimeValue stores a value under the new name.
        if ( !_timer.getTime().equals( dataitem ) )
        {
            _timer.setTime( dataitem );
            _modified = true;
        }
    }


    /**
      * return time value as a string
      */
    String getTimeValue() throws ModelException
    {
        // Looks up the item named by the TimerDef's current time name, not the name built at
        // construction.
        DataItemRef di = (DataItemRef)_dataItems.get( _timer.getTime() );
        if ( di == null )
        {
            return "";
        }
        else 
        {
            try
            {
                return di.getValue();        
            }
            catch(Exception e) 
            {
                // Any failure reading the value is reported as "", the same as a missing item.
                return "";
            } 
        }
    }
    
    

    /**
      * update the time value of the timer in the model
      */
    void setTimeValue( long time ) throws ModelException
    {
        // Converts with Long.toString, so 0 becomes "0" and -5 becomes "-5".
        setTimeValue( Long.toString(time) );
    }


    
    /**
     * update the time value of the timer in the model
     */
    void setTimeValue( String time ) throws ModelException
    {
        // Stores under the current time item name through setDataItem, so an existing item is
        // retyped and updated; _modified is not set.
        int type = _timer.getType();
        Log.println(2,"TYPE = " + type );
        Log.println(2,"TIME VALUE = " + time );

        // timer types 0 to 2 keep the time as a LONG, all others as a STRING
        if (type == 0 || type == 2 || type == 1)
        {
            setDataItem( _timer.getTime(), "LONG", time );
        }
        else
        {
            setDataItem( _timer.getTime(), "STRING", time );
        }
    }

    /**
      * return true if the timer has been modified
      */
    boolean isModified()
    {
        // Reflects changes made through this class only; see getTimerDef.
        return _modified;
    }

    /**
      * return the TimerDef 
      */
    TimerDef getTimerDef()
    {
        // Returns the wrapped object itself, so changes made directly on it bypass _modified and
        // the inclusion flags.
        return _timer;
    }

    /**
      * return name
      */
    public String toString()
    {
        // Returns the name given to setName, without the prefix; this is null only if setName
        // never ran.
        return _name;
    }
}
