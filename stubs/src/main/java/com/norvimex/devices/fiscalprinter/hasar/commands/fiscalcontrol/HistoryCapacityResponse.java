// Stand-in for the Hasar driver response HistoryCapacityResponse: how many daily close records the fiscal memory holds.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class HistoryCapacityResponse extends HasarResponse {

    private final int registrosUtilizados;

    public HistoryCapacityResponse(int registrosUtilizados) {
        this.registrosUtilizados = registrosUtilizados;
    }

    public int getRegistrosUtilizados() {
        return registrosUtilizados;
    }
}
