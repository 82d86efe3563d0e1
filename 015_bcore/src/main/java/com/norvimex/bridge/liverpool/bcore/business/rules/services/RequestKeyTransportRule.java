/*
 * Requires the requestKeyTransport flag in the context when the store options report isDilisaNip
 * and the terminal is neither mobile nor web. If the flag is absent or not a Boolean, the rule
 * throws an additional-data exception with a boolean field and a pinpad choice type. Otherwise,
 * including when store options are missing, it returns null and changes nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class RequestKeyTransportRule extends BusinessAbstractRule{

	@Override
	protected String doIt(Context context) {
		ITerminalDAO daoTerminal = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions != null && storeOptions.isDilisaNip() && !Util.isMobileTerminal(context, daoTerminal) && !Util.isWebTerminal(context, daoTerminal)) {
			try {
				new ContextAssertions(context).mandatory("requestKeyTransport", Boolean.class);
			} catch (Exception e) {
				FieldLiverpoolRequest field = new FieldLiverpoolRequest("requestKeyTransport", "boolean");
				throw new BcAdditionalDataChoiceException(field, ConstantsLiverpool.ChoiceType.TYPE_PINPAD_CHOICE);
			}
		}
		return null;
	}

}
