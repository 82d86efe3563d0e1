package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IInternalTaxDAO;

/**
 * Internal Tax Liverpool DAO.
 */
public interface IInternalTaxLiverpoolDAO extends IInternalTaxDAO {

}
