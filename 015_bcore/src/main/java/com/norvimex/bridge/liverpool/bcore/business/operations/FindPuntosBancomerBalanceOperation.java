package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;

/**
 * Operacion principal para la consulta de puntos bancomer.
 */
public class FindPuntosBancomerBalanceOperation extends BaseTransactionalOperation
{

	/**
	 * Inyección del objeto LoadConfigurationRule
	 */
	protected Rule loadConfigurationRule;

	/**
	 * Inyección del objeto ReadPinpadMessageRule
	 */
	protected Rule readPinpadMessageRule;

	/**
	 * Inyección del objeto GetCardPrefixRule
	 */
	protected Rule getCardPrefixRule;

	/**
	 * Inyección del objeto ValidateCardTypeRule
	 */
	protected Rule validateCardTypeRule;

	/**
	 * Inyección del objeto GenerateEMVsaleMessageRule
	 */
	protected Rule generateEMVsaleMessageRule;

	/**
	 * Inyección del objeto SendMessageVtolStoreRule
	 */
	protected Rule sendMessageVtolStoreRule;

	/**
	 * Inyección del objeto ProcessCardResponseRule
	 */
	protected Rule processCardResponseRule;

	/**
	 * Inyección del objeto AddStoreDataForQueryRule
	 */
	protected Rule addStoreDataForQueryRule;

	/**
	 * Inyección del objeto ReadKeyoboardMessageRule
	 */
	protected Rule readKeyboardMessageRule;
	
	/**
	 * Inyección del objeto ValidateCardPuntosBancomerRule
	 */
	protected Rule validateCardPuntosBancomerRule;
	
	/**
	 * Inyección del objeto GeneratePointsMCFidelityMessageRule
	 */
	protected Rule generatePointsMCFidelityMessageRule;
	
	/**
	 * Inyección del objeto ProcessPointsMCFidelityResponseRule
	 */
	protected Rule processPointsMCFidelityResponseRule;
	
	

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation#doitTransacted(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
	protected Object doitTransacted(Context context) {
	// Loading store configuration.
	loadConfigurationRule.execute(context);

	// Reading input.
	readPinpadMessageRule.execute(context);

	// Reading Input.
	readKeyboardMessageRule.execute(context);

	// The prefix is taken from the card read above by the pinpad or keyboard.
	getCardPrefixRule.execute(context);

	// Card Type Validation, depending of the card input it will be one of 3.
	validateCardTypeRule.execute(context);

	// Puntos Bancomer / MasterCard card validation.
	validateCardPuntosBancomerRule.execute(context);
	
	// Bancomer takes priority when both flags are set; with neither flag set, only store data is
	// added.
	if (context.getBool("isPuntosBancomerCard", false)) {

		// Generating and sending message to VTOL store.
		generateEMVsaleMessageRule.execute(context);

		sendMessage(context);
		// Processing response from POS.
		processCardResponseRule.execute(context);
	}
	else if (context.getBool("isPuntosMasterCard", false)) {
		
		// This flag marks a MasterCard points query, and it must be set before the message is
		// generated.
		context.put("searchPuntosMasterCard",Boolean.TRUE);
		
		generatePointsMCFidelityMessageRule.execute(context);

		// Generating and sending message to VTOL store.
		sendMessage(context);
		
		// Processing response from POS.
		processPointsMCFidelityResponseRule.execute(context);
	}
	
	// Store data is added on every path, including cards that match neither program.
	addStoreDataForQueryRule.execute(context);
	return null;
    }

    /**
	 * This method sends a message to VTOL Store.
	 * @param context Context.
	 */
	private void sendMessage(Context context) {

		// If is an immediate transaction (not a grouped payment), then send the message.
		if (context.get("vtolStoreMessage") != null) {
			try {
				sendMessageVtolStoreRule.execute(context);
			} catch (BcBusinessException e) {
				// A send failure is replaced with a no-response message, so the response rule
				// still runs.
				context.put("vtolStoreResponse",
						ProcessMessageAbstractRule.getNoResponseMessage());
			}
		}
	}

}
