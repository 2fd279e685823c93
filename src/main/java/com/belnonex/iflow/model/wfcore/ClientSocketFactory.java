/*
 * RMI client socket factory for the callback connections. It opens plain sockets to the host and
 * port RMI asks for, and remembers each one so that close can shut them all. Equality and hash
 * code depend only on the port.
 */
package com.belnonex.iflow.model.wfcore;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Vector;

/**
 * Client socket factory of the notification callbacks, used when the server option RMIExPort is
 * above 0. It travels inside the NtfxAdapter stub to the server, which connects back through it to
 * the one port the client's DefaultServerSocketFactory listens on.
 */
public class ClientSocketFactory implements RMIClientSocketFactory, Serializable {
    private int port;
    /**
     * Transient, so it is not serialised with the factory; each deserialised copy starts with no
     * list and records only the sockets it opens itself.
     */
    private transient Vector sockets;

    public ClientSocketFactory(int port) {
        this.port = port;
    }

    public synchronized Socket createSocket(String host, int p) throws IOException {
        // Uses the port RMI passes, not the stored one; the stored port matters only for equality.
        Socket s = new Socket(host, p);
        if (sockets == null)
            sockets = new Vector();
        sockets.addElement(s);
        return s;
    }

    /** Closes the sockets this factory created. */
    public synchronized void close() throws IOException {
        // A factory that never created a socket has a null list, and the loop then does nothing.
        for (int i = 0; sockets != null && i < sockets.size(); i++)
            ((Socket)sockets.elementAt(i)).close();
        // After close the list is dropped; the factory still works and starts a new list on the
        // next createSocket.
        sockets = null;
    }

    // RMI shares one endpoint between exports with equal factories
    public boolean equals(Object o) {
        return o instanceof ClientSocketFactory && ((ClientSocketFactory)o).port == port;
    }

    public int hashCode() {
        return port;
    }
}
