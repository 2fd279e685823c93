/*
 * Maintains a per-user local document repository that mirrors documents held by a DMS server.
 * Documents are checked out into a WriteAttachment (locked) or ReadAttachment (view-only) folder
 * under the repository root. They are opened with a handler program chosen by file extension, and
 * are later checked back in. When the document's URL host equals this machine, files are copied
 * directly through the server's FTPRoot on the local filesystem. Otherwise content travels by FTP
 * or RMI, according to the server's DMSFileTransferProtocol option. Document types and the list of
 * locked documents live in memory but are saved to files under the root after every change, so
 * both survive restarts.
 */
package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.DocRepository;
import com.belnonex.iflow.model.wfadapter.DocType;
import com.belnonex.iflow.model.wfadapter.Document;
import com.belnonex.iflow.model.wfadapter.Folder;
import com.belnonex.iflow.model.wfcore.DMSImpl;
import com.belnonex.iflow.model.wfcore.UserAgentProxy;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DMSEntityValue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DocRepositoryImpl implements DocRepository {
	/**
	 * Repository directory, ending in TWFRepository; the read and write attachment folders, the
	 * types file and the locked-docs file all sit directly under it.
	 */
	private String _localRoot;
	private String _fileSeparator;
	private DMS _dms;
	/**
	 * DocTypeImpl entries in load and add order; every lookup returns the first match, so an
	 * earlier entry shadows a later one with the same name or extension.
	 */
	private Vector _types = new Vector();
	/**
	 * DocumentImpl entries locked by this client, most recent first; written to LockedDocs.<host>
	 * after every change and reloaded by getLockedDocs.
	 */
	private Vector _lockedDocs = new Vector();
	private static final String REPOS_DIR = "TWFRepository";
	private static final String TYPES_FILE = "DocTypes.prop";
	private static final String LOCKED_FILE = "LockedDocs";
	private static final String READ_DIR = "ReadAttachment";
	private static final String WRITE_DIR = "WriteAttachment";
	/**
	 * Compared case-insensitively by every transfer branch; only "FTP" and "RMI" are handled, and
	 * any other value makes a remote check-in or check-out throw 18441.
	 */
	private String fileTransferProtocol = "FTP";

	/**
	 * Leaves _dms, _localRoot and _fileSeparator null, so methods that touch files or the DMS need
	 * an instance built by one of the other constructors.
	 */
	public DocRepositoryImpl() {

	}

	public DocRepositoryImpl(DMS dms) throws ModelInternalException {
		// Get the Document Transfer Protocol from the Server.
		try {
			// The cast needs a DMSImpl; any other DMS throws here and, like a missing option, is
			// caught so the protocol falls back to FTP.
			fileTransferProtocol = ((DMSImpl) dms).getUserAgent().getServerOption("DMSFileTransferProtocol");
		} catch (Exception e) {
			fileTransferProtocol = "FTP";
			Log.println(0,
					"DocRepositoryImpl.DocRepositoryImpl: " + "Failed to get Server Option 'DMSFileTransferProtocol' " + "Setting Default FTP.  Error: " + e.toString());
		}
		// Sets _dms and builds the repository under user.home, loading types and locked documents
		// from there.
		createDocRepositoryObj(dms);
	}

	public DocRepositoryImpl(DMS dms, String localRoot) throws ModelInternalException {
		_dms = dms;
		// Get the Document Transfer Protocol from the Server.
		try {
			fileTransferProtocol = ((DMSImpl) dms).getUserAgent().getServerOption("DMSFileTransferProtocol");
		} catch (Exception e) {
			fileTransferProtocol = "FTP";
			Log.println(0,
					"DocRepositoryImpl.DocRepositoryImpl: " + "Failed to get Server Option 'DMSFileTransferProtocol' " + "Setting Default FTP.  Error: " + e.toString());
		}

		Properties sysProp = System.getProperties();
		sysProp.getProperty("user.home");
		sysProp.getProperty("java.home");
		_fileSeparator = sysProp.getProperty("file.separator");
		// The root is always localRoot plus REPOS_DIR with exactly one separator between them,
		// e.g. "/data" or "/data/" with separator "/" both give "/data/TWFRepository".
		if (localRoot != null) {
			if (localRoot.endsWith(_fileSeparator)) {
				_localRoot = localRoot + REPOS_DIR;
			} else {
				_localRoot = localRoot + _fileSeparator + REPOS_DIR;
			}
		}
		// A null localRoot leaves _localRoot null, so the File construction throws and the
		// constructor fails with 18430.
		try {
			File dir = new File(_localRoot);
			dir.mkdirs();
			String readAttPath = _localRoot + _fileSeparator + READ_DIR;
			String writeAttPath = _localRoot + _fileSeparator + WRITE_DIR;
			createDir(readAttPath);
			createDir(writeAttPath);
			// Both lists are loaded only after the directories exist; a failure in either aborts
			// construction.
			loadTypeList();
			loadLockedDocList();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18430, e);
			Log.println(0, "DocRepositoryImpl.<constructor>: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * @return the folder specified by folderPath
	 */
	public Folder getFolder(String folderPath) {
		Log.println(2, "DocRepositoryImpl.getFolder");
		Folder folder = null;
		// A new FolderImpl is built on every call; nothing is cached.
		folder = new FolderImpl(folderPath, _dms);
		return folder;
	}

	/**
	 * @return the document specified by docPath
	 * @throws ModelInternalException
	 */
	public Document getDocument(String docPath) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.getDocument");
		Document document = null;
		try {
			// A failing DocumentImpl constructor is logged and rethrown unchanged.
			document = new DocumentImpl(docPath, _dms);
		} catch (ModelInternalException e) {
			Log.println(0, "DocRepositoryImpl.getDocument: " + e);
			throw e;
		}
		return document;
	}

	/**
	 * @return the root folder that holds all other folders.
	 */
	public Folder getRootFolder(DMS dms) {
		Log.println(2, "DocRepositoryImpl.getRootFolder");
		// An empty path denotes the root; this uses the dms argument rather than _dms.
		FolderImpl f = new FolderImpl("", dms);
		return f;
	}

	/**
	 * @return the dms the repository was created against.
	 */
	public DMS getDMS() {
		Log.println(2, "DocRepositoryImpl.getDMS");
		return _dms;
	}

	private void loadTypeList() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.loadTypeList");
		try {
			File file = new File(_localRoot + _fileSeparator + TYPES_FILE);
			// A missing types file means no types are registered yet and is not an error.
			if (!file.exists()) {
				return;
			}
			FileInputStream fis = new FileInputStream(file);
			Properties props = new Properties();
			props.load(fis);
			Enumeration enumeration = props.propertyNames();
			while (enumeration.hasMoreElements()) {
				String name = (String) enumeration.nextElement();
				String value = props.getProperty(name);
				// Each value is the handler, a comma, then the extension list, split at the first
				// comma; e.g. "viewer,txt" gives handler "viewer" and extList "txt". A value with
				// no comma makes substring throw, which is reported as 18433.
				int index = value.indexOf(",");
				String handler = value.substring(0, index);
				String extList = value.substring(index + 1);
				addType(name, extList, handler);
			}
			fis.close();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18433, e);
			Log.println(0, "DocRepositoryImpl.loadTypeList: " + sof.toString());
			throw sof;
		}
	}

	private void saveTypeList() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.saveTypeList");
		Properties props = new Properties();
		int count = _types.size();
		for (int i = 0; i < count; i++) {
			DocTypeImpl type = (DocTypeImpl) _types.elementAt(i);
			// Written in the same handler,extList form that loadTypeList parses, so saving and
			// reloading keeps the list as long as no handler contains a comma.
			props.put(type.getName(), type.getHandler() + "," + type.getExtList());
		}
		try {
			// The whole file is rewritten from the in-memory list each time.
			FileOutputStream fos = new FileOutputStream(_localRoot + _fileSeparator + TYPES_FILE);
			props.save(fos, "i-Flow Document Types");
			fos.close();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18429, e);
			Log.println(0, "DocRepositoryImpl.saveTypeList: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Attempts to view the doc that is at the specified path.
	 * 
	 * @param pathname
	 *            Name of the file on the server
	 * @param lock
	 *            true indicates that the file should be checked out before it is viewed.
	 * @throws DMSException
	 * @throws ModelInternalException
	 */
	public void viewDoc(String pathname, boolean lock) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.viewDoc");
		// For ordinary paths this yields just the file name; only ".class" paths keep their
		// directories, under a "root" prefix.
		String localFileName = pathToLocalHostFormat(pathname);
		// When the third character is a backslash, the first two characters are dropped, e.g.
		// "C:\x\a.doc" becomes "\x\a.doc".
		if (localFileName.length() > 4) {
			String driveNameCandidate = localFileName.substring(0, 3);
			if (driveNameCandidate.endsWith("\\")) {
				// this path name starts with drive name and back slash. Strip it.
				localFileName = localFileName.substring(2);
			}
		}
		String readPath = _localRoot + _fileSeparator + READ_DIR + _fileSeparator + localFileName;
		String writePath = _localRoot + _fileSeparator + WRITE_DIR + _fileSeparator + localFileName;
		File readFile = new File(readPath);
		File writeFile = new File(writePath);
		File localFile = null;
		// A view-only request uses the read copy; if a write copy exists, it is copied over the
		// read copy first, so the viewer sees local edits not yet checked in.
		if (!lock) {
			localFile = readFile;
			if (writeFile.exists()) {
				File localDir = new File(readFile.getParent());
				localDir.mkdirs();
				fileCopy(writePath, readPath);
			}
		}
		// if lock, then use the write attachment location
		if (lock) {
			localFile = writeFile;
			File localDir = new File(writeFile.getParent());
			localDir.mkdirs();
		}
		try {
			// check to see if the old document is locked
			boolean docLocked = false;
			DocumentImpl docEntry = null;
			// The file name maybe with path (in client machine format) or no path.
			String fileName = pathname;
			// Lock entries are matched by bare file name, so only the part after the last
			// backslash is compared.
			int delim = pathname.lastIndexOf("\\");
			if (delim > -1) {
				fileName = pathname.substring(delim + 1);
			}
			String locker = null;
			Enumeration e = _lockedDocs.elements();
			while (e.hasMoreElements()) {
				docEntry = (DocumentImpl) e.nextElement();
				if (docEntry.getName().equals(fileName)) {
					// Found one with the same name; determine the user who locked it.
					docLocked = true;
					URL url = docEntry.getUrl();
					String path = url.getPath();
					// The locker is the first path segment after FTPRoot, e.g. URL path
					// "/srv/ftp/user1/a.doc" with FTPRoot "/srv/ftp" gives "/user1/a.doc" and
					// locker "user1".
					String dmsFTPRoot = ((DMSImpl) _dms).getUserAgent().getServerOption("FTPRoot");
					// Strip off the FTPRoot from the beginning string to get the FileSystemPath.
					int subIndex = path.indexOf(dmsFTPRoot);
					path = (subIndex == -1) ? path : path.substring(subIndex + dmsFTPRoot.length());
					if (path != null && path.length() > 0) {
						StringTokenizer st = new StringTokenizer(path, "/");
						if (st.countTokens() > 0)
							locker = st.nextToken();
					}
					// Only the first entry with a matching name is considered.
					break;
				}
			}
			// The server is contacted only when this client holds no lock entry for the name;
			// otherwise the existing local copy is opened as it is.
			if (!docLocked) {
				checkOut(pathname, localFile, lock);
			} else {
				// A locking request on a document locked by a different user raises 14602;
				// view-only requests go ahead. This exception, like every other here, is caught
				// below and rethrown wrapped as 18434.
				if (locker != null && lock) {
					String user = _dms.getUser();
					if (!(locker.equals(user))) {
						ModelInternalException sof = new ModelInternalException(14602);
						sof.setParam(0, localFileName);
						sof.setParam(1, locker);
						throw sof;
					}
				}
			}
			// Opens the local copy with the program registered for its extension; fails with 18439
			// if no handler file can be found.
			invokeHandler(localFile);
		} catch (Exception e) {
			Log.println(0, e);
			ModelInternalException sof = new ModelInternalException(18434, e);
			Log.println(0, "DocRepositoryImpl.viewDoc: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Same directory setup and loading as the two-argument constructor, but rooted at user.home,
	 * e.g. "/home/u" becomes "/home/u/TWFRepository".
	 */
	protected void createDocRepositoryObj(DMS dms) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.createDocRepositoryObj");
		_dms = dms;
		Properties sysProp = System.getProperties();
		_localRoot = sysProp.getProperty("user.home");
		_fileSeparator = sysProp.getProperty("file.separator");
		if (_localRoot != null) {
			if (_localRoot.endsWith(_fileSeparator)) {
				_localRoot = _localRoot + REPOS_DIR;
			} else {
				_localRoot = _localRoot + _fileSeparator + REPOS_DIR;
			}
		}

		try {
			File dir = new File(_localRoot);
			dir.mkdirs();
			String readAttPath = _localRoot + _fileSeparator + READ_DIR;
			String writeAttPath = _localRoot + _fileSeparator + WRITE_DIR;
			createDir(readAttPath);
			createDir(writeAttPath);
			loadTypeList();
			loadLockedDocList();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18430, e);
			Log.println(0, "DocRepositoryImpl.createDocRepositoryObj: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Reads the file that was checked out with checkOut() back into i-Flow. WARNING: If the file has
	 * been deleted, or checked back into i-Flow some other way, then it will not be found and an
	 * exception will be thrown.
	 * 
	 * @param aDoc
	 *            Instance of Document that holds all the information (at a minimum) needed to checkin
	 *            the file.
	 * @throws DMSException
	 * @throws ModelInternalException
	 * @see checkOut(String pathname, boolean lock)
	 * @see checkOut(String pathname, file myFile, boolean lock)
	 */
	public void checkIn(Document aDoc) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkIn(doc)");
		try {
			if (aDoc == null) {
				ModelInternalException sof = new ModelInternalException(19508, "Invalid docuemnt object: " + aDoc);
				Log.println(0, "DocRepositoryImpl.checkIn: " + sof.toString());
				throw sof;
			}
			DocumentImpl doc = (DocumentImpl) aDoc;
			// Expects the local copy where checkOut(String, boolean) placed it: the write folder
			// plus the local-format form of the document path.
			String dmsFile = pathToLocalHostFormat(doc.getPath());
			String clientPath = _localRoot + _fileSeparator + WRITE_DIR + _fileSeparator + dmsFile;
			String strHostName = getLocalHost();
			String strDocHost = doc.getUrl().getHost();
			// A matching host means the server's FTP area is reachable on the local filesystem, so
			// the file is copied instead of transferred. getLocalHost returns "" on failure, so
			// this branch is then taken only if the document host is also empty.
			if (strDocHost.equalsIgnoreCase(strHostName)) {
				String parmName = "FTPRoot";
				String ftpRoot = null;
				try {
					UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
					ftpRoot = ua.getServerOption(parmName);
				} catch (Exception ei) {
					ModelInternalException mie = new ModelInternalException(11005, ei);
					mie.setParam(0, parmName);
					Log.println(0, "DocRepositoryImpl.login: " + mie.toString());
					throw mie;
				}
				// Prefix the ftpRoot unless the FTP path already starts with it.
				String path = null;
				// The FTP path is used as is when it already starts with FTPRoot; otherwise the
				// two are joined, e.g. "/srv/ftp" plus "/tmp/a.doc" gives "/srv/ftp/tmp/a.doc".
				if (doc.getFTPPath().indexOf(ftpRoot) == 0) {
					path = doc.getFTPPath();
				} else {
					path = ftpRoot + doc.getFTPPath();
				}
				Log.println(0, "checkin(): Path: " + path + " clientPath: " + clientPath);
				fileCopy(clientPath, path);
				_dms.checkIn(doc);
			} else {
				// The content is sent over the configured protocol before the DMS is told of the
				// check-in.
				FileInputStream fis = new FileInputStream(clientPath);
				if (fileTransferProtocol.equalsIgnoreCase("FTP")) {
					doc.setContents(fis);
				} else if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
					setContentsUsingRMI(doc, fis);
				} else {
					ModelInternalException mie = new ModelInternalException(18441);
					mie.setParam(0, fileTransferProtocol);
					Log.println(0, "DocRepositoryImpl.checkIn: " + "DMSFileTransferProtocol:" + fileTransferProtocol + " Exception:" + mie.toString());
					throw mie;
				}
				fis.close();
				_dms.checkIn(doc);
			}
			// Only after the DMS accepts the document is the lock entry removed and saved and are
			// both local copies deleted.
			removeLockedDoc(doc);
			File localCopy = new File(clientPath);
			localCopy.delete();
			// The read copy's path is the write path with the folder name swapped, e.g.
			// ".../WriteAttachment/a.doc" becomes ".../ReadAttachment/a.doc"; deleting a missing
			// file just returns false.
			int wa = clientPath.indexOf(WRITE_DIR);
			if (wa > -1) {
				clientPath = clientPath.substring(0, wa) + READ_DIR + clientPath.substring(wa + WRITE_DIR.length());
			}
			localCopy = new File(clientPath);
			localCopy.delete();
		} catch (Exception e) {
			// Every failure, including a null document and an unsupported protocol, is rethrown as
			// the cause of an 18401.
			ModelInternalException sof = new ModelInternalException(18401, e);
			Log.println(0, "DocRepositoryImpl.checkIn: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Checks in the locked document whose local copy is at the given client path. WARNING: If the
	 * file has been deleted, or checked back into i-Flow some other way, then it will not be found and
	 * an exception will be thrown.
	 * 
	 * @param documentPathOnClientMachine :
	 *            full canonical path on client machine
	 * @throws DMSException
	 * @throws ModelInternalException
	 */
	public void checkIn(String documentPathOnClientMachine) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkIn(docPath)");
		if (documentPathOnClientMachine == null || documentPathOnClientMachine.trim().equals("")) {
			ModelInternalException sof = new ModelInternalException(19508, "Invalid Path: " + documentPathOnClientMachine);
			Log.println(0, "DocRepositoryImpl.checkIn: " + sof.toString());
			throw sof;
		}
		DocumentImpl doc = null;

		// Uses the platform separator. The path needs a dot after its last separator, or substring
		// throws; e.g. "C:\w\a.doc" on Windows gives documentName "a" and file name "a.doc".
		int index = documentPathOnClientMachine.lastIndexOf(File.separator);
		int end = documentPathOnClientMachine.lastIndexOf(".");
		String documentName = documentPathOnClientMachine.substring(index + 1, end);

		//retrieve the document from _lockedDocs. Doc is expected to be locked, otherwise, there's not need to
		// checkin
		for (int i = 0; i < _lockedDocs.size(); i++) {
			Document document = (Document) _lockedDocs.get(i);
			if (document != null && document.getFTPName().indexOf(documentName) != -1
					&& document.getName().equals(documentPathOnClientMachine.substring(index + 1))) {
				doc = (DocumentImpl) document;
				break;
			}
		}

		// A document with no lock entry returns quietly, without contacting the DMS or deleting
		// anything.
		if (doc == null) {
			return;
		}
		try {
			String strHostName = getLocalHost();
			String strDocHost = doc.getUrl().getHost();
			if (strDocHost.equalsIgnoreCase(strHostName)) {
				String parmName = "FTPRoot";
				String ftpRoot = null;
				try {
					UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
					ftpRoot = ua.getServerOption(parmName);
				} catch (Exception ei) {
					ModelInternalException mie = new ModelInternalException(11005, ei);
					mie.setParam(0, parmName);
					Log.println(0, "DocRepositoryImpl.login: " + mie.toString());
					throw mie;
				}
				// The same FTPRoot prefix rule as checkIn(Document) is applied.
				String path = doc.getFTPPath();
				if (doc.getFTPPath().indexOf(ftpRoot) == 0) {
					path = doc.getFTPPath();
				} else {
					path = ftpRoot + doc.getFTPPath();
				}
				Log.println(0, "checkin: ClientPath: " + documentPathOnClientMachine + " Path: " + path);
				fileCopy(documentPathOnClientMachine, path);
				_dms.checkIn(doc);
			} else {
				FileInputStream fis = new FileInputStream(documentPathOnClientMachine);
				if (fileTransferProtocol.equalsIgnoreCase("FTP")) {
					doc.setContents(fis);
				} else if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
					setContentsUsingRMI(doc, fis);
				} else {
					ModelInternalException mie = new ModelInternalException(18441);
					mie.setParam(0, fileTransferProtocol);
					Log.println(0, "DocRepositoryImpl.checkIn: " + "DMSFileTransferProtocol:" + fileTransferProtocol + " Exception:" + mie.toString());
					throw mie;
				}
				fis.close();
				_dms.checkIn(doc);
			}
			removeLockedDoc(doc);
			File localCopy = new File(documentPathOnClientMachine);
			localCopy.delete();
			// As in checkIn(Document), the matching read copy is found by swapping WriteAttachment
			// for ReadAttachment in the path.
			String clientPath = documentPathOnClientMachine;
			int wa = clientPath.indexOf(WRITE_DIR);
			if (wa > -1) {
				clientPath = clientPath.substring(0, wa) + READ_DIR + clientPath.substring(wa + WRITE_DIR.length());
			}
			localCopy = new File(clientPath);
			localCopy.delete();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18401, e);
			Log.println(0, "DocRepositoryImpl.checkIn: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Returns the file name of a backslash-separated path that lies under one of the DMS root
	 * folders; throws 18407 when there is no path or name and 18406 when no root contains it. E.g.
	 * root "D:\docs\" and path "D:\docs\a\b.txt" give "b.txt".
	 */
	private String chkPathWithinRoot(String path) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.chkPathWithinRoot");
		if (path == null || path.length() == 0) {
			// Path is not found
			ModelInternalException sof = new ModelInternalException(18407, "[not found]");
			Log.println(0, "DocRepositoryImpl.chkPathWithinRoot: " + sof.toString());
			throw sof;
		}
		String name = null;
		// Only backslash counts as a separator, so a path with only forward slashes has no name
		// and fails with 18407.
		int separ = path.lastIndexOf("\\");
		if (separ > -1) {
			name = path.substring(separ + 1);
		}
		if (name == null || name.length() == 0) {
			// There is no file name found in this path
			ModelInternalException sof = new ModelInternalException(18407, path);
			Log.println(0, "DocRepositoryImpl.chkPathWithinRoot: " + sof.toString());
			throw sof;
		}
		String[] roots = _dms.getRootFolderNames();
		int forms;
		String root;
		for (int i = 0; i < roots.length; i++) {
			// A root may include the FormsRepository path; strip it off.
			forms = roots[i].indexOf("FormsRepository");
			if (forms > -1) {
				roots[i] = roots[i].substring(0, forms);
			}
			// The path must be strictly longer than the root, so a path equal to a root is
			// rejected.
			if (path.length() > roots[i].length()) {
				root = path.substring(0, roots[i].length());
				// The root prefix is compared ignoring case, and the remainder must never climb
				// above the root.
				if (roots[i].equalsIgnoreCase(root) && staysBelowRoot(path.substring(roots[i].length()))) {
					//Found that it's within the root path
					return name;
				}
			}
		}
		ModelInternalException sof = new ModelInternalException(18406, path);
		Log.println(0, "DocRepositoryImpl.chkPathWithinRoot: " + sof.toString());
		throw sof;
	}

	/**
	 * Walks segments split on either slash, adding one for each name and subtracting one for each
	 * ".."; it fails as soon as the depth goes negative. E.g. "a\..\..\b" goes 1, 0, -1 and
	 * returns false, while "a\..\b" returns true.
	 */
	private static boolean staysBelowRoot(String rest) {
		int depth = 0;
		StringTokenizer st = new StringTokenizer(rest, "\\/");
		while (st.hasMoreTokens()) {
			String seg = st.nextToken();
			if (seg.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			} else if (!seg.equals(".")) {
				depth++;
			}
		}
		return true;
	}

	public void checkInNew(String path, byte[] contents, boolean overwrite) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkInNew");
		String name = chkPathWithinRoot(path);
		// The URL is the DMS write URL plus the bare file name; its host decides between writing
		// locally and transferring.
		String url = _dms.getWriteURL() + name;
		DocumentImpl doc = new DocumentImpl(-1, path, url, _dms, true);
		String strHostName = getLocalHost();
		String strDocHost = doc.getUrl().getHost();
		if (strDocHost.equalsIgnoreCase(strHostName)) {
			// On any OS whose name does not start with win, Win or WIN, backslashes become forward
			// slashes so File can resolve the path.
			String strOS = java.lang.System.getProperty("os.name");
			if (!strOS.startsWith("win") && !strOS.startsWith("Win") && !strOS.startsWith("WIN"))
				path = replaceWithUnixSlash(path);
			File destFile = new File(path);
			boolean bExists = destFile.exists();
			// With overwrite false, an existing file raises DMSException 14611 before anything is
			// written.
			if (!overwrite && bExists) {
				Log.println(0, "DocRepositoryImpl.checkInNew: " + path);
				throw new DMSException(new Exception(), 14611, path);
			}
			try {
				// The local branch writes the file and returns; only the remote branch below
				// registers the document through _dms.checkInNew.
				FileOutputStream fos = new FileOutputStream(path);
				fos.write(contents);
				fos.close();
			} catch (Exception e) {
				ModelInternalException sof = new ModelInternalException(19407, e);
				Log.println(0, "DocRepositoryImpl.checkInNew: " + sof.toString());
				throw sof;
			}
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(contents);
			if (fileTransferProtocol.equalsIgnoreCase("FTP")) {
				doc.setContents(bais);
			} else if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
				setContentsUsingRMI(doc, bais);
			} else {
				ModelInternalException mie = new ModelInternalException(18441);
				mie.setParam(0, fileTransferProtocol);
				Log.println(0, "DocRepositoryImpl.checkInNew: " + "DMSFileTransferProtocol:" + fileTransferProtocol + " Exception:" + mie.toString());
				throw mie;
			}
			try {
				bais.close();
			} catch (IOException e) {
				ModelInternalException sof = new ModelInternalException(18431, e);
				Log.println(0, "DocRepositoryImpl.checkInNew: " + sof.toString());
				throw sof;
			}
			// The overwrite flag is passed on so the DMS applies the same rule on its side.
			_dms.checkInNew(doc, overwrite);
		}
	}

	public void checkInNew(String path, String clientFile, boolean overwrite) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkInNew");
		String name = chkPathWithinRoot(path);
		// errorCode is moved forward before each stage, so an IOException is reported with the
		// stage that failed: 18419 before the transfer and 18422 while closing.
		int errorCode = 18419;
		try {
			String url = _dms.getWriteURL() + name;
			DocumentImpl doc = new DocumentImpl(-1, path, url, _dms, true);
			String strHostName = getLocalHost();
			String strDocHost = doc.getUrl().getHost();
			if (strDocHost.equalsIgnoreCase(strHostName)) {
				errorCode = 14605;
				// fileCopy enforces the overwrite flag itself and throws ModelInternalException,
				// which passes through the IOException handlers below.
				fileCopy(clientFile, path, overwrite);
			} else {
				FileInputStream fis = new FileInputStream(clientFile);
				if (fileTransferProtocol.equalsIgnoreCase("FTP")) {
					doc.setContents(fis);
				} else if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
					setContentsUsingRMI(doc, fis);
				} else {
					ModelInternalException mie = new ModelInternalException(18441);
					mie.setParam(0, fileTransferProtocol);
					Log.println(0, "DocRepositoryImpl.checkInNew: " + "DMSFileTransferProtocol:" + fileTransferProtocol + " Exception:" + mie.toString());
					throw mie;
				}
				errorCode = 18422;
				fis.close();
				_dms.checkInNew(doc, overwrite);
			}
		} catch (FileNotFoundException e) {
			ModelInternalException sof = new ModelInternalException(18418, e);
			sof.setParam(0, clientFile);
			Log.println(0, "DocRepositoryImpl.checkInNew: " + sof.toString());
			throw sof;
		} catch (IOException e) {
			ModelInternalException sof = new ModelInternalException(errorCode, e);
			Log.println(0, "DocRepositoryImpl.checkInNew: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * 
	 * @return local host name
	 */
	private String getLocalHost() {
		Log.println(2, "DocRepositoryImpl.getLocalHost");
		String strHost = "";
		try {
			// On failure the result stays "", which makes every host comparison with a non-empty
			// document host fail.
			strHost = java.net.InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			Log.println(0, "DocRepositoryImpl.getLocalHost: " + e);
		}
		return strHost;
	}

	/**
	 * Overwrite ON if destination file exists
	 * @param sourceFile source source file
	 * @param destPath destination file path
	 */
	private void fileCopy(String sourceFile, String destPath) throws ModelInternalException, DMSException {
		Log.println(2, "DocRepositoryImpl.fileCopy");
		// The two-argument form always overwrites an existing destination.
		fileCopy(sourceFile, destPath, true);
	}

	/**
	 *
	 *Copy files within the local host
	 *sourceFile cannot be a directory
	 *@param sourceFile - full path name of the file on local host
	 *@param destPath   - destination file path and name on local host
	 *@param bOverwrite - overwrite OK if destFile exists
	 */
	private void fileCopy(String sourceFile, String destPath, boolean bOverwrite) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.fileCopy");
		String strOS = java.lang.System.getProperty("os.name");
		// On non-Windows systems both paths are given forward slashes before any File is built.
		if (!strOS.startsWith("win") && !strOS.startsWith("Win") && !strOS.startsWith("WIN")) {
			destPath = replaceWithUnixSlash(destPath);
			sourceFile = replaceWithUnixSlash(sourceFile);
		}
		// The parent directory is everything before the last separator of either kind, e.g.
		// "/a/b/c.txt" gives "/a/b". With no separator the index is -1, substring throws, and this
		// is reported as 18430.
		int nIdxBack = destPath.lastIndexOf("\\");
		int nIdxFore = destPath.lastIndexOf("/");
		try {
			String dir = destPath.substring(0, Math.max(nIdxBack, nIdxFore));
			if (!(new File(dir)).exists()) {
				File path = new File(dir);
				path.mkdirs();
			}
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18430, e);
			Log.println(0, "DocRepositoryImpl.fileCopy: " + sof.toString());
			throw sof;
		}
		File destFile = new File(destPath);
		boolean bExists = destFile.exists();
		// An existing destination with overwrite off raises 14611 before the source is opened.
		if (!bOverwrite && bExists) {
			ModelInternalException sof = new ModelInternalException(14611, destPath);
			Log.println(0, "DocRepositoryImpl.fileCopy: " + sof.toString());
			throw sof;
		}
		try {
			// The source is read into one buffer sized from available() and written out whole,
			// replacing any earlier destination content; a missing source is reported as 14605.
			FileInputStream fin = new FileInputStream(sourceFile);
			byte[] bytesBuffer = new byte[fin.available()];
			fin.read(bytesBuffer);
			fin.close();
			FileOutputStream fout = new FileOutputStream(destFile);
			fout.write(bytesBuffer);
			fout.close();
		} catch (IOException ioe) {
			ModelInternalException sof = new ModelInternalException(14605, ioe);
			Log.println(0, "DocRepositoryImpl.fileCopy: " + sof.toString());
			throw sof;
		}
	}

	private String replaceWithUnixSlash(String text) {
		Log.println(2, "DocRepositoryImpl.replaceWithUnixSlash");
		StringBuffer sb = new StringBuffer(text);
		// Every backslash becomes a forward slash, e.g. "a\b\c" becomes "a/b/c".
		for (int i = 0; i < sb.length(); i++) {
			if (sb.substring(i, i + 1).equals("\\"))
				sb.replace(i, i + 1, "/");
		}
		return sb.toString();
	}

	private void loadLockedDocList() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.loadLockedDocList");
		String oldLockedDocsFileName = _localRoot + _fileSeparator + LOCKED_FILE;
		// The file name carries the host name, e.g. host "pc1" gives "LockedDocs.pc1", so clients
		// sharing a home directory keep separate lists; a failed host lookup gives "LockedDocs.".
		String lockedDocsFileName = oldLockedDocsFileName + "." + getLocalHost();
		try {
			int errorCode = 18420;
			File oldLockedDocsFile = new File(oldLockedDocsFileName);
			File lockedDocsFile = new File(lockedDocsFileName);
			// rename "LockedDocs" to "LockedDocs.<hostname>"
			oldLockedDocsFile.renameTo(lockedDocsFile);
		
			FileInputStream fis = new FileInputStream(lockedDocsFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// Replaces the whole in-memory list with the deserialized Vector.
			_lockedDocs = (Vector) ois.readObject();
			errorCode = 18435;
			ois.close();
		} catch (FileNotFoundException e) {
		} catch (java.io.InvalidClassException e) {
		} catch (ClassNotFoundException e) {
			ModelInternalException sof = new ModelInternalException(18420, e);
			Log.println(0, "DocRepositoryImpl.loadLockedDocList: " + sof.toString());
			throw sof;
		} catch (IOException e) {
			ModelInternalException sof = new ModelInternalException(18420, e);
			Log.println(0, "DocRepositoryImpl.loadLockedDocList: " + sof.toString());
			throw sof;
		}
	}

	private void saveLockedDocList() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.saveLockedDocList");
		int errorCode = 19410;
		try {
			// Serializes the entire list, replacing the file; errorCode tracks the stage: 19410
			// while opening, 18432 while writing and 18422 while closing.
			String lockedDocsFileName = _localRoot + _fileSeparator + LOCKED_FILE + "." + getLocalHost();
			FileOutputStream fos = new FileOutputStream(lockedDocsFileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			errorCode = 18432;
			oos.writeObject(_lockedDocs);
			oos.flush();
			errorCode = 18422;
			oos.close();
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(errorCode, e);
			Log.println(0, "DocRepositoryImpl.saveLockedDocList: " + sof.toString());
			throw sof;
		}
	}

	private void removeType(String name) {
		Log.println(2, "DocRepositoryImpl.removeType");
		int count = _types.size();
		// Removes only the first type with the name; nothing is saved here.
		for (int i = 0; i < count; i++) {
			DocTypeImpl type = (DocTypeImpl) _types.elementAt(i);
			if (type.getName().equals(name)) {
				_types.removeElement(type);
				break;
			}
		}
	}

	/**
	 * @return the document type with the specified name.
	 */
	public DocType getDocType(String name) {
		Log.println(2, "DocRepositoryImpl.getDocType");
		// Returns the first type with the exact name, or null if there is none.
		int count = _types.size();
		for (int i = 0; i < count; i++) {
			DocTypeImpl type = (DocTypeImpl) _types.elementAt(i);
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}

	private void invokeHandler(File file) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.invokeHandler");
		String command = null;
		// A file with no extension gives "", which matches a type only if its extension list
		// includes "".
		String ext = getExtension(file);
		String handler = getHandler(ext);
		File handlerFile = new File(handler);
		String osName = System.getProperty("os.name");
		String path = System.getProperty("java.library.path");
		String[] cmdarray = { "c:\\winnt\\system32\\cmd", "/c", "start", "handler", "document" };
		if (!handlerFile.exists()) {
			// Check if the handler resides in any of the directories listed in the java.library.path property
			boolean fileFound = false;
			String dir;
			StringTokenizer st = new StringTokenizer(path, ";");
			while (st.hasMoreTokens()) {
				dir = st.nextToken();
				handlerFile = new File(dir, handler);
				if (handlerFile.exists()) {
					fileFound = true;
					break;
				}
			}
			if (!fileFound) {
				ModelInternalException sof = new ModelInternalException(18439);
				sof.setParam(0, handler);
				sof.setParam(1, ext);
				Log.println(0, "DocRepositoryImpl.invokeHandler: " + sof.toString());
				throw sof;
			}
		}
		try {
			// On Windows the array form runs cmd /c start with the handler and the absolute file
			// path as separate arguments, which keeps spaces intact; elsewhere exec splits the
			// single command string on whitespace.
			if (osName.startsWith("Windows")) {
				cmdarray[3] = handler;
				cmdarray[4] = file.getAbsolutePath();
				Runtime.getRuntime().exec(cmdarray);
			} else {
				command = handler + " " + file.getAbsolutePath();
				Runtime.getRuntime().exec(command);
			}
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18434, e);
			Log.println(0, "DocRepositoryImpl.invokeHandler: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * Checks out the document specified by pathname and places the document in the local write attachment
	 * location, that makes it easy to later check the file back in. WARNING: The file should be checked back
	 * in before using the delete() method on File. Otherwise, the file should be explicitly checked in with
	 * checkIn(Document) or deleted.
	 * 
	 * @param pathname
	 *            The path and name of the file that should be checked out. The File name is appended to the
	 *            local write attachment location to form the resulting File path for the checked out file.
	 * @param lock
	 *            true indicates that the file should be locked.
	 * @return File of the file that was checked out
	 * @throws DMSException
	 * @throws ModelInternalException
	 */
	public File checkOut(String pathname, boolean lock) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkOut");
		try {
			// The name after the last backslash must be non-empty, e.g. "C:\docs\" gives "" and
			// fails with 19508.
			String name = pathname.substring(pathname.lastIndexOf("\\") + 1);
			if (name != null && name.length() == 0) {
				ModelInternalException sof = new ModelInternalException(19508, "File name not found");
				Log.println(0, "DocRepositoryImpl.checkOut: " + sof.toString());
				throw sof;
			}
			String localFileName = pathToLocalHostFormat(pathname);
			if (localFileName.length() > 4) {
				String driveNameCandidate = localFileName.substring(0, 3);
				if (driveNameCandidate.endsWith("\\")) {
					// this path name starts with drive name and back slash. Strip it.
					localFileName = localFileName.substring(2);
				}
			}
			// The target is the write folder plus the local-format path, so checkIn(Document) can
			// find it later; missing parent directories are created first.
			String localPath = _localRoot + _fileSeparator + WRITE_DIR + _fileSeparator + localFileName;
			File localFile = new File(localPath);

			File localDir = new File(localFile.getParent());
			localDir.mkdirs();
			checkOut(pathname, localFile, lock);
			return localFile;
		} catch (Exception e) {
			// Any failure, including from the delegated checkOut, is rethrown as 18405 with the
			// pathname as a parameter.
			ModelInternalException sof = new ModelInternalException(18405, e);
			sof.setParam(0, pathname);
			Log.println(0, "DocRepositoryImpl.checkOut: " + sof.toString());
			throw sof;
		}
	}

	/**
	 * WARNING: The file should be check back in before using the delete() method on File or the checkIn(Document)
	 * Method. Otherwise, the file should be explicitly checked in with checkIn(Document)
	 */
	public void checkOut(String path, File file, boolean lock) throws DMSException, ModelInternalException {
		Log.println(2, "DocRepositoryImpl.checkOut");
		String name = path.substring(path.lastIndexOf("\\") + 1);
		if (name != null && name.length() == 0) {
			ModelInternalException sof = new ModelInternalException(19508, "File name not found");
			Log.println(0, "DocRepositoryImpl.checkOut: " + sof.toString());
			throw sof;
		}
		// The DMS check-out runs outside the try, so its failure propagates unchanged and the
		// temp-file cleanup below does not run.
		DMSEntityValue ev = _dms.checkOut(path, lock);
		// Only the first type and first name returned by the DMS are used to describe the
		// document.
		DocumentImpl doc = new DocumentImpl(ev.getTypes()[0], path, ev.getNames()[0], _dms, lock);
		int errorCode = 19410;
		try {
			String strHostName = getLocalHost();
			String strDocHost = doc.getUrl().getHost();
			if (strDocHost.equalsIgnoreCase(strHostName)) {
				errorCode = 14605;
				// On the same host the server-side file is copied straight to the target's
				// canonical path.
				fileCopy(doc.getPath(), file.getCanonicalPath());
			} else {
				FileOutputStream fos = new FileOutputStream(file);
				if (fileTransferProtocol.equalsIgnoreCase("FTP")) {
					doc.getContents(fos);
				} else if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
					getContentsUsingRMI(doc, fos);
				} else {
					ModelInternalException mie = new ModelInternalException(18441);
					mie.setParam(0, fileTransferProtocol);
					Log.println(0, "DocRepositoryImpl.checkOut: " + "DMSFileTransferProtocol:" + fileTransferProtocol + " Exception:" + mie.toString());
					throw mie;
				}
				errorCode = 18422;
				fos.close();
			}
			// Only locked check-outs are recorded, which is what viewDoc and checkIn(String)
			// consult later.
			if (lock) {
				addLockedDoc(doc);
			}
		} catch (Exception e) {
			ModelInternalException sof = new ModelInternalException(18405, e);
			Log.println(0, "DocRepositoryImpl.checkOut: " + sof.toString());
			throw sof;
		} finally { //Finally, delete the tmp file from the server.
			String tf = null;
			try {
				// Remove from the system
				UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
				String ftpRoot = ua.getServerOption("FTPRoot");
				String ftpPath = ua.getServerOption("FTPPath");
				String[] fileNames = ev.getNames();
				int index;
				for (int i = 0; i < fileNames.length; i++) {
					// Each temp path is FTPRoot plus the part of the name after FTPPath, e.g. name
					// ".../pub/tmp/x.doc" with FTPPath "/pub" and FTPRoot "/srv/ftp" gives
					// "/srv/ftp/tmp/x.doc".
					index = fileNames[i].indexOf(ftpPath) + ftpPath.length();
					tf = ftpRoot + fileNames[i].substring(index);					
					// delete the temp file
					if (tf != null) {
						ua.dmsDeleteFile(tf);
					}
				}
			} catch (Exception e1) {
				// A deletion failure is only logged and ends the loop, leaving any remaining temp
				// files in place.
				Log.println(0, "DocRepositoryImpl.checkOut: " + "Failed to delete file from tmp location, file: " + tf);
			}
		}
	}

	public void removeDocType(String name) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.removeDocType");
		// Removes the type and then rewrites the types file.
		removeType(name);
		saveTypeList();
	}

	private void addLockedDoc(DocumentImpl doc) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.addLockedDoc");
		// Any earlier entry with the same name is dropped and the new one put first, then the list
		// is saved; e.g. locking "a.doc" twice leaves one entry, now at the front.
		Enumeration e = _lockedDocs.elements();
		DocumentImpl docEntry = null;
		while (e.hasMoreElements()) {
			docEntry = (DocumentImpl) e.nextElement();
			if (docEntry.getName().equals(doc.getName())) {
				_lockedDocs.removeElement(docEntry);
				break;
			}
		}
		_lockedDocs.insertElementAt(doc, 0);
		saveLockedDocList();
	}

	/**
	 * Test for existence of a type with the specified extension
	 */
	public boolean hasType(String _ext) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.hasType");
		// True when some registered type lists the extension.
		if (getHandler(_ext) == null) {
			return false;
		}
		return true;
	}

	/**
	 * @return the file name of the program to be used to open files with the specified extension
	 */
	private String getHandler(String ext) {
		Log.println(2, "DocRepositoryImpl.getHandler");
		int count = _types.size();
		for (int i = 0; i < count; i++) {
			DocTypeImpl type = (DocTypeImpl) _types.elementAt(i);
			// The first type whose extension list includes ext wins; null means no handler, which
			// hasType reports as false.
			if (type.includesExt(ext)) {
				return type.getHandler();
			}
		}
		return null;
	}

	private String getExtension(File file) {
		Log.println(2, "DocRepositoryImpl.getExtension");
		String name = file.getName();
		// Takes the text after the last dot, e.g. "a.tar.gz" gives "gz"; a name with no dot gives
		// "".
		int index = name.lastIndexOf(".");
		if (index != -1) {
			return name.substring(index + 1);
		}
		return "";
	}

	/**
	 * Removes the specified doc from the list of documents checked out by this user
	 * 
	 * @param doc
	 *            the locked document to remove.
	 */
	private void removeLockedDoc(DocumentImpl doc) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.removeLockedDoc");
		// Removes the first entry equal to doc, then saves the list whether or not anything was
		// removed.
		_lockedDocs.removeElement(doc);
		saveLockedDocList();
	}

	private void addType(String name, String extList, String program) {
		Log.println(2, "DocRepositoryImpl.addType");
		// No duplicate check: a second type with the same name is appended, and lookups still
		// return the first.
		DocTypeImpl type = new DocTypeImpl(name, extList, program);
		_types.addElement(type);
	}

	/**
	 * Adds a new document type to the list of available types
	 */
	public void addDocType(String name, String extList, String program) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.addDocType");
		// Adds to memory and then rewrites the types file.
		addType(name, extList, program);
		saveTypeList();
	}

	/**
	 * Converts a pathname that is specified with the character '\' as the delimiter to a local form.
	 * Paths to ".class" files get the delimiter used by the current OS; other paths are reduced to
	 * the file name.
	 * 
	 * @throws ModelInternalException
	 */
	public String pathToLocalHostFormat(String path) throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.pathToLocalHostFormat");
		String localStr = "";
		// An ordinary path is reduced to the text after its last backslash, or after its last
		// colon if there is none, e.g. "C:\x\a.doc" and "C:a.doc" both give "a.doc".
		if (path.indexOf(".class") == -1) {
			int delim = path.lastIndexOf("\\");
			if (delim < 0) {
				delim = path.lastIndexOf(":");
			}
			localStr = path;
			if (delim > -1) {
				localStr = path.substring(delim + 1);
			}
			return localStr;
		}
		int start = 0, end = 0;
		localStr = "root";
		StringBuffer strBuf = new StringBuffer();
		while (true) {
			// A ".class" path has each backslash replaced by the platform separator, piece by
			// piece.
			end = path.indexOf("\\", start);
			if (end == -1) {
				strBuf.append(path.substring(start));
				String converted = strBuf.toString();
				// A drive colon is dropped and the result prefixed with "root", e.g.
				// "C:\x\Y.class" with "/" gives "rootC/x/Y.class"; the converted text needs at
				// least two characters.
				if (converted.substring(1, 2).equals(":")) {
					localStr += converted.substring(0, 1) + converted.substring(2);
				} else {
					localStr += converted;
				}
				return localStr;
			} else {
				strBuf.append(path.substring(start, end));
				strBuf.append(_fileSeparator);
			}
			start = end + 1;
		}

	}

	/**
	 * @return the DocType's for this DocRepository.
	 */
	public DocType[] getDocTypes() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.getDocTypes");
		DocTypeImpl[] typeArray;
		// Returns a new array on each call; the DocTypeImpl objects themselves are shared with the
		// repository.
		typeArray = new DocTypeImpl[_types.size()];
		_types.copyInto(typeArray);
		return typeArray;
	}

	/**
	 * @return an array of the Document's that are currently checked out to this user.
	 */
	public Document[] getLockedDocs() throws ModelInternalException {
		Log.println(2, "DocRepositoryImpl.getLockedDocs");
		DocumentImpl[] docArray;
		// The list is reloaded from disk first; if the file is missing, the in-memory list is
		// returned.
		loadLockedDocList();
		docArray = new DocumentImpl[_lockedDocs.size()];
		_lockedDocs.copyInto(docArray);
		return docArray;
	}

	private void setContentsUsingRMI(Document rdoc, InputStream is) throws ModelInternalException {
		Log.println(2, "setContentsUsingRMI");
		UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
		RMIFileTransferClient rmiCl = new RMIFileTransferClient(ua);
		String parmName = "FTPRoot";
		String ftpRoot = null;
		try {
			ftpRoot = ua.getServerOption(parmName);
		} catch (Exception e) {
			ModelInternalException mie = new ModelInternalException(11005, e);
			mie.setParam(0, parmName);
			Log.println(0, "DocRepositoryImpl.setContentsUsingRMI: " + mie.toString());
			throw mie;
		}
		DocumentImpl rdocImpl = (DocumentImpl) rdoc;
		// FTPRoot is always prepended here, without the already-prefixed check that checkIn
		// applies for local copies.
		String path = ftpRoot + rdocImpl.getFTPPath();
		rmiCl.put(path, is);
	}

	private void getContentsUsingRMI(Document rdoc, OutputStream os) throws ModelInternalException {
		Log.println(2, "getContentsUsingRMI");
		UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
		RMIFileTransferClient rmiCl = new RMIFileTransferClient(ua);
		String parmName = "FTPRoot";
		String ftpRoot = null;
		try {
			ftpRoot = ua.getServerOption(parmName);
		} catch (Exception e) {
			// A failed option lookup is reported as 11005 naming the option; the original
			// exception is not attached.
			ModelInternalException mie = new ModelInternalException(11005, "parmName: " + parmName);
			Log.println(0, "DocRepositoryImpl.getContentsUsingRMI: " + mie.toString());
			throw mie;
		}
		DocumentImpl rdocImpl = (DocumentImpl) rdoc;
		String path = ftpRoot + rdocImpl.getFTPPath();
		rmiCl.get(path, os);
	}
	
	/**
	 * Delete a file from server
	 * @param path The path to the target file.
	 */
	public void deleteDocument(String path) throws ModelException {

		Log.println(2, "deleteDocument(" + path + ")");
		try {
			// Remove the attachment from the system
			UserAgentProxy ua = ((DMSImpl) _dms).getUserAgent();
			// The path is passed unchanged to the user agent; any failure becomes 10024 with the
			// path as a parameter.
			ua.dmsDeleteFile(path);
		} catch (Exception e) {
			ModelException me = new ModelInternalException(10024,e);
			me.setParam(0, path);
			Log.println(0, "DocRepositoryImpl.deleteFile: " + me.toString());
			throw me;
		}
	}   	

	// 	Create a directory
	private boolean createDir(String dirStruct) throws Exception {
		// Returns false when the directory already exists, otherwise whether mkdirs created it;
		// the constructors ignore this result.
		File dir = new File(dirStruct);
		if (dir.exists())
			return false;
		else
			return dir.mkdirs();
	}
}
