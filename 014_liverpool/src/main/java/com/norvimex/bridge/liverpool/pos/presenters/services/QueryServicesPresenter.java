/*
 * Presents the terminal's query services (item lookup, exchange rates, wallet and points balances,
 * watch queries, password change) by routing events between the view, the model and the
 * application. The constructor subscribes one handler per event source, and each handler does one
 * of three things: it calls a model query, it renders a model result in the view, or it
 * re-announces the event through the application. Several events are subscribed from more than one
 * source so that the same handler runs whichever side raises them. Pinpad callbacks act only while
 * the model reports the pinpad active. A card read then resumes the wallet or points balance query
 * that the model marks as active.
 */
package com.norvimex.bridge.liverpool.pos.presenters.services;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataListRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowDrawerEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowWatchRepairDrawerEvent;
import com.norvimex.bridge.liverpool.pos.models.services.IQueryServicesModel;
import com.norvimex.bridge.liverpool.pos.models.services.QueryServicesModel;
import com.norvimex.bridge.liverpool.pos.query.IQueryServicesView;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.query.events.BalanceQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ConfirmUserDataEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ConsultaRelojesEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ExchangeRateQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.FindItemEvent;
import com.norvimex.bridge.liverpool.pos.query.events.FinishQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ItemFoundedEvent;
import com.norvimex.bridge.liverpool.pos.query.events.PuntosBmerQueryEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowExchangeCurrencyEvent;
import com.norvimex.bridge.liverpool.pos.query.events.WatchRepairBudgetEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.GetItemDetailEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.QueryFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.SelectQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Each anonymous handler casts the generic Event to its concrete type, so Java's compile-time
 * overload resolution picks the matching handleEvent below. Adding a new event means adding both a
 * subscription here and an overload.
 */
public class QueryServicesPresenter extends Presenter {

    /**
     * Used only by the additional-data and only-read-card handlers, which log a fixed marker at
     * error level without any event detail.
     */
    public static final Logger logger = Logger.getLogger(QueryServicesPresenter.class);

    /**
     * super must run first because view(), model() and app() read what the base Presenter stores.
     * Every subscription below depends on those accessors casting to the Liverpool-specific
     * interfaces.
     */
    public QueryServicesPresenter(IMvpApplication app, IModel model, IView view) {
        super(app, model, view);

        // Opening the query menu registers the view's popup-hidden callback before showing the
        // selection, so hiding the popup can run it.
        view().whenSelectQueryServiceEvent( new EventHandler(SelectQueryServiceEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((SelectQueryServiceEvent) e);
            }
        } );

        // The exchange-rate query is also accepted from the application further down, and both
        // paths hand the event's additional data to the model.
        view().whenExchangeRateQueryEvent(new EventHandler(ExchangeRateQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ExchangeRateQueryEvent) event);
            }

        });

        // The model raises this once exchange data is ready. The handler renders it and then
        // re-announces it.
        model().whenShowExchangeCurrency(new EventHandler(ShowExchangeCurrencyEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowExchangeCurrencyEvent) event);
            }

        });

        // Logoff is subscribed from both the view and the model, and both are only re-announced to
        // the application.
        view().whenLogoffPerformedEvent( new EventHandler(LogoffPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }
        } );

        model().whenLogoffPerformedEvent( new EventHandler(LogoffPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }
        } );

        // Balance queries can also start from the application; either source starts the wallet
        // query with an empty map.
        view().whenBalanceQueryEvent( new EventHandler(BalanceQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((BalanceQueryEvent) event);
            }
        } );

        // Additional-data requests raised by the model are not handled here; they are passed on to
        // the application.
        model().whenAdditionalDataEvent(new EventHandler(AdditionalDataRequestEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((AdditionalDataRequestEvent) e);
            }
        });

        model().whenExecutePrinterCommand(new EventHandler(ExecutePrinterCommandEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ExecutePrinterCommandEvent) e);
            }
        });

        model().whenCloseWarningMessage(new EventHandler(CloseWarningMessageEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((CloseWarningMessageEvent) e);
            }
        });

        model().whenAdditionalDataFinish(new EventHandler(AdditionalDataFinishEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((AdditionalDataFinishEvent) e);
            }
        });

        model().whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });

        // A find from the view searches with no item code, while GetItemDetailEvent from the
        // application supplies one.
        view().whenFindItemEvent(new EventHandler(FindItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FindItemEvent) event);
            }

        });

        app().whenGetItemDetail(new EventHandler(GetItemDetailEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((GetItemDetailEvent) e);
            }
        });

        // The model raises this with the search result, which the view then shows next to the
        // terminal data.
        model().whenItemFoundedEvent(new EventHandler(ItemFoundedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ItemFoundedEvent) e);
            }
        });

        // A change-password request, from the view or the application, only opens the user-data
        // form. The actual change happens later, on ConfirmUserDataEvent.
        view().whenChangePassword(new EventHandler(ChangePasswordEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ChangePasswordEvent) e);
            }
        });

        model().whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowWarningEvent) e);
            }
        });

        view().whenPuntosBmerQueryEvent(new EventHandler(PuntosBmerQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PuntosBmerQueryEvent) event);
            }
        });

        view().whenConsultaRelojesEvent(new EventHandler(ConsultaRelojesEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ConsultaRelojesEvent)event);
            }
        });

        // The model signals the end of a query; the view then runs its return callback.
        model().whenQueryFinishedEvent(new EventHandler(QueryFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((QueryFinishedEvent) event);
            }
        });

        // Pinpad confirm, read-card and cancel requests from the model are forwarded to the
        // application and not acted on here.
        model().whenPinpadConfirmRequired(new EventHandler(PinpadConfirmEvent.class) {
            @Override
            public void handle(Event e) {

                handleEvent((PinpadConfirmEvent) e);

            }
        });

        model().whenPinpadReadCard(new EventHandler(PinpadReadCardEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((PinpadReadCardEvent)e);
            }
        });

        model().whenPinpadCancel(new EventHandler(PinpadCancelEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((PinpadCancelEvent)e);
            }
        });

        model().whenShowBrowserEvent(new EventHandler(ShowBrowserEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowBrowserEvent)e);
            }
        });

        model().whenShowDrawerEvent(new EventHandler(ShowDrawerEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowDrawerEvent)e);
            }
        });

        model().whenShowAnnounceLiverpool(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowAnnounceLiverpoolEvent)e);
            }
        });

        // Registered on the constructor's IModel argument rather than through model(), after the
        // same event was already subscribed above.
        model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });

        // Card-read results come from the application and resume the pending balance query only
        // while the pinpad is active.
        app().whenReadCardResponse(new EventHandler(PinpadResponseEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((PinpadResponseEvent)e);
            }
        });

        // These three pinpad callbacks from the application are ignored unless the model reports
        // the pinpad active.
        app().whenShowError(new EventHandler(EmvKitShowErrorEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((EmvKitShowErrorEvent)e);

            }
        });

        app().whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((PinpadCancelResponseEvent)e);

            }
        });

        app().whenPinpadAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((EmvKitShowAnnounceEvent)e);

            }
        });

        app().whenChangePassword(new EventHandler(ChangePasswordEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ChangePasswordEvent)e);

            }
        });

        app().whenExchangeRateQuery(new EventHandler(ExchangeRateQueryEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ExchangeRateQueryEvent)e);

            }
        });

        // The additional-data list request and FinishQueryEvent, from model or view, are simply
        // re-announced.
        model().whenAdditionalDataListRequest( new EventHandler(AdditionalDataListRequestEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AdditionalDataListRequestEvent) event);
            }
        } );

        model().whenFinishQuery( new EventHandler(FinishQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FinishQueryEvent) event);
            }
        } );

        view().whenFinishQuery( new EventHandler(FinishQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FinishQueryEvent) event);
            }
        } );

        view().whenConfirmUserDataEvent( new EventHandler(ConfirmUserDataEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ConfirmUserDataEvent) event);
            }
        } );

        // Item-detail and watch-repair-drawer requests from the view are forwarded to the
        // application.
        view().whenShowItemDetail( new EventHandler(ShowItemDetailEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowItemDetailEvent) event);
            }
        } );

        view().whenShowWatchRepairDrawer( new EventHandler(ShowWatchRepairDrawerEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowWatchRepairDrawerEvent)event);
            }
        } );

        app().whenBalanceQuery( new EventHandler(BalanceQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((BalanceQueryEvent)event);
            }
        } );

        app().whenPuntosBmerQuery( new EventHandler(PuntosBmerQueryEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PuntosBmerQueryEvent)event);
            }
        } );

        // Unlike ConsultaRelojesEvent, this event already carries its own additional-data map,
        // which is handed to the model unchanged.
        app().whenWatchRepairBudget( new EventHandler(WatchRepairBudgetEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((WatchRepairBudgetEvent)event);
            }
        } );

        // Only-read-card requests from the model are logged and forwarded.
        model().whenPinpadOnlyReadCard(new EventHandler(PinpadOnlyReadCardEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((PinpadOnlyReadCardEvent)e);
            }
        });

    }

    /**
     * The isPpadActive guard drops cancel responses that arrive while the model is not driving the
     * pinpad.
     */
    protected void handleEvent( PinpadCancelResponseEvent e) {
        if (model().isPpadActive()) {

            model().cancelPinpadResponse(e);

        }

    }


    /**
     * Pinpad announcements are shown through the model, and only while the pinpad is active.
     */
    protected void handleEvent( EmvKitShowAnnounceEvent e) {
        if (model().isPpadActive() ) {
            model().showPinpadAnnounce(e);

        }

    }

    protected void handleEvent(ShowAnnounceLiverpoolEvent e) {
        app().announce(e);
    }

    /**
     * Pinpad errors go to the model only while the pinpad is active; otherwise they are dropped
     * without any message.
     */
    protected void handleEvent(EmvKitShowErrorEvent e) {

        if (model().isPpadActive() ) {

            model().processPinpadError(e);


        }


    }

    /**
     * Builds a one-entry map from the view flag, for example getIsPrint() true gives
     * {printRequired=true}, so consultaRelojes receives the same map shape used elsewhere for
     * extra data.
     */
    protected void handleEvent(ConsultaRelojesEvent e) {
        HashMap additionalData = new HashMap();
        additionalData.put("printRequired", e.getIsPrint());
        model().consultaRelojes(additionalData);
    }

    protected void handleEvent(WatchRepairBudgetEvent e) {
        model().consultaRelojes(e.getAdditionalData());
    }

    /**
     * The drawer contents come straight from the event's getSalida and getPlantilla values.
     */
    protected void handleEvent(ShowDrawerEvent e) {
        view().showDrawer(e.getSalida(), e.getPlantilla());
    }

    /**
     * These accessors narrow the base types with unchecked casts. Constructing the presenter with
     * other implementations fails with ClassCastException during the first subscription.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IQueryServicesView view() {
        return (IQueryServicesView) getView();
    }

    protected IQueryServicesModel model() {
        return  (IQueryServicesModel) getModel();
    }

    protected void handleEvent(SelectQueryServiceEvent event) {
        view().onPopupHidden(event.getOnHiddenCallback());
        view().showQuerySelection(model().getTerminalRepresentation());
    }

    protected void handleEvent(ExchangeRateQueryEvent event) {
        model().selectCurrencyExchange(event.getAdditionalData());
    }

    /**
     * The empty map starts the wallet query with no card data. The PinpadResponseEvent handler
     * later calls the same method again, this time with the entry method, tokens and confirm flag.
     */
    protected void handleEvent(BalanceQueryEvent event) {
        model().findWalletBalance(new HashMap());
    }

    /**
     * The view is updated before the event is re-announced, so the currency screen is already
     * shown by the time other listeners run.
     */
    protected void handleEvent(ShowExchangeCurrencyEvent event) {
        view().showExchangeCurrency(model().getTerminalRepresentation(),event.getExchangeCurrencyRepresentation());
        app().announce(event);
    }

    protected void handleEvent(LogoffPerformedEvent event) {
        app().announce(event);
    }

    /**
     * The fully qualified types here and in the printer handler are the same classes already
     * imported; the log line is only a marker.
     */
    protected void handleEvent(com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent event) {
        logger.error("AdditionalDataRequestEvent...");
        app().announce(event);

    }

    protected void handleEvent(com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent event) {
        app().announce(event);
    }

    protected void handleEvent(CloseWarningMessageEvent event) {
        app().announce(event);
    }

    protected void handleEvent(AdditionalDataFinishEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ErrorOccurredEvent event) {
        app().announce(event);
    }

    /**
     * A null code together with an empty map asks the model for a search without a specific item.
     */
    protected void handleEvent(FindItemEvent event) {
        model().findItems(null, new HashMap());
    }

    /**
     * Passes the code requested by the application, so item-detail lookups share the findItems
     * path with view searches.
     */
    protected void handleEvent(GetItemDetailEvent event) {
        model().findItems(event.getCode(), new HashMap());
    }

    /**
     * Renders the found item with the current terminal representation, in the same way as the
     * other result views.
     */
    protected void handleEvent(ItemFoundedEvent event) {
        view().itemResult(model().getTerminalRepresentation(),event.getItemFounded());
    }

    protected void handleEvent(ShowItemDetailEvent event) {
        app().announce(event);
    }

    /**
     * Only fetches the terminal data to fill the user form; no password is changed here.
     */
    protected void handleEvent(ChangePasswordEvent event) {
        view().getUserInformation(model().getTerminalRepresentation());
    }

    /**
     * The event's getValue and getValue2 are passed in that order as the first two arguments of
     * changePassword, with an empty map for extra data.
     */
    protected void handleEvent(ConfirmUserDataEvent event) {
        model().changePassword(event.getValue(),event.getValue2(),new HashMap());
    }

    protected void handleEvent(ShowWarningEvent event) {
        app().announce(event);
    }

    /**
     * Like the wallet query, this first call carries an empty map, and the card response resumes
     * it with card data.
     */
    protected void handleEvent(PuntosBmerQueryEvent event) {
        model().findPuntosBancomerBalance(new HashMap());
    }

    protected void handleEvent(QueryFinishedEvent event) {
        view().returnToCallBack();
    }

    protected void handleEvent( PinpadCancelEvent event) {

        app().announce(event);
    }

    /**
     * Private, unlike its siblings, but the anonymous handler in the constructor can still call it
     * because inner classes may access private members of the enclosing class.
     */
    private void handleEvent( PinpadConfirmEvent event) {
        app().announce(event);
    }

    protected void handleEvent( PinpadReadCardEvent event) {
        app().announce(event);

    }

    protected void handleEvent(ShowBrowserEvent e) {
        app().announce(e);
    }

    protected void handleEvent( AdditionalDataListRequestEvent event) {

        app().announce(event);
    }

    protected void handleEvent( FinishQueryEvent event) {

        app().announce(event);
    }

    protected void handleEvent(ShowWatchRepairDrawerEvent event) {

        app().announce(event);
    }


    /**
     * Card data is accepted only while the pinpad is active. Otherwise the response is ignored and
     * no query is resumed.
     */
    protected void handleEvent(  PinpadResponseEvent event) {

        if (model().isPpadActive()) {


            HashMap additionalData =  new HashMap();
             // The entry method is always marked as pinpad, so the model can tell this call apart
             // from the first one, which carried an empty map.
             additionalData.put("entryMethod",EntryMethodData.PPAD);

            // Tokens are added only when the response has any, so the map has no "tokens" key
            // otherwise.
            if (EmvKitUtils.haveTokens(event)) {
                additionalData.put("tokens",EmvKitUtils.getBase64Tokens(event));
            }

            // The confirm flag is taken from the same pinpad response and always included.
            additionalData.put("cardPaymentConfirmMessage",EmvKitUtils.isConfirm(event));

            // the card response continues whichever balance query is active
            if ( model().getModelActive() != null && model().getModelActive().equals(QueryServicesModel.FIND_WALLET_BALANCE)) {

                // The wallet query resumes only when the active model equals FIND_WALLET_BALANCE.
                // The null check comes first so that equals is never called on null.
                model().findWalletBalance(additionalData);

            } else {
                // Any other active value, including null, resumes the points balance query. For
                // example, getModelActive() returning null leads here.
                model().findPuntosBancomerBalance(additionalData);
            }


        }
    }

    /**
     * Logs a fixed marker and forwards the request, leaving the card read to the application.
     */
    protected void handleEvent(PinpadOnlyReadCardEvent e) {
        logger.error("PinpadOnlyReadCardEvent ...");
        app().announce(e);
    }



}
