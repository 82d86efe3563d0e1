/*
 * Runs the till's query, budget and browser services against the lab store, after a single startup
 * and login of supervisor-free cashier 10013 in the class setup. One static builder creates the
 * model each test needs, and the test wires its listeners to a shared queue that is cleared before
 * each test. Tests answer each request through its callback and check the event, the error code or
 * the printed text: the printed text is taken from the next printer command as a 4690 command
 * string. Tests run in name order, so the watch-repair test runs last. Teardown restores the data
 * and the settings.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.bridge.liverpool.pos.models.LoginLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.ShowDrawerEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ItemFoundedEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowExchangeCurrencyEvent;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The query services of the department-store till (typed f11 and f12) and its browser services
 * (typed BROWSER...), on the models its model builder joins, over the lab store shipped in
 * src/main/config: exchange rate (EALEXCHG, the dollar tender), item query, the credit budget
 * quote (FACTOR), the browser pages (browser.xml) and the watch repair budget from its page, which
 * ends the session (so it runs last). The core registers once a run: one start and login for all.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QueryServicesTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private static final BlockingQueue events = new LinkedBlockingQueue();
    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    /**
     * Kept static so that every test creates its models from the same builder that the login was
     * made with.
     */
    private static BridgeCoreModelBuilderEx builder;

    /**
     * Clears the queue before each test, so events from an earlier test cannot satisfy the current
     * one.
     */
    @Before
    public void clearEvents() {
        events.clear();
    }

    @BeforeClass
    public static void startAsTheReadme() throws Exception {
        LabTill.startAsTheReadme(previous);
        // the till writes the terminal's state and the journal: put the shipped files back after
        LabTill.keep(DATA, files, false);
        // The builder is stored because the tests create their own models from it after the login.
        builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(), new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        login.whenStartupSuccessful(LabTill.collect(events, StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(LabTill.collect(events, LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(LabTill.collect(events, TaskExecutionErrorEvent.class));
        // Only startup, login and task errors are collected here; each test adds the listeners of
        // its own model.
        LabTill.logIn(events, login, "10013", "5678");
    }

    @AfterClass
    public static void restore() throws IOException {
        LabTill.restore(DATA, files, previous);
    }

    /**
     * A callback answer with a single field.
     */
    private static Map data(String field, Object value) {
        Map data = new HashMap();
        data.put(field, value);
        return data;
    }

    /**
     * The cast assumes the printer command is a 4690 command; its string form is the printed text
     * that the asserts search.
     */
    private String printed() throws InterruptedException {
        return ((Printer4690Command) ((ExecutePrinterCommandEvent) LabTill.next(events, ExecutePrinterCommandEvent.class)).getCommand())
                .getStringRepresentation();
    }

    @Test
    public void f11AnswersTheExchangeRateAndTheItemsOfTheLabStore() throws Exception {
        QueryServicesModel query = (QueryServicesModel) builder.createQueryServicesModel();
        query.whenShowExchangeCurrency(LabTill.collect(events, ShowExchangeCurrencyEvent.class));
        query.whenItemFoundedEvent(LabTill.collect(events, ItemFoundedEvent.class));
        query.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));

        // The first entry of the exchange list must be the dollar, at 20.0 within 0.001.
        query.selectCurrencyExchange(new HashMap());
        ExchangeCurrencyData dollar = (ExchangeCurrencyData) ((ShowExchangeCurrencyEvent) LabTill.next(events, ShowExchangeCurrencyEvent.class))
                .getExchangeCurrencyRepresentation().getExchangeCurrencyListData().get(0);
        assertEquals("USD", dollar.getCurrencySymbol());
        assertEquals(20.0, dollar.getValorTipoCambio().doubleValue(), 0.001);

        query.findItems("10014", new HashMap());
        LabTill.next(events, ItemFoundedEvent.class);
        // a code whose check digit is wrong
        query.findItems("10015", new HashMap());
        // The error's exception is a business exception, and 11186 is the code expected for that
        // item.
        assertEquals(11186, ((BcBusinessException) ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getException()).getCode());
    }

    @Test
    public void f12PrintsTheCreditBudgetOfTheChosenPlan() throws Exception {
        BudgetServiceModel budget = (BudgetServiceModel) builder.createBudgetServiceModel();
        budget.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        budget.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));

        budget.calculateBudget(new HashMap());
        AdditionalDataRequestEvent plans = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        // Plan 1 is chosen, and the amount is asked for next.
        plans.additionalDataCallback.process(data("selectedBudgetPlan", Integer.valueOf(1)));
        AdditionalDataRequestEvent amount = (AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class);
        // Once the amount is given, the quote is printed, naming the plan and 12 payments.
        amount.additionalDataCallback.process(data("budgetAmount", new DecimalNumber("1000.00")));
        String quote = printed();
        assertTrue(quote, quote.contains("Plan: MESES SIN INTERESES"));
        assertTrue(quote, quote.contains("12 pagos de 84.0"));
    }

    @Test
    public void browserServiceOpensTheChosenPageAndRefusesAnUnknownOne() throws Exception {
        BrowserServicesModel browser = (BrowserServicesModel) builder.createBrowserServicesModel();
        browser.whenAdditionalDataEvent(LabTill.collect(events, AdditionalDataRequestEvent.class));
        browser.whenShowBrowserEvent(LabTill.collect(events, ShowBrowserEvent.class));
        browser.whenErrorOccurred(LabTill.collect(events, ErrorOccurredEvent.class));

        // Option 100 asks for a page position, and position "1" opens the watch page with the
        // store and the terminal in its query string.
        browser.getUrlBrowser(Integer.valueOf(100), new HashMap(), null, null);
        ((AdditionalDataRequestEvent) LabTill.next(events, AdditionalDataRequestEvent.class)).additionalDataCallback
                .process(data("browserUrlPosition", "1"));
        assertEquals("file:src/main/config/browser/relojes.page?tienda=001&terminal=001",
                ((ShowBrowserEvent) LabTill.next(events, ShowBrowserEvent.class)).getUrlData().getUrl());

        browser.getUrlBrowser(Integer.valueOf(55), new HashMap(), null, null);
        // An option with no pages is refused with business code 11270.
        assertEquals(11270, ((BcBusinessException) ((ErrorOccurredEvent) LabTill.next(events, ErrorOccurredEvent.class)).getException()).getCode());
    }

    @Test
    public void watchRepairBudgetIsPrintedFromItsPage() throws Exception {
        QueryServicesModel query = (QueryServicesModel) builder.createQueryServicesModel();
        query.whenShowBrowserEvent(LabTill.collect(events, ShowBrowserEvent.class));
        query.whenShowDrawerEvent(LabTill.collect(events, ShowDrawerEvent.class));
        query.whenExecutePrinterCommand(LabTill.collect(events, ExecutePrinterCommandEvent.class));

        query.consultaRelojes(new HashMap());
        ShowBrowserEvent page = (ShowBrowserEvent) LabTill.next(events, ShowBrowserEvent.class);
        // The page's answer comes back under this field name.
        assertEquals("urlWatchResponse", page.getResponseField());
        // the page answers the budget as its fixed-width record
        page.getCallback().process(data("urlWatchResponse", pad("JUAN", 40) + pad("PEREZ", 40) + pad("5512345678", 10)
                + pad("juan@mail.mx", 40) + pad("ROLEX", 20) + pad("SUBMARINER", 20) + pad("ACERO", 10) + "100" + "1"
                + "0012345" + pad("NO CAMINA", 100) + "00001234" + "4321" + pad("PILA", 12) + pad("CAMBIO DE PILA", 25)));
        LabTill.next(events, ShowDrawerEvent.class);
        // The second call, asking for print, prints the budget that the page answered.
        query.consultaRelojes((HashMap) data("printRequired", Boolean.TRUE));
        String budget = printed();
        assertTrue(budget, budget.contains("Orden: 00001234"));
        assertTrue(budget, budget.contains("Preaceptado: 123.45"));
        assertTrue(budget, budget.contains("PILA CAMBIO DE PILA"));
    }

    /**
     * Right-pads with spaces up to the length; a longer value is returned whole, not cut.
     */
    private static String pad(String value, int length) {
        StringBuffer sb = new StringBuffer(value);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
