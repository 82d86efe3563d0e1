package com.norvimex.bridge.actioncommand.printer.document;

/**
 * Moves the current point to x, y millimetres from the top left of the imageable area.
 */
class MoveTo extends CommandElement {

	private double x;
	private double y;
	
	public MoveTo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public int handle(DocumentPrinter docPrinter) {
		// The imageable origin is added so x and y count from the printable area; UNITS_PER_MM
		// turns millimetres into page units.
		docPrinter.setCurrentX(docPrinter.getPageFormat().getImageableX() + x * UNITS_PER_MM);
		docPrinter.setCurrentY(docPrinter.getPageFormat().getImageableY() + y * UNITS_PER_MM);
		// Only the position changes; nothing is drawn.
		return NOP;
	}
}
