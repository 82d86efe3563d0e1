/*
 * Drives the point-of-sale functions menu: it relays menu actions chosen in the view onto the
 * application event bus and applies application events back to the view. Opening the menu copies
 * six Boolean state flags and an option id from the show event into the view before displaying it.
 * Later application events close the menu or fill in its exchange-currency and watch-repair
 * panels. One view event, the watch query, is translated into a WatchRepairBudgetEvent instead of
 * being forwarded as is.
 */
package com.norvimex.bridge.liverpool.pos.presenters.services;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowWatchRepairDrawerEvent;
import com.norvimex.bridge.liverpool.pos.models.services.IQueryServicesModel;
import com.norvimex.bridge.liverpool.pos.query.events.BalanceQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ConsultaRelojesEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ExchangeRateQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.FinishQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.PuntosBmerQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowExchangeCurrencyEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.query.events.WatchRepairBudgetEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.services.IFunctionsMenuView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;

import java.util.HashMap;

public class FunctionsMenuPresenter
        extends Presenter {

    public FunctionsMenuPresenter(IMvpApplication application,
                                  IView view) {
        // NULL_MODEL is passed because this presenter keeps no model of its own. The view and
        // application must be the Liverpool-specific interfaces, since the view() and app() casts
        // run during the registrations below.
        super(application, NULL_MODEL, view);

        // The view subscriptions, from find items through option selection, carry the user's menu
        // choice outward; the application subscriptions after them carry state back into the menu.
        view().whenShowFindItems(new EventHandler(ShowFindItemsEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowFindItemsEvent) event);
            }
        });

        view().whenBalanceQueryEvent(new EventHandler(BalanceQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((BalanceQueryEvent) event);
            }
        });

        view().whenPuntosBmerQuery(new EventHandler(PuntosBmerQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PuntosBmerQueryEvent) event);
            }
        });

        view().whenExchangeRateQuery(new EventHandler(ExchangeRateQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ExchangeRateQueryEvent) event);
            }
        });

        view().whenBudgetQueryService(new EventHandler(BudgetQueryServiceEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((BudgetQueryServiceEvent) event);
            }
        });

        view().whenGetServiceBrowser(new EventHandler(GetServiceBrowserEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((GetServiceBrowserEvent) event);
            }
        });


        view().whenChangePassword((new EventHandler(ChangePasswordEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ChangePasswordEvent) event);
            }
        }));


        view().whenConsultaRelojes(new EventHandler(ConsultaRelojesEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ConsultaRelojesEvent) event);
            }
        });

        view().whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((OptionSelectedEvent) event);
            }
        });

        // These four listen on the application, not the view, and each changes what the menu
        // shows.
        app().whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowFunctionsMenuEvent) event);
            }
        });

        app().whenFinishQuery(new EventHandler(FinishQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FinishQueryEvent) event);
            }
        });

        app().whenShowExchangeCurrency(new EventHandler(ShowExchangeCurrencyEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowExchangeCurrencyEvent) event);
            }
        });

        app().whenShowWatchRepairDrawer(new EventHandler(ShowWatchRepairDrawerEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowWatchRepairDrawerEvent) event);
            }
        });
    }

    protected IBridgePosMvpApplicationLiverpool app() {return (IBridgePosMvpApplicationLiverpool) getApp();}

    protected IFunctionsMenuView view() { return (IFunctionsMenuView) getView();}

    protected IQueryServicesModel model() { return (IQueryServicesModel) getModel(); }

    protected void handleEvent(ShowFindItemsEvent event) {
        app().announce(event);
    }

    protected void handleEvent(BalanceQueryEvent event) {
        app().announce(event);
    }

    protected void handleEvent(PuntosBmerQueryEvent event) {
        app().announce(event);
    }

    /**
     * Calls getApp() directly because announce is available on the base application type, so no
     * cast is needed.
     */
    protected void handleEvent(ExchangeRateQueryEvent exchangeRateQueryEvent) {
        (getApp()).announce(exchangeRateQueryEvent);
    }

    /**
     * Each flag is read by its string key and cast to Boolean, so the producer must store Boolean
     * values under exactly these keys or the cast throws ClassCastException. All setters run
     * before show(), so the menu opens with the current transaction's state, for example a payment
     * step with a logged-in user, rather than the state from its previous opening.
     */
    protected void handleEvent(ShowFunctionsMenuEvent showFunctionsMenuEvent) {
        Boolean isASaleOrReturnTrx = (Boolean) showFunctionsMenuEvent.get("isASaleOrReturnTrx");
        view().setASaleOrReturnTrx(isASaleOrReturnTrx);

        Boolean canAddItems = (Boolean) showFunctionsMenuEvent.get("canAddItems");
        view().setCanAddItems(canAddItems);

        Boolean isUserLoggedIn = (Boolean) showFunctionsMenuEvent.get("isUserLoggedIn");
        view().setUserLoggedIn(isUserLoggedIn);

        Boolean isEmployeeTrx = (Boolean) showFunctionsMenuEvent.get("isEmployeeTrx");
        view().setEmployeeTrx(isEmployeeTrx);

        Boolean isPaymentStep = (Boolean) showFunctionsMenuEvent.get("isPaymentStep");
        view().setPaymentStep(isPaymentStep);

        Boolean isTransactionStarted = (Boolean) showFunctionsMenuEvent.get("isTransactionStarted");
        view().setTransactionStarted(isTransactionStarted);

        view().setOptionId(showFunctionsMenuEvent.getOptionId());

        view().show();
    }

    protected void handleEvent(BudgetQueryServiceEvent event) {
        (getApp()).announce(event);
    }

    protected void handleEvent(GetServiceBrowserEvent getServiceBrowserEvent) {
        (getApp()).announce(getServiceBrowserEvent);
    }

    /**
     * Builds a one-entry map keyed printRequired from the event's print flag, so a print flag of
     * true yields {printRequired=true}. It then announces a new WatchRepairBudgetEvent carrying
     * that map; the ConsultaRelojesEvent itself is not forwarded.
     */
    protected void handleEvent(ConsultaRelojesEvent consultaRelojesEvent) {
        HashMap params = new HashMap();
        params.put("printRequired", consultaRelojesEvent.getIsPrint());
        (getApp()).announce(new WatchRepairBudgetEvent(params));
    }

    /**
     * Closes the menu when the application signals that the query is finished. No flags are reset
     * here, because the next ShowFunctionsMenuEvent sets all of them again.
     */
    protected void handleEvent(FinishQueryEvent finishQueryEvent) {
        view().onClose();
    }

    /**
     * The event's representation goes straight to the view; this presenter does no conversion.
     */
    protected void handleEvent(ShowExchangeCurrencyEvent showExchangeCurrencyEvent) {
        view().showExchangeCurrency(showExchangeCurrencyEvent.getExchangeCurrencyRepresentation());
    }

    /**
     * Hands the view both values from the event, getSalida first and getPlantilla second.
     */
    protected void handleEvent(ShowWatchRepairDrawerEvent showWatchRepairDrawerEvent) {
        view().showWatchRepairDrawer(showWatchRepairDrawerEvent.getSalida(), showWatchRepairDrawerEvent.getPlantilla());
    }

    /**
     * Selections are re-announced unchanged, leaving the reaction to whichever listener handles
     * OptionSelectedEvent.
     */
    protected void handleEvent(OptionSelectedEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(ChangePasswordEvent event){
        getApp().announce(event);
    }

    protected void handleEvent(ErrorOccurredEvent event) {
        getApp().announce(event);
    }


}
