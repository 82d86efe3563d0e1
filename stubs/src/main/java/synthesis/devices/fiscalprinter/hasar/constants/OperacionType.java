// Stand-in for the Hasar driver constant OperacionType: the kinds of tender operation: a payment or the cancellation of the receipt.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum OperacionType {
    VUELTO("T"),
    CANCELA("C");

    private final String code;

    private OperacionType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
