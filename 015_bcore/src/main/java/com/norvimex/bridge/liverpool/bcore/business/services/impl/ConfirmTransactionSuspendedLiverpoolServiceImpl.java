/*
 * Confirms a suspended transaction, identified by its file name, for a store and terminal. The
 * three inputs are written into the shared service context, and
 * confirmTransactionSuspendedOperation runs on that context. The factory then builds the returned
 * representation from what the operation left there.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.ConfirmTransactionSuspendedLiverpoolService;

import org.apache.log4j.Logger;

public class ConfirmTransactionSuspendedLiverpoolServiceImpl extends AbstractService 
        implements ConfirmTransactionSuspendedLiverpoolService {

    public ConfirmTransactionSuspendedRepresentation confirmTransactionSuspended(
            String fileNameTransactionSuspended, String terminalCode,
            String storeCode) {

        // The operation and the factory share this context, so all three values must be in place
        // before the doit call below.
        getContext().put("fileNameTransactionSuspended", 
                fileNameTransactionSuspended);
        getContext().put("terminalCode", terminalCode);
        getContext().put("storeCode", storeCode);
        
        Operations.doit("confirmTransactionSuspendedOperation", getContext());
        
        ConfirmTransactionSuspendedRepresentation rep = 
            RepresentationsLiverpoolFactory.createForConfirmTransactionSuspended(getContext());
        return rep;
    }
    
    /**
     * Public static logger for this class; nothing in this class writes to it.
     */
    public static final Logger logger = Logger.getLogger(
        ConfirmTransactionSuspendedLiverpoolServiceImpl.class);
}
