/*
 * Shared validation steps for customer order data held in a Context, used by the concrete create
 * and update rules. Each step reads keys from the context, checks type and presence through
 * ContextAssertions or the local map helpers, and throws a business exception built from an
 * ErrorCodes value on the first failure. Stores, order types and customers are looked up through
 * DAOs obtained from DaoFactory. validateRetirementData branches on the order type and, for
 * pickup, hands off to validateStoreData. validateCustomerOrderType writes a default type code
 * back into the context.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.gsa.CustomerDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Base rule for Read and Validate Customer Order Data.
 * The rule contains generic validation routines shared by the concrete rules.
 */
public abstract class ReadAndValidateCustomerOrderDataRule extends BusinessAbstractRule implements Rule {
	
	
	/**
	 * Requires a retirementStoreCode that is non-blank and names a store the store DAO returns;
	 * blank and unknown codes raise the same retirement-store error.
	 */
	protected void validateStoreData(Context context, ContextAssertions ca) {
		ca.mandatory("retirementStoreCode", String.class);
		
		IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		
		String retirementStoreCode = (String) context.get("retirementStoreCode");
		
		// The String type check lets empty or whitespace-only codes such as "  " through, so
		// isBlank rejects them before any lookup.
		if (StringUtils.isBlank(retirementStoreCode)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_RETIREMENT_STORE_NUMBER);
		}
		
		Store s = storeDAO.getStoreByCode(retirementStoreCode); 
		if (null == s) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_RETIREMENT_STORE_NUMBER);
		}
		
	}
	

	/**
	 * With no customerOrderTypeCode, writes the delivery type's code into the context so later
	 * steps see a concrete type; a code that is given must match a known order type.
	 */
	protected void validateCustomerOrderType(Context context, ContextAssertions ca) {
		String coType = (String) context.get("customerOrderTypeCode");
		
		ICustomerOrderTypeDAO customerOrderTypeDAO = (ICustomerOrderTypeDAO) DaoFactory.create(ICustomerOrderTypeDAO.class);
		
		if (null == coType) {
			// fara tip declarat, comanda este pentru delivery
			context.put("customerOrderTypeCode", customerOrderTypeDAO.getOrderForDelivery().getCustomerOrderTypeCode());
		} else {
			CustomerOrderType cot = customerOrderTypeDAO.getCustomerOrderTypeByCode(coType);
			if (null == cot) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_TYPE);
			}
		}
	}

	/**
	 * Resolves the order type from the context code, requires a non-blank contact person, then
	 * checks per type: pickup validates the store, and delivery needs non-blank additional data
	 * and address plus a shipment price. A type that is neither pickup nor delivery gets no
	 * further checks.
	 */
	protected void validateRetirementData(Context context, ContextAssertions ca) {
		String coType = (String) context.get("customerOrderTypeCode");
		
		ICustomerOrderTypeDAO customerOrderTypeDAO = (ICustomerOrderTypeDAO) DaoFactory.create(ICustomerOrderTypeDAO.class);
		
		CustomerOrderType cot = customerOrderTypeDAO.getCustomerOrderTypeByCode(coType); 
		if (null == cot) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_METHOD);
		}
		
		ca.mandatory("customerOrderContactPerson", String.class);

		String ccp = context.getString("customerOrderContactPerson");
		if (StringUtils.isBlank(ccp))
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_CONTACT_PERSON);	
			
		if (cot.isOrderForPickup()) {

			validateStoreData(context, ca);
			
		} else if (cot.isOrderForDelivery()) {
			
			ca.mandatory("customerOrderAdditionalDeliveryData", String.class);
			ca.mandatory("customerOrderAddress", String.class);
			ca.mandatory("shipmentPrice", DecimalNumber.class);
			
			String delivery = context.getString("customerOrderAdditionalDeliveryData");
			String address = context.getString("customerOrderAddress");
			
			DecimalNumber shipmentPrice = (DecimalNumber) context.get("shipmentPrice");
			
			if (StringUtils.isBlank(delivery))
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_ADDITIONAL_DELIVERY_DATA);
			if (StringUtils.isBlank(address))
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_ADDRESS);

			// Zero passes, so free shipment is allowed; only negative prices such as -1 are
			// rejected.
			if (shipmentPrice.less(DecimalNumber.ZERO))
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_PRICE);

			
		}
		
	}

	/**
	 * The list must exist and hold at least one entry; each entry is a map that needs a String
	 * itemBarcode, while itemQty and itemPrice may be absent but must be DecimalNumber when
	 * present.
	 */
	protected void validateCustomerOrderItems(Context context) {
		List customerOrderItems = (List) context.get("customerOrderItems");
		
		if (null == customerOrderItems || customerOrderItems.size() == 0)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_ITEMS_REQUIRED);
		
		Iterator i = customerOrderItems.iterator();
		
		while (i.hasNext()) {
			// An element that is not a Map fails here with a ClassCastException rather than a
			// business error.
			Map o = (Map) i.next();
			
			mandatory(o, "itemBarcode", String.class);
			optional(o, "itemQty", DecimalNumber.class);
			optional(o, "itemPrice", DecimalNumber.class);
		}
	}
	
	/**
	 * customerId must be an Integer that the customer DAO resolves to an existing customer.
	 */
	protected void validateCustomer(Context context, ContextAssertions ca) {
	
		ca.mandatory("customerId", Integer.class);
		
		Integer customerId = (Integer) context.get("customerId");

		CustomerDAO customerDAO = (CustomerDAO) DaoFactory.create(ICustomerDAO.class);
		Customer customer = (Customer) customerDAO.findById(customerId);
		if (null == customer) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_FOUND);
		}
		
	}

	/**
	 * True only when customerOrderOperation equals "customerOrderCreate" exactly; a missing
	 * operation gives false instead of an exception.
	 */
	protected boolean isCreate(Context context) {
		String operation = context.getString("customerOrderOperation");
		
		if (operation == null) return false;
		
		return operation.equals("customerOrderCreate");
	}

	/**
	 * Same test as isCreate for "customerOrderUpdate"; when both return false, the caller skips
	 * the type-specific checks.
	 */
	protected boolean isUpdate(Context context) {
		String operation = context.getString("customerOrderOperation");
		
		if (operation == null) return false;
		
		return operation.equals("customerOrderUpdate");
	}
	
	/**
	 * Tests for null through notNull first, then the runtime type with isInstance, so subclasses
	 * of expectedClass also pass.
	 */
	public void mandatory(Map m, String key, Class expectedClass) {
		Object o = m.get(key);

		notNull(m, key);
		
		if (!expectedClass.isInstance(o)) {
			// notNull has already thrown on a null value, so o is non-null when its class name
			// goes into the error beside the key and the expected class.
			throw BcBusinessExceptionFactory.create(ErrorCodes.CONTEXT_VALUE_INVALID_CLASS)
				.arg(key)
				.arg(o.getClass().getName())
				.arg(expectedClass.getName());
		}
	}

	public void notNull(Map m, String key) {
		Object o = m.get(key);

		if (o == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CONTEXT_VALUE_NULL).arg(key);

	}

	/**
	 * A null or absent value is accepted; any present value gets the full mandatory check.
	 */
	public void optional(Map m, String key, Class objectClass) {
		Object o = m.get(key);
	
		if (null == o) return;
		
		mandatory(m, key, objectClass);
	}
}
