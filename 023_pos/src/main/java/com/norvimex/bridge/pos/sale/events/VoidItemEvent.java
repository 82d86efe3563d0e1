/*
 * Event naming a ticket item to void, in one of two ways. One is by item code with quantity, price
 * and magnitude; the other is by the item's sequence number. Either way it can also carry stock
 * reservation details. Each of the three larger constructors chains to a smaller one and then sets
 * the rest, so any field a constructor does not take stays null. toString prints all eleven
 * fields.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Ação do programador: declara o evento para efetuar um void em um item.
 */
public class VoidItemEvent extends Event {

	/**
	 * These four are set only by constructors taking a code. Quantity, price and magnitude stay
	 * Strings, so this class does no parsing or range check.
	 */
	private String code;
	private String qty;
	private String price;
	private String magnitude;
	/**
	 * This is a boxed Boolean, so it can be true, false, or null when no reservation arguments
	 * were given.
	 */
	private Boolean stockReservationRequired;
	/**
	 * These reservation values are set together by the constructors that take reservation
	 * arguments, are stored unchanged, and stay null otherwise.
	 */
	private String stockReservationId;
	private String stockReservationStoreCode;
	private String stockReservationLocaltionCode;
	private String stockReservationRevenueCenterCode;
	private String stockReservationItemInventoryStateCode;
	/**
	 * Sequence number of the item to void. It stays null unless a constructor takes it or the
	 * setter assigns it.
	 */
	private Integer voidedItemSeqNumber;

	/**
	 * Ação do programador: Constroi o evento com os parametros
	 * 
	 * @param code
	 * @param qty
	 * @param price
	 * @param magnitude
	 */
	public VoidItemEvent(String code, String qty, String price, String magnitude) {
		// Only these four fields are set; the reservation fields and the sequence number stay
		// null.
		this.code = code;
		this.qty = qty;
		this.price = price;
		this.magnitude = magnitude;
	}

	/**
	 * Constructor of this event.
	 * 
	 * @param itemSeqNumber
	 */
	public VoidItemEvent(Integer itemSeqNumber) {
		// Only the sequence number is set; code, quantity, price, magnitude and all reservation
		// fields stay null.
		this.voidedItemSeqNumber = itemSeqNumber;
	}

	/**
	 * Constructor of this event.
	 * 
	 * @param itemSeqNumber
	 * @param stockReservationRequired
	 * @param stockReservationId
	 * @param stockReservationStoreCode
	 * @param stockReservationLocaltionCode
	 * @param stockReservationRevenueCenterCode
	 * @param stockReservationItemInventoryStateCode
	 */
	public VoidItemEvent(Integer itemSeqNumber, Boolean stockReservationRequired, String stockReservationId,
			String stockReservationStoreCode, String stockReservationLocaltionCode,
			String stockReservationRevenueCenterCode, String stockReservationItemInventoryStateCode) {
		// Chaining sets the sequence number first, then the six reservation values are copied in.
		// Code, quantity, price and magnitude stay null.
		this(itemSeqNumber);
		this.stockReservationRequired = stockReservationRequired;
		this.stockReservationId = stockReservationId;
		this.stockReservationStoreCode = stockReservationStoreCode;
		this.stockReservationLocaltionCode = stockReservationLocaltionCode;
		this.stockReservationRevenueCenterCode = stockReservationRevenueCenterCode;
		this.stockReservationItemInventoryStateCode = stockReservationItemInventoryStateCode;
	}

	/**
	 * 
	 * @param code
	 * @param qty
	 * @param price
	 * @param magnitude
	 * @param stockReservationRequired
	 * @param stockReservationId
	 * @param stockReservationStoreCode
	 * @param stockReservationLocaltionCode
	 * @param stockReservationRevenueCenterCode
	 * @param stockReservationItemInventoryStateCode
	 */
	public VoidItemEvent(String code, String qty, String price, String magnitude, Boolean stockReservationRequired,
			String stockReservationId, String stockReservationStoreCode, String stockReservationLocaltionCode,
			String stockReservationRevenueCenterCode, String stockReservationItemInventoryStateCode) {
		// This reuses the four-argument constructor for the code fields. The sequence number stays
		// null unless setVoidedItemSeqNumber is called later.
		this(code, qty, price, magnitude);
		this.stockReservationRequired = stockReservationRequired;
		this.stockReservationId = stockReservationId;
		this.stockReservationStoreCode = stockReservationStoreCode;
		this.stockReservationLocaltionCode = stockReservationLocaltionCode;
		this.stockReservationRevenueCenterCode = stockReservationRevenueCenterCode;
		this.stockReservationItemInventoryStateCode = stockReservationItemInventoryStateCode;

	}

	/**
	 * 
	 * @param code
	 * @param qty
	 * @param price
	 * @param magnitude
	 * @param stockReservationRequired
	 * @param stockReservationId
	 * @param stockReservationStoreCode
	 * @param stockReservationLocaltionCode
	 * @param stockReservationRevenueCenterCode
	 * @param stockReservationItemInventoryStateCode
	 * @param itemSeqNumber
	 */
	public VoidItemEvent(String code, String qty, String price, String magnitude, Boolean stockReservationRequired,
			String stockReservationId, String stockReservationStoreCode, String stockReservationLocaltionCode,
			String stockReservationRevenueCenterCode, String stockReservationItemInventoryStateCode,
			Integer itemSeqNumber) {
		// This sets both identifications at once. Here the sequence number is the last argument,
		// while the seven-argument constructor takes it first.
		this(code, qty, price, magnitude);
		this.stockReservationRequired = stockReservationRequired;
		this.stockReservationId = stockReservationId;
		this.stockReservationStoreCode = stockReservationStoreCode;
		this.stockReservationLocaltionCode = stockReservationLocaltionCode;
		this.stockReservationRevenueCenterCode = stockReservationRevenueCenterCode;
		this.stockReservationItemInventoryStateCode = stockReservationItemInventoryStateCode;
		this.voidedItemSeqNumber = itemSeqNumber;
	}

	/**
	 * This can return null for events built from code-based constructors, so callers must check
	 * for null before unboxing.
	 */
	public Integer getVoidedItemSeqNumber() {
		return voidedItemSeqNumber;
	}

	/**
	 * @return code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return qty
	 */
	public String getQty() {
		return qty;
	}

	/**
	 * @return price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return magnitude
	 */
	public String getMagnitude() {
		return magnitude;
	}

	/**
	 * @return stockReservationRequired
	 */
	public Boolean getStockReservationRequired() {
		// This may return null as well as true or false; unboxing a null straight into a boolean
		// throws NullPointerException.
		return stockReservationRequired;
	}

	/**
	 * @return stockReservationId
	 */
	
	public String getStockReservationId() {
		return stockReservationId;
	}
	/**
	 * @return stockReservationStoreCode
	 */
	public String getStockReservationStoreCode() {
		return stockReservationStoreCode;
	}
	/**
	 * @return stockReservationLocaltionCode
	 */
	public String getStockReservationLocaltionCode() {
		return stockReservationLocaltionCode;
	}
	/**
	 * @return stockReservationRevenueCenterCode
	 */
	public String getStockReservationRevenueCenterCode() {
		return stockReservationRevenueCenterCode;
	}
	/**
	 * @return stockReservationItemInventoryStateCode
	 */
	public String getStockReservationItemInventoryStateCode() {
		return stockReservationItemInventoryStateCode;
	}

	/**
	 * This is the only setter. It lets the sequence number be filled in or replaced after
	 * construction, such as on an event built from a code.
	 */
	public void setVoidedItemSeqNumber(Integer voidedItemSeqNumber) {
		this.voidedItemSeqNumber = voidedItemSeqNumber;
	}

	@Override
	public String toString() {
		// Null fields are appended as the text "null". For example, new VoidItemEvent(3) yields
		// "VoidItemEvent [voidedItemSeqNumber=3, code=null, qty=null, ...", with every reservation
		// field shown as null too.
		return new StringBuffer().append("VoidItemEvent [voidedItemSeqNumber=").append(this.voidedItemSeqNumber)
				.append(", code=")
				.append(this.code).append(", qty=").append(this.qty).append(", price=").append(this.price)
				.append(", magnitude=").append(this.magnitude).append(", stockReservationRequired=")
				.append(this.stockReservationRequired).append(", stockReservationId=").append(this.stockReservationId)
				.append(", stockReservationStoreCode=").append(this.stockReservationStoreCode)
				.append(", stockReservationLocaltionCode=").append(this.stockReservationLocaltionCode)
				.append(", stockReservationRevenueCenterCode=").append(this.stockReservationRevenueCenterCode)
				.append(", stockReservationItemInventoryStateCode=")
				.append(this.stockReservationItemInventoryStateCode).append("]").toString();
	}

}
