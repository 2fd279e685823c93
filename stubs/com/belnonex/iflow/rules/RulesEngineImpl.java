// Stand-in for the rules engines behind the designer's Rules and Blaze Rules actions: their rules
// files are run by outside rules engines that can't be had here, so each action fails with a
// server error (10066) naming the missing engine.
package com.belnonex.iflow.rules;

import com.belnonex.iflow.common.exceptions.ServerOperationFailed;
import com.belnonex.iflow.server.intf.IflowEnactmentContextIntf;

public class RulesEngineImpl
{
    /** Rules: the rules file, its packets, __IEC. */
    public static void runRules(String rulesFile, String packets, IflowEnactmentContextIntf iec)
        throws ServerOperationFailed
    {
        throw new ServerOperationFailed(10066, "rules engine for " + rulesFile);
    }

    /** Blaze Rules: the server configuration file, the rule service, its entry point, __IEC. */
    public static void runBlazeRules(String configFile, String service, String entryPoint, IflowEnactmentContextIntf iec)
        throws ServerOperationFailed
    {
        throw new ServerOperationFailed(10066, "Blaze rules engine for " + configFile);
    }
}
