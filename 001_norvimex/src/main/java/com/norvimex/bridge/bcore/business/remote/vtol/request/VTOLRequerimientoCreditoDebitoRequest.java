package com.norvimex.bridge.bcore.business.remote.vtol.request;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigInteger;
import java.util.Date;

/**
 * Request para un requerimiento de debito/credito (pago/devolucion) para ser llamado al VTOL
 */

public class VTOLRequerimientoCreditoDebitoRequest extends VTOLTercerMensajeRequest {
    /**
     * Número de tarjeta
     */
    private String cardNumber;

    /**
     * Método de ingreso del número de tarjeta
     */
    private EntryMethodData entryMethod;

    /**
     * Fecha de vencimiento de la tarjeta
     */
    private Date expirationDate;

    /**
     * Número que viene en la parte de atras de la tarjeta
     */
    private String cvc;

    /**
     * Fecha de efectiva de la tarjeta
     */
    private Date effectiveDate;
    /**
     * Ultimos digitos de la tarjeta
     */
    private Integer lastDigits;
    /**
     * Numero del cliente
     */
    private BigInteger customerId;
    /**
     * Fecha de la transaccion
     */
    private Date transactionDate;
    /**
     * Track 1 de la tarjeta
     */
    private String track1;

    /**
     * Track 2 de la tarjeta
     */
    private String track2;

    /**
     * Monto bruto de la transaccion
     */
    private DecimalNumber amount;

    /**
     * Codigo de plan de cuotas
     */
    private String paymentPlanCode;

    /**
     * Cantidad de cuotas
     */
    private Integer paymentPlanInstallments;

    /**
     * Monto de interes
     */
    private DecimalNumber interestAmount;

    /**
     * Tipo de cuenta
     */
    private VtolAccountType accountType;

    /**
     * Pin de la tarjeta
     */
    private String pin;

    /**
     * Condición de la tarjeta
     */
    private String creditCardCondition;

    /**
     * Código de autorizacion
     */
    private String authorizationCode;

    /**
     * Modo de autorizacion
     */
    private String authorizationMode;

    /**
     * Código de moneda
     */
    private String currencyCode;

    /**
     * Abreviatura de la forma de pago.
     */
    private String paymentCondition;

    /*
     * DATOS PARA DEVOLUCIONES
     */

    /**
     * Fecha de la transacción original. Se utiliza en caso de querer realizar una devolución
     */
    private Date originalTrxDate;

    /**
     * Numero de la transacción original. Se utiliza en caso de querer realizar una devolución
     */
    private Integer originalTrxNumber;

    /**
     * Datos cifrados
     */
    private String encryptedData;

    /**
     * Indica si es necesario EncryptData o no
     */
    private String encryptRequired;

    /**
     * Número de serie lógico del POS
     */
    private String pinpadLogicalSerialNumber;

    /**
     * Número de serie físico del POS
     */
    private String physicalSerialNumber;
    /**
     * Número de serie físico del POS
     */
    private String pinpadPhysicalSerialNumber;

    /**
     * Método de ingreso de la tarjeta
     */
    private EntryMethodData pinpadEntryMethod;

    /**
     * Código que indica el tipo de cifrado de los datos de entrada
     */
    private String encryptionMode;
    /**
     * Descripcion del codigo del plan
     */
    private String paymentPlanDescription;

    /**
     * ServiceCode de la tarjeta (En caso de que estemos leyendo la tarjeta con banda)
     */
    private String serviceCode;

    /**
     * Posicion de la MK actual que esta cargada
     */
    private String masterKeyPosition;

    /**
     * Identificador del contexto de la tarjeta
     */
    private String cardContextId;

    /**
     * Sensitive card fields such as number, CVC, PIN and tracks are held as plain strings, and
     * toString does not print them because the parent only lists its own fields.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    public void setEntryMethod(EntryMethodData entryMethod) {
        this.entryMethod = entryMethod;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Date fields keep the caller's mutable Date object, so changing it later changes this
     * request.
     */
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * Integer fields are boxed and may be null when the value is not set.
     */
    public Integer getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(Integer lastDigits) {
        this.lastDigits = lastDigits;
    }

    public BigInteger getCustomerId() {
        return customerId;
    }

    public void setCustomerId(BigInteger customerId) {
        this.customerId = customerId;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount(DecimalNumber amount) {
        this.amount = amount;
    }

    public String getPaymentPlanCode() {
        return paymentPlanCode;
    }

    public void setPaymentPlanCode(String paymentPlanCode) {
        this.paymentPlanCode = paymentPlanCode;
    }

    public Integer getPaymentPlanInstallments() {
        return paymentPlanInstallments;
    }

    public void setPaymentPlanInstallments(Integer paymentPlanInstallments) {
        this.paymentPlanInstallments = paymentPlanInstallments;
    }

    public DecimalNumber getInterestAmount() {
        return interestAmount;
    }

    public void setInterestAmount(DecimalNumber interestAmount) {
        this.interestAmount = interestAmount;
    }

    public VtolAccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(VtolAccountType accountType) {
        this.accountType = accountType;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getCreditCardCondition() {
        return creditCardCondition;
    }

    public void setCreditCardCondition(String creditCardCondition) {
        this.creditCardCondition = creditCardCondition;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getAuthorizationMode() {
        return authorizationMode;
    }

    public void setAuthorizationMode(String authorizationMode) {
        this.authorizationMode = authorizationMode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPaymentCondition() {
        return paymentCondition;
    }

    public void setPaymentCondition(String paymentCondition) {
        this.paymentCondition = paymentCondition;
    }

    /**
     * Set only for refunds together with originalTrxNumber; a debit/credit payment leaves both
     * null.
     */
    public Date getOriginalTrxDate() {
        return originalTrxDate;
    }

    public void setOriginalTrxDate(Date originalTrxDate) {
        this.originalTrxDate = originalTrxDate;
    }

    public Integer getOriginalTrxNumber() {
        return originalTrxNumber;
    }

    public void setOriginalTrxNumber(Integer originalTrxNumber) {
        this.originalTrxNumber = originalTrxNumber;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptRequired() {
        return encryptRequired;
    }

    public void setEncryptRequired(String encryptRequired) {
        this.encryptRequired = encryptRequired;
    }

    public String getPinpadLogicalSerialNumber() {
        return pinpadLogicalSerialNumber;
    }

    public void setPinpadLogicalSerialNumber(String pinpadLogicalSerialNumber) {
        this.pinpadLogicalSerialNumber = pinpadLogicalSerialNumber;
    }

    /**
     * Distinct from physicalSerialNumber, which has no accessors here.
     */
    public void setPinpadPhysicalSerialNumber(String pinpadPhysicalSerialNumber) {
        this.pinpadPhysicalSerialNumber = pinpadPhysicalSerialNumber;
    }

    public String getPinpadPhysicalSerialNumber() {
        return pinpadPhysicalSerialNumber;
    }

    public void setPinpadEntryMethod(EntryMethodData pinpadEntryMethod) {
        this.pinpadEntryMethod = pinpadEntryMethod;
    }

    public EntryMethodData getPinpadEntryMethod() {
        return pinpadEntryMethod;
    }

    public void setEncryptionMode(String encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public String getEncryptionMode() {
        return encryptionMode;
    }

    public void setPaymentPlanDescription(String paymentPlanDescription) {
        this.paymentPlanDescription = paymentPlanDescription;
    }

    public String getPaymentPlanDescription() {
        return paymentPlanDescription;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getMasterKeyPosition() {
        return masterKeyPosition;
    }

    public void setMasterKeyPosition(String masterKeyPosition) {
        this.masterKeyPosition = masterKeyPosition;
    }

    /**
     * @param cardContextId the cardContextId to set
     */
    public void setCardContextId(String cardContextId) {
        this.cardContextId = cardContextId;
    }

    /**
     * @return the cardContextId
     */
    public String getCardContextId() {
        return cardContextId;
    }

}
