package com.belnonex.iflow.model.util;

/**
 * This class contains the version and build information of the Model package.
 */

public class Env {

	/**
	 * Public and not final, so any code can change these values at run time.
	 */
	public static String vVersion = "6.2" ;
    public static String vBuild = "IF620087" ;
}
