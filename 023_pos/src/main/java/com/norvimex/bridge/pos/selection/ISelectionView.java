/*
 * View contract for the selection screen, which through its two superinterfaces also acts as a
 * keyboard-manageable view and a scanner activation point. Callers push state in through
 * updateForm, resetForm, showEmpty and the show and hide message methods. They read state back
 * through queries such as isSalesTabSelected, isShowFindBudgetView, isScannerActive and
 * getItemsPerPage. Each user action, from logoff and resume to budget search and the MGC
 * operations, is exposed as a when... method that takes the EventHandler to notify.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;

public interface ISelectionView extends IKeyboardManageableView, IGenericScannerActivation {

	/**
	 * Interface fields are implicitly public, static and final, so this constant holds null for
	 * every implementer and cannot be reassigned. It is separate from getItemsPerPage, which
	 * returns an Integer.
	 */
	public static String ITEMS_PER_PAGE = null;

	/* Pre-update */
	public void updateForm(TerminalRepresentation terminalRepresentation);

	public boolean isSalesTabSelected();

	/* Cash drawer */
	public void showCashdrawerOpenedMessage();

	/* Store close */
	public void showStoreCloseInProgressMessage();
	public void hideStoreCloseInProgressMessage();

	/* Budget */
	public void showBudgetsFound(FindTransactionsResultsRepresentation results);
	public boolean isShowFindBudgetView();

	/* Reset form */
	public void resetForm();

	/* Events */
	public void whenOptionSelected(EventHandler handleEvent);
	public void whenLogoffPerformed(EventHandler handleEvent);
	public void whenSpecialLogoffPerformed(EventHandler handleEvent);
	public void whenResumeTransactionAccepted(EventHandler handleEvent);
	public void whenStartTrainingMode(EventHandler handleEvent);
	public void whenRequestCashdrawerOpening(EventHandler handleEvent);
	public void whenShowFindItems(EventHandler handleEvent);
	public void whenShowFindSuspendedTransactions(EventHandler handleEvent);
	public void whenSuspendedTransactionAccepted(EventHandler handleEvent);
	public void whenShowFindBudget(EventHandler handleEvent);
	public void whenFindBudgetAccepted(EventHandler handleEvent);
	public void whenBudgetSelected(EventHandler handleEvent);
	public void whenPaymentCredit(EventHandler handleEvent);
	/**
	 * A display method rather than a handler registration, even though it sits among the event
	 * hooks.
	 */
	public void showEmpty();
	public void whenSuspendedTransactionCanceled(EventHandler handleEvent);
	public void whenElectronicAudit(EventHandler handleEvent);
	public void whenShowBalanceMGC(EventHandler handleEvent);
	public void whenBalanceTransferMGC(EventHandler handleEvent);
	public void whenChargeMGC(EventHandler handleEvent);
	public void whenRefundChargeMGC(EventHandler handleEvent);
	public void whenActivationMGC(EventHandler handleEvent);
	public void whenShowReprintFilter(EventHandler handleEvent);
	public void whenRecoverTransactionAccepted(EventHandler handleEvent);
	public void whenFindBudgetCanceled(EventHandler handleEvent);
	public void whenContingencyLoad(EventHandler handleEvent);
	
	/* Scanner activation */
	public boolean isScannerActive();
	/**
	 * Takes the scanned code as a String; scannerDataOcurred below takes no argument.
	 */
	public void processScannerDataOccurred(String scannerCode);

	public void scannerDataOcurred();
	
	/**
	 * Returns a boxed Integer, so an implementation may return null, and callers that unbox it
	 * should allow for that.
	 */
	public Integer getItemsPerPage();
	public boolean isShowResumeTransactionPopupView();

	/**
	 * Takes a separate title and body text for the message shown.
	 */
	public void showMessage(String titleMessage, String textMessage);

	public void whenOptionMenuSelected(EventHandler eventHandler);

	public void whenStartScaleTimer(EventHandler eventHandler);

}
