/*
 * Customer order state lookups by name or by code, plus seven no-argument accessors, each
 * returning one specific state such as ready for picking, completed or cancelled, so callers need
 * not hard-code those codes.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;

public interface ICustomerOrderStateDAO extends IBridgeDAO{

    public CustomerOrderState getCustomerOrderStateByName(final String name);

    public CustomerOrderState getCustomerOrderStateByCode(final String code);

    public CustomerOrderState getReadyForPicking();

    public CustomerOrderState getOnPicking();

    public CustomerOrderState getToNegociate();

    public CustomerOrderState getToInvoice();

    public CustomerOrderState getToDeliver();

    public CustomerOrderState getCompleted();

    public CustomerOrderState getCancelled();

}
