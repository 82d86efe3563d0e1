package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Identificador de TDA de la etiquta Destino_Devolucion y el TDA de origen del tipo de articulo de la columna TYPE_CODE 
 * 
 *
 */
public class TdaDev {
	/**
	 *  Tipo de articulo (TYPE_CODE)
	 */
	private String typeCode;
	/**
	 *  Identificador del tda de origen
	 */
	private String tdaOrigen;
	/**
	 * bandera que indica si se realiza subtipo
	 */
	private boolean subtipo;
	
	private List tdasOrigen;
	
	/**
	 * Obtiene el Typecode 
	 * @return	typeCode
	 */
	public String getTypeCode() {
		return typeCode;
	}
	
	/**
	 * Fija el valor typecode del articulo 
	 */
	public void setTypeCode(String typeCode){
		this.typeCode = typeCode;
	}
	
	/**
	 * Obtiene el tdaOrigen
	 * @return	tdaOrigen
	 */
	public String getTdaOrigen(){
		return this.tdaOrigen;
	}
	
	/**
	 * Fija el valor tda del articulo 
	 */
	public void setTdaOrigen(String tdaOrigen){
		this.tdaOrigen = tdaOrigen;
	}	
	
	/**
	 * Obtiene bandera si se usara subtipo
	 * @return	subtipo
	 */
	public boolean isSubtipo(){
		return this.subtipo;
	}
	
	/**
	 * Fija si se aplicara la configuracion de subtipo
	 */
	public void setSubtipo(boolean subtipo){
		this.subtipo = subtipo;
	}
	
	/**
	 * Obtiene la lista de tdas de origen, separando tdaOrigen por comas la primera vez que se pide
	 * @return tdasOrigen
	 */
	public List getTdasOrigen(){
		// The list is built lazily once and cached, so later calls to setTdaOrigen are not
		// reflected in the list.
		if(tdasOrigen==null){
			tdasOrigen = new ArrayList();
			// A null or blank tdaOrigen yields an empty mutable list. Otherwise Arrays.asList
			// returns a fixed-size list, so add and remove throw exceptions.
			if(this.tdaOrigen != null && this.tdaOrigen.trim().length() > 0){
				// Entries are not trimmed, so "10, 20" yields "10" and " 20".
				tdasOrigen = Arrays.asList(tdaOrigen.split(","));
			}
		}
		return tdasOrigen;
	}
}
