/*
 * Builds a one-field operation for the browser bridge that reports the finalizo flag as the
 * character "1" or "0", both as a call parameter and as a record line. process adds the flag as a
 * parameter only when no parameters exist yet, then defers to the base class. buildRecord writes
 * the same digit followed by CRLF. Call setFinalizo before the first process call, because a later
 * call does not replace a parameter that was already added.
 */
package com.norvimex.bridge.liverpool.mercancia.display;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJS2JavaBridge;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSGenericOperation;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationException;
import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserJSOperationObject;

import java.io.CharArrayWriter;
import java.io.IOException;

public class MercanciaDisplay extends IceSoftBrowserJSGenericOperation
{

	public MercanciaDisplay(IceSoftBrowserJS2JavaBridge bridgeInstance)
	{
		super(bridgeInstance);
	}
	
	private boolean finalizo = false;
	
	public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException
	{
		// The guard stops a repeated process call from appending a second flag, and it adds
		// nothing if parameters were already added elsewhere.
		if(this.getParameters()==null || this.getParameters().size()<=0)
		{
			String parametro = (finalizo)?"1":"0";
			addParameter(parametro);
		}
			
		return super.process();
	}
	
	/**
	 * No validation done.
	 */
	protected void validate() throws IceSoftBrowserJSOperationException
	{
	}

	/**
	 * Write the object data into the stream.
	 */
	protected void buildRecord(CharArrayWriter stream) throws IceSoftBrowserJSOperationException
	{
		try
		{
			stream.write((finalizo)?"1".toCharArray():"0".toCharArray());
			stream.write("\r\n");
		}
		catch (IOException e)
		{
			throw new IceSoftBrowserJSOperationException(10, "Error building MensajeriaDisplay ", e);
		}
	}

	/**
	 * @return the finalizo
	 */
	public boolean isFinalizo()
	{
		return finalizo;
	}

	/**
	 * @param finalizo the finalizo to set
	 */
	public void setFinalizo(boolean finalizo)
	{
		this.finalizo = finalizo;
	}


}
