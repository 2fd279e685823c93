package com.belnonex.iflow.model.util;

/** 
 * This class contains information for a WFServer 
 */
public class AEServerDescription {
    
   /** 
    * Constructor 
    */
    public AEServerDescription() {
    }

    // private data
    private String serverName = null;
    /**
     * All four fields start null and stay null until set. equals calls equals on this object's
     * fields, so it throws NullPointerException when any of them is unset.
     */
    private String hostName = null;
    private String protocol = null;
    /**
     * The port is kept as the text that was read and is not parsed as a number.
     */
    private String port = null;
    
   /**
    * gets the server name 
    * @return the server name 
    */
    public String getServerName() {
        return serverName;
    }

   /**
    * sets the server name 
    * @param	name the server name 
    */
    public void setServerName(String name) {
        serverName = name;
    }

   /**
    * gets the host name 
    * @return the host name 
    */
    public String getHostName() {
        return hostName;
    }
    
   /**
    * sets the host name 
    * @param	name the host name 
    */
    public void setHostName(String name) {
        hostName = name;
    }
    
   /**
    * gets the protocol 
    * @return the protocol name 
    */
    public String getProtocol() {
        return protocol;
    }

   /**
    * sets the protocol name 
    * @param	name the protocol name  
    */
    public void setProtocol(String name) {
        protocol = name;
    }


   /**
    * Return the port number of the server
    * @return the server port number
    */
   public String getPort() {
       return port;
   }

   /**
    * Set the port number of the server
    */
   public void setPort(String portNo) {
       port = portNo;
   }

   /**
    * It determines whether the serverInfo provided equals to this object.
     * @param obj AEServerDescription to compare with
    * @return true, if both AEServerDescription object are equal, otherwise false.
    */
   public boolean equals(Object obj) {
       // Equal only when all four fields match exactly, with case counted.
       if (obj != null && obj instanceof AEServerDescription) {
           AEServerDescription rm = (AEServerDescription) obj;
           return serverName.equals(rm.getServerName()) && 
               hostName.equals(rm.getHostName()) && 
                   protocol.equals(rm.getProtocol()) && 
                       port.equals(rm.getPort());
       } else {
           return false;
       }
   }   
}
