package com.belnonex.iflow.model.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class stores the server descriptions read from an XML file.
 */
public class AEServers{
    
   /** A HashMap of AEServerDescription */
    HashMap serverMap = new HashMap();

   /** Construtor */
    public AEServers() {
    }

   /** Construtor */
   public AEServers(String fileName) {
        // load catches its own parse errors, so construction still succeeds and keeps whatever
        // servers were stored before the error.
        load(fileName);
    }

   /** 
    * Returns the host name of a server 
    *
    * @param serverName Name of the server
    * @return the host name, or null if the serverName was not found
    */
    public String getHostName(String serverName) {
        // Lookup is by exact, case-sensitive server name.
        AEServerDescription rm = (AEServerDescription)serverMap.get(serverName);
        if (rm != null)
            return rm.getHostName();
        else
            return null;
    }

   /** 
    * Returns the protocol of a server 
    *
    * @param serverName Name of the server
    * @return the protocol, or null if the serverName was not found
    */
    public String getProtocol(String serverName) {
        AEServerDescription rm = (AEServerDescription)serverMap.get(serverName);
        if (rm != null)
            return rm.getProtocol();
        else
            return null;
    }

   /** 
    * Returns the port of a server 
    *
    * @param serverName Name of the server
    * @return the port, or null if the serverName was not found
    */
    public String getPort(String serverName) {
        AEServerDescription rm = (AEServerDescription)serverMap.get(serverName);
        if (rm != null)
            return rm.getPort();
        else
            return null;
    }

   /** 
    * Returns list of Server names 
    *
    * @return list of server names, or null if there are none 
    */
    public List getServerNames() {
		// Returns null, not an empty list, when no server was loaded. Name order follows HashMap
		// iteration and is unspecified.
		List list = null;

		Set names = serverMap.keySet();
		if(names == null)
			return list;

		Iterator it = names.iterator();
		if(it == null)
			return list;

		if(it.hasNext())
			list = new ArrayList();

		while(it.hasNext()){
			String name = (String)it.next();
			list.add(name);
		}
		return list;
    }

   /** 
    * Load information 
    *
    * @param fileName  Name of the XML file 
    */
    public void load(String fileName) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try{
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = spf.newSAXParser();
            Handler h = new Handler();
            // The handler writes into this object's serverMap. Loading again adds entries or
            // replaces them by name and never clears the map.
            saxParser.parse(new File(fileName),h);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
   }
    
   /**
    * Inner class for DefaultHandler 
    */
   class Handler extends DefaultHandler{
       //private vars
       private String currentElement = null;
       private AEServerDescription rm = null;          

       private String actionName = null; 
       
      /**
       * This method is called when XML start element is reached 
       */
       public void startElement(String nameURI, String qName, String name,Attributes atts) 
       {
           // Element names match without regard to case. currentElement keeps the last recognised
           // name until another starts, so non-blank text inside an unrecognised element that
           // follows is stored in that field.
           if(name.equalsIgnoreCase("server-name")){
               currentElement = "server-name";
           }
           
           if(name.equalsIgnoreCase("host-name")){
               currentElement = "host-name";
           }                      
           if(name.equalsIgnoreCase("protocol")){
               currentElement = "protocol";
           }
           if(name.equalsIgnoreCase("port")){
               currentElement = "port";
           }

           if(name.equalsIgnoreCase("server")){
               // Each server element starts a fresh description. Fields the element does not
               // supply stay null.
               rm = new AEServerDescription();
           }
       }
       
      /**
       *  This method is called when XML end element is reached 
       */
       public void endElement(String nameURI, String qName,String name) 
       {
           if(name.equalsIgnoreCase("server")){               
               // Entries are keyed by server name. A later server with the same name replaces the
               // earlier one, and a server with no name is stored under the null key.
               serverMap.put(rm.getServerName(), rm);
           }
       }
       
      /**
       *  This method is called for XML characters 
       */
       public void characters(char[] ch, int start, int length)
       {
           // SAX may deliver one text node in several calls. Each call's trimmed text overwrites
           // the field, so a value split across calls keeps only its last piece.
           String value = new String(ch,start,length);
           if(value == null || value.trim().equals("")){
           	return;
           }
           if(!value.trim().equals("")){
               value = value.trim();
               // Non-blank text before any recognised element or server element throws
               // NullPointerException, because currentElement or rm is still null.
               if(currentElement.equalsIgnoreCase("server-name")){
                   rm.setServerName(value);
               }
               if(currentElement.equalsIgnoreCase("host-name")){
                   rm.setHostName(value);
               }
               if(currentElement.equalsIgnoreCase("protocol")){
                   rm.setProtocol(value);
               }
               if(currentElement.equalsIgnoreCase("port")){
                   rm.setPort(value);
               }               
           }
       }
    }
    
    public static void main(String[] arg){

       AEServers m = new AEServers("F:\\iFlow_Dev\\iFlowJSP_AE\\iFlow\\Servers.xml");
       String protocol = m.getProtocol("SampleAE");
       System.out.println("protocol = "+protocol);
    } 
}
