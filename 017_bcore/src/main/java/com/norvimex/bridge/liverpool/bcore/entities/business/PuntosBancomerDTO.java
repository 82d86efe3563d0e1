package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Holds point balances. Amounts in pesos use DecimalNumber, while point counts are kept as String,
 * so any arithmetic on points needs parsing by the caller. All fields start as null or false.
 */
public class PuntosBancomerDTO implements Serializable{


	/**
	 * saldoPesos and saldoConsultaPesos are separate values; setting one never updates the other.
	 */
	private DecimalNumber saldoPesos;
	private DecimalNumber saldoConsultaPesos;
	/**
	 * The previous, redeemed and available balances each keep a pesos and a points form. The two
	 * forms are set independently and are not checked against each other.
	 */
	private String saldoAnteriorPuntos;
	private DecimalNumber saldoAnteriorPesos;
	/**
	 * The fields marked Exp form their own group with their own validity value and factor, kept
	 * apart from the plain balances.
	 */
	private String vigenciaPromoExp;
	private DecimalNumber saldoRedimidoExpPesos;
	private String saldoRedimidoExpPuntos;
	private DecimalNumber saldoDispExpPesos;
	private String saldoDispExpPuntos;
	private String saldoPuntos;
	private DecimalNumber saldoRedimidoPesos;
	private String saldoRedimidoPuntos;
	private String factorExp;
	private String account;
	/**
	 * Stored as given and not computed from the other balances. Whoever sets it decides what it
	 * sums.
	 */
	private DecimalNumber sumaSaldo;
	/**
	 * Starts false and changes only through the setter.
	 */
	private boolean puntosBmerPayed;
	private String poolId;
	/**
	 * The authorization, ISO and result codes are copied in as received and are not interpreted
	 * here.
	 */
	private String authorizationCode;
	private String isoCode;
	private String code;
	
	public String getPoolId() {
		return poolId;
	}

	public void setPoolId(String poolId) {
		this.poolId = poolId;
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
	 * @return the saldoAnteriorPesos
	 */
	public DecimalNumber getSaldoAnteriorPesos() {
		return saldoAnteriorPesos;
	}

	/**
	 * @param saldoAnteriorPesos the saldoAnteriorPesos to set
	 */
	public void setSaldoAnteriorPesos(DecimalNumber saldoAnteriorPesos) {
		this.saldoAnteriorPesos = saldoAnteriorPesos;
	}

	/**
	 * @return the vigenciaPromoExp
	 */
	public String getVigenciaPromoExp() {
		return vigenciaPromoExp;
	}

	/**
	 * @param vigenciaPromoExp the vigenciaPromoExp to set
	 */
	public void setVigenciaPromoExp(String vigenciaPromoExp) {
		this.vigenciaPromoExp = vigenciaPromoExp;
	}

	/**
	 * @return the saldoRedimidoExpPesos
	 */
	public DecimalNumber getSaldoRedimidoExpPesos() {
		return saldoRedimidoExpPesos;
	}

	/**
	 * @param saldoRedimidoExpPesos the saldoRedimidoExpPesos to set
	 */
	public void setSaldoRedimidoExpPesos(DecimalNumber saldoRedimidoExpPesos) {
		this.saldoRedimidoExpPesos = saldoRedimidoExpPesos;
	}

	/**
	 * @return the saldoRedimidoExpPuntos
	 */
	public String getSaldoRedimidoExpPuntos() {
		return saldoRedimidoExpPuntos;
	}

	/**
	 * @param saldoRedimidoExpPuntos the saldoRedimidoExpPuntos to set
	 */
	public void setSaldoRedimidoExpPuntos(String saldoRedimidoExpPuntos) {
		this.saldoRedimidoExpPuntos = saldoRedimidoExpPuntos;
	}

	/**
	 * @return the saldoDispExpPesos
	 */
	public DecimalNumber getSaldoDispExpPesos() {
		return saldoDispExpPesos;
	}

	/**
	 * @param saldoDispExpPesos the saldoDispExpPesos to set
	 */
	public void setSaldoDispExpPesos(DecimalNumber saldoDispExpPesos) {
		this.saldoDispExpPesos = saldoDispExpPesos;
	}

	/**
	 * @return the saldoDispExpPuntos
	 */
	public String getSaldoDispExpPuntos() {
		return saldoDispExpPuntos;
	}

	/**
	 * @param saldoDispExpPuntos the saldoDispExpPuntos to set
	 */
	public void setSaldoDispExpPuntos(String saldoDispExpPuntos) {
		this.saldoDispExpPuntos = saldoDispExpPuntos;
	}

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
	 * @return the saldoRedimidoPesos
	 */
	public DecimalNumber getSaldoRedimidoPesos() {
		return saldoRedimidoPesos;
	}

	/**
	 * @param saldoRedimidoPesos the saldoRedimidoPesos to set
	 */
	public void setSaldoRedimidoPesos(DecimalNumber saldoRedimidoPesos) {
		this.saldoRedimidoPesos = saldoRedimidoPesos;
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

	/**
	 * @return the factorExp
	 */
	public String getFactorExp() {
		return factorExp;
	}

	/**
	 * @param factorExp the factorExp to set
	 */
	public void setFactorExp(String factorExp) {
		this.factorExp = factorExp;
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
	 * @return the puntosBmerPayed
	 */
	public boolean isPuntosBmerPayed() {
		return puntosBmerPayed;
	}

	/**
	 * @param puntosBmerPayed the puntosBmerPayed to set
	 */
	public void setPuntosBmerPayed(boolean puntosBmerPayed) {
		this.puntosBmerPayed = puntosBmerPayed;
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
	 * @return the authorizationCode
	 */
	public String getAuthorizationCode() {
		return authorizationCode;
	}

	/**
	 * @param authorizationCode the authorizationCode to set
	 */
	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	/**
	 * @return the isoCode
	 */
	public String getIsoCode() {
		return isoCode;
	}

	/**
	 * @param isoCode the isoCode to set
	 */
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	
}
