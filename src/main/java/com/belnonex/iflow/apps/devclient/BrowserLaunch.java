/*
 * Opens a URL in an external browser by running an OS command chosen from the os.name property.
 * Any failure is logged and shown in an error dialog.
 */
package com.belnonex.iflow.apps.devclient;

import com.belnonex.iflow.gui.util.WindowUtil;
import com.belnonex.iflow.model.util.Log;

public class BrowserLaunch
{
	private static final String WIN_ID = "Windows";

	private static final String WIN_PATH = "rundll32";

	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

	private static final String UNIX_PATH = "netscape";

	private static final String UNIX_FLAG = "-remote openURL";

	public static void displayURL(String p_strUrl)
	{
		// On Windows, rundll32 is run and not waited for. Elsewhere, a running netscape is first
		// asked to open the URL via -remote. On a nonzero exit, netscape is started with the URL
		// directly.
		boolean bWindows = isWindowsPlatform();
		String strCmd = null;
		try
		{
			if (bWindows)
			{
				strCmd = WIN_PATH + " " + WIN_FLAG + " " + p_strUrl;
				Runtime.getRuntime().exec(strCmd);
			}
			else
			{
				strCmd = UNIX_PATH + " " + UNIX_FLAG + "(" + p_strUrl + ")";
				Process p = Runtime.getRuntime().exec(strCmd);

				int nExitCode = p.waitFor();
				if (nExitCode != 0)
				{
					strCmd = UNIX_PATH + " " + p_strUrl;
					p = Runtime.getRuntime().exec(strCmd);
				}
			}
		}
		catch (Exception e) {
			Log.println(0,
					"BrowserLaunch.displayURL: "+e);
			WindowUtil.errDlg(18821, e);
		}
	} // displayURL

	public static boolean isWindowsPlatform()
	{
		String strOs = System.getProperty("os.name");
		// A missing os.name counts as not Windows.
		if ((strOs != null) && (strOs.startsWith(WIN_ID)))
		{
			return true;
	}
		else
	{
		return false;
	}

	} // isWindowsPlatform
	} // class BrowserLaunch
