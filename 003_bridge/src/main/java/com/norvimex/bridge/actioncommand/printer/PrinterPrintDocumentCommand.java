/*
 * Command that holds the Document given at construction and, on execute, casts the device to
 * IPrinter and passes that same Document to print.
 */
package com.norvimex.bridge.actioncommand.printer;

import com.norvimex.bridge.actioncommand.printer.document.Document;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPrinter;

public class PrinterPrintDocumentCommand  extends AbstractPrinterActionCommand {

	private Document doc;
	
	public PrinterPrintDocumentCommand(Document doc) {
		this.doc = doc;
	}
	
	public void execute(IDevice device) {
		((IPrinter)device).print(doc);
	}

}
