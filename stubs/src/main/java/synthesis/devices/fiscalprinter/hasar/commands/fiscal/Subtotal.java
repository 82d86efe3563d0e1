// Stand-in for the Hasar driver command Subtotal: reads the subtotal of the receipt.
package synthesis.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

public class Subtotal {

    /** The printer's answer. */
    public static class SubtotalResponse {
        private final BigDecimal montoVentas;
        private final BigDecimal montoIVA;
        private final BigDecimal montoPagado;

        public SubtotalResponse(BigDecimal montoVentas, BigDecimal montoIVA, BigDecimal montoPagado) {
            this.montoVentas = montoVentas;
            this.montoIVA = montoIVA;
            this.montoPagado = montoPagado;
        }

        public BigDecimal getMontoVentas() {
            return montoVentas;
        }

        public BigDecimal getMontoIVA() {
            return montoIVA;
        }

        public BigDecimal getMontoPagado() {
            return montoPagado;
        }
    }
}
