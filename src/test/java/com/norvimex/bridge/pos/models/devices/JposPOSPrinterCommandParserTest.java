/*
 * Feeds VCL command text to JposPOSPrinterCommandParser over a recording printer that has only a
 * receipt station. Two outputs are checked: the escape-sequence string the parser keeps as its
 * result, and the calls it makes on the printer directly. setUp builds a fresh printer and parser
 * for each test, and the parser accepts the line widths 42 and 56.
 */
package com.norvimex.bridge.pos.models.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParserException;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

import org.junit.Before;
import org.junit.Test;

/**
 * VCL printer command text parsed into JavaPOS escape sequences and printer calls.
 */
public class JposPOSPrinterCommandParserTest {

    /**
     * The escape prefix that every expected sequence below starts with.
     */
    private static final String ESC = "\u001b|";

    /** A receipt-only printer that records the calls made on it. */
    static class RecordingPrinter extends POSPrinter {
        /**
         * Calls in the order made. The tests compare the whole list, so an extra or reordered call
         * fails.
         */
        final List calls = new ArrayList();

        /**
         * Only the receipt station reports as present; slip and journal report false.
         */
        public boolean getCapRecPresent() {
            return true;
        }

        public boolean getCapSlpPresent() {
            return false;
        }

        public boolean getCapJrnPresent() {
            return false;
        }

        public void printNormal(int station, String data) throws JposException {
            calls.add("printNormal " + station + " " + data);
        }

        public void setRecLineChars(int chars) throws JposException {
            calls.add("setRecLineChars " + chars);
        }

        /**
         * Records only the slot number and the file; station, width and alignment are ignored.
         */
        public void setBitmap(int number, int station, String file, int width, int alignment) throws JposException {
            calls.add("setBitmap " + number + " " + file);
        }
    }

    private RecordingPrinter printer;
    private JposPOSPrinterCommandParser parser;

    @Before
    public void setUp() {
        printer = new RecordingPrinter();
        // Allowed widths: setCharsPerLine 56 is accepted and 40 is rejected.
        parser = new JposPOSPrinterCommandParser(Arrays.asList(new Integer[] {new Integer(42), new Integer(56)}), printer);
    }

    /** Station 1 is the receipt. */
    private static POSPrinterCommand command(final String vcl) {
        return new POSPrinterCommand() {
            public int getStation() {
                return 1;
            }

            public int getCopies() {
                return 1;
            }

            public String getStringRepresentation() {
                return vcl;
            }
        };
    }

    /**
     * The result is read from the parser after parse, so it is parser state that a later parse
     * replaces.
     */
    private String parse(String vcl) {
        parser.parse(command(vcl));
        return parser.getParsingResult();
    }

    @Test
    public void stylesTextAndCutBecomeEscapeSequences() {
        String result = parse("beginBold;\n"
                + "text \"TOTAL \\\"A\\\"\";\n"
                + "endBold;\n"
                + "text \"UNO DOS TRES\" 7;\n"
                + "text \"UNO DOS TRES\" 7 \"disableLinefeed\";\n"
                + "newline;\n"
                + "cutPaper 90;\n");

        // Each text line starts with ESC N, and beginBold adds ESC bC before it; endBold leaves no
        // mark. The escaped quotes come out as plain quotes. With width 7, "UNO DOS TRES" wraps to
        // "UNO DOS" and "TRES", each a line of its own. With "disableLinefeed" it stays one line.
        // newline adds "\n", and cutPaper 90 becomes ESC 90fP.
        assertEquals(ESC + "N" + ESC + "bCTOTAL \"A\"\n"
                + ESC + "NUNO DOS\n" + ESC + "NTRES\n"
                + ESC + "NUNO DOS TRES\n"
                + "\n"
                + ESC + "90fP", result);
    }

    @Test
    public void charsPerLinePrintsWhatCameBeforeAndChangesTheDeviceWidth() {
        String result = parse("text \"ANTES\";\n"
                + "setCharsPerLine 56;\n"
                + "text \"DESPUES\";\n");

        // Text given before setCharsPerLine goes straight to the receipt with printNormal ahead of
        // setRecLineChars, so the result keeps only the text that follows.
        assertEquals(Arrays.asList(new Object[] {
                "printNormal " + POSPrinterConst.PTR_S_RECEIPT + " " + ESC + "NANTES\n",
                "setRecLineChars 56"}), printer.calls);
        assertEquals(ESC + "NDESPUES\n", result);
    }

    @Test
    public void eachBitmapOfACommandKeepsItsOwnSlot() {
        String result = parse("bitmap \"logo.bmp\" center;\nbitmap \"firma.bmp\" left;\n");

        // Bitmaps get slots 1 and 2 in the order written, and the result refers to each one by its
        // slot.
        assertEquals(Arrays.asList(new Object[] {"setBitmap 1 logo.bmp", "setBitmap 2 firma.bmp"}), printer.calls);
        assertEquals(ESC + "1B" + ESC + "2B", result);
    }

    @Test
    public void stylesDoNotCarryIntoTheNextCommand() {
        try {
            parse("beginBold;\ntext \"A\";\n");
            fail("an unclosed begin must be rejected");
        } catch (VCLParserException expected) {
            // expected
        }
        // After the failed parse, plain text carries no bold, so style state from a rejected
        // command is not kept.
        assertEquals(ESC + "NB\n", parse("text \"B\";\n"));
    }

    @Test
    public void badCommandsAreRejected() {
        assertRejected("printAll;\n");                         // unknown command
        assertRejected("endBold;\n");                          // end without begin
        assertRejected("beginBold;\nbeginItalic;\nendBold;\nendItalic;\n"); // crossed blocks
        assertRejected("text;\n");                             // missing parameter
        assertRejected("cutPaper full;\n");                    // not a number
        assertRejected("setCharsPerLine 40;\n");               // width the printer lacks
        assertRejected("text \"A\" 10;\n\"suelto\";\n");       // line without a command word
        // None of the rejected commands reach the printer, not even the last one, whose valid text
        // line comes before the bad line.
        assertEquals("nothing reaches the printer from rejected commands", 0, printer.calls.size());
    }

    private void assertRejected(String vcl) {
        try {
            parse(vcl);
            fail("must be rejected: " + vcl);
        } catch (VCLParserException expected) {
            // expected
        }
    }
}
