/*
 * Base for elements with a size; DocumentPrinter calls getH before handle to decide whether the
 * element fits.
 */
package com.norvimex.bridge.actioncommand.printer.document;

abstract class PrintableElement extends DocumentElement {

	public abstract double getW(DocumentPrinter info);
	
	public abstract double getH(DocumentPrinter info);
	
}
