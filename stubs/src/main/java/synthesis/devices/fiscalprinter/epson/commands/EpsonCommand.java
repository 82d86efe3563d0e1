// Stand-in for the Epson driver command base: an Epson command with its fields.
package synthesis.devices.fiscalprinter.epson.commands;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;

import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public abstract class EpsonCommand extends Command {

    protected EpsonCommand(Object[] fields) {
        super(fields);
    }

    protected EpsonCommand() {
    }

    /** A refused command gets an answer with an error code and the reason. */
    protected Response rejected(PrinterException e) {
        EpsonResponse response = new EpsonResponse();
        response.setError(EpsonResponse.INVALID_COMMAND_FOR_STATE, e.getMessage());
        return response;
    }

    /** A field as a printed line: text, rich content, amount or date; null for none. */
    protected String text(int index) {
        Object value = field(index);
        if (value instanceof RichContent) {
            return ((RichContent) value).getText();
        }
        if (value instanceof BigDecimal) {
            return FiscalPrinterSimulator.format((BigDecimal) value);
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
        }
        return value == null ? null : value.toString();
    }

    /** Prints the non-empty fields of the indexes, each after its label. */
    protected void printFields(FiscalPrinterSimulator printer, String[] labels, int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            String value = text(indexes[i]);
            if (value != null && value.length() > 0) {
                printer.print(labels[i].length() == 0 ? value : labels[i] + ": " + value);
            }
        }
    }

    /** Prints the signature and name lines asked by the boolean fields of the indexes. */
    protected void printSignature(FiscalPrinterSimulator printer, int signatureIndex, int nameIndex) {
        if (((Boolean) field(signatureIndex)).booleanValue()) {
            printer.print("");
            printer.print("FIRMA: ..............................");
        }
        if (((Boolean) field(nameIndex)).booleanValue()) {
            printer.print("ACLARACION: .........................");
        }
    }

    /** Prints the copy of the document just closed unless the duplicate mode of the index says none. */
    protected void printDuplicate(FiscalPrinterSimulator printer, int modeIndex) {
        if (field(modeIndex) != null && field(modeIndex) != DuplicateMode.NO_DUPLICATE) {
            printer.reprint(null, false, 0);
        }
    }

    /**
     * Closes the document; the three (line number, content) pairs from the field index replace
     * those trailer lines for this document only. Returns the document number.
     */
    protected int closeWithTrailer(FiscalPrinterSimulator printer, int index) {
        int[] lines = new int[3];
        String[] saved = new String[3];
        for (int i = 0; i < 3; i++) {
            lines[i] = ((Integer) field(index + 2 * i)).intValue();
            if (lines[i] > 0) {
                saved[i] = printer.getTrailerLine(lines[i]);
                printer.setTrailerLine(lines[i], text(index + 2 * i + 1));
            }
        }
        try {
            return printer.closeDocument();
        } finally {
            for (int i = 0; i < 3; i++) {
                if (lines[i] > 0) {
                    printer.setTrailerLine(lines[i], saved[i]);
                }
            }
        }
    }
}
