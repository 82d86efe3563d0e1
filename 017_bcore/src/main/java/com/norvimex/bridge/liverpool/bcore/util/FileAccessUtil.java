package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.liverpool.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.jms.JMSException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Utilería de acceso a archivos.
 */
public class FileAccessUtil {
	private static final Logger logger = Logger.getLogger(FileAccessUtil.class);

	/**
	 * Envía un mensaje de Process File pendiente de procesar.
	 * 
	 * @param fileName nombre del archivo
	 * @param fileType tipo de archivo
	 * @param openMode modo de archivo
	 * @param recLength longitud de registro
	 * @param action acción
	 * @param actionParam parametro de la acción
	 * @param offset posición dentro del archivo para acceso aleatorio
	 * @param length longitud a leer cuando se hace en bloque
	 * @param toWrite información que se desea escribir en el archivo
	 * @param keepOpen dejar abierto
	 * @param actualizeType en caso de hacer actualización
	 * @param keyTypeAscii si la llave del archivo es ascii
	 * @param commands comandos para cuando se reciben varios
	 * @param sessionId id de la session
	 * @param isLocalFile si el archivo es local
	 * @param agent id del agente al que se le envía mensaje
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength,
			int action, Object actionParam, int offset, int length, byte[] toWrite, boolean keepOpen, int actualizeType,
			boolean keyTypeAscii, int sessionId, List commands, boolean isLocalFile,int agent) {
		BcMessageCreator bcMessage;
		boolean sbbOmnifl = false;

		logger.debug("Util.isImplRestFiles(): " + Util.isImplRestFiles() + " Util.isImplGsaFiles(): " + Util.isImplGsaFiles()
				+ " isLocalFile: " + isLocalFile + " fileName: " + fileName);

		sbbOmnifl = Util.isSBBPrint(fileName);
		logger.debug("isSBBPrint: " + sbbOmnifl);

		// REST transport is skipped for SBB print names because those need the store code split
		// out below, which only the JMS message carries.
		if (Util.isImplRestFiles() && !sbbOmnifl) {
			return AgentRestUtil.sendAndReceive(fileName, fileType, openMode, recLength, action, actionParam, offset, length,
					keepOpen, keyTypeAscii, toWrite, actualizeType, sessionId);
		} else if (Util.isImplGsaFiles() || isLocalFile) {
			return ProcessFilesUtil.processRequest(fileName, fileType, openMode, recLength, action, actionParam, offset, length,
					keepOpen, keyTypeAscii, toWrite, actualizeType, sessionId);
		} else {
			// A null command list means a single request built from the individual parameters; a
			// non-null list sends a batch, and then only action and commands reach the message.
			if (commands == null) {
				bcMessage = new BcMessageCreator(fileName, fileType, openMode, recLength, action, actionParam, offset, length,
						toWrite, keepOpen, actualizeType, keyTypeAscii, sessionId);
				logger.error("BcMessageCreator created - fileName:" + fileName + " fileType:" + fileType + " openMode:" + openMode
						+ " recLength:" + recLength + " action:" + action + " actionParam:" + actionParam + " offset:" + offset
						+ " length:" + length + " keepOpen:" + keepOpen + " actualizeType:" + actualizeType + " keyTypeAscii:"
						+ keyTypeAscii + " sessionId:" + sessionId + " agent: " + agent);
			} else {
				logger.error("commands != null");
				bcMessage = new BcMessageCreator(action, commands);
			}

			// SBB print names are expected as "file-store". With no hyphen, data[1] throws
			// ArrayIndexOutOfBoundsException; with "file-", split drops the empty trailing part
			// and the same exception is raised.
			if (sbbOmnifl) {
				String[] data = fileName.split("-");
				
				bcMessage.setFileName(data[0]);
				if (StringUtils.isNotEmpty(data[1])) {
					bcMessage.setStoreCode(data[1]);
				}
			}
			
			// A non-negative agent argument selects that agent; otherwise the agent is picked
			// round-robin from NodeHelper.
			bcMessage.setIpAgent(NodeHelper.getInstance().getAgentIp(
					agent >= 0 ? agent : NodeHelper.getInstance().getNextAgentIndex()));
			return JMSUtil.sendAndReceiveMessage(bcMessage);
			
		}
	}
	
	/**
	 * Envía un mensaje de Process File pendiente de procesar.
	 * 
	 * @param recLength longitud de registro
	 * @param action acción
	 * @param offset desplazamiento
	 * @param length longitud a leer cuando se hace en bloque
	 * @param toWrite información que se desea escribir en el archivo
	 * @param keepOpen dejar abierto
	 * @param actualizeType en caso de hacer actualización
	 * @param keyTypeAscii si la llave del archivo es ascii
	 * @param sessionId id de la session
	 * @param isLocalFile si el archivo es local
	 * @param agent id del agente al que se le envía mensaje
	 * @param fileAccessConfig objeto de configuración de acceso a archivos
	 * @param findList lista de la info
	 * @param lenghtKey logitud de la llave del registro
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileListManager(int recLength, int action,
			int offset, int length, byte[] toWrite, boolean keepOpen, int actualizeType,
			boolean keyTypeAscii, int sessionId, boolean isLocalFile, int agent,
			FileAccessConfiguration fileAccessConfig, List findList, int lenghtKey) {
		// In the local branch each key triggers its own request, and the replies are gathered
		// under "agentFromRead" in one message; nothing is sent over JMS.
		if (Util.isImplGsaFiles() || isLocalFile) {
			logger.error("Es un mensaje Gsa2: " + Util.isImplGsaFiles() + " isLocalFile: " + isLocalFile);
			List fileMessageList = new ArrayList();
			ProcessFilesMessage fileMessageReturn = new ProcessFilesMessage();
			Iterator itItems = findList.iterator();
			String actionParam = null;
			while (itItems.hasNext()) {
				List item = (List) itItems.next();
				String record = (String) item.get(0);
				// Keys are left-padded with zeros to the key length, e.g. "123" with lenghtKey 6
				// becomes "000123". Keys longer than lenghtKey are left as they are.
				actionParam = StringUtils.leftPad(record,lenghtKey,"0");
				// Every entry in findList must be a List whose first element is a String key; any
				// other shape raises ClassCastException and ends the whole loop.
				ProcessFilesMessage fileMessage = ProcessFilesUtil.processRequest(
						fileAccessConfig.getName(), 1, 
						fileAccessConfig.getMode(), recLength, action, actionParam,
						offset, length, keepOpen, keyTypeAscii, toWrite,
						actualizeType, sessionId);
				logger.info("ProcessRequest created - fileName:" + fileAccessConfig.getName()
						+ " fileType:" + 1 + " openMode:" 
						+ fileAccessConfig.getMode()
						+ " recLength:" + recLength + " action:" + action 
						+ " actionParam:" + actionParam	+ " offset:" 
						+ offset + " length:"+ length + " keepOpen:" + keepOpen 
						+ " actualizeType:"+ actualizeType + " keyTypeAscii:"
						+ keyTypeAscii + " sessionId:"+ sessionId);
				// The padded key is stored on each reply so the caller can match replies to keys.
				fileMessage.setString("agentActionParam", actionParam);
				fileMessageList.add(fileMessage.getMap());
			}
			fileMessageReturn.set("agentFromRead", fileMessageList);
			return fileMessageReturn;
		} else {
			logger.error("Intentamos enviar mensaje JMS....");
			BcMessageCreator bcMessage;
			String actionParam = null;
			List commands = new ArrayList();
			Iterator itItems = findList.iterator();
			while (itItems.hasNext()) {
				List item = (List) itItems.next();
				String record = (String) item.get(0);
				// A key that fails to build is logged and left out, so the batch may hold fewer
				// commands than findList has entries.
				try {
					actionParam = StringUtils.leftPad(record,lenghtKey,"0");
					// Each batched command is a key-file read (type 1, action 1) with the
					// configured keep-open and key-type flags; the outer parameters apply only to
					// the batch action.
					commands.add(createMessage(fileAccessConfig.getName(), 1,
							fileAccessConfig.getMode(), -1, 1, actionParam,
							-1, -1, null, fileAccessConfig.isKeepOpen(), -1,
							fileAccessConfig.isKeyTypeAscii()));
				} catch (Exception e) {
					logger.error("Error al crear mensaje jms para agente",e);
				}
			}
			bcMessage = new BcMessageCreator(action, commands);
			return JMSUtil.sendAndReceiveMessage(bcMessage);
		}
	}
	
	/**
	 * Envió un mensaje para que lo procese el TlogWriter, usar esta función para agregar la info de un registro Tlog en el archivo.
	 * 
	 * @param bcMessage mensaje con la información del registro Tlog
	 */
	
	public static void sendTlog(BcMessageCreator bcMessage){
		String storeCode = bcMessage.getStoreCode();
		logger.debug("storeCode: " + storeCode + " - terminalCode: " + bcMessage.getTerminalCode());
		
		// TLOG can go through REST or JMS only; with GSA files it throws.
		if (Util.isImplRestFiles()) {
			logger.error("Sending by AgentRest");
			AgentRestUtil.sendTlogRest(bcMessage);
		} else if (Util.isImplGsaFiles()) {
			throw new BcException("Configuración errónea para el grabado de TLOG", -1);
		} else {
			// A store code on the message sends it to the kiosk JMS destination instead of the
			// default one.
			if(StringUtils.isNotEmpty(storeCode)){
				logger.error("Sending by jms kiosko");
				JMSUtil.sendTlogJmsKiosco(bcMessage);
			}else{
				logger.error("Sending by jms");
				JMSUtil.sendTlogJms(bcMessage);
			}
		}
	}
	
	/**
	 * @param context Context object with session and transaction numbers
	 * @param line Information to be written in the Tlog file
	 */
	public static void sendTlog(Context context, String line) {
		BcMessageCreator bcMessage = new BcMessageCreator(context, line);
		sendTlog(bcMessage);
	}
	
	
	/**
	 * Envió un mensaje general usando la clase de BcMessageCreator.
	 * 
	 * @param bcMessage Message to send
	 * @return True if message was processed by destiny upon return.
	 */
	
	public static boolean sendSimpleMessage(BcMessageCreator bcMessage) {
		// With GSA files there is no destination, so the method returns false without sending
		// anything.
		if (Util.isImplRestFiles()) {
			logger.debug("RET - 407 Enviando el message a procesar");
			return AgentRestUtil.sendAndReceiveSimpleMessage(bcMessage);
		} else if (!Util.isImplGsaFiles()) {
			logger.error(bcMessage.getMessageType() + " Agent " + bcMessage.getIpAgent());
			return JMSUtil.sendAndReceiveSimpleMessage(bcMessage);
		} 
		return false;
	}
	
	public static ProcessFilesMessage receiveMapPromoMessage(BcMessageCreator bcMessage) {
		return AgentRestUtil.receiveMapPromo(bcMessage);
	}

	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, boolean keepOpen, int actualizeType, boolean keyTypeAscii,
			boolean isLocalFile, int agent) {
		// Session id 0 and a null command list make this a single, non-batched request.
		return sendFileManager(fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, keepOpen,
				actualizeType, keyTypeAscii, 0, null, isLocalFile, agent);
	}
	
	/**
	 * Creates a ProcessFiles message for file access. Uses all default parameters.
	 * 
	 * @param fileName Logical file name
	 * @param fileType See Message values for file types Ascii, Key and Random
	 * @param openMode See Message for access modes
	 * @param recLength Length of the record (used only when recreating a Random file)
	 * @param action See Message for possible actions
	 * @param actionParam Parameter for special actions (Find: starting key, ReOpen: max records, AutoWrite: action) 
	 * @param offset starting offset. Useful for random file access, for Ascii also used when doing InsertLine action
	 * @param length Max number of records to read when doing a BulkRead on Key files
	 * @param toWrite Buffer to write when doing a write action
	 * @param keepOpen True if the local file should be kept open for other operations
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, boolean keepOpen) {
		return sendFileManager(fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, keepOpen, 0,
				false,false,-1);
	}

	/**
	 * Creates a ProcessFiles message for file access sent to the given agent.
	 * 
	 * @param fileName Logical file name
	 * @param fileType See Message values for file types Ascii, Key and Random
	 * @param openMode See Message for access modes
	 * @param recLength Length of the record (used only when recreating a Random file)
	 * @param action See Message for possible actions
	 * @param actionParam Parameter for special actions (Find: starting key, ReOpen: max records, AutoWrite: action) 
	 * @param offset starting offset. Useful for random file access, for Ascii also used when doing InsertLine action
	 * @param length Max number of records to read when doing a BulkRead on Key files
	 * @param toWrite Buffer to write when doing a write action
	 * @param agent id del agente al que se le envía mensaje
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, int agent) {
		return sendFileManager(fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, false, 0,
				false, false, agent);
	}

	/**
	 * Creates a ProcessFiles message for file access.
	 * 
	 * @param fileName Logical file name
	 * @param fileType See Message values for file types Ascii, Key and Random
	 * @param openMode See Message for access modes
	 * @param recLength Length of the record (used only when recreating a Random file)
	 * @param action See Message for possible actions
	 * @param actionParam Parameter for special actions (Find: starting key, ReOpen: max records, AutoWrite: action) 
	 * @param offset starting offset. Useful for random file access, for Ascii also used when doing InsertLine action
	 * @param length Max number of records to read when doing a BulkRead on Key files
	 * @param toWrite Buffer to write when doing a write action
	 * @param keepOpen True if the local file should be kept open for other operations
	 * @param keyTypeAscii True if the keys on the key file are in Ascii format
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, boolean keepOpen, boolean keyTypeAscii) {
		return sendFileManager(fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, keepOpen, 0,
				keyTypeAscii,false,-1);
	}
	
	/**
	 * Creates a ProcessFiles message for file access.
	 * 
	 * @param fileName Logical file name
	 * @param fileType See Message values for file types Ascii, Key and Random
	 * @param openMode See Message for access modes
	 * @param recLength Length of the record (used only when recreating a Random file)
	 * @param action See Message for possible actions
	 * @param actionParam Parameter for special actions (Find: starting key, ReOpen: max records, AutoWrite: action) 
	 * @param offset starting offset. Useful for random file access, for Ascii also used when doing InsertLine action
	 * @param length Max number of records to read when doing a BulkRead on Key files
	 * @param toWrite Buffer to write when doing a write action
	 * @param keepOpen True if the local file should be kept open for other operations
	 * @param keyTypeAscii True if the keys on the key file are in Ascii format
	 * @param isLocalFile True if the file is local
	 * @param agent id del agente al que se le envía mensaje
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileManager(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, boolean keepOpen, boolean keyTypeAscii,
			boolean isLocalFile, int agent) {
		return sendFileManager(fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, keepOpen,
				0, keyTypeAscii, isLocalFile, agent);
	}
	
	/**
	 * Lee un registro de un archivo llave local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readKeyFile(String fileName, String key, boolean keepOpen, boolean readWriteMode, boolean keyTypeAscii) {
		return readKeyFileObject(fileName, key, keepOpen, readWriteMode, keyTypeAscii);
	}
	
	/**
	 * Lee un registro de un archivo llave local cuando la llave es de un tipo diferente de String
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	private static ProcessFilesMessage readKeyFileObject(String fileName, Object key, boolean keepOpen, boolean readWriteMode, boolean keyTypeAscii) {
		if (readWriteMode) { 
			// Fixed arguments mean a key file (type 1) and a read (action 1), with the key passed
			// as actionParam.
			return sendFileManager(fileName, 1, "rw", -1, 1, key, -1, -1, null, keepOpen, keyTypeAscii);
		}
		else { //readonly
			return sendFileManager(fileName, 1, "r", -1, 1, key, -1, -1, null, keepOpen, keyTypeAscii);
		}
	}
	 
	/**
	 * Escribe un registro a un archivo llave local, si el registro ya existe en el archivo, se actualiza.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeKeyFile(String fileName, byte[] toWrite, boolean keepOpen) {
		// Action 2 writes to the key file (type 1), and the record's key comes from inside
		// toWrite.
		return sendFileManager(fileName, 1, "rw", -1, 2, null, -1, -1, toWrite, keepOpen);
	}
	
	/**
	 * Actualiza un registro en el archivo
	 * 
	 * @param fileName nombre del archivo
	 * @param toWrite información que se desea escribir
	 * @param agent id del agente al que se le envía mensaje
	 * @return ProcessFilesMessage respuesta de la operación
	 */
	public static ProcessFilesMessage updateRandomDirect(String fileName, byte[] toWrite, int agent) {
		// Action 8 updates a random file (type 3) on the given agent.
		return sendFileManager(fileName, 3, "rw", -1, 8, null, -1, -1, toWrite,agent);
	}
	
	/**
	 * Actualiza un registro en el archivo
	 * 
	 * @param fileName nombre del archivo
	 * @param toWrite información que se desea escribir
	 * @return ProcessFilesMessage respuesta de la operación
	 */
	public static ProcessFilesMessage updateRandomFile(String fileName, byte[] toWrite) {
		return sendFileManager(fileName, 3,"rw", -1, 8, null, -1, -1, toWrite, false);
	}
		
	 
	/**
	 * Borra un registro de un archivo llave local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage deleteKeyFile(String fileName, String key, boolean keepOpen) {
		return sendFileManager(fileName, 1, "rw", -1, 5, key, -1, -1, null, keepOpen);
	}
	
	/**
	 * Obtiene la configuración de un archivo llave local.
	 * 
	 * @return Todo lo que reciba configurado para obtener del archivo.
	 */
	public static ProcessFilesMessage getConfigKeyFile(String fileName) {
		// Action 3 fetches the file configuration, and the file is kept open afterwards.
		return sendFileManager(fileName, 1, "r", -1, 3, null, -1, -1, null,true);
	}
	
	/**
	 * Obtiene la configuración de un archivo Random local.
	 * 
	 * @return Todo lo que reciba configurado para obtener del archivo.
	 */
	public static ProcessFilesMessage getConfigRandomFile(String fileName) {
		return sendFileManager(fileName, 3, "r", -1, 3, null, -1, -1, null,true);
	}
	
	/**
	 * Borra un archivo local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación
	 */
	public static ProcessFilesMessage deleteLocalFile(String fileName) {
		// Action 7 deletes the file and is always forced to the local path.
		return sendFileManager(fileName, 3, "rw", -1, 7, null, -1, -1, null,false,false,true,-1);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite) {
		return sendFileManager(fileName, 3, "rw", -1, 2, null, -1, -1, toWrite, false);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite, int offset) {
		// For random writes the target offset goes in actionParam as an Integer, not in offset.
		return sendFileManager(fileName, 3, "rw", -1, 2, new Integer(offset), -1, -1, toWrite, false);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite, int offset, String openMode) {
		return sendFileManager(fileName, 3, openMode, -1, 2, new Integer(offset), -1, -1, toWrite, false);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite, int offset, boolean isLocalFile) {
		return sendFileManager(fileName, 3, "rw", -1, 2, new Integer(offset), -1, -1, toWrite, false, false,isLocalFile,-1);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite, int offset, int action) {
		return sendFileManager(fileName, 3, "rw", -1, action, new Integer(offset), -1, -1, toWrite, false);
	}
	
	/**
	 * Escribe un registo en un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el resultado de la operación 
	 */
	public static ProcessFilesMessage writeRandomFile(String fileName, byte[] toWrite, int size, int action, boolean omnifl) {
		// size and omnifl are ignored, and actionParam is always 1.
		return sendFileManager(fileName, 3, "rw", -1, action, new Integer(1), -1, -1, toWrite, false);
	}

	/**
	 * Lee un registro de un archivo random local a partir del offset indicado.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomFile(String fileName, int offset) {
		// Reads put the position in offset, unlike writes, which pass it in actionParam.
		return sendFileManager(fileName, 3, "r", -1, 1, null, offset, -1, null, false);
	}
	
	/**
	 * Lee un registro de un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomFile(String fileName, int offset, int length) {
		return sendFileManager(fileName, 3, "r", -1, 1, null, offset, length, null, false);
	}
	
	/**
	 * Lee un registro de un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomFile(String fileName, int offset, int length, String openMode) {
		return sendFileManager(fileName, 3, openMode, -1, 1, null, offset, length, null, false);
	}
	
	/**
	 * Lee un registro de un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomFile(String fileName, int offset, int length, String openMode, boolean keepOpen) {
		return sendFileManager(fileName, 3, openMode, -1, 1, null, offset, length, null, keepOpen);
	}
	
	/**
	 * Lee un registro de un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomFile(String fileName, int offset, int length, boolean isLocalFile) {
		return sendFileManager(fileName, 3, "r", -1, 1, null, offset, length, null, false,false,isLocalFile,-1);
	}
	
	/**
	 * Lee un registro de un archivo random local.
	 * 
	 * @return ProcessFilesMessage contenendo un mensaje con el registro leido o mensaje de error 
	 */
	public static ProcessFilesMessage readRandomDirectFile(String fileName, int offset, int length,int agent) {
		return sendFileManager(fileName, 3, "r", -1, 1, null, offset, length, null, false,false, false,agent);
	}
	
	/**
	 * Actualiza un registro en un archivo llave local, si no existe lo crea.
	 * 
	 * @param fileName name of the file (assigned by the config file)
	 * @param key key value used as the update condition
	 * @param keepOpen if the file should be kept open
	 * @param actualizeType action to be done when record exists
	 * @return ProcessFilesMessage containing the response code same as the Write
	 */
	public static ProcessFilesMessage actualizeKeyFile(String fileName, String key, boolean keepOpen, int actualizeType) {
		// Action 4 updates or inserts a record by key, and actualizeType decides what happens when
		// it already exists.
		return sendFileManager(fileName, 1, "rw", -1, 4, key, -1, -1, null, keepOpen, actualizeType, false, false, -1);
	}

	/**
	 * Escribe un archivo matrix.
	 * 
	 * @param fileName nombre del archivo
	 * @param session id de la session
	 * @param toWrite información que se desea escribir
	 * @throws BcException si no se pudo escribir el archivo
	 */
	public static void writeMatrixFile(String fileName, int session, byte [] toWrite) {
		// Outside 4690 Linux the matrix write goes through the file manager as type 6, and its
		// session id ties it to the session.
		if (! Utils.runInOS4690Linux()) {
			ProcessFilesMessage pfm = sendFileManager(fileName, 6, "rw", -1, 2, 
					null, -1, -1, toWrite, true, 0, false,session,null,false,-1);
			// Any non-zero response code is reported with the fixed text "rc: 1", whatever the
			// real code is.
			if (pfm.getInt("agentResponseCode") != 0) {
				String message = "Error wrmatrix.286 rc: 1";
				logger.error(message);
				throw new BcException(message, -1);
			}
		} else {
			// On 4690 Linux the file name and data are first written to a temporary file, which
			// the wrmatrix.286 command then reads.
			IFile file = FileManager.createFile("f:/temp", 4, "rw", -1);
			file.write("\"" + fileName + "\",");
			file.write(new Integer(-1), toWrite);
			file.close();
	
			List output = new ArrayList();
			int rc = Utils.process4690Command("wrmatrix.286", output);
			if (rc != 0) {
				String message = "Error wrmatrix.286 rc: " + rc;
				logger.error(message);
				throw new BcException(message, -1);
			}
		}
	}
	
	/**
	 * Sends a group of read requests, by JMS or processed locally.
	 * 
	 * @param action acción
	 * @param fileAccessConfig objeto de configuración de acceso a archivos
	 * @param listInfo lista de la info
	 * @param lengthKey longitud de la llave del registro
	 * @return ProcessFilesMessage from message
	 */
	public static ProcessFilesMessage sendFileListManager(int action, FileAccessConfiguration fileAccessConfig,
			List listInfo,int lengthKey) {
		// This overload keeps files open; record and length settings take -1 as their default.
		return sendFileListManager(-1, action,-1, -1, null, true, 0, false, 0, false, -1, fileAccessConfig, listInfo,lengthKey);
	}
	
	/**
	 * Creates the map of a message to be sent to an agent using JMS.
	 * 
	 * @param fileName
	 * @param fileType
	 * @param openMode
	 * @param recLength
	 * @param action
	 * @param actionParam
	 * @param offset
	 * @param length
	 * @param toWrite
	 * @param keepOpen
	 * @param actualizeType
	 * @param keyTypeAscii
	 * @return message map
	 * @throws JMSException
	 */
	public static HashMap createMessage(String fileName, int fileType, String openMode, int recLength,
			int action, Object actionParam, int offset,int length,byte toWrite[],boolean keepOpen,
			int actualizeType, boolean keyTypeAscii) throws JMSException {
		// The session id is always 0 here, because the batch message carries the session.
		BcMessageCreator bcMessageCreator = new BcMessageCreator(fileName, fileType, openMode, recLength,
				action, actionParam, offset,length,toWrite,keepOpen,actualizeType,keyTypeAscii, 0);
		logger.info("BcMessageCreator created - fileName:" + fileName + " fileType:" + fileType + " openMode:" 
				+ openMode + " recLength:" + recLength + " action:" + action + " actionParam:" + actionParam 
				+ " offset:" + offset + " length:" + length + " keepOpen:" + keepOpen 
				+ " actualizeType:" + actualizeType + " keyTypeAscii:"	+ keyTypeAscii);
		return bcMessageCreator.createMessageHashMap();
	}

}
