/*
 * Groups string and integer constants used with customer orders. They cover operation names, order
 * type and state codes, dotted keys for item and price-modifier values, channel numbers and
 * datasource names. The class has no behaviour; each value is a public static final field.
 */
package com.norvimex.bridge.bcore.entities.commerce;

public class CustomerOrderConstants {

	/**
	 * Operation names, each prefixed with customerOrder.
	 */
	public static final String OPERATION_CREATE = "customerOrderCreate";

	public static final String OPERATION_UPDATE = "customerOrderUpdate";

	public static final String OPERATION_INVOICE = "customerOrderInvoice";

	public static final String OPERATION_CHARGE = "customerOrderCharge";

	/**
	 * Description for chage in any CustomerOrderLineItem
	 */
	public static final String CHARGE_DESCRIPTION_SHIPMENT_PRICE = "Shipment Price";

	/**
	 * Short codes telling an order for pickup from an order for delivery.
	 */
	public static final String ORDER_FOR_PICKUP = "ofp";
	
	public static final String ORDER_FOR_DELIVERY = "ofd";
	
	/**
	 * Four-letter order state codes, from ready for picking through completed or cancelled.
	 */
	public static final String STATE_READY_FOR_PICKING_CODE = "rpck";

	public static final String STATE_ON_PICKING_CODE = "opck";

	public static final String STATE_TO_NEGOCIATE_CODE = "tngt";

	public static final String STATE_TO_INVOICE_CODE = "tinv";

	public static final String STATE_TO_DELIVER_CODE = "tdel";

	public static final String STATE_COMPLETED_CODE = "comp";

	public static final String STATE_CANCELLED_CODE = "canc";

	/**
	 * Dotted keys for values of a product line item.
	 */
	public static final String KEY_ITEM_SEQUENCE_NUMBER = "key.customerOrder.sequenceNumber";

	public static final String KEY_ITEM_BARCODE = "key.customerOrder.itemBarcode";

	public static final String KEY_ITEM_QUANTITY = "key.customerOrder.itemQuantity";

	public static final String KEY_ITEM_UNIT_PRICE = "key.customerOrder.itemUnitPrice";

	public static final String KEY_ITEM_EXTENDED_PRICE = "key.customerOrder.itemExtendedPrice";

	public static final String KEY_PRODUCT_LINE_ITEM = "key.customerOrder.productLineItem";
	
	/**
	 * Dotted keys for the values of a price modifier applied to an item, including the price
	 * before and after.
	 */
	public static final String KEY_ITEM_PRICE_MODIFIER_SEQUENCE_NUMBER = "key.customerOrder.priceModifier.sequenceNumber";

	public static final String KEY_ITEM_PRICE_MODIFIER_PROMOTION_ID = "key.customerOrder.priceModifier.promotionId";

	public static final String KEY_ITEM_PRICE_MODIFIER_REASON_CODE = "key.customerOrder.priceModifier.reasonCode";

	public static final String KEY_ITEM_PRICE_MODIFIER_PERCENTAGE = "key.customerOrder.priceModifier.percentage";

	public static final String KEY_ITEM_PRICE_MODIFIER_AMOUNT = "key.customerOrder.priceModifier.amount";

	public static final String KEY_ITEM_PRICE_MODIFIER_PREVIOUS_PRICE = "key.customerOrder.priceModifier.previousPrice";

	public static final String KEY_ITEM_PRICE_MODIFIER_NEW_PRICE = "key.customerOrder.priceModifier.newPrice";

	/**
	 * Built with new Integer, so these are distinct objects; compare them with equals, since ==
	 * against a boxed 1 or 2 from elsewhere is false.
	 */
	public static final Integer CALL_CENTER_CHANNEL = new Integer(1);

	public static final Integer STORE_CHANNEL = new Integer(2);	
	
	/**
	 * The datasource key name and two datasource identifiers.
	 */
	public static final String DATASOURCE = "datasource";
	
	public static final String DATASOURCE_BRIDGE_CORE = "datasourceBridgeCore";
	
	public static final String DATASOURCE_BRIDGE_WEB = "datasourceBridgeWeb";	
}
