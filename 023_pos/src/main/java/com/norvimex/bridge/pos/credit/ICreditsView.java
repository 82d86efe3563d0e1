/*
 * Declares the credit payment screen as its presenter sees it. The on..., set... and show...
 * methods push data and messages onto the screen, and the process... methods hand it device and
 * keystroke input. The when... methods register an EventHandler for each thing the operator can
 * do, such as accepting a payment, canceling, or claiming and releasing a reader. A presenter
 * drives the screen with the first groups and reacts through the handlers it registers with the
 * last.
 */
package com.norvimex.bridge.pos.credit;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;

/**
 * View of the credit payment screen.
 */
public interface ICreditsView extends IView {

	void onSelectCreditCardView(CreditRepresentation creditRepresentation);

	void onPaymentCreditCardView(AdditionalDataRepresentation reprAdditionalData);

	void hideconfirmMSRDataView();

	void processMICRDataOccurred(MICRDataOccurredEvent event);

	void setForeignQuoteInfo(DecimalNumber quoteTotal, DecimalNumber eRate, String quoteCurrency);

	void showCancelConfirmation();

	void showErrorFinishingTransaction(Exception exception);

	void whenLogoffPerformed(EventHandler eventHandler);

	void whenSpecialLogoffPerformed(EventHandler eventHandler);

	void whenCancelTransaction(EventHandler eventHandler);

	void whenCancelTransactionConfirmed(EventHandler eventHandler);

	void whenShowFindCustomers(EventHandler eventHandler);

	void whenCreditTransactionCanceled(EventHandler eventHandler);

	void whenCreditPaymentAccepted(EventHandler eventHandler);

	void whenAddCardCredit(EventHandler eventHandler);

	void whenClaimCredMSR(EventHandler eventHandler);

	void whenReleaseCredMSR(EventHandler eventHandler);

	void whenSelectCreditCardAccepted(EventHandler eventHandler);

	void whenClaimMICR(EventHandler eventHandler);

	void whenReleaseMICR(EventHandler eventHandler);

	void processMSRCreditDataOccurred(MSRCreditDataOccurredEvent event);

	void setOptionId(int reason);

	void showCashdrawerOpenedMessage();

	void processSpecialKeyStroke(String command);

	/**
	 * All three arguments are boxed Integer, String and Boolean values, so a caller may pass null
	 * for any of them; how null is treated is left to the implementation.
	 */
	void showConfirmMICRDataView(Integer amountType, String accoutNumber, Boolean forCreditCard);

	void showChangeMessage(String change);

	/**
	 * The PopupCallback lets the caller get the operator's answer to the surcharge popup directly,
	 * without registering a handler through one of the when... methods.
	 */
	void showTenderSurchargeConfirmation(String surchargeLabel, PopupCallback callback);

	void whenShowPromotions(EventHandler eventHandler);

	void whenGetForeignQuoteInfo(EventHandler eventHandler);

	void whenReturnToSales(EventHandler eventHandler);

	void whenValidateAddingCheckPayment(EventHandler eventHandler);

	void whenRetryFinishTransaction(EventHandler eventHandler);

	void whenPaymentSelected(EventHandler eventHandler);
}
