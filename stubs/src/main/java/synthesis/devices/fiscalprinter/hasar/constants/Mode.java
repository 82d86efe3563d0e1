// Stand-in for the Hasar driver constant Mode: the protocol mode.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum Mode {
    ASCII("A");

    private final String code;

    private Mode(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
