/*
 * Deletes a suspended transaction's serialized copy on a remote server, but only when the system
 * allows offline operation. doIt sends the resume terminal code and transaction number as a
 * "SerializedTransaction.delete" request to the "service/recover" endpoint. It does this through
 * updateSerializedTransactionByService, which builds the URL from configuration, exchanges XML
 * through XStream and returns the response ack. Any ack other than "0", and any exception along
 * the way, ends the rule with a CANNOT_RESUME business error.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.bcoreserver.rest.RestClient;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreRequest;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreResponse;
import com.norvimex.bridge.bcoreserver.rest.requests.RequestBuilder;
import com.norvimex.bridge.bcoreserver.utils.XSTreamUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class DeleteSuspendedTransactionRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(DeleteSuspendedTransactionRule.class);

	/**
	 * Configuration keys whose stored values give the host and port of the remote web service.
	 */
	private static final String STORE_HOST = "ruleWebservice.host";
	private static final String STORE_PORT = "ruleWebservice.port";

    @Override
    protected String doIt(Context context) {

		// When offline operation is not allowed, the rule makes no remote call and returns null.
		if(SystemProp.isOfflineAllowed())
		{

			List parameters = new ArrayList();
			List response = new ArrayList();

			//Transaccion
			Transaction transaction = (Transaction) context.get("transaction");
			OperatorSession session = (OperatorSession) context.get("session");

			try{

				// Parameters are positional: the request builder receives the terminal code first,
				// then the transaction number.
				parameters.add(context.get("resumeTerminalCode"));
				parameters.add(context.get("resumeTransactionNumber"));

				String responseT_M = this.updateSerializedTransactionByService("SerializedTransaction.delete", "service/recover", parameters);

				// An empty ack, returned when the response parses to null, also fails this check.
				if(!"0".equals(responseT_M)){
					logger.error("ACK != 0. Verificar en Bridge Manager");
					throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_RESUME);
				}
			}
			catch(Exception exception){
				// Any exception from the configuration lookup, the HTTP call or parsing is logged
				// by its message and replaced with CANNOT_RESUME.
				logger.error(exception.getMessage());
				throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_RESUME);
			}
		}
		return null;
    }

	@SuppressWarnings("unchecked")
	private String updateSerializedTransactionByService(String requestName, String serviceName, List parameters) throws HttpException, IOException, URISyntaxException {
		@SuppressWarnings("unchecked")
		IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		String storeHost = propValueDao.findByPropertiesKey(STORE_HOST).getNewValue();
		String storePort = propValueDao.findByPropertiesKey(STORE_PORT).getNewValue();
		String serviceUrl = new StringBuffer().append("http://").append(storeHost).append(":").append(storePort).append("/").toString();

		RestClient restClient = new RestClient(new StringBuffer().append(serviceUrl).append("bridge-server-rest/").toString(),"xml");

		BridgeCoreRequest request = RequestBuilder.instance().build(requestName, parameters);
		// The request is sent as XML by HTTP PUT to the service path under that base, and the
		// reply is read back with the same XStream instance.
		String xmlRequest = XSTreamUtil.instance().getXStream().toXML(request);
		String responseString = restClient.doPut(serviceName, xmlRequest);

		// Obtengo la respuesta del Bridge Manager
		BridgeCoreResponse response = (BridgeCoreResponse) XSTreamUtil.instance().getXStream().fromXML(responseString);
		if (response != null) {
			return response.getAck();
		} else
			return "";
	}

}
