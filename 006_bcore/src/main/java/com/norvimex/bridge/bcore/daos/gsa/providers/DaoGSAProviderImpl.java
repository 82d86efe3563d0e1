/*
 * Resolves a DAO interface, given as a Class object, to its implementation class in the gsa
 * package. It creates an instance of that class and hands it the persistence manager from
 * PersistenceComponent. getDao drives the lookup through getImplClass and then instantiates the
 * result. getImplClass first walks a fixed chain of forty reference comparisons and, if none
 * match, loops over eighteen names that follow the I<Name>DAO to gsa.<Name>DAO pattern. Both paths
 * obtain classes through loadClass, and classes found on the fixed chain are cached in static
 * fields shared by every instance, while those found by the name loop are looked up again on each
 * call.
 */
package com.norvimex.bridge.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.daos.DaoProvider;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.dao.IDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The static Class fields below come in interface/implementation pairs, one pair per explicit
 * branch of getImplClass. Each starts as null and is filled the first time the comparison chain
 * reaches it, then keeps that value while the class stays loaded. They have package access and are
 * written without synchronization, so two threads may both call loadClass for the same name, each
 * storing whatever Class.forName returns.
 */
public class DaoGSAProviderImpl implements DaoProvider{
    
    /**
     * Used only by getDao, to record the two reflective instantiation failures before it returns
     * null.
     */
    private static final Logger logger = LoggerFactory.getLogger(DaoGSAProviderImpl.class);
    //cache for Class objects
	
		/**Class object for "com.norvimex.fwk.security.dao.IUserDAO" */
		static Class iUserDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.UserDAO" */
		static Class userDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalDAO" */
		static Class iTerminalDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalDAO" */
		static Class terminalDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IOperatorSessionDAO" */
		static Class iOperatorSessionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.OperatorSessionDAO" */
		static Class operatorSessionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IStoreStatusDAO" */
		static Class iStoreStatusDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.StoreStatusDAO" */
		static Class storeStatusDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IPrintingParamDAO" */
		static Class iPrintingParamDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.PrintingParamDAO" */
		static Class printingParamDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalsCategoryDAO" */
		static Class iTerminalsCategoryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalsCategoryDAO" */
		static Class terminalsCategoryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITenderDAO" */
		static Class iTenderDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TenderDAO" */
		static Class tenderDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IStoreDAO" */
		static Class iStoreDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.StoreDAO" */
		static Class storeDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO" */
		static Class iStoreTenderConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.StoreTenderConfigDAO" */
		static Class storeTenderConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO" */
		static Class iTerminalTenderConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalTenderConfigDAO" */
		static Class terminalTenderConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO" */
		static Class iTerminalCardConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalCardConfigDAO" */
		static Class terminalCardConfigDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITransactionTypeConfigurationDAO" */
		static Class iTransactionTypeConfigurationDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TransactionTypeConfigurationDAO" */
		static Class transactionTypeConfigurationDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ISystemPropertyDAO" */
		static Class iSystemPropertyDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.SystemPropertyDAO" */
		static Class systemPropertyDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IConfigurationValueDAO" */
		static Class iConfigurationValueDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ConfigurationValueDAO" */
		static Class configurationValueDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITillDAO" */
		static Class iTillDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TillDAO" */
		static Class tillDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalStateDAO" */
		static Class iTerminalStateDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalStateDAO" */
		static Class terminalStateDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ICustomerDAO" */
		static Class iCustomerDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.CustomerDAO" */
		static Class customerDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IItemDAO" */
		static Class iItemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ItemDAO" */
		static Class itemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO" */
		static Class iSerializedTransactionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.SerializedTransactionDAO" */
		static Class serializedTransactionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO" */
		static Class iTransferredTxRegistryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TransferredTxRegistryDAO" */
		static Class transferredTxRegistryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO" */
		static Class iPartyIdentificationTypeDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.PartyIdentificationTypeDAO" */
		static Class partyIdentificationTypeDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO" */
		static Class iSerializedOptionsDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.SerializedOptionsDAO" */
		static Class serializedOptionsDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO" */
		static Class iSuspendedTransactionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.SuspendedTransactionDAO" */
		static Class suspendedTransactionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IOperatorStatusDAO" */
		static Class iOperatorStatusDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.OperatorStatusDAO" */
		static Class operatorStatusDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IAuditDAO" */
		static Class iAuditDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.AuditDAO" */
		static Class auditDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO" */
		static Class iSubordinatedPeriodDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.SubordinatedPeriodDAO" */
		static Class subordinatedPeriodDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO" */
		static Class iCalendarPeriodDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.CalendarPeriodDAO" */
		static Class calendarPeriodDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IBusinessGroupItemDAO" */
		static Class iBusinessGroupItemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.BusinessGroupItemDAO" */
		static Class businessGroupItemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IReasonSaleCancelDAO" */
		static Class iReasonSaleCancelDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ReasonSaleCancelDAO" */
		static Class reasonSaleCancelDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IReasonSaleItemDiscountDAO" */
		static Class iReasonSaleItemDiscountDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ReasonSaleItemDiscountDAO" */
		static Class reasonSaleItemDiscountDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IReasonSaleTransactionDiscountDAO" */
		static Class iReasonSaleTransactionDiscountDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ReasonSaleTransactionDiscountDAO" */
		static Class reasonSaleTransactionDiscountDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO" */
		static Class iReasonSaleReturnDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ReasonSaleReturnDAO" */
		static Class reasonSaleReturnDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IInventoryItemDAO" */
		static Class iInventoryItemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.InventoryItemDAO" */
		static Class inventoryItemDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITlogDAO" */
		static Class iTlogDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TlogDAO" */
		static Class tlogDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO" */
		static Class iItemInventoryJournalEntryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.ItemInventoryJournalEntryDAO" */
		static Class itemInventoryJournalEntryDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalTenderConfigCheckPlansDAO" */
		static Class iTerminalTenderConfigCheckPlansDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalTenderConfigCheckPlansDAO" */
		static Class terminalTenderConfigCheckPlansDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO" */
		static Class iTerminalStateRemoteDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TerminalStateRemoteDAO" */
		static Class terminalStateRemoteDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO" */
		static Class iStoreStatusRemoteDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.StoreStatusRemoteDAO" */
		static Class storeStatusRemoteDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.IRestrictionDAO" */
		static Class iRestrictionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.RestrictionDAO" */
		static Class restrictionDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.ITaxDAO" */
		static Class iTaxDAOClass;
		
		/**Class object for "com.norvimex.bridge.bcore.daos.gsa.TaxDAO" */
		static Class taxDAOClass;
		
    /**
     * Retrieves IDAO implementation class for specified DAO interface
     */
    protected Class getImplClass(Class daoInterface) {
        // Stays null unless a branch or the name loop matches. That null is what the method
        // returns for an interface it does not know, and also for a null argument, which matches
        // no comparison.
        Class klass = null;
        // Each condition loads and caches the interface Class on first use, then compares by
        // reference, so daoInterface must be the very Class object that Class.forName yields from
        // this class's loader. Conditions are evaluated in order and stop at the first match. For
        // example, a first request for ITenderDAO loads the seven interfaces from IUserDAO through
        // ITenderDAO, and a missing interface earlier in the chain throws NoClassDefFoundError
        // before later ones are tried.
        if (daoInterface == (iUserDAOClass==null?(iUserDAOClass=loadClass("com.norvimex.fwk.security.dao.IUserDAO")):iUserDAOClass)) {
			// Only the matched branch loads its implementation, so an implementation class is
			// loaded and initialized only when its interface is first requested. IUserDAO comes
			// from the fwk.security.dao package, while its implementation sits in gsa like all the
			// others.
			klass = userDAOClass==null?(userDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.UserDAO")):userDAOClass;
		} else if (daoInterface == (iTerminalDAOClass==null?(iTerminalDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")):iTerminalDAOClass)) {
			// Every branch has this shape: if the implementation field is null, load and store it
			// once, otherwise reuse it. A second request for ITerminalDAO therefore returns the
			// cached TerminalDAO Class without calling the class loader again.
			klass = terminalDAOClass==null?(terminalDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalDAO")):terminalDAOClass;
		} else if (daoInterface == (iOperatorSessionDAOClass==null?(iOperatorSessionDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IOperatorSessionDAO")):iOperatorSessionDAOClass)) {
			klass = operatorSessionDAOClass==null?(operatorSessionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.OperatorSessionDAO")):operatorSessionDAOClass;
		} else if (daoInterface == (iStoreStatusDAOClass==null?(iStoreStatusDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IStoreStatusDAO")):iStoreStatusDAOClass)) {
			klass = storeStatusDAOClass==null?(storeStatusDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.StoreStatusDAO")):storeStatusDAOClass;
		} else if (daoInterface == (iPrintingParamDAOClass==null?(iPrintingParamDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IPrintingParamDAO")):iPrintingParamDAOClass)) {
			klass = printingParamDAOClass==null?(printingParamDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.PrintingParamDAO")):printingParamDAOClass;
		} else if (daoInterface == (iTerminalsCategoryDAOClass==null?(iTerminalsCategoryDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalsCategoryDAO")):iTerminalsCategoryDAOClass)) {
			klass = terminalsCategoryDAOClass==null?(terminalsCategoryDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalsCategoryDAO")):terminalsCategoryDAOClass;
		} else if (daoInterface == (iTenderDAOClass==null?(iTenderDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITenderDAO")):iTenderDAOClass)) {
			klass = tenderDAOClass==null?(tenderDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TenderDAO")):tenderDAOClass;
		} else if (daoInterface == (iStoreDAOClass==null?(iStoreDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IStoreDAO")):iStoreDAOClass)) {
			// Because matching is by reference, IStoreDAO coming after IStoreStatusDAO has no
			// effect on which branch wins. Its position only decides how many interfaces are
			// loaded before it is compared.
			klass = storeDAOClass==null?(storeDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.StoreDAO")):storeDAOClass;
		} else if (daoInterface == (iStoreTenderConfigDAOClass==null?(iStoreTenderConfigDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO")):iStoreTenderConfigDAOClass)) {
			klass = storeTenderConfigDAOClass==null?(storeTenderConfigDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.StoreTenderConfigDAO")):storeTenderConfigDAOClass;
		} else if (daoInterface == (iTerminalTenderConfigDAOClass==null?(iTerminalTenderConfigDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalTenderConfigDAO")):iTerminalTenderConfigDAOClass)) {
			klass = terminalTenderConfigDAOClass==null?(terminalTenderConfigDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalTenderConfigDAO")):terminalTenderConfigDAOClass;
		} else if (daoInterface == (iTerminalCardConfigDAOClass==null?(iTerminalCardConfigDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalCardConfigDAO")):iTerminalCardConfigDAOClass)) {
			klass = terminalCardConfigDAOClass==null?(terminalCardConfigDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalCardConfigDAO")):terminalCardConfigDAOClass;
		} else if (daoInterface == (iTransactionTypeConfigurationDAOClass==null?(iTransactionTypeConfigurationDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITransactionTypeConfigurationDAO")):iTransactionTypeConfigurationDAOClass)) {
			klass = transactionTypeConfigurationDAOClass==null?(transactionTypeConfigurationDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TransactionTypeConfigurationDAO")):transactionTypeConfigurationDAOClass;
		} else if (daoInterface == (iSystemPropertyDAOClass==null?(iSystemPropertyDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ISystemPropertyDAO")):iSystemPropertyDAOClass)) {
			klass = systemPropertyDAOClass==null?(systemPropertyDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.SystemPropertyDAO")):systemPropertyDAOClass;
		} else if (daoInterface == (iConfigurationValueDAOClass==null?(iConfigurationValueDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IConfigurationValueDAO")):iConfigurationValueDAOClass)) {
			klass = configurationValueDAOClass==null?(configurationValueDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ConfigurationValueDAO")):configurationValueDAOClass;
		} else if (daoInterface == (iTillDAOClass==null?(iTillDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITillDAO")):iTillDAOClass)) {
			klass = tillDAOClass==null?(tillDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TillDAO")):tillDAOClass;
		} else if (daoInterface == (iTerminalStateDAOClass==null?(iTerminalStateDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalStateDAO")):iTerminalStateDAOClass)) {
			klass = terminalStateDAOClass==null?(terminalStateDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalStateDAO")):terminalStateDAOClass;
		} else if (daoInterface == (iCustomerDAOClass==null?(iCustomerDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ICustomerDAO")):iCustomerDAOClass)) {
			klass = customerDAOClass==null?(customerDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.CustomerDAO")):customerDAOClass;
		} else if (daoInterface == (iItemDAOClass==null?(iItemDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IItemDAO")):iItemDAOClass)) {
			klass = itemDAOClass==null?(itemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ItemDAO")):itemDAOClass;
		} else if (daoInterface == (iSerializedTransactionDAOClass==null?(iSerializedTransactionDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO")):iSerializedTransactionDAOClass)) {
			// As a worked case, ISerializedTransactionDAO is the nineteenth comparison, so a first
			// request for it loads nineteen interface classes but only one implementation class.
			klass = serializedTransactionDAOClass==null?(serializedTransactionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.SerializedTransactionDAO")):serializedTransactionDAOClass;
		} else if (daoInterface == (iTransferredTxRegistryDAOClass==null?(iTransferredTxRegistryDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO")):iTransferredTxRegistryDAOClass)) {
			klass = transferredTxRegistryDAOClass==null?(transferredTxRegistryDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TransferredTxRegistryDAO")):transferredTxRegistryDAOClass;
		} else if (daoInterface == (iPartyIdentificationTypeDAOClass==null?(iPartyIdentificationTypeDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO")):iPartyIdentificationTypeDAOClass)) {
			klass = partyIdentificationTypeDAOClass==null?(partyIdentificationTypeDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.PartyIdentificationTypeDAO")):partyIdentificationTypeDAOClass;
		} else if (daoInterface == (iSerializedOptionsDAOClass==null?(iSerializedOptionsDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO")):iSerializedOptionsDAOClass)) {
			klass = serializedOptionsDAOClass==null?(serializedOptionsDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.SerializedOptionsDAO")):serializedOptionsDAOClass;
		} else if (daoInterface == (iSuspendedTransactionDAOClass==null?(iSuspendedTransactionDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ISuspendedTransactionDAO")):iSuspendedTransactionDAOClass)) {
			klass = suspendedTransactionDAOClass==null?(suspendedTransactionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.SuspendedTransactionDAO")):suspendedTransactionDAOClass;
		} else if (daoInterface == (iOperatorStatusDAOClass==null?(iOperatorStatusDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IOperatorStatusDAO")):iOperatorStatusDAOClass)) {
			klass = operatorStatusDAOClass==null?(operatorStatusDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.OperatorStatusDAO")):operatorStatusDAOClass;
		} else if (daoInterface == (iAuditDAOClass==null?(iAuditDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IAuditDAO")):iAuditDAOClass)) {
			klass = auditDAOClass==null?(auditDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.AuditDAO")):auditDAOClass;
		} else if (daoInterface == (iSubordinatedPeriodDAOClass==null?(iSubordinatedPeriodDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ISubordinatedPeriodDAO")):iSubordinatedPeriodDAOClass)) {
			klass = subordinatedPeriodDAOClass==null?(subordinatedPeriodDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.SubordinatedPeriodDAO")):subordinatedPeriodDAOClass;
		} else if (daoInterface == (iCalendarPeriodDAOClass==null?(iCalendarPeriodDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ICalendarPeriodDAO")):iCalendarPeriodDAOClass)) {
			klass = calendarPeriodDAOClass==null?(calendarPeriodDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.CalendarPeriodDAO")):calendarPeriodDAOClass;
		} else if (daoInterface == (iBusinessGroupItemDAOClass==null?(iBusinessGroupItemDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IBusinessGroupItemDAO")):iBusinessGroupItemDAOClass)) {
			klass = businessGroupItemDAOClass==null?(businessGroupItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.BusinessGroupItemDAO")):businessGroupItemDAOClass;
		} else if (daoInterface == (iReasonSaleCancelDAOClass==null?(iReasonSaleCancelDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IReasonSaleCancelDAO")):iReasonSaleCancelDAOClass)) {
			klass = reasonSaleCancelDAOClass==null?(reasonSaleCancelDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ReasonSaleCancelDAO")):reasonSaleCancelDAOClass;
		} else if (daoInterface == (iReasonSaleItemDiscountDAOClass==null?(iReasonSaleItemDiscountDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IReasonSaleItemDiscountDAO")):iReasonSaleItemDiscountDAOClass)) {
			// The four reason pairs around here are distinct interfaces, and each resolves only to
			// its own gsa implementation.
			klass = reasonSaleItemDiscountDAOClass==null?(reasonSaleItemDiscountDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ReasonSaleItemDiscountDAO")):reasonSaleItemDiscountDAOClass;
		} else if (daoInterface == (iReasonSaleTransactionDiscountDAOClass==null?(iReasonSaleTransactionDiscountDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IReasonSaleTransactionDiscountDAO")):iReasonSaleTransactionDiscountDAOClass)) {
			klass = reasonSaleTransactionDiscountDAOClass==null?(reasonSaleTransactionDiscountDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ReasonSaleTransactionDiscountDAO")):reasonSaleTransactionDiscountDAOClass;
		} else if (daoInterface == (iReasonSaleReturnDAOClass==null?(iReasonSaleReturnDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO")):iReasonSaleReturnDAOClass)) {
			klass = reasonSaleReturnDAOClass==null?(reasonSaleReturnDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ReasonSaleReturnDAO")):reasonSaleReturnDAOClass;
		} else if (daoInterface == (iInventoryItemDAOClass==null?(iInventoryItemDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IInventoryItemDAO")):iInventoryItemDAOClass)) {
			klass = inventoryItemDAOClass==null?(inventoryItemDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.InventoryItemDAO")):inventoryItemDAOClass;
		} else if (daoInterface == (iTlogDAOClass==null?(iTlogDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITlogDAO")):iTlogDAOClass)) {
			klass = tlogDAOClass==null?(tlogDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TlogDAO")):tlogDAOClass;
		} else if (daoInterface == (iItemInventoryJournalEntryDAOClass==null?(iItemInventoryJournalEntryDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO")):iItemInventoryJournalEntryDAOClass)) {
			klass = itemInventoryJournalEntryDAOClass==null?(itemInventoryJournalEntryDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.ItemInventoryJournalEntryDAO")):itemInventoryJournalEntryDAOClass;
		} else if (daoInterface == (iTerminalTenderConfigCheckPlansDAOClass==null?(iTerminalTenderConfigCheckPlansDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalTenderConfigCheckPlansDAO")):iTerminalTenderConfigCheckPlansDAOClass)) {
			// This pair is separate from the TerminalTenderConfig pair tenth in the chain. A
			// request for one interface never returns the other's implementation.
			klass = terminalTenderConfigCheckPlansDAOClass==null?(terminalTenderConfigCheckPlansDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalTenderConfigCheckPlansDAO")):terminalTenderConfigCheckPlansDAOClass;
		} else if (daoInterface == (iTerminalStateRemoteDAOClass==null?(iTerminalStateRemoteDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")):iTerminalStateRemoteDAOClass)) {
			// The remote terminal state pair is separate from ITerminalStateDAO, so each of the
			// two interfaces resolves only to its own implementation.
			klass = terminalStateRemoteDAOClass==null?(terminalStateRemoteDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TerminalStateRemoteDAO")):terminalStateRemoteDAOClass;
		} else if (daoInterface == (iStoreStatusRemoteDAOClass==null?(iStoreStatusRemoteDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO")):iStoreStatusRemoteDAOClass)) {
			klass = storeStatusRemoteDAOClass==null?(storeStatusRemoteDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.StoreStatusRemoteDAO")):storeStatusRemoteDAOClass;
		} else if (daoInterface == (iRestrictionDAOClass==null?(iRestrictionDAOClass=loadClass("com.norvimex.bridge.bcore.daos.IRestrictionDAO")):iRestrictionDAOClass)) {
			klass = restrictionDAOClass==null?(restrictionDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.RestrictionDAO")):restrictionDAOClass;
		} else if (daoInterface == (iTaxDAOClass==null?(iTaxDAOClass=loadClass("com.norvimex.bridge.bcore.daos.ITaxDAO")):iTaxDAOClass)) {
			// This is the last explicit branch. Reaching the else below means all forty interface
			// fields have been filled, so after that the chain costs only reference comparisons.
			klass = taxDAOClass==null?(taxDAOClass = loadClass("com.norvimex.bridge.bcore.daos.gsa.TaxDAO")):taxDAOClass;
		} else {
			// The other DAOs over the store files, each named after its interface.
			String[] names = { "ContactMethodType", "Country", "StoreBarcodeConfig", "MerchandiseHierarchyGroup",
					"MerchandiseHierarchyLevel", "Barcode", "ViewTemplate", "RetrieveTransaction", "BroadcastCenter",
					"CustomerOrder", "Safe", "PartyRole", "ContactPurposeType", "State", "City", "TerminalOptions",
					"VtolAccountType", "TenderType" };
			// The klass == null test ends the loop at the first match. With no match, the loop
			// runs through all eighteen names and leaves klass null. Unlike the chain above,
			// nothing found here is stored in a field, so each call repeats the Class.forName
			// lookups up to the matching name.
			for (int i = 0; i < names.length && klass == null; i++) {
				// The interface name is built from the entry, so "Country" gives
				// com.norvimex.bridge.bcore.daos.ICountryDAO. That class must be loadable, or
				// loadClass throws and the scan of any later names is abandoned.
				if (daoInterface == loadClass("com.norvimex.bridge.bcore.daos.I" + names[i] + "DAO")) {
					// The implementation name follows the same pattern in the gsa subpackage. For
					// example, "Country" becomes com.norvimex.bridge.bcore.daos.gsa.CountryDAO,
					// and that class must also be loadable once its interface has matched.
					klass = loadClass("com.norvimex.bridge.bcore.daos.gsa." + names[i] + "DAO");
				}
			}
		}
 
        // Returns either a Class from one of the two paths or null. No exception is raised here
        // for an interface that nothing matched.
        return klass;
    }
    
    /**
     * Instantiates and returns IDAO implementation class 
     * for specified DAO interface
     */

    public IDAO getDao(Class daoInterface) {
        // Only the two reflective checked exceptions are caught. A NoClassDefFoundError from
        // loadClass, a NullPointerException when getImplClass returns null, and a
        // ClassCastException when the class does not implement IDAO all propagate to the caller.
        try{
            // newInstance runs the no-argument constructor, so each call yields a new DAO object
            // rather than a shared one. Any exception the constructor throws is not wrapped by
            // this method.
            IDAO dao = (IDAO)getImplClass(daoInterface).newInstance();
            // The manager is fetched from PersistenceComponent on every call and set before the
            // DAO is handed back. Callers therefore receive an instance that already has its
            // persistence manager assigned.
            dao.setPersistenceManager(PersistenceComponent.getPersistenceManager());
            // The DAO is returned only on this path, after both the instantiation and the
            // persistence manager assignment have completed.
            return dao;
        } catch (InstantiationException e) {
            // Raised when the implementation is abstract or an interface, or lacks a no-argument
            // constructor. It is logged with its stack trace, and the method falls through to
            // return null. getMessage may itself be null, so the stack trace carries the detail.
            logger.error(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            // Raised when the class or its no-argument constructor is not accessible from this
            // code. It is handled the same way as the previous case.
            logger.error(e.getMessage(), e);
        }
        // Reached only after one of the two logged failures, so callers must allow for a null
        // result.
        return null;
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError
     */
    static Class loadClass(String className) {
        // The one-argument Class.forName resolves the name with this class's own loader and
        // initializes the class it loads, running its static initializers on first load.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so wrapping it in an unchecked Error lets
            // getImplClass call this method inside its conditional expressions without declaring
            // anything. initCause keeps the original exception, which carries the class name, and
            // returns Throwable, hence the cast back. The new error has no message of its own.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
