/*
 * Turns a printer command into a flat text transcript for an electronic audit. The inherited parse
 * drives the hook methods, which append into a buffer that is reset on each parse call. Only text,
 * new lines, paper cuts and barcodes produce output; the formatting, bitmap and rotation hooks do
 * nothing.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommandParser;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ElectronicAuditCommandParser extends VCLPOSPrinterCommandParser {

	private StringBuffer parsingResult;

	/**
	 * The listed command codes are handed to the base parser as the set this parser handles.
	 */
	public ElectronicAuditCommandParser() {
		// Command codes handled by this parser
		super(Arrays.asList(new Integer[]{
				new Integer(32),
				new Integer(34),
				new Integer(36),
				new Integer(38),
				new Integer(41),
				new Integer(44),
				new Integer(48),
				new Integer(52),
				new Integer(57),
				new Integer(64),
				new Integer(72)
		}));
	}

	public void parse(POSPrinterCommand posPrinterCommand) {
		// A fresh buffer per call means getParsingResult reflects only the last parsed command;
		// before the first parse there is no buffer to read.
		parsingResult = new StringBuffer();
		super.parse(posPrinterCommand);
	}

	protected void parseNewLine() {
		parsingResult.append(linefeed());
	}

	protected void parseSetCharsPerLine(int charsPerLine) {

	}

	protected void parseSetFontSize(String fontSize) {

	}

	protected void parseSetAlignment(String alignment) {

	}

	protected void parseBeginBold() {

	}

	protected void parseEndBold() {

	}

	protected void parseBeginUnderline() {

	}

	protected void parseEndUnderline() {

	}

	protected void parseBeginItalic() {

	}

	protected void parseEndItalic() {

	}

	protected void parseBeginReverseVideo() {

	}

	protected void parseEndReverseVideo() {

	}

	protected void parseBeginRotatePrint(String rotation) {

	}

	protected void parseEndRotatePrint() {

	}

	protected void parseText(List strings) {
		for (Iterator i = strings.iterator(); i.hasNext();) {
			String text = (String) i.next();
			// Each string is followed by the ";" separator, so the strings A and B give "A;B;".
			parsingResult.append(text).append(linefeed());
		}
	}

	/**
	 * A cut is framed by separators: it appends ";", a dashed rule, then ";".
	 */
	protected void parseCutPaper(int cutPercentage) {
		parseNewLine();
		parsingResult.append(cutPaper());
		parseNewLine();
	}

	protected void parseBitmap(String bitmapFile, String bitmapAlignment) {

	}

	protected void parseBarcode(String barcodeType, String barcode,
								int magnification, int height, String horizontalAlignment,
								String barcodePlace) {
		// A barcode is written as its value in square brackets with no trailing separator, so 123
		// becomes "[123]".
		parsingResult.append("[").append(barcode).append("]");
	}

	public String linefeed() {
		return ";";
	}

	private String cutPaper() {
		return "------------------------------------------------------------";
	}

	public String getParsingResult() {
		return parsingResult.toString();
	}
}
