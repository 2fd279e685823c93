/*
 * Holds the environment and error-message objects that DmsAdapterBootstrap creates at startup, for
 * shared static access.
 */
package com.belnonex.iflow.dmsadapter;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

/**
 * Global used infos and objects
 */
public class Env {

	public static SystemEnvironment sysEnv = null;
	public static ErrorMessage 		errorMessage = null;
}
