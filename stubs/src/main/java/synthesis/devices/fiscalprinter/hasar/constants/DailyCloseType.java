// Stand-in for the Hasar driver constant DailyCloseType: X or Z daily close.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum DailyCloseType {
    X("X"),
    Z("Z");

    private final String code;

    private DailyCloseType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
