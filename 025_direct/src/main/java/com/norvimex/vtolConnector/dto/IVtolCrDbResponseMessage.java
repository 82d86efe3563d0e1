/*
 * A read-only view of a credit/debit response. It adds ISO, authorization, card, lot and ticket
 * data to the base response. Store and node are the only settable values, inherited from
 * IVtolResponseMessage.
 */
package com.norvimex.vtolConnector.dto;

import java.util.Map;

/**
 * Respuesta del VTOL a un pedido de credito/debito.
 */
public interface IVtolCrDbResponseMessage extends IVtolResponseMessage {

	public String getIsoCode();

	public String getAuthorizationCode();

	public String getAuthorizationMode();

	public String getBusinessNumber();

	public String getCardBrand();

	public String getCardSequenceNumber();

	public String getCardType();

	public String getChipTokens();

	public String getComission();

	public String getControlNumber();

	public String getCreditCardIssuerName();

	public String getEmvFullGradeIcc();

	public String getHostName();

	public String getIssuingBank();

	public String getLotDefinitionId();

	public String getLotNumber();

	public String getLoyaltyData();

	public String getOriginalRRN();

	public String getQPS();

	public String getRRN();

	public String getSerialNumber();

	public String getTicket();

	public String getTicketMessage();

	/**
	 * Exposes a Map, so callers see a map of values with no typed getter.
	 */
	public Map getOtherParams();
}
