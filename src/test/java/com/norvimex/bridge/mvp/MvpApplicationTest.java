/*
 * Checks the MVP application's lifecycle. startAndWait runs initialize, which registers the
 * builders, then creates each component and then each triad of model, view and presenter, firing
 * an event at every step, and finally calls go. A component error handler can cancel creation, in
 * which case no triad is built and cancel receives the collected exceptions. Once the application
 * is running, the presenter forwards model notifications to the application's notification
 * handlers, and its keyboard handler passes keys only to a view that is showing. A handler's
 * exception is announced as a notification and then rethrown. App logs every step, and Triad
 * always returns the same model and view so the tests can compare by identity.
 */
package com.norvimex.bridge.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.mvp.events.ComponentCreatedEvent;
import com.norvimex.bridge.mvp.events.ComponentCreationErrorEvent;
import com.norvimex.bridge.mvp.events.CreationCanceledEvent;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;
import com.norvimex.bridge.mvp.events.InitializationFinishedEvent;
import com.norvimex.bridge.mvp.events.KeyboardDataOccurredEvent;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.mvp.events.TriadCreatedEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MvpApplicationTest {

    /** Application under test: registers its builders in initialize, as the till does. */
    static class App extends MvpApplication {
        /**
         * Shared with the handlers each test registers, so one list records the order of every
         * step.
         */
        final List<String> log = new ArrayList<String>();
        final List<ComponentBuilder> components = new ArrayList<ComponentBuilder>();
        final List<TriadBuilder> triads = new ArrayList<TriadBuilder>();
        final List<EventHandler> keyboardHandlers = new ArrayList<EventHandler>();
        /**
         * Set only by cancel; it stays null when creation is not canceled.
         */
        List cancelled;

        /**
         * Builders are named component or triad plus their index, which gives the component0 and
         * triad0 the tests look up. The tests fill the lists after constructing App and before
         * starting it, and initialize reads them at that point.
         */
        protected void initialize(Object[] params) {
            for (int i = 0; i < components.size(); i++) {
                addComponentBuilder("component" + i, components.get(i));
            }
            for (int i = 0; i < triads.size(); i++) {
                addTriadBuilder("triad" + i, triads.get(i));
            }
        }

        protected void go(Object[] params) {
            log.add("go");
        }

        protected void cancel(List exceptions) {
            cancelled = exceptions;
        }

        /**
         * Collects the keyboard handlers the presenter registers; with one triad, the test expects
         * exactly one.
         */
        public void whenKeyboardDataOccurred(EventHandler eventHandler) {
            keyboardHandlers.add(eventHandler);
        }

        public void whenAppIsReady(EventHandler eventHandler) {
        }

        /**
         * Exposes the protected fire so a test can fire an event without starting the application.
         */
        void fireNow(Event event) {
            fire(event);
        }
    }

    /**
     * Keeps only notification handlers, through EventSource, so that notifyUser reaches whatever
     * the presenter registered; error handlers are ignored.
     */
    static class Model extends EventSource implements IModel {
        public void whenErrorOccurred(EventHandler eventHandler) {
        }

        public void whenNotification(EventHandler eventHandler) {
            addEventHandler(NotificationEvent.class, eventHandler);
        }

        void notifyUser(NotificationEvent event) {
            fire(event);
        }
    }

    /**
     * Records each key passed to processKey and tracks show and hide; the other callbacks do
     * nothing.
     */
    static class View implements IKeyboardManageableView {
        boolean showing;
        final List<String> keys = new ArrayList<String>();

        public void show() {
            showing = true;
        }

        public void hide() {
            showing = false;
        }

        public boolean isShowing() {
            return showing;
        }

        public void whenNotification(EventHandler eventHandler) {
        }

        public void whenScreenSaverDisabled(EventHandler eventHandler) {
        }

        public void whenScreenSaverEnabled(EventHandler eventHandler) {
        }

        public void fireNotification(NotificationEvent notificationEvent) {
        }

        public void processKey(String keyCode) {
            keys.add(keyCode);
        }

        public void processSpecialKeyStroke(String keyStroke) {
        }
    }

    /**
     * Adds nothing to Presenter, so the wiring being tested is the one done by the base
     * constructor.
     */
    static class SimplePresenter extends Presenter {
        SimplePresenter(IMvpApplication app, IModel m, IView v) {
            super(app, m, v);
        }
    }

    static class Triad implements TriadBuilder {
        final IMvpApplication app;
        final Model model = new Model();
        final View view = new View();

        Triad(IMvpApplication app) {
            this.app = app;
        }

        public IModel createModel() {
            return model;
        }

        public IView createView() {
            return view;
        }

        public Presenter createPresenter(IModel m, IView v) {
            return new SimplePresenter(app, m, v);
        }
    }

    /**
     * Logs a fixed name whatever the event carries; only the order and count of steps are checked.
     */
    static EventHandler recorder(Class eventClass, final List<String> log, final String name) {
        return new EventHandler(eventClass) {
            public void handle(Event event) {
                log.add(name);
            }
        };
    }

    @Test
    public void startBuildsComponentsThenTriadsAnnouncingEachStepAndGoes() {
        final App app = new App();
        app.components.add(new ComponentBuilder() {
            public Object create(Object[] params) {
                // Returns the first start parameter, so "till" becomes component0.
                return params[0];
            }
        });
        Triad triad = new Triad(app);
        app.triads.add(triad);
        app.whenInitializationFinished(new EventHandler<InitializationFinishedEvent>(InitializationFinishedEvent.class) {
            public void handle(InitializationFinishedEvent e) {
                // With one component builder and one triad builder registered, the event carries 1
                // and 1, giving "init 1/1".
                app.log.add("init " + e.getTotalComponents() + "/" + e.getTotalTriads());
            }
        });
        app.whenComponentCreated(recorder(ComponentCreatedEvent.class, app.log, "component"));
        app.whenTriadCreated(recorder(TriadCreatedEvent.class, app.log, "triad"));
        app.whenCreationFinished(recorder(CreationFinishedEvent.class, app.log, "finished"));

        app.startAndWait(new Object[] {"till"});

        // Initialization comes first, then the component, then the triad, then the finished event,
        // and go runs last.
        assertEquals("[init 1/1, component, triad, finished, go]", app.log.toString());
        assertEquals("till", app.getComponent("component0"));
        assertSame(triad.model, app.getModel("triad0"));
        assertSame(triad.view, app.getView("triad0"));
        assertTrue(app.getExceptions().isEmpty());
    }

    @Test
    public void componentErrorThatCancelsCreationSkipsTriadsAndCancels() {
        final App app = new App();
        final RuntimeException failure = new RuntimeException("no printer");
        app.components.add(new ComponentBuilder() {
            public Object create(Object[] params) {
                throw failure;
            }
        });
        app.triads.add(new Triad(app));
        app.whenComponentCreationError(new EventHandler<ComponentCreationErrorEvent>(ComponentCreationErrorEvent.class) {
            public void handle(ComponentCreationErrorEvent e) {
                app.log.add("error " + e.getId());
                // Setting the cancel flag from the error handler stops creation before any triad
                // is built.
                e.setCancelCreation(true);
            }
        });
        app.whenTriadCreated(recorder(TriadCreatedEvent.class, app.log, "triad"));
        app.whenCreationCanceled(recorder(CreationCanceledEvent.class, app.log, "canceled"));

        app.startAndWait();

        // No triad step and no go follow the error; only the cancellation event is logged.
        assertEquals("[error component0, canceled]", app.log.toString());
        assertEquals(1, app.cancelled.size());
        // The exception the builder threw reaches cancel itself, as the list's single entry.
        assertSame(failure, app.cancelled.get(0));
        // The triad was never built, so no presenter exists under its name.
        assertNull(app.getPresenter("triad0"));
    }

    @Test
    public void presenterAnnouncesModelNotificationsAndPassesKeysOnlyToAShowingView() {
        App app = new App();
        Triad triad = new Triad(app);
        app.triads.add(triad);
        final List<NotificationEvent> announced = new ArrayList<NotificationEvent>();
        app.whenNotificationOccurred(new EventHandler<NotificationEvent>(NotificationEvent.class) {
            public void handle(NotificationEvent e) {
                announced.add(e);
            }
        });
        app.startAndWait();

        NotificationEvent notice = new NotificationEvent("aviso", new IllegalStateException("sin papel"));
        // The model fires to the handler the presenter registered on it, and that handler passes
        // the same event on to the application.
        triad.model.notifyUser(notice);
        assertEquals(1, announced.size());
        assertSame(notice, announced.get(0));

        assertEquals(1, app.keyboardHandlers.size());
        EventHandler keyboard = app.keyboardHandlers.get(0);
        KeyboardDataOccurredEvent hiddenKey = new KeyboardDataOccurredEvent("ENTER");
        // The view is not showing yet, so the key does not reach it and the event stays
        // unconsumed.
        keyboard.handle(hiddenKey);
        assertTrue(triad.view.keys.isEmpty());
        assertFalse(hiddenKey.isConsumed());

        // Once showView has shown the view, the same kind of key reaches processKey and is
        // consumed.
        app.getPresenter("triad0").showView();
        KeyboardDataOccurredEvent key = new KeyboardDataOccurredEvent("ENTER");
        keyboard.handle(key);
        assertEquals("[ENTER]", triad.view.keys.toString());
        assertTrue(key.isConsumed());
    }

    @Test
    public void handlerFailureIsAnnouncedAsNotificationAndRethrown() {
        App app = new App();
        final List<NotificationEvent> announced = new ArrayList<NotificationEvent>();
        app.whenNotificationOccurred(new EventHandler<NotificationEvent>(NotificationEvent.class) {
            public void handle(NotificationEvent e) {
                announced.add(e);
            }
        });
        final IllegalStateException failure = new IllegalStateException("boom");
        app.whenCreationFinished(new EventHandler<CreationFinishedEvent>(CreationFinishedEvent.class) {
            public void handle(CreationFinishedEvent e) {
                throw failure;
            }
        });
        try {
            // Fired directly, outside start; the finished handler throws.
            app.fireNow(new CreationFinishedEvent(new ArrayList()));
            fail("handler failure swallowed");
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
        // Before the exception is rethrown, one notification carrying that same exception reaches
        // the notification handler.
        assertEquals(1, announced.size());
        assertSame(failure, announced.get(0).getException());
    }
}
