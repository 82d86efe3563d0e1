/*
 * Commits a terminal's transaction log files by renaming them from the "uncommited" subfolder into
 * the tlog directory. Nothing is done when the implDAO system property equals "sa" in any letter
 * case. When the context's notCommitTlog is true, only files whose names contain "-00-" are moved.
 * A rename that fails stops the rule with CANNOT_SAVE_TLOG. Unlike CheckUncommitedTlogsRule, it
 * does not check whether a session is active.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.io.File;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CommitTlogRule extends BusinessAbstractRule implements Rule{
	private static final String predefinedTlogDirectory = "tlog";
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	private static final String UNCOMMITED_DIR = "uncommited";

	public String doIt(Context context) {
		ContextAssertions assertions = new ContextAssertions(context);
		assertions
			.mandatory("terminalCode", java.lang.String.class);
		String terminalCode = (String) context.get("terminalCode");
		// A missing notCommitTlog counts as false, so every matching file is moved.
		Boolean aBoolean = (Boolean) context.get("notCommitTlog");
		boolean only_ej_audit = false;
		if (aBoolean != null){
			only_ej_audit = aBoolean;
		}

		String implDAO = System.getProperty("implDAO");
		// Calling equalsIgnoreCase on the literal also handles an unset property, which simply
		// does not match.
		if ("sa".equalsIgnoreCase(implDAO)){
			return null;
		}
		// find user defined tlog directory
		String tlogDirectory = System.getProperty("tlogDirectory");
		// if not set, use predefined
		if (tlogDirectory == null || "".equals(tlogDirectory)) {
			tlogDirectory = predefinedTlogDirectory;
		}
		String uncommitedPat = tlogDirectory + FILE_SEPARATOR + UNCOMMITED_DIR;
		File tlogFileDirectory = new File(uncommitedPat);
		if (tlogFileDirectory.exists()) {
			File[] listFiles = tlogFileDirectory.listFiles();
			String origFile = null, destFile = null;
			for (int i = 0; i < listFiles.length; i++) {
				File currentFile = listFiles[i];
				if (currentFile.getName().startsWith(terminalCode + "-")) {
					// Example with terminal "12": in the restricted mode "12-00-7" is moved and
					// "12-01-7" stays. The check for a position above zero needs the marker after
					// the first character, which the terminal prefix always ensures.
					if ((only_ej_audit && currentFile.getName().indexOf("-00-") >0) || (!only_ej_audit)) {
						// WE MOVE FILE
						origFile = currentFile.getPath();
						destFile = tlogDirectory + FILE_SEPARATOR
								+ currentFile.getName();
						// renameTo reports failure by returning false rather than throwing, so the
						// result is checked here.
						boolean isMoved = new File(origFile).renameTo(new File(destFile));
						if (!isMoved) {
							throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SAVE_TLOG)
							.arg(origFile).arg(tlogDirectory);
						}
					}
				}
			}
		}
		return null;
	}
}
