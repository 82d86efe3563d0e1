package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

	protected Rule generateTlogGSALiverpoolRule;
	protected Rule generateTlogGSASuburbiaRule;
	/** Rule for calculation of ticket taxes. */
	protected Rule calculateFinishTaxesForTicketLiverpoolRule;
	/** Rule for generating reverse message for Monedero Electrónico payment. */
	protected Rule generateValeMonederoPaymentMessageRule;
	protected Rule evaluateSuggestPromotionRule;
	protected Rule getInvoiceDataRule;
	protected Rule getInvoiceDataOldCFDIRule;
	protected Rule contactEICModuleRule;
	protected Rule processEICMessageRule;
	protected Rule calculateTaxesForTicketRule;
	/** Rule for generating the optica confirmation message. */
	protected Rule generateOpticaConfirmationMessageRule;
	/** Rule for processing the optica confirmation response. */
	protected Rule processOpticaConfirmationMessageRule;
	/** Rule for call crm siebel service */
	protected Rule evaluateCrmSiebelRule;
	/** Rule for process response siebel */
	protected Rule parseResponseConsultSiebelRule;
	/** Rule to add a promotion event */
	protected Rule addEventPromoRule;
	/** Rule to apply promotion */
	protected Rule evaluatePromotionsRule;
	/** Rule to apply coupon benefits */
	protected Rule applyCouponBenefitsRule;
	/** Rule for processing coupons promo */
	protected Rule buildCrmSiebelCouponRule;
	/** Rule for processing the create order oms response **/
	protected Rule processResponseEICCreaOrdenOmsRule;
	/** Rule for call to fetch customer record */
	protected Rule getCustomerInfoRule;
	protected Rule customerRegistrationRule;
	protected Rule validateCustomerRegistrationRule;
	/** Rule for processing the send virtual ticket response */
	protected Rule processResponseEICCdpSendVirtualTicketRule;
	/** Rule for call to unique customer */
	protected Rule selectUniqueCustomerRule;
	protected Rule showUniqueCustomerRule;
	/** Rule for validate card registration */
	protected Rule validateCardRegistrationRule;
	protected Rule processResponseEICCdpGetClienteContactoRule;
	protected Rule processResponseEICCdpAddClienteRule;
	/** Rule to update customer */
	protected Rule updateCustomerCdpRule;
	protected Rule processResponseEICCdpUpdateClienteRule;

	/** Rule for processing the refund confirmation response */
	protected Rule processResponseRefoundConfirmationRule;

	static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;

	/**
	 * Only a terminal that is both Suburbia and kiosko gets the Suburbia tlog rule; every other
	 * terminal gets the Liverpool one.
	 */
	private void generateTlogGSA(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO));
		if (Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
			generateTlogGSASuburbiaRule.execute(context);
		} else {
			generateTlogGSALiverpoolRule.execute(context);
		}
	}

	private void callToRefundConfirmation(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		Boolean flagNoConfirmation = Boolean.FALSE;

		// The flag may arrive as Boolean or String. Any other type, or no value, leaves it FALSE.
		// A String goes through Boolean.valueOf, so only "true" in any case sets it.
		if (context.get("noProcessRefundConfirmation") != null) {
			if (context.get("noProcessRefundConfirmation") instanceof Boolean) {
				flagNoConfirmation = (Boolean) context.get("noProcessRefundConfirmation");
			} else if (context.get("noProcessRefundConfirmation") instanceof String) {
				flagNoConfirmation = Boolean.valueOf((String) context.get("noProcessRefundConfirmation"));
			}
		}

		if (!ticket.isProcessMsgConfirmCancelOms() && ticket.isTrxOms() && !flagNoConfirmation) {
			// Three refund subtypes qualify, plus a cancel transaction, but only when it carries
			// an order cancelation.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
					|| (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket.getOrderCancelation() != null)) {

				logger.error("---- PREPARE CALL TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");

				context.put("eicRequestType", (new Integer(55)));
				contactEICModuleRule.execute(context);
				// When isSendService is false, no response is processed and only a log line is
				// written.
				if (ticket.isSendService()) {
					logger.error("---- STARTING CALLING TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ----  ---- RECEIVING  THE RESPONSE OF  REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");
					try { 
						// On a business failure with a Monedero emission present, a reverse
						// message is generated and sent, and then the exception is rethrown.
						// Without an emission it is rethrown directly, so the caller sees the
						// failure either way.
						processResponseRefoundConfirmationRule.execute(context);
					} catch (BcBusinessException e) {
						logger.error("error processResponseRefoundConfirmationRule: " + e, e);
						logger.error("---- ticket.getMonederoElectronicoEmision()---- " + ticket.getMonederoElectronicoEmision());
						if (ticket.getMonederoElectronicoEmision() != null) {
							// Generamos un reverso
							context.put("rejectedTransaction", Boolean.TRUE);
							context.put("reversePayment", Boolean.TRUE);
							logger.error("---- antes de generateValeMonederoPaymentMessageRule ---- ");
							generateValeMonederoPaymentMessageRule.execute(context);
							logger.error("---- antes de sendMessageVtol ---- ");
							sendMessageVtol(context, true);
						}
						// Rethrown whether or not a reverse was sent.
						throw e;
					}
				} else {
					logger.error("---- NO CALLING TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");
				}
			}
		}
	}

	/**
	 * A missing isAcceptedInvitation counts as accepted and is stored as TRUE. An explicit false
	 * strips the customer keys, drops the CDP response, reloads invoice data, clears the
	 * digital-ticket flag and writes the ticket back to the session. It then returns without any
	 * lookup or registration.
	 */
	private void processRulesVirtualTicket(Context context, TicketLiverpool ticketLiverpool) {
		if (context.get("isAcceptedInvitation") == null) {
			context.put("isAcceptedInvitation", Boolean.TRUE);
		} else {
			if (!context.getBool("isAcceptedInvitation")) { // No envia el ticket
															// digital
				logger.error("Entra a else isDigitalTicketSent");
				context.remove("customerPhone");
				context.remove("customerCurrentPhone");
				context.remove("customerCurrentMail");
				context.remove("customerMotherSurname");
				context.remove("customerFatherSurname");
				context.remove("customerName");
				context.remove("altaCliente");

				context.put("isAcceptedInvitation", Boolean.FALSE);
				ticketLiverpool.setCustomerCdpResponse(null);
				getInvoiceDataRule.execute(context);
				getInvoiceDataOldCFDIRule.execute(context);

				OperatorSession session = (OperatorSession) context.get("session");
				ticketLiverpool.setDigitalTicket(false);
				session.getSerializedTransaction().setTransaction(ticketLiverpool);

				return;
			}
		}
		validateCardRegistrationRule.execute(context);
		selectUniqueCustomerRule.execute(context);
		
		// The lookup runs only when no reBusquedaCliente is set, and either no altaCliente was
		// given or busquedaCliente is true.
		if (context.get("reBusquedaCliente") == null && (context.get("altaCliente") == null || context.getBool("busquedaCliente"))) {
			getCustomerInfoRule.execute(context);
			Integer invoiceType = (Integer) context.get("invoiceType");
			if (invoiceType != null && invoiceType.equals(ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE)) {
				contactEICModuleRule.execute(context);
			}
			
			Integer requestType = (Integer)context.get("eicRequestType");
			if (requestType != null) {
				contactEICModuleRule.execute(context);
				processResponseEICCdpGetClienteContactoRule.execute(context);
				
				if (ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().isMailInvalido()) {
					BcException e = BcBusinessExceptionFactory.create(11479);
					e.setContextString("customerNewMail");
				}
			}
			
			// Runs a second time so the selection sees the lookup result.
			selectUniqueCustomerRule.execute(context);
		}
		
		// Defaults to true. A String value goes through Boolean.valueOf, so anything but "true" in
		// any case gives false. A non-String value throws ClassCastException, which is logged and
		// leaves the default.
		ticketLiverpool.setUseWSCardBalance(true);
		if (context.get("useWSCardBalance") != null) {
			try {
				Boolean useWsCardBalance = Boolean.valueOf((String) context.get("useWSCardBalance"));
				ticketLiverpool.setUseWSCardBalance(useWsCardBalance);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
		if (context.get("altaCliente") != null && context.getBool("altaCliente")) {
			ticketLiverpool.setNewCustomer(true);
		}

		// Validate if the application already registered this customer.
		if ((ticketLiverpool.isNewCustomer() && context.get("registros") == null) || (ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico() != null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico().equals("0"))) {
			customerRegistrationRule.execute(context);
			validateCustomerRegistrationRule.execute(context);
			Integer requestType = (Integer)context.get("eicRequestType");
			if (requestType != null) {
				contactEICModuleRule.execute(context);
				processResponseEICCdpAddClienteRule.execute(context);
			}
		} else {
			logger.debug("No new customer - actualizarDatos:" + context.getBool("actualizarDatos"));
			// showUniqueCustomerRule runs only when actualizarDatos is false; the update rule runs
			// in both cases.
			if(!context.getBool("actualizarDatos")) {
				logger.debug("Registro encontrado");
				showUniqueCustomerRule.execute(context);
			}
			logger.debug("# Ejecutando la rule updateCustomerCdpRule  #");
			updateCustomerCdpRule.execute(context);
			logger.debug("Actualizar datos de cliente. EIC_REQUEST_TYPE:" +context.get("eicRequestType"));
			if(context.get("eicRequestType") != null){
				contactEICModuleRule.execute(context);
				processResponseEICCdpUpdateClienteRule.execute(context);
			}

		}
	}

	/**
	 * Sends the digital ticket for every associated transaction only when the CDP response is
	 * valid and the invitation was accepted. Everything else only logs.
	 */
	private void processVirtualTicket(Context context, TicketLiverpool ticketLiverpool) {
		if (ticketLiverpool.hasValidCustomerCdpResponse() && context.getBool("isAcceptedInvitation")) {
			logger.info("Entra en processVirtualTicket ");
			String mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
			logger.debug("mail: " + mail);
			boolean isDigitalTicketSent = false;
			List ticketList = ticketLiverpool.getAllTransactionsAsociated();
			TicketLiverpool ticket;
			// isSplitTicket is only ever set TRUE here, never reset.
			if (ticketLiverpool.hasAnySplitTicketList()) {
				context.put("isSplitTicket", Boolean.TRUE);
			}
			// Each pass overwrites 'transaction' and eicRequestType in context, so after the loop
			// they hold the last associated ticket and the last request type.
			for (int i = 0; i < ticketLiverpool.numberOfAssociatedTransactions(); i++) {
				ticket = (TicketLiverpool) ticketList.get(i);
				ticket.setCustomerCdpResponse(ticketLiverpool.getCustomerCdpResponse());
				context.put("transaction", ticket);
				context.put("eicRequestType", (new Integer(44)));
				contactEICModuleRule.execute(context);
				processResponseEICCdpSendVirtualTicketRule.execute(context);
			}
			// Only the response flag left by the last send in the loop is checked, so an earlier
			// ticket's result is overwritten.
			isDigitalTicketSent = context.getBool("sendVirtualTicketResponse");
			logger.info("isDigitalTicketSent2: " + isDigitalTicketSent);
			if (isDigitalTicketSent) {
				List warningList = new ArrayList();
				// Appends to a warningList already in context instead of replacing it.
				if (context.get("warningList") != null)	// Updating warningList.
				{
					warningList = (List) context.get("warningList");
				}
				Warning warning = new Warning();
				warning.setTitle(Messages.get("warning.dev.cdp.virtualTicketSent"));
				String message = Messages.get("warning.dev.cdp.virtualTicketSent",new Object[] { mail });
				logger.debug("message: " + message);
				warning.setMessage(message);
				warningList.add(warning);
				logger.debug("warningList: " + warningList);
				context.put("warningList", warningList);
			} else {
				// This is the same reset as a declined invitation in processRulesVirtualTicket.
				logger.error("Entra a else isDigitalTicketSent");
				context.remove("customerPhone");
				context.remove("customerCurrentPhone");
				context.remove("customerCurrentMail");
				context.remove("customerMotherSurname");
				context.remove("customerFatherSurname");
				context.remove("customerName");
				context.remove("altaCliente");

				context.put("isAcceptedInvitation", Boolean.FALSE);
				ticketLiverpool.setCustomerCdpResponse(null);
				getInvoiceDataRule.execute(context);
				getInvoiceDataOldCFDIRule.execute(context);

				OperatorSession session = (OperatorSession) context.get("session");
				ticketLiverpool.setDigitalTicket(false);
				session.getSerializedTransaction().setTransaction(ticketLiverpool);
			}
		} else {
			logger.debug("No entro en processVirtualTicket ");
		}
	}

	/**
	 * Runs only for a SALE_SOMS ticket with OMS active; a missing storeOptions counts as inactive.
	 * A non-empty soms account number selects one request type, and a missing or empty one selects
	 * the other.
	 */
	private void validateOmsTrx(Context context, TicketLiverpool ticketLiverpool) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isOmsActive = storeOptions != null && storeOptions.isOmsActive();
		if (isOmsActive && (ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))) {
			if (ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null && !ticketLiverpool.getSomsOrder().getSomsAccountNumber().equals("")) {
				context.put("eicRequestType", (new Integer(34)));
			} else {
				context.put("eicRequestType", (new Integer(32)));
			}
			contactEICModuleRule.execute(context);
			processResponseEICCreaOrdenOmsRule.execute(context);
		}
	}

	/**
	 * The ticket's warnings are appended after any already in context, in place. A non-ticket
	 * transaction leaves context untouched.
	 */
	private void processWarningMessages(Context context, OperatorSession session) {
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			List warningList = (List) context.get("warningList");
			if (warningList == null) {
				warningList = new ArrayList();
			}
			if (ticketLiverpool.getWarningList() != null) {
				warningList.addAll(ticketLiverpool.getWarningList());
			}
			context.put("warningList", warningList);
		}
	}
	
	private void processTaxes(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO));
		logger.debug("IS_ACCEPTED_INVITATION SBB: " + context.get("isAcceptedInvitation"));
		TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");
		// Web, kiosko and mobile terminals count as REST here.
		boolean isRest = Util.isWebTerminal(context, terminalDao) || Util.isKioskoTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao); 
		//Si viene la marca "isAcceptedInvitation" pero el proceso anterior no aplicó impuestos,
		// este se elimina para aplicar los valores por defecto de este proceso.
		if (context.get("isAcceptedInvitation") != null) {
			// A false isAcceptedInvitation on a non-REST terminal is removed so the check below
			// treats it as absent.
			if (!context.getBool("isAcceptedInvitation", false) && _ticket != null && !_ticket.isProcessTaxes() && !isRest) {
				context.remove("isAcceptedInvitation");
			}
		}
		
		// Taxes run when the flag is absent, or when it is false on a REST terminal; a true flag
		// always skips. setProcessTaxes(true) comes before the rules so a later call on the same
		// ticket does not repeat them.
		if (_ticket != null && !_ticket.isProcessTaxes() && (context.get("isAcceptedInvitation") == null || (context.get("isAcceptedInvitation") != null && !context.getBool("isAcceptedInvitation", false) && isRest))) {
			_ticket.setProcessTaxes(true);
			processTaxes(context, false);
		} else {
			logger.error("ELSE SBB processTaxes");
		}

	}

	/**
	 * Only called with false in this class, and true does nothing. Promotions are evaluated
	 * between the base and the final tax calculation, and only when the session has a promo
	 * context.
	 */
	private void processTaxes(Context context, boolean isAcceptedInvitation) {
		logger.debug("AcceptedInvitation SBB: "+isAcceptedInvitation);
		if (!isAcceptedInvitation) {
			OperatorSession session = (OperatorSession) context.get("session");
			calculateTaxesForTicketRule.execute(context);
			if (session.getPromoContext() != null) {
				evaluateSuggestPromotionRule.execute(context);
				addPromotionsForTicketRule.execute(context);
			}
			calculateFinishTaxesForTicketLiverpoolRule.execute(context);
		}
	}
	
	/**
	 * For each CRM response the offer id is preferred over the product number as event id. A
	 * response with neither adds no event but still re-runs promotion evaluation and coupon
	 * benefits. The coupon rule runs once, after the loop, and only for a non-empty list.
	 */
	private void processCouponSiebel(Context context) {
		evaluateCrmSiebelRule.execute(context);
		Integer requestType = (Integer) context.get("eicRequestType");
		if (requestType != null) {
			contactEICModuleRule.execute(context);
			parseResponseConsultSiebelRule.execute(context);
			List listaResponseEic = (List) context.get("crmResponseEicConsulta");
			if (listaResponseEic != null && listaResponseEic.size() > 0) {
				Iterator iResponse = listaResponseEic.iterator();
				String idEvent;
				while (iResponse.hasNext()) {
					idEvent = null;
					CrmResponseEicConsulta crmResponseEicConsulta = (CrmResponseEicConsulta) iResponse.next();
					if (crmResponseEicConsulta.getIdOferta() != null) {
						idEvent = crmResponseEicConsulta.getIdOferta();
					} else if (crmResponseEicConsulta.getProductNumber() != null) {
						idEvent = crmResponseEicConsulta.getProductNumber();
					}
					if (idEvent != null) {
						addPromoEvent(context, idEvent);
					}
					evaluatePromotionsRule.execute(context);
					applyCouponBenefitsRule.execute(context);
				}
				buildCrmSiebelCouponRule.execute(context);
			}
		}
	}

	/**
	 * The event reaches addEventPromoRule through the 'event' key, which each call overwrites.
	 */
	private void addPromoEvent(Context context, String idOferta) {
		Event event = new Event();
		event.setId(idOferta);
		event.setType("NEXTOFFER-CRM-SIEBEL");
		context.put("event", event);
		addEventPromoRule.execute(context);
	}
	
	/**
	 * The tailoring service is called only when txVoidFlag is explicitly false; null or true skips
	 * it. A business failure there does not stop finishing; it becomes a warning appended to the
	 * context list.
	 */
	private void porcessSastreria(Context context, TicketLiverpool ticketLiverpool) {
		// ****************** Sastreria *********************** //
		if ((ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)) || (ticketLiverpool.isCancelSastreria())) {
			try{
				Boolean voidTrx = (Boolean) context.get("txVoidFlag");
				if (voidTrx != null && !voidTrx) {
					context.put("eicRequestType", (new Integer(3)));
					contactEICModuleRule.execute(context);
					processEICMessageRule.execute(context); 
				} else {
					logger.error("Al cancelar la transacci\u00f3n no se manda a llamar el servicio de sastreria");
				}
				//**************** Fin Sastreria *********************** //
			}catch (BcBusinessException e) {
				List warningList = new ArrayList();
				if (context.get("warningList") != null) {
					warningList = (List) context.get("warningList");
				}
				Warning warning = new Warning();
				warning.setMessage(Messages.get("warning.sastreria.eic.down"));
				warningList.add(warning);
				context.put("warningList", warningList);
			}			
		}
	}

	/**
	 * A failure in processing the confirmation is swallowed unless opticaReverse is set.
	 */
	private void sendMessageConfirmOptica(Context context, Transaction transaction) {
		generateOpticaConfirmationMessageRule.execute(context);
		sendMessageVtol(context, false);
		
		try {
			processOpticaConfirmationMessageRule.execute(context);
		} catch (BcBusinessException e) {
			Boolean reverse = context.getBoolean("opticaReverse", Boolean.FALSE);
			// This branch requires a TicketLiverpool. The voided flag and txVoidFlag are set
			// before the message rule runs again and the reverse is sent.
			if (reverse) {
				((TicketLiverpool) transaction).setVoidedFlag(Boolean.TRUE);
				context.put("txVoidFlag", Boolean.TRUE);
				logger.error("RET-393 TX_VOID_FLAG TRUE 8");
				generateOpticaConfirmationMessageRule.execute(context);
				sendMessageVtol(context, true);
			}
		}
	}
}
