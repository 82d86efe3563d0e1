/*
 * Validates web-supplied data for marketplace refund transactions. For the
 * REFUND_MARKETPLACE_TRANSACTION subtype it checks the optional "storeIdWeb" and "refundCauseWeb"
 * context values and throws a business exception when either is non-numeric, or when the store
 * code matches no store. Valid values are written back as "storeMKPWeb" (the Store found) and
 * "refundCause". Other subtypes pass through unchanged, and the store is checked before the refund
 * cause.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.fwk.retailmodel.impl.Store;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateInformationDevMKPWebRule extends BusinessAbstractRule implements Rule {
    protected String doIt(Context context) {
        TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
        
        // Because the store check runs first, a bad store id throws before the refund cause is
        // examined.
        if (transactionSubtype.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
            validateStoreIdWeb(context);
            validateRefundCauseWeb(context);
        }
        
        return null;
    }
    
    private void validateStoreIdWeb(Context context) {
        String storeIdWeb = (String) context.get("storeIdWeb");
        // Null or empty means the field was not sent; it is skipped and nothing is put into the
        // context.
        if (StringUtils.isNotEmpty(storeIdWeb)) {
            // StringUtils.isNumeric accepts only digits, so "12a" or "-5" is rejected here before
            // any database lookup.
            if (!StringUtils.isNumeric(storeIdWeb)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_STORE_ID_WEB).arg(storeIdWeb);
            }
            
            IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
            Store store = storeDAO.getStoreByCode(storeIdWeb);
            
            // A well-formed code with no matching store gets a different error code from a
            // malformed one.
            if (store == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_FOUND_STORE_WEB).arg(storeIdWeb);
            }
            
            context.put("storeMKPWeb", store);
        }
    }
    
    private void validateRefundCauseWeb(Context context) {
        String refundCauseIdWeb = (String) context.get("refundCauseWeb");
        // Same rule as the store id: an absent or empty cause is skipped silently.
        if (StringUtils.isNotEmpty(refundCauseIdWeb)) {
            if (!StringUtils.isNumeric(refundCauseIdWeb)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_REFUND_CAUSE_WEB).arg(refundCauseIdWeb);
            }
            
            // The cause is stored as the original string, not converted to a number.
            context.put("refundCause", refundCauseIdWeb);
        }
    }
}
