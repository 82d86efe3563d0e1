/*
 * Groups the element names, each carrying an NS1 namespace prefix, that callers use to pick values
 * out of the invoicing service answers. The class holds no instance data.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Element names read from the invoicing service answers.
 */
public class InvoiceCfdiDTO implements Serializable {

	private static final long serialVersionUID = 1L;


	/** Element names of the invoicing service answers (FacturarPOS and BuscaDtsFiscal). */
	public static final String OK_CODE = "NS1:OkCode";
	/**
	 * Each name includes its prefix, so a lookup that matches on qualified names finds it only
	 * when the answer uses the same NS1 prefix.
	 */
	public static final String ERROR_CODE = "NS1:ErrorCode";
	public static final String SERIE_FACTURA = "NS1:SerieFactura";
	public static final String FOLIO_FACTURA = "NS1:FolioFactura";
	public static final String DATOS_FISCALES = "NS1:DatosFiscales";
	public static final String CLAVE = "NS1:Clave";
	public static final String DESCRIPCION = "NS1:Descripcion";
	public static final String DTS_FIS = "NS1:DtsFis";
	public static final String RFC = "NS1:RFC";
	public static final String CALLE = "NS1:Calle";
	public static final String LLAVE = "NS1:Llave";
	public static final String CP = "NS1:CP";
	public static final String CORREO = "NS1:Correo";
}
