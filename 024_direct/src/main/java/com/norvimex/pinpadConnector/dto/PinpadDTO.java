/*
 * Mutable state carried between pinpad operations. PinpadUtil.evaluateVtolResponse fills it from
 * the VTOL token string, marking a pending bins update or a key injection. The byte-array fields
 * hold the key and RSA material that the key-loading methods of IPinpadController receive.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Estado del pinpad entre operaciones: bins de excepcion e inyeccion de llaves pendientes, y llaves a cargar.
 */
public class PinpadDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only PinpadUtil.evaluateVtolResponse sets this, and only when the ET token is non-empty. A
	 * later response without ET leaves the earlier token in place.
	 */
	private String tokenET;
	/**
	 * evaluateVtolResponse only ever sets this to true, so a pending update stays flagged until
	 * some caller resets it.
	 */
	private boolean updateBins;
	private boolean forceKeysInjection;
	private boolean confirmNip;
	/**
	 * Getters and setters pass the array references themselves. A caller that changes a returned
	 * or supplied array also changes this object.
	 */
	private byte[] checkValue;
	private byte[] crc32;
	private byte[] crc32Rsa;
	private byte[] exponenteRsa;
	private byte[] masterKey;
	private byte[] moduloRsa;
	private byte[] versionRsa;
	private byte[] workingKey;

	/**
	 * Indica si el pinpad debe borrar las llaves opcionales: es asi cuando el autorizador pidio
	 * renovar las llaves, que se inyectan al terminar la transaccion.
	 */
	public boolean removeOptionalKeys() {
		// Returns forceKeysInjection as it is. evaluateVtolResponse sets that flag to true for an
		// EX token outside an injection and to false during one, so right after an injection this
		// returns false.
		return forceKeysInjection;
	}

	public String getTokenET() {
		return tokenET;
	}

	public void setTokenET(String tokenET) {
		this.tokenET = tokenET;
	}

	public boolean isUpdateBins() {
		return updateBins;
	}

	public void setUpdateBins(boolean updateBins) {
		this.updateBins = updateBins;
	}

	public boolean isForceKeysInjection() {
		return forceKeysInjection;
	}

	public void setForceKeysInjection(boolean forceKeysInjection) {
		this.forceKeysInjection = forceKeysInjection;
	}

	public boolean isConfirmNip() {
		return confirmNip;
	}

	public void setConfirmNip(boolean confirmNip) {
		this.confirmNip = confirmNip;
	}

	public byte[] getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(byte[] checkValue) {
		this.checkValue = checkValue;
	}

	public byte[] getCrc32() {
		return crc32;
	}

	public void setCrc32(byte[] crc32) {
		this.crc32 = crc32;
	}

	public byte[] getCrc32Rsa() {
		return crc32Rsa;
	}

	public void setCrc32Rsa(byte[] crc32Rsa) {
		this.crc32Rsa = crc32Rsa;
	}

	public byte[] getExponenteRsa() {
		return exponenteRsa;
	}

	public void setExponenteRsa(byte[] exponenteRsa) {
		this.exponenteRsa = exponenteRsa;
	}

	public byte[] getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(byte[] masterKey) {
		this.masterKey = masterKey;
	}

	public byte[] getModuloRsa() {
		return moduloRsa;
	}

	public void setModuloRsa(byte[] moduloRsa) {
		this.moduloRsa = moduloRsa;
	}

	public byte[] getVersionRsa() {
		return versionRsa;
	}

	public void setVersionRsa(byte[] versionRsa) {
		this.versionRsa = versionRsa;
	}

	public byte[] getWorkingKey() {
		return workingKey;
	}

	public void setWorkingKey(byte[] workingKey) {
		this.workingKey = workingKey;
	}

}
