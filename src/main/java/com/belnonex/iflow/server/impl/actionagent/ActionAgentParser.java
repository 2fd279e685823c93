/*
 * Looks for the agent file in the directory of the ini file and turns each property into an
 * ActionAgent.
 */
package com.belnonex.iflow.server.impl.actionagent;

import com.belnonex.iflow.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the configured action agents from "actionagents.properties" beside the ini file, one
 * agent a line: name=implementation class.
 */
public class ActionAgentParser
{
    public static final String AGENT_FILE = "actionagents.properties";

    /**
     * @return the agents, or null when no agent file exists
     */
    public ActionAgent[] getAllActionAgents() throws IOException
    {
        if (SystemEnvironment.initFileName == null)
            return null;
        // getAbsoluteFile is needed because a bare name such as "server.ini" has no parent until
        // it is resolved against the working directory.
        File file = new File(new File(SystemEnvironment.initFileName).getAbsoluteFile().getParentFile(), AGENT_FILE);
        if (!file.isFile())
            return null;
        Properties agents = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            agents.load(in);
        }
        // Properties keeps no order, so the agents come back in no fixed order; a name given twice
        // keeps only its last line.
        String[] names = agents.stringPropertyNames().toArray(new String[0]);
        ActionAgent[] result = new ActionAgent[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = new ActionAgent(names[i], agents.getProperty(names[i]).trim());
        return result;
    }
}
