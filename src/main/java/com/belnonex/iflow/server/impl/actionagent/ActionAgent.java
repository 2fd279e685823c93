/*
 * Immutable pair of an action agent's name and the name of its implementation class, as read by
 * ActionAgentParser and instantiated by AgentManager.
 */
package com.belnonex.iflow.server.impl.actionagent;

/**
 * A configured action agent. Its name is offered as a directory group, so that work can be
 * assigned to the agent; its class (an ActionAgentIntf) does the work.
 */
public class ActionAgent
{
    private String name;
    private String className;

    public ActionAgent(String name, String className)
    {
        this.name = name;
        this.className = className;
    }

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return className;
    }
}
