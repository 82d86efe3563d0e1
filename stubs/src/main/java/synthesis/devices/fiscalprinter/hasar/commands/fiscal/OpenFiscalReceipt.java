// Stand-in for the Hasar driver command OpenFiscalReceipt: opens a fiscal ticket.
package synthesis.devices.fiscalprinter.hasar.commands.fiscal;

public class OpenFiscalReceipt {

    /** The printer's answer. */
    public static class OpenFiscalReceiptResponse {
        private final int nroComprobanteFiscalAbierto;

        public OpenFiscalReceiptResponse(int nroComprobanteFiscalAbierto) {
            this.nroComprobanteFiscalAbierto = nroComprobanteFiscalAbierto;
        }

        public int getNroComprobanteFiscalAbierto() {
            return nroComprobanteFiscalAbierto;
        }
    }
}
