/*
 * Assembles the GUI variant of the POS MVP application around the shared POSInterfaceFacade,
 * binding the view and model builders it creates to that facade. initialize registers the
 * component builders first and then one triad builder for each screen or device key. The device
 * configuration decides which printer triad is registered and whether a pinpad triad is added. The
 * TESTER triad takes its model from the GUI model builder and has no view. Most listener hooks are
 * empty, and only app-ready handlers are kept.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.TriadBuilder;
import com.norvimex.bridge.mvp.events.AppIsReadyEvent;
import com.norvimex.bridge.pos.devices.ITesterModel;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.presenter.TesterPresenter;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.views.gui.GuiViewBuilder;

public class GuiBridgePosMvpApp extends BridgePosMvpApplication
{
    protected POSInterfaceFacade posCommunicator;


    public GuiBridgePosMvpApp(POSInterfaceFacade posCommunicator)
    {
        // This field is read when createViewBuilder and createModelBuilder run. A null facade
        // makes the model builder fall back to the non-GUI models and makes the tester model null.
        this.posCommunicator = posCommunicator;
    }


    protected ViewBuilder createViewBuilder()
    {
        return new GuiViewBuilder(posCommunicator);
    }


    protected ModelBuilder createModelBuilder()
    {
        // The builder returned here is a ModelBuilderGui, the type getModelBuilderGui casts the
        // MODEL_BUILDER component to. Each call creates a new TaskManager.
        return new BridgeCoreModelBuilderGui(getConfiguration(),
                new TaskManager("Storefront Bridge POS Task Manager"), posCommunicator);
    }


    protected void initialize(Object[] args)
    {
        // Emulators are set up before the triads. The emulator hook does nothing in this class,
        // but it is protected and can be overridden.
        initializeEmulators();
        initializeTriad();
    }


    protected void initializeEmulators()
    {

    }


    protected void initializeTriad()
    {
        // Component builders are registered first, under the keys that lookups such as
        // getComponent("MODEL_BUILDER") use.
        addComponentBuilder("MODEL_BUILDER", createModelBuilderComponent());
        addComponentBuilder("VIEW_BUILDER", createViewBuilderComponent());

        addComponentBuilder("EXCEPTION_HANDLER", createExceptionHandlerComponentBuilder());
        addComponentBuilder("JOBS_BUILDER", createJobBuilderComponent());

        addTriadBuilder("ERROR", createErrorTriadBuilder());
        addTriadBuilder("ELECTRONIC_AUDIT", createAuditTriadBuilder());
        addTriadBuilder("LOGIN", createLoginTriadBuilder());
        addTriadBuilder("DEVICE_MESSAGE", createDeviceMessageTriadBuilder());

        // Exactly one printer triad is registered: the fiscal one when FISCAL_PRINTER_DEVICE is
        // configured, otherwise the POS printer one.
        if (getConfiguration().getDeviceConfig("FISCAL_PRINTER_DEVICE") != null) {
            addTriadBuilder("FISCAL_PRINTER_DEVICE", createFiscalPrinterTriadBuilder());
        }
        else {
            addTriadBuilder("POS_PRINTER_DEVICE", createPOSPrinterTriadBuilder());
        }

        // The pinpad triad exists only when PINPAD_DEVICE is configured, while the remaining
        // device and screen triads are always registered.
        if (getConfiguration().getDeviceConfig("PINPAD_DEVICE") != null) {
            addTriadBuilder("PINPAD_DEVICE", createPinpadTriadBuilder());
        }

        addTriadBuilder("PRINTER_DEVICE", createPrinterTriadBuilder());
        addTriadBuilder("MICR_DEVICE", createMICRTriadBuilder());
        addTriadBuilder("SCANNER_DEVICE", createScannerTriadBuilder());
        addTriadBuilder("CASHDRAWER_DEVICE", createCashdrawerTriadBuilder());
        addTriadBuilder("MSR_DEVICE", createMSRTriadBuilder());
        addTriadBuilder("SCALE_DEVICE", createScaleTriadBuilder());
        addTriadBuilder("KEYBOARD_DEVICE", createKeyboardTriadBuilder());
        addTriadBuilder("BIOMETRICS_DEVICE", createBiometricsTriadBuilder());
        addTriadBuilder("EXTERNAL_DISPLAY_DEVICE", createExternalDisplayTriadBuilder());

        addTriadBuilder("FIND_ITEMS", createFindItemsTriadBuilder());
        addTriadBuilder("FIND_SUSPENDED_TRANSACTIONS", createFindSuspendedTransactionsTriadBuilder());

        addTriadBuilder("SELECTION", createSelectionTriadBuilder());
        addTriadBuilder("SALES", createSalesTriadBuilder());
        addTriadBuilder("PAYMENTS", createPaymentsTriadBuilder());
        addTriadBuilder("CREDITS", createCreditsTriadBuilder());
        addTriadBuilder("TENDER_CONTROL", createTenderControlTriadBuilder());
        addTriadBuilder("TENDER_ADJUSTMENT", createTenderAdjustmentTriadBuilder());
        addTriadBuilder("TERMINAL_TRANSFER", createTerminalTransferTriadBuilder());
        addTriadBuilder("FISCAL_TRANSACTIONS", createFiscalTransactionsTriadBuilder());
        addTriadBuilder("SCREENSAVER", createScreenSaverTriadBuilder());
        addTriadBuilder("BANNER_PUBLICITY", createPublicityBannerTriadBuilder());
        addTriadBuilder("ASSISTANCE", createAssistanceTriadBuilder());
        addTriadBuilder("NEEDS_MORE_TIME", createNeedsMoreTimeTriadBuilder());

        addTriadBuilder("AUTHORIZATION", createAuthorizationTriadBuilder());
        addTriadBuilder("ADDITIONAL_DATA", createAdditionalDataTriadBuilder());
        addTriadBuilder("ADDITIONAL_WARRANTY_DATA", createAdditionalWarrantyDataTriadBuilder());
        addTriadBuilder("LOCKINPUT", createLockInputTriadBuilder());
        addTriadBuilder("CUSTOMER", createCustomerTriadBuilder());
        addTriadBuilder("FRANKING", createFrankingTriadBuilder());
        addTriadBuilder("RECEIVED_PAYMENTS_REPORT", createReceivedPaymentsReportTriadBuilder());
        addTriadBuilder("NEW_CUSTOMER", createNewCustomerTriadBuilder());
        addTriadBuilder("SHIPMENT", createShipmentTriadBuilder());
        addTriadBuilder("PAYMENT_ON_ACCOUNT", createPaymentOnAccountTriadBuilder());
        addTriadBuilder("REPRINT", createReprintTriadBuilder());
        addTriadBuilder("STOCK_ITEM", createStockItemTriadBuilder());
        addTriadBuilder("EDIT_CUSTOMER", createEditCustomerTriadBuilder());
        addTriadBuilder("TESTER", createTesterTriadBuilder());
    }


    protected TriadBuilder createTesterTriadBuilder()
    {
        return new TriadBuilder() {

            public IModel createModel()
            {
                // The model comes from the GUI model builder. It is null when no facade was
                // supplied, and the presenter then receives null.
                return getModelBuilderGui().createTesterModel();
            }


            public IView createView()
            {
                // The tester triad has no view, which matches the null view passed to
                // TesterPresenter.
                return null;
            }


            public Presenter createPresenter(IModel model, IView view)
            {
                // The model is cast to ITesterModel, and a null model passes the cast unchanged.
                return createTesterPresenter((ITesterModel) model);
            }
        };
    }


    protected ModelBuilderGui getModelBuilderGui()
    {
        // The cast throws ClassCastException if the MODEL_BUILDER component is not a
        // ModelBuilderGui.
        return (ModelBuilderGui) getComponent("MODEL_BUILDER");
    }


    protected TesterPresenter createTesterPresenter(ITesterModel model)
    {
        return new TesterPresenter(this, model, null);
    }


    /**
     * @see com.norvimex.bridge.pos.BridgePosMvpApplication#createSalesPresenter(com.norvimex.bridge.pos.sale.ISalesModel,
     *  com.norvimex.bridge.pos.sale.ISalesView)
     */
    protected SalesPresenter createSalesPresenter(ISalesModel model, ISalesView view)
    {
        return new SalesPresenter(this, model, view);
    }


    /**
     *
     * @see com.norvimex.bridge.pos.BridgePosMvpApplication#createSelectionPresenter(com.norvimex.bridge.pos.selection.ISelectionModel, com.norvimex.bridge.pos.selection.ISelectionView)
     */
    protected SelectionPresenter createSelectionPresenter(ISelectionModel model, ISelectionView view)
    {
        return new SelectionPresenter(this, model, view);
    }


    protected JobBuilder createJobBuilder()
    {
        return null;
    }


    protected ExceptionHandler createExceptionHandler()
    {
        return new BridgeCoreExceptionHandler(this);
    }


    /**
     * These listener hooks are empty, so handlers registered through them are neither stored nor
     * called from this class.
     */
    public void whenTextFieldFocused(EventHandler eventHandler)
    {
    }


    public void whenPrintNonFiscalSlip(EventHandler eventHandler)
    {
    }


    public void whenLoadPaperInFiscalSlip(EventHandler eventHandler)
    {
    }


    public void whenPrintFiscalFranking(EventHandler eventHandler)
    {
    }


    public void whenPrintFiscalFrankingFinished(EventHandler eventHandler)
    {
    }


    public void whenAppIsReady(EventHandler eventHandler)
    {
        // Only this hook keeps its handler, which it ties to AppIsReadyEvent.
        addEventHandler(AppIsReadyEvent.class, eventHandler);
    }
}
