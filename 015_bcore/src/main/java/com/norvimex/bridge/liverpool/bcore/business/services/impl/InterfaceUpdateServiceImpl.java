package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceUpdateService;

public class InterfaceUpdateServiceImpl extends AbstractService implements
		InterfaceUpdateService {
	
	/**
	 * Static, so the guard spans every instance of this class and skips a call while another is
	 * running instead of waiting.
	 */
	private static volatile boolean anInstanceInExecution = false;
	
	@Override
	public void interfaceUpdate() {
		
		// The flag is read and set under a class-wide lock, so only one thread can see false and
		// run.
		boolean acquired = false;
		synchronized (InterfaceUpdateServiceImpl.class) {
			if(!InterfaceUpdateServiceImpl.anInstanceInExecution) {
				//A thread blocking mechanism is used to ensure a single instance of the service is being executed
				setAnInstanceInExecution(true);
				acquired = true;
			}
		}
		if(acquired) {
			try {
				Operations.doit("interfaceUpdateOperation", getContext());
			}finally {
				// Reset in finally so that a failing operation does not leave every later call
				// skipped.
				setAnInstanceInExecution(false);
			}
		}
	}

	/**
	 * Synchronized method to save the status of the execution
	 * @param anInstanceInExecution
	 */
	private synchronized void setAnInstanceInExecution(boolean anInstanceInExecution) {
		InterfaceUpdateServiceImpl.anInstanceInExecution = anInstanceInExecution;
	}
}
