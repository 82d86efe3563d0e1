/*
 * Printable that lays out a Document page by page. Each new page index resumes at the element
 * where the previous page stopped. Each printable element's height is checked against the
 * imageable area, and the element then draws and moves the shared cursor through the getters and
 * setters. The print system may call print more than once for the same index, so the font and line
 * spacing at each page start are saved and restored.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

class DocumentPrinter implements Printable {
	
	private Document document;
	private Graphics graphics;
	private PageFormat pageFormat;
	private int pageIndex;
	private int currentElement = 0; 
	private int nextElement = 0;
	private int lastPageIndex;
	private double currentX;
	private double currentY;
	private Font currentFont = null;
	private double currentLineSpacing; 
	private Font pageStartFont = null;
	private double pageStartLineSpacing;
	
	public DocumentPrinter(Document doc) {
		this.document = doc;
	}
	
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
      // The first call takes the font and line height from the supplied Graphics; later calls
      // apply the tracked font to the fresh Graphics.
      if (currentFont == null) {
		  currentFont = graphics.getFont();
		  currentLineSpacing = graphics.getFontMetrics().getHeight();
		  pageStartFont = currentFont;
		  pageStartLineSpacing = currentLineSpacing;
      } else {
		  graphics.setFont(currentFont);
      }
	  this.graphics = graphics;
	  this.pageFormat = pageFormat;
	  this.pageIndex = pageIndex;
	  currentX = pageFormat.getImageableX();
	  currentY = pageFormat.getImageableY();
	  // A new index commits the position reached on the previous page and saves the font it starts
	  // with.
	  if (pageIndex != lastPageIndex) {
		  currentElement =  nextElement;
		  pageStartFont = currentFont;
		  pageStartLineSpacing = currentLineSpacing;
	  } else {
		  // A repeated index starts again with the font and line spacing the page began with.
		  currentFont = pageStartFont;
		  currentLineSpacing = pageStartLineSpacing;
		  graphics.setFont(currentFont);
	  }
	  lastPageIndex = pageIndex;
	  // An empty Document returns NO_SUCH_PAGE already for page 0.
	  if (currentElement >= document.getElements().size()) {
		  return Printable.NO_SUCH_PAGE;
	  }
	  int code = DocumentElement.NOP;
	  for (int i = currentElement; i < document.getElements().size(); i++ ) {
		  nextElement = i;
		  DocumentElement element = (DocumentElement)document.getElements().get(i);
		  double h = 0;
		  if (element instanceof PrintableElement) {
			  PrintableElement pElement = (PrintableElement) element;
			  h = pElement.getH(this);
		  }
		  // An element that would cross the bottom edge ends the page unhandled; nextElement stays
		  // at i, so the next page begins with that element.
		  if (currentY + h > pageFormat.getImageableY() + pageFormat.getImageableHeight()) {
			  return Printable.PAGE_EXISTS;
		  }
		  code = element.handle(this);
		  // Read back because SetFont changes the font on graphics.
		  currentFont = graphics.getFont();
		  if (code == DocumentElement.NEW_PAGE) {
			  break;
		  }
		  if (code == DocumentElement.NEW_LINE) {
			  currentX = pageFormat.getImageableX();
			  currentY += this.currentLineSpacing;
		  }
	  }
	  // Example: with [Text, PageBreak, Text], page 0 breaks at index 1, and this makes page 1
	  // start at 2. Page 1 ends with nextElement 3, so page 2 returns NO_SUCH_PAGE.
	  nextElement ++;
	  return Printable.PAGE_EXISTS;
	}

	public Graphics getGraphics() {
		return graphics;
	}
	
	public PageFormat getPageFormat() {
		return pageFormat;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	public double getCurrentX() {
		return currentX;
	}
	
	public double getCurrentY() {
		return currentY;
	}
	
	public void setCurrentX(double currentX) {
		this.currentX = currentX;
	}

	public void setCurrentY(double currentY) {
		this.currentY = currentY;
	}
	
	public double getCurrentLineSpacing() {
		  return currentLineSpacing;
	}
	
	public void setCurrentLineSpacing(double currentLineSpacing) {
		this.currentLineSpacing = currentLineSpacing;
	}
		
	
}
