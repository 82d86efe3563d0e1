package com.norvimex.bridge.liverpool.pos.views.gui;

import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.await;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.sellTheShirtAndTotal;
import static com.norvimex.bridge.liverpool.pos.views.gui.TillScreen.type;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.compatibility.KeyboardListener;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.UniqueCustomer;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.fwk.communication.impl.tcpip.TcpIpSyncClientCommunication;
import com.norvimex.invoicing.client.BeanLocator;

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

import standin.EicStandIn;
import standin.VtolStoreStandIn;

/**
 * The department-store till started as the README starts it, with the customer registry (BC3CONF
 * uniqueCustomer, which the lab leaves off) asked at the finish of a sale paid in cash: the new
 * customer is registered and the digital ticket sent over the EIC gateway (its stand-in).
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
        ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration.setUniqueCustomer(registry);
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
        type("PAYMENT_TXT=500", KeyEvent.VK_ENTER, "POPUP_ING_EVENT_SEARCH", "");
        type("INGRESO_DATA_TXT=5512345678", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "Correo actual");
        type("PROMPT_TXT=cliente@lab.mx", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        type("PROMPT_TXT=JUAN", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        type("PROMPT_TXT=PEREZ", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "");
        // Enter on the last field goes back to the first one, Total sends the form
        type("PROMPT_TXT=LOPEZ", KeyEvent.VK_ENTER, "INGRESO_MULTIPLE_EVENT_EXT", "respuesta5=LOPEZ");
        type("PROMPT_TXT=cliente@lab.mx", KeyEvent.VK_F8, "AVISO_POSITIVO_LARGE_EVENT", "virtual ticket enviado: cliente@lab.mx");
        KeyboardListener.getInstance().keyPressed("", KeyEvent.VK_ENTER, 0);
        await("SEL_TRX_EVENT", "");
        String printed = new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1");
        assertTrue(printed, printed.indexOf("CAMISA MANGA LARGA") > 0);
    }
}
