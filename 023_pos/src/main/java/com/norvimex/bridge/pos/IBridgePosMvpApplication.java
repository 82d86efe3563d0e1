/*
 * Contract of the POS application that views and models call. It extends IMvpApplication with
 * getters for the terminal code, store code, channel and configuration, and with two handle
 * overloads for exceptions and error events. The rest is a long run of when methods that each take
 * a single EventHandler. No method has a default body, so every concrete implementing class must
 * define all of them, and adding a declaration here breaks each such class until it implements the
 * new method. Declaration order has no effect at runtime, so the grouping below is only for
 * reading.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**
 * This interface defines the MvpApplication methods to be used by the Application's Views and Models
 */
public interface IBridgePosMvpApplication extends IMvpApplication {
	/**
	 * Like most members here it is marked public, although interface methods are public whether or
	 * not the keyword is written.
	 */
	public String getTerminalCode();
	public String getStoreCode();
	/**
	 * The compiler picks this overload when the argument's static type is Exception or one of its
	 * subclasses. An error already wrapped as an ErrorOccurredEvent goes to the other overload.
	 */
	public void handle(Exception e);
	/**
	 * It has no public modifier but is public like every interface method. When the argument's
	 * static type is ErrorOccurredEvent, the compiler selects this overload because the parameter
	 * type matches exactly.
	 */
	void handle(ErrorOccurredEvent e);
	public void whenOptionSelected(EventHandler handler);
	public void whenPOSPrinterStatusUpdated(EventHandler handler);
	public void whenCashdrawerStatusUpdated(EventHandler handler);
	public void whenOpenCashdrawer(EventHandler handler);
	/**
	 * Shares its name and parameter with AbstractModel.whenErrorOccurred, which adds the handler
	 * under ErrorOccurredEvent.class. Nothing here forces an implementation to do the same.
	 */
	public void whenErrorOccurred(EventHandler handler);
	/**
	 * Matches AbstractModel.whenNotification, which files the handler under
	 * NotificationEvent.class. This interface itself sets no such rule.
	 */
	public void whenNotification(EventHandler handler);
	public void whenStartScreenSaver(EventHandler handler);
	public void whenFinishScreenSaver(EventHandler handler);
	/**
	 * Separate from whenSpecialLoginSuccesful below. A handler given to one is not tied to the
	 * other by this interface.
	 */
	public void whenLoginSuccessful(EventHandler handler);
	/**
	 * whenLogoffPerformed, whenLogoffSuccessful, whenSpecialLogoffPerformed and
	 * whenSpecialLogoffSuccessful are four distinct declarations. Implementers decide which events
	 * each one covers.
	 */
	public void whenLogoffPerformed(EventHandler handler);
	public void whenSpecialLoginSuccesful(EventHandler handler);
	/**
	 * The parameter name evenhHandler is not part of the signature, so implementers may give it
	 * any name without affecting callers.
	 */
	public void whenScannerDataOccurred(EventHandler evenhHandler);
	/**
	 * The scanner, MSR, MICR, biometrics, POS printer and credit MSR each have a claim and a
	 * release method. Implementers must provide both halves of each pair.
	 */
	public void whenClaimScanner(EventHandler handler);
	public void whenReleaseScanner(EventHandler handler);
	public void whenClaimMSR(EventHandler handler);
	public void whenReleaseMSR(EventHandler handler);
	public void whenMICRDataOccurred(EventHandler evenhHandler);
	public void whenClaimMICR(EventHandler handler);
	public void whenReleaseMICR(EventHandler handler);
	public void whenLogoffSuccessful(EventHandler handler);
	public void whenSuspendTransactionSuccessful(EventHandler handler);
	public void whenSpecialLogoffSuccessful(EventHandler handler);
	/**
	 * Lock and unlock of input form one pair, independent of the slip-paper lock methods further
	 * down.
	 */
	public void whenLockInput(EventHandler evenhHandler);
	public void whenUnlockInput(EventHandler evenhHandler);
	public void whenPaymentSelected(EventHandler evenhHandler);
	public void whenTransactionFinished(EventHandler evenhHandler);
	public void whenTransactionCanceled(EventHandler evenhHandler);
	/**
	 * Request, accepted and canceled come as a triad of separate methods here, and again for
	 * additional data just below.
	 */
	public void whenAuthorizationRequest(EventHandler evenhHandler);
	public void whenAuthorizationAccepted(EventHandler evenhHandler);
	public void whenAuthorizationCanceled(EventHandler evenhHandler);
	public void whenAdditionalDataRequest(EventHandler evenhHandler);
	public void whenAdditionalDataAccepted(EventHandler evenhHandler);
	public void whenAdditionalDataCanceled(EventHandler evenhHandler);
	public void whenFindSerializedUnits(EventHandler eventHandler);
	public void whenConnectionExpired(EventHandler evenhHandler);
	public void whenTransactionStarted(EventHandler evenhHandler);
	public void whenItemAdded(EventHandler evenhHandler);
	public void whenReturnToSales(EventHandler evenhHandler);
	public void whenShowPromotions(EventHandler evenhHandler);
	public void whenAddItemTaskFinished(EventHandler evenhHandler);
	public void whenAddPaymentTaskFinished(EventHandler evenhHandler);
	public void whenVoidItemSuccesful(EventHandler evenhHandler);
	/**
	 * Fiscal printer status is a separate member from the POS printer status method declared
	 * earlier.
	 */
	public void whenFiscalPrinterStatusUpdated(EventHandler handler);
	public void whenTerminalTransferSuccessful(EventHandler evenhHandler);

	public void whenReceivedPaymentsReportSuccessful(EventHandler eventHandler);
	public void whenRefundTransactionFinished(EventHandler evenhHandler);
	public void whenResumeTransactionSuccessful(EventHandler evenhHandler);
	/**
	 * Differs from whenExecutePrinterCommand only in the POS part of the name. The two are
	 * distinct members that both need implementing.
	 */
	public void whenExecutePOSPrinterCommand(EventHandler evenhHandler);
	public void whenExecutePrinterCommand(EventHandler handler);
	public void whenPrintCardVoucher(EventHandler evenhHandler);
	public void whenPrintShippingNote(EventHandler evenhHandler);
	public void whenPrintFranking(EventHandler evenhHandler);
	public void whenShowFindItems(EventHandler eventHandler);
	public void whenShowFindSuspendedTransactions(EventHandler eventHandler);
	public void whenFindSuspendedTransactionsSuccessful(EventHandler eventHandler);
	public void whenShowFindCustomers(EventHandler eventHandler);
	public void whenFindItemsExit(EventHandler evenhHandler);
	public void whenFindCustomersExit(EventHandler evenhHandler);
	public void whenAddItem(EventHandler evenhHandler);
	public void whenAddCustomerEvent(EventHandler evenhHandler);
	public void whenCustomerLinked(EventHandler evenhHandler);
	/**
	 * These two are the lock and unlock requests. The next two report the locked and unlocked
	 * states, making four separate methods in all.
	 */
	public void whenLockPOSPrinterSlipPaper(EventHandler eventHandler);
	public void whenUnlockPOSPrinterSlipPaper(EventHandler eventHandler);
	public void whenPOSPrinterSlipPaperLocked(EventHandler eventHandler);
	public void whenPOSPrinterSlipPaperUnlocked(EventHandler eventHandler);
	public void whenPOSPrinterSlipOutputComplete(EventHandler eventHandler);
	public void whenClaimBiometrics(EventHandler handler);
	public void whenReleaseBiometrics(EventHandler handler);
	public void whenSuspendedTransactionAccepted(EventHandler eventHandler);
	public void whenCheckStoreStatus(EventHandler eventHandler);
	public void whenBeginFrankingRequest(EventHandler eventHandler);
	public void whenFrankingRequestFinished(EventHandler evenhHandler);
	public void whenFrankingRequestCanceled(EventHandler eventHandler);
	public void whenDeviceError(EventHandler eventHandler);
	/**
	 * Only getter in this interface whose result is not a String. The terminal code, store code
	 * and channel getters all return String.
	 */
	public BridgePosConfig getConfiguration();
	public String getChannel();
	public void whenFindRelatedItems(EventHandler eventHandler);
	public void whenFindRelatedItemsSuccessful(EventHandler evenhHandler);
	public void whenConsultStock(EventHandler eventHandler);
	public void whenStockSuccessful(EventHandler evenhHandler);
	public void whenWarrantySuccessful(EventHandler eventHandler);
	/**
	 * Warranty and policy-number data each have their own request method and their own
	 * data-required method.
	 */
	public void whenAdditionalWarrantyDataRequest(EventHandler eventHandler);
	public void whenDataRequiredWarranty(EventHandler eventHandler);
	public void whenAdditionalPolicyNumberDataRequest(EventHandler eventHandler);
	public void whenDataRequiredPolicyNumberAccepted(EventHandler eventHandler);
	public void whenNewCustomerRequired(EventHandler eventHandler);
	public void whenPaymentCredit(EventHandler evenhHandler);
	public void whenContingencyLoad(EventHandler evenhHandler);

	public void whenNewCustomerExit(EventHandler evenhHandler);
	public void whenEditCustomerExit(EventHandler evenhHandler);
	public void whenCreditPaymentAccepted(EventHandler evenhHandler);
	public void whenPaymentCreditCard(EventHandler evenhHandler);
	public void whenShowSelectCreditCard(EventHandler handler);
	public void whenCreditTransactionCanceled(EventHandler evenhHandler);
	/**
	 * The credit MSR's release is declared before its claim, which changes nothing because
	 * interface member order is not significant.
	 */
	public void whenReleaseCredMSR(EventHandler evenhHandler);
	public void whenClaimCredMSR(EventHandler evenhHandler);
	/**
	 * whenMSRCreditDataOccurred and whenMSRDataOccurred are distinct, just as the credit MSR claim
	 * and release are distinct from the plain MSR ones.
	 */
	public void whenMSRCreditDataOccurred(EventHandler eventHandler);
	public void whenMSRDataOccurred(EventHandler eventHandler);
	public void whenSuspendedTransactionCanceled(EventHandler eventHandler);
	public void whenForceReturnToSelection(EventHandler eventHandler);
	public void whenCommitPosLog(EventHandler eventHandler);
	public void whenElectronicAudit(EventHandler eventHandler);
	public void whenCreatingAudit(EventHandler eventHandler);
	public void whenSuspendedTransactionCanceledSelection(EventHandler eventHandler);
	public void whenSpecialLogoffPerformed(EventHandler eventHandler);
	public void whenShowShipment(EventHandler eventHandler);
	public void whenClaimPOSPrinter(EventHandler evenhHandler);
	public void whenReleasePOSPrinter(EventHandler evenhHandler);
	public void whenShowBalanceMGC(EventHandler eventHandler);
	public void whenBalanceTransferMGC(EventHandler eventHandler);
	public void whenChargeMGC(EventHandler evenhHandler);
	public void whenRefundChargeMGC(EventHandler evenhHandler);
	public void whenActivationMGC(EventHandler evenhHandler);
	public void whenReturnRedemptionMGC(EventHandler evenhHandler);
	public void whenShowReprintFilter(EventHandler eventHandler);
	public void whenShowStockItemTable(EventHandler eventHandler);
	public void whenConsultStockItem(EventHandler evenhHandler);
	public void whenEditCustomer(EventHandler evenhHandler);
	public void whenMSRErrorOccured(EventHandler eventHandler);
	public void whenGeneratePaymentsVouchers(EventHandler eventHandler);
	public void whenPrintGiftVoucher(EventHandler evenhHandler);
	public void whenClearExternalDisplayMessages(EventHandler eventHandler);
	public void whenShowExternalDisplayMessages(EventHandler eventHandler);
	public void whenTextFieldFocused(EventHandler eventHandler);
	public void whenPrintNonFiscalSlip(EventHandler eventHandler);
	public void whenLoadPaperInFiscalSlip(EventHandler eventHandler);
	public void whenPrintFiscalFranking(EventHandler eventHandler);
	public void whenPrintFiscalFrankingFinished(EventHandler eventHandler);
	public void whenAssistanceRequired(EventHandler eventHandler);
	/**
	 * whenAssistantAuthorized and whenAssistanceAuthorized differ by one word and are two separate
	 * members. An implementation must provide both.
	 */
	public void whenAssistantAuthorized(EventHandler eventHandler);
	public void whenAssistanceAuthorized(EventHandler eventHandler);
	public void whenAssistanceCanceled(EventHandler eventHandler);
	public void whenAssistanceFinished(EventHandler eventHandler);
	public void whenShowNeedsMoreTime(EventHandler eventHandler);
	public void whenConfirmedNeedsMoreTime(EventHandler eventHandler);
	public void whenCancelTransactionConfirmed(EventHandler eventHandler);
	public void whenCancelTransaction(EventHandler eventHandler);
	public void whenWaitingApproval(EventHandler eventHandler);
	public void whenReadScaleWeight(EventHandler eventHandler);
	public void whenDailyCloseConfirmMessage(EventHandler eventHandler);
	public void whenDailyCloseConfirmed(EventHandler eventHandler);
	public void whenPrintNonFiscalSlipError(EventHandler eventHandler);
	public void whenPrintNonFiscalSlipCancel(EventHandler eventHandler);
	public void whenPrintNonFiscalSlipRestart(EventHandler eventHandler);
	public void whenPrintFiscalFrankingStarted(EventHandler eventHandler);
	public void whenAdditionalReturnSerializedItemDataRequest(EventHandler eventHandler);
	/**
	 * Claim and release by serial number, declared release first, sit apart from the plain scanner
	 * claim and release methods.
	 */
	public void whenScannerReleaseBySerialNumber(EventHandler eventHandler);
	public void whenScannerClaimBySerialNumber(EventHandler eventHandler);
	public void whenReprintFiscalTransaction(EventHandler eventHandler);
	/**
	 * Start and stop of the publicity timer form a pair, as do the scale timer methods below.
	 */
	public void whenStartTimerPublicity(EventHandler eventHandler);
	public void whenStopTimerPublicity(EventHandler eventHandler);
	/**
	 * The parameter named eh differs from its neighbours, but parameter names are not part of the
	 * signature, so implementations may name it freely.
	 */
	public void whenChangePublicity(EventHandler eh);
	public void whenScaleDataOccurred(EventHandler eventHandler);
	public void whenScaleStatusUpdated(EventHandler eventHandler);
	public void whenStartScaleTimer(EventHandler eventHandler);
	public void whenStopScaleTimer(EventHandler eventHandler);
	/**
	 * Disabled and enabled each take their own handler. The interface does not link one to the
	 * other.
	 */
	public void whenScreenSaverDisabled(EventHandler eventHandler);
	public void whenScreenSaverEnabled(EventHandler eventHandler);
	
}
