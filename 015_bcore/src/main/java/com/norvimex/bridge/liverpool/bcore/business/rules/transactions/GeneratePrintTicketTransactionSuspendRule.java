/*
 * Chooses, from the context's isTransactionSuspended flag, between saving and releasing a printer
 * ticket. For a suspended transaction it writes the first printer document to a file under
 * bcPath/suspend. Otherwise the process-file DAO writes the printer ticket file and removes the
 * suspended transaction file.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class GeneratePrintTicketTransactionSuspendRule extends BusinessAbstractRule {

	public static final Logger logger = Logger.getLogger(GeneratePrintTicketTransactionSuspendRule.class);
	protected String doIt(Context context) {
		// Boolean.TRUE.equals treats a missing or null flag as not suspended.
		if (Boolean.TRUE.equals(context.getBoolean("isTransactionSuspended", Boolean.FALSE))) {
			generateFilePrinterTicket(context);
		} else {
			sendAndRemoveFilePrinterTicket(context);
		}
		return null;
	}
	
	private void generateFilePrinterTicket(Context context) {
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		String directoryPath = System.getProperty("bcPath");
		logger.error("directoryPath: " + directoryPath);
		// An unset or empty bcPath system property means no file is written.
		if (directoryPath != null && !directoryPath.equals("")) {
			String terminalCode = context.getString("terminalCode");
			String transactionNumber = (String)context.get("transactionNumberSuspended");
			// For terminalCode "12" and transaction number "345" the name is PTS12345.
			String fileName = "PTS" + terminalCode + transactionNumber;
			String pathFile = directoryPath + "/suspend/" + fileName;
			File directoryFile = new File(directoryPath);
			// mkdir creates only the bcPath directory itself, not the suspend subdirectory.
			if (!directoryFile.exists()) directoryFile.mkdir();
			List resultList= (List)context.get("printerDocuments");
	    // Only the first printer document is saved.
	    String print = (String)resultList.get(0);
	    IFile file = FileManager.createFile(pathFile, 4, 
							"rw", -1);
	    file.create(print.getBytes());
			file.write(new Integer(-1), print.getBytes());
			file.close();
		}
	}
	
	private void sendAndRemoveFilePrinterTicket(Context context) {
		IProcessFileTransactionDAO processFileTransactionDAO = (IProcessFileTransactionDAO)DaoFactory
				.create(IProcessFileTransactionDAO.class);
		// The printer ticket file is written before the suspended transaction file is removed.
		processFileTransactionDAO.writePrinterTicketFile(context);
		processFileTransactionDAO.removeFileTransactionSuspend(context);
	}
}
