/*
 * Resolves the card prefix for a card payment and stores it in the context as "cardPrefix". When
 * no account has been captured, it instead builds a field request and throws
 * BcAdditionalDataRequiredException so the caller can ask for the account. doIt checks the context
 * and then takes one of two paths: either it builds the account request, or it looks up the prefix
 * for an account of at least six characters. After the lookup it applies the fashion-card
 * description, the VW prefix whitelist and the debit cancellation rules. On a Suburbia kiosk
 * terminal with a pinpad entry, a prefix missing from the lookup is built in memory by
 * prefixRecordParserCardExternal, which takes its bank from findBankLiverpool and the BC3CONF
 * configuration.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.GetCardPrefixRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixSuburbiaDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CardPrefixSuburbiaDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankSuburbia;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.ConfiguratorHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * 
 * Get card prefix for liverpool.
 * This class extends from superclass 'GetCardPrefixRule'.
 *
 */
public class GetCardPrefixLiverpoolRule extends GetCardPrefixRule {

	//Logger
	public static final Logger logger = Logger.getLogger(CardPrefixSuburbiaDAO.class);

	/**
	 * Obtiene el prefijo de la tarjeta o solicita la cuenta si no se ha capturado
	 * @param context contexto de la operacion
	 * @return null
	 */ 
	public String doIt(final Context context) {
		
		// Only storeOptions is mandatory. It is later cast to StoreLiverpoolOptions, so the
		// context entry must be that subtype.
		ContextAssertions conAs = new ContextAssertions(context);
		
		conAs.optional("cardPaymentResponseDto",InputMessageLiverpoolDTO.class)
		.mandatory("storeOptions", StoreOptions.class).optional("consulting", Boolean.class)
		.optional("transaction", TicketLiverpool.class).optional("account", String.class)
		.optional("session", OperatorSession.class);

		// A null DTO, or a DTO with no account, sends control to the request branch below.
		final InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

		final StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		
		// The context account is only used to decide whether to ask for the account. If it is
		// present while the DTO has none, the method does nothing and returns null.
		final String cardAccount = context.getString("account");
		
		final ICardPrefixDAO cardPrefixDao = ((ICardPrefixDAO) DaoFactory.create(ICardPrefixDAO.class));
		
		final ICardPrefixSuburbiaDAO cardPrefixDaoSub = (ICardPrefixSuburbiaDAO) DaoFactory.create(ICardPrefixSuburbiaDAO.class);
		
		final OperatorSession session = (OperatorSession) context.get("session");
		
		// An account shorter than six characters matches neither branch, so nothing is stored and
		// null is returned.
		if(inputDto == null || inputDto.getAccount() == null) {
			
			// The request is built only when no account is in the context and the
			// validateLpcMonedero flag, which defaults to false, is not set.
			if(cardAccount == null && !context.getBool("validateLpcMonedero", false)){
				
				List fieldRequests=new ArrayList();
				
				FieldLiverpoolRequest fieldRequest = null;
				
				// Entry methods the client may enable. Branch-specific devices come first, and MSR
				// and SCNR are always appended afterwards. For SALE_MONEDERO the list ends up as
				// MSR, MSR, SCNR.
				List activeDevice=new ArrayList();
				
				TransactionSubtype subtype = (TransactionSubtype)context.get("transactionSubtype");
				
				// Consulting takes precedence over any transaction subtype.
				if(context.getBool("consulting", false)) {
					fieldRequest = new FieldLiverpoolRequest("cardConsulting", "alphanumeric",
							"account", "labelTitleCardConsulting");
					
				}
				else if(subtype != null && (subtype.is(TransactionSubtypeLiverpool.SALE_VW) || 
						subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) ) {
					
					fieldRequest = new FieldLiverpoolRequest("walletSaleAccount", "alphanumeric",
							"account", "labelCardAccountTitle");
				}
				else if(subtype != null && (subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO))) {
					
					//banda para monedero
					activeDevice.add(EntryMethodData.MSR.toString());
					
					fieldRequest = new FieldLiverpoolRequest("walletSaleAccount", "alphanumeric",
							"account", "labelCardAccountTitle");
				}
				else {
					
					// The pinpad is offered only in the default branch. With the option on, the
					// list becomes PPAD, MSR, SCNR.
					if(storeOptions.isPinpadHabilitado()) {
						//pinpad
						activeDevice.add(EntryMethodData.PPAD.toString());
						
					}
					
					fieldRequest = new FieldLiverpoolRequest("cardPaymentAccount", "alphanumeric",
							"account", "labelCardAccountTitle");
					
				}
				
				//banda
				activeDevice.add(EntryMethodData.MSR.toString());
				//tarjeta digital
				activeDevice.add(EntryMethodData.SCNR.toString());
				
				// Every branch above assigns fieldRequest, so it is non-null here.
				fieldRequest.putAdditionalInformation("activeDevice", activeDevice);

				
				// These values are copied from the context unchecked and may be null, since they
				// are not asserted.
				fieldRequest.putAdditionalInformation("paymentAmount", context.get("paymentAmount"));
				fieldRequest.putAdditionalInformation("terminalCode", context.get("terminalCode"));
				fieldRequest.putAdditionalInformation("storeCode", context.get("storeCode"));
				
				// With a session, the request is added to the session's pending requests, and the
				// exception carries all of them. Without a session, it carries a one-element list.
				if(session != null){
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}else{
					fieldRequests.add(fieldRequest);
					throw new BcAdditionalDataRequiredException(fieldRequests);						
				}

			}
			
		} else if(inputDto.getAccount().length() >= 6) {
			
			final TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			
			LiverpoolCardPrefix prefix = null;
			
			final ITerminalDAO terminalDao = ((ITerminalDAO) DaoFactory.create(ITerminalDAO.class));
			
			// The Suburbia DAO is used only when the terminal is both Suburbia and kiosk. Every
			// other terminal goes through Util.getCardPrefix.
			if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
				
				//se valida si es suburbia multitienda y kiosko
				
				String account = inputDto.getAccount();
				
				// The whole account string is passed as the lookup key.
				prefix = cardPrefixDaoSub.findByPrefixLiverpool(context, account.substring(0, account.length()),
						storeOptions.getCardTender());
				
				// The fallback applies only when nothing was found, the account has exactly 16
				// characters and the entry method is PPAD. Otherwise prefix stays null.
				if(prefix == null &&  account.length() == 16) {
					
					//Se obtiene el metodo de entrada
					EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
					
					if(inputType != null && inputType.is(EntryMethodData.PPAD)) {
						
						//si aplica ppad en tarjeta sbb multitienda
						
						String sixDigits = account.substring(0, 6);
						
						//Se crea el prefijo 
						prefix = this.prefixRecordParserCardExternal(context, sixDigits, storeOptions.getCardTender());
						
					}
					
				}
				
			
			} else if(!Util.isEwalletLpc(context, inputDto.getAccount())) {
				
				//si no es un monedero
				
				prefix = Util.getCardPrefix(ticket, cardPrefixDao, inputDto.getAccount(), 
						storeOptions.getCardTender(), prefix);
				
			} else {
				
				//si es un monedero
				
				//se va por los primeros 6 digitos
				prefix = Util.getCardPrefix(ticket, cardPrefixDao, inputDto.getAccount().substring(0, 6), 
						storeOptions.getCardTender(), prefix);
			}
			
			// This runs before the prefix is stored, so the stored object already carries the
			// fashion description. A null prefix is skipped.
			validateFashionCard(prefix, storeOptions);
			
			//si existe el ticket, es parte de las modificaciones de VW
			if(ticket != null) {
				
				// When a ticket exists, its additional subtype is dereferenced without a null
				// check.
				if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
					
					//obtengo los prefijos para vw
					String validPrefixCodes = storeOptions.getAllowedVWPrefixes();
					
					//si existe la lista de configuracion 
					if(validPrefixCodes != null) {
						
						//si la configuracion no corresponde a la validacion
						if(!validPrefixForService(validPrefixCodes, inputDto.getAccount())) {
							ExceptionUtils.createBcException(context, "account", 11125);
						}
						
					}
					
				}
				
			}
			
			// When no prefix is found, any earlier "cardPrefix" entry in the context is left
			// unchanged.
			if(prefix != null) {
				context.put("cardPrefix", prefix);
			}
			 
			//valida si es cancelacion
			if(ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && 
					context.get("newPayment") != null && prefix != null) {
			
				//obtiene el pago nuevo
				PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool)context.get("newPayment");
				//marca si el prefijo es de eglobal
				payment.setEglobalCard(prefix.getEglobalCard());
				
				// The eglobal flag was just copied from the prefix onto the payment. This is
				// therefore true for a debit prefix whose own eglobal flag is set.
				boolean isEGlobal = (prefix != null && prefix.isDebitCard() && payment.isEglobalCard());

				boolean isSale = (ticket != null && ticket.getAdditionalSubType().is(TransactionSubtype.SALE));
				boolean isReturn = (ticket != null && ticket.getAdditionalSubType().is(TransactionSubtype.RETURN));
				boolean isDebito = prefix != null && prefix.isDebitCard();
				boolean isAllowedEglobal = false;
				boolean isAllowedProsa = false;
				
				//Se agrega la validacion para prosa
				String cardType = "cardPaymentCardType";
				
				// Util.getAdquiriente is evaluated twice with the same arguments. A result of 1
				// sets the EGlobal flag, 2 sets the Prosa flag, and any other value sets neither.
				boolean isAdquirienteEGlobal = (Util.getAdquiriente(prefix,cardType) == 1) ? true : false;
				boolean isAdquirienteProsa = (Util.getAdquiriente(prefix,cardType) == 2) ? true : false;
				
				// For a debit return, each acquirer is allowed only when its store option is
				// enabled and the prefix reports that acquirer.
				if(isReturn && isDebito && prefix != null) {
					
					//si se llega aqui, tenemos una cancelacion parcial con tarjeta de debito asegurandonos que el 
					//prefijo si existe
					
					isAllowedEglobal = storeOptions.getDevolucionesEglobalDebito() && isAdquirienteEGlobal;
					// For example, a debit return with acquirer 2 and getDevolucionesProsaDebito
					// true makes isAllowedProsa true. The CANCEL_DEBIT_CARD_NOT_ALLOWED check
					// below then does not throw.
					isAllowedProsa = storeOptions.getDevolucionesProsaDebito() &&  isAdquirienteProsa;					
					
				}
				
				//se valida la siguiente condicion
				if(isDebito && ((isSale && !isEGlobal) || 
						(isReturn && !(isAllowedEglobal) && !(isAllowedProsa)))) {
					
					//se valida si es tarjeta de debito y si se puede hacer una cancelacion parcial
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_DEBIT_CARD_NOT_ALLOWED);	
					
				}					
				
				// This check runs after the debit check and applies to any return whose acquirer
				// is 1 or 2, whatever the card type. The Prosa example above therefore still ends
				// with code 11594.
				if(isReturn && prefix != null 
						&& (isAdquirienteEGlobal || isAdquirienteProsa)) {
					
					throw BcBusinessExceptionFactory.create(11594);
					
				}
				
			}			
			
		}

		// On success the result is passed only through the context. Every path that does not throw
		// returns null.
		return null;
	}

	/**
	 * Valida si es valido el prefijo para la operacion
	 * @param validPrefixCodes
	 * @param cardNumber
	 * 
	 * @return boolean
	 */
	private boolean validPrefixForService(String validPrefixCodes, String cardNumber) {
		
		// A null or empty list yields false, so no card passes the whitelist.
		boolean isValid = false;
		
		if(validPrefixCodes != null && !validPrefixCodes.equals("")) {
			
			// Entries are split on commas with no trimming, so an entry such as " 5470" never
			// matches. An empty entry, as in "4152,,5470", matches every card, because any string
			// starts with "".
			String[] validPrefixCodesArr = validPrefixCodes.split(",");
			List<String> validPrefixCodesList = Arrays.asList(validPrefixCodesArr);
			
			for(int index = 0; index < validPrefixCodesList.size(); index++) {
				
				String prefixCode = validPrefixCodesList.get(index);
				
				// This is a plain prefix match on the full card number. With "4152,5470", card
				// "5470123456789012" passes on the second entry.
				if(cardNumber.startsWith(prefixCode)) {
					
					// The first match ends the loop; later entries are not examined.
					isValid = true;
					break;
					
				}
				
			}
			
		}
		
		return isValid;
		
	}	
	
	/**
	 * Valida si es una tarjeta de moda
	 * @param prefix
	 * @param storeOptions
	 */
	private void validateFashionCard(LiverpoolCardPrefix prefix, StoreLiverpoolOptions storeOptions) {
		// The method mutates the prefix's bank object in place and leaves the prefix code
		// untouched.
		if (prefix != null && prefix.getPrefix() != null) {
			if (prefix.getPrefix().startsWith(storeOptions.getFashionCardPrefix())) {
				if (prefix.getBankLiverpool() != null) {
					prefix.getBankLiverpool().setBankDesc(storeOptions.getFashionCardDescription());
				}
			}
		}
	}	
	
	/**
	 * Se crea un nuevo objeto de prefijo con los primeros 6 digitos
	 * y la informacion minima de la configuracion en el xml
	 * 
	 * @param context
	 * @param prefix
	 * @param idTenderCard
	 * @return LiverpoolCardPrefix
	 */

	private LiverpoolCardPrefix prefixRecordParserCardExternal(Context context, String prefix, Integer idTenderCard) {
		
		// The prefix object is built only in memory and carries fixed defaults. The bank is
		// resolved with tender code 0, while idTenderCard is kept only as the config tender store
		// id.
		final LiverpoolCardPrefix cardPrefix = new LiverpoolCardPrefix();
		
		// Bank lookup always uses tender code 0, independent of the idTenderCard argument.
		cardPrefix.setBankLiverpool(this.findBankLiverpool(context, new Integer(0)));
		cardPrefix.setPuntosMasterCard(false);
		cardPrefix.setPuntosBancomer(false);
		cardPrefix.setType(1);
		cardPrefix.setEglobalCard(false);
		cardPrefix.setEnabled(true);
		cardPrefix.setFloorLimit(new Integer(0));
		cardPrefix.setTipoBanco(new Integer(0));
		cardPrefix.setPrefix(prefix);
		cardPrefix.setConfigTenderStoreId(idTenderCard);
		
		return cardPrefix;
		
	}
	
	/**
	 * Si es tarjeta sbb se establece la afiliacion de acuerdo al emisor de la tarjeta
	 * 
	 * @param context
	 * @param tenderCode
	 * @return BankLiverpool
	 */
	private BankLiverpool findBankLiverpool(Context context, Integer tenderCode) {
		
		// The empty BankLiverpool is returned as is when the configuration has no SBB banks or no
		// tender code matches.
		BankLiverpool bankLiverpool = new BankLiverpool();
		
		// The configuration is fetched here and again for the iterator, so two getBC3Conf calls
		// run per lookup.
		if ( (getBC3Conf().getBankTenderSBB() != null) ) {
			
			// The ticket decides whether affiliations come from its multi-store config or from the
			// kiosk-level configuration.
			final TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			
            Iterator<BankSuburbia> i = getBC3Conf().getBankTenderSBB().iterator();

            BankSuburbia bank;

            // The first bank whose tender code equals tenderCode wins. A null tenderCode matches
            // nothing and yields the empty bank.
            while (i.hasNext()) {
                bank = i.next();
                if (tenderCode != null) {
                    if (bank.getTenderCode() == tenderCode.intValue()) {
                    	
                    	bankLiverpool.setBankDesc(bank.getDescription());
                    	int idBank = bank.getIdBank();
                    	bankLiverpool.setId(idBank);
                    	bankLiverpool.setPuntosBancomer(bank.isPuntosBancomer());
                    	bankLiverpool.setIdGsa(bank.getGsaId());
                    	
                    	String bankAfiliation = null;
                    	
                    	
                    	// A bank id of 4 takes the Amex affiliation getters. Every other id takes
                    	// the BBVA/Bancomer ones.
                    	if (idBank == 4) {
                    		
                    		// A multi-store config on the ticket overrides the kiosk-wide Amex
                    		// affiliation.
                    		if(ticketLiverpool != null && ticketLiverpool.getMultiStoreConfig() != null) {
                    			
                    			bankAfiliation = ticketLiverpool.getMultiStoreConfig().getAmexAfil();
                    			
                    		} else {
                    			
                    			bankAfiliation = getBC3Conf().getAmexAfilKioscoSbb();
                    			
                    		}
                    		
                    		                    		
                        } else {
                        	
                        	// The same precedence applies here: ticket multi-store config first,
                        	// then the kiosk Bancomer affiliation.
                        	if(ticketLiverpool != null && ticketLiverpool.getMultiStoreConfig() != null) {
                        		
                        		bankAfiliation = ticketLiverpool.getMultiStoreConfig().getBbvaAfil();
                        		
                        	} else {
                        		
                        		bankAfiliation = getBC3Conf().getBancomerAfilKioscoSbb();
                        		
                        	}
                        	
                        }
                    	
                    	// The chosen affiliation is logged at error level on every match.
                    	logger.error("bankAfiliationSelectedLvp: " + bankAfiliation);
                    	bankLiverpool.setBankAfiliation(bankAfiliation);
                    	
                        // Only the first matching bank is applied.
                        break;
                    }
                }
            }
		
		}
        return bankLiverpool;		
		
	}	
	
	/**
	 * 
	 * Gets XMLBC3Configurator
	 * 	
	 * @return BC3Configuration
	 */
	private BC3Configuration getBC3Conf() {
		// The configuration is looked up on every call and is not cached by this class.
		ConfiguratorHelper configHelper = ConfiguratorHelperGSA.getInstance();
		XMLBC3Configurator bc3Configurator = (XMLBC3Configurator) configHelper.getConfig("BC3CONF");
		return bc3Configurator.bc3Configuration;
	}
	
}
