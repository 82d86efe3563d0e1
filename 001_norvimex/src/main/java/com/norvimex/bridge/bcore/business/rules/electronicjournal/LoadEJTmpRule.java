package com.norvimex.bridge.bcore.business.rules.electronicjournal;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.electronic.ElectronicJournal;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Regla de fachada de carga de los datos del diario electrónico temporal de una transacción</p>
 * <p><b>Postcondiciones</b>: "electronicJournalList" tiene las líneas del fichero temporal (ninguna si no existe).</p>
 */
public class LoadEJTmpRule extends OperatorFileEJRule {

	public String execute(Context context) {
		String transactionNumber = (String) context.get("transactionId");
		String fileName = getEJTmpFileName(transactionNumber, context);

		List lines = load(fileName, new ArrayList());

		ElectronicJournal ej = new ElectronicJournal();
		ej.setLinesElectronicJournal(lines != null ? lines : new ArrayList());
		context.put("electronicJournalList", ej);
		return null;
	}
}
