/*
 * Completes a customer order control transaction from context values. It adds one payment control
 * line item per map in the optional payment list, and one invoice control line item only when all
 * four receipt values are present. It then loads the stored customer order and copies its delivery
 * or pickup details into the context. tx is changed in place, while addRetirementData writes only
 * to the context.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderChargeLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderInvoiceControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddCustomerOrderLineItemsRule extends BusinessAbstractRule implements Rule {

	/**
	 * Checks the context before anything is built. Optional values that come back null make the
	 * helpers skip their line items.
	 */
	public String doIt(Context context) {
		// Validamos que existan los datos obligatorios
		new ContextAssertions(context).
			mandatory("customerOrderVersion", CustomerOrderVersion.class).
			mandatory("customerOrderNumber", Integer.class).
			mandatory("transaction", CustomerOrderControlTransaction.class).
			
			optional("paymentDataList", List.class).
			optional("documentNumber", Integer.class).
			optional("transactionId", Integer.class).
			optional("receiptDate", Date.class).
			optional("receiptAmount", DecimalNumber.class);

		CustomerOrderControlTransaction tx = (CustomerOrderControlTransaction)context.get("transaction");
		List paymentDataList = (List)context.get("paymentDataList");
		Integer documentNumber = (Integer)context.get("documentNumber");
		Integer transactionId = (Integer)context.get("transactionId");
		Date receiptDate = (Date)context.get("receiptDate");
		DecimalNumber receiptAmount = (DecimalNumber)context.get("receiptAmount");

		// Payment and invoice items are appended to tx before the order lookup, so they are
		// already added even if addRetirementData fails.
		createPaymentControlLineItems(tx, paymentDataList);
		createInvoiceControlLineItems(tx, documentNumber, transactionId, receiptDate, receiptAmount );

		addRetirementData(tx, context);
		
		return null;
	}

	/**	
	 * Crea los CustomerOrderInvoiceControlLineItem correspondientes.
	 * @param tx
	 * @param documentNumber
	 * @param transactionId
	 * @param receiptDate
	 * @param receiptAmount
	 */
	protected void createInvoiceControlLineItems(CustomerOrderControlTransaction tx, Integer documentNumber, Integer transactionId, Date receiptDate, DecimalNumber receiptAmount ) {

		// All four receipt values must be non-null. If any one is missing, no invoice control line
		// item is added and no error is raised.
		if (documentNumber != null && transactionId != null && receiptDate != null && receiptAmount != null) {
			CustomerOrderInvoiceControlLineItem invoiceControlLineItem = createInvoiceControlLineItem(documentNumber, transactionId, receiptDate, receiptAmount);
			tx.addCustomerOrderInvoiceControlLineItem(invoiceControlLineItem);
		}
	}

	protected void createPaymentControlLineItems(CustomerOrderControlTransaction tx, List paymentDataList) {

		// A null or empty list adds nothing. Each element is cast to Map, so any other element
		// type fails with ClassCastException.
		if (!ValidatorUtils.isEmptyOrNull(paymentDataList)) {
			
			for (Iterator it = paymentDataList.iterator(); it.hasNext();) {
				Map paymentData = (Map) it.next();
				CustomerOrderPaymentControlLineItem paymentControlLineItem = createPaymentControlLineItem(paymentData);
				tx.addCustomerOrderPaymentControlLineItem(paymentControlLineItem);
			}
		}
	}

	/**
	 * Reads paymentId, paymentAmount and tender from one payment map. The tender must be present
	 * because its type code and descriptor are copied onto the line item, and the id becomes the
	 * tender id.
	 */
	protected CustomerOrderPaymentControlLineItem createPaymentControlLineItem(Map paymentDataMap){

		CustomerOrderPaymentControlLineItem paymentControlLineItem = new CustomerOrderPaymentControlLineItem();

		Integer id = (Integer)paymentDataMap.get("paymentId");
		DecimalNumber amount = (DecimalNumber)paymentDataMap.get("paymentAmount");
		Tender tender = (Tender)paymentDataMap.get("tender");
		
		paymentControlLineItem.setTenderId(id);
		paymentControlLineItem.setTenderType(tender.getTenderTypeCode());
		paymentControlLineItem.setTenderDescription(tender.getDescriptor());
		paymentControlLineItem.setAmount(amount);

		return paymentControlLineItem;
	}

	/**
	 * The document number becomes the line item's receipt number, next to the receipt amount and
	 * date.
	 */
	protected CustomerOrderInvoiceControlLineItem createInvoiceControlLineItem(Integer documentNumber, Integer transactionId, Date receiptDate, DecimalNumber receiptAmount){

		CustomerOrderInvoiceControlLineItem lineItem = new CustomerOrderInvoiceControlLineItem();
		lineItem.setReceiptAmount(receiptAmount);
		lineItem.setReceiptDate(receiptDate);
		lineItem.setReceiptNumber(documentNumber);

		return lineItem;
	}

	
	/**
	 * The branch is chosen by the stored order's type. The version only supplies the delivery or
	 * pickup line item.
	 */
	protected void addRetirementData(CustomerOrderControlTransaction tx, Context context) {

		Integer customerOrderNumber = (Integer)context.get("customerOrderNumber");
		CustomerOrderVersion version = (CustomerOrderVersion)context.get("customerOrderVersion");
		
		ICustomerOrderDAO dao = (ICustomerOrderDAO)DaoFactory.create(ICustomerOrderDAO.class);

		// The order is looked up by customerOrderNumber through a DAO obtained from DaoFactory.
		CustomerOrder order = (CustomerOrder)dao.findById(customerOrderNumber);
		
		CustomerOrderType type = order.getCustomerOrderType();
		
		// Delivery is checked first, so a type reporting both delivery and pickup runs only this
		// branch. A type that is neither puts nothing in the context.
		if(type.isOrderForDelivery()){
			CustomerOrderAddressDeliveryLineItem deliveryLineItem = version.getCustomerOrderAddressDeliveryLineItem();
			context.put("customerOrderAddress", deliveryLineItem.getDeliveryAddress());
			context.put("customerOrderContactPerson", deliveryLineItem.getContactName());
			context.put("customerOrderAdditionalDeliveryData", deliveryLineItem.getAdditionalInformationDelivery());
			context.put("customerOrderDeliveryShift", deliveryLineItem.getDeliveryShift());
			
			// Only the first charge line item is inspected. shipmentPrice is set only if its
			// description equals Shipment Price exactly.
			List lineItems = version.getLineItems(CustomerOrderChargeLineItem.class);
			if (lineItems != null && !lineItems.isEmpty()) {
				CustomerOrderChargeLineItem charge = (CustomerOrderChargeLineItem) lineItems.get(0);
				String chargeDescription = charge.getChargeDescription();
				if ("Shipment Price".equals(chargeDescription)) {
					context.put("shipmentPrice", charge.getCharge());
				}	
			}
			
		} else if(type.isOrderForPickup()){
			// Pickup sets the store code and contact name but none of the delivery keys or
			// shipmentPrice.
			CustomerOrderPickupLineItem pickupLineItem = version.getCustomerOrderPickupLineItem();
			context.put("retirementStoreCode", pickupLineItem.getPickupLocation());
			context.put("customerOrderContactPerson", pickupLineItem.getContactName());
		}
	}
	
}
