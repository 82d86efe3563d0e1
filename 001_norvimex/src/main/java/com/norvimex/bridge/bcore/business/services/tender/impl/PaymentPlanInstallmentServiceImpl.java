/*
 * Adds or replaces installment options inside existing payment plans from a list of incoming
 * records, with one transaction per record. createOrUpdate validates each record, finds its plan
 * by external code, and looks in the plan's installment list for an entry with the same
 * installment count. setPaymentPlanInstallmentValues fills that entry, or a new one, and puts it
 * into the plan's list, and the whole plan is then saved. A failing record is logged by
 * saveServiceError and collected, so the rest continue, and the collected errors are thrown
 * together after the loop.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.PaymentPlanInstallmentService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IPaymentPlanDAO;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig.PaymentPlan;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig.PaymentPlanInstallments;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class PaymentPlanInstallmentServiceImpl extends AbstractBCSTSService implements PaymentPlanInstallmentService {

	public void createOrUpdate(ArrayList paymentPlanInstallmentsList) throws Exception {
		
		// A null or empty list is logged with no original text and rejected before any lookup.
		if(paymentPlanInstallmentsList==null || paymentPlanInstallmentsList.isEmpty() ){
			BcException e = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);
			saveServiceError(e, null);
			throw e;
		}
	
		// The context map is keyed by the record object and gives its raw text for the logged
		// error details.
		Map originalValues = (Map) getContext().get("originalValues");
		
		IPaymentPlanDAO paymentPlanDAO = (IPaymentPlanDAO)DaoFactory.create(IPaymentPlanDAO.class);
		
		BcExceptions exceptions = new BcExceptions();
		
		Iterator paymentPlanInstallmentsListIterator = paymentPlanInstallmentsList.iterator();
		
		while(paymentPlanInstallmentsListIterator.hasNext()){
			
			PaymentPlanInstallmentData paymentPlanInstallmentData = (PaymentPlanInstallmentData) paymentPlanInstallmentsListIterator.next();
			BcException e = null;
			String originalMessageList = ((String) originalValues.get(paymentPlanInstallmentData)); 
			
			try{
				
				/*Validate data*/
				if(paymentPlanInstallmentData!=null){
					
					validateRequiredField(originalMessageList, paymentPlanInstallmentData);
					
					// The plan must already exist. Installments are only attached to a found plan,
					// and no plan is created here.
					PaymentPlan paymentPlan = paymentPlanDAO.findByExternalId(paymentPlanInstallmentData.getPaymentPlanCode());
					
					if(paymentPlan!=null){
						PaymentPlanInstallments paymentPlanInstallments = null;
						
						// A plan with no installment list skips the search, so the record is
						// treated as new.
						if(paymentPlan.getInstallments()!=null){
							
							Iterator paymentPlanLstIterator = 	paymentPlan.getInstallments().iterator();
							
							while(paymentPlanLstIterator.hasNext()){
								
								PaymentPlanInstallments ppi = (PaymentPlanInstallments) paymentPlanLstIterator.next();
								// Entries are matched by installment count alone, and the search
								// stops at the first match. Example: if the plan holds entries for
								// 3 and 6 and the record has 6, the entry for 6 is reused.
								if(ppi.getInstallments().intValue()==paymentPlanInstallmentData.getInstallments().intValue()){
									
									paymentPlanInstallments = ppi;
									// The matched entry is taken out of the list because
									// setPaymentPlanInstallmentValues adds it back. Without this
									// removal the same entry would appear twice. After the re-add
									// it sits at the end of the list.
									paymentPlanLstIterator.remove();
									break;
								}
							}
						}
						
						/*Create or update paymentPlanInstallments*/
						PersistenceComponent.getPersistenceManager().begin();
						
						try{
							
							if(paymentPlanInstallments!=null){
								
								setPaymentPlanInstallmentValues(paymentPlanInstallmentData, paymentPlanInstallments, paymentPlan);
								// The plan is saved rather than the entry, so the entry is stored
								// through the plan.
								paymentPlanDAO.update(paymentPlan);
								
							}else{
								
								paymentPlanInstallments = new PaymentPlanInstallments();
								setPaymentPlanInstallmentValues(paymentPlanInstallmentData, paymentPlanInstallments, paymentPlan);
								// A new entry calls update on the plan, which already exists.
								paymentPlanDAO.update(paymentPlan);
								
							}
							
							PersistenceComponent.getPersistenceManager().commit();
							
						}catch (Exception pe) {
							// Rolls back the transaction and rethrows as a persistence-failed
							// BcException for the outer catch to log and capture.
							PersistenceComponent.getPersistenceManager().rollback();
							throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
						}
					}else{
						// The arguments are the localized payment-plan entity name and the plan
						// code that was not found.
						throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.PAYMENTPLAN")).arg(paymentPlanInstallmentData.getPaymentPlanCode()); 
					}
					
				} else{
					// A null element becomes its own error and is caught below, so the loop goes
					// on to the next record.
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
	 * Logs through ErrorsManager under the installment-service process and method constants, with
	 * a detailed message built from the exception and the record's original text.
	 */
	private BcException saveServiceError(BcException bce, String originalMessageList){
		String detailedMessage = null;
		
		detailedMessage = ErrorsManager.getDetailedMessage(bce, originalMessageList);
		
		ErrorsManager.getInstance().createForServerRest(new Integer(bce.getCode()),bce.getMessage(), null, ServiceConstant.PAYMENT_PLAN_INSTALLMENTS_SERVICE_PROCESS_ID, ServiceConstant.PAYMENT_PLAN_INSTALLMENTS_SERVICE_PROCESS_NAME,
				ServiceConstant.PAYMENT_PLAN_INSTALLMENTS_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, bce.getStackTrace());
		
		return bce;
	}
	
	/**
	 * Throws at the first failing field, naming it as the argument. The two codes fail when null
	 * or blank after trimming, and installments and surcharge fail on null. The surcharge range is
	 * checked only after the surcharge is known to be non-null.
	 */
	private void validateRequiredField(String originalMessageList, PaymentPlanInstallmentData paymentPlanInstallmentData){
		
		if(paymentPlanInstallmentData.getPaymentPlanCode() == null || paymentPlanInstallmentData.getPaymentPlanCode().trim().length() == 0){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("paymentPlanCode"); 
		}
		if(paymentPlanInstallmentData.getPaymentPlanInstallmentCode() == null || paymentPlanInstallmentData.getPaymentPlanInstallmentCode().trim().length() == 0){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("paymentPlanInstallmentCode"); 
		}
		if(paymentPlanInstallmentData.getInstallments() == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("installments"); 
		}
		if(paymentPlanInstallmentData.getSurchage()== null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("surcharge"); 
		}	
		// Only an upper bound is enforced: a surcharge of exactly 100 passes, while 100.5 is
		// rejected as an invalid value.
		if(paymentPlanInstallmentData.getSurchage().compareTo(DecimalNumber.HUNDRED) > 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_INVALID_FIELD_VALUE).arg("surcharge");
		}	
	}
	/**
	 * Set the payment plan installment values and add the installment to the payment plan
	 * @param paymentPlanInstallmentData
	 * @param paymentPlanInstallments
	 * @param paymentPlan
	 */
	private void setPaymentPlanInstallmentValues(
			PaymentPlanInstallmentData paymentPlanInstallmentData,
			PaymentPlanInstallments paymentPlanInstallments, PaymentPlan paymentPlan) {
		paymentPlanInstallments.setPaymentPlanInstallmentCode(paymentPlanInstallmentData.getPaymentPlanInstallmentCode());
		paymentPlanInstallments.setInstallments(paymentPlanInstallmentData.getInstallments());
		paymentPlanInstallments.setPaymentPlan(paymentPlan);
		/* The surcharge is received as a percentage */
		double surcharge = paymentPlanInstallmentData.getSurchage().doubleValue() / 100.0;
		// Example: an incoming surcharge of 12.5 becomes 0.125 before it is stored on the entry.
		paymentPlanInstallments.setSurcharge(new DecimalNumber(surcharge, 4));
		
		// For a plan without a list, a new list holding just this entry is attached to the plan.
		// Otherwise the entry is appended to the existing list.
		if(paymentPlan.getInstallments()!=null){
			paymentPlan.getInstallments().add(paymentPlanInstallments);
		}else {
			ArrayList installmentsList = new ArrayList();
			
			installmentsList.add(paymentPlanInstallments);
			paymentPlan.setInstallments(installmentsList);
		}
	}
	
}
