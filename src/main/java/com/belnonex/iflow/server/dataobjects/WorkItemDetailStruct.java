/*
 * Serializable pair of a work item struct and a process instance id, filled directly or through
 * the two-argument constructor.
 */
package com.belnonex.iflow.server.dataobjects;

import com.belnonex.iflow.dbadapter.dataobjects.WorkItemStruct;

import java.io.Serializable;

public final class WorkItemDetailStruct
	implements Serializable
{
	public WorkItemStruct wiStruct;
	public long processInstanceId;
	public WorkItemDetailStruct()
	{
	}
	public WorkItemDetailStruct(final WorkItemStruct wiStruct, final long piId)
	{
		this.wiStruct = wiStruct;
		processInstanceId = piId;
	}
}
