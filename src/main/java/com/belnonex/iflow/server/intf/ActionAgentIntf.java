package com.belnonex.iflow.server.intf;

/**
 * Interface for agents that invoke a service on behalf of an action.
 */
public interface ActionAgentIntf
{
	  /**
	   * Processes the actual service invocation.
	   * 
	   * @param context Context for the action
	   * @param serviceName Service that is to be invoked
	   * @return Result of the method call in a String.
	   */
	  public String invokeService(IflowEnactmentContextIntf context, String serviceName) throws Exception;
}
