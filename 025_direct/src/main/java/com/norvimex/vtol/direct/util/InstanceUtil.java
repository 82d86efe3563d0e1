package com.norvimex.vtol.direct.util;

import java.lang.reflect.Constructor;

/**
 * Crea por reflexion las clases configuradas (controladores, vistas).
 */
public class InstanceUtil {

	/**
	 * Instancia la clase con su constructor sin argumentos; una clase de instancia unica (sin ese
	 * constructor publico) se toma de su metodo estatico getInstance().
	 */
	public static Object getInstance(String className) {
		try {
			Class type = Class.forName(className);
			// getConstructors lists only public ones, so a class whose constructors are all
			// private is taken from getInstance().
			if (type.getConstructors().length == 0) {
				return type.getMethod("getInstance").invoke(null);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("No se pudo instanciar " + className + ": " + e, e);
		}
		// With public constructors there must be a no-argument one, or this throws
		// IllegalArgumentException.
		return getInstance(className, new Class[0], new Object[0]);
	}

	/**
	 * Instancia la clase con el constructor de los tipos dados; cualquier falla se informa como
	 * IllegalArgumentException con el nombre de la clase.
	 */
	public static Object getInstance(String className, Class[] parameterTypes, Object[] args) {
		try {
			// parameterTypes must match the declared public constructor exactly; args are passed
			// in the same order.
			Constructor constructor = Class.forName(className).getConstructor(parameterTypes);
			return constructor.newInstance(args);
		} catch (Exception e) {
			throw new IllegalArgumentException("No se pudo instanciar " + className + ": " + e, e);
		}
	}
}
