/*
 * Decides whether a card payment may go ahead on the current ticket. It reads the card data, entry
 * method, store options, ticket and card type from the context, and throws a business exception at
 * the first check that fails. doIt runs the checks in a fixed sequence: promo-plan data,
 * entry-method rules (pinpad, stripe, keyed), employee and cash-withdrawal limits, debit-refund
 * windows, original-authorization handling for returns, and then contactless, BIN and amount
 * limits. Missing operator input is requested by adding a field request to the session and
 * throwing BcAdditionalDataRequiredException. Results go back through context keys such as
 * isRefundProsa, cardPaymentPlan, bankcode and bank, and through setters on the input DTO.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.StringUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * This class validates if it's possible to start the cardPayment
 * 
 */
public class ValidateCardPaymentForTransactionRule extends BusinessAbstractRule {

	/** logger */
	public static final Logger logger = Logger.getLogger( ValidateCardPaymentForTransactionRule.class );

	/**
	 * Upper bound on the length of an original authorization number. For example, "123456" passes
	 * and the seven-digit "1234567" is rejected.
	 */
	private static final int AUTHORIZATION_MAX_LENGTH = 6;
	public static final String ENCODING_8859 = "ISO-8859-1";

	/**
	 * Runs every check in order and returns null when none throws. Each failure leaves as an
	 * exception, so the first failing rule decides the error code the operator sees.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected String doIt(Context context) {

		// Throws when a required entry is missing or of the wrong type. cardPrefix may be absent,
		// which is why prefix is null-checked throughout while cardType, storeOptions and ticket
		// are mostly used unchecked.
		new ContextAssertions(context)
		.mandatory("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
		.mandatory("entryMethod", EntryMethodData.class)
		.mandatory("storeOptions", StoreLiverpoolOptions.class)
		.mandatory("transaction", TicketLiverpool.class)
		.mandatory("cardPaymentCardType", String.class)
		.optional("cardPrefix", LiverpoolCardPrefix.class);

		// The session is not covered by the assertions; it collects the field requests shown to
		// the operator when more data is needed.
		OperatorSession session = (OperatorSession) context.get("session");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
		LiverpoolCardPrefix prefix = (LiverpoolCardPrefix)context.get("cardPrefix");
		EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		String cardType = (String)context.get("cardPaymentCardType");
		// Optional original authorization. On returns it may be replaced by the DTO's value and is
		// then written into the DTO.
		String originalAuthNum = (String)context.get("originalCardPaymentAuthorization");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

		// Runs first, so a missing plan id or installment count for an external promo plan is
		// requested before any card rule can reject the payment.
		validateExternalPromoPaymentPlan(context);
		// Reset to false on every run; only the debit-return branch for acquirer code 2 sets it to
		// true.
		context.put("isRefundProsa", Boolean.FALSE);
		
		// Blocks keyed dilisa sales when the store forbids keyed cards and the 16-character
		// account has a second digit of 3 or more. For example, second digit "4" throws and "2"
		// passes. Returns are exempt, and a non-digit in that position makes Integer.parseInt
		// throw NumberFormatException.
		if(cardType.equalsIgnoreCase("dilisa") && //LPC dilisa
				!storeOptions.isTecleaTarjeta() && EntryMethodData.KYD.is(inputType) 
				&& !ticket.getType().is(TransactionSubtype.RETURN) && inputDto.getAccount() != null 
				&& inputDto.getAccount().length()== 16 && Integer.parseInt(inputDto.getAccount().substring(1, 2))>=3)
		{	
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_DILISA);
		}
		
		// Pinpad entry. Dilisa needs the store's pinpad permission, and the four bank card types
		// may be typed on the pinpad (input mode PINPAD_MANUAL) only when the store allows keyed
		// cards.
		if(EntryMethodData.PPAD.is(inputType)){

			if(cardType.equalsIgnoreCase("dilisa") &&  //LPC dilisa
					!storeOptions.isDilisaPinpadAllowed()){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PINPAD_DILISA);
			}
			
			if( ( cardType.equalsIgnoreCase("bancariaExterna") ||
				cardType.equalsIgnoreCase("extranjera") ||
				cardType.equalsIgnoreCase("bancariaPropiaSuburbia") ||
				cardType.equalsIgnoreCase("bancariaPropia")) &&
				( inputDto.getInputMode() != null
				&& inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL)) && 
				!storeOptions.isTecleaTarjeta()) {

				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA);
			}
			
		}else if (EntryMethodData.MSR.is(inputType)){
			
			// Stripe reads are refused for each bank card type, each with its own error code.
			// Dilisa and dilisaSuburbia are refused only when isDilisaNip is on; other card types
			// get no stripe-specific check.
			if(cardType.equalsIgnoreCase("bancariaExterna") ||        //tarjeta bancaria 
			   cardType.equalsIgnoreCase("extranjera")) {				//tarjeta extranjera
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_TARJETA_EXTERNA);
				
			} else if(cardType.equalsIgnoreCase("bancariaPropia")){			//bancaria propia 
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_TARJETA_PROPIA);
				
			}else if(cardType.equalsIgnoreCase("bancariaPropiaSuburbia")) {  //bancaria propia suburbia
				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_TARJETA_SUBURBIA_VISA);
			
			}
			else if(storeOptions.isDilisaNip()&& cardType.equalsIgnoreCase("dilisa")){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_DILISA);		
			} else if(storeOptions.isDilisaNip() && cardType.equalsIgnoreCase("dilisaSuburbia")) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_MSR_DILISA_SUBURBIA);
			}

		}else if(EntryMethodData.KYD.is(inputType) && !cardType.equalsIgnoreCase("VALE_SUBURBIA") ){
			
			// Runs only for keyed returns where the account is present and the card prefix names a
			// bank.
			if((inputDto!=null && prefix != null && inputDto.getAccount() != null) 
					&& (prefix.getBankLiverpool() != null && ticket != null 
					&& ticket.getType() != null &&
					ticket.getType().is(TransactionSubtypeLiverpool.RETURN))){       

				String cuenta = inputDto.getAccount();
				int banco = prefix.getBankLiverpool().getId();
				
				// Only the last four digits of the account reach the log.
				logger.error(new StringBuffer().append("cuenta ****").append(StringUtils.right(cuenta, 4)).toString());
				logger.error(new StringBuffer().append("banco ").append(banco).toString());
				
				// If the bank is the BANK_CODE_AMEX constant, a 15-digit account passes and a
				// 16-digit one fails; for any other bank only 16 digits pass.
				if ( (cuenta.length() != 16 && banco != CardPrefixDAO.BANK_CODE_AMEX.intValue()) || (cuenta.length() != 15 && banco == CardPrefixDAO.BANK_CODE_AMEX.intValue())) {
					//El # de cuenta ingresado es invalido.
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TYPE);
				}
			}
			
			// A keyed debit card on a return is allowed only for acquirer code 1 with
			// getDevolucionesEglobalDebito on, or code 2 with getDevolucionesProsaDebito on; any
			// other code is rejected. Outside returns, a keyed debit card needs isTecleaDebito.
			if(prefix != null && prefix.isDebitCard() && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
				if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
					boolean isEGlobal = Util.getAdquiriente(prefix, cardType) == 1;
					boolean isProsa = Util.getAdquiriente(prefix, cardType) == 2;
					
					if (isEGlobal && !storeOptions.getDevolucionesEglobalDebito()) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.KEYED_DEBIT_CARD_NOT_ALLOWED);
					}
					if (isProsa && !storeOptions.getDevolucionesProsaDebito()) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.KEYED_DEBIT_CARD_NOT_ALLOWED);
					}
					
					if (!isEGlobal && !isProsa) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.KEYED_DEBIT_CARD_NOT_ALLOWED);
					}
				}
			}else if( prefix != null && prefix.isDebitCard() && !(storeOptions.isTecleaDebito())){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.KEYED_DEBIT_CARD_NOT_ALLOWED);
			}
			
			// When the store forbids keyed cards, each bank card type gets its own error here;
			// dilisa, dilisaSuburbia and VALE_SUBURBIA pass this block.
			if( !(storeOptions.isTecleaTarjeta())){				
				if(cardType.equalsIgnoreCase("bancariaExterna")){
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA_EXTERNA);
					
				} else if(cardType.equalsIgnoreCase("extranjera")){
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA_EXTERNA);
					
				} else if (cardType.equalsIgnoreCase("bancariaPropia")){
				
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA_PROPIA);
					
				}else if(cardType.equalsIgnoreCase("bancariaPropiaSuburbia")){
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TECLEA_TARJETA_SUBURBIA_VISA);
				
				} 
				
			}

			// A CVV is required for external and foreign cards in every case, and for the two
			// own-bank types only when the context flag trustedClient is unset (it defaults to
			// false).
			if((cardType.equalsIgnoreCase("bancariaExterna")) || (cardType.equalsIgnoreCase("extranjera")) ||
                    ((cardType.equalsIgnoreCase("bancariaPropia")) && (!context.getBool("trustedClient", false))) ||
                    ((cardType.equalsIgnoreCase("bancariaPropiaSuburbia")) && (!context.getBool("trustedClient", false)))){
				
				
				// A blank CVV adds a cardPaymentinputCvv request to the session. The thrown
				// exception carries the session's field requests, including this one.
				if(inputDto.getCvv2() == null || inputDto.getCvv2().equals("")){
					
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentinputCvv",
							                                               	"alphanumeric","", 
							                                               	"labelInputCvvTitle");				
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					
				}else if(cardType.equalsIgnoreCase("bancariaPropiaSuburbia")){
					// For bancariaPropiaSuburbia the CVV must be all digits and three characters
					// long; for example "12" or "12a" is rejected.
					if (!StringUtils.isNumeric(inputDto.getCvv2()) || (inputDto.getCvv2().length() != 3
																	&& inputDto.getCvv2().length() != 0) ){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_CVV_INVALID);
					}
				}
			}
			
			// Uses the same card-type condition as the CVV check, so those cards must also give an
			// expiration date. A blank date is requested as cardPaymentExpirationDate; otherwise
			// it is validated as year digits then month digits.
			if((cardType.equalsIgnoreCase("bancariaExterna")) || (cardType.equalsIgnoreCase("extranjera")) ||
	                    ((cardType.equalsIgnoreCase("bancariaPropia")) && (!context.getBool("trustedClient", false))) ||
	                    ((cardType.equalsIgnoreCase("bancariaPropiaSuburbia")) && (!context.getBool("trustedClient", false)))){
			
				if(inputDto.getExpiredDate() == null || inputDto.getExpiredDate().equals("")){
					
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("cardPaymentExpirationDate", 
																					"alphanumeric", 
																					"", 
																					"fechaVencimiento");				
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				
				}else{
					validateExpirationDate(inputDto.getExpiredDate());				
				}
			}
		}
		
		
		// On employee purchases other than the employee breakfast subtype, a credit-card prefix is
		// refused unless the card type is one of the five listed here.
		if (ticket.isEmployeeTransaction() && 
			!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO) &&
			prefix != null && prefix.isCreditCard()&&
			!cardType.equalsIgnoreCase("bancariaPropia") &&
			!cardType.equalsIgnoreCase("bancariaPropiaSuburbia") &&
			!cardType.equalsIgnoreCase("dilisaSuburbia") &&
			!cardType.equalsIgnoreCase("dilisa") && 
			!cardType.equalsIgnoreCase("VALE_SUBURBIA")){		
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DEBIT_CARD_IN_EMPLOYEE_TRANSACTION);		
			
		}
		// Cash withdrawal (DISPOSICION_EFECTIVO) needs a known debit prefix that starts with one
		// of the configured withdrawal BINs. A missing prefix or a credit card gets the same
		// error.
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) && 
		  (prefix == null ||!prefix.isDebitCard()||
		   (prefix.isDebitCard()&& !isPrefijoDisposicionEfectivo(storeOptions,prefix.getPrefix())))){           
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TRANSACTION);
		}
		logger.debug(new StringBuffer().append("prefix").append(prefix).append(" cardType:").append(cardType)
								.append("  inputDto:").append(inputDto).append(" inputDto.getInputMode():")
								.append(inputDto.getInputMode()).toString());
		
		// Debit returns need at least one refund acquirer option on. The original date must then
		// fall inside that acquirer's window, counted in whole days before today.
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) && prefix != null &&
				prefix.isDebitCard()) {
			
			if (!storeOptions.getDevolucionesEglobalDebito() &&
				!storeOptions.getDevolucionesProsaDebito()){				
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DEBIT_NOT_ALLOWED);
			}
			
			// The original date is formatted as yyyy-MM-dd so the day counter can parse it back; a
			// missing date stays null.
			String fDev = ticket.getOriginalDate() != null? (new SimpleDateFormat("yyyy-MM-dd")).format(ticket.getOriginalDate()): null;			
			if (storeOptions.getDevolucionesEglobalDebito() &&
			    Util.getAdquiriente(prefix, cardType) == 1) {    
				// Rejects original dates in the future (a negative count) or more than 45 days
				// back; 46 fails and 45 passes. When fDev is null the counter returns -1, which
				// passes both tests.
				if ((fDev != null && diasTranscurridosEntreHoyYFecha(fDev) < 0) || diasTranscurridosEntreHoyYFecha(fDev) > 45	) {
			    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DATE_DEBIT_NOT_ALLOWED);				                                                               
				}								 
			}else if (storeOptions.getDevolucionesProsaDebito()
				   &&	  Util.getAdquiriente(prefix, cardType) == 2) {
				
				//Suma los días indicados con los que se compra la ventana para devoluciones(para ahorro y cheques será para prosa)
				int daysAllowedRefundProsa = 45;
				// A store-configured window replaces the 45-day default. It must be an integer
				// string, or Integer.parseInt throws NumberFormatException.
				if (storeOptions.getDaysAllowedRefundProsa() != null) {
					daysAllowedRefundProsa = Integer.parseInt(storeOptions.getDaysAllowedRefundProsa());
				}
				
				if ((fDev != null && diasTranscurridosEntreHoyYFecha(fDev) < 0) || diasTranscurridosEntreHoyYFecha(fDev) > daysAllowedRefundProsa) {                                             
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DATE_DEBIT_NOT_ALLOWED);				                                                               
				}
				
				// Debit returns for acquirer code 2 also need the full original-ticket reference:
				// store, terminal, ticket number and date.
				if(!(ticket.getOriginalStoreNumber() != null && 
					 ticket.getOriginalTerminal() != null && 
					 ticket.getOriginalTicketNumber() != null && 
					 ticket.getOriginalDate() != null)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ENTRY_DEBIT_PROSA_NOT_ALLOWED);
				}
				
				// Marks this return in the context as a code-2 debit refund; the flag was reset to
				// false at the start.
				context.put("isRefundProsa", Boolean.TRUE);
			}else{
				// Reached when no enabled refund option matches the card's acquirer. For example,
				// only the code-1 option is on but the card resolves to code 2.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DEBIT_NOT_ALLOWED);
			}
		}
		
		
		// Catch-all for bank card types entered by any means other than the pinpad when keyed
		// cards are disabled. The error gets cardType as its argument.
		if(!EntryMethodData.PPAD.is(inputType) && !storeOptions.isTecleaTarjeta() &&
		   (cardType.equalsIgnoreCase("bancariaExterna") || 
		    cardType.equalsIgnoreCase("extranjera")       || 
		    cardType.equalsIgnoreCase("bancariaPropiaSuburbia") || 
		    cardType.equalsIgnoreCase("bancariaPropia"))){ 
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_TYPE_FOR_THIS_CARD).arg(cardType);
			
		}

		// Exact, case-sensitive match, unlike most checks here. Accounts of 16 or more characters
		// get a logo from Util.asignarLogoVision set on the DTO, and the DTO is put back under
		// cardPaymentResponseDto.
		if (cardType.equals("bancariaPropia")){
			String account = inputDto.getAccount();
			if (account != null && account.length() >= 16){
				String logo = Util.asignarLogoVision(account, true);
				inputDto.setLogo(logo);
			}
			context.put("cardPaymentResponseDto", inputDto);
			
			// On employee transactions this card type needs the isEmployeeLPC context flag
			// (default false), unless the subtype is employee breakfast.
			boolean isEmployeeLPC = context.getBool("isEmployeeLPC", false);
			if (ticket.isEmployeeTransaction()){
				if(!isEmployeeLPC && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)){
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DILISA_EMPLOYEE);
				}
			}
		}
		
		// Returns on code-2 debit cards with that refund option on skip the authorization step;
		// the original-ticket fields were already required for them above.
		boolean isProsaDebito = storeOptions.getDevolucionesProsaDebito()
				 && Util.getAdquiriente(prefix, cardType) == 2
				 && prefix.isDebitCard();
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) && !isProsaDebito) {

			// Only card types other than the five own ones listed, and only with no authorization
			// yet, go further. If Util.isAdquirienteValido rejects the acquirer for this store's
			// online refunds, the DTO's original authorization is used when the ticket allows CDP
			// refunds; otherwise originalCardPaymentAuthorization is requested.
			if (StringUtils.isBlank(originalAuthNum) &&
					!"dilisa".equals(cardType) && !"dilisaSuburbia".equals(cardType) && 
					!"bancariaPropiaSuburbia".equals(cardType) && !"bancariaPropia".equals(cardType) && 
					!"VALE_SUBURBIA".equals(cardType)){
				
				
				if(prefix != null && !Util.isAdquirienteValido(
						Util.getAdquiriente(prefix, cardType),
						ticket.getStoreCode(),
						storeOptions.getDevolucionesOnline())){
					//prestamos -> no usa CDP
					if( ticket.getCDPRefoundAvailable() &&
						inputDto.getOriginalAuthNumber() != null){
						originalAuthNum = inputDto.getOriginalAuthNumber();
					} else {
						FieldRequest fieldRequest = new FieldRequest("originalCardPaymentAuthorization", 
								"dataType");			
						fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOriginalAuth"));
						session.addFieldRequest(fieldRequest);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}
				}else if(prefix==null){
					// A return with no card prefix and no authorization is refused outright.
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TRANSACTION);   
				}				
			}
			
			// The authorization, from the context or the DTO, must be all digits and at most six
			// characters. A null value skips this check and is written to the DTO as null.
			if(originalAuthNum != null && (!StringUtils.isNumeric(originalAuthNum) || originalAuthNum.length()>AUTHORIZATION_MAX_LENGTH)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_AUTHORIZATION_NUMBER);
			}
			
			inputDto.setOriginalAuthNumber(originalAuthNum);
			
		}
		
		// All remaining checks run unless a bancariaPropia or dilisa card pays a
		// SALE_MONEDERO_PROMASS ticket flagged as employee dilisa. That case falls to the final
		// else and gets INVALID_CARD_TRANSACTION.
		if(!(((cardType.equals("bancariaPropia")) || (cardType.equals("dilisa"))) && 
			(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS) &&
			 inputDto != null && inputDto.getIsEmployeeDilisa() != null && inputDto.getIsEmployeeDilisa()))){
			
			
			/**
			 * PAGO DE SERVICIOS CON TARJETA
			 */
			if((!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) && 
					(prefix == null 		|| (prefix != null && prefix.isCreditCard())) && 
					(ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)|| 
							ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)||
							ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))){		
				
				// Reached for payment on account, or the two PROMASS card-payment subtypes, when
				// the card is credit or has no prefix, unless the subtype is
				// SERVICES_PAYMENT_AND_EXTERNAL_CARDS. Only a known debit prefix may pay these.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_PAYMENT_ON_ACCOUNT);
			}
			
			// Debit cards go through the valera BIN filter, which only looks at the BIN list for
			// payment on account and PAYMENT_TOTAL_CARD tickets.
			if(prefix != null && prefix.isDebitCard() && !isBinesValeraAllowed(storeOptions, prefix, ticket)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BINVALERANOTALLOWED);
			}
			
			// Pinpad payments with no track or token data leave through validateInputPPAD's
			// ReadCardPaymentRequiredException, so the steps below run only once card data is
			// present.
			if (EntryMethodData.PPAD.is(inputType)){
				validateInputPPAD(context, inputDto, storeOptions, prefix, cardType);
			}
	
			// The terminal DAO decides whether this is a mobile or web terminal. Both kinds skip
			// the contactless BIN check and the 9F6E check below.
			ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
			boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
			boolean isterminalWeb = Util.isWebTerminal (context, terminalDao);

			
			// Keyed or scanned input in a store that allows keyed cards counts as CAT input, which
			// also skips those two checks.
			boolean isInputModeCAT = inputType != null && storeOptions != null && storeOptions.isTecleaTarjeta() && 
								(EntryMethodData.KYD.is(inputType)
							||  EntryMethodData.SCNR.is(inputType));
			logger.debug(new StringBuffer().append("isMobileTerminal:").append(isMobileTerminal)
											 .append(" isterminalWeb:").append(isterminalWeb)
											 .append(" isInputModeCAT:").append(isInputModeCAT).toString());
			// Error 11519 when the card's acquirer or own-bank type has its contactless BIN flag
			// off. The check needs a known prefix and a physical terminal.
			if(!isInputModeCAT       &&
				(!isMobileTerminal 	    &&
				 !isterminalWeb		    &&
				 prefix != null)		    &&   
				 cardType != null 		&&
				 !isBinContactlessAllowed(storeOptions, prefix, inputDto, cardType))

			{
				throw BcBusinessExceptionFactory.create(11519);				
			}			
					
			logger.debug(new StringBuffer().append("inputDto.getInputMode():").append(inputDto.getInputMode())
														.append(" cardType:").append(cardType).toString());
			if (cardType != null && inputDto != null && inputDto.getInputMode() != null){
				
				// validateAmount is false when the reporting device is in the store's allowed
				// contactless device list, which skips every amount limit below.
				boolean validateAmount = validateInputDevice(storeOptions , inputDto);
				// The acquirer code picks the limit pair for bancariaExterna. Codes 1, 2 and 3
				// each have their own min/max options; any other code applies no limit.
				int bankType = Util.getAdquiriente(prefix, cardType);
				if(inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)){
							
					if ((cardType.equals("bancariaPropia")) || 
							(cardType.equals("bancariaPropiaSuburbia"))){ 
						
						// Own-bank contactless is limited to plain sales. Other ticket types fail
						// with 11511 even when amounts are not checked.
						if(!ticket.getType().is(TransactionSubtypeLiverpool.SALE)){
							throw BcBusinessExceptionFactory.create(11511);
						}
						
						if(validateAmount){
							validatePaymentLimits(context, storeOptions.getMinAllowedAmountContactLessLPC(), 
												storeOptions.getMaxAllowedAmountContactLessLPC());
						}
						
					}else if(cardType.equals("extranjera") && validateAmount){
						validatePaymentLimits(context, storeOptions.getMinAllowedAmountContactLessEGlobal(), 
											storeOptions.getMaxAllowedAmountContactLessEGlobal());
					}else if(cardType.equals("bancariaExterna") && validateAmount){
						logger.error(new StringBuffer().append("adquiriente: ").append(bankType).toString());
						switch (bankType){
							case 1:
								validatePaymentLimits(context, 
														storeOptions.getMinAllowedAmountContactLessEGlobal(), 
														storeOptions.getMaxAllowedAmountContactLessEGlobal());
								break;
							case 2:
								validatePaymentLimits(context, 
													storeOptions.getMinAllowedAmountContactLessProsa(), 
													storeOptions.getMaxAllowedAmountContactLessProsa());
								break;
							case 3:
								validatePaymentLimits(context, 
													storeOptions.getMinAllowedAmountContactLessAmex(), 
													storeOptions.getMaxAllowedAmountContactLessAmex());
								break;
							default:
								break;
						
						}					}
					
				}else if(inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS)){
					// A stripe read through the contactless reader is amount-limited only for
					// acquirer code 3.
					if(bankType == 3){
						validatePaymentLimits(context, 
								storeOptions.getMinAllowedAmountContactLessMSRAmex(), 
								storeOptions.getMaxAllowedAmountContactLessMSRAmex());
					}
				}
			}	
			
			//Se valida que la terminal soporte el 9F6E
			if(!isMobileTerminal &&
					!isterminalWeb &&
					!isInputModeCAT){
				// Covers the same physical, non-CAT cases that got the contactless BIN check.
				PinpadUtil.validate9F6E(context);
			}

		}else{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TRANSACTION);
		}
		
		// Null means every check passed.
		return null;
	}

	/**
	 * @param context
	 * @param minAllowedAmountContactLess
	 * @param maxAllowedAmountContactLess
	 */
	@SuppressWarnings("unchecked")
	private void validatePaymentLimits(Context context, String minAllowedAmountContactLess,
			String maxAllowedAmountContactLess){
		
		// Limits apply only when paymentAmount is in the context and both bounds parse as
		// decimals. A missing or malformed bound turns the check off rather than failing it.
		logger.error(new StringBuffer().append("minAllowedAmountContactLess is decimal ").append(
				StringUtilsLiverpool.isDecimal(minAllowedAmountContactLess)).toString());
		
		logger.error(new StringBuffer().append("maxAllowedAmountContactLess is decimal ").append(
				StringUtilsLiverpool.isDecimal(maxAllowedAmountContactLess)).toString());
		
		
		if(context.get("paymentAmount") != null && minAllowedAmountContactLess != null && 
							StringUtilsLiverpool.isDecimal(minAllowedAmountContactLess) &&
				maxAllowedAmountContactLess != null && 
				StringUtilsLiverpool.isDecimal(maxAllowedAmountContactLess)){
			
			DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
			DecimalNumber minAllowed = new DecimalNumber(minAllowedAmountContactLess);
			DecimalNumber maxAllowed =new DecimalNumber(maxAllowedAmountContactLess); 
			
			// Bounds are inclusive. With min 10.00 and max 500.00, both 10.00 and 500.00 pass and
			// 500.01 fails with 11510.
			if(paymentAmount.less(minAllowed) || paymentAmount.greater(maxAllowed)){
				throw BcBusinessExceptionFactory.create(11510);
			}
		}
		 
	}

	
	/**
	 * @param context
	 * @param inputDto
	 * @param storeOptions
	 * @param prefix
	 * @param cardType
	 * @throws ReadCardPaymentRequiredException
	 */
	private void validateInputPPAD(Context context, InputMessageLiverpoolDTO inputDto,
			StoreLiverpoolOptions storeOptions, LiverpoolCardPrefix prefix, String cardType) {
		// With no BIN-exception tokens, tokens or tracks, the card has not been read yet. This
		// branch always ends by throwing ReadCardPaymentRequiredException after choosing the bank
		// to show.
		if(inputDto != null && inputDto.getTokensBinExcepcion() == null && 
							inputDto.getTrack2BinExcepcion() == null && 
							inputDto.getTokens() == null &&
							inputDto.getTrack1() == null &&
							inputDto.getTrack2() == null){
			boolean isDebitCard = prefix != null && prefix.isDebitCard();
			
			// Bank selection uses getBanksConfigurations only for non-debit cards. Debit cards, or
			// a null or empty configuration, go straight to the read request without setting
			// bankcode.
			if (!isDebitCard && storeOptions != null && 
					storeOptions.getBanksConfigurations() != null && 
					!storeOptions.getBanksConfigurations().equals("")){
				String bankDescDilisa = "";
				String bankDescExterna = "";
				// Entries look like code=description separated by semicolons, for example
				// "5=Alpha;0=Beta". Entries without '=' are skipped.
				String[] banksConfiguration = storeOptions.getBanksConfigurations().split(";");

				//Setteo el valor sólo en caso de que exista un valor
				if (banksConfiguration.length > 0){
					for(int i=0; i < banksConfiguration.length; i++){
						String[] bankConf = banksConfiguration[i].split("=");
						//Setteo el atributo sólo en caso de que exista un par nombre-valor separado por '='
						if (bankConf.length > 1){
							//Valido que el bank code sea numerico y distinto de vacio.
							Integer bankCode = new Integer(0);
							// An empty or non-numeric code falls back to 0, so its description
							// becomes the candidate for external cards.
							if (!StringUtils.isEmpty(bankConf[0]) && StringUtils.isNumeric(bankConf[0])){
								bankCode = Integer.valueOf(bankConf[0]);
							}
							String bankDesc = bankConf[1];
							// A code equal to the prefix's bank id wins at once: bankcode and bank
							// are set and the read is requested before any later entry is seen.
							if(prefix != null && 
							   prefix.getBankLiverpool() != null &&
							   bankCode.intValue() == prefix.getBankLiverpool()
																		.getId()){
		
								
								context.put("bankcode", bankCode);
								context.put("bank", bankDesc);
								throw new ReadCardPaymentRequiredException(context);
							}else{
								// Otherwise the loop remembers the descriptions for the dilisa
								// bank code and for code 0, and the last matching entry wins. A
								// non-numeric getBankCodeDilisa makes Integer.valueOf throw
								// NumberFormatException.
								if(storeOptions.getBankCodeDilisa() != null && 
									bankCode.intValue() == Integer.valueOf(storeOptions.getBankCodeDilisa()).intValue()){
									bankDescDilisa = bankDesc;
								}
								
								if(bankCode.intValue() == 0){
									bankDescExterna = bankDesc;
								}

							}
						}
					}
				}

				
				// Without a bank-id match, dilisa uses the store's dilisa code and description.
				// External or foreign cards use the prefix type (0 without a prefix) with the
				// code-0 description; other card types leave bankcode and bank as they were.
				if(cardType.equalsIgnoreCase("dilisa")){
					
					context.put("bankcode", storeOptions.getBankCodeDilisa());
					context.put("bank", bankDescDilisa);
				
				}else if (cardType.equalsIgnoreCase("bancariaExterna") || 
						  cardType.equalsIgnoreCase("extranjera")){
					
					Integer bankCode = new Integer(0);
					if(prefix != null){
						 bankCode = new Integer(prefix.getType());
					}					

					context.put("bankcode", bankCode);
					context.put("bank", bankDescExterna);
				}
				
				
			}
			throw new ReadCardPaymentRequiredException(context);
		}
	}

	
	/**
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	private void validateExternalPromoPaymentPlan(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		
		// Only for external promo plans with a session. The plan id is requested first, then the
		// installments, one request per run. Both are then parsed into a promo payment plan stored
		// under cardPaymentPlan and copied onto the DTO.
		if(context.getBool("isExternalPromoPaymentPlan", false) && session != null){
			InputMessageLiverpoolDTO inputDto = null;
			try{
				// Any exception from the assertion is treated as the value being missing or of the
				// wrong type.
				new ContextAssertions(context).mandatory("cardPaymentPlanId", String.class);
			}catch(Exception negocio){					
				session.addFieldRequest(new FieldRequest("cardPaymentPlanId", "alphanumeric"));				
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			
			try{
				new ContextAssertions(context).mandatory("cardPaymentInstallments", String.class);
			}catch(Exception negocio){					
				session.addFieldRequest(new FieldRequest("cardPaymentInstallments", "alphanumeric"));
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			LiverpoolPaymentPlan liverpoolPaymentPlan = new LiverpoolPaymentPlan();
			liverpoolPaymentPlan.setIsPromoPlan(Boolean.TRUE);
			// Both values must be integer strings, otherwise Integer.valueOf throws
			// NumberFormatException.
			Integer planId = Integer.valueOf((String)context.get("cardPaymentPlanId"));
			liverpoolPaymentPlan.setPlanId(planId);
			Integer selectedInstallments = Integer.valueOf((String)context.get("cardPaymentInstallments"));
			liverpoolPaymentPlan.setSelectedInstallments(selectedInstallments);
			context.put("cardPaymentPlan", liverpoolPaymentPlan);
			// The DTO gets the plan id as text and the installments as a number, only when a DTO
			// is in the context.
			if(context.get("cardPaymentResponseDto") != null){
				inputDto = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
					logger.error(new StringBuffer().append("soy el plan: ").append(planId).toString());
					
					inputDto.setPlan(planId.toString());
					inputDto.setInstallments(selectedInstallments);

			}
		}
		
	}

	/**
	 * @param expirationDate
	 */
	private void validateExpirationDate(String expirationDate){		
		
		// A null date is accepted without checks. The format is four digits, year then month:
		// "0913" gives year 09 and month 13 and fails the month range. A well-formed but past date
		// fails with EXPIRED_CARD_NEED_OTHER_PAY.
		if(expirationDate != null){
			if(expirationDate.length() != 4 || !StringUtils.isNumeric(expirationDate)){				
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_EXPIRATION_DATE);	
			}
			Integer year = new Integer(StringUtils.left(expirationDate, 2));
			Integer month = new Integer(StringUtils.right(expirationDate, 2));

			if(month.intValue() < 1 || month.intValue() > 12){
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_EXPIRATION_DATE);			
			}
			
			if(!validateExpirationDate(year, month)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EXPIRED_CARD_NEED_OTHER_PAY);				
			}
		}
		
	
	}

	/**
	 * @param year
	 * @param month
	 * @return
	 */
	private boolean validateExpirationDate(Integer year, Integer month) {
		// Compares two-digit years, so the card stays valid through the whole of its expiry month.
		// In the same year it passes when its month is at or after the current month; any later
		// year passes and any earlier one fails.
		Calendar calendar = Calendar.getInstance();
		// yy: year
		int currYear = new Integer(StringUtils.right(String.valueOf(calendar.get(Calendar.YEAR)),2)).intValue();
		int currMonth = calendar.get(Calendar.MONTH) + 1;
		int cardYear = year.intValue();

		if(cardYear == currYear){
			return month.intValue() >= currMonth ? true : false;
		}else if(cardYear > currYear){
			return true;
		}
		
		return false;
	}
	//Método para validar el prefijo de la tarjeta
	
	private boolean isPrefijoDisposicionEfectivo(StoreLiverpoolOptions storeOptions, String prefijo){
		// Comma-separated BIN list; the prefix qualifies when it starts with any entry. A null
		// list means no prefix qualifies, and a null prefix with a list present throws
		// NullPointerException.
		boolean prefijoDisposicionEfectivo = false;
		   if (storeOptions.getBinesDisposicion() != null) {
			      String[] bines = storeOptions.getBinesDisposicion().split(",");
				  for(int i=0; i < bines.length; i++){
					  if(prefijo.startsWith(bines[i])){
						  prefijoDisposicionEfectivo = true;
						  break;
					  }
				   }
			   }
		   return prefijoDisposicionEfectivo;
	}
	
	//Método para obtener la diferencia en días entre la fecha de devolución y la fecha actual
	private int diasTranscurridosEntreHoyYFecha(String fDev) {
		try {
			// Formatting today and parsing both as yyyy-MM-dd drops the time of day, so the result
			// counts calendar days from fDev to today: yesterday gives 1 and today gives 0.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String hoy = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
			//Convierte las fechas a milisegundos
			Date fechaInicial = dateFormat.parse(fDev);
			Date fechaFinal = dateFormat.parse(hoy);
			// Viene en milisegundos, se divide entre 86400000 para calcular en días
			int dias = (int) ((fechaFinal.getTime() - fechaInicial.getTime()) / 86400000);
			return dias;
		} catch (Exception e) {
			// Any parse failure, including a null fDev, yields -1.
			return -1;
		}
	}

	/**
	 * Valida si se puede utilizar la tarjeta de prepago valera, even valida 
	 * los bines.
	 * @param storeOptions
	 * @param prefix
	 * @param ticket
	 * @return
	 */
	private boolean isBinesValeraAllowed(StoreLiverpoolOptions storeOptions,
			LiverpoolCardPrefix prefix, TicketLiverpool ticket) {
        // Tickets other than payment on account, or with any additional subtype but
        // PAYMENT_TOTAL_CARD, are allowed outright; the BIN list is read only for the rest.
        if(ticket != null && ticket.getType() != null &&
        		!(ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT))
        		&&!(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD))) {
                logger.error(new StringBuffer().append("isBinesValeraAllowed: TRUE, ticket.getType():").append(ticket.getType()).toString());
                return true;
        }
        // For those tickets, a prefix that starts with any comma-separated entry of
        // getBinesValeras is refused. A null list means allowed.
        String bines[] = (storeOptions.getBinesValeras() != null)? storeOptions.getBinesValeras().split(","):null;
        
        if (bines != null) {
        for (int i = 0; i < bines.length; i++) {
          logger.error(new StringBuffer().append("binesValeras[").append(i).append("]")
											  .append(bines[i]).append(" (prefix.getPrefix():")
											  .append(prefix.getPrefix()).toString());
         if (prefix.getPrefix().startsWith(bines[i])) {
                logger.error("isBinesValeraAllowed: FALSE");
                return false;
         }
        }
        }
        logger.error("isBinesValeraAllowed: TRUE");
        return true;		
	}

	/**
	 * @param storeOptions
	 * @param prefix
	 * @param inputDto 
	 * @param cardType
	 * @return
	 */
	private boolean isBinContactlessAllowed(StoreLiverpoolOptions storeOptions,
											LiverpoolCardPrefix prefix, 
											InputMessageLiverpoolDTO inputDto,
											String cardType) {
		logger.debug("## isBinContactlessAllowed ##");
		if (inputDto != null && inputDto.getInputMode() != null){
			logger.debug(new StringBuffer().append("inputDto.getInputMode().equals(PinpadConstant.CONTACTLESS): ")
											.append(inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)).toString());
		}else{
			logger.debug("inputDto: null");
		}
		// Any known input mode other than CONTACTLESS is allowed without reading the flags. A null
		// DTO or input mode still goes through the flag checks.
		if (inputDto != null && inputDto.getInputMode() != null 
				&& !inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)){
			return true;
		}
		
		boolean isBinContactLessProsaEnabled = storeOptions.isBinContactLessProsaEnabled();
		boolean isBinContactLessAmexEnabled = storeOptions.isBinContactLessAmexEnabled();
		boolean isBinContactLessEglobalEnabled = storeOptions.isBinContactLessEglobalEnabled();		
		boolean isBinContactLessLPCEnabled = storeOptions.isBinContactLessLPCEnabled();
		
		
        // The acquirer code is compared three times, so at most one of these three is true. isLPC
        // depends only on cardType and can combine with one of them.
        boolean isEGlobal = Util.getAdquiriente(prefix, cardType) == 1;
        boolean isProsa = Util.getAdquiriente(prefix, cardType) == 2;
        boolean isAmex = Util.getAdquiriente(prefix, cardType) == 3;
        boolean isLPC = cardType.equalsIgnoreCase("bancariaPropia") || 
        				cardType.equalsIgnoreCase("bancariaPropiaSuburbia");
        
        logger.error(new StringBuffer().append("EST-1599 isEGlobal:").append(isEGlobal).toString());
        logger.error(new StringBuffer().append("EST-1599 isBinContactLessEglobalEnabled:")
        									.append(isBinContactLessEglobalEnabled).toString());
        logger.error(new StringBuffer().append("EST-1599 isAmex:").append(isAmex).toString());
        logger.error(new StringBuffer().append("EST-1599 isBinContactLessAmexEnabled:")
        									.append(isBinContactLessAmexEnabled).toString());                      
        logger.error(new StringBuffer().append("EST-1599 isProsa:").append(isProsa).toString());
        logger.error(new StringBuffer().append("EST-1599 isBinContactLessProsaEnabled:")
        									.append(isBinContactLessProsaEnabled).toString());
        logger.error(new StringBuffer().append("EST-1599 isLPC:").append(isLPC).toString());
        logger.error(new StringBuffer().append("EST-1599 isBinContactLessLPCEnabled:")
        									.append(isBinContactLessLPCEnabled).toString());
        
        
        logger.error(new StringBuffer().append("EST-1599 Adquiriente:").append(
				Util.getAdquiriente(prefix, cardType)).toString());
        
        // Refused when any matching category has its contactless BIN flag off. A card that matches
        // no category is allowed.
        if(   
        	(isEGlobal && !isBinContactLessEglobalEnabled) ||
    		(isAmex && !isBinContactLessAmexEnabled) ||
    		(isProsa && !isBinContactLessProsaEnabled) ||
    		(isLPC && !isBinContactLessLPCEnabled)
        ){        	
        	return false;
        }

		
		return true;
		
		
	}
	
	/**
	 * Returns false, meaning skip amount limits, when the DTO's device equals one entry of the
	 * comma-separated allowed list after trimming both. For example, list "A, B" with device "B"
	 * gives false. A null list or device keeps the amount checks on.
	 */
	private boolean validateInputDevice( StoreLiverpoolOptions storeOption, InputMessageLiverpoolDTO inputDto){
		boolean validateAmount = true;
		
		logger.error(new StringBuffer().append("storeOption allowed devices ")
										.append(storeOption.getAllowedContactLessDevices()).toString());
		logger.error(new StringBuffer().append("inputDTO input device ")
										.append(inputDto.getInputDevice()).toString());
		
		if(storeOption.getAllowedContactLessDevices() != null && inputDto.getInputDevice() != null ){
			
			String devices[] = storeOption.getAllowedContactLessDevices().split(",");
			for(int i = 0; i < devices.length ; i++){
				if(devices[i].trim().equals(inputDto.getInputDevice().trim())){
					validateAmount = false;
					break;
				}
			}
		}
		return validateAmount;
	}
		
}
