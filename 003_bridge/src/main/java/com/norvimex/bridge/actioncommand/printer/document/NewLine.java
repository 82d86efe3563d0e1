/*
 * Element that draws nothing and returns NEW_LINE, so DocumentPrinter goes back to the left margin
 * and down one line spacing; its fit-check height is the current font height.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import java.awt.FontMetrics;

class NewLine extends PrintableElement {

	public NewLine() {
	}

	public int handle(DocumentPrinter docPrinter) {
		return NEW_LINE;
	}

	public double getH(DocumentPrinter info) {
		FontMetrics metrics = info.getGraphics().getFontMetrics();
		double height = metrics.getHeight();
		return height;
	}

	public double getW(DocumentPrinter info) {
		return 0;
	}
}
