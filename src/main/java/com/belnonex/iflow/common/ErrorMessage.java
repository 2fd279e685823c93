/*
 * All instances share one static Properties catalog. The class initializer loads the bundled
 * ErrorMessages.properties that sits beside this class. Each construction then loads up to four
 * more files whose paths come from SystemEnvironment. Later loads overwrite codes that were
 * already present. getErrorString looks codes up by their decimal text, and errorExit prints an
 * IflowException message before ending the JVM with status 1.
 */
package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.IflowException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Error-message catalog: maps an error code to its message template (<$n> parameter n,
 * <$e> the cause). The static lookup works before any instance exists, from the default
 * catalog ErrorMessages.properties on the class path; constructing an instance adds the
 * catalog file named in the ini file (ErrorMessageFile or an adapter's own key).
 */
public class ErrorMessage
{
    private static final Properties catalog = new Properties();

    static {
        // The resource is resolved relative to this class's package. A failed read leaves whatever
        // entries had already been loaded.
        try (InputStream in = ErrorMessage.class.getResourceAsStream("ErrorMessages.properties")) {
            if (in != null) catalog.load(in);
        } catch (Exception e) {
            // no default catalog: the exceptions fall back to "Error <code>: ..."
        }
    }

    /** Loads the catalog files named in the ini file; a missing file is left to the caller. */
    public ErrorMessage()
    {
        // The order matters: a code defined in several files keeps the text from the last file
        // that was read.
        String[] files = { SystemEnvironment.vErrorMessageFile, SystemEnvironment.vDDAdapterErrorMessageFilePath,
            SystemEnvironment.vSMTPAdapterErrorMessageFilePath, SystemEnvironment.vSMSAdapterErrorMessageFilePath };
        for (String f : files) {
            // A null path, or a path that is not a regular file, is skipped silently. A read
            // failure is only printed, and the other files still load.
            if (f == null || !new File(f).isFile()) continue;
            try (InputStream in = new FileInputStream(f)) {
                // Loads lock the shared catalog, because several instances may read files into it.
                synchronized (catalog) { catalog.load(in); }
            } catch (Exception e) {
                System.err.println("Cannot read error message file " + f + ": " + e);
            }
        }
    }

    /** @return the template for the code, or null when the catalog has none */
    public static String getErrorString(int code)
    {
        // The key is the decimal text of the code, so 1234 looks up "1234" and -5 looks up "-5".
        return catalog.getProperty(Integer.toString(code));
    }

    public static void errorExit(int code, Throwable e)
    {
        errorExit(code, null, e);
    }

    public static void errorExit(int code, String param)
    {
        errorExit(code, param, null);
    }

    /** Prints the message for the code (with parameter and cause) and ends the JVM. */
    public static void errorExit(int code, String param, Throwable e)
    {
        // The printed text is whatever IflowException builds from the code, parameter 0 and the
        // cause.
        IflowException ie = new IflowException(code, e);
        if (param != null) ie.setParam(0, param);
        System.err.println(ie.getMessage());
        if (e != null) e.printStackTrace();
        // The exit status is always 1, whatever the code is.
        System.exit(1);
    }

    /** Ends the JVM when the program cannot start. */
    public static void shutdown()
    {
        System.err.println("Shutting down.");
        System.exit(1);
    }
}
