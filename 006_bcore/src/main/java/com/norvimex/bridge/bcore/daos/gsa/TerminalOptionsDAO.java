package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;

/**
 * A terminal's options (CONFIG.INI) as its cache entry keeps them; the store is the controller's own.
 */
public class TerminalOptionsDAO extends GenericDAO implements ITerminalOptionsDAO {

	/**
	 * Only the terminal code picks the cache entry. It must be a decimal integer, or
	 * Integer.valueOf throws NumberFormatException.
	 */
	public TerminalOptions findTerminalOptionsByStoreCodeAndTerminalCode(String storeCode, String terminalCode) {
		return this.getCacheInstance().getTerminalOptions(Integer.valueOf(terminalCode));
	}

	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
}
