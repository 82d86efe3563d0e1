/*
 * Customer order queries, several of them paired: one over all orders and one whose name marks it
 * as skipping expired orders. The paged searches filter by customer, state, reference, date range,
 * document number and names, bounded by minCount and maxCount, and return an Object[] whose layout
 * the implementation defines.
 */
package com.norvimex.bridge.bcore.daos;

import java.util.Date;
import java.util.List;

public interface ICustomerOrderDAO extends IBridgeDAO{

    Object[] getCustomerOrders(Integer customerId, String state, String customerOrderReference, Date fromDate, Date toDate,
                               Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount);

    /**
     * Same filter shape as getCustomerOrders, with the state passed as customerOrderState and the
     * name pointing to unfinished orders.
     */
    Object[] getUnfinishedCustomerOrders(Integer customerId, String customerOrderState, String customerOrderReference, Date fromDate,
                                         Date toDate, Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount);

    List getCustomerOrdersByCustomerId(Integer customerId);

    List getCustomerOrdersWithoutExpired();

    /**
     * Takes an untyped id and returns a List rather than one order.
     */
    List findByPrimaryKeySkipExpired(final Object id);

    List getCustomerOrdersByCustomerIdSkipExpired(Integer customerId);

    Object[] getCustomerOrdersSkipExpired(Integer customerId, String state, String customerOrderReference, Date fromDate,
                                           Date toDate, Integer documentNumber, String firstName, String lastName, Integer minCount, Integer maxCount);
}
