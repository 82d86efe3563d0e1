/*
 * Adds transaction selection by Integer type, with either a Map of arguments or a gift-ticket
 * flag, and cancellation with a reason code and text.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.Map;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;

/**
 * Seleccion de transaccion Liverpool.
 */
public interface SelectTransactionLiverpoolActivity extends SelectTransactionActivity {

	void selectTransaction(Integer transactionType, Map args);

	void selectTransactionGift(Integer transactionType, Boolean isGiftTicket);

	void cancelTransaction(String cancelReasonCode, String cancelReasonText);
}
