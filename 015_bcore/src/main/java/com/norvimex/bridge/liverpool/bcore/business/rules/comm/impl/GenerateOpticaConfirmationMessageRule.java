package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.IOException;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GenerateOpticaConfirmationMessageRule extends GenerateVtolStoreMessageRule {
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).mandatory("userName", String.class);
		Boolean opclogData = context.getBoolean("opticaReverse", Boolean.FALSE);
		vtolStoreMessage.setTipo_mensaje("0");
		if (opclogData.booleanValue()) {
			vtolStoreMessage.setTipo_mensaje("4");
		}
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		TransactionSubtype subtype = ticket.getAdditionalSubType();
		if (subtype.is(TransactionSubtypeLiverpool.SALE_OPTICA)) {
			vtolStoreMessage.setCodigo_trasaccion("73");
		} else if (subtype.is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
			vtolStoreMessage.setCodigo_trasaccion("75");
		}
		DecimalNumber total = ticket.getTotal().abs().newScale(2);
		vtolStoreMessage.setMonto_regular(total.toString().replaceAll("[.|,]", ""));
		String accountNumber = ticket.getOpticaAccountNumber();
		vtolStoreMessage.setReferencia_ACC(accountNumber);

		Integer storeCode = Integer.valueOf(ticket.getStoreCode());
		String storeCodeInfoGral = StringUtils.leftPad(storeCode.toString(), 4, "0");
		String posId = (String) context.get("userName");
		String posIdInfoGral = StringUtils.repeat("0", 8);
		if (posId != null) {
			posIdInfoGral = StringUtils.leftPad(posId, 8, "0");
		}
		StoreLiverpoolOptions slo = ((StoreLiverpoolOptions) context.get("storeOptions"));
		storeCodeInfoGral = Util.getStoreCodeInfoGral(storeCodeInfoGral, slo.isTienda4DigitosInfoGralTerminos());
		String info = posIdInfoGral + storeCodeInfoGral;
		vtolStoreMessage.setInfo_gral_terminos(StringUtils.rightPad(info, 15, "0"));
		try {
			if (!subtype.is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
				vtolStoreMessage.setInfo_gral_t2(createItemList(ticket.getItems(), vtolStoreMessage.getTipo_mensaje(), ticket, 140, subtype));
				vtolStoreMessage.setInfo_gral_t3("".getBytes());
			} else {
				// Refunds send a fixed block (0x01 followed by 37 zero chars) instead of the item list
				String orderProductsData = CharUtils.toString('\u0001') + StringUtils.repeat(CharUtils.toString('\u0000'), 37);
				vtolStoreMessage.setInfo_gral_t2(orderProductsData.getBytes("ISO-8859-1"));
				vtolStoreMessage.setInfo_gral_t3(null);
			}
		} catch (IOException io) {

		} catch (Exception e) {

		}
		vtolStoreMessage.setConsecutivo_debito("1");

		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

}
