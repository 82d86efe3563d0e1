/*
 * Records a customer order from the customer order control transaction held in the context. It
 * either creates a new order or adds a new version to an existing one. doIt picks the order state
 * first. It then uses the context's customerOrderNumber to choose between building a new order and
 * loading an existing one. In both cases it attaches a version whose line items come from the
 * transaction's product, payment and invoice lines, followed by one contact line and one totals
 * line. A single SequenceGenerator is shared by every line item built for a version, so the
 * sequence numbers within a version come from one series in creation order. After saving, the
 * order's id and version number are written back onto the transaction.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.SequenceGenerator;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.daos.gsa.CustomerDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderAddressDeliveryLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderChargeLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderInvoiceLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductPriceModifier;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductTaxLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransactionLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderInvoiceControlLineItem;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderPaymentControlLineItem;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule driven entirely through doIt. It reads the transaction, customerOrderNumber, customerId,
 * shipmentPrice and the pickup and delivery contact keys from the Context it is given.
 */
public class UpdateCustomerOrderRule extends BusinessAbstractRule implements Rule {

	/**
	 * Saves or versions the order described by the context's transaction and returns null. Lookups
	 * happen through DAOs created from the static Class fields at the bottom of the class.
	 */
	public String doIt(Context context) {

		// Check consistency
		new ContextAssertions(context).mandatory("transaction",
				customerOrderControlTransactionClass);

		// The assertion above requires a transaction of this class under the "transaction" key.
		// Every order, version and line item value below is drawn from this object or the context.
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) context
				.get("transaction");
		ICustomerOrderDAO customerOrderDao = (ICustomerOrderDAO) DaoFactory
				.create(iCustomerOrderDaoClass);
		Integer customerOrderNumber = (Integer) context.get("customerOrderNumber");
		ICustomerOrderStateDAO customerOrderStateDao = (ICustomerOrderStateDAO) DaoFactory
				.create(iCustomerOrderStateDaoClass);

		CustomerOrderState state = null;
		// The state is resolved once, before branching, so the same state goes onto the new order
		// and onto whichever version is built.
		state = updateCustomerOrderState(state, context, customerOrderStateDao);

		CustomerOrder customerOrder;

		// A missing customerOrderNumber is what marks the transaction as a new order. A present
		// one is taken as the id of a stored order.
		if (null != customerOrderNumber) {
			// update an existing order
			customerOrder = (CustomerOrder) customerOrderDao
					.findById(customerOrderNumber);
			// The order fields must be updated before the version is built, because
			// createUpdateVersion copies the estimated availability date from the order.
			updateCutomerOrderData(coct, customerOrder);
			// The new version's number is computed from co.getVersion() inside
			// createUpdateVersion, before addVersion attaches the version to the order.
			customerOrder.addVersion(createUpdateVersion(coct, customerOrder,
					state, context));
			customerOrderDao.update(customerOrder);

			// The order is re-read after the update, so the id and version written back to the
			// transaction come from the freshly loaded order rather than from the in-memory copy.
			customerOrder = (CustomerOrder) customerOrderDao
					.findById(customerOrderNumber);
		} else {

			// this is a new order
			customerOrder = new CustomerOrder();
			customerOrder.setCurrency(coct.getBaseCurrency());
			// The type must be set before createFirstVersion runs, because createAndAddContactData
			// chooses between pickup and delivery data from the order's type.
			setCustomerOrderType(coct, customerOrder);

			// The customer comes from the context's customerId, not from the transaction.
			setCustomer(context, coct, customerOrder);
			customerOrder.setCustomerOrderState(state);
			customerOrder.setCreationDate(coct.getCreationDate());

			// This runs before the first version is built, so the version can copy the estimated
			// availability date from the order.
			updateCutomerOrderData(coct, customerOrder);
			// The returned version is not needed here, because createFirstVersion already adds the
			// version to the order.
			createFirstVersion(coct, customerOrder, state, context);

			customerOrderDao.create(customerOrder);
		}

		// load the business generated Id
		coct.setCustomerOrderId(customerOrder.getId());
		// Together with the id set just above, this gives callers the order's business id and
		// current version number, taken from the transaction object.
		coct.setCustomerOrderVersion(new Integer(customerOrder.getVersion()));

		return null;
	}

	/**
	 * Loads the customer through the DAO created from iCustomerDaoClass and assigns whatever
	 * findById returns to the order.
	 */
	private void setCustomer(Context context, CustomerOrderControlTransaction coct,
			CustomerOrder customerOrder) {
		Integer customerId = (Integer) context.get("customerId");
		CustomerDAO customerDAO = (CustomerDAO) DaoFactory
				.create(iCustomerDaoClass);
		Customer customer = (Customer) customerDAO.findById(customerId);
		customerOrder.setCustomer(customer );
	}
	/**
	 * Resolves the order type from the transaction's type code and stores the result on the order
	 * unchanged.
	 */
	private void setCustomerOrderType(
			CustomerOrderControlTransaction coct,
			CustomerOrder customerOrder) {
		ICustomerOrderTypeDAO customerOrderTypeDao = (ICustomerOrderTypeDAO) DaoFactory
				.create(iCustomerOrderTypeDaoClass);
		CustomerOrderType customerOrderType = customerOrderTypeDao
				.getCustomerOrderTypeByCode(coct.getCustomerOrderTypeCode());
		customerOrder.setCustomerOrderType(customerOrderType);
	}

	/**
	 * This method updates the data for a CustomerOrder object. This data
	 * includes:
	 * <ul>
	 * <li>retirementStoreCode
	 * <li>estimatedAvailabilityDate
	 * <li>shipmentPrice
	 * <li>updateDate
	 * </ul>
	 *
	 * @param coct
	 *            the coct
	 * @param customerOrder
	 *            the customer order
	 */
	private void updateCutomerOrderData(CustomerOrderControlTransaction coct,
			CustomerOrder customerOrder) {
		customerOrder.setRetirementStoreCode(coct.getRetirementStoreCode());
		customerOrder.setEstimatedAvailabilityDate(coct
				.getEstimatedAvailabilityDate());
		customerOrder.setShipmentPrice(coct.getShipmentPrice());
		customerOrder.setUpdateDate(coct.getUpdateDate());
	}

	/**
	 * This method creates the first version of a customer order based from the
	 * coct input object.
	 * 
	 * @param coct
	 *            the input transaction.
	 * @param customerOrder
	 *            the customer order
	 * @param readyForPicking
	 *            the readyForPicking state
	 * @return the first customer order version.
	 */
	private CustomerOrderVersion createFirstVersion(
			CustomerOrderControlTransaction coct, CustomerOrder customerOrder,
			CustomerOrderState readyForPicking, Context context) {
		CustomerOrderVersion customerOrderVersion = new CustomerOrderVersion();

		// The first version is always number 0. Its date is the transaction's creation date,
		// whereas update versions are dated with the current time.
		customerOrderVersion.setVersion(new Integer(0));
		customerOrderVersion.setVersionDate(coct.getCreationDate());
		customerOrderVersion.setCustomerOrderState(readyForPicking);
		customerOrderVersion.setEstimatedAvailabilityDate(customerOrder
				.getEstimatedAvailabilityDate());

		// The version is attached to the order before its line items are filled in. Line items
		// added afterwards land on the same object the order holds.
		customerOrder.addVersion(customerOrderVersion);

		// Each version gets its own generator instance, shared by every line item, tax line and
		// price modifier created for this version.
		SequenceGenerator sg = new SequenceGenerator();

		createLineItems(coct, context, customerOrderVersion, sg);

		createAndAddContactData(customerOrder, sg, customerOrderVersion,
				context);
		createAndAddTotalData(customerOrder, sg, customerOrderVersion, context);

		return customerOrderVersion;
	}

	/**
	 * Builds the line items in a fixed order: products (with their taxes and modifiers), then
	 * payments, then invoices. Sequence numbers are assigned in that same order.
	 */
	private void createLineItems(CustomerOrderControlTransaction coct,
			Context context, CustomerOrderVersion customerOrderVersion,
			SequenceGenerator sg) {
		List items = coct.getCustomerOrderControlTransactionLineItems();

		// The control line item list is iterated without a null check. Each entry yields one
		// product line item plus its tax and price modifier children.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			CustomerOrderControlTransactionLineItem coctLineItem = (CustomerOrderControlTransactionLineItem) iterator
					.next();
			createAndAddProductLineItem(coctLineItem, sg, coct,
					customerOrderVersion, context);
		}

		List paymentItems = coct.getCustomerOrderPaymentControlLineItems();
		// Payment lines are optional. A null or empty list adds nothing and takes no sequence
		// numbers.
		if (paymentItems != null && !paymentItems.isEmpty()) {
			for (Iterator itPayment = paymentItems.iterator(); itPayment
					.hasNext();) {
				CustomerOrderPaymentControlLineItem copcLineItem = (CustomerOrderPaymentControlLineItem) itPayment
						.next();
				createAndAddPaymentLineItem(copcLineItem, sg, coct,
						customerOrderVersion, context);
			}
		}

		List invoiceItems = coct.getCustomerOrderInvoiceControlLineItems();
		// Invoice lines are optional in the same way as payments.
		if (invoiceItems != null && !invoiceItems.isEmpty()) {
			for (Iterator itInvoice = invoiceItems.iterator(); itInvoice
					.hasNext();) {
				CustomerOrderInvoiceControlLineItem coicLineItem = (CustomerOrderInvoiceControlLineItem) itInvoice
						.next();
				createAndAddInvoiceLineItem(coicLineItem, sg, coct,
						customerOrderVersion, context);
			}
		}
	}

	/**
	 * Copies the receipt date, number and amount from one invoice control line into a new invoice
	 * line item. The item takes the next sequence number.
	 */
	private void createAndAddInvoiceLineItem(
			CustomerOrderInvoiceControlLineItem coicLineItem,
			SequenceGenerator sg, CustomerOrderControlTransaction coct,
			CustomerOrderVersion customerOrderVersion, Context context) {
		CustomerOrderInvoiceLineItem coiLineItem = new CustomerOrderInvoiceLineItem();

		int productLineItemSequence = sg.next();
		putCommonLineItemData(productLineItemSequence, coiLineItem);
		coiLineItem.setReceiptDate(coicLineItem.getReceiptDate());
		coiLineItem.setReceiptNumber(coicLineItem.getReceiptNumber());
		coiLineItem.setReceiptAmount(coicLineItem.getReceiptAmount());
		customerOrderVersion.addLineItem(coiLineItem);
	}

	/**
	 * This method creates a new version of an existing customer order based
	 * from the coct input object.
	 * 
	 * @param coct
	 *            the input transaction.
	 * @param co
	 *            the customer order
	 * @param readyForPicking
	 *            the readyForPicking state
	 * @return the new customer order version.
	 */
	private CustomerOrderVersion createUpdateVersion(
			CustomerOrderControlTransaction coct, CustomerOrder co,
			CustomerOrderState readyForPicking, Context context) {
		CustomerOrderVersion customerOrderVersion = new CustomerOrderVersion();

		// The new number is one past the order's current version. For example, if co.getVersion()
		// returns 2, this version is numbered 3.
		customerOrderVersion.setVersion(new Integer(co.getVersion() + 1));
		// Update versions carry the current system time rather than a date taken from the
		// transaction.
		customerOrderVersion.setVersionDate(new Date());
		customerOrderVersion.setCustomerOrderState(readyForPicking);
		customerOrderVersion.setEstimatedAvailabilityDate(co
				.getEstimatedAvailabilityDate());

		SequenceGenerator sg = new SequenceGenerator();

		createLineItems(coct, context, customerOrderVersion, sg);
		createAndAddContactData(co, sg, customerOrderVersion, context);

		createAndAddTotalData(co, sg, customerOrderVersion, context);

		return customerOrderVersion;
	}

	/**
	 * Adds the final totals line item. The transaction is read again from the context, so the
	 * totals come from the same object doIt asserted and used.
	 */
	private void createAndAddTotalData(CustomerOrder customerOrder,
			SequenceGenerator sg, CustomerOrderVersion customerOrderVersion,
			Context context) {
		CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) context
				.get("transaction");
		CustomerOrderTotalLineItem cotLineItem = new CustomerOrderTotalLineItem();
		putCommonLineItemData(sg.next(), cotLineItem);
		cotLineItem.setSubtotal(coct.getSubtotal());
		cotLineItem.setDiscountsItemsTotal(coct.getDiscountsItemsTotal());
		cotLineItem.setDiscountableSubtotal(coct.getDiscountableSubtotal());
		cotLineItem.setTotalBalance(coct.getTotalBalance());
		cotLineItem.setIvaPerception(coct.getIvaPerception());
		cotLineItem.setiBPerception(coct.getiBPerception());
		cotLineItem.setPromoDiscountTotal(coct.getPromoDiscountTotal());
		cotLineItem
				.setDiscountsTransactionTotal(coct.getDiscountsTransactionTotal());
		cotLineItem.setMiscelaneos(coct.getMiscelaneos());
		cotLineItem.setPositiveGross(coct.getPositiveGross());
		cotLineItem.setNegativeGross(coct.getNegativeGross());
		cotLineItem.setIvaTotal(coct.getIvaTotal());
		cotLineItem.setInternalTaxesTotal(coct.getInternalTaxesTotal());
		customerOrderVersion.addLineItem(cotLineItem);
	}

	/**
	 * Creates the contact data and adds it to the customer order version.
	 * 
	 * @param customerOrder
	 *            The customer order
	 * @param sg
	 *            A sequence generator
	 * @param customerOrderVersion
	 *            a customer order version
	 * @param context
	 *            the input context
	 */
	private void createAndAddContactData(CustomerOrder customerOrder,
			SequenceGenerator sg, CustomerOrderVersion customerOrderVersion,
			Context context) {
		// The sequence number is taken before the type check. An order type that is neither pickup
		// nor delivery still uses up one number but adds no contact line item.
		int sequence = sg.next();
		CustomerOrderType customerOrderType = customerOrder
				.getCustomerOrderType();
		// Pickup is tested first, so a type reporting both pickup and delivery gets only pickup
		// data.
		if (customerOrderType.isOrderForPickup()) {
			CustomerOrderPickupLineItem customerOrderPickupLineItem = new CustomerOrderPickupLineItem();
			putCommonLineItemData(sequence, customerOrderPickupLineItem);
			// The pickup location comes from the context's retirementStoreCode key, not from the
			// retirement store code already copied onto the order.
			customerOrderPickupLineItem.setPickupLocation(context
					.getString("retirementStoreCode"));
			customerOrderPickupLineItem.setContactName(context
					.getString("customerOrderContactPerson"));
			customerOrderVersion.addLineItem(customerOrderPickupLineItem);
		} else if (customerOrderType.isOrderForDelivery()) {
			CustomerOrderAddressDeliveryLineItem customerOrderAdressDeliveryLineItem = new CustomerOrderAddressDeliveryLineItem();
			putCommonLineItemData(sequence, customerOrderAdressDeliveryLineItem);
			customerOrderAdressDeliveryLineItem.setDeliveryAddress(context
					.getString("customerOrderAddress"));
			customerOrderAdressDeliveryLineItem.setContactName(context
					.getString("customerOrderContactPerson"));
			customerOrderAdressDeliveryLineItem
					.setAdditionalInformationDelivery(context
							.getString("customerOrderAdditionalDeliveryData"));
			customerOrderAdressDeliveryLineItem.setDeliveryShift(context
					.getString("customerOrderDeliveryShift"));
			customerOrderVersion.addLineItem(customerOrderAdressDeliveryLineItem);

			// Delivery orders also get a charge line carrying the context's shipmentPrice. It
			// takes the next sequence number after the delivery line.
			createAndAddCustomerOrderChargeLineItem(sg, customerOrderVersion, (DecimalNumber) context.get("shipmentPrice"), "Shipment Price");
		}
	}

	/**
	 * Creates one charge line item with its own sequence number and adds it directly to the
	 * version.
	 */
	private void createAndAddCustomerOrderChargeLineItem(SequenceGenerator sg,
			CustomerOrderVersion customerOrderVersion, DecimalNumber charge, String description) {
		int sequence = sg.next();
		CustomerOrderChargeLineItem cocli = new CustomerOrderChargeLineItem();
		putCommonLineItemData(sequence, cocli);
		cocli.setCharge(charge);
		cocli.setChargeDescription(description);
		customerOrderVersion.addLineItem(cocli);
	}

	/**
	 * Builds one product line item and adds it to the version before its children are created. As
	 * a result, the product always holds a lower sequence number than its tax and modifier lines.
	 */
	private void createAndAddProductLineItem(
			CustomerOrderControlTransactionLineItem coctLineItem,
			SequenceGenerator sg, CustomerOrderControlTransaction coct,
			CustomerOrderVersion customerOrderVersion, Context context) {
		CustomerOrderProductLineItem copLineItem = new CustomerOrderProductLineItem();
		int productLineItemSequence = sg.next();
		putCommonLineItemData(productLineItemSequence, copLineItem);
		copLineItem.setDescription(coctLineItem.getItemDescription());
		copLineItem.setItem((Item) coctLineItem.getItem());
		// The quantity is reduced to an int through intValue() before being stored as the ordered
		// count.
		copLineItem.setOrderedItemCount(new Integer(coctLineItem.getQuantity()
				.intValue()));
		copLineItem.setSaleUnitRetailPriceAmount(coctLineItem.getItemPrice());
		copLineItem.setTotalRetailPriceAmount(coctLineItem.getExtendedPrice());
		// The date is read from the version, which was set from the order before createLineItems
		// ran.
		copLineItem
				.setEstimatedAvailabilityDate(customerOrderVersion
						.getEstimatedAvailabilityDate());
		customerOrderVersion.addLineItem(copLineItem);

		// A null or empty tax detail list adds no tax lines and uses up no sequence numbers.
		List taxDetails = coctLineItem.getTaxDetail();
		if (null != taxDetails && !taxDetails.isEmpty()) {
			for (Iterator iterator = taxDetails.iterator(); iterator.hasNext();) {
				// Each tax line draws its number from the shared generator, and that number is
				// used as both its sequence number and its relative order. If the product took n,
				// two tax details would take the next two values.
				int taxLineItemSequence = sg.next();
				TaxDetail taxDetail = (TaxDetail) iterator.next();
				CustomerOrderProductTaxLineItem cocLineItem = new CustomerOrderProductTaxLineItem();
				cocLineItem
						.setRetailTransactionLineItemSequenceNumber(new Integer(
								taxLineItemSequence));
				cocLineItem.setRelativeOrder(new Integer(taxLineItemSequence));
				cocLineItem.setAmount(taxDetail.getAmount());
				cocLineItem.setTaxableAmount(taxDetail.getTaxableAmount());
				cocLineItem.setTaxAuthority(taxDetail.getTaxAuthority());
				cocLineItem
						.setCustomerOrderProductLineItem(copLineItem);
				// Tax lines are attached to the product line item, with a back-reference to it,
				// rather than added to the version directly.
				copLineItem.addProductTaxLineItem(cocLineItem);
			}
		}

		List priceModifiers = coctLineItem.getPriceModifiers();
		// The modifier list is iterated without a null check. Each modifier uses up the next
		// sequence number after any tax lines for this product.
		for (Iterator iterator = priceModifiers.iterator(); iterator.hasNext();) {
			int priceModifierItemSequence = sg.next();
			PriceModifier priceModifier = (PriceModifier) iterator.next();
			CustomerOrderProductPriceModifier coppmLineItem = new CustomerOrderProductPriceModifier();
			coppmLineItem
					.setRetailTransactionLineItemSequenceNumber(new Integer(
							priceModifierItemSequence));
			coppmLineItem.setRelativeOrder(new Integer(
					priceModifierItemSequence));
			coppmLineItem.setAmount(priceModifier.getAmount());
			coppmLineItem.setPercent(priceModifier.getPercent());
			coppmLineItem.setPromotionID(priceModifier.getPromotionIDTemp());
			coppmLineItem.setReasonCode(priceModifier.getReason());
			coppmLineItem.setPreviousPrice(priceModifier.getPreviousPrice());
			coppmLineItem.setNewPrice(priceModifier.getNewPrice());

			// Like tax lines, price modifiers hang off the product line item and are not added to
			// the version.
			copLineItem.addProductPriceModifier(coppmLineItem);
		}
	}

	/**
	 * Puts the common line item data in the customer order line item.
	 * 
	 * @param sequence
	 *            the sequence that this line item will have.
	 * @param copLineItem
	 *            the customer order line item.
	 */
	private void putCommonLineItemData(int sequence, CustomerOrderLineItem copLineItem) {
		// This is the only value every line item that goes straight onto the version receives
		// here. Tax and modifier lines set their own sequence fields instead.
		copLineItem.setCustomerOrderSequenceNumber(new Integer(sequence));
	}

	/**
	 * Returns the CustomerOrderState to use: ready for picking, unless the
	 * context is an invoice or charge, in which case the new state given in
	 * the context or, failing that, the to-invoice state.
	 */
	private CustomerOrderState updateCustomerOrderState(
			CustomerOrderState state, Context context,
			ICustomerOrderStateDAO customerOrderStateDao) {
		// If the context is neither an invoice nor a charge, the result is ready for picking. The
		// incoming state argument is always replaced.
		if (!CustomerOrderUtils.isInvoice(context)
				&& !CustomerOrderUtils.isCharge(context)) {
			state = customerOrderStateDao.getReadyForPicking();
		} else // invoice control case
		{
			state = (CustomerOrderState) context.get("customerOrderNewState");
			// For an invoice or charge context with no "customerOrderNewState" entry, the state
			// falls back to the DAO's to-invoice state.
			if (state == null) {
				state = customerOrderStateDao.getToInvoice();
			}
		}
		return state;
	}

	private void createAndAddPaymentLineItem(
			CustomerOrderPaymentControlLineItem copcLineItem,
			SequenceGenerator sg, CustomerOrderControlTransaction coct,
			CustomerOrderVersion customerOrderVersion, Context context) {
		CustomerOrderPaymentLineItem paymentLineItem = new CustomerOrderPaymentLineItem();
		int productLineItemSequence = sg.next();
		putCommonLineItemData(productLineItemSequence, paymentLineItem);
		paymentLineItem.setAmount(copcLineItem.getAmount());

		// The tender is looked up by the id carried on the payment control line.
		Integer id = copcLineItem.getTenderId();
		ITenderDAO tenderDao = (ITenderDAO) DaoFactory
				.create(iTenderDaoClass);
		Tender tender = (Tender) tenderDao.findById(id);
		if (tender != null) {
			paymentLineItem.setTender(tender);
			customerOrderVersion.addLineItem(paymentLineItem);
		} else {
			// An unknown tender id throws a TENDER_NOT_FOUND business exception with the id as its
			// argument. The payment line is then never added, and the exception leaves doIt before
			// any save.
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.TENDER_NOT_FOUND)
					.arg(id);
		}
	}

	/**
	 * These Class constants are the keys passed to DaoFactory.create and
	 * ContextAssertions.mandatory throughout the rule.
	 */
	static Class iCustomerOrderStateDaoClass = ICustomerOrderStateDAO.class;

	static Class iCustomerDaoClass = ICustomerDAO.class;

	static Class iCustomerOrderDaoClass = ICustomerOrderDAO.class;

	static Class iCustomerOrderTypeDaoClass = ICustomerOrderTypeDAO.class;

	static Class iTenderDaoClass = ITenderDAO.class;

	static Class customerOrderControlTransactionClass = CustomerOrderControlTransaction.class;
}
