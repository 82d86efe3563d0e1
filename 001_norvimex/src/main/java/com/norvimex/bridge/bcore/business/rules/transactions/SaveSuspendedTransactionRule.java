/*
 * When offline mode is allowed, sends the suspended transaction to the store server's recover
 * service as one serialized record. The record holds the session's terminal, user and store, the
 * transaction's summary fields, and the Base64 serialized text. The data goes as an XStream XML
 * request by HTTP PUT, and the XML response's ack must be "0". Any failure along the way is logged
 * and ends as a CANNOT_SUSPEND business error. Without offline mode the rule does nothing.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.SerializedTransactionData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.bcoreserver.rest.RestClient;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreRequest;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreResponse;
import com.norvimex.bridge.bcoreserver.rest.requests.RequestBuilder;
import com.norvimex.bridge.bcoreserver.utils.XSTreamUtil;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Con el modo offline permitido, deja la transaccion suspendida tambien en el servidor de la
 * tienda (servicio de recuperacion), para que pueda retomarse; DeleteSuspendedTransactionRule la
 * borra de alli al retomarla. La copia local la guarda la sesion del operador.
 */
public class SaveSuspendedTransactionRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(SaveSuspendedTransactionRule.class);

	/**
	 * These are configuration-value keys read through IConfigurationValueDAO, not system
	 * properties.
	 */
	private static final String STORE_HOST = "ruleWebservice.host";
	private static final String STORE_PORT = "ruleWebservice.port";

    @Override
    protected String doIt(Context context) {

		// When offline mode is off, nothing is sent and the rule returns null.
		if(SystemProp.isOfflineAllowed())
		{
			new ContextAssertions(context).mandatory("transaction", Transaction.class)
				.mandatory("session", OperatorSession.class);

			Transaction transaction = (Transaction) context.get("transaction");
			OperatorSession session = (OperatorSession) context.get("session");

			try{
				SerializedTransaction st = new SerializedTransaction(transaction);
				// The serialized copy is synced before its fields are read, so the record reflects
				// the current transaction.
				st.syncWithTransaction();

				SerializedTransactionData data = new SerializedTransactionData();
				data.setTransactionNumber(st.getTransactionNumber());
				// Terminal, user and store come from the operator session rather than the
				// transaction.
				data.setIdTerminal(session.getId().getIdTerminal());
				data.setIdUser(session.getIdUser());
				data.setIdStore(session.getIdStore());
				data.setBusinessDayDate(st.getBusinessDayDate());
				data.setDateTimestamp(st.getDateTimestamp());
				data.setTransactionType(st.getTransactionType());
				data.setTransactionStatus(st.getTransactionStatus());
				data.setCustomerName(st.getCustomerName());
				data.setRetailTransactionTotal(st.getRetailTransactionTotal());
				// The service decodes the transaction text from Base64.
				data.setSerializedTransaction(Base64.getEncoder().encodeToString(st.getSerializedTransaction().getBytes()));

				// The request parameters are a list whose single element is the list of records,
				// here just one.
				List states = new ArrayList();
				states.add(data);
				List parameters = new ArrayList();
				parameters.add(states);

				String ack = this.updateSerializedTransactionByService("SerializedTransaction.update", "service/recover", parameters);

				// Only an ack of exactly "0" is success; the "" returned for a null response also
				// fails.
				if(!"0".equals(ack)){
					logger.error("ACK != 0. Verificar en Bridge Manager");
					throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SUSPEND);
				}
			}
			catch(Exception exception){
				logger.error(exception.getMessage());
				throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SUSPEND);
			}
		}
		return null;
    }

	private String updateSerializedTransactionByService(String requestName, String serviceName, List parameters) throws Exception {
		IConfigurationValueDAO propValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		String storeHost = propValueDao.findByPropertiesKey(STORE_HOST).getNewValue();
		String storePort = propValueDao.findByPropertiesKey(STORE_PORT).getNewValue();
		String serviceUrl = new StringBuffer().append("http://").append(storeHost).append(":").append(storePort).append("/").toString();

		RestClient restClient = new RestClient(new StringBuffer().append(serviceUrl).append("bridge-server-rest/").toString(),"xml");

		BridgeCoreRequest request = RequestBuilder.instance().build(requestName, parameters);
		// The same XStream instance writes the request and reads the response, so both sides use
		// its type mappings.
		String xmlRequest = XSTreamUtil.instance().getXStream().toXML(request);
		String responseString = restClient.doPut(serviceName, xmlRequest);

		BridgeCoreResponse response = (BridgeCoreResponse) XSTreamUtil.instance().getXStream().fromXML(responseString);
		// A null parse result gives "", which the caller treats as failure.
		if (response != null) {
			return response.getAck();
		} else
			return "";
	}
}
