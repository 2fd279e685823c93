package com.belnonex.iflow.gui.trigger;

import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.workflow.DataItemRef;
import com.belnonex.iflow.model.workflow.Plan;

import java.io.InputStream;
import java.text.ParseException;

/**
 * Answers event-browser queries from an XML schema by delegating element names and XPath mapping
 * to XsdHelper, after setXsd has loaded a schema. It has no before/after qualifier, so those
 * values are null and the afterEdit flag is ignored. Every element offers the same seven data item
 * types, and new data items are always created as STRING on the given plan.
 */
public class XmlSchemaEventBrowser implements EventBrowser
{
	private XsdHelper hlpr;


	public XmlSchemaEventBrowser() {
		this.hlpr = new XsdHelper();
	}

	public void setXsd(InputStream xsdStream) throws Exception
	{
		this.hlpr.setXsd(xsdStream);
	}

	public String[] getElementNames()
	{
		return this.hlpr.getElementNames();
	}

	public String getXPathForElement(String name)
	{
		return this.hlpr.getXPathForElement(name);
	}

	public boolean requiresBeforeAfter()
	{
		return false;
	}

	public String getDefaultBeforeAfterValue()
	{
		return null;
	}

	public String getXPathForElement(String name, boolean afterEdit)
	{
		return getXPathForElement(name);
	}

	public String getElementNameFromXPath(String xpathExpr)
			throws ParseException
	{
		return this.hlpr.getElementNameFromXPath(xpathExpr);
	}

	public String getElementBeforeAfterFromXPath(String xpathExpr)
			throws ParseException
	{
		return null;
	}

	public String[] getDataItemRefTypeForElement(String name)
	{
		return new String[]
		{ "BIGDECIMAL", "BOOLEAN",
				"DATE", "FLOAT",
				"INTEGER", "LONG",
				"STRING" };
	}

	private String getNewDataItemRefTypeForElement(String name)
	{
		return "STRING";
	}

	public DataItemRef createNewDataItemRefForElement(String elementName,
			String udaName, Plan onPlan) throws ModelException
	{
		// The element name is ignored. Each new item gets the type from
		// getNewDataItemRefTypeForElement, which is always STRING.
		return onPlan.addDataItemRef(udaName, getNewDataItemRefTypeForElement(elementName));
	}

	public int getDataTypeScale(String name)
	{
		return 0;
	}

}
