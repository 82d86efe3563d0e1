/*
 * Relays pinpad traffic between the Liverpool point-of-sale application and a pinpad model. The
 * constructor registers one anonymous EventHandler per event class with either the application
 * (through appLvp()) or the model (through modelLvp()), and each handler casts the incoming Event
 * and calls the matching handleEvent overload. Handlers for requests from the application, such as
 * reading a card, confirming, cancelling, injecting keys or loading exception bins, log the event
 * name and call a model method. Handlers for results from the model log the name and announce the
 * same event object back through the application. The presenter keeps no state of its own;
 * PreloadPinpadEvent only stores a bins ID on the model.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.login.events.PreloadPinpadEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishInjectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;

import org.apache.log4j.Logger;

/**
 * Whatever getApp() and getModel() return must implement IBridgePosMvpApplicationLiverpool and
 * IPinpadModel. Otherwise the first appLvp() or modelLvp() call in the constructor throws
 * ClassCastException before any handler is registered.
 */
public class PinpadLiverpoolPresenter extends Presenter {
    /**
     * One static logger is shared by all instances. It is protected, so subclasses log under this
     * class's category.
     */
    protected static Logger logger = Logger.getLogger(PinpadLiverpoolPresenter.class);



    /**
     * All wiring happens here, after the super call has stored app and model. The appLvp() and
     * modelLvp() calls depend on that stored state. Each registration builds a new anonymous
     * handler, so one presenter registers exactly one handler per call below.
     */
    public PinpadLiverpoolPresenter(IBridgePosMvpApplication app, IPinpadModel model) {
        super(app, model, null);

        // Application-side requests start here. The cast in each anonymous handler chooses the
        // handleEvent overload at compile time, because there is no handleEvent(Event). If an
        // event of another class were ever passed in, the cast would throw ClassCastException.
        appLvp().whenReadPinpadData(new EventHandler(PinpadReadCardEvent.class) {
                                        public void handle(Event e) {
                                            handleEvent((PinpadReadCardEvent)e);
                                        }
                                    }
        );
        appLvp().whenPinpadOnlyReadCard(new EventHandler(PinpadOnlyReadCardEvent.class) {
                                            public void handle(Event e) {
                                                handleEvent((PinpadOnlyReadCardEvent)e);
                                            }
                                        }
        );
        appLvp().whenConfirmPinpad(new EventHandler(PinpadConfirmEvent.class) {
                                       public void handle(Event e) {
                                           handleEvent((PinpadConfirmEvent)e);
                                       }
                                   }
        );
        // Key injection is driven from the application in steps: start, then the response. Each
        // step is passed to its own model method, and the presenter does not check their order.
        appLvp().whenPinpadStartInjectKeys(new EventHandler(PinpadStartInjectKeysEvent.class) {
                                               public void handle(Event e) {
                                                   handleEvent((PinpadStartInjectKeysEvent)e);
                                               }
                                           }
        );
        appLvp().whenInjectKeysResponse(new EventHandler(PinpadInjectKeysResponseEvent.class) {
                                            public void handle(Event e) {
                                                handleEvent((PinpadInjectKeysResponseEvent)e);
                                            }
                                        }
        );
        appLvp().whenPinpadCancel(new EventHandler(PinpadCancelEvent.class) {
                                      public void handle(Event e) {
                                          handleEvent((PinpadCancelEvent)e);
                                      }
                                  }
        );
        appLvp().whenLoadExceptionBinsResponse(new EventHandler(PinpadLoadExceptionBinsResponseEvent.class) {
                                                   public void handle(Event e) {
                                                       handleEvent((PinpadLoadExceptionBinsResponseEvent)e);
                                                   }
                                               }
        );
        // Model-side results begin here. Their handlers announce the event unchanged to the
        // application, so application listeners receive the same object the model produced.
        modelLvp().whenReadCardResponse(new EventHandler(PinpadResponseEvent.class) {
                                            public void handle(Event e) {
                                                handleEvent((PinpadResponseEvent)e);
                                            }
                                        }
        );
        // Which overload runs is set only by the handler's event class and cast, here
        // PinpadCancelResponseEvent, not by the registration method's name. The same holds for the
        // next three model registrations.
        modelLvp().whenAnnounceMessage(new EventHandler(PinpadCancelResponseEvent.class) {
                                           public void handle(Event e) {
                                               handleEvent((PinpadCancelResponseEvent)e);
                                           }
                                       }
        );
        modelLvp().whenPinpadCancelResponse(new EventHandler(EmvKitShowAnnounceEvent.class) {
                                                public void handle(Event e) {
                                                    handleEvent((EmvKitShowAnnounceEvent)e);
                                                }
                                            }
        );
        modelLvp().whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class) {
                                        public void handle(Event e) {
                                            handleEvent((EmvKitShowErrorEvent)e);
                                        }
                                    }
        );

        // This handler casts to PinpadInjectKeysEvent, so its overload logs and announces that
        // event to the application.
        modelLvp().whenReverseFortyMessage(new EventHandler(PinpadInjectKeysEvent.class) {
                                               public void handle(Event e) {
                                                   handleEvent((PinpadInjectKeysEvent)e);
                                               }
                                           }
        );

        // This handler casts to VtolReverseFortyEvent, which is then announced to the application.
        modelLvp().whenInjectKeysToVtol(new EventHandler(VtolReverseFortyEvent.class) {
                                            public void handle(Event e) {
                                                handleEvent((VtolReverseFortyEvent)e);
                                            }
                                        }
        );

        modelLvp().whenFinishExceptionBins(new EventHandler(PinpadFinishExceptionBinsEvent.class) {
                                               public void handle(Event e) {
                                                   handleEvent((PinpadFinishExceptionBinsEvent)e);
                                               }
                                           }
        );

        // PreloadPinpadEvent comes from the application, yet nothing is announced back. Its
        // handler only copies the bins ID into the model.
        appLvp().whenPreloadPinpad(new EventHandler(PreloadPinpadEvent.class) {
                                       public void handle(Event e) {
                                           handleEvent((PreloadPinpadEvent)e);
                                       }
                                   }
        );

        modelLvp().whenFinishInjectMessage(new EventHandler(PinpadFinishInjectEvent.class) {
                                               public void handle(Event event) {
                                                   handleEvent((PinpadFinishInjectEvent) event);
                                               }
                                           }
        );

        appLvp().whenPinpadTransportKey(new EventHandler(PinpadTransportKeyEvent.class) {
                                            public void handle(Event e) {
                                                handleEvent((PinpadTransportKeyEvent)e);
                                            }
                                        }
        );

        appLvp().whenPinpadPinpadLoadKeyRSA(new EventHandler(PinpadLoadKeyRSAEvent.class) {
                                                public void handle(Event event) {
                                                    handleEvent( (PinpadLoadKeyRSAEvent) event );
                                                }
                                            }
        );

        appLvp().whenPinpadLoadWorkingKey(new EventHandler(PinpadLoadWorkingKeyEvent.class) {
                                              public void handle(Event event) {
                                                  handleEvent( (PinpadLoadWorkingKeyEvent) event );
                                              }
                                          }
        );

        appLvp().whenPinpadMasterKeyInjectionEvent(new EventHandler(PinpadMasterKeyInjectionEvent.class) {
                                              public void handle(Event event) {
                                                  handleEvent( (PinpadMasterKeyInjectionEvent) event );
                                              }
                                          }
        );

        appLvp().whenPinpadLoadPinBlockEvent(new EventHandler(PinpadLoadPinBlockEvent.class) {
                                                         public void handle(Event event) {
                                                             handleEvent( (PinpadLoadPinBlockEvent) event );
                                                         }
                                                     }
        );

        // This is the last application registration. It sends PinpadCorrespondentEvent to the
        // model's pinpadCorrespondent.
        appLvp().whenPinpadCorrespondentEvent(new EventHandler(PinpadCorrespondentEvent.class) {
                                                 public void handle(Event event) {
                                                     handleEvent( (PinpadCorrespondentEvent) event );
                                                 }
                                             }
        );



          // This registers on the constructor's model argument directly rather than through
          // modelLvp(). The parameter is already typed IPinpadModel, so no cast is needed here.
          model.whenFinishMasterKeyInjection(new EventHandler(PinpadFinishMasterKeyInjectionEvent.class) {
                                         public void handle(Event event) {
                                             handleEvent( (PinpadFinishMasterKeyInjectionEvent) event );
                                         }
                                     }
          );
    }

    /**
     * Passes the finished master-key injection result to the application. Unlike most handlers
     * here, it writes no log line first.
     */
    protected void handleEvent(PinpadFinishMasterKeyInjectionEvent e) {
        appLvp().announce(e);
    }

    /**
     * Each of the next six handlers follows the same pattern. It logs a fixed "Lanza <event name>"
     * message at error level, then hands the whole event to one model method. The model receives
     * the event object itself, not fields extracted from it.
     */
    protected void handleEvent(PinpadCorrespondentEvent e) {
        logger.error("Lanza PinpadCorrespondentEvent");
        modelLvp().pinpadCorrespondent( e );
    }

    /**
     * Forwards the PIN block load request to the model's loadPinBlockEvent.
     */
    protected void handleEvent(PinpadLoadPinBlockEvent e) {
        logger.error("Lanza PinpadLoadPinBlockEvent");
        modelLvp().loadPinBlockEvent( e );
    }

    /**
     * Forwards the RSA key load request to the model's injectKeyRSA.
     */
    protected void handleEvent(PinpadLoadKeyRSAEvent e) {
        logger.error("Lanza PinpadLoadKeyRSAEvent");
        modelLvp().injectKeyRSA( e );
    }

    /**
     * Forwards the master-key injection request. The model later reports completion through
     * PinpadFinishMasterKeyInjectionEvent, which the constructor's last handler relays.
     */
    protected void handleEvent(PinpadMasterKeyInjectionEvent e) {
        logger.error("Lanza PinpadMasterKeyInjectionEvent");
        modelLvp().pinpadMasterKeyInjection( e );
    }

    /**
     * Forwards the working-key request to the model's sendWorkingKey.
     */
    protected void handleEvent(PinpadLoadWorkingKeyEvent e) {
        logger.error("Lanza PinpadLoadWorkingKeyEvent");
        modelLvp().sendWorkingKey( e );
    }

    /**
     * Forwards the transport-key request to the model's pinpadTransportKey.
     */
    protected void handleEvent(PinpadTransportKeyEvent event) {
        logger.error("Lanza PinpadTransportKeyEvent");
        modelLvp().pinpadTransportKey( event );
    }

    /**
     * Announces the model's inject-finished event to the application after logging its name.
     */
    protected void handleEvent(PinpadFinishInjectEvent e) {
        logger.error("Lanza PinpadFinishInjectEvent");
        appLvp().announce(e);
    }

    /**
     * Announces VtolReverseFortyEvent to the application.
     */
    protected void handleEvent(VtolReverseFortyEvent e) {
        logger.error("Lanza VtolReverseFortyEvent");
        appLvp().announce(e);
    }

    /**
     * Announces PinpadInjectKeysEvent to the application.
     */
    protected void handleEvent(PinpadInjectKeysEvent e) {
        logger.error("Lanza PinpadInjectKeysEvent");
        appLvp().announce(e);
    }

    /**
     * Announces the pinpad cancel result to the application.
     */
    protected void handleEvent(PinpadCancelResponseEvent e) {
        logger.error("Lanza PinpadCancelResponseEvent");
        appLvp().announce(e);
    }

    /**
     * Announces the model's finished-exception-bins event to the application.
     */
    protected void handleEvent(PinpadFinishExceptionBinsEvent e) {
        logger.error("Lanza PinpadFinishExceptionBinsEvent");
        appLvp().announce(e);
    }

    protected void handleEvent(PaymentSelectedEvent e) {
        logger.error("Lanza PaymentSelectedEvent");
        appLvp().announce(e);
    }

    protected void handleEvent(ErrorOccurredEvent e) {
        logger.error("Lanza ErrorOccurredEvent");
        appLvp().announce(e);
    }

    protected void handleEvent(CloseWarningMessageEvent e) {
        logger.error("Lanza CloseWarningMessageEvent");
        appLvp().announce(e);
    }

    /**
     * Announces EmvKitShowErrorEvent to the application. The event travels unchanged from the
     * model.
     */
    protected void handleEvent(EmvKitShowErrorEvent e) {
        logger.error("Lanza EmvKitShowErrorEvent");
        appLvp().announce(e);
    }

    /**
     * Announces EmvKitShowAnnounceEvent to the application.
     */
    protected void handleEvent(EmvKitShowAnnounceEvent e) {
        logger.error("Lanza EmvKitShowAnnounceEvent");
        appLvp().announce(e);
    }

    /**
     * Announces the model's card-read response to the application. That response is the result of
     * readCard being called by the PinpadReadCardEvent handler.
     */
    protected void handleEvent(PinpadResponseEvent event) {
        logger.error("Lanza PinpadResponseEvent");
        appLvp().announce(event);
    }

    /**
     * Sends the application's exception-bins response to the model's loadExceptionBins.
     */
    protected void handleEvent(PinpadLoadExceptionBinsResponseEvent event) {
        logger.error("Lanza PinpadLoadExceptionBinsResponseEvent");
        modelLvp().loadExceptionBins(event);
    }

    /**
     * Sends the application's inject-keys response to the model's injectKeysResponse.
     */
    protected void handleEvent(PinpadInjectKeysResponseEvent event) {
        logger.error("Lanza PinpadInjectKeysResponseEvent");
        modelLvp().injectKeysResponse(event);
    }

    /**
     * Starts key injection in the model with the application's request.
     */
    protected void handleEvent(PinpadStartInjectKeysEvent e) {
        logger.error("Lanza PinpadStartInjectKeysEvent");
        modelLvp().startInjectKeys(e);
    }

    /**
     * Asks the model to read a card via readCard. The result comes back as PinpadResponseEvent
     * through the model-side handler.
     */
    protected void handleEvent(PinpadReadCardEvent e) {
        logger.error("Lanza PinpadReadCardEvent");
        modelLvp().readCard(e);
    }

    /**
     * Asks the model for onlyReadCard, a separate path from readCard.
     */
    protected void handleEvent(PinpadOnlyReadCardEvent e) {
        logger.error("Lanza PinpadOnlyReadCardEvent");
        modelLvp().onlyReadCard(e);
    }

    /**
     * Passes the application's confirmation to the model's confirm.
     */
    protected void handleEvent(PinpadConfirmEvent e) {
        logger.error("Lanza PinpadConfirmEvent");
        modelLvp().confirm( e );
    }

    /**
     * This overload is private, unlike the others, so subclasses cannot override cancel handling.
     * It is reached only through the handler registered in the constructor.
     */
    private void handleEvent(PinpadCancelEvent e) {
        logger.error("Lanza PinpadCancelEvent");
        modelLvp().cancel(e);
    }

    /**
     * Casts getApp() on every call, with no caching. A non-Liverpool application makes each call
     * throw ClassCastException.
     */
    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Casts getModel() on every call to reach the pinpad-specific methods.
     */
    protected IPinpadModel modelLvp() {
        return (IPinpadModel) getModel();
    }

    /**
     * Writes no log line. It stores the event's bins ID on the model exactly as getBinesID returns
     * it, with no check, before any later pinpad request that may use it.
     */
    protected void handleEvent(PreloadPinpadEvent e) {
            modelLvp().setBinesID(e.getBinesID());
    }

}
