package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterPresenter;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.pos.models.devices.epson.EpsonFiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.hasar.HasarFiscalPrinterModel;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.AuditReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyReportSuccessfulEvent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The fiscal menu of the generic till in fiscal mode, on its models as the model builder joins them and the
 * fiscal printer presenter over the Hasar model (the printer stand-in writes to a temporary file): daily
 * report X, two daily closes Z whose numbers advance, a fiscal audit report by Z numbers, and one asked
 * with its range backwards; over the Epson model, a Z on a closed fiscal journal (none since the last Z) is
 * refused, voided, and the menu takes the next option.
 */
public class FiscalMenuTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    private final String[] keys = {"fiscalMode", "fiscalprinter.file", "tlogDirectory"};

    private final String[] saved = new String[keys.length];

    private File paper;

    @Before
    public void fiscalModeOnATemporaryPrinter() throws Exception {
        paper = new File(folder.getRoot(), "fiscal.txt");
        String[] values = {"true", paper.getAbsolutePath(), folder.newFolder("tlog").getAbsolutePath()};
        for (int i = 0; i < keys.length; i++) {
            saved[i] = System.getProperty(keys[i]);
            System.setProperty(keys[i], values[i]);
        }
    }

    @After
    public void restore() {
        for (int i = 0; i < keys.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(keys[i]);
            } else {
                System.setProperty(keys[i], saved[i]);
            }
        }
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(30, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        assertEquals(expected, e.getClass());
        return e;
    }

    /** The application's bus: the fiscal printer presenter only registers on it here. */
    private static IBridgePosMvpApplication application() {
        return (IBridgePosMvpApplication) Proxy.newProxyInstance(FiscalMenuTest.class.getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @Test
    public void reportXClosesZAndAuditReportPrintOnTheFiscalPrinter() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("fiscal till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        FiscalTransactionsModel fiscal = (FiscalTransactionsModel) builder.createFiscalTransactionsModel();
        HasarFiscalPrinterModel printer = new HasarFiscalPrinterModel();
        new FiscalPrinterPresenter(application(), builder.createFiscalPrinterEventSource(), printer);
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        fiscal.whenDailyReportSuccessful(collect(DailyReportSuccessfulEvent.class));
        fiscal.whenDailyCloseSuccessful(collect(DailyCloseSuccessfulEvent.class));
        fiscal.whenAuditReportSuccessful(collect(AuditReportSuccessfulEvent.class));
        fiscal.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));

        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        fiscal.dailyReport();
        next(DailyReportSuccessfulEvent.class);
        assertTrue(read(paper), read(paper).indexOf("INFORME X") > 0);

        int z = printer.getCurrentZNumber();
        fiscal.dailyClose();
        next(DailyCloseSuccessfulEvent.class);
        fiscal.dailyClose();
        next(DailyCloseSuccessfulEvent.class);
        String printed = read(paper);
        assertTrue(printed, printed.indexOf("CIERRE Z " + z) > 0);
        assertTrue(printed, printed.indexOf("CIERRE Z " + (z + 1)) > 0);

        fiscal.fiscalAuditReport("Z", String.valueOf(z + 1), String.valueOf(z), "rangeInts");
        TaskExecutionErrorEvent error = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
        assertTrue(error.getException() instanceof ValidationException);
        assertTrue(read(paper).indexOf("AUDITORIA") < 0);

        fiscal.fiscalAuditReport("Z", String.valueOf(z), String.valueOf(z + 1), "rangeInts");
        next(AuditReportSuccessfulEvent.class);
        assertTrue(read(paper), read(paper).indexOf("INFORME DE AUDITORIA") > 0);
        logOff(builder);
    }

    /** The cashier signs off, so the next test of this run signs on again. */
    private void logOff(BridgeCoreModelBuilder builder) throws InterruptedException {
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        selection.whenLogoffSuccessful(collect(LogoffSuccessfulEvent.class));
        selection.logoff();
        next(LogoffSuccessfulEvent.class);
    }

    @Test
    public void theEpsonPrinterRefusesAZOnAClosedFiscalJournal() throws Exception {
        BridgeCoreModelBuilder builder = new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("epson till"));
        LoginModel login = (LoginModel) builder.createLoginModel();
        FiscalTransactionsModel fiscal = (FiscalTransactionsModel) builder.createFiscalTransactionsModel();
        // the lab store's setup file, which the till reads as config/fiscal-epson.xml
        new FiscalPrinterPresenter(application(), builder.createFiscalPrinterEventSource(), new EpsonFiscalPrinterModel() {
            public String getSetupFilePath() {
                return "src/main/config/fiscal-epson.xml";
            }
        });
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        fiscal.whenDailyCloseSuccessful(collect(DailyCloseSuccessfulEvent.class));
        fiscal.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        login.startup("1", null);
        next(StartupSuccessfulEvent.class);
        login.login("11", "1234");
        next(LoginSuccessfulEvent.class);

        for (int i = 0; i < 2; i++) {
            fiscal.dailyClose();
            TaskExecutionErrorEvent error = (TaskExecutionErrorEvent) next(TaskExecutionErrorEvent.class);
            assertEquals(10282, ((BcBusinessException) error.getException()).getCode());
        }
        assertTrue(read(paper).indexOf("CIERRE Z") < 0);
        logOff(builder);
    }

    private static String read(File file) throws Exception {
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        in.read(data);
        in.close();
        return new String(data, "ISO-8859-1");
    }
}
