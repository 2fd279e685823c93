package com.belnonex.iflow.server.impl.actionagent;

/**
 * A configured action agent. Its name is offered as a directory group, so that work can be
 * assigned to the agent.
 */
public class ActionAgent
{
    private String name;

    public ActionAgent(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
