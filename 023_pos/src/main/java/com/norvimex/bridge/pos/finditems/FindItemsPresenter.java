/*
 * Presenter for the item search screen, connecting its view, its model and the wider application.
 * The constructor subscribes an anonymous handler to each event raised by the view, the model or
 * the application, and each handler casts the event and calls the matching handleEvent overload.
 * Search, stock and hierarchy requests from the view go to the model. Results coming back from the
 * model update the view, and navigation, scanner, audit and logoff events are re-announced to the
 * application. Many handlers act only while the view is showing, and the model's screen-saver flag
 * decides whether external-display updates and view refreshes happen. Event classes are looked up
 * by name on first construction and cached in static fields.
 */
package com.norvimex.bridge.pos.finditems;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemDetailsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent;
import com.norvimex.bridge.pos.finditems.events.GetHierarchyComboDataEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent;
import com.norvimex.bridge.pos.stock.events.ShowStockItemTableEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;

/**
 * Routes every event through overloaded handleEvent methods, so adding an event means adding a
 * registration in the constructor, an overload below and a cached class field.
 */
public class FindItemsPresenter
    extends Presenter {
  protected Exception startupException = null;

  /**
   * Constructor.
   */
  public FindItemsPresenter(IBridgePosMvpApplication app, IFindItemsModel model,
                            IFindItemsView view) {

    // The base presenter keeps the three collaborators; the view(), model() and app() accessors
    // below read them back through its getters and cast them to the interfaces used here.
    super(app, model, view);

    // On the first construction the conditional assigns the static field from classForName, and
    // later instances reuse the cached Class. The explicit cast inside handle() makes Java pick
    // the matching handleEvent overload at compile time; an event of another type would fail that
    // cast with ClassCastException.
    view.whenFindItems(new EventHandler(findItemsEventClass == null ?
                                        findItemsEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindItemsEvent") :
        findItemsEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindItemsEvent) event);
      }
    });

    // Related-item searches come from the same view, but the model receives an extra related-item
    // type (see the overload below).
    view.whenFindRelatedItems(new EventHandler(findRelatedItemsEventClass ==
                                               null ?
                                               findRelatedItemsEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindRelatedItemsEvent") :
        findRelatedItemsEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindRelatedItemsEvent) event);
      }
    });

    view.whenGetHierarchyComboData(new EventHandler(getHierarchyComboDataEventClass ==
                                                    null ?
                                                    getHierarchyComboDataEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.GetHierarchyComboDataEvent") :
        getHierarchyComboDataEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (GetHierarchyComboDataEvent) event);
      }
    });

    view.whenFindItemsExit(new EventHandler(findItemsExitEventClass == null ?
                                            findItemsExitEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent") :
        findItemsExitEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindItemsExitEvent) event);
      }
    });

    // Scanner claim and release requests from the view are not acted on here; their handlers only
    // re-announce them to the application.
    view.whenClaimScanner(new EventHandler(claimScannerEventClass == null ?
                                           claimScannerEventClass =
        classForName("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent") :
        claimScannerEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ClaimScannerEvent) event);
      }
    });

    view.whenReleaseScanner(new EventHandler(releaseScannerEventClass == null ?
                                             releaseScannerEventClass =
        classForName("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent") :
        releaseScannerEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ReleaseScannerEvent) event);
      }
    });

    view.whenConsultStockItem(new EventHandler(consultStockItemEventClass ==
                                               null ?
                                               consultStockItemEventClass =
        classForName("com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent") :
        consultStockItemEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ConsultStockItemEvent) event);
      }
    });

    view.whenAddItem(new EventHandler(addItemEventClass == null ?
                                      addItemEventClass =
        classForName("com.norvimex.bridge.pos.sale.events.AddItemEvent") :
        addItemEventClass) {
      @Override
      public void handle(Event event){
        FindItemsPresenter.this.handleEvent((AddItemEvent)event);
      }
    });

    view.whenReturnToSales(new EventHandler(returnToSalesEventClass == null ?
                                            returnToSalesEventClass =
        classForName("com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent") :
        returnToSalesEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ReturnToSalesEvent) event);
      }
    });

    view.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass == null ?
                                              logoffPerformedEventClass =
        classForName("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent") :
        logoffPerformedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (LogoffPerformedEvent) event);
      }
    });

    view.whenSpecialLogoffPerformed(new EventHandler(specialLogoffPerformedEventClass ==
                                                     null ?
                                                     specialLogoffPerformedEventClass =
        classForName("com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent") :
        specialLogoffPerformedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (SpecialLogoffPerformedEvent) event);
      }
    });

    view.whenShowStockItemTable(new EventHandler(showStockItemTableEventClass == null ?
                                                 showStockItemTableEventClass =
        classForName("com.norvimex.bridge.pos.stock.events.ShowStockItemTableEvent") :
        showStockItemTableEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ShowStockItemTableEvent) event);
      }
    });

    // The view raises this focus event, and the application raises it too further down; both
    // registrations share one cached class field and end in the same handler.
    view.whenTextFieldFocused(new EventHandler(textFieldFocusedEventClass ==
                                               null ?
                                               textFieldFocusedEventClass =
        classForName("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent") :
        textFieldFocusedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (TextFieldFocusedEvent) event);
      }
    });

    view.whenFindItemDetails(new EventHandler(findItemDetailsEventClass ==
                                              null ?
                                              findItemDetailsEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindItemDetailsEvent") :
        findItemDetailsEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindItemDetailsEvent) event);
      }
    });

    /*
     * Model events.
     */
    model.whenTaskQueued(new EventHandler(taskQueuedEventClass == null ?
                                          taskQueuedEventClass =
        classForName("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent") :
        taskQueuedEventClass) {
      // The model notifies the handlers from here through StockSuccessfulEvent. They cover task
      // progress (used to lock and unlock input), audit records, logoff results, search, hierarchy
      // and stock results, and authorization requests.
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (TaskQueuedEvent) event);
      }
    });

    model.whenElectronicAudit(new EventHandler(electronicAuditEventClass == null ?
                                               electronicAuditEventClass =
        classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent") :
        electronicAuditEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ElectronicAuditEvent) event);
      }
    });

    model.whenTaskFinished(new EventHandler(taskFinishedEventClass == null ?
                                            taskFinishedEventClass =
        classForName("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent") :
        taskFinishedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (TaskFinishedEvent) event);
      }
    });

    model.whenTaskExecutionError(new EventHandler(taskExecutionErrorEventClass ==
                                                  null ?
                                                  taskExecutionErrorEventClass =
        classForName("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent") :
        taskExecutionErrorEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (TaskExecutionErrorEvent) event);
      }
    });

    model.whenSpecialLogoffSuccessful(new EventHandler(specialLogoffSuccessfulEventClass ==
                                                       null ?
                                                       specialLogoffSuccessfulEventClass =
        classForName("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent") :
        specialLogoffSuccessfulEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (SpecialLogoffSuccessfulEvent) event);
      }
    });

    model.whenFindItemsSuccessful(new EventHandler(findItemsSuccessfulEventClass ==
                                                   null ?
                                                   findItemsSuccessfulEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent") :
        findItemsSuccessfulEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindItemsSuccessfulEvent) event);
      }
    });

    model.whenFindItemsVoidSuccessful(new EventHandler(findItemsVoidSuccessfulEventClass ==
                                                       null ?
                                                       findItemsVoidSuccessfulEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent") :
        findItemsVoidSuccessfulEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FindItemsVoidSuccessfulEvent) event);
      }
    });

    model.whenLoadHierarchyCombo(new EventHandler(loadHierarchyComboEventClass ==
                                                  null ?
                                                  loadHierarchyComboEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent") :
        loadHierarchyComboEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (LoadHierarchyComboEvent) event);
      }
    });

    model.whenLoadHierarchyLabels(new EventHandler(loadHierarchyLabelsEventClass ==
                                                   null ?
                                                   loadHierarchyLabelsEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent") :
        loadHierarchyLabelsEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (LoadHierarchyLabelsEvent) event);
      }
    });

    model.whenAuthorizationRequest(new EventHandler(authorizationRequestEventClass ==
        null ?
        authorizationRequestEventClass =
        classForName(
            "com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent") :
            authorizationRequestEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (AuthorizationRequestEvent) event);
      }
    });

    model.whenStockSuccessful(new EventHandler(stockSuccessfulEventClass ==
                                               null ?
                                               stockSuccessfulEventClass =
        classForName("com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent") :
        stockSuccessfulEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (StockSuccessfulEvent) event);
      }
    });

    /*
     * Application events.
     */
    app.whenShowFindItems(new EventHandler(showFindItemsEventClass == null ?
                                           showFindItemsEventClass =
        classForName("com.norvimex.bridge.pos.finditems.events.ShowFindItemsEvent") :
        showFindItemsEventClass) {
      // From here on the handlers subscribe to application-wide events, which can arrive while
      // another screen is active, so most of their overloads check view().isShowing() first.
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ShowFindItemsEvent) event);
      }
    });

    app.whenStartScreenSaver(new EventHandler(startScreenSaverEventClass ==
                                              null ?
                                              startScreenSaverEventClass =
        classForName("com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent") :
        startScreenSaverEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (StartScreenSaverEvent) event);
      }
    });

    app.whenFinishScreenSaver(new EventHandler(finishScreenSaverEventClass ==
                                               null ?
                                               finishScreenSaverEventClass =
        classForName(
            "com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent") :
        finishScreenSaverEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (FinishScreenSaverEvent) event);
      }
    });

    app.whenScannerDataOccurred(new EventHandler(scannerDataOccurredEventClass ==
                                                 null ?
                                                 scannerDataOccurredEventClass =
        classForName("com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent") :
        scannerDataOccurredEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ScannerDataOccurredEvent) event);
      }
    });

    app.whenItemAdded(new EventHandler(itemAddedEventClass == null ?
                                       itemAddedEventClass =
        classForName("com.norvimex.bridge.pos.sale.events.ItemAddedEvent") :
        itemAddedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (ItemAddedEvent) event);
      }
    });

    app.whenCashdrawerStatusUpdated(new EventHandler(cashdrawerStatusUpdatedEventClass ==
                                                     null ?
                                                     cashdrawerStatusUpdatedEventClass =
        classForName("com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent") :
        cashdrawerStatusUpdatedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (CashdrawerStatusUpdatedEvent) event);
      }
    });

    // This second registration for TextFieldFocusedEvent finds textFieldFocusedEventClass already
    // set by the view registration above, so no second lookup happens.
    app.whenTextFieldFocused(new EventHandler(textFieldFocusedEventClass ==
                                              null ?
                                              textFieldFocusedEventClass =
        classForName("com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent") :
        textFieldFocusedEventClass) {
      @Override
      public void handle(Event event) {
        FindItemsPresenter.this.handleEvent( (TextFieldFocusedEvent) event);
      }
    });
    
    // This is a model event registered after the application ones; its handler shows details only
    // while the panel is visible.
    model.whenShowItemImage(new EventHandler(showItemImageEventClass == null ?
                                          showItemImageEventClass = classForName("com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent") :
                                          showItemImageEventClass) {
        @Override
        public void handle(Event event) {
          FindItemsPresenter.this.handleEvent((ShowItemImageEvent) event);
        }
     });
  }

  /**
   * Casts the base presenter's view to the find-items interface; the constructor guarantees it was
   * built with an IFindItemsView.
   */
  protected IFindItemsView view() {
    return (IFindItemsView) getView();
  }

  /**
   * Casts the base presenter's model to the find-items interface passed in at construction.
   */
  protected IFindItemsModel model() {
    return (IFindItemsModel) getModel();
  }

  /**
   * Casts to the POS application interface, whose announce() is how this presenter publishes
   * events to other screens.
   */
  protected IBridgePosMvpApplication app() {
    return (IBridgePosMvpApplication)getApp();
  }

  /**
   * The screen-saver guard returns before anything happens, so while the saver is active the
   * application is not told of the successful special logoff either, not just the display.
   */
  protected void handleEvent(SpecialLogoffSuccessfulEvent event) {
    // Not allow external display change when screen saver is active.
    if(model().isScreenSaverActive()){
      return;
    }

    // The event is announced first and the external display is updated afterwards.
    app().announce(event);

    showLogoffMsgOnExtDisplay();
  }

  private void showLogoffMsgOnExtDisplay()
  {
    // The store-open text comes from the terminal configuration held by the model;
    // showExternalMessage calls length() on it, so a null value would throw NullPointerException.
    String strExtDispMsg = model().getTerminalRepresentation().getStoreOpenMessageExtDisplay();
    
    showExternalMessage(strExtDispMsg);
  }

  /**
   * Builds a two-line external display command from a message whose lines are separated by "/N/".
   * For example, "Welcome/N/Store open" gives the lines "Welcome" and "Store open", and
   * "A/N/B/N/C" gives "A" and "B", with "C" not shown.
   */
  protected void showExternalMessage(String message) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        
        // An empty message still produces a command, so the display is cleared rather than left
        // showing stale text.
        if (message.length() > 0)
        {
        	// split takes a regular expression, but "/N/" has no special characters, so it matches
        	// the literal separator.
        	String messages[] = message.split("/N/");
        	
        	// Only the first two parts are used, because the command is always given exactly two
        	// lines.
        	if (messages.length > 1)
        	{
        		// if it has two messages, display it accordingly.
        		command.addLineMessage(messages[0]);
        		command.addLineMessage(messages[1]);
        	}
        	else
        	{
        		// if it has only one message, display it and clear the second line.
        		command.addLineMessage(message);
        		// A single space, not an empty string, overwrites whatever the second line showed
        		// before.
        		command.addLineMessage(" ");
        	}
        }
        else
        {
    		// if not received any message, clean the two possible lines.
    		command.addLineMessage(" ");
    		// Both lines are blanked, so the display ends up empty.
    		command.addLineMessage(" ");
        }
        
        // The command is delivered through an application event rather than directly to a device.
        sedme.setCommand(command);
        app().announce(sedme);    
  }

  /**
   * The model performs the special logoff; its outcome comes back as SpecialLogoffSuccessfulEvent,
   * handled above.
   */
  protected void handleEvent(SpecialLogoffPerformedEvent e) {
    model().specialLogoff();
  }

  protected void handleEvent(StartScreenSaverEvent event) {

    // Screen saver can be started in other panel then Find Items panel. We have to
    // be sure that it was started from this panel.
    if(view().isShowing()) {
      // This flag is what the SpecialLogoffSuccessfulEvent handler reads to suppress external
      // display changes.
      model().setScreenSaverActive(true);
    }
  }

  protected void handleEvent(FinishScreenSaverEvent event) {

    // Screen saver may be finished in other panel then Find Items panel. We have to
    // be sure that it was stopepd for this panel.
    if(view().isShowing()) {
      // Clearing the flag before refreshing lets later special logoff events update the external
      // display again.
      model().setScreenSaverActive(false);

      // If there was a search then refresh the table.
      if(model().getRepresentation() != null) {
        // The model keeps the last search result, so the table is redrawn with it. When no search
        // has run yet it is null and the form is left as is.
        view().updateForm(model().getRepresentation());
      }

      // Show the panel.
      view().show();
    }
  }

  protected void handleEvent(LogoffPerformedEvent event) {
    app().announce(event);
  }

  /**
   * Each queued model task locks input until the matching TaskFinishedEvent unlocks it, so a
   * failing task relies on the application's exception handling below.
   */
  protected void handleEvent(TaskQueuedEvent event) {
    app().announce(new LockInputEvent());
  }

  protected void handleEvent(TaskFinishedEvent event) {
    app().announce(new UnlockInputEvent());
  }

  /**
   * The task's exception is passed to the application's general error handling; input is not
   * unlocked here.
   */
  protected void handleEvent(TaskExecutionErrorEvent event) {
    app().handle(event.getException());
  }

  /**
   * All search criteria from the form go to the model unchanged, including the four hierarchy
   * levels and paging. The result arrives as FindItemsSuccessfulEvent or
   * FindItemsVoidSuccessfulEvent.
   */
  protected void handleEvent(FindItemsEvent event) {
    model().findItems(event.getCode(),
                      event.isExactMatchingCode(),
                      event.getDescription(),
                      event.getHierarcheLevel1(),
                      event.getHierarcheLevel2(),
                      event.getHierarcheLevel3(),
                      event.getHierarcheLevel4(),
                      event.getPageNumber(),
                      event.getItemsPerPage());
  }
  
  /**
   * This is the same search as above, with the related-item type inserted after the code so the
   * model searches items related to that code.
   */
  protected void handleEvent(FindRelatedItemsEvent event) {
    model().findRelatedItems(event.getCode(),
                             event.getRelatedItemType(),
                             event.isExactMatchingCode(),
                             event.getDescription(),
                             event.getHierarcheLevel1(),
                             event.getHierarcheLevel2(),
                             event.getHierarcheLevel3(),
                             event.getHierarcheLevel4(),
                             event.getPageNumber(),
                             event.getItemsPerPage());
  }  

  /**
   * The stock query runs on the model, and the same event is then forwarded so the application can
   * react as well; the result returns as StockSuccessfulEvent.
   */
  protected void handleEvent(ConsultStockItemEvent event) {
    model().consultStock(event.getCode(), event.getBranch(), event.getLocationCode(), event.getRevenueCenterCode(),
                         event.getItemInventoryStateCode(), event.getPageNumber(),
                         event.getItemsPerPage(), event.getStockType());
    app().announce(event);
  }

  /**
   * Scanner data is broadcast by the application, so scans are ignored unless this panel is on
   * screen.
   */
  protected void handleEvent(ScannerDataOccurredEvent event) {
    if(!view().isShowing()) {
      return;
    }

    // The scanned bytes are decoded with the platform default charset.
    String itemCode = new String(event.getData());
    
    // This repeats the check above, so it is always true at this point.
    if(view().isShowing())
    {
    	// A find type of 0 means a direct code lookup. The form is reset with the scanned code,
    	// and the model searches for an exact code match on page 0 with one item per page. Any
    	// other find type lets the view decide what to do with the scan.
    	if( view().getTypeFind().equals(new Integer(0)) ) {
    		view().resetForm(itemCode);
    		model().findItems(itemCode, true, null, null, null, null, null, 0, 1);
    	}
    	else 
    		view().processScannerDataOccurred(itemCode);
    }
  }

  /**
   * Prepares the panel before showing it. The search text, option and operator name are set before
   * resetForm(), so the reset works with the new values. The model is asked for the first
   * hierarchy level's groups (level 1, no parent) and for the level labels, whose answers arrive
   * as LoadHierarchyComboEvent and LoadHierarchyLabelsEvent.
   */
  protected void handleEvent(ShowFindItemsEvent event) {
    view().setSearchText(event.getSearchText());
    view().setOptionId(event.getOptionId());
    view().setUserName(event.getOperatorName());
    view().resetForm();
    view().setHideStockButton(event.isHideStockButton());
    // Level 1 has no parent, hence the null parent description; deeper levels are requested
    // through GetHierarchyComboDataEvent with the chosen parent.
    model().getHierarchyGroupData(new Integer(1), null);
    
    model().getHierarchyLevelData();
    // The panel is shown last, after the form has been reset and the hierarchy requests have been
    // made.
    view().show();
  }

  /**
   * The view is filled from the representation carried by the event.
   */
  protected void handleEvent(FindItemsSuccessfulEvent event) {
    view().updateForm(event.getRepresentation());
  }

  /**
   * Refills the combo for the level the model answered for, so each level's combo is reloaded
   * independently.
   */
  protected void handleEvent(LoadHierarchyComboEvent event) {
    view().reloadCombo(event.getHierarchyGroupData(), event.getCurrentLevel());
  }

  /**
   * Raised by the view when a hierarchy selection changes; the model's answer comes back as
   * LoadHierarchyComboEvent.
   */
  protected void handleEvent(GetHierarchyComboDataEvent event) {
    model().getHierarchyGroupData(event.getLevel(), event.getParentDescription());
  }

  /**
   * The labels need both the level list from the event and the terminal configuration from the
   * model.
   */
  protected void handleEvent(LoadHierarchyLabelsEvent event) {
    view().reloadLabels(event.getHierarchyLevels(), model().getTerminalRepresentation());
  }

  /**
   * This handler and the ones through ShowStockItemTableEvent only re-announce the event to the
   * application, where other presenters can react to it.
   */
  protected void handleEvent(AuthorizationRequestEvent event) {
    app().announce(event);
  }

  protected void handleEvent(FindItemsExitEvent event) {
    app().announce(event);
  }

  protected void handleEvent(ClaimScannerEvent event) {
    app().announce(event);
  }

  protected void handleEvent(ReleaseScannerEvent event) {
    app().announce(event);
  }

  /**
   * An empty search result is reported by showing an error that depends on the related-item type
   * carried by the event.
   */
  protected void handleEvent(FindItemsVoidSuccessfulEvent event) {
    view().showError(event.getRelatedType());
  }

  protected void handleEvent(StockSuccessfulEvent event) {
    view().onStockView(event.getRepresentation());
  }

  protected void handleEvent(AddItemEvent e){
    app().announce(e);
  }

  protected void handleEvent(ReturnToSalesEvent e){
    app().announce(e);
  }

  protected void handleEvent(ElectronicAuditEvent event) {
    app().announce(event);
  }

  protected void handleEvent(ShowStockItemTableEvent event) {
    app().announce(event);
  }
  
  /**
   * Once an item is added to the sale, the search panel closes itself if it is open; otherwise the
   * event is ignored.
   */
  protected void handleEvent(ItemAddedEvent event) {
	if(view().isShowing())
		view().close();
  }
  
  /**
   * The cash drawer message is only toggled while the panel is visible, so opening or closing the
   * drawer elsewhere does not change this view.
   */
  protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
    if(!view().isShowing()) {
      return;
    }

    if(event.isOpened()) {
      view().showCashdrawerOpenedMessage();
    }
    else {
      view().hideCashdrawerOpenedMessage();
    }
  }

  /**
   * Both the view and the application route focus events here, and focus is only moved while the
   * panel is visible.
   */
  protected void handleEvent(TextFieldFocusedEvent event){
    if(view().isShowing()){
      view().requireFocus(event.getActualTextField());
    }
  }

  /**
   * The detail lookup runs only while the panel is open; the model's answer arrives as
   * ShowItemImageEvent.
   */
  protected void handleEvent(FindItemDetailsEvent event)
  {
	if(view().isShowing()) 
	{
      model().findItemDetail(event.getCode());
	}
  }
  
  /**
   * Shows the image base URL and item detail from the model. A result arriving after the panel has
   * closed is dropped.
   */
  protected void handleEvent(ShowItemImageEvent event)
  {
	if(view().isShowing()) 
	{
      view().showItemDetails(event.getCommonURL(), event.getItemDetail());
	}
  }
  
  // Event classes, looked up lazily when the handlers are registered.
  static Class findItemsEventClass;
  static Class findRelatedItemsEventClass;
  static Class getHierarchyComboDataEventClass;
  static Class findItemsExitEventClass;
  static Class claimScannerEventClass;
  static Class releaseScannerEventClass;
  static Class consultStockItemEventClass;
  static Class addItemEventClass;
  static Class returnToSalesEventClass;
  static Class logoffPerformedEventClass;
  static Class specialLogoffPerformedEventClass;
  static Class showStockItemTableEventClass;
  /**
   * Shared by both TextFieldFocusedEvent registrations; every other field here backs exactly one
   * registration.
   */
  static Class textFieldFocusedEventClass;
  static Class findItemDetailsEventClass;
  static Class taskQueuedEventClass;
  static Class electronicAuditEventClass;
  static Class taskFinishedEventClass;
  static Class taskExecutionErrorEventClass;
  static Class specialLogoffSuccessfulEventClass;
  static Class findItemsSuccessfulEventClass;
  static Class findItemsVoidSuccessfulEventClass;
  static Class loadHierarchyComboEventClass;
  static Class loadHierarchyLabelsEventClass;
  static Class authorizationRequestEventClass;
  static Class stockSuccessfulEventClass;
  static Class showFindItemsEventClass;
  static Class startScreenSaverEventClass;
  static Class finishScreenSaverEventClass;
  static Class scannerDataOccurredEventClass;
  static Class itemAddedEventClass;
  static Class cashdrawerStatusUpdatedEventClass;
  static Class showItemImageEventClass;

  /**
   * Resolves an event class by its fully qualified name for the handler registrations above.
   */
  static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // with the original as its cause, so a missing event class fails presenter
            // construction.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
