package com.norvimex.bridge.liverpool.pos.views.gui;

import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.sellTheShirtAndTotal;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.liverpool.pos.models.LabTill;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.VtolStoreStandIn;

/**
 * A check franked on the department-store till started as the README starts it for checks read on
 * the printer (without laboratoryStore): the check of a kind the lab store franks (bank value 123
 * of liverpoolconf.xml's tiposCheques), franking asked, is authorized by VTOL Store, which lets the
 * till frank it: check.vcl is printed and the sale ends. The same check again is a used check: the
 * cashier is told and nothing is franked.
 */
public class LiverpoolTillFrankingTest {

    /** A check keyed by its account's 31 digits, bank value 123 (digits 10-12). */
    private static final String CHECK = "0021800001234567890100001234567";

    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static VtolStoreStandIn vtolStore;
    private static File receipt;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startTheTillAndLogIn() throws Exception {
        receipt = TillScreen.settings(previous, files, folder.getRoot());
        // Without laboratoryStore the till goes by liverpoolconf.xml's tiposCheques, so the bank
        // 123 check is franked.
        LabTill.set(previous, "laboratoryStore", "false");
        vtolStore = TillScreen.startAndLogIn();
    }

    @AfterClass
    public static void restore() throws Exception {
        vtolStore.close();
        LabTill.restore(TillScreen.DATA, files, previous);
    }

    /** The shirt sold and paid by the check, keyed (reading row 2) and franking asked (filling row 2). */
    private static void payTheShirtByCheck() throws InterruptedException {
        sellTheShirtAndTotal();
        type("P7", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=499", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "forma de lectura del cheque");
        type("2 SELECT_TABLE_OPTION=2", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "forma de llenado del cheque");
        type("2 SELECT_TABLE_OPTION=2", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "cuenta de cheque");
    }

    @Test
    public void aCheckIsFrankedOnceAndTheSameCheckAgainIsAUsedOne() throws Exception {
        payTheShirtByCheck();
        // The sale goes straight back to the menu because VTOL Store authorized the check.
        type("INGRESO_DATA_TXT=" + CHECK, KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "CAJERO UNO");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        // startsWith, because the franked check is the first thing the printer writes on a fresh
        // receipt.
        assertTrue(printed, printed.startsWith("PARA ABONO EN CUENTA") && printed.indexOf("AUTORIZACION: 00000001") > 0);

        // Deleted so the second receipt holds only the second sale. Otherwise the first franking
        // would still be found there.
        receipt.delete();
        payTheShirtByCheck();
        type("INGRESO_DATA_TXT=" + CHECK, KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Usado cheque");
        type("", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "CAJERO UNO");
        printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        // -1 means the franking text is nowhere in the second receipt.
        assertEquals(printed, -1, printed.indexOf("PARA ABONO EN CUENTA"));
    }
}
