/*
 * Base for every Document element; handle acts on the DocumentPrinter and returns a code, and
 * DocumentPrinter reacts only to NEW_PAGE and NEW_LINE.
 */
package com.norvimex.bridge.actioncommand.printer.document;

abstract class DocumentElement {
	
	public static final int NOP = 0;
	public static final int NEXT_ELEMENT = 1;
	public static final int NEW_PAGE = 2;
	public static final int DOES_NOT_FIT = 3;
	public static final int NEW_LINE = 4;
	
	protected static final double UNITS_PER_MM = 2.834645669291339;
	
	public abstract int handle(DocumentPrinter docPrinter);
	
}
