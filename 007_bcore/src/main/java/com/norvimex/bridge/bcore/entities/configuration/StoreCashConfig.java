package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Configuración específica para el medio de cobro de tipo efectivo.
 */
public class StoreCashConfig extends StoreTenderConfig {

    /**
     * Serialized forms depend on this value, so keep it unchanged as long as stored instances must
     * still deserialize.
     */
    private static final long serialVersionUID = 4909566673571313696L;

    private DecimalNumber maxChangeAmount;

    private String currencySymbol;

    /**
     * Boxed, so it can be null. isForeignCurrency returns it raw with no default, and a caller
     * that unboxes it in a condition gets a NullPointerException when the flag is unset.
     */
    private Boolean foreignCurrency;

    /**
     * Nothing in this class ties this factor to foreignCurrency. It can be set, or null, whatever
     * the flag says.
     */
    private DecimalNumber foreignCurrencyQuoteFactor;

    /**
     * Monto máximo hasta el cual el sistema hace recordatorio de devolución de vuelto.
     * Es el monto máximo de vuelto que el sistema sugiere por devolver.
     *
     * @return Monto máximo hasta el cual el sistema hace recordatorio de devolución de vuelto.
     */
    public DecimalNumber getMaxChangeAmount() {
        return maxChangeAmount;
    }

    /**
     * Actualiza el monto máximo hasta el cual el sistema hace recordatorio de devolución de vuelto.
     *
     * @param maxChangeAmount Monto máximo hasta el cual el sistema hace recordatorio de devolución de vuelto.
     */
    public void setMaxChangeAmount(DecimalNumber maxChangeAmount) {
        this.maxChangeAmount = maxChangeAmount;
    }

    /**
     * Símbolo moneda del efectivo a cobrar.
     *
     * @return Símbolo moneda del efectivo a cobrar.
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Actualiza el símbolo moneda del efectivo a cobrar.
     *
     * @param currencySymbol Símbolo moneda del efectivo a cobrar.
     */
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Indica si la moneda del efectivo a cobrar es una moneda diferente a la moneda nacional.
     *
     * @return Indica si la moneda del efectivo a cobrar es una moneda diferente a la moneda nacional.
     */
    public Boolean isForeignCurrency() {
        return foreignCurrency;
    }

    /**
     * Actualiza si la moneda del efectivo a cobrar es una moneda diferente a la moneda nacional.
     *
     * @param foreignCurrency Indica si la moneda del efectivo a cobrar es una moneda diferente a la moneda nacional.
     */
    public void setForeignCurrency(Boolean foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    /**
     * Factor de cotización entre la moneda nacional y la moneda extranjera.
     *
     * @return Factor de cotización entre la moneda nacional y la moneda extranjera.
     */
    public DecimalNumber getForeignCurrencyQuoteFactor() {
        return foreignCurrencyQuoteFactor;
    }

    /**
     * Actualiza el factor de cotización entre la moneda nacional y la moneda extranjera.
     *
     * @param foreignCurrencyQuoteFactor Factor de cotización entre la moneda nacional y la moneda extranjera.
     */
    public void setForeignCurrencyQuoteFactor(DecimalNumber foreignCurrencyQuoteFactor) {
        this.foreignCurrencyQuoteFactor = foreignCurrencyQuoteFactor;
    }

    /**
     * Lists only this class's own fields. Fields inherited from StoreTenderConfig are left out.
     */
    @Override
    public String toString() {
        return new StringBuffer("StoreCashConfig [").append("maxChangeAmount=").append(maxChangeAmount).append(", currencySymbol=")
                .append(currencySymbol).append(", foreignCurrency=").append(foreignCurrency).append(", foreignCurrencyQuoteFactor=")
                .append(foreignCurrencyQuoteFactor).append("]").toString();
    }

}
