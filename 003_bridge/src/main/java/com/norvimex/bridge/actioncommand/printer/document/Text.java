/*
 * Draws a string at the cursor and returns NEW_LINE, so each Text occupies its own line; its width
 * and height come from the current font's metrics.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import java.awt.FontMetrics;

class Text extends PrintableElement {

	private String text;
	
	public Text(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public int handle(DocumentPrinter docPrinter) {
		// Adds the ascent because drawString places the baseline, while currentY marks the top of
		// the line.
		docPrinter.getGraphics().drawString(text,(int)docPrinter.getCurrentX(),(int)(docPrinter.getCurrentY() + docPrinter.getGraphics().getFontMetrics().getAscent()));
		docPrinter.setCurrentX(docPrinter.getCurrentX() + this.getW(docPrinter));
		// DocumentPrinter answers NEW_LINE by resetting X to the margin, which overrides the X
		// advance just made.
		return NEW_LINE;
	}

	public double getW(DocumentPrinter info) {
		FontMetrics metrics = info.getGraphics().getFontMetrics();
		double width = metrics.getStringBounds(text, info.getGraphics()).getWidth();
		return width;
	}

	public double getH(DocumentPrinter info) {
		FontMetrics metrics = info.getGraphics().getFontMetrics();
		double height = metrics.getHeight();
		return height;
	}
	

}
