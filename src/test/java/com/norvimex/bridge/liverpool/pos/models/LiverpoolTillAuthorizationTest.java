package com.norvimex.bridge.liverpool.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.models.AuthorizationModel;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Supervisor approval by card on the department-store till as its model builder joins it, over
 * the lab store's operators (EALAUTH): supervisor 90002's card is accepted, an unknown card is
 * refused with error 10000.
 */
public class LiverpoolTillAuthorizationTest {

    private static final File DATA = new File("src/main/config/data/4690");

    private final BlockingQueue events = new LinkedBlockingQueue();
    private final Properties previous = new Properties();
    private final Map files = new HashMap();

    @Before
    public void startAsTheReadme() throws IOException {
        set("implDAO", "gsa");
        set("implGsa", "files");
        set("laboratoryStore", "true");
        set("bcPath", "src/main/config/");
        set("bcPathConf", "src/main/config/");
        set("filesAccessPath", "filesAccessConfigLabPc.xml");
        set("config.path", "/src/main/config/");
        set("vouchers.conf", "vouchers/");
        set("storeCode", "0001");
        set("terminalCode", "1");
        // the till writes the terminal's state and the journal: put the shipped files back after
        File[] shipped = DATA.listFiles();
        for (int i = 0; i < shipped.length; i++) {
            files.put(shipped[i], Files.readAllBytes(shipped[i].toPath()));
        }
    }

    @After
    public void restore() throws IOException {
        File[] now = DATA.listFiles();
        for (int i = 0; i < now.length; i++) {
            if (!files.containsKey(now[i])) {
                now[i].delete();
            }
        }
        for (Iterator i = files.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            File file = (File) e.getKey();
            if (!Arrays.equals(Files.readAllBytes(file.toPath()), (byte[]) e.getValue())) {
                Files.write(file.toPath(), (byte[]) e.getValue());
            }
        }
        for (Iterator i = previous.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if ("".equals(e.getValue())) {
                System.clearProperty((String) e.getKey());
            } else {
                System.setProperty((String) e.getKey(), (String) e.getValue());
            }
        }
    }

    private void set(String key, String value) {
        previous.setProperty(key, System.getProperty(key, ""));
        System.setProperty(key, value);
    }

    private EventHandler collect(Class eventClass) {
        return new EventHandler(eventClass) {
            public void handle(Event e) {
                events.add(e);
            }
        };
    }

    private Event next(Class expected) throws InterruptedException {
        Event e = (Event) events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no " + expected.getName(), e);
        if (e instanceof TaskExecutionErrorEvent) {
            throw new AssertionError(((TaskExecutionErrorEvent) e).getException());
        }
        assertEquals(expected, e.getClass());
        return e;
    }

    @Test
    public void supervisorCardIsAcceptedAndAnUnknownCardRefused() throws Exception {
        BridgeCoreModelBuilderEx builder = new BridgeCoreModelBuilderEx(new BridgePosConfig(),
                new TaskManager("liverpool till"), null);
        LoginLiverpoolModel login = (LoginLiverpoolModel) builder.createLoginModel();
        AuthorizationModel authorization = (AuthorizationModel) builder.createAuthorizationModel();
        login.whenStartupSuccessful(collect(StartupSuccessfulEvent.class));
        login.whenLoginSuccessful(collect(LoginSuccessfulEvent.class));
        login.whenTaskExecutionError(collect(TaskExecutionErrorEvent.class));
        authorization.whenAuthorizationAcceptedEvent(collect(AuthorizationAcceptedEvent.class));

        login.startup("1", "0001");
        next(StartupSuccessfulEvent.class);
        login.login("10013", "5678");
        next(LoginSuccessfulEvent.class);

        authorization.setOperationRequest("voidItem");
        authorization.processMSRAuthorization("90002=4912");
        AuthorizationAcceptedEvent accepted = (AuthorizationAcceptedEvent) next(AuthorizationAcceptedEvent.class);
        assertEquals("90002", accepted.getSupervisorName());
        assertEquals("9999", accepted.getSupervisorPassword());
        assertEquals("voidItem", accepted.getOperationsToApprove());

        try {
            authorization.processMSRAuthorization("77777=4912");
            fail("an unknown supervisor card was accepted");
        } catch (BcException e) {
            assertEquals(10000, e.getCode());
        }
    }
}
