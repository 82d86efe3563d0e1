/*
 * Builds the VtolStoreMessage for a MasterCard loyalty points query, debit or reversal.
 * doItMessage picks the message type from two context flags and sets transaction code 61 and the
 * amount. It also sets the card account and, for chip reads, the EMV tags, both taken from the
 * card payment response DTO held in context. It then delegates to super.doItMessage and returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

/**
 * Consultar y Redimir Puntos Tarjeta MasterCard Fidelidad 
 */
public class GeneratePointsMCFidelityMessageRule extends GenerateVtolStoreMessageRule {

    protected String doItMessage(Context context, VtolStoreMessage message) {
        boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);
        boolean reverse = context.getBool("rejectedTransaction", false);
        // Debit is the default. The query flag is checked first, so a reversal happens only when
        // searchPuntosMasterCard is false.
        message.setTipo_mensaje("1");     //MENSAJE DEBITO
        
        if (searchPuntosMasterCard) {
            message.setTipo_mensaje("0");		// CONSULTA
        }
        else if (reverse) {
            message.setTipo_mensaje("2");	//Reverso
            // Only the reversal branch stores this flag in the shared context.
            context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
        }
        
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Indicadores_1 stays unset when there is no ticket or no transaction ID.
        if (ticket != null && ticket.getTransactionID() != null) {
            message.setIndicadores_1(ticket.getTransactionID().getTransactionNumber().toString());
        }
        message.setCodigo_trasaccion("61");
        // A query sends a zero amount and never reads paymentAmount.
        DecimalNumber amount = DecimalNumber.ZERO;
        if (!searchPuntosMasterCard) {
            amount = (DecimalNumber) context.get("paymentAmount");
        }
        message.setMonto_regular(amount.newScale().toString().replaceAll("[.|,]", ""));

        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

        // EMV tags are sent only when the input mode equals the smart-chip constant. A null mode
        // skips them.
        if (inputDTO.getInputMode() != null && inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.SMART_CHIP)) {
            message.setTagsEMV(inputDTO.getTagsEMVPuntosMC());
        }

        message.setReferencia_ACC(inputDTO.getAccount());
        // The authorization code is copied only for a reversal, and only when the context holds
        // one.
        if (reverse && context.get("authorizationCode") != null) {
            message.setFuturo3(context.getString("authorizationCode"));
        }
        super.doItMessage(context, message);
        return null;
    }

}
