/*
 * Reads the host's reply to a MasterCard points request and leaves cardPaymentResponseMap in the
 * context, plus the points DTO and authorization code on success. doIt sorts by response code: a
 * missing reply or an unlisted code gives an empty map, codes 9, 4 and 7 mark the transaction
 * rejected, 2 throws, and 1 fills the map through getPuntosMasterCard. When searchPuntosMasterCard
 * is set, any code other than 1 throws, and so does a success without a positive peso balance.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Obtiene y genera un mapa con los datos de la respuesta obtenida
 * desde el host.
 */
public class ProcessPointsMCFidelityResponseRule extends ProcessMessageAbstractRule {

    @Override
    protected String doIt(final Context context) {
        new ContextAssertions(context).optional("vtolStoreResponse", byte[].class);
        final byte[] response = (byte[]) context.get("vtolStoreResponse");
        // A missing response leaves an empty response map, as an unknown code does.
        if (response == null) {
            context.put("cardPaymentResponseMap", new HashMap());
            return null;
        }
        logger.error("responsePoints B24:" + Base64.encodeBytes(response));
        final int responseCode = new Integer(getResponseCode(response));
        final String responseMessage = getResponseValue(response);
        final Map responseMap = new HashMap();

        // This check comes first, so in a search even codes 9, 4 and 7 throw instead of marking
        // the transaction rejected.
        boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);
        if (responseCode != 1 && searchPuntosMasterCard) {
            final ArrayList resp = new ArrayList();
            resp.add(responseMessage);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE_PUNTOS_MASTER_CARD, resp.toArray());
        }

        if (responseCode == 9 || responseCode == 4 || responseCode == 7) {
            context.put("rejectedTransaction", Boolean.TRUE);
        } else if (responseCode == 1) {
            // On success the map holds the authorization code set by getPuntosMasterCard plus the
            // fixed pinpad code "00" and the ONLINE type.
            getPuntosMasterCard(context, response, searchPuntosMasterCard, responseMap);
            logger.error("authorizationCodeCxt" + context.get("authorizationCode"));
            logger.error("authorizationCode" + responseMap.get("authorizationCode"));
            responseMap.put("pinpadResponseCode", "00");
            responseMap.put("authorizationType", "ONLINE");
        } else {
            // Code 2 throws with the code and message; a code such as 3 falls through and stores
            // the empty map.
            if (responseCode == 2) {
                final ArrayList resp = new ArrayList();
                resp.add(new Integer(responseCode));
                resp.add(responseMessage);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
            }
        }
        context.put("cardPaymentResponseMap", responseMap);
        return null;
    }
    
    

    /**
     * Metodo que obtiene desde el mensaje los puntos master card.
     * 
     * @param context
     * @param response
     * @param searchPuntosMasterCard
     * @param responseMap
     */
    private void getPuntosMasterCard(final Context context, final byte[] response, final boolean searchPuntosMasterCard, final Map responseMap) {
        // A DTO already in the context is reused, and its current peso and points balances are
        // copied into the consulted and previous fields before the reply overwrites them.
        PuntosMasterCardDTO puntosMasterCardDTO = new PuntosMasterCardDTO();

        if (context.get("puntosMasterCardDto") != null) {
            puntosMasterCardDTO = (PuntosMasterCardDTO) context.get("puntosMasterCardDto");
            puntosMasterCardDTO.setSaldoConsultaPesos(puntosMasterCardDTO.getSaldoPesos());
            puntosMasterCardDTO.setSaldoAnteriorPuntos(puntosMasterCardDTO.getSaldoPuntos());
        }
        
        // saldo stays ZERO when the money value cannot be parsed, which in a search leads to the
        // exception at the end.
        DecimalNumber saldo = DecimalNumber.ZERO;
        try {
			String responseMC = getValue(response, 69, 167);
			logger.error("responseMC:"+responseMC); 
			String balancePoints = getValue(response, 105, 15);
			logger.error("balancePoints:"+balancePoints); 
			// A bad points balance is logged and leaves the earlier balance in place.
			try{
				puntosMasterCardDTO.setSaldoPuntos(new DecimalNumber(balancePoints, 2).toString());
			}catch (Exception e) {
				logger.error("balancePoints:"+balancePoints);
				logger.error("Error en balancePoints:"+e, e);
			}
			String pointsMoney = getValue(response, 120, 12);
			logger.error("pointsMoney:"+pointsMoney);
			try{
				saldo = new DecimalNumber(pointsMoney, 2);
			}catch (Exception e) {
				logger.error("pointsMoney:"+pointsMoney);
				logger.error("Error en pointsMoney:"+e,e);
			}
			String id = getValue(response, 132, 14);
			logger.error("id:"+id);
			// Leading zeros are removed before the code goes into both the map and the context, so
			// "00000000004567" becomes "4567".
			responseMap.put("authorizationCode", id.replaceFirst("^0*", ""));
			context.put("authorizationCode", id.replaceFirst("^0*", ""));
			String dischargedPoints = getValue(response, 148, 15);
			logger.error("dischargedPoints:"+dischargedPoints);
			puntosMasterCardDTO.setSaldoRedimidoPuntos(dischargedPoints);
			puntosMasterCardDTO.setSaldoPesos(saldo);
			// If cardPaymentResponseDto is absent, the failure on the next line is caught below
			// and the DTO is still stored with the fields set so far.
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
			puntosMasterCardDTO.setAccount(inputDTO.getAccount());
			puntosMasterCardDTO.setPuntosMasterCardPayed(context.getBool("puntosMasterCardAccepted", false));
		} catch (Throwable e) {
			logger.error("Error obteniendo puntos Master Card:"+e, e);
		}

        context.put("puntosMasterCardDto", puntosMasterCardDTO);

        // A search needs a positive peso balance; zero, negative or unparsed values throw the
        // points error after the DTO is stored.
        if (searchPuntosMasterCard) {
            if (saldo.lessOrEqual(DecimalNumber.ZERO)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE_PUNTOS_MASTERCARD);
            }
        }

    }
}
