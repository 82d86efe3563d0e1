/*
 * Creates and links a request process and a response event source: the view listens to the
 * response source, and the response source listens to the request process.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IListener;

public abstract class AbstractCommunicationView implements IListener {

  protected EmvKitRequestProcess requestProcess;
  protected IEmvKitResponseEventSource responseProcess;

  /**
   * Overridden create methods run from this constructor, before any subclass field initializers.
   */
  public AbstractCommunicationView(PosConfiguratorVtolDirect configurator) {
    // createResponse must run first, because both this registration and the request process's
    // registration below use responseProcess.
    createResponse(configurator);
    responseProcess.registerListener(this);

    createRequest(configurator);
    requestProcess.registerListener(responseProcess);
  }

  protected void createRequest(PosConfiguratorVtolDirect configurator) {
    requestProcess = new EmvKitRequestProcess();
  }

  protected void createResponse(PosConfiguratorVtolDirect configurator) {
    responseProcess = new EmvKitMessageResponseEventSource(configurator, false);
  }

  public EmvKitRequestProcess getRequestProcess() {
    return requestProcess;
  }

  public void setRequestProcess(EmvKitRequestProcess requestProcess) {
    this.requestProcess = requestProcess;
  }

  public IEmvKitResponseEventSource getResponseProcess() {
    return responseProcess;
  }

  public void setResponseProcess(EmvKitMessageResponseEventSource responseProcess) {
    this.responseProcess = responseProcess;
  }
}
