/*
 * Connects a MICR model and the application in both directions. The model's data, status, error,
 * printer-command, device-error and electronic-audit events are announced to the app unchanged.
 * The app's ClaimMICREvent and ReleaseMICREvent drive model().claimMICR and model().releaseMICR.
 * Each event Class is resolved by name on first construction and cached in a static field shared
 * by every instance. MICR exception events get no handler.
 */
package com.norvimex.bridge.pos.devices.micr;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;

/**
 * MICR Device  presenter
 * 
 * @file MICRPresenter.java
 */

public class MICRPresenter extends AbstractDevicePresenter
{

public MICRPresenter(IBridgePosMvpApplication app , IMICRModel mICRModel)
    {
        // With NULL_VIEW the presenter has no view. The base class holds the app and model that
        // model() and app() cast back later.
        super(app, mICRModel, NULL_VIEW);
        // The ternary loads MICRDataOccurredEvent once and then reuses the static field. The cast
        // in handle throws ClassCastException if the model delivers an event of another type to
        // this handler.
        mICRModel.whenMICRDataOccurred(new EventHandler(micrDataOccurredEventClass == null ? micrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent"): micrDataOccurredEventClass ) {
            @Override
            public void handle(Event event)
            {
                // The cast selects the matching handleEvent overload at compile time.
                MICRPresenter.this.handleEvent((MICRDataOccurredEvent)event);
            }
        });

        mICRModel.whenMICRStatusUpdated(new EventHandler(micrStatusUpdatedEventClass == null ? micrStatusUpdatedEventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRStatusUpdatedEvent"): micrStatusUpdatedEventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((MICRStatusUpdatedEvent)event);
            }
        });

        mICRModel.whenMICRErrorOccurred(new EventHandler(micrErrorOccurredEventClass == null ? micrErrorOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent"): micrErrorOccurredEventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((MICRErrorOccurredEvent)event);
            }
        });

        //whenMICRException not configured for be handled

        mICRModel.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass == null ? executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"): executePOSPrinterCommandEventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent)event);
            }
        });

        // whenDeviceError comes from IDeviceModel, since IMICRModel does not declare it.
        // MICRErrorOccurredEvent has its own registration above.
        mICRModel.whenDeviceError(new EventHandler(deviceErrorEventClass == null ? deviceErrorEventClass = loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent"): deviceErrorEventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((DeviceErrorEvent)event);
            }
        });

        // Unlike the keyboard presenter, this one forwards electronic audit events to the
        // application.
        mICRModel.whenElectronicAudit(new EventHandler(electronicAuditEventClass == null ? electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"): electronicAuditEventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((ElectronicAuditEvent)event);
            }
        });
        
        // The claim and release registrations on the app are the only handlers here that act on
        // the device; the others only announce.
        app.whenClaimMICR(new EventHandler(claimMICREventClass == null ? claimMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent"): claimMICREventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((ClaimMICREvent)event);
            }
        });

        
        app.whenReleaseMICR(new EventHandler(releaseMICREventClass == null ? releaseMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent"): releaseMICREventClass ) {
            @Override
            public void handle(Event event)
            {
                MICRPresenter.this.handleEvent((ReleaseMICREvent)event);
            }
        });

        
    }

    /**
     * Casts the stored model back to IMICRModel, which is the type the constructor received, so
     * claimMICR and releaseMICR become callable.
     */
    private IMICRModel model(){
        return (IMICRModel)getModel();
    }

    /**
     * Casts the stored application back to the interface passed to the constructor.
     */
    private IBridgePosMvpApplication app(){
        return (IBridgePosMvpApplication)getApp();
    }


    
    
    /**
     * Each announcing overload passes its argument object unchanged, so app listeners get the
     * instance the model raised.
     */
    protected void handleEvent(MICRDataOccurredEvent micrDataOccurredEvent) {
        app().announce(micrDataOccurredEvent);
    }    
    
    protected void handleEvent(MICRStatusUpdatedEvent micrStatusUpdatedEvent) {
        app().announce(micrStatusUpdatedEvent);
    }    
    
    protected void handleEvent(MICRErrorOccurredEvent micrErrorOccurredEvent) {
        app().announce(micrErrorOccurredEvent);
    }    
    
    
    /**
     * The event object is not read. Its arrival alone triggers the claim.
     */
    protected void handleEvent(ClaimMICREvent claimMICREvent) {
        model().claimMICR();
    }
    
    /**
     * Nothing here tracks whether a claim is held, so releases run in whatever order the app
     * announces them.
     */
    protected void handleEvent(ReleaseMICREvent releaseMICREvent) {
    	model().releaseMICR();
    }

    protected void handleEvent(ExecutePOSPrinterCommandEvent executePOSPrinterCommandEvent) {
        app().announce(executePOSPrinterCommandEvent);
    }    
    
    protected void handleEvent(DeviceErrorEvent deviceErrorEvent) {
        app().announce(deviceErrorEvent);
    }    
    
    /**
     * The audit event is announced unchanged, in the same way as the other forwarded events.
     */
    protected void handleEvent(ElectronicAuditEvent electronicAuditEvent) {
        app().announce(electronicAuditEvent);
    }    

    // Resolves an event class by name; a missing class is reported as NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause keeps the ClassNotFoundException as the cause. The cast is needed because
            // initCause returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }


    /**
     * These fields stay null until the first construction. KeyboardPresenter has its own
     * executePOSPrinterCommandEventClass and deviceErrorEventClass, so each class loads those
     * separately.
     */
    static Class micrDataOccurredEventClass;
    static Class micrStatusUpdatedEventClass;
    static Class micrErrorOccurredEventClass;
    static Class executePOSPrinterCommandEventClass;
    static Class deviceErrorEventClass;
    static Class electronicAuditEventClass;
    static Class claimMICREventClass;
    static Class releaseMICREventClass;
}/* end of class MICRPresenter */
