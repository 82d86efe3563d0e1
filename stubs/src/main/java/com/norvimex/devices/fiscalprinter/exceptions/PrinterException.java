// Stand-in for the fiscal printer driver's error: a failure talking to the printer, with its error code.
package com.norvimex.devices.fiscalprinter.exceptions;

public class PrinterException extends RuntimeException {

    private final ErrorCode errorCode;

    public PrinterException(String message) {
        this(new ErrorCode(message), null);
    }

    public PrinterException(String message, Throwable cause) {
        this(new ErrorCode(message), cause);
    }

    public PrinterException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public static class ErrorCode {
        private final String message;

        public ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public String toString() {
            return message;
        }
    }
}
