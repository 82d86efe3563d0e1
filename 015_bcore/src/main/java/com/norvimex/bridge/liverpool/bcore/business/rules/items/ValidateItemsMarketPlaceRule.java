/*
 * Decides, for a point-of-sale return or cancellation against a marketplace order, which order
 * lines need a cancel or refund call and which only need indicators changed. It runs only when the
 * ticket has an order with lines and no marketplace items yet. It first loads the store refund
 * configuration, then picks an order line for each ticket item, by the 1-based checkbox index or,
 * for a cancelled transaction, by SKU. Order state, line state, return state and refund flags,
 * compared against message-bundle values, choose the outcome. If nothing qualifies it throws
 * NOT_DEV_CANCEL_MARKETPLACE; otherwise it adds a customer notice unless the transaction is a
 * cancellation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemsMarketPlaceRule extends BusinessAbstractRule {
	private final Logger logger = Logger.getLogger(this.getClass());
	
	@Override
    protected String doIt(final Context _context) {
		TicketLiverpool ticket = (TicketLiverpool) _context.get("transaction");		
		if (ticket.getOrderMirakl() != null) {
			String edoOrden = ticket.getOrderMirakl().getOrderState();
			// Boolean.valueOf gives true only for the text "true" in any case; null or any other
			// text gives false.
			boolean reembolsoTotalOrden = Boolean.valueOf(ticket.getOrderMirakl().getReembolsoTotal());
			boolean canCancelOrden = Boolean.valueOf(ticket.getOrderMirakl().getCanCancel());
			// A cancelled transaction handles every non-annulled item, matches lines by SKU and
			// adds no customer warning.
			boolean isCancelTransactionPos = ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
			// When the ticket already holds marketplace items, the rule does nothing.
			if (ticket.getOrderMirakl().getOrderLines() != null && ticket.getOrderMirakl().getOrderLines().size() > 0 
				&& (ticket.getItemsMirakl() == null || ticket.getItemsMirakl().size() == 0)) {
				boolean devolucionCancelacionPos = false;
				//obtiene el storeRefundMkp por ecommerce. se carga al ticket
				getStoreRefundMKPConf(ticket);
				
				for (int i = 0; i < ticket.getItemsWithoutAnnulled().size(); i++) {
					ItemTicketLiverpool itemTiketLvp = (ItemTicketLiverpool) ticket.getItemsWithoutAnnulled().get(i);
					// Because && binds tighter than ||, an item is handled when its checkbox index
					// is non-empty or the transaction is a cancellation.
					if (itemTiketLvp.getIndiceCheckBox() != null && !itemTiketLvp.getIndiceCheckBox().equals("") || isCancelTransactionPos) {
						LineMirakl lineMirakl = null;
						if (isCancelTransactionPos) {
							for (int j = 0; j < ticket.getOrderMirakl().getOrderLines().size(); j++) {
								LineMirakl lineMiraklCancel = (LineMirakl) ticket.getOrderMirakl().getOrderLines().get(j);
								// SKU and barcode are compared without leading zeros, so '00456'
								// matches '456'; the first matching line wins.
								if (lineMiraklCancel.getProductSku().replaceFirst("^0*", "").equals(itemTiketLvp.getBarcode().replaceFirst("^0*", ""))) {
									lineMirakl = lineMiraklCancel;
									break;
								}
							}
						} else {
							// The checkbox index is 1-based: '3' selects the line at position 2.
							// Non-numeric text makes Integer.valueOf throw NumberFormatException.
							lineMirakl = (LineMirakl) ticket.getOrderMirakl().getOrderLines().get(Integer.valueOf(itemTiketLvp.getIndiceCheckBox())-1);
						}
						// If a cancelled item has no matching order line, only this item is
						// skipped.
						if (lineMirakl == null) {
							continue;
						}
						//detalle orden
						String edoLinea = lineMirakl.getOrderLineState();
						// A missing return state becomes "NA", so the equals calls below never see
						// null.
						String edoDevLine = (lineMirakl.getEdoDevolucion() != null) ? lineMirakl.getEdoDevolucion() : "NA";
						boolean canRefundLine = Boolean.valueOf(lineMirakl.getCanRefund());
						boolean reembolsoParcialLine = Boolean.valueOf(lineMirakl.getReembolsoParcial());
						
						String operacionMirakl = "";//obtiene la operacion a realizar				
						//orden
						if (edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.waiting"))) {
							//detalle
							if (edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.waiting"))) {
								// Cancel outcome: a waiting line of a waiting order, where the
								// order may cancel, the line cannot refund, the return state
								// matches the na message and neither refund flag is set. The line
								// is queued, the ticket is marked to cancel and indicators are
								// changed.
								if (canCancelOrden && !canRefundLine && edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.na")) && !reembolsoTotalOrden && !reembolsoParcialLine) {
									devolucionCancelacionPos = true;
									operacionMirakl = "1. Se requiere ejecutar el WS de mirakl de: CANCEL";
									ticket.getItemsMirakl().add(lineMirakl);
									ticket.setCancelMirakl(true);//marca como que debe cancelar
									generateIndicators(ticket,itemTiketLvp,lineMirakl,operacionMirakl);
								}
							}
							// A refused line in a waiting order that passes the same flag test
							// only gets indicators changed; it is not queued in the marketplace
							// items.
							if (edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.refused"))) {
								if (!canCancelOrden && !canRefundLine && edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.na")) && !reembolsoTotalOrden && !reembolsoParcialLine) {
									devolucionCancelacionPos = true;
									generateIndicators(ticket,itemTiketLvp,lineMirakl,operacionMirakl);
								}
							}
						}
						if (edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.shipping"))
							|| edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.shipped"))
							|| edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.received"))
							|| edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.toCollect"))) {
							//detalle
							if (edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.shipping")) 
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.shipped"))
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.received"))
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.toCollect"))) {
								// Refund outcome: the line is refundable, the order is not
								// cancellable, and the return state is none, refunded or waiting.
								// The continue skips the remaining branches and the log line.
								if (!canCancelOrden && canRefundLine
									&& ((edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.na")))
									|| (edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.refunded")))
									|| (edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.waiting"))))
									&& !reembolsoTotalOrden && !reembolsoParcialLine) {
									
									devolucionCancelacionPos = true;
									operacionMirakl = "Se requiere ejecutar el WS de mirakl de: REFUND\n";
									operacionMirakl += "Es necesario obtener el id de Devolucion(WS)\n";
									operacionMirakl += "Confirmar la devolucion con el id Obtenido(WS)\n";
									if (edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.waiting"))) {
										// For a return already waiting payment, only the surplus
										// is confirmed. For example, 3 requested with 1 waiting
										// gives a partial confirm quantity of 2; with 1 requested
										// nothing is set.
										DecimalNumber qtyADevolver = itemTiketLvp.getQuantity();
										DecimalNumber qtyYaDevueltos = new DecimalNumber(lineMirakl.getRefundQuantityWaitingPayment().intValue());
										if (qtyADevolver.greater(qtyYaDevueltos)) {
											lineMirakl.setParcialConfirmQty(qtyADevolver.sub(qtyYaDevueltos));
										}
									} else if (edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.refunded"))) {
										// An already refunded line has its confirm id cleared.
										lineMirakl.setConfirmId(null);
									}
									ticket.getItemsMirakl().add(lineMirakl);
									continue;
								}
								// A line that cannot be refunded but has a return waiting is
								// queued with no quantity change.
								if (!canCancelOrden && !canRefundLine && edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.waiting")) && !reembolsoTotalOrden && !reembolsoParcialLine){						
									devolucionCancelacionPos = true;
									operacionMirakl = "Se requiere ejecutar el WS de mirakl de: REFUND\n";
									operacionMirakl += "Si ya se tiene el id de Devolucion(WS)\n";
									operacionMirakl += "Confirmar la devolucion con el id Obtenido(WS)\n";
									ticket.getItemsMirakl().add(lineMirakl);
									continue;
								}
							}							
							// Refused or cancelled lines of an order in a shipping-type state only
							// get indicators changed, under the same flag test as the
							// waiting-order branch.
							if (edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.refused"))
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))) {
								if (!canCancelOrden && !canRefundLine && edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.na")) && !reembolsoTotalOrden && !reembolsoParcialLine) {
									devolucionCancelacionPos = true;
									generateIndicators(ticket,itemTiketLvp,lineMirakl,operacionMirakl);
								}
							}
						}
						// Closed, cancelled or refused lines of a closed, cancelled or refused
						// order likewise only get indicators changed.
						if ((edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.closed"))
							|| edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.canceled"))
							|| edoOrden.equals(Messages.get("liverpool.marketplace.orden.edo.refused")))) {
							if ((edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.closed")) 
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))
								|| edoLinea.equals(Messages.get("liverpool.marketplace.linea.edo.refused")))) {
								if (!canCancelOrden && !canRefundLine && edoDevLine.equals(Messages.get("liverpool.marketplace.linea.edo.dev.na")) && !reembolsoTotalOrden && !reembolsoParcialLine) {
									devolucionCancelacionPos = true;
									generateIndicators(ticket,itemTiketLvp,lineMirakl,operacionMirakl);							
								} 
							}
						}
						// Reached by every handled item except those queued for refund. The text
						// stays empty for indicator-only outcomes, because generateIndicators
						// appends only to its own copy.
						logger.error("operacionMirakl, "+itemTiketLvp.getBarcode()+": "+operacionMirakl);
					}	
				}
				// Every outcome sets devolucionCancelacionPos, so the error means no handled item
				// matched any branch.
				if ((ticket.getItemsMirakl() == null || ticket.getItemsMirakl().size() == 0) && (!devolucionCancelacionPos)) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_DEV_CANCEL_MARKETPLACE);//error si no se puede cancelar ni devolver.
				} else {
					if (!isCancelTransactionPos) {//el aviso al cliente no aplica para cancelacion de transaccion
						List warningList = (List) _context.get("warningList");
				        Warning warning = new Warning();
						// A missing warning list is created and put back into the context.
						if (warningList == null) {
				            warningList =  new ArrayList<Warning>();
						}
				        warning.setMessage(Messages.get("warning.marketplace.noticeClient"));		                	
				        warningList.add(warning);
				        _context.put("warningList", warningList);
					}
				} 
			}
		}
		return null;
	}
	
	private void generateIndicators(final TicketLiverpool ticket,final ItemTicketLiverpool itemTiketLvp,final LineMirakl lineMirakl,String operacionMirakl) {
		// Appending changes only this method's parameter; the caller's string is not affected.
		operacionMirakl += "\n Se requiere Cambio de indicador"; 			
		// Flags the order, records the ticket quantity on the line, sets the line's total-refund
		// flag from Util.isTotalRefundForIndicator, and queues the line in the order's indicator
		// list.
		ticket.getOrderMirakl().setNeedChangeIndicators(true);
		lineMirakl.setQuantitySelected(itemTiketLvp.getQuantity());
		lineMirakl.setReembolsoTotal(Util.isTotalRefundForIndicator(lineMirakl, itemTiketLvp.getQuantity()));
		ticket.getOrderMirakl().getOrderLinesToIndicator().add(lineMirakl);
	}
	
	/**
	 * Metodo que obtiene la configuracion del storeRefundMKP segun la tienda y el ecommerce y la asigna al ticket.
	 * 
	 * @param ticketLiverpool
	 */
	private void getStoreRefundMKPConf(final TicketLiverpool ticketLiverpool) {
		StoreRefundMkp storeRefundMkp = null;
		String idEcommerce = ticketLiverpool.getOrderMirakl().getIdEcommerce();
		logger.error("idEcommerce: " + idEcommerce);
		// Configuration is looked up only when the ecommerce id is non-empty and all digits and
		// the ticket has a web store; otherwise the ticket's refund configuration is left as it
		// was. A missing row for the id and store code throws
		// NOT_FOUND_CONFIGURATION_STORE_REFUND_WEB.
		if(StringUtils.isNotEmpty(idEcommerce) && StringUtils.isNumeric(idEcommerce)){
			if (ticketLiverpool.getStoreMKPWeb() != null) {
				IRefundCausesMkpDAO iRefundCausesMkpDAO = (IRefundCausesMkpDAO) DaoFactory.create(IRefundCausesMkpDAO.class);
				storeRefundMkp = iRefundCausesMkpDAO.getStoreRefundMkpById(idEcommerce, ticketLiverpool.getStoreMKPWeb().getCode());
				if (storeRefundMkp == null) {
					logger.error("No exite configuración para el ecommer: "+idEcommerce+" con tienda: "+ticketLiverpool.getStoreMKPWeb().getCode());
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_FOUND_CONFIGURATION_STORE_REFUND_WEB);
				} 
				ticketLiverpool.setStoreRefundMkp(storeRefundMkp);
            }
		}
	}
	
}// end ValidateItemsMarketPlaceRule class
