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

/**
 * Static helpers that build request messages by filling bundle templates with values taken from
 * the Context.
 */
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
	private static String prfxRequestBuildConsultBalanceSBBCC ="liverpool.sbb.credito.consumo.balance.request.";
	private static String prfxRequestBuildSimConsultCities ="liverpool.sale.sim.telcel.consultCities.request.";
	private static String prfxRequestBuildSimConsultStatus ="liverpool.sale.sim.telcel.consultStatus.request.";
	private static String prfxRequestBuildSimActivation ="liverpool.sale.sim.telcel.activation.request.";
	private static String prfxRequestBuildDevGetOrderDetail ="liverpool.dev.rob.order.detail.request.";
	private static String prfxRequestBuildDevUpdateOrderDetail ="liverpool.dev.rob.order.update.request.";
	private static String prfxRequestBuildSalesSpecialRemission ="liverpool.sale.special.remission.request.";
	private static String prfxRequestBuildAppleCare ="liverpool.sale.special.appleCare.request.";
	private static String prfxRequestBuildMarketplace ="liverpool.sale.pos.marketplace.";
	
	private static String DEV_ROB_DATE_PATTERN = "yyMMdd";
	private static String REMISION_DATE = "yyyyMMdd";
	private static String DATE_FORMAT_CARE = "yyyyMMddHHMMss";
	
	private static String prfxRequestBuildVas = "liverpool.cdp.vas.request.";

	private static final String nombrePrefijoDesc = "liverpool";
	/**
	 * Spanish three-letter month abbreviations, indexed from 0 for January to 11 for December.
	 */
	private static final String[] mes = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", 
	"SEP", "OCT", "NOV", "DIC"};

	private static final String ENCODING = "ISO-8859-1";
	private static DecimalNumber totalDescuentoSKU = null;

	private static String FILE_DATA_STORE = "R::ADX_IPGM:DOMFTDA.INI";


	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance must not be used by
	 * concurrent callers without synchronization.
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
}
