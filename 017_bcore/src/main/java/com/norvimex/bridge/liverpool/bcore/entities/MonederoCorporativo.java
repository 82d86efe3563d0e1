/*
 * Holds six String settings keyed by a bin value. Each field is read and written through a plain
 * getter and setter pair, with no checks or conversion.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

public class MonederoCorporativo {
	
	/**
	 * Every field starts null and stays null until its setter runs. Values are kept as given text,
	 * and flags such as traspasoActivo are never parsed to booleans here, so any comparison
	 * happens in the caller.
	 */
	private String bin;
	private String traspasoSoloA;
	private String traspasoActivo;
	private String traspasoSoloDe;
	private String promoActivo; 
	private String devolucionActiva;
	
	public String getBin() {
		return bin;
	}
	public void setBin(String bin) {
		this.bin = bin;
	}
	public String getTraspasoSoloA() {
		return traspasoSoloA;
	}
	public void setTraspasoSoloA(String traspasoSoloA) {
		this.traspasoSoloA = traspasoSoloA;
	}
	public String getTraspasoActivo() {
		return traspasoActivo;
	}
	public void setTraspasoActivo(String traspasoActivo) {
		this.traspasoActivo = traspasoActivo;
	}
	public String getTraspasoSoloDe() {
		return traspasoSoloDe;
	}
	public void setTraspasoSoloDe(String traspasoSoloDe) {
		this.traspasoSoloDe = traspasoSoloDe;
	}
	public String getPromoActivo() {
		return promoActivo;
	}
	public void setPromoActivo(String promoActivo) {
		this.promoActivo = promoActivo;
	}
	public String getDevolucionActiva() {
		return devolucionActiva;
	}
	public void setDevolucionActiva(String devolucionActiva) {
		this.devolucionActiva = devolucionActiva;
	}

}
