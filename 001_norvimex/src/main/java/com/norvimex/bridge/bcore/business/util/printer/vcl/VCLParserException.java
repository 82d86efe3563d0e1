/*
 * An unchecked VCL syntax error. VCLLexer throws it, quoting the statement, when a non-blank
 * statement has no leading command word.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

public class VCLParserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public VCLParserException(String message, Throwable cause) {
		super(message, cause);
	}

	public VCLParserException(String message) {
		super(message);
	}

	public VCLParserException(Throwable cause) {
		super(cause);
	}

}
