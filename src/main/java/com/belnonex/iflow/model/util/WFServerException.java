/*
 * A ModelException whose every constructor hands its arguments to the matching superclass
 * constructor, then sets the type label "WFServerException" on the new instance.
 */
package com.belnonex.iflow.model.util;

public class WFServerException extends ModelException{


    public WFServerException(int errCode){
        super(errCode);
        setExceptionType("WFServerException");      
    }

    /**
     * The cause alone goes to ModelException's one-argument constructor, so no error code is
     * chosen in this class.
     */
    public WFServerException(Throwable throwable){
        super(throwable);
        setExceptionType("WFServerException");      
    }

    public WFServerException(int errCode, String errDesc){
        super(errCode, errDesc);
        setExceptionType("WFServerException");                      
    }

    public WFServerException(Throwable th, int errCode, String errDesc){
        super(th, errCode, errDesc);
        setExceptionType("WFServerException");                    
    }
    
    public WFServerException(int errCode, Throwable th){
        super(errCode, th);
        setExceptionType("WFServerException");      
    }

}
