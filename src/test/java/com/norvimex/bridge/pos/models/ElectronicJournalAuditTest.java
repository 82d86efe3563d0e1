/*
 * Runs a cash sale on the generic till with the audit model hooked to the sales and payments
 * models' printer commands, then reads the journal and audit HSQLDB file databases over JDBC. The
 * setup points tlogDirectory at a temporary folder and records which database folders already
 * exist. The teardown deletes only the folders this test created and puts the property back.
 * Events from the models go to one queue, and each step waits for its event before the next one
 * starts.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The electronic journal and audit of the generic till as its model builder joins them, with the lab store's
 * options turning both on: a cash sale's receipt printed through the audit model lands in the journal's
 * HSQLDB file database and an audit entry in the audit one.
 */
public class ElectronicJournalAuditTest {

    /**
     * Its root becomes tlogDirectory while the test runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the LabTill.collect handlers; LabTill.next takes events from it in the order the
     * steps expect them.
     */
    private final BlockingQueue events = new LinkedBlockingQueue();

    private String previousTlogDirectory;

    /**
     * Relative to the working folder; the databases read below are the "1" files inside these two
     * folders.
     */
    private final File[] databases = {new File("electronicJournal"), new File("audit")};

    /**
     * Filled before the test so restore removes only folders the test itself created.
     */
    private final boolean[] existed = new boolean[databases.length];

    @Before
    public void writeTheTlogToATemporaryFolder() {
        for (int i = 0; i < databases.length; i++) {
            existed[i] = databases[i].exists();
        }
        previousTlogDirectory = System.getProperty("tlogDirectory");
        System.setProperty("tlogDirectory", folder.getRoot().getAbsolutePath());
    }

    @After
    public void restore() {
        // the journal and audit databases are written in the working folder: drop the ones this test made
        for (int i = 0; i < databases.length; i++) {
            File[] files = databases[i].listFiles();
            // listFiles returns null when the folder is absent; files are removed first because
            // File.delete does not remove a folder that still holds files.
            for (int j = 0; !existed[i] && files != null && j < files.length; j++) {
                files[j].delete();
            }
            if (!existed[i]) {
                databases[i].delete();
            }
        }
        // Clears the property when there was none, so no empty value is left behind.
        if (previousTlogDirectory == null) {
            System.clearProperty("tlogDirectory");
        } else {
            System.setProperty("tlogDirectory", previousTlogDirectory);
        }
    }

    @Test
    public void saleReceiptIsJournaledAndTheAuditListsTheDay() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("audited till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        PaymentsModel payments = (PaymentsModel) builder.createPaymentsModel();
        // Store and terminal are both "1", and the test then expects its data under
        // electronicJournal/1 and audit/1.
        final ElectronicAuditModel audit = (ElectronicAuditModel) builder.createAuditModel();
        audit.setTerminalCode("1");
        audit.setStoreCode("1");
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        sales.whenTransactionPaymentSelected(LabTill.collect(events, TransactionPaymentSelectedEvent.class));
        payments.whenPaymentAdded(LabTill.collect(events, PaymentAddedEvent.class));
        payments.whenShowChangeMessage(LabTill.collect(events, ShowChangeMessageEvent.class));
        // what the audit presenter takes from the application: the printed commands
        EventHandler printed = new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(Event e) {
                audit.log((ExecutePOSPrinterCommandEvent) e);
            }
        };
        sales.whenExecutePOSPrinterCommand(printed);
        payments.whenExecutePOSPrinterCommand(printed);

        // Operator 11 with password 1234 starts terminal 1 and logs in, waiting for both success
        // events.
        GenericTill.logIn(events, login, "11", "1234");
        sales.setOptionId(Integer.valueOf(1));
        // The item is keyed in by its code; the test waits for ItemAddedEvent before paying 20 in
        // cash.
        sales.addItem("7790001000044", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        GenericTill.payInCash(events, sales, payments, "20");
        audit.log(new ElectronicAuditEvent("INFO", "CIERRE DE CAJA", "prueba de auditoria"));

        // The receipt is expected in the journal with the item's description.
        String journal = query("electronicJournal/1", "SELECT details FROM electronicJournal");
        assertTrue(journal, journal.indexOf("CAFE MOLIDO") >= 0);

        // The SQL joins type and details with a space, so the notice above reads "INFO prueba de
        // auditoria".
        String audited = query("audit/1", "SELECT auditType || ' ' || details FROM electronicAudit");
        assertTrue(audited, audited.indexOf("INFO prueba de auditoria") >= 0);
    }

    /**
     * The check for the .script file first makes a missing database fail with its name instead of
     * opening an empty one.
     */
    private static String query(String database, String sql) throws Exception {
        assertTrue(database, new File(database + ".script").exists());
        // With shutdown=true, HSQLDB shuts the database down when this connection closes, so its
        // files can be deleted in restore.
        Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:" + database + ";shutdown=true");
        StringBuffer rows = new StringBuffer();
        Statement statement = connection.createStatement();
        ResultSet result = statement.executeQuery(sql);
        while (result.next()) {
            // One row per line, so a failed assertion prints every row read.
            rows.append(result.getString(1)).append('\n');
        }
        connection.close();
        return rows.toString();
    }
}
