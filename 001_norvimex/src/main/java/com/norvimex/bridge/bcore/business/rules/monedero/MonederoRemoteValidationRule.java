/*
 * Checks a gift-card payment against a remote service when the terminal tender configuration asks
 * for it, and turns any rejection into an exception. doIt reads the verification method from the
 * context. In this class only method 3 does any work; methods 4 and 5 call empty protected hooks.
 * For method 3, processVTOLValidation builds a request from context and session values and picks
 * its transaction type through getTransactionVtolCode. It sends the request through the client
 * from createVtolAuthorizationClient, stores an approved response in the context, and passes any
 * other response code to processVtolMonederoError, which always ends in a throw.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLRequerimientoMonederoClient;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolTimeoutException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoMonederoRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Keeps no instance state, so a shared instance behaves the same on every call; subclasses can
 * replace the client factory and the validation hooks.
 */
public class MonederoRemoteValidationRule extends BusinessAbstractRule implements Rule {

	static final Logger logger = LoggerFactory.getLogger(MonederoRemoteValidationRule.class);

	/**
	 * Returns null on every path, because msg is never assigned; a rejected payment is reported
	 * only by exceptions from the chosen path. A method value other than 0, 3, 4 or 5 passes
	 * without any validation.
	 */
	public String doIt(Context context) {

		String msg = null;
		TerminalTenderConfig tcc = (TerminalTenderConfig) context.get(
				"terminalTenderConfig");
		// 0: no verification, 3: VTOL, 5: ERP, 4: other
		if (tcc.getPaymentVerificationMethod() == 0) {
			return null;
		} else if (tcc.getPaymentVerificationMethod() == 3) {
			processVTOLValidation(context);
		} else if (tcc.getPaymentVerificationMethod() == 5) {
			processERPValidation(context);
		} else if (tcc.getPaymentVerificationMethod() == 4) {
			processOtherValidation(context);
		}
		return msg;
	}

	protected void processOtherValidation(Context context) {

		// not implemented yet
	}

	/**
	 * Copies context and session values into the request, sends it, and leaves "vtolCodeResponse"
	 * in the context only when the service approves.
	 */
	protected void processVTOLValidation(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = null;
		// The session transaction is optional here and only supplies the current codes sent with
		// the request.
		if (session.getSerializedTransaction() != null){
			transaction = session.getSerializedTransaction()
				.getTransaction();
		}
		VTOLRequerimientoMonederoRequest vtolRequestAuthorization = new VTOLRequerimientoMonederoRequest();
		vtolRequestAuthorization.setTerminalCode(session.getTerminal().getCode());
		vtolRequestAuthorization.setStoreCode(session.getTerminal().getStore().getCode());
		if(null!= context.get("customerId")) {
			// Goes through toString, so any stored type whose text is a decimal integer works;
			// non-numeric text throws NumberFormatException.
			vtolRequestAuthorization.setCustomerId(new BigInteger(context.get("customerId").toString()));
		}
		vtolRequestAuthorization.setEntryMethod((EntryMethodData)context.get("cardEntryMethod"));
		// "cardAccount" is required and must be numeric text, because BigInteger parsing has no
		// fallback here.
		vtolRequestAuthorization.setGiftCardNumber(new BigInteger(context.getString("cardAccount")));
		vtolRequestAuthorization.setGiftCardCvv2((String) context.get("cardCvc"));
		vtolRequestAuthorization.setGiftCardProcCode((String) context.get("cardType"));
		vtolRequestAuthorization.setGiftCardNumberNew(context.get("monederoAccountNew") == null ? null : (BigInteger) context.get("monederoAccountNew"));
		vtolRequestAuthorization.setGiftCardCvv2New(context.get("monederoCvc2New") == null ? null : (String) context.get("monederoCvc2New"));
		List msrTracks =   (List) context.get("cardTracks");
		// Index 1 is the second track, so the list needs at least two entries before track 2 is
		// sent.
		if (msrTracks != null && msrTracks.size() > 1){
			vtolRequestAuthorization.setTrack2((String) msrTracks.get(1));
		}		
		// May be null when no subtype matches; the same value picks both the request type and the
		// client configuration below.
		String transactionVtolCode = getTransactionVtolCode(context);
		
		if(context.get("paymentAmount")!= null) {
			DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");	
			 // The service always gets a non-negative amount; for example, a refund of -150.00 is
			 // sent as 150.00.
			 vtolRequestAuthorization.setAmount((amount).abs());	
		}
		
			
		vtolRequestAuthorization.setTrxType(transactionVtolCode);
		vtolRequestAuthorization.setOriginalTrxDate(context.getDate("originalTrxDate"));
		vtolRequestAuthorization.setTransactionDate(Calendar.getInstance().getTime());
		// The context value must be an Integer or null, or the cast throws ClassCastException.
		vtolRequestAuthorization.setOriginalTrxNumber((Integer) context.get("vtolOriginaTicketNumber"));
		if (transaction != null){
			vtolRequestAuthorization.setCurrentVtolCodes(
					transaction.getCurrentVtolCodes());
		}
		// The configuration is chosen from the store, the terminal options and the transaction
		// type, so each operation type can reach different remote settings.
		VTOLClientConfiguration vtolClientMonederoConfiguration = VTOLConfigurationManager.getVtolConfigurationByTrxType(
				session.getTerminal().getStore(), session.getSerializedOptions().getTerminalOptions(),
				transactionVtolCode);
		try{
			VtolCode authCode = 
					(VtolCode)
					createVtolAuthorizationClient().execute(
							vtolClientMonederoConfiguration, vtolRequestAuthorization);
			// "00" is the only approval code; every other value goes to the error chain, which
			// throws.
			if (!authCode.getAuthorizationCode().equals("00"))
				processVtolMonederoError(authCode.getAuthorizationCode(),authCode.getMessage());
			else
				context.put("vtolCodeResponse", authCode);
		} catch (BcVtolTimeoutException e) {
			// A timeout becomes a business error with a fixed code, so callers see the same
			// exception family as for rejections.
			throw BcBusinessExceptionFactory.create(ErrorCodes.VTOL_PAYMENT_CARD_TIMEOUT);
		} catch (BcVtolBusinessException bvbe) {
			// This also catches the exceptions thrown by processVtolMonederoError inside the try,
			// so each rejection is logged before it is rethrown unchanged.
			logger.warn(bvbe.getMessage());
			throw bvbe;
		}
	}

	/**
	 * The client is created on each call; a subclass can override this to supply another client.
	 */
	protected VTOLRequerimientoMonederoClient createVtolAuthorizationClient() {

		return new VTOLRequerimientoMonederoClient();
	}

	protected String getTransactionVtolCode(Context context) {
		
		// An explicit type in the context takes precedence over the subtype mapping, and the
		// session is not read at all.
		String vtolFieldTrxType = (String)context.get("vtolFieldTrxType");
		if(null!=vtolFieldTrxType) {
			return vtolFieldTrxType;
		}
		OperatorSession session = (OperatorSession) context.get("session");
		
		// Unlike processVTOLValidation, this path needs a serialized transaction and does not
		// check it for null.
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		String trxVtolCode = null;
		TransactionSubtype transactionSubtype =  transaction.getType();
		// An exchange counts as a return when its total is below zero and as a sale when it is
		// above zero; an exchange totalling exactly zero is neither and ends with a null code.
		boolean isExchangeReturn = (transactionSubtype.is(TransactionSubtype.EXCHANGE) 
								|| transactionSubtype.is(TransactionSubtype.MANUAL_EXCHANGE))
									&& (transaction.getTotal().less(DecimalNumber.ZERO));
		boolean isExchangeSale =  (transactionSubtype.is(TransactionSubtype.EXCHANGE) 
						|| transactionSubtype.is(TransactionSubtype.MANUAL_EXCHANGE))
							&& (transaction.getTotal().greater(DecimalNumber.ZERO));
		// The specific monedero subtypes are checked first, so they win over the generic sale and
		// return mapping below.
		if (transactionSubtype.is(TransactionSubtype.ACTIVE_MONEDERO)) {
            trxVtolCode = "Activacion";
        } else if ( transactionSubtype.is(TransactionSubtype.RECHARGE_MONEDERO)  ) {
            trxVtolCode = "Recarga";
        }  else if ( transactionSubtype.is(TransactionSubtype.REFUND_RECHARGE_MONEDERO)  ) {
            trxVtolCode = "DevolucionRecarga" ;  
        }  else if ( transactionSubtype.is(TransactionSubtype.TRANSFER_MONEDERO) ) {
            trxVtolCode = "Transferencia";
        } else if ( transactionSubtype.is(TransactionSubtype.BALANCE_MONEDERO)) {
            trxVtolCode = "Consulta";
        }  else if ( transactionSubtype.is(TransactionSubtype.REDEMPTION_MONEDERO)) {
            trxVtolCode = "Redencion" ;
        }  else if ( transactionSubtype.is(TransactionSubtype.REFUND_REDEMPTION_MONEDERO) ) {
            trxVtolCode = "DevolucionRedencion" ;
        }
        
		// Fallback for plain operations: a sale or positive exchange redeems, a return or negative
		// exchange reverses the redemption.
		if (trxVtolCode == null) {
			if ((transactionSubtype.is(TransactionSubtype.SALE)) ||isExchangeSale  ) {
				trxVtolCode = "Redencion" ;
			} else if ((transactionSubtype.is(TransactionSubtype.RETURN)) || isExchangeReturn ) {
				trxVtolCode = "DevolucionRedencion" ;
			}

		}
		// Returns null for any other subtype, which is then sent as the request type.
		return trxVtolCode;
	}

	protected void processERPValidation(Context context) {

	}

	/**
	 * Each check throws only for its own code, so at most one of them fires; the last call throws
	 * for every remaining code. For example, "05" passes the checks for 99, 01, 17, 02, 04 and 03,
	 * then throws the insufficient-balance error.
	 */
	private void processVtolMonederoError(String isoResponseCode, String responseMessage){
		
		validateMonederoResponse(isoResponseCode, responseMessage);
		
		//La TX es rechazada, se debe informar el error.
		validateMonederoExists(isoResponseCode,responseMessage);
		validateMonederoInvalidState(isoResponseCode,responseMessage);
		validateMonederoActivated(isoResponseCode,responseMessage);
		validateMonederoCanceled(isoResponseCode,responseMessage);
		validateMonederoDefeated(isoResponseCode,responseMessage);
		validateMonederoInsufficientBalance(isoResponseCode,responseMessage);
		validateMonederoRechargeable(isoResponseCode,responseMessage);
		validateMonederoInvalidStateDestination(isoResponseCode,responseMessage);
		validateMonederoDistinctTypes(isoResponseCode,responseMessage);
		validateMonederoUnkownError(isoResponseCode,responseMessage);	
 
	}
	
	/**
	 * Throws on every call, so it must stay last in the chain; a null code also ends here, because
	 * every earlier comparison is false for null.
	 */
	private void validateMonederoUnkownError(String isoResponseCode,String responseMessage){
		// Uses the same key and number as the "99" case, so an unlisted code looks like an invalid
		// response, with the service message prefixed by "Error reportado: ".
		throw new BcVtolBusinessException(isoResponseCode, responseMessage,
				"error.VTOL_MONEDERO_INVALID_RESPONSE",
				10405,
				new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
	}
	
	/**
	 * Placed first in the chain, so "99" is classed as an invalid response before any card-state
	 * check runs.
	 */
	private void validateMonederoResponse(String isoResponseCode,String responseMessage){
		if ("99".equalsIgnoreCase(isoResponseCode)) {
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_INVALID_RESPONSE",
					10405,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
        } 
	}
	
	private void validateMonederoExists(String isoResponseCode,String responseMessage){
		if ("01".equalsIgnoreCase(isoResponseCode)) {
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_NON_EXISTENT",
					10456,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
        } 
	}
	
	/**
	 * Code "02" raises the inactive-card key with number 10446.
	 */
	private void validateMonederoActivated(String isoResponseCode,String responseMessage){
		if("02".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_INACTIVED", 10446,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	private void validateMonederoDefeated(String isoResponseCode,String responseMessage){
		if("03".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_DEFEATED", 10457,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	
	private void validateMonederoCanceled(String isoResponseCode,String responseMessage){
		if("04".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_CANCELED", 10458,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	
	private void validateMonederoInsufficientBalance(String isoResponseCode,String responseMessage ){
		if("05".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_INSUFFICIENT_BALANCE", 10459,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	/**
	 * Code "17" is checked second, right after the non-existent check, although its number 10460
	 * follows the balance error's number.
	 */
	private void validateMonederoInvalidState(String isoResponseCode,String responseMessage ){
		if("17".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_INVALID_STATE", 10460,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	
	/**
	 * Code "11" reports the destination card's state, which sets it apart from the "17" error.
	 */
	private void validateMonederoInvalidStateDestination(String isoResponseCode,String responseMessage ){
		if("11".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_INVALID_STATE_DESTINATION", 10494,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	private void validateMonederoDistinctTypes(String isoResponseCode,String responseMessage ){
		if("16".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.VTOL_MONEDERO_DISTINCT_TYPES", 10495,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
	
	/**
	 * Code "09" uses a key without the VTOL prefix, unlike the other checks.
	 */
	private void validateMonederoRechargeable(String isoResponseCode,String responseMessage ){
		if("09".equalsIgnoreCase(isoResponseCode)){
			throw new BcVtolBusinessException(isoResponseCode, responseMessage,
					"error.MONEDERO_NOT_ALLOWED_RECHARGE", 10445,
					new Object[] { new StringBuffer().append("Error reportado: ").append(responseMessage).toString() });
		}
	}
}
