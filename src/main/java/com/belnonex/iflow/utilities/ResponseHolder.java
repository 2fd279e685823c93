/*
 * Carries the outcome of a listener request (status, value, type, description and a list of extra
 * objects). It renders that outcome either as readable text or, through XMLBuilder, as a SOAP
 * envelope whose body is a responseEvent element in the urn:ClientListener namespace.
 */
package com.belnonex.iflow.utilities;

import java.util.ArrayList;
import java.util.Collection;

public class ResponseHolder {

    /**
     * Nothing in this class uses these constants; callers set the status themselves.
     */
    public static final String ERROR_STATUS = "error";
    public static final String OK_STATUS = "ok";
    public static final String NEW_LINE = "\n";
    String status;
    String type;
    String value;
    String description;
    Object object;
    /**
     * Created in the constructor with an initial capacity of one. getResponseObjects returns this
     * same list, so a caller's changes to it are seen here.
     */
    ArrayList responseObjects;

    public void setStatus(String x) {
        status = x;
    }

    public String getStatus() {
        return status;
    }

    public void setType(String x) {
        type = x;
    }

    public String getType() {
        return type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String x) {
        description = x;
    }

    public String getDescription() {
        return description;
    }

    public void addResponseObjects(Object object) {
        responseObjects.add(object);
    }

    public Collection getResponseObjects() {
        return responseObjects;
    }

    /**
     * Covers only status, value and description; type and response objects are left out, and null
     * fields print as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append((new StringBuffer()).append("Status: ").append(getStatus()).append("\n").toString());
        sb.append((new StringBuffer()).append("Value: ").append(getValue()).append("\n").toString());
        sb.append((new StringBuffer()).append("Description: ").append(getDescription()).toString());
        return sb.toString();
    }

    public String toXML() {
        XMLBuilder xml = new XMLBuilder();
        xml.start();
        // Namespace declarations are passed inside the element-name string, and the empty second
        // argument gives the wrapper elements no text.
        xml.startElement("s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"", "");
        xml.startElement("s:Body", "");
        xml.startElement("responseEvent xmlns=\"urn:ClientListener\"", "");
        xml.startElement("status", status);
        xml.endElement("status");
        // The default is written back into the field, so after toXML a null value, type or
        // description reads back as "" from its getter.
        if(value == null)
            value = "";
        xml.startElement("returnvalue", value);
        xml.endElement("returnvalue");
        if(type == null)
            type = "";
        xml.startElement("returntype", type);
        xml.endElement("returntype");
        if(description == null)
            description = "";
        xml.startElement("description", description);
        xml.endElement("description");
        xml.endElement("responseEvent");
        xml.endElement("s:Body");
        xml.endElement("s:Envelope");
        return xml.toString();
    }

    public ResponseHolder() {
        responseObjects = new ArrayList(1);
    }
}
