// Stand-in for the Hasar driver constant ImputacionType: adding or subtracting an amount.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum ImputacionType {
    SUMA("M"),
    RESTA("m");

    private final String code;

    private ImputacionType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
