/*
 * Converts VCL print commands into a tag-based markup string, where each formatting command
 * appends a "<br><tag>" marker to the caller's StringBuffer. One static instance is created lazily
 * by build, which stores the configuration path on the first call and registers the extension
 * tokens. Later calls return that same instance whatever path they pass. Text lines are framed by
 * a text marker and an enter marker. Extension tokens reach textNoLF through
 * processExtensionToken, which appends text without a line break. Italic, reverse video, rotation,
 * station and plain bitmap commands add nothing to the output.
 */
package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageLivepoolPrinterCommandParser extends VCLPrinterCommandParser implements ILiverpoolPrinterCommandParser {	

	public static final String textNoLF = "";
	public static final String lineSpacing = "lineSpacing";
	
	/**
	 * Shared by every caller of build; it stays null until the first build call.
	 */
	protected static ImageLivepoolPrinterCommandParser parseInstance;
	protected static String printerConfigurationPath;
	
	public ImageLivepoolPrinterCommandParser(List charsPerLine,String printerConfigurationPath) {
		super(charsPerLine,printerConfigurationPath);
	}

	/**
	 * Once a path is stored, printerConfPath is ignored, and the instance is constructed only
	 * once, so the first call fixes the path the parser keeps.
	 */
	public static ImageLivepoolPrinterCommandParser build(String printerConfPath){
		if (printerConfigurationPath == null){
			printerConfigurationPath  = printerConfPath;
		}
		if(parseInstance == null){
			parseInstance = new ImageLivepoolPrinterCommandParser(getListCharsPerLine(), printerConfigurationPath);
			parseInstance.addValidTokens(getStarTsp650CmdList());
		}
		return parseInstance;
	}
	


	public String normal() {
		return "<br><texto>";
	}
	
	public String getDirectory(){
		return "1001";
	}


	public String alignCenter() {
		return "<br><center>";
	}
	
	public String alignLeft() {
		return "<br><alignLeft>";
	}

	public String alignRight() {
		return "<br><alignRight>";
	}

	public String bold() {
		return "<br><bold>";
	}

	public String noBold() {		
		return "";		
	}

	public String normalSize() {
		return "<br><normalSize>";		
	}

	public String normalBSize() {
		return "<br><normalBSize>";
	}

	public String doubleHighSize() {
		return "<br><doubleHighSize>";
	}
	

	public String doubleHighBSize() {
		return "<br><doubleHighBSize>";
	}


	public String doubleWideSize() {
		return "<br><doubleWideSize>";
	}

	public String doubleWideBSize() {
		return "<br><doubleWideBSize>";
	}

	public String doubleHighWideSize() {
		return "<br><doubleHighWideSize>";
	}

	public String doubleHighWideBSize() {
		return "<br><doubleHighWideBSize>";
	}


	public String underline() {
		return "<br><underline>";
	}

	public String noUnderline() {
		return "<br><noUnderline>";
	}

	

	public String scalableFonts() {
		return "";
	}

	
	public String intercharSpacing(int value){
		return "";
	}

	public String linefeed() {
		return "<br><enter>";
	}
	
	public String cutPaper() {
		return "<br><cutPaper>";
	}
	protected String cutPaperManual() {
		return "<br><cutPaperManual>";
	}
	
	/**
	 * Only the symbology tag from headBarcode and the raw data reach the output; height, width and
	 * align are ignored. For example, type "Code128" with data "123" appends
	 * "<br><barcodeSimbology128>123", and an unrecognised type appends just the data.
	 */
	protected void parseBarcode(String type, String data, int height, int width, String align, String textpos,
			StringBuffer result) {
		result.append(headBarcode(type, height, width, textpos) + data + escBarcode());
	}
	
	private String escBarcode(){
		return "";
	}
	
	/**
	 * The type is matched case-insensitively, and the text-position, height and width parts never
	 * change. The result therefore depends only on the symbology.
	 */
	public String headBarcode(String type, int height, int width, String textpos) {
		String sym = "";
		if("".equalsIgnoreCase(type))
			sym = "<br><barcodeSimbologyITF>";
		else if ("Code128".equalsIgnoreCase(type))
			sym = "<br><barcodeSimbology128>";
		else if("Code93".equalsIgnoreCase(type))
			sym = "<br><barcodeSimbology93>";
		
		String hw = "";
		String he = "";
		String tp = "";
		
			if("below".equalsIgnoreCase(textpos)) 
					tp ="";
		
		return sym + tp + hw + he;
	}
	
	
	


	protected void parseBeginBold(StringBuffer result) {
		result.append(bold());
	}

	protected void parseBeginItalic(StringBuffer result) {}

	protected void parseBeginReverseVideo(StringBuffer result) {}

	protected void parseBeginRotatePrint(String direction, StringBuffer result) {}

	protected void parseBeginUnderline(StringBuffer result) {
		result.append(underline());
	}

	protected void parseBitmap(String bmp, String alig, StringBuffer result) {}

	
	/**
	 * The alignment marker is written first, so the bitmap output that follows is placed under
	 * that alignment.
	 */
	protected void parseBitmapPreStored(int posi, String alig, StringBuffer result) {
		parseSetAlignment(alig, result);
		Object escSeqPrintBitmap =  bitmap(posi);
		result.append(escSeqPrintBitmap);
	}
	
	private Object bitmap(int bitmapNumber) {
	    byte[] id = new byte[1];  // id to parse bitmapNumber to bytes
	    id[0] = (byte)bitmapNumber;

	    return "";
	  }
	
	/**
	 * The percentage is not used, so every cut emits the same marker.
	 */
	protected void parseCutPaper(int percentage, StringBuffer result) {	
		result.append(cutPaper());
	}
	
	protected void parseEndBold(StringBuffer result) {
		result.append(noBold());
	}

	/**
	 * This appends the same marker as parseCutPaper.
	 */
	protected void parseCutPaperManual(StringBuffer result){
		result.append(cutPaper());
	}

	protected void parseEndItalic(StringBuffer result) {}

	protected void parseEndReverseVideo(StringBuffer result) {}

	protected void parseEndRotatePrint(StringBuffer result) {}

	protected void parseEndUnderline(StringBuffer result) {
		result.append(noUnderline());
	}

	protected void parseNewLine(StringBuffer result) {		
		result.append(linefeed());
	}

	/**
	 * This delegates to getBarcodeAlignment, so any value other than left, center or right appends
	 * nothing.
	 */
	protected void parseSetAlignment(String align, StringBuffer result) {
		result.append(getBarcodeAlignment(align));
	}

	/**
	 * Only the five widths listed in getListCharsPerLine get a marker. For example, 44 appends
	 * "<br><perLine44>" and 40 appends nothing.
	 */
	protected void  parseSetCharsPerLine(int cpl, StringBuffer result) {
		if(cpl == 30)
			result.append("<br><perLine30>");
		if(cpl == 38)
			result.append("<br><perLine38>");
		if(cpl == 44)
			result.append("<br><perLine44>");
		if(cpl == 48)
			result.append("<br><perLine48>");
		if(cpl == 52)
			result.append("<br><perLine52>");
	}


	/**
	 * Names are matched case-insensitively, and each "B" variant has its own marker. An
	 * unrecognised size appends nothing.
	 */
	protected void parseSetFontSize(String size, StringBuffer result) {
		if("high".equalsIgnoreCase(size))     
			result.append(doubleHighSize());
		else if("wide".equalsIgnoreCase(size)) 
			result.append(doubleWideSize());
		else if("highWide".equalsIgnoreCase(size)) 
			result.append(doubleHighWideSize());
		else if("normal".equalsIgnoreCase(size))
			result.append(normalSize());
		
		else if("highB".equalsIgnoreCase(size)) 
			result.append(doubleHighBSize());
		else if("wideB".equalsIgnoreCase(size))
			result.append(doubleWideBSize());
		else if("highWideB".equalsIgnoreCase(size))
			result.append(doubleHighWideBSize());
		else if("normalB".equalsIgnoreCase(size))
			result.append(normalBSize());
	}


	protected void parseSetStation(int station, StringBuffer result) {}


	/**
	 * Every element must be a String or the cast fails. Each line becomes the text marker, the
	 * line and the enter marker, so "Total" yields "<br><texto>Total<br><enter>". An empty list
	 * appends nothing.
	 */
	protected void parseText(List text, StringBuffer result) {
        for (Iterator i = text.iterator(); i.hasNext();) {
            String textTmp = (String) i.next();
            result.append(normal()).append(textTmp).append(linefeed());
        }
    }	

	/**
	 * These are passed to the superclass constructor and match the values parseSetCharsPerLine
	 * recognises.
	 */
	private static List getListCharsPerLine(){
		List charsPerLine= new ArrayList();
		charsPerLine.add(new Integer(30));
		charsPerLine.add(new Integer(38));
		charsPerLine.add(new Integer(44));
		charsPerLine.add(new Integer(48));
		charsPerLine.add(new Integer(52));
		return charsPerLine;
	}

	public String getBarcodeAlignment(String alignment) {		
		if ("left".equalsIgnoreCase(alignment) )
			return alignLeft();
		else if ("center".equalsIgnoreCase(alignment) )
			return alignCenter();
		else if ("right".equalsIgnoreCase(alignment) )
			return alignRight();
		return "";
	}
	
	
	/**
	 * Only the textNoLF token is handled here; lineSpacing is registered but produces no output.
	 */
	protected void processExtensionToken(VCLToken token, List currentParams,
			StringBuffer result) {
		if(token.getToken().equals(textNoLF)){
			textNoLF(currentParams, result);
		}
	}
	
	/**
	 * Each element must be a VCLToken. Its text is trimmed, blank tokens are skipped, and text
	 * longer than two characters loses its first and last character. For example, "'Hola'" becomes
	 * "<texto>Hola" with no leading "<br>" and no line break.
	 */
	protected void textNoLF(List text, StringBuffer result){
		for (Iterator i = text.iterator(); i.hasNext();) {
            VCLToken token = (VCLToken) i.next();
            String textTmp = token.getToken().trim();
            if (textTmp != null){
				if ( !textTmp.trim().equals("")){
					if(textTmp.length() > 2){
						textTmp = textTmp.substring(1, textTmp.length() - 1);
					}
					result.append("<texto>"+textTmp);
				}
			}
        }
	}
	
	/**
	 * build registers these tokens as valid, so the inherited parser accepts them as extension
	 * commands.
	 */
	private static List getStarTsp650CmdList(){
		List commandList = new ArrayList();
		commandList.add(textNoLF);
		commandList.add(lineSpacing);
		return commandList;
	}
	
	
}
