/*
 * Interprets the EIC reply to a care serial-number check. An error marker or unreadable reply
 * becomes a business error. Otherwise the reply is parsed as a JSON object and handed to
 * ValidatorUtilsLiverpool.parseEICResponse, and the sale is approved with a care quantity of 1.
 * The context then records careType. For Samsung products, each entry of the reply's products
 * array becomes an EsquemaSamsung appended to listCare through createListSamsungCare. The catch
 * blocks throw 11623 when isVentaExtemporanea is set and ERROR_GET_PLAN_INFORMATION_CARE
 * otherwise.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule to interpret the care service response.
 */
public class ProcessResponseEICValidateSNCareRule extends
		BusinessAbstractRule {

	private final static Logger logger = Logger.getLogger(ProcessSequenceOfflineResponseRule.class);
	

	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("storeOptions",
				StoreOptions.class).mandatory("session",
				OperatorSession.class).optional("invoiceEnabled",
				Boolean.class);

		/***
		 * Obtiene el valor de la respuesta del EIC
		 */
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		// Declared outside the try because both catch blocks use it to choose the error code; it
		// is set by the ticket subtype or by an empty products array.
		boolean isVentaExtemporanea = false;
		
		try {
			// Without a reply the rule leaves the context untouched and returns null.
			if (eicResponse != null) {
				String response = new String(eicResponse, "UTF-8");
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");			
				
				/**
				 * Valida si la transacción es de venta extemporanea. Para su interpretación de error.
				 */		
				if(ticketLiverpool.getAdditionalSubType()
						.is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)){
					logger.error("Error venta extemporanea");
					isVentaExtemporanea = true;
				}
				
				/***
				 * Si la respuesta del servicio indica un error se marca el ticket
				 * y se lanza la excepción
				 */
				if (response.trim().equals("<CODIGO>03</CODIGO>")|| 
					response.trim().equals("ERROR DE SISTEMA")||
					response.trim().equals("ERROR DE CONEXION")) {
									
					// The flag stays on the ticket, but the thrown code is replaced in the catch,
					// becoming 11623 for a venta extemporanea ticket.
					ticketLiverpool.setErrorGetCare(true);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_PLAN_INFORMATION_CARE);					
				}
				
				JSONParser parser = new JSONParser();
				// Text that is not JSON raises ParseException, and JSON that is not an object
				// fails the cast and reaches the general catch; both map to the same codes.
				JSONObject jsonObject = (JSONObject) parser.parse(response);
				
				// Analizamos el JSON para obtener los resultados de la consulta
				ValidatorUtilsLiverpool.parseEICResponse(jsonObject,context);
				
				// Approval and the care quantity are stored before the Samsung list is read, so a
				// later throw leaves them in the context.
				context.put("salesRequestApproved", Boolean.TRUE);
				
				/***
				 * Si la validación es con éxito enviamos a setItemQTYCare el valor de 1
				 */
				ticketLiverpool.setItemQTYCare(new Integer(1));
				
				// Apple is checked first, so a product both helpers accept is recorded as APPLE,
				// yet the Samsung list below is still built because isProductSamsung is asked
				// again.
				if(Util.isProductApple(context)){
					context.put("careType","APPLE");
				}else if(Util.isProductSamsung(context)){
					context.put("careType","SAMSUNG");
				}
				
				JSONParser parserCare = new JSONParser();
				if(Util.isProductSamsung(context)){
					WarrantyData warrantyData = new WarrantyData();
					
					StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
					JSONObject objCare = (JSONObject) parserCare.parse(response);
					if(objCare.containsKey("products") && objCare.get("products") != null){
						String sku = "";
						String description = "";
						String amount = "";
						
						// An empty array marks the context as having no care data, clears
						// appleCareSerialNumberAgain and forces isVentaExtemporanea so the catch
						// rethrows 11623; a missing or null products key skips the list.
						JSONArray listCare = (JSONArray)objCare.get("products");
						if(listCare.size() == 0){
							context.put("sinDatosCare", Boolean.TRUE);
							context.put("appleCareSerialNumberAgain", null);
							isVentaExtemporanea = true;
							
							throw BcBusinessExceptionFactory.create(11623);
						}
						
						for (int i = 0; i < listCare.size(); i++) {
							JSONObject itemCare = (JSONObject)listCare.get(i);
							
							// Fields are reset per product so a missing key yields an empty
							// string, not the previous product's value; the casts expect strings,
							// and any other JSON type fails into the general catch.
							sku = "";
							description = "";
							amount = "";
							
							if(itemCare.containsKey("description") && itemCare.get("description") != null){
								description = (String)itemCare.get("description");
								description = editarString(description);
							}
							
							if(itemCare.containsKey("product_id") && itemCare.get("product_id") != null){
								sku = (String)itemCare.get("product_id");
							}
							
							if(itemCare.containsKey("product_amount") && itemCare.get("product_amount") != null){
								amount = (String)itemCare.get("product_amount");
							}
							
							createListSamsungCare(sku, description, amount, context);
						}
					}
				}
			}
			
		} catch (ParseException e) {		
			if(isVentaExtemporanea)
				throw BcBusinessExceptionFactory.create(11623);
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_PLAN_INFORMATION_CARE);
		} catch (Exception e) {		
			logger.error("Error "+e);
			logger.error("isVentaExtemporanea: "+isVentaExtemporanea);
			
			if(isVentaExtemporanea)
				throw BcBusinessExceptionFactory.create(11623);
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_PLAN_INFORMATION_CARE);			
		}
		
		return null;
	}
	
	private void createListSamsungCare(String productId,String description,String amount,Context context){
		if(productId != null && description != null && amount != null
		&& !productId.equals("") && !description.equals("") && !amount.equals("")){
			EsquemaSamsung esquemaSamsung = new EsquemaSamsung();
			
			// Entries are appended to any list already in the context, so repeated runs on one
			// context accumulate; products lacking any of the three fields are skipped.
			List esquemaCare = (List)context.get("listCare");
			
			if(esquemaCare == null){
				esquemaCare = new ArrayList();
			}			
			
			esquemaSamsung.setProductId(productId);
			esquemaSamsung.setDescription(description);
			esquemaSamsung.setAmount(amount);			
			
			esquemaCare.add(esquemaSamsung);
			context.put("listCare",esquemaCare);
		}
	}
	
	private static void editPlanSamsung(List samsunCareList,String productId, String description, String amount, StoreLiverpoolOptions slo){
		EsquemaSamsung esquemaSamsung = null;
		
		if(productId != null && description != null && amount != null
		&& !productId.equals("") && !description.equals("") && !amount.equals("")){
			for (int i = 0; i < samsunCareList.size(); i++) {
				esquemaSamsung = (EsquemaSamsung) samsunCareList.get(i);
				
				// Only entries whose trimmed product id matches and whose description is still
				// null are filled, and the options' Samsung schema is set to the whole list after
				// each match.
				if (esquemaSamsung != null && esquemaSamsung.getProductId().trim().equals(productId.trim()) 
					&& esquemaSamsung.getDescription() == null) {
					logger.error("Coincidencias: "+productId+"=="+esquemaSamsung.getProductId());
					esquemaSamsung.setDescription(description);
					esquemaSamsung.setAmount(amount);
					slo.setSamsungCareSchema(samsunCareList);
				}
			}
		}
	}
	
	// Sustituye el carácter de reemplazo U+FFFD por 'Ñ'
	private static String editarString(String cadena) {
		char[] vec = cadena.toCharArray();
		String descripcion = "";

		for (int i = 0; i < vec.length; i++) {
			// The result has the input's length; all other characters are copied unchanged.
			if (vec[i] == 65533) {
				vec[i] = '\u00d1';
			}
			descripcion = descripcion + vec[i];

		}
		return descripcion;
	}
	
}
