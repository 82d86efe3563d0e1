/*
 * Splits a marketplace sale ticket taken from the context into one child ticket per seller and
 * delivery-date group. When there is only one group, it stamps that group's seller and delivery
 * data on the original ticket instead. doIt drops canceled items, sorts the rest by line type, and
 * feeds both lists through createMapItem into one shared map keyed by seller ID plus both delivery
 * dates. Each group then goes through cloneTicketMkp, which copies the parent's header data and
 * attaches the summary from generateMkpData. getDate turns the millisecond delivery dates into
 * readable es-MX text, and the children build up in the parent's marketplace split list.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.MarketPlaceData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Regla que se encarga de generar un ventas adicionales a nivel de cliente con origen Market Place por cada uno de los
 * proveedores de los articulos relacionados en la ventas normal.
 */
public class GenerateSplitMarketPlaceRule extends BusinessAbstractRule
{
    public static final Logger logger = Logger.getLogger(GenerateSplitMarketPlaceRule.class);

    /**
	 * Creates a new GenerateSplitMarketPlaceRule object.
	 */
    public GenerateSplitMarketPlaceRule()
    {
        super();
    }


    /**
	 * Metodo que se encarga de manipular una transaccion
	 * para crear splits por un cliente solo que de acuerdo al proveedor.
	 *
	 * @param context objeto con la informacion necesaria para el fujo de transaccion
	 */
    protected String doIt(Context context)
    {
        // The rule acts only on a TicketLiverpool stored under the "transaction" key; any other
        // value is ignored, and every path returns null.
        if (context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool)
        {
            TicketLiverpool ticketLiverpool= (TicketLiverpool)context.get("transaction");
            TransactionId transactionID=ticketLiverpool.getTransactionID();

            // The empty split list keeps the rule from splitting twice: once split tickets exist,
            // a later call changes nothing.
            if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) &&
                ticketLiverpool.getSplitTicketsMKP().size() == 0)
            {
                // The flag is set as soon as the sale qualifies, even when grouping later yields a
                // single group and no child ticket is created.
                ticketLiverpool.setExistSplitsMkp(true);

                //realiza la agrupacion de articulos por vendor
                Iterator itemsIterator = ticketLiverpool.getItems().iterator();

                // Only non-canceled items take part in the grouping; the parent's own item list is
                // left as it is.
                List items = new ArrayList();
                //se excluyen los articulos cancelados
                while(itemsIterator.hasNext())
                {
                    ItemTicketLiverpool itemTicketLiverpool=(ItemTicketLiverpool)itemsIterator.next();
                    if(!itemTicketLiverpool.getCanceledItem())
                    {
                        items.add(itemTicketLiverpool);
                    }
                }

                Iterator it=null;

                // it stays null when every item is canceled, which skips the sorting loop and
                // leaves both lists null.
                if(items.size()!=0)
                {
                    it=items.iterator();
                }

                List itemTicketBTList = null;
                List itemTicketSLList = null;

                while (it != null && it.hasNext())
                {
                    ItemTicketLiverpool itemTicketLiverpool=(ItemTicketLiverpool)it.next();

                    //agrupar los articulos MKP
                    if(((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("SL"))
                    {
                        if(itemTicketSLList == null)
                            itemTicketSLList = new ArrayList();

                        itemTicketSLList.add(itemTicketLiverpool);
                    }
                    //agrupar los articulos BT y HL
                    else if(((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("BT") ||
                            ((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("HL"))
                    {
                        if(itemTicketBTList == null)
                            itemTicketBTList = new ArrayList();

                        itemTicketBTList.add(itemTicketLiverpool);
                    }
                }

                Map itemsMap = new HashMap();

                //se agregan todos los articulos BT
                itemsMap.putAll(createMapItem(itemTicketBTList, itemsMap));
                //se agregan todos los articulos SL
                itemsMap.putAll(createMapItem(itemTicketSLList, itemsMap));

                // When there are more groups than DecimalNumber.ONE as an int, each group becomes
                // its own split ticket.
                if(itemsMap.size() > DecimalNumber.ONE.intValue())
                {
                    Iterator itMap = itemsMap.keySet().iterator();
                    String keyMap;
                    List itemList;

                    int cont = 0;
                    while(itMap.hasNext())
                    {
                        // The first group reuses the parent's transaction ID, and each later one
                        // takes the previous number plus one on the same terminal, e.g. parent 500
                        // with three groups gives 500, 501 and 502. Keys come from a HashMap, so
                        // which group gets which number does not follow insertion order.
                        if(cont >= 1)
                        {
                            // Actualizar el ticketID con un nuevo consecutivo
                            transactionID =new TransactionId((transactionID.getTransactionNumber().intValue()+1), transactionID.getIdTerminal());
                        }

                        keyMap = (String) itMap.next();
                        itemList = (List)itemsMap.get(keyMap);
                        // The parent keeps its full item list. Each split is appended only after
                        // cloneTicketMkp returns, which that method's document numbering depends
                        // on.
                        ticketLiverpool.getSplitTicketsMKP().add(cloneTicketMkp(ticketLiverpool,itemList,transactionID));
                        cont+=1;
                    }
                }
                else // No se realiza split de ticket solo actualizar la informacion de MKP en el ticket original
                {
                    // With one group, the parent gets that group's marketplace data; with none
                    // (all items canceled, or no SL, BT or HL lines), nothing more is changed.
                    Iterator itMap = itemsMap.keySet().iterator();
                    String keyMap;
                    List itemList;
                    if(itMap.hasNext())
                    {
                        keyMap = (String) itMap.next();
                        itemList = (List) itemsMap.get(keyMap);
                        ticketLiverpool.setMarketPlaceData(generateMkpData(itemList));
                    }
                }
            }
        }

        return null;
    }

    /**
     * Groups the given items into itemsMap in place and returns that same map; a null list leaves
     * the map unchanged. Final keys are the seller ID followed by both delivery dates, so a seller
     * with two different date pairs ends up under two keys.
     */
    public static Map createMapItem(List itemTicketList, Map itemsMap)
    {
        Iterator iterator;
        if(itemTicketList != null)
        {
            List keyItems;
            iterator = itemTicketList.iterator();
            while(iterator.hasNext())
            {
                ItemTicketLiverpool itemTicketLiverpool=(ItemTicketLiverpool)iterator.next();
                // First pass: items are collected under their plain seller ID.
                if(itemsMap.containsKey(itemTicketLiverpool.getSellerId()))
                {
                    keyItems = (List) itemsMap.get(itemTicketLiverpool.getSellerId());
                }
                else
                {
                    keyItems = new ArrayList();
                }

                keyItems.add(itemTicketLiverpool);
                itemsMap.put(itemTicketLiverpool.getSellerId(), keyItems);
            }

            // The second pass removes each seller's list from the map and re-files its items under
            // the seller-and-dates key. Only the first item of a seller finds a list to remove;
            // that seller's later items get null and are skipped because their items have already
            // moved.
            iterator = itemTicketList.iterator();
            while(iterator.hasNext())
            {
                ItemTicketLiverpool itemTicketLiverpool=(ItemTicketLiverpool)iterator.next();
                List items = (List) itemsMap.remove(itemTicketLiverpool.getSellerId());
                if(items != null)
                {
                    Iterator it2 = items.iterator();
                    while (it2.hasNext())
                    {
                        ItemTicketLiverpool itemTicketLiverpool1 = (ItemTicketLiverpool) it2.next();
                        // The delivery dates come from the item in the inner loop, so a seller's
                        // items are split by their delivery dates.
                        String consMap = itemTicketLiverpool1.getSellerId()+((ItemLiverpool)itemTicketLiverpool1.getItem()).getFirstDeliveryDate()+((ItemLiverpool)itemTicketLiverpool1.getItem()).getSecondDeliveryDate();
                        logger.error("itemMps :"+consMap);

                        if(itemsMap.containsKey(consMap))
                        {
                            keyItems = (List) itemsMap.get(consMap);
                        }
                        else
                        {
                            keyItems = new ArrayList();
                        }
                        keyItems.add(itemTicketLiverpool1);
                        itemsMap.put(consMap, keyItems);
                    }
                }
            }
        }
        return itemsMap;
    }

    /**
	 * Genera un ticket adicional con los articulos indicados,
	 * copiando los datos del ticket padre.
	 *
	 * @param ticket ticket padre
	 * @param items articulos del ticket adicional
	 * @param transactionID identificador de la transaccion del ticket adicional
	 * @return TicketLiverpool
	 */
    private TicketLiverpool cloneTicketMkp(TicketLiverpool ticket,List items,TransactionId transactionID)
    {
        // The clone keeps the parent's type and additional subtype, so it is itself a marketplace
        // sale, and only the given items are added to it.
        TicketLiverpool ticketClone = new TicketLiverpool(ticket.getType(), ticket.getAdditionalSubType());
        ticketClone.addItems(items);
        ticketClone.setMarketPlaceData(generateMkpData(items));
        ticketClone.setEmployee(ticket.getEmployee());
        ticketClone.setStoreName(ticket.getStoreName());
        ticketClone.setStoreAddress(ticket.getStoreAddress());
        ticketClone.setEmployeeTransaction(ticket.isEmployeeTransaction());
        // Datos que se copian del ticket padre.
        ticketClone.setBeginDateTime(ticket.getBeginDateTime());
        ticketClone.setBusinessDayDate(ticket.getBusinessDayDate());
        ticketClone.setCardConsecutive(ticket.getCardConsecutive());
        ticketClone.setCrmDilisaPromotions(ticket.getCrmDilisaPromotions());
        ticketClone.setPromoOptionSelected(ticket.getPromoOptionSelected());

        // The doc number is the parent's plus the count of splits added so far; because doIt
        // appends each clone after this returns, parent "120" with three groups gives 120, 121 and
        // 122. The parent doc number must parse as an int, or a NumberFormatException is thrown.
        int newDocNumber = new Integer(ticket.getDocNumber());
        newDocNumber = newDocNumber+ticket.getSplitTicketsMKP().size();
        ticketClone.setDocNumber(String.valueOf(newDocNumber));

        ticketClone.setEventNumber(ticket.getEventNumber());

        // The item quantity is the number of item entries in the group, not a sum of their
        // quantities.
        ticketClone.setItemsQuantity(new DecimalNumber(items.size()));
        ticketClone.setPromoPaymentPlans(ticket.getPromoPaymentPlans());
        ticketClone.setStoreCode(ticket.getStoreCode());

        ticketClone.setTerminalCode(ticket.getTerminalCode());

        // The transaction ID comes from doIt, which advances it for each group after the first.
        ticketClone.setTransactionID(transactionID);

        ticketClone.setUserId(ticket.getUserId());
        ticketClone.setUserName(ticket.getUserName());
        ticketClone.setUserNameDescription(ticket.getUserNameDescription());
        ticketClone.setDevolucionesVad(ticket.getDevolucionesVad());
        ticketClone.setSuggestedPromotion(ticket.getSuggestedPromotion());

        return ticketClone;
    }

    /**
	 * Genera un objeto de MarketPlaceData que contiene el
	 * vendedor y las fechas de entrega del primer articulo
	 * disponible.
	 *
	 * @param items items a recorrer para obtener informacion disponible para el data
	 * @return MarketPlaceData
	 */
    public MarketPlaceData generateMkpData(List items)
    {
        MarketPlaceData marketPlaceData;
        marketPlaceData = new MarketPlaceData();

        // A null list, or one without a usable entry, returns an empty MarketPlaceData with no
        // fields set.
        if(items != null)
        {
            Iterator iterator = items.iterator();
            ItemTicketLiverpool itemTicketLiverpool;
            while(iterator.hasNext())
            {
                itemTicketLiverpool = (ItemTicketLiverpool)iterator.next();

                // Null entries and entries without an item are passed over. The first usable item
                // alone sets the seller name and both delivery dates, which matches a group from
                // createMapItem because its items share seller ID and dates.
                if(itemTicketLiverpool != null && itemTicketLiverpool.getItem() != null)
                {
                    ItemLiverpool itemLiverpool = (ItemLiverpool)itemTicketLiverpool.getItem();
                    marketPlaceData.setSellerVendorName(itemLiverpool.getSellerName());
                    marketPlaceData.setNewDeliveryDateFirst(getDate(itemLiverpool.getFirstDeliveryDate()));
                    logger.error("ENTREGA PREVISTA :"+marketPlaceData.getNewDeliveryDateFirst());
                    marketPlaceData.setNewDeliveryDateSecond(getDate(itemLiverpool.getSecondDeliveryDate()));
                    logger.error("ENTREGA FECHA FINAL :"+marketPlaceData.getNewDeliveryDateSecond());
                    // mkpSL is set only when that first item is an "SL" line; a group led by a BT
                    // or HL item leaves it unset even if it also holds SL items.
                    if(((ItemLiverpool)itemTicketLiverpool.getItem()).getLineType().equals("SL"))
                    {
                        marketPlaceData.setMkpSL("SL");
                    }

                    // solo se toma el primer articulo valido
                    break;
                }
            }
        }

        return marketPlaceData;
    }

    /**
     * Turns a string of epoch milliseconds into "<short weekday> dd/<short month>/yyyy" using
     * es-MX names. It returns null when the input is empty or has any non-digit character, so
     * negative values also give null.
     */
    public String getDate(String milisegundos)
    {
        Locale LOCALE_MX = new Locale( "es", "MX" );
        SimpleDateFormat sdf = new SimpleDateFormat( "dd/MM/yyyy", LOCALE_MX );
        String newDate = null;

        if(StringUtils.isNotEmpty(milisegundos) && StringUtils.isNumeric(milisegundos))
        {
            Long tiempo = new Long(milisegundos);
            long longValue = tiempo.longValue();
            Date dateMili= new Date(longValue);
            String fechaReal = sdf.format(dateMili);
            // Date.getMonth runs from 0 to 11 and getDay from 0 (Sunday) to 6, both in the default
            // time zone like the formatter. Adding one to the day matches the 1-based array from
            // getShortWeekdays, whose slot 0 is empty.
            int mes=dateMili.getMonth();
            int dia=dateMili.getDay()+1;

            //obtener todos los nombres de los meses
            DateFormatSymbols formatSymbols = sdf.getDateFormatSymbols();
            String[] shortMonths = formatSymbols.getShortMonths();
            String[] shortDays = formatSymbols.getShortWeekdays();

            // Only month indexes 1 to 11 take the long form; month index 0 falls back to the plain
            // dd/MM/yyyy string.
            if((dia!=0 && dia<=7) && (mes!=0 && mes<12) && (fechaReal!=null && fechaReal.length()>5))
            {
                // substring(0,3) keeps "dd/" and substring(5) keeps "/yyyy", so the numeric month
                // between them is replaced by the short month name, with the weekday name and a
                // space in front.
                newDate = shortDays[dia]+" "+fechaReal.substring(0,3)+shortMonths[mes]+fechaReal.substring(5,fechaReal.length());
            }
            else
            {
                newDate = fechaReal;
            }

        }

        return newDate;
    }
}
