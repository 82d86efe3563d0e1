/*
 * Builds TerminalLiverpoolOptions for a terminal by letting that terminal's cache entry in
 * CacheLiverpool fill them. The steps run in order: create an empty options object, find the cache
 * entry by the numeric terminal code, then load into it. The protected lookups by level, store or
 * terminal return null, except the per-object property lookup, which returns an empty map.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.CacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.TerminalCacheLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalLiverpoolOptionsDAO extends BaseDAO implements
		ITerminalOptionsDAO {

	/**
	 * storeCode is not used. terminalCode is parsed as an integer to find the cache entry and is
	 * then passed again as a string to loadTerminalOptions. A non-numeric code throws
	 * NumberFormatException.
	 */
	public TerminalOptions findTerminalOptionsByStoreCodeAndTerminalCode(String storeCode, String terminalCode) {
		
		// The cast holds because createTerminalOptions below always returns
		// TerminalLiverpoolOptions.
		TerminalLiverpoolOptions to = (TerminalLiverpoolOptions) createTerminalOptions();
	
	    // The cache entry for the terminal must be a TerminalCacheLiverpool, or the cast fails.
	    TerminalCacheLiverpool tcl = (TerminalCacheLiverpool) CacheLiverpool
	                .getInstance().getTerminalCache(Integer.valueOf(terminalCode));

	    tcl.loadTerminalOptions(to, terminalCode);
	    
		return to;
	}


	protected Map findDefaultPropertyValueByLevel(String level) {
		return null;
	}

	/**
	 * This returns a new empty map rather than null, so callers can iterate over it directly.
	 */
	protected Map findPropertyValueByLevelAndRetailObjectId(String level,
			Integer retailObjectId) {
		return new HashMap();	
	}

	protected TerminalOptions createTerminalOptions() {
		return new TerminalLiverpoolOptions();
	}


	protected Integer findRetailObjectIdCategoryByStoreCodeAndTerminalCode(String storeCode, String terminalCode) {		
		return null;
	}

	protected Integer findRetailObjectIdTerminalByStoreCodeAndTerminalCode(String storeCode, String terminalCode) {
		return null;
	}

	protected List getTerminalAllowedTenders(Integer idTerminal) {
		return null;
	}

	protected List getAllowedTransactions(Integer idTerminal) {
		return null;
	}
	
	public Object findById(Integer id) {
		return null;
	}

}
