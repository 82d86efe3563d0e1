/*
 * Connects a cash drawer model to the application's events without any view. The constructor
 * registers five handlers. Four are on the model, and they pass status updates, printer commands,
 * device errors and audit events on to the application through announce. One is on the
 * application, and it turns an open request into a model call. Each anonymous handler is keyed by
 * an event class looked up by name, then casts the event to the matching handleEvent overload, so
 * the class given to EventHandler and the cast must name the same type.
 */
package com.norvimex.bridge.pos.devices.cashdrawer;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;

public class CashdrawerPresenter extends AbstractDevicePresenter {
   /**
    * Each of these fields caches an event class after its first lookup, so later presenters reuse
    * it without calling loadClass again. They start null and are filled during the first
    * constructor run.
    */
   static Class cashdrawerStatusUpdatedEventClass;
   static Class executePOSPrinterCommandEventClass;
   static Class deviceErrorEventClass;
   static Class electronicAuditEventClass;
   static Class openCashdrawerEventClass;

   public CashdrawerPresenter(IBridgePosMvpApplication app, ICashdrawerModel model) {
      // No view is attached; all work goes through the model and the application.
      super(app, model, NULL_VIEW);
      model.whenCashdrawerStatusUpdated(new EventHandler(cashdrawerStatusUpdatedEventClass == null ? (cashdrawerStatusUpdatedEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent")) : cashdrawerStatusUpdatedEventClass) {
         public void handle(Event e) {
            CashdrawerPresenter.this.handleEvent((CashdrawerStatusUpdatedEvent)e);
         }
      });
      model.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass == null ? (executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent")) : executePOSPrinterCommandEventClass) {
         public void handle(Event e) {
            CashdrawerPresenter.this.handleEvent((ExecutePOSPrinterCommandEvent)e);
         }
      });
      model.whenDeviceError(new EventHandler(deviceErrorEventClass == null ? (deviceErrorEventClass = loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) : deviceErrorEventClass) {
         public void handle(Event e) {
            CashdrawerPresenter.this.handleEvent((DeviceErrorEvent)e);
         }
      });
      model.whenElectronicAudit(new EventHandler(electronicAuditEventClass == null ? (electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass) {
         public void handle(Event e) {
            CashdrawerPresenter.this.handleEvent((ElectronicAuditEvent)e);
         }
      });
      // This handler is registered on the application rather than the model. It is the only path
      // here from an application event to a model call.
      app.whenOpenCashdrawer(new EventHandler(openCashdrawerEventClass == null ? (openCashdrawerEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent")) : openCashdrawerEventClass) {
         public void handle(Event e) {
            CashdrawerPresenter.this.handleEvent((OpenCashdrawerEvent)e);
         }
      });
   }

   private ICashdrawerModel model() {
      return (ICashdrawerModel)this.getModel();
   }

   private IBridgePosMvpApplication app() {
      return (IBridgePosMvpApplication)this.getApp();
   }

   protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
      this.app().announce(event);
   }

   protected void handleEvent(OpenCashdrawerEvent event) {
      // Uses the overload without a drawer number, since the event has no fields to supply one.
      this.model().openCashdrawer();
   }

   protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
      this.app().announce(event);
   }

   protected void handleEvent(DeviceErrorEvent event) {
      this.app().announce(event);
   }

   protected void handleEvent(ElectronicAuditEvent e) {
      this.app().announce(e);
   }

   // Resolves an event class by name; a missing class surfaces as NoClassDefFoundError.
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // initCause keeps the ClassNotFoundException as the cause. Because an Error is thrown,
         // the constructor can call this inline without declaring a checked exception.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
   }
}
