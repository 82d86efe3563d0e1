package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.StoreStateService;

/**
 * Servicio para abrir y cerrar las sucursales
 */
public class StoreStateServiceImpl extends AbstractService implements StoreStateService
{
	/**
	 * Indica si ya hay una ejecuci&oacute;n del servicio en curso
	 */
	private static boolean anInstanceInExecution = false;
	
	/**
	 * @see com.norvimex.bridge.liverpool.bcore.business.services.StoreStateService#open()
	 */
	public void open() 
	{
		// The flag is static and checked and set under the class lock, so a call made during
		// another open or close is skipped.
		if (acquire())
		{
			try
			{			
				StoreStatus storeStatus;
				Context context = new Context();
				storeStatus = new StoreStatus();
				// Status 0 is sent by open and 1 by close; both go through the same operation.
				storeStatus.setStatus(0);				
				context.put("storeStatus", storeStatus);
				Operations.doit("changeStoreStatusOperation", context);
				
			}
			finally
			{
				// Cleared in finally so a failed operation does not block later open or close
				// calls.
				this.setAnInstanceInExecution(false);
			}
		}
	}
	
	/**
	 * @see com.norvimex.bridge.liverpool.bcore.business.services.StoreStateService#close()
	 */
	public void close() 
	{
		if (acquire())
		{
			try
			{			
				StoreStatus storeStatus;
				Context context = new Context();
				storeStatus = new StoreStatus();
				storeStatus.setStatus(1);
				context.put("storeStatus", storeStatus);
				Operations.doit("changeStoreStatusOperation", context);				
				
			}
			finally
			{
				this.setAnInstanceInExecution(false);
			}
		}
	}

	/**
	 * Guarda el estado de la instancia
	 * 
	 * @param pAnInstanceInExecution
	 */
	private static synchronized void setAnInstanceInExecution (boolean pAnInstanceInExecution)
	{
		StoreStateServiceImpl.anInstanceInExecution = pAnInstanceInExecution;
	}

	/**
	 * Marca la ejecucion en curso; false si ya habia una
	 */
	private static synchronized boolean acquire()
	{
		if (StoreStateServiceImpl.anInstanceInExecution)
			return false;
		StoreStateServiceImpl.anInstanceInExecution = true;
		return true;
	}
}
