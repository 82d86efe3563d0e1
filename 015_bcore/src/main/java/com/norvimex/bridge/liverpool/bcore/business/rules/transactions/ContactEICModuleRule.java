package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import java.text.SimpleDateFormat;
import org.apache.log4j.Logger;

public class ContactEICModuleRule extends BusinessAbstractRule
{
	private static final Logger logger = Logger.getLogger(ContactEICModuleRule.class);

	public static final String CODIGO_RESPUESTA_ERROR = "<CODIGO>03</CODIGO>";
	protected static final String CODIGO_RESPUESTA_201 = "<CODIGO>201</CODIGO>";

	protected static final String ERROR_DE_CONEXION = "ERROR DE CONEXION";
	protected static final String TIEMPO_DE_ESPERA_AGOTADO = "TIEMPO DE ESPERA AGOTADO";
	protected static final String ERROR_SISTEMA = "ERROR DE SISTEMA";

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

	private String currentTransactionAuthCode = "";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	protected String doIt(Context context)
	{
		return (processWebservices(context));
	}

	private String processWebservices(Context context)
	{
		logger.debug("Regla ContactEICModuleRule");

		ContextAssertions assertions = new ContextAssertions(context);

		// Only eicRequestType is mandatory; transaction is read below without being declared here
		// and may be null.
		assertions.mandatory("eicRequestType", Integer.class).optional(
				"session", OperatorSession.class).optional("account",
				String.class).optional("storeOptions",
				StoreLiverpoolOptions.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = (Transaction) context.get("transaction");
		// Training mode is detected from either the operator session or the transaction, and both
		// may be absent; a null on either side simply counts as not training.
		boolean trainingMode = (session != null && session.isTrainingMode())
				|| (transaction != null && transaction.isTrainingModeFlag());
		// In training mode no web service is contacted, no response is stored, and eicRequestType
		// stays in the context.
		if (trainingMode)
		{
			return null;
		}

		Integer requestType = (Integer) context.get("eicRequestType");
		logger.debug("requestType: " + requestType);

		Object response = null;

		response = getRequestByType(requestType, context);

		logger.debug("response: " + response);

		if (response != null)
		{
			logger.debug("Colocando response al context...");
			context.put("eicResponseMessage", response);
            // Byte-array responses are turned into text with the platform default charset only for
            // logging; the context keeps the original bytes.
            if(response instanceof byte[]){
                logger.info("EIC_RESPONSE: " + new String((byte[])response));
            } else {
    			logger.info("EIC_RESPONSE: " + response.toString());
            }
			// The request type is removed only after a non-null response has been stored, so a
			// null response leaves it in place for the caller to inspect.
			context.remove("eicRequestType");
		}
		// The result travels through the context under eicResponseMessage, so this method always
		// returns null.
		return null;
	}

}
