/*
 * Builds the Liverpool bridge configuration on top of the base provider. createConfiguration first
 * asks createWorkFlow for a workflow, then hands it to addServices, which wraps it with the key in
 * a new configuration holding the base service bindings followed by the Liverpool ones.
 * createWorkFlow starts from the base provider's workflow and swaps six base activities for
 * Liverpool implementations through extend, keeping their transitions. It then registers one
 * activity per transaction type through addTransaction and routes each outcome key from selection,
 * gift selection, resumption and login through addEntry. The last two overrides pick the
 * operations property files and the XML serializer from Util's implementation flags.
 */
package com.norvimex.bridge.liverpool.bcore.business.providers;

import com.norvimex.bridge.bcore.business.providers.BridgeCoreProviderImpl;
import com.norvimex.bridge.bcore.business.activities.ControllingActivity;
import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.activities.StoreCloseActivity;
import com.norvimex.bridge.bcore.core.config.ActivityConfig;
import com.norvimex.bridge.bcore.core.config.TransitionConfig;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.activities.*;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.*;
import com.norvimex.bridge.liverpool.bcore.business.util.OutcomeKeys;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.TerminalService;
import com.norvimex.bridge.bcore.business.services.impl.FindItemsServiceImpl;
import com.norvimex.bridge.bcore.business.services.impl.TerminalServiceImpl;
import com.norvimex.bridge.bcore.business.services.quicksale.QuickSaleService;
import com.norvimex.bridge.bcore.converters.serializer.XmlSerializer;
import com.norvimex.bridge.bcore.entities.session.Serializers;
import com.norvimex.bridge.bcore.operations.base.OperationsProvider;
import com.norvimex.bridge.bcore.operations.providers.DefaultOperationsProvider;
import com.norvimex.bridge.liverpool.bcore.business.services.ChangePasswordService;
import com.norvimex.bridge.liverpool.bcore.business.services.ConfigureTerminalService;
import com.norvimex.bridge.liverpool.bcore.business.services.ConfirmTransactionSuspendedLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.ConsultaReparacionRelojesService;
import com.norvimex.bridge.liverpool.bcore.business.services.EnableCoinsService;
import com.norvimex.bridge.liverpool.bcore.business.services.ExchangeCurrencyService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBalanceService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindBudgetLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindCategoryService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindItemsListService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindItemsLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindTransactionSuspendedLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.FindVariantsService;
import com.norvimex.bridge.liverpool.bcore.business.services.ForceKeysService;
import com.norvimex.bridge.liverpool.bcore.business.services.GetAgentConfigService;
import com.norvimex.bridge.liverpool.bcore.business.services.GetBrowserService;
import com.norvimex.bridge.liverpool.bcore.business.services.InactivityPosService;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceFileService;
import com.norvimex.bridge.liverpool.bcore.business.services.InterfaceUpdateService;
import com.norvimex.bridge.liverpool.bcore.business.services.LoggerStateService;
import com.norvimex.bridge.liverpool.bcore.business.services.OmsService;
import com.norvimex.bridge.liverpool.bcore.business.services.PrinterLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.ProcessFileTransactionService;
import com.norvimex.bridge.liverpool.bcore.business.services.ReconocimientoVadService;
import com.norvimex.bridge.liverpool.bcore.business.services.StoreStateService;
import com.norvimex.bridge.liverpool.bcore.business.services.SuspenderTransactionLiverpoolService;
import com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService;
import com.norvimex.bridge.liverpool.bcore.business.services.UpdateServerStatusService;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ChangePasswordServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ConfigureTerminalServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ConfirmTransactionSuspendedLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ConsultaReparacionRelojesServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.EnableCoinsServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ExchangeCurrencyServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindBalanceServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindBudgetLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindCategoryServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindItemsListServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindItemsLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindTransactionSuspendedLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.FindVariantsServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ForceKeysServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.GetAgentConfigServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.GetBrowserServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.InactivityPosServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.InterfaceFileServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.InterfaceUpdateServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.LoggerStateServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.OmsServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.PrinterLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ProcessFileTransactionServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.QuickSaleLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.ReconocimientoVadServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.StoreStateServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.SuspenderTransactionLiverpoolServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.TerminalReportServiceImpl;
import com.norvimex.bridge.liverpool.bcore.business.services.impl.UpdateServerStatusServiceImpl;
import com.norvimex.bridge.liverpool.bcore.converters.serializer.XmlSerializerGsa;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.bcore.core.config.ServiceConfig;

/**
 * The base createConfiguration runs twice for each configuration built here, once inside
 * createWorkFlow for the workflow and once inside addServices for the service list. The base
 * result itself is never returned.
 */
public class BridgeCoreProviderLiverpoolImpl extends BridgeCoreProviderImpl {

	/**
	 * Configura el bridge de acuerdo a la llave <code>BridgeCoreProviderKey</code>:
	 * crea el workflow y le agrega los servicios.
	 * @param key, Llave del proveedor
	 * @return The BridgeConfiguration object
	 */
	@Override
	public BridgeCoreConfiguration createConfiguration(BridgeCoreProviderKey key) {
		BridgeCoreWorkflow tmpWorkFlow;
		// The null start value is always replaced, because addServices returns a newly constructed
		// configuration.
		BridgeCoreConfiguration tmpConfig = null;
		// The workflow is built first because addServices constructs the configuration around it.
		// The same key is passed to both steps.
		tmpWorkFlow = createWorkFlow(key);
		tmpConfig = addServices(key, tmpWorkFlow);
		return tmpConfig;
	}

    // Maps each service interface to its implementation.
    /**
     * Workflow Liverpool: el del proveedor base con las actividades Liverpool en lugar de las
     * base, mas una actividad por tipo de transaccion. La seleccion (y el login o la reanudacion
     * de una transaccion) pasa a cada una con la llave de OutcomeKeys que da
     * OutcomeHelperLiverpool; los tipos sin actividad propia van a la venta Liverpool.
     */
    protected BridgeCoreWorkflow createWorkFlow(BridgeCoreProviderKey key) {
        // super.createConfiguration is called rather than this one, so the base provider builds
        // its own workflow. Only that workflow is kept, and every call below changes it in place.
        BridgeCoreWorkflow workflow = super.createConfiguration(key).getWorkflow();

        // Besides the copied base transitions, returnSelect on SUCCESS goes back to transaction
        // selection. Every key in the generic list further down also lands on this activity.
        extend(workflow, SellingActivity.class, SellingLiverpoolActivity.class, SellingLiverpoolActivityImpl.class)
                .addTransition("returnSelect", OutcomeKeys.SUCCESS, SelectTransactionActivity.class);
        // Login keeps its base transitions. addEntry later adds one login exit per transaction
        // key, so login can lead straight into a transaction type.
        extend(workflow, LoginActivity.class, LoginLiverpoolActivity.class, LoginLiverpoolActivityImpl.class);
        // Selection keeps its base transitions. addEntry later looks this config up by the base
        // interface SelectTransactionActivity to add the per-type entries.
        extend(workflow, SelectTransactionActivity.class, SelectTransactionLiverpoolActivity.class,
                SelectTransactionLiverpoolActivityImpl.class);
        // the external-card withdrawal is authorized in the same activity; a printed finish goes back to the menu
        extend(workflow, ControllingActivity.class, ControllingLiverpoolActivity.class, ControllingLiverpoolActivityImpl.class)
                .addTransition("returnSelect", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                .addTransition("authorizePaymentOnServiceAndExternalCards", OutcomeKeys.SUCCESS, ControllingActivity.class)
                .addTransition("finishTransactionPrinter", OutcomeKeys.SUCCESS, SelectTransactionActivity.class);
        // For special login and store close the interface passed stays the base one, so only the
        // implementation class changes while the transitions are still copied.
        extend(workflow, SpecialLoginActivity.class, SpecialLoginActivity.class, SpecialLoginLiverpoolActivityImpl.class);
        extend(workflow, StoreCloseActivity.class, StoreCloseActivity.class, StoreCloseLiverpoolActivityImpl.class);

        // Each call adds the type's activity with the default exits set in addTransaction, then an
        // entry keyed by the outcome. For example, selectTransaction returning SELLING_NORMAL
        // leads to SellingNormalActivity.
        addTransaction(workflow, OutcomeKeys.SELLING_NORMAL, SellingNormalActivity.class, SellingNormalActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_SOMS, SellingSOMSActivity.class, SellingSOMSActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_OPTICA, SellingOpticaActivity.class, SellingOpticaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_DULCERIA, SellingDulceriaActivity.class, SellingDulceriaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_RESTAURANTE, SellingRestauranteActivity.class, SellingRestauranteActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_GIFTS_PLAN, SellingGiftsPlanActivity.class, SellingGiftsPlanActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_PACKAGE, SellingPackageActivity.class, SellingPackageActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_GARANTIA, SellingGarantiaActivity.class, SellingGarantiaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_VW, SellingVWActivity.class, SellingVWActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_MONEDERO, SellingMonederoActivity.class, SellingMonederoActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_SOMS_LLEVA_DEVUELVE, SellingSOMSLlevaDevuelveActivity.class, SellingSOMSLlevaDevuelveActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_DESAYUNO_EMPLEADO, SellingDesayunoEmpleadoActivity.class, SellingDesayunoEmpleadoActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_SASTRERIA, SellingSastreriaActivity.class, SellingSastreriaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REPARACION_RELOJES, SellingReparacionRelojesActivity.class, SellingReparacionRelojesActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_DESING_CENTER, SellingCDIActivity.class, SellingCDIActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_TIEMPO_AIRE, SellingTiempoAireActivity.class, SellingTiempoAireActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_INSTITUTIONAL, SellingInstitutionalActivity.class, SellingInstitutionalActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_TARIFF_PLAN, SellingTariffPlanActivity.class, SellingTariffPlanActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_TRAVEL_AGENCY, SellingTravelAgencyActivity.class, SellingTravelAgencyActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_ASSURANCES, SellingAssurancesActivity.class, SellingAssurancesActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_TIRES, SellingTiresActivity.class, SellingTiresActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_FLOWERS, SellingFlowerActivity.class, SellingFlowerActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_MARKETPLACE, SellingMarketPlaceActivity.class, SellingMarketPlaceActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_DELIVERY, SellingDeliveryActivity.class, SellingDeliveryActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.SELLING_CANCEL_OMS, SellingCancelOmsActivity.class, SellingCancelOmsActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.CLOTHING_RENTAL, ClothingRentalActivity.class, ClothingRentalActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.DISPOSICION_EFECTIVO, DisposicionEfectivoActivity.class, DisposicionEfectivoActivityImpl.class);

        // Refund types get the same default exits as sales. Only REFUND_SOMS_LLEVA_DEVUELVE below
        // adds more.
        addTransaction(workflow, OutcomeKeys.REFUND_NORMAL, RefundNormalActivity.class, RefundNormalActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_SOMS, RefundSOMSActivity.class, RefundSOMSActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_OPTICA, RefundOpticaActivity.class, RefundOpticaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_GIFTS_PLAN, RefundGiftsPlanActivity.class, RefundGiftsPlanActivityImpl.class);
        // addTransaction returns the activity's config whether it was new or reused, so these
        // chained transitions attach to RefundSOMSLlevaDevuelveActivity. The outcome of
        // finishLlevaDevuelveTransaction picks the target: SUCCESS returns to selection,
        // SELLING_SOMS_LLEVA_DEVUELVE goes to the selling activity.
        addTransaction(workflow, OutcomeKeys.REFUND_SOMS_LLEVA_DEVUELVE, RefundSOMSLlevaDevuelveActivity.class, RefundSOMSLlevaDevuelveActivityImpl.class)
                .addTransition("finishLlevaDevuelveTransaction", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                // the return finished, the take part of the order is sold in the session's transaction
                .addTransition("finishLlevaDevuelveTransaction", OutcomeKeys.SELLING_SOMS_LLEVA_DEVUELVE,
                        SellingSOMSLlevaDevuelveActivity.class);
        // REFUND_OMS and REFUND_DELIVERY each get an activity separate from the matching selling
        // types.
        addTransaction(workflow, OutcomeKeys.REFUND_SASTRERIA, RefundSastreriaActivity.class, RefundSastreriaActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_DESING_CENTER, RefundCDIActivity.class, RefundCDIActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_TIRES, RefundTiresActivity.class, RefundTiresActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_MARKETPLACE, RefundMarketPlaceActivity.class, RefundMarketPlaceActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_OMS, RefundOmsActivity.class, RefundOmsActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.REFUND_DELIVERY, RefundDeliveryActivity.class, RefundDeliveryActivityImpl.class);
        // La devolucion de agencia de viajes implementa la interfaz de la venta de agencia.
        addTransaction(workflow, OutcomeKeys.REFUND_TRAVEL_AGENCY, SellingTravelAgencyActivity.class, SellingTravelAgencyActivityImpl.class);

        // The four cancel variants are ordinary entries with only the default exits. Cancelling a
        // LlevaDevuelve refund and cancelling a LlevaDevuelve sale each have their own activity
        // and key.
        addTransaction(workflow, OutcomeKeys.CANCEL, CancelActivity.class, CancelActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.CANCEL_RECOGIDO, CancelRecogidoActivity.class, CancelRecogidoActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE, CancelRefundSOMSLlevaDevuelveActivity.class,
                CancelRefundSOMSLlevaDevuelveActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.CANCEL_SELLING_SOMS_LLEVA_DEVUELVE, CancelSellingSOMSLlevaDevuelveActivity.class,
                CancelSellingSOMSLlevaDevuelveActivityImpl.class);

        // Both card payment types get the default exits only.
        addTransaction(workflow, OutcomeKeys.PAYMENT_TOTAL_CARD, PaymentTotalCardActivity.class, PaymentTotalCardActivityImpl.class);
        addTransaction(workflow, OutcomeKeys.PAYMENT_SEGMENT_CARD, PaymentSegmentCardActivity.class, PaymentSegmentCardActivityImpl.class);
        // the reference found and the payment authorized, the services payment goes on in the same activity
        addTransaction(workflow, OutcomeKeys.SERVICES_PAYMENT_AND_EXTERNAL_CARDS, PaymentAndExternalCardsActivity.class,
                PaymentAndExternalCardsActivityImpl.class)
                .addTransition("findReference", OutcomeKeys.SUCCESS, PaymentAndExternalCardsActivity.class)
                .addTransition("authorizePaymentOnServiceAndExternalCards", OutcomeKeys.SUCCESS, PaymentAndExternalCardsActivity.class);
        // Terminal closing is registered like a transaction type, so its activity also gets the
        // default exits, including finishTransaction with storeClose leading to
        // StoreCloseActivity.
        addTransaction(workflow, OutcomeKeys.CLOSING, TerminalCloseActivity.class, TerminalCloseActivityImpl.class);

        // These ten keys get no activity of their own. They are only routed to
        // SellingLiverpoolActivity, so they share its transitions instead of the defaults from
        // addTransaction. For example, selectTransaction returning REFUND_RESTAURANTE opens the
        // Liverpool selling activity.
        String[] generic = {OutcomeKeys.SELLING_MONEDERO_PROMASS, OutcomeKeys.SELLING_PROMASS_EMPLEADO,
                OutcomeKeys.PROMASS_PAYMENT_TOTAL_CARD, OutcomeKeys.PROMASS_PAYMENT_SEGMENT_CARD, OutcomeKeys.SELLING_OMNICANAL,
                OutcomeKeys.REFUND_RESTAURANTE, OutcomeKeys.REFUND_HIPOTECA_VERDE, OutcomeKeys.SELLING_OMS,
                OutcomeKeys.SELLING_EXTEMPORANEA, OutcomeKeys.SELLING_SALE_MARKETPLACE};
        for (int i = 0; i < generic.length; i++) {
            // addEntry alone is used because the target's configuration was already set up by
            // extend for SellingActivity.
            addEntry(workflow, generic[i], SellingLiverpoolActivity.class);
        }
        // The workflow returned is the base workflow, changed in place, not a copy.
        return workflow;
    }

    /**
     * Cambia la actividad base por la Liverpool y repite sus transiciones por nombre, para que
     * las sobrecargas que agrega la interfaz Liverpool (login con datos adicionales, impresion
     * con datos adicionales...) salgan a las mismas actividades.
     */
    private ActivityConfig extend(BridgeCoreWorkflow workflow, Class base, Class liverpoolInterface, Class impl) {
        // Transitions are read from the base activity's config before extendActivity runs, so this
        // raw List holds the base exits to be repeated on the Liverpool config.
        List transitions = workflow.getActivityConfig(base).getTransitionsConfig();
        // extendActivity takes the base interface, the Liverpool interface and the implementation.
        // The config it returns is filled below and handed back for chaining.
        ActivityConfig config = workflow.extendActivity(base, liverpoolInterface, impl);
        // Each element of the raw list is cast to TransitionConfig, so any other element type
        // would throw ClassCastException. An empty list copies nothing and leaves only the exits
        // the caller chains on.
        for (Iterator it = transitions.iterator(); it.hasNext();) {
            TransitionConfig transition = (TransitionConfig) it.next();
            // Method name, outcome and target are copied unchanged, so a Liverpool method with the
            // same name as a base method resolves to the same target.
            config.addTransition(transition.getMethodName(), transition.getOperationOutcome(),
                    transition.getTargetActivityInterface());
        }
        // Callers chain addTransition on this result to add Liverpool-only exits after the copied
        // ones.
        return config;
    }

    /**
     * Agrega la actividad de un tipo de transaccion (si aun no esta) con las salidas de la venta
     * base, y la entrada desde la seleccion y el login con su llave.
     */
    private ActivityConfig addTransaction(BridgeCoreWorkflow workflow, String outcome, Class activity, Class impl) {
        ActivityConfig config;
        // hasActivityConfig decides reuse. SELLING_TRAVEL_AGENCY already added
        // SellingTravelAgencyActivity, so for REFUND_TRAVEL_AGENCY the existing config is taken,
        // the default exits are not added again, and only the new entry is recorded.
        if (workflow.hasActivityConfig(activity)) {
            config = workflow.getActivityConfig(activity);
        } else {
            // finishTransaction has two exits chosen by outcome: SUCCESS returns to selection and
            // storeClose goes to StoreCloseActivity. The terminalConnectionExpired exit is
            // registered under the method name * instead of a specific method.
            config = workflow.addActivity(activity, impl)
                    .addTransition("suspendTransaction", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                    .addTransition("specialLogoff", OutcomeKeys.SUCCESS, SpecialLoginActivity.class)
                    .addTransition("finishTransaction", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                    .addTransition("finishTransactionPrinter", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                    .addTransition("finishTransaction", "storeClose", StoreCloseActivity.class)
                    .addTransition("cancelTransaction", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                    .addTransition("returnSelect", OutcomeKeys.SUCCESS, SelectTransactionActivity.class)
                    .addTransition("*", "terminalConnectionExpired", IdleActivity.class);
        }
        // The entry is added whether the activity was new or reused, so one activity can be
        // reached from several keys.
        addEntry(workflow, outcome, activity);
        return config;
    }

    /**
     * Routes one outcome key to an activity from four methods: selectTransaction,
     * selectTransactionGift and resumeTransaction on selection, and login. Unlike addTransaction,
     * both configs are fetched without a hasActivityConfig check, so this relies on both base
     * interfaces being configured in the workflow.
     */
    private void addEntry(BridgeCoreWorkflow workflow, String outcome, Class activity) {
        workflow.getActivityConfig(SelectTransactionActivity.class)
                .addTransition("selectTransaction", outcome, activity)
                .addTransition("selectTransactionGift", outcome, activity)
                .addTransition("resumeTransaction", outcome, activity);
        // A login that returns one of the transaction keys skips selection and opens that activity
        // directly.
        workflow.getActivityConfig(LoginActivity.class).addTransition("login", outcome, activity);
    }

    /**
     * Called with the workflow already built by createWorkFlow. The key is used both for the new
     * configuration and to obtain the base service list.
     */
    private BridgeCoreConfiguration addServices(BridgeCoreProviderKey key, BridgeCoreWorkflow workflow) {
        // The returned configuration carries the given key and workflow unchanged: the base
        // services (customers, stock, authorization ...) first, the Liverpool bindings below over them.
        BridgeCoreConfiguration configuration = new BridgeCoreConfiguration(key, workflow);
        // A second base configuration is built only for its service list, and its workflow is not
        // used. The list is iterated as raw Objects and each one is cast to ServiceConfig, so the
        // interface and implementation pairs are copied in base order.
        for (Object base : super.createConfiguration(key).getServicesConfig()) {
            configuration.addService(((ServiceConfig) base).getInterface(), ((ServiceConfig) base).getImplClass());
        }

        // The Liverpool-specific interfaces follow, each bound to its Liverpool implementation
        // class.
        configuration.addService(FindBalanceService.class, FindBalanceServiceImpl.class);

        configuration.addService(ForceKeysService.class, ForceKeysServiceImpl.class);

        configuration.addService(ConfigureTerminalService.class, ConfigureTerminalServiceImpl.class);

        configuration.addService(StoreStateService.class, StoreStateServiceImpl.class);

        configuration.addService(FindItemsLiverpoolService.class, FindItemsLiverpoolServiceImpl.class);

        configuration.addService(FindBudgetLiverpoolService.class, FindBudgetLiverpoolServiceImpl.class);

        configuration.addService(TerminalReportService.class, TerminalReportServiceImpl.class);

        configuration.addService(InterfaceUpdateService.class, InterfaceUpdateServiceImpl.class);

        configuration.addService(LoggerStateService.class, LoggerStateServiceImpl.class);

        configuration.addService(InterfaceFileService.class, InterfaceFileServiceImpl.class);

        configuration.addService(ExchangeCurrencyService.class, ExchangeCurrencyServiceImpl.class);

        configuration.addService(EnableCoinsService.class, EnableCoinsServiceImpl.class);

        configuration.addService(ChangePasswordService.class, ChangePasswordServiceImpl.class);

        configuration.addService(GetBrowserService.class, GetBrowserServiceImpl.class);

        configuration.addService(FindItemsListService.class, FindItemsListServiceImpl.class);

        configuration.addService(ConsultaReparacionRelojesService.class, ConsultaReparacionRelojesServiceImpl.class);

        configuration.addService(InactivityPosService.class, InactivityPosServiceImpl.class);

        // TerminalService, and FindItemsService below, are base-package interfaces bound again to
        // base-package implementations after the base list was copied.
        configuration.addService(TerminalService.class, TerminalServiceImpl.class);

        configuration.addService(UpdateServerStatusService.class, UpdateServerStatusServiceImpl.class);

        configuration.addService(GetAgentConfigService.class, GetAgentConfigServiceImpl.class);

        configuration.addService(FindVariantsService.class, FindVariantsServiceImpl.class);

        configuration.addService(ReconocimientoVadService.class, ReconocimientoVadServiceImpl.class);

        configuration.addService(FindItemsService.class, FindItemsServiceImpl.class);

        configuration.addService(FindCategoryService.class, FindCategoryServiceImpl.class);

        // QuickSaleService is a base-package interface, bound here to the Liverpool implementation
        // QuickSaleLiverpoolServiceImpl.
        configuration.addService(QuickSaleService.class, QuickSaleLiverpoolServiceImpl.class);

        configuration.addService(ProcessFileTransactionService.class, ProcessFileTransactionServiceImpl.class);

        configuration.addService(OmsService.class, OmsServiceImpl.class);

        configuration.addService(PrinterLiverpoolService.class, PrinterLiverpoolServiceImpl.class);

        configuration.addService(SuspenderTransactionLiverpoolService.class, SuspenderTransactionLiverpoolServiceImpl.class);

        configuration.addService(FindTransactionSuspendedLiverpoolService.class, FindTransactionSuspendedLiverpoolServiceImpl.class);

        configuration.addService(ConfirmTransactionSuspendedLiverpoolService.class, ConfirmTransactionSuspendedLiverpoolServiceImpl.class);

        // The workflow inside is the same object that createWorkFlow returned.
        return configuration;
    }

    /**
     * Operations come from one semicolon-separated list of three property resources: the base
     * file, the Liverpool file, then a third chosen by Util.isImplDb.
     */
    @Override
    protected OperationsProvider createOperationsProvider() {
        // When isImplDb is true the third file is the Db variant, otherwise the Gsa variant, so
        // only one of the two is loaded.
        if (Util.isImplDb())
            return new DefaultOperationsProvider("bcore/business/operations.properties;bcore/business/operationsLiverpool.properties;bcore/business/operationsLiverpoolDb.properties");
        else
            return new DefaultOperationsProvider("bcore/business/operations.properties;bcore/business/operationsLiverpool.properties;bcore/business/operationsLiverpoolGsa.properties");
    }

    /**
     * Registers one XML serializer per call, chosen from Util's implementation flags.
     */
    @Override
    protected void registerSerializers() {
        // Either the GSA-files flag or the REST-files flag selects XmlSerializerGsa. The base
        // XmlSerializer is registered only when both are false.
        if (Util.isImplGsaFiles() || Util.isImplRestFiles())
            Serializers.register(new XmlSerializerGsa());
        else
            Serializers.register(new XmlSerializer());
    }
}
