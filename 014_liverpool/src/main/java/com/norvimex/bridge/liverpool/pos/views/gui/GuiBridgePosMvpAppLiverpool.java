/*
 * Sets up the GUI point-of-sale application on top of GuiBridgePosMvpApp by supplying its own view
 * and model builders and registering component builders and one named TriadBuilder per screen or
 * device. It also overrides the inherited presenter factories so that triads get subclasses such
 * as SalesLiverpoolPresenter and PaymentsLiverpoolPresenter. Each TriadBuilder defined here takes
 * its model from the "MODEL_BUILDER" component and its view from the "VIEW_BUILDER" component,
 * then passes them to a factory method that builds the presenter with this application as its
 * first argument. The when… methods bind handlers to event classes that are resolved by name on
 * first use and kept in static fields shared by all instances. A scheduled job runs InactivityJob
 * every two seconds.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.liverpool.pos.BridgeCoreModelBuilderEx;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.ViewBuilderLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.IBrowserServicesView;
import com.norvimex.bridge.liverpool.pos.budget.IBudgetServiceView;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.AdditionalDataLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.AdditionalSubMenuPresenter;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView;
import com.norvimex.bridge.liverpool.pos.messages.choice.ChoicePresenter;
import com.norvimex.bridge.liverpool.pos.messages.choice.IChoiceView;
import com.norvimex.bridge.liverpool.pos.messages.dataRequiredWarranty.DataRequiredWarrantyLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.models.IAdditionalSubMenuModel;
import com.norvimex.bridge.liverpool.pos.models.ICashdrawerLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.ICheckBoxListModel;
import com.norvimex.bridge.liverpool.pos.models.ICouponDataModel;
import com.norvimex.bridge.liverpool.pos.models.IScaleLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.services.IBrowserServicesModel;
import com.norvimex.bridge.liverpool.pos.models.services.IBudgetServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.IFindVariantsServiceModel;
import com.norvimex.bridge.liverpool.pos.models.services.IQueryServicesModel;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.PaymentOnAccountLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardModel;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardView;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.PaymentOnServiceAndExternalCardPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.AuthorizationLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.CashdrawerLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.CheckBoxListPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.ItemDetailsLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.LoginLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.PinpadLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.PrinterLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.ScaleLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.WarningPresenter;
import com.norvimex.bridge.liverpool.pos.presenters.services.BrowserServicePresenter;
import com.norvimex.bridge.liverpool.pos.presenters.services.BudgetServicePresenter;
import com.norvimex.bridge.liverpool.pos.presenters.services.FindVariantsServicePresenter;
import com.norvimex.bridge.liverpool.pos.presenters.services.QueryServicesPresenter;
import com.norvimex.bridge.liverpool.pos.query.IQueryServicesView;
import com.norvimex.bridge.liverpool.pos.sale.CouponDataPresenter;
import com.norvimex.bridge.liverpool.pos.sale.IFindVariantsServiceView;
import com.norvimex.bridge.liverpool.pos.sale.IItemDetailsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.IPickMixModel;
import com.norvimex.bridge.liverpool.pos.sale.IPickMixView;
import com.norvimex.bridge.liverpool.pos.sale.PaymentsLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.sale.PickMixPresenter;
import com.norvimex.bridge.liverpool.pos.sale.SalesLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.sale.SelectionLiverpoolPresenter;
import com.norvimex.bridge.liverpool.pos.special.ISpecialModel;
import com.norvimex.bridge.liverpool.pos.special.ISpecialView;
import com.norvimex.bridge.liverpool.pos.special.SpecialPresenter;
import com.norvimex.bridge.liverpool.pos.views.ICheckBoxListView;
import com.norvimex.bridge.liverpool.pos.views.ICouponDataView;
import com.norvimex.bridge.liverpool.pos.views.IWarningView;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.TriadBuilder;
import com.norvimex.bridge.pos.GuiBridgePosMvpApp;
import com.norvimex.bridge.pos.JobBuilder;
import com.norvimex.bridge.pos.ModelBuilder;
import com.norvimex.bridge.pos.QuartzJobBuilder;
import com.norvimex.bridge.pos.ViewBuilder;
import com.norvimex.bridge.pos.devices.cashdrawer.CashdrawerPresenter;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.printer.PrinterPresenter;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.ILoginModel;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.login.LoginPresenter;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataPresenter;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataModel;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationPresenter;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationModel;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyPresenter;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyModel;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;
import com.norvimex.bridge.pos.messages.error.ErrorPresenter;
import com.norvimex.bridge.pos.messages.error.IErrorView;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;
import com.norvimex.bridge.pos.paymentOnAccount.PaymentOnAccountPresenter;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiBridgePosMvpAppLiverpool
        extends GuiBridgePosMvpApp
        implements IBridgePosMvpApplicationLiverpool {

    /**
     * The facade goes to the superclass; createViewBuilder and createModelBuilder below read it
     * back from the inherited posCommunicator field.
     */
    public GuiBridgePosMvpAppLiverpool(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }

    /**
     * Views for this application come from GuiViewBuilderLiverpool, built around the same facade
     * the application was constructed with.
     */
    protected ViewBuilder createViewBuilder() {
        return new GuiViewBuilderLiverpool(posCommunicator);
    }

    protected ModelBuilder createModelBuilder() {
        // A new TaskManager with a fixed name is created on every call and is not kept on this
        // object, so the returned model builder is its only holder.
        TaskManager taskManager = new TaskManager("Liverpool Bridge POS Task Manager");

        // The model builder gets the inherited configuration, that task manager and the POS
        // facade; getModelBuilderLvp later expects the "MODEL_BUILDER" component to be a
        // BridgeCoreModelBuilderEx.
        return new BridgeCoreModelBuilderEx(getConfiguration(), taskManager, posCommunicator);
    }

    /**
     * Any call to createSalesPresenter on this application yields SalesLiverpoolPresenter, with
     * model and view passed through unchanged and this application as owner.
     */
    protected SalesPresenter createSalesPresenter(ISalesModel model, ISalesView view) {
        return new SalesLiverpoolPresenter(this, model, view);
    }

    /**
     * The printer presenter is built from the printer model alone; no view is involved.
     */
    protected PrinterPresenter createPrinterPresenter(IPrinterModel model) {
        return new PrinterLiverpoolPresenter(this, model);
    }

    /**
     * Selection screens get SelectionLiverpoolPresenter, built from the model and view the caller
     * supplies.
     */
    protected SelectionPresenter createSelectionPresenter(ISelectionModel model, ISelectionView view) {
        return new SelectionLiverpoolPresenter(this, model, view);
    }

    /**
     * Payment screens get PaymentsLiverpoolPresenter; the model and view types stay the core
     * IPaymentsModel and IPaymentsView.
     */
    protected PaymentsPresenter createPaymentsPresenter(IPaymentsModel model, IPaymentsView view) {
        return new PaymentsLiverpoolPresenter(this, model, view);
    }

    /**
     * Login gets LoginLiverpoolPresenter with the core ILoginModel and ILoginView.
     */
    protected LoginPresenter createLoginPresenter(ILoginModel model, ILoginView view) {
        return new LoginLiverpoolPresenter(this, model, view);
    }

    /**
     * Everything is registered under string keys, and the component keys must match the lookups in
     * getModelBuilderLvp and getViewBuilderLvp exactly, or those methods find no component.
     */
    protected void initializeTriad() {
        // The four component builders come first. The triad builders defined below reach the model
        // and view builders through getComponent only when a triad is created, so those keys must
        // be present by then.
        addComponentBuilder("MODEL_BUILDER", createModelBuilderComponent());
        addComponentBuilder("VIEW_BUILDER", createViewBuilderComponent());
        addComponentBuilder("EXCEPTION_HANDLER", createExceptionHandlerComponentBuilder());
        addComponentBuilder("JOBS_BUILDER", createJobBuilderComponent());

        // ERROR and WARNING use the builders defined in this class, both of which produce triads
        // that have a view but no model.
        addTriadBuilder("ERROR", createErrorTriadBuilder());
        addTriadBuilder("WARNING", createWarningTriadBuilder());

        // LOGIN, DEVICE_MESSAGE, PRINTER_DEVICE, the other device triads, and the sale, payment
        // and authorization triads up to TESTER use builders inherited from GuiBridgePosMvpApp.
        // PINPAD_DEVICE is the exception and uses the override below.
        addTriadBuilder("LOGIN", createLoginTriadBuilder());
        addTriadBuilder("DEVICE_MESSAGE", createDeviceMessageTriadBuilder());
        // PINPAD_DEVICE is backed by createPinpadEMVTriadBuilder, a triad that has a model but no
        // view.
        addTriadBuilder("PINPAD_DEVICE", createPinpadEMVTriadBuilder());
        addTriadBuilder("PRINTER_DEVICE", createPrinterTriadBuilder());
        addTriadBuilder("MICR_DEVICE", createMICRTriadBuilder());
        addTriadBuilder("SCANNER_DEVICE", createScannerTriadBuilder());
        addTriadBuilder("CASHDRAWER_DEVICE", createCashdrawerTriadBuilder());
        addTriadBuilder("MSR_DEVICE", createMSRTriadBuilder());
        addTriadBuilder("SCALE_DEVICE", createScaleTriadBuilder());
        addTriadBuilder("KEYBOARD_DEVICE", createKeyboardTriadBuilder());
        addTriadBuilder("FIND_ITEMS", createFindItemsTriadBuilder());
        addTriadBuilder("SELECTION", createSelectionTriadBuilder());
        addTriadBuilder("SALES", createSalesTriadBuilder());
        addTriadBuilder("PAYMENTS", createPaymentsTriadBuilder());
        addTriadBuilder("AUTHORIZATION", createAuthorizationTriadBuilder());
        addTriadBuilder("ADDITIONAL_DATA", createAdditionalDataTriadBuilder());
        addTriadBuilder("ADDITIONAL_WARRANTY_DATA", createAdditionalWarrantyDataTriadBuilder());
        addTriadBuilder("FRANKING", createFrankingTriadBuilder());
        addTriadBuilder("RECEIVED_PAYMENTS_REPORT", createReceivedPaymentsReportTriadBuilder());
        addTriadBuilder("PAYMENT_ON_ACCOUNT", createPaymentOnAccountTriadBuilder());
        addTriadBuilder("TESTER", createTesterTriadBuilder());
        // CHOICE, SPECIAL, ITEMDETAIL, COUPON_DATA, QUERY_SERVICES, BROWSER_SERVICES,
        // ADDITIONAL_SUBMENU and PICK_MIX_MENU are all built by methods defined in this class.
        addTriadBuilder("CHOICE", createChoiceTriadBuilder());
        addTriadBuilder("SPECIAL", createSpecialTriadBuilder());
        addTriadBuilder("ITEMDETAIL", createItemDetailTriadBuilder());
        addTriadBuilder("COUPON_DATA", createCouponDataTriadBuilder());
        addTriadBuilder("QUERY_SERVICES", createQueryServicesTriadBuilder());
        addTriadBuilder("BROWSER_SERVICES", createBrowserServicesTriadBuilder());
        addTriadBuilder("ADDITIONAL_SUBMENU", createAdditionalSubMenuTriadBuilder());
        addTriadBuilder("PICK_MIX_MENU", createPickMixMenuTriadBuilder());
        /*Venta Cruzada*/
        addTriadBuilder("CHECK_BOX_LIST", createCheckBoxListTriadBuilder());
        // These last entries, together with CHECK_BOX_LIST, are built by the builders below and
        // are keyed by these exact strings.
        addTriadBuilder("BUDGET_SERVICE", createBudgetServiceTriadBuilder());
        addTriadBuilder("FIND_VARIANTS_SERVICE", createFindVariantsServiceTriadBuilder());
        addTriadBuilder("PAYMENT_ON_SERVICE_AND_EXTERNAL_CARD", createPaymentOnServiceAndExternalCardTriadBuilder());
    }

    /**
     * The component stored under "VIEW_BUILDER" is cast on every call. If it is not a
     * ViewBuilderLiverpool, the first triad here that needs a view fails with ClassCastException.
     */
    protected ViewBuilderLiverpool getViewBuilderLvp() {
        return (ViewBuilderLiverpool) getComponent("VIEW_BUILDER");
    }

    /**
     * The same cast rule applies to the "MODEL_BUILDER" component, which must be a
     * BridgeCoreModelBuilderEx for any triad that builds its model here.
     */
    protected BridgeCoreModelBuilderEx getModelBuilderLvp() {
        return (BridgeCoreModelBuilderEx) getComponent("MODEL_BUILDER");
    }

    /**
     * CreatePinpad EMV
     */
    protected TriadBuilder createPinpadEMVTriadBuilder() {

        // Pinpad triad: createView returns null, and the presenter is built from the model alone.
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createPinpadEmvModel();
            }

            @Override
            public IView createView() {
                return null;
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                // The cast relies on createPinpadEmvModel returning an IPinpadModel; any other
                // model type fails here with ClassCastException.
                return createPinpadPresenter((IPinpadModel) model);
            }
        };
    }

    protected TriadBuilder createChoiceTriadBuilder() {
        // This is the mirror image of the pinpad triad: there is no model, and the presenter is
        // built only from the view that createChoiceView returns.
        return new TriadBuilder() {

            @Override
            public IModel createModel() {
                return null;
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createChoiceView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                // The model argument is ignored; only the view, cast to IChoiceView, reaches
                // createChoicePresenter.
                return createChoicePresenter((IChoiceView) view);
            }
        };
    }

    /**
     * special
     */
    protected TriadBuilder createSpecialTriadBuilder() {
        // This is a full triad: both the special model and the special view come from the builders
        // and are cast to ISpecialModel and ISpecialView before SpecialPresenter is created.
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createSpecialModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createSpecialView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createSpecialPresenter((ISpecialModel) model, (ISpecialView) view);
            }
        };
    }


    /**
     * Warning
     */
    protected TriadBuilder createWarningTriadBuilder() {

        // Like CHOICE, this triad has no model; the view comes from createWarningView and the
        // presenter is whatever createWarningPresenter returns.
        return new TriadBuilder() {
            public IModel createModel() {
                return null;
            }

            public IView createView() {
                return getViewBuilderLvp().createWarningView();
            }

            public Presenter createPresenter(IModel model, IView view) {
                return createWarningPresenter((IWarningView) view);
            }
        };
    }

    /**
     * Error
     */
    protected TriadBuilder createErrorTriadBuilder() {
        // This has the same shape as the warning triad but is built from createErrorView.
        // Overriding createErrorPresenter changes the presenter used for the ERROR key.
        return new TriadBuilder() {

            public IModel createModel() {
                return null;
            }

            public IView createView() {
                return getViewBuilderLvp().createErrorView();
            }

            public Presenter createPresenter(IModel model, IView view) {
                return createErrorPresenter((IErrorView) view);
            }
        };
    }

    /**
     * Item Detail
     */
    protected TriadBuilder createItemDetailTriadBuilder() {

        // There is no model here; createItemDetailsView supplies the view, and
        // ItemDetailsLiverpoolPresenter is built from it alone after the cast to
        // IItemDetailsLiverpoolView.
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return null;
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createItemDetailsView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createItemDetailsPresenter((IItemDetailsLiverpoolView) view);
            }
        };
    }

    /**
     * The coupon data triad takes its model and view from the builders; they must implement
     * ICouponDataModel and ICouponDataView, because createPresenter casts them before building
     * CouponDataPresenter.
     */
    protected TriadBuilder createCouponDataTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createCouponDataModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createCouponDataView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createCouponDataPresenter((ICouponDataModel) model, (ICouponDataView) view);
            }
        };
    }

    /**
     * Query services triad: the model and view casts to IQueryServicesModel and IQueryServicesView
     * must hold, or createPresenter throws ClassCastException.
     */
    protected TriadBuilder createQueryServicesTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createQueryServicesModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createQueryServicesView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createQueryServicesPresenter((IQueryServicesModel) model, (IQueryServicesView) view);
            }
        };
    }

    /**
     * Find variants triad: the model comes from createFindVariantsServiceModel and the view from
     * createFindVariantsServiceView; both are cast before FindVariantsServicePresenter is built.
     */
    protected TriadBuilder createFindVariantsServiceTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createFindVariantsServiceModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createFindVariantsServiceView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createFindVariantsServicePresenter((IFindVariantsServiceModel) model, (IFindVariantsServiceView) view);
            }
        };
    }

    /**
     * The browser services triad ends in BrowserServicePresenter (singular), which
     * createBrowserServicesPresenter creates from the cast model and view.
     */
    protected TriadBuilder createBrowserServicesTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createBrowserServicesModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createBrowserServicesView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createBrowserServicesPresenter((IBrowserServicesModel) model, (IBrowserServicesView) view);
            }
        };
    }

    /**
     * The budget service triad follows the same pattern: builder-made model and view, cast to the
     * budget interfaces, then passed to BudgetServicePresenter.
     */
    protected TriadBuilder createBudgetServiceTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createBudgetServiceModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createBudgetServiceView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createBudgetServicePresenter((IBudgetServiceModel) model, (IBudgetServiceView) view);
            }
        };
    }

    /**
     * Additional submenu triad: both parts come from the builders, and the presenter is
     * AdditionalSubMenuPresenter.
     */
    protected TriadBuilder createAdditionalSubMenuTriadBuilder(){
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createAdditionalSubMenuModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createAdditionalSubMenuView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createAdditionalSubMenuPresenter((IAdditionalSubMenuModel) model, (IAdditionalSubMenuView) view);
            }
        };
    }

    /**
     * The builder methods here do not share one name: the model comes from createPickMixMenuModel
     * and the view from createPickMixView.
     */
    protected TriadBuilder createPickMixMenuTriadBuilder(){
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createPickMixMenuModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createPickMixView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createPickMixMenuPresenter((IPickMixModel) model, (IPickMixView) view);
            }
        };
    }

    /**
     * Check box list triad: the model and view come from the builders, but the presenter is
     * obtained through createVentaCruzadaPresenter.
     */
    protected TriadBuilder createCheckBoxListTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createCheckBoxListModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createCheckBoxListView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                // createVentaCruzadaPresenter returns a CheckBoxListPresenter; overriding it is
                // the only way to change the presenter for CHECK_BOX_LIST.
                return createVentaCruzadaPresenter((ICheckBoxListModel) model, (ICheckBoxListView) view);
            }
        };
    }

    /**
     * The triad for payment on service and external card casts its model and view to the
     * interfaces in the paymentServiceAndExternalCard package.
     */
    protected TriadBuilder createPaymentOnServiceAndExternalCardTriadBuilder() {
        return new TriadBuilder() {
            @Override
            public IModel createModel() {
                return getModelBuilderLvp().createPaymentOnServiceAndExternalCardModel();
            }

            @Override
            public IView createView() {
                return getViewBuilderLvp().createPaymentOnServiceAndExternalCardView();
            }

            @Override
            public Presenter createPresenter(IModel model, IView view) {
                return createPaymentOnServiceAndExternalCardPresenter((IPaymentOnServiceAndExternalCardModel) model, (IPaymentOnServiceAndExternalCardView) view);
            }
        };
    }

    /**
     * Any call to createAuthorizationPresenter on this application yields
     * AuthorizationLiverpoolPresenter, with the model and view passed through.
     */
    protected AuthorizationPresenter createAuthorizationPresenter(IAuthorizationModel model, IAuthorizationView view) {
        return new AuthorizationLiverpoolPresenter(this, model, view);
    }

    /**
     * This returns the base CheckBoxListPresenter, with no subclass.
     */
    protected CheckBoxListPresenter createVentaCruzadaPresenter(ICheckBoxListModel model, ICheckBoxListView view){
        return new CheckBoxListPresenter(this, model, view);
    }

    /**
     * Choice Presenter
     */
    protected ChoicePresenter createChoicePresenter(IChoiceView view) {
        // The choice presenter takes only the view, matching the model-less CHOICE triad.
        return new ChoicePresenter(this, view);
    }

    protected CouponDataPresenter createCouponDataPresenter(ICouponDataModel model, ICouponDataView view){
        // CouponDataPresenter receives this application plus the coupon model and view produced by
        // COUPON_DATA.
        return new CouponDataPresenter(this, model, view);
    }

    protected QueryServicesPresenter createQueryServicesPresenter(IQueryServicesModel model, IQueryServicesView view){
        // QueryServicesPresenter receives this application plus the query services model and view.
        return new QueryServicesPresenter(this, model, view);
    }

    protected FindVariantsServicePresenter createFindVariantsServicePresenter(IFindVariantsServiceModel model, IFindVariantsServiceView view){
        // FindVariantsServicePresenter receives the variant search model and view from
        // FIND_VARIANTS_SERVICE.
        return new FindVariantsServicePresenter(this, model, view);
    }

    protected BrowserServicePresenter createBrowserServicesPresenter(IBrowserServicesModel model, IBrowserServicesView view){
        // BrowserServicePresenter is built from the browser services model and view.
        return new BrowserServicePresenter(this, model, view);
    }

    protected BudgetServicePresenter createBudgetServicePresenter(IBudgetServiceModel model, IBudgetServiceView view){
        // BudgetServicePresenter is built from the budget model and view.
        return new BudgetServicePresenter(this, model, view);
    }

    protected AdditionalSubMenuPresenter createAdditionalSubMenuPresenter( IAdditionalSubMenuModel model, IAdditionalSubMenuView view){
        // AdditionalSubMenuPresenter is built from the submenu model and view.
        return new AdditionalSubMenuPresenter(this, model, view);
    }

    protected PickMixPresenter createPickMixMenuPresenter(IPickMixModel model, IPickMixView view){
        // PickMixPresenter is built from the pick-mix model and view produced by PICK_MIX_MENU.
        return new PickMixPresenter(this, model, view);
    }

    // Event Handling

    /*******
     * Realiza la operacion, abre una pantalla de choice
     *******/
    public void whenChoiceOccurred(EventHandler eventHandler) {
        // The first call loads AdditionalDataChoiceRequestEvent by name and stores it in
        // additionalDataChoiceRequestEventClass; later calls skip the lookup, because the
        // assignment inside the ternary fills the cache. If the class cannot be found, loadClass
        // throws NoClassDefFoundError and no handler is added.
        addEventHandler(additionalDataChoiceRequestEventClass == null ? additionalDataChoiceRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent") : additionalDataChoiceRequestEventClass, eventHandler);
    }

    /*******
     * Realiza la operacion, abre una pantalla de warning
     *******/
    public void whenShowWarning(EventHandler eventHandler) {
        // Binds ShowWarningEvent from the sale events package, cached in showWarningEventClass.
        addEventHandler(showWarningEventClass == null ? showWarningEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent") : showWarningEventClass, eventHandler);
    }

    /*******
     * <Metodo>Regresa al primer menu de la venta.</Metodo>
     *
     * @param eventHandler Manejador de eventos
     *********/
    public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
        // ReturnToSelectPerformedEvent sits directly in the sale package, not in its events
        // subpackage, so the name string must keep that path or loading fails.
        addEventHandler(returnToSelectPerformedEventClass == null ? returnToSelectPerformedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent") : returnToSelectPerformedEventClass, eventHandler);
    }

    /*******
     * Realiza la operacion, abre una pantalla de adicional data
     *******/
    public void whenAdditionalDataOccurred(EventHandler eventHandler) {
        // Unlike the choice request, AdditionalDataRequestEvent is loaded from the shared
        // com.norvimex.bridge.pos package, not from the liverpool one.
        addEventHandler(additionalDataRequestEventClass == null ? additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent") : additionalDataRequestEventClass, eventHandler);
    }
      /*****
    * Creacion de instancia del Presenter AdditionalData
     ******/
    protected AdditionalDataPresenter createAdditionalDataPresenter(IAdditionalDataModel model, IAdditionalDataView view) {
        // Calls to createAdditionalDataPresenter return AdditionalDataLiverpoolPresenter, built
        // from the core additional data model and view.
        return new AdditionalDataLiverpoolPresenter(this, model, view);
    }

    /*******
     * Prelod Logo
     *******/
    public void whenPreloadLogo(EventHandler eventHandler) {
        // Binds PreloadLogoEvent from the presenters events package and caches it in
        // preloadLogoEventClass.
        addEventHandler(preloadLogoEventClass == null ? preloadLogoEventClass = loadClass("com.norvimex.bridge.liverpool.pos.presenters.events.PreloadLogoEvent") : preloadLogoEventClass, eventHandler);
    }

    /**
     * Special presenter
     */
    protected SpecialPresenter createSpecialPresenter(ISpecialModel model, ISpecialView view) {
        // SpecialPresenter gets both the special model and the special view, matching the full
        // SPECIAL triad.
        return new SpecialPresenter(this, model, view);
    }

    /**
     * Warning Presenter
     */
    protected WarningPresenter createWarningPresenter(IWarningView view) {
        // WarningPresenter is built from the view only, since the WARNING triad supplies no model.
        return new WarningPresenter(this, view);
    }

    /**
     * Error Presenter
     */
    protected ErrorPresenter createErrorPresenter(IErrorView view) {
        // ErrorPresenter is likewise built from the view only.
        return new ErrorPresenter(this, view);
    }

    /**
     * Item Details Presenter
     */
    protected ItemDetailsLiverpoolPresenter createItemDetailsPresenter(IItemDetailsLiverpoolView view) {
        // The item details presenter is built from the view alone, matching the model-less
        // ITEMDETAIL triad.
        return new ItemDetailsLiverpoolPresenter(this, view);
    }

    /**
     * Create Pinpad Liverpool Presenter
     */
    protected PinpadLiverpoolPresenter createPinpadPresenter(IPinpadModel model) {
        // PinpadLiverpoolPresenter receives only the pinpad model, because the PINPAD_DEVICE triad
        // has no view.
        return new PinpadLiverpoolPresenter(this, model);
    }

    /**
     * se crea presentador para scale
     */
    protected Presenter createScalePresenter(IScaleModel model) {
        // The scale model must also implement IScaleLiverpoolModel; a plain IScaleModel makes this
        // cast throw ClassCastException.
        return new ScaleLiverpoolPresenter(this, (IScaleLiverpoolModel) model);
    }

    /**
     * Metodo para crear un CashdrawerLiverpoolPresenter
     */
    protected CashdrawerPresenter createCashdrawerPresenter(ICashdrawerModel model) {
        // As with the scale, the cashdrawer model must be an ICashdrawerLiverpoolModel for the
        // cast to succeed.
        return new CashdrawerLiverpoolPresenter(this, (ICashdrawerLiverpoolModel) model);

    }

    /**
     * Metodo para crear un DataRequiredWarrantyLiverpoolPresenter
     */
    protected DataRequiredWarrantyPresenter createAdditionalDataWarrantyPresenter(IDataRequiredWarrantyModel model, IDataRequiredWarrantyView view) {
        // Warranty data screens get DataRequiredWarrantyLiverpoolPresenter, with the core warranty
        // model and view passed through.
        return new DataRequiredWarrantyLiverpoolPresenter(this, model, view);
    }

    protected PaymentOnAccountPresenter createPaymentOnAccountPresenter(IPaymentOnAccountModel model, IPaymentOnAccountView view) {
        // Payment on account gets PaymentOnAccountLiverpoolPresenter, while the model and view
        // keep the core interfaces.
        return new PaymentOnAccountLiverpoolPresenter(this, model, view);
    }

    protected PaymentOnServiceAndExternalCardPresenter createPaymentOnServiceAndExternalCardPresenter(IPaymentOnServiceAndExternalCardModel model, IPaymentOnServiceAndExternalCardView view) {
        // The base PaymentOnServiceAndExternalCardPresenter is returned here, with no subclass.
        return new PaymentOnServiceAndExternalCardPresenter(this, model, view);
    }

    // Event Handling
    public void whenReadPinpadData(EventHandler eventHandler) {
        // Binds PinpadReadCardEvent. The pinpad event classes bound in this class come from
        // com.norvimex.bridge.pos.vtol.direct.events.pinpad.
        addEventHandler(pinpadReadCardEventClass == null ? pinpadReadCardEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent") : pinpadReadCardEventClass, eventHandler);
    }

    public void whenReadCardResponse(EventHandler eventHandler) {
        // Despite the method name, the class bound here is PinpadResponseEvent.
        addEventHandler(pinpadResponseEventClass == null ? pinpadResponseEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent") : pinpadResponseEventClass, eventHandler);
    }

    public void whenConfirmPinpad(EventHandler eventHandler) {
        // Binds PinpadConfirmEvent and caches it in pinpadConfirmEventClass.
        addEventHandler(pinpadConfirmEventClass == null ? pinpadConfirmEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent") : pinpadConfirmEventClass, eventHandler);
    }

    public void whenPinpadCancel(EventHandler eventHandler) {
        // Binds PinpadCancelEvent; the cancel response has its own method,
        // whenPinpadCancelResponse, with a separate cache field.
        addEventHandler(pinpadCancelEventClass == null ? pinpadCancelEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent") : pinpadCancelEventClass, eventHandler);
    }

    public void whenPinpadOnlyReadCard(EventHandler eventHandler) {
        // Binds PinpadOnlyReadCardEvent, a class distinct from the PinpadReadCardEvent bound by
        // whenReadPinpadData.
        addEventHandler(pinpadOnlyReadCardEventClass == null ? pinpadOnlyReadCardEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent") : pinpadOnlyReadCardEventClass, eventHandler);
    }

    public void whenPinpadStartInjectKeys(EventHandler eventHandler) {
        // Binds PinpadStartInjectKeysEvent. whenPinpadInjectKeys, whenInjectKeysResponse and
        // whenPinpadFinishInject each bind a different class with their own cache.
        addEventHandler(pinpadStartInjectKeysEventClass == null ? pinpadStartInjectKeysEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent") : pinpadStartInjectKeysEventClass, eventHandler);
    }

    public void whenLoadExceptionBinsResponse(EventHandler eventHandler) {
        // Binds PinpadLoadExceptionBinsResponseEvent, cached in
        // pinpadLoadExceptionBinsResponseEventClass.
        addEventHandler(pinpadLoadExceptionBinsResponseEventClass == null ?
                pinpadLoadExceptionBinsResponseEventClass = loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent") :
                pinpadLoadExceptionBinsResponseEventClass, eventHandler);
    }

    public void whenInjectKeysResponse(EventHandler eventHandler) {
        // Binds PinpadInjectKeysResponseEvent and caches it in pinpadInjectKeysResponseEventClass.
        addEventHandler(pinpadInjectKeysResponseEventClass == null ? pinpadInjectKeysResponseEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent") : pinpadInjectKeysResponseEventClass, eventHandler);
    }

    public void whenReverseFortyMessage(EventHandler eventHandler) {
        // Binds VtolReverseFortyEvent, which is loaded from the vtol events package rather than
        // the pinpad one.
        addEventHandler(vtolReverseFortyEventClass == null ? vtolReverseFortyEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent") : vtolReverseFortyEventClass, eventHandler);
    }

    public void whenShowError(EventHandler eventHandler) {
        // whenShowError binds EmvKitShowErrorEvent from the direct events package; it registers
        // nothing for the ERROR triad.
        addEventHandler(emvKitShowErrorEventClass == null ? emvKitShowErrorEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent") : emvKitShowErrorEventClass, eventHandler);
    }

    public void whenCloseWarningMessage(EventHandler eventHandler) {
        // Binds CloseWarningMessageEvent from the models events package.
        addEventHandler(closeWarningMessageEventClass == null ? closeWarningMessageEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent") : closeWarningMessageEventClass, eventHandler);
    }


    public void whenShowItemDetails(EventHandler eventHandler) {
        // Binds the core ShowItemDetailsEvent. whenShowItemDetailsLiverpool binds a different
        // class, ShowItemDetailsLiverpoolEvent.
        addEventHandler(showItemDetailsEventClass == null ? showItemDetailsEventClass =
                loadClass("com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent") : showItemDetailsEventClass, eventHandler);
    }

    public void whenShowCoupons(EventHandler eventHandler) {
        // Binds ShowCouponsEvent from the sale events package.
        addEventHandler(showCouponsEventClass == null ? showCouponsEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent") : showCouponsEventClass, eventHandler);
    }

    public void whenShowWarrantyListEvent(EventHandler eventHandler) {
        // Binds ShowWarrantyListEvent, cached in showWarrantyListEventClass.
        addEventHandler(showWarrantyListEventClass == null ? showWarrantyListEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent") : showWarrantyListEventClass, eventHandler);
    }

    public void whenGetServiceBrowserEvent(EventHandler handler) {
        // Binds GetServiceBrowserEvent; whenShowBrowserEvent binds the separate ShowBrowserEvent.
        addEventHandler(getServiceBrowserEventClass == null ? getServiceBrowserEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent") : getServiceBrowserEventClass, handler);
    }

    public void whenPrinterStatus(EventHandler handler) {
        // Binds PrinterStatusEvent from models events, which is separate from UpdatePrinterEvent
        // and ValidatePrinterStatusEvent below.
        addEventHandler(printerStatusEventClass == null ? printerStatusEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.PrinterStatusEvent") : printerStatusEventClass, handler);
    }

    public void whenShowPinpadAnnounce(EventHandler handler) {
        // Binds ShowPinpadAnnounceEvent from sale events; whenPinpadAnnounceMessage binds
        // EmvKitShowAnnounceEvent instead.
        addEventHandler(showPinpadAnnounceEventClass == null ? showPinpadAnnounceEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowPinpadAnnounceEvent") : showPinpadAnnounceEventClass, handler);
    }

    public void whenUpdatePrinter(EventHandler handler) {
        // Binds UpdatePrinterEvent from the presenters events package.
        addEventHandler(updatePrinterEventClass == null ? updatePrinterEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.presenters.events.UpdatePrinterEvent") : updatePrinterEventClass, handler);
    }

    public void whenValidatePrinterStatus(EventHandler handler) {
        // Binds ValidatePrinterStatusEvent, also from presenters events.
        addEventHandler(validatePrinterStatusEventClass == null ? validatePrinterStatusEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent") : validatePrinterStatusEventClass, handler);
    }

    public void whenAdditionalSubMenuRequestEvent(EventHandler handler){
        // Binds AdditionalSubMenuRequestEvent from the additional data events package.
        addEventHandler(additionalSubMenuRequestEventClass == null ? additionalSubMenuRequestEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent"):
                additionalSubMenuRequestEventClass, handler);
    }

    public void whenStartup(EventHandler handler) {
        // Binds StartupEvent from the liverpool login events; whenStartupSuccessful binds the core
        // StartupSuccessfulEvent.
        addEventHandler(startupEventClass == null ? startupEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.login.events.StartupEvent") : startupEventClass, handler);
    }

    /***
     * Metodo que se encarga de configurar el job para la inactividad.
     */
    protected JobBuilder createJobBuilder() {
        // The job builder resolves InactivityJob through the same cache-and-load pattern as the
        // event methods, using inactivityJobClass.
        return new QuartzJobBuilder(this) {
            @Override
            protected void createJobs() {
                //Cada 2 seg.
                configureSchedule("InactivityJob", "Job", inactivityJobClass == null ? inactivityJobClass = loadClass("com.norvimex.bridge.liverpool.pos.InactivityJob") : inactivityJobClass, "InactivityTrigger", "InactivityTrigger", "*/2 * * * * ?");
            }
        };
    }

    public void whenInactivity(EventHandler eventHandler) {
        // Binds InactivityEvent from the liverpool login events, cached in inactivityEventClass.
        addEventHandler(inactivityEventClass == null ? inactivityEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.login.events.InactivityEvent") : inactivityEventClass, eventHandler);
    }

    public void whenShowScaleStatus(EventHandler eventHandler) {
        // Binds ShowScaleStatusEvent; raw scale data arrives through whenScaleDataOccurredEvent
        // instead.
        addEventHandler(showScaleStatusEventClass == null ? showScaleStatusEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.ShowScaleStatusEvent") : showScaleStatusEventClass, eventHandler);
    }

    public void whenActiveCashdrawer(EventHandler eventHandler) {
        // Binds ActiveCashdrawerEvent, one of three cashdrawer events alongside
        // OpenCashdrawerLiverpoolEvent and GetCashdrawerStatusEvent.
        addEventHandler(activeCashdrawerEventClass == null ? activeCashdrawerEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.ActiveCashdrawerEvent") : activeCashdrawerEventClass, eventHandler);
    }

    public void whenShowBrowserEvent(EventHandler eventHandler){
        // Binds ShowBrowserEvent from the browser events package.
        addEventHandler(showBrowserEventClass == null ? showBrowserEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent"):
                showBrowserEventClass, eventHandler);
    }

    public void whenReturnToOptionSelectedEvent(EventHandler eventHandler){
        // ReturnToOptionSelectedEvent, like ReturnToSelectPerformedEvent, lives directly in the
        // sale package.
        addEventHandler(returnToOptionSelectedEventClass == null ? returnToOptionSelectedEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent"):
                returnToOptionSelectedEventClass, eventHandler);
    }

    public void whenShowPickAndMixMenuEvent(EventHandler eventHandler){
        // Binds ShowPickAndMixMenuEvent, cached in showPickAndMixMenuEventClass.
        addEventHandler(showPickAndMixMenuEventClass == null ? showPickAndMixMenuEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent"):
                showPickAndMixMenuEventClass, eventHandler);
    }

    public void whenStartupSuccessful(EventHandler eventHandler) {
        // Binds StartupSuccessfulEvent from the core login events package.
        addEventHandler(startupSuccessfulEventClass == null ? startupSuccessfulEventClass =
                loadClass("com.norvimex.bridge.pos.login.events.StartupSuccessfulEvent") : startupSuccessfulEventClass, eventHandler);
    }

    public void whenScaleDataOccurredEvent(EventHandler eventHandler) {
        // Binds the core ScaleDataOccurredEvent from the scale device events package.
        addEventHandler(scaleDataOccurredEventClass == null ? scaleDataOccurredEventClass =
                loadClass("com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent") : scaleDataOccurredEventClass, eventHandler);
    }

    public void whenCheckBoxListEvent(EventHandler eventHandler){
        // whenCheckBoxListEvent binds ShowCheckBoxListEvent and caches it in
        // showCheckBoxListEventClass.
        addEventHandler(showCheckBoxListEventClass == null ? showCheckBoxListEventClass = loadClass("com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent"): showCheckBoxListEventClass, eventHandler);
    }

    public void whenFinishWithoutPaymentEvent(EventHandler eventHandler) {
        // Binds FinishWithoutPaymentEvent from sale events.
        addEventHandler(finishWithoutPaymentEventClass == null ? finishWithoutPaymentEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent") : finishWithoutPaymentEventClass, eventHandler);
    }

    public void whenAddItemList(EventHandler eventHandler) {
        // Binds AddItemListEvent from sale events.
        addEventHandler(addItemListEventClass == null ? addItemListEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent") : addItemListEventClass, eventHandler);
    }

    public void whenStartTransaction(EventHandler eventHandler) {
        // whenStartTransaction binds TransactionStartedEvent from the core sale events, so the
        // handler runs on the started notification.
        addEventHandler(transactionStartedEventClass == null ? transactionStartedEventClass =
                loadClass("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent") : transactionStartedEventClass, eventHandler);
    }

    public void whenPrintSuccessfull(EventHandler eventHandler) {
        // Binds PrintSuccessfullEvent; the spelling in the string must match the class name
        // exactly.
        addEventHandler(printSuccessfullEventClass == null ? printSuccessfullEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent") : printSuccessfullEventClass, eventHandler);
    }

    public void whenOpenCashdrawerLiverpool(EventHandler eventHandler) {
        // Binds OpenCashdrawerLiverpoolEvent from models events.
        addEventHandler(openCashdrawerLiverpoolEventClass == null ? openCashdrawerLiverpoolEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent") : openCashdrawerLiverpoolEventClass, eventHandler);
    }

    public void whenGetCashdrawerStatus(EventHandler eventHandler) {
        // Binds GetCashdrawerStatusEvent from models events.
        addEventHandler(getCashdrawerStatusEventClass == null ? getCashdrawerStatusEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.GetCashdrawerStatusEvent") : getCashdrawerStatusEventClass, eventHandler);
    }

    public void whenPinpadAnnounceMessage(EventHandler eventHandler) {
        // Binds EmvKitShowAnnounceEvent from the direct events package.
        addEventHandler(emvKitShowAnnounceEventClass == null ? emvKitShowAnnounceEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent") : emvKitShowAnnounceEventClass, eventHandler);
    }

    public void whenShowAnnounceMessage(EventHandler eventHandler) {
        // Binds ShowAnnounceLiverpoolEvent; the warning variant is bound separately by
        // whenShowAnnounceWarning.
        addEventHandler(showAnnounceLiverpoolEventClass == null ? showAnnounceLiverpoolEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent") : showAnnounceLiverpoolEventClass, eventHandler);
    }

    public void whenPinpadCancelResponse(EventHandler eventHandler) {
        // Binds PinpadCancelResponseEvent, cached in pinpadCancelResponseEventClass.
        addEventHandler(pinpadCancelResponseEventClass == null ? pinpadCancelResponseEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent") : pinpadCancelResponseEventClass, eventHandler);
    }

    public void whenPinpadInjectKeys(EventHandler eventHandler) {
        // Binds PinpadInjectKeysEvent, cached in pinpadInjectKeysEventClass.
        addEventHandler(pinpadInjectKeysEventClass == null ? pinpadInjectKeysEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent") : pinpadInjectKeysEventClass, eventHandler);
    }

    public void whenLogoffSuccessfulLiverpool(EventHandler eventHandler) {
        // Binds LogoffSuccessfulLiverpoolEvent from the selection events package.
        addEventHandler(logoffSuccessfulLiverpoolEventClass == null ? logoffSuccessfulLiverpoolEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent") : logoffSuccessfulLiverpoolEventClass, eventHandler);
    }

    public void whenShowAnnounceWarning(EventHandler eventHandler) {
        // Binds ShowAnnounceWarningEvent from models events.
        addEventHandler(showAnnounceWarningEventClass == null ? showAnnounceWarningEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceWarningEvent") : showAnnounceWarningEventClass, eventHandler);
    }

    public void whenMICRErrorOccurred(EventHandler eventHandler) {
        // Binds the core MICRErrorOccurredEvent from the MICR device events package.
        addEventHandler(micrErrorOccurredEventClass == null ? micrErrorOccurredEventClass =
                loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRErrorOccurredEvent") : micrErrorOccurredEventClass, eventHandler);
    }

    public void whenPreloadPinpad(EventHandler eventHandler) {
        // Binds PreloadPinpadEvent from the liverpool login events.
        addEventHandler(preloadPinpadEventClass == null ? preloadPinpadEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.login.events.PreloadPinpadEvent") : preloadPinpadEventClass, eventHandler);
    }

    public void whenPinpadFinishInject(EventHandler eventHandler) {
        // Binds PinpadFinishInjectEvent, which is distinct from
        // PinpadFinishMasterKeyInjectionEvent below.
        addEventHandler(pinpadFinishInjectEventClass == null ? pinpadFinishInjectEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent") : pinpadFinishInjectEventClass, eventHandler);
    }

    public void whenLoginFailed(EventHandler eventHandler) {
        // Binds the core LoginFailedEvent.
        addEventHandler(loginFailedEventClass == null ? loginFailedEventClass =
                loadClass("com.norvimex.bridge.pos.login.events.LoginFailedEvent") : loginFailedEventClass, eventHandler);
    }

    public void whenShowItemDetailsLiverpool(EventHandler eventHandler) {
        // Binds ShowItemDetailsLiverpoolEvent from the liverpool sale events.
        addEventHandler(showItemDetailsLiverpoolEventClass == null ? showItemDetailsLiverpoolEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailsLiverpoolEvent") : showItemDetailsLiverpoolEventClass, eventHandler);
    }

    public void whenFindVariants(EventHandler eventHandler) {
        // Binds FindVariantsEvent, cached in findVariantsEventClass.
        addEventHandler(findVariantsEventClass == null ? findVariantsEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.FindVariantsEvent") : findVariantsEventClass, eventHandler);
    }

    public void whenHideProcessingItemEvent(EventHandler eventHandler) {
        // Binds HideProcessingItemEvent from sale events.
        addEventHandler(hideProcessingItemEventClass == null ? hideProcessingItemEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent") : hideProcessingItemEventClass, eventHandler);
    }

    public void whenReturnToSalesLiverpoolEvent(EventHandler eventHandler) {
        // ReturnToSalesLiverpoolEvent is loaded from the sale package root, not from its events
        // subpackage.
        addEventHandler(returnToSalesLiverpoolEventClass == null ? returnToSalesLiverpoolEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSalesLiverpoolEvent") : returnToSalesLiverpoolEventClass, eventHandler);
    }

    public void whenAdditionalDataListRequest(EventHandler eventHandler) {
        // Binds AdditionalDataListRequestEvent from the additional data events package.
        addEventHandler(additionalDataListRequestEventClass == null ? additionalDataListRequestEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataListRequestEvent") : additionalDataListRequestEventClass, eventHandler);
    }

    public void whenChangePassword(EventHandler eventHandler) {
        // Binds ChangePasswordEvent from the query events package.
        addEventHandler(changePasswordEventClass == null ? changePasswordEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent") : changePasswordEventClass, eventHandler);
    }

    public void whenExchangeRateQuery(EventHandler eventHandler) {
        // Binds ExchangeRateQueryEvent from the query events package.
        addEventHandler(exchangeRateQueryEventClass == null ? exchangeRateQueryEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.query.events.ExchangeRateQueryEvent") : exchangeRateQueryEventClass, eventHandler);
    }

    public void whenSelectQueryService(EventHandler eventHandler){
        // SelectQueryServiceEvent is loaded from the sale events package, not from the query
        // events used by the two methods above.
        addEventHandler(selectQueryServiceEventClass == null ? selectQueryServiceEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.SelectQueryServiceEvent")
                :selectQueryServiceEventClass , eventHandler);
    }

    public void whenVoidItem(EventHandler handler){}

    public void whenFinishQuery(EventHandler handler){}

    public void whenPuntosBmerQuery(EventHandler handler){}

    public void whenBudgetQueryService(EventHandler handler){}

    public void whenBalanceQuery(EventHandler handler){}

    public void whenShowExchangeCurrency(EventHandler handler){}

    public void whenInitPaymentOnAccount(EventHandler eventHandler){}

    public void whenVoidTransactionDiscount(EventHandler handler){}

    public void whenTransactionDiscountVoided(EventHandler handler){}

    public void whenAdditionalSubMenuFinish(EventHandler handler){}

    public void whenWatchRepairBudget(EventHandler handler){}

    public void whenShowMessage(EventHandler handler){}

    public void whenShowMultipleOperations(EventHandler handler){}

    public void whenShowWatchRepairDrawer(EventHandler eventHandler){}

    public void whenShowMultipleSeveralOperations(EventHandler eventHandler){}

    public void whenAdditionalDataFinish(EventHandler eventHandler){}

    public void whenMultipleOperationsAcceptData(EventHandler eventHandler){}

    public void whenMultipleOperationsCancelData(EventHandler eventHandler){}

    public void whenReturnFromMultipleOperations(EventHandler eventHandler){}

    public void whenScanDataBrowser(EventHandler eventHandler){}

    public void whenGetItemDetail(EventHandler eventHandler){}

    public void whenShowItemDetail(EventHandler eventHandler){}

    public void whenShowFunctionsMenu(EventHandler eventHandler){}

    public void whenAdditionalDataInputCard(EventHandler eventHandler) {
        // Binds AdditionalDataInputCardEvent from the liverpool events package root.
        addEventHandler(additionalDataInputCardEventClass == null ? additionalDataInputCardEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent") : additionalDataInputCardEventClass, eventHandler);
    }

    public void whenPinpadPinpadLoadKeyRSA(EventHandler eventHandler){
        // Binds PinpadLoadKeyRSAEvent; the method name repeats Pinpad and is kept as it stands.
        addEventHandler(pinpadLoadKeyRSAEventClass == null ? pinpadLoadKeyRSAEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent") : pinpadLoadKeyRSAEventClass, eventHandler);
    }

    public void whenPinpadTransportKey(EventHandler eventHandler){
        // Binds PinpadTransportKeyEvent, cached in pinpadTransportKeyEventClass.
        addEventHandler(pinpadTransportKeyEventClass == null ? pinpadTransportKeyEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent") : pinpadTransportKeyEventClass, eventHandler);
    }

    public void whenPinpadLoadWorkingKey(EventHandler eventHandler){
        // Binds PinpadLoadWorkingKeyEvent, cached in pinpadLoadWorkingKeyEventClass.
        addEventHandler(pinpadLoadWorkingKeyEventClass == null ? pinpadLoadWorkingKeyEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent") : pinpadLoadWorkingKeyEventClass, eventHandler);
    }

    public void whenPinpadMasterKeyInjectionEvent(EventHandler eventHandler){
        // Binds PinpadMasterKeyInjectionEvent, cached in pinpadMasterKeyInjectionEventClass.
        addEventHandler(pinpadMasterKeyInjectionEventClass == null ? pinpadMasterKeyInjectionEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent") : pinpadMasterKeyInjectionEventClass, eventHandler);
    }

    public void whenPinpadLoadPinBlockEvent(EventHandler eventHandler){
        // Binds PinpadLoadPinBlockEvent, cached in pinpadLoadPinBlockEventClass.
        addEventHandler(pinpadLoadPinBlockEventClass == null ? pinpadLoadPinBlockEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent") : pinpadLoadPinBlockEventClass, eventHandler);
    }

    public void whenPinpadFinishMasterKeyInjection(EventHandler eventHandler){
        // Binds PinpadFinishMasterKeyInjectionEvent, which is separate from the
        // PinpadFinishInjectEvent bound by whenPinpadFinishInject.
        addEventHandler(pinpadFinishMasterKeyInjectionEventClass == null ? pinpadFinishMasterKeyInjectionEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishMasterKeyInjectionEvent") : pinpadFinishMasterKeyInjectionEventClass, eventHandler);
    }

    public void whenAdditionalDataCancelPinpad(EventHandler eventHandler) {
        // AdditionalDataCancelPinpadEvent is loaded from the query events package.
        addEventHandler(additionalDataCancelPinpadEventClass == null ? additionalDataCancelPinpadEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent") : additionalDataCancelPinpadEventClass, eventHandler);
    }

    public void whenTransactionFinishedPrint(EventHandler eventHandler) {
        // Binds TransactionFinishedPrintEvent from the liverpool events package root.
        addEventHandler(transactionFinishedPrintEventClass == null ? transactionFinishedPrintEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.events.TransactionFinishedPrintEvent") : transactionFinishedPrintEventClass, eventHandler);
    }

    public void whenTransactionFinishedSastreria(EventHandler eventHandler) {
        // Binds TransactionFinishedSastreriaEvent, cached in its own field.
        addEventHandler(transactionFinishedSastreriaEventClass == null ? transactionFinishedSastreriaEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.events.TransactionFinishedSastreriaEvent") : transactionFinishedSastreriaEventClass, eventHandler);
    }

    public void whenTransactionFinishedGreenMortgage (EventHandler eventHandler) {
        // Binds TransactionFinishedGreenMortgageEvent, cached in its own field.
        addEventHandler(transactionFinishedGreenMortgageEventClass == null ? transactionFinishedGreenMortgageEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.events.TransactionFinishedGreenMortgageEvent") : transactionFinishedGreenMortgageEventClass, eventHandler);
    }


    public void whenInitPaymentOnServiceAndExternalCard(EventHandler eventHandler) {
        // Binds InitPaymentOnServiceAndExternalCardEvent. The similarly named
        // whenInitPaymentOnServiceAndExternalCardEvent binds the Aux class with a different cache.
        addEventHandler(initPaymentOnServiceAndExternalCardEventClass == null ? initPaymentOnServiceAndExternalCardEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent") : initPaymentOnServiceAndExternalCardEventClass, eventHandler);
    }

    public void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {
        // The method name lacks Aux, but the class bound is
        // FindPaymentOnServiceAndExternalCardAuxEvent.
        addEventHandler(findPaymentOnServiceAndExternalCardAuxEventClass == null ? findPaymentOnServiceAndExternalCardAuxEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.FindPaymentOnServiceAndExternalCardAuxEvent") : findPaymentOnServiceAndExternalCardAuxEventClass, eventHandler);
    }

    public void whenInitPaymentOnServiceAndExternalCardEvent(EventHandler eventHandler) {
        // Binds InitPaymentOnServiceAndExternalCardAuxEvent, not the event bound by
        // whenInitPaymentOnServiceAndExternalCard.
        addEventHandler(initPaymentOnServiceAndExternalCardAuxEventClass == null ? initPaymentOnServiceAndExternalCardAuxEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardAuxEvent") : initPaymentOnServiceAndExternalCardAuxEventClass, eventHandler);
    }

    public void whenShowWhithdrawalForExternalCard(EventHandler eventHandler) {
        // Binds ShowWhithdrawalForExternalCardEvent; the spelling in the string must match the
        // class name.
        addEventHandler(showWhithdrawalForExternalCardEventClass == null ? showWhithdrawalForExternalCardEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowWhithdrawalForExternalCardEvent") : showWhithdrawalForExternalCardEventClass, eventHandler);
    }

    public void whenPinpadCorrespondentEvent(EventHandler eventHandler){
        // Binds PinpadCorrespondentEvent from the pinpad events package.
        addEventHandler(pinpadCorrespondentEventClass == null ? pinpadCorrespondentEventClass =
                loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent") : pinpadCorrespondentEventClass, eventHandler);
    }

    public void whenHideProcessingPaymentAccountEvent(EventHandler eventHandler) {
        // Binds HideProcessingPaymentAccountEvent from the payment on account events package.
        addEventHandler(hideProcessingPaymentAccountEventClass == null ? hideProcessingPaymentAccountEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent") : hideProcessingPaymentAccountEventClass, eventHandler);
    }

    public void whenSelectionTransactionEvent(EventHandler eventHandler){}

    public void whenCleanTrainingDataEvent(EventHandler eventHandler){
        // Binds CleanTrainingDataEvent from sale events.
        addEventHandler(cleanTrainingDataEventClass == null ? cleanTrainingDataEventClass =
                loadClass("com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent") : cleanTrainingDataEventClass, eventHandler);
    }

    public void whenUpdateElectronicTicket(EventHandler eventHandler){}

    /**
     * Holds this class's own Class object, filled during static initialisation by the logger
     * initializer below.
     */
    static Class guiBridgePosMvpAppLiverpoolClass;
    /**
     * Static initializers run top to bottom, so the field above is still null here and loadClass
     * resolves this class by name. The logger is named after the fully qualified class name.
     */
    protected static final Logger logger = LoggerFactory.getLogger((guiBridgePosMvpAppLiverpoolClass == null ? guiBridgePosMvpAppLiverpoolClass = loadClass("com.norvimex.bridge.liverpool.pos.views.gui.GuiBridgePosMvpAppLiverpool") : guiBridgePosMvpAppLiverpoolClass).getName());
    /**
     * Each of these static fields caches one event class for one when… method, where null means
     * not yet loaded. Being static, the cache is shared by every instance of this application.
     */
    static Class additionalDataChoiceRequestEventClass;
    static Class showWarningEventClass;
    static Class returnToSelectPerformedEventClass;
    static Class additionalDataRequestEventClass;
    static Class preloadLogoEventClass;
    static Class pinpadReadCardEventClass;
    static Class pinpadResponseEventClass;
    static Class pinpadConfirmEventClass;
    static Class pinpadCancelEventClass;
    static Class pinpadOnlyReadCardEventClass;
    static Class pinpadStartInjectKeysEventClass;
    static Class pinpadLoadExceptionBinsResponseEventClass;
    static Class pinpadInjectKeysResponseEventClass;
    static Class vtolReverseFortyEventClass;
    static Class emvKitShowErrorEventClass;
    static Class closeWarningMessageEventClass;
    static Class showItemDetailsEventClass;
    static Class showCouponsEventClass;
    static Class showWarrantyListEventClass;
    static Class getServiceBrowserEventClass;
    static Class printerStatusEventClass;
    static Class showPinpadAnnounceEventClass;
    static Class updatePrinterEventClass;
    static Class validatePrinterStatusEventClass;
    static Class additionalSubMenuRequestEventClass;
    static Class startupEventClass;
    /**
     * inactivityJobClass caches the scheduled job class rather than an event and is filled only by
     * createJobBuilder.
     */
    static Class inactivityJobClass;
    static Class inactivityEventClass;
    static Class showScaleStatusEventClass;
    static Class activeCashdrawerEventClass;
    static Class showBrowserEventClass;
    static Class returnToOptionSelectedEventClass;
    static Class showPickAndMixMenuEventClass;
    static Class startupSuccessfulEventClass;
    static Class scaleDataOccurredEventClass;
    static Class showCheckBoxListEventClass;
    static Class finishWithoutPaymentEventClass;
    static Class addItemListEventClass;
    static Class transactionStartedEventClass;
    static Class printSuccessfullEventClass;
    static Class openCashdrawerLiverpoolEventClass;
    static Class getCashdrawerStatusEventClass;
    static Class emvKitShowAnnounceEventClass;
    static Class showAnnounceLiverpoolEventClass;
    static Class pinpadCancelResponseEventClass;
    static Class pinpadInjectKeysEventClass;
    static Class logoffSuccessfulLiverpoolEventClass;
    static Class showAnnounceWarningEventClass;
    static Class micrErrorOccurredEventClass;
    static Class preloadPinpadEventClass;
    static Class pinpadFinishInjectEventClass;
    static Class loginFailedEventClass;
    static Class showItemDetailsLiverpoolEventClass;
    static Class findVariantsEventClass;
    static Class hideProcessingItemEventClass;
    static Class returnToSalesLiverpoolEventClass;
    static Class additionalDataListRequestEventClass;
    static Class changePasswordEventClass;
    static Class exchangeRateQueryEventClass;
    static Class selectQueryServiceEventClass;
    static Class additionalDataInputCardEventClass;

    /**
     * These cache the pinpad key-loading and injection event classes, plus the cancel and
     * transaction-finished events bound above.
     */
    static Class pinpadLoadKeyRSAEventClass;
    static Class pinpadTransportKeyEventClass;
    static Class pinpadLoadWorkingKeyEventClass;
    static Class pinpadMasterKeyInjectionEventClass;
    static Class pinpadLoadPinBlockEventClass;
    static Class pinpadFinishMasterKeyInjectionEventClass;
    static Class additionalDataCancelPinpadEventClass;
    static Class transactionFinishedPrintEventClass;
    static Class transactionFinishedSastreriaEventClass;
    static Class transactionFinishedGreenMortgageEventClass;

    /**
     * These cache the classes for payment on service and external card, the pinpad correspondent,
     * payment-account processing and training data events.
     */
    static Class initPaymentOnServiceAndExternalCardEventClass;
    static Class findPaymentOnServiceAndExternalCardAuxEventClass;
    static Class initPaymentOnServiceAndExternalCardAuxEventClass;
    static Class showWhithdrawalForExternalCardEventClass;
    static Class pinpadCorrespondentEventClass;
    static Class hideProcessingPaymentAccountEventClass;
    static Class cleanTrainingDataEventClass;

    /**
     * Every lazy class lookup in this class goes through here, so one unknown name surfaces as an
     * Error rather than a checked exception.
     */
    static Class loadClass(String className) {
        try {
            // Class.forName resolves the name through this class's loader and initializes the
            // loaded class.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // initCause returns Throwable, so the cast back to NoClassDefFoundError keeps the
            // throw unchecked and lets loadClass declare no exceptions; the ClassNotFoundException
            // stays attached as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
