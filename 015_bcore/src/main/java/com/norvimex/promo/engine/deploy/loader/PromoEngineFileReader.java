/*
 * Turns a map file name into an initialized PromoEngine. readMap extracts a zip to disk with
 * unzip, optionally checks the XML with PromoMapParser.parse, then gives the file path, the rules
 * file and definitionsManager to a new PromoEngine and initializes it. A read, parse or engine
 * failure is logged and turned into null. initialize should run before readMap, since it rewrites
 * mapRulesFileName to an absolute path. removeOldestUnzipMaps prunes the folders listed in
 * defaultUnZipDir, the same comma separated list whose first entry unzip writes into.
 */
package com.norvimex.promo.engine.deploy.loader;

import ar.com.retailsolutions.common.configuration.Configuration;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.PromoUnzipMapException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Loads promotion maps from files: a map is an XML file, or a zip file holding one; a zip is
 * extracted into the first folder of defaultUnZipDir (comma separated; the folder of the zip when
 * none is set).
 */
public class PromoEngineFileReader {

	private static Logger logger = Logger.getLogger("Promo.PromoEngineFileReader");

	/**
	 * Chunk size in bytes for copying a zip entry to disk.
	 */
	protected static final int BUFFER = 2048;

	/**
	 * Relative to the process working folder; initialize creates it when it is missing.
	 */
	protected String defaultWorkDir = "promo/";
	/**
	 * Comma separated folders: unzip writes only into the first, and removeOldestUnzipMaps prunes
	 * each one. Null makes unzip write next to the zip and turns pruning off.
	 */
	protected String defaultUnZipDir;
	protected String mapRulesFileName;
	protected String zipExtension = ".zip";
	/**
	 * Number of maps kept per extraction folder; null or a value not above zero turns pruning off.
	 */
	protected Integer maxNumberOfOldMapFiles;
	protected PromoMapParser engineParser = new PromoMapParser();
	protected Configuration definitionsManager;

	/**
	 * Makes the work folder and resolves the rules file.
	 */
	public void initialize() {
		File dir = new File(defaultWorkDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Rewritten in place to an absolute path, so readMap hands every engine the resolved name;
		// null stays null.
		if (mapRulesFileName != null) {
			mapRulesFileName = FileUtilities.getFrameworkRelativePath(mapRulesFileName).getAbsolutePath();
		}
	}

	/**
	 * Loads the map of the file; null when it is not valid (validate) or cannot be read.
	 */
	public PromoEngine readMap(String fileName, boolean validate) throws PromoUnzipMapException {
		File mapFile = new File(fileName);
		// The extension test ignores case, so MAP.ZIP is extracted too; from here on mapFile is
		// the extracted file, not the zip.
		if (fileName.toUpperCase().endsWith(zipExtension.toUpperCase())) {
			mapFile = unzip(mapFile);
		}
		if (validate) {
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(mapFile));
				// parse reports malformed XML as error strings rather than throwing, so the
				// IOException below comes only from opening the file.
				List errors = engineParser.parse(in);
				if (!errors.isEmpty()) {
					logger.error("Invalid map " + fileName + ": " + errors);
					return null;
				}
			} catch (IOException e) {
				logger.error("Map not found: " + fileName, e);
				return null;
			} finally {
				// Runs on every exit, including both early null returns.
				FileUtilities.closeQuietly(in);
			}
		}
		PromoEngine promoEngine = new PromoEngine();
		promoEngine.setPromoEngineFileName(mapFile.getAbsolutePath());
		promoEngine.setPromoEngineRulesFileName(mapRulesFileName);
		promoEngine.setDefinitionsManager(definitionsManager);
		// An engine failure is logged with the file name and becomes null, like an invalid map;
		// only unzip failures reach the caller as exceptions.
		try {
			promoEngine.initialize();
			logger.info("Loaded map " + fileName + " version " + promoEngine.getMapVersion());
			return promoEngine;
		} catch (PromoException e) {
			logger.error(e.getMessage() + ". File: " + fileName, e);
			return null;
		}
	}

	private File unzip(File zipFile) throws PromoUnzipMapException {
		// Example: with defaultUnZipDir " /maps/a , /maps/b" the target is /maps/a; with null and
		// zip /in/120.zip it is /in.
		String dirName = defaultUnZipDir == null ? zipFile.getAbsoluteFile().getParent() : defaultUnZipDir.split(",")[0].trim();
		ZipInputStream zip = null;
		OutputStream out = null;
		try {
			zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry entry = zip.getNextEntry();
			// A zip with no entries is an error, wrapped below into PromoUnzipMapException.
			if (entry == null) {
				throw new IOException("Empty map file " + zipFile);
			}
			File dir = new File(dirName);
			dir.mkdirs();
			// Only the last part of the entry name is kept, so folders inside the zip are dropped
			// and a file of that name is overwritten.
			File result = new File(dir, new File(entry.getName()).getName());
			out = new FileOutputStream(result);
			byte[] data = new byte[BUFFER];
			int count;
			// read returns bytes of the current entry only and -1 at its end, so only the first
			// entry is copied.
			while ((count = zip.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
			return result;
		} catch (IOException e) {
			throw new PromoUnzipMapException(e);
		} finally {
			// Both streams are closed even when the copy fails.
			FileUtilities.closeQuietly(out);
			FileUtilities.closeQuietly(zip);
		}
	}

	/**
	 * Keeps in each extraction folder only the maxNumberOfOldMapFiles maps of highest number.
	 */
	public void removeOldestUnzipMaps() {
		if (maxNumberOfOldMapFiles == null || maxNumberOfOldMapFiles.intValue() <= 0 || defaultUnZipDir == null) {
			return;
		}
		String[] dirs = defaultUnZipDir.split(",");
		for (int i = 0; i < dirs.length; i++) {
			File dir = new File(dirs[i].trim());
			String[] names = dir.list();
			if (names == null) {
				continue;
			}
			List numbers = new ArrayList();
			for (int j = 0; j < names.length; j++) {
				// A file's number is the text before its first dot, e.g. 120 for 120.xml; names
				// whose prefix is not all digits are ignored.
				String number = names[j].split("\\.")[0];
				if (number.matches("\\d+")) {
					numbers.add(Long.valueOf(number));
				}
			}
			// Ascending, so the lowest numbers come first and are the ones deleted.
			Collections.sort(numbers);
			// Example: numbers 118, 119, 120, 121 with a maximum of 2 delete the files numbered
			// 118 and 119; when there are no more numbers than the maximum, nothing is deleted.
			for (int k = 0; k < numbers.size() - maxNumberOfOldMapFiles.intValue(); k++) {
				for (int j = 0; j < names.length; j++) {
					// Every file with that number is deleted, whatever its extension.
					if (names[j].split("\\.")[0].equals(String.valueOf(numbers.get(k)))) {
						new File(dir, names[j]).delete();
					}
				}
			}
		}
	}

	public String getDefaultWorkDir() {
		return defaultWorkDir;
	}

	public void setDefaultWorkDir(String defaultWorkDir) {
		this.defaultWorkDir = defaultWorkDir;
	}

	public void setDefaultUnZipDir(String defaultUnZipDir) {
		this.defaultUnZipDir = defaultUnZipDir;
	}

	public void setMapRulesFileName(String mapRulesFileName) {
		this.mapRulesFileName = mapRulesFileName;
	}

	public void setMaxNumberOfOldMapFiles(Integer maxNumberOfOldMapFiles) {
		this.maxNumberOfOldMapFiles = maxNumberOfOldMapFiles;
	}

	public void setDefinitionsManager(Configuration definitionsManager) {
		this.definitionsManager = definitionsManager;
	}
}
