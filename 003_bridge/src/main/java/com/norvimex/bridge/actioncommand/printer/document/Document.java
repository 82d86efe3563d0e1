/*
 * Records drawing and control elements in the order of the calls. Nothing is drawn until a
 * DocumentPrinter walks the list, so the call order is the output order.
 */
package com.norvimex.bridge.actioncommand.printer.document;

import java.util.ArrayList;
import java.util.List;

public class Document {

	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	
	private ArrayList elements = new ArrayList();
	
	public Document() {
	}

	public void setFont(String name, int style, int size) {
		elements.add(new SetFont(name, style, size));	
	}

	public void text(String text) {
		elements.add(new Text(text));	
	}
	
	public void newLine() {
		elements.add(new NewLine());	
	}

	public void pageBreak() {
		elements.add(new PageBreak());	
	}
	
	public void moveTo(double x,double y) {
		elements.add(new MoveTo(x,y));	
	}
	
	public void alignedText(int alignment, String text) {
		elements.add(new AlignedText(alignment,text));	
	}
	
	/**
	 * Returns the internal list itself, so elements added later are also seen by a printer that
	 * already exists.
	 */
	public List getElements() {
		return elements;
	}
	
	/**
	 * Each call makes a new printer whose page progress starts at element 0.
	 */
	public DocumentPrinter newPrinter() {
		return new DocumentPrinter(this);
	}
}
