/*
 * Handles file requests: it opens or reuses an IFile, runs one numbered action on it, and reports
 * the result through response-code and message keys in a ProcessFilesMessage. processRequest does
 * the validation, opening and closing, and hands the file work to processAction. A read-write
 * request runs a read, then processActualize to build or update a record, then a write of that
 * record. Handles opened with keepOpen go into a static map shared by all calls, keyed by file
 * name and open mode, and stay open until closeAllFiles.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.liverpool.files.ApplicationServicesManager;
import com.norvimex.liverpool.files.FileException;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.liverpool.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ProcessFilesUtil {

	private static final Logger logger = Logger.getLogger(ProcessFilesUtil.class);

	// Acciones
	public static final int ACTION_READ = 1;
	public static final int ACTION_WRITE = 2;
	public static final int ACTION_GET_CONFIG = 3;
	/**
	 * ACTION_READ_WRITE is handled only in processRequest, which breaks it into a read and a
	 * write; if processAction receives 4 directly, it falls to code 41.
	 */
	public static final int ACTION_READ_WRITE = 4;
	public static final int ACTION_DELETE_RECORD = 5;
	public static final int ACTION_LIST = 6;
	public static final int ACTION_DELETE = 7;
	public static final int ACTION_UPDATE_FILE = 8;
	/**
	 * APPLICATION_SERVICES is answered before any file is opened, but only for the two parameter
	 * values checked in processRequest. Any other value goes down the normal file path and ends as
	 * code 41.
	 */
	public static final int APPLICATION_SERVICES = 9;
	public static final int ACTION_CREATE = 10;

	// Salida
	public static final String AGENT_RESPONSE_CODE = "agentResponseCode";
	/**
	 * Key names under which processAction and processActualize store results in the
	 * ProcessFilesMessage.
	 */
	public static final String AGENT_RESPONSE_MSG = "agentResponseMsg";
	public static final String AGENT_FROM_READ = "agentFromRead";
	public static final String AGENT_REC_LENGTH = "agentRecLength";
	public static final String AGENT_KEY_LENGTH = "agentKeyLength";
	public static final String AGENT_FILE_NAME = "agentFileName";

	// ResponseCode
	public static final int RESPONSE_CODE_00 = 0;
	/**
	 * 00 means success. 01 means a FileException while creating or opening. 02 means a blank name
	 * or mode. 11 means a read returned null, and 12 means a read failed. 21 means a write failed.
	 * 31 means the config was null, and 32 means getting it failed. 41 means an unknown action,
	 * and 42 an unknown actualize type. 51 means a delete or create failed. 99 is the preset.
	 */
	public static final int RESPONSE_CODE_01 = 1;
	public static final int RESPONSE_CODE_02 = 2;
	public static final int RESPONSE_CODE_11 = 11;
	public static final int RESPONSE_CODE_12 = 12;
	public static final int RESPONSE_CODE_21 = 21;
	public static final int RESPONSE_CODE_31 = 31;
	public static final int RESPONSE_CODE_32 = 32;
	public static final int RESPONSE_CODE_41 = 41;
	public static final int RESPONSE_CODE_42 = 42;
	public static final int RESPONSE_CODE_51 = 51;
	public static final int RESPONSE_CODE_99 = 99;

	/**
	 * Maps "fileName###openMode" to an IFile, so the same file opened in two modes gets two
	 * separate entries.
	 */
	private static Map openFiles = new HashMap();

	public static IFile getOpenFile(String fileName, String openMode) {

		// For example, name "A.DAT" and mode "rw" give the key "A.DAT###rw"; this must match the
		// key format in saveOpenFile.
		String key = fileName + "###" + openMode;
		return (IFile) openFiles.get(key);

	}

	public static void saveOpenFile(String fileName, String openMode, IFile ifile) {

		String key = fileName + "###" + openMode;
		openFiles.put(key, ifile);

	}

	/**
	 * Closes every cached handle. If one close fails, the error is logged and the loop moves on,
	 * so the remaining files are still closed.
	 */
	public static void closeAllFiles() {

		Iterator it = openFiles.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry entry = null;
			try {
				entry = (Map.Entry) it.next();
				((IFile) entry.getValue()).close();
				logger.info("Archivo " + entry.getKey() + " cerrado.");
			} catch (Exception e) {

				// The entry is still null only when it.next() itself threw, so there is no key to
				// log.
				if (entry == null) {
					logger.error("Error cerrando archivo " + e, e);
				} else {
					logger.error("Error cerrando archivo: " + entry.getKey() + " " + e, e);
				}
			}

		}

		// Replacing the map drops every handle, so later keepOpen requests miss the cache and open
		// their files again.
		openFiles = new HashMap();

	}

	/**
	 * @param fileName
	 * @param fileType
	 * @param openMode
	 * @param recLength
	 * @param action
	 * @param actionParam
	 * @param offset
	 * @param length
	 * @param keepOpen
	 * @param keyTypeAscii
	 * @param toWrite
	 * @param actualizeType
	 * @return
	 */
	public static ProcessFilesMessage processRequest(String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, boolean keepOpen, boolean keyTypeAscii, byte[] toWrite, int actualizeType,
			int sessionId) {

		IFile file = null;
		ProcessFilesMessage response = new ProcessFilesMessage();
		byte[] dest = null;

		logger.error("Recv message - fileName:" + fileName + " fileType:" + fileType + " openMode:" + openMode + " recLength:" + recLength
				+ " action:" + action + " actionParam:" + actionParam + " offset:" + offset + " length:" + length + " keepOpen:"
				+ keepOpen + " keyTypeAscii:" + keyTypeAscii + " sessionId:" + sessionId);
		// actionParam is dereferenced here, so it must be non-null for action 9. A match returns
		// code 0 with the identifier in the message field and opens no file.
		if (action == APPLICATION_SERVICES) {
			if (actionParam.equals("readStoreId")) {
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, ApplicationServicesManager.getStoreID());
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, 0);
				return response;
			} else if (actionParam.equals("readControllerId")) {
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, ApplicationServicesManager.getControllerId());
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, 0);
				return response;
			}
		}
		if (toWrite != null) {
			logger.info("Recv message - toWrite:");
		}

		try {

			// Create bypasses the name and mode check and never calls open; processAction's create
			// branch calls create and then writes toWrite.
			if (action == ACTION_CREATE) {
				logger.error("Crear archivo...");
				file = FileManager.createFile(fileName, fileType, openMode, recLength, keyTypeAscii, sessionId);
				processAction(file, fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, response);
			} else if (fileName == null || openMode == null || fileName.trim().length() == 0 || openMode.trim().length() == 0) {
				logger.info("*** El fileName o openMode vienen nulos o vacios");
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_02);
			} else {

				// Only keepOpen requests consult the cache; all other requests build a fresh
				// handle on every call.
				if (keepOpen) {
					file = ProcessFilesUtil.getOpenFile(fileName, openMode);
				}

				if (file == null) {

					file = FileManager.createFile(fileName, fileType, openMode, recLength, keyTypeAscii, sessionId);
					// Names that start with this prefix, in any letter case, are created with
					// distribution 1 before opening, the same default the create branch uses.
					if (fileName.toLowerCase().startsWith("c:\\pt")) {
						file.create(new Integer(1));
					}
					file.open();
					logger.debug("Apertura [" + fileName + "] correcta.");

					// The handle is cached only after open() succeeds.
					if (keepOpen) {
						ProcessFilesUtil.saveOpenFile(fileName, openMode, file);
						logger.debug("Archivo [" + fileName + "] se mantiene abierto.");
					}
				} else {
					logger.debug("Archivo [" + fileName + "] se encontraba abierto.");
				}

				// Worked path: if the record is missing, the read gives code 11, processActualize
				// builds a dummy record from the key and sets 00, and the write then stores that
				// record.
				if (action == ACTION_READ_WRITE) {
					logger.debug("ACTION_READ_WRITE...");

					processAction(file, fileName, fileType, openMode, recLength, ACTION_READ, actionParam, offset, length, toWrite,
							response);

					int responseCode = response.getInt(ProcessFilesUtil.AGENT_RESPONSE_CODE);

					if (responseCode == RESPONSE_CODE_00 || responseCode == RESPONSE_CODE_11) {
						dest = processActualize(responseCode, response, actionParam, actualizeType);
						if (fileType == 1) {
							// With fileType 1 the key is dropped, so processAction takes the
							// unkeyed file.write(dest) path instead of a keyed write.
							actionParam = null;
						}

						// The code is read again because processActualize may set 42 and return
						// null; the write runs only on 00.
						responseCode = response.getInt(ProcessFilesUtil.AGENT_RESPONSE_CODE);
						if (responseCode == RESPONSE_CODE_00) {
							processAction(file, fileName, fileType, openMode, recLength, ACTION_WRITE, actionParam, offset, length,
									dest, response);
						}
					}

				} else {
					processAction(file, fileName, fileType, openMode, recLength, action, actionParam, offset, length, toWrite, response);
				}

			}

		} catch (FileException fe) {
			// This also catches the invalid-key FileException thrown by processActualize, which is
			// reported as code 01.
			logger.error("FileException - error (" + fileName + ") : " + fe, fe);
			response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, RESPONSE_CODE_01);
			response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.open.file");
		} finally {

			// Handles that are not kept open are closed on every exit path; cached handles are
			// closed only by closeAllFiles.
			if (file != null && !keepOpen) {
				try {
					file.close();
				} catch (Exception e1) {
					logger.error("Error ProcessFileMessageListener on close: " + e1, e1);
				}
			}

		}

		return response;
	}

	/**
	 * @param file
	 * @param action
	 * @param actionParam
	 * @param offset
	 * @param length
	 * @param toWrite
	 * @param response
	 */
	private static void processAction(IFile file, String fileName, int fileType, String openMode, int recLength, int action,
			Object actionParam, int offset, int length, byte[] toWrite, ProcessFilesMessage response) {

		// Preset to 99. Every branch below replaces it on both its normal path and its
		// FileException path.
		response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_99);

		if (action == ProcessFilesUtil.ACTION_READ) {

			try {

				byte[] result = null;

				// The read form depends on the inputs. A key gives a keyed read, length -1 reads
				// without arguments, and anything else reads length bytes from offset.
				if (actionParam != null) {
					result = file.read(actionParam);
				} else if (length == -1) {
					result = file.read();
				} else {
					result = file.read(offset, length);
				}

				// A null result counts as a missing record (11), not an error; read-write relies
				// on this to create a dummy record.
				if (result != null) {
					response.setBytes(ProcessFilesUtil.AGENT_FROM_READ, result);
					response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
					response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);
				} else {
					logger.debug("No se encontr\u00f3 registro....");
					response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_11);
					response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.read.not.exist");
				}

			} catch (FileException e) {
				logger.error("Error ACTION_READ: " + getFlexosDesc(e), e);
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_12);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.read.not.found");
			}

		} else if (action == ProcessFilesUtil.ACTION_WRITE) {

			try {

				if (actionParam != null) {
					file.write(actionParam, toWrite);
				} else {
					file.write(toWrite);
				}

				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);

			} catch (FileException e) {

				logger.error("Error al escribir en archivo:" + file.getFileName());
				logger.error("Error ACTION_WRITE: " + getFlexosDesc(e), e);
				try {
					// The bytes are logged through the hex conversion inside their own try, so a
					// logging failure (for example a null toWrite) cannot replace code 21.
					logger.error("Error al grabar tlog o contenido: " + Util.getHexToAsc(Utils.buffToHex(toWrite, 0, toWrite.length)));
				} catch (Exception e2) {
					logger.error("Error:" + e2.getMessage());
				}
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_21);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.write.not.found");
			}
		} else if (action == ProcessFilesUtil.ACTION_GET_CONFIG) {

			try {

				Map result = file.getConfig();

				if (result != null) {
					// The config map must carry Integer values under "recLength" and "keyLen".
					response.setInt(ProcessFilesUtil.AGENT_REC_LENGTH, ((Integer) result.get("recLength")).intValue());
					response.setInt(ProcessFilesUtil.AGENT_KEY_LENGTH, ((Integer) result.get("keyLen")).intValue());
					response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
					response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);
				} else {
					logger.error("No se obtuvo configuraci\u00f3n...");
					response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_31);
					response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.config.not.found");
				}

			} catch (FileException e) {
				logger.error("Error ACTION_GET_CONFIG: " + getFlexosDesc(e), e);
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_32);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.config.not.found");
			}

		} else if (action == ACTION_DELETE_RECORD) {

			try {

				// Failures here set code 51 without logging the exception.
				file.deleteRecord(actionParam);

				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);

			} catch (FileException e) {
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_51);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.delete.not.found");
			}

		} else if (action == ACTION_DELETE) {

			try {

				// actionParam must be a String file name. The handle is renamed to it and then
				// deleted. The delete result is only logged, and success is reported as 00 either
				// way.
				file.setFileName((String) actionParam);

				logger.error("delete:" + file.delete());

				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);
			} catch (FileException e) {
				logger.error("Error DELETE RECORD: " + getFlexosDesc(e), e);
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_51);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.delete.not.found");
			}
		} else if ((action == ACTION_UPDATE_FILE) || (action == ACTION_CREATE)) {

			try {

				// The distribution defaults to 1. A Long actionParam overrides it through
				// intValue(), so 5L gives 5.
				Integer distb = new Integer(1);
				if (actionParam != null && actionParam instanceof Long) {
					distb = actionParam != null ? new Integer(((Long) actionParam).intValue()) : new Integer(1);
				}

				// The file is created and then filled with toWrite. A failure reports 51 with the
				// same message as delete.
				file.create(distb);
				file.write(toWrite);

				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);
			} catch (FileException e) {
				logger.error("Error DELETE RECORD: " + getFlexosDesc(e), e);
				response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_51);
				response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.delete.not.found");
			}

		} else {
			// Any action code not matched above ends here, including 4 and 9 when they reach
			// processAction.
			logger.error("No se reconoce ACTION: " + action);
			response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_41);
			response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.action.not.found");
		}
	}

	/**
	 * @param responseCode
	 * @param response
	 * @param actionParam
	 * @param actualizeType
	 * @return
	 */
	private static byte[] processActualize(int responseCode, ProcessFilesMessage response, Object actionParam, int actualizeType) {

		byte[] dest = null;
		byte[] terminalRecord = null;

		// Only actualize types 1, 2 and 3 are accepted. Any other type sets 42 and returns null,
		// so no write follows.
		if (actualizeType == ACTION_READ || actualizeType == ACTION_WRITE || actualizeType == ACTION_GET_CONFIG) {

			// Code 00 reuses the bytes just read. Code 11 builds a dummy record whose key is
			// zero-padded to four characters, so "7" becomes "0007" and Integer 12 becomes "0012".
			// Longer keys are not cut.
			if (responseCode == RESPONSE_CODE_00) {
				// terminal existe en archivo
				terminalRecord = response.getBytes(AGENT_FROM_READ);
			} else if (responseCode == RESPONSE_CODE_11) {

				String key;

				if (actionParam instanceof String) {
					key = (String) actionParam;
				} else if (actionParam instanceof Integer) {
					key = ((Integer) actionParam).toString();
				} else {
					// A null key or a key of any other type stops here; the exception reaches
					// processRequest's catch.
					throw new FileException("Clave inv\u00e1lida.");
				}

				key = StringUtils.leftPad(key, 4, '0');

				// se crea registro dummy
				terminalRecord = ModelRuleUtil.createDummyTerminalState(key);
			}
		} else {
			logger.error("No se reconoce Actualize Type: " + actualizeType);
			response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_42);
			response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, "error.agent.actualizeObject.not.found");
			return null;
		}

		// Type 1 validates with true and type 2 with false, and both use the returned record. Type
		// 3 calls updateCloseTerminalState without reassigning, so the same array is returned.
		if (actualizeType == ACTION_READ) {

			terminalRecord = ModelRuleUtil.validateAndUpdateTerminal(terminalRecord, true);

		} else if (actualizeType == ACTION_WRITE) {

			terminalRecord = ModelRuleUtil.validateAndUpdateTerminal(terminalRecord, false);

		} else if (actualizeType == ACTION_GET_CONFIG) {

			ModelRuleUtil.updateCloseTerminalState(terminalRecord);
		}

		// AGENT_FROM_READ is overwritten, so the response carries the record that will be written,
		// not the one read.
		response.setInt(ProcessFilesUtil.AGENT_RESPONSE_CODE, ProcessFilesUtil.RESPONSE_CODE_00);
		response.setBytes(ProcessFilesUtil.AGENT_FROM_READ, terminalRecord);
		response.setString(ProcessFilesUtil.AGENT_RESPONSE_MSG, null);
		dest = terminalRecord;

		return dest;
	}

	/**
	 * @param e
	 * @return
	 */
	private static String getFlexosDesc(FileException e) {
		// Produces the exception text followed by a bracketed label for the listed codes, or
		// "[Unknown]" for any other code.
		String result = e + " [";
		if (e.getCode() == -2141174879) {
			result += "Controller Offline, on read/write/open KeyFile";
		} else if (e.getCode() == -2141043645) {
			result += "Controller Offline";
		} else if (e.getCode() == -2141175801 || e.getCode() == -2147467257) {
			result += "Controller Offline, re-open file is need";
		} else {
			result += "Unknown";
		}
		result += "]";
		return result;
	}

}
