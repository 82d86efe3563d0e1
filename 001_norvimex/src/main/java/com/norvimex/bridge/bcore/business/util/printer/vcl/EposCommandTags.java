/*
 * Renders print commands as XML-style printer markup. Each protected parse hook appends one
 * fragment to the StringBuffer it is given, built from the tag-returning public methods: text
 * blocks, style toggles, alignment, size, barcodes, cuts and station prefixes. build creates a
 * single instance on its first call and reuses it afterwards, so a path passed later never reaches
 * the constructor. Barcodes arrive as symbology names, are converted to the numeric codes below,
 * and are turned back into names when the tag is written, so the two getBarcodeSymbology overloads
 * must stay in step.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EposCommandTags extends VCLPrinterCommandParser {

	/**
	 * Shared by every build call; it is created once and not replaced afterwards.
	 */
	private static EposCommandTags parseInstance;
	
	/**
	 * Kept from the first build call that passes a non-null value; later values are ignored.
	 */
	private static String printerConfigurationPath;

	/**
	 * Numeric codes passed from parseBarcode to barcode; each distinct code must map back to one
	 * name in getBarcodeSymbology(int).
	 */
	private static int STAR_SMT300_UPCA 			= 65;
	
	private static int STAR_SMT300_UPCE 			= 66;
	
	private static int STAR_SMT300_EAN13 			= 67;
	
	private static int STAR_SMT300_EAN8 			= 68;
	
	private static int STAR_SMT300_Code39 			= 69;

	private static int STAR_SMT300_ITF 				= 70;
	
	private static int STAR_SMT300_Codabar 			= 6;
	
	private static int STAR_SMT300_Code128 			= 73;
	
	private static int STAR_SMT300_Code93 			=  72;
	
	/**
	 * Both selects the symbol element in barcode and is the name returned for any unrecognised
	 * numeric code.
	 */
	private static String SYMBOLOGY_PDF417 					= "pdf417_standard";
	
	public EposCommandTags(List charsPerLine, String printerConfigurationPath){
		super(charsPerLine, printerConfigurationPath);
	}
	
	/**
	 * Returns the cached instance, creating it with the fixed width list on first use; a path
	 * supplied after that only fills the static field if it was still null, and is not passed to
	 * the existing instance.
	 */
	public static EposCommandTags build(String printerConfPath) {
		if(printerConfigurationPath == null) {
			printerConfigurationPath = printerConfPath;
		}
		if(parseInstance == null) {
			parseInstance = new EposCommandTags(getListCharsPerLine(), printerConfigurationPath);
		}
		return parseInstance;
	}

	/**
	 * Seven fixed characters-per-line widths, ascending from 30 to 60, handed to the superclass
	 * constructor.
	 */
	private static List getListCharsPerLine() {
		List charsPerLine = new ArrayList();
		charsPerLine.add(new Integer(30));
		charsPerLine.add(new Integer(38));
		charsPerLine.add(new Integer(44));
		charsPerLine.add(new Integer(45));
		charsPerLine.add(new Integer(48));
		charsPerLine.add(new Integer(52));
		charsPerLine.add(new Integer(60));
		return charsPerLine;
	}
	
	/**
	 * startTag, linefeed and endTag wrap text lines; the linefeed is a numeric character reference
	 * for newline, so it stays valid inside the markup.
	 */
	public String startTag() {
		return "<text>";
	}

	public String endTag() {
		return "</text>";
	}

	public String linefeed() {
		return "&#10;";
	}

	/**
	 * For example, 3 gives <feed line="3" />.
	 */
	public String linefeedNumber(int cantlineas) {
		return "<feed line=\"" + String.valueOf(cantlineas) + "\" />";
	}

	public String bold() {
		return "<text em=\"true\"/>";
	}

	public String noBold() {
		return "<text em=\"0\"/>";
	}

	public String underline() {
		return "<text ul=\"true\" />";
	}

	public String noUnderline() {
		return "<text ul=\"false\" />";
	}

	public String italic() {
		return "";
	}

	public String reverseVideo() {
		return "<text reverse=\"true\" />";
	}

	public String noReverseVideo() {
		return "<text reverse=\"false\" />";
	}

	public String alignLeft() {
		return "<text align=\"left\" />";
	}

	public String alignCenter() {
		return "<text align=\"center\" />";
	}

	public String alignRight() {
		return "<text align=\"right\" />";
	}

	public String normalSize() {
		return "<text width=\"1\" height=\"1\" />";
	}

	public String doubleHighSize() {
		return "<text dh=\"true\" />";
	}

	public String doubleWideSize() {
		return "<text dw=\"true\" />";
	}

	public String doubleHighWideSize() {
		return "<text dh=\"true\" dw=\"true\" />";
	}

	public String cutPaper(int percentage) {
		return "<cut type=\"feed\" />"; 
	}

	/**
	 * Unlike the other methods, this returns a raw escape sequence rather than a tag: the ESC
	 * character, 'f', and the bitmap number cast to one byte and decoded with the default charset,
	 * so 300 is sent as 44.
	 */
	public String bitmap(int bitmapNumber) {
		byte[] id = { (byte) bitmapNumber };
		return String.valueOf((char) 27) + "f" + new String(id);
	}

	/**
	 * Builds a symbol element when the code maps to the PDF417 name, or otherwise a barcode
	 * element with hri, width and height attributes; alignment is prepended as already-rendered
	 * markup. Because unknown codes map to the PDF417 name, the -1 given for an unrecognised
	 * symbology name also ends up as a symbol element.
	 */
	public String barcode(int symbology, int height, int width, String alignment, int textPosition, String data) {
		StringBuffer cadena = new StringBuffer();
		String posicionTexto = "";
		// 0, 1 and 2 select none, above and below; anything else, including the -1 returned for an
		// unknown position name, becomes both.
		if (textPosition == 0) {
			posicionTexto = "none";
		} else if (textPosition == 1) {
			posicionTexto = "above";
		} else if (textPosition == 2) {
			posicionTexto = "below";
		} else {
			posicionTexto = "both";
		}
		String type = getBarcodeSymbology(symbology);
		if (SYMBOLOGY_PDF417.equalsIgnoreCase(type.trim())) {
			cadena.append(alignment);
			cadena.append("<symbol type=\"").append(SYMBOLOGY_PDF417.toLowerCase()).append("\">").append(data).append("</symbol>");
		}
		else {
			cadena.append(alignment);
			cadena.append("<barcode type=\"").append(type.toLowerCase()).append("\" ");
			cadena.append(" hri=\"").append(posicionTexto).append("\" ");
			cadena.append(" width=\"").append(width).append("\" ");
			cadena.append(" height=\"").append(height).append("\" "); 
		    cadena.append(">");
		    cadena.append(data);
		    cadena.append("</barcode>");
		}
		return cadena.toString();
	}
	
	/**
	 * The width is written as the x attribute of an empty text tag, e.g. 42 gives <text x="42" />.
	 */
	protected void parseSetCharsPerLine(int charsPerLine, StringBuffer result) {
		result.append("<text x=\"");
		result.append(charsPerLine);
		result.append("\" />");
	}
	
	/**
	 * Code128_Parsed shares the Code128 code.
	 */
	public int getBarcodeSymbology(String symbology) {
		// Case-insensitive; null or unknown names give -1, and Code128_Parsed yields the same code
		// as Code128.
		if ("UPCA".equalsIgnoreCase(symbology))
			return STAR_SMT300_UPCA;
		if ("UPCE".equalsIgnoreCase(symbology))
			return STAR_SMT300_UPCE;
		if ("EAN13".equalsIgnoreCase(symbology))
			return STAR_SMT300_EAN13;
		if ("EAN8".equalsIgnoreCase(symbology))
			return STAR_SMT300_EAN8;
		if ("Code39".equalsIgnoreCase(symbology))
			return STAR_SMT300_Code39;
		if ("ITF".equalsIgnoreCase(symbology))
			return STAR_SMT300_ITF;
		if ("Code128".equalsIgnoreCase(symbology))
			return STAR_SMT300_Code128;
		if ("Code93".equalsIgnoreCase(symbology))
			return STAR_SMT300_Code93;
		if ("Codabar".equalsIgnoreCase(symbology))
			return STAR_SMT300_Codabar;
		if ("Code128_Parsed".equalsIgnoreCase(symbology))
			return STAR_SMT300_Code128;
		
		return -1;
	}

	/**
	 * Reverse of the String overload; the checks run in order, so the shared Code128 code resolves
	 * to Code128.
	 */
	public String getBarcodeSymbology(int symbology) {
		if (STAR_SMT300_UPCA == symbology)
			return "UPCA";
		if (STAR_SMT300_UPCE == symbology)
			return "UPCE";
		if (STAR_SMT300_EAN13 == symbology)
			return "EAN13";
		if (STAR_SMT300_EAN8 == symbology)
			return "EAN8";
		if (STAR_SMT300_Code39 == symbology)
			return "Code39";
		if (STAR_SMT300_ITF == symbology)
			return "ITF";
		if (STAR_SMT300_Code128 == symbology)
			return "Code128";
		if (STAR_SMT300_Code93 == symbology)
			return "Code93";
		if (STAR_SMT300_Codabar == symbology)
			return "Codabar";
		if (STAR_SMT300_Code128 == symbology)
			return "Code128_Parsed";
		// Any other value falls back to PDF417
		return SYMBOLOGY_PDF417;
	}
	
	/**
	 * Any other name, including null, gives "" so that no alignment markup is emitted.
	 */
	public String getBarcodeAlignment(String alignment) {
		if ("left".equalsIgnoreCase(alignment))
			return alignLeft();
		if ("center".equalsIgnoreCase(alignment))
			return alignCenter();
		if ("right".equalsIgnoreCase(alignment))
			return alignRight();
		return "";
	}

	/**
	 * Inverse of the numbering used in barcode; unknown names give -1, which barcode renders as
	 * both.
	 */
	public int getBarcodeTextPosition(String textPosition) {
		if ("none".equalsIgnoreCase(textPosition))
			return 0;
		if ("above".equalsIgnoreCase(textPosition))
			return 1;
		if ("below".equalsIgnoreCase(textPosition))
			return 2;
		if ("both".equalsIgnoreCase(textPosition))
			return 3;
		return -1;
	}
	
	/**
	 * file must be a decimal number, otherwise new Integer throws NumberFormatException; alignment
	 * markup is written before the bitmap sequence.
	 */
	protected void parseBitmap(String file, String alignment, StringBuffer result) {
		parseSetAlignment(alignment, result);
		result.append(bitmap(new Integer(file).intValue()));
	}
	
	protected void parseBeginRotatePrint(String rotation, StringBuffer result) {
		// Not implemented
	}
	
	protected void parseEndRotatePrint(StringBuffer result) {
		// Not implemented
	}

	/**
	 * Unrecognised size names append nothing.
	 */
	protected void parseSetFontSize(String size, StringBuffer result) {
		if ("high".equalsIgnoreCase(size))
			result.append(doubleHighSize());
		else if ("wide".equalsIgnoreCase(size))
			result.append(doubleWideSize());
		else if ("highWide".equalsIgnoreCase(size))
			result.append(doubleHighWideSize());
		else if ("normal".equalsIgnoreCase(size))
			result.append(normalSize());
	}
	
	protected void parseBeginBold(StringBuffer result) {
		result.append(bold());
	}
	
	protected void parseEndBold(StringBuffer result) {
		result.append(noBold());
	}
	
	protected void parseBeginUnderline(StringBuffer result){
		result.append(underline());
	}
	
	protected void parseEndUnderline(StringBuffer result){
		result.append(noUnderline());
	}
	
	protected void parseBeginItalic(StringBuffer result){
		// Does not apply
	}
	
	protected void parseEndItalic(StringBuffer result){
		// Does not apply
	}
	
	/**
	 * All lines go into one text element, each escaped and followed by a newline reference, so n
	 * lines give one start tag, n line breaks and one end tag.
	 */
	protected void parseText(List texts, StringBuffer result){
		result.append(startTag());
		for (Iterator i = texts.iterator(); i.hasNext();) {
			String text = (String) i.next();
			result.append(escapeXml(text)).append(linefeed());
		}
		result.append(endTag());
	}

	/**
	 * Escapes only &, < and > so that text cannot open or break a tag inside element content;
	 * quotes are left as they are because parseText never places text in an attribute.
	 */
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else sb.append(c);
		}
		return sb.toString();
	}
	
	protected void parseSetAlignment(String alignment, StringBuffer result) {
		result.append(getBarcodeAlignment(alignment));
	}
	
	protected void parseBeginReverseVideo(StringBuffer result) {
		result.append(reverseVideo());
	}
	
	protected void parseEndReverseVideo(StringBuffer result) {
		result.append(noReverseVideo());
	}
	
	/**
	 * An empty line is a text element holding just one newline reference.
	 */
	protected void parseNewLine(StringBuffer result) {
		result.append(startTag()).append(linefeed()).append(endTag());
	}
	
	protected void parseCutPaper(int percentage, StringBuffer result) {
		result.append(cutPaper(percentage));
	}
	
	/**
	 * Converts the name-based parameters into the numeric and markup forms that barcode expects;
	 * an unknown symbology name becomes -1 and is rendered as PDF417.
	 */
	protected void parseBarcode(String symbology, String data, int height, 
			int width, String alignment, String textPosition, StringBuffer result) {
		result.append(barcode(getBarcodeSymbology(symbology), height, width, 
				getBarcodeAlignment(alignment), getBarcodeTextPosition(textPosition), 
				data));
	}
	
	/**
	 * Same output as parseBitmap, but the bitmap number is already an int, so no parsing is
	 * involved.
	 */
	protected void parseBitmapPreStored(int posi, String alignment, StringBuffer result) {
		parseSetAlignment(alignment, result);
		result.append(bitmap(posi));
	}
	
	/**
	 * Stations 1, 3 and 5 add a prefix marker; any other number adds nothing.
	 */
	protected void parseSetStation(int station, StringBuffer result){
		if (station == 1) {
			result.append("@CR");
		} else if (station == 3){
			result.append("@EJ");
		} else if (station == 5) {
			result.append("@CREJ");
		}
	}
	
	/**
	 * Accepts pdf417_standard too, though getBarcodeSymbology(String) returns -1 for it.
	 */
	protected boolean isBarcodeSymbology(String token){
		// Case-insensitive membership test over the same names as getBarcodeSymbology(String),
		// plus the PDF417 name.
		if ("UPCA".equalsIgnoreCase(token) || "UPCE".equalsIgnoreCase(token)
				|| "EAN13".equalsIgnoreCase(token) || "EAN8".equalsIgnoreCase(token)
				|| "Code39".equalsIgnoreCase(token) || "ITF".equalsIgnoreCase(token)
				|| "Codabar".equalsIgnoreCase(token) || "Code128".equalsIgnoreCase(token)
				|| "Code93".equalsIgnoreCase(token) || "Code128_Parsed".equalsIgnoreCase(token)
				|| SYMBOLOGY_PDF417.equalsIgnoreCase(token)) {
			return true;
		}
		return false;
	}
	
	protected void parseLogo(String logo, StringBuffer result) {
		// Not implemented
	}
	
	/**
	 * A constant that does not depend on the configuration path.
	 */
	public String getDirectory(){		
		return "1005"; 
	}
}
