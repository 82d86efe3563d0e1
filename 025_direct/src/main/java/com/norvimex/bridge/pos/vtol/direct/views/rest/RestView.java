/*
 * Serves requests that arrive as maps of named parameters. Each request map becomes a VTOL Message
 * and is handed to the request process. The answer, either returned at once or awaited from the
 * response source, is turned back into a map. Two maps, filled together by createMapping,
 * translate between message field ids and parameter names in both directions. createResponse
 * builds the response source as an EmvKit event source, which is why processResponse can cast it
 * to deliver answers.
 */
package com.norvimex.bridge.pos.vtol.direct.views.rest;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.TransactionField;

import com.norvimex.bridge.pos.vtol.direct.views.AbstractCommunicationView;
import com.norvimex.bridge.pos.vtol.direct.views.EmvKitMessageResponseEventSource;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.ResponseMessage;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestView extends AbstractCommunicationView {
    private static final Logger logger = LoggerFactory
            .getLogger(RestView.class);

    /**
     * Field id to parameter name, used when decoding responses.
     */
    private Map messageMapping = new HashMap();

    /**
     * Parameter name to field id, used when encoding requests.
     */
    private Map contextMapping = new HashMap();

    public RestView(PosConfiguratorVtolDirect configurator) {
        super(configurator);
        // Runs after the superclass constructor, so both maps stay empty until this point.
        createMapping();
    }

    protected void createRequest(PosConfiguratorVtolDirect configurator) {
        requestProcess = new RestEmvKitRequestProcess();
    }

    protected void createResponse(PosConfiguratorVtolDirect configurator) {
        responseProcess = new EmvKitMessageResponseEventSource(
                configurator, true);
    }

    /**
     * Each answer is handed to the request that waits for it in messageReceived.
     */
    @Override
    public void processResponse(ResponseMessage message) {
        ((EmvKitMessageResponseEventSource) responseProcess).sendResponseSynchronous(message.getMessage());
    }

    /**
     * Blocks the caller until an answer exists. A response returned directly by processRequest is
     * used as is. Otherwise waitResponse supplies the one delivered through processResponse.
     */
    public Map messageReceived(Map requestParams) {
        Object request = transformRequest(requestParams);
        // Clearing comes before the request is sent, so nothing left from an earlier exchange is
        // taken as this request's answer.
        responseProcess.cleanResponse();
        Object response = requestProcess.processRequest(request);
        if (response == null) {
            response = responseProcess.waitResponse();
        }
        return (Map) transformResponse(response);
    }

    /**
     * A Message stored under MessageVtolRequest is passed on untouched, and the other entries are
     * ignored. Otherwise each entry is encoded by name. Example: {amount=1000, foo=x} gives a
     * message with field 0X0C set to 1000, while foo is logged and dropped. Keys and values must
     * be Strings or the casts fail.
     */
    protected Object transformRequest(Map params) {
        Message message = (Message) params.get("MessageVtolRequest");
        if (message != null) {
            return message;
        }
        message = new Message();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String contextKey = (String) entry.getKey();
            Integer paramKey = getMessageKey(contextKey);
            if (paramKey == null) {
                logger.warn("transformRequest Key=" + contextKey + " not found.");
                continue;
            }
            message.addField(paramKey, (String) entry.getValue());
        }
        return message;
    }

    /**
     * A null response yields an empty map. Fields with a null value are skipped. An id with no
     * name falls back to field plus the decimal id, so id 0X05 becomes field5.
     */
    protected Object transformResponse(Object response) {
        Map params = new HashMap();

        Message message = (Message) response;
        if (message == null) {
            return params;
        }
        Enumeration en = message.getFields();
        while (en.hasMoreElements()) {
            TransactionField tf = (TransactionField) en.nextElement();
            if (tf != null && tf.getValue() != null) {
                String contextKeyKey = getContextKey(tf.getId());
                if (contextKeyKey == null) {
                    contextKeyKey = "field" + tf.getId();
                }
                params.put(contextKeyKey, tf.getValue());
            }
        }
        return params;
    }

    /**
     * The ids here are message field ids, and addMapping stores each pair in both maps.
     */
    private void createMapping() {
        addMapping(0X01, "store");
        addMapping(0X02, "node");
        addMapping(0X03, "server");
        addMapping(0X06, "cardNumber");
        addMapping(0X0A, "posInputMode");
        addMapping(0X0B, "trxType");
        addMapping(0X0C, "amount");
        addMapping(0X0D, "currencyPosCode");
        addMapping(0X0E, "payments");
        addMapping(0X0F, "plan");
        addMapping(0X10, "originalDate");
        addMapping(0X11, "originalTrxTicketNr");
        addMapping(0X13, "lastTrxAction");
        addMapping(0X16, "authorizationCode");
        addMapping(0X17, "authorizationMode");
        addMapping(0X18, "lastTrxId");
        addMapping(0X19, "dateTime");
        addMapping(0X1A, "responseCode");
        addMapping(0X1B, "isoCode");
        addMapping(0X1C, "responseMessage");
        addMapping(0X1D, "serialNumber");
        addMapping(0X20, "ticket");
        addMapping(0X23, "errorDescription");
        addMapping(0X3A, "loyaltyData");
        addMapping(0X41, "additionalAmount");
        addMapping(0X42, "track1");
        addMapping(0X44, "rrn");
        addMapping(0X47, "checkPendingString");
        addMapping(0X50, "taxAmount");
        addMapping(0X7D, "posAuthenticationMethod");
        addMapping(0X86, "ticketMessage");
        addMapping(0XA1, "cardType");
        addMapping(0XA7, "referenceNumber");
        addMapping(0XBE, "comission");
        addMapping(0XC8, "serviceInfo");
        addMapping(0XC9, "additionalResponseCode");
        addMapping(0XC9, "instructions");
        addMapping(0XCA, "resetKeysOptional");
        addMapping(0XCA, "productDescription");
        addMapping(0XCB, "cancelPayment");
        addMapping(0XCB, "sellerMessage");
        addMapping(0XCC, "cardHolderName");
        addMapping(0XCD, "aid");
        addMapping(0XCE, "electronicSign");
        addMapping(0XCF, "withoutSign");
        addMapping(0XD0, "pointsPayment");
        addMapping(0XD1, "acceptLoyaltyPoints");
        addMapping(0XD2, "providerName");
        addMapping(0XD3, "debit");
        addMapping(0XD4, "paymentPlanList");

        addMapping(0XD5, "cashBackAllowed");
        addMapping(0XD6, "applicationLabel");
        addMapping(0XD7, "preferredName");
        addMapping(0XD8, "criptograma");
        addMapping(0XD9, "digitalSign");
        addMapping(0XDA, "configurationRequest");
        addMapping(0XDC, "paymentMobile");

        addMapping(0XDD, "TVR");
        addMapping(0XDE, "TSI");
        addMapping(0XDF, "expiryDate");

        addMapping(0X04B1, "additionalResponseCode");
    }
    
    /**
     * A repeated key replaces its earlier entry in the map keyed by it. After createMapping, id
     * 0XC9 decodes to instructions, and additionalResponseCode encodes to 0X04B1.
     */
    private void addMapping(Integer messageKey, String contextKey) {
        messageMapping.put(messageKey, contextKey);
        contextMapping.put(contextKey, messageKey);
    }

    /**
     * Returns null for an unmapped id, which transformResponse turns into a field-prefixed name.
     */
    private String getContextKey(Integer messageKey) {
        Object result = messageMapping.get(messageKey);
        if (result != null) {
            return (String) result;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an unknown name, which makes transformRequest log the entry and skip it.
     */
    private Integer getMessageKey(String contextKey) {
        Object result = contextMapping.get(contextKey);
        if (result != null) {
            return (Integer) result;
        } else {
            return null;
        }
    }
}
