/*
 * Finds the most recent monedero payment on the ticket and copies its account data into the shared
 * context for later rules. Payments are scanned from last to first, and only the first one whose
 * tender GSA id equals VALE_MONEDERO_GSA is examined before the loop stops. Uniform vouchers,
 * employee cards and corporate wallets whose promo flag is "false" stop the scan with nothing
 * written. Otherwise the payment's non-negative balance is added to paymentAmount, and the
 * account, type, entry method and mask values are published after the loop.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.MonederoCorporativo;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Regla para validar si un monedero tiene una promo activa
 * 
 */
public class ValidatePromoMonederoRule extends BusinessAbstractRule{
	
	public String doIt(Context context) {
		// Only transaction is required, while account is optional; this rule overwrites account
		// whenever a monedero payment supplies one.
		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class)
									  .optional("account", String.class);
		
		
		TicketLiverpool transaction = (TicketLiverpool)context.get("transaction");
		// storeOptions is not asserted. It is dereferenced only inside the corporate wallet check,
		// which is reached when neither the uniform nor the employee flag is true.
		StoreLiverpoolOptions options = (StoreLiverpoolOptions) context.get("storeOptions");
		
		String accountTypeAux = null, accountType = null, account = null, maskedVale = null;
		EntryMethodData entryMethod = null;
		Boolean isVale = false;
		InputMessageLiverpoolDTO dto = null;
		int i;
		
				
		
		if(transaction.getPayments() != null && transaction.getPayments().size() > 0) {			
			// Walking backwards makes the latest monedero payment win, and earlier ones are never
			// looked at.
			for(i = transaction.getPayments().size() - 1; i>=0; i--) {
				PaymentTransaction ptAux = (PaymentTransaction) transaction.getPayments().get(i);
				TerminalTenderConfigLiverpool ttclaux = (TerminalTenderConfigLiverpool) ptAux.getTender();
				if(ttclaux.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					//validamos que no sea vale uniforme
					if((ptAux.getAdditionalData("ad_isValeUniforme")!= null && (Boolean) ptAux.getAdditionalData("ad_isValeUniforme")) 
							|| (ptAux.getAdditionalData("ad_isEmployeeLpc")!=null && (Boolean)ptAux.getAdditionalData("ad_isEmployeeLpc"))
							|| (Util.isBinCorporateWallet(ptAux.getAdditionalData("account").toString(), options.getMonederosCorporativos(), context, "corporateWallet") && ((MonederoCorporativo)context.get("corporateWallet")).getPromoActivo() != null && ((MonederoCorporativo)context.get("corporateWallet")).getPromoActivo().equalsIgnoreCase("false"))) {
						// A corporate wallet blocks the promo only when its promo flag reads
						// "false", ignoring case; this state is read from context key
						// corporateWallet after Util.isBinCorporateWallet is called with that key.
						// Breaking here leaves account null, so nothing is published.
						break;
					}					
					if(ptAux.getAdditionalData("accountType") != null) {
						accountType = ptAux.getAdditionalData("accountType").toString();
						accountTypeAux = ptAux.getAdditionalData("accountTypeMonedero")!= null ? ptAux.getAdditionalData("accountTypeMonedero").toString() : null;
						account = ptAux.getAdditionalData("account").toString() ;
						// The mask is kept only when it is present, the response code is not "1"
						// and the ticket has an emission record; otherwise mascaraVale is written
						// as null.
						if(ptAux.getAdditionalData("ad_mascara_vale") != null && 
								!ptAux.getAdditionalData("response_code").toString().equals("1")) {
							if(transaction.getMonederoElectronicoEmision() != null) {
								maskedVale = ptAux.getAdditionalData("ad_mascara_vale").toString();
							}
						}
						
						entryMethod = (EntryMethodData)ptAux.getAdditionalData("entryMethod");
						isVale = true;
						dto = (InputMessageLiverpoolDTO) ptAux.getAdditionalData("ad_InputDto");
						
						// paymentAmount must already be in context. It gains the balance clamped
						// at zero: 100 with a balance of 30 becomes 130, and 100 with a balance of
						// -5 stays 100.
						DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
						context.put("paymentAmountMonedero", ptAux.getAmount());
						DecimalNumber actualBalance = (DecimalNumber)ptAux.getAdditionalData("actual_balance");
						if (actualBalance.less(DecimalNumber.ZERO))
							actualBalance = DecimalNumber.ZERO;
						
						paymentAmount = paymentAmount.add(actualBalance);
						context.put("paymentAmount", paymentAmount);
					}
					
					// For an e-wallet this block overwrites the values set above with fixed ones:
					// type "3", monedero type "1" and MSR entry. It adds the balance only if
					// accountType was absent, so the balance is never counted twice.
					Boolean isEWallet = (Boolean)ptAux.getAdditionalData("ad_isEWallet");
					if (isEWallet != null && isEWallet) {
						context.put("isEWalletAbono", Boolean.TRUE);
						account = ptAux.getAdditionalData("account").toString() ;
						dto = new InputMessageLiverpoolDTO();
						dto.setAccount(account);
						accountTypeAux = "1";
						accountType = "3";
						entryMethod = EntryMethodData.MSR;
						isVale = true;
						DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
						context.put("paymentAmountMonedero", ptAux.getAmount());
						DecimalNumber actualBalance = (DecimalNumber)ptAux.getAdditionalData("actual_balance");
						if (actualBalance.less(DecimalNumber.ZERO))
							actualBalance = DecimalNumber.ZERO;
						if (ptAux.getAdditionalData("accountType") == null)
							paymentAmount = paymentAmount.add(actualBalance);
						context.put("paymentAmount", paymentAmount);
					}
					
					// Reached for the first matching payment that was not rejected above, so at
					// most one monedero payment is used.
					break;
				}
			}
		}
		
		// These keys are written only when an account was found. accountType must be numeric text,
		// since Integer.valueOf throws otherwise.
		if(account != null) {			
			context.put("cardPaymentResponseDto", dto);
			context.put("account", account);
			if(accountType != null)
				context.put("accountType", Integer.valueOf(accountType));
			context.put("entryMethod", entryMethod);
			context.put("isVale", isVale);
			context.put("mascaraVale", maskedVale);
		}
		if(accountTypeAux != null)
			context.put("accountTypeMonedero", Integer.valueOf(accountTypeAux));
		
		return null;
	}
}
