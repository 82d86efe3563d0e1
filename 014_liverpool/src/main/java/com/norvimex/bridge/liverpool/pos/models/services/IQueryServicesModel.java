/*
 * Declares the query operations of a point-of-sale model: currency exchange, wallet and points
 * balance lookups, item search, password change, consultaRelojes and logoff. Most of them take
 * their request fields in an additionalData map. Pinpad controls sit alongside them, covering
 * reading, cancelling, announcing and error handling, together with queries for whether the pinpad
 * is active and which model is active. The when... methods subscribe handlers to the events an
 * implementation fires as these operations run, such as additional-data requests, errors,
 * warnings, found items, drawer display and finish notices.
 */
package com.norvimex.bridge.liverpool.pos.models.services;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;

import java.util.HashMap;
import java.util.Map;

public interface IQueryServicesModel extends IBridgeCoreModel, IGenericTaskModel {
	/**
	 * Solicita el cambio de moneda.
	 */
	public void selectCurrencyExchange(final Map additionalData);

	/**
	 * Consulta de cartera.
	 */
	public void findWalletBalance(final Map additionalData);

	/**
	 * Búsqueda de articulos.
	 */
	public void findItems(final String itemValue, Map additionalData);

	/**
	 * Cambio de contraseña
	 */
	public void changePassword(final String oldPass, final String newPass,
			Map additionalData);

	/**
	 * Consulta de puntos de bancomer.
	 */
	public void findPuntosBancomerBalance(final Map additionalData);

	/**
	 * Termina la sesion
	 */
	public void logoff();

	/**
	 * Eventos
	 */
	public void whenExecutePrinterCommand(EventHandler eventhandler);
	
	public void whenPinpadConfirmRequired(EventHandler eventhandler);

	public void whenAdditionalDataEvent(EventHandler eventhandler);

	public void whenErrorOccurred(EventHandler eventhandler);

	public void whenItemFoundedEvent(EventHandler eventhandler);

	public void whenShowWarningEvent(EventHandler eventhandler);

	public void whenQueryFinishedEvent(EventHandler eventhandler);

	public void whenShowExchangeCurrency(EventHandler eventhandler);

	public void whenLogoffPerformedEvent(EventHandler eventhandler);
	
	public void whenPinpadReadCard(EventHandler eventhandler);
	
	public void pinpadRev20();
	
	public void whenShowBrowserEvent(EventHandler eventhand);

	public void whenCloseWarningMessage(EventHandler eventhandler);

	public void whenShowDrawerEvent(EventHandler eventhandler);

	public void whenPinpadCancel(EventHandler eventhandler);

	public boolean isPpadActive();

	public void whenAdditionalDataFinish(EventHandler eventhand);
	public void whenPinpadOnlyReadCard(EventHandler eventhand);

	/**
	 * Unlike the other query methods, this one is typed to HashMap rather than Map, so callers
	 * must pass that concrete class.
	 */
	public void consultaRelojes(HashMap additionalData);
	
	public void whenShowAnnounceLiverpool(EventHandler eventhandler);
	
	/**
	 * These two methods take a pinpad event object as their argument instead of a request map.
	 */
	public void showPinpadAnnounce(EmvKitShowAnnounceEvent evt);
	
	public void processPinpadError(EmvKitShowErrorEvent event);

	public String getModelActive();
	
	public void whenAdditionalDataListRequest(final EventHandler eventHandler);
	public void whenFinishQuery(final EventHandler eventHandler);
	/**
	 * Two cancel entry points exist: this one receives the pinpad's cancel response event, while
	 * cancelPinpad takes no arguments.
	 */
	public void cancelPinpadResponse(final PinpadCancelResponseEvent event);
	public void cancelPinpad();
}
