/*
 * Card-prefix configuration entry that extends StoreCardConfig.CardPrefix with a bank, a floor
 * limit, points flags and enable flags. update copies another entry's values into this one through
 * the setters, so an existing object is refreshed in place and keeps its identity. Inherited
 * values such as card length, ranges and type are moved through the inherited accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;

public class LiverpoolCardPrefix extends StoreCardConfig.CardPrefix {

	private static final long serialVersionUID = 1L;

	private String prefix;
	private Integer floorLimit;
	private BankLiverpool bankLiverpool;
	private Boolean eglobalCard;
	private Boolean puntosBancomer;
	private Boolean puntosMasterCard;
	/**
	 * The only Boolean field with a default, so a new entry starts with this flag TRUE while the
	 * other Boolean flags start null. update overwrites it from the source, even with null.
	 */
	private Boolean lvpEnabled = Boolean.TRUE;

  private Integer tipoBanco;

  /**
   * Primitive, so it is false by default. update does not copy it, so this instance keeps its own
   * value after an update.
   */
  private boolean isEnabledCorresponsalia;


	/**
	 * A null argument fails with NullPointerException on the first getter call. Values are
	 * assigned as references, not cloned, so after the call both entries hold the same
	 * BankLiverpool instance.
	 */
	public void update (LiverpoolCardPrefix prefix){
		setBankLiverpool(prefix.getBankLiverpool());
		setCardLength(prefix.getCardLength());
		setConfigTenderStoreId(prefix.getConfigTenderStoreId());
		setEglobalCard(prefix.getEglobalCard());
		setEnabled(prefix.getEnabled());
		setFloorLimit(prefix.getFloorLimit());
		setPrefix(prefix.getPrefix());
		setPrefixIdentifier(prefix.getPrefixIdentifier());
		setPrefixLength(prefix.getPrefixLength());
		setProperties(prefix.getProperties());
		setPuntosBancomer(prefix.getPuntosBancomer());
		setPuntosMasterCard(prefix.getPuntosMasterCard());
		setRangeFrom(prefix.getRangeFrom());
		setRangeTo(prefix.getRangeTo());
		setType(prefix.getType());
		setEnabled(prefix.getEnabled());
		setLvpEnabled(prefix.getLvpEnabled());
		setTipoBanco(prefix.getTipoBanco());


  }

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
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

	public Boolean getEglobalCard() {
		return eglobalCard;
	}
	public void setEglobalCard(Boolean eglobalCard) {
		this.eglobalCard = eglobalCard;
	}
	public Boolean getPuntosBancomer() {
		return puntosBancomer;
	}
	public void setPuntosBancomer(Boolean puntosBancomer) {
		this.puntosBancomer = puntosBancomer;
	}
	public Boolean getPuntosMasterCard() {
		return puntosMasterCard;
	}
	public void setPuntosMasterCard(Boolean puntosMasterCard) {
		this.puntosMasterCard = puntosMasterCard;
	}
  public BankLiverpool getBankLiverpool() {
		return bankLiverpool;
	}
	public void setBankLiverpool(BankLiverpool bankLiverpool) {
		this.bankLiverpool = bankLiverpool;
	}
  public Boolean getLvpEnabled() {
		return lvpEnabled;
	}
	public void setLvpEnabled(Boolean lvpEnabled) {
		this.lvpEnabled = lvpEnabled;
	}

  public Integer getTipoBanco() {
    return tipoBanco;
  }

  public void setTipoBanco(Integer tipoBanco) {
    this.tipoBanco = tipoBanco;
  }

  public boolean isEnabledCorresponsalia() {
    return isEnabledCorresponsalia;
  }

  public void setEnabledCorresponsalia(boolean enabledCorresponsalia) {
    isEnabledCorresponsalia = enabledCorresponsalia;
  }
}
