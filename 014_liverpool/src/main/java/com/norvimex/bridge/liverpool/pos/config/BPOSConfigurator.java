/*
 * Holds the point-of-sale settings as plain mutable fields, each with a getter and setter that
 * store or return the value unchanged, with no checks or conversion. XMLBPOSConfigurator builds an
 * instance by deserializing an XML file with XStream. XStream sets the fields directly by name,
 * not through the setters, so renaming a field changes which XML element fills it.
 */
package com.norvimex.bridge.liverpool.pos.config;

public class BPOSConfigurator {
	/**
	 * When the XML leaves out an element, its field keeps the Java default: String fields stay
	 * null and boolean fields stay false.
	 */
	private String logoPath;
	private String binesID;
	private String suggestedColor;
	private String suggestedColorHv;
	private String storeType;
	private String canalVenta;
	private String subCanalVenta;
	private String campoLibreReconocimiento;
	private String tipoOperacionDevolucion;
	private boolean tecladoVirtual;
	/**
	 * Kept as one unparsed String; this class does not split or validate its contents.
	 */
	private String listTerminalFranqueo;
	private boolean printFranqueo;
	private boolean defaultMic;
	private boolean pinpadMovil;
	/**
	 * Defaults to false when the element is absent, so the flag must be set explicitly to true.
	 */
	private boolean disabledNewBrowserFx;
	
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getBinesID() {
		return binesID;
	}
	public void setBinesID(String binesID) {
		this.binesID = binesID;
	}
	public String getSuggestedColor() {
		return suggestedColor;
	}
	public void setSuggestedColor(String suggestedColor) {
		this.suggestedColor = suggestedColor;
	}
	public String getStoreType() {
		return storeType;
	}
	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	public String getCanalVenta() {
		return canalVenta;
	}
	public void setCanalVenta(String canalVenta) {
		this.canalVenta = canalVenta;
	}
	public String getSubCanalVenta() {
		return subCanalVenta;
	}
	public void setSubCanalVenta(String subCanalVenta) {
		this.subCanalVenta = subCanalVenta;
	}
	public String getCampoLibreReconocimiento() {
		return campoLibreReconocimiento;
	}
	public void setCampoLibreReconocimiento(String campoLibreReconocimiento) {
		this.campoLibreReconocimiento = campoLibreReconocimiento;
	}
	public String getTipoOperacionDevolucion() {
		return tipoOperacionDevolucion;
	}
	public void setTipoOperacionDevolucion(String tipoOperacionDevolucion) {
		this.tipoOperacionDevolucion = tipoOperacionDevolucion;
	}
	public boolean isTecladoVirtual() {
		return tecladoVirtual;
	}
	public void setTecladoVirtual(boolean tecladoVirtual) {
		this.tecladoVirtual = tecladoVirtual;
	}
	public boolean isPrintFranqueo() {
		return printFranqueo;
	}
	public void setPrintFranqueo(boolean printFranqueo) {
		this.printFranqueo = printFranqueo;
	}
	public boolean isDefaultMic() {
		return defaultMic;
	}
	public void setDefaultMic(boolean defaultMic) {
		this.defaultMic = defaultMic;
	}
	public String getListTerminalFranqueo() {
		return listTerminalFranqueo;
	}
	public void setListTerminalFranqueo(String listTerminalFranqueo) {
		this.listTerminalFranqueo = listTerminalFranqueo;
	}

	public boolean isPinpadMovil() {
		return pinpadMovil;
	}
	public void setPinpadMovil(boolean pinpadMovil) {
		this.pinpadMovil = pinpadMovil;
	}
	public String getSuggestedColorHv() {
		return suggestedColorHv;
	}
	public void setSuggestedColorHv(String suggestedColorHv) {
		this.suggestedColorHv = suggestedColorHv;
	}
	public boolean isDisabledNewBrowserFx() {
		return disabledNewBrowserFx;
	}
	public void setDisabledNewBrowserFx(boolean disabledNewBrowserFx) {
		this.disabledNewBrowserFx = disabledNewBrowserFx;
	}
}
