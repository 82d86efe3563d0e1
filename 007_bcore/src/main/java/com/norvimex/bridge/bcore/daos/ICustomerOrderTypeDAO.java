/*
 * Customer order type lookups by name or code, plus two no-argument accessors for the delivery and
 * pickup order types.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;

public interface ICustomerOrderTypeDAO extends IBridgeDAO {

    public CustomerOrderType getCustomerOrderTypeByName(final String name);

    public CustomerOrderType getCustomerOrderTypeByCode(final String code);

    public CustomerOrderType getOrderForDelivery();

    public CustomerOrderType getOrderForPickup();

}
