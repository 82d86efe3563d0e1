/*
 * Recognizes a Suburbia voucher on a Suburbia terminal when the context has no card type yet. It
 * takes the last 16 characters of the DTO account and compares them with the comma-separated
 * prefixes in the first ';' entry of the store's voucher bin setting. On a match outside a
 * consulting flow, it checks the entry method and subtype, and calls validateMonederoSale to
 * reject wallet sales. It then copies flags from that entry into the DTO, builds a
 * LiverpoolCardPrefix for the voucher tender, and publishes account, prefix, tender and card type
 * to the context. doIt returns null on every path; rejection happens only through thrown business
 * exceptions.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Evalua que la tarjeta ingresada sea un Vale Suburbia, comparando los ultimos 16 digitos
 * contra los bines configurados en la tienda.
 */
public class ValidateCardValeSuburbiaRule extends BusinessAbstractRule {
	
	private Logger logger = Logger.getLogger(this.getClass());

	protected String doIt(Context context) {
		// All three keys are declared optional, so this call does not require any of them to be
		// present.
		new ContextAssertions(context)
		.optional("storeOptions", StoreOptions.class)
		.optional("cardPrefix", LiverpoolCardPrefix.class)
		.optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class);

		
		logger.debug("validamos que la tarjeta ingresada es un vale");
		// If a card type is already in the context, the rule changes nothing, so it only
		// classifies cards that have no type yet.
		if(context.get("cardPaymentCardType")!=null){
			logger.debug("No traemos cardType...");
			return null;
		}
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if(!Util.isSuburbiaTerminal(context, terminalDao)){
			logger.debug("No soy terminal suburbia...");
			return null;
		}
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
	
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		
		// The empty default gives a null account length 0, which fails the 16-character check
		// below, so nothing is classified.
		String account = "";

		if(inputDto.getAccount() != null){
			account = inputDto.getAccount();
		}
		logger.error("La longitud del vale es de: "+account.length());
		String cardType=null;
		//valores obtenidos de la configuracion del store.
		logger.error("storeOptions.getBinesValeSuburbia(): "+storeOptions.getBinesValeSuburbia());
		if(storeOptions.getBinesValeSuburbia()!=null){
			// Only the first ';' entry is read. Its '=' fields are: 0 the prefix list, 1 the logo,
			// 4 the wallet flag, 5 the first-day-discount flag and 6 the value passed to
			// validateMonederoSale.
			String[] binesValeSuburbiaArray = storeOptions.getBinesValeSuburbia().split(";");
			if(binesValeSuburbiaArray.length>0 && account.length()>=16)
			{
					String[] binValeSuburbiaArr=binesValeSuburbiaArray[0].split("=");		
					String prefixSbbArray = binValeSuburbiaArr[0];
					String[] prefixSBB = prefixSbbArray.split(",");
					for (int i = 0; i < prefixSBB.length; i++) {
						String prefix = prefixSBB[i];
						// With prefixes "6001,6002", the 18-character account "776001000000000001"
						// gives cuenta "6001000000000001", which matches "6001". The loop never
						// breaks, so if several prefixes match, the last one's values end up in
						// the context.
						String cuenta = StringUtils.right(account, 16);
						logger.error("prefix: "+prefix);
						logger.error("El vale inicia con el prefijo: "+cuenta.startsWith(prefix));
						if(cuenta.startsWith(prefix) && cuenta.length()==16){
							logger.error("Si inicia con prefijo");
							OperatorSession session = (OperatorSession)context.get("session");
							// An absent flag counts as not consulting. A consulting flow skips the
							// entry-method and wallet checks.
							Boolean consulting = Boolean.FALSE;
							if(context.get("consulting") != null)
								consulting = (Boolean) context.get("consulting");
								
						
							if(!consulting){ 
								TransactionSubtype subtype = null;
								// The subtype comes from the serialized transaction when one
								// exists, otherwise from the context key.
								if(session.getSerializedTransaction()!= null)
								{
									/**obteniendo el subtipo de operacion de la transaccion**/
									Transaction tx = session.getSerializedTransaction().getTransaction();
					    			subtype = tx.getType();
								}
				    			else
				    			{
				    				subtype = (TransactionSubtype) context.get("transactionSubtype");
				    			}
				    			logger.error("Subtype: "+subtype);
					      

						       
				    			// Without an entry method the rule stops before anything is
				    			// published, so the card stays unclassified.
				    			if(context.get("entryMethod") == null){
						        	logger.error("No tiene el metodo de entrada que se uso para el Vale");
						        	return null;
						        }
				        	
				        		EntryMethodData emd = (EntryMethodData) context.get("entryMethod");
				    			logger.error("Metodo de entrada correcto: " + 
				        			(!emd.equals(EntryMethodData.SCNR) && 
				        					(subtype.equals(TransactionSubtype.SALE) || subtype.equals(TransactionSubtype.RETURN))));
				        		
	        				// En venta solo se acepta el vale leido por escaner
				        		if((!emd.equals(EntryMethodData.SCNR) && 
	        							(subtype.equals(TransactionSubtype.SALE)))) {
				        			// In a sale, a voucher typed or swiped instead of scanned is
				        			// left unclassified rather than rejected.
				        			return null;
				        		} else {
			        				validateMonederoSale(session, binValeSuburbiaArr[6]);
				        		}
						   	
								
						        
						}
						// new Boolean(String) yields true only for "true" in any letter case; any
						// other text gives false.
						inputDto.setLogo(binValeSuburbiaArr[1]);
						inputDto.setHasWallet(new Boolean(binValeSuburbiaArr[4]));
						inputDto.setHasFirstDayDiscount(new Boolean(binValeSuburbiaArr[5]));
						Integer tenderId = ConstantsLiverpoolModel.TenderConstants.VALE_SUBURBIA_TENDER;
						// When the store has no voucher tender, the DTO keeps the flags just set,
						// but the context gets no card data.
						if(session.getSerializedOptions().getStoreOptions().getTenderById(tenderId)==null){
							return null;
						}
						
						
						context.put("accountCardVale",cuenta);
						LiverpoolCardPrefix cardPrefix = new LiverpoolCardPrefix();
						// A length of 16 matches cuenta, which is always the trimmed 16-character
						// account.
						cardPrefix.setCardLength(16);
						cardPrefix.setEnabled(Boolean.TRUE);
						cardPrefix.setType(1);
						cardPrefix.setConfigTenderStoreId(tenderId);
						cardPrefix.setPrefix(prefix);
						cardPrefix.setPrefixLength(prefix.length());
						context.put("cardPrefix",cardPrefix);
						context.put("tenderLiverpool", ConstantsLiverpoolModel.TenderConstants.VALE_SUBURBIA_TENDER);
						// Setting this key also makes any later run of this rule on the same
						// context stop at its first check.
						cardType="VALE_SUBURBIA";
						context.put("cardPaymentCardType", cardType);
					
						logger.error("context.TENDER_LIVERPOOL: "+context.get("tenderLiverpool").toString());
						logger.error("context.CARD_PAYMENT_CARD_TYPE: "+context.get("cardPaymentCardType").toString());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads the Liverpool-specific additional subtype, so the serialized transaction is cast to
	 * TicketLiverpool.
	 */
	private void validateMonederoSale(OperatorSession session, String excludeTransactions){
    	TransactionSubtype subtype = null;
    	if(session.getSerializedTransaction()!= null)
		{
			/**obteniendo el subtipo de operacion de la transaccion**/
			TicketLiverpool tx = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
			subtype = tx.getAdditionalSubType();
		}
        // With no serialized transaction, the subtype stays null and the check passes without
        // throwing.
        if(subtype!= null && (subtype.equals(TransactionSubtypeLiverpool.SALE_MONEDERO) || subtype.equals(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))) {
        	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRANSACTION_VALE_SUBURBIA);
        }
    }
}
