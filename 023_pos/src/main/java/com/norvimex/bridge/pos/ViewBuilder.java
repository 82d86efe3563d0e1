/*
 * Declares one parameterless factory method per screen, each returning the view interface that the
 * screen's presenter talks to, so presenters depend only on those interfaces and never on a
 * concrete UI toolkit. An implementation supplies every view; AssistancePresenter, for example,
 * receives the IAssistanceView produced by createAssistanceView through its constructor and
 * registers its handlers on it. Because no method takes arguments, an implementation must obtain
 * any dependencies a view needs on its own. The interface does not say whether each call returns a
 * fresh view or a shared one.
 */
package com.norvimex.bridge.pos;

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
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalView;

/**
 * Many method names parallel identifiers in TriadId, such as LOGIN and createLoginView, but the
 * interface itself ties no method to any identifier.
 */
public interface ViewBuilder {

	ILoginView createLoginView();

	ISelectionView createSelectionView();

	ISalesView createSalesView();

	ITenderControlView createTenderControlView();

	ITenderAdjustmentView createTenderAdjustmentView();

	ITerminalTransferView createTerminalTransferView();

	IPaymentsView createPaymentsView();

	IScreenSaverView createScreenSaverView();

	IErrorView createErrorView();

	IAuthorizationView createAuthorizationView();

	IAdditionalDataView createAdditionalDataView();

	/**
	 * The method name says additional warranty data, but the return type is
	 * IDataRequiredWarrantyView from the dataRequiredWarranty package, so an implementation must
	 * return that type.
	 */
	IDataRequiredWarrantyView createAdditionalWarrantyDataView();

	IDeviceMessageView createDeviceMessageView();

	ILockInputView createLockInputView();

	IFiscalTransactionsView createFiscalTransactionsView();

	/**
	 * This returns the customer search view (IFindCustomersView); creating and editing customers
	 * have their own methods, createNewCustomerView and createEditCustomerView.
	 */
	IFindCustomersView createCustomerView();

	IFindSuspendedTransactionsView createFindSuspendedTransctionsView();

	IStockView createStockView();

	IFindItemsView createFindItemsView();

	IFindRelatedItemsView createFindRelatedItemsView();

	IFrankingView createFrankingView();

	/**
	 * The policy number view shares the dataRequiredWarranty package with the warranty data view
	 * but has its own type, IDataRequiredPolicyNumberView.
	 */
	IDataRequiredPolicyNumberView createPolicyNumberView();

	ICreditsView createCreditsView();

	/**
	 * Card selection has its own view type, separate from ICreditsView, though both come from the
	 * credit package.
	 */
	ISelectCreditCardView createSelectCreditCardView();

	INewCustomerView createNewCustomerView();

	/**
	 * Shipment view
	 */
	IShipmentView createShipmentView();
	

	IPaymentOnAccountView createPaymentOnAccountView(); 
	
	IReprintView createReprintView();
	
	/**
	 * View for displaying stock items in a table
	 */
	IStockItemTableView createStockItemView();
	
	/**
	 * Edit customer view
	 */
	IEditCustomerView createEditCustomerView();
	
	/**
	 * Assistance view
	 */
	IAssistanceView createAssistanceView();
	
	INeedsMoreTimeView createNeedsMoreTimeView();
	
	IWaitingApprovalView createWaitingApprovalView();
	
	IPublicityBannerView createPublicityBannerView();
}
