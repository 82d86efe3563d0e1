package com.norvimex.bridge.bcore.business.remote.vtol.request;

/**
 * Request para el metodo checkPending del VTOL, hereda directamente de VTOLTercerMensajeRequest ya que tiene todos los
 * datos que ese tiene
 */
public class VTOLCheckPendingRequest extends VTOLTercerMensajeRequest {

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Wraps the parent output, which already starts with this class's simple name, because the
        // parent uses getClass().
        return new StringBuffer().append( "VTOLCheckPendingRequest [toString()=" ).append( super.toString() ).append( "]" ).toString();
    }

}
