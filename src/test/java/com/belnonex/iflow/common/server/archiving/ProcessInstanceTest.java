/*
 * Checks that an archived process instance survives a trip through ProcessInstance.convertToXML
 * and back through convertFromXML. Each test fills the structs by hand, wraps them in an
 * ArchivedProcInstStruct, converts to XML and back, and compares the result with the input by
 * toString output or by selected fields. The first test covers the instance, the definition and
 * the history. The second covers the split of timers between an activity and its process when both
 * carry the same id.
 */
package com.belnonex.iflow.common.server.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.NameValueStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.dbadapter.dataobjects.TimerInstanceStruct;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ProcessInstanceTest
{
    /**
     * Builds a history entry of process instance 5 whose timestamp is 1000 + id, so two calls with
     * equal arguments give equal toString output and expected values can be rebuilt after the
     * round trip.
     */
    private static HistoryStruct event(long id, int handled)
    {
        HistoryStruct hs = new HistoryStruct();
        hs.historyId = id;
        hs.eventType = "Activity";
        hs.eventCode = 3;
        hs.eventData = new byte[0];
        hs.timestamp = 1000 + id;
        hs.responsible = "admin";
        hs.isHandled = handled;
        hs.producerType = DbObjectTypeEnum.from_int(1);
        hs.consumerType = DbObjectTypeEnum.from_int(1);
        hs.processInstanceId = 5;
        return hs;
    }

    @Test
    void xmlRoundTripKeepsInstanceDefinitionAndHistory() throws Exception
    {
        ProcessInstanceStruct pis = new ProcessInstanceStruct();
        pis.processInstanceId = 5;
        pis.processDefinitionId = 7;
        pis.state = 9;
        pis.initiator = "admin";
        pis.label = "Order 5";
        pis.title = "Order";
        // The embedded line break checks that multi-line text is kept as it was.
        pis.description = "line one\nline two";
        // Attachments and data set hold the UTF-8 XML of empty private data and an empty
        // NameValueSet, produced by their own convertToXML.
        pis.attachments = ProcessInstancePD.convertToXML(
            new ProcessInstancePD(new Hashtable(), new NameValueSet())).getBytes("UTF-8");
        pis.dataSet.value = NameValueSet.convertToXML(new NameValueSet()).getBytes("UTF-8");
        ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        pds.processDefinitionId = 7;
        pds.label = "Order";
        // A leading tab and a trailing newline check that whitespace in the script is kept.
        pds.initScript = "\tvar a = 1;\n";
        pds.formPath = FileListPD.convertToXML(new FileListPD()).getBytes("UTF-8");
        ArchivedProcInstStruct api = new ArchivedProcInstStruct(pis, pds,
            new HistoryStruct[] { event(1, 1), event(2, 0) }, new TimedEvent[0]);

        ArchivedProcInstStruct back = ProcessInstance.convertFromXML(ProcessInstance.convertToXML(api));

        assertEquals(pis.toString(), back.getProcessInstanceStruct().toString());
        assertEquals(pds.toString(), back.getProcessDefinitionStruct().toString());
        assertEquals(2, back.getHistory().length);
        // History comes back in reverse order: event 2, added last, is read first, and event 1
        // second.
        assertEquals(event(2, 0).toString(), back.getHistory()[0].toString());
        assertEquals(event(1, 1).toString(), back.getHistory()[1].toString());
    }

    /**
     * Producer and consumer type are both set to the given type, and producerId 5 is both the
     * activity instance id and the process instance id, so only the type tells which owner a timer
     * has.
     */
    private static TimedEvent timer(long id, DbObjectTypeEnum producerType)
    {
        TimedEvent te = new TimedEvent();
        te.timerInstanceId = id;
        te.producerType = te.consumerType = producerType;
        te.producerId = 5;
        te.processInstanceId = 5;
        te.eventType = "Timer";
        te.responsible = "admin";
        return te;
    }

    @Test
    void anActivityTimerIsArchivedAgainAndAProcessTimerWithTheSameIdStaysWithTheProcess() throws Exception
    {
        ProcessInstanceStruct pis = new ProcessInstanceStruct();
        pis.processInstanceId = 5;
        pis.state = 7;
        pis.attachments = ProcessInstancePD.convertToXML(
            new ProcessInstancePD(new Hashtable(), new NameValueSet())).getBytes("UTF-8");
        pis.dataSet.value = NameValueSet.convertToXML(new NameValueSet()).getBytes("UTF-8");
        ActivityInstanceStruct ai = new ActivityInstanceStruct();
        ai.activityInstanceId = 5; // ids are counted per type
        ai.processInstanceId = 5;
        ai.attachments = ai.privateData = new byte[0];
        ai.dataSet = new DataSetInstanceStruct(5, new byte[0]);
        ai.customFields = new NameValueStruct[0];
        pis.activities = new ActivityInstanceStruct[] { ai };
        ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        pds.activityDefinitions = new ActivityDefinitionStruct[] { new ActivityDefinitionStruct() };
        ArchivedProcInstStruct api = new ArchivedProcInstStruct(pis, pds, new HistoryStruct[0],
            new TimedEvent[] { timer(1, DbObjectTypeEnum.ActivityInstance), timer(2, DbObjectTypeEnum.ProcessInstance) });

        ArchivedProcInstStruct back = ProcessInstance.convertFromXML(ProcessInstance.convertToXML(api));
        // Archives the parsed result a second time, feeding its own instance, history and timer
        // events back in, to check that a second archive does not duplicate or move timers.
        ArchivedProcInstStruct again = ProcessInstance.convertFromXML(ProcessInstance.convertToXML(
            new ArchivedProcInstStruct(back.getProcessInstanceStruct(), pds, back.getHistory(), back.getUnhandledTimerEvents())));

        // Both reads must give the same split: timer 1 under the activity, timer 2 under the
        // process.
        for (ArchivedProcInstStruct read : new ArchivedProcInstStruct[] { back, again }) {
            TimerInstanceStruct[] timers = read.getProcessInstanceStruct().activities[0].timers;
            assertEquals(1, timers.length);
            assertEquals(1, timers[0].timerInstanceId);
            assertEquals(2, read.getProcessInstanceStruct().timers[0].timerInstanceId);
            assertEquals(1, read.getProcessInstanceStruct().timers.length);
            // Both timers also stay in the list of unhandled timer events, whatever owner they
            // were sorted to.
            assertEquals(2, read.getUnhandledTimerEvents().length);
        }
    }
}
