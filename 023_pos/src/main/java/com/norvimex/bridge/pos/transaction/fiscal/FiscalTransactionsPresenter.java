/*
 * Presenter for the fiscal operations screen, linking application, view and model events. A
 * selected option starts a daily close, a daily report or a parameter load on the model. For the
 * fiscal audit report it instead opens a filter screen, whose print request comes back to the
 * model. Model task events lock and unlock terminal input, errors go to the application, and
 * authorization and audit events are re-announced there. A daily close may ask for confirmation:
 * the view shows it, and acceptance records the flag and calls the daily close again.
 */
package com.norvimex.bridge.pos.transaction.fiscal;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ConnectionExpiredEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.AuditReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.CancelPrintFiscalReportEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmMessageEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmedEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.PrintFiscalReportEvent;

public class FiscalTransactionsPresenter extends Presenter {
    /**
     * Constructs a new instance with specified {@code app}, {@code model} and {@code view}.
     *
     * @param app   The reference to an application instance.
     * @param model The reference to a model instance.
     * @param view  The reference to a view instance.
     */
    public FiscalTransactionsPresenter(IBridgePosMvpApplication app, IFiscalTransactionsModel model,
                                       IFiscalTransactionsView view) {
        // The model, view and app accessors below cast what the superclass returns. They rely on
        // super receiving these exact instances.
        super(app, model, view);

        // Each anonymous handler casts the generic Event to the type it registered for. It then
        // calls the matching handleEvent overload, chosen at compile time by that cast. The cast
        // assumes each registration only delivers events of its declared class.
        app.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((OptionSelectedEvent) event);
            }
        });

        app.whenConnectionExpired(new EventHandler(ConnectionExpiredEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((ConnectionExpiredEvent) event);
            }
        });

        // A confirmation request can come from the application or from the model. Both
        // registrations lead to the same handler, which shows the confirmation dialog.
        app.whenDailyCloseConfirmMessage(new EventHandler(DailyCloseConfirmMessageEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((DailyCloseConfirmMessageEvent) event);
            }
        });

        view.whenPrintFiscalReport(new EventHandler(PrintFiscalReportEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((PrintFiscalReportEvent) event);
            }
        });

        view.whenCancelPrintFiscalReport(new EventHandler(CancelPrintFiscalReportEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((CancelPrintFiscalReportEvent) event);
            }
        });

        view.whenAcceptedMessage(new EventHandler(DailyCloseConfirmedEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((DailyCloseConfirmedEvent) event);
            }
        });

        // The model registrations cover requests raised by model work and the lifecycle of its
        // background tasks.
        model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((AuthorizationRequestEvent) event);
            }
        });

        // Queued and finished task events are paired to disable input while a task runs and
        // re-enable it afterwards.
        model.whenTaskQueued(new EventHandler(TaskQueuedEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((TaskQueuedEvent) event);
            }
        });

        model.whenTaskFinished(new EventHandler(TaskFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((TaskFinishedEvent) event);
            }
        });

        model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((TaskExecutionErrorEvent) event);
            }
        });

        model.whenAuditReportSuccessful(new EventHandler(AuditReportSuccessfulEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((AuditReportSuccessfulEvent) event);
            }
        });

        model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((ElectronicAuditEvent) event);
            }
        });

        model.whenAuditReportSuccessful(new EventHandler(AuditReportSuccessfulEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((AuditReportSuccessfulEvent) event);
            }
        });

        model.whenDailyCloseConfirmMessage(new EventHandler(DailyCloseConfirmMessageEvent.class) {
            @Override
            public void handle(Event event) {
                FiscalTransactionsPresenter.this.handleEvent((DailyCloseConfirmMessageEvent) event);
            }
        });
    }

    /**
     * The cast holds because the constructor hands an IFiscalTransactionsModel to super.
     */
    private IFiscalTransactionsModel model() {
        return (IFiscalTransactionsModel) getModel();
    }

    private IFiscalTransactionsView view() {
        return (IFiscalTransactionsView) getView();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * Triggered when an option is selected; runs the matching fiscal operation.
     *
     * @param event {@see OptionSelectedEvent}
     */
    protected void handleEvent(OptionSelectedEvent event) {
        // The option id is tested in a fixed order and only the first match acts. An id that
        // matches none of the four checks is silently ignored. The audit report branch calls no
        // model method here; printing waits for the PrintFiscalReportEvent raised from the filter
        // screen.
        if (model().isDailyClose(event.getOptionId())) {
            model().dailyClose();
        } else if (model().isDailyReport(event.getOptionId())) {
            model().dailyReport();
        } else if (model().isFiscalAuditReport(event.getOptionId())) {
            view().showFiscalAuditReportFilters();
        } else if (model().isFiscalParameters(event.getOptionId())) {
            model().loadFiscalParameters();
        }
    }

    /**
     * Triggered when the daily close needs confirmation to continue
     *
     * @param event {@see DailyCloseConfirmMessageEvent}
     */
    protected void handleEvent(DailyCloseConfirmMessageEvent event) {
        // Only shows the dialog. The daily close resumes when the view raises
        // DailyCloseConfirmedEvent, or stays halted if it never does.
        view().showConfirmDailyClose();
    }

    /**
     * Triggered when the fiscal audit report print is requested
     *
     * @param event PrintFiscalReportEvent
     */
    protected void handleEvent(PrintFiscalReportEvent event) {
        // The filter values are passed to the model as raw strings, in the order presentation
        // type, from, to, range type. Parsing and validation happen in the model.
        model().fiscalAuditReport(event.getPresentationTypeValue(), event.getFromTxt(), event.getToTxt(), event.getRangeType());
    }

    /**
     * Triggered when the fiscal audit report is successful
     *
     * @param event {@see AuditReportSuccessfulEvent}
     */
    protected void handleEvent(AuditReportSuccessfulEvent event) {
        // The view is closed once the model reports the audit report task succeeded.
        view().hide();
    }

    /**
     * Handle CancelPrintFiscalReportEvent
     *
     * @param event {@see CancelPrintFiscalReportEvent}
     */
    protected void handleEvent(CancelPrintFiscalReportEvent event) {
        // Cancelling the filter screen only closes the view; no model call is made.
        view().hide();
    }

    /**
     * Forwards AuthorizationRequestEvent to the application
     *
     * @param event {@see AuthorizationRequestEvent}
     */
    protected void handleEvent(AuthorizationRequestEvent event) {
        // The model cannot reach the application directly, so the presenter re-announces the same
        // event object application-wide.
        app().announce(event);
    }

    /**
     * handle TaskExecutionErrorEvent
     *
     * @param event {@see TaskExecutionErrorEvent}
     */
    protected void handleEvent(TaskExecutionErrorEvent event) {
        // Only the exception is passed on, and the application's generic error handling decides
        // what to show. Input unlocking is left to TaskFinishedEvent, not done here.
        app().handle(event.getException());
    }

    /**
     * handle TaskQueuedEvent
     *
     * @param event {@see TaskQueuedEvent}
     */
    protected void handleEvent(TaskQueuedEvent event) {
        // Announced application-wide so every input source, not just this view, is blocked while
        // the task is pending.
        app().announce(new LockInputEvent());
    }

    /**
     * handle TaskFinishedEvent
     *
     * @param event {@see TaskFinishedEvent}
     */
    protected void handleEvent(TaskFinishedEvent event) {
        // Restores the input that TaskQueuedEvent locked.
        app().announce(new UnlockInputEvent());
    }

    /**
     * Handle {@see ConnectionExpiredEvent}
     *
     * @param event {@link ConnectionExpiredEvent}
     */
    protected void handleEvent(ConnectionExpiredEvent event) {
        // An expired connection closes this screen without notifying the model.
        view().hide();
    }

    /**
     * Handle {@see DailyCloseConfirmedEvent}
     *
     * @param event {@link DailyCloseConfirmedEvent}
     */
    protected void handleEvent(DailyCloseConfirmedEvent event) {
        // The acceptance flag is set before dailyClose runs again, so the model sees it on this
        // second call. The first call came from the option handler.
        model().setConfirmMessageDailyClose(Boolean.TRUE);
        model().dailyClose();
    }

    /**
     * Handle {@see ElectronicAuditEvent}
     *
     * @param event {@link ElectronicAuditEvent}
     */
    protected void handleEvent(ElectronicAuditEvent event) {
        // Forwarded unchanged to the application, in the same way as authorization requests.
        app().announce(event);
    }
}
