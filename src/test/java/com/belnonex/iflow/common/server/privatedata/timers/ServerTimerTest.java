/*
 * Round-trips a ServerTimer with a relative time spec and one task of each of three kinds through
 * convertToXML and convertSTFromXML. It then checks the interval, the timer type and each task's
 * own field after casting to its subclass.
 */
package com.belnonex.iflow.common.server.privatedata.timers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.server.dataobjects.TimerTimeSpecEnum;

import org.junit.jupiter.api.Test;

class ServerTimerTest
{
    @Test
    void xmlRoundTripKeepsTimeSpecAndEveryTaskKind() throws Exception
    {
        ScriptTimerTaskSpec script = new ScriptTimerTaskSpec();
        // A newline, a tab and a less-than sign in the script must survive the XML form.
        script.scriptField = "if (uda.n < 3)\n\tuda.n = 3;";
        CreateProcTimerTaskSpec create = new CreateProcTimerTaskSpec();
        create.procDefId = 42;
        ExecuteJavaActionSetTimerTaskSpec java = new ExecuteJavaActionSetTimerTaskSpec();
        // The field holds XML markup, which must come back as text rather than as child elements.
        java.javaActionSetField = "<JavaActionSet/>";
        ServerTimer st = new ServerTimer(
            new TimerTimeSpec("3600000", TimerTimeSpecEnum.RelativeTimer.value()),
            new TimerTaskSpec[] { script, create, java });

        ServerTimer back = (ServerTimer) ServerTimer.convertSTFromXML(ServerTimer.convertToXML(st));

        assertEquals("3600000", back.timeSpec.getTimeInterval());
        assertEquals(TimerTimeSpecEnum.RelativeTimer.value(), back.timeSpec.getTimerType());
        // Three tasks go in and three come out in the same order, each restored as its own
        // subclass, or the casts below would fail.
        assertEquals(3, back.tasks.length);
        assertEquals(script.scriptField, ((ScriptTimerTaskSpec) back.tasks[0]).scriptField);
        assertEquals(42, ((CreateProcTimerTaskSpec) back.tasks[1]).procDefId);
        assertEquals("<JavaActionSet/>", ((ExecuteJavaActionSetTimerTaskSpec) back.tasks[2]).javaActionSetField);
    }
}
