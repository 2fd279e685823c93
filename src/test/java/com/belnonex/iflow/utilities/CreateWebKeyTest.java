/*
 * Runs CreateWebKey on a temporary directory and checks that it writes a non-empty wolf.reg, while
 * WebKeyCheck, reading that directory's twf.ini, still reports the key as expired.
 */
package com.belnonex.iflow.utilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateWebKeyTest
{
    @Test
    void writesTheMarkerFileWhichTheKeyCheckDoesNotTakeAsAKey(@TempDir Path dir) throws Exception
    {
        CreateWebKey.main(new String[] {dir.toString()});

        assertTrue(new File(dir.toFile(), "wolf.reg").length() > 0);
        assertTrue(new WebKeyCheck(dir.resolve("twf.ini").toString()).isKeyExpired());
    }
}
