/*
 * Upserts brands record by record. Each BrandData is validated, matched to an existing brand by
 * its name, then updated or created inside its own begin/commit transaction. A failing record is
 * logged via ErrorsManager and captured so the loop carries on. The collected error is thrown only
 * once every record has been tried, and records committed earlier stay saved.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.BrandData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.BrandService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBrandDAO;
import com.norvimex.bridge.bcore.entities.Brand;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class BrandServiceImpl extends AbstractBCSTSService implements BrandService  {

	public void createOrUpdate(ArrayList brandList) throws Exception{
		// A null or empty list is logged without detail text and thrown at once.
		if (!(brandList != null && !brandList.isEmpty())) throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST),null);
		
		Map originalValues = (Map)getContext().get("originalValues");
		IBrandDAO brandDAO = (IBrandDAO)DaoFactory.create(IBrandDAO.class);
		BcExceptions bcexceptions = new BcExceptions();
		
		for (Iterator iter = brandList.iterator(); iter.hasNext();) {

			BrandData brandData = (BrandData)iter.next();
			// Detail text is found by using the record itself as the key; a missing originalValues
			// map throws NullPointerException here, outside the try.
			String detailedMessage = (String)originalValues.get(brandData);
			try {
				if (!(brandData != null))throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				validateRequiredField(detailedMessage , brandData);

				// The brand name serves as the lookup code.
				Brand brand = brandDAO.findByCode(brandData.getName());

				PersistenceComponent.getPersistenceManager().begin();
				try {
					if(brand != null) {
						setBrandValues(brandData, brand);
						brandDAO.update(brand);
					} else {
						brand = new Brand();
						setBrandValues(brandData, brand);
						brandDAO.create(brand);
					}
					PersistenceComponent.getPersistenceManager().commit();
				} catch (Exception e) {
					// Rollback undoes only this record's work; the rewrapped exception is then
					// logged and captured by the outer catch.
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED ,e);								
				}

			} catch (PersistenceException e) {
				// Reached only from the lookup or begin(), since failures inside the inner try are
				// already rewrapped.
				BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);	
				saveServiceError(bcEx, detailedMessage);
				bcexceptions.capture(bcEx);
			} catch (BcException e) {	
				saveServiceError(e, detailedMessage);	
				bcexceptions.capture(e);
			}
		}
		// Example: with two brands where the first lacks activeFlag, the second is still saved
		// before this throws.
		if(bcexceptions.thrown()) throw bcexceptions.get();
		
	}
	
	/**
	 * Logs under the brand process id, name and method and returns the exception for a
	 * one-expression throw.
	 */
	private BcException saveServiceError(BcException e, String detailedMessage){
		detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
		ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()),e.getMessage(),null, ServiceConstant.BRAND_SERVICE_PROCESS_ID, ServiceConstant.BRAND_SERVICE_PROCESS_NAME, ServiceConstant.BRAND_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
		return e;
		
	}
	
	/**
	 * Name is checked before activeFlag, so a record missing both reports name.
	 */
	private void validateRequiredField(String detailedMessage , BrandData brandData){
		if (brandData.getName() == null || brandData.getName().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name");
		if ((brandData.isActiveFlag()) == null) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("activeFlag");
	}
	
	private void setBrandValues(BrandData brandData, Brand brand) {
		brand.setName(brandData.getName());
		brand.setDescription(brandData.getDescription());
		// Validation has already rejected a null activeFlag, which keeps this unboxing from
		// failing; true gives disabled false.
		brand.setDisabled(!brandData.isActiveFlag());
	}

}
