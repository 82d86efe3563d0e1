/*
 * Credit screen of the graphical POS: show sends the CREDITS_EVENT message to the focused device
 * and then fires a ClaimCredMSREvent without processing, and onBack fires a ReleaseCredMSREvent
 * before a CreditTransactionCanceledEvent. whenClaimCredMSR, whenReleaseCredMSR and
 * whenCreditTransactionCanceled register handlers under exactly the event classes that show and
 * onBack fire. Every other interface method has an empty body, so card data, credit selection and
 * prompts reaching this view have no effect and produce no event.
 */
package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.credit.ICreditsView;
import com.norvimex.bridge.pos.credit.events.CreditTransactionCanceledEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

/**
 * Graphical credits view
 */
public class CreditsView extends AbstractPaymentsView implements ICreditsView {

	/**
	 * Only hands the facade to the base view; no state of its own is set up.
	 */
	public CreditsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	/**
	 * The handler is not kept, and this view fires no acceptance event, so the presenter hears of
	 * no accepted credit payment from here.
	 */
	@Override
	public void whenCreditPaymentAccepted(
			EventHandler creditPaymentAcceptedHandler) {
		
	}

	@Override
	public void whenCreditTransactionCanceled(EventHandler eventHandler) {
		// Handlers are keyed by event class; onBack fires this event, so the handler runs when the
		// operator backs out of the card prompt.
		addEventHandler(CreditTransactionCanceledEvent.class, eventHandler);
	}

	/** Back, while the card is asked for, gives the card reader back and leaves for the menu. */
	@Override
	public void onBack(MessageBean messageBean) {
		// The release is requested before the cancel event is fired, so the reader claimed in show
		// is given back before any cancel handler runs.
		fireNoProcess(new ReleaseCredMSREvent());
		fire(new CreditTransactionCanceledEvent());
	}

	/**
	 * Reader data delivered here is not used; no account or payment is taken from it in this view.
	 */
	@Override
	public void processMSRCreditDataOccurred(MSRCreditDataOccurredEvent event) {
		
	}

	@Override
	public void whenLogoffPerformed(EventHandler logoffHandler) {
		
	}

	@Override
	public void showErrorFinishingTransaction(Exception exception) {
		
	}

	/**
	 * The reason code is not kept.
	 */
	@Override
	public void setOptionId(int reason) {
		
	}

	@Override
	public void whenClaimCredMSR(EventHandler eventHandler) {
		// Bound to the ClaimCredMSREvent that show fires each time the screen opens.
		addEventHandler(ClaimCredMSREvent.class, eventHandler);
	}

	/**
	 * Asks for the credit card on the card reader: its account and the amount follow.
	 */
	@Override
	public void show() {
		// The screen is named by a literal event string, not a MessageConstants entry; the message
		// goes out before the reader is claimed.
		sendMessageToDeviceFocus(new MessageToDevice("CREDITS_EVENT"));
		// the claim leaves the wait light off: the card read is queued until the light goes off
		fireNoProcess(new ClaimCredMSREvent());
	}

	@Override
	public void whenReleaseCredMSR(EventHandler eventHandler) {
		// Bound to the ReleaseCredMSREvent that onBack fires, the counterpart of whenClaimCredMSR.
		addEventHandler(ReleaseCredMSREvent.class, eventHandler);
	}

	@Override
	public void hideconfirmMSRDataView() {
		
	}

	@Override
	public void whenSpecialLogoffPerformed(
			EventHandler specialLogoffPerformedHandler) {
		
	}

	@Override
	public void whenShowPromotions(EventHandler showPromotionsEventHandler) {
		
	}

	@Override
	public void whenShowFindCustomers(
			EventHandler showFindCustomersEventHandler) {
		
	}

	@Override
	public void onSelectCreditCardView(CreditRepresentation creditRepresentation) {
		
	}

	@Override
	public void onPaymentCreditCardView(AdditionalDataRepresentation reprAdditionalData) {
		
	}

	@Override
	public void showCashdrawerOpenedMessage() {
		
	}

	@Override
	public void setForeignQuoteInfo(DecimalNumber quoteTotal, DecimalNumber eRate, String quoteCurrency) {
		
	}

	@Override
	public void whenGetForeignQuoteInfo(EventHandler getForeignQuoteInfoHandler) {
		
	}

	@Override
	public void showCancelConfirmation() {
		
	}

	@Override
	public void whenCancelTransaction(EventHandler cancelTransactionHandler) {
		
	}

	@Override
	public void processSpecialKeyStroke(String command) {
		
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler canceTransactionConfirmedhandler) {
		
	}

	/**
	 * No confirmation is shown for check-reader data on this screen.
	 */
	@Override
	public void showConfirmMICRDataView(Integer amountType, String accoutNumber, Boolean forCreditCard) {
		
	}

	@Override
	public void whenClaimMICR(EventHandler eventHandler) {
		
	}

	@Override
	public void processMICRDataOccurred(MICRDataOccurredEvent event) {
		
	}

	@Override
	public void whenReleaseMICR(EventHandler eventHandler) {
		
	}

	@Override
	public void whenReturnToSales(EventHandler eventHandler) {
		
	}

	@Override
	public void whenValidateAddingCheckPayment(EventHandler pluginHandler) {
		
	}

	@Override
	public void whenSelectCreditCardAccepted(EventHandler pluginHandler) {
		
	}

	@Override
	public void whenAddCardCredit(EventHandler pluginHandler) {
		
	}

	@Override
	public void whenRetryFinishTransaction(EventHandler retryFinishTransactionHandler) {
		
	}

	@Override
	public void showChangeMessage(String change) {
		
	}

	@Override
	public void showTenderSurchargeConfirmation(String surchargeLabel, PopupCallback callback) {
		
	}

	/**
	 * Payment selection handlers are not kept.
	 */
	@Override
	public void whenPaymentSelected(EventHandler addPaymentEventHandler) {
		
	}
}
