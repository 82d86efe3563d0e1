package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.FilesAccessInformation;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Voucher and parcel counters kept in the SECUENC record file (4-byte little-endian slots),
 * reached through the files-access configuration with the GSA "files" implementation.
 */
public class SequenceDAOTest {

    // one file for the class: the helper keeps each file configuration once it is found
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File secuenc;
    private String oldImplGsa;

    @Before
    public void useGsaFiles() {
        // The previous value is kept so each test can put it back afterwards.
        oldImplGsa = System.getProperty("implGsa");
        System.setProperty("implGsa", "files");
    }

    @BeforeClass
    public static void configureSecuencFile() throws IOException {
        secuenc = tmp.newFile("SECUENC.DAT");
        FileAccessConfiguration file = new FileAccessConfiguration();
        // RANDOM access lets the DAO rewrite the slots in place instead of appending.
        file.setId(FilesAccessHelper.SECUENC_FILE);
        file.setName(secuenc.getAbsolutePath());
        file.setType(FilesAccessHelper.RANDOM);
        List files = new ArrayList();
        files.add(file);
        // built in place of the XML the configurator reads at start-up
        XMLFilesAccessConfigurator configurator = new XMLFilesAccessConfigurator();
        // The configuration is set on the field directly, with no XML file read.
        configurator.fileAccesConfig = new FilesAccessInformation();
        configurator.fileAccesConfig.setFileAccessConfigurations(files);

        FilesAccessHelper helper;
        // The first getInstance can throw when no start-up configuration is found; the second call
        // then returns the instance already created.
        try {
            helper = FilesAccessHelper.getInstance();
        } catch (RuntimeException noStartUpConfiguration) {
            // the shared instance exists; only its start-up configuration could not be read
            helper = FilesAccessHelper.getInstance();
        }
        helper.setConfigurator(configurator);
    }

    @After
    public void resetImplGsa() {
        restore("implGsa", oldImplGsa);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void writeRecord(int vale, int paqueteria) throws IOException {
        // The record has three 4-byte little-endian slots: the vale counter, a 0x55 filler that
        // must stay untouched, and the parcel counter. Only the low byte is set, so values run
        // from 0 to 255.
        Files.write(secuenc.toPath(), new byte[] { (byte) vale, 0, 0, 0, 0x55, 0x55, 0x55, 0x55, (byte) paqueteria, 0, 0, 0 });
    }

    @Test
    public void valeSequenceIsIncrementedInPlace() throws IOException {
        writeRecord(41, 7);
        SequenceDAO dao = new SequenceDAO();

        // The vale counter is incremented, stored, and the new value is returned.
        assertEquals(42, dao.getValeSequence(new Context(), null));
        assertArrayEquals(new byte[] { 42, 0, 0, 0, 0x55, 0x55, 0x55, 0x55, 7, 0, 0, 0 },
                Files.readAllBytes(secuenc.toPath()));

        // the slot set directly by an operation
        dao.updateValeSequence(new Context(), 300, null);
        // 300 is 0x012C, stored little-endian as 44, 1, 0, 0.
        assertArrayEquals(new byte[] { 44, 1, 0, 0 }, Arrays.copyOf(Files.readAllBytes(secuenc.toPath()), 4));
    }

    @Test
    public void sameProcessNeverStoresTheSameValeTwice() throws IOException {
        writeRecord(41, 7);
        SequenceDAO dao = new SequenceDAO();
        assertEquals(42, dao.getValeSequence(new Context(), null));

        // the file goes back to 41: the vale is moved one further ahead, and that one is handed out
        writeRecord(41, 7);
        // The DAO remembers that it handed out 42, so a file rolled back to 41 yields 43 instead
        // of 42 again.
        assertEquals(43, dao.getValeSequence(new Context(), null));
        assertEquals(43, Files.readAllBytes(secuenc.toPath())[0]);
    }

    @Test
    public void paqueteriaSequenceReturnsValueBeforeIncrement() throws IOException {
        writeRecord(41, 7);
        SequenceDAO dao = new SequenceDAO();

        // The parcel counter returns the value before incrementing: 7, then 8, leaving 9 in the
        // file with the vale slot and filler unchanged.
        assertEquals(7, dao.getAndUpdatePaqueteriaSequence(new Context(), null));
        assertEquals(8, dao.getAndUpdatePaqueteriaSequence(new Context(), null));
        assertArrayEquals(new byte[] { 41, 0, 0, 0, 0x55, 0x55, 0x55, 0x55, 9, 0, 0, 0 },
                Files.readAllBytes(secuenc.toPath()));
    }
}
