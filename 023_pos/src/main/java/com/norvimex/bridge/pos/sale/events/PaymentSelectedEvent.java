package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Payment selected event.
 */
public class PaymentSelectedEvent extends Event {

	/**
	 * Protected so that subclasses can set the selected option directly.
	 */
	protected Integer optionId;

	/**
	 * Constructor of this event, without a selected option.
	 */
	public PaymentSelectedEvent() {
        this.optionId = null;
	}

	/**
	 * Constructor of this event.
	 * 
	 * @param optionId
	 *            the ID of the selected option.
	 */
	public PaymentSelectedEvent(Integer optionId) {
		this.optionId = optionId;
	}

	/**
	 * Gets the optionId of the selection.
	 * 
	 * @return
	 */
	public Integer getOptionId() {
		return optionId;
	}

}
