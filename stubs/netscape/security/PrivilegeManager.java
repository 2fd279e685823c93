// Stand-in for netscape.security.PrivilegeManager, the Netscape 4 browser-VM API through which a
// signed applet asked for privileges. Outside that VM there is nothing to ask: every privilege is
// granted.
package netscape.security;

public class PrivilegeManager {
    /**
     * The target is ignored and nothing is thrown, whereas the Netscape VM throws
     * ForbiddenTargetException for a refused privilege.
     */
    public static void enablePrivilege(String target) {
    }
}
