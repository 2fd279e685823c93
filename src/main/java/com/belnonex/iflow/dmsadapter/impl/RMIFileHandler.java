/*
 * Wraps a single file for one direction of transfer: the constructor opens either an input stream
 * on the file or an output stream on a new temporary file in the target's folder, and the later
 * calls use whichever stream was opened. Callers read with readFile until it returns null, or
 * write with writeToFile, and then call closeFile once. closeFile closes the stream, moves the
 * temporary file onto the target when saving, and deletes it in every other case. I/O failures
 * become DmsOperationFailed with code 14607 for reading or 14605 for writing, or 14611 for an
 * existing target, and are logged before being thrown.
 */
package com.belnonex.iflow.dmsadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * One file opened for chunked transfer over RMI. Reading hands out chunks of sizeInK kilobytes and
 * null at the end. Writing goes to a temporary file beside the target, which replaces the target
 * only on closeFile(true, ...).
 */
public class RMIFileHandler
{
	private static DebugLog dLog = new DebugLog("RMIFileHandler");

	private String srcFileName;
	private int chunkSize;
	private InputStream in;
	private OutputStream out;
	private File tmpFile;

	public RMIFileHandler(String user, String file, int fileId, int sizeInK, boolean forRead)
		throws DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("open " + (forRead ? "read " : "write ") + file + " for " + user + " id " + fileId);
		srcFileName = file;
		// The chunk size is in bytes: a sizeInK of 64 gives 65536. A sizeInK of 0 makes readFile
		// return null on its first call.
		chunkSize = sizeInK * 1024;
		try {
			if (forRead) {
				in = new FileInputStream(file);
			} else {
				// The temporary file sits in the target's own folder, so the move in closeFile
				// stays within that folder and a partly written upload never appears under the
				// target's name.
				tmpFile = File.createTempFile("rmi", ".tmp", new File(file).getAbsoluteFile().getParentFile());
				out = new FileOutputStream(tmpFile);
			}
		} catch (IOException e) {
			DmsOperationFailed sof = new DmsOperationFailed(forRead ? 14607 : 14605, e, file);
			dLog.prn(0, "RMIFileHandler: " + sof);
			throw sof;
		}
	}

	/**
	 * @return the next chunk, or null at the end of the file
	 */
	public byte[] readFile() throws DmsOperationFailed {
		try {
			byte[] buf = new byte[chunkSize];
			// readNBytes keeps reading until the buffer is full or the file ends, so only the last
			// chunk can be short, and 0 means the end was already reached.
			int n = in.readNBytes(buf, 0, chunkSize);
			if (n == 0)
				return null;
			// A short last chunk is trimmed so the caller gets exactly the bytes read: with
			// 1024-byte chunks, a 1500-byte file gives 1024 bytes, then 476, then null.
			return n < chunkSize ? Arrays.copyOf(buf, n) : buf;
		} catch (IOException e) {
			DmsOperationFailed sof = new DmsOperationFailed(14607, e, srcFileName);
			dLog.prn(0, "readFile: " + sof);
			throw sof;
		}
	}

	public void writeToFile(byte[] data, int length) throws DmsOperationFailed {
		try {
			// Writes the first length bytes of data; any bytes past length are ignored.
			out.write(data, 0, length);
		} catch (IOException e) {
			DmsOperationFailed sof = new DmsOperationFailed(14605, e, srcFileName);
			dLog.prn(0, "writeToFile: " + sof);
			throw sof;
		}
	}

	/**
	 * Closes the file. A written file replaces the target when save is set, unless the target
	 * exists and overwrite is not set; otherwise the written data is dropped.
	 */
	public void closeFile(boolean save, boolean overwrite) throws DmsOperationFailed {
		try {
			if (in != null)
				in.close();
			// A read handler has no output stream and no temporary file, so it stops here, and the
			// finally block has nothing to delete.
			if (out == null)
				return;
			out.close();
			File target = new File(srcFileName);
			// The exception is thrown after the stream is closed, and the finally block still
			// deletes the temporary file, so the written data is lost.
			if (save && target.exists() && !overwrite) {
				DmsOperationFailed sof = new DmsOperationFailed(14611, srcFileName);
				dLog.prn(0, "closeFile: " + sof);
				throw sof;
			}
			// Without save, the data is dropped by the delete in the finally block.
			if (save)
				Files.move(tmpFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			DmsOperationFailed sof = new DmsOperationFailed(14605, e, srcFileName);
			dLog.prn(0, "closeFile: " + sof);
			throw sof;
		} finally {
			// After a successful move the temporary file no longer exists, so this delete only
			// removes data that was not saved.
			if (tmpFile != null)
				tmpFile.delete();
		}
	}

	public String getSrcFileName() {
		return srcFileName;
	}
}
