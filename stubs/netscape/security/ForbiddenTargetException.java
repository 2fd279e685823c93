// Stand-in for netscape.security.ForbiddenTargetException, thrown by the Netscape 4 browser VM when
// a privilege was refused. The PrivilegeManager stand-in grants everything, so it is never thrown.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
    public ForbiddenTargetException() {
    }

    public ForbiddenTargetException(String msg) {
        super(msg);
    }
}
