/*
 * A lexer token for one command argument, carrying its 1-based position among that command's
 * arguments.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

public class VCLParamToken extends VCLToken {
	private int paramnum;
	
	public VCLParamToken(String token, int line, int col, int paramnum) {
		super(token, line, col);
		this.paramnum = paramnum;
	}

	public int getParamnum() {
		return this.paramnum;
	}
	
	public void setParamnum(int paramnum) {
		this.paramnum = paramnum;
	}

	

}
