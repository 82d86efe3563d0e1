package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;
import java.util.List;

/**
 * Finish transaction operation for Liverpool.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

	protected Rule addCustomerPromoRule;
	protected Rule addPrintingInformationRule;
	protected Rule buildCrmDilisaCouponRule;
	protected Rule controlBenefitPromoRule;
	protected Rule createTransactionRule;
	protected Rule enqueueMessageRule;
	protected Rule generateAmexEncriptMessageRule;
	protected Rule generateAbonoMonederoMessageRule;
	protected Rule generateEMVsaleMessageRule;
	protected Rule generatePointsMCFidelityMessageRule;
	protected Rule generatePrinterDocumentRule;
	protected Rule generateTarjetaExternaMessageRule;
	protected Rule generateTransactionTlogLiverpoolRule;
	protected Rule generateValeMonederoReverseMessageRule;
	protected Rule identifyTransactionRule;
	protected Rule initializePromoContextRule;
	protected Rule processAbonoMonederoResponseRule;
	protected Rule processSomsMessageRule;
	protected Rule readKeyboardMessageRule;
	protected Rule readMsrMessageRule;
	protected Rule readPinpadMessageRule;
	protected Rule readScannerMessageRule;
	protected Rule validateCardSuburbiaRule;
	protected Rule validateCardTypeRule;
	protected Rule validateValeMonederoAccountRule;
	protected Rule validateAccountWalletRule;
	protected Rule validateTransferWalletRule;
	protected Rule validateDilisaRule;
	protected Rule validatePromoMonederoRule;
	protected Rule getCardPrefixRule;
	protected Rule generateValeRule;
	protected Rule generateDILISAmessageRule;
	protected Rule generateLPCmessageRule;

	private void reversePayments(Transaction transaction, Context context) {
		//verificar si es que hubo cobros a tarjeta
		if (transaction instanceof TicketLiverpool) {
			// Placed in context before the loop because every rule below receives only the
			// context.
			context.put("transaction", transaction);
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			// Nothing is reversed when there are no payments or the ticket itself is a cancel
			// transaction.
			if(ticket.getPayments() != null && ticket.getPayments().size() > 0 && !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
				Iterator iPayments = ticket.getPayments().iterator();
				PaymentTransaction payment;
				while(iPayments.hasNext()){
					payment = (PaymentTransaction)iPayments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
					boolean isCieBmerCard = false;
					// Only logs; the reverse decision below does not depend on this check.
					if (ticket.getAdditionalSubType() != null &&
						ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) &&
						tender != null &&	tender.getGsaId() != null &&
						tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() &&
						ticket.getDocNumber() != null) {
						logger.debug("Reversando pago de tarjeta - Numero de transaccion:" + ticket.getDocNumber());
					}
					// A CIE Bmer payment never gets a card reverse message, even on a card tender;
					// it still reaches the VTOL send at the end of the loop.
					if(payment.getAdditionalData().get("isCieBmerCard") !=null && ((Boolean)payment.getAdditionalData().get("isCieBmerCard"))){
						isCieBmerCard = true;
					}
					// Se realiza el reverso del pago si es un pago de tarjeta
					//verify if the payment with card our bank or credit card with int bank
					int gsaTender = tender.getGsaId();
					//valida si es una terminal kiosko
					ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
					// On kiosk terminals the kiosk Suburbia tender is remapped to the own-bank
					// Suburbia tender, so it passes the card check below and is reversed through
					// the LPC message.
					if(Util.isKioskoTerminal(context, terminalDao) && gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA_KIOSKO.intValue()){
						gsaTender = ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA;
					}
					if(!isCieBmerCard && (
							gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()
							)
						){

						// Without the stored input DTO no reverse message is built, only an error
						// is logged; the VTOL send below still runs.
						InputMessageLiverpoolDTO inputDTO = ((InputMessageLiverpoolDTO)payment.getAdditionalData("ad_InputDto"));
						if(inputDTO != null){
							context.put("cardPaymentResponseDto",inputDTO);
							logger.error("RET-409 voy a aplicar reverso 5");
							context.put("cardPaymentNormalReverse", Boolean.TRUE);
							// Amount and authorization code are per payment and overwritten on
							// every iteration.
							context.put("paymentAmount", payment.getAmount());
							context.put("authorizationCode", payment.getAdditionalData("authorization_code"));
							if(gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() || gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()){
								generateDILISAmessageRule.execute(context);
							}else if(gsaTender == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() || gsaTender == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue()){
								generateLPCmessageRule.execute(context);
							}else{
								// Checar si la tarjeta pagada es de otro banco: tokens,proximidad -> KYD
								// strips, smart chip, proprietary


								LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) payment.getAdditionalData("prefix");
								// banco 4: American Express
								if ((cardPrefix != null)
										&& (cardPrefix.getBankLiverpool().getId() == 4)) {

									// Chip-read Amex cards use the encrypted message; any other
									// Amex entry mode uses the external card message.
									if ((inputDTO.getInputMode() != null) &&
											(inputDTO.getInputMode().intValue() == InputMessageLiverpoolDTO.SMART_CHIP.intValue())) {

										generateAmexEncriptMessageRule.execute(context);
									} else {
										generateTarjetaExternaMessageRule.execute(context);
									}

								} else {
									// Keyed (KYD) cards are reversed through the external card
									// message instead of EMV.
									boolean isKeyed = this.isKeyedCard(payment);

									if (isKeyed) {
										logger.error("iskeyed"+isKeyed);
										generateTarjetaExternaMessageRule.execute(context);

									} else {

										// For payments made with Bmer points the plan is cleared
										// on the stored DTO before the reverse.
										if (payment != null && payment.getAdditionalData("isPuntosBmerPayed") != null
												&& ((Boolean) payment.getAdditionalData("isPuntosBmerPayed"))) {
											inputDTO.setPlan(null);
											payment.putAdditionalData("ad_InputDto", inputDTO);
										}
										// define el reverso de tarjeta puntos Bmer
										if (payment != null && payment.getAdditionalData("isPuntosBmerCard") != null) {
											context.put("isPuntosBancomerCard",
													(Boolean) payment.getAdditionalData("isPuntosBmerCard"));
										}
										Boolean isPuntosMasterCard = false;
										// define el reverso de tarjeta puntos MasterCard
										if (payment != null && payment.getAdditionalData("isPuntosMasterCardCard") != null) {
											isPuntosMasterCard = (Boolean) payment
												.getAdditionalData("isPuntosMasterCardCard");
											context.put("isPuntosMasterCard", isPuntosMasterCard);
										}

										if (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
											if (isPuntosMasterCard) {
												inputDTO.setPlan(null);
												payment
													.putAdditionalData("ad_InputDto", inputDTO);
												if (payment != null
														&& payment.getAdditionalData("authorization_code") != null) {
													context.put("authorizationCode",
															payment.getAdditionalData("authorization_code"));
												}
												// Set only around the MasterCard points message and
												// removed right after, so it does not carry over to
												// later payments.
												context.put("rejectedTransaction", Boolean.TRUE);
												generatePointsMCFidelityMessageRule.execute(context);
												context.remove("rejectedTransaction");
											} else {
												logger.error("entrando en execute 4");
												generateEMVsaleMessageRule.execute(context);
											}
										}
									}
								}
							}
							// Runs after each reverse that reached the routing below, before the
							// next payment reuses the same context keys.
							this.cleanContextToFinishReversePayments(context);
						}else{
							logger.error("Error reversando tarjeta inputDTO  esta vacio...");
						}
					}else if(gsaTender == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() && (!ticket.getType().is(TransactionSubtypeLiverpool.RETURN) || context.get("account") != null )) {
						context.put("paymentTransaction", payment);
						generateValeMonederoReverseMessageRule.execute(context);
					}
					// Runs once for every payment, whether or not a reverse message was generated
					// above.
					sendMessageVtol(context, true);
					// Removed so the next payment's send and checks do not see this payment's
					// response or warnings.
					context.remove("vtolStoreResponse");
					context.remove("warningList");
				}
			}
		}
	}


	/**
	 * True only when inputType is a String naming KYD; a missing or non-String value counts as not
	 * keyed.
	 */
	private boolean isKeyedCard(PaymentTransaction payment) {
		boolean isKeyed = false;
		if (payment != null && payment.getAdditionalData("inputType") != null
			&& payment.getAdditionalData("inputType") instanceof String) {
			String inputtype = (String) payment.getAdditionalData("inputType");

			if (inputtype != null && EntryMethodLiverpoolData.valueOf(inputtype) != null
				&& EntryMethodLiverpoolData.valueOf(inputtype).is(EntryMethodLiverpoolData.KYD)) {
				isKeyed = true;
			}
		}
		return isKeyed;
	}






	/**
	 * Cancel transactions never recharge. VW, monedero, institutional and promass sales recharge
	 * without promo, only in the mark pass and only while no abono response code exists; all other
	 * sales go through the promo flow in both passes.
	 */
	private void rechargeWallet(Context context, TicketLiverpool ticket, boolean markOnly) {
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			return;
		}

		TransactionSubtype aditional = ticket.getAdditionalSubType();
		if (aditional.is(TransactionSubtypeLiverpool.SALE_VW)
				|| aditional.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
				||aditional.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) || aditional.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
			// hace recarga a monedero sin regalias
			if (markOnly && ticket.getAbonoResponseCode() == null) {
				this.rechargeWithoutPromo(context, ticket);
			}

		} else {

			// hace recarga de acuerdo a la promocion
			this.rechargeWithPromo(context, ticket, markOnly);
		}
	}

	private void rechargeWithoutPromo(Context context, TicketLiverpool ticket) {
		// && binds before ||, so the operator is asked for account and accountType (code 11123)
		// when both wallets are missing, or whenever the total is zero or negative, even with a
		// wallet on the ticket.
		if(ticket.getMonederoElectronicoEmision() == null && ticket.getMonederoRegaloElectronico() == null || ticket.getTotal().compareTo(DecimalNumber.ZERO) <= 0){
			OperatorSession oSession = (OperatorSession) context.get("session");
			oSession.addFieldRequest(new FieldRequest("account", "alphanumeric"));
			oSession.addFieldRequest(new FieldRequest("accountType", "alphanumeric"));
			throw new BcAdditionalDataRequiredException(oSession.getFieldRequests(), 11123);
		}
		// The emission wallet is credited getMontoAbonar; a gift wallet is credited the whole
		// ticket total.
		context.put("paymentAmount", ticket.getMontoAbonar());
		if(ticket.getMonederoElectronicoEmision() != null){
			context.put("account", ticket.getMonederoElectronicoEmision());
		}else{
			context.put("account", ticket.getMonederoRegaloElectronico());
			context.put("paymentAmount", ticket.getTotal());
		}


		context.put("accountType", ticket.getMonederoAccountType());
		// A failed account validation is only logged; the abono is still generated and sent.
		try{
		validateAccountWalletRule.execute(context);
		}catch(Exception e){
			if(e instanceof BcBusinessException )
			logger.debug(((BcBusinessException)e).getMessage());
			else
			 logger.error("Error: "+e,e);
		}
		if(context.get("cardPaymentCardType") != null){
			context.put("isEWallet", Boolean.TRUE);
		}
		generateAbonoMonederoMessageRule.execute(context);
		sendMessageVtol(context, false);


		processAbonoMonederoResponseRule.execute(context);

		// en caso de recibir un rechazo de vtol
		 if(((boolean)context.getBool("rejectedTransaction"))){
			context.put("txVoidFlag", Boolean.TRUE);
			logger.error("RET-393 TX_VOID_FLAG TRUE 10");
			generateAbonoMonederoMessageRule.execute(context);
			sendMessageVtol(context,true);
			ticket.setVoidedFlag(Boolean.TRUE);
			ticket.setWarningList((List) context.get("warningList"));
		}

	}

	/**
	 * @param markOnly  true: solo aplica la promocion y valida la cuenta; false: envia el abono
	 */
	private void rechargeWithPromo(Context context, TicketLiverpool ticket, boolean markOnly) {


		// Contingency and employee tickets get no promo recharge in either pass.
		if (!ticket.getContigencyFlag()  && !ticket.isEmployeeTransaction()) {
			if (markOnly) {
				// Inicia flujo de reglas de negocio para aplicar descuento
				controlBenefitPromoRule.execute(context);
			}
			// No recharge unless paymentAmount is in context and above zero.
			DecimalNumber promoAmount = (DecimalNumber) context.get("paymentAmount");
			if (promoAmount != null && promoAmount.greater(DecimalNumber.ZERO)) {
				if (markOnly) {
					context.put("isAbonoPromo", Boolean.TRUE);
					validatePromoMonederoRule.execute(context);
					// Vale promos skip card reading and account validation.
					if (context.get("isVale") == null || !(boolean)context.getBool("isVale")) {

						context.put("validateLpcMonedero", Boolean.TRUE);

							readPinpadMessageRule.execute(context);
							readMsrMessageRule.execute(context);
							readKeyboardMessageRule.execute(context);
							readScannerMessageRule.execute(context);
							// Validation errors are only logged; the card type read below decides
							// the next steps.
							try{
							validateAccountWalletRule.execute(context);
							}catch(Exception e){
								if(e instanceof BcBusinessException)
								logger.error("error: "+Messages.get(((BcBusinessException)e).getMessage()));
								else
								logger.error("error: "+e,e);
							}
							String cardType = (String)context.get("cardPaymentCardType");
							if(cardType != null &&cardType.equals("monedero")){
								context.put("isEWallet", Boolean.TRUE);
							}else{
								getCardPrefixRule.execute(context);
								validateCardSuburbiaRule.execute(context);
								validateCardTypeRule.execute(context);
								context.put("valeUniformeAllowed", Boolean.FALSE);
								try{
									context.put("isValidateAccountMonedero", Boolean.TRUE);
									validateDilisaRule.execute(context);
								}catch(BcAdditionalDataRequiredException e){
									throw e;
								}catch(Exception e){
									logger.debug("No se ingreso una dilisa");
								}
								// validacion para la cuenta vale monedero
								validateValeMonederoAccountRule.execute(context);
							}
							// validacion de la transferencia a la cuenta monedero
							validateTransferWalletRule.execute(context);
					}

				} else {
					// Send pass: if the abono is rejected, the message is regenerated, sent again
					// and a vale is generated instead.
					generateAbonoMonederoMessageRule.execute(context);
					sendMessageVtol(context, true);
					processAbonoMonederoResponseRule.execute(context);


					if (((boolean) context.getBool("rejectedTransaction"))) {
						generateAbonoMonederoMessageRule.execute(context);
						sendMessageVtol(context, false);
						generateValeRule.execute(context);
					}
				}
			}
		}
	}

	/**
	 * The SOMS message is processed with the lleva-devuelve subtype before the new transaction is
	 * created and identified; the promo context is initialized before the employee is added as
	 * promo customer, and the session is saved last.
	 */
	protected void processLlevaDevuelve(Context context, TicketLiverpool transaction) {
		addPrintingInformationRule.execute(context);
		context.put("trxEmployee", new Boolean(transaction.isEmployeeTransaction()));
		context.put("transactionSubtype", TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE);
		context.put("transaction",transaction);
		processSomsMessageRule.execute(context);

		createTransactionRule.execute(context);
		identifyTransactionRule.execute(context);

		initializePromoContextRule.execute(context);
		if (context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			if (ticket.getEmployee() != null) {
				ticket.getEmployee().setAccountType((Integer)context.get("employeeAccountType"));
				ticket.getEmployee().setTemporaryEmployee(context.getBool("isTemporaryEmployee", false));
				ticket.getEmployee().setPromoSequence(-1);
				context.put("customer", ticket.getEmployee());
				addCustomerPromoRule.execute(context);
			}
		}

		saveOperatorSessionRule.execute(context);
	}



	/**
	 * The context transaction is swapped to the lleva-devuelve ticket so every rule acts on it,
	 * and the original ticket is put back at the end on normal return.
	 */
	private void finishSOMSLlevaDevuelve(Context context) {
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket.getTicketLlevaDevuelve() != null) {

			context.put("transaction", ticket.getTicketLlevaDevuelve());
			// Taken from the original ticket before the rules run, and restored just before
			// enqueueing.
			String storeCode = ticket.getStoreCode();

			this.buildCrmDilisaCouponRule.execute(context);

			this.processNvram(context);
			context.put("printerStationType", new Integer(3));
			context.put("printerTypeName", String.valueOf("1004"));
			generatePrinterDocumentRule.execute(context);

			generateTlogGSA(context);
			finishTransactionRule.execute(context);

			generateTransactionTlogLiverpoolRule.execute(context);
			saveTransactionTlogRule.execute(context);

			context.put("storeCode", storeCode);
			enqueueMessageRule.execute(context);
		}
		context.put("transaction", ticket);
	}

	/**
	 * Does nothing for voided or non-Liverpool transactions.
	 */
	private void processCancelaRecogido(Context context, Transaction transaction, Boolean voided) {
		if (transaction instanceof TicketLiverpool && !Boolean.TRUE.equals(voided)) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;

			if (ticket.getAdditionalSubType() != null) {
				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE) ) {
					if(ticket.getTicketLlevaDevuelve() != null) {
						// The session is saved before the context transaction is replaced by the
						// refund ticket, which stays in context afterwards.
						saveOperatorSessionRule.execute(context);
						context.put("transactionSubtype", TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE);
						context.put("transaction",ticket.getTicketLlevaDevuelve());

						createTransactionRule.execute(context);
						identifyTransactionRule.execute(context);

					}
				}else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE)) {
					// A cancel refund blocks the calling thread for 15000 ms.
					try{
					Thread.sleep(15000);
					}catch(Exception e) {

					}
				}
			}
		}
	}
}
