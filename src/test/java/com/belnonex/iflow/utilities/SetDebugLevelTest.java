/*
 * Runs SetDebugLevel from a directory whose twf.ini points at the shared web-tier stack's RMI
 * port, then checks its success message and the line the server logs.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonex.iflow.clientlisteners.WebTierStack;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetDebugLevelTest
{
    @Test
    void setsTheLevelOfTheServerNamedInTheIniOfTheWorkingDirectory(@TempDir Path dir) throws Exception
    {
        WebTierStack stack = WebTierStack.get();
        Files.writeString(dir.resolve("twf.ini"), "TWFServerHostName=localhost\nRMIPort=" + stack.rmiPort + "\n");

        // The empty middle argument accounts for the two spaces in the expected log line
        // "setDebugLevel: 1  Server".
        String out = stack.run(dir, "com.belnonex.iflow.utilities.SetDebugLevel", "1", "", "Server");

        assertTrue(out.contains("SetDebugLevel completed successfully."), out);
        assertTrue(Files.readString(stack.dir.resolve("server.log")).contains("setDebugLevel: 1  Server"));
    }
}
