/*
 * For marketplace tickets that carry Mirakl lines, decides which lines need their confirmation id
 * confirmed and which need it searched. These lines are placed in context lists and summed up in a
 * MarketPlaceIndicators set on the ticket. A Mirakl cancel instead sets eicRequestType to 25 until
 * the ticket reports the cancel as done. The current operation decides the split: ids are searched
 * when it is TotalizeTransactionLiverpoolOperation and confirmed otherwise.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail.TotalizeTransactionLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.business.MarketPlaceIndicators;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessFinishMarketPlaceRule extends BusinessAbstractRule {

    private final Logger logger = Logger.getLogger(this.getClass());
    
    
    /**
     * Always returns null. The results are the context keys eicRequestType, eicFindIdMkp and
     * eicconfirmIdMkp and the ticket's indicators.
     */
    protected String doIt(Context context) {
        
        new ContextAssertions(context).mandatory("transaction", Transaction.class);
        
        // The instanceof test also rejects null, so other transaction types pass through
        // untouched.
        if (context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool) {
            
            TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
            
            // A null or empty Mirakl list leaves the context and the ticket unchanged.
            if (ticketLiverpool.isMarketPlaceTransaction() && ticketLiverpool.getItemsMirakl() != null && ticketLiverpool.getItemsMirakl().size() > 0) {
                
                if (ticketLiverpool.isCancelMirakl()) {
                    logger.error("Se trata de una cancelacion de mirakl...");
                    
                    // Once the cancel is done, nothing is set and the rule ends.
                    if (!ticketLiverpool.isCancelMiraklDone()) {
                        logger.error("No ha finalizado la confoirmacion de la cancelacion, enviamos a confirmar...");
                        
                        context.put("eicRequestType", new Integer(25));
                    }
                    
                    
                } else {
                    
                    // A new indicators object replaces the ticket's one on every run, so flags
                    // from an earlier pass are not carried over.
                    MarketPlaceIndicators marketPaceIndicators = new MarketPlaceIndicators();
                    
                    logger.error("No se trata de una cancelacion de mirakl...");
                    
                    List<LineMirakl> needFindId = new ArrayList();
                    List<LineMirakl> needConfirmId = new ArrayList();
                    
                    for (int i = 0; i < ticketLiverpool.getItemsMirakl().size(); i++) {
                        
                        LineMirakl lineMirakl = (LineMirakl)ticketLiverpool.getItemsMirakl().get(i);
                        
                        // Compared with the operation's class name stored under thisOperation. The
                        // value is the same for every line even though it is computed in the loop.
                        boolean isTotalize = context.get("thisOperation") != null && context.get("thisOperation").equals(TotalizeTransactionLiverpoolOperation.class.getName());
                        
                        logger.error("isTotalize: " + isTotalize);
                        logger.error("isCancelMiraklDone: " + ticketLiverpool.isCancelMiraklDone());
                        
                        // A line with a partial confirm quantity needs both ids confirmed outside
                        // totalization, and its second id searched during totalization.
                        if (lineMirakl.getParcialConfirmQty() != null) {
                        
                            if (!ticketLiverpool.isCancelMiraklDone() && !isTotalize ) {
                                
                                needConfirmId.add(lineMirakl);
                                marketPaceIndicators.setNeedConfirmFirstId(true);
                                marketPaceIndicators.setNeedConfirmSecoundId(true);
                            }
                            
                            if (isTotalize ) {
                            
                                needFindId.add(lineMirakl);
                                marketPaceIndicators.setNeedFindSecoundId(true);
                                
                            }
                          
                        } else {
                            
                            logger.error("Buscamos el id de devolucion...");
                            
                            // Outside totalization, only lines that already carry a non-empty
                            // confirm id are sent for confirmation of the first id.
                            if (!ticketLiverpool.isCancelMiraklDone() && !isTotalize && (lineMirakl.getConfirmId() != null && !lineMirakl.getConfirmId().equals(""))) {
                            
                                needConfirmId.add(lineMirakl);
                                marketPaceIndicators.setNeedConfirmFirstId(true);
                            }
                            
                            //Al totalizar sin id de confirmacion se solicita buscar el id
                            if (isTotalize && (lineMirakl.getConfirmId() == null || lineMirakl.getConfirmId().equals(""))) {
                                
                                needFindId.add(lineMirakl);
                                marketPaceIndicators.setNeedFindFirstId(true);
                            }
                        }
                    }
                    
                    // Each list is stored only when it is non-empty, so these context keys are
                    // otherwise left as they were.
                    if (needFindId.size() > 0) {
                        context.put("eicFindIdMkp", needFindId);
                    }
                    
                    if (needConfirmId.size() > 0) {
                        context.put("eicconfirmIdMkp", needConfirmId);
                    }
                    
                    ticketLiverpool.setMarketPlaceIndicators(marketPaceIndicators);
                }
            }
        }

        return null;
    }
}
