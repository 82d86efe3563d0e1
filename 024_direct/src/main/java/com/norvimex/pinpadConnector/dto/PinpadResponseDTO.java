/*
 * Single answer type that every pinpad operation delivers to the controller's listener. It holds a
 * code, a message, an injection token, a PIN block and the serial. It also holds optional request
 * and result objects for the read-card, confirm and sign operations. It is a plain mutable bean,
 * and every field starts null.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Respuesta del pinpad: codigo ("00" ok, "01" mensaje intermedio, "62" pide llaves, otro error) y los datos de la operacion.
 */
public class PinpadResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the string codes listed in the class comment; nothing here checks a value against
	 * that list.
	 */
	private String responseCode;
	private String message;
	private String tokenInject;
	private String pinBlock;
	/**
	 * PinpadGetExceptionBinsEvent.getSerialNumber reads this field and returns null when the event
	 * has no DTO.
	 */
	private String serialPinpad;
	/**
	 * Requests and their results sit side by side, for read-card, confirm and sign. Nothing
	 * requires any of these to be set, so readers must expect null.
	 */
	private PinpadReadCardDTO pinpadReadCardDTO;
	private PinpadReadCardResponseDTO pinpadReadCardResponseDTO;
	private PinpadConfirmDTO pinpadConfirmDTO;
	private PinpadConfirmResponseDTO pinpadConfirmResponseDTO;
	private PinpadSignDTO pinpadSignDTO;
	private PinpadSignResponseDTO pinpadSignResponseDTO;

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTokenInject() {
		return tokenInject;
	}

	public void setTokenInject(String tokenInject) {
		this.tokenInject = tokenInject;
	}

	public String getPinBlock() {
		return pinBlock;
	}

	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}

	public String getSerialPinpad() {
		return serialPinpad;
	}

	public void setSerialPinpad(String serialPinpad) {
		this.serialPinpad = serialPinpad;
	}

	public PinpadReadCardDTO getPinpadReadCardDTO() {
		return pinpadReadCardDTO;
	}

	public void setPinpadReadCardDTO(PinpadReadCardDTO pinpadReadCardDTO) {
		this.pinpadReadCardDTO = pinpadReadCardDTO;
	}

	public PinpadReadCardResponseDTO getPinpadReadCardResponseDTO() {
		return pinpadReadCardResponseDTO;
	}

	public void setPinpadReadCardResponseDTO(PinpadReadCardResponseDTO pinpadReadCardResponseDTO) {
		this.pinpadReadCardResponseDTO = pinpadReadCardResponseDTO;
	}

	public PinpadConfirmDTO getPinpadConfirmDTO() {
		return pinpadConfirmDTO;
	}

	public void setPinpadConfirmDTO(PinpadConfirmDTO pinpadConfirmDTO) {
		this.pinpadConfirmDTO = pinpadConfirmDTO;
	}

	public PinpadConfirmResponseDTO getPinpadConfirmResponseDTO() {
		return pinpadConfirmResponseDTO;
	}

	public void setPinpadConfirmResponseDTO(PinpadConfirmResponseDTO pinpadConfirmResponseDTO) {
		this.pinpadConfirmResponseDTO = pinpadConfirmResponseDTO;
	}

	public PinpadSignDTO getPinpadSignDTO() {
		return pinpadSignDTO;
	}

	public void setPinpadSignDTO(PinpadSignDTO pinpadSignDTO) {
		this.pinpadSignDTO = pinpadSignDTO;
	}

	public PinpadSignResponseDTO getPinpadSignResponseDTO() {
		return pinpadSignResponseDTO;
	}

	public void setPinpadSignResponseDTO(PinpadSignResponseDTO pinpadSignResponseDTO) {
		this.pinpadSignResponseDTO = pinpadSignResponseDTO;
	}

}
