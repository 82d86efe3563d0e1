/*
 * Defines string keys for brand and supplier attributes. Because they are static final String
 * constants, Java compiles their values into callers, so changing one here requires those callers
 * to be rebuilt.
 */
package com.norvimex.bridge.bcore.business.representations;

public class ServicesConstant {

    // Brand
    public static final String BRAND_NAME = "name";
    public static final String BRAND_DESCRIPTION = "description";
    public static final String BRAND_ACTIVE_FLAG = "activeFlag";

    // Supplier
    public static final String SUPPLIER_CODE = "supplierCode";
    public static final String SUPPLIER_NAME = "supplierName";
    public static final String SUPPLIER_FANTASY_NAME = "supplierFantasyName";
    public static final String SUPPLIER_ADDRESS = "supplierAddress";
    public static final String SUPPLIER_PHONE = "supplierPhone";
    public static final String SUPPLIER_EMAIL = "supplierEmail";
    public static final String SUPPLIER_FISCAL_ID = "supplierFiscalId";
    public static final String SUPPLIER_ACTIVE_FLAG = "supplierActiveFlag";
}
