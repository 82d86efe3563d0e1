package com.norvimex.bridge.liverpool.bcore.xml.validator;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigDecimal;

/**
 * Implementación de un check del valor propiamente.
 *
 */
public class CheckDataValue extends Check {

	public static final String TYPE = "datavalue";

	public static final String TYPE_INTEGER = "integer";
	public static final String TYPE_DECIMAL = "decimal";

	private String datatype;

	private BigDecimal min;
	private BigDecimal max;
	private int maxdecimals;

	/**
	 * @return El tipo de datos.
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * @param datatype Tipo de datos a establecer
	 */
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	/**
	 * @return El valor máximo
	 */
	public BigDecimal getMax() {
		return max;
	}

	/**
	 * @param max Valor máximo a establecer
	 */
	public void setMax(BigDecimal max) {
		this.max = max;
	}

	/**
	 * @return El valor mínimo
	 */
	public BigDecimal getMin() {
		return min;
	}

	/**
	 * @param min Valor mínimo a establecer
	 */
	public void setMin(BigDecimal min) {
		this.min = min;
	}

	/**
	 * @return El número máximo de decimales
	 */
	public int getMaxdecimals() {
		return maxdecimals;
	}

	/**
	 * @param maxdecimals Número máximo de decimales a establecer
	 */
	public void setMaxdecimals(int maxdecimals) {
		this.maxdecimals = maxdecimals;
	}

	/**
	 * @see com.norvimex.bridge.liverpool.bcore.xml.validator.Check#getType()
	 */
	public String getType() {
		return TYPE;
	}

	/**
	 * @see Check#validate(Object arg)
	 */
	public void validate(Object value) throws ValidationException {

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
	 * @see CheckDataValue#validate(String)
	 */
	public void validate(DecimalNumber value) throws ValidationException {
		validate(value.toString());
	}

	/**
	 * @param value El parametro a validar
	 * @throws ValidationException si se encuentra alguna inconsistencia
	 */
	public void validate(String value) throws ValidationException {

		// Datatype is matched case-sensitively; any value other than integer or decimal fails
		// every input.
		if (TYPE_INTEGER.equals(datatype)) {
			// Validar un valor entero
			int i = 0;
			try {
				i = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new ValidationException("El valor '" + value + "' es inv\ufffdlido seg\ufffdn el datatype especificado.", e);
			}

			// Integer bounds are truncated by intValue, e.g. a max of 9.9 allows at most 9.
			if (i < min.intValue() || i > max.intValue()) {
				throw new ValidationException("El valor no puede ser inferior a " + min + " ni superior a " + max + ".");
			}
		}
		else if (TYPE_DECIMAL.equals(datatype)) {
			// Validar un valor decimal
			BigDecimal d = null;
			try {
				d = new BigDecimal(value);

				// comprobar si los digitos decimales estan en el rango
				if (d.scale() > maxdecimals) {
					throw new ValidationException("El valor '" + value + "' no puede tener m\ufffds de " + maxdecimals + " d\ufffdgitos decimales.");
				}

			} catch (NumberFormatException e) {
				throw new ValidationException("El valor '" + value + "' es inv\ufffdlido seg\ufffdn el datatype especificado.", e);
			}

			// compareTo ignores scale, so 2.0 and 2.00 compare equal to a bound of 2.
			if (d.compareTo(min) < 0 || d.compareTo(max) > 0) {
				throw new ValidationException("El valor no puede ser inferior a " + min.toString() + " ni superior a " + max.toString() + ".");
			}
		}
		else {
			throw new ValidationException("Valor del campo datatype inv\ufffdlido: " + datatype);
		}
	}
}
