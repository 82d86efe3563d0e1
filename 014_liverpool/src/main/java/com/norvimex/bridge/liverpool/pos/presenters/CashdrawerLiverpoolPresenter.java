/*
 * Adapts the cash drawer presenter to a Liverpool model and application. Open requests carrying a
 * cash amount and status queries come from the application and are passed to the model.
 * Active-drawer notices from the model are re-announced to the application. The inherited
 * OpenCashdrawerEvent handler is overridden with an empty body, so the drawer opens only through
 * the Liverpool open event. The constructor casts the app and model through appLvp() and
 * modelLvp(), so both must implement the Liverpool interfaces.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.ICashdrawerLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.ActiveCashdrawerEvent;
import com.norvimex.bridge.liverpool.pos.models.events.GetCashdrawerStatusEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.CashdrawerPresenter;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;

public class CashdrawerLiverpoolPresenter extends CashdrawerPresenter {

    public CashdrawerLiverpoolPresenter(
            IBridgePosMvpApplication app,
            ICashdrawerLiverpoolModel model) {

        super(app, model);

        appLvp()
                .whenOpenCashdrawer(new EventHandler(OpenCashdrawerLiverpoolEvent.class) {
                    @Override
                    public void handle(Event event) {

                        handleEvent((OpenCashdrawerLiverpoolEvent) event);
                    }
                });
        appLvp()
                .whenGetCashdrawerStatus(new EventHandler(GetCashdrawerStatusEvent.class) {
                    @Override
                    public void handle(Event event) {

                        handleEvent((GetCashdrawerStatusEvent) event);
                    }
                });

        modelLvp()
                .whenActiveCashdrawer(new EventHandler(ActiveCashdrawerEvent.class) {
                    @Override
                    public void handle(Event event) {
                        handleEvent((ActiveCashdrawerEvent) event);
                    }
                });
    }

    /**
     * Forwards the model's notice unchanged, so application listeners learn which drawer is
     * active.
     */
    protected void handleEvent(ActiveCashdrawerEvent event){
        appLvp().announce(event);
    }

    /**
     * Only triggers the model; the event handler itself returns nothing to the announcer.
     */
    protected void handleEvent(GetCashdrawerStatusEvent event) {
        modelLvp().getStatus();
    }

    protected ICashdrawerLiverpoolModel modelLvp(){
        return (ICashdrawerLiverpoolModel) getModel();
    }

    @Override
    protected void handleEvent(OpenCashdrawerEvent event) {}

    protected void handleEvent(OpenCashdrawerLiverpoolEvent event) {
        // The cash amount travels from the event straight to the model's open call.
        modelLvp().openCashdrawer(event.getCash());
    }

    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }
}
