/*
 * Single-method callback through which SCMEvent objects are delivered to implementers.
 */
package com.belnonex.iflow.common;

public interface SCMEventListener
{
    public void handleSCMEvent(SCMEvent evt);
}
