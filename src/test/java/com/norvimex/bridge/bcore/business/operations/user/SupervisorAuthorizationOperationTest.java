/*
 * Checks that SupervisorAuthorizationOperation turns a card number in the Context into a User read
 * from a keyed operator file in a temporary directory. Setup saves three system properties and
 * then overrides them, pointing the store-controller directory at the temporary folder and
 * choosing the GSA DAO provider and a null persistence provider. It then clears the persistence
 * component's static state and the FileManager and Cache singletons by reflection before
 * DaoFactory.reload. Teardown closes the operator file, puts the properties and the saved
 * persistence provider back, and resets the singletons again.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.daos.gsa.providers.DaoGSAProviderImpl;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.persistence.NullPersistenceManagerProvider;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.security.User;

/**
 * A supervisor's card read at the till is looked up as an operator of the store, through the
 * store-controller DAO provider and the operator file, inside the operation's persistence
 * transaction.
 */
public class SupervisorAuthorizationOperationTest {

    /**
     * The properties setup overrides; their earlier values go into previous so teardown can
     * restore them.
     */
    private static final String[] PROPERTIES = {
        "os4690.dir", DaoFactory.PROVIDER_KEY, PersistenceComponent.PROVIDER_KEY};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds only the properties that had a value before the test, so a key missing here is cleared
     * in teardown rather than set.
     */
    private final Properties previous = new Properties();

    /**
     * PersistenceComponent's static provider as it was before setup nulled it; teardown puts it
     * back after DaoFactory reloads.
     */
    private Object previousPersistenceProvider;

    @BeforeClass
    public static void registerSessionSerializer() {
        // Registers the XML serializer for session entities once, before any test of the class
        // runs.
        Serializers.register(new XmlSerializer());
    }

    @Before
    public void configureStoreController() throws Exception {
        // The current values are captured before anything is overridden, or teardown would restore
        // the test's own values.
        for (int i = 0; i < PROPERTIES.length; i++) {
            String value = System.getProperty(PROPERTIES[i]);
            if (value != null) {
                previous.setProperty(PROPERTIES[i], value);
            }
        }
        System.setProperty("os4690.dir", folder.getRoot().getAbsolutePath());
        System.setProperty(DaoFactory.PROVIDER_KEY, DaoGSAProviderImpl.class.getName());
        System.setProperty(PersistenceComponent.PROVIDER_KEY, NullPersistenceManagerProvider.class.getName());
        // An empty CONFIG.INI is placed in the temporary store-controller directory before the DAO
        // provider is reloaded.
        new FileOutputStream(new File(folder.getRoot(), "CONFIG.INI")).close();
        previousPersistenceProvider = persistenceField("provider").get(null);
        // Nulling the static provider means no provider from an earlier test stays in place; the
        // per-thread instance is removed as well.
        persistenceField("provider").set(null, null);
        ((ThreadLocal) persistenceField("instance").get(null)).remove();
        // The singletons are dropped before the reload, so DaoFactory.reload runs with
        // FileManager.instance and Cache.instance both null.
        resetSingletons();
        DaoFactory.reload();
    }

    @After
    public void restore() throws Exception {
        // Closes the OPERA file that storeOperator wrote through FileManager before the singleton
        // holding that handle is dropped.
        FileManager.getInstance().close("OPERA");
        for (int i = 0; i < PROPERTIES.length; i++) {
            if (previous.getProperty(PROPERTIES[i]) == null) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], previous.getProperty(PROPERTIES[i]));
            }
        }
        resetSingletons();
        DaoFactory.reload();
        // The saved provider goes back only after the singletons are reset and DaoFactory is
        // reloaded.
        persistenceField("provider").set(null, previousPersistenceProvider);
        ((ThreadLocal) persistenceField("instance").get(null)).remove();
    }

    /**
     * Both fields read here are static, so callers pass null as the target of get and set.
     */
    private static Field persistenceField(String name) throws Exception {
        Field field = PersistenceComponent.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Nulls the static instance fields of FileManager and Cache.
     */
    private static void resetSingletons() throws Exception {
        Field fm = FileManager.class.getDeclaredField("instance");
        fm.setAccessible(true);
        fm.set(null, null);
        Field cache = Cache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /**
     * Builds a 100-byte OPERA record: the id packed into 5 bytes at offset 0 and the password
     * packed into 4 bytes at offset 5. Byte 11 is also set, and the write must return 0.
     */
    private static void storeOperator(String id, String password) {
        byte[] rec = new byte[100];
        new PackedDecimal(id).load(rec, 0, 5);
        new PackedDecimal(password).load(rec, 5, 4);
        rec[11] = (byte) 0x80;
        assertEquals(0, FileManager.getInstance().writeKeyed("OPERA", rec));
    }

    @Test
    public void supervisorCardIsFoundAmongTheStoreOperators() {
        // Operator 555 with password 9090; the card number put in the context is the same 555, so
        // the lookup hits this record.
        storeOperator("555", "9090");
        Context context = new Context();
        context.put("operatorCardNumber", "555");

        // The operation id goes into the context under the key Operations uses for the operation
        // currently running.
        context.put(Operations.CURRENT_OPERATION_ID_KEY, "supervisorAuthorizationOperation");

        // A null result from doit means success; the supervisor is then read from the
        // supervisorUser entry.
        assertNull(new SupervisorAuthorizationOperation().doit(context));

        User supervisor = (User) context.get("supervisorUser");
        // The packed id comes back as Integer 555 and the packed password as the string "9090".
        assertEquals(Integer.valueOf(555), supervisor.getId());
        assertEquals("9090", supervisor.getPassword());
    }
}
