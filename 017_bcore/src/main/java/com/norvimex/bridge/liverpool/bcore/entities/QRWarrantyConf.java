package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * 
 * Encapsula la configuración para generación de QR
 *
 */
public class QRWarrantyConf {
	/**
	 * Every setting, including ancho and alto, is kept as a string, so sizes must be parsed by the
	 * caller and may fail on non-numeric text.
	 */
	private String nameQR;
	private String path;
	private String valueQR;
	private String ancho;
	private String alto;
	private String legend;
	private String masGarantia;
	private String pathFx;
	private String pathRest;

	/**
	 * @return the nameQR
	 */
	public String getNameQR() {
		return nameQR;
	}
	/**
	 * @param nameQR the nameQR to set
	 */
	public void setNameQR(String nameQR) {
		this.nameQR = nameQR;
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * @return the valueQr
	 */
	public String getValueQR() {
		return valueQR;
	}
	/**
	 * @param valueQr the valueQr to set
	 */
	public void setValueQR(String valueQr) {
		this.valueQR = valueQr;
	}
	
	/**
	 * @return the ancho
	 */
	public String getAncho() {
		return ancho;
	}
	/**
	 * @param ancho the ancho to set
	 */
	public void setAncho(String ancho) {
		this.ancho = ancho;
	}
	
	/**
	 * @return the alto
	 */
	public String getAlto() {
		return alto;
	}
	/**
	 * @param alto the alto to set
	 */
	public void setAlto(String alto) {
		this.alto = alto;
	}
	/**
	 * @return the legend
	 */
	public String getLegend() {
		return legend;
	}
	/**
	 * @param legend the legend to set
	 */
	public void setLegend(String legend) {
		this.legend = legend;
	}
	/**
	 * @return the masGarantia
	 */
	public String getMasGarantia() {
		return masGarantia;
	}
	/**
	 * @param masGarantia the masGarantia to set
	 */
	public void setMasGarantia(String masGarantia) {
		this.masGarantia = masGarantia;
	}
	/**
	 * @return the pathFx
	 */
	public String getPathFx() {
		return pathFx;
	}
	/**
	 * @param pathFx the pathFx to set
	 */
	public void setPathFx(String pathFx) {
		this.pathFx = pathFx;
	}
	/**
	 * @return the pathRest
	 */
	public String getPathRest() {
		return pathRest;
	}
	/**
	 * @param pathRest the pathRest to set
	 */
	public void setPathRest(String pathRest) {
		this.pathRest = pathRest;
	}
	
	
}
