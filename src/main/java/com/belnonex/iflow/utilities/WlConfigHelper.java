/*
 * Command-line tool that deletes named WebLogic MBeans from an admin server. main runs
 * loadProperties, checkForEssentialProperties, getAdminMBean and removeServer in that order, each
 * step filling or reading the shared fields. Settings come from up to five positional arguments
 * and then from a resource bundle chosen by version; the bundle's mode, userName, userPasswd and
 * adminUrl keys override the arguments, and all its other keys become MBean name-to-type pairs in
 * prop. With no bundle but a known version, a fixed default map is used instead. removeServer acts
 * only in mode "u" and deletes each pair, reporting failures entry by entry.
 */
package com.belnonex.iflow.utilities;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.WebLogicMBean;

public class WlConfigHelper {

    /**
     * Set by getAdminMBean; if the lookup fails it stays null, and every entry in removeServer
     * then fails inside its own try with a printed message.
     */
    private MBeanHome     home  = null;

    private ResourceBundle rb = null;
    
    /**
     * MBean name to MBean type, filled by resolveProperties or getDefaultProp and read by
     * removeServer.
     */
    private Properties prop = new Properties();

    private String mode = null;
    
    private String iflowVersion = null;
    
    private String userName = null;

    private String userPasswd = null;
    
    private String adminUrl = null;

    public static void main(String args[])
    {
        WlConfigHelper wlch = new WlConfigHelper();
        wlch.loadProperties(args);
        // The version can only come from the second argument, since resolveProperties has no key
        // for it, so usage is printed whenever that argument is missing.
        if(!wlch.checkForEssentialProperties()) {
            System.out.println("Usage: java com.belnonex.iflow.utilities.WlConfigHelper mode iflowVersion adminUrl userName userPasswd");
            System.out.println("Where mode e.g: u");
            System.out.println("Where iflowVersion e.g: 6.2");
            System.out.println("Where adminUrl e.g: t3://localhost:7001");
            System.out.println("Where userName e.g: weblogic");
            System.out.println("Where userPasswd e.g: weblogic");
            System.out.println("You can also set this in property file");
            System.out.println("File Name for Version 6.0 = iFlowEEInstalledObject60.properties");   
            System.out.println("File Name for Version 6.1 = iFlowEEInstalledObject61.properties");
            System.out.println("File Name for Version 6.2 = iFlowEEInstalledObject62.properties");
            return;
        }
        wlch.getAdminMBean();
        wlch.removeServer();
    }

    /**
     * Looks up the admin MBeanHome of the server at adminUrl
     */
    public void getAdminMBean()
    {
        try {
            Environment env = new Environment();
            env.setProviderUrl(adminUrl);
            env.setSecurityPrincipal(userName);
            env.setSecurityCredentials(userPasswd);
            // The URL and credentials must be set before this call; connection or login errors
            // raised here or at the lookup are caught and printed below.
            Context ctx = env.getInitialContext();

            home = (MBeanHome)ctx.lookup("weblogic.management.adminhome");
        }
        catch (Exception e) {
            System.out.println("Failed to get the Admin MBeanHome for url=" + adminUrl + " userId: " + userName + " Exception:" + e);
        }
    }

    public void removeServer()
    {
        // Relies on mode being non-null, which main ensures through checkForEssentialProperties;
        // the comparison ignores case, so "U" also uninstalls.
        if(!mode.equalsIgnoreCase("u")) return;
        try {
            System.out.println("UnInstalling Objects from Weblogic config.");

            Enumeration enumeration = prop.keys();
            if(enumeration != null) {
                while(enumeration.hasMoreElements()) {

                    String mbeanName = null; 
                    String mbeanType = null;

                    // Each entry has its own try so one failed lookup or delete does not stop the
                    // remaining removals.
                    try {
                        mbeanName = (String) enumeration.nextElement();
                        mbeanType = (String) prop.getProperty(mbeanName);
                        // Looks the MBean up by name and type, e.g. the default pair iFlowPool and
                        // JDBCConnectionPool.
                        WebLogicMBean wlmBean = home.getMBean(mbeanName,mbeanType);
                        home.deleteMBean(wlmBean);
                    }
                    catch (Exception e) {
                        System.out.println("Exception in removing MBean Name:" + mbeanName + " type:" + mbeanType + " " + e);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("Exception in uninstalling iFlow" + e);
        }
    }

    /**
     * Fills fields by position and leaves missing trailing ones null; e.g. {"u","6.2"} sets only
     * mode and version, so the URL, user and password must then come from the bundle. With null
     * args nothing is loaded, not even defaults.
     */
    public void loadProperties(String[] args)
    {
        if(args != null) {
            if(args.length >= 1) {
                mode = args[0];
            }           
            if(args.length >= 2) {
                iflowVersion = args[1];
            }   
            if(args.length >= 3) {
                adminUrl = args[2];
            }   
            if(args.length >= 4) {
                userName = args[3];
            }           
            if(args.length >= 5) {               
                userPasswd = args[4];
            }
            
            ResourceBundle rb = null;

            // If iflowVersion is not passed as parameter then try app versions in descending order
            if(iflowVersion != null) {
                try {
                    String rbFileName = null;
                    // An unknown version leaves rbFileName null, so getBundle throws, the empty
                    // catch swallows it, rb stays null and resolveProperties falls back to
                    // defaults.
                    if(iflowVersion.equals("6.0")) {
                        rbFileName = "iFlowEEInstalledObject60";
                    }
                    if(iflowVersion.equals("6.1")) {
                        rbFileName = "iFlowEEInstalledObject61";
                    }
                    if(iflowVersion.equals("6.2")) {
                        rbFileName = "iFlowEEInstalledObject62";
                    }
                    rb = ResourceBundle.getBundle(rbFileName);
                }
                catch(Exception e) {}
            }
            else {
                // Tries the 6.2, 6.1 and 6.0 bundles in that order and keeps the first that loads;
                // a missing bundle throws and is ignored.
                try {
                    String rbFileName = "iFlowEEInstalledObject62";
                    rb = ResourceBundle.getBundle(rbFileName);
                }
                catch(Exception e) {}

                if(rb == null)
                try {
                    String rbFileName = "iFlowEEInstalledObject61";
                    rb = ResourceBundle.getBundle(rbFileName);
                }
                catch(Exception e) {}

                if(rb == null)
                try {
                    String rbFileName = "iFlowEEInstalledObject60";
                    rb = ResourceBundle.getBundle(rbFileName);
                }
                catch(Exception e) {}
            }
 
            // Resolve All Properties
            resolveProperties(rb);
        }
    }
    
    public boolean checkForEssentialProperties() 
    {
        // The password is shown only as a mask or null in both messages.
        String maskedPasswd = (userPasswd == null) ? null : "****";
        // All five values are required; any null prints the current values and returns false so
        // main shows usage.
        if(mode == null || iflowVersion == null || adminUrl == null || userName == null || userPasswd == null) {
            System.out.println("mode:" + mode + " adminUrl:" + adminUrl + " userName:" + userName + " userPasswd:" + maskedPasswd);
            return false;
        }

        System.out.println("mode:" + mode + " adminUrl:" + adminUrl + " userName:" + userName + " userPasswd:" + maskedPasswd);
        return true;
    }

    private void resolveProperties(ResourceBundle rb) {

        if(rb != null) {
            // These bundle values are applied after the arguments, so e.g. a bundle adminUrl
            // replaces the third argument.
            Enumeration keys = rb.getKeys();
            if(keys != null) {
                while(keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    String value = rb.getString(key);
                    
                    if(key.equals("mode")) {
                        if(value != null)
                        mode = value;
                        continue;
                    }

                    if(key.equals("mode")) {
                        if(value != null)
                        mode = value;
                        continue;
                    }

                    if(key.equals("userName")) {
                    	if(value != null)
                        userName = value;
                        continue;
                    }

                    if(key.equals("userPasswd")) {
                    	if(value != null)
                        userPasswd = value;
                        continue;
                    }               
                                        
                    if(key.equals("adminUrl")) {
                    	if(value != null)
                        adminUrl = value;
                        continue;
                    }
                    
                    // Any key that is not a connection setting is taken as an MBean name with its
                    // value as the MBean type.
                    if(value != null) 
                        prop.put(key,value);
                }
            }
        }
        else if(iflowVersion != null)
        getDefaultProp();
    }

    /**
     * Called only when the version is non-null. A later put on the same key replaces the earlier
     * one: for 6.2 iFlowStartup becomes type StartupClass, while 6.0 and 6.1 keep iFlowStartup as
     * "MyStartup Class" and add a "MyStartup Class" entry of type StartupClass; other versions get
     * only the base entries.
     */
    private void getDefaultProp() {
        prop.put("iFlowPool", "JDBCConnectionPool");            
        prop.put("iFlowDS", "JDBCTxDataSource");
        prop.put("iFlowJMSFactory", "JMSConnectionFactory");
        prop.put("iFlowJMSServer", "JMSServer");        
        prop.put("iFlowTemp", "JMSTemplate");
        prop.put("iFlowStartup", "MyStartup Class");
        prop.put("iflowjsp", "Application");
        prop.put("iflowreport", "Application");
        prop.put("iflowsoap", "Application");
        prop.put("iflowws", "Application");
        prop.put("iFlow50", "Application");
        prop.put("iFlowServer", "Server");        
        prop.put("iFlowTaskmanager", "Server");

        if(iflowVersion.equals("6.0")) {
            prop.put("MyStartup Class", "StartupClass");
        }
        else if(iflowVersion.equals("6.1")) {
            prop.put("MyStartup Class", "StartupClass");
        }
        else if(iflowVersion.equals("6.2")) {
            prop.put("iFlowStartup", "StartupClass");
        }
    }
}
