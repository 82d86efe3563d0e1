/*
 * Holds the keyword strings and numeric codes that the printer command parsers compare against:
 * station numbers, printer-type codes, alignment, label-position, font-size and rotation keywords,
 * printer error names and barcode symbology names. The Star SMT300P parser in this package checks
 * every keyword with equalsIgnoreCase, so the case used in a template does not matter. A keyword
 * it does not recognise either adds no command or maps to -1.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

/**
 * Contiene todas las constantes sobre las impresoras 
 * 
 *
 */
public interface IPrinterConstants {
		
	/**
	 * Constantes para representar las estaciones de las impresoras posibles
	 * 
	 */
	
	public final static int STATION_RECEIPT          = 1;   
	/**
	 * Station numbers are plain ints. The Star SMT300P parser writes a station marker only for
	 * STATION_RECEIPT, STATION_JOURNAL and STATION_JOURNAL_RECEIPT, so the other stations produce
	 * no marker there.
	 */
	public final static int STATION_SLIP             = 2;   
	public final static int STATION_JOURNAL          = 3;   
	public final static int STATION_RECEIPT_SLIP     = 4;   
	public final static int STATION_JOURNAL_RECEIPT  = 5;  
	public final static int STATION_JOURNAL_SLIP     = 6;  
	public final static int STATION_FILE             = 6;  
	/**
	 * A negative value matches none of the positive station branches, so asking for it appends
	 * nothing.
	 */
	public final static int STATION_UNKNOWN          = -1;  
	
	
	/**
	 * Constantes para representar el tipo de impresoras
	 */

	public final static String STATION_PRINTER_TYPE_4690        = "1001";   
	/**
	 * Printer-type codes are strings, not ints. The Star SMT300P parser returns
	 * STATION_PRINTER_TYPE_START_SMT300P from getDirectory.
	 */
	public final static String STATION_PRINTER_TYPE_JPOS        = "1002";   
	public final static String STATION_PRINTER_TYPE_START_SMT300P  = "1003";    
	public final static String STATION_PRINTER_TYPE_OTHER       = "1004";
	public final static String STATION_PRINTER_TYPE_EPOS        = "1005";
	
	

	/**
	 * Constantes para representar las keywords de alineacion del texto
	 */

	public final static String KEYWORD_ALIGNMENT_LEFT         = "left"; 
	/**
	 * These are matched ignoring case, so "Center" and "CENTER" select the same command. In the
	 * Star SMT300P parser any other value yields an empty alignment string, and the printer keeps
	 * its current alignment.
	 */
	public final static String KEYWORD_ALIGNMENT_CENTER       = "center";
	public final static String KEYWORD_ALIGNMENT_RIGHT        = "right";  
		
	
	/**
	 * Constantes para las keywords de la posicion del texto
	 */	
	public final static String KEYWORD_TEXT_NONE = "none";
		
	/**
	 * The Star SMT300P parser maps none to 0, above to 1 and below to 2. It does not match "both",
	 * which becomes -1.
	 */
	public final static String KEYWORD_TEXT_ABOVE = "above";
		
	public final static String KEYWORD_TEXT_BELOW = "below";
		
	public final static String KEYWORD_TEXT_BOTH = "both";
	

	/**
	 * Constantes para las keywords del tamaño de la fuente
	 */
	public final static String KEYWORD_FONT_NORMAL = "normal";
	
	/**
	 * Each size has a B variant. In the Star SMT300P parser both variants of a size emit the same
	 * command, and normalOverLine emits the normal-size command. An unmatched size appends
	 * nothing.
	 */
	public final static String KEYWORD_FONT_WIDE = "wide";
	
	public final static String KEYWORD_FONT_HIGH = "high";
	
	public final static String KEYWORD_FONT_HIGH_WIDE = "highWide";
	
	public final static String KEYWORD_FONTB_NORMAL = "normalB";
	
	public final static String KEYWORD_FONTB_WIDE = "wideB";
	
	public final static String KEYWORD_FONTB_HIGH = "highB";
	
	public final static String KEYWORD_FONTB_HIGH_WIDE = "highWideB";
	
	public final static String KEYWORD_FONT_NORMAL_OVERLINE = "normalOverLine"; 
	
	/**
	 * The Star SMT300P parser leaves parseBeginRotatePrint and parseEndRotatePrint empty, so on
	 * that printer these keywords produce no command.
	 */
	public final static String KEYWORD_ROTATION_RIGHT90 = "right90";
	
	public final static String KEYWORD_ROTATION_LEFT90  ="left90";
	
	public final static String KEYWORD_ROTATION_UPSIDEDOWN = "upsideDown";
	
	
    /**
     * Constantes para los diferentes errores posibles
     */
	public final static String ERROR_COVER_OPEN   = "COVER_OPEN";   
	/**
	 * Each value is its constant's name without the ERROR_ prefix, so a status text maps back to
	 * its constant by adding that prefix.
	 */
	public final static String ERROR_JRN_EMPTY    = "JRN_EMPTY";           
	public final static String ERROR_REC_EMPTY    = "REC_EMPTY";
	public final static String ERROR_SLP_EMPTY    = "SLP_EMPTY";
	public final static String ERROR_JRN_CARTRIDGE_REMOVED = "JRN_CARTRIDGE_REMOVED";  
	public final static String ERROR_JRN_CARTRIDGE_EMPTY = "JRN_CARTRIDGE_EMPTY";  
	public final static String ERROR_JRN_HEAD_CLEANING = "JRN_HEAD_CLEANING"; 
	public final static String ERROR_REC_CARTRIDGE_REMOVED = "REC_CARTRIDGE_REMOVED";  
	public final static String ERROR_REC_CARTRIDGE_EMPTY = "REC_CARTRIDGE_EMPTY";  
	public final static String ERROR_REC_HEAD_CLEANING = "REC_HEAD_CLEANING";  
	public final static String ERROR_SLP_CARTRIDGE_REMOVED = "SLP_CARTRIDGE_REMOVED"; 
	public final static String ERROR_SLP_CARTRIDGE_EMPTY = "SLP_CARTRIDGE_EMPTY";  
	public final static String ERROR_SLP_HEAD_CLEANING = "SLP_HEAD_CLEANING";  
	
    /**
     * Constantes para los diferentes tipos de codigos de barras posibles
     */
	public final static String BARCODE_SYMBOLOGY_UPCA         = "UPCA";       
	/**
	 * The Star SMT300P parser accepts ten of these names, ignoring case: UPCA, UPCE, EAN13, EAN8,
	 * Code39, ITF, Codabar, Code128, Code93 and Code128_Parsed. For any other name its
	 * getBarcodeSymbology returns -1 and its isBarcodeSymbology returns false.
	 */
	public final static String BARCODE_SYMBOLOGY_UPCA_S       = "UPCA_S";     
	public final static String BARCODE_SYMBOLOGY_UPCE         = "UPCE";       
	public final static String BARCODE_SYMBOLOGY_UPCE_S       = "UPCE_S";     
	public final static String BARCODE_SYMBOLOGY_UPCD1        = "UPCD1";      
	public final static String BARCODE_SYMBOLOGY_UPCD2        = "UPCD2";      
	public final static String BARCODE_SYMBOLOGY_UPCD3        = "UPCD3";      
	public final static String BARCODE_SYMBOLOGY_UPCD4        = "UPCD4";      
	public final static String BARCODE_SYMBOLOGY_UPCD5        = "UPCD5";      
	public final static String BARCODE_SYMBOLOGY_EAN8         = "EAN8";       
	public final static String BARCODE_SYMBOLOGY_JAN8         = "JAN8";       
	public final static String BARCODE_SYMBOLOGY_EAN8_S       = "EAN8_S";     
	public final static String BARCODE_SYMBOLOGY_EAN13        = "EAN13";      
	public final static String BARCODE_SYMBOLOGY_JAN13        = "JAN13";      
	public final static String BARCODE_SYMBOLOGY_EAN13_S      = "EAN13_S";    
	public final static String BARCODE_SYMBOLOGY_EAN128       = "EAN128";     
	public final static String BARCODE_SYMBOLOGY_TF           = "TF";         
	public final static String BARCODE_SYMBOLOGY_ITF          = "ITF";        
	public final static String BARCODE_SYMBOLOGY_Codabar      = "Codabar";    
	public final static String BARCODE_SYMBOLOGY_Code39       = "Code39";     
	public final static String BARCODE_SYMBOLOGY_Code93       = "Code93";     
	public final static String BARCODE_SYMBOLOGY_Code128      = "Code128";    
	public final static String BARCODE_SYMBOLOGY_OCRA         = "OCRA";       
	public final static String BARCODE_SYMBOLOGY_OCRB         = "OCRB";       
	/**
	 * In the Star SMT300P parser this maps to the same symbology code as Code128, so both print
	 * the same kind of barcode.
	 */
	public final static String BARCODE_SYMBOLOGY_Code128_Parsed = "Code128_Parsed";     

	public final static String BARCODE_SYMBOLOGY_RSS14        = "RSS14";      
	public final static String BARCODE_SYMBOLOGY_RSS_EXPANDED = "RSS_EXPANDED";   

	//GS1 DataBar
	public final static String BARCODE_SYMBOLOGY_GS1DATABAR   = "GS1DATABAR";      
	public final static String BARCODE_SYMBOLOGY_GS1DATABAR_S = "GS1DATABAR_S";      
	public final static String BARCODE_SYMBOLOGY_GS1DATABAR_E = "GS1DATABAR_E";      
	public final static String BARCODE_SYMBOLOGY_GS1DATABAR_E_S = "GS1DATABAR_E_S";  


	public final static String BARCODE_SYMBOLOGY_PDF417       = "PDF417";        
	public final static String BARCODE_SYMBOLOGY_MAXICODE     = "MAXICODE";      
	public final static String BARCODE_SYMBOLOGY_DATAMATRIX   = "DATAMATRIX";    
	public final static String BARCODE_SYMBOLOGY_QRCODE       = "QRCODE";        
	public final static String BARCODE_SYMBOLOGY_UQRCODE      = "UQRCODE";        
	public final static String BARCODE_SYMBOLOGY_AZTEC        = "AZTEC";        
	public final static String BARCODE_SYMBOLOGY_UPDF417      = "UPDF417";        
	/**
	 * The Star SMT300P parser does not map OTHER, so it resolves to -1 like any other unsupported
	 * name.
	 */
	public final static String BARCODE_SYMBOLOGY_OTHER        = "OTHER";         
}
