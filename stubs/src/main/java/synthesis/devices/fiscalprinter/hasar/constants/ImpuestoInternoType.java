// Stand-in for the Hasar driver constant ImpuestoInternoType: how an internal tax value is given (percentage: as the coefficient 1 / (1 + rate)).
package synthesis.devices.fiscalprinter.hasar.constants;

public enum ImpuestoInternoType {
    PERCENTAGE("%");

    private final String code;

    private ImpuestoInternoType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
