package com.norvimex.bridge.liverpool.pos.browser;

import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

/**
 * View of the browser service popup; presenters register handlers through the when* methods and
 * drive the popup through the remaining methods.
 */
public interface IBrowserServicesView extends IPopupView {
	/**
	 * Agrega un event listener cuando el servicio se obtiene o ejecuta correctamente.
	 * @param eventHandler La instancia del event handler.
	 */
    void whenGetServiceBrowser(EventHandler eventHandler);
    void whenClaimScanner(EventHandler eventHandler);
    void whenReleaseScanner(EventHandler eventHandler);
    void whenErrorOccurred(EventHandler eventHandler);
    void whenScannerDataOccurredEvent(EventHandler eventHandler); 
	void returnToCallBack();
	/**
	 * Receives both the url data and a separate url string; which one wins is decided by the
	 * caller.
	 */
	void showBrowser(BrowserUrlData data, String url, String responseField, AdditionalDataCallback callback);
	void setScannerActive(boolean isActive);
	void scannData(byte[] bytes, String label);
}
