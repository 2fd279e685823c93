/*
 * Holds one pairing of a source element name with a target element name, plus a flag for each
 * side. The SAX handler fills each field from attributes, and a missing flag attribute parses as
 * false.
 */
package com.belnonex.iflow.common.server.privatedata.definitionpd;

import java.io.Serializable;

/**
 * A single entry in a source subprocess/target subprocess data set mapping.
 */
public class DataMappingElement implements Serializable {
    public String sourceDataSetElementName;

    public boolean fromSource;

    public String targetDataSetElementName;

    public boolean fromTarget;

    public DataMappingElement() {
    }

    /**
     * Sets both flags true; the four-argument form lets them differ.
     */
    public DataMappingElement(String aSource, String aTarget) {
        sourceDataSetElementName = aSource;
        fromSource = true;
        targetDataSetElementName = aTarget;
        fromTarget = true;
    }

    public DataMappingElement(String aSource, String aTarget, boolean aSourceFlag, boolean aTargetFlag) {
        sourceDataSetElementName = aSource;
        fromSource = aSourceFlag;
        targetDataSetElementName = aTarget;
        fromTarget = aTargetFlag;
    }

}
