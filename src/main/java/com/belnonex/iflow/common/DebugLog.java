package com.belnonex.iflow.common;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Internal debug log debugging statement logger.
 *
 * Each object that wants debugging output should make an instance of DebugLog, 
 * with the class or module name passed in.  It will later be used with method prn().
 * Can be set with these levels: 
 * 0 is error
 * 1 is error and warning
 * 2 is error, warning and info
 * 
 * The printed entries appear in the following form:<br>
 * <b><i>[error level]: [date and time]: Module name : String</i></b>
 */
public class DebugLog implements Serializable {

	/**
	 * When false, prnInt, prnXml and prnEx return at once, so nothing is written at any level.
	 */
	public static boolean LOGActive = true;
	/**
	 * True whenever the level admits INF messages. setOutputLevel sets and clears it, but
	 * setDebugLevel and setOutput only ever set it.
	 */
	public static boolean TRACE_INF = false;

	/** Message type: used in prn() as flag for informational message. */
	public final static int INF = 2;

	/** Message type: used in prn() as flag for warning message. */
	public final static int WRN = 1;

	/** Message type: used in prn() as flag for error message. */
	public final static int ERR = 0;

	/** 
	 * Message type: used in prn() as flag for auditing message.
	 */
	public final static int AUDIT = -1;

	///////////////////////////////////////////////////////////////////////////
	// Standard logs
	// The following are suggested defaults used by various modules.
	//
	/** 
	 * Default basic server-side global trace file name.  
	 */
	public final static String TWFServerLog = "TWFServer.log";

	/** 
	 * Default DBAdapter trace file name.  
	 */
	public final static String DBAdapterLog = "DBAdapter.log";

	/** 
	 * Default SMTPAdapter trace file name.  
	 */
	public final static String SMTPAdapterLog = "SMTPAdapter.log";

	/** 
	 * Default SMSAdapter trace file name.  
	 */
	public final static String SMSAdapterLog = "SMSAdapter.log";

	/** 
	 * Default SMSConnector trace file name.  
	 */
	public final static String SMSConnectorLog = "SMSConnector.log";

	/** 
	 * Default DDFrameWorkAdapter trace file name.  
	 */
	public final static String DDFrameWorkAdapterLog = "DDFrameWorkAdapter.log";

        /**
	 * Default DIRAdapter trace file name.
	 */
        public final static String DIRAdapterLog = "DIRAdapter.log";

        /**
	 * Default DMSAdapter trace file name.
	 */
        public final static String DMSAdapterLog = "DMSAdapter.log";

	/**
	 * Default JSInterpreter trace file name.  
	 */
	public final static String JSInterpreterLog = "JSInterpreter.log";

	///////////////////////////////////////////////////////////////////////////

	/** 
	 * When set, messages from modules whose name starts with this value
	 * are logged regardless of the current level.
	 */
	private static String debugModuleName = null;

	/** Log name to store because it is checked for recycle. */
	private static String logName = null;
	/** Maximum log file size before the log is recycled. */
	private static int maxSize = 0;

	/**
	 * Fixed-width header: "Foo" becomes "Foo", 27 spaces and ": ", 32 characters in all. The
	 * no-argument constructor leaves it null.
	 */
	private String moduleName;

	/**
	 * Static, so it is shared by every DebugLog instance. It starts on the console with
	 * auto-flush, and setOutput and chkRecycleSize replace it.
	 */
	private static PrintWriter outStream = new PrintWriter (System.out,true);
	/**
	 * A message is written when its severity is at most this value. AUDIT (-1) therefore passes at
	 * every level of 0 or more.
	 */
	private static int DBGLevel = 1;
	/**
	 * Must be at least MAX_MODULE_NAME_LEN long, because the constructor pads by taking its
	 * substring from the name length.
	 */
	private static String blankString = "                              ";
	private static int MAX_MODULE_NAME_LEN = 30;
	/**
	 * File behind outStream while logging to a file. It is closed and replaced on each change of
	 * destination or recycle.
	 */
	private static FileOutputStream fout = null;
	private long memorySummaryNest = 0;

	/**
	 * Shared by every prnXml call; its node is replaced with each document.
	 */
	private final static DOMSource ds = new DOMSource ();
	private static Transformer transformer = null;
	private static StreamResult sr = null;

	/**
	 * Normal constructor takes module name to be printed
	 * for all output from this logger.
	 */
	public DebugLog(String dbgModuleName) {
		// A null name throws NullPointerException here. A 40-character name keeps only its first
		// 30 characters.
		if (dbgModuleName.length()<MAX_MODULE_NAME_LEN) {
			// pad to fixed width
			dbgModuleName = dbgModuleName.concat(blankString.substring(dbgModuleName.length()));
		} else {
			// truncate to fixed width
			dbgModuleName = dbgModuleName.substring(0,MAX_MODULE_NAME_LEN);
		}
		this.moduleName = dbgModuleName+": ";
	}

	/**
	 * Constructor without a module name.
	 */	
	public DebugLog() {
	}

	/**
	 * Send prepared message to debug stream of trace file,
	 * with preceding error message header.
	 * Message will only appear if the message type is less than or equal
     * to the current debugging level.
 	 * prn(dLog.ERR, "Unable to open file: "+filename);
	 * Here are the message types:
	 * <ul>
	 * <li>  DebugLog.ERR - major error
	 * <li>  DebugLog.WRN - minor error
	 * <li>  DebugLog.INF - informational message
	 * </ul>
	 * To change the messages shown because of the message
	 * error type, call setOutputLevel(n) to change the
	 * level.  0 is DebugLog.ERR, 1 is DebugLog.WRN, and 2 is DebugLog.INF.
	 * Default is DebugLog.WRN (which is 1).
	 */
	public void prn(int severity, String msg) {
	    prnInt (moduleName, severity, msg, null, null, null);
	}
	/**
	 * When logging messages with a common message header and two or
	 * more optional message parts, use this version to avoid
	 * creating unneeded objects to hold the concatenated string.
	 * Note that each of the string parameters may be null.
	 */
	public void prn(int severity, String msg, String msg2) {
	    prnInt (moduleName, severity, msg, msg2, null, null);
	}
	public void prn(int severity, String msg, String msg2, String msg3) {
	    prnInt (moduleName, severity, msg, msg2, msg3, null);
	}
	public void prn(int severity, String msg, String msg2, String msg3, String msg4) {
	    prnInt (moduleName, severity, msg, msg2, msg3, msg4);
	}

	/**
	 * Send prepared message to debug stream of trace file,
	 * with preceding informational message header.
	 */
	public void prn(String msg) {
		prnInt (moduleName, INF, msg, null, null, null);
	}
	/**
	 * Logs the contents of a Throwable as a String.
	 * Debugging level that applies for the message
	 * is passed with this form of the call.
	 */
	public void prn(int severity, Throwable e) {
		// Returns before the debugModuleName override in prnInt is checked, so a suppressed
		// severity stays suppressed even for a matching module.
		if (DBGLevel<severity) return;
		prnInt (moduleName, severity, e.toString(), null, null, null);
	}

	/**
	 * Logs a text message followed by the contents of a Throwable as a String.
	 */
	public void prn(int severity, String msg1, Throwable e) {
		if (DBGLevel<severity) return;
		prnInt (moduleName, severity, msg1, e.toString(), null, null);
	}

	/**
	 * Logs the contents of error code.
	 */
	public void prn(int severity, int ErrorCode) {
                // The code is turned into text before prnInt filters by level, so the lookup runs
                // even for suppressed messages.
                prnInt (moduleName, severity, ErrorMessage.getErrorString(ErrorCode),
                        null, null, null);
	}
	
	/**
	 * Logs the contents of error code and variable.
	 */
	public void prn(int severity, int ErrorCode, String variable) {
		ServerOperationFailed sof=new ServerOperationFailed(ErrorCode,variable);
		prnInt (moduleName, severity, sof.getMessage(), null, null, null);
	}
	
	/**
	 * Logs the contents of error code and exception.
	 */
	public void prn(int severity, int ErrorCode, Throwable e) {
		ServerOperationFailed sof=new ServerOperationFailed(ErrorCode, e);
		prnInt (moduleName, severity, sof.getMessage(), null, null, null);
	}
	
	/**
	 * Logs the contents of error code and variable and exception.
	 */
	public void prn(int severity, int ErrorCode, String variable, Throwable e) {
		ServerOperationFailed sof=new ServerOperationFailed(ErrorCode, e);
		// The variable is set as parameter 0 after construction, because this constructor takes
		// only the code and the exception.
		sof.setParam(0,variable);
		prnInt (moduleName, severity, sof.getMessage(), null, null, null);
	}

	/**
	 * Debug method to print line for exception
	 * along with string identifier to indicate where
	 * it occurred.
	 */
	public Exception prnEx (Exception e, String ctx)
	{
		// Returns the same exception in every case, so the call can be used inside a throw.
		if (!LOGActive) return e;
		String tid = ": TID=" + Thread.currentThread().hashCode();
		String msg = "ERR:";
		// A null ctx is skipped by prnInt, so prn(Exception) prints " @() " followed by the
		// exception text.
		prnInt (moduleName, ERR, " @(", ctx, ") ", e.toString());
		// The stack trace is written whenever LOGActive is true, even if the level filtered out
		// the header line.
		e.printStackTrace (outStream);
		outStream.println ("");
		outStream.flush();
		return e;
	}

	/**
	 * Debug method to print line for exception
	 * along with string identifier to indicate where
	 * it occurred.
	 */
	public void prn(Exception e)
	{
		prnEx(e, null);
	}

	/**
	 * Enables logging per object.  Each line of trace begins with the object id.
	 */
	public void prn(int severity, long objectID, String msg) {
		prn (moduleName, objectID, severity, msg);
	}	
    
	/**
	 * The static form lets code without an instance log under any module name. Output looks like
	 * "ObjectID:123: msg".
	 */
	public final static void prn(String moduleName, long objectID, int severity, String msg) {
	    prnInt (moduleName, severity, "ObjectID:", Long.toString(objectID), ": ", msg);
	}

	/**
	 * Specify output for debugging statements.
	 * Creates output file if it does not already exist.
	 * <br>
	 * If FileName  is null, then output is set to the 
     * standard console (which *may* be redirected to
	 * a file via an OS-dependent operating system command).
	 * @param FileName file specification
	 * @param Recycle not used
	 */
	public void setOutput(String FileName, boolean Recycle) throws IOException {
	    if (FileName!=null) {
			// Same destination: the file is kept and only the recycle size is refreshed. With
			// vLogFileRecycleSize 500, maxSize is 500000 bytes.
			if (FileName.equals(logName)) {
	            // If called again to set to same output place, don't start over,
	            // just register new recycle size.
		        maxSize = SystemEnvironment.vLogFileRecycleSize * 1000;
				return; // leave same file, don't blow it away
		}
				if (logName!=null) {
	            // A different log trace destination.
	            // See where we came from and delete if zero length
	            File oldLog = new File (logName);
	            // File.length() is 0 for a missing file too, so an empty or absent previous log is
	            // removed rather than left behind.
	            if (oldLog.length()<=0) {
	                oldLog.delete();
	            }
		}
	        if (fout!=null) {
			fout.close();
		}
		// Append mode, so entries already in the file are kept.
		fout = new FileOutputStream(FileName,true);
		outStream = new PrintWriter (fout,true);
	    } else {
	        // write to the Standard out stream
		outStream = new PrintWriter (System.out,true);
	    }
	    // A null logName (console) makes chkRecycleSize skip recycling.
	    logName = FileName;
	    maxSize = SystemEnvironment.vLogFileRecycleSize * 1000;
		// Only sets TRACE_INF; it never clears it.
		if (DBGLevel>=INF) TRACE_INF = true;
	}

	/**
	 * Set output debugging statement level.
	 * Allowable values are
	 * <ul>
	 * <li>DebugLog.ERR(0) for errors only
	 * <li>DebugLog.WRN(1) for warnings and errors
     * <li>DebugLog.INF(2) for informational
	 * </ul>
	 */
	public static void setOutputLevel (int level) {
		DBGLevel = level;
		if (DBGLevel>=INF) TRACE_INF = true;
		else TRACE_INF = false;
	}
	/**
	 * Returns current output debugging statement level.
	 * @see #setOutputLevel
	 */
	public static int getOutputLevel() {
		return DBGLevel;
	}
	/**
	 * Sets the level required for debugging, with additional criteria.
	 */
	public static void setDebugLevel(int level, String name, String adapter) {
		// A prefix match on the padded module name logs that module at every severity. Level INF
		// or higher sets only TRACE_INF and leaves DBGLevel unchanged.
		debugModuleName = name;
		if (level>=INF) TRACE_INF = true;
		else setOutputLevel(level);
	}
    
	/** Writes a message to the log; errors and audits are also echoed to standard out. */
	private final static void prnInt(String moduleName, int severity,
			String msg1, String msg2, String msg3, String msg4)
	{
		if (!LOGActive) return;
		// The prefix test runs against the padded name, so a prefix longer than 30 characters
		// never matches.
		if (DBGLevel >= severity || 
				(debugModuleName!=null && moduleName!=null && moduleName.startsWith(debugModuleName))) {
			// Any severity other than -1, 0 or 1 is labelled INF, for example 5.
			String severityMsg = null;
			if (severity==AUDIT)
				severityMsg = "AUDIT:";
			else if (severity==ERR) 
				severityMsg = "ERR:";
			else if (severity==WRN) 
				severityMsg = "WRN:";
			else severityMsg = "INF:";
			// Checked before writing, so the entry that would exceed the limit lands in the fresh
			// file.
			chkRecycleSize();
			outStream.print (severityMsg);
			outStream.print (new Date().toString());
			outStream.print (": TID=");
			// The thread's hashCode serves as its identifier; it need not be unique across
			// threads.
			outStream.print (Integer.toString(Thread.currentThread().hashCode()));
			outStream.print (": ");
			outStream.print (moduleName);
			// msg1 is always printed; a null one appears as the text "null".
			outStream.print(msg1);
			if (msg2!=null) outStream.print(msg2);
			if (msg3!=null) outStream.print(msg3);
			if (msg4!=null) outStream.print(msg4);
			outStream.println();
				// ERR and AUDIT are echoed to standard out. When outStream is the console, they
				// appear twice.
				if (severity < WRN) {
					System.out.print(severityMsg);
					System.out.print(new Date().toString());
					System.out.print(": TID=");
					System.out.print(Integer.toString(Thread.currentThread().hashCode()));
					System.out.print(": ");
					System.out.print(moduleName);
					System.out.print(msg1);
					if (msg2 != null)
						System.out.print(msg2);
					if (msg3 != null)
						System.out.print(msg3);
					if (msg4 != null)
						System.out.print(msg4);
					System.out.println();
				}
		}
	}

	private static void chkRecycleSize() {
	    // maxSize 0 (recycle size unset or zero) turns recycling off.
	    if (maxSize<=0) return;
	    if (logName==null) return;
	    File currLog = new File (logName);
	    // With maxSize 500000, the file is rotated on the first write after it grows past 500000
	    // bytes.
	    if (currLog.length()>maxSize) {
	        try {
	            String typeName = "";
	            String fileName = logName;
	            String timeStamp = DateFormat.getDateTimeInstance (DateFormat.SHORT,
	            			DateFormat.LONG).format (new Date());
	            // Separators are replaced so the locale-formatted stamp can sit in a file name,
	            // e.g. "TWFServer_<stamp>.log".
	            timeStamp = "_"+timeStamp.replace(':','_').replace('/','_').replace(' ','_');
	            int typeLoc = logName.lastIndexOf(".");
	            // A dot at index 0 is not treated as an extension, so ".log" gets the stamp
	            // appended at its end.
	            if (typeLoc>0) {
	                typeName = logName.substring(typeLoc);
	                fileName = logName.substring(0,typeLoc);
	            }
	            // The stream is closed before the rename so the file is not held open while it is
	            // moved.
	            outStream.close();
	            File archive = new File (fileName+timeStamp+typeName);
	            currLog.renameTo(archive);
                // Append mode on the old name; after the rename this starts a new file.
                fout = new FileOutputStream(logName,true);
        		outStream = new PrintWriter (fout,true);
	        } catch (Exception e) {
	            // Exceptions coming from logging are handled quietly here.
	            System.out.println ("Exception during log recycle: "+e);
	        }
	    }
	}
	
	/**
	 * Logs a message followed by the XML content of the given document.
	 */
	
	public void prn(int severity, String msg, Document doc) {
		prnXml (moduleName, severity, msg, doc);
	}
	
	/**
	 * Uses the same filtering and header as prnInt, followed by the serialized document.
	 */
	private final void prnXml(String moduleName, int severity,
			String msg, Document doc)
	{
		try {
			if (!LOGActive) return;
			if (DBGLevel >= severity || 
					(debugModuleName!=null && moduleName!=null && moduleName.startsWith(debugModuleName))) {
				String severityMsg = null;
				if (severity==AUDIT)
					severityMsg = "AUDIT:";
				else if (severity==ERR) 
					severityMsg = "ERR:";
				else if (severity==WRN) 
					severityMsg = "WRN:";
				else severityMsg = "INF:";
				chkRecycleSize();
				outStream.print (severityMsg);
				outStream.print (new Date().toString());
				outStream.print (": TID=");
				outStream.print (Integer.toString(Thread.currentThread().hashCode()));
				outStream.print (": ");
				outStream.print (moduleName);
				if (msg!=null) outStream.print(msg);
				outStream.println (":");
				ds.setNode(doc);
				sr = new StreamResult(outStream);
				// A new Transformer is created on every call; the static field only keeps the last
				// one.
				transformer = TransformerFactory.newInstance().newTransformer();
				transformer.transform(ds, sr);
				outStream.println();				
					if (severity < WRN) {
						System.out.print(severityMsg);
						System.out.print(new Date().toString());
						System.out.print(": TID=");
						System.out.print(Integer.toString(Thread.currentThread().hashCode()));
						System.out.print(": ");
						System.out.print(moduleName);
						if (msg!=null) System.out.print(msg);
						System.out.println(":");
						sr = new StreamResult(System.out);
						transformer.transform(ds, sr);
						System.out.println();
					}
			}
		} catch (Exception e) {
			// Any failure, including a transform error, is logged as ERR with a stack trace
			// instead of propagating.
			prn(e);
		}
	}
}
