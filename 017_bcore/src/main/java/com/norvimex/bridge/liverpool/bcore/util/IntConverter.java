package com.norvimex.bridge.liverpool.bcore.util;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * Convertidor XStream de enteros para los XML de configuracion: tolera espacios alrededor del
 * numero y toma un valor vacio como 0.
 */
public class IntConverter extends AbstractSingleValueConverter {

	public boolean canConvert(Class type) {
		return type.equals(int.class) || type.equals(Integer.class);
	}

	public Object fromString(String str) {
		String value = str == null ? "" : str.trim();
		if (value.length() == 0) {
			return Integer.valueOf(0);
		}
		long number = Long.decode(value).longValue();
		return Integer.valueOf((int) number);
	}
}
