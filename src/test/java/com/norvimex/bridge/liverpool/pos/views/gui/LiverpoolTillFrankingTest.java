package com.norvimex.bridge.liverpool.pos.views.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.communication.InputMessage;
import ar.com.synthesis.pos.compatibility.KeyboardListener;
import ar.com.synthesis.pos.message.MessageEventMessage;

import com.norvimex.bridge.liverpool.pos.models.LabTill;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

    private static final File DATA = new File("src/main/config/data/4690");

    /** A check keyed by its account's 31 digits, bank value 123 (digits 10-12). */
    private static final String CHECK = "0021800001234567890100001234567";

    private static final BlockingQueue screen = new LinkedBlockingQueue();
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static VtolStoreStandIn vtolStore;
    private static File receipt;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startTheTillAndLogIn() throws Exception {
        LabTill.startAsTheReadme(previous);
        LabTill.set(previous, "laboratoryStore", "false");
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
        receipt = new File(folder.getRoot(), "posprinter.txt");
        LabTill.set(previous, "posprinter.file", receipt.getAbsolutePath());
        LabTill.set(previous, "device.properties", "vtolDirect/posDevice.properties");
        LabTill.set(previous, "eic.conf", "ac-invoicing-tcp.xml");
        String[] devices = {"posprinter", "printer", "cashdrawer", "scanner", "msr", "micr", "scale", "externaldisplay", "keyboard", "biometrics"};
        String[] names = {"POSPrinter", "POSPrinter", "CashDrawer", "Scanner", "MSR", "MICR", "Scale", "LineDisplay", "POSKeyboard", "Biometrics"};
        for (int i = 0; i < devices.length; i++) {
            LabTill.set(previous, devices[i] + ".logicalName", names[i]);
        }
        LabTill.keep(DATA, files, true);
        vtolStore = new VtolStoreStandIn(4100);
        new Thread(vtolStore).start();
        EventDispatcher.getInstance().addReceiver(new EventDispatcher.Receiver() {
            public void receive(InputMessage message) {
                if (message instanceof MessageEventMessage) {
                    screen.add(message.toString());
                }
            }
        });
        GuiBridgePosApplicationLiverpool.main(new String[] {"src/main/config/", "800", "600"});
        await("LOGIN_EVENT", "storeName=TIENDA LABORATORIO");
        type("LOGIN_USUARIO_TXT=10008 LOGIN_CLAVE_TXT=1234", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "CAJERO UNO");
    }

    @AfterClass
    public static void restore() throws Exception {
        vtolStore.close();
        LabTill.restore(DATA, files, previous);
    }

    private static String type(String line, int key, String event, String text) throws InterruptedException {
        while (screen.poll(1, TimeUnit.SECONDS) != null) {
            // the screen is still changing
        }
        KeyboardListener.getInstance().keyPressed(line, key, 0);
        return await(event, text);
    }

    private static String await(String event, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        for (String shown; (shown = (String) screen.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (shown.startsWith(event) && shown.indexOf(text) >= 0 || shown.startsWith("ERROR_EVENT") && !event.equals("ERROR_EVENT")) {
                assertTrue(shown, shown.startsWith(event));
                return shown;
            }
        }
        fail("no " + event + " with " + text);
        return null;
    }

    /** The shirt sold and paid by the check, keyed (reading row 2) and franking asked (filling row 2). */
    private static void payTheShirtByCheck() throws InterruptedException {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        type("5 SELECT_SUB_TRX_TXT=1 SELECT_SUB_TRX_TABLE=0", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "");
        type("", KeyEvent.VK_ENTER, "ITEM_ENT_EVENT", "");
        type("ARTI_DISPLAY2_TXT=10014 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=499.00");
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=499.00");
        type("P7", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=499", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "checkTypeOfReading");
        type("2 SELECT_TABLE_OPTION=2", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "checkTypeOfWriting");
        type("2 SELECT_TABLE_OPTION=2", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "cuenta de cheque");
    }

    @Test
    public void aCheckIsFrankedOnceAndTheSameCheckAgainIsAUsedOne() throws Exception {
        payTheShirtByCheck();
        type("INGRESO_DATA_TXT=" + CHECK, KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "CAJERO UNO");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(printed, printed.startsWith("PARA ABONO EN CUENTA") && printed.indexOf("AUTORIZACION: 00000001") > 0);

        receipt.delete();
        payTheShirtByCheck();
        type("INGRESO_DATA_TXT=" + CHECK, KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Usado cheque");
        type("", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "CAJERO UNO");
        printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertEquals(printed, -1, printed.indexOf("PARA ABONO EN CUENTA"));
    }
}
