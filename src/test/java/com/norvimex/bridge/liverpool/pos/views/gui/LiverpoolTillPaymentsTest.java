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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.rules.TemporaryFolder;

import standin.VtolStoreStandIn;

/**
 * Payments on the department-store till started as the README starts it, on the lab store shipped
 * in src/main/config, its screen driven by the entry line as a cashier types it: a shirt (10014,
 * 499.00) paid by a card read on the PIN pad or a check, both authorized by the lab's VTOL Store
 * server (the stand-in on vtolstore.xml's port 4100), or a paper coupon, then in cash; the receipt
 * and its vouchers. Then a payment on account, whose card the PIN pad reads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiverpoolTillPaymentsTest {

    private static final File DATA = new File("src/main/config/data/4690");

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
        LabTill.set(previous, "tlogDirectory", folder.getRoot().getAbsolutePath());
        receipt = new File(folder.getRoot(), "posprinter.txt");
        LabTill.set(previous, "posprinter.file", receipt.getAbsolutePath());
        LabTill.set(previous, "device.properties", "vtolDirect/posDevice.properties");
        LabTill.set(previous, "eic.conf", "ac-invoicing-tcp.xml");
        // the card the PIN pad stand-in reads: prefix 400000, bank 1 (BANCOMER) in the lab's LIVPREFK
        LabTill.set(previous, "pinpad.card", "4000001234567899=3012");
        LabTill.set(previous, "pinpad.pin", "1234");
        String[] devices = {"posprinter", "printer", "cashdrawer", "scanner", "msr", "micr", "scale", "externaldisplay", "keyboard", "biometrics"};
        String[] names = {"POSPrinter", "POSPrinter", "CashDrawer", "Scanner", "MSR", "MICR", "Scale", "LineDisplay", "POSKeyboard", "Biometrics"};
        for (int i = 0; i < devices.length; i++) {
            LabTill.set(previous, devices[i] + ".logicalName", names[i]);
        }
        LabTill.keep(DATA, files, true);
        // the bill of the services payment's reference: 350.00
        LabTill.set(previous, "vtolStore.balances", "1234567890:35000");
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

    /**
     * Once the screen is still (as a cashier waits for it), types the line and the key, then waits
     * for the screen event that holds the text.
     */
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

    /** A regular sale of the shirt. */
    private static void sellTheShirt() throws InterruptedException {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        type("5 SELECT_SUB_TRX_TXT=1 SELECT_SUB_TRX_TABLE=0", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "");
        type("", KeyEvent.VK_ENTER, "ITEM_ENT_EVENT", "");
        type("ARTI_DISPLAY2_TXT=10014 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=499.00");
    }

    /** The shirt sold and totalled: the payment screen owes 499.00. */
    private static void sellTheShirtAndTotal() throws InterruptedException {
        sellTheShirt();
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=499.00");
    }

    /** Pays the rest in cash and, back on the menu, reads the receipt. */
    private static String payInCashAndPrint(String amount) throws Exception {
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        // a notice that the store's invoicing file is missing may come first: Enter closes it
        String shown = type("PAYMENT_TXT=" + amount, KeyEvent.VK_ENTER, "", "");
        while (!shown.startsWith("SEL_TRX_EVENT")) {
            if (shown.startsWith("AVISO_POSITIVO_LARGE_EVENT")) {
                KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
            }
            shown = await("", "");
        }
        return new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
    }

    @Test
    public void a_cardReadOnThePinpadIsApprovedAndItsVoucherPrintedButNotBeyondTheBalance() throws Exception {
        receipt.delete();
        sellTheShirtAndTotal();
        // a card gives no change
        type("P3", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=600", KeyEvent.VK_ENTER, "ERROR_EVENT", "No se permite cambiar la forma de pago");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=499.00");

        type("P3", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=100", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=399.00");
        String printed = payInCashAndPrint("400");
        assertTrue(printed, printed.indexOf("BANCOMER: 100.00") > 0 && printed.indexOf("************7899") > 0
                && printed.indexOf("D@1 AUTORIZACION   **") > 0 && printed.indexOf("FIRMA") > 0);
    }

    @Test
    public void b_checkIsAuthorizedByVtolStoreAndAShortAccountRefused() throws Exception {
        receipt.delete();
        sellTheShirtAndTotal();
        type("P7", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=200", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "cuenta de cheque");
        // the account of the check's MICR line has 31 digits
        type("INGRESO_DATA_TXT=12345678900123", KeyEvent.VK_ENTER, "ERROR_EVENT", "Datos de cheque inv\u00e1lidos");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=499.00");

        type("P7", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=200", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "cuenta de cheque");
        // the lab store lists no check kinds to frank (tiposCheque): the cashier is told
        type("INGRESO_DATA_TXT=1234567890012345678901234567890", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Usado cheque");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=299.00");
        String printed = payInCashAndPrint("300");
        assertTrue(printed, printed.indexOf("CHEQUE: 200.00") > 0 && printed.indexOf("AUTORIZACION   **") > 0);
    }

    @Test
    public void c_couponTypedIsRefusedAndAPaperCouponPaysUpToTheBalance() throws Exception {
        receipt.delete();
        sellTheShirt();
        // a CRM coupon (42 digits) is taken only from the scanner
        type("ARTI_DISPLAY2_TXT=999912345678901234567890123456780010000000 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER,
                "ERROR_EVENT", "M\u00e9todo de entrada de cup\u00f3n inv\u00e1lido");
        type("", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=499.00");
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=499.00");
        // the coupon tender gives no change
        type("P11", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=600", KeyEvent.VK_ENTER, "ERROR_EVENT", "No se permite cambiar la forma de pago");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=499.00");
        type("P11", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=100", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=399.00");
        String printed = payInCashAndPrint("400");
        assertTrue(printed, printed.indexOf("CUPON: 100.00") > 0);
    }

    @Test
    public void c_servicesPaymentPaysTheBillOfItsReferenceAndAShortReferenceIsRefused() throws Exception {
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        type("2", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "Seleccione el servicio");
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "prompt=Referencia:");
        type("INGRESO_DATA_TXT=12345", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "Confirme la referencia");
        type("INGRESO_DATA_TXT=12345", KeyEvent.VK_ENTER, "ERROR_EVENT", "Longitud inv\u00e1lido de tarjeta de referencia");
        type("", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "prompt=Referencia:");
        type("INGRESO_DATA_TXT=1234567890", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "Confirme la referencia");
        // VTOL Store answers the bill; the service item and its commission item (10.00) are sold
        type("INGRESO_DATA_TXT=1234567890", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_CPS_EVENT", "respuesta3=350.00");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=360.00");
        String printed = payInCashAndPrint("400");
        assertTrue(printed, printed.indexOf("PAGO DE SERVICIOS") > 0 && printed.indexOf("COMISION SERVICIO") > 0
                && printed.indexOf("CAMBIO: 40.00") > 0);
    }

    @Test
    public void d_paymentOnAccountReadsTheCardOnThePinpadAndRefusesABankCard() throws Exception {
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        // the account is a store card: the bank card on the PIN pad is not one (it is read again
        // once the message is closed, so this test comes last)
        type("1", KeyEvent.VK_ENTER, "ERROR_EVENT", "Dilisa d\u00edgito verif incorrecto inv\u00e1lida");
    }
}
