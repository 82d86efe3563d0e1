/*
 * Builds an Omnicanal record for a gift-registry sale from one of the registry event's celebrants
 * and attaches it to the ticket held under "transaction". For a SALE_GIFTS_PLAN ticket with plan
 * type "5", a plan reference and a celebrant list, doIt picks the celebrant matching the plan's
 * recipient index. It then copies that celebrant's address, contact and profile data into a new
 * Omnicanal. It returns null on every path.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.AddressMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class AddEventOwnerOmnicanalMesaMESRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("transaction", Transaction.class);
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// All four conditions must hold, so a ticket without an Omnicanal still goes on to be
		// filled in even for a non-organizer sale.
		if (ticketLiverpool != null && ticketLiverpool.getOmnicanal() != null && ticketLiverpool.getGiftsPlan() != null 
					&& ticketLiverpool.getGiftsPlan().isEventNotOrganizerSaleOmni()) {
			return null;
		}
		if(ticketLiverpool != null && ticketLiverpool.getGiftsPlan() != null && 
				ticketLiverpool.getGiftsPlan().getEventoMES() != null) {
			// All four must hold; for example, a SALE_GIFTS_PLAN ticket with plan type "5" in
			// either case but no plan reference gets no Omnicanal.
			if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&  
					ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5") &&
					ticketLiverpool.getGiftsPlan().getGiftsPlanReference() != null &&
					ticketLiverpool.getGiftsPlan().getEventoMES().getFestejadosMesa() != null){
				
					Omnicanal omnicanal = new Omnicanal();
					// The celebrant is the one whose recipient index is the plan's; when none
					// matches, nothing is changed.
					FestejadoMesaRegalo festejadoMesaRegalo = null;
					for (int k = 0; k < ticketLiverpool.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); k++) {
						FestejadoMesaRegalo festejadoIndex = ticketLiverpool.getGiftsPlan().getEventoMES().getFestejadosMesa().get(k);
						// A null plan recipient index never matches, so the search ends with no
						// celebrant; when several share the index, the first one wins.
						if (ticketLiverpool.getGiftsPlan().getRecipientIndex() != null && ticketLiverpool.getGiftsPlan().getRecipientIndex().equals(festejadoIndex.getRecipientIndex())) {
							festejadoMesaRegalo = festejadoIndex;
							break;
						}
					}
					if (festejadoMesaRegalo == null) {
						return null;
					}
					 
					AddressMesaRegalo addressMesaRegalo = festejadoMesaRegalo.getAddress();
					// Without a celebrant address the Omnicanal is still filled and attached, just
					// with no Direccion.
					if( addressMesaRegalo != null ){
						Direccion direccion = new Direccion();
						direccion.setCalle( addressMesaRegalo.getAddress1() );
						direccion.setCiudad( addressMesaRegalo.getCity() );
						direccion.setColonia( addressMesaRegalo.getColony() );
						direccion.setPais( addressMesaRegalo.getCountry() );
						direccion.setNumExterior( addressMesaRegalo.getExteriorNumber() );
						direccion.setNumInterior( addressMesaRegalo.getInteriorNumber() );
						direccion.setCodigoPostal( addressMesaRegalo.getPostalCode() );
						direccion.setIdCalle( addressMesaRegalo.getAddressId() );
						direccion.setIdEstado( addressMesaRegalo.getStateId() );
						direccion.setTelefono( addressMesaRegalo.getCellular() );
						direccion.setNombre( addressMesaRegalo.getFirstName() );
					
						omnicanal.setDireccion( direccion );
					}
					
					omnicanal.setEmail( festejadoMesaRegalo.getEmail() );
					// The first and last names are joined by one space, so "Ana" and "Ruiz" give
					// "Ana Ruiz"; StringBuffer appends a null part as the text null.
					omnicanal.setName( new StringBuffer().append( festejadoMesaRegalo.getFirstName() ).append( " " )
							.append( festejadoMesaRegalo.getLastName() ).toString() );

					omnicanal.setCrearDireccionCliente( false );
					// This is true only when the ticket had no Omnicanal before, because the early
					// return covers the case where one already existed.
					if( ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().isEventNotOrganizerSaleOmni() ){
						omnicanal.setCrearCliente( true );
					}else{
						omnicanal.setCrearCliente( false );
					}
					omnicanal.setIdCliente( festejadoMesaRegalo.getProfileId() );
					
					// Replaces any Omnicanal already on the ticket and puts the same ticket back
					// under "transaction".
					ticketLiverpool.setOmnicanal(omnicanal);
					context.put("transaction", ticketLiverpool);
				}				
			}
		return null;
	
	}

}
