/*
 * Records the outcome of a prepaid card request on the prepaidCardItem in the context, based on
 * the vtolStoreResponse bytes. With no response the rule logs and returns without touching the
 * item. Code 1 stores the authorization code and a zero-padded response code. Any other code
 * either marks the item failed and unregistered with a warning, or treats it as offline with a
 * placeholder authorization.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProcessBlackHawkMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(Context ctx) {

		// The response is optional but the ticket must be present; prepaidCardItem and, outside
		// code 1, storeOptions are read without checks.
		new ContextAssertions(ctx).optional("vtolStoreResponse", byte[].class)
				.mandatory("transaction", TicketLiverpool.class);

		if (ctx.get("vtolStoreResponse") == null) {
			logger.error("ProcessBlackHawkMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}

		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) ctx
				.get("storeOptions");
		ItemTicketLiverpool _itemPrepaidcard = (ItemTicketLiverpool) ctx
				.get("prepaidCardItem");
		byte[] _response = (byte[]) ctx.get("vtolStoreResponse");

		int _responseCode = getResponseCode(_response);
		String _responseMessage = getResponseValue(_response);

		if (_responseCode == 1) {
			// The authorization code is the eight characters at positions 3 to 10 of the response
			// value.
			String _authotizationCode = _responseMessage.substring(3, 11);
			// un codigo de autorizacion que empieza con B indica operacion fuera de linea
			if (StringUtils.startsWithIgnoreCase(_authotizationCode
					.toUpperCase(), "B")) {
				_itemPrepaidcard.setPrepaidCardResponseMessage(Messages
						.get("message.offline.prepaidCard"));
				_itemPrepaidcard.setPrepaidCardOfLine(true);
			}
			_itemPrepaidcard.setBhAuthorizationCode(_authotizationCode);
			// The numeric code is padded to two digits, so 1 is stored as "01".
			_itemPrepaidcard.setPrepaidCardResponseCode(StringUtils.leftPad(
					_responseCode + "", 2, "0"));
		} else {
			/*
			 * Cuando el item es Biaani o el codigo de respuesta es 2 se indica
			 * como un item fallido
			 */
			if (((ItemLiverpool) _itemPrepaidcard.getItem()).getGroup().equals(
					_storeOptions.getBiaaniItemGroup())
					|| (_responseCode == 2)) {

				// A Biaani-group item fails for any code other than 1, while other items fail only
				// on code 2. The warning text is the response value followed by the item
				// description, and it replaces any warningList already in the context.
				_itemPrepaidcard.setPrepaidCardOfFail(true);
				_itemPrepaidcard.setRegistrado(false);

				List warningList = new ArrayList();
				WarningData wd = new WarningData();
				wd.setLarge(Boolean.FALSE);
				wd.setTitle("");
				wd.setMessage(_responseMessage + ": "
						+ _itemPrepaidcard.getItem().getDescription());

				warningList.add(wd);
				ctx.put("warningList", warningList);
			} else {
				// Any other code for other items is treated as offline, with eight zeros in place
				// of an authorization code.
				_itemPrepaidcard.setPrepaidCardResponseMessage(Messages
						.get("message.offline.prepaidCard"));
				_itemPrepaidcard.setBhAuthorizationCode("00000000");
				_itemPrepaidcard.setPrepaidCardOfLine(true);
			}
		}
		return null;
	}
}
