/*
 * Callback pair a trigger calls on its listener, each with a TriggerFiredEvent for its own
 * outcome.
 */
package com.belnonex.iflow.server.impl.serverimpl;

import java.util.EventListener;

/**
 * Receives the outcome of a fired trigger: a process started or a choice made.
 */
public interface TriggerFiredListener extends EventListener
{
    public void processStarted(TriggerFiredEvent evt);

    public void choiceMade(TriggerFiredEvent evt);
}
