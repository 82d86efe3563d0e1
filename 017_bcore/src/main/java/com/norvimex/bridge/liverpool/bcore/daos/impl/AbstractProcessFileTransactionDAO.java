/*
 * Saves a suspended transaction as an XML file under the "suspend" subdirectory of the directory
 * named by the system property bcPath, then reads it back, copies a matching print file and
 * deletes both files. createTransactionSerialized writes the XML file.
 * findTransactionSuspendSerialized reads the file whose base name is in the context entry
 * "fileNameTransactionSuspended" and stores the result under "transaction". writePrinterTicketFile
 * and removeFileTransactionSuspend read that "transaction" entry, so
 * findTransactionSuspendSerialized must run before either of them. Every read or delete opens its
 * file through getFile, which uses the same bcPath/suspend prefix.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractProcessFileTransactionDAO  extends GenericDAO implements IProcessFileTransactionDAO{
	private Logger logger = Logger.getLogger(AbstractMacAddressDAO.class);
	
	public AbstractProcessFileTransactionDAO() {
		
	}
	
	/**
	 * Does nothing when bcPath is unset or empty. The file name is the store code left-padded with
	 * zeros to four characters, then the terminal code, then the document number; for example
	 * store "12", terminal "03" and document 457 give "001203457.xml". A store code longer than
	 * four characters is kept as it is.
	 */
	public void createTransactionSerialized(Transaction transactionLiverpool, Context context) {
		String directoryPath = System.getProperty("bcPath");
		
		if(directoryPath != null && ! directoryPath.equals("")) {
			String storeCode = context.getString("storeCode");
			String terminalCode = context.getString("terminalCode");
			
			String fileName = new StringBuffer().append(StringUtils.leftPad(storeCode, 4, "0")).append(terminalCode).append(transactionLiverpool.getDocNumber()).append(".xml").toString();
			String pathFile = new StringBuffer().append(directoryPath).append("/suspend/").append(fileName).toString();			
			String transactionSerialized = Serializers.get().serialize(transactionLiverpool);
			
			// The document number goes into the context before the directory is checked, so it is
			// set even when the method returns early below.
			context.put("transactionNumberSuspended", transactionLiverpool.getDocNumber());			
			
			File directoryFile = new File(directoryPath);
			
			// mkdir creates a single directory level, so a missing parent leaves the directory
			// absent and the second check stops the method.
			if(! directoryFile.exists()) {
				directoryFile.mkdir();
			}
			
			if(! directoryFile.exists()) {
				logger.error(new StringBuffer().append("No existe el directorio [").append(directoryPath).append("], verifique la configuracion.").toString());
				return;
			}			
			
			IFile file = FileManager.createFile(pathFile, 4, "rw", -1);
			file.create(transactionSerialized);
	        // getBytes uses the platform default charset, and findTransactionSuspendSerialized
	        // decodes with new String(bytes), so the writer and reader must run with the same
	        // default encoding.
	        file.write( new Integer(-1), transactionSerialized.getBytes() );
		    file.close();
		    
		    logger.error(new StringBuffer().append("EL ARCHIVO ESTA EN LA DIRECCION:").append(pathFile).toString());
		}
	}
	
	/**
	 * Reads "<fileNameTransactionSuspended>.xml" from the suspend directory. The suspended flag is
	 * the opposite of isConfirmTransaction, so confirming clears it, while the tlog flag is always
	 * set to true.
	 */
	public TicketLiverpool findTransactionSuspendSerialized (Context context, boolean isConfirmTransaction) {
		String fileName = (String) context.get("fileNameTransactionSuspended");
		IFile file = getFile(new StringBuffer().append(fileName).append(".xml").toString());
		byte[] encoded =  file.read();
		String transaction = new String(encoded);
		TicketLiverpool transactionSerialized = (TicketLiverpool) Serializers.get().deserialize(transaction);
		
		transactionSerialized.setTransactionSuspended(! isConfirmTransaction);
		transactionSerialized.setTransactionSuspendedTlog(true);		
		context.put("transaction", transactionSerialized);		
		file.close();
		
		return transactionSerialized;
	}
	
	/**
	 * Copies "PTS" + terminal code + original transaction number from the suspend directory to
	 * c:\PT\PTS<terminal>-<store>; for example terminal "03", original 457 and store "12" read
	 * "PTS03457" and write "c:\PT\PTS03-12". The store code is not padded here, unlike in the XML
	 * file name.
	 */
	public void writePrinterTicketFile(Context context) {
		TicketLiverpool transactionSerialized = (TicketLiverpool) context.get("transaction");
		IFile file = getFile(new StringBuffer().append("PTS").append(transactionSerialized.getTerminalCode()).append(transactionSerialized.getNumberTransactionOriginal()).toString());
		byte[] encoded =  file.read();
		file.close();
		String fileName = new StringBuffer().append("c:\\PT\\PTS").append(transactionSerialized.getTerminalCode()).append("-").append(context.getString("storeCode")).toString();
		
		FileAccessUtil.writeRandomFile(fileName, encoded);
	}
	
	/**
	 * Deletes the same two files that findTransactionSuspendSerialized and writePrinterTicketFile
	 * read, so both context entries must still be present.
	 */
	public void removeFileTransactionSuspend(Context context) {
		String fileName = (String) context.get("fileNameTransactionSuspended");		
		
		IFile file = getFile(new StringBuffer().append(fileName).append(".xml").toString());
		file.delete();		
		file.close();
		
		TicketLiverpool transactionSerialized = (TicketLiverpool) context.get("transaction");
		file = getFile(new StringBuffer().append("PTS").append(transactionSerialized.getTerminalCode()).append(transactionSerialized.getNumberTransactionOriginal()).toString());
		file.delete();
		file.close();
	}
	
	/**
	 * Every suspend-file path comes from bcPath + "/suspend/" + name. Whether the file exists is
	 * only logged, and the file is opened either way.
	 */
	protected IFile getFile(String fileName) {	
		String directoryPath = System.getProperty("bcPath");
		logger.error(new StringBuffer().append("directoryPath: ").append(directoryPath).toString());
		String filePath = new StringBuffer().append(directoryPath).append("/suspend/").append(fileName).toString();				
		logger.error(new StringBuffer().append("filePath: ").append(filePath).toString());
		File directoryFileExist = new File(filePath);
		logger.error(new StringBuffer().append("exists: ").append(directoryFileExist.exists()).toString());
		IFile file = FileManager.createFile(filePath, 4, "rw", -1);
		return file;
	}

}
