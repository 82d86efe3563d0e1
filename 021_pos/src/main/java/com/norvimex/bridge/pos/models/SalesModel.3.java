package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyCallback;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesModel extends AbstractModel implements ISalesModel {
   protected BridgeCore bridgeCore;
   protected DecimalNumber itemQty;
   protected boolean itemExchange = false;
   protected Map savedAdditionalData = new HashMap();
   static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;
   static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
   static Class class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService;

   /**
    * Adds a warranty line for an already-sold item identified by itemCode and sequenceNumber. The
    * additionalData map must be mutable, because it is filled in before being sent to the core.
    * Data and authorization requests re-enter through popup callbacks that queue a new task.
    */
   public void addWarrantyItem(final String code, final DecimalNumber percentage, final DecimalNumber itemPrice, final DecimalNumber baseCost, final EntryMethodData entryMethod, final String itemCode, final Integer sequenceNumber, final Map additionalData) {
      this.push(new Task() {
         public void execute(long taskId) {
            try {
               SalesModel.this.startTransactionIfNotStarted();
               SalesModel.this.convert(additionalData);
               additionalData.put("warrantedItem", itemCode);
               additionalData.put("sequenceNumber", sequenceNumber);
               additionalData.put("itemEntryMethod", entryMethod);
               boolean isWarrantyPriceAsPercentage = false;
               Boolean value = (Boolean)additionalData.get("isWarrantyPriceAsPercentage");
               if (value != null) {
                  isWarrantyPriceAsPercentage = value;
               }

               // The percentage flag comes only from the additionalData map. A missing entry
               // counts as false, and a non-Boolean value would fail the cast and end in the
               // generic error handler.
               if (isWarrantyPriceAsPercentage && itemPrice != null) {
                  DecimalNumber valueFinal = new DecimalNumber(0);
                  // Percentage mode computes itemPrice = percentage / 100 * itemPrice + baseCost,
                  // then rescales. For example, 10% of a 250 item with a base cost of 5 gives 0.10
                  // * 250 + 5 = 30. When itemPrice is null this block is skipped and any incoming
                  // "itemPrice" entry is left as it was.
                  valueFinal = valueFinal.add(percentage).div(new DecimalNumber(100));
                  valueFinal = valueFinal.mul(itemPrice);
                  valueFinal = valueFinal.add(baseCost).newScale();
                  additionalData.put("itemPrice", valueFinal);
               }

               // Nothing is added unless the core is in the selling activity once
               // startTransactionIfNotStarted has run. If it is not, the task ends with no result.
               if (SalesModel.this.bridgeCore.getActivity() instanceof SellingActivity) {
                  ((SellingActivity)SalesModel.this.bridgeCore.getActivity()).addItem(code, SalesModel.this.itemQty, null, additionalData);
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAddedEvent());
                  List items = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getItems();
                  CustomerData customer = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                  // The transaction header is printed only when the first item is added to a
                  // ticket that has no customer.
                  if (customer == null && items.size() == 1) {
                     SalesModel.this.printTransactionStarted();
                  }

                  SalesModel.this.printItem();
                  this.setResult(SalesModel.this.bridgeCore.getRepresentation());
               }
            } catch (BcAdditionalDataRequiredException e) {
               // A request that includes "warrantyDate" gets the dedicated warranty popup. Every
               // other data request falls through to the generic additional-data popup.
               if (e.getAdditionalDataRepresentation().getFieldRequests().contains("warrantyDate")) {
                  SalesModel.this.fire(new AdditionalWarrantyDataRequestEvent(Messages.get("label.additionalData.item.title"), new DataRequiredWarrantyCallback() {
                     public void onCancel() {
                        SalesModel.this.resetValues();
                     }

                     public void process(Map additionalData) {
                        // The retry passes only the popup's map. Keys added on the earlier
                        // attempt, such as "warrantedItem" and "sequenceNumber", are put back by
                        // the retried task itself.
                        SalesModel.this.addWarrantyItem(code, percentage, itemPrice, baseCost, entryMethod, itemCode, sequenceNumber, additionalData);
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
                  // This runs after the popup event is fired. If a seller was already supplied and
                  // the core still asks for "itemSeller", the supplied seller was rejected, so the
                  // ValidationException replaces the retry with an invalid-user error.
                  if (additionalData.get("itemSeller") != null) {
                     Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                     while(i.hasNext()) {
                        FieldRequestData fr = (FieldRequestData)i.next();
                        if ("itemSeller".equals(fr.getField())) {
                           throw new ValidationException("error.sales.invalidUser");
                        }
                     }
                  }
               } else {
                  SalesModel.this.fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{code}), e.getAdditionalDataRepresentation(), e.getActiveScanner(), new AdditionalDataCallback() {
                     public void process(Map additionalData) {
                        // Entered data is merged into savedAdditionalData so that later retries,
                        // including an authorization retry, carry it. The warranty retry itself
                        // receives only the new map, not the merged one.
                        SalesModel.this.savedAdditionalData.putAll(additionalData);
                        SalesModel.this.addWarrantyItem(code, percentage, itemPrice, baseCost, entryMethod, itemCode, sequenceNumber, additionalData);
                     }

                     public void onCancel() {
                        SalesModel.this.resetValues();
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
                  if (additionalData.get("itemSeller") != null) {
                     Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                     while(i.hasNext()) {
                        FieldRequestData fr = (FieldRequestData)i.next();
                        if ("itemSeller".equals(fr.getField())) {
                           throw new ValidationException("error.sales.invalidUser");
                        }
                     }
                  }
               }
            } catch (BcAuthorizationRequiredException e) {
               SalesModel.this.fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                  public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                     SalesModel.this.setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     // After authorization this retries through addItem with the saved data, not
                     // through addWarrantyItem. The percentage price is therefore not recomputed
                     // on this path, and only values already stored in the map carry over.
                     SalesModel.this.addItem(code, entryMethod, SalesModel.this.savedAdditionalData);
                  }

                  // Cancelling authorization leaves itemQty and the other pending values
                  // untouched, unlike the data-request cancels, which call resetValues.
                  public void onCancel() {
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } catch (Exception e) {
               // Any other failure clears the pending item values before the error popup is shown,
               // so the next scan starts clean.
               SalesModel.this.resetValues();
               SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            }

         }
      }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
         public void handle(Event e) {
            TaskQueuedEvent event = (TaskQueuedEvent)e;
            SalesModel.this.fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
         }
      }).whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
         public void handle(Event e) {
            TaskFinishedEvent event = (TaskFinishedEvent)e;
            // The task result is the core representation, and it stays null when no selling
            // activity was present.
            SalesModel.this.fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
         }
      }));
   }

   
   public void addItem(String departmentCode, String itemPrice, EntryMethodData entryMethod, Map additionalData) {
      this.addItem(departmentCode, itemPrice, entryMethod, additionalData, null, null, null);
   }
   
   public void addItem(final String departmentID, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode) {
      this.addItem(departmentID, itemPrice, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, null, null);
   }
   
   /**
    * Queues a department sale. itemPrice is optional, but when it is given it must match
    * AMOUNT_PATTERN. The stock reservation arguments go unchanged to SellingActivity.addItem and
    * may be null.
    */
   public void addItem(final String departmentID, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode, final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode) {
      this.push(new Task() {
         public void execute(long taskId) {
            DecimalNumber price = null;
            if (itemPrice != null) {
               // A malformed price is thrown before the try block, so it reaches the task runner
               // directly. It does not reset values or raise ItemAdditionErrorEvent, and the
               // finally claim does not run.
               if (!ValidatorUtils.AMOUNT_PATTERN.matcher(itemPrice).matches()) {
                  throw new ValidationException("error.sales.price");
               }

               price = (new DecimalNumber(itemPrice)).newScale();
            }

            try {
               SalesModel.this.startTransactionIfNotStarted();
               SalesModel.this.convert(additionalData);
               if (entryMethod != null) {
                  additionalData.put("itemEntryMethod", entryMethod);
               }

               additionalData.put("itemDepartment", departmentID);
               if (itemPrice != null) {
                  additionalData.put("itemPrice", price);
               }

               // The exchange flag is sent on every department item. It is cleared only after a
               // path that does not throw, so a failed attempt keeps it for the retry.
               additionalData.put("itemExchange", new Boolean(SalesModel.this.itemExchange));
               if (SalesModel.this.bridgeCore.getActivity() instanceof SellingActivity) {
                  // The scanner is released while the core processes the item. The finally block
                  // claims it back on every outcome of the try.
                  SalesModel.this.fire(new ReleaseScannerEvent());
                  ((SellingActivity)SalesModel.this.bridgeCore.getActivity()).addItem(null, SalesModel.this.itemQty, null, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAddedEvent());
                  List items = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getItems();
                  CustomerData customer = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                  if (customer == null && items.size() == 1) {
                     SalesModel.this.printTransactionStarted();
                  }

                  SalesModel.this.printItem();
                  this.setResult(SalesModel.this.bridgeCore.getRepresentation());
               }

               SalesModel.this.itemExchange = false;
            } catch (BcAdditionalDataRequiredException e) {
               // The title uses the fixed word "DEPARTAMENTAL" instead of the department code. The
               // retry passes the merged savedAdditionalData, so values from earlier prompts carry
               // forward.
               SalesModel.this.fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{"DEPARTAMENTAL"}), e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                  public void process(Map additionalData) {
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                  }

                  public void onCancel() {
                     SalesModel.this.resetValues();
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
               if (additionalData.get("itemSeller") != null) {
                  Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                  while(i.hasNext()) {
                     FieldRequestData fr = (FieldRequestData)i.next();
                     if ("itemSeller".equals(fr.getField())) {
                        throw new ValidationException("error.sales.invalidUser");
                     }
                  }
               }
            } catch (BcAuthorizationRequiredException e) {
               SalesModel.this.fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                  public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                     SalesModel.this.setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     // Approving "addStockReservationItem" retries with reservation forced to
                     // FALSE. Any other approved operation keeps the caller's reservation choice.
                     if ("addStockReservationItem".equals(operationsToApprove)) {
                        Boolean makeStockReservation = Boolean.FALSE;
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     } else {
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     }

                  }

                  public void onCancel() {
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } catch (BcBusinessException e) {
               // Code 10401 asks the user to confirm a stock reservation
               if (e.getCode() == 10401) {
                  SalesModel.this.fire(new StockConfirmEvent(Messages.get("label.sales.reservestock.prompt"), Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                     public void execute() {
                        SalesModel.this.savedAdditionalData.putAll(additionalData);
                        Boolean makeStockReservation = Boolean.TRUE;
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     }
                  }));
               } else {
                  // Business errors other than the reservation prompt reset the pending item and
                  // show the error, just as the generic handler does.
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
               }
            } catch (Exception e) {
               SalesModel.this.resetValues();
               SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } finally {
               SalesModel.this.fire(new ClaimScannerEvent());
            }

         }
      }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
         
         public void handle(Event e) {
            TaskQueuedEvent event = (TaskQueuedEvent)e;
            // departmentID must not be null here, or the queued handler throws on toString.
            SalesModel.this.fire(new AddItemTaskStartedEvent(departmentID.toString(), event.getTaskId()));
         }

      }).whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
         public void handle(Event e) {
            TaskFinishedEvent event = (TaskFinishedEvent)e;
            SalesModel.this.fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
         }
      }));
   }

   public boolean isTransactionInCourse() {
      return this.bridgeCore.getActivity() instanceof SellingActivity;
   }

   public boolean isSelectTransactionActivity() {
      return this.bridgeCore.getActivity() instanceof SelectTransactionActivity;
   }

   /**
    * Opens the transaction that getOptionId selects and forwards savedAdditionalData to the core
    * first, so data gathered by earlier prompts reaches the new transaction. When a selling
    * activity is already running, this does nothing.
    */
   protected void startTransactionIfNotStarted() {
      if (!this.isTransactionInCourse() && this.isSelectTransactionActivity() && this.bridgeCore.getActivity() instanceof SelectTransactionActivity) {
         this.bridgeCore.addAdditionalData(this.savedAdditionalData);
         ((SelectTransactionActivity)this.bridgeCore.getActivity()).selectTransaction(this.getOptionId());
         this.fire(new TransactionStartedEvent());
      }

   }

   /**
    * Loads the contingency-load initial data on the task queue and publishes it through
    * ContingencyLoadInitialDataEvent.
    */
   public void findContigencyLoadInputInitialData() {
      this.push(new Task() {
         public void execute(long taskId) {
            ContigencyLoadInputService contigencyLoadInputService = (ContigencyLoadInputService)SalesModel.this.bridgeCore.getService(SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService == null ? (SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService = SalesModel.class$("com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService")) : SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService);
            ContigencyLoadInputRepresentation contigencyLoadInputRepresentation = contigencyLoadInputService.findContigencyLoadInputInitialData();
            SalesModel.this.fire(new ContingencyLoadInitialDataEvent(contigencyLoadInputRepresentation));
         }
      });
   }

}
