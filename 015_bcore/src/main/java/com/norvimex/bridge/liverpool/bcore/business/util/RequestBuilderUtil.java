package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import java.text.SimpleDateFormat;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.AddPrintingInformationRule;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.CodeTypeDelivery;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import org.json.simple.JSONArray;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Segment;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import java.util.Iterator;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.liverpool.bcore.business.representations.DiscountDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.promo.ProratedPromoPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel.TenderConstants;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CodiOperation;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.EmpresaDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreVirtualTicketBrand;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.OmsEstado;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.ExtnEnterpriseCodeOms;
import com.norvimex.bridge.liverpool.bcore.entities.items.OrderLoadSku;
import com.norvimex.bridge.liverpool.bcore.entities.MessageRefundConfirmation;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IDirTdaVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimStatusRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.StoreRegionIdSIM;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import java.text.ParseException;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolDiscount;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.Version;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;


/**
 * Static helpers that build request messages by filling bundle templates with values taken from
 * the Context.
 */
@SuppressWarnings({ "unchecked"})
public class RequestBuilderUtil {

	private static final Logger logger = Logger.getLogger(RequestBuilderUtil.class);	
	private static final String prefixCdpConsulta ="liverpool.cdp.consulta.";
	private static final String prefixCdpGetOnlineTokenReq ="liverpool.cdp.getOnlineToken.request.";
	private static final String prefixMkpCambioIndicadorNivelOrdenReq ="liverpool.mkp.cambioIndicadorOrden.request.";
	private static final String prefixCdpUpdateCustomerDataReq = "liverpool.cdp.updateCustomerData.request.";
	private static final String prfxCdpTicketReq = "liverpool.cdp.sendVirtualTicket.request.";

	private static final String prfxOmnicanalEstimatedDate = "liverpool.omnicanal.request.";
	private static final String prfxCdpGetClienteContactoReq = "liverpool.cdp.getClienteContacto." + "request.";
	private static final String prfxCdpAddClienteReq = "liverpool.cdp.addCliente." + "request.";
	private static final String prfxCdpGetOrderSomsReq = "liverpool.cdp.getOrderSoms." + "request.";
	private static final String prfxGetBoletasReq ="liverpool.cdp.getBoletas.request.";

	private static final String prfxRequestDownloadable ="liverpool.dev.item.downloadable.request.";
	private static final String prfxRequestOrderLoad ="liverpool.dev.order.load.request.";
	private static final String prfxRequestGetOrderDetail ="liverpool.dev.get.order.detail.request.";
	private static final String prfxRequestRefoundConfirmation ="liverpool.dev.refound.confirmation.request.";
	private static final String prfxRequestOrderCancelation ="liverpool.dev.order.cancelation.request.";
	private static final String prfxRequestGetStatusItem ="liverpool.dev.order.get.status.item.request.";
	private static final String prfxRequestSapECCMKP ="liverpool.dev.sap.ecc.mkp.request.";
	private static final String prfxRequestEstimatedDeliveryDate ="liverpool.dev.estimated.delivery.date.request.";

	private static String prfxRequestBuildRefundMsgOMS ="liverpool.dev.refound.confirmation.request.order.";

	/** Input message field for request consult balance SBB Credito Consumo */	
	private static String prfxRequestBuildConsultBalanceSBBCC = "liverpool.sbb.credito.consumo.balance.request.";
	/** Input message field for consult cities by region and get status request */
	private static String prfxRequestBuildSimConsultCities = "liverpool.sale.sim.telcel.consultCities.request.";
	private static String prfxRequestBuildSimConsultStatus ="liverpool.sale.sim.telcel.consultStatus.request.";
	private static String prfxRequestBuildSimActivation ="liverpool.sale.sim.telcel.activation.request.";
	private static String prfxRequestBuildDevGetOrderDetail ="liverpool.dev.rob.order.detail.request.";

	/** The prfx request build dev update order detail. */
	private static String prfxRequestBuildDevUpdateOrderDetail = "liverpool.dev.rob.order.update.request.";
	/** The prfx request build sales special remission. */
	private static String prfxRequestBuildSalesSpecialRemission = "liverpool.sale.special.remission.request.";
	/** The prfx request build apple care. */
	private static String prfxRequestBuildAppleCare = "liverpool.sale.special.appleCare.request.";

	/** Prefijo para builder de Reseva Marketplace. */
	private static String prfxRequestBuildMarketplace = "liverpool.sale.pos.marketplace.";
	/** The date pattern for the dev rob update order request. */
	private static String DEV_ROB_DATE_PATTERN = "yyMMdd";
	
	/**
	 * Constante para el formato de la Remision y Remision EP
	 */
	private static String REMISION_DATE = "yyyyMMdd";
	
	/**
	 * Constante para el formato de las fechas de la AppleCare
	 */
	private static String DATE_FORMAT_CARE = "yyyyMMddHHmmss";
	/** The prfx request build vas. */
	private static String prfxRequestBuildVas = "liverpool.cdp.vas.request.";

	private static final String nombrePrefijoDesc = "liverpool";
    /**
     * Spanish three-letter month abbreviations indexed by Calendar.MONTH, which is zero-based, so
     * index 0 is January and index 11 is December; the order must not change.
     */
    private static final String[] mes = new String[]{"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};

	private static final String ENCODING = "ISO-8859-1";
	private static DecimalNumber totalDescuentoSKU = null;

	private static String FILE_DATA_STORE = "R::ADX_IPGM:DOMFTDA.INI";
	/**
	 * Shared across calls; SimpleDateFormat is not thread-safe, so concurrent callers of
	 * getOrderLines can corrupt each other's formatted dates.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	

	/**
	 * metodo para contruir el mensaje de consulta de datos del cliente por hash de forma de pago
	 * @param context
	 * @return string 
	 */
	public static String buildConsultaDatosClienteMessage(final Context context) {
		logger.debug("entrando en buildConsultaDatosClienteMessage");
		String template = Messages.get("EIC_REQUEST_CDP_GET_CUSTOMER_DATA");		
		// A missing "onlineToken" is not rejected: concatenation writes the text "null" after the
		// "=" sign.
		String hashFormaPago = context.getString("onlineToken");				
		// Only the presence of the hash is logged, never its value.
		logger.debug("hashFormaPago presente:"+(hashFormaPago != null));
		// The placeholder is filled with a single "name=value" pair, where the name comes from the
		// bundle key liverpool.cdp.consulta.hashFormaPago.
		template = StringUtils.replace(
				template,
				"${customerData}",
				Messages.get(prefixCdpConsulta+
						"hashFormaPago")+ "=" +hashFormaPago);
		logger.debug("template construido");
		return template;
	}

	/**
	 * metodo para contruir el mensaje para la consulta de OnlineToken Hash
	 * @param context
	 * @return string 
	 */
	public static String buildCdpGetOnlineTokenMessage(final Context context) {
		// Throws a NullPointerException at the keyLabel check when the context holds no
		// "storeOptions"; callers must put a StoreLiverpoolOptions there first.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		String template = Messages.get("EIC_REQUEST_CDP_GET_ONLINE_TOKEN");		
		final JSONObject jsonObj = new JSONObject();
		String pan = null;
		String keyLabel = null;
		// The PAN comes from the card payment response stored earlier in the context; when none is
		// present the fixed sixteen-digit value is sent instead, so the request is always built.
		InputMessageLiverpoolDTO inputDTO=(InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
		if (inputDTO != null){			
			pan=inputDTO.getAccount();			
		}else{			
			pan= "1234567890123456";		
		}
		
		// A null configured label falls back to the fixed label, but an empty string is kept and
		// then dropped from the JSON by the isEmpty check below.
		if (storeOptions.getKeyLabelOnlineToken()!=null) {
			keyLabel= storeOptions.getKeyLabelOnlineToken();
		}else{
			keyLabel= "secretkeylabel";
		}
		
		
		// Each field is added only when non-empty, so a blank account leaves "pan" out of the
		// request rather than sending an empty value.
		if (!StringUtils.isEmpty(pan)) {			
			// JSON field names are read from the message bundle under the getOnlineToken request
			// prefix, so renaming a field needs only a bundle change.
			jsonObj.put(
					Messages.get(prefixCdpGetOnlineTokenReq
							+"pan"), pan);
		}
		if (!StringUtils.isEmpty(keyLabel)) {
			jsonObj.put(
					Messages.get(prefixCdpGetOnlineTokenReq
							+"keyLabel"), keyLabel);
		}
		// The JSON object replaces the ${onlineTokenRequest} placeholder; if the template lacks
		// it, the template is returned unchanged.
		template = StringUtils.replace(template, "${onlineTokenRequest}",jsonObj.toJSONString());		
		logger.debug("buildCdpGetOnlineTokenMessage: mensaje construido");
		return template;
	}
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;
    static Class class$com$synthesis$bridge$liverpool$bcore$daos$ICdpCatalogoDAO;
    
	/**
	 * Construye el mensaje para el servicio que realiza el ingesta de boletas del CDP
	 * 
	 * @param context contexto con la sesion y la transaccion
	 * @return el mensaje
	 */
	public static String buildCdpIngestaBoletasRequestMessage (Context context) {
		
		Transaction transaction;
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// A transaction placed in the context takes precedence; only when it is absent is the
		// session's serialized transaction used, and then the session must be present.
		if (context.get("transaction") != null){

			transaction = (Transaction) context.get("transaction");
		
		}else{
			
			transaction = session.getSerializedTransaction().getTransaction();
			
		}
		
		// The cast assumes every transaction reaching this builder is a TicketLiverpool; any other
		// subtype throws ClassCastException here.
		TicketLiverpool ticket= (TicketLiverpool) transaction;		
		String template = Messages.get("EIC_REQUEST_CDP_INGESTA_BOLETAS");
		JSONObject jsonObj = new JSONObject();
		
		//codigoTienda
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTienda") , 
				StringUtils.leftPad(ticket.getStoreCode(),4,"0"));
	
		//terminal		
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.terminal") , 
				ticket.getTerminalCode()!=null?
						StringUtils.leftPad(ticket.getTerminalCode(),4,"0"):null);

		//se asigna el numero del vendedor
		String userName = (String) context.get("userName");
		// Strips only leading zeros from the seller number, e.g. "000123" becomes "123"; userName
		// must be present in the context or this line throws NullPointerException.
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.vendedor"), userName.replaceFirst("^0*", ""));
		
		//nombre vendedor
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.nombreVendedor") , 
				ticket.getUserNameDescription());		
		
		String boleta = ticket.getDocNumber();
		logger.debug("TP-4970 boleta 1: " + boleta);
		
		// Leading zeros are removed first so that a number made only of zeros, e.g. "0000", ends
		// up empty and triggers the fallback below.
		if(boleta!=null)
		boleta = boleta.replaceFirst("^0*", "");
		
		logger.debug("TP-4970 boleta 2: " + boleta);
		
		// After this line boleta is never null, so the equals check below cannot throw.
		boleta = boleta != null ? boleta.trim() : "";
		
		// With no usable document number, the next transaction number is computed from the
		// terminal's NVRAM counter; the counter itself is not incremented or saved here.
		if (boleta.equals("")){

			logger.debug("TP-4970 validacion");
			
			//Aumentar y llenar documento number			
			ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

			TerminalLiverpool terminal = null;

			//obtener la terminal
			if (context.get("terminal") != null) {
				terminal = (TerminalLiverpool) context.get("terminal");
			} else {
				// Looked up by the transaction's terminal code only when the context carries no
				// terminal; a lookup returning null fails on getNvram below.
				terminal = (TerminalLiverpool) dao.findByTerminalCode(transaction.getTerminalCode());
			}
			
			NvRamTerminalLiverpool nvram = terminal.getNvram();
			// Example: a stored trxNumber of 41 gives 42, padded below to "0042".
			int trxN = nvram.getTrxNumber().intValue() + 1;
			
	    	boleta =  StringUtils.leftPad(Integer.toString(trxN),4,"0").trim();
	    	
	    	logger.debug("TP-4970 boleta 3: " + boleta);
		}
		
		//boleta
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.boleta") , 
				StringUtils.leftPad(boleta,4,"0"));
		
		
		//codigoTipoTransaccion:
		String codigoTipoTransaccion = ticket.getAdditionalSubType() != null ? ticket.getAdditionalSubType().getCode()+"" : "";
		// The nested if/else chain only applies to cancellations; every other type keeps the
		// additional subtype code, or "" when there is none.
		if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
			if(ticket.isCancelSastreria())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION.getCode());
			else if(ticket.getSomsOrder()!=null 
					&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
					&&  ticket.isCancelTransSOMS())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE.getCode());
			else if(ticket.getSomsOrder()!=null 
					&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)
					&&  ticket.isCancelTransSOMS())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE.getCode());
			else
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode());
		
		logger.info("codigoTipoTransaccion:" + codigoTipoTransaccion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoDeTransaccion") , 	codigoTipoTransaccion);
		
		//idMdm
		String mdm_id = ticket.getMdm_id();
		// An idMdm from the CDP customer response overrides the one stored on the ticket.
		if(ticket.getCustomerCdpResponse()!=null && ticket.getCustomerCdpResponse().getIdMdm()!=null)
			mdm_id = ticket.getCustomerCdpResponse().getIdMdm();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idMdm"), mdm_id);
		
		// seImprimioTicket, idAtg, emailTicketElectronico e idCliente
		String seImprimioTicket =  Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket.si");
		String idAtg = ticket.getAtg_id();
		
		if (ticket.getCustomerCdpResponse() != null){
			logger.debug("Este idCliente es que se va a enviar en el servicio: " + ticket.getCustomerCdpResponse().getIdCliente());
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idCliente"), ticket.getCustomerCdpResponse().getIdCliente());
			
			// The printed flag changes to "no" only for a digital ticket that also has an e-mail
			// address in the CDP response; otherwise the ticket is reported as printed.
			if(ticket.isDigitalTicket()  && ticket.getCustomerCdpResponse().getEmailTicketElectronico() != null )
				seImprimioTicket = Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket.no");
			
			// The ticket's own ATG id wins; the CDP value is used only when the ticket's is null
			// or empty.
			if (StringUtils.isEmpty(idAtg))
				idAtg = ticket.getCustomerCdpResponse().getIdAtg();
			
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.emailTicketElectronico"), ticket.getCustomerCdpResponse().getEmailTicketElectronico());
		}
		else{
			logger.debug("El idcliente y el emailTicketElectronico, se envian nulos ya que no tenemos un response de customer CDP");
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idCliente"), null);
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.emailTicketElectronico"),null);
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idAtg"), idAtg);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket"), seImprimioTicket);
		
		//CAMPOS de cancelacion
		String terminalCancelacion = null;
		String boletaCancelacion = null;
		DecimalNumber importeCancelacion = null;
		// The cancellation fields stay null for every type other than a cancellation, so the
		// service receives explicit nulls for them.
		if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
			terminalCancelacion = ticket.getTerminalCode(); 
			terminalCancelacion =  StringUtils.leftPad(terminalCancelacion,4,"0");
			// leftPad leaves a null unchanged, so a missing original transaction number is sent as
			// null.
			boletaCancelacion = transaction.getOriginalTrxNumber(); 
			
			//validando el cuatro formato
			boletaCancelacion =  StringUtils.leftPad(boletaCancelacion,4,"0");
			importeCancelacion = ticket.getTotal();
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.terminalCancelacion"), terminalCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.boletaCancelacion"), boletaCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.importeCancelacion"), importeCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTiendaReconocimiento"), StringUtils.leftPad(ticket.getStoreCode(),4,"0"));
		
		//obtener el  idChannel
		String idChannel = getChannelCode (context);
		
  		// The same catalog DAO instance is reused below for event types and delivery codes.
  		ICdpCatalogoDAO iCdpCatalogoDAO =  (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
  		
	    String channelCodeMsg = iCdpCatalogoDAO.getChannelByCode(idChannel);  
	    
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoCanalVenta"), channelCodeMsg);
		
		//campoCatalogoExtendido
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.campoCatalogoExtendido"), "");
		
		//ordenSoms
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.ordenSoms"), (ticket.getSomsOrder() != null ? (ticket.getSomsOrder().getSomsAccountNumber() != null ? ticket.getSomsOrder().getSomsAccountNumber() : "") : ""));

		//vendedorDevolucion
		String vendedorDevolucion = ticket.getRefundEmployee();
		
		if (vendedorDevolucion != null)
			vendedorDevolucion = vendedorDevolucion.replaceFirst("^0*", "");
			
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.vendedorDevolucion"), vendedorDevolucion);
		
		//codigoTiendaOriginalDevolucion
		String codigoTiendaOriginalDevolucion = ticket.getOriginalStoreNumber();
		if (codigoTiendaOriginalDevolucion != null)
			codigoTiendaOriginalDevolucion = StringUtils.leftPad(codigoTiendaOriginalDevolucion, 4, "0");
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTiendaOriginalDevolucion"), codigoTiendaOriginalDevolucion);
		
		//codigoMotivoDevolucion
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoMotivoDevolucion"), ticket.getRefundCause());
		
		//totalBoleta
		DecimalNumber totalBoleta = ticket.getTotal();
		// Account payments may carry a negative total; the absolute value is sent, e.g. -250.00
		// becomes 250.00.
		if (totalBoleta != null && ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT))
			totalBoleta = ticket.getTotal().abs();
		jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalBoleta"), totalBoleta);

		//polizaDeSeguros
		if (ticket.getPoliza() != null)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPoliza());
		else if (ticket.getPolizaSeguro() != null)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPolizaSeguro());
		else
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPoliza());

		// numeroCuentaEmpleado
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCuentaEmpleado"), (ticket.getEmployee() != null ? ticket.getEmployee().getAccount() : ""));

		// ordenOptica
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.ordenOptica"), ticket.getOpticaAccountNumber());
		
		// numeroEvento
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroEvento"), ticket.getEventNumber());
		
		/*Obtener el numero de tarjeta*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTarjeta"), 
				(ticket.getCdiPlan() != null) ? ticket.getCdiPlan().getNumeroTarjetaCDI() : "");
		
		/* obtener el codigoTipoEvento */
		Integer idEventType = ticket.getEventType() != null ? ticket.getEventType() : new Integer(0);
		// A missing event type is looked up as id 0.
		String eventTypeCodeMsg = iCdpCatalogoDAO.getEventTypeById(idEventType);
		
		/*setting the json with the code*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoEvento"), eventTypeCodeMsg);
		
		/*numeroCentroServicioLlantas*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCentroServicioLlantas"), ticket.getDatosCentroServ());
		
		/*obtener el numero de comanda*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroComanda"), 
				(ticket.getRestaurantData() != null) ? ticket.getRestaurantData().getComanda() : "");
		
		/*obtener el numero de orden de reparacion relojes. */
		String order = ticket.getOrdenRelojes();
		// A clothing-rental order, when present, replaces the watch repair order in the same
		// field.
		if (ticket.getClothingRental() != null)
		order = ticket.getClothingRental().getOrder();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroOrdenReparacionRelojes"),order);
					
		/*obtener el numero de paqueteria */
		String numeroPaqueteria = ticket.getPaqueteriaOrderNumber();
		
		// Unlike the null-checked check further below, this dereferences the additional subtype
		// directly, so it must not be null by this point.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))
			numeroPaqueteria = ticket.getRefundMrkPlaceNumeroPedido();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroPaqueteria"), numeroPaqueteria);						
				
		// NUMERO FOLIO AGENCIA VIAJES
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioAgenciaViajes"), ticket.getTravelAgencyReference());
		//fecha transaccion
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaTransaccion"), FormatUtilsLiverpool.formatearFecha(new Date()));
		
		//horaTransaccion
		SimpleDateFormat sdf = DateUtils.FORMATTER_HHmm_COLON;
		// The time comes from the transaction's start, while the date above comes from the current
		// clock, so a transaction spanning midnight mixes the two days.
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.horaTransaccion"), sdf.format(transaction.getBeginDateTime()));
		
		//codigoFacturacion
		String codigoFacturacion = null;
		// A billing code is sent only for subtypes outside these four; for them the field stays
		// null rather than "".
		if(
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE) && 
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) &&
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)&&
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
		{
			codigoFacturacion = ticket.getCfBarcode() != null ? ticket.getCfBarcode() : "";
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoFacturacion"), codigoFacturacion);
		
		/*CODIGO DE TIPOS DE ENTREGA*/
		String codigoTipoEntrega = null;
		// The first catalog entry matching the omnichannel option wins: "CC" for
		// click-and-collect, "ED" for delivery to an address, and "DEFAULT" when no option is
		// selected; with no match the code stays null.
		List<CodeTypeDelivery> listaCodeTypeDelivery = iCdpCatalogoDAO.getCodeTypesDelivery();
		if (listaCodeTypeDelivery != null){
			for (CodeTypeDelivery codeTypeDelivery: listaCodeTypeDelivery){
				
				String type = codeTypeDelivery.getType();
				String tyypeCode = codeTypeDelivery.getTypeCode();
				
				if (ticket.getOptionSelectedOmnicanal() != null){
					if (ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) && type.equals("CC")){
						
						codigoTipoEntrega = tyypeCode;
						break;
						
					}else if (ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) && type.equals("ED")){
						
						codigoTipoEntrega = tyypeCode;
						break;
						
					}
					
				}else{
				
					if (type.equals("DEFAULT")){
						
						codigoTipoEntrega = tyypeCode;
						break;					
						
					}				
				}
			}
		}
	    jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoTipoEntrega"), codigoTipoEntrega);	    
	    
	    /*CODIGO DE BARRAS PARA TICKET*/ 
		String codigoBarrasTicket = "";
		// No barcode is generated for these subtypes or for cancellations; they send an empty
		// string.
		if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
				&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
						&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
							&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
								&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
									&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
							&& !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
		     ){
		     		codigoBarrasTicket = AddPrintingInformationRule.getTransactionBarcode(ticket, session, context);
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoBarrasTicket"), codigoBarrasTicket);
		
		//NUMERO TELEFONO ABONO DE TIEMPO AIRE
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTelefonoAbonoTiempoAire"), ticket.getPhoneNumber());
		//CONFIRMACION ABONO DE TIEMPO AIRE
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.confirmacionTiempoAire"), ticket.getConfirmationId());
				
		// datos del cliente para garantia extendida
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.telefonoClienteParaGarantiaExtendida"), 
				ticket.getWarrantyNumber());
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaNacimientoClienteParaGarantiaExtendida"), ticket.getWarrantyBirthDate());
		
		//fecha garantia extendida extemporanea
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaGarantiaExtendidaExtemporanea"), ticket.getWarrantyDate()!=null?
		FormatUtilsLiverpool.formatearFecha(ticket.getWarrantyDate()):null);
		
		//marketPlaceNumeroPedido
		String marketPlaceNumeroPedido = null;
		
		if (ticket.getAdditionalSubType() != null && 
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))
			marketPlaceNumeroPedido = ticket.getRefundMrkPlaceNumeroPedido();
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.marketPlaceNumeroPedido"), marketPlaceNumeroPedido);
		
		//AuthorizationCode
		AccountPayment accountPaymentTicket = ticket.getAccountPayment();
		String autorizacionPayment = null;
		String accountPayment = null;
		
		if (accountPaymentTicket != null){
			
			autorizacionPayment = accountPaymentTicket.getAuthorizationCode();
			accountPayment = accountPaymentTicket.getAccount();
			
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.autorizacionPayment"),autorizacionPayment);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.accountPayment"),accountPayment);
		//originalStore
		if(ticket.getType().is(TransactionSubtype.RETURN) && ticket.getOriginalTicketNumber() != null && ticket.getOriginalTicketNumber().intValue()>0)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalStore"),ticket.getOriginalTicketNumber());
		else
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalStore"),null);
		
		//originalTerminal
		String originalTerminal = null;
		
		// Padded to four digits, e.g. 7 becomes "0007", and only when a positive original ticket
		// number exists.
		if(ticket.getOriginalTerminal() != null && ticket.getOriginalTicketNumber() != null && ticket.getOriginalTicketNumber().intValue()>0)
			originalTerminal = StringUtils.leftPad(ticket.getOriginalTerminal().toString(), 4, "0");
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalTerminal"),originalTerminal);
		
		//originalDate
		String originalDate = null;
		if(ticket.getOriginalDate() != null){
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(ticket.getOriginalDate());
			String strMes = mes[gc.get(GregorianCalendar.MONTH)];
			// Day and year are not padded, e.g. 5 March 2021 becomes "5/MAR/2021".
			originalDate = new Integer(gc.get(GregorianCalendar.DATE)) + "/" + strMes + "/" + new Integer(gc.get(GregorianCalendar.YEAR));
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalDate"),originalDate);
		
		//cuponesRedimidos
		JSONArray cuponesRedimidos = obtenerCuponesRedimidos(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.cuponesRedimidos"), cuponesRedimidos);

		//cuponesEmitidos
		List listaCupones = ticket.getCrmLoyaltyPromotions();		
		// Emitted coupons from loyalty, Siebel and Dilisa promotions are appended into one array
		// in that order.
		JSONArray cuponesEmitidos = obtenerCuponesEmitidos (listaCupones);
		
		listaCupones = ticket.getCrmSiebelPromotions();		
		cuponesEmitidos.addAll(obtenerCuponesEmitidos (listaCupones));		

		listaCupones = ticket.getCrmDilisaPromotions();		
		cuponesEmitidos.addAll(obtenerCuponesEmitidos (listaCupones));		
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.cuponesEmitidos"), cuponesEmitidos);

		//tarjetasPrepago
		JSONArray tarjetasPrepago = obtenerTarjetasPrepago(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.tarjetasPrepago"), tarjetasPrepago);
		
		//abonoMonedero
		JSONArray abonoMonedero = obtenerAbonoMonedero(ticket, context);
		
		// Wallet credits are sent as an empty array for returns and whenever an amount to credit
		// exists, except for wallet sales, which receive the computed array; only when no credit
		// amount applies is the computed array sent.
		if(transaction.getType().is(TransactionSubtype.RETURN)) 
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else if(ticket.getMontoAbonar()!=null 
				&& ticket.getMontoMonedero()!=null 
				&& ticket.getMontoAbonar().intValue()>0 
				&& ticket.getMontoMonedero().intValue()>0)
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else if(ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), abonoMonedero);
		}
		else if(ticket.getMontoAbonar()!=null
				&& ticket.getMontoAbonar().intValue()>0)
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), abonoMonedero);
		}
		//segmentos
		JSONArray segmentos = obtenerSegmentos(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.segmentos"), segmentos);

		
		//items
		JSONArray items = obtenerItems(ticket, idChannel);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.items"), items);		
		
		//formasDePago
		JSONArray formasDePago = obtenerFormasDePago(ticket, context);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.formasDePago"), formasDePago);		
		
			
		// The JSON replaces the ${updateCostumerData} placeholder in the message template.
		template = StringUtils.replace(template, "${updateCostumerData}", jsonObj.toJSONString()); 

		 // Every backslash is removed, including those json-simple adds when escaping characters
		 // such as "/" and quotes, so values containing quotes can yield invalid JSON.
		 template = template.replaceAll("\\\\", ""); 

		 template = removeCaracteresEseciales(template);
		 
		return template;
	}

	/**
	 * Arma el request JSON para el envío del ticket digital por correo.
	 */
	public static String buildCdpSendVirtualTicketRequestMessage(Context context){
		// This is what the method returns. Any exception is caught at the end, so a failure before
		// line 74 returns "". A failure after line 74 returns the bundle template with
		// "${sendVirtualTicket}" still in it.
		String template = "";
		
		try{
			logger.debug("Armando request para envío de ticket digital.");

			StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
			OperatorSession session = (OperatorSession) context.get("session");

			TicketLiverpool ticket;
			Transaction transaction;
			// A split ticket always comes from the context. Otherwise the session's serialized
			// transaction is used, and any exception while reading it falls back to the context
			// transaction.
			if (context.getBool("isSplitTicket"))
				transaction = (TicketLiverpool) context.get("transaction");
			else
			{
				try {
					transaction = session.getSerializedTransaction().getTransaction();
				} catch (Exception e) {
					transaction = (Transaction) context.get("transaction");
				}
			}
			// The transaction must be a TicketLiverpool. Any other type throws ClassCastException,
			// which the outer catch turns into an empty result.
			ticket = (TicketLiverpool) transaction;

			DecimalNumber total = ticket.getTotal();
			// The discount is the subtotal minus the total. For example, a subtotal of 1200.00 and
			// a total of 1000.00 give a descuento of 200.00.
			DecimalNumber descuento = ticket.getSubtotal().sub(total);

			// For a non-POS cancellation, the total becomes "originaltotal" when that value is
			// present. The discount is then measured against the purchase amount instead of the
			// subtotal.
			if(validateIsNoPos(context)) {

				if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
					if(ticket.get("originaltotal")!=null)
						total = (DecimalNumber) ticket.get("originaltotal");
					descuento = transaction.getPurchaseAmount().sub(total);
				}
			}
		    
			
			String mail = ticket.getCustomerCdpResponse().getCorreoElectronico();

			template = Messages.get("EIC_REQUEST_CDP_SEND_VIRTUAL_TICKET");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clientId"), ticket.getCustomerId() );
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.channel"), "MAIL");
			// "LIV" is only the default. The same key is overwritten below whenever getStoreBrand
			// returns a non-null brand.
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.brand"), "LIV");
			
		    // Obtiene la marca segun el tipo de venta
			String brand = getStoreBrand(ticket, context);
			if (null != brand)
				jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.brand"), brand);
			
			
			JSONObject jsonObjMail =  new JSONObject();
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageCode"), "0000");
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.to"), mail);
			// This writes the mail address back onto the ticket's customer response, so the ticket
			// is changed as a side effect of building the request.
			if(ticket.getCustomerCdpResponse()!= null){
				ticket.getCustomerCdpResponse().setCorreoElectronico(mail);
				ticket.getCustomerCdpResponse().setEmailTicketElectronico(mail);
			}else{
				CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
				customerCdpResponse.setCorreoElectronico(mail);
				customerCdpResponse.setEmailTicketElectronico(mail);
				ticket.setCustomerCdpResponse(customerCdpResponse);
			}
			
			JSONObject jsonObjMailBody = new JSONObject();
			// The later assignments take precedence. An OMS ticket whose additional subtype is
			// SALE_SOMS ends up as SALE_OMS. Otherwise a sale with assurance wins over a
			// cancellation, and a cancellation wins over the additional subtype.
			String tipoTicket = (null != ticket.getAdditionalSubType() ? ""+ticket.getAdditionalSubType().getCode()+"" : null);
			if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
				tipoTicket = ""+TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode()+"";

			if(ticket.isTrxSaleWithAssurance())
				tipoTicket = ""+TransactionSubtypeLiverpool.ASSURANCES_SALE.getCode()+"";
			
			if(ticket.isTrxOms() && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
				tipoTicket = ""+TransactionSubtypeLiverpool.SALE_OMS.getCode()+"";
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoTicket"), tipoTicket );
			String noPedido = null;
			// The order number is the first non-empty candidate in this order, and reordering the
			// branches changes which reference is sent. The watch order is tested only for null,
			// so an empty string there still wins and stops the chain.
			if(StringUtils.isNotEmpty(ticket.getRefundMrkPlaceNumeroPedido())) {
			    noPedido = ticket.getRefundMrkPlaceNumeroPedido();
			} else if(StringUtils.isNotEmpty(ticket.getPaqueteriaOrderNumber())){
                noPedido = ticket.getPaqueteriaOrderNumber();
            } else if(StringUtils.isNotEmpty(ticket.getPolizaSeguro())){
                noPedido = ticket.getPolizaSeguro();
            } else if(ticket.getSomsOrder() != null && StringUtils.isNotEmpty(ticket.getSomsOrder().getSomsAccountNumber())){
                noPedido = ticket.getSomsOrder().getSomsAccountNumber();
            } else if(ticket.getService() != null && StringUtils.isNotEmpty(ticket.getService().getServiceReferenceNumber())) {
                noPedido = ticket.getService().getServiceReferenceNumber();
            } else if(ticket.getOrdenRelojes() != null){
                noPedido = ticket.getOrdenRelojes();
            } else if(StringUtils.isNotEmpty(ticket.getOpticaAccountNumber())){
                noPedido = ticket.getOpticaAccountNumber();
            } else if(StringUtils.isNotEmpty(ticket.getPoliza())){
                noPedido = ticket.getPoliza();
            } else if(StringUtils.isNotEmpty(ticket.getTravelAgencyReference())){
                noPedido = ticket.getTravelAgencyReference();
            } else if(ticket.getCdiPlan() != null && ticket.getCdiPlan().getNumeroTarjetaCDI() != null) {
                noPedido = ticket.getCdiPlan().getNumeroTarjetaCDI();
            } else if(ticket.getClothingRental() != null) {
                noPedido = ticket.getClothingRental().getOrder();
            }
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noPedido"), noPedido );
			String montoAhorrado = null;
			String montoNoAhorrado = null;
			// Only Boolean.TRUE counts as used. A null or FALSE flag puts the amount under
			// montoNoAhorrado, so exactly one of the two fields carries the amount.
			if(ticket.getTentativeUsed()!=null && ticket.getTentativeUsed().equals(Boolean.TRUE))
				montoAhorrado = ticket.getTentativeAmount().toString();
			else
				montoNoAhorrado = ticket.getTentativeAmount().toString();

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoAhorrado"), montoAhorrado );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoNoAhorrado"), montoNoAhorrado );
			JSONObject jsonObjMailBodyVendedor = new JSONObject();
			// Se truncan los ceros a la izquierda
			String userName = ((String) context.get("userName"));
			// The regex strips leading zeros. "000123" becomes "123", and "0000" becomes "".
			jsonObjMailBodyVendedor.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroVendedor"), userName.replaceFirst("^0*", ""));
			jsonObjMailBodyVendedor.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreVendedor"), ticket.getUserNameDescription());
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.vendedor"), jsonObjMailBodyVendedor);
			
			JSONObject jsonObjMailBodyTienda = new JSONObject();
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreTienda"), ticket.getStoreName());
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.direccionTienda"), obtenerMailDescripcionTienda(context));
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoTienda"), obtenerMailTelefonoTienda());
			// The store number is padded to four digits, so "12" becomes "0012". Codes longer than
			// four characters are left unchanged.
			jsonObjMailBodyTienda.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroTienda"), StringUtils.leftPad(ticket.getStoreCode(), 4, "0") );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tienda"), jsonObjMailBodyTienda);

			JSONObject jsonObjMailBodyVentaCasa = new JSONObject();
			String numTarjeta = null;
			// An employee card number is masked down to its last four characters. This is skipped
			// for employee breakfast, cash disposition and the two PROMASS card payment subtypes,
			// where numTarjeta stays null.
			if(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
				if(ticket.getEmployee() != null && ticket.getEmployee().getAccount() != null) {
					numTarjeta = CardUtil.mask(ticket.getEmployee().getAccount(), 4, '*');
				}
			}
			jsonObjMailBodyVentaCasa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numTarjeta"), numTarjeta);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ventaCasa"), jsonObjMailBodyVentaCasa);

			JSONObject jsonObjMailBodyTicket = new JSONObject();
			String boleta = ticket.getDocNumber();
			SimpleDateFormat sdf = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON;
			// The purchase date is the moment this request is built, not a date taken from the
			// ticket.
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaDeCompra"), sdf.format(new Date()) );
			// The total is cut to two decimals before it is formatted without a sign.
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalCompra"), FormatUtilsLiverpool.formatDecNoSign(total.newScale(2)) );
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.terminal"), ticket.getTerminalCode()!=null ? StringUtils.leftPad(ticket.getTerminalCode(), 4, "0") : null);
			// Se truncan los ceros a la izquierda
			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numBoleta"), boleta != null ? boleta.replaceFirst("^0*", "") : null );

			List items = ticket.getItems();
			boolean isTicketWithItemSeguro = false;
			// The loop only detects whether any item is an insurance item. Items that are not
			// ItemTicketLiverpool are ignored.
			for (Iterator i = items.iterator(); i.hasNext();) {
				ItemTicket item = (ItemTicket) i.next();
				if (item instanceof ItemTicketLiverpool) {
					ItemTicketLiverpool itemLiverpool = (ItemTicketLiverpool) item;
					if (itemLiverpool.isItemSeguro()) {
						isTicketWithItemSeguro = true;
					}
				}
			}

			// The billing code is dropped for tickets with an insurance item and for the
			// transaction kinds listed below. When it is null, the key is left out of the JSON
			// entirely rather than sent as null.
			String codigoDeFacturacion = null;
			if (!isTicketWithItemSeguro) {
				codigoDeFacturacion = ticket.getCfBarcode();
			}
			if (ticket.isMarketPlaceTransaction()
                    || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE)
					|| ticket.hasItemTroquer()) {
				codigoDeFacturacion = null;
			}
			if (codigoDeFacturacion != null){
				jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoFacturacion"), codigoDeFacturacion );
			}

			// The barcode is dropped for returns, payments on account, monedero sales, travel
			// agency sales and tickets with a troquer item. As with the billing code, a null
			// barcode means the key is omitted.
			String codigoBarras = ticket.getBarcode();
			if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) ||
                    ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT) ||
                    ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) ||
					ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) ||
					ticket.hasItemTroquer()) {
				codigoBarras = null;
			}
			if (codigoBarras != null){
				jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarra"), codigoBarras );
			}

			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), ticket.getReferenciaGarantia() );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ticket"), jsonObjMailBodyTicket);


			// MESA DE REGALOS / CDI
			JSONObject jsonMesaRegalos = new JSONObject();
			String numeroDeEventoMR = null;
			String tipoEventoMR = null;
			String fechaEventoMR = null;
			String numTarjetaMR = null;

			// CDI is filled in first. When a gifts plan is also present, its card number replaces
			// the CDI card number, and its event type replaces the CDI type whenever getEventoMES
			// is not null.
			if (ticket.getCdiPlan() != null) {
				logger.debug("Es CDI..");
				tipoEventoMR = Messages.get("liverpool.cdp.sendVirtualTicket.request.eventoTipoCDI");
				numTarjetaMR = ticket.getCdiPlan().getNumeroTarjetaCDI();
			}

			if (ticket.getGiftsPlan() != null){
				logger.debug("Es Mesa de regalos..");
				numeroDeEventoMR = ticket.getEventNumber().toString();
				// The event date is always sent as null.
				fechaEventoMR = null;
				numTarjetaMR = ticket.getGiftsPlan().getCardNumber();
				if (ticket.getGiftsPlan().getEventoMES()!=null) {
					tipoEventoMR = ticket.getGiftsPlan().getEventoMES().getEventType();
				}
			}

			logger.debug("Se agrega campo de mesa de regalos/cdi...:" + numTarjetaMR);

			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroDeEvento"), numeroDeEventoMR );
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoEvento"), tipoEventoMR );
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEvento"), fechaEventoMR);
			jsonMesaRegalos.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numTarjeta"), numTarjetaMR );
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mesaRegalos"), jsonMesaRegalos);



			
			JSONArray jsonArrayMailBodyProductos = obtenerMailProductos(ticket, context);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.productos"), jsonArrayMailBodyProductos);
			
			
			JSONObject jsonObjMailBodyResumenBolsa = new JSONObject();
			String porcentajeMonedero = null;
			
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.importeAPagar"), FormatUtilsLiverpool.convertTotalToTextWhitChar(total, 100, "").trim());
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaBanco"), null);
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoTransaccion"), FormatUtilsLiverpool.formatDecNoSign(transaction.getPurchaseAmount()) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.subtotal"), FormatUtilsLiverpool.formatDecNoSign(ticket.getSubtotal().newScale(2)) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descuento"), FormatUtilsLiverpool.formatDecNoSign(descuento.newScale(2)) );
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.porcentajeMonedero"), porcentajeMonedero );
			// The absolute value is used, so a negative total, such as on a return, is shown
			// without a sign.
			jsonObjMailBodyResumenBolsa.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalBoleta"), FormatUtilsLiverpool.formatDecNoSign(total.abs().newScale(2)) );

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.resumenBolsa"), jsonObjMailBodyResumenBolsa);

			JSONArray jsonArrayMailBodySoms = obtenerMailSoms(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.soms"), jsonArrayMailBodySoms);


			JSONArray jsonArrayMailBodyClientes = obtenerMailClientes(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cliente"), jsonArrayMailBodyClientes);

			JSONArray pagosCheque = new JSONArray();
			JSONArray pagosMonedero = new JSONArray();
			JSONArray pagosTarjeta = new JSONArray();
			JSONArray pagosCupon = new JSONArray();
			JSONArray pagosEfectivo = new JSONArray();
			JSONArray pagosAppleBuy = new JSONArray();

			// Monedero top-ups are added before the loop, so they come ahead of any monedero
			// payments in pagoMonedero.
			obtenerMailAbonoMonedero(pagosMonedero, ticket, context);

			if (ticket.getPayments() != null) {
				for (Iterator payments = ticket.getPayments().iterator(); payments.hasNext();) {
					PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

					// A payment whose tender has no GSA id is skipped and does not appear in any
					// array. A known id that matches no listed constant is reported as cash.
					Integer idGsa = tender.getGsaId();
					if (idGsa != null){
						if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()) { //CHEQUE
							pagosCheque.addAll(obtenerMailPagoCheque(payment));
						} else if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) { //MONEDERO
							obtenerMailPagoMonedero(pagosMonedero, payment, ticket);
							// Monedero corporativo
							validateMonederoCorpByCF(context, payment, jsonObjMailBodyTicket);
						} else if(idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue()) { //COUPON
							pagosCupon.addAll(obtenerMailPagoCupon(payment));
						} else if (idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() ||
								idGsa.intValue() == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() ) {
							pagosTarjeta.addAll(obtenerMailPagoTarjeta(ticket, payment));
						} else {
							pagosEfectivo.addAll(obtenerMailPagoEfectivo(ticket, payment));
						}
					}
				}
			}
			// When the ticket has no change, "0.00" is sent.
			jsonObjMailBody.put(Messages.get("liverpool.cdp.updateCustomerData.request.cambio"), ticket.getChange() != null ? ticket.getChange().newScale(2).toString() : DecimalNumber.ZERO.newScale(2).toString());
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoCheque"), pagosCheque);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMonedero"), pagosMonedero);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoTarjeta"), pagosTarjeta);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoCupon"), pagosCupon);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoEfectivo"), pagosEfectivo);

			// This array is never filled, so it is always sent empty.
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoAppleBuy"), pagosAppleBuy);

			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cambioCancelacionProducto"), obtenerMailCambioCancelacionProducto(ticket));
			
			JSONArray jsonArrayMailBodyVentaPie = obtenerMailVentaPie(ticket);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ventaPie"), jsonArrayMailBodyVentaPie);
			/*abono a tarjeta*/
			JSONArray abonoTarjeta = new JSONArray();

			logger.debug("ticket.getAccountPayment():"+ticket.getAccountPayment());
			if (ticket.getAccountPayment() != null) {
				JSONObject abono = new JSONObject();
				AccountPayment accountPayment = ticket.getAccountPayment();
				// A null account name is sent as an empty string.
				String nombreCliente ="";
				if(accountPayment.getAccountName() != null)
					nombreCliente = accountPayment.getAccountName();

				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreClienteAbono"), nombreCliente );
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tarjetaEnmascarada"), CardUtil.mask(accountPayment.getAccount(), 4, '*') );
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoTarjeta"), accountPayment.getCardType());
				abono.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.autorizacionAbono"), null);

				abonoTarjeta.add(abono);
				// When the account payment has segments, they replace the product list built
				// earlier. Each segment fills only the description and total, and every other
				// product field is null or an empty array.
				if(accountPayment.getSegments() != null && accountPayment.getSegments().size() > 0){
					jsonArrayMailBodyProductos = new JSONArray();
					for (Iterator it = ticket.getAccountPayment().getSegments().iterator(); it.hasNext();) {
						JSONObject segmento = new JSONObject();
						Segment segment = (Segment) it.next();

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descripcion"), segment.getSegment().toString());
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.total"), segment.getAmount().newScale(2).toString() );

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.referencia"), null);

						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), null );
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaInicio"), null );
						segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaFin"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaEntregaFinal"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.imagen"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.sku"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.precioUnitario"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombre"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.marca"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cantidad"), null );
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.descuentosValor"), new JSONArray());
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.promocion"), new JSONArray());
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.planDeCredito"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mkpMessage"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.seller"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.articuloNormalDescuento"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.seccion"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"), null);
			        	segmento.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.catalogoExtendido"), null);
						jsonArrayMailBodyProductos.add(segmento);
					}
					jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.productos"), jsonArrayMailBodyProductos );
				}
			}
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.abonoTarjeta"), abonoTarjeta);

			JSONArray jsonArrayMailWarnings = obtenerMailWarnings(ticket, slo);
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.warnings"), jsonArrayMailWarnings);
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.downloadable"), obtenerDownloadable(ticket));
			
			jsonObjMailBody.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.balanceData"), getBalanceData(context));
			
			jsonObjMail.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.body"), jsonObjMailBody);
			
			jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.mail"), jsonObjMail);
			// The whole request object is placed into the bundle template at the
			// "${sendVirtualTicket}" placeholder.
			template = StringUtils.replace(template, "${sendVirtualTicket}", jsonObj.toJSONString());
	        // Every backslash in the result is removed, including the ones json-simple writes when
	        // it escapes "/" as "\/".
	        template = template.replaceAll("\\\\","");
			// Elimina caracteres especiales y acentuados
			template = removeCaracteresEseciales(template);
			
			logger.debug("Request para envío de ticket digital: "+template);
		}catch(Exception e){
			logger.error("Ocurrió un error en el armado de request para ticketDigital-> "+e,e);
		}
		
		return template;
	}

	/**
	 * Retorna los datos de saldo tomados del contexto.
	 * @param context
	 * @return JSONObject
	 */
	public static JSONObject getBalanceData(Context context){
		JSONObject balanceData = new JSONObject();
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldo"), context.get("sa"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoVencido"), context.get("sv"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoSinRefin"), context.get("pm_sinrefin"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMin"), context.get("pm_conrefin"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMinMSI"), context.get("pmni"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.statusSaldo"), context.get("ssa"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaPago"), context.get("flp"));		
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cashAvailable"), context.get("cashAvailable"));
		return balanceData;
	}
	
	
	/**
	 * @param ticket
	 * @return downloadable
	 */
	private static JSONObject obtenerDownloadable(TicketLiverpool ticket){		
		JSONObject downloadable = new JSONObject();	
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.url"), ticket.getUrlDownloadableItem());
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.informacion"), ticket.getInstructionsDownloadableItem());
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigo"), ticket.getCodeDownloadableItem());		
		return downloadable;
	}
	
	/**
	 * Genera las leyendas del correo del ticket virtual.
	 * @param TicketLiverpool ticket
	 * @param StoreLiverpoolOptions storeOptions
	 * @return jsonArrayMailWarnings
	 */
	private static JSONArray obtenerMailWarnings(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions){
		int i= 0;
		JSONArray jsonArrayMailWarnings= new JSONArray();
		List warnings= new ArrayList();
		if (ticket.getGiftsPlan() != null) {			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerDocumento"));
			// The goods-exit legend, and the European-list and virtual-split legends nested under
			// it, are added only for a gift plan with a parcel order number or plan type "1" or
			// "4".
			if (
					(ticket.getPaqueteriaOrderNumber() != null && !ticket.getPaqueteriaOrderNumber().equals("")) || 
					(ticket.getGiftsPlan().getTypePlan() != null && ((ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")) || (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4"))))) {
				 warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerSalidaMercancia"));
				if (ticket.isListaEuropea())
					warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerListaEuropea"));
				if (ticket.isVirtualSplit())					
					warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerVirtualSplit"));					
				}
			//Valida si el plan de regalo es tipo 2, o regalo electronico 3 o 4 (certificado electronico)
			if (ticket.getGiftsPlan().getTypePlan() != null && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) || 
				ticket.getGiftsPlan().getTipoRegaloElectronico()==3 || ticket.getGiftsPlan().getTipoRegaloElectronico()==4 )
							warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerCertificado"));
			
			
		}
			
		if(ticket.isPaqueteriaOffLine())
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerPaqueteriaOffline"));
		
		// getAdditionalSubType() is dereferenced with no null check, so every ticket reaching this
		// method must have an additional subtype.
		if(ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS)
			|| ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) 
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagosText"));	
		
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) )			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerNoCompras")); 
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) )			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerCancelacion"));
		
		// This can add the goods-exit legend a second time, since the gift-plan branch above may
		// already have added the same message.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
			(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES) &&
			ticket.getCdiPlan() != null &&
			ticket.getCdiPlan().getType().equalsIgnoreCase("1")) ||
			ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS))
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerSalidaMercancia"));
		
		// Download messages appear only when a download email exists; a missing code then yields
		// the error message instead of the two success messages.
		if(ticket.getEmailForDownloadableItem() != null){
			if(ticket.getCodeDownloadableItem() != null){
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageSuccess"));
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageSuccessSDos"));
			}else{
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageError"));
			}
		}
		
		// With PIF, exactly one of the benefits or the lower-percentage legend is added, except
		// that neither is added when the payment is not valid and the store has no PifWarranty.
		if ( ticket.accountHasPIF() ) {
			boolean percentValidPIF = Util.isValidPaymentForPifWarranty(ticket, storeOptions);
			if (percentValidPIF) {
				warnings.add(Messages.get("ticket.warranty.pif.benefits"));
			} else if (storeOptions.getPifWarranty() != null){
				PifWarranty pifWarranty = storeOptions.getPifWarranty();
				 warnings.add(Messages.get("ticket.warranty.pif.lower.percentage", new Object[]{String.valueOf(pifWarranty.getLiverpoolCardPaymentPercentage())}));
			}
			// The activation request is independent of the percentage check and is skipped only
			// when the PIF configuration is flagged as erroneous.
			if (!ticket.isErrorConfigurationPIF())
					warnings.add(Messages.get("ticket.warranty.pif.request.activate", new Object[]{ticket.getUserName()}));
		}
		
		Iterator it= ticket.getItemsWithoutAnnulled().iterator();
		while( it.hasNext() ) {
			ItemTicketLiverpool itemTicket= (ItemTicketLiverpool) it.next();
			if(!StringUtils.isBlank(itemTicket.getPrepaidCardCode())) {
				// The first 11 characters are kept and a check digit from Util.getDigitoEanUpc is
				// appended to form the printed UPC; substring throws
				// StringIndexOutOfBoundsException if a non-blank code is shorter than 11
				// characters.
				String _cutOutCode= itemTicket.getPrepaidCardCode().substring(0, 11);
				String _upc = _cutOutCode + Util.getDigitoEanUpc(_cutOutCode);
				// The group of the item decides which prepaid-card provider legend is used; any
				// group other than the store's configured one gets the second provider text.
				if(((ItemLiverpool)itemTicket.getItem()).getGroup().equals(storeOptions.getBiaaniItemGroup())){
					warnings.add(Messages.get("warning.tarjeta.prepago.banni.request"));
					}else{
					warnings.add(Messages.get("warning.tarjeta.prepago.blackhawk.request"));
					}
					String _precio = itemTicket.getExtendedPrice().toFormattedString();
					warnings.add(Messages.get("warning.tarjeta.prepago.upc.precio.request", new Object[]{_upc, _precio}));
					String _authCode =itemTicket.getBhAuthorizationCode();
					// The card code is masked with '*', keeping 4 visible characters, before it
					// goes into the email.
					warnings.add(Messages.get("warning.tarjeta.prepago.aut.request", new Object[]{CardUtil.mask(itemTicket.getPrepaidCardCode(), 4, '*'), _authCode}));						
					if( itemTicket.isPrepaidCardOfLine() ) 
						warnings.add(Messages.get("warning.tarjeta.prepago.timeout.request"));
			}
		}

		// Care warranty lines are added only for normal or extemporaneous sales, and only when the
		// ticket has a care list.
		if (ticket.getInfoCareList() != null && 
				(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) || 
				 ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)))
		{
			warnings.addAll(getCareWarnings(ticket));
		}

		// Warnings are copied in insertion order, so the email shows legends in the order they
		// were added above.
		for(i=0; i<warnings.size(); i++){
			jsonArrayMailWarnings.add(warnings.get(i));
		}
			
		return jsonArrayMailWarnings;
	}

	/**
	 * Metodo que valida el tipo y genera las leyendas de la garantia
	 * @param ticket
	 * @return leyendas de la garantia
	 */
	public static List getCareWarnings(TicketLiverpool ticket){
		List warnings= new ArrayList();
		boolean isSamsungCare=false;
		String samsungCareMessage="";
		
		// Lines are emitted per CareInfo in a fixed order: IMEI, client, error legend, email,
		// contract.
		for (int i = 0; i < ticket.getInfoCareList().size(); i++){
			CareInfo careInfo = (CareInfo)ticket.getInfoCareList().get(i);
			
			if (careInfo.getImeiSn() != null && !careInfo.getImeiSn().equals(""))
				warnings.add(new StringBuffer().append("SN/IMEI:").append(careInfo.getImeiSn()).toString());			

			// Client name and email are printed only when the same entry also has a contract
			// number.
			if (careInfo.getNameClient() != null && !careInfo.getNameClient().equals("") &&
				careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Cliente:").append(careInfo.getNameClient()).toString());

			if (careInfo.getLegendError() != null && !careInfo.getLegendError().equals(""))
				warnings.add(careInfo.getLegendError());

			if (careInfo.getEmailUser() != null && !careInfo.getEmailUser().equals("") &&
				careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Correo:").append(careInfo.getEmailUser()).toString());
			
			if (careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Contrato:").append(careInfo.getContractNumber()).toString());

			// getType() is compared without a null check, so it is reached only when provider
			// information is non-empty; a null type then throws.
			if (careInfo.getInformationProv() != null && !careInfo.getInformationProv().equals("") && 
				careInfo.getType().equals("SAMSUNG"))
			{
				isSamsungCare=true;
				samsungCareMessage = careInfo.getInformationProv();
			}
		}
		// Only the last Samsung entry's provider text is kept, and it is added once, after all
		// per-entry lines.
		if (isSamsungCare)
			warnings.add(samsungCareMessage);
		return warnings;
	}	
	
	/**
	 * Datos de dinamismo de venta pie:
	 * 	ccEntregaDomicilio, nombreCentroServicio y dataCliente
	 * @param TicketLiverpool ticket
	 * @return jsonArrayMailVentaPie
	 */
	private static JSONArray obtenerMailVentaPie(TicketLiverpool ticket){		
		// The object built here is never added to the array, so the method always returns an empty
		// array.
		JSONArray	pagosCupon = new JSONArray();
		JSONObject pagoCupon = new JSONObject();
		
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ccEntregaDomicilio"), null);
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCentroServicio"), null);
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.dataCliente"), null);
		return pagosCupon;
	}
	
	
	/**
	 * 
	 * @param PaymentTransactionLiverpool payment
	 * @return pagosCupon
	 */
	private static JSONArray obtenerMailPagoCupon(PaymentTransactionLiverpool payment) {
		JSONArray	pagosCupon = new JSONArray();
		JSONObject pagoCupon = new JSONObject();
		
		// The amount is rescaled to 2 decimals, e.g. 150.5 becomes "150.50"; a null amount would
		// throw here.
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoPagado"), payment.getAmount().newScale(2).toString());
		pagosCupon.add(pagoCupon);
		
		return pagosCupon;
	}
	
	
	/**
	 * @param JSONArray pagosMonedero
	 * @param PaymentTransactionLiverpool payment
	 * @param TicketLiverpool ticket
	 * @return  pagosMonedero
	 * */
	
	private static JSONArray obtenerMailPagoMonedero(JSONArray pagosMonedero, PaymentTransactionLiverpool payment, TicketLiverpool ticket) {
		JSONObject pagoMonedero = new JSONObject();
		String monedero = null;

		// The wallet number is masked for both the log and the request, so the full account never
		// appears in either.
		monedero = (String) payment.getAdditionalData("account");
		if  (StringUtils.isNotEmpty(monedero)) {
			logger.debug(new StringBuffer().append("monedero: ").append(CardUtil.mask(monedero, 4, '*')).toString());
			pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), CardUtil.mask(monedero, 4, '*'));
		} else {
			pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), null);
		}
		
		// Missing balances and amounts default to zero, so the email shows "0" rather than
		// omitting the field.
		DecimalNumber ad_old_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("old_balance") != null) {
			ad_old_balance = (DecimalNumber) payment.getAdditionalData("old_balance");
		}
		String saldoAnteriorMonedero = ad_old_balance.toString();

		DecimalNumber amount = DecimalNumber.ZERO;
		if (payment.getAmount() != null) {
			amount = payment.getAmount();
		}
		String saldoUtilizadoMonedero = amount.toString();
		
		DecimalNumber ad_actual_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("actual_balance") != null) {
			ad_actual_balance = (DecimalNumber) payment.getAdditionalData("actual_balance");
		}
		String saldoActualMonedero = ad_actual_balance.toString();
		
		DecimalNumber ad_promo_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("promo_balance") != null) {
			ad_promo_balance = (DecimalNumber) payment.getAdditionalData("promo_balance");
		}
		String montoObtenidoEnMonedero = ad_promo_balance.toString();
		// The redeemed amount is the same as the used amount; on a return both are sent as null
		// because nothing was spent from the wallet.
		String saldoRedimido = saldoUtilizadoMonedero;
			
		if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
			saldoUtilizadoMonedero = saldoRedimido = null;
		}	
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoAnteriorMonedero"),saldoAnteriorMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoUtilizadoMonedero"),saldoUtilizadoMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoActualMonedero"), saldoActualMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoRedimidoMonedero"), saldoRedimido);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoObtenidoEnMonedero"), montoObtenidoEnMonedero);
			
		pagosMonedero.add(pagoMonedero);
		
		return pagosMonedero;
	}
	
	
	/**
	 * Valida si el monedero a procesar es corporativo.
	 * Si es corporativo se debe imprimir codigo de facturacion vacio
	 * 
	 * @param context
	 * @param payment
	 * @param jsonObjMailBodyTicket
	 */
	private static void validateMonederoCorpByCF(Context context, PaymentTransactionLiverpool payment, JSONObject jsonObjMailBodyTicket ){
		String monedero;
		monedero = (String) payment.getAdditionalData("account");
		StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions)context.get("storeOptions");
		// A corporate wallet clears the billing code in the shared mail body object, replacing any
		// value already set there.
		if(Util.isBinCorporateWallet(monedero, storeOptions.getMonederosCorporativos(),null,null))
		{

			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoFacturacion"), null);
		}

	}

	/**
	 * @param ticket
	 * @param payment
	 * @return  pagosEfectivo
	 * */
	
	private static JSONArray obtenerMailPagoEfectivo(TicketLiverpool ticket, PaymentTransactionLiverpool payment) {
		JSONArray	pagosEfectivo = new JSONArray();
		JSONObject pagoEfectivo = new JSONObject();

		DecimalNumber amount = DecimalNumber.ZERO;
		if (payment.getAmount() != null) {
			amount = payment.getAmount();
		}
		String efectivo = amount.toString(); 
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.efectivo"), efectivo);

		DecimalNumber foreignAmount = DecimalNumber.ZERO;
		if (payment.getForeignAmount() != null) {
			foreignAmount = payment.getForeignAmount();
		}
		String efectivoExtranjero = foreignAmount.toString();
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.efectivoExtranjero"), efectivoExtranjero);

		DecimalNumber amountCurrency = DecimalNumber.ZERO;
		if (payment.getAmountCurrency() != null) {
			amountCurrency = payment.getAmountCurrency();
		}
		String equivalencia = amountCurrency.toString();
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.equivalencia"), equivalencia);

		DecimalNumber change = DecimalNumber.ZERO;
		if (ticket.getChange() != null) {
			change = ticket.getChange();
		}
		// The converted change value is discarded and never placed in the request.
		change.toString();

		String leyendaMonedaExtranjera = null;

		TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
		// Only the dollar tender gets the foreign-currency legend; other tenders send it as null.
		if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()) {
			leyendaMonedaExtranjera = Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoUSText");
		}

		// The ticket currency is the fallback; the tender type code replaces it whenever the
		// tender defines one.
		String tipoDeMoneda = ticket.getCurrencyCode();
		if (tender.getTender() != null && tender.getTender().getTenderTypeCode() != null) {
			tipoDeMoneda = tender.getTender().getTenderTypeCode();
		}
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoDeMoneda") , tipoDeMoneda);
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaMonedaExtranjera") , leyendaMonedaExtranjera);
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyenda") , tender.getDescriptor());

		pagosEfectivo.add(pagoEfectivo);

		return pagosEfectivo;
	}
	
	/**
	 * 
	 * @param TicketLiverpool ticket
	 * @return pagosAppleBuy
	 */
	private static JSONArray obtenerMailPagoAppleBuy(TicketLiverpool ticket){
		JSONArray	pagosAppleBuy = new JSONArray();
		JSONObject pagoAppleBuy = new JSONObject();
				
		pagoAppleBuy.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cuponExterno"), null);	
		pagosAppleBuy.add(pagoAppleBuy);
		
		return pagosAppleBuy;		
	}
	
	/**
	 * @param JSONArray pagosMonedero
	 * @param TicketLiverpool ticket
	 * @param Context context
	 */
	private static void obtenerMailAbonoMonedero(JSONArray pagosMonedero, TicketLiverpool ticket, Context context){
			
		// A wallet credit is appended to the caller's array only when a wallet account exists and
		// the ticket is not a return.
		WalletData walletMonederoData = ItemUtil.createMonederoData(ticket, context);
	
		if(walletMonederoData != null 
			&& walletMonederoData.getWalletAccount() != null
			&& !(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) ){		
			
			JSONObject monederoData = new JSONObject();
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), CardUtil.mask(walletMonederoData.getWalletAccount(), 4, '*'));
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoAnteriorMonedero"),walletMonederoData.getOldBalance());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoRedimidoMonedero"),walletMonederoData.getPaymentAmount());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoObtenidoEnMonedero"),walletMonederoData.getBenefitedAmount());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoActualMonedero"), walletMonederoData.getNewBalance());
				// Used balance is always null for a credit, since nothing is spent from the wallet
				// in this entry.
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoUtilizadoMonedero"), null);
				
				pagosMonedero.add(monederoData);
		}
	}
	
	/**
	 * 
	 * @param PaymentTransactionLiverpool payment
	 * @return pagosCheque
	 */
	private static JSONArray obtenerMailPagoCheque(PaymentTransactionLiverpool payment){		
		JSONArray	pagosCheque = new JSONArray();
		JSONObject pagoCheque = new JSONObject();
		
		// Cheque fields are read straight from the additional-data map, so absent keys are sent as
		// null.
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.bandaCheque"), payment.getAdditionalData().get("account"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroCheque"), payment.getAdditionalData().get("checkNumber"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroAutorizacion"), payment.getAdditionalData().get("checkAuthorizationCode"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.monto"), payment.getAmount());
		pagosCheque.add(pagoCheque);		
		return pagosCheque;
	}
	private static JSONObject obtenerMailCambioCancelacionProducto(TicketLiverpool ticketLiverpool){
		JSONObject cambioCancelProducto = new JSONObject();
		
		Integer intCero=0;
		// A stored original ticket number counts only when it is positive; zero or negative falls
		// through to the transaction number, e.g. 0 with "1234" gives 1234, while a non-numeric
		// "A12" leaves it null.
		Integer originalTicketNumber=(ticketLiverpool.getOriginalTicketNumber()!=null && ticketLiverpool.getOriginalTicketNumber().compareTo(intCero)>0)?ticketLiverpool.getOriginalTicketNumber():null;
		if(originalTicketNumber==null){
			if(ticketLiverpool.getOriginalTrxNumber() !=null){
				if(StringUtils.isNumeric(ticketLiverpool.getOriginalTrxNumber())){
					// isNumeric accepts only digits, so no sign or decimal reaches valueOf, but a
					// digit string beyond the Integer range still throws NumberFormatException.
					originalTicketNumber=Integer.valueOf(ticketLiverpool.getOriginalTrxNumber());
				}
			}
		}
		// Ampersands are escaped for the mail markup
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.motivoDevolucion"),(ticketLiverpool.getRefundCauseJournal()!=null)?ticketLiverpool.getRefundCauseJournal().replaceAll("&", "&amp;"):null);
		// The same resolved number fills both the transaction and original-receipt keys.
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.transaccion"), originalTicketNumber);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaCompra"), (ticketLiverpool.getOriginalDate()!=null)?FormatUtilsLiverpool.formatearFechaCorta(ticketLiverpool.getOriginalDate()):null);
		// Terminal is zero-padded to three digits, e.g. 7 becomes "007"; longer values stay
		// unpadded and zero or negative gives null.
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.terminalOriginal"), (ticketLiverpool.getOriginalTerminal()!=null && ticketLiverpool.getOriginalTerminal().intValue()>0)?StringUtils.leftPad(ticketLiverpool.getOriginalTerminal().toString(),3,"0"):null);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.boletaOriginal"), originalTicketNumber);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreVendedorOriginal"), (ticketLiverpool.getRefundEmployee()!=null)?ticketLiverpool.getRefundEmployee():null);
		cambioCancelProducto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tiendaOriginal"), (ticketLiverpool.getOriginalStoreName()!=null)?ticketLiverpool.getOriginalStoreName():null);
		return cambioCancelProducto;
	}
	
	/**
	 * Always returns a one-element array holding the single payment, mirroring the array shape the
	 * mail request expects for clients and SOMS.
	 */
	private static JSONArray obtenerMailPagoTarjeta(TicketLiverpool ticket,PaymentTransactionLiverpool payment){
		JSONArray pagosTarjeta = new JSONArray();
		JSONObject pago = new JSONObject();
		// Installment, name and bank affiliation fields stay null when the payment carries no
		// input DTO.
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) payment.getAdditionalData("ad_InputDto");
		boolean isDiferido=false;
		String ad_paymentPlanPresDif=(String)payment.getAdditionalData("ad_paymentPlanPresDif");
		if(ad_paymentPlanPresDif!=null && ad_paymentPlanPresDif.equals("Diferido")){
			isDiferido=true;
		}
		String pagosMensuales=null;
		String montoMensual=null;
		String nombre=null;
		String bankAfilitation=null;
		if(inputDto!=null){
			// Deferred plans carry no monthly payment count
			if(inputDto.getInstallments()!=null && !isDiferido){
				pagosMensuales=inputDto.getInstallments().toString();
			}
			if(inputDto.getInstallmentsAmount()!=null){
				// Monthly amount is rendered with two decimals, e.g. 250 as "250.00".
				montoMensual=new StringBuffer().append(inputDto.getInstallmentsAmount().newScale(2)).append("").toString();
			}
			nombre=inputDto.getNombre();
			bankAfilitation=inputDto.getBankAfiliation();
		}
		String leyendaPuntos=null;
		// When both points flags are present the MasterCard legend wins because it is assigned
		// second.
		if(payment.getAdditionalData("isPuntosBmerCard")!=null)
			leyendaPuntos=Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosBancomerText");
		if(payment.getAdditionalData().get("isPuntosMasterCardCard")!=null)
			leyendaPuntos=Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosMasterCardText");
		
		// isPocket defaults to false so the string below is always "true" or "false", never null.
		Boolean isPocket = new Boolean(false);
		if(payment.getAdditionalData().get("ad_isEWallet")!=null){
			isPocket = (Boolean) payment.getAdditionalData().get("ad_isEWallet");
		}
		
		String tipoProducto=null;
		String nombreBanco=null;
		TerminalTenderConfigLiverpool tender=(TerminalTenderConfigLiverpool) payment.getTender();
		Integer idGsa=(tender!=null)?tender.getGsaId():null;
		// Only the listed GSA ids set a product type; any other id, or no tender, leaves
		// tipoProducto and nombreBanco null.
		if(idGsa!=null){
			if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue()){
					tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.dilisa");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.premiumCard");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.dilisaSuburbia");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue()){
				tipoProducto=Messages.get("liverpool.cdp.sendVirtualTicket.request.bancaPropiaSuburbia");
			}else if(idGsa.intValue()==ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()){
				// For generic bank cards the bank description doubles as the product type.
				tipoProducto=(String) payment.getAdditionalData("bankdescription");
					nombreBanco=(String) payment.getAdditionalData("bankdescription");
			}
		}
		String saldoRedimido=(String) payment.getAdditionalData().get("puntosBmerSaldoRedimidoPuntos");
		// A redeemed balance of "0" is dropped so the mail omits the redeemed-points line.
		if(saldoRedimido!=null && saldoRedimido.equals("0"))
			saldoRedimido=null;
		
		// Zero installments is treated as no installment plan.
		if(pagosMensuales!=null && pagosMensuales.equals("0"))
			pagosMensuales=null;
		// Only non-card tenders reach here with nombreBanco still null; tender is dereferenced
		// without a null check, so a payment whose getTender() returns null throws here even
		// though idGsa handled that case above.
		if(nombreBanco==null){
			if(tender.getId().compareTo(ConstantsLiverpoolModel.TenderConstants.HIPOTECA_VERDE_TENDER)==0){
				nombreBanco=tender.getDescriptor();
			}
		}
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreBanco"), nombreBanco);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoPagado"), payment.getAmount().newScale(2).toString());
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"), tipoProducto);
		// The account is masked before it leaves the POS; only the unmasked count given to
		// CardUtil.mask remains readable.
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroCuenta"), CardUtil.mask((String)payment.getAdditionalData().get("account"), 4, '*'));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.arqc"), payment.getAdditionalData().get("ad_criptograma"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aid"), payment.getAdditionalData().get("ad_aid"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoAnterior"), payment.getAdditionalData().get("puntosBmerSaldoAnteriorPuntos"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoRedimido"), saldoRedimido);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.puntosSaldoActual"), payment.getAdditionalData().get("puntosBmerSaldoPuntos"));
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaPuntos"), leyendaPuntos);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.autorizacion"), payment.getAdditionalData().get("authorization_code"));
		// Blank or whitespace-only names are sent as null.
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), (nombre!=null && !nombre.trim().equals(""))?nombre:null);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagosMensuales"), pagosMensuales);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoMensual"), montoMensual);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.afiliacionBancaria"), bankAfilitation);
		pago.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.isPocket"), new StringBuffer().append(isPocket.booleanValue()).append("").toString());

		
		pagosTarjeta.add(pago);
		return pagosTarjeta;
	}
	
	/**
	 * Without a CDP customer response the keys are still sent, with null values, so the receiver
	 * always sees the same shape.
	 */
	private static JSONArray obtenerMailClientes(TicketLiverpool ticket){
		JSONArray clientes = new JSONArray();
		JSONObject cliente = new JSONObject();
		if(ticket.getCustomerCdpResponse()!=null){
					cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), ticket.getCustomerCdpResponse().getNombre());
		cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoCliente"), ticket.getCustomerCdpResponse().getNumerCelular());
		cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.emailCliente"), ticket.getCustomerCdpResponse().getCorreoElectronico());
		}else{
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCliente"), null);
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.telefonoCliente"), null);
			cliente.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.emailCliente"), null);
		}
		
		clientes.add(cliente);
		
		return clientes;
	}
	
	/**
	 * Same fixed shape as the client section: all SOMS keys appear, null when the ticket has no
	 * SOMS order.
	 */
	private static JSONArray obtenerMailSoms(TicketLiverpool ticket){
		JSONArray somsArray = new JSONArray();
		JSONObject soms = new JSONObject();
		if(ticket.getSomsOrder()!=null){
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroFila"), ticket.getSomsOrder().getFila());
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaFila"), ticket.getSomsOrder().getDeliveryDate());
			String leyendaCompromisoDePagos=null;
			// The payment-commitment legend appears only for SOMS sales and their take-and-return
			// variant; getAdditionalSubType must be non-null here.
			if(ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS) || ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE))
				leyendaCompromisoDePagos=Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagosText");
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagos"), leyendaCompromisoDePagos);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clienteAvisa"), ticket.getSomsOrder().getEmployeeNumber());
			// Delivery number is converted through append, so a null becomes the text "null"
			// rather than a JSON null.
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aSuArribo"), new StringBuffer().append(ticket.getSomsOrder().getDeliveryNumber()).append("").toString());
		}else{
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroFila"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaFila"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagos"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.clienteAvisa"), null);
			soms.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.aSuArribo"), null);
		}
		somsArray.add(soms);
		return somsArray;
	}

	/**
	 * Builds one JSON object per item or basket on the ticket. Returns an empty array when the
	 * ticket has no items. Keys are looked up through Messages, so the JSON field names come from
	 * the message bundle and not from this code.
	 */
	private static JSONArray obtenerMailProductos(
			TicketLiverpool ticket, Context context) {

		JSONArray productos = new JSONArray(); // lista de articulos y canastas

		if (ticket.getItemsAndCanastas() != null) {

			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
					.get("storeOptions");

			for (Iterator itemsTicket = ticket.getItemsAndCanastas().iterator(); itemsTicket
					.hasNext();) {

				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsTicket
						.next();
				IItem item = itemTicket.getItem();

				JSONObject producto = new JSONObject();

				// FECHA ESTIMADA DE ENTREGA INICIO
				String fechaEstimadaEntregaInicio = null;
				if (itemTicket.getSomsDeliveryDate() != null) {

					fechaEstimadaEntregaInicio = FormatUtilsLiverpool
							.formatearFecha(itemTicket.getSomsDeliveryDate());
				}

				// FECHA ESTIMADA DE ENTREGA FIN
				String fechaEstimadaEntregaFin = null;
				if (itemTicket.getSomsDeliveryLastDate() != null) {

					fechaEstimadaEntregaFin = FormatUtilsLiverpool
							.formatearFecha(itemTicket.getSomsDeliveryLastDate());
				}

				// FECHA ENTREGA FINAL (MARKETPLACE)
				String fechaEntregaFinal = null;
				if (context.get("deliveryDateMarketplace") != null) {
					fechaEntregaFinal = context.getString("deliveryDateMarketplace");
				}

				// TIPO DE ENTREGA
				String tipoEntrega = null;
				if (ticket.getOptionSelectedOmnicanal() != null) {

					if (ticket.getOptionSelectedOmnicanal().compareTo(
							ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
						tipoEntrega = Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.cc");
					} else {
						tipoEntrega = Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.ed");
					}

				}

				// This runs after the omnicanal choice, so a gifts plan of type "2" always
				// overrides the click-and-collect or delivery label.
				if (ticket.getGiftsPlan() != null
						&& ticket.getGiftsPlan().getTypePlan() != null
						&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) {

					tipoEntrega = Messages
					.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega.ce");

				}

				// SKU INTERNO
				String sku = null;
				if (itemTicket.getItem() != null) {

					// Strips leading zeros from the internal code, so "000123" becomes "123" and
					// "0000" becomes "". A null item is skipped here, but the brand and quantity
					// lookups below still dereference the item.
					sku = itemTicket.getItem().getInternalCode()
							.replaceFirst("^0*", "");
				}

				// NOMBRE
				String descripcion = StringUtils.isNotEmpty(itemTicket
						.getDescription()) ? itemTicket.getDescription()
						.replaceAll("&quot;", " ").replaceAll("&", " ")
						.replaceAll("\"", "") : null;

				logger.debug("descripcion articulo: " + descripcion);

				// MARCA
				String brand = "";

				if (item.getBrand() != null) {
					brand = item.getBrand().getName();
				}

				// CANTIDAD
				String cantidad = "";
				// Weighted items report their magnitude instead of the unit count. The cast
				// requires every item on the ticket to be an ItemLiverpool.
				if (((ItemLiverpool) itemTicket.getItem())
						.isRequiredWeight()
						&& itemTicket.getMagnitude() != null) {

					cantidad = itemTicket.getMagnitude().toString();

				} else if (itemTicket.getQuantity() != null) {

					cantidad = itemTicket.getQuantity().toString();

				}


				JSONArray descuentosValor = new JSONArray();
				JSONArray promocion = new JSONArray();
				// This is the running sum of all discount amounts on the line. It is subtracted
				// from the original extended price to give the total. For example, 500.00 minus
				// discounts of 50 and 25 gives a total of "425.00".
				DecimalNumber descuentoAcumulado = DecimalNumber.ZERO;

				// DESCUENTOS
				List discounts = itemTicket.getDiscounts();
				if (discounts != null && discounts.size() > 0) {

					Iterator itt = discounts.iterator();

					while (itt.hasNext()) {
						Discount discount = (Discount) itt.next();

						if (discount.getDiscount() != null) {
							descuentosValor.add(discount.getDiscount().toString());
							descuentoAcumulado = descuentoAcumulado.add(discount.getDiscount());
						}

						// DESCUENTOS POR PROMOCION
						if (discount.isPromo()) {

							DiscountData discData = ItemUtil.createDiscount(
									discount, new Integer(itemTicket.getPromoSequence()));

							// Supports a list of promo descriptions
							if (discData instanceof DiscountDataLiverpool) {

								DiscountDataLiverpool discountDataLiverpool = (DiscountDataLiverpool)discData;

								if (discountDataLiverpool.getDescriptions() != null) {
									Iterator it = discountDataLiverpool.getDescriptions().iterator();
									while (it.hasNext()) {

										String descr = (String) it.next();

										// Percentage discounts show the percentage
										if (discData.getType() == 2) {
											// Type 2 promos append the percent to each
											// description, for example "DESC%10".
											promocion.add(descr + "%" + discData.getPercent());
										} else {
											promocion.add(descr);
										}
									}
								}
							}
						} else {

							// Otros descuentos
							if (discount.getType() == 2) {
								// Automatic discounts show their own message
								if (discount.getReasonCode() != null && discount.getReasonCode().equals("AutomaticDiscount")) {
									promocion.add(Messages.get("sale.discount.automatic"));
								} else {
									promocion.add("REBAJA " + "%" + discount.getPercent());
								}
							} else {
								promocion.add("REBAJA " + "$" + discount.getDiscount());
							}
						}
					}
				}

				// MUESTRA DESCUENTOS OBTENIDOS EN MONEDERO
				if (null != itemTicket.getMonederoBenefits()
						&& itemTicket.getMonederoBenefits().size() > 0) {
					Iterator lIt = itemTicket.getMonederoBenefits()
							.iterator();

					while (lIt.hasNext()) {
						Discount monetaryPromotion = (Discount) lIt.next();

						promocion.add(monetaryPromotion.getDescription());

					}

				}

				// CONSTRUYE EL PLAN DE PAGO
				// Obtiene lista de descripciones desde el itemTicket
				if (null != itemTicket.getProratedPaymentPlan() &&
						itemTicket.getProratedPaymentPlan().size() > 0) {
					Iterator j = itemTicket.getProratedPaymentPlan().iterator();

					while (j.hasNext()) {
						ProratedPromoPaymentPlan paymentPlan = (ProratedPromoPaymentPlan) j
						.next();

						// Deferred plans print only their descriptor. Every other plan is prefixed
						// with its installment value.
						if (paymentPlan.getPaymentPlanPresDif() != null && paymentPlan.getPaymentPlanPresDif().equals("Diferido")) {
							promocion.add(paymentPlan.getPrinterDescriptor());
						} else {
							promocion.add(paymentPlan.getInstallment() + " "
									+ paymentPlan.getPrinterDescriptor());
						}

					}
				}

				// PLAN DE CREDITO
				String planDeCredito = null;

				logger.debug("OriginalExtendedPrice: " + itemTicket.getOriginalExtendedPrice());

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.referencia"),
						ticket.getConfirmationId());

				// Only add the barcode for warranty items if this is an accepted invitation
				if (context.getBool("isAcceptedInvitation")) {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"), itemTicket
							.isWarranty()
							? ticket.getReferenciaGarantia()
									: null);
				} else {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.codigoBarraGE"),
							ticket.getReferenciaGarantia());
				}

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaInicio"),
						fechaEstimadaEntregaInicio);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEstimadaEntregaFin"),
						fechaEstimadaEntregaFin);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.fechaEntregaFinal"),
						fechaEntregaFinal);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.tipoEntrega"),
						tipoEntrega);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.imagen"), null);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.sku"), sku);
				// Insurance items use the actual unit price, and all other items use the catalogue
				// price. Both are rounded to two decimals.
				producto.put(
						Messages
						.get("liverpool.cdp.sendVirtualTicket.request.precioUnitario"),
						itemTicket.isItemSeguro() ? itemTicket
								.getActualUnitPrice().newScale(2).toString()
								: itemTicket.getItem().getPrice().newScale(2).toString());
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.nombre"),
						descripcion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.marca"), brand);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.cantidad"),
						cantidad);
				// The description is first written with the cleaned item text. For service tickets
				// it is overwritten further down with the service key and name.
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.descripcion"),
						descripcion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.descuentosValor"),
						descuentosValor);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.promocion"),
						promocion);
				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.planDeCredito"),
						planDeCredito);

				// The total is null when there is no original extended price, rather than being
				// derived from the unit price.
				if (itemTicket.getOriginalExtendedPrice() != null) {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.total"),
							itemTicket.getOriginalExtendedPrice()
							.sub(descuentoAcumulado)
							.newScale(2)
							.toString());
				} else {
					producto.put(Messages
							.get("liverpool.cdp.sendVirtualTicket.request.total"), null);
				}

				producto.put(Messages
						.get("liverpool.cdp.sendVirtualTicket.request.mkpMessage"), null);

				String seller = (context.get("sellerVendorName") != null) ?
						context.getString("sellerVendorName") : null;
						// Entity fragments are replaced with spaces, the same way as the item
						// description, but quotes are kept here.
						if (seller != null) seller = seller.replaceAll("&quot;", " ").replaceAll("&", " ");

						producto.put(
								Messages
								.get("liverpool.cdp.sendVirtualTicket.request.seller"),
								seller);
						producto.put(
								Messages
								.get("liverpool.cdp.sendVirtualTicket.request.articuloNormalDescuento"),
								null);
						producto.put(Messages
								.get("liverpool.cdp.sendVirtualTicket.request.tipoProducto"),
								itemTicket.getTypeCode());
						// The section is left-padded to four digits, for example "12" becomes
						// "0012". Longer values are left as they are.
						producto.put(Messages
								.get("liverpool.cdp.sendVirtualTicket.request.seccion"),
								itemTicket.getMerchandiseHierarchy() != null ? StringUtils
										.leftPad(itemTicket.getMerchandiseHierarchy(), 4, "0") : null);
								// The ticket phone number is the default. A telecom item that has
								// a line number replaces it below.
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"), ticket
										.getPhoneNumber());
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.catalogoExtendido"),
										itemTicket.getTipoSkuCatalogoExt());

								// TELECOM - IMEI y SIM vacios por defecto
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.imei"),
										null);
								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.sim"),
										null);

								if (item instanceof ItemLiverpool) {
									ItemLiverpool itemLiverpool = (ItemLiverpool) item;

									if (itemLiverpool.getImei() != null) {
										producto.put(Messages
												.get("liverpool.cdp.sendVirtualTicket.request.imei"),
												"IMEI: " + itemLiverpool.getImei());

										// No line number means activation did not complete. A SIM
										// message is set only if activation was accepted and the
										// item requires it. It distinguishes a failure from
										// services being unavailable.
										if (itemLiverpool.getLineNumber() == null) {

											if (ticket.isSimActivationAccepted()
													&& Util.requireActivateSim(storeOptions,
															itemLiverpool)) {

												if(ticket.isSimServicesAvailable()) {
													//If sim services are available and something failed.
													producto.put(
															Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"),
															Messages.get("label.sim.activation.failure"));
												} else {
													//If sim services are not available
													producto.put(
															Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"),
															Messages.get("label.sim.activation.not.available"));
												}

											}
										} else {
											// Phone Number
											producto.put(
													Messages
													.get("liverpool.cdp.sendVirtualTicket.request.numeroTelefono"),
													itemLiverpool.getLineNumber());

											// Telcel SimCode
											if(itemLiverpool.getSimCode()!=null){
												producto.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.sim"), itemLiverpool.getSimCode());
											}
										}
									}
								}

								// Message 'captura' below printed information
								String captura = null;

								if (ticket.getService() != null) {

									// Constructs captura message
									if (ticket.getService().isAgencyBSP()) {
										captura = ticket.getService().getServiceCaptura();
									}

									producto.put(Messages
											.get("liverpool.cdp.sendVirtualTicket.request.descripcion"),
											ticket.getService().getServiceKey() + " "
											+ ticket.getService().getServiceName());

								}

								producto.put(Messages
										.get("liverpool.cdp.sendVirtualTicket.request.captura"),
										captura);

								productos.add(producto);

			}
		}

		return productos;
	}

	/**
	 * Returns "30" for mobile or web terminals and "10" for every other case, including when the
	 * terminal or its nvram data is missing.
	 */
	private static String getChannelCode(Context context) {
		String idChannel = "10";

		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		TerminalLiverpool terminal = Util.getTerminal(context, terminalDao);

		if (null != terminal && terminal.getNvram() != null
				&& terminal.getNvram().getTerminalType() != null
				&& (terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE) ||
						terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB))) {
			idChannel = "30";
		}

		return idChannel;

	}

	/**
	 * Emits one entry per account-payment segment with its number and amount. The result is empty
	 * when there is no account payment or it has no segments.
	 */
	private static JSONArray obtenerSegmentos(TicketLiverpool ticket) {

		Segment segmento;
		JSONObject segmentoJson;
		JSONArray segmentos = new JSONArray();

		if (ticket.getAccountPayment() != null) {

			if (ticket.getAccountPayment().getSegments() != null) {

				for (Iterator it = ticket.getAccountPayment().getSegments()
						.iterator(); it.hasNext();) {
					segmento = (Segment) it.next();
					segmentoJson = new JSONObject();

					segmentoJson
							.put(Messages
									.get("liverpool.cdp.updateCustomerData.request.numeroSegmento"),
									segmento.getSegment());
					segmentoJson
							.put(Messages
									.get("liverpool.cdp.updateCustomerData.request.importeAbonadoSegmento"),
									segmento.getAmount());

					segmentos.add(segmentoJson);
				}
			}

		}

		return segmentos;
	}

	/**
	 * Construye la lista de abonos a monedero.
	 *
	 */
	private static JSONArray obtenerAbonoMonedero(
			TicketLiverpool ticketLiverpool, Context context) {

		JSONObject monederoData;
		JSONArray abonosMonedero = new JSONArray();

		WalletData walletMonederoData = ItemUtil.createMonederoData(
				ticketLiverpool, context);

		if (walletMonederoData != null) {
			monederoData = new JSONObject();

			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),
							walletMonederoData.getWalletAccount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),
							walletMonederoData.getOldBalance());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"),
							walletMonederoData.getPaymentAmount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),
							walletMonederoData.getBenefitedAmount());
			monederoData
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.saldoActual"),
							walletMonederoData.getNewBalance());

			abonosMonedero.add(monederoData);

			// Guarda los datos del monedero en el contexto
			if (ticketLiverpool.getPayments() != null) {

				for (Iterator payments = ticketLiverpool.getPayments()
						.iterator(); payments.hasNext();) {

					PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments
							.next();

					// Solo cuando hay abono o el pago no es con vale monedero
					if ((ticketLiverpool.getMontoAbonar() != null
							&& ticketLiverpool.getMontoMonedero() != null
							&& ticketLiverpool.getMontoAbonar().intValue() > 0
									&& ticketLiverpool.getMontoMonedero().intValue() > 0)
									|| (payment.getTender() != null
									&& ((TerminalTenderConfigLiverpool) payment
											.getTender()).getGsaId().intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA
											.intValue())) {
						context.put(
								"old_balance", walletMonederoData.getOldBalance());
						context.put(
								"numeroMonedero",
								walletMonederoData.getWalletAccount());
						context.put(
								"actual_balance",
								walletMonederoData.getNewBalance());
					}
				}
			}
		}

		return abonosMonedero;
	}

	/**
	 * Este metodo agrega al JSON las tarjetas de prepago para su activacion.
	 *
	 */
	private static JSONArray obtenerTarjetasPrepago(
			TicketLiverpool ticketLiverpool) {

		JSONObject prepaidCard;
		JSONArray tarjetasPrepago = new JSONArray();

		// Unlike the product builder, this loop does not check whether the item list is null.
		for (Iterator i = ticketLiverpool.getItemsAndCanastas().iterator(); i
		.hasNext();) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) i.next();

			if (itemTicket.getPrepaidCardCode() != null) {
				prepaidCard = new JSONObject();
				prepaidCard
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoTipoTarjetaPrepago"),
						itemTicket.getPrepaidCardCode());
				prepaidCard
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.importeActivacionTarjetaPrepago"),
						"PRECIO: " + itemTicket.getOriginalExtendedPrice());
				tarjetasPrepago.add(prepaidCard);
			}
		}

		return tarjetasPrepago;

	}

	/**
	 * Combines the barcodes of the ticket's redeemed coupons with those of CRM coupons marked as
	 * consumed. Unconsumed CRM coupons are left out, and duplicates between the two lists are not
	 * removed.
	 */
	private static JSONArray obtenerCuponesRedimidos(
			TicketLiverpool ticketLiverpool) {

		JSONObject codigoBarrasCupon;
		JSONArray cuponesRedimidos = new JSONArray();
		CouponRedeemTicket redeemCoupon;
		CrmCouponDilisa crmCouponDilisa;

		// Cupones redimidos del ticket
		if (ticketLiverpool.getRedeemCoupons() != null) {
			for (Iterator redeemCoupons = ticketLiverpool.getRedeemCoupons()
					.iterator(); redeemCoupons.hasNext();) {
				redeemCoupon = (CouponRedeemTicket) redeemCoupons.next();
				codigoBarrasCupon = new JSONObject();
				codigoBarrasCupon
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
						redeemCoupon.getBarcode());
				cuponesRedimidos.add(codigoBarrasCupon);
			}
		}

		// Cupones CRM Dilisa consumidos
		List crmRenditionEnabledCoupons = ticketLiverpool
		.getCrmRenditionCoupons();
		if (crmRenditionEnabledCoupons != null
				&& crmRenditionEnabledCoupons.size() > 0) {
			for (Iterator redeemCoupons = crmRenditionEnabledCoupons.iterator(); redeemCoupons
			.hasNext();) {
				crmCouponDilisa = (CrmCouponDilisa) redeemCoupons.next();
				if (crmCouponDilisa.isConsumed()) {
					codigoBarrasCupon = new JSONObject();
					codigoBarrasCupon
					.put(Messages
							.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
							crmCouponDilisa.getCouponBarCode());
					cuponesRedimidos.add(codigoBarrasCupon);
				}
			}
		}
		return cuponesRedimidos;
	}

	/**
	 * Returns one barcode entry per coupon in list order. A null list gives an empty array.
	 */
	private static JSONArray obtenerCuponesEmitidos(List listaCupones) {

		JSONObject codigoBarrasCupon;
		JSONArray cuponesEmitidos = new JSONArray();
		AbstractCrmCoupon coupon;

		if (listaCupones != null) {
			for (Iterator it = listaCupones.iterator(); it.hasNext();) {
				coupon = (AbstractCrmCoupon) it.next();
				codigoBarrasCupon = new JSONObject();
				codigoBarrasCupon
				.put(Messages
						.get("liverpool.cdp.updateCustomerData.request.codigoBarrasCupon"),
						coupon.getCouponBarCode());
				cuponesEmitidos.add(codigoBarrasCupon);
			}
		}
		return cuponesEmitidos;
	}


    private static JSONArray obtenerItems(TicketLiverpool ticketLiverpool, String idChannel) {
        JSONArray items = new JSONArray();

        if (ticketLiverpool.getItemsAndCanastas() != null) {
            Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator();
            while (itemsTicket.hasNext()) {
                ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
                JSONObject item = new JSONObject();

                String sku = null;
                if (itemTicket.getItem() != null)
                    sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.sku"), sku);

                String seccion = itemTicket.getMerchandiseHierarchy();
                if (seccion != null)
                    seccion = StringUtils.leftPad(seccion, 4, "0");
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.seccion"), seccion);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.precioLlenoArticulo"), itemTicket.getItem().getPrice());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.piezas"), itemTicket.getQuantity());

                ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicket.getItem();
                // Delivery dates are formatted only when present; an absent start or end date is
                // sent as a JSON null.
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaEstimadaEntregaInicio"), ((ItemTicketLiverpool) itemTicket).getSomsDeliveryDate() != null ? FormatUtilsLiverpool.formatearFecha(((ItemTicketLiverpool) itemTicket).getSomsDeliveryDate()) : null);
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaEstimadaEntregaFin"), ((ItemTicketLiverpool) itemTicket).getSomsDeliveryLastDate() != null ? FormatUtilsLiverpool.formatearFecha(((ItemTicketLiverpool) itemTicket).getSomsDeliveryLastDate()) : null);

                // The channel lookup depends only on idChannel, yet it runs once for each item and
                // gives every item the same article type code.
                ICdpCatalogoDAO iCdpCatalogoDAO = (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
                String tipoArticulo = iCdpCatalogoDAO.getChannelByCode(idChannel);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoArticulo"), tipoArticulo);

                String marcaPropia = itemLiverpool.getOwnBrand().trim();
                // Trimming happens before the emptiness check, so a brand made only of blanks is
                // sent as null. Both "&quot;" and a bare "&" become a space, and "&quot;" must be
                // replaced first, or its ampersand would be replaced alone and leave "quot;"
                // behind.
                marcaPropia = StringUtils.isNotEmpty(marcaPropia) ? (marcaPropia.replaceAll("&quot;", " ").replaceAll("&", " ")) : null;

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.marcaPropia"), marcaPropia);

                logger.debug(new StringBuffer().append("Descripcionantes: ").append(itemTicket.getDescription()).toString());
                // The same entity replacement is applied to the description, and any remaining
                // double quotes are then removed, so a description such as 5" Frame becomes "5
                // Frame".
                String descripcion = StringUtils.isNotEmpty(itemTicket.getDescription()) ? (itemTicket.getDescription().replaceAll("&quot;", " ").replaceAll("&", " ")) : null;
                if (descripcion != null)
                    descripcion = descripcion.replaceAll("\"", "");
                logger.debug(new StringBuffer().append("Descripcion despues: ").append(descripcion).toString());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcion"), descripcion);

                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3List"), obtenerPepR3List(itemTicket));
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.descuentosSKU"), obtenerDescuentosSKU(itemTicket));

                // The figure for all pieces is the extended price minus the static
                // totalDescuentoSKU, which is shared by every call rather than computed per item.
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.precioPorTodasLasPiezas"), itemTicket.getExtendedPrice().sub(totalDescuentoSKU));
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.indicadorPrecioTipoDeIngreso"), ((ItemTicketLiverpool) itemTicket).getPriceInputTypeIndicator());
                item.put(Messages.get("liverpool.cdp.updateCustomerData.request.nombreSeller"), itemTicket.getSellerID());

                items.add(item);
            }
        }

        return items;
    }

    private static JSONArray obtenerDescuentosSKU(ItemTicket itemTicket) {
        JSONArray descuentosSKU = new JSONArray();
        Iterator id = itemTicket.getDiscounts().iterator();

        while (id.hasNext()) {
            JSONObject promoDiscData = new JSONObject();
            Discount disc = (Discount) id.next();

            promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), disc.getDiscount());

            DiscountData discData = ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence()));

            // Only plain markdowns go into the SKU discount list here. Promotions are reported in
            // the PEP R3 list instead, so a discount never shows up in both.
            if (!discData.isPromo()) {
                //descuentos rebaja por porcentaje o rebaja por pesos
                String descripcionDescuentoSKU = new StringBuffer().append(Messages.get("liverpool.cdp.updateCustomerData.request.rebajaPesos")).append(discData.getDiscount()).toString();
                // Type 2 is the percentage markdown and is described by its percent; every other
                // type keeps the amount-based description built just above.
                if (discData.getType() == 2) {
                    descripcionDescuentoSKU = new StringBuffer().append(Messages.get("liverpool.cdp.updateCustomerData.request.rebajaPorcentaje")).append(discData.getPercent()).toString();
                }

                promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), descripcionDescuentoSKU);
                descuentosSKU.add(promoDiscData);
            }

        }

        // Prorated key discounts and the first-day payment plan exist only on the Liverpool item
        // type, so a plain ItemTicket contributes only its own markdowns.
        if (itemTicket instanceof ItemTicketLiverpool) {
            if (!((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().isEmpty()) {

                for (int i = 0; i < ((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().size(); i++) {
                    JSONObject promoTeclas = new JSONObject();
                    ProratedDiscountTotal proratedDiscountTotal = (ProratedDiscountTotal) ((ItemTicketLiverpool) itemTicket).getProratedDiscountsTotal().get(i);
                    promoTeclas.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), proratedDiscountTotal.getDiscountAmountTlog());
                    // The description and the discount type are joined with a single space, for
                    // example "Promo 3".
                    String descripcionDescuentoSKU = new StringBuffer().append(proratedDiscountTotal.getDescription()).append(" ").append(proratedDiscountTotal.getDiscountTypeTlog()).toString();
                    promoTeclas.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), descripcionDescuentoSKU);
                    descuentosSKU.add(promoTeclas);
                }
            }

            // The first-day entry is added only when the prorated amount is at least 1 in whole
            // units, because intValue() truncates 0.75 to 0.
            if (((ItemTicketLiverpool) itemTicket).getTotalProratedFirstDayPaymentPlan().intValue() > 0) {
                JSONObject promoFirstDay = new JSONObject();

                promoFirstDay.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), ((ItemTicketLiverpool) itemTicket).getTotalProratedFirstDayPaymentPlan());
                promoFirstDay.put(Messages.get("liverpool.cdp.updateCustomerData.request.descripcionDescuentoSKU"), Messages.get("liverpool.cdp.updateCustomerData.request.rebajaFirstDay"));
                descuentosSKU.add(promoFirstDay);
            }
        }
        return descuentosSKU;
    }

    private static JSONArray obtenerPepR3List(ItemTicket itemTicket) {

        JSONArray pepR3List = new JSONArray();

        // Wallet promotions come from the computed discount map under the keys "monederoPercent"
        // and "monederoAmount". Either key may be absent, and then its entry is skipped.
        Map discounts = ItemUtil.calculateDiscounts(itemTicket);
        DiscountDataLiverpool monederoPercent = (DiscountDataLiverpool) discounts.get("monederoPercent");
        DiscountDataLiverpool monederoAmount = (DiscountDataLiverpool) discounts.get("monederoAmount");

        // This counter is never read.
        int i = 1;
        if (monederoPercent != null) {
            JSONObject promo = new JSONObject();
            // PEP R3 entries for wallet and payment plan promotions carry a null amount, and only
            // the id identifies them.
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), monederoPercent.getDescription());
            pepR3List.add(promo);
        }

        if (monederoAmount != null) {
            JSONObject promo = new JSONObject();
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
            promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), monederoAmount.getDescription());
            pepR3List.add(promo);
        }

        // This cast assumes every item reaching this point is an ItemTicketLiverpool, unlike the
        // instanceof check in obtenerDescuentosSKU.
        List paymentsPlan = ((ItemTicketLiverpool) itemTicket).getProratedPaymentPlan();
        if (paymentsPlan != null && paymentsPlan.size() > 0) {
            // Each payment plan id returned for the item becomes its own PEP R3 entry, in
            // iteration order.
            List itemPaymentsPlan = ItemUtil.getItemPaymentPlans(paymentsPlan);
            if (itemPaymentsPlan.size() > 0) {
                Iterator itemPaymentsPlanIterator = itemPaymentsPlan.iterator();
                while (itemPaymentsPlanIterator.hasNext()) {
                    JSONObject promo = new JSONObject();
                    promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), null);
                    promo.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), itemPaymentsPlanIterator.next());
                    pepR3List.add(promo);
                }
            }
        }

        Iterator id = itemTicket.getDiscounts().iterator();

        while (id.hasNext()) {
            JSONObject promoDiscData = new JSONObject();
            Discount disc = (Discount) id.next();

            // The discount amount is set once on this template and is copied into every entry
            // built from it for each description.
            promoDiscData.put(Messages.get("liverpool.cdp.updateCustomerData.request.totalDescuentoSKU"), disc.getDiscount());

            DiscountData discData = ItemUtil.createDiscount(disc, new Integer(itemTicket.getPromoSequence()));
            String descripcionDescuentoSKU = null;
            //promociones
            if (discData.isPromo()) {
                // Only Liverpool discount data carries a list of descriptions; other promotion
                // data adds no entry.
                if (discData instanceof DiscountDataLiverpool) {
                    DiscountDataLiverpool discountDataLiverpool = (DiscountDataLiverpool) discData;
                    if (discountDataLiverpool.getDescriptions() != null) {
                        Iterator it = discountDataLiverpool.getDescriptions().iterator();
                        while (it.hasNext()) {
                            String descr = (String) it.next();
                            // A type 2 promotion id ends with "%" and the percent, for example
                            // "PROMO%10"; any other type ends with "$" and the amount.
                            if (discData.getType() == 2) {
                                descripcionDescuentoSKU = new StringBuffer().append(descr).append("%").append(discData.getPercent()).toString();
                            } else {
                                descripcionDescuentoSKU = new StringBuffer().append(descr).append("$").append(discData.getDiscount()).toString();
                            }
                            // one entry per description, so earlier entries keep their own id
                            JSONObject promoDescripcion = new JSONObject();
                            // putAll copies the amount from the template into a new object, so
                            // entries for several descriptions of one discount do not overwrite
                            // each other's id.
                            promoDescripcion.putAll(promoDiscData);
                            promoDescripcion.put(Messages.get("liverpool.cdp.updateCustomerData.request.idPepR3"), descripcionDescuentoSKU);
                            pepR3List.add(promoDescripcion);
                        }
                    }

                }
            }
        }
        return pepR3List;
    }

    /**
     * Returns true as soon as any payment's tender carries the dollar tender GSA id. Tenders
     * without a GSA id are ignored, and a ticket with no payments gives false.
     */
    private static boolean isDolar(TicketLiverpool ticketLiverpool) {
        if (ticketLiverpool.getPayments() != null) {
            Iterator payments = ticketLiverpool.getPayments().iterator();
            while (payments.hasNext()) {
                PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.next();
                TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
                if (tender.getGsaId() != null) {
                    if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()) {
                        return true;
                    }
                }
            }
        }

        // The card payment subtype checks have no effect on the result, because every path after
        // the payment loop returns false.
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)) {
            return false;
        }

        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)) {
            return false;
        }

        return false;
    }

	@SuppressWarnings("unchecked")
	private static JSONArray obtenerFormasDePago(TicketLiverpool ticketLiverpool, Context context) {
		JSONArray formasDePago = new JSONArray();
		// A ticket without a payment list yields an empty array, not null.
		if (ticketLiverpool.getPayments() != null) {
			for (Iterator iterator = ticketLiverpool.getPayments().iterator(); iterator.hasNext();) {
				PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iterator.next();
				TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) paymentTransaction
						.getTender();
				JSONObject formaDePago = new JSONObject();
				// cambio
				DecimalNumber cambio = DecimalNumber.ZERO;
				if (ticketLiverpool.getChange() != null) {
					cambio = ticketLiverpool.getChange();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.cambio"), cambio);

				// codigoTipoFormaPago
				Integer gsaId = null;
				if (terminalTenderConfig != null) {
					gsaId = terminalTenderConfig.getGsaId();
				}
				// The DAO is created again for every payment; the same instance serves the
				// payment, cancel-type and entry-mode lookups of this entry.
				ICdpCatalogoDAO iCdpCatalogoDAO = (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
				String codigoTipoFormaPago = iCdpCatalogoDAO.getPaymentByGsaId(gsaId);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoFormaPago"),
						codigoTipoFormaPago);

				// cantidadPagadaPorTipoPago
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.cantidadPagadaPorTipoPago"),
						paymentTransaction.getAmount());

				// numeroAutorizacion
				String numeroAutorizacion = getAuthorizationCode(paymentTransaction);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroAutorizacion"),
						numeroAutorizacion);

				// codigoTipoCancelacion
				String codigoTipoCancelacion = iCdpCatalogoDAO.getTypeCancelById(paymentTransaction.getTypeCode());
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoCancelacion"),
						codigoTipoCancelacion);

				InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) paymentTransaction
						.getAdditionalData("ad_InputDto");

				// montoMonedaExtranjera
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoMonedaExtranjera"),
						paymentTransaction.getForeignAmount());
				
				
				// Branch order decides montoUtilizado: a ticket with both an amount to credit and
				// a wallet amount above zero reports the payment amount even on a return, a plain
				// return reports "0", a monedero sale reports null, a non-wallet tender reports
				// "0", and only a wallet tender falls through to the payment amount.
				if ((ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null) 
						&& ticketLiverpool.getMontoAbonar().intValue() > 0 && ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), paymentTransaction.getAmount());
				} else if (ticketLiverpool.getType().is(TransactionSubtype.RETURN)) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), "0");
				} else if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)){
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), null);
				} else if (paymentTransaction.getTender() != null && ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId().intValue() != TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					// montoUtilizado
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), "0");
				} else {
					// montoUtilizado 
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoUtilizado"), paymentTransaction.getAmount());
				}

				// The context balance is shared by every payment of the ticket; the per-payment
				// "old_balance" in additional data is used only when no ticket-level branch
				// applies.
				DecimalNumber oldBalance = (DecimalNumber) context.get("old_balance");

				// A monedero sale always sends null for saldoAnterior, so this check must stay
				// ahead of the balance branches; otherwise the context balance would be sent for
				// it.
				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"), null);
				} else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),oldBalance);
				}else if (oldBalance != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
						&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"),oldBalance);
				}else{
					// saldoAnterior
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoAnterior"), paymentTransaction.getAdditionalData("old_balance"));
				}

				// montoObtenido is the ticket's credited amount whenever that is above zero; the
				// first two branches put the same value, so only the monedero and fallback cases
				// differ.
				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"), null);
				} else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),ticketLiverpool.getMontoAbonar());
				}else if (ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"),ticketLiverpool.getMontoAbonar());
				}else{
					//montoObtenido
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.montoObtenido"), paymentTransaction.getAmount());
				}

				DecimalNumber actualBalance = (DecimalNumber) context.get("actual_balance");

				if (ticketLiverpool.getAdditionalSubType()!=null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"), null);
				} else if (paymentTransaction.getTender() != null && ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId().intValue() != TenderConstants.VALE_MONEDERO_GSA.intValue() && actualBalance != null && actualBalance.intValue() > 0 && ticketLiverpool.getMontoAbonar() != null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
						&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
					// saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"),actualBalance);
				}else if (actualBalance != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
						&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
					// saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"),actualBalance);
				}else{
					//saldoActual
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.saldoActual"), paymentTransaction.getAdditionalData("actual_balance"));
				}

				// planDeCredito
				String planDeCredito = null;
				if (inputDto != null && StringUtils.isNotEmpty(inputDto.getDescription())) {
					planDeCredito = inputDto.getDescription();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.planDeCredito"), planDeCredito);

				// codigoEntryMode
				String inputType = paymentTransaction.getAdditionalData() != null
						? paymentTransaction.getAdditionalData().get("inputType") != null
								? paymentTransaction.getAdditionalData().get("inputType").toString() : ""
						: "";
				String codigoEntryMode = iCdpCatalogoDAO.getEntryModeById(inputType);
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoEntryMode"), codigoEntryMode);

				// numeroCupon
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCupon"),
						!StringUtils.isEmpty(ticketLiverpool.getCouponName()) ? ticketLiverpool.getCouponName() : null);

				// numeroTarjeta
				String numeroTarjeta = null;
				if (inputDto != null && StringUtils.isNotEmpty(inputDto.getAccount())) {
					numeroTarjeta = inputDto.getAccount();
				}
				// A "returnHipotecaVerdeSelected" value wins over the account from the input DTO,
				// and it is masked the same way before it is sent.
				if (paymentTransaction.getAdditionalData() != null && paymentTransaction.getAdditionalData().get("returnHipotecaVerdeSelected") != null) {
					numeroTarjeta = (String)paymentTransaction.getAdditionalData().get("returnHipotecaVerdeSelected");
				} 
				// Masked with the '*' character; the mask call receives null when neither source
				// supplied an account.
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTarjeta"),CardUtil.mask(numeroTarjeta, 4, '*'));

				// hash
				String hash = (String) paymentTransaction.getAdditionalData("hashCDP");
				// gsaId stays null when the payment has no tender config, and the unboxing here
				// then throws; the first comparison is the earliest point where a missing tender
				// stops the loop.
				if (gsaId.intValue() == TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					hash = (String) paymentTransaction.getAdditionalData().get("account");
				} else if (gsaId.intValue() != TenderConstants.CARD_TENDER_GSA.intValue()) {
					hash = numeroTarjeta;		
				}	
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.hash"), hash);

				// nombre
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.nombre"),
						getCardName(inputDto));

				// descriptionFormaPago
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.descriptionFormaPago"),
						getDescriptionFormaPago(paymentTransaction, terminalTenderConfig));

				// telefonoCodi
				boolean isCodi= false;
				// The cast expects a Boolean; a value of any other type stored under "isCoDi"
				// throws ClassCastException.
				if(paymentTransaction.getAdditionalData("isCoDi")!=null) {
					isCodi= (Boolean)paymentTransaction.getAdditionalData("isCoDi");
				}
				String phoneNumber=null;
				if(isCodi) {
					if(paymentTransaction.getAdditionalData("formaDePagoCDP")!=null) {
						phoneNumber= (String)paymentTransaction.getAdditionalData("formaDePagoCDP");	
					}
					// The phone number from the CoDi operation is used only when the payment
					// carries none of its own.
					if(phoneNumber==null) {
						CodiOperation codiOperation= ticketLiverpool.getCodiOperation();
						if(codiOperation!=null) {
							phoneNumber= codiOperation.getPhoneNumber();
						}
					}
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.telefonoCodi"),phoneNumber);
				
				// bandaCheque
				String bandaCheque = null;
				if (gsaId.intValue() == TenderConstants.CHEQUE_GSA.intValue()) {
					bandaCheque = (String) paymentTransaction.getAdditionalData().get("account");

				}

				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.bandaCheque"), bandaCheque);

				// numeroMonedero
				String numeroMonedero = null;
				if (gsaId.intValue() == TenderConstants.VALE_MONEDERO_GSA.intValue()) {
					numeroMonedero = (String) paymentTransaction.getAdditionalData().get("account");
				}
				
				// A monedero sale sends null for numeroMonedero even when the wallet tender
				// supplied an account.
				if (ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)) {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), null);
				} else if (numeroMonedero == null) {
					numeroMonedero = (String) context.get("numeroMonedero");
					if (numeroMonedero != null && ticketLiverpool.getMontoAbonar()!= null && ticketLiverpool.getMontoMonedero() != null && ticketLiverpool.getMontoAbonar().intValue() > 0
							&& ticketLiverpool.getMontoMonedero().intValue() > 0) {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),numeroMonedero);
					}else if(numeroMonedero != null && ticketLiverpool.getType().is(TransactionSubtype.SALE) && ticketLiverpool.getMontoAbonar() != null
							&& ticketLiverpool.getMontoAbonar().intValue() > 0) {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), numeroMonedero);
					}else {
						formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"), numeroMonedero);
					}
				} else {
					formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroMonedero"),numeroMonedero);
				}
				// folioPromass
				String folioPromass = null;
				if (paymentTransaction.getAdditionalData("ad_couponPromassDTO") != null) {
					CouponPromass couponPromass = (CouponPromass) paymentTransaction
							.getAdditionalData("ad_couponPromassDTO");
					folioPromass = couponPromass.getFolio();

				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioPromass"),folioPromass);

				// folioBrightStar
				String folioBrightStar = null;
				if (paymentTransaction.getAdditionalData("ad_couponBrightStarDTO") != null) {
					CouponBrightStar couponBrightStar = (CouponBrightStar) paymentTransaction
							.getAdditionalData("ad_couponBrightStarDTO");
					folioBrightStar = couponBrightStar.getReferencia();
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioBrightStar"),folioBrightStar);
				
				// lineAppLabel				
				String lineAppLabel = null;
				if (gsaId.intValue() == TenderConstants.CARD_TENDER_GSA.intValue()) {				
					if (paymentTransaction.getAdditionalData("ad_appLabel") != null) {
						lineAppLabel = (String) paymentTransaction.getAdditionalData("ad_appLabel");
					}
				}
				formaDePago.put(Messages.get("liverpool.cdp.updateCustomerData.request.lineAppLabel"), lineAppLabel);

				formasDePago.add(formaDePago);

			}

		}
		return formasDePago;
	}

	/**
	 * Looks at three keys in a fixed order and takes the first present; with none of them it
	 * returns an empty string, so numeroAutorizacion is never null.
	 */
	private static String getAuthorizationCode(PaymentTransactionLiverpool paymentTransaction) {
		String authorizationCode = "";
		if (paymentTransaction.getAdditionalData("authorization_code") != null) {
			authorizationCode = paymentTransaction.getAdditionalData("authorization_code").toString();
		} else if (paymentTransaction.getAdditionalData("checkAuthorizationCode") != null) {
			authorizationCode = paymentTransaction.getAdditionalData("checkAuthorizationCode").toString();
		} else if (paymentTransaction.getAdditionalData("originalAuthorization") != null) {
			// Unlike the two keys above, this value is cast rather than converted with toString,
			// so it has to be stored as a String.
			authorizationCode = (String) paymentTransaction.getAdditionalData("originalAuthorization");
		}
		return authorizationCode;
	}

	@SuppressWarnings("unchecked")
	public static String buildMarketplaceCambioIndicadorNivelOrdenMessage(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		boolean isReembolsoTotal = true; // Se inicia el reembolso total en true para la validacion

		JSONObject jsonObj = new JSONObject();
		// The order is dereferenced before the null check below, so a ticket without a Mirakl
		// order throws here.
		jsonObj.put(Messages.get("liverpool.marketplace.consulta.orderId"), ticketLiverpool.getOrderMirakl().getOrderId());

		if (ticketLiverpool.getOrderMirakl() != null
				&& ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator() != null) {
			
			//Verificar lineas que no seran acreditadas totalmente
			for (int i = 0; i<ticketLiverpool.getOrderMirakl().getOrderLines().size();i++) {
				LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMirakl().getOrderLines().get(i);
				if(ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().contains(lineMirakl)){
					if (isReembolsoTotal && ! lineMirakl.isReembolsoTotal()) {
						isReembolsoTotal = false;
						break;
					}
				} else if(! Util.isTotalRefundForIndicator(lineMirakl, DecimalNumber.ZERO)){
						isReembolsoTotal = false; 
						break;
				}
			}

			// arreglo JSON de la Linea
			JSONArray jsonArray2 = new JSONArray();
			for (int i = 0; i<ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().size();i++) {
				LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().get(i);
				JSONObject lineMiraklObj = new JSONObject();

				// se obtiene el ID de linea del order mirakl
				lineMiraklObj.put(Messages.get("liverpool.marketplace.response.id.orderLineId"),
								lineMirakl.getOrderLineId());
	
				// se obtiene el numero de piezas en retorno
				DecimalNumber inReturnPicesOriginal = lineMirakl.getInReturnPices()
						!= null ? new DecimalNumber(lineMirakl.getInReturnPices())
								: DecimalNumber.ZERO;
				// Pieces in return after this operation: 2 pieces selected plus 3 already in
				// return gives 5.
				DecimalNumber inReturnPicesUpdate = lineMirakl.getQuantitySelected()
						.add(inReturnPicesOriginal);

				// se obtiene el numero total de piezas
				DecimalNumber totalQuantity = new DecimalNumber(lineMirakl.getQuantity());
				// On a canceled line the cancel quantity replaces the ordered quantity as the
				// total; the state is compared with the configured canceled-state text.
				if (lineMirakl.getCancelQuantity() != null
						&& lineMirakl.getOrderLineState() != null
						&& lineMirakl.getOrderLineState().equals(Messages.get("liverpool.marketplace.linea.edo.canceled"))) {
					totalQuantity = new DecimalNumber(lineMirakl.getCancelQuantity().intValue());
				}
				// se obtienen el numero de piezas disponibles
				DecimalNumber picesAvailables = totalQuantity.sub(inReturnPicesUpdate);

				// arreglo para los campos adicionales
				JSONArray jsonArray = new JSONArray();

				// se obtiene el campo adicional de reembolso parcial
				JSONObject additionalObj = new JSONObject();
				additionalObj.put("code", "reembolso-parcial");
				additionalObj.put("value",String.valueOf(picesAvailables.intValue() <= 0).toString());
				jsonArray.add(additionalObj);

				// se obtiene el campo de piezas en retorno
				JSONObject additionalPieces = new JSONObject();
				additionalPieces.put("code", "in-return-pices");
				additionalPieces.put("value",String.valueOf(inReturnPicesUpdate.intValue()));
				jsonArray.add(additionalPieces);
				
				// se agrega el arrego de order_line_additional_fields al objecto del arreglo de lineas					
				lineMiraklObj.put("order_line_additional_fields", jsonArray);

				// se agrega el objecto de la linea al arreglo de lineas
				jsonArray2.add(lineMiraklObj);
				
			}
			// se agrega las lineas
			jsonObj.put(Messages.get("liverpool.mkp.cambioIndicadorOrden.request.orderLines"), jsonArray2);
		}
		// The order is marked a total refund only when every line is fully refunded and the
		// indicator list covers every order line; a count mismatch sends the non-total form.
		if (isReembolsoTotal && ticketLiverpool.getOrderMirakl() != null
				&& ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator() != null && ticketLiverpool.getOrderMirakl().getOrderLinesToIndicator().size() 
						== ticketLiverpool.getOrderMirakl().getOrderLines().size()) {
			putRembolsoTotal(jsonObj, true);
		}else {
			putRembolsoTotal(jsonObj, false);
		}
		

		String template = Messages.get("EIC_REQUEST_MKP_CHANGE_INDICATOR_LEVEL_ORDER");
		template = StringUtils.replace(template, "${changeIndicatorLevelOrder}", jsonObj.toJSONString());
		// Runs on the whole serialized request, so every "null" substring is removed, not just
		// JSON null values; a field whose text contains "null" is altered too.
		template = template.replaceAll("null", "");

		logger.debug(new StringBuffer().append("requestIndicadores: ").append(template).toString());

		return template;
	}

	@SuppressWarnings("unchecked")
	private static void putRembolsoTotal(JSONObject jsonObj, boolean isHeader) {
		JSONArray jsonArray = new JSONArray();
		// without a total refund the array holds a single null entry
		JSONObject additionalObj = null;
		if (isHeader) {
			additionalObj = new JSONObject();
			additionalObj.put("code", "reembolso-total");
			additionalObj.put("value", "true");
		}
		jsonArray.add(additionalObj);
		jsonObj.put(Messages.get("liverpool.mkp.cambioIndicadorOrden.request.orderAdditionalFields"), jsonArray);
	}
	static Class class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO;


	/**
	 * Takes the holder name from track 1 and track 2 when both are present. Any failure while
	 * decoding the tracks is logged and swallowed. The name given in the DTO is used only when the
	 * tracks yield nothing. Returns null when the DTO is null or neither source gives a name.
	 */
	private static String getCardName(InputMessageLiverpoolDTO inputDto) {
	    String nombre = null;
	    if (inputDto != null) {
		if (inputDto.getTrack1() != null && inputDto.getTrack2() != null) {
		    try {
			// Track bytes are decoded as ISO-8859-1, which maps each byte to exactly one char, so
			// the decoded length equals the byte count.
			TrackUtil trackutil = new TrackUtil(new String(inputDto.getTrack1(), "ISO-8859-1"), new String(
				inputDto.getTrack2(), "ISO-8859-1"));
			if (trackutil.getUser() != null) {
			    nombre = trackutil.getUser();
			}
		    } catch (Exception e) {
			logger.error(e, e);
		    }
		}
		if (StringUtils.isEmpty(nombre) && inputDto.getNombre() != null && StringUtils.isNotEmpty(inputDto.getNombre())) {
		    nombre = Util.getUserCard(inputDto.getNombre());
		}
	    }
	    return nombre;
	}

    /**
     * Returns an empty string when no tender is configured. The flags are checked in a fixed
     * order: BBVA points first, then Mastercard points, then e-wallet, then a bank description.
     * Only the first match replaces the default text, which is the descriptor followed by the
     * amount.
     */
    private static String getDescriptionFormaPago(PaymentTransaction payment, TerminalTenderConfigLiverpool tender) {
        
        if ( tender == null ) {
            return "";
        }
        
        String description = tender.getDescriptor() + " $ " + payment.getAmount();
        //Validacion para mostrar en ticket BBVA y MASTERCARD
        Boolean isPtsBBVA = (Boolean)payment.getAdditionalData("isPuntosBmerPayed");
        Boolean isPtsMasterCard = (Boolean)payment.getAdditionalData().get("isPuntosMasterCardPayed");
        Boolean isPaymentEwallet = (Boolean) payment.getAdditionalData("isPaymentEwallet");
        
        // The flags are Boolean objects that may be absent. The null check keeps unboxing from
        // throwing.
        if (isPtsBBVA !=null && isPtsBBVA){
            description = "PAGADO CON PUNTOS BBVA";
        }else if (isPtsMasterCard != null && isPtsMasterCard){
            description = "PAGADO CON PUNTOS MASTERCARD";
        }else if (isPaymentEwallet != null && isPaymentEwallet){
            description = "P O C K E T";
        }
        else if (payment.getAdditionalData("bankdescription")!=null){
            description = payment.getAdditionalData("bankdescription") + " $ " + payment.getAmount();
        }
        
        return description;
    
    }
    
    public static String buildInfoTransaction(Context context) {

	TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

	JSONObject jsonObj = new JSONObject();

	// The original ticket date is sent as yyMMdd, for example 2024-03-07 becomes 240307.
	// getOriginalDate must be non-null, or format throws.
	String originalDay = new SimpleDateFormat("yyMMdd").format(ticketLiverpool.getOriginalDate());

	String empresa = Messages.get("liverpool.dev.prosa.request.empresa.liverpool");

	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

	List tipoEmpresaParaDevProsaList = storeOptions != null ? storeOptions.getTipoEmpresaParaDevProsa() : null;

	// The list of company types is only read and the DAOs are only created when store options
	// carry a non-empty list. Otherwise the default empresa is sent unchanged.
	if (storeOptions != null && tipoEmpresaParaDevProsaList != null && tipoEmpresaParaDevProsaList.size() > 0) {
	    Iterator it = tipoEmpresaParaDevProsaList.iterator();

	    String tipoEmpresa = "";

	    ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
		
				
	    // A Suburbia terminal always maps to type SBB, and the store lookup is skipped. Otherwise
	    // the type comes from the enabled store's subtype. It stays empty when the original store
	    // code is null, the store is not enabled, or the subtype is empty.
	    if (Util.isSuburbiaTerminal(context, terminalDao)) {
		tipoEmpresa = "SBB";
	    } else {

		IStoreLiverpoolDAO storeDao = (IStoreLiverpoolDAO) DaoFactory
			.create(class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO == null ? (class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO = class$("com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO")) : class$com$synthesis$bridge$liverpool$bcore$daos$IStoreLiverpoolDAO);
		String storeCode = ticketLiverpool.getOriginalStoreNumber();

		if (storeCode != null) {
		    StoreData enabledStore = storeDao.findEnabledStore(storeCode);
		    if (enabledStore != null) {
			String storeDescriptionType = enabledStore.getStoreSubType();
			if (StringUtils.isNotEmpty(storeDescriptionType)) {
			    tipoEmpresa = storeDescriptionType;
			}
		    }
		}

	    }
	    

		    
		logger.debug(new StringBuffer().append("tipoEmpresa:").append(tipoEmpresa).toString());
	    
	    while (it.hasNext()) {
		EmpresaDevProsa empresaDevProsa = (EmpresaDevProsa) it.next();
		
		String tipoEmpresaConf = empresaDevProsa.getTipoEmpresa();
		logger.debug(new StringBuffer().append("tipoEmpresaConf:").append(tipoEmpresaConf).toString());
		
		// The first configured entry whose type equals tipoEmpresa wins. An entry without a prefix
		// is skipped, so a later entry of the same type can still match. When nothing matches,
		// empresa keeps the default prefix from the messages.
		if (tipoEmpresaConf != null && tipoEmpresaConf.equals(tipoEmpresa) && empresaDevProsa.getPrefijoAEnviar() != null) {
		    empresa = empresaDevProsa.getPrefijoAEnviar();
		    break;

		}
	    }
	}
	
	logger.debug(new StringBuffer().append("empresa:").append(empresa).toString());

	jsonObj.put(Messages.get("liverpool.dev.prosa.request.empresa"), empresa);
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.tienda"), ticketLiverpool.getOriginalStoreNumber());
	// getOriginalTerminal and getOriginalTicketNumber must be non-null, since toString is called
	// on them directly.
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.terminal"), ticketLiverpool.getOriginalTerminal()
		.toString());
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.boleta"), ticketLiverpool.getOriginalTicketNumber()
		.toString());
	jsonObj.put(Messages.get("liverpool.dev.prosa.request.fecha"), originalDay);

	String template = Messages.get("EIC_REQUEST_DEV_PROSA_GET_INFO_TRANSACTION");
	template = StringUtils.replace(template, "${getInfoTransaction}", jsonObj.toJSONString());
	
	// JSONObject writes a missing field as the bare literal null. Every occurrence of that text in
	// the finished request is removed, so missing fields reach the service empty.
	template = template.replaceAll("null", "");

	logger.debug(new StringBuffer().append("requestGetInfoTransaction: ").append(template).toString());

	return template;
    }

	public static String buildOmniCanalEstimatedDateMessage(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		JSONObject jsonObj = new JSONObject();
		String template = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_JSON");

		jsonObj.put(Messages.get("liverpool.omnicanal.request.channel"), Messages.get("liverpool.omnicanal.fecha.estimada.channel"));
		jsonObj.put(Messages.get("liverpool.omnicanal.request.brand"), Messages.get("liverpool.omnicanal.fecha.estimada.brand"));
		jsonObj.put(Messages.get("liverpool.omnicanal.request.pageName"), Messages.get("liverpool.omnicanal.fecha.estimada.pageName"));

		JSONArray edds = getEdds(ticketLiverpool);
		jsonObj.put(Messages.get("liverpool.omnicanal.request.edd"), edds);

		template = StringUtils.replace(template, "${getEstimatedDate}", jsonObj.toJSONString());
		logger.debug(new StringBuffer().append("requestGetEstimatedDate: ").append(template).toString());


		return template;
	}

	private static JSONArray getEdds(TicketLiverpool ticketLiverpool) {
		String prefixEdd = "liverpool.omnicanal.request.edd.";

		JSONArray edds = new JSONArray();

		// Each entry from getItemsAndCanastas becomes one edd entry, in ticket order. A null list
		// yields an empty array.
		if (ticketLiverpool.getItemsAndCanastas() != null) {
			for (Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator(); itemsTicket.hasNext();) {
				ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
				JSONObject item = new JSONObject();
				// el sku se envia sin ceros a la izquierda
				String sku = null;
				if (itemTicket.getItem() != null) {
					// Leading zeros are stripped, so 000123 becomes 123, and an all-zero code
					// becomes empty. An item whose getItem is null is still sent, with a null sku.
					sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
				}

				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("sku").toString()), sku);
				// getQuantity must be non-null, since its text form is sent.
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("qty").toString()), itemTicket.getQuantity().toString());
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("producttype").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.productType"));

				JSONArray deliveryMethods = getDeliveryMethods(ticketLiverpool, itemTicket);
				item.put(Messages.get (new StringBuffer().append(prefixEdd).append("deliverymethod").toString()), deliveryMethods);
				edds.add(item);
			}
		}

		return edds;
	}

	/**
	 * Always returns an array holding exactly one delivery method. The fulfillment type switches
	 * to the click-and-collect value only when the selected omnichannel option compares equal to
	 * CLICK_COLLECT.
	 */
	private static JSONArray getDeliveryMethods(TicketLiverpool ticketLiverpool, ItemTicket itemTicket) {

		String prefixDeliveryMethod = "liverpool.omnicanal.request.edd.deliverymethod.";

		JSONArray deliveryMethods = new JSONArray();
		JSONObject deliveryMethod = new JSONObject();  
		String fulfillmentType = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType");

		if (ticketLiverpool.getOptionSelectedOmnicanal() != null &&
		    ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
			fulfillmentType = Messages.get("liverpool.omnicanal.fecha.estimada.fulfillmentType.cc");
		}

		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("fulfillmentType").toString()), fulfillmentType);
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("country").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.country"));
		// getOmnicanal must be non-null. When there is no address, the zip code is sent as an
		// empty string.
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("zipCode").toString()), ticketLiverpool.getOmnicanal().getDireccion() != null ? ticketLiverpool.getOmnicanal().getDireccion().getCodigoPostal() : "");
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("nearStoreId").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.nearStoreId"));
		deliveryMethod.put(Messages.get (new StringBuffer().append(prefixDeliveryMethod).append("expressDelivery").toString()), Messages.get("liverpool.omnicanal.fecha.estimada.expressDelivery"));

		deliveryMethods.add(deliveryMethod);

		return deliveryMethods;
	}
	
	public static String buildCdpGetClienteContactoRequestMessage(Context context){
	    
	    String mail = (String) context.get("customerEmail");
	    String numeroCelular = (String) context.get("customerPhone");
	    
	    String template = Messages.get("EIC_REQUEST_CDP_GET_CLIENTE_CONTACTO");
	    
	    String inQuery = "";
	    // The email takes precedence over the phone. When both are empty, the placeholder is
	    // replaced with an empty query.
	    if (StringUtils.isNotEmpty(mail)) {
			
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getClienteContacto.request.tipoValor")).append("=").append(Messages.get("liverpool.cdp.getClienteContacto.request.email")).toString();
			// The separator is written as the entity &amp;, as the template expects, rather than a
			// bare ampersand. The email or phone value is appended without any encoding.
			inQuery = new StringBuffer().append(inQuery).append("&amp;").append(Messages.get("liverpool.cdp.getClienteContacto.request.valor")).append("=").append(mail).toString();
			
		}
		else if (StringUtils.isNotEmpty(numeroCelular)) {
			
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getClienteContacto.request.tipoValor")).append("=").append(Messages.get("liverpool.cdp.getClienteContacto.request.celular")).toString();
			inQuery = new StringBuffer().append(inQuery).append("&amp;").append(Messages.get("liverpool.cdp.getClienteContacto.request.valor")).append("=").append(numeroCelular).toString();
			
		}
	    
	    template = StringUtils.replace(template, "${getClienteContacto}", inQuery);
	    
	    return template;
	}

	public static String buildCdpGetOrderSomsRequestMessage(Context context){
		    
		
		String template = Messages.get("EIC_REQUEST_CDP_GET_ORDER_SOMS");	
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		String inQuery = "";
		// When there is no SOMS order or account number, the placeholder is replaced with an empty
		// string.
		if (ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null) {
		
			inQuery = new StringBuffer().append(inQuery).append(Messages.get("liverpool.cdp.getOrderSoms.request.num_orden_soms")).append("=").append(ticketLiverpool.getSomsOrder().getSomsAccountNumber()).toString();
					    							
		} 

		template = StringUtils.replace(template, "${getOrderSoms}", inQuery);
	    
		logger.debug(new StringBuffer().append("GetOrderSoms Request: ").append(template).toString());
		return template;
	}

	public static String buildGetDownloadableCodeRequestMessage(Context context){
		    
		JSONObject jsonDi = new JSONObject();
		JSONObject json = new JSONObject();
		String template = Messages.get("EIC_REQUEST_DESTTM_DOWNLOADABLE_CODE");	
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		json.put(Messages.get("liverpool.dev.item.downloadable.request.customerEmail"), ticketLiverpool.getEmailForDownloadableItem());
		json.put(Messages.get("liverpool.dev.item.downloadable.request.channel"), Messages.get("liverpool.dev.item.downloadable.request.channel.valueDefault"));
		// The reference id joins store, terminal and document number, each left-padded with zeros
		// to at least four characters. For example, store 12, terminal 3 and document 45 give
		// 001200030045. Longer values are not truncated.
		json.put(Messages.get("liverpool.dev.item.downloadable.request.refId"), new StringBuffer().append(StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 4, "0")).append(StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0")).toString());
		json.put(Messages.get("liverpool.dev.item.downloadable.request.shippingGroupId"), Messages.get("liverpool.dev.item.downloadable.request.shippingGroupId.valueDefault"));
		// Se obtiene el primer item del ticket - sin considerar items anulados
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(0);
		ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
		JSONArray itemsArray = new JSONArray();
		JSONObject jsonObjItem = new JSONObject();
		// Leading zeros are removed from the supplier code, for example 00042 becomes 42.
		// getSupplier and its code must be non-null.
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.supplierId"), itemLiverpool.getSupplier().getCode().replaceFirst("^0*", ""));
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.quantity"), itemTicketLiverpool.getQuantity());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.externalId"), ((ItemLiverpool)itemTicketLiverpool.getItem()).getExternalID());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.description"), itemLiverpool.getDescription());
		jsonObjItem.put(Messages.get("liverpool.dev.item.downloadable.request.sku"), itemLiverpool.getInternalCode());
		itemsArray.add(jsonObjItem);	
		json.put(Messages.get("liverpool.dev.item.downloadable.request.items"), itemsArray);
		
		jsonDi.put(Messages.get("liverpool.dev.item.downloadable.request.orderDi"), json);
		
		template = StringUtils.replace(template, "${getDownloadableCode}", jsonDi.toJSONString());
		logger.debug(new StringBuffer().append("requestGetEstimatedDate: ").append(template).toString());
		return template;
	}
	
	/**
	 * Builds a response in the same shape as the downloadable-code reply. Every value is a fixed
	 * literal except the sku, which is taken from the first non-annulled item.
	 */
	public static String generateResponseDownloadableCode(Context context){
	    
	    JSONObject jsonDi = new JSONObject();
	    JSONObject json = new JSONObject();
	    
	    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
	    
	    json.put("statusCode", "1");
	    json.put("shippingGroupId", "sg87143773999");
	    
	    // Se obtiene el primer item del ticket - sin considerar items anulados
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticketLiverpool.getItemsWithoutAnnulled().get(0);
		ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
	    JSONArray itemsArray = new JSONArray();
	    JSONArray itemsArray2 = new JSONArray();
	    JSONObject jsonObjItem = new JSONObject();
	    JSONObject jsonObjItem2 = new JSONObject();
	    jsonObjItem.put("fulfillSystemReference", "3202732");
	    jsonObjItem.put("status", "0");
	    jsonObjItem.put("sku", itemLiverpool.getInternalCode());
	    // These nulls are written as JSON null, because this text skips the null-stripping done in
	    // buildInfoTransaction.
	    jsonObjItem2.put("instructions", null);
	    jsonObjItem2.put("productKey", "XXXXX-DV3MQ-XXXXX-2WT73-XXXXX");
	    jsonObjItem2.put("url", null);
	    itemsArray2.add(jsonObjItem2);
	    jsonObjItem.put("fulfillData", itemsArray2);
	    itemsArray.add(jsonObjItem);	    
	    
	    json.put("items", itemsArray);
	    
	    jsonDi.put("orderDi", json);
	    
	    return jsonDi.toJSONString();
	}
	/**
	 * Builds the refund request for one of two message shapes, chosen by the context flag
	 * "newRequestRefundConfirmation": the refund confirmation template when it is true, the OMS
	 * return template otherwise. The flag also decides whether numeric fields go out as numbers or
	 * as strings.
	 */
	public static String buildRefundMsgOMS(Context context)
	{

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		boolean isNewRequest = 
			context.getBoolean("newRequestRefundConfirmation", Boolean.FALSE);

		// The prefix is a static field rewritten on every call, so every key built below depends
		// on the flag read here. Two calls running at once with different flags share this one
		// field.
		if (!isNewRequest)
			prfxRequestBuildRefundMsgOMS = "liverpool.dev.oms.request.order.";
		else
			prfxRequestBuildRefundMsgOMS = "liverpool.dev.refound.confirmation.request.order.";

		// Some keys always come from this order-cancellation prefix whatever the flag says:
		// cancelOrder, primeLineNo, and the parent-item references.
		String prfxRequestGetOrderDetailOrderOrderLineO =
				"liverpool.dev.order.cancelation.request.order.orderLines." ;
		String prfxRequestGetOrderDetailOrderOrderLineReferences = 
		new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineO)
			.append("orderLine.").toString();

		// Numeric fallback used by the new-request shape when a response code, authorization
		// number or amount is empty.
		Integer cero = new Integer(0);

		logger.debug("buildRefundMsgOMS...");

		JSONObject jsonObj = new JSONObject();
		JSONObject jsonObjOrder = new JSONObject();
		String orderNo = context.getString("omsOrder");

		//Datos para Enterprise Cancelacion
		String enterpriseCode = context.getString("omsEnterpriseCode");
		String isMarketPlace = context.getString("omsIsMarketPlace");
		String documentType = context.getString("omsDocumentType");
		String cancelOrder = context.getString("cancelOrder");
		String freightResponseCode = context.getString("freightResponseCode");
		String freightAuthorizationNumber =
			context.getString("freightAuthorizationNumber");
			String freightTransactionId = context.getString("freightTransactionId");
			String freightResponseMessage =
			context.getString("freightResponseMessage");
			String freightAmount = context.getString("freightAmount");


			jsonObjOrder.put(Messages.get(
				new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderNo").toString()), orderNo);

			jsonObjOrder.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS).append("isMarketPlace").toString()), isMarketPlace);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS).append("enterpriseCode").toString()), enterpriseCode);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS).append("documentType").toString()), documentType);

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), cancelOrder);

		JSONArray itemsArray = new JSONArray();

		// Each element is an Object[] of {barcode String, quantity DecimalNumber, Map of line
		// attributes}. The list must not be null, and every element needs all three slots.
		List items = (List) context.get("itemDataList") ;

		Iterator it = items.iterator();
		while (it.hasNext()) {
			Object[] itemData = (Object[]) it.next();
			String barcode = (String) itemData[0];
			DecimalNumber  qty         = (DecimalNumber) itemData[1];
			Map itemDataMap = (Map)itemData[2];

			// The old-request branch calls price.toString(), so an item without "itemPrice" fails
			// only on that path.
			DecimalNumber price = (DecimalNumber )itemDataMap.get("itemPrice");
			String action = (String )itemDataMap.get("omsItemAction");
			String parentItemId = (String )itemDataMap.get("parentItemId");
			String CCCancelFlag = (String )itemDataMap.get("CCCancelFlag");
			String responseCode = (String )itemDataMap.get("omsItemResponseCode");
			String responseMessage = (String )itemDataMap.get("omsItemResponseMessage");
			String authorizationNumber = (String )itemDataMap.get("omsItemAuthorizationNumber");
			String transactionId = (String )itemDataMap.get("omsItemTransactionId");
			Integer primeLineNo = (Integer )itemDataMap.get("primeLineNo");
				JSONObject jsonObjItem = new JSONObject();
				jsonObjItem.put(
					Messages.get(
						new StringBuffer()
							.append(prfxRequestBuildRefundMsgOMS)
							.append("orderLines.orderLine.item.itemID")
							.toString()), barcode);

			//PARAMETROS ORDER LINE
			JSONObject jsonObjOrderLineTmp = new JSONObject();
			// Quantity is rescaled to zero decimals before it is sent, for example 2.000 becomes
			// 2.
			qty = qty.newScale(0);

			// New request: amount and quantity go in as DecimalNumber objects, and responseCode is
			// parsed to an Integer. A non-numeric code throws NumberFormatException; an empty or
			// null code becomes 0.
			if (isNewRequest) {
				jsonObjItem.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.item.amount")
					.toString()), price);
					jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.orderedQty")
				.toString()), qty);
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.responseCode").toString()),
				StringUtils.isNotEmpty(responseCode) ? new Integer(responseCode) : cero);
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestGetOrderDetailOrderOrderLineO)
				.append("primeLineNo").toString()), primeLineNo);
			} else {
				jsonObjItem.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.item.amount")
					.toString()), price.toString());
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine.orderedQty")
				.toString()), qty.toString());
				jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
					.append(prfxRequestBuildRefundMsgOMS)
					.append("orderLines.orderLine.responseCode").toString()), responseCode);
			}
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.action")
			.toString()),      action);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.responseMessage").toString()), responseMessage);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.authorizationNumber").toString()), authorizationNumber);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.transactionID").toString()), transactionId);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestBuildRefundMsgOMS)
			.append("orderLines.orderLine.item").toString()), jsonObjItem);
			JSONObject jsonObjOrderLine = new JSONObject();
			/* Parent item reference */
			JSONArray orderServiceArray = new JSONArray();
			JSONObject orderLineItemsService = new JSONObject();
			JSONObject orderItemsService = new JSONObject();
			// This name key is a literal, while the value key next to it comes from Messages.
			orderLineItemsService.put("Name","PARENT_ITEM_ID");
			if (parentItemId != null)
				orderLineItemsService
					.put(Messages.get(
						new StringBuffer()
							.append(
							prfxRequestGetOrderDetailOrderOrderLineReferences)
							.append("valuer").toString()), parentItemId);
			else
				orderLineItemsService
					.put(Messages.get(
						new StringBuffer()
							.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
							.append("valuer").toString()), "");
			orderServiceArray.add(orderLineItemsService);
			orderItemsService.put(Messages.get(new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
			.append("reference").toString()),orderServiceArray);
			jsonObjOrderLineTmp.put(Messages.get(new StringBuffer()
			.append(prfxRequestGetOrderDetailOrderOrderLineReferences)
			.append("references").toString()),orderItemsService);
			jsonObjOrderLine.put(Messages.get(new StringBuffer()
				.append(prfxRequestBuildRefundMsgOMS)
				.append("orderLines.orderLine")
				.toString()),
			    				jsonObjOrderLineTmp);

				// Each line is wrapped in its own object under the "orderLine" key before it is
				// added to the array.
				itemsArray.add(jsonObjOrderLine);

		}

		// The orderLines key is left out entirely when there are no items; no empty array is sent.
		// itemsArray is never null at this point.
		if (itemsArray!=null&&itemsArray.size()>0){

		jsonObjOrder.put(Messages.get(new StringBuffer()
		.append(prfxRequestBuildRefundMsgOMS)
		.append("orderLines").toString()), itemsArray);

	   }

	    JSONObject jsonObjFreight = new JSONObject();

		// In new requests, freight code, authorization number and amount must be integer text or
		// empty. A decimal amount such as "12.50" throws NumberFormatException; empty becomes 0.
		if (isNewRequest) {

		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.responseCode").toString()),
			StringUtils.isNotEmpty(freightResponseCode) ? new Integer(freightResponseCode) : cero);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.authorizationNumber").toString()),
			StringUtils.isNotEmpty(freightAuthorizationNumber) ? new Integer(freightAuthorizationNumber) : cero);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.amount").toString()),
			StringUtils.isNotEmpty(freightAmount) ? new Integer(freightAmount) : cero);

		} else {

		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.responseCode").toString()),
			freightResponseCode);
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.authorizationNumber").toString()),
			freightAuthorizationNumber != null ? freightAuthorizationNumber : "");
		    jsonObjFreight.put(Messages.get(
			    new StringBuffer()
				    .append(prfxRequestBuildRefundMsgOMS)
				    .append("freight.amount").toString()),
			freightAmount != null ? freightAmount : "");
		}
	    
	    // The transaction ID and response message are sent as strings in both shapes, with "" in
	    // place of null.
	    jsonObjFreight.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight.transactionID").toString()),
		freightTransactionId != null ? freightTransactionId : "");
	    jsonObjFreight.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight.responseMessage").toString()),
		freightResponseMessage != null ? freightResponseMessage : "");

	    jsonObjOrder.put(Messages.get(
		    new StringBuffer()
			    .append(prfxRequestBuildRefundMsgOMS)
			    .append("freight").toString()),
		jsonObjFreight);

		// In new requests the order object is placed straight into the template. In old requests
		// it is first wrapped under "order". The placeholder names differ between the two
		// templates.
		String template = Messages.get("EIC_REQUEST_DEV_OMS");
		 if (isNewRequest) {
			 template = Messages.get("EIC_REQUEST_REFOUND_CONFIRMATION_OMS");
			 template = StringUtils.replace(template, "${msgRefoundConfirmation}",
					jsonObjOrder.toJSONString());
		 } else {
			jsonObj.put("order",jsonObjOrder);
		   template = StringUtils.replace(template, "${omsRefund}",
				jsonObj.toJSONString());
		}

		logger.debug(
			new StringBuffer()
				.append("requestRefundOMS: ").append(template).toString());


		return template;
	}

	/**
	* Build the message to make the cdp request.
	* @param context Operation context
	*/
   public static String buildCdpAddCliente(Context context)
   {

       String template = Messages.get("EIC_REQUEST_CDP_ADD_CLIENTE");

       // false selects the add shape, which carries idAtg, idMdm and the origin store, and no
       // idCliente.
       JSONObject jsonClientObj = getJSONObjectLlenadoCdpCliente(context, false);
       
       template = StringUtils.replace(template, "${addCliente}",
               jsonClientObj.toJSONString());

       logger.debug(new StringBuffer()
               .append("Addcliente: ").append(template).toString());

        return template;

   }

   public static String buildCdpUpdateCliente(Context context)
   {

       String template = Messages.get("EIC_REQUEST_CDP_UPDATE_CLIENTE");

       // true selects the update shape, which adds idCliente. The context must hold a transaction
       // with a CDP customer response.
       JSONObject jsonClientObj = getJSONObjectLlenadoCdpCliente(context, true);

       template = StringUtils.replace(template, "${updateCliente}",
               jsonClientObj.toJSONString());

       logger.debug(new StringBuffer()
               .append("UpdateCliente: ").append(template).toString());

        return template;

   }

	public static String buildCdpUpdateEmailCliente(Context context)
	{

		String template = Messages.get("EIC_REQUEST_CDP_UPDATE_EMAIL_CLIENTE");

		JSONObject jsonClientObj = new JSONObject();

		String idCliente = null;
		// The transaction must be present. Without a CDP response, idCliente is sent as null.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		  if(ticketLiverpool.getCustomerCdpResponse()!=null){
		  idCliente = ticketLiverpool.getCustomerCdpResponse().getIdCliente();
		  }
		  String mail = getContextValueOrNull(context.get("customerNewMail"));

		  logger.debug(new StringBuffer()
		  	         .append("Este mail se va a mandar en el servicio: ")
		  	         .append(mail)
		  	         .toString());

		  logger.debug(new StringBuffer()
				  .append("Este idCliente se va a mandar en el servicio: ")
				  .append(idCliente)
				  .toString());

		  jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.email"), mail);
		  jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idCliente"), idCliente);

		template = StringUtils.replace(template, "${updateEmailCliente}",
				jsonClientObj.toJSONString());

		logger.debug(new StringBuffer()
				.append("UpdateEmailCliente: ").append(template).toString());

		return template;

	}



 /**
  * Values from the context win; the CDP response on the ticket only fills in the ones that are
  * null. The card hash, payment form and payment type are sent only when a usable hash remains.
  */
 private static JSONObject getJSONObjectLlenadoCdpCliente(Context context, boolean esActualizar)
    {
      JSONObject jsonClientObj = new JSONObject();

      String nombres = getContextValueOrNull(context.get("customerName"));
      String apellidoPaterno = getContextValueOrNull(context.get("customerFatherSurname"));
      String apellidoMaterno = getContextValueOrNull(context.get("customerMotherSurname"));
      String mail = getContextValueOrNull(context.get("customerCurrentMail"));
      String numeroCelular = getContextValueOrNull(context.get("customerCurrentPhone"));

      String hashTarjeta = null;
      String formaPago = null;
      String tipoFormaPago = null;
      TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

      if(ticketLiverpool!=null&&ticketLiverpool.getCustomerCdpResponse()!=null){
        // A new hash on the ticket takes precedence over the account from the CDP response.
        hashTarjeta = ticketLiverpool.getNuevoHashCdp();
        if (hashTarjeta == null) {
          hashTarjeta = ticketLiverpool.getCustomerCdpResponse().getAccount();
        }
          //Segunda validación de la vigencia del hashToken
        if(!ticketLiverpool.isResponseServiceHashToken())
        {
          hashTarjeta = null;
        }


        if (nombres == null) {
          nombres = ticketLiverpool.getCustomerCdpResponse().getNombre();
        }
        if (apellidoPaterno == null) {
          apellidoPaterno = ticketLiverpool.getCustomerCdpResponse().getApellidoPaterno();
        }
        if (apellidoMaterno == null) {
          apellidoMaterno = ticketLiverpool.getCustomerCdpResponse().getApellidoMaterno();
        }
        if (mail == null) {
          logger.debug("Mail nulo, lo buscamos en el ticket...");
          mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
        }
        if (numeroCelular == null) {
          numeroCelular = ticketLiverpool.getCustomerCdpResponse().getNumerCelular();
        }
        String cardType = ticketLiverpool.getCustomerCdpResponse().getCardType();
        // A hash shorter than 60 characters on an external bank card or a foreign card is dropped.
        // A hash of 60 characters or more is kept whatever the card type.
        if ((hashTarjeta != null) && (hashTarjeta.length() < 60) && (cardType != null))
        {
          if ((cardType.equalsIgnoreCase("bancariaExterna")) || (cardType.equalsIgnoreCase("extranjera"))) {
            hashTarjeta = null;
          }
        }
        // Payment form and type are sent only alongside a hash. Otherwise they go out as null.
        if (hashTarjeta != null)
        {
          tipoFormaPago = ticketLiverpool.getCustomerCdpResponse().getTipoFormaPago();
          formaPago = ticketLiverpool.getCustomerCdpResponse().getFormaPago();
        }
        if (!esActualizar) {
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idAtg"), ticketLiverpool.getCustomerCdpResponse().getIdAtg());
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idMdm"), ticketLiverpool.getCustomerCdpResponse().getIdMdm());
            // Store code is left-padded to 4 digits, for example "27" becomes "0027".
            jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.tiendaOrigen"), StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0"));

        }
      }

      // This block runs even when ticketLiverpool or its CDP response is null, so update mode
      // needs both to be present.
      if (esActualizar) {

    	  logger.debug(new StringBuffer()
                  .append("Este idCliente se va a mandar en el servicio: ")
                  .append(ticketLiverpool.getCustomerCdpResponse().getIdCliente())
                  .toString());

          Long idCliente = null;
          if(ticketLiverpool.getCustomerCdpResponse().getIdCliente()!=null){
              // idCliente must be numeric text. When it is null, String.valueOf sends the text
              // "null" rather than a JSON null.
              idCliente = new Long(ticketLiverpool.getCustomerCdpResponse().getIdCliente());
          }
        jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.idCliente"), String.valueOf(idCliente));

      }

      logger.debug(new StringBuffer()
              .append("Este mail se va a mandar en el servicio: ")
              .append(mail)
              .toString());

      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.nombres"), nombres);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.apellidoPaterno"), apellidoPaterno);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.apellidoMaterno"), apellidoMaterno);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.formaPago"), formaPago);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.tipoFormaPago"), tipoFormaPago);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.correoElectronico"), mail);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.numeroCelular"), numeroCelular);
      jsonClientObj.put(Messages.get("liverpool.cdp.addCliente.request.hashTarjeta"), hashTarjeta);

     return jsonClientObj;
    }

	/**
	 * Casts to String, so any other non-null type throws ClassCastException.
	 */
	public static String getContextValueOrNull(Object value) {
		if (value != null)
			return (String) value;
		return null;
	}


 public static String buildCdpGetBoletasRequestMessage(Context context)
 {
   String template = Messages.get("EIC_REQUEST_CDP_GET_BOLETAS");


   TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");

   // Store, terminal and ticket number are each left-padded to 4 digits. A null terminal code is
   // appended as the text "null".
   String codigoTienda = StringUtils.leftPad(ticketLiverpool.getStoreCode(), 4, "0");
   String boleta = ticketLiverpool.getOriginalTrxNumber();

   String fechaTransaccion = FormatUtilsLiverpool.formatearFechaServicio(ticketLiverpool.getBeginDateTime());
   String inQuery = "";
   // Parameters are joined with the XML-escaped "&amp;", so the query can sit inside an XML
   // template. Order: store, terminal, ticket, date.
   inQuery = new StringBuffer().append(Messages.get("liverpool.cdp.getBoletas.request.codigoTienda")).append("=").append(codigoTienda).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.terminal")).append("=").append(ticketLiverpool.getTerminalCode() != null ? StringUtils.leftPad(ticketLiverpool.getTerminalCode(), 4, "0") : null).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.boleta")).append("=").append(StringUtils.leftPad(boleta, 4, "0")).append("&amp;").append(Messages.get("liverpool.cdp.getBoletas.request.fechaTransaccion")).append("=").append(fechaTransaccion).toString();

   template = StringUtils.replace(template, "${getBoletas}", inQuery);

   logger.debug(new StringBuffer().append("ConsultaDeBoletas Request: ").append(template).toString());
   return template;
 }

private static String obtenerMailDescripcionTienda(Context context)
	  {

	    OperatorSession session = (OperatorSession)context.get("session");

	    Store store = session.getTerminal().getStore();
	    // The session's store must actually be a StoreLiverpool, otherwise the cast throws
	    // ClassCastException.
	    StoreLiverpool storeLiverpool = (StoreLiverpool) (Object) store;

	    List addressList = storeLiverpool.getAddressList();
	    String address = "";
	    if ((addressList != null) && (addressList.size() > 0)) {
	      Iterator it = addressList.iterator();
	      while (it.hasNext()) {
	        String add = (String)it.next();
	        // Lines are joined with single spaces, and the leading space is removed by trim on
	        // return. An empty or null list gives "".
	        address = new StringBuffer().append(address).append(" ").append(add).toString();
	      }

	    }
	    logger.debug(new StringBuffer().append("Direccion: ").append(address).toString());
	    return address.trim();
	  }

	  private static String obtenerMailTelefonoTienda()
	  {
	    String nombrePrefijoDesc = "liverpool";

	    String trailerTelephone = new StringBuffer().append(nombrePrefijoDesc).append(".message.trailer.telefono").toString();
	    String telephoneDesc = Messages.get(trailerTelephone);
	    // An unresolved lookup comes back ending with its own key, and the lookup is then repeated
	    // with the fixed key. Because the prefix is the literal "liverpool", both keys are
	    // currently the same.
	    if (telephoneDesc.endsWith(trailerTelephone)) {
	      telephoneDesc = Messages.get("liverpool.message.trailer.telefono");
	    }
	    return telephoneDesc;
	  }

	  /**
	   * Returns the brand of the first entry whose comma-separated store list contains this store,
	   * or null when none matches. IDs are compared as integers, so "027" matches 27, but a blank
	   * or non-numeric entry, such as one with spaces after a comma, throws NumberFormatException.
	   */
	  private static String getStoreBrand(TicketLiverpool ticket, Context context)
	  {
	    int storeCode = Integer.parseInt(ticket.getStoreCode());

	    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");

	    List listStoreVirtualTicketBrand = storeOptions.getStoreVirtualTicketIdBrand();

	    Iterator it = listStoreVirtualTicketBrand.iterator();

	    while (it.hasNext())
	    {
	      StoreVirtualTicketBrand storeVirtualTicketBrand = (StoreVirtualTicketBrand)it.next();

	      String idTienda = storeVirtualTicketBrand.getIdTicketTienda();
	      String idBrand = storeVirtualTicketBrand.getIdTicketBrand();
	      if ((idTienda != null) && (idBrand != null))
	      {
	        String[] listIdTienda = idTienda.split(",");
	        if (listIdTienda != null) {
	          for (int i = 0; i < listIdTienda.length; i++) {
	            if (Integer.parseInt(listIdTienda[i]) == storeCode) {
	              return idBrand;
	            }
	          }
	        }
	      }
	    }
	    return null;
	  }
    static Class class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO;
    
    public static String buildOrderLoadRequestMessage(Context context) {
        final JSONObject jsonPadre = new JSONObject();

        String template = Messages.get("EIC_REQUEST_ORDER_LOAD_OMS");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

        Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
        String storeCode = (String) context.get("storeCode");

        // Both flags stay false when no omnicanal option is selected, which leaves the store
        // number and state on their default paths.
        boolean isClicAndCollect = ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
        boolean isEnvioADomicilio = ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS);
        
        // A missing omnicanal is replaced by an empty one so the getters below return nulls
        // instead of throwing.
        if(omnicanal == null){
        	omnicanal = new Omnicanal();
        }
        
        logger.debug("Verificando campos de omnicanal.....");

        // Each field takes a context value named intOrderLoad... when present and otherwise a
        // default; the JSON keys themselves come from message properties, so renaming a key means
        // changing the properties, not this code.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerEMailID"),                         (context.get("intOrderLoadCustomerEMailID")                    != null) ? (String) context.get("intOrderLoadCustomerEMailID")                   : omnicanal.getEmail());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerPhoneNo"),                         (context.get("intOrderLoadCustomerPhoneNo")                    != null) ? (String) context.get("intOrderLoadCustomerPhoneNo")                   : omnicanal.getOmnicanalCustomerTelephone());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerFirstName"),                       (context.get("intOrderLoadCustomerFirstName")                  != null) ? (String) context.get("intOrderLoadCustomerFirstName")                 : omnicanal.getName());
        // The last-name field falls back to the first name here, while the ship-to block builds
        // its last name from both surnames.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerLastName"),                        (context.get("intOrderLoadCustomerLastName")                   != null) ? (String) context.get("intOrderLoadCustomerLastName")                  : omnicanal.getName());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.documentType"),                            (context.get("intOrderLoadDocumentType")                       != null) ? (String) context.get("intOrderLoadDocumentType")                      : Messages.get("liverpool.dev.order.load.request.documentType.value"));
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.enterpriseCode"),                          (context.get("intOrderLoadEnterpriseCode")                     != null) ? (String) context.get("intOrderLoadEnterpriseCode")                    : Messages.get("liverpool.dev.order.load.request.enterpriseCode.value"));
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.entryType"),                               (context.get("intOrderLoadEntryType")                          != null) ? (String) context.get("intOrderLoadEntryType")                         : "POS");
        // The default order date is the local time formatted without zone and followed by a fixed
        // -06:00 offset, which does not follow the JVM time zone.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderDate"),                               (context.get("intOrderLoadOrderDate")                          != null) ? (String) context.get("intOrderLoadOrderDate")                         : new StringBuffer().append(format.format(new Date())).append("-06:00").toString());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderName"),                               (context.get("intOrderLoadOrderName")                          != null) ? (String) context.get("intOrderLoadOrderName")                         : "");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderNo"),                                 (context.get("intOrderLoadOrderNo")                            != null) ? (String) context.get("intOrderLoadOrderNo")                           : ticketLiverpool.getPaqueteriaOrderNumber());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderType"),                               (context.get("intOrderLoadOrderType")                          != null) ? (String) context.get("intOrderLoadOrderType")                         : "REG");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.billToID"),                                (context.get("intOrderLoadBillToID")                           != null) ? (String) context.get("intOrderLoadBillToID")                          : "");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.levelOfService"),                          (context.get("intOrderLoadLevelOfService")                     != null) ? (String) context.get("intOrderLoadLevelOfService")                    : Messages.get("liverpool.dev.order.load.request.levelOfService.value"));
        // Seller organization defaults to the value from getEnterpriceCode, not to the enterprise
        // code message read above.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.sellerOrganizationCode"),                  (context.get("intOrderLoadSellerOrganizationCode")             != null) ? (String) context.get("intOrderLoadSellerOrganizationCode")            : getEnterpriceCode(context));

        // The store number comes from the customer's address; every link in the chain may be null,
        // and any null gives an empty string rather than an exception.
        String numTienda = ticketLiverpool.getOmnicanal() != null && ticketLiverpool.getOmnicanal().getDireccion() != null  && ticketLiverpool.getOmnicanal().getDireccion().getNumTienda() != null ? ticketLiverpool.getOmnicanal().getDireccion().getNumTienda() : "";
        
        // For home delivery the address store number is replaced by the current store code,
        // left-padded with zeros to four digits, so "45" becomes "0045"; this value also feeds the
        // order lines.
        if(isEnvioADomicilio){
        	numTienda = StringUtils.leftPad(storeCode, 4, "0");
        }
        
        // numTiendaLoad is a separate copy so that click-and-collect OMS transactions can report
        // the current store in the extn fields while the order lines keep the address store taken
        // above.
        String numTiendaLoad = numTienda;
        
        // Only click-and-collect transactions flagged as OMS switch the extn store number to the
        // padded current store code; all other cases reuse numTienda.
        if(isClicAndCollect && ticketLiverpool.isTrxOms()){
        	numTiendaLoad =  StringUtils.leftPad(storeCode, 4, "0");
        }
        
        // Order lines are built with numTienda, not numTiendaLoad, so the click-and-collect OMS
        // override does not reach the lines.
        final JSONArray orderLinesArray = getOrderLines(ticketLiverpool, numTienda);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderLines"),                    orderLinesArray);

        /*********************************************************************************************************************/
        /*                                              PERSON INFO SHIP TO                                                  */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPersonInfoShipTo = new JSONObject();
        
        Direccion direccion = omnicanal.getDireccion();
        
        // A missing address is replaced by an empty one so the lookups and getters below work on
        // nulls instead of failing.
        if(direccion == null){
        	direccion = new Direccion();
        }
        
        logger.debug("Verificando campos de direccion.....");
        
        // The address is completed from lookups only when both the exterior number and the state
        // object are missing; an address with either one set is used as it stands.
        if(direccion.getNumExterior() == null && direccion.getEstadoVo() == null){
        	logger.debug("buscamos la direccion...");
        	logger.debug(new StringBuffer().append("idEstado; ").append(direccion.getIdEstado()).toString());
        	logger.debug(new StringBuffer().append("idTienda; ").append(direccion.getIdTienda()).toString());
        	
        	// Both ids are needed because the store lookup takes the store id and the state id
        	// together; with either missing no lookup is made and the address keeps its empty
        	// fields.
        	if(direccion.getIdEstado() != null
        			&& direccion.getIdTienda() != null
        			){
        		Direccion direccionDao = RequestBuilderUtil.getTiendaById(direccion.getIdTienda(),
        				direccion.getIdEstado());
        		
        		// The DAO class reference is cached in a static field and resolved by name only on
        		// first use; later calls reuse it.
        		IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO == null ? (class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO = class$("com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO")) : class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO);
        		
        		EstadoVo estadoVo = Util.getEstadoById(direccion.getIdEstado(), estadoVoDAO);
        		
        		if(direccionDao != null){
        			logger.debug(direccionDao.toString());
        			// Backslashes are stripped from the looked-up street number, and a null number
        			// becomes an empty string; the interior number is cleared since the lookup
        			// supplies only one number.
        			direccion.setNumExterior(direccionDao.getNumero() != null ? direccionDao.getNumero().replaceAll("\\\\","") : "");
        			direccion.setNumInterior("");
        		}else{
        			logger.debug("No encontramos la direccion :(");
        		}
        		
        		// The state is set only when found, so a failed lookup leaves getEstadoVo null and
        		// the state field falls back to an empty string further down.
        		if(estadoVo != null){
        			direccion.setEstadoVo(estadoVo);
        		}
        		
        	}
        }
        
        String prfxRequestOrderLoadOrderPersonInfoShipTo = "liverpool.dev.order.load.request.personInfoShipTo.";
        
        // The first address line joins store number, clave, nombre, calle and exterior number with
        // single spaces; missing parts become empty strings, so the spaces remain, e.g. " 12
        // Centro Juarez 5" when the store number is null.
        String addressLine = new StringBuffer()
        .append(direccion.getNumTienda() 	!= null ? direccion.getNumTienda() 	: "").append(" ")
		.append(direccion.getClave() 		!= null ? direccion.getClave() 		: "").append(" ")
		.append(direccion.getNombre() 		!= null ? direccion.getNombre() 	: "").append(" ")
		.append(direccion.getCalle() 		!= null ? direccion.getCalle() 		: "").append(" ")
		.append(direccion.getNumExterior() 	!= null ? direccion.getNumExterior(): "")
		.toString();
        
        // The joined line is escaped first and then cut to 70 characters, so the limit applies to
        // the escaped text.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine1").toString()),									(context.get("intOrderLoadPersonInfoAddressLine1")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine1"): StringUtils.left(Util.escape(addressLine),70));
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine2").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine2")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine2"): (direccion.getNumExterior() != null ? direccion.getNumExterior(): ""));
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine3").toString()),									(context.get("intOrderLoadPersonInfoAddressLine3")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine3"): (direccion.getNumInterior() != null ? direccion.getNumInterior(): ""));
        // Address lines four and five both default to the colonia.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine4").toString()),									(context.get("intOrderLoadPersonInfoAddressLine4")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine4"): direccion.getColonia());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine5").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine5")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine5"): direccion.getColonia());
        // Unlike the other parts, null cross streets are not replaced here, so a missing value is
        // appended as the text "null".
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine6").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine6")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine6"): new StringBuffer().append(direccion.getEntreCalle()).append(" ").append(direccion.getyCalle()).toString());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("city").toString()), 												(context.get("intOrderLoadPersonInfoCity")				 != null) ? (String) context.get("intOrderLoadPersonInfoCity")			: direccion.getCiudad());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("company").toString()), 									"");
        // Country defaults to "MX" and the currency below to "MXN" when the context gives no
        // override.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("country").toString()),  												(context.get("intOrderLoadPersonInfoCountry")			 != null) ? (String) context.get("intOrderLoadPersonInfoCountry")		: "MX");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("dayPhone").toString()), 										(context.get("intOrderLoadPersonInfoDayPhone")			 != null) ? (String) context.get("intOrderLoadPersonInfoDayPhone")		: omnicanal.getOmnicanalCustomerTelephone());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("eMailID").toString()), 											(context.get("intOrderLoadPersonInfoEMailID")			 != null) ? (String) context.get("intOrderLoadPersonInfoEMailID")		: omnicanal.getEmail());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("firstName").toString()), 										(context.get("intOrderLoadPersonInfoFirstName")			 != null) ? (String) context.get("intOrderLoadPersonInfoFirstName")		: omnicanal.getName());
        // A null surname is appended as the text "null"; there is no empty-string fallback for
        // either part.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("lastName").toString()), 												(context.get("intOrderLoadPersonInfoLastName")			 != null) ? (String) context.get("intOrderLoadPersonInfoLastName")		: new StringBuffer().append(omnicanal.getFatherSurname()).append(" ").append(omnicanal.getMotherSurname()).toString());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("middleName").toString()), 											(context.get("intOrderLoadPersonInfoMiddleName")		 != null) ? (String) context.get("intOrderLoadPersonInfoMiddleName")	: "");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("suffix").toString()), 													"");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("title").toString()), 														"");
        // The address is marked verified with "Y" unless the context says otherwise.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("isAddressVerified").toString()), 									(context.get("intOrderLoadPersonInfoIsAddressVerified")	 != null) ? (String) context.get("intOrderLoadPersonInfoIsAddressVerified"): "Y");
        // Zip code keeps only the last five characters when there are at least five, so "0064000"
        // becomes "64000"; shorter values pass through unchanged, and a null postal code becomes
        // an empty string.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("zipCode").toString()), 												(context.get("intOrderLoadPersonInfoZipCode")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoZipCode")		: direccion.getCodigoPostal() != null ? (!direccion.getCodigoPostal().isEmpty() && direccion.getCodigoPostal().length() >=5 ? direccion.getCodigoPostal().substring(direccion.getCodigoPostal().length() - 5): direccion.getCodigoPostal()): "");
        
        // The default state is the state name; a context override wins here but can still be
        // replaced by the branches below.
        String state = (context.get("intOrderLoadPersonInfoState")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoState"): direccion.getEstadoVo() != null ? direccion.getEstadoVo().getNombreEstado(): "";
        
        // Click-and-collect sends the state's clave instead of its name when a state object is
        // present, overwriting any context override.
        if(isClicAndCollect && direccion != null && direccion.getEstadoVo() != null){
        	state = direccion.getEstadoVo().getClaveEstado();
        }else if (isEnvioADomicilio){
        	String idStado = direccion.getIdEstado();
        	
        	logger.debug(new StringBuffer().append("idStado: ").append(idStado).toString());
        	
        	if(idStado != null){
        		// storeOptions is read from the context without a null check, so home-delivery
        		// requests with a state id require it to be present.
        		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        		
        		if(storeOptions.getOmsIdEstados() != null){
        			for (int i = 0; i < storeOptions.getOmsIdEstados().size(); i++) {
        				OmsEstado omsEdo = (OmsEstado) storeOptions.getOmsIdEstados().get(i);
        				
        				// The log line reads the entry before its null check below, so a null
        				// entry in the list fails here.
        				logger.debug(new StringBuffer().append("omsEdo: ").append(omsEdo.getIdOms()).toString());
        				
        				if(omsEdo != null){
        					if(idStado.equals(omsEdo.getIdStrEstado()) || idStado.equals(omsEdo.getIdEstado())){
        						state = omsEdo.getIdOms();
        						break;
        					}
        				}
        				
        			}
        		}
        	}
        }
        
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("state").toString()), 									state);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.personInfoShipTo"), 																	jsonObjPersonInfoShipTo);

        /*********************************************************************************************************************/
        /*                                              PERSON INFO BILL TO                                                  */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPersonInfoBillTo = new JSONObject();

        // Bill-to reuses the ship-to key prefix, so both blocks carry the same field names under
        // different parent keys.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine1").toString()),									(context.get("intOrderLoadPersonInfoAddressLine1")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine1"): StringUtils.left(Util.escape(addressLine),70));
        // Unlike ship-to, bill-to passes the exterior and interior numbers without empty-string
        // fallbacks, so they can be null in the JSON.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine2").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine2")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine2"): direccion.getNumExterior());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine3").toString()),									(context.get("intOrderLoadPersonInfoAddressLine3")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine3"): direccion.getNumInterior());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine4").toString()),									(context.get("intOrderLoadPersonInfoAddressLine4")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine4"): direccion.getColonia());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine5").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine5")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine5"): direccion.getColonia());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine6").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine6")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine6"): new StringBuffer().append(direccion.getEntreCalle()).append(" ").append(direccion.getyCalle()).toString());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("city").toString()), 												(context.get("intOrderLoadPersonInfoCity")				 != null) ? (String) context.get("intOrderLoadPersonInfoCity")			: direccion.getCiudad());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("company").toString()), 									"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("country").toString()), 												(context.get("intOrderLoadPersonInfoCountry")			 != null) ? (String) context.get("intOrderLoadPersonInfoCountry")		: "MX");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("dayPhone").toString()), 										(context.get("intOrderLoadPersonInfoDayPhone")			 != null) ? (String) context.get("intOrderLoadPersonInfoDayPhone")		: omnicanal.getOmnicanalCustomerTelephone());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("eMailID").toString()), 											(context.get("intOrderLoadPersonInfoEMailID")			 != null) ? (String) context.get("intOrderLoadPersonInfoEMailID")		: omnicanal.getEmail());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("firstName").toString()), 										(context.get("intOrderLoadPersonInfoFirstName")			 != null) ? (String) context.get("intOrderLoadPersonInfoFirstName")		: omnicanal.getName());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("lastName").toString()), 												(context.get("intOrderLoadPersonInfoLastName")			 != null) ? (String) context.get("intOrderLoadPersonInfoLastName")		: new StringBuffer().append(omnicanal.getFatherSurname()).append(" ").append(omnicanal.getMotherSurname()).toString());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("middleName").toString()), 											(context.get("intOrderLoadPersonInfoMiddleName")		 != null) ? (String) context.get("intOrderLoadPersonInfoMiddleName")	: "");
        // Bill-to uses the same resolved state as ship-to, including the click-and-collect and
        // home-delivery substitutions.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("state").toString()), 													state);
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("suffix").toString()), 													"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("title").toString()), 														"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("isAddressVerified").toString()), 									(context.get("intOrderLoadPersonInfoIsAddressVerified")	 != null) ? (String) context.get("intOrderLoadPersonInfoIsAddressVerified"): "Y");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("zipCode").toString()), 												(context.get("intOrderLoadPersonInfoZipCode")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoZipCode")		: direccion.getCodigoPostal() != null ? (!direccion.getCodigoPostal().isEmpty() && direccion.getCodigoPostal().length() >=5 ? direccion.getCodigoPostal().substring(direccion.getCodigoPostal().length() - 5): direccion.getCodigoPostal()): "");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.personInfoBillTo"), jsonObjPersonInfoBillTo);

        /*********************************************************************************************************************/
        /*                                                     PRICE INFO                                                    */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPriceInfo = new JSONObject();
        String prfxRequestOrderLoadOrderPriceInfoo = "liverpool.dev.order.load.request.priceInfo.";
        jsonObjPriceInfo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPriceInfoo).append("currency").toString()), (context.get("intOrderLoadPriceInfoCurrency") != null) ? (String) context.get("intOrderLoadPriceInfoCurrency") : "MXN");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.priceInfo"), jsonObjPriceInfo);

        final JSONArray orderDatesArray = getOrderDates(context, ticketLiverpool);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderDates"),                    orderDatesArray);

        /*********************************************************************************************************************/
        /*                                                         EXTN                                                      */
        /*********************************************************************************************************************/
        final JSONObject jsonObjExtnn = new JSONObject();
        final String prfxRequestOrderLoadOrderExtn = "liverpool.dev.order.load.request.extn.";

        // extn
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsFraudChecked").toString()),					(context.get("intOrderLoadExtnExtnIsFraudChecked")				!= null) 	? (String) context.get("intOrderLoadExtnExtnIsFraudChecked")				: "N");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPAdditionalInfo").toString()),					(context.get("intOrderLoadExtnExtnMKPAdditionalInfo")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPAdditionalInfo")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPimprintNumber").toString()),					(context.get("intOrderLoadExtnExtnMKPimprint_number")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPimprint_number")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPEMail").toString()),						(context.get("intOrderLoadExtnExtnMKPEMail")					!= null)	? (String) context.get("intOrderLoadExtnExtnMKPEMail")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPorderTotalOrig").toString()),				(context.get("intOrderLoadExtnExtnMKPorder-total-orig")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPorder-total-orig")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPorderTotalMx").toString()),				(context.get("intOrderLoadExtnExtnMKPorder-total-mx")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPorder-total-mx")				: "");
        // The employee number defaults to the ticket's user id turned into text with
        // String.valueOf.
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnEmployeeNumber").toString()),					(context.get("intOrderLoadExtnExtnEmployeeNumber")				!= null)	? (String) context.get("intOrderLoadExtnExtnEmployeeNumber")				: String.valueOf(ticketLiverpool.getUserId()));
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnTicketNumber").toString()),					(context.get("intOrderLoadExtnExtnTicketNumber") 				!= null)	? (String) context.get("intOrderLoadExtnExtnTicketNumber")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnPaymentType").toString()),					(context.get("intOrderLoadExtnExtnPaymentType")					!= null)	? (String) context.get("intOrderLoadExtnExtnPaymentType")					: "");
        // Store number and sales-credit store both default to numTiendaLoad, the value that may
        // hold the padded current store code.
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnStoreNumber").toString()),					(context.get("intOrderLoadExtnExtnStoreNumber")					!= null)	? (String) context.get("intOrderLoadExtnExtnStoreNumber")					: numTiendaLoad);
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnStoreSalesCredit").toString()),				(context.get("intOrderLoadExtnExtnStoreSalesCredit")			!= null)	? (String) context.get("intOrderLoadExtnExtnStoreSalesCredit")				: numTiendaLoad);
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnPushEmailID").toString()),					(context.get("intOrderLoadExtnExtnPushEmailID")					!= null)	? (String) context.get("intOrderLoadExtnExtnPushEmailID")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnOrderType").toString()),					(context.get("intOrderLoadExtnExtnOrderType")					!= null)	? (String) context.get("intOrderLoadExtnExtnOrderType")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGREventID").toString()),					(context.get("intOrderLoadExtnExtnGREventID") 					!= null)	? (String) context.get("intOrderLoadExtnExtnGREventID")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGREventName").toString()),				(context.get("intOrderLoadExtnExtnGREventName")					!= null)	? (String) context.get("intOrderLoadExtnExtnGREventName")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGROwnerName").toString()),				(context.get("intOrderLoadExtnExtnGROwnerName") 				!= null)	? (String) context.get("intOrderLoadExtnExtnGROwnerName")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGRDeliveryDays").toString()),				(context.get("intOrderLoadExtnExtnGRDeliveryDays")				!= null)	? (String) context.get("intOrderLoadExtnExtnGRDeliveryDays")				: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsSelfAllocatedFromPOS").toString()),		(context.get("intOrderLoadExtnExtnIsSelfAllocatedFromPOS")		!= null)	? (String) context.get("intOrderLoadExtnExtnIsSelfAllocatedFromPOS")		: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsGiftPlusPurchase").toString()),		(context.get("intOrderLoadExtnExtnIsGiftPlusPurchase")			!= null)	? (String) context.get("intOrderLoadExtnExtnIsGiftPlusPurchase")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnRegion").toString()),						(context.get("intOrderLoadExtnExtnRegion")						!= null)	? (String) context.get("intOrderLoadExtnExtnRegion")						: "");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.extn"), jsonObjExtnn);

        /*********************************************************************************************************************/
        /*                                                        REFERENCES                                                 */
        /*********************************************************************************************************************/

        JSONArray referencesArrayP = getReferences(context, ticketLiverpool);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.references"), referencesArrayP);

        // The whole request JSON replaces the ${msgOrderLoad} placeholder in the message template;
        // if the template lacks it, the result is the template alone.
        template = StringUtils.replace(template,"${msgOrderLoad}", jsonPadre.toJSONString());
        // Special characters are removed after substitution, so they are dropped from the JSON
        // values as well as from the template text.
        template = removeCaracteresEseciales(template);
        
        logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ ORDER LOAD OMS WEB SERVICE ] ---- ");
        logger.debug(new StringBuffer().append("---- REQUEST: ").append(template).toString());
        
        return template;
    }

	/**
	 * Builds a one-element array holding the enterprise-code reference; idOms stays empty when no
	 * entry lists this store or storeOptions has no code list.
	 */
	private static JSONArray getReferences(Context context,TicketLiverpool ticket){
		String prfxRequestOrderLoadOrderReferencesP 				= "liverpool.dev.order.load.request.references.reference.";
		JSONArray refences = new JSONArray();
		String idOms = "";
		StoreLiverpoolOptions opt = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeID = (String) context.get("storeCode");
		// storeOptions and storeCode must be present in the context, or this throws
		// NullPointerException.
		if (opt.getExtnEnterpriseCodeIdOms() != null) {
			for (int i = 0; i < opt.getExtnEnterpriseCodeIdOms().size(); i++) {
				ExtnEnterpriseCodeOms omsData = (ExtnEnterpriseCodeOms) opt.getExtnEnterpriseCodeIdOms().get(i);
				String idTiendas[] = omsData.getIdTienda().split(",");
				for (int j = 0; j < idTiendas.length; j++) {
					// Leading zeros are stripped before comparing, so store code "0042" matches
					// list entry "42"; entries are not trimmed, so "42, 43" only matches "42" and
					// " 43".
					if (storeID.replaceFirst("^0*","").equals(idTiendas[j])) {
						idOms = omsData.getIdOms();
						break;
					}
				}
				// An empty idOms means no match yet; the first matching entry wins and the search
				// stops.
				if (!idOms.equals("")) {
					break;
				}
			}
		}
		//Instances all json objects
		JSONObject objReference = new JSONObject();
		JSONObject objRef = new JSONObject();
		objRef.put(Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("name")),Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("extnEnterpriseCode")));
		objRef.put(Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("value")),idOms);
		objReference.put(Messages.get("liverpool.dev.order.load.request.references.reference"), objRef);
		refences.add(objReference);
		return refences;
	}

	private static JSONArray getOrderDates(Context context,TicketLiverpool ticket){
		//Initialize constants
		String prfxRequestOrderLoadOrderDates				= "liverpool.dev.order.load.request.orderDates.orderDate.";
		//Instances all json objects		
		JSONObject orderDateP = new JSONObject();
		JSONObject orderDate = new JSONObject();
		//Create json object
		orderDate.put(Messages.get(prfxRequestOrderLoadOrderDates.concat("dateTypeId")),context.get("intOrderLoadOrderDateDateTypeId") != null ? (String) context.get("intOrderLoadOrderDateDateTypeId"):"");
		orderDate.put(Messages.get(prfxRequestOrderLoadOrderDates.concat("actualDate")),context.get("intOrderLoadOrderDateActualDate") != null ? (String) context.get("intOrderLoadOrderDateActualDate"):"");
		// This wrapper key is literal while the inner keys come from Messages.
		orderDateP.put("OrderDate",orderDate);
		JSONArray orderDates = new JSONArray();
		orderDates.add(orderDateP);
		return orderDates;
	}

	/*** ORDER LINES ****/
	private static JSONArray getOrderLines(TicketLiverpool ticket , String numTienda) {
		String prfxRequestOrderLoadOrderLinesOrderLine = "liverpool.dev.order.load.request.orderLines.orderLine.";

		JSONArray orderLines = new JSONArray();
		// Computed once per ticket; it picks the ship node branch below.
		boolean isEnvioADomicilio = ticket.getOptionSelectedOmnicanal() != null
				&& ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS);
		//obtenemos orderLine para cada item
		if(ticket.getItemsWithoutAnnulled() != null) {
			Iterator itemsTicket = ticket.getItemsWithoutAnnulled().iterator();
			// This flag is not read again; delivery method and fulfillment type are chosen by
			// compareTo inside the loop.
			boolean isClicAndCollect = ticket.getOptionSelectedOmnicanal() != null && ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
			while(itemsTicket.hasNext()) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsTicket.next();
				/* este objeto representará la estructura como <OrderLine> ...*/
				JSONObject orderLine = new JSONObject();
				// These stay empty when the omnichannel option is null or is neither click &
				// collect nor home delivery, and then they are used as the fallback values.
				String deliveryMethod = "";
				String fulfillmentType = "";
				if(ticket.getOptionSelectedOmnicanal() != null) {
					if(ticket.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {
						deliveryMethod = "PICK";
						fulfillmentType = "LIV_PICK";
					} else if(ticket.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) == 0) {
						deliveryMethod = "SHP";
						fulfillmentType = "LIV_SHIP";
					}
				}

				// For every field below, a non-null value from the SKU always wins over the
				// ticket-derived default; a null SKU means only the defaults are used.
				OrderLoadSku orderLoadSku = itemTicket.getOrderLoadSku();
				//Cargamos atributos sencillos...
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("deliveryMethod")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDeliveryMethod()!=null?orderLoadSku.getIntOrderLoadSkuDeliveryMethod():deliveryMethod);
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("departmentCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDepartmentCode()!=null?orderLoadSku.getIntOrderLoadSkuDepartmentCode():itemTicket.getMerchandiseHierarchy());
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("fulfillmentType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuFulfillmentType()!=null?orderLoadSku.getIntOrderLoadSkuFulfillmentType():fulfillmentType);
				// The carrier service code is fixed and is never taken from the SKU.
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("carrierServiceCode")),"LIVGROUND");
				// Warranty items never take the SKU line type: they always get the bundle's
				// warranty value, and other items fall back to "SL".
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("lineType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLineType()!=null && !itemTicket.isWarranty()
								?orderLoadSku.getIntOrderLoadSkuLineType()
								:itemTicket.isWarranty() ?
								Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("lineType.valueWarranty")) : "SL");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("orderedQty")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuOrderedQty()!=null?orderLoadSku.getIntOrderLoadSkuOrderedQty():itemTicket.getQuantity()!=null?itemTicket.getQuantity().toString():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("personalizeCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuPersonalizeCode()!=null?orderLoadSku.getIntOrderLoadSkuPersonalizeCode():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("primeLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuPrimeLineNo()!=null?orderLoadSku.getIntOrderLoadSkuPrimeLineNo():"1");

				//catalogos ...
				if(isEnvioADomicilio) {
					// Home delivery always sends an empty ship node, even when the SKU carries
					// one; any other option uses the SKU node or else the store number.
					orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("shipNode")),"");
				} else {
					orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("shipNode")),
							orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuShipNode()!=null?orderLoadSku.getIntOrderLoadSkuShipNode():numTienda);
				}

				//Cargamos datos complejos
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("reqDeliveryDate")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReqDeliveryDate()!=null
								?orderLoadSku.getIntOrderLoadSkuReqDeliveryDate()
								:itemTicket.getSomsDeliveryDate()!=null
								?new StringBuffer().append(format.format(itemTicket.getSomsDeliveryDate())).append("-06:00").toString()
								:new StringBuffer().append(format.format(new Date())).append("-06:00").toString()
				);
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("earliestScheduleDate")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuEarliestScheduleDate()!=null?orderLoadSku.getIntOrderLoadSkuEarliestScheduleDate():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("subLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuSubLineNo()!=null?orderLoadSku.getIntOrderLoadSkuSubLineNo():"1");

				//Derived from..
				JSONObject derivedfrom = new JSONObject();
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("documentType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromDocumentType()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromDocumentType():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("enterpriseCode")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromEnterpriseCode()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromEnterpriseCode():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("orderNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromOrderNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromOrderNo():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("primeLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromPrimeLineNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromPrimeLineNo():"");
				derivedfrom.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("subLineNo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuDerivedFromSubLineNo()!=null?orderLoadSku.getIntOrderLoadSkuDerivedFromSubLineNo():"");
				orderLine.put(Messages.get(prfxRequestOrderLoadOrderLinesOrderLine.concat("derivedFrom")), derivedfrom);

				JSONObject extn = new JSONObject();
				String prfxRequestOrderLoadOrderLinesExtn = "liverpool.dev.order.load.request.orderLines.extn.";
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnOfferID")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnOfferID()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnOfferID():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnOfferPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnOfferPrice()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnOfferPrice():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnLeadTimeToShip")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnLeadTimeToShip()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnLeadTimeToShip():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnNoSpotService")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnNoSpotService()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnNoSpotService():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnIsFreeLine")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnIsFreeLine()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnIsFreeLine():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnSpecialItem")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnSpecialItem()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnSpecialItem():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnDeliveryType")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnDeliveryType()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnDeliveryType():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPLiverPromoLabel")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPLiverPromoLabel()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPLiverPromoLabel():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferOriginalPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOriginalPrice()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOriginalPrice():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPmontoLiverPromo")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPMontoLiverPromo()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPMontoLiverPromo():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPpriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferPriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPofferOrigPriceMx")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPOfferOrigPriceMx():"");
				extn.put(Messages.get(prfxRequestOrderLoadOrderLinesExtn.concat("extnMKPTaxes")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuExtExtnMKPTaxes()!=null?orderLoadSku.getIntOrderLoadSkuExtExtnMKPTaxes():"");
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.extn"), extn);

				JSONObject item = new JSONObject();
				String prfxRequestOrderLoadOrderLinesItem = "liverpool.dev.order.load.request.orderLines.item.";
				String valorDescripcionItem = itemTicket.getDescription();
				if(itemTicket.getDescription() != null)
					valorDescripcionItem = itemTicket.getDescription().replaceAll("\"", "");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("itemDesc")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemItemDesc()!=null?orderLoadSku.getIntOrderLoadSkuItemItemDesc():valorDescripcionItem );
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("itemID")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemItemID()!=null?orderLoadSku.getIntOrderLoadSkuItemItemID():itemTicket.getItem().getInternalCode());
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("productClass")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemProductClass()!=null?orderLoadSku.getIntOrderLoadSkuItemProductClass():"");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("supplierItem")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemSupplierItem()!=null?orderLoadSku.getIntOrderLoadSkuItemSupplierItem():"");
				item.put(Messages.get(prfxRequestOrderLoadOrderLinesItem.concat("unitOfMeasure")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuItemUnitOfMeasure()!=null?orderLoadSku.getIntOrderLoadSkuItemUnitOfMeasure():"PI");
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.item"), item);

				JSONObject linepriceinfo = new JSONObject();
				String prfxRequestOrderLoadOrderLinesLinePriceInfo = "liverpool.dev.order.load.request.orderLines.linePriceInfo.";
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("isPriceLocked")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoIsPriceLocked()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoIsPriceLocked():"Y");
				logger.debug("OriginalExtendedPrice: " + itemTicket.getOriginalExtendedPrice());
				DecimalNumber totalDoscountsItem = DecimalNumber.ZERO;
				if(itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
					for(int k = 0; k < itemTicket.getDiscounts().size(); k++) {
						Discount discountItem = (Discount)itemTicket.getDiscounts().get(k);
						// Adds every discount entry on the item; a null list or an empty list
						// leaves the total at zero.
						totalDoscountsItem = totalDoscountsItem.add(discountItem.getDiscount());
					}
				}
				// A null value means there is no first-day payment, and the step below is skipped.
				DecimalNumber totalfirstDayDiscount = itemTicket.getTotalProratedFirstDayPayment();
				logger.debug("TotalDiscountItem: " + totalDoscountsItem);

				logger.debug("TotalProratedTotalDiscount: " + itemTicket.getTotalProratedTotalDiscount());
				logger.debug("TotalDiscountAmount: " + itemTicket.getTotalDiscountAmount());
				logger.debug("TotalFirstDayDiscount: " + totalfirstDayDiscount);

				// Unit price = (original extended price - sum of item discounts - prorated total
				// discount) / quantity. Example: 1000 - 100 - 50 = 850, and 850 / 2 = 425. A null
				// extended price, prorated discount or quantity throws here.
				DecimalNumber unitPrice = (itemTicket.getOriginalExtendedPrice().sub(totalDoscountsItem))
						.sub(itemTicket.getTotalProratedTotalDiscount()).div(itemTicket.getQuantity());
				//si hay primer pago de productos, lo descontamos...
				if(totalfirstDayDiscount != null) {
					// Logged at error level although this is the normal path when a first-day
					// payment exists.
					logger.error("Descontamos el primer dia de compras...");
					// The first-day amount is subtracted after the division, so it is taken off
					// the per-unit price, not the line total. With the example above, 425 - 25 =
					// 400 whatever the quantity.
					unitPrice = unitPrice.sub(totalfirstDayDiscount);
				}
				logger.debug("unitPrice: " + unitPrice);
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("retailPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoRetailPrice()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoRetailPrice():itemTicket.getActualUnitPrice().toString() );
				linepriceinfo.put(Messages.get(prfxRequestOrderLoadOrderLinesLinePriceInfo.concat("unitPrice")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuLinePriceInfoUnitPrice()!=null?orderLoadSku.getIntOrderLoadSkuLinePriceInfoUnitPrice():unitPrice.toString());
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.linePriceInfo"), linepriceinfo);

				String prfxRequestOrderLoadOrderReferences = "liverpool.dev.order.load.request.orderLines.references.reference.";
				// Always holds exactly one reference entry, wrapped under its own reference key;
				// name and value are empty when there is no SKU data.
				JSONArray refences = new JSONArray();
				JSONObject referenceObj = new JSONObject();
				referenceObj.put(Messages.get(prfxRequestOrderLoadOrderReferences.concat("name")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReferencesName()!=null?orderLoadSku.getIntOrderLoadSkuReferencesName():"" );
				referenceObj.put(Messages.get(prfxRequestOrderLoadOrderReferences.concat("value")),
						orderLoadSku!=null && orderLoadSku.getIntOrderLoadSkuReferencesValue()!=null?orderLoadSku.getIntOrderLoadSkuReferencesValue():"" );
				JSONObject referenceObjTmp = new JSONObject();
				referenceObjTmp.put(Messages.get("liverpool.dev.order.load.request.orderLines.references.reference"), referenceObj );
				refences.add(referenceObjTmp);
				orderLine.put(Messages.get("liverpool.dev.order.load.request.orderLines.references"), refences);

				JSONObject orderLineObjTmp = new JSONObject();
				orderLineObjTmp.put("OrderLine", orderLine);
				orderLines.add(orderLineObjTmp);

			}
		}
		return orderLines;
	}

	/**
	 * Every request goes out as "LIVERPOOL" unless the terminal is a Suburbia terminal.
	 */
	private static String getEnterpriceCode(Context context){
		String enterPriceCode = "LIVERPOOL";
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if(Util.isSuburbiaTerminal(context, terminalDao)){
			enterPriceCode = "SUBURBIA";
		}
		return enterPriceCode;
	}
	
	/**
	 * Builds the get order detail request message.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the string
	 */
	@SuppressWarnings("unchecked")
	public static String buildGetOrderDetailRequestMessage(Context context) {
		JSONObject jsonPadre = new JSONObject();
		// read the template message
		String template = Messages.get("EIC_REQUEST_GET_ORDER_DETAIL_OMS");
		String orderNumber = (String) context.get("refundOriginalTrxOrderNumber");

		TicketLiverpool ticket = (TicketLiverpool) (Transaction) context.get("transaction");

		// The sales order number is used only when the context gives no original refund order
		// number and the ticket asks for the OMS order number.
		if (orderNumber == null && ticket.isTrxOms() && ticket.isRequestOrderNumOms()) {
			orderNumber = ticket.getNumeroOrdenVenta();
		}

		if (context.get("transactionSubtype") != null && context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool) {
			TransactionSubtypeLiverpool transactionSubtype = (TransactionSubtypeLiverpool) context.get("transactionSubtype");
			// On a cancellation, the parcel order number overrides any order number set earlier,
			// including one taken from the context.
			if (transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool && ticket.isTrxOms()) {
				orderNumber = ticket.getPaqueteriaOrderNumber();
			}
		}

		jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.orderNo"), orderNumber);
		jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.enterpriseCode"), getEnterpriceCode(context));
		// Only an exact "Y" selects the return-order document type; null or any other value
		// selects the default type.
		if (ticket.getReturnOrder() != null && ticket.getReturnOrder().equals("Y")) {
			jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.documentType"), Messages.get("liverpool.dev.get.order.detail.request.documentType.ReturnOrder.value"));
		} else {
			jsonPadre.put(Messages.get("liverpool.dev.get.order.detail.request.documentType"), Messages.get("liverpool.dev.get.order.detail.request.documentType.value"));
		}
		// replace all the variable values to the template message
		template = StringUtils.replace(template, "${msgGetOrderDetail}", jsonPadre.toJSONString());

		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET ORDER DETAIL OMS WEB SERVICE ] ---- ");
		logger.debug(new StringBuffer("JsonPadre ").append(template).toString());
		logger.debug(new StringBuffer("---- REQUEST: ").append(template).toString());

		return template;
	}

	/**
	 * Builds the refound confirmation request message.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the string, or null when no order line applies
	 */
	@SuppressWarnings("unchecked")
	public static String buildRefoundConfirmationRequestMessage(Context context) {

		JSONObject jsonFreight;
		JSONObject jsonPadre = new JSONObject();
		String prfxRequestGetOrderDetail;
		String prfxRequestGetOrderFreigth;

		String prfxRequestGetOrderDetailOrderOrderLineO = "liverpool.dev.order.cancelation.request.order.orderLines.";

		// read the template message
		String template = Messages.get("EIC_REQUEST_REFOUND_CONFIRMATION_OMS");

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// The send flag is set before any step can fail, and it is reset to false only when no
		// order line applies.
		ticketLiverpool.setSendService(Boolean.TRUE);
		// set the attributes according to the template message
		String orderNumber = ticketLiverpool.getNumeroOrdenVenta();

		// On an OMS cancellation the parcel order number takes priority. A marketplace refund uses
		// the marketplace order number instead, and otherwise the sales order number stays.
		if (validateCancelTransOMS(context, ticketLiverpool)) {
			orderNumber = ticketLiverpool.getPaqueteriaOrderNumber();
		} else if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
			orderNumber = ticketLiverpool.getRefundMrkPlaceNumeroPedido();
		}

		prfxRequestGetOrderDetail = "liverpool.dev.refound.confirmation.request.order.";
		String prfxRequestGetOrderDetailOrderBigTicketCancelOrder = "liverpool.dev.order.cancelation.request.bigTicket.cancelOrder.";

		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("orderNo").toString()), orderNumber);
		// Alphanumeric order numbers are sent with cancelOrder false and numeric ones with true; a
		// null order number leaves the field out.
		if (orderNumber != null && !StringUtils.isNumeric(orderNumber)) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("false").toString()));
		} else if (orderNumber != null && StringUtils.isNumeric(orderNumber)) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("true").toString()));
		}
		// This repeats the numeric case and writes the same value, so it changes the result only
		// for the same keys already set.
		if (orderNumber != null && StringUtils.isNumeric(orderNumber) && ticketLiverpool.isRequestOrderNumOms() && ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("cancelOrder").toString()), Messages.get(new StringBuffer().append(
					prfxRequestGetOrderDetailOrderBigTicketCancelOrder).append("true").toString()));
		}
		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("isMarketPlace").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append(
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION) ? "isMarketPlace.value.yes" : "isMarketPlace.value.not").toString()));
		jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("enterpriseCode").toString()), getEnterpriceCode(context));

		if (ticketLiverpool.getReturnOrder() != null && ticketLiverpool.getReturnOrder().equals("Y")) {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("documentType").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail)
					.append("documentType.ReturnOrder.value").toString()));
		} else {
			jsonPadre.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail).append("documentType").toString()), Messages.get(new StringBuffer().append(prfxRequestGetOrderDetail)
					.append("documentType.value").toString()));
		}
		// Building the lines also registers item services in the context and clears the ticket's
		// parent item id, so this call has side effects even when null is returned.
		JSONArray orderLinesArray = getOrderLinesRC(ticketLiverpool, context);
		if (orderLinesArray == null) {
			ticketLiverpool.setSendService(Boolean.FALSE);
			return null;
		}

		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order.orderLines"), orderLinesArray);

		// AGREGA DATOS DE PAQUETERIA
		jsonFreight = new JSONObject();
		prfxRequestGetOrderFreigth = "liverpool.dev.refound.confirmation.request.order.freight.";
		// The freight block is always sent with zero and empty values.
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("responseCode").toString()), new Integer(0));
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("responseMessage").toString()), "");
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("authorizationNumber").toString()), new Integer(0));
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("transactionID").toString()), "");
		jsonFreight.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderFreigth).append("amount").toString()), new Integer(0));
		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order.freight"), jsonFreight);

		// replace all the variable values to the template message
		template = StringUtils.replace(template, "${msgRefoundConfirmation}", jsonPadre.toJSONString());

		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET REFOUND CONFIRMATION OMS WEB SERVICE ] ---- ");
		logger.debug(new StringBuffer().append("---- REQUEST: ").append(template).toString());

		return template;
	}

	/**
	 * Builds the order lines of the refound confirmation; returns null when no line applies.
	 */
	@SuppressWarnings("unchecked")
	private static JSONArray getOrderLinesRC(TicketLiverpool ticketLiverpool, Context context) {
		String prfxRequestGetOrderDetailOrderOrderLine = "liverpool.dev.refound.confirmation.request.order.orderLines.orderLine.";
		String prfxRequestGetOrderDetailOrderOrderLineItems = new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("item.").toString();
		String prfxRequestGetOrderDetailOrderOrderLineO = "liverpool.dev.order.cancelation.request.order.orderLines.";
		String prfxRequestGetOrderDetailOrderOrderLineReferences = new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("reference.").toString();
		String prfxRefundOms = "label.message.refund.oms.";
		JSONArray orderLinesArray = new JSONArray();
		if (ticketLiverpool.getItemsWithoutAnnulled() != null) {
			Iterator<ItemTicketLiverpool> itemsTicket;
			ItemTicketLiverpool itemTicket;
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			Integer primeLineNo = null;
			for (itemsTicket = ticketLiverpool.getItemsWithoutAnnulled().iterator(); itemsTicket.hasNext();) {
				primeLineNo = null;
				itemTicket = itemsTicket.next();

				boolean applyRC = true;
				String sku = itemTicket.getItem().getInternalCode();
				if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
					logger.debug(new StringBuffer().append("Item a buscar: ").append(itemTicket.getItem().getInternalCode()).toString());
					for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
						LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS().getOrderLines().get(i);
						logger.debug(new StringBuffer().append("ItemIteracion: ").append(lineMirakl.getProductSku()).toString());
						String indexCheckStr = ((itemTicket.getIndiceCheckBox() != null) && (!itemTicket.getIndiceCheckBox().equals("")) ? itemTicket.getIndiceCheckBox() : "0");
						// Indices are 0-based and the checkbox index is 1-based, so one is
						// subtracted; a missing or empty checkbox index becomes "0", which gives
						// -1 and can never match a position, so the line is then kept.
						int indexCheckBox = Integer.parseInt(indexCheckStr) - 1;
						if (lineMirakl.getPrimeLineNo() != null) {
							primeLineNo = lineMirakl.getPrimeLineNo();
						}
						// A Mirakl line counts only if the SKU matches and its position equals the
						// item's checkbox index, so duplicate SKUs are told apart by position.
						// primeLineNo keeps the last non-null value seen up to the break, which is
						// not always the matched line's own value.
						if (lineMirakl.getProductSku().equals(itemTicket.getItem().getInternalCode()) && i == indexCheckBox) {
							applyRC = isApplyRefundConfirmation(storeOptions, lineMirakl);
							break;
						}
					}
				}
				// The item is left out only when a matching Mirakl line was found and
				// isApplyRefundConfirmation rejected it; items with no matching line are always
				// sent.
				if (!applyRC) {
					continue;
				}

				JSONObject orderLineItem = new JSONObject();
				JSONObject orderLineObject = new JSONObject();
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("action").toString()), Messages.get(new StringBuffer().append(
						prfxRequestGetOrderDetailOrderOrderLine).append("action.value").toString()));
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("orderedQty").toString()), itemTicket.getQuantity());

				String responseCodeString;
				String authorizationCode;
				String responseMessage;

				responseCodeString = Messages.get(new StringBuffer().append(prfxRefundOms).append("responseCodeDefault").toString());
				// A non-numeric default response code would make the Integer parse below throw, so
				// it falls back to "01".
				if (!StringUtils.isNumeric(responseCodeString)) {
					responseCodeString = "01";
				}
				authorizationCode = Messages.get(new StringBuffer().append(prfxRefundOms).append("authorizationCodeDefault").toString());
				responseMessage = Messages.get(new StringBuffer().append(prfxRefundOms).append("responseMessageDefault").toString());
				// The first payment that carries a non-empty authorization code supplies the code,
				// response code and message. Later payments are ignored. If none has one, the
				// message defaults stay.
				for (Iterator<PaymentTransactionLiverpool> it = ticketLiverpool.getPayments().iterator(); it.hasNext();) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = it.next();
					if (StringUtils.isNotEmpty((String) paymentTransactionLiverpool.getAdditionalData().get("authorization_code"))) {
						authorizationCode = (String) paymentTransactionLiverpool.getAdditionalData().get("authorization_code");
						responseCodeString = ((Integer) paymentTransactionLiverpool.getAdditionalData().get("response_code")).toString();
						responseMessage = (String) paymentTransactionLiverpool.getAdditionalData().get("responseMessage");
						break;
					}
				}
				// A code of 9 or 1 is sent as 0. For example "01" parses to 1 and is sent as 0,
				// and "09" becomes 0 too; any other value is sent unchanged.
				Integer responseCode = new Integer(responseCodeString);
				if (responseCode.intValue() == 9) {
					responseCode = new Integer(0);
				}
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseCode").toString()), responseCode.compareTo(new Integer(1)) == 0 ? new Integer(0)
						: responseCode);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage").toString()), responseMessage);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber").toString()), authorizationCode);

				// On an OMS cancellation, the cash texts replace the authorization data only if
				// every payment uses the cash tender; one non-cash payment keeps the values taken
				// from the payments.
				if (validateCancelTransOMS(context, ticketLiverpool)) {
					boolean isCash = true;
					for (Iterator<PaymentTransactionLiverpool> payments = ticketLiverpool.getPayments().iterator(); payments.hasNext();) {
						PaymentTransactionLiverpool payment = payments.next();
						TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
						if (tender.getGsaId().intValue() != ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue()) {
							isCash = false;
							break;
						}
					}
					if (isCash) {
						orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage").toString()), Messages.get(new StringBuffer().append(
								prfxRequestGetOrderDetailOrderOrderLine).append("responseMessage.isCash.value").toString()));
						orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber").toString()), Messages.get(new StringBuffer().append(
								prfxRequestGetOrderDetailOrderOrderLine).append("authorizationNumber.isCash.value").toString()));
					}

					// Leading zeros are stripped only for cancellations, so this SKU is also the
					// one used for itemID and for the service registration below. For example
					// "000123" becomes "123".
					sku = StringUtils.stripStart(sku, "0");
				}
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineO).append("primeLineNo").toString()), primeLineNo);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("transactionID").toString()), ticketLiverpool.getDocNumber());
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("refundMethod").toString()),
						validateCancelTransOMS(context, ticketLiverpool) ? Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("refundMethod.anulado.value").toString())
								: "");

				JSONObject orderLineItems = new JSONObject();
				JSONArray orderServiceArray = new JSONArray();
				JSONObject orderLineItemsService = new JSONObject();
				JSONObject orderItemsService = new JSONObject();

				DecimalNumber totalDoscountsItem = DecimalNumber.ZERO;
				if (itemTicket.getDiscounts() != null && itemTicket.getDiscounts().size() > 0) {
					Discount discountItem;
					for (int k = 0; k < itemTicket.getDiscounts().size(); k++) {
						discountItem = (Discount) itemTicket.getDiscounts().get(k);
						totalDoscountsItem = totalDoscountsItem.add(discountItem.getDiscount());
					}
				}
				logger.debug(new StringBuffer().append("TotalDiscountItem: ").append(totalDoscountsItem).toString());
				// The amount is the original extended price, or the extended price when there is
				// none, minus all of the item's discounts. For example 500.00 with discounts of
				// 50.00 and 25.00 gives 425.00.
				DecimalNumber amountPrice = (itemTicket.getOriginalExtendedPrice() != null ? itemTicket.getOriginalExtendedPrice() : itemTicket.getExtendedPrice()).sub(totalDoscountsItem);
				logger.debug(new StringBuffer().append("unitPrice: ").append(amountPrice).toString());
				orderLineItems.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineItems).append("itemID").toString()), sku);
				orderLineItems.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineItems).append("amount").toString()), amountPrice);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("item").toString()), orderLineItems);

				// Alta de servicios por item
				if (Util.isTrxRefundOMS(context)) {
					Util.itemServiceOms(context, sku, primeLineNo);
				}

				orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("name").toString()), "PARENT_ITEM_ID");
				// The parent item id is used once and then cleared on the ticket, so only the
				// first order line built carries it; later lines send an empty value.
				if (ticketLiverpool.getParentItemId() != null) {
					orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("valuer").toString()),
							ticketLiverpool.getParentItemId());
					ticketLiverpool.setParentItemId(null);
				} else {
					orderLineItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLineReferences).append("valuer").toString()), "");
				}
				orderServiceArray.add(orderLineItemsService);
				orderItemsService.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("reference").toString()), orderServiceArray);
				orderLineItem.put(Messages.get(new StringBuffer().append(prfxRequestGetOrderDetailOrderOrderLine).append("references").toString()), orderItemsService);

				orderLineObject.put(Messages.get("liverpool.dev.refound.confirmation.request.order.orderLines.orderLine"), orderLineItem);
				orderLinesArray.add(orderLineObject);
			}

		}
		// An empty array is reported as null, so the caller can skip the service when every item
		// was filtered out or the ticket has none.
		if (orderLinesArray.size() == 0) {
			return null;
		}

		return orderLinesArray;
	}

	/**
	 * This builds the order cancellation request from the context's transaction, store options and
	 * optional item list. It returns the filled template, or null when no line qualifies.
	 */
	public static String buildOrderCancelationRequestMessage(Context context) {
		JSONObject jsonPadre = new JSONObject(); 
		
		String template = Messages.get("EIC_REQUEST_ORDER_CANCELATION_OMS");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		ticketLiverpool.setSendService(Boolean.TRUE);
		String storeCode = (String) context.get("storeCode");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		String orderNumber = ticketLiverpool != null ? ticketLiverpool.getNumeroOrdenVenta() : null;
		String modificationReasonCode = ticketLiverpool != null && ticketLiverpool.getRefundCause() != null ? ticketLiverpool.getRefundCause().toString() : null;
		// Non-ASCII characters such as accented letters are removed from the reason text before it
		// is placed in the request.
		String modificationReasonText = ticketLiverpool != null && ticketLiverpool.getRefundCauseDescription() != null ? ticketLiverpool.getRefundCauseDescription().replaceAll("[^\\p{ASCII}]", "") : null;
		JSONObject jsonOrder = new JSONObject();
		String prfxRequestGetOrderDetailOrder = "liverpool.dev.order.cancelation.request.order.";

		// In this mode the order number and reason come from the parcel order and the configured
		// messages, replacing the ticket's own values.
		if (validateCancelTransOMS(context, ticketLiverpool)) {
			orderNumber = ticketLiverpool.getPaqueteriaOrderNumber();
			modificationReasonCode = Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonCode.value");
			modificationReasonText = Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonText.value");
		}

		// An exclusive CAT refund in a CAT store uses the shipment action instead of the default
		// cancellation action.
		if (ticketLiverpool.getRefundCause() != null && ticketLiverpool.getRefundCause().equals(ConstantsLiverpoolModel.RefundCause.EXCLUSIVO_CAT) && Util.isCatStore(context)) {
			jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "action"), Messages.get(prfxRequestGetOrderDetailOrder + "orderLines.action.Shipment"));
		} else {
			jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "action"), Messages.get(prfxRequestGetOrderDetailOrder + "action.value"));
		}
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderNo"), orderNumber);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "enterpriseCode"), getEnterpriceCode(context));
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonCode"), modificationReasonCode);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "modificationReasonText"), modificationReasonText);
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "documentType"), Messages.get(prfxRequestGetOrderDetailOrder+"documentType.value"));
        jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderType"), Messages.get(prfxRequestGetOrderDetailOrder + "orderType.value"));
        
        String prfxRequestGetOrderDetailOrderOrderLine = "liverpool.dev.order.cancelation.request.order.orderLines.";        
        JSONArray orderLinesArray = new JSONArray();
		JSONObject jsonOrderLine = new JSONObject();

		// A single extension object is shared by the whole order. Each line's put overwrites the
		// same key, so the last processed line decides the flag.
		JSONObject jsonExtnLine = new JSONObject();
		List itemDataList = (List) context.get("itemDataList");
		
		// An explicit item list in the context takes precedence. The ticket's non-annulled items
		// are used only when that list is null or empty.
		if (itemDataList != null && itemDataList != null && itemDataList.size() > 0 ) {
			Iterator itemData = itemDataList.iterator();
			// This starts from the item map, and a matching marketplace line with a non-null value
			// overrides it.
			Integer primeLineNo = null;
			while (itemData.hasNext()) {
				Map itemMap = (Map) itemData.next();
					String sku = (String) itemMap.get("itemBarcode");
					DecimalNumber qty = (DecimalNumber) itemMap.get("itemQty");
					String lineType = (String) itemMap.get("omsLineType");
					primeLineNo = (Integer) itemMap.get("primeLineNo");
					jsonOrderLine = new JSONObject();
					// Sets the hold flag for BT and SL line types
					if (lineType != null && lineType.equals("BT") || (lineType != null && lineType.equals("SL"))) {
						String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";						
						jsonExtnLine.put (Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldCancellationFlag"),
								Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldRefunds.value"));
					}
					
					DecimalNumber orderedQty = DecimalNumber.ZERO;

					boolean applyOrderCancel = true;

					if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
						logger.debug("Item a buscar: " + sku);
						for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
							LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS()
									.getOrderLines().get(i);
							logger.debug("ItemIteracion: " + lineMirakl.getProductSku());

							if (lineMirakl.getProductSku().equals(sku)) {
								DecimalNumber qtyOriginal = new DecimalNumber(lineMirakl.getQuantity());
								logger.debug("Quantity: " + qtyOriginal);
								logger.debug("Quanqtity seleccionada: " + qty);
								applyOrderCancel = isApplyOrderCancel(storeOptions, lineMirakl);
								if (lineMirakl.getPrimeLineNo() != null){
									primeLineNo = lineMirakl.getPrimeLineNo();
								}

								if (applyOrderCancel && ticketLiverpool.isTrxOms() &&
										(ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
										||	(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))))
										&& (lineMirakl.getIsCancelable().toUpperCase().equals("N"))) {
										// For a non-cancelable line on an OMS refund (normal or
										// gifts plan), the remainder is taken from the originally
										// ordered quantity rather than the current quantity.
										qtyOriginal = new DecimalNumber(lineMirakl.getOriginalOrderedQty());
								}

								// The quantity sent is what remains on the order line after the
								// selected quantity is cancelled. For example, an original 5 with
								// 2 selected sends 3. With no matching line it stays zero.
								orderedQty = qtyOriginal.sub(qty);
								break;
							}
						}
					}
					// Lines whose status the store options forbid from order cancellation produce
					// no entry at all, not a zero-quantity entry.
					if (!applyOrderCancel) {
						continue;
					}

					// si la cantidad es negativa se setea a cero
					if (orderedQty.less(DecimalNumber.ZERO)) {
						orderedQty = DecimalNumber.ZERO;
					}

					// In this mode every line is sent with quantity zero, and the SKU has its
					// leading zeros removed, for example "000123" becomes "123".
					if (validateCancelTransOMS(context,ticketLiverpool)) {
						sku = StringUtils.stripStart(sku, "0");
						orderedQty = DecimalNumber.ZERO;
					}

					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "orderedQty"), orderedQty);
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "itemID"), sku);
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action"), Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action.value"));
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "subLineNo"), "1");
					jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "primeLineNo"), primeLineNo);

					orderLinesArray.add(jsonOrderLine);
				}
		}
		else if (ticketLiverpool != null && ticketLiverpool.getItemsWithoutAnnulled() != null ) {
			Iterator itemsTicket = ticketLiverpool.getItemsWithoutAnnulled().iterator();
			// This is declared outside the loop, so a line with no matching marketplace line
			// reuses the previous line's value, or null for the first line.
			Integer primeLineNo = null;

			while (itemsTicket.hasNext()) {
				ItemTicket itemTicket = (ItemTicket) itemsTicket.next();
				String sku = itemTicket.getItem().getInternalCode();

				jsonOrderLine = new JSONObject();

				DecimalNumber orderedQty = DecimalNumber.ZERO;
				boolean applyOrderCancel = true;

				if (ticketLiverpool.getOrderMiraklOMS() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines() != null && ticketLiverpool.getOrderMiraklOMS().getOrderLines().size() > 0) {
					logger.debug("Item a buscar: " + itemTicket.getItem().getInternalCode());
					for (int i = 0; i < ticketLiverpool.getOrderMiraklOMS().getOrderLines().size(); i++) {
						LineMirakl lineMirakl = (LineMirakl) ticketLiverpool.getOrderMiraklOMS()
								.getOrderLines().get(i);
						logger.debug("ItemIteracion: " + lineMirakl.getProductSku());

						// Leading zeros are removed only for matching against the marketplace SKU.
						// The SKU written to the line keeps them unless the mode at line 204
						// applies.
						String skuInternal = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");

						if (lineMirakl.getProductSku().equals(skuInternal)) {
							DecimalNumber qtyOriginal = new DecimalNumber(lineMirakl.getQuantity());
							logger.debug("Quantity: " + qtyOriginal);
							logger.debug("Quanqtity seleccionada: " + itemTicket.getQuantity());
							applyOrderCancel = isApplyOrderCancel(storeOptions, lineMirakl);

							if (lineMirakl.getPrimeLineNo() != null){
								primeLineNo = lineMirakl.getPrimeLineNo();
							}

							if (applyOrderCancel && ticketLiverpool.isTrxOms() &&
									(ticketLiverpool.getAdditionalSubType() != null && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
									||	(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))))
									&& (lineMirakl.getIsCancelable().toUpperCase().equals("N"))) {
								qtyOriginal = new DecimalNumber(lineMirakl.getOriginalOrderedQty());
							}

							orderedQty = qtyOriginal.sub(itemTicket.getQuantity());
							break;
						}
					}
				}
				// Lines whose status the store options forbid from order cancellation produce no
				// entry at all, not a zero-quantity entry.
				if (!applyOrderCancel) {
					continue;
				}

				// Here the flag depends on the ticket-level line type, not on each item: BT gets
				// the cancellation value and everything else gets the refunds value.
				if (ticketLiverpool.getLineType() != null && ticketLiverpool.getLineType().equals("BT")) {
					String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";
					jsonExtnLine.put (Messages.get("ExtnHoldCancellationFlag"),
							Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldCancellation.value"));
				}
				else{
					String prfxRequestGetOrderDetailExtn = "liverpool.dev.order.cancelation.request.order.Extn.";
					jsonExtnLine.put (Messages.get("ExtnHoldCancellationFlag"),
							Messages.get(prfxRequestGetOrderDetailExtn + "ExtnHoldRefunds.value"));

				}

				// si la cantidad es negativa se setea a cero
				if (orderedQty.less(DecimalNumber.ZERO)) {
					orderedQty = DecimalNumber.ZERO;
				}

				// In this mode every line is sent with quantity zero, and the SKU has its leading
				// zeros removed, for example "000123" becomes "123".
				if (validateCancelTransOMS(context,ticketLiverpool)) {
					sku = StringUtils.stripStart(sku, "0");
					orderedQty = DecimalNumber.ZERO;
				}

				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "orderedQty"), orderedQty);
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "itemID"), sku);
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action"), Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "action.value"));
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "subLineNo"), "1");
				jsonOrderLine.put (Messages.get(prfxRequestGetOrderDetailOrderOrderLine + "primeLineNo"), primeLineNo);

				orderLinesArray.add(jsonOrderLine);
			}
		}

        // No order line survived the loop, so the ticket is marked as not sent and null is
        // returned instead of a template; callers must handle null.
        if (orderLinesArray.size() == 0 ) {
        	ticketLiverpool.setSendService(Boolean.FALSE);
            return null;
        }
		jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "orderLines"), orderLinesArray);
        
		jsonOrder.put (Messages.get(prfxRequestGetOrderDetailOrder + "Extn"), jsonExtnLine);
		
		jsonPadre.put(Messages.get("liverpool.dev.refound.confirmation.request.order"), jsonOrder);
        
		// The serialized JSON is substituted into the message template at its placeholder. If the
		// template lacks the placeholder, it is returned unchanged.
		template = StringUtils.replace(template, "${msgOrderCancelation}", jsonPadre.toJSONString());		
		logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ GET ORDER CANCELATION OMS WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template);
		return template;

	}

	/**
	 * This returns false only when the line is non-cancelable, its status matches a configured
	 * response ignoring case, and that entry disallows order cancellation. With no configured
	 * messages it always returns true.
	 */
	private static boolean isApplyOrderCancel(StoreLiverpoolOptions storeOptions, LineMirakl lineMirakl) {
		/**
		 * SE VALIDA CON LOS MENSAJES DE REFUND CONFIRMATION CONFIGURADOS
		 * SI POR EL ESTATUS DE LA LÍNEA SE PERMITE REALIZAR ORDER CANCELATION
		 * */
		if (storeOptions.getMessagesRefundConfirmation() != null && storeOptions.getMessagesRefundConfirmation().size() > 0) {
			Iterator it = storeOptions.getMessagesRefundConfirmation().iterator();
			while (it.hasNext()) {
				MessageRefundConfirmation message = (MessageRefundConfirmation) it.next();
				if (lineMirakl.getIsCancelable() != null && lineMirakl.getIsCancelable().toUpperCase().equals("N") && 
						lineMirakl.getStatus().toUpperCase().equals(message.getMsgResponse().toUpperCase()) && 
							message.getIntOrderCancel().toUpperCase().equals("N")) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * This returns false only when the line is non-cancelable, its status matches a configured
	 * response ignoring case, and that entry disallows refund confirmation. With no configured
	 * messages it always returns true.
	 */
	private static boolean isApplyRefundConfirmation(StoreLiverpoolOptions storeOptions, LineMirakl lineMirakl) {
		/**
		 * VALIDA SI POR EL ESTATUS DE LA LÍNEA SE PERMITE REALIZAR REFUND CONFIRMATION
		 * */
		if (storeOptions.getMessagesRefundConfirmation() != null && storeOptions.getMessagesRefundConfirmation().size() > 0) {
			Iterator it = storeOptions.getMessagesRefundConfirmation().iterator();
			while (it.hasNext()) {
				MessageRefundConfirmation message = (MessageRefundConfirmation) it.next();
				if (lineMirakl.getIsCancelable().toUpperCase().equals("N") && lineMirakl.getStatus().toUpperCase().equals(message.getMsgResponse().toUpperCase())) {
					if (message.getIntRefundConfirmation().toUpperCase().equals("N")) {
						return false;
					} 
				}
			}
		}
		return true;
	}
	
	
	/**
	 * This always returns a one-element array. Click and collect sets the store number, while any
	 * other option sends an empty product status instead.
	 */
	private static JSONArray getDeliveryMethodsOMS(TicketLiverpool ticketLiverpool, ItemTicket itemTicket, String codigoPostal, String idTienda) {
		
		String prefixDeliveryMethod = "liverpool.dev.estimated.delivery.date.request.deliverymethod.";
		JSONArray deliveryMethods = new JSONArray();
		JSONObject  deliveryMethod = new JSONObject();
		String fulfillmentType = Messages.get(prefixDeliveryMethod + "fulfillmenttype.default");

		if (ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) == 0) {

			fulfillmentType = Messages.get(prefixDeliveryMethod + "fulfillmenttype.cc");
			// A non-numeric store id becomes a null store number rather than raising a parse
			// error.
			Integer storeCode = StringUtils.isNumeric(idTienda) ? Integer.valueOf(idTienda) : null;
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "storenum"), storeCode);
		}
		else {
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "productStatus"), "");
		}

		deliveryMethod.put(Messages.get(prefixDeliveryMethod + "fulfillmenttype"),  fulfillmentType);

		// The zip code key is added only for a non-empty postal code.
		if (codigoPostal != null && !codigoPostal.equals("")) {
			deliveryMethod.put(Messages.get(prefixDeliveryMethod + "zipCode"),  codigoPostal);
		}

		deliveryMethods.add(deliveryMethod);
		return deliveryMethods;
	}	

	
	/**
	 * This builds the estimated delivery date request, with fixed channel, country and page values
	 * followed by the per-ticket EDD entries.
	 */
	public static String buildEstimatedDeliveryDateRequestMessage (Context context) {

		String template = Messages.get("EIC_REQUEST_ESTIMATED_DELIVERY_DATE_OMS");
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// A postal code in the context wins over one stored on the ticket. If neither is present,
		// it is null.
		String codigoPostal = context.get("codigoPostal") != null ? (String) context.get("codigoPostal") : ticketLiverpool.get("codigoPostal") != null ? (String)ticketLiverpool.get("codigoPostal") : null ;
		JSONObject jsonEstimatedDeliveryDate = new JSONObject();
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.channel"), Messages.get("liverpool.dev.estimated.delivery.date.request.pos"));
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.country"), Messages.get("liverpool.dev.estimated.delivery.date.request.mx"));
		jsonEstimatedDeliveryDate.put (Messages.get("liverpool.dev.estimated.delivery.date.request.pagename"), Messages.get("liverpool.dev.estimated.delivery.date.request.pdp"));

        // SE OBTIENE LA TIENDA DE LA DIRECCION DEL CLIENTE SELECCIONADA
        OperatorSession session = (OperatorSession) context.get("session");
        // The store comes from the customer address selected in the session. Without a selected
        // address, the store id stays null.
        Direccion direccion = (Direccion) session.get("omnicanalDireccionClienteSelected");
        String idTienda = null;
		if (direccion != null){
			idTienda = direccion.getIdTienda();
		}

		JSONArray edds = getEddsOMS(ticketLiverpool, codigoPostal, idTienda);
		jsonEstimatedDeliveryDate.put(Messages.get("liverpool.dev.estimated.delivery.date.request.edd.edd"),	edds);
		template = StringUtils.replace(template, "${msgEstimatedDeliveryDate}", jsonEstimatedDeliveryDate.toJSONString());
		logger.debug("---- JSON REQUEST OF ESTIMATED DELIVERY DATE HAS BEEN CREATED  [ OMS WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template);
		return template;
		
	}
	
	/**
	 * Builds the estimated delivery date entries for the non-warranty items of the ticket
	 * @param ticketLiverpool The ticket
	 * @param codigoPostal Postal code
	 * @param idTienda Store ID
	 * @return The JSON array of entries
	 */
	private static JSONArray getEddsOMS (TicketLiverpool ticketLiverpool, String codigoPostal, String idTienda) {
		String prefixEdd = "liverpool.dev.estimated.delivery.date.request.edd.";
		
		JSONArray edds = new JSONArray ();
		
		// A ticket with no item list yields an empty array.
		if(ticketLiverpool.getItemsAndCanastas()!= null){
			for (Iterator itemsTicket = ticketLiverpool.getItemsAndCanastas().iterator(); itemsTicket.hasNext();){
				ItemTicketLiverpool itemTicket = ( ItemTicketLiverpool ) itemsTicket.next();
				
				// Warranty lines get no delivery-date entry, so the array can be shorter than the
				// ticket's item list and is empty when there are no items.
				if(itemTicket.isWarranty()){
					continue;
				}
				
				JSONObject item = new JSONObject();
				String sku = null;
				if (itemTicket.getItem() != null) {
					// Strips leading zeros from the internal code, so "000123" becomes "123"; an
					// all-zero code becomes an empty string. Items without an item object are sent
					// with a null sku.
					sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
				}
				item.put(Messages.get(prefixEdd + "sku"), sku);
				item.put(Messages.get(prefixEdd + "qty"), itemTicket.getQuantity());
				// Every entry uses the same product type text from the messages.
				item.put(Messages.get(prefixEdd + "producttype"), Messages.get("liverpool.dev.estimated.delivery.date.request.edd.sl"));
				// Delivery methods are built per item from the ticket, postal code and store.
				JSONArray deliveryMethods = getDeliveryMethodsOMS(ticketLiverpool, itemTicket, codigoPostal, idTienda);
				item.put(Messages.get(prefixEdd + "deliverymethod"), deliveryMethods);
				
				edds.add(item);
			}
		}
		
		return edds;
	}
	
	/**
	 * Gets the information of a store from an ID
	 * @param idTienda ID of the store
	 * @param idEstado State where the store is
	 * @return The Direccion object with the store information
	 */
	public static Direccion getTienda(String idTienda, String idEstado)		
	{
		// Creación del DAO
		IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
		// Almacenamiento de las tiendas de el estado
		List tiendas = dirTdaVoDAO.findDirTdaVo(idEstado);
		logger.debug					("Numero de tiendas: " + tiendas.size());
		// Indice de la tienda a regresar
		int idTiendaInt = Integer.parseInt(idTienda);
		// Tienda a regresar
		Direccion direccion = null;
		
		// The index is a position in the list returned for the state, not a store identifier; any
		// value outside 0..size-1 returns null instead of throwing. A non-numeric idTienda throws
		// NumberFormatException before this check.
		if(idTiendaInt >= 0 && idTiendaInt < tiendas.size()){
			direccion = (Direccion) tiendas.get(Integer.parseInt(idTienda));
		}

		return direccion;
	}


	/**
	 * Gets the store of the state whose store ID matches the given one
	 * @param idTienda ID of the store
	 * @param idEstado State where the store is
	 * @return The matching Direccion, or null if none matches
	 */
	public static Direccion getTiendaById(String idTienda, String idEstado)		{
		// Creación del DAO
		IDirTdaVoDAO dirTdaVoDAO = (IDirTdaVoDAO) DaoFactory.create(IDirTdaVoDAO.class);
		
		// Tienda a regresar
		Direccion direccionReturn = null;
		
		// Direccion
		Direccion direccionTmp = null;
		
		
		// Almacenamiento de las tiendas de el estado
		List tiendas = dirTdaVoDAO.findDirTdaVo(idEstado);
		logger.debug("Numero de tiendas: " + tiendas.size());
		// Recuperamos la tienda por su idTda
		for(int i=0; i< tiendas.size(); i++){
			direccionTmp =   (Direccion)tiendas.get(i);
			logger.debug("--------------");
			logger.debug("IdTienda" + direccionTmp.getIdTienda());
			logger.debug("nombre" + direccionTmp.getNombre());
			// Compares idTienda as a string, so "012" does not match "12"; the first match wins
			// and null is returned when no store of the state matches.
			if(direccionTmp.getIdTienda().equals(idTienda)){
				direccionReturn = direccionTmp;
				break;
			}
		}

		return direccionReturn;
	}
	
	/**
	 * Return true if the ticket is from trxOMS and the cancellation operation permits it
	 * @param context
	 * @param ticketLiverpool
	 * @return {@link boolean}
	 */
	private static boolean validateCancelTransOMS(Context context, TicketLiverpool ticketLiverpool){
		// True only for OMS tickets that are cancellations, either by the ticket's own type or by
		// a TransactionSubtypeLiverpool stored under "transactionSubtype" in the context; a null
		// ticket gives false.
		if(ticketLiverpool != null && ticketLiverpool.isTrxOms() &&
			(ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
			|| (context.get("transactionSubtype") != null && 
					context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool &&
			   ((TransactionSubtypeLiverpool)context.get("transactionSubtype")).is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)))){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Builds the balance request for the SBB Credito Consumo account
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildConsultaSaldoCreditoConsumo(Context context){
		
		String template = Messages.get("EIC_REQUEST_CONSULTA_SALDO_CREDITO_CONSUMO");
		JSONObject jsonObject 	= new JSONObject();
		
		//Equivalence context
		String account 	= context.getString("account");
		
		//Build account with 19 lenght
		account = StringUtils.leftPad(account, 19, "0");
		
		jsonObject.put(Messages.get(prfxRequestBuildConsultBalanceSBBCC + "accountNumber"), account);
		
		// The JSON text replaces the placeholder in the message template; if the template lacks
		// the placeholder the template is returned without the account.
		template 	= StringUtils.replace(template, "${msgSbbCC}", jsonObject.toJSONString());
		
		logger.error( "---- JSON REQUEST OF SBB CREDITO CONSUMO ---- " );
		logger.error( "---- REQUEST: " + template );
		
		return template;
	}

	/**
	 * Removes the characters &, ' and ` from the template
	 * @param template The text to clean
	 * @return The text without those characters
	 */
	public static String removeCaracteresEseciales(String template){
		
		String newTemplate = "";
		
		// Reemplazo de caracteres especiales;
		newTemplate = template.replaceAll("&", "");
		newTemplate = newTemplate.replaceAll("'", "");
		newTemplate = newTemplate.replaceAll("`", "");
		
		return newTemplate;
	}


	/**
	 * Builds the get status item MKP request message to be sent to the web Service.
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildGetStatusItemMKPRequestMessage(Context context){
		
		String template 		= Messages.get("EIC_REQUEST_GET_STATUS_ITEM_MKP");
		
		// The TicketLiverpool entity
		TicketLiverpool ticketLiverpool	= (TicketLiverpool)context.get("transaction");
		
		// JSON Object to create the request message
		JSONObject jsonGetStatusItem 	= new JSONObject();

		// The order number is the marketplace refund order of the ticket in the context; a missing
		// "transaction" entry throws NullPointerException.
		jsonGetStatusItem.put(Messages.get("liverpool.dev.order.get.status.item.request.orden"),
				ticketLiverpool.getRefundMrkPlaceNumeroPedido());
		
		template 	= StringUtils.replace(template, "${getStatusItemMKP}", jsonGetStatusItem.toJSONString());
		
		logger.debug("---- JSON REQUEST OF GET STATUS ITEM HAS BEEN CREATED " + " [ WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template );
		
		return template;
	}
	
	/**
	 * Builds the SAP ECC MKP request message to be sent to the web Service.
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildSapECCMKPRequestMessage(Context context){
		
		String template = Messages.get("EIC_REQUEST_SAP_ECC_MKP");
		
		JSONObject jsonItem;
		
		// The TicketLiverpool entity
		TicketLiverpool ticketLiverpool			= (TicketLiverpool)context.get("transaction");
				
		// JSON Array to create the request message
		JSONArray devItemsJsonArray 			= new JSONArray();
		
		logger.debug("Se inicia la creación del sap ecc");
		
		Iterator iterator =  ticketLiverpool.getTxItems().iterator();
		
		// Must be present in the context; it is read for every item.
		Map skuStatusMap = (Map)context.get("skuStatusMap");
		
		// A new formatter is made per call because SimpleDateFormat keeps state and must not be
		// shared across threads.
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		
		//Se obtiene el primer pago
		PaymentTransactionLiverpool paymentTransactionLiverpool =
				(PaymentTransactionLiverpool )ticketLiverpool.getPayments().get(0);
		
		
		while (iterator.hasNext()) {
			ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
			
			jsonItem			= new JSONObject();  
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.remision"),
					ticketLiverpool.getRefundMrkPlaceNumeroPedido());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaCompra"),
					date.format(ticketLiverpool.getOriginalDate()));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.usrAsesorSap"),
					Messages.get("liverpool.cancel.dev.mkp.usrAsesorSap"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.usrAdmonSap"),
					Messages.get("liverpool.cancel.dev.mkp.usrAdmonSap"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaOrigen"),
					Messages.get("liverpool.cancel.dev.mkp.tiendaOrigen"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaRecon"),
					Messages.get("liverpool.cancel.dev.mkp.tiendaRecon"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.sku"),
					itemTicketLiverpool.getItem().getInternalCode());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tipoPago"),
					paymentTransactionLiverpool.getTender().getDescriptor());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.piezas"),
					itemTicketLiverpool.getQuantity());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.precioUnit"),
					itemTicketLiverpool.getExtendedPrice());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descuento"),
					itemTicketLiverpool.getDiscountTotal());
			// The whole ticket total, made positive, is repeated on every item rather than split
			// per item.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.totalCobro"),
					ticketLiverpool.getTotal().abs());
			// The status map is keyed by the internal code parsed as a Long, so leading zeros are
			// dropped for the lookup; a non-numeric code throws NumberFormatException and a
			// missing key sends a null status.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.estatus"),
					(String) skuStatusMap.get(new Long(itemTicketLiverpool.getItem().getInternalCode())));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descEstatus"),
					ConstantsLiverpool.RefundItemMkpWeb.DESC_STATUS);
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.comentarios"),
					Messages.get("liverpool.cancel.dev.mkp.comentarios"));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descCausa"),
					ticketLiverpool.getDescCauseCode());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descDCausa"),
					ticketLiverpool.getRefundCause());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.descTipoDev"),
					ConstantsLiverpool.RefundItemMkpWeb.DESC_TYPE_DEV);
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tiendaCliente"),
					ticketLiverpool.getStoreIdMKPWeb());
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.tipoVenta"),
					Messages.get("liverpool.cancel.dev.mkp.tipoVenta"));
			// Both request and application dates are the current day in "yyyyMMdd", e.g. 20240131,
			// formatted with the default time zone.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaSolDev"),
					date.format(new Date()));
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.fechaDevApl"),
					date.format(new Date()));
			// Pads the document number on the left to at least four digits, e.g. "7" becomes
			// "0007"; longer values are left unchanged.
			jsonItem.put(Messages.get("liverpool.dev.sap.ecc.mkp.request.boletaDev"),
					StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, '0'));
			
			devItemsJsonArray.add(jsonItem);
		}
		
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${cancelDevEcommerce}", devItemsJsonArray.toJSONString());
		
		logger.debug("---- JSON REQUEST OF CANCEL DEV ECOMMERCE HAS BEEN CREATED " + " [ WEB SERVICE ] ---- ");
		logger.debug("---- REQUEST: " + template );
		
		return template;
	}
	
	/**
	 * Build request for consult Sim Cities from peticion web service
	 * @param context The data context
	 * @return the JSON message to be send
	 */
	public static String buildSimConsultCitiesByRegion(Context context){
		
		String template = Messages.get ("EIC_REQUEST_CONSULT_CITIES_BY_REGION");
		
		//JSON object to build the request message
		JSONObject jsonObject = new JSONObject();
		
		//Get the data to use in the request
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeCodeStr = context.getString("storeCode");
		
		// The store code from the context must be numeric or the request is not built.
		int storeCode = Integer.parseInt( storeCodeStr );

        // Starts at -1 so an unmatched store sends -1 as the region.
        Integer regionId = Integer.valueOf("-1");
		List simRegionId = storeOptions.getStoresRegionIdSIM();

		//Find the store code and asign its region.
		for( int i = 0; i < simRegionId.size(); i++){
			StoreRegionIdSIM storeRegionIdSIM = (StoreRegionIdSIM)simRegionId.get(i);
			// Store ids come as a comma-separated list per region.
			String [] stores   =  storeRegionIdSIM.getIdTienda().split(",");
			for( int j = 0; j < stores.length; j++){
				// Every entry of the comma-separated store list must be an integer; a space or
				// empty entry between commas throws NumberFormatException and aborts the request.
				int store = Integer.parseInt(stores[j]);
				if( store == storeCode ){
					regionId = Integer.valueOf(storeRegionIdSIM.getIdRegion());
					break;
				}
			}

			// Stops scanning regions once a positive region is found; a region mapped to zero or a
			// negative id does not stop the scan, so a later region can replace it.
			if( regionId.intValue() > 0 ){
				break;
			}
		}
		
		jsonObject.put( Messages.get(prfxRequestBuildSimConsultCities + "regionId"), 
				regionId );
		template = StringUtils.replace(template, "${msgConsultCitiesByRegion}", jsonObject.toJSONString());
		
		logger.debug(template);

		return template;
	}
	
	/**
	 * Build request for consult Sim Status from peticion web service
	 * @param context The data context
	 * @return the JSON message to be send
	 */
	public static String buildSimConsultStatus(Context context){
		
		String template = Messages.get("EIC_REQUEST_CONSULT_SIM_STATUS");
		
		//JSON object to build the request message
		JSONObject jsonObject 	= new JSONObject();
		
		//Get the data from SimStatusRequest
		SimStatusRequest simStatusRequest = (SimStatusRequest)context.get("simStatusRequest");
		
		// Without a status request in the context the placeholder is filled with an empty JSON
		// object "{}".
		if( simStatusRequest != null ){
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "clientId"), 
			simStatusRequest.getClientId());
		
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "cityId"), 
			simStatusRequest.getCityId() );
		
			jsonObject.put( Messages.get(prfxRequestBuildSimConsultStatus + "simId"), 
			simStatusRequest.getSimId() );
		}
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgConsultSimStatus}", jsonObject.toJSONString());
		
		logger.debug(template);
		
		return template;
	}

	/**
	 * Build request for Sim Actvation from peticion web service
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildSimActivation(Context context){
		
		String template = Messages.get("EIC_REQUEST_SIM_ACTIVATION");
		
		// JSON object to build the request message
		JSONObject jsonObject= new JSONObject();
		
		//Get the data from SimActivationRequest
		SimActivationRequest simActivationRequest = 
				(SimActivationRequest)context.get("simActivationRequest");

		// Without an activation request the placeholder is filled with "{}". With one, the city,
		// store, kit option and charge ids must be numeric strings or Integer.valueOf throws.
		if( simActivationRequest != null ){
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "clientId"), 
					simActivationRequest.getClientId() );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "cityId"), 
					Integer.valueOf (simActivationRequest.getCityId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "storeId"), 
					Integer.valueOf (simActivationRequest.getStoreId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "kitOpt"), 
					Integer.valueOf (simActivationRequest.getSimKitopt()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "cobro"), 
					Integer.valueOf (simActivationRequest.getCobroId()) );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "simId"), 
					simActivationRequest.getSimId() );
			
			jsonObject.put( Messages.get(prfxRequestBuildSimActivation + "imei"), 
					simActivationRequest.getImei() );
		}
		
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgSimActivation}", jsonObject.toJSONString());	
		
		return template;
	}

	/**
	 * Build request for found a order get Order Detail from devRobust
	 * @param context The data context
	 * @return The JSON message to be send
	 */
	public static String buildCdpRefoundOrderDetail(Context context){
		
		String template = Messages.get("EIC_REQUEST_CDP_REFOUND_GET_ORDER_DETAIL");
		
		// JSON object to build the request message
		JSONObject jsonObject= new JSONObject();

		// Each missing original-transaction value falls back to an empty string, so the request is
		// still built and sent with blank fields.
		String originalTrxStore = (context.get("originalTrxStore") != null ?context.getString("originalTrxStore"):"");
		String originalTrxTerminal = (context.get("originalTrxTerminal") != null ? context.get("originalTrxTerminal").toString():"");
		// With no original date the current date is used, formatted as "yyMMdd", e.g. 240131.
		Date originalTrxDate = (context.get("originalTrxDate") != null ? (Date)context.get("originalTrxDate"):new Date());
		String originalTrxNumber = (context.get("originalTrxNumber") != null ? context.get("originalTrxNumber").toString():"");
		
		logger.error("buildCdpRefoundOrderDetail originalTrxStore: " + originalTrxStore );
		logger.error("buildCdpRefoundOrderDetail originalTrxTerminal: " + originalTrxTerminal );
		logger.error("buildCdpRefoundOrderDetail originalTrxDate: " + originalTrxDate );
		logger.error("buildCdpRefoundOrderDetail originalTrxNumber: " + originalTrxNumber );

		
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "store"),
				originalTrxStore);
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "terminal"), originalTrxTerminal);
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "date"),
				getFormattedDate(originalTrxDate, DEV_ROB_DATE_PATTERN));
		jsonObject.put( Messages.get(prfxRequestBuildDevGetOrderDetail + "transaction"), originalTrxNumber );
		logger.error("DevRobust Request: "+ jsonObject.toJSONString());
		// Place the content in the template
		template 	= StringUtils.replace(template, "${msgCdpGetOrderDetail}", jsonObject.toJSONString());

		return template;
	}
	

	/**
	 * Build Cdp refound order update.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String buildCdpRefoundOrderUpdate(Context context) {

		String updateOrderEICRequestTemplate = Messages.get("EIC_REQUEST_CDP_REFOUND_UPDATE_ORDER");
		JSONObject jsonRequest = new JSONObject();

		// Transaction Data
		JSONArray jsonTransactionData = new JSONArray();
		JSONObject jsonTransactionDataDetail = new JSONObject();

		// Items list
		JSONArray jsonItemsData = new JSONArray();
		JSONObject jsonItemDetail = null;

		// Payments
		JSONArray jsonPaymentsData = new JSONArray();
		JSONObject jsonPaymentDetail = null;

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalStore"), ticketLiverpool.getOriginalStoreNumber());
		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalTerminal"), ticketLiverpool.getOriginalTerminal().toString());

		// The original date is optional and the key is left out when it is null, while the new
		// date below is always formatted and must not be null.
		if (ticketLiverpool.getOriginalDate() != null) {
			jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "originalDate"), getFormattedDate(ticketLiverpool.getOriginalDate(),
							DEV_ROB_DATE_PATTERN));
		}


		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "originalTransaction"), ticketLiverpool.getOriginalTicketNumber().toString());

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newStore"), ticketLiverpool.getStoreCode());
		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newTerminal"), ticketLiverpool.getTerminalCode());

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newDate"), getFormattedDate(ticketLiverpool.getBusinessDayDate(),
						DEV_ROB_DATE_PATTERN));

		jsonTransactionDataDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
				+ "newTransaction"), ticketLiverpool.getDocNumber());

		jsonTransactionData.add(jsonTransactionDataDetail);

		// Items
	
		for (int i = 0; i < ticketLiverpool.getItems().size(); i++) {

			// Item
			jsonItemDetail = new JSONObject();
			ItemTicketLiverpool item = (ItemTicketLiverpool) ticketLiverpool.getItems().get(i);

			// Only returned lines that are neither voided nor voiding go into the items list;
			// every other line is skipped, and the JSON object built for it is discarded.
			if (item.isReturned() && !item.isVoidFlag() && !item.isVoiding()){
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+  "item"), item.getItem().getInternalCode().toString());

				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "quantity"), item.getRemainingQuantity().toString());
				DecimalNumber unitPrice = item.getExtendedPrice();
				
				//Impuestos 
				if( item.getTaxDetail() != null && !item.getTaxDetail().isEmpty()){
					
					// The rates and amounts start at zero, so a tax kind absent from the detail is
					// still sent, as "0".
					DecimalNumber ivaRate = DecimalNumber.ZERO;
					DecimalNumber ivaAmount = DecimalNumber.ZERO;
					
					DecimalNumber iepsRate = DecimalNumber.ZERO;
					DecimalNumber iepsAmount = DecimalNumber.ZERO;
	
						for (int j = 0; j < item.getTaxDetail().size(); j++) {
							LiverpoolItemTax tax = (LiverpoolItemTax) item.getTaxDetail().get(j);
	
							// Matching is by substring of the descriptor, so any descriptor
							// containing "IVA" takes the first branch and IEPS is checked only
							// otherwise. When several taxes of one kind are present, the last one
							// in the list wins.
							if (tax.getTaxCategoryDescriptor().indexOf("IVA") >= 0) {
								ivaRate = tax.getTaxCategoryValue();
								ivaAmount = tax.getTaxAmount();
							} else if (tax.getTaxCategoryDescriptor().indexOf("IEPS") >= 0) {
								iepsRate = tax.getTaxCategoryValue();
								iepsAmount = tax.getTaxAmount();
							}
	
							// The smallest tax base among the item's taxes replaces the extended
							// price, so the unit price is taken before tax when a base is lower
							// than the gross amount; for an item with extended price 116 and an
							// IVA base of 100, 100 is used.
							if (tax.getTaxBaseAmount().less(unitPrice)) {
								unitPrice = tax.getTaxBaseAmount();
							}
	
						}
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "ivaRate"), ivaRate.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "ivaAmount"), ivaAmount.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "iepsRate"), iepsRate.toString());
	
						jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
								+ "iepsAmount"), iepsAmount.toString());
						// The division by quantity runs only when tax detail exists; without taxes
						// the unitPrice sent is the whole extended price, not a per-unit value.
						// For a base of 100 and a quantity of 2, the unit price is 50.
						unitPrice = unitPrice.div(item.getQuantity());
				}
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "unitPrice"), unitPrice.toString());
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "discount"), item.getDiscountTotal().toString());
	
				jsonItemDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "totalAmount"), item.getExtendedPrice().toString());
	
				jsonItemsData.add(jsonItemDetail);
			}
		}
		
	

		if (ticketLiverpool.getPayments() != null && !ticketLiverpool.getPayments().isEmpty()) {
			// Payments

			for (int i = 0; i < ticketLiverpool.getPayments().size(); i++) {
				PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) ticketLiverpool.getPayments()
						.get(i);
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();

				jsonPaymentDetail = new JSONObject();

				jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "paymentMethod"), tender.getGsaId().toString());

				jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
						+ "paymentAmount"), payment.getAmount().toString());

				jsonPaymentsData.add(jsonPaymentDetail);

			}

		} else {
			// A ticket with no payments still sends one payment entry, with method and amount both
			// "0.0", so the payments array is never empty.
			jsonPaymentDetail = new JSONObject();
			
			jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "paymentMethod"), "0.0");

			jsonPaymentDetail.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail
					+ "paymentAmount"), "0.0");

			jsonPaymentsData.add(jsonPaymentDetail);
		}

		jsonRequest.put(
				Messages.get(prfxRequestBuildDevUpdateOrderDetail + "transactionData"),
				jsonTransactionData);
		jsonRequest.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail + "itemsList"),
				jsonItemsData);
		jsonRequest.put(Messages.get(prfxRequestBuildDevUpdateOrderDetail + "payments"),
				jsonPaymentsData);
		// The JSON body is spliced into the template at its placeholder; when the placeholder is
		// absent, the template is returned unchanged.
		updateOrderEICRequestTemplate = StringUtils.replace(updateOrderEICRequestTemplate,
				"${msgCdpUpdateOrderDetail}", jsonRequest.toJSONString());
		logger.error("Resquest for updateDevRobust: " + updateOrderEICRequestTemplate);
		return updateOrderEICRequestTemplate;
	}
	
	
	
	/**
	 * Gets the formatted date.
	 *
	 * @param date
	 *            the date
	 * @param datePattern
	 *            the date pattern
	 * @return the formatted date
	 */
	private static String getFormattedDate(Date date, String datePattern) {
		logger.error("date to format: " + date);
		logger.error("date pattern: " + datePattern);
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
		// uses the default time zone. For example, "yyMMdd" formats a date as six digits, two each
		// for year, month and day.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
		String dateFormatted= simpleDateFormat.format(date);
		logger.error("dateFormatted: " + dateFormatted);
		return dateFormatted;
	}

	/**
	 * Validate If type terminal is NO POS
	 *
	 * @param context
	 *            the context
	 * @return boolean
	 */
	private static boolean validateIsNoPos(Context context) {
		// The terminal counts as no-POS when it is either a mobile terminal or a web terminal.
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if (Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Peticion consulta folios remision.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String peticionWbFolios(Context context) {

		String consultaFoliosRemisionWBEICRequestTemplate = Messages.get("EIC_REQUEST_CONSULTA_FOLIOS_REMISION_LIVERPOOL");
		JSONObject jsonRequest = new JSONObject();

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "storeNumber"), context.get("storeCode"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "terminalNumber"),
				StringUtils.leftPad(context.get("terminalCode").toString(), 3, "0"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "ticketNumber"),
				StringUtils.leftPad(ticketLiverpool.getDocNumber(), 4, "0"));
		jsonRequest.put(Messages.get(prfxRequestBuildSalesSpecialRemission + "saleDate"),
				getFormattedDate(new Date(), REMISION_DATE));

		consultaFoliosRemisionWBEICRequestTemplate = StringUtils.replace(consultaFoliosRemisionWBEICRequestTemplate,
				"${remisionFolio}", jsonRequest.toJSONString());

		return consultaFoliosRemisionWBEICRequestTemplate;
	}


	/**
	 * Gets the request for the VAS repair token.
	 *
	 * @return the string
	 */
	public static String getVasRepairToken() {
		String vasRepairTokenRequestTemplate = Messages.get("EIC_REQUEST_VAS_GENERATE_REPAIR_TOKEN");
		return vasRepairTokenRequestTemplate;
	}


	/**
	 * Gets the request for the VAS payment information.
	 *
	 * @param context the context
	 * @return the string, prefixed with the bearer token
	 */
	public static String getVasPaymentInformation(Context context) {

		String vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_INFORMATION");
		String bearerToken = context.getString("vasBearerToken");

		// The bearer token is prepended to the whole request string; the caller receives token and
		// body joined and must split them. A null token yields a leading "null" in the string.
		vasPaymentInformationRequestTemplate = bearerToken + StringUtils.replace(vasPaymentInformationRequestTemplate,
				"${vasPaymentInformation}", context.getString("watchOrder"));

		// Clothing rental uses its own template depending on the rented type
		if (context.get("transactionSubtype") != null
				&& context.get("transactionSubtype") instanceof TransactionSubtypeLiverpool
				&& ((TransactionSubtypeLiverpool) context.get("transactionSubtype"))
						.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)
				&& context.get("vasRentSelected") != null && context.get("storeCode") != null) {

			Integer vasRentSelected = (Integer) context.get("vasRentSelected");

			if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_SUIT.intValue()) {
				vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_SUIT_INFORMATION");
			} else if (vasRentSelected.intValue() == ConstantsLiverpoolModel.TypesVas.SALE_RENT_DRESS.intValue()) {
				vasPaymentInformationRequestTemplate = Messages.get("EIC_REQUEST_VAS_PAYMENT_DRESS_INFORMATION");
			}

			vasPaymentInformationRequestTemplate = StringUtils.replace(vasPaymentInformationRequestTemplate,
					"${vasNumOrden}", context.getString("vasOrderClothingRental"));
			vasPaymentInformationRequestTemplate = StringUtils.replace(vasPaymentInformationRequestTemplate,
					"${vasNumStore}", (String) context.get("storeCode"));
			vasPaymentInformationRequestTemplate = bearerToken + vasPaymentInformationRequestTemplate;
		}

		// The token prefix is stripped before logging so that it is not written to the log.
		logger.error("request for vas order detail: "
				+ StringUtils.removeStart(vasPaymentInformationRequestTemplate, bearerToken));
		return vasPaymentInformationRequestTemplate;
	}


	/**
	 * Gets the request for the VAS notification of payment made.
	 *
	 * @param context the context
	 * @return the string, prefixed with the bearer token
	 */
	public static String getVasNotificationPaymentMade(Context context) {

		String vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_PAYMENT_MADE");
		String bearerToken = context.getString("vasBearerToken");
		String employeeMail = context.getString("vasEmployeeEmail");

		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		// A token stored on the ticket takes precedence over the one in the context, and the
		// employee mail is then taken from the ticket as well, even when that mail is empty.
		if (StringUtils.isNotEmpty(ticketLiverpool.getVasBearerToken())) {
			bearerToken = ticketLiverpool.getVasBearerToken();
			employeeMail = ticketLiverpool.getVasEmployeeMail();
		}

		JSONObject jsonRequest = new JSONObject();

		if (ticketLiverpool.getAdditionalSubType() != null
				&& ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "status"),
					Messages.get(prfxRequestBuildVas + "rentaVenta.value"));
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "ticket"), ticketLiverpool.getDocNumber());
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderNumber"),
					ticketLiverpool.getClothingRental().getOrder());

			// A clothing type of "0" selects the suit template and "1" the dress template; any
			// other value keeps the generic template.
			if (ticketLiverpool.getClothingRental().getTypeClothing().equals("0")) {
				vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_SUIT_PAYMENT_MADE");
			} else if (ticketLiverpool.getClothingRental().getTypeClothing().equals("1")) {
				vasNotificationRequestTemplate = Messages.get("EIC_REQUEST_VAS_NOTIFICATION_DRESS_PAYMENT_MADE");
			}
		} else {
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "lastStatus"),
					Messages.get(prfxRequestBuildVas + "lastStatus.value"));
			jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderNumber"), ticketLiverpool.getOrdenRelojes());
		}

		jsonRequest.put(Messages.get(prfxRequestBuildVas + "modifyBy"), employeeMail);
		jsonRequest.put(Messages.get(prfxRequestBuildVas + "modifyEmployeNumber"), context.get("userName"));
		jsonRequest.put(Messages.get(prfxRequestBuildVas + "orderId"), ticketLiverpool.getVasOrderId());

		// The token is prepended here the same way as in getVasPaymentInformation.
		vasNotificationRequestTemplate = bearerToken + StringUtils.replace(vasNotificationRequestTemplate,
				"${vasNotificationPaymentMade}", jsonRequest.toJSONString());

		logger.error("request for vas update order: "
				+ StringUtils.removeStart(vasNotificationRequestTemplate, bearerToken));
		return vasNotificationRequestTemplate;
	}
	
	
	/**
	 * Peticion consulta dispositivo AppleCare.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static String appleCareDispositivo(Context context) {

		String consultaFoliosRemisionWBEICRequestTemplate = Messages.get("EIC_REQUEST_CONSULTA_DISPOSITIVO_APPLECARE");
		JSONObject jsonRequest = new JSONObject();
		String imei = "";
		String numSerie = "";
		
		// Transaction
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "countryCode"), "MEX");
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "salesChannelId"), "78");
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "type"), "00");
		
		// 15 characters is an IMEI, 11 characters is a serial number
		if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 15){
			imei = ticketLiverpool.getNumberSerialCare();
		}else if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 11){
			numSerie = ticketLiverpool.getNumberSerialCare();
		}
		
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "deviceImei"), imei);
		jsonRequest.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), numSerie);
		
		consultaFoliosRemisionWBEICRequestTemplate = StringUtils.replace(consultaFoliosRemisionWBEICRequestTemplate,
				"${dispositivoAppleCare}", jsonRequest.toJSONString());
		
		return consultaFoliosRemisionWBEICRequestTemplate;
	}
	
	/**
	 * Metodo que construye el request para el envio del correo.
	 *
	 * @param context el contexto que contiene la informacion de la venta
	 * @return la plantilla con el request para consultar el correo.
	 */
	public static String appleCareCorreo(Context context){
		
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		String template = Messages.get("EIC_REQUEST_CONSULTA_CORREO_APPLECARE");
		JSONObject jsonObject = new JSONObject();
		CareInfo careInfo = (CareInfo) context.get("itemCareInfo");
		// Only a non-null care info whose type is "SAMSUNG" builds the full customer request; a
		// null care info or any other type falls to the short device/email request below.
		// getType() must not be null when care info is present.
		if(careInfo != null && careInfo.getType().equals("SAMSUNG")){
			// One timestamp (yyyyMMddHHmmss, e.g. 20240131153045) is taken once and reused for
			// paymentDate and smcRegistrationDateTime so both carry the same instant.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			String fecha = sdf.format(new Date());
			// Every JSON key is read from messages under prfxRequestBuildAppleCare, so renaming a
			// field means changing the message entry, not this code.
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"agentId"), context.get("userName"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"city"), careInfo.getColony());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"partnerName"), Messages.get(prfxRequestBuildAppleCare+"partnerNameValue"));
			//Birthdate
			try{
				// The birthdate is expected as ddMMyyyy and is reformatted to yyyyMMdd, e.g.
				// "25121990" becomes "19901225". An unparseable value is logged and rethrown
				// unchecked, aborting the whole request.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("ddMMyyyy");
				Date fecha1 = dateFormat1.parse(careInfo.getBirthdate());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String birthdateLastDate = dateFormat.format(fecha1);
				jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"bithDate"),birthdateLastDate);
			}catch(ParseException e){
				logger.error("Error prseando fecha de nacimiento: "+careInfo.getBirthdate());
				throw new RuntimeException(e);
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"residenceCountry"), Messages.get(prfxRequestBuildAppleCare+"residenceCountryValue"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"contactEmail"), careInfo.getEmailUser());
			JSONObject bellingInfo = new JSONObject();
			JSONObject payload = new JSONObject();
			payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentAmount"), careInfo.getAmount());
			// currency is filled from the residenceCountryValue message, the same value used for
			// residenceCountry.
			payload.put(Messages.get(prfxRequestBuildAppleCare+"currency"),Messages.get(prfxRequestBuildAppleCare+"residenceCountryValue"));
			payload.put(Messages.get(prfxRequestBuildAppleCare+"contactPhoneNumber"), careInfo.getPhone());
			payload.put(Messages.get(prfxRequestBuildAppleCare+"orderId"),ticketLiverpool.getDocNumber());
			if(ticketLiverpool.getPayments() != null){
				// Every payment is visited but only the last one's authorization code is kept, so
				// the order of getPayments() decides which code is sent.
				Iterator it = ticketLiverpool.getPayments().iterator();
				String numeroAutorizacion = null;
		    	while(it.hasNext()){
		    		PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) it.next();
		    		numeroAutorizacion = getAuthorizationCode(payment);
		    	}
		    	// A null or empty code, or no payment list at all, sends the fixed value
		    	// "12345678" as paymentId, so the key is always present.
		    	if(numeroAutorizacion != null && !StringUtils.isEmpty(numeroAutorizacion) &&  numeroAutorizacion.length() != 0){
		    		payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"), numeroAutorizacion);
		    	}else{
		    		payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"), "12345678");
		    	}
			}else{
				payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentId"),"12345678");
			}
			payload.put(Messages.get(prfxRequestBuildAppleCare+"paymentDate"),fecha);
			bellingInfo.put(Messages.get(prfxRequestBuildAppleCare+"payload"),payload);
			bellingInfo.put(Messages.get(prfxRequestBuildAppleCare+"type"),Messages.get(prfxRequestBuildAppleCare+"typeValueCare"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"billingInfo"), bellingInfo);
			//Validacion de IMEI o ns
			String imei = null;
			String ns = null;
			// A serial of exactly 15 characters after trimming goes out as IMEI and one of exactly
			// 11 as serial number; any other length, or null, sends both fields as null. The
			// untrimmed value is what gets stored.
			if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 15 ){
				imei = ticketLiverpool.getNumberSerialCare();
			}else if(ticketLiverpool.getNumberSerialCare() != null && ticketLiverpool.getNumberSerialCare().trim().length() == 11){
				ns = ticketLiverpool.getNumberSerialCare();
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceImei"), imei);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceSerialNumber"), ns);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"street"), careInfo.getStreet());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"productId"), careInfo.getSku());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceModelId"), careInfo.getDeviceModelId());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"storeName"), "ALMACEN");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"storeId"), ticketLiverpool.getStoreCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"contactPhoneId"), careInfo.getPhone());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"smcRegistrationDateTime"), fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"salesChannelId"), "77");
			// A missing name part is concatenated as the text "null" rather than skipped; the same
			// holds for the address pieces joined with "-".
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"userName"), careInfo.getNameClient()+" "+careInfo.getFatherSurname()+" "+careInfo.getMotherSurname());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"countryCode"), "MEX");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"paymentType"), "3");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"phoneNumber"), careInfo.getPhone());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceModelFullId"), careInfo.getDeviceModelFullId());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"postalCode"), careInfo.getPostalCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"adress1"), careInfo.getColony()+"-"+careInfo.getExteriorNum()+"-"+careInfo.getInteriorNum());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"state"), careInfo.getState());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"rfcName"),"NULL");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"taxId"),"NULL");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"identificationNumberType"), Messages.get(prfxRequestBuildAppleCare+"identificationNumberTypeValue"));
		}else{
			JSONObject referenceObj = new JSONObject();
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"shipTo"), "668702");
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"langCode"), "es");
			referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"timeZone"), "360");
			// This key is literal rather than taken from messages, unlike the others in this
			// object.
			jsonObject.put("requestContext", referenceObj);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"appleCareSalesDate"), getFormattedDate(new Date(), REMISION_DATE));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"pocLanguage"), "ESP");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"pocDeliveryPreference"), "E");
			// The order number is "LIV" followed by the context's storeCode, e.g. store 123 gives
			// "LIV123"; a missing storeCode yields "LIVnull".
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"purchaseOrderNumber"), "LIV"+context.get("storeCode"));
			JSONObject referenceObjInfo = new JSONObject();
			referenceObjInfo.put(Messages.get(prfxRequestBuildAppleCare+"customerEmailId"), ticketLiverpool.getEmailCare());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"customerRequest"), referenceObjInfo);
			JSONObject referenceObjDevice = new JSONObject();
			referenceObjDevice.put(Messages.get(prfxRequestBuildAppleCare+"deviceId"), ticketLiverpool.getNumberSerialCare());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceRequest"), referenceObjDevice);
		}
		// The template must contain ${correoAppleCare}; every occurrence is replaced with the
		// serialized JSON, and a template without it is returned unchanged.
		template = StringUtils.replace(template, "${correoAppleCare}", jsonObject.toJSONString());
		return template;
	}
	
	/**
	 * Metodo que construye el request para la devolucion de la AppleCare.
	 */
	public static String appleCareDevolucion(Context context){
		String template = Messages.get("EIC_REQUEST_CONSULTA_DEVOLUCION_APPLECARE");
		JSONObject jsonObject = new JSONObject();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		JSONObject referenceObj = new JSONObject();
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"shipTo"), "668702");
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"langCode"), "es");
		referenceObj.put(Messages.get(prfxRequestBuildAppleCare+"timeZone"), "360");
		jsonObject.put("requestContext", referenceObj);
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"deviceId"), ticketLiverpool.getNumberSerialCare());
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"purchaseOrderNumber"), "LIV"+context.get("storeCode"));
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"cancellationDate"), getFormattedDate(new Date(), REMISION_DATE));
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"cancelReasonCode"), "01");
		jsonObject.put(Messages.get(prfxRequestBuildAppleCare+"provider"), Messages.get(prfxRequestBuildAppleCare+"apple"));
		// The template must contain ${devolucionAppleCare}; without it the template is returned
		// unchanged.
		template = StringUtils.replace(template, "${devolucionAppleCare}", jsonObject.toJSONString());
		return template;
	}

	/**
	 * The provider is chosen in a fixed order: Apple first, then the Samsung product check, then
	 * Samsung care info.
	 */
	public static String careGetSalesAprovPLan(Context context) {
		String template = Messages.get("EIC_REQUEST_SAMSUNG_GET_APROV_SALES_PLAN");
		JSONObject jsonObject = new JSONObject();

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		CareInfo careInfo = (CareInfo) context.get("itemCareInfo");
		// The Apple branch runs when the product check passes or when the care info says APPLE,
		// and it takes precedence over both Samsung branches. A careInfo whose type is null throws
		// NullPointerException before any branch is chosen.
		if ( Util.isProductApple(context) || (careInfo != null && careInfo.getType().equals("APPLE"))) {
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "apple"));
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			String fecha = sdf.format(new Date());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare
							+ "registrationDateTime"), fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "timeZone"),
					"360");
			JSONObject payment = new JSONObject();
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "orderId"),
					ticketLiverpool.getDocNumber() != null ? ticketLiverpool
							.getDocNumber() : "");
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "payment"),
					payment);
			JSONObject device = new JSONObject();
			String serialNumber = null;
			String mail = null;
			// Values from an APPLE care info take priority. Otherwise the serial comes from the
			// context, and mail stays null so the client email falls back below.
			if (careInfo != null && careInfo.getType().equals("APPLE")) {
				serialNumber = careInfo.getImeiSn();
				mail = careInfo.getEmailUser(); 
				device.put(
						Messages.get(prfxRequestBuildAppleCare + "deviceImei"),
						serialNumber);
			} else {
				device.put(
						Messages.get(prfxRequestBuildAppleCare + "deviceImei"),
						context.get("appleCareSerialNumberAgain") != null ? context
								.get("appleCareSerialNumberAgain") : "");
			}

			device.put(
					Messages.get(prfxRequestBuildAppleCare + "purchaseDatetime"),
					fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);
			JSONObject client = new JSONObject();
			if (mail != null) {
				client.put(Messages.get(prfxRequestBuildAppleCare + "email"),
						mail);
			} else {
				client.put(Messages.get(prfxRequestBuildAppleCare + "email"),
						context.get("correoApple") != null ? context.get("correoApple") : "customer@mail.example");
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "client"),
					client);
			// The verify flag is set only when no care info is present, that is, when the Apple
			// product check alone selected this branch.
			if (careInfo == null) {
				jsonObject.put(
						Messages.get(prfxRequestBuildAppleCare + "verify"),
						Boolean.TRUE);
			}

		} else if (Util.isProductSamsung(context)) {
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "samsung"));
			String skuCare = null;
			// When the context has no productIdCare, the product id is put as null.
			if (context.get("productIdCare") != null) {
				skuCare = (String) context.get("productIdCare");
			}
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "productId"),
					skuCare);
			String imei = "";
			String ns = "";
			JSONObject device = new JSONObject();
			// 15 characters is an IMEI, 11 characters is a serial number
			if(ticketLiverpool.getNumberSerialCare()!=null && ticketLiverpool.getNumberSerialCare().trim().length()==15){
				imei=ticketLiverpool.getNumberSerialCare();
			}else if(ticketLiverpool.getNumberSerialCare()!=null  && ticketLiverpool.getNumberSerialCare().trim().length()==11){
				ns=ticketLiverpool.getNumberSerialCare();
			}
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "deviceImei"),imei);
			device.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), ns);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "verify"),
					Boolean.TRUE);

		} else if (careInfo != null && careInfo.getType().equals("SAMSUNG")) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_CARE);
			// The same timestamp is reused for the purchase, payment and registration fields, so
			// all of them agree to the second.
			String fecha = sdf.format(new Date());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "agentId"),
					context.get("userName"));
			
			JSONObject client = new JSONObject();
			client.put(Messages.get(prfxRequestBuildAppleCare + "adress"),
					careInfo.getColony() + " " + careInfo.getExteriorNum()
							+ " " + careInfo.getInteriorNum());
			// The birthdate arrives as ddMMyyyy and is reformatted as yyyyMMdd; for example,
			// 05031990 becomes 19900305. An unparsable value aborts the whole request with a
			// RuntimeException.
			try {
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("ddMMyyyy");
				Date fecha1 = dateFormat1.parse(careInfo.getBirthdate());
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String birthdateLastDate = dateFormat.format(fecha1);
				
				client.put(
						Messages.get(prfxRequestBuildAppleCare + "bithDate"),
						birthdateLastDate);
			} catch (ParseException exception) {
				logger.error("Error prseando fecha de nacimiento: "
						+ careInfo.getBirthdate());
				throw new RuntimeException(exception);
			}
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "city"),
					careInfo.getColony());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "countryCode"),
					Messages.get(prfxRequestBuildAppleCare
							+ "residenceCountryValue"));
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "contactEmail"),
					careInfo.getEmailUser());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "firstName"),
					careInfo.getNameClient());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "lastName"),
					careInfo.getFatherSurname());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "phoneNumber"),
					careInfo.getPhone());
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "postalCode"),
					careInfo.getPostalCode());
			client.put(Messages.get(prfxRequestBuildAppleCare + "state"),
					careInfo.getState());

			client.put(Messages.get(prfxRequestBuildAppleCare + "street"),
					careInfo.getStreet());
			client.put(Messages.get(prfxRequestBuildAppleCare + "rfcName"),
					"NULL");
			client.put(
					Messages.get(prfxRequestBuildAppleCare + "userName"),
					careInfo.getNameClient()
							+ " " + careInfo.getFatherSurname() + " "
							+ careInfo.getMotherSurname());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "client"),
					client);

			JSONObject device = new JSONObject();
			String imei=null;
	        // Unlike the Samsung product branch, unmatched values here stay null rather than an
	        // empty string.
	        String ns=null;
	        if(ticketLiverpool.getNumberSerialCare()!=null && ticketLiverpool.getNumberSerialCare().trim().length()==15){
	        	imei=ticketLiverpool.getNumberSerialCare();
	        }else if(ticketLiverpool.getNumberSerialCare()!=null  && ticketLiverpool.getNumberSerialCare().trim().length()==11){
	        	ns=ticketLiverpool.getNumberSerialCare();
	        }
			
			
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "deviceImei"),imei);
			
			device.put(Messages.get(prfxRequestBuildAppleCare + "deviceSerialNumber"), ns);
			device.put(
					Messages.get(prfxRequestBuildAppleCare + "purchaseDatetime"),
					fecha);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "device"),
					device);

			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "partnerName"),
					Messages.get(prfxRequestBuildAppleCare + "partnerNameValue"));

			
			JSONObject payment = new JSONObject();
			payment.put(Messages.get(prfxRequestBuildAppleCare + "cfdiUseCode"),"");
			payment.put(Messages.get(prfxRequestBuildAppleCare + "currency"), Messages.get(prfxRequestBuildAppleCare + "residenceCountryValue"));
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "orderId"),
					ticketLiverpool.getDocNumber());
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentAmount"), careInfo.getAmount());
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentDate"), fecha);
			
			// A null payment list and a list whose last payment gives no code both fall back to
			// the same fixed payment id.
			if(ticketLiverpool.getPayments()!=null){
				List<PaymentTransactionLiverpool> pagos = ticketLiverpool.getPayments();
				Iterator<PaymentTransactionLiverpool> itPagos = pagos.iterator();
				String numeroAutorizacion=null;
				// the authorization code of the last payment is used
				while (itPagos.hasNext()) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = itPagos.next();
					numeroAutorizacion = RequestBuilderUtil.getAuthorizationCode(paymentTransactionLiverpool);
				}
				
				// The value is sent only when it is not null and not empty; the extra checks
				// repeat what StringUtils.isEmpty already covers.
				if(numeroAutorizacion!=null && !StringUtils.isEmpty(numeroAutorizacion) && numeroAutorizacion.length()!=0){
					payment.put(
							Messages.get(prfxRequestBuildAppleCare + "paymentId"),
							numeroAutorizacion);
				}else{
					payment.put(
							Messages.get(prfxRequestBuildAppleCare + "paymentId"),
							"12345678"); 
				}
				
			}else{
				payment.put(
						Messages.get(prfxRequestBuildAppleCare + "paymentId"),
						"12345678");
			}
			
			
			payment.put(Messages.get(prfxRequestBuildAppleCare + "paymentType"), "3");
			int paymentMethod=0;
			if(ticketLiverpool.getPayments()!=null){
				List<PaymentTransactionLiverpool> pagos = ticketLiverpool.getPayments();
				Iterator<PaymentTransactionLiverpool> itPagos = pagos.iterator();
				// As with the authorization code, only the last payment's tender decides the
				// method; with an empty list the value stays 0 and is sent as "0".
				while (itPagos.hasNext()) {
					PaymentTransactionLiverpool paymentTransactionLiverpool = itPagos.next();
					// The cast assumes every payment's tender is a TerminalTenderConfigLiverpool;
					// any other tender type throws ClassCastException here.
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransactionLiverpool.getTender();
					paymentMethod = tender.getGsaId();
				}
			}
			payment.put(
					Messages.get(prfxRequestBuildAppleCare + "paymentMethod"),
					String.valueOf(paymentMethod));
			
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "payment"),
					payment);
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "productId"),
					careInfo.getProductId());
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare + "provider"),
					Messages.get(prfxRequestBuildAppleCare + "samsung"));
			jsonObject.put(
					Messages.get(prfxRequestBuildAppleCare
							+ "smcRegistrationDateTime"), fecha);
			
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "salesChannelId"),
					Messages.get(prfxRequestBuildAppleCare + "salesChannelIdValue"));
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "storeId"),
					ticketLiverpool.getStoreCode());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "storeName"),
					ticketLiverpool.getStoreName());
			jsonObject.put(Messages.get(prfxRequestBuildAppleCare + "timeZone"),
					"360");

		}

		// The whole JSON body replaces a single placeholder in the message template. When no
		// branch matched, an empty object "{}" is inserted.
		template = StringUtils.replace(template, "${getAprovSalesCare}", jsonObject.toJSONString());
		return template;
	}

	public static String getVariantesPDPMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_VARIANTES_PDP_MARKETPLACE");
		if(context.get("userName") != null){
			template = StringUtils.replace(template, "${idUser}",
					context.get("userName").toString());
		}
		if(context.get("itemBarcode") != null){
			String code = context.get("itemBarcode").toString();
			template = StringUtils.replace(template, "${sku}", code); 
		}
		// storeCode must be present in the context, or toString throws NullPointerException.
		// Missing user, barcode or terminal entries instead leave their placeholders unreplaced.
		template = StringUtils.replace(template, "${storeCode}",context.get("storeCode").toString());
		if(context.get("terminalCode") != null){
			String terminalCode = context.get("terminalCode").toString();
			// Terminal codes shorter than three characters are zero padded; for example, "7"
			// becomes "007". Longer codes are left unchanged.
			if (terminalCode != null && terminalCode.length() < 3) {
				terminalCode = StringUtils.leftPad(terminalCode, 3, "0");
			}
			template = StringUtils.replace(template, "${terminalCode}",	terminalCode);
		}
		template = StringUtils.replace(template, "${zip}", Messages.get(prfxRequestBuildMarketplace +   "valueZip"));
		logger.error("REQUEST PDP: " + template);
		return template;
	}

	public static String getGenericosPLPMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_GENERICOS_PLP_MARKETPLACE");
		template = StringUtils.replace(template, "${numberOfItemsPerPage}",
				Messages.get(prfxRequestBuildMarketplace +   "valueNumberOfItemsPerPage"));

		if(context.get("itemBarcode") != null){
			String code = context.get("itemBarcode").toString();
			// Barcodes shorter than ten characters are zero padded to ten; for example, "12345"
			// becomes "0000012345". Longer barcodes pass through unchanged.
			if(code.length() < 10){
				code = StringUtils.leftPad(code, 10, "0");
			}
			template = StringUtils.replace(template, "${searchString}",	code);
		}
		
		// Both storeCode and terminalCode must be present in the context here. Unlike the PDP
		// request, the terminal code is not padded.
		template = StringUtils.replace(template, "${storeCode}",context.get("storeCode").toString());
		template = StringUtils.replace(template, "${terminalCode}",context.get("terminalCode").toString());
		template = StringUtils.replace(template, "${pageNumber}",
				Messages.get(prfxRequestBuildMarketplace +   "valuePageNumber"));
		logger.error("REQUEST PLP: " + template);
		return template;
	}

	public static String getSellerOfferMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_SELLER_OFFER_MARKETPLACE");
		if(context.get("idSelectedVariant") != null){
			template = StringUtils.replace(template, "${skuId}",context.get("idSelectedVariant").toString());			
		}
		logger.error("REQUEST OFFER: " + template);
		return template;
	}

	public static String getBuilderInventoryMarketplace(Context context) {
		String template = Messages.get("EIC_REQUEST_BUILDER_INVENTORY_MARKETPLACE"); 
		JSONObject jsonObject = new JSONObject();
		// Both placeholders are replaced only when both the offer id and the barcode are present;
		// otherwise the template is returned with them unreplaced.
		if(context.get("mkpOfferId") != null && context.get("itemBarcode") != null){
			template = StringUtils.replace(template, "${skuList}",context.get("itemBarcode").toString());
			template = StringUtils.replace(template, "${offerId}",context.get("mkpOfferId").toString());
		}
		logger.error("REQUEST INVENTORY " + template);
		return template;
	}
	
	public static String changeInventoryMarketplace(Context context) {

		String template = Messages.get("EIC_REQUEST_BUILDER_CHANGE_INVENTORY_MARKETPLACE"); 
		JSONObject jsonObject = new JSONObject();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context
				.get("transaction");
		
		// The transaction must be in the context and have a non-null item list, or this throws
		// NullPointerException. An empty list yields an empty inventory array.
		List<ItemTicketLiverpool> splItems = ticketLiverpool.getItems();
		Iterator iterator = splItems.iterator();
		
		jsonObject.put(
				Messages.get(prfxRequestBuildMarketplace + "operation"),
				Messages.get(prfxRequestBuildMarketplace + "purchase"));
		JSONArray itemsListObject = new JSONArray();	
		
		while (iterator.hasNext()) {
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) iterator.next();
			
			JSONObject itemsObject = new JSONObject();
			
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "quantity"),itemTicket.getQuantity());
			// Items without a barcode are sent without a skuId key, but they still carry the
			// quantity and offer id.
			if(itemTicket.getBarcode() != null){
				String code = itemTicket.getBarcode();
				if(code.length() < 10){
					code = StringUtils.leftPad(code, 10, "0");
				}
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "skuId"),code);
			}
			
			itemsObject.put(
					Messages.get(prfxRequestBuildMarketplace + "offerIdInventory"),itemTicket.getOfferID());
			itemsListObject.add(itemsObject);
		}
		jsonObject.put(
				Messages.get(prfxRequestBuildMarketplace + "skuInventory"),itemsListObject);
		template = StringUtils.replace(template, "${changeInventoryMarketplace}", jsonObject.toJSONString());
		logger.error("REQUEST INVENTORY " + template);
		return template;
	}
	
	public static String buildCreaActualizaOVREMMessage(Context context) {
		String requestTemplate = Messages.get("EIC_REQUEST_CREA_ACTUALIZA_OVREM_MARKETPLACE");
		
		// Without a TicketLiverpool in the context, the template is logged and returned with its
		// placeholders unresolved.
		if (context.get("transaction") != null && context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = null;
			ticketLiverpool = (TicketLiverpool) context.get("transaction");
	
			// StringUtils.replace leaves the text unchanged when the replacement is null, so a
			// null order number or client id keeps its placeholder.
			requestTemplate = StringUtils.replace(requestTemplate, "${idRemision}", ticketLiverpool.getPaqueteriaOrderNumber());

			Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
			
			String idCliente = null;
			
			idCliente = (String) context.get("omnicanalIdCliente");
			
			// A client id stored in the context takes priority over the one on the Omnicanal.
			if(idCliente == null) {
				idCliente = omnicanal.getIdCliente();	
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${idDestinatario}", idCliente);

			String idDireccionDestino = null;
			
			idDireccionDestino = (String) context.get("omnicanalIdDestino");
			
			if(idDireccionDestino == null) {
				idDireccionDestino = omnicanal.getIdDireccionCliente();	
			}
			
			// A null destination becomes an empty string so the placeholder is always removed.
			requestTemplate = StringUtils.replace(requestTemplate, "${idDireccionDestino}", idDireccionDestino != null ? idDireccionDestino : "");
			requestTemplate = StringUtils.replace(requestTemplate, "${usuario}", Messages.get("liverpool.clientes.usuario.default"));
			requestTemplate = StringUtils.replace(requestTemplate, "${banderaAPV}", Messages.get("liverpool.clientes.banderaAPV"));
			
			String requestTemplateEmail = "";
			String requestTemplateTienda = "";
			
			if(ticketLiverpool.getOptionSelectedMarketplacePos() != null &&
			   ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)) {
				Direccion direccion = omnicanal.getDireccion();
				
				if(direccion != null && StringUtils.isNotEmpty(direccion.getNumTienda())) {
					requestTemplateTienda = Messages.get("EIC_REQUEST_ACTUALIZA_TIENDA_OVREM");
					
					// Store number as exactly four digits
					String numTienda = direccion.getNumTienda();
					numTienda = StringUtils.leftPad(numTienda, 4, "0");
					// Left padding then keeping the rightmost four characters gives "7" -> "0007"
					// and "12345" -> "2345".
					numTienda = StringUtils.right(numTienda, 4);
					
					requestTemplateTienda = StringUtils.replace(requestTemplateTienda, "${tiendaDestino}", numTienda);
				}
			}
			
			// When the sale is not click and collect or there is no store number, the store
			// fragment is an empty string and the placeholder is removed.
			requestTemplate = StringUtils.replace(requestTemplate, "${tiendaDestino}", requestTemplateTienda);
	
			if(StringUtils.isNotEmpty(omnicanal.getEmail())) {
				requestTemplateEmail = Messages.get("EIC_REQUEST_ACTUALIZA_EMAIL_OVREM");
				requestTemplateEmail = StringUtils.replace(requestTemplateEmail, "${email}", omnicanal.getEmail());
			}
			
			// With no email, the email fragment is empty, so the request carries no email block.
			requestTemplate = StringUtils.replace(requestTemplate, "${email}", requestTemplateEmail);
			
			String requestTemplateArray = Messages.get("EIC_REQUEST_GET_ESTIMATED_DATE_ARRAY_OVREM");
			String requestArrayItems = "";
			
			boolean isBt = false;
			
			String idSeller = null;
			String requestArray = requestTemplateArray;
			
			if (ticketLiverpool.getNotAnnulledItemsSale() != null && ticketLiverpool.getNotAnnulledItemsSale().size() > 0) {
				List items = ticketLiverpool.getNotAnnulledItemsSale();
				Iterator it = items.iterator();

				while (it.hasNext()) {			
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
					
					// Each item starts from a fresh copy of the array template
					requestArray = requestTemplateArray;
					
					String edd1 = "";
					String edd2 = "";
					String errorCode = "";
					
					if(itemTicketLiverpool.getItem() != null) {
						// Each item overwrites this value, so the last item with a non-null
						// getItem() decides the seller. With no such item it stays null and the
						// ${idSeller} placeholder is left in place.
						idSeller = itemTicketLiverpool.getSellerId();	
						ItemLiverpool itemLiverpool = (ItemLiverpool)itemTicketLiverpool.getItem();
						
						// Delivery dates are written only as a pair. If either date is missing,
						// both are sent empty.
						if(itemLiverpool.getFirstDeliveryDate() != null &&
						   itemLiverpool.getSecondDeliveryDate() != null) {
							
							edd1 = getFormatDate(Long.valueOf(itemLiverpool.getFirstDeliveryDate()));
							edd2 = getFormatDate(Long.valueOf(itemLiverpool.getSecondDeliveryDate()));
						}
						
						// The error code is "0" only for entries that have an item; otherwise it
						// is empty.
						errorCode = "0";
					}

					// Leading zeros are stripped from the internal code: "000123" becomes "123",
					// and an all-zero code becomes "".
					requestArray = StringUtils.replace(requestArray, "${skuId}", itemTicketLiverpool.getItem().getInternalCode().replaceFirst("^0*", ""));
					requestArray = StringUtils.replace(requestArray, "${edd1}", edd1);
					requestArray = StringUtils.replace(requestArray, "${edd2}", edd2);
					requestArray = StringUtils.replace(requestArray, "${errorCode}", errorCode);
					
					if(itemTicketLiverpool.getTipoSkuCatalogoExt() != null && 
					   (itemTicketLiverpool.getTipoSkuCatalogoExt().equals("MKPBT") || 
					    itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP"))) {
						
						// A single MKPBT or INTBTMKP item marks the whole request as BT; the flag
						// is never reset.
						isBt = true;	
					}
					
					requestArrayItems = new StringBuffer().append(requestArrayItems).append(StringUtils.replace(requestArray, "${sku}", requestArray)).toString();
				}
			}
			
			requestTemplate = StringUtils.replace(requestTemplate, "${skuListaFechas}", requestArrayItems);
			requestTemplate = StringUtils.replace(requestTemplate, "${idSeller}", idSeller);
			requestTemplate = StringUtils.replace(requestTemplate, "${desSeller}", "SHOPQABI-09");
			
			// The type key is the marketplace prefix plus tipoBtMkp or tipoSlMkp, looked up in
			// Messages.
			if(isBt) {
				requestTemplate = StringUtils.replace(requestTemplate, "${tipo}", Messages.get(new StringBuffer().append(prfxRequestBuildMarketplace).append("tipoBtMkp").toString()));	
			}else {
				requestTemplate = StringUtils.replace(requestTemplate, "${tipo}", Messages.get(new StringBuffer().append(prfxRequestBuildMarketplace).append("tipoSlMkp").toString()));
			}
		}
		
		logger.error(new StringBuffer().append("Crea actualiza mkp ").append(requestTemplate).toString());
		
		return requestTemplate;
	}
	
	
	/**
	 * Builder para creación de marketplace
	 */
	@SuppressWarnings("rawtypes")
		public static String getCreateMarketplace(Context context) {
	    	
	    	//Variables iniciales y de salida
	    	String template;
	    	template = Messages.get("EIC_REQUEST_BUILDER_CREATE_MARKETPLACE");
	    	JSONObject returnValue = new JSONObject();
	    	// Stays null until a non-canceled item is seen. Each such item overwrites it, so the
	    	// order-level mkpNumberofTrackid field carries the value of the last non-canceled item
	    	// only. With no such items it is sent as null.
	    	String typeSku = null;
	    	
	    	// Validación de que exista la propiedad
	    	//  Si es ticketLiverpool se hace cast y se invoca el builder
			if ( context.get( "transaction" ) instanceof TicketLiverpool ) {
				TicketLiverpool ticketLiverpool = ( TicketLiverpool ) context.get( "transaction" );
				Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
				if ( omnicanal != null ) {	
					Direccion direccion = omnicanal.getDireccion();
					
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "commercialId") , ticketLiverpool.getPaqueteriaOrderNumber());
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "scored") , 
							Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueScored") != null ?  Boolean.valueOf(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueScored")): null );		
					
					
					JSONObject paymentInfo = new JSONObject();
					// Only the last payment in the list decides the descriptor. With several
					// tenders, the earlier ones never reach the request. With no payments the
					// descriptor is sent as an empty string.
					int paymentMethod = 0;
					String descriptorPayment = "";
					if(ticketLiverpool.getPayments() != null){
						List payments = ticketLiverpool.getPayments();
						Iterator iPayments = payments.iterator();

						while (iPayments.hasNext()) {
							PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();

							// Assumes every tender on a marketplace ticket is a
							// TerminalTenderConfigLiverpool. Any other type makes the cast throw
							// ClassCastException.
							TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
							
							paymentMethod = terminalTenderConfigLiverpool.getGsaId();
							descriptorPayment = terminalTenderConfigLiverpool.getDescriptor();
						}
					}
	
					paymentInfo.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentType")  ,  descriptorPayment);
					String tienda = "";
					if ( context.get( "storeCode" ) != null ) {
						tienda = context.get( "storeCode" ).toString();
						// Pads the store code to four digits for the imprint number. For example,
						// store "12" with document 345 gives "0012_345". Codes of four or more
						// characters are left unchanged. Without a store code, the number starts
						// with a bare "_".
						tienda = StringUtils.leftPad(tienda, 4, "0");
					}
					
					
					paymentInfo.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "imprintNumber")  ,  tienda +"_"+ ticketLiverpool.getDocNumber());
	
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentInfo") , paymentInfo);
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "paymentWorkflow") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valuePayAccept"));
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "channelCode") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueChannel"));
	
	
					JSONArray offersList = new JSONArray();
					JSONArray orderAdditionalFilds = new JSONArray();
					
					List items = ticketLiverpool.getItems();
					Iterator iterator = items.iterator();
					// Set once any item has a suggested or temporary promotion, and never reset
					// between items. An item with no promotion of its own still reports its
					// original price in offerOriginalPrice if an earlier item had one. For
					// imports, the order totals also depend on this flag.
					boolean isDiscount = false;
									
					while ( iterator.hasNext() ) {
						JSONObject componentOffers= new JSONObject();
						ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iterator.next();
						ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem(); 		
						
						// Canceled lines are skipped completely. They add nothing to offers, and
						// they do not change typeSku or isDiscount.
						if(!itemTicketLiverpool.getCanceledItem())		
						{		
							if(itemTicketLiverpool.getTipoSkuCatalogoExt() != null && 
										(itemTicketLiverpool.getTipoSkuCatalogoExt().equals("MKPBT") || itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP"))  )
							{
								// "0" marks the MKPBT and INTBTMKP catalog types, and "1" marks
								// every other type, including null.
								typeSku = "0";
							}else{
								typeSku = "1";	
							}
								
								
							// Assumes the selected option is non-null. A null option throws here,
							// even though the order-level check further down does test for null.
							// If the option is neither click-and-collect nor home delivery,
							// shippingTypeCode is left out of the offer.
							if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingTypeCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCC"));
							}else if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS)){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingTypeCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueHome"));
							}
								
								
								
							// valor moneda.
							if(ticketLiverpool.isImportationProduct()){
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "currencyIsoCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCodeUSD"));
							}else{
								componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "currencyIsoCode")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCodeMXN"));
							}
	
							// Holds the discounted USD unit price. It stays ZERO unless the
							// discount branch below computes it. The price field further down
							// reuses this value for discounted imports.
							DecimalNumber priceUSD = DecimalNumber.ZERO ;
							if(ticketLiverpool.isImportationProduct()){							
								logger.error( "offerPrice-Es importacion");
									
								// The import offer price has three outcomes. With no item or
								// ticket discounts, it is the raw international price. If the
								// ticket is neither an employee sale nor a first-purchase-day
								// sale, or that price is missing or not all digits, it is an empty
								// string. Otherwise it is recomputed from the percentage
								// discounts.
								if(itemTicketLiverpool.getDiscounts().size() == 0 && ticketLiverpool.getDiscounts().size() == 0){
									logger.error("offerPrice-Sin descuento");
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,  item.getIntlOriginPrice()!= null ? item.getIntlOriginPrice() : "");
								}else if((!ticketLiverpool.isEmployeeTransaction() && !ticketLiverpool.isFirstPurchaseDay()) || (item.getIntlOriginPrice()== null ||  !StringUtils.isNumeric(item.getIntlOriginPrice() ) )){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  , "");
								}else{
									priceUSD = new DecimalNumber(item.getIntlOriginPrice());
									DecimalNumber originalPriceUsd = new DecimalNumber(item.getIntlOriginPrice());	
									Iterator iterator1 = itemTicketLiverpool.getDiscounts().iterator(); 
									Iterator iterator2 = null;
									if(ticketLiverpool.getDiscounts().size() != 0){
										iterator2 = ticketLiverpool.getDiscounts().iterator();
									}
									
									while ( iterator1.hasNext() ) {
										Discount discount = (Discount) iterator1.next();	
										if(discount.getType() == 2){
											// Each percent discount is taken from the original
											// price, not from the running price, so discounts add
											// up instead of compounding. For example, 100 USD with
											// 10% and 20% gives 100 - 10 - 20 = 70.
											DecimalNumber priceDisc = originalPriceUsd.mul(discount.getPercent());
											DecimalNumber discountD = priceDisc.div(DecimalNumber.HUNDRED);
											priceUSD = priceUSD.sub(discountD);
										}
									}
										
											
									// Only ticket-level discounts flagged for first purchase day
									// with type 2 are applied on top of the item-level ones. Other
									// ticket discounts are ignored here.
									if(iterator2 != null){
										while ( iterator2.hasNext() ) {
											
											LiverpoolDiscount discount = (LiverpoolDiscount) iterator2.next();
											
											// The null check is needed before unboxing the Boolean
											// flag. Without it, a missing flag would throw
											// NullPointerException.
											if(discount.getIsFistDayPurchase() != null && discount.getIsFistDayPurchase() && discount.getType() == 2){	
												DecimalNumber priceDisc = originalPriceUsd.mul(discount.getPercent());
												DecimalNumber discountD = priceDisc.div(DecimalNumber.HUNDRED);
												priceUSD = priceUSD.sub(discountD);																										
											}
										}
										
									}
									
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,   priceUSD.toString());
								}
								
	
							}else{
								logger.error( "offerPrice-No es importacion");
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
								}else{
									// The domestic discounted unit price is the extended price
									// divided by quantity. For example, 300.00 over 3 gives
									// 100.00. A price of zero or less is sent as an empty string.
									DecimalNumber price = itemTicketLiverpool.getExtendedPrice().div(itemTicketLiverpool.getQuantity()); 
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPrice")  ,   price.compareTo(DecimalNumber.ZERO) == 1 ?  price.toString() : "");
								}
								
								
							}
								
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingPrice")  ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingPrice"));
	
							if(ticketLiverpool.isImportationProduct()){
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  item.getIntlOriginPrice() != null ? String.valueOf(item.getIntlOriginPrice()) : "");
								}else{
									// For discounted imports, this is the priceUSD worked out
									// above. It is "0" only when that branch was not reached, for
									// example when the ticket's employee or first-day conditions
									// did not hold.
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  String.valueOf(priceUSD));
								}
							}else{
								if(itemTicketLiverpool.getDiscounts().size() == 0){
									// Domestic lines send the line total, not the unit price. The
									// original total is used when the line has no discounts, and
									// the discounted total otherwise.
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  itemTicketLiverpool.getOriginalExtendedPrice() != null ? String.valueOf(itemTicketLiverpool.getOriginalExtendedPrice()) : "");
								}else{
									componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "price")  ,  itemTicketLiverpool.getExtendedPrice() != null ? String.valueOf(itemTicketLiverpool.getExtendedPrice()) : "");
								}	
								}
	
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "quantity")  ,  itemTicketLiverpool.getQuantity() != null ? String.valueOf(itemTicketLiverpool.getQuantity()) : "");
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerId")  ,  itemTicketLiverpool.getOfferID());
							componentOffers.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "leadtimeToShip")  ,  itemTicketLiverpool.getLeadTimeToShip());
	
	
							//Campos adicionales de la línea 
							
							JSONArray orderLineAdditional = new JSONArray();
							
							//Columna productSapSkuId
							JSONObject componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "productSapSkuId"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  itemTicketLiverpool.getBarcode());
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
							orderLineAdditional.add(componentOrderLine);
							
							//Columna MKPReembolsoParcial
	
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "reembolsoParcial"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueReembolso"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeBool"));
							orderLineAdditional.add(componentOrderLine);
							
	
	
							//Columna MKPLiverPromoLabel
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "liverPromoLabel"));
							
							
							// Null promotion lists are replaced with empty ones so the loops below
							// can run without null checks.
							List promocionesList = itemTicketLiverpool.getSuggestedPromotion();
		
						    if(promocionesList == null){
						    	promocionesList = new ArrayList();
						    }
						   
						    List promocionesTemporales = itemTicketLiverpool.getPromocionesTemporales();
		
						    if(promocionesTemporales == null){
						    	promocionesTemporales = new ArrayList();
						    }
						   
						    
						    Iterator iterator1 = promocionesList.iterator(); 
							Iterator iterator2 = promocionesTemporales.iterator();
						    
							boolean descuentoCasa=false;
						       
							String promociones = null ;
							// Promotion messages are joined with commas in this order: suggested
							// benefits first, then temporary ones, then the ticket display
							// description. The description is left out when it equals
							// "PRESUPUESTO". For example, "2x1" and "10% off" give "2x1,10% off".
							while ( iterator1.hasNext() ) {
										
								SuggestedBenefit suggestion = (SuggestedBenefit) iterator1.next();	
								if(promociones == null){
									promociones = suggestion.getDisplayMessage();
								}
								else{
									promociones = promociones+","+suggestion.getDisplayMessage();
								}							
								isDiscount = true; 	
							}
							
							while ( iterator2.hasNext() ) {
										
								ItemBenefitLiverpool itemBenefitLiverpool = (ItemBenefitLiverpool) iterator2.next();	
								if(promociones == null){
									promociones = itemBenefitLiverpool.getPrinterMessage();
								}
								else{
									promociones = promociones+","+itemBenefitLiverpool.getPrinterMessage();
								}							
								isDiscount = true; 	
							}
							
					        if(ticketLiverpool.getDisplayDescription() != null && !ticketLiverpool.getDisplayDescription().equals("PRESUPUESTO") && promociones != null) {
								promociones = promociones+","+ticketLiverpool.getDisplayDescription();            	
							}else if(promociones == null && ticketLiverpool.getDisplayDescription() != null && !ticketLiverpool.getDisplayDescription().equals("PRESUPUESTO")){
								promociones = ticketLiverpool.getDisplayDescription();
							} 
		
		
						
						    
							// When no promotion text was collected, the literal "Sin promoción" is
							// sent instead of an empty value.
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  promociones != null ? promociones : "Sin promoción");
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							orderLineAdditional.add(componentOrderLine);
							
	
							//Columna MKPlabIdSKU
							
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "tipoArticulo"));
							
							// The INTBTMKP and INTSLMKP catalog types are reported as MKPBT and
							// MKPSL. Any other type is passed through unchanged, including null.
							if( itemTicketLiverpool.getTipoSkuCatalogoExt() != null && (itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTBTMKP") || itemTicketLiverpool.getTipoSkuCatalogoExt().equals("INTSLMKP")  ))
							{
								String tipoSku = itemTicketLiverpool.getTipoSkuCatalogoExt();
								if(tipoSku!=null && tipoSku.equals("INTBTMKP"))
								{
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "MKPBT"); 
									}
								else
								{
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "MKPSL");
								}
							}
							else 
							{
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , itemTicketLiverpool.getTipoSkuCatalogoExt());
							}
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							
							orderLineAdditional.add(componentOrderLine);
							
							
	
							//Columna MontoLiverPromo
							List discounts = itemTicketLiverpool.getDiscounts();
							List descuentosValor = new ArrayList();
							DecimalNumber descuentoAcumulado = DecimalNumber.ZERO;
							// Sums the absolute discount amounts on the line. Entries with a null
							// amount are skipped. A non-zero total sets descuentoCasa, which
							// switches the import offerPriceMx field from the list price to the
							// extended price.
							if(discounts!=null && discounts.size()>0)
							{
								Iterator itt = discounts.iterator();
								while (itt.hasNext()) {
									Discount discount = (Discount) itt.next();
									if(discount.getDiscount() != null)
									{							
										descuentosValor.add(discount.getDiscount().toString());
										descuentoAcumulado = descuentoAcumulado.add(discount.getDiscount());
									}
								}
							}	
							
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "montoLiverPromo"));
							// A zero total is written as the literal "0.0" so the value format
							// stays fixed, whatever the string form of ZERO would be.
							if(descuentoAcumulado.compareTo(DecimalNumber.ZERO)==0 ) // Si el descuento es 00.0
							{
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , "0.0"  );
							}
							else
							{
								String descuentos = String.valueOf(descuentoAcumulado);
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , descuentos  );
								descuentoCasa=true;
							}
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
												
							orderLineAdditional.add(componentOrderLine);
	
							
							//Columna skDetail.
							componentOrderLine = new JSONObject();
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "skuDetail"));
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getColorMkp());
							componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
							orderLineAdditional.add(componentOrderLine);
	
	
							//Columnas importacion.
								
							if(ticketLiverpool.isImportationProduct()){
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "priceMx"));
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getIntlOriginPrice() != null ? String.valueOf(item.getIntlOriginPrice()) : "");
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

								orderLineAdditional.add(componentOrderLine);
								
								// Without a line discount, both offerPriceMx and offerOrigPriceMx
								// carry the item price. With a line discount, offerPriceMx carries
								// the extended line price instead.
								if(!descuentoCasa)
								{
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
									
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOrigPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
								}
								else
								{
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  ( itemTicketLiverpool.getExtendedPrice()!= null ? String.valueOf(itemTicketLiverpool.getExtendedPrice()) : "" ) );
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
									
									componentOrderLine = new JSONObject();
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOrigPriceMx"));
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  item.getPrice() != null ? String.valueOf(item.getPrice()) : "");
									componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
									orderLineAdditional.add(componentOrderLine);
								}
								
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOriginalPrice"));							
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  isDiscount ? String.valueOf(item.getIntlOriginPrice()) : "0.0" );
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum") );
								
								orderLineAdditional.add(componentOrderLine);
								
								
							}else{
								componentOrderLine = new JSONObject();
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offerOriginalPrice"));
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  isDiscount ? String.valueOf(item.getPrice()) : "0.0"  );
								componentOrderLine.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum") );
								
								orderLineAdditional.add(componentOrderLine);
							}
			
							// The key here goes through Messages twice. The message found under
							// the prefixed key is itself used as a message key.
							componentOffers.put(Messages.get(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderLineAdditionalFields"))  ,  orderLineAdditional);
	
							// The same array object is put in both places. orderAdditionalFilds
							// also collects each line's fields, but this array is never added to
							// the returned JSON.
							orderAdditionalFilds.add(orderLineAdditional);
							offersList.add(componentOffers);	
	
						}
					}
					

					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "offers") , offersList);
	
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingZoneCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
	
	
					JSONObject customer= new JSONObject();
					boolean isClienteNuevo = false;
	
	
					// The customer block depends on the delivery option. Click-and-collect builds
					// the address from store fields such as store number, key and name. Any other
					// option builds it from the street, exterior number and interior number.
					// Either way the customer is filled only when the Omnicanal has an address,
					// and otherwise it is sent as an empty object.
					if(ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
					
	
	
					JSONObject billingAddress= new JSONObject();
					JSONObject shippingAddress= new JSONObject();
	
	
					// Empty surnames mean the name alone is used as the last name. When surnames
					// are present, the customer counts as new, and that changes the state and name
					// fields below. The surnames must be non-null, or equals throws.
					if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals("")){
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
					}
					else{
	
						isClienteNuevo = true;
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
					}
	
	
					
					omnicanal.getEstadoVo();
	
					if(omnicanal.getDireccion() != null){
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
						if(isClienteNuevo) {
							// For a new customer the state is filled with the city. For an
							// existing one it is filled with the state id.
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getCiudad() );
						}
						else {
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
						}
						
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getCiudad());	
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
						
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
						String cp = direccion.getCodigoPostal();
						// Postal codes longer than five characters lose their first character. For
						// example, "012345" becomes "12345". Codes of five or fewer characters are
						// sent as they are.
						if(direccion.getCodigoPostal()!=null && direccion.getCodigoPostal().length()>5) { 
							cp = StringUtils.substring(direccion.getCodigoPostal(), 1, direccion.getCodigoPostal().length());   
						}
						 
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode") , cp);
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
						billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "billingAddress") , billingAddress);
	
	
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
	
						if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals("")){
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
						}
						else{
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
						}
	
						if(isClienteNuevo) {
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getCiudad());
						} 
						else {
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
						}
						
						
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getCiudad());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode"), cp);
						
						shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "phone") ,  omnicanal.getOmnicanalCustomerTelephone());
	
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingAddress") , shippingAddress);
	
	
						// For a new customer, both the first and last name carry the full name:
						// name, father surname and mother surname.
						if(isClienteNuevo){
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   , omnicanal.getName() +" "+ omnicanal.getFatherSurname()+     " "+omnicanal.getMotherSurname());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName()+" "+omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname());
						}
						else{				
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName());
						}				
	
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customerId")   ,  omnicanal.getIdCliente());
						customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "email")   ,  omnicanal.getEmail());
					}
					returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customer") , customer);
					}
					else
					{
						JSONObject billingAddress= new JSONObject();
						JSONObject shippingAddress= new JSONObject();
						omnicanal.getEstadoVo();
						if(omnicanal.getDireccion() != null)
						{
							//Datos billingAddress de Envío a domicilio
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
							if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals(""))
							{
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							}
							else{
								isClienteNuevo = true;
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
							}
							
							if(isClienteNuevo){
								// On home delivery, a new customer's state is the configured
								// shipping zone code and the neighbourhood comes from the colonia
								// field. An existing customer uses the state id and the settlement
								// type.
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getColonia());	
							}
							else{
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
								billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getTipoAsentamiento());
							}
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") ,  "Calle: "+direccion.getCalle()+" Numero: "+direccion.getNumExterior()+" Numero int:"+direccion.getNumInterior() );
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
							String cp = direccion.getCodigoPostal();
							if(direccion.getCodigoPostal()!=null && direccion.getCodigoPostal().length()>5) { 
								cp = StringUtils.substring(direccion.getCodigoPostal(), 1, direccion.getCodigoPostal().length());   
							}
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode") , cp);
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
							billingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "billingAddress") , billingAddress);
							
							//Datos shippingAddress de Envío a domicilio
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "countryIsoCode")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueIsoCode") );
							if(omnicanal.getFatherSurname().equals("") && omnicanal.getMotherSurname().equals(""))
							{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
							}
							else{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  (omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname()));
							}
							
							if(isClienteNuevo){
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueShippingZoneCode"));
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getColonia());	
							}
							else{
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "state") , direccion.getIdEstado());
								shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street2") , "Colonia: "+direccion.getTipoAsentamiento());
							}
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "street1") ,  "Calle: "+direccion.getCalle()+" Numero: "+direccion.getNumExterior()+" Numero int:"+direccion.getNumInterior() );
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "country") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueCountry"));
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "locale") , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "esMX"));
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "city") , direccion.getCiudad());
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "civility") , "");
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   ,  omnicanal.getName());
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "zipCode"), cp);
							
							shippingAddress.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "phone") ,  omnicanal.getOmnicanalCustomerTelephone());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "shippingAddress") , shippingAddress);
	
							if(isClienteNuevo){
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   , omnicanal.getName() +" "+ omnicanal.getFatherSurname()+     " "+omnicanal.getMotherSurname());
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName()+" "+omnicanal.getFatherSurname()+" "+omnicanal.getMotherSurname());
							}
							else{				
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "lastname")   ,  omnicanal.getName());
								customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "firstname")   , omnicanal.getName());
							}				
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customerId")   ,  omnicanal.getIdCliente());
							customer.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "email")   ,  omnicanal.getEmail());
						}
						returnValue.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "customer") , customer);
					}
	
					JSONArray orderLineAdditionalFields = new JSONArray();	
	
					JSONObject componentAdditionalfield = new JSONObject();
					// Records the click-and-collect choice, so that numextCliente can pick the
					// store number instead of the exterior number.
					boolean isCC = false;
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "mkpNumberofTrackid"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   ,  typeSku);
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeList"));
	
					orderLineAdditionalFields.add(componentAdditionalfield);
					
					componentAdditionalfield = new JSONObject();
					if(ticketLiverpool.getOptionSelectedMarketplacePos() != null &&  ticketLiverpool.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
						isCC = true;
						// The direccion read at the start is used here without a null check. A
						// missing address fails at this point even though the customer block
						// tolerated it.
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumTienda() +" "+ direccion.getClave() +" "+ direccion.getNombre() +" "+ direccion.getCalle()+" "+direccion.getNumero() );
					}
					else 
					{
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getCalle() );
					}
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "calleCliente"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.coloniaCliente
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getColonia());
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "coloniaCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.delegacionMunicipioCliente
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getCiudad());
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "delegacionMunicipioCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.numExt
					
					if(isCC){
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumero()!=null ? direccion.getNumero() : "" );
					}
					else{
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumExterior()!=null ? direccion.getNumExterior() : "" );
					}
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));

					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "numextCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.entreCalles
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , (direccion.getEntreCalle()!=null ? direccion.getEntreCalle() : ((Object) null+" "+direccion.getyCalle()!=null ? direccion.getyCalle() : null)));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "entreCalles"));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					//Columna de valor channelApv
					componentAdditionalfield = new JSONObject();
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "valueChannelApvCode" ));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeList" ));			
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "channelApvCode" ));
					orderLineAdditionalFields.add(componentAdditionalfield);

					
	
					componentAdditionalfield = new JSONObject();
					//createMarketplace.additionalFields.numInt
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , direccion.getNumInterior()!=null ? direccion.getNumInterior() : "" );
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));
	
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   ,  Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "numIntCliente"));
					orderLineAdditionalFields.add(componentAdditionalfield);

					if(context.get("terminalCode")!=null)
					{
						String terminalCode = context.get("terminalCode").toString();
						// Terminal and store codes shorter than four characters are zero-padded.
						// For example, "7" becomes "0007". In this list the store code is typed as
						// a number, while the terminal code is typed as a string.
						if(terminalCode!=null && terminalCode.length()<4)
						{
							terminalCode = StringUtils.leftPad(terminalCode, 4, "0");
						}
						componentAdditionalfield = new JSONObject();
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , terminalCode);
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "vtaidTerminal" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					}
					
					
					if ( context.get( "storeCode" ) != null ) {
						String storeCode = context.get( "storeCode" ).toString(); 
						if(storeCode!=null && storeCode.length()<4)
						{
							storeCode = StringUtils.leftPad(storeCode, 4, "0");
						}
						componentAdditionalfield = new JSONObject();
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , storeCode);
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStorePhysical" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					}
					
					componentAdditionalfield = new JSONObject();				
					
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStoreValue"));
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));	
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "idPlStore" ));
					orderLineAdditionalFields.add(componentAdditionalfield);
					XMLVersionLiverpoolConfigurator versionConf = (XMLVersionLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("VERSION");
					String versionStr =null;
					// Only the first configured version id is sent. With no configuration or no
					// versions, storeVersionCode is sent as null.
					if(versionConf!=null && versionConf.versionXML!=null && versionConf.versionXML.getVersions().size()!=0)
					{
						Iterator versiones = versionConf.versionXML.getVersions().iterator();
						if(versiones != null && versiones.hasNext())
						{
							Version version = null;
							version = (Version) versiones.next();
							if(version != null && version.getId() != null)
							{
								versionStr = version.getId();
							}
						}
					}
					componentAdditionalfield = new JSONObject();
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , versionStr );
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeStr"));		
					componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "storeVersionCode" ));
					orderLineAdditionalFields.add(componentAdditionalfield);
	
					if(ticketLiverpool.isImportationProduct()){
					
						componentAdditionalfield = new JSONObject();
						// Import order totals are sent only if some item had a promotion.
						// Otherwise both are "0.0". The total and subtotal must be non-null when
						// the flag is set.
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , isDiscount ? ticketLiverpool.getTotal().toString() : "0.0"   );
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderTotalMx" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
						
						
						componentAdditionalfield = new JSONObject();		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "value")   , !isDiscount ?  "0.0" : ticketLiverpool.getSubtotal().toString()   );
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "type")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "typeNum"));		
						componentAdditionalfield.put(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "code")   , Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderTotalOrig" ));
						orderLineAdditionalFields.add(componentAdditionalfield);
					
					}
					
					// This key also goes through Messages twice, like the line-level additional
					// fields key.
					returnValue.put(Messages.get(Messages.get(RequestBuilderUtil.prfxRequestBuildMarketplace + "orderAdditionalFields"))  ,  orderLineAdditionalFields);
	
				}
			}  
		
			// Se hacen reemplazos en el template
			template = StringUtils.replace( template, "${builderCreateMarketplace}"	,  returnValue.toJSONString() );
	    	
	    	
			return template;
	    }
	
	
	/**
	 * Formatea el tiempo dado en milisegundos con el formato de base de datos yyyy-MM-dd
	 * @param tiempo tiempo en milisegundos
	 * @return string date con formato yyyy-MM-dd
	 */
	
	public static String getFormatDate(Long tiempo){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateMili = new Date(tiempo);
		String fechaReal = sdf.format(dateMili);
		// The formatted date is written through the error log level.
		logger.error(fechaReal);
		return fechaReal;
	}

	/** Carga la clase de los campos class$... (literal de clase al estilo de Java 1.4). */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
