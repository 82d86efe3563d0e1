/*
 * Adds an electronic-wallet payment to the simple payment flow. It either pays from the wallet
 * itself ("monedero") or, when an account is requested, validates and authorizes a card of type
 * "dilisa" or "bancariaPropia". Every step reads and writes the shared Context: validatePayment
 * settles the card type and runs the validation rules, and addPayment builds and sends the
 * authorization message. addPayment then runs the inherited payment step, copies response data
 * onto the new payment and, for cards other than the wallet, recalculates totals and promotions.
 * Business errors from account validation are saved as incident reports before being rethrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddEWalletPaymentOperation extends AddSimplePaymentOperation {
	
	/**
	 * None of these rule fields is assigned in this class, so each must be set before any payment
	 * step runs or the execute calls fail with a NullPointerException.
	 */
	protected Rule validateAccountWalletRule;
	protected Rule generateValeMonederoPaymentMessageRule;
	protected Rule processValeMonederoPaymentMessageRule;
	protected Rule generateDILISAmessageRule;
	protected Rule processDILISAResponseRule;
	protected Rule sendMessageVtolStoreRule;
	protected Rule getCardPrefixRule;
	protected Rule readScannerMessageRule;
	protected Rule validateCardTypeRule;
	protected Rule validateCorporatedDilisaRule;
	protected Rule validateDilisaRule;
	protected Rule createAndFilterCardPaymentPlanListRule;
	protected Rule calculateInstallmentsAmountRule;
	protected Rule proratedTotalDiscountsRule;
	protected Rule generateLPCmessageRule;
	protected Rule processFirstDayDiscountLiverpoolRule;
	protected Rule applyFirstDayDiscountRule;
	protected Rule consumePromoAmountsRule;
	protected Rule validatePaymentMethodPIFWarrantyRule;
	protected Rule updateVoucherNvramRule;
	protected Rule evaluateQPSpaymentRule;
	protected Rule addEventPromoRule;
	protected Rule validatePaymentPromotionRule;
	protected Rule validateItemToSendAgainRule;
	protected Rule addItemTicketPromoRule;
	protected Rule readKeyboardMessageRule;
	protected Rule validatePocketRule;
	protected Rule validateEwalletDevRule;
	protected Rule applyFirstDayDiscountTaxRule;
	protected Rule validateTentativeBalanceRule;
	protected Rule addTotalAtPaymentPromotionRule;
	protected Rule validateCardSuburbiaRule;
	
	
	@Override
	protected void initPayment(Context context) {
		// Set before super.initPayment so that everything the parent step runs can already read
		// which operation is active.
		context.put("thisOperation",  com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddEWalletPaymentOperation.class.getName() );
		
		super.initPayment(context);

		// Scanner input is read before keyboard input, and both are read only after the inherited
		// initialization.
		readScannerMessageRule.execute(context);
		readKeyboardMessageRule.execute(context);
	}

	@Override
	protected void validatePayment(Context context) {
		// definicion de tipo monedero
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
		.get("storeOptions");
		// A store without the electronic-wallet option rejects the operation here, before any
		// wallet rule runs.
		if (!storeOptions.isElectronicWallet()) {
			throw BcBusinessExceptionFactory
			.create(ErrorCodesLiverpool.ERROR_INVALID_EWALLET_OPERATION);
		}

		validateEwalletDevRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction()
		.getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;		
		// The refund-pocket flag is reset on every validation and becomes true only in the branch
		// where the wallet itself pays.
		ticketLiverpool.setRefundPocket(false);	  
		//Se consulta saldo de cuentas siempre y cuando el pago no sea del propio monedero
		logger.error("isRequestAccount");
		// isRequestAccount is false only when "ewalletSelected" is "1". In the account branch the
		// pocket input is validated and "isEWallet" is set before the account check runs.
		if (this.isRequestAccount(context)) {
			try {
				//Se valida el campo de entrada monedero
				this.validatePocketRule.execute(context);
				context.put("isEWallet", Boolean.TRUE);				
				this.validateAccountWalletRule.execute(context);
			} catch (BcAdditionalDataRequiredException exception) {
				// The additional-data exception is caught first so a request for more input passes
				// through without an incident report. Any other business error is saved with
				// response code 2 and rethrown.
				throw exception;
			} catch (BcBusinessException exception) {
				this.saveReportEwallet(context, exception.getMessage(), 2);
				throw exception;
			}
			
		} else {
			// When the wallet itself pays, the card type is forced to "monedero", so the later
			// "dilisa" branch is skipped and the plain base validation runs.
			context.put("cardPaymentCardType", "monedero");	
		    ticketLiverpool.setRefundPocket(true);
		}

		//validacion normal del pago con el dilisa type
		if (context.get("cardPaymentCardType") != null && ((String)context.get("cardPaymentCardType")).equals("dilisa") && context.getBool("validateAccountWallet")) {	
			// Reached only when the card type is exactly "dilisa" (case-sensitive, so
			// "dilisaSuburbia" falls to the else branch) and "validateAccountWallet" is true. The
			// card checks run before the inherited validation, then balance, limits, plan list,
			// installments, prorated discounts and QPS follow.
			try {
				this.getCardPrefixRule.execute(context);
				this.validateCardSuburbiaRule.execute(context);
				this.validateCardTypeRule.execute(context);
				this.validateCorporatedDilisaRule.execute(context);
				this.validateDilisaRule.execute(context);
				super.validatePayment(context);
				this.calculateBalanceRule.execute(context);
				validateLimitsLiverpoolRule.execute(context);
				this.createAndFilterCardPaymentPlanListRule.execute(context);
				this.calculateInstallmentsAmountRule.execute(context);
				this.proratedTotalDiscountsRule.execute(context);
				this.evaluateQPSpaymentRule.execute(context);  			
			} catch (BcAdditionalDataRequiredException exception) {
				throw exception;
			} catch (BcBusinessException exception) {		
				this.saveReportEwallet(context, exception.getMessage(), 2);
				throw exception;
			}
			// Promotion calculation sits outside the reporting try, so its failures are never
			// saved as incidents. Code 51070 ends validation normally, and any other code
			// propagates.
			try {	
        this.calculatePaymentPromotions(context);	  
			}  catch (BcBusinessException exception) {
				if(exception.getCode() == 51070) {
		  			return;
		  		}
		  		else {
		  			throw exception;
		  		}
			}
		} else {
			// Every other case, including the wallet paying itself, gets only the inherited
			// validation.
			super.validatePayment(context);
		}
	}

	@Override
	protected void addPayment(Context context) {		
		String cardType = (String) context.get("cardPaymentCardType");
		
		// Without a card type the payment is treated as an ewallet payment; an ewallet payment
		// takes its ATG profile, token and options from the scanned code.
		if (cardType == null) {
			cardType = "monedero";
			context.put("cardPaymentCardType", "monedero");
		}
		if (cardType.equals("monedero")) {
			Util.inputProfileAtgEwallet(context);
		}
		
		// The wallet uses the vale-monedero message pair. Any other card goes through
		// generateMessage, and its reply is processed by the DILISA response rule even for
		// "bancariaPropia" cards.
		if (this.isRequestAccount(context)) {			
			if (cardType.equals("monedero")) {
				this.generateValeMonederoPaymentMessageRule.execute(context);
				this.sendMessage(context);
				this.processValeMonederoPaymentMessageRule.execute(context);
			} else {
				this.generateAndSendMessage(context);
				this.processDILISAResponseRule.execute(context);
				logger.debug("Es un Reverso: " + (context.get("cardPaymentSendReverse")));
				// When the response asks for a reversal, the message is regenerated with
				// "cardPaymentNormalReverse" set and sent again. The operation then fails with
				// code 11425 carrying the response text, so no payment is added.
				if (context.getBool("cardPaymentSendReverse", false)) {
					context.put("cardPaymentNormalReverse", Boolean.TRUE);
					this.generateAndSendMessage(context);
					String errorDescription = (String) ((Map) context.get("cardPaymentResponseMap")).get("responseMessage");
					logger.debug("errorDescription: "+errorDescription);
					throw new BcBusinessException(errorDescription, 11425);
				}
				
	
				InputMessageLiverpoolDTO cardPaymentResponseDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
				// The account entered for the operation is copied onto the response DTO, when one
				// exists.
				if(cardPaymentResponseDto!=null){
					cardPaymentResponseDto.setAccount((String)context.get("account"));				
				}
				
				// First-day discount, plan list and installments are recomputed here because the
				// authorization response may change them.
				this.processFirstDayDiscountLiverpoolRule.execute(context);
				this.createAndFilterCardPaymentPlanListRule.execute(context);
				this.calculateInstallmentsAmountRule.execute(context);
			}
		}
		// putAdditionalData reads "newPayment" from the context, so it must come after the
		// inherited addPayment.
		super.addPayment(context);
		this.putAdditionalData(context);
	
		// cardType can no longer be null at this point, so this block runs for every card except
		// the wallet.
		if (cardType != null && !cardType.equals("monedero")) {
			this.calculateSubtotalsForTicketRule.execute(context);
			this.calculateTotalsForTicketRule.execute(context);
			this.calculateBalanceRule.execute(context);

			if (context.get("firstDayPromotion") != null) {
				// The first-day discount tax is applied before the discount itself.
				this.applyFirstDayDiscountTaxRule.execute(context);
				this.applyFirstDayDiscountRule.execute(context);
			}
			
			// SECCION nuevo seccion de promociones
			@SuppressWarnings("unchecked")
			List<Object> tentativePromotionsList = (List<Object>) context
					.get("tentativePromotionsList");
			// Promotions are recalculated only when tentative promotions exist; a null or empty
			// list skips this step.
			if (tentativePromotionsList != null
					&& tentativePromotionsList.size() > 0) {
				this.recalculatePaymentPromotions(context);
			}
			//FINSECCION
			this.consumePromoAmountsRule.execute(context);
			
			// Totals and balance are computed a second time because discounts and consumed promo
			// amounts changed them since the first pass.
			this.calculateSubtotalsForTicketRule.execute(context);
			this.calculateTotalsForTicketRule.execute(context);
			this.calculateBalanceRule.execute(context);
			validatePaymentsLimitRule.execute(context);
			this.validatePaymentMethodPIFWarrantyRule.execute(context);	
			this.updateVoucherNvramRule.execute(context);
		}
	}
	
	/**
	 * Genera y se deja lista para enviar al ATG.
	 * @param context
	 */
	private void generateAndSendMessage(Context context) {
		// The message is always generated before it is sent, because sendMessage only sends when a
		// message is already present in the context.
		this.generateMessage(context);
		this.sendMessage(context);
	}
	
	private void generateMessage(Context context) {
	
		String cardType = (String) context.get("cardPaymentCardType");
		// A null card type generates nothing and raises no error. Types are compared ignoring
		// case, so "DILISA" also selects the DILISA message, and any unlisted type fails with
		// INVALID_DILISA_INVALID_CARD.
		if (cardType != null) {			
			if (cardType.equalsIgnoreCase("dilisa") || cardType.equalsIgnoreCase("dilisaSuburbia")) {
				this.generateDILISAmessageRule.execute(context);
			} else if (cardType.equalsIgnoreCase("bancariaPropia") || cardType.equalsIgnoreCase("bancariaPropiaSuburbia")) {
				this.generateLPCmessageRule.execute(context);
			} else {
				throw BcBusinessExceptionFactory
				.create(ErrorCodesLiverpool.INVALID_DILISA_INVALID_CARD);
			}
		}
	
	}
	
	/**
	 * Adiciona informacion adicional al payment
	 * @param context
	 */
	private void putAdditionalData(Context context) {
		PaymentTransaction payment = (PaymentTransaction) context
				.get("newPayment");
		String aut = (String) context.get("authorizationCode");
		// The authorization code is written only when the context holds one.
		if (aut != null) {
			payment.putAdditionalData("authorization_code", aut);
		}
				
		String account = (String) context.get("account");
		logger.error("AddEwallet - putAdditionalData - account:" + account);
		payment.putAdditionalData("promo_balance",
				context.get("promoBalance"));
		payment.putAdditionalData("old_balance", context.get("oldBalance"));
		payment.putAdditionalData("actual_balance", context.get("actualBalance"));
		payment.putAdditionalData("refund_balance", context.get("refundBalance"));
		payment.putAdditionalData("responseMessage",
				context.get("responseMessage"));
		// The response code comes from the context when present; otherwise the payment's existing
		// value is written back unchanged.
		payment
				.putAdditionalData("response_code",
						(context.get("responseCode") != null ? context
								.get("responseCode") : payment
								.getAdditionalData("response_code")));
		payment.putAdditionalData("account", account);
		payment.putAdditionalData("adAmountPromotion",
				context.get("montoPromocion"));
		payment.putAdditionalData("adAmountMonedero",
				context.get("montoMonedero"));
		payment.putAdditionalData("adAmountRefund", context.get("montoDev"));
		payment.putAdditionalData("ad_card_entry_method", context.get("cardEntryMethod"));
		payment.putAdditionalData("ad_valeVuelto",context.get("valeVuelto"));
		payment.putAdditionalData("ad_isVale",context.get("isVale"));
		payment.putAdditionalData("ad_valeMonto",context.get("valeMonto"));
		payment.putAdditionalData("ad_valeNumero",context.get("valeNumero"));
		payment.putAdditionalData("ad_valeCodigo",context.get("valeCodigo"));
		payment.putAdditionalData("entryMethod", context.get("entryMethod"));
		payment.putAdditionalData("formaDePagoCDP", context.get("profileAtgEWallet"));
		
		String cardPaymentCardType = (String) context.get("cardPaymentCardType");
		// ad_isEWallet is set only for wallet payments, while isPaymentEwallet and isNoPrint are
		// set for every payment made through this operation.
		if(cardPaymentCardType != null && cardPaymentCardType.equals("monedero")) {
			payment.putAdditionalData("ad_isEWallet", Boolean.TRUE);
		}
		payment.putAdditionalData("isPaymentEwallet", Boolean.TRUE);
		payment.putAdditionalData("isNoPrint", Boolean.TRUE);
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) payment.getAdditionalData("ad_InputDto");
		// The input DTO stored on the payment, if any, receives the same account as the payment
		// data.
		if(inputDto != null) {
			inputDto.setAccount(account);
		}
	}
	
	/**
	 * Envia el mensaje al ATG.
	 * 
	 * @param context
	 */
	private void sendMessage(Context context) {
		// Nothing is sent when no "vtolStoreMessage" is present. A business error while sending is
		// not propagated; the no-response message is stored instead, so the following processing
		// rule handles it as an unanswered request.
		if(context.get("vtolStoreMessage")!=null){
			try{
				this.sendMessageVtolStoreRule.execute(context);
			}catch (BcBusinessException exception) {
				context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
		    }
		}
	}
	
	/**
	 * Metodo que manda a llamar todo el flujo para la evaluacion de las promociones de pago en pagos Lp o Dilisa
	 * */
	private void calculatePaymentPromotions(Context context){
		boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
		boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);
		
		//Si la panatlla es de puntos de banci o masterCard no se debe evaluar las promociones 
		if(!(searchPuntosBancomer || searchPuntosMasterCard)){
			ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class); 
			Boolean processPromotions=Util.isProcessPromotions(context, terminalDAO);
			if(Boolean.TRUE.equals(processPromotions)){
				TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
				if(ticket!= null && ticket.getSuggestedPromotion()!= null && ticket.getSuggestedPromotion().size()>0){
					OperatorSession session = (OperatorSession) context.get("session");					
					Transaction tx = session.getSerializedTransaction().getTransaction();
					if(tx instanceof TicketLiverpool){							
						  TicketLiverpool ticketLiverpoolOriginal = ((TicketLiverpool)tx);
						  // Because && binds tighter than ||, the context transaction replaces the
						  // session one when there are non-empty "seguros" split tickets or any
						  // "MesaMES" or "MKP" split tickets.
						  if(ticketLiverpoolOriginal.getSplitTicketsSeguros()!= null && ticketLiverpoolOriginal.getSplitTicketsSeguros().size()>0 || ticketLiverpoolOriginal.getSplitTicketsMesaMES().size()>0 || ticketLiverpoolOriginal.getSplitTicketsMKP().size()>0)
							  tx  = (TicketLiverpool) context.get("transaction");
					}
					evaluateSuggestedPromotions(context, tx, session);
				}
			}
		}
	}

	
	
	private void evaluateSuggestedPromotions(Context context, Transaction tx,
			OperatorSession session) {
		// Anything that is not a TicketLiverpool is left untouched.
		if(tx instanceof TicketLiverpool){
			TicketLiverpool ticket = ((TicketLiverpool)tx);
			boolean processTentative=true;	
			
			try{
				//Inicio evaluacion promociones cualificadas al pago con la informacion ya calculada					
			  	addTotalAtPaymentPromotionRule.execute(context);
	  			validatePaymentPromotionRule.execute(context);
	  			validatePromoSuggestedPaymentRule.execute(context);
			}  catch (BcBusinessException exception) {
				// Code 51068 only turns off the tentative evaluation below; any other code aborts
				// the operation.
				if(exception.getCode() != 51068) {
					throw exception;
		  		}
				else {
					processTentative = false;
				}			
			}				
			// Solo se evaluaran las promociones si se pasaron las validaciones anteriores
			if(processTentative){		
								
				// A temporary payment is added so promotions can be evaluated as if it were paid.
				// The balance is captured while that payment is still on the ticket, and the
				// payment is then removed again.
				DecimalNumber afterBalance = null;
				//Inicio temporal payment						
				context.put("isTemporaryPayment", Boolean.TRUE);
				addPaymentRule.execute(context);
				this.recalculatePaymentPromotions(context);
				this.validateItemToSendAgainRule.execute(context);				
				if(context.get("updateItemList")!=null){
					addItemTicketPromoRule.execute(context);
					evaluatePromotionsRule.execute(context);
					evaluateSuggestPromotionRule.execute(context);
					applyBenefitsRule.execute(context);
				}	
				//Envia eventos con el sequen=0 al ATP
				List suggestedToSend = ticket.processSuggestedEvent(true);
				boolean eventSend = sendSuggestEventPromo(context,suggestedToSend);					
				if(eventSend){
					this.evaluatePromotionsRule.execute(context);
					//Se recalculan las promociones para validar el antes tentativo
					this.recalculatePaymentPromotions(context);
				}						
				afterBalance = ticket.getTotalBalance();
				// Se quita el pago temporal agregado arriba
				if(ticket.getPayments()!=null && ticket.getPayments().size()>0)
					ticket.getPayments().remove(ticket.getPayments().size()-1);
				//Envia eventos con el sequen>0
				if(eventSend){
					// The second call resends only the events now marked dispatched whose sequence
					// is above zero.
					this.sendSuggestEventPromo(context,suggestedToSend);
					evaluatePromotionsRule.execute(context);					
				}
				
				//Se elimina el campo para recalcular
				this.recalculatePaymentPromotions(context);
				// Se asigna el campo paymentAmount
				if (context.get("paymentAmount") != null) {
					DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
					// A positive balance is capped at zero, so only an overpaid (negative) balance
					// reduces the amount. For example, 500 with a balance of -40 and a benefit of
					// 25 gives 485, and with a balance of 30 it gives 525.
					if (afterBalance.greater(DecimalNumber.ZERO))
						afterBalance = DecimalNumber.ZERO;
					paymentAmount = paymentAmount.add(afterBalance);
					DecimalNumber amountTentativeBenefit = DecimalNumber.ZERO;
					if (context.get("amountTentativeBenefit") != null)
						amountTentativeBenefit = (DecimalNumber) context.get("amountTentativeBenefit");

					paymentAmount = paymentAmount.add(amountTentativeBenefit);
					context.put("paymentAmount", paymentAmount);
				}
			}
		}
	}
	
	/**
	 * Contiene las reglas necesarias para actualizar los descuentos del tikectLiverpool y sacer los valores para actualizar el balance 
	 * */
	private void recalculatePaymentPromotions(Context context){
		// The rules run in dependency order: subtotals, suggested promotions, tentative balance
		// check, benefits, totals, and the balance last because it depends on the totals.
		this.calculateSubtotalsForTicketRule.execute(context);
		this.evaluateSuggestPromotionRule.execute(context);
		this.validateTentativeBalanceRule.execute(context);
		this.applyBenefitsRule.execute(context);
		this.calculateTotalsForTicketRule.execute(context);
		this.calculateBalanceRule.execute(context);
	}
	
	/** 
	 * Metodo que envia o preseta con sequen=0 las promociones de evento sugeridas en tikect
	 * @param context
	 * @param suggestEvents
	 * @return Boolean
	 * */
	private boolean sendSuggestEventPromo(Context context, List suggestEvents){
		Event event = null;
		boolean eventSend = false;
		Iterator i = suggestEvents.iterator();
		
		while (i.hasNext()) {
			TicketLiverpool.SuggestedEvent sugEvent = (TicketLiverpool.SuggestedEvent) i.next();
			// The condition reduces to "dispatched and sequence at most zero". An undispatched
			// event is sent and flipped to dispatched; a dispatched event with a positive sequence
			// is sent again and flipped back.
			if(sugEvent.isDispatched() && (!sugEvent.isDispatched() || sugEvent.getSequence()<=0)){
				continue;
			}
			event = new Event();
			event.setId(sugEvent.getEvent());
			event.setType("TRX");
			event.setPromoSequence(sugEvent.getSequence());
			context.put("event", event);
			addEventPromoRule.execute(context);
			// The sequence held by the event after the rule runs is written back, and it decides
			// whether the next call sends this event again. For example, a sequence left at 5 is
			// resent, while one left at 0 is skipped.
			sugEvent.setSequence(event.getPromoSequence());
			eventSend = true;
			sugEvent.setDispatched(!sugEvent.isDispatched());							
		}
		return eventSend;
	}

	/**
	 * Metodo que persiste el error o el reporte de la validacion de pantalla
	 * @param context
	 * @param message
	 * @param responseCode
	 */
	private void  saveReportEwallet(Context context, String message, int responseCode) {
		// The message is stored as "responseMessage" before the Util calls, which receive only the
		// context, and putAdditionalData also copies it onto a payment.
		context.put("responseMessage", message);			
		Util.saveResponsePocket(context, responseCode);
		Util.saveRecordPocket(context, (IIncidentReportEwalletDAO) DaoFactory.create(IIncidentReportEwalletDAO.class));	
	}
	
	
	/**
	 * Valida si se selecciono una opcion de monedero o no.
	 * @param context
	 * @return
	 */
	private boolean isRequestAccount(Context context){
		String ewalletSelected= (String) context.get("ewalletSelected");
		// Only the exact string "1" counts as the wallet being selected; null or any other value
		// requests an account.
		if(ewalletSelected!=null && ewalletSelected.equals("1"))
			return false;
		
		return true;
	}
}
