/*
 * Runs CreateJavaScriptText on OrderCommands below. An IflowScriptContext parameter is dropped
 * from the JavaScript signature and built from procId and activityId instead, while the other
 * parameters keep their order. A command with no parameters is called with none.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.server.impl.jsextension.IflowScriptContext;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateJavaScriptTextTest
{
    @Test
    void hidesTheContextParameterAndBuildsTheContextFromProcessAndActivity(@TempDir Path dir) throws Exception
    {
        Path js = dir.resolve("orders.js");
        CreateJavaScriptText.main(new String[] {"com.belnonex.iflow.utilities.OrderCommands", js.toString()});

        String text = Files.readString(js);
        assertTrue(text.contains("function approve(param1, param2)\n{\n"
            + "     ifsc = new Packages.com.belnonex.iflow.server.impl.jsextension.IflowScriptContext(procId, activityId);\n"
            + "     try{\n         var result = __OrderCommandsObj.approve(param1, ifsc, param2);"), text);
        assertTrue(text.contains("function count()\n{\n     try{\n         var result = __OrderCommandsObj.count();"), text);
    }
}

/** A script extension as an installation writes one: commands that may take the enactment context. */
class OrderCommands
{
    /**
     * The context sits between the other parameters, so the numbering must skip it:
     * approve(param1, param2) calls approve(param1, ifsc, param2).
     */
    public String approve(String order, IflowScriptContext context, int amount)
    {
        return order;
    }

    public int count()
    {
        return 0;
    }
}
