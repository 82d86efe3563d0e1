/*
 * Drives the selection menu from key input. Enter picks an option or, in the budget flow, a
 * budget; Back and Cancel log off or leave the search. Each choice is fired as an event to the
 * handlers registered through the when methods. Two fields carry the budget flow: updateForm
 * clears both and shows the menu again, the bill-budget option sets findBudget and asks the device
 * for the search, and showBudgetsFound fills budgets. onIntro tests budgets before findBudget, so
 * while a list is shown, Enter reads a row number and not a new search.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.reprint.events.ShowReprintFilterEvent;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.events.BudgetSelectedEvent;
import com.norvimex.bridge.pos.selection.events.FindBudgetAcceptedEvent;
import com.norvimex.bridge.pos.selection.events.FindBudgetCanceledEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.ShowFindBudgetEvent;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeEvent;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Selection screen. It reacts only to form updates, logoff registration, option selection (Enter
 * with the option number; Back or Cancel logs off) and the budget search; the other contract
 * methods do nothing.
 */
public class SelectionView extends AbstractView implements ISelectionView {

    /** True while the budget search is shown (the budget number is asked for). */
    private boolean findBudget = false;

    /** The budgets found and listed, whose row number selects one to bill; null when none is listed. */
    private List budgets;
    
    public SelectionView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void resetForm() {
    }


    @Override
    public void updateForm(TerminalRepresentation tr) {
        // The argument is never read; clearing both fields makes the next Enter count as a menu
        // option again, and this is what lets onBack pass null.
        findBudget = false;
        budgets = null;
        MessageToDevice message = new MessageToDevice("SELECT_TRANSACTION_EVENT");
        super.sendMessageToDeviceFocus(message);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showMessage(String titleMessage, String textMessage) {
        // The title and text travel under the keys "titulo" and "error"; the budget state is left
        // as it is.
        MessageToDevice message = new MessageToDevice("ERROR_EVENT");
        message.putParameter("titulo", titleMessage);
        message.putParameter("error", textMessage);
        super.sendMessageToDeviceFocus(message);
    }

    /**
     * Registers nothing; handlers passed to this and the other empty when methods are dropped, so
     * they are never called from this view.
     */
    @Override
    public void whenChargeMGC(EventHandler eventHandler) {
    }

    @Override
    public void whenPaymentCredit(EventHandler eventHandler) {
        addEventHandler(PaymentCreditEvent.class, eventHandler);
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
        addEventHandler(BudgetSelectedEvent.class, eventHandler);
    }

    @Override
    public boolean isScannerActive() {
        // Always false; the scanner methods below do nothing in this view.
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
        addEventHandler(StartTrainingModeEvent.class, eventHandler);
    }

    @Override
    public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {
    }

    @Override
    public void whenSuspendedTransactionAccepted(EventHandler eventHandler) {
    }

    @Override
    public void whenShowFindSuspendedTransactions(EventHandler eventHandler) {
        addEventHandler(ShowFindSuspendedTransactionsEvent.class, eventHandler);
    }

    /** Home (item screen) on the menu opens the search of the sales suspended on the terminal typed. */
    @Override
    public void onItemScreen(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ITEM_SCREEN_COMMAND);
        // A null validation result searches with an empty first argument; the other arguments are
        // fixed at "", 0 and 10.
        fire(new ShowFindSuspendedTransactionsEvent(result == null ? "" : result[0], "", 0, 10));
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
        addEventHandler(ShowReprintFilterEvent.class, eventHandler);
    }

    /** F7 (detail) on the menu opens the reprint of a past transaction. */
    @Override
    public void onDetail(MessageBean messageBean) {
        // Fires whatever the message holds, with a null argument.
        fire(new ShowReprintFilterEvent(null));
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
        addEventHandler(ShowFindBudgetEvent.class, eventHandler);
    }

    @Override
    public void whenFindBudgetCanceled(EventHandler eventHandler) {
        addEventHandler(FindBudgetCanceledEvent.class, eventHandler);
    }

    @Override
    public void whenFindBudgetAccepted(EventHandler eventHandler) {
        addEventHandler(FindBudgetAcceptedEvent.class, eventHandler);
    }

    @Override
    public boolean isShowFindBudgetView() {
        // True from the bill-budget option until updateForm or Back clears it.
        return findBudget;
    }

    /** Lists the budgets found, one row each: its row number, number, customer, total and date. */
    @Override
    public void showBudgetsFound(FindTransactionsResultsRepresentation frtr) {
        // Kept so that onIntro can turn a typed row number into the entry at index row - 1.
        budgets = frtr.getTrxHeaderDataList();
        String[] rows = new String[budgets.size()];
        for (int i = 0; i < rows.length; i++) {
            TrxHeaderData budget = (TrxHeaderData) budgets.get(i);
            // Numbering starts at 1. Trx number 123 with no customer and a total of 50.0 gives "1
            // 123  50.0 " followed by the date, with a double space because defaultString turns
            // the null name into "".
            rows[i] = (i + 1) + " " + budget.getTrxNumber() + " " + StringUtils.defaultString(budget.getTrxCustomerName())
                    + " " + budget.getTrxTotalAmount() + " " + budget.getDate();
        }
        MessageToDevice message = new MessageToDevice("BUDGETS_EVENT");
        message.putParameter("presupuestos", rows);
        super.sendMessageToDeviceFocus(message);
    }

    @Override
    public void whenShowFindItems(EventHandler eventHandler) {
    }

    @Override
    public void whenLogoffPerformed(EventHandler eventHandler) {
        // Resolves LogoffPerformedEvent by name on the first call and caches it in a static field
        // shared by all instances; it is the same class as the imported LogoffPerformedEvent.
        this.addEventHandler(SelectionView.logoffPerformedEventClass == null ? (SelectionView.logoffPerformedEventClass = SelectionView.loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")) : SelectionView.logoffPerformedEventClass, eventHandler);
    }

    @Override
    public void whenOptionSelected(EventHandler eventHandler) { 
         // Same lazy, cached lookup as whenLogoffPerformed, for OptionSelectedEvent.
         this.addEventHandler(SelectionView.optionSelectedEventClass == null ? (SelectionView.optionSelectedEventClass = SelectionView.loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent")) : SelectionView.optionSelectedEventClass, eventHandler);
    }
    
    /**
     * Enter selects the transaction type whose option number was typed, as the department-store
     * view does; the contingency load's option starts the load of a ticket written in contingency, the
     * payment-on-account option the customer credit (a payment to a credit card's account), the
     * training-mode option starts training mode.
     * The bill-budget option opens the budget search: Enter with the budget number (none: the
     * day's budgets) searches, then Enter with the row number of a budget listed bills it.
     */
    @Override
    public void onIntro(MessageBean messageBean) {
        String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null && budgets != null) {
            // Only 1 to 3 digits are parsed, so parseInt cannot overflow; the length > 0 test is
            // needed because commons-lang isNumeric("") is true. With five budgets, "2" selects
            // budgets.get(1), while "0", "7", "1234" and "" give no valid row.
            int row = StringUtils.isNumeric(result[0]) && result[0].length() < 4 && result[0].length() > 0 ? Integer.parseInt(result[0]) : 0;
            // A row outside 1..size fires nothing, and the list stays active, so the operator can
            // type again.
            if (row >= 1 && row <= budgets.size()) {
                fire(new BudgetSelectedEvent((TrxHeaderData) budgets.get(row - 1)));
            }
        } else if (result != null && findBudget) {
            // The typed text is the only criterion, and it may be empty; the last argument is
            // getItemsPerPage, which is null in this view.
            fire(new FindBudgetAcceptedEvent(result[0], "", "", "", "", new Integer(0), getItemsPerPage()));
        } else if (result != null && String.valueOf(TransactionSubtype.BILL_BUDGET.getCode()).equals(result[0])) {
            findBudget = true;
            fire(new ShowFindBudgetEvent());
            // findBudget is set before the event fires, so the next Enter is read as the budget
            // number.
            super.sendMessageToDeviceFocus(new MessageToDevice("FIND_BUDGET_EVENT"));
        } else if (result != null && String.valueOf(TransactionSubtype.CONTINGENCY_LOAD.getCode()).equals(result[0])) {
            fire(new ContingencyLoadEvent());
        } else if (result != null && String.valueOf(TransactionSubtype.PAYMENT_ON_ACCOUNT.getCode()).equals(result[0])) {
            fire(new PaymentCreditEvent());
        } else if (result != null && String.valueOf(TransactionSubtype.TRAINING_MODE.getCode()).equals(result[0])) {
            fire(new StartTrainingModeEvent());
        } else if (result != null && result[0] != null && result[0].length() > 0 && StringUtils.isNumeric(result[0])) {
            fire(new OptionSelectedEvent(new Integer(result[0])));
        }
    }

    /** Back and Cancel leave the menu: the operator logs off; Back leaves the budget search for the menu. */
    @Override
    public void onBack(MessageBean messageBean) {
        // This also covers a shown budget list, since findBudget stays true until updateForm
        // clears it.
        if (findBudget) {
            fire(new FindBudgetCanceledEvent());
            // Clears findBudget and budgets and shows the menu again instead of logging off.
            updateForm(null);
            return;
        }
        fire(new LogoffPerformedEvent());
    }

    @Override
    public void onCancel(MessageBean messageBean) {
        // Cancel logs off even during the budget search, unlike Back.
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
        addEventHandler(ContingencyLoadEvent.class, eventHandler);
    }

    @Override
    public Integer getItemsPerPage() { 
        // Null, and onIntro passes it as the page size of the budget search.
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
        // The inner catch turns ClassNotFoundException into a NoClassDefFoundError that keeps it
        // as the cause; the outer catch hands every throwable to rethrow unwrapped.
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw SelectionView.rethrow(t);
        }
        
    }

    /**
     * The unchecked cast lets a checked Throwable leave a method that declares none. The
     * RuntimeException return type only lets callers write throw rethrow(t); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Null until whenLogoffPerformed first runs; written without synchronization.
     */
    static Class logoffPerformedEventClass;

    /**
     * Null until whenOptionSelected first runs; written without synchronization.
     */
    static Class optionSelectedEventClass;

}
