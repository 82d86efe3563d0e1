package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.Version;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Class of static builders for marketplace request payloads. Every JSON key and most fixed values
 * are looked up through Messages using the prefix below, so changing the message bundle changes
 * the wire format without touching this code.
 */
@SuppressWarnings({ "unchecked"})
public class RequestBuilderUtil {

	/** Prefijo para builder de Reseva Marketplace. */
	private static String prfxRequestBuildMarketplace = "liverpool.sale.pos.marketplace.";
	
	
	/**
	 * Builder para creación de marketplace
	 */
	@SuppressWarnings("rawtypes")
		public static String getCreateMarketplace(Context context) {
	    	
	    	//Variables iniciales y de salida
	    	String template;
	    	template = Messages.get("EIC_REQUEST_BUILDER_CREATE_MARKETPLACE");
	    	JSONObject returnValue = new JSONObject();
	    	// Stays null until a non-canceled item is seen. Each such item overwrites it, so the
	    	// order-level mkpNumberofTrackid field carries the value of the last non-canceled item
	    	// only. With no such items it is sent as null.
	    	String typeSku = null;
	    	
	    	// Validación de que exista la propiedad
	    	//  Si es ticketLiverpool se hace cast y se invoca el builder
			if ( context.get( "transaction" ) instanceof TicketLiverpool ) {
				TicketLiverpool ticketLiverpool = ( TicketLiverpool ) context.get( "transaction" );
				Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
				if ( omnicanal != null ) {	
					Direccion direccion = omnicanal.getDireccion();
					
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "commercialId") , ticketLiverpool.getPaqueteriaOrderNumber());
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "scored") , 
							Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueScored") != null ?  Boolean.valueOf(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueScored")): null );		
					
					
					JSONObject paymentInfo = new JSONObject();
					// Only the last payment in the list decides the descriptor. With several
					// tenders, the earlier ones never reach the request. With no payments the
					// descriptor is sent as an empty string.
					int paymentMethod = 0;
					String descriptorPayment = "";
					if(ticketLiverpool.getPayments() != null){
						List payments = ticketLiverpool.getPayments();
						Iterator iPayments = payments.iterator();

						while (iPayments.hasNext()) {
							PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();

							// Assumes every tender on a marketplace ticket is a
							// TerminalTenderConfigLiverpool. Any other type makes the cast throw
							// ClassCastException.
							TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
							
							paymentMethod = terminalTenderConfigLiverpool.getGsaId();
							descriptorPayment = terminalTenderConfigLiverpool.getDescriptor();
						}
					}
	
					paymentInfo.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentType")  ,  descriptorPayment);
					String tienda = "";
					if ( context.get( "storeCode" ) != null ) {
						tienda = context.get( "storeCode" ).toString();
						// Pads the store code to four digits for the imprint number. For example,
						// store "12" with document 345 gives "0012_345". Codes of four or more
						// characters are left unchanged. Without a store code, the number starts
						// with a bare "_".
						tienda = StringUtils.leftPad(tienda, 4, "0");
					}
					
					
					paymentInfo.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "imprintNumber")  ,  tienda +"_"+ ticketLiverpool.getDocNumber());
	
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentInfo") , paymentInfo);
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentWorkflow") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valuePayAccept"));
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "channelCode") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueChannel"));
	
	
					JSONArray offersList = new JSONArray();
					JSONArray orderAdditionalFilds = new JSONArray();
					
					List items = ticketLiverpool.getItems();
					Iterator iterator = items.iterator();
					// Set once any item has a suggested or temporary promotion, and never reset
					// between items. An item with no promotion of its own still reports its
					// original price in offerOriginalPrice if an earlier item had one. For
					// imports, the order totals also depend on this flag.
					boolean isDiscount = false;
									
					while ( iterator.hasNext() ) {
						JSONObject componentOffers= new JSONObject();
						ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
						ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem(); 		
						
						// Canceled lines are skipped completely. They add nothing to offers, and
						// they do not change typeSku or isDiscount.
						if(!itemTicketLiverpool.getCanceledItem())		
						{		
							if(itemTicketLiverpool.getTipoSkuCatalogoExt() != null && 
										(itemTicketLiverpool.getTipoSkuCatalogoExt().equals("MKPBT") || itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP"))  )
							{
								// "0" marks the MKPBT and INTBTMKP catalog types, and "1" marks
								// every other type, including null.
								typeSku = "0";
							}else{
								typeSku = "1";	
							}
								
								
							// Assumes the selected option is non-null. A null option throws here,
							// even though the order-level check further down does test for null.
							// If the option is neither click-and-collect nor home delivery,
							// shippingTypeCode is left out of the offer.
							if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingTypeCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCC"));
							}else if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS)){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingTypeCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueHome"));
							}
								
								
								
							// valor moneda.
							if(ticketLiverpool.isImportationProduct()){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "currencyIsoCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCodeUSD"));
							}else{
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "currencyIsoCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCodeMXN"));
							}
	
							// Holds the discounted USD unit price. It stays ZERO unless the
							// discount branch below computes it. The price field further down
							// reuses this value for discounted imports.
							DecimalNumber priceUSD = DecimalNumber.ZERO ;
							if(ticketLiverpool.isImportationProduct()){							
								logger.error( "offerPrice-Es importacion");
									
								// The import offer price has three outcomes. With no item or
								// ticket discounts, it is the raw international price. If the
								// ticket is neither an employee sale nor a first-purchase-day
								// sale, or that price is missing or not all digits, it is an empty
								// string. Otherwise it is recomputed from the percentage
								// discounts.
								if(itemTicketLiverpool.getDiscounts().size() == 0 && ticketLiverpool.getDiscounts().size() == 0){
									logger.error("offerPrice-Sin descuento");
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,  item.getIntlOriginPrice()!= null ? item.getIntlOriginPrice() : "");
								}else if((!ticketLiverpool.isEmployeeTransaction() && !ticketLiverpool.isFirstPurchaseDay()) || (item.getIntlOriginPrice()== null ||  !StringUtils.isNumeric(item.getIntlOriginPrice() ) )){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  , "");
								}else{
									priceUSD = new DecimalNumber(item.getIntlOriginPrice());
									DecimalNumber originalPriceUsd = new DecimalNumber(item.getIntlOriginPrice());	
									Iterator iterator1 = itemTicketLiverpool.getDiscounts().iterator(); 
									Iterator iterator2 = null;
									if(ticketLiverpool.getDiscounts().size() != 0){
										iterator2 = ticketLiverpool.getDiscounts().iterator();
									}
									
									while ( iterator1.hasNext() ) {
										Discount discount = (Discount) iterator1.next();	
										if(discount.getType() == 2){
											// Each percent discount is taken from the original
											// price, not from the running price, so discounts add
											// up instead of compounding. For example, 100 USD with
											// 10% and 20% gives 100 - 10 - 20 = 70.
											DecimalNumber priceDisc = originalPriceUsd.mul(discount.getPercent());
											DecimalNumber discountD = priceDisc.div(DecimalNumber.HUNDRED);
											priceUSD = priceUSD.sub(discountD);
										}
									}
										
											
									// Only ticket-level discounts flagged for first purchase day
									// with type 2 are applied on top of the item-level ones. Other
									// ticket discounts are ignored here.
									if(iterator2 != null){
										while ( iterator2.hasNext() ) {
											
											LiverpoolDiscount discount = (LiverpoolDiscount) iterator2.next();
											
											// The null check is needed before unboxing the Boolean
											// flag. Without it, a missing flag would throw
											// NullPointerException.
											if(discount.getIsFistDayPurchase() != null && discount.getIsFistDayPurchase() && discount.getType() == 2){	
												DecimalNumber priceDisc = originalPriceUsd.mul(discount.getPercent());
												DecimalNumber discountD = priceDisc.div(DecimalNumber.HUNDRED);
												priceUSD = priceUSD.sub(discountD);																										
											}
										}
										
									}
									
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,   priceUSD.toString());
								}
								
	
							}else{
								logger.error( "offerPrice-No es importacion");
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
								}else{
									// The domestic discounted unit price is the extended price
									// divided by quantity. For example, 300.00 over 3 gives
									// 100.00. A price of zero or less is sent as an empty string.
									DecimalNumber price = itemTicketLiverpool.getExtendedPrice().div(itemTicketLiverpool.getQuantity()); 
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,   price.compareTo(DecimalNumber.ZERO) == 1 ?  price.toString() : "");
								}
								
								
							}
								
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingPrice")  ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingPrice"));
	
							if(ticketLiverpool.isImportationProduct()){
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  item.getIntlOriginPrice() != null ? String.valueOf(item.getIntlOriginPrice()) : "");
								}else{
									// For discounted imports, this is the priceUSD worked out
									// above. It is "0" only when that branch was not reached, for
									// example when the ticket's employee or first-day conditions
									// did not hold.
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  String.valueOf(priceUSD));
								}
							}else{
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									// Domestic lines send the line total, not the unit price. The
									// original total is used when the line has no discounts, and
									// the discounted total otherwise.
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  itemTicketLiverpool.getOriginalExtendedPrice() != null ? String.valueOf(itemTicketLiverpool.getOriginalExtendedPrice()) : "");
								}else{
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  itemTicketLiverpool.getExtendedPrice() != null ? String.valueOf(itemTicketLiverpool.getExtendedPrice()) : "");
								}	
								}
	
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "quantity")  ,  itemTicketLiverpool.getQuantity() != null ? String.valueOf(itemTicketLiverpool.getQuantity()) : "");
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerId")  ,  itemTicketLiverpool.getOfferID());
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "leadtimeToShip")  ,  itemTicketLiverpool.getLeadTimeToShip());
	
	
							//Campos adicionales de la línea 
							
							JSONArray orderLineAdditional = new JSONArray();
							
							//Columna productSapSkuId
							JSONObject componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "productSapSkuId"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  itemTicketLiverpool.getBarcode());
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
							orderLineAdditional.add(componentOrderLine);
							
							//Columna MKPReembolsoParcial
	
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "reembolsoParcial"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueReembolso"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeBool"));
							orderLineAdditional.add(componentOrderLine);
							
	
	
							//Columna MKPLiverPromoLabel
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "liverPromoLabel"));
							
							
							// Null promotion lists are replaced with empty ones so the loops below
							// can run without null checks.
							List promocionesList = itemTicketLiverpool.getSuggestedPromotion();
		
						    if(promocionesList == null){
						    	promocionesList = new ArrayList();
						    }
						   
						    List promocionesTemporales = itemTicketLiverpool.getPromocionesTemporales();
		
						    if(promocionesTemporales == null){
						    	promocionesTemporales = new ArrayList();
						    }
						   
						    
						    Iterator iterator1 = promocionesList.iterator(); 
							Iterator iterator2 = promocionesTemporales.iterator();
						    
							boolean descuentoCasa=false;
						       
							String promociones = null ;
							// Promotion messages are joined with commas in this order: suggested
							// benefits first, then temporary ones, then the ticket display
							// description. The description is left out when it equals
							// "PRESUPUESTO". For example, "2x1" and "10% off" give "2x1,10% off".
							while ( iterator1.hasNext() ) {
										
								SuggestedBenefit suggestion = (SuggestedBenefit) iterator1.next();	
								if(promociones == null){
									promociones = suggestion.getDisplayMessage();
								}
								else{
									promociones = promociones+","+suggestion.getDisplayMessage();
								}							
								isDiscount = true; 	
							}
							
							while ( iterator2.hasNext() ) {
										
								ItemBenefitLiverpool itemBenefitLiverpool = (ItemBenefitLiverpool) iterator2.next();	
								if(promociones == null){
									promociones = itemBenefitLiverpool.getPrinterMessage();
								}
								else{
									promociones = promociones+","+itemBenefitLiverpool.getPrinterMessage();
								}							
								isDiscount = true; 	
							}
							
					        if(ticketLiverpool.getDisplayDescription() != null && !ticketLiverpool.getDisplayDescription().equals("PRESUPUESTO") && promociones != null) {
								promociones = promociones+","+ticketLiverpool.getDisplayDescription();            	
							}else if(promociones == null && ticketLiverpool.getDisplayDescription() != null && !ticketLiverpool.getDisplayDescription().equals("PRESUPUESTO")){
								promociones = ticketLiverpool.getDisplayDescription();
							} 
		
		
						
						    
							// When no promotion text was collected, the literal "Sin promoción" is
							// sent instead of an empty value.
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  promociones != null ? promociones : "Sin promoción");
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							orderLineAdditional.add(componentOrderLine);
							
	
							//Columna MKPlabIdSKU
							
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "tipoArticulo"));
							
							// The INTBTMKP and INTSLMKP catalog types are reported as MKPBT and
							// MKPSL. Any other type is passed through unchanged, including null.
							if( itemTicketLiverpool.getTipoSkuCatalogoExt() != null && (itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP") || itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTSLMKP")  ))
							{
								String tipoSku = itemTicketLiverpool.getTipoSkuCatalogoExt();
								if(tipoSku!=null && tipoSku.equals("INTBTMKP"))
								{
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "MKPBT"); 
									}
								else
								{
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "MKPSL");
								}
							}
							else 
							{
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , itemTicketLiverpool.getTipoSkuCatalogoExt());
							}
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							
							orderLineAdditional.add(componentOrderLine);
							
							
	
							//Columna MontoLiverPromo
							List discounts = itemTicketLiverpool.getDiscounts();
							List descuentosValor = new ArrayList();
							DecimalNumber descuentoAcumulado = DecimalNumber.ZERO;
							// Sums the absolute discount amounts on the line. Entries with a null
							// amount are skipped. A non-zero total sets descuentoCasa, which
							// switches the import offerPriceMx field from the list price to the
							// extended price.
							if(discounts!=null && discounts.size()>0)
							{
								Iterator itt = discounts.iterator();
								while (itt.hasNext()) {
									Discount discount = (Discount) itt.next();
									if(discount.getDiscount() != null)
									{							
										descuentosValor.add(discount.getDiscount().toString());
										descuentoAcumulado = descuentoAcumulado.add(discount.getDiscount());
									}
								}
							}	
							
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "montoLiverPromo"));
							// A zero total is written as the literal "0.0" so the value format
							// stays fixed, whatever the string form of ZERO would be.
							if(descuentoAcumulado.compareTo(DecimalNumber.ZERO)==0 ) // Si el descuento es 00.0
							{
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "0.0"  );
							}
							else
							{
								String descuentos = String.valueOf(descuentoAcumulado);
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , descuentos  );
								descuentoCasa=true;
							}
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
												
							orderLineAdditional.add(componentOrderLine);
	
							
							//Columna skDetail.
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "skuDetail"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getColorMkp());
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							orderLineAdditional.add(componentOrderLine);
	
	
							//Columnas importacion.
								
							if(ticketLiverpool.isImportationProduct()){
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "priceMx"));
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getIntlOriginPrice() != null ? String.valueOf(item.getIntlOriginPrice()) : "");
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

								orderLineAdditional.add(componentOrderLine);
								
								// Without a line discount, both offerPriceMx and offerOrigPriceMx
								// carry the item price. With a line discount, offerPriceMx carries
								// the extended line price instead.
								if(!descuentoCasa)
								{
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
									
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOrigPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
								}
								else
								{
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  ( itemTicketLiverpool.getExtendedPrice()!= null ? String.valueOf(itemTicketLiverpool.getExtendedPrice()) : "" ) );
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
									
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOrigPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
								}
								
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOriginalPrice"));							
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  isDiscount ? String.valueOf(item.getIntlOriginPrice()) : "0.0" );
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum") );
								
								orderLineAdditional.add(componentOrderLine);
								
								
							}else{
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOriginalPrice"));
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  isDiscount ? String.valueOf(item.getPrice()) : "0.0"  );
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum") );
								
								orderLineAdditional.add(componentOrderLine);
							}
			
							// The key here goes through Messages twice. The message found under
							// the prefixed key is itself used as a message key.
							componentOffers.put(Messages.get(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderLineAdditionalFields"))  ,  orderLineAdditional);
	
							// The same array object is put in both places. orderAdditionalFilds
							// also collects each line's fields, but this array is never added to
							// the returned JSON.
							orderAdditionalFilds.add(orderLineAdditional);
							offersList.add(componentOffers);	
	
						}
					}
					

					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offers") , offersList);
	
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingZoneCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
	
	
					JSONObject customer= new JSONObject();
					boolean isClienteNuevo = false;
	
	
					// The customer block depends on the delivery option. Click-and-collect builds
					// the address from store fields such as store number, key and name. Any other
					// option builds it from the street, exterior number and interior number.
					// Either way the customer is filled only when the Omnicanal has an address,
					// and otherwise it is sent as an empty object.
					if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
					
	
	
					JSONObject billingAddress= new JSONObject();
					JSONObject shippingAddress= new JSONObject();
	
	
					// Empty surnames mean the name alone is used as the last name. When surnames
					// are present, the customer counts as new, and that changes the state and name
					// fields below. The surnames must be non-null, or equals throws.
					if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals("")){
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
					}
					else{
	
						isClienteNuevo = true;
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
					}
	
	
					
					omnicanal.getEstadoVo();
	
					if(omnicanal.getDireccion() != null){
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
						if(isClienteNuevo) {
							// For a new customer the state is filled with the city. For an
							// existing one it is filled with the state id.
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getCiudad() );
						}
						else {
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
						}
						
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getCiudad());	
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
						
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
						String cp = direccion.getCodigoPostal();
						// Postal codes longer than five characters lose their first character. For
						// example, "012345" becomes "12345". Codes of five or fewer characters are
						// sent as they are.
						if(direccion.getCodigoPostal()!=null && direccion.getCodigoPostal().length()>5) { 
							cp = StringUtils.substring(direccion.getCodigoPostal(), 1, direccion.getCodigoPostal().length());   
						}
						 
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode") , cp);
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "billingAddress") , billingAddress);
	
	
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
	
						if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals("")){
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
						}
						else{
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
						}
	
						if(isClienteNuevo) {
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getCiudad());
						} 
						else {
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
						}
						
						
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getCiudad());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode"), cp);
						
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "phone") ,  omnicanal.getOmnicanalCustomerTelephone());
	
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingAddress") , shippingAddress);
	
	
						// For a new customer, both the first and last name carry the full name:
						// name, father surname and mother surname.
						if(isClienteNuevo){
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   , omnicanal.getName() +" "+ omnicanal.getFatherSurname()+     " "+omnicanal.getMotherSurname());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName()+" "+omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname());
						}
						else{				
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName());
						}				
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customerId")   ,  omnicanal.getIdCliente());
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "email")   ,  omnicanal.getEmail());
					}
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customer") , customer);
					}
					else
					{
						JSONObject billingAddress= new JSONObject();
						JSONObject shippingAddress= new JSONObject();
						omnicanal.getEstadoVo();
						if(omnicanal.getDireccion() != null)
						{
							//Datos billingAddress de Envío a domicilio
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
							if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals(""))
							{
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							}
							else{
								isClienteNuevo = true;
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
							}
							
							if(isClienteNuevo){
								// On home delivery, a new customer's state is the configured
								// shipping zone code and the neighbourhood comes from the colonia
								// field. An existing customer uses the state id and the settlement
								// type.
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getColonia());	
							}
							else{
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getTipoAsentamiento());
							}
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") ,  "Calle: "+direccion.getCalle()+" Numero: "+direccion.getNumExterior()+" Numero int:"+direccion.getNumInterior() );
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
							String cp = direccion.getCodigoPostal();
							if(direccion.getCodigoPostal()!=null && direccion.getCodigoPostal().length()>5) { 
								cp = StringUtils.substring(direccion.getCodigoPostal(), 1, direccion.getCodigoPostal().length());   
							}
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode") , cp);
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "billingAddress") , billingAddress);
							
							//Datos shippingAddress de Envío a domicilio
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
							if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals(""))
							{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							}
							else{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
							}
							
							if(isClienteNuevo){
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getColonia());	
							}
							else{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getTipoAsentamiento());
							}
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") ,  "Calle: "+direccion.getCalle()+" Numero: "+direccion.getNumExterior()+" Numero int:"+direccion.getNumInterior() );
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode"), cp);
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "phone") ,  omnicanal.getOmnicanalCustomerTelephone());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingAddress") , shippingAddress);
	
							if(isClienteNuevo){
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   , omnicanal.getName() +" "+ omnicanal.getFatherSurname()+     " "+omnicanal.getMotherSurname());
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName()+" "+omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname());
							}
							else{				
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName());
							}				
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customerId")   ,  omnicanal.getIdCliente());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "email")   ,  omnicanal.getEmail());
						}
						returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customer") , customer);
					}
	
					JSONArray orderLineAdditionalFields = new JSONArray();	
	
					JSONObject componentAdditionalfield = new JSONObject();
					// Records the click-and-collect choice, so that numextCliente can pick the
					// store number instead of the exterior number.
					boolean isCC = false;
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "mkpNumberofTrackid"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  typeSku);
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeList"));
	
					orderLineAdditionalFields.add(componentAdditionalfield);
					
					componentAdditionalfield = new JSONObject();
					if(ticketLiverpool.getOptionSelectedMarketplacePos() != null &&  ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
						isCC = true;
						// The direccion read at the start is used here without a null check. A
						// missing address fails at this point even though the customer block
						// tolerated it.
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
					}
					else 
					{
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getCalle() );
					}
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "calleCliente"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.coloniaCliente
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getColonia());
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "coloniaCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.delegacionMunicipioCliente
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getCiudad());
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "delegacionMunicipioCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.numExt
					
					if(isCC){
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumero()!=null ? direccion.getNumero() : "" );
					}
					else{
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumExterior()!=null ? direccion.getNumExterior() : "" );
					}
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "numextCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.entreCalles
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , (direccion.getEntreCalle()!=null ? direccion.getEntreCalle() : ((Object) null+" "+direccion.getyCalle()!=null ? direccion.getyCalle() : null)));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "entreCalles"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					//Columna de valor channelApv
					componentAdditionalfield = new JSONObject();
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueChannelApvCode" ));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeList" ));			
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "channelApvCode" ));
					orderLineAdditionalFields.add(componentAdditionalfield);

					
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.numInt
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumInterior()!=null ? direccion.getNumInterior() : "" );
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "numIntCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);

					if(context.get("terminalCode")!=null)
					{
						String terminalCode = context.get("terminalCode").toString();
						// Terminal and store codes shorter than four characters are zero-padded.
						// For example, "7" becomes "0007". In this list the store code is typed as
						// a number, while the terminal code is typed as a string.
						if(terminalCode!=null && terminalCode.length()<4)
						{
							terminalCode = StringUtils.leftPad(terminalCode, 4, "0");
						}
						componentAdditionalfield = new JSONObject();
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , terminalCode);
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "vtaidTerminal" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					}
					
					
					if ( context.get( "storeCode" ) != null ) {
						String storeCode = context.get( "storeCode" ).toString(); 
						if(storeCode!=null && storeCode.length()<4)
						{
							storeCode = StringUtils.leftPad(storeCode, 4, "0");
						}
						componentAdditionalfield = new JSONObject();
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , storeCode);
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStorePhysical" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					}
					
					componentAdditionalfield = new JSONObject();				
					
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStoreValue"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));	
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStore" ));
					orderLineAdditionalFields.add(componentAdditionalfield);
					XMLVersionLiverpoolConfigurator versionConf = (XMLVersionLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("VERSION");
					String versionStr =null;
					// Only the first configured version id is sent. With no configuration or no
					// versions, storeVersionCode is sent as null.
					if(versionConf!=null && versionConf.versionXML!=null && versionConf.versionXML.getVersions().size()!=0)
					{
						Iterator versiones = versionConf.versionXML.getVersions().iterator();
						if(versiones != null && versiones.hasNext())
						{
							Version version = null;
							version = (Version) versiones.next();
							if(version != null && version.getId() != null)
							{
								versionStr = version.getId();
							}
						}
					}
					componentAdditionalfield = new JSONObject();
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , versionStr );
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));		
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "storeVersionCode" ));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					if(ticketLiverpool.isImportationProduct()){
					
						componentAdditionalfield = new JSONObject();
						// Import order totals are sent only if some item had a promotion.
						// Otherwise both are "0.0". The total and subtotal must be non-null when
						// the flag is set.
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , isDiscount ? ticketLiverpool.getTotal().toString() : "0.0"   );
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderTotalMx" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
						
						
						componentAdditionalfield = new JSONObject();		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , !isDiscount ?  "0.0" : ticketLiverpool.getSubtotal().toString()   );
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderTotalOrig" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					
					}
					
					// This key also goes through Messages twice, like the line-level additional
					// fields key.
					returnValue.put(Messages.get(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderAdditionalFields"))  ,  orderLineAdditionalFields);
	
				}
			}  
		
			// Se hacen reemplazos en el template
			template = StringUtils.replace( template, "${builderCreateMarketplace}"	,  returnValue.toJSONString() );
	    	
	    	
			return template;
	    }
	
	
	/**
	 * Formatea el tiempo dado en milisegundos con el formato de base de datos yyyy-MM-dd
	 * @param tiempo tiempo en milisegundos
	 * @return string date con formato yyyy-MM-dd
	 */
	
	public static String getFormatDate(Long tiempo){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long longValue = tiempo;
		Date dateMili = new Date(longValue);
		String fechaReal = sdf.format(dateMili);
		// The formatted date is written through the error log level.
		logger.error(fechaReal);
		return fechaReal;
	}
	
}
