package com.norvimex.bridge.liverpool.bcore.xml.validator;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Implementación de un check que comprueba el tamaño de un valor
 *
 */
public class CheckDataLength extends Check {

	/**
	 * Valor del tipo de check
	 */
	public static final String TYPE = "datalength";

	private int min;
	private int max;

	/**
	 * @return El valor máximo
	 */
	public int getMax() {
		return max;
	}

	/**
	 * @param max Valor máximo a establecer
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * @return El valor mínimo
	 */
	public int getMin() {
		return min;
	}

	/**
	 * @param min Valor mínimo a establecer
	 */
	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * @see Check#getType()
	 */
	public String getType() {
		return TYPE;
	}

	/**
	 * @see Check#validate(Object arg)
	 */
	public void validate(Object value) throws ValidationException {

		// Only DecimalNumber and String are accepted; any other type, including null, fails with
		// no message.
		if (value instanceof DecimalNumber) {
			validate((DecimalNumber)value);
		}
		else if (value instanceof String) {
			validate((String)value);
		}
		else {
			throw new ValidationException();
		}

	}

	/**
	 * @see CheckDataLength#validate(String)
	 */
	public void validate(DecimalNumber value) throws ValidationException {
		validate(value.toString());
	}

	/**
	 * @see Check#validate(Object arg)
	 */
	public void validate(String value) throws ValidationException {

		// Both bounds are inclusive and count characters of the text form, so for a DecimalNumber
		// the length includes any sign or decimal point that toString produces.
		if (value.length() < min
			|| value.length() > max) {
			throw new ValidationException("El valor debe tener entre " + min + " y " + max + " caracteres.");
		}
	}
}
