/*
 * Connects the receipt printer's model to the application's event bus, with no view of its own.
 * The constructor registers one anonymous handler per event type, and each handler casts its event
 * and calls the matching overload of handleEvent. Printer-side events coming from the model are
 * re-announced to the application unchanged. Application requests and business events become calls
 * on the model. The presenter keeps no fields; the model and application are reached through the
 * superclass getters.
 */
package com.norvimex.bridge.pos.devices.posprinter;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ClaimPOSPrinterEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.LockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipOutputCompleteEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperLockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterSlipPaperUnlockedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.POSPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ReleasePOSPrinterEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.UnlockPOSPrinterSlipPaperEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

public class POSPrinterPresenter extends AbstractDevicePresenter {
    public POSPrinterPresenter(IBridgePosMvpApplication app, IPOSPrinterModel model) {
        // NULL_VIEW is passed because this presenter only relays events and draws nothing.
        super(app, model, NULL_VIEW);

        // Model-to-application direction: printer status, slip paper lock changes, slip output
        // completion and device errors each go to an overload that announces the event.
        model.whenPOSPrinterStatusUpdated(new EventHandler(POSPrinterStatusUpdatedEvent.class) {
            @Override
            public void handle(Event event) {
                // Each cast matches the event class given to that handler's EventHandler
                // constructor.
                handleEvent((POSPrinterStatusUpdatedEvent) event);
            }
        });
        model.whenPOSPrinterSlipPaperLocked(new EventHandler(POSPrinterSlipPaperLockedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((POSPrinterSlipPaperLockedEvent) event);
            }
        });
        model.whenPOSPrinterSlipPaperUnlocked(new EventHandler(POSPrinterSlipPaperUnlockedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((POSPrinterSlipPaperUnlockedEvent) event);
            }
        });
        model.whenPOSPrinterSlipOutputComplete(new EventHandler(POSPrinterSlipOutputCompleteEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((POSPrinterSlipOutputCompleteEvent) event);
            }
        });
        model.whenDeviceError(new EventHandler(DeviceErrorEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((DeviceErrorEvent) event);
            }
        });

        // Application-to-model direction: command execution and slip paper locking requests become
        // direct calls on the model.
        app.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ExecutePOSPrinterCommandEvent) event);
            }
        });
        app.whenLockPOSPrinterSlipPaper(new EventHandler(LockPOSPrinterSlipPaperEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((LockPOSPrinterSlipPaperEvent) event);
            }
        });
        app.whenUnlockPOSPrinterSlipPaper(new EventHandler(UnlockPOSPrinterSlipPaperEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((UnlockPOSPrinterSlipPaperEvent) event);
            }
        });
        // Business events are turned into printed output: a cancellation slip, an error message or
        // an authorization notice.
        app.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((TransactionCanceledEvent) event);
            }
        });
        app.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ErrorOccurredEvent) event);
            }
        });
        app.whenAuthorizationAccepted(new EventHandler(AuthorizationAcceptedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AuthorizationAcceptedEvent) event);
            }
        });

        // Claiming and releasing are also driven by application events, so other code never calls
        // the model for them.
        app.whenClaimPOSPrinter(new EventHandler(ClaimPOSPrinterEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ClaimPOSPrinterEvent) event);
            }
        });
        app.whenReleasePOSPrinter(new EventHandler(ReleasePOSPrinterEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReleasePOSPrinterEvent) event);
            }
        });
    }

    /**
     * The cast holds because the constructor handed an IPOSPrinterModel to the superclass.
     */
    private IPOSPrinterModel model() {
        return (IPOSPrinterModel) getModel();
    }

    /**
     * The cast holds because the constructor handed an IBridgePosMvpApplication to the superclass.
     */
    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * Re-publishes the model's own event object, so listeners on the application see exactly what
     * the model reported.
     */
    protected void handleEvent(POSPrinterStatusUpdatedEvent event) {
        app().announce(event);
    }

    /**
     * The command is forwarded as given. This presenter does not inspect or validate it.
     */
    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        model().print(event.getCommand());
    }

    protected void handleEvent(LockPOSPrinterSlipPaperEvent event) {
        model().lockSlipPaper();
    }

    protected void handleEvent(UnlockPOSPrinterSlipPaperEvent event) {
        model().unlockSlipPaper();
    }

    protected void handleEvent(TransactionCanceledEvent event) {
        // Every link in the chain is null-checked, so any missing representation, session data,
        // ticket or flag gives false. For example, a ticket whose contingency flag is null counts
        // as a normal ticket, and it gets a slip if the print mode is 1.
        boolean isContigency = event.getTerminalRepresentation() != null
                && event.getTerminalRepresentation().getSessionData() != null
                && event.getTerminalRepresentation().getSessionData().getTicket() != null
                && event.getTerminalRepresentation().getSessionData().getTicket().getContigencyFlag() != null
                ?
                event.getTerminalRepresentation().getSessionData().getTicket().getContigencyFlag().booleanValue()
                : false;
        // Cancellation slips are printed only in print mode 1 and never for contingency tickets
        if (event.getTerminalRepresentation() != null && event.getTerminalRepresentation().getPrintMode() != null
                && event.getTerminalRepresentation().getPrintMode().intValue() == 1 && !isContigency)
            model().printTransactionCancelation(event.getTerminalRepresentation());
    }

    /**
     * Only the message text reaches the model; the rest of the event is not used.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        model().printErrorOccurred(event.getMessage());
    }

    /**
     * The label key is built by appending the operations value to "label.authorization.", so each
     * operation value needs its own entry in the message bundle.
     */
    protected void handleEvent(AuthorizationAcceptedEvent event) {
        model().printAuthorizationEntered(event.getSupervisorName(),
                Messages.get("label.authorization." + event.getOperationsToApprove()));
    }

    protected void handleEvent(POSPrinterSlipPaperUnlockedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(POSPrinterSlipOutputCompleteEvent event) {
        app().announce(event);
    }

    protected void handleEvent(POSPrinterSlipPaperLockedEvent event) {
        app().announce(event);
    }

    /**
     * Device errors reported by the model are only announced. Unlike ErrorOccurredEvent, nothing
     * is printed for them here.
     */
    protected void handleEvent(DeviceErrorEvent event) {
        app().announce(event);
    }

    /**
     * Release is forwarded without checking whether the printer is currently claimed.
     */
    protected void handleEvent(ReleasePOSPrinterEvent event) {
        model().releasePrinter();
    }

    /**
     * Claim is forwarded without checking whether the printer is already claimed. Any repeat
     * handling is left to the model.
     */
    protected void handleEvent(ClaimPOSPrinterEvent event) {
        model().claimPrinter();
    }
}
