/*
 * Factory that hands the POS the GUI view for each screen, building each one on the
 * posCommunicator facade held by GuiViewBuilder. It swaps the base login, selection, sales,
 * payment, authorization and other views for store-specific classes. Through ViewBuilderLiverpool
 * it also supplies further screens such as coupons, budgets, pick-mix and variant search. Nothing
 * is cached, so each call that returns a view returns a new one.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.liverpool.pos.ViewBuilderLiverpool;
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
import com.norvimex.bridge.liverpool.pos.sale.PickMixView;
import com.norvimex.bridge.liverpool.pos.special.ISpecialView;
import com.norvimex.bridge.liverpool.pos.views.ICheckBoxListView;
import com.norvimex.bridge.liverpool.pos.views.ICouponDataView;
import com.norvimex.bridge.liverpool.pos.views.IWarnigHelperLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.IWarningView;
import com.norvimex.bridge.liverpool.pos.views.gui.payments.PaymentOnAccountLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.AdditionalDataLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.AdditionalSubMenuView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.AuthorizationLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.ChoiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.DataRequiredWarrantyLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.ItemDetailsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.views.gui.popup.WarningView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BrowserServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BudgetServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.FindVariantsServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.IFunctionsMenuView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.QueryServicesView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.login.ILoginView;
import com.norvimex.bridge.pos.messages.additionaldata.IAdditionalDataView;
import com.norvimex.bridge.pos.messages.authorization.IAuthorizationView;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.IDataRequiredWarrantyView;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.views.gui.GuiViewBuilder;

public class GuiViewBuilderLiverpool extends GuiViewBuilder implements ViewBuilderLiverpool {

	public GuiViewBuilderLiverpool(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public ILoginView createLoginView() {
		// LoginLiverpoolView has no import, so it comes from this package, like
		// SelectionLiverpoolView, SalesLiverpoolView, PaymentsLiverpoolView, SpecialView,
		// CouponDataView, CheckBoxListView and PaymentOnServiceAndExternalCardView.
		return new LoginLiverpoolView(posCommunicator);
	}

	@Override
	public ISelectionView createSelectionView() {
		return new SelectionLiverpoolView(posCommunicator);
	}

	@Override
	public IChoiceView createChoiceView() {
		return new ChoiceView(posCommunicator);
	}

	@Override
	public ISalesView createSalesView() {
		return new SalesLiverpoolView(posCommunicator);
	}

	@Override
	public IPaymentsView createPaymentsView() {
		return new PaymentsLiverpoolView(posCommunicator);
	}

	@Override
	public IAdditionalDataView createAdditionalDataView() {
		return new AdditionalDataLiverpoolView(posCommunicator);
	}

	@Override
	public ISpecialView createSpecialView() {
		return new SpecialView(posCommunicator);
	}

	@Override
	public IAuthorizationView createAuthorizationView() {
		return new AuthorizationLiverpoolView(posCommunicator);
	}

	@Override
	public IWarningView createWarningView() {
		return new WarningView(posCommunicator);
	}

	/**
	 * Declared to return IItemDetailsLiverpoolView, so callers of this builder get the store's
	 * detail-view type without a cast.
	 */
	@Override
	public IItemDetailsLiverpoolView createItemDetailsView() {
		return new ItemDetailsLiverpoolView(posCommunicator);
	}
	
    /**
     * The coupon screen gets the same facade as every other view here, so it reaches the POS
     * through the same translator manager.
     */
    public ICouponDataView createCouponDataView() {
    	return new CouponDataView(posCommunicator);
    }
    
    /**
     * The name says additional warranty data, but the view returned is the required-warranty one,
     * typed as the base IDataRequiredWarrantyView.
     */
    public IDataRequiredWarrantyView createAdditionalWarrantyDataView() {
    	return new DataRequiredWarrantyLiverpoolView(posCommunicator);
    }

	@Override
	public IQueryServicesView createQueryServicesView() {
		return new QueryServicesView(posCommunicator);
	}

	@Override
	public IPaymentOnAccountView createPaymentOnAccountView() {
		return new PaymentOnAccountLiverpoolView(posCommunicator);
	}

	@Override
	public IAdditionalSubMenuView createAdditionalSubMenuView() {
		return new AdditionalSubMenuView(posCommunicator);
	}

	@Override
	public IBrowserServicesView createBrowserServicesView() {
		return new BrowserServiceView(posCommunicator);
	}

	@Override
	public IBudgetServiceView createBudgetServiceView() {
		return new BudgetServiceView(posCommunicator);
	}

	/**
	 * The Fx variant returns the same BrowserServiceView class as createBrowserServicesView, as a
	 * separate instance on each call.
	 */
	@Override
	public IBrowserServicesView createBrowserServicesViewFx() {
		return new BrowserServiceView(posCommunicator);
	}

	@Override
	public IPickMixView createPickMixView() {
		// PickMixView is imported from the pos.sale package, not from the gui packages the other
		// imported views come from.
		return new PickMixView(posCommunicator);
	}

	@Override
	public ICheckBoxListView createCheckBoxListView() {
		return new CheckBoxListView(posCommunicator);
	}

	@Override
	public IFindVariantsServiceView createFindVariantsServiceView() {
		return new FindVariantsServiceView(posCommunicator);
	}

  @Override
  public IFunctionsMenuView createFunctionsMenuView() {
    return null;
  }

  @Override
  public IMultipleOperationView createMultipleOperationView() {
    return null;
  }

  @Override
  public IWarnigHelperLiverpoolView createWarningHelperView() {
    return null;
  }

  @Override
  public IPaymentOnServiceAndExternalCardView createPaymentOnServiceAndExternalCardView() {
    // Like the other store-specific screens, this view is resolved from this package and bound to
    // the posCommunicator that the base builder holds.
    return new PaymentOnServiceAndExternalCardView(posCommunicator);
  }

  @Override
  public IMultipleSeveralOperationView createMultipleSeveralOperationView() {
    return null;
  }
}
