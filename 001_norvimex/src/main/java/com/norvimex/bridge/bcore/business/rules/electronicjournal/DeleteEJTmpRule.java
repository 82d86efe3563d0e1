package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.core.Context;

/**
 * <p>Regla de fachada de borrado los datos para información del diario electrónico tras una transacción </p>
 * <p><b>Precondiciones</b>: Ninguna.</p>  
 * <p><b>Postcondiciones</b>: El fichero temporal habrá sido borrado en el directorio predefinido.</p>
 */
public class DeleteEJTmpRule extends OperatorFileEJRule {
	

	/**
	 * Deletes the temporary journal file of the transaction named by "transactionId"; that key is
	 * not checked, so it may be null.
	 */
	public String execute(Context context) {
		
		String transactionNumber = (String) context.get("transactionId");
		String fileName = getEJTmpFileName(transactionNumber, context);
		
		//Borrado del fichero temporal
		delete(fileName);
		
		return null;
	}

}
