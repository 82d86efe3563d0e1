/*
 * Totalizes a retail ticket by running a fixed sequence of rules over one shared Context, where
 * the "transaction" entry holds the ticket being worked on. Promotions are optionally evaluated
 * and applied first. Subtotals, totals and balance are then calculated and checked against limits
 * and approvals. After that, the gift-registry, insurance and marketplace split tickets are built.
 * Each split gets its own totals by being swapped into "transaction" for a moment. External module
 * calls follow one pattern: something puts an "eicRequestType" into the context, then
 * contactEICModuleRule runs, then a response rule reads the result.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.TotalizeTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

public class TotalizeTransactionLiverpoolOperation extends TotalizeTransactionOperation {

    /**
     * Every rule below is run only through its execute(ctx) call, and no rule is assigned in this
     * class. Each one must therefore be set before doitTransacted runs, or calling it throws a
     * NullPointerException.
     */
    protected Rule validateLimitsLiverpoolRule;
    protected Rule validateItemToSendAgainRule;
    protected Rule addItemTicketPromoRule;
    protected Rule evaluateSuggestPromotionRule;
    protected Rule validateTrxPromoAllowedRule;
    protected Rule addWarningMessageRule;
    protected Rule antiMoneyLaunderingItemsBySectionRule;
    protected Rule validateTotalizeTransactionRule;
    /** Mesa de regalos **/
    protected Rule validateItemsMesaMESRule;
    protected Rule contactEICModuleRule;
    protected Rule processResponseEICMesaRegaloRule;
    protected Rule generateSplitMesaMESRule;
    protected Rule cleanSplitsMesaMESRule;
    protected Rule validateCouponsConsumedRule;
    protected Rule processResponseEICConsultaItrRule;
    protected Rule validateItemsMarketPlaceRule;
    protected Rule processInventoryItrDataRule;

    /** Market Place **/
    protected Rule processFinishMarketPlaceRule;
    protected Rule processResponseEICConsultaIdMarketPlaceRule;
    protected Rule validateCashBackRule;

    protected Rule approveDiscountsPerKeyLiverpoolRule;


    protected Rule validateTrxHipotecaVerde;
    protected Rule processHipotecaVerdeRule;

    protected Rule validateDownloadableItemRule;
    protected Rule cleanSplitSeguros;
    protected Rule validateItemsSeguros;
    protected Rule generateSplitSeguros;
    protected Rule processEstimatedDeliveryDateRule;
    protected Rule validateConditionSaleItemHipotecaVerdeRule;
    
    protected Rule giftEletronicRule;
    protected Rule cleanSplitMarketPlaceRule;
    protected Rule generateSplitMarketPlaceRule;
    
    protected Rule addEventOwnerOmnicanalMesaMESRule;
    protected Rule setMessageConsultaITRMesaOmnicanalRule;
    protected Rule validateElectronicGiftMesaRegaloRule;
    
    protected Rule processEICMessageRule;
    protected Rule processClienteOmnicanalRule;
    protected Rule processResponseEICConsultaCodigoPostalRule;

    protected Rule finishDataRequiredClientesRule;
    protected Rule processDireccionClienteRule;
    protected Rule validateClienteEnvioDomicilioRule;



	/**
	 * Returns null in every case. The rule order matters, because each rule reads context entries
	 * left by the rules before it. If a business exception is thrown outside training mode, it
	 * propagates and totalize() is skipped. On every other path, the ticket in "transaction" is
	 * totalized at the end.
	 */
	protected Object doitTransacted(Context ctx) {

        try {

            ctx.put("thisOperation", TotalizeTransactionLiverpoolOperation.class.getName());

            loadOperatorSessionRule.execute(ctx);

            // Validamos si la transaccion no esta totalizada.
            validateTotalizeTransactionRule.execute(ctx);

            // Valida Anti-money Laundering
            antiMoneyLaunderingItemsBySectionRule.execute(ctx);

            // Whether promotions are processed is decided through Util using a terminal DAO.
            // "isOptionGroup" counts as false when the key is absent.
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            Boolean processPromotions = Util.isProcessPromotions(ctx, terminalDao);
            Boolean isGroupOption =  Boolean.FALSE;
            if( ctx.get("isOptionGroup") != null ) {
            	 isGroupOption = (Boolean) ctx.get("isOptionGroup");
            }
            
            //Validamos si es posible procesar promociones dentro de este tipo de operaciones.
            validateTrxPromoAllowedRule.execute(ctx);
            
            // Boolean.TRUE.equals keeps both tests null-safe. A null processPromotions skips
            // promotions, and a null or false group flag does not block them.
            if ( Boolean.TRUE.equals(processPromotions) && !Boolean.TRUE.equals(isGroupOption) ) {
            	 // Evalua promociones y calcula beneficios.
                evaluatePromotionsRule.execute(ctx);

                evaluateSuggestPromotionRule.execute(ctx);

                // This runs between evaluation and applying benefits. It marks "saveItemsPlans"
                // and clears the ticket's original item plans, so applyBenefitsRule does not start
                // from plans that were saved earlier.
                this.initializeItemOriginalPlans(ctx);
                applyBenefitsRule.execute(ctx);

                validateItemToSendAgainRule.execute(ctx);
                
                // When "updateItemList" is present, promo items are added to the ticket.
                // Evaluation, suggestion and benefits then run a second time, so the benefits
                // match the changed item list.
                if ( ctx.get("updateItemList") != null ) {
                	addItemTicketPromoRule.execute(ctx);
                	evaluatePromotionsRule.execute(ctx);
                	evaluateSuggestPromotionRule.execute(ctx);
                	applyBenefitsRule.execute(ctx);
                }
                
                // Entrega logico posterior a promociones
                showPromoOptionsRule.execute(ctx);
            }
            	
            // Calculamos:
            // - Subtotales.
            // - Totales.
            // - Balance.
            calculateSubtotalsForTicketRule.execute(ctx);

            // Valida si el precio no este abajo del minimo
            validateTransactionPriceLimitsRule.execute(ctx);
            // Totals come after the price-limit check on subtotals, and balance comes after
            // totals. Each step uses the figures from the step before it.
            calculateTotalsForTicketRule.execute(ctx);
            calculateBalanceRule.execute(ctx);

            // Valida si el descuento esta autorizado.
            approveDiscountsPerKeyLiverpoolRule.execute(ctx);

            validateLimitsLiverpoolRule.execute(ctx);

            approveOperationsRule.execute(ctx);

            // Permite y valida si se puede manejar Cash Back
            validateCashBackRule.execute(ctx);

            // The operator session is saved before the split and omnichannel steps below, so those
            // steps run after this save.
            saveOperatorSessionRule.execute(ctx);

            // Valida todo lo relacionado a mesa omnicanal
            this.validateOmnicanalMesaMES(ctx);
            // Procesa Mesa de Regalos
            this.processMesa(ctx);
            // Procesa Seguros
            this.processSeguro(ctx);
            // Procesa Marketplace
            this.processMkp(ctx);
            // Coupon consumption is checked only after the mesa, insurance and marketplace splits
            // have been generated and totalled.
            validateCouponsConsumedRule.execute(ctx);
            
            // Verifica si los articulos son para ir a buscar a otra tienda
            this.validateItemsOmnicanal(ctx);
            validateConditionSaleItemHipotecaVerdeRule.execute(ctx);
            addWarningMessageRule.execute(ctx);
            
            // Verifica si se requiere finalizar las promociones para los articulos Marketplace
            this.validateItemsMarketPlaceRule.execute(ctx);
            // Finaliza transacciones Marketplace
            this.processMarketPlace(ctx);
            // Sets this flag only after marketplace processing. It is therefore visible to the
            // downloadable-item, green-mortgage and electronic-gift rules that run after it.
            ctx.put("isTotalizeTransaction", Boolean.TRUE);
            
            validateDownloadableItemRule.execute(ctx);
            validateTrxHipotecaVerde.execute(ctx);
            processHipotecaVerdeRule.execute(ctx);
            giftEletronicRule.execute(ctx);

            // Buscamos los eventos definidos en el Ticket y los asignados al teclado para buscar el owner.
            addEventOwnerOmnicanalMesaMESRule.execute(ctx);

		} catch (BcBusinessException bcex) {
			// A business error is swallowed only in training mode. Training mode holds if either
			// the session or the transaction has its training flag set, and either of them may be
			// missing.
			OperatorSession session = (OperatorSession) ctx.get("session");
			Transaction transaction = (Transaction) ctx.get("transaction");
			boolean trainingMode = ( session != null && session.isTrainingMode() )
					|| (  transaction != null && transaction.isTrainingModeFlag() );
			if( !trainingMode ) {
				// Outside training mode the exception is rethrown, so the totalize() call below
				// never runs.
				throw bcex;
			}
		} catch (Exception e ) {
			// Any non-business exception is logged here and not rethrown, so execution goes on to
			// totalize the ticket.
			logger.error( new StringBuffer().append("Error TotalizeTransactionLiverpoolOperation:").append(e).toString(), e );
		}

        // This reads whatever ticket is in "transaction" at this point. The split helpers put the
        // parent ticket back after their loops, so on normal paths this is the parent.
        TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");
        ticketLiverpool.totalize();

        return null;
    }


    /**
     * Valida tickets split omnicanal mesa y marketplace
     * @param ctx
     * @param isMesa
     */
    private void validateSplitForTotal( Context ctx, boolean isMesa  ) {
    	// The marketplace split list is the default and the mesa list replaces it when isMesa is
    	// set. size() is called on it directly, so the chosen list must not be null.
    	TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
        List splitTicketList = ticket.getSplitTicketsMKP();
        if( isMesa ) {
        	 splitTicketList = ticket.getSplitTicketsMesaMES();	
        } 
                    
        if ( splitTicketList.size() > 0 ) {
            for ( int i = 0; i < splitTicketList.size(); i ++ ) {
                TicketLiverpool ticketSplit = (TicketLiverpool) splitTicketList.get(i);
                
                // calcula los totales
                this.processCalculateSplitTicket(ctx, ticketSplit);
                
                if( isMesa ) {
                    // The electronic-gift rule runs once per mesa split, while "transaction" still
                    // holds that split.
                    giftEletronicRule.execute(ctx);
                }
            }
            // Puts the parent back as the transaction after the loop has swapped each split in.
            // With an empty list nothing was swapped, so no restore is needed.
            ctx.put("transaction", ticket);
        }
    }


    /**
     * Se hace calculo de totales y subtotales
     * @param ctx
     * @param ticketSplit
     */
    private void processCalculateSplitTicket(Context ctx, TicketLiverpool ticketSplit) {
    	// This overwrites "transaction" with the split, so every rule below works on the split
    	// rather than the parent. The caller must put the parent back afterwards.
    	ctx.put("transaction", ticketSplit);
    	applyBenefitsRule.execute(ctx);
    	calculateSubtotalsForTicketRule.execute(ctx);
    	calculateTotalsForTicketRule.execute(ctx);
    	calculateBalanceRule.execute(ctx);
    }


    /**
     * valida la ultima seccion de seguros
     * @param ctx
     */
	private void validateSplitSeguroForTotal(Context ctx) {
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
		// Unlike the mesa and marketplace lists, this list is checked for null before it is
		// iterated.
		if( ticket.getSplitTicketsSeguros() != null && ticket.getSplitTicketsSeguros().size() > 0  ) {
        	for ( int i = 0; i < ticket.getSplitTicketsSeguros().size(); i ++ ) {
        		TicketLiverpool ticketSplit = (TicketLiverpool) ticket.getSplitTicketsSeguros().get(i);
        		this.processCalculateSplitTicket(ctx, ticketSplit);
        	}
        	// Puts the parent ticket back after the last insurance split was left in
        	// "transaction".
        	ctx.put("transaction", ticket);
        }
        
    }


	/**
	 * The whole mesa flow is skipped while a promotion option is pending. Otherwise the old splits
	 * are cleared and the items are validated. Customer, address and postal-code exchanges run
	 * only for an omnichannel event sale by someone other than the organizer. Then the splits are
	 * generated and totalled, and one more EIC exchange runs if a request type is still set.
	 */
	private void processMesa(Context ctx) {
		
		if ( ctx.get("promoOptionSelected") != null ) {
	       	return ;
	    }
		
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
        logger.debug( new StringBuffer().append("ProcessMesa-isTrxOms: ").append(ticket.isTrxOms()).append(" Transaction: ").append(ticket.getAdditionalSubType().getCode()).toString() );
        
        //Se limpian los splits de mesa mes
        cleanSplitsMesaMESRule.execute(ctx);
        setMessageConsultaITRMesaOmnicanalRule.execute(ctx);
		validateItemsMesaMESRule.execute(ctx);
		
		// All four conditions must hold. The customer must exist, a customer telephone must be in
		// the context, and the ticket must have a gifts plan flagged as a non-organizer
		// omnichannel sale.
		if ( !ctx.getBool("noCustomerExistOms", false)
				&& ctx.get("omnicanalCustomerTelephone") != null
				&& ticket.getGiftsPlan() != null
				&& ticket.getGiftsPlan().isEventNotOrganizerSaleOmni() ) {
			
			
			Integer requestType = (Integer) ctx.get("eicRequestType");
			if ( requestType != null ) {
				contactEICModuleRule.execute(ctx);
				processEICMessageRule.execute(ctx);
			}
			   
			processClienteOmnicanalRule.execute(ctx);
			
			// Required customer data and address handling run only when an omnicanal record exists
			// and it is not marked for customer creation.
			if( ticket.getOmnicanal() != null && !ticket.getOmnicanal().isCrearCliente() ){
				finishDataRequiredClientesRule.execute(ctx);
				requestType = (Integer) ctx.get("eicRequestType");
				if ( requestType != null ) {
					contactEICModuleRule.execute(ctx);
					processEICMessageRule.execute(ctx);
				}

				processDireccionClienteRule.execute(ctx);
				// When "direccionSuccess" is missing it counts as true, so the loop body runs at
				// least once. The loop ends only when a rule puts false into the context.
				while( ctx.getBool("direccionSuccess", true) ) {
					validateClienteEnvioDomicilioRule.execute(ctx);
					if ( ctx.get("eicRequestType") != null ) {
						contactEICModuleRule.execute(ctx);
						processResponseEICConsultaCodigoPostalRule.execute(ctx);
					}
				}
			}
		} else {
			// In the non-qualifying case, any leftover request type is dropped. This stops the
			// final EIC exchange below from running on a stale request.
			ctx.remove("eicRequestType");
		}
		
		generateSplitMesaMESRule.execute(ctx);
		this.validateSplitForTotal(ctx, true);
		
        // This reads the request type again after the splits are generated. Earlier steps or split
        // generation may have set it or left it in place.
        Integer requestType = (Integer) ctx.get("eicRequestType");
        if ( requestType != null ) {
            // Comienza Step 1
            contactEICModuleRule.execute(ctx);
            // Termina Step 1
            // Comienza Step 2
            processResponseEICMesaRegaloRule.execute(ctx);
            // Termina Step 2
        }
		
	}
	
	/**
	 * Consulta la fecha estimada de entrega (FEE) salvo que venga deshabilitada
	 * @param ctx
	 */
    private void callToFEE(Context ctx) {

		logger.error("Verificamos si podemos ejecutar FEE...");

		// The flag arrives as a String and goes through the Boolean(String) constructor, which
		// gives true only for "true" in any letter case. So "TRUE" skips the FEE call, while
		// "yes", any other text, or no flag at all lets the call go ahead.
		Boolean flagOms = Boolean.FALSE;
		String flagNoFee = (String) ctx.get("noProcessFechaEstimadaEntrega");
		if (flagNoFee != null) {
			flagOms = new Boolean(flagNoFee);
			logger.error("Traemos bandera de no processFEE: " + flagOms);
		} else {
			logger.error("NO traemos bandera de no processFEE: " + flagOms);
		}

		if (!flagOms) {

			logger.error("---- STARTING CALLING TO ESTIMATED DELIVERY DATE [ OMS WEB SERVICE ] ---- ");
			// Request type 57 is put into the context just before contactEICModuleRule, which
			// reads it. processEstimatedDeliveryDateRule then handles the response.
			ctx.put("eicRequestType", new Integer(57));
			contactEICModuleRule.execute(ctx);

			logger.error("---- RECEIVING  THE RESPONSE OF ESTIMATED DELIVERY DATE [ OMS WEB SERVICE ] ---- ");
			processEstimatedDeliveryDateRule.execute(ctx);
		}
	}

	/**
	 * Artículos para ir a buscar a Otra Tienda
	 * @param ctx
	 */
	private void validateItemsOmnicanal( Context ctx ) {
		
		TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
        Integer promoOptionSelected = (Integer) ctx.get("promoOptionSelected");
        // Despite its name, this is true only when a promotion option has been selected.
        boolean processPromotions = (promoOptionSelected != null);

        // First branch: an OMS omnichannel sale with no pending promotion option. If the ticket
        // already has a check-box list, its list, title and subtitle are copied into the context.
        // Otherwise the estimated-delivery-date query runs.
        if ( ticket.isTrxOms() && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
        		&& ctx.get("promoOptionSelected") == null ) {
        
        	if( ticket.get("checkBoxList") != null ) {
        		
        		ctx.put("checkBoxList", ticket.get("checkBoxList") );
        		ctx.put("checkBoxTitle", ticket.get("checkBoxTitle") );
        		ctx.put("checkBoxSubtitle", ticket.get("checkBoxSubtitle") );
        		
        	}else {
        		// Llamada FEE para validar
        		callToFEE(ctx);
        	}
		}
		// Consulta ITR
		else if (  !processPromotions && !ticket.isConsultaItr()
				&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ) {
			
			 ticket.setSendItrMessage( Boolean.TRUE );
			 // Comienza Step 1
			 ctx.put("eicRequestType", new Integer(18));
			 contactEICModuleRule.execute(ctx);
			 // Termina Step 1
			 // Comienza Step 2
			 processResponseEICConsultaItrRule.execute(ctx);
			 // Termina Step 2

			 processInventoryItrDataRule.execute(ctx);
		}

    }


    private void processMarketPlace(Context ctx) {

    	TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");
        // A marketplace refund is found by its additional subtype. A marketplace cancellation is
        // found by its transaction type together with the ticket's marketplace flag.
        boolean isDevMarketPlace =  ticketLiverpool.getAdditionalSubType() != null
        		&& ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION);
        boolean isCancelMarketPlace = ticketLiverpool.getType() != null
        		&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
        		&& ticketLiverpool.isMarketPlaceTransaction();
        
        if (isDevMarketPlace ||  isCancelMarketPlace) {
            try {
                // Valida si se requiere finalizar las promociones para los articulos Marketplace
            	if (!isDevMarketPlace) {
            		validateItemsMarketPlaceRule.execute(ctx);	
            	}
                processFinishMarketPlaceRule.execute(ctx);
                
                // When "eicFindIdMkp" is present, the cancellation id is always queried with
                // request type 24. Otherwise an exchange happens only when the request type
                // already in the context is 25.
                if (ctx.get("eicFindIdMkp") != null) {
                	logger.error("Consultamos el id de la cancelacion");
                	ctx.put("eicRequestType", new Integer(24));
                    contactEICModuleRule.execute(ctx);
                    processResponseEICConsultaIdMarketPlaceRule.execute(ctx);
                } else {
                    Integer requestType = (Integer) ctx.get("eicRequestType");
                    if ( requestType != null && requestType.intValue() == 25 ) {
                        // Comienza Step 1
                        contactEICModuleRule.execute(ctx);
                        // Termina Step 1

                        // Comienza Step 2
                        processResponseEICConsultaIdMarketPlaceRule.execute(ctx);
                        // Termina Step 2
                    }
                }
            } catch (BcBusinessException e) {
                logger.error(new StringBuffer().append("Error processMarketPlace:").append(e).toString(), e);
                // Business errors are logged and rethrown, so they reach the catch in
                // doitTransacted and are swallowed only in training mode.
                throw e;
            }
        }
    }


    /**
     * Limpiamos los planes originales para que no vaya a tomar uno en especifico.
     * @param ctx
     */
    private void initializeItemOriginalPlans( Context ctx ) {
    	ctx.put("saveItemsPlans", Boolean.TRUE);
        OperatorSession session = (OperatorSession) ctx.get("session");
        // The plans are cleared on the session's serialized transaction, not on the context's
        // "transaction" entry. A session must be in the context with a serialized transaction
        // present.
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
        ticketLiverpool.setItemOriginalPlans( null );
    }

    /**
     * Skipped while a promotion option is pending. Otherwise the old insurance splits are cleared
     * before the items are validated and new splits are generated, and then each split is
     * totalled.
     */
    private void processSeguro(Context ctx) {
    	if ( ctx.get("promoOptionSelected") != null ) {
	       	return ;
	    }
    	
    	cleanSplitSeguros.execute(ctx);
    	validateItemsSeguros.execute(ctx);
    	generateSplitSeguros.execute(ctx);
        this.validateSplitSeguroForTotal(ctx);

    }

    /**
     * Skipped while a promotion option is pending. Otherwise the marketplace splits are cleared
     * and regenerated, and then each one is totalled through the shared helper with isMesa false.
     */
    private void processMkp(Context ctx) {
    	if ( ctx.get("promoOptionSelected") != null ) {
	       	return ;
	    }
    	
    	cleanSplitMarketPlaceRule.execute(ctx);
    	generateSplitMarketPlaceRule.execute(ctx);
        this.validateSplitForTotal(ctx, false);

    }

    private void validateOmnicanalMesaMES( Context ctx ){
    	
    	TicketLiverpool ticket = (TicketLiverpool) ctx.get("transaction");
        Integer promoOptionSelected = (Integer) ctx.get("promoOptionSelected");
        boolean processPromotions = (promoOptionSelected != null);
        
        // The electronic-gift mesa rule runs on every call, even when the inventory branch below
        // does not.
        validateElectronicGiftMesaRegaloRule.execute(ctx);
		
        
        List itemsPhysical = (List)ctx.get("itemsMesOmnicanalItr");
		// Consulta ITR
		if ( !processPromotions && !ticket.isConsultaItr()
				&& itemsPhysical != null && !itemsPhysical.isEmpty()
				&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
				&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")  ) {
			
			if( ticket.isTrxOms() ) {
				// Llamada FEE para validar
        		callToFEE(ctx);
			}else {
				 ticket.setSendItrMessage( Boolean.TRUE );
				 // Comienza Step 1
				 ctx.put("eicRequestType", new Integer(18));
				 contactEICModuleRule.execute(ctx);
				 // Termina Step 1
				 // Comienza Step 2
				 processResponseEICConsultaItrRule.execute(ctx);
				 // Termina Step 2
				 
				 processInventoryItrDataRule.execute(ctx);
			}
		}
    }
}
