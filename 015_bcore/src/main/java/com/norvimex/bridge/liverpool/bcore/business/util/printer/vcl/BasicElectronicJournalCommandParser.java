/*
 * Turns VCL printer markup into plain text lines instead of printer control sequences. Nearly
 * every formatting method returns an empty string, so bold, sizes, alignment, barcodes, bitmaps,
 * paper cuts and station changes add nothing to the output. parseText follows each piece of text
 * with the "\",\"" separator, while textNoLF appends text without it. build keeps one static
 * instance made with the first path it receives and a fixed list of line widths.
 */
package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLPrinterCommandParser;
import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BasicElectronicJournalCommandParser extends VCLPrinterCommandParser{

    private static final Logger logger =
        Logger.getLogger(BasicElectronicJournalCommandParser.class);
    /**
     * Shared by every caller of build. It is created once and never replaced.
     */
    private static BasicElectronicJournalCommandParser parseInstance;
    private static String printerConfigurationPath;
    public static final String textNoLF = "textNoLF";
    
    public BasicElectronicJournalCommandParser( List charsPerLine,String printerConfigurationPath) {
        super(charsPerLine, printerConfigurationPath);
    }
    
    /**
     * Only the first non-null path is stored. Later calls return the existing instance and ignore
     * their argument.
     */
    public static BasicElectronicJournalCommandParser build(String printerConfPath) {
        if (printerConfigurationPath == null) {
            printerConfigurationPath = printerConfPath;
        }
        if (parseInstance == null) {
            parseInstance = new BasicElectronicJournalCommandParser(getListCharsPerLine(), printerConfigurationPath);
        }
        return parseInstance;
    }
    
    private static List getListCharsPerLine(){
        List charsPerLine = new ArrayList();
        
        charsPerLine.add( new Integer( 38 ) );
        charsPerLine.add( new Integer( 48 ) );
        charsPerLine.add( new Integer( 200 ) );
        charsPerLine.add( new Integer( 400 ) );
        
        return charsPerLine;
    }
    
    /**
     * Maps symbology names to 0 through 9, ignoring case, so "ean13" gives 2. Unknown names give
     * -1. The result only feeds barcode, which returns an empty string whatever it receives.
     */
    public int getBarcodeSymbology( String symbology ) {
        if ( "UPCA".equalsIgnoreCase( symbology ) ) {
            return 0;
        }
        if ( "UPCE".equalsIgnoreCase( symbology ) ) {
            return 1;
        }
        if ( "EAN13".equalsIgnoreCase( symbology ) ) {
            return 2;
        }
        if ( "EAN8".equalsIgnoreCase( symbology ) ) {
            return 3;
        }
        if ( "Code39".equalsIgnoreCase( symbology ) ) {
            return 4;
        }
        if ( "ITF".equalsIgnoreCase( symbology ) ) {
            return 5;
        }
        if ( "Codabar".equalsIgnoreCase( symbology ) ) {
            return 6;
        }
        if ( "Code128".equalsIgnoreCase( symbology ) ) {
            return 7;
        }
        if ( "Code93".equalsIgnoreCase( symbology ) ) {
            return 8;
        }
        if ( "Code128_Parsed".equalsIgnoreCase( symbology ) ) {
            return 9;
        }
        return -1;
    }

    /**
     * Always ends in alignLeft, alignCenter, alignRight or "", and all of these return "" here.
     * parseSetAlignment therefore adds nothing.
     */
    public String getBarcodeAlignment( String alignment ) {
        if ( "left".equalsIgnoreCase( alignment ) ) {
            return alignLeft();
        }
        if ( "center".equalsIgnoreCase( alignment ) ) {
            return alignCenter();
        }
        if ( "right".equalsIgnoreCase( alignment ) ) {
            return alignRight();
        }
        return "";
    }

    /**
     * none gives 0, above gives 1, below gives 2, and anything else gives -1.
     */
    public int getBarcodeTextPosition( String textPosition ) {
        if ( "none".equalsIgnoreCase( textPosition ) ) {
            return 0;
        }
        if ( "above".equalsIgnoreCase( textPosition ) ) {
            return 1;
        }
        if ( "below".equalsIgnoreCase( textPosition ) ) {
            return 2;
        }
        return -1;
    }
    
    /**
     * The parse methods below append these style strings. A non-empty return here would therefore
     * appear in the output wherever that style is used.
     */
    public String normal() {
        return "";
    }

    // Lines are emitted as quoted, comma-separated entries
    public String linefeed() {
        return "\",\"";
    }
    
    public String bold() {
        return "";
    }

    public String noBold() {
        return "";
    }

    public String underline() {
        return "";
    }

    public String noUnderline() {
        return "";
    }

    public String italic() {
        return "";
    }

    public String reverseVideo() {
        return "";
    }

    public String noReverseVideo() {
        return "";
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

    public String normalSize() {
        return "";
    }

    public String normalBSize() {
        return "";
    }
    
    public String normalOverline() {
        return "";
    }
    
    public String doubleHighSize() {
        return "";
    }

    public String doubleHighBSize() {
        return "";
    }
    
    public String doubleWideSize() {
        return "";
    }

    public String doubleWideBSize() {
        return "";
    }

    public String doubleHighWideSize() {
        return "";
    }

    public String doubleHighWideBSize() {
        return "";
    }
    
    /**
     * The percentage is not used.
     */
    public String cutPaper(int percentage) {
        return "";
    }
    
    public String bitmap(int bitmapNumber) {
        return "";
    }

    /**
     * Logs at debug level and returns "", so the barcode data itself is never written.
     */
    public String barcode(int symbology, int height, int width, String alignment, int textPosition, String data) {
        logger.debug("Metodo barcode no soportado");
        return "";
    }
    
    /**
     * Width changes are logged and nothing is appended.
     */
    protected void parseSetCharsPerLine(int charsPerLine, StringBuffer result) {
        logger.debug("Metodo parseSetCharsPerLine no soportado");
    }
    
    protected void parseBitmap(String file, String alignment, StringBuffer result) {
    }
	
    
    protected void parseBeginRotatePrint(String rotation, StringBuffer result) {
    }

    protected void parseEndRotatePrint(StringBuffer result) {
    }

    /**
     * Each recognised size name appends its size string, which is empty here. Unrecognised names
     * append nothing. Matching compares the whole string ignoring case, so "high" and "highB" stay
     * distinct.
     */
    protected void parseSetFontSize(String size, StringBuffer result) {
        if ( "high".equalsIgnoreCase( size ) ) {
            result.append( doubleHighSize() );
        } else if ( "wide".equalsIgnoreCase( size ) ) {
            result.append( doubleWideSize() );
        } else if ( "highWide".equalsIgnoreCase( size ) ) {
            result.append( doubleHighWideSize() );
        } else if ( "normal".equalsIgnoreCase( size ) ) {
            result.append( normalSize() );
        } else if ( "highB".equalsIgnoreCase( size ) ) {
            result.append( doubleHighBSize() );
        } else if ( "wideB".equalsIgnoreCase( size ) ) {
            result.append( doubleWideBSize() );
        } else if ( "highWideB".equalsIgnoreCase( size ) ) {
            result.append( doubleHighWideBSize() );
        } else if ( "normalB".equalsIgnoreCase( size ) ) {
            result.append( normalBSize() );
        } else if ( "normalOverLine".equalsIgnoreCase( size ) ) {
            result.append( normalOverline() );
        }
    }

    protected void parseBeginBold(StringBuffer result) {
        result.append( bold() );
    }

    protected void parseEndBold(StringBuffer result) {
        result.append( noBold() );
    }

    protected void parseBeginUnderline(StringBuffer result) {
        result.append( underline() );
    }

    protected void parseEndUnderline(StringBuffer result) {
        result.append( noUnderline() );
    }

    /**
     * Italic markers are dropped without even calling italic().
     */
    protected void parseBeginItalic(StringBuffer result) {
    }

    protected void parseEndItalic(StringBuffer result) {
    }

    /**
     * Each element must be a String, or the cast fails. Every text is followed by the separator,
     * so ["A","B"] appends A","B",".
     */
    protected void parseText(List texts, StringBuffer result) {
        Iterator i = texts.iterator();
        while ( i.hasNext() ) {
            String text = (String)i.next();
            result.append( normal() ).append( text ).append( linefeed() );
        }
    }
    
    protected void parseSetAlignment(String alignment, StringBuffer result) {
        result.append( getBarcodeAlignment(alignment) );
    }

    protected void parseBeginReverseVideo(StringBuffer result) {
        result.append( reverseVideo() );
    }

    protected void parseEndReverseVideo(StringBuffer result) {
        result.append( noReverseVideo() );
    }

    /**
     * A blank line appends only the separator, which produces an empty entry.
     */
    protected void parseNewLine(StringBuffer result) {
        result.append( linefeed() );
    }
                               
    protected void parseCutPaper(int percentage, StringBuffer result) {
        result.append( cutPaper(percentage) );
    }                        
                                   
    /**
     * Converts each argument through the lookup methods before calling barcode. The result is
     * still empty.
     */
    protected void parseBarcode(String symbology, String data, int height,
                                int width, String alignment, String textPosition, StringBuffer result) {
        result.append( barcode( getBarcodeSymbology( symbology ), height,
                                width, getBarcodeAlignment(alignment), getBarcodeTextPosition( textPosition ),
                                data ) );                           
    }
                                                    
    protected void parseBitmapPreStored(int posi, String alignment, StringBuffer result) {
        parseSetAlignment( alignment,result );
        result.append( bitmap(posi) );
    }

    /**
     * Stations 1, 3 and 5 all append an empty string. Other stations append nothing.
     */
    protected void parseSetStation(int station, StringBuffer result) {
        if ( station == 1 ) {
            result.append( "" );
        } else if ( station == 3 ) {
            result.append( "" );
    }    else if ( station == 5 ) {
            result.append( "" );
        }        
    }

    protected void parseLogo(String logo, StringBuffer result) {
    }
    
    /**
     * Accepts the same ten names as getBarcodeSymbology, and the two lists must change together.
     */
    protected boolean isBarcodeSymbology( String token ) {
        if ( !( "UPCA".equalsIgnoreCase( token ) ||
                "UPCE".equalsIgnoreCase( token ) ||
                "EAN13".equalsIgnoreCase( token ) ||
                "EAN8".equalsIgnoreCase( token ) ||
                "Code39".equalsIgnoreCase( token ) ||
                "ITF".equalsIgnoreCase( token ) ||
                "Codabar".equalsIgnoreCase( token ) ||
                "Code128".equalsIgnoreCase( token ) ||
                "Code93".equalsIgnoreCase( token ) ||
                "Code128_Parsed".equalsIgnoreCase( token ) ) ) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns a fixed value that does not depend on printerConfigurationPath.
     */
    public String getDirectory(){
        return "1004";    
    }
    
    /**
     * Only textNoLF is handled here, and any other extension token adds nothing.
     */
    protected void processExtensionToken(VCLToken token,List currentParams,StringBuffer result){
        if (token.getToken().equals(textNoLF)) {
            textNoLF(currentParams,result);
        }
    }
    
    /**
     * Parameters are cast to String and appended as given, with no trimming or quote stripping and
     * no separator. So textNoLF "A" followed by parseText ["B"] gives AB",".
     */
    protected void textNoLF(List texts, StringBuffer result) {
        Iterator i = texts.iterator();
        while ( i.hasNext() ) {
            String text = (String)i.next();
                result.append( normal() ).append( text ) ;
            }
    }

}
