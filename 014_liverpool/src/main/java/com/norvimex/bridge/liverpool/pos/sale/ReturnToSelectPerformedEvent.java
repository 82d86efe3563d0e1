/*
 * Event with no fields, so its type alone carries its meaning.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.Event;

public class ReturnToSelectPerformedEvent extends Event 
{
	public ReturnToSelectPerformedEvent() 
	{
	}
}
