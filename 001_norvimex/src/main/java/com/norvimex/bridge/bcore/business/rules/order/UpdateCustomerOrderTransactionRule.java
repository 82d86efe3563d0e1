/*
 * Copies pickup and delivery details from the context onto the customer order control transaction.
 * doIt first replaces the transaction's line items with an empty list. updateRetirementData then
 * looks up the order type from the transaction's type code to decide which fields apply.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

public class UpdateCustomerOrderTransactionRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) context.get("transaction");

        List customerOrderItems = (List) context.get("customerOrderItems");
        // The line items are reset on every run, so anything attached earlier is discarded.
        coct.setCustomerOrderControlTransactionLineItems(new ArrayList());

        this.updateRetirementData(context, coct);
        return null;
    }

    /**
     * Each field is written only when its context value is non-null, so an absent key keeps
     * whatever the transaction already holds. The type code must resolve to a type, because the
     * result is used without a null check.
     */
    private void updateRetirementData(Context context, CustomerOrderControlTransaction coct) {
        ICustomerOrderTypeDAO coTypeDao =
            (ICustomerOrderTypeDAO) DaoFactory.create(com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO.class);
        CustomerOrderType customerOrderType = coTypeDao.getCustomerOrderTypeByCode(coct.getCustomerOrderTypeCode());

        String contactPerson = context.getString("customerOrderContactPerson");
        if (null != contactPerson) {
            coct.setContactPerson(contactPerson);
        }

        // Address, extra delivery data, shipment price and delivery shift apply only to orders for
        // delivery; other types receive just the contact person.
        if (customerOrderType.isOrderForDelivery()) {

            String additionalDeliveryData = context.getString("customerOrderAdditionalDeliveryData");
            if (null != additionalDeliveryData) {
                coct.setAdditionalDeliveryData(additionalDeliveryData);
            }

            String customerOrderAddres = context.getString("customerOrderAddress");
            if (null != customerOrderAddres) {
                coct.setAddress(customerOrderAddres);
            }

            DecimalNumber shipmentPrice = (DecimalNumber) context.get("shipmentPrice");
            if (null != shipmentPrice) {
                coct.setShipmentPrice(shipmentPrice);
            }

            String deliveryShift = context.getString("customerOrderDeliveryShift");
            if (null != deliveryShift) {
                coct.setDeliveryShift(deliveryShift);
            }
        }
    }
}
