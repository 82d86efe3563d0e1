/*
 * Creates or updates Size rows from a list of incoming entries matched by code. createOrUpdate
 * checks each entry's code, looks the size up, and either updates it or creates a new one in its
 * own transaction, filling it through setSizeValues. Failures are logged per entry with the
 * entry's original raw data through saveServiceError and collected; the loop continues and the
 * collected failures are thrown together at the end.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.SizeData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.SizeService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISizeDAO;
import com.norvimex.bridge.bcore.entities.Size;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SizeServiceImpl extends AbstractBCSTSService implements SizeService{

	/**
	 * A null or empty list is logged and thrown immediately; otherwise entries are handled one by
	 * one, and entries committed before a failing one stay committed.
	 */
	public void createOrUpdate(ArrayList sizesList) throws Exception {

		if ((sizesList == null) || sizesList.isEmpty()) {
			// null or empty list
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), 
					null);
		}
		final Map originalValues = (Map) this.getContext().get("originalValues");
		ISizeDAO daoSize = (ISizeDAO) DaoFactory.create(ISizeDAO.class);
		BcExceptions bcExceptions = new BcExceptions();
		Iterator iterator = sizesList.iterator();

		while (iterator.hasNext()) {
			SizeData sizeData = (SizeData) iterator.next();
			// The raw input recorded for this entry in the context, looked up by the entry object;
			// it serves only as detail for the logged error.
			String informedData = (String)originalValues.get(sizeData);
			try {
				if (sizeData != null) {
					validateRequiredField(informedData, sizeData);
					
					Size size = daoSize.findByCode(sizeData.getCode());

					// The transaction covers just the write; any exception inside is rolled back
					// and rethrown as SERVICE_PERSISTENCE_FAILED for the BcException catch below
					// to log and capture.
					PersistenceComponent.getPersistenceManager().begin();
					try {
						if (size != null) {
							// Update if size found
							setSizeValues(sizeData, size);
							daoSize.update(size);
						} else {
							// Create if size not found
							size = new Size();
							setSizeValues(sizeData, size);
							daoSize.create(size);
						}
						PersistenceComponent.getPersistenceManager().commit();		

					} catch (Exception e) {

						PersistenceComponent.getPersistenceManager().rollback();
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
					}

				}
				else {
					// null entry in the list
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
			} catch(PersistenceException e) {
				// Reached by a PersistenceException from outside the inner try, such as findByCode
				// or begin().
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				saveServiceError(be, informedData);
				bcExceptions.capture(be);
				continue;
			} catch (BcException bce) {
				saveServiceError(bce, informedData);
				bcExceptions.capture(bce);
				continue;
			}
		}
		// After every entry has been tried, the captured failures are rethrown as the single
		// exception returned by get().
		if(bcExceptions.thrown()) { throw bcExceptions.get(); }
	}	

	/**
	 * Logs under the size-service process constants and returns the exception unchanged so it can
	 * be thrown inline.
	 */
	private BcException saveServiceError(BcException e, String additionalInformation) {	

		additionalInformation = ErrorsManager.getDetailedMessage(e, additionalInformation);	
		ErrorsManager.getInstance().createForServerRest(
				new Integer(e.getCode()),
				e.getMessage(),
				null,
				ServiceConstant.SIZE_SERVICE_PROCESS_ID,
				ServiceConstant.SIZE_SERVICE_PROCESS_NAME,
				ServiceConstant.SIZE_SERVICE_CREATE_OR_UPDATE_METHOD,
				null,
				null,
				Boolean.TRUE,
				additionalInformation,
				e.getStackTrace());

		return e;
	}		

	private void validateRequiredField(String informedData, SizeData sizeData) {

		// missing mandatory field
		if(sizeData.getCode() == null || sizeData.getCode().trim().equals("")) { 
			// A whitespace-only code is treated as missing, the same as null.
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING)
					.arg("code"); 			
		}
	}	

	/**
	 * The code copied here is the one just matched by findByCode, so an update keeps the same code
	 * and replaces table code, name and description.
	 */
	private void setSizeValues(SizeData sizeData, Size size) {
			size.setCode(sizeData.getCode());
			size.setTableCode(sizeData.getTableCode());
			size.setName(sizeData.getName());
			size.setDescription(sizeData.getDescription());
	
		}	

}
