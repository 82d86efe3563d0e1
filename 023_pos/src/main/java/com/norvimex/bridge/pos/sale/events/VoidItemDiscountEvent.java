package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>
 * Void an item discount.
 * </p>
 */
public class VoidItemDiscountEvent extends Event {

	private Integer sequenceNumber;
	private Integer type;

	/**
	 * Constructor of this event.
	 * 
	 * @param sequenceNumber
	 *            the sequence number.
	 * @param type
	 *            the promotion type.
	 */
	public VoidItemDiscountEvent(Integer sequenceNumber, Integer type) {
		this.sequenceNumber = sequenceNumber;
		this.type = type;
	}

	/**
	 * Gets the sequenceNumber.
	 * 
	 * @return
	 */
	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * Gets the type.
	 * 
	 * @return
	 */
	public Integer getType() {
		return type;
	}
}
