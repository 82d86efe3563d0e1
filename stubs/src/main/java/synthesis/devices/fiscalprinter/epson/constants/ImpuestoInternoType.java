// Stand-in for the Epson driver constant ImpuestoInternoType: how an internal tax value is given (fixed: an amount per unit).
package synthesis.devices.fiscalprinter.epson.constants;

public enum ImpuestoInternoType {
    FIXED("F");

    private final String code;

    private ImpuestoInternoType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getKey() {
        return code;
    }
}
