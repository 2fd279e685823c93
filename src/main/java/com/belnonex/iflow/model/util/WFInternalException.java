/*
 * A ModelException whose every constructor passes its arguments on to the matching superclass
 * constructor and then tags the instance with the type label "WFInternalException".
 */
package com.belnonex.iflow.model.util;

public class WFInternalException extends ModelException{
    
    public WFInternalException(int errCode){
        super(errCode);
        setExceptionType("WFInternalException");            
    }
    
    public WFInternalException(int errCode, String errDesc){
        super(errCode, errDesc);
        setExceptionType("WFInternalException");            
    }

    public WFInternalException(Throwable th, int errCode, String errDesc){
        super(th, errCode, errDesc);
        setExceptionType("WFInternalException");                    
    }
    
    public WFInternalException(int errCode, Throwable th){
        super(errCode, th);
        setExceptionType("WFInternalException");    
    }

    /**
     * With only a cause given, the error code is fixed at 0 and the superclass's (code, cause)
     * constructor is used.
     */
    public WFInternalException(Throwable th){
        super(0, th);
        setExceptionType("WFInternalException");    
    }    
}
