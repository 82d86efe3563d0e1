/*
 * Works out which coupon data a ticket payment needs, and collects it by throwing additional-data
 * exceptions that name the missing fields. The rule only goes further once those fields are in the
 * context. For Promass or card-payment subtypes, or for tickets holding a Bright Star brand item,
 * the operator first picks a coupon type from a list. The rule then either demands a scanned
 * coupon code, which it checks and parses into a coupon object plus paymentAmount, or demands a
 * typed amount. Any other ticket only needs a confirmAmount flag.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.BrightStar;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida el tipo de cupon seleccionado por el usuario y la informacion
 * requerida para el mismo
 *
 */
public class ValidateCouponTypeRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(ValidateCouponTypeRule.class);
	protected String doIt(Context context) {
		
		ContextAssertions ctx = new ContextAssertions(context);
		ctx
		.mandatory("transaction", TicketLiverpool.class)
		.mandatory("storeOptions", StoreLiverpoolOptions.class)
		.mandatory("session", OperatorSession.class)
		.optional("couponSelected",String.class);
		
		
		String couponSelected = (String)context.get("couponSelected");
		OperatorSession session = (OperatorSession)context.get("session");
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		// Computed once, then used three times: to enter the coupon-type flow, to choose the
		// Bright Star or Promass labels, and to choose the matching code parser.
		boolean isBrightStar = isBrightStarBrand(context);
		
		// The coupon-type flow covers three cases. The first is the three Promass subtypes. The
		// second is a total card payment whose account card type is "dilisaSuburbia". The third is
		// any ticket flagged as Bright Star, whatever its subtype.
		if(ticket != null && (
		   ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
		|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
		|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
		|| (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) 
				&& ticket.getAccountPayment() != null
				&& ticket.getAccountPayment().getCardType().equals("dilisaSuburbia"))
		|| isBrightStar)){
			
			// With no choice made yet, the operator gets a two-entry list. The first entry is the
			// general coupon and the second is the Bright Star or Promass coupon, which the "1"
			// branch below handles. The answer comes back as couponSelected.
			if(couponSelected == null){
				List requestList = new ArrayList();
				
					requestList.add(Messages.get("coupon.generalCoupon.description"));
				
				if(isBrightStar)
					requestList.add(Messages.get("coupon.brightStarCoupon.description"));
				else
					requestList.add(Messages.get("coupon.promassCoupon.description"));
				
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("couponSelected","alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelCouponSelectedTitle"));
				fieldRequest.putAdditionalInformation("indexRequired", Boolean.TRUE);
				
				throw new BcAdditionalDataListRequiredException(requestList, fieldRequest);
			}
			
			
			
			// indice 1: cupon Promass o Bright Star con codigo
			if(couponSelected.equals("1"))
			{
				try {
					// valido si existe el codigo de cupon
					new ContextAssertions(context).mandatory("couponCode",String.class);
				}
				catch(Exception e){
					// With no couponCode yet, a request is built under the Promass field and label
					// names, or the Bright Star ones. SCNR is its only active device. It is added
					// to the session, so the thrown exception carries every field requested so
					// far.
					String field = "promassCouponCode";
					String title = "labelTitlePromassCoupon";
					
					if(isBrightStar) {
						field = "brightStarCouponCode";
						title = "labelTitleBrightStarCoupon";
					}
					
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field,"alphanumeric","couponCode",title);
					// Verificar que el metodo de captura sea SCNR
					List activeDevice = new ArrayList();
					activeDevice.add(EntryMethodData.SCNR.toString());
					fieldRequest.putAdditionalInformation("activeDevice",activeDevice);
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					
				}
				
				// metodo de captura
				EntryMethodData entryMethod = (EntryMethodData)context.get("entryMethod");
				
				// si no va el metodo de captura vacio devolver error
				if(entryMethod == null){
					// A missing entry method yields error 11327 through ExceptionUtils, and a
					// method other than SCNR yields 11328. So a code must come from the scanner,
					// not be typed.
					ExceptionUtils.createBcException(context, "couponCode", 11327);
				}
				
				// debe existir si o si SCNR
				if(!EntryMethodData.SCNR.is(entryMethod)){
					ExceptionUtils.createBcException(context, "couponCode", 11328);
				}
				
				// validateCouponCode returns true when an earlier coupon payment on this ticket
				// already holds the same code. In that case error 11329 is raised.
				String codigoCupon = (String) context.get("couponCode");
				
				// si el codigo del cupon ya fue usado en otro pago, aborta
				if(validateCouponCode(codigoCupon, ticket))
					ExceptionUtils.createBcException(context, "couponCode", 11329);
				
				// Validacion del digito verificador
				logger.error("codigoCupon: "+codigoCupon);
				// Util.validarModulo10_2 checks the code's verification digit. A code that fails
				// gets error 51230.
				if(!Util.validarModulo10_2(codigoCupon)){
					logger.error("Lanzando digito verificador invalido ValidateCouponTypeRule");
					ExceptionUtils.createBcException(context, "couponCode", 51230);
				}
				
				
				// Parsing runs only after every check above. Each parser stores its coupon object
				// in the context, and normally paymentAmount as well.
				if(isBrightStar)
					this.readBrightStarCode(context);
				else
					this.readPromasCouponCode(context,ticket);
				
				return null;
			}
			else{
				
				// Any selection other than "1" is treated as a general coupon. The operator types
				// the amount, which is asked for as couponPaymentAmount and arrives as
				// paymentAmount.
				try {
					new ContextAssertions(context)
					.mandatory("paymentAmount",DecimalNumber.class);
				}catch(Exception e){
					FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("couponPaymentAmount",ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL,"paymentAmount","labelTitleCouponAmount");
					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}
			}
		}
		else{
			// Tickets outside the coupon-type flow only need a boolean confirmAmount answer before
			// the rule lets them through.
			try {
				new ContextAssertions(context).mandatory("confirmAmount", Boolean.class);
				
			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("confirmAmount","boolean");
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
		}
		
		return null;
	}
	
	/**
	 * Scans the ticket's active items for a brand name that parses as an integer. The normalised
	 * form is used, so "0042" becomes "42". That value is looked up in each BrightStar entry of
	 * the store's buy-back list, and the first entry whose getApple() contains it returns true. A
	 * null ticket, no items, missing store options or no match all give false.
	 */
	private boolean isBrightStarBrand(Context context) {
		
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		
		if (ticket != null) {
			
			List listItems = ticket.getActiveItems();
			
			if (listItems != null && listItems.size() > 0) {
				
				Iterator iListItems = listItems.iterator();
				while (iListItems.hasNext()) {
					
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iListItems.next();
					String brand = null;
					if (itemTicketLiverpool != null && itemTicketLiverpool.getItem() != null) {
						
						if (((ItemLiverpool)itemTicketLiverpool.getItem()).getBrand() != null) {
							brand = ((ItemLiverpool)itemTicketLiverpool.getItem()).getBrand().getName();
						}
						
					}
					
					if (brand != null) {
						
						BigInteger bInt = null;
						
						try {
							bInt = new BigInteger(brand);
							brand = bInt.toString();
						} catch(Exception e) {
							// A non-numeric brand is skipped and the scan moves on to the next item.
							continue;
						}
						
						if (brand.trim().length() > 0 && storeOptions != null) {
							
							List buList = storeOptions.getBuyBack();
							
							if (buList != null && buList.size() > 0) {
								
								Iterator iBuList = buList.iterator();
								while (iBuList.hasNext()) {
									
									Object object = iBuList.next();
									
									// Only BrightStar elements of the buy-back list are compared.
									// Elements of any other type are passed over.
									if (object instanceof BrightStar) {
										BrightStar brightStar = (BrightStar) object;
										if (brightStar.getApple() != null && brightStar.getApple().contains(brand)) {
											return true;
										}
									}
										
								}
								
							}
							
						}
						
					}
						
				}
				
			}
			
		}
		
		return false;
	}

	/**
	 * Codes shorter than 32 characters get error 11400. The fixed layout is: 0–2 store, 3–10 date,
	 * 11–14 department, 15–22 amount, 23–30 reference, 31 verification digit. Characters after
	 * position 32 are ignored.
	 */
	private void readBrightStarCode(Context context){
		// obtengo el codigo del cupón
		String codigoCupon = (String)context.get("couponCode");
		
		if(codigoCupon.length() < 32)
			ExceptionUtils.createBcException(context,"couponCode",11400);
	
		CouponBrightStar couponBrightStar = new CouponBrightStar();
		couponBrightStar.setCodigoCupon(codigoCupon);
				
		//Extraer tienda
		String tienda = codigoCupon.substring(0,3);
		couponBrightStar.setTienda(tienda);
		
		//Extraer fecha
		String fecha = codigoCupon.substring(3,11);
		couponBrightStar.setFecha(fecha);
		
		//Extraer departamento
		String departamento = codigoCupon.substring(11,15);
		couponBrightStar.setDepartamento(departamento);
		
		//Extraer monto
		DecimalNumber monto = DecimalNumber.ZERO;
		try{
			// The amount digits are read as cents, so "00012550" gives 12550 / 100 = 125.50. If
			// they do not parse, the error is logged, monto stays ZERO and this method leaves
			// paymentAmount unset.
			BigDecimal bigAmount = new BigDecimal(codigoCupon.substring(15,23));
			double montoAux = (bigAmount.doubleValue())/100.0;
			monto = new DecimalNumber(montoAux);
			context.put("paymentAmount",monto);
		}catch(Exception e){
			logger.error("Error readBrightStarCode:" + e,e);
		}
		couponBrightStar.setMonto(monto);
		
		//Extraer referencia
		String referencia = codigoCupon.substring(23,31);
		couponBrightStar.setReferencia(referencia);
		
		//Extraer digito verificador
		String digito = codigoCupon.substring(31,32);
		couponBrightStar.setDigitoVerificador(digito);
		
		//Guardo el cupon.
		context.put("couponBrightStar", couponBrightStar);
	}
	
	/**
	 * Indica si el codigo de cupon ya fue usado en un pago con cupon del ticket
	 */
	private boolean validateCouponCode(String couponCode,TicketLiverpool ticket){
		
		// Only payments whose tender GSA id equals COUPON_GSA are compared. Their code comes from
		// the stored Bright Star DTO first, then the Promass DTO, and otherwise stays empty. The
		// first match returns true.
		if(ticket != null){
			List pList = ticket.getPayments();
			
			if( pList != null && pList.size() > 0 ){
				
				Iterator pIterator = pList.iterator();
				while (pIterator.hasNext()) {
					
					PaymentTransaction payment = (PaymentTransaction) pIterator.next();
					Integer paymentId = ((TerminalTenderConfigLiverpool)payment.getTender()).getGsaId();
					String codigoCupon = "";
					
					if( paymentId.equals(ConstantsLiverpoolModel.TenderConstants.COUPON_GSA) ){
						
						if( payment.getAdditionalData("ad_couponBrightStarDTO") != null ){
							CouponBrightStar couponBrightStar = (CouponBrightStar)payment.getAdditionalData("ad_couponBrightStarDTO");
							codigoCupon = couponBrightStar.getCodigoCupon();
						}
						else if( payment.getAdditionalData("ad_couponPromassDTO")!= null ){
							CouponPromass couponPromass = (CouponPromass)payment.getAdditionalData("ad_couponPromassDTO");
							codigoCupon = couponPromass.getCodigoCupon();
						}
						
						if( codigoCupon.equals(couponCode) )
							return true;
					}
				}
				
			}
		}
		
		return false;
	}
	
	/**
	 * Extrae los datos del cupon
	 * @param context
	 */
	private void readPromasCouponCode(Context context,TicketLiverpool ticket){
		
		// The Promass layout is: 0–1 prefix, 2–10 folio, 11–19 amount in cents. For example
		// "000005000" gives 50.00. Characters after position 20 are not read, and no verification
		// digit is stored.
		String codigoCupon = (String)context.get("couponCode");
		
		CouponPromass couponPromass = new CouponPromass();
		//Extraigo el folio (prefijo desechado)
		couponPromass.setFolio(codigoCupon.substring(2,11));
		
		DecimalNumber monto = DecimalNumber.ZERO;
		
		try{
			BigDecimal bigAmount = new BigDecimal(codigoCupon.substring(11,20));
			double montoAux = (bigAmount.doubleValue())/100.0;
			monto = new DecimalNumber(montoAux);
		}catch(Exception e){
			logger.error("Error readPromasCouponCode:" + e,e);
		}
		
		// A coupon worth more than the ticket's remaining balance is rejected before paymentAmount
		// is set. For example, a 40.00 balance against a 50.00 coupon throws
		// METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED.
		DecimalNumber transactionTotal = ticket.getTotalBalance();
		if(transactionTotal.less(monto))
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED);
		
		// Seteo el monto del tender que debe ser igual al del cupon
		context.put("paymentAmount",monto);
		couponPromass.setMonto(monto);
		
		//Extraer prefijo
		couponPromass.setPrefijo(codigoCupon.substring(0,2));
		couponPromass.setCodigoCupon(codigoCupon);

		//Guardo el cupon.
		context.put("couponPromass", couponPromass);
		
	}
	
}
