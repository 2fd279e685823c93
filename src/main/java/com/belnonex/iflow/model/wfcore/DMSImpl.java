package com.belnonex.iflow.model.wfcore;

import com.belnonex.iflow.common.exceptions.IflowException;
import com.belnonex.iflow.dmsadapter.dataobjects.Entity;
import com.belnonex.iflow.dmsadapter.dataobjects.EntityTypeEnum;
import com.belnonex.iflow.model.util.DMSException;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.util.WFInternalException;
import com.belnonex.iflow.model.wfadapter.DMSObject;
import com.belnonex.iflow.model.wfadapter.Document;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.DMSEntityValue;
import com.belnonex.iflow.model.workflow.WFSession;

/**
 * Access to the iFlow Document Management System through a DmsServiceProxy.
 */
public class DMSImpl implements DMS {
    private long									_id = -1L;
    private String								_user;
    private String								_readURL;
    private String								_writeURL;
    private String								_password;
    private String                                                                  _FTPuser;
    private String								_FTPpassword;
    private DmsServiceProxy						_dso;
    private String								UNIX_pathSeparator = "/";
    private WFSession							wfs	= null;
    private String								serverName	= null;

    DMSImpl(DmsServiceProxy dso, String user, String password) throws DMSException, ModelInternalException {
	    	initialize(dso, user, password);
    }
    
    public DMSImpl() { // Constructor for internal usage only.
    }

    /**
     * Initializes from the session's DMS proxy and reads the FTP credentials
     * from the server options.
     */	
    public DMSImpl(WFSession _proxy, String user, String password) throws WFInternalException, DMSException, ModelInternalException {
    	initialize(((WFSessionImpl)_proxy).getDMS(), user, password);
    	// Only this constructor sets wfs; getUserAgent and getServerName need it.
    	wfs	= _proxy;
    
    	try {	
    		_FTPuser = wfs.getServerOption("FTPUserName");
    		_FTPpassword = wfs.getServerOption("FTPPassword");
    	} catch (Exception e) {
    		Log.println (0, "DMSImpl.<constructor>: " + e);
    	}
    }

    /**
     * Returns user name for a DMS.
     *
     * @return		The user name for a DMS.
     */
    public String getUser(){
        Log.println(2, "DMSImpl.getUser");
	    return _user;
    }

    /**
     * Returns FTP user name for a DMS.
     *
     * @return		The FTP user name for a DMS.
     */
    public String getFTPuser(){
        Log.println(2, "DMSImpl.getFTPuser");
	    return _FTPuser;
    }

    /**
     * returns true if the supplied path represents a folder in the DMS.
     *
     * @param path
     * @return boolean
     */
    private boolean isFolder(String path) {
        Log.println(2, "DMSImpl.isFolder");
	    return path.endsWith("\\");
    }

    /**
     * Returns a checked out document to the DMS.
     *
     * @param 	object - the document to be checked in
     * @see 	#checkOut(String path, boolean lock)
     * @see	#checkInNew(DMSObject object, boolean overwrite)
     */
    public void checkIn(DMSObject object) throws ModelInternalException, DMSException {
        Log.println(2, "DMSImpl.checkIn");

	if ( _dso == null )
	{
		ModelInternalException sof = new ModelInternalException
				(18423, "not found");
		Log.println(0, "DMSImpl.checkIn: " + sof);
		throw sof;
	}

	if ( object == null )
	{
		ModelInternalException sof = new ModelInternalException
				(19508, "Invalid DMSObject. " + object);
		Log.println(0, "DMSImpl.checkIn: " + sof);
		throw sof;
	}

	try {

	    // object must be a Document; any other DMSObject fails the cast and is reported as 18401.
	    // Only the part after the last "/" is sent, e.g. "/up/a.doc" gives "a.doc".
	    String _path = ((com.belnonex.iflow.model.wfadapter.Document)object).getFTPName();
	    String file_name = _path.substring(_path.lastIndexOf("/")+1);
	    this._dso.checkIn(file_name, ((Document)object).getId());
	    
	} catch (Exception e) {
		Log.println(0, "DMSImpl.checkIn: " + e);

		if (e instanceof IflowException) {
		    throw new DMSException(e); 
	    	}
	    	throw new DMSException(18401, e);
	} 

     } // checkin
    
    /**
     * @return The readURL
     */
    public String getReadURL() {
        Log.println(2, "DMSImpl.getReadURL");
        return _readURL;
    }

    /**
     * 
     * @return The writeURL
     */
    public String getWriteURL() {
        Log.println(2, "DMSImpl.getWriteURL");
        return _writeURL;
    }

    /**
     * 
     * @return the password of user
     */
    public String getPassword() {
        Log.println(2, "DMSImpl.getPassword");
        return _password;
    }
    
    /**
     * 
     * @return the FTP password of user
     */
    public String getFTPpassword(){
        Log.println(2, "DMSImpl.getFTPpassword");
        return _FTPpassword;
    }

    /**
     * Stores a new file in the DMS.
     *
     * @param object -  the document to be checked in. 
     * @param overwrite -  indicates whether the DMS should overwrite an existing file with the
     * same name.
     * @except 	ModelInternalException - if DMSServer Object is not found
     * @except 	DMSException - if the DMS call fails
     * @see 	#checkOut(String path, boolean lock)
     * @see	#checkIn(DMSObject object)
     */
    public void checkInNew(DMSObject object, boolean overwrite) throws ModelInternalException, DMSException {
        Log.println(2, "DMSImpl.checkInNew");

	if ( this._dso == null )
	{
		ModelInternalException sof = new ModelInternalException
			(18423, "not found");
		Log.println(0, "DMSImpl.checkInNew: " + sof);
		throw sof;
	}
	
	if ( object == null )
	{
		ModelInternalException sof = new ModelInternalException
			(19508, "Invalid DMSObject: " + object);
		Log.println(0, "DMSImpl.checkInNew: " + sof);
		throw sof;
	}
	
	try {
	    this._dso.checkInNew(object.getName(), object.getPath(), overwrite);
	} catch (Exception e) { 

	    // Keep the error code of an iFlow exception
	    if (e instanceof IflowException) {
	    	IflowException ie = (IflowException) e;
	    	throw new DMSException(ie.getErrorCode(),ie);
	    }
	    Log.println(0, "DMSImpl.checkInNew: " + e);
	    throw new DMSException(18402,e);
        }
    }

    /**
     * Retrieves the entries of a directory.
     *  
     * @param path, the directory path name
     * @return The entries of the directory, or null if the entity was not found.
     * @see Entity
     */
    public DMSEntityValue getFolderContents(String path) throws DMSException, ModelInternalException {
        Log.println(2, "DMSImpl.getFolderContents");
	DMSEntityValueImpl ev = null;
	
		// An empty path is rejected with 18437. A null path reaches the proxy call.
		if ("".equals(path)) {
		    ModelInternalException sof = new ModelInternalException (18437,
		    		"not found");
		    Log.println(0, "DMSImpl.getFolderContents: " + sof);
		    throw sof;
		}

		try { 

	Entity[] list = _dso.getDocuments(path);
	ev = new DMSEntityValueImpl(list);

	// An entity-not-found error is swallowed and null is returned
	} catch (Exception e) {
	    if (!(e instanceof IflowException)) {
                Log.println(0, "DMSImpl.getFolderContents: " + e);
                throw new DMSException(18403,e);
            }
            // Error 14613 is treated as "entity not found": it is swallowed and null is returned.
            // Any other iFlow error is rethrown.
            if (((IflowException)e).getErrorCode() != 14613 ) {
                throw new DMSException(e);
            }
	}
      
      return ev;
      }

    /**
     * Checks out a document, or returns the root folders if the path denotes
     * a folder.
     *
     * @param path - the full path name for the file concerned
     * @param lock - required to be locked (true/false).
     * @return a DMSEntityValue holding the URL and id of the file, or the root folders
     * @see #getFolderContents(String path)
     */
    public DMSEntityValue checkOut(String path, boolean lock) throws ModelInternalException, DMSException {
        Log.println(2, "DMSImpl.checkOut");
	if ( _dso == null )
	{
		ModelInternalException sof = new ModelInternalException 
				(18423, "not found");
		Log.println(0, "DMSImpl.checkOut: " + sof);
		throw sof;
	}
	if ( path == null )
	{
		ModelInternalException sof = new ModelInternalException
				(19508, "Invalid path name. " + path);
		Log.println(0, "DMSImpl.checkOut: " + sof);
		throw sof;
	}
	         
	// For a folder path the path itself is not used: the root directories are returned.
	if(isFolder(path)) {
		DMSEntityValue dv = getRootFolderContents(lock);
		return dv;
	} else { 
    	    DMSEntityValue dv_doc = checkOutDocument(path, lock);
    	    return dv_doc;
	}
 
      } // checkOut(String path)
    
  
    /** Returns the root directories, skipping the floppy drives A: and B:.
     * @see Entity
     * @see DMSException
     */
    public DMSEntityValue getRootFolderContents(boolean lock) throws DMSException, ModelInternalException{
      Log.println(2, "DMSImpl.getRootFolderContents");
 
	  
      try { 

      	  int count = 0;
          String []roots = _dso.getRootDirectories();
          for( int i=0; i < roots.length ; i++){
        	if ( !roots[i].equals("A:\\") && !roots[i].equals("B:\\") ) count++;
          }

          Entity []list = new Entity[count];

      	  int listIndex = 0;
          for( int i=0; i< roots.length; i++){
            if ( !roots[i].equals("A:\\") && !roots[i].equals("B:\\") ) 
                  list[listIndex++] = new Entity(EntityTypeEnum.eteDIR,roots[i]);
          }

    	  DMSEntityValueImpl ev = new DMSEntityValueImpl(list);
       	  return ev;

	} catch (Exception e) {
	    Log.println(0, "DMSImpl.getRootFolderContents: " + e);

	    if (e instanceof IflowException) {
			throw new DMSException(e);
	    }
            throw new DMSException(18404,e);
	}
    }

    /**
     * Unlike getRootFolderContents, A: and B: are kept here, and errors come as
     * ModelInternalException.
     */
    public String[] getRootFolderNames() throws ModelInternalException{
      Log.println(2, "DMSImpl.getRootFolderContentsNames");

      try { 
        String []roots = _dso.getRootDirectories();
        return roots;

	} catch (Exception e) {
	    Log.println(0, "DMSImpl.getRootFolderNames: " + e);

	    if (e instanceof IflowException)
		    throw new ModelInternalException(e);
            throw new ModelInternalException(18404,e);
	}
    }
    
    private DMSEntityValue checkOutDocument(String path, boolean lock)  throws DMSException, ModelInternalException {

    Log.println(2, "DMSImpl.checkOutDocument");
   
       try { 
	    String url = new String();
	    // lock true asks for write mode "w", false for read mode "r".
	    String mode = lock? "w":"r";
            url = _dso.checkOut(path,mode);

			// The returned URL is prefixed with "[<fileId>]"
			int index = url.indexOf("]");
			String strFileid = url.substring(1, index);
			int fileId = new Integer (strFileid).intValue();
			String newUrl = url.substring(index + 1);

	    DMSEntityValueImpl ev = new DMSEntityValueImpl(newUrl, fileId); 
		ev.getNames();
		ev.getTypes();
        return ev; 

	} catch (Exception e) {
	    Log.println(0, "DMSImpl.checkOutDocument: " + e);

    	if (e instanceof IflowException) {
    		throw new ModelInternalException(e);
    	}

    	throw new ModelInternalException(18405,e);
	}    
    }
    
    /**
     * Stores the proxy and credentials and reads the DMS read and write directories.
     * 
     * @param dso
     * @param user
     * @param password
     */
    private void initialize(DmsServiceProxy dso, String user, String password)  throws DMSException, ModelInternalException {
        Log.println(2, "DMSImpl.initialize");

    	int errorCode  = 18426;

    	try {
			this._dso = dso;
        	this._user = user;
    		this._password = password;

	    	this._readURL = this._dso.getReadDirectory();

    		// The code switches only after the read directory succeeded: 18426 means the read
    		// directory failed, 18427 the write directory.
    		errorCode = 18427;
	    	this._writeURL = this._dso.getWriteDirectory();

    	} catch (Exception e) {
        	Log.println(0, "DMSImpl.initialize: " + e);

		if (e instanceof IflowException) {
		    throw new DMSException(e);
		}
	        throw new DMSException(errorCode, e);
    	}
    }

    /*
     * Converts a UNIX pathname into an NT pathname by replacing every
     * forward slash with a backslash.
     */

    private String pathToNT(String path) throws ModelInternalException {
        Log.println(2, "DMSImpl.pathToNT");

        int start = 0;
        int end = 0;
        StringBuffer strBuf = new StringBuffer();

        while (true) {
            end = path.indexOf(UNIX_pathSeparator, start);

            if (end == -1) {
                strBuf.append (path.substring(start));
                break;
            } // if

            strBuf.append (path.substring(start, end));
            strBuf.append ("\\");
            start = end + 1;
        } // while

        return strBuf.toString();
    }
    
    public DMSEntityValue getUserFolderContents(String userId) throws DMSException, ModelInternalException{
    		Log.println(2, "DMSImpl.getUserFolderContents");
    		try { 
	                String []userDir = _dso.getUserDirectories(userId);
	                // No user directories gives null, not an empty value.
	                if(userDir == null || userDir.length ==0) {
	                	return null;
	                }
	                	
		      	  	Entity []list = new Entity[userDir.length];
		          for( int i=0; i < userDir.length ; i++){
		        	list[i] = new Entity(EntityTypeEnum.eteDIR,userDir[i]);
		          }

		    	  DMSEntityValueImpl ev = new DMSEntityValueImpl(list);
		       	  return ev;
    		} catch (Exception e) {
    		    Log.println(0, "DMSImpl.getUserFolderContents: " + e);

    		    if (e instanceof IflowException) {
    				throw new DMSException(e);
    		    }
    	            throw new DMSException(19612,e);
    		}
    	    }

	/**
	 * wfs is set only by the WFSession constructor; with the other constructors this throws a
	 * NullPointerException.
	 */
	public UserAgentProxy getUserAgent(){
		return ((WFSessionImpl)wfs).getUserAgent();
	} 	

	public String getServerName(){
		return ((WFSessionImpl)wfs).getServerName();
	} 

}
