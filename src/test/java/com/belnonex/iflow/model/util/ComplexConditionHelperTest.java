/*
 * Checks that the script built from parallel lists of branch labels and conditions parses back
 * into the same two lists, and that adding a branch inserts it just before the last, default
 * branch, with the condition false.
 */
package com.belnonex.iflow.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ComplexConditionHelperTest
{
    @Test
    void generatedScriptParsesBackAndTakesANewBranchBeforeTheDefault() throws Exception
    {
        // The condition holds quotes, two backslashes and &&, so the round trip must keep its
        // escaping intact.
        String cond = "uda.name == \"a\\\\b\" && uda.n > 1";
        String script = ComplexConditionHelper.generateComplexConditionScripts(
            new Vector(Arrays.asList("Approve", "Reject")), new Vector(Arrays.asList(cond, "dummy")));

        Vector[] parsed = ComplexConditionHelper.getParseTree(script);
        assertEquals(Arrays.asList("Approve", "Reject"), parsed[0]);
        assertEquals(Arrays.asList(cond, "dummy"), parsed[1]);

        parsed = ComplexConditionHelper.getParseTree(ComplexConditionHelper.addComplexCondition("Review", script));
        assertEquals(Arrays.asList("Approve", "Review", "Reject"), parsed[0]);
        assertEquals(Arrays.asList(cond, "false", "dummy"), parsed[1]);
    }

    /**
     * Even a script with only the default branch must leave a point to insert at; the new branch
     * goes first.
     */
    @Test
    void aDefaultAloneStillMakesAScriptThatTakesNewBranches() throws Exception
    {
        String script = ComplexConditionHelper.generateComplexConditionScripts(
            new Vector(Arrays.asList("Reject")), new Vector(Arrays.asList("dummy")));

        Vector[] parsed = ComplexConditionHelper.getParseTree(ComplexConditionHelper.addComplexCondition("Review", script));
        assertEquals(Arrays.asList("Review", "Reject"), parsed[0]);
        assertEquals(Arrays.asList("false", "dummy"), parsed[1]);
    }
}
