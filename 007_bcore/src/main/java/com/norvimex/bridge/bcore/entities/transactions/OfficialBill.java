package com.norvimex.bridge.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Entidad que contiene los campos que pertenecen a un documento fiscal
 * oficial referenciado.
 */
public class OfficialBill implements Serializable {
	/**
	 * All four fields are kept as text, so any leading zeros in numbers are preserved. None of
	 * them are validated.
	 */
	private String billType;
	private String serieOfficialBill;
	private String fiscalPosNumber;
	private String docNumber;
	
	/**
	 * No-argument form. It leaves every field null until the setters are called.
	 */
	public OfficialBill () {
		
	}
	
	/**
	 * Constructor
	 * @param billType Tipo de Factura
	 * @param serieOfficialBill N° de serie del documento fiscal oficial original.
	 * @param fiscalPosNumber Número de terminal de TPV que aplicó la factura.
	 * @param docNumber Número del documento fiscal oficial original.
	 */
	public OfficialBill (String billType, String serieOfficialBill,
																				String fiscalPosNumber, String docNumber) {
		this.billType = billType;
		this.serieOfficialBill = serieOfficialBill;
		this.fiscalPosNumber = fiscalPosNumber;
		this.docNumber = docNumber;
	}
	
	/**
	 * Setea el tipo de factura
	 * @param billType Tipo de Factura
	 */
	public void setBillType(String billType) {
		this.billType = billType;
	}
	
	/**
	 * Setea el Serial de la Factura
	 * @param serieOfficialBill N° de serie del documento fiscal oficial original.
	 */
	public void setSerieOfficialBill(String serieOfficialBill) {
		this.serieOfficialBill = serieOfficialBill;
	}
	
	/**
	 * Setea el Número de la terminal o posición fiscal
	 * @param fiscalPosNumber Número de terminal de TPV que aplicó la factura.
	 */
	public void setFiscalPosNumber(String fiscalPosNumber) {
		this.fiscalPosNumber = fiscalPosNumber;
	}
	
	/**
	 * Setea el número del documento fiscal original
	 * @param docNumber Número del documento fiscal oficial original.
	 */
	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}
	
	public String getBillType() {
		return billType;
	}
	
	public String getSerieOfficialBill() {
		return serieOfficialBill;
	}
	
	public String getFiscalPosNumber() {
		return fiscalPosNumber;
	}
	
	public String getDocNumber() {
		return docNumber;
	}
}
