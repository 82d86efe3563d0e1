/*
 * Turns a JSON reply, stored as bytes under eicResponseMessage, into sale items. The bytes are
 * decoded as ISO-8859-1 and parsed into a list of maps through JsonInterpreterHandler. The fields
 * of interest are read from those maps under keys looked up in Messages. An error code other than
 * "0" ends the rule with a business exception. Otherwise each SKU/price pair that is present
 * becomes an item map, and the item list plus the service-centre and customer data are put back
 * into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.handlers.JsonInterpreterHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseTiresRule extends AbstractRule
{
    private final Logger logger = Logger.getLogger(getClass());

    protected String doIt( Context context )
    {
    	
        new ContextAssertions( context ).optional( "eicResponseMessage", Object.class );
        // The key is optional, so a null here skips the whole rule and leaves the context
        // untouched; a non-null value must be a byte array or the cast fails.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        
        if (eicResponse != null)
        {
        	// These empty defaults are what the later checks see when the reply is empty or
        	// parsing fails before any element is read.
        	String skuLlantas		 = "";
        	String precioLlantas	 = "";
        	String skuRines			 = "";
        	String precioRines		 = "";
        	String skuServicios		 = "";
        	String precioServicios	 = "";
        	String datosCentroServ	 = "";
        	String datosCliente		 = "";
        	String codigoError		 = "";
        	String descripcionError  = "";
        	
        	try
        	{
	            String response = new String(eicResponse, "ISO-8859-1");
	
	            if (!StringUtils.isEmpty(response))
	            {
	        		
	        		JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
	        		org.json.simple.parser.JSONParser jSONParser = new org.json.simple.parser.JSONParser();
	        		// The handler collects the parsed objects; each entry of its list is then
	        		// treated as a Map of field name to String.
	        		jSONParser.parse(response, interpreterHandlerJson);
	        		List lista = interpreterHandlerJson.getListaObjetos();
	        		
	        		Iterator iObj = lista.iterator();
	        		// Every element overwrites the same ten variables, so with several elements
	        		// only the last one's values survive; a key missing from that element yields
	        		// null, not an earlier value.
	        		while (iObj.hasNext())
	        		{
	        			Map elementos = (Map) iObj.next();

	        			skuLlantas		 = (String)elementos.get( Messages.get("liverpool.vella.llantas.skuLlantas"));
	        			precioLlantas	 = (String)elementos.get( Messages.get("liverpool.vella.llantas.precioLlantas"));
	        			skuRines		 = (String)elementos.get( Messages.get("liverpool.vella.llantas.skuRines"));
	        			precioRines		 = (String)elementos.get( Messages.get("liverpool.vella.llantas.precioRines"));
	        			skuServicios	 = (String)elementos.get( Messages.get("liverpool.vella.llantas.skuServicios"));
	        			precioServicios  = (String)elementos.get( Messages.get("liverpool.vella.llantas.precioServicios"));
	        			datosCentroServ  = (String)elementos.get( Messages.get("liverpool.vella.llantas.datosCentroServ"));
	        			datosCliente 	 = (String)elementos.get( Messages.get("liverpool.vella.llantas.datosCliente"));
	        			codigoError 	 = (String)elementos.get( Messages.get("liverpool.vella.llantas.codigoError"));
	        			descripcionError = (String)elementos.get( Messages.get("liverpool.vella.llantas.descripcionError"));
	        			
	        		}
	            }
        	}
        	catch (Exception e)
        	{
        		// Decoding and parse failures are only logged; the checks below then run on
        		// whatever values were read before the failure.
        		logger.error("error: " + e,e);	
        	}
        	
        	// A null code passes, as does "0" with surrounding spaces; any other value, including
        	// the empty default left when nothing was read, ends the rule here.
        	if (codigoError!= null && !codigoError.trim().equals("0"))
        	{
        		if (descripcionError != null && descripcionError.trim().length() != 0)
        		{
        			// The reply's own description is passed as the message argument when it is
        			// non-blank; otherwise a fixed error code without arguments is used.
        			throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.ERROR_MESSAGE_TIRES, 
        													new Object[]{ descripcionError } );
        		}
        		else
        		{
        			throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.ERROR_DESCRIPTOR_TIRES );
        		}
        		
        	}
        	
        	// Each pair is added only when both its SKU and its price are non-blank, so the list
        	// may end up empty; the order is tires, rims, services.
        	List<Map> itemsListToSell = new ArrayList<Map>();
        	if (skuLlantas != null && skuLlantas.trim().length() > 0 && precioLlantas != null && precioLlantas.trim().length() > 0)
        	{
        		itemsListToSell.add(buildItemListToSell(skuLlantas, new DecimalNumber(precioLlantas)));
        	}
        	
        	if (skuRines != null && skuRines.trim().length() > 0 && precioRines != null && precioRines.trim().length() > 0)
        	{
        		itemsListToSell.add(buildItemListToSell(skuRines, new DecimalNumber(precioRines)));
        	}
        	
        	if (skuServicios != null && skuServicios.trim().length() > 0 && precioServicios != null && precioServicios.trim().length() > 0)
        	{
        		itemsListToSell.add(buildItemListToSell(skuServicios, new DecimalNumber(precioServicios)));
        	}
        	
        	// The list is stored even when empty, replacing any earlier itemDataList; the two data
        	// strings may be null or empty.
        	context.put( "itemDataList", itemsListToSell );
        	context.put( "datosCentroServ", datosCentroServ );
        	context.put( "datosCliente", datosCliente );
        	
        }
        
        return null;
    }

	/**
	 * Quantity is always one, and the price object is stored as given.
	 */
	private Map buildItemListToSell(String sku, DecimalNumber price) 
	{
		Map data = new HashMap();
		data.put("itemBarcode", sku);
		data.put("itemPrice", price);
        data.put( "itemQty", DecimalNumber.ONE);
		return data;
	}

}
