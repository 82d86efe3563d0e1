/*
 * Builds the generic till's login, sales, customer-search and edit-customer models from one
 * builder and joins the edit model to a real EditCustomerView through an EditCustomerPresenter. A
 * supervisor logs in and adds an item, and the test then finds the customer whose result it edits.
 * The screen is fed two rounds of field keys: one with an empty gender, which the edit model
 * refuses, and one with a gender, which saves. transactions then decodes every TLOG file written
 * to the temporary folder so the saved fields can be searched as text.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ar.com.synthesis.pos.component.KeySequence;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.pos.BridgeCoreModelBuilder;
import com.norvimex.bridge.pos.customer.EditCustomerPresenter;
import com.norvimex.bridge.pos.customer.events.CustomerEditionSuccessEvent;
import com.norvimex.bridge.pos.customer.events.FindCustomersSuccessfulEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.views.gui.GenericViewsKeysTest;
import com.norvimex.bridge.pos.views.gui.keyboard.EditCustomerView;
import com.norvimex.bridge.pos.views.gui.translators.TranslatorManager;
import com.norvimex.bridge.pos.views.gui.translators.toDevice.SimplePOSToDeviceTranslator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing a customer: in a sale of the supervisor, the lab store's customer 30123456 found, shown on the keyboard
 * edit screen (EditCustomerView, EditCustomerPresenter, EditCustomerModel as the till joins them) and saved
 * with a new first name: the TLOG written for the store server carries the customer of the store's file with
 * that name. The store's customer has no gender, so leaving it empty is refused.
 */
public class GenericTillEditCustomerTest {

    @Rule
    public TemporaryFolder folder = GenericTill.tlogFolder();

    private final BlockingQueue events = new LinkedBlockingQueue();

    @Test
    public void theStoresCustomerIsEditedAndWrittenToTheTlog() throws Exception {
        BridgeCoreModelBuilder builder = GenericTill.builder("generic till");
        LoginModel login = (LoginModel) builder.createLoginModel();
        SalesModel sales = (SalesModel) builder.createSalesModel();
        FindCustomersModel customers = (FindCustomersModel) builder.createCustomerModel();
        EditCustomerModel edit = (EditCustomerModel) builder.createEditCustomerModel();
        // Collects what the presenter announces; the test never reads it.
        List shown = new ArrayList();
        EditCustomerView screen = new EditCustomerView(new POSInterfaceFacade(new TranslatorManager(new SimplePOSToDeviceTranslator())));
        new EditCustomerPresenter(GenericTill.application(new ArrayList(), shown), edit, screen);
        sales.whenItemAdded(LabTill.collect(events, ItemAddedEvent.class));
        customers.whenFindCustomersSuccessfulEvent(LabTill.collect(events, FindCustomersSuccessfulEvent.class));
        edit.whenCustomerEditionSuccess(LabTill.collect(events, CustomerEditionSuccessEvent.class));
        edit.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        GenericTill.logIn(events, login, "91", "9999");
        // Selects option 1 before adding an item, so the item goes into a sale opened under that
        // option.
        sales.setOptionId(Integer.valueOf(1));
        // The item is entered as keyed (KYD), with no extra data in the empty map.
        sales.addItem("7790001000013", EntryMethodData.KYD, new HashMap());
        LabTill.next(events, ItemAddedEvent.class);
        customers.find("30123456", null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        // Takes the first result, so an empty result list would throw IndexOutOfBoundsException
        // here.
        CustomerData customer = (CustomerData) ((FindCustomersSuccessfulEvent) LabTill.next(events, FindCustomersSuccessfulEvent.class)).getData().get(0);

        // Shows the found customer first, so the keys that follow edit that customer's data.
        screen.show(customer);
        // The gender field is empty, which yields the refusal checked below.
        screen.listen(typed("JUAN CARLOS", ""));
        TaskExecutionErrorEvent refused = (TaskExecutionErrorEvent) LabTill.next(events, TaskExecutionErrorEvent.class);
        assertEquals("Falta de campo de g\u00e9nero", refused.getException().getMessage());

        // Only the gender changes from the refused attempt; every other field is the same.
        screen.listen(typed("JUAN CARLOS", "M"));
        LabTill.next(events, CustomerEditionSuccessEvent.class);
        // Reads the TLOG only after the success event, so the file for this edit has already been
        // handed over.
        String written = transactions(folder.getRoot());
        // The check uses > 0 rather than >= 0, so the text must not sit at the very start of the
        // decoded output.
        assertTrue(written, written.indexOf("<firstName>JUAN CARLOS</firstName>") > 0);
        assertTrue(written, written.indexOf("<code>30123456</code>") > 0);
    }

    /** The transactions that the TLOG files in the folder carry, as the till encodes them. */
    static String transactions(File folder) throws IOException {
        String written = "";
        // listFiles gives no set order, so the decoded texts are joined in whatever order it
        // returns. A missing folder would make it return null and throw here.
        for (File f : folder.listFiles()) {
            // The reluctant match with DOTALL takes only the first transaction element in each
            // file, even when it spans several lines.
            Matcher encoded = Pattern.compile("<transaction>(.*?)</transaction>", Pattern.DOTALL)
                    .matcher(f.isFile() ? new String(Files.readAllBytes(f.toPath()), "ISO-8859-1") : "");
            if (encoded.find()) {
                // The element's text is trimmed, Base64-decoded and gunzipped, then read as
                // ISO-8859-1. An empty decoded stream would make next() throw
                // NoSuchElementException.
                Scanner in = new Scanner(new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(encoded.group(1).trim()))), "ISO-8859-1");
                // The \A delimiter makes next() return the whole stream as one token.
                written += in.useDelimiter("\\A").next();
                in.close();
            }
        }
        return written;
    }

    /** The edit screen's fields: first and last name, gender, street and city code of the home address. */
    private static KeySequence[] fields(String firstName, String gender) {
        // The last name is sent empty. The trailing sequence with code 1 is the Enter that submits
        // the fields.
        return new KeySequence[] {new KeySequence("CLIENTE_NOMBRE_TXT", 0, firstName), new KeySequence("CLIENTE_APELLIDO_TXT", 0, ""),
                new KeySequence("CLIENTE_SEXO_TXT", 0, gender), new KeySequence("CLIENTE_CALLE_TXT", 0, "CALLE7"),
                new KeySequence("CLIENTE_CIUDAD_TXT", 0, "LP"), new KeySequence(1, "")};
    }

    private static MessageBean typed(String firstName, String gender) {
        // Wraps the field sequences into one keyboard message, the form in which the edit screen's
        // listen receives typed keys.
        return GenericViewsKeysTest.keys(fields(firstName, gender));
    }
}
