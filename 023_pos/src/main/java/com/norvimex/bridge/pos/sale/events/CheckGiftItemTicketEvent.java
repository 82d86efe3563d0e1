/*
 * Event saying whether one ticket line is a gift. It carries the line's sequence number, its item
 * code and the gift flag, all boxed, so any of them may be null and each can be replaced through
 * its setter.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class CheckGiftItemTicketEvent extends Event  {

	private Integer sequenceNumber;
	private Boolean giftItem;
	private String itemCode;

	/**
	 * Arguments come as sequence number, item code, gift flag, which is not the field order.
	 */
	public CheckGiftItemTicketEvent(Integer sequenceNumber, String itemCode, Boolean giftItem){
		this.sequenceNumber = sequenceNumber;
		this.itemCode = itemCode;
		this.giftItem = giftItem;
	}

	public Integer getSequenceNumber(){
		return this.sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber){
		this.sequenceNumber = sequenceNumber;
	}

	public Boolean getGiftItem(){
		return this.giftItem;
	}

	public void setGiftItem(Boolean giftItem){
		this.giftItem = giftItem;
	}

	public String getItemCode(){
		return this.itemCode;
	}

	public void setItemCode(String itemCode){
		this.itemCode = itemCode;
	}
}
