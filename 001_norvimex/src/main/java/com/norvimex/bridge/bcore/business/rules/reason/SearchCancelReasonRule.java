/*
 * Supplies the sale-cancel reason lookup to the paged search in SearchReasonRule, whose doIt
 * stores element 0 as reasonList and element 1 as pageCount.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleCancelDAO;

public class SearchCancelReasonRule extends SearchReasonRule
{
    protected Object[] getReasons( Integer resultPage, Integer rowsPage )
    {
        IReasonSaleCancelDAO reasonSaleCancelDAO = (IReasonSaleCancelDAO)DaoFactory.create( IReasonSaleCancelDAO.class );
        return reasonSaleCancelDAO.getReasonsSaleCancel( resultPage, rowsPage );
    }

    protected int getBusinessAccessExceptionCode()
    {
        // Code wrapped around any lookup failure.
        return 10356;
    }

}
