/*
 * Builds a small plan in memory, writes it as XPDL and reads it back into a brand-new proxy, then
 * compares the two by content, not by ids. content reduces a struct to a sorted set of text lines,
 * so the order and the ids of nodes and arrows don't matter. The final check requires every
 * imported node id to exceed what the target proxy's getUniqueId returns after the import.
 */
package com.belnonex.iflow.model.wfcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class XPDLConverterTest {

    /** Nodes by label and type, arrows by the labels of their ends, data items by name. */
    private static String content(ProcessDefinitionStruct pds) {
        // Arrows are described by the labels of their end nodes because ids change on import;
        // being a set, two identical lines count once.
        TreeSet<String> s = new TreeSet<>();
        s.add("plan " + pds.label + " / " + pds.description);
        for (ActivityDefinitionStruct a : pds.activityDefinitions)
            s.add("node " + a.label + " " + a.activityTypeId);
        for (ArrowDefinitionStruct r : pds.arrowDefinitions)
            s.add("arrow " + r.label + " " + label(pds, r.srcActivityDefinitionId) + "->" + label(pds, r.targetActivityDefinitionId));
        for (int i = 0; i < pds.dataset.elements.length; i++)
            s.add("uda " + pds.dataset.elements[i].name + " " + pds.dataset.elements[i].type + " " + pds.dataset.elements[i].value);
        return s.toString();
    }

    /**
     * Returns ?id when no node has that id, so an arrow with a dangling end shows up as a
     * difference instead of throwing.
     */
    private static String label(ProcessDefinitionStruct pds, long actId) {
        for (ActivityDefinitionStruct a : pds.activityDefinitions)
            if (a.activityDefinitionId == actId)
                return a.label;
        return "?" + actId;
    }

    @Test
    void planSurvivesXpdlRoundTripUnderNewIds() throws Exception {
        PlanImpl plan = new PlanImpl();
        plan.setName("Loan");
        plan.setDesc("Loan approval");
        Node start = plan.addNode("Start", 0);
        Node check = plan.addNode("Check", 2);
        Node decide = plan.addNode("Decide", 5);
        Node end = plan.addNode("End", 1);
        plan.addArrow("go", 0, start, check);
        plan.addArrow("checked", 0, check, decide);
        plan.addArrow("yes", 0, decide, end);
        plan.addDataItemRef("amount", DataItemRef.TYPE_INTEGER, "100");
        ProcessDefinitionStruct pds = plan.getMyStruct();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XPDLConverter().convertToXPDL(null, pds, "testFlow", out);
        ProcessDefinitionProxy target = ProcessDefinitionProxy.makeBrandNew();
        ProcessDefinitionStruct back = new XPDLConverter().convertFromXPDL(new ByteArrayInputStream(out.toByteArray()), target);

        assertEquals(content(pds), content(back));
        // the imported nodes carry ids handed out by the importing plan's proxy
        long next = target.getUniqueId();
        for (ActivityDefinitionStruct a : back.activityDefinitions)
            assertTrue(a.activityDefinitionId > next);
    }
}
