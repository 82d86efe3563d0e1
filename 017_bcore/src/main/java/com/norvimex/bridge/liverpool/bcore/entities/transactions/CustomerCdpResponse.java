/*
 * Holds a customer record returned by CDP: names, contact data, the electronic ticket email and
 * id, several ids, payment form and card ending, plus flags for invalid mail, new customer, card
 * registration and ticket printing. Setters store values unchanged. The one derived answer is
 * isValid, which looks only at idCliente, so a response whose other fields are all empty still
 * counts as valid.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Customer data answered by CDP.
 */
public class CustomerCdpResponse implements Serializable {

	/**
	 * Fixed at 1, so older streams still load; absent String fields come back null and absent
	 * flags come back false.
	 */
	private static final long serialVersionUID = 1L;

	private String account;
	private String apellidoMaterno;
	private String apellidoPaterno;
	/**
	 * Despite reading like a flag, this is a String, so callers compare text and must allow for
	 * null.
	 */
	private String banderaRevisionEmail;
	private String cardType;
	private String correoElectronico;
	private String emailTicketElectronico;
	private String formaPago;
	private String idAtg;
	private String idCliente;
	private String idMdm;
	private String idTicketElectronico;
	/**
	 * The four flags are primitive booleans, so they start false and a missing value in the source
	 * cannot be told apart from an explicit false.
	 */
	private boolean mailInvalido;
	private boolean newCustomer;
	private String nombre;
	private String numerCelular;
	private boolean registroTarjeta;
	private boolean seImprimioTicket;
	/**
	 * Kept as text, so leading zeros of the card ending survive.
	 */
	private String terminacionTarjeta;
	private String tipoFormaPago;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getApellidoMaterno() {
		return apellidoMaterno;
	}

	public void setApellidoMaterno(String apellidoMaterno) {
		this.apellidoMaterno = apellidoMaterno;
	}

	public String getApellidoPaterno() {
		return apellidoPaterno;
	}

	public void setApellidoPaterno(String apellidoPaterno) {
		this.apellidoPaterno = apellidoPaterno;
	}

	public String getBanderaRevisionEmail() {
		return banderaRevisionEmail;
	}

	public void setBanderaRevisionEmail(String banderaRevisionEmail) {
		this.banderaRevisionEmail = banderaRevisionEmail;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCorreoElectronico() {
		return correoElectronico;
	}

	public void setCorreoElectronico(String correoElectronico) {
		this.correoElectronico = correoElectronico;
	}

	public String getEmailTicketElectronico() {
		return emailTicketElectronico;
	}

	public void setEmailTicketElectronico(String emailTicketElectronico) {
		this.emailTicketElectronico = emailTicketElectronico;
	}

	public String getFormaPago() {
		return formaPago;
	}

	public void setFormaPago(String formaPago) {
		this.formaPago = formaPago;
	}

	public String getIdAtg() {
		return idAtg;
	}

	public void setIdAtg(String idAtg) {
		this.idAtg = idAtg;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getIdMdm() {
		return idMdm;
	}

	public void setIdMdm(String idMdm) {
		this.idMdm = idMdm;
	}

	public String getIdTicketElectronico() {
		return idTicketElectronico;
	}

	public void setIdTicketElectronico(String idTicketElectronico) {
		this.idTicketElectronico = idTicketElectronico;
	}

	public boolean isMailInvalido() {
		return mailInvalido;
	}

	public void setMailInvalido(boolean mailInvalido) {
		this.mailInvalido = mailInvalido;
	}

	public boolean isNewCustomer() {
		return newCustomer;
	}

	public void setNewCustomer(boolean newCustomer) {
		this.newCustomer = newCustomer;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNumerCelular() {
		return numerCelular;
	}

	public void setNumerCelular(String numerCelular) {
		this.numerCelular = numerCelular;
	}

	public boolean isRegistroTarjeta() {
		return registroTarjeta;
	}

	public void setRegistroTarjeta(boolean registroTarjeta) {
		this.registroTarjeta = registroTarjeta;
	}

	public boolean isSeImprimioTicket() {
		return seImprimioTicket;
	}

	public void setSeImprimioTicket(boolean seImprimioTicket) {
		this.seImprimioTicket = seImprimioTicket;
	}

	public String getTerminacionTarjeta() {
		return terminacionTarjeta;
	}

	public void setTerminacionTarjeta(String terminacionTarjeta) {
		this.terminacionTarjeta = terminacionTarjeta;
	}

	public String getTipoFormaPago() {
		return tipoFormaPago;
	}

	public void setTipoFormaPago(String tipoFormaPago) {
		this.tipoFormaPago = tipoFormaPago;
	}

	/**
	 * A CDP answer is usable once it carries the customer id.
	 */
	public boolean isValid() {
		// The null check runs first, so trim is never called on null; trim strips leading and
		// trailing spaces, so "   " gives length 0 and false, while " 1024 " becomes "1024",
		// length 4, and true. Only blankness is tested, so any non-blank text passes.
		return idCliente != null && idCliente.trim().length() > 0;
	}
}
