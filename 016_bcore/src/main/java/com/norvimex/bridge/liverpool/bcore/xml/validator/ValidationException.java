package com.norvimex.bridge.liverpool.bcore.xml.validator;

/**
 * Falla de una validacion; cuando la relanza el Validator lleva tambien el validador y el check
 * que fallo.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private Validator validator;
	private Check check;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Carries the validator and check that failed; the other constructors leave both null.
	 */
	public ValidationException(Validator validator, Check check, String message, Throwable cause) {
		super(message, cause);
		this.validator = validator;
		this.check = check;
	}

	/**
	 * This is null unless the four-argument constructor was used.
	 */
	public Validator getValidator() {
		return validator;
	}

	public Check getCheck() {
		return check;
	}
}
