/*
 * Carries an integer event code to handleSCMEvent; the constructor stores any int unchecked, the
 * four constants being the named codes.
 */
package com.belnonex.iflow.common;

public class SCMEvent
{
    public static final int JS_SERVICE_STOPPED = 1;
    public static final int JS_SHUTDOWN = 2;
    public static final int JS_CLOSE = 3;
    public static final int JS_LOGOFF = 4;

    private int id;

    public SCMEvent(int id)
    {
        this.id = id;
    }

    public int getID()
    {
        return id;
    }
}
