/*
 * Connects a biometrics device model to the application's event bus in both directions. The
 * constructor makes ten subscriptions. Eight are on the model, and each event is passed on
 * unchanged through app().announce. Two are on the application, and they turn into
 * model().claimBiometrics or releaseBiometrics calls. Each subscription looks up its event class
 * once through classForName and keeps it in a static field that every presenter instance shares.
 */
package com.norvimex.bridge.pos.devices.biometrics;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsDataOccurredEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsEnrollmentAddedEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsIdentificationSuccessfulEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.ClaimBiometricsEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.ReleaseBiometricsEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;

/**
 * The static fields use the raw Class type, and this suppression silences the compiler warnings
 * about those raw uses.
 */
@SuppressWarnings({"unchecked",""})
public class BiometricsPresenter
        extends AbstractDevicePresenter {

    // These are lazily filled caches of event classes, where null means not yet resolved. Each
    // field is set the first time a presenter registers that handler and is reused by every later
    // constructor call.
    static Class biometricsDataOccurredEventClass;
    static Class biometricsStatusUpdatedEventClass;
    static Class biometricsErrorOccurredEventClass;
    static Class biometricsIdentificationSuccessfulEventClass;
    static Class biometricsEnrollmentAddedEventClass;

    static Class executePosPrinterCommandEventClass;

    static Class deviceErrorEventClass;
    static Class electronicAuditEventClass;
    static Class claimBiometricsEventClass;
    static Class releaseBiometricsEventClass;

    public BiometricsPresenter(IBridgePosMvpApplication app,
                               IBiometricsModel model) {
        // Passes NULL_VIEW rather than a view, so every handler below talks only to the model or
        // the application.
        super(app, model, NULL_VIEW);

        final IBiometricsModel biometricsModel = model;
        // Every registration follows one pattern: read the field, resolve and store the class if
        // it is still null, then hand it to the EventHandler. The cast in handle picks the
        // matching handleEvent overload at compile time, because a plain Event argument matches no
        // overload.
        biometricsModel.whenBiometricsDataOccurred(new EventHandler(biometricsDataOccurredEventClass != null ? biometricsDataOccurredEventClass : (biometricsDataOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.BiometricsDataOccurredEvent"))) {
            public void handle(Event event) {
                handleEvent((BiometricsDataOccurredEvent) event);
            }
        });
        biometricsModel.whenBiometricsStatusUpdated(new EventHandler(biometricsStatusUpdatedEventClass != null ? biometricsStatusUpdatedEventClass : (biometricsStatusUpdatedEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.BiometricsStatusUpdatedEvent"))) {
            public void handle(Event event) {
                handleEvent((BiometricsStatusUpdatedEvent) event);
            }
        });
        // The cast sends this event to its own overload, not the DeviceErrorEvent one, even though
        // it is a subclass, because Java chooses overloads by static type.
        biometricsModel.whenBiometricsErrorOccurred(new EventHandler(biometricsErrorOccurredEventClass != null ? biometricsErrorOccurredEventClass : (biometricsErrorOccurredEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.BiometricsErrorOccurredEvent"))) {
            public void handle(Event event) {
                handleEvent((BiometricsErrorOccurredEvent) event);
            }
        });
        biometricsModel.whenBiometricsIdentificationSuccessful(new EventHandler(biometricsIdentificationSuccessfulEventClass != null ? biometricsIdentificationSuccessfulEventClass : (biometricsIdentificationSuccessfulEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.BiometricsIdentificationSuccessfulEvent"))) {
            public void handle(Event event) {
                handleEvent((BiometricsIdentificationSuccessfulEvent) event);
            }
        });
        biometricsModel.whenBiometricsEnrollmentAdded(new EventHandler(biometricsEnrollmentAddedEventClass != null ? biometricsEnrollmentAddedEventClass : (biometricsEnrollmentAddedEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.BiometricsEnrollmentAddedEvent"))) {
            public void handle(Event event) {
                handleEvent((BiometricsEnrollmentAddedEvent) event);
            }
        });
        // Printer commands raised by the biometrics model are not acted on here; they are only
        // re-announced to the application.
        biometricsModel.whenExecutePOSPrinterCommand(new EventHandler(executePosPrinterCommandEventClass != null ? executePosPrinterCommandEventClass : (executePosPrinterCommandEventClass = classForName("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))) {
            public void handle(Event event) {
                handleEvent((ExecutePOSPrinterCommandEvent) event);
            }
        });
        biometricsModel.whenDeviceError(new EventHandler(deviceErrorEventClass != null ? deviceErrorEventClass : (deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent"))) {
            public void handle(Event event) {
                handleEvent((DeviceErrorEvent) event);
            }
        });
        biometricsModel.whenElectronicAudit(new EventHandler(electronicAuditEventClass != null ? electronicAuditEventClass : (electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"))) {
            public void handle(Event event) {
                handleEvent((ElectronicAuditEvent) event);
            }
        });
        // These last two subscriptions are on the application rather than the model, so control
        // runs the other way: application events drive the device.
        app.whenClaimBiometrics(new EventHandler(claimBiometricsEventClass != null ? claimBiometricsEventClass : (claimBiometricsEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.ClaimBiometricsEvent"))) {
            public void handle(Event event) {
                handleEvent((ClaimBiometricsEvent) event);
            }
        });
        app.whenReleaseBiometrics(new EventHandler(releaseBiometricsEventClass != null ? releaseBiometricsEventClass : (releaseBiometricsEventClass = classForName("com.norvimex.bridge.pos.devices.biometrics.events.ReleaseBiometricsEvent"))) {
            public void handle(Event event) {
                handleEvent((ReleaseBiometricsEvent) event);
            }
        });

    }

    // Narrows the base class's model to IBiometricsModel. The cast holds because the constructor
    // accepts only that type, provided getModel returns the model it was given.
    private IBiometricsModel model() {
        return (IBiometricsModel) getModel();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    // Model-side events are forwarded as the same object, so listeners see fields such as the
    // status or the matching indexes.
    protected void handleEvent(BiometricsDataOccurredEvent event) {
        app().announce(event);
    }

    protected void handleEvent(BiometricsStatusUpdatedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(BiometricsErrorOccurredEvent event) {
        app().announce(event);
    }

    // Claim and release are the only handlers that call into the model, each mapping one-to-one
    // from its application event.
    protected void handleEvent(ClaimBiometricsEvent event) {
        model().claimBiometrics();
    }

    protected void handleEvent(ReleaseBiometricsEvent event) { model().releaseBiometrics(); }

    protected void handleEvent(BiometricsIdentificationSuccessfulEvent event) { app().announce(event); }

    protected void handleEvent(BiometricsEnrollmentAddedEvent event) { app().announce(event); }

    protected void handleEvent(ExecutePOSPrinterCommandEvent event) { app().announce(event); }

    protected void handleEvent(DeviceErrorEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ElectronicAuditEvent e) {
        app().announce(e);
    }

    // Resolves a class by its fully qualified name. The checked ClassNotFoundException is rethrown
    // as an unchecked NoClassDefFoundError with the original exception as cause, so the
    // constructor expressions can call this without a try block.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
