/*
 * Checks whether the scanned barcode matches a SKU in the store's Samsung Care schema and, for
 * normal refunds, refuses the item with one of two refund-care errors depending on how many items
 * are involved. A match always puts "isSamsungDevo" into the context, whatever the ticket type.
 * The item count comes from the ticket's non-cancelled items, falling back to the "itemDataList"
 * context entry when there are none.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateRefunNormalSamsungCareRule extends BusinessAbstractRule {

    @Override
    protected String doIt(Context context) {
        TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        String itembarCode = context.getString("itemBarcode");
        
        // The flag is set before the subtype test, so non-refund tickets get it too.
        if(existsItemCare(context,itembarCode)){
            context.put("isSamsungDevo", Boolean.TRUE);
        }
        
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)) {
            
            if(context.get("itemBarcode") != null 
               && !context.getBool("errorGetInformationCare") ){
                String itmBarCode = context.getString("itemBarcode");
                List<ItemTicketLiverpool> itemsLiverpool= getListItems(ticketLiverpool);
                // When the ticket has no live items, the context list is used instead, and it may
                // be null.
                if(itemsLiverpool.size()==0){
                    itemsLiverpool = (List<ItemTicketLiverpool>)context.get("itemDataList");
                }
                if(existsItemCare(context,itmBarCode)){
                    // In this branch an error is always thrown. The list here is either the
                    // ticket's non-empty live items, giving ERROR_REFUND_CARE_CANCEL, or the
                    // missing context list, giving ERROR_REFUND_CARE.
                    if(context.get("itemDataList") == null ){ 
                        if( itemsLiverpool != null && itemsLiverpool.size() > 0) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE_CANCEL);
                            
                        }else if(itemsLiverpool== null 
                                 || (context.get("itemDataList")!= null 
                                        && itemsLiverpool != null 
                                        && itemsLiverpool.size() == 1) ){
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE);
                        }
                    }else{
                        // More than one item gives ERROR_REFUND_CARE_CANCEL and exactly one gives
                        // ERROR_REFUND_CARE; an empty fallback list passes. Example: two live
                        // ticket items cancel, while no live items with a one-entry "itemDataList"
                        // gives ERROR_REFUND_CARE.
                        if(itemsLiverpool != null && itemsLiverpool.size() > 1) {
                            OperatorSession session = (OperatorSession)context.get("session");
                            // The marker is stored before the throw, so it is already in the
                            // context when the exception propagates.
                            context.put("isErrorCare", Boolean.TRUE);
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE_CANCEL);
                            
                        }else if(itemsLiverpool== null 
                                 || (context.get("itemDataList")!= null && itemsLiverpool != null && itemsLiverpool.size() == 1) ){
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFUND_CARE);
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Builds a new list of the items whose cancelled flag is false. It is empty, never null, when
     * the ticket has no items.
     */
    private List<ItemTicketLiverpool> getListItems(TicketLiverpool ticketLiverpool) {
        List<ItemTicketLiverpool> listTicketLiverpool = new ArrayList<ItemTicketLiverpool>();
        List listTicket = ticketLiverpool.getItems();
        if(listTicket==null  || listTicket.size()==0){
            
            return listTicketLiverpool;
        }
        for (int conteno = 0; conteno < listTicket.size(); conteno++) {
            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)listTicket.get(conteno);
            if(!itemTicketLiverpool.getCanceledItem()){
                listTicketLiverpool.add(itemTicketLiverpool);
            }
            
        }
        return listTicketLiverpool;
    }
    /**
     * Leading zeros are stripped only from the schema SKU, not from the barcode. Example: schema
     * "000123" matches barcode "123" but not "000123". A null schema list, or no match, gives
     * false.
     */
    public static boolean existsItemCare(Context context,String itmBarCode){
        StoreLiverpoolOptions options = (StoreLiverpoolOptions)context.get("storeOptions");
        List esquemaSamsung=options.getSamsungCareSchema();
        String sku=null;
        if(esquemaSamsung!=null){
           for(int conteo=0;conteo<esquemaSamsung.size();conteo++){
               EsquemaSamsung esquemaSamsungItem=(EsquemaSamsung)esquemaSamsung.get(conteo);
               if(esquemaSamsungItem!=null&&esquemaSamsungItem.getSku()!=null){
                   // Se comparan los SKU sin ceros a la izquierda
                   sku=esquemaSamsungItem.getSku().replaceFirst("^0*", "");
                   if(sku.equals(itmBarCode)){
                       return true;
                   }
               }  
           }
        }
        
        return false;
    }

}
