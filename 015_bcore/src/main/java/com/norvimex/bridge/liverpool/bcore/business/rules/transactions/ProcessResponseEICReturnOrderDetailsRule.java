/*
 * Turns the order-detail reply for robust returns into context data for the refund flow. The
 * response bytes are decoded, checked for plain-text error replies and parsed as JSON, with field
 * names read from message-bundle keys. Each product becomes an ItemLiverpool, taken from the item
 * master when found, carrying its returnable quantity and price, and products with quantity above
 * zero form the verification list. Payments that have a card, a plan, an authorization and a
 * positive balance become deduplicated ExternalCardData. Whenever a response was present, the
 * finally block clears it and records in cdpRefundAvailable whether the product list was
 * processed, even after an error.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.ExternalCardData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** 
 * Procesa la repuesta del servicio de detalle de orden para devoluciones
 *
 */
public class ProcessResponseEICReturnOrderDetailsRule extends BusinessAbstractRule {

	public static final Logger logger = Logger
			.getLogger(ProcessResponseEICReturnOrderDetailsRule.class);
	
	/**
	 * JSON field names are read from the bundle as this prefix plus a suffix such as "sku" or
	 * "pagos", so the names live in configuration rather than in code.
	 */
	private static String prfxResponseDevUpdateOrderDetail = "liverpool.dev.rob.order.detail.response.";	

	@Override
	protected String doIt(Context context) {

		logger.debug("*** Response Return Order Details WS ***");

		// obtengo el texto del responso de EIC
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		
		// Stays FALSE unless the product array was found and processed without error, and is
		// written to context as "true" or "false" in the finally block.
		Boolean cdpAvailable = Boolean.FALSE;
		
		// With no response nothing is done, and cdpRefundAvailable is not written.
		if (eicResponse != null) {

			try {

				String response = new String(eicResponse, "UTF-8");

				logger.error(new StringBuffer().append("ResponseBC: ").append(response).toString());

				if (!StringUtils.isEmpty(response)) {
					
					// These three trimmed exact replies are plain text rather than JSON and mean
					// the service is unreachable, so they raise 11577 before parsing.
					if (response.trim().equals("<CODIGO>03</CODIGO>") 
							|| response.trim().equals("ERROR DE SISTEMA")
							|| response.trim().equals("ERROR DE CONEXION")) {
						throw BcBusinessExceptionFactory
								.create(
										11577,
										new String[] { Messages
												.get("error.ERROR_EIC_SERVER_DOWN_DEV_ROBUST") });
					}
					
					// parse JSON
					JSONParser parser = new JSONParser();
					JSONObject parentObject = (JSONObject) parser.parse(response);
					
					String saleType = null;
					String giftItem = null;
					boolean gifgItemFound = false;

					// The scanned barcode, when present, identifies the gift item that a gift
					// refund must find among the returnable products.
					if (context.get("itemBarcode") != null){
						giftItem = context.getString("itemBarcode");
					}

					// procesar propiedades raiz
					if (parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("tipoVenta").toString())) != null) {
						saleType = (String) parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("tipoVenta").toString()));
					}

					// productos de la orden
					if (parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("productos").toString())) != null) {

						JSONArray jsonArrayProductos = (JSONArray) parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("productos").toString()));

						IItemDAO itemDAO = (IItemDAO) DaoFactory.create( IItemDAO.class );
						List itemsReturn = new ArrayList();
						ItemLiverpool itemFind = null;
						
						//lista con los datos de tarjetas encontradas. 
						List externalCardData = new ArrayList();
						
						for (int i = 0; i < jsonArrayProductos.size(); i++) {
							JSONObject jsonObjectProducto = (JSONObject) jsonArrayProductos.get(i);
							itemFind = null;
							
							// A lookup failure is logged only at debug level and is then treated
							// like an item missing from the master.
							try {
								itemFind = (ItemLiverpool)itemDAO.findByCode(jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("sku").toString())).toString());
							} catch (Exception e) {
								logger.debug(new StringBuffer().append("Error: ").append(e).toString(), e);
							}
												
							// An unknown SKU still gets a minimal item that holds only the service
							// SKU as its internal code, so it can be listed and priced from the
							// response.
							if (itemFind == null) { 
								logger.error(new StringBuffer().append("Articulo no encontrado en el maestro: ").append(jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("sku").toString())).toString()).toString());
								itemFind = new ItemLiverpool();
								itemFind.setInternalCode(jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("sku").toString())).toString());
							}
												
							//cantidad devuelta del item
							
							String qtyStr = (jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("cantidadDisponible").toString()))!=null)?jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("cantidadDisponible").toString())).toString():"0";
							// A missing cantidadDisponible counts as "0", which keeps the item out
							// of the list below; the minimum quantity is fixed at one.
							itemFind.setStockQuantity(new Integer(new DecimalNumber(qtyStr).intValue()));
							itemFind.setMinQtyMkp(DecimalNumber.ONE);
							
							//flujo de cambio por igual precio (la idea es no actualizar el precio)
							Integer refundCause = new Integer(context.getString("refundCause"));
							// The service price is applied unless this is an equal-price exchange
							// for an item that already has a catalog price. An item with no price,
							// such as a placeholder, takes the service price whenever the field is
							// present.
							if ((!ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(refundCause) 
									|| itemFind.getPrice() == null)
									&& (jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("precioUnitario").toString())) != null)) {
								//precio unitario del item
								String priceStr = jsonObjectProducto.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("precioUnitario").toString())).toString();
								DecimalNumber price = new DecimalNumber(priceStr);
								
								//un precioUnitario en cero se reemplaza por 0.01
								if(price.equals(DecimalNumber.ZERO)) {
									price = new DecimalNumber("0.01"); 
								}
								
								logger.error(new StringBuffer().append("Price to set to item: ").append(price).toString());						
								itemFind.setPrice(price);
							}
							
							//solo se agregan al listado aquellos items que posean cantidad > 0
							if(itemFind.getStockQuantity().intValue() > 0){
	
								// verifico si el articulo es el obsequio
								if(giftItem!=null && itemFind.getInternalCode().equals(giftItem))
									gifgItemFound= true;
								
								
								itemsReturn.add(itemFind);
							}
	
						}
						
						if (parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("pagos").toString())) != null) {
							
							JSONArray jsonArrayPagos = (JSONArray) parentObject.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("pagos").toString()));
							
							for (int j = 0; j < jsonArrayPagos.size(); j++) {
								
								JSONObject jsonObjectPpago = (JSONObject) jsonArrayPagos.get(j);
								
								String tarjeta = (jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("tarjeta").toString())) != null)?jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("tarjeta").toString())).toString():null;
								String planPago = (jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("planPago").toString())) != null)?jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("planPago").toString())).toString():null;
								String auth = (jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("noAuth").toString())) != null)?jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("noAuth").toString())).toString():null;
								String balanceStr = (jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("saldo").toString())) != null)?jsonObjectPpago.get(Messages.get(new StringBuffer().append(prfxResponseDevUpdateOrderDetail).append("saldo").toString())).toString():"0";
								// A balance that is zero, negative or not numeric yields null,
								// which causes the payment to be skipped.
								DecimalNumber balance = getBalance(balanceStr);
											
								// Fields are tested after removing spaces, so a value made only of
								// spaces is treated like a missing card, plan or authorization.
								if((tarjeta != null && !StringUtils.isEmpty(tarjeta.replaceAll(" ", "")))							
									&& ( planPago != null && !StringUtils.isEmpty(planPago.replaceAll(" ", "")))									
									&& (auth != null && !StringUtils.isEmpty(auth.replaceAll(" ", "")))									
									&& (balance != null)) {									
									
									//se agrega el dato externo de las tarjetas a la lista
									ExternalCardData cardData = new ExternalCardData();
									cardData.setCard(tarjeta);
									cardData.setPaymentPlan(planPago);
									cardData.setAuthNumber(auth);
									cardData.setBalance(balance);
									
									//si no existe una tarjeta en la lista se agrega la tarjeta creada 
									//con sus nuevos datos.
									boolean found = false;
									// Payments are deduplicated on card, plan and authorization;
									// the first occurrence is kept with its balance, and later
									// matches are dropped.
									for(int k=0; k<externalCardData.size(); k++){
										
										ExternalCardData cardDataAux = (ExternalCardData) externalCardData.get(k);
										if(cardDataAux.getCard().equals(cardData.getCard())
												&& cardDataAux.getPaymentPlan().equals(cardData.getPaymentPlan())
												&& cardDataAux.getAuthNumber().equals(cardData.getAuthNumber())){
											found = true;
											break;
										}
											
									}
									
									if(!found)							
										externalCardData.add(cardData);
								}
							}
						}
						
						//La lista de items devueltos vino vacia o vacia con item obsequio no encontrado
						if(itemsReturn.isEmpty() 
								||(context.getBoolean("refundIsGiftRefund", Boolean.FALSE) && !gifgItemFound )){
							throw BcBusinessExceptionFactory
							.create(11578);					
						}else{//Hay items en la lista de caja de verificacion
							
							//si la devolucion NO es del obsequio pongo esta lista en la caja de verificacion
							if(!context.getBoolean("refundIsGiftRefund", Boolean.FALSE)){
								context.put("checkBoxList", itemsReturn);
								context.put("checkBoxTitle", Messages.get("devolucion.robustecida.titulo"));
								context.put("checkBoxSubtitle", Messages.get("devolucion.robustecida.aviso"));
								context.put("checkBoxQty", Boolean.FALSE);
								logger.error(new StringBuffer().append("Sale type from service: ").append(saleType).toString());
								if(saleType != null)
									context.put("cdpRefundSaleType",saleType);					
							}
						}
						
						// Stored even when it is empty, e.g. when the reply has no pagos array.
						context.put("cdpRefundExternalCardsData", externalCardData);
						
						//se pudo recuperar la lista
						cdpAvailable = Boolean.TRUE;		
									
					}
					
				}

			} catch (ParseException wEx) {
				// Malformed JSON maps to 11576; the finally block still runs and records
				// cdpRefundAvailable as false.
				logger.error(new StringBuffer().append("ParseError: ").append(wEx).toString(), wEx);
				throw BcBusinessExceptionFactory.create(11576);
			} catch (BcBusinessException wEx) {
				logger.error(new StringBuffer().append("error: ").append(wEx).toString(), wEx);
				// Business errors, such as the 11577 and 11578 thrown above, pass through with
				// their own code.
				throw wEx;
			} catch (Exception wEx) {
				logger.error(new StringBuffer().append("error: ").append(wEx).toString(), wEx);
				// Any other failure, e.g. a cast error on an unexpected JSON shape, becomes the
				// server-down error 11577.
				throw BcBusinessExceptionFactory.create(11577,
						new String[] { Messages.get("error.ERROR_EIC_SERVER_DOWN_DEV_ROBUST") });

			} finally {
				// Runs on success and on every error path above, so the response is consumed once
				// and availability is recorded whenever a response was present.
				context.remove("eicResponseMessage");
				context.put("cdpRefundAvailable", cdpAvailable.toString());
			}

		}

		return null;
	}

	/**
	 * Retorna el Balance Convertido
	 * en caso de error retorna null
	 * 
	 * @param balanceStr
	 * @return DecimalNumber 
	 */
	private DecimalNumber getBalance(final String balanceStr){
		
		DecimalNumber balance = null;
		
		// Spaces are removed before conversion, e.g. "1 250.50" becomes "1250.50", and a value
		// that is not greater than zero is discarded.
		try {
			
			//convierto el total a DecimalNumber
			balance = new DecimalNumber(balanceStr.replaceAll(" ", ""));
			
			if(!balance.greater(DecimalNumber.ZERO)){
				balance = null;
				logger.error("El saldo de la tarjeta es menor o igual a 0");									
			}
			
		}catch(NumberFormatException nfe){
			// A NumberFormatException also leaves the balance null.
			logger.error("El saldo no tiene un formato numérico");
		}	
		
		return balance;
	}
}
