/*
 * Turns exceptions into events announced through the application: a BcBusinessException with code
 * 10061 becomes a ConnectionExpiredEvent, and any other exception becomes an ErrorOccurredEvent.
 * The second handle builds a new ErrorOccurredEvent from an existing one, keeping its exception
 * and both callbacks.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.pos.messages.error.events.ConnectionExpiredEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class BridgeCoreExceptionHandler
implements ExceptionHandler
{
	private IBridgePosMvpApplication app;
	
	public BridgeCoreExceptionHandler(IBridgePosMvpApplication app)
	{
		this.app=app;
	}
	
	public void handle(Exception ex)
	{
		if(ex instanceof BcBusinessException)
		{
			BcBusinessException bbe=(BcBusinessException)ex;
			// 10061: the session/connection has expired
			if(bbe.getCode()==10061)
			{
				app.announce(new ConnectionExpiredEvent(ex));
				// Returning here means an expired connection raises only the expiry event, never
				// the generic error event as well.
				return;
			}
		}
		
		app.announce(new ErrorOccurredEvent(ex));
	}
	
	public void handle(ErrorOccurredEvent event)
	{
		app.announce(new ErrorOccurredEvent(event.getException(),event.getOnShownCallback(),event.getOnHiddenCallback()));
	}
}
