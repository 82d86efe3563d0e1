/*
 * Holds the data of one VTOL transaction result: identifiers, authorization data, card and session
 * details, and a text state that moves between pending, commited and rollbacked. An object is
 * built empty, or from five identifiers with the state set to pending, or by parsing a
 * "{key:value; key:value}" text. That parser hands each pair to BeanUtils, which calls the
 * matching setter. toString and toNewString write the same brace format, so their output can be
 * fed back to the parsing constructor. getUniqueTrxId combines the server id and trxId into a
 * single key.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Encapsula un código emitido por el servidor VTOL.
 *
 */
public class VtolCode
		implements Serializable {

	/**
	 * Fixed so that serialized copies still load after fields are added; changing it makes older
	 * serialized objects unreadable.
	 */
	private static final long serialVersionUID = -5755615820507698771L;

	/**
	 * const
	 */
	public static final String PENDING_STATE = "pending";
	/**
	 * The three state texts are compared with equalsIgnoreCase by isPending, isCommited and
	 * isRollbacked, so "PENDING" also counts as pending.
	 */
	public static final String COMMITED_STATE = "commited";
	public static final String ROLLBACKED_STATE = "rollbacked";

	/**
	 * Stays null until it is set. toNewString leaves out null fields, so an unsaved object prints
	 * no id.
	 */
	private Integer id;

	private String terminal;
	private String trxId;
	private String trxNumber;
	private String vtolServerId;
	private String datetime;
	private String ticket;

	/**
	 * Only the five-argument constructor gives this a value (pending). After the no-argument
	 * constructor it is null, and all three is- checks return false.
	 */
	private String state;
	private String authorizationCode;
	private String authorizationMode;

	private String host;
	private String node;
	private String store;

	private String lotNumber;
	private String referenceNumber;
	private String message;
	private String amount;
	private String isoCode;
	private Integer accountTypeCode;
	private String accountTypeDescription;
	private String paymentPlanDescription;
	private String responseAuth;

	private String paymentPlanCode;
	private Date originalTrxDate;
	private Integer originalTrxNumber;
	private String currencyCode;
	private String trxType;
	private String accountNumber;
	private String accountNumberNew;

	// Informacion de tarjeta y proveedor
	private String provider;
	/**
	 * A raw List with no element type. Because the class is Serializable, serializing it only
	 * works when every element is Serializable too.
	 */
	private List providerList;
	private String cardContextId;
	private Boolean cardIsDebit;

	// sessionID en Transacciones de Pinpad, para tenerlo guardado como registro de transaccion (persistencia asincrónica)
	private String currentSessionId;

	// Ultimos 4 digitos de tarjeta de credito (usado en varios casos, como seleccion de provdor en cierre de session pinpad).
	private String lastDigits;

	// Configuracion
	private String configurationEncodedData;
	/**
	 * A primitive, so it reads 0 when never set, while the other fields read null.
	 */
	private long configurationVersion;

	public VtolCode() {
		super();
	}

	/**
	 * Used to record a newly sent transaction. It always starts the state as pending, and the
	 * caller later moves it to commited or rollbacked with setState.
	 */
	public VtolCode(String terminal, String trxId, String datetime, String ticket, String vtolServerId) {
		super();

		this.terminal = terminal;
		this.trxId = trxId;
		this.datetime = datetime;
		this.ticket = ticket;
		this.vtolServerId = vtolServerId;

		this.state = PENDING_STATE;
	}

	/**
	 * For example, "{terminal:T1; trxId:42; state:pending}" splits into "terminal:T1", " trxId:42"
	 * and " state:pending". Each token is trimmed and split at ':', then setTerminal("T1"),
	 * setTrxId("42") and setState("pending") are called. Fields that are not named in the text
	 * keep their defaults. A null argument makes StringTokenizer throw NullPointerException.
	 */
	public VtolCode(String vtolCodeStr) {
		super();

		// {key:value;}		format
		StringTokenizer strTok = new StringTokenizer(vtolCodeStr, "{;}");

		while (strTok.hasMoreTokens()) {
			String token = strTok.nextToken().trim();
			// A value containing ':' splits into more than two parts, and "key:" with an empty
			// value gives one part, because split drops trailing empty strings. Both cases fail
			// the length check and are skipped. Spaces around the colon are not trimmed.
			String[] parts = token.split(":");

			if (parts.length == 2) {
				try {
					// BeanUtils turns the text into the property's type through its setter. For
					// example, "id:7" becomes Integer 7 and "configurationVersion:12" becomes 12L.
					BeanUtils.setProperty(this, parts[0], parts[1]);
				} catch (Exception e) {
					// The error is printed and the loop continues, so one bad pair does not stop
					// the remaining pairs from being set.
					e.printStackTrace();
				}
			}
		}
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTrxId() {
		return this.trxId;
	}

	public void setTrxId(String trxId) {
		this.trxId = trxId;
	}

	public String getTerminal() {
		return this.terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getDatetime() {
		return this.datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return this.state;
	}

	public boolean isPending() {
		// A null state makes this false, and the same holds for the two checks below.
		return PENDING_STATE.equalsIgnoreCase(state);
	}

	public boolean isCommited() {
		return COMMITED_STATE.equalsIgnoreCase(state);
	}

	public boolean isRollbacked() {
		return ROLLBACKED_STATE.equalsIgnoreCase(state);
	}

	/**
	 * Writes only five fields and prints null values as "null". If this text is parsed back, that
	 * pair arrives as the literal text "null".
	 */
	public String toString() {
		return new StringBuffer()
				.append("{")
				.append("terminal:").append(terminal)
				.append("; trxId:").append(trxId)
				.append("; datetime:").append(datetime)
				.append("; state:").append(state)
				.append("; vtolServerId:").append(vtolServerId)
				.append("}")
				.toString();
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationMode() {
		return this.authorizationMode;
	}

	public void setAuthorizationMode(String authorizationMode) {
		this.authorizationMode = authorizationMode;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	/**
	 * Writes id, terminal, trxId, datetime, ticket, state, authorizationCode, node, store,
	 * lotNumber and referenceNumber, skipping null ones, and leaves out vtolServerId. If every
	 * field is null, the result is "{}".
	 */
	public String toNewString() {
		StringBuffer retorno = new StringBuffer();

		retorno.append("{");
		retorno.append(this.id != null ? "id:" + this.id.toString() : "");
		// A length over 1 means some field was already written after "{", so a "; " separator goes
		// first. For example, with id null, terminal "T1" and trxId "9", the result is
		// "{terminal:T1; trxId:9}".
		retorno.append(this.terminal != null ? (retorno.length() > 1 ? "; terminal:" + this.terminal : "terminal:" + this.terminal) : "");
		retorno.append(this.trxId != null ? (retorno.length() > 1 ? "; trxId:" + this.trxId : "trxId:" + this.trxId) : "");
		retorno.append(this.datetime != null ? (retorno.length() > 1 ? "; datetime:" + this.datetime : "datetime:" + this.datetime) : "");
		retorno.append(this.ticket != null ? (retorno.length() > 1 ? "; ticket:" + this.ticket : "ticket:" + this.ticket) : "");
		retorno.append(this.state != null ? (retorno.length() > 1 ? "; state:" + this.state : "state:" + this.state) : "");
		retorno.append(this.authorizationCode != null ? (retorno.length() > 1 ? "; authorizationCode:" + this.authorizationCode : "authorizationCode:" + this.authorizationCode) : "");
		retorno.append(this.node != null ? (retorno.length() > 1 ? "; node:" + this.node : "node:" + this.node) : "");
		retorno.append(this.store != null ? (retorno.length() > 1 ? "; store:" + this.store : "store:" + this.store) : "");
		retorno.append(this.lotNumber != null ? (retorno.length() > 1 ? "; lotNumber:" + this.lotNumber : "lotNumber:" + this.lotNumber) : "");
		retorno.append(this.referenceNumber != null ? (retorno.length() > 1 ? "; referenceNumber:" + this.referenceNumber : "referenceNumber:" + this.referenceNumber) : "");
		retorno.append("}");

		return retorno.toString();
	}

	public String getTrxNumber() {
		return this.trxNumber;
	}

	public void setTrxNumber(String trxNumber) {
		this.trxNumber = trxNumber;
	}

	public void setAccountTypeCode(Integer accountTypeCode) {
		this.accountTypeCode = accountTypeCode;
	}

	public Integer getAccountTypeCode() {
		return this.accountTypeCode;
	}

	public void setAccountTypeDescription(String accountTypeDescription) {
		this.accountTypeDescription = accountTypeDescription;
	}

	public String getAccountTypeDescription() {
		return accountTypeDescription;
	}

	public void setPaymentPlanDescription(String paymentPlanDescription) {
		this.paymentPlanDescription = paymentPlanDescription;
	}

	public String getPaymentPlanDescription() {
		return this.paymentPlanDescription;
	}

	public void setResponseAuth(String responseAuth) {
		this.responseAuth = responseAuth;
	}

	public String getResponseAuth() {
		return responseAuth;
	}

	public void setPaymentPlanCode(String paymentPlanCode) {
		this.paymentPlanCode = paymentPlanCode;
	}

	public String getPaymentPlanCode() {
		return this.paymentPlanCode;
	}

	public void setOriginalTrxDate(Date originalTrxDate) {
		this.originalTrxDate = originalTrxDate;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this
	 * object's value.
	 */
	public Date getOriginalTrxDate() {
		return this.originalTrxDate;
	}

	public void setOriginalTrxNumber(Integer originalTrxNumber) {
		this.originalTrxNumber = originalTrxNumber;
	}

	public Integer getOriginalTrxNumber() {
		return this.originalTrxNumber;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountNumber() {
		return this.accountNumber;
	}

	public String getVtolServerId() {
		return vtolServerId;
	}

	public String getAccountNumberNew() {
		return this.accountNumberNew;
	}

	public void setAccountNumberNew(String accountNumberNew) {
		this.accountNumberNew = accountNumberNew;
	}

	public void setVtolServerId(String vtolServerId) {
		this.vtolServerId = vtolServerId;
	}

	public String getTrxType() {
		return this.trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

	/**
	 * Identificador de la transaccion compuesto por el servidor VTOL y el trxId.
	 *
	 * @return
	 */
	public String getUniqueTrxId() {
		// For example, server "MONEDERO" and trxId "123" give "MONEDERO-123". A null part is
		// appended as the text "null".
		return new StringBuffer().append(this.vtolServerId).append("-").append(this.trxId).toString();
	}

	public String getProvider() {
		return this.provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setCardContextId(String cardContextId) {
		this.cardContextId = cardContextId;
	}

	public String getCardContextId() {
		return this.cardContextId;
	}

	public void setCardIsDebit(Boolean cardIsDebit) {
		this.cardIsDebit = cardIsDebit;
	}

	public Boolean getCardIsDebit() {
		return this.cardIsDebit;
	}

	public void setCurrentSessionId(String sessionId) {
		this.currentSessionId = sessionId;
	}

	public String getCurrentSessionId() {
		return this.currentSessionId;
	}

	public List getProviderList() {
		return this.providerList;
	}

	public void setProviderList(List providerList) {
		this.providerList = providerList;
	}

	public String getLastDigits() {
		return this.lastDigits;
	}

	public void setLastDigits(String lastDigits) {
		this.lastDigits = lastDigits;
	}

	/**
	 * Neither configuration field is written by toString or toNewString, so they only travel
	 * through the setters, the parsing constructor or serialization.
	 */
	public void setConfigurationEncodedData(String configurationEncodedData) {
		this.configurationEncodedData = configurationEncodedData;
	}

	public String getConfigurationEncodedData() {
		return configurationEncodedData;
	}

	public void setConfigurationVersion(long configurationVersion) {
		this.configurationVersion = configurationVersion;
	}

	public long getConfigurationVersion() {
		return this.configurationVersion;
	}

}
