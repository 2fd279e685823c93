/*
 * Archives a process instance, its definition and two history events as one
 * ArchivedProcInstStruct. It round-trips that through ProcessInstance.convertToXML and
 * convertFromXML and compares each part by toString. The attachments, dataset and form path are
 * themselves XML strings stored as UTF-8 bytes, nested inside the archive document.
 */
package com.belnonex.iflow.common.server.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.DbObjectTypeEnum;
import com.belnonex.iflow.dbadapter.dataobjects.HistoryStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessInstanceStruct;
import com.belnonex.iflow.server.impl.common.NameValueSet;
import com.belnonex.iflow.server.impl.metamodel.instancedata.ProcessInstancePD;
import com.belnonex.iflow.server.impl.timerfactoryimpl.TimedEvent;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ProcessInstanceTest
{
    /**
     * Builds a history event of process instance 5 with timestamp 1000 plus the id, so events 1
     * and 2 differ in id, timestamp and handled flag. Two calls with the same arguments give
     * structs with equal toString output, which the assertions below rely on.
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
        pis.description = "line one\nline two";
        // An empty ProcessInstancePD converted to XML, the form the archive reader has to parse
        // back.
        pis.attachments = ProcessInstancePD.convertToXML(
            new ProcessInstancePD(new Hashtable(), new NameValueSet())).getBytes("UTF-8");
        pis.dataSet.value = NameValueSet.convertToXML(new NameValueSet()).getBytes("UTF-8");
        ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        pds.processDefinitionId = 7;
        pds.label = "Order";
        pds.initScript = "\tvar a = 1;\n";
        pds.formPath = FileListPD.convertToXML(new FileListPD()).getBytes("UTF-8");
        ArchivedProcInstStruct api = new ArchivedProcInstStruct(pis, pds,
            new HistoryStruct[] { event(1, 1), event(2, 0) }, new TimedEvent[0]);

        ArchivedProcInstStruct back = ProcessInstance.convertFromXML(ProcessInstance.convertToXML(api));

        assertEquals(pis.toString(), back.getProcessInstanceStruct().toString());
        assertEquals(pds.toString(), back.getProcessDefinitionStruct().toString());
        assertEquals(2, back.getHistory().length);
        // The expected order is reversed: event 2 comes back first and event 1 second.
        assertEquals(event(2, 0).toString(), back.getHistory()[0].toString());
        assertEquals(event(1, 1).toString(), back.getHistory()[1].toString());
    }
}
