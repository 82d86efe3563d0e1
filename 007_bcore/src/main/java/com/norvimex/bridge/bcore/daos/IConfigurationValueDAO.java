package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;

import java.util.List;

/**
 * Interface a ser implementada por una clase en la capa de DAOs
 *
 */
public interface IConfigurationValueDAO extends IBridgeDAO {

	/**
	 * Retorna una propiedad de configuracion de acuerdo al nombre de la propiedad la cual tiene un capacidad configurable por tienda
	 * El retail object viene a representar al objecto de configuracion
	 * 
	 * @param propertyName
	 * @param configurableObjectId
	 * @return
	 */
	public ConfigurationValue findPropertyValueByPropertyKey(String propertyName, Integer configurableObjectId);
	
	/**
	 * Retorna los valores de configuracion de acuerdo a un SystemPropertyKey enviado por parametro.
	 *
	 * @param systemPropertyKey
	 * @return
	 */
	public ConfigurationValue findByPropertiesKey(String systemPropertyKey);
	
	/**
	 * Obtiene todos las propiedades de una categoria determinada
	 * 
	 * @param categoryCode
	 * 
	 * @return
	 */
	public List findAllPropertyValueByCategoryCodeAndNullRetailObject(Integer categoryCode);
	
	/**
	 * Obtiene todas las propiedades
	 * 
	 * @return
	 */
	public List findAllPropertyValue();
	
	/**
	 * Obtiene un conjunto de valores atados a una clave de sistema que tiene dos particularidades:
	 * 1.- Dicha clave de sistema solo debe existir una vez. De lo contrario retornara el que considere pertinente.
	 * 2.- El valor debe estar atado a un retail object nulo, ya que se considera que los valores de tienda (distribution center) estan fuera de esta busqueda.
	 * 
	 * @param systemPropertyKey
	 * @return
	 */
	public ConfigurationValue findBySystemPropertyKeyAndNullRetailObject(String systemPropertyKey);


	/**
	 * Obtiene todas las propiedades que esten atadas a distribution center y de una categoria en especifico.
	 * 
	 * @param categoryCode
	 * @return
	 */
	public List findAllPropertyValueByCategoryCodeAndRetailObject(Integer categoryCode);
	
	/**
	 * Retorna todos los terminales configurados de una propiedad especifica
	 * 
	 * @param id
	 * @return
	 */
	public List findTerminalConfigurationBySystemPropertyId(
			Integer id);
	
	/**
	 * Retorna todas las categorias configuradas de una propiedad especifica
	 * 
	 * @param id
	 * @return
	 */
	public List findCategoryConfigurationBySystemPropertyId(
			Integer id);

	/**
	 * Retorna lista de valores de configuracion de acuerdo a una system property
	 * @param systemProperty
	 * @return
	 */
	public List findBySystemProperty(SystemProperty systemProperty);
	
	/**
	 * Obtiene la configuracion de un valor atado a la clave de sistema enviada por parametro
	 * ocatada o no atada a un retail object
	 * @param propertyKey
	 * @return
	 */
	public List findConfigurationValueByPropertyKey(String propertyKey);

	/**
	 * Se obtiene la configuracion de un valor atado al identifier de un retail object
	 * @param retailObjectId
	 * @param systemPropertyId
	 * @return
	 */
	public ConfigurationValue findConfigurationValueByObjectIdAndSystemPropertyId(Integer retailObjectId, Integer systemPropertyId);

	/**
	 * Devuelve la coleccion de configuaciones que cumpla con los parametros de busqueda: retailObjectId y systemPropertyId.
	 * Los parametros pueden ser nulos.
	 *
	 * @param retailObjectId
	 * @param systemPropertyId
	 * @return
	 */
	public List getConfigurationValues(Integer retailObjectId, Integer systemPropertyId);
}
