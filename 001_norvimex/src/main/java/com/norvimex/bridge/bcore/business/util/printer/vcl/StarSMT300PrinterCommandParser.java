package com.norvimex.bridge.bcore.business.util.printer.vcl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StarSMT300PrinterCommandParser extends VCLPrinterCommandParser {

	
	protected static StarSMT300PrinterCommandParser parseInstance;
	protected static String printerConfigurationPath;
	
	/** Simbologia del Code Bar para Star SMT300P*/
	private static int STAR_SMT300_UPCA          =  65; //Modo9 ='A'
	private static int STAR_SMT300_UPCE          =  66; //Modo9 ='B'
	private static int STAR_SMT300_EAN13        =  67; //Modo9 ='C'
	private static int STAR_SMT300_EAN8     =  68; //Modo9 ='D'
	private static int STAR_SMT300_Code39        =  69; //Modo9 ='E'
	private static int STAR_SMT300_ITF          =  70; //Modo9 ='F'
	private static int STAR_SMT300_Codabar       =  71; //Modo9 ='G'
	private static int STAR_SMT300_Code128       =  73;
	private static int STAR_SMT300_Code93          = 72;
	
	public StarSMT300PrinterCommandParser(List charsPerLine, String printerConfigurationPath) {
		super(charsPerLine, printerConfigurationPath);
	}
	
	public static StarSMT300PrinterCommandParser build(String printerConfPath) {
		// Patron Singleton
		if (printerConfigurationPath == null) {
			printerConfigurationPath = printerConfPath;
		}
		if (parseInstance == null) {
			parseInstance = new StarSMT300PrinterCommandParser(StarSMT300PrinterCommandParser
					.getListCharsPerLine(), printerConfigurationPath);

		}
		return parseInstance;
	}
	
	protected static List getListCharsPerLine() {
		List charsPerLine = new ArrayList();
		charsPerLine.add(new Integer(30));
		charsPerLine.add(new Integer(38));
		charsPerLine.add(new Integer(44));
		charsPerLine.add(new Integer(48));
		charsPerLine.add(new Integer(52));
		return charsPerLine;
	}
	
	
	public String normal() {
		return "";
	}
	
	public String linefeed() {
		return "\r\n";
	}
	
	public String bold() {
		return "\u001bE\u0001";
	}
	
	public String noBold() {
		return "\u001bE\u0000";
	}
	
	public String underline() {
		return "\u001b-\u0001";
	}
	
	public String noUnderline() {
		return "\u001b-\u0000";
	}
	
	public String italic() {
		return "";
	}
	
	public String reverseVideo() {
		return "\u001dB\u0001"; 
	}

	public String noReverseVideo() {
		return "\u001dB\u0000";
	}
	
	public String alignLeft() {
		return "\u001ba\u0000";
	}
	
	public String alignCenter() {
		return "\u001ba\u0001"; 
	}
	
	public String alignRight() {
		return "\u001ba\u0002";
	}
	
	public String normalSize() {
		return "\u001d!\u0000";
	}
	
	public String normalBSize(){
		return "\u001d!\u0000";
	}
	
	public String normalOverline(){
		return "\u001d!\u0000";
	}
	
	public String doubleHighSize() {
		return "\u001d!\u0001";  
		
	}
	
	public String doubleHighBSize(){
		return "\u001d!\u0001";  
		
	}
	
	public String doubleWideSize() {
		return "\u001d!\u0010";
	}
	
	public String doubleWideBSize(){
		return "\u001d!\u0010";
	}
	
	public String doubleHighWideSize() {
		return "\u001d!\u0011";  
	}

	public String doubleHighWideBSize() {
		return "\u001d!\u0011";  
	}
	
	public String cutPaper(int percentage) {
		return "\u000c";
	}
	
	public String bitmap(int bitmapNumber) {
		byte[] id = {(byte)bitmapNumber};
		return "\u001bf" + new String(id);
	}
	
	//TODO implementar el logo
	
	public String barcode(int symbology, int height, int width, String alignment, int textPosition, String data) {
		byte[] sym = new byte[1];
		sym[0] = (byte)symbology;
		//Margen izquierdo en puntos según la simbología y la longitud de los datos
		int leftMargin=0;
		if (symbology == STAR_SMT300_EAN13)
		{
			leftMargin=200 - 30;
		}
		else if (symbology == STAR_SMT300_EAN8)
		{
			leftMargin=230 - 30;
		} 
		else if ((symbology == STAR_SMT300_Code93) || (symbology == STAR_SMT300_Code39))
		{
			if (data.length() > 2) leftMargin=180 - 30;
			if (data.length() > 6) leftMargin=150 - 30;
			if (data.length() > 10) leftMargin=110 - 30;
			if (data.length() > 18) leftMargin=90 - 30;
			if (data.length() > 22) leftMargin=60 - 30;
			if (data.length() > 25) leftMargin=30 - 30;
		}
		else if ((symbology == STAR_SMT300_Code128) || (symbology == STAR_SMT300_ITF))
		{
			if (data.length() > 2) leftMargin=250 - 30;
			if (data.length() > 6) leftMargin=230 - 30;
			if (data.length() > 10) leftMargin=200 - 30;
			if (data.length() > 14) leftMargin=170 - 30;
			if (data.length() > 18) leftMargin=60 - 30;
			if (data.length() > 20) leftMargin=30 - 30;
		}
		String leftMarginCommand = "\u001dL"+
		new String(new byte[]{(byte)(leftMargin%256)}) + new String(new byte[]{(byte)(leftMargin/256)});
		String leftMarginZero="\u001dL\u0000" + new String(new byte[]{(byte)(0)}) ;

		String heightData=""; //Solo se envía si está entre 1 y 255 puntos
		if (height >=1 && height <=255)
			heightData= "\u001dh" + new String(new byte[]{(byte)height});
		
		String widthData="\u001dw\u0001"; //Por defecto el ancho es 1, se puede modificar de 1 a 8
		if (width >=1 && width <=8)
			widthData="\u001dw" + new String(new byte[]{(byte)width});
		
		String noHumanReadableChars="\u001dH\u0000";
		byte[] tp = new byte[1];
		tp[0] = (byte)textPosition;
		return alignment + leftMarginCommand+heightData+ widthData+ noHumanReadableChars+"\u001dk" + new String(sym) + new String(new byte[]{(byte)data.length()}) + data + leftMarginZero +"\n";
	}
	
	protected void parseSetCharsPerLine(int charsPerLine, StringBuffer result) {
		if ( charsPerLine == 30 ) {
			result.append("\u001b \b");
		}
		if ( charsPerLine == 38 ) {
			result.append("\u001b \u0005");
		}
		if ( charsPerLine == 44 ) {
			result.append("\u001b \u0003");
		}
		if ( charsPerLine == 48 ) {
			result.append("\u001b \u0002");
		}
		if ( charsPerLine == 52 ) {
			result.append("\u001b \u0001");
		}
	}

	
	//d)
	public int getBarcodeSymbology(String symbology) {
		if (IPrinterConstants.BARCODE_SYMBOLOGY_UPCA.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_UPCA;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_UPCE.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_UPCE;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_EAN13.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_EAN13;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_EAN8.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_EAN8;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_Code39.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_Code39;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_ITF.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_ITF;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_Codabar.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_Codabar;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_Code128.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_Code128;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_Code93.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_Code93;
		} else if (IPrinterConstants.BARCODE_SYMBOLOGY_Code128_Parsed.equalsIgnoreCase(symbology)) {
			return STAR_SMT300_Code128;
		} else {
			return -1;  
		}
	}
		
	//e)
	public String getBarcodeAlignment(String alignment) {
		if (IPrinterConstants.KEYWORD_ALIGNMENT_LEFT.equalsIgnoreCase(alignment)) {
			return alignLeft();
		} else if (IPrinterConstants.KEYWORD_ALIGNMENT_CENTER.equalsIgnoreCase(alignment)) {
			return alignCenter();
		} else if (IPrinterConstants.KEYWORD_ALIGNMENT_RIGHT.equalsIgnoreCase(alignment)) {
			return alignRight();
		} else {
			return "";
		}
	}

	/**
	 * f) Obtiene la codificación de la posicion de la etiqueta asociada al código de barras 
	 */
	public int getBarcodeTextPosition(String textPosition) {
		if (IPrinterConstants.KEYWORD_TEXT_NONE.equalsIgnoreCase(textPosition)) {
			return 0;
		} else if (IPrinterConstants.KEYWORD_TEXT_ABOVE.equalsIgnoreCase(textPosition)) {
			return 1;
		} else if (IPrinterConstants.KEYWORD_TEXT_BELOW.equalsIgnoreCase(textPosition)) {
			return 2;
		} else {
			return -1;
		}
	}

	
	protected void parseBitmap(String file, String alignment, StringBuffer result) {
		parseSetAlignment(alignment, result);
		result.append(bitmap(new Integer(file).intValue()));
	}
	

	
	//a)
	protected void parseBeginRotatePrint(String rotation, StringBuffer result) {
		//La rotación del texto no está soportada
	}



	protected void parseEndRotatePrint(StringBuffer result) {
		
	}

	/**
	 * b) Establece el tamaño de la fuente a utilizar.
	 */
	protected void parseSetFontSize(String size, StringBuffer result) {
		if (IPrinterConstants.KEYWORD_FONT_HIGH.equalsIgnoreCase(size)) {
			result.append(doubleHighSize());
		} else if (IPrinterConstants.KEYWORD_FONT_WIDE.equalsIgnoreCase(size)) {
			result.append(doubleWideSize());
		} else if (IPrinterConstants.KEYWORD_FONT_HIGH_WIDE.equalsIgnoreCase(size)) {
			result.append(doubleHighWideSize());
		} else if (IPrinterConstants.KEYWORD_FONT_NORMAL.equalsIgnoreCase(size)) {
			result.append(normalSize());		
		}else if (IPrinterConstants.KEYWORD_FONTB_HIGH.equalsIgnoreCase(size)) {
			result.append(doubleHighBSize());
		} else if (IPrinterConstants.KEYWORD_FONTB_WIDE.equalsIgnoreCase(size)) {
			result.append(doubleWideBSize());
		} else if (IPrinterConstants.KEYWORD_FONTB_HIGH_WIDE.equalsIgnoreCase(size)) {
			result.append(doubleHighWideBSize());
		}else if (IPrinterConstants.KEYWORD_FONTB_NORMAL.equalsIgnoreCase(size)) {
			result.append(normalBSize());
		}else if (IPrinterConstants.KEYWORD_FONT_NORMAL_OVERLINE.equalsIgnoreCase(size)) {
			result.append(normalOverline());
		}
	}

	/**
	 * c) Activa la impresion en negrita
	 */
	protected void parseBeginBold(StringBuffer result) {
		result.append(bold());
	}

	protected void parseEndBold(StringBuffer result) {
		result.append(noBold());
	}

	protected void parseBeginUnderline(StringBuffer result) {
		result.append(underline());
	}

	protected void parseEndUnderline(StringBuffer result) {
		result.append(noUnderline());
	}

	protected void parseBeginItalic(StringBuffer result) {
	}
	

	protected void parseEndItalic(StringBuffer result) {
	}
	

	protected void parseText(List texts, StringBuffer result) {
		
		String internatCharSet = 	"\u001BR\u0007"; //Selecciona la tabla de caracteres para España
		String textCodePage = 		"\u001Bt\u0011";//Selecciona la página de códigos del texto
		
		result.append(
						internatCharSet + textCodePage
					);
		String text;
		for (Iterator i = texts.iterator(); i.hasNext();) {
			text = ((String) i.next());
			result
					.append(normal()).append(text).append(linefeed());
		}
	}

	/**
	 * g) Alineación del texto. La alineación del texto define la posición de las letras 
	 *    con respecto al margen
	 */
	protected void parseSetAlignment(String alignment, StringBuffer result) {
		result.append(getBarcodeAlignment(alignment));
	}

	/**
	 * h) Cambia el color de la impresión a reverso
	 */


	protected void parseBeginReverseVideo(StringBuffer result) {
		result.append(reverseVideo());
	}

	protected void parseEndReverseVideo(StringBuffer result) {
		result.append(noReverseVideo());
	}

	/**
	 * i) Inserta un salto de línea
	 */
	protected void parseNewLine(StringBuffer result) {
		result.append(linefeed());
	}

	protected void parseCutPaper(int percentage, StringBuffer result) {
		result.append(cutPaper(percentage));
	}



	/**
	 * j)Imprime un codigo de barras
	 */
		protected void parseBarcode(String symbology, String data, int height, int width, String alignment, String textPosition, StringBuffer result) {
		result.append(barcode(getBarcodeSymbology(symbology), height, width,
				getBarcodeAlignment(alignment), getBarcodeTextPosition(textPosition), data));
	}

	/**
	 * k) Dibuja un una bitmap Predefinida por la VCL.
	 */
	protected void parseBitmapPreStored(int posi, String alignment, StringBuffer result) {
		parseSetAlignment(alignment, result);
		result.append(bitmap(posi));
	}

	/**
	 * l) La estación de impresion (Journal, slip)
	 */
	protected void parseSetStation(int station, StringBuffer result) {
		if (station == IPrinterConstants.STATION_RECEIPT) { 
		   result.append(
		   			"@CR"
		   		);
		} else if (station == IPrinterConstants.STATION_JOURNAL) {
			result.append(
					"@EJ"
				);
		} else if (station == IPrinterConstants.STATION_JOURNAL_RECEIPT) {
			result.append(
					"@CREJ"
				);
		}
	}	

	
	protected boolean isBarcodeSymbology(String token)	{
		if (!IPrinterConstants.BARCODE_SYMBOLOGY_UPCA.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_UPCE.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_EAN13.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_EAN8.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_Code39.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_ITF.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_Codabar.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_Code128.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_Code93.equalsIgnoreCase(token) && 
				!IPrinterConstants.BARCODE_SYMBOLOGY_Code128_Parsed.equalsIgnoreCase(token)
				)	
				{
			return false;
		}
		else	{
			return true;
		}
	}

	protected void parseLogo(String logo, StringBuffer result) {
		
	}
	
	
	public String getDirectory() {
		return IPrinterConstants.STATION_PRINTER_TYPE_START_SMT300P;
	}
}
