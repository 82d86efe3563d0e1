package com.norvimex.bridge.liverpool.bcore.comm.vtolStore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Holds responses until a caller collects them. The synchronized map lets the listener and callers
 * use it from different threads.
 */
public class VtolStoreResponseHandler {

    private Map responses = Collections.synchronizedMap(new HashMap());

    /**
     * Obtiene la respuesta para el Terminal y Mensaje proporcionado.
     */
    public byte[] getResponse(Integer terminalNumber, Integer messageNumber) {
        String key = generateResponseKey(terminalNumber, messageNumber);
        // remove makes each response readable once. A later call, or one made before arrival,
        // returns null.
        return (byte[]) responses.remove(key);
    }

    /**
     * Registra la respuesta del canal del cliente.
     */
    public void setResponse(Integer terminalNumber, Integer messageNumber, byte[] response) {
        String key = generateResponseKey(terminalNumber, messageNumber);
        // A second response with the same key replaces an unread earlier one.
        responses.put(key, response);
    }

    /**
     * Genera la llave para los componentes de la respuesta.
     */
    private String generateResponseKey(Integer terminalNumber, Integer messageNumber) {
        // Terminal 12 and message 5 give the key "0012005". A null number throws
        // NullPointerException.
        String terminal =
            StringUtils.leftPad(String.valueOf(terminalNumber.intValue()), 4, "0");
        String message =
            StringUtils.leftPad(String.valueOf(messageNumber.intValue()), 3, "0");
        return terminal + message;
    }

}
