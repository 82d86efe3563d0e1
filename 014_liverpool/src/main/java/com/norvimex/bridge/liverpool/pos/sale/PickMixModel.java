/*
 * Runs transaction actions as tasks on the inherited task manager, choosing what to do from the
 * current activity held by BridgeCore, and reports results by firing events. returnToSelect and
 * cancelTransaction only queue work, and the handlers registered through the when methods receive
 * the events fired once that work runs. Event classes are looked up by name on first registration
 * and cached in static fields.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.liverpool.bcore.business.activities.SelectTransactionLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

public class PickMixModel extends AbstractModel implements IPickMixModel {

    protected BridgeCore bridgeCore;

    public PickMixModel(ITaskManager taskManager, BridgeCore bc) {
        super(taskManager);
        bridgeCore = bc;
    }

    public void returnToSelect() {

        // The body runs when the task manager executes the task, so the activity check sees the
        // state at that moment rather than at the call.
        push(new Task() {
            public void execute(long taskId) {

                // ReturnToSelectPerformedEvent is fired only after returnSelect returns normally,
                // so listeners never hear of a return that did not finish.
                if (bridgeCore.getActivity() instanceof SellingActivity) {

                    ((SellingLiverpoolActivity) bridgeCore.getActivity()).returnSelect();
                    fire(new ReturnToSelectPerformedEvent());
                } else {
                    // With any activity other than selling, the task throws instead of firing an
                    // event, so no return-to-select listener is notified.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Passes a null cancelation code here and, through the next overload, a null cancel text.
     */
    public void cancelTransaction() {
        cancelTransaction(null);
    }

    public void cancelTransaction(String cancelationCode) {
        cancelTransaction(cancelationCode, null);
    }

    public void cancelTransaction(String cancelationCode, String cancelText) {
        push(new Task() {
            public void execute(long taskId) {
                // The selection activity is tested before the selling one, and if the activity is
                // neither, nothing is cancelled but the canceled event below is still fired.
                if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                    ((SelectTransactionLiverpoolActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
                } else if (bridgeCore.getActivity() instanceof SellingActivity) {
                    ((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);
                }
                // The event carries the terminal representation, which is null when the core holds
                // no TerminalRepresentation.
                fire(new TransactionCanceledEvent(getTerminalRepresentation()));
            }
        });
    }

    public TerminalRepresentation getTerminalRepresentation() {
        // Yields null rather than throwing when the representation is absent or of another type,
        // so callers must allow for null.
        return ((bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation)
                ? (TerminalRepresentation) bridgeCore.getRepresentation() : null);
    }

    /**
     * Filled on the first registration; if two threads race, both load the same class and either
     * result may be kept.
     */
    static Class transactionCanceledEventClass;
    public void whenTransactionCanceledEvent(EventHandler eventHandler) {
        addEventHandler(transactionCanceledEventClass == null
                ? (transactionCanceledEventClass = classForName("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")) : transactionCanceledEventClass, eventHandler);
    }

    static Class returnToSelectPerformedEventClass;
    public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
        addEventHandler(returnToSelectPerformedEventClass == null
                ? (returnToSelectPerformedEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : returnToSelectPerformedEventClass, eventHandler);
    }

    // Loads an event class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause, so the failed lookup still
            // shows in the stack trace.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
