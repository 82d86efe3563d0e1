/*
 * Popup view contract whose one added operation displays an ExchangeCurrencyData value supplied by
 * the caller.
 */
package com.norvimex.bridge.liverpool.pos.exchangeRate;

import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyData;
import com.norvimex.bridge.pos.IPopupView;

public interface ILiverpoolExchangeRateView extends IPopupView {

	void showExchangeRateInfo(ExchangeCurrencyData currencyData);

}
