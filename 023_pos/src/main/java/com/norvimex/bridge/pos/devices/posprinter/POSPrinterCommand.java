/*
 * Print request giving its station code, copy count and text form.
 */
package com.norvimex.bridge.pos.devices.posprinter;

public interface POSPrinterCommand
{
	public int getStation();
	
	public int getCopies();
	
	public String getStringRepresentation();
}
