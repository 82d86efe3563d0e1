package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Base event holding the request message whose store, node and date-time identify the transaction.
 */
public abstract class AbstractVtolDirectEvent extends Event {
	
	private IVtolRequestMessage requestMessage;
	
	/**
	 * Shares the source's request message reference and does not copy it; a null event (an event
	 * of the program's own, such as a scheduled job's) leaves no request message.
	 */
	public AbstractVtolDirectEvent(AbstractVtolDirectEvent event) {
		
		this.requestMessage = event != null ? event.getRequestMessage() : null;
	}
	
	public AbstractVtolDirectEvent(IVtolRequestMessage requestMessage) {
		
		this.requestMessage = requestMessage;
	}
	
	public IVtolRequestMessage getRequestMessage() {
		return requestMessage;
	}

	public void setRequestMessage(IVtolRequestMessage requestMessage) {
		this.requestMessage = requestMessage;
	}

	/**
	 * The three accessors below return null when no request message is set, instead of throwing.
	 */
	public String getStoreId() {
		
		return requestMessage != null ? requestMessage.getStore() : null;
	}

	public String getTerminalId() {
		
		return requestMessage != null ? requestMessage.getNode() : null;
	}

	public String getDateTime() {
		
		return requestMessage != null ? requestMessage.getDateTime() : null;
	}
}
