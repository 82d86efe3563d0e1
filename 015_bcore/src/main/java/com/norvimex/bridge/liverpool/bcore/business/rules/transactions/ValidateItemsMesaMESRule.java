/*
 * Sorts the non-annulled items of a non-return ticket among the celebrants of a MES gift-table
 * event, but only when the store option for MES gift tables is on. doIt first checks the session
 * and transaction context entries and stops if any MES split ticket already has payments. For plan
 * types "1", "4" and "5" it matches each item's barcode against the event's articles and puts the
 * item either in the virtual-items list or on a celebrant's list. Items with no match go to the
 * celebrant chosen by the cashier. validaFestejado supplies that chosen recipient index; when none
 * is known it throws an exception with a FieldRequest for "mesaItemFestejado", which is the key it
 * reads first. validateAnulledItems drops items whose sequence numbers are listed under
 * "itemsAnulados".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Regla para validación de arituclos de mesas de regalos de MES</p>
 *
 */
public class ValidateItemsMesaMESRule extends BusinessAbstractRule {
  /**
	 * Logger en caso de necesitar mandar algún mensaje
	 */
	public static final Logger logger = Logger
		    .getLogger((ValidateItemsMesaMESRule.ValidateItemsMesaMESRuleClass != null) ? ValidateItemsMesaMESRule.ValidateItemsMesaMESRuleClass
		        : (ValidateItemsMesaMESRule.ValidateItemsMesaMESRuleClass = loadClass(
		            "com.norvimex.bridge.liverpool.bcore.business.rules.transactions.ValidateItemsMesaMESRule")));

	/**
	 * Has no initializer, so the Class stored here while the logger above is initialized is kept
	 * rather than reset to null.
	 */
	static Class ValidateItemsMesaMESRuleClass;

	/** Variable que define el Class para {@link TicketLiverpool} */
	static Class ticketLiverpoolClass;
	/** Variable que define el Class para {@link OperatorSession} */
	static Class operatorSessionClass;

	/**
   * <p>
   * Ejecuta la validación de los articulos de mesa de regalos de MES
   * </p>
   * 
   * @param context
   *            {@link Context}
   * @return {@link String} code
   */
	protected String doIt(final Context context) {
		// Marks "session" and "transaction" as mandatory context entries of the given types; each
		// Class is loaded once and cached in its static field.
		new ContextAssertions(context)
				.mandatory(
						"session",
						(operatorSessionClass != null ? operatorSessionClass : (operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession"))))
				.mandatory(
						"transaction",
						(ticketLiverpoolClass != null ? ticketLiverpoolClass : (ticketLiverpoolClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool"))));

		com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool ticket = (com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool) context
		.get("transaction");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// False when the ticket has no gifts plan; a true value keeps electronic gifts out of the
		// virtual list below.
		boolean isEventOrganizer = ( ( ticket.getGiftsPlan() != null ) && ( ticket.getGiftsPlan().isEventOrganizer() ));


		// Return tickets, and stores with the MES gift table disabled, skip all assignment and
		// fall through to return null.
		if (storeOptions.isEnabledMesaRegaloMES() && ticket != null && !ticket.getType().is(TransactionSubtype.RETURN)) {
			//Validar que la transacción no tenga pagos registrados
			if( ticket.getSplitTicketsMesaMES() != null ) {
				for (int i=0; i < ticket.getSplitTicketsMesaMES().size(); i++) {
					TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsMesaMES().get(i);
					if (ticketSplit.getPayments() != null && ticketSplit.getPayments().size() > 0) {
						// As soon as any split ticket holds payments, the rule returns without
						// reassigning any item.
						return null;
					}
				}
			}
			
			

			// Needs a gifts plan with a type, a MES event and a celebrant list; otherwise nothing
			// is assigned.
			if ( ( ticket.getGiftsPlan() != null ) && ( ticket.getGiftsPlan().getTypePlan() != null ) && (ticket.getGiftsPlan().getEventoMES() != null) && (ticket.getGiftsPlan().getEventoMES().getFestejadosMesa() != null) ) {
				if ( ( ticket.getGiftsPlan().getTypePlan().equals("1") ) || ( ticket.getGiftsPlan().getTypePlan().equals("4") )|| ( ticket.getGiftsPlan().getTypePlan().equals("5") )  ) {

					//Se verifica el estatus del evento para boletos desmaterializados solo si el evento esta activo
					boolean isEventMesActive = ( ( ticket.getGiftsPlan().getEventoMES().getEventStatus() != null ) && ( ticket.getGiftsPlan().getEventoMES().getEventStatus().trim().toUpperCase().equals( storeOptions.getValidateEventStatusMesa().trim().toUpperCase() )) );

					// Called before any item is changed, so when a celebrant still has to be
					// chosen the exception leaves every item untouched.
					int festejadoContext = validaFestejado(ticket, context);											

					// Uses the filtered list, so items annulled in this session are never
					// assigned.
					List listItemWithoutAnnulled = validateAnulledItems(context, ticket.getItemsWithoutAnnulled());

					for (int i=0;i < listItemWithoutAnnulled.size(); i++){

						ItemTicketLiverpool itemTicket   = (ItemTicketLiverpool) listItemWithoutAnnulled.get(i);
						String barCode = itemTicket.getBarcode();

						// A warranty item is matched by its parent article's internal code instead
						// of its own barcode.
						if (itemTicket.isWarranty()) {
							barCode = itemTicket.getItem().getParent().getInternalCode();
						}

						for ( int j = 0; j < ticket.getGiftsPlan().getEventoMES().getArticulosMesa().size(); j++ ){

							ArticulosMesaRegalo articuloMesa = ticket.getGiftsPlan().getEventoMES().getArticulosMesa().get(j);

							//Se clasifica si el producto es virtual para agregarlo a la lista de virtuales
							if ( barCode.replaceFirst("^0*", "").equals( articuloMesa.getSkuId() )  ){

								// Electronic gifts go to the virtual list only when the buyer is
								// not the organizer and the event is not active. They are marked
								// with the electronic gift type value and take the cashier-chosen
								// recipient index.
								if ( articuloMesa.getGiftType().equals( storeOptions.getGiftTypeElectronic() ) && !isEventOrganizer && (!isEventMesActive) ) {
									ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales().add(itemTicket);
									itemTicket.setAsignedTicketMesaMES( storeOptions.getGiftTypeElectronic() );
									ticket.getGiftsPlan().setRecipientIndex( String.valueOf( festejadoContext ) );
					}
								else if ( ( articuloMesa.getEventRecipientIndex() != null ) && ( !articuloMesa.getEventRecipientIndex().equals("") ) ) {

									// Parsing and turning the value back into a string normalizes
									// it, so "02" is compared as "2"; a non-numeric index throws
									// NumberFormatException.
									int recipientIndexArticulo = Integer.valueOf(articuloMesa.getEventRecipientIndex());

									boolean isAssignedFlag = false;
									// Looks for the celebrant with the article's recipient index;
									// celebrants without an index are logged and skipped.
									for ( int k = 0; k < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size() ; k++ ) {

										FestejadoMesaRegalo festejadoFlag = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(k);

										if ( (festejadoFlag.getRecipientIndex() != null) && ( !festejadoFlag.getRecipientIndex().trim().equals("") ) ) {
											if( festejadoFlag.getRecipientIndex().equals( String.valueOf( recipientIndexArticulo ) ) ) {
												festejadoFlag.getArticulosAgregados().add( itemTicket );
												itemTicket.setAsignedTicketMesaMES( String.valueOf( recipientIndexArticulo ) );
												ticket.getGiftsPlan().setRecipientIndex( festejadoFlag.getRecipientIndex() );
												isAssignedFlag = true;
												break;
											}
										}
										else {
		  		  	  							logger.error(new StringBuffer().append("Festejado sin recipient index: ").append( festejadoFlag.getFirstName() ).toString());
		  		  	  			}
		  		  			}

									// The new celebrant is appended to the event's list, so a
									// later item with the same index finds it in the search above
									// instead of creating another.
									if ( !isAssignedFlag ) {
										//Se genera un festejado virtual con el recipient index del articulo
	  		  	  							FestejadoMesaRegalo festejadoVirtual = new FestejadoMesaRegalo();
	  		  	  							festejadoVirtual.setRecipientIndex( String.valueOf( recipientIndexArticulo ) );
	  		  	  							festejadoVirtual.getArticulosAgregados().add( itemTicket );
	  		  	  							itemTicket.setAsignedTicketMesaMES( String.valueOf( recipientIndexArticulo ) );
	  		  	  							ticket.getGiftsPlan().setRecipientIndex( festejadoVirtual.getRecipientIndex() );
	  		  	  							ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().add( festejadoVirtual );
	  		  	  		}

	  		  		}

								// Only the first matching article decides the item's assignment.
								break;

	  		  	}

	  		  	}

						// Still unassigned means either no article matched or the matched article
						// had no recipient index; the cashier-chosen celebrant is used, and if no
						// celebrant has that index the item stays unassigned.
						if ( itemTicket.getAsignedTicketMesaMES() == null){
						//Asignación articulos mesa por cajero
							for ( int j = 0; j < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); j++ 
							){
								FestejadoMesaRegalo festejado = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(j);
								if(String.valueOf(festejadoContext).equals(festejado.getRecipientIndex())){
									
									// Asignar el articulo al festejado
									festejado.getArticulosAgregados().add(itemTicket);
									itemTicket.setAsignedTicketMesaMES(festejado.getRecipientIndex());
	  		  	  							ticket.getGiftsPlan().setRecipientIndex( festejado.getRecipientIndex());
	
									// For a non-organizer omnichannel sale, the celebrant's phone
									// code and number are joined into one string and put in the
									// context together with request type 17.
									if(	( festejado.getAddress() != null ) 
											  && ( ticket.getGiftsPlan() != null ) && ( ticket.getGiftsPlan().isEventNotOrganizerSaleOmni() ) ) {
	  		  	  								context.put("omnicanalCustomerTelephone", 
	  		  	  											new StringBuffer().append(festejado.getAddress().getParticularPhoneCode()).append(festejado.getAddress().getPhoneNumber()).toString() );
	  		  	  								context.put("eicRequestType",
	  		  	  											new Integer(17) );
	  		  	  							}
									break;
		  		  	  			}
		
	  		  	  		}
	  		  	  	}
						else {
							// For an item that is already assigned, the celebrant whose index
							// equals the plan's current recipient index (the last one set)
							// supplies the telephone.
							if ( ( ticket.getGiftsPlan() != null ) && ( ticket.getGiftsPlan().isEventNotOrganizerSaleOmni() )
									  && ( ticket.getGiftsPlan() != null ) && ( ticket.getGiftsPlan().getEventoMES() != null ) 
									  && (ticket.getGiftsPlan().getEventoMES().getFestejadosMesa() != null) ) {
								//Para definir datos del festejado original asociado al evento de donde proviene el articulo
								FestejadoMesaRegalo festejado = null;
								for ( int k = 0; k < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); k++ ) {
									FestejadoMesaRegalo festejadoIndex = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(k);
									if ( ( ticket.getGiftsPlan().getRecipientIndex() != null ) && ( ticket.getGiftsPlan().getRecipientIndex().equals( festejadoIndex.getRecipientIndex() ) ) ) {
										festejado = festejadoIndex;
										break;
									}
								}
								if( ( festejado != null ) && ( festejado.getAddress() != null ) ) {
									context.put("omnicanalCustomerTelephone", 
	  		  	  											new StringBuffer().append(festejado.getAddress().getParticularPhoneCode()).append(festejado.getAddress().getPhoneNumber()).toString() );
	  		  	  							context.put("eicRequestType",
	  		  	  											new Integer(17) );
	  		  		  								}
	  		  		  							}
	  		  		  						}
	
	  		  	  			}

	  		}
				else if ( ticket.getGiftsPlan().getTypePlan().equals("0") && ( isEventOrganizer ) ) {

					// For plan type "0" with an organizer, the first celebrant's owner id is
					// copied to the plan; an empty celebrant list throws IndexOutOfBoundsException
					// here.
					FestejadoMesaRegalo festejado = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(0);
					ticket.getGiftsPlan().setEventOwnerId( festejado.getEventOwnerId() );

				}			

	  		}

	  	}

	  // Every path that does not throw returns null.
	  return null;
	}

	/**
	 * Metodo que despliega la lista de festejados
	 * 
	 * @param ticket
	 * @param context
	 * @return recipient index del festejado
	 * @throws BcAdditionalDataListRequiredException
	 */
	private  int validaFestejado(TicketLiverpool ticket, Context context) {
		// A cashier's answer stored under "mesaItemFestejado" takes precedence; a non-numeric
		// value throws NumberFormatException.
		if ( context.get("mesaItemFestejado") != null ) {
			return Integer.valueOf(context.getString("mesaItemFestejado")).intValue();
		}
		else if ( ticket.getGiftsPlan().getRecipientIndex() != null  
				&& ( ( ticket.getGiftsPlan() == null ) || (ticket.getGiftsPlan().isEventOrganizer())) ) {
			// An organizer reuses the recipient index already set on the plan.
			return Integer.valueOf(ticket.getGiftsPlan().getRecipientIndex()).intValue();
		}
		else {

			// Only celebrants with a non-blank owner id are offered. The label joins first, last
			// and mother names with spaces, so first "A", last null and mother "B" give "A B".
			// When every name is blank the label is "Festejado n", with n counted from 1.
			List festejadosNameList = new ArrayList();
			for ( int m = 0; m < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); m++ ) {

				FestejadoMesaRegalo festejado = ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(m);

				if ( ( festejado.getEventOwnerId() != null ) && ( !festejado.getEventOwnerId().trim().equals("") ) ) {

					String nombreFestejadoList = new StringBuffer()
					.append( ( festejado.getFirstName() != null ? new StringBuffer().append( festejado.getFirstName() ).append(" ").toString() : "" ) )
					.append( ( festejado.getLastName() != null ? new StringBuffer().append( festejado.getLastName() ).append(" ").toString() : "" ) )
					.append( ( festejado.getMotherName() != null ? festejado.getMotherName() : "" ) )
					.toString();

					festejadosNameList.add( new AdditionalDataListField( Integer.valueOf(festejado.getRecipientIndex()).intValue(), ( ( nombreFestejadoList.trim().equals("") == false ) ? nombreFestejadoList.trim() : new StringBuffer().append("Festejado ").append(m+1).toString())));
				}

			}

			// The field key matches the context key checked at the top, so the cashier's answer is
			// picked up on the next call.
			FieldRequest fieldRequest = new FieldRequest("mesaItemFestejado", "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.mesa.pantalla.festejados"));
			throw new BcAdditionalDataListRequiredException( festejadosNameList, fieldRequest );
		}
	}

	/**
	 * Metodo que valida articulos anulados
	 * 
	 * @param context
	 * @param itemsWithoutAnnulled
	 * @return List
	 */
	private List validateAnulledItems(Context context, List itemsWithoutAnnulled){

		// Holds sequence numbers; contains relies on equals, so its elements must be of the same
		// boxed type that getSequenceNumber returns.
		List itemsAnnulled = (List) context.get("itemsAnulados");
		List newItemsWithoutAnnulled = new ArrayList();

		if(itemsAnnulled != null){
		//Se modifica la lista de articulos para eliminar posibles items con estatus ANULADOS
			for (int j = 0; j < itemsWithoutAnnulled.size(); j++){
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemsWithoutAnnulled.get(j);

				if(!itemsAnnulled.contains(itemTicketLiverpool.getSequenceNumber())){
					newItemsWithoutAnnulled.add(itemTicketLiverpool);
				}
			}

		}
		else {
			// Without an annulled list, the same list instance is returned, not a copy.
			newItemsWithoutAnnulled = itemsWithoutAnnulled;
		}

		return newItemsWithoutAnnulled;

	}

	/**
	 * Carga una Clase
	 * 
	 * @param className
	 *            {@link String}
	 * @return la clase cargada
	 */
	static Class loadClass(final String className) {
		try {
			// ClassNotFoundException is wrapped as the unchecked NoClassDefFoundError, with the
			// original as its cause, so static initializers can call this.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
