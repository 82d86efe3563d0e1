/*
 * Resolves which concrete DAO implementation class backs a requested DAO interface, adding local
 * mappings on top of a generic GSA provider. getImplClass walks one long if/else chain. Each test
 * compares the requested Class by reference against an interface class loaded by name, and the
 * matching branch returns the implementation class paired with it. If nothing matches, the lookup
 * goes to the superclass. Interface and implementation Class objects are loaded lazily through
 * loadClass and kept in static fields, so every instance of this provider reuses them after the
 * first successful load. A few interfaces share one implementation, and the transaction-log
 * interface picks between two implementations from a runtime flag checked on each call.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.daos.gsa.providers.DaoGSAProviderImpl;
import com.norvimex.bridge.liverpool.bcore.util.Util;

/**
 * Applies to the whole class, where every Class value is used as a raw type; it only affects
 * compiler warnings, not behavior.
 */
@SuppressWarnings("unchecked")
public class DaoProviderLiverpoolImpl extends DaoGSAProviderImpl {

    /**
     * Static lazy caches: each field starts null and is filled by getImplClass the first time the
     * expression that reads it is evaluated, then reused by all instances. Fields starting with i
     * hold interface keys that the requested Class is compared against by reference; the other
     * fields hold the implementation classes that are returned.
     */
    private static Class iItemDAOClass;
    /**
     * Second key accepted by the first branch of getImplClass. Because || short-circuits, this
     * class is only loaded on a call whose requested interface did not already equal
     * iItemDAOClass.
     */
    private static Class iItemLiverpoolDAOClass;
    /**
     * Returned for both the base item interface and the Liverpool item interface, so either
     * request yields the same Class object from this one cache.
     */
    private static Class itemLiverpoolDAOClass;
    /**
     * Base terminal interface key; its branch returns terminalLiverpoolDAOClass, which is loaded
     * from the gsa.impl.files package.
     */
    private static Class iTerminalDAOClass;
    private static Class terminalLiverpoolDAOClass;
    /**
     * Base terminal card configuration key, paired with the Liverpool implementation in the field
     * below.
     */
    private static Class iTerminalCardConfigDAOClass;
    private static Class terminalCardConfigLiverpoolDAOClass;
    /**
     * Base terminal state key; its branch fills and returns terminalStateLiverpoolDAOClass.
     */
    private static Class iTerminalStateDAOClass;
    /**
     * Shared by two branches: the ITerminalStateDAO branch and the later
     * ITerminalStateLiverpoolDAO branch both assign and return this field. Whichever runs first
     * loads the class, and the other reuses it.
     */
    private static Class terminalStateLiverpoolDAOClass;

    /**
     * From here on, most interface keys come from the liverpool daos package rather than the base
     * bcore one, and each is followed by the implementation field its branch returns.
     */
    private static Class iConfirmWithdrawalDAOClass;
    private static Class confirmWithdrawalDAOClass;
    private static Class iRecoverTransactionDAOClass;
    private static Class recoverTransactionDAOClass;
    private static Class iCardPrefixDAOClass;
    private static Class cardPrefixDAOClass;
    private static Class iRestauranteDAOClass;
    private static Class restauranteDAOClass;
    private static Class iSuspensionTransactionDAOClass;
    private static Class suspensionTransactionDAOClass;
    /**
     * Canasta key and implementation; like most pairs in this block, the implementation is loaded
     * from the gsa.impl.files package.
     */
    private static Class iCanastaDAOClass;
    private static Class canastaDAOClass;
    private static Class iLivMonedDAOClass;
    private static Class livMonedDAOClass;
    private static Class iCardPaymentPlanDAOClass;
    private static Class cardPaymentPlanDAOClass;
    /**
     * Sequence key; lookups for it return sequenceDAOClass, loaded on the first such lookup and
     * reused afterward.
     */
    private static Class iSequenceDAOClass;
    private static Class sequenceDAOClass;
    private static Class iTransactionIndexDAOClass;
    private static Class transactionIndexDAOClass;
    private static Class iFactorDAOClass;
    private static Class factorDAOClass;

    /**
     * Liverpool tax key; no base tax interface is mapped in this class, so any base tax lookup
     * falls through to the superclass.
     */
    private static Class iTaxLiverpoolDAOClass;
    private static Class taxLiverpoolDAOClass;

    /**
     * Liverpool store key; its branch and the base IStoreDAO branch both resolve to
     * storeLiverpoolDAOClass.
     */
    private static Class iStoreLiverpoolDAOClass;
    /**
     * Shared cache: both the IStoreLiverpoolDAO branch and the IStoreDAO branch assign and return
     * it, so both interfaces receive the identical Class object.
     */
    private static Class storeLiverpoolDAOClass;
    /**
     * Base store key with no implementation field of its own; it resolves through
     * storeLiverpoolDAOClass.
     */
    private static Class iStoreDAOClass;

    /**
     * Loaded from the framework security package rather than the bridge daos packages; its branch
     * maps it to the Liverpool user DAO in gsa.impl.
     */
    private static Class iUserDAOClass;
    private static Class userLiverpoolDAOClass;

    private static Class iWarrantyLiverpoolDAOClass;
    private static Class warrantyLiverpoolDAOClass;

    private static Class iCustomerStatusDAOClass;
    private static Class customerStatusDAOClass;

    /**
     * Floor limit key and implementation, one of the plain one-to-one pairs.
     */
    private static Class iFloorLimitDAOClass;
    private static Class floorLimitDAOClass;
    
    /**
     * Internal tax type key and implementation; the branch that fills them sits right after the
     * floor limit branch in the chain.
     */
    private static Class iInternalTaxTypeLiverpoolDAOClass;
    private static Class internalTaxTypeLiverpoolDAOClass;
    
    private static Class iGiftPlanEventDAOClass;
    private static Class giftPlanEventDAOClass;
    
    /**
     * Has no implementation field of its own; its branch reuses terminalStateLiverpoolDAOClass,
     * which is shared with the base terminal state interface.
     */
    private static Class iTerminalStateLiverpoolDAOClass;

    /**
     * Base store options and terminal options keys, each mapped to a Liverpool options
     * implementation in gsa.impl.files.
     */
    private static Class iStoreOptionsDAOClass;
    private static Class storeLiverpoolOptionsDAOClass;
    private static Class iTerminalOptionsDAOClass;
    private static Class terminalLiverpoolOptionsDAOClass;
    /**
     * Foreign quote key; unlike most liverpool pairs, its implementation is loaded from gsa.impl
     * rather than gsa.impl.files.
     */
    private static Class iForeignQuoteDAOClass;
    private static Class foreignQuoteDAOClass;
    /**
     * Base barcode key; together with iBarcodeLiverpoolDAOClass it forms a two-key branch that
     * resolves to barcodeLiverpoolDAOClass.
     */
    private static Class iBarcodeDAOClass;
    /**
     * Loaded only when the requested interface did not already match iBarcodeDAOClass, because of
     * the short-circuit || in that branch.
     */
    private static Class iBarcodeLiverpoolDAOClass;
    /**
     * Single implementation returned for both barcode interfaces.
     */
    private static Class barcodeLiverpoolDAOClass;

    /**
     * Base serialized options key mapped to the Liverpool serialized options implementation in
     * gsa.impl.files.
     */
    private static Class iSerializedOptionsDAOClass;
    private static Class serializedOptionsLiverpoolDAOClass;

    /**
     * NvRam key and implementation, the latter loaded from gsa.impl.
     */
    private static Class iNvRamDAOClass;
    private static Class nvRamDAOClass;

    /**
     * Base merchandise hierarchy group and level keys, each mapped to a Liverpool implementation
     * in gsa.impl.
     */
    private static Class iMerchandiseHierarchyGroupDAOClass;
    private static Class merchandiseHierarchyGroupLiverpoolDAOClass;

    private static Class iMerchandiseHierarchyLevelDAOClass;
    private static Class merchandiseHierarchyLevelLiverpoolDAOClass;

    /**
     * Base item type key; its implementation class comes from the liverpool gsa.impl package under
     * the same simple name.
     */
    private static Class iItemTypeDAOClass;
    private static Class itemTypeDAOClass;

    /**
     * Base VAT key; shares one branch with iVatLiverpoolDAOClass, and both resolve to
     * vatLiverpoolDAOClass.
     */
    private static Class iVatDAOClass;
    /**
     * Alternative VAT key in the same branch, loaded only when the base VAT key did not match on
     * that call.
     */
    private static Class iVatLiverpoolDAOClass;
    /**
     * Single implementation returned for both VAT interfaces.
     */
    private static Class vatLiverpoolDAOClass;

    /**
     * Base reason-for-sale-return key mapped to the Liverpool implementation in gsa.impl.files.
     */
    private static Class iReasonSaleReturnDAOClass;
    private static Class reasonSaleReturnLiverpoolDAOClass;

    /**
     * Unlike the other liverpool keys, this interface is loaded from the daos.gsa package, not
     * from daos directly.
     */
    private static Class iLivconfgDAOClass;
    private static Class livconfgDAOClass;
    private static Class iLivMenusDAOClass;
    private static Class livMenusDAOClass;
    /**
     * Store address key and implementation; the names are used exactly as the loaded class names
     * spell them.
     */
    private static Class iStoreAdressDAOClass;
    private static Class storeAdressDAOClass;
    /**
     * Operator session key mapped to a Liverpool implementation in gsa.impl.
     */
    private static Class iOperatorSessionLiverpoolDAOClass;
    private static Class operatorSessionLiverpoolDAOClass;
    /**
     * Invoice file key and implementation from gsa.impl.files.
     */
    private static Class iInvoiceFileDAOClass;
    private static Class invoiceFileDAOClass;
    /**
     * Base transaction log key; its branch returns one of the next two fields depending on
     * Util.isImplGsaFiles().
     */
    private static Class iTlogDAOClass;
    /**
     * Returned for ITlogDAO when Util.isImplGsaFiles() is true; loaded from the liverpool gsa.impl
     * package.
     */
    private static Class tlogLiverpoolDAOClass;
    /**
     * Returned for ITlogDAO when the flag is false; loaded from the base bcore gsa package. Both
     * are cached separately, so following the flag on each call never forces a reload.
     */
    private static Class tlogDAOClass;
    /**
     * Base store status key mapped to the Liverpool store status implementation in gsa.impl.
     */
    private static Class iStoreStatusDAOClass;
    private static Class storeStatusLiverpoolDAOClass;
    /**
     * Menu key whose implementation is in gsa.impl, while the restaurant area pair below uses
     * gsa.impl.files.
     */
    private static Class iMenuEmpleadosDAOClass;
    private static Class menuEmpleadosDAOClass;
    private static Class iAreaRestauranteDAOClass;
    private static Class areaRestauranteDAOClass;
    /**
     * Base electronic journal key mapped to the Liverpool implementation in gsa.impl.
     */
    private static Class iEJournalDAOClass;
    private static Class ejournalLiverpoolDAOClass;
    private static Class iRechargePhoneDescriptorDAOClass;
    private static Class rechargePhoneDescriptorDAOClass;
    private static Class iVentaInstitucionalDAOClass;
    private static Class ventaInstitucionalDAOClass;
    private static Class iSKUMotoDAOClass;
    private static Class skuMotoDAOClass;
    private static Class iLivprodDAOClass;
    private static Class livprodDAOClass;
    private static Class iDirTdaVoDAOClass;
    private static Class dirTdaVoDAOClass;
    private static Class iEstadoVoDAOClass;
    private static Class estadoVoDAOClass;
    /**
     * Base configuration value key; its branch returns liverpoolConfigurationValueDAOClass from
     * gsa.impl.
     */
    private static Class iConfigurationValueDAOClass;
    private static Class liverpoolConfigurationValueDAOClass;
    /**
     * Application services key and implementation, both in liverpool packages, with the
     * implementation in gsa.impl.
     */
    private static Class iApplicationServicesDAOClass;
    private static Class applicationServicesDAOClass;
    /**
     * The customer, e-wallet customer and e-wallet incident report pairs that follow all load
     * their implementations from gsa.impl.files.
     */
    private static Class iPIFCustomerDAOClass;
    private static Class pifCustomerDAOClass;
    private static Class iPIFEWalletCustomerDAOClass;
    private static Class pifEWalletCustomerDAOClass;
    private static Class iIncidentReportEwalletDAOClass;
    private static Class incidentReportEwalletDAOClass;
    /**
     * Offline omnichannel key and implementation from gsa.impl.files.
     */
    private static Class iOmnicanalOffLineDAOClass;
    private static Class omnicanalOffLineDAOClass;
    private static Class iRefundCausesMkpDAOClass;
    private static Class refundCausesMkpDAOClass;
    private static Class iCdpCatalogoDAOClass;
    private static Class cdpCatalogoDAOClass;
    /**
     * Pinpad version and MAC address pairs, each a plain one-to-one mapping into gsa.impl.files.
     */
    private static Class iVersionRSAPinpadDAOClass;
    private static Class versionRSAPinpadDAOClass;
    private static Class iMacAddressDAOClass;
    private static Class macAddressDAOClass;

	/**
	 * Later additions to the mapping; they follow the same lazy load-and-cache pattern as the
	 * fields above.
	 */
	private static Class iDescuentosDAOClass;
	private static Class descuentosDAOClass;
	/**
	 * Process file transaction key; lookups for it return processFileTransactionDAOClass, loaded
	 * from gsa.impl.files.
	 */
	private static Class iProcessFileTransactionDAOClass;
	private static Class processFileTransactionDAOClass;
	private static Class abstractProcessFileTransactionDAOClass;
	/**
	 * Card prefix key distinct from iCardPrefixDAOClass; it has its own branch and its own
	 * implementation cache.
	 */
	private static Class iCardPrefixSuburbiaDAOClass;
	private static Class cardPrefixSuburbiaDAOClass;
    /**
     * Telephone operator pair, tested last in the chain before the superclass fallback.
     */
    private static Class iTelephoneOperatorDAOClass;
    private static Class telephoneOperatorDAOClass;

    
    /**
     * Maps a requested DAO interface to its implementation class by testing branches top to
     * bottom. Each test loads its interface key by name on first use, caches it, and compares it
     * with daoInterface by reference. Only the exact Class object matches: the same name from the
     * class loader that Class.forName uses here. Every test above the matching one runs first, so
     * a late interface loads all earlier keys too. A key that cannot be found throws
     * NoClassDefFoundError before the superclass is consulted. A null daoInterface matches no
     * branch and is passed on to the superclass.
     */
    protected Class getImplClass(Class daoInterface) {
        // Stays null only when no branch matches. loadClass never returns null (it returns a Class
        // or throws), so a null here after the chain is exactly the signal that hands the lookup
        // to the superclass.
        Class implClass = null;
        // Example: on a first call with IItemLiverpoolDAO, iItemDAOClass is loaded and compared
        // without a match. Then iItemLiverpoolDAOClass is loaded and matches, and ItemLiverpoolDAO
        // is loaded into itemLiverpoolDAOClass and returned. Later calls find all three fields set
        // and do no loading.
        if (daoInterface
            == (iItemDAOClass == null ? (iItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemDAO")) : iItemDAOClass)
            || daoInterface == (iItemLiverpoolDAOClass == null ? (iItemLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO")) : iItemLiverpoolDAOClass))

            implClass = itemLiverpoolDAOClass == null ? (itemLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ItemLiverpoolDAO")) : itemLiverpoolDAOClass;
        else if (daoInterface
                 == (iTerminalDAOClass == null ? (iTerminalDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : iTerminalDAOClass))
            implClass = terminalLiverpoolDAOClass == null ? (terminalLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TerminalLiverpoolDAO")) : terminalLiverpoolDAOClass;
        else if (daoInterface
                 == (iTerminalCardConfigDAOClass == null ? (iTerminalCardConfigDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO")) : iTerminalCardConfigDAOClass))
            implClass = terminalCardConfigLiverpoolDAOClass == null ? (terminalCardConfigLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TerminalCardConfigLiverpoolDAO")) : terminalCardConfigLiverpoolDAOClass;
        else if (daoInterface
                 == (iTerminalStateDAOClass == null ? (iTerminalStateDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalStateDAO")) : iTerminalStateDAOClass))
            implClass = terminalStateLiverpoolDAOClass == null ? (terminalStateLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.TerminalStateLiverpoolDAO")) : terminalStateLiverpoolDAOClass;
        else if (daoInterface
                 == (iConfirmWithdrawalDAOClass == null ? (iConfirmWithdrawalDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IConfirmWithdrawalDAO")) : iConfirmWithdrawalDAOClass))
            implClass = confirmWithdrawalDAOClass == null ? (confirmWithdrawalDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.ConfirmWithdrawalDAO")) : confirmWithdrawalDAOClass;
        else if (daoInterface
                 == (iRecoverTransactionDAOClass == null ? (iRecoverTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IRecoverTransactionDAO")) : iRecoverTransactionDAOClass))
            implClass = recoverTransactionDAOClass == null ? (recoverTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.RecoverTransactionDAO")) : recoverTransactionDAOClass;
        else if (daoInterface
                 == (iCardPrefixDAOClass == null ? (iCardPrefixDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO")) : iCardPrefixDAOClass))
            implClass = cardPrefixDAOClass == null ? (cardPrefixDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CardPrefixDAO")) : cardPrefixDAOClass;
        else if (daoInterface
                 == (iRestauranteDAOClass == null ? (iRestauranteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IRestauranteDAO")) : iRestauranteDAOClass))
            implClass = restauranteDAOClass == null ? (restauranteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.RestauranteDAO")) : restauranteDAOClass;
        else if (daoInterface
                 == (iSuspensionTransactionDAOClass == null ? (iSuspensionTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ISuspensionTransactionDAO")) : iSuspensionTransactionDAOClass))
            implClass = suspensionTransactionDAOClass == null ? (suspensionTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.SuspensionTransactionDAO")) : suspensionTransactionDAOClass;
        else if (daoInterface
                 == (iCanastaDAOClass == null ? (iCanastaDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICanastaDAO")) : iCanastaDAOClass))
            implClass = canastaDAOClass == null ? (canastaDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CanastaDAO")) : canastaDAOClass;
        else if (daoInterface
                 == (iLivMonedDAOClass == null ? (iLivMonedDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ILivMonedDAO")) : iLivMonedDAOClass))
            implClass = livMonedDAOClass == null ? (livMonedDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.LivMonedDAO")) : livMonedDAOClass;
        else if (daoInterface
                 == (iCardPaymentPlanDAOClass == null ? (iCardPaymentPlanDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICardPaymentPlanDAO")) : iCardPaymentPlanDAOClass))
            implClass = cardPaymentPlanDAOClass == null ? (cardPaymentPlanDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CardPaymentPlanDAO")) : cardPaymentPlanDAOClass;
        else if (daoInterface
                 == (iSequenceDAOClass == null ? (iSequenceDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ISequenceDAO")) : iSequenceDAOClass))
            implClass = sequenceDAOClass == null ? (sequenceDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.SequenceDAO")) : sequenceDAOClass;
        else if (daoInterface
                 == (iTransactionIndexDAOClass == null ? (iTransactionIndexDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ITransactionIndexDAO")) : iTransactionIndexDAOClass))
            implClass = transactionIndexDAOClass == null ? (transactionIndexDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TransactionIndexDAO")) : transactionIndexDAOClass;
        else if (daoInterface
                 == (iFactorDAOClass == null ? (iFactorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IFactorDAO")) : iFactorDAOClass))
            implClass = factorDAOClass == null ? (factorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.FactorDAO")) : factorDAOClass;
        else if (daoInterface
                 == (iTaxLiverpoolDAOClass == null ? (iTaxLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ITaxLiverpoolDAO")) : iTaxLiverpoolDAOClass))
            implClass = taxLiverpoolDAOClass == null ? (taxLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TaxLiverpoolDAO")) : taxLiverpoolDAOClass;
        else if (daoInterface
                 == (iStoreLiverpoolDAOClass == null ? (iStoreLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO")) : iStoreLiverpoolDAOClass))
            implClass = storeLiverpoolDAOClass == null ? (storeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.StoreLiverpoolDAO")) : storeLiverpoolDAOClass;
        else if (daoInterface
                 == (iStoreDAOClass == null ? (iStoreDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IStoreDAO")) : iStoreDAOClass)) {
            // Reuses the cache field of the IStoreLiverpoolDAO branch above, so both store
            // interfaces get the same Class object, loaded by whichever branch runs first.
            implClass = storeLiverpoolDAOClass == null ? (storeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.StoreLiverpoolDAO")) : storeLiverpoolDAOClass;
        } else if (daoInterface
                   == (iUserDAOClass == null ? (iUserDAOClass = loadClass("com.norvimex.fwk.security.dao.IUserDAO")) : iUserDAOClass))
            implClass = userLiverpoolDAOClass == null ? (userLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.UserLiverpoolDAO")) : userLiverpoolDAOClass;
        else if (daoInterface
                 == (iWarrantyLiverpoolDAOClass == null ? (iWarrantyLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO")) : iWarrantyLiverpoolDAOClass))
            implClass = warrantyLiverpoolDAOClass == null ? (warrantyLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.WarrantyLiverpoolDAO")) : warrantyLiverpoolDAOClass;
        else if (daoInterface
                 == (iCustomerStatusDAOClass == null ? (iCustomerStatusDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICustomerStatusDAO")) : iCustomerStatusDAOClass))
            implClass = customerStatusDAOClass == null ? (customerStatusDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CustomerStatusDAO")) : customerStatusDAOClass;
        else if (daoInterface
                 == (iFloorLimitDAOClass == null ? (iFloorLimitDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IFloorLimitDAO")) : iFloorLimitDAOClass))
            implClass = floorLimitDAOClass == null ? (floorLimitDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.FloorLimitDAO")) : floorLimitDAOClass;
        else if (daoInterface
                 == (iInternalTaxTypeLiverpoolDAOClass == null ? (iInternalTaxTypeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO")) : iInternalTaxTypeLiverpoolDAOClass))
        	implClass = internalTaxTypeLiverpoolDAOClass == null ? (internalTaxTypeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.InternalTaxTypeLiverpoolDAO")) : internalTaxTypeLiverpoolDAOClass;
        else if (daoInterface
                == (iGiftPlanEventDAOClass == null ? (iGiftPlanEventDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IGiftPlanEventDAO")) : iGiftPlanEventDAOClass))
        	implClass = giftPlanEventDAOClass == null ? (giftPlanEventDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.GiftPlanEventDAO")) : giftPlanEventDAOClass;
        else if (daoInterface
                 == (iTerminalStateLiverpoolDAOClass == null ? (iTerminalStateLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ITerminalStateLiverpoolDAO")) : iTerminalStateLiverpoolDAOClass))
            implClass = terminalStateLiverpoolDAOClass == null ? (terminalStateLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.TerminalStateLiverpoolDAO")) : terminalStateLiverpoolDAOClass;
        else if (daoInterface
                 == (iStoreOptionsDAOClass == null ? (iStoreOptionsDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IStoreOptionsDAO")) : iStoreOptionsDAOClass))
            implClass = storeLiverpoolOptionsDAOClass == null ? (storeLiverpoolOptionsDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.StoreLiverpoolOptionsDAO")) : storeLiverpoolOptionsDAOClass;
        else if (daoInterface
                 == (iTerminalOptionsDAOClass == null ? (iTerminalOptionsDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalOptionsDAO")) : iTerminalOptionsDAOClass))
            implClass = terminalLiverpoolOptionsDAOClass == null ? (terminalLiverpoolOptionsDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TerminalLiverpoolOptionsDAO")) : terminalLiverpoolOptionsDAOClass;
        else if (daoInterface
                 == (iForeignQuoteDAOClass == null ? (iForeignQuoteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IForeignQuoteDAO")) : iForeignQuoteDAOClass))
            implClass = foreignQuoteDAOClass == null ? (foreignQuoteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ForeignQuoteDAO")) : foreignQuoteDAOClass;
        else if (daoInterface
                 == (iBarcodeDAOClass == null ? (iBarcodeDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IBarcodeDAO")) : iBarcodeDAOClass)
                 || daoInterface == (iBarcodeLiverpoolDAOClass == null ? (iBarcodeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IBarcodeLiverpoolDAO")) : iBarcodeLiverpoolDAOClass))
            implClass = barcodeLiverpoolDAOClass == null ? (barcodeLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.BarcodeLiverpoolDAO")) : barcodeLiverpoolDAOClass;
        else if (daoInterface
                 == (iSerializedOptionsDAOClass == null ? (iSerializedOptionsDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO")) : iSerializedOptionsDAOClass))
            implClass = serializedOptionsLiverpoolDAOClass == null ? (serializedOptionsLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.SerializedOptionsLiverpoolDAO")) : serializedOptionsLiverpoolDAOClass;
        else if (daoInterface
                 == (iNvRamDAOClass == null ? (iNvRamDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.INvRamDAO")) : iNvRamDAOClass))
            implClass = nvRamDAOClass == null ? (nvRamDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.NvRamDAO")) : nvRamDAOClass;
        else if (daoInterface
                 == (iMerchandiseHierarchyGroupDAOClass == null ? (iMerchandiseHierarchyGroupDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO")) : iMerchandiseHierarchyGroupDAOClass))
            implClass = merchandiseHierarchyGroupLiverpoolDAOClass == null ? (merchandiseHierarchyGroupLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.MerchandiseHierarchyGroupLiverpoolDAO")) : merchandiseHierarchyGroupLiverpoolDAOClass;
        else if (daoInterface
                 == (iMerchandiseHierarchyLevelDAOClass == null ? (iMerchandiseHierarchyLevelDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyLevelDAO")) : iMerchandiseHierarchyLevelDAOClass))
            implClass = merchandiseHierarchyLevelLiverpoolDAOClass == null ? (merchandiseHierarchyLevelLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.MerchandiseHierarchyLevelLiverpoolDAO")) : merchandiseHierarchyLevelLiverpoolDAOClass;
        else if (daoInterface
                 == (iItemTypeDAOClass == null ? (iItemTypeDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IItemTypeDAO")) : iItemTypeDAOClass))
            implClass = itemTypeDAOClass == null ? (itemTypeDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ItemTypeDAO")) : itemTypeDAOClass;
        else if (daoInterface == (iVatDAOClass == null ? (iVatDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IVatDAO")) : iVatDAOClass)
                 || daoInterface == (iVatLiverpoolDAOClass == null ? (iVatLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IVatLiverpoolDAO")) : iVatLiverpoolDAOClass))
            implClass = vatLiverpoolDAOClass == null ? (vatLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.VatLiverpoolDAO")) : vatLiverpoolDAOClass;
        else if (daoInterface == (iReasonSaleReturnDAOClass == null ? (iReasonSaleReturnDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO")) : iReasonSaleReturnDAOClass))
            implClass = reasonSaleReturnLiverpoolDAOClass == null ? (reasonSaleReturnLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.ReasonSaleReturnLiverpoolDAO")) : reasonSaleReturnLiverpoolDAOClass;
        else if (daoInterface == (iLivconfgDAOClass == null ? (iLivconfgDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.ILivconfgDAO")) : iLivconfgDAOClass))
            implClass = livconfgDAOClass == null ? (livconfgDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.LivconfgDAO")) : livconfgDAOClass;
        else if (daoInterface == (iLivMenusDAOClass == null ? (iLivMenusDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ILivMenusDAO")) : iLivMenusDAOClass))
            implClass = livMenusDAOClass == null ? (livMenusDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.LivMenusDAO")) : livMenusDAOClass;
        else if (daoInterface == (iStoreAdressDAOClass == null ? (iStoreAdressDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO")) : iStoreAdressDAOClass))
            implClass = storeAdressDAOClass == null ? (storeAdressDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.StoreAdressDAO")) : storeAdressDAOClass;
        else if (daoInterface == (iOperatorSessionLiverpoolDAOClass == null ? (iOperatorSessionLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO")) : iOperatorSessionLiverpoolDAOClass))
            implClass = operatorSessionLiverpoolDAOClass == null ? (operatorSessionLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.OperatorSessionLiverpoolDAO")) : operatorSessionLiverpoolDAOClass;
        else if (daoInterface == (iInvoiceFileDAOClass == null ? (iInvoiceFileDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IInvoiceFileDAO")) : iInvoiceFileDAOClass))
            implClass = invoiceFileDAOClass == null ? (invoiceFileDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.InvoiceFileDAO")) : invoiceFileDAOClass;
        else if (daoInterface == (iTlogDAOClass == null ? (iTlogDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITlogDAO")) : iTlogDAOClass)) {
            // The flag is read on every ITlogDAO lookup rather than cached, so the answer can
            // change between calls. For example, true yields TlogLiverpoolDAO and false yields the
            // base TlogDAO.
            if(Util.isImplGsaFiles())
                implClass = tlogLiverpoolDAOClass == null ? (tlogLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.TlogLiverpoolDAO")) : tlogLiverpoolDAOClass;
            else
                implClass = tlogDAOClass == null ? (tlogDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TlogDAO")) : tlogDAOClass;
        } else if (daoInterface == (iStoreStatusDAOClass == null ? (iStoreStatusDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IStoreStatusDAO")) : iStoreStatusDAOClass))
            implClass = storeStatusLiverpoolDAOClass == null ? (storeStatusLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.StoreStatusLiverpoolDAO")) : storeStatusLiverpoolDAOClass;
        else if (daoInterface == (iMenuEmpleadosDAOClass == null ? (iMenuEmpleadosDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IMenuEmpleadosDAO")) : iMenuEmpleadosDAOClass))
            implClass = menuEmpleadosDAOClass == null ? (menuEmpleadosDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.MenuEmpleadosDAO")) : menuEmpleadosDAOClass;
        else if (daoInterface == (iAreaRestauranteDAOClass == null ? (iAreaRestauranteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IAreaRestauranteDAO")) : iAreaRestauranteDAOClass))
            implClass = areaRestauranteDAOClass == null ? (areaRestauranteDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.AreaRestauranteDAO")) : areaRestauranteDAOClass;
        else if (daoInterface == (iEJournalDAOClass == null ? (iEJournalDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IEJournalDAO")) : iEJournalDAOClass))
            implClass = ejournalLiverpoolDAOClass == null ? (ejournalLiverpoolDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.EjournalLiverpoolDAO")) : ejournalLiverpoolDAOClass;
        else if (daoInterface == (iRechargePhoneDescriptorDAOClass == null ? (iRechargePhoneDescriptorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IRechargePhoneDescriptorDAO")) : iRechargePhoneDescriptorDAOClass))
            implClass = rechargePhoneDescriptorDAOClass == null ? (rechargePhoneDescriptorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.RechargePhoneDescriptorDAO")) : rechargePhoneDescriptorDAOClass;
        else if (daoInterface == (iVentaInstitucionalDAOClass == null ? (iVentaInstitucionalDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IVentaInstitucionalDAO")) : iVentaInstitucionalDAOClass))
            implClass = ventaInstitucionalDAOClass == null ? (ventaInstitucionalDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.VentaInstitucionalDAO")) : ventaInstitucionalDAOClass;
        else if (daoInterface == (iSKUMotoDAOClass == null ? (iSKUMotoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ISKUMotoDAO")) : iSKUMotoDAOClass))
            implClass = skuMotoDAOClass == null ? (skuMotoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.SKUMotoDAO")) : skuMotoDAOClass;
        else if (daoInterface == (iLivprodDAOClass == null ? (iLivprodDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ILivprodDAO")) : iLivprodDAOClass))
            implClass = livprodDAOClass == null ? (livprodDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.LivprodDAO")) : livprodDAOClass;
        else if (daoInterface == (iDirTdaVoDAOClass == null ? (iDirTdaVoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO")) : iDirTdaVoDAOClass))
            implClass = dirTdaVoDAOClass == null ? (dirTdaVoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.DirTdaVoDAO")) : dirTdaVoDAOClass;
        else if (daoInterface == (iEstadoVoDAOClass == null ? (iEstadoVoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO")) : iEstadoVoDAOClass))
            implClass = estadoVoDAOClass == null ? (estadoVoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.EstadoVoDAO")) : estadoVoDAOClass;
        else if (daoInterface == (iConfigurationValueDAOClass == null ? (iConfigurationValueDAOClass = loadClass("com.norvimex.bridge.bcore.daos.IConfigurationValueDAO")) : iConfigurationValueDAOClass))
            implClass = liverpoolConfigurationValueDAOClass == null ? (liverpoolConfigurationValueDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.LiverpoolConfigurationValueDAO")) : liverpoolConfigurationValueDAOClass;
        else if (daoInterface == (iApplicationServicesDAOClass == null ? (iApplicationServicesDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IApplicationServicesDAO")) : iApplicationServicesDAOClass))
            implClass = applicationServicesDAOClass == null ? (applicationServicesDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.ApplicationServicesDAO")) : applicationServicesDAOClass;
        else if (daoInterface == (iPIFCustomerDAOClass == null ? (iPIFCustomerDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IPIFCustomerDAO")) : iPIFCustomerDAOClass))
            implClass = pifCustomerDAOClass == null ? (pifCustomerDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.PIFCustomerDAO")) : pifCustomerDAOClass; 
        else if (daoInterface == (iPIFEWalletCustomerDAOClass == null ? (iPIFEWalletCustomerDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IPIFEWalletCustomerDAO")) : iPIFEWalletCustomerDAOClass))
            implClass = pifEWalletCustomerDAOClass == null ? (pifEWalletCustomerDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.PIFEWalletCustomerDAO")) : pifEWalletCustomerDAOClass; 
        else if (daoInterface == (iIncidentReportEwalletDAOClass == null ? (iIncidentReportEwalletDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO")) : iIncidentReportEwalletDAOClass))
            implClass = incidentReportEwalletDAOClass == null ? (incidentReportEwalletDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.IncidentReportEwalletDAO")) : incidentReportEwalletDAOClass; 
        else if (daoInterface == (iOmnicanalOffLineDAOClass == null ? (iOmnicanalOffLineDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IOmnicanalOffLineDAO")) : iOmnicanalOffLineDAOClass))
            implClass = omnicanalOffLineDAOClass == null ? (omnicanalOffLineDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.OmnicanalOffLineDAO")) : omnicanalOffLineDAOClass; 
        else if (daoInterface == (iRefundCausesMkpDAOClass == null ? (iRefundCausesMkpDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO")) : iRefundCausesMkpDAOClass))
            implClass = refundCausesMkpDAOClass == null ? (refundCausesMkpDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.RefundCausesMkpDAO")) : refundCausesMkpDAOClass;
        else if (daoInterface == (iCdpCatalogoDAOClass == null ? (iCdpCatalogoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO")) : iCdpCatalogoDAOClass))
            implClass = cdpCatalogoDAOClass == null ? (cdpCatalogoDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CdpCatalogoDAO")) : cdpCatalogoDAOClass;
        else if (daoInterface == (iVersionRSAPinpadDAOClass == null ? (iVersionRSAPinpadDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IVersionRSAPinpadDAO")) : iVersionRSAPinpadDAOClass))
            implClass = versionRSAPinpadDAOClass == null ? (versionRSAPinpadDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.VersionRSAPinpadDAO")) : versionRSAPinpadDAOClass;
        else if (daoInterface == (iMacAddressDAOClass == null ? (iMacAddressDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IMacAddressDAO")) : iMacAddressDAOClass))
            implClass = macAddressDAOClass == null ? (macAddressDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.MacAddressDAO")) : macAddressDAOClass;
        else if (daoInterface == (iDescuentosDAOClass == null ? (iDescuentosDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO")) : iDescuentosDAOClass))
            implClass = descuentosDAOClass == null ? (descuentosDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.DescuentosDAO")) : descuentosDAOClass;
		else if (daoInterface == (iProcessFileTransactionDAOClass == null ? (iProcessFileTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO")) : iProcessFileTransactionDAOClass))
			implClass = processFileTransactionDAOClass == null ? (processFileTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.ProcessFileTransactionDAO")) : processFileTransactionDAOClass;
		else if (daoInterface == (iProcessFileTransactionDAOClass == null ? (iProcessFileTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO")) : iProcessFileTransactionDAOClass))
			implClass = abstractProcessFileTransactionDAOClass == null ? (abstractProcessFileTransactionDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractProcessFileTransactionDAO")) : abstractProcessFileTransactionDAOClass;
		else if (daoInterface == (iCardPrefixSuburbiaDAOClass == null ? (iCardPrefixSuburbiaDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixSuburbiaDAO")) : iCardPrefixSuburbiaDAOClass))
			implClass = cardPrefixSuburbiaDAOClass == null ? (cardPrefixSuburbiaDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.CardPrefixSuburbiaDAO")) : cardPrefixSuburbiaDAOClass;
        else if (daoInterface == (iTelephoneOperatorDAOClass == null ? (iTelephoneOperatorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.ITelephoneOperatorDAO")) : iTelephoneOperatorDAOClass))
            implClass = telephoneOperatorDAOClass == null ? (telephoneOperatorDAOClass = loadClass("com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files.TelephoneOperatorDAO")) : telephoneOperatorDAOClass;
		
        // Interfaces not mapped here are resolved by the generic GSA provider
        if (implClass == null)
            implClass = super.getImplClass(daoInterface);

        // Returns either the class chosen by the chain or the superclass's answer unchanged; this
        // method does not check that the result actually implements daoInterface.
        return implClass;
    }


    /**
     * Loads a class by fully qualified name. Class.forName(String) uses the defining class loader
     * of this class and initializes the class on first load. It is static so the cache expressions
     * in getImplClass can call it inline.
     */
    static Class loadClass(String className){
        try {
            // Static initializer failures in the loaded class surface here as
            // ExceptionInInitializerError, which the catch below does not handle.
            return Class.forName(className);
        }
        catch(ClassNotFoundException e){
            // Rethrows as an unchecked Error so the inline ternary caches need no try/catch.
            // initCause keeps the original ClassNotFoundException, and its Throwable return type
            // is why the cast is needed. A failed load leaves the target cache field null, so the
            // next lookup tries again.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
