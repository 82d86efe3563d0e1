package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.payments.ValidateCheckInputReadingRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.BaseJposControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The till's check reader model opens the reader named by micr.logicalName in the lab instance's
 * JavaPOS registry (src/main/config/jpos.xml): once the till claims it, the line of the check read
 * reaches the till as its data event, and the check prompt takes that line as the account; a line
 * without the account's 31 digits is refused.
 */
public class MICRModelLabRegistryTest {

    private static final BlockingQueue reads = new LinkedBlockingQueue();
    private static MICRModel model;
    private static Method input;
    private static Object reader;

    @BeforeClass
    public static void openTheReader() throws Exception {
        // Set before the model is built, since the model opens the reader named by this property.
        System.setProperty("micr.logicalName", "MICR");
        // Loads the codes and messages the check rule uses when it refuses a line.
        BcBusinessExceptionFactory.loadMessages(ErrorCodesLiverpool.class);
        model = new MICRModel();
        model.whenMICRDataOccurred(new EventHandler(MICRDataOccurredEvent.class) {
            public void handle(Event event) {
                reads.add(event);
            }
        });
        // the device's service, where a person inserts the check
        Field device = MICRModel.class.getDeclaredField("device");
        device.setAccessible(true);
        Field service = BaseJposControl.class.getDeclaredField("service");
        service.setAccessible(true);
        reader = Proxy.getInvocationHandler(service.get(device.get(model)));
        input = reader.getClass().getMethod("input", String.class);
    }

    @AfterClass
    public static void clear() {
        // Cleared so later tests do not open the reader by this name.
        System.clearProperty("micr.logicalName");
    }

    /** The till claims the reader, the check is read, and the check prompt takes its line (MICR). */
    private static String checkPromptTakes(String line) throws Exception {
        // Claimed again on each call, before the line is fed.
        model.claimMICR();
        input.invoke(reader, line);
        MICRDataOccurredEvent read = (MICRDataOccurredEvent) reads.poll(10, TimeUnit.SECONDS);
        if (read == null) {
            fail("the check read did not reach the till");
        }
        assertEquals(line, read.getRawData());
        // The rule reads reading and writing type "0", the raw line as the account and MICR as the
        // entry method.
        Context context = new Context();
        context.put("storeOptions", new StoreLiverpoolOptions());
        context.put("checkTypeOfReading", "0");
        context.put("checkTypeOfWriting", "0");
        context.put("checkAccountNumber", read.getRawData());
        context.put("checkEntryMethod", EntryMethodData.MICR);
        new ValidateCheckInputReadingRule().execute(context);
        // The account read from the line, then the account the rule put back in the context.
        return read.getAccountNumber() + " " + context.get("checkAccountNumber");
    }

    @Test
    public void aCheckReadReachesTheCheckPromptAndAShortLineIsRefused() throws Exception {
        // The digits of the line, 002180000, 12345678901 and 00001234567, are joined into the 31
        // digits 9 + 11 + 11.
        assertEquals("12345678901 0021800001234567890100001234567",
                checkPromptTakes("t002180000t 12345678901o 00001234567"));
        try {
            // The digits of this line are 9 + 4 + 4 = 17, fewer than 31.
            checkPromptTakes("t002180000t 1234o 0001");
            fail("a line without the account's 31 digits was taken");
        } catch (BcException e) {
            // "Datos de cheque inv\u00e1lidos"
            assertEquals(ErrorCodesLiverpool.INVALID_CHECK_DATA, e.getCode());
        }
    }
}
