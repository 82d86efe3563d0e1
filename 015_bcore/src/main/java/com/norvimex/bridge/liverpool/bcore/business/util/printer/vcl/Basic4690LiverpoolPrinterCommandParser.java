/*
 * Extends the Basic4690 VCL printer command parser with two extension commands, textNoLF and
 * lineSpacing. It also overrides rotation and bitmap output. build creates one shared inherited
 * parseInstance and registers both command names with addValidTokens. processExtensionToken then
 * sends each of those tokens to its handler, which appends raw control bytes or unquoted text to
 * the result buffer.
 */
package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.Basic4690PrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParamToken;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Basic4690LiverpoolPrinterCommandParser extends Basic4690PrinterCommandParser implements ILiverpoolPrinterCommandParser{

    public static final String textNoLF = "textNoLF";
    public static final String lineSpacing = "lineSpacing";
    
    public Basic4690LiverpoolPrinterCommandParser(List charsPerLine,String printerConfigurationPath) {
        super(charsPerLine, printerConfigurationPath);
    }
    
    /**
     * The configuration path is taken from the first call only, and later calls get the same
     * instance whatever path they pass.
     */
    public static Basic4690PrinterCommandParser build(String printerConfPath) {
        if (printerConfigurationPath == null) {
            printerConfigurationPath = printerConfPath;
        }
        if (parseInstance == null) {
            parseInstance = new Basic4690LiverpoolPrinterCommandParser(getListCharsPerLine(), printerConfigurationPath);
            parseInstance.addValidTokens(getBasic4690CmdList());
        }
        return parseInstance;
    }
    
    /**
     * Writes the literal word with no line break. The rotation value is not used.
     */
    protected void parseBeginRotatePrint(String rotation, StringBuffer result) {
        result.append( "BeginRotatePrint" );
    }
    
    protected void parseEndRotatePrint(StringBuffer result) {
    }
    
    protected void parseBitmap( String file, String alignment, StringBuffer result ) {
        result.append( "@bitmap " +file+ "\r\n" );
    }
    
    public String scalableFonts() {
        // GS !
        return "" + (char)29 + (char)33;
    }
    
    /**
     * Sends ESC SP followed by the value. Only 2, 3 and 5 produce bytes, and any other value
     * returns an empty string.
     */
    public String intercharSpacing(int value) {
        String s = "";
        switch ( value ) {
        case 2: {
            s = "" + (char)27 + (char)32 + (char)2;
                break;
        }
        case 3: {
            s = "" + (char)27 + (char)32 + (char)3;
            break;
        }
        case 5: {
            s = "" + (char)27 + (char)32 + (char)5;
            break;
        }
        default:
            break;
        }
        return s;
    }
    
    protected void processExtensionToken(VCLToken token,List currentParams,StringBuffer result){
        if (token.getToken().equals(textNoLF)) {
            textNoLF(currentParams,result);
        }else if(token.getToken().equals(lineSpacing)){
            lineSpacing(currentParams,result);
        }
    }
    
    /**
     * Trims each parameter token and skips blank ones. Values longer than two characters lose
     * their first and last character, so "\"ABC\"" becomes ABC. No line feed is appended, so
     * following output continues on the same line.
     */
    protected void textNoLF(List texts, StringBuffer result) {
        Iterator i = texts.iterator();
        while ( i.hasNext() ) {
            Object o = i.next();
            VCLToken token = (VCLToken)o;
            String textTmp = token.getToken().trim() ;
            if (textTmp!=null && !textTmp.trim().equals("")){
                // Strip the surrounding quotes
                if (textTmp.length() > 2){
                    textTmp =textTmp.substring(1, textTmp.length() - 1) ;
                }
                result.append(textTmp);
            }
        }
    }
    
    /**
     * Acts only when the first parameter is a VCLParamToken with numeric text. 1 appends bytes
     * 27,50 and 2 appends 27,49, and any other number appends nothing.
     */
    protected void lineSpacing(List texts, StringBuffer result) {
	    if (texts != null && texts.get(0) instanceof VCLParamToken) {
	        VCLParamToken paramToken = (VCLParamToken) texts.get(0);
	        if (paramToken.getToken() != null && StringUtils.isNumeric(paramToken.getToken())){
		        int  token = Integer.parseInt(paramToken.getToken());
	            switch (token) {
		            case 1:
		                    result.append("" + (char)27 + (char)50);		                    
		                    break;
		            case 2:
		                    result.append("" + (char)27 + (char)49);
		            break;       
	                default:
	                    break;
	            }
	        }
	    }
    }
	
	/**
	 * Lists the names passed to addValidTokens in build.
	 */
	private static List getBasic4690CmdList(){
	    List commandList = new ArrayList();
	    
	    commandList.add(textNoLF);
	    commandList.add(lineSpacing);
	    
	    return commandList;
	}
}
