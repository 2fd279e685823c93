/*
 * Checks that IflowException builds its message from the error catalog that ErrorMessage loads
 * from the path in SystemEnvironment.vErrorMessageFile. The path is therefore set before
 * ErrorMessage is constructed.
 */
package com.belnonex.iflow.common.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IflowExceptionTest
{
    @Test
    void messageIsBuiltFromTheCatalogNamedInTheIniFile(@TempDir Path dir) throws Exception
    {
        Path catalog = dir.resolve("errors.properties");
        Files.writeString(catalog, "19950=Cannot open <$0> for <$1>: <$e>\n");
        SystemEnvironment.vErrorMessageFile = catalog.toString();
        new ErrorMessage();

        IflowException e = new IflowException(19950, new IOException("disk full"));
        e.setParam(0, "a.log");
        e.setParam(1, "writing");
        e.setParam(2, "extra");
        // <$0> and <$1> take the first two parameters and <$e> takes the cause's message. The
        // third parameter has no placeholder, so it is appended in parentheses.
        assertEquals("Cannot open a.log for writing: disk full (extra)", e.getMessage());

        IflowException unknown = new IflowException(19951);
        unknown.setParam(0, "x");
        // For a code missing from the catalog, the expected text is "Error 19951:" with an empty
        // message, followed by the parameter in parentheses.
        assertEquals("Error 19951:  (x)", unknown.getMessage());
    }
}
