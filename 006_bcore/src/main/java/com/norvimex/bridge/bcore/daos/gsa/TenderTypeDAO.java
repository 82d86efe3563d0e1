/*
 * Lists the distinct tender types allowed on the default terminal's cached options, keeping the
 * first tender's type for each id in list order. getAll and findAllEnabled return that same list,
 * while findByParameters and findById throw NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITenderTypeDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The tender types of the store: those of the tenders in the store options file (CONFIG.INI table
 * tenders), each type once.
 */
public class TenderTypeDAO extends GenericDAO implements ITenderTypeDAO {

	public Collection findAll() {
		List types = new ArrayList();
		// Holds the ids seen so far, so that two tenders of one type add it only once.
		List ids = new ArrayList();
		List tenders = Cache.getInstance().getTerminalOptions(Cache.DEFAULT_TERMINAL).getAllowedTenders();
		for (Iterator i = tenders.iterator(); i.hasNext();) {
			TenderType type = ((TerminalTenderConfig) i.next()).getTender().getType();
			if (!ids.contains(type.getId())) {
				ids.add(type.getId());
				types.add(type);
			}
		}
		return types;
	}

	public List getAll() {
		return (List) findAll();
	}

	/**
	 * No filtering takes place: every listed type counts as enabled, and the cast holds because
	 * findAll builds an ArrayList.
	 */
	public List findAllEnabled() {
		return (List) findAll();
	}

	public List findByParameters(final DecimalNumber tenderClass, final String externalId, final Boolean enabled,
			final String description) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Object findById(Integer id) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
}
