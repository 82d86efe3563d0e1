// Stand-in for the Hasar driver command StatusRequest: asks the printer status.
package synthesis.devices.fiscalprinter.hasar.commands.diagnosis;

public class StatusRequest {

    /** Which kind of document is open. */
    public static class StatusAuxiliar {
        private final boolean comprobanteFiscalAbierto;
        private final boolean comprobanteNoFiscalAbierto;

        public StatusAuxiliar(boolean comprobanteFiscalAbierto, boolean comprobanteNoFiscalAbierto) {
            this.comprobanteFiscalAbierto = comprobanteFiscalAbierto;
            this.comprobanteNoFiscalAbierto = comprobanteNoFiscalAbierto;
        }

        public boolean isComprobanteFiscalAbierto() {
            return comprobanteFiscalAbierto;
        }

        public boolean isComprobanteNoFiscalAbierto() {
            return comprobanteNoFiscalAbierto;
        }
    }

    /** The printer's answer. */
    public static class StatusRequestResponse {
        private final StatusAuxiliar statusAuxiliar;

        public StatusRequestResponse(StatusAuxiliar statusAuxiliar) {
            this.statusAuxiliar = statusAuxiliar;
        }

        public StatusAuxiliar getStatusAuxiliar() {
            return statusAuxiliar;
        }
    }
}
