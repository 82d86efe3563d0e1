/*
 * Contract for a model that obtains a browser URL for a functionality, given an option id,
 * additional data and a BrowserUrlData holder. It reports progress through events for showing the
 * browser, requesting additional data, finishing browsing and releasing the scanner.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

import java.util.Map;

public interface IBrowserServicesModel extends IBridgeCoreModel, IGenericTaskModel{
	
	public void getUrlBrowser(final Integer optionId, final Map additionalData, final String functionality, final BrowserUrlData browserUrlData);

	/**
	 * Eventos
	 */
	public void whenShowBrowserEvent(EventHandler eventhandler);
	public void whenAdditionalDataEvent(EventHandler eventhandler);
	public void whenBrowserFinishedEvent(EventHandler eventhandler);
	public void whenReleaseScanner(EventHandler eventhandler);
}
