// Stand-in for the Hasar driver response StatusRequestResponse: the status with its auxiliary status.
package com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class StatusRequestResponse extends HasarResponse {

    private final StatusAuxiliar statusAuxiliar;

    public StatusRequestResponse(StatusAuxiliar statusAuxiliar) {
        this.statusAuxiliar = statusAuxiliar;
    }

    public StatusAuxiliar getStatusAuxiliar() {
        return statusAuxiliar;
    }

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
}
