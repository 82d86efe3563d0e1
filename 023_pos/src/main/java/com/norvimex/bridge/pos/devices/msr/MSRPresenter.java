/*
 * Connects the MSR model and the application in both directions. The constructor subscribes to
 * seven model event types and announces each one back on the application. Plain data events that
 * are actually credit reads are skipped so that the credit handler announces them once. It also
 * subscribes to four application requests that drive the model, setting the notTypeCredit flag
 * before claiming or releasing. Event classes are looked up by name once and then cached in static
 * fields shared by all instances. NULL_VIEW is passed as the view.
 */
package com.norvimex.bridge.pos.devices.msr;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;

public class MSRPresenter extends AbstractDevicePresenter {
    
    
    /**
     * Lazily filled Class cache, one field per subscribed event type. Each field is null until the
     * first constructor call resolves it through classForName.
     */
    static Class msrDataOccurredEventClass$;
    static Class msrCreditDataOccurredEventClass$;
    static Class msrStatusUpdatedEventClass$;
    static Class msrErrorOccurredEventClass$;
    static Class executePOSPrinterCommandEventClass$;
    static Class deviceErrorEventClass$;
    static Class electronicAuditEventClass$;
    static Class claimMSREventClass$;
    static Class releaseMSREventClass$;
    static Class claimCredMSREventClass$;
    static Class releaseCredMSREventClass$;
    
    /**
     * Each anonymous handler casts the incoming Event to its registered type. The static type of
     * that cast decides which handleEvent overload runs, so a class name that does not match its
     * cast fails with ClassCastException at dispatch.
     */
    public MSRPresenter(IBridgePosMvpApplication app, IMSRModel model) {
        super(app, model, NULL_VIEW);
        
        // On first construction the field is null, so the class is loaded and stored. Later
        // constructions find it set and reuse it.
        model.whenMSRDataOccurred(new EventHandler(msrDataOccurredEventClass$ == null ? (msrDataOccurredEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent")) : msrDataOccurredEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((MSRDataOccurredEvent) e);
            }
        });
        // Registered separately from plain data because the plain-data handler filters credit
        // reads out; this handler is where they get announced.
        model.whenMSRCreditDataOccurred(new EventHandler(msrCreditDataOccurredEventClass$ == null ? (msrCreditDataOccurredEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.MSRCreditDataOccurredEvent")) : msrCreditDataOccurredEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((MSRCreditDataOccurredEvent) e);
            }
        });
        model.whenMSRStatusUpdated(new EventHandler(msrStatusUpdatedEventClass$ == null ? (msrStatusUpdatedEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.MSRStatusUpdatedEvent")) : msrStatusUpdatedEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((MSRStatusUpdatedEvent) e);
            }
        });
        model.whenMSRErrorOccurred(new EventHandler(msrErrorOccurredEventClass$ == null ? (msrErrorOccurredEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.MSRErrorOccurredEvent")) : msrErrorOccurredEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((MSRErrorOccurredEvent) e);
            }
        });
        model.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass$ == null ? (executePOSPrinterCommandEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")) : executePOSPrinterCommandEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent) e);
            }
        });
        // whenDeviceError is not declared in IMSRModel, so it comes from IDeviceModel.
        model.whenDeviceError(new EventHandler(deviceErrorEventClass$ == null ? (deviceErrorEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) : deviceErrorEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((DeviceErrorEvent) e);
            }
        });
        model.whenElectronicAudit(new EventHandler(electronicAuditEventClass$ == null ? (electronicAuditEventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ElectronicAuditEvent) e);
            }
        });
        
        // The next four subscriptions are on the application, not the model. Requests flow the
        // other way here, from the application to the device.
        app.whenClaimMSR(new EventHandler(claimMSREventClass$ == null ? (claimMSREventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent")) : claimMSREventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ClaimMSREvent) e);
            }
        });
        app.whenReleaseMSR(new EventHandler(releaseMSREventClass$ == null ? (releaseMSREventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent")) : releaseMSREventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ReleaseMSREvent) e);
            }
        });
        app.whenClaimCredMSR(new EventHandler(claimCredMSREventClass$ == null ? (claimCredMSREventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.ClaimCredMSREvent")) : claimCredMSREventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ClaimCredMSREvent) e);
            }
        });
        app.whenReleaseCredMSR(new EventHandler(releaseCredMSREventClass$ == null ? (releaseCredMSREventClass$ = MSRPresenter.classForName("com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent")) : releaseCredMSREventClass$) {
            public void handle(Event e) {
                MSRPresenter.this.handleEvent((ReleaseCredMSREvent) e);
            }
        });
        
    }
    
    /**
     * Narrows the base class's model to IMSRModel, the type the constructor passed in.
     */
    private IMSRModel model() {
        return (IMSRModel) getModel();
    }

    /**
     * Narrows the base class's application to the type the constructor received.
     */
    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }


    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(MSRDataOccurredEvent event) {
        // a credit card read reaches this handler too (its superclass): its own handler announces it
        if (!(event instanceof MSRCreditDataOccurredEvent)) {
            app().announce(event);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(MSRCreditDataOccurredEvent event) {
        // Announced unconditionally; this is the single announcement path for credit reads.
        app().announce(event);
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(MSRStatusUpdatedEvent event) {
        app().announce(event);
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(MSRErrorOccurredEvent event) {
        app().announce(event);
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(ClaimMSREvent event) {
        // Setting the flag first means the claim runs in non-credit mode. If the two calls were
        // swapped, the claim would use whatever mode the previous request left behind.
        model().setNotTypeCredit(true);
        model().claimMSR();
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(ReleaseMSREvent event) {
        // Leaves the flag unchanged; only a credit release resets it.
        model().releaseMSR();
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(ClaimCredMSREvent event) {
        // Credit claim sets the flag to false, then claims, in the same order as the plain claim.
        model().setNotTypeCredit(false);
        model().claimMSR();
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(ReleaseCredMSREvent event) {
        // Puts the flag back to true before releasing, so after a credit session the model is in
        // non-credit mode even if no plain claim follows.
        model().setNotTypeCredit(true);
        model().releaseMSR();
    }


    @SuppressWarnings({"UnusedDeclaration", "MethodMayBeStatic"})
    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        // Printer commands from the model are only passed on; this presenter takes no action of
        // its own.
        app().announce(event);
    }
    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(DeviceErrorEvent event) {
        // Device errors are forwarded unchanged to the application.
        app().announce(event);
    }
    @SuppressWarnings("UnusedDeclaration")
    protected void handleEvent(ElectronicAuditEvent e) {
        // Audit events from the model are forwarded unchanged to the application.
        app().announce(e);
    }

    // Loads an event class by name; a missing class surfaces as NoClassDefFoundError.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, which is why the cast is needed; the
            // ClassNotFoundException stays attached as the cause. Throwing an Error keeps
            // checked-exception handling out of the constructor.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
