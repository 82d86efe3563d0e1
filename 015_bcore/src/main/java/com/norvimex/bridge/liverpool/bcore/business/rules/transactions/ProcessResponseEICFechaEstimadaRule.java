/*
 * Stores per-SKU estimated delivery data from the delivery service's reply on the ticket's
 * Omnicanal object. doIt reads the reply bytes from the Context, and the store's
 * isFechaEstimadaEntregaNueva option decides how they are read. When the option is set, the reply
 * is parsed as JSON with estimatedDelivery entries; otherwise it is parsed as XML with
 * resns:qry_inv_resp children, after passing through SimpleWSResponseTranslator. Both paths build
 * a list of OmnicanalEstimatedDate entries. When the list is not empty it is set on the Omnicanal,
 * the pending request message is cleared, and the ticket is written back to the session's
 * serialized transaction and to the Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.OmnicanalEstimatedDate;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.webServices.client.SimpleWSResponseTranslator;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xerces.dom.DeferredElementImpl;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICFechaEstimadaRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(ProcessResponseEICFechaEstimadaRule.class);
    
	/**
	 * Prefix of the Messages keys whose values name the success and orderId fields in the JSON
	 * reply.
	 */
	private static final String prefix =  "liverpool.omnicanal.response.";

    
    /**
     * a. Verifica que la entrada c tenga el ticket y el objeto omnicanal
     * b. parsea la respuesta del OMS
     * c. Guarda las estimaciones en el Ticket
     */
    @SuppressWarnings("unchecked")
    protected String doIt(Context c) {

    	logger.debug("Inicia proceso de respuesta de ws para Fecha Estimada de Entrega.");
        byte[] eicResponse = (byte[]) c.get("eicResponseMessage");

        if (eicResponse != null) {

            try {
                // This first decode only feeds the log line. An unsupported charset is rethrown
                // unchecked and escapes the rule before the reply is removed from the Context.
                String response = new String(eicResponse, "UTF-8");
                logger.error("response: "+response);
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException(uee);
            }
            
            // storeOptions must be in the Context, since it is dereferenced without a check. Its
            // flag picks the JSON path over the XML one.
            StoreLiverpoolOptions storeOptions =(StoreLiverpoolOptions) c.get("storeOptions");
            logger.error("storeOptions: "+storeOptions.isFechaEstimadaEntregaNueva());
            if(storeOptions.isFechaEstimadaEntregaNueva()){
            TicketLiverpool ticketLiverpool = (TicketLiverpool) c.get("transaction");
           if(ticketLiverpool != null){
            Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
            // Without a ticket or an Omnicanal, the JSON reply is not read at all and is only
            // removed from the Context.
            if(omnicanal != null){
            try {
            	String response = new String(eicResponse, "UTF-8");
            	logger.error("ResponseBC: "+response);
            	
                if (!StringUtils.isEmpty(response)) {
                	
                	// The code 03 exception is thrown inside the try whose handler only logs. That
                	// exception, and every JSON parse or cast failure, therefore leaves the
                	// Omnicanal unchanged, and doIt still returns normally.
                	if (response.trim().equals("<CODIGO>03</CODIGO>")){
                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                	}else{
                	
                		JSONParser parser = new JSONParser();
                		
                		JSONObject jsonObject = (JSONObject) parser.parse(response);
                		       			
                		// Each entry keeps the skuId of its item, which the OVREM request matches.
                		List<OmnicanalEstimatedDate> estimatedDateList = new ArrayList<OmnicanalEstimatedDate>();
                		//success
                		String success = (String) jsonObject.get(Messages.get(prefix+"success"));
                		//orderId
                		String orderId = (String) jsonObject.get(Messages.get(prefix+"orderId"));
                		
                		// Without estimatedDelivery the list stays empty and nothing is stored on
                		// the Omnicanal.
                		if (jsonObject.containsKey("estimatedDelivery") && jsonObject.get("estimatedDelivery") != null){
    			            
			            	
			            	JSONArray jsonItemsArray  = (JSONArray) jsonObject.get("estimatedDelivery");				            	
			            		List<Integer> itemsAnuladosList =  new ArrayList<Integer>();

			            			for (int i=0; i< jsonItemsArray.size(); i++) {
	    			            			Map<String, Object> map = new HashMap<String, Object>();

	    			            			JSONObject jsonObject1 =(JSONObject) jsonItemsArray.get(i);
	    			            			//sku
	    			            			String skuId = (String) jsonObject1.get("skuId");
	    	    				            
	    				            		// skuId comes from the outer entry and is copied to
	    				            		// each of its eddDeliveryResult entries. For example,
	    				            		// one SKU with two fulfillment types yields two list
	    				            		// entries with the same skuId.
	    				            		if (jsonObject1.containsKey("eddDeliveryResult") && jsonObject1.get("eddDeliveryResult") != null){                    			
			                    				JSONArray jsonArray  = (JSONArray) jsonObject1.get("eddDeliveryResult");

			                    					for (int j = 0; j < jsonArray.size(); j++){
			                    						OmnicanalEstimatedDate estimatedDate = new OmnicanalEstimatedDate();
			                    						// Every field, errorCode included, is cast to
			                    						// String. A reply that sends any of them as a JSON
			                    						// number throws ClassCastException, which the
			                    						// handler below swallows.
			                    						JSONObject jsonObject2 = (JSONObject) jsonArray.get(j);
			                    						//fulfillmentType
				    				            		String fulfillmentType = (String) jsonObject2.get("fulfillmentType");
				    				            		//edd1
			                    						String edd1 = (String) jsonObject2.get("edd1");
				    				            		//edd2
			                    						String edd2 = (String) jsonObject2.get("edd2");
				    				            		//store
			                    						String store = (String) jsonObject2.get("store");
				    				            		//expressDelivery
			                    						String expressDelivery = (String) jsonObject2.get("expressDelivery");
				    				            		//expressToday
			                    						String expressToday = (String) jsonObject2.get("expressToday");
				    				            		//timeToDeliver
			                    						String timeToDeliver = (String) jsonObject2.get("timeToDeliver");
				    				            		//timeBeforeToOrder
			                    						String timeBeforeToOrder = (String) jsonObject2.get("timeBeforeToOrder");
				    				            		//days
			                    						String days = (String) jsonObject2.get("days");
				    				            		//errorCode
			                    						String errorCode = (String) jsonObject2.get("errorCode");
			                    						
			                    							estimatedDate.setSkuId(skuId);
			                    							estimatedDate.setFulfillmentType(fulfillmentType);
			                    							estimatedDate.setEdd1(edd1);
			                    							estimatedDate.setEdd2(edd2);
			                    							estimatedDate.setStore(store);
			                    							estimatedDate.setExpressDelivery(expressDelivery);
			                    							estimatedDate.setExpressToday(expressToday);
			                    							estimatedDate.setTimeToDeliver(timeToDeliver);
			                    							estimatedDate.setTimeBeforeToOrder(timeBeforeToOrder);
			                    							estimatedDate.setDays(days);
			                    							estimatedDate.setErrorCode(errorCode);  
			                    							
			                    							estimatedDateList.add(estimatedDate);
			                    					}
			            			}
			    			}
                		}
	                
		                logger.error("estimatedDateList.size(): "+estimatedDateList.size());
		                // An empty list leaves the previous estimates and request message on the
		                // Omnicanal untouched.
		                if (estimatedDateList.size() > 0) {
		                	omnicanal.setEstimatedDateBySku(estimatedDateList);
		                	omnicanal.setMessageEstimatedDateRequest(null);
		                	
		                	ticketLiverpool.setOmnicanal(omnicanal);
		                	
		                	// The session must be present; its serialized transaction is pointed
		                	// at this updated ticket, as is the Context's transaction entry.
		                	OperatorSession session = (OperatorSession) c.get("session");
		                	session.getSerializedTransaction().setTransaction(ticketLiverpool);
		                	c.put("transaction", ticketLiverpool);
		                	
		            	}
		                
		                	
                	}
                		// Logged only when nothing above threw, whether or not any estimates were
                		// stored.
                		logger.info("CDP - Online token recuperado.");
                    
                }
            } catch (Exception e) {
                logger.error("error: "+e, e);

            }
                
        }
           }
        }else{
        	// The reply is decoded and compared with the system error text; any other reply is
        	// parsed as XML below.
        	if(!"ERROR DE SISTEMA".equals(new String(eicResponse))){
        		// A reply equal to ERROR DE SISTEMA skips XML parsing entirely, throws nothing,
        		// and is only removed from the Context.
        		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        		try{
           				// no se admiten DTD para evitar entidades externas
           				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
           				
           				SimpleWSResponseTranslator simplreTrans = new SimpleWSResponseTranslator();
           		

           					// This decode uses the platform default charset, not the UTF-8 used
           					// above. The translator's output, not the raw reply, is what gets
           					// parsed.
           					String response = new String(eicResponse);
           					
           					response = simplreTrans.translate(response).toString();
           				
           				DocumentBuilder dBuilder = dbf.newDocumentBuilder();
           				// A reply with a DOCTYPE, or any malformed XML, fails here and is reported
           				// as ERROR_DE_CONEXION by the handler below.
           				Document xmlDoc = dBuilder.parse(new InputSource(new StringReader(response)));
           				xmlDoc.getDocumentElement().normalize();
           				
           				String operation = null;

           				// The root element's name serves only as a non-null check before the
           				// ticket is touched.
           				Node qry = xmlDoc.getDocumentElement();
           				if (qry.getNodeType() == Node.ELEMENT_NODE) {
           					operation = qry.getNodeName();
           				}
           				if(operation != null){
           					TicketLiverpool ticketLiverpool = (TicketLiverpool) c.get("transaction");
           		           if(ticketLiverpool != null){
           		            Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
           		            if(omnicanal != null){
           		            	List<OmnicanalEstimatedDate> estimatedDateList = new ArrayList<OmnicanalEstimatedDate>();
           		            	
           		            	// Only the first resns:qry_inv_resp element is read, and each of
           		            	// its element children is one SKU entry. Without that element the
           		            	// list stays empty and nothing is stored.
           		            	NodeList nodeLst = xmlDoc.getElementsByTagName("resns:qry_inv_resp");
           		            	DeferredElementImpl elmntResp = (DeferredElementImpl) nodeLst.item(0);
           		            		   	
           		            	if(elmntResp != null){
           		            		for (int s = 0; s < elmntResp.getLength() ; s++) {
           		            			if (elmntResp.item(s).getNodeType() == Node.ELEMENT_NODE){
           		            				// Fields are matched by qualified name, prefix
           		            				// included, so children using another namespace prefix
           		            				// leave the entry's fields unset.
           		            				DeferredElementImpl fstElmntList = (DeferredElementImpl) elmntResp.item(s).getChildNodes();
           		            				OmnicanalEstimatedDate estimatedDate = new OmnicanalEstimatedDate();
           		            				
           		            				for (int j = 0; j < fstElmntList.getLength(); j++){
           		            					if (fstElmntList.item(j).getNodeType()== Node.ELEMENT_NODE){
           		        				            Element fstElmnt = (Element) fstElmntList.item(j);
           		            						// A field is set only when its element has a first
           		            						// child, and that node's value is used, so an empty
           		            						// element leaves the field null.
           		            						if (fstElmnt.getNodeName().equals("resns:skuid") && fstElmnt.getFirstChild() != null ){
           		        				            	  estimatedDate.setSkuId(fstElmnt.getFirstChild().getNodeValue());
           		            						}
               				            			if (fstElmnt.getNodeName().equals("resns:edd1") && fstElmnt.getFirstChild() != null){
               				            				estimatedDate.setEdd1(fstElmnt.getFirstChild().getNodeValue());
           		        				            }
               				            			if (fstElmnt.getNodeName().equals("resns:edd2") && fstElmnt.getFirstChild() != null){
               				            				estimatedDate.setEdd2(fstElmnt.getFirstChild().getNodeValue());
           		        				            }
               				            			if (fstElmnt.getNodeName().equals("resns:error_code") && fstElmnt.getFirstChild() != null){
               				            				estimatedDate.setErrorCode(fstElmnt.getFirstChild().getNodeValue());
           		        				            }
           		        			            }
           		        		            	
           		            				}
           		            				// The entry is added even when none of skuid, edd1,
           		            				// edd2 or error_code was found among its children.
           		            				estimatedDateList.add(estimatedDate);
           		            				logger.error("estimatedDate :"+estimatedDate);
           		            			}
           		            		}
           		            	}
           		            	// From here on, the storage steps match the JSON path: Omnicanal,
           		            	// session and Context all receive the same ticket.
           		            	if (estimatedDateList.size() > 0) {
           		            		
           		            		omnicanal.setEstimatedDateBySku(estimatedDateList);
           			                	omnicanal.setMessageEstimatedDateRequest(null);
           			                	
           			                	ticketLiverpool.setOmnicanal(omnicanal);
           			                	
           			                	OperatorSession session = (OperatorSession) c.get("session");
           			                	session.getSerializedTransaction().setTransaction(ticketLiverpool);
           			                	c.put("transaction", ticketLiverpool);
           			               	}
           		            }
           		           }
           				}
        				
    				}catch (BcBusinessException be) {
    					logger.error("Errorrequest", be);

    					// Business exceptions pass through with their own code.
    					throw be;

    				}catch (Exception e) {
    					logger.error("Error parsing XML request!Ex", e);

    					// Any other failure becomes ERROR_DE_CONEXION, including a translator
    					// error, a parse failure or a node of an unexpected class in the casts
    					// above.
    					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DE_CONEXION);
    				}
        	}
            

        }
        }
        // Skipped whenever an exception escapes, which leaves the reply in the Context.
        c.remove("eicResponseMessage");
        return null;
    }
}
