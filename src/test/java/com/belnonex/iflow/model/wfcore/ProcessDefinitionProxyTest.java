package com.belnonex.iflow.model.wfcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.dbadapter.dataobjects.ActivityDefinitionStruct;

import org.junit.jupiter.api.Test;

class ProcessDefinitionProxyTest {

    @Test
    void unsavedPlanIsEditedOnACopyThatCancelDrops() throws Exception {
        ProcessDefinitionProxy pdp = ProcessDefinitionProxy.makeBrandNew();
        assertTrue(pdp.isInEditMode(null));
        assertFalse(pdp.isPlanChanged());

        pdp.getAllDetails(null).label = "Loan";
        long nodeId = pdp.addActivityDefinition(new ActivityDefinitionStruct(), null);
        assertTrue(pdp.isPlanChanged());
        assertEquals(nodeId, pdp.getActivityDefinition(nodeId).activityDefinitionId);

        pdp.cancel(null);
        assertFalse(pdp.isInEditMode(null));
        assertFalse(pdp.isPlanChanged());
        assertEquals("", pdp.getAllDetails(null).label);
        assertEquals(0, pdp.getAllDetails(null).activityDefinitions.length);

        // a new edit starts from the original again
        pdp.edit(null);
        assertFalse(pdp.isPlanChanged());
        pdp.getAllDetails(null).label = "Other";
        assertTrue(pdp.isPlanChanged());
    }
}
