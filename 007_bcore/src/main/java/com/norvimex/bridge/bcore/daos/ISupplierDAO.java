/*
 * Declares Supplier lookups by code or by several filter fields, plus a check of whether a given
 * Supplier is in use.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Supplier;

import java.util.List;

public interface ISupplierDAO extends IBridgeDAO {

    Supplier findByCode(String code);

    List findByParameters(String code, String description,
            String additionalInformation, Boolean equals);

	boolean isSupplierInUse(Supplier supplier);
}
