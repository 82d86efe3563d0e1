/*
 * Looks up store status records through an IStoreStatusDAO and converts each result with
 * RepresentationsFactory. Unlike the context-based services, neither method uses the context or
 * Operations; each call asks DaoFactory for a DAO and queries it directly.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.StoreStatusRepresentation;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.StoreStatusService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;

public class StoreStatusServiceImpl extends AbstractBCSTSService implements StoreStatusService 
{
	public StoreStatusRepresentation findStoreStatusByCode(String code) 
	{
		IStoreStatusDAO storeStatusDAO = (IStoreStatusDAO) DaoFactory.create(IStoreStatusDAO.class);

		// The code goes to the DAO unchecked, and whatever the DAO returns goes straight to the
		// converter.
		StoreStatus storeStatus = storeStatusDAO.findStoreStatusByCode(code);

		StoreStatusRepresentation storeStatusRepresentation = RepresentationsFactory.convertStoreStatusRepresentation(storeStatus);

		return storeStatusRepresentation;
	}

	public StoreStatusRepresentation getStoreStatus() 
	{
		IStoreStatusDAO storeStatusDAO = (IStoreStatusDAO) DaoFactory.create(IStoreStatusDAO.class);

		// This follows the same path as the lookup by code, but the DAO picks the record without a
		// key.
		StoreStatus storeStatus = storeStatusDAO.getStoreStatus();

		StoreStatusRepresentation storeStatusRepresentation = RepresentationsFactory.convertStoreStatusRepresentation(storeStatus);

		return storeStatusRepresentation;
	}
}
