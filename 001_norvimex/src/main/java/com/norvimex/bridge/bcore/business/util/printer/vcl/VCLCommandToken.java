/*
 * A lexer token for a command word that also keeps the whole trimmed statement text it was read
 * from.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

public class VCLCommandToken extends VCLToken {
	private String sourceLine;
	
	public VCLCommandToken(String token, int line, int col, String sourceLine) {
		super(token, line, col);
		this.sourceLine = sourceLine;
	}

	public String getSourceLine() {
		return sourceLine;
	}

}
