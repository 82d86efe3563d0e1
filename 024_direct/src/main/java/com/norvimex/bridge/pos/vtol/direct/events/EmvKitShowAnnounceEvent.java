package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

/**
 * Builds an announcement with emvKitCode always "01". From a business exception it takes the
 * translated message and the exception's code; from a message key it takes the translation, with
 * vtolCode "0".
 */
public class EmvKitShowAnnounceEvent extends AbstractShowEvent {

	/**
	 * Unlike saveException, the code is not split at 10000: any code, such as 42 or 10005, goes
	 * straight to vtolCode. exception must not be null, since its code is read.
	 */
	public EmvKitShowAnnounceEvent(
			VtolDirectPosBusinessException exception, AbstractVtolDirectEvent event) {
		
		super(event);
		
		this.responseMessage = getText(exception);
			
		this.emvKitCode = "01";
					
		this.vtolCode = String.valueOf(exception.getCode());
	}
	
	public EmvKitShowAnnounceEvent(
			VtolDirectPosBusinessException exception, VtolCrDbRequestMessage requestMessage) {
		
		super(requestMessage);
		
		this.responseMessage = getText(exception);
			
		this.emvKitCode = "01";
					
		this.vtolCode = String.valueOf(exception.getCode());
	}
	
	public EmvKitShowAnnounceEvent(String message, AbstractVtolDirectEvent event) {
		
		super(event);
		
		this.responseMessage = Messages.get(message);
			
		this.emvKitCode = "01";
					
		this.vtolCode = String.valueOf(0);
	}	
	
	public EmvKitShowAnnounceEvent(String message, VtolCrDbRequestMessage requestMessage) {
		
		super(requestMessage);
		
		this.responseMessage = Messages.get(message);
			
		this.emvKitCode = "01";
					
		this.vtolCode = String.valueOf(0);
	}

	
}
