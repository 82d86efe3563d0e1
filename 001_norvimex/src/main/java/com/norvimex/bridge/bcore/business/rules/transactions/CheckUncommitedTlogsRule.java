/*
 * When the terminal in the context has no active session, moves that terminal's files from the
 * "uncommited" subfolder of the tlog directory up into the tlog directory itself. The tlog
 * directory comes from the tlogDirectory system property, or "tlog" when that property is unset or
 * empty. A failed move stops the rule with CANNOT_SAVE_TLOG.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.FileUtils;

import java.io.File;
import java.io.IOException;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CheckUncommitedTlogsRule extends BusinessAbstractRule implements Rule{
	private static final String predefinedTlogDirectory = "tlog";
	/**
	 * Read once, at class load, from the platform's file.separator property.
	 */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String UNCOMMITED_DIR = "uncommited";
	public String doIt(Context context) {
		ContextAssertions assertions = new ContextAssertions(context);
		assertions
			.mandatory("terminalCode", java.lang.String.class)
			.mandatory("terminalState", TerminalState.class);
		String terminalCode = (String) context.get("terminalCode");
		TerminalState terminalState = (TerminalState) context.get("terminalState");

		// While a session is active its files stay in the uncommitted folder and nothing is moved.
		if (!terminalState.isActiveSession()) {
			// find user defined tlog directory
			String tlogDirectory = System.getProperty("tlogDirectory");
			// if not set, use predefined
			if (tlogDirectory == null || "".equals(tlogDirectory)) {
				tlogDirectory = predefinedTlogDirectory;
			}
			// With the property unset on a platform whose separator is "/", this gives the
			// relative path "tlog/uncommited".
			String uncommitedPat = tlogDirectory + FILE_SEPARATOR + UNCOMMITED_DIR;
			File tlogFileDirectory = new File(uncommitedPat);
			if (tlogFileDirectory.exists()) {
				File[] listFiles = tlogFileDirectory.listFiles();
				String origFile = null, destFile = null;
				for (int i = 0; i < listFiles.length; i++) {
					File currentFile = listFiles[i];
					// The hyphen keeps terminal codes apart: code "12" matches "12-x" but not
					// "123-x".
					if (currentFile.getName().startsWith(terminalCode + "-")) {
						// WE MOVE FILE
						origFile = currentFile.getPath();
						// The file keeps its name and moves one level up, out of the uncommitted
						// folder.
						destFile = tlogDirectory + FILE_SEPARATOR
								+ currentFile.getName();
						try {
							FileUtils.moveFile(origFile, destFile);
						} catch (IOException e) {
							// The IOException is kept as the cause, and the source path and target
							// directory are passed as message arguments.
							throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_TLOG, e)
							.arg(origFile).arg(tlogDirectory);
						}
					}
				}
			}
		}
		return null;
	}
}
