/*
 * Screens a scanned item barcode to decide whether it is a coupon and, if it is, validates it and
 * prepares the context for redemption. The rule reads the barcode, entry method, ticket and store
 * options from the context, then picks a path by barcode length: 34 characters take the Siebel CRM
 * path, 30 the loyalty path and 42 the Dilisa path. Any other length, or a barcode whose first 11
 * characters Util.isPrepaidCardSku accepts, leaves the context untouched. Each path checks store
 * switches, scanner entry, transaction type and a check digit, throwing a business exception on
 * most failures. On success it stores request or coupon objects under context keys for later
 * rules, and every return value is null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.CrmLoyaltyRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.CrmSiebelRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Coupon;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCouponRule extends BusinessAbstractRule
{

	private static final Logger logger = Logger.getLogger(ValidateCouponRule.class);
	
	@Override
	protected String doIt(Context context) {
		// Declares the keys this rule reads and their types. Only transaction and storeOptions are
		// mandatory, so entryMethod and the barcode may be null below.
		new ContextAssertions(context)
		.optional("itemEntryMethod", EntryMethodData.class)
		.mandatory("transaction", TicketLiverpool.class)
		.mandatory("storeOptions", StoreLiverpoolOptions.class)
		.optional("itemBarcode", String.class);
		String couponBarCode = context.getString("itemBarcode");
		// A missing barcode ends the rule without touching the context.
		if (couponBarCode == null)
		{
			return null;
		}

		// Only the three supported lengths continue; a 13-character barcode, for example, returns
		// here.
		if(couponBarCode != null && couponBarCode.length() != 42 && couponBarCode.length() != 34 && couponBarCode.length() != 30)
		{
			return null;
		}
		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		EntryMethodData entryMethod = (EntryMethodData) context.get("itemEntryMethod");
		TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");
		// The subtype code is read once and later compared, as its decimal string, with the
		// excluded-subtype lists of both the Siebel and Dilisa paths.
		int additionalSubType = transaction.getAdditionalSubType().getCode();
		
		// substring(0, 11) needs at least 11 characters, which every length accepted above has.
		if(couponBarCode != null && storeOptions !=null && storeOptions.getUpcItunesList()!= null && 
		   Util.isPrepaidCardSku(couponBarCode.substring(0, 11), storeOptions.getUpcItunesList(), storeOptions.getSkuBlackHawk()))
		{
			return null;
		}
		
		boolean isCrm=false;
		boolean isLoyal=false;
		String codigoBarra=null;
		if(couponBarCode.length()==34)
		{
			// The converted value replaces the raw barcode for all later slicing and check-digit
			// work; a null result ends the rule at the next length test.
			codigoBarra= Util.convertirCodigoCrmSiebelNumerico(couponBarCode);
			isCrm=true;
		}
		else if(couponBarCode.length()==30)
		{
			codigoBarra= Util.convertirCodigoCrmLoyaltyNumerico(couponBarCode);
			isLoyal=true;
			// If loyalty conversion hands back the input unchanged, the barcode is not treated as
			// a loyalty coupon and the rule exits quietly.
			if(codigoBarra != null && codigoBarra.equals(couponBarCode))
			{
				return null;
			}
		}
		else if(couponBarCode.length()==42)
		{
			codigoBarra=couponBarCode;
		}
		
		// For 34- and 30-character barcodes a failed conversion ends the rule; a 42-character
		// barcode always has codigoBarra set, so it passes.
		if(codigoBarra == null && couponBarCode.length() != 42)
		{
			return null;
		}
		
		if(isCrm||isLoyal)
		{
			// Drops the last character, recomputes it with agregarDigitoStringCRM and compares. A
			// mismatch here exits silently, whereas the 42-character path throws
			// INVALID_COUPON_DIGIT.
			String strSinVerificador=StringUtils.substring(codigoBarra, 0, codigoBarra.length()-1);
			String stringConVerificador=Util.agregarDigitoStringCRM(strSinVerificador);
			if(!codigoBarra.equals(stringConVerificador))
			{
				return null;
			}

			// Store switches are tested only after the check digit passes, so a barcode with a bad
			// digit never raises a disabled-redemption error.
			if (isCrm && !storeOptions.isCrmSiebelEnabledRedencion()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_SIEBEL_DISABLE);
			}

			if (isLoyal && !storeOptions.isCrmLoyaltyEnabledRedencion()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_LOYALTY_DISABLE);
			}
			
	        // Only a scanner entry is accepted; an absent or manual entry method is rejected.
	        if(entryMethod == null || !entryMethod.is(EntryMethodData.SCNR))
	        {
	            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_ENTRY_METHOD);
	        }	   
	        
			if(isCrm)
			{
		        if (!transaction.getType().is(TransactionSubtype.SALE))
		        {
		            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON__SIEBEL_TRANSACTION);
		        }
		        
		        // Subtypes are configured as strings, so a subtype code of 5 is matched as "5"; a
		        // null list excludes nothing.
		        String excludedCrmSiebelTrxSubtypes[] = storeOptions.getExcludedCrmSiebelTrxSubtypes();
				if (excludedCrmSiebelTrxSubtypes != null) {
					if (ArrayUtils.contains(excludedCrmSiebelTrxSubtypes, String.valueOf(additionalSubType))) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON__SIEBEL_TRANSACTION);
					}
				}
		        
				CrmSiebelRequestEicRedencion crmRequestEicRedencion = new CrmSiebelRequestEicRedencion();
				// The four fields are the slices 0-8, 8-15, 15-22 and 22-29 of the converted code,
				// so that code needs at least 29 characters or substring throws
				// StringIndexOutOfBoundsException.
				crmRequestEicRedencion.setCliente(codigoBarra.substring(0, 8));
				crmRequestEicRedencion.setCampaña(codigoBarra.substring(8, 15));
				crmRequestEicRedencion.setOferta(codigoBarra.substring(15, 22));
				crmRequestEicRedencion.setTratamiento(codigoBarra.substring(22, 29));
				// The boleta joins the store code padded to 4, today's date as ddMMyy, the
				// terminal padded to 3 and the document number padded to 4. For example, store
				// "12", terminal "5" and document "37" give "0012", six date digits, "005" and
				// "0037". leftPad never truncates longer values.
				SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
				String fechaActual = formato.format(new Date());
				StringBuffer sBoleta = new StringBuffer();
				sBoleta.append(StringUtils.leftPad(transaction.getStoreCode(), 4, "0")).
				append(fechaActual).
				append(StringUtils.leftPad(transaction.getTerminalCode(), 3, "0")).
				append(StringUtils.leftPad(transaction.getDocNumber(), 4, "0"));
				crmRequestEicRedencion.setBoleta(sBoleta.toString());
				// The request type, request object and converted barcode are published for later
				// rules; the Coupon is stored empty, with no id, unlike in the 42-character path.
				context.put("eicRequestType", new Integer(7));
				context.put("crmRequestSiebelRedencion", crmRequestEicRedencion);
				context.put("crmCouponBarcode", codigoBarra);
				Coupon itemCoupon = new Coupon();
				context.put("coupon", itemCoupon);
			}
			else if(isLoyal)
			{
		        // Non-sale and employee transactions are both rejected with the same code.
		        if (!transaction.getType().is(TransactionSubtype.SALE) || transaction.isEmployeeTransaction())
		        {
		            throw BcBusinessExceptionFactory.create(11355);
		        }
		        
				CrmLoyaltyRequestEicRedencion crmLoyaltyRequestEicRedencion = new CrmLoyaltyRequestEicRedencion();
				// Loyalty fields are the slices 0-8, 8-12, 12-19 and 19-26 of the converted code.
				crmLoyaltyRequestEicRedencion.setMemberNumber(codigoBarra.substring(0, 8));
				crmLoyaltyRequestEicRedencion.setOriginOrderNumber(codigoBarra.substring(8, 12));
				crmLoyaltyRequestEicRedencion.setProductNumber(codigoBarra.substring(12, 19));
				crmLoyaltyRequestEicRedencion.setVoucherNumber(codigoBarra.substring(19, 26));
				SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
				String fechaActual = formato.format(new Date());
				StringBuffer sBoleta = new StringBuffer();
				sBoleta.append(StringUtils.leftPad(transaction.getStoreCode(), 4, "0")).
				append(fechaActual).
				append(StringUtils.leftPad(transaction.getTerminalCode(), 3, "0")).
				append(StringUtils.leftPad(transaction.getDocNumber(), 4, "0"));
				crmLoyaltyRequestEicRedencion.setBoleta(sBoleta.toString());
				context.put("eicRequestType", new Integer(10));
				context.put("crmRequestLoyaltyRedencion", crmLoyaltyRequestEicRedencion);
				context.put("crmCouponBarcode", codigoBarra);
				Coupon itemCoupon = new Coupon();
				context.put("coupon", itemCoupon);
			}
		}
		
		// This is a separate if rather than an else branch, but only a 42-character barcode
		// reaches it, so isCrm and isLoyal are both false here.
		if(couponBarCode.length() == 42)
		{
	        if(entryMethod == null || !entryMethod.is(EntryMethodData.SCNR))
	        {
	            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_ENTRY_METHOD);
	        }

	        // Restaurant, delivery, employee, non-sale and excluded subtypes all raise the same
	        // code 11353.
	        if(transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || 
	      	   transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) || 
	      	   transaction.isEmployeeTransaction())
	        {
	            throw BcBusinessExceptionFactory.create(11353);
	        }
	        
	        if (!transaction.getType().is(TransactionSubtype.SALE))
	        {
	            throw BcBusinessExceptionFactory.create(11353);
	        }
			
			String excludedCrmDilisaTrxSubtypes[] = storeOptions.getExcludedCrmDilisaTrxSubtypes();
			if (excludedCrmDilisaTrxSubtypes != null) {
				if (ArrayUtils.contains(excludedCrmDilisaTrxSubtypes, String.valueOf(additionalSubType))) {
					throw BcBusinessExceptionFactory.create(11353);
				}
			}
	        
	        String sCrmCouponID = storeOptions.getCrmCouponId();
	        
	        // The barcode must start with the configured coupon id; when that id is null, every
	        // 42-character barcode fails with INVALID_COUPON_PREFIX.
	        if (sCrmCouponID != null && couponBarCode.startsWith(sCrmCouponID))
	        {
	            // Characters 35 to 40 hold a yyMMdd expiry date; "000000" parses to 0 and skips
	            // the expiry test.
	            String sCrmDilisaCouponValidityDate = couponBarCode.substring(35, 41);
	            String dateformat = "yyMMdd";

	            if (Integer.parseInt(sCrmDilisaCouponValidityDate) ==0)
	            {
	            	// an all-zero date means the coupon has no expiry
	            }
	            else
	            {
	                try {
	                    SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
	                    // The parsed date is moved to midnight at the end of the expiry day, so a
	                    // coupon stays valid throughout its expiry day. If parsing fails,
	                    // only a debug message is logged and validation continues as if the coupon
	                    // had not expired.
	                    Date date1 = sdf.parse(sCrmDilisaCouponValidityDate);
	                    GregorianCalendar expiry = new GregorianCalendar();
	                    expiry.setTime(date1);
	                    expiry.add(GregorianCalendar.DAY_OF_MONTH, 1);
	                    date1 = expiry.getTime();
	                    Date date2 = GregorianCalendar.getInstance().getTime();

	                    // The coupon is rejected once the current time reaches the start of the
	                    // day after the parsed date.
	                    if (!date2.before(date1))
	                    {
	                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_EXPIRED_DATE);
	                    }
	                } catch (ParseException e1) {
	                	logger.debug("Error parseando la fecha del cupón. Se permite seguir la validación");
	                }
	            }
	        }
	        else
	        {
	            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_PREFIX);
	        }
				
				// The Dilisa check digit uses agregarDigitoCRM, not the String variant of the CRM
				// paths, and runs only after the prefix and expiry checks pass.
				String strSinVerificador=StringUtils.substring(couponBarCode, 0, couponBarCode.length()-1);
				logger.error("originalCoupon: "+strSinVerificador);
				String stringConVerificador=Util.agregarDigitoCRM(strSinVerificador);
				if(!couponBarCode.equals(stringConVerificador)){
		    		logger.error("Lanzando digito verificador invalido ValidateCouponRule");
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_DIGIT);
				}
				
				// Rejects a barcode already on the ticket's redeemed-coupon list, comparing
				// case-insensitively. Each element is cast to CrmCouponDilisa, so the list must
				// hold only that type.
				List lstRenditionCoupons = transaction.getCrmRenditionCoupons();
				if (lstRenditionCoupons != null && lstRenditionCoupons.size() > 0)
				{
					for (int x = 0; x < lstRenditionCoupons.size(); x++)
					{
						CrmCouponDilisa crmCouponVarias = (CrmCouponDilisa) lstRenditionCoupons.get(x);
						if(crmCouponVarias.getCouponBarCode().equalsIgnoreCase(couponBarCode))
						{
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_COUPON_IN_TRX);
						}
					}
				}
				// Characters 32 to 34 form the coupon id, which is set on both the CrmCouponDilisa
				// and the Coupon placed in the context.
				String couponId = StringUtils.substring(couponBarCode, 32, 35);
				CrmCouponDilisa crmCouponDilisa = new CrmCouponDilisa();
				crmCouponDilisa.setCouponBarCode(couponBarCode);
				crmCouponDilisa.setCouponId(couponId);
				context.put("crmCouponDilisa", crmCouponDilisa);
				Coupon itemCoupon = new Coupon();
				itemCoupon.setId(couponId);
				context.put("coupon", itemCoupon);
		}
        // Every accepted or skipped barcode ends here; results travel only through the context
        // entries set above.
        return null;
	}

}
