package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;

/**
 * Extends StoreCardConfig.CardPrefix and keeps its own prefix field plus card flags.
 */
public class SuburbiaCardPrefix extends StoreCardConfig.CardPrefix {

	/**
	 * Serialized instances stay compatible only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String prefix;
	
	/**
	 * Nullable Integer with no range check on set.
	 */
	private Integer floorLimit;
	
	private BankSuburbia bankSuburbia;
	
	/**
	 * The Boolean flags stay null until set, and using one directly in a condition throws when it
	 * is null.
	 */
	private Boolean eglobalCard;
	
	private Boolean puntosBancomer;
	
	private Boolean puntosMasterCard;
	
	/**
	 * This is the only flag that defaults to TRUE, but setLvpEnabled can still set it to null or
	 * false.
	 */
	private Boolean lvpEnabled = Boolean.TRUE;
	
	/**
	 * Stored as given; the shown code gives no meaning to its values.
	 */
	private Integer tipoBanco;
	
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the floorLimit
	 */
	public Integer getFloorLimit() {
		return floorLimit;
	}

	/**
	 * @param floorLimit the floorLimit to set
	 */
	public void setFloorLimit(Integer floorLimit) {
		this.floorLimit = floorLimit;
	}

	/**
	 * @return the bankSuburbia
	 */
	public BankSuburbia getBankSuburbia() {
		return bankSuburbia;
	}

	/**
	 * @param bankSuburbia the bankSuburbia to set
	 */
	public void setBankSuburbia(BankSuburbia bankSuburbia) {
		this.bankSuburbia = bankSuburbia;
	}

	/**
	 * @return the eglobalCard
	 */
	public Boolean getEglobalCard() {
		return eglobalCard;
	}

	/**
	 * @param eglobalCard the eglobalCard to set
	 */
	public void setEglobalCard(Boolean eglobalCard) {
		this.eglobalCard = eglobalCard;
	}

	/**
	 * @return the puntosBancomer
	 */
	public Boolean getPuntosBancomer() {
		return puntosBancomer;
	}

	/**
	 * @param puntosBancomer the puntosBancomer to set
	 */
	public void setPuntosBancomer(Boolean puntosBancomer) {
		this.puntosBancomer = puntosBancomer;
	}

	/**
	 * @return the puntosMasterCard
	 */
	public Boolean getPuntosMasterCard() {
		return puntosMasterCard;
	}

	/**
	 * @param puntosMasterCard the puntosMasterCard to set
	 */
	public void setPuntosMasterCard(Boolean puntosMasterCard) {
		this.puntosMasterCard = puntosMasterCard;
	}

	/**
	 * @return the lvpEnabled
	 */
	public Boolean getLvpEnabled() {
		return lvpEnabled;
	}

	/**
	 * @param lvpEnabled the lvpEnabled to set
	 */
	public void setLvpEnabled(Boolean lvpEnabled) {
		this.lvpEnabled = lvpEnabled;
	}

	/**
	 * @return the tipoBanco
	 */
	public Integer getTipoBanco() {
		return tipoBanco;
	}

	/**
	 * @param tipoBanco the tipoBanco to set
	 */
	public void setTipoBanco(Integer tipoBanco) {
		this.tipoBanco = tipoBanco;
	}

}
