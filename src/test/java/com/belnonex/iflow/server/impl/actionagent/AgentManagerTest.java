/*
 * Checks that an activity assigned to the action agent role is done without a user. The agent
 * chooses the "done" arrow, records its work in a data item and in a shared list of services. The
 * test starts a plan and then polls until the instance closes.
 */
package com.belnonex.iflow.server.impl.actionagent;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataTypeEnum;
import com.belnonex.iflow.server.ServerUnderTest;
import com.belnonex.iflow.server.dataobjects.ActivityTypeEnum;
import com.belnonex.iflow.server.dataobjects.ProcessInstanceStatesEnum;
import com.belnonex.iflow.server.impl.instancesimpl.TWFProcessInstanceImpl;
import com.belnonex.iflow.server.intf.UserAgent;

import org.junit.jupiter.api.Test;

import static com.belnonex.iflow.server.ServerUnderTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

/** Work given to an action agent is done by the agent and completed along its answer. */
class AgentManagerTest
{
    @Test
    void actionAgentCompletesItsWorkItem() throws Exception
    {
        ServerUnderTest s = ServerUnderTest.get();
        ServerUnderTest.Plan p = s.new Plan("Agent");
        // The role is ServerUnderTest.AGENT, so the work item goes to the test agent instead of a
        // person.
        ActivityDefinitionStruct book = p.first("Book", ServerUnderTest.AGENT);
        // Rework is reachable only through "retry", so a closed instance with no Rework shows that
        // the agent chose "done".
        p.arrow(book, p.activity("Rework", "carol"), "retry");
        p.arrow(book, p.node(ActivityTypeEnum._ExitNode, "Exit", ""), "done");
        p.uda("agent", DataTypeEnum._TypeString, "");
        UserAgent ua = s.login("alice");
        long piId = ua.pdCreateProcess(s.deploy(p), null);
        ua.piStart(piId, null);
        TWFProcessInstanceImpl pi = s.instance(piId);
        // the agent answers "done", so the process ends without Rework
        waitFor(() -> pi.getState() == ProcessInstanceStatesEnum._PisClosed, 10000);
        // The agent wrote the name of the activity it handled into the "agent" item.
        assertEquals("Book", pi.getOneProcessDataSetElement("agent"));
        // Entries in TestAgent.services have the form processInstanceId:activityName, so this ties
        // the call to this instance and to Book.
        assertTrue(ServerUnderTest.TestAgent.services.contains(piId + ":Book"));
    }
}
