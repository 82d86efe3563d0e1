package com.norvimex.bridge.liverpool.pos.views.gui;

import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.await;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.sellTheShirtAndTotal;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.type;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.compatibility.KeyboardListener;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.UniqueCustomer;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.EicStandIn;
import standin.VtolStoreStandIn;

/**
 * The department-store till started as the README starts it, with the customer registry (BC3CONF
 * uniqueCustomer, which the lab leaves off) asked at the finish of a sale paid in cash: the new
 * customer is registered and the digital ticket sent over the EIC gateway (its stand-in); with the
 * invoice switches (activeReadFacturaOn, invoiceTransaction 101) the finish also asks for the invoice.
 */
public class LiverpoolTillCustomerRegistryTest {

    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static VtolStoreStandIn vtolStore;
    private static EicStandIn eic;
    private static File receipt;

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startTheTillAndLogIn() throws Exception {
        receipt = TillScreen.settings(previous, files, folder.getRoot());
        // the README's setting, as the run folder's bc3conf.xml holds it: cash, card and monedero payments
        UniqueCustomer registry = new UniqueCustomer();
        registry.setPaymentsIdGsa("15,10,2");
        BC3Configuration bc3 = ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration;
        bc3.setUniqueCustomer(registry);
        bc3.setActiveReadFacturaOn(true);
        bc3.setInvoiceTransaction("101");
        eic = new EicStandIn(0);
        new Thread(eic).start();
        vtolStore = TillScreen.startAndLogIn();
        // the gateway's stand-in listens on a free port
        EicHelper.getCurrent().initialize();
        ((TcpIpSyncClientCommunication) BeanLocator.getInstance().getBean("invoicingCommunication")).setPort(eic.getPort());
    }

    @AfterClass
    public static void restore() throws Exception {
        vtolStore.close();
        eic.close();
        LabTill.restore(TillScreen.DATA, files, previous);
    }

    @Test
    public void aNewCustomerIsRegisteredAndGetsTheDigitalTicket() throws Exception {
        sellTheShirtAndTotal();
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=500", KeyEvent.VK_ENTER, "AVISO_CON_BOTON_EVENT", "Requiere factura");
        // Enter with no answer declines the invoice
        type("", KeyEvent.VK_ENTER, "POPUP_ING_EVENT_SEARCH", "");
        type("INGRESO_DATA_TXT=5512345678", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "Correo actual");
        type("PROMPT_TXT=cliente@lab.mx", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        type("PROMPT_TXT=JUAN", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        type("PROMPT_TXT=PEREZ", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        // Enter on the last field goes back to the first one, Total sends the form
        type("PROMPT_TXT=LOPEZ", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "respuesta5=LOPEZ");
        type("PROMPT_TXT=cliente@lab.mx", KeyEvent.VK_F8, "AVISO_POSITIVO_EVENT", "virtual ticket enviado: cliente@lab.mx");
        KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
        await("SEL_TRX_EVENT", "");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(printed, printed.indexOf("CAMISA MANGA LARGA") > 0);
    }

    @Test
    public void theGenericInvoiceGoesOutWithTheGenericRfcAndTheSalesAmounts() throws Exception {
        payInCashAndAskForTheInvoice();
        String form = "INGRESO_MULTIPLE_FOREIGN_AND_GENERIC_INVOICE_EVENT";
        type("invoiceGenerico", KeyEvent.VK_ENTER, form, "RFC: XAXX010101000");
        // the accept answer confirms the form: its empty name is refused and the form comes back
        type("afirmativo", KeyEvent.VK_ENTER, "ERROR_EVENT", "Nombre de factura inv\u00e1lido");
        type("", KeyEvent.VK_ENTER, form, "");
        type("PROMPT_TXT=ANA", KeyEvent.VK_ENTER, form, "respuesta1=ANA");
        type("PROMPT_TXT=44100", KeyEvent.VK_ENTER, form, "respuesta2=44100");
        type("PROMPT_TXT=ana@lab.mx", KeyEvent.VK_ENTER, form, "respuesta3=ana@lab.mx");
        type("PROMPT_TXT=ANA", KeyEvent.VK_F8, "CONFIRMATION_EVENT", "label1=RFC: XAXX010101000");
        type("afirmativo", KeyEvent.VK_ENTER, "POPUP_ING_EVENT_SEARCH", "");
        // the stand-in refuses an RFC left as its template's placeholders
        String sent = sentToTheGatewayOnPrinting();
        // the national template with the generic RFC, regime and use, the sale's total and its cash payment
        assertTrue(sent, sent.matches("(?s).*ALTA_CFDI [^ ]*&rfc=XAXX010101000&razonSocial=ANA&regFiscal=616"
                + "&usoCFDI=S01&cp=44100&correo=ana@lab.mx&llave=&importe=00000049900&items=[^&]*&pagos=\\[15 \\] -> .*<NS1:OkCode>0<.*"));
    }

    @Test
    public void theInvoiceToACustomerFoundByRfcAsksTheGatewayAndGoesOutWithThatRfc() throws Exception {
        payInCashAndAskForTheInvoice();
        // the first row of each list: a natural person, the regime 612, the CFDI use G03
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "titulo=R\u00e9gimen fiscal:");
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "Uso del CFDI");
        String form = "INGRESO_MULTIPLE_INVOICE_EVENT";
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, form, "instruccion=RFC:");
        type("PROMPT_TXT=PEGJ800101AB1", KeyEvent.VK_ENTER, form, "respuesta1=PEGJ800101AB1");
        List sent = new CopyOnWriteArrayList();
        AppenderSkeleton log = eicStandInLog(sent);
        try {
            // the search by RFC (not the foreign invoice's country) asks the gateway for the customer's data
            type("invoiceBuscar", KeyEvent.VK_ENTER, "CONFIRMATION_EVENT", "label1=RFC: PEGJ800101AB1");
            type("afirmativo", KeyEvent.VK_ENTER, form, "instruccion=CP:");
            type("PROMPT_TXT=06600", KeyEvent.VK_ENTER, form, "respuesta3=06600");
            type("PROMPT_TXT=JUAN", KeyEvent.VK_ENTER, form, "respuesta2=JUAN");
            type("PROMPT_TXT=juan@lab.mx", KeyEvent.VK_ENTER, form, "respuesta4=juan@lab.mx");
            type("PROMPT_TXT=x", KeyEvent.VK_F8, "POPUP_ING_EVENT_SEARCH", "");
            type("imprimir", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Aviso factura \u00e9xito");
        } finally {
            Logger.getLogger(EicStandIn.class).removeAppender(log);
        }
        assertTrue(sent.toString(), sent.toString().matches("(?s).*CONSULTA_CFDI [^ ]*rfc=PEGJ800101AB1[^ ]* -> .*RFC NO REGISTRADO.*"
                + "ALTA_CFDI [^ ]*&rfc=PEGJ800101AB1&razonSocial=JUAN&regFiscal=612&usoCFDI=G03&cp=06600&correo=juan@lab.mx&.*<NS1:OkCode>0<.*"));
        KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
        await("SEL_TRX_EVENT", "");
    }

    @Test
    public void theForeignInvoiceGoesOutWithTheCountryChosen() throws Exception {
        payInCashAndAskForTheInvoice();
        type("invoiceExtranjero", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "titulo=Pa\u00eds de origen:");
        String form = "INGRESO_MULTIPLE_FOREIGN_AND_GENERIC_INVOICE_EVENT";
        type("1 SELECT_TABLE_OPTION=1", KeyEvent.VK_ENTER, form, "infoAdd4=Pa\u00eds: M\u00e9xico");
        type("PROMPT_TXT=johnlab.us", KeyEvent.VK_ENTER, "ERROR_EVENT", "Correo extranjero de factura inv\u00e1lido");
        type("", KeyEvent.VK_ENTER, form, "");
        type("PROMPT_TXT=john@lab.us", KeyEvent.VK_ENTER, form, "respuesta1=john@lab.us");
        type("PROMPT_TXT=JOHN", KeyEvent.VK_ENTER, form, "respuesta2=JOHN");
        type("PROMPT_TXT=123456789", KeyEvent.VK_ENTER, form, "respuesta3=123456789");
        type("PROMPT_TXT=06600", KeyEvent.VK_ENTER, form, "respuesta4=06600");
        type("PROMPT_TXT=john@lab.us", KeyEvent.VK_F8, "CONFIRMATION_EVENT", "label1=RFC: XEXX010101000");
        type("afirmativo", KeyEvent.VK_ENTER, "POPUP_ING_EVENT_SEARCH", "");
        String sent = sentToTheGatewayOnPrinting();
        // the foreign template with the country of the list's first row (facturacion.xml: MEX)
        assertTrue(sent, sent.matches("(?s).*ALTA_CFDI [^ ]*&rfc=XEXX010101000&nombre=JOHN&pais=MEX"
                + "&numRegIdTributaria=123456789&correo=john@lab.us&.*<NS1:OkCode>0<.*"));
    }

    /** The shirt sold and paid in cash, the invoice asked for: the invoice-type list. */
    private static void payInCashAndAskForTheInvoice() throws Exception {
        sellTheShirtAndTotal();
        type("P1", KeyEvent.VK_ENTER, "PAGOS_EVENT", "Ingrese el monto");
        type("PAYMENT_TXT=500", KeyEvent.VK_ENTER, "AVISO_CON_BOTON_EVENT", "Requiere factura");
        type("afirmativo", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Factura validar aviso de datos");
        type("", KeyEvent.VK_ENTER, "MENU_LARGO_EVENT", "Tipo de factura");
    }

    /**
     * The digital ticket declined, the invoice goes to the EIC gateway and the till back to the menu:
     * what its stand-in logged, each request and its answer.
     */
    private static String sentToTheGatewayOnPrinting() throws Exception {
        List sent = new CopyOnWriteArrayList();
        AppenderSkeleton log = eicStandInLog(sent);
        try {
            type("imprimir", KeyEvent.VK_ENTER, "AVISO_POSITIVO_LARGE_EVENT", "Aviso factura \u00e9xito");
        } finally {
            Logger.getLogger(EicStandIn.class).removeAppender(log);
        }
        KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
        await("SEL_TRX_EVENT", "");
        return sent.toString();
    }

    /** Keeps in sent what the EIC gateway stand-in logs: each request and its answer. */
    private static AppenderSkeleton eicStandInLog(final List sent) {
        AppenderSkeleton log = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                sent.add(String.valueOf(event.getMessage()));
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger(EicStandIn.class).addAppender(log);
        return log;
    }
}
