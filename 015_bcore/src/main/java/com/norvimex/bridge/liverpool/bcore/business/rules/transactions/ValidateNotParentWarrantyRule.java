/*
 * Validates warranty items on a ticket during a sale and during a return. For sales other than
 * SALE_SOMS that have an itemCode in the context, doIt first rejects a scanned barcode that
 * appears in the store's AppleCare or Samsung schema lists. When the code is a warranty, it then
 * requires the protected item to be on the ticket, the ticket subtype to be SALE_GARANTIA, or a
 * warrantedItemSeq to be present. For returns of a warranty code, findReturnWarranty asks the
 * operator for an 18-digit reference through a field request and stores it on the ticket once it
 * passes validation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateNotParentWarrantyRule extends AbstractRule implements Rule {

	/**
	 * Ejecuta las validaciones para captura de garantia, si es necesaria la
	 * captura o no
	 * 
	 * @param context
	 *            Contexto
	 */
	protected String doIt(Context context) {
		// Guards the cast below: the rule cannot run without a TicketLiverpool under
		// "transaction".
		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		//------------------------------------------------------------------------------------------------------------------------------------
		//Validate Care
		if (ticket.getType().is(TransactionSubtype.SALE)&&
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
		{
		    //Si se vende una garantia, el articulo al que protege debe estar en el ticket.
		    String itemCode = (String)context.get("itemCode");
		    
		    // Without an itemCode in the context, every sale check is skipped.
		    if(itemCode != null)
		    {
			    IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
			    WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(itemCode);
			    
			    // The schema check runs before the warranty lookup and does not depend on the code
			    // being a warranty.
			    if(context.get("itemBarcode")!=null)
                {
                	String sku = (context.get("itemBarcode")).toString();
                	if(existsItemCare(context, sku))
                	{
                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SELL_ONLY_CARE);
                	}
                }
			    
			    // A non-null result from findByInternalCode is what marks itemCode as a warranty;
			    // ordinary items fall through without further checks.
			    if(warranty != null)
			    {
	                // Stays true unless a parent is found or the SALE_GARANTIA subtype accepts any
	                // declared parent.
	                boolean noParent = true;
                    if(context.get("warrantedItem") != null)
                    {
                        String itemParentCode = (String)context.get("warrantedItem");     
                        
                        if(itemParentCode != null)
	                    {
                            // SALE_GARANTIA tickets accept a warranty with any declared
                            // warrantedItem, without searching the ticket items.
                            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)){
                                noParent = false;
                            }else{
                                //CHECAR SI YA EXISTE EN EL TICKET EL ARTICULO AL QUE PROTEGE LA GARANTIA
                                if ((ticket.getItems() != null) && (ticket.getItems().size()>0)){
                                    Iterator iItems = ticket.getItems().iterator();
                                    while(iItems.hasNext()){
                                    	ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) iItems.next(); 
                                        ItemLiverpool iItem = (ItemLiverpool) itemTicket.getItem();
                                        String internalCode = iItem.getInternalCode();
                                        
                                        // Leading zeros are stripped on both sides, so internal
                                        // code "000456" matches parent "456". The loop does not
                                        // stop at the first match and scans every item.
                                        if(internalCode.replaceFirst("^0*","").equals(itemParentCode.replaceFirst("^0*","")))
                                        {
                                            //EL ARTICULO AL QUE PROTEGE LA GARANTIA YA ESTA AGREGADO
                                            noParent = false;
                                        }
                                    }
                                }
                            }
		                }
	                }
		   		    // A warrantedItemSeq in the context also satisfies the rule, even when no
		   		    // parent was found by code.
		   		    if(noParent && (context.get("warrantedItemSeq") == null))
		   		    {
		   		        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.GARANTIA_SOLA);       
		   		    }
			    }
		    }
		}//end if SALE
		
		//------------------------------------------------------------------------------------------------------------------------------------
		//Validate warranty return
		String itemCode = (String)context.get("itemCode");
		// Only returns reach this point, and Apple products and codes found by
		// Util.existsItemAppleCare are excluded.
		if (	(itemCode != null) &&
				ticket.getType().is(TransactionSubtype.RETURN) &&
				!Util.isProductApple(context) &&
				!Util.existsItemAppleCare(context, itemCode) ) 
		{
			findReturnWarranty(context, itemCode, ticket);
		}

        return null;
	}
	
	/**
	 * Works in two passes. When "referenceWarranty" is absent, it asks for the value and throws,
	 * so the rule must run again once the operator supplies it. On the next pass it validates the
	 * value and copies it to the ticket.
	 */
	private void findReturnWarranty(Context context, String itemCode, TicketLiverpool ticket) 
	{
		IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);
		WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(itemCode);
		
		if(	warranty != null	)
		{
			OperatorSession session = (OperatorSession) context.get("session");
			try 
			{
				// Any exception from the assertion, whether the value is missing or is not a
				// String, leads to the request below.
				new ContextAssertions(context).mandatory("referenceWarranty", String.class);			
			} 
			catch(Exception e) 
			{
				// Before asking, moves cdpRefundSaleType from the session's serialized ticket into
				// the context. It then clears the value on that ticket and writes the ticket back,
				// so the value is handed over once.
				if(	session.getSerializedTransaction()      != null &&
					session.getSerializedTransaction().getTransaction() != null &&
					session.getSerializedTransaction().getTransaction() instanceof TicketLiverpool	){
					TicketLiverpool ticketLiverpool = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
					if(	ticketLiverpool.getCdpRefundSaleType() != null ){
						context.put("cdpRefundSaleType", ticketLiverpool.getCdpRefundSaleType());
						ticketLiverpool.setCdpRefundSaleType(null);
						session.getSerializedTransaction().setTransaction(ticketLiverpool);
					}
				}
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("referenceWarranty", "alphanumeric", "referenceWarranty", "labelTitleReferenceWarranty");
				List<String> activeDevice = new ArrayList<String>();
				// Restricts the reference field to scanner entry.
				activeDevice.add(EntryMethodData.SCNR.toString());
				fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
				Util.getFieldRequestSaleType(fieldRequest, context, null, null);
				session.addFieldRequest(fieldRequest);
				// The exception carries every pending field request of the session, not only this
				// one.
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			
			String reference = context.getString("referenceWarranty");
			
			// Blank input and any length other than 18 characters share one error code.
			if(	reference.trim().equals("") || reference.length() != 18){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFERENCE_WARRANTY_LENGTH);			
			}else{
				if(	!StringUtils.isNumeric(reference)){
					 throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFERENCE_WARRANTY_FORMAT);			
				}else{
					BigInteger number = new BigInteger(reference);
					// Eighteen digits always fit in a long, so longValue does not overflow. The
					// all-zero value "000000000000000000" gives 0 and is rejected.
					if (number.longValue()<=0){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_REFERENCE_WARRANTY_NO_ZERO);			
					}
				}
			}
			
			ticket.setReferenciaGarantia(reference);

		}
	}
	
	/**
	 * Verifica si un articulo se encuentra listado en los esquemas de AppleCare
	 * o Samsung Care, si lo encuentra regresa true, de lo contrario false
	 * @param context contexto con las opciones de tienda
	 * @param itemBarCode codigo de barras del articulo
	 * @return true si el articulo esta en algun esquema
	 */
	public static boolean existsItemCare(Context context, String itemBarCode)
	{
		// Assumes "storeOptions" is present in the context; the two schema lists may each be null
		// and are then skipped.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
		.get("storeOptions");
		List appleCare = storeOptions.getAppleCareEsquema();
		List samsungCare = storeOptions.getSamsungCareSchema();
		String esquemaSku=null; 
		
		if(appleCare != null && itemBarCode != null)
		{
			for(int i=0;i<appleCare.size();i++)
			{
				Esquema esquemaAple = (Esquema)appleCare.get(i);
				if(esquemaAple!=null && esquemaAple.getSku()!=null)
				{
					// Only the schema SKU loses its leading zeros; the barcode is compared as
					// given. Schema SKU "00123" matches barcode "123" but not "0123".
					esquemaSku = esquemaAple.getSku().replaceFirst("^0*", "");
					if(itemBarCode.equals(esquemaSku)){
						return true;
					}
				}
				
			}
		}
		
		if(samsungCare != null && itemBarCode != null)
		{
			for(int i=0;i<samsungCare.size();i++)
			{
				EsquemaSamsung esquemaSamsung = (EsquemaSamsung)samsungCare.get(i);
				if(esquemaSamsung!=null && esquemaSamsung.getSku()!=null)
				{
					esquemaSku = esquemaSamsung.getSku().replaceFirst("^0*", "");
					if(itemBarCode.equals(esquemaSku)){
						return true;
					}
				}
				
			}
		}
		return false;
	}

}
