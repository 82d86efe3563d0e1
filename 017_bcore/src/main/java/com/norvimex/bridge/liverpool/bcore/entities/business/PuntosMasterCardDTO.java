package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * A smaller counterpart of PuntosBancomerDTO. Peso amounts are DecimalNumber and point counts are
 * String.
 */
public class PuntosMasterCardDTO implements Serializable {

	private String saldoPuntos;
	private DecimalNumber saldoPesos;
	private String account;
	/**
	 * Defaults to false until it is set explicitly.
	 */
	private boolean puntosMasterCardPayed;
	private DecimalNumber saldoConsultaPesos;
	/**
	 * Stored as given and never derived from saldoPesos or saldoConsultaPesos.
	 */
	private DecimalNumber sumaSaldo;
	/**
	 * Point values are strings, so a comparison or subtraction needs a numeric parse first, and
	 * that parse can fail on empty or non-numeric text.
	 */
	private String saldoAnteriorPuntos;
	private String saldoRedimidoPuntos;
	
	/**
	 * @return the saldoPuntos
	 */
	public String getSaldoPuntos() {
		return saldoPuntos;
	}
	
	/**
	 * @param saldoPuntos the saldoPuntos to set
	 */
	public void setSaldoPuntos(String saldoPuntos) {
		this.saldoPuntos = saldoPuntos;
	}
	
	/**
	 * @return the saldoPesos
	 */
	public DecimalNumber getSaldoPesos() {
		return saldoPesos;
	}
	
	/**
	 * @param saldoPesos the saldoPesos to set
	 */
	public void setSaldoPesos(DecimalNumber saldoPesos) {
		this.saldoPesos = saldoPesos;
	}
	
	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * @return the puntosMasterCardPayed
	 */
	public boolean isPuntosMasterCardPayed() {
		return puntosMasterCardPayed;
	}
	
	/**
	 * @param puntosMasterCardPayed the puntosMasterCardPayed to set
	 */
	public void setPuntosMasterCardPayed(boolean puntosMasterCardPayed) {
		this.puntosMasterCardPayed = puntosMasterCardPayed;
	}
	
	/**
	 * @return the saldoConsultaPesos
	 */
	public DecimalNumber getSaldoConsultaPesos() {
		return saldoConsultaPesos;
	}
	
	/**
	 * @param saldoConsultaPesos the saldoConsultaPesos to set
	 */
	public void setSaldoConsultaPesos(DecimalNumber saldoConsultaPesos) {
		this.saldoConsultaPesos = saldoConsultaPesos;
	}
	
	/**
	 * @return the sumaSaldo
	 */
	public DecimalNumber getSumaSaldo() {
		return sumaSaldo;
	}
	
	/**
	 * @param sumaSaldo the sumaSaldo to set
	 */
	public void setSumaSaldo(DecimalNumber sumaSaldo) {
		this.sumaSaldo = sumaSaldo;
	}
	
	/**
	 * @return the saldoAnteriorPuntos
	 */
	public String getSaldoAnteriorPuntos() {
		return saldoAnteriorPuntos;
	}
	
	/**
	 * @param saldoAnteriorPuntos the saldoAnteriorPuntos to set
	 */
	public void setSaldoAnteriorPuntos(String saldoAnteriorPuntos) {
		this.saldoAnteriorPuntos = saldoAnteriorPuntos;
	}
	
	/**
	 * @return the saldoRedimidoPuntos
	 */
	public String getSaldoRedimidoPuntos() {
		return saldoRedimidoPuntos;
	}
	
	/**
	 * @param saldoRedimidoPuntos the saldoRedimidoPuntos to set
	 */
	public void setSaldoRedimidoPuntos(String saldoRedimidoPuntos) {
		this.saldoRedimidoPuntos = saldoRedimidoPuntos;
	}
	
}
