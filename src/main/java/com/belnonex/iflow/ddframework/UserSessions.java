/*
 * Holds one user's DMS and directory session handles, and optionally the user name, in public
 * mutable fields. The two-argument constructor leaves userName null.
 */
package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.diradapter.intf.DirSession;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

public class UserSessions
{
    public DmsSession dmsSession;
    public DirSession dirSession;
    public String userName;

    public UserSessions(DmsSession dmsSession,DirSession dirSession)
    {
        this.dmsSession = dmsSession;
        this.dirSession = dirSession;
    }
    public UserSessions(DmsSession dmsSession, DirSession dirSession, String userName)
    {
        this.dmsSession = dmsSession;
        this.dirSession = dirSession;
        this.userName = userName;
    }
}
