package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.customer.events.CustomerCreationFailureEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;

import org.junit.rules.TemporaryFolder;

/**
 * What the generic till's tests share besides LabTill's events: its model builder, the start and
 * login of terminal 1, the next event failing on a model's own error, a temporary folder for
 * the TLOG the till writes, and the application's bus that presenters are joined to.
 */
final class GenericTill {

    /**
     * The lab store's data folder, whose files tlogFolder keeps before each test and puts back
     * after.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    private GenericTill() {
    }

    /** The generic till's model builder, as the program joins its models; till names its tasks. */
    static BridgeCoreModelBuilder builder(String till) {
        return new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager(till));
    }

    /** Starts terminal 1, as the login screen does. */
    static void start(BlockingQueue events, LoginModel login) throws InterruptedException {
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.startup("1", null);
        LabTill.next(events, StartupSuccessfulEvent.class);
    }

    /** Starts terminal 1 and logs the operator in, as the login screen does. */
    static void logIn(BlockingQueue events, LoginModel login, String operator, String password)
            throws InterruptedException {
        start(events, login);
        // The handler is added only after startup, so the queue holds the startup event first and
        // the login event next.
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.login(operator, password);
        LabTill.next(events, LoginSuccessfulEvent.class);
    }

    /** LabTill's next event, which also fails the test on an event of the class failure unless expected. */
    static Event next(BlockingQueue events, Class expected, Class failure) throws InterruptedException {
        // Takes the next event whatever its class; the class is checked here.
        Event e = LabTill.next(events, null);
        // An expected failure event is returned like any other; an unexpected one fails with its
        // cause. The cast allows only ErrorOccurredEvent or CustomerCreationFailureEvent as
        // failure.
        if (failure.isInstance(e) && expected != e.getClass()) {
            // Passed as an Object so the AssertionError keeps the exception as its cause.
            throw new AssertionError(e instanceof ErrorOccurredEvent ? (Object) ((ErrorOccurredEvent) e).getException()
                    : ((CustomerCreationFailureEvent) e).getMessage());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    /**
     * A temporary folder that the till writes its TLOG to (tlogDirectory) while the test runs; the
     * lab store's files (and the terminal's state the till keeps there, NVRAM_<terminal>.DAT) are
     * put back after.
     */
    static TemporaryFolder tlogFolder() {
        return new TemporaryFolder() {
            // The previous property and the lab files' contents belong to this rule, so each use
            // of it keeps its own.
            private final Properties previous = new Properties();

            private final Map files = new HashMap();

            protected void before() throws Throwable {
                // super.before creates the root that tlogDirectory points to, so it runs before
                // the property is set.
                super.before();
                LabTill.keep(DATA, files, false);
                LabTill.set(previous, "tlogDirectory", getRoot().getAbsolutePath());
            }

            protected void after() {
                try {
                    // The lab files and the property are put back before super.after deletes the
                    // folder.
                    LabTill.restore(DATA, files, previous);
                } catch (IOException e) {
                    // after cannot throw a checked exception, so the IOException is wrapped.
                    throw new IllegalStateException(e);
                }
                super.after();
            }
        };
    }

    /** Totals the sale, pays the amount in cash (tender 1) and finishes it: the change is shown. */
    static void payInCash(BlockingQueue events, SalesModel sales, PaymentsModel payments, String amount) throws InterruptedException {
        // Each step waits for its event before the next: payment needs a totaled sale, and
        // finishing needs the payment added.
        sales.validateVoidTransactionLimits(null);
        LabTill.next(events, TransactionPaymentSelectedEvent.class);
        payments.addCashPayment(Integer.valueOf(1), amount, Boolean.FALSE, new HashMap());
        LabTill.next(events, PaymentAddedEvent.class);
        payments.finishTransaction();
        LabTill.next(events, ShowChangeMessageEvent.class);
    }

    /**
     * The application's bus joining presenters: each when... keeps its handler, announce hands the
     * event to the handlers of its class, and what is handed to handle goes to handled.
     */
    static IBridgePosMvpApplication bus(final Collection handled) {
        final Map handlers = new HashMap();
        return (IBridgePosMvpApplication) Proxy.newProxyInstance(GenericTill.class.getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Handlers to call are copied under the lock and run outside it, so a
                        // handler that registers more handlers does not change the list being
                        // walked, and other threads are not held while it runs.
                        List registered = new ArrayList();
                        synchronized (handlers) {
                            // Any when... method whose first argument is a handler registers it
                            // under the event class the handler names; args is null for methods
                            // with no arguments.
                            if (method.getName().startsWith("when") && args != null && args[0] instanceof EventHandler) {
                                Class eventClass = ((EventHandler) args[0]).getEventClass();
                                if (!handlers.containsKey(eventClass)) {
                                    handlers.put(eventClass, new ArrayList());
                                }
                                ((List) handlers.get(eventClass)).add(args[0]);
                            } else if ("announce".equals(method.getName()) && handlers.containsKey(args[0].getClass())) {
                                registered.addAll((List) handlers.get(args[0].getClass()));
                            } else if ("handle".equals(method.getName())) {
                                handled.add(args[0]);
                            }
                        }
                        for (int i = 0; i < registered.size(); i++) {
                            ((EventHandler) registered.get(i)).handle((Event) args[0]);
                        }
                        // Boolean methods answer false, since null cannot stand for a primitive
                        // result.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    /**
     * The application's bus as the presenters register on it: the prompt's request handlers are
     * kept, and what is handed to it (handle, announce) goes to shown.
     */
    static IBridgePosMvpApplication application(final List requestHandlers, final Collection shown) {
        return (IBridgePosMvpApplication) Proxy.newProxyInstance(GenericTill.class.getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only the additional-data request handlers are kept; every other
                        // registration is ignored.
                        if ("whenAdditionalDataRequest".equals(method.getName())) {
                            requestHandlers.add(args[0]);
                        } else if ("handle".equals(method.getName()) || "announce".equals(method.getName())) {
                            shown.add(args[0]);
                        }
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }
}
