package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.deviceevent.POSKeyboardEventBean;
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
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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
 * logs off; a blocked terminal takes a supervisor's special login; TRAIN signs on in training mode;
 * the menu's sale and return pass the store check; Ctrl+F2's report leaves the login taking keys.
 */
public class LiverpoolTillSessionTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static LoginLiverpoolModel login;
    private static SelectionLiverpoolModel selection;
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        set("implDAO", "gsa");
        set("implGsa", "files");
        set("laboratoryStore", "true");
        set("bcPath", "src/main/config/");
        set("bcPathConf", "src/main/config/");
        set("filesAccessPath", "filesAccessConfigLabPc.xml");
        set("config.path", "/src/main/config/");
        set("vouchers.conf", "vouchers/");
        set("storeCode", "0001");
        set("terminalCode", "1");
        // the till writes the terminal's state (NVRAM<terminal>, none shipped: a first start) and
        // the journal: put the shipped files back after
        File[] shipped = DATA.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            if (shipped[i].getName().startsWith("NVRAM")) {
                shipped[i].delete();
            } else {
                files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
            }
        }
    }

    @After
    public void restore() throws IOException {
        File[] now = DATA.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            if (!Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    private void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    /**
     * The core registers its providers once a run, so the till is built and started once, to its
     * login; each test leaves it there.
     */
    private void startTill() throws InterruptedException {
        events.clear();
        if (login != null) {
            return;
        }
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        login = (LoginLiverpoolModel) builder.createLoginModel();
        selection = (SelectionLiverpoolModel) builder.createSelectionModel();
        selection.whenLogoffSuccessfulLiverpool(collect(LogoffSuccessfulLiverpoolEvent.class));
        selection.whenSpecialLogoffSuccessful(collect(SpecialLogoffSuccessfulEvent.class));
        selection.whenSelectionTransactionEvent(collect(SelectionTransactionEvent.class));
        selection.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginFailed(collect(LoginFailedEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        login.whenSpecialLoginSuccessful(collect(SpecialLoginSuccessfulEvent.class));
        login.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));

        login.startup("1", "0001");
        next(StartupSuccessfulEvent.class);
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void cashierLogsInAfterAWrongPasswordAndLogsOff() throws Exception {
        startTill();
        assertEquals("0001", login.getTerminalRepresentation().getStoreCode());

        login.login("10008", "1111");
        assertEquals("Usuario o contrase\u00f1a inv\u00e1lidos", ((LoginFailedEvent) next(LoginFailedEvent.class)).getMessage());
        login.login("10008", "1234");
        next(LoginSuccessfulEvent.class);
        assertEquals("CAJERO UNO", login.getTerminalRepresentation().getSessionData().getUserName());

        selection.logoff();
        next(LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void aSupervisorUnblocksTheTimedOutTerminalOnlyWithTheRightPassword() throws Exception {
        startTill();
        login.login("10008", "1234");
        next(LoginSuccessfulEvent.class);

        // what the menu runs when the terminal's time-out starts the screen saver: the block
        selection.specialLogoff();
        next(SpecialLogoffSuccessfulEvent.class);
        assertTrue(login.isSpecialLoginInCourse());

        login.login("90002", "1111");
        next(LoginFailedEvent.class);
        assertTrue(login.isSpecialLoginInCourse());
        login.login("90002", "9999");
        next(SpecialLoginSuccessfulEvent.class);
        assertEquals("CAJERO UNO", login.getTerminalRepresentation().getSessionData().getUserName());

        selection.logoff();
        next(LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void trainAtTheLoginSignsTheCashierOnInTrainingModeUntilToggledBack() throws Exception {
        startTill();
        login.setTrainingMode(true);
        try {
            login.login("10008", "1234");
            next(LoginSuccessfulEvent.class);
            assertTrue(login.getTerminalRepresentation().getSessionData().isTrainingMode());
            selection.logoff();
            next(LogoffSuccessfulLiverpoolEvent.class);
        } finally {
            login.setTrainingMode(false);
        }
        login.login("10008", "1234");
        next(LoginSuccessfulEvent.class);
        assertFalse(login.getTerminalRepresentation().getSessionData().isTrainingMode());
        selection.logoff();
        next(LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void saleAndReturnOfTheMenuPassTheStoreCheckBeforeTheirSubtypeMenu() throws Exception {
        startTill();
        login.login("10008", "1234");
        next(LoginSuccessfulEvent.class);

        selection.validateVadService("1", new HashMap());
        assertEquals("1", ((SelectionTransactionEvent) next(SelectionTransactionEvent.class)).getTrxSelected());
        selection.validateVadService("2", new HashMap());
        assertEquals("2", ((SelectionTransactionEvent) next(SelectionTransactionEvent.class)).getTrxSelected());

        selection.logoff();
        next(LogoffSuccessfulLiverpoolEvent.class);
    }

    @Test
    public void ctrlF2PrintsTheTerminalReportAndTheLoginTakesKeysAgain() throws Exception {
        startTill();
        POSInterfaceFacade facade = new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslatorLiverpool()));
        final LoginLiverpoolView view = new LoginLiverpoolView(facade);
        // joined as LoginLiverpoolPresenter joins them
        view.whenTerminalReport(new EventHandler(TerminalReportEvent.class) {
            public void handle(Event e) {
                login.generateTerminalReport(((TerminalReportEvent) e).getType());
            }
        });
        final BlockingQueue printed = new LinkedBlockingQueue();
        login.whenTerminalReportEventFinished(new EventHandler(TerminalReportEventFinished.class) {
            public void handle(Event e) {
                view.updateStatus();
                printed.add(e);
            }
        });
        view.updateForm(login.getTerminalRepresentation());
        assertFalse(facade.isWaitLightOn());
        Thread.sleep(1000);
        printed.clear();

        POSKeyboardEventBean ctrlF2 = new POSKeyboardEventBean();
        ctrlF2.setKeySequenceList(new KeySequence[] {new KeySequence(189, "")});
        MessageBean message = new MessageBean();
        message.setNativeMessage(ctrlF2);
        view.listen(message);
        assertNotNull(printed.poll(60, TimeUnit.SECONDS));
        // the printer's answers (9999 once printed) and the keys are held while the light is on
        assertFalse(facade.isWaitLightOn());
    }
}
