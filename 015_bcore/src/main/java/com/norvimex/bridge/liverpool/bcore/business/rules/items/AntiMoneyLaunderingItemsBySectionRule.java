/*
 * Enforces anti-money-laundering limits on sale tickets by summing item amounts per configured
 * concept and requiring a supervisor once a limit is reached. Concepts come from store options as
 * "id-total-description-sections" strings and are parsed into ConceptoAntiLavado objects. A map of
 * running totals, keyed by concept id text, is filled item by item. The totals are then compared
 * against each concept's threshold. On the first concept that reaches its threshold, the rule may
 * add a warning, obtains a supervisor through the inherited getSupervisor, and records the
 * supervisor on both the context and the ticket. Setting supervisorEntered makes later runs on the
 * same ticket return at once.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.ConceptoAntiLavado;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.fwk.security.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AntiMoneyLaunderingItemsBySectionRule extends ApproveOperationsLiverpoolRule {
   public AntiMoneyLaunderingItemsBySectionRule() {
   }

   public String doIt(Context context) {
      (new ContextAssertions(context)).optional("storeOptions", storeLiverpoolOptionsClass == null?(storeLiverpoolOptionsClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions")):storeLiverpoolOptionsClass).optional("transaction", ticketLiverpoolClass == null?(ticketLiverpoolClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool")):ticketLiverpoolClass);
      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
      TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
      if(storeOptions == null) {
         return null;
      } else if(storeOptions.getSeccionesAntiLavado() == null) {
         return null;
      } else if(ticket.isSupervisorEntered()) {
         return null;
      } else if(!ticket.getType().is(TransactionSubtype.SALE)) {
         return null;
      } else {
         List seccionesAntiLavadoList = storeOptions.getSeccionesAntiLavado();
         List antiLavadoListConvert = this.convertToListAntiMoneyLaundryFromStoreOptions(seccionesAntiLavadoList);
         // Every concept starts with a total of zero at scale 2.
         Map antiLavadoMap = this.initializeMapAntiMoneyLaundry(antiLavadoListConvert);
         if(seccionesAntiLavadoList != null) {
            ItemTicketLiverpool itemTicket = null;
            List items = ticket.getActiveItems();
            if(items.size() > 0) {
               // The update clause runs analizeItemBySection after each item is fetched, so every
               // active item is added once. With no items the totals stay at zero.
               for(Iterator iItems = items.iterator(); iItems.hasNext(); this.analizeItemBySection(itemTicket, antiLavadoListConvert, antiLavadoMap)) {
                  itemTicket = (ItemTicketLiverpool)iItems.next();
               }
            }

            int sizeListaAntiLavadoConvert = antiLavadoListConvert.size();

            for(int index = 0; index < sizeListaAntiLavadoConvert; ++index) {
               ConceptoAntiLavado antiLavadoData = (ConceptoAntiLavado)antiLavadoListConvert.get(index);
               DecimalNumber acumulado = (DecimalNumber)antiLavadoMap.get(antiLavadoData.getId().toString());
               // A concept triggers when its total reaches the threshold exactly or exceeds it (a
               // total of 50000.00 against a limit of 50000.00 triggers). Nothing triggers while a
               // promotion option is selected. Only the first triggering concept is handled,
               // because of the return below.
               if(acumulado.greaterOrEqual(antiLavadoData.getTotal()) && context.get("promoOptionSelected") == null) {
                  // The warning is appended to any existing "warningList" and is added only when
                  // no supervisor name is already in the context.
                  if(context.get("supervisorName") == null) {
                     List warningList = (List)context.get("warningList");
                     Warning warning = new Warning();
                     if(warningList == null) {
                        warningList = new ArrayList();
                     }

                     warning.setMessage(Messages.get("warning.antimoneylaundry.items.section"));
                     warning.setLarge(Boolean.TRUE);
                     warningList.add(warning);
                     context.put("warningList", warningList);
                  }

                  ticket.setMensajeAntilavado(true);
                  OperatorSession session = (OperatorSession)context.get("session");
                  context.put("isAntilavado", Boolean.TRUE);
                  User supervisor = this.getSupervisor(context, session);
                  context.put("supervisorUserName", supervisor.getUserName());
                  context.put("supervisor", supervisor);
                  ticket.setSupervisorEntered(true);
                  ticket.setSupervisorName(supervisor.getName());
                  ticket.setSupervisorUser(supervisor.getUserName());
                  return null;
               }
            }

            return null;
         } else {
            return null;
         }
      }
   }

   /**
    * Leading zeros are stripped from the item's hierarchy, and one item can add to several
    * concepts. The amount is the extended price minus the absolute promo discount when that is not
    * negative: 1000 with -200 adds 800. When it would be negative, the full price is added: 100
    * with 300 adds 100.
    */
   private void analizeItemBySection(ItemTicketLiverpool item, List listaSecciones, Map antiLavadoMap) {
      int size = listaSecciones.size();

      for(int index = 0; index < size; ++index) {
         ConceptoAntiLavado ald = (ConceptoAntiLavado)listaSecciones.get(index);
         if(this.searchSectionInList(item.getMerchandiseHierarchy().replaceFirst("^0*", ""), ald.getSecciones())) {
            DecimalNumber totalBySection = (DecimalNumber)antiLavadoMap.get(ald.getId().toString());
            if(item.getDiscountPromoTotal().abs().greater(DecimalNumber.ZERO)) {
               if(item.getExtendedPrice().sub(item.getDiscountPromoTotal().abs()).greaterOrEqual(DecimalNumber.ZERO)) {
                  antiLavadoMap.put(ald.getId().toString(), totalBySection.add(item.getExtendedPrice().sub(item.getDiscountPromoTotal().abs())));
               } else {
                  antiLavadoMap.put(ald.getId().toString(), totalBySection.add(item.getExtendedPrice()));
               }
            } else {
               antiLavadoMap.put(ald.getId().toString(), totalBySection.add(item.getExtendedPrice()));
            }
         }
      }

   }

   /**
    * Leading zeros are removed from both sides before comparing, so an item section of "123"
    * matches a configured "0123".
    */
   private boolean searchSectionInList(String section, List secciones) {
      int size = secciones.size();

      for(int index = 0; index < size; ++index) {
         if(section.equals(((String)secciones.get(index)).replaceFirst("^0*", ""))) {
            return true;
         }
      }

      return false;
   }

   /**
    * One zero entry is created per concept id, and concepts that share an id share a single
    * running total.
    */
   private Map initializeMapAntiMoneyLaundry(List lista) {
      Map antiMoneyLaundry = new HashMap();
      int size = lista.size();

      for(int index = 0; index < size; ++index) {
         ConceptoAntiLavado all = (ConceptoAntiLavado)lista.get(index);
         antiMoneyLaundry.put(all.getId().toString(), new DecimalNumber("0", 2));
      }

      return antiMoneyLaundry;
   }

   /**
    * Each entry is split on "-", and only entries with exactly four parts are kept:
    * "3-50000-Desc-120,0125" gives id 3, limit 50000 and sections "120" and "0125". A description
    * containing "-" makes the entry drop out. A non-numeric id or total throws.
    */
   private List convertToListAntiMoneyLaundryFromStoreOptions(List secciones) {
      List resultado = new ArrayList();
      int size = secciones.size();

      for(int i = 0; i < size; ++i) {
         String auxiliar = (String)secciones.get(i);
         String[] partes = auxiliar.split("-");
         if(partes.length == 4) {
            ConceptoAntiLavado ald = new ConceptoAntiLavado();
            ald.setId(new Integer(partes[0]));
            ald.setTotal(new DecimalNumber(partes[1], 2));
            ald.setDescripcion(partes[2]);
            ald.setSecciones(Arrays.asList(partes[3].split(",")));
            resultado.add(ald);
         }
      }

      return resultado;
   }


   // Classes resolved by name on first use
   static Class ticketLiverpoolClass;
   static Class storeLiverpoolOptionsClass;


   /**
    * Loads a class with Class.forName and wraps a ClassNotFoundException as the cause of a
    * NoClassDefFoundError. Any Throwable is then rethrown without a checked-exception declaration.
    */
   static Class loadClass(String className) {
      try {
         try {
            return Class.forName(className);
         } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError().initCause(e);
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }


   /**
    * The unchecked cast to T lets a checked Throwable propagate unchanged. The RuntimeException
    * return type exists only so callers can write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
     throw (T)e;
  }
}
