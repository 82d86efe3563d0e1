/*
 * Connects an external display model to the application's events with no view. The constructor
 * subscribes to two request events on the application, show and clear, which become the model
 * calls display and clear. It also subscribes to two error events on the model, which are passed
 * on to the application through announce. Each handler is keyed by an event class looked up by
 * name and cached in a static field on first use, then casts to the matching handleEvent overload,
 * so the class and the cast must agree.
 */
package com.norvimex.bridge.pos.devices.externaldisplay;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.AbstractDevicePresenter;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ClearExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class ExternalDisplayPresenter extends AbstractDevicePresenter {
   /**
    * Event classes are looked up once and reused by later instances; they stay null until the
    * first constructor run.
    */
   static Class clearExternalDisplayMessagesEventClass;
   static Class deviceErrorEventClass;
   static Class errorOccurredEventClass;
   static Class showExternalDisplayMessagesEventClass;

   public ExternalDisplayPresenter(IBridgePosMvpApplication app, IExternalDisplayModel model) {
      super(app, model, NULL_VIEW);
      app.whenClearExternalDisplayMessages(new EventHandler(clearExternalDisplayMessagesEventClass == null ? (clearExternalDisplayMessagesEventClass = loadClass("com.norvimex.bridge.pos.devices.externaldisplay.events.ClearExternalDisplayMessagesEvent")) : clearExternalDisplayMessagesEventClass) {
         public void handle(Event e) {
            ExternalDisplayPresenter.this.handleEvent((ClearExternalDisplayMessagesEvent)e);
         }
      });
      model.whenDeviceError(new EventHandler(deviceErrorEventClass == null ? (deviceErrorEventClass = loadClass("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) : deviceErrorEventClass) {
         public void handle(Event e) {
            ExternalDisplayPresenter.this.handleEvent((DeviceErrorEvent)e);
         }
      });
      // Both model error events end up announced; ErrorOccurredEvent comes from the messages
      // package, unlike DeviceErrorEvent.
      model.whenErrorOccurred(new EventHandler(errorOccurredEventClass == null ? (errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")) : errorOccurredEventClass) {
         public void handle(Event e) {
            ExternalDisplayPresenter.this.handleEvent((ErrorOccurredEvent)e);
         }
      });
      app.whenShowExternalDisplayMessages(new EventHandler(showExternalDisplayMessagesEventClass == null ? (showExternalDisplayMessagesEventClass = loadClass("com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent")) : showExternalDisplayMessagesEventClass) {
         public void handle(Event e) {
            ExternalDisplayPresenter.this.handleEvent((ShowExternalDisplayMessagesEvent)e);
         }
      });
   }

   protected void handleEvent(ShowExternalDisplayMessagesEvent e) {
      // Hands the event's command to the model unchanged; lines added through addLineMessage are
      // already upper-case ASCII, but a list given to setLineMessages is not.
      this.model().display(e.getCommand());
   }

   protected void handleEvent(ClearExternalDisplayMessagesEvent e) {
      this.model().clear();
   }

   private IExternalDisplayModel model() {
      return (IExternalDisplayModel)this.getModel();
   }

   private IBridgePosMvpApplication app() {
      return (IBridgePosMvpApplication)this.getApp();
   }

   protected void handleEvent(ErrorOccurredEvent event) {
      this.app().announce(event);
   }

   protected void handleEvent(DeviceErrorEvent event) {
      this.app().announce(event);
   }

   // Resolves an event class by name; a missing class surfaces as NoClassDefFoundError.
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Keeps the lookup failure as the cause; as an Error it needs no throws clause in the
         // constructor that calls it inline.
         throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
   }
}
