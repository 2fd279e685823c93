/*
 * Checked exception carrying only a message string, declared by the context lookups.
 */
package com.belnonex.iflow.server.customize.intf;

public class GNContextException extends Exception {
    public GNContextException(String exception) {
        super(exception);
    }

}
