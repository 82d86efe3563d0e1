/*
 * Declares the view side of payment on account: show and hide methods for payment prompts,
 * messages and cancel-reason pages, query methods that classify a tender id, and when* methods
 * that take an EventHandler for each user action. It also extends the generic payments, keyboard,
 * MSR activation and MICR activation interfaces. Several show methods take exactly the values that
 * a payment event class here carries, so a handler can pass an event's getters straight through.
 */
package com.norvimex.bridge.pos.paymentOnAccount;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.IGenericPaymentsView;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.micr.IGenericMICRActivation;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.IGenericMSRActivation;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;

import java.util.Map;

public interface IPaymentOnAccountView extends IGenericPaymentsView,
                                               IKeyboardManageableView,
                                               IGenericMSRActivation,
                                               IGenericMICRActivation {
	public void	whenAddMonederoGiftCard(EventHandler handler);
	public void hideProcessingPayment();
	public void hideConfirmMSRDataView();
	public void whenLogoffPerformed(EventHandler handler);
	public void whenSpecialLogoffPerformed(EventHandler handler);
	public void whenFinishTransaction(EventHandler handler);
	public void showBalanceMonedero(TerminalRepresentation terminal);
	public void showActivationMonedero(TerminalRepresentation terminal);
	public void whenErrorOccurred(EventHandler handler);
	public void updateForm(TerminalRepresentation terminal);
	public void showCancelConfirmation();
	public void whenCancelTransactionCanceled(EventHandler eventHandler);
	public void whenCancelTransactionConfirmed(EventHandler eventHandler);
	/**
	 * Returns an int page size, which fits the page size parameter of the model's
	 * findReasonSaleCancelPageChanged along with a page index.
	 */
	public int getCancelReasonItemsPerPage();
	public void whenCancelTransaction(EventHandler eventHandler);
	public void whenForceReturnToSelection(EventHandler eventHandler);
	public void showCancelReason(ReasonsRepresentation representation);
	/**
	 * Differs from showConfirmMSRDataView below: this one takes a transaction subtype and an imei
	 * string rather than an amount, tender id, void flag and data.
	 */
	public void doShowConfirmMSRDataView(TransactionSubtype transactionSubtype, String imei);
	public void whenRegisterTimePayment(EventHandler eventHandler);
	/**
	 * armado is a Boolean object, so a null value throws if an implementation unboxes it.
	 */
	public void showChangeMessage(String change, Boolean armado);
	public void showCashdrawerOpenedMessage();
	public void processMSRDataOccurred(MSRDataOccurredEvent event);
	public void processMICRDataOccurred(MICRDataOccurredEvent event);
	public void showErrorFinishingTransaction(Exception e);
	public void showProcessingPayment(Map additionalData);
	/**
	 * Receives the quote, amount and currency that the model's void getForeignQuoteInfo does not
	 * return.
	 */
	public void setForeignQuoteInfo(DecimalNumber quote, DecimalNumber amount, String currency);
	public void updateCancelReasonPage(ReasonsRepresentation representation);
	/**
	 * Takes the same two values, in the same order, that ShowConfirmTenderSurchargeEvent carries.
	 */
	public void showTenderSurchargeConfirmation(final String surcharge, PopupCallback callback);
	/**
	 * Takes the tender id, amount string and void flag in the order
	 * ValidateAddingCheckPaymentEvent stores them.
	 */
	public void showConfirmMICRDataView(Integer tenderId, String amountString, Boolean voidFlag);
	public void setOptionsMenu(Map moreOptionsMap);
	/**
	 * Parameter order matches the ShowConfirmMSREvent constructor, so its four getters can be
	 * passed in turn.
	 */
	public void showConfirmMSRDataView(String amount, Integer tenderId, Boolean voidFlag, Map additionalData);
	/**
	 * Matches the ShowSelectCreditCardToPaymentEvent constructor argument for argument.
	 */
	public void onSelectCreditCardView(CreditRepresentation creditCards, String amount, Boolean voidFlag, Map additionalData);
	/**
	 * Matches the ShowNCCPaymentPlansEvent constructor, with the tender id named item here.
	 */
	public void showPaymentNCCs(Integer item, String amount, Boolean voidFlag, TerminalRepresentation representation,
			ReturnsDTO returnsDTO);
	public void whenAddCashPayment(EventHandler handler);
	public void whenAddCheckPayment(EventHandler handler);
	public void whenAddCardPayment(EventHandler handler);
	public void whenReasonCancelTransactionConfirmed(EventHandler eventHandler);
	public void whenReasonCancelPageFind(EventHandler eventHandler);
	public void whenRetryFinishTransaction(EventHandler eventHandler);
	public void whenShowFindCustomers(EventHandler eventHandler);
	public void whenGetForeignQuoteInfo(EventHandler eventHandler);
	public void whenValidateAddingCheckPayment(EventHandler eventHandler);
	public void whenPaymentPlanSelectionCanceled(EventHandler handler);
	public void whenSelectCreditCardAccepted(EventHandler handler);
	public void whenAddNCCPayment(EventHandler handler);           
	public void whenPaymentNCCSelectionCanceled(EventHandler eventHandler);
	public void whenElectronicAudit(EventHandler eventHandler);
	public void whenShowChangeMessageAcceptEvent(EventHandler eventHandler);
	/**
	 * Each of these three tests a tender id and returns a primitive boolean.
	 */
	public boolean isCredit(Integer tenderId);
	public boolean isMonedero(Integer tenderId);
	public boolean isGiftCard(Integer tenderId);
	/**
	 * Overloaded: this form takes the plan data as separate values plus an AdditionalDataCallback,
	 * while the other takes a whole ShowCardPaymentPlansEvent.
	 */
	public void showCardPaymentPlans(Integer tenderId, DecimalNumber amount, DecimalNumber surcharge, Boolean voidFlag, TerminalRepresentation representation, AdditionalDataCallback callback);
	public void whenReleaseScanner(EventHandler eventHandler);
	public void showCardPaymentPlans(ShowCardPaymentPlansEvent event);
}
