/*
 * Builds the bridge core's default configuration: a workflow of activities joined by named
 * transitions, a set of service interface and implementation pairs, and one filter each for the
 * workflow and for the services, all named by fully qualified class name and resolved at run time
 * through loadClass. createConfiguration first assembles the BridgeCoreWorkflow, then wraps it in
 * a BridgeCoreConfiguration, adds the services and the service filter to that object and returns
 * it. Every resolved Class is kept in a static field shared by all instances, so a name that loads
 * is looked up again only if its field goes back to null. The register hooks hand a default
 * operations provider, a remote services provider and an XML serializer to the static Operations,
 * RemoteServices and Serializers entry points, and destroy unregisters the first two under the
 * same keys before the superclass teardown.
 */
package com.norvimex.bridge.bcore.business.providers;

import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.RemoteServicesProvider;
import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.config.util.OperationsProviderKey;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreProvider;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.base.OperationsProvider;
import com.norvimex.bridge.bcore.operations.providers.DefaultOperationsProvider;

/**
 * Default Provider, specifying classes to load for the configuration purpose
 */
public class BridgeCoreProviderImpl extends BridgeCoreProvider {


    /**
     * Builds a new workflow and a new configuration on each call, passing the key to both
     * constructors. Every class reference uses the form field != null ? field : (field =
     * loadClass(name)), so the first use loads and stores the Class and later uses read the field.
     * For example, the Idle region's "startup"/"ready" transition fills loginActivityClass, and
     * the Login region's addActivity then reuses it without a lookup. If any name cannot be
     * loaded, loadClass throws NoClassDefFoundError, nothing is returned, and fields filled before
     * the failure keep their values.
     */
    @Override
    public BridgeCoreConfiguration createConfiguration(BridgeCoreProviderKey key) {
        // The bridge workflow
        BridgeCoreWorkflow bridgeWorkflow = new BridgeCoreWorkflow(key);

        // region Filter configurations
        bridgeWorkflow.addFilterConfig(terminalConnectionFilterClass != null ? terminalConnectionFilterClass : (terminalConnectionFilterClass = loadClass("com.norvimex.bridge.bcore.business.filters.TerminalConnectionFilter")));

        // endregion

        // region Activities configurations

        // region Idle
        bridgeWorkflow
                .addActivity(idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")), idleActivityImplClass != null ? idleActivityImplClass : (idleActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.IdleActivityImpl")))
                .addTransition("startup", "ready", loginActivityClass != null ? loginActivityClass : (loginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.LoginActivity")))
                .addTransition("startup", "sessionInCourse", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")));
        // endregion

        // region Login
        bridgeWorkflow
                .addActivity(loginActivityClass != null ? loginActivityClass : (loginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.LoginActivity")), loginActivityImplClass != null ? loginActivityImplClass : (loginActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.LoginActivityImpl")))
                .addTransition("login", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")));
        // endregion

        // region SelectTransaction
        bridgeWorkflow
                .addActivity(selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")), selectTransactionActivityImplClass != null ? selectTransactionActivityImplClass : (selectTransactionActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.SelectTransactionActivityImpl")))
                .addTransition("selectTransaction", "selling", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("selectTransaction", "monederoTransaction", paymentOnAccountActivityClass != null ? paymentOnAccountActivityClass : (paymentOnAccountActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.PaymentOnAccountActivity")))
                .addTransition("selectTransaction", "returning", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("selectTransaction", "controlling", controllingActivityClass != null ? controllingActivityClass : (controllingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.ControllingActivity")))
                .addTransition("selectTransaction", "tenderAdjustment", tenderAdjustmentActivityClass != null ? tenderAdjustmentActivityClass : (tenderAdjustmentActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity")))
                .addTransition("selectTransaction", "transferring", transferringTerminalActivityClass != null ? transferringTerminalActivityClass : (transferringTerminalActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity")))
                .addTransition("selectTransaction", "fiscalizing", fiscalizingActivityClass != null ? fiscalizingActivityClass : (fiscalizingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.FiscalizingActivity")))
                .addTransition("selectContingencyTransaction", "selling", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("selectContingencyTransaction", "returning", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("selectContingencyTransaction", "controlling", controllingActivityClass != null ? controllingActivityClass : (controllingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.ControllingActivity")))
                .addTransition("selectContingencyTransaction", "tenderAdjustment", tenderAdjustmentActivityClass != null ? tenderAdjustmentActivityClass : (tenderAdjustmentActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity")))
                .addTransition("selectContingencyTransaction", "transferring", transferringTerminalActivityClass != null ? transferringTerminalActivityClass : (transferringTerminalActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity")))
                .addTransition("selectContingencyTransaction", "fiscalizing", fiscalizingActivityClass != null ? fiscalizingActivityClass : (fiscalizingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.FiscalizingActivity")))
                .addTransition("resumeTransaction", "success", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("logoff", "success", loginActivityClass != null ? loginActivityClass : (loginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.LoginActivity")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("checkStoreStatus", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("checkStoreStatus", "storeCloseInProgress", storeCloseActivityClass != null ? storeCloseActivityClass : (storeCloseActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.StoreCloseActivity")))
                .addTransition("checkStoreStatus", "logoff", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Payment On Account
        bridgeWorkflow
                .addActivity(paymentOnAccountActivityClass != null ? paymentOnAccountActivityClass : (paymentOnAccountActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.PaymentOnAccountActivity")), paymentOnAccountActivityImplClass != null ? paymentOnAccountActivityImplClass : (paymentOnAccountActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.PaymentOnAccountActivityImpl")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("finishTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("finishTransaction", "storeClose", storeCloseActivityClass != null ? storeCloseActivityClass : (storeCloseActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.StoreCloseActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Selling
        bridgeWorkflow
                .addActivity(sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")), sellingActivityImplClass != null ? sellingActivityImplClass : (sellingActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.SellingActivityImpl")))
                .addTransition("suspendTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("finishTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("finishTransactionPrinter", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("finishTransaction", "storeClose", storeCloseActivityClass != null ? storeCloseActivityClass : (storeCloseActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.StoreCloseActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Special Login
        bridgeWorkflow
                .addActivity(specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")), specialLoginActivityImplClass != null ? specialLoginActivityImplClass : (specialLoginActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.SpecialLoginActivityImpl")))
                .addTransition("login", "selling", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("login", "returning", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("login", "refunding", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("login", "monederoTransaction", paymentOnAccountActivityClass != null ? paymentOnAccountActivityClass : (paymentOnAccountActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.PaymentOnAccountActivity")))
                .addTransition("login", "selecting", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("login", "transferring", transferringTerminalActivityClass != null ? transferringTerminalActivityClass : (transferringTerminalActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity")))
                .addTransition("login", "controlling", controllingActivityClass != null ? controllingActivityClass : (controllingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.ControllingActivity")))
                .addTransition("login", "tenderAdjustment", tenderAdjustmentActivityClass != null ? tenderAdjustmentActivityClass : (tenderAdjustmentActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity")))
                .addTransition("login", "fiscalizing", fiscalizingActivityClass != null ? fiscalizingActivityClass : (fiscalizingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.FiscalizingActivity")))
                .addTransition("unblockTerminal", "success", loginActivityClass != null ? loginActivityClass : (loginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.LoginActivity")));
        // endregion

        // region Transferring Terminal
        bridgeWorkflow
                .addActivity(transferringTerminalActivityClass != null ? transferringTerminalActivityClass : (transferringTerminalActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity")), transferringTerminalActivityImplClass != null ? transferringTerminalActivityImplClass : (transferringTerminalActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.TransferringTerminalActivityImpl")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("transferTerminal", "selling", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("transferTerminal", "returning", sellingActivityClass != null ? sellingActivityClass : (sellingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SellingActivity")))
                .addTransition("transferTerminal", "selecting", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("transferTerminal", "transferring", transferringTerminalActivityClass != null ? transferringTerminalActivityClass : (transferringTerminalActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Controlling
        bridgeWorkflow
                .addActivity(controllingActivityClass != null ? controllingActivityClass : (controllingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.ControllingActivity")), controllingActivityImplClass != null ? controllingActivityImplClass : (controllingActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.ControllingActivityImpl")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("finishTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Tender Adjustment
        bridgeWorkflow
                .addActivity(tenderAdjustmentActivityClass != null ? tenderAdjustmentActivityClass : (tenderAdjustmentActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity")), tenderAdjustmentActivityImplClass != null ? tenderAdjustmentActivityImplClass : (tenderAdjustmentActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.TenderAdjustmentActivityImpl")))
                .addTransition("specialLogoff", "success", specialLoginActivityClass != null ? specialLoginActivityClass : (specialLoginActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("finishTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("*", "terminalConnectionExpired", idleActivityClass != null ? idleActivityClass : (idleActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.IdleActivity")));
        // endregion

        // region Fiscalizing
        bridgeWorkflow
                .addActivity(fiscalizingActivityClass != null ? fiscalizingActivityClass : (fiscalizingActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.FiscalizingActivity")), fiscalizingActivityImplClass != null ? fiscalizingActivityImplClass : (fiscalizingActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.FiscalizingActivityImpl")))
                .addTransition("dailyClose", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("dailyReport", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("auditReportByDate", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("auditReportByZ", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("loadFiscalParameters", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("cancelTransaction", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")))
                .addTransition("cancelTransactionAuditReport", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")));
        // endregion

        // region Store Close

        bridgeWorkflow
                .addActivity(storeCloseActivityClass != null ? storeCloseActivityClass : (storeCloseActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.StoreCloseActivity")), storeCloseActivityImplClass != null ? storeCloseActivityImplClass : (storeCloseActivityImplClass = loadClass("com.norvimex.bridge.bcore.business.activities.impl.StoreCloseActivityImpl")))
                .addTransition("checkStoreStatus", "success", selectTransactionActivityClass != null ? selectTransactionActivityClass : (selectTransactionActivityClass = loadClass("com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity")));
        // endregion

        // endregion

        BridgeCoreConfiguration bridgeConfiguration = new BridgeCoreConfiguration(key, bridgeWorkflow);

        // region Services configurations
        bridgeConfiguration.addService(customerOrderServiceClass != null ? customerOrderServiceClass : (customerOrderServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.CustomerOrderService")), customerOrderServiceImplClass != null ? customerOrderServiceImplClass : (customerOrderServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.CustomerOrderServiceImpl")));
        // In a fresh process this is where the TerminalService pair is looked up, filling both
        // terminalServiceClass and terminalServiceImplClass; the same pair is passed to addService
        // again further down, and by then both fields are set.
        bridgeConfiguration.addService(terminalServiceClass != null ? terminalServiceClass : (terminalServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.TerminalService")), terminalServiceImplClass != null ? terminalServiceImplClass : (terminalServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.TerminalServiceImpl")));
        // Each addService call has the same shape: the interface Class first and the
        // implementation Class second, each resolved through its own cache field, so swapping the
        // two arguments or the two fields would register the pair the other way round.
        bridgeConfiguration.addService(recoverServiceClass != null ? recoverServiceClass : (recoverServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.RecoverService")), recoverServiceImplClass != null ? recoverServiceImplClass : (recoverServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.RecoverServiceImpl")));
        // RecoverCustomerOrderService and RecoverService are separate pairs with separate fields,
        // so renaming one of them leaves the other's lookup untouched.
        bridgeConfiguration.addService(recoverCustomerOrderServiceClass != null ? recoverCustomerOrderServiceClass : (recoverCustomerOrderServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService")), recoverCustomerOrderServiceImplClass != null ? recoverCustomerOrderServiceImplClass : (recoverCustomerOrderServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.RecoverCustomerOrderServiceImpl")));
        // The string inside loadClass decides which class is loaded only while the field is null;
        // once the field holds a Class, editing the string changes nothing until the field is null
        // again, for example in a newly loaded copy of this class.
        bridgeConfiguration.addService(findItemsServiceClass != null ? findItemsServiceClass : (findItemsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindItemsService")), findItemsServiceImplClass != null ? findItemsServiceImplClass : (findItemsServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.FindItemsServiceImpl")));
        // StockService, from the root services package, and StockItemService, from services.item,
        // are distinct pairs with distinct fields despite the similar names.
        bridgeConfiguration.addService(stockServiceClass != null ? stockServiceClass : (stockServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.StockService")), stockServiceImplClass != null ? stockServiceImplClass : (stockServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.StockServiceImpl")));
        bridgeConfiguration.addService(itemInventoryJournalEntryServiceClass != null ? itemInventoryJournalEntryServiceClass : (itemInventoryJournalEntryServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.ItemInventoryJournalEntryService")), itemInventoryJournalEntryServiceImplClass != null ? itemInventoryJournalEntryServiceImplClass : (itemInventoryJournalEntryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.ItemInventoryJournalEntryServiceImpl")));
        // CreditService is registered with its implementation from services.impl, following the
        // same root-package pattern as the entries around it.
        bridgeConfiguration.addService(creditServiceClass != null ? creditServiceClass : (creditServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.CreditService")), creditServiceImplClass != null ? creditServiceImplClass : (creditServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.CreditServiceImpl")));
        // FindBudgetService and the next entry, FindBudgetRemoteService, are two independent
        // pairs; each has its own interface, implementation and pair of cache fields.
        bridgeConfiguration.addService(findBudgetServiceClass != null ? findBudgetServiceClass : (findBudgetServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindBudgetService")), findBudgetServiceImplClass != null ? findBudgetServiceImplClass : (findBudgetServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.FindBudgetServiceImpl")));
        bridgeConfiguration.addService(findBudgetRemoteServiceClass != null ? findBudgetRemoteServiceClass : (findBudgetRemoteServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindBudgetRemoteService")), findBudgetRemoteServiceImplClass != null ? findBudgetRemoteServiceImplClass : (findBudgetRemoteServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.FindBudgetRemoteServiceImpl")));
        // Customer, authorization and address services all take their interface from the root
        // services package and their implementation from services.impl.
        bridgeConfiguration.addService(customerServiceClass != null ? customerServiceClass : (customerServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.CustomerService")), customerServiceImplClass != null ? customerServiceImplClass : (customerServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.CustomerServiceImpl")));
        bridgeConfiguration.addService(authorizationServiceClass != null ? authorizationServiceClass : (authorizationServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.AuthorizationService")), authorizationServiceImplClass != null ? authorizationServiceImplClass : (authorizationServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.AuthorizationServiceImpl")));
        bridgeConfiguration.addService(addressServiceClass != null ? addressServiceClass : (addressServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.AddressService")), addressServiceImplClass != null ? addressServiceImplClass : (addressServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.AddressServiceImpl")));
        // UserService and its implementation come from the services.user and services.user.impl
        // subpackages rather than from services and services.impl, so moving or renaming the class
        // means editing both strings here.
        bridgeConfiguration.addService(userServiceClass != null ? userServiceClass : (userServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.user.UserService")), userServiceImplClass != null ? userServiceImplClass : (userServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.user.impl.UserServiceImpl")));
        bridgeConfiguration.addService(findReasonsServiceClass != null ? findReasonsServiceClass : (findReasonsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindReasonsService")), findReasonsServiceImplClass != null ? findReasonsServiceImplClass : (findReasonsServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.FindReasonsServiceImpl")));
        // Both strings use the contigency segment exactly as it stands, in package and class names
        // alike; Class.forName matches names character for character, so a change here without the
        // same change to the classes ends in NoClassDefFoundError.
        bridgeConfiguration.addService(contigencyLoadInputServiceClass != null ? contigencyLoadInputServiceClass : (contigencyLoadInputServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService")), contigencyLoadInputServiceImplClass != null ? contigencyLoadInputServiceImplClass : (contigencyLoadInputServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.contigency.impl.ContigencyLoadInputServiceImpl")));
        // The reprint pair has its own reprint subpackage with an impl subpackage under it, the
        // same layout the user and contigency pairs use.
        bridgeConfiguration.addService(reprintServiceClass != null ? reprintServiceClass : (reprintServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.reprint.ReprintService")), reprintServiceImplClass != null ? reprintServiceImplClass : (reprintServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.reprint.impl.ReprintServiceImpl")));

        // From here through the revenue center entry, every interface is taken from services.item
        // and every implementation from services.item.impl; the pairs are added in source order.
        bridgeConfiguration.addService(brandServiceClass != null ? brandServiceClass : (brandServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.BrandService")), brandServiceImplClass != null ? brandServiceImplClass : (brandServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.BrandServiceImpl")));
        bridgeConfiguration.addService(supplierServiceClass != null ? supplierServiceClass : (supplierServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.SupplierService")), supplierServiceImplClass != null ? supplierServiceImplClass : (supplierServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.SupplierServiceImpl")));
        bridgeConfiguration.addService(merchandiseHierarchyServiceClass != null ? merchandiseHierarchyServiceClass : (merchandiseHierarchyServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.MerchandiseHierarchyService")), merchandiseHierarchyServiceImplClass != null ? merchandiseHierarchyServiceImplClass : (merchandiseHierarchyServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.MerchandiseHierarchyServiceImpl")));
        bridgeConfiguration.addService(unitOfMeasureServiceClass != null ? unitOfMeasureServiceClass : (unitOfMeasureServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.UnitOfMeasureService")), unitOfMeasureServiceImplClass != null ? unitOfMeasureServiceImplClass : (unitOfMeasureServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.UnitOfMeasureServiceImpl")));
        // UnitOfMeasureConversionService is a pair of its own next to UnitOfMeasureService, with
        // separate cache fields, so either can be replaced without touching the other.
        bridgeConfiguration.addService(unitOfMeasureConversionServiceClass != null ? unitOfMeasureConversionServiceClass : (unitOfMeasureConversionServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.UnitOfMeasureConversionService")), unitOfMeasureConversionServiceImplClass != null ? unitOfMeasureConversionServiceImplClass : (unitOfMeasureConversionServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.UnitOfMeasureConversionServiceImpl")));
        bridgeConfiguration.addService(styleServiceClass != null ? styleServiceClass : (styleServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.StyleService")), styleServiceImplClass != null ? styleServiceImplClass : (styleServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.StyleServiceImpl")));
        bridgeConfiguration.addService(sizeServiceClass != null ? sizeServiceClass : (sizeServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.SizeService")), sizeServiceImplClass != null ? sizeServiceImplClass : (sizeServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.SizeServiceImpl")));
        bridgeConfiguration.addService(colorServiceClass != null ? colorServiceClass : (colorServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ColorService")), colorServiceImplClass != null ? colorServiceImplClass : (colorServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ColorServiceImpl")));
        // Style, size, color and container pairs are independent of one another; a failure to load
        // any one of them stops createConfiguration at that point and leaves later pairs
        // unregistered.
        bridgeConfiguration.addService(containerServiceClass != null ? containerServiceClass : (containerServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ContainerService")), containerServiceImplClass != null ? containerServiceImplClass : (containerServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ContainerServiceImpl")));
        bridgeConfiguration.addService(itemImageServiceClass != null ? itemImageServiceClass : (itemImageServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ItemImageService")), itemImageServiceImplClass != null ? itemImageServiceImplClass : (itemImageServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ItemImageServiceImpl")));
        bridgeConfiguration.addService(vatServiceClass != null ? vatServiceClass : (vatServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.VatService")), vatServiceImplClass != null ? vatServiceImplClass : (vatServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.VatServiceImpl")));
        // InternalTaxService here and InternalTaxItemService further down are distinct pairs in
        // the same item package; their fields differ only by the Item infix.
        bridgeConfiguration.addService(internalTaxServiceClass != null ? internalTaxServiceClass : (internalTaxServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.InternalTaxService")), internalTaxServiceImplClass != null ? internalTaxServiceImplClass : (internalTaxServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.InternalTaxServiceImpl")));
        bridgeConfiguration.addService(locationServiceClass != null ? locationServiceClass : (locationServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.LocationService")), locationServiceImplClass != null ? locationServiceImplClass : (locationServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.LocationServiceImpl")));
        // ItemService sits in the middle of the item block; the entries after it (alias, stock
        // item, service item, warranty, related, internal tax item, linked) follow the same item
        // package layout.
        bridgeConfiguration.addService(itemServiceClass != null ? itemServiceClass : (itemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ItemService")), itemServiceImplClass != null ? itemServiceImplClass : (itemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ItemServiceImpl")));
        bridgeConfiguration.addService(aliasServiceClass != null ? aliasServiceClass : (aliasServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.AliasService")), aliasServiceImplClass != null ? aliasServiceImplClass : (aliasServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.AliasServiceImpl")));
        bridgeConfiguration.addService(stockItemServiceClass != null ? stockItemServiceClass : (stockItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.StockItemService")), stockItemServiceImplClass != null ? stockItemServiceImplClass : (stockItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.StockItemServiceImpl")));
        bridgeConfiguration.addService(serviceItemServiceClass != null ? serviceItemServiceClass : (serviceItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ServiceItemService")), serviceItemServiceImplClass != null ? serviceItemServiceImplClass : (serviceItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ServiceItemServiceImpl")));
        bridgeConfiguration.addService(warrantyServiceClass != null ? warrantyServiceClass : (warrantyServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.WarrantyService")), warrantyServiceImplClass != null ? warrantyServiceImplClass : (warrantyServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.WarrantyServiceImpl")));
        bridgeConfiguration.addService(relatedItemServiceClass != null ? relatedItemServiceClass : (relatedItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.RelatedItemService")), relatedItemServiceImplClass != null ? relatedItemServiceImplClass : (relatedItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.RelatedItemServiceImpl")));
        // The field pair read here is internalTaxItemServiceClass and
        // internalTaxItemServiceImplClass, not the internalTaxService pair registered a few
        // entries above.
        bridgeConfiguration.addService(internalTaxItemServiceClass != null ? internalTaxItemServiceClass : (internalTaxItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.InternalTaxItemService")), internalTaxItemServiceImplClass != null ? internalTaxItemServiceImplClass : (internalTaxItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.InternalTaxItemServiceImpl")));
        bridgeConfiguration.addService(linkedItemServiceClass != null ? linkedItemServiceClass : (linkedItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.LinkedItemService")), linkedItemServiceImplClass != null ? linkedItemServiceImplClass : (linkedItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.LinkedItemServiceImpl")));

        // Selling prices, inventory state, inventory item and revenue center pairs close the item
        // group; all four still come from services.item.
        bridgeConfiguration.addService(itemSellingPricesServiceClass != null ? itemSellingPricesServiceClass : (itemSellingPricesServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ItemSellingPricesService")), itemSellingPricesServiceImplClass != null ? itemSellingPricesServiceImplClass : (itemSellingPricesServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ItemSellingPricesServiceImpl")));
        bridgeConfiguration.addService(itemInventoryStateServiceClass != null ? itemInventoryStateServiceClass : (itemInventoryStateServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.ItemInventoryStateService")), itemInventoryStateServiceImplClass != null ? itemInventoryStateServiceImplClass : (itemInventoryStateServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.ItemInventoryStateServiceImpl")));
        bridgeConfiguration.addService(inventoryItemServiceClass != null ? inventoryItemServiceClass : (inventoryItemServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.InventoryItemService")), inventoryItemServiceImplClass != null ? inventoryItemServiceImplClass : (inventoryItemServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.InventoryItemServiceImpl")));
        bridgeConfiguration.addService(revenueCenterServiceClass != null ? revenueCenterServiceClass : (revenueCenterServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.item.RevenueCenterService")), revenueCenterServiceImplClass != null ? revenueCenterServiceImplClass : (revenueCenterServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.item.impl.RevenueCenterServiceImpl")));

        // The tender block starts here: interfaces from services.tender and implementations from
        // services.tender.impl, up to the coupon prefix entry.
        bridgeConfiguration.addService(tenderServiceClass != null ? tenderServiceClass : (tenderServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.TenderService")), tenderServiceImplClass != null ? tenderServiceImplClass : (tenderServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.TenderServiceImpl")));
        bridgeConfiguration.addService(storeTenderServiceClass != null ? storeTenderServiceClass : (storeTenderServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.StoreTenderService")), storeTenderServiceImplClass != null ? storeTenderServiceImplClass : (storeTenderServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.StoreTenderServiceImpl")));
        bridgeConfiguration.addService(terminalTenderServiceClass != null ? terminalTenderServiceClass : (terminalTenderServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.TerminalTenderService")), terminalTenderServiceImplClass != null ? terminalTenderServiceImplClass : (terminalTenderServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.TerminalTenderServiceImpl")));
        // PaymentPlanService and PaymentPlanInstallmentService are registered as two separate
        // pairs, each with its own interface and implementation class.
        bridgeConfiguration.addService(paymentPlanServiceClass != null ? paymentPlanServiceClass : (paymentPlanServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.PaymentPlanService")), paymentPlanServiceImplClass != null ? paymentPlanServiceImplClass : (paymentPlanServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.PaymentPlanServiceImpl")));
        bridgeConfiguration.addService(paymentPlanInstallmentServiceClass != null ? paymentPlanInstallmentServiceClass : (paymentPlanInstallmentServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.PaymentPlanInstallmentService")), paymentPlanInstallmentServiceImplClass != null ? paymentPlanInstallmentServiceImplClass : (paymentPlanInstallmentServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.PaymentPlanInstallmentServiceImpl")));
        bridgeConfiguration.addService(frankingFormatServiceClass != null ? frankingFormatServiceClass : (frankingFormatServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.FrankingFormatService")), frankingFormatServiceImplClass != null ? frankingFormatServiceImplClass : (frankingFormatServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.FrankingFormatServiceImpl")));
        // CardPrefixService and the later CouponPrefixService are separate pairs; each field pair
        // is tied to its strings only by being written on the same line.
        bridgeConfiguration.addService(cardPrefixServiceClass != null ? cardPrefixServiceClass : (cardPrefixServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.CardPrefixService")), cardPrefixServiceImplClass != null ? cardPrefixServiceImplClass : (cardPrefixServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.CardPrefixServiceImpl")));
        bridgeConfiguration.addService(couponServiceClass != null ? couponServiceClass : (couponServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.CouponService")), couponServiceImplClass != null ? couponServiceImplClass : (couponServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.CouponServiceImpl")));
        bridgeConfiguration.addService(couponPrefixServiceClass != null ? couponPrefixServiceClass : (couponPrefixServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.CouponPrefixService")), couponPrefixServiceImplClass != null ? couponPrefixServiceImplClass : (couponPrefixServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tender.impl.CouponPrefixServiceImpl")));
        // BankService is placed among the tender entries, but both of its names point to the root
        // services and services.impl packages, not to services.tender.
        bridgeConfiguration.addService(bankServiceClass != null ? bankServiceClass : (bankServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.BankService")), bankServiceImplClass != null ? bankServiceImplClass : (bankServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.BankServiceImpl")));
        // From here to the tax rate rule entry, interfaces come from services.tax and
        // implementations from services.tax.impl.
        bridgeConfiguration.addService(itemTaxCategoryServiceClass != null ? itemTaxCategoryServiceClass : (itemTaxCategoryServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.ItemTaxCategoryService")), itemTaxCategoryServiceImplClass != null ? itemTaxCategoryServiceImplClass : (itemTaxCategoryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.ItemTaxCategoryServiceImpl")));
        bridgeConfiguration.addService(itemUsageTypeServiceClass != null ? itemUsageTypeServiceClass : (itemUsageTypeServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.ItemUsageTypeService")), itemUsageTypeServiceImplClass != null ? itemUsageTypeServiceImplClass : (itemUsageTypeServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.ItemUsageTypeServiceImpl")));
        bridgeConfiguration.addService(storeTaxCategoryServiceClass != null ? storeTaxCategoryServiceClass : (storeTaxCategoryServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.StoreTaxCategoryService")), storeTaxCategoryServiceImplClass != null ? storeTaxCategoryServiceImplClass : (storeTaxCategoryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.StoreTaxCategoryServiceImpl")));
        bridgeConfiguration.addService(taxGroupRuleServiceClass != null ? taxGroupRuleServiceClass : (taxGroupRuleServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxGroupRuleService")), taxGroupRuleServiceImplClass != null ? taxGroupRuleServiceImplClass : (taxGroupRuleServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxGroupRuleServiceImpl")));
        bridgeConfiguration.addService(taxJurisdictionServiceClass != null ? taxJurisdictionServiceClass : (taxJurisdictionServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionService")), taxJurisdictionServiceImplClass != null ? taxJurisdictionServiceImplClass : (taxJurisdictionServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxJurisdictionServiceImpl")));
        // TaxJurisdictionTaxTypeCategoryService and the next entry, TaxJurisdictionTaxTypeService,
        // share a long common prefix; their fields differ only by the Category part.
        bridgeConfiguration.addService(taxJurisdictionTaxTypeCategoryServiceClass != null ? taxJurisdictionTaxTypeCategoryServiceClass : (taxJurisdictionTaxTypeCategoryServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeCategoryService")), taxJurisdictionTaxTypeCategoryServiceImplClass != null ? taxJurisdictionTaxTypeCategoryServiceImplClass : (taxJurisdictionTaxTypeCategoryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxJurisdictionTaxTypeCategoryServiceImpl")));
        bridgeConfiguration.addService(taxJurisdictionTaxTypeServiceClass != null ? taxJurisdictionTaxTypeServiceClass : (taxJurisdictionTaxTypeServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxJurisdictionTaxTypeService")), taxJurisdictionTaxTypeServiceImplClass != null ? taxJurisdictionTaxTypeServiceImplClass : (taxJurisdictionTaxTypeServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxJurisdictionTaxTypeServiceImpl")));
        bridgeConfiguration.addService(taxRateClassServiceClass != null ? taxRateClassServiceClass : (taxRateClassServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxRateClassService")), taxRateClassServiceImplClass != null ? taxRateClassServiceImplClass : (taxRateClassServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxRateClassServiceImpl")));
        bridgeConfiguration.addService(taxRateRuleServiceClass != null ? taxRateRuleServiceClass : (taxRateRuleServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.TaxRateRuleService")), taxRateRuleServiceImplClass != null ? taxRateRuleServiceImplClass : (taxRateRuleServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.tax.impl.TaxRateRuleServiceImpl")));

        // The electronic journal and audit pairs use their own subpackages, electronicjournal and
        // audit, each with an impl subpackage beneath it.
        bridgeConfiguration.addService(electronicJournalServiceClass != null ? electronicJournalServiceClass : (electronicJournalServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.electronicjournal.ElectronicJournalService")), electronicJournalServiceImplClass != null ? electronicJournalServiceImplClass : (electronicJournalServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.electronicjournal.impl.ElectronicJournalServiceImpl")));
        bridgeConfiguration.addService(electronicAuditServiceClass != null ? electronicAuditServiceClass : (electronicAuditServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.audit.ElectronicAuditService")), electronicAuditServiceImplClass != null ? electronicAuditServiceImplClass : (electronicAuditServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.audit.impl.ElectronicAuditServiceImpl")));

        // The monedero pair comes from services.monedero; the word also appears as the
        // "monederoTransaction" outcome string in the workflow, but the two are connected by
        // nothing in this code.
        bridgeConfiguration.addService(monederoServiceClass != null ? monederoServiceClass : (monederoServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.monedero.MonederoService")), monederoServiceImplClass != null ? monederoServiceImplClass : (monederoServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.monedero.impl.MonederoServiceImpl")));

        // FindUsersService comes from the root services package, unlike UserService, which was
        // registered earlier from services.user.
        bridgeConfiguration.addService(findUsersServiceClass != null ? findUsersServiceClass : (findUsersServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindUsersService")), findUsersServiceImplClass != null ? findUsersServiceImplClass : (findUsersServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.FindUsersServiceImpl")));
        // GasStationService follows the root package layout, with its implementation in
        // services.impl.
        bridgeConfiguration.addService(gasStationServiceClass != null ? gasStationServiceClass : (gasStationServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.GasStationService")), gasStationServiceImplClass != null ? gasStationServiceImplClass : (gasStationServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.GasStationServiceImpl")));

        // QuickSaleService uses its own quicksale subpackage and quicksale.impl for the
        // implementation.
        bridgeConfiguration.addService(quickSaleServiceClass != null ? quickSaleServiceClass : (quickSaleServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.quicksale.QuickSaleService")), quickSaleServiceImplClass != null ? quickSaleServiceImplClass : (quickSaleServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.quicksale.impl.QuickSaleServiceImpl")));

        // TerminalCategoryService comes from services.terminal, while TerminalService, registered
        // on the next line, comes from the root services package.
        bridgeConfiguration.addService(terminalCategoryServiceClass != null ? terminalCategoryServiceClass : (terminalCategoryServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.terminal.TerminalCategoryService")), terminalCategoryServiceImplClass != null ? terminalCategoryServiceImplClass : (terminalCategoryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.terminal.impl.TerminalCategoryServiceImpl")));

        // This hands the TerminalService pair to addService a second time in the same call; both
        // cache fields were filled at the first registration, so the ternaries take the stored
        // Class objects and loadClass is not reached. What a repeated interface means is decided
        // inside BridgeCoreConfiguration.
        bridgeConfiguration.addService(terminalServiceClass != null ? terminalServiceClass : (terminalServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.TerminalService")), terminalServiceImplClass != null ? terminalServiceImplClass : (terminalServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.TerminalServiceImpl")));
        // StoreService is taken from services.store and its implementation from
        // services.store.impl.
        bridgeConfiguration.addService(storeServiceClass != null ? storeServiceClass : (storeServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.store.StoreService")), storeServiceImplClass != null ? storeServiceImplClass : (storeServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.store.impl.StoreServiceImpl")));

        // TerminalParameterService shares the services.terminal package with
        // TerminalCategoryService.
        bridgeConfiguration.addService(terminalParameterServiceClass != null ? terminalParameterServiceClass : (terminalParameterServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.terminal.TerminalParameterService")), terminalParameterServiceImplClass != null ? terminalParameterServiceImplClass : (terminalParameterServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.terminal.impl.TerminalParameterServiceImpl")));

        // PrinterService follows the root package layout, with its implementation in
        // services.impl.
        bridgeConfiguration.addService(printerServiceClass != null ? printerServiceClass : (printerServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.PrinterService")), printerServiceImplClass != null ? printerServiceImplClass : (printerServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.PrinterServiceImpl")));


        // This is the only service pair here whose names are under core.service.gsa instead of
        // business.services; the implementation comes from core.service.gsa.impl.
        bridgeConfiguration.addService(accessSAServiceClass != null ? accessSAServiceClass : (accessSAServiceClass = loadClass("com.norvimex.bridge.bcore.core.service.gsa.AccessSAService")), accessSAServiceImplClass != null ? accessSAServiceImplClass : (accessSAServiceImplClass = loadClass("com.norvimex.bridge.bcore.core.service.gsa.impl.AccessSAServiceImpl")));
        // The field names spell vtol in lower case while both class names use VTOL; nothing but
        // their position on this line links the fields to these strings.
        bridgeConfiguration.addService(vtolServiceClass != null ? vtolServiceClass : (vtolServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.VTOLService")), vtolServiceImplClass != null ? vtolServiceImplClass : (vtolServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.VTOLServiceImpl")));

        // ConfigurationService comes from services.configuration, with its implementation under
        // the impl subpackage.
        bridgeConfiguration.addService(configurationServiceClass != null ? configurationServiceClass : (configurationServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.configuration.ConfigurationService")), configurationServiceImplClass != null ? configurationServiceImplClass : (configurationServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.configuration.impl.ConfigurationServiceImpl")));

        // TerminalStateService and StoreStatusService are the last two pairs added; only the
        // service filter is added to the configuration after them.
        bridgeConfiguration.addService(terminalStateServiceClass != null ? terminalStateServiceClass : (terminalStateServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.TerminalStateService")), terminalStateServiceImplClass != null ? terminalStateServiceImplClass : (terminalStateServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.TerminalStateServiceImpl")));
        // When this call returns, every service pair named above has been resolved, and the
        // configuration is complete except for the service filter.
        bridgeConfiguration.addService(storeStatusServiceClass != null ? storeStatusServiceClass : (storeStatusServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.StoreStatusService")), storeStatusServiceImplClass != null ? storeStatusServiceImplClass : (storeStatusServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.StoreStatusServiceImpl")));


        // endregion

        // region Service Filter configurations
        bridgeConfiguration.addServiceFilterConfig(serviceConnectionFilterClass != null ? serviceConnectionFilterClass : (serviceConnectionFilterClass = loadClass("com.norvimex.bridge.bcore.business.filters.ServiceConnectionFilter")));
        // endregion

        return bridgeConfiguration;
    }

    /**
     * Registers one operations provider under OperationsProviderKey.DEFAULT; the provider itself
     * comes from createOperationsProvider, so a subclass can change what is registered by
     * overriding that factory alone.
     */
    @Override
    protected void registerOperationsProviders() {
        // A new provider object is created each time this hook runs; destroy removes whatever is
        // registered under this same DEFAULT key.
        Operations.register(OperationsProviderKey.DEFAULT, createOperationsProvider());
    }

    /**
     * Protected so a subclass can return a provider built from another properties resource; the
     * object returned here is exactly what Operations.register receives.
     */
    protected OperationsProvider createOperationsProvider() {
        // The resource path is passed as a plain string; how it is located and read is up to
        // DefaultOperationsProvider.
        return new DefaultOperationsProvider("bcore/business/operations.properties");
    }

    /**
     * Counterpart of the operations hook for remote services, keyed by
     * RemoteServiceProviderKey.DEFAULT, which is also the key destroy unregisters.
     */
    @Override
    protected void registerRemoteServiceProviders() {
        // The provider is built through createRemoteServiceProvider, so overriding that factory
        // replaces what is registered under DEFAULT.
        RemoteServices.register(RemoteServiceProviderKey.DEFAULT, createRemoteServiceProvider());
    }

    /**
     * Kept apart from the registration so a subclass can supply a different
     * IRemoteServicesProvider or a different properties path.
     */
    protected IRemoteServicesProvider createRemoteServiceProvider() {
        // The path names the external services properties resource; RemoteServicesProvider decides
        // how it is resolved and read.
        return new RemoteServicesProvider("bcore/business/external.services.properties");
    }

    /**
     * Serializers.register is called with the serializer instance only, without a key; one new
     * XmlSerializer is created per call.
     */
    @Override
    protected void registerSerializers() {
        // Unlike the operations and remote services providers, this serializer is not unregistered
        // in destroy below.
        Serializers.register(new XmlSerializer());
    }

    /**
     * Unregisters the two DEFAULT providers and then lets BridgeCoreProvider do its own teardown
     * for the key; the static Class fields below are left as they are, so a later
     * createConfiguration reuses them.
     */
    @Override
    public void destroy(BridgeCoreProviderKey key) {
        // Remote services are removed first, then operations, using the same keys the register
        // hooks used.
        RemoteServices.unregister(RemoteServiceProviderKey.DEFAULT);
        // Only the DEFAULT operations entry is removed; any other key registered elsewhere is not
        // touched here.
        Operations.unregister(OperationsProviderKey.DEFAULT);

        // The superclass teardown runs last, after both DEFAULT entries added by this class are
        // gone.
        super.destroy(key);
    }

    // region Bridge Core Configuration classes cache

    // region Filters
    static Class terminalConnectionFilterClass;
    // endregion

    // region Activities
    static Class idleActivityClass;
    /**
     * First filled in the Idle region by the "startup"/"ready" transition, before LoginActivity's
     * own addActivity call; read again by the "logoff" and "unblockTerminal" success transitions.
     */
    static Class loginActivityClass;
    /**
     * First filled by the Login region's "login"/"success" transition; it is also the target of
     * every Fiscalizing transition and of the cancel and finish success transitions in several
     * regions.
     */
    static Class selectTransactionActivityClass;
    /**
     * First filled by the "selectTransaction"/"monederoTransaction" transition; Special Login's
     * "login"/"monederoTransaction" transition leads to the same class.
     */
    static Class paymentOnAccountActivityClass;
    /**
     * First filled by "selectTransaction"/"selling"; "selling", "returning", Special Login's
     * "refunding" and "resumeTransaction"/"success" all lead to this one SellingActivity class.
     */
    static Class sellingActivityClass;
    /**
     * Filled in the Idle region by "startup"/"sessionInCourse"; it is the target of every
     * "specialLogoff" transition in the workflow.
     */
    static Class specialLoginActivityClass;
    /**
     * First filled by "selectTransaction"/"transferring"; its own region has a
     * "transferTerminal"/"transferring" transition that leads back to it.
     */
    static Class transferringTerminalActivityClass;
    /**
     * First filled in the SelectTransaction region and reused by the contingency and Special Login
     * "controlling" transitions.
     */
    static Class controllingActivityClass;
    /**
     * First filled by "selectTransaction"/"tenderAdjustment" and reused wherever a
     * "tenderAdjustment" outcome appears.
     */
    static Class tenderAdjustmentActivityClass;
    /**
     * First filled in the SelectTransaction region; the contingency and Special Login
     * "fiscalizing" transitions read the cached value.
     */
    static Class fiscalizingActivityClass;
    /**
     * First filled by "checkStoreStatus"/"storeCloseInProgress"; "finishTransaction"/"storeClose"
     * in Payment On Account and Selling read it, and its own region has a single transition back
     * to SelectTransaction.
     */
    static Class storeCloseActivityClass;
    // endregion

    // region Activities impls
    static Class idleActivityImplClass;
    /**
     * Each implementation field is read by a single addActivity call in createConfiguration, so
     * within one call it is looked up once; the cache saves the lookup only on later calls.
     */
    static Class loginActivityImplClass;
    static Class selectTransactionActivityImplClass;
    static Class paymentOnAccountActivityImplClass;
    /**
     * Paired with sellingActivityClass in the Selling region's addActivity; the interface field is
     * usually filled by then, but this one is still null on the first call.
     */
    static Class sellingActivityImplClass;
    static Class specialLoginActivityImplClass;
    static Class transferringTerminalActivityImplClass;
    static Class controllingActivityImplClass;
    static Class tenderAdjustmentActivityImplClass;
    static Class fiscalizingActivityImplClass;
    /**
     * The StoreClose implementation is the last activity implementation resolved in
     * createConfiguration.
     */
    static Class storeCloseActivityImplClass;
    // endregion

    // region Services
    static Class customerOrderServiceClass;
    /**
     * Read twice per createConfiguration call, once for each TerminalService registration; the
     * second read always finds it set, because a failed first lookup would already have thrown.
     */
    static Class terminalServiceClass;
    static Class recoverServiceClass;
    static Class recoverCustomerOrderServiceClass;
    static Class findItemsServiceClass;
    static Class stockServiceClass;
    static Class itemInventoryJournalEntryServiceClass;
    static Class creditServiceClass;
    static Class findBudgetServiceClass;
    static Class findBudgetRemoteServiceClass;
    static Class customerServiceClass;
    static Class authorizationServiceClass;
    static Class addressServiceClass;
    static Class userServiceClass;
    static Class findReasonsServiceClass;
    /**
     * The field name carries the contigency segment of the class name it caches.
     */
    static Class contigencyLoadInputServiceClass;

    static Class reprintServiceClass;
    /**
     * Fields from here to revenueCenterServiceClass cache the item package interfaces, in the same
     * order as their registrations.
     */
    static Class brandServiceClass;
    static Class supplierServiceClass;
    static Class merchandiseHierarchyServiceClass;
    static Class unitOfMeasureServiceClass;
    static Class unitOfMeasureConversionServiceClass;
    static Class styleServiceClass;
    static Class sizeServiceClass;
    static Class colorServiceClass;
    static Class containerServiceClass;
    static Class itemImageServiceClass;
    static Class vatServiceClass;
    static Class internalTaxServiceClass;
    static Class locationServiceClass;
    static Class itemServiceClass;
    static Class aliasServiceClass;
    static Class stockItemServiceClass;
    static Class serviceItemServiceClass;
    static Class warrantyServiceClass;
    static Class relatedItemServiceClass;
    static Class internalTaxItemServiceClass;
    static Class linkedItemServiceClass;
    static Class itemSellingPricesServiceClass;
    static Class itemInventoryStateServiceClass;
    static Class inventoryItemServiceClass;
    static Class revenueCenterServiceClass;

    /**
     * Tender and tax interface fields follow; bankServiceClass is listed among them although its
     * class is from the root services package.
     */
    static Class tenderServiceClass;
    static Class storeTenderServiceClass;
    static Class terminalTenderServiceClass;
    static Class paymentPlanServiceClass;
    static Class paymentPlanInstallmentServiceClass;
    static Class frankingFormatServiceClass;
    static Class cardPrefixServiceClass;
    static Class couponServiceClass;
    static Class couponPrefixServiceClass;
    static Class bankServiceClass;
    static Class itemTaxCategoryServiceClass;
    static Class itemUsageTypeServiceClass;
    static Class storeTaxCategoryServiceClass;
    static Class taxGroupRuleServiceClass;
    static Class taxJurisdictionServiceClass;
    static Class taxJurisdictionTaxTypeCategoryServiceClass;
    static Class taxJurisdictionTaxTypeServiceClass;
    static Class taxRateClassServiceClass;
    static Class taxRateRuleServiceClass;
    static Class electronicJournalServiceClass;
    static Class electronicAuditServiceClass;
    static Class monederoServiceClass;
    static Class findUsersServiceClass;

    static Class gasStationServiceClass;
    static Class quickSaleServiceClass;
    static Class terminalCategoryServiceClass;
    static Class storeServiceClass;
    static Class terminalParameterServiceClass;
    static Class printerServiceClass;
    /**
     * Caches the one interface loaded from core.service.gsa rather than business.services.
     */
    static Class accessSAServiceClass;
    static Class vtolServiceClass;
    static Class configurationServiceClass;
    static Class terminalStateServiceClass;
    static Class storeStatusServiceClass;

    // endregion

    // region Services impls
    static Class customerOrderServiceImplClass;
    /**
     * These fields are package-private and static, so code in the same package can assign them;
     * any non-null value is used as is by createConfiguration instead of the named class.
     */
    static Class terminalServiceImplClass;
    static Class recoverServiceImplClass;
    static Class recoverCustomerOrderServiceImplClass;
    static Class findItemsServiceImplClass;
    static Class stockServiceImplClass;
    static Class itemInventoryJournalEntryServiceImplClass;
    static Class creditServiceImplClass;
    static Class findBudgetServiceImplClass;
    static Class findBudgetRemoteServiceImplClass;
    static Class customerServiceImplClass;
    static Class authorizationServiceImplClass;
    static Class addressServiceImplClass;
    static Class userServiceImplClass;
    static Class findReasonsServiceImplClass;
    static Class contigencyLoadInputServiceImplClass;

    /**
     * Implementation fields for reprint and the item group; each is written only by its own
     * addService line.
     */
    static Class reprintServiceImplClass;
    static Class brandServiceImplClass;
    static Class supplierServiceImplClass;
    static Class merchandiseHierarchyServiceImplClass;
    static Class unitOfMeasureServiceImplClass;
    static Class unitOfMeasureConversionServiceImplClass;
    static Class styleServiceImplClass;
    static Class sizeServiceImplClass;
    static Class colorServiceImplClass;
    static Class containerServiceImplClass;
    static Class itemImageServiceImplClass;
    static Class vatServiceImplClass;
    static Class internalTaxServiceImplClass;
    static Class locationServiceImplClass;
    static Class itemServiceImplClass;
    static Class aliasServiceImplClass;
    static Class stockItemServiceImplClass;
    static Class serviceItemServiceImplClass;
    static Class warrantyServiceImplClass;
    static Class relatedItemServiceImplClass;
    static Class internalTaxItemServiceImplClass;
    static Class linkedItemServiceImplClass;
    static Class itemSellingPricesServiceImplClass;
    static Class itemInventoryStateServiceImplClass;
    static Class inventoryItemServiceImplClass;
    static Class revenueCenterServiceImplClass;
    /**
     * Tender and tax implementation fields, filled in the same order as the interface fields
     * above.
     */
    static Class tenderServiceImplClass;
    static Class storeTenderServiceImplClass;
    static Class terminalTenderServiceImplClass;
    static Class paymentPlanServiceImplClass;
    static Class paymentPlanInstallmentServiceImplClass;
    static Class frankingFormatServiceImplClass;
    static Class cardPrefixServiceImplClass;
    static Class couponServiceImplClass;
    static Class couponPrefixServiceImplClass;
    static Class bankServiceImplClass;
    static Class itemTaxCategoryServiceImplClass;
    static Class itemUsageTypeServiceImplClass;
    static Class storeTaxCategoryServiceImplClass;
    static Class taxGroupRuleServiceImplClass;
    static Class taxJurisdictionServiceImplClass;
    static Class taxJurisdictionTaxTypeCategoryServiceImplClass;
    static Class taxJurisdictionTaxTypeServiceImplClass;
    static Class taxRateClassServiceImplClass;
    static Class taxRateRuleServiceImplClass;

    /**
     * Journal, audit, monedero and find-users implementation caches.
     */
    static Class electronicJournalServiceImplClass;
    static Class electronicAuditServiceImplClass;
    static Class monederoServiceImplClass;
    static Class findUsersServiceImplClass;

    static Class gasStationServiceImplClass;
    static Class quickSaleServiceImplClass;
    static Class terminalCategoryServiceImplClass;
    static Class storeServiceImplClass;
    static Class terminalParameterServiceImplClass;
    static Class printerServiceImplClass;
    static Class accessSAServiceImplClass;
    static Class vtolServiceImplClass;
    static Class configurationServiceImplClass;
    static Class terminalStateServiceImplClass;
    /**
     * Last of the service caches; the filter field below is the final one filled in
     * createConfiguration.
     */
    static Class storeStatusServiceImplClass;

    // endregion

    // region Filters config
    static Class serviceConnectionFilterClass;
    // endregion

    private static Class loadClass(String className) {
        // The one-argument Class.forName uses the class loader that loaded this class and
        // initializes the loaded class, so its static initializers run at the moment it is first
        // needed here.
        try {
            // A successful result is stored by the caller into its cache field; loadClass itself
            // keeps no state.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, an
            // unchecked Error, which lets callers use loadClass inside expressions without a
            // throws clause; initCause keeps the original exception and its class name, and the
            // cast is needed because initCause returns Throwable.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    // endregion
}
