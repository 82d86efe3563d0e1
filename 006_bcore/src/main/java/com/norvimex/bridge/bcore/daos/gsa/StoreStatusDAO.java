/*
 * Gives store status without reading stored data. getStoreStatus builds a fresh status on each
 * call and findStoreStatusByCode returns null. The remaining lookups and the update throw
 * NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stub implementation that returns a simple store status.
 */
public class StoreStatusDAO extends GenericDAO implements IStoreStatusDAO {
    
	private static final Logger logger =
		LoggerFactory.getLogger(com.norvimex.bridge.bcore.daos.gsa.StoreDAO.class);
	
	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	public void updateStoreStatus(StoreStatus storeStatus) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Store findStoreStatusById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public StoreStatus getStoreStatus() throws PersistenceException {
        logger.debug("getStoreStatus()");

	    // TODO GSA : Return the real store status and not a dummy one. 
		
		StoreStatus storeStatus = new StoreStatus();
		
		// Period and subperiod are always 1 and the status is 0. The business day is the moment of
		// the call, so two calls on either side of midnight get different days.
		storeStatus.setPeriodId(new Integer(1));
		storeStatus.setSubperiodId(new Integer(1));
		storeStatus.setStatus(0);
		storeStatus.setBusinessDayDate(new Date());

		return storeStatus;
	}

	public StoreStatus findStoreStatusByCode(String code) {
        return null;
	}
}
