/*
 * Runs CreateJSTextServer on JSExtensionInterface into a temporary file. It checks that each
 * command gets a JavaScript wrapper that passes the script's procId and, where used, activityId on
 * to __JSExtensionInterfaceObj, and logs errors through __DebugLogObj. It also checks that the
 * listed helper names get no wrapper and that the whole text compiles under Rhino.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.javascript.Context;

class CreateJSTextServerTest
{
    @Test
    void writesAScriptWrapperPerCommandOfTheServersExtensionClass(@TempDir Path dir) throws Exception
    {
        Path js = dir.resolve("jsext.js");
        CreateJSTextServer.main(new String[] {"com.belnonex.iflow.server.impl.jsextension.JSExtensionInterface", js.toString()});

        String text = Files.readString(js);
        assertTrue(text.contains("function setProcessTitle(param1)\n{\n     try{\n"
            + "         var result = __JSExtensionInterfaceObj.setProcessTitle(procId, param1);"), text);
        assertTrue(text.contains("function getActivityActor()\n{\n     try{\n"
            + "         var result = __JSExtensionInterfaceObj.getActivityActor(procId, activityId);"), text);
        assertTrue(text.contains("__DebugLogObj.prn(Packages.com.belnonex.iflow.common.DebugLog.ERR, e.toString());"));
        // No function with any of these names may be generated, whatever its parameters.
        assertFalse(text.matches("(?s).*function (pi|activity|definition|join|split|type|context|unsupported)\\(.*"), text);
        Context cx = Context.enter();
        try {
            // The script is compiled but never run, which checks only its syntax, so procId,
            // activityId and the Obj globals need not exist.
            cx.compileReader(cx.initStandardObjects(null), new StringReader(text), "jsext.js", 1, null);
        } finally {
            Context.exit();
        }
    }
}
