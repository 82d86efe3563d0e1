/*
 * Contract for converting a VCLPrinterCommand into printer output text and reporting a directory
 * name.
 */
package com.norvimex.bridge.bcore.business.util.printer.vcl;

public interface IPrinterCommandParser {

	public String parse(VCLPrinterCommand command);

	public String getDirectory();

}
