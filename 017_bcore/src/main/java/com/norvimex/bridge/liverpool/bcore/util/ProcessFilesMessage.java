package com.norvimex.bridge.liverpool.bcore.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mensaje de acceso a archivos entre la terminal y el agente: un mapa de valores por nombre
 * (codigo de respuesta, registro leido, longitudes...), como el cuerpo de un MapMessage.
 */
public class ProcessFilesMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final HashMap map = new HashMap();

	public Map getMap() {
		return map;
	}

	public Object get(String name) {
		return map.get(name);
	}

	public void set(String name, Object value) {
		map.put(name, value);
	}

	public String getString(String name) {
		Object value = map.get(name);
		return value == null ? null : value.toString();
	}

	public void setString(String name, String value) {
		map.put(name, value);
	}

	/** Valor entero; uno ausente vale 0. */
	public int getInt(String name) {
		Object value = map.get(name);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.parseInt(value.toString().trim());
	}

	public void setInt(String name, int value) {
		map.put(name, Integer.valueOf(value));
	}

	public byte[] getBytes(String name) {
		return (byte[]) map.get(name);
	}

	public void setBytes(String name, byte[] value) {
		map.put(name, value);
	}
}
