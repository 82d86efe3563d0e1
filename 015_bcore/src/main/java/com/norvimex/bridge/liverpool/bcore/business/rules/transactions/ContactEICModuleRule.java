/*
 * Builds text requests for the EIC service from the rule context, sends them through EicHelper
 * while a waiting warning is shown, and leaves the reply in the context under eicResponseMessage.
 * doIt hands over to processWebservices, which stops for training-mode work and otherwise passes
 * eicRequestType to getRequestByType. getRequestByType is a switch that picks a builder, a warning
 * message key and an error code for each numeric type. Most builders fill the ${...} placeholders
 * of a Messages template, some with JSON made by json-simple, and several also change the ticket,
 * its Omnicanal data or the session's serialized options. When a reply equals one of the offline
 * markers, some request types store Base64 of a marker name plus the request on the ticket. The
 * fields currentTransactionAuthCode and sdf are shared between builders, so the gift-registry
 * builders depend on the call order the code shows.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import java.text.SimpleDateFormat;
import org.apache.log4j.Logger;
import ar.com.retailsolutions.common.util.Base64;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.RequestBuilderUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalCardConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import org.apache.commons.lang.StringEscapeUtils;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import org.json.simple.JSONObject;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import org.json.simple.JSONArray;
import com.norvimex.bridge.liverpool.bcore.entities.CrmLoyaltyRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.CrmSiebelRequestEicRedencion;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.daos.IRefundCausesMkpDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.OmnicanalEstimatedDate;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import java.text.ParseException;
import static org.apache.commons.lang.StringUtils.leftPad;
import static org.apache.commons.lang.StringUtils.replace;
import static org.apache.commons.lang.StringUtils.right;
import com.norvimex.bridge.liverpool.bcore.entities.business.RefoundWaitingPaymentMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * A BusinessAbstractRule whose doIt always returns null. Its real output is the eicResponseMessage
 * entry it puts into the Context, together with whatever ticket, Omnicanal or session fields the
 * chosen builder changes on the way.
 */
public class ContactEICModuleRule extends BusinessAbstractRule
{
	private static final Logger logger = Logger.getLogger(ContactEICModuleRule.class);

	/**
	 * Reply body that stands for a missing reply. sendEICMessageByteArray and isSystemOffline
	 * write the same text as their own literal rather than reading this constant, so changing the
	 * value here does not change their behaviour.
	 */
	public static final String CODIGO_RESPUESTA_ERROR = "<CODIGO>03</CODIGO>";
	protected static final String CODIGO_RESPUESTA_201 = "<CODIGO>201</CODIGO>";

	/**
	 * This text and the two below, together with the error code body, are the exact replies that
	 * isSystemOffline treats as the service being offline. isSystemOffline compares against
	 * literal copies of them, not against these constants.
	 */
	protected static final String ERROR_DE_CONEXION = "ERROR DE CONEXION";
	protected static final String TIEMPO_DE_ESPERA_AGOTADO = "TIEMPO DE ESPERA AGOTADO";
	protected static final String ERROR_SISTEMA = "ERROR DE SISTEMA";

	/**
	 * Public base key for the gift-registry message properties; the confirm and cancel prefixes
	 * below are concatenated from it when the class is initialised.
	 */
	public static final String prefixMesa = "liverpool.mesa.regalo.mes.";

	private static final String prefixMesaConfirma = prefixMesa + "confirma.";
	private static final String prefixMesaCancela = prefixMesa + "cancela.";

	private static final String prefixMpConsultaId = "liverpool.marketplace.consulta.id.";
	private static final String prefixMpConfirmaDev = "liverpool.marketplace.confirma.dev.";

	private static final String prefixActualizaItr = "liverpool.itr.actualiza.";

	private static final String prefixCdpConsulta = "liverpool.cdp.consulta.";

	private static final String prefixCdpGetOnlineTokenReq = "liverpool.cdp.getOnlineToken.request.";

	private static final String prefixMkpCambioIndicadorNivelOrdenReq =
		"liverpool.mkp.cambioIndicadorOrden.request.";

    /**
     * Authorization code picked up by getPaymentsMes while it walks the payments.
     * buildMesaConfirmaMessage and buildCancelaOrdenMESMessage copy it into their JSON right after
     * calling getPaymentsMes and then reset it to empty. The reset keeps the code from one request
     * out of the next one built by the same rule instance.
     */
    private String currentTransactionAuthCode = "";
    
    /**
     * Shared formatter for the gift-registry action date and original-transaction date in
     * buildMesaConfirmaMessage and createMsgConfirma. Other builders create local formatters with
     * their own patterns instead of using this one.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Rule entry point. The return value is always null; callers read the outcome from
	 * eicResponseMessage in the context.
	 */
	protected String doIt(Context context)
	{
		return (processWebservices(context));
	}

	private String processWebservices(Context context)
	{
		logger.debug("Regla ContactEICModuleRule");

		ContextAssertions assertions = new ContextAssertions(context);

		// Declares eicRequestType as a required Integer and session, account and storeOptions as
		// optional entries of the given types. Several builders later read optional entries
		// without null checks, so the request types that use them still need them supplied.
		assertions.mandatory("eicRequestType", Integer.class).optional(
				"session", OperatorSession.class).optional("account",
				String.class).optional("storeOptions",
				StoreLiverpoolOptions.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = (Transaction) context.get("transaction");
		// Training mode on either the operator session or the transaction stops the rule before
		// any request is built. Nothing is sent and no eicResponseMessage is put into the context
		// in that case.
		boolean trainingMode = (session != null && session.isTrainingMode())
				|| (transaction != null && transaction.isTrainingModeFlag());
		if (trainingMode)
		{
			return null;
		}

		Integer requestType = (Integer) context.get("eicRequestType");
		logger.debug("requestType: " + requestType);

		Object response = null;

		response = getRequestByType(requestType, context);

		logger.debug("response: " + response);

		// Only a non-null reply is stored, and only then is eicRequestType removed. When a type
		// sends nothing, for example a skipped case, a null request in cases 55 or 56, or an
		// unknown code, the request type stays in the context.
		if (response != null)
		{
			logger.debug("Colocando response al context...");
			context.put("eicResponseMessage", response);
            // Byte-array replies are logged as text decoded with the platform default charset.
            // Case 6 can return a List, which is logged through List.toString instead.
            if(response instanceof byte[]){
                logger.info("EIC_RESPONSE: " + new String((byte[])response));
            } else {
    			logger.info("EIC_RESPONSE: " + response.toString());
            }
			context.remove("eicRequestType");
		}
		return null;
	}
    /**
     * Dispatches on the numeric request type: each case builds the request text, sends it with a
     * warning key and an error code, and sometimes inspects the reply. Unknown codes reach default
     * and return null. Passing -1 makes a send failure raise EIC_COMMUNICATION_ERROR and makes an
     * empty reply turn into the error code body; any other code changes both rules, as
     * sendEICMessageByteArray shows. Some cases return early and so skip the request and response
     * logging at the end.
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
                // Case 1 calls sendEICMessage directly. Unlike the byte-array cases, a send
                // failure escapes as a business exception, and the reply is returned exactly as
                // EicHelper gave it, which may be null or empty.
                response = sendEICMessage(request, "warning.aviso.saldo.dilisa", -1);
                break;
            case 2:
                request = buildBajaRFCMessage(context);
                // The cancellation reply is not inspected here, but it is still returned and
                // stored in the context like any other reply.
                response = sendEICMessageByteArray(request, "warning.aviso.cancel.invoice", -1);
                logger.info("No esperamos respuesta para cancelación");
                break;
            case 3:
                // A true returnToSelect flag skips the tailoring order and returns null straight
                // away, so nothing is sent and the final request and response logging is skipped.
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
            // Case 6 collects up to two coupon queries, both built by
            // buildConsultaExisteCuponSiebelMessage with different templates, and sends them
            // together. storeOptions and a TicketLiverpool transaction are read without null
            // checks, so both must be in the context for this type.
            case 6:
                boolean isPaymentDilisaLPC;
                List requests = new ArrayList();
                if (storeOptions.isCrmSiebelEnabledEmision()) {
                    request = buildConsultaExisteCuponSiebelMessage(
                            transaction,
                            context,
                            Messages.get("EIC_REQUEST_CONSULTA_CUPON_SIEBEL"));
                    requests.add(request);
                }

                // Scans the payments for a card tender whose GSA id is the DILISA or LPC constant.
                // The first match ends the scan; tenders of other classes are ignored.
                isPaymentDilisaLPC = false;
                if (((TicketLiverpool) transaction).getPayments() != null) {
                    for (int i = 0; i < ((TicketLiverpool) transaction).getPayments().size(); i++) {
                        PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) ((TicketLiverpool) transaction)
                                .getPayments().get(i);
                        if (((Object) payment.getTender() instanceof TerminalCardConfigLiverpool)) {
                            Integer tenderGsaId = ((TerminalCardConfigLiverpool) (Object) payment.getTender()).getGsaId();
                            if ((tenderGsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA))
                                    || (tenderGsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA))) {
                                isPaymentDilisaLPC = true;
                                break;
                            }
                        }
                    }

                }

                // A SALE_MONEDERO sale paid with one of those cards sends no coupon query at all
                // and returns null, even when the first query was already built above.
                if ((((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
                        && (isPaymentDilisaLPC)) {
                    return null;
                }

                // The loyalty query is skipped for employee transactions even when loyalty
                // emission is enabled in the store options.
                if ((storeOptions.isCrmLoyaltyEnabledEmision()) && !((TicketLiverpool) transaction).isEmployeeTransaction()) {
                    request = buildConsultaExisteCuponSiebelMessage(
                            transaction,
                            context,
                            Messages.get("EIC_REQUEST_CONSULTA_CUPON_LOYALTY"));
                    requests.add(request);
                }

                // With neither query enabled the case returns null without sending anything;
                // sendEICMessage(List) repeats the same check.
                if (requests.size() == 0) {
                    logger.error("sendEICMessage Lista de request inválida");
                    return null;
                }

                // With one request the reply is the raw Object from the single send; with two it
                // is a List of byte arrays from the requests that answered. That is why the
                // logging below handles both shapes.
                response = sendEICMessage(requests, "warning.aviso.coupon");
                // Stored here as well as in processWebservices, which stores it again when it is
                // non-null, so the context holds the reply even when it is null.
                context.put("eicResponseMessage", response);
                if ((response != null) && (logger.isInfoEnabled())) {
                    if ((response instanceof List)) {
                        Iterator iList = ((List) response).iterator();
                        while (iList.hasNext()) {
                            logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) iList.next())).toString());
                        }
                    }
                    else {
                        logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                    }
                }
                break;
            case 7:
                // The reply is cast and logged at once; it cannot be null here because
                // sendEICMessageByteArray replaces a null reply with the error code body. Cases 8,
                // 10, 11 and the other logging cases rely on the same rule.
                request = buildRedemptionCuponSiebelMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.redemption.siebel", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 8:
                request = buildReverseRedemptionCuponSiebelMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.reverse.siebel", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 9:
                request = buildVentaLlantasMessage(context);
                // Passes a specific error code instead of -1. A send failure therefore raises that
                // code, and an empty reply is returned as an empty array instead of being replaced
                // by the error code body.
                response = sendEICMessageByteArray(request, "warning.aviso.llantas", 11341);
                break;
            case 10:
                request = buildRedemptionCuponLoyaltyMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.redemption.loyalty", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 11:
                request = buildReverseRedemptionCuponLoyaltyMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.reverse.loyalty", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 12:
                request = buildMesaConsultaEventoMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.mesa", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 13:
                // Reads storeOptions again. A missing storeOptions does not block the
                // confirmation; only options present with isEnabledMesaRegaloMES false make the
                // case return null.
                StoreLiverpoolOptions storeOptions2 = (StoreLiverpoolOptions) context.get("storeOptions");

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
                // Cases 16 to 21 and 23 to 27 each pair one private builder with its own warning
                // key and -1, so all of them get the error code body for a failed or empty reply.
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
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 19:
                request = buildCrearClientesMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.crear.clientes", -1);

                // Sin conexion: se guarda la peticion en el ticket para enviarla despues
                if (isSystemOffline(response, "CREAR_CLIENTES")) {
                    TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                    Omnicanal omnicanal = ticket.getOmnicanal();
                    // The stored value is Base64 of the marker name followed by the request text.
                    // If both creation flags are set only the customer request is kept, because
                    // both flags are cleared first and the address branch then does not run. With
                    // only the address flag set, the same request is stored under the address
                    // marker instead.
                    if (omnicanal.isCrearCliente()) {
                        omnicanal.setAltaClienteRequest(Base64
                                .encodeBytes(new StringBuilder().append("EIC_REQUEST_CREAR_CLIENTES").append(request)
                                        .toString().getBytes()));
                        omnicanal.setCrearCliente(false);
                        omnicanal.setCrearDireccionCliente(false);
                    }
                    if (omnicanal.isCrearDireccionCliente()) {
                        omnicanal.setAltaDireccionRequest(Base64.encodeBytes(new StringBuilder()
                                .append("EIC_REQUEST_DIRECCION_CLIENTE").append(request).toString().getBytes()));
                        omnicanal.setCrearDireccionCliente(false);
                    }
                    // Signals later request types run with the same context, such as case 22, that
                    // an earlier request was stored offline; case 38 sets the same flag.
                    context.put("addRequestToOmniOffline", Boolean.TRUE);
                }

                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 20:
                request = buildConsultaEMAMessage(context, "EIC_REQUEST_CONSULTA_CODIGO_POSTAL");
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.ema", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 21:
                request = buildConsultaCalleMessage(context, "EIC_REQUEST_CONSULTAR_CALLES");
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.calle", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 22:
                request = buildCreaActualizaOVREMMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                // The OVREM request is stored on the Omnicanal data whenever an earlier customer
                // or estimated-date request in this context went offline, not only when this send
                // itself fails.
                boolean addRequestToOmniFl = context.getBool("addRequestToOmniOffline");

                logger.debug(new StringBuilder().append("addRequestToOmniFl: ").append(addRequestToOmniFl).toString());

                if ((addRequestToOmniFl) || (isSystemOffline(response, "CREA_ACTUALIZA_OVREM"))) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
                    omnicanal.setCreaActualizaOVREMRequest(Base64
                            .encodeBytes(new StringBuilder().append("EIC_REQUEST_CREA_ACTUALIZA_OVREM")
                                    .append(request).toString().getBytes()));
                }

                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 23:
                request = buildConsultaPedidoMarketPlaceMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.pedido.dev.marketplace", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 24:
                request = buildConsultaIdMarketPlaceMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.id.dev.marketplace", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 25:
                request = buildConfirmaDevCancelMarketPlaceMessage(context);
                // Error code 1 instead of -1: a failure raises that code, and an empty
                // confirmation reply passes through as an empty array.
                response = sendEICMessageByteArray(request, "warning.aviso.confirma.dev.marketplace", 1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 26:
                request = buildConsultaDireccionClienteMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.direccion.cliente", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 27:
                request = buildCrearCalleMessage(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.crear.calle", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                break;
            case 28:
                request = buildActualizaITR(context);
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.itr", -1);
                logger.info(new StringBuilder().append("EIC_RESPONSE ActualizaITR: ").append(new String((byte[]) response)).toString());

                // Unlike cases 19 and 22, the offline ITR request is stored on the ticket itself
                // rather than on its Omnicanal data.
                if (isSystemOffline(response, "ACTUALIZA_INVENTARIO_TIEMPO_REAL")) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    ticketLiverpool.setActualizaITRResquest(Base64
                            .encodeBytes(new StringBuilder()
                                    .append("EIC_REQUEST_ACTUALIZA_ITR")
                                    .append(request).toString().getBytes()));
                }
                break;
            case 29:
                request = buildConsultaordenVtaReconocimiento(context, Messages.get("EIC_REQUEST_CONSULTA_ORDEN_VAD"));
                response = sendEICMessageByteArray(request, "warning.aviso.consulta.reconocimiento.orden.venta", -1);
                break;
            case 30:

                // For sales that are not marketplace or omnicanal, or that have no selected
                // omnicanal option, buildMessageMQ returns the unfilled template, and that
                // template is still sent.
                request = buildMessageMQ(context);
                response = sendEICMessageByteArray(request,"warning.aviso.consulta.mq.orden.venta", -1);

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
                // Cases 29 and 31 share one builder and differ only in template key and warning. A
                // missing remissionOrderVad gives a null request, which is still passed to the
                // send.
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

                    // The older estimated-date request is always built first and then replaced
                    // when isFechaEstimadaEntregaNueva is on, so in that mode both builders run.
                    // An offline reply stores the request on the Omnicanal data and sets
                    // addRequestToOmniOffline, which makes a later case 22 store its request as
                    // well.
                    request = buildEstimatedDateMessage(context);
                    logger.error("getFecha: Tira la peticion Contact ");
                    if (storeOptions.isFechaEstimadaEntregaNueva()) {
                        request = RequestBuilderUtil.buildOmniCanalEstimatedDateMessage(context);
                    }
                    response = sendEICMessageByteArray(request, "warning.aviso.fecha.estimada", -1);
                    logger.error("getFecha Response " + response);
                    logger.error("getFecha isSystemOffline " + isSystemOffline(response, "GET_ESTIMATED_DATE"));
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
                // From case 39 on most requests come from the static builders of
                // RequestBuilderUtil; this switch only chooses the warning key and the error code
                // for them.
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
                // Void transactions skip the receipt upload and return null. A missing txVoidFlag
                // counts as false through the default passed to getBool.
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

                // A null request from the builder is still passed on here; request.getBytes() then
                // fails inside the try of sendEICMessage, which turns the failure into a business
                // exception. Cases 55 and 56 instead send nothing when their request is null.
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
                // A null request leaves response null, so processWebservices stores nothing and
                // keeps eicRequestType in the context.
                if (request != null) {
                    response = sendEICMessageByteArray(request, "warning.aviso.refoundConfirmation.oms", -1);
                }
                break;
            case 56:
                request = RequestBuilderUtil.buildOrderCancelationRequestMessage(context);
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
                // Another specific error code instead of -1, with the same effect as in case 9:
                // failures raise this code and an empty reply is returned as an empty array.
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
                    // Case 79 uses RequestBuilderUtil's OVREM builder rather than the private one
                    // used by case 22, and stores an offline request in a marketplace-specific
                    // ticket field under its own marker name.
                    request = RequestBuilderUtil.buildCreaActualizaOVREMMessage(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                    if (isSystemOffline(response, "CREA_ACTUALIZA_OVREM_MKP")) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool.setCreaActualizaOVREMRequestMarketplace(Base64
                                .encodeBytes(new StringBuilder()
                                        .append("EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE")
                                        .append(request).toString().getBytes()));
                    }

                    logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                    break;

                case 80:
                    // An offline reply stores Base64 of the marker name plus the request in the
                    // ticket's create-marketplace field.
                    request = RequestBuilderUtil.getCreateMarketplace(context);
                    response = sendEICMessageByteArray(request,
                            "warning.aviso.peticion.marketplace.pos.builder.inventory", -1);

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
                    // An offline reply stores the request in the ticket's change-inventory field;
                    // the reply is logged in every case.
                    request = RequestBuilderUtil.changeInventoryMarketplace(context);
                    response = sendEICMessageByteArray(request, "warning.aviso.actualiza.ovrem", -1);

                    if (isSystemOffline(response, "CHANGE_INVENTORY_MARKETPLACE")) {
                        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                        ticketLiverpool.setChangeInventoryMarketplace(
                                Base64.encodeBytes((new StringBuilder()).append("EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE").append(request).toString().getBytes()));
                    }

                    logger.info(new StringBuilder().append("EIC_RESPONSE: ").append(new String((byte[]) response)).toString());
                    break;
                // An unknown request type sends nothing and leaves both request and response null.
                default:
                    break;
        }

        // Logged for every case that reaches the end of the switch; cases that return early log
        // nothing here.
        logger.info(new StringBuilder().append("request: ").append(request).toString());
        logger.info(new StringBuilder().append("response: ").append(response).toString());

        return response;
    }
	
	/**
	 * Se encarga de enviar un request en distinto hilo y guardar el response obtenido.
	 */
	private class EicCommunication implements Runnable {
		private String request;
		/**
		 * Stays null when the send throws, so sendEICMessage(List) drops that request's reply
		 * rather than adding an error body for it.
		 */
		private Object response = null;

		public EicCommunication(String request) {
			this.request = request;
		}

		/**
		 * Sends without showing or closing a warning, because the caller shows one warning for the
		 * whole batch. Exceptions are logged and swallowed, so the thread always ends normally and
		 * the caller's poll loop can finish.
		 */
		public void run() {
			try {
				response = EicHelper.send(request.getBytes());
			} catch (Exception e) {
				logger.error(new StringBuffer().append("EicCommunication error: ").append(e).toString(), e);
			}
		}

		/**
		 * Read only after the thread is seen as not alive. Under the Java memory model, a thread's
		 * termination detected through isAlive returning false makes the writes it made visible to
		 * the reading thread.
		 */
		public Object getResponse() {
			return response;
		}
	}


	/***************************************************************************
	 * Construye el mensaje para consultar saldo tarjeta en EIC
	 * @param context
	 * @return
	 */
	private String buildCardBalanceRequest(Context context){
		// The account is inserted raw, without padding or escaping. Commons-lang
		// StringUtils.replace returns the text unchanged when the replacement is null, so a
		// missing account leaves ${numeroCuenta} in the request; most builders in this class share
		// that behaviour.
		String account = (String) context.get("account");

		String requestTemplate = Messages.get("EIC_REQUEST_CARD_BALANCE");
		requestTemplate = StringUtils.replace(requestTemplate, "${numeroCuenta}", account);

		return requestTemplate;
	}

	/**************************************************************************
	 * Construye el mensaje de orden de sastreria para EIC
	 * @param context
	 * @return
	 */
	private String buildSastreriaRequest(Context context){
		// Obtencion de informacion desde la transaccion
		OperatorSession session = (OperatorSession) context.get("session");
		// Reads the ticket from the session's serialized transaction rather than from the
		// context's transaction key, so the session must be present.
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();

		logger.debug("2 trxNumber:"+ticket.getOriginalTicketNumber()+" term:"+ticket.getOriginalTerminal()+" store:"+ticket.getOriginalStoreNumber());

		// An original ticket number that is null or zero keeps 0000; otherwise its plain toString
		// is used without padding.
		String trxNumber = "0000";
		if(ticket.getOriginalTicketNumber() == null || ticket.getOriginalTicketNumber().intValue() == 0){

		}else{
			trxNumber = ticket.getOriginalTicketNumber().toString();
		}
		// Terminal and store fall back to the current ticket's codes. Only the original store is
		// stripped of leading zeros, e.g. an original store 0045 becomes 45 and 0000 becomes
		// empty.
		String terminal = ticket.getTerminalCode();
		if(ticket.getOriginalTerminal() == null || ticket.getOriginalTerminal().intValue() == 0){
		}else{
			terminal = ticket.getOriginalTerminal().toString();
		}
		String store = ticket.getStoreCode();
		if(ticket.getOriginalStoreNumber() == null){
		}else{
			store = ticket.getOriginalStoreNumber();
			store = store.replaceFirst("^0*", "");
		}

		//Obtener fecha
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date in yyyy-MM-dd, not the original sale date, goes into ${fecha}.
		String fecha = sdf.format(new Date());
		String empleado = ticket.getUserName();
		// Employee user name left-padded to eight characters, e.g. 1234 becomes 00001234; longer
		// names are not cut.
		empleado = StringUtils.leftPad(empleado, 8, "0");

		//Construir Request de Consulta
		String sastreriaTemplate = Messages.get("EIC_SASTRERIA_ORDEN");
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${boleta}", trxNumber);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${tienda}", store);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${terminal}", terminal);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${fecha}", fecha);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${numEmpleado}", empleado);

		// Item lines are added only for REFUND_SASTRERIA; every other subtype gets an empty
		// ${items}.
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)){
			String items = buildItems(ticket);
			sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${items}", items);
		}else{
			sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${items}", "");
		}
		return sastreriaTemplate;
	}

	/***************************************************************************
	 * Construye la lista de items cuando la transaccion es de devolucion de sastreria
	 * @param ticket
	 * @return
	 */
	private String buildItems(TicketLiverpool ticket){
		// Walks getItems rather than the non-annulled lists used by the other builders, and joins
		// the lines with no separator between them.
		List itemsList = ticket.getItems();
		String itemLine = "";
		String items= "";
		for(int i=0; i<itemsList.size(); i++){
			// The item template is re-read on every pass because itemLine is overwritten by the
			// replacement.
			itemLine = Messages.get("EIC_SASTRERIA_ORDEN_ITEM");
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsList.get(i);
			// Leading zeros are removed from the internal code, e.g. 00012345 becomes 12345.
			String sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
			itemLine = StringUtils.replace(itemLine, "${sku}", sku);
			items = items + itemLine;
		}

		return items;
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de
	 * una cadena de bytes si no se obtiene respuesta, o esta vacia con errorCode -1,
	 * genera una respuesta con error 03
	 * @param request
	 * @param WaitingMessage
	 * @param errorCode
	 * @return byte[] con la respuesta de EIC
	 */
	private byte[] sendEICMessageByteArray(String request, String WaitingMessage, int errorCode){
		// An Exception thrown by sendEICMessage, including the business exception it raises on a
		// failed send, is logged and not rethrown here, so a failure ends in the null check below.
		byte[] response = null;
		try{
			response = (byte[]) sendEICMessage(request, WaitingMessage, errorCode);
		}catch(Exception e){
			logger.error(new StringBuffer().append("Error EIC: ").append(e).toString(), e);
		}
		// Null always becomes the error code body; an empty array does so only when errorCode is
		// -1. With -1 a dropped connection and an empty reply look the same to callers and to
		// isSystemOffline, while the cases passing 1, 11341 or 11579 can receive an empty array.
		if(response == null || (response.length == 0 && errorCode == -1)){
			return "<CODIGO>03</CODIGO>".getBytes();
		}else{
			return response;
		}
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de objeto
	 * @param request
	 * @param WaitingMessage
	 * @param errorCode
	 * @return
	 */
	private Object sendEICMessage(String request, String WaitingMessage, int errorCode){
		// Shows the warning before the send and closes it in finally, on success or failure. Any
		// send exception is replaced by a business exception made from errorCode, or from
		// EIC_COMMUNICATION_ERROR when errorCode is -1; the original exception is not passed to
		// the factory. A successful reply is returned as EicHelper gave it, possibly null.
		Object response = null;
		try{
			WarningHelper.showWarning(Messages.get(WaitingMessage));
			response = EicHelper.send(request.getBytes());
		}catch(Exception e){
			if(errorCode == -1){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EIC_COMMUNICATION_ERROR);
			}else{
				throw BcBusinessExceptionFactory.create(errorCode);
			}
		}finally{
			WarningHelper.closeWarning();
		}
		return response;
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de lista con los objetos de respuesta
	 * @param requests
	 * @param WaitingMessage
	 * @return
	 */
	private Object sendEICMessage(List requests, String WaitingMessage){
		List responses = null;
		if(requests == null || requests.size() == 0){
			logger.error("sendEICMessage Lista de request inválida");
			return null;
		}
		// A single request goes through the single send, so it returns the raw reply rather than a
		// List and, unlike the batch path, lets a failure escape as a business exception.
		if(requests.size() == 1){
			return sendEICMessage((String) requests.get(0), WaitingMessage, -1);
		}
		// Each request gets its own EicCommunication and thread; both lists are filled in request
		// order, so index i refers to the same request in each.
		List threadList = new ArrayList();
		List communicationList = new ArrayList();
		int qtyConnection = requests.size();
		try{
			//Send and waiting messages
			WarningHelper.showWarning(Messages.get(WaitingMessage));
			Iterator it = requests.iterator();
			while(it.hasNext()){
				String request = (String) it.next();

				EicCommunication comm = new EicCommunication(request);
				communicationList.add(comm);
				Thread thread = new Thread(comm);
				threadList.add(thread);
				thread.start();
			}

			// Polls every 300 ms: each pass rebuilds responses from the finished threads and stops
			// once no thread is alive. notAllAlive is true only when every thread has ended. The
			// loop has no time limit, so it waits as long as the slowest send.
			boolean notAllAlive;
			do{
				notAllAlive = true;
				responses = new ArrayList();
				for(int i=0; i<qtyConnection; i++){
					if(!((Thread)threadList.get(i)).isAlive()){
						Object response = ((EicCommunication)communicationList.get(i)).getResponse();
						// Requests whose send failed leave null and are skipped, so the list can
						// be shorter than the request list and positions shift; e.g. with two
						// requests where the first fails, the list holds only the second reply at
						// index 0.
						if(response != null){
							responses.add(response);
						}
					}else{
						notAllAlive = false;
					}
				}
				if(notAllAlive){
					break;
				}
				Thread.sleep(300);
			}while(!notAllAlive);
		}catch(Exception e){
			//Deja el error en el Log, pero regresa las respuestas que haya recibido
			logger.debug(new StringBuffer().append("ContactEICModuleRule Error: ").append(e).toString(), e);
		}finally{
			WarningHelper.closeWarning();
		}
		return responses;
	}

	/**
	 * Builds the CFDI registration request: a header from the ticket and session, one fixed-width
	 * line per non-annulled item and the payment lines from calculateFPagoCfdi. Amounts are
	 * written as digits with separators removed and left-padded with zeros, e.g. 116.00 becomes
	 * 00000011600 in an 11-character field. It also moves the pending invoice between session and
	 * context and points the context transaction at the ticket used, which may be the split.
	 */
	@SuppressWarnings("unchecked")
	private String buildAltaCfdiRFCMessage(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		// A transactionSplit in the context replaces the session ticket, so the invoice is
		// attached to, and the amounts are taken from, the split.
		if(context.get("transactionSplit") != null){
			ticket = (TicketLiverpool) context.get("transactionSplit");
		}
		
		// The invoice left in the session options is consumed once: moved into the context and
		// cleared from the session, to be written back at the end after its result codes are
		// reset.
		if(session.getSerializedOptions().get("trxInvoice") != null){
			context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
			session.getSerializedOptions().set("trxInvoice", null);
		}
		
		if(context.get("trxInvoice") != null){
			Invoice invoice = (Invoice) context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}
		
		String requestTemplate = Messages.get("message.eic.request.alta.cfdi");
		
		// The foreign invoice type selects a different template, which further down also receives
		// the nombre, pais, pass and numRegIdTributaria fields.
		if (ticket.getInvoice() != null && ticket.getInvoice().getType() == ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE.intValue()) {
			requestTemplate = Messages.get("message.eic.request.alta.cfdi.extranjero");
		}
		
		// One copy of the item template per non-annulled item; the loop below reads the same list
		// again by index, so the list must not change in between.
		String[] items = new String[ticket.getNotAnnulledItems().size()];
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			items[i] = Messages.get("message.eic.request.item.alta.cfdi");
		}		

		String rfc = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRfc() != null) {
			rfc = ticket.getInvoice().getRfc();
		}
		String cp = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getCp() != null) {
			cp = ticket.getInvoice().getCp();
		}
		String usoCFDI = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getUsoCFDICode() != null) {
			usoCFDI = ticket.getInvoice().getUsoCFDICode();
		}
		String regFiscal = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getTaxRegimenCode() != null) {
			regFiscal = ticket.getInvoice().getTaxRegimenCode();
		}
		String razonSocial = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRs() != null) {
			razonSocial = ticket.getInvoice().getRs();
		}
		// calculateFPagoCfdi leaves the payment lines in paymentMethodsAux, which is removed from
		// the context on the next line. It must run first: without it ${pagos} would get a null
		// replacement and stay in the request.
		String fPago = calculateFPagoCfdi(ticket, context);
		String paymentMethods = (String) context.remove("paymentMethodsAux");
		
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getNotAnnulledItems().get(i);
			DecimalNumber netoDecimal = new DecimalNumber(0);
			// The subtotal defaults to the item price at two decimals and is replaced by the tax
			// base of the last tax detail when that base is present.
			String subtotal = itemTicket.getItem().getPrice().newScale(2).toString();
			// Each tax field starts as nine zeros so that an absent tax still fills its
			// fixed-width field in the item line.
			String iva = "000000000";
			String ieps = "000000000";
			String sunt = "000000000";
			String est = "000000000";
			DecimalNumber descto = DecimalNumber.ZERO;
			if (itemTicket.getTaxDetail() != null && itemTicket.getTaxDetail().size() > 0) {
				LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTicket.getTaxDetail().get(itemTicket.getTaxDetail().size() - 1);
				if(itemTax != null && itemTax.getTaxBaseAmount() != null){
					subtotal = itemTax.getTaxBaseAmount().newScale(2).toString();
				}
				// Each tax detail is routed by type: 1 to iva, 2 to ieps, 3 to sunt and anything
				// else to est, and every amount is added to netoDecimal. Unlike the others, est is
				// not rescaled. A second detail of the same type overwrites the field, though both
				// amounts are summed into neto.
				for (int j = 0; j < itemTicket.getTaxDetail().size(); j++) {
					itemTax = (LiverpoolItemTax) itemTicket.getTaxDetail().get(j);
					if (itemTax.getType() != null && itemTax.getType().equals("1")) {
						if (itemTax.getTaxAmount() != null) {
							iva = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(iva));

					} else if (itemTax.getType() != null && itemTax.getType().equals("2")) {
						if (itemTax.getTaxAmount() != null) {
							ieps = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(ieps));

					} else if (itemTax.getType() != null && itemTax.getType().equals("3")) {
						if (itemTax.getTaxAmount() != null) {
							sunt = itemTax.getTaxAmount().newScale(2).toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(sunt));
					} else {
						if (itemTax.getTaxAmount() != null) {
							est = itemTax.getTaxAmount().toString();
						}
						netoDecimal = netoDecimal.add(new DecimalNumber(est));
					}
				}
				// Neto is taxes plus subtotal only when tax details exist; an item with none keeps
				// neto at zero. Example: subtotal 100.00 with iva 16.00 gives 116.00, written as
				// 00000011600.
				netoDecimal = netoDecimal.add(new DecimalNumber(subtotal)).newScale(2);
			}
			
			String codigoItem = itemTicket.getItem().getInternalCode();
			String seccionItem = "";
			if (((ItemLiverpool) itemTicket.getItem()).getHierarchyGroup() != null) {
				seccionItem = ((ItemLiverpool) itemTicket.getItem()).getHierarchyGroup().getCode().toString();
			}
			String itemDescription = itemTicket.getDescription();
			// Quantity uses the magnitude when it is positive, else the unit quantity, both at two
			// decimals. E.g. 2.50 is split at the point into 2 and 50, the decimals are
			// right-padded to 500, and ${cant} becomes 2500. The text must contain a point or the
			// split indexing fails.
			String itemQuantity = (itemTicket.getMagnitude() != null && itemTicket.getMagnitude().doubleValue() > 0) ? itemTicket.getMagnitude().newScale(2).toString() : itemTicket.getQuantity().newScale(2).toString();
			String itemUnits = null;
			if (((ItemLiverpool)itemTicket.getItem()).getUnitOfMeasure() != null) {
				itemUnits = ((ItemLiverpool)itemTicket.getItem()).getUnitOfMeasure().getCode();
			}
			// Store and section are padded to 4 characters and the SKU to 22; leftPad never
			// shortens a longer value.
			items[i] = StringUtils.replace(items[i], "${ft}", StringUtils.leftPad(ticket.getStoreCode() + "", 4, '0'));
			items[i] = StringUtils.replace(items[i], "${dse}", StringUtils.leftPad(seccionItem, 4, "0"));
			items[i] = StringUtils.replace(items[i], "${sku}", StringUtils.leftPad(codigoItem, 22, "0"));
			items[i] = StringUtils.replace(items[i], "${desc}", StringEscapeUtils.escapeXml(itemDescription));
			itemQuantity = itemQuantity.replaceAll(",", "");
			String intQuantity = itemQuantity.split("[.]")[0];
			String decimalQuantity = itemQuantity.split("[.]")[1];
			items[i] = StringUtils.replace(items[i], "${cant}", intQuantity+StringUtils.rightPad(decimalQuantity, 3, "0"));
			netoDecimal.newScale(2);
			String neto = netoDecimal.toString();
			String netoString = StringUtils.remove(neto.toString(), ".");
			netoString = StringUtils.remove(netoString, ",");
			// The discount is the sum of the prorated total discount, the prorated first-day
			// payment plan and every line discount; it is sent as its own field and is not
			// subtracted from neto or subtotal here.
			if(itemTicket.getTotalProratedTotalDiscount() != null){
				descto = descto.add(itemTicket.getTotalProratedTotalDiscount());
			}
			if(itemTicket.getTotalProratedFirstDayPaymentPlan() != null){
				descto = descto.add(itemTicket.getTotalProratedFirstDayPaymentPlan());
			}
			if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
				for(int k=0; k < itemTicket.getDiscounts().size(); k++){
					Discount discountItem = (Discount) itemTicket.getDiscounts().get(k);
					descto = descto.add(discountItem.getDiscount());
				}						
			}

			items[i] = StringUtils.replace(items[i], "${neto}", StringUtils.leftPad(netoString, 11, "0"));
			// The pattern [.|,] strips points, commas and pipe characters before padding to the
			// field width: 11 for amounts and 9 for taxes.
			items[i] = StringUtils.replace(items[i], "${sub}", StringUtils.leftPad(subtotal.replaceAll("[.|,]", ""), 11, "0"));
			items[i] = StringUtils.replace(items[i], "${descto}", StringUtils.leftPad(descto.toString().replaceAll("[.|,]", ""),11, "0"));

			items[i] = StringUtils.replace(items[i], "${iva}", StringUtils.leftPad(iva.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${ieps}", StringUtils.leftPad(ieps.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${sunt}", StringUtils.leftPad(sunt.replaceAll("[.|,]", ""), 9, "0"));
			items[i] = StringUtils.replace(items[i], "${est}", StringUtils.leftPad(est.replaceAll("[.|,]", ""), 9, "0"));
			// Units must be exactly three characters from letters, whitespace, slash or
			// parentheses; e.g. PZA is kept, while KG or a null unit becomes UN followed by a
			// space.
			items[i] = StringUtils.replace(items[i], "${units}", (itemUnits != null && itemUnits.matches("[a-zA-Z/(\\s)/]{3}") ? itemUnits : "UN "));

		}
		// Header fields: terminal padded to 4, boleta to 6, and the ticket total to 11 digits
		// after removing points and commas.
		requestTemplate = StringUtils.replace(requestTemplate, "${term}", StringUtils.leftPad(session.getTerminal().getCode(), 4, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", StringUtils.leftPad(ticket.getDocNumber(),6, "0"));
		DecimalNumber total = ticket.getTotal();
		total.newScale(2);
		String totalString = StringUtils.remove(total.toString(), ".");
		totalString = StringUtils.remove(totalString, ",");
		requestTemplate = StringUtils.replace(requestTemplate, "${importe}", StringUtils.leftPad(totalString, 11, "0"));
		// fpago is one digit padded to two, e.g. 3 becomes 03; planCred is always five zeros and
		// origen is always 2.
		requestTemplate = StringUtils.replace(requestTemplate, "${fpago}", StringUtils.leftPad(fPago, 2, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${planCred}", StringUtils.leftPad("", 5, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", StringUtils.leftPad(ticket.getStoreCode() + "", 4, "0"));
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		requestTemplate = StringUtils.replace(requestTemplate, "${fecha}", sdf.format(date));
		requestTemplate = StringUtils.replace(requestTemplate, "${origen}", "2");
		// The session user name is padded to eight characters for ${vend}, the same width the
		// tailoring request uses for the employee.
		requestTemplate = StringUtils.replace(requestTemplate, "${vend}", StringUtils.leftPad(session.getUser().getName() + "", 8, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${cp}", (cp != null && cp.length() != 0 ? StringEscapeUtils.escapeXml(cp) : ""));
		requestTemplate = StringUtils.replace(requestTemplate, "${usoCFDI}", (usoCFDI != null && usoCFDI.length() != 0 ? StringEscapeUtils.escapeXml(usoCFDI) : ""));
		requestTemplate = StringUtils.replace(requestTemplate, "${regFiscal}", (regFiscal != null && regFiscal.length() != 0 ? StringEscapeUtils.escapeXml(regFiscal) : ""));
		// The RFC is split into letters, date and check characters. A 12-character RFC gets a
		// trailing space after its three letters so both forms fill the same widths, e.g.
		// ABC010203XY1 gives ABC , 010203 and XY1. Any other length leaves the three placeholders
		// unreplaced.
		if (rfc.length() == 13) {
			requestTemplate = StringUtils.replace(requestTemplate, "${letras}", StringEscapeUtils.escapeXml(rfc.substring(0, 4)));
			requestTemplate = StringUtils.replace(requestTemplate, "${rfcDate}", StringEscapeUtils.escapeXml(rfc.substring(4, 10)));
			requestTemplate = StringUtils.replace(requestTemplate, "${hc}", StringEscapeUtils.escapeXml(rfc.substring(10, 13)));
		} else if (rfc.length() == 12) {
			requestTemplate = StringUtils.replace(requestTemplate, "${letras}", StringEscapeUtils.escapeXml(rfc.substring(0, 3)) + " ");
			requestTemplate = StringUtils.replace(requestTemplate, "${rfcDate}", StringEscapeUtils.escapeXml(rfc.substring(3, 9)));
			requestTemplate = StringUtils.replace(requestTemplate, "${hc}", StringEscapeUtils.escapeXml(rfc.substring(9, 12)));
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${razonSocial}", (razonSocial != null && razonSocial.length() != 0 ? StringEscapeUtils.escapeXml(razonSocial) : ""));
		String correo = "";
		if(ticket.getInvoice() != null && ticket.getInvoice().getEmail() != null){
			// The email is HTML-escaped, while the other invoice fields use XML escaping.
			correo = StringEscapeUtils.escapeHtml(ticket.getInvoice().getEmail());
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${correo}", correo);
		String llave = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getLlave() != null) {
			llave = ticket.getInvoice().getLlave();
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${llave}", StringEscapeUtils.escapeXml(llave));
				
		if (ticket.getInvoice() != null && ticket.getInvoice().getType() == ConstantsLiverpool.InvoiceTypes.FOREIGN_INVOICE_CODE.intValue()) {
			String nombre = "";
			String pais = "";
			String passport = "";
			String numRegIdTributaria = "";

			if (ticket.getInvoice() != null && ticket.getInvoice().getNameExt() != null) {
				nombre = ticket.getInvoice().getNameExt();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getCountry() != null) {
				pais = ticket.getInvoice().getCountry();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getPassport() != null) {
				passport = ticket.getInvoice().getPassport();
			}
			if (ticket.getInvoice() != null && ticket.getInvoice().getNumRegIdTributaria() != null) {
				numRegIdTributaria = ticket.getInvoice().getNumRegIdTributaria();
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${nombre}", StringEscapeUtils.escapeXml(nombre));
			requestTemplate = StringUtils.replace(requestTemplate, "${pais}", StringEscapeUtils.escapeXml(pais));
			requestTemplate = StringUtils.replace(requestTemplate, "${pass}", StringEscapeUtils.escapeXml(passport));
			requestTemplate = StringUtils.replace(requestTemplate, "${numRegIdTributaria}", StringEscapeUtils.escapeXml(numRegIdTributaria));			
		} 
		
		StringBuffer allItems = new StringBuffer();
		for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
			// Each item line is appended with one leading space.
			allItems.append(" " + "" + items[i] + "");
		}
		requestTemplate = StringUtils.replace(requestTemplate, "${items}", allItems.toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${pagos}", paymentMethods);

		logger.info(requestTemplate);

		// getInvoice must be non-null here. Clearing the result codes means the invoice stored
		// back in the session carries no codes from an earlier attempt.
		ticket.getInvoice().setOkCode(null);
		ticket.getInvoice().setErrcode(null);
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());

		// Points the context transaction at the ticket actually billed, which is the split when
		// transactionSplit was given.
		context.put("transaction", ticket);

		logger.error("requestTemplate: " + requestTemplate.toString());
		
		return requestTemplate;
	}

	/**
	 * Fills one payment template per payment and returns the overall payment form as text, leaving
	 * the joined payment lines in paymentMethodsAux. The form ranks 2 over 3 over 1 over 0
	 * whatever the payment order: 2 if any DILISA or LPC payment has planId 200, else 3 for any
	 * such card payment, else 1 for any other payment, else 0. Example: cash then LPC with plan
	 * 100 gives 1 and then 3, so the result is 3.
	 */
	private String calculateFPagoCfdi(TicketLiverpool ticket, Context context) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		String requestProperty = Messages.get("message.request.alta.metodos.pago.cfdi");
		// The phase-IV template also carries an ${importe} amount for each payment.
		if (storeOptions != null && storeOptions.isFacturaFase4()) {
			requestProperty = Messages.get("message.request.alta.metodos.pago.cfdi.faseIV");
		}

		int fpago = 0;
		// payments must be non-null, and every tender must be a TerminalTenderConfigLiverpool with
		// a non-null GSA id.
		List payments = ticket.getPayments();
		String[] paymentsArray = new String[payments.size()];
		for (int i = 0; i < paymentsArray.length; i++) {
			paymentsArray[i] = requestProperty;
		}
		PaymentTransaction payment = null;
		Iterator i = payments.iterator();
		int cont = 0;
		String paymentMethods = "";
		while (i.hasNext()) {
			DecimalNumber paymentAmount = new DecimalNumber("0");
			payment = (PaymentTransaction) i.next();
			TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
			Integer gsaId = tender.getGsaId();
			if (gsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA) || gsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)) {
				if (payment.getAdditionalData("planId") != null && ((String) payment.getAdditionalData("planId")).equals("200")) {
					fpago = 2;
				} else {
					if (fpago != 2) {
						fpago = 3;
					}
				}
			} else {
				if (fpago == 0) {
					fpago = 1;
				}
			}
			String account = (String) payment.getAdditionalData("account");
			// ${mpago} receives the tender's GSA id and ${card} the payment's account, or an empty
			// string when there is none.
			paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${mpago}", gsaId.toString());
			paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${card}", (account) != null ? account : "");
			if(storeOptions != null && storeOptions.isFacturaFase4()) {
				if (payment.getAmount() != null) {
					paymentAmount = payment.getAmount();
				}
				// Change is taken off the last payment only, and only when that payment exceeds
				// the change and is not a DILISA, card or LPC tender. Example: a last cash payment
				// of 500.00 with 20.00 change is billed as 480.00.
				if (ticket.getChange().doubleValue() > 0 && cont == payments.size()-1) {
					DecimalNumber cambio = ticket.getChange();
					logger.debug("ticket.getReturned():" + ticket.getChange() + ",paymentAmount:" + paymentAmount.toString()+",cambio:"+cambio.toString());
					if (paymentAmount.compareTo(cambio) == 1 && !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA) && !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)
							&& !gsaId.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA)) {
						paymentAmount = paymentAmount.sub(cambio);
						logger.debug("PaymentAmount final a facturar:" + paymentAmount.toString());
					}
				}				
				
				paymentsArray[cont] = StringUtils.replace(paymentsArray[cont], "${importe}", StringUtils.leftPad(paymentAmount.toString().replaceAll("[.|,]", ""), 11, "0"));
			}
						
			paymentMethods = paymentMethods + paymentsArray[cont];
			cont++;
		} 
		// A gift-with-sale ticket with no payments still gets one cash line with an empty card
		// and, in phase IV, an amount of eleven zeros.
		if (payments.size() == 0 && ticket.isGiftWithSell()) {
			paymentMethods = requestProperty;
			paymentMethods = StringUtils.replace(paymentMethods, "${mpago}", ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.toString());
			paymentMethods = StringUtils.replace(paymentMethods, "${card}", "");

			if(storeOptions != null && storeOptions.isFacturaFase4()){
				paymentMethods = StringUtils.replace(paymentMethods, "${importe}", StringUtils.leftPad("", 11, "0"));
			}

		}
		context.put("paymentMethodsAux", paymentMethods);
		// Returns the form as text, e.g. 3; buildAltaCfdiRFCMessage pads it to two characters.
		return "" + fpago + "";
	}
	
	/**
	 * Builds the CFDI lookup request from the session ticket. Unlike buildAltaCfdiRFCMessage it
	 * copies trxInvoice from the session unconditionally, so a missing invoice puts null into the
	 * context, and it ignores transactionSplit.
	 */
	private String buildConsultaRFCMessage(Context context){
		OperatorSession session = (OperatorSession) context.get("session"); 
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		
		context.put("trxInvoice", session.getSerializedOptions().get("trxInvoice"));
		session.getSerializedOptions().set("trxInvoice", null);

		if (context.get("trxInvoice")!= null) {
			Invoice invoice = (Invoice)context.get("trxInvoice");
			ticket.setInvoice(invoice);
		}
		
		String requestTemplate = Messages.get("message.eic.request.consulta.cfdi");
		String cp = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getCp() != null)
			cp = ticket.getInvoice().getCp();
		String rfcProperty = "";
		if (ticket.getInvoice() != null && ticket.getInvoice().getRfc() != null)
			rfcProperty = ticket.getInvoice().getRfc();
		// The RFC is rebuilt as one string: a 13-character RFC comes out unchanged, a 12-character
		// one gets a space after its three letters, e.g. ABC010203XY1 becomes ABC 010203XY1, and
		// any other length sends an empty RFC.
		String rfc = "";	
		if (rfcProperty.length() == 13){	 
			rfc = rfc + rfcProperty.substring(0, 4); 
        	rfc = rfc + rfcProperty.substring(4, 10); 
        	rfc = rfc + rfcProperty.substring(10, 13); 
		}else if (rfcProperty.length() == 12){
        	rfc = rfc + rfcProperty.substring(0, 3) + " "; 
        	rfc = rfc + rfcProperty.substring(3, 9); 
        	rfc = rfc + rfcProperty.substring(9, 12); 
		}
		
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", ticket.getStoreCode() + "");
		requestTemplate = StringUtils.replace(requestTemplate, "${rfc}", replaceCharacters(rfc));
		requestTemplate = StringUtils.replace(requestTemplate, "${cp}", cp == null || cp.length() == 0? "" : cp);
		requestTemplate = StringUtils.replace(requestTemplate, "${origen}", "2");
		
		// The invoice goes back into the session for the next step, and the context transaction
		// now points at the session ticket.
		session.getSerializedOptions().set("trxInvoice", ticket.getInvoice());
		context.put("transaction", ticket);
		logger.error("requestTemplate: " + requestTemplate.toString());
		return requestTemplate; 
	}
	
	/**
	 * Escapes only the ampersand; other markup characters are passed through unchanged.
	 */
	private String replaceCharacters(String rfc) {
		rfc = rfc.replaceAll("&", "&amp;"); 
		return rfc;
	}

	/**
	 * <b>Nombre:</b> buildConsultaExisteCuponSiebelMessage </br>
	 * <b>Descripcion:</b> Obtiene el mensaje de consulta de existencia de cupones en CRM </br>
	 * 
	 * @param transaction
	 * @param context
	 * @param requestTemplate
	 * @return requestTemplate
	 */	
	private String buildConsultaExisteCuponSiebelMessage(Transaction transaction, Context context, String requestTemplate){
		// The card number from accountCrmSiebel is padded to 19 digits. Commons-lang leftPad
		// returns null for a null input, and the replace then leaves ${numTarjeta} in place.
		String numTarjeta = (String) context.get("accountCrmSiebel");
		
		numTarjeta = StringUtils.leftPad(numTarjeta, 19, "0");
		requestTemplate = StringUtils.replace(requestTemplate, "${numTarjeta}", numTarjeta);		
		
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyy");
		String fechaActual = formato.format(new Date());
		// idBoleta joins store padded to 4, today's date as ddMMyy, terminal padded to 3 and
		// transaction number padded to 4; e.g. store 12, terminal 5 and number 37 give 0012, six
		// date digits, 005 and 0037.
		String idBoleta = StringUtils.leftPad(transaction.getStoreCode(), 4, "0") +
				fechaActual + 
				StringUtils.leftPad(transaction.getTerminalCode(), 3, "0") +
				StringUtils.leftPad(transaction.getTransactionID().getTransactionNumber().toString(), 4, "0");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${idBoleta}", idBoleta);
		
		return requestTemplate;

	}

	/**
	 * Inserts folioOrdenLlantas as given, without padding or escaping; case 9 sends it with its
	 * own error code.
	 */
	@SuppressWarnings("unused")
	private String buildVentaLlantasMessage(Context context){
		String requestTemplate = Messages.get("EIC_REQUEST_VENTA_LLANTAS");
		
		String folioOrden = (String) context.get("folioOrdenLlantas");
		requestTemplate = StringUtils.replace(requestTemplate, "${numFolioVentaOrden}", folioOrden);
		
		return requestTemplate;
	}
	
	/**
	 * Builds a one-field JSON lookup for a gift-registry event. With an entry method, a scanned
	 * 12- or 13-character reference is sent as a card number padded to 13, anything else as an
	 * event number. Without one, only a CANCEL_TRANSACTION ticket with a gifts plan adds a field:
	 * an all-zero card number with a known event number sends the event number, otherwise the card
	 * number padded to 13. In every other case ${numeroEvento} becomes an empty JSON object.
	 */
	private String buildMesaConsultaEventoMessage(Context context){
		String resultado = Messages.get("EIC_REQUEST_MESA_CONSULTA_EVENTO");
		try{
			String evento=(String) context.get("giftsPlanReference");
			JSONObject jsonObj = new JSONObject();
			EntryMethodData inputType = (EntryMethodData)context.get("entryMethodGiftPlan", null) ;
			if(inputType!= null){
				if(inputType.is(EntryMethodData.SCNR) && (evento.length()==13 || evento.length()==12)){
					jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventCardNumber"), StringUtils.leftPad(evento, 13, "0"));
				}else{
					jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventNumber"), evento);
				}
			}else{
				if(context.get("transaction") != null){
					TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
					if(ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
						if (ticketLiverpool.getGiftsPlan().getCardNumber().replaceAll("0", "").equals("") 
								&& ticketLiverpool.getEventNumber() != null) {
							jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventNumber"), ticketLiverpool.getEventNumber().toString());
						}
						else {
							
							jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.eventCardNumber"), 
									StringUtils.leftPad(ticketLiverpool.getGiftsPlan().getCardNumber(), 13, "0"));
						}
					}
				}
			}
			resultado = StringUtils.replace(resultado, "${numeroEvento}", jsonObj.toJSONString());
		}catch(Exception e){
			logger.error("Error al generar request." + e);
		}
		return resultado;
	}
	
	/**
	 * Builds the gift-registry confirmation JSON on top of createMsgConfirma. SALE tickets get the
	 * sale action type; RETURN tickets get the return action, an empty source address and the
	 * original boleta, terminal, zero-stripped store and date; any other type gets no action type.
	 * Exceptions are logged and the raw template is returned.
	 */
	private String buildMesaConfirmaMessage(Context context){
		String resultado = Messages.get("EIC_REQUEST_MESA_CONFIRMA");
		OperatorSession session = (OperatorSession) context.get("session");
		// The context transaction wins; the session ticket is used only when the context has none.
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket==null){
			ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
		}
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		try{
			JSONObject jsonObj = createMsgConfirma(ticket, session, storeOptions);
	
		if (ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.actionType"), ConstantsLiverpool.MesaRegalosActionType.VENTA);
		}else if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.actionType"), ConstantsLiverpool.MesaRegalosActionType.DEVOLUCION);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.sourceServerIpAddress"), "");
			
			String originalTransactionBoletaNumber = "";
			if(ticket.getOriginalTicketNumber()!=null) originalTransactionBoletaNumber = ticket.getOriginalTicketNumber().toString();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionBoletaNumber"), originalTransactionBoletaNumber);
			
			String originalTransactionTerminalNumber = "";
			if(ticket.getOriginalTerminal()!=null) originalTransactionTerminalNumber = ticket.getOriginalTerminal().toString();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionTerminalNumber"), originalTransactionTerminalNumber);
			
			String originalTransactionStoreNumber = "";
			if(ticket.getOriginalStoreNumber()!= null) originalTransactionStoreNumber = ticket.getOriginalStoreNumber().replaceFirst("^0*", "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionStoreNumber"), originalTransactionStoreNumber);
			
			String originalTransactionDate = "";
			if(ticket.getOriginalDate()!=null) originalTransactionDate = sdf.format(ticket.getOriginalDate());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originalTransactionDate"), originalTransactionDate);
		}
		
		// getPaymentsMes must run before the auth code is read, because it sets
		// currentTransactionAuthCode while walking the payments; the field is reset right after
		// being copied.
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.payments"), getPaymentsMes(ticket,storeOptions));
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionAuthCode"), currentTransactionAuthCode);
		currentTransactionAuthCode = "";
		
		putClickAndCollectStoreNum(context, jsonObj);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.items"), getItemsMes(ticket, storeOptions));
		resultado = StringUtils.replace(resultado, "${confirma}", jsonObj.toJSONString());
		
		logger.debug("Request: " + resultado);  
		
		}catch(Exception e){
			logger.error("Error al generar request." + e,e);
		}
		return resultado;
	}
	
	/**
	 * Fills the sales-order request only when the ticket has a gifts plan; without one the
	 * template is returned unfilled. SKUs are written as tag pairs numbered from 1, e.g. the
	 * second item gives an opening SKU tag ending in 2, its barcode and the closing tag, then the
	 * quantity tag ending in 2 around its quantity.
	 */
	private String buildCreateOrdenMessage(Context context){
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String resultado = Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		try{
			if(ticket.getGiftsPlan()!= null){
				resultado = StringUtils.replace(resultado, "${tipoMensaje}", Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_TIPO_MENSAJE"));
				resultado = StringUtils.replace(resultado, "${tipoRespuesta}", "");
				resultado = StringUtils.replace(resultado, "${evento}", ticket.getGiftsPlan().getEventoMES().getEventId());
				// The recipient index defaults to 1 when the plan's index is null or blank.
				String recipientIndex="1";
				if(ticket.getGiftsPlan().getRecipientIndex()!=null && !ticket.getGiftsPlan().getRecipientIndex().trim().equals("")){
					recipientIndex = ticket.getGiftsPlan().getRecipientIndex();
				}
				resultado = StringUtils.replace(resultado, "${festejado}", recipientIndex);
				resultado = StringUtils.replace(resultado, "${cp}", ticket.salesOrderCustomerType(context));
				resultado = StringUtils.replace(resultado, "${numeroPedido}", "");
				resultado = StringUtils.replace(resultado, "${orden}", "");
				resultado = StringUtils.replace(resultado, "${tienda}", ticket.getStoreCode());
				resultado = StringUtils.replace(resultado, "${estado}", "");
				resultado = StringUtils.replace(resultado, "${lada}", "");
				// The SKU count and the loop below both use the non-annulled items.
				resultado = StringUtils.replace(resultado, "${numeroSkus}", String.valueOf(ticket.getItemsWithoutAnnulled().size()));
				String skusList="";
				for(int i=0; i<ticket.getItemsWithoutAnnulled().size(); i++){
					ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItemsWithoutAnnulled().get(i);
					skusList=skusList+"<" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU") + (i+1) +">";
					skusList=skusList+itemTicket.getBarcode();
					skusList=skusList+"</" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU") + (i+1) +">";
					skusList=skusList+"<" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD") + (i+1) +">";
					skusList=skusList+String.valueOf(itemTicket.getQuantity());
					skusList=skusList+"</" + Messages.get("EIC_REQUEST_MESA_CREATE_ORDEN_SKU_CANTIDAD") + (i+1) +">";
				}
				resultado = StringUtils.replace(resultado, "${listaSku}", skusList);
			}
		}catch(Exception e){
			logger.error("Error al generar request." + e);
		}
		return resultado;
	}

	/**
	 * Builds the gift-registry cancellation JSON from the session ticket. isEventOwnerSelfPurchase
	 * starts true and turns false when the plan has a guest name or the ticket a refund employee;
	 * in both cases the eventId is the ticket's event number, otherwise the EventoMES id when
	 * present. The original-transaction fields reuse the current boleta source, terminal, store
	 * and the current time.
	 */
	@SuppressWarnings("unchecked")
	private String buildCancelaOrdenMESMessage(Context context){
		OperatorSession session = (OperatorSession) context.get("session");
		String resultado = Messages.get("EIC_REQUEST_MESA_CANCELA");
		TicketLiverpool ticket = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

		try{
			JSONObject jsonObj = new JSONObject ();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.commerceProfileId"), "");
			GiftsPlan giftsPlan = ticket.getGiftsPlan();
			Boolean isEventOwnerSelfPurchase = Boolean.TRUE;
			String guestPurchaserName = "";
			// The guest name is name, father and mother surname joined with spaces; a null surname
			// appears as the text null.
			if (StringUtils.isNotBlank(giftsPlan.getName())) {
				guestPurchaserName = giftsPlan.getName() + " " +
						giftsPlan.getFatherSurname() + " " + giftsPlan.getMotherSurname();
				isEventOwnerSelfPurchase = Boolean.FALSE;
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), ticket.getEventNumber().toString());
			}
			if(StringUtils.isNotBlank(ticket.getRefundEmployee())) {
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), ticket.getEventNumber().toString());
				isEventOwnerSelfPurchase = Boolean.FALSE;
			}
			if(isEventOwnerSelfPurchase && giftsPlan.getEventoMES()!=null)
				jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventId"), giftsPlan.getEventoMES().getEventId());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.guestPurchaserName"), guestPurchaserName);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.eventOwnerId"), "");
			// Recipient index and remission type are always 0 in a cancellation.
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.recipientIndex"), new Integer(0));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.isEventOwnerSelfPurchase"), isEventOwnerSelfPurchase);
			String emailId = "";
			if(giftsPlan.getEmail()!=null) emailId = giftsPlan.getEmail();
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.emailId"), emailId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String fecha = sdf.format(new Date());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.specifiedActionDate"), fecha);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originChannelType"), new Integer(storeOptions.getOriginChannelType()));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionAuthCode"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionBoletaNumber"), ticket.getDocNumber());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionTerminalNumber"), ticket.getTerminalCode());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.currentTransactionStoreNumber"), ticket.getStoreCode().replaceFirst("^0*", ""));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionBoletaNumber"), ticket.getOriginalTrxNumber());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionTerminalNumber"), ticket.getTerminalCode());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionStoreNumber"), ticket.getStoreCode().replaceFirst("^0*", ""));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionDate"), fecha);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalEmpresa"),
	Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionEmpresa"),
	Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
			String remissionNumber="";
			if(ticket.getSomsOrder()!=null && ticket.getSomsOrder().getSomsAccountNumber()!=null) {
				remissionNumber = ticket.getSomsOrder().getSomsAccountNumber();
			}
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.remissionNumber"), remissionNumber);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.remissionType"), new Integer(0));
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.totalOrderAmount"), ticket.getTotal());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.agentId"), ticket.getUserName());
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.messageId"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.customMessageFromGuestOrOwner"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.actionType"), ConstantsLiverpool.MesaRegalosActionType.CANCELACION);
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.reasonForCancelOrReturn"), "");
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.payments"), getPaymentsMes(ticket,storeOptions));
			// Reads the code set by getPaymentsMes just above and clears it. For a
			// CANCEL_TRANSACTION ticket that is the originalAuthorization of the last payment that
			// has one.
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.originalTransactionAuthCode"), currentTransactionAuthCode);
			currentTransactionAuthCode = "";
			jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.cancela.items"), getItemsMes(ticket, storeOptions));
			putClickAndCollectStoreNum(context, jsonObj);
			resultado = StringUtils.replace(resultado, "${cancelaMES}", jsonObj.toJSONString());
		}catch(Exception e){
			logger.error("Error al generar request.",e);
		}
		
		return resultado;
	}
    

	/**
	 * Adds the click-and-collect store number from cncStoreNum, or an empty string, under the
	 * confirma key; the cancellation message uses the same key.
	 */
	@SuppressWarnings("unused")
	private void putClickAndCollectStoreNum(Context context, JSONObject jsonObj) {
		String clickAndCollectStoreNum = "";
		if(context.get("cncStoreNum") != null){
			clickAndCollectStoreNum = (String) context.get("cncStoreNum");
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.clickAndCollectStoreNum"), clickAndCollectStoreNum);
	}
	
	/**
	 * Builds one JSON entry per payment with the type code, the amount net of change and a card
	 * number when one is known. Side effect: currentTransactionAuthCode ends as the
	 * authorization_code of the last payment that has one, and on CANCEL_TRANSACTION tickets as
	 * the last originalAuthorization found instead. With no payments the array is empty and the
	 * field is left as it was.
	 */
	private JSONArray getPaymentsMes(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions) {
		JSONArray payments = new JSONArray();
		if(ticket.getPayments() != null && ticket.getPayments().size() > 0) {
			Iterator iPayments = ticket.getPayments().iterator();
			while(iPayments.hasNext()) {
				JSONObject paymentsObj = new JSONObject();
				PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
				
				paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.paymentTypeCode"), 
						getPaymentTypeCode(storeOptions, tender.getGsaId()));
				// The amount is payment minus change, e.g. 500 paid with 20 change is sent as the
				// Double 480.0.
				DecimalNumber paymentAmount = paymentTransaction.getAmount().sub(paymentTransaction.getChange());
				paymentAmount = paymentAmount.newScale();
				paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.paymentAmount"),
						new Double(paymentAmount.doubleValue()));
				
				InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) paymentTransaction.
						getAdditionalData("ad_InputDto");
				
				String cardAccountNumber = "";
				Integer accountType = (Integer) paymentTransaction.
						getAdditionalData("accountType");
				// MONEDERO_ELECTRONICO accounts are sent as they are; other accounts pass through
				// Util.mascaraCuentaMES, taken from the input DTO first and otherwise from the
				// account additional data.
				if(accountType != null && accountType.intValue() == 
						ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO.intValue()){
				    cardAccountNumber = paymentTransaction.getAdditionalData("account").toString();
				}else if(inputDto != null) {
					if(inputDto.getAccount() != null) {
						cardAccountNumber = Util.mascaraCuentaMES(inputDto.getAccount());	
    			    }
				} else if(paymentTransaction.getAdditionalData("account") != null) {
					cardAccountNumber = Util.mascaraCuentaMES(paymentTransaction.getAdditionalData("account").toString());
				}
				
				// An empty card number is left out of the JSON rather than sent as an empty
				// string.
				if(!cardAccountNumber.equals("")) {
					paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.cardAccountNumber"), cardAccountNumber); 
				}
				if(paymentTransaction.getAdditionalData("authorization_code") != null){
					currentTransactionAuthCode = paymentTransaction.getAdditionalData("authorization_code").toString();	
				} 
				if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
					if(paymentTransaction.getAdditionalData("originalAuthorization") != null){
						currentTransactionAuthCode = paymentTransaction.getAdditionalData("originalAuthorization").toString();	
					}
				}
				payments.add(paymentsObj);
			}
		}
		return payments;
	}
	
	/**
	 * Parses paymentsTypeCodeList as code=gsaId pairs separated by semicolons and returns the code
	 * of the first pair whose right side equals the GSA id; e.g. 1=10;4=20 with GSA 20 gives 4.
	 * Entries without an equals sign are skipped, and no match, a blank list or null options give
	 * null. A non-numeric code throws NumberFormatException.
	 */
	private Integer getPaymentTypeCode(StoreLiverpoolOptions storeOptions, Integer gsaId) {
		if(storeOptions != null && storeOptions.getPaymentsTypeCodeList() != null 
				&& !storeOptions.getPaymentsTypeCodeList().equals("")) {
			String []paymentsTypeCodeList = storeOptions.getPaymentsTypeCodeList().split(";");
			if(paymentsTypeCodeList != null && paymentsTypeCodeList.length > 0) {
				for(int i = 0; i < paymentsTypeCodeList.length; i++) {
					String[] paymentsTypeCode = paymentsTypeCodeList[i].split("=");
					if(paymentsTypeCode != null && paymentsTypeCode.length > 1){
						if(gsaId != null && paymentsTypeCode[1].equals(gsaId.toString())) {
							return new Integer(paymentsTypeCode[0]);
						}						
					}				
				}
				return null;
			}else {
				return null;
			}			
		}else {
			return null;
		}
	}
	
	/**
	 * Builds one JSON entry per non-annulled item with SKU, quantity, purchase-order amount,
	 * product type and department. The ticket must have a gifts plan, because the plan is read
	 * without a null check when looking up event articles. Each item is reloaded from
	 * IItemLiverpoolDAO by internal code, and the ticket's own item is kept when that lookup fails
	 * or finds nothing.
	 */
	private JSONArray getItemsMes(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions) {
		JSONArray items = new JSONArray();
        boolean isEventOrganizer = false;
        if(ticket.getGiftsPlan() != null){
            isEventOrganizer = ticket.getGiftsPlan().isEventOrganizer(); 
        }
		// The emptiness test is made on getItems, but the iteration runs over
		// getItemsWithoutAnnulled.
		if(ticket.getItems() != null && ticket.getItems().size() > 0) {
			Iterator iItems = ticket.getItemsWithoutAnnulled().iterator();
			while(iItems.hasNext()) {
				JSONObject itemsObj = new JSONObject();
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iItems.next();
                
                // A new DAO is created for every item through DaoFactory.
                IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory.create( 
                        IItemLiverpoolDAO.class);
                
                ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();
                
                //Se obtiene el item con el internalCode de la línea anterior
                ItemLiverpool itemaux = null;
                try {
                    itemaux =  (ItemLiverpool) itemDao.findByCode(item.getInternalCode());
                } catch (Exception e) {
                    logger.debug(e);
                }
                
                if(itemaux!=null){
                    item = itemaux;
                }
				
				// skuId is the barcode without leading zeros, or the internal code without leading
				// zeros when there is no barcode.
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.skuId"),
						itemTicketLiverpool.getBarcode() != null ? itemTicketLiverpool.getBarcode().replaceFirst("^0*", "") 
								: item.getInternalCode().replaceFirst("^0*", ""));
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.quantity"),
						itemTicketLiverpool.getQuantity().toString());
				
				DecimalNumber amount = itemTicketLiverpool.getActualUnitPrice();
				if(amount == null) {
					amount = itemTicketLiverpool.getExtendedPrice();
				}
				
				// The amount sent comes from getPricePurchaseOrder with false, as text.
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.amount"),
						itemTicketLiverpool.getPricePurchaseOrder(ticket, false).toString());
				
				// Product type is decided in layers, later ones overriding: default SL, BT for
				// plan type 4; then the line type from the matching event article, else from the
				// item, mapping SL to SL and HL or BT to BT, or with no line type a fixed internal
				// code to GIFT_CERTIFICATE; then ELECTRONIC for an electronic gift to a
				// non-organizer of an inactive event; finally GIFT_CERTIFICATE or EXPERIENCE when
				// the line type equals the configured certificate or experiences type.
				Integer productType = ConstantsLiverpool.ItemProductType.SL;
				if(ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null) {
					if(ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4")) {
						productType = ConstantsLiverpool.ItemProductType.BT;
					}
				}
				
                String lineType = null;
                String giftType = "";
				//Se obtiene el lineType del articuloMesaRegalo del evento
				if(ticket.getGiftsPlan().getEventoMES() != null 
						&& ticket.getGiftsPlan().getEventoMES().getArticulosMesa() != null) {
					
					for (int i=0;i<ticket.getGiftsPlan().getEventoMES().getArticulosMesa().size(); i++) {
						ArticulosMesaRegalo articuloMes = ticket.getGiftsPlan().getEventoMES().getArticulosMesa().get(i);
						
						// Articles are matched on barcode with leading zeros removed; the first
						// match supplies both lineType and giftType, and the item's barcode must
						// be non-null here.
						if(articuloMes.getSkuId().equals(itemTicketLiverpool.getBarcode().replaceFirst("^0*", ""))) {
							lineType = articuloMes.getProductType();
							giftType = articuloMes.getGiftType();
							break;
						}
					}
				}
				
				//Si no se tiene el lineType anterior, se toma el del item guardado de la venta
				if(lineType == null && item.getLineType()!=null){
					lineType = item.getLineType();
				}
				
				if(lineType != null){
                    if(lineType.equals("SL")){
                        productType = ConstantsLiverpool.ItemProductType.SL;
                    } else if((lineType.equals("HL")) ||
                            (lineType.equals("BT"))){
                        productType = ConstantsLiverpool.ItemProductType.BT;
                    }
                }else {
					if(item.getInternalCode() != null && item.getInternalCode().equals("790000000001")) {
						productType = ConstantsLiverpool.ItemProductType.GIFT_CERTIFICATE;
					}
				}
				
				boolean isEventMesActive = false;
				if(ticket.getGiftsPlan().getEventoMES() != null 
						&& ticket.getGiftsPlan().getEventoMES().getEventStatus() != null) {
					 // The event counts as active when its status equals
					 // getValidateEventStatusMesa, ignoring case and surrounding spaces.
					 isEventMesActive =  ticket.getGiftsPlan().getEventoMES().getEventStatus().trim().toUpperCase()
							.equals(storeOptions.getValidateEventStatusMesa().trim().toUpperCase());	
				}
				/*Regalo electrónico de la mesa de regalos cuando NO es para el organizador
				y el evento no está activo*/
                if (!isEventOrganizer &&  giftType != null && !giftType.trim().equals("") && 
                        giftType.equals(storeOptions.getGiftTypeElectronic()) && !isEventMesActive) {
					productType = ConstantsLiverpool.ItemProductType.ELECTRONIC;
				}
                
                //Si en la configuración el LineType es de certificado o de experiencia se usa ese tipo de producto
				if (lineType != null) {
					if(lineType.equals(storeOptions.getProductTypeCertificado())) {
						productType = ConstantsLiverpool.ItemProductType.GIFT_CERTIFICATE;
					}
					
					if(lineType.equals(storeOptions.getProductTypeExperiencias())){
					    productType = ConstantsLiverpool.ItemProductType.EXPERIENCE;
					}
				}
				
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.productType"), productType);
				
				// The department is the item's hierarchy group code, or the ticket line's
				// merchandise hierarchy when that code is missing.
				String deparmentId = "";
				if(item.getHierarchyGroup() != null) {
					deparmentId = item.getHierarchyGroup().getCode();
				}
				if(deparmentId.equals("") && itemTicketLiverpool.getMerchandiseHierarchy() != null){
					deparmentId = itemTicketLiverpool.getMerchandiseHierarchy();
				}				
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.departmentId"), deparmentId);
				items.add(itemsObj);
			}
		}
		return items;
	}
	
	/**
	 * Builds the shared part of the confirmation JSON from the gifts plan, ticket and session
	 * user. eventId starts as the plan reference and is replaced by the EventoMES id; eventOwnerId
	 * comes from the plan when an EventoMES exists, and for an organizer with none it falls back
	 * to the first festejado of the event, which then must exist.
	 */
	private JSONObject createMsgConfirma(TicketLiverpool ticket, OperatorSession session, 
			StoreLiverpoolOptions storeOptions) {
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionEmpresa"), 
				Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.commerceProfileId"), "");
		GiftsPlan giftsPlan = ticket.getGiftsPlan();
		String eventOwnerId = "";
		String eventId = ticket.getGiftsPlan().getGiftsPlanReference().toString();
		if(giftsPlan.getEventoMES() != null) {
			if(giftsPlan.getEventoMES().getEventId() != null) {
				eventId = giftsPlan.getEventoMES().getEventId();
			}
			if(giftsPlan.getEventOwnerId() != null) {
				eventOwnerId = giftsPlan.getEventOwnerId();
			}
		}
		
		if(eventOwnerId.trim().equals("") && giftsPlan.isEventOrganizer()){
			eventOwnerId = (giftsPlan.getEventoMES().
					getFestejadosMesa().get(0)).getEventOwnerId();
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.eventOwnerId"), eventOwnerId);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.eventId"), eventId);
		
        if(giftsPlan.getName() != null){
            StringBuffer guestPurchaserName = new StringBuffer();
            guestPurchaserName.append(giftsPlan.getName().trim()).append(" ").append(giftsPlan.getFatherSurname()).
                append(" ").append(giftsPlan.getMotherSurname());
           
            // RETURN tickets send DEV instead of the guest's name; a plan with no name omits the
            // field altogether.
            if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
               guestPurchaserName = new StringBuffer("DEV"); 
            }
            
            jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.guestPurchaserName"), 
                    guestPurchaserName.toString().trim());
        }		
		
		// A non-numeric recipient index throws NumberFormatException, which the try in
		// buildMesaConfirmaMessage logs before returning the raw template.
		Integer recipientIndex = giftsPlan.getRecipientIndex() != null ? 
				new Integer(giftsPlan.getRecipientIndex()) : new Integer(1);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.recipientIndex"), recipientIndex);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.isEventOwnerSelfPurchase"),
				new Boolean(giftsPlan.isEventOrganizer()));
		
		String emailId = giftsPlan.getEmail() != null ? giftsPlan.getEmail() : "";
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.emailId"), emailId);
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.specifiedActionDate"), sdf.format(new Date()));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionBoletaNumber"), 
				ticket.getDocNumber());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionTerminalNumber"), 
				ticket.getTerminalCode());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionStoreNumber"), 
				ticket.getStoreCode().replaceFirst("^0*", ""));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originChannelType"), 
				new Integer(storeOptions.getOriginChannelType()));
		
		// Remission type is 1 for plan type 0, 2 for plan types 2 or 3 or a virtual split, and 0
		// otherwise; with no plan type it stays 0 even for a virtual split.
		Integer remissionType = new Integer(0);
		if(giftsPlan.getTypePlan() != null) {
			if(giftsPlan.getTypePlan().equals("0")) {
				remissionType = new Integer(1);	
			} else if(giftsPlan.getTypePlan().equals("2") || giftsPlan.getTypePlan().equals("3") || ticket.isVirtualSplit()) {
				remissionType = new Integer(2);
			}
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.remissionType"), remissionType);
		String remissionNumber = ""; 
		// The remission number is the parcel order number first, then the SOMS account number,
		// else empty.
		if(StringUtils.isNotBlank(ticket.getPaqueteriaOrderNumber())){
			remissionNumber = ticket.getPaqueteriaOrderNumber();
		}
		else if(ticket.getSomsOrder()!= null && StringUtils.isNotBlank(ticket.getSomsOrder().getSomsAccountNumber())){
			remissionNumber = ticket.getSomsOrder().getSomsAccountNumber();
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.remissionNumber"), remissionNumber);
		// The total is sent as an absolute value, so a negative return total goes out positive.
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.totalOrderAmount"), 
				ticket.getTotal().isNegative()? ticket.getTotal().negate():ticket.getTotal());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.agentId"), session.getUser().getName());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.messageId"), 
				giftsPlan.getMsgFelicitacion() != null ? giftsPlan.getMsgFelicitacion().trim() : "");
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.customMessageFromGuestOrOwner"), 
				giftsPlan.getMsgFelicitacionTxt() != null ? giftsPlan.getMsgFelicitacionTxt().trim() : "");		
		return jsonObj;
	}
	
	/**
	 * Builds the request string from the EIC_REQUEST_BAJA template
	 * with the data of the transaction's invoice.
	 * 
	 * @param context context holding the transaction
	 * @return the filled request
	 */
	private String buildBajaRFCMessage(Context context) {
		// Requires the context transaction to carry an invoice. Most fields are blanked; only the
		// store padded to 4, RFC, key (also padded to 8 for ${key}), today's yyMMdd date, origin
		// 2, series, folio and user id are filled. A null invoice field leaves its placeholder in
		// place, because commons-lang replace ignores a null replacement.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		Invoice invoice = ticketLiverpool.getInvoice();
		String requestTemplate = Messages.get("EIC_REQUEST_BAJA");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${prefijoLetra}",
				"");
		requestTemplate = StringUtils.replace(requestTemplate, "${prefijo}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${trx}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${empresa}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", 
				StringUtils.leftPad(new StringBuffer().append(ticketLiverpool.getStoreCode()).append("").toString(), 4, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${session}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${action}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${rfc}", invoice.getRfc());
		requestTemplate = StringUtils.replace(requestTemplate, "${llave}", invoice.getLlave());
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		String currentDate = sdf.format(date);
		requestTemplate = StringUtils.replace(requestTemplate, "${currDate}", currentDate);
		
		requestTemplate = StringUtils.replace(requestTemplate, "${pages}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${page}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${result}", "");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${origin}", "2");
		requestTemplate = StringUtils.replace(requestTemplate, "${serie}", invoice.getSerieFactura());
		requestTemplate = StringUtils.replace(requestTemplate, "${folio}", invoice.getFolioFactura());
		requestTemplate = StringUtils.replace(requestTemplate, "${key}", 
				StringUtils.leftPad(invoice.getLlave(), 8, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${name}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${street}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${aprov}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${currTime}", "");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${form-pago}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${condPayment}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${plazo}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${methodPayment}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${comprobType}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${payEffect}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${amount}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${who}", 
				ticketLiverpool.getUserId().toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${lines}", "");

		logger.info(requestTemplate);
		
		return requestTemplate;
	}

	/**
	 * Copies the five fields of the CrmSiebelRequestEicRedencion stored under
	 * crmRequestSiebelRedencion into the template without escaping; that object must be in the
	 * context.
	 */
	private String buildRedemptionCuponSiebelMessage(Context context) {

		String requestTemplate = Messages.get("EIC_REQUEST_REDENCION_CUPON_SIEBEL");

		CrmSiebelRequestEicRedencion crmRequestEicRedencion = (CrmSiebelRequestEicRedencion) context.get("crmRequestSiebelRedencion");

		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", crmRequestEicRedencion.getBoleta());
		requestTemplate = StringUtils.replace(requestTemplate, "${contacto}", crmRequestEicRedencion.getCliente());
		requestTemplate = StringUtils.replace(requestTemplate, "${tratamiento}", crmRequestEicRedencion.getTratamiento());
		requestTemplate = StringUtils.replace(requestTemplate, "${campaña}", crmRequestEicRedencion.getCampaña());
		requestTemplate = StringUtils.replace(requestTemplate, "${oferta}", crmRequestEicRedencion.getOferta());
		return requestTemplate;
	}

	/**
	 * Same pattern for loyalty: the five fields of the CrmLoyaltyRequestEicRedencion under
	 * crmRequestLoyaltyRedencion are inserted without escaping.
	 */
	private String buildRedemptionCuponLoyaltyMessage(Context context) {

		String requestTemplate = Messages.get("EIC_REQUEST_REDENCION_CUPON_LOYALTY");

		CrmLoyaltyRequestEicRedencion crmRequestEicRedencion = (CrmLoyaltyRequestEicRedencion) context.get("crmRequestLoyaltyRedencion");

		requestTemplate = StringUtils.replace(requestTemplate, "${memberNumber}", crmRequestEicRedencion.getMemberNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", crmRequestEicRedencion.getBoleta());
		requestTemplate = StringUtils.replace(requestTemplate, "${voucherNumber}", crmRequestEicRedencion.getVoucherNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${originOrderNumber}", crmRequestEicRedencion.getOriginOrderNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${productNumber}", crmRequestEicRedencion.getProductNumber());

		return requestTemplate;
	}

	/**
	 * Takes contact, treatment, campaign and offer from the redemption response kept on crmCoupon,
	 * the boleta from the current ticket, and marks the operation as Anulado.
	 */
	private String buildReverseRedemptionCuponSiebelMessage(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		CrmCouponSiebel coupon = (CrmCouponSiebel) context.get("crmCoupon");

		String requestTemplate = Messages.get("EIC_REQUEST_REVERSA_REDENCION_CUPON_SIEBEL");
		requestTemplate = StringUtils.replace(requestTemplate, "${contacto}", coupon.getCrmResponseEicRedencionDTO().getStrContacto());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", ticket.getDocNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${tratamiento}", coupon.getCrmResponseEicRedencionDTO().getStrIdTratamiento());
		requestTemplate = StringUtils.replace(requestTemplate, "${campaña}", coupon.getCrmResponseEicRedencionDTO().getStrIdCampana());
		requestTemplate = StringUtils.replace(requestTemplate, "${oferta}", coupon.getCrmResponseEicRedencionDTO().getStrIdOferta());
		requestTemplate = StringUtils.replace(requestTemplate, "${operacion}", "Anulado");
		return requestTemplate;
	}

	/**
	 * Takes member, voucher, origin order and product numbers from the loyalty redemption response
	 * on crmCoupon, and the boleta from the current ticket.
	 */
	private String buildReverseRedemptionCuponLoyaltyMessage(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		CrmCouponLoyalty coupon = (CrmCouponLoyalty) context.get("crmCoupon");

		String requestTemplate = Messages.get("EIC_REQUEST_REVERSA_REDENCION_CUPON_LOYALTY");
		requestTemplate = StringUtils.replace(requestTemplate, "${memberNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getMemberNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${boleta}", ticket.getDocNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${voucherNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getVoucherNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${originOrderNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getOriginOrderNumber());
		requestTemplate = StringUtils.replace(requestTemplate, "${productNumber}", coupon.getCrmResponseEicLoyaltyRedencionDTO().getProductNumber());

		return requestTemplate;
	}

	/**
	 * itemBarcode must be set; its leading zeros are removed, e.g. 000123 becomes 123.
	 */
	private String buildConsultaSkuVariantesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CONSULTA_SKU_VARIANTES");
		String code = (String) context.get("itemBarcode");
		requestTemplate = StringUtils.replace(requestTemplate, "${sku}", code.replaceFirst("^0*", ""));
		logger.debug("buildConsultaSkuVariantesMessage:" + requestTemplate);

		return requestTemplate;

	}

	/**
	 * Looks up a customer by phone. idTransaccion is store padded to 4, terminal to 3 and doc
	 * number to 4, e.g. 12, 5 and 37 give 00120050037.
	 */
	private String buildConsultaClientesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CONSULTA_CLIENTES");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		requestTemplate = StringUtils.replace(requestTemplate, "${idUsuario}", ticketLiverpool.getUserId().toString());
		String idTransaccion = new StringBuffer()
			.append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0"))
			.append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 3, "0"))
			.append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString(); // folio 4 digitos
		requestTemplate = StringUtils.replace(requestTemplate, "${idTransaccion}", idTransaccion);

		String omnicanalCustomerTelephone = (String) context.get("omnicanalCustomerTelephone");
		// By default the first three digits are the area code and the rest gets a leading 0;
		// numbers starting with 33, 81 or 55 use a two-digit area code with a leading 0 instead.
		// E.g. 55 followed by eight digits gives 055 and those eight digits. The telephone must
		// have at least three characters.
		String lada = omnicanalCustomerTelephone.substring(0, 3);
		String telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
		if (omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
			lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0, 2)).toString();
			telefono = omnicanalCustomerTelephone.substring(2);
		}

		requestTemplate = StringUtils.replace(requestTemplate, "${lada}", StringEscapeUtils.escapeXml(lada));
		requestTemplate = StringUtils.replace(requestTemplate, "${telefono}", StringEscapeUtils.escapeXml(telefono));

		logger.debug("buildConsultaClientesMessage:" + requestTemplate);
		return requestTemplate;
	}

	/**
	 * Builds the customer-creation request: a full data block when a customer must be created and
	 * has no id yet, otherwise an id block; then an address block that is always present, with
	 * empty values when the Omnicanal data has no address.
	 */
	private String buildCrearClientesMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CREAR_CLIENTES");

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		requestTemplate = StringUtils.replace(requestTemplate, "${idUsuario}", ticketLiverpool.getUserId().toString());
		Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
		// Exactly one of ${datosCliente} and ${idCliente} receives a block and the other is
		// replaced with an empty string. The phone is split with the same area-code rule as
		// buildConsultaClientesMessage.
		if (omnicanal.isCrearCliente() && omnicanal.getIdCliente()==null) {

			String requestTemplateDatosClientes = Messages.get("EIC_REQUEST_DATOS_CLIENTE");

			String omnicanalCustomerTelephone = omnicanal.getOmnicanalCustomerTelephone();
			String lada = omnicanalCustomerTelephone.substring(0, 3);
			String telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
			if (omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
				lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0, 2)).toString();
				telefono = omnicanalCustomerTelephone.substring(2);
			}
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${lada}", StringEscapeUtils.escapeXml(lada));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${telefono}", StringEscapeUtils.escapeXml(telefono));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${apMaterno}", StringEscapeUtils.escapeXml(omnicanal.getMotherSurname()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${apPaterno}", StringEscapeUtils.escapeXml(omnicanal.getFatherSurname()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${email}", StringEscapeUtils.escapeXml(omnicanal.getEmail()));
			requestTemplateDatosClientes = StringUtils.replace(requestTemplateDatosClientes, "${nombre}", StringEscapeUtils.escapeXml(omnicanal.getName()));

			requestTemplate = StringUtils.replace(requestTemplate, "${datosCliente}", requestTemplateDatosClientes);
			requestTemplate = StringUtils.replace(requestTemplate, "${idCliente}", "");
		}
		else {
			requestTemplate = StringUtils.replace(requestTemplate, "${datosCliente}", "");
			String requestTemplateIdCliente = Messages.get("EIC_REQUEST_ID_CLIENTE");
			requestTemplateIdCliente = StringUtils.replace(requestTemplateIdCliente, "${idCliente}", StringEscapeUtils.escapeXml(omnicanal.getIdCliente()));
			requestTemplate = StringUtils.replace(requestTemplate, "${idCliente}", requestTemplateIdCliente);
		}

		String cp = "";
		String numeroExt = "";
		String calle = "";
		String asentamiento = "";
		String delegacion = "";
		String estado = "";
		String requestTemplateNumIntCliente ="";
		String requestTemplateEdificioCliente ="";
		String requestTemplateEntreCalleCliente ="";
		String requestTemplateYCalleCliente ="";
		String requestTemplateComentarioCliente ="";
		String requestTemplateRFCCliente ="";

		if (omnicanal.getDireccion()!=null) {
			Direccion direccion = omnicanal.getDireccion();
			if (direccion.getCodigoPostal() != null) {
				cp = direccion.getCodigoPostal();
				// Address ids are left-padded and then cut from the right to fixed widths: postal
				// code 6, street 3, settlement 4, city 5 and state 2. E.g. postal code 4500
				// becomes 004500, while a longer value keeps only its last digits.
				cp = StringUtils.leftPad(cp, 6, "0");
				cp = StringUtils.right(cp, 6);
			}

			// The exterior number falls back to the plain number and then to 0; without any
			// address it stays empty.
			if (direccion.getNumExterior() != null) {
				numeroExt = direccion.getNumExterior();
			} else if (direccion.getNumero() != null) {
				numeroExt = direccion.getNumero();
			} else {
				numeroExt = "0";
			}

			if (direccion.getIdCalle() != null) {
				calle = direccion.getIdCalle();
				calle = StringUtils.leftPad(calle, 3, "0");
				calle = StringUtils.right(calle, 3);
			}

			if (direccion.getIdColonia() != null) {
				asentamiento = direccion.getIdColonia();
				asentamiento = StringUtils.leftPad(asentamiento, 4, "0");
				asentamiento = StringUtils.right(asentamiento, 4);
			}

			if (direccion.getIdCiudad() != null) {
				delegacion = direccion.getIdCiudad();
				delegacion = StringUtils.leftPad(delegacion, 5, "0");
				delegacion = StringUtils.right(delegacion, 5);
			}

			if(direccion.getIdEstado()!=null){
				estado = direccion.getIdEstado();
				estado = StringUtils.leftPad(estado, 2, "0");
				estado = StringUtils.right(estado, 2);
			}
			// Optional address parts are built only when non-empty; otherwise their placeholders
			// are replaced with empty strings further down.
			if(StringUtils.isNotEmpty(direccion.getNumInterior())){
				requestTemplateNumIntCliente = Messages.get("EIC_REQUEST_NUMERO_INT_CLIENTE");
				requestTemplateNumIntCliente = StringUtils.replace(requestTemplateNumIntCliente, "${inNumeroInt}", StringEscapeUtils.escapeXml(direccion.getNumInterior()));
			}
			if(StringUtils.isNotEmpty(direccion.getyCalle())){
				requestTemplateYCalleCliente = Messages.get("EIC_REQUEST_Y_CALLE_CLIENTE");
				requestTemplateYCalleCliente = StringUtils.replace(requestTemplateYCalleCliente, "${inYCalle}", StringEscapeUtils.escapeXml(direccion.getyCalle()));
			}
			if(StringUtils.isNotEmpty(direccion.getEntreCalle())){
				requestTemplateEntreCalleCliente = Messages.get("EIC_REQUEST_ENTRE_CALLE_CLIENTE");
				requestTemplateEntreCalleCliente = StringUtils.replace(requestTemplateEntreCalleCliente, "${inEntreCalle}", StringEscapeUtils.escapeXml(direccion.getEntreCalle()));
			}
			if(StringUtils.isNotEmpty(direccion.getEdificio())){
				requestTemplateEdificioCliente = Messages.get("EIC_REQUEST_EDIFICIO_CLIENTE");
				requestTemplateEdificioCliente = StringUtils.replace(requestTemplateEdificioCliente, "${inEdif}", StringEscapeUtils.escapeXml(direccion.getEdificio()));
			}
			if(StringUtils.isNotEmpty(direccion.getComentario())){
				requestTemplateComentarioCliente = Messages.get("EIC_REQUEST_COMENTARIO_CLIENTE");
				requestTemplateComentarioCliente = StringUtils.replace(requestTemplateComentarioCliente, "${inComentario}", StringEscapeUtils.escapeXml(direccion.getComentario()));
			}
			if(StringUtils.isNotEmpty(direccion.getRfc())){
				requestTemplateRFCCliente = Messages.get("EIC_REQUEST_RFC_CLIENTE");
				requestTemplateRFCCliente = StringUtils.replace(requestTemplateRFCCliente, "${inRFC}", StringEscapeUtils.escapeXml(direccion.getRfc()));
			}

		}
		String requestTemplateDireccionCliente = Messages.get("EIC_REQUEST_DIRECCION_CLIENTE");
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${cp}", StringEscapeUtils.escapeXml(cp));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${numeroExt}", StringEscapeUtils.escapeXml(numeroExt));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${calle}", StringEscapeUtils.escapeXml(calle));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${asentamiento}", StringEscapeUtils.escapeXml(asentamiento));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${delegacion}", StringEscapeUtils.escapeXml(delegacion));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${estado}", StringEscapeUtils.escapeXml(estado));
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inNumeroInt}", requestTemplateNumIntCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inYCalle}", requestTemplateYCalleCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inEntreCalle}", requestTemplateEntreCalleCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inEdif}", requestTemplateEdificioCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inComentario}", requestTemplateComentarioCliente);
		requestTemplateDireccionCliente = StringUtils.replace(requestTemplateDireccionCliente, "${inRFC}", requestTemplateRFCCliente);

		requestTemplate = StringUtils.replace(requestTemplate, "${direcionCliente}", requestTemplateDireccionCliente);
		logger.debug("buildCrearClientesMessage:" + requestTemplate);
		return requestTemplate;
	}

	/**
	 * Builds the real-time inventory update as JSON: an operation label and one entry per
	 * non-annulled item with quantity and internal code, plus offerId for marketplace sales or an
	 * empty string otherwise. With no transaction in the context the template goes out with its
	 * placeholder.
	 */
	private String buildActualizaITR(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_ACTUALIZA_ITR");

		try{
			if (context.get("transaction")!=null){
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(Messages.get("liverpool.itr.actualiza.operation"), Messages.get("liverpool.itr.actualiza.operation.label"));
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

				JSONArray skuInventory = new JSONArray();
				for(int i=0; i<ticketLiverpool.getItemsWithoutAnnulled().size(); i++){

					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(i);
					JSONObject jsonObjItem = new JSONObject();

					// The quantity is put as a DecimalNumber object; json-simple writes objects it
					// does not know through toString, without quotes.
					jsonObjItem.put(Messages.get("liverpool.itr.actualiza.quantity"), itemTicketLiverpool.getQuantity());
					jsonObjItem.put(Messages.get("liverpool.itr.actualiza.skuId"), itemTicketLiverpool.getItem().getInternalCode());

					if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)){
						jsonObjItem.put("offerId", itemTicketLiverpool.getOfferID());
					} else {
						jsonObjItem.put("offerId", "");
					}
					skuInventory.add(jsonObjItem);
				}
				jsonObj.put(Messages.get("liverpool.itr.actualiza.skuInventory"), skuInventory);

				requestTemplate = StringUtils.replace(requestTemplate, "${requestActualizaITR}", jsonObj.toJSONString() );
			}
		} catch (Exception e){
			logger.error("Error al generar request." + e , e);
		}
		logger.debug("buildActualizaITR:" + requestTemplate);
		return requestTemplate;
	}

    /**
     * Builds the inventory lookup with exactly ten SKU slots, each written as the sku key, a
     * two-digit index and ='code', with codes zero-padded to 18 and unused slots left empty. Items
     * past the tenth are not sent.
     */
    private String buildConsultaITR(Context ctx) {
		String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_ITR");
		try {
            if (ctx.get("transaction") != null) {
                TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");
                StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
                boolean sendItrMessage = ticketLiverpool.getSendItrMessage()!=null && ticketLiverpool.getSendItrMessage();

                String storeId = leftPad(ticketLiverpool.getStoreCode(), 4, "0");
                requestMessageTemplate = replace(requestMessageTemplate, "${tienda}",
                        storeId);

                String skus = "";
                List items = ticketLiverpool.getItemsWithoutAnnulled();

                // sendItrMessage narrows the items with getItemsItrMessage; a gifts-plan sale with
                // plan type 5 uses itemsMesOmnicanalItr from the context instead, which must then
                // be present.
                if (sendItrMessage) {
                    items = ticketLiverpool.getItemsItrMessage(storeOptions);
                }
                if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
                    if (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")) {
                        items = (List) ctx.get("itemsMesOmnicanalItr");
                    }
                }
                int sizeItems = items.size();
                // Every pass appends one slot ending in a comma; with two items, slots 03 to 10
                // come out as ='' with nothing between the quotes.
                for (int i = 0; i < 10; i++) {
                    skus = skus
                            + Messages.get("liverpool.consulta.itr.request.sku")
                            + leftPad((i + 1) + "", 2, "0")
                            + "='".trim();

                    if (i < sizeItems) {
                        ItemTicketLiverpool itemTiketLvp = (ItemTicketLiverpool) items.get(i);
                        skus += leftPad(itemTiketLvp.getItem().getInternalCode(), 18, "0");
                    }

                    skus = skus + "',";
                }
                // skus is never empty after ten passes, so the trailing comma after the tenth slot
                // is always cut.
                requestMessageTemplate = replace(requestMessageTemplate,
                        "${requestConsultaITR}", skus.isEmpty() ? skus : skus
                        .substring(0, skus.length() - 1));

            }
		} catch (Exception e) {
            logger.error("Error al generar request." + e, e);
		}
        logger.debug("buildConsultaITR:" + requestMessageTemplate);
		return requestMessageTemplate;
	}


    /* Consulta Direcciones con EMA */
    private String buildConsultaEMAMessage(Context ctx, String templateName) {
        // Returns null when codigoPostal is absent; case 20 then passes that null request to the
        // send.
        String requestMessageTemplate = Messages.get(templateName);

        String codigoPostal = ctx.get("codigoPostal") != null ? (String) ctx.get("codigoPostal") : null;
        if (codigoPostal != null) {
            requestMessageTemplate = replace(requestMessageTemplate, "${codigoPostal}", codigoPostal);
            logger.debug("buildConsultaEMAMessage:" + requestMessageTemplate);
            return requestMessageTemplate;
        }

        return null;
    }

	/* Consulta Direcciones con EMA */
	private String buildConsultaCalleMessage(Context ctx, String templateName) {
		// Needs a selected Direccion under direccionEmaSelected; without one it returns null,
		// which case 21 still passes to the send.
		String requestMessageTemplate = Messages.get(templateName);

        if (ctx.get("direccionEmaSelected") != null) {

            Direccion direccionSeleccionada = (Direccion) ctx.get("direccionEmaSelected");

            String codigoPostal = direccionSeleccionada.getCodigoPostal();
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${codigoPostal}", codigoPostal);

            String idAsentamiento = direccionSeleccionada.getIdColonia();
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idAsentamiento}", idAsentamiento);

            logger.debug("buildConsultaEMAMessage:" + requestMessageTemplate);
            return requestMessageTemplate;
        }

		return null;
	}

    /**
     * Builds the remission create or update request for the ticket's Omnicanal order. Sender,
     * event and event type are blanked, and user and APV flag come from message properties. With
     * no transaction in the context the template is returned unfilled.
     */
    private String buildCreaActualizaOVREMMessage(Context ctx) {

        String requestMessageTemplate = Messages.get("EIC_REQUEST_CREA_ACTUALIZA_OVREM");
        if (ctx.get("transaction") != null) {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idRemision}", ticketLiverpool.getPaqueteriaOrderNumber());
            Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
            // Customer and destination address ids come from the context first and from the
            // Omnicanal data only when the context has none.
            String idCliente = (String) ctx.get("omnicanalIdCliente");
            if (idCliente == null) {
                idCliente = omnicanal.getIdCliente();
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDestinatario}", idCliente);

            String idDireccionDestino = (String) ctx.get("omnicanalIdDestino");
            if (idDireccionDestino == null) {
                idDireccionDestino = omnicanal.getIdDireccionCliente();
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDireccionDestino}", idDireccionDestino);

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idRemitente}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${idDireccionRemitente}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${evento}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${tipoEvento}", "");
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${usuario}", Messages.get("liverpool.clientes.usuario.default"));
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${banderaAPV}", Messages.get("liverpool.clientes.banderaAPV"));

            String requestTemplateEmail = "";
            // The destination store block is added for click-and-collect, or for a ticket with a
            // gifts-plan type that is a marketplace sale or a plan-type-5 gifts-plan sale, and
            // only when the address names a store, padded and cut to four digits.
            String requestTemplateTienda = "";

            /*Bloque de entregas en tienda*/
            if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)
                    || (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null && ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) ||
                            (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"))))) {
                Direccion direccion = omnicanal.getDireccion();
                if (direccion != null) {
                    if (StringUtils.isNotEmpty(direccion.getNumTienda())) {
                        requestTemplateTienda = Messages.get("EIC_REQUEST_ACTUALIZA_TIENDA_OVREM");
                        String numTienda = direccion.getNumTienda();
                        numTienda = leftPad(numTienda, 4, "0");
                        numTienda = right(numTienda, 4);
                        requestTemplateTienda = replace(requestTemplateTienda,
                                "${tiendaDestino}", numTienda);
                    }
                }
            }

            requestMessageTemplate = replace(requestMessageTemplate, "${tiendaDestino}", requestTemplateTienda);

            if (StringUtils.isNotEmpty(omnicanal.getEmail())) {
                requestTemplateEmail = Messages.get("EIC_REQUEST_ACTUALIZA_EMAIL_OVREM");
                requestTemplateEmail = replace(requestTemplateEmail, "${email}", omnicanal.getEmail());
            }

            requestMessageTemplate = replace(requestMessageTemplate, "${email}", requestTemplateEmail);

            /*arrayitems*/
            String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM");
            String requestArrayItems = "";
            int sizeOmnicanal = 0;
            // Item entries are added only when estimated dates per SKU exist. Each date entry with
            // the same zero-stripped SKU is applied to the item, so a later match overwrites an
            // earlier one; the parsed dates and error code are also written onto the ticket item.
            if (omnicanal.getEstimatedDateBySku() != null && omnicanal.getEstimatedDateBySku().size() > 0) {
                sizeOmnicanal = omnicanal.getEstimatedDateBySku().size();
                List items = validateElectronicSplitTicketItems(ticketLiverpool);
                for (Iterator it = items.iterator(); it.hasNext(); ) {
                    ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
                    String requestArray = requestTemplateArray;
                    String edd1 = "";
                    String edd2 = "";
                    String errorCode = "";

                    for (int i = 0; i < omnicanal.getEstimatedDateBySku().size(); i++) {
                        OmnicanalEstimatedDate estimatedDate = (OmnicanalEstimatedDate) omnicanal.getEstimatedDateBySku().get(i);
                        String sku = itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", "");
                        String skuEstimatedDate = "";
                        if (StringUtils.isNotEmpty(estimatedDate.getSkuId())) {
                            skuEstimatedDate = estimatedDate.getSkuId().replaceFirst("^0*", "");
                        }
                        if (skuEstimatedDate.equals(sku)) {

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            if (StringUtils.isNotEmpty(estimatedDate.getEdd1())) {
                                edd1 = estimatedDate.getEdd1();
                                try {
                                    // A parse failure is logged, but the raw edd text is still
                                    // sent in the request.
                                    itemTicketLiverpool.setSomsDeliveryDate(dateFormat.parse(edd1));
                                } catch (ParseException e) {
                                    logger.error("Parseando SomsDeliveryDate:" + e, e);
                                }
                            }

                            if (StringUtils.isNotEmpty(estimatedDate.getEdd2())) {
                                edd2 = estimatedDate.getEdd2();
                                try {
                                    itemTicketLiverpool.setSomsDeliveryLastDate(dateFormat.parse(edd2));
                                } catch (ParseException e) {
                                    logger.error("Parseando SomsDeliveryLastDate:" + e, e);
                                }
                            }

                            if (StringUtils.isNotEmpty(estimatedDate.getErrorCode())) {
                                errorCode = estimatedDate.getErrorCode();
                                itemTicketLiverpool.setSomsDeliveryErrorCode(errorCode);
                            }
                        }
                    }

                    requestArray = replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
                    requestArray = replace(requestArray, "${productType}", Messages.get("liverpool.omnicanal.fecha.estimada.productType.value"));
                    requestArray = replace(requestArray, "${qty}", itemTicketLiverpool.getQuantity().toString());
                    // The postal code comes from the Omnicanal address, which must be non-null
                    // here.
                    requestArray = replace(requestArray, "${zipCode}", ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal());
                    requestArray = replace(requestArray, "${storeNum}", "");
                    requestArray = replace(requestArray, "${edd1}", edd1);
                    requestArray = replace(requestArray, "${edd2}", edd2);
                    requestArray = replace(requestArray, "${errorCode}", errorCode);

                    requestArrayItems = requestArrayItems + requestArray;
                }
            }
            requestMessageTemplate = replace(requestMessageTemplate,
                    "${arrayItems}",
                    requestArrayItems);
        }
        return requestMessageTemplate;
    }

    // ********************************MarketPlace Methods***********************************************+

    private String buildConsultaPedidoMarketPlaceMessage(Context ctx) {

        // Sends numeroPedido from the context when non-empty, else for CANCEL_TRANSACTION tickets
        // the SOMS account number, else an empty order number.
        String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_PEDIDO_DEV_MARKETPLACE");
        try {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            JSONObject jsonObj = new JSONObject();
            String numPedido = "";
            if (StringUtils.isNotEmpty((String) ctx.get("numeroPedido"))) {
                numPedido = ctx.get("numeroPedido").toString();
            } else if (ticketLiverpool.getType() != null &&
                    ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                SomsOrder somsOrder = ticketLiverpool.getSomsOrder();
                if (somsOrder != null) {
                    if (somsOrder.getSomsAccountNumber() != null) {
                        numPedido = somsOrder.getSomsAccountNumber();
                    }
                }
            }
            jsonObj.put(Messages.get("liverpool.marketplace.consulta.pedido"), numPedido);

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${pedidoMarketplace}", jsonObj.toJSONString());
        } catch (Exception e) {
            logger.error("Error al generar request." + e, e);
        }
        return requestMessageTemplate;
    }

    /**
     * Builds the refund-id lookup for marketplace lines. For each non-annulled item it takes the
     * first Mirakl line with the same zero-stripped SKU that is still unconfirmed or has a partial
     * confirmed quantity, and emits amount, line id, quantity, zero shipping, currency, store and
     * reason code. Exceptions are logged and the template is returned unfilled.
     */
    private String buildConsultaIdMarketPlaceMessage(Context ctx) {
        String requestMessageTemplate = Messages.get("EIC_REQUEST_CONSULTA_ID_DEV_MARKETPLACE");
        try {
            TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");

            boolean isCancel = false;
            if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
                isCancel = true;

            JSONObject jsonObj = new JSONObject();
            JSONArray items = new JSONArray();
            LineMirakl lineMirakl;
            // Starts from the indicator and is cleared once a line with a partial quantity is
            // used; it is then written back as NeedConfirmSecoundId. E.g. with the indicator set
            // and a line confirmed partially for 1 unit, that entry uses quantity 1 and the flag
            // ends false.
            boolean isFindSecound = ticketLiverpool.getMarketPlaceIndicators() != null
                    && ticketLiverpool.getMarketPlaceIndicators().isNeedFindSecoundId();

            for (Iterator i = ticketLiverpool.getItemsWithoutAnnulled().iterator(); i.hasNext(); ) {
                ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
                for (Iterator it = ticketLiverpool.getItemsMirakl().iterator(); it.hasNext(); ) {
                    lineMirakl = (LineMirakl) it.next();
                    if ((lineMirakl.getParcialConfirmQty() != null || lineMirakl.getConfirmId() == null) &&
                            item.getBarcode().replaceFirst("^0*", "").equals(lineMirakl.getProductSku().replaceFirst("^0*", ""))) {

                        DecimalNumber quantity = item.getQuantity();
                        if (ticketLiverpool.getMarketPlaceIndicators() != null &&
                                ticketLiverpool.getMarketPlaceIndicators().isNeedFindSecoundId()) {

                            if (lineMirakl.getParcialConfirmQty() != null) {
                                quantity = lineMirakl.getParcialConfirmQty();
                                isFindSecound = false;
                            }
                        }

                        JSONObject jsonObjItem = new JSONObject();
                        // Amount is unit price times quantity, e.g. 250 times 2 gives 500.
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.amount"),
                                (new DecimalNumber(lineMirakl.getPriceUnit())).mul(quantity));
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.orderLineId"),
                                lineMirakl.getOrderLineId());
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.quantity"), quantity);
                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.shippingAmount"),
                                DecimalNumber.ZERO);
                        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.currencyIsoCode"),
                                ticketLiverpool.getOrderMirakl().getCurrencyIsoCode());
                        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.storeId"),
                                ctx.get("storeCode"));

                        // A cancellation sends 17, or 34 for a Mirakl cancellation. A refund with
                        // a cause sends the cause itself with the newer prefix when the DAO
                        // returns a list or the cause came from the web; otherwise causes 1 to 6
                        // map to 14, 15, 16, 17, 18 and 14. Other causes or no cause keep 0. The
                        // prefix is joined to the code as text.
                        String reasonCode = "0";
                        String reasonCodeValue = Messages.get("liverpool.marketplace.consulta.id.reasonCodevalue");

                        if (isCancel) {
                            reasonCode = "17";
                            if (ticketLiverpool.isCancelMirakl()) {
                                reasonCode = "34";
                            }

                        } else {
                            if (ticketLiverpool.getRefundCause() != null) {
                                IRefundCausesMkpDAO iRefundCausesMkpDAO = (IRefundCausesMkpDAO) DaoFactory.create(IRefundCausesMkpDAO.class);
                                List refundCausesMkpList = iRefundCausesMkpDAO.getRefundCausesMkp();
                                if (refundCausesMkpList != null || ticketLiverpool.isRefundCauseWeb()) {
                                    reasonCode = ticketLiverpool.getRefundCause().toString();
                                    reasonCodeValue = Messages.get("liverpool.marketplace.consulta.id.reasonCodevalue.new");
                                } else {

                                    switch (ticketLiverpool.getRefundCause()) {
                                        case 1:
                                            reasonCode = "14";
                                            break;
                                        case 2:
                                            reasonCode = "15";
                                            break;
                                        case 3:
                                            reasonCode = "16";
                                            break;
                                        case 4:
                                            reasonCode = "17";
                                            break;
                                        case 5:
                                            reasonCode = "18";
                                            break;
                                        case 6:
                                            reasonCode = "14";
                                            break;
                                    }
                                }
                            }

                        }

                        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.reasonCode"),
                                reasonCodeValue + reasonCode);

                        items.add(jsonObjItem);
                        // Only the first matching Mirakl line is used for each item.
                        break;
                    }
                }
            }

            if (ticketLiverpool.getMarketPlaceIndicators() != null) {
                ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmSecoundId(isFindSecound);
            }
            jsonObj.put(Messages.get("liverpool.marketplace.consulta.id.refunds"), items);

            requestMessageTemplate = replace(requestMessageTemplate,
                    "${consultaIdMarketplace}", jsonObj.toJSONString());
        } catch (Exception e) {
            logger.error("Error al generar request." + e);
        }
        return requestMessageTemplate;
    }
	
	/**
	 * Builds the refund or cancellation confirmation for marketplace lines. A Mirakl cancellation
	 * switches template and JSON key and marks the cancellation done on the ticket while the
	 * request is built, before it is sent. Lines match items on zero-stripped SKU when they hold a
	 * confirmation id or when cancelling.
	 */
	private String buildConfirmaDevCancelMarketPlaceMessage(Context context){

		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CONFIRMA_DEV_MARKETPLACE");
		try{			
			TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
			boolean isCancel = false;
			if(ticketLiverpool.isCancelMirakl()){
				template = Messages.get("EIC_REQUEST_CONFIRMA_CANCEL_MARKETPLACE");
				ticketLiverpool.setCancelMiraklDone(true);// se anota que se efectuo la cancelación
				isCancel = true;
			}
			JSONObject jsonObj = new JSONObject();
			JSONArray items = new JSONArray();
			boolean isNeedConfirmFirstId = (ticketLiverpool.getMarketPlaceIndicators() != null) ? ticketLiverpool.getMarketPlaceIndicators().isNeedConfirmFirstId() : false;
			boolean isNeedConfirmSecoundId = (ticketLiverpool.getMarketPlaceIndicators() != null) ? ticketLiverpool.getMarketPlaceIndicators().isNeedConfirmSecoundId() : false;
			Iterator i = ticketLiverpool.getItemsWithoutAnnulled().iterator();
			while (i.hasNext()) {
				ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
				Iterator it = ticketLiverpool.getItemsMirakl().iterator();
				while (it.hasNext()){
			        LineMirakl lineMirakl = (LineMirakl)it.next();
			        if((lineMirakl.getConfirmId() != null || lineMirakl.getConfirmIdDos() != null || isCancel) // se confirmó id o es venta de cancelación
			        		&& item.getBarcode().replaceFirst("^0*", "").equals(lineMirakl.getProductSku().replaceFirst("^0*", ""))){ // mismo código sin ceros a la izquierda
			        	// With first-id confirmation, a line with refunds waiting for payment
			        	// emits one entry per waiting refund with that refund's own id and
			        	// quantity; otherwise a first confirmation id emits one entry with the
			        	// item quantity.
			        	if(isNeedConfirmFirstId){
			        		if(lineMirakl.getRefoundsWaitingPayment().size() > 0){
			    	        	for (int j = 0; j < lineMirakl.getRefoundsWaitingPayment().size(); j++) {
			    	        		RefoundWaitingPaymentMirakl waitingPaymentMirakl = (RefoundWaitingPaymentMirakl)lineMirakl.getRefoundsWaitingPayment().get(j);
			    	        		DecimalNumber refoundId = new DecimalNumber(waitingPaymentMirakl.getRefoundId());
			    	        		DecimalNumber qty = new DecimalNumber(waitingPaymentMirakl.getQuantity().intValue());
				    	        	items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, qty));
			    	        	}
			        		}else if(lineMirakl.getConfirmId() != null){ // se ingresó confirmID
				        		DecimalNumber refoundId = new DecimalNumber(lineMirakl.getConfirmId());
				        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, item.getQuantity()));
			        		}
			        	}
			        	// The second confirmation id emits an entry for the partially confirmed
			        	// quantity.
			        	if(isNeedConfirmSecoundId && lineMirakl.getConfirmIdDos() != null){ // se ingresó el segundo confirmID
			        		DecimalNumber refoundId = new DecimalNumber(lineMirakl.getConfirmIdDos());
			        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, refoundId, lineMirakl.getParcialConfirmQty()));
			        	}
			        	// In cancel mode every matching line also gets an entry with no refund id
			        	// and the item quantity.
			        	if(isCancel){
			        		items.add(getOrderLineRefoundMkp(ticketLiverpool, lineMirakl, isCancel, null, item.getQuantity()));
			        	}
			        }
			    }
			}
			if(isCancel){
				jsonObj.put(Messages.get("liverpool.marketplace.confirma.dev.cancelations"), items);
				template = StringUtils.replace(template, "${confirmaCancelMarketplace}", jsonObj.toJSONString());
			}else{				
				jsonObj.put(Messages.get("liverpool.marketplace.confirma.dev.refunds"), items);
				template = StringUtils.replace(template, "${confirmaDevMarketplace}", jsonObj.toJSONString());
			}
			// The indicators are written back with the same values read at the start.
			if(ticketLiverpool.getMarketPlaceIndicators() != null){
				ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmFirstId(isNeedConfirmFirstId);
				ticketLiverpool.getMarketPlaceIndicators().setNeedConfirmSecoundId(isNeedConfirmSecoundId);
			}			
		}catch(Exception e){
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}
		return template;
	}
	
	/**
	 * Builds one confirmation entry: currency, zero shipping, quantity, amount as unit price times
	 * quantity, line id and store, where a web store id replaces the ticket store. Cancellations
	 * carry reason code 34 and no refund id; refunds carry the refund id and the payment status,
	 * which defaults to OK.
	 */
	@SuppressWarnings("unchecked")
	private JSONObject getOrderLineRefoundMkp(TicketLiverpool ticketLiverpool, LineMirakl lineMirakl, boolean isCancel, DecimalNumber refoundId, DecimalNumber qty){
		JSONObject jsonObjItem = new JSONObject();
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.currencyIsoCode"), ticketLiverpool.getOrderMirakl().getCurrencyIsoCode());
        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.shippingAmount"), DecimalNumber.ZERO);
        jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.quantity"), qty);
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.amount"), new DecimalNumber(lineMirakl.getPriceUnit()).mul(qty));
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.orderLineId"), lineMirakl.getOrderLineId());
        String storeId = ticketLiverpool.getStoreCode();
        if(ticketLiverpool.getStoreIdWeb() != null){
        	storeId = ticketLiverpool.getStoreIdWeb();
        }
        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.storeId"), storeId);
        if(isCancel){
        	jsonObjItem.put(Messages.get("liverpool.marketplace.consulta.id.reasonCode"), new Integer(34));
        }else{
	        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.refundId"), refoundId);
	        String paymentStatus = lineMirakl.getPaymentStatus();
	        if(paymentStatus == null)
	        	paymentStatus = "OK";
	        jsonObjItem.put(Messages.get("liverpool.marketplace.confirma.dev.paymentStatus"), paymentStatus);
        }
        return jsonObjItem;
	}
	
	
	/**
	 * Genera el mensaje para la consula de direccion del cliente de Omnicanal.
	 */
	private String buildConsultaDireccionClienteMessage(Context context) {
		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CONSULTA_DIRECCION_CLIENTE");
		// Se obtiene datos de la direccion
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		template = StringUtils.replace(template, "${idUsuario}", ticketLiverpool.getUserId().toString());
		// armado de id de transaccion
		String idTransaccion = new StringBuffer().append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 3, "0")).append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString();
		
		template = StringUtils.replace(template, "${idTransaccion}", idTransaccion);
		
		
		Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
		// se valida el origen del idCliente
		String idCliente = (String) context.get("omnicanalIdCliente");
		// An idCliente in the context wins over the one kept in the Omnicanal data.
		if (idCliente == null) {
			idCliente = omnicanal.getIdCliente();
		}
		
		template = StringUtils.replace(template, "${idCliente}", idCliente);
		OperatorSession session = (OperatorSession) context.get("session");
		// Marks the address as queried and writes the ticket back into the session's serialized
		// transaction and the context, so later steps read the flag from either place.
		omnicanal.setConsultaDireccionCliente(true);
		ticketLiverpool.setOmnicanal(omnicanal);
		session.getSerializedTransaction().setTransaction(ticketLiverpool);
		context.put("transaction", ticketLiverpool);
		logger.debug(new StringBuffer().append("buildConsultaDireccionClienteMessage:").append(template).toString());
		return template;
	}
	
	
	/**
	 * Genera el mensaje de el EIC para la creación calle de el cliente de Omnicanal.
	 */
	private String buildCrearCalleMessage(Context context) {
		// Se obtiene template
		String template = Messages.get("EIC_REQUEST_CREAR_CALLE");
		// Se obtiene datos de la direccion
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		String cp = "";
		String calle = "";
		String asentamiento = "";
		String delegacion = "";
		String estado ="";
		// The address comes from the Omnicanal data, else from direccionCalle in the context;
		// missing parts become empty strings, and all values are inserted without escaping.
		Direccion direccionCte = ticketLiverpool.getOmnicanal().getDireccion();
		if(direccionCte == null && context.get("direccionCalle") != null){
			direccionCte = (Direccion)context.get("direccionCalle");
		}
		if(direccionCte != null){
			
			if(direccionCte.getCodigoPostal() != null){
				cp = direccionCte.getCodigoPostal();
			}
			if(direccionCte.getCalle() != null){
				calle = direccionCte.getCalle();
			}
			if(direccionCte.getIdColonia() != null){
				asentamiento = direccionCte.getIdColonia();
			}
			if(direccionCte.getIdCiudad() != null){
				delegacion = direccionCte.getIdCiudad();
			}
			if(direccionCte.getIdEstado() != null){
				estado = direccionCte.getIdEstado();
			}
		}
		
		
		template = StringUtils.replace(template, "${usuario}", ticketLiverpool.getUserId().toString());
		template = StringUtils.replace(template, "${inEstado}", estado);
		template = StringUtils.replace(template, "${inMunicipio}", delegacion);
		template = StringUtils.replace(template, "${inCp}", cp);
		template = StringUtils.replace(template, "${inCol}", asentamiento);
		template = StringUtils.replace(template, "${inCalle}", calle);
		
		
		return template;
	}
	
	
	/**
	 * Fills ${remissionOrdenVta} in a template the caller already resolved; returns null when
	 * remissionOrderVad is absent.
	 */
	private String buildConsultaordenVtaReconocimiento(Context context, String template) {
		String ordenRemission;
		if(context.get("remissionOrderVad") != null){
			ordenRemission= (String)context.get("remissionOrderVad");
			template = StringUtils.replace(template, "${remissionOrdenVta}", ordenRemission);
		}else{
			return null;
		}
		return template;
	}
	
	
	/**
	 * Builds the MQ order message for omnicanal or marketplace sales with a selected omnicanal
	 * option: store without leading zeros, order number, timestamp, customer name through
	 * Util.validateFirstName, the delivery address with per-field length limits, phone, email and
	 * item lines from getItemsMQ, all placed into ${msgMQ}. Any exception is logged and the
	 * template is returned with ${msgMQ} unfilled, since that replacement is the last step.
	 */
	private String buildMessageMQ(Context context){
		String template = Messages.get("EIC_REQUEST_CREA_MSG_MQ");
		String msg = "";
		try{
			logger.debug(new StringBuffer().append("transaction: ").append((Object) context.get("transaction")).toString());
			if(context.get("transaction") != null){
				TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
				logger.debug(new StringBuffer().append("Es venta onmicanal: ").append(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)).toString());
				logger.debug(new StringBuffer().append("ticketLiverpool.getOptionSelectedOmnicanal: ").append(ticketLiverpool.getOptionSelectedOmnicanal()).toString());
				// only marketplace or omnicanal sales with a selected omnicanal option build the MQ message
				if (!(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)) || ticketLiverpool.getOptionSelectedOmnicanal() == null)
					return template;
				String storeId = "";
				
				// The omnicanal option picks send-to-address or click-and-collect text, and a
				// marketplace POS option, when set, overrides that choice; with no match msg stays
				// empty.
				if(ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0){
					msg = Messages.get("EIC_REQUEST_SEND_ADDRESS_MQ");
				}else if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0){
					msg = Messages.get("EIC_REQUEST_CLICK_AND_COLECT_MQ");
				}
				if(ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0){
					msg = Messages.get("EIC_REQUEST_SEND_ADDRESS_MQ");
				}else if (ticketLiverpool.getOptionSelectedMarketplacePos() != null && ticketLiverpool.getOptionSelectedMarketplacePos().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0){
					msg = Messages.get("EIC_REQUEST_CLICK_AND_COLECT_MQ");
				}
				logger.debug(new StringBuffer().append("msg: ").append(msg).toString());
				Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
				logger.fatal(new StringBuffer().append("Inicio buildMessageMQ ").append(omnicanal.toString()).toString());
				// GET STORE ID
				storeId = ticketLiverpool.getStoreCode();
				storeId = storeId.replaceFirst("^0*", "");
				logger.debug(new StringBuffer().append("storeId: ").append(storeId).toString());
				
				msg = StringUtils.replace(msg, "${idStore}", storeId);
				msg = StringUtils.replace(msg, "${idOrden}", ticketLiverpool.getPaqueteriaOrderNumber());
				// The Z pattern writes the time-zone offset without a colon, e.g. -0600.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				String fecha = sdf.format(new Date());
				msg = StringUtils.replace(msg, "${fecha}", fecha);
				
				msg = Util.validateFirstName(msg, omnicanal);
				
				String numTienda = "";
				String numClv = "";
				String nombreTienda = "";
				String calle = "";
				String edificio = "";
				String numeroExt = "";
				String numeroInt = "";
				String yCalle = "";
				String entreCalle = "";
				String colonia = "";
				String ciudad = "";
				String estado = "";
				String cp = "";
				String lada = "";
				String telefono = "";
				String email = "";
				
				// The Omnicanal address must be non-null; every field below reads it without a
				// check.
				Direccion direccion = omnicanal.getDireccion();
				
				if(!(direccion.getNumTienda() == null))
					numTienda = direccion.getNumTienda();
				msg = StringUtils.replace(msg, "${numTienda}", numTienda);
				if(!(direccion.getClave() == null))
					numClv = direccion.getClave();
				msg = StringUtils.replace(msg, "${numClave}", numClv);
				if(!(direccion.getNombre() == null))
					nombreTienda = direccion.getNombre();
				msg = StringUtils.replace(msg, "${nombreTienda}", Util.escape(nombreTienda));
				if(!(direccion.getCalle() == null))
					calle = direccion.getCalle();
				// Street and colony are cut to 70 characters, city to 35 and also to 75 for the
				// full-city field.
				msg = StringUtils.replace(msg, "${calle}", StringUtils.left(Util.validateSpecialCharacters(calle), 70));
				if(!(direccion.getEdificio() == null))
					edificio = direccion.getEdificio();
				msg = StringUtils.replace(msg, "${inEdif}", Util.validateSpecialCharacters(edificio));
				if(!(direccion.getNumExterior() == null))
					numeroExt = direccion.getNumExterior();
				else  if(!(direccion.getNumero() == null)){
					numeroExt = direccion.getNumero();
				}else{
					numeroExt = "0";
				}
				msg = StringUtils.replace(msg, "${numeroExt}", Util.validateSpecialCharacters(numeroExt));
				if(!(direccion.getNumInterior() == null))
					numeroInt = direccion.getNumInterior();
				msg = StringUtils.replace(msg, "${numeroInt}", Util.validateSpecialCharacters(numeroInt));
				if(!(direccion.getEntreCalle() == null))
					entreCalle = direccion.getEntreCalle();
				msg = StringUtils.replace(msg, "${entreCalle}", Util.escape(entreCalle));
				if(!(direccion.getyCalle()== null))
					yCalle = direccion.getyCalle();
				msg = StringUtils.replace(msg, "${yCalle}", Util.escape(yCalle));
				if(!(direccion.getColonia() == null))
					colonia = direccion.getColonia();
				msg = StringUtils.replace(msg, "${colonia}", StringUtils.left(Util.validateSpecialCharacters(colonia), 70));
				if(!(direccion.getCiudad() == null))
					ciudad = direccion.getCiudad();
				msg = StringUtils.replace(msg, "${ciudad}", StringUtils.left(Util.validateSpecialCharacters(ciudad), 35));
				msg = StringUtils.replace(msg, "${ciudadCompleta}", StringUtils.left(Util.validateSpecialCharacters(ciudad), 75));
				
				// The state name comes from the Omnicanal data first and from the address second;
				// otherwise it stays empty.
				if(omnicanal.getEstadoVo() != null && omnicanal.getEstadoVo().getNombreEstado() != null)
					estado = omnicanal.getEstadoVo().getNombreEstado();
				else if(direccion.getEstadoVo() != null && direccion.getEstadoVo().getNombreEstado() != null)
					estado = direccion.getEstadoVo().getNombreEstado();
				msg = StringUtils.replace(msg, "${estado}", StringUtils.left(Util.escape(estado), 70));
				if(!(direccion.getCodigoPostal() == null))
					cp = StringUtils.right(StringUtils.leftPad(direccion.getCodigoPostal(), 6, "0"), 5);
				msg = StringUtils.replace(msg, "${cp}", cp);
				
				String omnicanalCustomerTelephone = omnicanal.getOmnicanalCustomerTelephone();
				// Same area-code split as in buildConsultaClientesMessage; the telephone must be
				// non-null with at least three characters.
				lada = omnicanalCustomerTelephone.substring(0,3);
				telefono = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(3)).toString();
				
				// area codes with two digits
				if(omnicanalCustomerTelephone.startsWith("33") || omnicanalCustomerTelephone.startsWith("81") || omnicanalCustomerTelephone.startsWith("55")){
					lada = new StringBuffer().append("0").append(omnicanalCustomerTelephone.substring(0,2)).toString();
					telefono = omnicanalCustomerTelephone.substring(2);
				}
				
				msg = StringUtils.replace(msg, "${lada}", lada);
				msg = StringUtils.replace(msg, "${telefono}", telefono);
				
				if(!(omnicanal.getEmail() == null))
					email =  omnicanal.getEmail();
				msg = StringUtils.replace(msg, "${email}", email);	
				
				msg = StringUtils.replace(msg, "${orderLine}", getItemsMQ(ticketLiverpool));
				
				// addressLine1 joins store number, key, store name, street and exterior number
				// with spaces, then escapes the result and cuts it to 70 characters.
				String addressLine = new StringBuffer().append(numTienda).append(" ").append(numClv).append(" ").append(nombreTienda).append(" ").append(calle).append(" ").append(numeroExt).toString();
				msg = StringUtils.replace(msg, "${addressLine1}", StringUtils.left(Util.escape(addressLine), 70));
				
				logger.fatal(new StringBuffer().append("Message Completo MQ: ").append(msg).toString());
				template = StringUtils.replace(template, "${msgMQ}", msg);
			}
		}catch(Exception e){
			logger.fatal(new StringBuffer().append("Error armado de mensage MQ:").append(e).toString(),e);
		}
		
		return template;
	}

	/**
	 * Arma el texto de los items para el mensaje MQ.
	 */
	private String getItemsMQ(TicketLiverpool ticket) {
		// Item lines use the catalog item's price and description rather than the ticket line
		// amounts; an exception keeps the lines built so far.
		String msgResult = "";

		try {

			ItemTicketLiverpool itemliv;
			List items = validateElectronicSplitTicketItems(ticket);
			for (Iterator it = items.iterator(); it.hasNext();) {

				itemliv = (ItemTicketLiverpool) it.next();
				String msg = Messages.get("EIC_REQUEST_MQ_ITEM");
				msg = StringUtils.replace(msg, "${qty}", itemliv.getQuantity().toString());
				msg = StringUtils.replace(msg, "${sku}", itemliv.getItem().getInternalCode().replaceFirst("^0*", ""));
				msg = StringUtils.replace(msg, "${desc}", Util.escape(itemliv.getItem().getDescription()));
				msg = StringUtils.replace(msg, "${price}", itemliv.getItem().getPrice().toString());

				msgResult = new StringBuffer().append(msgResult).append(msg).toString();
			}

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error armado de mensage MQ:").append(e).toString(), e);
		}
		logger.info(new StringBuffer().append("getItemsMQ.msgResult: ").append(msgResult).toString());
		return msgResult;
	}


	/**
	 * Construye el mensaje de creación de la orden en OMS.
	 * 
	 * @param context contexto con la transaccion
	 * @return String del texto/mensaje construido para realizar el request
	 */
	private String buildMessageCreateOms(Context context) {

		// Builds the OMS create-order JSON with status NEW, the general values and the fiscal
		// items; exceptions leave ${msgCreateOrden} unfilled.
		String requestTemplate = Messages.get("EIC_REQUEST_CREATE_ORDEN_OMS");
		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			JSONObject jsonObj = new JSONObject();

			jsonObj.put("status", "NEW");

			fillGeneralValues(jsonObj, ticketLiverpool);

			// Crear objeto JSON de items
			JSONArray items = new JSONArray();
			fillItems(ticketLiverpool, items);
			jsonObj.put("fiscalItems", items);

			requestTemplate = StringUtils.replace(requestTemplate, "${msgCreateOrden}", jsonObj.toJSONString());
			logger.info(new StringBuffer().append("requesttemplate: ").append(requestTemplate).toString());
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}

	/**
	 * Agrega al arreglo JSON los items no anulados del ticket.
	 */
	private void fillItems(TicketLiverpool ticketLiverpool, JSONArray items) {

		// Most item fields are fixed literals; only product code, description, extended price,
		// quantity and sequence number come from the ticket. Quantity is truncated to an int, e.g.
		// 2.5 becomes 2, and unitValue and totalValue both carry the extended price.
		if (ticketLiverpool.getItemsWithoutAnnulled() != null && ticketLiverpool.getItemsWithoutAnnulled().size() > 0) {
			for (int i = 0; i < ticketLiverpool.getItemsWithoutAnnulled().size(); i++) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(i);

				JSONObject jsonObjItem = new JSONObject();

				// ID de producto Liverpool
				jsonObjItem.put("productCode", itemTicket.getItem().getInternalCode());

				// UPC EAN
				jsonObjItem.put("automationCode", "7899026418981");

				// Descripción del producto
				jsonObjItem.put("productDescription", itemTicket.getItem().getDescription());

				// Unidad de venta
				jsonObjItem.put("saleUnit", "PC");

				// Precio unitario con descuento
				jsonObjItem.put("unitValue", new Double(itemTicket.getExtendedPrice().doubleValue()));

				// Tipo entrada Impresora T8
				jsonObjItem.put("printerInput", "T8");

				// Departamento del producto
				jsonObjItem.put("marketingCode", "28.010.103");

				// Cantidad de venta
				jsonObjItem.put("quantitySold", new Integer(itemTicket.getQuantity().intValue()));

				// Posicion item
				jsonObjItem.put("sequenceId", new Integer(itemTicket.getSequenceNumber().intValue()));

				// Valor con Descuento
				jsonObjItem.put("totalValue", new Double(itemTicket.getExtendedPrice().doubleValue()));

				// Tipo de entrega
				jsonObjItem.put("deliveryOption", "0");

				items.add(jsonObjItem);
			}
		}
	}

	/**
	 * Funcion para rellenar datos de la Orden JSON
	 */
	private void fillGeneralValues(JSONObject jsonObj, TicketLiverpool ticketLiverpool) {

		// Numero de compania
		jsonObj.put("companyNumber", "00001");

		// id tienda 
		jsonObj.put("storeNumber", "0001");

		// Numero terminal
		jsonObj.put("terminalNumber", "102");

		// Tienda de Destino
		jsonObj.put("destinationStoreNumber", "0001");

		// Objeto de autorizaciones
		jsonObj.put("changeAuthorizations", new JSONObject());

		// Valor Total de la factura de la orden
		jsonObj.put("totalValue", new Double(ticketLiverpool.getTotalBalance().doubleValue()));

		// Sistema de origen
		jsonObj.put("originSystem", "NAPSE");

		// Objeto de datos del cliente
		JSONObject customerObj = new JSONObject();

		// Customer document and address are fixed literals; only totalValue, taken from the
		// ticket's total balance, and the customer name from message properties vary between
		// orders.
		customerObj.put("documentType", "CPF");
		customerObj.put("document", "12345678909");
		customerObj.put("name", Messages.get("liverpool.oms.customer.name"));

		// Objeto de dirección
		JSONObject addressObj = new JSONObject();
		addressObj.put("addressName", "RUA CENTRAL");
		addressObj.put("addressNumber", "100");
		addressObj.put("addressComplement", "");
		addressObj.put("city", "SAO PAULO");
		addressObj.put("state", "SP");
		addressObj.put("country", "BRA");
		addressObj.put("zipCode", "69096010");
		addressObj.put("neighborhood", "CENTRO");

		customerObj.put("address", addressObj);

		jsonObj.put("customer", customerObj);

	}
	
	/**
	 * Construye el Mensaje de mostrar orden especifica en OMS 
	 */
	private String buildMessageShowOms(Context context) {
		
		String requestTemplate = Messages.get("EIC_REQUEST_SHOW_ORDEN_OMS");

		try {
			// The order number is the somsAccountNumber context entry, while company and store
			// numbers are fixed literals.
			String accountNumber = context.getString("somsAccountNumber");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCompanyNumber}", "00001");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStoreNumber}", "0001");
			requestTemplate = StringUtils.replace(requestTemplate, "${orderNumber}", accountNumber);
			
			logger.debug(new StringBuffer().append("buildMessageShowOms.requestTemplate: ").append(requestTemplate).toString());

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Construye el mensaje de actualizacion de la orden en OMS.
	 * @param context contexto con la transaccion
	 * @return String del mensaje construido
	 */
	private String buildMessageUpdateOms(Context context) {
		
		String requestTemplate = Messages.get("EIC_REQUEST_UPDATE_ORDEN_OMS");

		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			JSONObject jsonObj = new JSONObject();

			// The SOMS account number must parse as an Integer; otherwise the
			// NumberFormatException is logged and the template is returned unfilled.
			jsonObj.put("orderNumber", Integer.valueOf(ticketLiverpool.getSomsOrder().getSomsAccountNumber()));

			// A paid ticket sends PAID and any other sends CHECKOUT; the rest of the JSON matches
			// the create message.
			if(ticketLiverpool.isPaid()) {
				jsonObj.put("status", "PAID");
			} else {
				jsonObj.put("status", "CHECKOUT");
			}
			
			fillGeneralValues(jsonObj, ticketLiverpool);
			// Crear objeto JSON de items
			JSONArray items = new JSONArray();
			fillItems(ticketLiverpool, items);
			jsonObj.put("fiscalItems", items);

			requestTemplate = StringUtils.replace(requestTemplate, "${msgUpdateOrden}", jsonObj.toJSONString());
			logger.debug(new StringBuffer().append("buildMessageUpdateOms.requestTemplate: ").append(requestTemplate).toString());

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Construye el mensaje para listar ordenes en OMS.
	 * @param context contexto de la regla
	 * @return String del mensaje construido
	 */
	private String buildMessageShowListOms(Context context) {
			
		String requestTemplate = Messages.get("EIC_REQUEST_SHOW_LIST_ORDEN_OMS");

		try {
			// The "&amp;" suffix is attached to each value rather than to the template, so the
			// template must not put its own separator after these placeholders.
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCompanyNumber}", "00001&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStoreNumber}", "0001&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgStatus}", "NEW&amp;");
			requestTemplate = StringUtils.replace(requestTemplate, "${msgOriginSystem}", "NAPSE&amp;");
			// The customer name is the last parameter and has no "&amp;" after it.
			requestTemplate = StringUtils.replace(requestTemplate, "${msgCustomerName}", Messages.get("liverpool.oms.customer.name"));
		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	
	/** 
	 * Construye el mensaje de busqueda de categoria; usa "root" si no hay categoryId.
	 */
	private String builMessageFindCategory(Context context) {

		String categoriyId = "root";
		// Both null and an empty string fall back to root, because isEmpty is true for either.
		if(!StringUtils.isEmpty((String)context.get("categoryId")))
			categoriyId = (String)context.get("categoryId");
		String requestTemplate = Messages.get("EIC_REQUEST_FIND_CATEGORY");
		try {
			requestTemplate = StringUtils.replace(requestTemplate, "${categoryId}", categoriyId);
		} catch (Exception ex) {
			logger.error(new StringBuffer().append("Error al generar el request.").append(ex)
					.toString());
		}

		return requestTemplate;
	}
	
	
	/**
	 * Construye el request para que sea usado en el texto del Mensaje de Generar QR de CoDi que es enviado al EIC.
	 * 
	 * @param context contexto con las opciones de tienda, la transaccion y el contenido del QR.
	 * @return String del texto/mensaje construido.
	 */
	private String buildQRCoDiMessage(Context context) {

		// storeOptions must be present. The size comes from the QR properties, is replaced by the
		// warranty QR configuration when the ticket has not accepted the warranty, and each
		// missing value defaults to 165.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		String requestTemplate = Messages.get("EIC_REQUEST_GENERATE_QR_CODE");
		Integer altura = null;
		Integer ancho = null;


		if(storeOptions.getPropiedadesQRCoDi() != null){

			altura = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAlto());
			ancho = Util.convertStringToInteger(storeOptions.getPropiedadesQRCoDi().getAncho());

		}
		if ((context.get("transaction") instanceof TicketLiverpool)){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			if (ticketLiverpool.isNotAceptedWarranty() && storeOptions.getQrWarrantyConf() != null){
				QRWarrantyConf qrWarrantyConf = storeOptions.getQrWarrantyConf();
				altura = Util.convertStringToInteger(qrWarrantyConf.getAlto());
				ancho = Util.convertStringToInteger(qrWarrantyConf.getAncho());
			}
		}

		// This check repeats the one above with the same result and only adds a log line.
		if ((context.get("transaction") instanceof TicketLiverpool)){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			if (ticketLiverpool.isNotAceptedWarranty() && storeOptions.getQrWarrantyConf() != null){
				logger.error("Se tomara la configuracion de alto y ancho del archivo de configuracion");
				QRWarrantyConf qrWarrantyConf = storeOptions.getQrWarrantyConf();
				altura = Util.convertStringToInteger(qrWarrantyConf.getAlto());
				ancho = Util.convertStringToInteger(qrWarrantyConf.getAncho());
			}
		}


		if (altura == null){
			altura = new Integer(165);
		}

		if (ancho == null){
			ancho = new Integer(165);
		}  


		logger.error(new StringBuffer().append("alto").append(altura).toString());
		logger.error(new StringBuffer().append("ancho").append(ancho).toString());


		// Configurar propiedades del QR y texto a incluir.

		requestTemplate = StringUtils.replace(requestTemplate, "${contenidoQR}", Base64.encodeBytes(context.get("codiQRCode").toString().getBytes()));
		// The QR content above is Base64 of codiQRCode's toString, so that context entry must be
		// present.
		requestTemplate = StringUtils.replace(requestTemplate, "${altoQR}", altura.toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${anchoQR}", ancho.toString());


		logger.error(new StringBuffer().append("Request del QR: ").append(requestTemplate).toString());

		return requestTemplate;
	}
	
	/**
	 * Se encarga de indicar si los caracteres recibidos indican que el WS esta offline.
	 * @param response	Bytes recibidos en el response.
	 * @param wsType	String que nos sirve para indicar de que WS es la respuesta que se esta evaluando, solo en caso de que
	 * 					se este indicando que el WS esta offline.
	 * @return			True si el response esta indicando que el WS es offline o false en caso contrario.
	 */
	private boolean isSystemOffline(Object response, String wsType) {

		// response must be a byte array; it is decoded with the default charset and must equal one
		// of the four markers exactly, so a longer body that merely contains the error code is not
		// offline. Because sendEICMessageByteArray turns a null reply, and with -1 an empty one,
		// into that code, both count as offline here.
		String responseStr = new String((byte[])response);

		boolean resp = (responseStr.equals("<CODIGO>03</CODIGO>") || responseStr.equals("TIEMPO DE ESPERA AGOTADO")
				|| responseStr.equals("ERROR DE SISTEMA") || responseStr.equals("ERROR DE CONEXION"));

		if(resp) {
			logger.error(new StringBuffer().append("El WS de ").append(wsType).append(" esta offline.").toString());
		}

		return resp;
	}
	
	/**
	 * Construye el mensaje de consulta de fecha estimada de entrega para los items del ticket.
	 */
	private String buildEstimatedDateMessage(Context context){

		// One array entry per item from validateElectronicSplitTicketItems, with the SKU without
		// leading zeros, the item's shipping group, fixed fulfillment, country and product type,
		// quantity and the Omnicanal postal code; exceptions leave ${arrayItems} unfilled.
		String requestTemplate = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE");
		String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY");

		try {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

			List items = validateElectronicSplitTicketItems(ticketLiverpool);

			//Iterar SKUs		
			String requestArrayItems = "";
			for (Iterator it = items.iterator(); it.hasNext();) {

				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
				String requestArray = requestTemplateArray;

				requestArray = StringUtils.replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
				requestArray = StringUtils.replace(requestArray, "${fullfillmentType}", Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType"));
				requestArray = StringUtils.replace(requestArray, "${shippingGroup}", ((ItemLiverpool)itemTicketLiverpool.getItem()).getGroup());
				requestArray = StringUtils.replace(requestArray, "${country}", Messages.get("liverpool.omnicanal.fecha.estimada.country"));
				requestArray = StringUtils.replace(requestArray, "${productType}", Messages.get("liverpool.omnicanal.fecha.estimada.productType"));
				requestArray = StringUtils.replace(requestArray, "${qty}", itemTicketLiverpool.getQuantity().toString());
				requestArray = StringUtils.replace(requestArray, "${zipCode}", ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal());
				requestArray = StringUtils.replace(requestArray, "${storeNum}", "");

				requestArrayItems = new StringBuffer().append(requestArrayItems).append(requestArray).toString();
			}

			requestTemplate = StringUtils.replace(requestTemplate, "${arrayItems}", requestArrayItems);

		} catch (Exception e) {
			logger.error(new StringBuffer().append("Error al generar request.").append(e).toString());
		}

		return requestTemplate;
	}
	
	/**
	 * Devuelve los items no anulados del primer ticket split no virtual, o los de venta del ticket si no hay splits.
	 */
	private List validateElectronicSplitTicketItems(TicketLiverpool ticket) {
		// If every split ticket is virtual, the loop finds none and the new empty list is
		// returned.
		List items = new ArrayList();
		TicketLiverpool tktSplit;
		if(ticket.getSplitTicketsMesaMES() != null && !ticket.getSplitTicketsMesaMES().isEmpty()){
			List splitMesList = ticket.getSplitTicketsMesaMES();
			for (int i = 0; i < ticket.getSplitTicketsMesaMES().size(); i++) {
				tktSplit = (TicketLiverpool) splitMesList.get(i);
				if(!tktSplit.isVirtualSplit()) {
					items =  tktSplit.getNotAnnulledItems();
					break;
				}
			}
		} else {

			items = ticket.getNotAnnulledItemsSale();
		}

		return items;
	}
}
