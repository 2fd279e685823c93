/*
 * Keeps two in-memory registries of NotificationObserverInfo entries and hands each pushed
 * notification to a NotificationEngine together with the registry meant to receive it.
 * register(NotificationObserverInfo) files entries whose event class value is 6 in
 * sequenceIdObserverList and all others in observerList. push splits on the same value, so a
 * notification reaches only the list for its class. The other registration methods always add to
 * observerList. The unregister overloads search by observer id or by event channel name. The
 * filter-name operations always throw ServerOperationFailed 10066.
 */
package com.belnonex.iflow.server.impl.notificationimpl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.NotificationClassEnum;
import com.belnonex.iflow.server.intf.NotificationAgent;
import com.belnonex.iflow.server.intf.NotificationFilterManager;
import com.belnonex.iflow.server.intf.NotificationPushObserver;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Both lists are public Vectors, so other code can read or change them directly; entries are
 * NotificationObserverInfo objects.
 */
public class NotificationAgentImpl implements NotificationAgent, Serializable {
    
    //List of Observers for non-sequence id based events
    public Vector observerList;
    //List of Observers for sequence Id based events
    public Vector sequenceIdObserverList;
    
    private DebugLog dLog;
    private static long observerId = 0;
    /**
     * Engine that receives every notification passed to push.
     */
    private NotificationEngine ne;
    private long memorySummaryNest = 0;

    /**
     * Held by reference as given, and null until setCorbaObjectId is called.
     */
    private byte[] corbaObjectId = null;


    /**
     * Leaves the log, both lists and the engine null, so registration, unregistration and push all
     * need an instance built with the engine constructor.
     */
    public NotificationAgentImpl() {
                
    }
    
    /**
     * Creates an agent that posts incoming notifications to the given engine.
     */
    public NotificationAgentImpl( NotificationEngine ne ) {               
        dLog = new DebugLog( "NotificationAgentImpl" );
        if ( DebugLog.TRACE_INF )
            dLog.prn( "NotificationAgentImpl()" );
        observerList = new Vector();        
        sequenceIdObserverList = new Vector();
        this.ne = ne;    
    }
    
    /**
     * Registration with filter names is not supported; this method always fails.
     */
    public long register(NotificationPushObserver observer, String[] filterNameList )
        throws RemoteException, ServerOperationFailed {             
        // Registration by filter names is unsupported, so this always throws code 10066 after
        // logging.
        ServerOperationFailed sof =  new  ServerOperationFailed(10066, "register");
        dLog.prn(0, "register: " + sof.getMessage());
        throw sof;
    }
    
    
    /**
     * Registers the given observer info. Observers for event class 6 go to the sequence id
     * observer list, all others to the general observer list.
     *
     * Always returns 0.
     */
    public long register( NotificationObserverInfo obsInfo )
        throws RemoteException, ServerOperationFailed {          
        if ( DebugLog.TRACE_INF )
            dLog.prn( "register(ObserverInfo)" );
            
        // The event class is compared through value(), and 6 routes the entry to the list that
        // push uses for class 6 notifications. There is no duplicate check, so the same info
        // registered twice is added twice.
        if( obsInfo.eventClass.value()==6 ) 
            sequenceIdObserverList.addElement( obsInfo );
        else
            observerList.addElement( obsInfo );              
                                
        // Returns 0 whatever was registered, not the entry's observerId.
        return 0;
    } 
   
    
    /**
     *  Removes the observer with the given id from the observer lists.
     */
    public void unregister( long id )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "unregister(Corba Observer)" );
                
        // observerList is searched before sequenceIdObserverList. Only the first entry with the id
        // is removed, and returning at once avoids the index shift that removal causes.
        for( int i=0; i<observerList.size(); i++) {
            NotificationObserverInfo obsInf = (NotificationObserverInfo)(observerList.elementAt(i));
            if (obsInf.observerId == id) {
                observerList.removeElementAt( i );
                return;
            }
        }
                   
        // The sequence id list is searched only if the id was not found in observerList.
        for( int i=0; i < sequenceIdObserverList.size(); i++) {
            NotificationObserverInfo obsInf = (NotificationObserverInfo)(sequenceIdObserverList.elementAt(i));
            if (obsInf.observerId == id) {
                sequenceIdObserverList.removeElementAt( i );
                return;
            }
        }
        
        // An unknown id is only traced and raises no exception, unlike the two-argument overload.
        if ( DebugLog.TRACE_INF )
            dLog.prn( "Observer not found to unregister -- NotificationPushObserver Id " + id );
    }    
    
    
    /* (non-Javadoc)
     * @see com.belnonex.iflow.server.intf.NotificationAgent#unregister(com.belnonex.iflow.server.intf.NotificationAgent, long)
     */
    public void unregister( NotificationAgent observer, long id )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "unregister(Observer)" );
                
        // The observer argument is never used. Only observerList is searched, so ids held only in
        // sequenceIdObserverList always end in the 10528 failure below.
        for( int i=0; i<observerList.size(); i++) {
            NotificationObserverInfo obsInf = (NotificationObserverInfo)(observerList.elementAt(i));
            if (obsInf.observerId == id) {
                observerList.removeElementAt( i );
                return;
            }
        }
        
        ServerOperationFailed sof = new  ServerOperationFailed( 10528,  "Observer not found " + id );
        dLog.prn( 0, "unregister: " + sof.getMessage() );
        throw sof;
    }    
  
    
    /**
     *  Removes the specified observer from the observer lists, matching event service observers
     *  by event channel name and all others by observer id.
     */
    public void unregister( NotificationObserverInfo obsInfo )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "unregister(ObserverInfo)" );
                
        // Event service observers are matched by exact, case-sensitive channel name, other
        // observers by observerId. Only the first match is removed.
        if ( obsInfo.isEventServiceObserver ) {
            for( int i=0; i<observerList.size(); i++) {
                NotificationObserverInfo obsInf = (NotificationObserverInfo)(observerList.elementAt(i));
                // Only entries that are themselves event service observers can match by channel
                // name, so a plain observer with an equal name is left alone.
                if ( ( obsInf.isEventServiceObserver )  && (obsInf.eventChannelName.compareTo(obsInfo.eventChannelName) == 0) ) {
                    observerList.removeElementAt( i );
                    return;
                }
            }
        }
        else {
            for( int i=0; i<observerList.size(); i++) {
                NotificationObserverInfo _obsInfo = (NotificationObserverInfo)(observerList.elementAt(i));
                if ( _obsInfo.observerId == obsInfo.observerId ) {
                    observerList.removeElementAt( i );
                    return;
                }
            }
        }
        // Applies the same matching rule to the sequence id list, reached only when observerList
        // had no match.
        for( int i=0; i<sequenceIdObserverList.size(); i++) {
            NotificationObserverInfo _obsInfo = (NotificationObserverInfo)(sequenceIdObserverList.elementAt(i));
            if ( obsInfo.isEventServiceObserver
                    ? ( _obsInfo.isEventServiceObserver && (_obsInfo.eventChannelName.compareTo(obsInfo.eventChannelName) == 0) )
                    : ( _obsInfo.observerId == obsInfo.observerId ) ) {
                sequenceIdObserverList.removeElementAt( i );
                return;
            }
        }
        // A miss is logged at level 1 instead of throwing.
        dLog.prn( 1, "Observer not found to unregister -- NotificationObserverInfo Id " + obsInfo.observerId );                  
    }
    
    
    /**
     * Registers observer only for NotificationEvents of type @param NotificationClassEnum,
     * for Clients (Corba Objects) registering without filter expressions.
     */
    public long registerEventClass( NotificationPushObserver observer, NotificationClassEnum eventClass )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "registerEventClass(Corba observer, " + eventClass.value() + ")" );

        // Check is observer already present
        for( int i=0; i < observerList.size(); i++) {
            NotificationObserverInfo oi = (NotificationObserverInfo)(observerList.elementAt(i));
            if ( (oi.corbaObserver==observer) && (oi.eventClass==eventClass) ) {
                ServerOperationFailed sof = new  ServerOperationFailed( 10529 ); // already registered
                dLog.prn(0, "registerEventClass: " + sof.getMessage());
                throw sof;           
            }
        }
       
        // The new entry always goes into observerList, whatever its event class.
        NotificationObserverInfo obsInf = new NotificationObserverInfo();
        obsInf.corbaObserver = observer;
        obsInf.eventClass = eventClass;
        // The type 1 entries hold a corbaObserver, and the type 0 entries from the overload below
        // hold an observer.
        obsInf.observerType = 1; //corbaObserver;
        obsInf.isEventServiceObserver = false;
        obsInf.eventChannelName = null;
        observerList.addElement( obsInf );
        // Returns whatever observerId NotificationObserverInfo assigned when constructed;
        // unregister(long) later matches on this value.
        return obsInf.observerId;
    }
   
    /* (non-Javadoc)
     * @see com.belnonex.iflow.server.intf.NotificationAgent#registerEventClass(com.belnonex.iflow.server.intf.NotificationAgent, com.belnonex.iflow.server.dataobjects.NotificationClassEnum)
     */
    public long registerEventClass( NotificationAgent observer, NotificationClassEnum eventClass )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "registerEventClass(pushObserver, " + eventClass.value() + ")" );

        // Check is observer already present
        for (int i=0; i < observerList.size(); i++) {
            NotificationObserverInfo oi = (NotificationObserverInfo)(observerList.elementAt(i));
            // Same duplicate rule as the overload above, applied to the observer field instead of
            // corbaObserver.
            if ( (oi.observer==observer) && (oi.eventClass==eventClass) ) {
                ServerOperationFailed sof = new  ServerOperationFailed( 10529 ); // already registered
                dLog.prn(0, "registerEventClass: " + sof.getMessage());
                throw sof;           
            }
        }
       
        NotificationObserverInfo obsInf = new NotificationObserverInfo();
        obsInf.observer = observer;
        obsInf.eventClass = eventClass;
        obsInf.observerType = 0;     
        obsInf.isEventServiceObserver = false;
        obsInf.eventChannelName = null;
        observerList.addElement( obsInf );
        return obsInf.observerId;
    }
    
    /**
     * Register observer as event filter for the Event channel.
     */
    public long registerForEventChannel( NotificationObserverInfo obsInfo )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "registerForEventChannel(ObserverInfo)" );
        
        // Returns 0 on every path. A null info, a non event service observer, or a null or empty
        // channel name is ignored without an error.
        if ( obsInfo == null )
            /* null set */
            return 0;
            
        if (! obsInfo.isEventServiceObserver)
            /* not applicable for non event service observers */
            return 0;
        
        // A non-empty channel name adds the entry to observerList, with no duplicate or event
        // class check; unregister(NotificationObserverInfo) later removes it by channel name.
        if ( obsInfo.eventChannelName!=null && obsInfo.eventChannelName.length()>0 ) {            
            
            /* add to the observer list */
            observerList.addElement( obsInfo );        
            
            return 0;
        }
             
        return 0;        
    }
           
    /**
     * Filter management is unsupported; this and the three filter methods below always throw code
     * 10066, tagged with the method name.
     */
    public NotificationFilterManager getFilterManager()
        throws RemoteException, ServerOperationFailed {
        ServerOperationFailed sof =  new  ServerOperationFailed(10066, "getFilterManager");
        dLog.prn(0, "getFilterManager: " + sof.getMessage());
        throw sof;
    }    
    
    public void addFilter( NotificationPushObserver observer, String[] filterNameList )
        throws RemoteException, ServerOperationFailed {
            ServerOperationFailed sof =  new  ServerOperationFailed(10066, "addFilter");
            dLog.prn(0, "addFilter: " + sof.getMessage());
            throw sof;
    }
                 
    public void changeFilter( NotificationPushObserver observer, String[] filterNameList )
        throws RemoteException, ServerOperationFailed {
        ServerOperationFailed sof =  new  ServerOperationFailed(10066, "changeFilter");
        dLog.prn(0, "changeFilter: " + sof.getMessage());
        throw sof;
    }
    
    public void deleteFilter( NotificationPushObserver observer, String[] filterNameList )
        throws RemoteException, ServerOperationFailed {
        ServerOperationFailed sof =  new  ServerOperationFailed(10066, "deleteFilter");
        dLog.prn(0, "deleteFilter: " + sof.getMessage());
        throw sof;
    }
               
           
    public void push( NotificationInfo event )
        throws RemoteException, ServerOperationFailed {
        if ( DebugLog.TRACE_INF )
            dLog.prn( "push() " + event.data );                
            
        // event.data.eventClass is compared as a plain number here, while register compares
        // eventClass.value(). Both must use 6 for the same class so that each notification reaches
        // the matching list.
        if(event.data.eventClass==6)
            ne.postNotification( new NotificationEventObject( event, sequenceIdObserverList ) );    
        else
            ne.postNotification( new NotificationEventObject( event, observerList ) );    
    }
            
    
    /**
     * Stores the caller's array reference; getCorbaObjectId returns that same reference, or null
     * if never set.
     */
    public void setCorbaObjectId( byte[] objectId )
        throws RemoteException, ServerOperationFailed {
        corbaObjectId = objectId;    
    }
    
    public byte[] getCorbaObjectId()
        throws RemoteException, ServerOperationFailed {
        return corbaObjectId;
    }
    
}
