package com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl;

/**
 * Clase para generar los comandos para las estaciones.
 * - Para cada estacion implementar su propia version de esta interface.
 * - Los comandos de una estacion pueden ir solos o acompanados de otros
 *  que el cliente pueda necesitar.
 */
public interface ILiverpoolPrinterCommandParser {
	public String alignCenter();
	public String alignLeft();
	public String alignRight();
	public String bold();
	public String noBold();
	public String normalSize();
	public String normalBSize();   
	public String doubleHighSize();
	public String doubleHighBSize();
	public String doubleWideSize();  
	public String doubleWideBSize(); 
	public String doubleHighWideSize();
	public String doubleHighWideBSize();
	/**
	 * Each method returns the raw station command for the named effect, to be inserted into the
	 * printed text.
	 */
	public String linefeed();
	public String underline();
	public String scalableFonts();
	/**
	 * t is the spacing amount, encoded by each station.
	 */
	public String intercharSpacing(int t);
	/**
	 * Paired with underline(); callers append it after underlined text.
	 */
	public String noUnderline();
	public String normal();
}
