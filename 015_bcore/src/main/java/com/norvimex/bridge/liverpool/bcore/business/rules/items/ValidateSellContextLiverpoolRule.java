/*
 * Validates, before an item is added to a ticket, that the context and the ticket's state allow
 * the entry. The method returns null when every check passes and otherwise stops by throwing a
 * business exception built with a specific error code. Checks run in a fixed order: context
 * variables, payments on the ticket and its split tickets, sale-only discount and warranty checks,
 * return-only refund-cause checks, barcode requirements per additional subtype, OMS availability,
 * item count limits, line-type lookups through the item DAO, and a food-delivery barcode
 * restriction. The first failing check decides the error code, so reordering the checks changes
 * which error a caller sees.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * <p>
 * Validate the items context variables for sell operation.
 * <p/>
 * <p>
 * Values are:
 * <p> - transaction TicketLiverpool.
 * <p> - session OperatorSession.
 * <p/>
 * <li/> itemDataList the list of items to sell.
 * <li/> itemCode the code of the item to sell.
 * <li/> warrantedItem the code of the item to warranty.
 * <li/> warrantedItemSeq the sequence of the item to warranty.
 * </p>
 */
public class ValidateSellContextLiverpoolRule extends BusinessAbstractRule {
    /**
     * Used only to record exceptions from the item DAO lookups, at debug level, so a failed lookup
     * does not stop the rule.
     */
    Logger logger = Logger.getLogger(ValidateSellContextLiverpoolRule.class);
    /**
     * Item limit for packages, OMS SOMS sales, omnichannel sales, gifts plan type 1 and CDI plan
     * type 1. An incoming itemDataList fails above 10 entries, while the ticket's active items
     * already fail at 10, because one more item would pass the limit.
     */
    final static int MAX_SIZE_ITEMS = 10;

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    protected String doIt(Context context) {

        // Check is all the variables exists in the context
        ContextAssertions contextAsserts = new ContextAssertions(context);
        // transaction and session are declared mandatory and the other four optional, so later
        // code null-checks the optional values before using them. itemBarcode, itemEntryMethod and
        // storeOptions are read further down without being declared here.
        contextAsserts.mandatory("transaction", TicketLiverpool.class).
                optional("itemDataList", List.class).
                optional("warrantedItem", String.class).
                optional("itemCode", String.class).
                optional("warrantedItemSeq", Integer.class).
                mandatory("session", OperatorSession.class);

        // This ticket is the subject of every check below. Its type separates sales from returns,
        // and its additional subtype selects the channel-specific rules.
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        TransactionSubtype transactionSubtype = ticket.getType();
        TransactionSubtype additionalSubtype = ticket.getAdditionalSubType();

        // No se pueden agregar articulos una vez que se haya realizado un pago
        if (ticket.getPayments() != null && ticket.getPayments().size() > 0)
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_VALIDATE_ITEM);
        // Payments may sit on split tickets instead of the main ticket. The MES split list is used
        // when it is non-empty, otherwise the MKP list, so only one of the two lists is examined.
        List splitTicketsList = ticket.getSplitTicketsMesaMES();
        if (splitTicketsList.size() == DecimalNumber.ZERO.intValue())
            splitTicketsList = ticket.getSplitTicketsMKP();
        if (splitTicketsList.size() > 0) {
            // Any split ticket with at least one payment blocks adding items, with the same error
            // code as a paid main ticket.
            for (int i = 0; i < splitTicketsList.size(); i++) {
                TicketLiverpool splitTicket = (TicketLiverpool) splitTicketsList.get(i);
                if (splitTicket.getPayments() != null && splitTicket.getPayments().size() > 0)
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_VALIDATE_ITEM);
            }
        }
        //----------------------------------------------------------------------
        if (transactionSubtype.is(TransactionSubtype.SALE)) {
            DecimalNumber discounts = ticket.getDiscountsTransactionTotal();

            // Sales only: a nonzero transaction discount total blocks adding items, while a null
            // total passes.
            if (discounts != null && discounts.doubleValue() != 0)
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_VALIDATE_DISCOUNTS_TOTAL);


            // Warranty checks run only when both warrantedItem and warrantedItemSeq are present in
            // the context.
            if (context.get("warrantedItem") != null
                    && context.get("warrantedItemSeq") != null) {
                // Get the items.
                List itemList = ticket.getItems();

                String requestedWarrantedItem = (String) context.get("warrantedItem");
                Integer warrantedItemSeqInteger = (Integer) context.get("warrantedItemSeq");

                if (itemList.size() > 0) {
                    // warrantedItemSeq is 1-based. With 3 items, a sequence of 1 maps to index 0,
                    // and a sequence of 4 maps to index 3, which the range check below rejects; a
                    // sequence of 0 maps to -1 and is rejected too.
                    int warrantedItemSeq = warrantedItemSeqInteger.intValue() - 1;
                    if (warrantedItemSeq < 0 || warrantedItemSeq >= itemList.size())
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WARRANTED_SEQUENCE_NUMBER);

                    ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemList.get(warrantedItemSeq);
                    // A duplicate is reported only when the item at that position has the
                    // requested internal code and already has a warranty. A code mismatch is not
                    // rejected here.
                    if (itemTicket != null &&
                            itemTicket.getItem().getInternalCode().equals(requestedWarrantedItem) &&
                            itemTicket.isWarrantyAssigned()) {

                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.WARRANTED_ITEM_DUPLICATED);
                    }
                } else {
                    // Without items in the ticket a warranty can only be added
                    // in SOMS or warranty sales.
                    if (!additionalSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)
                            && !additionalSubtype.is(TransactionSubtypeLiverpool.SALE_GARANTIA))
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TRANSACTION_WITHOUT_WARRANTED_ITEMS);
                }
            }
        }

        if (transactionSubtype.is(TransactionSubtype.RETURN)) {
            // Return checks apply only when the ticket has a refund cause. For an equal-price
            // exchange, a ticket with exactly two non-annulled items cannot take another. The test
            // uses equality, so other counts pass this check.
            if(ticket.getRefundCause()!=null){
	            //Validar motivo
	        	if(ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause()))
	        		if(ticket.getNotAnnulledItems().size() == 2)
	        			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_ITEMS_NOT_ALLOWED);
	
	            // For OMS refunds of the normal, gifts plan or marketplace subtypes, once the
	            // ticket holds items, any further entry that carries an itemEntryMethod in the
	            // context is rejected.
	            if(ticket.isTrxOms() && (additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_NORMAL) || 
	            		additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) || additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))){
	                if(ticket.getItems().size()>0){
	                	if(context.get("itemEntryMethod")!=null)
	                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ADD_ITEMS_REFUND_OMS);
	                }
	            }

	            // Applies to every refund subtype except SOMS, delivery and travel agency. When
	            // the ticket has CDP refund available, an entry with an itemEntryMethod is
	            // rejected unless the refund cause is an equal-price exchange.
	            if (!additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_SOMS) && 
	            	!additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_DELIVERY) && 
	            	!additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)
	            	){
		            if(ticket.getCDPRefoundAvailable()){
		            	if(!ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause()))
		            		if(context.get("itemEntryMethod")!=null)
		            			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED);        
		            }      
	            }
            }
        }

        // Validate sell item type according to channel operation

        if (context.get("itemBarcode") == null) {
            // if there's no item barcode is for scan
            if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED_DESAYUNO);
            else if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_VW) ||
                    additionalSubtype.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) ||
                    additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED);
            else if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE) ||
                    additionalSubtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) ||
                    additionalSubtype.is(TransactionSubtypeLiverpool.SALE_GARANTIA) ||
                    additionalSubtype.is(TransactionSubtypeLiverpool.SALE_LLANTAS))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED_TRX);
            else if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
                // Without an itemBarcode, each subtype in this chain maps to its own error code. A
                // subtype not listed here continues to the later checks.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED);
            } else if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_SKU_FORBIDDEN);
            } else if (additionalSubtype.is(TransactionSubtypeLiverpool.ASSURANCES_SALE)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED_TRX);
            } else if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticket.getGiftsPlan() != null) {
                // For a gifts plan ticket, plan types "2" and "3" require a barcode. Other plan
                // types, or a ticket without a plan, let the entry continue.
                if (ticket.getGiftsPlan().getTypePlan().equals("2") || ticket.getGiftsPlan().getTypePlan().equals("3"))
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED);
            }
        }

        // storeOptions supplies the OMS-active flag. When secondItemDataList is true, the OMS,
        // optics and cash disposition checks below apply even though an itemDataList is present.
        StoreLiverpoolOptions options = (StoreLiverpoolOptions) context.get("storeOptions");
        boolean secondItemDataList = context.getBool("secondItemDataList");

        // Validacion operar sin OMS
        if ((additionalSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)
                || additionalSubtype.is(TransactionSubtypeLiverpool.SALE_VW)
                || additionalSubtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
                || additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_SOMS)
                || additionalSubtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                || additionalSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)
                || additionalSubtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                || additionalSubtype.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)
                || additionalSubtype.is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)) &&
                (context.get("itemDataList") == null || secondItemDataList) &&
                ticket.getNotAnnulledItems() != null &&
                ticket.getNotAnnulledItems().isEmpty() == false) {

            // The OMS check covers only the listed subtypes, and only once the ticket already
            // holds non-annulled items, so the first item entered is not stopped here.
            String strScannedItem = (String) context.get("itemBarcode");

            // The barcode must be non-blank and made only of digits. Cash disposition reports a
            // missing-SKU error, and every other subtype reports an invalid-input error.
            if (strScannedItem == null || strScannedItem.trim().equals("") || !StringUtils.isNumeric(strScannedItem)) {
                if (additionalSubtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_WITHOUT_SKU_NOT_ALLOWED_TRX);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
            }
            

            boolean isWarrantyItem = false;
            // For SOMS refunds, a scanned code that the warranty DAO finds by internal code counts
            // as a warranty item and may be entered without OMS.
            if (additionalSubtype.is(TransactionSubtypeLiverpool.REFUND_SOMS)) {
                IWarrantyLiverpoolDAO dao = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
                WarrantyLiverpool warranty = dao.findByInternalCode(strScannedItem);
                if (warranty != null)
                    isWarrantyItem = true;
            }

            boolean isSomsVentaCruzada = false;
            // A SOMS sale also passes without OMS when segurosAccepted is true and segurosItemSeq
            // is set. segurosAccepted is read with a default of false when it is absent.
            isSomsVentaCruzada = additionalSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS) &&
                    context.getBoolean("segurosAccepted", Boolean.FALSE) &&
                    context.get("segurosItemSeq") != null;

            // With OMS inactive, the entry is refused unless one of the two exceptions above
            // applies.
            if (!options.isOmsActive() && !isWarrantyItem && !isSomsVentaCruzada)
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED);
        }
        if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_OPTICA)
                && (context.get("itemDataList") == null || secondItemDataList)) {
            String strScannedItem = (String) context.get("itemBarcode");
            // Optics sales refuse any non-blank scanned barcode, under the same itemDataList
            // condition as the OMS check.
            if (!StringUtils.isBlank(strScannedItem))
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED);
        }

        if (additionalSubtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                && (context.get("itemDataList") == null || secondItemDataList)) {
            // Cash disposition tickets refuse an item entry when no itemDataList is given, or when
            // this is the second list pass.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED_DISP_EFE);
        }

            //***************************************************************************
            //
            // valida que haya datos previos de la trx para poder meter una garantia
            //
            //***************************************************************************

            if (additionalSubtype.is(TransactionSubtypeLiverpool.SALE_GARANTIA) && ticket.getItems().size()==1) {
                // A warranty sale whose ticket already holds exactly one item cannot take another
                // warranty.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_WARANTY_ITEMS_NOT_ALLOWED);
            }


        // Omnichannel sales stop accepting items once isConsultaItr is true on the ticket.
        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)) {
        	if(ticket.isConsultaItr()){
        		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OMNICANAL_ITEMS_NOT_ALLOWED);
        	}
        }


        // The count limit covers packages, OMS SOMS sales, omnichannel sales, gifts plan type "1"
        // and CDI plan type "1". Plan types are compared ignoring case.
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE) ||
            (ticket.isTrxOms() && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
        		(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null && ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")) || 
        		(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES) && ticket.getCdiPlan() != null && ticket.getCdiPlan().getType().equalsIgnoreCase("1"))) {
			// SE BUSCA VALIDAR LOS 10 PRODUCTOS MAXIMOS POR CODIGO
			List itemDataList = null;
			if (context.get("itemDataList") != null){
				itemDataList = (List) context.get("itemDataList");	
			}
			if(itemDataList != null){
	            // An incoming list of 11 or more entries is rejected. Omnichannel and OMS SOMS
	            // tickets report the omnichannel error, and the rest report the package error.
	            if (itemDataList.size() > MAX_SIZE_ITEMS) {
	            	
	            	if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) || (ticket.isTrxOms() && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))) {
	            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_OMNICANAL_ITEMS_NOT_ALLOWED);
	            		}
	            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_PACKAGE_ITEMS_NOT_ALLOWED);
	            }
    		}else{
    			// Without a list, the ticket's active items are counted. With 10 already present,
    			// one more item would make 11, so the test is >= MAX_SIZE_ITEMS. Here only
    			// omnichannel tickets, not OMS SOMS ones, report the omnichannel error.
    			itemDataList = ticket.getActiveItems();
    			if (itemDataList.size() >= MAX_SIZE_ITEMS) {
    				if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL))
	            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_OMNICANAL_ITEMS_NOT_ALLOWED);
	            	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MORE_PACKAGE_ITEMS_NOT_ALLOWED);
    			}            
    		}
    	}    	
        
        // En venta omnicanal solo se admiten articulos de tipo de linea SL
        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)){
        	
        	IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
        	ItemLiverpool itemaux = null;
        	String barCode = (String) context.get("itemBarcode");
        	try {
        		 // Any exception from the lookup is logged and leaves itemaux null. A null item
        		 // skips the line-type check, so an unknown code is not rejected here.
        		 itemaux = (ItemLiverpool) itemDao.findByCode(barCode);
        	} catch (Exception ex) {
                logger.debug(ex);
            }
        	
            
            if(itemaux!=null){
            	// The line type is uppercased before the comparison, so "sl" also passes as SL.
            	if(!itemaux.getLineType().toUpperCase().equals("SL")){
            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_INVALID_TYPE_OMNICANAL);
            	}
            }
        }
        
	    // Validacion itemTypes paquetes
        if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null) {
        	
        	// Plan types "1" and "4" both trigger the lookup, but only type "4" restricts line
        	// types, to HL or BT ignoring case. For type "1" no further check follows the lookup.
        	if(ticket.getGiftsPlan().getTypePlan().equals("1") ||  ticket.getGiftsPlan().getTypePlan().equals("4")) {
        		
	        	IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
	        	ItemLiverpool itemaux = null;
	        	String barCode = (String) context.get("itemBarcode");
	        	try {
	        		 itemaux = (ItemLiverpool) itemDao.findByCode(barCode);
	        	} catch (Exception ex) {
	                logger.debug(ex);
	            }     
	            
	            if(itemaux!=null){
	            	if (ticket.getGiftsPlan().getTypePlan().equals("4")){
			            if(!itemaux.getLineType().toUpperCase().equals("HL") &&
			               !itemaux.getLineType().toUpperCase().equals("BT")){
			            		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED);
			            }
	            	}
	            }
        	}
        }
	    
	    /*
		   * Con entrega de alimentos seleccionada en el ticket, al vender un articulo
		   * solo se admite el codigo de envio a mesa
		   * */
		  if (context.get(Operations.CURRENT_OPERATION_ID_KEY)
				  .equals("sellItemOperation")) {
		  	// During sellItemOperation, when the ticket's delivery-food flag is true, only the
		  	// fixed barcode literal below may be added. A missing barcode or any other value is
		  	// refused, and a null flag skips the check.
		  	if(ticket.getDeliverySelectedFood()!=null){
		  		if((context.get("itemBarcode") == null || (context.get("itemBarcode")!= null && !"2000000000000009999990".equalsIgnoreCase((String) context.get("itemBarcode"))))){
				  	if(ticket.getDeliverySelectedFood()){
				    	throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_ADD_NOT_ALLOWED);
				  	}
		  		}
			  }
		  }

        return null;
    }
}
