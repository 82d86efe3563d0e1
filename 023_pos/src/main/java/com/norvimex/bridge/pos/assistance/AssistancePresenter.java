/*
 * Runs the supervisor-assistance prompt. When the application announces AssistanceRequiredEvent,
 * it releases the scanner, shows the view with an optional label and starts a one-shot timer. A
 * card swipe while the view is showing is checked by the model; success announces
 * AssistanceAuthorizedEvent with the returned user, and failure announces an error whose callbacks
 * release and later reclaim the MSR and scanner. If the timer fires with no swipe flagged, the
 * transaction is cancelled. The view's authorized, canceled and claim-MSR events are passed to the
 * application unchanged. The supervisorCard flag is shared between the event handlers and the
 * timer thread.
 */
package com.norvimex.bridge.pos.assistance;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent;
import com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssistancePresenter extends Presenter {

    /**
     * These event classes are cached per class, not per instance, and filled lazily by the first
     * constructor call; two constructors racing would only repeat the same Class.forName lookup.
     */
    static Class assistanceRequiredEventClass;
    static Class msrDataOccurredEventClass;
    static Class assistanceAuthorizedEventClass;
    static Class assistanceCanceledEventClass;
    static Class claimMsrEventClass;

    private static final Logger logger = LoggerFactory.getLogger(AssistancePresenter.class);
    /**
     * Set once a card swipe arrives while the view is showing; the timeout reads it to decide
     * whether to cancel, then clears it.
     */
    private boolean supervisorCard = false;

    public AssistancePresenter(IBridgePosMvpApplication app, IModel model, IAssistanceView view) {
        super(app, model, view);
        // Each handler is built with its event class, which the first constructor call looks up
        // and caches, then casts the event to the matching type and dispatches to the handleEvent
        // overload for it.
        app.whenAssistanceRequired(new EventHandler(assistanceRequiredEventClass == null ? (assistanceRequiredEventClass = loadClass("com.norvimex.bridge.pos.assistance.events.AssistanceRequiredEvent")) : assistanceRequiredEventClass) {

            public void handle(Event event) {
                AssistancePresenter.this.handleEvent((AssistanceRequiredEvent) event);
            }
        });

        app.whenMSRDataOccurred(new EventHandler(msrDataOccurredEventClass == null ? (msrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent")) : msrDataOccurredEventClass) {

            public void handle(Event event) {
                AssistancePresenter.this.handleEvent((MSRDataOccurredEvent) event);
            }
        });

        view.whenAssistantAuthorized(new EventHandler(assistanceAuthorizedEventClass == null ? (assistanceAuthorizedEventClass = loadClass("com.norvimex.bridge.pos.assistance.events.AssistanceAuthorizedEvent")) : assistanceAuthorizedEventClass) {

            public void handle(Event event) {
                AssistancePresenter.this.getApp().announce(event);
            }
        });

        // AssistanceCanceledEvent is looked up only by name, and the handler passes the event
        // straight to the application without a cast.
        view.whenAssistanceCanceled(new EventHandler(assistanceCanceledEventClass == null ? (assistanceCanceledEventClass = loadClass("com.norvimex.bridge.pos.assistance.events.AssistanceCanceledEvent")) : assistanceCanceledEventClass) {

            public void handle(Event event) {
                app.announce(event);
            }
        });

        view.whenClaimMSR(new EventHandler(claimMsrEventClass == null ? (claimMsrEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent")) : claimMsrEventClass) {

            public void handle(Event event) {
                app.announce(event);
            }
        });
    }

    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) this.getApp();
    }

    /**
     * Announces ReleaseScannerEvent before showing the view. StringUtils.isNotEmpty is false for
     * both null and "", so in either case displayLabel is skipped and the view keeps whatever
     * label it already had.
     */
    protected void handleEvent(AssistanceRequiredEvent event) {

        ((IBridgePosMvpApplication) this.getApp()).announce(new ReleaseScannerEvent());

        if (StringUtils.isNotEmpty(event.getLabel())) {
            this.view().displayLabel(event.getLabel());
        }

        this.view().show();
        
        // The "timeout" property is in seconds, as for the needs-more-time prompt; a swipe has to be
        // read within it once the view is shown.
        final long timeout = Long.valueOf(System.getProperty("timeout", "60")).longValue() * 1000;

        // Each request creates its own Timer thread. run cancels the timer first, so despite
        // scheduleAtFixedRate the task runs only once. A successful swipe does not stop this
        // timer: it still fires and only skips the cancellation because the flag is true.
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                timer.cancel();
                // Without a card read in time, the transaction is cancelled through
                // CancelTransactionConfirmedEvent; the flag is cleared for the next request.
                if (!supervisorCard) {
                    ((IBridgePosMvpApplication) getApp()).announce(new CancelTransactionConfirmedEvent());
                }
                // The flag is cleared on every firing, so a swipe during one request cannot
                // suppress the timeout of the next.
                supervisorCard = false;
            }
        }, timeout, timeout); // Delay in milliseconds
    }

    protected IAssistanceModel model() {
        return (IAssistanceModel) this.getModel();
    }

    /**
     * Swipes are ignored unless the view is showing. The flag is set before the permission check,
     * so a timer firing during the check does not cancel. It is cleared again on failure, so the
     * timeout can still cancel the transaction.
     */
    protected void handleEvent(MSRDataOccurredEvent event) {

        if (this.view().isShowing()) {
            supervisorCard = true;
            try {
                // Any exception from the model, runtime ones included, is treated as a denial;
                // only its message is logged, not the stack trace.
                String user = this.model().checkAssistantPermissions(event.getAccountNumber());

                this.getApp().announce(new AssistanceAuthorizedEvent(user));
            } catch (Exception ex) {
                supervisorCard = false;
                logger.error(ex.getMessage());
                // The two callbacks are handed to ErrorOccurredEvent: the first releases the MSR
                // and scanner, the second claims them again. Whoever handles the error decides
                // when each one runs.
                getApp().announce(new ErrorOccurredEvent(ex, new PopupCallback() {
                    public void execute() {
                        getApp().announce(new ReleaseMSREvent());
                        getApp().announce(new ReleaseScannerEvent());
                    }
                }, new PopupCallback() {
                    public void execute() {
                        getApp().announce(new ClaimMSREvent());
                        getApp().announce(new ClaimScannerEvent());
                    }
                }));
            }
        }
    }

    private IAssistanceView view() {
        return (IAssistanceView) this.getView();
    }

    /**
     * Resolves a class by its name.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
