package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Holds a Bancomer points balance and the bank authorization data returned with it.
 */
public class PuntosBancomerData {
	
	private String poolId;
	
	/**
	 * Amounts in pesos use DecimalNumber, while point counts and the factor are kept as strings,
	 * exactly as received. Do not do arithmetic on the point fields without parsing them first.
	 */
	private DecimalNumber saldoPesos;
	private String saldoAnteriorPuntos;
	private DecimalNumber saldoAnteriorPesos;
	/**
	 * The promotion validity is a string, and no date parsing happens in this class.
	 */
	private String vigenciaPromoExp;
	/**
	 * The Exp fields form their own redeemed and available pair, alongside the regular balance
	 * fields.
	 */
	private DecimalNumber saldoRedimidoExpPesos;
	private String saldoRedimidoExpPuntos;
	private DecimalNumber saldoDispExpPesos;
	private String saldoDispExpPuntos;
	private String saldoPuntos;
	private DecimalNumber saldoRedimidoPesos;
	private String saldoRedimidoPuntos;
	private String factorExp;
	/**
	 * sumaSaldo is set from outside and is not computed here from the other balances; nothing in
	 * this class keeps them consistent.
	 */
	private DecimalNumber sumaSaldo;
	private String account;

	/**
	 * The bank fields match the ones in PuntosMasterCardData, so code handling both card types
	 * reads the same names.
	 */
	private String bankAfiliation;
	private String bankDescription;
	/**
	 * Authorization, ISO and result codes are stored as given, and none of them is checked here.
	 */
	private String authorizationCode;
	private String isoCode;
	private String code;
	
	/**
	 * The pool id is stored and returned unchanged.
	 */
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
	 * @return the bankAfiliation
	 */
	public String getBankAfiliation() {
		return bankAfiliation;
	}

	/**
	 * @param bankAfiliation the bankAfiliation to set
	 */
	public void setBankAfiliation(String bankAfiliation) {
		this.bankAfiliation = bankAfiliation;
	}

	/**
	 * @return the bankDescription
	 */
	public String getBankDescription() {
		return bankDescription;
	}

	/**
	 * @param bankDescription the bankDescription to set
	 */
	public void setBankDescription(String bankDescription) {
		this.bankDescription = bankDescription;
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
