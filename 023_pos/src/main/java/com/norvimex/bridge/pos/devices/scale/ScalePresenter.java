/*
 * Wires a scale model to the application as a presenter with no view. The constructor registers
 * handlers on both the model and the application. Events coming up from the model (data, status,
 * errors, printer commands, audit) are re-announced on the application unchanged. Read, start and
 * stop requests are turned into model calls. Read weight, start timer and stop timer are
 * subscribed on both sides, so either source triggers the same model call.
 */
package com.norvimex.bridge.pos.devices.scale;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.scale.events.StartScaleTimerEvent;
import com.norvimex.bridge.pos.devices.scale.events.StopScaleTimerEvent;

public class ScalePresenter extends AbstractDevicePresenter {

    public ScalePresenter(IBridgePosMvpApplication app, IScaleModel model) {
        // Passes NULL_VIEW, so every result here leaves through app().announce rather than through
        // a view.
        super(app, model, NULL_VIEW);

        // Each handler is built with its event class and casts back to that class, so the overload
        // of handleEvent chosen at compile time matches the registration.
        model.whenScaleDataOccurred(new EventHandler(ScaleDataOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ScaleDataOccurredEvent)e);
            }
        });
        model.whenScaleStatusUpdated(new EventHandler(ScaleStatusUpdatedEvent.class) {
            public void handle(Event e) {
                handleEvent((ScaleStatusUpdatedEvent)e);
            }
        });
        model.whenScaleErrorOccurred(new EventHandler(ScaleErrorOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ScaleErrorOccurredEvent)e);
            }
        });
        //subscribe to command
        model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(Event e) {
                handleEvent((ExecutePOSPrinterCommandEvent)e);
            }
        });
        model.whenDeviceError(new EventHandler(DeviceErrorEvent.class) {
            public void handle(Event e) {
                handleEvent((DeviceErrorEvent)e);
            }
        });
        //audit
        model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
            public void handle(Event e) {
                handleEvent((ElectronicAuditEvent)e);
            }
        });
        //read scale weight
        model.whenReadScaleWeight(new EventHandler(ReadScaleWeightEvent.class) {
            public void handle(Event e) {
                handleEvent((ReadScaleWeightEvent)e);
            }
        });
        //app read scale weight
        app.whenReadScaleWeight(new EventHandler(ReadScaleWeightEvent.class) {
            public void handle(Event e) {
                handleEvent((ReadScaleWeightEvent)e);
            }
        });

        //app start timer
        app.whenStartScaleTimer(new EventHandler(StartScaleTimerEvent.class) {
            public void handle(Event e) {
                handleEvent((StartScaleTimerEvent)e);
            }
        });

        //app stop timer
        app.whenStopScaleTimer(new EventHandler(StopScaleTimerEvent.class) {
            public void handle(Event e) {
                handleEvent((StopScaleTimerEvent)e);
            }
        });

        //model start timer
        model.whenStartScaleTimer(new EventHandler(StartScaleTimerEvent.class) {
            public void handle(Event e) {
                handleEvent((StartScaleTimerEvent)e);
            }
        });

        //model stop timer
        model.whenStopScaleTimer(new EventHandler(StopScaleTimerEvent.class) {
            public void handle(Event e) {
                handleEvent((StopScaleTimerEvent)e);
            }
        });

    }

    /**
     * A stop from either the app or the model only stops the timer; no weight state is reset here.
     */
    protected void handleEvent(StopScaleTimerEvent e) {
        model().stopTimer();
    }

    /**
     * Starts the timer with the application's current terminal and store codes, then calls
     * startWeight; the codes are read at each start, not cached in the constructor.
     */
    protected void handleEvent(StartScaleTimerEvent e) {
        model().startTimer(app().getTerminalCode(),app().getStoreCode());
        model().startWeight();
    }

    protected void handleEvent(ReadScaleWeightEvent e) {
        model().readWeight();
    }

    /**
     * Model data events are forwarded to the app as the same object, with no change.
     */
    protected void handleEvent(ScaleDataOccurredEvent e) {
        app().announce(e);
    }

    /**
     * The constructor takes an IScaleModel, which is what this cast relies on.
     */
    private IScaleModel model(){
        return (IScaleModel) getModel();
    }

    private void handleEvent(ElectronicAuditEvent e) {
        app().announce(e);
    }

    private void handleEvent(DeviceErrorEvent e) {
        app().announce(e);
    }

    private void handleEvent(ExecutePOSPrinterCommandEvent e) {
        app().announce(e);
    }

    private void handleEvent(ScaleErrorOccurredEvent e) {
        app().announce(e);
    }

    private void handleEvent(ScaleStatusUpdatedEvent e) {
        app().announce(e);
    }

    /**
     * Narrows the base app so that terminal code, store code and announce are reachable.
     */
    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication)getApp();
    }
}
