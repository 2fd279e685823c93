package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.TimerStatus;
import com.belnonex.iflow.server.dataobjects.TimerStatusAtt;

/**
 * An implementation of the TimerStatus interface.
 */

public class TimerStatusImpl
implements TimerStatus
{
    /**
     * The default constructor keeps these values, so an instance made with it reports -1 for every
     * id, time and source type, and empty strings for name and description.
     */
    private long   _timerInstanceID  = -1;
    private String _name             = "";
    private String _description      = "";
    private long   _timerDefId       = -1;   
    private long   _sourceId         = -1;   

    private long _expireMilli  = -1;
    private int  _sourceType   = -1;

    /**
     * These are the only values the parameterized constructor ever stores in _sourceType.
     */
    public static final int PROCESS_INSTANCE  = 1;
    public static final int ACTIVITY_INSTANCE = 2;

    /**
     * Default Constructor. 
     */
    TimerStatusImpl()
    {
    }

    /**
     * Constructor that initialize the properties of the timer status. 
     */
    TimerStatusImpl(TimerStatusAtt ts) throws ModelException
    {
        // Each field overwrites its default, so a null label or description from ts replaces the
        // empty string with null.
        _timerInstanceID  = ts.timerInstanceId;
        _name             = ts.label;
        _description      = ts.description;
        _timerDefId       = ts.timerDefinitionId;
        _sourceId         = ts.sourceId;
        _expireMilli      = ts.expirationTime;
        // Only the process and activity types are accepted. A null sourceType fails here with a
        // NullPointerException rather than a ModelException.
        if (ts.sourceType.equals(DbObjectTypeEnum.ProcessType)) {
            _sourceType = PROCESS_INSTANCE;
        } else if (ts.sourceType.equals(DbObjectTypeEnum.ActivityType)) {
            _sourceType = ACTIVITY_INSTANCE;
        } else {
            // The type is logged first so it is recorded even though the throw leaves the instance
            // unbuilt.
            Log.println( 0 ,"TimerStatusImpl.<constructor>: " + ts.sourceType);
            throw new ModelException( 18631L ,"Type = " + ts.sourceType);
        }
    }
    
    /**
     * Retrieves the ID of the timer instance.
     * @return The timer instance ID. 
     */
    public long getTimerInstanceID() throws ModelException
    {
        Log.println( 2, "TimerStatusImpl.getTimerInstanceID");
        return _timerInstanceID;
    }

    /**
     * Retrieves the name of the timer.
     * @return The timer name. 
     */
    public String getTimerName() throws ModelException 
    {
        Log.println( 2, "TimerStatusImpl.getTimerName");
        return _name;
    }
    
    /**
     * Retrieves the timer description.
     * @return The timer description. 
     */
    public String getTimerDescription() throws ModelException
    {
        Log.println( 2, "TimerStatusImpl.getTimerDescription");
        return _description;
    }
    
    /**
     * Retrieves the ID of the timer definition.
     * @return The timer definition ID. 
     */
    public long getTimerDefId() throws ModelException
    {
        Log.println( 2, "TimerStatusImpl.getTimerDefId");
        return _timerDefId;
    }
    
    /**
     * Retrieves the type of the timer instance
     * @return The timer instance type, either PROCESS_INSTANCE or ACTIVITY_INSTANCE. 
     */
    int getSourceType() throws ModelException
    {
        return _sourceType;
    }
    
    /**
     * Retrieves the ID of the timer source.
     * @return The timer source ID. 
     */
    long getSourceId() throws ModelException
    {
        return _sourceId;
    }
    
    /**
     * Retrieves the expiration time (in milliseconds) of the timer.
     * @return The timer expiration time. 
     */
    public long getTimerExpirationTime() throws ModelException
    {
        // Holds ts.expirationTime as given, or -1 when no TimerStatusAtt was supplied.
        Log.println( 2, "TimerStatusImpl.getTimerExpirationTime");
        return _expireMilli;
    }    
}
