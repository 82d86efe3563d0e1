// Stand-in for the Epson driver constant IdType: the customer identification kinds.
package synthesis.devices.fiscalprinter.epson.constants;

public enum IdType {
    DNI("D"),
    PASSPORT("P"),
    CUIT("T");

    private final String code;

    private IdType(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getKey() {
        return code;
    }
}
