/*
 * Shows a browser on the POS by working out which address to open and announcing it through
 * events. getUrlBrowser pushes a Task that either passes a given url or urlData straight to
 * ShowBrowserEvent, or asks GetBrowserService for an address using the terminal code from
 * getTerminalRepresentation. When the service needs more input, an AdditionalDataRequestEvent
 * prompts the user, and the answers come back into getUrlBrowser. Business errors show a popup
 * that ends with BrowserFinishedEvent. The when* methods register the view's handlers for these
 * events.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.GetBrowserService;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithOutCancelWithBack;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

import java.util.Map;

public class BrowserServicesModel extends AbstractModel implements IBrowserServicesModel    {


    /**
     * Source of both the browser service and the terminal representation; each task and
     * getTerminalRepresentation call methods on it.
     */
    protected BridgeCore bridgeCore;

    public BrowserServicesModel(ITaskManager taskManager, BridgeCore bridgeCore)  {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * Leaves bridgeCore null, so it must be set before getUrlBrowser or getTerminalRepresentation
     * runs, since both dereference it.
     */
    public BrowserServicesModel(ITaskManager taskManager) {
        super(taskManager);
    }


    /**
     * The url or urlData is used as given when present; key and additionalData matter only when
     * both are null and the service must be asked.
     */
    public void getUrlBrowser(final Integer key, final Map additionalData, final String url, final BrowserUrlData urlData){


        push(new Task() {
            @Override
            public void execute(long timestamp) {
                try{
                    TerminalLiverpoolRepresentation terminalLiverpool = (TerminalLiverpoolRepresentation) getTerminalRepresentation();
                    GetBrowserService getBrowserService = (GetBrowserService) bridgeCore.getService(GetBrowserService.class);
                    // A non-null url takes precedence over urlData: with url "x" and any urlData,
                    // only ShowBrowserEvent(null, "x", null) fires.
                    if(url==null){
                        if(urlData!=null){
                            fire(new ShowBrowserEvent(urlData, url, null));
                        }else{
                            // With neither url nor urlData, the address comes from the service for
                            // this key and terminal code; a null result or a null URL fires
                            // nothing, so no browser is shown.
                            BrowserRepresentation browserRepresentation = getBrowserService.getBrowserUrl(key, terminalLiverpool.getTerminalCode(), additionalData);
                            if(browserRepresentation!=null && browserRepresentation.getBrowserUrl()!=null){
                                fire(new ShowBrowserEvent(browserRepresentation.getBrowserUrl(), url, null));
                            }
                        }
                    }else{
                        fire(new ShowBrowserEvent(null, url, null));
                    }
                    logger.error("URL ->"+url);
                }catch (BcAdditionalDataListRequiredException adre){
                    // The service asked for more fields, so the user fills them in. process
                    // re-runs getUrlBrowser with the new map and with null url and urlData, so the
                    // retry takes the service path again.
                    fire(new AdditionalDataRequestEvent("ShortInputDataList"  , adre.getAdditionalDataRepresentation(), new AdditionalDataCallbackWithOutCancelWithBack(){
                        @Override
                        public void process(Map additionalData1) {
                            getUrlBrowser(key, additionalData1, null, null);
                        }
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onBack() {
                            // Going back releases the scanner and ends the browser flow instead of
                            // retrying.
                            fire(new ReleaseScannerEvent());
                            fire(new BrowserFinishedEvent());
                        }
                    }, null, null));


                }catch (BcBusinessException bce){
                    // When the popup runs its callback, the browser flow is ended rather than
                    // retried.
                    fire(new ErrorOccurredEvent(bce, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            fire(new BrowserFinishedEvent());
                        }
                    }));
                }
            }
        });
    }




    /**
     * Always reports that no transaction is in progress.
     */
    @Override
    public boolean isTransactionInCourse() {
        return false;
    }

    @Override
    public void whenShowBrowserEvent(EventHandler eventHandler) {
        addEventHandler(ShowBrowserEvent.class, eventHandler);
    }

    @Override
    public void whenAdditionalDataEvent(EventHandler eventHandler) {
        addEventHandler(AdditionalDataRequestEvent.class, eventHandler);
    }

    @Override
    public void whenBrowserFinishedEvent(EventHandler eventHandler) {
        addEventHandler(BrowserFinishedEvent.class, eventHandler);
    }

    /**
     * This and the three task hooks below register nothing, so handlers passed to them are never
     * called by this model.
     */
    public void whenTaskExecutionError(EventHandler eventHandler) {}

    public void whenTaskFinished(EventHandler eventHandler) {}

    public void whenTaskQueued(EventHandler eventHandler) {}

    public void whenTaskStarted(EventHandler eventHandler) {}

    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
        addEventHandler(ReleaseScannerEvent.class, eventHandler);
    }

    /**
     * Returns null unless the core's representation is a TerminalRepresentation; getUrlBrowser
     * casts the result further to TerminalLiverpoolRepresentation.
     */
    @Override
    public TerminalRepresentation getTerminalRepresentation() {
        if((bridgeCore.getRepresentation()!=null) && (bridgeCore.getRepresentation() instanceof TerminalRepresentation)) {
            return (TerminalRepresentation)bridgeCore.getRepresentation();
        }
        return null;
    }
}
