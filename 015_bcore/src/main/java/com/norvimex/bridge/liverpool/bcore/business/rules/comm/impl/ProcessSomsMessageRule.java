/*
 * Turns a SOMS reply, held as a byte array in the context, into item data for the current ticket.
 * doIt reads the reply code and message through the inherited helpers and throws a business error
 * for every code except 1. On code 1 it picks one of two fixed-width record layouts, based on the
 * transaction subtype and the order type in the reply, and hands them to getItem. getItem reads
 * each record, checks the item's department with validateDeptoSomsOms, and stores the maps under
 * "itemDataList". A wait dialog stays open for the whole parse and is closed in a finally block.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla utilizada para procesar las respuestas de comunicacion a SOMS.
 * <p/>
 * El objetivo de esta clase es transformar la respuesta despues de haber consultado el SOMS.
 * <p/>
 * El contexto de esta regla debe contener los siguientes elementos:
 * <ul>
 * <li>transaction The current transaction</li>
 * <li>transactionSubtype The current transaction subtype</li>
 * <li>vtolStoreResponse The soms response</li>
 * </ul>
 * <p/>
 * El contexto de salida esta formado por los siguientes elementos:
 * <ul>
 * <li>transaction The updated transaction</li>
 * <li>somsResponseMessage The error message</li>
 * <li>itemDataList The soms items</li>
 * </ul>
 *
 * @see Context
 */
public class ProcessSomsMessageRule extends ProcessMessageAbstractRule
{
    /**
     * Returns null on every path that completes; all results go into the context, and all failures
     * leave as BcBusinessException or as whatever runtime exception the parsing raises.
     */
    protected String doIt(final Context pContext)
    {
        ContextAssertions asserts = new ContextAssertions(pContext);
        // Only the response is optional; the null check below handles its absence without touching
        // the context.
        asserts.optional("vtolStoreResponse", byte[].class).mandatory("transaction", TicketLiverpool.class).mandatory(
            "transactionSubtype", TransactionSubtype.class);

        // With no response the rule logs, returns before the wait dialog is opened, and writes
        // neither itemDataList nor transaction.
        if (pContext.get("vtolStoreResponse") == null)
        {
            logger.error("ProcessSomsMessageRule-VTOL_STORE_RESPONSE null");

            return null;
        }

        // Se muestra el cuadro de dialogo de espera
        try
        {
            // The dialog is opened inside the try so that the finally block closes it on every
            // exit, including thrown exceptions.
            WarningHelper.showWarning(Messages.get("warning.aviso.procesa.articulos"));

            TicketLiverpool ticket = (TicketLiverpool) pContext.get("transaction");

            byte[] response = (byte[]) pContext.get("vtolStoreResponse");
            logger.debug("::JC:: response SOMS B64: " + Base64.encodeBytes(response));

            int responseCode = getResponseCode(response);
            String responseMessage = getResponseValue(response);

            // Codes 1 and 9 are not recorded through messageErrorResponse; every other code is,
            // before the exception below is raised.
            if ((responseCode != 1) && (responseCode != 9) && (ticket != null))
            {
                String account = StringUtils.EMPTY;
                // The ticket's SOMS order must already exist here; a null account number is passed
                // on as an empty string.
                if (ticket.getSomsOrder().getSomsAccountNumber() != null)
                {
                    account = ticket.getSomsOrder().getSomsAccountNumber();
                }

                ProcessMessageAbstractRule.messageErrorResponse(ticket, response, responseMessage, account, pContext);
            }

            // Every code other than 1 ends here: 9 raises CICS_DIDNT_RECEIVE_MESSAGE and any other
            // code raises CICS_ERROR_RESPONSE.
            if (responseCode != 1)
            {
                if (responseCode == 9)
                {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
                }

                // Message parameters are the code, then the text; for example, code 5 with a blank
                // message gives [5, the localized "error.ERROR_MESSAGE_SOMS" text].
                ArrayList param = new ArrayList();
                param.add(new Integer(responseCode));
                param.add((responseMessage == null || responseMessage.trim().equals(StringUtils.EMPTY))
                    ? Messages.get("error.ERROR_MESSAGE_SOMS")
                    : responseMessage);

                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE,
                    param.toArray());
            }

            if (responseCode == 1)
            {
                // The one-byte packed order type at offset 67 chooses, together with the subtype,
                // which record layout applies.
                int somsOrderType = getPackedResponseValue(response, 67, 1);
                TransactionSubtype subtype = (TransactionSubtype) pContext.get("transactionSubtype");
                int quantity = 0;
                // The defaults describe the refund layout: the count byte is at 77 and 13-byte
                // records start at 78 with no delivery date. The else branch switches to the count
                // at 73 and 17-byte records from 74 with delivery dates, so the count always sits
                // just before the first record.
                int goToPosition = 13;
                int initialpos = 78;
                boolean isDateRequired = false;

                // Devoluciones SOMS con orden de tipo 3 o 9
                if (((subtype == TransactionSubtypeLiverpool.REFUND_SOMS) ||
                    (subtype == TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE) ||
                    (subtype == TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE) ||
                    (subtype == TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) && ((somsOrderType == 3) ||
                    (somsOrderType == 9)))
                {
                    quantity = getPackedResponseValue(response, 77, 1);
                    Integer somsEmployeeNumber = new Integer(0);
                    // Only order type 3 carries an employee number, four packed bytes at offset
                    // 73; type 9 refunds leave the employee untouched.
                    if (somsOrderType == 3)
                    {
                        int somsPackedEmployeeNumber = getPackedResponseValue(response, 73, 4);
                        try
                        {
                            somsEmployeeNumber = new Integer(somsPackedEmployeeNumber);
                        }
                        catch (Exception e)
                        {
                            logger.error("Error obteniendo número de vendedor: " + somsPackedEmployeeNumber);
                        }

                        pContext.put("somsEmployeeNumber", somsEmployeeNumber);
                        ticket.setRefundEmployee(somsEmployeeNumber.toString());
                    }
                }
                else
                {
                    quantity = getPackedResponseValue(response, 73, 1);
                    goToPosition = 17;
                    initialpos = 74;
                    isDateRequired = true;
                }

                // A count of zero or less is rejected before any record is read, so an empty item
                // list is never published.
                if (quantity < 1)
                {
                    logger.error("Error quantity:" + (quantity));
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SOMS_ORDER);
                }

                // Se procesan los articulos de soms
                try
                {
                    // Department rejections from validateDeptoSomsOms come out as
                    // BcBusinessException and are rethrown unchanged. Any other failure, such as
                    // reading past the end of a short response, becomes INVALID_SOMS_ORDER after
                    // the whole response is logged in Base64.
                    getItem(initialpos, goToPosition, isDateRequired, quantity, response, pContext, ticket);
                }
                catch (BcBusinessException ex)
                {
                    logger.error("Sección no permitida para venta oms big ticket(soms) y venta soms");
                    throw ex;
                }
                catch (Throwable th)
                {
                    logger.error("Error procesando soms:" + (th), th);
                    logger.error("response:" + (com.norvimex.fwk.util.encode.Base64.encodeBytes(response)));

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_SOMS_ORDER);
                }

                // A non-zero five-byte event number at offset 68 goes to both the ticket and its
                // gift plan; an existing GiftsPlan is reused, otherwise a new one is attached.
                int EventNumber = getPackedResponseValue(response, 68, 5);

                if (EventNumber != 0)
                {
                    GiftsPlan giftsPlan =
                        (ticket.getGiftsPlan() != null) ? ticket.getGiftsPlan() : new GiftsPlan();

                    Integer number = new Integer(EventNumber);

                    giftsPlan.setGiftsPlanReference(number);

                    ticket.setEventNumber(number);
                    ticket.setGiftsPlan(giftsPlan);
                }

                // Numero de orden SOMS para venta lleva/devuelve
                if (subtype == TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)
                {
                    // The order number is read as packed text from offset 14. If BigInteger
                    // parsing succeeds it strips leading zeros, so "000123" becomes "123". If
                    // parsing fails, the tail from index 15 is kept instead; either value is
                    // stored as "somsAccountNumber".
                    String numOrder = getStringPackedResponseValue(response, 14, 12);
                    String order = numOrder.substring(15);

                    try
                    {
                        BigInteger b = new BigInteger(numOrder);
                        order = b.toString();
                    }
                    catch (Exception e)
                    {
                        logger.error("Error en validación de SOMS: ", e);
                    }
                    pContext.put("somsAccountNumber", order);
                }
            }

            // Reached only on code 1, because every other code has already thrown above.
            pContext.put("transaction", ticket);
            pContext.put("somsResponseMessage", responseMessage);
        }
        catch (BcBusinessException be)
        {
            // Business exceptions are logged and rethrown; other runtime exceptions skip this log,
            // but the finally block still closes the dialog.
            logger.error("Error al agregar articulos de soms..." + be, be);
            throw be;
        }
        finally
        {
            WarningHelper.closeWarning();
        }

        return null;
    }

    /**
     * position is the offset of the first record, goToPosition the record length, and
     * idDateRequired selects the sale layout with delivery data instead of the refund layout with
     * a price. Each record yields one map with itemBarcode and itemQty plus optional delivery or
     * price keys.
     */
    private void getItem(int position, int goToPosition, boolean idDateRequired, int quantity, byte[] response,
        Context context, TicketLiverpool ticket)
    {
        List itemList = new ArrayList();

        for (int i = 0; i < quantity; i++)
        {
            Map data = new HashMap();
            logger.debug("position:" + position);
            logger.debug("goToPosition:" + goToPosition);
            logger.debug("response.length:" + response.length);

            // Offsets below are relative to this record slice, not to the whole response.
            byte[] item = getResponseSubArray(response, position, goToPosition);

            // The code takes the first five packed bytes and is validated before anything else, so
            // one rejected department aborts the whole list.
            String code = getStringPackedResponseValue(item, 0, 5);
            logger.debug("code:" + code);

            // Validacion de departamento SOMS/OMS
            validateDeptoSomsOms(context, code);

            int intQty = getPackedResponseValue(item, 5, 2);
            logger.debug("intQty:" + intQty);
            String decimalQty = getStringPackedResponseValue(item, 7, 1);
            // The quantity is built as text, for example intQty 3 and decimal digit "5" give
            // "3.5", which becomes a DecimalNumber when the map is filled.
            String qty = "" + (intQty) + "." + (decimalQty);

            if (idDateRequired)
            {
                // The first four characters are a delivery number, with "0000" meaning none;
                // characters 4 to 11 and the trailing digits carry type markers and dates.
                String deliveryDate = getStringPackedResponseValue(item, 8, 9);
                logger.debug("deliveryDate:" + deliveryDate);

                String waitNum = deliveryDate.substring(0, 4);
                if (!waitNum.equals("0000"))
                {
                    ticket.getSomsOrder().setDeliveryNumber(Integer.parseInt(waitNum));
                }

                String deliveryDateOld = "";
                // On a string shorter than 12 characters the middle part stays empty, so it can
                // never match the "00000001" marker.
                if (deliveryDate.length() >= 12)
                {
                    deliveryDateOld = deliveryDate.substring(4, 12);
                }

                // Checks run in this order: last 8 characters all zero or "19000101" give type 0,
                // middle "00000001" gives type 1, last 8 "00000002" give type 2, otherwise the
                // dates are read. The ticket's SOMS order keeps the type from the last record that
                // sets one.
                if (StringUtils.right(deliveryDate, 8).equals("00000000") ||
                    StringUtils.right(deliveryDate, 8).equals("19000101"))
                {
                    data.put("somsDeliveryType", new Integer(0));
                    ticket.getSomsOrder().setDeliveryType(new Integer(0));
                }
                else
                {
                    if (deliveryDateOld.equals("00000001"))
                    {
                        data.put("somsDeliveryType", new Integer(1));
                        ticket.getSomsOrder().setDeliveryType(new Integer(1));
                    }
                    else
                    {
                        if (StringUtils.right(deliveryDate, 8).equals("00000002"))
                        {
                            data.put("somsDeliveryType", new Integer(2));
                            ticket.getSomsOrder().setDeliveryType(new Integer(2));
                        }
                        else
                        {
                            String somsDeliveryDate = deliveryDate.substring(4, 12);
                            logger.debug("somsDeliveryDate:" + somsDeliveryDate);

                            // A middle part that is zero or "40404040" is ignored; one ending in
                            // "000002" means type 2, and any other is stored raw as
                            // somsDeliveryDate.
                            if (!(somsDeliveryDate.equals("00000000") || somsDeliveryDate.equals("40404040")))
                            {
                                if (StringUtils.right(somsDeliveryDate, 6).equals("000002"))
                                {
                                    data.put("somsDeliveryType", new Integer(2));
                                    ticket.getSomsOrder().setDeliveryType(new Integer(2));
                                }
                                else
                                {
                                    data.put("somsDeliveryDate", somsDeliveryDate);
                                }
                            }

                            String somsDeliveryLastDate = StringUtils.right(deliveryDate, 6);
                            logger.debug("somsDeliveryLastDate:" + somsDeliveryLastDate);

                            // The last six characters are a yyMMdd date unless they are one of
                            // these three markers.
                            if (!(somsDeliveryLastDate.equals("000000") || somsDeliveryLastDate.equals("404040") ||
                                somsDeliveryLastDate.equals("000001")))
                            {
                                try
                                {
                                    // SimpleDateFormat puts a two-digit year within 80 years
                                    // before and 20 years after the current time. If parsing
                                    // fails, the raw six characters are stored unchanged.
                                    SimpleDateFormat formateador = new SimpleDateFormat("yyMMdd");
                                    Date fecha = formateador.parse(somsDeliveryLastDate);
                                    formateador = new SimpleDateFormat("yyyyMMdd");
                                    somsDeliveryLastDate = formateador.format(fecha);
                                    logger.debug("somsDeliveryLastDateFormateada:" + somsDeliveryLastDate);
                                }
                                catch (Exception e)
                                {
                                    logger.error("Error parseando fecha fin de soms");
                                }

                                data.put("somsDeliveryLastDate", somsDeliveryLastDate);
                            }
                        }
                    }
                }
            }
            else
            {
                // recuperar el precio solo si es mayor a cero...
                String price = getStringPackedResponseValue(item, 8, 5);
                // Five packed bytes at offset 8 are divided by 100, so "12550" gives 125.5. A zero
                // or negative price leaves itemPrice absent from the map.
                if (price != null)
                {
                    DecimalNumber priceDn = new DecimalNumber(price);
                    priceDn = priceDn.newScale();
                    priceDn = priceDn.div(DecimalNumber.HUNDRED);
                    if (priceDn.greater(DecimalNumber.ZERO))
                    {
                        data.put("itemPrice", priceDn);
                    }

                }

            }

            data.put("itemBarcode", code);
            data.put("itemQty", new DecimalNumber(qty));

            itemList.add(data);
            // Moves to the next record; after n records the offset has advanced by n times the
            // record length.
            position = position + goToPosition;
        }

        // Published once after the loop, replacing any earlier list in the context.
        context.put("itemDataList", itemList);
    }

    /**
     * Standalone check of the middle-part extraction: the sample's characters 4 to 11 are
     * "00000001", the type 1 marker, so this prints "La fecha es:00000001".
     */
    public static void main(String args[])
    {
        String deliveryDate = "000000000001000001";
        String deliveryDateOld = "";
        if (deliveryDate.length() >= 12)
        {
            deliveryDateOld = deliveryDate.substring(4, 12);
        }

        System.out.println("La fecha es:" + deliveryDateOld);
    }

    /**
     * Método que valida el depto del artículo para soms y oms. La validación se da, en base a subtipo de transacción
     * hija del ticketLiverpool.
     *
     * @param context Debe contener el ticketLiverpool de la transacción.
     * @param code    Código del artículo que se obtuvo de la trama del bloque de soms, para la lista de artículos.
     */
    public void validateDeptoSomsOms(Context context, String code)
    {
        // A missing ticket or a null code is tolerated; no check is made and nothing is thrown.
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        String deptItem;
        if (code != null)
        {

            IItemLiverpoolDAO itemDAO = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
            ItemLiverpool itemLiverpool = (ItemLiverpool) itemDAO.findByCode(code);
            // Items that are not found, or that have no hierarchy group code, pass without a
            // department check.
            if (itemLiverpool != null && itemLiverpool.getHierarchyGroup() != null &&
                itemLiverpool.getHierarchyGroup().getCode() != null)
            {
                deptItem = itemLiverpool.getHierarchyGroup().getCode();

                // Only tickets whose additional subtype is SALE_SOMS are checked: OMS tickets
                // against the OMS department rule and all others against the SOMS rule. A true
                // result from the Util check means the item is rejected.
                if (ticket != null && ticket.isTrxOms() && ticket.getAdditionalSubType() != null &&
                    ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
                {

                    if (Util.isValidateDeptOms(context, deptItem))
                    {
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SKU_NOT_VALID_SALE_OMS);
                    }
                }
                else
                {

                    if (ticket != null && !ticket.isTrxOms() && ticket.getAdditionalSubType() != null &&
                        ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
                    {
                        if (Util.isValidateDeptSoms(context, deptItem))
                        {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SKU_NOT_VALID_SALE_SOMS);
                        }
                    }
                }
            }
        }
    }
}
