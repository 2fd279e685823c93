/*
 * Stateless static helper whose one method returns its argument unchanged.
 */
package com.belnonex.iflow.server.impl.common;

/**
 * Helpers shared by the server classes.
 */
public class SrvrUtils
{
    /**
     * A client context is the client id as a decimal string (UserAgentImpl.getContext), so the id
     * is the context itself.
     */
    public static String getClientIDFromContext(String context)
    {
        return context;
    }
}
