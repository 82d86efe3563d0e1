/*
 * Declares a single TaxJurisdictionTaxType lookup by Integer id on top of IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;

public interface ITaxJurisdictionTaxTypeDAO extends IBridgeDAO {
	public TaxJurisdictionTaxType getTaxJurisdictionTaxTypeById(Integer id);
}
