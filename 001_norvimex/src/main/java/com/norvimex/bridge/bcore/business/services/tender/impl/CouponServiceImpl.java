/*
 * Creates or updates coupon configurations from a list of incoming coupon records, with one
 * database transaction per record. createOrUpdate checks each record with validateRequiredField,
 * looks it up by identifier, copies its fields into a new or existing entity with
 * setCardPrefixValues, and saves it. A failing record is logged through saveServiceError and
 * collected, and the loop moves on to the next record. All collected errors are thrown together
 * after the loop, and records committed before a failure stay committed.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CouponData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.CouponService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICouponConfigurationDAO;
import com.norvimex.bridge.bcore.entities.configuration.CouponConfiguration;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CouponServiceImpl extends AbstractBCSTSService implements CouponService {

	/**
	 * Example: take three records where the second has a blank description. The first is saved and
	 * committed. The second is logged with the argument "description" and captured. The third is
	 * saved. Then the captured error is thrown, and the first and third records stay stored.
	 */
	public void createOrUpdate(ArrayList couponsList) throws Exception {
		
		// A null or empty list is logged with no original text and rejected before any lookup or
		// transaction starts.
		if(couponsList==null || couponsList.isEmpty() ){
			BcException e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);
			saveServiceError(e, null);
			throw e;
		}
	
		// The context map is keyed by the record object itself and gives the raw text that record
		// came from, which goes into the logged error details.
		Map originalValues = (Map) getContext().get("originalValues");
		
		ICouponConfigurationDAO couponConfigurationDAO = (ICouponConfigurationDAO) DaoFactory.create(ICouponConfigurationDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		Iterator couponsListIterator = couponsList.iterator();
		
		while(couponsListIterator.hasNext()){
			
			CouponData couponData = (CouponData) couponsListIterator.next();
			BcException e = null;
			String originalMessageList = ((String) originalValues.get(couponData)); 
			
			try{
				
				/*Validate data*/
				if(couponData!=null){
					
					validateRequiredField(originalMessageList, couponData);
				} else{
					// A null element is reported as its own error and caught below like any
					// BcException, so the loop continues.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				
				// The lookup result decides the branch: a found entity is overwritten in place,
				// and otherwise a new one is built and created.
				CouponConfiguration couponConfiguration = couponConfigurationDAO.findCouponByIdentifier(couponData.getIdentifier());
				
				/*Create or update CouponConfiguration*/
				PersistenceComponent.getPersistenceManager().begin();
				try{
					
					if(couponConfiguration!=null){
						
						setCardPrefixValues(couponData, couponConfiguration);
						
						couponConfigurationDAO.update(couponConfiguration);
						
					}else{
						couponConfiguration = new CouponConfiguration();
						
						setCardPrefixValues(couponData, couponConfiguration);
						
						couponConfigurationDAO.create(couponConfiguration);
					}
					
					PersistenceComponent.getPersistenceManager().commit();
					
				}catch (Exception pe) {
					PersistenceComponent.getPersistenceManager().rollback();
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				}
			}catch (PersistenceException pe) {
				e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(e, originalMessageList);
				exceptions.capture(e);
			}catch (BcException bce) {
				e = bce;
				saveServiceError(e, originalMessageList);
				exceptions.capture(e);
			}
		}
		if (exceptions.thrown()) {
			throw exceptions.get();
		}
	}
	
	/**
	 * Records the error through ErrorsManager under the coupon service's process and method
	 * constants, with a detailed message built from the exception and the record's original text,
	 * and returns the same exception.
	 */
	private BcException saveServiceError(BcException bce, String originalMessageList){
		String detailedMessage = null;
		
		detailedMessage = ErrorsManager.getDetailedMessage(bce, originalMessageList);
		
		ErrorsManager.getInstance().createForServerRest(new Integer(bce.getCode()),bce.getMessage(), null, ServiceConstant.COUPON_SERVICE_PROCESS_ID, ServiceConstant.COUPON_SERVICE_PROCESS_NAME,
				ServiceConstant.COUPON_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, bce.getStackTrace());
		
		return bce;
	}
	
	/**
	 * Checks the fields in a fixed order and throws at the first missing one, naming it as the
	 * argument. Text fields also fail when they are blank after trimming, while the other fields
	 * fail only on null.
	 */
	private void validateRequiredField(String originalMessageList, CouponData couponData){
		
		if(couponData.getIdentifier() == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("identifier"); 
		}
		if(couponData.getCouponType() == null || couponData.getCouponType().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("couponType"); 
		}
		if(couponData.getDescription() == null || couponData.getDescription().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description"); 
		}
		if(couponData.getCouponLength() == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("couponLength"); 
		}
		if(couponData.getFromPrefix() == null || couponData.getFromPrefix().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("fromPrefix"); 
		}
		if(couponData.getToPrefix() == null || couponData.getToPrefix().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("toPrefix"); 
		}
		if(couponData.getPrefixLength() == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("prefixLength"); 
		}
		if(couponData.getAmount() == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("amount"); 
		}
	}
	/**
	 * Copy the coupon data into the coupon configuration
	 * @param couponData
	 * @param couponConfiguration
	 */
	private void setCardPrefixValues(CouponData couponData,
			CouponConfiguration couponConfiguration) {
		
		couponConfiguration.setAmount(couponData.getAmount());
		couponConfiguration.setCouponLength(couponData.getCouponLength());
		couponConfiguration.setDescription(couponData.getDescription());
		couponConfiguration.setFromPrefix(couponData.getFromPrefix());
		// The identifier is copied as well, so a newly created entity carries the identifier it
		// was looked up by.
		couponConfiguration.setIdentifier(couponData.getIdentifier());
	    couponConfiguration.setPrefixLength(couponData.getPrefixLength());
	    couponConfiguration.setToPrefix(couponData.getToPrefix());
	    couponConfiguration.setCouponType(couponData.getCouponType());
	}
}
