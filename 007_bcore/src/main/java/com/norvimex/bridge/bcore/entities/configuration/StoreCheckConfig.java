package com.norvimex.bridge.bcore.entities.configuration;

/**
 * Check tender settings for a store. Most flags are boxed, so null stands for not configured.
 */
public class StoreCheckConfig extends StoreTenderConfig {

	private static final long serialVersionUID = -5203751073439501431L;
	
	/**
	 * These four flags are returned raw by their is-accessors, with no null default. Unboxing an
	 * unset value throws NullPointerException.
	 */
	private Boolean bankRequired;
	private Boolean issueDateRequired;
	private Boolean serialNumberRequired;
	private Boolean printerBandReadingEnabled;
	/**
	 * From here on, each boxed flag has an is-accessor that reads null as false and a get-accessor
	 * that returns the raw value.
	 */
	private Boolean deferredDateRequired;
	/**
	 * Length fields are boxed and can be null. The spelling "Lenght" is part of the accessor
	 * names, so renaming it changes the property names.
	 */
	private Integer accountNumberLenght;
	private Integer bankLenght;
	private Integer serialNumberLenght;
	private Boolean bankListRequired;
	private Boolean idTnRequired;
	private Boolean phoneRequired;
	private Boolean authorizationCodeRequired;
	private Boolean accountNumberRequired;

	/**
	 * @return the bankRequired
	 */
	public Boolean isBankRequired() {
		return bankRequired;
	}
	/**
	 * @param bankRequired the bankRequired to set
	 */
	public void setBankRequired(Boolean bankRequired) {
		this.bankRequired = bankRequired;
	}
	/**
	 * @return the issueDateRequired
	 */
	public Boolean isIssueDateRequired() {
		return issueDateRequired;
	}
	/**
	 * @param issueDateRequired the issueDateRequired to set
	 */
	public void setIssueDateRequired(Boolean issueDateRequired) {
		this.issueDateRequired = issueDateRequired;
	}
	/**
	 * @return the serialNumberRequired
	 */
	public Boolean isSerialNumberRequired() {
		return serialNumberRequired;
	}
	/**
	 * @param serialNumberRequired the serialNumberRequired to set
	 */
	public void setSerialNumberRequired(Boolean serialNumberRequired) {
		this.serialNumberRequired = serialNumberRequired;
	}
	/**
	 * @return the printerBandReadingEnabled
	 */
	public Boolean isPrinterBandReadingEnabled() {
		return printerBandReadingEnabled;
	}
	/**
	 * @param printerBandReadingEnabled the printerBandReadingEnabled to set
	 */
	public void setPrinterBandReadingEnabled(Boolean printerBandReadingEnabled) {
		this.printerBandReadingEnabled = printerBandReadingEnabled;
	}

    /**
     * @return the deferredDateRequired
     */
    public boolean isDeferredDateRequired() {
      return (this.deferredDateRequired!=null?this.deferredDateRequired:false);
    }
    /**
     * @return the deferredDateRequired
     */

    public Boolean getDeferredDateRequired() {
        return this.deferredDateRequired;
    }   
    
	/**
	 * @param deferredDateRequired the deferredDateRequired to set
	 */
	public void setDeferredDateRequired(Boolean deferredDateRequired) {
		this.deferredDateRequired = deferredDateRequired;
	}
	
	/**
	 * @return the accountNumberLenght
	 */
	public Integer getAccountNumberLenght() {
		return accountNumberLenght;
	}

	/**
	 * @param accountNumberLenght the accountNumberLenght to set
	 */
	public void setAccountNumberLenght(Integer accountNumberLenght) {
		this.accountNumberLenght = accountNumberLenght;
	}

	/**
	 * @return the bankLenght
	 */
	public Integer getBankLenght() {
		return bankLenght;
	}

	/**
	 * @param bankLenght the bankLenght to set
	 */
	public void setBankLenght(Integer bankLenght) {
		this.bankLenght = bankLenght;
	}

	/**
	 * @return the serialNumberLenght
	 */
	public Integer getSerialNumberLenght() {
		return serialNumberLenght;
	}

	/**
	 * @param serialNumberLenght the serialNumberLenght to set
	 */
	public void setSerialNumberLenght(Integer serialNumberLenght) {
		this.serialNumberLenght = serialNumberLenght;
	}
	
	/**
	 * Indica si requiere lista de bancos.
	 *
	 * @return Indica si requiere lista de bancos.
	 */
	public boolean isBankListRequired() {
		return (this.bankListRequired != null ? this.bankListRequired : false);
	}
	
	/**
	 * Obtiene si se requiere lista de bancos.
	 *
	 * @return the bankListRequired
	 */
	public Boolean getBankListRequired() {
		return bankListRequired;
	}

	/**
	 * Actualiza si se requiere lista de bancos.
	 *
	 * @param bankListRequired the bankListRequired to set
	 */
	public void setBankListRequired(Boolean bankListRequired) {
		this.bankListRequired = bankListRequired;
	}
	
	/**
	 * Indica si se requiere cedulo/RUT del portador del cheque.
	 *
	 * @return true si se requiere cedulo/RUT del portador del cheque.
	 */
	public boolean isIdTnRequired() {
		return (this.idTnRequired != null ? this.idTnRequired : false);
	}
	
	/**
	 * Obtiene si se requiere cedulo/RUT del portador del cheque.
	 *
	 * @return the idTnRequired
	 */
	public Boolean getIdTnRequired() {
		return idTnRequired;
	}

	/**
	 * Actualiza si se requiere cedulo/RUT del portador del cheque.
	 *
	 * @param idTnRequired the idTnRequired to set
	 */
	public void setIdTnRequired(Boolean idTnRequired) {
		this.idTnRequired = idTnRequired;
	}
	
	/**
	 * Indica si se requiere telefono del portador del cheque.
	 *
	 * @return true si se requiere telefono del portador del cheque.
	 */
	public boolean isPhoneRequired() {
		return (this.phoneRequired != null ? this.phoneRequired : false);
	}
	
	/**
	 * Obtiene si se requiere telefono del portador del cheque.
	 *
	 * @return the phoneRequired
	 */
	public Boolean getPhoneRequired() {
		return phoneRequired;
	}

	/**
	 * Actualiza si se requiere telefono del portador del cheque.
	 *
	 * @param phoneRequired the phoneRequired to set
	 */
	public void setPhoneRequired(Boolean phoneRequired) {
		this.phoneRequired = phoneRequired;
	}

    public Boolean getAuthorizationCodeRequired() {
      return authorizationCodeRequired;
    }

    public void setAuthorizationCodeRequired(Boolean authorizationCodeRequired) {
      this.authorizationCodeRequired = authorizationCodeRequired;
    }

    /**
     * A null flag counts as false. getAuthorizationCodeRequired gives the raw value.
     */
    public boolean isAuthorizationCodeRequired() {
      return (authorizationCodeRequired!=null?authorizationCodeRequired:false);
    }

    public Boolean getAccountNumberRequired() {
      return accountNumberRequired;
    }

    public void setAccountNumberRequired(Boolean accountNumberRequired) {
      this.accountNumberRequired = accountNumberRequired;
    }
    
    /**
     * A null flag counts as false. getAccountNumberRequired gives the raw value.
     */
    public boolean isAccountNumberRequired() {
      return (accountNumberRequired!=null?accountNumberRequired:false);
    }

}
