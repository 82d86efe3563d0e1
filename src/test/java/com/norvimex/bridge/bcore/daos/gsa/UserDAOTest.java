/*
 * Writes operator records into a keyed file named OPERA inside a temporary folder and reads them
 * back through UserDAO. Before each test, the os4690.dir property is pointed at that folder, an
 * empty CONFIG.INI is written there, and the FileManager and Cache singletons are cleared. After
 * each test, restore() closes OPERA, puts the property back and clears the singletons again.
 * operator() lays out the record bytes and store() writes them through FileManager. The tests then
 * check the id, password, name and role names of the User that findByUserName returns.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.SecurityException;
import com.norvimex.fwk.security.User;

/**
 * Sign-on lookup of an operator in the store's keyed operator file (access name OPERA): the
 * record's packed fields and flag bits become the user, its password and its roles.
 */
public class UserDAOTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so every test starts with no
     * OPERA records and only the CONFIG.INI its setup writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Value of os4690.dir before the test, or null when it was unset, so restore() can either put
     * it back or clear it.
     */
    private String previousDir;

    @BeforeClass
    public static void registerSessionSerializer() {
        // the store options are kept serialized; the core provider registers this at start-up
        Serializers.register(new XmlSerializer());
    }

    @Before
    public void pointTheControllerFilesAtATemporaryFolder() throws Exception {
        previousDir = System.getProperty("os4690.dir");
        System.setProperty("os4690.dir", folder.getRoot().getAbsolutePath());
        // An empty CONFIG.INI is written first; a test that needs store options overwrites it
        // before it creates any UserDAO.
        writeStoreOptions("");
        // Cleared after the property is set, so no FileManager or Cache built before this point
        // survives into the test.
        resetSingletons();
    }

    @After
    public void restore() throws Exception {
        // OPERA is closed while the FileManager that opened it is still reachable; resetting the
        // singleton first would leave nothing to close it through.
        FileManager.getInstance().close("OPERA");
        if (previousDir == null) {
            System.clearProperty("os4690.dir");
        } else {
            System.setProperty("os4690.dir", previousDir);
        }
        resetSingletons();
    }

    /**
     * Sets the private static instance fields of FileManager and Cache to null by reflection; it
     * throws NoSuchFieldException if either class has no field named instance.
     */
    private static void resetSingletons() throws Exception {
        Field fm = FileManager.class.getDeclaredField("instance");
        fm.setAccessible(true);
        fm.set(null, null);
        Field cache = Cache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private void writeStoreOptions(String text) throws Exception {
        // Replaces any earlier CONFIG.INI with the given text, encoded as ISO-8859-1.
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "CONFIG.INI"));
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /** A 100-byte operator record as the controller keeps it. */
    private static byte[] operator(String id, String password, String name, int flags11, int flags12, int flags13) {
        // Layout: the packed id fills five bytes from offset 0 and the packed password four bytes
        // from offset 5. Bytes 11 to 13 hold flags and the name starts at 32; every other byte
        // stays zero.
        byte[] rec = new byte[100];
        new PackedDecimal(id).load(rec, 0, 5);
        new PackedDecimal(password).load(rec, 5, 4);
        rec[11] = (byte) flags11;
        rec[12] = (byte) flags12;
        rec[13] = (byte) flags13;
        byte[] text = name.getBytes();
        // The name is cut at 20 bytes and the rest of its field stays zero; the first test trims
        // the name it reads back.
        System.arraycopy(text, 0, rec, 32, Math.min(20, text.length));
        return rec;
    }

    private void store(byte[] rec) {
        // Any status other than 0 from writeKeyed fails the test at the write, not later at the
        // lookup.
        assertEquals(0, FileManager.getInstance().writeKeyed("OPERA", rec));
    }

    private static List roleNames(User user) {
        List names = new ArrayList();
        for (Iterator it = user.getRoles().iterator(); it.hasNext();) {
            names.add(((Role) it.next()).getName());
        }
        return names;
    }

    @Test
    public void cashierRecordGivesUserPasswordAndSalesRoles() throws Exception {
        // With 0x80 in byte 11 and 0x02 in byte 13, the test expects the sales roles and
        // pos-signoff, but neither pos-devoluciones nor pos-supervisor.
        store(operator("123", "4321", "JUAN PEREZ", 0x80, 0, 0x02));

        UserDAO dao = new UserDAO();
        User user = dao.findByUserName("123");

        assertEquals(Integer.valueOf(123), user.getId());
        assertEquals("4321", user.getPassword());
        assertEquals("JUAN PEREZ", user.getUserName().trim());
        List roles = roleNames(user);
        assertTrue(roles.contains("pos-ventas"));
        assertTrue(roles.contains("pos-add-item"));
        assertTrue(roles.contains("pos-payment-transaction"));
        assertTrue(roles.contains("pos-manual-discount"));
        assertTrue(roles.contains("pos-signoff"));
        assertFalse(roles.contains("pos-devoluciones"));
        assertFalse(roles.contains("pos-supervisor"));

        // the typed password is compared as a number
        assertTrue(dao.validatePassword("04321", user));
        // A different number fails, and so does input that is not a number at all.
        assertFalse(dao.validatePassword("4322", user));
        assertFalse(dao.validatePassword("abc", user));
    }

    @Test
    public void operatorWithoutSalesOrReturnsGetsNoCheckoutRoles() throws Exception {
        // Bytes 11 and 12 are zero and only 0x02 is set in byte 13: pos-signoff remains, but the
        // checkout roles that 0x80 in byte 11 gave in the first test are gone.
        store(operator("7", "1", "ADMIN", 0, 0, 0x02));

        List roles = roleNames(new UserDAO().findByUserName("7"));

        assertFalse(roles.contains("pos-add-item"));
        assertFalse(roles.contains("pos-manual-discount"));
        assertTrue(roles.contains("pos-signoff"));
    }

    @Test
    public void operatorIsFoundPastTheFirstBlockOfTheKeyedFile() throws Exception {
        // five 100-byte records fit in a 512-byte block; the sixth goes to the next one
        for (int id = 1; id <= 6; id++) {
            // Passwords 1001 to 1006 tell the records apart, and 0x04 in byte 13 is the flag the
            // test ties to pos-devoluciones.
            store(operator(String.valueOf(id), String.valueOf(1000 + id), "OP" + id, 0, 0, 0x04));
        }
        User sixth = new UserDAO().findByUserName("6");

        // Password 1006 shows that the sixth record, the one in the second block, was the one
        // read.
        assertEquals("1006", sixth.getPassword());
        assertTrue(roleNames(sixth).contains("pos-devoluciones"));
    }

    @Test
    public void userFlagMethodGrantsSupervisorFromTheStoreOptions() throws Exception {
        // CONFIG.INI is rewritten before any UserDAO exists, so the lookups below see these
        // options.
        writeStoreOptions("manager_identify_method=user\nmanager_identify_values=1\n");
        // Both operators have 0x80 in byte 11 and differ only in byte 12: under these options 0x02
        // gets pos-supervisor and 0x01 does not.
        store(operator("21", "5", "SUPER", 0x80, 0x02, 0));
        store(operator("22", "5", "CAJERO", 0x80, 0x01, 0));

        assertTrue(roleNames(new UserDAO().findByUserName("21")).contains("pos-supervisor"));
        assertFalse(roleNames(new UserDAO().findByUserName("22")).contains("pos-supervisor"));
    }

    @Test
    public void unknownOperatorIsNoUser() {
        // One record is stored so that OPERA exists; looking up 99 then misses a key in an
        // existing file, rather than finding no file at all.
        store(operator("1", "1", "UNO", 0x80, 0, 0));
        // the supervisor check reads a missing operator as no user (error 10000), not as a failed read
        assertNull(new UserDAO().findByUserName("99"));
    }
}
