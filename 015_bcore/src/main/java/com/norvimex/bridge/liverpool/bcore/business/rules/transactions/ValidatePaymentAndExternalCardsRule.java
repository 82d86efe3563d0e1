/*
 * Validates a card reference entered for a services-payment-and-external-cards ticket. The card
 * prefix found for the reference must exist, its bank must match the bank of at least one service
 * selected by identifier, and it must have corresponsalia enabled. Each failed check throws its
 * own business error, and a reference that is missing or shorter than six characters skips every
 * check.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidatePaymentAndExternalCardsRule extends AbstractRule implements Rule {

	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("storeOptions",
				StoreOptions.class).optional("session",
				OperatorSession.class);

		// Read as the Liverpool subtype of the asserted StoreOptions, because the card tender used
		// in the prefix lookup comes from it.
		StoreLiverpoolOptions storeOptions = context.get("storeOptions");

		ICardPrefixDAO cardPrefixDao = DaoFactory.create(ICardPrefixDAO.class);

		// Validation of valid BIN routing
		String reference = context.get("reference");
		TicketLiverpool ticket = context.get("transaction");
		List<ServicioCps> servicesList = context.get("servicesListPaymentAndExternalCards");

		// The selected service or bank identifier is parsed from its string form, so a non-numeric
		// value fails here.
		Integer numberToFind = new Integer(context.get("identifierOfTheSelectedServiceBank").toString());

		if (reference != null && (reference.length() >= 6)) {

			// Other ticket subtypes pass without any prefix check.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
				LiverpoolCardPrefix prefix = null;
				prefix = Util.getCardPrefix(ticket,
						cardPrefixDao, reference, storeOptions.getCardTender(), prefix);
				List<ServicioCps> serviceFind = Util.getServicesOrBanksFromContext(servicesList, numberToFind, context);

				if (prefix == null) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_EXTERN);
				} else {

					// Scans every service returned for the identifier; any one whose idBank,
					// parsed as an integer, equals the prefix's bank id is a match. For example, a
					// bank id of 12 matches services with idBank "7" and "12".
					Iterator<ServicioCps> it = serviceFind.iterator();
					boolean match = false;
					while (it.hasNext()) {
						ServicioCps serv = it.next();
						if (prefix.getBankLiverpool().getId() == new Integer(serv.getIdBank()).intValue()) {
							match = true;
						}
					}

					if (!match) {

						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.NOT_ID_BANK_MATCH_CARD);
					}

					// This check comes after the bank match, so a card from the wrong bank reports
					// the mismatch even when its prefix is also disabled.
					if (!prefix.isEnabledCorresponsalia()) {
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.NOT_ALLOWED_CARD_EXTERN);
					}

				}

			}

		}
		return null;
	}

}
