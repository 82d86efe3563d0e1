package com.norvimex.bridge.liverpool.pos.views.gui.services;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.liverpool.pos.browser.IBrowserServicesView;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class is the basic service for carrying out browser.
 */
public class BrowserServiceView extends ServiceView implements IBrowserServicesView {

  /**
   * Static, so the last key pressed is shared by every instance of this view, not kept per browser
   * session.
   */
  private static int lastCommand = 0;

  /**
   * Key under which browser results and the cleared value are stored in the additional data; null
   * until showBrowser or setResponseField sets it.
   */
  private String responseField = null;

  protected boolean isScannerActive;

  /**
   * The constructor of the class.
   *
   * @param posCommunicator the value indicated in the {@link POSInterfaceFacade} object to send
   *                        or receive transactions.
   */
  public BrowserServiceView(POSInterfaceFacade posCommunicator) {
    super(posCommunicator);
  }

  /**
   * This method shows the browser depending on the data obtained.
   *
   * An explicit url takes precedence; otherwise the url of the given browser data is used,
   * switching to the off-focus browser event when the data asks for it.
   *
   * @param urlData - Contains the information about the entry point, for example,
   * url, ID, focus state, etc..
   * @param optionalUrl - The url to open directly, if any.
   * @param responseField - The key under which the browser response is stored.
   * @param additionalDataCallback - The callback used when sending the message to the device.
   */
  public void showBrowser(BrowserUrlData urlData, String optionalUrl, String responseField,
      AdditionalDataCallback additionalDataCallback) {

    // Collects the warning message for the off-focus case; the list is only filled here and is not
    // passed to sendMessageToDeviceFocus.
    List responses = new ArrayList();
    this.responseField = responseField;
    MessageToDevice response = new MessageToDevice("BROWSER_EVENT");
    // An explicit url wins: urlData is then ignored and no warning or off-focus event is built.
    if (optionalUrl != null) {
      logger.error("response.url= " + optionalUrl);
      response.putParameter("url", optionalUrl);
    } else if (urlData != null) {
      // Both conditions are needed, because the id is part of the warning message key and the
      // off-focus event replaces the plain browser event.
      if (urlData.isOffFocus() && urlData.getId() != null) {
        MessageToDevice posResponse = new MessageToDevice("AVISO_EVENT");
        posResponse.putParameter("titulo", Messages.get("browser.services.warning.title"));
        posResponse.putParameter("aviso", Messages.get("browser.services.msg." + urlData.getId()));

        responses.add(posResponse);

        // The message is rebuilt here, so the url must be set afterwards, on the replaced message.
        response = new MessageToDevice("OFF_FOCUS_BROWSER_EVENT");
      }
      response.putParameter("url", urlData.getUrl());
    }

    // When both optionalUrl and urlData are null, a BROWSER_EVENT with no url parameter is still
    // sent.
    sendMessageToDeviceFocus(response, additionalDataCallback);
  }

  /**
   * This method is inherited from {@link ServiceView} class. This overridden method
   * simulates the interaction with POS physical keyboard and do an action depending on the pressed key.
   *
   * @param messageBean - the message received from the device.
   */
  public void listen(MessageBean messageBean) {
    super.listen(messageBean);
    // A second escape in a row resets the state to 0, so escape, escape leaves no pending escape,
    // and escape, escape, escape leaves one pending again.
    if (lastCommand == 0x1B && getMotorKey(messageBean) == 0x1B) {
      lastCommand = 0;
    } else {
      lastCommand = getMotorKey(messageBean);
    }

    // Key 0xFF carries browser result data rather than a keystroke.
    if (getMotorKey(messageBean) == CommandConstantsLiverpool.BROWSER_DATA_COMMAND) {
      onBrowserData(messageBean);
    }
    // The scanner is released after every message received, whatever key it carried.
    fireReleaseScannerEvent();
  }

  /**
   * Cancel is ignored by this service.
   *
   * @param messageBean - the message received from the device.
   */
  public void onCancel(MessageBean messageBean) {

  }

  /**
   * When the previous command was escape, clears the response field and hides the browser.
   *
   * @param messageBean - the message received from the device.
   */
  public void onTotal(MessageBean messageBean) {

    // Only messages that give 8 fields are acted on; validateMessage returning null means the
    // message is ignored.
    String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.TOTAL_COMMAND);
    if (result != null && (lastCommand == 0x1B || lastCommand == 0x1B)) {

      // The escape is used up here, so a second total needs a fresh escape before it acts.
      lastCommand = 0;

      Map additionalData = new HashMap();
      // An empty string is stored, not the key's removal, so consumers see a cancelled response
      // rather than a missing one.
      additionalData.put(responseField, "");
      additionalDataProcess(additionalData);
      MessageToDevice message = new MessageToDevice("BROWSER_LOSEFOCUS_EVENT");
      popUpHideAndLoseFocus(message);
    }

  }

  /**
   * Retrieves the browser result or response.
   *
   * @param messageBean - the message received from the device.
   */
  private void onBrowserData(MessageBean messageBean) {

    // At most 255 fields are read, and only the first is stored as the response.
    String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.BROWSER_DATA_COMMAND);

    if (result != null) {
      Map additionalData = new HashMap();
      // If responseField was never set, the result is stored under a null key.
      additionalData.put(responseField, result[0]);
      additionalDataProcess(additionalData);
    }
  }

  /**
   * Hides the pop-up and returns to the previous screen.
   */
  public void returnToCallBack() {
    popUpHide();
  }

  /**
   * Scanned data is ignored by this service.
   *
   * @param data - the coming scan data
   * @param type - the identification value the specify the scan data type
   */
  public void scannData(byte[] data, String type) {
  }


  /**
   * This method is inherited from {@link ServiceView} class. Checks whether the simulated
   * message belongs to this service.
   *
   * @param messageBean - the message received from the device.
   * @return true if the first field of the message contains "BROWSER"
   */
  public boolean isMySimulation(MessageBean messageBean) {
    String[] result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, 1);
    // StringUtils.contains returns false for a null field, so a message with no text is not
    // claimed.
    if (result != null && StringUtils.contains(result[0], "BROWSER")) {
      return true;
    }
    return false;
  }

  /**
   * Fires the claim scanner event
   */
  @SuppressWarnings("CPD-START")
  protected void fireClaimScannerEvent() {
    fireNoProcess(new ClaimScannerEvent());
  }

  /**
   * Fires the release scanner event
   */
  public void fireReleaseScannerEvent() {
    fireNoProcess(new ReleaseScannerEvent());
  }

  /**
   * Overrides the abstract method {@link ServiceView#execute(MessageBean, PopupCallback)}
   * Shows Browser flow, which has different entry points depending on the browserServiceKey.
   *
   * @param messageBean   - the message received from the device
   * @param popupCallback - Specify that must be executed after call the pop-up
   */
  public void execute(MessageBean messageBean, PopupCallback popupCallback) {
    // The scanner is claimed before the flow starts; listen releases it after each device message.
    fireClaimScannerEvent();
    // The type must be set before the service event is fired, since the flow started by the event
    // runs with it.
    MessageToDeviceUtils.setType("4");
    String[] result = validateMessage(messageBean,
                                      MessageConstants.ResponseData.EMPTY_TXT,
                                      1);

    // result is used without a null check, so a message that fails validation throws here.
    Integer browserServiceKey = MessageToDeviceUtils.getBrowserServiceKey(result[0]);
    fire(new GetServiceBrowserEvent(browserServiceKey, null, popupCallback));
  }

  public String getResponseField() {
    return responseField;
  }

  public void setResponseField(String responseField) {
    this.responseField = responseField;
  }

  public void setScannerActive(boolean scannerActive) {
    this.isScannerActive = scannerActive;
  }

  /**
   * Subscribes the event when the browser service is requested
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenGetServiceBrowser(EventHandler eventHandler) {
    addEventHandler(GetServiceBrowserEvent.class, eventHandler);
  }

  /**
   * Subscribes the event when claim scanner is requested
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenClaimScanner(EventHandler eventHandler) {
    addEventHandler(ClaimScannerEvent.class, eventHandler);
  }

  /**
   * Subscribes the event when release scanner is requested
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenReleaseScanner(EventHandler eventHandler) {
    addEventHandler(ReleaseScannerEvent.class, eventHandler);
  }

  /**
   * Error events are not subscribed by this view.
   */
  public void whenErrorOccurred(EventHandler eventHandler) {
    // Does nothing
  }

  /**
   * Subscribes the event when occurred scanner data during scanner process.
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenScannerDataOccurredEvent(EventHandler eventHandler) {
    addEventHandler(ScannerDataOccurredEvent.class, eventHandler);
  }

  /**
   * Scanned text is ignored here, just like the byte form.
   */
  public void scannData(String data) {
  }
}
