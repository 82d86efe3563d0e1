package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.services.PrinterService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

public class PrinterServiceImpl extends AbstractService implements
		PrinterService {

	public PrinterDocumentRepresentation generatePrinterDocument(
			String template, Integer type) {
		// This overload puts only the template and station type into the context; for the other
		// inputs the operation runs on whatever the context already holds from earlier calls.
		getContext().put("printerTemplate", template);
		getContext().put("printerStationType", type);
		return (PrinterDocumentRepresentation) Operations
				.doit("generatePrinterDocumentOperation", getContext());
	}

	public PrinterDocumentRepresentation generatePrinterDocument(
			String template, String typePrinterName, Integer type, String data) {
		// These four context keys are how the operation receives its inputs, so they must be set
		// before doit runs.
		getContext().put("printerTemplate", template);
		getContext().put("printerTypeName", typePrinterName);
		getContext().put("printerStationType", type);
		getContext().put("encodeTicketDataToPrinter", data);
		return (PrinterDocumentRepresentation) Operations
				.doit("generatePrinterDocumentOperation", getContext());
	}

}
