/*
 * A validation error that carries a numeric code, such as those in RelojesConstants, plus the name
 * of the field that failed. Its four constructors match the base exception's combinations of code,
 * message and cause, and each one stores the field name in the inherited campo.
 */
package com.norvimex.bridge.liverpool.relojes;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;

public class RelojesException extends IceSoftBrowserJSOperationException
{
	private static final long serialVersionUID = -197558162179449446L;

	public RelojesException(int codigo, String campo)
	{
		super(codigo);
		this.campo = campo;
	}

	public RelojesException(int codigo, String campo, String informacionAdicional)
	{
		super(codigo, informacionAdicional);
		this.campo = campo;
	}

	public RelojesException(int codigo, String campo, String informacionAdicional, Throwable cause)
	{
		super(codigo, informacionAdicional, cause);
		this.campo = campo;
	}

	public RelojesException(int codigo, String campo, Throwable cause)
	{
		super(codigo, cause);
		this.campo = campo;
	}
}
