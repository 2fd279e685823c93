/*
 * Loads the root element of JavaActionDef.xml from a document repository and caches it in a static
 * field, so every later call returns that same element whatever repository it passes.
 */
package com.belnonex.iflow.gui.actioneditor;

import com.belnonex.iflow.common.DataSourceConfParser;
import com.belnonex.iflow.model.util.Log;
import com.belnonex.iflow.model.util.ModelException;
import com.belnonex.iflow.model.wfadapter.DocRepository;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JAXmlParser implements Serializable{

	private static Element javaActionElement = null;


//----------------------------------------------------------------------------------
	/**
	 Get the JavaAction DOM Element.
	 @return DOM Element representing the javaAction
	 @throws ModelException if the load of the DOM Element failed.
	*/
	//----------------------------------------------------------------------------------
    public static Element getJavaActionDOM(DocRepository docRepository) throws ModelException {
		Log.println(2,"JAXmlParser.getJavaActionDOM");

		try {
			// A failed load leaves the cache null, so the next call tries again; the error is
			// wrapped in ModelException 10030.
			if (javaActionElement != null)
				return (javaActionElement);

			Document doc = DataSourceConfParser.getXmlConfigFileDocument(docRepository,"JavaActionDef.xml");
			javaActionElement = doc.getDocumentElement();
		}catch (Exception ex) {
			Log.println(0, "getJavaActionDOM: " + ex);
			throw new ModelException(10030, ex);
		}


		return javaActionElement;
	}


}
