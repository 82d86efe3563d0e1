package com.norvimex.bridge.bcore.business.util.printer.vcl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Basic4690PrinterCommandParser extends VCLPrinterCommandParser {

    protected static Basic4690PrinterCommandParser parseInstance;

    protected static String printerConfigurationPath;

    public Basic4690PrinterCommandParser(List charsPerLine, String printerConfigurationPath) {
        super(charsPerLine, printerConfigurationPath);
    }

    public static Basic4690PrinterCommandParser build(String printerConfPath){
        if(printerConfigurationPath == null){
            printerConfigurationPath = printerConfPath;
        }

        if (parseInstance == null) {
            parseInstance = new Basic4690PrinterCommandParser(getListCharsPerLine(), printerConfigurationPath);
        }

        return parseInstance;
    }

    @Override
    protected void parseBitmap(String file, String position, StringBuffer sbOut) {
        // Not supported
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

    @Override
    protected void parseSetCharsPerLine(int charsPerLine, StringBuffer sbOut) {
        if(charsPerLine == 30){
            sbOut.append("\u001B \b");
        }
        if(charsPerLine == 38){
            sbOut.append("\u001B \u0005");
        }
        if(charsPerLine == 44){
            sbOut.append("\u001B \u0003");
        }
        if(charsPerLine == 48){
            sbOut.append("\u001B \u0002");
        }
        if(charsPerLine == 52){
            sbOut.append("\u001B \u0001");
        }
    }

    public String normal() {
        return "";
    }

    public String linefeed() {
        return "\r\n";
    }

    public String bold() {
        return "\033G\001";
    }

    public String noBold() {
        return "\033G\000";
    }

    public String underline() {
        return "\033-\001";
    }

    public String noUnderline() {
        return "\033-\000";
    }

    public String italic() {
        return "";
    }

    public String reverseVideo() {
        return "\033H\001";
    }

    public String noReverseVideo() {
        return "\033H\000";
    }

    public String alignLeft() {
        return "\033a\000";
    }

    public String alignCenter() {
        return "\033a\001";
    }

    public String alignRight() {
        return "\033a\002";
    }

    public String normalSize() {
        return "\033!\000";
    }

    public String normalBSize() {
        return "\033!\001";
    }

    public String normalOverline() {
        return "\033!\002";
    }

    public String doubleHighSize() {
        return "\033!\020";
    }

    public String doubleHighBSize() {
        return "\033!\021";
    }

    public String doubleWideSize() {
        return "\033! "; // 0x20
    }

    public String doubleWideBSize() {
        return "\033!!"; // 0x21
    }

    public String doubleHighWideSize() {
        return "\033!0"; // 0x30
    }

    public String doubleHighWideBSize() {
        return "\033!1"; // 0x31
    }

    public String cutPaper(int breakType) {
        return "\f";
    }

    public String bitmap(int position) {
        byte[] bPosi = new byte[] {(byte) position};
        return "\035/\000" + new String(bPosi);
    }

    public String barcode(int symbology, int height, int width, String alignment,
                          int textPrintPosition, String content) {
        byte[] bSym = new byte[] {(byte) symbology};

        // height 1 ~ 255
        String hString = "";
        if (height >= 1 && height <= 255) {
            hString = "\035h" + (new String(new byte[] {(byte) height}));
        }

        // width 2 ~ 4
        String wString = "";
        if (width >= 2 && width <= 4) {
            wString = "\035w" + (new String(new byte[] {(byte) width}));
        }

        // 0: not printed, 1: above, 2: below
        byte[] bPrintPosition = new byte[] {(byte) textPrintPosition};
        return alignment + hString + wString + "\035H" + (new String(bPrintPosition)) + "\035k"
            + (new String(bSym)) + content + "\000";
    }

    /**
     * Returns the printer code for a barcode symbology, or -1 if it is unknown.
     */
    public int getBarcodeSymbology(String symbology) {
        if ("UPCA".equalsIgnoreCase(symbology))
            return 0;
        if ("UPCE".equalsIgnoreCase(symbology))
            return 1;
        if ("EAN13".equalsIgnoreCase(symbology))
            return 2;
        if ("EAN8".equalsIgnoreCase(symbology))
            return 3;
        if ("Code39".equalsIgnoreCase(symbology))
            return 4;
        if ("ITF".equalsIgnoreCase(symbology))
            return 5;
        if( "Codabar".equalsIgnoreCase(symbology)) {
            return 6;
        }
        if( "Code128".equalsIgnoreCase(symbology)) {
            return 7;
        }
        if( "Code93".equalsIgnoreCase(symbology)) {
            return 8;
        }
        if( "Code128_Parsed".equalsIgnoreCase(symbology)) {
            return 9;
        }
        // invalid symbology
        return -1;
    }

    public String getBarcodeAlignment(String alignment) {
        if ("left".equalsIgnoreCase(alignment))
            return alignLeft();
        if ("center".equalsIgnoreCase(alignment))
            return alignCenter();
        if ("right".equalsIgnoreCase(alignment))
            return alignRight();

        // invalid alignment
        return "";
    }

    public int getBarcodeTextPosition(String position) {
        if ("none".equalsIgnoreCase(position))
            return 0;
        if ("above".equalsIgnoreCase(position))
            return 1;
        if ("below".equalsIgnoreCase(position))
            return 2;

        // invalid text position
        return -1;
    }

    protected void parseLogo(String id, StringBuffer sbOut) {
        // Not yet Implemented
    }

    @Override
    protected void parseBeginRotatePrint(String rotation, StringBuffer sbOut) {
        //Not Implemented
    }

    @Override
    protected void parseEndRotatePrint(StringBuffer sbOut){
        //Not Implemented
    }

    @Override
    protected void parseSetFontSize(String fontSize, StringBuffer sbOut) {
        if ("high".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleHighSize());
        }
        else if ("wide".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleWideSize());
        }
        else if ("highWide".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleHighWideSize());
        }
        else if ("normal".equalsIgnoreCase(fontSize)) {
            sbOut.append(normalSize());
        }
        else if ("highB".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleHighBSize());
        }
        else if ("wideB".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleWideBSize());
        }
        else if ("highWideB".equalsIgnoreCase(fontSize)) {
            sbOut.append(doubleHighWideBSize());
        }
        else if ("normalB".equalsIgnoreCase(fontSize)) {
            sbOut.append(normalBSize());
        }
        else if ("normalOverLine".equalsIgnoreCase(fontSize)) {
            sbOut.append(normalOverline());
        }
    }

    @Override
    protected void parseBeginBold(StringBuffer sbOut) {
        sbOut.append(bold());
    }

    @Override
    protected void parseEndBold(StringBuffer sbOut) {
        sbOut.append(noBold());
    }

    @Override
    protected void parseBeginUnderline(StringBuffer sbOut) {
        sbOut.append(underline());
    }

    @Override
    protected void parseEndUnderline(StringBuffer sbOut) {
        sbOut.append(noUnderline());
    }

    @Override
    protected void parseBeginItalic(StringBuffer sbOut) {
        // not implemented yet
    }

    @Override
    protected void parseEndItalic(StringBuffer sbOut) {
        // not implemented yet
    }

    @Override
    protected void parseText(List texts, StringBuffer sbOut) {
        for (Iterator it = texts.iterator(); it.hasNext(); ) {
            String text = (String) it.next();
            sbOut.append(normal()).append(text).append(linefeed());
        }
    }

    @Override
    protected void parseSetAlignment(String alignment, StringBuffer sbOut) {
        sbOut.append(getBarcodeAlignment(alignment));
    }

    @Override
    protected void parseBeginReverseVideo(StringBuffer sbOut) {
        sbOut.append(reverseVideo());
    }

    @Override
    protected void parseEndReverseVideo(StringBuffer sbOut) {
        sbOut.append(noReverseVideo());
    }

    @Override
    protected void parseNewLine(StringBuffer sbOut) {
        sbOut.append(linefeed());
    }

    @Override
    protected void parseCutPaper(int cutPercentage, StringBuffer sbOut) {
        sbOut.append(cutPaper(cutPercentage));
    }

    @Override
    protected void parseBarcode(String symbology, String data, int height, int width, String alignment,
                                String textPrintPosition, StringBuffer sbOut) {
        sbOut.append(barcode(getBarcodeSymbology(symbology), height, width, getBarcodeAlignment(alignment),
                             getBarcodeTextPosition(textPrintPosition), data));
    }

    @Override
    protected void parseBitmapPreStored(int posi, String alignment, StringBuffer sbOut) {
        parseSetAlignment(alignment, sbOut);
        sbOut.append(bitmap(posi));
    }

    @Override
    protected void parseSetStation(int station, StringBuffer sbOut) {
        if (station == 1)
            sbOut.append("@CR");
        else if (station == 3)
            sbOut.append("@EJ");
        else if (station == 5)
            sbOut.append("@CREJ");
        else if (station == 2)
            sbOut.append("@DI");
    }


    @Override
    protected boolean isBarcodeSymbology(String value) {
        if ("UPCA".equalsIgnoreCase(value) ||
            "UPCE".equalsIgnoreCase(value) ||
            "EAN13".equalsIgnoreCase(value) ||
            "EAN8".equalsIgnoreCase(value) ||
            "Code39".equalsIgnoreCase(value) ||
            "ITF".equalsIgnoreCase(value) ||
            "Codabar".equalsIgnoreCase(value) ||
            "Code128".equalsIgnoreCase(value) ||
            "Code93".equalsIgnoreCase(value) ||
            "Code128_Parsed".equalsIgnoreCase(value) ) {
            return true;
        }

        return false;
    }
    public String getDirectory() {
        return "1001";
    }
}
