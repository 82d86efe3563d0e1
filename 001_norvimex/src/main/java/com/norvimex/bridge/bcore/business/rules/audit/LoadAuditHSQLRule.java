/*
 * Loads all stored audit lines of a terminal into a new ElectronicAudit and clears them from the
 * store. The result goes into the context as auditList, which GenerateAuditRule later reads.
 */
package com.norvimex.bridge.bcore.business.rules.audit;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicAudit;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadAuditHSQLRule
    extends ManagerAuditInformationRule {
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * The logger is keyed to AbstractRule, so messages appear under that class name, not this one.
     */
    protected static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);

    public String execute(Context context) {
        new ContextAssertions(context).mandatory("terminalCode", String.class).optional(
                "transactionId", String.class);

        String terminal = (String) context.get("terminalCode");
        ElectronicAudit aud = new ElectronicAudit();
        Connection connection = null;

        try {
            // Example: terminal T01 with a "/" separator connects to audit/T01.
            connection = createConnection("audit" + FILE_SEPARATOR + terminal);
            // The lines are read before the delete. Any exception jumps to the catch, so the
            // delete only runs after a successful read.
            aud.setLinesAudit(getAllElements(connection));

            // ----------------------------------------
            // 1. delete the lines of Audit.
            // ----------------------------------------
            deleteAllElements(connection);
        } catch (Exception e) {
            // Failures are only logged, and auditList is still put without the lines.
            logger.error(e.getMessage(), e);
        } finally {
            // This runs on every path, with null if createConnection failed.
            closeConnection(connection);
        }

        context.put("auditList", aud);
        return null;
    }

}
