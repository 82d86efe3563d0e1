/*
 * Feeds the transaction discount reason DAO into SearchReasonRule's paged search. The base rule
 * reads rowsPage and resultPage from the context, calls getReasons, and on failure raises and
 * audits a business exception built with 10359.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleTransactionDiscountDAO;

public class SearchSaleTransactionDiscountReasonRule extends SearchReasonRule
{
    protected Object[] getReasons( Integer resultPage, Integer rowsPage )
    {
        IReasonSaleTransactionDiscountDAO reasonSaleTransactionDiscount = (IReasonSaleTransactionDiscountDAO) DaoFactory.create( IReasonSaleTransactionDiscountDAO.class );
        return reasonSaleTransactionDiscount.getReasonSaleTransactionDiscount( resultPage, rowsPage );
    }

    protected int getBusinessAccessExceptionCode()
    {
        return 10359;
    }
}
