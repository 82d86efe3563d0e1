package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.Set;

/**
 * 
 * Modelo para el archivo de configuración de WSTerminalConfiguration.xml, contiene
 * la relación de un código de respuesta con una lista de acciones
 *
 */
public class ResponseCode {

	/**
	 * Identificador del código de respuesta
	 */
	private Integer id; 

	/**
	 * Lista de acciones para un código de respuesta 
	 */
	private Set actions;

	/**
	 * Identificador del código de respuesta
	 * @return the id
	 */
	public Integer getId() {
		// This is the response code that the action set is keyed by.
		return id;
	}

	/**
	 * Identificador del código de respuesta
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Lista de acciones para un código de respuesta
	 * @return the actions
	 */
	public Set getActions() {
		// It is a Set, so duplicate actions configured for one code collapse into one.
		return actions;
	}

	/**
	 * Lista de acciones para un código de respuesta
	 * @param actions the actions to set
	 */
	public void setActions(Set actions) {
		this.actions = actions;
	}
	
	
	
}
