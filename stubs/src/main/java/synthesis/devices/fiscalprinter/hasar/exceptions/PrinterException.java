// Stand-in for the Hasar driver error: a failure talking to the printer.
package synthesis.devices.fiscalprinter.hasar.exceptions;

public class PrinterException extends RuntimeException {

    public PrinterException(String message) {
        super(message);
    }

    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
