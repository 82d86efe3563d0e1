package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;

import org.apache.commons.lang.StringUtils;

/**
 * Selection screen. It reacts only to form updates, logoff registration and option selection (Enter
 * with the option number; Back or Cancel logs off); the other contract methods do nothing.
 */
public class SelectionView extends AbstractView implements ISelectionView {
    
    public SelectionView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void resetForm() {
    }


    @Override
    public void updateForm(TerminalRepresentation tr) {
        MessageToDevice message = new MessageToDevice("SELECT_TRANSACTION_EVENT");
        super.sendMessageToDeviceFocus(message);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showMessage(String titleMessage, String textMessage) {
        MessageToDevice message = new MessageToDevice("ERROR_EVENT");
        message.putParameter("titulo", titleMessage);
        message.putParameter("error", textMessage);
        super.sendMessageToDeviceFocus(message);
    }

    @Override
    public void whenChargeMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenPaymentCredit(EventHandler eventHandler) {
    }

    @Override
    public void whenRefundChargeMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenBalanceTransferMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenActivationMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenShowBalanceMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenBudgetSelected(EventHandler eventHandler) {
    }

    /**
     * Always false, so scanner input is never treated as active on this view.
     */
    @Override
    public boolean isScannerActive() {
        return false;
    }

    @Override
    public void scannerDataOcurred() {
    }

    @Override
    public void processScannerDataOccurred(String data) {
    }

    @Override
    public void whenRequestCashdrawerOpening(EventHandler eventHandler) {
    }

    @Override
    public void showCashdrawerOpenedMessage() {
    }
    
    @Override
    public void whenStartScaleTimer(EventHandler eventHandler) {
    }

    @Override
    public void whenStartTrainingMode(EventHandler eventHandler) {
    }

    @Override
    public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {
    }

    @Override
    public void whenSuspendedTransactionAccepted(EventHandler eventHandler) {
    }

    @Override
    public void whenShowFindSuspendedTransactions(EventHandler eventHandler) {
    }

    @Override
    public void whenResumeTransactionAccepted(EventHandler eventHandler) {
    }

    @Override
    public boolean isShowResumeTransactionPopupView() {
        return false;
    }

    @Override
    public void whenShowReprintFilter(EventHandler eventHandler) {
    }

    @Override
    public void whenRecoverTransactionAccepted(EventHandler eventHandler) {
    }

    @Override
    public void whenElectronicAudit(EventHandler eventHandler) {
    }

    @Override
    public void whenSpecialLogoffPerformed(EventHandler eventHandler) {
    }

    @Override
    public void whenShowFindBudget(EventHandler eventHandler) {
    }

    @Override
    public void whenFindBudgetCanceled(EventHandler eventHandler) {
    }

    @Override
    public void whenFindBudgetAccepted(EventHandler eventHandler) {
    }

    @Override
    public boolean isShowFindBudgetView() {
        return false;
    }

    @Override
    public void showBudgetsFound(FindTransactionsResultsRepresentation frtr) {
    }

    @Override
    public void whenShowFindItems(EventHandler eventHandler) {
    }

    @Override
    public void whenLogoffPerformed(EventHandler eventHandler) {
        // The check-then-assign on the static field is not synchronized. Concurrent first calls
        // may each load the class, but they store the same Class object.
        this.addEventHandler(SelectionView.logoffPerformedEventClass == null ? (SelectionView.logoffPerformedEventClass = SelectionView.loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")) : SelectionView.logoffPerformedEventClass, eventHandler);
    }

    @Override
    public void whenOptionSelected(EventHandler eventHandler) { 
         this.addEventHandler(SelectionView.optionSelectedEventClass == null ? (SelectionView.optionSelectedEventClass = SelectionView.loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent")) : SelectionView.optionSelectedEventClass, eventHandler);
    }
    
    /**
     * Enter selects the transaction type whose option number was typed, as the department-store
     * view does.
     */
    @Override
    public void onIntro(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, 1);
        if (result != null && result[0] != null && result[0].length() > 0 && StringUtils.isNumeric(result[0])) {
            fire(new OptionSelectedEvent(new Integer(result[0])));
        }
    }

    /** Back and Cancel leave the menu: the operator logs off. */
    @Override
    public void onBack(MessageBean messageBean) {
        fire(new LogoffPerformedEvent());
    }

    @Override
    public void onCancel(MessageBean messageBean) {
        fire(new LogoffPerformedEvent());
    }

    @Override
    public void whenOptionMenuSelected(EventHandler eventHandler) {
    }

    @Override
    public boolean isSalesTabSelected() {
        return false;
    }

    @Override
    public void whenContingencyLoad(EventHandler eventHandler) {
    }

    /**
     * Returns null rather than a page size; callers that unbox this value will throw
     * NullPointerException.
     */
    @Override
    public Integer getItemsPerPage() { 
        return null;
    }

    @Override
    public void showStoreCloseInProgressMessage() {
    }

    @Override
    public void hideStoreCloseInProgressMessage() {
    }

    @Override
    public void processSpecialKeyStroke(String key) {
    }
    
    @Override
    public void whenClaimScanner(EventHandler eventHandler) {
    }

    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
    }
    
    // Resolves an event class by name; a missing class surfaces as NoClassDefFoundError.
    static Class loadClass(String name) {
        // The inner catch turns ClassNotFoundException into NoClassDefFoundError and keeps the
        // cause. The outer catch rethrows any Throwable unchanged.
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            // The method declares no checked exceptions, so rethrow is used to pass any Throwable
            // through unchecked.
            throw SelectionView.rethrow(t);
        }
        
    }

    /**
     * T is inferred as an unchecked type at the call site. The unchecked cast lets a checked
     * Throwable be thrown without being declared. The method never returns normally, so its return
     * type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Stays null until the first whenLogoffPerformed call fills it.
     */
    static Class logoffPerformedEventClass;

    /**
     * Stays null until the first whenOptionSelected call fills it.
     */
    static Class optionSelectedEventClass;

}
