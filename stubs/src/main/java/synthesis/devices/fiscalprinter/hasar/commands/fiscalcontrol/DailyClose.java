// Stand-in for the Hasar driver command DailyClose: prints the X or Z daily close.
package synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import java.math.BigDecimal;

public class DailyClose {

    /** The printer's answer. */
    public static class DailyCloseResponse {
        private final int nroInforme;
        private final BigDecimal montoVendido;
        private final BigDecimal montoIVA;
        private final BigDecimal montoImpuestosInternos;
        private final int nroUltimoTiqueEmitido;
        private final int tiquesEmitidos;
        private final int docNoFiscalesEmitidos;
        private final int docFiscalesCancelados;

        public DailyCloseResponse(int nroInforme, BigDecimal montoVendido, BigDecimal montoIVA, BigDecimal montoImpuestosInternos, int nroUltimoTiqueEmitido, int tiquesEmitidos, int docNoFiscalesEmitidos, int docFiscalesCancelados) {
            this.nroInforme = nroInforme;
            this.montoVendido = montoVendido;
            this.montoIVA = montoIVA;
            this.montoImpuestosInternos = montoImpuestosInternos;
            this.nroUltimoTiqueEmitido = nroUltimoTiqueEmitido;
            this.tiquesEmitidos = tiquesEmitidos;
            this.docNoFiscalesEmitidos = docNoFiscalesEmitidos;
            this.docFiscalesCancelados = docFiscalesCancelados;
        }

        public int getNroInforme() {
            return nroInforme;
        }

        public BigDecimal getMontoVendido() {
            return montoVendido;
        }

        public BigDecimal getMontoIVA() {
            return montoIVA;
        }

        public BigDecimal getMontoImpuestosInternos() {
            return montoImpuestosInternos;
        }

        public int getNroUltimoTiqueEmitido() {
            return nroUltimoTiqueEmitido;
        }

        public int getTiquesEmitidos() {
            return tiquesEmitidos;
        }

        public int getDocNoFiscalesEmitidos() {
            return docNoFiscalesEmitidos;
        }

        public int getDocFiscalesCancelados() {
            return docFiscalesCancelados;
        }
    }
}
