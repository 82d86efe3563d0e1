/*
 * Turns the EIC reply to a tire quote into the items to sell. The reply is decoded as ISO-8859-1
 * and parsed through JsonInterpreterHandler. Key names from the message bundle are then used to
 * read SKU and price pairs for tires, rims and services, the service-center and customer data, and
 * an error code and description. A non-zero error code stops the rule with a business exception.
 * Otherwise each complete SKU and price pair becomes an item map, and the list plus both data
 * strings are stored in the context for later rules.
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
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseTires extends AbstractRule
{
  private final Logger logger = Logger.getLogger(getClass());
  
  protected String doIt(Context context)
  {
    // The assertion declares the reply optional; a missing entry is handled by the null check
    // below.
    new ContextAssertions(context).optional("eicResponseMessage", Object.class);
    byte[] eicRspMsg = (byte[])context.get("eicResponseMessage");
    if (eicRspMsg != null)
    {
      String skuLlantas = "";
      String precioLlantas = "";
      String skuRines = "";
      String precioRines = "";
      String skuServicios = "";
      String precioServicios = "";
      String datosCentroServ = "";
      String datosCliente = "";
      String codigoError = "";
      String descripcionError = "";
      try
      {
        String transactionResponse = new String(eicRspMsg, "ISO-8859-1");
        if (!StringUtils.isEmpty(transactionResponse))
        {
          JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
          JSONParser jSONParser = new JSONParser();
          jSONParser.parse(transactionResponse, interpreterHandlerJson);
          List lista = interpreterHandlerJson.getListaObjetos();
          Iterator iObj = lista.iterator();
          // Each map overwrites all ten values. With several maps, only the last one's fields are
          // used, and any key that map lacks becomes null.
          while (iObj.hasNext())
          {
            Map elementos = (Map)iObj.next();
            skuLlantas = (String)elementos.get(Messages.get("liverpool.vella.llantas.skuLlantas"));
            precioLlantas = (String)elementos.get(Messages.get("liverpool.vella.llantas.precioLlantas"));
            skuRines = (String)elementos.get(Messages.get("liverpool.vella.llantas.skuRines"));
            precioRines = (String)elementos.get(Messages.get("liverpool.vella.llantas.precioRines"));
            skuServicios = (String)elementos.get(Messages.get("liverpool.vella.llantas.skuServicios"));
            precioServicios = (String)elementos.get(Messages.get("liverpool.vella.llantas.precioServicios"));
            datosCentroServ = (String)elementos.get(Messages.get("liverpool.vella.llantas.datosCentroServ"));
            datosCliente = (String)elementos.get(Messages.get("liverpool.vella.llantas.datosCliente"));
            codigoError = (String)elementos.get(Messages.get("liverpool.vella.llantas.codigoError"));
            descripcionError = (String)elementos.get(Messages.get("liverpool.vella.llantas.descripcionError"));
          }
        }
      }
      catch (Exception e)
      {
        // A failure is logged, and the method continues with whatever values were read before it.
        this.logger.error(new StringBuffer().append("error: ").append(e).toString(), e);
      }
      // codigoError is still "" when nothing was parsed, and "" is not "0", so an empty or
      // unparseable reply ends in ERROR_DESCRIPTOR_TIRES. A null code, meaning the key was absent,
      // skips this check.
      if ((codigoError != null) && (!codigoError.trim().equals("0"))) {
        // A non-blank description is passed as the message argument; otherwise the generic
        // descriptor error is thrown.
        if ((descripcionError != null) && (descripcionError.trim().length() != 0)) {
          throw BcBusinessExceptionFactory.create(
            ErrorCodesLiverpool.ERROR_MESSAGE_TIRES, new Object[] {
            descripcionError });
        }
        throw 
          BcBusinessExceptionFactory.create(
          ErrorCodesLiverpool.ERROR_DESCRIPTOR_TIRES);
      }
      List itemsListToSell = new ArrayList();
      // A pair is added only when both SKU and price are non-blank. For example, a tire SKU with a
      // blank price adds nothing for tires.
      if ((skuLlantas != null) && (skuLlantas.trim().length() > 0) && 
        (precioLlantas != null) && (precioLlantas.trim().length() > 0)) {
        itemsListToSell.add(buildItemListToSell(skuLlantas, new DecimalNumber(precioLlantas)));
      }
      if ((skuRines != null) && (skuRines.trim().length() > 0) && (precioRines != null) && 
        (precioRines.trim().length() > 0)) {
        itemsListToSell.add(buildItemListToSell(skuRines, new DecimalNumber(precioRines)));
      }
      if ((skuServicios != null) && (skuServicios.trim().length() > 0) && (precioServicios != null) && 
        (precioServicios.trim().length() > 0)) {
        itemsListToSell.add(
          buildItemListToSell(skuServicios, new DecimalNumber(precioServicios)));
      }
      // The list is stored even when it is empty because no pair was complete.
      context.put("itemDataList", itemsListToSell);
      context.put("datosCentroServ", datosCentroServ);
      context.put("datosCliente", datosCliente);
    }
    return null;
  }
  
  /**
   * Builds one sale line with quantity one, using the SKU as the barcode and the price already
   * converted by the caller.
   */
  private Map buildItemListToSell(String sku, DecimalNumber price)
  {
    Map data = new HashMap();
    data.put("itemBarcode", sku);
    data.put("itemPrice", price);
    data.put("itemQty", DecimalNumber.ONE);
    return data;
  }
}
