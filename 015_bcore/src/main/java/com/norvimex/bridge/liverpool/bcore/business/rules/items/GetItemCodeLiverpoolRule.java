/*
 * Resolves the item code for a scanned barcode and stores it in the context as "itemCode". For
 * restaurant, delivery and restaurant-refund subtypes, and terminals accepted by
 * Util.isSuburbiaTerminal, the barcode is used as is, except for one fixed barcode that maps to
 * the transaction's delivery-food tip SKU and section. Every other barcode first passes
 * validateInputBarcode, which throws on any rejection. It is then looked up with IBarcodeDAO, and
 * the linked item's internal code is used, or the barcode itself when nothing is linked. The two
 * department-code fields are shared state that validateInputBarcode overwrites from store options
 * on each numeric barcode.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GetItemCodeLiverpoolRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(GetItemCodeLiverpoolRule.class);
    
	/**
	 * Blocked department code used when store options supply none. Since this is an instance
	 * field, a value taken from store options stays for later calls on the same rule instance.
	 */
	private String codeDepartmentInput1 = "8888884";
	private String codeDepartmentInput2 = "9999990";
    
    /**
     * Process the business logic based on the arguments given.
     * <p>
     * Parameters/ constants
     * <b>Do not remove parameters assertion.</b> It
     * ensure that needed parameters are present with correct types.
     *
     * @param context Object that receive requested and return assigned values.
     * @return always null; the item code is placed in the context.
     */
    protected String doIt(Context context) {
    	
        // Both keys are optional, so a null barcode or null store options reach the code below.
        // "transaction" is not asserted and is cast directly.
        new ContextAssertions(context)
        .optional("itemBarcode", String.class)
        .optional("storeOptions", StoreOptions.class);
                
        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");
        String itemBarcode = (String)context.get("itemBarcode");        

        // These subtypes and terminals skip every validation and the barcode DAO lookup. A null
        // barcode never enters this branch and instead fails in validateInputBarcode.
        if(itemBarcode != null &&
                (transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || 
                 Util.isSuburbiaTerminal(context, terminalDAO) ||
                 transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) || 
                 transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)))
        {
            
            logger.debug(new StringBuffer().append("itemBarcode: ").append(itemBarcode).toString());
            // The fixed barcode is mapped only when the transaction carries a delivery-food
            // concept. It then yields the tip SKU plus "itemDepartment"; without that concept the
            // fixed barcode passes through unchanged like any other.
            if("2000000000000009999990".equalsIgnoreCase(itemBarcode) && transaction.getConceptoDeliveryFood() != null){
                context.put("itemCode", transaction.getConceptoDeliveryFood().getSkuPropina());
                context.put("itemDepartment", transaction.getConceptoDeliveryFood().getSeccion());
                return null;
            }else{
                context.put("itemCode", itemBarcode);
                return null;
            }
            
        }else if(itemBarcode != null && transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)){
            if("2000000000000009999990".equalsIgnoreCase(itemBarcode) && transaction.getConceptoDeliveryFood() != null){
                context.put("itemCode", transaction.getConceptoDeliveryFood().getSkuPropina());
                context.put("itemDepartment", transaction.getConceptoDeliveryFood().getSeccion());
                return null;
            }else{
                context.put("itemCode", itemBarcode);
                return null;
            }
        }
        		                
        // Must run before the lookup, because it throws on any rejected barcode and so only
        // accepted barcodes reach the DAO.
        validateInputBarcode(itemBarcode,context,transaction);
        
        IBarcodeDAO barcodeDao = (IBarcodeDAO) DaoFactory.create(IBarcodeDAO.class);

        Barcode barCode = barcodeDao.findByCode(itemBarcode);

        String itemCode = null;

        // "item" is put in the context only when the barcode row exists and links an item.
        // Otherwise later rules see no "item" entry.
        if (barCode != null && barCode.getItem()!= null) {
            itemCode = barCode.getItem().getInternalCode();
            context.put("item", barCode.getItem());
        }

        // Unknown barcodes, or barcodes without a linked item, fall back to the scanned text as
        // the item code.
        if (itemCode == null)
            itemCode = itemBarcode;

        context.put("itemCode", itemCode);
        
        return null;
    }
    
    /**
     * Checks run in this order: null or empty gives INVALID_INPUT_BARCODE, non-digit text gives
     * the same error, blocked department codes give SALE_NOT_ALLOWED, and 15 or more characters
     * give INPUT_INVALID_DATA. A 14-character barcode is accepted with no check-digit test; 13 or
     * fewer characters are padded and check-digit tested.
     */
    private void validateInputBarcode(String itemBarcode,Context context,TicketLiverpool transaction)
	{
    	if (itemBarcode != null && !itemBarcode.equalsIgnoreCase(""))
		{	
    		// StringUtils.isNumeric accepts digits only, so "-12" or "1.5" is rejected here.
    		if( StringUtils.isNumeric (itemBarcode)){	 
    		    
    		    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    		    if (storeOptions != null) {
    			try {
    			    // substring(15) keeps the text from index 15, so a 22-character option yields
    			    // its last 7 characters. A value shorter than 15 throws
    			    // StringIndexOutOfBoundsException, which the catch below absorbs, leaving the
    			    // previous code in place.
    			    if (storeOptions.getCode1DepartmentInput() != null) {
    				logger.debug(new StringBuffer().append("CodeDepartmentInput1: ").append(storeOptions.getCode1DepartmentInput().substring(15)).toString());
    				
    				codeDepartmentInput1 = storeOptions.getCode1DepartmentInput().substring(15);
    			    }

    			    if (storeOptions.getCode2DepartmentInput() != null) {
    				logger.debug(new StringBuffer().append("codeDepartmentInput2: ").append(storeOptions.getCode2DepartmentInput().substring(15)).toString());
    				codeDepartmentInput2 = storeOptions.getCode2DepartmentInput().substring(15);
    			    }
    								    
    			} catch (Exception e) {
    			    // Any failure while reading the options is only logged at debug level. The
    			    // department codes keep whatever value they already had.
    			    logger.debug(e,e);
    			    
    			}
    			
    		    }
    		    
    		    // Returns are exempt from the blocked-code check unless their subtype is the SOMS,
    		    // OMS or delivery refund. The transaction must also report CDP refund available.
    		    boolean isDevRobust = (transaction.getType().is(TransactionSubtype.RETURN) && 
    		                    transaction.getAdditionalSubType().getCode() != TransactionSubtypeLiverpool.REFUND_SOMS.getCode() &&
    		                    transaction.getAdditionalSubType().getCode() != TransactionSubtypeLiverpool.REFUND_OMS.getCode() &&
                            transaction.getAdditionalSubType().getCode() != TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode() &&
                            transaction.getCDPRefoundAvailable());
                            
    			if( !isDevRobust && ( itemBarcode.equalsIgnoreCase(codeDepartmentInput2) || itemBarcode.equalsIgnoreCase(codeDepartmentInput1)) ){	 						
    					
    					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SALE_NOT_ALLOWED).arg(itemBarcode);								
    			}		
    			
				// Example: a 12-digit code goes through the check-digit test, a 14-digit code
				// passes with none, and a 16-digit code is rejected.
				if (itemBarcode.length() < 15) {
					if (itemBarcode.length() <= 13) {
						// padding del codigo
						String paddedCode = ValidatorUtilsLiverpool.paddingTo(12,
								itemBarcode);
						
						//digitoVerificadorPermitidoEnTerminal
						boolean validaDigitoAlterno = storeOptions != null && storeOptions
								.isDigitAlternateAllowed();
						
						//digitoVerificadorTransaccional permitido,lista
						String[] digitoVerificadorTrx = null;
						
						// Starts true and becomes false when no "itemLiverpool" is in the context.
						// It can then be set back to true only by the omnichannel catalogue lookup
						// below.
						boolean isInITEMR = true;
						String subType = null;

						//obtenemos el digitoVerificadorTransaccion/trx/digitoVerificadorLista
						if (storeOptions != null && storeOptions.getDigitoVerificadorTrx() != null) {
							// Comma-separated list from store options; for example "3,7" gives
							// {"3","7"}.
							digitoVerificadorTrx = storeOptions
									.getDigitoVerificadorTrx().split(",");
						}

						//obtenemos la transaccion
						 TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
						 if (ticketLiverpool != null && ticketLiverpool.getAdditionalSubType() != null) {
								// The subtype's text form is parsed as an integer below and
								// compared with the SALE_OMNICANAL code.
								subType =ticketLiverpool.getAdditionalSubType().toString();
						 }
						//obtenemos si el articulo se encontro en catalogo o no ITEMR true/false
							if (context.get("itemLiverpool") == null) {
								isInITEMR = false;
							}
						
						logger.debug(new StringBuffer().append("Tipo trx").append(subType).append(" ").append("isInITEMR:").append(isInITEMR).toString());
						
						// For an omnichannel sale whose item is not yet in the context, the
						// catalogue is searched with the padded code and the context's
						// "storeCode". Any exception is swallowed and the item counts as not in
						// the catalogue.
						if(Integer.parseInt(subType) ==  TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode() && !isInITEMR ){
							 try{
								 //obtiene catalogo de articulos
								 IItemLiverpoolDAO iItemLiverpoolDAO = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
								 String storeCode= (String)context.get("storeCode");
								 IItem item = iItemLiverpoolDAO.findByCode(paddedCode,storeCode,"",false);
								 if(item!=null)
								 {
									 isInITEMR = true;
									 logger.debug(new StringBuffer().append("item descripcion:").append(item.getDescription()).toString());
								 }
								 else
									logger.debug("item no encontrado");								 
							 }
							 catch (Exception e) {
								 // se ignora; el articulo se considera fuera del catalogo
							 }
						}
						
						logger.debug(new StringBuffer().append("validarCodigoLiverpool:").append(paddedCode).append(" ").append(validaDigitoAlterno).append(" ")
								.append(digitoVerificadorTrx).append(" ").append(subType).append(" ").append(isInITEMR).toString());

						//   itemBarcode,  validarDigitoVerificadorAlterno,  digitoVerificadorTransaccional, transaccion,  itemEnCatalogoOmnicanal
						if (!ValidatorUtilsLiverpool.validarCodigoLiverpool(
								paddedCode, validaDigitoAlterno, digitoVerificadorTrx,
								subType,isInITEMR) && (!ValidatorUtilsLiverpool.validarCodigoEAN8(paddedCode) || context.get("itemBarcode").toString().length() == 10)){
							
							//Si el item encontrado en el catalogo es AppleCare
							if(context.get("planAppleItemSeq") != null)
							{
								ItemLiverpool item = (ItemLiverpool) context.get("itemLiverpool");
								String skuCare=item.getInternalCode();
								List list = new ArrayList<>();
								if(isSkuCare(context, skuCare, transaction))
								{ 
									if(transaction.getInfoCareList()!= null && transaction.getInfoCareList().size() !=0){
										list = transaction.getInfoCareList();
										int sizeList=list.size()-1;
										list.remove(sizeList);
									}
								}
								
							}
							
							logger.debug("excepcion, digito verificador invalido");
							// Thrown whether or not the care-list branch above ran.
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_BARCODE_CHECK_DIGIT).arg(itemBarcode);
						}
							
					}
				} else {
				// Reached for barcodes of 15 or more digits.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_INVALID_DATA);
				
				}										 
			}else{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_BARCODE).arg(itemBarcode);
			}			
		}
		else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_BARCODE).arg(itemBarcode);
		}
	}
	/**
	 * Uses "planAppleItemSeq" as an index into each configured scheme list, so it must be a valid
	 * position in every non-null list. The Esquema list is checked before EsquemaSamsung. Only the
	 * scheme SKU loses its leading zeros: scheme "000123" matches sku "123" but not "0123". As a
	 * side effect, the transaction's accepted-plan flag is set from "aceptedPlanApple".
	 */
	public boolean isSkuCare(Context context, String sku, TicketLiverpool transaction)
	{
		Integer aceptedApplePlan = (Integer) context.get("planAppleItemSeq");
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		transaction.setAceptedApplePlan(context.getBool("aceptedPlanApple"));
		List<Esquema> esquemasAppleCare = storeLiverpoolOptions.getAppleCareEsquema();
		List<EsquemaSamsung> esquemasSamsungCare = storeLiverpoolOptions.getSamsungCareSchema();
		String skuXml = null;
		if(esquemasAppleCare !=null)
		{
			Esquema esquema = esquemasAppleCare.get(aceptedApplePlan);
			skuXml = esquema.getSku().replaceFirst("^0*", "");
			if( skuXml != null && skuXml.equals(sku))
				return true;
		}	
		if(esquemasSamsungCare !=null)
		{
			EsquemaSamsung esquemaSamsung = esquemasSamsungCare.get(aceptedApplePlan);
			skuXml = esquemaSamsung.getSku().replaceFirst("^0*", "");
			if( skuXml != null && skuXml.equals(sku))
				return true;
		}		
		return false;
	}
	
}
