package com.norvimex.bridge.liverpool.pos.views.gui;

import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.await;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.sellTheShirt;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.sellTheShirtAndTotal;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.type;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.compatibility.KeyboardListener;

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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.rules.TemporaryFolder;

import standin.VtolStoreStandIn;

/**
 * Payments on the department-store till started as the README starts it, on the lab store shipped
 * in src/main/config, its screen driven by the entry line as a cashier types it: a shirt (10014,
 * 499.00) paid by a card read on the PIN pad or a check, both authorized by the lab's VTOL Store
 * server (the stand-in on vtolstore.xml's port 4100), MasterCard or Bancomer points, or a paper coupon, then in cash;
 * the receipt and its vouchers; the Bancomer points of a card (f11). Then the query of an external card and a withdrawal from it, and a payment on account, whose card
 * the PIN pad reads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiverpoolTillPaymentsTest {

    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static VtolStoreStandIn vtolStore;
    private static File receipt;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startTheTillAndLogIn() throws Exception {
        receipt = TillScreen.settings(previous, files, folder.getRoot());
        // the card the PIN pad stand-in reads: prefix 400000, bank 1 (BANCOMER) in the lab's LIVPREFK
        LabTill.set(previous, "pinpad.card", "4000001234567899=3012");
        LabTill.set(previous, "pinpad.pin", "1234");
        // the bill of the services payment's reference: 350.00; the MasterCard fidelity points of
        // card 5555550000000010 (prefix 555555 in LIVPREFK): 50.00
        // card 5454540000000013 (prefix 545454, in its bank's correspondent banking) holds 1000.00
        // store card 6300000012345678 (prefix 630000, bank 99: Dilisa) owes 1000.00
        // the Puntos Bancomer of card 4444440000000012 (prefix 444444): 50.00
        LabTill.set(previous, "vtolStore.balances", "1234567890:35000,5555550000000010:5000,5454540000000013:100000,4444440000000012:5000,6300000012345678:100000");
        vtolStore = TillScreen.startAndLogIn();
    }

    @AfterClass
    public static void restore() throws Exception {
        vtolStore.close();
        LabTill.restore(TillScreen.DATA, files, previous);
    }

    /** Pays the rest in cash and, back on the menu, reads the receipt. */
    private static String payInCashAndPrint(String amount) throws Exception {
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        // a notice that the store's invoicing file is missing may come first: Enter closes it
        String shown = type("PAYMENT_TXT=" + amount, KeyEvent.VK_ENTER, "", "");
        // Other screens are waited past. Only AVISO_POSITIVO_LARGE_EVENT needs Enter to close.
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
        // Deleted so the receipt holds only this sale.
        receipt.delete();
        sellTheShirtAndTotal();
        // a card gives no change
        type("P3", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        // 600 is more than the 499.00 due.
        type("PAYMENT_TXT=600", KeyEvent.VK_ENTER, "ERROR_EVENT", "No se permite cambiar la forma de pago");
        // The error closed, nothing has been paid.
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=499.00");

        type("P3", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        // 100 of the 499.00 leaves 399.00.
        type("PAYMENT_TXT=100", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=399.00");
        String printed = payInCashAndPrint("400");
        // The card is masked down to its last four digits, 7899. FIRMA is the voucher's signature
        // line.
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
        // 499.00 - 200.00 = 299.00.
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

    /**
     * The shirt paid by 100.00 in the card's points twice (the points answer 50.00), then the rest in
     * cash: the receipt. Asked again, the points are queried again: none left, nothing is paid.
     */
    private static String payTwiceInPoints(String card, String points) throws Exception {
        receipt.delete();
        sellTheShirtAndTotal();
        // setProperty returns the class's card, which finally puts back for the tests after this
        // one.
        String previousCard = System.setProperty("pinpad.card", card + "=3012");
        try {
            // Each pass asks for 100.00. The first pays the 50.00 in points, the second finds none
            // left, so the balance is 449.00 both times: 499.00 - 50.00.
            for (int i = 0; i < 2; i++) {
                type("P3", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
                type("PAYMENT_TXT=100", KeyEvent.VK_ENTER, "AVISO_CON_BOTON_EVENT", "puntos " + points);
                type("afirmativo", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=449.00");
            }
        } finally {
            System.setProperty("pinpad.card", previousCard);
        }
        // 449 in cash settles the rest.
        return payInCashAndPrint("449");
    }

    @Test
    public void c_mastercardPointsPayWhatTheyCoverAndNoneLeftPayNothing() throws Exception {
        // VTOL Store answers the points (message 61)
        String printed = payTwiceInPoints("5555550000000010", "MasterCard");
        assertTrue(printed, printed.indexOf("CONSULTA DE PUNTOS MASTERCARD") >= 0 && printed.indexOf("Saldo en pesos: 50.00") > 0
                && printed.indexOf("BANCOMER: 50.00") > 0);
    }

    @Test
    public void c_puntosBancomerBalanceIsPrintedForACardWithPointsOnly() throws Exception {
        receipt.delete();
        // The card is set before f11 because the query reads it from the PIN pad.
        String card = System.setProperty("pinpad.card", "4000001234567899=3012");
        try {
            // f11, option 6: the card read on the PIN pad; prefix 400000 has no Puntos Bancomer
            type("f11", KeyEvent.VK_ENTER, "CONSULTA_EVENT", "");
            type("6", KeyEvent.VK_ENTER, "ERROR_EVENT", "consulta puntos bancomer");
            // Any screen is accepted here. Enter only closes the error.
            type("", KeyEvent.VK_ENTER, "", "");
            System.setProperty("pinpad.card", "4444440000000012=3012");
            type("f11", KeyEvent.VK_ENTER, "CONSULTA_EVENT", "");
            type("6", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "");
        } finally {
            System.setProperty("pinpad.card", card);
        }
        // the slip is printed once the PIN pad has answered the cancel that ends the read (the printer
        // stand-in creates its file before it writes the slip's lines)
        String printed = "";
        // Up to 100 waits of 100 ms, about 10 s, for the balance line. The exists check covers a
        // file not yet created.
        for (int i = 0; i < 100 && printed.indexOf("Saldo en pesos") < 0; i++) {
            Thread.sleep(100);
            printed = receipt.exists() ? new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1") : "";
        }
        assertTrue(printed, printed.indexOf("CONSULTA DE PUNTOS BANCOMER") >= 0 && printed.indexOf("************0012") > 0
                && printed.indexOf("Saldo en pesos: 50.00") > 0);
    }

    @Test
    public void c_puntosBancomerPayWhatTheyCoverAndNoneLeftPayNothing() throws Exception {
        // the card sale's points query (message 60, type 8) answers them; the sale paid with them is type 9
        String printed = payTwiceInPoints("4444440000000012", "Bancomer");
        assertTrue(printed, printed.indexOf("CONSULTA DE PUNTOS BANCOMER") >= 0 && printed.indexOf("Saldo en pesos: 50.00") > 0
                && printed.indexOf("Saldo en pesos: 0.00") > 0 && printed.indexOf("BANCOMER: 50.00") > 0);
    }

    /** Transaction menu 3, 3: the lab bank, the row of the operation, card 5454540000000013 typed once. */
    private static void typeTheExternalCard(int row) throws Exception {
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        type("3", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "Seleccione el banco");
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "tarjeta externa");
        type(row + " SELECT_TABLE_OPTION=" + row, KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "mero de tarjeta");
        // The card typed once. The caller types it again to confirm.
        type("INGRESO_DATA_TXT=5454540000000013", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "Confirme");
    }

    @Test
    public void c_queryOfAnExternalCardPrintsTheBalanceItsBankAnswers() throws Exception {
        receipt.delete();
        // the second row is the query
        typeTheExternalCard(2);
        // VTOL Store answers the card's balance (message 54, type 9): printed, and the transaction ends
        type("INGRESO_DATA_TXT=5454540000000013", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(printed, printed.indexOf("Cuenta: ************0013") > 0 && printed.indexOf("Saldo: 1000.00") > 0);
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
        // The 350.00 bill plus the 10.00 commission is 360.00.
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=360.00");
        // cancelled (F10), the payment is voided and the till goes back to the menu; then it is paid
        type("", KeyEvent.VK_F10, "SEL_TRX_EVENT", "");
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        type("2", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "Seleccione el servicio");
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "prompt=Referencia:");
        type("INGRESO_DATA_TXT=1234567890", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "Confirme la referencia");
        type("INGRESO_DATA_TXT=1234567890", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_CPS_EVENT", "respuesta3=350.00");
        type("", KeyEvent.VK_ENTER, "PAGOS_EVENT", "saldo=360.00");
        // 400 - 360.00 = 40.00 change.
        String printed = payInCashAndPrint("400");
        assertTrue(printed, printed.indexOf("PAGO DE SERVICIOS") > 0 && printed.indexOf("COMISION SERVICIO") > 0
                && printed.indexOf("CAMBIO: 40.00") > 0);
    }

    @Test
    public void c_withdrawalFromAnExternalCardIsAuthorizedByItsBank() throws Exception {
        receipt.delete();
        // the third row is the withdrawal (the model takes the rows from 0: payment, query, withdrawal)
        typeTheExternalCard(3);
        // VTOL Store answers the card's balance (message 54), then the cash is withdrawn and authorized
        type("INGRESO_DATA_TXT=5454540000000013", KeyEvent.VK_ENTER, "POPUP_RETIRO_EVENT", "retiro");
        type("P1", KeyEvent.VK_ENTER, "POPUP_RETIRO_MONTO_EVENT", "");
        // 500 pesos in the cash row.
        type("500 RETIRO_TABLE=1", KeyEvent.VK_ENTER, "POPUP_RETIRO_MONTO_EVENT", "");
        type("RETIRO_TABLE=", KeyEvent.VK_F8, "POPUP_RETIRO_EVENT", "");
        // headless, the drawer reads closed: the withdrawal ends back on the menu
        type("AVISO_TXT_2=", KeyEvent.VK_F8, "SEL_TRX_EVENT", "");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(printed, printed.indexOf("TOTAL: 500.00") > 0 && printed.indexOf("EFECTIVO: 500.00") > 0);
    }

    @Test
    public void c_storeCardIsPaidOnAccountUpToWhatItOwes() throws Exception {
        receipt.delete();
        // Saved so finally can put the class's card back.
        String card = System.setProperty("pinpad.card", "6300000012345678=3012");
        try {
            // more than the card owes: VTOL Store refuses it (message 28) and the till goes back to the menu
            payOnAccount("1500");
            // 1500 is more than the 1000.00 the card owes.
            type("PAYMENT_TXT=1500", KeyEvent.VK_ENTER, "ERROR_EVENT", "13 IMPORTE MAYOR AL SALDO");
            type("", KeyEvent.VK_ENTER, "SEL_TRX_EVENT", "");
            payOnAccount("600");
        } finally {
            System.setProperty("pinpad.card", card);
        }
        // No notice is expected here, so the loop only waits for the menu.
        String shown = type("PAYMENT_TXT=600", KeyEvent.VK_ENTER, "", "");
        while (!shown.startsWith("SEL_TRX_EVENT")) {
            shown = await("", "");
        }
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        // A payment on account prints as a negative total.
        assertTrue(printed, printed.indexOf("TOTAL: -600.00") > 0 && printed.indexOf("EFECTIVO: 600.00") > 0);
    }

    /** Transaction menu 3, 1: the store card read on the PIN pad, one segment of the amount, paid in cash. */
    private static void payOnAccount(String amount) throws Exception {
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        // Option 1 reads the card on the PIN pad before the segments show.
        type("1", KeyEvent.VK_ENTER, "SEGMENTS_ENT_EVENT", "Segmentos");
        type("SEGMENT_TABLE=1", KeyEvent.VK_ENTER, "SEGMENTS_ENT_EVENT", "msgEvento=Importe");
        // The amount in pesos, shown with .00.
        type("SEGMENT_TABLE=" + amount, KeyEvent.VK_ENTER, "SEGMENTS_ENT_EVENT", "total=" + amount + ".00");
        type("SEGMENT_TABLE=", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=" + amount + ".00");
        // Leaves the cash amount prompt open for the caller to answer.
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
    }

    @Test
    public void d_paymentOnAccountReadsTheCardOnThePinpadAndRefusesABankCard() throws Exception {
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        // the account is a store card: the bank card on the PIN pad is not one (it is read again
        // once the message is closed, so this test comes last)
        type("1", KeyEvent.VK_ENTER, "ERROR_EVENT", "Dilisa d\u00edgito verif incorrecto inv\u00e1lida");
    }
}
