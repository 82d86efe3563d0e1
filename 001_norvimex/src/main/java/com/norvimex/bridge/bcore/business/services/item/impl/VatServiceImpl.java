/*
 * Creates or updates VAT types (ItemIVAType entities) from a list of VatData. For each item,
 * createOrUpdate reads the item's raw input from the context's "originalValues" map, checks code
 * and percentage, and fetches any existing type by code. It then updates or creates that type
 * inside its own transaction. Failures are logged through saveServiceError and collected, so the
 * remaining items still run, and the collected errors are thrown after the loop.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.VatData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.VatService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IVatDAO;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VatServiceImpl extends AbstractBCSTSService implements VatService {

	@Override
	public void createOrUpdate(ArrayList vatsList) throws Exception {
		if (vatsList == null || vatsList.isEmpty()) {
			throw saveServiceError(BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_EMPTY_LIST), null);
		}
		Map<VatData,String> originalValues = (Map<VatData,String>) this.getContext().get("originalValues");
		IVatDAO IvaTypeDAO = (IVatDAO) DaoFactory.create(IVatDAO.class);
        ItemIVAType itemIVAType;
		VatData vatData;
        String originalValue;
		BcExceptions bcExceptions = new BcExceptions();

		for (Iterator it = vatsList.iterator(); it.hasNext();) {
			vatData = (VatData) it.next();
			originalValue = originalValues.get(vatData);
			try {

				if (vatData==null){
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				validateRequiredField(originalValue,vatData);

				// A type found by code is updated in place; otherwise a new ItemIVAType is
				// created.
				itemIVAType = IvaTypeDAO.getByCode(vatData.getCode());

				PersistenceComponent.getPersistenceManager().begin();

				// Each item has its own begin/commit pair, so a failure undoes only this VAT type.
				try {

					if (itemIVAType != null) {
						setItemIVATypeValues(vatData,itemIVAType);
						IvaTypeDAO.update(itemIVAType);
					} else {
						itemIVAType = new ItemIVAType();
						setItemIVATypeValues(vatData,itemIVAType);
						IvaTypeDAO.create(itemIVAType);
					}

					PersistenceComponent.getPersistenceManager().commit();

				} catch (Exception e) {
					PersistenceComponent.getPersistenceManager().rollback();
					// Any write failure is rewrapped as a persistence-failed business error and
					// handed to the outer catch, which logs it against this item.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}
			} catch (PersistenceException pe){
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(be, originalValue);
				bcExceptions.capture(be);
			} catch (BcException exc) {
				saveServiceError(exc, originalValue);
				bcExceptions.capture(exc);
			}
		}
		// Thrown only after the whole list has been attempted.
		if(bcExceptions.thrown() ){
			throw bcExceptions.get();
		}
	}

    /**
     * Records the error under the VAT service's process identifiers, with a detailed message built
     * from the item's raw input, and returns the exception unchanged.
     */
    private BcException saveServiceError(BcException bcEx, String originalValue){
        String originalValueFormatted = ErrorsManager.getDetailedMessage(bcEx, originalValue) ;
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
                null,ServiceConstant.VAT_SERVICE_PROCESS_ID, ServiceConstant.VAT_SERVICE_PROCESS_NAME, ServiceConstant.VAT_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                originalValueFormatted, bcEx.getStackTrace()) ;
        return bcEx ;
    }

    /**
     * Requires a non-blank code and a non-null percentage, checked in that order; description and
     * active flag are not checked here.
     */
    private void validateRequiredField(String originalValue, VatData vatData){
        if (vatData.getCode() == null || vatData.getCode().trim().equals(""))
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code") ;

        if (vatData.getPercentage() == null)
            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("percentage") ;

    }


    /**
     * The active flag is inverted into disabled, so getActiveFlag true stores disabled false; the
     * percentage is copied unchanged.
     */
    private void setItemIVATypeValues(VatData vatData,ItemIVAType itemIVAType){
        itemIVAType.setCode(vatData.getCode());
        itemIVAType.setDescription(vatData.getDescription());
        itemIVAType.setDisabled(!vatData.getActiveFlag());
        itemIVAType.setPercentage(vatData.getPercentage());

    }

}
