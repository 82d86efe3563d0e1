/*
 * Creates or updates unit-of-measure records from a list of UnitOfMeasureData. For each item,
 * createOrUpdate reads the item's raw input from the context's "originalValues" map and validates
 * code and name. It then finds the unit by code and updates it or creates it inside a transaction
 * opened for that item alone. Per-item failures are logged through saveServiceError and collected,
 * so the loop continues, and the collected errors are thrown after the last item.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.UnitOfMeasureData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.UnitOfMeasureService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class UnitOfMeasureServiceImpl extends AbstractBCSTSService implements UnitOfMeasureService {

	@Override
    public void createOrUpdate(ArrayList unitOfMeasuresList) throws Exception {
		if (unitOfMeasuresList == null || unitOfMeasuresList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		// Keyed by the item objects, so lookup relies on UnitOfMeasureData equality; the raw input
		// it holds is attached to error records.
		Map<UnitOfMeasureData,String> originalValues = (Map<UnitOfMeasureData,String>) this.getContext().get("originalValues");
		IUnitOfMeasureDAO unitOfMeasureDAO = (IUnitOfMeasureDAO) DaoFactory.create(IUnitOfMeasureDAO.class);

		UnitOfMeasure unitOfMeasure;
		UnitOfMeasureData uomData;
        String originalValue;
		BcExceptions bcExceptions = new BcExceptions();

		for (Iterator it = unitOfMeasuresList.iterator(); it.hasNext();) {
			uomData = (UnitOfMeasureData) it.next();
			originalValue = originalValues.get(uomData);
			try {

				if (uomData==null){
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				validateRequiredField(originalValue,uomData);

				// A match by code decides between update and create.
				unitOfMeasure = unitOfMeasureDAO.findByCode(uomData.getCode());

				PersistenceComponent.getPersistenceManager().begin();

				// Begin and commit wrap only this item, so a failure rolls back just this unit
				// while earlier commits stay saved.
				try {

					if (unitOfMeasure != null) {
						setUnitOfMeasureValues(uomData,unitOfMeasure);
						unitOfMeasureDAO.update(unitOfMeasure);
					} else {
						unitOfMeasure = new UnitOfMeasure();
						setUnitOfMeasureValues(uomData,unitOfMeasure);
						unitOfMeasureDAO.create(unitOfMeasure);
					}

					PersistenceComponent.getPersistenceManager().commit();

				} catch (Exception e) {
					PersistenceComponent.getPersistenceManager().rollback();
					// Every write failure is rewrapped as a persistence-failed business error so
					// the outer catch logs it with this item's raw input.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}

			}catch (PersistenceException pe){
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(be, originalValue);
				bcExceptions.capture(be);
			} catch (BcException exc) {
				saveServiceError(exc, originalValue);
				bcExceptions.capture(exc);
			}
		}
		// Raised only once every item has been attempted.
		if(bcExceptions.thrown() ){
			throw bcExceptions.get();
		}
	}

    /**
     * Records the error under the unit-of-measure service's process identifiers and returns the
     * same exception, letting callers throw or capture it.
     */
    private BcException saveServiceError(BcException bcEx, String originalValue){
        String originalValueFormatted = ErrorsManager.getDetailedMessage(bcEx, originalValue) ;
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
                null,ServiceConstant.UNITOFMEASURE_SERVICE_PROCESS_ID, ServiceConstant.UNITOFMEASURE_SERVICE_PROCESS_NAME, ServiceConstant.UNITOFMEASURE_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                originalValueFormatted, bcEx.getStackTrace()) ;
        return bcEx ;
    }


     /**
      * Only code and name are required, each trimmed first, so " " counts as missing; the first
      * missing field is reported as the argument.
      */
     private void validateRequiredField(String originalValue, UnitOfMeasureData unitOfMeasureData){
        if (unitOfMeasureData.getCode() == null || unitOfMeasureData.getCode().trim().equals(""))
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code") ;

        if (unitOfMeasureData.getName() == null || unitOfMeasureData.getName().trim().equals(""))
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name") ;

    }

	private void setUnitOfMeasureValues(UnitOfMeasureData uomData,UnitOfMeasure unitOfMeasure) {

		unitOfMeasure.setCode(uomData.getCode());
		// The incoming name is stored as the entity's description.
		unitOfMeasure.setDescription(uomData.getName());

		// A missing decimal count defaults to 0: decQty null stores 0 decimals, while decQty 3
		// stores 3.
		if(uomData.getDecQty() != null){
			unitOfMeasure.setDecimals(uomData.getDecQty());
		}else{
			unitOfMeasure.setDecimals(new Integer(0));
		}

		// The flag is copied as is, not inverted from an active flag.
		unitOfMeasure.setDisabled(uomData.isDisabled());

	}

}
