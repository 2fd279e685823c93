// Stand-in for com.ms.security.PermissionID, the permission names of the Microsoft JVM; only the
// SYSTEM permission is asked for.
package com.ms.security;

public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
}
