/*
 * Exercises the login and selection models of one till, which is built and started to its login
 * once per class and shared through static fields. Every test waits on events in one static queue
 * that startTill clears. Each test either logs a cashier in and off again or ends at the login, so
 * the next test finds the till where it expects. Besides plain and failed logins, the tests cover
 * a supervisor's special login after a block, sign-on records left in the session DAO, training
 * mode, the menu's store check, and a terminal report started through the login view's key
 * handling.
 */
package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
import com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEventFinished;
import com.norvimex.bridge.liverpool.pos.views.gui.LoginLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.SimplePOSToDeviceTranslatorLiverpool;
import com.norvimex.bridge.liverpool.pos.selection.events.SelectionTransactionEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The department-store till's login models as its model builder joins them, started as the README
 * starts the till on the lab store shipped in src/main/config: start-up reads store 0001 and
 * terminal 1, a wrong password is refused, cashier 10008 logs in and
 * logs off, also after a stop left him signed on; a blocked terminal takes a supervisor's special
 * login; TRAIN signs on in training mode;
 * the menu's sale and return pass the store check; Ctrl+F2's report leaves the login taking keys.
 */
public class LiverpoolTillSessionTest {

    /**
     * Data directory snapshotted around each test and written back by restore.
     */
    private static final File DATA = new File("src/main/config/data/4690");

    /**
     * Static because the handlers are registered only on the first startTill and keep adding to it
     * for every later test.
     */
    private static final BlockingQueue events = new LinkedBlockingQueue();
    /**
     * Set once by startTill; a non-null value is what skips the rebuild.
     */
    private static LoginLiverpoolModel login;
    private static SelectionLiverpoolModel selection;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        LabTill.startAsTheReadme(previous);
        // the till writes the terminal's state (NVRAM<terminal>, none shipped: a first start) and
        // the journal: put the shipped files back after
        LabTill.keep(DATA, files, true);
    }

    @After
    public void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /**
     * The core registers its providers once a run, so the till is built and started once, to its
     * login; each test leaves it there.
     */
    private void startTill() throws InterruptedException {
        events.clear();
        // Already built and started by an earlier test, so only the queue is reset.
        if (login != null) {
            return;
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        login = (LoginLiverpoolModel) builder.createLoginModel();
        selection = (SelectionLiverpoolModel) builder.createSelectionModel();
        selection.whenLogoffSuccessfulLiverpool(LabTill.collect(events, LogoffSuccessfulLiverpoolEvent.class));
        selection.whenSpecialLogoffSuccessful(LabTill.collect(events, SpecialLogoffSuccessfulEvent.class));
        selection.whenSelectionTransactionEvent(LabTill.collect(events, SelectionTransactionEvent.class));
        selection.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginFailed(LabTill.collect(events, LoginFailedEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenSpecialLoginSuccessful(LabTill.collect(events, SpecialLoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));

        // Terminal 1 of store 0001, as the first test's store-code check confirms.
        login.startup("1", "0001");
        LabTill.next(events, StartupSuccessfulEvent.class);
    }

    @Test
    public void cashierLogsInAfterAWrongPasswordAndLogsOff() throws Exception {
        startTill();
        assertEquals("0001", login.getTerminalRepresentation().getStoreCode());

        // The wrong password is refused with this message and leaves the till at the login.
        login.login("10008", "1111");
        assertEquals("Usuario o contrase\u00f1a inv\u00e1lidos", ((LoginFailedEvent) LabTill.next(events, LoginFailedEvent.class)).getMessage());
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);
        // The session now holds the signed-on cashier's name.
        assertEquals("CAJERO UNO", login.getTerminalRepresentation().getSessionData().getUserName());

        // Logging off returns the till to the login for the next test.
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void aSupervisorUnblocksTheTimedOutTerminalOnlyWithTheRightPassword() throws Exception {
        startTill();
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);

        // what the menu runs when the terminal's time-out starts the screen saver: the block
        selection.specialLogoff();
        LabTill.next(events, SpecialLogoffSuccessfulEvent.class);
        // Blocking puts the login into special-login mode.
        assertTrue(login.isSpecialLoginInCourse());

        // Supervisor 90002 with a wrong password fails, but the special login stays in course.
        login.login("90002", "1111");
        LabTill.next(events, LoginFailedEvent.class);
        assertTrue(login.isSpecialLoginInCourse());
        login.login("90002", "9999");
        // With the right password the special login ends the block; the session still belongs to
        // cashier 10008, not to the supervisor.
        LabTill.next(events, SpecialLoginSuccessfulEvent.class);
        assertEquals("CAJERO UNO", login.getTerminalRepresentation().getSessionData().getUserName());

        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
    }

    /**
     * A stop with cashiers signed on leaves their EALSIGNO records (what the sign-on writes): the
     * cashier of this terminal signs on again, one signed on at terminal 2 is refused.
     */
    @Test
    public void afterAStopTheCashierSignedOnHereSignsOnAgainButNotOneSignedOnAtAnotherTerminal() throws Exception {
        startTill();
        // Writes sign-on records straight through the DAO, as a stop would leave them.
        IOperatorSessionLiverpoolDAO signedOn = (IOperatorSessionLiverpoolDAO) DaoFactory.create(IOperatorSessionLiverpoolDAO.class);
        // Cashier 10008 at this terminal (1), and cashier 10013 at terminal 2 on the next line.
        signedOn.createOperatorSessionLiverpool(null, "10008", "1", null);
        signedOn.createOperatorSessionLiverpool(null, "10013", "2", null);

        // The record for this terminal does not stop 10008 from signing on again.
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
        // The record at terminal 2 does stop 10013; the message gives the terminal as 0002.
        login.login("10013", "5678");
        assertEquals("El usuario 10013 ya tiene una sesi\u00f3n abierta en la terminal 0002",
                ((LoginFailedEvent) LabTill.next(events, LoginFailedEvent.class)).getMessage());
    }

    @Test
    public void trainAtTheLoginSignsTheCashierOnInTrainingModeUntilToggledBack() throws Exception {
        startTill();
        // Set before the login so that the sign-on happens in training mode.
        login.setTrainingMode(true);
        try {
            login.login("10008", "1234");
            LabTill.next(events, LoginSuccessfulEvent.class);
            assertTrue(login.getTerminalRepresentation().getSessionData().isTrainingMode());
            selection.logoff();
            LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
        } finally {
            // Reset in finally, because the shared login model would otherwise carry training mode
            // into later tests.
            login.setTrainingMode(false);
        }
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);
        // After toggling back, the same cashier signs on outside training mode.
        assertFalse(login.getTerminalRepresentation().getSessionData().isTrainingMode());
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void saleAndReturnOfTheMenuPassTheStoreCheckBeforeTheirSubtypeMenu() throws Exception {
        startTill();
        login.login("10008", "1234");
        LabTill.next(events, LoginSuccessfulEvent.class);

        // Options 1 and 2 each pass the store check and come back as the selected transaction.
        selection.validateVadService("1", new HashMap());
        assertEquals("1", ((SelectionTransactionEvent) LabTill.next(events, SelectionTransactionEvent.class)).getTrxSelected());
        selection.validateVadService("2", new HashMap());
        assertEquals("2", ((SelectionTransactionEvent) LabTill.next(events, SelectionTransactionEvent.class)).getTrxSelected());

        selection.logoff();
        LabTill.next(events, LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void ctrlF2PrintsTheTerminalReportAndTheLoginTakesKeysAgain() throws Exception {
        startTill();
        // A view over a facade, wired to the model by hand.
        POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslatorLiverpool()));
        final LoginLiverpoolView view = new LoginLiverpoolView(facade);
        // joined as LoginLiverpoolPresenter joins them
        view.whenTerminalReport(new EventHandler(TerminalReportEvent.class) {
            public void handle(Event e) {
                // Forwards the report type chosen in the view to the model.
                login.generateTerminalReport(((TerminalReportEvent) e).getType());
            }
        });
        // Filled when the model finishes a report, after the view's status is updated.
        final BlockingQueue printed = new LinkedBlockingQueue();
        login.whenTerminalReportEventFinished(new EventHandler(TerminalReportEventFinished.class) {
            public void handle(Event e) {
                view.updateStatus();
                printed.add(e);
            }
        });
        // The form shows the till, and the wait light starts off.
        view.updateForm(login.getTerminalRepresentation());
        assertFalse(facade.isWaitLightOn());
        // A one-second pause, then the queue is emptied so that only a report started by the key
        // below can fill it.
        Thread.sleep(1000);
        printed.clear();

        // One key sequence wrapped in a MessageBean and fed to the view as device input would be.
        POSKeyboardEventBean ctrlF2 = new POSKeyboardEventBean();
        ctrlF2.setKeySequenceList(new KeySequence[] {new KeySequence(189, "")});
        MessageBean message = new MessageBean();
        message.setNativeMessage(ctrlF2);
        view.listen(message);
        // Waits up to 60 seconds; a null poll means no report finished, and the test fails.
        assertNotNull(printed.poll(60, TimeUnit.SECONDS));
        // the printer's answers (9999 once printed) and the keys are held while the light is on
        assertFalse(facade.isWaitLightOn());
    }
}
