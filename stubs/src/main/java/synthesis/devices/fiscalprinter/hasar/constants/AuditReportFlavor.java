// Stand-in for the Hasar driver constant AuditReportFlavor: the detail of an audit report.
package synthesis.devices.fiscalprinter.hasar.constants;

public enum AuditReportFlavor {
    DATOS_POR_Z("D"),
    DATOS_GLOBALES("T");

    private final String code;

    private AuditReportFlavor(String code) {
        this.code = code;
    }

    /** The code the printer protocol uses. */
    public String getCode() {
        return code;
    }
}
