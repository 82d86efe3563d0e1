package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * Modelo para el archivo de configuración de WSTerminalConfiguration.xml
 * 
 *
 */
public class ProteccionSeguro {

	/**
	 * These are the allowed values of tipoSeguro; an unset tipoSeguro defaults to SIN_SEGURO (0).
	 */
	public static final int SIN_SEGURO = 0; 	//Sin seguro vigente GSA
	public static final int MOTOS = 1; 			//Seguro de motocicletas
	public static final int IPHONE = 2; 		//Seguro de Iphone
	public static final int GENERAL = 3;		//Seguro General
	private Integer idEsquema;					//Identificador del esquema
	private String sku;         				//Seguro configurado en A&V
	private String descripcion;     			//Descripcion del articulo de seguro
	/**
	 * The amounts (cuota, valorConstante, derechoDePoliza, monto) are kept as strings exactly as
	 * read, and callers must parse them.
	 */
	private String cuota;       				//Cuota del seguro
	private String valorConstante;  			//Monto de seguro para el cual aplica esta cuota
	private String derechoDePoliza; 			//Derecho de poliza
	/**
	 * This is null when the configuration has no associated plans.
	 */
	private List planes; 						//Lista de esquemas asociados a esta configuracion, si los hay.
	private int tipoSeguro; 					//Tipo de seguro
	/**
	 * This holds a decimal amount as text; it is not validated here.
	 */
	private String monto;//decimal

	/**
	 * Obtiene el idEsquema de protección de seguro.
	 * @return	idEsquema
	 */
	public Integer getIdEsquema() {
		return idEsquema;
	}

	/**
	 *  	Fija el id de protección de seguro
	 * @param idEsquema
	 */
	public void setIdEsquema(Integer idEsquema) {
		this.idEsquema = idEsquema;
	}

	/**
	 * Obtiene el sku para el seguro.
	 * @return	sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 *  Fija el sku del seguro
	 * @param sku
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * Obtiene el descripcion de Seguro.
	 * @return	descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 *  Fija la descripcion del Seguro
	 * @param descripcion
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Cuota de seguro
	 * @return cuota
	 */
	public String getCuota() {
		return cuota;
	}

	/**
	 * Coutas para seguro
	 * @param cuota
	 */
	public void setCuota(String cuota) {
		this.cuota = cuota;
	}

	/**
	 * Obtiene el valorConstante del seguro
	 * @return	valorConstante
	 */
	public String getValorConstante() {
		return valorConstante;
	}

	/**
	 *  Fija la valorConstante del Seguro
	 * @param valorConstante
	 */
	public void setValorConstante(String valorConstante) {
		this.valorConstante = valorConstante;
	}

	/**
	 * Obtiene derecho de poliza de seguro
	 * @return derechoDePoliza
	 */
	public String getDerechoDePoliza() {
		return derechoDePoliza;
	}

	/**
	 * fija derecho de poliza de seguro
	 * @param derechoDePoliza
	 */
	public void setDerechoDePoliza(String derechoDePoliza) {
		this.derechoDePoliza = derechoDePoliza;
	}

	/**
	 * Obtiene la lista de especificaciones del seguro
	 * @return	planes
	 */
	public List getPlanes() {
		return planes;
	}

	/**
	 * Fija la lista de especificaciones de cada seguro
	 * @param planes
	 */
	public void setPlanes(List planes) {
		this.planes = planes;
	}

	/**
	 * Get tipo de seguro
	 * @return	tipoSeguro	
	 */	
	public int getTipoSeguro() {
		return tipoSeguro;
	}

	/**
	 *  Fija tipo de seguro
	 * @param tipoSeguro
	 */
	public void setTipoSeguro(int tipoSeguro) {
		this.tipoSeguro = tipoSeguro;
	}

	/**
	 * Obtiene el monto de seguro	
	 * @return monto
	 */
	public String getMonto() {
		return monto;
	}

	/**
	 * Fija el monto de seguro
	 * @param monto
	 */
	public void setMonto(String monto) {
		this.monto = monto;
	}

	
	
}
