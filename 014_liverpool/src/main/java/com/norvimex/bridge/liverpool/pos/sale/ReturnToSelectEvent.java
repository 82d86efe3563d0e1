/*
 * Event with no data. PickMixView registers handlers for it through whenReturnToSelectEvent.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.Event;

public class ReturnToSelectEvent extends Event 
{

	public ReturnToSelectEvent()
	{
	}


}
