/*
 * Serves the tender plan list held in the "BC3CONF" configuration, looked up again through the
 * ConfiguratorHelperGSA singleton on every call. Lookup by id is not backed by any data and
 * returns null.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPaymentPlanDAO;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;

import java.util.List;

public class CardPaymentPlanDAO extends GenericDAO implements ICardPaymentPlanDAO {

	public List getCardPaymentPlanDAO() {
		return getBC3Conf().getTenderPlans();
	}

	/**
	 * Casts the "BC3CONF" entry, so that entry must be an XMLBC3Configurator.
	 */
	private BC3Configuration getBC3Conf() {
		return ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance()
				.getConfig("BC3CONF")).bc3Configuration;
	}

	public Object findById(Integer id) {
		return null;
	}

}
