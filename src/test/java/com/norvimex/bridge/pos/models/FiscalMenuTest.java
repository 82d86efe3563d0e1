/*
 * Checks the fiscal menu of the generic till in fiscal mode, with the fiscal transactions model
 * built by the model builder and a fiscal printer presenter joining its event source to a printer
 * model. The setup sets fiscalMode, the printer's output file and tlogDirectory, keeping the
 * previous values for the teardown. Each operation is followed by a wait for its success or error
 * event on one queue, and the printed file is then searched for the expected text. Both tests log
 * the cashier off at the end so the next test logs in afresh.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterPresenter;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.pos.models.devices.epson.EpsonFiscalPrinterModel;
import com.norvimex.bridge.pos.models.devices.hasar.HasarFiscalPrinterModel;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.AuditReportSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyReportSuccessfulEvent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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

    /**
     * Filled by the LabTill.collect handlers and drained by LabTill.next in step order.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    /**
     * LabTill.set keeps each property's old value here so LabTill.restore can put it back.
     */
    private final Properties previous = new Properties();

    /**
     * The file the printer model writes to; read returns an empty string while it does not exist.
     */
    private File paper;

    @Before
    public void fiscalModeOnATemporaryPrinter() throws Exception {
        paper = new File(folder.getRoot(), "fiscal.txt");
        LabTill.set(previous, "fiscalMode", "true");
        LabTill.set(previous, "fiscalprinter.file", paper.getAbsolutePath());
        LabTill.set(previous, "tlogDirectory", folder.newFolder("tlog").getAbsolutePath());
    }

    @After
    public void restore() {
        LabTill.restore(previous);
    }

    /** The application's bus: the fiscal printer presenter only registers on it here. */
    private static IBridgePosMvpApplication application() {
        // Every call returns false when the method returns boolean and null otherwise, so the
        // presenter's registrations have no effect.
        return (IBridgePosMvpApplication) Proxy.newProxyInstance(FiscalMenuTest.class.getClassLoader(),
                new Class[] {IBridgePosMvpApplication.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @Test
    public void reportXClosesZAndAuditReportPrintOnTheFiscalPrinter() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("fiscal till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        FiscalTransactionsModel fiscal = (FiscalTransactionsModel) builder.createFiscalTransactionsModel();
        // Kept so the test can read the current Z number before closing.
        HasarFiscalPrinterModel printer = new HasarFiscalPrinterModel();
        // The presenter itself is not kept; the test only needs it to join the builder's event
        // source to the printer model.
        new FiscalPrinterPresenter(application(), builder.createFiscalPrinterEventSource(), printer);
        fiscal.whenDailyReportSuccessful(LabTill.collect(events, DailyReportSuccessfulEvent.class));
        fiscal.whenDailyCloseSuccessful(LabTill.collect(events, DailyCloseSuccessfulEvent.class));
        fiscal.whenAuditReportSuccessful(LabTill.collect(events, AuditReportSuccessfulEvent.class));
        fiscal.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));

        GenericTill.logIn(events, login, "11", "1234");

        fiscal.dailyReport();
        LabTill.next(events, DailyReportSuccessfulEvent.class);
        // The X report is searched for past the first character, with the whole printout as the
        // failure message.
        assertTrue(read(paper), read(paper).indexOf("INFORME X") > 0);

        // Read before the closes: if it is 5, the paper must then show "CIERRE Z 5" and "CIERRE Z
        // 6".
        int z = printer.getCurrentZNumber();
        fiscal.dailyClose();
        LabTill.next(events, DailyCloseSuccessfulEvent.class);
        fiscal.dailyClose();
        LabTill.next(events, DailyCloseSuccessfulEvent.class);
        String printed = read(paper);
        assertTrue(printed, printed.indexOf("CIERRE Z " + z) > 0);
        assertTrue(printed, printed.indexOf("CIERRE Z " + (z + 1)) > 0);

        // The range is given backwards (from z+1 to z); the model answers with a
        // ValidationException and nothing with "AUDITORIA" is printed.
        fiscal.fiscalAuditReport("Z", String.valueOf(z + 1), String.valueOf(z), "rangeInts");
        TaskExecutionErrorEvent error = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertTrue(error.getException() instanceof ValidationException);
        assertTrue(read(paper).indexOf("AUDITORIA") < 0);

        // The same range in order is printed as the audit report.
        fiscal.fiscalAuditReport("Z", String.valueOf(z), String.valueOf(z + 1), "rangeInts");
        LabTill.next(events, AuditReportSuccessfulEvent.class);
        assertTrue(read(paper), read(paper).indexOf("INFORME DE AUDITORIA") > 0);
        logOff(builder);
    }

    /** The cashier signs off, so the next test of this run signs on again. */
    private void logOff(BridgeCoreModelBuilder builder) throws InterruptedException {
        // Taken from the same builder so the logoff applies to the session opened above.
        SelectionModel selection = (SelectionModel) builder.createSelectionModel();
        selection.whenLogoffSuccessful(LabTill.collect(events, LogoffSuccessfulEvent.class));
        selection.logoff();
        LabTill.next(events, LogoffSuccessfulEvent.class);
    }

    @Test
    public void theEpsonPrinterRefusesAZOnAClosedFiscalJournal() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("epson till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        FiscalTransactionsModel fiscal = (FiscalTransactionsModel) builder.createFiscalTransactionsModel();
        // the lab store's setup file, which the till reads as config/fiscal-epson.xml
        new FiscalPrinterPresenter(application(), builder.createFiscalPrinterEventSource(), new EpsonFiscalPrinterModel() {
            public String getSetupFilePath() {
                return "src/main/config/fiscal-epson.xml";
            }
        });
        fiscal.whenDailyCloseSuccessful(LabTill.collect(events, DailyCloseSuccessfulEvent.class));
        fiscal.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        GenericTill.logIn(events, login, "11", "1234");

        // Two closes in a row both end in a task error carrying code 10282, so the refusal is the
        // same each time.
        for (int i = 0; i < 2; i++) {
            fiscal.dailyClose();
            TaskExecutionErrorEvent error = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
            assertEquals(10282, ((BcBusinessException) error.getException()).getCode());
        }
        // The Hasar paper file from the setup still holds no Z close.
        assertTrue(read(paper).indexOf("CIERRE Z") < 0);
        logOff(builder);
    }

    private static String read(File file) throws Exception {
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = new FileInputStream(file);
        // Sized to the whole file and decoded as ISO-8859-1, which maps each byte to one
        // character.
        byte[] data = new byte[(int) file.length()];
        in.read(data);
        in.close();
        return new String(data, "ISO-8859-1");
    }
}
