/*
 * Decides whether the items requested for voiding may be cancelled from a Liverpool ticket, and
 * marks them cancelled only when every check passes. The inherited item-void validation runs
 * first. Then the rule refuses tickets split into several table tickets. For returns with the
 * equal-price-exchange cause it narrows the "itemsToVoid" context list to items not already
 * returned. A chain of checks on ticket flags and additional subtypes then throws business
 * exceptions and may clear the insurance policy. The "itemsToVoid" context entry is shared state:
 * it is read after the inherited rule returns, may be replaced here, and is read again by each
 * later step.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.items.ValidateItemsToVoidRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemsToVoidLiverpoolRule extends ValidateItemsToVoidRule {

    /**
     * Returns null when the void is allowed. Every refusal leaves this method as a business
     * exception, either from the inherited rule or from a check below.
     */
    public String doIt(Context context) {

        // The assertions run before any other step, so a missing session or a transaction that is
        // not a TicketLiverpool fails before the ticket or its items are touched.
        new ContextAssertions(context)
               .mandatory("session", OperatorSession.class)
               .mandatory("transaction", TicketLiverpool.class)
               .optional("sequenceNumber", Integer.class)
               .optional("itemBarcode", String.class)
               .optional("itemPrice", DecimalNumber.class)
               .optional("itemQty", DecimalNumber.class)
               .optional("itemMagnitude", DecimalNumber.class)
               .optional("itemDepartment", Integer.class);

        // The inherited checks run before the Liverpool ones. "itemsToVoid" is read from the
        // context only after they return.
        super.doIt(context);

        // This check reads the ticket through the session's serialized transaction, not through
        // the "transaction" context key used below.
        validateSplitTicketsMesa(context);

        TicketLiverpool ticketLiverpool =
            (TicketLiverpool)context.get("transaction");
        TransactionSubtype trxType = ticketLiverpool.getType();
        TransactionSubtype additionalSubType = ticketLiverpool.getAdditionalSubType();
        if (trxType.is(TransactionSubtype.RETURN)) {
            List<ItemTicketLiverpool> itemsList = new ArrayList<ItemTicketLiverpool>();
            if (ticketLiverpool.getRefundCause() != null &&
                ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticketLiverpool.getRefundCause())) {
                List<ItemTicketLiverpool> items =
                    (List<ItemTicketLiverpool>)context.get("itemsToVoid");
                Iterator iter = items.iterator();
                // With several items, already-returned ones are dropped and the filtered list
                // replaces the context entry; with exactly one, a returned item refuses the whole
                // void. Example: [A returned, B not] becomes [B], while [A returned] alone throws
                // VOID_BASE_ITEM_NOT_ALLOWED. If every item in a longer list is returned, the list
                // becomes empty and the later loops do nothing.
                if (items.size() > 1) {
                    while (iter.hasNext()) {
                        ItemTicketLiverpool item = (ItemTicketLiverpool)iter.next();
                        if (!item.isReturned()) {
                            itemsList.add(item);
                        }
                    }
                    context.put("itemsToVoid", itemsList);
                } else if (items.size() == 1) {
                    ItemTicketLiverpool itemToValidate = items.get(0);
                    if (itemToValidate.isReturned()) {
                        throw BcBusinessExceptionFactory
                            .create(ErrorCodesLiverpool.VOID_BASE_ITEM_NOT_ALLOWED);
                    }
                }
           }
        }

        // The branches are tested in order, so only the first match throws: the warranty flag
        // applies to sales and returns, the care flag only to sales, then OMS refunds. Example: a
        // sale with both the warranty and care flags gets the warranty error. The optics and
        // insurance block runs only when none of them apply.
        if ((trxType.is(TransactionSubtype.SALE) || trxType.is(TransactionSubtype.RETURN)) &&
             (ticketLiverpool.getHaveWarrantyItem() != null && ticketLiverpool.getHaveWarrantyItem()) ) {
            // Si lleva el producto prendado se manda la excepcion.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_WARRANTY_TRX_NOT_ALLOWED);

        } else if (trxType.is(TransactionSubtype.SALE) &&  (ticketLiverpool != null && ticketLiverpool.getHaveCareItem() != null && ticketLiverpool.getHaveCareItem())) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_CARE_TRX_NOT_ALLOWED);
        }else if (isTrxRefundOMS(context)){
           throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_OMS_REFUND_TRX_NOT_ALLOWED); 
        } else {
            if (context.get("itemsToVoid") != null) {
                List<ItemTicketLiverpool> liverpoolItemsList =
                    (List<ItemTicketLiverpool>)context.get("itemsToVoid");
                // En una venta o devolucion de Optica solo se permite cancelar items cuyo SKU
                // coincida con alguno de los codigos de departamento configurados en la tienda.
                if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_OPTICA) ||
                    additionalSubType.is(TransactionSubtypeLiverpool.REFUND_OPTICA)) {
                    Iterator itr = liverpoolItemsList.iterator();
                    while (itr.hasNext()) {
                        ItemTicketLiverpool itItem = (ItemTicketLiverpool)itr.next();
                        String sku = itItem.getItem().getInternalCode();
                        StoreLiverpoolOptions options =
                            (StoreLiverpoolOptions)context.get("storeOptions");
                        String codeDept1 = options.getCode1DepartmentInput();
                        String codeDept2 = options.getCode2DepartmentInput();
                        // An item is refused only when it has a SKU, both department codes are
                        // configured, and the SKU equals neither of them. If either code is unset,
                        // no optics item is refused here. The store options are read again on each
                        // pass of the loop.
                        if ( sku != null && (codeDept1 != null && !sku.equals(codeDept1)) && (codeDept2 != null && !sku.equals(codeDept2))) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_NOT_ALLOWED_OPTICA);
                        }
                    }
                }

                if (!additionalSubType.is(TransactionSubtypeLiverpool.ASSURANCES_SALE)) {
                    // Eliminar poliza si se cancela el item con seguro.
                    if (liverpoolItemsList.size() == 1 &&
                        ticketLiverpool.getItems().size() > 1) { // Se verifica si se efectua la
                                                                 // cancelación de un solo item
                                                                 // y la transaccion trae mas items.
                        ItemTicketLiverpool itemTicketLiverpool = liverpoolItemsList.get(0);
                        if (itemTicketLiverpool.isItemSeguro()) { // Si el item solicitado es de
                                                                  // seguro, se elimina la poliza del
                                                                  // ticket.
                            ticketLiverpool.setPolizaSeguro(null);
                        }
                    }
                }
            }
        }

        // The flag is true only when exactly one item is being voided and that item is a tip. It
        // lets a delivery ticket with food selected pass the subtype check below.
        boolean propinaVoid = false;
        if(context.get("itemsToVoid")!=null){ 
            List<ItemTicketLiverpool> itemsToVoidLivTicket = (List<ItemTicketLiverpool>)context.get("itemsToVoid");
            if(itemsToVoidLivTicket.size()==1){
                ItemTicketLiverpool itemVoided = itemsToVoidLivTicket.get(0);
                propinaVoid = itemVoided.isPropina();
            }
        }
       
        // This chain runs for every transaction type, and any refusal here comes after the
        // insurance policy may already have been removed above. Example: SALE_DELIVERY with food
        // selected is refused unless the single voided item is a tip.
        if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_SOMS)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_NOT_ALLOWED_SOMS);
        } else if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_VW) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) ||
            additionalSubType.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) ||
            additionalSubType.is(TransactionSubtypeLiverpool.REFUND_SOMS) ||
            additionalSubType.is(TransactionSubtypeLiverpool.REPARACION_RELOJES) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) ||
            ((additionalSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) || additionalSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) && ( !propinaVoid && (ticketLiverpool.getDeliverySelectedFood()!=null && ticketLiverpool.getDeliverySelectedFood()))) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE) ||
            additionalSubType.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_LLANTAS) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) ||
            additionalSubType.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) ||
            additionalSubType.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)||
            additionalSubType.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) { // Se agrega una
                                                                                 // excepcion cuando
                                                                                 // se trate de una
                                                                                 // Prenda Prestada
                                                                                 // (alquiler).
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ITEM_NOT_ALLOWED); // Codigo de Excepcion para indicar
                                                            // que no se puede realizar un ORDT
        }else if(additionalSubType.is(TransactionSubtypeLiverpool.SALE_GARANTIA)){// Codigo de error
                                                                                   // para no
                                                                                   // permitir CAXP
                                                                                   // de las ventas
                                                                                   // que contengan
                                                                                   // el plan de
                                                                                   // protección.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_WARRANTY_ITEM_NOT_ALLOWED);
        }else if (additionalSubType.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)){
            GiftsPlan giftsPlan = ticketLiverpool.getGiftsPlan();
            // Only gifts-plan types "2" and "3" are refused, compared ignoring case. Any other
            // type, or no plan at all, continues to the flagging step.
            if (giftsPlan != null && (giftsPlan.getTypePlan().equalsIgnoreCase("2") || giftsPlan.getTypePlan().equalsIgnoreCase("3"))){ // No se permite cancelar transacciones de Venta Centro de Regalos de plan tipo 2 o 3.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VOID_ELECTRONIC_GIFT_NOT_ALLOWED);
            }
        }
               
        // Indicamos a nivel de Item aquellos que sean cancelados.
        if (context.get("itemsToVoid") != null) {
            List<ItemTicketLiverpool> lstItemsTicket =
                (List<ItemTicketLiverpool>)context.get("itemsToVoid");
            // Items are flagged only after every check above has passed, so a refused void leaves
            // them as they were.
            for (Iterator iterator = lstItemsTicket.iterator(); iterator.hasNext(); ) {
                ItemTicketLiverpool itemVoid = (ItemTicketLiverpool)iterator.next();
                itemVoid.setCanceledItem(true);
            }
        }

        return null;

    }
    
    /**
     * The body is empty, so calling this method on this rule performs no check and throws nothing.
     */
    protected void validateDiscounts(List liverpoolItemsList) {
    }
    
    /**
     * Throws INVALID_DELETE_ITEM when the session's ticket holds more than one split table ticket.
     * Zero or one passes.
     */
    protected void validateSplitTicketsMesa(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
        TicketLiverpool ticketLiverpool =
            (TicketLiverpool)session.getSerializedTransaction().getTransaction();

        List ticketMESList = ticketLiverpool.getSplitTicketsMesaMES();

        if (ticketMESList.size() > 1) {
            // No se permite la cancelacion de items cuando el ticket esta dividido en varios tickets de mesa
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DELETE_ITEM);    
        } 
    }

    /**
     * Returns true only for an OMS ticket whose additional subtype is a normal, gifts-plan or
     * marketplace refund. Like the split check, it reads the ticket through the session.
     */
    private boolean isTrxRefundOMS(Context context) {
        OperatorSession session = (OperatorSession)context.get("session");
        TicketLiverpool ticketLiverpool =
            (TicketLiverpool)session.getSerializedTransaction().getTransaction();

        if (ticketLiverpool.isTrxOms() &&
            (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
            ticketLiverpool.getAdditionalSubType()
                           .is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) ||
            ticketLiverpool.getAdditionalSubType()
                           .is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))) {
          return true;
        }
        return false;
    }

}
