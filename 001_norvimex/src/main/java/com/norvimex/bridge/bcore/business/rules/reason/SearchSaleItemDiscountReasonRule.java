/*
 * Backs SearchReasonRule with the sale-item discount reason DAO, passing resultPage and rowsPage
 * straight through; the base rule rethrows any exception from the DAO as a business exception
 * carrying 10358, auditing it first.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleItemDiscountDAO;

public class SearchSaleItemDiscountReasonRule extends SearchReasonRule
{
    protected Object[] getReasons( Integer resultPage, Integer rowsPage )
    {
        IReasonSaleItemDiscountDAO reasonSaleItemDiscountDAO = (IReasonSaleItemDiscountDAO) DaoFactory.create( IReasonSaleItemDiscountDAO.class );
        return reasonSaleItemDiscountDAO.getReasonSaleItemDiscount( resultPage, rowsPage );
    }

    protected int getBusinessAccessExceptionCode()
    {
        return 10358;
    }
}
