package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Data una transaccion y un item ticket se agrega al motor de promociones el item.
 */
public class AddItemTicketPromoRule extends AddItemPromoRule  {

    /**
     * logger.
     */
    static final Logger logger = Logger.getLogger(AddItemTicketPromoRule.class);

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    public String doIt(Context pContext) {
    	
    	// Only itemTicket is asserted; session is read unchecked and must be present, since its
    	// terminal and promo context are used once the item passes the filter below.
    	new ContextAssertions(pContext)
	    	.mandatory("itemTicket", ItemTicket.class);
    	
    	// recupero la session.
    	OperatorSession session = (OperatorSession) pContext.get("session");
		// A session without a serialized transaction leaves tx null, which is treated like a
		// non-contingency sale, so the item still goes to the promo engine.
		Transaction tx = session.getSerializedTransaction() != null 
				? session.getSerializedTransaction().getTransaction() 
						: null;
    	// recupero el item ticket.
    	ItemTicket itemTicket = (ItemTicket) pContext.get("itemTicket");
    	
    	// Si no hay transaccion o no se esta en contingencia
		if ((tx == null || (tx != null && !tx.getContigencyFlag())) 
				// se evita agregar los items que segun la configuracion de kits no deben enviarse al motor.
				&& this.mustAddPromoItemTicket(itemTicket, pContext)) {

    		// recupero la terminal.
    		Terminal terminal = session.getTerminal();
    		
    		// tomo el id de la store.
    		Integer storeId = terminal.getStoreId();
    		
    		// se recupera el numero seleccionado de precio especial.
    		Integer itemSellingPriceNumber = AlgorithmsUtils.getSpecialSellingPriceNumber(pContext);
    		
            // se recupera el promo context.
            IContext pContex = session.getPromoContext();
        	
            // variable que controla si el item es una anulacion
            boolean itemVoid = itemTicket.isVoiding();
            
            // lista de items anulados.
            List voidedItems = itemTicket.getVoidedItems();
            
            // se calcula la cantidad disponible de acuerdo a las unidades.
            DecimalNumber quantity = itemTicket.getQuantity();
            // The quantity sent to the engine is quantity times units, e.g. 3 packs of 6 units
            // gives 18.
            quantity = quantity.mul(itemTicket.getUnits());
            
            // se verifica si las promociones se van a activar.
            if (pContex != null) {
        	
            	// Any PromoClientException from the engine is only logged, so a failed line leaves
            	// the item's promo sequence unchanged and the rule still returns null.
            	try {
					// Stays empty except on the new-line path; the void and replace paths build
					// their quantity strings inline.
					String qty = "";
					// se recuperan las opciones de la terminal.
					TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
					
					// se comprueba si es una anulacion
					if (itemVoid && voidedItems != null && quantity != null) {
						
						// A void re-sends each voided item: its old line is removed and, if some
						// quantity is left, a new line for that remainder is added.
						Iterator anulados = voidedItems.iterator();
						ItemTicket itemEvaluado = null;
						int promoseq;
						DecimalNumber units;							
						IRequestLine linePromo = null;
						
						while (anulados.hasNext()) {
							// se recupera cada item anulado.
							itemEvaluado = (ItemTicket) anulados.next();
							//se recupera el identificador de la promo y la cantidad de unidades.
							promoseq = itemEvaluado.getPromoSequence();
							// These units multiply the remaining quantity of the voided item, e.g.
							// 2 remaining times 6 units sends 12.
							units = itemEvaluado.getUnits();							
							// se recupera el precio.
                            DecimalNumber actualUnitPrice = DecimalNumber.ZERO, priceCorrecto = DecimalNumber.ZERO;
							
							// se remueve el item anulado.
							pContex.removeLine(promoseq);
							
							// si la cantidad restante del item evaluado es mayor a 0.
							if (itemEvaluado.getRemainingQuantity().greater(DecimalNumber.ZERO)) {
								
								// -------------------------- SE EVALUA SI EL ITEM ES UN KIT. BEGIN --------------------------
                                actualUnitPrice = DecimalNumber.ZERO;
                                // Reset for each voided item so kit sums from an earlier pass do
                                // not carry over.
                                priceCorrecto = DecimalNumber.ZERO;
                                // The kit test is on the voiding item ticket, not on the voided
                                // item being evaluated, so every voided entry is priced the same
                                // way.
                                if (Boolean.TRUE.equals(itemTicket.isKit()) && (!Boolean.TRUE.equals(itemTicket.isKitComponent()))) {
                                    // si el item es Kit.
                                    Iterator it = itemTicket.getItem().getLinkedItems().iterator();
                                    while (it.hasNext()) {
                                        LinkedItem li = (LinkedItem) it.next();
                                        // se suma el precio al current unit price.
                                        actualUnitPrice = actualUnitPrice.add(li.getMemberItemPrice());
                                    }
                                    // recorro todos componentes del Kit.
                                    it = itemTicket.getLinkedItemTickets().iterator();
                                    while (it.hasNext()) {
                                        ItemTicket lit = (ItemTicket) it.next();
                                        // se suma el precio calculado con los valores
                                        // del componente del kit.
                                        priceCorrecto = priceCorrecto.add(
                                            this.calculateRightPrice(
                                                    lit.getActualUnitPrice()
                                                    , lit.getRemainingQuantity().mul(lit.getUnits())
                                                    , lit.getDiscountAmntTotal()
                                                    , lit.getDiscountPerTotal()
                                                    , lit.isReturned()
                                                    , lit.isVoiding()
                                                )
                                            );
                                    }
                                } else {
                                    // si el item No es Kit.
                                    actualUnitPrice = itemTicket.getActualUnitPrice();
                                    // The non-kit unit price comes from the voiding item while the
                                    // corrected price comes from the voided item.
                                    priceCorrecto = this.calculateRightPrice(itemEvaluado.getActualUnitPrice(), itemEvaluado.getRemainingQuantity().mul(units),
                                                           itemEvaluado.getDiscountAmntTotal(), itemEvaluado.getDiscountPerTotal(), itemEvaluado.isReturned(), 
                                                           itemEvaluado.isVoiding());
                                }
								// -------------------------- SE EVALUA SI EL ITEM ES UN KIT. END 	--------------------------
								
								// se recupera el request line correspondiente al item de la operacion en cuestion.
								linePromo = this.addItem(pContex, itemEvaluado.getItem(), actualUnitPrice, itemTicket.getMagnitude(), 
														 itemTicket.getPromoAtt(terminalOptions), terminalOptions, (itemEvaluado.getRemainingQuantity().mul(units)).toString(),
														 priceCorrecto, storeId, itemSellingPriceNumber);
								// se agrega la linea a la promo.
								int iSeq = pContex.addLine(linePromo, null);
								// se setea el valor de la secuencia al item evaluado.
								itemEvaluado.setPromoSequence(iSeq);
								
							}
						}						
						
					} else if (itemTicket.getPromoSequence() > 0) {
                        // si el promo seq es mayor a cero (0) el item ya fue agregado al motor y se reemplaza su linea.
			            // se recupera el precio.
                    	DecimalNumber actualUnitPrice = DecimalNumber.ZERO, priceCorrecto = DecimalNumber.ZERO;
                        // item ticket padre del componente de kit (si corresponde).
                    	ItemTicket itemTicketParent = null;
                        
                        // se consulta por el tipo de transaccion.
                        if (this.isReturnTrx(tx) && Boolean.TRUE.equals(itemTicket.isKitComponent())) {
                            // si es una transaccion de tipo return y el item es componente de un Kit.
                            Ticket ticketAux = (Ticket) tx;
                            // Tracks the highest kit sequence seen, but is never raised, so any
                            // matching kit before the component can become the parent and the last
                            // one in list order wins.
                            int graterSeqNumber = 0;
                            // si existe
                            if (ticketAux != null) {
                                ItemTicket itemTicketAux = null;
                                Iterator it = ticketAux.getItems().iterator();
                                while (it.hasNext()) {
                                    itemTicketAux = (ItemTicket) it.next();
                                    // The parent is a kit in the same ticket whose internal code
                                    // equals the component's kit item code and whose sequence
                                    // number precedes the component's.
                                    if (itemTicketAux.getItem().getInternalCode().equals(
                                            itemTicket.getKitItemCode())
                                        // si es un item Kit.
                                        && Boolean.TRUE.equals(itemTicketAux.isKit()) 
                                        // si el secuencial es mayor al anterior.
                                        && (itemTicketAux.getSequenceNumber().intValue() > graterSeqNumber)
                                        // el numero de secuencial del parent es menor que su item
                                        && (itemTicketAux.getSequenceNumber().intValue() < itemTicket.getSequenceNumber().intValue())
                                       ) {
                                        // se setea en el parent el itemTicketAuxiliar.
                                        itemTicketParent = itemTicketAux;
                                    }
                                }
                            }    
                            // sin kit padre, se usa el precio del propio item.
                            if (itemTicketParent == null) {
                                actualUnitPrice = itemTicket.getActualUnitPrice();
                                priceCorrecto = this.calculateRightPrice(actualUnitPrice, 
                                        itemTicket.getRemainingQuantity().mul(itemTicket.getUnits()), 
                                        itemTicket.getDiscountAmntTotal(), itemTicket.getDiscountPerTotal(),
                                        itemTicket.isReturned(), itemTicket.isVoiding());
                            }
                        } else if (Boolean.TRUE.equals(itemTicket.isKit())
                                && (!Boolean.TRUE.equals(itemTicket.isKitComponent()))) {
			                
                            // si el item es Kit.
                            Iterator it = itemTicket.getItem().getLinkedItems().iterator();
                            while (it.hasNext()) {
                                LinkedItem li = (LinkedItem) it.next();
                                // se suma el precio al current unit price.
                                actualUnitPrice = actualUnitPrice.add(li.getMemberItemPrice());
                            }
                            // recorro todos componentes del Kit.
                            it = itemTicket.getLinkedItemTickets().iterator();
                            while (it.hasNext()) {
                                ItemTicket lit = (ItemTicket) it.next();
                                // se recuperan las unidades del componente.
                                DecimalNumber units = lit.getUnits();
                                // se suma el precio al current unit price.
                                priceCorrecto = priceCorrecto.add(this.calculateRightPrice(
                                        lit.getActualUnitPrice(), lit.getRemainingQuantity()
                                        .mul(units), lit.getDiscountAmntTotal(), lit.getDiscountPerTotal(), lit.isReturned(), lit
                                        .isVoiding()));
                            }
                        } else {
                            // si el item No es Kit.
                            actualUnitPrice = itemTicket.getActualUnitPrice();
                            // se calcula el precio con los descuentos del item actual.
                            priceCorrecto = this.calculateRightPrice(actualUnitPrice, 
                                    itemTicket.getRemainingQuantity().mul(itemTicket.getUnits()), 
                                    itemTicket.getDiscountAmntTotal(), itemTicket.getDiscountPerTotal(),
                                    itemTicket.isReturned(), itemTicket.isVoiding());                            
                        }
                        
                        // si hay item ticket padre, la linea se agrega sobre la promo sequence del kit.
                        if (itemTicketParent == null) {
                            // The replacement line is built before the old one is removed, so if
                            // building throws, the old line stays in the engine.
                            IRequestLine linePromo = this.addItem(pContex, itemTicket.getItem(), actualUnitPrice, 
                                    itemTicket.getMagnitude(), itemTicket.getPromoAtt(terminalOptions), terminalOptions, 
                                    (itemTicket.getRemainingQuantity().mul(itemTicket.getUnits())).toString(), priceCorrecto, storeId, itemSellingPriceNumber);

                            // se remueve la linea previo a agregar una nueva.
                            pContex.removeLine(itemTicket.getPromoSequence());

                            // se agrega la linea a la promo.
                            int iSeq = pContex.addLine(linePromo, null);
                            // se agrega la linea.
                            itemTicket.setPromoSequence(iSeq);
                        } else {
                            // recorro los linked items del Kit.
                            Iterator it = itemTicketParent.getItem().getLinkedItems().iterator();
                            while (it.hasNext()) {
                                LinkedItem li = (LinkedItem) it.next();
                                // se suma el precio al current unit price.
                                actualUnitPrice = actualUnitPrice.add(li.getMemberItemPrice());
                            }

                            // recorro los componentes del Kit de la transaccion original.
                            // se setea el precio correcto. 
                            Iterator itLits = this.searchOriginalLinkedItemTickets(itemTicketParent, tx).iterator();
                            while (itLits.hasNext()) {
                                ItemTicket lit = (ItemTicket) itLits.next();
                                // se calcula el importe correcto.
                                priceCorrecto = priceCorrecto.add(calculateRightPrice(lit.getActualUnitPrice(),
                                        lit.getRemainingQuantity().mul(lit.getUnits()), lit.getDiscountAmntTotal(), lit.getDiscountPerTotal(), lit
                                        .isReturned(), lit.isVoiding()));
                            }

                            // For a returned kit component, the whole parent kit is re-sent,
                            // priced from the components of the original transaction.
                            IRequestLine linePromo = this.addItem(pContex, itemTicketParent.getItem(), actualUnitPrice, 
                                    itemTicketParent.getMagnitude(), itemTicketParent.getPromoAtt(terminalOptions), terminalOptions, 
                                    itemTicketParent.getRemainingQuantity().mul(itemTicketParent.getUnits()).toString(), priceCorrecto, 
                                    storeId, itemSellingPriceNumber);

                            // se agrega la linea a la promo.
                            pContex.addLine(linePromo, new Integer(itemTicketParent.getPromoSequence()));
                        }
                        
                    } else {
						// New line path: the item has no promo sequence yet, so it is sent with
						// the full quantity computed above.
						qty = quantity.toString();

						// For a kit, the unit price is the sum of member item prices and the
						// extended price is recomputed with the kit's discounts.
						DecimalNumber actualUnitPrice = DecimalNumber.ZERO, extendedPrice = DecimalNumber.ZERO;
						// -------------------------- SE EVALUA SI EL ITEM ES UN KIT. BEGIN --------------------------
                        if (Boolean.TRUE.equals(itemTicket.isKit())
                                && (!Boolean.TRUE.equals(itemTicket.isKitComponent()))) {
							// si el item es Kit.
							Iterator it = itemTicket.getItem().getLinkedItems().iterator();
							while (it.hasNext()) {
								LinkedItem li = (LinkedItem) it.next();
								// se suma el precio al current unit price.
								actualUnitPrice = actualUnitPrice.add(li.getMemberItemPrice());
							}

							// se calcula el precio extendido del Kit.
                            extendedPrice = this.calculateRightPrice(actualUnitPrice,
                                    itemTicket.getRemainingQuantity().mul(itemTicket.getUnits()), itemTicket.getDiscountAmntTotal(), itemTicket.getDiscountPerTotal(),
                                    itemTicket.isReturned(), itemTicket.isVoiding());

						} else {
							// si el item No es Kit.
							actualUnitPrice = itemTicket.getActualUnitPrice();
							// A non-kit item sends its own extended price unchanged.
							extendedPrice = itemTicket.getExtendedPrice();
						}
						// -------------------------- SE EVALUA SI EL ITEM ES UN KIT. END 	--------------------------

						IRequestLine linePromo = this.addItem(pContex, itemTicket.getItem(), actualUnitPrice, itemTicket.getMagnitude(), itemTicket.getPromoAtt(terminalOptions), terminalOptions,
								qty, extendedPrice, storeId, itemSellingPriceNumber);

						// The sequence returned by the engine is stored so a later void or
						// replacement can remove this exact line.
						int iSeq = pContex.addLine(linePromo, null);
						itemTicket.setPromoSequence(iSeq);
					}
				} catch (PromoClientException ex) {
					// The exception is logged and swallowed; the caller is not told the engine
					// call failed.
					logger.error(ex);
				}
            }

        }
        // Always returns null, whether or not a line was sent.
        return null;
    }
    
    /**
     * Funcion de comprobacion de que el item ticket de la transaccion pueda
     * o no incluirse, dependiendo basicamente de los flags &quot;Include KIT in ticket&quot;
     * y &quot;&quot;Extend KIT in ticket&quot;&quot; parametrizados en el store options.
     * @param itemTicket
     * @param context
     * @return <b>true</b> si el item ticket puede agregarse en el ticket
     * <b>false</b> en caso contrario.
     */
    protected boolean mustAddPromoItemTicket(ItemTicket itemTicket, Context context) {
        // storeOptions must be in the context; a missing entry makes the flag checks below throw.
        StoreOptions opts = (StoreOptions) context.get("storeOptions");
        // With extend on and include off, only the components reach the engine, never the kit line
        // itself.
        if (itemTicket.isKit() && opts.isExtendKitInTicket() && !opts.isIncludeKitInTicket()) {
            return false;
        } else if (itemTicket.isKitComponent() && itemTicket.getParentItemTicket() != null
                && itemTicket.getParentItemTicket().isKit() && !opts.isExtendKitInTicket()) {
            // With extend off, components of a kit are kept out, since the kit line stands for
            // them.
            return false;
        } else if (itemTicket.isKitComponent() && itemTicket.getParentItemTicket() != null
                && itemTicket.getParentItemTicket().isKit()
                && opts.isExtendKitInTicket()
                && opts.isIncludeKitInTicket()) {
            // With both flags on, the kit line is sent and its components are not, so nothing is
            // counted twice.
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Funcion de comprobacion de la transaccion relativa al caso de return.
     * 
     * @param tx
     *            la transaccion del caso.
     * @return <b>true</b> si <code>tx</code> es una transaccion del tipo return
     *         <b>false</b> en caso de que no lo sea o bien que el parametro sea
     *         null o tenga el tipo de la transaccion como null.
     */
    protected boolean isReturnTrx(Transaction tx) {
        // si la transaccion ingresada no es null y el tipo de la transaccion tampoco lo es y al mismo tiempo la transaccion es de tipo return.
        if (null != tx && null != tx.getType() && TransactionSubtype.RETURN.is(tx.getType())) {
            // se devuelve un verdadero.
            return true;
        }
        // se indica que no es una tansaccion de tipo return.
        return false;
    }
    
    /**
     * Funcion para recuperar los linked item tickets originales de la
     * transaccion.
     * @param itemTicket: el item ticket del kit.
     * @param tx: la transaccion del caso.
     * @return List
     *      La lista de linked item tickets de la transaccion original, vacia
     *      si la transaccion es null o si no hay secuencial original en item ticket kit.
     */    
    protected List searchOriginalLinkedItemTickets(ItemTicket itemTicket, Transaction tx) {
        // Always returns a list, empty when tx or the original sequence number is null or nothing
        // matches.
        List originalLinkedItemTickets = new ArrayList();
        Integer originalSequenceNumber = itemTicket.getOriginalSequenceNumber();
        if (null != tx && null != originalSequenceNumber) {
            // tx is assumed to be a Ticket; any other Transaction type throws ClassCastException.
            Ticket ticketAux = (Ticket) tx;
            Iterator it = ticketAux.getItems().iterator();
            ItemTicket itemAux;
            while (it.hasNext()) {
                itemAux = (ItemTicket) it.next();
                // comparo el getKitSequenceNumber con originalSequenceNumber.
                if (originalSequenceNumber.equals(itemAux.getKitSequenceNumber())) {
                    originalLinkedItemTickets.add(itemAux);
                }
            }
        }
        return originalLinkedItemTickets;
    }
}
