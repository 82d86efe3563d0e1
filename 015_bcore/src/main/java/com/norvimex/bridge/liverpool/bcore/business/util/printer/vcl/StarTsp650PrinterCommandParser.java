package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StarTsp650PrinterCommandParser extends VCLPrinterCommandParser implements ILiverpoolPrinterCommandParser{

	public static final String FONT_A           = "";
	public static final String FONT_B           = "";
	public static final String FONT_SINGLE_H    = "";
	public static final String FONT_DOBLE_H     = "";
	public static final String FONT_SINGLE_W    = "";
	public static final String FONT_DOBLE_W     = "";	
	public static final String textNoLF     	= "";
	public static final String lineSpacing    	= "lineSpacing";
	
	protected static StarTsp650PrinterCommandParser parseInstance = null;
	protected static String printerConfigurationPath = null;	
	
	public StarTsp650PrinterCommandParser( List charsPerLine, String printerConfigurationPath ) {
		super( charsPerLine, printerConfigurationPath );
	}

	/**
	 * Gets singleton instance of StarTsp650PrinterCommandParser.
	 * 
	 * @param printerConfPath the printer configuration path, used only if none is set yet
	 * @return the instance of StarTsp650PrinterCommandParser
	 */
	public static StarTsp650PrinterCommandParser build( String printerConfPath ) {
		if (printerConfigurationPath==null)
			printerConfigurationPath = printerConfPath;
		if( parseInstance == null ) {
			parseInstance = new StarTsp650PrinterCommandParser( getListCharsPerLine(), printerConfigurationPath );
			parseInstance.addValidTokens( getStarTsp650CmdList() );
		}
		return parseInstance;
	}

	/**
	 * Gets the normal text mode.
	 * @return normal text mode.
	 */
	public String normal() {
		return "";
	}

	/**
	 * Gets a directory.
	 * @return a directory.
	 */
	public String getDirectory() {
		return "1001";
	}

	/**
	 * 
	 *  Gets center justification.
	 *  
	 * @return center justification.
	 *  
	 */
	public String alignCenter() {
		return "";
	}

	/**
	 * 
	 * Gets left justification.
	 * 
	 * @return left justification.
	 * 
	 */
	public String alignLeft() {
		return "";
	}
	
	/**
	 * 
	 * Gets right justification.
	 * 
	 * @return right justification.
	 * 
	 */
	public String alignRight() {
		return "";
	}
	
	/**
	 * 
	 * Gets bold ON text.
	 * 
	 * @return bold ON text.
	 */
	public String bold() {
		return "";
	}
	

	/**
	 * 
	 * Gets bold OFF text.
	 * 
	 * @return bold OFF text.
	 */
	public String noBold() {
		return "";
	}

	/**
	 * 
	 * Gets normal size text.
	 * 
	 * @return normal size text.
	 */
	public String normalSize() {
		return "";
	}

	/**
	 * 
	 * Gets normal B size text.
	 * 
	 * @return normal B size text.
	 */
	public String normalBSize(){
		return "";
	}

	/**
	 * 
	 * Gets double high size text.
	 * 
	 * @return double high size text.
	 */
	public String doubleHighSize() {
		return "";
	}
	
	/**
	 * 
	 * Gets double high B size text.
	 * @return double high B size text.
	 */
	public String doubleHighBSize(){
		return "";
	}

	/**
	 * 
	 * Gets double wide size text.
	 * 
	 * @return double wide size text.
	 */
	public String doubleWideSize() {
		return "";
	}

	/**
	 * 
	 * Gets double wide B size text.
	 * 
	 * @return double wide B size text.
	 */
	public String doubleWideBSize() {
		return "";
	}

	/**
	 * 
	 * Gets double high f double wide size text.
	 * 
	 * @return double high f double wide size text.
	 */
	public String doubleHighWideSize() {
		return "";
	}
	
	/**
	 * 
	 * Gets double high f double wide B size text.
	 * 
	 * @return double high f double wide B size text.
	 */
	public String doubleHighWideBSize()
	{
		return "";
	}

	/**
	 * 
	 * Gets to line feed.
	 * 
	 * @return . to line feed.
	 */
	public String linefeed() {
		return "\r\n";
	}

	/**
	 * 
	 * Gets underline ON text.
	 * 
	 * @return underline ON text.
	 */
	public String underline() {
		return "";
	}

	/**
	 * 
	 * Gets underline OFF text.
	 * 
	 * @return underline OFF text.
	 */
	public String noUnderline() {
		return "";
	}
	
	
	public String scalableFonts() {
		return "";
	}

	/**
	 * Sets the intercharacter space (spacing between characters).
	 * @param i the integer 
	 * @return Sets the intercharacter space.
	 */
	public String intercharSpacing( int i ) {
		return "";
	}

	/**
	 * 
	 * Gets paper cut.
	 * 
	 * @return paper cut.
	 */
	public String cutPaper() {
		return "";
	}
	
	protected String cutPaperManual() {
		return "";
	}
	
	protected void parseBarcode( String symbology, String data, int height, int width, String alignment, String textPosition, StringBuffer result ) {
		result.append( headBarcode( symbology, height, width, textPosition )
				       			 + data 
				       			 + escBarcode() );
	}
	
	private String escBarcode(){
		return "";
	}
	
	public String headBarcode( String symbology, int height, int width, String textPosition ) {
		String sym = "";
		if ( "".equalsIgnoreCase( symbology ) )
			sym = "";
		else if ( "Code128".equalsIgnoreCase( symbology ) )
			sym = "";
		else if ( "Code93".equalsIgnoreCase( symbology ) )
			sym = "";
		
		String hw = "1"; 
		String he = "";
		String tp = "";
		if ( "below".equalsIgnoreCase( textPosition ) )
			tp = "";
		
		return sym + tp + hw + he;
	}

	protected void parseBeginBold( StringBuffer result ) {
		result.append( bold() );
	}

	protected void parseBeginItalic( StringBuffer result ) {
		//not implemented
	}

	protected void parseBeginReverseVideo( StringBuffer result ) {
		//not implemented
	}

	protected void parseBeginRotatePrint( String rotation, StringBuffer result ) {
		//not implemented
	}

	protected void parseBeginUnderline( StringBuffer result ) {
		result.append( underline() );
	}

	protected void parseBitmap( String file, String alignment, StringBuffer result ) {
		//not implemented
	}
	
	protected void parseBitmapPreStored(int posi,String alignment,  StringBuffer result ) {
		parseSetAlignment( alignment, result );
		result.append( bitmap(posi) );
	}
	
	
	private Object bitmap(int bitmapNumber) {
		byte[] id = {(byte)bitmapNumber};
		return "" + new String( id ) + "";
	}

	protected void parseCutPaper(int percentage, StringBuffer result ) {
		result.append( cutPaper() );
	}	
	protected void parseEndBold( StringBuffer result ) {
		result.append( noBold() );
	}

	protected void parseCutPaperManual( StringBuffer result ) {
		result.append( cutPaper() );
	}
	
	protected void parseEndItalic( StringBuffer result ) {
		//not implemented
	}

	protected void parseEndReverseVideo( StringBuffer result ) {
		//not implemented
	}

	protected void parseEndRotatePrint( StringBuffer result ) {
		//not implemented
	}

	protected void parseEndUnderline( StringBuffer result ) {
		result.append( noUnderline() );
	}	

	protected void parseNewLine( StringBuffer result ) {
		result.append( linefeed() );
	}	

	protected void parseSetAlignment( String alignment, StringBuffer result ) {
		result.append( getBarcodeAlignment( alignment ) );
	}

	protected void parseSetCharsPerLine( int charsPerLine, StringBuffer result ) {
		
		if( charsPerLine == 30 )
			result.append( FONT_A );
	
		if( charsPerLine == 38 )
			result.append( FONT_SINGLE_W );
	
		if( charsPerLine == 44 )
			result.append( FONT_DOBLE_W );

		if( charsPerLine == 48 )
			result.append( FONT_SINGLE_H );

		if( charsPerLine == 52 )
			result.append( FONT_DOBLE_H );
	}

	protected void parseSetFontSize( String size, StringBuffer result ) {
		if( "high".equalsIgnoreCase( size ) )
			result.append( doubleHighSize() );
		else if( "wide".equalsIgnoreCase( size ) )
			result.append( doubleWideSize() );
		else if( "highWide".equalsIgnoreCase( size ) )
			result.append( doubleHighWideSize() );
		else if( "normal".equalsIgnoreCase( size ) )
			result.append( normalSize() );
		else if( "highB".equalsIgnoreCase( size ) )
			result.append( doubleHighBSize() );
		else if( "wideB".equalsIgnoreCase( size ) )
			result.append( doubleWideBSize() );
		else if( "highWideB".equalsIgnoreCase( size ) )
			result.append( doubleHighWideBSize() );
		else if( "normalB".equalsIgnoreCase( size ) )
			result.append( normalBSize() );
	}

	protected void parseSetStation( int station, StringBuffer result ) {
		//not implemented
	}	
	
	protected void parseText( List texts, StringBuffer result ) {
		Iterator i = texts.iterator();
		
		while( i.hasNext() ) {
			String text = (String)i.next();
			result.append( normal() ).append( text ).append( linefeed() );
		}
	}	
	
	private static List getListCharsPerLine()
	{
		List charsPerLine = new ArrayList();
		
		charsPerLine.add( new Integer( 30 ) );
		charsPerLine.add( new Integer( 38 ) );
		charsPerLine.add( new Integer( 44 ) );
		charsPerLine.add( new Integer( 48 ) );
		charsPerLine.add( new Integer( 52 ) );

		
		return charsPerLine;
	}
	
	public String getBarcodeAlignment( String alignment ) {
		if( "left".equalsIgnoreCase( alignment ) )
			return alignLeft();
		
		else if( "center".equalsIgnoreCase( alignment ) )
			return alignCenter();
		
		else if( "right".equalsIgnoreCase( alignment ) )
			return alignRight();
		
		return "";
	}	
	
	protected void processExtensionToken( VCLToken token, List currentParams, StringBuffer result ){
		if( token.getToken().equals( textNoLF ) )
			textNoLF( currentParams, result );
	}

	protected void textNoLF( List texts, StringBuffer result ) {
		Iterator i = texts.iterator();
		
		while( i.hasNext() ) {
			VCLToken token = (VCLToken)i.next();
			String textTmp = token.getToken().trim();
			if( textTmp != null && !textTmp.trim().equals( "" ) )
			{
				// strip the enclosing delimiters
				if ( textTmp.length()>2 ) {
					textTmp = textTmp.substring(1, textTmp.length()-1);
				}
				result.append( textTmp );
			}
		}
	}

		private static List getStarTsp650CmdList() {
		List commandList = new ArrayList();

		commandList.add( textNoLF );
		commandList.add( lineSpacing );
		
		return commandList;
	}
}
