/*
 * Collects and checks the data for a check tender, driven by the store check configuration found
 * under "tenderConfig". Required fields are handled one at a time in a fixed order. The first
 * missing one is added to the session as a FieldRequest, and BcAdditionalDataRequiredException is
 * thrown with all pending requests, so the caller gathers that value and runs the rule again. A
 * field that is present has its request removed. The identification and phone numbers can instead
 * be taken from the customer on the session's serialized transaction. Only when no request is left
 * does the rule check the lengths and formats of the numbers and the issue and payment dates.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBankDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.party.PartyIdentification;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.bridge.bcore.entities.party.contact.PartyContactMethod;
import com.norvimex.bridge.bcore.entities.party.contact.Telephone;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCheckAccountRule extends BusinessAbstractRule implements Rule {

    /**
     * These error codes go to BcBusinessExceptionFactory when a length or format check fails; the
     * length codes also carry the expected length as a message argument.
     */
    protected static final int CHECK_NUMBER_LENGTH = 10074;
    protected static final int CHECK_NUMBER_FORMAT = 10077;

    protected static final int BANK_NUMBER_LENGTH = 10075;
    protected static final int BANK_NUMBER_FORMAT = 10078;
    private static final int ACCOUNT_NUMBER_LENGTH = 10076;
    private static final int ACCOUNT_NUMBER_FORMAT = 10079;

    public String doIt(final Context context) {
        new ContextAssertions(context).
                optional("checkAccountNumber", String.class).
                optional("checkBank", String.class).
                optional("checkNumber", String.class).
                optional("checkEmissionDate", Date.class).
                optional("checkLocaleCode", String.class);
        OperatorSession session = (OperatorSession)context.get("session");
        StoreTenderConfig storeTenderConfig = (StoreTenderConfig)context.get("tenderConfig");
        // The tender configuration in the context must be a StoreCheckConfig, or this cast fails
        // before any field is examined.
        StoreCheckConfig storeCheckTenderConfig = (StoreCheckConfig)storeTenderConfig;

        String checkAccountNumber = (String)context.get("checkAccountNumber");
        String checkBank = (String)context.get("checkBank");
        String checkNumber = (String)context.get("checkNumber");
        Date checkEmissionDate = (Date)context.get("checkEmissionDate");
        String checkLocaleCode = (String)context.get("checkLocaleCode");

        Date deferredDate = ((Date)context.get("checkPaymentDate"));
        String authorizationCode = ((String)context.get("checkAuthorizationCode"));
        String checkIdentificationNumber = (String)context.get("checkIdentificationNumber");
        String checkPhoneNumber = (String)context.get("checkPhoneNumber");

        // This flag and some others are read as plain booleans, while several are compared with
        // Boolean.TRUE, which treats a null setting as not required.
        if(storeCheckTenderConfig.isAccountNumberRequired()){
            if (checkAccountNumber == null){
                session.addFieldRequest(new FieldRequest("checkAccountNumber", "integer"));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkAccountNumber");
            }
        }

        if (Boolean.TRUE.equals(storeCheckTenderConfig.isBankRequired())){
            if (checkBank == null){
                FieldRequest fieldRequest = new FieldRequest("checkBank", "alphanumeric");
                // The payment amount and whether to show a bank list are attached to the request
                // for whoever prompts for the bank.
                fieldRequest.putAdditionalInformation("paymentAmount", context.get("paymentAmount"));
                fieldRequest.putAdditionalInformation("showBankList", new Boolean(storeCheckTenderConfig.isBankListRequired()));
                session.addFieldRequest(fieldRequest);

                // When the bank must be picked from a list and no banks exist, a business error is
                // raised instead of a prompt, even though the bank request has already been added
                // to the session.
                if (storeCheckTenderConfig.isBankListRequired() && !existBanks()){
                    throw BcBusinessExceptionFactory.create(ErrorCodes.BANK_LIST_EMPTY);
                }
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkBank");
            }
        }

        if (Boolean.TRUE.equals(storeCheckTenderConfig.isSerialNumberRequired())){
            if (checkNumber == null){
                session.addFieldRequest(new FieldRequest("checkNumber", "integer"));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkNumber");
            }
        }

        if (Boolean.TRUE.equals(storeCheckTenderConfig.isIssueDateRequired())){
            if (checkEmissionDate == null){
                session.addFieldRequest(new FieldRequest("checkEmissionDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkEmissionDate");
            }
        }

        if (storeCheckTenderConfig.isDeferredDateRequired()){
            if (deferredDate == null){
                session.addFieldRequest(new FieldRequest("checkPaymentDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkPaymentDate");
            }
        }

        // The locale code is requested only when the entry method is not manual, and it is offered
        // as a choice among three fixed codes.
        if (!isManualEntryMethod(context)){
            if (checkLocaleCode == null){
                session.addFieldRequest(new FieldRequest("checkLocaleCode", FieldRequest.TYPE_COMBOBOX(
                        new String[]{"ar", "mx", "cl"})));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkLocaleCode");
            }
        }

        if(storeCheckTenderConfig.isAuthorizationCodeRequired()){
            if (authorizationCode == null){
                session.addFieldRequest(new FieldRequest("checkAuthorizationCode", "alphanumeric"));
                throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else{
                session.removeFieldRequest("checkAuthorizationCode");
            }
        }

        if (storeCheckTenderConfig.isIdTnRequired()){
            if (checkIdentificationNumber == null){
                // Before prompting, the first identification of the transaction's customer is
                // tried; only if there is none is the user asked.
                checkIdentificationNumber = assignIdentificacionNumber(context);
                if(  null ==  checkIdentificationNumber)
                {
                	session.addFieldRequest(new FieldRequest("checkIdentificationNumber", "alphanumeric"));
                	throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
                }
                
                // The derived number is stored in the context so that later steps and rules see it
                // as if it had been entered.
                context.put("checkIdentificationNumber", checkIdentificationNumber);
                
            } else{
                session.removeFieldRequest("checkPhoneNumber");
                session.removeFieldRequest("checkIdentificationNumber");
            }
        }

        if(storeCheckTenderConfig.isPhoneRequired()){
            if(checkPhoneNumber == null) {
            	checkPhoneNumber = assignPhoneNumber(context);
            	if( null == checkPhoneNumber )
            	{
            		session.addFieldRequest(new FieldRequest("checkPhoneNumber", "alphanumeric"));
            		throw  new BcAdditionalDataRequiredException(session.getFieldRequests());
            	}
                session.removeFieldRequest("checkPhoneNumber");
                context.put("checkPhoneNumber", checkPhoneNumber);
            } else{
                session.removeFieldRequest("checkPhoneNumber");
            }
        }

        // Requests left in the session from earlier runs also block here, even when every field
        // this run checks is present.
        if(session.hasFieldRequests()){
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }

        // Format and length checks run only after all required values are present, so they never
        // see a field that is still being requested.
        validateCheckNumber(checkNumber, storeCheckTenderConfig);
        validateBankNumber(checkBank, storeCheckTenderConfig);
        validateAccountNumber(checkAccountNumber, storeCheckTenderConfig);

        if (Boolean.TRUE.equals(storeCheckTenderConfig.isIssueDateRequired())){
            // An issue date later than the current moment is rejected.
            if (checkEmissionDate.getTime() > Calendar.getInstance().getTime().getTime() ){
            	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CHECK_EMISSION_DATE, new Object[0]);
            }
        }

        if (storeCheckTenderConfig.isDeferredDateRequired()){
            // A payment date earlier than the current moment is rejected, so a date set to
            // midnight of today already fails.
            if (deferredDate.getTime() < Calendar.getInstance().getTime().getTime()){
            	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CHECK_PAYMENT_DATE, new Object[0]);
            }
        }

        return null;
    }

    
    /**
     * Returns the identifier of the customer party's first identification, or null when the list
     * is null or empty. The session must hold a serialized transaction that has a customer.
     */
    protected String assignIdentificacionNumber(Context context){
    	OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        
        Customer customer = transaction.getCustomer();
        List identifications = customer.getParty().getIdentifications();
        if(	identifications!= null && identifications.size()>0)
        {
        	PartyIdentification partyIdentification = (PartyIdentification)identifications.get(0);
        	return partyIdentification.getIdentifier();
        }
        else
        {
        	return null;
        }
    }

    /**
     * Follows the first role assignment, then its first contact method, and returns that method's
     * telephone number. It returns null as soon as any step is missing or empty.
     */
    protected String assignPhoneNumber(Context context){
    	OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        
        Customer customer = transaction.getCustomer();
        List roleAssigments = customer.getParty().getRoleAssignments();
        if(	roleAssigments!= null && roleAssigments.size()>0 )
        {
        	PartyRoleAssignment roleAssigment = (PartyRoleAssignment)roleAssigments.get(0);
        	if( roleAssigment.getContactMethods()!= null && roleAssigment.getContactMethods().size()>0 )
        	{
        		PartyContactMethod contactMethod = (PartyContactMethod)roleAssigment.getContactMethods().get(0);
        		if( contactMethod.getTelephone()!= null )
        		{
        			Telephone telephone = contactMethod.getTelephone();
        			return telephone.getTelephoneNumber();
        		}
        	}
        }
        
        return null;
    }
    
    
    /**
     * True only when the bank DAO's findAll returns a non-null, non-empty list.
     */
    protected boolean existBanks(){
          IBankDAO bankDAO = (IBankDAO) DaoFactory.create(IBankDAO.class);
          List bankList = (List)bankDAO.findAll();
          if (null != bankList && bankList.size() > 0){
              return true;
          }
          return false;
      }

    /**
     * The check number is validated only when it is required and a serial number length is
     * configured. It must then be all digits of exactly that length, or empty.
     */
    protected void validateCheckNumber(String checkNumber, StoreCheckConfig storeCheckTenderConfig){
        if (Boolean.TRUE.equals(storeCheckTenderConfig.isSerialNumberRequired()) && storeCheckTenderConfig.getSerialNumberLenght() != null){
        	validateFormatAndLength(checkNumber, storeCheckTenderConfig.getSerialNumberLenght().intValue(),
        	        ValidateCheckAccountRule.CHECK_NUMBER_LENGTH, ValidateCheckAccountRule.CHECK_NUMBER_FORMAT);
        }
    }

    /**
     * Bank numbers are skipped when they are chosen from a bank list, or when they are null or
     * empty. Otherwise the configured length, if any, must match, and the value must be
     * alphanumeric rather than numeric.
     */
    protected void validateBankNumber(String bankNumber, StoreCheckConfig storeCheckTenderConfig){
        if (Boolean.TRUE.equals(storeCheckTenderConfig.isBankRequired())){
            if (storeCheckTenderConfig.isBankListRequired()){
                return;
            }
            if (null == bankNumber || "".equals(bankNumber)){
                return;
            }
            if (storeCheckTenderConfig.getBankLenght() != null && bankNumber.length() != storeCheckTenderConfig.getBankLenght().intValue()){
                throw BcBusinessExceptionFactory.create(BANK_NUMBER_LENGTH,
                                                        new Object[]{new Integer(storeCheckTenderConfig.getBankLenght().intValue())});
            }

            if (!StringUtils.isAlphanumeric(bankNumber)){
                throw BcBusinessExceptionFactory.create(BANK_NUMBER_FORMAT, new Object[0]);
            }
        }
    }

    protected void validateAccountNumber(String accountNumber, StoreCheckConfig storeCheckTenderConfig){
    	if (storeCheckTenderConfig.isAccountNumberRequired() && storeCheckTenderConfig.getAccountNumberLenght() != null){
            // Like the check number, the account length is validated only when it is configured.
            validateFormatAndLength(accountNumber, storeCheckTenderConfig.getAccountNumberLenght(),
                    	            ValidateCheckAccountRule.ACCOUNT_NUMBER_LENGTH, ValidateCheckAccountRule.ACCOUNT_NUMBER_FORMAT);
        }
    }

    /**
     * Accepts either an EntryMethodData or its string form. Any other type, or no entry at all,
     * counts as not manual.
     */
    protected boolean isManualEntryMethod(final Context context){
        boolean isManual = false;
        Object entryMethod = context.get("checkEntryMethod");
        if (entryMethod != null){
            if (entryMethod instanceof EntryMethodData){
                EntryMethodData entryMethodData = (EntryMethodData)entryMethod;
                isManual = EntryMethodData.KYD.is(entryMethodData);
            } else if(entryMethod instanceof String) {
                isManual = EntryMethodData.KYD.toString().equals(entryMethod);
            }
        }
        return isManual;
    }

    @SuppressWarnings("unused")
    private void validateCheckNumber(String checkNumber, int checkAccountSize){
        validateFormatAndLength(checkNumber, checkAccountSize,
                                CHECK_NUMBER_LENGTH, CHECK_NUMBER_FORMAT);
    }

    @SuppressWarnings("unused")
    private void validateBankNumber(String bankNumber, int bankNumberSize){
        validateFormatAndLength(bankNumber, bankNumberSize,
                                BANK_NUMBER_LENGTH, BANK_NUMBER_FORMAT);
    }

    @SuppressWarnings("unused")
    private void validateAccountNumber(String accountNumber, int accountNumberSize){
        validateFormatAndLength(accountNumber, accountNumberSize,
                                ACCOUNT_NUMBER_LENGTH, ACCOUNT_NUMBER_FORMAT);
    }

    /**
     * Empty or null input passes. Length is tested before content: with a length of 6, "12345"
     * fails the length check with 6 as its argument, while "12a456" passes length and fails the
     * numeric-format check.
     */
    protected void
    validateFormatAndLength(final String stringToValidate, final int lengthToValidate, final int exceptionLength,
                            final int errorKeyFormat){
        if(StringUtils.isEmpty(stringToValidate)){
            return;
        }
        if (stringToValidate.length() != lengthToValidate)
        {
            throw BcBusinessExceptionFactory.create(exceptionLength, new Object[]{new Integer(lengthToValidate)});
        }

        if (!StringUtils.isNumeric(stringToValidate)){
            throw BcBusinessExceptionFactory.create(errorKeyFormat, new Object[0]);
        }
    }
}
