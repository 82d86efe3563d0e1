package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries arbitrary named properties in a raw map, created lazily on first access.
 */
public class ExtensibleData implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map properties;

	/**
	 * Recupera o mapeamento das propriedades arbitrárias contidas neste objeto. Cada chave no
	 * mapa é o nome da propriedade, e o seu valor é o valor da propriedade.
	 *
	 * @return mapeamento (Map) das propriedades arbitrárias contidas neste objeto.
	 *
	 */
	public Map getProperties() {
		// Any read through the getter creates an empty map, so later null checks on the field see
		// it as present.
		if (this.properties == null) {
			this.properties = new HashMap();
		}

		return this.properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	/**
	 * Recupera o valor de uma propriedade extendida do objeto.
	 *
	 * @param name String contendo o nome da propriedade extendida.
	 * @return Object contendo o valor da propriedade extendida.
	 * @see #getProperties()
	 *
	 */
	public Object get(String name) {
		return getProperties().get(name);
	}

	/**
	 * Altera o valor de uma propriedade extendida do objeto.
	 *
	 * @param name String contendo o nome da propriedade extendida.
	 * @param value Object contendo o valor a ser atribuído.
	 * @see #getProperties()
	 *
	 */
	public void set(String name, Object value) {
		getProperties().put(name, value);
	}

	/**
	 * Verifica se existem propriedades extendidas específicas.
	 * @return true se existirem propriedades extendidas.
	 */
	public boolean hasExtendedProperties() {
		// Reads the field directly, so it does not create the map. It is false both when no map
		// exists and when the map is empty.
		return properties != null && (!properties.isEmpty() ? true : false);
	}
}
