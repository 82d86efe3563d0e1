/*
 * Checks the MVP event dispatcher: handlers are registered per event class, and a dispatched event
 * reaches the handlers of its own class and of its Event superclasses unless it is marked
 * NoSuperclassHandledEvent. A handler that consumes the event stops the remaining handlers and any
 * later dispatch of the same event. add refuses a handler built for another class, and refuses a
 * class that is not an Event. Queued events wait for fireQueuedEvents, and events queued while
 * that call runs wait for the next call. Each test reads the order and count of calls from the log
 * that its Recorders share.
 */
package com.norvimex.bridge.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.bridge.mvp.exceptions.MvpException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {

    static class BaseEvent extends Event {
    }

    static class ChildEvent extends BaseEvent {
    }

    /**
     * A subclass of BaseEvent that opts out of superclass handling, so BaseEvent's handler must
     * not see it.
     */
    static class IsolatedEvent extends BaseEvent implements NoSuperclassHandledEvent {
    }

    /**
     * Appends name:SimpleClassName of the event it gets and, when consume is set, consumes the
     * event, so the log shows which handlers ran, in what order and on which event.
     */
    static class Recorder<E extends Event> extends EventHandler<E> {
        final List<String> log;
        final String name;
        final boolean consume;

        /**
         * The class given to the superclass constructor is the one add compares with the class it
         * registers under.
         */
        Recorder(Class eventClass, List<String> log, String name, boolean consume) {
            super(eventClass);
            this.log = log;
            this.name = name;
            this.consume = consume;
        }

        public void handle(E event) {
            log.add(name + ":" + event.getClass().getSimpleName());
            if (consume) {
                event.consume();
            }
        }
    }

    @Test
    public void eventReachesHandlersOfItsClassAndOfItsEventSuperclasses() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> log = new ArrayList<String>();
        dispatcher.add(BaseEvent.class, new Recorder(BaseEvent.class, log, "base", false));
        dispatcher.add(ChildEvent.class, new Recorder(ChildEvent.class, log, "child", false));

        ChildEvent child = new ChildEvent();
        dispatcher.dispatch(child);
        assertEquals(2, log.size());
        // The order in which the base and child handlers run is not fixed by the test, so only
        // their presence is checked.
        assertTrue(log.contains("base:ChildEvent"));
        assertTrue(log.contains("child:ChildEvent"));
        assertTrue(child.isUsed());

        log.clear();
        dispatcher.dispatch(new BaseEvent());
        // Dispatch walks from the event's class up to its superclasses and never down, so a plain
        // BaseEvent skips the ChildEvent handler.
        assertEquals("[base:BaseEvent]", log.toString());
    }

    @Test
    public void noSuperclassHandledEventSkipsSuperclassHandlers() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> log = new ArrayList<String>();
        dispatcher.add(BaseEvent.class, new Recorder(BaseEvent.class, log, "base", false));
        dispatcher.add(IsolatedEvent.class, new Recorder(IsolatedEvent.class, log, "own", false));

        dispatcher.dispatch(new IsolatedEvent());
        assertEquals("[own:IsolatedEvent]", log.toString());
    }

    @Test
    public void consumedEventStopsTheRemainingHandlersAndIsNotDispatchedAgain() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> log = new ArrayList<String>();
        dispatcher.add(BaseEvent.class, new Recorder(BaseEvent.class, log, "a", true));
        dispatcher.add(BaseEvent.class, new Recorder(BaseEvent.class, log, "b", true));

        BaseEvent event = new BaseEvent();
        dispatcher.dispatch(event);
        // Both handlers consume the event, so only the first one to run logs; the test checks the
        // count, not which one it was.
        assertEquals(1, log.size());
        assertTrue(event.isConsumed());

        // A consumed event reaches no handler when it is dispatched again.
        dispatcher.dispatch(event);
        assertEquals(1, log.size());
    }

    @Test
    public void addRejectsAHandlerRegisteredUnderAnotherClass() {
        EventDispatcher dispatcher = new EventDispatcher();
        List<String> log = new ArrayList<String>();
        try {
            // The Recorder is built for ChildEvent but registered under BaseEvent, so add must
            // throw MvpException.
            dispatcher.add(BaseEvent.class, new Recorder(ChildEvent.class, log, "child", false));
            fail("handler of ChildEvent accepted under BaseEvent");
        } catch (MvpException expected) {
        }
        try {
            dispatcher.add(String.class, new Recorder(String.class, log, "string", false));
            fail("non event class accepted");
        } catch (MvpException expected) {
        }
        // Neither refused handler was kept: a ChildEvent dispatched now logs nothing.
        dispatcher.dispatch(new ChildEvent());
        assertTrue(log.isEmpty());
    }

    @Test
    public void queuedEventsAreFiredOnceAndEventsQueuedMeanwhileWaitForTheNextCall() {
        final EventDispatcher dispatcher = new EventDispatcher();
        final List<String> log = new ArrayList<String>();
        dispatcher.add(BaseEvent.class, new Recorder(BaseEvent.class, log, "base", false));
        // Queues a new event from inside a handler while fireQueuedEvents is running.
        dispatcher.add(ChildEvent.class, new EventHandler<ChildEvent>(ChildEvent.class) {
            public void handle(ChildEvent event) {
                dispatcher.addQueued(new BaseEvent());
            }
        });

        dispatcher.addQueued(new ChildEvent());
        assertTrue(log.isEmpty());

        dispatcher.fireQueuedEvents();
        // The first call fires the queued ChildEvent: base logs it and the child handler queues a
        // BaseEvent, which stays queued, so the queue holds one event. The second call fires that
        // one and empties the queue.
        assertEquals("[base:ChildEvent]", log.toString());
        assertEquals(1, dispatcher.getQueuedEvents().size());

        dispatcher.fireQueuedEvents();
        assertEquals("[base:ChildEvent, base:BaseEvent]", log.toString());
        assertTrue(dispatcher.getQueuedEvents().isEmpty());
    }
}
