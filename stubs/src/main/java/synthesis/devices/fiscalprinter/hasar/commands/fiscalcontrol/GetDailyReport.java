// Stand-in for the Hasar driver command GetDailyReport: reads a daily close from the fiscal memory.
package synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import java.math.BigDecimal;
import java.util.Date;

public class GetDailyReport {

    /** The printer's answer. */
    public static class GetDailyReportResponse {
        private final int numeroZ;
        private final Date fechaCierre;
        private final BigDecimal montoVendido;
        private final BigDecimal ivaAcumulado;
        private final BigDecimal impuestosInternosAcumulados;
        private final int nroUltimoTique;

        public GetDailyReportResponse(int numeroZ, Date fechaCierre, BigDecimal montoVendido, BigDecimal ivaAcumulado, BigDecimal impuestosInternosAcumulados, int nroUltimoTique) {
            this.numeroZ = numeroZ;
            this.fechaCierre = fechaCierre;
            this.montoVendido = montoVendido;
            this.ivaAcumulado = ivaAcumulado;
            this.impuestosInternosAcumulados = impuestosInternosAcumulados;
            this.nroUltimoTique = nroUltimoTique;
        }

        public int getNumeroZ() {
            return numeroZ;
        }

        public Date getFechaCierre() {
            return fechaCierre;
        }

        public BigDecimal getMontoVendido() {
            return montoVendido;
        }

        public BigDecimal getIvaAcumulado() {
            return ivaAcumulado;
        }

        public BigDecimal getImpuestosInternosAcumulados() {
            return impuestosInternosAcumulados;
        }

        public int getNroUltimoTique() {
            return nroUltimoTique;
        }
    }
}
