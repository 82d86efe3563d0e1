/*
 * Checks a credit-card payment in the request context and resolves its payment plan before the
 * payment goes on. doIt first runs fixed checks on card type, tender configuration, terminal
 * configuration and entry method. Unless the payment uses a customer account credit number, is a
 * contingency load or belongs to a budget transaction, it then checks card fields one at a time.
 * When a field is missing, it adds a FieldRequest to the operator session and throws
 * BcAdditionalDataRequiredException with every pending request, so the caller can collect the
 * field and run the rule again. Last, it picks a plan from the transaction's configured plans, or
 * else from its promotion benefits, and writes the plan description, interest amount, surcharge
 * and plan type back into the context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.ICard;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validacion de contenido en base a los parametros de configuracion de la tarjeta (storeCardConfig)
 */
public class ValidateCreditPaymentDataRule extends BusinessAbstractRule implements Rule {
    
    /**
     * Used only to log warnings when a promotion benefit or its display message cannot be read;
     * the payment-plan search then goes on.
     */
    private static final Logger logger = LoggerFactory.getLogger(ValidateCreditPaymentDataRule.class);
    
    /**
     * Always returns null; every rejection or request for more data is signalled by an exception,
     * so callers must treat a normal return as acceptance.
     */
    @SuppressWarnings("unchecked")
	public String doIt(Context context) {
        // Declares the context keys this rule reads and their expected types; session,
        // cardEntryMethod and paymentAmount are required, while cardPrefix and
        // customerAccountCreditNumber may be absent.
        new ContextAssertions(context)
            .mandatory("session", OperatorSession.class)
            .mandatory("cardEntryMethod", EntryMethodData.class)
            .mandatory("paymentAmount", DecimalNumber.class)
            .optional("cardPrefix", StoreCardConfig.CardPrefix.class)
            .optional("customerAccountCreditNumber", String.class)
            ;

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();

        // These four checks run first, in this order. Later methods cast tenderConfig and
        // terminalTenderConfig and call them without null checks, so both must be confirmed
        // present here.
        validateCardType(context);
        validateStoreCardConfig(context);
        validateTerminalTenderConfig(context);
        validateCardEntryMethod(context);

        // The field-by-field checks are skipped when any of these holds: a customer account credit
        // number is present, the transaction is a contingency load, or its subtype is BUDGET. The
        // payment-plan check below still runs in every case.
        if (context.get("customerAccountCreditNumber") == null && !isContigencyLoad(context) && !tx.getType().is(TransactionSubtype.BUDGET)) {
            // 0.se valida la fecha de expiracion
            validateExpirationDate(context, session);
            // 1. se valida la existencia y matching de los ultimos cuatro numeros de la tarjeta (opcional)
            validateLastDigits(context);
            // 2. se valida la existencia y longitud del cvc (opcional)
            validateCVC(context);
            // 3. se valida la existencia del pin (opcional)
            validatePIN(context);
            // 4.se valida la fecha de la transaccion original (opcional en determinadas transacciones)
            validateOriginaTrxDate(context);
            // 4.se valida el id/numero de la transaccion original (opcional en determinadas transacciones, segun configuracion en el terminal)
            validateOriginaTrxNumber(context);
            // 5. se valida la fecha de efectividad (opcional)
            validateEffectiveDate(context);
        }

        // 6.se busca si el plan de pagos seleccionado ya nos habia llegado preconfigurado de promociones (por flujo especial de promociones)
        validateSelectedPaymentPlan(context);

        return null;

    }

    /**
     * Reads the contingency flag from the session's serialized transaction, not from the context's
     * own "transaction" entry.
     */
    private boolean isContigencyLoad(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
    	Transaction transaction = session.getSerializedTransaction().getTransaction();
		return transaction.getContigencyFlag();
   	}
    
    /**
     * Only the exact string "CREDIT" passes; any other value, or a missing cardType, fails with
     * CARD_TYPE_IS_NOT_BANK.
     */
    private void validateCardType(Context context) {
    	String cardType = (String)context.get("cardType");
    	if (cardType == null || !"CREDIT".equals(cardType)) {
    		throw BcBusinessExceptionFactory.create(ErrorCodes.CARD_TYPE_IS_NOT_BANK);
    	}
    }
    
    private void validateStoreCardConfig(Context context) {
    	ICard scc = (ICard)context.get("tenderConfig");    	
    	if(null == scc){
    		throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CARD_CONFIG_NULL, new Object[0]);
    	}
    }
    private void validateTerminalTenderConfig(Context context) {
    	TerminalTenderConfig terminalTender = (TerminalTenderConfig)context.get("terminalTenderConfig");
    	if(null == terminalTender){
    	   throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_CARD_CONFIG_NULL, new Object[0]);
    	}
    }

    /**
     * A swiped card (MSR) needs at least two track entries in cardTracks, so a list with one track
     * is rejected. A keyed entry (KYD) passes only if the card configuration allows manual input.
     * Any other entry method passes without checks.
     */
    private void validateCardEntryMethod(Context context) {    	
    	EntryMethodData cardEntryMethod = (EntryMethodData)context.get("cardEntryMethod");
    	if(cardEntryMethod.is(EntryMethodData.MSR)){
    		List tracks = (List)context.get("cardTracks");
    		if(tracks == null || 2 > tracks.size()){    			
    			throw BcBusinessExceptionFactory.create(ErrorCodes.TRACKS_MANDATORY_FOR_MSR, new Object[0]);
    		}
    	}
    	else if(cardEntryMethod.is(EntryMethodData.KYD)){
    		StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix)context.get("cardPrefix");
    		ICard scc = (ICard)context.get("tenderConfig");
    		if(!scc.isManualInputAllowed()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.MANUAL_ENTRY_METHOD_NOT_ALLOWED, new Object[0]);
    	    	}
    	}
    }
    
    /**
     * The first missing field stops the rule. Each later check runs only once the fields before it
     * have been supplied, because every request throws right after adding its FieldRequest.
     */
    private void validateExpirationDate(Context context, OperatorSession session) {
    	Date expirationDate = (Date)context.get("cardExpirationDate");
    	if (expirationDate == null) {
    		session.addFieldRequest(new FieldRequest("cardExpirationDate", FieldRequest.TYPE_DATE("yyMM")));
    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    	}
    	// Once the value is present, its pending request is dropped so it is not sent again with
    	// later BcAdditionalDataRequiredException lists; the other field checks follow the same
    	// pattern.
    	session.removeFieldRequest("cardExpirationDate");
    	
    	ICard scc = (ICard)context.get("tenderConfig");  
    	Date currentDate;
		try {
			// The current date is formatted with the yyMM formatter and parsed back, which keeps
			// only the parts that pattern prints. A card expiring in the current month therefore
			// compares equal rather than earlier and still passes.
			currentDate = DateUtils.FORMATTER_yyMM.parse(DateUtils.FORMATTER_yyMM.format(new Date()));

	    	if(scc.isMustControlDueDate() && currentDate.after(expirationDate)){
	        	throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD, new Object[0]);
	    	}
		} catch (ParseException e) {
			// A parse failure of the current date is reported as EXPIRED_CARD, the same code as a
			// real expiry.
			throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD, e);
		}
    	
    }

    /**
     * Applies only when the configuration asks for last digits and the card was swiped. The
     * operator's entry is checked against the last four characters of cardAccount.
     */
    private void validateLastDigits(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");    	
    	ICard scc = (ICard)context.get("tenderConfig");
    	EntryMethodData cardEntryMethod = (EntryMethodData)context.get("cardEntryMethod");
    	if(scc.isLastDigitsInputRequired() && cardEntryMethod.is(EntryMethodData.MSR)){
        	Integer lastCardDigitsInt = null;
        	Integer lastDigitsInt = null;
        	try{
            	String cardNumberStr = context.getString("cardAccount");
            	// Both sides are compared as integers, so leading zeros do not matter. For
            	// example, account digits "0123" and an entry of "123" both become 123 and match.
            	lastCardDigitsInt = new Integer(cardNumberStr.substring(cardNumberStr.length()-4,cardNumberStr.length()));
        	}
        	catch(NumberFormatException e){
        		throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_GETTING_LAST_4_DIGITS, new Object[0]);
        	}
        	String lastDigits = (String)context.get("cardLastDigits");
        	
	    	if(lastDigits == null){
	    		// The request limits the entry to an integer from 0 to 9999, which is the range of
	    		// a four-digit suffix.
	    		session.addFieldRequest(new FieldRequest("cardLastDigits", FieldRequest.TYPE_INTEGER("0","9999")));
	    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	    	}

	    	session.removeFieldRequest("cardLastDigits");
	    	try{
	    			lastDigitsInt = new Integer(lastDigits);
	    	}
	    	catch(NumberFormatException e){
	    		throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS, new Object[0]);
	    	}

	    	if(0 != lastCardDigitsInt.compareTo(lastDigitsInt)){
	    		throw BcBusinessExceptionFactory.create(ErrorCodes.LAST_DIGITS_NOT_MATCH, new Object[0]);
	        }
    	}
    }

    /**
     * The CVC is requested as a password-type field, and the configured length is sent with the
     * request so the client can size the input.
     */
    private void validateCVC(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
    	ICard scc = (ICard)context.get("tenderConfig");
    	
    	if(scc.isCvcRequired()){
    		String cvc = context.getString("cardCvc");
    		if (cvc == null) {
    			FieldRequest fieldRequest = new FieldRequest("cardCvc", "password");
    			fieldRequest.putAdditionalInformation("cardCvcLength", scc.getCvcLength());
    			session.addFieldRequest(fieldRequest);
    			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    		}

    		session.removeFieldRequest("cardCvc");
        	int cvcLength = cvc.length();
    		// The length must match the configured value exactly. With a configured length of 3,
    		// "1234" fails with INVALID_CVC, and so does "12".
    		if(cvcLength!=scc.getCvcLength().intValue()){
    			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CVC, new Object[0]);
    		}
    	}
    }
  

    /**
     * Only checks that a PIN is present; its value is not examined here.
     */
    private void validatePIN(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
    	ICard scc = (ICard)context.get("tenderConfig");
    	
    	if(scc.isPinRequired()){
    		if(context.get("cardPin") == null){
                session.addFieldRequest(new FieldRequest("cardPin", FieldRequest.TYPE_INTEGER("0","9999")));
	    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	    	}
	    	session.removeFieldRequest("cardPin");
    	}
    }

    /**
     * Runs only for return transactions, as decided by isReturnTransaction, and asks for the
     * original transaction date in dd/MM/yyyy format.
     */
    private void validateOriginaTrxDate(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
        
    	TransactionSubtype transactionSubtype = transaction.getType();
        
    	if (this.isReturnTransaction(transactionSubtype)) {
	        Date originalTrxDate = context.getDate("originalTrxDate");
	        if(originalTrxDate == null) {
	    		session.addFieldRequest(new FieldRequest("originalTrxDate", FieldRequest.TYPE_DATE("dd/MM/yyyy")));
	    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());        
	        }
	    	session.removeFieldRequest("originalTrxDate");
    	
            //Validate Date is not future
    	    	Date today = Calendar.getInstance().getTime();
    	    	// Any time after the current moment is rejected, including a later time on the
    	    	// same day.
    	    	if (originalTrxDate.getTime() > today.getTime()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE, new Object[0]);            	
            }	        
        }        
    }
    

    /**
     * Requires the original ticket number only when the terminal tender's payment verification
     * method equals 3 and the transaction is a return. Unlike the other field checks, its pending
     * request is not removed once the value arrives.
     */
    private void validateOriginaTrxNumber(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
        
    	TransactionSubtype transactionSubtype = transaction.getType();
        
    	TerminalTenderConfig terminalCardConfig = (TerminalTenderConfig)context.get("terminalTenderConfig");
    	
    	if (terminalCardConfig.getPaymentVerificationMethod() == 3 && this.isReturnTransaction(transactionSubtype)) {
	        Integer originalVtolTicketNumber = (Integer) context.get("vtolOriginaTicketNumber");
	        if(originalVtolTicketNumber == null) {
	    		session.addFieldRequest(new FieldRequest("vtolOriginaTicketNumber", FieldRequest.TYPE_INTEGER("0")));
	    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());        
	        }
            // Values above 9999 are rejected; for example, 10000 fails and 9999 passes.
            if (originalVtolTicketNumber.intValue() > 9999) {
            	throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_ORIGINAL_TICKET_NUMBER, new Object[0]);
            }
        }        
    }
    
   
    /**
     * Only checks that the effective date is present once the configuration requires it,
     * requesting it in yyyyMM format.
     */
    private void validateEffectiveDate(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");    	
    	ICard scc = (ICard)context.get("tenderConfig");  
    	
    	if(scc.isEffectiveDateRequired()){
    		
    		if(context.get("cardEffectiveDate") == null){
                session.addFieldRequest(new FieldRequest("cardEffectiveDate", FieldRequest.TYPE_DATE("yyyyMM")));
	    		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	    	}
    		session.removeFieldRequest("cardEffectiveDate");
    	}
    }

    /**
     * Returns true as soon as any configured plan belongs to the terminal tender configuration
     * with the given id; an empty list gives false. The caller uses this both to decide whether a
     * plan must be chosen and for the final error check.
     */
    private boolean paymentPlanrequired(List configuredPaymentPlans,Integer tenderId){
    	Iterator i = configuredPaymentPlans.iterator();
    	while(i.hasNext()){
        	TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) i.next();
        	if(pp.getTerminalTenderConfiguration().getId().equals(tenderId)){
                return true;
        	}
    	}
    	return false;
    }
    /**
     * Resolves which payment plan the payment uses. If a plan is required and no plan code has
     * been given, it asks for one, sending tender, tender type, amount and surcharge so the client
     * can offer choices. It then searches configured plans first and promotion benefits second,
     * and fails with INVALID_PAYMENT_PLAN only when nothing matched and a plan was required.
     */
    private void validateSelectedPaymentPlan(Context context) {
    	OperatorSession session = (OperatorSession) context.get("session");
    	ICard scc = (ICard)context.get("tenderConfig");
    	TerminalTenderConfig tcc = (TerminalTenderConfig)context.get("terminalTenderConfig");
    	
    	DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");

    	Transaction tx = (Transaction)context.get("transaction");
    	
    	DecimalNumber amount = (DecimalNumber)context.get("paymentAmount");
    	DecimalNumber surcharge =   (DecimalNumber) context.get("cardPaymentPlanSurcharge");
    			
    	// With no surcharge in the context yet, zero is used both for looking up installments and
    	// for the data sent with a plan request.
    	if(null == surcharge){
            surcharge = DecimalNumber.ZERO;
    	}
    	
    	Transaction transaction = session.getSerializedTransaction().getTransaction();
    	List configuredPaymentPlans = transaction.getConfiguredPaymentPlans();
    	
    	
    	boolean planRequired = paymentPlanrequired(configuredPaymentPlans,tcc.getId());
    	    	
    	String planVtolCode = (String)context.get("cardPaymentPlanVtolCode");
    	if(null == planVtolCode){
    		if(planRequired){
    			FieldRequest fieldRequest = new FieldRequest("cardPaymentPlanVtolCode");
    			fieldRequest.putAdditionalInformation("tender", scc.getTender().getId());
                fieldRequest.putAdditionalInformation("tenderType",  scc.getTender().getTenderTypeCode());
                fieldRequest.putAdditionalInformation("paymentAmount", amount);
                fieldRequest.putAdditionalInformation("tenderSurcharge", surcharge);
    	        session.addFieldRequest(fieldRequest);
    	        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    		}
    	}
    	    
    	Integer installments = (Integer)context.get("cardNumberOfInstallments");
    	// Installments are requested up front only when a configured plan is required; a null
    	// installments value can still reach the promotion search, which requests it there.
    	if(null == installments&&planRequired){

 	        session.addFieldRequest(new FieldRequest("cardNumberOfInstallments", FieldRequest.TYPE_INTEGER("0","99")));
	    	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    	}

    	session.removeFieldRequest("cardNumberOfInstallments");

    	// The payment is rejected when the terminal tender's maximum authorized amount is less
    	// than the payment; for example, a maximum of 1000 with a payment of 1200 fails.
    	if(tcc.getMaxAuthorizedPaymentAmount().less(paymentAmount)){
    		throw BcBusinessExceptionFactory.create(ErrorCodes.EXCEEDS_MAX_ALLOWED_AMOUNT);    		
    	}
    	
    	boolean found = false;    	
    	// primero exploro los preconfigurados que me lleguen por la transaccion
    	Iterator i = configuredPaymentPlans.iterator();
    	while(i.hasNext()){
        	TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) i.next();
        	// The first configured plan matching both the chosen plan code and the terminal
        	// tender's type code wins. A null plan code never matches here, so the search falls
        	// through to promotions.
        	if(pp.getVtolCode().equals(planVtolCode)
        			&& pp.getTerminalTenderConfiguration().getTender().getTenderTypeCode().equals(tcc.getTender().getTenderTypeCode())
        	){
        		// Looks up the installment entry for the requested count and current surcharge; if
        		// there is none, the error carries the plan's installments value.
        		TerminalCardConfig.PaymentPlanInstallments ppi = pp.getPaymentPlanInstallments(installments,surcharge);
        		if(null == ppi){
        			throw  BcBusinessExceptionFactory.create(ErrorCodes.INVALID_NUMBER_OF_INSTALLMENTS, new Object[]{pp.getInstallments().toString()});    	
        		}
        		context.put("cardPaymentPlanDescription", pp.getDescription());
        		// Interest is the payment amount times the plan surcharge, rescaled by newScale.
        		// With a surcharge fraction of 0.15 on 1000, the interest is 150.
        		context.put("interestAmount", paymentAmount.mul(ppi.getSurcharge()).newScale());
        		context.put("cardPaymentPlanSurcharge", ppi.getSurcharge());
        		context.put("cardPaymentPlanType", "CONFIGURED");
        		
        		found = true;
        		break;
        	}
    	}

    	if(!found){

        	// Only benefits whose "type" attribute equals the terminal tender's type code are
        	// considered. A benefit whose attributes cannot be read falls into the generic catch
        	// and is skipped with a warning.
        	List promoPaymentPlans = transaction.getPromoPaymentPlans();
        	boolean installmentsMismatch = false;
        	Iterator i1 = promoPaymentPlans.iterator();
        	while(i1.hasNext()){

        		IBenefit benefit = (IBenefit) i1.next();
            	
        		try {
            		IAttribute planIdAttr = benefit.getAttributeValueByName("planId");
	        		IAttribute tenderAttr = benefit.getAttributeValueByName("tender");
            		IAttribute typeAttr = benefit.getAttributeValueByName("type");
	        		
            		if (tcc.getTender().getTenderTypeCode().equals(typeAttr.getValue())) {    	        				

            			if (planVtolCode == null) {
	        	    		FieldRequest fieldRequest = new FieldRequest("cardPaymentPlanVtolCode");
        	    			fieldRequest.putAdditionalInformation("tender", scc.getTender().getId());
        	                fieldRequest.putAdditionalInformation("tenderType",  scc.getTender().getTenderTypeCode());
        	                fieldRequest.putAdditionalInformation("paymentAmount", amount);
        	                fieldRequest.putAdditionalInformation("tenderSurcharge", surcharge);
        	    	        session.addFieldRequest(fieldRequest);
        	    	        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            			}
            			
                		// A benefit matches when its planId attribute, as a string, equals the
                		// chosen plan code; its installments attribute must then equal the
                		// requested count.
                		if (planVtolCode.equals(planIdAttr.toString())) {
        	            		IAttribute installmentsAttr = benefit.getAttributeValueByName("installments");
        	            		if (installments == null) {
        			            	session.addFieldRequest(new FieldRequest("cardNumberOfInstallments", FieldRequest.TYPE_INTEGER("0","99")));
        			    	    	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
	        		        }
	        		        
        	            		// A count mismatch does not fail at once, because another benefit
        	            		// may carry the same plan with the requested count. The error is
        	            		// raised after the loop only if no benefit matched.
        	            		if (!installments.toString().equals(installmentsAttr.getValue())) {
        			            	installmentsMismatch = true;
        			            	continue;
        	            		}
        	            		
        	            		// The display message is optional; if it cannot be read, the plan
        	            		// is still accepted without a description.
        	            		try {
                         IAttribute descriptionAttr = benefit.getAttributeValueByName("displayMessage");
            		  		       context.put("cardPaymentPlanDescription", descriptionAttr.getValue());
        	            	} catch (Exception e) {
	        	            	logger.warn(e.getMessage()); 
        	            	}
        	            		
        	            	IAttribute percentTypeAttr = benefit.getAttributeValueByName("percenttype");
        	            	IAttribute percentAttr = benefit.getAttributeValueByName("percent");
        	            	
        	            	// The promotion percent is stored as a whole number and divided by
        	            	// 100. For example, "12" becomes 0.12, so a payment of 500 gives an
        	            	// interest of 60.
        	            	DecimalNumber percent = new DecimalNumber(percentAttr.getValue()).div(DecimalNumber.HUNDRED);
        			            
                        // A discount sets interest and surcharge to zero. A surcharge stores the
                        // fraction and its interest. Any other percenttype leaves both context
                        // values as they were.
                        if ("discount".equals(percentTypeAttr.getValue())) {
                			context.put("interestAmount", DecimalNumber.ZERO);
                			context.put("cardPaymentPlanSurcharge", DecimalNumber.ZERO);
                        } else if ("surcharge".equals(percentTypeAttr.getValue())) {
                			context.put("interestAmount", paymentAmount.mul(percent).newScale());
                			context.put("cardPaymentPlanSurcharge", percent);
                        }

                		context.put("cardPaymentPlanType", "PROMO");
                		found = true;
                		break;
                		}
            		}
        		} catch (BcAdditionalDataRequiredException e) {
            		// Rethrown here so the generic catch below does not swallow a request for the
            		// plan code or the installments; the exception is rebuilt from the session's
            		// current requests.
            		throw new BcAdditionalDataRequiredException(session.getFieldRequests());        			
        		} catch (Exception e) {
        			logger.warn(e.getMessage());
        		}
        	}
        	// Only reached after no configured or promotion plan matched, but at least one
        	// promotion carried the plan with a different installment count.
        	if (!found && installmentsMismatch) {
        		throw  BcBusinessExceptionFactory.create(ErrorCodes.INVALID_NUMBER_OF_INSTALLMENTS, new Object[]{installments.toString()});
        	}
    	}
    	
    	// When no plan matched and none is required, the rule passes without setting any plan
    	// values in the context.
    	if(!found){
    		if(paymentPlanrequired(configuredPaymentPlans,tcc.getId())){
    			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PAYMENT_PLAN);   		
    		}
    	}
	}
    
    /**
     * Protected, so a subclass can change which subtypes count as returns; this decides both the
     * original-date and original-number checks.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }
    
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

    
}
