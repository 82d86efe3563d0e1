/*
 * Plugs the sale-return reason DAO into SearchReasonRule's paged search; the DAO's two-element
 * result lands in the context as reasonList and pageCount, and nothing is written when it returns
 * null.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO;

public class SearchReasonSaleReturnRule extends SearchReasonRule
{
    protected Object[] getReasons( Integer resultPage, Integer rowsPage )
    {
        IReasonSaleReturnDAO reasonSaleReturnDAO = (IReasonSaleReturnDAO)DaoFactory.create( IReasonSaleReturnDAO.class );
        return reasonSaleReturnDAO.getReasonSaleReturn( resultPage, rowsPage );
    }

    protected int getBusinessAccessExceptionCode()
    {
        return 10357;
    }

}
