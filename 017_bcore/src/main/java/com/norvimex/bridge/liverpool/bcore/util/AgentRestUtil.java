/*
 * Sends requests to a remote agent over REST and turns its JSON replies into ProcessFilesMessage
 * objects. Each public entry point passes a BcMessageCreator to sendMessage. sendMessage
 * serialises it with generateMessage, picks the agent URL in getRestClient, posts to the agent
 * processService path and parses the reply in processResponse. After a successful post, the agent
 * address is recorded through NodeHelper. The file, ping and promo entry points catch every
 * failure and report it as null or false, while sendTlogRest rethrows it as BcException.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcoreserver.rest.RestClient;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.fwk.util.encode.Base64;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AgentRestUtil {
	public static final Logger logger = Logger.getLogger(AgentRestUtil.class);
	private static final int maxIntentos = 1;
	
	/**
	 * Recibe los datos del archivo enviado al agente
	 */
	public static ProcessFilesMessage sendAndReceive(String fileName, int fileType, String openMode,
			int recLength, int action, Object actionParam, int offset, int length, boolean keepOpen,
			boolean keyTypeAscii, byte[] toWrite, int actualizeType, int sessionId){
		
		logger.debug("Mensage Rest created - fileName:" + fileName + " fileType:" + fileType
				+ " openMode:" + openMode + " recLength:" + recLength + " action:" + action
				+ " actionParam:" + actionParam + " offset:" + offset + " length:" + length
				+ " keepOpen:" + keepOpen + " actualizeType:" + actualizeType
				+" keyTypeAscii:" + keyTypeAscii + " sessionId:" + sessionId);
		
		BcMessageCreator bcMessage = new BcMessageCreator(fileName, fileType, openMode,
				recLength, action, actionParam, offset, length, toWrite, keepOpen,
				actualizeType, keyTypeAscii, sessionId);
		
		// The raw bytes given to the constructor are cleared here; the payload travels only as
		// Base64 text in toWriteB64, which stays unset when toWrite is null.
		bcMessage.setToWrite(null);
		if(toWrite != null){
			//se actualiza a string en base 64
			bcMessage.setToWriteB64(Base64.encodeBytes(toWrite));
		}
		
		ProcessFilesMessage processFilesMessage = null;
		try {
			// Any Throwable, including JSON parse errors, is logged and swallowed, so callers must
			// treat a null result as failure.
			processFilesMessage = sendMessage (bcMessage);
			// Almacena el tiempo en el que el agente realizó el envio.	
			NodeHelper.getInstance().putTimeAgent(bcMessage.getIpAgent());
			
		} catch (Throwable th){
			logger.error("RET - 407 send and recive - Error envio Agente Rest:" + th);
		}
		
		return processFilesMessage;
	}
	
	
	/**
	 * Recibe los datos de la solicitud al agente
	 */
	public static boolean sendAndReceiveSimpleMessage(BcMessageCreator bcMessage){
		
		logger.debug("RET - 407 Rest Send Ping to [" + bcMessage.getIpAgent() +"]");
		ProcessFilesMessage processFilesMessage = null;
		
		try {
			processFilesMessage = sendMessage (bcMessage);
			
			// Almacena el tiempo en el que el agente realizó el envio.
			NodeHelper.getInstance().putTimeAgent(bcMessage.getIpAgent());
			
		} catch (Throwable th){
			logger.error("RET - 407 Error send and receive simple message:" + th);
		}
		
		// True only when the agent returned a non-empty body. An empty reply makes processResponse
		// return null, which gives false even though the post itself succeeded.
		if(processFilesMessage != null){
			return true;
		}
		return false;
	}
	

	
	/**
	 * Returns null when the send fails or the reply body is empty.
	 */
	public static ProcessFilesMessage receiveMapPromo(BcMessageCreator bcMessage) {
		
		logger.info("Rest Receive Map Promo");

		ProcessFilesMessage processFilesMessage = null;

		try {

			processFilesMessage = sendMessage(bcMessage);

			// Almacena el tiempo en el que el agente realizó el envio.
			NodeHelper.getInstance().putTimeAgent(bcMessage.getIpAgent());

		} catch (Throwable th) {
			logger.error("RET -407 map promo - Error envio Agente Rest:" + th);
		}
		return processFilesMessage;
	}
	
	/**
	 * Envia un log de ticket.
	 */
	public static void sendTlogRest(BcMessageCreator bcMessage){
		
		logger.debug ("Contenido TLOG:\n" + bcMessage.getTlog ());
		
		try{
			// The GSA form of the tlog is logged only when store, terminal, transaction number and
			// tlog are all present.
			if (bcMessage != null && bcMessage.getStoreCode() != null && bcMessage.getTerminalCode() != null && bcMessage.getTransactionNumber() != null && bcMessage.getTlog() != null){
				String gsaTlog = Util.getGsaTlogFromXml(bcMessage.getTlog());
				logger.error("Sending tlog request storecode: " + bcMessage.getStoreCode() + ", terminal: " + bcMessage.getTerminalCode() + ", transactionNumber: " + bcMessage.getTransactionNumber() + " ,GsaTlog: " + gsaTlog);
			}
			
			sendMessage (bcMessage);
			
			// Almacena el tiempo en el que el agente realizó el envio.
			NodeHelper.getInstance().putTimeAgent(bcMessage.getIpAgent());
			
		} catch (Throwable th){
			
			if (bcMessage != null && bcMessage.getStoreCode() != null && bcMessage.getTerminalCode() != null && bcMessage.getTransactionNumber() != null && bcMessage.getTlog() != null){
				logger.error("Sending tlog request failed storecode: " + bcMessage.getStoreCode() + ", terminal: " + bcMessage.getTerminalCode() + ", transactionNumber: " + bcMessage.getTransactionNumber() + 
						",  cause: " + th.getMessage());
			}
			logger.error ("RET-407 1202 Error envio Agente Rest:", th);
			// Unlike the other entry points, a failure here reaches the caller as BcException with
			// code 1, after logging.
			throw new BcException("Error envio agente", 1);
		}
	}
	
	
	
	
	
	
	
	/**
	 * Envia el mensaje generado al agente
	 */
	private static ProcessFilesMessage sendMessage(BcMessageCreator bcMessage) throws Throwable{
		
		String mensaje = generateMessage(bcMessage);
		logger.debug ("RET - 407 Request  Agente Rest message:" + mensaje);
		RestClient restClient = getRestClient(bcMessage);
		
		String response = restClient.doPost("/bridge-server-ws-liverpool/agent/processService", mensaje, false);
		logger.debug("RET - 407 Response Agente Rest:" + response);
		

		// A null or empty response body yields a null result.
		return processResponse(response);
	}
	

	/**
	 * Obtiene cliente rest
	 */
	private static RestClient getRestClient(BcMessageCreator bcMessage){
		String ipAgent = null;
		Integer port = null;
		
		int index = -1;
		// Obtiene la ip del agente
		ipAgent = bcMessage.getIpAgent();
		 // No trae la ip del agente en el invocador, entonces requiere la de Nodehelper
		if(StringUtils.isEmpty(ipAgent)){
			index = NodeHelper.getInstance().getNextAgentIndex(bcMessage);
			ipAgent  = NodeHelper.getInstance().getAgentIp(index);
		}
		
		port = bcMessage.getPortClientRest();
		// The port follows the same rule: the message value first, then the NodeHelper default.
		if(port == null){
			port = NodeHelper.getInstance().getPortClientRest();
		}
		
		String url = getUrlRest(ipAgent ,port);
		
		return  new RestClient (url, "json");	
			
	}
	public static String getUrlRest(String ipAgent ,Integer port){
		
		if(StringUtils.isEmpty(ipAgent)){
			
		}
		String url = "http://" + ipAgent;
		
		if(port != null){
			url = url +  ":" + port;
		}
		
		return  url;
		
	}

	/**
	 * Genera el mensaje que recibe el agente.
	 */
	private static String generateMessage(BcMessageCreator bcMessage){
		JSONObject jsonObjItem = null;
		try{
			
			jsonObjItem = new JSONObject();
			
			jsonObjItem.put("agentFileName", bcMessage.getFileName());
			// Numeric and boolean fields are sent as strings, e.g. an offset of 0 becomes "0" and
			// keepOpen true becomes "true".
			jsonObjItem.put("agentOffset", bcMessage.getOffset() + "");
			jsonObjItem.put("agentOpenMode", bcMessage.getOpenMode());
			jsonObjItem.put("tlog", bcMessage.getTlog());
			
			// Número de transacción, vacío si no viene
			if(bcMessage.getTransactionNumber() != null){
				jsonObjItem.put("transactionNumber", bcMessage.getTransactionNumber().toString());
			} else{
				jsonObjItem.put("transactionNumber", "");
			}
			// Mismo número de transacción que el del tlog
			if(bcMessage.getTransactionNumber() != null){
				jsonObjItem.put("transactionId", bcMessage.getTransactionNumber().toString());
			}
			jsonObjItem.put("agentLength", bcMessage.getLength() + "");
			jsonObjItem.put("agentKeyTypeAscii", new Boolean(bcMessage.isKeyTypeAscii()).toString());
			jsonObjItem.put("agentActualizeType", bcMessage.getActualizeType() + "");

			jsonObjItem.put("agentSessionId", bcMessage.getSessionId() + "");
			jsonObjItem.put("ipAgent", bcMessage.getIpAgent());			
			jsonObjItem.put("agentKeepOpen", new Boolean(bcMessage.isKeepOpen()).toString());
		
			jsonObjItem.put("messageType", bcMessage.getMessageType());
			
			jsonObjItem.put("agentAction", bcMessage.getAction() + "");
			jsonObjItem.put("agentRecLength", bcMessage.getRecLength() + "");
			jsonObjItem.put("terminalCode", bcMessage.getTerminalCode());
			jsonObjItem.put("agentActionParam", bcMessage.getActionParam());
			jsonObjItem.put("agentFileType", bcMessage.getFileType() + "");
			jsonObjItem.put("storeCode", bcMessage.getStoreCode());
			// The Base64 payload prepared in sendAndReceive goes out under the key fromWriteB64.
			jsonObjItem.put("fromWriteB64", bcMessage.getToWriteB64());
			jsonObjItem.put("agentPromoMap", bcMessage.getAgentPromoMap());
			jsonObjItem.put("defaultWorkDirRemote", bcMessage.getDefaultWorkDirRemote());
			
			return jsonObjItem.toJSONString();
		}catch(Throwable th){
			logger.error("Error generando mensage:" + th, th);
			// On any error while building the JSON, null is returned and sendMessage posts that
			// null as the body.
			return null;
		}
	}
	
	/**
	 * Procesa la solicitud y contruye el objeto con los datos del agente
	 */
	private static ProcessFilesMessage processResponse(String response) throws ParseException{
		
		if(StringUtils.isNotEmpty(response)){
		    ProcessFilesMessage processFilesMessage = new ProcessFilesMessage();
		    
			JSONParser parser = new JSONParser();
			Object obj = parser.parse (response);
			// The reply must be a JSON object; any other top-level value makes this cast throw,
			// and the public callers catch that.
			JSONObject jsonObject = (JSONObject) obj;
			
			
			String agentResponseCode = (String) jsonObject.get("agentResponseCode");
			// Integer fields are copied only when present and made entirely of digits, e.g. "12"
			// sets 12 while "-1" or "12a" leave the field unset. A digit string beyond int range
			// makes parseInt throw NumberFormatException.
			if(StringUtils.isNotEmpty(agentResponseCode) && StringUtils.isNumeric(agentResponseCode)){
				processFilesMessage.setInt("agentResponseCode", Integer.parseInt(agentResponseCode));
			}
			
			String agentResponseMsg = (String) jsonObject.get("agentResponseMsg");
			if(StringUtils.isNotEmpty(agentResponseMsg)){
				processFilesMessage.setString("agentResponseMsg", agentResponseMsg);
			}
			
			String agentFromRead  = (String) jsonObject.get("agentFromRead");
			if(StringUtils.isNotEmpty(agentFromRead)){
				
				// agentFromRead holds the bytes read by the agent as Base64 text and is decoded
				// before it is stored.
				byte[] bytes = Base64.decode(agentFromRead);
				processFilesMessage.setBytes("agentFromRead", bytes);
			}

			
			String agentRecLength = (String) jsonObject.get("agentRecLength");
			if(StringUtils.isNotEmpty(agentRecLength) && StringUtils.isNumeric(agentRecLength)){
				processFilesMessage.setInt("agentRecLength", Integer.parseInt(agentRecLength));
			}
			
			
			String agentKeyLength = (String) jsonObject.get("agentKeyLength");
			if(StringUtils.isNotEmpty(agentKeyLength) && StringUtils.isNumeric(agentKeyLength)){
				processFilesMessage.setInt("agentKeyLength", Integer.parseInt(agentKeyLength));
			}
			
			
			String agentFileName = (String) jsonObject.get("agentFileName");
			if(StringUtils.isNotEmpty(agentFileName)){
				processFilesMessage.setString("agentFileName", agentFileName);
			}
			
			return processFilesMessage;
		}
		
		return null;
	}
	


	
	
}
