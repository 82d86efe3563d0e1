/*
 * Display event that carries an optional list of extra parameters and an EMV kit code set through
 * the parent's setter. Each constructor passes an exception together with either a request message
 * or a source event up to AbstractShowEvent.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

import java.util.List;

public class ShowAdditionalDataEvent extends AbstractShowEvent {

	private List<Object> addtionalParams;

	/**
	 * Copies the parameter list reference from an AdditionalDataEvent, so both events share the
	 * same list.
	 */
	public ShowAdditionalDataEvent(AdditionalDataEvent event) {
		super(event);
		this.setAddtionalParams(event.getAddtionalParams());
	}

	public ShowAdditionalDataEvent(Exception exception, String emvKitCode, IVtolRequestMessage requestMessage,
			List<?> addtionalParams) {
		super(exception, requestMessage);
		this.setEmvKitCode(emvKitCode);
		// An unchecked cast, not a copy: the caller's list is stored and shared, and later changes
		// by either side are seen by both.
		this.setAddtionalParams((List<Object>) addtionalParams);
	}

	/**
	 * The parameter list is left null here.
	 */
	public ShowAdditionalDataEvent(Exception exception, String emvKitCode, IVtolRequestMessage requestMessage) {
		super(exception, requestMessage);
		this.setEmvKitCode(emvKitCode);
	}

	public ShowAdditionalDataEvent(Exception exception, String emvKitCode, AbstractVtolDirectEvent event,
			List<?> addtionalParams) {
		super(exception, event);
		this.setEmvKitCode(emvKitCode);
		this.setAddtionalParams((List<Object>) addtionalParams);
	}

	public List<Object> getAddtionalParams() {
		return addtionalParams;
	}

	public void setAddtionalParams(List<Object> addtionalParams) {
		this.addtionalParams = addtionalParams;
	}

}
