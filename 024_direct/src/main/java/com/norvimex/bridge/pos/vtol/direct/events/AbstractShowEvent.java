/*
 * Holds what is shown for a request: responseMessage, emvKitCode and vtolCode, plus responseCode,
 * which every constructor sets to "Iso8583". Each constructor links the request message, either
 * directly or through another event. It then fills the three fields from given values through
 * saveResponse or from an exception through saveException; otherwise they stay null.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.pos.vtol.direct.exception.VtolDirectPosBusinessException;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public abstract class AbstractShowEvent extends AbstractVtolDirectEvent {
	
	private String responseCode;
	
	protected String emvKitCode;
	
	protected String responseMessage;
	
	protected String vtolCode;
	
	
	/**
	 * event must not be null here, because its fields are read directly. Java picks this
	 * constructor only when the argument's static type is AbstractShowEvent.
	 */
	public AbstractShowEvent(AbstractShowEvent event) {
		super(event);
		responseCode = "Iso8583";
		emvKitCode = event.getEmvKitCode();
		responseMessage = event.getResponseMessage();
		vtolCode = event.getVtolCode();
	}

	public AbstractShowEvent(AbstractVtolDirectEvent event) {
		super(event);
		responseCode = "Iso8583";
	}	
	
	public AbstractShowEvent(IVtolRequestMessage requestMessage) {
		super(requestMessage);
		responseCode = "Iso8583";
	}
	
	public AbstractShowEvent(
			VtolDirectPosBusinessException exception, IVtolRequestMessage requestMessage) {
		
		this(requestMessage);
		this.saveException(exception);
	}
	
	/**
	 * Overloads resolve by static type: a VtolDirectPosBusinessException held in an Exception
	 * variable lands here and gets "99" and "-1", not its own code.
	 */
	public AbstractShowEvent(Exception exception, IVtolRequestMessage requestMessage) {
		
		this(requestMessage);
		this.saveException(exception);
	}
	
	public AbstractShowEvent(
			VtolDirectPosBusinessException exception, AbstractVtolDirectEvent event) {
		
		this(event);
		this.saveException(exception);
	}
	
	public AbstractShowEvent(Exception exception, AbstractVtolDirectEvent event) {
		
		this(event);
		this.saveException(exception);
	}
	
	public AbstractShowEvent(IVtolRequestMessage requestMessage, 
			String responseMessage, String emvKitCode, String vtolCode) {
		
		this(requestMessage);
		this.saveResponse(responseMessage, emvKitCode, vtolCode);
	}
	
	public AbstractShowEvent(AbstractVtolDirectEvent event, 
			String responseMessage, String emvKitCode, String vtolCode) {
		
		this(event);
		this.saveResponse(responseMessage, emvKitCode, vtolCode);
	}
	
	public void saveResponse(String responseMessage, String emvKitCode, String vtolCode) {
		
		this.responseMessage = responseMessage;
		
		this.emvKitCode = emvKitCode;
		
		this.vtolCode = vtolCode;
	}
	
	public void saveException(Exception exception) {
		
		this.responseMessage = getText(exception);
		
		this.emvKitCode = "99";
					
		this.vtolCode = String.valueOf(-1);
	}
	
	public void saveException(VtolDirectPosBusinessException exception) {
		
		this.responseMessage = getText(exception);
		
		// Codes above 10000 go to vtolCode under emvKitCode "99"; all others, including 10000
		// itself, become the emvKitCode with vtolCode "0". Example: 10005 gives "99"/"10005", and
		// 42 gives "42"/"0".
		if (exception.getCode() > 10000) {
			
			this.emvKitCode = "99";
			
			this.vtolCode = String.valueOf(exception.getCode());
		} else {
			
			this.emvKitCode = String.valueOf(exception.getCode());
			
			this.vtolCode = "0";
		}		
	}
	
	public String getText(Exception exception) {
		
		// Fallback key, used when the exception or its message is null.
		String text = "error.UNDEFINED_EXCEPTION";
		
		if (exception != null) {
			
			if (exception.getMessage() != null)
				
				text = exception.getMessage();
		}
		
		// A raw exception message is also used as the lookup key for Messages.get.
		return Messages.get(text);
	}
	
	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getEmvKitCode() {
		return emvKitCode;
	}

	public void setEmvKitCode(String emvKitCode) {
		this.emvKitCode = emvKitCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getVtolCode() {
		return vtolCode;
	}

	public void setVtolCode(String vtolCode) {
		this.vtolCode = vtolCode;
	}
}
