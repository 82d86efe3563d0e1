package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Payment data.
 */
public class PaymentDataLiverpool extends PaymentData implements Cloneable{
    private Integer tenderGsaId;
    private String descriptionPrint;
    private Integer selectedInstallments;
    private DecimalNumber selectedInstallmentAmount;
    private String authorizationCode;
    private String authorizationType;
    private String account;
    private String nombre;
    private String inputDescriptor;
    private String bankAfiliation;
    private String tenderTypeCode;
    private DecimalNumber foreignCurrencyQuote;
    private boolean qps;
    private boolean nip;
    private boolean autografa;
    private boolean sinFirma;
    private boolean eglobalCard;
    private String bankDescription;

    private String inputType;
    private String sequence;
    private String criptograma;
    private String aid;
    private String originalAuthorization;
    private DecimalNumber restoPuntos;

    private boolean msi;
    private String folio;

    private boolean externalCoupon;
    private String appLabel;
    private boolean contactLess;
    private boolean isMiniPayment;
    private Integer biWeekelySelectedInstallments;
    private DecimalNumber biWeekelySelectedInstallmentAmount;
    private boolean firmaElectronica;

    /**
     * Transforms to string representation.
     * @return String value
     */
    public String toString() {
        // Lists fields in the order they are declared, but only up to contactLess; the
        // mini-payment, biweekly and firmaElectronica fields are not printed.
        return "PaymentDataLiverpool{"
                + "tenderGsaId=" + tenderGsaId
                + ", descriptionPrint='" + descriptionPrint + '\''
                + ", selectedInstallments=" + selectedInstallments
                + ", selectedInstallmentAmount=" + selectedInstallmentAmount
                + ", authorizationCode='" + authorizationCode + '\''
                + ", authorizationType='" + authorizationType + '\''
                + ", account='" + account + '\''
                + ", nombre='" + nombre + '\''
                + ", inputDescriptor='" + inputDescriptor + '\''
                + ", bankAfiliation='" + bankAfiliation + '\''
                + ", tenderTypeCode='" + tenderTypeCode + '\''
                + ", foreignCurrencyQuote=" + foreignCurrencyQuote
                + ", qps=" + qps
                + ", nip=" + nip
                + ", autografa=" + autografa
                + ", sinFirma=" + sinFirma
                + ", eglobalCard=" + eglobalCard
                + ", bankDescription='" + bankDescription + '\''
                + ", inputType='" + inputType + '\''
                + ", sequence='" + sequence + '\''
                + ", criptograma='" + criptograma + '\''
                + ", aid='" + aid + '\''
                + ", originalAuthorization='" + originalAuthorization + '\''
                + ", restoPuntos=" + restoPuntos
                + ", msi=" + msi
                + ", folio='" + folio + '\''
                + ", externalCoupon=" + externalCoupon
                + ", appLabel='" + appLabel + '\''
                + ", contactLess=" + contactLess
                + '}';
    }

    /**
     * Gets the app label.
     * @return App label.
     */
    public String getAppLabel() {
        return appLabel;
    }

    /**
     * Sets the app label.
     * @param pAppLabel Value to set.
     */
    public void setAppLabel(final String pAppLabel) {
        this.appLabel = pAppLabel;
    }

    /**
     * Gets the GSA tender ID.
     * @return Tender ID.
     */
    public Integer getTenderGsaId() {
        return this.tenderGsaId;
    }

    /**
     * Sets the GSA tender ID.
     * @param pTenderGsaId Value to set.
     */
    public void setTenderGsaId(final Integer pTenderGsaId) {
        this.tenderGsaId = pTenderGsaId;
    }

    /**
     * Gets the description to print.
     * @return description to print.
     */
    public String getDescriptionPrint() {
        return this.descriptionPrint;
    }

    /**
     * Sets the description to print.
     * @param pDescriptionPrint Value to set.
     */
    public void setDescriptionPrint(final String pDescriptionPrint) {
        this.descriptionPrint = pDescriptionPrint;
    }

    /**
     * Gets the authorization code.
     * @return Authorization code.
     */
    public String getAuthorizationCode() {
        return this.authorizationCode;
    }

    /**
     * Sets the authorization code.
     * @param pAuthorizationCode Value to set.
     */
    public void setAuthorizationCode(final String pAuthorizationCode) {
        this.authorizationCode = pAuthorizationCode;
    }

    /**
     * Gets the authorization type.
     * @return Authorization type.
     */
    public String getAuthorizationType() {
        return this.authorizationType;
    }

    /**
     * Sets the authorization type.
     * @param pAuthorizationType Value to set.
     */
    public void setAuthorizationType(final String pAuthorizationType) {
        this.authorizationType = pAuthorizationType;
    }

    /**
     * Gets the account.
     * @return Account.
     */
    public String getAccount() {
        return this.account;
    }

    /**
     * Sets the account.
     * @param pAccount Value to set.
     */
    public void setAccount(final String pAccount) {
        this.account = pAccount;
    }

    /**
     * Gets the name.
     * @return Name.
     */
    public String getNombre() {
        return this.nombre;
    }

    /**
     * Sets the name.
     * @param pNombre Value to set.
     */
    public void setNombre(final String pNombre) {
        this.nombre = pNombre;
    }

    /**
     * Gets the input descriptor.
     * @return Input descriptor.
     */
    public String getInputDescriptor() {
        return this.inputDescriptor;
    }

    /**
     * Sets the input descriptor.
     * @param pInputDescriptor Value to set.
     */
    public void setInputDescriptor(final String pInputDescriptor) {
        this.inputDescriptor = pInputDescriptor;
    }

    /**
     * Gets the bank affiliation.
     * @return Bank affiliation.
     */
    public String getBankAfiliation() {
        return this.bankAfiliation;
    }

    /**
     * Sets the bank affiliation.
     * @param pBankAfiliation Value to set.
     */
    public void setBankAfiliation(final String pBankAfiliation) {
        this.bankAfiliation = pBankAfiliation;
    }

    /**
     * Return if the card is Eglobal.
     * @return If the card is Eglobal.
     */
    public boolean isEglobalCard() {
        return this.eglobalCard;
    }

    /**
     * Sets if the card is Eglobal.
     * @param pEglobalCard Value to set.
     */
    public void setEglobalCard(final boolean pEglobalCard) {
        this.eglobalCard = pEglobalCard;
    }

    /**
     * Gets the qps.
     * @return Qps.
     */
    public boolean getQps() {
        // Uses a get prefix for a boolean, unlike isMsi and isEglobalCard; bean tools expecting
        // "is" will look up the name given here.
        return this.qps;
    }

    /**
     * Sets the qps.
     * @param pQps Value to set.
     */
    public void setQps(final boolean pQps) {
        this.qps = pQps;
    }

    /**
     * Gets the nip.
     * @return Nip.
     */
    public boolean getNip() {
        return this.nip;
    }

    /**
     * Sets the nip.
     * @param pNip Value to set.
     */
    public void setNip(final boolean pNip) {
        this.nip = pNip;
    }

    /**
     * Gets the autografa.
     * @return Autografa.
     */
    public boolean getAutografa() {
        return this.autografa;
    }

    /**
     * Sets the autografa.
     * @param pAutografa Value to set.
     */
    public void setAutografa(final boolean pAutografa) {
        this.autografa = pAutografa;
    }

    /**
     * Gets the sin firma.
     * @return Sin firma.
     */
    public boolean getSinFirma() {
        return this.sinFirma;
    }

    /**
     * Sets the sin firma.
     * @param pSinFirma Value to set.
     */
    public void setSinFirma(final boolean pSinFirma) {
        sinFirma = pSinFirma;
    }

    /**
     * Clone an object.
     * @return Cloned object.
     */
    public Object clone() {
        // Returns null if super.clone throws, because the exception is caught and ignored; since
        // this class implements Cloneable, that is not expected.
        Object obj = null;
        try {
            // Copies every field from this level and from PaymentData as-is, so mutable objects
            // end up shared between the original and the copy.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen since we are cloneable
        }
        return obj;
    }

    /**
     * Gets the GSA tender type code.
     * @return GSA tender type code.
     */
    public String getTenderTypeCode() {
        return this.tenderTypeCode;
    }

    /**
     * Sets the GSA tender type code.
     * @param pTenderTypeCode Value to set.
     */
    public void setTenderTypeCode(final String pTenderTypeCode) {
        this.tenderTypeCode = pTenderTypeCode;
    }

    /**
     * Gets the foreign currency quote.
     * @return Foreign currency quote.
     */
    public DecimalNumber getForeignCurrencyQuote() {
        return this.foreignCurrencyQuote;
    }

    /**
     * Sets the foreign currency quote.
     * @param pForeignCurrencyQuote Value to set.
     */
    public void setForeignCurrencyQuote(final DecimalNumber pForeignCurrencyQuote) {
        this.foreignCurrencyQuote = pForeignCurrencyQuote;
    }

    /**
     * To save additional data we use this custom attribute.
     * @param pAdditionalData String additional data.
     */
    public void setBankDescription(final String pAdditionalData) {
        this.bankDescription = pAdditionalData;
    }

    /**
     * To retrieve additional data we use this custom attribute.
     * @return AdditionalData.
     */
    public String getBankDescription() {
        return this.bankDescription;
    }

    /**
     * Gets the input type.
     * @return Input type.
     */
    public String getInputType() {
        return this.inputType;
    }

    /**
     * Sets the input type.
     * @param pInputType Value to set.
     */
    public void setInputType(final String pInputType) {
        this.inputType = pInputType;
    }

    /**
     * Gets the sequence.
     * @return Sequence.
     */
    public String getSequence() {
        return this.sequence;
    }

    /**
     * Sets the sequence.
     * @param pSequence Value to set.
     */
    public void setSequence(final String pSequence) {
        this.sequence = pSequence;
    }

    /**
     * Gets the criptograma.
     * @return Criptograma.
     */
    public String getCriptograma() {
        return this.criptograma;
    }

    /**
     * Sets the criptograma.
     * @param pCriptograma Value to set.
     */
    public void setCriptograma(final String pCriptograma) {
        this.criptograma = pCriptograma;
    }

    /**
     * Gets the aid.
     * @return Aid.
     */
    public String getAid() {
        return this.aid;
    }

    /**
     * Sets the aid.
     * @param pAid Value to set.
     */
    public void setAid(final String pAid) {
        this.aid = pAid;
    }

    /**
     * Gets the resto puntos.
     * @return Resto puntos.
     */
    public DecimalNumber getRestoPuntos() {
        return this.restoPuntos;
    }

    /**
     * Sets the resto puntos.
     * @param pRestPuntos Value to set.
     */
    public void setRestoPuntos(final DecimalNumber pRestPuntos) {
        this.restoPuntos = pRestPuntos;
    }

    /**
     * Gets the original authorization.
     * @return Original authorization.
     */
    public String getOriginalAuthorization() {
        return this.originalAuthorization;
    }

    /**
     * Sets the original authorization.
     * @param pOriginalAuthorization Value to set.
     */
    public void setOriginalAuthorization(final String pOriginalAuthorization) {
        this.originalAuthorization = pOriginalAuthorization;
    }

    /**
     * Gets the selected installments.
     * @return Selected installments.
     */
    public Integer getSelectedInstallments() {
        return this.selectedInstallments;
    }

    /**
     * Sets the selected installments.
     * @param pSelectedInstallments Value to set.
     */
    public void setSelectedInstallments(final Integer pSelectedInstallments) {
        this.selectedInstallments = pSelectedInstallments;
    }

    /**
     * Gets the selected installment amount.
     * @return Selected installment amount.
     */
    public DecimalNumber getSelectedInstallmentAmount() {
        return this.selectedInstallmentAmount;
    }

    /**
     * Sets the selected installment amount.
     * @param pSelectedInstallmentAmount Value to set.
     */
    public void setSelectedInstallmentAmount(final DecimalNumber pSelectedInstallmentAmount) {
        this.selectedInstallmentAmount = pSelectedInstallmentAmount;
    }

    /**
     * Gets the msi.
     * @return Msi.
     */
    public boolean isMsi() {
        return this.msi;
    }

    /**
     * Sets the msi.
     * @param pMsi Value to set.
     */
    public void setMsi(final boolean pMsi) {
        this.msi = pMsi;
    }

    /**
     * Gets the folio.
     * @return Folio.
     */
    public String getFolio() {
        return this.folio;
    }

    /**
     * Sets the folio.
     * @param pFolio Value to set.
     */
    public void setFolio(final String pFolio) {
        this.folio = pFolio;
    }

    /**
     * Gets the external coupon.
     * @return External coupon.
     */
    public boolean isExternalCoupon() {
        return this.externalCoupon;
    }

    /**
     * Sets the external coupon.
     * @param pExternalCoupon Value to set.
     */
    public void setExternalCoupon(final boolean pExternalCoupon) {
        this.externalCoupon = pExternalCoupon;
    }

    /**
     * Gets the contact less.
     * @return Contact less.
     */
    public boolean getContactLess() {
        return this.contactLess;
    }

    /**
     * Sets the contact less.
     * @param pContactLess Value to set.
     */
    public void setContactLess(final boolean pContactLess) {
        this.contactLess = pContactLess;
    }

    /**
     * Gets the isMiniPayment.
     * @return isMiniPayment.
     */

    public boolean getIsMiniPayment() {
        // The property name, read through this getter, is "isMiniPayment", not "miniPayment".
        return isMiniPayment;
    }

    /**
     * Sets the isMiniPayment.
     * @param pIsMiniPayment Value to set.
     */

    public void setIsMiniPayment(final boolean pIsMiniPayment) {
        isMiniPayment = pIsMiniPayment;
    }

    /**
     * Gets the biweekly selected installments.
     * @return biweekly selected installments.
     */
    public Integer getBiWeekelySelectedInstallments() {
        return biWeekelySelectedInstallments;
    }

    /**
     * Sets the biweekly selected installments.
     * @param pBiWeekelySelectedInstallments Value to set.
     */
    public void setBiWeekelySelectedInstallments(final Integer pBiWeekelySelectedInstallments) {
        biWeekelySelectedInstallments = pBiWeekelySelectedInstallments;
    }

    /**
     * Gets the biweekly selected installment amount.
     * @return biweekly selected installment amount.
     */
    public DecimalNumber getBiWeekelySelectedInstallmentAmount() {
        return biWeekelySelectedInstallmentAmount;
    }

    /**
     * Sets the biweekly selected installment amount.
     * @param pBiWeekelySelectedInstallmentAmount Value to set.
     */
    public void setBiWeekelySelectedInstallmentAmount(final DecimalNumber pBiWeekelySelectedInstallmentAmount) {
        biWeekelySelectedInstallmentAmount = pBiWeekelySelectedInstallmentAmount;
    }

    /**
     * Gets the firmaElectronica.
     * @return firmaElectronica.
     */

    public boolean getFirmaElectronica() {
        return this.firmaElectronica;
    }

    /**
     * Sets the firmaElectronica.
     * @param pFirmaElectronica Value to set.
     */

    public void setFirmaElectronica(final boolean pFirmaElectronica) {
        this.firmaElectronica = pFirmaElectronica;
    }
}
