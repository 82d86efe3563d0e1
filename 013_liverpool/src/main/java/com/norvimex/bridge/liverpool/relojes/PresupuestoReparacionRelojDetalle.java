/*
 * Holds one part line of a repair estimate: a 12-character parte and a 25-character comentario,
 * joined into the parent's record with no separator or line end. The parent calls validate and
 * buildRecord for each detail. validate throws a RelojesException with code FIELD_SIZE, taken from
 * the implemented constants interface, naming the first field whose length is wrong.
 */
package com.norvimex.bridge.liverpool.relojes;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationObject;

import java.io.CharArrayWriter;
import java.io.IOException;

public class PresupuestoReparacionRelojDetalle extends IceSoftBrowserJSOperationObject implements RelojesConstants
{
	private String parte = "";
	private String comentario = "";

	public String getParte()
	{
		return parte;
	}

	public void setParte(String parte)
	{
		this.parte = parte;
	}

	public String getComentario()
	{
		return comentario;
	}

	public void setComentario(String comentario)
	{
		this.comentario = comentario;
	}

	protected void buildRecord(CharArrayWriter stream) throws IceSoftBrowserJSOperationException
	{
		try
		{
			// No CRLF is written here, because the parent writes the single line break after its
			// last detail.
			stream.write(parte.toCharArray());
			stream.write(comentario.toCharArray());
		}
		catch (IOException e)
		{
			throw new IceSoftBrowserJSOperationException(10, "Error building detalle de parte " + parte, e );
		}
	}

	protected void validate() throws IceSoftBrowserJSOperationException
	{
		if(this.parte.length() != 12) throw new RelojesException(FIELD_SIZE, "parte", "La longitud del campo es incorrecta (" + this.parte.length() + "). Debe contener 12 caracteres.");
		if(this.comentario.length() != 25) throw new RelojesException(FIELD_SIZE, "comentario", "La longitud del campo es incorrecta (" + this.comentario.length() + "). Debe contener 25 caracteres.");
	}
}
