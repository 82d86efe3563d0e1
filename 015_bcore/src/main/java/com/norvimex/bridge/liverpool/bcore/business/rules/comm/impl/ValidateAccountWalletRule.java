/*
 * A business rule that checks the account given for an electronic wallet payment, and only for
 * stores with the electronic wallet option on. It asks the operator for the account when none is
 * present. It then checks the account's length and prefix and sorts it as a wallet ("monedero") or
 * a tokenized card ("dilisa"). After that it checks the entry method, the limits on returns and
 * the limits on wallet transfers. All results go through the shared Context:
 * "validateAccountWallet" is reset to FALSE and becomes TRUE only after every check passes.
 * validateAccount must run before validateTransaction, because it writes the "cardPaymentCardType"
 * that validateTransaction reads.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida el prefijo del monedero electronico y entrada escaneada.
 *
 */
public class ValidateAccountWalletRule extends BusinessAbstractRule {
	
	private Logger logger = Logger.getLogger(ValidateAccountWalletRule.class);
	
	protected String doIt(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		// The flag is reset first so that every early return below leaves it FALSE.
		context.put("validateAccountWallet", Boolean.FALSE);
		
		// Stores without the electronic wallet option skip every check and leave the flag FALSE.
		if (!storeOptions.isElectronicWallet()) {
			return null;
		}
		
		String tarjetaEWallet = (String)context.get("account");
		// With no account and an item that has warranties, the rule stops quietly. With no account
		// and no warranties it goes on, so inputAccout asks for the account.
		if (tarjetaEWallet == null) {
			Boolean itemHasWarranties = context.getBoolean("itemHasWarranties", Boolean.FALSE);
			if (itemHasWarranties.equals(Boolean.TRUE)) {
				return null;
			}
		}
		
		inputAccout(context);
		// A failed length or prefix check does not throw. The rule just ends with the flag still
		// FALSE.
		if (!validateAccount(context)) {
			return null;
		}
		validateEntryMethod(context); 
		
		validateTransaction(context);
		validateTraspaso(context);
		
				
		context.put("validateAccountWallet", Boolean.TRUE);
		// In consulting mode the account is also marked as a wallet for later steps.
		if (context.getBool("consulting", false)) {
			context.put("isEWallet", Boolean.TRUE);
		}
		return null;
	}
	
	/**
	 * Any exception from the mandatory check becomes a request for an alphanumeric
	 * "accountEWallet" field, with the scanner as its active device. The request is thrown as
	 * BcAdditionalDataRequiredException, so nothing after this call runs until "account" exists.
	 */
	private void inputAccout(Context context){
		try {
			new ContextAssertions(context).mandatory("account", String.class);
		} catch (Exception e) {
			List<FieldRequest> fieldRequests = new ArrayList<>();
			List<String> activeDevice = new ArrayList<>();
			FieldLiverpoolRequest fieldRequest =new FieldLiverpoolRequest("accountEWallet", "alphanumeric", "account", "labelAccountEWalletTitle");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelCardAccountTitle"));
			activeDevice.add(EntryMethodData.SCNR.toString());
			fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
			fieldRequests.add(fieldRequest);
			throw new BcAdditionalDataRequiredException(fieldRequests);
		}
		String account= (String)context.get("account");
		// An account that is present but empty is rejected rather than asked for again.
		if (StringUtils.isEmpty(account)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ENTRY_EWALLET);
		}
	}
	
	/**
	 * A null ticket passes. The check depends on the "cardPaymentCardType" that validateAccount
	 * has just written.
	 */
	private void validateTransaction (Context context){
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// En devoluciones de empleado o de agencia de viajes solo se acepta el tipo de pago dilisa
		if ((ticketLiverpool != null) && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.RETURN) && (ticketLiverpool.isEmployeeTransaction() || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) )
				&& !((String)context.get("cardPaymentCardType")).equals("dilisa")){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRANSACTION_EWALLET);
		}
	}
	
	/**
	 * Applies only when "idTokenEWallet" is non-empty and the ticket is a wallet sale
	 * (SALE_MONEDERO or SALE_MONEDERO_PROMASS) with an issued wallet recorded. Paying with that
	 * same wallet, matched as the raw string or after tokenized normalisation, throws business
	 * error 11360.
	 */
	private void validateTraspaso (Context context){
		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
		if (ticketLiverpool == null) return;
		if (!StringUtils.isEmpty(context.getString("idTokenEWallet"))){
			TransactionSubtype subtype = ticketLiverpool.getAdditionalSubType();
			boolean isTraspaso = (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO) || subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) && StringUtils.isNotEmpty(ticketLiverpool.getMonederoElectronicoEmision());
			if (isTraspaso) {
				String accountEWallet = context.getString("account");
				if (ticketLiverpool.getMonederoElectronicoEmision().equals(accountEWallet) || validateAccountEwallet(context)) {
					throw BcBusinessExceptionFactory.create(11360);
				}
			}
		}
	}

	/**
	 * Expects "entryMethod" in the context. Scanned entry always passes. Keyed entry passes only
	 * in consulting mode or when Util.isStoreKeyedEWallet allows it. Every other method is
	 * rejected.
	 */
	private void validateEntryMethod (Context context){
		EntryMethodData entryMethod = (EntryMethodData) context.get("entryMethod");
		if(entryMethod.is(EntryMethodLiverpoolData.KYD)){
			if(!context.getBool("consulting", false) && !Util.isStoreKeyedEWallet(context)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ENTRY_EWALLET);
			}
		}else if (!entryMethod.is(EntryMethodLiverpoolData.SCNR)){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ENTRY_EWALLET);
		}
	}
	/**
	 * Returns true only when the account has one of the two configured lengths, passes the special
	 * cases and matches one of three classifications, in order. These are a tokenized wallet
	 * prefix, a tokenized card, and a scanned virtual wallet. The first match sets
	 * "cardPaymentCardType".
	 */
	private boolean validateAccount (Context context){
    	StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
    	String accountEWallet = (String) context.get("account");
    	TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
    	logger.info("accountEWallet length:"+ accountEWallet.length());
    	boolean isValidat = false;
    	// Any other length fails at once and skips the prefix checks below.
    	if(accountEWallet.length() == slo.getAccountLengthWallet() || accountEWallet.length() == slo.getAccountLengthCard()) {
			boolean isAbonoPromo = context.getBool("isAbonoPromo");
			boolean isEscaneada = ((EntryMethodData) context.get("entryMethod")!= null && ((EntryMethodData) context.get("entryMethod")).equals(EntryMethodData.SCNR)) ? true : false;

			// A promotional payment ("isAbonoPromo") never accepts the card length and must be
			// scanned. A refund-pocket ticket accepts only the wallet length.
			if(isAbonoPromo && accountEWallet.length() == slo.getAccountLengthCard()) {
				return isValidat;
			}
			if(isAbonoPromo && !isEscaneada){
				return isValidat;
			} else if(ticketLiverpool != null && ticketLiverpool.isRefundPocket() && accountEWallet.length() != slo.getAccountLengthWallet()) {
				return isValidat;
			}
    		if (Util.validatePrefixMonederoTokenizado(context, (String) context.get("account"), "8")){
				context.put("cardPaymentCardType","monedero");
				isValidat=true;
			}else if (Util.validateTarjetaTokenizada(context)){
				validateAmount (context);
				context.put("cardPaymentCardType","dilisa");
				isValidat=true;
			}else if (isEscaneada && Util.validateMonederoVirtual(slo, context.getString("account"), "8")){
				// A scanned code of wallet length is cut down to its 13 characters at index 12 to
				// 24, and those replace "account".
				if (slo.getAccountLengthWallet() == accountEWallet.length() ){
					logger.error("TP-150 Account EWallet scanned, length: "+ accountEWallet.length());
					context.put("account", accountEWallet.substring(12, 25));
				}
				context.put("cardPaymentCardType","monedero");
				isValidat=true;
			}
    	}
		if (isValidat){
			// This stores the account as it was read, before any trimming, while "account" may now
			// hold the shorter form.
			context.put("accountEWallet", accountEWallet);
		}
		return isValidat;
	}

	/**
	 * Only sale subtypes other than VW, institutional, monedero and monedero promass get a
	 * default. A missing "paymentAmount" is set to the ticket's total balance, and an existing
	 * value is kept.
	 */
	private void validateAmount (Context context){
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if (ticket != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)  && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS) ) {
			DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
			if (paymentAmount == null){
				context.put("paymentAmount",ticket.getTotalBalance());
			}
		}
	}
	
	/**
	 * Both the issued wallet and the paying account are normalised with Util.getMonederoTokenizado
	 * and the "8" prefix. The result is true only when both come back non-null and equal.
	 */
	private boolean validateAccountEwallet (Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		String accountEmision = Util.getMonederoTokenizado(context, ticketLiverpool.getMonederoElectronicoEmision(), "8");
		String accountPay = Util.getMonederoTokenizado(context, (String) context.get("account"), "8");
		if (accountEmision != null && accountPay != null && accountEmision.equals(accountPay)) {
			return true;
		} else {
			return false;
		}
	}

}
