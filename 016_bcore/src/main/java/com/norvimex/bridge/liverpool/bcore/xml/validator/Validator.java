package com.norvimex.bridge.liverpool.bcore.xml.validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Esta clase permite manejar el validator para un parámetro, desde su definición hasta la validación del mismo.
 * La clase contiene la lista de Checks en la cual cada ítems implementa un Check.
 *
 */
public class Validator {

	private String id;
	private List checks;

	/**
	 * Constructor de la clase.
	 */
	public Validator() {
		checks = new ArrayList();
	}

	/**
	 * @return El DataId del parámetro.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id DataId del parámetro.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Lista de Checks (ítems de Check derivados de {@link com.norvimex.bridge.liverpool.bcore.xml.validator.Check}).
	 */
	public List getChecks() {
		return checks;
	}

	/**
	 * @param checks List de Checks (ítems de Check derivados de {@link com.norvimex.bridge.liverpool.bcore.xml.validator.Check}).
	 */
	public void setChecks(List checks) {
		this.checks = checks;
	}

	/**
	 * Realizar las validaciones, dispara una excepción en caso de error.
	 *
	 * @param arg Parámetro a validar
	 * @throws com.norvimex.bridge.liverpool.bcore.xml.validator.ValidationException
	 */
	public void validate(Object arg) throws ValidationException {
		// Checks run in list order and stop at the first failure, so only the first broken rule is
		// reported.
		for (Iterator i = checks.iterator(); i.hasNext();) {
			Check check = (Check)i.next();

			try {
				check.validate(arg);
			} catch (ValidationException e) {
				// The failure is re-thrown carrying this validator and the failing check, keeping
				// the original message and cause.
				throw new ValidationException(this, check, e.getMessage(), e.getCause());
			}
		}
	}

	/**
	 * Versión de validate() que no expulsa excepciones. Devuelve true o false según el
	 * resultado.
	 *
	 * @param arg Parámetro a validar
	 * @return True o false según el resultado de las validaciones.
	 */
	public boolean isValid(Object arg) {
		// Any failure collapses to false; callers who need the reason must call validate instead.
		try {
			validate(arg);
			return true;
		} catch (ValidationException e) {
			return false;
		}
	}
}
