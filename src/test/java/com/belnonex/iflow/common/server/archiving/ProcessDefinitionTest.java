/*
 * Round-trips one ProcessDefinitionStruct through ProcessDefinition.convertToXML and
 * convertFromXML, then compares the toString forms. Any field the XML drops or alters fails the
 * test. The struct carries text that needs escaping, multi-line scripts, nested form XML, a
 * dataset element, one activity and one arrow.
 */
package com.belnonex.iflow.common.server.archiving;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.server.privatedata.FileListElement;
import com.belnonex.iflow.common.server.privatedata.FileListPD;
import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ArrowDefinitionStruct;
import com.belnonex.iflow.dbadapter.dataobjects.DataSetDefinitionElementStruct;
import com.belnonex.iflow.dbadapter.dataobjects.ProcessDefinitionStruct;

import org.junit.jupiter.api.Test;

class ProcessDefinitionTest
{
    @Test
    void xmlRoundTripKeepsScriptLinesAndStructure() throws Exception
    {
        ProcessDefinitionStruct pds = new ProcessDefinitionStruct();
        pds.processDefinitionId = 7;
        // The ampersand and angle brackets check that the label is escaped on write and restored
        // on read.
        pds.label = "Order & <Check>";
        // The newlines and the tab inside the script must come back unchanged, neither collapsed
        // nor trimmed.
        pds.initScript = "if (uda.n < 3) {\n\tuda.n = 3;\n}\n";
        // Covers leading spaces, a trailing newline and double quotes in the description.
        pds.description = "first line\n  second \"line\"\n";
        pds.owner = "admin";
        pds.state = 1;
        FileListPD forms = new FileListPD();
        forms.fileListVec.addElement(new FileListElement("form", "/forms/order.html", "html", ""));
        // formPath holds XML produced by FileListPD as UTF-8 bytes, so one XML document travels
        // embedded inside another.
        pds.formPath = FileListPD.convertToXML(forms).getBytes("UTF-8");
        pds.dataset.elements = new DataSetDefinitionElementStruct[] {
            new DataSetDefinitionElementStruct("amount", 2, "10") };
        ActivityDefinitionStruct act = new ActivityDefinitionStruct();
        act.activityDefinitionId = 8;
        act.processDefinitionId = 7;
        act.formPath = pds.formPath;
        act.label = "Review";
        act.bodyScript = "\tvar x = uda.amount > 5;\n";
        pds.activityDefinitions = new ActivityDefinitionStruct[] { act };
        ArrowDefinitionStruct arrow = new ArrowDefinitionStruct();
        arrow.arrowDefinitionId = 9;
        arrow.processDefinitionId = 7;
        arrow.srcActivityDefinitionId = 8;
        // Source and target are the same activity, so the arrow is a loop.
        arrow.targetActivityDefinitionId = 8;
        arrow.label = "loop";
        pds.arrowDefinitions = new ArrowDefinitionStruct[] { arrow };

        ProcessDefinitionStruct back = ProcessDefinition.convertFromXML(ProcessDefinition.convertToXML(pds));

        assertEquals(pds.toString(), back.toString());
    }
}
