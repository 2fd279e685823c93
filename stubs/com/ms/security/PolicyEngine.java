// Stand-in for com.ms.security.PolicyEngine, the Microsoft JVM API through which a signed applet
// asserted a permission. Outside that VM every permission is granted.
package com.ms.security;

public class PolicyEngine {
    /**
     * The empty body never checks anything or throws, whereas the Microsoft VM raises a security
     * exception for a permission the caller lacks.
     */
    public static void assertPermission(PermissionID id) {
    }
}
