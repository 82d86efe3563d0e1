/*
 * Marks a card payment as a corporate DILISA payment when the store enables that check, the card
 * type is one of four internal types, and the response logo is in the store's corporate logo list.
 * If the ticket carries loyalty wallet benefits, the operator must first confirm through a button
 * choice request. A rejected confirmation aborts the payment. Without benefits, the payment is
 * marked without asking.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCorporatedDilisaRule extends BusinessAbstractRule {

	protected String doIt(Context context) {
		final String cardType = (String) context.get("cardPaymentCardType");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		final TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

		// SI NO ES POSIBLE ACEPTAR DILISA CORPORATIVA, NO REALIZA NADA
		if (!storeOptions.isValidarDILISAcorporativa()) {
			return null;
		}

		// With no card payment response, there is no logo to compare, so nothing is marked.
		if (inputDto == null) {
			return null;
		}

		// PRIMERO, VERIFICA SI HAY BENEFICIOS ASOCIADOS A ESTA COMPRA
		boolean hayBeneficiosMonedero = false;
		// This is computed before the card type and logo checks, so it runs even when the payment
		// will not be marked.
		hayBeneficiosMonedero = this.hayBeneficiosMonedero(ticket);

		if (cardType != null) {
			if (cardType.equalsIgnoreCase("dilisa")
					|| cardType.equalsIgnoreCase("dilisaSuburbia")
					|| cardType.equalsIgnoreCase("bancariaPropiaSuburbia")
					|| cardType.equalsIgnoreCase("bancariaPropia")) {
				// VERIFICA SI EL LOGO PERTENECE AL USADO EN LA TARJETA CORPORATIVA
				String[] logos = storeOptions.getCorporateDILISAlogos();
				String paymentLogo = inputDto.getLogo();
				if (logos != null && paymentLogo != null) {
					// The logo must equal one of the configured corporate logos exactly.
					// ArrayUtils.contains uses equals, so case matters.
					if (ArrayUtils.contains(logos, paymentLogo)) {
						// AQUI HACAE UNA CONFIRMACION AL USUARIO PARA ACEPTAR DILISA CORPORATIVA
						if (hayBeneficiosMonedero) {
							// VERIFICA QUE SOLO SE REQUIERA PREGUNTAR SI HAY BENEFICIOS MONEDERO
							// SE LANZA UNA DATA REQUEST
							try {
								// On the first pass there is no answer, so a boolean button choice
								// is requested. When the rule runs again with the answer, false
								// aborts with PAYMENT_NOT_APPLIED.
								new ContextAssertions(context).mandatory("dilisaCorporateAccepted", java.lang.Boolean.class);
							} catch (Exception e) {
								FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("dilisaCorporateAccepted", "boolean");
								throw new BcAdditionalDataChoiceException(fieldRequest, ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
							}

							Boolean accepted = (Boolean) context.get("dilisaCorporateAccepted");
							if (!accepted) {
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_NOT_APPLIED);
							}
						}
						// SE MARCA EL PAGO COMO DILISA CORPORATIVA
						inputDto.setDilisaCorporated(true);
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Returns true when any item has a non-empty loyalty benefits list. Items with a null or empty
	 * list do not count, and every item is visited.
	 */
	private boolean hayBeneficiosMonedero(TicketLiverpool ticket) {
		List items = ticket.getItems();
		Iterator i = items.iterator();
		boolean hayBeneficios = false;
		while (i.hasNext()) {
			ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
			if(item.getLoyaltyBenefits()!=null){
				if(item.getLoyaltyBenefits().size()>0){
					hayBeneficios = true;
				}
			}
		}
		return hayBeneficios;
	}

}
