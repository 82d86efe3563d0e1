/*
 * Extends the database category configurator by filling option objects, after the inherited
 * configuration step, with lists kept in their own tables. Two configureObjects variants, one
 * keyed by numeric category and one by level name, choose which objects to fill. Terminal options
 * get allowed transactions and tenders, store options get allowed tenders and barcode formats, and
 * printer stations get printing parameters split up by station code. Terminal ids are first mapped
 * to a terminals group id or a terminal category id, and store tenders are resolved by walking up
 * the store's parent chain. Persistence failures in the list lookups are rethrown as
 * ConfigurationException.
 */
package com.norvimex.bridge.bcore.business.configurator;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IPrintingParamDAO;
import com.norvimex.bridge.bcore.daos.IStoreBarcodeConfigDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ITerminalsCategoryDAO;
import com.norvimex.bridge.bcore.daos.ITerminalsGroupDAO;
import com.norvimex.bridge.bcore.daos.ITransactionTypeConfigurationDAO;
import com.norvimex.bridge.bcore.entities.PrinterStation;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.PrintingParam;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.fwk.config.ConfigurationException;
import com.norvimex.fwk.config.impl.DBConfiguratorCategory;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.RetailObject;
import com.norvimex.fwk.retailmodel.impl.TerminalCategory;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * 
 * Configurador específico de Bridge.
 * 
 * 
 */
public class BridgeConfigurator extends DBConfiguratorCategory {

    /**
     * Configurador.
     */
    public BridgeConfigurator() {
        super();
    }

    /**
     * In the numeric variant, category 2 sets allowed transactions, 10 sets allowed tenders, 104
     * sets store tenders and barcodes, and 15 sets printer parameters. Any other category, or an
     * object of another type, leaves the inherited result untouched.
     */
    public Map configureObjects(int category, Integer idRO, Map objects) {
        final Map result = super.configureObjects(category, idRO, objects);

        if (category == 2 && result.get("terminal") instanceof TerminalOptions) {
                // idRO is replaced by the terminals group id, which is null when the terminal has
                // no group; that null is passed on to the lookup.
                idRO = getTerminalsGroupId(idRO);
            final TerminalOptions terminalOptions = (TerminalOptions) result.get("terminal");
            terminalOptions.setAllowedTransactions(getAllowedTransactions(idRO));
        } else if (category == 10 && result.get("terminal") instanceof TerminalOptions) {
                idRO = getTerminalsGroupId(idRO);
            final TerminalOptions terminalOptions = (TerminalOptions) result.get("terminal");
            terminalOptions.setAllowedTenders(getTerminalAllowedTenders(idRO));
        } else if (category == 104 && result.get("store") instanceof StoreOptions) {
            final StoreOptions storeOptions = (StoreOptions) result.get("store");
            // Category 104 uses idRO directly as the store id, with no group mapping.
            storeOptions.setAllowedTenders(getStoreAllowedTenders(idRO));
            storeOptions.setBarcodeFormats(getBarcodeFormats(idRO));
        } else if (category == 15
                && (result.get("rcPrinter") instanceof PrinterStation
                        || result.get("drPrinter") instanceof PrinterStation
                        || result.get("idPrinter") instanceof PrinterStation)) {
            // Printer parameters are looked up once by group id and shared out among whichever of
            // the three printers are present.
            idRO = getTerminalsGroupId(idRO);
            final IPrintingParamDAO printingParamDAO = (IPrintingParamDAO) DaoFactory
                    .create(IPrintingParamDAO.class);
            final Collection params = printingParamDAO.findPrintingParams(idRO);
            distributeParams(params, result);
        }
        return result;
    }

    /**
     * Conseguir los formatos de barras para una tienda dada.
     * 
     * @param idRO
     * @return
     */
    private List getBarcodeFormats(final Integer idRO) {
        final IStoreBarcodeConfigDAO storeBarcodeConfigDAO = (IStoreBarcodeConfigDAO) DaoFactory
                .create(IStoreBarcodeConfigDAO.class);
        // The store is loaded only for its code; an id with no store passes a null code to the
        // barcode lookup.
        final RetailObject store = (RetailObject) ((IStoreDAO) DaoFactory.create(IStoreDAO.class)).findById(idRO);
        return storeBarcodeConfigDAO.getStoreBarcodeConfigByStore(store == null ? null : store.getCode());
    }

    /**
     * In the level variant, "terminal" turns idRO into the terminal category id instead of the
     * group id used by the numeric variant, and that id drives the tenders, the transactions and
     * the printer parameters.
     */
    public Map configureObjects(final String level, Integer idRO, final Map objects) {
        final Map result = super.configureObjects(level, idRO, objects);
        if ("terminal".equals(level)) {
                idRO = getTerminalsCategoryId(idRO);
            if (result.get("terminal") instanceof TerminalOptions) {
                final TerminalOptions terminalOptions = (TerminalOptions) result.get("terminal");
                List allowesTx = getTerminalAllowedTenders(idRO);
                // When the category has no rows, this falls back to the list for a null id; for
                // example, category 7 with no tender rows gets the null-id tenders. The idRO !=
                // null test avoids running the same null query twice.
                if (idRO != null && allowesTx.isEmpty()) {
                    allowesTx = getTerminalAllowedTenders(null);
                }
                terminalOptions.setAllowedTenders(allowesTx);
                List allowedTx = getAllowedTransactions(idRO);
                if (idRO != null && allowedTx.isEmpty()) {
                    allowedTx = getAllowedTransactions(null);
                }
                terminalOptions.setAllowedTransactions(allowedTx);
            }
            // Printer parameters are fetched only if at least one of the three printer entries is
            // a PrinterStation.
            if (result.get("rcPrinter") instanceof PrinterStation
                    || result.get("drPrinter") instanceof PrinterStation
                    || result.get("idPrinter") instanceof PrinterStation) {
                final IPrintingParamDAO printingParamDAO = (IPrintingParamDAO) DaoFactory
                        .create(IPrintingParamDAO.class);
                final Collection params = printingParamDAO.findPrintingParams(idRO);
                distributeParams(params, result);
            }
        } else if ("store".equals(level) && (result.get("store") instanceof StoreOptions)) {
            final StoreOptions storeOptions = (StoreOptions) result.get("store");
            storeOptions.setAllowedTenders(getStoreAllowedTenders(idRO));
            storeOptions.setBarcodeFormats(getBarcodeFormats(idRO));
        }
        return result;
    }

    /**
     * @see com.norvimex.fwk.config.impl.DBConfiguratorCategory#loadConfiguredObject(java.lang.String,
     *      java.lang.Integer)
     */
    public Properties loadConfiguredObject(final String confiObjectCode, final Integer idConfigObject) {
        // Replaces the inherited valuesCache with a new empty synchronized map before each load,
        // so this load does not read entries cached by an earlier one.
        valuesCache = Collections.synchronizedMap(new HashMap());
        return super.loadConfiguredObject(confiObjectCode, idConfigObject);
    }

    /**
     * Obtiene el id del grupo terminal asociado a una terminal.
     * @param idTerminal
     * @return
     */
    private Integer getTerminalsGroupId(final Integer idTerminal) {
        final ITerminalsGroupDAO terminalsGroupDAO = (ITerminalsGroupDAO) DaoFactory
                .create(ITerminalsGroupDAO.class);
        final TerminalsGroup group = terminalsGroupDAO
                .getTerminalsGroupByIdTerminal(idTerminal);
        // A terminal with no group gives null instead of an id.
        if (group == null) { return null; }
        return group.getId();
    }

    /**
     * Obtiene el id de la categoría de terminal asociada a una terminal.
     * @param idTerminal
     * @return
     */
    private Integer getTerminalsCategoryId(final Integer idTerminal) {
        final ITerminalsCategoryDAO terminalsCategoryDAO = (ITerminalsCategoryDAO) DaoFactory
                .create(ITerminalsCategoryDAO.class);
        final TerminalCategory category = terminalsCategoryDAO
                .getTerminalCategoryByIdTerminal(idTerminal);
        if (category == null) { return null; }
        return category.getId();
    }

    /**
     * Obtiene la lista de los medios de pago asociados a una tienda.
     * @param idStore
     * @return
     */
    protected List getStoreAllowedTenders(final Integer idStore) {

        // For each tender, collects the store tender configs that apply to the store. The nearest
        // level in the store's parent chain that has a config for that tender wins; if no level
        // has one, the configs with a null store id are used. Results for all tenders are joined
        // in tender order, and an empty or null tender list gives an empty list.
        final List tenderStore = new ArrayList();
        try {
            final ITenderDAO tenderDAO = (ITenderDAO) DaoFactory
                    .create(ITenderDAO.class);
            final IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
            final IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory
                    .create(IStoreTenderConfigDAO.class);
            final List tenders = (List) tenderDAO.findAll();

            if (tenders != null && !tenders.isEmpty()) {
                RetailObject roOriginal;
                RetailObject ro = null;
                roOriginal = (RetailObject) storeDao.findById(idStore);
                final Collection storeTenderConfigs = storeTenderConfigDAO
                        .findAll();
                Collection result;

                for (Iterator tendersIT = tenders.iterator(); tendersIT.hasNext();) {
                    // ro is reset to the starting store for each tender, because the inner loop
                    // moves it up the chain.
                    ro = roOriginal;
                    final Tender tender = (Tender) tendersIT.next();
                    result = null;
                    // Example: store 12 has parent 3, and tender 5 is configured only at 3. The
                    // first pass filters on 12 and finds nothing, ro moves to 3, and the second
                    // pass finds the config and stops.
                    while ((result == null || result.isEmpty()) && ro != null) {
                        result = filter(storeTenderConfigs, tender, ro.getId());
                        ro = ro.getParent();
                    }

                    // Reached when the chain ran out without a match, including when the store id
                    // was not found and the loop never ran. Only configs for this tender with no
                    // store id are then taken.
                    if (ro == null && (result == null || result.isEmpty())) { // filtro para devolver el medio y null storeId
                        result = CollectionUtils.select(storeTenderConfigs,
                                new Predicate() {

                                    public boolean evaluate(final Object object) {
                                        final StoreTenderConfig stc = (StoreTenderConfig) object;
                                        return stc.getTender().getId().equals(
                                                tender.getId())
                                                && stc.getIdStore() == null;
                                    }
                                });
                    }
                    tenderStore.addAll(result);
                }
            }
        } catch (PersistenceException e) {
            // Persistence failures are wrapped with the store id in the message and the original
            // exception kept as the cause.
            throw new ConfigurationException(
                    "No se pudo obtener la configuración de los medios de pago para la tienda "
                            + idStore + ".", e);
        }

        return tenderStore;
    }

    /**
     * Devuelve el filtro de pertenencia con la coincidencia del medio y roId de la tienda.
     * @param storeTenderConfigs
     * @param tender
     * @param roId
     * @return
     */
    private Collection filter(final Collection storeTenderConfigs, final Tender tender,
            final Integer roId) {
        // Keeps configs whose tender id equals this tender's and whose store id equals roId;
        // because equals is called on roId, a config with a null store id never matches here.
        final Collection result = CollectionUtils.select(storeTenderConfigs,
                new Predicate() {

                    public boolean evaluate(final Object object) {
                        final StoreTenderConfig stc = (StoreTenderConfig) object;
                        return stc.getTender().getId().equals(tender.getId())
                                && roId.equals(stc.getIdStore());
                    }
                });
        return result;
    }

    /**
     * Distribuye la lista de parámetros para las impresoras
     * @param params
     * @param stations
     */
    private void distributeParams(final Collection params, final Map stations) {
        if (params == null || stations == null) { return; }

        // Each printer is taken only if its entry is a PrinterStation, so a missing or differently
        // typed entry becomes null and its parameters are skipped.
        final PrinterStation rcPrinter = (PrinterStation) (stations.get("rcPrinter") instanceof PrinterStation ? stations
                .get("rcPrinter")
                : null);
        final PrinterStation drPrinter = (PrinterStation) (stations.get("drPrinter") instanceof PrinterStation ? stations
                .get("drPrinter")
                : null);
        final PrinterStation idPrinter = (PrinterStation) (stations.get("idPrinter") instanceof PrinterStation ? stations
                .get("idPrinter")
                : null);
        PrintingParam pParam;
        for (Iterator i = params.iterator(); i.hasNext();) {
            pParam = (PrintingParam) i.next();
            // Routing is by station code RC, DR or ID. A parameter with any other code, or one for
            // an absent printer, is dropped; the others are stored under their param id.
            if ("RC".equals(pParam.getStation()) && rcPrinter != null) {
                rcPrinter.putParam(pParam.getIdParam(), pParam);
            } else if ("DR".equals(pParam.getStation()) && drPrinter != null) {
                drPrinter.putParam(pParam.getIdParam(), pParam);
            } else if ("ID".equals(pParam.getStation()) && idPrinter != null) {
                idPrinter.putParam(pParam.getIdParam(), pParam);
            }
        }
    }

    /**
     * Obtiene la lista de medios de pago asociados a una terminal o grupo.
     * 
     * @param idTerminal
     * @return
     */
    private List getTerminalAllowedTenders(final Integer idTerminal) {
        try {
            final ITerminalTenderConfigDAO terminalTenderConfigDAO = (ITerminalTenderConfigDAO) DaoFactory
                    .create(ITerminalTenderConfigDAO.class);
            // The id may be a group id, a category id or null depending on the caller; the DAO
            // result is copied into a new ArrayList.
            return new ArrayList(terminalTenderConfigDAO
                    .findByTerminalsGroupId(idTerminal));
        } catch (PersistenceException e) {
            throw new ConfigurationException(
                    "No se pudo obtener la configuración de los medios de pago para la terminal "
                            + idTerminal + ".", e);
        }
    }

    /**
     * Obtiene la lista de los tipos de transacción asociados a una terminal o grupo.
     * 
     * @param idTerminal
     * @return
     */
    private List getAllowedTransactions(final Integer idTerminal) {
        try {
            final ITransactionTypeConfigurationDAO transactionTypeConfigurationDAO = (ITransactionTypeConfigurationDAO) DaoFactory
                    .create(ITransactionTypeConfigurationDAO.class);
            // Same pattern as the tender lookup, applied to transaction type configurations.
            return new ArrayList(transactionTypeConfigurationDAO
                    .findByTerminalsGroupId(idTerminal));
        } catch (PersistenceException e) {
            throw new ConfigurationException(
                    "No se pudo obtener la configuración de las transacciones para la terminal "
                            + idTerminal + ".", e);
        }
    }
}
