/*
 * Copies files between Java streams and the document management system through a UserAgentProxy,
 * in chunks of fileSizeInk kilobytes. get opens the path for reading and writes each chunk to the
 * output stream until the proxy returns null, then flushes. put fills a buffer from the input
 * stream and forwards each read to the proxy. Both wrap any failure, including one raised while
 * closing in finally, in a ModelInternalException with code 19405. connect and disconnect only
 * log, and connect returns an empty string.
 */
package com.belnonex.iflow.model.wfadaptercore;

import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelInternalException;
import com.belnonex.iflow.model.wfcore.UserAgentProxy;

import java.io.InputStream;
import java.io.OutputStream;

public class RMIFileTransferClient {
    
    private UserAgentProxy ua;
    /**
     * Chunk size in kilobytes, passed to both open calls; put also sizes its buffer from it, so 8
     * gives 8 * 1024 = 8192 bytes.
     */
    private int fileSizeInk = 8; // in kilobytes

    public RMIFileTransferClient(UserAgentProxy ua) {
        Log.println(2, "RMIClient.RMIClient()");
        this.ua = ua;
    }
    
    public String connect(String host) throws ModelInternalException {
        Log.println(2, "RMIClient.connect("+host+")");
        return "";
    }

    public void disconnect() throws ModelInternalException {
    	Log.println(2, "RMIClient.disconnect()");
    }

    public void get(String path, OutputStream os) throws ModelInternalException {
        Log.println(2, "RMIClient.get("+path+")");
        
        int fid = -1;
        byte[] data = null;
        try {
            fid = ua.dmsOpenForReading(path, fileSizeInk);
    
            // A null result from dmsReadFile ends the copy; each non-null chunk is written in
            // full.
            while ((data = ua.dmsReadFile(fid)) != null) {
                Log.println(2, "RMIClient.get("+path+") data="+data.length);
                os.write(data);
                data = null;
            }
            os.flush();
            
        } catch (Exception e) {
           	ModelInternalException mie = new ModelInternalException(19405, e);
        	Log.println(0, "FTPClient.get: "+mie);
        	throw mie;
        } finally {
            try {
                // The read handle is closed with both flags false, while put closes its handle
                // with both true.
                ua.dmsCloseFile(fid, false, false);
            } catch (Exception ex) {
                ModelInternalException mie = new ModelInternalException(19405, ex);
            	Log.println(0, "FTPClient.get closing file: "+mie);
            	throw mie;
            }
        }
    }

    public void put(String path, InputStream is) throws ModelInternalException {
        Log.println(2, "RMIClient.put("+path+")");

        int bytesRead;
        int fid = -1;

        try {
            fid = ua.dmsOpentForWritting(path, fileSizeInk);
            byte[] bytes = new byte[fileSizeInk * 1024];

            // Only bytesRead bytes go to the proxy, so a final read of 100 bytes into the
            // 8192-byte buffer sends just those 100.
            while ((bytesRead = is.read(bytes)) != -1) {
                ua.dmsWriteToFile(fid, bytes, bytesRead);
            }
        } catch (Exception e) {
           	ModelInternalException mie = new ModelInternalException(19405, e);
        	Log.println(0, "FTPClient.get: "+mie);
        	throw mie;
        } finally {
            try {
                ua.dmsCloseFile(fid, true, true);
            } catch (Exception ex) {
                ModelInternalException mie = new ModelInternalException(19405, ex);
            	Log.println(0, "FTPClient.get closing file: "+mie);
            	throw mie;
            }
        }
        
    }
}
