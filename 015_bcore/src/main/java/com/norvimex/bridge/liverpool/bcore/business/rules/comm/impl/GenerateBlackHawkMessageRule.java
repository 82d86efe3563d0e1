/*
 * Builds the store message for a prepaid-card sale from the card item found in context, choosing
 * between two transaction codes by the item's group. The amount comes from the item price with
 * separators removed. Two private helpers build the track fields: T2 from the card code's trailing
 * digits and T3 from the full code plus filler. Any failure while building the byte fields is
 * logged, and the parent rule still runs with whatever fields were set so far.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GenerateBlackHawkMessageRule extends GenerateVtolStoreMessageRule {

	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {

		// contexto
		new ContextAssertions(context)
				.mandatory("transaction", TicketLiverpool.class)
				.mandatory("userName", String.class);

		StoreLiverpoolOptions opcionesTienda = (StoreLiverpoolOptions) context
				.get("storeOptions");

		ItemTicketLiverpool prepaidCardItem = (ItemTicketLiverpool) context
				.get("prepaidCardItem");

		vtolStoreMessage.setTipo_mensaje("0");
		vtolStoreMessage.setConsecutivo_mensaje(vtolStoreMessage
				.getConsecutivo_mensaje());
		// 88 tarjeta biaani
		if (((ItemLiverpool) prepaidCardItem.getItem()).getGroup().equals(
				opcionesTienda.getBiaaniItemGroup())) {
			vtolStoreMessage.setCodigo_trasaccion("88");
		} else {
			// 87 tarjeta de regalo
			vtolStoreMessage.setCodigo_trasaccion("87");
		}
		vtolStoreMessage.setStatusC("0");
		// The price is rescaled, then dots, commas and pipes are stripped, so "150.00" becomes
		// "15000"; no padding is applied to this field.
		DecimalNumber monto = prepaidCardItem.getItem().getPrice();
		monto = monto.newScale();
		vtolStoreMessage.setMonto_regular(monto.toString().replaceAll("[.|,]",
				""));
		try {
			// The reference is twelve ASCII zeros, set as raw bytes rather than as a string.
			vtolStoreMessage.setReferencia_ACC_Bytes(StringUtils
					.repeat("0", 12).getBytes("UTF-8"));

			vtolStoreMessage.setInfo_gral_t2(generateInfoGralT2(prepaidCardItem));
			vtolStoreMessage.setInfo_gral_t3(generateInfoGralT3(prepaidCardItem));

		} catch (UnsupportedEncodingException e) {
			logger.error("GenerateBlackHawkMessageRule - Error:" + e, e);
		} catch (IOException e) {
			logger.error("GenerateBlackHawkMessageRule - Error:" + e, e);
		} catch (Exception e) {
			logger.error("GenerateBlackHawkMessageRule - Error:" + e, e);
		}
		super.doItMessage(context, vtolStoreMessage);
		return null;
	}

	private byte[] generateInfoGralT2(ItemTicketLiverpool item) throws Exception {
		// descartamos los primeros 12 digitos de la tarjeta
		String _code = item.getPrepaidCardCode().substring(12);
		// The code is cut after its first 12 characters, so a 19-digit card keeps its last 7
		// digits. A code shorter than 12 characters throws, which the caller logs.
		StringBuffer _buf = new StringBuffer();
		ByteArrayOutputStream _response = new ByteArrayOutputStream(38);

		// Going through BigInteger makes any non-digit character throw; the remaining digits
		// are used as they are, leading zeros included.
		BigInteger _bi = new BigInteger(_code);

		// Each remaining digit is prefixed with '0' before packing, so "4567" becomes "04050607".
		for (int i = 0; i < _code.length(); i++) {
			_buf.append("0").append(_code.charAt(i));
		}

		String track2 = _buf.toString();

		track2 = new String(PackUtil.getPackedValue(track2, 38, false));
		// Inserta 13 4 9 1
		byte[] fixedBytes = { 0x0d, 0x04, 0x09, 0x01 };
		// Four fixed bytes are appended after the packed digits and are counted in the length byte
		// below.
		track2 = track2 + (new String(fixedBytes));

		// The first byte holds the string length plus one, so a 24-character track gives 25. The
		// text is then right-padded with spaces to 37 characters, but it is not shortened if it is
		// longer.
		_response.write((byte) (track2.length() + 1));
		try {
			_response.write(StringUtils.rightPad(track2, 37).getBytes("UTF-8"));
		} catch (IOException e) {
			logger.error("generateInfoGralT2 - Error:" + e, e);
		}
		return _response.toByteArray();
	}

	private byte[] generateInfoGralT3(ItemTicketLiverpool item) throws Exception {
		// T3 is the packed full card code followed by 87 bytes of 0xFF, since char 255 encodes to
		// a single byte in ISO-8859-1.
		ByteArrayOutputStream _response = new ByteArrayOutputStream(38);
		// 16 codigo de la tarjeta biani sin espacios
		_response.write(PackUtil.getPackedValue(item.getPrepaidCardCode(), 16, true));
		_response.write(StringUtils.leftPad("", 87, CharUtils.toString((char) 255)).getBytes("ISO-8859-1"));

		return _response.toByteArray();
	}
}
