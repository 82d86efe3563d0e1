/*
 * Static helpers that sit between pinpad/EMV events and the card-payment flow. The event getters
 * null-check every link of the DTO chain and return null or false when a link is missing. Raw
 * pinpad responses are Base64-encoded, and request DTOs for the pinpad and VTOL are built from
 * amounts and codes. The VTOL Direct configuration is loaded from system properties. No method
 * keeps state between calls.
 */
package com.norvimex.bridge.liverpool.pos.utils;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmCardPaymentRepresentation;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.fwk.util.encode.Base64;
import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.util.PinpadUtil;
import com.norvimex.vtol.direct.configurator.FileConfiguratorVtolDirect;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.util.EncodingUtils;
import com.norvimex.vtol.direct.util.PropertiesConfigurator;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class EmvKitUtils {

    protected static final Logger logger = Logger.getLogger(EmvKitUtils.class);

    /**
     * Obtiene el mensaje traducido desde el recurso messages.properties
     *
     * @param triad           Triada del mensaje traducido.
     * @param responseMessage Mensaje, triada.mensaje
     * @return Mensaje traducido.
     */
    public static String getMessage(String triad, String responseMessage) {

        // The lookup key is the triad and the message joined by a dot, e.g. "ABC" and "05" give
        // "ABC.05". A result equal to the key (ignoring case) is treated as "no translation", and
        // the raw responseMessage is returned instead.
        String key = triad + "." + responseMessage;
        String message = Messages.get(key);

        // Si reconoce el key se devuelve el mensaje,
        // sino el mensaje original, recibido como responseMessage.
        if (!message.equalsIgnoreCase(key))
            return message;
        else
            return responseMessage;

    }

    /**
     * Turns the read-card response text into bytes through EncodingUtils.getBytesIso8859 and
     * returns them Base64-encoded. Returns null when any link of the event chain is missing.
     */
    public static String getBase64Tokens(PinpadResponseEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadReadCardResponseDTO() != null
                && event.getDto().getPinpadReadCardResponseDTO().getPinpadResponse() != null) {

            byte[] trxByte = EncodingUtils.getBytesIso8859(event.getDto().getPinpadReadCardResponseDTO().getPinpadResponse());
            return Base64.encodeBytes(trxByte);
        }
        return null;
    }

    /**
     * Uses the same checks as getBase64Tokens, so true here means getBase64Tokens returns a
     * non-null value for the same event.
     */
    public static boolean haveTokens(PinpadResponseEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadReadCardResponseDTO() != null
                && event.getDto().getPinpadReadCardResponseDTO().getPinpadResponse() != null) {

            return true;
        }
        return false;

    }

    /**
     * Unlike the token checks, an empty or whitespace-only confirm response also counts as not
     * confirmed. The result is always one of the two Boolean constants, never null.
     */
    public static Boolean isConfirm(PinpadResponseEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadConfirmResponseDTO() != null
                && StringUtils.isNotBlank(event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse()))
            return Boolean.TRUE;
        return Boolean.FALSE;
    }

    /**
     * Reads the amount from the read-card request DTO, not from the response. When that DTO came
     * from getPinpadReadCardDTO, the amount is in cents.
     */
    public static String getEventAmount(PinpadResponseEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadReadCardDTO() != null) {
            return event.getDto().getPinpadReadCardDTO().getAmount();
        }
        return null;
    }

    /**
     * Confirm-response counterpart of getBase64Tokens. It is declared as Object, but its non-null
     * result is a String.
     */
    public static Object getBase64ConfirmTokens(PinpadResponseEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadConfirmResponseDTO() != null
                && event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse() != null) {

            byte[] trxByte = EncodingUtils.getBytesIso8859(event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse());
            return Base64.encodeBytes(trxByte);
        }
        return null;
    }

    /**
     * There are two ways to get true: the confirm response text contains "C53", or the event has a
     * DTO with no confirm response at all. A confirm DTO whose response is null or lacks "C53"
     * gives false, as do a null event or a null DTO.
     */
    public static boolean isRev20(VtolReverseFortyEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadConfirmResponseDTO() != null
                && event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse() != null && StringUtils.contains(event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse(), "C53"))
            return true;
        if (event != null && event.getDto() != null && event.getDto().getPinpadConfirmResponseDTO() == null)
            return true;
        return false;
    }

    /**
     * Applies the same ISO-8859-1-to-Base64 encoding as getBase64ConfirmTokens to the reverse
     * event's confirm response.
     */
    public static String getBase64reverseTokens(VtolReverseFortyEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadConfirmResponseDTO() != null
                && event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse() != null) {

            byte[] trxByte = EncodingUtils.getBytesIso8859(event.getDto().getPinpadConfirmResponseDTO().getPinpadResponse());
            return Base64.encodeBytes(trxByte);
        }
        return null;
    }

    /**
     * Reverse-event overload; it returns the read-card request amount, or null when a link is
     * missing.
     */
    public static String getEventAmount(VtolReverseFortyEvent event) {
        if (event != null && event.getDto() != null && event.getDto().getPinpadReadCardDTO() != null) {
            return event.getDto().getPinpadReadCardDTO().getAmount();
        }
        return null;
    }

    /**
     * Builds the file path as user.dir followed directly by config.path (empty if unset) and
     * configurator.file.name (default configurator.properties), with no separator added; e.g.
     * "/pos" + "/conf/" + "configurator.properties". A non-empty configurator.properties.file.path
     * replaces that whole path.
     */
    public static PosConfiguratorVtolDirect loadPinpadConf() {
        PosConfiguratorVtolDirect configurator = null;
        try {
            //Preparando el archivo de propiedades que es nuestro configurator
            String config = System.getProperty("config.path");
            if (config == null) {
                config = "";
            }
            String path = System.getProperty("user.dir") + config;
            String configFile = System.getProperty("configurator.file.name");
            String fileConfiguratorVtolDirect;
            if (configFile == null) {
                configFile = "configurator.properties";
            }
            fileConfiguratorVtolDirect = path + configFile;
            String configFilePath = System.getProperty("configurator.properties.file.path");
            if (StringUtils.isNotEmpty(configFilePath)) {
                fileConfiguratorVtolDirect = configFilePath;
            }
            FileConfiguratorVtolDirect configuration = new FileConfiguratorVtolDirect(fileConfiguratorVtolDirect);
            configurator = configuration.getConfiguration();
            // setFilePath receives the user.dir plus config.path directory, even when the override
            // file path was used.
            configurator.setFilePath(path);

            String deviceProperty = System.getProperty("device.properties", "posDevice.properties");
            configurator.setDeviceConfiguration(new PropertiesConfigurator(deviceProperty));
        } catch (Exception e) {
            logger.error("Error en la carga de EMV-Kit: " + e, e);
        }
        return configurator;
    }

    /**
     * The request carries only the store and the node, and terminalCode is stored as the node.
     */
    public static VtolCrDbRequestMessage getVtolCrDbRequestMessage(String storeCode, String terminalCode) {
        VtolCrDbRequestMessage requestMessage = new VtolCrDbRequestMessage();
        requestMessage.setStore(storeCode);
        requestMessage.setNode(terminalCode);
        return requestMessage;
    }

    /**
     * Metodo que obtiene los datos adicionales requeridos por la trx para poder hacer la carga a traves del pinpad
     *
     * @param additionalDataRepresentation
     * @return
     */
    public static VtolCrDbRequestMessage getVtolCrDbRequestMessage(AdditionalDataRepresentation additionalDataRepresentation) {
        // Both codes are read from the additional-parameters map. A missing key leaves that field
        // null, and a non-String value fails the cast.
        String terminalCode = (String) additionalDataRepresentation.getAditionalParameters().get("terminalCode");
        String storeCode = (String) additionalDataRepresentation.getAditionalParameters().get("storeCode");
        return EmvKitUtils.getVtolCrDbRequestMessage(storeCode, terminalCode);
    }

    public static PinpadReadCardDTO getPinpadReadCardDTO(DecimalNumber amount) {
        // Defaults to transaction type 1 with the cancel flag off.
        return getPinpadReadCardDTO(amount, new Integer(1), Boolean.FALSE);
    }


    public static PinpadReadCardDTO getPinpadReadCardDTO(DecimalNumber amount, Integer transactionType, Boolean isCancel) {
        PinpadReadCardDTO dto = new PinpadReadCardDTO();
        String stringAmount = null;
        if (amount != null) {
            // Converts the amount to whole minor units, e.g. 125.50 becomes "12550". A null amount
            // leaves the DTO amount null.
            stringAmount = amount.mul(DecimalNumber.HUNDRED).newScale(0).toString();
        }
        // BIN reading is switched off for every DTO built here.
        dto.setReadBin(false);
        dto.setAmount(stringAmount);
        dto.setTransactionType(transactionType);
        dto.setCancel(isCancel);
        return dto;
    }

    public static PinpadConfirmDTO getPinpadConfirmDTO(ConfirmCardPaymentRepresentation rep) {
        PinpadConfirmDTO dto = new PinpadConfirmDTO();
        // A null, empty or non-numeric code is replaced by "00" on the representation itself, so
        // the caller's object changes as well.
        if (rep.getCode() == null || !StringUtils.isNumeric(rep.getCode()) || StringUtils.isEmpty(rep.getCode())) {
            rep.setCode("00");
        }
        dto.setCode(rep.getCode());
        // the code is the host's ISO response code (the first two characters of its message)
        dto.setIsoCode(rep.getCode());
        // EMV scripts are optional; without them the full-grade ICC field stays unset.
        if (rep.getBaseScripts() != null) {
            dto.setEmvFullGradeIcc(processEmvTokens(rep.getBaseScripts()));
        }
        dto.setAuthorization(rep.getAuthorizationCode());
        return dto;
    }

    /**
     * Decodes the Base64 scripts to raw bytes and renders them as a hex string with
     * PinpadUtil.getAscToHex, the form placed in the confirm DTO.
     */
    public static String processEmvTokens(String baseScripts) {
        byte[] byteScripts = ar.com.retailsolutions.common.util.Base64.decode(baseScripts);
        return PinpadUtil.getAscToHex(byteScripts);
    }

    /**
     * Returns the pinpad serial from the read-card response, or null when any link is missing.
     */
    public static String getPinpadSerial(PinpadResponseEvent event){
        if(event != null && event.getDto() != null && event.getDto().getPinpadReadCardResponseDTO() != null
                && event.getDto().getPinpadReadCardResponseDTO().getSerialPinpad() != null){
           return event.getDto().getPinpadReadCardResponseDTO().getSerialPinpad();
        }
        return null;
    }

    public static String getPinBlock(PinpadResponseEvent event) {
        // Returns the PIN block only when it has non-whitespace content; a blank or missing block
        // gives null.
        if (event != null && event.getDto() != null && event.getDto().getPinBlock() != null && StringUtils.isNotBlank(event.getDto().getPinBlock())) {
            return event.getDto().getPinBlock();
        }
        return null;
    }

}
