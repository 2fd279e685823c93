package com.belnonex.iflow.common.locale;

import com.belnonex.iflow.apps.devclient.UIConfigMgr;
import com.belnonex.iflow.model.util.Log;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message catalog.
 * Looks up messages in the resource bundle for the default locale, optionally taken from the
 * package named by the "ResourceBundlePackage" system property, and substitutes the configured
 * product name for the default one.
 */
public class MessageCatalog implements Serializable
{
	/**
	 * Fixed to the default locale at construction; later changes to the default locale do not
	 * affect this catalog.
	 */
	private Locale locale;
	private ResourceBundle rb;
	/**
	 * Name of the bundle actually loaded, which can differ from the constructor argument when the
	 * package property applies.
	 */
	private String product;
	public static final String RSRC_BNDL_PACKAGE_PARAM_NAME = "ResourceBundlePackage";
	
    /**
     * The exact, case-sensitive text that checkProductName searches for and replaces.
     */
    private static String defaultProductName = "i-Flow";
    private String productName;
	
	/**
	* Message Catalog Constructor.
	* @param aProduct java.lang.String
	*/
	public MessageCatalog(String aProduct) {
	  Log.println(2, "new MessageCatalog(xxx)");
	  product = aProduct;
	  String basename,rsrcBndlPkg;
	  boolean modifiedRsBndlPkg = false;
	  locale = Locale.getDefault();
	  // The property only replaces the package part of the bundle name; it has no effect on a name
	  // without a dot.
	  rsrcBndlPkg = System.getProperty(RSRC_BNDL_PACKAGE_PARAM_NAME);
	  if(rsrcBndlPkg != null && rsrcBndlPkg.length() > 0) {
		int x = product.lastIndexOf('.');
		if(x != -1) {
		  // The substring keeps the dot, so "a.b.Msgs" with the property "x.y" becomes "x.y.Msgs".
		  basename = product.substring(x);
		  product = rsrcBndlPkg + basename;
		  modifiedRsBndlPkg=true;
		  Log.println(2, "MessageCatalog() setting package " + product);
		}
	  }
	  try {
		rb = ResourceBundle.getBundle(product, locale);
	  } catch (MissingResourceException msrex ) {
		// Falls back only when the name came from the property; otherwise the missing bundle is
		// the caller's own and the exception propagates.
		if(!modifiedRsBndlPkg)
		  throw msrex;
		// fall back to the bundle named by the caller
		Log.println(1,"Warning: Cannot find any Resource Bundles at " + RSRC_BNDL_PACKAGE_PARAM_NAME + " See: <PARAM NAME = \"" + RSRC_BNDL_PACKAGE_PARAM_NAME + "\" VALUE=" + rsrcBndlPkg + "\">");
		// This second lookup can itself throw MissingResourceException, which is not caught here.
		rb = ResourceBundle.getBundle(aProduct, locale);
		product = aProduct;
	  }
	  this.productName = UIConfigMgr.getProductName();
	}
	
	/**
	* Return the message string corresponding to the resource key.
	* @param aMsg java.lang.String
	*/
	public String getMsg(String aMsg)
	{
	  	 // Catching every exception means a missing key, a null key, or a non-string value returns
	  	 // the key unchanged rather than throwing.
	  	 String msg = null;
	  
	  	 try {
	  	   	 msg = rb.getString(aMsg);
		   	 msg = checkProductName(msg);
	   
		 }
	  	 catch (Exception e) { return aMsg;}
		 	return msg;
	}
	
	/**
	* Return the message string with substituted product name.
	*/
	private String checkProductName(String msg){
		// The replacement runs over every occurrence, left to right, without rescanning inserted
		// text. For example, "Start i-Flow, stop i-Flow" with the configured name "X" becomes
		// "Start X, stop X".
		int indexOfProductName = msg.indexOf(defaultProductName);
		String retMsg = null;

		if(indexOfProductName >= 0) {
			StringBuffer strBuf = new StringBuffer();
			int defProdNameLen = defaultProductName.length();
			int len = 0;
			int subStrBeginIndex = 0;
			while(indexOfProductName != -1){
				if(indexOfProductName == 0)
					len = 0;
				else
					len = indexOfProductName;
				strBuf.append(msg.substring(subStrBeginIndex,len));
				strBuf.append(productName);
				// Skips past the whole matched name, so scanning resumes after it and each
				// occurrence is replaced once.
				subStrBeginIndex = indexOfProductName + defProdNameLen;
				indexOfProductName = msg.indexOf(defaultProductName,subStrBeginIndex);
			}
			// Appends whatever follows the last match; this is the entire remainder when the name
			// ends the message.
			strBuf.append(msg.substring(subStrBeginIndex));

			retMsg = strBuf.toString();
		} else{
			retMsg = msg;
		}

		return retMsg;
	}
}
