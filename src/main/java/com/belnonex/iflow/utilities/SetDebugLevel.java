/*
 * Command-line tool that changes the debug level of a running workflow server over RMI. It reads
 * the server host name and registry port from twf.ini in the working directory. It then looks up
 * the server's remote Server interface and calls setDebugLevel with the level, module name and
 * adapter name taken from the arguments.
 */
package com.belnonex.iflow.utilities;

import com.belnonex.iflow.server.intf.Server;

import java.io.FileInputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

class SetDebugLevel {

	SetDebugLevel() {
	}

	public static void main(String args[]) {
		// All arguments are optional and positional: level (default 1), module name and adapter
		// name (both default to ""). A non-numeric level throws NumberFormatException here,
		// outside the try.
		int newDebugLevel = 1;
		if (args.length > 0)
			newDebugLevel = Integer.parseInt(args[0]);
		String debugModuleName = "";
		if (args.length > 1)
			debugModuleName = args[1];
		String adapterName = "";
		if (args.length > 2)
			adapterName = args[2];
		try {
			System.out.println("SetDebugLevel started.");
			FileInputStream iStream = new FileInputStream("twf.ini");
			Properties sysSettings = new Properties();
			sysSettings.load(iStream);
			String serverName = sysSettings.getProperty("TWFServerHostName");
			// The registry port defaults to 1099 when twf.ini has no RMIPort entry.
			String rmiPort = sysSettings.getProperty("RMIPort", "1099");
			System.out.println((new StringBuilder()).append("Found Server name ").append(serverName).append(" and RMI Registry port ").append(rmiPort).append(".").toString());
			Registry reg = LocateRegistry.getRegistry(serverName, Integer.parseInt(rmiPort));
			// The binding name is the host name with "Flow" appended; for host "alpha" the lookup
			// is "alphaFlow".
			Server server = (Server) reg.lookup((new StringBuilder()).append(serverName).append("Flow").toString());
			System.out.println((new StringBuilder()).append("Found i-Flow Server interface for ").append(serverName).append(" in RMI Registry.").toString());
			server.setDebugLevel(newDebugLevel, debugModuleName, adapterName);
			System.out.println((new StringBuilder()).append("DebugLevel reset to DebugLevel=").append(newDebugLevel).append(" ").append(debugModuleName).append(" ").append(adapterName).toString());
			System.out.println("SetDebugLevel completed successfully.");
		} catch (Exception e) {
			// Any failure (missing file, bad port, registry or lookup error) is only printed, and
			// the program ends normally.
			e.printStackTrace();
		}
	}
}
