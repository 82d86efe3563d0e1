package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

import java.util.Map;

/**
 * Service that allows query the data of a Wallet,this can be GiftCard or Puntos Bancomer
 */
public interface FindBalanceService extends Service {

	/**
	 * Query the balance of a Wallet
	 * @return {@link TicketDataLiverpool} The wallet information
	 */
	TicketDataLiverpool findWalletBalance(Map parameters);

	/**
	 * Same Map-based contract as findWalletBalance, but limited to the Puntos Bancomer wallet; the
	 * keys it reads depend on the implementation.
	 */
	TicketDataLiverpool findPuntosBancomerBalance(Map parameters);
}
