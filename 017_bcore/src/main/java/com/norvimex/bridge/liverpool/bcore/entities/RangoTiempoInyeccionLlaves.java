package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Keeps ms and noTerminales as strings, so callers must parse them before doing any arithmetic.
 */
public class RangoTiempoInyeccionLlaves {

	private String ms;
	private String noTerminales;
	
	/**
	 * @return the ms
	 */
	public String getMs() {
		return ms;
	}
	
	/**
	 * @param ms the ms to set
	 */
	public void setMs(String ms) {
		this.ms = ms;
	}
	
	/**
	 * @return the noTerminales
	 */
	public String getNoTerminales() {
		return noTerminales;
	}
	
	/**
	 * @param noTerminales the noTerminales to set
	 */
	public void setNoTerminales(String noTerminales) {
		this.noTerminales = noTerminales;
	}
	
}
