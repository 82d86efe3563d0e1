/*
 * Stores one journal entry through an inherited connection, built from the terminal, transaction,
 * user and text in the context and stamped with the current time. It does so only when the
 * configuration value store.ejEnabled parses as true. The connection path is the terminal code
 * inside the fixed "electronicJournal" folder, checked to stay inside that folder. Errors while
 * storing are logged and swallowed, and the rule returns null.
 */
package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.business.representations.ElectronicJournalData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveEJHSQLRule extends ManagerEJInformationRule {

    private static final String FILE_SEPARATOR = System.getProperty("file.separator");


    protected static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);

    @Override
    public String execute(Context context) {
        new ContextAssertions(context)
                .mandatory("terminalCode", String.class)
                .optional("transactionId", String.class);

        String fileName = (String) context.get("terminalCode");
        Integer transactionNumber = null;

        // A non-numeric transactionId throws NumberFormatException here, before the try, so it
        // propagates to the caller instead of being logged.
        if (context.get("transactionId") != null && !"".equals(context.get("transactionId"))) {
            transactionNumber = new Integer((String) context.get("transactionId"));
        } else {
            transactionNumber = new Integer(0);
        }

        ElectronicJournalData electronicJournalData = new ElectronicJournalData();

        electronicJournalData.setDetails((String) context.get("electronicJournalData"));
        electronicJournalData.setEjDate(new Timestamp(System.currentTimeMillis()));
        electronicJournalData.setTerminalCode((String) context.get("terminalCode"));
        electronicJournalData.setTransactionNumber(transactionNumber);
        electronicJournalData.setUserName((String) context.get("userName"));

        Connection connection = null;

        try {
            IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
            // If the key is absent, the null result causes an exception in the next line, which is
            // logged and nothing is stored.
            ConfigurationValue ejEnabled = configurationDAO.findByPropertiesKey("store.ejEnabled");

            // Boolean.valueOf is true only for "true" in any case; any other value, null included,
            // skips storing.
            if (Boolean.valueOf(ejEnabled.getNewValue())) {
                // This fixed folder does not follow the ejDirectory property used by the
                // file-based rules.
                String path = "electronicJournal" + FILE_SEPARATOR + fileName;
                checkInFolder("electronicJournal", path);

                connection = createConnection(path);
                addElectronicJournal(connection, electronicJournalData);
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            // Called in every case, with null when storing was disabled or the connection was
            // never created.
            closeConnection(connection);
        }

        return null;
    }

    private static void checkInFolder(String folder, String path) throws IOException {
        // Both paths are canonical and relative ones resolve against the working directory; the
        // added separator stops "electronicJournal2" from counting as inside.
        String basePath = new File(folder).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!new File(path).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Path outside journal folder: " + path);
        }
    }
}
