/*
 * Retrieves a suspended transaction by file name for a store and terminal. The three values go
 * into the shared context, findTransactionSuspendedOperation runs on it, and the factory builds
 * the returned representation from the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.FindTransactionSuspendedLiverpoolService;

import org.apache.log4j.Logger;

public class FindTransactionSuspendedLiverpoolServiceImpl extends AbstractService 
        implements FindTransactionSuspendedLiverpoolService {

    public FindTransactionSuspendedRepresentation findTransactionSuspended(String fileNameTransactionSuspended,
            String terminalCode, String storeCode) {
        getContext().put("fileNameTransactionSuspended", fileNameTransactionSuspended);
        getContext().put("terminalCode", terminalCode);
        getContext().put("storeCode", storeCode);
        // Logs at info level on each call before the operation runs, so the entry is written even
        // if the operation then fails.
        logger.info("LLEGA AL SERVICIO RECUPERAR TRANSACCI\u00d3N SUSPENDIDA");
        Operations.doit("findTransactionSuspendedOperation", getContext());
        
        FindTransactionSuspendedRepresentation rep = 
            RepresentationsLiverpoolFactory.createForFindTransactionSuspended(getContext());
        return rep;
    }
    
    /**
     * Public static logger shared by all instances of this class.
     */
    public static final Logger logger = Logger.getLogger(
        FindTransactionSuspendedLiverpoolServiceImpl.class);
}
