/*
 * Drives a point-of-sale selection screen: each user action (logoff, training mode, cash drawer,
 * resume, budgets, store status, login) becomes a Task pushed onto the task manager. Each task
 * checks which activity the BridgeCore holds, calls it, then fires UI, printer, external display
 * and audit events. A BcAuthorizationRequiredException becomes an AuthorizationRequestEvent whose
 * callback stores supervisor data in the core through setAuthorizationValues and calls the same
 * public method again, which pushes a fresh task. The when* methods register listeners for event
 * classes resolved by name and cached in static fields; startup makes its core call directly
 * rather than in a task.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.ExpirableActivity;
import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.activities.StoreCloseActivity;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesEndedEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.VtolPendingCodesStartedEvent;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.bcore.business.services.FindBudgetService;
import com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.FindBudgetsSuccessfulEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.storeclose.events.StoreCloseFinishedEvent;
import com.norvimex.bridge.pos.storeclose.events.StoreCloseInProgressEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.StartTrainingModeSuccessfulEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Most core-facing actions below share one shape: a Task tests the activity type with instanceof
 * and does nothing when the core is in another activity, so an action requested at the wrong
 * moment is ignored rather than failing.
 */
public class SelectionModel extends AbstractModel implements ISelectionModel {

    /**
     * Cached TaskQueuedEvent class, shared by the whenQueued handler in checkStoreStatus and by
     * whenTaskQueued; whichever runs first loads it through classForName. Being static, the cache
     * is shared by every instance of this model.
     */
    static Class<?> taskQueuedEventClass;

    /**
     * Holds the connection id under the key "connId"; startup is the only method that reads or
     * writes it.
     */
    private CacheHelper cache = new CacheHelper("cache.properties");

    /**
     * Representation captured once in the constructor and returned by
     * getTerminalRepresentationRec. Every other method goes through getTerminalRepresentation,
     * which asks the core again on each call, so the two can differ if the core later holds a
     * different representation object.
     */
    protected TerminalRepresentation terminalRepresentation;

    /**
     * Core shared by every task: its current activity selects which branch runs, and additional
     * data, saved values and services all pass through it.
     */
    protected BridgeCore bridgeCore;

    /**
     * Registers the core listener before reading the representation; a representation of another
     * type makes the cast at the end throw ClassCastException, while a null one is stored as null.
     */
    public SelectionModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);

        this.bridgeCore = bridgeCore;

        // Listen to Core events
        this.bridgeCore.addBridgeCoreEventListener(new BridgeCoreEventListener(){
            // Runs inside the core's event delivery, not in a task, so the notification is fired
            // straight away. The started event shows a notification that cannot be confirmed and
            // is not hidden; the ended event builds one with the same "VTOL" first argument and
            // setHide(true), with no title or message. Any other core event is ignored.
            public void handle(BridgeCoreEvent event) {
                if(event instanceof VtolPendingCodesStartedEvent){
                    NotificationEvent notificationEvent = new NotificationEvent("VTOL", new Exception("VTOL"));
                    notificationEvent.setCanConfirm(false);
                    notificationEvent.setHide(false);
                    notificationEvent.setTitle("Pendientes VTOL");
                    notificationEvent.setMessage("Por Favor espere, validando pendientes VTOL");
                    fire(notificationEvent);
                }else if(event instanceof VtolPendingCodesEndedEvent){
                    NotificationEvent notificationEvent = new NotificationEvent("VTOL", new Exception("VTOL"));
                    notificationEvent.setCanConfirm(false);
                    notificationEvent.setHide(true);
                    fire(notificationEvent);
                }
            }
        });
       this.terminalRepresentation = (TerminalRepresentation)bridgeCore.getRepresentation();
    }

    public void setForceReturnToSelection(boolean force) {
    }

    /**
     * Pushes a task rather than acting at once, so when called from inside another task, as
     * resumeTransaction does on failure, the return runs only after that task ends. Nothing
     * happens unless the activity is a SelectTransactionActivity when the task runs.
     */
    public void returnToSelection() {

        push(new Task() {
            public void execute(long correlationId) {
                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    SelectTransactionActivity selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                    selectTransaction.returnToSelection();
                }
            }
        });
    }

    /**
     * Reads the core's representation afresh on each call and returns null when it is missing or
     * of another type; the instanceof test alone already rejects null. The print helpers and most
     * tasks dereference the result directly, so they expect a TerminalRepresentation to be
     * present.
     */
    public TerminalRepresentation getTerminalRepresentation(){

        if (bridgeCore.getRepresentation()!= null && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
            TerminalRepresentation terminalRepresentation = (TerminalRepresentation)bridgeCore.getRepresentation();
            return terminalRepresentation;
        }
        return null;
    }

    /**
     * Returns the value cached at construction, with no type check or refresh.
     */
    public TerminalRepresentation getTerminalRepresentationRec(){

        return terminalRepresentation;
    }

    /**
     * On success the order is: success event, audit entry requested, logoff receipt, then
     * fireEventQueued. An authorization request shows the supervisor dialog; approving stores the
     * credentials and calls logoff again, which queues a new task, while cancelling does nothing.
     * Other exceptions are not caught here and leave execute.
     */
    public void logoff(){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and logoff

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    SelectTransactionActivity selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                    try {

                        selectTransaction.logoff();
                        fire(new LogoffSuccessfulEvent());
                        fireLater(new ElectronicAuditEvent("INFO", "LOGOFF", "Logoff: true"));
                        // Printed after the core's logoff has returned, so the receipt reads the
                        // session data as the core left it; printLogoff substitutes empty strings
                        // when that session data is null.
                        printLogoff();
                        // Called last, so the queued notification follows the success, audit and
                        // printer events.
                        fireEventQueued();

                    } catch (BcAuthorizationRequiredException e) {
                        fire(
                                new AuthorizationRequestEvent(
                                        e.getAuthorizationsRepresentation(),
                                        new AuthorizationCallback() {
                                            public void authorize(String supervisor, String password, String operationsToApprove, String supervisorEntryMethod) {
                                                setAuthorizationValues(supervisor, password, operationsToApprove, supervisorEntryMethod);
                                                logoff();
                                            }

                                            public void onCancel() {}
                                        }
                                )
                        );
                    }
                }
            }
        });
    }

    /**
     * Builds the logoff receipt from a single Date taken once, so the date and time parameters
     * describe the same instant even across a minute boundary. Operator and transactionId become
     * empty strings when the session data is null, so this receipt still prints in that case.
     */
    protected void printLogoff(){

        Date date = new Date();

        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                .build("templates/login/logoff.vcl",5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", getTerminalRepresentation().getSessionData() == null ? "" : getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId",getTerminalRepresentation().getSessionData() == null ? "" : getTerminalRepresentation().getSessionData().getLastTransactionNumber())));
    }



    /**
     * Unlike logoff, this accepts any ExpirableActivity and handles no authorization request, so
     * an exception from specialLogoff leaves execute before any event is fired. The audit entry
     * records getUserWithTxInCourse as read after the special logoff.
     */
    public void specialLogoff(){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and specialLogoff

                if(bridgeCore.getActivity() instanceof ExpirableActivity){
                    ExpirableActivity selectTransaction = (ExpirableActivity)bridgeCore.getActivity();
                    selectTransaction.specialLogoff();
                    fire(new SpecialLogoffSuccessfulEvent());
                    fireLater(new ElectronicAuditEvent("INFO", "SPECIAL LOGOFF", "User: " + getTerminalRepresentation().getUserWithTxInCourse()));
                    fireEventQueued();
                }
            }
        });
    }

    /**
     * When training mode is already active the subtype is not selected again and no receipt
     * prints, but StartTrainingModeSuccessfulEvent is still fired, so the view moves on either
     * way. With any other activity nothing is fired at all.
     */
    public void beginTrainingMode(){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and start training mode

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){


                    if(!isTrainingModeActive()){
                        // The audit entry is requested before the subtype is selected, so it is
                        // requested even if selectTransaction then throws.
                        fireLater(new ElectronicAuditEvent("INFO", "TRAINING MODE", "ON"));
                        // The training-mode subtype code goes through the same selectTransaction
                        // entry point that billBudget uses for its own subtype.
                        Integer optionSelected = new Integer(TransactionSubtype.TRAINING_MODE.getCode());
                        SelectTransactionActivity selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                        selectTransaction.selectTransaction(optionSelected);

                        // Printed after selection, so the receipt's operator and last transaction
                        // number come from the session as the core left it.
                        printBeginTrainingMode();
                    }

                    fire(new StartTrainingModeSuccessfulEvent());
                }
            }
        });
    }

    /**
     * The core call comes first; the drawer event, receipt and positive audit entry happen only
     * when isCashDrawerOpenAllowed is exactly Boolean.TRUE, so null or FALSE ends the task with no
     * event. When the core asks for authorization, a negative audit entry is written before the
     * dialog, and approving calls openCashdrawer again, repeating the core call with the stored
     * credentials.
     */
    public void openCashdrawer(){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and open the cash drawer

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    SelectTransactionActivity selectTransaction;
                    try {
                        selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                        selectTransaction.cashDrawerOpen();
                        if (Boolean.TRUE.equals(getTerminalRepresentation().isCashDrawerOpenAllowed())) {
                            fireLater(new ElectronicAuditEvent("EVENT", "CASHDRAWER", "Cash Drawer Open Allowed: true"));
                            fire(new OpenCashdrawerEvent());
                            printOpenCashdrawer();
                        }

                    } catch (BcAuthorizationRequiredException e) {
                        fireLater(new ElectronicAuditEvent("EVENT", "CASHDRAWER", "Cash Drawer Open Allowed: false"));
                        fire(
                                new AuthorizationRequestEvent(
                                        e.getAuthorizationsRepresentation(),
                                        new AuthorizationCallback() {
                                            public void authorize(String supervisor, String password, String operationsToApprove, String supervisorEntryMethod) {
                                                setAuthorizationValues(supervisor, password, operationsToApprove, supervisorEntryMethod);
                                                openCashdrawer();
                                            }

                                            public void onCancel() {}
                                        }
                                )
                        );
                    }
                }
            }
        });
    }

    /**
     * Unlike printLogoff this reads the session data without a null check, so it needs an open
     * session; it is reached only after the core has allowed the drawer to open.
     */
    protected void printOpenCashdrawer(){

        Date date = new Date();

        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                .build("templates/cashdrawer/cashdrawerOpen.vcl",5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId", getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }

    /**
     * Turns the typed transaction number into an Integer, using 0 whenever parsing fails. For
     * example "125" gives 125, while "", "12a", null and "2147483648" (past Integer range) all
     * give 0, so the scanner-driven resume, which passes an empty number, sends 0 to the core.
     */
    protected Integer validateTransactionNumber(String transactionNumber){
        Integer trxNumber =  null;
        try {
            trxNumber = Integer.valueOf(transactionNumber);
        } catch (Exception e) {
            trxNumber = new Integer(0);
        }
        return trxNumber;
    }

    /**
     * Same parse test as validateTransactionNumber but answering only whether it succeeds: "-7"
     * and "007" are valid, "" and "1.5" are not.
     */
    protected boolean isValidateTransactionNumber(String transactionNumber){
        boolean isValid =  false;
        try {
            Integer.valueOf(transactionNumber);
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Keyboard entry path, passing empty scanner data.
     */
    public void resumeTransaction(String terminalCode, String transactionNumber){
        resumeTransaction(terminalCode, transactionNumber,"");
    }

    /**
     * Scanner path: terminal code and number are empty, so the number reaches the core as 0 next
     * to the scanned data.
     */
    public void processResumeTransactionScannerDataOccurred(String data, Integer itemsPerPage) {
        resumeTransaction("", "",data);
    }


    /**
     * The number is parsed before the activity check, so bad text is never rejected here, only
     * turned into 0. On success the order is success event, ticket print from the resumed session,
     * then audit. Catch order is authorization request, then BcBusinessException, then anything
     * else; the last two queue a return to selection and let the failure leave the task, other
     * exceptions wrapped in RuntimeException with the original as cause.
     */
    public void resumeTransaction(String terminalCode, String transactionNumber, String dataScanner){
        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and resume the transaction
                Integer trxNumber = validateTransactionNumber(transactionNumber);

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    SelectTransactionActivity selectTransaction;

                    try {
                            selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                            selectTransaction.resumeTransaction(terminalCode, trxNumber, dataScanner);
                            // Fired before printing, with the representation read after the core
                            // has resumed the transaction.
                            fire(new ResumeTransactionSuccessfulEvent(getTerminalRepresentation()));
                            printTransaction(getTerminalRepresentation().getSessionData().getTicket());
                            fireLater(new ElectronicAuditEvent("INFO", "RESUME TRANSACTION",
                                    "RESUME TRANSACTION:: TerminalCode:"+terminalCode+", TrxNumber:"+trxNumber));

                    } catch (BcAuthorizationRequiredException e) {
                        fire(
                                new AuthorizationRequestEvent(
                                        e.getAuthorizationsRepresentation(),
                                        new AuthorizationCallback() {
                                            public void authorize(String supervisor, String password, String operationsToApprove, String supervisorEntryMethod) {
                                                setAuthorizationValues(supervisor, password, operationsToApprove, supervisorEntryMethod);
                                                // The retry passes the same dataScanner, so a resume
                                                // started from scanner data is retried with that data.
                                                resumeTransaction(terminalCode, transactionNumber, dataScanner);
                                            }

                                            public void onCancel() {
                                            }
                                        }
                                )
                        );

                    } catch (BcBusinessException be){
                        // returnToSelection only pushes a task, so the rethrow happens first and
                        // the return to selection runs once the task manager reaches that new
                        // task.
                        returnToSelection();
                        throw be;
                    } catch (Exception e){
                        returnToSelection();
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /**
     * Skips orders entirely, then maps the bill type to a label: for example "NC A" selects
     * label.transaction.billType.returnA, and any unlisted type leaves operation null. The ticket
     * beginning, with its items and training flag, prints only when the print mode is 1; with any
     * other mode nothing is printed here.
     */
    protected void printTransaction(TicketData ticket) {
        if(ticket.isOrder())
            return;

        Date date = new Date();

        String operation = null;
        if("TK".equals(ticket.getBillType())){
            operation = Messages.get("label.transaction.billType.ticket");
        }else if("TF A".equals(ticket.getBillType())){
            operation = Messages.get("label.transaction.billType.ticketA");
        }else if("TF B".equals(ticket.getBillType())){
            operation = Messages.get("label.transaction.billType.ticketB");
        }else if("NC A".equals(ticket.getBillType())){
            operation = Messages.get("label.transaction.billType.returnA");
        }else if("NC B".equals(ticket.getBillType())){
            operation = Messages.get("label.transaction.billType.returnB");
        }

        if(getTerminalRepresentation().getPrintMode() == 1){
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                    .build("templates/sales/ticketBeginning.vcl",5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", ticket.getUserName())
                    .putParameter("terminal", ticket.getTerminalCode())
                    .putParameter("transactionId",ticket.getTransactionNumber())
                    .putParameter("operation", operation)
                    .putParameter("items", ticket.getItems())
            ));
        }
    }

    /**
     * Training receipt; like printOpenCashdrawer it needs session data, which beginTrainingMode
     * provides by calling this after the training subtype has been selected.
     */
    protected void printBeginTrainingMode(){

        Date date = new Date();

        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                .build("templates/trainingMode/receipt.vcl",5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId", getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }

    /**
     * Every authorization callback calls this before retrying, so the retried core call finds the
     * supervisor name, password, operations to approve and entry method in the core's additional
     * data under these four keys.
     */
    public void setAuthorizationValues(String supervisor, String password, String operationsToApprove, String authorizationEntryMethod) {
        bridgeCore.addAdditionalData("supervisorName", supervisor);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("supervisorEntryMethod", authorizationEntryMethod);
    }

    /**
     * Asks the current activity to check the store status, then reads the representation
     * afterwards. In selection, a store close in progress fires StoreCloseInProgressEvent and
     * shows a message on the external display; otherwise a changed period or closed store fires
     * LogoffPerformedEvent. In store close, StoreCloseFinishedEvent fires once the close is no
     * longer in progress. Any other activity does nothing.
     */
    public void checkStoreStatus(boolean makeDailyClose){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and checkStoreStatus

                try {
                    if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                        ((SelectTransactionActivity)bridgeCore.getActivity()).checkStoreStatus(makeDailyClose);
                        if (bridgeCore.getRepresentation()!= null
                                && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
                            TerminalRepresentation terminalRepresentation = (TerminalRepresentation)bridgeCore.getRepresentation();

                            // A null isStoreCloseInProgress falls to the else branch. Example: in
                            // progress null, period changed TRUE, store closed null gives
                            // LogoffPerformedEvent; all three null or FALSE fire nothing.
                            if (terminalRepresentation.isStoreCloseInProgress() != null
                                    && terminalRepresentation.isStoreCloseInProgress()){
                                fire(new StoreCloseInProgressEvent());
                                showSelectionExtDisplay(Messages.get("label.selection.storeclose.message"));
                            } else{
                                if (Boolean.TRUE.equals(terminalRepresentation.isPeriodChanged())
                                        || Boolean.TRUE.equals(terminalRepresentation.isStoreClosed()))
                                	fire(new LogoffPerformedEvent());
                            }
                        }
                    }else if (bridgeCore.getActivity() instanceof StoreCloseActivity){
                        ((StoreCloseActivity)bridgeCore.getActivity()).checkStoreStatus(makeDailyClose);
                        if (bridgeCore.getRepresentation()!= null
                                && bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
                            TerminalRepresentation terminalRepresentation = (TerminalRepresentation)bridgeCore.getRepresentation();

                            // Reached only when the core's current activity is a
                            // StoreCloseActivity. Boolean.TRUE.equals treats a null
                            // isStoreCloseInProgress() as "not in progress".
                            if (!Boolean.TRUE.equals(terminalRepresentation.isStoreCloseInProgress())) 
                                fire(new StoreCloseFinishedEvent());
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // Approving re-runs checkStoreStatus with the same makeDailyClose flag;
                    // cancelling leaves the check undone.
                    fire(
                            new AuthorizationRequestEvent(
                                    e.getAuthorizationsRepresentation(),
                                    new AuthorizationCallback() {
                                        public void authorize(String supervisor, String password, String operationsToApprove, String authorizationEntryMethod) {
                                            setAuthorizationValues(supervisor, password, operationsToApprove, authorizationEntryMethod);
                                            //Reintentar checkStoreStatus
                                            checkStoreStatus(makeDailyClose);
                                        }

                                        public void onCancel() {
                                        }
                                    }
                            )
                    );
                } catch (Exception e){
                    // Logs only the message; the exception itself goes on to the error event
                    // below.
                    logger.warn(e.getMessage());
                    // Any failure other than an authorization request is logged and shown; closing
                    // the error popup pushes the same check again, so a failure that keeps
                    // recurring is retried only as often as the user asks.
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        public void execute() {
                            checkStoreStatus(makeDailyClose);
                        }
                    }));
                }
            }
        }.whenQueued(new EventHandler(taskQueuedEventClass == null ? (taskQueuedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : taskQueuedEventClass){
            // Handler given to whenQueued for this task; it ignores the TaskQueuedEvent. Its event
            // class comes from the same static cache as whenTaskQueued.
            public void handle(Event event) {
                // Do nothing...
            }
        }));
    }

    /**
     * True exactly when the core's activity is a SelectTransactionActivity; no ticket or session
     * is inspected.
     */
    public boolean isTransactionInCourse(){

        if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
            return true;
        }
        return false;
    }

    /**
     * Each null check calls getTerminalRepresentation anew, so the core is asked up to four times.
     * A missing representation, session data or training flag all count as inactive; otherwise the
     * Boolean is unboxed.
     */
    public boolean isTrainingModeActive(){
        if(getTerminalRepresentation() != null && getTerminalRepresentation().getSessionData() != null
                && getTerminalRepresentation().getSessionData().getTrainingMode() != null){
            return getTerminalRepresentation().getSessionData().getTrainingMode();
        }
        return false;
    }

    /**
     * Entry from typed search fields, with an empty scanned value.
     */
    public void findBudgets(String transactionNumber, String storeCode, String budgetDate, String customerNumber, String customerName, Integer resultPage, Integer rowsPage){
        findBudgets(transactionNumber, storeCode, budgetDate, customerNumber, customerName, resultPage, rowsPage, "");
    }

    /**
     * Lazily loaded FindBudgetService class used for the service lookup in findBudgets.
     */
    static Class<?> findBudgetServiceClass;

    /*
     * Metodo para Consultar BackEnd por Presupuestos.
     */
    public void findBudgets(String transactionNumber, String storeCode, String budgetDate, String customerNumber, String customerName, Integer page, Integer itemsPerPage, String findBudgetScanned){

        // Blank or whitespace transaction numbers become null and a blank date becomes the current
        // date. A date that FORMATTER_ddMMyyyy_SLASHES cannot parse throws ValidationException
        // with key error.budget.budgetDate; it is raised outside the try below, so it leaves the
        // task with no event from this method. The other fields go to the service as given, empty
        // strings included.
        push(new Task() {
            public void execute(long correlationId) {

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    String tranId = null;
                    if(transactionNumber == null || transactionNumber.trim().equals("")){
                        tranId = null;
                    }else{
                        tranId = transactionNumber;
                    }
                    Date date = new Date();
                    if(budgetDate == null || budgetDate.trim().equals("")){
                        date = new Date();
                    }else{
                        try{
                            date = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(budgetDate);
                        }catch (Exception e) {
                            throw new ValidationException("error.budget.budgetDate");
                        }
                    }
                    try {
                        // extraArgs always carries this terminal's own terminal and store codes
                        // plus the scanned value, apart from the storeCode search criterion passed
                        // separately.
                        Map extraArgs = new HashMap();
                        extraArgs.put("terminalCode", getTerminalRepresentation().getTerminalCode());
                        extraArgs.put("storeCode", getTerminalRepresentation().getStoreCode());
                        extraArgs.put("findBudgetScanned", findBudgetScanned);
                        FindBudgetService budgetService = (FindBudgetService)bridgeCore.getService(findBudgetServiceClass == null ? (findBudgetServiceClass = classForName("com.norvimex.bridge.bcore.business.services.FindBudgetService")) : findBudgetServiceClass);
                        FindTransactionsResultsRepresentation budgetHeaders = budgetService.findBudgetHeaders(tranId, storeCode, date, customerNumber, customerName, page, itemsPerPage, extraArgs);
                        fire(new FindBudgetsSuccessfulEvent(budgetHeaders));
                        // Requested after the results event; the date appears in Date.toString
                        // form and extraArgs in Map.toString form.
                        fireLater(new ElectronicAuditEvent("INFO", "FIND BUDGET", "transactionId:"+tranId +" storeCode:"+storeCode+" date:"+date +" customerNumber:"+customerNumber +" customerName:"+customerName+" extraArgs:"+extraArgs));
                    	} catch (BcAuthorizationRequiredException e) {
                        fire(
                                new AuthorizationRequestEvent(
                                        e.getAuthorizationsRepresentation(),
                                        new AuthorizationCallback() {
                                            public void authorize(String supervisor, String password, String operationsToApprove, String supervisorEntryMethod) {
                                                setAuthorizationValues(supervisor, password, operationsToApprove, supervisorEntryMethod);
                                                // The retry passes the same findBudgetScanned, so a
                                                // search started from scanned data is retried with
                                                // the scanned value.
                                                findBudgets(transactionNumber, storeCode, budgetDate, customerNumber, customerName, page, itemsPerPage, findBudgetScanned);
                                            }

                                            public void onCancel() {}
                                        }
                                )
                        );
                    } catch(BcException e) {
                        fire(new ErrorOccurredEvent(new Exception(e.getMessage(), e)));
                    }
                }
            }
        });
    }

    /**
     * Prepares the core for billing an existing budget, then selects the BILL_BUDGET subtype. The
     * original transaction's terminal, date, number, store and customer, plus the recovered order
     * ticket, are handed to the core before the selection, so they are in place when it runs. On
     * success it reuses ResumeTransactionSuccessfulEvent and printTransaction, which skips tickets
     * marked as orders. Approving an authorization request reruns the whole task, recovering the
     * ticket again.
     */
    public void billBudget(final TrxHeaderData trxHeaderData){

        push(new Task() {
            public void execute(long correlationId) {

                if(bridgeCore.getActivity() instanceof SelectTransactionActivity){
                    SelectTransactionActivity selectTransaction;
                    try {
                            Map additionalData = new HashMap();
                            additionalData.put("originalTrxTerminal", trxHeaderData.getIdTerminal());
                            additionalData.put("originalTrxDate", trxHeaderData.getDate());
                            additionalData.put("originalTrxNumber", trxHeaderData.getTrxNumber());
                            // Only the exact lowercase text "true" in this system property turns
                            // the extra save on, since the equals check covers it whatever the
                            // identity test gives; a missing property, null, leaves it off.
                            String prop = System.getProperty("magentoEnable");
                            if("true"==prop || "true".equals(prop)){
                            	bridgeCore.save("MGT_ORIGINAL_TRX_NUMBER", trxHeaderData.getTrxNumber());
                            }
                            additionalData.put("originalTrxStore", trxHeaderData.getTrxStoreCode());
                            additionalData.put("customerId", trxHeaderData.getTrxCustomerId());
                            // the budget's ticket (its customer order control transaction), which billing copies
                            RecoverCustomerOrderService recover = (RecoverCustomerOrderService) bridgeCore.getService(RecoverCustomerOrderService.class);
                            // Recovered with an empty extra-arguments map from the budget's store,
                            // terminal, date and number; a failure here leaves the task before the
                            // map is added to the core.
                            additionalData.put("ticket", recover.recoverCustomerOrderTransaction(trxHeaderData.getTrxStoreCode(),
                                    trxHeaderData.getIdTerminal(), trxHeaderData.getDate(), trxHeaderData.getTrxNumber(), new HashMap()));
                            bridgeCore.addAdditionalData(additionalData);

                            selectTransaction = (SelectTransactionActivity)bridgeCore.getActivity();
                            Integer optionSelected = new Integer(TransactionSubtype.BILL_BUDGET.getCode());
                            selectTransaction.selectTransaction(optionSelected);
                            fire(new ResumeTransactionSuccessfulEvent(getTerminalRepresentation()));
                            printTransaction(getTerminalRepresentation().getSessionData().getTicket());
                    	} catch (BcAuthorizationRequiredException e) {
                        fire(
                                new AuthorizationRequestEvent(
                                        e.getAuthorizationsRepresentation(),
                                        new AuthorizationCallback() {
                                            public void authorize(String supervisor, String password, String operationsToApprove, String supervisorEntryMethod) {
                                                setAuthorizationValues(supervisor, password, operationsToApprove, supervisorEntryMethod);
                                                billBudget(trxHeaderData);
                                            }
                                            public void onCancel() {}
                                        }
                                )
                        );
                    }
                }
            }
        });
    }

    /**
     * Returns whether the option maps to a known transaction subtype; the error is fired here, so
     * a caller only has to stop on false.
     */
    public boolean logOption(OptionSelectedEvent optionSelectedEvent) {
        // An option id that is no transaction type is refused as the core refuses it (10127).
        TransactionSubtype transactionSubtype = TransactionSubtype.get(optionSelectedEvent.getOptionId());
        if (transactionSubtype == null) {
            fire(new ErrorOccurredEvent(BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_TYPE).arg(optionSelectedEvent.getOptionId())));
            return false;
        }
        // The audit category is the subtype name upper-cased, and the detail records the parent
        // type's code and the raw option id.
        fireLater(new ElectronicAuditEvent("INFO", transactionSubtype.getName().toUpperCase(), "name:"+transactionSubtype.getName()
                + " TransactionType:" + transactionSubtype.getParent().getCode() + " OptionSelectedEvent:" +optionSelectedEvent.getOptionId().intValue()));
        return true;
    }

    /**
     * Sends a two-line command to the external display: the message, then an empty second line.
     */
    protected void showSelectionExtDisplay(String message){

        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        command.addLineMessage(message);
        command.addLineMessage("");
        sedme.setCommand(command);
        fire(sedme);
    }

    /**
     * Only the screen saver start is audited; every other event passed in is ignored.
     */
    public void log(Event event) {
        if(event instanceof StartScreenSaverEvent){
            fireLater(new ElectronicAuditEvent("INFO", "INIT SCREEN SAVER", ""));
        }
    }

    public void clean() {
    }

    /**
     * The static event-class fields below share one pattern: the first registration resolves the
     * class by name through classForName and stores it, later registrations reuse it. A class that
     * cannot be found throws NoClassDefFoundError at registration and leaves the field null.
     */
    static Class<?> logoffSuccessfulEventClass;

    /**
     * The logoff task fires this right after the core accepts the logoff, before the receipt
     * prints.
     */
    public void whenLogoffSuccessful(EventHandler handler){
        addEventHandler(logoffSuccessfulEventClass == null ? (logoffSuccessfulEventClass = classForName("com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent")) : logoffSuccessfulEventClass, handler);
    }

    static Class<?> specialLogoffSuccessfulEventClass;

    /**
     * Fired by specialLogoff once the core call returns.
     */
    public void whenSpecialLogoffSuccessful(EventHandler handler){
        addEventHandler(specialLogoffSuccessfulEventClass == null ? (specialLogoffSuccessfulEventClass = classForName("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent")) : specialLogoffSuccessfulEventClass, handler);
    }

    static Class<?> optionSelectedErrorEventClass;

    /**
     * The event class is named only as a string, not imported, so a wrong name surfaces as
     * NoClassDefFoundError when a handler is registered.
     */
    public void whenOptionSelectedError(EventHandler handler) {
        addEventHandler(optionSelectedErrorEventClass == null ? (optionSelectedErrorEventClass = classForName("com.norvimex.bridge.pos.selection.events.OptionSelectedErrorEvent")) : optionSelectedErrorEventClass, handler);
    }

    /**
     * Shares taskQueuedEventClass with checkStoreStatus, which may already have loaded it.
     */
    public void whenTaskQueued(EventHandler taskQueuedEventHandler) {
        addEventHandler(taskQueuedEventClass == null ? (taskQueuedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : taskQueuedEventClass, taskQueuedEventHandler);
    }

    static Class<?> taskStartedEventClass;

    public void whenTaskStarted(EventHandler taskStartedEventHandler) {
        addEventHandler(taskStartedEventClass == null ? (taskStartedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")) : taskStartedEventClass, taskStartedEventHandler);
    }

    static Class<?> taskFinishedEventClass;

    public void whenTaskFinished(EventHandler taskFinishedEventHandler) {
        addEventHandler(taskFinishedEventClass == null ? (taskFinishedEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : taskFinishedEventClass, taskFinishedEventHandler);
    }

    static Class<?> taskExecutionErrorEventClass;

    public void whenTaskExecutionError(EventHandler taskExecutionErrorEventHandler) {
        addEventHandler(taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")) : taskExecutionErrorEventClass, taskExecutionErrorEventHandler);
    }

    static Class<?> resumeTransactionSuccessfulEventClass;

    /**
     * Fired after a resumed transaction and after a billed budget, both carrying the current
     * terminal representation.
     */
    public void whenResumeTransactionSuccessful(EventHandler handler) {
        addEventHandler(resumeTransactionSuccessfulEventClass == null ? (resumeTransactionSuccessfulEventClass = classForName("com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent")) : resumeTransactionSuccessfulEventClass, handler);
    }

    static Class<?> showFindSuspendedTransactionsEventClass;

    public void whenShowFindSuspendedTransactions(EventHandler showFindSuspendedTransactionsEventHandler) {
        addEventHandler(showFindSuspendedTransactionsEventClass == null ? (showFindSuspendedTransactionsEventClass = classForName("com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindSuspendedTransactionsEvent")) : showFindSuspendedTransactionsEventClass, showFindSuspendedTransactionsEventHandler);
    }

    static Class<?> startTrainingModeSuccessfulEventClass;

    public void whenStartTrainingModeSuccessful(EventHandler startTrainingModeSuccessfulEventHandler) {
        // Fired by beginTrainingMode whether or not training mode was already active.
        addEventHandler(startTrainingModeSuccessfulEventClass == null ? (startTrainingModeSuccessfulEventClass = classForName("com.norvimex.bridge.pos.transaction.events.StartTrainingModeSuccessfulEvent")) : startTrainingModeSuccessfulEventClass, startTrainingModeSuccessfulEventHandler);
    }
    
    static Class<?> openCashdrawerEventClass;

    public void whenOpenCashdrawer(EventHandler openCashdrawerEventHandler) {
        // Fired only when the core allows the drawer to open.
        addEventHandler(openCashdrawerEventClass == null ? (openCashdrawerEventClass = classForName("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent")) : openCashdrawerEventClass, openCashdrawerEventHandler);
    }

    static Class<?> showCashdrawerOpenedMessageEventClass;

    public void whenShowCashdrawerOpenedMessage(EventHandler handler) {
        addEventHandler(showCashdrawerOpenedMessageEventClass == null ? (showCashdrawerOpenedMessageEventClass = classForName("com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent")) : showCashdrawerOpenedMessageEventClass, handler);
    }

    static Class<?> authorizationRequestEventClass;

    public void whenAuthorizationRequest(EventHandler authorizationRequestEventHandler) {
        // Fired by each authorization-guarded action, with a callback that retries that same
        // action.
        addEventHandler(authorizationRequestEventClass == null ? (authorizationRequestEventClass = classForName("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")) : authorizationRequestEventClass, authorizationRequestEventHandler);
    }

    static Class<?> executePOSPrinterCommandEventClass;

    public void whenExecutePOSPrinterCommand(EventHandler executePOSPrinterCommandEventHandler) {
        // Receives the receipt and ticket commands built by the print helpers.
        addEventHandler(executePOSPrinterCommandEventClass == null ? (executePOSPrinterCommandEventClass = classForName("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")) : executePOSPrinterCommandEventClass, executePOSPrinterCommandEventHandler);
    }

    static Class<?> storeCloseInProgressEventClass;

    public void whenStoreCloseInProgress(EventHandler handler) {
        // Fired by checkStoreStatus from the selection activity while a store close is in
        // progress.
        addEventHandler(storeCloseInProgressEventClass == null ? (storeCloseInProgressEventClass = classForName("com.norvimex.bridge.pos.storeclose.events.StoreCloseInProgressEvent")) : storeCloseInProgressEventClass, handler);
    }

    static Class<?> storeCloseFinishedEventClass;

    public void whenStoreCloseFinished(EventHandler storeCloseFinishedEventHandler) {
        // Fired by checkStoreStatus from the store close activity once the close is no longer in
        // progress.
        addEventHandler(storeCloseFinishedEventClass == null ? (storeCloseFinishedEventClass = classForName("com.norvimex.bridge.pos.storeclose.events.StoreCloseFinishedEvent")) : storeCloseFinishedEventClass, storeCloseFinishedEventHandler);
    }
    
    static Class<?> errorOccurredEventClass;

    public void whenErrorOccurred(EventHandler handler) {
        // Fired for checkStoreStatus failures (with a retry callback), findBudgets core errors and
        // unknown options in logOption.
        addEventHandler(errorOccurredEventClass == null ? (errorOccurredEventClass = classForName("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass, handler);
    }

    static Class<?> findBudgetsSuccessfulEventClass;

    public void whenFindBudgetsSuccessful(EventHandler handler) {
        // Carries the budget headers returned by FindBudgetService.
        addEventHandler(findBudgetsSuccessfulEventClass == null ? (findBudgetsSuccessfulEventClass = classForName("com.norvimex.bridge.pos.sale.events.FindBudgetsSuccessfulEvent")) : findBudgetsSuccessfulEventClass, handler);
    }

    public void whenAdditionalDataRequest(EventHandler handler) {
    }

    static Class<?> logoffPerformedEventClass;

    public void whenLogoffPerformed(EventHandler logoffPerformedEventHandler) {
        // Fired when the status check finds a changed period or a closed store.
        addEventHandler(logoffPerformedEventClass == null ? (logoffPerformedEventClass = classForName("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")) : logoffPerformedEventClass, logoffPerformedEventHandler);
    }

    static Class<?> electronicAuditEventClass;

    public void whenElectronicAudit(EventHandler handler) {
        // Receives every audit entry this model requests through fireLater.
        addEventHandler(electronicAuditEventClass == null ? (electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass, handler);
    }

    /**
     * Scanner entry for budget search: all filters are empty, so tranId becomes null and the date
     * today, starting at page 0 with the scanned data passed as findBudgetScanned.
     */
    public void processFindBudgetScannerDataOccurred(String data, Integer itemsPerPage){
        findBudgets("", "", "", "", "", new Integer(0), itemsPerPage, data);
    }

    static Class<?> showExternalDisplayMessagesEventClass;

    public void whenShowExternalDisplayMessages(EventHandler showExternalDisplayMessagesEventHandler) {
        // Receives the store close message sent by showSelectionExtDisplay.
        addEventHandler(showExternalDisplayMessagesEventClass == null ? (showExternalDisplayMessagesEventClass = classForName("com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent")) : showExternalDisplayMessagesEventClass, showExternalDisplayMessagesEventHandler);
    }

    public void whenSelectionSerializedUnitCodeError(EventHandler eventHandler){
    }

    /**
     * Runs on the caller's thread, not as a task, and only while the core is idle. The cached
     * connection id is saved to the core before startup, so it is in the core when startup runs;
     * the id startup returns then replaces it in both the core and the cache.
     */
    public void startup(String terminalCode, String storeCode){

        if(bridgeCore.getActivity() instanceof IdleActivity){
            IdleActivity idleActivity = (IdleActivity)bridgeCore.getActivity();

            String connId = cache.get("connId");
            if (connId != null) {
                bridgeCore.save("connectionId", connId);
            }

            connId = idleActivity.startup(terminalCode, storeCode);
            bridgeCore.save("connectionId", connId);
            cache.save("connId", connId, 0L);

            fire(new StartupSuccessfulEvent());

        }
    }

    /**
     * A LoginActivity takes user and password; a SpecialLoginActivity takes only the password and
     * reports the current representation. Authorization requests are dropped with no event, any
     * other exception fires LoginFailedEvent, and with any other activity nothing happens.
     */
    public void login(final String user, final String password){

        push(new Task() {
            public void execute(long correlationId) {
                // Get the current activity and login
                try {
                    if(bridgeCore.getActivity() instanceof LoginActivity){
                        LoginActivity loginActivity = (LoginActivity)bridgeCore.getActivity();
                        loginActivity.login(user, password);
                        fire(new LoginSuccessfulEvent());

                    } else if(bridgeCore.getActivity() instanceof SpecialLoginActivity) {
                        SpecialLoginActivity specialLoginActivity = (SpecialLoginActivity)bridgeCore.getActivity();
                        specialLoginActivity.login(password);
                        fire(new SpecialLoginSuccessfulEvent(getTerminalRepresentation()));
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // Authorization requests are ignored during login
                } catch (Exception e) {
                    fire(new LoginFailedEvent(e));
                }
            }
        });
    }

    /**
     * Public entry to the inherited fireQueued, also called at the end of logoff and
     * specialLogoff.
     */
    public void fireEventQueued(){
        fireQueued();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the original as
     * cause, so the lazy field initializers above need no throws clause. Because each field is
     * assigned only on success, a failed lookup is tried again on the next call.
     */
    static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
