/*
 * Gathers the tax invoice data of one ticket as a serializable bean: customer identifiers,
 * address, email, tax regime, CFDI use, folio and series, plus result codes. Every field is a
 * string except type, and each setter stores its argument unchecked. setUsoCFDI is a second way to
 * write usoCFDICode. Both setters reach the same field, and whichever runs last wins.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Invoice data of a ticket.
 */
public class Invoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clave;
	private String country;
	private String cp;
	private String email;
	/**
	 * errcode and okCode are separate fields; nothing here clears one when the other is set, so
	 * both can hold values at once.
	 */
	private String errcode;
	private String folioFactura;
	private String llave;
	private String nameExt;
	/**
	 * numRegIdTributaria, country and passport are independent strings; no rule here requires any
	 * of them when rfc is empty.
	 */
	private String numRegIdTributaria;
	private String okCode;
	private String rfc;
	private String rs;
	private String serieFactura;
	private String taxRegimenCode;
	private String taxRegimenDesc;
	/**
	 * Integer rather than int, so an unset type is null, and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer type;
	private String usoCFDICode;
	private String usoCFDIDesc;
	private String calle;
	private String countryDesc;
	private String descripcion;
	private String passport;

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getFolioFactura() {
		return folioFactura;
	}

	public void setFolioFactura(String folioFactura) {
		this.folioFactura = folioFactura;
	}

	public String getLlave() {
		return llave;
	}

	public void setLlave(String llave) {
		this.llave = llave;
	}

	public String getNameExt() {
		return nameExt;
	}

	public void setNameExt(String nameExt) {
		this.nameExt = nameExt;
	}

	public String getNumRegIdTributaria() {
		return numRegIdTributaria;
	}

	public void setNumRegIdTributaria(String numRegIdTributaria) {
		this.numRegIdTributaria = numRegIdTributaria;
	}

	public String getOkCode() {
		return okCode;
	}

	public void setOkCode(String okCode) {
		this.okCode = okCode;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}

	public String getSerieFactura() {
		return serieFactura;
	}

	public void setSerieFactura(String serieFactura) {
		this.serieFactura = serieFactura;
	}

	public String getTaxRegimenCode() {
		return taxRegimenCode;
	}

	public void setTaxRegimenCode(String taxRegimenCode) {
		this.taxRegimenCode = taxRegimenCode;
	}

	public String getTaxRegimenDesc() {
		return taxRegimenDesc;
	}

	public void setTaxRegimenDesc(String taxRegimenDesc) {
		this.taxRegimenDesc = taxRegimenDesc;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getUsoCFDICode() {
		return usoCFDICode;
	}

	public void setUsoCFDICode(String usoCFDICode) {
		this.usoCFDICode = usoCFDICode;
	}

	public String getUsoCFDIDesc() {
		return usoCFDIDesc;
	}

	public void setUsoCFDIDesc(String usoCFDIDesc) {
		this.usoCFDIDesc = usoCFDIDesc;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCountryDesc() {
		return countryDesc;
	}

	public void setCountryDesc(String countryDesc) {
		this.countryDesc = countryDesc;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	/**
	 * The CFDI use code is kept in usoCFDICode, where the invoice readers take it from.
	 */
	public void setUsoCFDI(String usoCFDI) {
		// Only the code changes; usoCFDIDesc keeps its earlier value, so a caller that needs the
		// description to match must set it too.
		this.usoCFDICode = usoCFDI;
	}
}
