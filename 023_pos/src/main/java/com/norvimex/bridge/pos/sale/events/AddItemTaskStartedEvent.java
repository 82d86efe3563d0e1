/*
 * Signals the start of a tracked task for a String code. It takes the code before the task id, the
 * reverse of the finished event's argument order.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.pos.tasks.events.TaskEvent;

public class AddItemTaskStartedEvent extends TaskEvent
{
	private String code;

	public AddItemTaskStartedEvent(final String code, final long taskId)
	{
		super(taskId);
		this.code = code;		
	}
	
	public String getCode()
	{
		return code;
	}
}
