/*
 * Scans the sales and return map folders and writes an index of each map file with its MD5
 * checksum. It hands the highest numbered sales map to the single active map manager when that
 * map's path or checksum differs from the one loaded last. The engine file reader must be set
 * first, since relative folders and the index file resolve against its work folder. updateIndex is
 * synchronized, so scans and loads through it do not overlap.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.helper.ChecksumCalculator;
import com.norvimex.promo.engine.deploy.loader.PromoEngineFileReader;
import com.norvimex.promo.engine.suggestion.deploy.mapManager.SingleActiveMapManager;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Keeps the index of the map files found in the sales and return folders (under the work folder
 * of the engine file reader), with their checksums, and loads the newest sales map (highest
 * numbered file) into the map manager whenever it changes.
 */
public class LocalIndexManager {

	protected Logger logger = Logger.getLogger("Promo.LocalIndexManager");

	protected String indexFileName = "index.xml";
	protected String salesDirectoryName = "sales";
	protected String returnDirectoryName = "return";
	protected String mapExtensionFilter = ".zip";

	private PromoEngineFileReader engineFileReader;
	private SingleActiveMapManager mapManager;
	/** Path and checksum of the map loaded last. */
	private String loadedMap;

	public void initialize() {
		getFileReference(salesDirectoryName).mkdirs();
		getFileReference(returnDirectoryName).mkdirs();
		updateIndex();
	}

	protected File getFileReference(String fileName) {
		File file = new File(fileName);
		// Absolute names are used as given, and relative ones (the defaults included) sit in the
		// reader's work folder.
		return file.isAbsolute() ? file : new File(getEngineFileReader().getDefaultWorkDir(), fileName);
	}

	/**
	 * Rewrites the index and loads the newest sales map if it is not the one loaded.
	 */
	public synchronized void updateIndex() {
		StringBuffer index = new StringBuffer("<index>\n");
		// newest holds path#checksum, so a changed checksum on the same file also triggers a
		// reload.
		String newest = null;
		long newestNumber = -1;
		String[] directories = { salesDirectoryName, returnDirectoryName };
		for (int d = 0; d < directories.length; d++) {
			Collection files = buildFileList(directories[d], false);
			if (files == null) {
				continue;
			}
			for (Iterator it = files.iterator(); it.hasNext();) {
				String path = (String) it.next();
				String checksum = calculateChecksum(path);
				index.append("  <map directory=\"").append(escape(directories[d])).append("\" file=\"")
						.append(escape(path)).append("\" checksum=\"").append(checksum).append("\"/>\n");
				// The number is the file name up to its first dot: 12.zip gives 12. Names whose
				// prefix is not all digits are indexed but never loaded.
				String number = new File(path).getName().split("\\.")[0];
				// d == 0 limits the choice to the sales folder; between 7.zip and 12.zip, 12 wins,
				// and with equal numbers the first one listed stays.
				if (d == 0 && number.matches("\\d+") && Long.parseLong(number) > newestNumber) {
					newestNumber = Long.parseLong(number);
					newest = path + "#" + checksum;
				}
			}
		}
		writeIndex(index.append("</index>\n").toString());
		// Without a map manager the index is still written but nothing is loaded. If no sales map
		// qualifies, the current map stays.
		if (mapManager != null && newest != null && !newest.equals(loadedMap)) {
			load(newest);
		}
	}

	private void load(String pathAndChecksum) {
		String path = pathAndChecksum.substring(0, pathAndChecksum.lastIndexOf('#'));
		try {
			PromoEngine engine = getEngineFileReader().readMap(path, true);
			// loadedMap changes only after a successful hand-over, so a null read or a failed
			// extraction is tried again at the next update.
			if (engine != null) {
				mapManager.setCurrentMap(engine);
				loadedMap = pathAndChecksum;
				// Older extracted maps are pruned only once the new one is active.
				getEngineFileReader().removeOldestUnzipMaps();
			}
		} catch (PromoUnzipMapException e) {
			logger.error("Cannot extract map " + path, e);
		}
	}

	private void writeIndex(String content) {
		Writer out = null;
		try {
			// The index is rewritten whole each time in UTF-8. A write failure is only logged, and
			// the load still goes ahead.
			out = new OutputStreamWriter(new FileOutputStream(getFileReference(getIndexFileName())), "UTF-8");
			out.write(content);
		} catch (IOException e) {
			logger.error("Cannot write map index " + getIndexFileName(), e);
		} finally {
			FileUtilities.closeQuietly(out);
		}
	}

	private static String escape(String text) {
		// The & is replaced first so the entities added for < and " are not escaped again.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
	}

	protected Collection buildFileList(String directoryName, boolean nameOnly) {
		return buildFileList(getFileReference(directoryName), nameOnly);
	}

	/**
	 * The map files of the folder: their names, or their full paths.
	 */
	protected Collection buildFileList(File directory, boolean nameOnly) {
		Collection fileList = new ArrayList();
		File[] files = directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(mapExtensionFilter);
			}
		});
		// listFiles gives null for a missing or unreadable folder, and the scan then sees an empty
		// list.
		if (files == null) {
			logger.warn("Not existent directory " + directory.getPath());
			return fileList;
		}
		for (int i = 0; i < files.length; i++) {
			fileList.add(nameOnly ? files[i].getName() : files[i].getAbsolutePath());
		}
		return fileList;
	}

	protected String calculateChecksum(String fileName) {
		InputStream in = null;
		try {
			File file = new File(fileName);
			in = new FileInputStream(file);
			// The buffer is sized from the file length taken before reading, and the loop stops
			// early at end of stream.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return ChecksumCalculator.calculateCheksum(data);
		} catch (IOException e) {
			logger.error("Could not calculate checksum - fileName:" + fileName, e);
			// An unreadable file gets an empty checksum, both in the index and in the
			// path#checksum key.
			return "";
		} finally {
			FileUtilities.closeQuietly(in);
		}
	}

	public String getIndexFileName() {
		return indexFileName;
	}

	public void setIndexFileName(String indexFileName) {
		this.indexFileName = indexFileName;
	}

	public PromoEngineFileReader getEngineFileReader() {
		return engineFileReader;
	}

	public void setEngineFileReader(PromoEngineFileReader engineFileReader) {
		this.engineFileReader = engineFileReader;
	}

	public void setMapManager(SingleActiveMapManager mapManager) {
		this.mapManager = mapManager;
	}
}
