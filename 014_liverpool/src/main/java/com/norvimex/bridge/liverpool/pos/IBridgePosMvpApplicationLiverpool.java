/*
 * Declares, as an interface extending IBridgePosMvpApplication, a long set of when-methods that
 * each take one EventHandler and return nothing, so an implementing class must provide every one
 * of them plus everything the parent interface requires. Each name pairs with one kind of event in
 * the point-of-sale flow, covering screens, pinpad work, printer and cash drawer, scale, queries,
 * multiple operations and transaction endings. In this document MICRLiverpoolModel follows the
 * same naming style and registers its handler for a single event class through addEventHandler,
 * which shows one shape an implementation can take. The interface itself fixes no order of calls
 * and holds no state.
 */
package com.norvimex.bridge.liverpool.pos;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;

/**
 * The explicit public modifiers on the methods below are what Java already implies for interface
 * members, and every method is abstract, so adding a method here forces every implementing class
 * to add it too.
 */
public interface IBridgePosMvpApplicationLiverpool extends IBridgePosMvpApplication {

	/*
	 * When events
	 */
	 public void whenChoiceOccurred(EventHandler eventHandler);
	 /**
	  * Takes the handler to run for a return-to-select event; like every method here the return
	  * type is void, so registration hands nothing back to the caller.
	  */
	 public void whenReturnToSelectPerformedEvent(EventHandler eventHandler);
	 public void whenPreloadLogo(EventHandler eventHandler);
	 public void whenReadPinpadData(EventHandler eventHandler);
	 public void whenReadCardResponse(EventHandler eventHandler);
	 /**
	  * The pinpad methods from here on are separate hooks for confirm, cancel, read-only card
	  * reads and key injection start; whenPinpadCancel and whenPinpadCancelResponse further down
	  * are distinct methods, so both must be implemented.
	  */
	 public void whenConfirmPinpad(EventHandler eventHandler);
	 public void whenPinpadCancel(EventHandler eventHandler);
	 public void whenPinpadOnlyReadCard(EventHandler eventHandler);
	 public void whenPinpadStartInjectKeys(EventHandler eventHandler);
	 public void whenLoadExceptionBinsResponse(EventHandler eventHandler);
	 public void whenShowWarning(EventHandler eventHandler);
	 public void whenShowError(EventHandler eventHandler);
	 public void whenCloseWarningMessage(EventHandler eventHandler);
	 public void whenShowCoupons(EventHandler eventHandler);
	 public void whenShowWarrantyListEvent(EventHandler eventHandler);
	 public void whenPrinterStatus(EventHandler eventHandler);
	 public void whenShowPinpadAnnounce(EventHandler eventHandler);
	 public void whenUpdatePrinter(EventHandler eventHandler);
	 public void whenValidatePrinterStatus(EventHandler eventHandler);
	 public void whenAdditionalSubMenuRequestEvent(EventHandler eventHandler);
	 public void whenStartup(EventHandler eventHandler);
	 public void whenInactivity(EventHandler eventHandler);
	 public void whenShowScaleStatus(EventHandler eventHandler);
	 public void whenActiveCashdrawer(EventHandler eventHandler);
	 public void whenGetCashdrawerStatus(EventHandler eventHandler);
	 public void whenGetServiceBrowserEvent(EventHandler eventHandler);
	 public void whenShowBrowserEvent(EventHandler eventHandler);
	 public void whenReturnToOptionSelectedEvent(EventHandler eventHandler);
	 public void whenShowPickAndMixMenuEvent(EventHandler eventHandler);
	 public void whenScaleDataOccurredEvent(EventHandler eventHandler);
	 public void whenCheckBoxListEvent(EventHandler eventHandler);
	 public void whenFinishWithoutPaymentEvent(EventHandler eventHandler);
	 public void whenAddItemList(EventHandler eventHandler);
	 public void whenStartTransaction(EventHandler eventHandler);
	 public void whenPrintSuccessfull(EventHandler eventHandler);
	 public void whenOpenCashdrawerLiverpool(EventHandler eventHandler);
	 public void whenPinpadAnnounceMessage(EventHandler eventHandler);
	 public void whenShowAnnounceMessage(EventHandler eventHandler);
	 public void whenPinpadCancelResponse(EventHandler eventHandler);
	 public void whenPinpadInjectKeys(EventHandler eventHandler);
	 public void whenInjectKeysResponse(EventHandler eventHandler);
	 public void whenReverseFortyMessage(EventHandler eventHandler);
	 public void whenLogoffSuccessfulLiverpool(EventHandler eventHandler);
	 public void whenShowAnnounceWarning(EventHandler eventHandler);
	 public void whenMICRErrorOccurred(EventHandler eventHandler);
	 public void whenPreloadPinpad(EventHandler eventHandler);
	 public void whenPinpadFinishInject(EventHandler eventHandler);
	 public void whenLoginFailed(EventHandler eventHandler);
	 public void whenShowItemDetailsLiverpool(EventHandler eventHandler);
	 public void whenFindVariants(EventHandler eventHandler);
	 public void whenHideProcessingItemEvent(EventHandler eventHandler);
	 public void whenReturnToSalesLiverpoolEvent(EventHandler eventHandler);
	 public void whenAdditionalDataListRequest(EventHandler eventHandler);
	 public void whenChangePassword(EventHandler eventHandler);
	 public void whenExchangeRateQuery(EventHandler eventHandler);
	 public void whenAdditionalDataOccurred(EventHandler eventHandler);
	 public void whenStartupSuccessful(EventHandler eventHandler);
	 /**
	  * whenShowItemDetails, whenShowItemDetail two lines down and whenShowItemDetailsLiverpool
	  * above differ only by a plural ending or suffix, yet each is its own abstract method, so a
	  * caller must pick the exact name whose event it wants.
	  */
	 public void whenShowItemDetails(EventHandler eventHandler);
	 public void whenGetItemDetail(EventHandler eventHandler);
	 public void whenShowItemDetail(EventHandler eventHandler);
	 public void whenShowFunctionsMenu(EventHandler eventHandler);
	 public void whenBudgetQueryService(EventHandler eventHandler);
	 public void whenBalanceQuery(EventHandler eventHandler);
	 public void whenPuntosBmerQuery(EventHandler eventHandler);
	 public void whenFinishQuery(EventHandler eventHandler);
	 public void whenShowExchangeCurrency(EventHandler eventHandler);
	 public void whenVoidTransactionDiscount(EventHandler eventHandler);
	 public void whenTransactionDiscountVoided(EventHandler eventHandler);
	 public void whenShowMessage(EventHandler eventHandler);	
	 public void whenShowMultipleOperations(EventHandler eventHandler);	
	 public void whenShowMultipleSeveralOperations(EventHandler eventHandler);
	 public void whenAdditionalDataFinish(EventHandler eventHandler);
	 public void whenMultipleOperationsAcceptData(EventHandler eventHandler);
	 public void whenMultipleOperationsCancelData(EventHandler eventHandler);
	 public void whenReturnFromMultipleOperations(EventHandler eventHandler);
	 public void whenWatchRepairBudget(EventHandler eventHandler);
	 public void whenShowWatchRepairDrawer(EventHandler eventHandler);
	 public void whenVoidItem(EventHandler eventHandler);
	 public void whenInitPaymentOnAccount(EventHandler eventHandler);
	 public void whenAdditionalSubMenuFinish(EventHandler eventHandler);
	 public void whenScanDataBrowser(EventHandler eventHandler);
	 public void whenAdditionalDataInputCard(EventHandler eventHandler);
	 /**
	  * The six key-loading methods from here to whenPinpadFinishMasterKeyInjection are separate
	  * hooks; whenPinpadPinpadLoadKeyRSA keeps its doubled word, and callers must use it as
	  * spelled.
	  */
	 public void whenPinpadPinpadLoadKeyRSA(EventHandler eventHandler);
	 public void whenPinpadTransportKey(EventHandler eventHandler);
	 public void whenPinpadLoadWorkingKey(EventHandler eventHandler);
	 public void whenPinpadMasterKeyInjectionEvent(EventHandler eventHandler);
	 public void whenPinpadLoadPinBlockEvent(EventHandler eventHandler);
	 public void whenPinpadFinishMasterKeyInjection(EventHandler eventHandler);
	 public void whenAdditionalDataCancelPinpad(EventHandler eventHandler);
	 public void whenTransactionFinishedPrint(EventHandler eventHandler);
	 public void whenTransactionFinishedSastreria(EventHandler eventHandler);
	public void whenTransactionFinishedGreenMortgage(EventHandler eventHandler);
	
	/**
	 * This method and whenInitPaymentOnServiceAndExternalCardEvent two lines down differ only by
	 * the Event suffix, yet they are separate abstract methods that must each be implemented and
	 * called by their exact name.
	 */
	public void whenInitPaymentOnServiceAndExternalCard(EventHandler eventHandler);
	public void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler);
	public void whenInitPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler);
	public void whenShowWhithdrawalForExternalCard(EventHandler eventHandler);
	public void whenPinpadCorrespondentEvent(EventHandler eventHandler);
	public void whenHideProcessingPaymentAccountEvent(EventHandler eventHandler);
	public void whenSelectionTransactionEvent(EventHandler eventHandler);
	 public void whenCleanTrainingDataEvent(EventHandler eventHandler);
	
	 /**
	  * Last of the declared hooks; a new event kind is added by declaring another when-method here
	  * and implementing it in every class that implements this interface.
	  */
	 public void whenUpdateElectronicTicket(EventHandler eventHandler);
	
}
