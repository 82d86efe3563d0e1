package com.norvimex.bridge.liverpool.pos.views.gui;

import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.await;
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
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import standin.VtolStoreStandIn;

/**
 * The department-store till started as the README starts it, on the lab store's data: a tariff
 * plan sale (46), an employee's ProMass payment on his store card (50 with the employee box), a
 * refused store card on the payment on account left through the PIN pad, the sale's own keys, the
 * receipt of a sale with a promotion, and the pick and mix menu (19).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LiverpoolTillLabSalesTest {

    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static VtolStoreStandIn vtolStore;
    private static File receipt;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startTheTillAndLogIn() throws Exception {
        receipt = TillScreen.settings(previous, files, folder.getRoot());
        // the employee's store card (prefix 630000, logo 035) owes 1000.00
        LabTill.set(previous, "vtolStore.balances", "6300000350000018:100000");
        LabTill.set(previous, "pinpad.card", "6300000350000018=3012");
        vtolStore = TillScreen.startAndLogIn();
    }

    @AfterClass
    public static void restore() throws Exception {
        vtolStore.close();
        LabTill.restore(TillScreen.DATA, files, previous);
    }

    /** Pays in cash and, the notices closed, back on the menu reads the receipt. */
    private static String payInCashAndPrint(String amount) throws Exception {
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        String shown = type("PAYMENT_TXT=" + amount, KeyEvent.VK_ENTER, "", "");
        while (!shown.startsWith("SEL_TRX_EVENT")) {
            if (shown.startsWith("AVISO_") || shown.startsWith("ERROR_EVENT")) {
                KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
            }
            shown = await("", "");
        }
        return new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
    }

    @Test
    public void a_tariffPlanSellsAPhoneOfItsGroupAtThePriceTypedAndNoOtherItem() throws Exception {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        type("46 SELECT_SUB_TRX_TXT=0 SELECT_SUB_TRX_TABLE=0", KeyEvent.VK_ENTER, "TARIFF_PLAN_EVENT", "plan tarifario");
        type("1", KeyEvent.VK_ENTER, "AVISO_POSITIVO_EVENT", "");
        type("", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=0.00");
        type("ARTI_DISPLAY2_TXT=10375 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "POPUP_ING_EVENT", "Precio del equipo");
        type("INGRESO_DATA_TXT=3999.00", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=3999.00");
        // the shirt is of no group of the plan
        type("ARTI_DISPLAY2_TXT=10014 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ERROR_EVENT", "plan de tarifa");
        type("", KeyEvent.VK_ENTER, "ERROR_LOSEFOCUS_EVENT", "");
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=3999.00");
        String printed = payInCashAndPrint("4000");
        assertTrue(printed, printed.indexOf("SAMSUNG GALAXY A15") > 0 && printed.indexOf("1.00 x 3999.00") > 0);
    }

    @Test
    public void b_employeeProMassPaysTheEmployeesStoreCard() throws Exception {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        // the PIN pad's prompt and the employee ProMass header in words (no "{0}", no "empleado empleado")
        String pinpad = type("50 SELECT_SUB_TRX_TXT=1 SELECT_SUB_TRX_TABLE=1", KeyEvent.VK_ENTER, "INGRESO_PINPAD_EVENT", "prompt=Cuenta de pago de tarjeta:  ");
        assertTrue(pinpad, pinpad.indexOf("header=Venta promas empleado  ") > 0);
        await("SEGMENTS_ENT_EVENT", "Segmentos");
        type("SEGMENT_TABLE=1", KeyEvent.VK_ENTER, "SEGMENTS_ENT_EVENT", "msgEvento=Importe");
        type("SEGMENT_TABLE=100", KeyEvent.VK_ENTER, "SEGMENTS_ENT_EVENT", "total=100.00");
        type("SEGMENT_TABLE=", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=100.00");
        String printed = payInCashAndPrint("100");
        assertTrue(printed, printed.indexOf("TOTAL: -100.00") > 0);
    }

    @Test
    public void c_aRefusedStoreCardIsLeftByCancellingOnThePinpadAndGoingBack() throws Exception {
        // a store card whose check digit is wrong
        System.setProperty("pinpad.card", "6300000012345679=3012");
        type("3", KeyEvent.VK_ENTER, "PAYMENTS_SELECTION_EVENT", "Pago a cuenta");
        type("1", KeyEvent.VK_ENTER, "ERROR_EVENT", "Dilisa inv\u00e1lido tarjeta inv\u00e1lida");
        // Enter reads the PIN pad again: this time the customer cancels there
        System.clearProperty("pinpad.card");
        type("", KeyEvent.VK_ENTER, "INGRESO_PINPAD_EVENT", "");
        type("", KeyEvent.VK_ESCAPE, "PAYMENTS_SELECTION_EVENT", "");
        type("", KeyEvent.VK_ESCAPE, "SEL_TRX_EVENT", "");
    }

    /**
     * On a sale of two items the department-store sale's own keys, not the generic sale's: Ctrl+E
     * does nothing there (no shipment screen), Ctrl+G on row 2 marks that line as a gift, F1 asks
     * the price in words, and F11 with nothing typed cancels the sale.
     */
    @Test
    public void c_saleKeysAreTheDepartmentStoresOwn() throws Exception {
        TillScreen.sellTheShirt();
        type("ARTI_DISPLAY2_TXT=10014 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=998.00");
        type("", KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK, null, null);
        type("2 TABLE_SELECTED_OPTION=", KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK, "AREA_DATOS_ITEM_EVENT", "itemregalo=Art\u00edculo de regalo");
        type("", KeyEvent.VK_F1, "POPUP_ING_EVENT", "prompt=Precio del art\u00edculo:  ");
        type("", KeyEvent.VK_ESCAPE, "ACTU_TICKET_EVENT", "total=998.00");
        type("", KeyEvent.VK_F11, "SEL_TRX_EVENT", "");
    }

    /**
     * The receipt and the electronic journal of a sale with a promotion (the perfume's 10 %, 100.00)
     * add up: each line at its price before the promotion, SUBTOTAL, PROMOCIONES and TOTAL.
     */
    @Test
    public void c_theReceiptAndTheJournalOfASaleWithAPromotionAddUp() throws Exception {
        TillScreen.sellTheShirt();
        type("ARTI_DISPLAY2_TXT=10057 ARTI_TICKET_TABLE=", KeyEvent.VK_ENTER, "ACTU_TICKET_EVENT", "total=1399.00");
        type("", KeyEvent.VK_F8, "PAGOS_EVENT", "saldo=1399.00");
        String printed = payInCashAndPrint("1400");
        printed = printed.substring(printed.lastIndexOf("CAMISA MANGA LARGA"));
        assertTrue(printed, printed.startsWith("CAMISA MANGA LARGA\n  10014  1.00 x 499.00  499.00\nPERFUME 100 ML\n"
                + "  10057  1.00 x 1000.00  1000.00\nSUBTOTAL: 1499.00\nPROMOCIONES: -100.00\nTOTAL: 1399.00\n"));
        String journal = new String(Files.readAllBytes(new File(TillScreen.DATA, "JOURNAL.DAT").toPath()), "Cp858");
        journal = journal.substring(journal.lastIndexOf("CAMISA MANGA LARGA"));
        assertTrue(journal, journal.startsWith("CAMISA MANGA LARGA\",\"  10014  1.00 x 499.00  499.00\",\"PERFUME 100 ML\",\""
                + "  10057  1.00 x 1000.00  1000.00\",\"SUBTOTAL: 1499.00\",\"PROMOCIONES: -100.00\",\"TOTAL: 1399.00\""));
    }

    @Test
    public void d_pickAndMixOffersTheWeighedItemsOfTheLab() throws Exception {
        type("1", KeyEvent.VK_ENTER, "TRX_VENTA_EVENT", "");
        type("19 SELECT_SUB_TRX_TXT=0 SELECT_SUB_TRX_TABLE=0", KeyEvent.VK_ENTER, "MENU_PICK_MIX_EVENT", "textButton1=QUESO MANCHEGO KG");
    }
}
