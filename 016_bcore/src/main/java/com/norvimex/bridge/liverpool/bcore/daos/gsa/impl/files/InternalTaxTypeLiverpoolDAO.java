/*
 * Builds the tax list for a store from the "IMPUESTOS" XML configuration. The configured default
 * taxes are copied first, then every per-store entry whose store numbers match the store id
 * overrides or extends those copies. The merged list is cached in a static field shared by all
 * instances. findTaxes serves that cache unless asked to reprocess, and findAllTaxTypeLiverpool
 * and findTaxById both read through findTaxes. findAllTaxTypeLiverpool flattens the taxes not
 * described as "IVA" into one InternalTaxTypeLiverpool per category.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxSettings;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxStore;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLImpuestosConfigurator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InternalTaxTypeLiverpoolDAO extends GenericDAO implements IInternalTaxTypeLiverpoolDAO {

    private static final Logger logger = Logger
            .getLogger(InternalTaxTypeLiverpoolDAO.class);

    /**
     * Holds the last list built by processConfigTaxes and starts as null. It is not tied to a
     * store id, so a later call with processTaxes false gets whichever store's list was built
     * last.
     */
    private static List taxes = null;

    /** Recupera los impuestos configurados del archivo xml.
     * @return lista de impuestos.
     */
    public List findTaxes(String idStore, boolean processTaxes) {

        // A null or empty store id falls back to the "codigoDeTienda" system property, which can
        // itself be empty. The resolved value is logged at error level.
        if (StringUtils.isEmpty(idStore)) {
            idStore = System.getProperty("codigoDeTienda", "");
            logger.error("idStoreTaxes...: " + idStore);
        }

        // With processTaxes true the configuration is merged again on every call and the cache is
        // replaced, whatever it held before.
        if (processTaxes) {
            return processConfigTaxes(idStore);
        }

        // Fills the cache on first use. The return value is not needed because processConfigTaxes
        // also stores its result in taxes.
        if (taxes == null){
            processConfigTaxes(idStore);
        }

        // The list is captured before the reset below, so this call still returns it.
        List taxesTmp = taxes;

        // In JavaFX mode, when neither the argument nor the property gives a store id, the cache
        // is cleared after use. A list merged without store overrides is then not reused by the
        // next call.
        if(Util.IS_JAVAFX && StringUtils.isEmpty(System.getProperty("codigoDeTienda",""))
                && StringUtils.isEmpty(idStore)){
            taxes = null;
        }

        return taxesTmp;
    }

    /**
     * Turns each category of each non-"IVA" tax (case ignored) into one row. Each row has the
     * category descriptor, the category value as a DecimalNumber, the tax id as type and the
     * category id as category. Example: a tax with id 3 and categories 1 and 2 yields two rows of
     * type "3", with categories "1" and "2".
     */
    public List findAllTaxTypeLiverpool(String idStore, boolean processTaxes) {

        if (StringUtils.isEmpty(idStore)) {
            idStore = System.getProperty("codigoDeTienda", "");
            logger.error("idStoreTaxesAll...: " + idStore);
        }

        List internalTaxes = new ArrayList();
        Iterator iTaxes = findTaxes(idStore, processTaxes).iterator();

        while (iTaxes.hasNext()) {
            Tax tax = (Tax) iTaxes.next();

            // The description is dereferenced, so a tax without one throws NullPointerException
            // here.
            if (!tax.getTaxDescription().equalsIgnoreCase("IVA")) {
                Iterator j = tax.getTaxCategories().iterator();
                while (j.hasNext()) {

                    TaxCategory tc = (TaxCategory) j.next();
                    InternalTaxTypeLiverpool ittl = new InternalTaxTypeLiverpool();
                    ittl.setDescription(tc.getTaxCategoryDescriptor());
                    ittl.setAmount(new DecimalNumber(tc.getTaxCategoryValue()));
                    // Both ids are converted with toString, so a null tax or category id throws
                    // here.
                    ittl.setType(tax.getTaxID().toString());
                    ittl.setCategory(tc.getTaxCategoryID().toString());
                    internalTaxes.add(ittl);
                }
            }
        }
        return internalTaxes;
    }

    /**
     * Combina los impuestos por defecto con los configurados para la tienda indicada.
     */
    private List processConfigTaxes(String idStore) {

        // The default list from findTaxesDefault is a fresh copy, so field overrides below change
        // only that copy. Per-store taxes and categories with no default counterpart are added as
        // the configured objects themselves.
        XMLImpuestosConfigurator xmlImpuestosConfigurator = (XMLImpuestosConfigurator) ConfiguratorHelperGSA
                .getInstance().getConfig("IMPUESTOS");

        TaxSettings taxSettings = xmlImpuestosConfigurator.taxSettings;
        List taxesConfig = findTaxesDefault();
        List taxesByStore = taxSettings.getTaxesByStore();

        // Overrides apply only when there is a store id and a non-empty per-store list; otherwise
        // the result is the defaults alone.
        if (StringUtils.isNotEmpty(idStore) && taxesByStore != null && taxesByStore.size() > 0){
            for (int i = 0; i < taxesByStore.size(); i++){
                TaxStore taxStore = (TaxStore) taxesByStore.get(i);

                // storeNum holds comma-separated store numbers. Both sides lose their leading
                // zeros before comparing, so "0042" matches "42".
                String[] taxStores = taxStore.getStoreNum().split(",");
                for (int j = 0; j < taxStores.length; j++){
                    if (idStore.replaceFirst("^0*", "")
                            .equals(taxStores[j].replaceFirst("^0*", ""))){

                        for (int k = 0; k < taxStore.getTaxes().size(); k++){

                            Tax taxByStore = (Tax) taxStore.getTaxes().get(k);
                            boolean isTaxReplace = false;
                            for (int l = 0; l < taxesConfig.size(); l++){
                                Tax taxStoreBase = (Tax) taxesConfig.get(l);
                                // A default tax with the same id takes only the fields the store
                                // entry sets to non-blank values and keeps its own values for the
                                // rest.
                                if (taxByStore.getTaxID().equals(taxStoreBase.getTaxID())){

                                    if (StringUtils.isNotBlank(taxByStore.getTaxDescription())){
                                        taxStoreBase.setTaxDescription(taxByStore.getTaxDescription());
                                    }
                                    if (StringUtils.isNotBlank(taxByStore.getTaxMethod())){
                                        taxStoreBase.setTaxMethod(taxByStore.getTaxMethod());
                                    }
                                    if (StringUtils.isNotBlank(taxByStore.getTaxIncludeBase())){
                                        taxStoreBase.setTaxIncludeBase(taxByStore.getTaxIncludeBase());
                                    }
                                    if (StringUtils.isNotBlank(taxByStore.getTaxPosicion())){
                                        taxStoreBase.setTaxPosicion(taxByStore.getTaxPosicion());
                                    }

                                    // Categories merge the same way, matched by category id. A
                                    // store category with no default counterpart is appended to
                                    // the default tax's category list.
                                    if ((taxByStore.getTaxCategories() != null)
                                            && (taxByStore.getTaxCategories().size() > 0)){

                                        for (int m = 0; m < taxByStore.getTaxCategories().size();m++){
                                            TaxCategory taxCategoryByStore = (TaxCategory) taxByStore
                                                    .getTaxCategories().get(m);

                                            boolean isTaxCategoriReplace = false;
                                            for (int n = 0; n < taxStoreBase
                                                    .getTaxCategories().size(); n++){
                                                TaxCategory taxCategoryBase = (TaxCategory) taxStoreBase
                                                        .getTaxCategories().get(n);
                                                if (taxCategoryByStore.getTaxCategoryID().equals(taxCategoryBase.getTaxCategoryID())){
													if (StringUtils.isNotBlank(taxCategoryByStore.getTaxCategoryDescriptor())){
                                        taxCategoryBase.setTaxCategoryDescriptor(taxCategoryByStore.getTaxCategoryDescriptor());
                                    					}
                                                    		if (StringUtils.isNotBlank(taxCategoryByStore.getTaxCategoryValue())){
                                        taxCategoryBase.setTaxCategoryValue(taxCategoryByStore.getTaxCategoryValue());
																    	}
                                                    		if (StringUtils.isNotBlank(taxCategoryByStore.getTaxIncludeBase())){
                                        taxCategoryBase.setTaxIncludeBase(taxCategoryByStore.getTaxIncludeBase());
                                    					}
                                                    // Stops at the first category with that id, so with
                                                    // duplicate ids only the first one is updated.
                                                    isTaxCategoriReplace = true;
                                                    break;
                                                }
                                            }

                                            if (!isTaxCategoriReplace){
                                                taxStoreBase.getTaxCategories().add(taxCategoryByStore);
                                            }
                                        }
                                    }

                                    isTaxReplace = true;
                                    break;
                                }
                            }

                            // A store tax whose id is absent from the defaults is appended whole.
                            if (!isTaxReplace){
                                taxesConfig.add(taxByStore);
                            }
                        }

                        // After a match, this TaxStore's remaining store numbers are skipped, so
                        // its taxes are not merged twice. Later TaxStore entries that list the
                        // same store are still applied, in order, over the result.
                        break;
                    }
                }
            }
        }

        taxes = taxesConfig;
        return taxesConfig;
    }

    /**
     * Searches findTaxes linearly by tax id, parsing iTaxID with Integer.valueOf, so "05" matches
     * id 5. A non-numeric id throws NumberFormatException once the list has an entry, and null is
     * returned when no tax matches.
     */
    public Tax findTaxById(String iTaxID, String idStore, boolean processTaxes) {
        Iterator it = findTaxes(idStore, processTaxes).iterator();

        while (it.hasNext()) {
            Tax tax = (Tax) it.next();

            if (tax.getTaxID().equals(Integer.valueOf(iTaxID))){
                return tax;
            }
        }

        return null;
    }

    /**
     * Copies every configured default tax and its categories into new Tax and TaxCategory objects
     * with the same field values. Edits to the copies' fields or category lists therefore leave
     * the configuration untouched. A tax whose category list is null or empty gets no list set on
     * its copy.
     */
    public List findTaxesDefault() {

        XMLImpuestosConfigurator xmlImpuestosConfigurator = (XMLImpuestosConfigurator) ConfiguratorHelperGSA
                .getInstance().getConfig("IMPUESTOS");

        TaxSettings taxSettings = xmlImpuestosConfigurator.taxSettings;
        List taxesConfig = new ArrayList();

        for (int l = 0; l < taxSettings.getTaxes().size(); l++){
            Tax taxStoreOriginal = (Tax) taxSettings.getTaxes().get(l);
            Tax taxReplace = new Tax();
            taxReplace.setTaxID(taxStoreOriginal.getTaxID());
            taxReplace.setTaxDescription(taxStoreOriginal.getTaxDescription());
            taxReplace.setTaxMethod(taxStoreOriginal.getTaxMethod());
            taxReplace.setTaxIncludeBase(taxStoreOriginal.getTaxIncludeBase());
            taxReplace.setTaxPosicion(taxStoreOriginal.getTaxPosicion());

            if ((taxStoreOriginal.getTaxCategories() != null)
                    && (taxStoreOriginal.getTaxCategories().size() > 0)){
                taxReplace.setTaxCategories(new ArrayList());

                for (int n = 0; n < taxStoreOriginal.getTaxCategories().size();n++){
                    TaxCategory taxCategoryOriginal = (TaxCategory) taxStoreOriginal
                            .getTaxCategories().get(n);
                    TaxCategory taxCategoryReplace = new TaxCategory();
					taxCategoryReplace.setTaxCategoryID(taxCategoryOriginal.getTaxCategoryID());
                    taxCategoryReplace.setTaxCategoryDescriptor(taxCategoryOriginal.getTaxCategoryDescriptor());
                    taxCategoryReplace.setTaxCategoryValue(taxCategoryOriginal.getTaxCategoryValue());
                    taxCategoryReplace.setTaxIncludeBase(taxCategoryOriginal.getTaxIncludeBase());
                    taxReplace.getTaxCategories().add(taxCategoryReplace);
                }

            }
            taxesConfig.add(taxReplace);
        }

        return taxesConfig;
    }

    /**
     * @see com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO#findByCode(java.lang.String)
     */
    public InternalTaxType findByCode(String code) {
        return null;
    }

    /**
     * @see com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO
     * #findByParameters(java.lang.Integer, java.lang.String, java.lang.String, java.lang.Boolean)
     */
    public List findByParameters(Integer pagesType, String code,
            String description, Boolean taxID) {
        return null;
    }

    /**
     * @see com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO#
     * findInternalTaxesNotRelatedToItem(java.lang.Integer)
     */
    public List findInternalTaxesNotRelatedToItem(Integer itemId) {
        return null;
    }

    public boolean findLinkedInternalTaxType(InternalTaxType internalTaxType) {
        return false;
    }

    /**
     * @see com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO
     * #findById(java.lang.Integer)
     */
    public Object findById(Integer id) {
        return null;
    }

    /**
     * @see com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO
     * #findByTypeAndCategory(java.lang.String, java.lang.String)
     */
    public InternalTaxTypeLiverpool findByTypeAndCategory(String type,
            String category) {
        return null;
    }
}
