/*
 * Contract for the payments screen. It shows change, cash-drawer, cancel-confirmation,
 * payment-plan, bank, NCC, MSR and MICR confirmation, policy-number and cancel-reason dialogs. It
 * takes MSR and MICR device events and exposes user actions as when* handler registrations. It
 * extends IGenericPaymentsView, IKeyboardManageableView and the MSR and MICR activation
 * interfaces, so implementers take on those contracts as well. The card, check and bank plan
 * dialogs take amounts as DecimalNumber, while the MICR confirmation, policy-number, credit-card
 * selection and NCC dialogs take them as String.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.billing.ReturnsDTO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.IGenericPaymentsView;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.micr.IGenericMICRActivation;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.IGenericMSRActivation;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;

import java.util.List;
import java.util.Map;

public interface IPaymentsView extends IGenericPaymentsView, IKeyboardManageableView, IGenericMSRActivation, IGenericMICRActivation
{
	void showChangeMessage(String title, Boolean openCashDrawerOnAccept);
	void showCashdrawerOpenedMessage();
	void showCancelConfirmation();
	void processMSRDataOccurred(MSRDataOccurredEvent msr);
	void processMSRErrorOccurred(MSRErrorOccurredEvent event);
	void processMICRDataOccurred(MICRDataOccurredEvent event);
	/**
	 * Full-parameter overload; a second overload below takes a ShowCardPaymentPlansEvent instead.
	 * paymentPlans is a raw List, so its element type is not checked at compile time.
	 */
	void showCardPaymentPlans(Integer displayOnlyPaymentId, DecimalNumber paymentAmount, DecimalNumber totalAmount, Boolean showPolicy, Boolean isDebit, TerminalRepresentation terminal, BenefitData benefits, List paymentPlans, AdditionalDataCallback additionalDataCallback);
	/**
	 * The argument order differs from the card overload: paymentPlans comes before terminal here,
	 * and there are no debit, benefit or callback arguments.
	 */
	void showCheckPaymentPlans(Integer displayOnlyPaymentId, DecimalNumber paymentAmount, DecimalNumber totalAmount, Boolean showPolicy, List paymentPlans, TerminalRepresentation terminal);
	/**
	 * Takes no terminal or total amount; the plans come as a raw List.
	 */
	void showBanks(Integer displayOnlyPaymentId, DecimalNumber paymentAmount, Boolean showPolicy, List paymentPlans);
	void showErrorFinishingTransaction(FinishTransactionErrorEvent originEvent);
	/**
	 * Takes an untyped options map; hideProcessingPayment is the matching close call.
	 */
	void showProcessingPayment(Map options);
	void hideProcessingPayment();
	/**
	 * Takes foreign change, local change and the currency symbol to show, in that order.
	 */
	void setForeignQuoteInfo(DecimalNumber foreignChange, DecimalNumber change, String symbol);
	/**
	 * The answer comes back through the PopupCallback rather than through a when* registration.
	 */
	void showTenderSurchargeConfirmation(String amount, PopupCallback callback);
	void showConfirmMICRDataView(Integer displayOnlyPaymentId, String paymentAmount, Boolean showPolicy);
	/**
	 * The view supplies the page size for cancel reasons; the model's
	 * findReasonSaleCancelPageChanged takes a page-size argument of the same kind.
	 */
	int getCancelReasonItemsPerPage();
	void showCancelReason(ReasonsRepresentation reasons);
	void updateCancelReasonPage(ReasonsRepresentation reasons);
	void onPolicyNumberView(Integer displayOnlyPaymentId, String paymentAmount, String policyNumber);
	/**
	 * isNcc is boxed and options is untyped; hideConfirmMSRDataView is the matching close call.
	 */
	void showConfirmMSRDataView(String cardNumber, Integer displayOnlyPaymentId, Boolean isNcc, Map options);
	void hideConfirmMSRDataView();
	/**
	 * These queries are answered by the view and keyed by displayOnlyPaymentId.
	 */
	boolean isCredit(Integer displayOnlyPaymentId);
	boolean isMonedero(Integer displayOnlyPaymentId);
	boolean isGiftCard(Integer displayOnlyPaymentId);
	void updateFormAndHide(TerminalRepresentation terminal);
	/**
	 * The chosen credit arrives as a CreditRepresentation and the amount as a String.
	 */
	void onSelectCreditCardView(CreditRepresentation credit, String paymentAmount, Boolean showPolicy, Map options);
	/**
	 * Besides the terminal, takes a ReturnsDTO named forceReturn, which may be passed through as
	 * given.
	 */
	void showPaymentNCCs(Integer displayOnlyPaymentId, String paymentAmount, Boolean showPolicy, TerminalRepresentation terminal, ReturnsDTO forceReturn);


	/**
	 * User-action hooks: each takes an EventHandler for one action on this screen.
	 */
	void whenAddCashPayment(EventHandler handler);
	void whenAddCheckPayment(EventHandler handler);
	void whenAddCardPayment(EventHandler handler);

	void whenValidateAddingCheckPayment(EventHandler handler);

	/**
	 * whenReturnToSales and whenElectronicAudit are also declared on IPaymentsModel; registering
	 * on the view does not register on the model.
	 */
	void whenReturnToSales(EventHandler handler);
	void whenLogoffPerformed(EventHandler handler);
	void whenCancelTransaction(EventHandler handler);
	void whenReasonCancelTransactionConfirmed(EventHandler handler);
	void whenReasonCancelPageFind(EventHandler handler);
	void whenGetForeignQuoteInfo(EventHandler handler);
	void whenShowPromotions(EventHandler handler);
	void whenRetryFinishTransaction(EventHandler handler);
	void whenCancelTransactionCanceled(EventHandler handler);
	void whenCancelTransactionConfirmed(EventHandler handler);
	void whenSuspendTransactionPerformed(EventHandler handler);
	void whenPaymentPlanSelectionCanceled(EventHandler handler);
	void whenDataRequiredPolicyNumberAccepted(EventHandler handler);
	void whenShowFindCustomers(EventHandler handler);
	void whenRegisterTimePayment(EventHandler handler);
	void whenSelectCreditCardAccepted(EventHandler handler);
	void whenAddNCCPayment(EventHandler handler);
	void whenPaymentNCCSelectionCanceled(EventHandler handler);
	void whenForceReturnToSelection(EventHandler handler);
	void whenElectronicAudit(EventHandler handler);
	void whenSpecialLogoffPerformed(EventHandler handler);
	void whenShowChangeMessageAcceptEvent(EventHandler handler);
	void whenWaitingApproval(EventHandler handler);
	void whenAssistanceRequired(EventHandler handler);
	void whenReprintFiscalDocumentEvent(EventHandler handler);

	/**
	 * The menu is passed as an untyped Map.
	 */
	void setOptionsMenu(Map menu);
	void showMessage(String text);
	/**
	 * Event-taking overload of showCardPaymentPlans; Java picks it by argument type, so passing a
	 * ShowCardPaymentPlansEvent selects this one.
	 */
	void showCardPaymentPlans(ShowCardPaymentPlansEvent originEvent);

}
