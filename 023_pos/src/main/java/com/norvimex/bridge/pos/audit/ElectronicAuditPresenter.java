/*
 * Feeds application events into an audit model: the constructor subscribes one handler per event
 * type through the application's when... methods. Each anonymous handler casts the generic Event
 * to its concrete type and calls the matching handleEvent overload. Every overload except the pos
 * log commit one forwards the event to the model's log overload of the same type. The commit
 * handler logs nothing and may instead force transaction log generation after a long idle period.
 * Event Class objects are resolved by name on first use and cached in static fields shared by all
 * instances.
 */
package com.norvimex.bridge.pos.audit;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.CommitPosLogEvent;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;

public class ElectronicAuditPresenter extends Presenter
{
    /**
     * Subscriptions are made here, so the presenter reacts to events as soon as it is built.
     */
    public ElectronicAuditPresenter(IBridgePosMvpApplication application, IElectronicAuditModel model, IView view)
    {
        // Presenter keeps the model; model() later recovers it by casting.
        super(application, model, null);

        // Both codes are set before any handler is registered, so the model has them before the
        // first event can arrive through this presenter.
        model.setTerminalCode(application.getTerminalCode());
        model.setStoreCode(application.getStoreCode());

        // The conditional returns the cached Class or loads it and stores it in the static field
        // in one expression; there is no locking, so two presenters built at once may both call
        // loadClass.
        application.whenErrorOccurred(new EventHandler(errorOccurredEventClass != null ? errorOccurredEventClass : (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")))
        {
            @Override
            public void handle(Event event)
            {
                // The cast fixes which handleEvent overload runs at compile time; it must match
                // the class registered above, or a ClassCastException is thrown when the event
                // arrives.
                ElectronicAuditPresenter.this.handleEvent((ErrorOccurredEvent) event);
            }
        });
        application.whenDeviceError(new EventHandler(deviceErrorEventClass != null ? deviceErrorEventClass : (deviceErrorEventClass = loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent")))
        {
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((DeviceErrorEvent) event);
            }
        });
        application.whenAuthorizationRequest(new EventHandler(authorizationRequestEventClass != null ? authorizationRequestEventClass : (authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")))
        {
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((AuthorizationRequestEvent) event);
            }
        });

        application.whenElectronicAudit(new EventHandler(electronicAuditEventClass != null ? electronicAuditEventClass : (electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"))){
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((ElectronicAuditEvent) event);
            }
        });

        application.whenCommitPosLog(new EventHandler(commitPosLogEventClass != null ? commitPosLogEventClass : (commitPosLogEventClass = loadClass("com.norvimex.bridge.pos.audit.event.CommitPosLogEvent"))){
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((CommitPosLogEvent) event);
            }
        });

        application.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass != null ? executePOSPrinterCommandEventClass : (executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))){
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent) event);
            }
        });

        application.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass != null ? logoffPerformedEventClass : (logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent"))){
            @Override
            public void handle(Event event)
            {
                ElectronicAuditPresenter.this.handleEvent((LogoffPerformedEvent) event);
            }
        });

        application.whenClaimMSR(new EventHandler(claimMSREventClass != null ? claimMSREventClass : (claimMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent"))){
            @Override
            public void handle(Event event)
            {
               ElectronicAuditPresenter.this.handleEvent((ClaimMSREvent) event);
            }
        });

        application.whenReleaseMSR(new EventHandler(releaseMSREventClass != null ? releaseMSREventClass : (releaseMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent"))){
            @Override
            public void handle(Event event)
            {
               ElectronicAuditPresenter.this.handleEvent((ReleaseMSREvent) event);
            }
        });

        application.whenMSRDataOccurred(new EventHandler(msrDataOccurredEventClass != null ? msrDataOccurredEventClass : (msrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent"))){
            @Override
            public void handle(Event event)
            {
               ElectronicAuditPresenter.this.handleEvent((MSRDataOccurredEvent) event);
            }
        });

        // The target overload is private, yet callable here because the anonymous class is nested
        // inside the presenter.
        application.whenScannerDataOccurred(new EventHandler(scannerDataOccurredEventClass != null ? scannerDataOccurredEventClass : (scannerDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent"))){
            @Override
            public void handle(Event event)
            {
               ElectronicAuditPresenter.this.handleEvent((ScannerDataOccurredEvent) event);
            }
        });
    }

    /**
     * Holds because the constructor only accepts an IElectronicAuditModel and hands it to
     * Presenter.
     */
    private IElectronicAuditModel model()
    {
        return (IElectronicAuditModel) getModel();
    }

    private IBridgePosMvpApplication app()
    {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * Forces generation only when inactivity is strictly longer than the timeout: with a timeout
     * of 600, an inactivity of 600 does nothing and 601 forces it.
     */
    protected void handleEvent(CommitPosLogEvent event)
    {
        if(model().getInactivityPeriod() > model().getEAuditTimeout())
        {
            model().forceTLogGeneration();
        }
    }

    /**
     * Each overload from here on only forwards to the model's log overload for the same static
     * type, so auditing a new event needs a model overload, a handler here and a subscription in
     * the constructor.
     */
    protected void handleEvent(ExecutePOSPrinterCommandEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ElectronicAuditEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ErrorOccurredEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(DeviceErrorEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(AuthorizationRequestEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ClaimMSREvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ReleaseMSREvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ClaimScannerEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(ReleaseScannerEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(MSRDataOccurredEvent event)
    {
        model().log(event);
    }

    private void handleEvent(ScannerDataOccurredEvent event)
    {
        model().log(event);
    }

    protected void handleEvent(LogoffPerformedEvent event) {model().log(event);}


    /**
     * Caches for the subscribed event classes, one per type, static so they are shared by every
     * presenter instance; each stays null until a constructor first loads it.
     */
    static java.lang.Class errorOccurredEventClass;

    static java.lang.Class deviceErrorEventClass;

    static java.lang.Class authorizationRequestEventClass;

    static java.lang.Class electronicAuditEventClass;

    static java.lang.Class commitPosLogEventClass;

    static java.lang.Class executePOSPrinterCommandEventClass;

    static java.lang.Class logoffPerformedEventClass;

    static java.lang.Class claimMSREventClass;

    static java.lang.Class releaseMSREventClass;

    static java.lang.Class msrDataOccurredEventClass;

    static java.lang.Class scannerDataOccurredEventClass;

    /**
     * Uses Class.forName, which also initializes the class; a missing class is rethrown as
     * NoClassDefFoundError with the original exception as its cause, so construction fails with an
     * unchecked error instead of a checked exception.
     */
    static java.lang.Class loadClass(java.lang.String className)
    {
        try
        {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex)
        {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }

}
