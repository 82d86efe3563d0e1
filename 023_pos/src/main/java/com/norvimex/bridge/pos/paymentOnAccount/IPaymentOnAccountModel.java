/*
 * Declares the model side of payment on account: actions that add a payment for each tender kind,
 * run MGC operations, and cancel, finish or print a transaction, plus when* methods that each take
 * an EventHandler for an outcome. It also extends the core, task, authorization and
 * additional-data model interfaces. Most actions return void, so any result has to come back
 * another way, such as through a registered handler or getFinishedTicket.
 */
package com.norvimex.bridge.pos.paymentOnAccount;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.messages.additionaldata.IGenericAdditionalDataModel;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface IPaymentOnAccountModel extends IBridgeCoreModel, IGenericTaskModel,
                                                IGenericAuthorizationModel, IGenericAdditionalDataModel  {
	/**
	 * Setter and getter pair for the MGC order type string.
	 */
	public void setMgcOrderType(String mgcOrderType);
	public String getMgcOrderType();
	public void selectMonederoGiftCard(Map additionalData);
	public void routerTransaction(String terminalID, Map additionalData, TransactionSubtype subtype);
	public void whenHideProcessingPayment(EventHandler handler);
	public void whenReleaseCredMSR(EventHandler handler);
	public void whenTransactionCanceled(EventHandler handler);
	public void logoff();
	public void onLockSession();
	public void whenShowBalanceAccepted(EventHandler handler);
	public void finishTransaction();
	public void whenTransactionFinished(EventHandler eventHandler);
	public void doShowBalanceMGC(Map additionalData);
	public void doActivationMGC(Map additionalData);
	public void whenActivationMGCAccepted(EventHandler handler);
	public void whenErrorOccurred(EventHandler handler);
	public void whenRechargeMGCAccepted(EventHandler handler);
	/**
	 * Unlike the other MGC actions, recharge also takes a bill id, and refund below takes an
	 * amount.
	 */
	public void doRechargeMGC(String billId, Map additionalData);
	public void whenItemAdded(EventHandler handler);
	/**
	 * The cash, check and NCC adders take a tender id, while the card and credit adders take none.
	 * The NCC adder also takes a mobile flag, and the gift card adder takes a card number in place
	 * of an amount.
	 */
	public void addCashPayment(Integer id, String amount, Boolean voidFlag, Map additionalData);
	public void addCheckPayment(Integer id, String amount, Boolean voidFlag, Map additionalData);
	public void addNCCPayment(Integer id, String amount, Boolean voidFlag, Map additionalData, Boolean mobileFlag);
	public void addCardPayment(String amount, Boolean voidFlag, Map additionalData);
	public void addCreditPayment(String amount, Boolean voidFlag, Map additionalData);
	public void addMonederoGiftCardPayment(String cardNumber, Boolean voidFlag, Map additionalData);
	public TicketData getFinishedTicket();
	/**
	 * Its CardVoucherData result is the input of buildCardVoucherPrinterCommand, so a payment can
	 * be turned into a printer command in two steps.
	 */
	public CardVoucherData buildCardVoucherData(PaymentData paymentData);
	public boolean isCheckReadingRequired();
	public boolean isCardPayment(PaymentData paymentData);
	public POSPrinterCommand buildCardVoucherPrinterCommand(CardVoucherData voucherData);
	/**
	 * Declared void despite its name; the view's setForeignQuoteInfo takes a quote, an amount and
	 * a currency.
	 */
	public void getForeignQuoteInfo(Integer tenderId); 
	public boolean processPaymentsFranking(TicketData ticket);
	public void processSkipPaymentsFranking();
	/**
	 * Takes only a page index; findReasonSaleCancelPageChanged below also takes a page size.
	 */
	public void findReasonSaleCancel(int pageIndex);
	public void doBalanceTransferMGC(Map additionalData);
	public void doRefundChargeMGC(String amount, Map additionalData);
	public void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler);
	public void cancelTransaction();
	public void registerTimePayment();
	public void whenSelectNCC(EventHandler handler);
	public void cancelTransaction(String reason, String comment);
	public void findReasonSaleCancelPageChanged(int pageSize, int pageIndex);
	public void clearData();
	public void whenPaymentAdded(EventHandler handler);
	public void setScreenSaverActive(boolean screenSaverActive);
	public void whenShowCardPaymentPlans(EventHandler handler);
	public void whenBalanceTransferMGCDestination(EventHandler handler);
	public void whenShowProcessingPayment(EventHandler handler);
	public void whenOpenCashdrawer(EventHandler handler);
	public void whenShowChangeMessage(EventHandler handler);
	public void whenShowCashdrawerOpenedMessage(EventHandler handler);
	public void whenGeneratePaymentsVouchers(EventHandler handler);
	public void whenExecutePOSPrinterCommand(EventHandler handler);
	public void printTransaction();
    public void whenReleaseScanner(EventHandler handler);
    /**
     * Distinct from whenTransactionFinished and whenTransactionCanceled above; registering with
     * one member of each pair does not register with the other unless an implementation links
     * them.
     */
    public void whenFinishTransaction(final EventHandler eventHandler);
    public void whenCancelTransaction(final EventHandler eventHandler);
}
