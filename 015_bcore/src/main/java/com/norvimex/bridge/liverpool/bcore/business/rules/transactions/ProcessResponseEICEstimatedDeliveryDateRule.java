/*
 * Turns the JSON reply of the estimated-delivery-date service into per-item results on the current
 * ticket. doIt takes the reply bytes and the ticket from the Context and collects each SKU's
 * inventory quantity and its edd1 and edd2 dates into three maps. It then walks the ticket's
 * non-annulled, non-warranty items, giving each item its dates and consuming that SKU's quantity.
 * Items the remaining quantity can't cover are listed as annulled and reported through a large
 * Warning in warningList. Covered items become the checkBoxList, stored in both the Context and
 * the ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICEstimatedDeliveryDateRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICEstimatedDeliveryDateRule.class);
   
    /**
     * When the reply bytes or the transaction are absent, or the decoded reply is empty, doIt does
     * no processing; it only removes eicResponseMessage and returns null.
     */
    @SuppressWarnings("unchecked")
    protected String doIt(Context c) {
    	
    	logger.debug("Inicia proceso de respuesta de ws para Fecha Estimada de Entrega.");
        byte[] eicResponse = (byte[]) c.get("eicResponseMessage");

        if (eicResponse != null) {
        	TicketLiverpool ticketLiverpool = (TicketLiverpool) c.get("transaction");
        	 if(ticketLiverpool != null){
        		 
        		try {
        			// Decoding happens inside the try, so an encoding failure is reported through
        			// the generic handler at the end with code 11531.
        			String response = new String(eicResponse, "UTF-8");
                	logger.error("ResponseBC: "+response);
                	
                    if (!StringUtils.isEmpty(response)) {
                    	
                    	// These two plain-text replies are rejected before JSON parsing is tried,
                    	// and trim lets surrounding whitespace or a trailing newline still match.
                    	if ( (response.trim().equals("<CODIGO>03</CODIGO>") )|| (response.trim().equals("ERROR DE SISTEMA"))){
                    		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE,new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
                    	}else{
                    	
                    		JSONParser parser = new JSONParser();                    		
                    		JSONObject jsonObject = (JSONObject) parser.parse(response);
                    		
                    		ValidatorUtilsLiverpool.parseEICResponse(jsonObject, c);
                    		//se validan que no hayan fallado ninguno de los items
                    		Map<String, Integer> skusQtyMap = new HashMap<String, Integer>();
                    		// The three maps are keyed by the skuId exactly as the reply gives it.
                    		// A skuId that appears twice in the reply keeps only the quantity and
                    		// dates of its last entry.
                    		Map<String, String> skusEdd1Map = new HashMap<String, String>();
                    		Map<String, String> skusEdd2Map = new HashMap<String, String>();
                    		List<ItemLiverpool> itemsBySkuList=null;
                    		
                    		// A reply without data leaves the maps empty. Each non-warranty item
                    		// whose quantity is above zero then finds no stock below and is
                    		// annulled.
                    		if (jsonObject.containsKey("data") && jsonObject.get("data") != null){                    			
                    			JSONArray jsonItemsArray  = (JSONArray) jsonObject.get("data");
                    			List<Integer> itemsAnuladosList = new ArrayList<Integer>();
                    			
                    			for (int i=0; i< jsonItemsArray.size(); i++) {
                    				JSONObject jsonObject1 =(JSONObject) jsonItemsArray.get(i);
                    				
                    				if (jsonObject1.containsKey("eddDeliveryResult") && jsonObject1.get("eddDeliveryResult") != null){                    			
                    					JSONArray jsonArray  = (JSONArray) jsonObject1.get("eddDeliveryResult");
                    					
                    					for (int j = 0; j < jsonArray.size(); j++){
                    						JSONObject jsonObject2 = (JSONObject) jsonArray.get(j);
                    						// errorCode must be a JSON integer, which json-simple
                    						// returns as Long. A missing value or another type
                    						// throws a NullPointerException or ClassCastException
                    						// here, which the generic handler turns into 11531.
                    						Integer errorCode = new Integer(((Long)jsonObject2.get("errorCode")).intValue());
                    						if (errorCode != null && errorCode.intValue() !=  ConstantsLiverpool.ESTIMATED_DELIVERY_DATE_OMS_SUCCESS_CODE.intValue() ){
                    							// One failed entry rejects the whole reply, even if
                    							// every other SKU succeeded. This exception is
                    							// caught by the BcBusinessException handler of this
                    							// method and rethrown as 11531 carrying its message.
                    							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE,new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
                    						}
                    						//sku
                    						String skuId = (String) jsonObject2.get("skuId");
                    						//qty
                    						Integer quantity = new Integer(((Long)jsonObject2.get("inventoryQuantity")).intValue());
                    						// inventoryQuantity is also read as Long and narrowed
                    						// with intValue, so values beyond the int range wrap.
                    						skusQtyMap.put(skuId,quantity);
                    						//Estimated Delivery Date
                    						String edd1 = (String) jsonObject2.get("edd1");
                    						String edd2 = (String) jsonObject2.get("edd2");
                    						skusEdd1Map.put(skuId, edd1);
                    						skusEdd2Map.put(skuId, edd2);
                    					}
                    				}
                    			}
                    		}
                            
                    		logger.info("CDP - Online token recuperado.");
                    		// Warranty lines are skipped in the loop, so they get no dates and no
                    		// stock check, and they never appear in either result list.
                    		List<ItemTicketLiverpool> listaItems = ticketLiverpool.getItemsWithoutAnnulled();
                    		List itemsAnulados =  new ArrayList();
                            String msgItemsAnulados = null;
                            
                             // checkBoxList is created only when the ticket has at least one item.
                             // With no items it stays null and the check box data below is not
                             // stored.
                             if (listaItems.size() > 0){
	     				            itemsBySkuList = new ArrayList<ItemLiverpool>();
		     				            
		     				            for (Iterator i = listaItems.iterator(); i.hasNext();) {
		     				            ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)i.next();
		     				            if(itemTicketLiverpool.isWarranty()){
		     				            	continue;
		     				            }	     				              			
		     				            ItemLiverpool itemFind = (ItemLiverpool) itemTicketLiverpool.getItem();
		     				              // Leading zeros are stripped so the internal code can
		     				              // match the reply's skuId; for example, 000123456
		     				              // becomes 123456, and a code made only of zeros becomes
		     				              // empty.
		     				              String sku = itemFind.getInternalCode().replaceFirst("^0*", "");
		     				            
		     				              DecimalNumber qtyItr = DecimalNumber.ZERO;
		     				              String onHandItr ="";
		     				              // An SKU missing from the reply keeps quantity zero and
		     				              // gets no dates.
		     				              if (skusQtyMap.get(sku) != null){
			     				            	  qtyItr = new DecimalNumber(skusQtyMap.get(sku).intValue());
			     				            	  if ((skusEdd1Map.get(sku) != null) && (skusEdd1Map.get(sku).toString().length()>0)){
			     				            		  	// edd1 is parsed as yyyy-MM-dd and becomes the
			     				            		  	// delivery date of both the ticket line and its
			     				            		  	// catalog item. A malformed date throws
			     				            		  	// java.text.ParseException, which is not the
			     				            		  	// json-simple class caught below, so it ends in the
			     				            		  	// generic handler.
			     				            		  	itemTicketLiverpool.setSomsDeliveryDate((new SimpleDateFormat("yyyy-MM-dd")).parse(skusEdd1Map.get(sku)));
			     				            		   itemFind.setDeliveryDate(itemTicketLiverpool.getSomsDeliveryDate()); 
			     				            	  }
			                     				  if ((skusEdd2Map.get(sku) != null) && (skusEdd2Map.get(sku).toString().length()>0)){
			     			     				  	   		itemTicketLiverpool.setSomsDeliveryLastDate((new SimpleDateFormat("yyyy-MM-dd")).parse(skusEdd2Map.get(sku)));
			     				            	  }
			     				            	
		     				              }
		     				              
		     				              // Stock is consumed per SKU across lines. With 5 in
		     				              // stock, a first line of 3 passes and leaves 2 in the
		     				              // map, so a second line of 3 for that SKU is annulled. A
		     				              // line asking for exactly what remains passes.
		     				              if (itemTicketLiverpool.getQuantity().greater(qtyItr)) {
		     				            	  itemsAnulados.add(itemTicketLiverpool.getSequenceNumber());
		     				            	  
		     				                  if (msgItemsAnulados == null) {
		     				                    // The message is the warning.aviso.itr.fail text
		     				                    // followed by the failing SKUs joined by commas; for
		     				                    // example, two failures give the prefix then 123,
		     				                    // 456.
		     				                    msgItemsAnulados = new StringBuffer().append(Messages.get("warning.aviso.itr.fail")).append(sku).toString();
		     				                  } else {
		     				                    msgItemsAnulados = new StringBuffer().append(msgItemsAnulados).append(", ").append(sku).toString();
		     				                  }	
		     				              }else{
				     				             // The leftover quantity is written back under the
				     				             // stripped SKU so the next line of that SKU sees
				     				             // only what remains. onHandItr is always the empty
				     				             // string at this point.
				     				             skusQtyMap.put(sku, new Integer(qtyItr.sub(itemTicketLiverpool.getQuantity()).intValue()));
				     				              itemTicketLiverpool.setInventarioTiendaCatalogoExt(onHandItr);
				     				              itemTicketLiverpool.setSomsDeliveryErrorCode("0");
				     				              // The catalog item's stock quantity is set to the
				     				              // line's quantity before the item is offered in the
				     				              // check box list.
				     				              itemFind.setStockQuantity(new Integer(itemTicketLiverpool.getQuantity().intValue()));
				     				              itemsBySkuList.add(itemFind);
		     				              }
		     				     
		     				            }
                             }
	     				        logger.error("msgItemsAnulados:"+msgItemsAnulados);
	     				       if (msgItemsAnulados != null){
	     				    	   logger.error("itemsAnulados.size():"+itemsAnulados.size());
	     				    	   logger.error("listaItems.size():"+listaItems.size());
	     				    	   	   // The SKU list is replaced by the all-failed text only when
	     				    	   	   // the annulled count equals the size of listaItems, a count
	     				    	   	   // that includes warranty lines.
	     				    	   	   if (itemsAnulados.size() == listaItems.size()){
	     			              msgItemsAnulados = Messages.get("warning.aviso.itr.fail.all");
	     				    	   }
				    	    	   
				    	    	   // An existing warningList is appended to rather than replaced,
				    	    	   // so warnings added earlier in the flow are kept.
				    	    	   List warningList = (List)c.get("warningList");
				                      if (warningList == null) {
				                        warningList = new ArrayList();
				                      }
		                            
				                      Warning warning = new Warning();
				                      warning.setMessage(msgItemsAnulados);
				                      warning.setLarge(Boolean.TRUE);
				                      warningList.add(warning);
				                      c.put("warningList", warningList);
	     				       }
	     				       // itemsAnulados holds sequence numbers and is stored only when it
	     				       // is non-empty, so any earlier value in the Context stays when
	     				       // nothing failed.
	     				       if (itemsAnulados.size() > 0){
	     				    		c.put("itemsAnulados", itemsAnulados);
	     				      }	
	     				            
		     				      // This runs whenever the ticket had items, so an empty list is
		     				      // still stored and mirrored onto the ticket when every line was
		     				      // annulled.
		     				      if (itemsBySkuList != null) {	
		     				        c.put("checkBoxList", itemsBySkuList);
		     				        c.put("checkBoxTitle", Messages.get("sale.oms.delivery.date.titulo"));
		     				        c.put("checkBoxSubtitle","");	     				          
		     				        ticketLiverpool.set("checkBoxList",             c.get("checkBoxList"));
		     				        ticketLiverpool.set("checkBoxTitle",            c.get("checkBoxTitle"));
		     				        ticketLiverpool.set("checkBoxSubtitle",         c.get("checkBoxSubtitle"));
		     				      }

                            
                    	}
                    }
                } catch (ParseException ee) {

                	logger.error("ParseError: "+ee, ee);
                	// A reply that is not valid JSON maps to code 11530.
                	throw BcBusinessExceptionFactory.create(11530);
                	
                }catch (BcBusinessException be) {
                    logger.error("error: "+be, be);                    
                    // Any other failure also becomes 11531, but carries the generic server-down
                    // text instead of its own message.
                    throw BcBusinessExceptionFactory.create(11531, new String[]{be.getMessage()});
                }catch (Exception e) {
                    logger.error("error: "+e, e);                    
                    throw BcBusinessExceptionFactory.create(11531, new String[]{Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_FEE")});
                }
        		 }
        }
                
        // Reached only when no exception was thrown, so a reply that failed stays in the Context.
        c.remove("eicResponseMessage");
        return null;
    }
}
