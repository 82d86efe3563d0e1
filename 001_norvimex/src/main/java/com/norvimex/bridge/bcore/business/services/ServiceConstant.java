/*
 * Holds the shared string values that name remote service processes and their operations, plus the
 * two acknowledgement codes. Most entities get a group of three fields: a short process id ending
 * in SRV, a process name, and an operation name, which for nearly every entity is
 * "createOrUpdate". ServiceLogManager compares an incoming ack against ACK_OK to choose the status
 * it writes to the audit log. Every field is public, static and not final, so each is read at run
 * time and any class can reassign it for the whole JVM.
 */
package com.norvimex.bridge.bcore.business.services;

/**
 * Declares no constructor, so the implicit public one allows instances, but an instance holds no
 * state; every value is reached through the class.
 */
public class ServiceConstant {
    /**
     * ServiceLogManager.logInvocationReceived records status OK only when the ack equals this
     * string exactly, so "0" gives OK while "-1", "", " 0" or any other text gives ERROR. Because
     * equals is called on this field and not on the argument, a null ack is simply recorded as
     * ERROR rather than throwing.
     */
    public static String ACK_OK = "0";
    /**
     * ServiceLogManager never tests for this value: it treats any ack other than ACK_OK as an
     * error, so "-1" is one failing code among many, not the only one.
     */
    public static String ACK_ERROR = "-1";

    /**
     * Each entity block keeps its three fields as separate variables with nothing linking them, so
     * when adding or renaming a service, change the id, name and operation together.
     */
    public static String BRAND_SERVICE_PROCESS_ID = "BRNDSRV";
    public static String BRAND_SERVICE_PROCESS_NAME = "BrandService";
    /**
     * Many blocks hold the same literal "createOrUpdate", but each field is its own variable, so
     * reassigning one at run time changes only that service's operation name.
     */
    public static String BRAND_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String SUPPLIER_SERVICE_PROCESS_ID = "SPLRSRV";
    public static String SUPPLIER_SERVICE_PROCESS_NAME = "SupplierService";
    public static String SUPPLIER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String MERCHANDISEHIERARCHY_SERVICE_PROCESS_ID = "MRHYSRV";
    public static String MERCHANDISEHIERARCHY_SERVICE_PROCESS_NAME = "MerchandiseHierarchyService";
    public static String MERCHANDISEHIERARCHY_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String UNITOFMEASURE_SERVICE_PROCESS_ID = "UOMSRV";
    public static String UNITOFMEASURE_SERVICE_PROCESS_NAME = "UnitOfMeasureService";
    public static String UNITOFMEASURE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    /**
     * The conversion service has its own block, separate from the unit-of-measure block above,
     * with a distinct id and process name.
     */
    public static String UNITOFMEASURECONVERSION_SERVICE_PROCESS_ID = "UOMCNVSRV";
    public static String UNITOFMEASURECONVERSION_SERVICE_PROCESS_NAME = "UnitOfMeasureConversionService";
    public static String UNITOFMEASURECONVERSION_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String STYLE_SERVICE_PROCESS_ID = "STYLSRV";
    public static String STYLE_SERVICE_PROCESS_NAME = "StyleService";
    public static String STYLE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String SIZE_SERVICE_PROCESS_ID = "SZSRV";
    public static String SIZE_SERVICE_PROCESS_NAME = "SizeService";
    public static String SIZE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String COLOR_SERVICE_PROCESS_ID = "CLRSRV";
    public static String COLOR_SERVICE_PROCESS_NAME = "ColorService";
    public static String COLOR_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String CONTAINER_SERVICE_PROCESS_ID = "CNTSRV";
    public static String CONTAINER_SERVICE_PROCESS_NAME = "ContainerService";
    public static String CONTAINER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ITEMIMAGE_SERVICE_PROCESS_ID = "IIMGSRV";
    public static String ITEMIMAGE_SERVICE_PROCESS_NAME = "ItemImageService";
    public static String ITEMIMAGE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String VAT_SERVICE_PROCESS_ID = "VATSRV";
    public static String VAT_SERVICE_PROCESS_NAME = "VatService";
    public static String VAT_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String INTERNALTAX_SERVICE_PROCESS_ID = "ITTXSRV";
    public static String INTERNALTAX_SERVICE_PROCESS_NAME = "InternalTaxService";
    public static String INTERNALTAX_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String LOCATION_SERVICE_PROCESS_ID = "LCTNSRV";
    public static String LOCATION_SERVICE_PROCESS_NAME = "LocationService";
    public static String LOCATION_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ALIAS_SERVICE_PROCESS_ID = "ALSSRV";
    public static String ALIAS_SERVICE_PROCESS_NAME = "AliasService";
    public static String ALIAS_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    /**
     * Stock items, service items and plain items each get their own block with a different id and
     * name, although all three use the same operation name.
     */
    public static String STOCK_ITEM_SERVICE_PROCESS_ID = "STKISRV";
    public static String STOCK_ITEM_SERVICE_PROCESS_NAME = "StockItemService";
    public static String STOCK_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String SERVICE_ITEM_SERVICE_PROCESS_ID = "SRVISRV";
    public static String SERVICE_ITEM_SERVICE_PROCESS_NAME = "ServiceItemService";
    public static String SERVICE_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ITEM_SERVICE_PROCESS_ID = "ITMSRV";
    public static String ITEM_SERVICE_PROCESS_NAME = "ItemService";
    public static String ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String WARRANTY_SERVICE_PROCESS_ID = "WRTYSRV";
    public static String WARRANTY_SERVICE_PROCESS_NAME = "WarrantyService";
    public static String WARRANTY_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String RELATED_ITEM_SERVICE_PROCESS_ID = "RLTISRV";
    public static String RELATED_ITEM_SERVICE_PROCESS_NAME = "RelatedItemService";
    public static String RELATED_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String INTERNAL_TAX_ITEM_SERVICE_PROCESS_ID = "ITXISRV";
    public static String INTERNAL_TAX_ITEM_SERVICE_PROCESS_NAME = "InternalTaxItemService";
    public static String INTERNAL_TAX_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String LINKED_ITEM_SERVICE_PROCESS_ID = "LKDISRV";
    public static String LINKED_ITEM_SERVICE_PROCESS_NAME = "LinkedItemService";
    public static String LINKED_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String CUSTOMER_SERVICE_PROCESS_ID = "CTMSRV";
    public static String CUSTOMER_SERVICE_PROCESS_NAME = "CustomerService";
    public static String CUSTOMER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";
    /**
     * Customer is the only entity block here that defines a delete operation besides
     * createOrUpdate.
     */
    public static String CUSTOMER_SERVICE_DELETE_METHOD = "delete";

    /**
     * Tenders come in three blocks, general, store and terminal, each with a distinct id and
     * process name.
     */
    public static String TENDER_SERVICE_PROCESS_ID = "TNDISRV";
    public static String TENDER_SERVICE_PROCESS_NAME = "TenderService";
    public static String TENDER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String STORE_TENDER_SERVICE_PROCESS_ID = "STTNISRV";
    public static String STORE_TENDER_SERVICE_PROCESS_NAME = "StoreTenderService";
    public static String STORE_TENDER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TERMINAL_TENDER_SERVICE_PROCESS_ID = "TRTNISRV";
    public static String TERMINAL_TENDER_SERVICE_PROCESS_NAME = "TerminalTenderService";
    public static String TERMINAL_TENDER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String PAYMENT_PLAN_SERVICE_PROCESS_ID = "PYMTPLSRV";
    public static String PAYMENT_PLAN_SERVICE_PROCESS_NAME = "PaymentPlanService";
    public static String PAYMENT_PLAN_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String PAYMENT_PLAN_INSTALLMENTS_SERVICE_PROCESS_ID = "PPISRV";
    /**
     * The fields say INSTALLMENTS but the value is singular, "PaymentPlanInstallmentService"; a
     * string comparison sees only the value, so match it exactly.
     */
    public static String PAYMENT_PLAN_INSTALLMENTS_SERVICE_PROCESS_NAME = "PaymentPlanInstallmentService";
    public static String PAYMENT_PLAN_INSTALLMENTS_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String FRANKIG_FORMAT_SERVICE_PROCESS_ID = "FRFMTSRV";
    /**
     * The field prefix is FRANKIG while the value is "FrankingFormatService"; when tracing uses,
     * search for the field name and the value separately.
     */
    public static String FRANKIG_FORMAT_SERVICE_PROCESS_NAME = "FrankingFormatService";
    public static String FRANKIG_FORMAT_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String PREFIX_SERVICE_PROCESS_ID = "CRDPRFSRV";
    /**
     * The PREFIX fields carry the value "CardPrefixService", which is distinct from the
     * COUPON_PREFIX block below.
     */
    public static String PREFIX_SERVICE_PROCESS_NAME = "CardPrefixService";
    public static String PREFIX_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String COUPON_SERVICE_PROCESS_ID = "CPNSRV";
    public static String COUPON_SERVICE_PROCESS_NAME = "CouponService";
    public static String COUPON_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String COUPON_PREFIX_SERVICE_PROCESS_ID = "CPNPRFSRV";
    public static String COUPON_PREFIX_SERVICE_PROCESS_NAME = "CouponPrefixService";
    public static String COUPON_PREFIX_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_CATEGORY_SERVICE_PROCESS_ID = "TXCTGSRV";
    /**
     * The TAX_CATEGORY fields hold "TaxJurisdictionTaxTypeCategoryService", a longer name than the
     * field suggests.
     */
    public static String TAX_CATEGORY_SERVICE_PROCESS_NAME = "TaxJurisdictionTaxTypeCategoryService";
    public static String TAX_CATEGORY_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_JURISDICTION_SERVICE_PROCESS_ID = "TXJRDSRV";
    public static String TAX_JURISDICTION_SERVICE_PROCESS_NAME = "TaxJurisdictionService";
    public static String TAX_JURISDICTION_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_JURISDICTION_TYPE_SERVICE_PROCESS_ID = "TXJRDTYPSRV";
    /**
     * The TAX_JURISDICTION_TYPE fields hold "TaxJurisdictionTaxTypeService", which differs from
     * the category name above only by the missing "Category".
     */
    public static String TAX_JURISDICTION_TYPE_SERVICE_PROCESS_NAME = "TaxJurisdictionTaxTypeService";
    public static String TAX_JURISDICTION_TYPE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String STORE_TAX_CTG_SERVICE_PROCESS_ID = "STRTAXCTGSRV";
    public static String STORE_TAX_CTG_SERVICE_PROCESS_NAME = "StoreTaxCategoryService";
    public static String STORE_TAX_CTG_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ITEM_TAX_CTG_SERVICE_PROCESS_ID = "ITMTAXCTGSRV";
    public static String ITEM_TAX_CTG_SERVICE_PROCESS_NAME = "ItemTaxCategoryService";
    public static String ITEM_TAX_CTG_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ITEM_USAGE_SERVICE_PROCESS_ID = "ITMUSGGSRV";
    /**
     * The ITEM_USAGE fields hold "ItemUsageTypeService".
     */
    public static String ITEM_USAGE_SERVICE_PROCESS_NAME = "ItemUsageTypeService";
    public static String ITEM_USAGE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_GROUP_SERVICE_PROCESS_ID = "TXGRPSRV";
    /**
     * The TAX_GROUP fields hold "TaxGroupRuleService", while TAX_RULE below holds
     * "TaxRateRuleService"; both end in RuleService, so compare full values.
     */
    public static String TAX_GROUP_SERVICE_PROCESS_NAME = "TaxGroupRuleService";
    public static String TAX_GROUP_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_RATE_CLASS_SERVICE_PROCESS_ID = "TXRTCLSSRV";
    public static String TAX_RATE_CLASS_SERVICE_PROCESS_NAME = "TaxRateClassService";
    public static String TAX_RATE_CLASS_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TAX_RULE_SERVICE_PROCESS_ID = "TXRLSRV";
    public static String TAX_RULE_SERVICE_PROCESS_NAME = "TaxRateRuleService";
    public static String TAX_RULE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TERMINAL_CATEGORY_SERVICE_PROCESS_ID = "TRCTGSRV";
    public static String TERMINAL_CATEGORY_SERVICE_PROCESS_NAME = "TerminalCategoryService";
    public static String TERMINAL_CATEGORY_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TERMINAL_SERVICE_PROCESS_ID = "TERMGSRV";
    public static String TERMINAL_SERVICE_PROCESS_NAME = "TerminalService";
    public static String TERMINAL_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String STORE_SERVICE_PROCESS_ID = "STRSRV";
    public static String STORE_SERVICE_PROCESS_NAME = "StoreService";
    public static String STORE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String TERMINAL_PARAMETER_SERVICE_PROCESS_ID = "TRPRMTGSRV";
    public static String TERMINAL_PARAMETER_SERVICE_PROCESS_NAME = "TerminalParameterService";
    public static String TERMINAL_PARAMETER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String USER_SERVICE_PROCESS_ID = "USSRV";
    public static String USER_SERVICE_PROCESS_NAME = "UserService";
    /**
     * Unlike every other block, the user create-or-update operation is the plural
     * "createOrUpdates", and the user block is the only one with separate group and role update
     * operations.
     */
    public static String USER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdates";
    public static String USER_SERVICE_GROUP_UPDATE_METHOD = "groupUpdates";
    public static String USER_SERVICE_ROLE_UPDATE_METHOD = "roleUpdates";

    public static String ITEM_SELLING_PRICES_SERVICE_PROCESS_ID = "ITSPSRV";
    public static String ITEM_SELLING_PRICES_SERVICE_PROCESS_NAME = "ItemSellingPricesService";
    public static String ITEM_SELLING_PRICES_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String ITEM_INVENTORY_STATE_SERVICE_PROCESS_ID = "ITINVSTSRV";
    public static String ITEM_INVENTORY_STATE_SERVICE_PROCESS_NAME = "ItemInventoryStateService";
    public static String ITEM_INVENTORY_STATE_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String INVENTORY_ITEM_SERVICE_PROCESS_ID = "INVITSRV";
    public static String INVENTORY_ITEM_SERVICE_PROCESS_NAME = "InventoryItemService";
    public static String INVENTORY_ITEM_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    public static String REVENUE_CENTER_SERVICE_PROCESS_ID = "RVNCTRSRV";
    public static String REVENUE_CENTER_SERVICE_PROCESS_NAME = "RevenueCenterService";
    public static String REVENUE_CENTER_SERVICE_CREATE_OR_UPDATE_METHOD = "createOrUpdate";

    /**
     * The stock block has no create-or-update field; it defines six operation names instead, and
     * each matches a method name declared on StockService.
     */
    public static String STOCK_SERVICE_PROCESS_ID = "STKSRV";
    public static String STOCK_SERVICE_PROCESS_NAME = "StockService";
    public static String STOCK_SERVICE_GET_STOCK_METHOD = "getStock";
    public static String STOCK_SERVICE_GET_STOCK_SERIALIZED_UNIT_METHOD = "getStockSerializedUnit";
    public static String STOCK_SERVICE_GET_STOCK_SERIALIZED_UNIT_LINKED_ITEM_METHOD = "getStockSerializedUnitLinkedItem";
    /**
     * StockService.getStockItem and validateStockReservationParameters have no matching operation
     * field here.
     */
    public static String STOCK_SERVICE_VALIDATE_CHECK_STOCK_TO_ERP_PARAMETER_METHOD = "validateCheckStockToERPParameter";
    /**
     * The reservation operations pair as add and cancel; StockService takes Integer ids for the
     * add and String ids for the cancel.
     */
    public static String STOCK_SERVICE_ADD_ITEM_STOCK_RESERVATION_METHOD = "addItemStockReservation";
    public static String STOCK_SERVICE_CANCEL_ITEM_STOCK_RESERVATION_METHOD = "cancelItemStockReservation";

    /**
     * The journal entry block has a name and one operation but no process id, and its name field
     * lacks the _PROCESS_NAME suffix used by the other blocks.
     */
    public static String ITEM_INVENTORY_JOURNAL_ENTRY_SERVICE = "ItemInventoryJournalEntryService";
    public static String ITEM_INVENTORY_JOURNAL_ENTRY_SERVICE_PROCESS_ENTRIES_METHOD = "processEntries";

    /**
     * This and the next three entries define only a process name, with no id and no operation
     * field.
     */
    public static String CUSTOMER_ORDER_SERVICE_PROCESS_NAME = "CustomerOrderService";

    public static String RECOVER_SERVICE_PROCESS_NAME = "RecoverService";

    public static String RECOVER_CUSTOMER_ORDER_SERVICE_PROCESS_NAME = "RecoverCustomerOrderService";

    /**
     * This is the only process name here that contains "Remote"; every other name ends in a plain
     * "Service".
     */
    public static String FIND_BUDGET_SERVICE_PROCESS_NAME = "FindBudgetRemoteService";
}
