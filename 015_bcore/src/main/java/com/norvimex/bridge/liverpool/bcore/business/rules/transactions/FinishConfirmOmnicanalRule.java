/*
 * For a sale whose additional subtype is omnichannel or marketplace, this rule makes the operator
 * confirm the order's completion before the rule goes on. While no Boolean answer is in the
 * context, it throws a choice exception that carries the customer's name, email, state and
 * formatted address. Once a true answer is present, it marks the omnichannel data as accepted and
 * stores the ticket in the session's serialized transaction and in the context. Cancel
 * transactions and other sales pass through untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.representations.OmnicanalData;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class FinishConfirmOmnicanalRule extends BusinessAbstractRule {

	protected String doIt(Context context) {

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context
				.get("transaction");

		// Cancel transactions are checked first, so they are never asked for confirmation.
		if (ticketLiverpool != null
				&& ticketLiverpool.getType().is(
						TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			return null;
		}
		if (ticketLiverpool != null
				&& ticketLiverpool.getType().is(
						TransactionSubtypeLiverpool.SALE)
				&& (ticketLiverpool.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.SALE_OMNICANAL) || ticketLiverpool
						.getAdditionalSubType().is(
								TransactionSubtypeLiverpool.SALE_MARKETPLACE))) {
			Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
			// Once the omnichannel data is marked as accepted, later runs skip the question
			// entirely.
			if (omnicanal != null && !omnicanal.isFinalizeOmnicanalAccepted()) {
				try {
					// Any exception from this check is treated as "not answered yet" and turns
					// into the confirmation request below.
					new ContextAssertions(context)
							.mandatory(
									"finalizeOmnicanalAccepted",
									Boolean.class);
				} catch (Exception e) {

					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(
							"finalizeOmnicanalAccepted",
							"boolean");

					OmnicanalData omnicanalData = new OmnicanalData();
					omnicanalData.setCliente(omnicanal.getName() + " "
							+ omnicanal.getFatherSurname() + " "
							+ omnicanal.getMotherSurname());
					omnicanalData.setCorreo(omnicanal.getEmail());
					if (omnicanal.getEstadoVo() != null) {
						omnicanalData.setEstado(omnicanal.getEstadoVo()
								.getNombreEstado());
					}
					Direccion direccion = omnicanal.getDireccion();
					if (direccion != null) {
						if (direccion.getNombre() != null) {
							omnicanalData.setTienda(direccion.getNombre());
						}
						// Optional address parts are added only when they are present. For
						// example, street "Calle A", exterior "12", interior "3", type "Col.",
						// colony "Centro", city "Ciudad B", state "Estado C" and postal code
						// "50000" give "Calle A, Ext: 12, Int:3, Col. Centro, Ciudad B, Estado C,
						// C.P.50000".
						String numeroInterior = "";
						if (direccion.getNumInterior() != null
								&& !direccion.getNumInterior().equals("")) {
							numeroInterior = ", Int:"
									+ direccion.getNumInterior();
						}
						String numeroExterior = "";
						if (direccion.getNumExterior() != null
								&& !direccion.getNumExterior().equals("")) {
							numeroExterior = ", Ext: "
									+ direccion.getNumExterior();
						}
						String modulo = "";
						if (direccion.getModuloTienda() != null
								&& !direccion.getModuloTienda().equals("")) {
							modulo = ", Modulo: " + direccion.getModuloTienda();
						}
						String nombreEstado = "";
						if (direccion.getEstadoVo() != null
								&& direccion.getEstadoVo().getNombreEstado() != null) {
							nombreEstado = direccion.getEstadoVo()
									.getNombreEstado();
						} else if (omnicanal.getEstadoVo() != null
								&& omnicanal.getEstadoVo().getNombreEstado() != null) {
							nombreEstado = omnicanal.getEstadoVo()
									.getNombreEstado();
						}

						String direccionStr = direccion.getCalle()
								+ numeroExterior + numeroInterior + ", "
								+ direccion.getTipoAsentamiento() + " "
								+ direccion.getColonia() + ", "
								+ direccion.getCiudad() + ", " + nombreEstado
								+ ", C.P." + direccion.getCodigoPostal()
								+ modulo;

						omnicanalData.setDireccion(direccionStr);
						// The customer data is attached only inside this branch, so when there is
						// no address the request goes out without it.
						fieldRequest.putAdditionalInformation(
								"omnicanalData",
								omnicanalData);
					}

					// The exception ends the rule here and carries the boolean field request,
					// tagged as a finish-confirm choice.
					throw new BcAdditionalDataChoiceException(fieldRequest,
							ConstantsLiverpool.ChoiceType.TYPE_FINISH_CONFIRM);
				}
				// Reached only once a Boolean answer is present; only a true answer counts as
				// accepted.
				if (!Boolean.TRUE.equals(context.get("finalizeOmnicanalAccepted"))) {
					return null;
				}
				// The ticket is written back to both the session's serialized transaction and the
				// context, so they hold the accepted state.
				OperatorSession session = (OperatorSession) context
						.get("session");
				omnicanal.setFinalizeOmnicanalAccepted(true);
				session.getSerializedTransaction()
						.setTransaction(ticketLiverpool);
				context.put("transaction",
						ticketLiverpool);
			}
		}

		return null;
	}
}
