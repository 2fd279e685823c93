package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;

import java.text.ParseException;

/**
 * Interface that defines methods for browsing events. Specific browsers are
 * necessary if the event definition is in different format, e.g. XSD or WSDL.
 */
public interface EventBrowser {

    /**
     * Returns an array of short element names that are easier to understand.
     */
    public String[] getElementNames();

    /**
     * Returns the XPath expression that corresponds the given element name.
     */
    public String getXPathForElement( String elementName );

    /**
     * Does the element require the 'before'/'after' edit action?
     */
    public boolean requiresBeforeAfter();

    /**
     * Get the element's default before/after value.
     */
    public String getDefaultBeforeAfterValue();

    /**
     * Returns the XPath expression that corresponds to the given element name
     * and before/after value
     */
    public String getXPathForElement( String elementName, boolean afterEdit );

    /**
     * Returns the element name from the given xpath expression.
     */
    public String getElementNameFromXPath( String xpath ) throws ParseException;

    /**
     * Returns before/after, or empty string if not applicable
     * @param xpath The XPath expression representing the event data
     * @return "Before"/"After", or "" if not applicable
     * @throws ParseException If the XPath is invalid
     */
    public String getElementBeforeAfterFromXPath( String xpath ) throws ParseException;

    /**
     * Return the XML Schema data type ref that corresponds to the element.
     */
    public String[] getDataItemRefTypeForElement( String elementName );

    /**
     * Creates a data item ref that represents the given event element.
     * @param elementName  the element name
     * @param newName  the uda name
     * @param plan  the plan to create the data item ref in
     */
    public DataItemRef createNewDataItemRefForElement( String elementName, String newName, Plan plan )
            throws ModelException;

    /**
     * Read-only accessor for the scale value in the schema data item referred to by the given element.
     * @param elementName  the element name
     */
    public int getDataTypeScale( String elementName );

}
