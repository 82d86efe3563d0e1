/*
 * Copies the terminal type and store type from the context into a terminal's NVRAM and saves the
 * terminal, with terminalType optionally replaced by a system property.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UpdateTerminalTypeLiverpoolRule extends BusinessAbstractRule {
	private Logger logger = Logger.getLogger(UpdateTerminalTypeLiverpoolRule.class);

	@Override
	protected String doIt(Context context) {
		String terminalCode = (String) context.get("terminalCode");
		String storeCode = (String) context.get("storeCode");
		String terminalType = (String) context.get("terminalType");
		// El tipo de terminal puede sobrescribirse con la propiedad del
		// sistema "terminalTypeLab".
		String terminalTypeLab = System
				.getProperty("terminalTypeLab");
		if(StringUtils.isNotEmpty(terminalTypeLab)){
			terminalType = terminalTypeLab;
		}
		logger.debug("terminalType:" + terminalType);
		String storeType = (String) context.get("storeType");
		logger.debug("storeType:" + storeType);
		TerminalLiverpool terminal = null;
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

		// Without both codes no terminal is looked up, and nothing is saved.
		if (terminalCode != null && storeCode != null && terminalDao != null) {
			terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
		}

		if (terminal != null && terminal.getNvram() != null
				&& terminalDao != null) {
			// Only digit strings are parsed, so a signed, decimal or blank terminalType leaves the
			// stored value unchanged.
			if (StringUtils.isNotEmpty(terminalType) && StringUtils.isNumeric(terminalType)) {
				terminal.getNvram().setTerminalType(Integer.valueOf(terminalType));
			}
			if (StringUtils.isNumeric(storeType)) {
				terminal.getNvram().setStoreType(Integer.valueOf(storeType));
			}
			// Saves whenever the terminal and its NVRAM exist, even if neither field was changed.
			terminalDao.update(terminal);
		}

		return null;
	}

}
