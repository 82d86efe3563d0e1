/*
 * Holds the settings for one terminal as read from configuration: identity, session and sign-on
 * values, and pricing and discount parameters. ConfigurationLiverpool.getTerminal returns either
 * the stored instance or a copy made with clone and renumbered through setId. This lets a single
 * entry with an idClones range serve many terminal ids. Each copy is cached separately under its
 * own id.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

public class TerminalConfiguration implements Cloneable {
    private Integer id;
    /**
     * Clone range text parsed by IntegerRange in ConfigurationLiverpool.getTerminal; null means
     * the entry matches only its own id.
     */
    private String idClones;
    /**
     * The only field with a non-default initial value: signOff starts true, while multipleSession
     * and saleDiscountAllowedParameter start false.
     */
    private boolean signOff = true;
    private boolean multipleSession;
    private String initialStatus;
    private String user;
    private String password;
    private String type;
    /**
     * Numeric parameters use wrapper types, so each is null when unset rather than zero, and
     * callers must check before unboxing.
     */
    private Double secondCashLimitParameter;

    /***
     * Rounding mode of the item price by weight.
     */
    private Integer itemPriceWeightRoundingModeParameter;

    /**
     * Item price by weight decimals.
     */
    private Integer itemPriceWeightDecimalsParameter;

    /**
     * Should the terminal allow a sale discount?
     */
    private boolean saleDiscountAllowedParameter;

    /**
     * DiscountType rounding mode.
     */
    private Integer discountRoundingModeParameter;

    /**
     * Minimum percentage amount.
     */
    private Double minimumPercentageDiscountItemParameter;

    /**
     * Maximun percentage amount
     */
    private Double maximumPercentageDiscountItemParameter;
    
    public TerminalConfiguration() {
        super();
    }

    public Double getMinimumPercentageDiscountItemParameter() {
        return minimumPercentageDiscountItemParameter;
    }

    public void setMinimumPercentageDiscountItemParameter(Double minimumPercentageDiscountItemParameter) {
        this.minimumPercentageDiscountItemParameter = minimumPercentageDiscountItemParameter;
    }
    public Double getMaximumPercentageDiscountItemParameter() {
        return maximumPercentageDiscountItemParameter;
    }
    public void setMaximumPercentageDiscountItemParameter(Double maximumPercentageDiscountItemParameter) {
        this.maximumPercentageDiscountItemParameter = maximumPercentageDiscountItemParameter;
    }
    public Integer getDiscountRoundingModeParameter() {
        return discountRoundingModeParameter;
    }
    public void setDiscountRoundingModeParameter(Integer discountRoundingModeParameter) {
        this.discountRoundingModeParameter = discountRoundingModeParameter;
    }
    public boolean isSaleDiscountAllowedParameter() {
        return saleDiscountAllowedParameter;
    }
    public void setSaleDiscountAllowedParameter(boolean saleDiscountAllowedParameter) {
        this.saleDiscountAllowedParameter = saleDiscountAllowedParameter;
    }
    public Double getSecondCashLimitParameter() {
        return secondCashLimitParameter;
    }
    public void setSecondCashLimitParameter(Double secondCashLimitParameter) {
        this.secondCashLimitParameter = secondCashLimitParameter;
    }
    public boolean isMultipleSession() {
        return multipleSession;
    }
    public void setMultipleSession(boolean multipleSession) {
        this.multipleSession = multipleSession;
    }
    public String getInitialStatus() {
        return initialStatus;
    }
    public void setInitialStatus(String initialStatus) {
        this.initialStatus = initialStatus;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public Integer getId() {
        return id;
    }
    /**
     * getTerminal calls this on a fresh clone, so renumbering the clone does not touch the list
     * entry it came from.
     */
    public void setId(Integer id) {
        this.id = id;
    }
    public boolean isSignOff() {
        return signOff;
    }
    public void setSignOff(boolean signOff) {
        this.signOff = signOff;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }


    public String getIdClones() {
        return idClones;
    }


    /**
     * Setting a range makes this entry also answer lookups for every id inside it, unless an
     * earlier list entry claims that id first.
     */
    public void setIdClones(String idClones) {
        this.idClones = idClones;
    }


    public Object clone() {
        try {
            // Object.clone makes a field-by-field shallow copy. The fields are Strings, wrappers
            // and primitives, and setters replace references rather than mutating them, so a later
            // setter call on either object does not affect the other.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // not expected, this class implements Cloneable
        }
        return null;
    }

    /**
     * Item price by weight rounding mode parameter.
     */
    public Integer getItemPriceWeightRoundingModeParameter() {
        return itemPriceWeightRoundingModeParameter;
    }

    /**
     * Sets the item price by weight rounding mode parameter.
     */
    public void setItemPriceWeightRoundingModeParameter(Integer itemPriceWeightRoundingModeParameter) {
        this.itemPriceWeightRoundingModeParameter = itemPriceWeightRoundingModeParameter;
    }

    /**
     * Item price by weight decimals parameter.
     */
    public Integer getItemPriceWeightDecimalsParameter() {
        return itemPriceWeightDecimalsParameter;
    }

    /**
     * Sets the item price by weight decimals parameter.
     */
    public void setItemPriceWeightDecimalsParameter(Integer itemPriceWeightDecimalsParameter) {
        this.itemPriceWeightDecimalsParameter = itemPriceWeightDecimalsParameter;
    }

}
