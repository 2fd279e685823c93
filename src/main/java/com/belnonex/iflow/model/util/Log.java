/*
 * Writes timestamped log lines, filtered by a single static verbosity threshold shared by every
 * caller in the process. Each println and printStack overload prints only when its level is at
 * most the threshold set by setOutputLevel. Output normally goes to the stream held in _ps, which
 * is System.out until setOutputFile replaces it. Only the String overload of println switches to
 * the separate PrintWriter, when the open flag is set and _pw is non-null; closeLogFile releases
 * that writer and its file stream.
 */
package com.belnonex.iflow.model.util;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This Class facilitates the logging for various levels.
 */

public class Log{

    // These values represent the actual logging levels 0 being the least verbose and
    // 3 being the most verbose
    public final static int LEVEL0  = 0;
    public final static int LEVEL1  = 1;
    public final static int LEVEL2  = 2;
    public final static int LEVEL3  = 3;

    private static final String formatString = ":\t";


    /**
     * Starts at LEVEL0, so only LEVEL0 messages print until setOutputLevel raises it; with _level
     * set to 2, a LEVEL3 call is dropped and a LEVEL2 call is printed.
     */
    private static int _level = Log.LEVEL0;
    private static PrintStream _ps = System.out;
    public static FileOutputStream _fos;
    public static PrintWriter _pw;
    public static boolean _logFileOpen = false;

    public static void println(int level, Throwable e){
        if( level <= _level){
            String message = e.getMessage();
            // Throwable.toString still yields the class name when the message is null.
            if(message == null)
                message = e.toString();
            _ps.println(new Date().toString() + formatString + message);
        }
    }


    public static void println(int level, int errorCode, String variable){
        if( level <= _level){
            ServerOperationFailed sof = new ServerOperationFailed(errorCode,variable);            
            _ps.println(new Date().toString() + formatString + sof.getMessage());
        }
    }

    public  static void println(int level, int value){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + value);
    }
    
    /**
     * Does nothing unless the flag is set; afterwards both fields are null and the flag is false,
     * so a second call does nothing.
     */
    public static void closeLogFile() throws IOException{
        if(_logFileOpen){
            _pw.close();
            _pw = null;
            _fos.close();
            _fos = null;
            _logFileOpen = false;
        }
    }
    /**
     * Performs no level check and no null check on _pw, so it must only run while _pw is set.
     */
    public static void writeToFile(String message){
        _pw.println(new Date().toString() + formatString + message);
    }

    public  static void println(int level, long l){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + l);
    }

    public  static void println(int level, boolean b){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + b);
    }

    public  static void println(int level, float f){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + f);
    }

    public  static void println(int level, double d){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + d);
    }

    public static void println(int level, Object obj){
        if( level <= _level)
            _ps.println(new Date().toString() + formatString + obj);
    }

    /**
     * Only this overload honours the file writer; every other overload always prints to _ps.
     */
    public static void println(int level, String str){
        if( level <= _level)
            if(_logFileOpen  && _pw != null)
                writeToFile(new Date().toString() + formatString + str);
            else
                _ps.println(new Date().toString() + formatString + str);
    }

    public static void printStack(int level, Throwable t){
        if( level <= _level){
            _ps.println(new Date().toString() + formatString + t.getMessage());
            t.printStackTrace(_ps);
        }
    }

    /**
     * Thread.dumpStack writes to System.err, not to _ps.
     */
    public static void printStack(int level){
        if( level <= _level)
            Thread.dumpStack();
    }

    public static void setOutputLevel(int level){
        _level = level;
    }

    public static void setOutputFile(String pathname){
        try {
            // If opening the file fails, the error goes to System.out and the previous _ps stays
            // in use.
            _ps = new PrintStream(new FileOutputStream(pathname));

        }
        catch(Exception e){
            System.out.println("Exception:" + e);
        }
    }
}
