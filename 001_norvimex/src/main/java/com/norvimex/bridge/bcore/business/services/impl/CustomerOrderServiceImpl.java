/*
 * Exposes customer order actions (create, update, find, invoice and charge) as thin wrappers over
 * named operations. Each method writes its arguments into the service context under fixed keys,
 * runs one operation through Operations.doit with that context, then builds its return value from
 * the same context with RepresentationsFactory. The keys written here must match those the
 * operations read, and several differ from the parameter names, so renaming either side breaks the
 * link.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.services.CustomerOrderService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomerOrderServiceImpl
	extends AbstractService 
	implements CustomerOrderService {

	public Object create(
			List items,
			Integer customerId, Date estimatedAvailabilityDate, String customerOrderTypeCode,
			String contactPerson, Map pickupData, Map deliveryData,
			Boolean calculate, Boolean processPromotions,
			String storeCode, String terminalCode, String userName, String userPassword) {
		Context ctx = getContext();
		ctx.put("customerId", customerId);
		ctx.put("customerOrderItems", items);
		ctx.put("processPromotions", processPromotions);
		ctx.put("customerOrderContactPerson", contactPerson);
		ctx.put("customerOrderTypeCode", customerOrderTypeCode);
		ctx.put("customerOrderCalculate", calculate);
		ctx.put("estimatedAvailabilityDate", estimatedAvailabilityDate);

		// store
		ctx.put("storeCode", storeCode);
		// terminal
		ctx.put("terminalCode", terminalCode);
		
		// user
		ctx.put("userName", userName);
		ctx.put("userPassword", userPassword);
		
		// pickup
		ctx.putAll(pickupData);
		// delivery
		ctx.putAll(deliveryData);
		// Pickup and delivery maps are merged after the explicit keys, so an entry in either map
		// with the same name replaces an earlier value, and delivery entries replace pickup ones.
		Operations.doit("createCustomerOrderOperation", ctx);
		// The returned Object is whatever createForCustomerOrder builds; update, invoice and
		// charge use the same factory method, so all four return the same kind of result.
		return RepresentationsFactory.createForCustomerOrder(ctx);
	}
	
	
	/**
	 * Unlike create, update also carries the order number, a version number and a channel, and
	 * sends no store or terminal code.
	 */
	public Object update(
			Integer customerOrderNumber,
			Integer customerId, Date estimatedAvailabilityDate,
			String contactPerson, 
			Map pickupData, Map deliveryData,
			Integer customerOrderVersionNumber,
			List items, Boolean processPromotions,
			String userName, String userPassword, Integer channel) {

		Context ctx = getContext();
		ctx.put("customerId", customerId);
		ctx.put("customerOrderNumber", customerOrderNumber);
		ctx.put("customerOrderVersionNumber", customerOrderVersionNumber);
		ctx.put("customerOrderItems", items);
		// fecha
		ctx.put("estimatedAvailabilityDate", estimatedAvailabilityDate);
		
		// contact person
        ctx.put("customerOrderContactPerson", contactPerson);
		
        //Procesar promociones
        ctx.put("processPromotions",processPromotions);
        
		// user
		ctx.put("userName", userName);
		ctx.put("userPassword", userPassword);		
		
		//channel
		ctx.put("channel", channel);

		// pickup
		ctx.putAll(pickupData);
		// delivery
		ctx.putAll(deliveryData);
		// As in create, the pickup and delivery maps are merged last and may override any key set
		// above before the update runs.
		Operations.doit("updateCustomerOrderOperation", ctx);
		return RepresentationsFactory.createForCustomerOrder(ctx);
	}	
	
	
	/**
	 * The no-argument find() calls this with every argument null, so each criterion is put into
	 * the context even when null.
	 */
	public Object find(Integer customerOrderFindNumber, String retirementStoreCode, Date lowerDateRange, Date upperDateRange, String partyIdentificationNumber, String customerOrderState, String customerOrderShipmentMethod, String terminalCode, Integer resultPage, Integer pageRows) {		
		Context ctx = getContext();
		ctx.put("customerOrderFindNumber", customerOrderFindNumber);
		ctx.put("retirementStoreCode", retirementStoreCode);
		ctx.put("lowerDateRange", lowerDateRange);
		ctx.put("upperDateRange", upperDateRange);
		ctx.put("partyIdentificationNumber", partyIdentificationNumber);
		ctx.put("customerOrderState", customerOrderState);
		ctx.put("customerOrderShipmentMethod", customerOrderShipmentMethod);
		ctx.put("terminalCode", terminalCode);
		
		// Agrega parametros para paging
		ctx.put("resultPage", resultPage);
		// The page size argument pageRows is stored under the key rowsPage.
		ctx.put("rowsPage", pageRows);
		Operations.doit("findCustomerOrdersOperation", ctx);
		return RepresentationsFactory.createForFindCustomerOrders(ctx);
	}
	
	public Object find() {		
		// Passes null for all ten criteria, paging included.
		return find(null,null,null,null,null,null,null,null,null,null);
	}	
	

	public Object invoice(
			Integer orderFindNumber, Integer customerOrderVersionNumber,
			List itemsData, List couponsData,
			List paymentDataList, 
			DecimalNumber totalAmount, Integer panTransactionNumber, 
			Integer panReceiptNumber, Date panReceiptDate, DecimalNumber panReceiptAmount,
			String terminalCode, String userName, String userPassword) {
		Context ctx = getContext();
		// The order number travels under customerOrderNumber, the same key update uses, even
		// though the parameter is named orderFindNumber.
		ctx.put("customerOrderNumber", orderFindNumber);
		ctx.put("customerOrderVersionNumber", customerOrderVersionNumber);
		// items comprometidos a pagar por el servicio al facturar la orden.
		ctx.put("itemDataList", itemsData);
		ctx.put("customerOrderTotalAmount", totalAmount);
		// cupones asociados a pagar por el servicio al facturar la orden.
		ctx.put("couponDataList", couponsData);
		// formas de pago comprometidas a pagar por el servicio al facturar la orden.
		ctx.put("paymentDataList", paymentDataList);
		// The pan arguments are stored under generic keys: the transaction number as
		// transactionId, the receipt number as documentNumber, and the receipt date and amount as
		// receiptDate and receiptAmount.
		ctx.put("transactionId", panTransactionNumber);
		ctx.put("documentNumber", panReceiptNumber);
		ctx.put("receiptDate", panReceiptDate);
		ctx.put("receiptAmount", panReceiptAmount);
		// terminal
		ctx.put("terminalCode", terminalCode);
		// user
		ctx.put("userName", userName);
		ctx.put("userPassword", userPassword);		
		Operations.doit("invoiceCustomerOrderOperation", ctx);
		return RepresentationsFactory.createForCustomerOrder(ctx);
	}
	
	/**
	 * Charge uses the same keys as invoice for order, version, payments, receipt and user, but
	 * sends no items, coupons or total amount, then runs chargeCustomerOrderOperation.
	 */
	public Object charge(
			Integer orderFindNumber, Integer customerOrderVersionNumber,
			List paymentDataList, Integer panTransactionNumber,
			Integer panReceiptNumber, Date panReceiptDate, DecimalNumber panReceiptAmount,
			String terminalCode, String userName, String userPassword) {
		Context ctx = getContext();
		ctx.put("customerOrderNumber", orderFindNumber);
		ctx.put("customerOrderVersionNumber", customerOrderVersionNumber);
		// formas de pago comprometidas a pagar por el servicio al facturar la orden.
		ctx.put("paymentDataList", paymentDataList);
		ctx.put("transactionId", panTransactionNumber);
		ctx.put("documentNumber", panReceiptNumber);
		ctx.put("receiptDate", panReceiptDate);
		ctx.put("receiptAmount", panReceiptAmount);
		// terminal
		ctx.put("terminalCode", terminalCode);
		// user
		ctx.put("userName", userName);
		ctx.put("userPassword", userPassword);		
		Operations.doit("chargeCustomerOrderOperation", ctx);
		return RepresentationsFactory.createForCustomerOrder(ctx);
	}
	
}
