/*
 * Presenter that shows a coupon-list popup. It subscribes to ShowCouponsEvent from both the
 * application and the view, and both subscriptions lead to the same handler. That handler first
 * hands the view the event's callback for when the popup hides. It then asks the view to show the
 * event's coupon list together with the terminal representation read from the model.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.ICouponDataModel;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent;
import com.norvimex.bridge.liverpool.pos.views.ICouponDataView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;

public class CouponDataPresenter extends Presenter {

    public CouponDataPresenter(IMvpApplication app, IModel model, IView view) {
        super(app,model,view);
        app().whenShowCoupons(new EventHandler(ShowCouponsEvent.class) {
            @Override
            public void handle(Event e) {
                CouponDataPresenter.this.handleEvent((ShowCouponsEvent) e);
            }
        });

        view().whenShowCouponsEvent(new EventHandler(ShowCouponsEvent.class) {
            @Override
            public void handle(Event e) {
                CouponDataPresenter.this.handleEvent((ShowCouponsEvent) e);
            }
        });
    }

    /**
     * The typed accessors cast the base references, so passing objects of other types throws
     * ClassCastException when an accessor is called.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected ICouponDataView view() {
        return (ICouponDataView) getView();
    }

    protected ICouponDataModel model() {
        return (ICouponDataModel) getModel();
    }

    protected void handleEvent(ShowCouponsEvent event){
        // Registered before showCoupons, so the hide callback is in place once the popup appears.
        view().onPopupHidden(event.getOnHiddenCallback());
        view().showCoupons(event.getCouponsList(), model().getTerminalRepresentation());
    }

}
