package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

import java.applet.Applet;
import java.awt.Graphics;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DevMgrLoaderApplet extends Applet {

	private static final String LANG_PARAM_NAME = "Language";

	/**
	 * init runs before start, so the default locale and the resource package property are set
	 * before dev.html is shown.
	 */
	public void init()	{
		//set locale parameter, so the dev manager does come up in the desired local
		initLocaleParameters();
		
	}
	
	public void start() {		
		try {
			// Replaces this page with dev.html from the code base in the same frame. A malformed
			// URL is silently ignored.
			URL helpURL = new URL(getCodeBase(), "dev.html");
			getAppletContext().showDocument(helpURL, "_self");			
		} catch (MalformedURLException mfe) {}
	}
	public void stop() {}
	public void destroy() {}
	public void paint(Graphics g) {}
	private void initLocaleParameters() {
		Log.println(2, "AppGui.initLocaleParameters()");
				
		//it is expected that the locale parameters look like:
	    //<PARAM NAME = "Language" VALUE="en_US">
	    String localeStr = getParameter(LANG_PARAM_NAME);
	    if (localeStr != null && localeStr.trim().length() > 0) {
	    	// "en_US" gives lang "en" and cntry "US". Tokens that are absent stay null because
	    	// nextToken throws once input runs out.
	    	StringTokenizer st = new StringTokenizer(localeStr.trim(), "_");	    
	    	String lang = null;
	    	String cntry = null;
	    	String varnt = null;
			try {
				lang = st.nextToken();
				cntry = st.nextToken();
				varnt = st.nextToken();
			} catch (NoSuchElementException doneex) {
				//this is expected to be the case as not all tokens may be there.
			}
			
			Locale l = null;
			//Incorrect values in the PARAM tag should not prevent applet
			//from working.
			try {
				if (cntry == null) {
					// A value of only underscores leaves lang null. The resulting
					// NullPointerException is caught below and reported as an incorrect value.
					l = new Locale(lang.toLowerCase(), "");
				} else { //cntry is good to use
					// The country is upper-cased, but lang and varnt are passed as given in this
					// branch.
					cntry = cntry.toUpperCase();
					if (varnt == null) {
						l = new Locale(lang, cntry);
					} else { //all values are available
						l = new Locale(lang, cntry, varnt);
					}
				}//cntry != null
				if (l != null) {
					Locale[] supported = Locale.getAvailableLocales();
					if (!Arrays.asList(supported).contains(l) ) {
						throw new Exception("Locale not supported:"+l.getDisplayName());
					}
				}

			} catch (Exception ex) {
				String errStr = "Warning: Incorrect Language in toolbar.html." +
					" See: <PARAM NAME = \""+LANG_PARAM_NAME+"\" VALUE="+localeStr+"\">";
				Log.println(1, errStr);
				WindowUtil.showMsgDlg(null, WindowUtil.wrapMsg(errStr), "Warning"
					, 2, 1); 				
			}			
			
			if (l != null) {
				Log.println(2, "setting Default Locale to "+l.getDisplayName());
				Locale.setDefault(l);
			}
	    }//localeStr != null

		String propertyName = "ResourceBundlePackage";
		//note: should look similar to: <PARAM NAME="ResourceBundlePackage" VALUE="com.example">
		String s = getParameter(propertyName);
		// A missing or blank parameter leaves the system property unchanged.
		if (s != null && s.trim().length() > 0) {
			System.setProperty(propertyName, s.trim());
		}
	} //--initLocaleParameters()

}
