/*
 * Runs the suspended transaction search with conditions that have already been validated. The DAO
 * returns an array whose first element is the list of transactions and whose second is the page
 * count. The rows are filtered again by terminal and number, and the kept list and the page count
 * go to the context. When the DAO returns null, the result is an empty list and a page count of 0.
 */
package com.norvimex.bridge.bcore.business.rules.suspended;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO;
import com.norvimex.bridge.bcore.entities.session.SuspendedTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Busca las transacciones suspendidas con las condiciones ya validadas (terminal y numero,
 * opcionales) y deja la lista en "suspendedTransactionList" y el total de paginas en "pageCount".
 */
public class SearchSuspendedTransactionsRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        String terminal = (String) context.get( "resumeTerminalCode" );
        // A blank terminal becomes null, so both the DAO query and the filter below skip the
        // terminal condition.
        if ( StringUtils.isBlank( terminal ) ) {
            terminal = null;
        }
        Integer transactionNumber = (Integer) context.get( "resumeTransactionNumber" );
        Integer resultPage = (Integer) context.get( "resultPage" );
        Integer rows = (Integer) context.get( "rowsPage" );

        ISuspendedTransactionDAO suspendedTransactionDao = (ISuspendedTransactionDAO) DaoFactory.create( ISuspendedTransactionDAO.class );
        // The page and rows values go to the DAO as they were given, including null.
        Object[] result = suspendedTransactionDao.getSuspendedTransactions( terminal, transactionNumber, resultPage, rows );

        List list = new ArrayList();
        Integer pageCount = new Integer( 0 );
        if ( result != null ) {
            for ( Iterator i = ( (List) result[0] ).iterator(); i.hasNext(); ) {
                SuspendedTransaction trx = (SuspendedTransaction) i.next();
                // The conditions are applied here too, for sources that return every suspended
                // transaction of the store.
                if ( terminal != null && !sameTerminal( trx.getCodTerminal(), terminal ) ) {
                    continue;
                }
                // Both null and 0 mean any number, matching the validation rule, which lets 0
                // through for an untyped number.
                if ( transactionNumber != null && transactionNumber.intValue() != 0
                        && trx.getTransactionNumber() != transactionNumber.intValue() ) {
                    continue;
                }
                list.add( trx );
            }
            // The page count is the DAO's own value and is not recomputed after the filtering
            // above.
            pageCount = (Integer) result[1];
        }

        context.put( "suspendedTransactionList", list );
        context.put( "pageCount", pageCount );
        return null;
    }

    /** Terminal codes compare without their leading zeros, e.g. "007" and "7". */
    private boolean sameTerminal(String code, String terminal) {
        // Stripping leading zeros makes "007" equal "7", and turns "0" and "000" into "", so those
        // two match each other. A null transaction terminal never matches.
        return code != null
                && StringUtils.stripStart( code.trim(), "0" ).equals( StringUtils.stripStart( terminal.trim(), "0" ) );
    }
}
