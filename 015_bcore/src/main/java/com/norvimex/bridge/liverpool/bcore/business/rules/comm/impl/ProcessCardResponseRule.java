/*
 * Turns a raw card-authorization response byte array stored in the context into a response map and
 * context flags that later steps read. doIt reads the numeric response code and message through
 * the inherited helpers. It then branches: it can stop early to mark a reversal, throw a business
 * exception for declines or failed key injection, parse points balances at fixed byte offsets, or
 * approve locally below a floor limit. For pinpad entry it also copies the trailing token and EMV
 * tag blocks out of the response. All state is shared through the Context, so the keys read here
 * must be filled by earlier rules, and the keys written here are what later rules consume.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessExceptionLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcBusinessLiverpoolException;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExceptionCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ICustomerStatusDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalCardConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.persistence.PersistenceException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCardResponseRule extends ProcessMessageAbstractRule {

    /**
     * Length of the fixed part of the response that precedes the dynamic token block: 253 - 8 =
     * 245, the offset where getPinpadTokensString starts copying.
     */
    private static final int FIXED_MESSAGE_LENGTH = 253 - 8;

    /**
     * Size of the token buffer getPinpadTokensString returns; a shorter tail is left zero-padded
     * and a longer one is cut to 768 bytes.
     */
    private static final int DYNAMIC_MESSAGE_LENGTH = 768;
    /* Longitud de mensaje Tag EMV */
    private static final int MESSAGE_LENGTH_EMV = 259 - 8;
    /* Longitud de mensaje Tag AMEX*/
    private static final int MESSAGE_LENGTH_AMEX = 89 - 8;
    /**
     * Parses the points-program balances from the response at fixed packed offsets into a DTO and
     * stores it back in the context. If a DTO is already in the context it is reused, so fields
     * not parsed here keep their earlier values. Any failure, such as a non-numeric points field
     * or a too-short response, is turned into the ERROR_RESPONSE_PUNTOS_BMER business exception.
     */
    private static void processResponsePuntosBancomer(final Context ctx, final byte[] response, final String account, final Boolean isbbvaPonit) {
        try {
            PuntosBancomerDTO puntosBancomerDTO = new PuntosBancomerDTO();
            if(ctx.get("puntosBancomerDto") != null){
                puntosBancomerDTO = (PuntosBancomerDTO) ctx.get("puntosBancomerDto");
                // The consult balance is built from the earlier DTO's values before the parse
                // below overwrites them; for example a previous pesos balance of 100 plus 20
                // available exponential pesos gives 120.
                puntosBancomerDTO.setSaldoConsultaPesos(puntosBancomerDTO.getSaldoPesos());
                if(puntosBancomerDTO.getSaldoDispExpPesos() != null){
                    puntosBancomerDTO.setSaldoConsultaPesos(puntosBancomerDTO.getSaldoPesos().add(puntosBancomerDTO.getSaldoDispExpPesos()));
                }
            }

            final String saldoRedimidoPesos = getStringPackedResponseValue(response, 69, 6);
            logger.debug("Saldo Redimidos en Pesos: " + saldoRedimidoPesos);
            // Money fields are packed integers in cents, so each one is divided by HUNDRED to get
            // pesos.
            puntosBancomerDTO.setSaldoRedimidoPesos(new DecimalNumber(saldoRedimidoPesos, 2).div(DecimalNumber.HUNDRED));

            final String saldoRedimidoPuntos = getStringPackedResponseValue(response, 75, 5);
            logger.debug("Saldo Redimidos en Puntos: " + saldoRedimidoPuntos);
            // Integer.valueOf drops leading zeros, so "00150" is stored as "150"; a non-numeric
            // value throws here and ends in the catch below.
            puntosBancomerDTO.setSaldoRedimidoPuntos(Integer.valueOf(saldoRedimidoPuntos).toString());

            final String factorExp = getStringPackedResponseValue(response, 80, 1);
            logger.debug("Valor de exponenciación de Puntos: " + factorExp);
            puntosBancomerDTO.setFactorExp(factorExp);

            final String saldoPesos = getStringPackedResponseValue(response, 81, 6);
            logger.debug("Saldo Pesos: " + saldoPesos);
            puntosBancomerDTO.setSaldoPesos(new DecimalNumber(saldoPesos, 2).div(DecimalNumber.HUNDRED));

            final String saldoAnteriorPuntos = getStringPackedResponseValue(response, 87, 5);
            logger.debug("Saldo Anterior Puntos: " + saldoAnteriorPuntos);
            puntosBancomerDTO.setSaldoAnteriorPuntos(Integer.valueOf(saldoAnteriorPuntos).toString());

            final String saldoAnteriorPesos = getStringPackedResponseValue(response, 92, 6);
            logger.debug("Saldo Anterior Pesos: " + saldoAnteriorPesos);
            puntosBancomerDTO.setSaldoAnteriorPesos(new DecimalNumber(saldoAnteriorPesos, 2).div(DecimalNumber.HUNDRED));

            final String vigenciaPromoExp = getStringPackedResponseValue(response, 98, 3);
            logger.debug("Vigencia Puntos Exponenciales: " + vigenciaPromoExp);
            puntosBancomerDTO.setVigenciaPromoExp(vigenciaPromoExp);

            final String saldoRedimidoExpPesos = getStringPackedResponseValue(response, 101, 6);
            logger.debug("Saldo Puntos Exponenciales Redimidos en Pesos: " + saldoRedimidoExpPesos);
            puntosBancomerDTO.setSaldoRedimidoExpPesos(new DecimalNumber(saldoRedimidoExpPesos, 2).div(DecimalNumber.HUNDRED));

            final String saldoRedimidoExpPuntos = getStringPackedResponseValue(response, 107, 5);
            logger.debug("Saldo Puntos Exponenciales Redimidos en Puntos: " + saldoRedimidoExpPuntos);
            puntosBancomerDTO.setSaldoRedimidoExpPuntos(Integer.valueOf(saldoRedimidoExpPuntos).toString());

            final String saldoDispExpPesos = getStringPackedResponseValue(response, 112, 6);
            logger.debug("Saldo Puntos Exponenciales Disponibles en Pesos: " + saldoDispExpPesos);
            puntosBancomerDTO.setSaldoDispExpPesos(new DecimalNumber(saldoDispExpPesos, 2).div(DecimalNumber.HUNDRED));

            final String saldoDispExpPuntos = getStringPackedResponseValue(response, 118, 5);
            logger.debug("Saldo Puntos Exponenciales Disponibles en Puntos: " + saldoDispExpPuntos);
            puntosBancomerDTO.setSaldoDispExpPuntos(Integer.valueOf(saldoDispExpPuntos).toString());

            final String saldoPuntos = getStringPackedResponseValue(response, 123, 5);
            logger.debug("Saldo Puntos: " + saldoPuntos);
            puntosBancomerDTO.setSaldoPuntos(Integer.valueOf(saldoPuntos).toString());


            // The pool id sits at offset 148, past the fields read above; bytes 128 to 147 are not
            // read here.
            final String poolId = getStringPackedResponseValue(response, 148, 4);
            logger.debug("Pool Id: " + poolId);
            puntosBancomerDTO.setPoolId(poolId);

            puntosBancomerDTO.setAccount(account);

            // An explicit FALSE points flag forces the accepted flag to false before it is read.
            // With null or TRUE, whatever the context already holds is used, and the default is
            // false.
            if(isbbvaPonit != null && Boolean.FALSE.equals(isbbvaPonit)){
                ctx.put("puntosBancomerAccepted", Boolean.FALSE);
            }
            puntosBancomerDTO.setPuntosBmerPayed(ctx.getBool("puntosBancomerAccepted", false));
            ctx.put("puntosBancomerDto", puntosBancomerDTO);
        } catch (final Exception e) {
            logger.debug("Error parseando puntos bancomer: " + e, e);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_RESPONSE_PUNTOS_BMER);
        }
    }
        /**
         * Reads the ISO-8859-1 token text returned with an online approval and acts on the "! ER"
         * token. Its last two characters drive two independent decisions. A first character of 1
         * forces key loading at the next restart (context and ticket), and 2 asks for key
         * injection when the transaction ends (input DTO). A second character of 1 asks for a BIN
         * update and copies the "! ET" token into both the DTO and the ticket. For example, a
         * value ending in "21" sets injection and the BIN update. Any exception is only logged, so
         * a malformed token never stops the payment.
         */
        private static void processTagsResponse(final Context context, final byte [] pinpadTokens, final InputMessageLiverpoolDTO inputDto, final TicketLiverpool ticket) throws UnsupportedEncodingException{
            final String token = new String(pinpadTokens,"ISO-8859-1");
            try{
                //obtenemos el token ER para identificar si se deben cargar llaves en la siguiente transaccion o al finalizar.
                final String tokenER = Util.getToken(token, "! ER");
                logger.debug("Obtenemos TokenER:"+tokenER);

                if(tokenER!=null){
                    final String data = StringUtils.right(tokenER, 2);
                    if(data.startsWith("1")){
                        context.put("forceKeys", Boolean.TRUE);
                        ticket.setOptionalForceKeys(true);
                        logger.debug("llaves en el próximo reinicio de la caja");
                    }else if(data.startsWith("2")){
                        inputDto.setForceKeysInjection(true);
                        logger.debug("Se deberan inyectar llaves al finalizar la transaccion");
                    }
                    // substring(1) is the second of the two characters. A token shorter than two
                    // characters fails somewhere in these checks and is only logged by the catch.
                    if(data.substring(1).startsWith("1")){
                        inputDto.setActualizarBines(true);
                        final String bines = Util.getToken(token, "! ET");
                        inputDto.setTokenET(bines);
                        ticket.setActualizarBines(true);
                        ticket.setTokenET(bines);
                        logger.debug("Se deberan actualizar bines al finalizar la transaccion.");
                        logger.debug("String de bines:"+bines);
                    }
                }

            }catch(final Exception e){
                logger.debug(e,e);
            }
        }


    /**
     * Interprets the response for the current card payment and always returns null; the results
     * are left in the context. Codes handled: 1 is an approval; 2 is thrown as error 11013; 4, 7
     * and 9 go through the reversal and local-approval logic; any other code skips straight to the
     * common map filling. The input DTO and the entry method must be present in the context,
     * because both are dereferenced without a check.
     */
    @Override
    protected String doIt(final Context ctx) {
        final ContextAssertions assertions = new ContextAssertions(ctx);
        assertions
                .optional("vtolStoreResponse", byte[].class)
                .optional("transaction", TicketLiverpool.class);
        // Without response bytes nothing is written to the context, and later rules see no
        // response map from this rule.
        if(ctx.get("vtolStoreResponse") == null) {
            logger.error("ProcessCardResponseRule-VTOL_STORE_RESPONSE null");
            return null;
        }

        // The points flag has three states. null means this mode is not in use. TRUE or FALSE
        // enables the second points parser at the end of doIt, and FALSE also forces the accepted
        // flag off.
        final Boolean isbbvaPonit = (Boolean) ctx.get("useBBVAPoints");

        /* DAOS */
        final ICardPrefixDAO cardPrefixDao = (ICardPrefixDAO) DaoFactory.create(ICardPrefixDAO.class);
        final EntryMethodData inputype = (EntryMethodData) ctx.get("entryMethod");
        String account = "";

        Integer bankCode = null;
        final ICustomerStatusDAO customerStatusDao = (ICustomerStatusDAO) DaoFactory.create(ICustomerStatusDAO.class);

        final TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
        final String cardType = (String) ctx.get("cardPaymentCardType");
        final TerminalCardConfigLiverpool tcc = (TerminalCardConfigLiverpool) ctx.get("terminalTenderConfig");

        final byte[] response = (byte[]) ctx.get("vtolStoreResponse");
        if (response != null) {
            logger.error("::DR:: response B64: " + Base64.encodeBytes(response));
        } else {
            logger.error("::DR:: response B64: is NULL");
        }
        final InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) ctx.get("cardPaymentResponseDto");
        final LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) ctx.get("cardPrefix");
        final EntryMethodData inputType = (EntryMethodData) ctx.get("entryMethod");
        if(inputDto.getAccount() != null){
            account = inputDto.getAccount();
        }
        final boolean esReverso = ctx.getBoolean("cardPaymentNormalReverse", Boolean.FALSE);
        final Integer inputMode = inputDto.getInputMode();
        // bankCode stays null when there is no prefix or no bank. The pinpad branch later defaults
        // it to 0, and getPinpadTag treats null like any code other than 4.
        if (prefix != null) {
            if (prefix.getBankLiverpool() != null) {
                bankCode = new Integer(prefix.getBankLiverpool().getId());
            } else {
                logger.error("SIN ID DE BANCO, VA A GENERAR EXCEPCION NO DEFINIDA, CORREGIR ID DE BANCO");
            }
        }
        // The plan must be a numeric string; otherwise Integer.valueOf throws before any response
        // handling.
        final Integer planId = Integer.valueOf(inputDto.getPlan());

        final boolean isPinPadReset = ctx.getBool("cardPaymentPinpadReset", false);
        final DecimalNumber amount = (DecimalNumber)ctx.get("paymentAmount");
        final Map responseMap = new HashMap();

        int responseCode = getResponseCode(response);
        // Only one leading zero is removed, e.g. "0412" becomes "412". Later account comparisons
        // and lookups use this trimmed value.
        if (account != null && account.startsWith("0")) {
            account = account.substring(1);
        }

        String isoCodePuntosBancomer = "";
        String authorizationCode = "";
        String responseMessage = ProcessMessageAbstractRule.getResponseValue(response);
        // The untouched message is kept under "responseOriginal" because responseMessage may be
        // replaced below by the floor-limit approval text.
        responseMap.put("responseOriginal", responseMessage);
        String authorizationType = null;
        Boolean mustSendOfflineAuthorizationMessage = Boolean.FALSE;

        // Codes 1 and 9 skip this error handling, and it also needs a ticket to write to.
        if (responseCode != 1 && responseCode != 9 && ticket != null) {
            ProcessMessageAbstractRule.messageErrorResponse(ticket, response, responseMessage, account, ctx);
        }

        // During a key-injection transaction any code other than 1 is fatal and is reported with a
        // fixed key-injection message.
        if (responseCode != 1 && ctx.getBool("isForceKeys", false)) {
            final java.util.List resp = new ArrayList();
            resp.add(new Integer(responseCode));
            resp.add("ERROR AL INYECTAR LAS LLAVES");
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
        }

        // For a reversal or cancellation, codes 4 and 9 only mark the payment as rejected and
        // reversible and then stop. Any other code continues through the normal flow.
        final boolean isCancel = ticket!=null && ticket.getType() != null
                && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
        if (esReverso || isCancel) {
            if (responseCode == 4) {
            processReverseMessageInfo(ctx, responseMessage, responseMap);
            return null;
            } else if (responseCode == 9) {
                processReverseMessageInfo(ctx, responseMessage, responseMap);
                return null;
            }
        }

        // Code 7 stores its message as a host error text. A later floor-limit approval removes
        // this entry again.
        if (responseCode == 7) {
            responseMap.put("no.cics.error.response", responseMessage);
        }

        final boolean searchPuntosBancomer = ctx.getBool("searchPuntosBancomer", false);

        // A points search fails outright on any code other than 1, carrying the host message in
        // the exception.
        if (responseCode != 1 && searchPuntosBancomer) {
            final java.util.List resp = new ArrayList();
            resp.add(responseMessage);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE_PUNTOS_BMER, resp.toArray());
        }

        // Code 2 is a decline. The EMV tag block is attached to both the exception and the
        // response map, and the map is stored in the context before the throw so error handling
        // can read it. A failure while extracting the tags is only logged, and the exception is
        // still thrown with context string "02".
        if (responseCode == 2 ) {
            final java.util.List resp = new ArrayList();
            resp.add(new Integer(responseCode));
            resp.add(responseMessage);
            final BcBusinessLiverpoolException bcBusinessException = (BcBusinessLiverpoolException) BcBusinessExceptionLiverpoolFactory.create(11013, resp.toArray());

            try {
                final byte [] tagsRepsonse = this.getPinpadTag(response, bankCode);
                bcBusinessException.putAdditionalInformation("PINPAD_RESPONSE_EMV_TAGS", Base64.encodeBytes(tagsRepsonse) );
                responseMap.put("PINPAD_RESPONSE_EMV_TAGS", Base64.encodeBytes(tagsRepsonse));
                ctx.put("cardPaymentResponseMap", responseMap);
                logger.info("tagsRepsonse declinada Amex:"+PinpadUtil.getAscToHex(tagsRepsonse));

            } catch (final Exception e) {
                logger.debug("Error:"+e, e);
            }

            final ExceptionCardPaymentRepresentation rep = RepresentationsLiverpoolFactory.createForExceptionCardPayment(ctx);
            bcBusinessException.setRepresentation(rep);
            bcBusinessException.setContextString("02");
            throw bcBusinessException;

        }

        // Codes outside 1, 4, 7 and 9 skip this block and keep their code, so they end up with the
        // telephonic-authorization flag set below.
        if (responseCode == 1 || responseCode == 4
                || responseCode == 7 || responseCode == 9) {
            if (responseCode == 1) {
                // Code Aprovado
                authorizationType = "ONLINE";

                try {
                    // The authorization code is bytes 3 to 10 of the message and the ISO code is
                    // bytes 0 and 1; see getAuthorizationCode and getIsoCode.
                    authorizationCode = getAuthorizationCode(responseMessage.getBytes("ISO-8859-1"));
                    logger.error("authorizationCode: " + authorizationCode);
                } catch (final UnsupportedEncodingException e) {
                    logger.info("Error getAuthorizationCode:" +e, e);
                }

                try {
                    isoCodePuntosBancomer = getIsoCode(responseMessage.getBytes("ISO-8859-1"));
                    logger.error("isCode: " + isoCodePuntosBancomer);
                } catch (final UnsupportedEncodingException e) {
                    logger.info("Error getIsoCode:" + e, e);
                }

                final boolean isPuntosBmerAccepted = ctx.getBool("puntosBancomerAccepted", false);
                final boolean isPuntosBmerCard = ctx.getBool("isPuntosBancomerCard", false);
                final boolean isConsultingPuntosBancomer = ctx.getBool("consultingPuntosBancomer", false);
                final boolean isCancelTransaction = ticket!=null && ticket.getType() != null
                        && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);

                // Points are parsed on approval only for a points card outside a cancellation and
                // when the points flag is null. When the flag is set, processResBbvaPtos handles
                // the points at the end of doIt instead.
                if(!isCancelTransaction && isPuntosBmerCard && isbbvaPonit == null){
                    logger.error("searchPuntosBancomer:"+searchPuntosBancomer+" isPuntosBmerCard:"+isPuntosBmerCard+" "+isPuntosBmerAccepted+" "+isConsultingPuntosBancomer +" saldo:"+getStringPackedResponseValue(response, 81, 6));
                    // The points fields reach at least offset 87, so a response of 87 bytes or
                    // fewer is rejected with a points-query error before any parse.
                    if (response.length <= 87) {
                        logger.error("Longitud de respuesta de puntos incorrecta :"+ response);
                        final java.util.List resp = new ArrayList();
                        resp.add(new Integer(responseCode));
                        resp.add("Error en consulta de puntos");
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
                     }else {
                        String saldoPesos = getStringPackedResponseValue(response, 81, 6);
                        // A non-numeric pesos balance is replaced by "000000", which the test
                        // below then treats as a zero balance.
                        if( saldoPesos != null && !StringUtils.isNumeric(saldoPesos) ){
                            logger.error("Valor de respuesta en puntos en saldoPesos no es numerica:"+ saldoPesos);
                            saldoPesos = "000000";
                        }
                        if(isPuntosBmerCard && !StringUtils.isBlank(saldoPesos) && StringUtils.isNumeric(saldoPesos)  ){
                            // The balances are parsed in both branches. The error is thrown only
                            // when searching, not consulting, and the pesos balance is zero or
                            // less. For example, a search with balance "000000" stores the DTO and
                            // then throws CICS_ERROR_RESPONSE_POINTS_BMER.
                            if(isConsultingPuntosBancomer || !searchPuntosBancomer || (searchPuntosBancomer && Float.parseFloat(saldoPesos)>0)){
                                processResponsePuntosBancomer(ctx, response, account, isbbvaPonit);
                            }else{
                                processResponsePuntosBancomer(ctx, response, account, isbbvaPonit);
                                logger.error("Status code Aprobado con saldo cero en puntos");
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE_POINTS_BMER);
                            }
                        }
                    }
                }else if(!isCancelTransaction && isPuntosBmerCard && isbbvaPonit == null){
                     processResponsePuntosBancomer(ctx, response, account, isbbvaPonit);
                }
            } else {
                // For codes 4, 7 and 9, a fallback-band entry or a debit card is not retried or
                // approved locally: it is marked for reversal and doIt stops.
                if ((inputMode != null && inputMode.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND))
                        || ((prefix != null) && (prefix.isDebitCard()))) {
                    processReverseMessageInfo(ctx, responseMessage, responseMap);
                    return null;
                } else {
                    if (responseCode == 4
                            && (prefix != null) && (prefix.isDebitCard())) {
                        if (responseCode != 9) {
                            if (account.startsWith("588772")
                                    && responseMessage.startsWith("73")) {
                                final int saldo = getPackedResponseValue(response, 10, 4);
                                final String logMessage = "Se encontró pago con: Tarjeta de Debito, cuenta \"Si Vale\" y el Mensaje de Respuesta comienza con \"73\"";
                                throw BcBusinessExceptionFactory.create(
                                        ErrorCodesLiverpool.CICS_SALDO_INSUFICIENTE,
                                        new String[]{logMessage, String.valueOf(saldo)});
                            }
                            responseCode = 2;
                        }
                    }
                    // These three codes always request a reversal of the host transaction,
                    // whatever happens to the code afterwards.
                    if (responseCode == 9
                            || responseCode == 4
                            || responseCode == 7) {
                        ctx.put("cardPaymentSendReverse", Boolean.TRUE);
                    }

                    if (responseCode != 1 && responseCode != 2) {
                        // A message starting with "28" also requests a reversal; the same prefix
                        // excludes code 4 from the plan-0 case below.
                        if (responseMessage.startsWith("28")) {
                            ctx.put("cardPaymentSendReverse", Boolean.TRUE);
                        }

                        // Code 4 with plan 0 and a message not starting with "28" gets no local
                        // approval and leaves with its code unchanged.
                        if (responseCode == 4
                                && !responseMessage.startsWith("28") && planId != null
                                && planId.intValue() == 0) {
                            logger.debug("Inside:(responseCode == SOLICITAR_AUTORIZACION_4) && (!responseMessage.startsWith(28)) && (planId.intValue() == 0)");
                        } else if (cardType != null && cardType.equalsIgnoreCase("bancariaExterna")) {
                            Integer returnValue = null;
                            boolean customerStatusRead = false;
                            try {
                                byte tender = "0".getBytes()[0];
                                if (tcc != null) {
                                    tender = tcc.getGsaId().byteValue();
                                }

                                try {
                                    returnValue = customerStatusDao.getCustomerAccountStatus(tender, account);
                                    customerStatusRead = true;
                                } catch (final RuntimeException npe) {
                                    ;
                                }
                            } catch (final PersistenceException pe1) {
                                ;
                            }

                            // validamos el piso
                            Integer floorLimit = null;
                            try {
                                // The prefix floor limit is divided by 100 using integer division,
                                // e.g. 50050 becomes 500. A null prefix or limit throws here, and
                                // the catch below then leaves the code unchanged.
                                floorLimit = prefix.getFloorLimit();
                                floorLimit = new Integer(
                                        floorLimit.intValue() / 100);

                                // Local approval needs the lookup to have succeeded and returned
                                // null, plus an amount no higher than the limit. The amount must
                                // be in the context when this line runs.
                                if (customerStatusRead && returnValue == null) {
                                    // a null returnValue means that the card owner
                                    // is not a client

                                    if ((floorLimit != null)
                                            && (amount.doubleValue() <= floorLimit
                                            .doubleValue())) {
                                        // The code becomes 1, so the non-approval block below is
                                        // skipped and the map reports an approval.
                                        responseCode = 1;
                                        String transactionNumber = "000";

                                        if (ticket != null) {
                                            transactionNumber = ticket
                                                    .getTransactionID()
                                                    .getTransactionNumber()
                                                    + "";
                                        }

                                        // For transaction 57 this builds "00 0030057 APROBAC. POR
                                        // LIMITE". Bytes 3 to 10 are "0030057 ", which trims to
                                        // the authorization code "0030057".
                                        responseMessage = "00 003"
                                                + pad0(transactionNumber, 4)
                                                + " APROBAC. POR LIMITE";

                                        try {
                                            authorizationCode = getAuthorizationCode(responseMessage.getBytes("ISO-8859-1"));
                                            logger.info("authorizationCode Limite: " + authorizationCode);
                                        } catch (final IOException e) {
                                            logger.error("Error getAuthorizationCode:" + e, e);
                                        }

                                        // This authorization type is not "ONLINE", so the pinpad
                                        // token and EMV tag extraction below is skipped for limit
                                        // approvals.
                                        authorizationType = "APROBACION POR LIMITE";

                                        responseMap.remove("no.cics.error.response");
                                    }
                                }
                            } catch (final RuntimeException npe) {
                                ;
                            }
                        }
                    }
                }
            }
        }

        // Any outcome other than approval asks for telephonic authorization. messageCode holds the
        // first two message characters, but only when the message is longer than two characters.
        if (responseCode != 1) {
            responseMap.put("authorizationCode", authorizationCode);
            responseMap.put("responseMessage", responseMessage);
            responseMap.put("authorizationType", authorizationType);

            if (responseMessage != null && responseMessage.length() > 2) {
                responseMap.put("messageCode", responseMessage.substring(0, 2));
            }

            ctx.put("cardPaymentNeedTelephonic", Boolean.TRUE);
            ctx.put("cardPaymentResponseMap", responseMap);
            ctx.put("authorizationCode", authorizationCode);
        }

        logger.info("authorizationCodeMap2: " + authorizationCode);
        // These entries are written for every outcome that reaches this point. For approvals
        // responseCode is already 1, including the floor-limit case.
        responseMap.put("authorizationCode", authorizationCode);
        responseMap.put("authorizationCodeCard", authorizationCode);
        responseMap.put("responseMessage", responseMessage);
        responseMap.put("authorizationType", authorizationType);
        responseMap.put("mustSendOfflineAuthorizationMessage", mustSendOfflineAuthorizationMessage);
        responseMap.put("responseCode", new Integer(responseCode));
        // Only pinpad entry carries trailing token and tag blocks; other entry methods skip both.
        if (inputType.is(EntryMethodData.PPAD)) {
            if (bankCode == null) {
                bankCode = new Integer(0);
            }

            if (responseCode == 1 && authorizationType != null && authorizationType.equals("ONLINE")) {
                /* Se parsean tags excepto de amex */
                if(bankCode.intValue() != 4 ){
                    final byte[] pinpadTokens = getPinpadTokensString(response);
                    if (pinpadTokens != null) {
                        try {
                            this.processTagsResponse(ctx,pinpadTokens,inputDto,ticket);
                            responseMap.put("PINPAD_RESPONSE_TOKENS", Base64.encodeBytes(pinpadTokens));
                            logger.info("Los Tokens de VTOL:" + responseMap.get("PINPAD_RESPONSE_TOKENS"));
                        } catch (final UnsupportedEncodingException e) {
                            logger.error("Error:"+e, e);
                        }
                    }
                }

                // EMV tags are only taken for chip or contactless entry, and not when the pinpad
                // was reset.
                if (!(isPinPadReset) && (inputMode != null)
                        && (inputMode.equals(ConstantsLiverpool.PinpadConstant.SMART_CHIP) || inputMode
                        .equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS))) {
                    try {
                        final byte [] tagsRepsonse = this.getPinpadTag(response, bankCode);
                        responseMap.put("PINPAD_RESPONSE_EMV_TAGS", Base64.encodeBytes(tagsRepsonse));
                        logger.info("tagsRepsonse:"+new String(tagsRepsonse,"ISO-8859-1"));
                    } catch (final Exception e) {
                        logger.debug("Error:"+e, e);
                    }
                }
            }
        }

        // authorizationCode starts as an empty string, so the context gets "" when no approval
        // code was parsed.
        if( authorizationCode != null ){
            logger.error("authorizationCodeUltimo: " + authorizationCode);
            ctx.put("authorizationCode", authorizationCode);
        }
        if( isoCodePuntosBancomer != null ){
            logger.error("isoCodePuntosBancomer: " + isoCodePuntosBancomer);
            ctx.put("isoCodePuntosBancomer", isoCodePuntosBancomer);
        }
        ctx.put("cardPaymentResponseMap", responseMap);

        // The ticket gets the same map instance that is stored in the context.
        if(ticket != null ){
          ticket.set("cardPaymentResponseMap", responseMap);
        }

        // The second points parser runs only when the points flag is set and the card passes the
        // BBVA validation. The ticket is dereferenced here, so a ticket must be present on this
        // path.
        if(isbbvaPonit != null){
            if(Util.isValidateCardBbva(ctx, cardPrefixDao, inputype)){
             logger.debug("puntos bancomer true"+isbbvaPonit);
             processResBbvaPtos(ctx, response, account,isbbvaPonit);
             ticket.set("useBBVAPoints", ctx.get("useBBVAPoints"));
            }
        }

        return null;
    }

    /**
     * Left-pads with zeros, or keeps only the rightmost len characters when the text is too long.
     * For example, "57" with length 4 gives "0057", and "123456" gives "3456".
     */
    private String pad0(final String txt, final int len) {
        if (txt.length() > len) {
            return txt.substring(txt.length() - len);
        }
        String pad = "";

        while (pad.length() + txt.length() < len) {
            pad += "0";
        }
        return pad + txt;
    }

    /**
     * Marks the payment as rejected, asks for a reversal, and publishes the map with the message.
     * Callers return right after this, so no other map fields are set.
     */
    private void processReverseMessageInfo(final Context ctx, final String responseMessage, final Map responseMap) {
        ctx.put("cicsRejectPayment", Boolean.TRUE);
        responseMap.put("responseMessage", responseMessage);
        ctx.put("cardPaymentResponseMap", responseMap);
        ctx.put("cardPaymentSendReverse", Boolean.TRUE);
    }

    /**
     * Copies the EMV tag block that starts at a fixed offset: 251 (259 - 8) normally, or 81 (89 -
     * 8) for bank code 4. The result is always a 255-byte buffer, zero-filled past the copied
     * data. For example, a 300-byte response at offset 251 copies 49 bytes. A response shorter
     * than the offset makes arraycopy throw, and both callers catch that.
     */
    public static byte[] getPinpadTag(final byte[] response, final Integer bankCode)
            throws UnsupportedEncodingException {
        logger.info("AllResponseB64:"+Base64.encodeBytes(response)+" bankCode:"+bankCode);
        final byte[] emvTag = new byte[255];
        int offset = MESSAGE_LENGTH_EMV;
        if(bankCode!=null && bankCode.intValue() == 4){
            offset = MESSAGE_LENGTH_AMEX;
        }

        if (response.length - offset < 255) {
            System.arraycopy(response, offset, emvTag, 0, response.length- offset);
        } else {
            System.arraycopy(response, offset, emvTag, 0, 255);
        }
        logger.info("Hex AllResponse:"+PinpadUtil.getAscToHex(response));

        logger.info("Hex emvTag:"+PinpadUtil.getAscToHex(emvTag));
        return emvTag;
    }

    /**
     * Returns the token block that follows the 245-byte fixed part, in a 768-byte zero-padded
     * buffer, or null when the response is null or has nothing past 245. For example, a 400-byte
     * response copies 155 bytes.
     */
    private byte[] getPinpadTokensString(final byte[] response) {
        if(response == null) {
            logger.info("inside getPinpadTokensString Msj nulo");
            return null;
        }
        int dynamicMessageRealLength = response.length - FIXED_MESSAGE_LENGTH;

        logger.info("inside getPinpadTokensString. Longitud: "+ dynamicMessageRealLength);

        if (dynamicMessageRealLength <= 0) {
            return null;
        }

        final byte[] pipadTokens = new byte[DYNAMIC_MESSAGE_LENGTH];

        if (dynamicMessageRealLength < DYNAMIC_MESSAGE_LENGTH) {
            System.arraycopy(response, FIXED_MESSAGE_LENGTH, pipadTokens, 0, dynamicMessageRealLength);
        } else {
            System.arraycopy(response, FIXED_MESSAGE_LENGTH, pipadTokens, 0, DYNAMIC_MESSAGE_LENGTH);
        }
        return pipadTokens;
    }

    /**
     * Takes bytes 3 to 10 of the message, decodes them with the platform default charset and trims
     * them. A blank result becomes "000000". The message needs at least 11 bytes, or arraycopy
     * throws.
     */
    public String getAuthorizationCode(final byte[] responseMessage) {
        final byte[] responseValue = new byte[8];
        System.arraycopy(responseMessage, 3, responseValue, 0, 8);
        final String result = new String(responseValue).trim();

        if (result != null && result.length() > 0) {
            return Util.removeInvalidCharacter(result);
        } else {
            logger.error("getAuthorizationCode obtenido igual a null, result:"+ result);
            return "000000";
        }
    }

    /**
     * Takes the first two bytes of the message as the ISO code and returns "00" when they trim to
     * blank. The message needs at least two bytes.
     */
    public String getIsoCode(final byte[] responseMessage){
        final byte[] responseValue = new byte[2];
        System.arraycopy(responseMessage, 0, responseValue, 0, 2);
        final String result = new String(responseValue).trim();
        if (result != null && result.length() > 0) {
            return Util.removeInvalidCharacter(result);
        } else {
            logger.error("get Isocode obtenido igual a null, result:"+ result);
            return "00";
        }
    }

    /**
     * Parses the points balances from a different layout than processResponsePuntosBancomer and
     * always builds a fresh DTO. It marks the card as a points card and selects the points printer
     * template. A TRUE flag also computes the remaining amount to pay. Every Throwable is only
     * logged, so a bad response leaves the context without the DTO and the payment goes on.
     */
    private static void processResBbvaPtos(final Context ctx, final byte[] response,final String account, final Boolean isbbvaPonit){
     logger.debug("esta entrando en parceo de puntos "+  response);
     try {

         String saldoAnteriorPuntos = getStringPackedResponseValue(response, 83, 5);
         // The regex strips leading zeros, so "00150" becomes "150" and "00000" becomes an empty
         // string, which the code below maps to zero.
         saldoAnteriorPuntos = saldoAnteriorPuntos.replaceFirst("^0*", "");
         logger.debug("Saldo Anterior Puntos: " + saldoAnteriorPuntos);

         String saldoAnteriorPesos = getStringPackedResponseValue(response, 88, 6);
         saldoAnteriorPesos = saldoAnteriorPesos.replaceFirst("^0*", "");
         logger.debug("Saldo Anterior Pesos: " + saldoAnteriorPesos);

         String saldoRedimidoPesos = getStringPackedResponseValue(response, 67, 4);
         saldoRedimidoPesos = saldoRedimidoPesos.replaceFirst("^0*", "");
         logger.debug("Redimidos en Pesos: " + saldoRedimidoPesos);

         String saldoRedimidoPuntos = getStringPackedResponseValue(response, 71, 5);
         saldoRedimidoPuntos = saldoRedimidoPuntos.replaceFirst("^0*", "");
         logger.debug("Redimidos en Puntos: " + saldoRedimidoPuntos);

         String saldoPesos = getStringPackedResponseValue(response, 77, 6);
         saldoPesos = saldoPesos.replaceFirst("^0*", "");
         logger.debug("Saldo Actual en  Pesos: " + saldoPesos);

         String saldoPuntos = getStringPackedResponseValue(response, 119, 5);
         saldoPuntos = saldoPuntos.replaceFirst("^0*", "");
         logger.debug("Saldo Puntos: " + saldoPuntos);

         final PuntosBancomerDTO puntosBancomerDTO = new PuntosBancomerDTO();

         puntosBancomerDTO.setSaldoPuntos(saldoPuntos.equals("") ? DecimalNumber.ZERO.toString(): saldoPuntos);

         DecimalNumber saldoPesosDcm = DecimalNumber.ZERO;

         if(StringUtils.isNotEmpty(saldoPesos) && StringUtils.isNumeric(saldoPesos)) {
        	 // Pesos fields are cents: they are converted only when non-empty and numeric and
        	 // divided by HUNDRED, otherwise ZERO is kept.
        	 saldoPesosDcm = new DecimalNumber(saldoPesos, 2).div(DecimalNumber.HUNDRED);
         }
         puntosBancomerDTO.setSaldoPesos(saldoPesosDcm);

         puntosBancomerDTO.setSaldoRedimidoPuntos( saldoRedimidoPuntos.equals("") ? DecimalNumber.ZERO.toString(): saldoRedimidoPuntos );

         DecimalNumber saldoRedimidoDcm = DecimalNumber.ZERO;

         if(StringUtils.isNotEmpty(saldoRedimidoPesos) && StringUtils.isNumeric(saldoRedimidoPesos)) {
        	 saldoRedimidoDcm = new DecimalNumber(saldoRedimidoPesos, 2).div(DecimalNumber.HUNDRED);
         }

         final DecimalNumber saldoRedimido =  saldoRedimidoDcm;

         logger.debug("saldoRedimido: " + saldoRedimidoDcm);
         puntosBancomerDTO.setSaldoRedimidoPesos(saldoRedimido);
         // The previous points balance is stored as stripped, so it can be an empty string, unlike
         // the points fields above.
         puntosBancomerDTO.setSaldoAnteriorPuntos(saldoAnteriorPuntos);



         DecimalNumber saldoAnteriorPesosDcm = DecimalNumber.ZERO;

         if(StringUtils.isNotEmpty(saldoAnteriorPesos) && StringUtils.isNumeric(saldoAnteriorPesos)) {
        	 saldoAnteriorPesosDcm = new DecimalNumber(saldoAnteriorPesos, 2).div(DecimalNumber.HUNDRED);
         }

         puntosBancomerDTO.setSaldoAnteriorPesos(saldoAnteriorPesosDcm);
         puntosBancomerDTO.setFactorExp("00");
         logger.error("puntos redimidos");

         ctx.put("puntosBancomerDto", puntosBancomerDTO);
         ctx.put("isPuntosBancomerCard", Boolean.TRUE);
         //Calculo del revolvente cuando se pagan puntos BBVA
         if(Boolean.TRUE.equals(isbbvaPonit)){
           ctx.put("resto",calculoPtos(ctx, saldoRedimido));
         }
         ctx.put("printerTemplate", "puntosBmer.vcl");
     } catch (final Throwable e) {
         logger.debug("Error parseando puntos bancomer: ", e);
     } }

    /**
     * Stores paymentAmount minus saldoRedimido under the revolvente key when fewer pesos were
     * redeemed than the payment. For example, payment 500 and redeemed 120 gives 380; otherwise
     * null is stored. Returns null, so the caller's "resto" entry is null.
     */
    public static String calculoPtos(final Context ctx, final DecimalNumber saldoRedimido) {
        logger.error("entrando el revolvente puntos ");
        DecimalNumber restoPuntos = null;
        // With no payment amount in the context the default is zero, and a redeemed amount of zero
        // or more is never less than zero.
        final DecimalNumber paymentAmount = (DecimalNumber) ctx.get("paymentAmount", new DecimalNumber(DecimalNumber.ZERO));
        if (paymentAmount != null) {
             if (saldoRedimido.less(paymentAmount)) {
              restoPuntos = paymentAmount.sub(saldoRedimido);
              logger.error("revolventes"+restoPuntos);
              }
        }
       ctx.put("useBBVAPointsRevolvente", restoPuntos);
     return null;
    }

    /**
     * Standalone check of the parsing helpers: it decodes an embedded response and prints the
     * code, the message and packed fields at the offsets processResBbvaPtos uses. It needs no
     * Context, and any error is printed instead of thrown.
     */
    public static void main(final String[] args){
        try {

            byte [] response = com.norvimex.fwk.util.encode.Base64.decode("AEQ5ARBDAAMQAQAAAAAAAAAAR3ITMBQVMyEBATgwMEAwMDg1MTg2NCAgICAgICAgICBBUFJPQkFE\nQSAgICAgICAgQAAAU0AAAAAFNAEAAAAZFmAAAAGXAAAAABlwAAAAAAAAAAAAAAAAAAAAAAAAAAAA\nAAAAAAAAAAGRZgAAAAAAAMAgICAgICAgICAgICAgMDAxMDBJTJKYMjEzMzAxNDE1MzMyMT0yNf//\ndh4AAAAAknJzBAiASTIAAAAAAAAAAJJyAAAAAAAAkrjmAP/5AAAAAAAAzAD/9ACAAH8KCjOoAAx0\nEJLsABa8DACASVsABwAMHGU=");

            int responseCode = getResponseCode(response);
            System.out.println(responseCode);
            String responseMessage = ProcessMessageAbstractRule.getResponseValue(response);
            System.out.println(responseMessage);

            // Reads a 100-digit span from offset 69 to show the whole points area in one value.
            String saldoAnteriorPuntos = getStringPackedResponseValue(response, 69, 100);
            System.out.println("saldo puntos:"+saldoAnteriorPuntos);

            String campo1 = getStringPackedResponseValue(response, 67, 5);
            campo1 = campo1.replaceFirst("^0*", "");
            System.out.println("campo1 :"+campo1);

            String campo2 = getStringPackedResponseValue(response, 71, 5);
            campo2 = campo2.replaceFirst("^0*", "");
            System.out.println("campo2 :"+campo2);

            String campo3 = getStringPackedResponseValue(response, 77, 6);
            campo3 = campo3.replaceFirst("^0*", "");
            System.out.println("campo3 :"+campo3);

            String campo4 = getStringPackedResponseValue(response, 83, 5);
            campo4 = campo4.replaceFirst("^0*", "");
            System.out.println("campo4 :"+campo4);

            String campo5 = getStringPackedResponseValue(response, 88, 6);
            campo5 = campo5.replaceFirst("^0*", "");
            System.out.println("campo5 :"+campo5);

            String campo6 = getStringPackedResponseValue(response, 119, 5);
            campo6 = campo6.replaceFirst("^0*", "");
            System.out.println("campo6 :"+campo6);

        }catch (final Throwable th){
            System.out.println(th);
        }
    }
 }
