/*
 * Lists the card tenders allowed on the default terminal. It takes the allowed tenders from the
 * cached TerminalOptions and keeps, in their original order, only those that are
 * TerminalCardConfig instances.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalCardConfigDAO extends TerminalTenderConfigDAO implements ITerminalCardConfigDAO {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(TerminalCardConfigDAO.class);

	public Collection findAll() {
		logger.debug("findAll");
		// Only Cache.DEFAULT_TERMINAL is consulted, so tender settings of other terminals do not
		// affect the result.
		TerminalOptions to = Cache.getInstance().getTerminalOptions(Cache.DEFAULT_TERMINAL);
		List tenders = to.getAllowedTenders();
		List cardTenders = new ArrayList();
		Iterator it = tenders.iterator();
		while(it.hasNext()) {
			// The cast expects every allowed tender to be a TerminalTenderConfig, and any other
			// element throws ClassCastException.
			TerminalTenderConfig tdr = (TerminalTenderConfig)it.next();
			if(tdr instanceof TerminalCardConfig) {
				cardTenders.add(tdr);
			}
		}
		return cardTenders;
	}

}
