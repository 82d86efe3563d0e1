/*
 * Checks the card payment data gathered in the Context before a card tender is accepted, and
 * resolves its payment plan. doIt first requires a session and entry method and checks that both
 * tender configs exist. For a non-budget, non-contingency transaction whose tender needs an
 * account number, it then runs the card checks in a fixed order. Next it runs the manual coupon
 * checks when no account number is needed and the terminal's verification method is 0, and finally
 * it resolves the payment plan. A check that finds its value missing adds a FieldRequest to the
 * operator session and throws BcAdditionalDataRequiredException carrying all pending requests, so
 * the first missing value stops the rule; a value that is present removes its request. Plan
 * results are written back into the context, and a successful call returns null.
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
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Tender;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule run against a shared Context; every step is a protected method, so a subclass can replace
 * one step without touching the order set in doIt.
 */
public class ValidateCardPaymentDataRule extends BusinessAbstractRule implements Rule {

	/**
	 * Used only when reading promotion benefit attributes throws.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ValidateCardPaymentDataRule.class);
	
	@Override
	public String doIt(Context context) {
		
		// tenderConfig and terminalTenderConfig are not asserted here; the two validate calls
		// below check them for null instead.
		new ContextAssertions(context)
			.mandatory("session", OperatorSession.class)
			.mandatory("cardEntryMethod", EntryMethodData.class)
			.optional("paymentAmount", DecimalNumber.class)
			.optional("cardPrefix", StoreCardConfig.CardPrefix.class) ;
		
		OperatorSession session = (OperatorSession) context.get("session");
		// Read before its null check, but first dereferenced only after validateStoreCardConfig
		// has rejected a missing config.
		ICard tenderConfig = (ICard) context.get("tenderConfig");
		// Stays null when the session holds no serialized transaction, which skips the whole card
		// block below.
		Transaction transaction = null;
		
		if (session.getSerializedTransaction() != null) {
			transaction = session.getSerializedTransaction().getTransaction();
		}	
		
		// Must run before any step that calls methods on tenderConfig or terminalTenderConfig.
		validateStoreCardConfig(context);
		validateTerminalTenderConfig(context);
		
		if (transaction != null) {		
			// Budget transactions and contingency-flagged transactions skip the card checks
			// entirely.
			if (!transaction.getType().equals(TransactionSubtype.BUDGET) && !transaction.getContigencyFlag()) {
				if(tenderConfig.isAccountNumberRequired()){
					// The order decides which field the operator is asked for first, because each
					// step throws on its first missing value: tracks, expiration, last digits,
					// CVC, PIN, then original transaction data and effective date.
					validateCardEntryMethod(context);
					validateExpirationDate(context, session);
					validateLastDigits(context);
					validateLastDigitsOnReRead(context);
					validateCVC(context);
					validatePIN(context);
					validateOriginaTrxDate(context);
					validateOriginaTrxNumber(context);
					validateEffectiveDate(context);
				}
			}
		}
		
		// Runs whether or not a transaction exists, and covers only tenders that need no account
		// number.
		validateByPaymentVerificationMethod(context);

		// Runs on every path that gets this far, including debit cards, which it resolves to a
		// fixed plan.
		validateSelectedPaymentPlan(context);
		
		return null;
	}
	
	protected void validateByPaymentVerificationMethod(Context context) {
		
		ICard tenderConfig = (ICard) context.get("tenderConfig");
		
		// Complements the account-number branch of doIt, so validateEffectiveDate runs at most
		// once per call.
		if(!tenderConfig.isAccountNumberRequired()){
					
			// Cast to TerminalCardConfig because only card terminals expose a verification method.
			TerminalCardConfig terminalCardConfig = (TerminalCardConfig) context.get("terminalTenderConfig");
			int paymentVerificationMethod = terminalCardConfig.getPaymentVerificationMethod();
			// Sin metodo de verificacion: los datos del cupon se piden manualmente
			if(0 == paymentVerificationMethod){
		  		// With method 0 nothing is read from a device, so the lot, coupon, authorization
		  		// code, last digits and effective date all come from operator input.
		  		validateLot(context);
		  		validateCouponNumber(context);
		  		validateAuthorizationCode(context);
		        validateLastDigitsForCard(context);
		  		validateEffectiveDate(context);
			}
		}
	}

	/**
	 * No card number is available here to compare against, so only the format is checked: exactly
	 * four characters that parse into 0..9999. For example "0123" passes as 123, "12a4" fails
	 * parsing, and "-123" has length four but fails the range check.
	 */
	protected void validateLastDigitsForCard(Context context){

        ICard scc = (ICard) context.get("tenderConfig");
        if (!scc.isLastDigitsInputRequired()) {
            return;
        }

        OperatorSession session = (OperatorSession) context.get("session");
        String lastDigits = null;


		//se ingresan en la captura - no vienen del pinpad
		lastDigits = (String) context.get("cardLastDigits");
		if (lastDigits == null) {
			session.addFieldRequest( new FieldRequest("cardLastDigits", FieldRequest.TYPE_INTEGER("0", "9999")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		// Removing the request once a value exists keeps later exceptions from asking for it
		// again.
		session.removeFieldRequest("cardLastDigits");

        if (lastDigits.length() != 4) {
            //Ultimos digitos invalido
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS);
        }

        Integer lastDigitsInt = null;
        try {
        	lastDigitsInt = new Integer(lastDigits).intValue();
	    } catch (NumberFormatException e) {
	        //Ultimos digitos invalido
	    	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS);
	    }
        
	    if (lastDigitsInt.intValue() < 0 || lastDigitsInt.intValue() > 9999 ) {
	        //Ultimos digitos invalido
	    	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS);
	    }


	}	
	
	/**
	 * Accepts only the exact string BANK; a missing cardType fails as well, because the literal is
	 * the receiver of equals.
	 */
	protected void validateCardType(Context context) {
		String cardType = (String)context.get("cardType");
		if (!"BANK".equals(cardType))
			throw BcBusinessExceptionFactory.create(ErrorCodes.CARD_TYPE_IS_NOT_BANK);
	}
	
	protected void validateStoreCardConfig(Context context) {
		if(context.get("tenderConfig") == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CARD_CONFIG_NULL);
	}
	
	protected void validateTerminalTenderConfig(Context context) {

		if(context.get("terminalTenderConfig") == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_CARD_CONFIG_NULL);
	}
	
	/**
	 * A card read by stripe (MSR) needs at least two track entries. A keyed entry (KYD) is
	 * rejected when the card prefix is debit or the tender forbids manual input. Any other entry
	 * method passes.
	 */
	protected void validateCardEntryMethod(Context context) {

		EntryMethodData cardEntryMethod = (EntryMethodData)context.get("cardEntryMethod");
		
		if (cardEntryMethod.is(EntryMethodData.MSR)) {
			List tracks = (List) context.get("cardTracks");
			if (tracks == null || 2 > tracks.size()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.TRACKS_MANDATORY_FOR_MSR);
			}
		}
		else if (cardEntryMethod.is(EntryMethodData.KYD)) {
			
			StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
			if (cardPrefix != null && cardPrefix.isDebitCard()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.MANUAL_ENTRY_METHOD_NOT_ALLOWED_FOR_DEBIT_CARD);
			}
			
			ICard scc = (ICard) context.get("tenderConfig");
			if (!scc.isManualInputAllowed()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.MANUAL_ENTRY_METHOD_NOT_ALLOWED);
			}
		}
	}	

	/**
	 * Skipped for PPAD entry, which has no expiration date, and when the tender does not control
	 * due dates. Otherwise the date is requested if absent and compared with the current date.
	 */
	protected void validateExpirationDate(Context context, OperatorSession session) {

		ICard scc = (ICard) context.get("tenderConfig");
		EntryMethodData cardEntryMethod = (EntryMethodData) context.get("cardEntryMethod"); 
		//Para EntryMethodData.PPAD no existe expiration date
		if (EntryMethodData.PPAD.equals(cardEntryMethod) || !scc.isMustControlDueDate()) {
			//no control due date
			return;
		}
		
		Date expirationDate = (Date) context.get("cardExpirationDate");
		if (expirationDate == null) {

			session.addFieldRequest( new FieldRequest("cardExpirationDate", FieldRequest.TYPE_DATE("yyMM")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardExpirationDate");

		if (!EntryMethodData.PPAD.equals(context.get("cardEntryMethod"))) {
			try {
				// Formatting now and parsing it back drops the parts of the current time that the
				// formatter does not print. The comparison is strict, so a card whose expiration
				// equals the truncated current date still passes.
				Date currentDate = DateUtils.FORMATTER_yyMM.parse( DateUtils.FORMATTER_yyMM.format(new Date()) );
				if (currentDate.after(expirationDate)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD);
				}
			}
			catch (ParseException e) {
				// A parse failure is reported as an expired card rather than as a separate error.
				throw BcBusinessExceptionFactory.create(ErrorCodes.EXPIRED_CARD, e);
			}
		}
	}
	
	/**
	 * Compares the last four characters of cardAccount with the digits the operator typed, both as
	 * integers, so leading zeros do not matter. For example, an account ending in "0012" gives 12
	 * and matches a typed "12". Skipped for KYD and PPAD entry, where these digits are not
	 * obtained, and when the tender does not require them.
	 */
	protected void validateLastDigits(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		ICard scc = (ICard) context.get("tenderConfig");
		EntryMethodData cardEntryMethod = (EntryMethodData) context.get("cardEntryMethod"); 
		//Para EntryMethodData.KYD y EntryMethodData.PPAD No se obtienen
		if (EntryMethodData.KYD.equals(cardEntryMethod) || EntryMethodData.PPAD.equals(cardEntryMethod) || 
		    !scc.isLastDigitsInputRequired()) {
			return;
		}
		
		Integer lastCardDigitsInt = null;
		try {
			String cardNumberStr = null;

			// Obtengo los ultimos 4 digitos de la tarjeta
			cardNumberStr = context.getString("cardAccount");
			// An account of four characters or fewer is used whole.
			if (cardNumberStr.length() > 4) {
				cardNumberStr = cardNumberStr.substring(cardNumberStr.length() - 4);
			}

			lastCardDigitsInt = Integer.valueOf(cardNumberStr);
		} catch (NumberFormatException e) {
			// The account is parsed before the operator is asked for anything, so a non-numeric
			// tail fails without creating a field request.
			throw BcBusinessExceptionFactory.create(ErrorCodes.ERROR_GETTING_LAST_4_DIGITS);
		}
		
		String lastDigits = (String) context.get("cardLastDigits");
		if (lastDigits == null) {
			session.addFieldRequest( new FieldRequest("cardLastDigits", FieldRequest.TYPE_INTEGER("0", "9999")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardLastDigits");

		Integer lastDigitsInt = null;
		try {
			lastDigitsInt = new Integer(lastDigits).intValue();
	    } catch (NumberFormatException e) {
	    	throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_LAST_DIGITS);
	    }
	    
		if (!lastCardDigitsInt.equals(lastDigitsInt)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.LAST_DIGITS_NOT_MATCH);
		}
	}
	
	
	/** Valido los ultimos digitos para una segunda lectura de tarjeta luego de la deteccion de fraude */
	protected void validateLastDigitsOnReRead(Context context) {

		// Applies only on a re-read after a telephone authorization. The digits are compared as
		// strings, so "0123" and "123" differ here, unlike in validateLastDigits.
		if (context.get("cardTelephoneAuthorization") != null && context.get("cardReReadOriginalLastDigits") != null ){
			 
			String lastDigits = context.getString("cardPinpadLastDigits");
			String originalDigits = context.getString("cardReReadOriginalLastDigits");
			
			if (!originalDigits.equals(lastDigits)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.LAST_DIGITS_NOT_MATCH);
			}
			
		}

	}

	/**
	 * Skipped for PPAD entry and when the tender needs no CVC. The request carries the configured
	 * CVC length, and a supplied value must have exactly that length; its characters are not
	 * checked here.
	 */
	protected void validateCVC(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		ICard scc = (ICard) context.get("tenderConfig");
		//Para EntryMethodData.PPAD No se obtiene
		if (EntryMethodData.PPAD.equals(context.get("cardEntryMethod")) || !scc.isCvcRequired()) {
			return;
		}
		
		String cvc = context.getString("cardCvc");
		if (cvc == null) {
			FieldRequest fieldRequest = new FieldRequest("cardCvc", "passwordNumeric");
			fieldRequest.putAdditionalInformation("cardCvcLength", scc.getCvcLength());	
			session.addFieldRequest( fieldRequest );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardCvc");

		if (!EntryMethodData.PPAD.equals(context.get("cardEntryMethod"))) {
			if (cvc.length() != scc.getCvcLength().intValue()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CVC);
			}
		}
	}	
	
	/**
	 * Only checks that a PIN is present; its value is not inspected.
	 */
	protected void validatePIN(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		ICard scc = (ICard) context.get("tenderConfig");
		//Para EntryMethodData.PPAD No se obtiene
		if (EntryMethodData.PPAD.equals(context.get("cardEntryMethod")) || !scc.isPinRequired()) {
			return;
		}
		
		if (context.get("cardPin") == null) {
			session.addFieldRequest( new FieldRequest("cardPin", FieldRequest.TYPE_INTEGER("0", "9999")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardPin");
	}
	

	/**
	 * Needs a serialized transaction, which doIt guarantees before calling it. An original date is
	 * required for a RETURN, or for an EXCHANGE or MANUAL_EXCHANGE whose total is below zero, and
	 * it must not be later than the current instant.
	 */
	protected void validateOriginaTrxDate(Context ctx) {

		OperatorSession session = (OperatorSession) ctx.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TransactionSubtype transactionSubType = transaction.getType();
		
		boolean isExchangeReturn = (transactionSubType.is(TransactionSubtype.EXCHANGE) 
				|| transactionSubType.is(TransactionSubtype.MANUAL_EXCHANGE))
				&& transaction.getTotal().less(DecimalNumber.ZERO);
		
		if (transactionSubType.is(TransactionSubtype.RETURN) || isExchangeReturn) {
	        
			Date originalTraDate = ctx.getDate("originalTrxDate");
			if (originalTraDate == null) {
				FieldRequest fieldRequest = new FieldRequest("originalTrxDate", FieldRequest.TYPE_DATE("dd/MM/yyyy") );
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			
			session.removeFieldRequest("originalTrxDate");
			Date today = Calendar.getInstance().getTime();
			if (originalTraDate.getTime() > today.getTime())
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ORIGINAL_DATE);		
		}
	}
	
	/**
	 * For the same return cases, asks for the original ticket number when the terminal's
	 * verification method is 3 or 9, each with its own context key. Values above 9999 are
	 * rejected.
	 */
	protected void validateOriginaTrxNumber(Context ctx) {

		OperatorSession session = (OperatorSession) ctx.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TransactionSubtype transactionSubType = transaction.getType();
		TerminalTenderConfig terminalCardConfig = (TerminalTenderConfig) ctx.get("terminalTenderConfig");
		
		boolean isExchangeReturn = (transactionSubType.is(TransactionSubtype.EXCHANGE) 
				|| transactionSubType.is(TransactionSubtype.MANUAL_EXCHANGE))
				&& transaction.getTotal().less(DecimalNumber.ZERO);
				
	
		  if(terminalCardConfig.getPaymentVerificationMethod() == 3 //VTOL
				  && (transactionSubType.is(TransactionSubtype.RETURN) || isExchangeReturn)) {

					// Method 3 expects an Integer in the context, while method 9 below expects a
					// String that is parsed.
					Integer originalVtolTicketNumber = (Integer) ctx.get("vtolOriginaTicketNumber");
					if (originalVtolTicketNumber == null) {
						
						FieldRequest fieldRequest = new FieldRequest("vtolOriginaTicketNumber", FieldRequest.TYPE_INTEGER("0") );
						session.addFieldRequest(fieldRequest);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}
					
					  if(originalVtolTicketNumber.intValue() > 9999)
			            throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_INVALID_ORIGINAL_TICKET_NUMBER);
				}
		  
		   if(terminalCardConfig.getPaymentVerificationMethod() == 9 //PosNet
					  && (transactionSubType.is(TransactionSubtype.RETURN) || isExchangeReturn)) {

						String originalVtolTicketNumber = (String) ctx.get("posNetOriginalTicketNumber");
						
						if (originalVtolTicketNumber == null) {
							
							FieldRequest fieldRequest = new FieldRequest("posNetOriginalTicketNumber", FieldRequest.TYPE_INTEGER("0") );
							session.addFieldRequest(fieldRequest);
							throw new BcAdditionalDataRequiredException(session.getFieldRequests());
						}
						
						  if(Integer.parseInt(originalVtolTicketNumber) > 9999)
				            throw BcBusinessExceptionFactory.create(ErrorCodes.POSNET_INVALID_ORIGINAL_TICKET_NUMBER);
					}
	}
	
	/**
	 * Only checks presence, and only when the tender config requires an effective date.
	 */
	protected void validateEffectiveDate(Context context) {
		
		OperatorSession session = (OperatorSession) context.get("session");
		ICard scc = (ICard) context.get("tenderConfig");
		
		if (scc.isEffectiveDateRequired()) {
			if (context.get("cardEffectiveDate") == null) {
				session.addFieldRequest( new FieldRequest("cardEffectiveDate", FieldRequest.TYPE_DATE("yyyyMM")) );
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}  
			session.removeFieldRequest("cardEffectiveDate");
		}
	}

	/**
	 * Credit cards get a plan code and installment count, and the plan is matched against
	 * selected, configured or promotion plans; debit cards get plan "0" with one installment. A
	 * missing code or count adds a field request and throws, and a code and count that match no
	 * plan raise INVALID_PAYMENT_PLAN.
	 */
	protected void validateSelectedPaymentPlan(Context context) {
	
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = (Transaction) context.get("transaction");
		ICard iCard = (ICard) context.get("tenderConfig");
		Tender tender = iCard.getTender();
		StoreOptions storeOptions = ((OperatorSession) context.get("session")).getSerializedOptions().getStoreOptions();
		TerminalCardConfig tcc = (TerminalCardConfig) context.get("terminalTenderConfig");
		// The store config is found by tender id in the store options and is used for the card
		// prefixes and the tender type code.
		StoreCardConfig scc = (StoreCardConfig) session.getSerializedOptions().getStoreOptions().getTenderByTenderId(tender.getId());
		
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		DecimalNumber surcharge = (DecimalNumber) context.get("cardPaymentPlanSurcharge");
		String promoId = context.getString("cardPaymentPromoId");
		
		// No para todos los medios se asigna debito/credito
		StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix)context.get("cardPrefix"); 
		// With no prefix in the context, the first configured prefix decides whether the card is
		// treated as debit.
		if(cardPrefix == null && scc.getPrefixes() != null && scc.getPrefixes().isEmpty() == false) {
			cardPrefix = (StoreCardConfig.CardPrefix) scc.getPrefixes().get(0);
		}
		boolean isDebitCard = context.getBool("cardIsDebit", false);
		
		
		// The credit path applies unless the cardIsDebit flag is set or the prefix is marked
		// debit.
		if(!isDebitCard && (cardPrefix == null || !cardPrefix.isDebitCard())) {
			
			String planVtolCode = (String) context.get("cardPaymentPlanVtolCode");
			if(null == planVtolCode) {
	
				// The request carries the tender, amount, surcharge and disjoin option so the plan
				// can be chosen in context.
				FieldRequest fieldRequest = new FieldRequest("cardPaymentPlanVtolCode");
				fieldRequest.putAdditionalInformation("tender", tender.getId());
				fieldRequest.putAdditionalInformation("tenderDescription", tender.getDescriptor());
				fieldRequest.putAdditionalInformation("tenderType", scc.getTender().getTenderTypeCode());
				fieldRequest.putAdditionalInformation("paymentAmount", amount);
				fieldRequest.putAdditionalInformation("tenderSurcharge", surcharge);
				fieldRequest.putAdditionalInformation("disjoinPaymentPlan", storeOptions.isDisjoinPaymentsPlans());
				
				List vtolPaymentPlans = new ArrayList();
				// The plan list is filled only for verification method 8 (pinpad), from the card's
				// provider code; for any other method it is sent empty.
				if(tcc.getPaymentVerificationMethod() == 8) { //Pinpad. 
					String providerCode = context.getString("cardProviderCode");
					List planes = VTOLPinpadHelper.getPaymentPlans(providerCode);
					for(Iterator i = planes.iterator(); i.hasNext();) {
						TerminalCardConfig.PaymentPlan plan = (TerminalCardConfig.PaymentPlan) i.next();
						// Each plan gets the terminal config attached, because
						// doFindPaymentPlanInstallments reads the tender type through it.
						plan.setTerminalTenderConfiguration(tcc);
						vtolPaymentPlans.add(plan);
					}
					
				}
				
				fieldRequest.putAdditionalInformation("vtolPaymentPlans", vtolPaymentPlans);
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				
			}
			session.removeFieldRequest("cardPaymentPlanVtolCode");
			Integer cuotas = (Integer) context.get("cardNumberOfInstallments");
			if(null == cuotas) {
				session.addFieldRequest( new FieldRequest("cardNumberOfInstallments", FieldRequest.TYPE_INTEGER("0", "99")) );
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());		
			}
			session.removeFieldRequest("cardNumberOfInstallments");
			// The amount stays 0 for BALANCE_MONEDERO transactions, compared by code. Otherwise it
			// is mandatory and must not exceed the terminal maximum: with a maximum of 5000,
			// exactly 5000 passes and 5000.01 fails.
			DecimalNumber paymentAmount = new DecimalNumber("0");
			if(tx.getType().getCode() != TransactionSubtype.BALANCE_MONEDERO.getCode()) {
				new ContextAssertions(context).mandatory("paymentAmount", DecimalNumber.class);
			    paymentAmount = (DecimalNumber) context.get("paymentAmount");
	            // El importe de venta supera el maximo autorizado para la terminal
			   if (tcc.getMaxAuthorizedPaymentAmount().less(paymentAmount)) {
				   throw BcBusinessExceptionFactory.create(ErrorCodes.EXCEEDS_MAX_ALLOWED_AMOUNT);
			   }
			}
			
			Transaction transaction = session.getSerializedTransaction().getTransaction(); 
			List paymentPlansSelected =  (List)transaction.get("paymentPlanSelectedData");
			String tenderTypeCode = tender.getTenderTypeCode();
			
			// Primero se busca entre los planes ya seleccionados en la transaccion
			TerminalCardConfig.PaymentPlanInstallments ppi = doFindPaymentPlanInstallments(paymentPlansSelected, 
				tenderTypeCode, planVtolCode, cuotas, surcharge, false);			
			// Plans already selected in the transaction are searched with false, so a plan without
			// the requested installments falls through to the next lookup instead of failing.
			if(null != ppi) {
				doSetPaymentPlanData(context, paymentAmount, ppi);
				return;
			}
			
			// promoId nulo el plan no es promo; se busca en la tabla configurada
			if(promoId == null) {
				
				List paymentPlans;
				// For pinpad terminals the plans come from the helper by tender type code;
				// otherwise they come from the transaction's configured plans.
				if(tcc.getPaymentVerificationMethod() == 8) {
					paymentPlans = VTOLPinpadHelper.getPaymentPlans(tenderTypeCode, tcc);
				}else {
					paymentPlans = transaction.getConfiguredPaymentPlans();
				}
				
				// Passing true turns "plan found but installment count not offered" into
				// INVALID_NUMBER_OF_INSTALLMENTS, which is reported before INVALID_PAYMENT_PLAN.
				ppi = doFindPaymentPlanInstallments(paymentPlans, tenderTypeCode, planVtolCode, cuotas, surcharge, true);

				if(null != ppi) {
					doSetPaymentPlanData(context, paymentAmount, ppi);
					return;
				}

			}else {
				// Plan promocional: se busca el beneficio por plan, tipo de medio y cantidad de cuotas
				List paymentPlans = transaction.getPromoPaymentPlans();
				IBenefit iBenefit = doFindIBenefitPlan(paymentPlans, tender.getId(), planVtolCode, cuotas, tcc);
				if(iBenefit != null) {
					doSetBenefit(context, iBenefit, paymentAmount);
					return;
				}
			}
			// Reached when no lookup matched, for both promotion and non-promotion plans.
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PAYMENT_PLAN);
		}
		else {
			/*
			 * DEBITO: se asigna el plan ID = 0 en una sola cuota
			 */
			context.put("cardPaymentPlanVtolCode", "0");
			// Debit cards never ask for a plan or installments and never get interest set here.
			context.put("cardNumberOfInstallments", new Integer(1));
		}

	}

	/**
	 * Busco un plan de los permitidos para el TND en cuestion.
	 * Si encuentro el plan marcado en el VTOL sin cuotas permitidas, 
	 * se informará el error.
	 */
	protected TerminalCardConfig.PaymentPlanInstallments doFindPaymentPlanInstallments(List paymentPlan, String tenderTypeCode, String planVtolCode, Integer installments, DecimalNumber surcharge, boolean exceptionOnPlanWithoutInstallments) {
		
		// Returns the first non-null installments entry among plans whose tender type code and
		// plan code both match. A null or empty list returns null without throwing.
		boolean planFound = false;
		
		if((paymentPlan != null) && (paymentPlan.isEmpty() == false)) {
			for(Iterator i = paymentPlan.iterator(); i.hasNext(); ) {
				TerminalCardConfig.PaymentPlan pp = (TerminalCardConfig.PaymentPlan) i.next();
				// Each listed plan must have a terminal config attached, since its tender type is
				// read through it.
				if(pp.getTerminalTenderConfiguration().getTender().getTenderTypeCode().equals(tenderTypeCode) && pp.getVtolCode().equals(planVtolCode)) {
					planFound = true;
					TerminalCardConfig.PaymentPlanInstallments ppi = pp.getPaymentPlanInstallments(installments, surcharge);
					if(null != ppi)
						return ppi;
				}
			}
			// Throws only if at least one plan matched but none offered the requested installments
			// and the caller asked for the error.
			if(planFound == true && exceptionOnPlanWithoutInstallments == true) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_NUMBER_OF_INSTALLMENTS, new Object[] {installments.toString()});
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Writes the matched plan's description and surcharge into the context, tags the plan
	 * CONFIGURED, and sets interest to amount times surcharge. A zero amount, as on
	 * BALANCE_MONEDERO, gives zero interest.
	 */
	protected void doSetPaymentPlanData(Context context, DecimalNumber paymentAmount, TerminalCardConfig.PaymentPlanInstallments ppi) {
		context.put("cardPaymentPlanDescription", ppi.getPaymentPlan().getDescription());
		// EL IMPORTE DEL INTERES SE SACA 
        // MULTIPLICANDO EL IMPORTE DE LA COMPRA X EL VALOR DE SURCHARGE
        // ES DESCUENTO SI DEVUELVE UN VALOR NEGATIVO
		context.put("interestAmount", paymentAmount.mul(ppi.getSurcharge()).newScale());
		
		context.put("cardPaymentPlanSurcharge", ppi.getSurcharge());
		context.put("cardPaymentPlanType",   "CONFIGURED");
	}
	
	/**
	 * Returns the first benefit whose planId equals the plan code, whose type equals the terminal
	 * tender's type code, and whose installments text equals the count's text. Matching is by
	 * string, so 3 matches "3" but not "03".
	 */
	protected IBenefit doFindIBenefitPlan(List paymentPlans, Integer tenderId, String planVtolCode, Integer installments, TerminalCardConfig tcc) {
	
		boolean planFound = false;
		for(Iterator i = paymentPlans.iterator(); i.hasNext();) {
			IBenefit benefit = (IBenefit) i.next();
			try {
				IAttribute planIdAttr = benefit.getAttributeValueByName("planId");
				benefit.getAttributeValueByName("tender");
				IAttribute typeAttr = benefit.getAttributeValueByName("type");
				if(planVtolCode.equals(planIdAttr.getValue())) {
					if(tcc.getTender().getTenderTypeCode().equals(typeAttr.getValue())) {
						IAttribute instalmentsAttr = benefit.getAttributeValueByName("installments");
						if(installments.toString().equals(instalmentsAttr.getValue())) {
							return benefit;
						}
					}
				}
			}catch(Exception e) {
				// Any exception while reading one benefit's attributes is logged and that benefit
				// is skipped, so the search goes on with the next one.
				logger.warn("Excepción atrapada!", e);
			}
		}
		if(planFound) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_NUMBER_OF_INSTALLMENTS, new Object[] {installments.toString()});
		}
		return null;
	}
	
	/**
	 * Applies a promotion benefit to the context and tags the plan PROMO. Any exception, including
	 * a missing percent attribute, is logged and rethrown as INVALID_PAYMENT_PLAN.
	 */
	protected void doSetBenefit(Context context, IBenefit benefit, DecimalNumber paymentAmount) {
		IAttribute descriptionAttr = null;
		IAttribute percentTypeAttr = null;
		IAttribute percentAttr = null;
		IAttribute baseAmountAttr = null;
		DecimalNumber baseAmount = DecimalNumber.ZERO;
		try {
			descriptionAttr = benefit.getAttributeValueByName("displayMessage");
			percentTypeAttr = benefit.getAttributeValueByName("percenttype");
			percentAttr = benefit.getAttributeValueByName("percent");
			baseAmountAttr = benefit.getAttributeValueByName("baseAmount");
			if (baseAmountAttr != null)
				baseAmount = new DecimalNumber(baseAmountAttr.getValue());
			if(descriptionAttr != null) {
				context.put("cardPaymentPlanDescription", descriptionAttr.getValue());
			}
			// The percent attribute is a whole percentage, so "15" becomes 0.15.
			DecimalNumber percent = (new DecimalNumber(percentAttr.getValue())).div(DecimalNumber.HUNDRED);
			
			if(percentTypeAttr != null) {
				// A non-zero base amount caps the payment unless this is a void. For example, with
				// a base of 500, a payment of 800 becomes 500 and is written back as
				// paymentAmount.
				if (baseAmount.compareTo(DecimalNumber.ZERO) != 0
						&& paymentAmount.greater(baseAmount) && !context.getBool("voidFlag")) {
					paymentAmount = baseAmount;
					context.put("paymentAmount",paymentAmount);
				}
				// A discount sets both interest and surcharge to zero. A surcharge of 10 percent
				// on the capped 500 gives an interest of 50.
				if("discount".equals(percentTypeAttr.getValue())) {
					context.put("interestAmount", DecimalNumber.ZERO);
					context.put("cardPaymentPlanSurcharge", DecimalNumber.ZERO);
				}
				else if("surcharge".equals(percentTypeAttr.getValue()) && percent != null) {
					context.put("interestAmount", paymentAmount.mul(percent).newScale());
					context.put("cardPaymentPlanSurcharge", percent);
				}
			}
			context.put("cardPaymentPlanType",   "PROMO");
		} catch (Exception e) {
			logger.warn("Excepción atrapada", e);
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PAYMENT_PLAN, e);
		}
	}

	/**
	 * When the tender requires a lot number, it must parse as a non-negative int. For example
	 * "0007" passes, while "-1", "12a", and digits beyond int range are rejected.
	 */
	protected void validateLot(Context context) {
		
		ICard scc = (ICard) context.get("tenderConfig");
		if (!scc.isLotRequired()) {
			return;
		}
		
		OperatorSession session = (OperatorSession) context.get("session");
		String lotNumber = (String) context.get("cardLotNumber");
		if (lotNumber == null) {
			session.addFieldRequest( new FieldRequest("cardLotNumber", FieldRequest.TYPE_INTEGER("0")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardLotNumber");
		Integer lotNumberInt = null;
		try {
			lotNumberInt = new Integer(lotNumber).intValue();
		} 
		catch (NumberFormatException e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_LOT_NUMBER);
		}
		if (lotNumberInt.intValue() < 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_LOT_NUMBER);
		}
	}
	
	/**
	 * Follows the same rules as the lot number, but with its own field and error code.
	 */
	protected void validateCouponNumber(Context context) {
		
		ICard scc = (ICard) context.get("tenderConfig");
		if (!scc.isCouponRequired()) {
			return;
		}
		
		OperatorSession session = (OperatorSession) context.get("session");
		String couponNumber = (String) context.get("cardCouponNumber");
		if (couponNumber == null) {
			session.addFieldRequest( new FieldRequest("cardCouponNumber", FieldRequest.TYPE_INTEGER("0")) );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardCouponNumber");
		Integer couponNumberInt = null;
		try {
			couponNumberInt = new Integer(couponNumber).intValue();
		} 
		catch (NumberFormatException e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_COUPON_NUMBER);
		}
		if (couponNumberInt.intValue() < 0) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_COUPON_NUMBER);
		}
	}
	
	/**
	 * When the tender requires one, the authorization code may contain only letters and digits;
	 * for example "AB12" passes and "AB-12" fails.
	 */
	protected void validateAuthorizationCode(Context context) {
		
		ICard scc = (ICard) context.get("tenderConfig");
		if (!scc.isAuthorizationCodeRequired()) {
			return;
		}
		
		OperatorSession session = (OperatorSession) context.get("session");
		String cardAuthCode = (String) context.get("cardAuthorizationCode");
		if (cardAuthCode == null) {
			session.addFieldRequest( new FieldRequest("cardAuthorizationCode", "alphanumeric") );
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		session.removeFieldRequest("cardAuthorizationCode");
		if (!StringUtils.isAlphanumeric(cardAuthCode)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_AUTHORIZATION_CODE);
		}		
	}
	
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
	    return TransactionSubtype.RETURN.is(transactionSubType);
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
	    return TransactionSubtype.SALE.is(transactionSubType);
	}
	
}
