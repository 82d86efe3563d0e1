/*
 * Takes the next interface file to import from the context list. It moves that file into the
 * backup directory under a time-stamped name and puts its config, with an opened file handle, in
 * the context as interfaceToUpdate. A file flagged as IndexCtrl is a control record instead: it
 * names an already backed-up file and a resume position. For that case the named interface is
 * looked up, its backup copy is opened, and its start is set to that position. For a normal file
 * the new backup name and its start position minus one are written to IndexCtrl.DAT in the import
 * directory.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.services.InterfaceConfig;
import com.norvimex.bridge.liverpool.bcore.util.InterfaceUtil;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ReadInterfaceFileRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = Logger.getLogger(ReadInterfaceFileRule.class.getName());
	
	/**
	 * Bytes of the last control file read by readLocalFile; processIndexCtrlInterface decodes
	 * them, so the read must come first.
	 */
	private byte[] data;

	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("interfaceFileToUpdate", List.class);
		// Cleared first so that a failure below leaves no interface from an earlier pass in the
		// context.
		context.put("interfaceToUpdate", null);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		List<InterfaceConfig> interfaceFileList = (List<InterfaceConfig>) context.get("interfaceFileToUpdate");

		// Obtener 1er archivo de la lista
		InterfaceConfig iFile = null;
		int index = this.getFirstInterface(interfaceFileList);
		// The chosen entry is removed from the shared list, so each call consumes one file; an
		// empty list yields index -1, and remove then throws.
		iFile = interfaceFileList.remove(index);

		if (iFile == null) {
			logger.error("Error en lista de interfaces...");
			throw new BcException("Error en lista de interfaces...", 0);
		}

		String fileName = storeOptions.getImportationDirectory() + iFile.getRealName();

		InterfaceConfig indexFile = null;
		
		// Procesar si es IndexCtrl
		if (iFile.isINDEXCTRL()) {

			IFile file = FileManager.createFile(fileName, 3, "r", -1);
			if (readLocalFile(file) > 0) {

				indexFile = iFile;
				iFile = processIndexCtrlInterface(iFile, storeOptions.getInterfacesConfig());
				if (iFile == null) {
					logger.error("Error obteniendo archivo original del index.");
					file.renameFile(storeOptions.getImportationBackupDirectory(), "error." + fileName);
					throw new BcException("Error obteniendo archivo original del index.", 0);
				}

				// The control record names a file already in the backup directory, so no rename is
				// done for it.
				fileName = storeOptions.getImportationBackupDirectory() + iFile.getRenameName();

			} else {
				logger.error("Error leyendo archivo de control...");
				file.renameFile(storeOptions.getImportationBackupDirectory(), "error." + fileName);
				throw new BcException("Error leyendo archivo de control...", 0);
			}
		}

		IFile file = FileManager.createFile(fileName, 3, "r", -1);

		if (indexFile == null) {

			// Example: real name SALES.DAT with a formatted stamp T becomes SALES.DAT.T.
			String renameTo = iFile.getRealName() + "." + storeOptions.getImportationBackupDatetimeFormat().format(new Date());
			
			iFile.setRenameName(renameTo);

			boolean renameOk = file.renameFile(storeOptions.getImportationBackupDirectory(), renameTo);

			if (!renameOk) {
				logger.error("No se pudo renombrar el archivo a: " + renameTo);
				throw new BcException("No se pudo renombrar el archivo a: " + renameTo, 0);
			}

			file.close();
			
			fileName = storeOptions.getImportationBackupDirectory() + renameTo;

			file = FileManager.createFile(fileName, 3, "r", -1);

			IFile fileIndexCtrl = FileManager.createFile(storeOptions.getImportationDirectory() + "IndexCtrl.DAT",
					4, "rw", -1);
			
			// Example: a rename name X with a start of 5 writes X&4.
			String dataToWrite = iFile.getRenameName() + "&" + (iFile.getStartToProcess() - 1);
			
			try {
				fileIndexCtrl.write(dataToWrite);

			} finally {
				fileIndexCtrl.close();
			}
		} else {
			// Resumes from the index parsed out of the control record.
			iFile.setStartToProcess(indexFile.getCtrlIndex());
		}
		
		iFile.setFile(file);
		
		context.put("interfaceToUpdate", iFile);

		return null;
	}

	private InterfaceConfig processIndexCtrlInterface(InterfaceConfig indexCtrlInterface, List<InterfaceConfig> iFileList) {
		String dataString = "";
		try {
			// ISO-8859-1 maps each byte to one character; the fallback decodes with the platform
			// default charset.
			dataString = new String(data, "ISO-8859-1");
		} catch (UnsupportedEncodingException e2) {
			dataString = new String(data);
		}		

		String[] dataSplit = dataString.split("&");
		
		InterfaceConfig result = null;

		// Content that does not split into exactly two parts, or a non-numeric index, yields null,
		// which the caller handles as an error.
		if (dataSplit.length == 2) {
			try {
				indexCtrlInterface.setCtrlIndex(Integer.valueOf(dataSplit[1]));
			} catch (Exception e) {
				return null;
			}
			// Example: X.DAT.T splits into three parts, so X.DAT is the lookup name; a two-part
			// X.DAT looks up only X.
			String[] fileNameAndIndex = dataSplit[0].split("[.]");
			String fileName = fileNameAndIndex[0];
			if (fileNameAndIndex.length > 2) {
				fileName = fileName + "." + fileNameAndIndex[1];
			}
			result = InterfaceUtil.getInterfaceToUpdate(fileName, iFileList);
			result.setRenameName(dataSplit[0]);
		}

		return result;
	}

	private int readLocalFile(IFile file) {
		int bytesRead = 0;
		try {
			data = file.read();
			
			if (data != null) {
				// A null read counts as 0 bytes, as does an exception, so the caller treats both
				// as an unreadable control file.
				bytesRead = data.length;
			}
			
			return bytesRead;
		} catch (Exception e) {
			logger.warn("Error lectura: " + file.getFileName(), e);
			return 0;
		}
	}
	
	/**
	 * Picks the index to process first, starting from the first element. A later entry with the
	 * same prefix and extension replaces it only when the current pick is numbered and has a
	 * higher seq; priority is not compared in that case. Any other entry replaces it when the
	 * current priority value is higher. For example, A(seq 3, numbered) then B(same prefix and
	 * extension, seq 1) gives index 1. Returns -1 for an empty list.
	 */
	private int getFirstInterface(List<InterfaceConfig> interfaceConfig) {
		int indexInterface = -1;
		InterfaceConfig firstInterface = null;
		int position = -1;
		for (InterfaceConfig config: interfaceConfig) {

			position++;
			if (position == 0) {
				indexInterface = position;
				firstInterface = config;
			} else if (firstInterface != null && firstInterface.getPrefix() != null && config != null && firstInterface.getExtention() != null && firstInterface.getPrefix().equalsIgnoreCase(config.getPrefix()) && firstInterface.getExtention().equalsIgnoreCase(config.getExtention())) {
				if (firstInterface.isNumeration() && firstInterface.getSeq() > config.getSeq()) {
					indexInterface = position;
					firstInterface = config;
				}

			} else if (firstInterface != null && config != null && firstInterface.getPriority() > config.getPriority()) {
				indexInterface = position;
				firstInterface = config;
			}
		}
		
		return indexInterface;
	}

}
