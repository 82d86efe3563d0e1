/*
 * Provides transaction-level discount reasons through IReasonSaleTransactionDiscountDAO. The two
 * lookups throw NotImplementedMethodException with this class's runtime name, and the paged
 * listing logs and yields null.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IReasonSaleTransactionDiscountDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReasonSaleTransactionDiscountDAO extends GenericDAO implements IReasonSaleTransactionDiscountDAO {

    private static final Logger logger = LoggerFactory.getLogger(ReasonSaleTransactionDiscountDAO.class);

    public ReasonSaleTransactionDiscountDAO() {
        // Calls the GenericDAO no-argument constructor explicitly, the same one Java would invoke
        // implicitly.
        super();
    }

    @Override
    public Object findById(Integer id) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");    }

    @Override
    public ReasonSaleTransactionDiscount getReasonSaleTransactionDiscountByIdReasonSaleTransactionDiscount(
            String idReasonSaleTransactionDiscount) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");    }

    public Object[] getReasonSaleTransactionDiscount(Integer resultPage,
                                                     Integer rowsPage) {
        logger.info("getReasonSaleTransactionDiscount(resultPage,rowsPage)");
        // The page arguments are not read, and every call returns null rather than an empty
        // Object[], so callers must guard before iterating.
        return null;
    }

}
