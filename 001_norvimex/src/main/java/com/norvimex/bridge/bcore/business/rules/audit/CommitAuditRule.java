/*
 * Commits a terminal's audit files by moving them from the uncommited subdirectory up into the
 * audit directory itself. It requires a String terminalCode in the context. The audit directory
 * comes from the auditDirectory system property, and "audit" is used when that property is unset
 * or empty. Only files whose names start with the terminal code followed by a hyphen are moved. A
 * failed move stops the rule with a CANNOT_SAVE_AUDIT business exception, and files moved before
 * it stay where they are.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.FileUtils;

import java.io.File;
import java.io.IOException;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CommitAuditRule
    implements Rule {
    private static final String predefinedAuditDirectory = "audit";
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final String UNCOMMITED_DIR = "uncommited";

    /**
     * @see com.norvimex.bridge.bcore.operations.base.Rule#execute(com.norvimex.bridge.bcore.core.Context)
     */
    public String execute(Context context) {
        // ----------------------------------------
        // 0. Check pre - condition
        // ----------------------------------------
        // 0.1 Terminal code is present
        new ContextAssertions(context).mandatory("terminalCode", String.class);

        // ----------------------------------------
        // 1. Commit terminal audit files
        // ----------------------------------------
        String terminalCode = (String) context.get("terminalCode");
        String auditDirectory = System.getProperty("auditDirectory");

        // ----------------------------------------
        // 1.1 auditDirectory isn't set
        // ----------------------------------------
        if (auditDirectory == null || "".equals(auditDirectory)) {
            auditDirectory = predefinedAuditDirectory;
        }

        // Example: with the property unset and "/" as separator, files are read from
        // audit/uncommited. For terminal T01, audit/uncommited/T01-5.xml becomes audit/T01-5.xml.
        String uncommitedPat = auditDirectory + FILE_SEPARATOR + UNCOMMITED_DIR;
        File auditFileDirectory = new File(uncommitedPat);
        // With no uncommited directory there is nothing to commit, and the rule just returns null.
        if (auditFileDirectory.exists()) {
            File[] listFiles = auditFileDirectory.listFiles();
            String origFile = null, destFile = null;

            for (int i = 0; i < listFiles.length; i++) {
                File currentFile = listFiles[i];
                // The trailing hyphen keeps terminal T1 from also matching the files of terminal
                // T10.
                if (currentFile.getName().startsWith(terminalCode + "-")) {
                    origFile = currentFile.getPath();
                    destFile = auditDirectory + FILE_SEPARATOR + currentFile.getName();

                    // Move the original file to the destination
                    try {
                        FileUtils.moveFile(origFile, destFile);
                    } catch (IOException e) {
                        throw BcBusinessExceptionFactory
                                .create(ErrorCodes.CANNOT_SAVE_AUDIT, e)
                                .arg(origFile)
                                .arg(auditDirectory);
                    }
                }
            }
        }

        return null;
    }

}
