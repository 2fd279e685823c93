package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Minimal FTP client. Commands go over the control socket on port 21, or on the port of a server
 * given as host:port. Transfers use active mode:
 * the server connects back to a local port announced with PORT. run() can consume replies until
 * the 221 closing reply.
 */
public class FTPClient implements Runnable {
	// The data connection is not yet initialized
	private boolean hasDataConnection=false;
	private boolean threadSuspended=false;

	// global variable for http stuff
	private String _uri;
	private String _method="GET";
	private String _version="HTTP/1.1";
	private InputStream _is;
	private Socket _socket;
	private OutputStream _os;
	/**
	 * Set only after connect accepts the greeting and cleared by disconnect; connect returns early
	 * and disconnect does nothing based on it.
	 */
	private boolean _connected;
	/**
	 * Data connection for the current transfer: reset to null before each PORT and filled by
	 * clientConnected, so null after the wait means the server never connected back.
	 */
	private Socket _dataSocket;
	private Properties _fields=new Properties();
	private BufferedReader _reader;
	private Thread _commandThread;

	/**
	 * Upper bound in milliseconds (5 s) that waitForDataConnection waits for the server to connect
	 * back.
	 */
	private final static int MAX_TIMEOUT =5 * 1000;
	
	FTPClient(){
		 init();
	}

	void init() {
		Log.println(2,"FTPClient.init");
	}


	public void run(){
		// Read the server replies until the closing 221 reply
		Log.println(2,"FTPClient.run");
		String reply;
		try{
			// Each readLine consumes one reply line; lines are discarded until one starts with
			// 221.
			do {
				reply = _reader.readLine(); 	
			} while(!reply.startsWith("221"));
		}catch(IOException e){
			Log.println(0,"FTPClient.run: "+e);
		}

	}

	void cd(String aDirectory)throws ModelInternalException{
		// Change the working directory on the host
		Log.println(2,"FTPClient.cd");
		sendCommand("CWD "+aDirectory);
	}


	void getReply() throws ModelInternalException{
		// Read one reply line from the server and check it for error codes
		Log.println(2,"FTPClient.getReply");
		String reply;
		try{
			reply = _reader.readLine(); 	
			reply.trim();
		
			// Only 530 (18005) and 550 (19414) raise; any other reply, such as 200 or 226, returns
			// normally, so callers treat it as success.
			if (reply.startsWith("530")){
				ModelInternalException sof=
					new ModelInternalException(18005,reply);
				Log.println(0,"FTPClient.getReply: "+sof);
				throw sof;
			}
			if (reply.startsWith("550")){
				ModelInternalException sof=
					new ModelInternalException(19414,reply);
				Log.println(0,"FTPClient.getReply: "+sof);
				throw sof;
			}
		}catch(IOException e){
			// A failed read reuses 18005, the same code as a 530 rejection.
			ModelInternalException sof=
					new ModelInternalException(18005,e);
			Log.println(0,"FTPClient.getReply: "+sof);
			throw  sof;
		}

	}


	/**
	 * QUIT's reply is read by sendCommand before the control socket is closed. Synchronized with
	 * connect, so the two cannot interleave on _connected.
	 */
	synchronized void disconnect() throws ModelInternalException{
		if (_connected) {
			try {
				sendCommand("QUIT");
				_socket.close();
			} catch (IOException e) {
			  ModelInternalException sof=
                                   new ModelInternalException(19406,e);
			  Log.println(0,"FTPClient.getReply: "+sof);
			  throw sof;
			}
			_connected = false;
		}
	}

	void logIn(String FTPuser,String FTPpassword) throws ModelInternalException{
	// This method logs in to the FTP server. First the user and then
	// the password is send to the server.
		Log.println(2,"FTPClient.logIn");
		// Each command reads its own reply, so a 530 to USER throws at once and PASS is never
		// sent.
		sendCommand("USER "+FTPuser);
		sendCommand("PASS "+FTPpassword);
	}

	private void openDataConnection() throws ModelInternalException{
		// Open the data connection for list files or retrieve & store files
		Log.println(2,"FTPClient.openDataConnection");

		Demon obj = new Demon(0,this);
		Thread th=new Thread(obj);
		// The status is checked before the listener thread starts; a false status throws 18410 and
		// no PORT is sent.
		boolean connection = obj.getSocketStatus();
		if (!connection){
			ModelInternalException sof=
                     	new ModelInternalException(18410,"Unable to send Client IP and port address to Server."); 
                        Log.println(0,"FTPClient.openDataConnection: "+sof);
			throw sof;
		}
			
		// Both are cleared before the thread starts, so a socket or flag left from an earlier
		// transfer cannot satisfy this transfer's wait.
		hasDataConnection=false;
		_dataSocket=null;
		th.start();
		try{
			InetAddress IPAdress=InetAddress.getLocalHost();
			String strIPAdress=IPAdress.getHostAddress();
			strIPAdress=strIPAdress.replace('.',',');
			int p=obj.getLocalPort();
			// The port is split into high and low bytes: 5001 is 0x1389, giving p1 = 19 and p2 =
			// 137, which the server rebuilds as 19*256+137 = 5001; the command becomes PORT
			// 192,168,1,5,19,137.
			int p1=(p & 0xff00)>>8;
			int p2=(p & 0x00ff);
                        StringBuffer buf=new StringBuffer();
                        buf.append("PORT ");
                           buf.append(strIPAdress);
                           buf.append(",");
                           buf.append(p1);
                           buf.append(",");
                           buf.append(p2);
			String command=buf.toString();
			sendCommand(command);

		}catch(UnknownHostException e) {
			ModelInternalException sof=
                                   new ModelInternalException(19409,e);
                        Log.println(0,"FTPClient.openDataConnection: "+sof);
			throw sof;
		}
		
	}

	synchronized String connect(String server) throws ModelInternalException {
	// The client connects to the server and retrieves the reply code.
		if (_connected) return "";
		// errotNo advances after each step, so an IOException reports which step failed: 19405 for
		// the socket, 19410 for the output stream, 18419 for the reader. Exceptions from getReply
		// pass through unchanged.
		int errotNo = 19405;
		try {
			int colon = server.indexOf(':');
			// Without a colon, the standard control port 21 is used; "host:2121" connects to host
			// on port 2121.
			_socket = colon < 0 ? new Socket(server,21) : new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
			errotNo = 19410;
			_os = _socket.getOutputStream();
			errotNo = 18419;
			_reader = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
			getReply();
		} catch(UnknownHostException e) {
		  	ModelInternalException sof =
                                   	new ModelInternalException(19409,e);
                        Log.println(0,"FTPClient.openDataConnection: "+sof);
			throw sof;
		} catch(IOException e) {
			ModelInternalException sof =
				new ModelInternalException(errotNo,e);
                        Log.println(0,"FTPClient.openDataConnection: "+sof);
			throw sof;
		}
		// State changes only after the greeting was accepted, so a failed connect leaves
		// _connected false and a later call tries again.
		_commandThread = Thread.currentThread();
		_connected = true;
		return "";
	}

	private String fieldsToString() {
		Log.println(2,"FTPClient.fieldsToString");
		StringBuffer buf = new StringBuffer();
		String name;
		Enumeration names = _fields.propertyNames();
		try {
			while (true) {
				// The loop ends only when nextElement throws past the last name; that exception is
				// logged and the text is returned, one "name: value" CRLF line per property.
				name = (String) names.nextElement();
				buf.append(name).append(": ");
				buf.append(_fields.getProperty(name)).append("\r\n");
			}
		} catch (NoSuchElementException e) {
			Log.println(0,"FTPClient.fieldsToString: "+e);
		}
		return buf.toString();
	}

	void put(String name,InputStream is) throws ModelInternalException {
		Log.println(2,"FTPClient.put");
		openDataConnection();
		sendCommand("TYPE I");
		StringBuffer buf=new StringBuffer();
		buf.append("STOR ");
                buf.append(name);
		sendCommand(buf.toString());
		// Returns after clientConnected signals or after MAX_TIMEOUT; a null socket afterwards
		// raises 18410.
		waitForDataConnection();

		if (_dataSocket == null) {
                        ModelInternalException sof=
                                 new ModelInternalException(18410,"STOR "+name);
                        Log.println(0,"FTPClient.put: "+sof);
                        throw sof;
                } else {
			// pipe raises its own read and write failures (19401/19402); errotNo covers
			// getOutputStream (19405) and the close and reply (19406).
			int errotNo = 19405;
			try{
				pipe(is,_dataSocket.getOutputStream());
				errotNo = 19406;
				// Closing the data socket marks the end of the stored file; only then is the
				// completion reply read.
				_dataSocket.close();
				getReply();
			}catch(IOException e){
				 ModelInternalException sof=
                                   		new ModelInternalException(errotNo,e);
                        	Log.println(0,"FTPClient.put: "+sof);
				throw sof;
			}
		}
	}

	public void clientConnected(Socket s) {
		// Called when the server has connected to the data socket
		Log.println(2,"FTPClient.clientConnected");
		// The socket is stored before notifying, so the woken command thread finds it set.
		_dataSocket = s;
		notifyDataConnection();
	}
	
	

	void get(String file,OutputStream os)throws ModelInternalException{
		Log.println(2,"FTPClient.get");
		openDataConnection();
		sendCommand("TYPE I");
		StringBuffer buf=new StringBuffer();
		buf.append("RETR ");
		buf.append(file);
		sendCommand(buf.toString());
		waitForDataConnection();

		if (_dataSocket == null) {
			ModelInternalException sof=
                                   new ModelInternalException(18410,"RETR "+file);
                        Log.println(0,"FTPClient.get: "+sof);
			throw sof;
		}  else {
			int errotNo = 19405;
			try{
				// Copies until the server closes the data connection and read returns -1.
				pipe(_dataSocket.getInputStream(),os);
				errotNo = 19406;
				_dataSocket.close();
				getReply();
			}catch(IOException e) {
				ModelInternalException sof=
                                   		new ModelInternalException(errotNo,e);
                        	Log.println(0,"FTPClient.get: "+sof);
				throw sof;
			}
		}
	}

	String sendCommand(String req) throws ModelInternalException {
		try {
			// getBytes uses the platform default charset. Any failure, including a 530 or 550
			// raised by getReply, is rethrown as 19407 wrapping the original.
			_os.write(new String(req+"\r\n").getBytes());
			_os.flush();
			getReply();
		} catch (Exception e) {
			ModelInternalException sof=
                                   new ModelInternalException(19407,e);
                        Log.println(0,"FTPClient.get: "+sof);
			throw sof;
		}
		return "";
	}

	static void pipe(InputStream is,OutputStream os)
		throws ModelInternalException {
		Log.println(2,"FTPClient.pipe");

		int b;
		byte buf[]=new byte[1024];
		boolean isInNetscape = false;
		while (true) {
			// Reads 1024-byte chunks and writes each to os until read returns -1, then flushes; a
			// null os still drains the stream. errorNo is 19401 for a read and becomes 19402 just
			// before a write.
			int errorNo = 19401;
			try {
				b = is.read(buf);
				if (!isInNetscape) {
					if (b!=-1) {
						if (os!=null) {
							errorNo = 19402;
							os.write(buf,0,b);
						}
					} else {
						if (os!=null)
							os.flush();
						break;
					}
				} else {
					if (is.available()>0) {
						if (os!=null) {
							errorNo = 19402;
							os.write(buf,0,b);
						}
					} else {
						if (b>0 && os != null)
							os.write(buf,0,b);
						if (os!=null)
							os.flush();
						break;
					}
				}
			} catch (IOException e) {
				ModelInternalException sof=
				new ModelInternalException(errorNo,e);
				Log.println(0,"FTPClient.pipe: "+sof);
				throw sof;
			}
		}
	}

	/**
	 * After connecting to args[0], commands come from standard input: RETR name writes the file to
	 * standard output, STOR name uploads from standard input, QUIT disconnects and exits, and
	 * anything else is sent raw. Verbs match case-insensitively, and substring(5) drops the verb
	 * plus its space.
	 */
	public static void main(String args[]) throws ModelInternalException{
		Log.println(2,"FTPClient.main");
		FTPClient ftpClient = new FTPClient();
		String cmdTmp;
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
		ftpClient.connect(args[0]);
		try {
			while(true) {
				cmdTmp = r.readLine();
				if (cmdTmp.toUpperCase().startsWith("RETR")) {
					ftpClient.get(cmdTmp.substring(5),System.out);
				} else if (cmdTmp.toUpperCase().startsWith("STOR")) {
					ftpClient.put(cmdTmp.substring(5),System.in);
				} else if (cmdTmp.toUpperCase().equals("QUIT")) {
					ftpClient.disconnect();
					break;
				} else {
					ftpClient.sendCommand(cmdTmp);
				}
			}
		} catch (IOException e){
			ModelInternalException sof=new ModelInternalException(19408,e);
			Log.println(0,"FTPClient.main: "+sof);
			throw sof;
		}

	}
	
	/**
	 * Both wait and notify methods lock this object, so the flag check and wait() cannot race with
	 * notify(); if clientConnected already ran, no wait happens. An interrupt is logged and the
	 * method returns, leaving the caller to check _dataSocket.
	 */
	private synchronized void waitForDataConnection() {
		// The command thread waits until the data connection is initialised.
		// With the wait() and notify() methods
		Log.println(2,"FTPClient.waitForDataConnection");
		if (!hasDataConnection) {
			try {
				wait(MAX_TIMEOUT);
			} catch (InterruptedException iex) {
				Log.println(0,"FTPClient.waitForDataConnection: "+iex);
			}
		}
	}

	private synchronized void notifyDataConnection() {
		// Called by client thread to notify command thread
		Log.println(2,"FTPClient.notifyDataConnection");
		hasDataConnection=true;
		try{
			notify();
		}catch (IllegalMonitorStateException iex) {
		  Log.println(0,"FTPClient.notifyDataConnection: "+iex);
		}
	}

}
