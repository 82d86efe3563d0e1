package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * This is the supervisor-authorization configuration for selling with a wallet (monedero).
 */
public class SeguridadVentaMonedero {
	
	/**
	 * Determina si requiere de la autorización de un usuario jefe para vender
	 * usando el monedero.
	 */
	private boolean solicitaClaveJefe;

	/**
	 * Especifica el monto mínimo a partir del cual se requerirá el código de un usuario jefe. Si no 
	 * se especifica un valor en este campo entonces no importa el monto, siempre se pedirá el código del 
	 * jefe.
	 */
	private Double montoMinimo;
	
	/**
	 * Determina si requiere de la autorización de un usuario jefe para vender
	 * usando el monedero.
	 * 
	 * @return solicitaClaveJefe
	 */
	public boolean isSolicitaClaveJefe() {
		// This defaults to false when not configured.
		return solicitaClaveJefe;
	}
	 
	/**
	 * Determina si requiere de la autorización de un usuario jefe para vender
	 * usando el monedero.
	 * 
	 * @param solicitaClaveJefe nuevo valor
	 */
	public void setSolicitaClaveJefe(boolean solicitaClaveJefe) {
		this.solicitaClaveJefe = solicitaClaveJefe;
	}

	/**
	 * Especifica el monto mínimo a partir del cual se requerirá el código de un usuario jefe. Si no se especifica,
	 * el getter retornará NULL.
	 * 
	 * @return montoMinimo referencia al monto mínimo a partir del cual se solicitará un supervisor
	 */
	public Double getMontoMinimo() {
		// A null value means the boss code is requested for any amount whenever solicitaClaveJefe
		// is true; it is not treated as zero.
		return montoMinimo;
	}

	/**
	 * Especifica el monto mínimo a partir del cual se requerirá el código de un usuario jefe. Si no se 
	 * especifica, el getter retornará NULL.
	 * 
	 * @param montoMinimo el monto minimo a asignar.
	 */
	public void setMontoMinimo(Double montoMinimo) {
		this.montoMinimo = montoMinimo;
	}
	
}
