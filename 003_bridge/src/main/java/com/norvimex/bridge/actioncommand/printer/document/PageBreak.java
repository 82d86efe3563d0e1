/*
 * Control element whose handle returns NEW_PAGE, which ends the current page in DocumentPrinter.
 */
package com.norvimex.bridge.actioncommand.printer.document;

class PageBreak extends CommandElement {

	public PageBreak() {
	}

	public int handle(DocumentPrinter docPrinter) {
		return NEW_PAGE;
	}
}
