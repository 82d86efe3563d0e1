package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPickupLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/*
* Rule for Read and Validate Customer Order Data / For Create operation
*/
public class ReadAndValidateCustomerOrderDataForCreateRule extends ReadAndValidateCustomerOrderDataRule {

   
   /**
    * Validates order data for both create and update; the operation is read from
    * "customerOrderOperation", and neither branch runs when it is absent or holds another value.
    * Always returns null.
    */
   public String doIt(Context context) {
   		// Tipul operatiei (customer order create / customer order update) se afla in context.
   		
   		ContextAssertions ca = new ContextAssertions(context);
   		
   		// [VALIDATE] customer data
   		boolean isCustomerRequired = true;
   		if (isCustomerRequired)
   			validateCustomer(context, ca);
   			
   		// [VALIDATE] estimatedAvailabilityDate
   		ca.mandatory("estimatedAvailabilityDate", Date.class);
   		
   		Date estimatedAvailabilityDate = context.getDate("estimatedAvailabilityDate");
		Date now = new Date();
		// A date equal to the current instant passes; only a date strictly in the past is
		// rejected.
		if (now.compareTo(estimatedAvailabilityDate) > 0)
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_ESTIMATED_AVAILABILITY_DATE_MUST_BE_FUTURE);

		if (isCreate(context))
		{
			// [VALIDATE] retirement data
			validateRetirementData(context, ca);
			
			// [VALIDATE] customerOrderType data [only for create]
			validateCustomerOrderType(context, ca);
		}
   		else if (isUpdate(context)) {
   		// [VALIDATE] retirement data in cazul update
   			
   			// customerOrderNumber e optional / doar pt update
   			Integer customerOrderNumber = (Integer) context.get("customerOrderNumber");
   			
   			// Without an order number, an update skips the existing-order checks and
   			// "customerOrderVersion" is never put in the context.
   			if (null != customerOrderNumber) {
   				
   				// citeste customer order din baza
	   			ICustomerOrderDAO customerOrderDAO = (ICustomerOrderDAO) DaoFactory.create(ICustomerOrderDAO.class);
	   			CustomerOrder co = (CustomerOrder) customerOrderDAO.findById(customerOrderNumber);
	   			if (null == co)
	   				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_NOT_FOUND_BY_NUMBER);
	   				
	   			// The version check compares against the last version only, so a client holding an
	   			// older version number is rejected.
	   			CustomerOrderVersion cov = co.getLastVersion();
	   			
	   			// check if customerOrderVersionNumber matches
	   			Integer version = (Integer) context.get("customerOrderVersionNumber");
	   			// Equality is called on the stored version, so a missing
	   			// "customerOrderVersionNumber" fails the check rather than throwing a null error.
	   			if (!cov.getVersion().equals(version)) {
	   				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_VERSION_NUMBER_NOT_LAST);
	   			}
	   			
	   			// check against provided customer id as well
	   			Integer customerId = (Integer) context.get("customerId");
	   			// "customerId" was already made mandatory by validateCustomer, so this compares
	   			// the order's owner with a present id.
	   			if (!co.getCustomer().getId().equals(customerId)) {
	   				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_ORDER_CUSTOMER_ID_NOT_MATCH);
	   			}
	   			
	   			validateUpdatedRetirementData(co, cov, context, ca);
	   			
	   			// Stored only after every check on the existing order has passed.
	   			context.put("customerOrderVersion", cov);
   			}
   		}
   		
		// [VALIDATE] items
		validateCustomerOrderItems(context);
   	
		return null;
   }
   
	/**
	 * Validate the specific retirement data for an order which is being
	 * updated. The order type is taken from the existing order.
	 */
   protected void validateUpdatedRetirementData(CustomerOrder co,
		CustomerOrderVersion cov, Context context, ContextAssertions ca) {
		
		// Unlike the create path, the contact person is required but not checked for blank text
		// here.
		ca.mandatory("customerOrderContactPerson", String.class);
		
		// The type comes from the stored order, so an update cannot change delivery into pickup or
		// the reverse.
		CustomerOrderType customerOrderType = co.getCustomerOrderType();
		if (customerOrderType.isOrderForDelivery()) {
			ca.mandatory("customerOrderAddress", String.class);
			ca.mandatory("customerOrderAdditionalDeliveryData", String.class);
			ca.mandatory("customerOrderDeliveryShift", String.class);
			ca.mandatory("shipmentPrice", DecimalNumber.class);
			
			DecimalNumber shipmentPrice = (DecimalNumber) context.get("shipmentPrice");
			// Zero is allowed; only a negative shipment price fails.
			if (shipmentPrice.less(DecimalNumber.ZERO))
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_PRICE);
			
		} else if (customerOrderType.isOrderForPickup()) {
			ca.mandatory("retirementStoreCode", String.class);

			validateStoreData(context, ca);

			// Runs after validateStoreData, so the proposed store is known to exist before it is
			// compared.
			validateUpdatedStore(cov, context);
		}
   }

   /**
    * Checks if the proposed store differs from the one known by the order. If so,
    * asserts the order is ready for picking.
    */
   private void validateUpdatedStore(CustomerOrderVersion cov, Context context) {
	   	
	   	String proposedStoreCode = (String) context.get("retirementStoreCode");
	   	
	   	CustomerOrderPickupLineItem pol = cov.getCustomerOrderPickupLineItem();
	   	String storeCode = pol.getPickupLocation();
	   	
	   	// The proposed code is the receiver, and it was made mandatory above, so a null stored
	   	// pickup location counts as a change.
	   	if (!proposedStoreCode.equals(storeCode)) {
	   		CustomerOrderState state = cov.getCustomerOrderState();
	   		ICustomerOrderStateDAO customerOrderStateDAO = (ICustomerOrderStateDAO) DaoFactory.create(ICustomerOrderStateDAO.class);
	   		CustomerOrderState validState1 = customerOrderStateDAO.getReadyForPicking();
	   		// A store change is allowed only while the last version is in the ready-for-picking
	   		// state; the error names the current state.
	   		if (!state.equals(validState1)) {
	   			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_UPDATE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE)
	   				.arg(state.getName());
	   		}
	   	}
   }

}
