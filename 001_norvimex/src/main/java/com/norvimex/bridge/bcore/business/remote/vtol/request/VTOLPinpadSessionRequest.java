package com.norvimex.bridge.bcore.business.remote.vtol.request;

import java.util.List;

/**
 * Transferobject con los datos de la sesion del pinpad para VTOL
 */

public class VTOLPinpadSessionRequest extends VTOLTercerMensajeRequest {

    /**
     * Codigo que indica qué tipo de acción se quiere realizar sobre las transacciones.
     */
    private String closeAction;

    /**
     * Lista de los transactionId a cerrar en caso de ser necesario
     */
    private List closeTrxIdList;

    /**
     * Closing behaviour is given by this code together with closeTrxIdList; nothing here checks
     * that the two agree.
     */
    public void setCloseAction(String closeAction) {
        this.closeAction = closeAction;
    }

    public String getCloseAction() {
        return closeAction;
    }

    /**
     * Stores the caller's list as is, with no copy.
     */
    public void setCloseTrxIdList(List closeTrxIdList) {
        this.closeTrxIdList = closeTrxIdList;
    }

    public List getCloseTrxIdList() {
        return closeTrxIdList;
    }

}
