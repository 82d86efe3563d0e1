package com.norvimex.fwk.os4690.tools;

import com.norvimex.fwk.os4690.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the options file of the controller (an access name of FileManager). Its lines are
 * "name=value" parameters and rows of tables; "[terminal N]" starts parameters that only
 * terminal N takes (over the general ones), "[table NAME]" starts the comma separated rows of a
 * table, "[general]" goes back to the general parameters. Lines starting with # are comments.
 */
public class OptionsReader {

	private static final Logger logger = Logger.getLogger(OptionsReader.class);

	private final String accessName;

	public OptionsReader(String accessName) {
		this.accessName = accessName;
	}

	/**
	 * The options of a terminal, or null when the file cannot be read.
	 */
	public Options getOptions(Integer terminalId) {
		File file = FileManager.getInstance().getFile(accessName);
		Options general = new Options();
		Options own = new Options();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
			String table = null;
			boolean inGeneral = true;
			boolean mine = false;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					// Splits at the first run of blanks: "[table VTOL_ACCOUNT_TYPES]" gives table
					// and VTOL_ACCOUNT_TYPES.
					String[] section = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
					table = null;
					inGeneral = false;
					mine = false;
					// Any other header, including one with no name after table or terminal,
					// returns to the general parameters.
					if ("table".equalsIgnoreCase(section[0]) && section.length > 1) {
						table = section[1];
					} else if ("terminal".equalsIgnoreCase(section[0]) && section.length > 1) {
						// A terminal number that is not an integer throws NumberFormatException,
						// which is not caught here. With terminalId null, no section is ever this
						// terminal's.
						mine = terminalId != null && Integer.parseInt(section[1]) == terminalId.intValue();
					} else {
						inGeneral = true;
					}
					continue;
				}
				// Table rows are shared by all terminals, whichever section came before.
				if (table != null) {
					List fields = FileManager.splitFields(line);
					general.addRow(table, (String[]) fields.toArray(new String[fields.size()]));
					continue;
				}
				int eq = line.indexOf('=');
				// Outside tables, a line without = is ignored.
				if (eq < 0) {
					continue;
				}
				String name = line.substring(0, eq).trim();
				String value = line.substring(eq + 1).trim();
				// A later line with the same name replaces an earlier one.
				if (inGeneral) {
					general.setParam(name, value);
				} else if (mine) {
					own.setParam(name, value);
				}
			}
		} catch (IOException e) {
			logger.error("Cannot read options " + accessName + " (" + file + ")", e);
			// A missing file, a FileNotFoundException, also ends here.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("close " + file, e);
				}
			}
		}
		// Merging after the whole file is read lets the terminal's values win wherever they stand
		// in the file.
		general.merge(own);
		return general;
	}
}
