/*
 * Creates or updates franking formats from a list of incoming records, each of which may name a
 * terminals group, with one transaction per record. createOrUpdate validates each record, resolves
 * its terminals group, finds any existing format by code, fills it through
 * setPaymentPlanInstallmentValues and saves it. A failing record is logged by saveServiceError and
 * collected while the other records continue. All collected errors are thrown together after the
 * loop.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.FrankingFormatData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.FrankingFormatService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IFrankingFormatDAO;
import com.norvimex.bridge.bcore.daos.ITerminalsGroupDAO;
import com.norvimex.bridge.bcore.entities.configuration.FrankingFormat;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class FrankingFormatServiceImpl extends AbstractBCSTSService implements FrankingFormatService {

	public void createOrUpdate(ArrayList frankingFormatsList) throws Exception {
		
		// A null or empty list is logged with no original text and rejected before any DAO is
		// created.
		if(frankingFormatsList==null || frankingFormatsList.isEmpty() ){
			BcException e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);
			saveServiceError(e, null);
			throw e;
		}
	
		// The context map is keyed by the record object and gives the raw text for that record,
		// which is passed into error logging.
		Map originalValues = (Map) getContext().get("originalValues");
		
		ITerminalsGroupDAO terminalsGroupDAO = (ITerminalsGroupDAO) DaoFactory.create(ITerminalsGroupDAO.class);
		
		IFrankingFormatDAO frankingFormatDAO = (IFrankingFormatDAO) DaoFactory.create(IFrankingFormatDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		Iterator frankingFormatListIterator = frankingFormatsList.iterator();
		
		while(frankingFormatListIterator.hasNext()){
			
			FrankingFormatData frankingFormatData = (FrankingFormatData) frankingFormatListIterator.next();
			BcException e = null;
			boolean continuar = true;
			String originalMessageList = ((String) originalValues.get(frankingFormatData)); 
			
			try{
				
				/*Validate data*/
				if(frankingFormatData!=null){
					
					validateRequiredField(originalMessageList, frankingFormatData);
					
					/*Determinar si se debe buscar el terminal group, si la caja en particular tiene uno definido*/
					TerminalsGroup terminalGroup = (TerminalsGroup) terminalsGroupDAO.findById(frankingFormatData.getTerminalsGroup());
					
					// continuar is true when no group code was sent, or when one was sent and
					// found. Example: if a group code is given but findById returns null,
					// continuar becomes false and the record fails with an
					// associated-entity-not-found error.
					continuar = frankingFormatData.getTerminalsGroup()==null || (frankingFormatData.getTerminalsGroup()!=null &&
							terminalGroup!=null); 
					
					if(continuar){
					
						// Null is passed as the terminal here, so the group found above plays no
						// part in choosing which existing format gets updated.
						FrankingFormat frankingFormat = frankingFormatDAO.findFrankingFormatByCodeAndTerminal(frankingFormatData.getCode(), null);
						
						/*Create or update frankingFormat*/
						PersistenceComponent.getPersistenceManager().begin();
						
						try{
							
							if(frankingFormat!=null){
								
								setPaymentPlanInstallmentValues(frankingFormatData, terminalGroup, frankingFormat);
								
								frankingFormatDAO.update(frankingFormat);
								
							}else{
								 frankingFormat = new FrankingFormat();
								 setPaymentPlanInstallmentValues(frankingFormatData, terminalGroup, frankingFormat);
								frankingFormatDAO.create(frankingFormat);
								
							}
							
							PersistenceComponent.getPersistenceManager().commit();
							
						}catch (Exception pe) {
							PersistenceComponent.getPersistenceManager().rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
						}
					}else{
						// The arguments are the localized terminals-group entity name and the
						// group code that was requested but not found.
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.TERMINALSGROUP")).arg(frankingFormatData.getTerminalsGroup()); 
					}
				} else{
					// A null element becomes its own error and is caught below, so the remaining
					// records still run.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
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
	 * Logs the error through ErrorsManager under the franking-format process and method constants,
	 * with a detailed message built from the exception and the record's original text.
	 */
	private BcException saveServiceError(BcException bce, String originalMessageList){
		String detailedMessage = null;
		
		detailedMessage = ErrorsManager.getDetailedMessage(bce, originalMessageList);
		
		ErrorsManager.getInstance().createForServerRest(new Integer(bce.getCode()),bce.getMessage(), null, ServiceConstant.FRANKIG_FORMAT_SERVICE_PROCESS_ID, ServiceConstant.FRANKIG_FORMAT_SERVICE_PROCESS_NAME,
				ServiceConstant.FRANKIG_FORMAT_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, bce.getStackTrace());
		
		return bce;
	}
	
	/**
	 * Throws at the first of format, code or description that is null or blank after trimming,
	 * naming it as the argument. The terminals group is optional and is not checked here.
	 */
	private void validateRequiredField(String originalMessageList, FrankingFormatData frankingFormatData){
		
		if(frankingFormatData.getFormat() == null || frankingFormatData.getFormat().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("format"); 
		}
		if(frankingFormatData.getCode() == null || frankingFormatData.getCode().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code"); 
		}
		if(frankingFormatData.getDescription() == null || frankingFormatData.getDescription().trim().equals("")){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description"); 
		}
	}
	/**
	 * Copy the franking format data and terminals group into the franking format
	 * @param casesData
	 * @param terminalGroup
	 * @param frankingFormat
	 */
	private void setPaymentPlanInstallmentValues(FrankingFormatData casesData,
			TerminalsGroup terminalGroup, FrankingFormat frankingFormat) {
		
		frankingFormat.setCode(casesData.getCode());
		frankingFormat.setDescription(casesData.getDescription());
		frankingFormat.setFormat(casesData.getFormat());
		// The group reference is set even when it is null. The id is copied only for a non-null
		// group, because calling getId on null would throw.
		frankingFormat.setTerminalsGroup(terminalGroup);
		if(terminalGroup!=null){
			frankingFormat.setIdTerminalsGroup(terminalGroup.getId());
		}
	}
}
