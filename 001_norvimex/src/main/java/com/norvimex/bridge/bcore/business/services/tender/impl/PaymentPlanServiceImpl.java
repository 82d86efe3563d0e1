/*
 * Creates or updates payment plan records from a list of incoming PaymentPlanData items,
 * processing each item on its own so that one bad item does not stop the rest. createOrUpdate
 * rejects a null or empty list at once. Otherwise, for each item it validates the required fields
 * and resolves the terminal tender config by the item's terminal tender type code. It then updates
 * the payment plan found by payment plan code, or creates a new one, inside a transaction for that
 * item alone. Each failure is written to the error report through saveServiceError and captured in
 * a BcExceptions collector, which is thrown after the loop if it holds anything.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.PaymentPlanData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.PaymentPlanService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IPaymentPlanDAO;
import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Entity incoming data services implementation.
 *
 */
public class PaymentPlanServiceImpl extends AbstractBCSTSService implements PaymentPlanService {

   /**
    * Items are committed one at a time, so items processed before a failing one stay persisted
    * even though the method ends by throwing.
    */
   public void createOrUpdate(ArrayList paymentPlansList) throws Exception {
      if (paymentPlansList == null || paymentPlansList.isEmpty()) {
         BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);
         // saveServiceError writes the report first and hands the same exception back, so one
         // statement both records and throws it.
         throw saveServiceError(bcEx, null);
      } else {
         PaymentPlanData paymentPlanData;
         TerminalCardConfig.PaymentPlan pp;
         String caughtException;
         // Map from each incoming data object to the raw payload text it was parsed from, looked
         // up per item to enrich error reports.
         Map originalValues = (Map)getContext().get("originalValues");
         ITerminalTenderConfigDAO terminalTenderConfigDAO =
               (ITerminalTenderConfigDAO)DaoFactory.create(ITerminalTenderConfigDAO.class);
         IPaymentPlanDAO paymentPlanDAO = (IPaymentPlanDAO)DaoFactory.create(IPaymentPlanDAO.class);

         // Control for exceptions thrown to let remaining records to keep doing their work.
         BcExceptions bcExs = new BcExceptions();

         // Iterate over the list of operation date payload items to create or update data
         Iterator iterator = paymentPlansList.iterator();

         while (iterator.hasNext()) {
            paymentPlanData = (PaymentPlanData)iterator.next();
            // Looked up before the try so that both catch blocks can attach the original text of
            // this item to its error report; null if the map has no entry.
            caughtException = (String)originalValues.get(paymentPlanData);

            // Try to create or update the data.
            try {
               // A null item is turned into a SERVICE_NULL_ENTITY error and goes through the same
               // catch path as any other failure.
               if (paymentPlanData != null) {  // So we don't get NPE on null items.
                  // Runs before any lookup or transaction, so an item with a missing field never
                  // touches the database.
                  validateRequiredField(caughtException, paymentPlanData);

                  TerminalTenderConfig terminalTenderConfig = terminalTenderConfigDAO.
                        findConfByExternalId(paymentPlanData.getTerminalTenderTypeCode(), null);

                  if (terminalTenderConfig != null) {
                     // An existing plan is matched only by payment plan code, so the same code in
                     // two items updates one record twice.
                     pp = paymentPlanDAO.findByExternalId(paymentPlanData.getPaymentPlanCode());
                     
                     // The begin comes after both lookups, so a PersistenceException from a lookup
                     // reaches the outer catch without any rollback being needed.
                     PersistenceComponent.getPersistenceManager().begin();

                     try {
                        if (pp != null) {
                           setPaymentPlanValues(paymentPlanData, terminalTenderConfig, pp);
                           
                           paymentPlanDAO.update(pp);
                        } else {
                           pp = new TerminalCardConfig.PaymentPlan();
                           
                           setPaymentPlanValues(paymentPlanData, terminalTenderConfig, pp);
                           
                           paymentPlanDAO.create(pp);
                        }
                        
                        PersistenceComponent.getPersistenceManager().commit();
                     } catch (Exception e) {
                        PersistenceComponent.getPersistenceManager().rollback();
                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                     }
                  } else {
                     // The error carries the localized entity name and the code that could not be
                     // resolved.
                     throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
                           arg(Messages.get("error.service.entity.TERMINALTENDERCONFIG")).
                           arg(paymentPlanData.getTerminalTenderTypeCode());
                  }
               } else {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
               }
            } catch (PersistenceException e) {
               // Persistence failures thrown outside the inner transaction, such as from the two
               // lookups, are wrapped here.
               BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
               saveServiceError(bcEx, caughtException);
               bcExs.capture(bcEx);
            } catch (BcException bcEx) {
               saveServiceError(bcEx, caughtException);
               bcExs.capture(bcEx);
            }
         }

         // Checked only after every item has been tried, so the caller sees one exception for the
         // whole batch.
         if (bcExs.thrown()) {
            throw bcExs.get();
         }
      }
   }

   /**
    * Save the error report through the errors manager. The bcEx is returned so the caller can throw it.
    *
    * @param bcEx Business Core exception that triggered the service faulty behavior.
    * @param receivedValue Original value received on the payload.
    *
    * @return Business Core exception.
    */
   private BcException saveServiceError(BcException bcEx, String receivedValue) {
      // The detailed message built from the exception and the raw payload replaces the raw value
      // in the stored report.
      receivedValue = ErrorsManager.getDetailedMessage(bcEx, receivedValue);
      // Create the error report
      ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
            null, ServiceConstant.PAYMENT_PLAN_SERVICE_PROCESS_ID,
            ServiceConstant.PAYMENT_PLAN_SERVICE_PROCESS_NAME,
            ServiceConstant.PAYMENT_PLAN_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
            receivedValue, bcEx.getStackTrace());

      return bcEx;
   }

   /**
    * The fields are checked in a fixed order and the first missing one throws. A field counts as
    * missing when it is null or blank after trimming, so a description of "   " fails with
    * "description". Currency is not checked.
    */
   private void validateRequiredField(String caughtException, PaymentPlanData paymentPlanData) {
      if (paymentPlanData.getPaymentPlanCode() == null || paymentPlanData.getPaymentPlanCode().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("paymentPlanCode");
      }
      
      if (paymentPlanData.getTerminalTenderTypeCode() == null || paymentPlanData.getTerminalTenderTypeCode().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("terminalTenderTypeCode");
      }
      
      if (paymentPlanData.getPlanId() == null || paymentPlanData.getPlanId().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("planId");
      }
      
      if (paymentPlanData.getDescription() == null || paymentPlanData.getDescription().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description");
      }
      
      if (paymentPlanData.getVtolCode() == null || paymentPlanData.getVtolCode().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("vtolCode");
      }
   }

   /**
    * The plan is linked both to the config object and to its id through setIdCardConfig. The same
    * copy serves a new plan and an existing one.
    */
   private void setPaymentPlanValues(PaymentPlanData paymentPlanData,
         TerminalTenderConfig terminalTenderConfig, TerminalCardConfig.PaymentPlan pp) {
      pp.setCurrency(paymentPlanData.getCurrency());
      pp.setDescription(paymentPlanData.getDescription());
      pp.setPaymentPlanCode(paymentPlanData.getPaymentPlanCode());
      pp.setTerminalTenderConfiguration(terminalTenderConfig);
      pp.setVtolCode(paymentPlanData.getVtolCode());
      pp.setPlanId(paymentPlanData.getPlanId());
      pp.setIdCardConfig(terminalTenderConfig.getId());
   }
}
