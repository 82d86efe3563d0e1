/*
 * Stores the gift-table type chosen for a ticket's gifts plan, and asks the client to choose one
 * when no type is in the context. doIt first copies the gift-table event from the context into the
 * plan and sets whether the buyer is the event organizer, because generateOptions reads both to
 * decide which types to offer. It then rejects the ticket when every relevant store switch is off,
 * using isFunctionsMrOff for OMS tickets and isFunctionsGiftTableOff for the rest. With
 * tipoMesaRegalo missing it throws BcAdditionalDataListRequiredException, which carries the
 * offered options and a field request. When a type is present, it is stored on the plan and the
 * ticket is put back into the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.EventoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.items.SwitchOmsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SwitchSaleGiftsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Establece el tipo de mesa de regalos del plan de regalos.
 */
public class ValidateTipoMesaRegaloRule extends BusinessAbstractRule {

   @Override
   protected String doIt(Context context) {

      // tipoMesaRegalo is optional because its absence is what triggers the option prompt further
      // down.
      new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class)
            .optional("tipoMesaRegalo", String.class);

      StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

      TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

      String type = (String) context.get("tipoMesaRegalo");

      // The event must be on the plan before generateOptions runs, since the certificate and
      // experience options are derived from it.
      if (context.get("eventoMesaRegalo") != null) {
         EventoMesaRegalo eventoMesa = (EventoMesaRegalo) context.get("eventoMesaRegalo");
         ticket.getGiftsPlan().setEventoMES(eventoMesa);
      }

      String evento = (String) context.get("giftsPlanReference");
      if (context.get("entryMethodGiftPlan") != null) {
         EntryMethodData emd = (EntryMethodData) context.get("entryMethodGiftPlan");
         // A scanned reference of 12 or 13 characters marks the buyer as organizer, so a
         // 13-character code entered by any other method makes a guest. Only guests get the
         // omnichannel flag, which is true when the chosen type is "5". With no
         // entryMethodGiftPlan, the plan keeps its existing organizer flag.
         if (emd.is(EntryMethodData.SCNR) && (evento.length() == 13 || evento.length() == 12)) {
            // Regalera
            ticket.getGiftsPlan().setEventOrganizer(true);
         } else {
            // Invitado
            ticket.getGiftsPlan().setEventOrganizer(false);
            // Agregar campo para validación en caso de que el evento
            // en mesa de regalos se encuentre con venta ómnicanal ofertado
            ticket.getGiftsPlan().setEventNotOrganizerSaleOmni("5".equals(type));
         }
      }

      // capturar excepcion si las functionalidades en swtichs para trx OMS estan deshabilitadas
      if (ticket.isTrxOms() && isFunctionsMrOff(context, storeOptions)) {
         // A null OMS switch list never triggers this error, because isFunctionsMrOff returns
         // false for it.
         throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OMS_REFUND_FUNCTIONS_OFF);
      }
      // capturar excepcion si las functionalidades en switchs para trx de liverpool estan
      // deshabilitadas
      if (!ticket.isTrxOms() && isFunctionsGiftTableOff(context, storeOptions)) {
         // This is the same check for non-OMS tickets, run over the sale-gifts switch list, which
         // also includes the omnichannel flag.
         throw BcBusinessExceptionFactory.create(11648);
      }

      // The options are built on every call but are only sent back when no type was chosen.
      ArrayList req = generateOptions(ticket, storeOptions, context);

      if (type == null) {
         // The requested field uses the same name as the context key that is read above for the
         // chosen type.
         FieldRequest fieldRequest = new FieldRequest("tipoMesaRegalo", "alphanumeric");
         fieldRequest.putAdditionalInformation("labelTitle", Messages
               .get("label.required.labelTitleTipoMesaRegalo"));
         throw new BcAdditionalDataListRequiredException(req, fieldRequest);
      }
      // se guarda el tipo seleccionado dependiendo de la opcion
      ticket.getGiftsPlan().setTypePlan(type);
      // se vuelve a colocar en el contexto
      context.put("transaction", ticket);
      return null;
   }


   /**
    * Generar opciones para ventas tipo mesa de regalos.
    * 
    * @param ticket
    *           Ticket actual
    * @param storeOptions
    *           Opciones de la tienda
    * @return devuelve listado de opciones disponibles para este tipo de ventas
    */
   private ArrayList generateOptions(TicketLiverpool ticket,
         StoreLiverpoolOptions storeOptions, Context context) {
      ArrayList list = new ArrayList();
      // Each option pairs a numeric code with a localized label whose key is this prefix plus the
      // code; for example, code 3 reads label.required.tipoMesaRegalo.3.
      String TIPO_MESA_LBL = "label.required.tipoMesaRegalo.";
      SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();
      SwitchSaleGiftsTrxList switchSaleGiftsTrxList = storeOptions.getSwitchSaleGiftsTrxList();

      // With isEnabledMesaRegaloMES on, codes 0, 1, 2 and 4 are gated by the OMS switch list for
      // OMS tickets and by the sale-gifts list otherwise. A missing list or a null flag counts as
      // enabled, so only an explicit false hides the option.
      if (storeOptions.isEnabledMesaRegaloMES()) {
         // 0 = Mesa de mercancía
         if (ticket.isTrxOms()) {
            if (switchOmsTrxList == null || switchOmsTrxList.getMesaMercancia() == null
                  || switchOmsTrxList.getMesaMercancia()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("0"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "0").toString())));
            }
         } else {
            if (switchSaleGiftsTrxList == null || switchSaleGiftsTrxList.getMesaMercancia() == null
                  || switchSaleGiftsTrxList.getMesaMercancia()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("0"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "0").toString())));
            }
         }
         // 1 = Mesa de paquetería
         if (ticket.isTrxOms()) {
            if (switchOmsTrxList == null || switchOmsTrxList.getMesaPaqueteria() == null
                  || switchOmsTrxList.getMesaPaqueteria()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("1"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "1").toString())));
            }
         } else {
            if (switchSaleGiftsTrxList == null || switchSaleGiftsTrxList.getMesaPaqueteria() == null
                  || switchSaleGiftsTrxList.getMesaPaqueteria()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("1"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "1").toString())));
            }
         }
         // 2 = Mesa de certificado
         if (!ticket.isEmployeeTransaction()) {
            // Both statuses are compared after trimming and upper-casing, so " activo" matches
            // "ACTIVO". A null event, status, store options or configured status makes the event
            // inactive.
            boolean isEventMesActive = ticket.getGiftsPlan().getEventoMES() != null
                  && ticket.getGiftsPlan().getEventoMES().getEventStatus() != null
                  && storeOptions != null
                  && storeOptions.getValidateEventStatusMesa() != null
                  && ticket.getGiftsPlan().getEventoMES().getEventStatus().trim().toUpperCase()
                        .equals(storeOptions.getValidateEventStatusMesa().trim().toUpperCase());
            // si el evento es del organizador o el evento no esta activado no aparecer el campo mesa
            // certificado

            if (!ticket.getGiftsPlan().isEventOrganizer() && isEventMesActive) {
               // Certificate is offered only to guests of an event whose status matches the
               // configured one.
               if (ticket.isTrxOms()) {
                  if (switchOmsTrxList == null || switchOmsTrxList.getMesaCertificado() == null
                        || switchOmsTrxList.getMesaCertificado()) {
                     list.add(new AdditionalDataListField(Integer
                           .parseInt("2"),
                           Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                                 "2").toString())));
                  }
               } else {
                  if (switchSaleGiftsTrxList == null
                        || switchSaleGiftsTrxList.getMesaCertificado() == null
                        || switchSaleGiftsTrxList.getMesaCertificado()) {
                     list.add(new AdditionalDataListField(Integer
                           .parseInt("2"),
                           Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                                 "2").toString())));
                  }
               }
            }

            // 3 = Mesa de experiencias
            boolean isExperienceFlag = false;
            // Code 3 ignores both switch lists. It is offered to non-employees whenever any
            // article of the event has the configured experiences product type, and the loop stops
            // at the first match.
            if (ticket.getGiftsPlan().getEventoMES() != null
                  && ticket.getGiftsPlan().getEventoMES().getArticulosMesa() != null
                  && ticket.getGiftsPlan().getEventoMES().getArticulosMesa().size() > 0) {
               for (int i = 0; i < ticket.getGiftsPlan().getEventoMES().getArticulosMesa()
                     .size(); i++) {
                  ArticulosMesaRegalo articuloMesa = ticket.getGiftsPlan()
                        .getEventoMES().getArticulosMesa().get(i);
                  if (articuloMesa.getProductType().equals(
                        storeOptions.getProductTypeExperiencias())) {
                     isExperienceFlag = true;
                     break;
                  }
               }
            }
            if (isExperienceFlag) {
               // 3 = Mesa de regalos experiencias
               list.add(new AdditionalDataListField(Integer
                     .parseInt("3"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "3").toString())));
            }
         }
         // 4 = Mesa de Orden de Venta
         if (ticket.isTrxOms()) {
            if (switchOmsTrxList == null || switchOmsTrxList.getMesaOrdenVenta() == null
                  || switchOmsTrxList.getMesaOrdenVenta()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("4"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "4").toString())));
            }
         } else {
            if (switchSaleGiftsTrxList == null || switchSaleGiftsTrxList.getMesaOrdenVenta() == null
                  || switchSaleGiftsTrxList.getMesaOrdenVenta()) {
               list.add(new AdditionalDataListField(Integer
                     .parseInt("4"),
                     Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                           "4").toString())));
            }
         }
         // 5 = Mesa de Omnicanal
         if (!ticket.isTrxOms() && switchSaleGiftsTrxList != null
               && switchSaleGiftsTrxList.getMesaOmnicanal() != null
               && switchSaleGiftsTrxList.getMesaOmnicanal()) {
            // Code 5 reverses the default used above: it is offered only for non-OMS tickets, and
            // only when the sale-gifts omnichannel flag is explicitly true.
            list.add(new AdditionalDataListField(Integer
                  .parseInt("5"),
                  Messages.get(new StringBuffer().append(TIPO_MESA_LBL).append(
                        "5").toString())));
         }
      } else {
         // 0 = Mesa de mercancía
         list.add(new AdditionalDataListField(Integer
               .parseInt("0"), Messages.get(new StringBuffer()
               .append(TIPO_MESA_LBL).append("0").toString())));
         // 1 = Mesa de paquetería
         list.add(new AdditionalDataListField(Integer
               .parseInt("1"), Messages.get(new StringBuffer()
               .append(TIPO_MESA_LBL).append("1")
               .toString())));
         // 2 = Mesa de certificado
         if (!ticket.isEmployeeTransaction()) {
            // With isEnabledMesaRegaloMES off, no switch is consulted. Codes 0 and 1 are always
            // offered, and the certificate is withheld only from employee transactions, with no
            // event-status check.
            list.add(new AdditionalDataListField(Integer
                  .parseInt("2"), Messages
                  .get(new StringBuffer().append(TIPO_MESA_LBL).append(
                        "2").toString())));
         }
      }
      // The list can come back empty, for example for an OMS ticket whose only enabled switch is
      // the certificate while the event status does not match.
      return list;
   }


   /**
    * Metodo para inspeccionar si los switchs de Mesa de Regalos para trx OMS estan todos apagados
    */
   public static boolean isFunctionsMrOff(Context context, StoreLiverpoolOptions storeOptions) {
      SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();
      if (switchOmsTrxList != null) {
         // Only the four OMS flags are gathered, and null flags are skipped, so the method returns
         // true when no gathered flag is true. For example, {false, null, false, null} gives
         // [false, false] and returns true; four nulls give an empty list and also return true.
         List switchList = new ArrayList();
         if (switchOmsTrxList.getMesaMercancia() != null) {
            switchList.add(switchOmsTrxList.getMesaMercancia());
         }
         if (switchOmsTrxList.getMesaPaqueteria() != null) {
            switchList.add(switchOmsTrxList.getMesaPaqueteria());
         }
         if (switchOmsTrxList.getMesaCertificado() != null) {
            switchList.add(switchOmsTrxList.getMesaCertificado());
         }
         if (switchOmsTrxList.getMesaOrdenVenta() != null) {
            switchList.add(switchOmsTrxList.getMesaOrdenVenta());
         }

         for (int i = 0; i < switchList.size(); i++) {
            Boolean value = (Boolean) switchList.get(i);
            // Each stored flag is unboxed here, and the first true one ends the scan with false.
            if (value) {
               return false;
            }
         }
         return true;
      } else {
         // A missing OMS switch list counts as enabled, in the same way generateOptions treats it
         // as offering every option.
         return false;
      }
   }


   /**
    * Metodo para inspeccionar si el swtichSaleGiftsTrx de GiftTables esta encendido o apagado
    */
   public static boolean isFunctionsGiftTableOff(Context context, StoreLiverpoolOptions storeOptions) {
      SwitchSaleGiftsTrxList switchSaleGiftsTrxList = storeOptions.getSwitchSaleGiftsTrxList();

      if (switchSaleGiftsTrxList != null) {
         // Same rule as isFunctionsMrOff, but over five flags including omnichannel. For example,
         // only omnichannel set to true returns false, even with the other four explicitly false.
         List switchList = new ArrayList();
         if (switchSaleGiftsTrxList.getMesaMercancia() != null) {
            switchList.add(switchSaleGiftsTrxList.getMesaMercancia());
         }
         if (switchSaleGiftsTrxList.getMesaPaqueteria() != null) {
            switchList.add(switchSaleGiftsTrxList.getMesaPaqueteria());
         }
         if (switchSaleGiftsTrxList.getMesaCertificado() != null) {
            switchList.add(switchSaleGiftsTrxList.getMesaCertificado());
         }
         if (switchSaleGiftsTrxList.getMesaOrdenVenta() != null) {
            switchList.add(switchSaleGiftsTrxList.getMesaOrdenVenta());
         }
         if (switchSaleGiftsTrxList.getMesaOmnicanal() != null) {
            switchList.add(switchSaleGiftsTrxList.getMesaOmnicanal());
         }

         for (int i = 0; i < switchList.size(); i++) {
            Boolean value = (Boolean) switchList.get(i);
            if (value) {
               return false;
            }
         }
         return true;
      } else {
         // A missing sale-gifts switch list counts as enabled, so the caller raises no error.
         return false;
      }
   }
}
