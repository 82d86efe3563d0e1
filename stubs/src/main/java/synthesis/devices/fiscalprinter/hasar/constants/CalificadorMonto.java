// Stand-in for the Hasar driver constant CalificadorMonto: whether a price includes taxes.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum CalificadorMonto {
    PRECIO_TOTAL("T");

    private final String code;

    private CalificadorMonto(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
