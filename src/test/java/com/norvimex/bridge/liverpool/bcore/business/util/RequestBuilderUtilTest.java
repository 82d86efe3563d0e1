/*
 * Writes a properties bundle into a temporary folder and points Messages at it, then builds a care
 * plan request with RequestBuilderUtil.careGetSalesAprovPLan from a context holding a ticket and a
 * CareInfo. The JSON text that comes back is parsed, and the test checks that the ticket number,
 * device serial and client email sit under the keys the bundle names. It also checks that the
 * registration time is the moment of the call, to the second, and equals the purchase time.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Request texts for the care (extended warranty) service, built from bundle templates and the
 * sale context.
 */
public class RequestBuilderUtilTest {

    /**
     * Shared prefix of the bundle keys; each value equals its JSON key name, so the assertions use
     * those same names.
     */
    private static final String CARE = "liverpool.sale.special.appleCare.request.";

    /**
     * Exists for the whole class and is removed after it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void loadRequestTemplates() throws Exception {
        // the store's message bundle, loaded from an outside folder as the till does
        Properties p = new Properties();
        // The template wraps the built body in a "request" object, which is why the test reads
        // json.get("request").
        p.setProperty("EIC_REQUEST_SAMSUNG_GET_APROV_SALES_PLAN", "{\"request\":${getAprovSalesCare}}");
        p.setProperty(CARE + "provider", "provider");
        // Matches the type set on CareInfo below.
        p.setProperty(CARE + "apple", "APPLE");
        p.setProperty(CARE + "registrationDateTime", "registrationDateTime");
        p.setProperty(CARE + "payment", "payment");
        p.setProperty(CARE + "orderId", "orderId");
        p.setProperty(CARE + "device", "device");
        p.setProperty(CARE + "deviceImei", "deviceImei");
        p.setProperty(CARE + "purchaseDatetime", "purchaseDatetime");
        p.setProperty(CARE + "client", "client");
        p.setProperty(CARE + "email", "email");
        File dir = tmp.newFolder("msgs");
        OutputStream out = new FileOutputStream(new File(dir, "careRequestTest.properties"));
        p.store(out, null);
        out.close();
        // The base name must equal the file name without ".properties", and the folder is given as
        // an absolute path.
        Messages.configure(Collections.singletonList("careRequestTest"), Locale.getDefault(), dir.getAbsolutePath());
    }

    @Test
    public void appleCarePlanRequestCarriesDeviceClientAndRegistrationTimeToTheSecond() throws Exception {
        TicketLiverpool ticket = new TicketLiverpool(TransactionSubtypeLiverpool.SALE_NORMAL, null);
        ticket.setDocNumber("4521");
        CareInfo care = new CareInfo();
        care.setType("APPLE");
        care.setImeiSn("F2LXK0ABCD12");
        care.setEmailUser("cliente@example.com");
        Context context = new Context();
        context.put("transaction", ticket);
        context.put("itemCareInfo", care);

        // Cut down to the whole second because the format has no milliseconds: a call at
        // 12:00:05.700 writes 12:00:05, which parses to 12:00:05.000, and that is not earlier than
        // before.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String request = RequestBuilderUtil.careGetSalesAprovPLan(context);
        // Left as is: the parsed time is rounded down, so it can never pass after.
        long after = System.currentTimeMillis();

        JSONObject json = (JSONObject) ((JSONObject) new JSONParser().parse(request)).get("request");
        assertEquals("APPLE", json.get("provider"));
        assertEquals("4521", ((JSONObject) json.get("payment")).get("orderId"));
        assertEquals("F2LXK0ABCD12", ((JSONObject) json.get("device")).get("deviceImei"));
        assertEquals("cliente@example.com", ((JSONObject) json.get("client")).get("email"));

        // yyyyMMddHHmmss: hours, minutes and seconds of the moment the plan is registered
        String registered = (String) json.get("registrationDateTime");
        assertEquals(14, registered.length());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Strict parsing rejects out-of-range fields such as hour 25 instead of rolling them into
        // the next day.
        format.setLenient(false);
        Date when = format.parse(registered);
        assertTrue(registered + " is not the time of the request",
                when.getTime() >= before && when.getTime() <= after);
        // The purchase time must be the same text as the registration time.
        assertEquals(registered, ((JSONObject) json.get("device")).get("purchaseDatetime"));
    }
}
