package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A note about FTP connection establishment: 

 Since some functions like get and put are initiated on the server
 site but must be actually handled and implemented on the client site
 of the FTP connection the server site must go to the client site. So
 the client site must provide a server socket for this purpose. The
 creation of a new connection is that way similar to a telephone call
 where also the callee must wait for the caller. Essentially this
 means that the client site starts a thread listening on the server
 socket while the server site requested to create the connection goes
 away and does other work. 

 *
 */
public class Demon implements Runnable {
    /**
     * Starts true and turns false only when accept fails.
     */
    private boolean socketStatusOK = true;
    private FTPClient _ftpClient; 
    private ServerSocket _socket; 
    /**
     * Opens a listening socket on port s for the server to call back on. If the socket cannot be
     * opened, this is logged and raised as error 19403.
     */
    Demon(int s, FTPClient ftp) throws ModelInternalException {
	ModelInternalException error = null;
	_ftpClient = ftp;
	try {
	    _socket = new ServerSocket(s);
	}
	catch(IOException e) {
	    error = new ModelInternalException(19403, e);
	    Log.println(0, "Demon.<constructor>: " + error);
	    throw error;
	}

	return;
    }

    /**
     * Accepts one connection only. clientConnected is called either way, with null when accept
     * failed.
     */
    public void run() {
	Log.println(2, "Demon.run" );
	Socket client = null;
	try {
	    client = _socket.accept();
	}
	catch(IOException e) {
	    Log.println(0, "Demon.run: " + e);
	    socketStatusOK = false;
	}
	try {
	    _socket.close();
	}
	catch(IOException e) {
	    Log.println(0, "Demon.run: " + e);
	}
	_ftpClient.clientConnected(client);
    } 
    boolean getSocketStatus() {
	return socketStatusOK;
    }
    int getLocalPort() {
	return _socket.getLocalPort();
    }
} // Demon
