/*
 * Loads a serialized transaction from the file that the context names under fileToProcess. It
 * deserializes it into the context as transaction, sets eicRequestType to 42, and then deletes the
 * file.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.util.UtilsLinux;

import java.io.File;

public class ProcessFileTransactionRule extends ProcessMessageAbstractRule{
	
	protected String doIt(Context context) {
		try {
			File fileToProcess = (File) context.get("fileToProcess");
			logger.error("Archivo: "+fileToProcess.getAbsolutePath());
			String transaction = UtilsLinux.fileToString(fileToProcess.getAbsolutePath());
			Transaction tranzactionSerialized = (Transaction) Serializers.get().deserialize(transaction);
			context.put("transaction", tranzactionSerialized);
			context.put("eicRequestType", new Integer(42));
			
			// Deletion happens only after deserializing succeeds; on any earlier failure the error
			// is logged and the file stays where it was.
			fileToProcess.delete();
		} catch (Exception ex) {
			logger.error("Error al obtener transaccion: ", ex);
		}
		return null;
	}
}
