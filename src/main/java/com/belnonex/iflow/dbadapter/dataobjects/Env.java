package com.belnonex.iflow.dbadapter.dataobjects;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

/**
 * Holds static handles to the system environment and to an ErrorMessage instance.
 */
public class Env {
    private static final long serialVersionUID = 1L;

    /**
     * Both handles are null until other code assigns them. Every reader sees the same static
     * value.
     */
    public static SystemEnvironment sysEnv = null;
    public static ErrorMessage errorMessage = null;

}
