/*
 * Handles reasons for discounts on single sale items. The id lookups throw
 * NotImplementedMethodException naming the runtime class, and getReasonSaleItemDiscount pages
 * nothing, so no ReasonSaleItemDiscount is ever produced.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IReasonSaleItemDiscountDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReasonSaleItemDiscountDAO extends GenericDAO implements IReasonSaleItemDiscountDAO {

    private static final Logger logger = LoggerFactory.getLogger(ReasonSaleItemDiscountDAO.class);

    public ReasonSaleItemDiscountDAO() {
    }

    @Override
    public Object findById(Integer o) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public ReasonSaleItemDiscount getReasonSaleItemDiscountByIdReasonSaleItemDiscount(
            String idReasonSaleItemDiscount) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    public Object[] getReasonSaleItemDiscount(Integer resultPage,
                                              Integer rowsPage) {
        // Logs at info rather than debug, so each call appears whenever info is enabled. The page
        // arguments are ignored and null is returned, which callers must handle before indexing.
        logger.info("getReasonSaleItemDiscount(resultPage,rowsPage)");
        return null;
    }

}
