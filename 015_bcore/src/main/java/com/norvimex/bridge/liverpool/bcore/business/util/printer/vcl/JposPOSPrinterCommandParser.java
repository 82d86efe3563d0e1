/*
 * Converts VCL print commands into a text stream for a JavaPOS printer. The stream mixes plain
 * text, "@"-prefixed directives and an ESC paper-cut sequence. Most style commands (font size,
 * alignment, bold, italic, underline start, reverse video) write nothing at once. Instead they
 * update escSeqMap, and parseText prefixes every line with the map's current values, so a style
 * lasts across lines until an end command or a competing command removes it. Like the image
 * parser, build lazily creates one static instance and registers the extension tokens, and
 * textNoLF handles those tokens.
 */
package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JposPOSPrinterCommandParser  extends VCLPrinterCommandParser implements ILiverpoolPrinterCommandParser {

	private Logger logger = Logger.getLogger(JposPOSPrinterCommandParser.class);
	private static final String textNoLF = "";
	private static final String lineSpacing = "lineSpacing";
	
	/**
	 * These static fields belong to this class alone, so this singleton is separate from the image
	 * parser's.
	 */
	protected static JposPOSPrinterCommandParser parseInstance;
	protected static String printerConfigurationPath;
	/**
	 * Holds the active style sequences keyed by name. Within each of the font-size and alignment
	 * groups at most one key is present at a time.
	 */
	private Map escSeqMap = new HashMap();
	
	public JposPOSPrinterCommandParser(List charsPerLine,String templatesRootPath) {
		super(charsPerLine,templatesRootPath);
	}

	@Override
	protected void parseNewLine(final StringBuffer result) {
		result.append(linefeed());
	}
	
	/**
	 * The first call fixes the configuration path, and later calls return the same instance
	 * whatever path they pass.
	 */
	public static JposPOSPrinterCommandParser build(String printerConfPath){
		if (printerConfigurationPath == null){
			printerConfigurationPath  = printerConfPath;
		}
		if(parseInstance == null){
			parseInstance = new JposPOSPrinterCommandParser(getListCharsPerLine(), printerConfigurationPath);
			parseInstance.addValidTokens(getBasic4690CmdList());
		}
		return parseInstance;
	}
	
	/**
	 * The values are concatenated in HashMap iteration order, which is not the order the styles
	 * were set. parseText calls this once per line.
	 */
	private String getSequences(){
		StringBuffer result = new StringBuffer();
		for (Iterator i = escSeqMap.values().iterator(); i.hasNext();) {
			String seq = (String) i.next();
			result.append(seq);
		}
		return result.toString();
	}
	
	protected static List getListCharsPerLine(){
		List charsPerLine= new ArrayList();
		charsPerLine.add(new Integer(30));
		charsPerLine.add(new Integer(38));
		charsPerLine.add(new Integer(44));
		charsPerLine.add(new Integer(48));
		charsPerLine.add(new Integer(52));
		return charsPerLine;
	}
	
	public String linefeed() {
		return "\n";
	}

	protected void parseSetCharsPerLine(int cpl, StringBuffer result) {
		result.append("@setCharsPerLine" + cpl);		
	}

	/**
	 * Each branch stores its own size key and removes the other seven, which keeps exactly one
	 * size active. "normalOverLine" and unrecognised sizes leave the current size in place.
	 */
	protected void parseSetFontSize(String size, StringBuffer result) {
		if("high".equalsIgnoreCase(size)){
			escSeqMap.put("doubleHighSize", doubleHighSize());
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
			escSeqMap.remove("normalSize");
			
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("wide".equalsIgnoreCase(size)) {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.put("doubleWideSize", doubleWideSize());
			escSeqMap.remove("doubleHighWideSize");
			escSeqMap.remove("normalSize");
			
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("highWide".equalsIgnoreCase(size)) {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.put("doubleHighWideSize", doubleHighWideSize());
			escSeqMap.remove("normalSize");
			
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("normal".equalsIgnoreCase(size)) {
			escSeqMap.put("normalSize", normalSize());
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
			
			
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("highB".equalsIgnoreCase(size)) {
			escSeqMap.put("doubleHighBSize", doubleHighBSize());
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
			escSeqMap.remove("normalSize");
			
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("wideB".equalsIgnoreCase(size)) {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
			
			
			escSeqMap.put("doubleWideBSize", doubleWideBSize());
			escSeqMap.remove("normalSize");
			
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("normalBSize");
			escSeqMap.remove("doubleHighWideBSize");
		}else if("highWideB".equalsIgnoreCase(size)) {
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("normalSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleWideBSize");
			
			escSeqMap.put("doubleHighWideBSize", doubleHighWideBSize());
			escSeqMap.remove("doubleHighWideSize");
			escSeqMap.remove("normalBSize");
		}else if("normalB".equalsIgnoreCase(size)) {	
			escSeqMap.remove("doubleHighWideBSize");
			escSeqMap.put("normalBSize", normalBSize());
			escSeqMap.remove("doubleHighBSize");
			escSeqMap.remove("doubleHighSize");
			escSeqMap.remove("normalSize");
			escSeqMap.remove("doubleWideBSize");
			escSeqMap.remove("doubleWideSize");
			escSeqMap.remove("doubleHighWideSize");
		}else if("normalOverLine".equalsIgnoreCase(size)) {}
	}


	public String normalSize() {
		String escSeqNormalSize =  "";
		return escSeqNormalSize;
	}

	public String doubleWideSize() {
		return "";
	}

	public String doubleHighSize() {
		String escSeqDoubleHighSize =  "";
		return escSeqDoubleHighSize;
	}

	public String doubleHighWideSize() {
		String escSeqDoubleHighWideSize =  "";
		return escSeqDoubleHighWideSize;
	}

	public String doubleWideBSize() {
		String escSeqDoubleWideBSize =  "";
		return escSeqDoubleWideBSize;
	}
	public String doubleHighBSize() {
		String escSeqDoubleHighBSize =  "";
		return escSeqDoubleHighBSize;
	}

	public String doubleHighWideBSize() {
		String escSeqDoubleHighWideSize =  "";
		return escSeqDoubleHighWideSize;
	}

	public String normalBSize() {
		String escSeqDoubleWideSize = "";
		return escSeqDoubleWideSize;
	}

	protected void parseSetStation(int station, StringBuffer result) {
		if(station == 1 || station == 0)
			result.append("");
		else if(station == 3)
			result.append("");
		else if(station == 5) { 
			result.append("@CREJ");
		} else if(station == 2){
			result.append("");
		}
	}
	
	/**
	 * This works like the size groups: one alignment key is kept, and an unrecognised value leaves
	 * the current alignment unchanged.
	 */
	protected void parseSetAlignment(String align, StringBuffer result) {
		if ("left".equalsIgnoreCase(align) ){
			escSeqMap.put("left", alignLeft());
			escSeqMap.remove("center");
			escSeqMap.remove("right");
		}else if ("center".equalsIgnoreCase(align) ){
			escSeqMap.remove("left");
			escSeqMap.put("center", alignCenter());
			escSeqMap.remove("right");
		}else if ("right".equalsIgnoreCase(align) ){
			escSeqMap.remove("left");
			escSeqMap.remove("center");
			escSeqMap.put("right", alignRight());
		}
	}
	
	public String alignLeft() {
		return "";
	}
	
	public String alignCenter() {
		return "";
	}
	
	public String alignRight() {
		return "";
	}

	
	/**
	 * This only marks bold as active; the sequence reaches the output with the next line from
	 * parseText.
	 */
	protected void parseBeginBold(StringBuffer result) {
		escSeqMap.put("bold", bold());
	}
	protected void parseEndBold(StringBuffer result) {
		escSeqMap.remove("bold");
	}
	public String bold() {
		return "";
	}
	public String noBold() {
		return "" +alignCenter();
	}
	
	/**
	 * This marks underline as active for following lines.
	 */
	protected void parseBeginUnderline(StringBuffer result) {
		escSeqMap.put("underline", underline());
	}
	
	public String normal() {
		return "";
	}
	
	public String underline() {
		String escSeqUnderline =	"";
		return escSeqUnderline;		
	}	

	public String scalableFonts() {	
		return "";		
	}
	
	/**
	 * Spacing values 2, 3 and 5 map to 48, 44 and 38 characters per line, each followed by a
	 * newline. Every other value returns an empty string.
	 */
	public String intercharSpacing(int value){
		switch(value){
		case 0:
			break;
		case 2:
			return "@setCharsPerLine48\n";
		case 3:
			return "@setCharsPerLine44\n";
		case 5:
			return "@setCharsPerLine38\n";	
		case 7:
			break;
		default:
			break;
		}
		return "";
	}
	
	public String noUnderline() {	
		return "";		
	}
	
	/**
	 * Unlike the other end commands, this writes noUnderline() to the output and leaves escSeqMap
	 * untouched.
	 */
	protected void parseEndUnderline(StringBuffer result) {
		result.append(noUnderline());	
	}
	
	protected void parseBeginItalic(StringBuffer result) {
		escSeqMap.put("italic", italic());
	}
	
	public String italic() {
		return "";
	}
		
	protected void parseEndItalic(StringBuffer result) {
		escSeqMap.remove("italic");
	}
	
	/**
	 * Every element must be a String. Each line is written as normal(), then the current style
	 * sequences, then the text and "\n", so styles apply to every line until they are removed.
	 */
	protected void parseText(List text, StringBuffer result) {
		 for (Iterator i = text.iterator(); i.hasNext();) {
	            String textTmp = (String) i.next();
	            result.append(normal()).append(getSequences()).append(textTmp).append(linefeed());
	        }
	}
	
	/**
	 * The percentage is inserted in decimal, so 90 produces ESC followed by "|90fP".
	 */
	protected void parseCutPaper(int percentage, StringBuffer result) {
		// the JavaPOS paper cut escape sequence (ESC|#fP), as the generic till's parser gives it
		result.append("\u001b|"+percentage+"fP");
	}

	/**
	 * The alignment is ignored, and this directive ends in "\r\n" where the other outputs end in
	 * "\n".
	 */
	protected void parseBitmap(String img, String align, StringBuffer result) {
		result.append("@bitmap "+img+"\r\n");
	}
	/**
	 * The position is logged at error level and appended as decimal digits; the alignment is not
	 * used.
	 */
	protected void parseBitmapPreStored(int posi, String align, StringBuffer result) {
		logger.error("posi:"+posi);
		String escSeqPrintBitmap = "" + String.valueOf(posi) +	"";
		result.append(escSeqPrintBitmap);
	}
	
	/**
	 * The cast keeps only the low 8 bits, so 300 becomes byte 44. That byte is then decoded with
	 * the platform default charset.
	 */
	public String bitmap(int bitmapNumber) {
	    byte[] id = new byte[1];  // id to parse bitmapNumber to bytes
	    id[0] = (byte)bitmapNumber;
	    return "" + new String(id);		
	  
	}

	protected void parseBarcode(String type, String data, int height, int width, String align, String textpos,
			StringBuffer result) {
		result.append("@parseBarcode"+getBarcodeSymbology(type)+"@"+
				data				+"@"+
				height				+"@"+
				width				+"@"+
				getBarcodeAlig(align)			+"@"+
				getBarcodeTextPosition(textpos)	+"@"+
				"\n");
	}	
	
	protected void parseBeginReverseVideo(StringBuffer result) {
		escSeqMap.put("reverseVideo", reverseVideo());
	}
	
	/**
	 * The size counts each numeric field's length plus one and the data length plus two. For
	 * symbology 110, height 50, width 2, align -2, position -13 and data "123", that is
	 * 4+3+2+3+4+5 = 21.
	 */
	private String barcode(int symbology, int height, int width, int align, int textPosition, String data) {
		String s = String.valueOf(symbology
		), h = String.valueOf(height), w = String.valueOf(width), a = String.valueOf(align), t = String.valueOf(textPosition);
		
		int  size = 0;
		size += s.length() + 1;
		size += h.length() + 1;
		size += w.length() + 1;
		size += a.length() + 1;
		size += t.length() + 1;
		size += data.length() + 2; 
		
		return "" + size + "" + s + "" + h + "" + w + "" + a + "" + t + "" + data
				+ "";
	}
	
	/**
	 * Matching is case-insensitive, and an unmatched name returns -1.
	 */
	public int getBarcodeSymbology(String symbology){
		if("Codabar".equalsIgnoreCase(symbology))
			return 107;
		else if ("Code128".equalsIgnoreCase(symbology))
			return 110;
		else if ("Code128_Parsed".equalsIgnoreCase(symbology))
			return 123;
		else if ("Code39".equalsIgnoreCase(symbology))
			return 108;
		else if ("Code93".equalsIgnoreCase(symbology))
			return 109;
		else if ("".equalsIgnoreCase(symbology))
			return 104;
		else if ("".equalsIgnoreCase(symbology))
			return 103;
		else if ("".equalsIgnoreCase(symbology))
			return 106;
		else if ("UPCA".equalsIgnoreCase(symbology))
			return 101;
		else if ("UPCE".equalsIgnoreCase(symbology))
			return 102;
		
		return -1;
	}
	/**
	 * Unrecognised alignments return 0.
	 */
	public int getBarcodeAlig(String alig){
		if ("left".equalsIgnoreCase(alig) )
			return -1;
		else if ("center".equalsIgnoreCase(alig) )
			return -2;
		else if ("right".equalsIgnoreCase(alig) )
			return -3;
		return 0;
	}
	/**
	 * Unrecognised text positions return 0.
	 */
	public int getBarcodeTextPosition(String textpos){
		if ("none".equalsIgnoreCase(textpos) )
			return -11;
		else if ("above".equalsIgnoreCase(textpos) )
			return -12;
		else if ("below".equalsIgnoreCase(textpos) )		
			return -13;
		return 0;
	}
	
	public String reverseVideo() {
		String escSeqReverseVideo =	"";		
		return escSeqReverseVideo;		
	}
	
	protected void parseEndReverseVideo(StringBuffer result) {
		escSeqMap.remove("reverseVideo");
	}
	
	/**
	 * This writes a fixed marker whatever the rotation is, and parseEndRotatePrint writes nothing
	 * to close it.
	 */
	protected void parseBeginRotatePrint(String rotation, StringBuffer result) {
		result.append("BeginRotatePrint");
	}
	
	protected void parseEndRotatePrint(StringBuffer result) {
	}

	
	@Override
	protected void processExtensionToken(VCLToken token, List currentParams,
			StringBuffer result) {
		if(token.getToken().equals(textNoLF)){
			textNoLF(currentParams, result);
		}
		
	}
	
	/**
	 * This works like the image parser's version but adds no prefix. The style sequences from
	 * escSeqMap are not applied, so "'Hola'" appends just "Hola".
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
					result.append(textTmp);
				}
			}
        }
	}
	
	/**
	 * build registers these tokens, so processExtensionToken receives them.
	 */
	private static List getBasic4690CmdList(){
		List commandList = new ArrayList();
		commandList.add(textNoLF);
		commandList.add(lineSpacing);
		return commandList;
	}

	@Override
	public String getDirectory() {
		return "1001";
	}	
}
