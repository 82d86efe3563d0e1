/*
 * Sends messages to the VTOL switch through one StaticVtolClient per host:port, which initialize
 * fetches and sets up once. execute builds the outgoing Message, either from the caller's POS
 * message or from a request DTO plus the parameter fields. send then copies it into a fresh node
 * transaction. toResponse or toCardConfiguration converts the reply into a DTO. Call initialize
 * before execute, because send uses client.
 */
package com.norvimex.vtolConnector;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.StaticVtolClient;
import ar.com.synthesis.vtol.client.TransactionField;
import ar.com.synthesis.vtol.client.VtolClient;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.vtol.ar.client.model.Provider;
import com.norvimex.vtol.direct.entities.IController;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbResponseMessage;
import com.norvimex.vtolConnector.util.VtolUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Controlador del switch VTOL. Cada comando arma un mensaje, lo envia por un nodo del cliente VTOL
 * y devuelve la respuesta: un Map con "vtolResponseDTO" (una falla de comunicacion vuelve como
 * respuesta con error) o "cardConfigurationDTO", o el Message recibido para "GenericPosMessage"
 * (la falla de estos dos ultimos se lanza). En los parametros, las claves Integer son campos del
 * mensaje.
 */
public class VtolController implements IController {

	private static final Logger logger = Logger.getLogger(VtolController.class);

	/**
	 * Store and node never travel as request fields: send writes the store parameter into field 1
	 * itself, skips any fields 1 and 2 found in the request, and takes the node name from its node
	 * argument.
	 */
	static final int FIELD_STORE = 1;
	static final int FIELD_NODE = 2;
	static final int FIELD_CARD_PROVIDER = 5;
	static final int FIELD_CARD_NUMBER = 6;
	static final int FIELD_EXPIRATION = 7;
	static final int FIELD_CVC = 8;
	static final int FIELD_TRACK2 = 9;
	static final int FIELD_INPUT_MODE = 10;
	static final int FIELD_TRX_TYPE = 11;
	static final int FIELD_AMOUNT = 12;
	static final int FIELD_CURRENCY = 13;
	static final int FIELD_PAYMENTS = 14;
	static final int FIELD_PLAN = 15;
	static final int FIELD_ORIGINAL_DATE = 16;
	static final int FIELD_ORIGINAL_TICKET = 17;
	static final int FIELD_LAST_TRX_ACTION = 19;
	static final int FIELD_AUTHORIZATION_CODE = 22;
	static final int FIELD_AUTHORIZATION_MODE = 23;
	/**
	 * Sent from the DTO's last transaction id or from vtolTransactionID, and read back as
	 * lastTrxId.
	 */
	static final int FIELD_TRX_ID = 24;
	static final int FIELD_DATE = 25;
	static final int FIELD_RESPONSE_CODE = 26;
	static final int FIELD_ISO_CODE = 27;
	/**
	 * Outgoing, it carries vtolReverseCause; incoming, it fills both errorDescription and
	 * responseMessage.
	 */
	static final int FIELD_DESCRIPTION = 28;
	static final int FIELD_TICKET = 32;
	static final int FIELD_HOST_NAME = 34;
	static final int FIELD_PAYMENT_CONDITION = 53;
	static final int FIELD_PIN_BLOCK = 56;
	static final int FIELD_ACCOUNT_TYPE = 57;
	static final int FIELD_LOYALTY = 58;
	static final int FIELD_TRACK1 = 66;
	static final int FIELD_CHECK_PENDING = 71;
	static final int FIELD_CREDIT_CARD_CONDITION = 72;
	/**
	 * Chip tokens go out in field 102 from the DTO or from pinPadResponse, and the response's
	 * field 102 is copied back.
	 */
	static final int FIELD_CHIP_TOKENS = 102;
	static final int FIELD_CARD_NAME = 120;
	static final int FIELD_DEBIT = 121;
	static final int FIELD_CASH_BACK = 122;
	static final int FIELD_LOYALTY_ALLOWED = 123;
	/**
	 * Read with getListValue, one payment plan per list item.
	 */
	static final int FIELD_PAYMENT_PLANS = 124;
	static final int FIELD_EMV_ICC = 135;

	/**
	 * When field 26 holds this value, field 27 decides the outcome and becomes the error code. Any
	 * other field-26 value is itself the error code.
	 */
	static final String RESPONSE_OK = "Iso8583";
	/**
	 * ISO approval code. A response with RESPONSE_OK and no field 27 also counts as no error.
	 */
	static final String ISO_APPROVED = "00";

	/**
	 * getStaticVtolClient returns one client per host:port, so controllers pointing at the same
	 * host share this instance. Only initialize assigns it.
	 */
	private StaticVtolClient client;

	/**
	 * Configura el cliente VTOL con vtol.host.ip, vtol.host.port y vtol.timeout (segundos) de las
	 * propiedades de la terminal.
	 */
	public void initialize(Map properties) {
		String ip = (String) properties.get("vtol.host.ip");
		String port = (String) properties.get("vtol.host.port");
		client = (StaticVtolClient) VtolClient.getStaticVtolClient(ip + ":" + port);
		// Locking the shared client and checking isInitialized means concurrent initialize calls
		// set it up only once.
		synchronized (client) {
			if (!client.isInitialized()) {
				client.setOriginator("VTOLDIRECT");
				client.setParameter("HOSTIP", ip);
				client.setParameter("HOSTPORT", port);
				// TIMEOUTCONNECTIONHOST is left unset when vtol.timeout is absent; the value is
				// passed as seconds text, e.g. "30".
				if (properties.get("vtol.timeout") != null) {
					client.setParameter("TIMEOUTCONNECTIONHOST", (String) properties.get("vtol.timeout"));
				}
				try {
					client.init();
					// The flag is set only after init succeeds. After a failure it stays false, so
					// the next initialize call retries the setup; the failure itself is only
					// logged.
					client.setInitialized(true);
				} catch (Exception e) {
					logger.error("Error inicializando el cliente VTOL: " + e, e);
				}
			}
		}
	}

	public Object execute(String event, Object parameters) {
		Map params = (Map) parameters;
		// The POS message skips addParamFields and the response mapping: its fields go to send as
		// built (except 1 and 2), and the raw response Message is returned.
		if ("GenericPosMessage".equals(event)) {
			Message request = (Message) params.get("vtolRequestMessage");
			try {
				return send((String) params.get("store"), (String) params.get("node"), request);
			} catch (Exception e) {
				// On this path failures are thrown, not turned into an error response.
				throw new IllegalStateException("Error enviando el mensaje de la caja al VTOL: " + e, e);
			}
		}
		try {
			Message request = new Message();
			VtolCrDbRequestMessage dto = (VtolCrDbRequestMessage) params.get("vtolRequestDTO");
			// A DTO supplies field 11 with the rest. Without one, the event name becomes the
			// transaction type, e.g. event "GetCardConfiguration" sends field 11 =
			// "GetCardConfiguration".
			if (dto != null) {
				addRequestFields(request, dto);
			} else {
				request.addField(FIELD_TRX_TYPE, event);
			}
			// Parameter fields are added after the DTO fields, so when a field comes from both,
			// the parameter value is added last.
			addParamFields(request, params);
			Message response = send((String) params.get("store"), (String) params.get("node"), request);

			Map result = new HashMap();
			if ("GetCardConfiguration".equals(event)) {
				// The card number in the DTO comes from params, not from the response.
				result.put("cardConfigurationDTO", toCardConfiguration((String) params.get("cardNumber"), response));
			} else {
				result.put("vtolResponseDTO", toResponse(response));
			}
			return result;
		} catch (Exception e) {
			logger.error("Error en el comando VTOL " + event + ": " + e, e);
			// GetCardConfiguration failures propagate. Any other event turns every failure,
			// including a bad cast of params, into an error DTO with errorCode "Error" and the
			// exception message.
			if ("GetCardConfiguration".equals(event)) {
				throw new IllegalStateException("Error consultando la configuracion de la tarjeta: " + e, e);
			}
			Map result = new HashMap();
			VtolCrDbResponseMessage error = new VtolCrDbResponseMessage();
			error.setError(true);
			error.setErrorCode("Error");
			error.setErrorDescription(e.getMessage());
			result.put("vtolResponseDTO", error);
			return result;
		}
	}

	private Message send(String store, String node, Message request) throws Exception {
		// Each call creates a new node and transaction. The store field goes first, then the
		// request fields in the order getFields returns them.
		VtolNode vtolNode = client.createNode(node);
		vtolNode.createTransaction();
		vtolNode.addField(FIELD_STORE, store);
		for (Enumeration e = request.getFields(); e.hasMoreElements();) {
			TransactionField field = (TransactionField) e.nextElement();
			if (field.getId() != FIELD_STORE && field.getId() != FIELD_NODE) {
				vtolNode.addField(field.getId(), field.getValue());
			}
		}
		vtolNode.sendTransaction();
		// The response is read from the node's current transaction after sendTransaction returns.
		return vtolNode.getCurrentTransaction().getResponseMessage();
	}

	private void addRequestFields(Message m, VtolCrDbRequestMessage dto) {
		// Every DTO value is added even when its getter returns null. Only the date has a
		// fallback: the current date from VtolUtil.
		m.addField(FIELD_TRX_TYPE, dto.getTrxType());
		m.addField(FIELD_AMOUNT, dto.getAmount());
		m.addField(FIELD_CURRENCY, dto.getCurrencyPosCode());
		m.addField(FIELD_PAYMENTS, dto.getPayments());
		m.addField(FIELD_PLAN, dto.getPlan());
		m.addField(FIELD_CARD_NUMBER, dto.getCardNumber());
		m.addField(FIELD_EXPIRATION, dto.getExpiration());
		m.addField(FIELD_CVC, dto.getCvc());
		m.addField(FIELD_TRACK1, dto.getTrack1());
		m.addField(FIELD_TRACK2, dto.getTrack2());
		m.addField(FIELD_INPUT_MODE, dto.getPosInputMode());
		m.addField(FIELD_PIN_BLOCK, dto.getPinblock());
		m.addField(FIELD_ACCOUNT_TYPE, dto.getAccountType());
		m.addField(FIELD_AUTHORIZATION_CODE, dto.getAuthorizationCode());
		m.addField(FIELD_ORIGINAL_DATE, dto.getOriginalDate());
		m.addField(FIELD_ORIGINAL_TICKET, dto.getOriginalTrxTicketNr());
		m.addField(FIELD_PAYMENT_CONDITION, dto.getPaymentCondition());
		m.addField(FIELD_CREDIT_CARD_CONDITION, dto.getCreditCardCondition());
		m.addField(FIELD_LAST_TRX_ACTION, dto.getLastTransactionAction());
		m.addField(FIELD_TRX_ID, dto.getLastTransactionId());
		m.addField(FIELD_CHECK_PENDING, dto.getCheckPendingString());
		m.addField(FIELD_CHIP_TOKENS, dto.getChipTokens());
		m.addField(FIELD_EMV_ICC, dto.getEmvFullGradeIcc());
		m.addField(FIELD_LOYALTY, dto.getLoyaltyData());
		m.addField(FIELD_DATE, dto.getDateTime() != null ? dto.getDateTime() : VtolUtil.getDateNow());
	}

	/** Integer keys are fields; the named keys below map to their fields. */
	private void addParamFields(Message m, Map params) {
		// Integer keys with non-null values become field ids, with toString of the value, e.g.
		// {12: 1500} adds field 12 = "1500". Null values and other key types are skipped in this
		// loop.
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() instanceof Integer && entry.getValue() != null) {
				m.addField(((Integer) entry.getKey()).intValue(), entry.getValue().toString());
			}
		}
		// The named keys are cast to String, so their values must be Strings. vtolReverseCause is
		// the exception and goes through toString.
		if (params.get("vtolTransactionID") != null) {
			m.addField(FIELD_TRX_ID, (String) params.get("vtolTransactionID"));
		}
		if (params.get("transactionDate") != null) {
			m.addField(FIELD_DATE, (String) params.get("transactionDate"));
		}
		if (params.get("cardNumber") != null) {
			m.addField(FIELD_CARD_NUMBER, (String) params.get("cardNumber"));
		}
		if (params.get("pinPadResponse") != null) {
			m.addField(FIELD_CHIP_TOKENS, (String) params.get("pinPadResponse"));
		}
		if (params.get("vtolReverseCause") != null) {
			m.addField(FIELD_DESCRIPTION, params.get("vtolReverseCause").toString());
		}
	}

	/**
	 * Tolerates nulls: a null message or an absent field gives null.
	 */
	private String value(Message m, int field) {
		TransactionField f = m != null ? m.getField(field) : null;
		return f != null ? f.getValue() : null;
	}

	private VtolCrDbResponseMessage toResponse(Message m) {
		VtolCrDbResponseMessage r = new VtolCrDbResponseMessage();
		String responseCode = value(m, FIELD_RESPONSE_CODE);
		String isoCode = value(m, FIELD_ISO_CODE);
		r.setResponseCode(responseCode);
		r.setIsoCode(isoCode);
		// E.g. 26="Iso8583" with 27="05" gives error true and errorCode "05". 26="TrxIsPending"
		// gives error true and errorCode "TrxIsPending". 26="Iso8583" with no 27 gives error
		// false. A null response gives error true with a null errorCode.
		r.setError(!RESPONSE_OK.equals(responseCode) || (isoCode != null && !ISO_APPROVED.equals(isoCode)));
		r.setErrorCode(RESPONSE_OK.equals(responseCode) ? isoCode : responseCode);
		r.setErrorDescription(value(m, FIELD_DESCRIPTION));
		r.setResponseMessage(value(m, FIELD_DESCRIPTION));
		r.setLastTrxId(value(m, FIELD_TRX_ID));
		r.setDateTime(value(m, FIELD_DATE));
		r.setStore(value(m, FIELD_STORE));
		r.setNode(value(m, FIELD_NODE));
		r.setAuthorizationCode(value(m, FIELD_AUTHORIZATION_CODE));
		r.setAuthorizationMode(value(m, FIELD_AUTHORIZATION_MODE));
		r.setTicket(value(m, FIELD_TICKET));
		r.setHostName(value(m, FIELD_HOST_NAME));
		r.setChipTokens(value(m, FIELD_CHIP_TOKENS));
		r.setEmvFullGradeIcc(value(m, FIELD_EMV_ICC));
		r.setLoyaltyData(value(m, FIELD_LOYALTY));
		// The card type is the provider code from field 5.
		r.setCardType(value(m, FIELD_CARD_PROVIDER));
		return r;
	}

	private CardConfigurationDTO toCardConfiguration(String cardNumber, Message m) {
		CardConfigurationDTO dto = new CardConfigurationDTO();
		dto.setCardNumber(cardNumber);
		String providerCode = value(m, FIELD_CARD_PROVIDER);
		// Without a provider code no Provider is set, and the DTO holds only the card number and
		// the three flags.
		if (providerCode != null) {
			Provider provider = new Provider(providerCode, value(m, FIELD_CARD_NAME));
			TransactionField plans = m.getField(FIELD_PAYMENT_PLANS);
			// An empty field 124 adds no plans; otherwise each list item is added as one plan.
			if (plans != null && plans.getValue().length() > 0) {
				for (Iterator it = plans.getListValue().iterator(); it.hasNext();) {
					provider.addPaymentPlan((String) it.next());
				}
			}
			dto.setProvider(provider);
		}
		// Each flag is true only for the exact value "1"; an absent field or any other value gives
		// false.
		dto.setDebit("1".equals(value(m, FIELD_DEBIT)));
		dto.setCashBackAllowed("1".equals(value(m, FIELD_CASH_BACK)));
		dto.setLoyaltyAllowed("1".equals(value(m, FIELD_LOYALTY_ALLOWED)));
		return dto;
	}
}
