// Stand-in for the Hasar driver command CloseFiscalReceipt: closes the fiscal receipt.
package synthesis.devices.fiscalprinter.hasar.commands.fiscal;

public class CloseFiscalReceipt {

    /** The printer's answer. */
    public static class CloseFiscalReceiptResponse {
        private final int nroComprobanteFiscalEmitido;

        public CloseFiscalReceiptResponse(int nroComprobanteFiscalEmitido) {
            this.nroComprobanteFiscalEmitido = nroComprobanteFiscalEmitido;
        }

        public int getNroComprobanteFiscalEmitido() {
            return nroComprobanteFiscalEmitido;
        }
    }
}
