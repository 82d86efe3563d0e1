/*
 * Country lookups by name or code; extends IDAO directly rather than IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;
import com.norvimex.fwk.retailmodel.impl.Country;

public interface ICountryDAO extends IDAO{

	public Country findByName(String name);
    Country findByCode(String code);
}
