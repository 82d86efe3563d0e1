/*
 * Carries the data of an approved VTOL authorization as plain properties with no logic.
 * AddPaymentActivityImpl reads responseCode, authorization, chipTokens, emvFullGradeIcc and
 * vtolTransactionId from it to build the pinpad confirmation, then wraps it in a Payment added to
 * the ticket; Payment copies vtolTransactionId and cardType when it is built. It is Serializable
 * because Payment and TicketVtolDirect keep it.
 */
package com.norvimex.vtol.direct.representations;

import java.io.Serializable;
import com.norvimex.vtolConnector.dto.ILoyaltyDataDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import java.util.Map;

/**
 * Resultado de una autorizacion aprobada por el VTOL.
 */
public class VtolRepresentation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The request sent for authorization; serializing this object serializes it too, which fails
	 * with NotSerializableException unless its class, like the contents of loyaltyDataDTO and
	 * otherParams, is serializable.
	 */
	private VtolCrDbRequestMessage requestMessage;
	/**
	 * As Integer wrappers, paymentId, ticketNum, plan and installment stay null until set, so
	 * readers must check before unboxing them.
	 */
	private Integer paymentId;
	/**
	 * Sent to the pinpad as the confirmation's ISO code, while the confirmation's own code is
	 * always "00".
	 */
	private String responseCode;
	private String responseMessage;
	/**
	 * Not used for the pinpad confirmation: its trxId comes from vtolTransactionId.
	 */
	private String trxId;
	/**
	 * Identifies the payment: logged when it is added and copied by Payment at construction, so it
	 * must be set before the Payment is built; a later change shows through getVtolRepresentation
	 * but not through Payment.getVtolTransactionId.
	 */
	private String vtolTransactionId;
	private String authorization;
	private String authorizationMode;
	private String qps;
	private String ticketMessage;
	/**
	 * Copied by Payment at construction in the same way as vtolTransactionId.
	 */
	private String cardType;
	private Integer ticketNum;
	private String afiliation;
	private String creditCardName;
	private String tags;
	private String serialNumber;
	private String lotNumber;
	private String hostName;
	private String lotDefinitionId;
	private String rrn;
	private String cardSequenceNumber;
	/**
	 * Held through its interface type, so whether this object can be serialized depends on the
	 * class set at run time.
	 */
	private ILoyaltyDataDTO loyaltyDataDTO;
	private String originalLoyaltyData;
	/**
	 * chipTokens and emvFullGradeIcc go to the pinpad confirmation along with the authorization,
	 * so the pinpad that read the card receives them.
	 */
	private String chipTokens;
	private String emvFullGradeIcc;
	private String controlNumber;
	private String originalRRN;
	private String comission;
	private String issuingBank;
	private String cardBrand;
	/**
	 * setOtherParams keeps the map it is given, so later changes by the caller show through this
	 * object.
	 */
	private Map otherParams;
	private Integer plan;
	private Integer installment;

	/**
	 * Accessors store and return references as they are, with no check and no copy.
	 */
	public VtolCrDbRequestMessage getRequestMessage() {
		return requestMessage;
	}

	public void setRequestMessage(VtolCrDbRequestMessage requestMessage) {
		this.requestMessage = requestMessage;
	}

	public Integer getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(Integer paymentId) {
		this.paymentId = paymentId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	/**
	 * Stores the code as given; nothing here checks that it is an approval code.
	 */
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getTrxId() {
		return trxId;
	}

	public void setTrxId(String trxId) {
		this.trxId = trxId;
	}

	public String getVtolTransactionId() {
		return vtolTransactionId;
	}

	public void setVtolTransactionId(String vtolTransactionId) {
		this.vtolTransactionId = vtolTransactionId;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getAuthorizationMode() {
		return authorizationMode;
	}

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getQps() {
		return qps;
	}

	public void setQps(String qps) {
		this.qps = qps;
	}

	public String getTicketMessage() {
		return ticketMessage;
	}

	public void setTicketMessage(String ticketMessage) {
		this.ticketMessage = ticketMessage;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Integer getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(Integer ticketNum) {
		this.ticketNum = ticketNum;
	}

	public String getAfiliation() {
		return afiliation;
	}

	public void setAfiliation(String afiliation) {
		this.afiliation = afiliation;
	}

	public String getCreditCardName() {
		return creditCardName;
	}

	public void setCreditCardName(String creditCardName) {
		this.creditCardName = creditCardName;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLotDefinitionId() {
		return lotDefinitionId;
	}

	public void setLotDefinitionId(String lotDefinitionId) {
		this.lotDefinitionId = lotDefinitionId;
	}

	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	public ILoyaltyDataDTO getLoyaltyDataDTO() {
		return loyaltyDataDTO;
	}

	public void setLoyaltyDataDTO(ILoyaltyDataDTO loyaltyDataDTO) {
		this.loyaltyDataDTO = loyaltyDataDTO;
	}

	public String getOriginalLoyaltyData() {
		return originalLoyaltyData;
	}

	public void setOriginalLoyaltyData(String originalLoyaltyData) {
		this.originalLoyaltyData = originalLoyaltyData;
	}

	public String getChipTokens() {
		return chipTokens;
	}

	public void setChipTokens(String chipTokens) {
		this.chipTokens = chipTokens;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public String getControlNumber() {
		return controlNumber;
	}

	public void setControlNumber(String controlNumber) {
		this.controlNumber = controlNumber;
	}

	public String getOriginalRRN() {
		return originalRRN;
	}

	public void setOriginalRRN(String originalRRN) {
		this.originalRRN = originalRRN;
	}

	public String getComission() {
		return comission;
	}

	public void setComission(String comission) {
		this.comission = comission;
	}

	public String getIssuingBank() {
		return issuingBank;
	}

	public void setIssuingBank(String issuingBank) {
		this.issuingBank = issuingBank;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public Map getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map otherParams) {
		this.otherParams = otherParams;
	}

	public Integer getPlan() {
		return plan;
	}

	/**
	 * No range check: any Integer, null included, is kept.
	 */
	public void setPlan(Integer plan) {
		this.plan = plan;
	}

	public Integer getInstallment() {
		return installment;
	}

	public void setInstallment(Integer installment) {
		this.installment = installment;
	}

}
