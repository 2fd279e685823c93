/*
 * Holds the settings of one client listener as ConfigParser's SAX handler reads them: the source
 * ID, handler type, template and data UDA names, the fixed UDA beans taken from fixeduda elements,
 * and the flow server connection details. Each setter is a plain assignment with no checks, so a
 * field stays null until it is set. toXML writes only the four flow server fields, in a fixed
 * order, through XMLBuilder.
 */
package com.belnonex.iflow.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

public class ClientListenerHelper
{
    private String sourceID;
    private String handlerType;
    private String templateName;
    private String dataUdaName;
    /**
     * Starts with room for one entry and grows as addFixedUdas is called. Entries keep the order
     * in which they were added.
     */
    private ArrayList fixedUdas=new ArrayList(1);
    private String flowServerType;
    private String flowServerName;
    private String flowServerUserID;
    private String flowServerPassword;
    private Properties serverProperties;


    public void setSourceID(String  value )
    {
        sourceID=value;
    }

    public String getSourceID()
    {
        return sourceID;
    }

    public void setHandlerType(String  value )
    {
        handlerType=value;
    }

    public String getHandlerType()
    {
        return handlerType;
    }

    public void setTemplateName(String  value )
    {
        templateName=value;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void setDataUdaName(String  value )
    {
        dataUdaName=value;
    }

    public String getDataUdaName()
    {
        return dataUdaName;
    }

    /**
     * Appends the bean as given, with no check for null or for duplicates.
     */
    public void addFixedUdas( FixedUdaBean uda )
    {
        fixedUdas.add(uda);
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * helper.
     */
    public Collection getFixedUdas()
    {
        return fixedUdas;
    }

    public void setFlowServerType(String flowServerType) {
      this.flowServerType = flowServerType;
    }

    public String getFlowServerType() {
      return this.flowServerType;
    }

    public void setServerProperties( Properties obj )
    {
        serverProperties = obj;
    }

    public Properties getServerProperties( )
    {
        return (serverProperties);
    }

    public void setFlowServerName(String flowServerName) {
        this.flowServerName = flowServerName;
    }

    public String getFlowServerName() {
        return this.flowServerName;
    }

    public void setFlowServerUserID(String flowServerUserID) {
        this.flowServerUserID = flowServerUserID;
    }

    public String getFlowServerUserID() {
        return this.flowServerUserID;
    }

    public void setFlowServerPassword(String flowServerPassword) {
        this.flowServerPassword = flowServerPassword;
    }

    public String getFlowServerPassword() {
        return this.flowServerPassword;
    }

    /**
     * Writes servertype, servername, userid and password after xml.start(). The other fields, the
     * fixed UDAs and the server properties do not appear in the output.
     */
    public String toXML()
    {
        XMLBuilder xml = new XMLBuilder();
        xml.start();
        xml.startElement("servertype",flowServerType);
        xml.endElement("servertype");
        xml.startElement("servername",flowServerName);
        xml.endElement("servername");
        xml.startElement("userid",flowServerUserID);
        xml.endElement("userid");
        xml.startElement("password",flowServerPassword);
        xml.endElement("password");
        return xml.toString();
    }



}
