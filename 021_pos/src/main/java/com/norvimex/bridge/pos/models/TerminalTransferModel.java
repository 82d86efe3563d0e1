/*
 * Drives the terminal-transfer step of a point-of-sale session on top of a shared BridgeCore. Each
 * public action pushes a Task to the task manager, and when that task runs it checks the core's
 * current activity, calls it, and fires an event for listeners. If the core raises an
 * authorization-required exception, the model fires an authorization request whose callback stores
 * the supervisor's answers in the core and then queues the same action again. After a successful
 * transfer it may send a ticket-header print command. The when* methods register listeners by
 * event class, loading each class once into static fields shared by all instances.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferModel;
import com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.Date;

public class TerminalTransferModel
    extends AbstractModel
    implements ITerminalTransferModel
{
    /**
     * The only link to the business layer: every task reads the current activity and
     * representation from here at the moment it runs, not when it is queued.
     */
    private BridgeCore bridgeCore;
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    private boolean screenSaverActive;

    public TerminalTransferModel(ITaskManager taskManager, final BridgeCore bridgeCore)
    {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    public void setScreenSaverActive(boolean screenSaverActive)
    {
        this.screenSaverActive = screenSaverActive;
    }

    public boolean isScreenSaverActive()
    {
        return screenSaverActive;
    }

    /**
     * Wraps the TRANSFER_TERMINAL subtype code so callers can pass it straight to
     * beginTransaction.
     */
    public Integer getOptionId()
    {
        return new Integer(TransactionSubtype.TRANSFER_TERMINAL.getCode());
    }

    /**
     * Returns null when the core has no representation or one of another type; instanceof is false
     * for null, so both cases reach the final return.
     */
    public TerminalRepresentation getTerminalRepresentation()
    {
        if ((bridgeCore.getRepresentation() != null)
            && (bridgeCore.getRepresentation() instanceof TerminalRepresentation))
        {
            return (TerminalRepresentation)bridgeCore.getRepresentation();
        }
        return null;
    }

    /**
     * True only while the core is in the transferring activity; once a transfer is cancelled or
     * logged off, the activity changes and this turns false.
     */
    public boolean isTransactionInCourse()
    {
        return bridgeCore.getActivity() instanceof TransferringTerminalActivity;
    }

    /**
     * Starts the transfer by selecting optionId on the core; the work is queued, so the result
     * arrives only as events.
     */
    public void beginTransaction(final Integer optionId)
    {
        this.push(new Task()
            {
                public void execute(long taskId)
                {
                    // If the core has moved to another activity by the time the task runs, nothing
                    // happens and no event is fired.
                    if (bridgeCore.getActivity() instanceof SelectTransactionActivity)
                    {
                        try
                        {
                            ((SelectTransactionActivity)bridgeCore.getActivity()).selectTransaction(optionId);
                            // Fired only when selectTransaction returns normally; an authorization
                            // exception skips it.
                            fire(new TransactionStartedEvent());
                        }
                        catch (BcAuthorizationRequiredException e)
                        {
                            // The exception carries what needs approval; the UI answers through
                            // the callback below.
                            fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                    new AuthorizationCallback()
                                    {
                                        public void authorize(
                                            String supervisorName,
                                            String supervisorPassword,
                                            String operations,
                                            String operationEntryMethod)
                                        {
                                            // The supervisor data goes into the core before the
                                            // retry, so the next selectTransaction call can find
                                            // it among the additional data.
                                            setAuthorizationValues(
                                                supervisorName,
                                                supervisorPassword,
                                                operations,
                                                operationEntryMethod);
                                            // The retry goes through the public method, so it is
                                            // queued as a new task, not run inside this callback.
                                            beginTransaction(optionId);
                                        }

                                        // On cancel nothing is fired or retried, so the core stays
                                        // in the activity it had.
                                        public void onCancel()
                                        {
                                        }
                                    }));
                        }
                    }
                }
            });
    }

    /**
     * Queues a special logoff; it runs only if the core is still in the transferring activity when
     * the task executes.
     */
    public void logoff()
    {
        this.push(new Task()
            {
                public void execute(long taskId)
                {
                    if (bridgeCore.getActivity() instanceof TransferringTerminalActivity)
                    {
                        ((TransferringTerminalActivity)bridgeCore.getActivity()).specialLogoff();
                        fire(new SpecialLogoffSuccessfulEvent());
                    }
                }
            });
    }

    /**
     * Queues the transfer from sourceTerminalCode, with keepOriginalTill passed unchanged to the
     * activity; both values are captured so the authorization retry can repeat the same call.
     */
    public void transferTerminal(final String sourceTerminalCode, final Boolean keepOriginalTill)
    {
        this.push(new Task()
            {
                public void execute(long taskId)
                {
                    try
                    {
                        if (bridgeCore.getActivity() instanceof TransferringTerminalActivity)
                        {
                            ((TransferringTerminalActivity)bridgeCore.getActivity()).transferTerminal
                                (sourceTerminalCode, keepOriginalTill);
                            // The representation is read after transferTerminal returns, so
                            // listeners see the state as it is after the transfer.
                            fire(new TerminalTransferSuccessfulEvent(
                                    getTerminalRepresentation()));

                            // Printing happens after the success event, using the ticket from the
                            // representation's session data.
                            printTransaction(getTerminalRepresentation()
                                .getSessionData()
                                .getTicket());
                        }
                    }
                    catch (BcAuthorizationRequiredException e)
                    {
                        // Same approval path as in beginTransaction: store the supervisor data,
                        // then queue the transfer again.
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback()
                                {
                                    public void authorize(
                                        String supervisorName,
                                        String supervisorPassword,
                                        String operations,
                                        String operationEntryMethod)
                                    {
                                        setAuthorizationValues(
                                            supervisorName,
                                            supervisorPassword,
                                            operations,
                                            operationEntryMethod);
                                        // Retries with the original arguments; a further
                                        // authorization exception would raise another request.
                                        transferTerminal(sourceTerminalCode, keepOriginalTill);
                                    }

                                    public void onCancel()
                                    {
                                    }
                                }));
                    }
                }
            });
    }

    /**
     * Sends a printer command for the start of a ticket, but only when the representation's print
     * mode equals 1; any other value prints nothing.
     */
    protected void printTransaction(TicketData ticket)
    {
        if (getTerminalRepresentation()
            .getPrintMode()
            .intValue() == 1)
        {
            // A single Date is used for both the date and the time parameters, so the two printed
            // values cannot straddle a minute change.
            Date now = new Date();
            String operation = null;
            // Maps the ticket's bill type to a localized label; a bill type outside these five
            // leaves operation null, and null is passed to the template.
            if ("TK".equals(ticket.getBillType()))
            {
                operation = Messages.get("label.transaction.billType.ticket");
            }
            else if ("TF A".equals(ticket.getBillType()))
            {
                operation = Messages.get("label.transaction.billType.ticketA");
            }
            else if ("TF B".equals(ticket.getBillType()))
            {
                operation = Messages.get("label.transaction.billType.ticketB");
            }
            else if ("NC A".equals(ticket.getBillType()))
            {
                operation = Messages.get("label.transaction.billType.returnA");
            }
            else if ("NC B".equals(ticket.getBillType()))
            {
                operation = Messages.get("label.transaction.billType.returnB");
            }

            // Printing is not done here: the command is wrapped in an event and fired, so
            // whichever listener handles ExecutePOSPrinterCommandEvent runs it.
            fire(new ExecutePOSPrinterCommandEvent(
                VCLPOSPrinterCommand
                    .build("templates/sales/ticketBeginning.vcl", 5)
                    .putParameter(
                        "trainingMode",
                        getTerminalRepresentation()
                            .getSessionData()
                            .isTrainingMode())
                    .putParameter(
                        "date",
                        DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(now))
                    .putParameter(
                        "time",
                        DateUtils.FORMATTER_HHmm_COLON.format(now))
                    .putParameter(
                        "store",
                        getTerminalRepresentation().getStoreCode())
                    .putParameter(
                        "operator",
                        ticket.getUserName())
                    .putParameter(
                        "terminal",
                        ticket.getTerminalCode())
                    .putParameter(
                        "transactionId",
                        ticket.getTransactionNumber())
                    .putParameter(
                        "operation",
                        operation)
                    .putParameter(
                        "items",
                        ticket.getItems())));
        }
    }

    /**
     * Writes the four approval values into the core's additional data under fixed keys; the
     * retried core call must find them there, so these keys must not change on one side only.
     */
    private void setAuthorizationValues(
        String supervisorName,
        String supervisorPassword,
        String operations,
        String operationEntryMethod)
    {
        bridgeCore.addAdditionalData("supervisorName", supervisorName);
        bridgeCore.addAdditionalData("supervisorPassword", supervisorPassword);
        bridgeCore.addAdditionalData("operationsToApprove", operations);
        bridgeCore.addAdditionalData("supervisorEntryMethod", operationEntryMethod);
    }

    /**
     * Queues a cancel that acts only while the core is in the transferring activity.
     */
    public void cancelTransaction()
    {
        this.push(new Task()
            {
                public void execute(long taskId)
                {
                    if (bridgeCore.getActivity() instanceof TransferringTerminalActivity)
                    {
                        // Captured before cancelTransaction runs, so the event carries the
                        // representation as it was when the cancel started.
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        ((TransferringTerminalActivity)bridgeCore.getActivity()).cancelTransaction();
                        fire(new TransactionCanceledEvent(terminalRepresentation));
                    }
                }
            });
    }

    /**
     * These static fields cache event classes for all instances; each is null until its when*
     * method first runs.
     */
    static Class transactionStartedEventType;

    static Class specialLogoffSuccessfulEventType;

    static Class terminalTransferSuccessfulEventType;

    static Class transactionCanceledEventType;

    static Class taskQueuedEventType;

    static Class taskStartedEventType;

    static Class taskFinishedEventType;

    static Class taskExecutionErrorEventType;

    static Class authorizationRequestEventType;

    static Class executePOSPrinterCommandEventType;

    /**
     * Loads the event class on the first call and reuses the cached one after that, then registers
     * the handler for that class.
     */
    public void whenStartTransaction(EventHandler eventHandler)
    {
        addEventHandler(
            transactionStartedEventType == null
                ? (transactionStartedEventType = loadClass("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent"))
                : transactionStartedEventType,
            eventHandler);
    }

    public void whenSpecialLogoffSuccessful(EventHandler eventHandler)
    {
        addEventHandler(
            specialLogoffSuccessfulEventType == null
                ? (specialLogoffSuccessfulEventType = loadClass("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent"))
                : specialLogoffSuccessfulEventType,
            eventHandler);
    }

    public void whenTerminalTransferSuccessful(EventHandler eventHandler)
    {
        addEventHandler(
            terminalTransferSuccessfulEventType == null
                ? (terminalTransferSuccessfulEventType = loadClass("com.norvimex.bridge.pos.transaction.transfer.events.TerminalTransferSuccessfulEvent"))
                : terminalTransferSuccessfulEventType,
            eventHandler);
    }

    public void whenTransactionCanceled(EventHandler eventHandler)
    {
        addEventHandler(transactionCanceledEventType == null
            ? (transactionCanceledEventType = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent"))
            : transactionCanceledEventType,
            eventHandler);
    }

    public void whenTaskQueued(EventHandler eventHandler)
    {
        addEventHandler(taskQueuedEventType == null
            ? (taskQueuedEventType = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
            : taskQueuedEventType,
            eventHandler);
    }

    public void whenTaskStarted(EventHandler eventHandler)
    {
        addEventHandler(taskStartedEventType == null
            ? (taskStartedEventType = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent"))
            : taskStartedEventType,
            eventHandler);
    }

    public void whenTaskFinished(EventHandler eventHandler)
    {
        addEventHandler(taskFinishedEventType == null
            ? (taskFinishedEventType = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
            : taskFinishedEventType,
            eventHandler);
    }

    public void whenTaskExecutionError(EventHandler eventHandler)
    {
        addEventHandler(taskExecutionErrorEventType == null
            ? (taskExecutionErrorEventType = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent"))
            : taskExecutionErrorEventType,
            eventHandler);
    }

    public void whenAuthorizationRequest(EventHandler eventHandler)
    {
        addEventHandler(authorizationRequestEventType == null
            ? (authorizationRequestEventType = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent"))
            : authorizationRequestEventType,
            eventHandler);
    }

    public void whenExecutePOSPrinterCommand(EventHandler eventHandler)
    {
        addEventHandler(executePOSPrinterCommandEventType == null
            ? (executePOSPrinterCommandEventType = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))
            : executePOSPrinterCommandEventType,
            eventHandler);
    }

    /**
     * Resolves a class by fully qualified name with Class.forName.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // The checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError,
            // with the original exception kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
