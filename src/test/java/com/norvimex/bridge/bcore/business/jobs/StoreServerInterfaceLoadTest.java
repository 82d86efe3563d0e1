package com.norvimex.bridge.bcore.business.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceUpdateService;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.pos.models.LabTill;
import com.norvimex.fwk.security.Role;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StoreServerDaos;
import standin.StoreServerStandIn;

/**
 * The store server's interface load (InterfaceUpdateService: ReadInterfaceFileRule, UpdateDBRule)
 * on the SERVER core over the stand-in's database, of files put in its importation folder:
 * EALAUTH users, LIVPREFK card prefixes, EALPMI items. The core is registered once a JVM.
 */
public class StoreServerInterfaceLoadTest {

    private static final File DATA = new File("src/main/config/data/4690");

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final Properties previous = new Properties();
    private static final Map files = new HashMap();
    private static BridgeCore server;

    @BeforeClass
    public static void startTheServer() throws Exception {
        LabTill.keep(DATA, files, false);
        File in = folder.newFolder("interface");
        // The import and backup folders are the same folder, with a trailing separator. Tests read
        // labImpDir back as a system property to write their files.
        LabTill.set(previous, "labImpDir", in.getPath() + File.separator);
        LabTill.set(previous, "labImpDirBkp", in.getPath() + File.separator);
        LabTill.set(previous, "storeServer.dir", folder.newFolder("server").getPath());
        server = StoreServerStandIn.createCore("src/main/config/");
        DaoFactory.reload();
    }

    @AfterClass
    public static void restore() throws Exception {
        LabTill.restore(DATA, files, previous);
    }

    /** Two users loaded with the roles of their flags; a third with the first one's name is refused. */
    @Test
    public void ealauthLoadsItsUsersAndRefusesAUserNameAnotherNumberHas() throws Exception {
        // The third user repeats the first one's name under number 10032 and must be refused.
        // Numbers packed into 4 bytes read back as eight digits, so 10030 becomes 00010030.
        load("EALAUTH.NOV", user("10030", "CAJERA CUATRO", 0x4000, 0), user("10031", "SUPERVISOR CINCO", 0x4000, 0x1000),
                user("10032", "CAJERA CUATRO", 0x4000, 0));
        List names = new ArrayList();
        List supervisorRoles = new ArrayList();
        for (Iterator i = StoreServerDaos.users.iterator(); i.hasNext();) {
            User user = (User) i.next();
            names.add(user.getName() + " " + user.getUserName());
            // Only the roles of 00010031, the user given discount flags 0x1000, are gathered.
            for (Iterator j = user.getName().equals("00010031") ? user.getRoles().iterator() : new ArrayList().iterator(); j.hasNext();) {
                supervisorRoles.add(((Role) j.next()).getName());
            }
        }
        // The exact list fails if another test leaves a user behind, which is why the test below
        // removes its own.
        assertEquals("[00010030 CAJERA CUATRO, 00010031 SUPERVISOR CINCO]", names.toString());
        assertTrue(supervisorRoles.toString(), supervisorRoles.contains("pos-ventas") && supervisorRoles.contains("pos-manual-discount"));
    }

    /** A file whose last record has no line end: that record is loaded too. */
    @Test
    public void ealauthLoadsTheLastUserOfAFileWithoutAFinalLineEnd() throws Exception {
        // Written directly rather than through load, so the only record has no '\n' after it.
        Files.write(new File(System.getProperty("labImpDir"), "EALAUTH.NOV").toPath(), user("10033", "CAJERO SEIS", 0x4000, 0));
        ((InterfaceUpdateService) server.getService(InterfaceUpdateService.class)).interfaceUpdate();
        List names = new ArrayList();
        // Removed under the list's lock, so the exact list asserted in the other test holds
        // whatever order the tests run in.
        synchronized (StoreServerDaos.users) {
            for (Iterator i = StoreServerDaos.users.iterator(); i.hasNext();) {
                User user = (User) i.next();
                names.add(user.getName() + " " + user.getUserName());
                if (user.getName().equals("00010033")) {
                    i.remove();
                }
            }
        }
        assertTrue(names.toString(), names.contains("00010033 CAJERO SEIS"));
    }

    /** The prefix of the LPC bank (LIVCONF lpc 2) goes to the LPC configuration, the others to the external one. */
    @Test
    public void livprefkMergesItsPrefixesIntoTheLpcAndExternalCardConfigurations() throws Exception {
        load("LIVPREFK.NOV", prefix("0000550000", "02"), prefix("0000412345", "01"), prefix("0000499999", "07"));
        String tenders = new String(Files.readAllBytes(new File(System.getProperty("storeServer.dir"), "tenders.txt").toPath()), "UTF-8");
        // The expected lines include their line ends, so both the wording and the order of
        // prefixes within a line are fixed.
        assertTrue(tenders, tenders.indexOf("4 LPC prefixes 0000550000(bank null)\n") >= 0);
        assertTrue(tenders, tenders.indexOf("2 Ext prefixes 0000412345(bank 1) 0000499999(bank null)\n") >= 0);
    }

    /**
     * Two items written as the rule builds them (the department FINAL has not, 77, created); one whose
     * IVA category impuestos.xml has not is refused.
     */
    @Test
    public void ealpmiLoadsItsItemsAndRefusesOneOfAnUnknownIvaCategory() throws Exception {
        // A barcode record: F, the 13-digit code in 7 bytes, then the item code it belongs to in
        // 11. It follows item 20001, whose barcode count is expected to be 1.
        byte[] barcode = record("F", packed("7501000200011", 7), packed("20001", 11));
        load("EALPMI1", item("20001", "12", "1990", "LECHE ENTERA 1L", 0, 0x80), barcode,
                item("20002", "30", "4550", "SALCHICHA VIENA", 0, 0x10), item("20003", "77", "2500", "QUESO PANELA KG", 1, 0x40));
        List kept = new ArrayList();
        for (Iterator i = StoreServerDaos.items.iterator(); i.hasNext();) {
            ItemLiverpool item = (ItemLiverpool) i.next();
            kept.add(item.getInternalCode() + " " + item.getDescription().trim() + " " + item.getPrice() + " "
                    + item.getUnitOfMeasure().getCode() + " " + item.getIvaType().getDescription() + " "
                    + (item.getBarcodes() == null ? 0 : item.getBarcodes().size()) + " " + item.getHierarchyGroup().getCode());
        }
        // 20002, with IVA flags 0x10, is absent. Prices come from cents (1990 is 19.90), the
        // weighed flag 1 gives kg, and departments read back as six digits.
        assertEquals("[20001 LECHE ENTERA 1L 19.90 u IVA 16% 1 000012, 20003 QUESO PANELA KG 25.00 kg IVA 0% 0 000077]", kept.toString());
    }

    /** The file made in the importation folder, a record a line, then loaded as the server's schedule does. */
    private static void load(String name, byte[]... records) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (int i = 0; i < records.length; i++) {
            file.write(records[i]);
            // Every record ends with '\n', the last one too. Files.write replaces any file of the
            // same name left by an earlier test.
            file.write('\n');
        }
        Files.write(new File(System.getProperty("labImpDir"), name).toPath(), file.toByteArray());
        ((InterfaceUpdateService) server.getService(InterfaceUpdateService.class)).interfaceUpdate();
    }

    /** EALAUTH: packed number and password, the flags (little-endian), the name at 24. */
    private static byte[] user(String number, String name, int cash, int discounts) throws Exception {
        // The field sizes 4+4+1+2+2+2+9 put the name at offset 24. Flags go low byte first, so
        // 0x4000 is written as 00 40.
        byte[] record = record(packed(number, 4), packed("1234", 4), new byte[1], new byte[] {(byte) cash, (byte) (cash >> 8)},
                new byte[2], new byte[] {(byte) discounts, (byte) (discounts >> 8)}, new byte[9], name.getBytes("ISO-8859-1"));
        // Padded with zeros to 80 bytes; a name longer than 56 bytes makes arraycopy throw.
        byte[] full = new byte[80];
        System.arraycopy(record, 0, full, 0, record.length);
        return full;
    }

    /** LIVPREFK: packed prefix and bank, flags (8: enabled). */
    private static byte[] prefix(String prefix, String bank) {
        // The field sizes 5+1+1+33 give a 40-byte record.
        return record(packed(prefix, 5), packed(bank, 1), new byte[] {8}, new byte[33]);
    }

    /** EALPMI item: packed code, flags, department, count, price; description at 25; supplier and brand; taxes at 101. */
    private static byte[] item(String code, String department, String cents, String description, int weighed, int iva)
            throws Exception {
        // Spaces fill every byte that the fields written below do not cover.
        byte[] record = new byte[165];
        java.util.Arrays.fill(record, (byte) ' ');
        // The field sizes 1+11+2+1+3+1+5+1 put the description at offset 25. %-18s pads but never
        // cuts, so a longer description pushes the 8 zero bytes further on.
        byte[] head = record("I", packed(code, 11), new byte[] {(byte) weighed, 0}, packed("0", 1), packed(department, 3),
                packed("1", 1), packed(cents, 5), " ", String.format("%-18s", description), new byte[8]);
        System.arraycopy(head, 0, record, 0, head.length);
        byte[] user2 = record("     0", packed("77", 2), packed("12345", 5), packed("0", 3), packed("0", 5));
        // These 21 bytes occupy offsets 72 to 92.
        System.arraycopy(user2, 0, record, 72, user2.length);
        // Only the first tax byte carries the iva flags; the other five stay zero.
        System.arraycopy(new byte[] {(byte) iva, 0, 0, 0, 0, 0}, 0, record, 101, 6);
        record[116] = 0;
        return record;
    }

    private static byte[] record(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i++) {
            // Strings use the platform's default charset, unlike the names in user(), which are
            // encoded as ISO-8859-1.
            byte[] field = fields[i] instanceof String ? ((String) fields[i]).getBytes() : (byte[]) fields[i];
            out.write(field, 0, field.length);
        }
        return out.toByteArray();
    }

    /** The digits packed two a byte, zeros on the left. */
    private static byte[] packed(String digits, int bytes) {
        byte[] packed = new byte[bytes];
        // Digits are right-aligned to 2*bytes with zeros, and each pair is read as hex, so
        // packed("10030", 4) gives 00 01 00 30. Extra digits are not cut off: only the first
        // 2*bytes are used.
        String all = String.format("%" + (bytes * 2) + "s", digits).replace(' ', '0');
        for (int i = 0; i < bytes; i++) {
            packed[i] = (byte) Integer.parseInt(all.substring(2 * i, 2 * i + 2), 16);
        }
        return packed;
    }
}
