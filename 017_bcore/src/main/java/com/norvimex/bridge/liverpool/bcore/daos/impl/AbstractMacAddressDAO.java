/*
 * Resolves the MAC address for a terminal. On JavaFX builds it just returns the local address from
 * UtilsLinux. Otherwise it reads the terminal's keyed record, turns six of its bytes into hex, and
 * keeps that value only when the node embedded in it differs from the controller id. In every
 * other case it falls back to getMacAddressByNode, which scans a line-oriented file for the
 * controller's own entry under the given store.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IMacAddressDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.util.UtilsLinux;
import com.norvimex.liverpool.files.ApplicationServicesManager;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class AbstractMacAddressDAO extends GenericDAO implements
		IMacAddressDAO {

	private Logger logger = Logger.getLogger(AbstractMacAddressDAO.class);
	
	public AbstractMacAddressDAO(){
		super();
	}


	public String getMacAddress( String terminal, String store) {

		if( Util.IS_JAVAFX ){
			String macAddresss = UtilsLinux.getMACAddress();
			logger.error( "macAddresss:"+macAddresss );
			return macAddresss;
		}else{

			String controllerId = ApplicationServicesManager.getControllerId();
			logger.error( "controllerId:"+controllerId );
			byte responseTmp[]=  null; 


			// Any Throwable from the keyed read is swallowed, so a missing file or record leaves
			// responseTmp null and flow continues to the controller lookup.
			try{
				logger.error("No traemos mac, indica que es un terminal tipo tienda, buscamos la macaddres...");
				int keySizeKeyed = FilesAccessHelper.getInstance().getKeySizeKeyed("ADXCVMAC");
				logger.error( "keySizeKeyed:"+keySizeKeyed );
				int recordSizeKeyed = FilesAccessHelper.getInstance().getRecordSizeKeyed("ADXCVMAC");
				logger.error( "recordSizeKeyed:"+recordSizeKeyed );
				logger.error("terminal:"+terminal);
				// Pads the terminal with zeros to the file's key width, e.g. terminal "12" with
				// key size 4 becomes key "0012".
				String key = StringUtils.leftPad(terminal, keySizeKeyed, "0");
				logger.error("key:"+key);
				responseTmp = FilesAccessHelper.getInstance().readKeyed("ADXCVMAC", key);
				logger.error("responseTmpMacAddress: " + responseTmp );
			}catch (Throwable tx) {
				logger.error("No encontramos la mac :( seguimos flujo");

			}

			String macAddresssInTerminal = null;

			if( responseTmp != null && responseTmp.length > 0 ){

				logger.error("responseTmpMacAddressStr: " + new String( responseTmp ) );

				// the six MAC bytes start at offset 4 of the record
				byte[] response = new byte[6];
				System.arraycopy(responseTmp, 4, response, 0, 6);
				try {
					macAddresssInTerminal = Util.getAscToHex(response);
				} catch (UnsupportedEncodingException e) {
					logger.error("Error al convertir cadena:", e);
				}
				logger.error("macAddresssInTerminal: " + macAddresssInTerminal );

				// The length check keeps substring(4, 8) in range; those four hex characters are
				// decoded back into text and compared against controllerId.
				if(macAddresssInTerminal != null 
						&& macAddresssInTerminal.length() > 8){
					String nodoByMacAddress = new String( Util.getHexToAsc(macAddresssInTerminal.substring(4, 8)) );
					logger.error("nodoByMacAddress: " + macAddresssInTerminal );


					if(nodoByMacAddress != null &&
							!nodoByMacAddress.equals(controllerId)){
						logger.error("Damos formato...");
						char divisionChar = '-';
						// Inserts a dash after every two characters and then cuts to 17 characters
						// to drop the trailing dash, e.g. a 12-character "001A2B3C4D5E" becomes
						// "00-1A-2B-3C-4D-5E-", then "00-1A-2B-3C-4D-5E".
						String formattedMAC = macAddresssInTerminal.replaceAll("(.{2})", "$1"+divisionChar).substring(0, 17);
						logger.error("formattedMAC: " + formattedMAC );
						return formattedMAC;
					}
				}
			}

			// The fallback looks up the controller's node, not the terminal, so a terminal without
			// its own usable record gets the controller's address.
			String macAddresssInController = getMacAddressByNode(controllerId, store);
			logger.error( "macAddresssInController:"+macAddresssInController );
			return macAddresssInController;
		}
	}


	/**
	 * Scans the MACTERMC contents line by line for the first line starting with the zero-padded
	 * store, a pipe and the uppercased node. It returns the rest of that line, or null when the
	 * file is unreadable or no line matches.
	 */
	private String getMacAddressByNode( String node, String store){
		logger.error("Buscamos Mac mediante el nodo");
		byte response[] = FilesAccessHelper.getInstance().readRandom("MACTERMC", 0, -1);
		String respuesta = null;
		if(response != null){
			String responseStr = new String( response );
			logger.error("responseStr:"+responseStr);
			store = StringUtils.leftPad(store, 4, "0");
			logger.error("store:"+store);
			String respPivot[] = responseStr.split("\n");
			// Example: store "7" and node "ab" give the prefix "0007|AB"; lines are uppercased
			// before the comparison, so matching ignores case.
			String inicioLinea = (new StringBuffer(store).append("|").append(node.toUpperCase())).toString();
			logger.error("inicioLinea:"+inicioLinea);
			for(int i=0; i < respPivot.length; i++){
				if(respPivot[i].toUpperCase().startsWith(inicioLinea)
						&& respPivot[i].length() > 8){
					// Strips carriage returns and drops the first eight characters; with a
					// three-character node such as "0007|ABC", those eight characters are exactly
					// the prefix.
					respuesta = respPivot[i].replaceAll("\r", "").substring(8);
					break;
				}
			}
		}
		return respuesta;
	}


}
