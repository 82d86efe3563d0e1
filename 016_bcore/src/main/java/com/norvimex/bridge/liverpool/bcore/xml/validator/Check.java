package com.norvimex.bridge.liverpool.bcore.xml.validator;

/**
 * Super-clase abstracta, que las clases que representan a los checks deben heredar en primer lugar.
 *
 */
abstract public class Check {

	/**
	 * Consultar tipo de check
	 * @return El tipo de check
	 */
	public abstract String getType();

	/**
	 * Realizar la validación
	 *
	 * @throws ValidationException
	 */
	public abstract void validate(Object arg) throws ValidationException;
}
