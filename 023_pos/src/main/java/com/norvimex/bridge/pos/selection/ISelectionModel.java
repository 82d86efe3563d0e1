/*
 * Model contract behind the selection screen, combining the core model and generic task model
 * interfaces it extends. Action methods start operations such as logoff, resuming a transaction,
 * training mode, opening the cash drawer, budget search and billing, and store status checks. Each
 * when... method registers an EventHandler for one kind of notification. Apart from logOption and
 * getTerminalRepresentationRec, every method declared here returns void, which leaves the handler
 * registrations as the declared way to report results back. Scanner input for budget search and
 * for transaction resume arrives through two separate methods, each taking the raw data and a
 * scanner type.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface ISelectionModel extends IBridgeCoreModel, IGenericTaskModel {

	// ------------------------------------------------------------------------
	// Special logoff and logoff
	// ------------------------------------------------------------------------

	public void logoff();

	/**
	 * A separate entry point from logoff, and the interface declares separate success
	 * registrations for the two, so a handler on one is not told about the other.
	 */
	public void specialLogoff();

	// ------------------------------------------------------------------------
	// Resume transaction process
	// ------------------------------------------------------------------------

	public void resumeTransaction(String terminalCode, String transactionNumber);

	// ------------------------------------------------------------------------
	// Training mode process
	// ------------------------------------------------------------------------

	public void beginTrainingMode();

	// ------------------------------------------------------------------------
	// Cash drawer process
	// ------------------------------------------------------------------------

	public void openCashdrawer();

	//------------------------------------------------------------------------
	// Find budget process
	//------------------------------------------------------------------------
	public void findBudgets(final String number, final String storeCode, final String date, final String customerId, final String customerName, final Integer page, final Integer rowsPage);

	//------------------------------------------------------------------------
	// Bill budget process
	//------------------------------------------------------------------------
	public void billBudget(final TrxHeaderData selectedBudget);

	// ------------------------------------------------------------------------
	// Check store status
	// ------------------------------------------------------------------------
	public void checkStoreStatus(boolean reSession);
	
	//------------------------------------------------------------------------
	// Return to selection forcing or not return
	//------------------------------------------------------------------------
	public void setForceReturnToSelection(boolean forceReturn);
	
	// ------------------------------------------------------------------------
	// Event handlers
	// ------------------------------------------------------------------------

	/* Events */
	public void whenLogoffSuccessful(EventHandler handler);
	public void whenSpecialLogoffSuccessful(EventHandler handler);
	public void whenOptionSelectedError(EventHandler handleEvent);
	public void whenResumeTransactionSuccessful(EventHandler handler);
	public void whenStartTrainingModeSuccessful(EventHandler handler);
	/**
	 * Opening the drawer and showing its opened message are registered separately, so a handler
	 * can react to one without the other.
	 */
	public void whenOpenCashdrawer(EventHandler handler);
	public void whenShowCashdrawerOpenedMessage(EventHandler handler);
	public void whenAuthorizationRequest(EventHandler handler);
	public void whenExecutePOSPrinterCommand(EventHandler handler);
	/**
	 * Store close progress is reported through two registrations, one for in progress and one for
	 * finished; ISelectionView has matching show and hide methods for the in-progress message.
	 */
	public void whenStoreCloseInProgress(EventHandler handler);
	public void whenStoreCloseFinished(EventHandler handler);
	public void whenFindBudgetsSuccessful(EventHandler handleEvent);
	/**
	 * Distinct from whenLogoffSuccessful; the events package defines both a LogoffPerformedEvent
	 * and a LogoffSuccessfulEvent.
	 */
	public void whenLogoffPerformed(EventHandler handler);

	// ------------------------------------------------------------------------
	// Getters & Setters
	// ------------------------------------------------------------------------

	public TerminalRepresentation getTerminalRepresentationRec();

	public void whenElectronicAudit(EventHandler handler);

	/**
	 * Takes the specific option event, while log accepts any event. False when the option is no
	 * transaction type: it is refused with an ErrorOccurredEvent.
	 */
	public boolean logOption(OptionSelectedEvent event);
	
	public void log(Event event);

	public void returnToSelection();
	
	/**
	 * Both scanner entry points take the raw scanned text plus a scanner type, so one
	 * implementation can tell scanner kinds apart. The type is a boxed Integer and may therefore
	 * be null.
	 */
	public void processFindBudgetScannerDataOccurred(String data, Integer scannerType);
	
	public void processResumeTransactionScannerDataOccurred(String data, Integer scannerType);

	/**
	 * Declared without the public modifier, which changes nothing here because every interface
	 * method is implicitly public.
	 */
	void whenShowExternalDisplayMessages(EventHandler handler);

	public void whenAdditionalDataRequest(EventHandler handler);

	public void clean();

	public void whenSelectionSerializedUnitCodeError(EventHandler handleEvent);

	public void fireEventQueued();
}
