/*
 * Answers sale-cancel reason queries. findById and the lookup by reason id throw
 * NotImplementedMethodException, and the paged listing returns no data, so no method returns a
 * ReasonSaleCancel.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IReasonSaleCancelDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReasonSaleCancelDAO extends GenericDAO implements IReasonSaleCancelDAO {

    private static final Logger logger = LoggerFactory.getLogger(ReasonSaleCancelDAO.class);

    public ReasonSaleCancelDAO() {
    }

    @Override
    public Object findById(Integer o) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    @Override
    public ReasonSaleCancel getReasonSaleCancelByIdReasonSaleCancel(
            String idReasonSaleCancel) {
        throw new NotImplementedMethodException(this.getClass().getName(), "");
    }

    public Object[] getReasonsSaleCancel(Integer resultPage,
                                         Integer rowsPage) {
        logger.info("getReasonsSaleCancel(resultPage,rowsPage)");
        // Null, not an empty array, for any page number and page size, so callers must check
        // before reading its length.
        return null;

    }

}
