/*
 * Holds the environment and error message objects that the bootstrap sets at startup, as shared
 * static fields.
 */
package com.belnonex.iflow.notificationadapters.emailadapter;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

public class Env
{
	public static SystemEnvironment sysEnv = null;
	public static ErrorMessage errorMessage = null;
}
