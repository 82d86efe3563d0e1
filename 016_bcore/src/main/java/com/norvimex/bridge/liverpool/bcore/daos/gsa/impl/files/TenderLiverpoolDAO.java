/*
 * Builds a Tender and its TenderType from the tender list in the XML configuration stored under
 * the key "CONF". The tender is matched by currency symbol, and nothing is read from storage.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.TenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.helper.TenderConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLConfigurator;

import java.util.Iterator;
import java.util.List;

public class TenderLiverpoolDAO extends TenderDAO {

	/**
	 * The argument is compared with each configured currency symbol, ignoring case. The loop stops
	 * at the first match, so earlier entries win over later duplicates. If no entry matches, the
	 * result is null.
	 */
	public Tender getTenderByCode(String currencySymbol) {

		// The configuration is looked up again on every call, so no tender list is cached here.
		List configTenderList = ((XMLConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("CONF")).getConfiguration().getTenders();
		Tender tender = null;
		TenderConfiguration tenderConfig = null;

		Iterator i = configTenderList.iterator();
		while (i.hasNext() && tender == null) {
			tenderConfig = (TenderConfiguration) i.next();
			if (tenderConfig.getCurrencySymbol().equalsIgnoreCase(currencySymbol) ) {

					tender = new Tender();
					// The tender and its type share the configured ID and descriptor. Both are
					// marked as enabled.
					tender.setId(new Integer(tenderConfig.getId().intValue()));
					tender.setDescriptor(tenderConfig.getDescriptor());
					// The type code is the caller's symbol as passed, so its letter case can
					// differ from the configured symbol.
					tender.setTenderTypeCode(currencySymbol);
					tender.setDisabled(false);

					TenderType type  = new TenderType();
					type.setDisabled(false);
					type.setDescriptor(tenderConfig.getDescriptor());
					type.setId(new Integer(tenderConfig.getId().intValue()));

					tender.setType(type);
			}
		}

		return tender;
	}
}
