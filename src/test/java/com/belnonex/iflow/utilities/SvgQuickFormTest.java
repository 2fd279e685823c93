/*
 * Starts an Order process as alice on the shared web-tier stack, then runs SvgQuickForm with
 * alice's credentials. It checks that the plan is drawn to order.svg with its Handle and Remote
 * nodes, and that the quick form for alice's work item is written to handle.html.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.clientlisteners.WebTierStack;
import com.belnonex.iflow.model.workflow.WFObjectFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SvgQuickFormTest
{
    @Test
    void drawsThePlanAndBuildsTheQuickFormOfAlicesWorkItem(@TempDir Path dir) throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        // The started instance gives alice the Handle work item the form is built from.
        WFObjectFactory.getProcessInstantiator(stack.orderPlan, stack.login("alice")).startNewProcess();

        String out = stack.run(dir, "com.belnonex.iflow.utilities.SvgQuickForm", WebTierStack.SERVER, "alice", "alice", "Order", "order.svg", "handle.html");

        String svg = Files.readString(dir.resolve("order.svg"));
        assertTrue(svg.contains("<svg") && svg.contains(">Handle</text>") && svg.contains(">Remote</text>"), out + svg);
        String form = Files.readString(dir.resolve("handle.html"));
        // The form must carry the activity name as its title and placeholders for the request and
        // channel inputs.
        assertTrue(form.contains("<title>Handle</title>") && form.contains("{{Input request}}") && form.contains("{{Input channel}}"), form);
        assertTrue(out.contains("quick form of work item"), out);
    }
}
