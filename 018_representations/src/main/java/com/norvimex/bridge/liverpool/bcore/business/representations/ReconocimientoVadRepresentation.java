package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.Map;

/**
 * Adds the store's reconocimiento response map to the shared additional-data payload.
 */
public class ReconocimientoVadRepresentation extends AdditionalDataRepresentation {


	/**
	 * A raw map that stays null until it is set. The caller's map is stored by reference, not
	 * copied.
	 */
	private Map tiendaReconocimientoResponse;
	
	public ReconocimientoVadRepresentation() {
		
	}
	
	/**
	 * Returns the Reconocimiento Response.
	 * @return Map result
	 */
	public Map getTiendaReconocimientoResponse() {
		return tiendaReconocimientoResponse;
	}
	
	/**
	 * Sets the Reconocimiento Response.
	 * @param tiendaReconocimientoResponse New Reconocimiento response
	 */
	public void setTiendaReconocimientoResponse(Map tiendaReconocimientoResponse) {
		this.tiendaReconocimientoResponse = tiendaReconocimientoResponse;
	}
}
