package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.taxes.ProtheusTaxCategory;

/**
 * Data access for tax categories; the code identifies a group of tax categories.
 */
public interface IProtheusTaxCategoryDAO extends IBridgeDAO {

	/**
	 * @param code
	 * @return TaxJurisdictionTaxTypeCategory - Entidade que representa cada
	 *         grupo de TaxCategory de impostos
	 */
	public ProtheusTaxCategory getTaxJurisdictionTaxTypeCategoryByCode(
			final String code);
}
