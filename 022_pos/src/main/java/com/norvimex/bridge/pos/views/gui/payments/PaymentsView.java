/*
 * Drives the graphical payment screen as a small state machine over keyed entries. updateForm
 * keeps the last representation and sends the total, the balance and either the tender options or
 * the option waiting for its amount. onIntro then moves through choosing an option, typing its
 * amount and, for card tenders, waiting for a card read that processMSRDataOccurred turns into an
 * AddCardPaymentEvent. showCardPaymentPlans lists plans and parks the model's callback until
 * onIntro picks a row or onBack drops it. The fields carry that state between device messages, and
 * each step clears what it has used.
 */
package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.payment.events.AddCardPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCashPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCheckPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageAcceptEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Graphical payments view
 */
public class PaymentsView extends AbstractPaymentsView implements IPaymentsView {

	/** Last representation shown, with the payment options. */
	private TerminalRepresentation lastRepresentation;

	/** Payment option chosen, whose amount is awaited; null while an option is awaited. */
	private OptionMenu tenderOption;

	/** Whether the change shown waits for the operator's Enter. */
	private boolean changeShown;

	/** Card option whose card the reader is awaited for, and its amount; null while none is. */
	private Integer cardOption;
	/**
	 * Kept as the raw text typed, for example "150.00", and passed unchanged to
	 * AddCardPaymentEvent; it is set and cleared together with cardOption.
	 */
	private String cardAmount;

	/** Payment plans offered for the card read (one row each) and the model's answer; null while none is asked. */
	private List plans;
	/**
	 * While non-null, onIntro reads the entry as a plan row and onBack cancels through it; each
	 * clears the field before calling it, so one listing is answered at most once.
	 */
	private AdditionalDataCallback plansCallback;

	/**
	 * Only hands the facade to the base view; all state fields start null or false.
	 */
	public PaymentsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}


	@Override
	public void resetForm() {
		
	}

	@Override
	public void showErrorFinishingTransaction(FinishTransactionErrorEvent finishTransactionErrorEvent) {
		
	}
	

	@Override
	public void startWaitingPaymentAddition(long catalogPaymentId,
			String paymentName) {
		
	}

	@Override
	public void stopWaitingPaymentAddition(long catalogPaymentId) {
		
	}

	@Override
	public void showChangeMessage(String message, Boolean isLastPayment) {
		// The change is shown; Enter accepts it unless the drawer has to be closed first.
		changeShown = Boolean.TRUE.equals(isLastPayment);
		// A null or FALSE isLastPayment leaves changeShown false, so Enter is not taken as
		// accepting the change; only TRUE arms it.
		MessageToDevice response = new MessageToDevice(MessageConstants.ResponseEvents.PAYMENT_SCREEN_EVENT);
		// The change goes as the "vuelto" parameter of the same event type updateForm uses.
		response.putParameter("vuelto", message);
		sendMessageToDeviceFocus(response);
	}

	@Override
	public void setOptionId(Integer cancelReason) {
		
	}

	@Override
	public boolean isCredit(Integer optionId) {
		return false;
	}

	@Override
	public boolean isGiftCard(Integer optionId) {
		return false;
	}

	@Override
	public boolean isMonedero(Integer optionId) {
		return false;
	}

	@Override
	public void setForeignQuoteInfo(
			DecimalNumber amountInForeignCurrency,
			DecimalNumber exchangeRate,
			String currencyCode) {
		
	}


	@Override
	public void showCancelConfirmation() {
		
	}

	@Override
	public void updateForm(TerminalRepresentation objCliente) {
		// The payment screen takes the keys; it shows the total, what is left to pay and the
		// payment options ("P" and the option number), or the option whose amount is asked.
		lastRepresentation = objCliente;
		MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.PAYMENT_SCREEN_EVENT);
		// A null representation or session still sends the message, with no total, balance or
		// options, so the screen is refreshed rather than skipped.
		SessionData session = objCliente == null ? null : objCliente.getSessionData();
		if (session != null && session.getTicket() != null) {
			message.putParameter("total", String.valueOf(session.getTicket().getTotal()));
			message.putParameter("saldo", String.valueOf(session.getTicket().getTotalBalance()));
		}
		// While an option waits for its amount, only its name is sent as "monto" and the list is
		// left out; onIntro clears tenderOption to bring the list back.
		if (tenderOption != null) {
			message.putParameter("monto", tenderOption.getOptionName());
		} else if (session != null && session.getTendersMenu() != null) {
			// Each tender becomes its own parameter named "P" plus its number, for example option
			// 2 named Visa is sent as P2=Visa.
			for (Iterator i = session.getTendersMenu().getOptions().iterator(); i.hasNext();) {
				OptionMenu option = (OptionMenu) i.next();
				message.putParameter("P" + option.getOptionNumber(), option.getOptionName());
			}
		}
		sendMessageToDeviceFocus(message);
	}

	/**
	 * As on the department-store view, Enter first takes the number of the payment option, then
	 * its amount: a cash option's amount is paid in cash; a card option's amount waits for the card
	 * on the card reader. With the change shown, Enter accepts it.
	 */
	@Override
	public void onIntro(MessageBean messageBean) {
		// A null result is treated as no usable Enter; element 0 holds the typed text.
		String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
		// Accepting the change is checked first and consumes the Enter even with an empty entry
		// line, so anything typed then is not read as an option.
		if (changeShown && result != null) {
			changeShown = false;
			fire(new ShowChangeMessageAcceptEvent());
			return;
		}
		// In every other state an empty entry does nothing.
		if (result == null || result[0] == null || result[0].length() == 0) {
			return;
		}
		// Plan choice takes precedence over option and amount entry while a plan list is open.
		if (plansCallback != null) {
			// the row of the plan chosen: its VTOL code, installments and surcharge go back to the model
			int row;
			try {
				// Rows are shown numbered from 1, so typing 2 picks plans.get(1); text that is not
				// a number becomes -1.
				row = Integer.parseInt(result[0].trim()) - 1;
			} catch (NumberFormatException e) {
				row = -1;
			}
			// A row out of range or not a number is ignored: plansCallback stays set and the
			// return below still consumes the Enter, so the list remains open.
			if (row >= 0 && row < plans.size()) {
				BenefitData plan = (BenefitData) plans.get(row);
				Map answer = new HashMap();
				answer.put("cardPaymentPlanVtolCode", plan.getVtolCode());
				answer.put("cardNumberOfInstallments", new Integer(plan.getInstallments()));
				answer.put("cardPaymentPlanSurcharge", plan.getPercent());
				// The field is cleared before process, so a second Enter cannot answer the same
				// listing and a new listing set up inside the callback is not wiped afterwards.
				AdditionalDataCallback callback = plansCallback;
				plansCallback = null;
				callback.process(answer);
			}
			return;
		}
		// No option chosen yet: the entry is read as an option number.
		if (tenderOption == null) {
			SessionData session = lastRepresentation == null ? null : lastRepresentation.getSessionData();
			// With no representation, session or tender menu the loop runs over an empty list and
			// no option is chosen.
			for (Iterator i = session == null || session.getTendersMenu() == null ? Collections.EMPTY_LIST.iterator()
					: session.getTendersMenu().getOptions().iterator(); i.hasNext();) {
				OptionMenu option = (OptionMenu) i.next();
				// Only options whose tenderType extended property is CASH or CARD can be chosen; a
				// number matching neither, say a check tender, leaves tenderOption null and the
				// list is redrawn. If several options share the number, the last match wins.
				if (result[0].equals(option.getOptionNumber()) && ("CASH".equals(option.getExtendedProperty("tenderType"))
						|| "CARD".equals(option.getExtendedProperty("tenderType")))) {
					tenderOption = option;
				}
			}
			// Redraws either the chosen option's amount prompt or the same list.
			updateForm(lastRepresentation);
		} else {
			// The option number is kept as text in OptionMenu and parsed here for the payment
			// events, so "3" becomes 3.
			Integer optionNumber = new Integer(tenderOption.getOptionNumber());
			if ("CARD".equals(tenderOption.getExtendedProperty("tenderType"))) {
				// The card prompt shows the tender name and the amount just typed.
				MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.PAYMENT_SCREEN_EVENT);
				message.putParameter("tarjeta", tenderOption.getOptionName());
				message.putParameter("monto", result[0]);
				sendMessageToDeviceFocus(message);
				// The option moves from tenderOption to cardOption, so while the card is awaited
				// the next Enter is read as a new option number again.
				tenderOption = null;
				cardOption = optionNumber;
				cardAmount = result[0];
				// the claim leaves the wait light off: the card read is queued until the light goes off
				fireNoProcess(new ClaimMSREvent());
				return;
			}
			tenderOption = null;
			// Cash is added at once with the typed text as its amount.
			fire(new AddCashPaymentEvent(optionNumber, result[0], Boolean.FALSE));
		}
	}

	@Override
	public void onCancel(MessageBean messageBean) {
		// Only a valid cancel command fires the event; the presenter decides what follows.
		if (validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND) != null) {
			fire(new CancelTransactionEvent());
		}
	}

	@Override
	public void updateFormAndHide(TerminalRepresentation objCliente) {
		
	}

	@Override
	public void processSpecialKeyStroke(String command) {
		
	}

	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		// Bound to the ClaimMSREvent fired when a card option's amount is entered.
		addEventHandler(ClaimMSREvent.class, eventHandler);
	}

	@Override
	public void whenReleaseMSR(EventHandler eventHandler) {
		// Bound to the ReleaseMSREvent fired by onBack and after each card read.
		addEventHandler(ReleaseMSREvent.class, eventHandler);
	}

	@Override
	public void whenAddCashPayment(EventHandler eventHandler) {
		// Receives the AddCashPaymentEvent that onIntro fires for cash options.
		this.addEventHandler(AddCashPaymentEvent.class, 
				eventHandler);
		
	}

	@Override
	public void whenAddCheckPayment(EventHandler eventHandler) {
    	this.addEventHandler(AddCheckPaymentEvent.class, 
    			eventHandler);
    	
	}

	@Override
	public void whenAddCardPayment(EventHandler eventHandler) {
    	// Receives the AddCardPaymentEvent that processMSRDataOccurred fires.
    	this.addEventHandler(AddCardPaymentEvent.class, 
    			eventHandler);
    	
	}

	
	@Override
	public void whenAddNCCPayment(EventHandler eventHandler) {
		
	}


	/**
	 * This overload leaves the plan state untouched; plan listing runs through the event-based
	 * overload below.
	 */
	@Override
	public void showCardPaymentPlans(Integer optionId,
			DecimalNumber amountType,
			DecimalNumber paymentAmount,
			Boolean isLastPayment,
			Boolean isCreditCard,
			TerminalRepresentation terminal,
			BenefitData benefitData,
			List plans, AdditionalDataCallback callback) {
		
	}
	
	/**
	 * Lists the plans configured for the card's tender (code, description, installments); the row
	 * number then Enter chooses one. Back drops the payment (or the card awaited).
	 */
	@Override
	public void showCardPaymentPlans(ShowCardPaymentPlansEvent event) {
		// Each call replaces the list; plans whose getType equals the event's tender type are kept
		// in configured order, and that order fixes the row numbers onIntro resolves.
		plans = new ArrayList();
		// Representation, session, ticket and configured plans are read without null checks, so
		// each must be present.
		for (Iterator i = event.getRepresentation().getSessionData().getTicket().getConfiguredPaymentPlans().iterator(); i.hasNext();) {
			BenefitData plan = (BenefitData) i.next();
			if (plan.getType().equals(event.getTenderType())) {
				plans.add(plan);
			}
		}
		String[] rows = new String[plans.size()];
		for (int i = 0; i < rows.length; i++) {
			BenefitData plan = (BenefitData) plans.get(i);
			// A row reads number, code, description and installments, for example "1 A12 Six
			// months x 6".
			rows[i] = (i + 1) + " " + plan.getVtolCode() + " " + plan.getDisplayMessage() + " x " + plan.getInstallments();
		}
		// From here until a valid row or Back, onIntro and onBack treat input as plan selection.
		plansCallback = event.getCallback();
		MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.PAYMENT_SCREEN_EVENT);
		// All rows go as one array parameter; when no plan matches an empty array is sent and only
		// Back leaves the list.
		message.putParameter("planes", rows);
		sendMessageToDeviceFocus(message);
	}

	@Override
	public void onBack(MessageBean messageBean) {
		// An open plan list is cancelled through its callback and the form redrawn; a pending
		// cardOption is left set, so the card read is still awaited. With neither pending, Back
		// does nothing.
		if (plansCallback != null) {
			AdditionalDataCallback callback = plansCallback;
			plansCallback = null;
			callback.onCancel();
			updateForm(lastRepresentation);
		} else if (cardOption != null) {
			cardOption = null;
			cardAmount = null;
			// The reader claimed when the amount was typed is released, and the redraw shows the
			// option list since tenderOption is already null.
			fireNoProcess(new ReleaseMSREvent());
			updateForm(lastRepresentation);
		}
	}
	
	@Override
	public void showBanks(Integer amountType,
			DecimalNumber paymentAmount,
			Boolean isLastPayment,
			List bancos) {
		
	}

	@Override
	public void showCheckPaymentPlans(Integer optionId,
			DecimalNumber amountType,
			DecimalNumber paymentAmount,
			Boolean isLastPayment,
			List plans,
			TerminalRepresentation terminal) {
		
	}

	@Override
	public void showCancelReason(
			ReasonsRepresentation arrReasons) {
		
	}

	@Override
	public void updateCancelReasonPage(
			ReasonsRepresentation arrReasons) {
		
	}

	@Override
	public void showTenderSurchargeConfirmation(String surchargeLabel, PopupCallback callback) {
		
	}

	@Override
	public void showConfirmMSRDataView(String paymentName, Integer optionId, Boolean isCreditCard, Map paymentAdditionalData) {
		
	}

	@Override
	public void onSelectCreditCardView(CreditRepresentation creditRepresentation, String paymentName, Boolean isCreditCard, Map paymentAdditionalData) {
		
	}
	

	@Override
	public void onPolicyNumberView(Integer optionId, String policyRequired, String polId) {
		
	}

	@Override
	public void whenDataRequiredPolicyNumberAccepted(
			EventHandler eventHandler) {
		
	}

	@Override
	public void showPaymentNCCs(Integer amountType, String returnAmount, Boolean isLastPayment, TerminalRepresentation terminal, ReturnsDTO returns) {
		

	}

	/**
	 * The card payment waits for the switch's approval.
	 */
	@Override
	public void showProcessingPayment(Map paymentData) {
		MessageToDevice message = new MessageToDevice(MessageConstants.ResponseEvents.PAYMENT_SCREEN_EVENT);
		// A missing "cardAccount" entry becomes the text "null" through String.valueOf; the value
		// passes through AlgorithmsUtils.maskAccountNumber before it is sent.
		message.putParameter("autorizando", AlgorithmsUtils.maskAccountNumber(String.valueOf(paymentData.get("cardAccount"))));
		sendMessageToDeviceFocus(message);
	}

	@Override
	public void setOptionsMenu(Map optionsMenu) {
		
	}

	@Override
	public void hideProcessingPayment() {
		
	}

	@Override
	public void showCashdrawerOpenedMessage() {
		// Fires the same accept event as Enter on the change, at once and without a key.
		fire(new ShowChangeMessageAcceptEvent());
	}


	/**
	 * Process MICR data occurred
	 * @param event a MICR data occurred event
	 */
	@Override
	public void processMICRDataOccurred(MICRDataOccurredEvent event) {
		
	}


	/**
	 * Show confirmation view for MICR data
	 * @param amountType character string of amount being paid
	 * @param microNumber micr number
	 * @param isLastPayment boolean status for last payment
	 */
	@Override
	public void showConfirmMICRDataView(Integer amountType,
		String microNumber,
		Boolean isLastPayment) {
		
	}

	/**
	 * When claim MICR
	 * @param addPaymentEventHandler an event handler
	 */
	@Override
	public void whenClaimMICR(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenCancelTransaction(EventHandler eventHandler) {
		// Receives the CancelTransactionEvent that onCancel fires.
		this.addEventHandler(CancelTransactionEvent.class, 
				eventHandler);
		
	}


	/**
	 * When release MICR
	 * @param eventHandler an event handler
	 */
	@Override
	public void whenReleaseMICR(EventHandler eventHandler) {
		
	}


	@Override
	public void whenSelectCreditCardAccepted(EventHandler eventHandler) {
    	
	}


	@Override
	public void whenCancelTransactionConfirmed(EventHandler eventHandler) {
		// Both cancel-confirmation handlers are registered by event class for the presenter's
		// cancel flow.
		this.addEventHandler(CancelTransactionConfirmedEvent.class, 
    			eventHandler);
		
	}


	@Override
	public void whenReasonCancelTransactionConfirmed(EventHandler eventHandler) {
		this.addEventHandler(ReasonCancelTransactionConfirmedEvent.class, 
    			eventHandler);
		
	}


	@Override
	public void whenValidateAddingCheckPayment(EventHandler eventHandler) {
		
	}

	@Override
	public void whenLogoffPerformed(EventHandler eventHandler) {
		
	}



	@Override
	public void whenSpecialLogoffPerformed(EventHandler specialLogoffHandler) {
		
	}

	@Override
	public void whenShowFindCustomers(EventHandler showFindCustomersHandler) {
    	
	}


	@Override
	public void whenRetryFinishTransaction(EventHandler retryFinishTransactionHandler) {
		
	}


	@Override
	public void whenCancelTransactionCanceled(EventHandler cancelTransactionCancelHandler) {
		
	}


	/**
	 * When payment NCC selection is canceled
	 * @param cancelSelectionHandler an event handler
	 */
	@Override
	public void whenPaymentNCCSelectionCanceled(EventHandler cancelSelectionHandler) {

	}


	@Override
	public void whenRegisterTimePayment(EventHandler addPaymentEventHandler) {
	}

	
	@Override
	public void hideConfirmMSRDataView() {
		
	}


	@Override
	public void whenPaymentPlanSelectionCanceled(EventHandler eventHandler) {
		
	}


	@Override
	public void whenElectronicAudit(EventHandler showElectronicAuditAnswerHandler) {
		
	}


	@Override
	public void showMessage(String message) {
		
	}


	@Override
	public void processMSRErrorOccurred(MSRErrorOccurredEvent event) {
		
	}


	/**
	 * The card read for the card option chosen pays its amount.
	 */
	@Override
	public void processMSRDataOccurred(MSRDataOccurredEvent event) {
		// A read with no card option pending is dropped, for example a swipe while the option list
		// is shown.
		if (cardOption == null) {
			return;
		}
		Map additionalData = new HashMap();
		// The option number goes as paymentMethod and the whole reader event under its own key,
		// for the payment handler to read.
		additionalData.put("paymentMethod", cardOption);
		additionalData.put("AbstractPaymentsView.MSRDeviceData", event);
		// The amount is copied before the fields are cleared, so a second read finds cardOption
		// null and is dropped.
		String amount = cardAmount;
		cardOption = null;
		cardAmount = null;
		fireNoProcess(new ReleaseMSREvent());
		// The amount still is the raw text typed at the card prompt.
		fire(new AddCardPaymentEvent(amount, Boolean.FALSE, additionalData));
	}


	@Override
	public int getCancelReasonItemsPerPage() {
		// Reports zero cancel reasons per page.
		return 0;

	}


	@Override
	public void whenWaitingApproval(EventHandler eventHandler) {
		
	}


	@Override
	public void whenAssistanceRequired(EventHandler eventHandler) {
		
	}


	@Override
	public void whenReasonCancelPageFind(EventHandler eventHandler) {
		
	}


	@Override
	public void whenSuspendTransactionPerformed(EventHandler showSuspendTransactionInfoResultHandler) {
		
	}


	@Override
	public void whenReprintFiscalDocumentEvent(EventHandler reprintFiscalDocumentInfo) {
		
	}


	@Override
	public void whenForceReturnToSelection(EventHandler eventHandler) {
	}
	
	@Override
	public void whenShowChangeMessageAcceptEvent(EventHandler nextPaymentPluginHandler) {
    	// Receives the ShowChangeMessageAcceptEvent fired by onIntro and by
    	// showCashdrawerOpenedMessage.
    	this.addEventHandler(ShowChangeMessageAcceptEvent.class, 
    			nextPaymentPluginHandler);
		
	}


	@Override
	public void whenShowPromotions(EventHandler showPromotionsHandler) {
    	this.addEventHandler(ShowPromotionsEvent.class, 
    			showPromotionsHandler);
		
	}


	@Override
	public void whenGetForeignQuoteInfo(EventHandler getForeignQuoteInfoHandler) {
		
	}
	
	@Override
	public void whenReturnToSales(EventHandler addPaymentEventHandler) {
		// Registers a handler for ReturnToSalesEvent, which no method in this view fires.
		this.addEventHandler(ReturnToSalesEvent.class, 
				addPaymentEventHandler);		
	}
}
