package com.norvimex.bridge.liverpool.pos.views.gui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.communication.InputMessage;
import ar.com.synthesis.pos.compatibility.KeyboardListener;
import ar.com.synthesis.pos.message.MessageEventMessage;

import com.norvimex.bridge.liverpool.pos.models.LabTill;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.VtolStoreStandIn;

/**
 * What the department-store till's screen tests share: the till started as the README starts it,
 * with the devices of vtolDirect/posDevice.properties and the VTOL Store stand-in, the screen
 * events it shows, and the entry line typed as a cashier types it.
 */
final class TillScreen {

    static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue screen = new LinkedBlockingQueue();

    private TillScreen() {
    }

    /**
     * The settings the README starts the till with, its receipt and TLOG in folder, and the lab
     * store's files kept to put back after a first start; returns the receipt's file.
     */
    static File settings(Properties previous, Map files, File folder) throws IOException {
        LabTill.startAsTheReadme(previous);
        LabTill.set(previous, "tlogDirectory", folder.getAbsolutePath());
        File receipt = new File(folder, "posprinter.txt");
        LabTill.set(previous, "posprinter.file", receipt.getAbsolutePath());
        LabTill.set(previous, "device.properties", "vtolDirect/posDevice.properties");
        LabTill.set(previous, "eic.conf", "ac-invoicing-tcp.xml");
        String[] devices = {"posprinter", "printer", "cashdrawer", "scanner", "msr", "micr", "scale", "externaldisplay", "keyboard", "biometrics"};
        String[] names = {"POSPrinter", "POSPrinter", "CashDrawer", "Scanner", "MSR", "MICR", "Scale", "LineDisplay", "POSKeyboard", "Biometrics"};
        for (int i = 0; i < devices.length; i++) {
            LabTill.set(previous, devices[i] + ".logicalName", names[i]);
        }
        LabTill.keep(DATA, files, true);
        return receipt;
    }

    /** Starts VTOL Store's stand-in (port 4100) and the till on its screen, and logs cashier 10008 in. */
    static VtolStoreStandIn startAndLogIn() throws Exception {
        VtolStoreStandIn vtolStore = new VtolStoreStandIn(4100);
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
        return vtolStore;
    }

    /**
     * Once the screen is still (as a cashier waits for it), types the line and the key, then waits
     * for the screen event that holds the text.
     */
    static String type(String line, int key, String event, String text) throws InterruptedException {
        return type(line, key, 0, event, text);
    }

    /** As above, with the key's modifiers (KeyEvent.CTRL_DOWN_MASK: Ctrl); no event awaited when null. */
    static String type(String line, int key, int modifiers, String event, String text) throws InterruptedException {
        while (screen.poll(1, TimeUnit.SECONDS) != null) {
            // the screen is still changing
        }
        KeyboardListener.getInstance().keyPressed(line, key, modifiers);
        return event == null ? null : await(event, text);
    }

    static String await(String event, String text) throws InterruptedException {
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

    /** A regular sale of the shirt (10014, 499.00). */
    static void sellTheShirt() throws InterruptedException {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        type("5 SELECT_SUB_TRX_TXT=1 SELECT_SUB_TRX_TABLE=0", KeyEvent.VK_ENTER, "AVISO_POSITIVO_EVENT", "");
        type("", KeyEvent.VK_ENTER, "ITEM_ENT_EVENT", "");
        type("ARTI_DISPLAY2_TXT=10014 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=499.00");
    }

    /** The shirt sold and totalled: the payment screen owes 499.00. */
    static void sellTheShirtAndTotal() throws InterruptedException {
        sellTheShirt();
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=499.00");
    }
}
