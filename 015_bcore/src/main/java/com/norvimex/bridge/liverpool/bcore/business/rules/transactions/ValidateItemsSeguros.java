/*
 * Marks the insurance items of a non-return ticket and gathers them into the ticket's insurance
 * split list. doIt checks the mandatory session and transaction context entries and stops without
 * changes if any existing insurance split ticket already has payments. It then walks the
 * non-annulled items, stamping each insurance item with its barcode (or, for a warranty item, its
 * parent's internal code) and collecting it. loadClass supplies the lazily cached Class objects
 * used by the logger and the assertions.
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
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Regla para validación de articulos de asignacion de los planes
 * de protección
 */
public class ValidateItemsSeguros extends BusinessAbstractRule {
  /**
   * Logger en caso de necesitar mandar algún mensaje
   */
	public static final Logger logger = Logger.getLogger( ( ValidateItemsSeguros.validateItemsMesaMESRuleClass != null ) ? ValidateItemsSeguros.validateItemsMesaMESRuleClass : ( ValidateItemsSeguros.validateItemsMesaMESRuleClass = loadClass( "com.norvimex.bridge.liverpool.bcore.business.rules.transactions.ValidateItemsMesaMESRule" ) ) );

	/**
	 * Has no initializer, so the Class stored here while the logger is initialized is kept rather
	 * than reset to null.
	 */
	static Class validateItemsMesaMESRuleClass;

	/** Variable que define el Class para {@link TicketLiverpool} */
    static Class ticketLiverpoolClass;
    /** Variable que define el Class para {@link OperatorSession} */
    static Class operatorSessionClass;

    /**
     * <p>
     * Asigna los articulos de seguros del ticket
     * </p>
     *
     * @param context
     *            {@link Context}
     * @return {@link String} code
     */
  protected String doIt(final Context context) {
	    // Marks "session" and "transaction" as mandatory context entries; each Class is loaded on
	    // first use and cached in its static field.
	    new ContextAssertions( context )
	    .mandatory("session", operatorSessionClass != null ? operatorSessionClass : ( operatorSessionClass = loadClass( "com.norvimex.bridge.bcore.entities.session.OperatorSession" ) ) )
	    .mandatory("transaction", ticketLiverpoolClass != null ? ticketLiverpoolClass : ( ticketLiverpoolClass = loadClass( "com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool" ) ) );

	    com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool ticket = (com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool) context.get("transaction");
	    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

	    // Return tickets are left untouched, and the method falls through to return null.
	    if ( ticket != null && !ticket.getType().is(TransactionSubtype.RETURN) ) {
	    	// Validar que los tickets de seguros no tengan pagos registrados
	    	if( ticket.getSplitTicketsSeguros() != null ) {
	    		for (int i=0; i < ticket.getSplitTicketsSeguros().size(); i++) {
	    			TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsSeguros().get(i);
	    			if (ticketSplit.getPayments() != null && ticketSplit.getPayments().size() > 0) {
	    				// Any paid insurance split ends the rule before the list is rebuilt, so
	    				// existing assignments stay as they are.
	    				return null;
	    			}
	    		}
	    	}

	    	// Cargar Articulos Seguros
	    	ArrayList listtArticulosSplitSeguros = new ArrayList();
	    	// A new list is built on each run. When no item is an insurance item the setter is
	    	// never called, and the ticket keeps its earlier list.
	    	for (int i=0;i < ticket.getItemsWithoutAnnulled().size();i++){
	    		ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemsWithoutAnnulled().get(i);
	    		String barCode = itemTicket.getBarcode();
	    		// A warranty item is stamped with its parent article's internal code instead of
	    		// its own barcode.
	    		if (itemTicket.isWarranty()) {
	    			barCode = itemTicket.getItem().getParent().getInternalCode();
	    		}
	    		if(itemTicket.isItemSeguro()){
	    			itemTicket.setAsignedTicketSeguro(barCode);
	    			listtArticulosSplitSeguros.add(itemTicket);
	    			// The same list object is set on every pass, so after the loop the ticket
	    			// holds all insurance items in item order.
	    			ticket.setArticulosSplitSeguros(listtArticulosSplitSeguros);
	    		}
	    	}
	    }
	    // The rule returns null on every path.
	    return null;
	}

	private  int validaFestejado(TicketLiverpool ticket, Context context) {
		if ( context.get("mesaItemFestejado") != null ) {
			return Integer.valueOf(context.getString("mesaItemFestejado")).intValue();
		}
		else {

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

			FieldRequest fieldRequest = new FieldRequest("mesaItemFestejado", "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.mesa.pantalla.festejados"));
			throw new BcAdditionalDataListRequiredException( festejadosNameList, fieldRequest );
		}
	}

	/**
	 * Carga una Clase
	 *
	 * @param className {@link String}
	 * @return la clase cargada
	 */
	static Class loadClass(final String className) {
		try {
			// ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError with the
			// original as cause, so the static logger initializer can call this.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
