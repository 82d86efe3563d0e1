/*
 * Switches the graphics font and sets line spacing to the new font's height, which later NEW_LINE
 * advances use; DocumentPrinter then reads the font back from graphics.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import java.awt.Font;

class SetFont extends CommandElement {

	private String name;
	private int style;
	private int size;
	
	public SetFont(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public int handle(DocumentPrinter docPrinter) {
		docPrinter.getGraphics().setFont(new Font(name,style,size));
		docPrinter.setCurrentLineSpacing(docPrinter.getGraphics().getFontMetrics().getHeight());
		return NOP;
	}
}
