/*
 * Checks the request data held in the context before a customer order is calculated. doIt
 * validates the customer only when an id is given, then the pickup or delivery fields that the
 * order type demands, then the type and the items through inherited checks. The order type is
 * looked up by its code through a DAO, and an unknown code fails with a shipment method error. A
 * pickup order needs a contact person plus store data. A delivery order needs a contact person,
 * extra delivery data, an address and a shipment price that is not negative.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ReadAndValidateCustomerOrderDataForCalculateRule extends ReadAndValidateCustomerOrderDataRule {

    public String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);

        // Orders without a customerId skip customer validation entirely.
        if (null != context.get("customerId")) {
            validateCustomer(context, contextAssertions);
        }

        // This runs before validateCustomerOrderType, so an unknown type code is reported here as
        // an invalid shipment method.
        validateRetirementData(context, contextAssertions);
        validateCustomerOrderType(context, contextAssertions);
        validateCustomerOrderItems(context);

        return null;
    }

    /*
     * Validates the pickup or delivery data required by the customer order type
     */
    protected void validateRetirementData(Context context, ContextAssertions contextAssertions) {
        String customerOrderTypeCode = (String) context.get("customerOrderTypeCode");
        ICustomerOrderTypeDAO coTypeDao = (ICustomerOrderTypeDAO) DaoFactory.create(ICustomerOrderTypeDAO.class);
        CustomerOrderType customerOrderType = coTypeDao.getCustomerOrderTypeByCode(customerOrderTypeCode);
        if (customerOrderType == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_METHOD);
        }
        // A type that is neither pickup nor delivery adds no required fields.
        if (customerOrderType.isOrderForPickup()) {
            contextAssertions.mandatory("customerOrderContactPerson", String.class);
            validateStoreData(context, contextAssertions);
        } else if (customerOrderType.isOrderForDelivery()) {
            contextAssertions.mandatory("customerOrderContactPerson", String.class);
            contextAssertions.mandatory("customerOrderAdditionalDeliveryData", String.class);
            contextAssertions.mandatory("shipmentPrice", DecimalNumber.class);
            contextAssertions.mandatory("customerOrderAddress", String.class);
            //shipment price must not be negative
            DecimalNumber shipmentPrice = (DecimalNumber) context.get("shipmentPrice");
            // Zero is allowed and only amounts below it fail: 0.00 passes, while -5.00 throws.
            if (shipmentPrice.less(DecimalNumber.ZERO)) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_PRICE);
            }

        }

    }
}
