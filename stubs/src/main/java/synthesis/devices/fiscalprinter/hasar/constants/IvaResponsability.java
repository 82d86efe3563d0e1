// Stand-in for the Hasar driver constant IvaResponsability: the VAT categories.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum IvaResponsability {
    RESPONSABLE_INSCRIPTO("I"),
    EXENTO("E"),
    CONSUMIDOR_FINAL("C"),
    MONOTRIBUTISTA("M"),
    NO_CATEGORIZADO("T");

    private final String code;

    private IvaResponsability(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }

    /** The category for a configured value: its code or its name; null if unknown. */
    public static IvaResponsability getByValue(String value) {
        if (value == null) {
            return null;
        }
        IvaResponsability[] all = values();
        for (int i = 0; i < all.length; i++) {
            if (all[i].code.equals(value.trim()) || all[i].name().equalsIgnoreCase(value.trim())) {
                return all[i];
            }
        }
        return null;
    }
}
