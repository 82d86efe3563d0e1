/*
 * Exercises PromoEngineFileReader4690 against files in a JUnit TemporaryFolder. The unzip
 * directory setting accepts several folders separated by commas. removeOldestUnzipMaps trims each
 * folder to the configured maximum by comparing file names as numbers, and a maximum of 0 leaves
 * every file in place. readMap extracts a zip into the unzip folder, creating the folder when it
 * is absent. It must reject an entry whose name climbs out of that folder with
 * PromoUnzipMapException and write nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.promo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Promotion maps arrive zipped; the store unzips them into its unzip folders and keeps only the
 * newest extracted maps.
 */
public class PromoEngineFileReader4690Test {

    /**
     * Each test gets a fresh root folder that JUnit deletes afterwards, so names never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The content is a single byte; the cleanup only cares about the file name.
     */
    private static void touch(File dir, String name) throws IOException {
        Files.write(new File(dir, name).toPath(), new byte[] { 1 });
    }

    /**
     * The order from list is not specified, so names are sorted before the arrays are compared.
     */
    private static String[] sorted(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    private File zip(String entryName, String content) throws IOException {
        // nanoTime in the name keeps several zips made in one test from colliding.
        File zip = tmp.newFile("map" + System.nanoTime() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The entry name is written exactly as given, including any ../ segments. This lets the
        // refusal test build an entry that points outside the folder.
        out.putNextEntry(new ZipEntry(entryName));
        out.write(content.getBytes("UTF-8"));
        out.closeEntry();
        out.close();
        return zip;
    }

    @Test
    public void oldestExtractedMapsAreRemovedByNumberInEveryUnzipFolder() throws IOException {
        File first = tmp.newFolder("f");
        File second = tmp.newFolder("g");
        touch(first, "99.xml");
        touch(first, "100.xml");
        touch(first, "101.xml");
        touch(second, "7.xml");
        touch(second, "8.xml");

        PromoEngineFileReader4690 reader = new PromoEngineFileReader4690();
        reader.setDefaultUnZipDir(first.getPath() + "," + second.getPath());
        // With a maximum of 2, folder f (99, 100, 101) loses one file, while g (7, 8) is already
        // at two and loses none.
        reader.setMaxNumberOfOldMapFiles(Integer.valueOf(2));
        reader.removeOldestUnzipMaps();

        // 99 is the oldest map although "99.xml" sorts after "100.xml" as text
        assertArrayEquals(new String[] { "100.xml", "101.xml" }, sorted(first));
        assertArrayEquals(new String[] { "7.xml", "8.xml" }, sorted(second));

        // no limit configured: nothing is removed
        reader.setMaxNumberOfOldMapFiles(Integer.valueOf(0));
        // After the first cleanup f holds 100 and 101; adding 102 makes three. The count staying
        // at three shows that a limit of 0 deletes nothing.
        touch(first, "102.xml");
        reader.removeOldestUnzipMaps();
        assertEquals(3, first.list().length);
    }

    @Test
    public void zippedMapIsExtractedIntoTheUnzipFolder() throws Exception {
        File unzip = new File(tmp.getRoot(), "unzip");
        PromoEngineFileReader4690 reader = new PromoEngineFileReader4690();
        reader.setDefaultUnZipDir(unzip.getPath());

        // The unzip folder does not exist beforehand, so this extraction also has to create it.
        reader.readMap(zip("105.xml", "<map id=\"105\"/>").getPath(), false);

        assertEquals("<map id=\"105\"/>", new String(Files.readAllBytes(new File(unzip, "105.xml").toPath()), "UTF-8"));
    }

    @Test
    public void mapEntryPointingOutsideTheUnzipFolderIsRefused() throws Exception {
        File unzip = tmp.newFolder("unzip");
        PromoEngineFileReader4690 reader = new PromoEngineFileReader4690();
        reader.setDefaultUnZipDir(unzip.getPath());
        try {
            reader.readMap(zip("../escaped.xml", "<map/>").getPath(), false);
            fail("a map entry outside the unzip folder must be refused");
        } catch (PromoUnzipMapException expected) {
            // refused
        }
        // Checks both that nothing landed one level up, in the temporary root, and that the unzip
        // folder stayed empty.
        assertFalse(new File(tmp.getRoot(), "escaped.xml").exists());
        assertTrue(unzip.list().length == 0);
    }
}
