/*
 * RMI server socket factory that always binds its own fixed port, whatever port RMI asks for, and
 * keeps the socket it made so close can shut it. Factories with the same port are equal.
 */
package com.belnonex.iflow.model.wfcore;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server socket factory of the notification callbacks, used when the server option RMIExPort is
 * above 0: the callbacks are exported on port 0, and this factory listens on its fixed port
 * instead, so the server reaches the client through one known port.
 */
public class DefaultServerSocketFactory implements RMIServerSocketFactory {
    private int port;
    private ServerSocket serverSocket;

    public DefaultServerSocketFactory(int port) {
        this.port = port;
    }

    public synchronized ServerSocket createServerSocket(int p) throws IOException {
        // The requested port p is ignored; the fixed port is bound on every call.
        serverSocket = new ServerSocket(port);
        return serverSocket;
    }

    /** Closes the server socket this factory created. */
    public synchronized void close() throws IOException {
        // The null check makes a second close, or a close before any socket exists, do nothing.
        if (serverSocket != null)
            serverSocket.close();
        serverSocket = null;
    }

    public boolean equals(Object o) {
        // Equal factories let RMI use one listening socket for every export made with the same
        // port.
        return o instanceof DefaultServerSocketFactory && ((DefaultServerSocketFactory)o).port == port;
    }

    public int hashCode() {
        return port;
    }
}
