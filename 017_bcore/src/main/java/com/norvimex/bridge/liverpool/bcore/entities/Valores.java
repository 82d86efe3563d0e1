package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Valores de configuración para el punto de venta. */
public class Valores {

	/**
	 * All three values are kept as raw strings; this class does no parsing or checking of them.
	 */
	private String catExtendido; 
	private String envioDomicilio; 
	private String envioClickCollect;
	
	/**
	 * Fields remain null until the setters are called.
	 */
	public Valores() {}

	/**
	 * @return the catExtendido
	 */
	public String getCatExtendido() {
		return catExtendido;
	}

	/**
	 * @param catExtendido the catExtendido to set
	 */
	public void setCatExtendido(String catExtendido) {
		this.catExtendido = catExtendido;
	}

	/**
	 * @return the envioDomicilio
	 */
	public String getEnvioDomicilio() {
		return envioDomicilio;
	}

	/**
	 * @param envioDomicilio the envioDomicilio to set
	 */
	public void setEnvioDomicilio(String envioDomicilio) {
		this.envioDomicilio = envioDomicilio;
	}

	/**
	 * @return the envioClickCollect
	 */
	public String getEnvioClickCollect() {
		return envioClickCollect;
	}

	/**
	 * @param envioClickCollect the envioClickCollect to set
	 */
	public void setEnvioClickCollect(String envioClickCollect) {
		this.envioClickCollect = envioClickCollect;
	}
	
}
