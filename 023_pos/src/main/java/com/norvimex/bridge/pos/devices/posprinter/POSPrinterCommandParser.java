/*
 * Consumes one POSPrinterCommand per parse call and returns no result.
 */
package com.norvimex.bridge.pos.devices.posprinter;

public interface POSPrinterCommandParser
{
	public void parse(POSPrinterCommand command);
}
