/*
 * Drives the tender-control workflow of the point-of-sale terminal, where an operator starts a
 * loan, withdrawal or count, records tender amounts, then finishes or cancels it. Each public
 * action is pushed as a Task. The task checks the core's current activity
 * (SelectTransactionActivity to start, ControllingActivity for everything after), calls into it,
 * then fires events that views, the printer, the cash drawer and the audit log listen to. When the
 * core demands supervisor approval, the model fires an AuthorizationRequestEvent whose callback
 * stores the credentials in the core's additional data and re-queues the same action. Shared state
 * is small: the chosen operation, a pending quantity, a cash-drawer flag that blocks the closing
 * actions, and a cached map of foreign quote factors used by the receipts.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.ControllingActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.OptionMenu;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.control.ITenderControlModel;
import com.norvimex.bridge.pos.transaction.control.events.AddControlPaymentEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenderControlModel extends AbstractModel implements ITenderControlModel {

    //Properties
    protected BridgeCore bridgeCore;
    /**
     * Quantity entered ahead of a payment through setPaymentQuantity. addControlPayment uses it
     * only when no explicit quantity is passed, and resetValues clears it after each completed or
     * failed step.
     */
    protected DecimalNumber paymentQty;
    /**
     * Only read and written through its accessors; no logic in this class depends on it.
     */
    private boolean screenSaverActive;
    /**
     * Set from outside through setCashdrawerOpened. While true, the logoff, finish and cancel
     * tasks throw a ValidationException before touching the core.
     */
    private boolean cashdrawerOpened;
    /**
     * Assigned in beginTransaction only after the core accepted the selection, or directly via
     * setOperationId. The printing and audit code read it to name the operation.
     */
    protected Integer operationId; //operation from tendersmenu (loan, withdrawal or count)
    /**
     * Filled lazily by setQuotes and keyed by the 1-based position of a tenders-menu option. It is
     * never cleared here, so it is built once per model instance.
     */
    protected Map quotes; //quotes for printing

    //Cached Classes
    static Class taskFinishedEventClass;
    /**
     * Each of these starts null and is resolved by name on the first call of the matching whenX
     * method, then reused by later calls. Being static, the cache is shared by every instance.
     */
    static Class taskQueuedEventClass;
    static Class transactionStartedEventClass;
    static Class specialLogoffSuccessfulEventClass;
    static Class transactionFinishedEventClass;
    static Class transactionCanceledEventClass;
    static Class taskStartedEventClass;
    static Class taskExecutionErrorEventClass;
    static Class authorizationRequestEventClass;
    static Class paymentAddedEventClass;
    static Class paymentAdditionErrorEventClass;
    static Class addPaymentTaskStartedEventClass;
    static Class addPaymentTaskFinishedEventClass;
    static Class openCashdrawerEventClass;
    static Class executePOSPrinterCommandEventClass;
    static Class electronicAuditEventClass;

    /**
     * The task manager goes to AbstractModel, which runs pushed tasks; bridgeCore supplies the
     * current activity and terminal representation that every task inspects.
     */
    public TenderControlModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    public boolean isScreenSaverActive() {
        return screenSaverActive;
    }

    public void setScreenSaverActive(boolean screenSaverActive) {
        this.screenSaverActive = screenSaverActive;
    }

    @Override
    public boolean isValidOptionId(Integer optionId) {
        // Null is rejected first, so only a real code reaches the comparisons. True is returned
        // only for the loan, withdrawal and count subtype codes, letting callers reject an option
        // before calling beginTransaction.
        if (optionId == null) return false;
        return TransactionSubtype.TENDER_LOAN.getCode() == optionId || TransactionSubtype.TENDER_WITHDRAWAL.getCode() == optionId ||
                TransactionSubtype.TENDER_COUNT.getCode() == optionId;
    }

    /**
     * Rejects null, blank and pattern-failing amounts with the error.payment.amount key. The
     * pending quantity is cleared before throwing, so a bad entry does not leave a stale quantity
     * for the next payment. A valid string becomes a DecimalNumber normalized with newScale.
     */
    protected DecimalNumber validatePaymentAmount(String amount) {

        if (amount == null || "".equals(amount.trim())) {
            resetValues();
            throw new ValidationException("error.payment.amount");
        }
        if (!ValidatorUtils.AMOUNT_PATTERN.matcher(amount).matches()) {
            resetValues();
            throw new ValidationException("error.payment.amount");
        }
        return new DecimalNumber(amount).newScale();
    }

    /**
     * Queues the start of an operation. The task does nothing unless the core is currently in
     * SelectTransactionActivity, so a call while another operation is open has no effect and fires
     * no event.
     */
    public void beginTransaction(final Integer optionId) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                    try {
                        ((SelectTransactionActivity)bridgeCore.getActivity()).selectTransaction(optionId);
                        // operationId is stored only after selectTransaction succeeded. It must be
                        // set before printTransactionStarted, which reads it to pick the operation
                        // word.
                        operationId = optionId;
                        resetValues();
                        fire(new TransactionStartedEvent());
                        printTransactionStarted();

                        // Boolean.TRUE.equals treats a null permission as not allowed, so the
                        // drawer opens only on an explicit true.
                        if (Boolean.TRUE.equals(getTerminalRepresentation().isCashDrawerOpenAllowed()))
                            fire(new OpenCashdrawerEvent());

                    } catch (BcAuthorizationRequiredException e) {
                        // The callback records the supervisor's credentials and calls
                        // beginTransaction again with the same option, queuing a fresh task.
                        // onCancel does nothing, so cancelling leaves the terminal in transaction
                        // selection.
                        TenderControlModel.this.fire(
                                new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                                    @Override
                                    public void authorize(String name, String password, String operationsToApprove,
                                                          String authorizationEntryMethod) {
                                        setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                        beginTransaction(optionId);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void printTransactionStarted() {
        // Print mode 1 prints the control receipt piece by piece: this header now, one line per
        // payment in printPayment, and the ending in printTransaction. Mode 2 prints everything at
        // finish, and any other mode prints nothing here.
        if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
            Date date = new Date();
            // Stays null if operationId matches none of the three codes, and the template then
            // receives a null operation.
            String operation = null;
            if (TransactionSubtype.TENDER_LOAN.getCode() == operationId.intValue())
                operation = "loan";
            else if (TransactionSubtype.TENDER_WITHDRAWAL.getCode() == operationId.intValue())
                operation = "withdrawal";
            else if (TransactionSubtype.TENDER_COUNT.getCode() == operationId.intValue())
                operation = "count";
            // Header values come from the current session (training flag, operator, ticket
            // transaction number) and the terminal (store and terminal codes). Date and time are
            // formatted from one Date, so they always agree.
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/header.vcl",
                    5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                    .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                    .putParameter("transactionId", getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber())
                    .putParameter("operation", operation)));
        }
    }

    /**
     * Parses eagerly so a bad value is reported now, as error.control.quantity, rather than when
     * the payment is added; any exception from the DecimalNumber constructor maps to that key. On
     * failure the previous quantity is kept, because the field is assigned only after a successful
     * parse; null clears it.
     */
    public void setPaymentQuantity(String qty) throws ValidationException {
        if (qty != null) {
            try {
                DecimalNumber qtyDN = new DecimalNumber(qty);
                paymentQty = qtyDN;
            } catch (Exception e) {
                throw new ValidationException("error.control.quantity");
            }

        } else
            paymentQty = null;
    }

    /**
     * Queues one tender line for the open control operation. The amount string is validated inside
     * the task. The quantity comes from the argument, or from setPaymentQuantity when the argument
     * is null.
     */
    public void addControlPayment(final Integer tenderID, final DecimalNumber quantity, final String amount, final Boolean voidFlag) {

        push(new Task() {

            public void execute(long taskId) {
                // This call sits outside the try below, so a rejected amount leaves execute as a
                // ValidationException rather than becoming a PaymentAdditionErrorEvent.
                DecimalNumber paymentAmount = validatePaymentAmount(amount);
                // The local name shadows the field. Example: with a null argument and a stored 3
                // the quantity is 3, while an explicit 5 wins over the stored 3.
                DecimalNumber paymentQty = quantity != null ? quantity : TenderControlModel.this.paymentQty;

                try {
                    // If the core is not in ControllingActivity, the task ends without adding
                    // anything and without firing any event.
                    if (bridgeCore.getActivity() instanceof ControllingActivity) {
                        ((ControllingActivity)bridgeCore.getActivity()).addTender(tenderID,
                                paymentAmount, paymentQty, voidFlag);
                        // Order matters here. The stored quantity is cleared once the core
                        // accepted the line, and the quote map is built before printPayment hands
                        // it to the template. The audit entry is then fired later with the
                        // resolved quantity and amount.
                        resetValues();
                        fire(new PaymentAddedEvent());
                        setQuotes();
                        printPayment();
                        fireLater(new ElectronicAuditEvent("INFO", "CONTROL PAYMENT", "Operation:" + getOperationString() +
                                " ,paymentQty:" + paymentQty + " ,paymentAmount:" + paymentAmount));
                    } }  catch (BcAuthorizationRequiredException e) {
                    // The retry passes the already resolved quantity explicitly, so it keeps the
                    // same value even if the stored quantity changes before the new task runs. The
                    // raw amount string is validated again there.
                    fire(
                            new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                                @Override
                                public void authorize(String name, String password, String operationsToApprove,
                                                      String authorizationEntryMethod) {
                                    setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                    addControlPayment(tenderID, paymentQty, amount, voidFlag);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }));

                } catch (Exception e) {
                    // Any other failure from the core clears the stored quantity and reaches
                    // listeners as a PaymentAdditionErrorEvent carrying the exception.
                    resetValues();
                    fire(new PaymentAdditionErrorEvent(e));
                }
            }

            // Maps operationId to the word used in the audit text; an unmatched code yields an
            // empty string rather than null.
            private String getOperationString() {
                String operation = "";
                if (TransactionSubtype.TENDER_LOAN.getCode() == operationId)
                    operation = "loan";
                else if (TransactionSubtype.TENDER_WITHDRAWAL.getCode() == operationId)
                    operation = "withdrawal";
                else if (TransactionSubtype.TENDER_COUNT.getCode() == operationId)
                    operation = "count";
                return operation;
            }

        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {
            @Override
            public void handle(Event e) {
                // Runs when the task is queued, before it executes. It announces a payment task of
                // type CONTROL under the task manager's id, so listeners can pair it with the
                // later finished event.
                TaskQueuedEvent event = (TaskQueuedEvent)e;
                fire(new AddPaymentTaskStartedEvent("CONTROL", event.getTaskId()));
            }
        }).whenFinished(new EventHandler(TaskFinishedEvent.class) {
            @Override
            public void handle(Event e) {
                // The task result is cast to TerminalRepresentation, so whatever the task manager
                // reports as the result must be of that type or null.
                TaskFinishedEvent event = (TaskFinishedEvent)e;
                fire(new AddPaymentTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
            }
        }));
    }

    protected void setQuotes() {

        // Builds the map only on the first call. Each tenders-menu option carrying a
        // foreignQuoteFactor is stored under its 1-based position. With options cash, dollars
        // (factor) and euros (factor), the keys are 2 and 3 and cash gets no entry.
        if (quotes == null) {
            quotes = new HashMap();
            SessionData session = getTerminalRepresentation().getSessionData();
            List options = session.getTendersMenu().getOptions();
            for (int i=0; i<options.size(); i++) {
                OptionMenu optionMenu = (OptionMenu)options.get(i);
                DecimalNumber quote = (DecimalNumber)optionMenu.getExtendedProperties().get("foreignQuoteFactor");
                if (quote != null)
                    quotes.put(new Integer(i+1), quote.newScale());
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void printPayment() {
        // Only print mode 1 prints per payment; in mode 2 the payments appear on the full receipt
        // built in printTransaction.
        if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
            SessionData session = getTerminalRepresentation().getSessionData();
            TicketData ticket = session.getTicket();
            List payments = ticket.getPayments();
            // The last payment in the ticket is taken as the one just added by addControlPayment.
            PaymentData payment = (PaymentData)payments.get(payments.size() - 1);
            // A ticket holding exactly one payment means this is the first line, so the list
            // header is printed once, ahead of it.
            if (payments.size() == 1) {
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/paymentsListHeader.vcl",
                        5)));
            }
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/payment.vcl",
                    5).putParameter("payment", payment)
                    .putParameter("quotes", quotes)));
        }
    }


    /**
     * The four values go into the core's additional data under fixed keys, so the action retried
     * by the authorization callback runs with the supervisor's approval present.
     */
    protected void setAuthorizationValues(String name, String password, String operationsToApprove,
                                          String authorizationEntryMethod) {
        bridgeCore.addAdditionalData("supervisorName", name);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("supervisorEntryMethod", authorizationEntryMethod);
    }

    /**
     * Queues a logoff from the control activity. It is refused with the
     * error.adjustment.cashdrawerOpened key while the drawer flag is set, and does nothing unless
     * the core is in ControllingActivity.
     */
    public void logoff() {
        push(new Task() {
            public void execute(long taskId) {
                if (cashdrawerOpened) throw new ValidationException("error.adjustment.cashdrawerOpened");

                if (bridgeCore.getActivity() instanceof ControllingActivity) {
                    ((ControllingActivity)bridgeCore.getActivity()).logoff();
                    resetValues();
                    fire(new LogoffSuccessfulEvent());
                }
            }
        });
    }

    /**
     * Prints the logoff slip. Operator and transaction id fall back to empty strings when there is
     * no session data, and the transaction id is the session's last transaction number.
     */
    protected void printLogoff() {
        Date date = new Date();
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/login/logoff.vcl", 5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", getTerminalRepresentation().getSessionData()==null?"":getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId", getTerminalRepresentation().getSessionData()==null?"":getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }

    /**
     * Queues the closing of the operation. The core returns the finished ticket, which is printed
     * before TransactionFinishedEvent is fired, so listeners see the event after the receipt
     * command.
     */
    public void finishTransaction() {
        push(new Task() {
            public void execute(long taskId) {
                // The drawer flag is read when the task runs, not when it is queued, so closing
                // the drawer before the task executes lets it proceed.
                if (cashdrawerOpened) throw new ValidationException("error.control.cashdrawerOpened");

                if (bridgeCore.getActivity() instanceof ControllingActivity) {
                    try {
                        TicketData ticket =((ControllingActivity)bridgeCore.getActivity()).finishTransaction();
                        resetValues();
                        printTransaction(ticket);
                        fire(new TransactionFinishedEvent(ticket));
                    } catch (BcAuthorizationRequiredException e) {
                        TenderControlModel.this.fire(
                                new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                                    @Override
                                    public void authorize(String name, String password, String operationsToApprove,
                                                          String authorizationEntryMethod) {
                                        setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                        // authorize re-queues finishTransaction, so the drawer and
                                        // activity checks run again in the new task.
                                        finishTransaction();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void printTransaction(final TicketData ticket) {
        Date date = new java.util.Date();
        // Built from the ticket's store, terminal and transaction number plus the current time.
        // The same Date also feeds the printed date and time.
        String barcodeData = FormatUtils.getBarcodeData(ticket.getStoreCode(), ticket.getTerminalCode(),
                ticket.getTransactionNumber(), date);

        // Mode 2 prints the whole receipt now, with every payment, the quote map and the total.
        // Mode 1 prints only the ending, because the header and payment lines were already printed
        // as the operation went along.
        if (getTerminalRepresentation().getPrintMode().intValue() == 2) {
            String operation = null;
            if (TransactionSubtype.TENDER_LOAN.getCode() == operationId.intValue())
                operation = "loan";
            else if (TransactionSubtype.TENDER_WITHDRAWAL.getCode() == operationId.intValue())
                operation = "withdrawal";
            else if (TransactionSubtype.TENDER_COUNT.getCode() == operationId.intValue())
                operation = "count";
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/receipt.vcl",
                    5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", ticket.getUserName())
                    .putParameter("terminal", ticket.getTerminalCode())
                    .putParameter("transactionId", ticket.getTransactionNumber())
                    .putParameter("operation", operation)
                    .putParameter("payments", ticket.getPayments())
                    .putParameter("quotes", quotes)
                    .putParameter("total", ticket.getPaymentsTotal())
                    .putParameter("barcodeData", barcodeData)));
        } else if (getTerminalRepresentation().getPrintMode().intValue() == 1) {
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/control/receiptEnding.vcl",
                    5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("total", ticket.getPaymentsTotal())
                    .putParameter("barcodeData", barcodeData)));
        }
    }

    /**
     * Queues cancellation with the same drawer and activity checks as finishTransaction; an
     * authorization demand re-queues cancelTransaction through the callback.
     */
    public void cancelTransaction() {
        push(new Task() {
            public void execute(long taskId) {
                if (cashdrawerOpened) throw new ValidationException("error.control.cashdrawerOpened");

                if (bridgeCore.getActivity() instanceof ControllingActivity) {
                    try {
                        // The representation is read before the core cancels, so the
                        // TransactionCanceledEvent carries the reference obtained while the
                        // operation was still open.
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        ((ControllingActivity)bridgeCore.getActivity()).cancelTransaction();
                        resetValues();
                        fire(new TransactionCanceledEvent(terminalRepresentation));
                    } catch (BcAuthorizationRequiredException e) {
                        TenderControlModel.this.fire(
                                new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                                    @Override
                                    public void authorize(String name, String password, String operationsToApprove,
                                                          String authorizationEntryMethod) {
                                        setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                        cancelTransaction();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }));
                    }
                }
            }
        });
    }

    /**
     * Returns null when the core has no representation or holds one of another type.
     */
    public TerminalRepresentation getTerminalRepresentation() {
        if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation)
            return (TerminalRepresentation)bridgeCore.getRepresentation();
        return null;
    }

    /**
     * True exactly while the core is in ControllingActivity, the state that addControlPayment,
     * finishTransaction, cancelTransaction and logoff require.
     */
    public boolean isTransactionInCourse() {
        return (bridgeCore.getActivity() instanceof ControllingActivity);
    }

    /**
     * Only the pending quantity is cleared; operationId and the quote map survive a reset.
     */
    public void resetValues() {
        paymentQty = null;
    }

    public void setCashdrawerOpened(boolean opened) {
        cashdrawerOpened = opened;
    }

    /**
     * Translates selected UI and device events into audit entries fired later. Each test is
     * independent, and an event matching none of the listed types produces no entry. The
     * add-payment entry joins tender id, amount and void flag into one detail string.
     */
    public void log(Event event) {
        if (event instanceof AddControlPaymentEvent) fireLater(new ElectronicAuditEvent("INFO", "ADD CONTROL PAYMENT", "tender Id:"+((AddControlPaymentEvent)event).getTenderID()+
        "" +
                " amount:"+((AddControlPaymentEvent)event).getAmount()+
                " void flag:"+((AddControlPaymentEvent)event).getVoidFlag()));

        if (event instanceof FinishTransactionEvent) fireLater(new ElectronicAuditEvent("INFO", "FINISH TRANSACTION", ""));

        if (event instanceof CancelTransactionConfirmedEvent) fireLater(new ElectronicAuditEvent("INFO", "CANCEL TRANSACTION CONFIRMED", ""));

        if (event instanceof FinishScreenSaverEvent) fireLater(new ElectronicAuditEvent("INFO", "FINISH SCREENSAVER", ""));

        if (event instanceof LogoffPerformedEvent) fireLater(new ElectronicAuditEvent("INFO", "LOGOFF PERFORMED", ""));

        if (event instanceof ExecutePOSPrinterCommandEvent) {
            POSPrinterCommand cmd = ((ExecutePOSPrinterCommandEvent)event).getCommand();
            // Printer commands are audited with their station, number of copies and string
            // representation.
            fireLater(new ElectronicAuditEvent("INFO", "EXECUTE POSPRINTER COMMAND", "station:"+cmd.getStation()+" copies:"+cmd.getCopies()+" representation:"+cmd.getStringRepresentation()));
        }

        if (event instanceof SpecialLoginSuccessfulEvent) fireLater(new ElectronicAuditEvent("INFO", "SPECIAL LOGIN SUCCESSFUL", ""));

        // Task-tracking events are audited by task id; the started event also records its type,
        // such as CONTROL from addControlPayment.
        if (event instanceof AddPaymentTaskFinishedEvent) fireLater(new ElectronicAuditEvent("INFO", "ADD PAYMENT TASK FINISHED", "task Id:"+((AddPaymentTaskFinishedEvent)event).getTaskId()));

        if (event instanceof AddPaymentTaskStartedEvent) fireLater(new ElectronicAuditEvent("INFO", "ADD PAYMENT TASK STARTED", "task Id:"+((AddPaymentTaskStartedEvent)event).getTaskId()+" type:"+((AddPaymentTaskStartedEvent)event).getType()));
    }

    public void whenStartTransaction(EventHandler eventHandler) {
        // Each whenX method resolves its event class by name on first use, caches it in the static
        // field above, and registers the handler for that class with AbstractModel.
        addEventHandler(transactionStartedEventClass==null?(transactionStartedEventClass=classForName("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent")):transactionStartedEventClass, eventHandler);
    }

    public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
        // SpecialLogoffSuccessfulEvent is referenced only by name here; if it cannot be loaded,
        // classForName raises a NoClassDefFoundError when a handler is registered.
        addEventHandler(specialLogoffSuccessfulEventClass==null?(specialLogoffSuccessfulEventClass=classForName("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent")):specialLogoffSuccessfulEventClass, eventHandler);
    }

    public void whenTransactionFinished(EventHandler eventHandler) {
        addEventHandler(transactionFinishedEventClass==null?(transactionFinishedEventClass=classForName("com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent")):transactionFinishedEventClass, eventHandler);
    }

    public void whenTransactionCanceled(EventHandler eventHandler) {
        addEventHandler(transactionCanceledEventClass==null?(transactionCanceledEventClass=classForName("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")):transactionCanceledEventClass, eventHandler);    
    }

    public void whenTaskQueued(EventHandler eventHandler) {
        addEventHandler(taskQueuedEventClass==null?(taskQueuedEventClass=classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")):taskQueuedEventClass, eventHandler);
    }

    public void whenTaskStarted(EventHandler eventHandler) {
        addEventHandler(taskStartedEventClass==null?(taskStartedEventClass=classForName("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")):taskStartedEventClass, eventHandler);
    }

    public void whenTaskFinished(EventHandler eventHandler) {
        addEventHandler(taskFinishedEventClass==null?(taskFinishedEventClass=classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")):taskFinishedEventClass, eventHandler);
    }

    public void whenTaskExecutionError(EventHandler eventHandler) {
        addEventHandler(taskExecutionErrorEventClass==null?(taskExecutionErrorEventClass=classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")):taskExecutionErrorEventClass, eventHandler);
    }

    public void whenAuthorizationRequest(EventHandler eventHandler) {
        addEventHandler(authorizationRequestEventClass==null?(authorizationRequestEventClass=classForName("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")):authorizationRequestEventClass, eventHandler);
    }

    public void whenPaymentAdded(EventHandler eventHandler) {
        addEventHandler(paymentAddedEventClass==null?(paymentAddedEventClass=classForName("com.norvimex.bridge.pos.payment.events.PaymentAddedEvent")):paymentAddedEventClass, eventHandler);
    }

    public void whenPaymentAdditionError(EventHandler eventHandler) {
        addEventHandler(paymentAdditionErrorEventClass==null?(paymentAdditionErrorEventClass=classForName("com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent")):paymentAdditionErrorEventClass, eventHandler);
    }

    public void whenAddPaymentTaskStarted(EventHandler eventHandler) {
        addEventHandler(addPaymentTaskStartedEventClass==null?(addPaymentTaskStartedEventClass=classForName("com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent")):addPaymentTaskStartedEventClass, eventHandler);
    }

    public void whenAddPaymentTaskFinished(EventHandler eventHandler) {
        addEventHandler(addPaymentTaskFinishedEventClass==null?(addPaymentTaskFinishedEventClass=classForName("com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent")):addPaymentTaskFinishedEventClass, eventHandler);
    }

    public void whenOpenCashdrawer(EventHandler eventHandler) {
        addEventHandler(openCashdrawerEventClass==null?(openCashdrawerEventClass=classForName("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent")):openCashdrawerEventClass, eventHandler);
    }

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(executePOSPrinterCommandEventClass==null?(executePOSPrinterCommandEventClass=classForName("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")):executePOSPrinterCommandEventClass, eventHandler);
    }

    //Electronic AuditEvent
    public void whenElectronicAudit(EventHandler eventHandler) {
        addEventHandler(electronicAuditEventClass==null?(electronicAuditEventClass=classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")):electronicAuditEventClass, eventHandler);
    }

    /**
     * Sets the operation directly without going through beginTransaction. The printing and audit
     * code then use this value.
     */
    public void setOperationId(Integer operationId) {
        this.operationId = operationId;
    }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converting to an Error keeps the checked ClassNotFoundException out of the whenX
            // signatures, and initCause keeps the original exception attached for diagnosis.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
