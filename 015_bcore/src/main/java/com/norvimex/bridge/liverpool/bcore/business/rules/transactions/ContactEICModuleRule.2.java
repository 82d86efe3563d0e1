package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.RequestBuilderUtil;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalCardConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactEICModuleRule extends BusinessAbstractRule {
    /**
     * Dispatches one EIC request by numeric type: it builds the request from the context, sends
     * it, and returns the raw response. It returns null when a case skips sending, when the type
     * has no case (70 and any number above 81 included), or when a case sends nothing. requestType
     * must be non-null, because the switch unboxes it.
     */
    private Object getRequestByType(Integer requestType, Context context) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    	Transaction transaction = (Transaction) context.get("transaction");

        String request = null;
        Object response = null;

        logger.info(new StringBuilder().append("requestType: ").append(requestType).toString());

        switch (requestType.intValue()) {
            case 1:
                request = buildCardBalanceRequest(context);
                response = sendEICMessage(request, "warning.aviso.saldo.dilisa", -1);
                break;
            case 2:
                request = buildBajaRFCMessage(context);
                // For the cancellation no reply is expected, and the log below records that. The
                // response is still returned as received.
                response = sendEICMessageByteArray(request, "warning.aviso.cancel.invoice", -1);
                logger.info("No esperamos respuesta para cancelación");
                break;
            case 3:
                // Going back to the selection screen sends nothing and returns null.
                boolean isReturnToSelect = context.getBool("returnToSelect");
                if (isReturnToSelect) {
                    return null;
                }

                request = buildSastreriaRequest(context);
                response = sendEICMessageByteArray(request, "warning.aviso.sastreria", -1);
                break;
            case 4:
                request = buildConsultaRFCMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.invoice", -1);
                break;
            case 5:
                request = buildAltaCfdiRFCMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.invoice", -1);
                break;
            case 6:
                boolean isPaymentDilisaLPC;
                // Requests are queued in a fixed order, Siebel first and loyalty second. The whole
                // list goes out in one call below.
                List requests = new ArrayList();
                if (storeOptions.isCrmSiebelEnabledEmision()) {
                    // The same builder serves both coupon queries. Only the Messages key passed in
                    // selects Siebel or loyalty.
                    request = buildConsultaExisteCuponSiebelMessage(
                            transaction,
                            context,
                            Messages.get("EIC_REQUEST_CONSULTA_CUPON_SIEBEL"));
                    requests.add(request);
                }

                // The Siebel request above is already built before this check. If the early return
                // below fires, that request is discarded and nothing is sent.
                isPaymentDilisaLPC = false;
                if (((TicketLiverpool) transaction).getPayments() != null) {
                    for (int i = 0; i < ((TicketLiverpool) transaction).getPayments().size(); i++) {
                        PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) ((TicketLiverpool) transaction)
                                .getPayments().get(i);
                        if (((Object) payment.getTender() instanceof TerminalCardConfigLiverpool)) {
                            Integer tenderGsaId = ((TerminalCardConfigLiverpool) (Object) payment.getTender()).getGsaId();
                            // The loop stops at the first Dilisa or LPC tender. Only payments
                            // whose tender is a TerminalCardConfigLiverpool are checked, and their
                            // gsaId must be non-null for equals to be called.
                            if ((tenderGsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA))
                                    || (tenderGsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA))) {
                                isPaymentDilisaLPC = true;
                                break;
                            }
                        }
                    }

                }

                // A monedero sale paid with Dilisa or LPC skips coupon queries entirely and
                // returns null.
                if ((((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
                        && (isPaymentDilisaLPC)) {
                    return null;
                }

                // Employee transactions never get a loyalty coupon query, even when loyalty
                // emission is enabled.
                if ((storeOptions.isCrmLoyaltyEnabledEmision()) && !((TicketLiverpool) transaction).isEmployeeTransaction()) {
                    request = buildConsultaExisteCuponSiebelMessage(
                            transaction,
                            context,
                            Messages.get("EIC_REQUEST_CONSULTA_CUPON_LOYALTY"));
                    requests.add(request);
                }

                // The list is empty when neither Siebel nor loyalty emission applies. Nothing is
                // sent in that case, and eicResponseMessage is left untouched.
                if (requests.size() == 0) {
                    logger.error("sendEICMessage Lista de request inválida");
                    return null;
                }

                response = sendEICMessage(requests, "warning.aviso.coupon");
                // The response is stored in the context before logging so callers can read it. It
                // is stored even when it is null.
                context.put("eicResponseMessage", response);
                if ((response != null) && (logger.isInfoEnabled())) {
                    // The list form of sendEICMessage can answer with either a List of byte arrays
                    // or a single byte array, so both shapes are logged.
                    if ((response instanceof List)) {
                        Iterator iList = ((List) response).iterator();
                        while (iList.hasNext()) {
                            logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) iList.next())).toString());
                        }
                    }
                    else {
                        logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                    }
                }
                break;
            case 7:
                request = buildRedemptionCuponSiebelMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.redemption.siebel", -1);
                // This log casts the response to byte[] and decodes it with the platform default
                // charset. The same pattern repeats in the other EIC_RESPONSE logs.
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 8:
                request = buildReverseRedemptionCuponSiebelMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.reverse.siebel", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 9:
                request = buildVentaLlantasMessage(context);
                // Most sends pass -1 as the last argument. This case and cases 25 and 65 pass
                // their own value instead.
                response = sendEICMessageByteArray(request, "warning.aviso.llantas", 11341);
                break;
            case 10:
                request = buildRedemptionCuponLoyaltyMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.redemption.loyalty", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 11:
                request = buildReverseRedemptionCuponLoyaltyMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.reverse.loyalty", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 12:
                request = buildMesaConsultaEventoMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mesa", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 13:
                // The options are read again from the context here. The null check below guards
                // this lookup.
                StoreLiverpoolOptions storeOptions2 = (StoreLiverpoolOptions) context.get("storeOptions");

                // A missing storeOptions does not block the send. Only options that are present
                // and have mesa regalo MES disabled skip it.
                if ((storeOptions2 != null) && (!storeOptions2.isEnabledMesaRegaloMES())) {
                    return null;
                }

                request = buildMesaConfirmaMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mesa", -1);
                break;
            case 14:
                request = buildCreateOrdenMessage(context);
                logger.debug("Envio de mensaje Orden de venta");
                response = sendEICMessageByteArray(request, "warning.aviso.ordenVenta", -1);
                break;
            case 15:
                request = buildCancelaOrdenMESMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mesa", -1);
                break;
            case 16:
                request = buildConsultaSkuVariantesMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.sku.variantes", -1);
                break;
            case 17:
                request = buildConsultaClientesMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.clientes", -1);
                break;
            case 18:
                request = buildConsultaITR(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.itr", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 19:
                request = buildCrearClientesMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.crear.clientes", -1);

                // Sin conexion: se guarda la peticion en el ticket para enviarla despues
                if (isSystemOffline(response, "CREAR_CLIENTES")) {
                    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                    Omnicanal omnicanal = ticket.getOmnicanal();
                    if (omnicanal.isCrearCliente()) {
                        omnicanal.setAltaClienteRequest(Base64
                                .encodeBytes(new StringBuilder().append("EIC_REQUEST_CREAR_CLIENTES").append(request)
                                        .toString().getBytes()));
                        // Clearing the address flag here means the address branch below never runs
                        // in the same call. When both customer and address creation were pending,
                        // only the customer request is kept.
                        omnicanal.setCrearCliente(false);
                        omnicanal.setCrearDireccionCliente(false);
                    }
                    if (omnicanal.isCrearDireccionCliente()) {
                        omnicanal.setAltaDireccionRequest(Base64.encodeBytes(new StringBuilder()
                                .append("EIC_REQUEST_DIRECCION_CLIENTE").append(request).toString().getBytes()));
                        omnicanal.setCrearDireccionCliente(false);
                    }
                    // This flag outlives the call. Case 22 reads it later and stores its own OVREM
                    // request even when that send did not fail.
                    context.put("addRequestToOmniOffline", Boolean.TRUE);
                }

                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 20:
                request = buildConsultaEMAMessage(context, "EIC_REQUEST_CONSULTA_CODIGO_POSTAL");
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.ema", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 21:
                request = buildConsultaCalleMessage(context, "EIC_REQUEST_CONSULTAR_CALLES");
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.calle", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 22:
                request = buildCreaActualizaOVREMMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                // A flag set earlier by case 19 or case 38 forces the OVREM request to be stored
                // offline. It is stored whether or not this send reached the system.
                boolean addRequestToOmniFl = context.getBool("addRequestToOmniOffline");

                logger.debug(new StringBuilder().append("addRequestToOmniFl: ").append(addRequestToOmniFl).toString());

                // When stored, the OVREM request goes on the ticket's Omnicanal. Case 79 stores
                // its own copy on the ticket instead, under a different key.
                if ((addRequestToOmniFl) || (isSystemOffline(response, "CREA_ACTUALIZA_OVREM"))) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
                    omnicanal.setCreaActualizaOVREMRequest(Base64
                            .encodeBytes(new StringBuilder().append("EIC_REQUEST_CREA_ACTUALIZA_OVREM")
                                    .append(request).toString().getBytes()));
                }

                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 23:
                request = buildConsultaPedidoMarketPlaceMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.pedido.dev.marketplace", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 24:
                request = buildConsultaIdMarketPlaceMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.id.dev.marketplace", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 25:
                request = buildConfirmaDevCancelMarketPlaceMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.confirma.dev.marketplace", 1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 26:
                request = buildConsultaDireccionClienteMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.direccion.cliente", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 27:
                request = buildCrearCalleMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.crear.calle", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                break;
            case 28:
                request = buildActualizaITR(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.itr", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE ActualizaITR: ").append(new String((byte[]) (byte[]) response)).toString());

                // The inventory update is stored on the ticket itself rather than on its
                // Omnicanal. It is stored only when this send reports the system offline.
                if (isSystemOffline(response, "ACTUALIZA_INVENTARIO_TIEMPO_REAL")) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    ticketLiverpool.setActualizaITRResquest(Base64
                            .encodeBytes(new StringBuilder()
                                    .append("EIC_REQUEST_ACTUALIZA_ITR")
                                    .append(request).toString().getBytes()));
                }
                break;
            case 29:
                // Cases 29 and 31 share this builder. They differ only in the Messages key and in
                // the warning key used for the send.
                request = buildConsultaordenVtaReconocimiento(context, Messages.get("EIC_REQUEST_CONSULTA_ORDEN_VAD"));
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.reconocimiento.orden.venta", -1);
                break;
            case 30:

                request = buildMessageMQ(context);
                response = sendEICMessageByteArray(request,"warning.aviso.consulta.mq.orden.venta", -1);

                // The MQ order message is kept on the Omnicanal under its own key. It is stored
                // only when the send reports the system offline.
                if (isSystemOffline (response, "CREATE_MSG_MQ")) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
                    omnicanal.setMessageMqRequest(Base64
                            .encodeBytes(new StringBuilder()
                                    .append("EIC_REQUEST_CREA_MSG_MQ")
                                    .append(request).toString().getBytes()));
                }

                break;
            case 31:
                request = buildConsultaordenVtaReconocimiento(context,
                        Messages.get("EIC_REQUEST_CONSULTA_ORDEN_VAD_SUBURBIA"));
                response = sendEICMessageByteArray(request,
                        "warning.aviso.consulta.reconocimiento.orden.venta.suburbia", -1);
                break;
            case 32:
                request = buildMessageCreateOms(context);
                response = sendEICMessageByteArray(request, "warning.aviso.create.oms.orden", -1);

                break;
            case 33:
                request = buildMessageShowOms(context);
                response = sendEICMessageByteArray(request, "warning.aviso.show.oms.orden", -1);

                break;
            case 34:
                request = buildMessageUpdateOms(context);
                response = sendEICMessageByteArray(request, "warning.aviso.update.oms.orden", -1);

                break;
            case 35:
                request = buildMessageShowListOms(context);
                response = sendEICMessageByteArray(request, "warning.aviso.showlist.oms.orden", -1);

                break;
            case 36:
                request = builMessageFindCategory(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.find.category", -1);
                break;
            case 37:
                request = buildQRCoDiMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.genera.QRCoDi", -1);
                break;
            case 38:

                    // The default estimated-date request is always built first. It is replaced by
                    // the omnichannel variant when the new estimated-date option is on, and
                    // whichever request is final is the one sent and stored offline.
                    request = buildEstimatedDateMessage(context);
                    logger.error("getFecha: Tira la peticion Contact ");
                    if (storeOptions.isFechaEstimadaEntregaNueva()) {
                        request = RequestBuilderUtil.buildOmniCanalEstimatedDateMessage(context);
                    }
                    response = sendEICMessageByteArray(request, "warning.aviso.fecha.estimada", -1);
                    logger.error("getFecha Response " + response);
                    logger.error("getFecha isSystemOffline " + isSystemOffline(response, "GET_ESTIMATED_DATE"));
                    // Offline handling here stores the request on the Omnicanal and also raises
                    // addRequestToOmniOffline. A later case 22 in the same context will then store
                    // its OVREM request as well.
                    if (isSystemOffline(response, "GET_ESTIMATED_DATE")) {

                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool.getOmnicanal().setMessageEstimatedDateRequest(Base64
                                .encodeBytes(new StringBuilder()
                                        .append("EIC_REQUEST_GET_ESTIMATED_DATE")
                                        .append(request).toString().getBytes()));

                        context.put("addRequestToOmniOffline", Boolean.TRUE);
                    }


                break;
            case 39:
                request = RequestBuilderUtil.buildConsultaDatosClienteMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.consultaCliente", -1);

                break;
            case 40:
                request = RequestBuilderUtil.buildCdpGetOnlineTokenMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.getOnlineToken", -1);

                break;
            case 41:
                request = RequestBuilderUtil.buildMarketplaceCambioIndicadorNivelOrdenMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.actualiza.indicadores.marketplace", -1);
                break;
            case 42:
                // A voided transaction gets no ticket ingestion. The flag defaults to false when
                // it is absent from the context.
                boolean txVoidFlag = context.getBool("txVoidFlag", false);
                if (txVoidFlag) {
                    logger.error("No se realiza ingesta de boletas para este tipo de transacción.");
                    return null;
                }
                request = RequestBuilderUtil.buildCdpIngestaBoletasRequestMessage(context);

                if (request != null) {
                    logger.debug(new StringBuilder().append("Envio de ingesta de boletas: ").append(request).toString());
                } else {
                    logger.debug("No se envió la ingesta.");
                }

                // The send happens even when the builder returned null. Only the debug log
                // distinguishes the two outcomes.
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.updateCustomerData", -1);
                break;
            case 43:
                request = RequestBuilderUtil.buildInfoTransaction(context);
                response = sendEICMessageByteArray(request, "warning.dev.prosa.aviso.getInfoTransaction", -1);
                break;
            case 44:
                request = RequestBuilderUtil.buildCdpSendVirtualTicketRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.sendVirtualTicket", -1);
                break;
            case 45:
                request = RequestBuilderUtil.buildCdpGetClienteContactoRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.consultaCliente", -1);
                break;
            case 46:
                request = RequestBuilderUtil.buildRefundMsgOMS(context);
                response = sendEICMessageByteArray(request, "warning.aviso.refund.oms", -1);

                break;
            case 47:
                request = RequestBuilderUtil.buildCdpAddCliente(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.addCliente", -1);
                break;
            case 48:
                request = RequestBuilderUtil.buildCdpUpdateCliente(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.updateCliente", -1);
                break;
            case 49:
                request = RequestBuilderUtil.buildCdpUpdateEmailCliente(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.updateEmailCliente", -1);

                break;
            case 50:
                request = RequestBuilderUtil.buildCdpGetOrderSomsRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.getOrderSoms", -1);

                break;
            case 51:
                request = RequestBuilderUtil.buildCdpGetBoletasRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.cdp.aviso.getBoletas", -1);

                break;
            case 52:
                request = RequestBuilderUtil.buildGetDownloadableCodeRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.getCodigoDescargable", -1);

                break;
            case 53:
                request = RequestBuilderUtil.buildOrderLoadRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.orderLoad.oms", -1);

                break;
            case 54:
                request = RequestBuilderUtil.buildGetOrderDetailRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.getOrderDetail.oms", -1);

                break;
            case 55:
                request = RequestBuilderUtil.buildRefoundConfirmationRequestMessage(context);
                // When the builder returns null, nothing is sent and the method returns null.
                if (request != null) {
                    response = sendEICMessageByteArray(request, "warning.aviso.refoundConfirmation.oms", -1);
                }
                break;
            case 56:
                request = RequestBuilderUtil.buildOrderCancelationRequestMessage(context);
                // As in case 55, a null request skips the send, so the response stays null.
                if (request != null) {
                    response = sendEICMessageByteArray(request, "warning.aviso.orderCancelation.oms", -1);
                }
                break;
            case 57:
                request = RequestBuilderUtil.buildEstimatedDeliveryDateRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.estimatedDeliveryDate.oms", -1);
                break;
            case 58:
                request = RequestBuilderUtil.buildConsultaSaldoCreditoConsumo(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consultaCreditoConsumo", -1);
                break;
            case 59:
                request = RequestBuilderUtil.buildGetStatusItemMKPRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mkp.getStatusItem", -1);
                break;
            case 60:
                request = RequestBuilderUtil.buildSapECCMKPRequestMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mkp.cancelDevEcommerce", -1);
                break;
            case 61:
                request = RequestBuilderUtil.buildSimConsultCitiesByRegion(context);
                response = sendEICMessageByteArray(request, "warning.aviso.sim.consultCity", -1);
                break;
            case 62:
                request = RequestBuilderUtil.buildSimConsultStatus(context);
                response = sendEICMessageByteArray(request, "warning.aviso.sim.simStatus", -1);
                break;
            case 63:
                request = RequestBuilderUtil.buildSimActivation(context);
                response = sendEICMessageByteArray(request, "warning.aviso.sim.simActivation", -1);
                break;
            case 64:
                request = RequestBuilderUtil.buildCdpRefoundOrderDetail(context);
                response = sendEICMessageByteArray(request, "warning.aviso.cdp.consultOrder", -1);
                break;
            case 65:
                request = RequestBuilderUtil.buildCdpRefoundOrderUpdate(context);
                response = sendEICMessageByteArray(request, "warning.aviso.cdp.updateOrder",
                    11579);
                break;
            case 66 :
                // Genera la peticion
                request = RequestBuilderUtil.peticionWbFolios(context);
                // Envia la peticion
                response = sendEICMessageByteArray(request,"warning.aviso.peticion.folio", -1);
                break;
                case 67 :
                    request=RequestBuilderUtil.getVasRepairToken();
                    response = sendEICMessageByteArray(request,"warning.aviso.peticion.vas.repair.token", -1);
                    break;
                case 68:
                    request=RequestBuilderUtil.getVasPaymentInformation(context);
                    response = sendEICMessageByteArray(request,"warning.aviso.peticion.vas.payment_information", -1);
                    break;
                case 69:
                    request = RequestBuilderUtil.getVasNotificationPaymentMade(context);
                    response = sendEICMessageByteArray(request,"warning.aviso.peticion.vas.notification.payment.made", -1);
                    break;
                case 71:
                    request = RequestBuilderUtil.appleCareDispositivo(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.applecare.dispositivo", -1);
                    break;
                case 72:
                    request = RequestBuilderUtil.appleCareCorreo(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.applecare.correo", -1);
                    break;
                case 73:
                    request = RequestBuilderUtil.appleCareDevolucion(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.applecare.devolucion", -1);
                    break;
                case 74:
                    // Genera la peticion
                    request = RequestBuilderUtil.careGetSalesAprovPLan(context);

                    // Envia la peticion
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.care.aprov.sales.plan", -1);
                    break;
                case 75:
                    request = RequestBuilderUtil.getVariantesPDPMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.marketplace.pos.varintes.pdp", -1);
                    break;
                case 76:
                    request = RequestBuilderUtil.getGenericosPLPMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.marketplace.pos.genericos.plp", -1);
                break;
                case 77:
                    request = RequestBuilderUtil.getSellerOfferMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.marketplace.pos.seller.offer", -1);
                    break;
                case 78:
                    request = RequestBuilderUtil.getBuilderInventoryMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.peticion.marketplace.pos.builder.inventory",
                            -1);
                break;
                case 79:
                    request = RequestBuilderUtil.buildCreaActualizaOVREMMessage(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                    // The key passed here differs from case 22's key, so the offline check for
                    // marketplace OVREM is made under its own name. The request is stored on the
                    // ticket.
                    if (isSystemOffline(response, "CREA_ACTUALIZA_OVREM_MKP")) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool.setCreaActualizaOVREMRequestMarketplace(Base64
                                .encodeBytes(new StringBuilder()
                                        .append("EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE")
                                        .append(request).toString().getBytes()));
                    }

                    logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                    break;

                case 80:
                    request = RequestBuilderUtil.getCreateMarketplace(context);
                    response = sendEICMessageByteArray(request,
                            "warning.aviso.peticion.marketplace.pos.builder.inventory", -1);

                    // The create-marketplace request is stored on the ticket only when this send
                    // reports the system offline.
                    if (isSystemOffline(response, "CREATE_MARKETPLACE")) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool
                                .setCreateMarketplaceRequest(
                                        Base64.encodeBytes((new StringBuilder())
                                                .append("EIC_REQUEST_BUILDER_CREATE_MARKETPLACE")
                                                .append(request).toString().getBytes()));

                    }
                    break;

                case 81:
                    request = RequestBuilderUtil.changeInventoryMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                    // The inventory change is stored on the ticket only when this send reports the
                    // system offline.
                    if (isSystemOffline(response, "CHANGE_INVENTORY_MARKETPLACE")) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool.setChangeInventoryMarketplace(
                                Base64.encodeBytes((new StringBuilder()).append("EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE").append(request).toString().getBytes()));
                    }

                    logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) (byte[]) response)).toString());
                    break;
                default:
                    break;
        }

        // Both the request and the response are logged for every case that reaches the end,
        // including unknown types, where both are null.
        logger.info(new StringBuilder().append("request: ").append(request).toString());
        logger.info(new StringBuilder().append("response: ").append(response).toString());

        return response;
    }

}
