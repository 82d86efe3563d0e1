/*
 * Connects the reprint screen, its model and the application event bus. The constructor registers
 * one handler per event source, and each handler casts the incoming Event to its declared type so
 * that the matching handleEvent overload runs. Searches and selections flow from the view into
 * model commands, and results and errors flow back from the model into the view. Printing, input
 * locking, authorization and fiscal events raised by the model are re-announced unchanged on the
 * application. Finishing or cancelling a reprint clears the form and announces a cancelled
 * transaction and a scanner release.
 */
package com.norvimex.bridge.pos.reprint;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.ReprintFiscalDocumentEvent;
import com.norvimex.bridge.pos.devices.keyboard.events.TextFieldFocusedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsFoReprintingEvent;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsForReprintingErrorEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintFinishedEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintTransactionEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintTransactionSelectedEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintDataEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintFilterEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;

public class ReprintPresenter extends Presenter {

  /**
   * All wiring happens here, once per presenter, so handlers are live from construction on. Each
   * EventHandler is built with the event class it is meant for.
   */
  public ReprintPresenter(IBridgePosMvpApplication app, IReprintModel reprintoModel,
                          IReprintView reprintView) {
    super(app, reprintoModel, reprintView);
    
    // Opening the reprint filter is announced on the application, not raised by the view.
    app.whenShowReprintFilter(new EventHandler(ShowReprintFilterEvent.class) {
      
      @Override
      public void handle(Event e) {
        // Overload resolution uses the static type, so this cast is what routes the event to
        // handleEvent(ShowReprintFilterEvent).
        handleEvent((ShowReprintFilterEvent) e);
        
      }
    });
    
    // Focus events are taken from both the application and the view. Both go to the same handler,
    // which ignores them while the screen is hidden.
    app.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {

      @Override
      public void handle(Event e) {
        handleEvent((TextFieldFocusedEvent) e);

      }
    });
    
    // View requests follow: search, reprint, cancel, focus and row selection.
    reprintView.whenFindTransactionsForReprinting(new EventHandler(FindTransactionsFoReprintingEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((FindTransactionsFoReprintingEvent) e);
        
      }
    });
    
    reprintView.whenReprintTransaction(new EventHandler(ReprintTransactionEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ReprintTransactionEvent) e);
        
      }
    });
    
    reprintView.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((CancelTransactionEvent) e);
        
      }
    });
    
    reprintView.whenTextFieldFocused(new EventHandler(TextFieldFocusedEvent.class) {

      @Override
      public void handle(Event e) {
        handleEvent((TextFieldFocusedEvent) e);

      }
    });
    
    reprintView.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((CancelTransactionEvent) e);
        
      }
    });
    
    reprintView.whenReprintTransactionSelected(new EventHandler(ReprintTransactionSelectedEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ReprintTransactionSelectedEvent) e);
        
      }
    });
    
    
    // Model outcomes follow: search results and search errors go to the view, and everything else
    // goes back to the application.
    reprintoModel.whenFindTransactionsForReprintingError(new EventHandler(FindTransactionsForReprintingErrorEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((FindTransactionsForReprintingErrorEvent) e);
        
      }
    });
    
    reprintoModel.whenShowReprintData(new EventHandler(ShowReprintDataEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ShowReprintDataEvent) e);
        
      }
    });
    
    reprintoModel.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((TaskExecutionErrorEvent) e);
        
      }
    });
    
    reprintoModel.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((TransactionCanceledEvent) e);
        
      }
    });
    
    reprintoModel.whenReprintFinished(new EventHandler(ReprintFinishedEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ReprintFinishedEvent) e);
        
      }
    });
    
    reprintoModel.whenExecutePrinterCommand(new EventHandler(ExecutePrinterCommandEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ExecutePrinterCommandEvent) e);
        
      }
    });
    
    reprintoModel.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ExecutePOSPrinterCommandEvent) e);
        
      }
    });
    
    reprintoModel.whenPrintShippingNote(new EventHandler(PrintShippingNoteEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((PrintShippingNoteEvent) e);
        
      }
    });
    
    reprintoModel.whenGenerateCardPaymentVouchers(new EventHandler(GeneratePaymentsVouchersEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((GeneratePaymentsVouchersEvent) e);
        
      }
    });
    
    reprintoModel.whenPrintGiftVoucher(new EventHandler(PrintGiftVoucherEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((PrintGiftVoucherEvent) e);   
      }
    });
    
    reprintoModel.whenLockInput(new EventHandler(LockInputEvent.class) {
      
      @Override
      public void handle(Event event) {
        handleEvent((LockInputEvent) event);
        
      }
    });
    
    reprintoModel.whenUnlockInput(new EventHandler(UnlockInputEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((UnlockInputEvent) e);
        
      }
    });
    
    reprintoModel.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((AuthorizationRequestEvent) e);
        
      }
    });
    
    reprintoModel.whenReprintFiscalDocument(new EventHandler(ReprintFiscalDocumentEvent.class) {
      
      @Override
      public void handle(Event e) {
        handleEvent((ReprintFiscalDocumentEvent) e);
        
      }
    });
  }

  /**
   * Selecting reprint data reprints it at once. It passes the same four fields that a
   * ReprintTransactionEvent passes.
   */
  protected void handleEvent(ReprintTransactionSelectedEvent event) {
    model().reprintTransaction(event.getReprintData().getTransactionID(), 
                               event.getReprintData().getDate(), 
                               event.getReprintData().getTerminal(), 
                               event.getReprintData().getStore());
  }
    
  /**
   * Narrows the base class's view to the reprint view so its methods can be called; model() and
   * app() follow the same pattern.
   */
  private IReprintView view() {
    return (IReprintView) getView();
  }

  private IReprintModel model() {
    return (IReprintModel) getModel();
  }
  
  private IBridgePosMvpApplication app(){
    return (IBridgePosMvpApplication) getApp();
  }

  /**
   * The form is updated before show(), so the screen appears already holding the model's current
   * terminal representation.
   */
  protected void handleEvent(ShowReprintFilterEvent event) {
    view().updateForm(model().getTerminalRepresentation());
    view().show();
  }

  /**
   * Passes the filter fields straight through. Results come back as a ShowReprintDataEvent or a
   * FindTransactionsForReprintingErrorEvent, not as a return value.
   */
  protected void handleEvent(FindTransactionsFoReprintingEvent event) {
    model().findTransactionsForReprinting(event.getTerminalCode(), event.getReceiptDate(), 
                                          event.getDocumentNumber(), 
                                          event.getCustomerIdentification(), 
                                          event.getCustomerFirstName(),
                                          event.getCustomerLastName(), 
                                          event.getCurrentPage(), 
                                          event.getItemsPerPage());
  }
  
  /**
   * Task failures are not shown on this screen; the exception goes to the application's general
   * handler.
   */
  protected void handleEvent(TaskExecutionErrorEvent event) {
    this.app().handle(event.getException());
  }

  protected void handleEvent(ReprintTransactionEvent e) {
    model().reprintTransaction(e.getReprintData().getTransactionID(), 
                               e.getReprintData().getDate(), 
                               e.getReprintData().getTerminal(), 
                               e.getReprintData().getStore());
  }
  
  /**
   * Only search errors are shown inline on the form.
   */
  protected void handleEvent(FindTransactionsForReprintingErrorEvent event) {
    view().showError(event.getMessage());
  }

  /**
   * Moves focus only while the screen is visible, so focus events that arrive while it is hidden
   * are ignored.
   */
  protected void handleEvent(TextFieldFocusedEvent event) {
    if (view().isShowing()) {
      view().requireFocus(event.getActualTextField());
    }
    
  }
  
  /**
   * Replaces the form with the page of results the model produced, including its terminal and
   * total page count.
   */
  protected void handleEvent(ShowReprintDataEvent e) {
    view().updateForm(e.getTerminalRepresentation(), 
                      e.getReprintData(), 
                      e.getTotalPages());
  }

  /**
   * Cancel from the view clears the form first. It then announces a new TransactionCanceledEvent
   * built from the model's terminal, followed by a ReleaseScannerEvent.
   */
  protected void handleEvent(CancelTransactionEvent e) {
    view().resetForm();
    this.app().announce(new TransactionCanceledEvent(model().getTerminalRepresentation()));
    this.app().announce(new ReleaseScannerEvent());
  }

  /**
   * The model's own cancellation is passed on as the same event object rather than a new one.
   * Otherwise the steps match the view's cancel.
   */
  protected void handleEvent(TransactionCanceledEvent e) {
    view().resetForm();
    this.app().announce(e);
    this.app().announce(new ReleaseScannerEvent());
  }
  
  /**
   * A finished reprint ends exactly like a cancel, so application listeners see a
   * TransactionCanceledEvent either way.
   */
  protected void handleEvent(ReprintFinishedEvent e) {
    view().resetForm();
    this.app().announce(new TransactionCanceledEvent(model().getTerminalRepresentation()));
    this.app().announce(new ReleaseScannerEvent());
  }

  /**
   * Device events raised by the model are relayed unchanged. The presenter adds no handling of its
   * own for printer, voucher, lock, authorization or fiscal events.
   */
  protected void handleEvent(ExecutePrinterCommandEvent e) {
    this.app().announce(e);
  }
  
  protected void handleEvent(ExecutePOSPrinterCommandEvent e) {
    this.app().announce(e);
  }
  
  protected void handleEvent(PrintShippingNoteEvent e){
    this.app().announce(e);
  }
  
  protected void handleEvent(GeneratePaymentsVouchersEvent e){
    this.app().announce(e);
  }
  
  protected void handleEvent(PrintGiftVoucherEvent e){
    this.app().announce(e);
  }
  
  /**
   * This overload is private unlike the others, but the anonymous handlers can still reach it
   * because they are inner classes of this presenter.
   */
  private void handleEvent(LockInputEvent e) {
    this.app().announce(e);
  }
  
  private void handleEvent(UnlockInputEvent e) {
    this.app().announce(e);
  }
  
  protected void handleEvent(AuthorizationRequestEvent e) {
    this.app().announce(e);
  }
  
  protected void handleEvent(ReprintFiscalDocumentEvent e) {
    this.app().announce(e);
  }

}
