/*
 * Exercises ItemDAO and SerializedTransactionDAO against item records written into a temporary
 * folder, which the os4690.dir property names as the controller file directory. Before each test
 * the property is pointed at the folder, an empty CONFIG.INI is created, and the FileManager and
 * Cache singletons are cleared so files are opened afresh. After each test ITEMR is closed, the
 * property is restored and the singletons are cleared again. storeItem packs a record and writes
 * it keyed through FileManager; the tests then read it back by barcode, by search, or while
 * resuming a suspended sale.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;

/**
 * Scanning an item: the barcode is looked up in the store's keyed item file (access name ITEMR)
 * and the 508-byte record gives description, price and how the item is sold. A suspended sale's
 * lines are read back against that file.
 */
public class ItemDAOTest {

    /**
     * A new folder is created for each test and removed by JUnit afterwards, so records never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the os4690.dir value from before the test, or null if it was unset; restore puts it
     * back.
     */
    private String previousDir;

    /**
     * Registered once for the class, because the suspended-sale test stores and reads back a
     * SerializedTransaction through the registered serializers.
     */
    @BeforeClass
    public static void registerSessionSerializer() {
        Serializers.register(new XmlSerializer());
    }

    @Before
    public void pointTheControllerFilesAtATemporaryFolder() throws Exception {
        previousDir = System.getProperty("os4690.dir");
        System.setProperty("os4690.dir", folder.getRoot().getAbsolutePath());
        new FileOutputStream(new File(folder.getRoot(), "CONFIG.INI")).close();
        // Clearing the singletons keeps later calls from reusing instances built over an earlier
        // test's folder.
        resetSingletons();
    }

    @After
    public void restore() throws Exception {
        // ITEMR is closed while the FileManager instance that opened it is still reachable, before
        // resetSingletons drops it.
        FileManager.getInstance().close("ITEMR");
        // A null previousDir means the property was unset, so it is cleared. System.setProperty
        // would reject a null value.
        if (previousDir == null) {
            System.clearProperty("os4690.dir");
        } else {
            System.setProperty("os4690.dir", previousDir);
        }
        resetSingletons();
    }

    /**
     * Sets the private static instance fields of FileManager and Cache to null by reflection,
     * which depends on those exact field names.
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
     * Builds a 508-byte record: the barcode packed into 6 bytes at offset 0, the indicator byte at
     * 6, the price in cents packed into 5 bytes at offset 17, and at most 18 bytes of description
     * from offset 24, so longer text is cut. writeKeyed must return 0.
     */
    private static void storeItem(String barcode, String description, String cents, int indicators) {
        byte[] rec = new byte[508];
        new PackedDecimal(barcode).load(rec, 0, 6);
        rec[6] = (byte) indicators;
        new PackedDecimal(cents).load(rec, 17, 5);
        byte[] text = description.getBytes();
        System.arraycopy(text, 0, rec, 24, Math.min(18, text.length));
        assertEquals(0, FileManager.getInstance().writeKeyed("ITEMR", rec));
    }

    @Test
    public void scannedBarcodeGivesDescriptionPriceAndUnit() {
        storeItem("7501000111206", "LECHE ENTERA 1L", "2350", 0);
        // A second record with a different barcode and indicator 0x10, so the lookup below must
        // pick the first record.
        storeItem("7501000999999", "QUESO", "100", 0x10);

        Item item = (Item) new ItemDAO().getItemByBarcode("7501000111206");

        assertEquals("7501000111206", item.getBarcode().getBarcode());
        assertEquals("LECHE ENTERA 1L", item.getDescription().trim());
        // The stored 2350 cents read back as 23.50 with two decimals.
        assertEquals("23.50", item.getPrice().toBigDecimal().toPlainString());
        // Indicator 0 gives a unit item: code UN, no decimals, quantity allowed, and no price
        // asked for.
        assertEquals("UN", item.getUnitOfMeasure().getCode());
        assertEquals(Integer.valueOf(0), item.getUnitOfMeasure().getDecimals());
        assertTrue(item.getQuantityAllowed().booleanValue());
        assertEquals(Boolean.FALSE, item.getPriceRequired());
    }

    @Test
    public void itemFlaggedForPriceEntryAsksForTheAmount() {
        storeItem("2000000000017", "VARIOS", "0", 0x10);

        Item item = (Item) new ItemDAO().getItemByBarcode("2000000000017");

        // Indicator 0x10 marks the item for price entry, and its stored 0 cents still read as
        // 0.00.
        assertEquals(Boolean.TRUE, item.getPriceRequired());
        assertEquals("0.00", item.getPrice().toBigDecimal().toPlainString());
    }

    @Test
    public void barcodeSearchReturnsTheOneItemOrNothing() {
        storeItem("7501000111206", "LECHE ENTERA 1L", "2350", 0);
        ItemDAO dao = new ItemDAO();

        // getItems returns an array whose first element is the list of items found. Only the
        // barcode, true, and the values 0 and 10 are given here.
        Object[] found = dao.getItems("7501000111206", true, null, null, null, null, null, Integer.valueOf(0), Integer.valueOf(10));
        assertEquals(1, ((List) found[0]).size());
        assertEquals("LECHE ENTERA 1L", ((IItem) ((List) found[0]).get(0)).getDescription().trim());

        // An unknown barcode gives null from both lookups, not an empty list or an empty array.
        assertNull(dao.getItemByBarcode("7501000000000"));
        assertNull(dao.getItems("7501000000000", true, null, null, null, null, null, Integer.valueOf(0), Integer.valueOf(10)));
    }

    @Test
    public void suspendedSaleWhoseItemIsNotInTheFileYetStaysToBeResumed() throws Exception {
        // The ticket refers to its item only by internal code, and it is stored while ITEMR has no
        // record for that code.
        Item item = new Item();
        item.setInternalCode("7501000111206");
        ItemTicket line = new ItemTicket();
        line.setItem(item);
        line.setQuantity(new DecimalNumber(1));
        line.setExtendedPrice(new DecimalNumber("23.50"));
        Ticket ticket = new Ticket(TransactionSubtype.SALE);
        List lines = new ArrayList();
        lines.add(line);
        ticket.setItems(lines);
        SerializedTransaction suspended = new SerializedTransaction(ticket);
        suspended.setIdTerminal(Integer.valueOf(1));
        suspended.setTransactionNumber(Integer.valueOf(7));
        SerializedTransactionDAO dao = new SerializedTransactionDAO();
        dao.create(suspended);

        // While the item cannot be found, reading the suspended sale back gives null rather than a
        // partial ticket.
        assertNull(dao.getTransactionByNumber("1", Integer.valueOf(7)));

        storeItem("7501000111206", "LECHE ENTERA 1L", "2350", 0);
        Files.write(new File(folder.getRoot(), "RDESC.DAT").toPath(), "0,VARIOS\n".getBytes());
        // Once the item record and RDESC.DAT exist, the same lookup returns the ticket with its
        // one line.
        SerializedTransaction resumed = dao.getTransactionByNumber("1", Integer.valueOf(7));
        assertEquals(1, ((Ticket) resumed.getTransaction()).getItems().size());
    }
}
