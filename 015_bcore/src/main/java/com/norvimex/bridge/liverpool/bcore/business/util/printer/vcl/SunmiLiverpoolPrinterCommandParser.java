package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.StarSMT300PrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SunmiLiverpoolPrinterCommandParser extends StarSMT300PrinterCommandParser implements ILiverpoolPrinterCommandParser {
	private Logger logger = Logger.getLogger(StarSMT300LiverpoolPrinterCommandParser.class);
		public static final String textNoLF     	    = "";
	public static final String lineSpacing    	    = "lineSpacing";
	
	protected static StarSMT300PrinterCommandParser parseInstance;
	
	public SunmiLiverpoolPrinterCommandParser( List charsPerLine, String printerConfigurationPath ) {
		super( charsPerLine, printerConfigurationPath );
	}
	
	/**
	 * Gets singleton instance of SunmiLiverpoolPrinterCommandParser.
	 * 
	 * @param printerConfPath the printer configuration path, used only if none is set yet
	 * @return the instance of SunmiLiverpoolPrinterCommandParser
	 */
	public static StarSMT300PrinterCommandParser build( String printerConfPath ) {
		if (printerConfigurationPath==null)
			printerConfigurationPath = printerConfPath;
		if( parseInstance == null ) {
			parseInstance = new SunmiLiverpoolPrinterCommandParser( getListCharsPerLine(), printerConfigurationPath );
			parseInstance.addValidTokens( getStarSmt300CmdList() );
		}
		return parseInstance;
	}

	public String scalableFonts() {
		return "";
	}
	
	public String intercharSpacing( int i ) {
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
	
	private static List getStarSmt300CmdList() {
		List commandList = new ArrayList();

		commandList.add( textNoLF );
		commandList.add( lineSpacing );
		
		return commandList;
	}

	/**
	 * Gets a directory.
	 * @return a directory.
	 */
	 public String getDirectory() {
	 	logger.error("getDirectory1001");
	 	return "1001";
	 }

	/**
	 * Gets a [un]cut paper apply.
	 * @param percentage percentage of paper. 
	 * @return [un]cut paper apply.
	 */
	 public String cutPaper( int percentage ) {
	 	return getValueCutPaper();
	 }

	/**
	 * Gets a [un]cut paper apply.
	 * @return [un]cut paper apply.
	 */
	 public static String getValueCutPaper() {
	 	return "";
	 }
	 
	 public String bitmap(int i) {
			return "";
		}
	 
	 protected void parseBitmap( String file, String alignment, StringBuffer result )
	 {
	      //not implemented
	 }

}
