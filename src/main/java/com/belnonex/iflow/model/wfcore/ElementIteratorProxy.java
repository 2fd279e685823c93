/*
 * Pages through an iterator that lives on the server, which is identified by _elementIteratorId.
 * Each call sends that id through the UserAgentProxy. getNextN asks only for a count, while the
 * batch calls anchor the page on a start or end element id.
 */
package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.dataobjects.IteratorElement;

import java.rmi.RemoteException;

public class ElementIteratorProxy {
    private long _elementIteratorId;
    private UserAgentProxy _userAgent;
    
    public ElementIteratorProxy(long elementIteratorId, UserAgentProxy userAgent) {
        _elementIteratorId = elementIteratorId;
        _userAgent = userAgent;
    }
    
    public IteratorElement [] getNextN(long howMany) throws RemoteException, ServerOperationFailed {
        return _userAgent.eiGetNextN(_elementIteratorId, howMany);
    }
    
    /**
     * The batch starts at the element id batchStartId and holds up to howMany elements; the
     * previous batch works the same way but ends at batchEndId.
     */
    public IteratorElement [] getNextBatch(long batchStartId, int howMany) throws RemoteException, ServerOperationFailed {
        return _userAgent.eiGetNextBatch(_elementIteratorId, batchStartId, howMany);
    }
    
    public IteratorElement [] getPreviousBatch(long batchEndId, int howMany) throws RemoteException, ServerOperationFailed {
        return _userAgent.eiGetPreviousBatch(_elementIteratorId, batchEndId, howMany);
    }
}
