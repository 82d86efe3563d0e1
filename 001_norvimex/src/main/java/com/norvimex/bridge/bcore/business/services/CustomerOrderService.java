/*
 * Declares the customer order operations a service exposes: create, update, find, invoice and
 * charge. Each takes its inputs as separate arguments and returns an untyped Object whose content
 * the implementation decides.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This interface declares all the methods provided by CustomerOrdersService
 * </p>
 * 
 * 
 * 
 */
public interface CustomerOrderService extends Service {

	/**
	 * Order lines arrive as a list, while billing data and associated order data come as maps.
	 */
	Object create(List orderItems, Integer customerId, Date deliverOrderDate,
			String deliverOrderAddressId, String deliverMode,
			Map billingData, Map associatedOrderData,
			Boolean orderIsForSeller, Boolean requireAssociation,
			String markForDepartment, String orderNotes, String orderCurrency,
			String codes);

	Object update(Integer customerOrderId, Integer customerId,
			Date deliverOrderDate, String deliverOrderAddressId,
			Map orderItem, Map billingData, Integer billablePayment,
			List listTender, Boolean requireAssociation, String deliverMode,
			String markForDepartment, Integer saleTransactionId);

	Object find(Integer customerOrderId, String customerPONumber,
			Date deliverOrderFromDate, Date deliverOrderToDate,
			String customerFirstName, String customerLastname,
			String orderNumber, String billPayment, Integer saleTransactionId,
			Integer customerId);

	/**
	 * Amounts are passed as DecimalNumber values, both the amount due and the amount to pay.
	 */
	Object invoice(Integer customerOrderId, Integer quantity, List listTender,
			List listOrderItemsID, List foliosItems,
			DecimalNumber amountDueToPay, Integer maxRecordFolios,
			Integer customerId, Date expirationDate, DecimalNumber amountToPay,
			String invoiceNumber, String codes, String pdeviceId);

	/**
	 * Charging takes a starting bill payment index and a payment quantity along with a search
	 * start date.
	 */
	Object charge(Integer customerOrderId, Integer billingDataID,
			List listBillingAdjustments, Integer startIndexBillPayment,
			Integer paymentQuantity, Date searchStartingFromDate,
			DecimalNumber amountToPay, String pdeviceId, String proof, String isMonthlyFees);

	/**
	 * An overload with no filters, alongside the filtered find above.
	 */
	Object find();
}
