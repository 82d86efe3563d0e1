package com.norvimex.bridge.actioncommand.printer.document;

class AlignedText extends Text {

	private int alignment;
	
	public AlignedText(int alignment, String text) {
		super(text);
		this.alignment = alignment ;
	}
	
	/**
	 * Draws with the top of the line at the current point: CENTER shifts left by half the width, RIGHT by
	 * the full width; any other alignment draws from the current point.
	 */
	public int handle(DocumentPrinter docPrinter) {
		double realX = docPrinter.getCurrentX();
		double realY = docPrinter.getCurrentY() + docPrinter.getGraphics().getFontMetrics().getAscent();
		if (alignment == Document.CENTER) {
			realX -= this.getW(docPrinter)/2;
		} else if (alignment == Document.RIGHT) {
			realX -= this.getW(docPrinter);
		}
		docPrinter.getGraphics().drawString(getText(),(int)realX,(int)realY);
		// Only Y moves; the X anchor stays so the next aligned line lines up with it.
		docPrinter.setCurrentY(docPrinter.getCurrentY() + docPrinter.getCurrentLineSpacing());
		return NOP;
	}
}
