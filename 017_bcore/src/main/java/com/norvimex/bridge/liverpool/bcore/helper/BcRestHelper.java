package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.bcoreserver.rest.RestClient;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreRequest;
import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreResponse;
import com.norvimex.bridge.bcoreserver.utils.XSTreamUtil;
import com.norvimex.bridge.liverpool.agent.rest.request.RequestBuilderLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.log4j.Logger;

/**
 * Clase helper que implementa la funcionalidad de un componente para soporte a la comunicación
 * con los servicios de WS.
 */
public class BcRestHelper {
	
	private static final Logger logger = Logger
			.getLogger(BcRestHelper.class);
	
	protected static BcRestHelper instance = null;
	
	protected ArrayList restClientList;

	private String ipAgent;
	
	private String terminalCode="9999";

	/**
	 * Builds one RestClient per known node. It runs once, from getInstance, so the node list is
	 * read only at startup.
	 */
	protected BcRestHelper() {

		restClientList = new ArrayList();
		
		try {
			
			ArrayList nodes = null;
			String localIp="";

			// In agent mode localIp is not taken from NodeHelper, so the node list is not filtered
			// against this host.
			if (AgentsFileUtil.isAgentInstance()==true){
				nodes = AgentsFileUtil
						.getServerConfig();
			} else{
				nodes = (ArrayList) NodeHelper
						.getInstance().getServerNodes();
				localIp=NodeHelper.getLocalIp();
			}
	
			// If getServerConfig returned null, this throws. The catch below logs it, the client
			// list stays empty, and the aliases are still registered.
			Iterator i = nodes.iterator();
			while (i.hasNext()) {
				BridgeCoreServerConfig serverConfig = (BridgeCoreServerConfig) i
						.next();

				// Skips the node whose IP matches this host, ignoring case, so requests go only to
				// other nodes.
				if(! localIp.equalsIgnoreCase(serverConfig.getIp())){
					
					String serverHost=serverConfig.getIp();
					String serverPort=serverConfig.getPort();
		
					String serviceUrl = "http://" + serverHost + ":" + serverPort + "/";
					
					RestClient tempClient = new RestClient(serviceUrl + "bridge-server-rest-liverpool/", "xml");
					restClientList.add(tempClient);
					
				}

			}
			
		} catch (Exception e) {
			logger.error("Error inicializando BcRestHelper " + e);
		}

		// Must run before any toXML/fromXML call, because the XML element names depend on these
		// aliases.
		populateXStreamAlias();
		
	}
	
	/**
	 * Carga en XStream el XML Alias de las distintas clases a utilizar por el
	 * webservice. Esto se debe que XStream durante el proceso de lectura y
	 * escritura de un objeto, las clases a utilizar deben estar previamente
	 * 'registradas'
	 */
	protected void populateXStreamAlias() {
		// All four request classes are written under the same element name, bridgeCoreRequest.
		XSTreamUtil.instance()
				.getXStream()
				.alias("bridgeCoreRequest", com.norvimex.bridge.liverpool.agent.rest.request.services.InterfaceFileCreateRequest.class);
		
		XSTreamUtil.instance()
		.getXStream()
		.alias("bridgeCoreRequest", com.norvimex.bridge.liverpool.agent.rest.request.services.StoreStatusChangeRequest.class);
		
		XSTreamUtil.instance()
		.getXStream()
		.alias("bridgeCoreRequest", com.norvimex.bridge.liverpool.agent.rest.request.services.GetAgentsFileRequest.class);
		
		XSTreamUtil.instance()
		.getXStream()
		.alias("bridgeCoreRequest", com.norvimex.bridge.liverpool.agent.rest.request.services.UpdateStatusServerRequest.class);
		
		XSTreamUtil.instance()
		.getXStream()
		.alias("agentFileData", com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData.class);
		
	}

	/**
	 * Obtiene una instancia de BcRestHelper
	 * 
	 * @return Objeto BcRestHelper
	 */
	public synchronized static BcRestHelper getInstance() {
		if (instance == null) {
			instance = new BcRestHelper();
		}
		return instance;
	}
	
	/**
	 * Ejecuta una operacion en el WebService
	 * 
	 * @param requestMethod
	 *            Nombre de la operacion a ejecutar. En este caso concordara con
	 *            lo pasado como Request desde el Host
	 * @param extraArgs
	 *            Lista con los argumentos a pasar en el request
	 * @param rc
	 * 			  Objeto Rest Client
	 */
	public BridgeCoreResponse send(String requestMethod, String serviceName,
			List extraArgs,RestClient rc)
			throws URISyntaxException, HttpException, IOException {

		// The position of each value matters: terminal code, then agent IP, then the caller's
		// arguments. A null extraArgs throws here.
		List params = new ArrayList();

		params.add(terminalCode);
		params.add(ipAgent);
		params.addAll(extraArgs);

		BridgeCoreRequest request = RequestBuilderLiverpool.instance()
				.build(requestMethod, params);

		// This full XML is what gets sent. The truncation below changes only the logged copy.
		String xmlRequest = XSTreamUtil.instance().getXStream().toXML(request);

		if (logger.isInfoEnabled()){
			
			boolean process=false;
			
			for (int i=0; i<params.size(); i++) {
				// Every parameter is cast to String, so a non-String argument throws only when
				// info logging is on.
				String value = (String) params.get(i);
				
				// Values over 5000 characters are replaced in the log. A 12000-character value
				// logs as "... [12000 bytes] (Informacion muy grande) ...". The figure is
				// length(), so it counts chars.
				if (value != null && value.length()>5000){
					value="... [" + value.length() + " bytes] (Informacion muy grande) ...";
					// params is a local list, so the caller's extraArgs list is left unchanged.
					params.set(i, value);
					process=true;
				}
	        }
	
			if (process){
				
				// The request is rebuilt only to log the shortened version.
				request = RequestBuilderLiverpool.instance().build(requestMethod, params);
				
				logger.info("Service request 1: "
						+ XSTreamUtil.instance().getXStream().toXML(request));
			}
			else{
				logger.info("Service request 2: " + xmlRequest);
			}
			
		}
		// PUT to service/<mapped name>, relative to the client's base URL.
		String responseString = rc.doPut("service/"
				+ RequestBuilderLiverpool.instance().getServiceName(serviceName)
				, xmlRequest);

		logger.info("Service response: " + responseString);

		// A response that does not deserialize to BridgeCoreResponse throws ClassCastException.
		return (BridgeCoreResponse) XSTreamUtil.instance().getXStream()
			.fromXML(responseString);

	}

	/**
	 * Ejecuta una operacion en el WebService
	 * 
	 * @param requestMethod Nombre de la operacion a ejecutar. En este caso concordara con lo pasado como Request desde el Host
	 * @param extraArgs  Lista con los argumentos a pasar en el request
	 * @param rc
	 * 			  Objeto Rest Client
	 */
	public boolean sendAck0(String requestMethod, String serviceName,
			List extraArgs,RestClient rc)
			throws URISyntaxException, HttpException, IOException {

		// With no client, returns false without sending anything.
		if(rc==null)
			return false;

		BridgeCoreResponse response = send(requestMethod,serviceName,extraArgs,rc);
		
		// Only an ack of "0" counts as success. A null ack throws NullPointerException.
		if (response.getAck().equals("0")){

			return true;
		}

		return false;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getRestClientList() {
		return restClientList;
	}

	public void setRestClientList(ArrayList restClientList) {
		this.restClientList = restClientList;
	}
	
}
