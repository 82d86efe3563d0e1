/*
 * Wires the screen saver's view, model and application events together, and decides when the
 * screen saver may appear. When creation finishes, the model is asked to start a timer for the
 * app's terminal and store. The model's initial data then gives the view its timeout. When the
 * view reports a start, the saver is shown only if the cash drawer is closed, input is unlocked,
 * no popup has disabled it and the view is not already showing. Scanner data closes the view,
 * while finish and scanner-release events from the view are passed on to the application.
 */
package com.norvimex.bridge.pos.screensaver;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverDisableEvent;
import com.norvimex.bridge.mvp.events.ScreenSaverEnableEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.ScreenSaverInitialDataEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

public class ScreenSaverPresenter extends Presenter {

    /**
     * Set by LockInputEvent and cleared by UnlockInputEvent; while it is true, a start request is
     * ignored.
     */
    private boolean isInExecution;
    /**
     * Set by ScreenSaverDisableEvent and cleared by ScreenSaverEnableEvent; while it is true, a
     * start request is ignored.
     */
    private boolean isShowingPopup;

    /**
     * Every handler is registered here, so each event type is routed to its matching handleEvent
     * overload for the presenter's whole lifetime.
     */
    public ScreenSaverPresenter(final IBridgePosMvpApplication app, IScreenSaverModel model, IScreenSaverView view) {
        super(app, model, view);

        view.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StartScreenSaverEvent) e);
            }
        });

        view.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((FinishScreenSaverEvent) e);
            }
        });

        view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ReleaseScannerEvent) e);
            }
        });

        model.whenScreenSaverInitialData(new EventHandler(ScreenSaverInitialDataEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ScreenSaverInitialDataEvent) e);
            }
        });

        app.whenScannerDataOccurred(new EventHandler(ScannerDataOccurredEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ScannerDataOccurredEvent) e);
            }
        });

        app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CashdrawerStatusUpdatedEvent) e);
            }
        });

        app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
             @Override
            public void handle(Event event) {
                handleEvent((CreationFinishedEvent) (Object) event);
           }
        });

        app.whenLockInput(new EventHandler(LockInputEvent.class) {
             @Override
            public void handle(Event event) {
                handleEvent((LockInputEvent) event);
           }
        });

        app.whenUnlockInput(new EventHandler(UnlockInputEvent.class) {
             @Override
            public void handle(Event event) {
                handleEvent((UnlockInputEvent) event);
           }
        });

        app.whenScreenSaverDisabled(new EventHandler(ScreenSaverDisableEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ScreenSaverDisableEvent) (Object) event);
            }
        });

        app.whenScreenSaverEnabled(new EventHandler(ScreenSaverEnableEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ScreenSaverEnableEvent) (Object) event);
            }
        });
    }

    /**
     * Narrows Presenter's generic accessors to this screen's interfaces; the casts hold because
     * the constructor receives these types.
     */
    private IScreenSaverView view() {
        return (IScreenSaverView)getView();
    }

    private IScreenSaverModel model() {
        return (IScreenSaverModel)getModel();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication)getApp();
    }

    protected void handleEvent(final CreationFinishedEvent event) {
        model().startTimer(app().getTerminalCode(), app().getStoreCode());
    }

    protected void handleEvent(final ScreenSaverInitialDataEvent event) {
        // The terminal timeout from the model's data becomes the view's timer length, so the view
        // timer starts only after creation has finished and the model has replied.
        view().startTimer(event.getTerminalRepresentation().getTerminalTimeout());
    }

    protected void handleEvent(final LockInputEvent event) {
        isInExecution = true;
    }

    protected void handleEvent(final UnlockInputEvent event) {
        isInExecution = false;
    }

    protected void handleEvent(final ScreenSaverDisableEvent event) {
        isShowingPopup = true;
    }

    protected void handleEvent(final ScreenSaverEnableEvent event) {
        isShowingPopup = false;
    }

    protected void handleEvent(final StartScreenSaverEvent event) {
        // All four conditions must hold. The isShowing check stops a repeated start from
        // announcing twice or showing the view again. For example, with the drawer open the event
        // is dropped and nothing is announced.
        if(!model().isCashdrawerOpen() && !isInExecution && !isShowingPopup && !view().isShowing()) {
            app().announce(event);
            view().show();
        }
    }

    protected void handleEvent(final FinishScreenSaverEvent event) {
        // Passed on without any condition; unlike a start, no state is checked here.
        app().announce(event);
    }

    protected void handleEvent(final ReleaseScannerEvent event) {
        app().announce(event);
    }

    protected void handleEvent(final ScannerDataOccurredEvent event) {
        // Any scanned data calls the view's finish, with no check of the flags or of whether the
        // view is showing.
        view().finish();
    }

    protected void handleEvent(final CashdrawerStatusUpdatedEvent e) {
        // Only the opened flag is passed to the model, and the start check later reads it back
        // through isCashdrawerOpen.
        model().cashdrawerStatusUpdated(e.isOpened());
    }
}
