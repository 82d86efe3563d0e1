/*
 * Keeps pending VTOL codes in a Properties file, one entry per code, keyed "trxId_" plus the
 * code's unique transaction id, with the code's toString() text as the value. initialize sets the
 * file path once and creates the file; until then, operations use the default relative name. Every
 * operation reloads the whole file from disk, and each change writes all entries back. Lookups
 * parse matching values back into VtolCode objects.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.entities.VtolCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Se crea para leer y escribir datos correspondientes a 
 * los códigos pendientes de VTOL
 */
public final class VTOLPendingCodesFile {

	private static Logger logger = LoggerFactory.getLogger(VTOLPendingCodesFile.class);

	private static VTOLPendingCodesFile instance = null;

	private static String unsavedCodesFile = "pendingCodes.prp";

	private VTOLPendingCodesFile() {
	}

	/**
	 * A second call throws IllegalStateException; the parameter shadows the static field until it
	 * is copied over at the end.
	 */
	public static VTOLPendingCodesFile initialize(String unsavedCodesFile) throws IOException {
		if (instance != null) {
			throw new IllegalStateException("No puede volver a inicializar el singleton de VTOLConfigureEmulatorResponseHelper");
		}
		String configurationPath = System.getProperty("propertyFile");
		if (configurationPath != null) {
			// Plain string concatenation, so the "propertyFile" system property must already end
			// with a path separator.
			unsavedCodesFile = configurationPath.concat(unsavedCodesFile);
		}
		File out = new File(unsavedCodesFile);
		// Missing parent directories and an empty file are created up front, so later reads find a
		// file to load.
		if (!out.exists()) {
			if (out.getParent() != null) {
				File parent = new File(out.getParent());
				parent.mkdirs();
			}
			out.createNewFile();
		}
		getInstance();
		VTOLPendingCodesFile.unsavedCodesFile = unsavedCodesFile;
		return getInstance();
	}

	public synchronized static void save(List codes) {
		Properties file = getInstance().getProperties();
		// The loaded entries are cleared, so the list fully replaces the file contents instead of
		// merging with them.
		file.clear();
		Iterator it = codes.iterator();
		while (it.hasNext()) {
			VtolCode code = (VtolCode) it.next();
			getInstance().put(file, code);
		}
		getInstance().save(file);
	}

	public synchronized static void save(VtolCode code) {
		Properties file = getInstance().getProperties();
		// Adds or overwrites the one entry under this code's key and leaves the others in place.
		getInstance().put(file, code);
		getInstance().save(file);
	}

	/**
	 * Matches by substring "terminal:" + value + ";" within each stored entry, so one terminal id
	 * that prefixes another does not match it.
	 */
	public static List findByTerminal(String terminal) {
		List trxIdList = new ArrayList();
		if (terminal != null) {
			Properties file = getInstance().getProperties();
			Iterator i = file.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				String value = (String) file.get(key);
				if (value.indexOf("terminal:" + terminal + ";") != -1) {
					trxIdList.add(new VtolCode(value));
				}
			}
		}
		return trxIdList;
	}

	/**
	 * Returns null when the id is null or no key equals "trxId_" plus the id.
	 */
	public static VtolCode findByUniqueTrxId(String uniqueTrxId) {
		if (uniqueTrxId == null)
			return null;
		VtolCode code = null;
		Properties file = getInstance().getProperties();
		Iterator i = file.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = (String) file.get(key);
			if (key.equals(getInstance().getKey(uniqueTrxId))) {
				code = new VtolCode(value);
				break;
			}
		}
		return code;
	}

	/**
	 * Removing through the key-set iterator also removes the entry from the Properties table, and
	 * the pruned table is then written back.
	 */
	public synchronized static void deleteTrxByTerminal(String terminal) {
		Properties file = getInstance().getProperties();
		Iterator i = file.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = (String) file.get(key);
			if (value.indexOf("terminal:" + terminal + ";") != -1) {
				i.remove();
			}
		}
		getInstance().save(file);
	}

	public static String getUnsavedCodesFile() {
		getInstance();
		return unsavedCodesFile;
	}

	private static VTOLPendingCodesFile getInstance() {
		if (instance == null) {
			instance = new VTOLPendingCodesFile();
		}

		return instance;
	}

	/**
	 * A missing or unreadable file is only logged and yields empty Properties, so the finders then
	 * return an empty list or null instead of throwing.
	 */
	private synchronized Properties getProperties() {
		Properties result = new Properties();
		InputStream file = null;
		try {
			file = new FileInputStream(unsavedCodesFile);
			result.load(file);
		}
		catch (FileNotFoundException e) {
			logger.error(e.getMessage());
		}
		catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		finally {
			if (file != null) {
				try {
					file.close();
				}
				catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		return result;
	}

	private String getKey(String trxId) {
		return "trxId_" + trxId;
	}

	private void put(Properties file, VtolCode code) {
		file.put(getKey(code.getUniqueTrxId()), code.toString());
	}

	/**
	 * Write errors are logged and swallowed, so callers get no sign that the file was left
	 * unchanged.
	 */
	private synchronized void save(Properties file) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(unsavedCodesFile);
			file.store(os, null);
		}
		catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
		catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		finally {
			if (os != null) {
				try {
					os.close();
				}
				catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
}
