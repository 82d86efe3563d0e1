/*
 * Contract for the payment-stage model: adding payments of each kind, finishing, cancelling or
 * suspending the transaction, building card vouchers, franking, foreign quotes and warranty or
 * policy data requests. It extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel
 * and IGenericAdditionalDataModel, so an implementation must meet those contracts as well. Most
 * operations return void, and the interface declares no way to observe their outcome other than
 * the when* methods. Those methods take EventHandler callbacks, for example whenPaymentAdded and
 * whenPaymentAdditionError for the add methods.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.messages.additionaldata.IGenericAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface IPaymentsModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel, IGenericAdditionalDataModel
{
	void setScreenSaverActive(boolean active);
	boolean isScreenSaverActive();

	/**
	 * The amount arrives as a String and the options as an untyped Map; displayOnlyPaymentId and
	 * showPolicy are boxed, so either may be null.
	 */
	void addCashPayment(Integer displayOnlyPaymentId, String paymentAmount, Boolean showPolicy, Map options);

	void addCheckPayment(Integer displayOnlyPaymentId, String paymentAmount, Boolean showPolicy, Map options);
	/**
	 * Takes the same parameters as the cash and check adds, plus a boxed isCashDrawerEntry flag.
	 */
	void addNCCPayment(Integer displayOnlyPaymentId, String paymentAmount, Boolean showPolicy, Map options, Boolean isCashDrawerEntry);

	/**
	 * Unlike the cash, check and NCC adds, the card and credit adds take no displayOnlyPaymentId.
	 */
	void addCardPayment(String paymentAmount, Boolean showPolicy, Map options);

	void addCreditPayment(String paymentAmount, Boolean showPolicy, Map options);

	/**
	 * Uses the card-style parameter list plus a type string supplied by the caller.
	 */
	void addMonederoGiftCardPayment(String paymentAmount, Boolean showPolicy, Map options, String type);

	void finishTransaction();
	void finishTransactionFiscalDocumentAlreadyPrinted();

	TicketData getFinishedTicket();

	/**
	 * Three overloads: no argument, a single sale-cancel reason id, or a customer id followed by a
	 * reason id. Both arguments of the last one are Strings, so swapping them still compiles.
	 */
	void cancelTransaction();
	void cancelTransaction(String saleCancelReasonId);
	void cancelTransaction(String customerId, String reasonId);

	/**
	 * Reason lookup is paged. The first method takes only a page number; the second also takes a
	 * page size. Handler hooks with matching names are declared below.
	 */
	void findReasonSaleCancel(int customerPageNumber);
	void findReasonSaleCancelPageChanged(int pageNumber, int totalItemsByPage);

	void logoff();

	void validatePaymentsPermitted();

	void suspendTransaction();

	void validateConcomitantMode();
	boolean isCheckReadingRequired();

	/**
	 * Part of the voucher path: isCardPayment tests a PaymentData, this method fills a
	 * CardVoucherData from it, and buildCardVoucherPrinterCommand turns that into a printer
	 * command.
	 */
	CardVoucherData buildCardVoucherData(PaymentData paymentData);

	boolean isCardPayment(PaymentData paymentData);

	POSPrinterCommand buildCardVoucherPrinterCommand(CardVoucherData voucherData);

	void getForeignQuoteInfo(Integer paymentId);

	void setTenderSurchargeConfirmation();

	/**
	 * Returns a boolean, unlike processSkipPaymentsFranking, which is the void alternative.
	 */
	boolean processPaymentsFranking(TicketData ticket);
	void processSkipPaymentsFranking();

	void clearData();

	void showPaymentExtDisplay();

	void processfillWarrantyNumber();
	/**
	 * Policy and serial numbers are strings; the sequence number is boxed, so it may be null.
	 */
	void processRequest(String policyNumber, String serialNumber, Integer sequenceNumber);

	/**
	 * Implementations must override these names exactly as spelled, including Succesful.
	 */
	void whenFindReasonSaleCancelSuccesful(EventHandler handler);
	void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler handler);

	void whenPaymentAdded(EventHandler handler);
	void whenPaymentAdditionError(EventHandler handler);
	void whenAddPaymentTaskStarted(EventHandler handler);
	void whenAddPaymentTaskFinished(EventHandler handler);

	void whenSpecialLogoffSuccessful(EventHandler handler);
	void whenTransactionFinished(EventHandler handler);
	void whenTransactionCanceled(EventHandler handler);
	void whenFinishTransactionError(EventHandler handler);
	void whenTaskExecutionError(EventHandler handler);
	void whenShowChangeMessage(EventHandler handler);
	void whenShowCashdrawerOpenedMessage(EventHandler handler);
	void whenOpenCashdrawer(EventHandler handler);

	void whenShowCardPaymentPlans(EventHandler handler);
	void whenShowCheckPaymentPlans(EventHandler handler);

	void whenShowBanks(EventHandler handler);

	void whenShowProcessingPayment(EventHandler handler);
	void whenHideProcessingPayment(EventHandler handler);

	void whenExecutePOSPrinterCommand(EventHandler handler);
	void whenExecutePrinterCommand(EventHandler handler);

	void whenGeneratePaymentsVouchers(EventHandler handler);

	void whenPrintShippingNote(EventHandler handler);

	void whenForeignQuoteInfoSuccess(EventHandler handler);

	void whenBeginFrankingRequest(EventHandler handler);

	void whenShowConfirmTenderSurcharge(EventHandler handler);
	void whenCancelFrankingRequestSuccessful(EventHandler handler);
	void whenCancelFrankingRequestError(EventHandler handler);

	void whenSuspendTransactionSuccessful(EventHandler handler);
	void whenSelectNCC(EventHandler handler);
	/**
	 * A command declared among the handler registrations; it takes no handler.
	 */
	void registerTimePayment();

	/**
	 * The method name is spelled isBillingInProgess, and implementations must use that exact
	 * spelling.
	 */
	boolean isBillingInProgess();

	void whenShowConfirmMSR(EventHandler handler);

	void confirmPayments(boolean isPayAll);
	void setPrintCredit(boolean isPrintCredit);
	void whenShowSelectCreditCardToPayment(EventHandler handler);

	void whenElectronicAudit(EventHandler handler);

	void whenShowExternalDisplayMessages(EventHandler handler);

	void whenPrintFiscalFrankingStartedEvent(EventHandler handler);

	void whenReturnToSales(EventHandler handler);

	void whenPrintFranking(EventHandler handler);

	void whenPrintGiftVoucher(EventHandler handler);

	void whenAdditionalWarrantyDataRequest(EventHandler handler);
	void whenAdditionalPolicyNumberDataRequest(EventHandler handler);


}
