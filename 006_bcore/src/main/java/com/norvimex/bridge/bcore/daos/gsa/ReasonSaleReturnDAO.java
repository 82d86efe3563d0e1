/*
 * Covers sale-return reasons. findById and getReasonSaleReturnByIdReasonSaleReturn throw
 * NotImplementedMethodException at once, and getReasonSaleReturn only logs and returns null, so
 * the class keeps no state beyond its logger.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReasonSaleReturnDAO extends GenericDAO implements IReasonSaleReturnDAO {

    private static final Logger logger = LoggerFactory.getLogger(ReasonSaleReturnDAO.class);

    public ReasonSaleReturnDAO() {
    }

    @Override
    public Object findById(Integer id) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");    }

    @Override
    public ReasonSaleReturn getReasonSaleReturnByIdReasonSaleReturn(
            String idReasonSaleReturn) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");    }

    public Object[] getReasonSaleReturn(Integer resultPage,
                                        Integer rowsPage) {
        logger.info("getReasonSaleReturn(resultPage,rowsPage)");
        // The result is null whatever resultPage and rowsPage hold, including null, so a paging
        // caller sees no rows and must null-check.
        return null;
    }

}
