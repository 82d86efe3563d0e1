/*
 * Sends a watch-repair charge to the browser bridge as two fixed-width fields, sku and precio,
 * each exactly 10 characters. Callers set both fields through the setters. process then adds them
 * as parameters in that order and hands off to the base class. validate rejects any other length
 * with a RelojesException naming the field, and buildRecord writes the two fields back to back
 * followed by CRLF. Each step logs its entry at error level.
 */
package com.norvimex.bridge.liverpool.relojes;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSGenericOperation;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationObject;

import java.io.CharArrayWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class CobroReparacionReloj extends IceSoftBrowserJSGenericOperation
{
	protected static Logger logger = Logger.getLogger(CobroReparacionReloj.class);
	/**
	 * Both fields default to empty, so validate fails with length 0 until each is set; a null set
	 * here throws NullPointerException in validate.
	 */
	private String sku = "";
	private String precio = "";

	public CobroReparacionReloj (IceSoftBrowserJS2JavaBridge bridgeInstance)
	{
		super(bridgeInstance);
		logger.error("CobroReparacionReloj");
	}

	protected void validate() throws IceSoftBrowserJSOperationException
	{
		logger.error("CobroReparacionReloj-validate");
		// For example, a 9-character sku fails here with "(9)" in the message, and precio is not
		// checked.
		if(sku.length() != 10)
			throw new RelojesException(RelojesConstants.FIELD_SIZE, "sku", "La longitud del campo es incorrecta (" + sku.length() + "). Debe contener 10 caracteres.");
		if(precio.length() != 10)
			throw new RelojesException(RelojesConstants.FIELD_SIZE, "precio", "La longitud del campo es incorrecta (" + precio.length() + "). Debe contener 10 caracteres.");
	}

	public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException
	{
		logger.error("CobroReparacionReloj-process");
		addParameter(sku);
		addParameter(precio);
		return super.process();
	}

	protected void buildRecord(CharArrayWriter stream) throws IceSoftBrowserJSOperationException
	{
		logger.error("CobroReparacionReloj-buildRecord");
		try
		{
			// No separators are written: the 10 + 10 characters form a fixed 20-character record
			// before the line break.
			stream.write(sku.toCharArray());
			stream.write(precio.toCharArray());
			stream.write("\r\n");
		}
		catch (IOException e)
		{
			throw new IceSoftBrowserJSOperationException(10, "Error building CobroReparacionReloj ", e);
		}
	}

	public String getSku()
	{
		return sku;
	}

	public void setSku(String sku)
	{
		this.sku = sku;
	}

	public String getPrecio()
	{
		return precio;
	}

	public void setPrecio(String precio)
	{
		this.precio = precio;
	}

}
