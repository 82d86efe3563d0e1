/*
 * Builds the document for the POS printer by running up to three rules on the shared context, then
 * returns whatever they left under printerDocumentRepresentation.
 */
package com.norvimex.bridge.bcore.business.operations;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase para generar documentos para el printer del POS
 */
public class GeneratePrinterDocumentOperation extends
		BaseTransactionalOperation {
	private Rule generatePrinterDocumentRule;

	private Rule transformTicketDataRule;

	private Rule transformPrinterDocumentRule;

	protected Object doitTransacted(Context context) {

	    // The ticket data is encoded whenever this key holds any non-null value, even
	    // Boolean.FALSE, because only its presence is checked.
	    if(context.get("encodeTicketDataToPrinter") != null){
    		transformTicketDataRule.execute(context);
	    }

		generatePrinterDocumentRule.execute(context);

		transformPrinterDocumentRule.execute(context);

		return context.get("printerDocumentRepresentation");
	}

}
