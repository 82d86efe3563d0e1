package com.norvimex.bridge.liverpool.pos.browser.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

/**
 * Event llamada para obtener el servicio de browser.
 *
 */
@SuppressWarnings("serial")
public class GetServiceBrowserEvent extends Event {
	/** El id del servicio. */
    private Integer serviceId;

    /** El callback a ejecutar cuando el popup es mostrado. */
    private PopupCallback onShownCallback;
    
    /** El callback a ejecutar cuando el popup es ocultado. */
    private PopupCallback onHiddenCallback;
    
    /**
     * Set only by the four-argument String constructor or the setter; otherwise null.
     */
    private String url;
    
    /**
     * Set only by the BrowserUrlData constructor or the setter; no constructor fills both url and
     * urlData.
     */
    private BrowserUrlData urlData;

    /**
     * Constructor.
     *
     * @param serviceId El id del servicio.
     * @param onShownCallback El callback a ejecutar cuando el popup es mostrado.
     * @param onHiddenCallback El callback a ejecutar cuando el popup es ocultado.
     */
    public GetServiceBrowserEvent(Integer serviceId, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.serviceId = serviceId;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }
    
    /**
     * Use when the browser address is already known as a plain string; urlData stays null.
     */
    public GetServiceBrowserEvent(Integer serviceId, PopupCallback onShownCallback, PopupCallback onHiddenCallback, String url) {
        this.serviceId = serviceId;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        this.url = url;
    }
    
    /**
     * Use when the address comes from BrowserUrlData; url stays null, so readers must check both
     * fields.
     */
    public GetServiceBrowserEvent(Integer serviceId, PopupCallback onShownCallback, PopupCallback onHiddenCallback, BrowserUrlData urlData) {
        this.serviceId = serviceId;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
        this.urlData = urlData;
    }

    /**
     * Getter de serviceId.
     *
     * @return El serviceId.
     */
    public Integer getServiceId() {
        return serviceId;
    }

    /**
     * Setter de serviceId.
     *
     * @param serviceId El nuevo serviceId.
     */
    public void setServiceId(Integer serviceId) {
        // The id is a boxed Integer, so it may be null whenever the caller passed null.
        this.serviceId = serviceId;
    }

    /**
     * Getter de onShownCallback.
     *
     * @return PopupCallback El onShownCallback.
     */
    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    /**
     * Setter de onShownCallback.
     *
     * @param onShownCallback El nuevo PopupCallback.
     */
    public void setOnShownCallback(PopupCallback onShownCallback) {
        this.onShownCallback = onShownCallback;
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
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url  url a asignar
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return urlData
	 */
	public BrowserUrlData getUrlData() {
		return urlData;
	}

	/**
	 * @param urlData  urlData a asignar
	 */
	public void setUrlData(BrowserUrlData urlData) {
		this.urlData = urlData;
	}
}
