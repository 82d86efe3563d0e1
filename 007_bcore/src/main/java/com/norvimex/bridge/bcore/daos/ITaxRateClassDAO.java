/*
 * Declares one TaxRateClass lookup by String code, the same signature that ITaxDAO declares.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;

public interface ITaxRateClassDAO extends IBridgeDAO {
	TaxRateClass findTaxRateClassByCode(String code);

}
