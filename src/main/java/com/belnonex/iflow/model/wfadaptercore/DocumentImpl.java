package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfadapter.Document;
import com.belnonex.iflow.model.wfcore.DMSImpl;
import com.belnonex.iflow.model.wfcore.UserAgentProxy;
import com.belnonex.iflow.model.wfcore.WFSessionImpl;
import com.belnonex.iflow.model.workflow.DMS;
import com.belnonex.iflow.model.workflow.WFObjectFactory;
import com.belnonex.iflow.model.workflow.WFSession;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements a <code>Document</code> that resides in the Document Management
 * System.
 * <p>
 * Documents in the DMS live in a logical tree path. So the top level of indirection
 * is pointing to the path of the document. The path is useful for when a
 * document is checked in or out of the DMS, because it knows where in the DMS
 * to put it.
 * <p>
 * <code>DocumentImpl</code> files are stored on some file system that is
 * accessible to the DMS server(s). Typically, these must be stored on the DMS
 * server. To support this integration the <code>DocumentImpl</code> object must
 * be associated with a filename, generically described as a Universal Object
 * Location, or <I>Document URL</I>. A Filename as an ftp:// protocol is a
 * current example of a <I>URL</I>.
 * <p>
 * A filename is stored as de-referencer into the digital document itself. 
 * The de-referencer may point to a filename stored in the file system on the DMS server, or it may point to a HTTP file using a 
 * http:// URL. HTTP files are useful for websites storing files of all sorts of
 * formats. The HTTP server is responsible for logic to pass on requests to these files to the correct application engine.
 *
 * @see Document
 */
public class DocumentImpl implements Document {
    private boolean _locked;
    private String _name;
    private String _dmsPath;
    private String _user;
    private String _FTPuser, _FTPpassword;
    private String _password;
    private String _urlStr;
    private URL _url;
    private int _id;
    private String _mimeType;

    // transfer protocol for document contents, "FTP" or "RMI"
    String fileTransferProtocol="FTP";

    String ftpRoot=null, serverName=null;
    /**
     * 	Creates a <code>Document</code> in the DMS, setting the
     * checkedOut flag to the value specified.
     *@param id DMS ID representing the document.
     *@param path DMS path representing the document, such as
     * "\\EXAMPLE\\AGENDA.DOC".
     *@param urlStr specifies the URL for the text file containing
     * the actual contents of the file represented by this Document
     * object.  If null, the write URL of the DMS is used.
     *@param d the DMS the document belongs to.
     *@param locked indicates if the Document has been checked
     * out and should be locked for use.
     *@exception ModelInternalException
     * @see #setContents(InputStream)
     */
    public DocumentImpl(int id, String path, String urlStr, DMS d, boolean locked) throws ModelInternalException {
    	// Must run first, because it sets fileTransferProtocol, ftpRoot and serverName. If any
    	// lookup fails the protocol falls back to FTP, and whatever was set before the failure is
    	// kept.
    	getSystemProp(d);
	    setId(id);
	    _dmsPath = path;
	    // Needs _dmsPath to be assigned first.
	    setName();
	    // A null urlStr means the DMS write URL is used. A malformed URL raises error 18408.
	    if (urlStr == null) 
	       setURL( d.getWriteURL() );
	    else
	       setURL( urlStr );
	    _user =  d.getUser();
	    _password = d.getPassword();

	    _FTPuser = d.getFTPuser();  
	    _FTPpassword = d.getFTPpassword();
	    _locked = locked;
	    // determine mime-type from filename extension
            int period = _dmsPath.lastIndexOf(".");
	    if (period > 0)
                _mimeType = _dmsPath.substring(period + 1);
	    else
	        _mimeType = "unknown";
    }
    /**
     * 	Creates a <code>Document</code> in the DMS, specifying path and all 
     * required parameters. It is a convenience for usage by the Engine.
     *@param path DMS path representing the document, such as
     * "\\EXAMPLE\\AGENDA.DOC".
     *@exception ModelInternalException
     * @see #setContents(InputStream)
     */
    public DocumentImpl(String path, DMS d) throws ModelInternalException {
        // Uses -1 as the id, the DMS write URL and an unlocked state.
        this(-1, path, null, d, false);
    }
     /* getId
     * @return document id
     */
    public int getId() {
        Log.println(2, "DocumentImpl.getId" );    
        return _id;
    } /* getId */
    synchronized void setId( int id ) {
        _id = id;
    } /* setId */
    private void setName() {
        Log.println(2, "DocumentImpl.setName" );
	// Keeps the part after the last backslash, so "\\EXAMPLE\\AGENDA.DOC" gives "AGENDA.DOC". A
	// path with no backslash is used whole.
	int indx = _dmsPath.lastIndexOf("\\");
	_name = _dmsPath.substring(indx + 1);
    }
    /**
     * Returns the type of DMS component, which in this case is always 2,
     * indicating a document.
     */
    public int getType() {
        Log.println(2, "DocumentImpl.getType" );
        return 2;
    } /* getType */
    /**
     *	Determines if the <code>Document</code> is locked for use.
     */
    public boolean isLocked() {
        Log.println(2, "DocumentImpl.isLocked" );
        return _locked;
    } /* isLocked */
    /**
     *	Sets the URL for accessing the actual content of the Document.
     *@param url the document URL
     */
    synchronized void setURL( String url ) throws ModelInternalException {
        _urlStr = url;
        try {
            _url = new URL( url );
        }
        catch( MalformedURLException e ) {
            Log.println(0, "DocumentImpl.isLocked: " + e );
            throw new ModelInternalException(18408, e);
        }
    } /* setURL */
    /**
     *	Retrieves the URL for accessing the actual content of the Document.
     *
     * @return Document URL
     */
    public URL getUrl() {
        Log.println(2, "DocumentImpl.getUrl" );
        return _url;
    } /* getUrl */
    /**
     *	Returns the name of this <code>Document</code>. An example name might be
     * "MySpecs.doc".
     */
    public String getName() {
        Log.println(2, "DocumentImpl.getName" );
        return _name;
    } /* getName */
    /**
     *	Returns the DMS path of the object. An example path might be "\\QUOTES\\SPECS.DOC".
     */
    public String getPath() {
        Log.println(2, "DocumentImpl.getPath" );
        return _dmsPath;
    } /* getPath */
    public String toString() {
        Log.println(2, "DocumentImpl.toString" );
        return _name;
    } /* toString */
    public String getFTPName() {
	Log.println(2, "DocumentImpl.getFTPName" );
	// Splits the URL file part on backslashes only. A file part without a backslash is returned
	// whole.
	String file = _url.getFile();
	int indx = file.lastIndexOf("\\");
	file = file.substring(indx + 1);
	return file;
    } /* getFTPName */
    public String getFTPPath() {
	Log.println(2, "DocumentImpl.getFTPPath" );
	// get the host (and port, if any) from the file
        String host = _url.getAuthority();
	// determine where the host is
	int hStart = _urlStr.indexOf(host);
	// the path begin right after the host name
	int pathStart = hStart + host.length();

	return _urlStr.substring(pathStart);
    } /* getFTPPath */
    /**
     * 	Obtains the file extension of this <code>Document</code>, or
     * "unknown" if the path has none.
     */
    public String getMimeType(){
    	Log.println(2, "DocumentImpl.getMimeType" );
        return _mimeType;
    } /* getMimeType */
    /**
     *	Writes the contents of an InputStream to the Document Management
     * System via an ftp put, or via RMI if so configured on the server.
     * @param input the stream from which the data for the document is read.
     * @exception ModelInternalException
     */
    public void setContents( InputStream input ) throws ModelInternalException {

      Log.println(2, "DocumentImpl.setContents fileTransferProtocol:"+fileTransferProtocol);
      // Compared ignoring case. Any other value goes through FTP.
      if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
         setContentsUsingRMI(input);
	 return;
      }

      FTPClient ftpClient = new FTPClient();
      // The first attempt uses the path with its leading slash.
      String  ftpFileName = getFTPPath(); 
      // notes whether the first attempt read from the input, which can't be read again
      final boolean[] read = {false};
      InputStream in = new FilterInputStream(input) {
        public int read(byte[] b, int off, int len) throws IOException {
          read[0] = true;
          return super.read(b, off, len);
        }
      };
   
      try
      {
        ftpClient.connect(_url.getAuthority());
        ftpClient.logIn(_FTPuser, _FTPpassword);
        ftpClient.put(  ftpFileName, in );
        ftpClient.disconnect();
      }
      catch(ModelInternalException e)
      {
	if (read[0])
	  throw e;
	// retry without the leading path character
	ftpFileName = ftpFileName.substring(1);
	// The retry drops the first character, so "/dir/a.doc" becomes "dir/a.doc", and uses a new
	// client with the same host and FTP credentials. Here only ModelInternalException triggers the
	// retry, only before the input was read, and a failed retry reaches the caller.
	ftpClient = new FTPClient();
	ftpClient.connect(_url.getAuthority());
        ftpClient.logIn(_FTPuser, _FTPpassword);
        ftpClient.put(  ftpFileName, input );
	ftpClient.disconnect();
      }
    } /* setContents */
    /**
     * 	Gets the contents of the document from the DMS and writes them to an OutputStream.
     * @param output the stream to which the data from the document is sent.
     * @exception ModelInternalException
     */
    public void getContents( OutputStream output ) throws ModelInternalException {
      Log.println(2, "DocumentImpl.getContents fileTransferProtocol:"+fileTransferProtocol );

      if (fileTransferProtocol.equalsIgnoreCase("RMI")) {
         getContentsUsingRMI(output);
	 return;
      }

      FTPClient ftpClient = new FTPClient();
      String  ftpFileName = getFTPPath(); 
      // notes whether the first attempt wrote to the output, which can't be taken back
      final boolean[] written = {false};
      OutputStream os = new FilterOutputStream(output) {
        public void write(byte[] b, int off, int len) throws IOException {
          written[0] = true;
          out.write(b, off, len);
        }
      };
   
      try
      {
        ftpClient.connect(_url.getAuthority());
        ftpClient.logIn(_FTPuser, _FTPpassword);
        ftpClient.get(  ftpFileName, os );
        ftpClient.disconnect();
      }
      catch(Exception e)
      {
	if (written[0])
	  throw e;
	// retry without the leading path character
	ftpFileName = ftpFileName.substring(1);
	// Unlike setContents, any Exception triggers this retry, but only before anything was
	// written. The path again loses its first character, and a failed retry reaches the caller.
	ftpClient = new FTPClient();
	ftpClient.connect(_url.getAuthority());
        ftpClient.logIn(_FTPuser, _FTPpassword);
        ftpClient.get(  ftpFileName, output );
	ftpClient.disconnect();
      }
    } /* getContents */

/*************************************************************************
      Member functions to enable the Redirecting to internal DMS
**************************************************************************/
private void setContentsUsingRMI(InputStream is) throws
	ModelInternalException {
	// Logs into serverName with the DMS user and password, not the FTP ones. Any failure,
	// including a session that is not a WFSessionImpl, is wrapped as error 11005.
	Log.println(2,"setContentsUsingRMI");
	WFSession wfs = null;
	try{
	  wfs = WFObjectFactory.getWFSession();
	  wfs.logIn(serverName,_user,_password);
	  UserAgentProxy ua = ((WFSessionImpl)wfs).getUserAgent();
	  RMIFileTransferClient rmiCl = new RMIFileTransferClient(ua);
	  // The server-side path is ftpRoot followed by the FTP path, so "/iflow" plus "/dir/a.doc"
	  // gives "/iflow/dir/a.doc".
	  String path = ftpRoot + getFTPPath();
	  rmiCl.put(path,is);
	  wfs.logOut();
	}catch(Exception e){
	  ModelInternalException mie = new ModelInternalException(11005,e);
	  Log.println(0,"DocRepositoryImpl.setContentsUsingRMI: "+mie);
	  throw mie;
	}finally {
	  // Also runs after the explicit logOut, and when no session was obtained. Errors from this
	  // call are ignored.
	  try{wfs.logOut();}catch(Exception e){}
	}
  }
/**
 * Same steps as setContentsUsingRMI, but reading into os. Logout happens only in the finally
 * block.
 */
private void getContentsUsingRMI(OutputStream os) throws
	ModelInternalException {
	Log.println(2,"getContentsUsingRMI");
	WFSession wfs = null;
	try {
	  wfs = WFObjectFactory.getWFSession();
	  wfs.logIn(serverName,_user,_password);
	  UserAgentProxy ua = ((WFSessionImpl)wfs).getUserAgent();
	  RMIFileTransferClient rmiCl = new RMIFileTransferClient(ua);
	  String path = ftpRoot + getFTPPath();
	  rmiCl.get(path,os);
	}catch(Exception e){
	  ModelInternalException mie = new ModelInternalException(11005,e);
	  Log.println(0,"DocRepositoryImpl.setContentsUsingRMI: "+mie);
	  throw mie;
	}finally {
	  try{wfs.logOut();}catch(Exception e){}
	}
  }
  /**
   * Requires the DMS to be a DMSImpl. Otherwise the cast fails and the protocol stays FTP.
   */
  private void getSystemProp(DMS _dms){
        String parmName = "FTPRoot";
        try{
          UserAgentProxy ua = ((DMSImpl)_dms).getUserAgent();
          serverName = ((DMSImpl)_dms).getServerName();
	  fileTransferProtocol=ua.getServerOption("DMSFileTransferProtocol");
	  ftpRoot=ua.getServerOption(parmName);
        }catch(Exception e){
          fileTransferProtocol="FTP";
          Log.println(0,"DocRepositoryImpl.DocRepositoryImpl: Failed to get Server Option 'DMSFileTransferProtocol' Setting Default FTP.  Error: "+e.toString());
        }
  }
} /* Document */
