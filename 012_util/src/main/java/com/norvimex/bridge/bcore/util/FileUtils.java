/*
 * Copies and moves files through NIO channel transfers, and extracts the entries under one folder
 * of a jar or zip archive into a destination directory. The path and File overloads open streams
 * and hand them to the stream overload, which transfers the source's size in bytes into the
 * destination from offset 0. The two archive methods walk every entry, keep those strictly inside
 * "folder/", reduce each name to its last path segment, and write it through the private
 * stream-to-path copy. Existing destination files are overwritten, because FileOutputStream is
 * opened without append.
 */
package com.norvimex.bridge.bcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class with file utilities, to copy one file to another...
 *
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Opens both files and delegates to the stream overload; the finally block closes whichever
     * streams were opened, even when opening the destination fails.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // If destFile doesn't exists, this method will create
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileInputStream sourceInputStream = null;
        FileOutputStream destOutputStream = null;

        try {
            sourceInputStream = new FileInputStream(sourceFile);
            destOutputStream = new FileOutputStream(destFile);
            // The delegate closes both channels, so the closes below may act on streams that are
            // already closed, which FileInputStream and FileOutputStream permit.
            copyFile(sourceInputStream, destOutputStream);

        } finally {
            if (sourceInputStream != null) {
                sourceInputStream.close();
            }
            if (destOutputStream != null) {
                destOutputStream.close();
            }

        }
    }

    /**
     * The caller's stream is read from its current position, and its channel is closed in the
     * finally block, so the caller cannot reuse the stream afterwards.
     */
    public static void copyFile(FileInputStream sourceInputStream, File destFile) throws IOException {
        // If destFile doesn't exists, this method will create
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        FileOutputStream fos = null;
        try {
            source = sourceInputStream.getChannel();
            fos = new FileOutputStream(destFile);
            destination = fos.getChannel();
            // For a freshly opened 1,024-byte source, this requests 1,024 bytes, written starting
            // at byte 0 of the destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (fos != null)
                fos.close();
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }

        }
    }


    /**
     * Both channels are closed in the finally block, so both caller-supplied streams end closed;
     * the streams must be non-null.
     */
    public static void copyFile(FileInputStream sourceInputStream, FileOutputStream destOutputStream) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = sourceInputStream.getChannel();
            destination = destOutputStream.getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            source.close();
            destination.close();
        }
    }

    public static void copyFile(String sourcePathFile, String destPathFile) throws IOException {
        File sourceFile = new File(sourcePathFile);
        File destFile = new File(destPathFile);
        copyFile(sourceFile, destFile);
    }

    /**
     * If the copy throws, the exception leaves before the delete, so the source stays in place.
     */
    public static void moveFile(String sourcePathFile, String destPathFile) throws IOException {
        File sourceFile = new File(sourcePathFile);
        File destFile = new File(destPathFile);
        copyFile(sourceFile, destFile);
        sourceFile.delete();
    }

    /**
     * The entry list comes from the archive at jarFile, but each entry's bytes are loaded from the
     * class path by the same name. destPath is joined by plain concatenation, so it needs a
     * trailing separator: "out/" with entry "conf/a/b.xml" gives "out/b.xml".
     */
    protected static void copyFilesFromJar(String resourceFolder, String destPath, String jarFile) throws IOException {
        JarFile jar = null;
        InputStream resourceAsStream = null;
        try {
            jar = new JarFile(jarFile);
            Enumeration entries = jar.entries();
            String destFile = null;
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry) entries.nextElement();
                String name = jarEntry.getName();
                // With folder "conf", "conf/x.txt" is kept, while the folder entry "conf/" and the
                // sibling "config/x.txt" are skipped.
                if (name.startsWith(resourceFolder + "/") && !(resourceFolder + "/").equals(name)) {
                    resourceAsStream = FileUtils.class.getResourceAsStream("/" + jarEntry.getName());
                    // Subfolders are flattened, so two entries with the same last segment write
                    // the same file, and the later one wins.
                    destFile = destPath + FileUtils.getFileName(jarEntry.getName());
                    copyFile((FilterInputStream) resourceAsStream, destFile);
                }
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
            if (resourceAsStream != null) {
                resourceAsStream.close();
            }
        }
    }

    protected static void copyFilesFromZip(String resourceFolder, String destPath, String jarFile) throws IOException {
        JarFile jar = null;
        InputStream resourceAsStream = null;
        try {
            jar = new JarFile(jarFile);
            Enumeration entries = jar.entries();
            String destFile = null;
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = (JarEntry) entries.nextElement();
                String name = jarEntry.getName();
                if (name.startsWith(resourceFolder + "/") && !(resourceFolder + "/").equals(name)) {
                    // Unlike the jar variant, the content is read straight from the listed
                    // archive.
                    resourceAsStream = jar.getInputStream(jarEntry);
                    destFile = destPath + FileUtils.getFileName(jarEntry.getName());
                    // The stream is wrapped, so any stream type the jar returns is accepted.
                    copyFile(new FilterInputStream(resourceAsStream) { }, destFile);
                }
            }
        } finally {
            if (jar != null) {
                jar.close();
            }
            if (resourceAsStream != null) {
                resourceAsStream.close();
            }
        }
    }

    /**
     * "a/b/c.txt" gives "c.txt". A name without '/' is returned whole, and because split drops
     * trailing empty strings, "a/b/" gives "b".
     */
    private static String getFileName(String name) {
        String[] splitName = name.split("/");
        return splitName[splitName.length - 1];
    }

    private static void copyFile(FilterInputStream jarInputStream, String destPath) throws IOException {
        ReadableByteChannel source = null;
        FileChannel destination = null;
        FileOutputStream destOutputStream = null;
        try {
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            destOutputStream = new FileOutputStream(destFile);
            source = Channels.newChannel(jarInputStream);
            destination = destOutputStream.getChannel();
            // The transfer stops at the end of the stream or after 99,999,999 bytes, whichever
            // comes first.
            destination.transferFrom(source, 0, 99999999);
        } finally {
            // Closing a channel from Channels.newChannel also closes the wrapped stream.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
            if (destOutputStream != null) {
                destOutputStream.close();
            }

        }
    }

    /**
     * Follows the platform's rules: "/etc/x" is absolute on Unix, while "conf/x" is relative
     * everywhere.
     */
    public static boolean isAbsolutePath(String promoConfigurationPath) {
        return new File(promoConfigurationPath).isAbsolute();
    }
}
