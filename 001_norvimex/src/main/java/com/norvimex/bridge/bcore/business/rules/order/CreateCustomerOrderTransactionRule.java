/*
 * Builds a customer-order control transaction from values held in a Context and stores it back in
 * the context under "transaction". createTransaction fills the header from the terminal, user,
 * store status and a till chosen by the store's accounting mode. It then takes one of two paths.
 * With a "customerOrderNumber" in the context, it copies header data, product, payment and invoice
 * lines, and pickup or delivery data from the stored order and its last version. Without one, it
 * builds a first-version header from context parameters only. DAOs are obtained from DaoFactory on
 * every call.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderChargeLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderInvoiceLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderInvoiceControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CreateCustomerOrderTransactionRule extends BusinessAbstractRule implements Rule {
	private static Logger logger = LoggerFactory.getLogger(CreateCustomerOrderTransactionRule.class);

	/**
	 * Runs createTransaction and publishes its result under the "transaction" key; always returns
	 * null.
	 */
	public String doIt(Context context) {
		CustomerOrderControlTransaction tx = createTransaction(context);
		context.put("transaction", tx);
		return null;
	}

	/**
	 * Reads "userName", "terminalCode", "storeCode" and "storeOptions" from the context. The
	 * terminal, user and store status lookups are dereferenced without null checks, so each one
	 * must find a record.
	 */
	protected CustomerOrderControlTransaction createTransaction(Context context) {	

		// The UPDATE_CUSTOMER_ORDER subtype is used both for a new order and for an existing one.
		CustomerOrderControlTransaction coct = new CustomerOrderControlTransaction(TransactionSubtype.UPDATE_CUSTOMER_ORDER);

		String userName = (String) context.get("userName");
		String terminalCode = (String) context.get("terminalCode");
		String storeCode = (String) context.get("storeCode");
		StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
		IStoreStatusRemoteDAO storeStatusDao =(IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
		ITillDAO tillDAO =(ITillDAO) DaoFactory.create(ITillDAO.class);

		Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

		User user = userDao.findByUserName(userName);
		StoreStatus storeStatus = storeStatusDao.getStoreStatus();

		// The store code comes from the found terminal's store, not from the context's storeCode
		// value.
		coct.setStoreCode(terminal.getStore().getCode());
		coct.setStatus(0);
		coct.setUserId(user.getId());
		coct.setUserName(userName);
		coct.setBusinessDayDate(storeStatus.getBusinessDayDate());
		coct.setTerminalCode(terminalCode);

		Date estimatedAvailabilityDate = context.getDate("estimatedAvailabilityDate");
		coct.setEstimatedAvailabilityDate(estimatedAvailabilityDate);

		String storeAccounty = storeOptions.getStoreAccounty();

		Till till = null;

		// The till is looked up per workstation or per operator, depending on the store's accounting mode
		if ("Workstation".equals(storeAccounty)) {
			till = tillDAO.findTillWorkstationByWorkstationId(terminal.getId(), terminal.getStore().getId());
		} else if ("Operator".equals(storeAccounty)){
			till = tillDAO.findTillOperatorByOperatorId(user.getId(), terminal.getStore().getId());
		}

		// A null till is split into two errors. A null, blank or unknown mode (for example
		// "Register", which triggers no lookup) raises INVALID_STORE_ACCOUNTY with that value. A
		// valid mode whose lookup found nothing raises TILL_NOT_FOUND with the mode and the store
		// name.
		if (till == null) {
			if (storeAccounty == null || storeAccounty.trim().length() == 0 || (!storeAccounty.equals("Operator") && !storeAccounty.equals("Workstation"))) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE_ACCOUNTY).arg(storeAccounty);
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodes.TILL_NOT_FOUND).arg(storeAccounty).arg(terminal.getStore().getName());
			}
		}
		// Past the check above, till is non-null; the accounting mode string itself is recorded as
		// the till type.
		coct.setTillCode(till.getCode());
		coct.setTillType(storeAccounty);
		// Period and subperiod are copied only when present, so a store status without them leaves
		// those transaction fields untouched.
		if ( storeStatus.getPeriodId() != null )
			coct.setPeriodNumber(storeStatus.getPeriodId());
		if ( storeStatus.getSubperiodId() != null )
			coct.setSbPeriodNumber(storeStatus.getSubperiodId());

		// The context value must be an Integer or the cast fails. It is used as the order id for
		// findById, and the loaded order is dereferenced without a null check on the
		// existing-order path.
		Integer customerOrderNumber = (Integer) context.get("customerOrderNumber");
		if (null != customerOrderNumber) {
			ICustomerOrderDAO customerOrderDao = (ICustomerOrderDAO) DaoFactory.create(ICustomerOrderDAO.class);
			CustomerOrder customerOrder = (CustomerOrder) customerOrderDao.findById(customerOrderNumber);

			fillCustomerOrderTransactionFromLastVersion(context, coct, customerOrder);
		} else {
			fillCustomerOrderTransactionFromParams(context, coct);
		}
		return coct;
	}

	/**
	 * Starts a brand-new order at version 1 in the ready-for-picking state. Creation and update
	 * dates are each set to the current time by separate Date instances. The base currency comes
	 * from the context's terminal options.
	 */
	private void fillCustomerOrderTransactionFromParams(Context context, CustomerOrderControlTransaction coct) {
		TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");

		ICustomerOrderStateDAO coStateDao = (ICustomerOrderStateDAO) DaoFactory.create(ICustomerOrderStateDAO.class);
		CustomerOrderState cos = coStateDao.getReadyForPicking();

		coct.setCustomerOrderVersion(new Integer(1));
		coct.setCustomerOrderStateCode(cos.getCustomerOrderStateCode());
		coct.setCreationDate(new Date());
		coct.setUpdateDate(new Date());
		coct.setBaseCurrency(terminalOptions.getBaseCurrency());

		String customerOrderTypeCode = (String) context.get("customerOrderTypeCode");
		coct.setCustomerOrderTypeCode(customerOrderTypeCode);

		// The type code from the context must resolve to a type, because its pickup/delivery flags
		// are read without a null check.
		ICustomerOrderTypeDAO coTypeDao = (ICustomerOrderTypeDAO) DaoFactory.create(ICustomerOrderTypeDAO.class);
		CustomerOrderType customerOrderType = coTypeDao.getCustomerOrderTypeByCode(customerOrderTypeCode);

		// The contact person is set before branching, so a type that is neither pickup nor
		// delivery still carries it.
		coct.setContactPerson(context.getString("customerOrderContactPerson"));

		// Pickup is tested first, so a type reporting both flags is handled as pickup and gets no
		// address or shipment price.
		if (customerOrderType.isOrderForPickup()) {
			coct.setRetirementStoreCode(context.getString("retirementStoreCode"));
		} else if (customerOrderType.isOrderForDelivery()) {
			coct.setAddress(context.getString("customerOrderAddress"));
			coct.setAdditionalDeliveryData(context.getString("customerOrderAdditionalDeliveryData"));
			coct.setShipmentPrice((DecimalNumber) context.get("shipmentPrice"));
			coct.setDeliveryShift(context.getString("customerOrderDeliveryShift"));
		}

	}

	/**
	 * Header values come from the order (id, current version, type, state, currency), while line
	 * items and pickup/delivery details come from its last version. The original creation date is
	 * kept and only the update date is reset to now.
	 */
	private void fillCustomerOrderTransactionFromLastVersion(Context context, CustomerOrderControlTransaction coct, CustomerOrder co) {
		CustomerOrderVersion cov = co.getLastVersion();

		coct.setCustomerOrderId(co.getId());
		coct.setCustomerOrderVersion(new Integer(co.getVersion()));
		coct.setCustomerOrderTypeCode(co.getCustomerOrderType().getCustomerOrderTypeCode());
		coct.setCustomerOrderStateCode(co.getCustomerOrderState().getCustomerOrderStateCode());
		coct.setCreationDate(co.getCreationDate());
		coct.setBaseCurrency(co.getCurrency());
		coct.setUpdateDate(new Date());

		// Product lines are added first, then payments, then invoices.
		addProductLineItems(coct, cov, co);
		addPaymentLineItems(coct, cov, co);
		addInvoiceLineItems(coct, cov, co);

		CustomerOrderType customerOrderType = co.getCustomerOrderType();

		// For pickup the contact name comes from the pickup line item; for delivery it comes from
		// the address-delivery line item. Whichever line item the type requires must exist on the
		// last version.
		if (customerOrderType.isOrderForPickup()) {
			CustomerOrderPickupLineItem copLineItem = cov.getCustomerOrderPickupLineItem();

			coct.setRetirementStoreCode(copLineItem.getPickupLocation());
			coct.setContactPerson(copLineItem.getContactName());
		} else if (customerOrderType.isOrderForDelivery()) {
			CustomerOrderAddressDeliveryLineItem coadLineItem = cov.getCustomerOrderAddressDeliveryLineItem();

			coct.setAddress(coadLineItem.getDeliveryAddress());
			coct.setContactPerson(coadLineItem.getContactName());
			coct.setAdditionalDeliveryData(coadLineItem.getAdditionalInformationDelivery());
			coct.setDeliveryShift(coadLineItem.getDeliveryShift());
			// The shipment price is looked up as the charge labelled "Shipment Price". If that
			// charge is absent, the transaction's shipment price stays unset.
			CustomerOrderChargeLineItem shipmentCharge = cov.getCustomerOrderChargeLineItem("Shipment Price");
			if(null != shipmentCharge) {
				coct.setShipmentPrice(shipmentCharge.getCharge());
			}
		}
	}

	/**
	 * Unlike the payment and invoice copies, this iterates the list directly, so the version must
	 * return a non-null list of product lines.
	 */
	private void addProductLineItems(CustomerOrderControlTransaction coct, CustomerOrderVersion cov, CustomerOrder co) {
		List lineItems;

		lineItems = cov.getLineItems(CustomerOrderProductLineItem.class);

		for (Iterator iterator = lineItems.iterator(); iterator.hasNext();) {
			CustomerOrderProductLineItem copLineItem = (CustomerOrderProductLineItem) iterator.next();

			CustomerOrderControlTransactionLineItem coctLineItem = new CustomerOrderControlTransactionLineItem();
			coctLineItem.setItemDescription(copLineItem.getDescription());
			coctLineItem.setCustomerOrderSequenceNumber(copLineItem.getCustomerOrderSequenceNumber());
			coctLineItem.setItem(copLineItem.getItem());
			coctLineItem.setItemId(copLineItem.getItem().getId());
			coctLineItem.setItemCode(copLineItem.getItem().getInternalCode());
			// This overwrites the description set a few lines above, so the transaction line ends
			// up with the item's own description.
			coctLineItem.setItemDescription(copLineItem.getItem().getDescription());
			// The ordered count goes through intValue, so any fractional part is dropped (2.5
			// would become 2).
			coctLineItem.setQuantity(new DecimalNumber(copLineItem.getOrderedItemCount().intValue()));
			// Unit and extended prices are copied as stored, not recomputed from quantity.
			coctLineItem.setItemPrice(copLineItem.getSaleUnitRetailPriceAmount());
			coctLineItem.setExtendedPrice(copLineItem.getTotalRetailPriceAmount());

			coct.addCustomerOrderControlTransactionLineItems(coctLineItem);
		}
	}

	/**
	 * A null or empty payment list adds nothing. For each payment line, the tender's id, type code
	 * and descriptor are flattened onto the control line together with the paid amount.
	 */
	protected void addPaymentLineItems(CustomerOrderControlTransaction coct, CustomerOrderVersion cov, CustomerOrder co) {
		List lineItems = cov.getLineItems(CustomerOrderPaymentLineItem.class);

		if (lineItems != null && !lineItems.isEmpty()) {
			for (Iterator it = lineItems.iterator(); it.hasNext();) {
				CustomerOrderPaymentLineItem paymentLineItem = (CustomerOrderPaymentLineItem) it.next();

				CustomerOrderPaymentControlLineItem controlPaymentLineItem = new CustomerOrderPaymentControlLineItem();
				controlPaymentLineItem.setCustomerOrderSequenceNumber(paymentLineItem.getCustomerOrderSequenceNumber());
				controlPaymentLineItem.setTenderId(paymentLineItem.getTender().getId());
				controlPaymentLineItem.setTenderType(paymentLineItem.getTender().getTenderTypeCode());
				controlPaymentLineItem.setTenderDescription(paymentLineItem.getTender().getDescriptor());
				controlPaymentLineItem.setAmount(paymentLineItem.getAmount());

				coct.addCustomerOrderPaymentControlLineItem(controlPaymentLineItem);
			}
		}
	}

	/**
	 * A null or empty invoice list adds nothing. Otherwise each invoice line contributes its
	 * sequence number, receipt date, receipt number and receipt amount.
	 */
	private void addInvoiceLineItems(CustomerOrderControlTransaction coct, CustomerOrderVersion cov, CustomerOrder co) {
		List lineItems = cov.getLineItems(CustomerOrderInvoiceLineItem.class);

		if (lineItems != null && !lineItems.isEmpty()) {
			for (Iterator it = lineItems.iterator(); it.hasNext();) {
				CustomerOrderInvoiceLineItem invoiceLineItem = (CustomerOrderInvoiceLineItem) it.next();

				CustomerOrderInvoiceControlLineItem controlInvoiceLineItem = new CustomerOrderInvoiceControlLineItem();
				controlInvoiceLineItem.setCustomerOrderSequenceNumber(invoiceLineItem.getCustomerOrderSequenceNumber());
				controlInvoiceLineItem.setReceiptDate(invoiceLineItem.getReceiptDate());
				controlInvoiceLineItem.setReceiptNumber(invoiceLineItem.getReceiptNumber());
				controlInvoiceLineItem.setReceiptAmount(invoiceLineItem.getReceiptAmount());

				coct.addCustomerOrderInvoiceControlLineItem(controlInvoiceLineItem);
			}
		}
	}

}
