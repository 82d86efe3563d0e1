/*
 * Builds IVA tax types from the tax definitions returned by an internal tax DAO, which DaoFactory
 * creates on each call. findAllItemIVATypeLiverpool keeps the taxes whose description is "IVA" in
 * any letter case. It turns each category of those taxes into one ItemIVATypeLiverpool. Every
 * other lookup in the class returns null for any argument, and the only shared state is the
 * logger.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxAuthority;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class TaxLiverpoolDAO extends GenericDAO implements ITaxLiverpoolDAO {

	private static final Logger logger = Logger.getLogger(TaxLiverpoolDAO.class);

	public Object findById(Integer id) {
		return null;
	}

	/**
	 * storeCode and processTaxes go unchanged to findTaxes. The result is a new list that is empty
	 * when no tax matches. For example, an IVA tax with categories 1 and 2 yields two entries that
	 * share the tax ID as their type, and each entry has its own category ID.
	 */
	public List findAllItemIVATypeLiverpool(String storeCode, boolean processTaxes) {

		List ivaTaxes = new ArrayList();
		IInternalTaxTypeLiverpoolDAO internalTaxDao = (IInternalTaxTypeLiverpoolDAO) DaoFactory.create(IInternalTaxTypeLiverpoolDAO.class);
		logger.debug("buscamos impuestos 4...");
		List taxesLiverpool = internalTaxDao.findTaxes(storeCode, processTaxes);
		ItemIVATypeLiverpool iva = null;

		for ( Iterator it = taxesLiverpool.iterator(); it.hasNext(); ){
			Tax tax = (Tax) it.next();

			// The match is on the description, not the tax ID, and ignores case, so "iva" or "Iva"
			// also qualify.
			if (tax.getTaxDescription().equalsIgnoreCase("IVA")) {
				for ( Iterator j = tax.getTaxCategories().iterator(); j.hasNext(); ){
					TaxCategory tc = (TaxCategory) j.next();
					// A fresh object is made for every category so that each list entry is
					// distinct; iva only holds the entry being filled.
					iva = new ItemIVATypeLiverpool();
					iva.setDescription(tc.getTaxCategoryDescriptor());
					// The category value string is wrapped in a DecimalNumber as it is, without
					// the newScale call that VatLiverpoolDAO applies.
					iva.setPercentage(new DecimalNumber(tc.getTaxCategoryValue()));
					// Type and category are both stored as strings built from the numeric tax and
					// category IDs.
					iva.setType(tax.getTaxID().toString());
					iva.setCategory(tc.getTaxCategoryID().toString());
					iva.setTaxIncludeBase(tc.getTaxIncludeBase());
					ivaTaxes.add(iva);
				}
			}
		}


		return ivaTaxes;
	}

	/**
	 * This lookup and those below it do no search and return null for any argument. Callers get
	 * null, not an empty collection or a default.
	 */
	public ItemIVATypeLiverpool findItemIVATypeByCode(String argCode) {
		return null;
	}

	public ItemIVATypeLiverpool findByTypeAndCategory(String type, String category) {
		return null;
	}

	public Collection findAllItemTaxCategory() {
		return null;
	}

	public Set findAllTaxCategoriesByTaxCode(String taxCode) {
		return null;
	}

	public Collection findAllTaxGroupRulesByTaxCode(String taxCode) {
		return null;
	}

	public ItemTaxCategory findItemTaxCategoryByCode(String code) {
		return null;
	}

	public StoreTaxCategory findStoreTaxCategoryByCode(String code) {
		return null;
	}

	public TaxAuthority findTaxAuthorityByCode(String code) {
		return null;
	}

	public TaxGroupRule findTaxGroupRuleByCode(String code) {
		return null;
	}

	public TaxIntendedUsageType findTaxIntendedUsageTypeByCode(String code) {
		return null;
	}

	public TaxJurisdiction findTaxJurisdictionByCode(String code) {
		return null;
	}

	public TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(
			Integer taxJurisdictionCode, Integer taxTypeCode, Integer taxCategoryCode) {
		return null;
	}

	public TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(
			String taxJurisdictionCode, String taxTypeCode, String taxCategoryCode) {
		return null;
	}

	public TaxJurisdictionTaxTypeCategory findTaxJurisdictionTaxTypeCategoryByCode(String code) {
		return null;
	}

	public TaxJurisdictionType findTaxJurisdictionTypeByCode(String code) {
		return null;
	}

	public TaxRateClass findTaxRateClassByCode(String code) {
		return null;
	}

	public TaxRateRule findTaxRateRuleByCode(String code) {
		return null;
	}

	public TaxType findTaxTypeByCode(String code) {
		return null;
	}

	/**
	 * No sequence is kept, so this yields null rather than a number.
	 */
	public Integer getNextSequenceNumber() {
		return null;
	}

}
