/*
 * Writes a batch of containers to storage, inserting or updating each one by its code and linking
 * it to a supplier that must already exist. Each entry is checked for a code, its supplier code is
 * resolved, and then the container is looked up and saved in its own transaction. Failures are
 * logged through saveServiceError with the entry's original text from the context's originalValues
 * map, then captured in a BcExceptions. The captured errors are thrown inside the loop, so the
 * first failing entry ends the batch, while entries before it stay committed.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ContainerData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.ContainerService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IContainerDAO;
import com.norvimex.bridge.bcore.daos.ISupplierDAO;
import com.norvimex.bridge.bcore.entities.Container;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ContainerServiceImpl extends AbstractBCSTSService implements ContainerService {

	@Override
	public void createOrUpdate(ArrayList containersList) throws Exception {
		if (containersList == null || containersList.isEmpty()){
			// A null or empty list is logged without an original value and thrown before any DAO
			// is created.
			throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		
		Map <ContainerData, String> originalValues = (Map<ContainerData, String>) getContext().get("originalValues");
		
		IContainerDAO containerDAO = (IContainerDAO)DaoFactory.create(IContainerDAO.class);
		ISupplierDAO supplierDAO = (ISupplierDAO)DaoFactory.create(ISupplierDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		for (Iterator iterator = containersList.iterator(); iterator.hasNext();) {
			ContainerData containerData = (ContainerData) iterator.next();
			String original = originalValues.get(containerData);
			try {
				if (containerData == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);

				validateRequiredField(original, containerData);
				
				// The supplier is resolved before the transaction opens, so an unknown supplier
				// code fails without a begin or a rollback.
				Supplier supplier = supplierDAO.findByCode(containerData.getSupplierCode());
				
				// The error names the supplier entity and the code that was not found.
				if (supplier == null)
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND)
						.arg(Messages.get("error.service.entity.SUPPLIER"))
						.arg(containerData.getSupplierCode());
				
				Container container = containerDAO.findByCode(containerData.getCode());
				
				PersistenceComponent.getPersistenceManager().begin();
				
				try {
					if (container != null) {	
						setContainerValues(containerData, supplier, container);
						containerDAO.update(container);
					} else {
						container = new Container();
						setContainerValues(containerData, supplier, container);
						containerDAO.create(container);
					}
					
					PersistenceComponent.getPersistenceManager().commit();
				} catch (Exception e) {
					// Rolls back this entry only and rethrows as a persistence-failed BcException
					// for the outer catch to log.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}
				
			} catch (PersistenceException ex) {
				BcException bcex = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
				saveServiceError(bcex, original);
				exceptions.capture(bcex);
			} catch (BcException ex) {
				saveServiceError(ex, original);
				exceptions.capture(ex);
			}
			// This check runs once per entry, so as soon as one entry has failed, its error is
			// thrown and later entries are not processed.
			if (exceptions.thrown()) 
				throw exceptions.get();
		}
	}
	
    private BcException saveServiceError(BcException bcex, String valueAsTypedObject) {
        valueAsTypedObject = ErrorsManager.getDetailedMessage(bcex, valueAsTypedObject);
        ErrorsManager.getInstance().createForServerRest(
                new Integer(bcex.getCode()), bcex.getMessage(), null,
                ServiceConstant.CONTAINER_SERVICE_PROCESS_ID, ServiceConstant.CONTAINER_SERVICE_PROCESS_NAME,
                ServiceConstant.CONTAINER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null,
                Boolean.TRUE, valueAsTypedObject, bcex.getStackTrace());
        return bcex;
    }

	private void validateRequiredField(String object, ContainerData containerData){
		// A blank or whitespace-only code fails with the field name code. The supplier code has no
		// blank check of its own and is tested only through the supplier lookup.
		if (containerData.getCode() == null || containerData.getCode().trim().equals(""))
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
    }
	
	/**
	 * The supplier reference is set on both new and existing containers, so an update can move a
	 * container to another supplier.
	 */
	private void setContainerValues(ContainerData containerData, Supplier supplier, Container container){
		container.setCode(containerData.getCode());
		container.setDescription(containerData.getDescription());
		container.setSupplier(supplier);
	}
}
