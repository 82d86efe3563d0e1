/*
 * Creates or updates store tender configurations from a list of incoming StoreTenderData items,
 * one item at a time, in the same pattern as the payment plan service. For each item,
 * createOrUpdate validates the required fields and resolves the Tender by tender type code.
 * Tenders whose type id is 5 are skipped with no write and no error. For other tenders, the
 * existing config is looked up and passed to setStoreTenderValues, which picks the config subclass
 * by tender type id and fills it; the result is then updated or created in a transaction for that
 * item. Failures are reported through saveServiceError and collected, then thrown together after
 * the loop.
 */
package com.norvimex.bridge.bcore.business.services.tender.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.StoreTenderData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.tender.StoreTenderService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCouponConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Entity incoming data services implementation.
 *
 */
public class StoreTenderServiceImpl extends AbstractBCSTSService implements StoreTenderService {

   public void createOrUpdate(ArrayList storeTendersList) throws Exception {
      if (storeTendersList == null || storeTendersList.isEmpty()) {
         BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST);
         throw saveServiceError(bcEx, null);
      } else {
         StoreTenderData storeTenderData;
         StoreTenderConfig stc;
         String caughtException;
         // Map from each incoming data object to its raw payload text, used so error reports show
         // what was received for the failing item.
         Map originalValues = (Map)getContext().get("originalValues");
         ITenderDAO tenderDAO = (ITenderDAO)DaoFactory.create(ITenderDAO.class);
         IStoreTenderConfigDAO storeTenderConfigDAO =
               (IStoreTenderConfigDAO)DaoFactory.create(IStoreTenderConfigDAO.class);

         // Control for exceptions thrown to let remaining records to keep doing their work.
         BcExceptions bcExs = new BcExceptions();

         // Iterate over the list of operation date payload items to create or update data
         Iterator iterator = storeTendersList.iterator();

         while (iterator.hasNext()) {
            storeTenderData = (StoreTenderData)iterator.next();
            caughtException = (String)originalValues.get(storeTenderData);

            // Try to create or update the data.
            try {
               if (storeTenderData != null) {  // So we don't get NPE on null items.
                  validateRequiredField(caughtException, storeTenderData);

                  // The same tender type code is used both to find the Tender and, below, to find
                  // its store config.
                  Tender tender = tenderDAO.findTenderByTenderCode(storeTenderData.getTenderTypeCode());

                  if (tender != null) {
                     // Tenders of type 5 get no store tender config.
                     if (tender.getType().getId().intValue() != 5) {
                        // The stored config is later cast to the subclass chosen by the tender
                        // type. If the classes do not match, a ClassCastException is thrown and
                        // reported by the generic catch as SERVICE_PERSISTENCE_FAILED.
                        stc = storeTenderConfigDAO.findConfByTenderCode(storeTenderData.getTenderTypeCode());

                        PersistenceComponent.getPersistenceManager().begin();

                        try {
                           if (stc != null) {
                              // On the update path the return value is ignored, because the
                              // matching setter fills the existing stc in place.
                              setStoreTenderValues(storeTenderData, tender, stc);

                              storeTenderConfigDAO.update(stc);
                           } else {
                              // Here stc is null, so the chosen setter builds a new config, and
                              // the returned object is the one created.
                              stc = setStoreTenderValues(storeTenderData, tender, stc);

                              storeTenderConfigDAO.create(stc);
                           }

                           PersistenceComponent.getPersistenceManager().commit();
                        } catch (BcBusinessException be) {
                           PersistenceComponent.getPersistenceManager().rollback();
                           throw be;
                        } catch (Exception e) {
                           // Any other failure rolls back this item only and is reported as a
                           // persistence failure wrapping the cause.
                           PersistenceComponent.getPersistenceManager().rollback();
                           throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                        }
                     }
                  } else {
                     throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).
                           arg(Messages.get("error.service.entity.TENDER")).
                           arg(storeTenderData.getTenderTypeCode());
                  }
               } else {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
               }
            } catch (PersistenceException e) {
               BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
               saveServiceError(bcEx, caughtException);
               bcExs.capture(bcEx);
            } catch (BcException bcEx) {
               saveServiceError(bcEx, caughtException);
               bcExs.capture(bcEx);
            }
         }

         // Thrown only after the whole list has been processed, if at least one item failed.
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
      // The detailed message built from the exception and the raw payload is what gets stored in
      // the report.
      receivedValue = ErrorsManager.getDetailedMessage(bcEx, receivedValue);
      // Create the error report
      ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
            null, ServiceConstant.STORE_TENDER_SERVICE_PROCESS_ID,
            ServiceConstant.STORE_TENDER_SERVICE_PROCESS_NAME,
            ServiceConstant.STORE_TENDER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
            receivedValue, bcEx.getStackTrace());

      return bcEx;
   }

   /**
    * tenderTypeCode must be non-blank after trimming. supervisorAuthorizationRequired must be
    * present even though the setters would turn null into false.
    */
   private void validateRequiredField(String caughtException, StoreTenderData storeTenderData) {
      if (storeTenderData.getTenderTypeCode() == null || storeTenderData.getTenderTypeCode().trim().equals("")) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("tenderTypeCode");
      }

      if (storeTenderData.isSupervisorAuthorizationRequired() == null) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("supervisorAuthorizationRequired");
      }
   }

   /**
    * Type ids map as follows: 1 to cash, 2 to check, 3 to coupon, 4 and 7 to card, and 6 to Ncc.
    * Any other id leaves the initial StoreCashConfig as the result. Each setter reuses the passed
    * config when it is non-null and otherwise creates a new one.
    */
   private StoreTenderConfig setStoreTenderValues(StoreTenderData storeTenderData, Tender tender,
         StoreTenderConfig stc) {

      StoreTenderConfig storeTenderConfigReturn = new StoreCashConfig();

      // Pick the config kind by the tender type id.
      switch (tender.getType().getId()) {
         case 1:
            // Cash-specific validation runs only for type 1. It can throw, and it may also change
            // the incoming data before it is copied.
            validateCashRequiredField(storeTenderData);
            storeTenderConfigReturn = setStoreCashValues(storeTenderData, tender, (StoreCashConfig)stc);
            break;
         case 2:
            storeTenderConfigReturn = setStoreCheckValues(storeTenderData, tender, (StoreCheckConfig)stc);
            break;
         case 3:
            storeTenderConfigReturn = setStoreCouponValues(storeTenderData, tender, (StoreCouponConfig)stc);
            break;
         case 4:
         case 7:
            storeTenderConfigReturn = setStoreCardValues(storeTenderData, tender, (StoreCardConfig)stc);
            break;
         case 6:
            storeTenderConfigReturn = setStoreNccValues(storeTenderData, tender, (StoreNccConfig)stc);
            break;
         default:
            break;
      }
      return storeTenderConfigReturn;
   }

   /**
    * The check comes before the default on purpose. With foreignCurrency TRUE and no factor, the
    * item is rejected. With foreignCurrency FALSE or null and no factor, the factor is set to
    * DecimalNumber.ONE. Swapping the two steps would let foreign currency items through with a
    * factor of ONE.
    */
   private void validateCashRequiredField(StoreTenderData storeTenderData) {
      if (storeTenderData.isForeignCurrency() != null && storeTenderData.isForeignCurrency()
            && storeTenderData.getForeignCurrencyQuoteFactor() == null) {
         throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("foreignCurrencyQuoteFactor");
      }
      
      if (storeTenderData.getForeignCurrencyQuoteFactor() == null) {
         storeTenderData.setForeignCurrencyQuoteFactor(DecimalNumber.ONE);
      }
   }

   /**
    * foreignCurrency is copied as a nullable Boolean, while the supervisor flag goes through
    * getBooleanValue, so a null becomes false there.
    */
   private StoreTenderConfig setStoreCashValues(StoreTenderData storeTenderData, Tender tender,
         StoreCashConfig streturn) {

      if (streturn == null) {
         streturn = new StoreCashConfig();
      }

      streturn.setCurrencySymbol(storeTenderData.getCurrencySymbol());
      streturn.setForeignCurrency(storeTenderData.isForeignCurrency());
      streturn.setForeignCurrencyQuoteFactor(storeTenderData.getForeignCurrencyQuoteFactor());
      streturn.setSupervisorAuthorizationRequired(getBooleanValue(storeTenderData.isSupervisorAuthorizationRequired()));
      streturn.setTender(tender);
      return streturn;
   }

   /**
    * The coupon flags and lengths are copied as received, including nulls. Only the supervisor
    * flag is defaulted to false.
    */
   private StoreTenderConfig setStoreCouponValues(StoreTenderData storeTenderData, Tender tender,
         StoreCouponConfig streturn) {

      if (streturn == null) {
         streturn = new StoreCouponConfig();
      }

      streturn.setAmountRequired(storeTenderData.isAmountRequired());
      streturn.setNumberLength(storeTenderData.getNumberLength());
      streturn.setPrefixLength(storeTenderData.getPrefixLength());
      streturn.setSerialNumberRequired(storeTenderData.isSerialNumberRequired());
      streturn.setVerificationAlgorithm(storeTenderData.getVerificationAlgorithm());
      streturn.setSupervisorAuthorizationRequired(getBooleanValue(storeTenderData.isSupervisorAuthorizationRequired()));
      streturn.setTender(tender);
      return streturn;
   }

   /**
    * The check flags are copied as received. Only the supervisor flag is forced to a primitive,
    * with null becoming false.
    */
   private StoreTenderConfig setStoreCheckValues(StoreTenderData storeTenderData, Tender tender,
         StoreCheckConfig streturn) {

      if (streturn == null) {
         streturn = new StoreCheckConfig();
      }

      streturn.setBankRequired(storeTenderData.isBankRequired());
      streturn.setIssueDateRequired(storeTenderData.isIssueDateRequired());
      streturn.setPrinterBandReadingEnabled(storeTenderData.isPrinterBandReadingEnabled());
      streturn.setSerialNumberRequired(storeTenderData.isSerialNumberRequired());
      streturn.setSupervisorAuthorizationRequired(getBooleanValue(storeTenderData.isSupervisorAuthorizationRequired()));
      streturn.setTender(tender);
      return streturn;
   }

   /**
    * Every card flag goes through getBooleanValue, so a missing flag is stored as false. Lengths
    * and amount limits are copied as received.
    */
   private StoreTenderConfig setStoreCardValues(StoreTenderData storeTenderData, Tender tender,
         StoreCardConfig streturn) {

      if (streturn == null) {
         streturn = new StoreCardConfig();
      }

      streturn.setCvcLength(storeTenderData.getCvcLength());
      streturn.setCvcRequired(getBooleanValue(storeTenderData.isCvcRequired()));
      streturn.setAccountNumberRequired(getBooleanValue(storeTenderData.isAccountNumberRequired()));
      streturn.setEffectiveDateRequired(getBooleanValue(storeTenderData.isEffectiveDateRequired()));
      streturn.setLastDigitsInputRequired(getBooleanValue(storeTenderData.isLastDigitsInputRequired()));
      streturn.setManualInputAllowed(getBooleanValue(storeTenderData.isManualInputAllowed()));
      streturn.setMaxOnlineAmount(storeTenderData.getMaxOnlineAmount());
      streturn.setMinOnlineAmount(storeTenderData.getMinOnlineAmount());
      streturn.setMustControlDueDate(getBooleanValue(storeTenderData.isMustControlDueDate()));
      streturn.setMustControlVerificatorDigit(getBooleanValue(storeTenderData.isMustControlVerificatorDigit()));
      streturn.setOfflineAllowed(getBooleanValue(storeTenderData.isOfflineAllowed()));
      streturn.setMaxOfflineAmount(storeTenderData.getMaxOfflineAmount());
      streturn.setPinRequired(getBooleanValue(storeTenderData.isPinRequired()));
      streturn.setSupervisorAuthorizationRequired(getBooleanValue(storeTenderData.isSupervisorAuthorizationRequired()));
      streturn.setTender(tender);
      return streturn;
   }

   /**
    * An Ncc config carries only its tender link; the other incoming fields are not used.
    */
   private StoreTenderConfig setStoreNccValues(StoreTenderData storeTenderData, Tender tender, StoreNccConfig streturn) {
      if (streturn == null) {
         streturn = new StoreNccConfig();
      }
      streturn.setTender(tender);
      return streturn;
   }

   /**
    * Turns a missing optional flag into false so the primitive setters never unbox null.
    */
   private boolean getBooleanValue(Boolean b) {
      return b != null ? b.booleanValue() : false;
   }
}
