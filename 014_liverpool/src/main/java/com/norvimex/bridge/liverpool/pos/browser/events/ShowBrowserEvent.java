package com.norvimex.bridge.liverpool.pos.browser.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

/**
 * Event llamada para mostrar el browser.
 *
 */
@SuppressWarnings("serial")
public class ShowBrowserEvent extends Event {
	/** La url a mostrar. */
    private String url;
    
    /**
     * Name of the field under which the browser's answer is expected; stored as given, null
     * allowed.
     */
    private String responseField;
    
    private BrowserUrlData urlData;
    
    /**
     * Public and also exposed by getCallback, so it can change without going through this class.
     */
    public AdditionalDataCallback additionalDataCallback;

    /** El callback a ejecutar cuando el popup es ocultado. */
    private PopupCallback onHiddenCallback;

    /**
     * Constructor.
     *
     * @param urlData Los datos de la url.
     * @param url La url a mostrar.
     * @param responseField El campo de respuesta.
     */
    public ShowBrowserEvent(BrowserUrlData urlData, String url, String responseField) {
        this.urlData = urlData;
        this.url = url;
        this.setResponseField(responseField);
    }
    
    /**
     * Without this argument the callback stays null; getCallback then returns null.
     */
    public ShowBrowserEvent(BrowserUrlData urlData, String url, String responseField, AdditionalDataCallback additionalData) {
        this.urlData = urlData;
        this.url = url;
        this.setResponseField(responseField);
        additionalDataCallback = additionalData;
    }
    
    public ShowBrowserEvent(BrowserUrlData urlData, String url, String responseField, AdditionalDataCallback additionalData, PopupCallback onHiddenCallback) {
        this.urlData = urlData;
        this.url = url;
        this.setResponseField(responseField);
        additionalDataCallback = additionalData;
        this.onHiddenCallback = onHiddenCallback;
    }

	public BrowserUrlData getUrlData() {
		return urlData;
	}

	public void setUrlData(BrowserUrlData urlData) {
		this.urlData = urlData;
	}

	/**
	 * @return url
	 */
	public String getUrl() {
		// An explicit url takes priority; the url inside urlData is used only when url is null.
		// Both null yields null.
		if (url == null && urlData!=null) {
			return urlData.getUrl();
		} else {
			return url;
		}
	}

	/**
	 * @param url  url a asignar
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the callback
	 */
	public AdditionalDataCallback getCallback() {
		return additionalDataCallback;
	}

	/**
	 * Getter de onHiddenCallback.
	 *
	 * @return PopupCallback El onHiddenCallback.
	 */
	public PopupCallback getOnHiddenCallback() {
		return onHiddenCallback;
	}

	/**
	 * Setter de onHiddenCallback.
	 *
	 * @param onHiddenCallback El nuevo PopupCallback.
	 */
	public void setOnHiddenCallback(PopupCallback onHiddenCallback) {
		this.onHiddenCallback = onHiddenCallback;
	}

	/**
	 * @return the responseField
	 */
	public String getResponseField() {
		return responseField;
	}

	/**
	 * @param responseField the responseField to set
	 */
	public void setResponseField(String responseField) {
		this.responseField = responseField;
	}
}
