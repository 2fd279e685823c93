package com.belnonex.iflow.ddframework;

import com.belnonex.iflow.common.ErrorMessage;
import com.belnonex.iflow.common.SystemEnvironment;

/**
 *<B>Env</B> contains references to the <B>SystemEnvironment</b> and the <B>ErrorMessage</b>
 * @see SystemEnvironment
 * @see ErrorMessage
 */
public class Env
{
    /**
     * Bootstrap main sets this once; it stays null until then.
     */
    public static SystemEnvironment sysEnv;

    public static ErrorMessage errorMessage = null;
}
