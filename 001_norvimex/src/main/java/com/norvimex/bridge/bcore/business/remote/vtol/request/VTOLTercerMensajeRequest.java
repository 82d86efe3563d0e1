package com.norvimex.bridge.bcore.business.remote.vtol.request;

import com.norvimex.bridge.bcore.entities.VtolCode;

import java.util.List;

/**
 * Clase Generica para todas las request que van a los requerimientos del servicio del POS del tipo VTOL
 */

public class VTOLTercerMensajeRequest {
    /**
     * Accion para que la transaccion sea commiteada (cerrada)
     */
    public static final String TRX_ACTION_COMMIT = "commit";

    /**
     * Accion para que la transaccion sea rollbackeada
     */
    public static final String TRX_ACTION_ROLLBACK = "rollback";

    /**
     * Constante para generar los codigos void de las transacciones
     */
    public static final String VOID_PREFIX_VTOLCODE = "Void";

    /**
     * Indica que es lo que la transaccion tiene que hacer: TRX_ACTION_COMMIT o TRX_ACTION_ROLLBACK
     */
    private String trxIdAction = TRX_ACTION_COMMIT;

    /**
     * La transaccion pendiente que se tiene que procesar
     */
    private VtolCode vtolCode;

    /**
     * La lista de transacciones pendientes
     */
    private List currentVtolCodes;

    /**
     * Codigo de la tienda
     */
    private String storeCode;

    /**
     * A travez de que pinpad se esta realizando este proceso
     */
    private String terminalCode;

    /**
     * Servidor al que va dirigida la request
     */
    private String server = "VTOL";

    /**
     * Tipo de transaccion
     */
    private String trxType;

    /**
     * @return the trxType
     */
    public String getTrxType() {
        return trxType;
    }

    /**
     * @param trxType
     *            the trxType to set
     */
    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    /**
     * @return the vtolCode
     */
    public VtolCode getVtolCode() {
        return vtolCode;
    }

    /**
     * @param vtolCode
     *            the vtolCode to set
     */
    public void setVtolCode(VtolCode vtolCode) {
        this.vtolCode = vtolCode;
    }

    /**
     * @return the trxIdAction
     */
    public String getTrxIdAction() {
        return trxIdAction;
    }

    /**
     * @param trxIdAction
     *            the trxIdAction to set
     */
    public void setTrxIdAction(String trxIdAction) {
        // Expected to hold TRX_ACTION_COMMIT or TRX_ACTION_ROLLBACK; the default is commit and
        // other values are not rejected.
        this.trxIdAction = trxIdAction;
    }

    /**
     * @return the terminalCode
     */
    public String getTerminalCode() {
        return terminalCode;
    }

    /**
     * @param terminalCode
     *            the terminalCode to set
     */
    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * @return the server
     */
    public String getServer() {
        return server;
    }

    /**
     * @param server
     *            the server to set
     */
    public void setServer(String server) {
        // Defaults to "VTOL" when not set.
        this.server = server;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public List getCurrentVtolCodes() {
        return currentVtolCodes;
    }

    public void setCurrentVtolCodes(List currentVtolCodes) {
        this.currentVtolCodes = currentVtolCodes;
    }

    /**
     * Throws NullPointerException unless setCurrentVtolCodes was called first, because the list
     * starts as null.
     */
    public void addCurrentVtolCodes(List vtolCodes) {
        this.currentVtolCodes.addAll( vtolCodes );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Strips the package prefix to leave the simple class name, e.g.
        // "...request.VTOLCheckPendingRequest" becomes "VTOLCheckPendingRequest". replaceAll
        // treats the prefix as a regex, so each '.' matches any character.
        return new StringBuffer().append( this.getClass().getName().replaceAll( new StringBuffer().append( this.getClass().getPackage().getName() ).append( "." ).toString(), "" ) ).append( " [" ).append( "trxIdAction=" ).append( trxIdAction ).append( ", vtolCode=" ).append( vtolCode ).append( ", currentVtolCodes=" ).append( currentVtolCodes ).append( ", storeCode=" ).append( storeCode ).append( ", terminalCode=" ).append( terminalCode ).append( ", server=" ).append( server ).append( ", trxType=" ).append( trxType ).append( "]" ).toString();
    }
}
