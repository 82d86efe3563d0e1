/*
 * Suspends the current transaction by putting terminalCode and storeCode into the service Context
 * and running suspenderTransactionOperation. It then builds a SuspenderTrxRepresentation from the
 * Context, so the operation must leave its results there. Info-level log lines mark entry to and
 * exit from the operation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.SuspenderTrxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.SuspenderTransactionLiverpoolService;

import org.apache.log4j.Logger;

public class SuspenderTransactionLiverpoolServiceImpl extends AbstractService implements SuspenderTransactionLiverpoolService
{

    /**
     * Public and static, so one logger is shared by all instances of this service.
     */
    public static final Logger logger = Logger.getLogger(SuspenderTransactionLiverpoolServiceImpl.class);

	/**
	 * Llama a la operaci&oacute;n que suspende la transacci&oacute;n
	 */
	@Override
	public SuspenderTrxRepresentation suspendTransaction(String terminalCode, String storeCode ) 
	{
           getContext().put("terminalCode", terminalCode);
           getContext().put("storeCode", storeCode);
	      
           // The closing log line is reached only if the operation returns normally.
           logger.info("LLEGA AL SERVICIO");

				Operations.doit("suspenderTransactionOperation", getContext());
	        
        logger.info("TERMINA EL SERVICIO");
            
		return RepresentationsLiverpoolFactory.createForSuspendedTransaction(super.getContext());
	}

}
