/*
 * When the ticket's additional subtype is PACKAGE, this rule looks for the first package-indicator
 * entry in the store options that fits both the current store and the current terminal type, and
 * copies that entry's free recognition field onto the ticket. It reads the store options,
 * transaction, store code and terminal from the context. Store codes are compared after leading
 * zeros are removed, and "*" acts as a wildcard for both the store and the terminal type. If no
 * entry fits, the ticket is left unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.IndicadorPaqueteria;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;

public class EvaluatedFreeRecognitionRule extends BusinessAbstractRule {
	private static final Logger logger = Logger
			.getLogger(ContactEICModuleRule.class);

	/**
	 * This always returns null; the rule's only effect is what it writes to the context and the
	 * ticket.
	 */
	protected String doIt(Context context) {
		isStoreIndicatorPackage(context);
		return null;
	}

	private void isStoreIndicatorPackage(Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		TransactionSubtype subtype = (TransactionSubtype) context
				.get("transactionSubtype");
		TicketLiverpool ticket = (TicketLiverpool) context
				.get("transaction");

		// Only PACKAGE tickets are evaluated, so other tickets never receive the indicator.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE)) {

			String storeCode = (String) context
					.get("storeCode");
			// Leading zeros are removed so that, for example, "0042" and an entry's "042" both
			// compare as "42".
			storeCode = storeCode.replaceFirst("^0*", "");

			boolean isIndicadorPackge = false;
			// r is declared outside the loop because, after a match, it still holds the index of
			// the matching entry, which the block below reads again; the outer break keeps it from
			// advancing past that entry.
			int r = 0;
			if (storeOptions.getTransactionPaqueteria() != null) {
				for (r = 0; r < storeOptions.getTransactionPaqueteria().size(); r++) {

					IndicadorPaqueteria indicadorPaqueteria = (IndicadorPaqueteria) storeOptions
							.getTransactionPaqueteria().get(r);
					String tienda = indicadorPaqueteria.getCodigoTienda();
					String terminal = indicadorPaqueteria.getTipoTerminal();

					// An entry with no store code or no terminal list is skipped instead of
					// causing an error.
					if (tienda == null || terminal == null)
						continue;
					TerminalLiverpool terminal2 = (TerminalLiverpool) context
							.get("terminal");
					String terminalTypeNew = null;
					if (terminal != null
							&& terminal2.getNvram().getTerminalType() != null) {
						terminalTypeNew = String.valueOf(terminal2.getNvram()
								.getTerminalType());
					}
					// An entry's store code of "*" matches every store; otherwise it is compared
					// with the ticket's store code after the same zero stripping.
					if (tienda.equals("*")
							|| storeCode.equals(tienda.replaceFirst("^0*", ""))) {

						String[] terminalArr = terminal.split(",");

						for (int i = 0; i < terminalArr.length; i++) {

							String enabledStore = terminalArr[i];

							// A value of exactly "0" keeps its text so that it can still match a
							// terminal whose type is 0. Other values lose their leading zeros, so
							// an entry of "01,*" matches terminal type 1 on its first element.
							if (!enabledStore.equals("0")) {
								enabledStore = enabledStore.replaceFirst("^0*",
										"");
							}

							if (enabledStore.equals("*")
									|| enabledStore.equals(terminalTypeNew)) {
								isIndicadorPackge = true;

								break;
							}

						}

					}
					if (isIndicadorPackge)
						break;
				}

			}
			// Once an entry matches, the ticket takes that entry's free recognition field.
			if (isIndicadorPackge) {

				{
					IndicadorPaqueteria trxPaqueteria = (IndicadorPaqueteria) storeOptions
							.getTransactionPaqueteria().get(r);
					String numTrxPackage = trxPaqueteria.getCampoLibreReconocimiento();

					// The value goes into the context under "indicadorFieldTrxPackage" and is then
					// read back from there onto the ticket, so later rules can find it in either
					// place.
					context.put("indicadorFieldTrxPackage", numTrxPackage);
					ticket.setIndicadorTrxPackage((String) context
							.get("indicadorFieldTrxPackage"));

					logger.debug("indicadorPackage:"
							+ ticket.getIndicadorTrxPackage());
				}

			}

		}

	}

}
