/*
 * Splits a gift-table (MES event) sale into child tickets: one for the event's virtual items and
 * one for each festejado with added items, each with its own gifts plan and consecutive
 * transaction ID. doIt runs only when the store options enable the feature, and it stops early if
 * any existing split already has payments. When there is only one group, or the sale is a return,
 * it copies the festejado data onto the parent instead of splitting. cloneTicketMesa copies the
 * parent's header data into each child. Last, each split holding an item that has a parent item is
 * flagged with a warranty reference.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

import org.apache.log4j.Logger;

public class GenerateSplitMesaMESRule extends BusinessAbstractRule
{
    public static final Logger logger = Logger.getLogger(GenerateSplitMesaMESRule.class);

    protected String doIt(Context context)
    {

        // storeOptions must be present in the context, since it is used without a null check.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

        if(storeOptions.isEnabledMesaRegaloMES())
        {
            TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
            // transactionID starts as the parent's ID and advances by one after each split is
            // added, e.g. parent 700 with virtual items and two festejados gives 700, 701 and 702.
            TransactionId transactionID =ticket.getTransactionID();
            int sizeVirtuales = 0;
            int sizeSplits = 0;

            //validacion para saber si la venta esta pagada
            if(ticket.getSplitTicketsMesaMES() != null)
            {
                // Any existing split with at least one payment marks the sale as paid, so the rule
                // returns without touching splits or warranty flags.
                for (int i = 0; i < ticket.getSplitTicketsMesaMES().size(); i++)
                {
                    TicketLiverpool ticketSplit = (TicketLiverpool)ticket.getSplitTicketsMesaMES().get(i);
                    if(ticketSplit.getPayments() != null && ticketSplit.getPayments().size()>0)
                    {
                        return null;
                    }
                }
            }

            if(ticket!=null && ticket.getGiftsPlan()!=null && ticket.getGiftsPlan().getEventoMES()!= null)
            {
                //validar si existen items virtuales
                sizeVirtuales = ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales().size()>0?1:0;

                //elementos en la lista de Festejados Mesa
                for (int i = 0; i < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); i++)
                {
                    FestejadoMesaRegalo festejado =ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(i);
                    if(festejado.getArticulosAgregados().size()>0)
                    {
                        sizeSplits++;
                    }
                }

                // si encontro un beneficiario con articulos, no se generan splits [ Ya actualiza valores en el gift plan de la venta padre]
                // en devoluciones tampoco se generan splits
                if(sizeVirtuales+sizeSplits == 1 || (ticket.getType() != null && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)))
                {
                    for (int i = 0; i < ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size(); i++)
                    {
                        FestejadoMesaRegalo festejado =ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(i);
                        if(festejado.getArticulosAgregados()!=null && festejado.getArticulosAgregados().size()>0)
                        {
                            ticket.getGiftsPlan().setEventOwnerId(festejado.getEventOwnerId());
                            ticket.getGiftsPlan().setSelectedBeneficiary(festejado.getNickName());
                            ticket.getGiftsPlan().setRecipientIndex(festejado.getRecipientIndex());
                        }
                    }
                    logger.error("sizeVirtuales: "+sizeVirtuales);
                    if(sizeVirtuales==1)
                    {
                        ticket.setVirtualSplit(true);
                    }
                    return null;
                }


                //si no hay beneficiario de compra, no generar tickets
                if(sizeVirtuales+sizeSplits < 1)
                {
                    // Zero groups leave the ticket unchanged and also skip the warranty check
                    // below.
                    return null;
                }
                logger.error("virtuals items: "+ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales().size());
                //si hay articulos virtuales se genera un ticket virtual
                if (ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales().size()>0)
                {
                    // The virtual split is built first, so it takes the current transaction ID and
                    // a doc number offset by the splits already in the list. It carries the
                    // parent's gifts plan with no festejado-specific values.
                    TicketLiverpool ticketVirtuales = cloneTicketMesa(ticket,ticket.getGiftsPlan().getEventoMES().getArticulosVirtuales(),transactionID);
                    ticketVirtuales.setGiftsPlan(ticket.getGiftsPlan());
                    ticketVirtuales.setVirtualSplit(true);
                    ticket.getSplitTicketsMesaMES().add(ticketVirtuales);
                    transactionID = new TransactionId((transactionID.getTransactionNumber().intValue()+1), transactionID.getIdTerminal());
                }

                //crear un ticket por cada festejado con articulos agregados
                if(ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size()>0)
                {
                    for(int i = 0;i<ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().size();i++)
                    {
                        FestejadoMesaRegalo festejado =ticket.getGiftsPlan().getEventoMES().getFestejadosMesa().get(i);
                        if(festejado.getArticulosAgregados()!=null && festejado.getArticulosAgregados().size()>0)
                        {
                            //crear el objeto ticket y agregarlo al split
                            TicketLiverpool ticketFestejado = cloneTicketMesa(ticket,festejado.getArticulosAgregados(),transactionID);
                            // Each festejado split gets a clone of the parent's gifts plan with
                            // that festejado's owner ID, nickname and recipient index set on the
                            // clone.
                            GiftsPlan giftsPlan = (GiftsPlan)ticket.getGiftsPlan().clone();
                            giftsPlan.setEventOwnerId(festejado.getEventOwnerId());
                            giftsPlan.setSelectedBeneficiary(festejado.getNickName());
                            giftsPlan.setRecipientIndex(festejado.getRecipientIndex());
                            ticketFestejado.setGiftsPlan(giftsPlan);
                            ticket.getSplitTicketsMesaMES().add(ticketFestejado);
                            transactionID = new TransactionId((transactionID.getTransactionNumber().intValue()+1), transactionID.getIdTerminal());
                        }
                    }
                }
            }

            //verificar si los splits contienen articulos con garantia
            if(ticket.getSplitTicketsMesaMES()!=null)
            {
                // This runs for the splits created now and for any unpaid splits already in the
                // list. Each split is flagged at its first non-annulled item that has a parent
                // item, and Util builds the warranty reference from the whole split.
                for (int i = 0; i < ticket.getSplitTicketsMesaMES().size(); i++)
                {
                    TicketLiverpool ticketSplit = (TicketLiverpool)ticket.getSplitTicketsMesaMES().get(i);
                    for(int j=0;j<ticketSplit.getItemsWithoutAnnulled().size();j++)
                    {
                        ItemTicketLiverpool itemSplit = (ItemTicketLiverpool)ticketSplit.getItemsWithoutAnnulled().get(j);
                        if(itemSplit.getItem()!=null && itemSplit.getItem().getParent()!=null)
                        {
                            ticketSplit.setHaveWarrantyItem(Boolean.TRUE);
                            ticketSplit.setReferenciaGarantia(Util.getReferenciaGarantia(ticketSplit));
                            break;
                        }
                    }
                }
            }
        }


        return null;
    }

    /**
     * Genera un ticket adicional con los articulos indicados, copiando los datos del ticket padre.
     *
     * @param ticket ticket padre
     * @param items articulos del ticket adicional
     * @param transactionID identificador de la transaccion del ticket adicional
     * @return TicketLiverpool
     */
    private TicketLiverpool cloneTicketMesa(TicketLiverpool ticket,List items,TransactionId transactionID)
    {
        // The clone keeps the parent's type and additional subtype; its gifts plan is not set here
        // and is left to doIt.
        TicketLiverpool ticketClone = new TicketLiverpool(ticket.getType(), ticket.getAdditionalSubType());
        ticketClone.addItems(items);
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

        // The doc number is the parent's plus the number of splits already in the list; since doIt
        // appends each clone after this returns, parent "300" with an empty list and three new
        // splits gives 300, 301 and 302. The parent doc number must parse as an int, or a
        // NumberFormatException is thrown.
        int newDocNumber = new Integer(ticket.getDocNumber());
        newDocNumber = newDocNumber+ticket.getSplitTicketsMesaMES().size();
        ticketClone.setDocNumber(String.valueOf(newDocNumber));

        ticketClone.setEventNumber(ticket.getEventNumber());

        // The item quantity is the number of item entries passed in.
        ticketClone.setItemsQuantity(new DecimalNumber(items.size()));
        ticketClone.setPromoPaymentPlans(ticket.getPromoPaymentPlans());
        ticketClone.setStoreCode(ticket.getStoreCode());

        ticketClone.setTerminalCode(ticket.getTerminalCode());

        ticketClone.setTransactionID(transactionID);

        ticketClone.setUserId(ticket.getUserId());
        ticketClone.setUserName(ticket.getUserName());
        ticketClone.setUserNameDescription(ticket.getUserNameDescription());
        ticketClone.setDevolucionesVad(ticket.getDevolucionesVad());
        ticketClone.setSuggestedPromotion(ticket.getSuggestedPromotion());
        // The OMS transaction flag is copied as well, so each child keeps the parent's setting.
        ticketClone.setTrxOms(ticket.isTrxOms());
        return ticketClone;
    }
}
