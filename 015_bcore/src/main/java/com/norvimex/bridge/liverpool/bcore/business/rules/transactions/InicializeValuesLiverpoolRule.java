/*
 * Prepares store data for later rules and then loads the invoice file. It first builds the
 * "storesList" context entry, then copies each non-blank store option value into its own context
 * key, and finally calls the invoice file DAO with the active-read flag from the store options.
 * Two private helpers map store type codes to descriptions and pick a returns configuration for a
 * store.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IInvoiceFileDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.ClasifStoreType;
import com.norvimex.bridge.liverpool.bcore.xml.config.TdaDev;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InicializeValuesLiverpoolRule extends BusinessAbstractRule {
	private static Logger logger = Logger.getLogger(InicializeValuesLiverpoolRule.class);

	protected String doIt(Context context) {
		logger.debug("Obteniendo lista de tiendas");

		searchStore(context);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// Without store options the invoice file is still loaded, with the flag defaulting to
		// true.
		boolean rspToLoadFile = true;
		if (storeOptions != null) {
			// Blank values are skipped, so whatever the context already holds for that key stays
			// in place.
			if (StringUtils.isNotBlank(storeOptions.getBinesID()))
				context.put("binesID", storeOptions.getBinesID());

			if(StringUtils.isNotBlank(storeOptions.getBinesIDSbb()))
				context.put("binesIDSbb", storeOptions.getBinesIDSbb());

			if (StringUtils.isNotBlank(storeOptions.getLogoPath()))
				context.put("logoPath", storeOptions.getLogoPath());

			if (StringUtils.isNotBlank(storeOptions.getSuggestedColor()))
				context.put("suggestedColor", storeOptions.getSuggestedColor());

			if (StringUtils.isNotBlank(storeOptions.getSuggestedColorHv()))
				context.put("suggestedColorHv", storeOptions.getSuggestedColorHv());

			if (StringUtils.isNotBlank(storeOptions.getStoreType()))
				context.put("storeType", storeOptions.getStoreType());

			rspToLoadFile = storeOptions.isActiveReadFacturaOn();
		}else{
			logger.debug("[STORE_OPTIONS] : es null");
		}
		IInvoiceFileDAO invoiceFileDao = (IInvoiceFileDAO) DaoFactory.create(IInvoiceFileDAO.class);
		invoiceFileDao.loadFile(rspToLoadFile);

		return null;
	}

	/**
	 * Puts the stores list in the context: all stores from the DAO, narrowed by
	 * Util.getStoresBySubtype to the enabled store's subtype only when a store code is present and
	 * the DAO finds that store enabled; otherwise the full list is kept.
	 */
	private void searchStore(final Context context) {
		IStoreLiverpoolDAO storeLiverpoolDAO = (IStoreLiverpoolDAO) DaoFactory
				.create(IStoreLiverpoolDAO.class);
		List storeList = storeLiverpoolDAO.getStores();
		String originStore = (String) context.get("storeCode");
		logger.debug(new StringBuffer().append("originStore: ").append(originStore).toString());

		if (originStore != null)
		{
			StoreData enabledStore = storeLiverpoolDAO.findEnabledStore(originStore);
			logger.debug(new StringBuffer().append("enabledStore: ").append(enabledStore).toString());
			if (enabledStore != null)
			{
				logger.debug(new StringBuffer().append("enabledStore.getStoreSubType(): ").append(enabledStore.getStoreSubType()).toString());
				storeList = Util.getStoresBySubtype(enabledStore.getStoreSubType(), storeList);
			}
		}

		context.put("storesList", storeList);

	}

	/**
	 * Returns a list parallel to typeStores where each code is replaced by the description of the
	 * first ClasifStoreType with that type code, or kept as is when none matches or the options
	 * hold no types; with only code A configured, [A, Z] becomes [A's description, Z].
	 */
	@SuppressWarnings("unused")
	private List getStoreTypeList(final List typeStores,
			final StoreLiverpoolOptions storeOptions) {
		List storeTypes = new ArrayList();

		for (int i = 0; i < typeStores.size(); i++) {
			String typeStore = (String) typeStores.get(i);

			if (storeOptions.getStoreTypes() != null
					&& storeOptions.getStoreTypes().size() > 0) {
				Iterator iStoreType = storeOptions.getStoreTypes().iterator();
				while (iStoreType.hasNext()) {
					ClasifStoreType clasifStoreType = (ClasifStoreType) iStoreType
							.next();
					if (clasifStoreType.getTypeCode().equals(typeStore)) {
						typeStore = clasifStoreType.getTypeDescription();
						break;
					}
				}

			}

			storeTypes.add(typeStore);

		}

		return storeTypes;
	}

	/**
	 * Scans the returns entries: a match on the store type is remembered and scanning continues,
	 * while a match on the subtype is taken at once and ends the loop. So a subtype match wins;
	 * otherwise the last type match is returned, or null when the options, the entries or the
	 * store are absent.
	 */
	private TdaDev getOriginStoreConfig(final StoreData enabledStore,
			final StoreLiverpoolOptions storeOptions) {
		TdaDev tdaDevEncontrado = null;

		if (storeOptions != null) {
			if (storeOptions.getDevoluciones() != null
					&& storeOptions.getDevoluciones().size() > 0) {
				Iterator iDevoluciones = storeOptions.getDevoluciones()
						.iterator();

				while (iDevoluciones.hasNext()) {
					TdaDev tdaDev = (TdaDev) iDevoluciones.next();
					if (enabledStore != null
							&& tdaDev.getTypeCode().equals(
									enabledStore.getStoreType())) {
						tdaDevEncontrado = tdaDev;
					}

					if (enabledStore != null
							&& tdaDev.getTypeCode().equals(
									enabledStore.getStoreSubType())) {
						tdaDevEncontrado = tdaDev;
						break;
					}
				}
			}
		}

		return tdaDevEncontrado;
	}

}
