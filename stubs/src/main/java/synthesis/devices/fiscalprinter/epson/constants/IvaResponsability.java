// Stand-in for the Epson driver constant IvaResponsability: the VAT categories.
package synthesis.devices.fiscalprinter.epson.constants;

public enum IvaResponsability {
    RESPONSABLE_INSCRIPTO("I"),
    EXENTO("E"),
    CONSUMIDOR_FINAL("F"),
    MONOTRIBUTO("M"),
    NO_CATEGORIZADO("T");

    private final String code;

    private IvaResponsability(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getKey() {
        return code;
    }
}
