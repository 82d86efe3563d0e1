/*
 * Builds the GUI implementation of each view the ViewBuilder contract asks for, and hands every
 * view the POSInterfaceFacade given at construction. Each create method makes a new instance on
 * every call and keeps no reference to it, so a caller that needs the same view object across
 * calls must hold it itself. Implementations come from the keyboard, payments and popup
 * subpackages, or, when not imported, from this package. Where a method's name and its class's
 * name differ, the comment on that method names the class.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.pos.ViewBuilder;
import com.norvimex.bridge.pos.assistance.IAssistanceView;
import com.norvimex.bridge.pos.credit.ICreditsView;
import com.norvimex.bridge.pos.credit.ISelectCreditCardView;
import com.norvimex.bridge.pos.customer.IEditCustomerView;
import com.norvimex.bridge.pos.customer.IFindCustomersView;
import com.norvimex.bridge.pos.customer.INewCustomerView;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsView;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsView;
import com.norvimex.bridge.pos.finditems.IFindItemsView;
import com.norvimex.bridge.pos.franking.IFrankingView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.lockinput.ILockInputView;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredPolicyNumberView;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;
import com.norvimex.bridge.pos.messages.devices.IDeviceMessageView;
import com.norvimex.bridge.pos.messages.error.IErrorView;
import com.norvimex.bridge.pos.needsmoretime.INeedsMoreTimeView;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;
import com.norvimex.bridge.pos.publicity.IPublicityBannerView;
import com.norvimex.bridge.pos.reprint.IReprintView;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.screensaver.IScreenSaverView;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.shipment.IShipmentView;
import com.norvimex.bridge.pos.stock.IStockItemTableView;
import com.norvimex.bridge.pos.stock.IStockView;
import com.norvimex.bridge.pos.transaction.adjustment.ITenderAdjustmentView;
import com.norvimex.bridge.pos.transaction.control.ITenderControlView;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsView;
import com.norvimex.bridge.pos.transaction.transfer.ITerminalTransferView;
import com.norvimex.bridge.pos.views.gui.keyboard.EditCustomerView;
import com.norvimex.bridge.pos.views.gui.keyboard.FindCustomersView;
import com.norvimex.bridge.pos.views.gui.keyboard.FindItemsView;
import com.norvimex.bridge.pos.views.gui.keyboard.FindRelatedItemsView;
import com.norvimex.bridge.pos.views.gui.keyboard.LoginView;
import com.norvimex.bridge.pos.views.gui.keyboard.NewCustomerView;
import com.norvimex.bridge.pos.views.gui.keyboard.ReprintView;
import com.norvimex.bridge.pos.views.gui.keyboard.SalesView;
import com.norvimex.bridge.pos.views.gui.keyboard.ShipmentView;
import com.norvimex.bridge.pos.views.gui.payments.CreditsView;
import com.norvimex.bridge.pos.views.gui.payments.PaymentOnAccountView;
import com.norvimex.bridge.pos.views.gui.payments.PaymentsView;
import com.norvimex.bridge.pos.views.gui.payments.TenderAdjustmentView;
import com.norvimex.bridge.pos.views.gui.payments.TenderControlView;
import com.norvimex.bridge.pos.views.gui.popup.AdditionalDataView;
import com.norvimex.bridge.pos.views.gui.popup.AuthorizationView;
import com.norvimex.bridge.pos.views.gui.popup.DataRequiredPolicyNumberView;
import com.norvimex.bridge.pos.views.gui.popup.DataRequiredWarrantyView;
import com.norvimex.bridge.pos.views.gui.popup.DeviceMessageView;
import com.norvimex.bridge.pos.views.gui.popup.ErrorView;
import com.norvimex.bridge.pos.views.gui.popup.FindSuspendedTransactionsView;
import com.norvimex.bridge.pos.views.gui.popup.FiscalTransactionsView;
import com.norvimex.bridge.pos.views.gui.popup.FrankingView;
import com.norvimex.bridge.pos.views.gui.popup.LockInputView;
import com.norvimex.bridge.pos.views.gui.popup.SelectCreditCardView;
import com.norvimex.bridge.pos.views.gui.popup.StockItemTableView;
import com.norvimex.bridge.pos.views.gui.popup.StockView;
import com.norvimex.bridge.pos.views.gui.popup.TerminalTransferView;
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalView;

public class GuiViewBuilder implements ViewBuilder {
    
    /**
     * The one facade shared by every view this builder creates; it is protected, so a subclass
     * that overrides a create method can pass the same facade on.
     */
    protected POSInterfaceFacade posCommunicator;
        
    public GuiViewBuilder(POSInterfaceFacade posCommunicator){
        // Stored without a null check, so a null facade would reach every view built afterwards.
        this.posCommunicator = posCommunicator;
        
    }
    
    @Override
    public ILoginView createLoginView() {
        // Keyboard-package view, new on each call.
        return new LoginView(this.posCommunicator);
    }
    
    @Override
    public ISelectionView createSelectionView() {
        // SelectionView from this package keeps the budget-search state in instance fields, so a
        // newly created instance starts outside the search.
        return new SelectionView(this.posCommunicator);
    }
    
    @Override
    public ISalesView createSalesView() {
        // Keyboard-package sales view, new on each call.
        return new SalesView(this.posCommunicator);
    }
    
    @Override
    public ITenderControlView createTenderControlView() {
        // Payments-package view.
        return new TenderControlView(this.posCommunicator);
    }
    
    @Override
    public ITenderAdjustmentView createTenderAdjustmentView() {
        // Payments-package view.
        return new TenderAdjustmentView(this.posCommunicator);
    }
    
    @Override
    public ITerminalTransferView createTerminalTransferView() {
        // Popup-package view.
        return new TerminalTransferView(this.posCommunicator);
    }
    
    @Override
    public IPaymentsView createPaymentsView() {
        // Payments-package view.
        return new PaymentsView(this.posCommunicator);
    }
    
    @Override
    public IScreenSaverView createScreenSaverView() {
        // Built from ScreensaverView, spelled with a lowercase s, in this package. Its idle timer
        // belongs to the instance, so each instance returned here runs its own timer once
        // startTimer is called on it.
        return new ScreensaverView(this.posCommunicator);
    }

    @Override
    public IErrorView createErrorView() {
        // Popup-package view.
        return new ErrorView(this.posCommunicator);
    }

    @Override
    public IAuthorizationView createAuthorizationView() {
        // Popup-package view.
        return new AuthorizationView(this.posCommunicator);
    }
    
    @Override
    public IAdditionalDataView createAdditionalDataView() {
        // Popup-package view.
        return new AdditionalDataView(this.posCommunicator);
    }
    
    @Override
    public IDataRequiredWarrantyView createAdditionalWarrantyDataView() {
        // Returns the popup DataRequiredWarrantyView, although the method's name speaks of
        // additional warranty data.
        return new DataRequiredWarrantyView(this.posCommunicator);
    }
    
    @Override
    public IDeviceMessageView createDeviceMessageView() {
        // Popup-package view.
        return new DeviceMessageView(this.posCommunicator);
    }
    
    @Override
    public ILockInputView createLockInputView() {
        // Popup-package view.
        return new LockInputView(this.posCommunicator);
    }
    
    @Override
    public IFiscalTransactionsView createFiscalTransactionsView() {
        // Popup-package view.
        return new FiscalTransactionsView(this.posCommunicator);
    }
    
    @Override
    public IFindCustomersView createCustomerView() {
        // Returns the keyboard FindCustomersView; new and edited customers come from
        // createNewCustomerView and createEditCustomerView.
        return new FindCustomersView(this.posCommunicator);
    }
    
    @Override
    public IFindSuspendedTransactionsView createFindSuspendedTransctionsView() {
        // Popup-package view; SelectionView's item-screen key fires the event that asks for this
        // search.
        return new FindSuspendedTransactionsView(this.posCommunicator);
    }
    
    @Override
    public IStockView createStockView() {
        // Popup-package view, distinct from the StockItemTableView of createStockItemView.
        return new StockView(this.posCommunicator);
    }
    
    @Override
    public IFindItemsView createFindItemsView() {
         // Keyboard-package view, new on each call.
         return new FindItemsView(this.posCommunicator);
    }
    
    @Override
    public IFindRelatedItemsView createFindRelatedItemsView() {
        // Keyboard-package view.
        return new FindRelatedItemsView(this.posCommunicator);
    }
    
    @Override
    public IFrankingView createFrankingView() {
        // Popup-package view.
        return new FrankingView(this.posCommunicator);
    }
    
    @Override
    public IDataRequiredPolicyNumberView createPolicyNumberView() {
        // Returns the popup DataRequiredPolicyNumberView.
        return new DataRequiredPolicyNumberView(this.posCommunicator);
    }
    
    @Override
    public ICreditsView createCreditsView() {
        // Payments-package view.
        return new CreditsView(this.posCommunicator);
    }
    
    @Override
    public ISelectCreditCardView createSelectCreditCardView() {
        // Popup-package view.
        return new SelectCreditCardView(this.posCommunicator);
    }
    
    @Override
    public INewCustomerView createNewCustomerView() {
        // Keyboard-package view.
        return new NewCustomerView(this.posCommunicator);
    }
    
    @Override
    public IShipmentView createShipmentView() {
        // Keyboard-package view.
        return new ShipmentView(this.posCommunicator);
    }
    
    @Override
    public IPaymentOnAccountView createPaymentOnAccountView() {
        // Payments-package view.
        return new PaymentOnAccountView(this.posCommunicator); 
    }
    
    @Override
    public IReprintView createReprintView() {
        // Keyboard-package view; SelectionView's detail key fires the reprint event.
        return new ReprintView(this.posCommunicator);
    }
    
    @Override
    public IStockItemTableView createStockItemView() {
        // Returns the popup StockItemTableView.
        return new StockItemTableView(this.posCommunicator);
    }
    
    @Override
    public IEditCustomerView createEditCustomerView() {
        // Keyboard-package view.
        return new EditCustomerView(this.posCommunicator);
    }    

    @Override
    public INeedsMoreTimeView createNeedsMoreTimeView() {
        // Resolved from this package, since it is not imported.
        return new NeedsMoreTimeView(this.posCommunicator);
    }

    @Override
    public IAssistanceView createAssistanceView() {
        // Resolved from this package, since it is not imported.
        return new AssistanceView(this.posCommunicator);
    }
    
    @Override
    public IWaitingApprovalView createWaitingApprovalView() {
        // This package's WaitingApprovalView, whose show, hide, registration and listen methods do
        // nothing.
        return new WaitingApprovalView(this.posCommunicator);
    }
    
    @Override
    public IPublicityBannerView createPublicityBannerView() {
        return null;
    }
}
