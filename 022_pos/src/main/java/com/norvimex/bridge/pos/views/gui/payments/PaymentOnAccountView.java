/*
 * Graphical payment-on-account screen whose interface methods all return at once: the registration
 * methods keep no handler, the show and process methods send nothing to the device, and the
 * queries answer constants. Because nothing is stored and no event is fired, the presenter gets no
 * input back through this view. isCredit, isGiftCard and isMonedero report false for every option
 * id, and getCancelReasonItemsPerPage reports zero.
 */
package com.norvimex.bridge.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;

import java.util.Map;

/**
 * Graphical view for payment on account
 */
public class PaymentOnAccountView extends AbstractPaymentsView implements IPaymentOnAccountView {

	/**
	 * Only hands the facade to the base view; the class keeps no fields.
	 */
	public PaymentOnAccountView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	/**
	 * Nothing to reset, since the view holds no form state.
	 */
	@Override
	public void resetForm() {
		
	}

	@Override
	public void showErrorFinishingTransaction(Exception e) {
		
	}

	/**
	 * The payment id and error text are dropped; no waiting indicator is shown.
	 */
	@Override
	public void startWaitingPaymentAddition(long paymentId,
			String error) {
		
	}

	@Override
	public void stopWaitingPaymentAddition(long paymentId) {
		
	}

	/**
	 * The change text is not sent to the device, whatever isLastPayment is.
	 */
	@Override
	public void showChangeMessage(String change,
			Boolean isLastPayment) {
		
	}

	@Override
	public void setOptionId(Integer optionId) {
		
	}

	/**
	 * False for any option id, null included, since the argument is never read; callers therefore
	 * never take the credit branch for this view.
	 */
	@Override
	public boolean isCredit(Integer optionId) {
		return false;
	}

	/**
	 * Same constant answer as isCredit: no option counts as a gift card here.
	 */
	@Override
	public boolean isGiftCard(Integer optionId) {
		return false;
	}

	/**
	 * Same constant answer as isCredit: no option counts as isMonedero here.
	 */
	@Override
	public boolean isMonedero(Integer optionId) {
		return false;
	}

	/**
	 * Foreign amount, rate and currency code are ignored; no quote is displayed.
	 */
	@Override
	public void setForeignQuoteInfo(
			DecimalNumber amountInForeignCurrency,
			DecimalNumber exchangeRate,
			String currencyCode) {
		
	}

	@Override
	public void whenGetForeignQuoteInfo(EventHandler getForeignQuoteInfoHandler) {
		
	}

	@Override
	public void showCancelConfirmation() {
		
	}

	@Override
	public void updateForm(TerminalRepresentation terminal) {
		
	}

	/**
	 * Neither reader claim nor release handlers are registered, so this view never asks for the
	 * card reader.
	 */
	@Override
	public void whenClaimMSR(EventHandler eventHandler) {
		
	}

	@Override
	public void whenReleaseMSR(EventHandler eventHandler) {
		
	}

	/**
	 * The payment registration methods from here down keep no handler, so no cash, check, card or
	 * other payment is added through this view.
	 */
	@Override
	public void whenAddCashPayment(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenAddCheckPayment(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenAddCardPayment(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenAddMonederoGiftCard(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void whenAddNCCPayment(EventHandler eventHandler) {
		
	}

	@Override
	public void whenSelectCreditCardAccepted(EventHandler addCreditCardAccepted) {
		
	}

	/**
	 * The card data and additional-data map are not read or stored.
	 */
	@Override
	public void onSelectCreditCardView(CreditRepresentation creditRepresentation,
			String paymentName,
			Boolean creditCard,
			Map paymentAdditionalData) {
		
	}

	@Override
	public void showBalanceMonedero(TerminalRepresentation objTerminalRepresentation) {
		
	}

	@Override
	public void showActivationMonedero(TerminalRepresentation objTerminalRepresentation) {
		
	}

	/**
	 * The callback is neither processed nor cancelled from here, and no plan list is drawn.
	 */
	@Override
	public void showCardPaymentPlans(Integer optionId,
			DecimalNumber change,
			DecimalNumber amount,
			Boolean lastPayment,
			TerminalRepresentation terminalRepr,
			AdditionalDataCallback callback) {
		
	}

	/**
	 * The event-based overload likewise shows no plans and keeps no callback.
	 */
	@Override
	public void showCardPaymentPlans(ShowCardPaymentPlansEvent event) {
		
	}

	@Override
	public void whenPaymentPlanSelectionCanceled(EventHandler paymentPlanSelectionCanceledHandler) {
		
	}

	/**
	 * Check-reader data is not confirmed on this screen.
	 */
	@Override
	public void showConfirmMICRDataView(Integer optionId,
			String change,
			Boolean creditCard) {
		
	}

	@Override
	public void processMICRDataOccurred(MICRDataOccurredEvent event) {
		
	}

	/**
	 * Cancel reasons are not listed, so no reason page is shown or turned.
	 */
	@Override
	public void showCancelReason(ReasonsRepresentation arrReasons) {
		
	}

	@Override
	public void updateCancelReasonPage(ReasonsRepresentation arrReasons) {
		
	}

	@Override
	public void showTenderSurchargeConfirmation(String surchargeLabel, PopupCallback callback) {
		
	}

	/**
	 * Card-data confirmation is not shown; the map is not read.
	 */
	@Override
	public void showConfirmMSRDataView(String paymentName, Integer optionId, Boolean creditCard, Map paymentAdditionalData) {
		
	}

	@Override
	public void doShowConfirmMSRDataView(TransactionSubtype transactionSubtype, String paymentName) {
		
	}

	/**
	 * A card read arriving here is not used.
	 */
	@Override
	public void processMSRDataOccurred(MSRDataOccurredEvent event) {
		
	}

	/**
	 * When register time payment
	 * @param addPaymentEventHandler an event handler
	 */
	@Override
	public void whenRegisterTimePayment(EventHandler addPaymentEventHandler) {
		
	}

	@Override
	public void showPaymentNCCs(Integer optionId, String optionText, Boolean lastPayment, TerminalRepresentation terminal, ReturnsDTO returns) {
		
	}

	@Override
	public void whenCancelTransaction(EventHandler cancelReasonEventHandler) {
		
	}

	@Override
	public void processSpecialKeyStroke(String command) {
		
	}

	@Override
	public void whenCancelTransactionConfirmed(EventHandler exitHandler) {
		
	}

	@Override
	public void whenReasonCancelPageFind(EventHandler reasonCancelPageFindHandler) {
		
	}

	@Override
	public void whenReasonCancelTransactionConfirmed(EventHandler eventHandler) {
		
	}

	@Override
	public void whenValidateAddingCheckPayment(EventHandler pluginHandler) {
		
	}

	@Override
	public void whenLogoffPerformed(EventHandler logoffHandler) {
		
	}

	@Override
	public void whenSpecialLogoffPerformed(EventHandler specialLogoffPerformedHandler) {
		
	}

	@Override
	public void whenShowFindCustomers(EventHandler showFindCustomersEventHandler) {
		
	}

	/**
	 * Finish, retry and error-acknowledge handlers are not kept.
	 */
	@Override
	public void whenFinishTransaction(EventHandler finishTransaction) {
		
	}

	@Override
	public void whenRetryFinishTransaction(EventHandler retryFinishTransactionHandler) {
		
	}

	@Override
	public void whenErrorOccurred(EventHandler okHandler) {
		
	}

	@Override
	public void hideProcessingPayment() {
		
	}

	/**
	 * The processing message and its map are ignored.
	 */
	@Override
	public void showProcessingPayment(Map additionalMessage) {
		
	}

	/**
	 * The options menu is not stored, so no tender list is drawn.
	 */
	@Override
	public void setOptionsMenu(Map optionsMenu) {
		
	}

	@Override
	public void showCashdrawerOpenedMessage() {
		
	}

	@Override
	public void whenShowChangeMessageAcceptEvent(EventHandler exitHandler) {

		
	}

	@Override
	public void whenElectronicAudit(EventHandler showElectronicAuditAnswerHandler) {
		
	}

	@Override
	public void whenPaymentNCCSelectionCanceled(EventHandler eventHandler) {
		
	}

	@Override
	public void whenClaimMICR(EventHandler eventHandler) {
		
	}

	@Override
	public void whenReleaseMICR(EventHandler eventHandler) {
		
	}

	@Override
	public void whenCancelTransactionCanceled(EventHandler cancelTransactionCancelHandler) {
		
	}

	@Override
	public void whenForceReturnToSelection(EventHandler eventHandler) {
		
	}

	@Override
	public void whenReleaseScanner(EventHandler eventHandler) {
		
	}

	/**
	 * Reports zero cancel reasons per page.
	 */
	@Override
	public int getCancelReasonItemsPerPage() {
		return 0;
	}

	/**
	 * Nothing is hidden, matching the confirmation view that is never shown.
	 */
	@Override
	public void hideConfirmMSRDataView() {
		
	}
}
