/*
 * Looks up the terminal by its terminal and store codes through the terminal DAO and puts its
 * nvram force-keys value into the context as "optionalForceKeys".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

public class ValidateOptionalForceKeysOperationRule extends BusinessAbstractRule {

	@SuppressWarnings("unchecked")
	protected String doIt(Context context) {
		// Only terminalCode is required as a String; storeCode is read without a check, so a
		// missing store code reaches the lookup as null.
		new ContextAssertions(context).mandatory("terminalCode", String.class);
		ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		String terminalCode = (String)context.get("terminalCode");
		String storeCode = (String)context.get("storeCode");
		TerminalLiverpool terminal = (TerminalLiverpool)dao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
		// Any missing link (no terminal, no nvram or no force-keys value) falls back to false, so
		// the key is set on every path.
		if(terminal != null && terminal.getNvram() != null && terminal.getNvram().getForceKeys() != null ){
				context.put("optionalForceKeys", terminal.getNvram().getForceKeys());
		} else {
			context.put("optionalForceKeys", false);
		}
		return null;
	}
}
