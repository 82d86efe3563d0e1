/*
 * Returns suspended-transaction data as a FindSuspendedTransactionsRepresentation.
 * getSuspendedTransactionData reads suspended transactions through ISuspendedTransactionDAO and
 * stores the list in the service context under "suspendedTransactionList".
 * RepresentationsFactory.createForFindResumeTransactions then builds the representation from that
 * context.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.services.FindSuspendedTransactionsService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO;

import java.util.List;

public class FindSuspendedTransactionsServiceImpl extends AbstractService
    implements FindSuspendedTransactionsService
{
    public FindSuspendedTransactionsRepresentation 
     findSuspendedTransactions(String terminal,
                               Integer numberTransaction,
                               Integer resultPage,
                               Integer rowsPage) 
    {
        return null;
    }
    
    public FindSuspendedTransactionsRepresentation 
     getSuspendedTransactionData(String terminal,
                                 Integer numberTransaction)
    {
        // DaoFactory creates a DAO instance on every call; nothing is kept between calls.
        ISuspendedTransactionDAO dao = 
            (ISuspendedTransactionDAO)
            DaoFactory.create(ISuspendedTransactionDAO.class);
        
        // findAll returns the whole set, so the representation receives every suspended
        // transaction the DAO holds.
        List resumeTransactionList = (List)
            dao.findAll();
        
        getContext().put("suspendedTransactionList", 
                         resumeTransactionList);
        
        return (FindSuspendedTransactionsRepresentation) 
            RepresentationsFactory.createForFindResumeTransactions(getContext());
    }
}
