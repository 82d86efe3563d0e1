/*
 * Checks how the electronic audit parser turns VCL printer scripts into the plain text the audit
 * stores. Each script is wrapped as a printer command and parsed; the result joins every printed
 * line with a trailing semicolon and drops formatting. The tests cover formatting, line wrapping,
 * one parser reused across calls, and malformed commands.
 */
package com.norvimex.bridge.pos.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvimex.bridge.bcore.business.util.printer.vcl.VCLParserException;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;

import org.junit.Test;

public class ElectronicAuditCommandParserTest {

    /**
     * A cutPaper command is expected to come out as this line of dashes, ended by a semicolon like
     * any other line.
     */
    private static final String CUT = "------------------------------------------------------------";

    /**
     * Only the string representation carries the script to the parser; the station and copy count
     * are fixed because these tests do not vary them.
     */
    private static POSPrinterCommand vcl(final String text) {
        return new POSPrinterCommand() {
            public int getStation() {
                return 2;
            }

            public int getCopies() {
                return 1;
            }

            public String getStringRepresentation() {
                return text;
            }
        };
    }

    /**
     * Reads the result right after each parse, so every assertion sees only the text of that call.
     */
    private static String parse(ElectronicAuditCommandParser parser, String text) {
        parser.parse(vcl(text));
        return parser.getParsingResult();
    }

    @Test
    public void receiptBecomesSemicolonSeparatedTextWithoutFormatting() {
        ElectronicAuditCommandParser parser = new ElectronicAuditCommandParser();
        // Traced through the expected value: alignment and bold commands add nothing, newline adds
        // an empty field (the ";;"), the barcode becomes its data in brackets and cutPaper becomes
        // CUT.
        String receipt = "setAlignment CENTER;\n"
                + "beginBold;\n"
                + "text \"TIENDA CENTRO\";\n"
                + "endBold;\n"
                + "newline;\n"
                + "text \"TOTAL 10.00\";\n"
                + "barcode CODE128 \"0001234\" 2 50 CENTER BELOW;\n"
                + "cutPaper 100;\n";

        assertEquals("TIENDA CENTRO;;TOTAL 10.00;[0001234];" + CUT + ";", parse(parser, receipt));
    }

    @Test
    public void textIsWrappedAtTheChosenWidthAndEachParseStartsAfresh() {
        ElectronicAuditCommandParser parser = new ElectronicAuditCommandParser();
        // "ARTICULO DE PRUEBA NUMERO UNO" is 29 characters, so the 32-wide line gets three more
        // spaces in its first three gaps; the text given "disableLinefeed" stays whole though
        // longer than 32.
        String receipt = "setCharsPerLine 32;\n"
                + "text \"ARTICULO DE PRUEBA NUMERO UNO CON DESCRIPCION LARGA\";\n"
                + "text \"SIN CORTE DE LINEA AUNQUE SEA MUY LARGO EL TEXTO\" 10 \"disableLinefeed\";\n";

        // wrapped lines but the last are justified to the width
        assertEquals("ARTICULO  DE  PRUEBA  NUMERO UNO;CON DESCRIPCION LARGA;"
                + "SIN CORTE DE LINEA AUNQUE SEA MUY LARGO EL TEXTO;", parse(parser, receipt));
        // A second parse on the same parser returns only its own line, with nothing left from the
        // receipt before.
        assertEquals("OTRO;", parse(parser, "text \"OTRO\";\n"));
    }

    @Test
    public void invalidCommandsAreRejected() {
        ElectronicAuditCommandParser parser = new ElectronicAuditCommandParser();
        // A width of 32 is accepted above; 33 is refused.
        assertRejected(parser, "setCharsPerLine 33;\n");
        // Rejected cases in order: bold never closed, italic closed without being opened, cutPaper
        // missing its argument, text without quotes, and an unknown command.
        assertRejected(parser, "beginBold;\ntext \"A\";\n");
        assertRejected(parser, "endItalic;\n");
        assertRejected(parser, "cutPaper;\n");
        assertRejected(parser, "text SINCOMILLAS;\n");
        assertRejected(parser, "blink;\n");
    }

    /**
     * Passes only when parse throws VCLParserException; any other exception escapes and fails the
     * test.
     */
    private static void assertRejected(ElectronicAuditCommandParser parser, String vcl) {
        try {
            parser.parse(vcl(vcl));
            // fail throws an AssertionError, which the catch below does not swallow.
            fail("accepted: " + vcl);
        } catch (VCLParserException expected) {
        }
    }
}
