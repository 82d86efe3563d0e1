package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Base of the rules that write a TLOG (or POSLog) to a file. Files are written to the
 * "uncommited" folder of the tlog directory (system property "tlogDirectory", "tlog" when unset),
 * from where CommitTlogRule moves them once the transaction is committed.
 */
public abstract class SaveTlogRule extends BusinessAbstractRule implements Rule {

	/**
	 * Log4j logger; failures to write or close a file are logged here before anything is thrown.
	 */
	private static final Logger logger = Logger.getLogger(SaveTlogRule.class);

	private static final String predefinedTlogDirectory = "tlog";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String UNCOMMITED_DIR = "uncommited";

	/**
	 * Writes the content, UTF-8 encoded, to the file of that name in the uncommitted folder,
	 * replacing a file of the same name. The folders are created when missing.
	 *
	 * @param fileName name of the file
	 * @param content text to write
	 * @param context context of the rule
	 */
	protected void save(String fileName, String content, Context context) {
		// Read on every save, so a change to the property applies to the next file.
		String tlogDirectory = System.getProperty("tlogDirectory");
		if (tlogDirectory == null || "".equals(tlogDirectory)) {
			tlogDirectory = predefinedTlogDirectory;
		}
		// With the property unset or empty this is "tlog" plus the separator plus "uncommited",
		// relative to the working directory.
		File directory = new File(tlogDirectory + FILE_SEPARATOR + UNCOMMITED_DIR);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Writer out = null;
		try {
			// FileOutputStream truncates an existing file, so saving the same name twice keeps
			// only the second content.
			out = new OutputStreamWriter(new FileOutputStream(new File(directory, fileName)), "UTF-8");
			out.write(content);
		} catch (IOException e) {
			logger.error("Error saving tlog " + fileName + ": " + e.getMessage(), e);
			// A write failure stops the rule with an unchecked exception instead of leaving the
			// transaction to carry on without its file.
			throw new IllegalStateException("Error saving tlog " + fileName, e);
		} finally {
			// Closing flushes the text the writer still holds, so it must also run after a
			// successful write; an error here is logged, not thrown.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error("Error closing tlog " + fileName, e);
				}
			}
		}
	}

	/**
	 * @return terminalCode-numberTransaction.xml
	 */
	protected String getPosLogFileName(String numberTransaction, Context context) {
		// For terminal "12" and transaction "345" the name is "12-345.xml".
		return new StringBuffer().append((String) context.get("terminalCode")).append("-")
				.append(numberTransaction).append(".xml").toString();
	}
}
