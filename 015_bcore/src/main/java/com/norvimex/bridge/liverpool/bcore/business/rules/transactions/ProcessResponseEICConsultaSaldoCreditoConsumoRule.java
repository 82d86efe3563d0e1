/*
 * Reads the raw EIC reply stored under eicResponseMessage, decodes it as UTF-8 and turns a
 * successful consumer-credit balance reply into context values for later steps. doIt rejects the
 * plain-text error markers, parses the rest as a JSON object and checks its response code. On
 * success it writes balances scaled to two decimals and two payment dates reformatted by
 * getFormattedDateString; other codes become business exceptions. The raw reply is removed from
 * the context whether the rule ends normally or through one of its handlers.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConsultaSaldoCreditoConsumoRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICConsultaSaldoCreditoConsumoRule.class);
    /**
     * Pattern the payment dates are parsed with, after their leading zeros are stripped;
     * outputDateFormat is the pattern written back to the context.
     */
    private final String inputDateFormat = "yyyyMMdd";
    private final String outputDateFormat = "yyyy-MM-dd";

    @Override
    protected String doIt(Context context) {
        logger.debug("Inicia el proceso de extracción de respuesta del WS de Consulta de Saldo de Crédito al consumo");
        // With no reply, all processing is skipped, but the key is still cleared and null is
        // returned.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        if (eicResponse != null) {
            try {
                String response = new String(eicResponse, "UTF-8");
                logger.error("Response BC Credito Consumo: " + response);
                // An empty decoded reply is ignored: no values are written and no error is raised.
                if (StringUtils.isEmpty(response)) {
                    //No se pudo obtener la respuesta
                } else {
                    // The marker is plain text, not JSON, so it has to be tested before the parser
                    // sees it.
                    if (response.trim().equals("<CODIGO>03</CODIGO>")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                    }
                    JSONParser parser = new JSONParser();
                    JSONObject jsonObject = (JSONObject) parser.parse(response);
                    String prefixResponse = "consulta.saldo.";
                    // Every JSON field name here and below is looked up through Messages with a
                    // key under the consulta.saldo. prefix; a missing field leaves codigo null.
                    String codigo = (jsonObject.containsKey(Messages.get(prefixResponse + "codigoRespuesta"))) ? jsonObject.get(Messages.get(prefixResponse + "codigoRespuesta")).toString() : null;
                    // codigo picks the outcome: null, empty or "0" counts as success and fills the
                    // context, and any other value raises a business error.
                    if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                    } else if (codigo == null || codigo.equals("") || codigo.equals("0")) {
                        // Absent amount fields default to "0", so they are stored as zero instead
                        // of failing.
                        String saldoActual = (jsonObject.containsKey(Messages.get(prefixResponse + "saldoActual")))
                                ? jsonObject.get(Messages.get(prefixResponse + "saldoActual")).toString() : "0";
                        String saldoVencido = (jsonObject.containsKey(Messages.get(prefixResponse + "saldoVencido")))
                                ? jsonObject.get(Messages.get(prefixResponse + "saldoVencido")).toString() : "0";
                        String pagoMensual = (jsonObject.containsKey(Messages.get(prefixResponse + "pagoMensual")))
                                ? jsonObject.get(Messages.get(prefixResponse + "pagoMensual")).toString() : "0";
                        String pagoQuincenal = (jsonObject.containsKey(Messages.get(prefixResponse + "pagoQuincenal")))
                                ? jsonObject.get(Messages.get(prefixResponse + "pagoQuincenal")).toString() : "0";
                        String date1 = "";
                        String date2 = "";
                        if (jsonObject.get(Messages.get(prefixResponse + "pagoFechas1")) != null) {
                            // The field must hold a String; any other JSON type throws a
                            // ClassCastException, which the last handler only logs, so nothing
                            // below is written.
                            date1 = (String) jsonObject.get(Messages.get(prefixResponse + "pagoFechas1"));
                            // Leading zeros are stripped before parsing; a value made only of
                            // zeros becomes empty, and getFormattedDateString then returns an
                            // empty string.
                            date1 = date1.replaceFirst("^0*", "");
                            date1 = getFormattedDateString(date1);
                        }
                        if (jsonObject.get(Messages.get(prefixResponse + "pagoFechas2")) != null) {
                            date2 = (String) jsonObject.get(Messages.get(prefixResponse + "pagoFechas2"));
                            date2 = date2.replaceFirst("^0*", "");
                            date2 = getFormattedDateString(date2);
                        }
                        // accountName is copied only when an earlier step left an
                        // InputMessageLiverpoolDTO under cardPaymentResponseDto.
                        if (context.get("cardPaymentResponseDto") != null) {
                            InputMessageLiverpoolDTO dto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
                            context.put("accountName", dto.getNombre());
                        }
                        // Amounts arrive in hundredths: each gets scale 2 and is divided by one
                        // hundred, so a raw 12345 is stored as 123.45. pagoMensual goes to
                        // pm_conrefin and pagoQuincenal to pm_sinrefin.
                        context.put("sa", (new DecimalNumber(saldoActual)).newScale(2).div(DecimalNumber.HUNDRED));
                        context.put("sv", (new DecimalNumber(saldoVencido)).newScale(2).div(DecimalNumber.HUNDRED));
                        context.put("pm_conrefin", (new DecimalNumber(pagoMensual)).newScale(2).div(DecimalNumber.HUNDRED));
                        context.put("pm_sinrefin", (new DecimalNumber(pagoQuincenal)).newScale(2).div(DecimalNumber.HUNDRED));
                        context.put("fpcc", date1);
                        context.put("spcc", date2);
                        context.put("printWalletBalance", Boolean.FALSE);
                    } else {
                        // The rejection text comes from the literal description field, not a
                        // Messages key. It becomes the argument of CICS_MESSAGE_REJECTED; without
                        // it the error falls back to ERROR_EIC_SERVER_DOWN.
                        String respuesta = (jsonObject.containsKey("description")) ? jsonObject.get("description").toString() : null;
                        if (respuesta != null && !respuesta.equals("")) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[]{respuesta});
                        } else {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                        }
                    }
                }
            } catch (UnsupportedEncodingException ue) {
                // Encoding failures here, and any other exception in the last handler, are only
                // logged, so the rule ends normally and the caller sees no error.
                logger.error("Error encoding respuesta: ", ue);
            } catch (org.json.simple.parser.ParseException pe) {
                logger.error("Error parseando respuesta: ", pe);
                // The throw skips the removal at the end of doIt, so the reply is removed here
                // before ERROR_EIC_SERVER_DOWN is raised.
                context.remove("eicResponseMessage");
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
            } catch (BcBusinessException be) {
                logger.error("Error procesando respuesta: ", be);
                // Business errors raised above land here; the key is removed for the same reason,
                // then the original exception is rethrown unchanged.
                context.remove("eicResponseMessage");
                throw be;
            } catch (Exception ex) {
                logger.error("Error parseando respuesta: ", ex);
            }
        }
        context.remove("eicResponseMessage");
        return null;
    }

    /**
     * Converts yyyyMMdd to yyyy-MM-dd. Empty input, or text that SimpleDateFormat cannot parse,
     * yields an empty string, and a parse failure is only logged. The default lenient parsing
     * rolls out-of-range fields over, so a month of 13 moves into the next year.
     */
    private String getFormattedDateString(String date) {
        String fDate = "";
        if (!StringUtils.isEmpty(date)) {
            try {
                SimpleDateFormat sdfInput = new SimpleDateFormat(inputDateFormat);
                Date d = sdfInput.parse(date);
                SimpleDateFormat sdfOutput = new SimpleDateFormat(outputDateFormat);
                fDate = sdfOutput.format(d);
            } catch (java.text.ParseException e) {
                logger.error("No se pudo parsear la fecha: " + date);
            }
        }
        return fDate;
    }

}
