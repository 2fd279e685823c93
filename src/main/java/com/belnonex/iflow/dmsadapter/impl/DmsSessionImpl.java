/*
 * Gives each user a session over a file-based document store. A session can list directories,
 * check documents out to the user's FTP read or write area and back in, delete files inside
 * allowed roots, and stream files through RMIFileHandler objects. The first session built in the
 * JVM sets up shared static state once: the separator swap flag, the lock file path, and the
 * fileRecord table of write checkouts. That table is reloaded from the lock file and written back
 * to it whenever it changes. Client paths arrive with backslash separators and are converted to
 * the local separator on entry.
 */
package com.belnonex.iflow.dmsadapter.impl;

import com.belnonex.iflow.common.DebugLog;
import com.belnonex.iflow.common.SystemEnvironment;
import com.belnonex.iflow.common.exceptions.DmsOperationFailed;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.dataobjects.EntityTypeEnum;
import com.belnonex.iflow.dmsadapter.intf.DmsSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public class DmsSessionImpl implements DmsSession {

	private static SystemEnvironment sysEnv;
	private static DebugLog dLog = new DebugLog("DmsSessionImpl");
	/**
	 * Shared by every session: maps an Integer checkout id to a FileRecord for each "w" checkout,
	 * and is saved to lockFileName after each change.
	 */
	private static Hashtable fileRecord = new Hashtable();
	private static String lockFileName;
	/**
	 * Set only at the end of initDMSSessionObjectEnv, so later sessions reuse the static state of
	 * the first one.
	 */
	private static boolean init = false;
	// for file separation char swapping
	final static char standardFileSeparationChar = '\\';
	private static char localFileSeparationChar;
	/**
	 * True when the local separator differs from '\\'; every entry point then converts incoming
	 * paths with STANDARD_TO_LOCAL.
	 */
	private static boolean swapFileSeparationChar = false;
	final static int STANDARD_TO_LOCAL = 1;
	final static int LOCAL_TO_STANDARD = 2;
	private String userName;

	/**
	 * One generator shared by all sessions for both checkout ids and handler ids.
	 */
	private static Random id = new Random();
	/**
	 * Per session: the handler ids returned by openForReading and opentForWritting are valid only
	 * on the same instance.
	 */
	private Hashtable rmiFileHandlerRecord = new Hashtable();
	//This Hashtable object is used for locking files opened for writing
	private static Hashtable lockTable = new Hashtable();

	/**
	 * userName must be set first because createUserDirectory and every later path builder read it.
	 * Any failure, including a DmsOperationFailed from these calls, is rethrown as a new
	 * DmsOperationFailed with code 10451.
	 */
	public DmsSessionImpl(long clientId, String userId, long userToken)
		throws RemoteException, DmsOperationFailed {

		try {
			userName = userId;
			createUserDirectory(userId);
			// Runs after the user directories are created. It does nothing once init is set, so
			// only the first session loads the lock file.
			initDMSSessionObjectEnv(com.belnonex.iflow.dmsadapter.Env.sysEnv);
		}
		catch (Exception e) {
			DmsOperationFailed sof = new DmsOperationFailed(10451, e);
			dLog.prn(0, "getDocuments: " + sof);
			throw sof;
		}

	}

	public Entity[] getDocuments(String dirPath)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("getDocuments() " + dirPath);

		if (swapFileSeparationChar)
			dirPath = modifyFileSeparationChar(dirPath, STANDARD_TO_LOCAL);

		File file = new File(dirPath);

		// File.list returns null when the path is not a readable directory, which is reported as
		// 14604 with the path.
		String[] list = file.list();
		if (list == null) {
			DmsOperationFailed sof =
				new DmsOperationFailed(14604, dirPath);
			dLog.prn(0, "getDocuments: " + sof);
			throw sof;
		}
		Entity[] entity = new Entity[list.length];
		File listFile;

		for (int i = 0; i < list.length; i++) {
			listFile =
				new File(dirPath + SystemEnvironment.vDMSFileSeparator + list[i]);
			// Anything that is not a regular file, a directory included, is reported as eteDIR.
			// The array keeps the order of File.list.
			if (listFile.isFile()) {
				entity[i] = new Entity(EntityTypeEnum.eteFILE, list[i]);
			} else {
				entity[i] = new Entity(EntityTypeEnum.eteDIR, list[i]);
			}
		}

		return entity;
	}

	/**
	 * Returns "[id]" followed by a client URL under vFTPPath, for example "[42]" + vFTPPath +
	 * "/bob/" + write dir name + "/report" + timestamp + ".txt". The copy itself lands under
	 * vFTPRoot with the local separator. Read mode always uses id -1. Modes other than "r" copy
	 * into the write area, but only "w" records a lock.
	 */
	public String checkOut(String file, String mode)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("checkOut() " + file + " " + mode);

		String url = null;
		String locker = null;
		if (swapFileSeparationChar)
			file = modifyFileSeparationChar(file, STANDARD_TO_LOCAL);

		int fileid = 0;

		FileRecord record;
		File isfile = new File(file);

		// When the path is not a regular file, url stays null and the check further down throws
		// 14604.
		if (isfile.isFile()) {

			if (!mode.toLowerCase().equals("r")) {
				// Scans every checkout record for the same original path. If several match, the
				// lock holder of the last one enumerated wins.
				Enumeration rec = fileRecord.keys();
				while (rec.hasMoreElements()) {
					Integer recId = (Integer) rec.nextElement();
					record = (FileRecord) fileRecord.get(recId);
					if (file.equals(record.checkOutOldFileName))
						locker = record.lockBy;
				}

				// A record held by the same user does not block, so that user can check the file
				// out again.
				if (locker != null && !locker.equals(userName)) {
					DmsOperationFailed sof =
						new DmsOperationFailed(14602);
					sof.setParam(0, file);
					sof.setParam(1, locker);
					dLog.prn(0, "checkOut: " + sof);
					throw sof;
				}

				String destPath =
					SystemEnvironment.vFTPRoot
						+ SystemEnvironment.vDMSFileSeparator
						+ userName
						+ SystemEnvironment.vDMSFileSeparator
						+ SystemEnvironment.vFTPWriteAttachmentDirName
						+ SystemEnvironment.vDMSFileSeparator;

				String newName = createNewFileName(file);

				url = getWriteDirectory() + newName;
				destPath = destPath + newName;
				fileCopy(file, destPath);
				// pick a random file id that is not yet in use
				for (fileid = generateFileID();
					fileidExists(fileid);
					fileid = generateFileID());

				String strId = "[" + String.valueOf(fileid) + "]";
				url = strId + url;

				if (mode.toLowerCase().equals("w")) {
					// Drops at most one earlier record for the same original path, so a
					// re-checkout by the same user replaces the old entry instead of adding a
					// second one.
					Enumeration r = fileRecord.keys();
					while (r.hasMoreElements()) {
						Integer prevId = (Integer) r.nextElement();
						record = (FileRecord) fileRecord.get(prevId);
						if (file.equals(record.checkOutOldFileName)) {
							fileRecord.remove(prevId);
							break;
						}
					}

					//create a record
					record = new FileRecord(file, destPath, userName);
					fileRecord.put(new Integer(fileid), record);
					// Persisted at once so that locks survive a restart through
					// loadLockedFileList.
					createRecord();

					// On Unix systems the permission may need to be changed.
					if (isOSUnix()) {
						changePermission(new File(destPath));
					}
				}

			} else { //read mode
				String destPath =
					SystemEnvironment.vFTPRoot
						+ SystemEnvironment.vDMSFileSeparator
						+ userName
						+ SystemEnvironment.vDMSFileSeparator
						+ SystemEnvironment.vFTPReadAttachmentDirName
						+ SystemEnvironment.vDMSFileSeparator;

				String newName = createNewFileName(file);

				url = getReadDirectory() + newName;
				destPath = destPath + newName;
				fileid = -1; //leave entry for fileid
				String str = "[" + String.valueOf(fileid) + "]";
				url = str + url;
				fileCopy(file, destPath);
			}
		}

		if (url == null) {

			DmsOperationFailed sof =
				new DmsOperationFailed(14604, file);
			dLog.prn(0, "checkOut: " + sof);
			throw sof;

		}

		return url;
	}

	/**
	 * fileid is the number from the "[id]" prefix that checkOut returned. The checked-out copy is
	 * written back over the original, then deleted, and the record is removed and persisted. An
	 * unknown id is only logged at level 1 and nothing is copied.
	 */
	public void checkIn(String path, int fileid)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("checkIn() " + path + " " + fileid);

		if (swapFileSeparationChar)
			path = modifyFileSeparationChar(path, STANDARD_TO_LOCAL);

		Integer fileID = new Integer(fileid);
		FileRecord record = (FileRecord) fileRecord.get(fileID);
		if (record == null) {
			DmsOperationFailed sof =
				new DmsOperationFailed(
					14601,
					path + fileid);
			dLog.prn(1, "checkIn: " + sof);

		} else {
			String destPath = record.checkOutOldFileName;
			String srcPath = record.checkOutNewFileName;
			fileCopy(srcPath, destPath);
			File file = new File(srcPath);
			file.delete();
			fileRecord.remove(fileID);
			createRecord();
		}

	}

	public String getReadDirectory()
		throws RemoteException, DmsOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("getReadDirectory");

		// Client-facing path built from vFTPPath with "/" separators. checkOut adds the new file
		// name to it.
		String readPath =
			SystemEnvironment.vFTPPath
				+ "/"
				+ userName
				+ "/"
				+ SystemEnvironment.vFTPReadAttachmentDirName
				+ "/";
		return readPath;
	}

	public String getWriteDirectory()
		throws RemoteException, DmsOperationFailed {
		if (DebugLog.TRACE_INF)
			dLog.prn("getMyPathWrite()");

		String writePath =
			SystemEnvironment.vFTPPath
				+ "/"
				+ userName
				+ "/"
				+ SystemEnvironment.vFTPWriteAttachmentDirName
				+ "/";
		return writePath;
	}

	/**
	 * Expects the user to have placed fileName in the FTP write area. Only its base name is used
	 * to find the source there. The source is deleted in the finally block whether the copy
	 * succeeds or fails.
	 */
	public void checkInNew(String fileName, String destPath, boolean overwrite)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("checkInNew() " + fileName + " to " + destPath);

		String srcPath = null;
		try {
			if (swapFileSeparationChar)
				destPath =
					modifyFileSeparationChar(destPath, STANDARD_TO_LOCAL);
			srcPath =
				SystemEnvironment.vFTPRoot
					+ SystemEnvironment.vDMSFileSeparator
					+ userName
					+ SystemEnvironment.vDMSFileSeparator
					+ SystemEnvironment.vFTPWriteAttachmentDirName
					+ SystemEnvironment.vDMSFileSeparator
					+ new File(fileName).getName();
			StringTokenizer parser = new StringTokenizer(destPath, SystemEnvironment.vDMSFileSeparator);
			int count = parser.countTokens();
			String destDirectory = "";
			// all tokens except the last one (the file name) make up the directory
			for (int i = 1; i < count; i++)
				destDirectory =
					destDirectory
						+ (String) parser.nextElement()
						+ SystemEnvironment.vDMSFileSeparator;
			String os = System.getProperty("os.name");
			// On Windows a path without a drive letter is placed under the first DMS root. The
			// directory checked after this is that root alone.
			if ((destDirectory.indexOf(":") < 0) && os.startsWith("Win")) {

				destDirectory = getRootDirectories()[0]; //get first root directory
				destPath = destDirectory
				+ destPath;
			}
			// the tokenizer drops the leading separator of an absolute path
			if (isOSUnix() && destPath.startsWith(SystemEnvironment.vDMSFileSeparator)) {
				destDirectory =
					SystemEnvironment.vDMSFileSeparator + destDirectory;
			}
			File dir = new File(destDirectory);
			if (!dir.isDirectory()) {
				// missing QuickForms directories are created automatically
				if (destDirectory.indexOf("QuickForms") > 0) {
					dir.mkdir();
				} else {
					DmsOperationFailed sof =
						new DmsOperationFailed(
							14610,
							destDirectory);
					sof.setParam(0, destDirectory);
					dLog.prn(0, "checkInNew: " + sof);
					throw sof;
				}
			}

			File file = new File(destPath);
			if (overwrite) {
				//overwrite
				fileCopy(srcPath, destPath);
			} else {
				//not overwrite
				if (file.exists()) {
					DmsOperationFailed sof =
						new DmsOperationFailed(
							14611,
							srcPath);
					sof.setParam(0, destPath);
					dLog.prn(0, "checkInNew: " + sof);
					throw sof;
				} else {
					fileCopy(srcPath, destPath);
				}
			}
		} finally {
			if (srcPath != null) // delete the file from tmp location
				{
				try {
					File f = new File(srcPath);
					f.delete();
				} catch (Exception e) {
					dLog.prn(
						0,
						"Failed to delete file from tmp location, file: "
							+ srcPath);
				}
			}
		}
	}

	/**
	 * Splits the comma-separated vDMSRoot. For example "C:\a,D:\b" gives two entries, each
	 * converted to backslash separators when swapping is on.
	 */
	public String[] getRootDirectories()
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("getRoot()");

		StringTokenizer tok =
			new StringTokenizer(SystemEnvironment.vDMSRoot, ",");
		String[] root = new String[tok.countTokens()];

		int i = 0;
		while (tok.hasMoreTokens()) {

			if (swapFileSeparationChar)
				root[i++] =
					modifyFileSeparationChar(
						tok.nextToken(),
						LOCAL_TO_STANDARD);
			else
				root[i++] = tok.nextToken();
		}

		return root;
	}

	/**
	 * Any later call returns at once, whatever environment is passed. Example: with "/" as the
	 * local separator, swapping turns a client path "\\data\\x" into "/data/x".
	 */
	public static void initDMSSessionObjectEnv(SystemEnvironment systemEnv)
		throws DmsOperationFailed {
		if (init)
			return;
		sysEnv = systemEnv;

		localFileSeparationChar =
			SystemEnvironment.vDMSFileSeparator.charAt(0);
		if (localFileSeparationChar != standardFileSeparationChar) {
			if (DebugLog.TRACE_INF)
				dLog.prn("Swapping file separator character");
			swapFileSeparationChar = true;
		}

		// Reset before loading so the table only holds what the lock file contains.
		fileRecord = new Hashtable();

		lockFileName =
			SystemEnvironment.vFTPRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ SystemEnvironment.vLockFileRecord;

		loadLockedFileList();

		init = true;
	}

	/**
	 * Swaps every occurrence of one separator for the other. Any other direction value is treated
	 * as LOCAL_TO_STANDARD.
	 */
	private String modifyFileSeparationChar(
		String filePath,
		int direction) {
		if (direction == STANDARD_TO_LOCAL)
			return filePath.replace(standardFileSeparationChar, localFileSeparationChar);
		else
			return filePath.replace(localFileSeparationChar, standardFileSeparationChar);
	}

	private void createUserDirectory(String userid) throws DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("createUserDirectory()");

		String usrFtpRoot = SystemEnvironment.vFTPRoot;

		usrFtpRoot =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ userid.trim()
				+ SystemEnvironment.vDMSFileSeparator;

		File file = new File(usrFtpRoot);
		// mkdir results are ignored, so directories that already exist from earlier sessions do
		// not cause an error.
		file.mkdir();

		String readAttach =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ SystemEnvironment.vFTPReadAttachmentDirName;
		String writeAttach =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ SystemEnvironment.vFTPWriteAttachmentDirName;

		File readAttachfile = new File(readAttach);
		readAttachfile.mkdir();
		File writeAttachfile = new File(writeAttach);
		writeAttachfile.mkdir();
		// On Unix systems the permission may need to be changed.
		if (isOSUnix()) {
			changePermission(file);
		}
	}

	public void destroyUserDirectory(String userid)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("destroyUserDirectory()");

		String usrFtpRoot = SystemEnvironment.vFTPRoot;

		usrFtpRoot =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ userid.trim()
				+ SystemEnvironment.vDMSFileSeparator;

		String readAttach =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ SystemEnvironment.vFTPReadAttachmentDirName;
		String writeAttach =
			usrFtpRoot
				+ SystemEnvironment.vDMSFileSeparator
				+ SystemEnvironment.vFTPWriteAttachmentDirName;

		// The subdirectories are deleted before the user root because File.delete removes only
		// empty directories. Any files left inside keep all three in place.
		File readAttachfile = new File(readAttach);
		readAttachfile.delete();
		File writeAttachfile = new File(writeAttach);
		writeAttachfile.delete();
		File userDir = new File(usrFtpRoot);
		userDir.delete();
	}

	/**
	 * Serializes the whole fileRecord table over lockFileName. It is skipped when vFTPRoot is
	 * blank, and any write failure becomes 14612.
	 */
	private void createRecord() throws DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("createRecord()");

		if (SystemEnvironment.vFTPRoot == null
			|| SystemEnvironment.vFTPRoot.trim().equals(""))
			return;

		try {

			FileOutputStream fos = new FileOutputStream(lockFileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(fileRecord);
			oos.flush();
			oos.close();
		} catch (Exception e) {

			DmsOperationFailed sof =
				new DmsOperationFailed(14612, e, lockFileName);
			dLog.prn(0, "createRecord: " + sof);
			throw sof;

		}
	}

	/**
	 * Returns the last dot-separated token only when there is more than one. "a.tar.gz" gives "gz"
	 * and "readme" gives "". ".bashrc" also gives "", because the tokenizer drops the empty
	 * leading token.
	 */
	private String getExtension(String file) {
		if (DebugLog.TRACE_INF)
			dLog.prn("getExtension() " + file);

		String extension = "";
		StringTokenizer t = new StringTokenizer(file, ".");
		if (t.countTokens() > 1) {
			while (t.hasMoreTokens()) {
				extension = t.nextToken();
			}
			return extension;
		} else
			return extension;

	}

	/**
	 * Takes the last path segment and keeps the text before its first dot. "C:\docs\report.v2.txt"
	 * gives "report", assuming "\" is the separator.
	 */
	private String getPreFileName(String file) {

		if (DebugLog.TRACE_INF)
			dLog.prn("getPreFileName() " + file);

		String fileName = "";
		StringTokenizer t =
			new StringTokenizer(file, SystemEnvironment.vDMSFileSeparator);
		while (t.hasMoreTokens())
			fileName = t.nextToken();

		StringTokenizer tn = new StringTokenizer(fileName, ".");
		fileName = tn.nextToken();
		return fileName;
	}

	/**
	 * Joins the base name, a ddMMMyyyyHHmmss timestamp in the default locale, and the last
	 * extension. "report.v2.txt" becomes "report" + timestamp + ".txt", dropping the middle "v2".
	 */
	private String createNewFileName(String file) {

		if (DebugLog.TRACE_INF)
			dLog.prn("createNewFileName() " + file);

		String newFileName = getPreFileName(file);
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyyHHmmss");
		String ext = getExtension(file);
		String newExt = "";
		if (ext != null && ext.length() > 0) {
			newExt = "." + ext;
		}
		newFileName =
			newFileName + sdf.format(todaysDate) + newExt;
		return newFileName;
	}

	/**
	 * Copies in 4096-byte chunks and creates or overwrites the destination. An unreadable source
	 * gives 14607, FileNotFoundException gives 14604, and other errors give 14605.
	 */
	private void fileCopy(String sourceFile, String destPath)
		throws DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("Copying file '" + sourceFile + "' to '" + destPath + "'");

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			File inputFile = new File(sourceFile);

			if (!inputFile.canRead()) {

				DmsOperationFailed sof =
					new DmsOperationFailed(14607, sourceFile);
				dLog.prn(0, "fileCopy: " + sof);
				throw sof;
			}
			fis = new FileInputStream(inputFile);

			byte[] buffer = new byte[0x1000];
			int read;

			File outputFile = new File(destPath);

			fos = new FileOutputStream(outputFile);

			while ((read = fis.read(buffer)) != -1)
				fos.write(buffer, 0, read);

		} catch (DmsOperationFailed dof) {
			throw dof;
		} catch (FileNotFoundException nf) {

			DmsOperationFailed sof =
				new DmsOperationFailed(14604, sourceFile);
			dLog.prn(0, "fileCopy: " + sof);
			throw sof;
		} catch (Exception e) {

			DmsOperationFailed sof =
				new DmsOperationFailed(14605, destPath);
			dLog.prn(0, "fileCopy: " + sof);
			throw sof;
		} finally // Always close open files

			{
			// A failure while closing throws 14605. That exception replaces any exception already
			// leaving the try block.
			try {
				if (fis != null)
					fis.close();

				if (fos != null)
					fos.close();
			} catch (Exception e) {

				DmsOperationFailed sof =
					new DmsOperationFailed(14605, destPath);
				dLog.prn(0, "fileCopy: " + sof);
				throw sof;

			}
		}
	}

	/**
	 * Negates negative draws, so -7 becomes 7.
	 */
	private int generateFileID() {

		int i = id.nextInt();
		if (i < 0) // just for making number to positive
			i = i * -1;
		return i;
	}

	private boolean fileidExists(int fileid) {

		// Checks only write checkouts in fileRecord. Streamed handler ids live in
		// rmiFileHandlerRecord and are checked separately.
		return fileRecord.containsKey(new Integer(fileid));
	}

	private static void loadLockedFileList() throws DmsOperationFailed {

		if (SystemEnvironment.vFTPRoot == null
			|| SystemEnvironment.vFTPRoot.trim().equals(""))
			return;

		try {

			FileInputStream fis = new FileInputStream(lockFileName);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The stored value must be a Hashtable of Integer to FileRecord. Records whose
			// original file is missing are logged, and they remain in the table.
			fileRecord = (Hashtable) ois.readObject();
			ois.close();
			Enumeration e = fileRecord.keys();
			// report records whose original file no longer exists
			while (e.hasMoreElements()) {
				Integer fileId = (Integer) e.nextElement();
				FileRecord record = (FileRecord) fileRecord.get(fileId);
				String destPath = record.checkOutOldFileName;
				File destFile = new File(destPath);
				if (!destFile.exists()) {
					dLog.prn(
						1,
						"LockedFile: fileRecord duplicate entry deleted. "
							+ destFile);
				}
			}
		} catch (FileNotFoundException e) {

			// A missing lock file starts an empty table. The write below then creates the file.
			fileRecord = new Hashtable();

		} catch (Exception e) {
			// an obsolete lock file version may fail to load, so it is replaced by a new one
			dLog.prn(
				1,
				lockFileName
					+ " obsolete version ignored, new version will be created. "
					+ e);
			fileRecord = new Hashtable();
		}

		// Always rewrites the lock file, so an unreadable file is replaced by the current table. A
		// failed write is reported as 14612.
		try {
			FileOutputStream fos = new FileOutputStream(lockFileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(fileRecord);
			oos.flush();
			oos.close();
		} catch (Exception e) {

			DmsOperationFailed sof =
				new DmsOperationFailed(
					14612,
					e);
			dLog.prn(0, "loadLockedFileList: " + sof);
			throw sof;

		}

	}

	/**
	 * The target must be an existing regular file, otherwise 14604. It is deleted only if its
	 * parent lies under a DMS root or is exactly the user's FTP read or write directory, otherwise
	 * 18440.
	 */
	public void deleteFile(String filePath)
		throws RemoteException, DmsOperationFailed {

		if (DebugLog.TRACE_INF)
			dLog.prn("deleteFile(filePath:" + filePath + ")");

		boolean pathInDms = false;
		File workingFile = new File(filePath);
		if (workingFile.exists() && workingFile.isFile()) {
			//check that path is in DMS root directories
			File parentDir = workingFile.getParentFile();
			try {
				String parentPath = workingFile.getParent();
				if (parentDir != null) {
					parentPath = workingFile.getParentFile().getCanonicalPath();
				}
				// The trailing separator stops a root such as "/data/docs/" from matching the
				// parent "/data/docs2/".
				parentPath = parentPath + localFileSeparationChar;
				String[] dmsRoots = getRootDirectories();
				for (int i = 0; i < dmsRoots.length; i++) {
					// roots come in the standard separator form; compare them in local canonical form
					dmsRoots[i] = new File(modifyFileSeparationChar(dmsRoots[i], STANDARD_TO_LOCAL)).getCanonicalPath();
					// Canonical paths of a root directory may lack a trailing separator, so one is
					// added to match parentPath.
					if (dmsRoots[i]
						.charAt(dmsRoots[i].length() - 1)
						!= localFileSeparationChar) {
						dmsRoots[i] =
							dmsRoots[i] + localFileSeparationChar;
					}
					if (parentPath.startsWith(dmsRoots[i])) {
						pathInDms = true;
						break;
					}
				}
			} catch (IOException ioex) {
				DmsOperationFailed sof =
					new DmsOperationFailed(
						10024,
						ioex);
				sof.setParam(0, filePath);
				dLog.prn(0, "deleteFile: " + sof);
				throw sof;
			}
			//check that path is in user reading directory
			if (pathInDms == false) {
				String readPath =
					SystemEnvironment.vFTPRoot
						+ "/"
						+ userName
						+ "/"
						+ SystemEnvironment.vFTPReadAttachmentDirName
						+ "/";
				File readDir = new File(readPath);
				// File.equals compares the path strings as given, not canonical forms, so only a
				// parent written in this same form matches.
				if (readDir.equals(parentDir)) {
					pathInDms = true;
				}
			}
			if (pathInDms == false) {
				//check that path is in user writing directory
				String writePath =
					SystemEnvironment.vFTPRoot
						+ "/"
						+ userName
						+ "/"
						+ SystemEnvironment.vFTPWriteAttachmentDirName
						+ "/";
				File writeDir = new File(writePath);
				if (writeDir.equals(parentDir)) {
					pathInDms = true;
				}
			}

			//if path is in DMS root, then delete file
			if (pathInDms) {
				try {
					workingFile.delete();
				} catch (Exception e) {

					DmsOperationFailed sof =
						new DmsOperationFailed(
							10024,
							e);
					sof.setParam(0, filePath);
					dLog.prn(0, "deleteFile: " + sof);
					throw sof;
				}
			} else {
				//file is not in DMS root directories
				DmsOperationFailed sof =
					new DmsOperationFailed(
						18440);
				sof.setParam(0, filePath);
				sof.setParam(0, filePath);
				dLog.prn(0, "deleteFile: " + sof);
				throw sof;
			}
		} else {
			DmsOperationFailed sof =
				new DmsOperationFailed(14604);
			sof.setParam(0, filePath);
			dLog.prn(0, "deleteFile: " + sof);
			throw sof;
		}
	}

	/**
	 * Opening for reading takes no lock. The returned id is unique only among this session's
	 * handlers.
	 */
	public int openForReading(String file, int sizeInK)
		throws RemoteException, DmsOperationFailed {

		if (swapFileSeparationChar)
			file = modifyFileSeparationChar(file, STANDARD_TO_LOCAL);

		int fileId = generateFileID();
		while (rmiFileHandlerRecord.get(new Integer(fileId)) != null)
			fileId = generateFileID();

		RMIFileHandler fh = new RMIFileHandler(userName, file, fileId, sizeInK, true);

		rmiFileHandlerRecord.put(new Integer(fileId), fh);

		return fileId;
	}

	public int opentForWritting(String file, int sizeInK)
		throws RemoteException, DmsOperationFailed {

		if (swapFileSeparationChar)
			file = modifyFileSeparationChar(file, STANDARD_TO_LOCAL);

		int fileId;

		// lockTable is shared across all sessions and keyed by the local path. Any existing entry,
		// even one held by the same user, is rejected with 14602 naming the holder.
		if (lockTable.containsKey(file)) {

			String locker = (String) lockTable.get(file);
			DmsOperationFailed sof =
				new DmsOperationFailed(14602);
			sof.setParam(0, file);
			sof.setParam(1, locker);
			dLog.prn(0, "checkOut: " + sof);
			throw sof;
		} else {

			lockTable.put(file, userName);

			fileId = generateFileID();
			while (rmiFileHandlerRecord.get(new Integer(fileId)) != null)
				fileId = generateFileID();

			RMIFileHandler fh = new RMIFileHandler(userName, file, fileId, sizeInK, false);

			rmiFileHandlerRecord.put(new Integer(fileId), fh);
		}
		return fileId;
	}

	public byte[] readFile(int fileId)
		throws RemoteException, DmsOperationFailed {

		// fileId must have been returned by an open call on this same session, since handlers are
		// stored per instance.
		RMIFileHandler fh = (RMIFileHandler) rmiFileHandlerRecord.get(new Integer(fileId));
		return fh.readFile();
	}

	public void writeToFile(int fileId, byte[] data, int sizeInk)
		throws RemoteException, DmsOperationFailed {

		RMIFileHandler fh = (RMIFileHandler) rmiFileHandlerRecord.get(new Integer(fileId));
		fh.writeToFile(data, sizeInk);
	}

	public void closeFile(int fileId, boolean save, boolean overWrite)
		throws RemoteException, DmsOperationFailed {

		RMIFileHandler fh = (RMIFileHandler) rmiFileHandlerRecord.get(new Integer(fileId));
		// Closes through the handler before the lock is released. It relies on getSrcFileName
		// returning the path string that opentForWritting used as the lockTable key.
		fh.closeFile(save, overWrite);

		String fileName = fh.getSrcFileName();
		lockTable.remove(fileName); //removes entry from locking table
	}
	
	/**
	 * Matches os.name exactly against a fixed list; any other system name returns false.
	 */
	private boolean isOSUnix() {
		String os = System.getProperty("os.name");
		if (os.equals("SunOS") || os.equals("Solaris") || os.equals("AIX") || os.equals("Linux") ||
			os.equals("HP-UX") || os.equals("NONSTOP_KERNEL") ) {
			return true;
		} else {
			return false;
		}		
	}
	
	// changePermission changes the permission of the input file
	private void changePermission(File f) throws DmsOperationFailed{
		// A file this process can already write is left unchanged.
		if (f.canWrite()) return;
		String destPath = f.getAbsolutePath();
		
		if (DebugLog.TRACE_INF) {
			dLog.prn("The files need to change the permisson is: "+destPath);
		}
		Runtime rt = Runtime.getRuntime();
		// the path is passed as a single argument so it cannot add further arguments
		StringTokenizer modeTokens = new StringTokenizer(String.valueOf(SystemEnvironment.vFTPchmod));
		// Example: vFTPchmod "777" gives {"chmod", "777", path}. Runtime.exec starts the process
		// without waiting for it, and only a failure to start it raises 14613.
		String[] command = new String[modeTokens.countTokens() + 2];
		command[0] = "chmod";
		int n = 1;
		while (modeTokens.hasMoreTokens())
			command[n++] = modeTokens.nextToken();
		command[n] = destPath;
		try {
		  rt.exec(command);
		} catch(IOException e) {
			 	DmsOperationFailed sof = new DmsOperationFailed(14613, e);
			 	dLog.prn(0, "checkOut: " + sof);
				throw sof;
		}
	}
}
