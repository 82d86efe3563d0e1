/*
 * Finds the terminal for terminalCode and storeCode, then puts its store and terminal options into
 * the context. The options come from a per-terminal cache of SerializedOptions; whichever part is
 * missing is read from the database. The cleanCacheConfiguration flag can reset the cache entry
 * first. The filled options are written back to the cache only when SystemProp reports an
 * in-process run.
 */
package com.norvimex.bridge.bcore.business.rules.configuration;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.IStoreOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Engancha la configuracion de una terminal a un contexto.
 * 
 * Las entradas requeridas son:<ul>
 * <li>terminalCode</li>
 * </ul>
 * Las salidas que genera<ul>
 *  <li>storeOptions</li>
 *  <li>terminalOptions</li>
 *  </ul>
 *
 */
public class LoadConfigurationRule  extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(LoadConfigurationRule.class);
	
	public String doIt(Context context) {

		String terminalCode = (String)context.get("terminalCode");
		String storeCode = (String)context.get("storeCode");
		
		ISerializedOptionsDAO serializedOptionsDao = (ISerializedOptionsDAO) DaoFactory.create(ISerializedOptionsDAO.class);
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

		Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
		// An unknown terminal stops the rule with TERMINAL_NOT_FOUND, which carries the terminal
		// code.
		if (terminal == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_NOT_FOUND,
					new String[] { terminalCode });
		}
		
		
		// The caller may leave out the store code. When the terminal is still found, its own store
		// code is stored so that later rules can read it.
		if (storeCode==null) {
			context.put("storeCode", terminal.getStore().getCode());
		}
		
		// Only the exact, case-sensitive string "true" triggers the reset. The cached entry is
		// replaced with a new, empty SerializedOptions before it is read below.
		if(Boolean.TRUE.toString().equals(context.getString("cleanCacheConfiguration"))) {
			serializedOptionsDao.cache(terminal.getId(), new SerializedOptions());
		}
		
		SerializedOptions options =  serializedOptionsDao.getCached(terminal.getId());
		// A missing cache entry becomes an empty holder, so the getters below can be called
		// without a null check.
		if (options == null) {
			options = new SerializedOptions();
		}
		
		StoreOptions storeOptions = options.getStoreOptions();
		if (storeOptions == null) {
			logger.debug("Obteniendo StoreOptions desde la base de datos");
			IStoreOptionsDAO storeOptionsDAO = (IStoreOptionsDAO) DaoFactory.create(IStoreOptionsDAO.class) ; 
			// The lookup uses the store code of the terminal found, not the storeCode value from
			// the context.
			storeOptions =  storeOptionsDAO.findStoreOptionsByStoreCode(terminal.getStore().getCode());
			options.setStoreOptions(storeOptions);
		}
		
		TerminalOptions terminalOptions = options.getTerminalOptions();
		if (terminalOptions == null) {
			logger.debug("Obteniendo TerminalOptions desde la base de datos");
			ITerminalOptionsDAO terminalOptionsDAO = (ITerminalOptionsDAO) DaoFactory.create(ITerminalOptionsDAO.class); 
			terminalOptions = terminalOptionsDAO.findTerminalOptionsByStoreCodeAndTerminalCode(terminal.getStore().getCode(), terminal.getCode());
			options.setTerminalOptions(terminalOptions);
		}

		context.put("storeOptions", storeOptions);
		context.put("terminalOptions", terminalOptions);
		// Only in-process runs write the options back to the cache. Otherwise, anything read from
		// the database here is not cached by this rule.
		if(SystemProp.isRunningInProc()) {
			options.setTerminalOptions(terminalOptions);
			options.setStoreOptions(storeOptions);
			serializedOptionsDao.cache(terminal.getId(), options);
		}
		
		return null;
	}

}
