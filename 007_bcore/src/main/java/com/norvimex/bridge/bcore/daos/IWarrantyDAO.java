/*
 * Declares a Warranty lookup by code and a list of warranties for an item code.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Warranty;

import java.util.List;

public interface IWarrantyDAO extends IBridgeDAO {

	Warranty findByCode(String code);

	List getWarrantyByItemCode(String code);
}
