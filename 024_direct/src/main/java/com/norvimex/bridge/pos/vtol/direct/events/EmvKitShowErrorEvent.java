/*
 * Defines an error to show, built only by handing on to AbstractShowEvent's constructors: either
 * from an explicit message and codes, or from an exception mapped by saveException.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class EmvKitShowErrorEvent extends AbstractShowEvent {
	
	public EmvKitShowErrorEvent(IVtolRequestMessage requestMessage, String responseMessage, String emvKitCode, String vtolCode) {
		
		super(requestMessage, responseMessage, emvKitCode, vtolCode);
	}
	
	public EmvKitShowErrorEvent(AbstractVtolDirectEvent event, String responseMessage, String emvKitCode, String vtolCode) {
		
		super(event, responseMessage, emvKitCode, vtolCode);
	}
	
	/**
	 * Chosen by the argument's static type. A business exception typed as such gets its code split
	 * at 10000. The same object typed as Exception goes to the constructor below and gets "99" and
	 * "-1".
	 */
	public EmvKitShowErrorEvent(VtolDirectPosBusinessException exception, IVtolRequestMessage requestMessage) {
		
		super(exception, requestMessage);
	}
	
	public EmvKitShowErrorEvent(Exception exception, IVtolRequestMessage requestMessage) {
		
		super(exception, requestMessage);
	}
	
	public EmvKitShowErrorEvent(VtolDirectPosBusinessException exception, AbstractVtolDirectEvent event) {
		
		super(exception, event);
	}
	
	public EmvKitShowErrorEvent(Exception exception, AbstractVtolDirectEvent event) {
		
		super(exception, event);
	}
}
