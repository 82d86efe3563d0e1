/*
 * Declares the view factory for the Liverpool point-of-sale screens, adding to the base
 * ViewBuilder one method per screen, each returning that screen's view interface. Code that holds
 * this builder asks it for a view rather than building one, so the concrete classes stay with
 * whichever implementation is supplied.
 */
package com.norvimex.bridge.liverpool.pos;

import com.norvimex.bridge.liverpool.pos.browser.IBrowserServicesView;
import com.norvimex.bridge.liverpool.pos.budget.IBudgetServiceView;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.IAdditionalSubMenuView;
import com.norvimex.bridge.liverpool.pos.messages.choice.IChoiceView;
import com.norvimex.bridge.liverpool.pos.multipleOperation.IMultipleOperationView;
import com.norvimex.bridge.liverpool.pos.multipleOperation.IMultipleSeveralOperationView;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.IPaymentOnServiceAndExternalCardView;
import com.norvimex.bridge.liverpool.pos.query.IQueryServicesView;
import com.norvimex.bridge.liverpool.pos.sale.IFindVariantsServiceView;
import com.norvimex.bridge.liverpool.pos.sale.IItemDetailsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.IPickMixView;
import com.norvimex.bridge.liverpool.pos.special.ISpecialView;
import com.norvimex.bridge.liverpool.pos.views.ICheckBoxListView;
import com.norvimex.bridge.liverpool.pos.views.ICouponDataView;
import com.norvimex.bridge.liverpool.pos.views.IWarnigHelperLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.IWarningView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.IFunctionsMenuView;
import com.norvimex.bridge.pos.ViewBuilder;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;
import com.norvimex.bridge.pos.messages.error.IErrorView;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;

/**
 * Because it extends ViewBuilder, an implementation must also provide every factory method
 * declared there, not just the ones listed here.
 */
public interface ViewBuilderLiverpool extends ViewBuilder {
	IChoiceView createChoiceView();
	ISpecialView createSpecialView();
	IWarningView createWarningView();
	/**
	 * The return type is the Liverpool item-details view, not a base-package type.
	 */
	IItemDetailsLiverpoolView createItemDetailsView();
	ICouponDataView createCouponDataView();
	/**
	 * The returned interface comes from the base pos package and is named for data required by a
	 * warranty, while the method speaks of additional warranty data.
	 */
	IDataRequiredWarrantyView  createAdditionalWarrantyDataView();
	IQueryServicesView createQueryServicesView();
	IPaymentOnAccountView createPaymentOnAccountView();
	IAdditionalSubMenuView createAdditionalSubMenuView();
	IBrowserServicesView createBrowserServicesView();
	IBudgetServiceView createBudgetServiceView();
	/**
	 * This returns the same interface as createBrowserServicesView, so callers choose the
	 * implementation only by which of the two methods they call.
	 */
	IBrowserServicesView createBrowserServicesViewFx();
	IPickMixView createPickMixView();
	ICheckBoxListView createCheckBoxListView();
	IFindVariantsServiceView createFindVariantsServiceView();
	IFunctionsMenuView createFunctionsMenuView();
	IMultipleOperationView createMultipleOperationView();
	/**
	 * IErrorView and IPaymentOnAccountView come from the shared pos packages rather than the
	 * Liverpool ones.
	 */
	IErrorView createErrorView();
	IWarnigHelperLiverpoolView createWarningHelperView();
	IPaymentOnServiceAndExternalCardView createPaymentOnServiceAndExternalCardView();
	/**
	 * This returns a different interface from createMultipleOperationView, although both come from
	 * the same multipleOperation package.
	 */
	IMultipleSeveralOperationView createMultipleSeveralOperationView();
}
