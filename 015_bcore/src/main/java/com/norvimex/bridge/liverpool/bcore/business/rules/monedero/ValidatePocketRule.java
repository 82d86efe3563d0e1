/*
 * Validates the wallet account given for a transaction, branching on how it was entered. A
 * non-scanned entry method is accepted only when it is keyed and both the prefix and the store
 * allow keyed wallets. Keyed entry is refused on sales; otherwise it sets cardPaymentCardType to
 * "monedero" in the context. Scanned input, or no entry method at all, checks the account string
 * against its length, digits and store lengths. Wallet-length accounts are further restricted for
 * some sale subtypes, employee transactions and tickets that already carry an emission wallet. A
 * null account skips every check.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * <p>
 * Regla para validar la informacion de la bolsa de una venta a otro cobro.
 * </p>
 */
public class ValidatePocketRule extends BusinessAbstractRule {

	/**
	 * Bitacora.
	 */
	private Logger	logger	= Logger.getLogger(ValidatePocketRule.class);


	@Override
	protected String doIt(final Context context) {
		
		
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions)context.get("storeOptions");
		
		EntryMethodData entryMethodData = (EntryMethodData) context.get("entryMethod");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		
		// A null entry method falls to the scanned branch.
		if (entryMethodData != null && !entryMethodData.is(EntryMethodData.SCNR)){	
			if (entryMethodData.is(EntryMethodData.KYD) 	
				&& Util.isPrefixKeyedEWallet(context) && Util.isStoreKeyedEWallet(context)){
				if (ticketLiverpool.getType() != null && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.SALE)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INPUT_EWALLET_SALE);
				}
				context.put("cardPaymentCardType","monedero");
			}else{
				// Any other non-scanned method, or keyed entry without both prefix and store
				// permission, is rejected.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_POCKET);
			}
		}else {
		
			String account = context.getString("account");
			// Only the last digits of the account are logged
			logger.error("account"+StringUtils.right(account, 4));
			
			if (account != null){
				TransactionSubtype transactionSubtype = ticketLiverpool.getType();
				String ewalletSelected = (String)context.get("ewalletSelected");		
	
				// Only lengths 33 and 36 are accepted. Length is checked before digits, so a
				// 10-character non-numeric value reports the length error.
				if (account.length() != 33 && account.length() !=  36){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_EWALLET_LENGHT);
				}
				if (!StringUtils.isNumeric(account)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_POCKET);	
				}
				
				// For returns on the base subtype where the card option ("0") was chosen, the
				// account must also equal the store's card length.
				if (account.length()>0 && transactionSubtype != null && transactionSubtype.is(TransactionSubtype.RETURN)){
					if (ewalletSelected != null && ewalletSelected.equals("0")){
						if (account.length() != slo.getAccountLengthCard()){
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_EWALLET_LENGHT);
						}
					}			
				}
				
				TransactionSubtypeLiverpool subtypeLiverpool = (TransactionSubtypeLiverpool)ticketLiverpool.getAdditionalSubType();
	            // Applies to wallet-length accounts when the additional subtype is set and the
	            // ticket has no wallet profile. The listed wallet sale subtypes get
	            // INVALID_TRASPASO_POCKET; other employee transactions get
	            // INVALID_EMPLOYEEE_POCKET.
	            if(account.length() == slo.getAccountLengthWallet() && ticketLiverpool != null
	                && subtypeLiverpool != null && ticketLiverpool.getProfileAtgWallet()==null){
	                if(subtypeLiverpool.is(TransactionSubtypeLiverpool.SALE_MONEDERO) 
	                		|| subtypeLiverpool.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS) 
	                		|| subtypeLiverpool.is(TransactionSubtypeLiverpool.SALE_VW)){
	                	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRASPASO_POCKET);
	                } else if(ticketLiverpool.isEmployeeTransaction()){
	                	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_EMPLOYEEE_POCKET);
	                }
	            }
	            
	            // A wallet-length account is refused when the ticket's emission wallet number also
	            // has wallet length.
	            if (account != null && account.length() == slo.getAccountLengthWallet()){
	                if (ticketLiverpool.getMonederoElectronicoEmision() != null &&  
	                    ticketLiverpool.getMonederoElectronicoEmision().length() == slo.getAccountLengthWallet()){
	                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRASPASO_POCKET);  
	                }
	            } 
	            
	            // Catches employee transactions with a wallet-length account that the earlier
	            // branch skipped, such as a null subtype or a present profile, with a separate
	            // error code.
	            if(ticketLiverpool != null 
	                && ticketLiverpool.isEmployeeTransaction()
	                && (account.length()==slo.getAccountLengthWallet())){
	                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MONEDERO_EMPLOYEE_TRANSACTION);
	            }

			}
		}
		return null;
	}


}
