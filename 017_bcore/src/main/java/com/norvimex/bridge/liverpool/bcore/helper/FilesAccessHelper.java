/*
 * Resolves file identifiers to configured file descriptions and routes reads, writes, deletes and
 * size queries on keyed, random, matrix, local and NVRAM files through FileAccessUtil or java.io.
 * The single instance is built by getInstance(), which loads an XML configurator from system
 * properties; every public operation then resolves its id through getFileAccessConfig(), which
 * caches matches in fileConfigMap. Keyed, random and matrix operations first check the descriptor
 * type and only log an error on a mismatch. Most failures are logged and turned into null, 0 or no
 * action, so callers see missing data rather than exceptions. writeMatrixFile is the widest path:
 * it sends TLOG and journal records to a matrix file, a local file plus a keyed index record, or
 * the store-and-forward component.
 */
package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLFilesAccessConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.files.FileException;
import com.norvimex.liverpool.saf.SAFComponents;
import com.norvimex.liverpool.saf.SAFObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Logical ids such as TLOG or NVRAM are the keys looked up in the configuration, and the type
 * constants are compared with each descriptor's getType() to choose an access path.
 */
public class FilesAccessHelper{
	
	private static final Logger logger = Logger.getLogger(FilesAccessHelper.class);
	/**
	 * Names of system properties; BC_PATH is prefixed to configuration and local file paths, so
	 * its value needs a trailing separator when not empty.
	 */
	public static final String ENVIRONMENT = "appEnvType";
	public static final String BC_PATH = "bcPath";
	public static final String BC_PATH_CONF ="bcPathConf";
	public static final String JARS_PATH = "jarsPath";
	
	//ARCHIVOS
	public static final String DEPARTMENT_FILE = "FINAL";
	/**
	 * The *_FILE constants are ids matched exactly, case-sensitively, against the configured ids
	 * in getFileAccessConfig.
	 */
	public static final String ITEMR_FILE = "EALITEMR";
	public static final String PREFIX_FILE = "LIVPREFK";
	public static final String LIVMONED_FILE = "LIVMONED";
	public static final String EALEXCHG_FILE = "EALEXCHG";
	public static final String UPC_FILE = "EALPMUPC";
	public static final String USER_FILE = "EALAUTH";
	public static final String MASTER_USER_FILE = "MEALAUTH";
	public static final String SIGN_ON_FILE = "EALSIGNO";
	public static final String SIGN_ON_FILE_MOBILE = "EALSIGN2";
	public static final String TERMINAL_FILE = "EALTERMS";
	public static final String NVRAM = "NVRAM";
	public static final String STORENAM_FILE = "STORENAM";
	public static final String VIDKYCOM_FILE = "VIDKYCOM";
	public static final String COMANDAS_FILE = "COMANDAS";
	public static final String CONFIRMA_FILE = "CONFIRMA";
	public static final String EALTLNDX_FILE = "EALTLNDX";
	public static final String SECUENC_FILE = "SECUENC";
	public static final String FACTOR_FILE = "FACTOR";
	public static final String CLIENTES_FILE = "CLIENTES";
	public static final String FLOOR_LIMIT_FILE = "LIMITE";
	public static final String CANASTAS_FILE = "CANASTAS";
	public static final String VTOL_STORE_FILE = "VTOL_STORE";
	public static final String CONF_FILE = "CONF";
	public static final String LIVCONF_FILE = "LIVCONF";
	public static final String GARANTIA_FILE = "GARANTIA";
	public static final String IMPUESTOS_FILE = "IMPUESTOS";
	public static final String LIVCONFG_FILE = "LIVCONFG";
	public static final String BC3CONF_FILE = "BC3CONF";
	public static final String ANTILAVADO_FILE = "ANTILAVADO";
	public static final String DELIVERY_FOOD ="DELIVERYFOOD";
	public static final String LIVMENUS_FILE = "LIVMENUS";
	public static final String AGENT_CONFIG_FILE="AGENT_CONFIG";
	public static final String BROWSER_CONFIG_FILE="BROWSER_CONFIG";
	public static final String DOMFTDA_FILE = "DOMFTDA";
	public static final String MENUEMPL_FILE = "MENUEMPL";
	public static final String INVOICE_FILE = "FACTURA";
	public static final String STORE_STATUS_FILE = "STORE_STATUS";
	public static final String TLOG_FILE = "TLOG";
	public static final String JOURNAL_FILE = "JOURNAL";
	public static final String LIVTELK_FILE = "LIVTELK";
	public static final String VENTCORP_FILE = "VENTCORP";	
	public static final String VENTACRUZADA_FILE = "VENTACRUZADA";	
	public static final String VERSION ="VERSION";
	public static final String BPOS_CONF = "BPOSCONF";	
	public static final String LIVPROD_FILE = "LIVPROD_FILE";
	public static final String SKUMOTOS_FILE  = "SKUMOTOS";
	public static final String FACTURACION_CONFIG_FILE = "FACTURACION";
	public static final String MULTISTORE_CONFIG_FILE = "MULTISTORE";
	public static final String SERVICIOSCPS_CONFIG_FILE = "SERVICIOS";
	public static final String BANCOSCPS_CONFIG_FILE = "BANCOS";
	public static final String DIRTDAVO_FILE = "DIRTDAVO";
	public static final String ESTADOVO_FILE = "ESTADOVO";
	public static final String VTOL_STORE_SIMULATE_FILE = "VTOL_STORE_SIMULATE";
	public static final String CUENTA_PIF_FILE ="CUENTA_PIF";
	public static final String CUENTA_EWALLET_PIF_FILE = "CUENTA_EWALLET_PIF";
	public static final String MSJ_PROPERTIES_ABS_PATH = "messages.properties.abs.path";
	public static final String INCIDENT_REPORT_EWALLET_FILE ="EWALLETF";
	public static final String OMNICANAL_OFFlINE_FILE = "OMNIFL";
	public static final String OMNICANAL_OFFlINE_FILE_RETRY = "OMNIFLR";
	public static final String MARKETPLACE_FILE = "MARKETPLACE";
	public static final String MARKETPLACE_PARSE_WEB_FILE = "MARKETPLACE_PARSE_WEB";
	public static final String STORE_REFUND_MARKETPLACE_FILE = "STORE_REFUND_MARKETPLACE";
	public static final String OFFSET_FILE = "OFFSET";
	public static final String CDP_CATALOGO_FILE = "CDP_CATALOGO";
	public static final String CV_MAC ="ADXCVMAC";	
	public static final String RSA_PUBLI ="RSAPUBLI";
	public static final String DESCUENTOS_FILE = "DESCUENTOS";
	public static final String MAC_CONTROLADOR="MACTERMC";
	public static final String VTA_CRUZADA_SEGUROS ="VTACRUZSEG";
	public static final String PREFIX_FILE_SUBBINEK = "SUBBINEK";
	public static final String TELEPHONE_OPERATOR = "TELEPHONE_OPERATOR";
	public static final String APPLE_CARE = "ESQUEMAAPPLE";
	//TIPOS
	public static final String KEYED = "keyed";
	/**
	 * Type values compared with the descriptor type; getConfigurationsByType matches them ignoring
	 * case, while the read and write methods use exact equals.
	 */
	public static final String RANDOM = "random";
	public static final String MATRIXFILE = "matrixfile";
	public static final String LOCALFILE = "localfile";
	public static final String BC4690FILE = "bc4690File";
	public static final String XML = "xml";
	public static final String PROPERTIES = "properties";
	public static final String TYPE_NVRAM = "NVRAM";
	

	//Configuracion de archivos de sesion
	protected final int SESSION_TLOG_FILE = 0;
	/**
	 * Values 0 and 1 match the session numbers that writeMatrixFile passes for TLOG and journal
	 * when writing matrix files.
	 */
	protected final int SESSION_EJNL_FILE = 1;
	
	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls build at most
	 * one instance.
	 */
	private static FilesAccessHelper instance = null;
	/**
	 * Holds the loaded configuration; every id lookup and getConfigurationsByType read its
	 * fileAccesConfig list.
	 */
	private XMLFilesAccessConfigurator configurator;
	/**
	 * Cache from id to descriptor, filled on the first successful lookup of each id; misses are
	 * not stored, so an unknown id rescans the list on every call.
	 */
	private Map fileConfigMap = new HashMap();

	/**
	 * A keyed descriptor whose mode equals this value is opened for read and write in readKeyed.
	 */
	private static final String READ_WRITE_MODE = "rw"; // Mode de lectura en archivos por clave
	/**
	 * NVRAM reads always return a buffer of this size, whatever the file length.
	 */
	private static final int nvramDefaultSize = 99; //tamaño de archivo nvram
	
	public static final String FILE_ACCESS_PATH ="filesAccessPath";
	
	
	/**
	 * Devuelve la instancia unica de la clase
	 * @return FilesAccessHelper
	 */
	public synchronized static FilesAccessHelper getInstance() {
		// Builds the instance before checking the configuration, so on a failed load this call
		// returns null after the field is already set.
		if(instance == null){
			instance = new FilesAccessHelper();
			//Carga de configuracion
			XMLFilesAccessConfigurator config = new XMLFilesAccessConfigurator();
			// The two properties are joined with no separator: bcPath "/opt/bc/" plus file
			// "conf/files.xml" gives "/opt/bc/conf/files.xml"; with no bcPath the default relative
			// path is used as is.
			String bcConfigPath = System.getProperty(BC_PATH, "");
			String configFile = System.getProperty(FILE_ACCESS_PATH, "src/main/resources/filesAccessConfigLabPc.xml");
			config.setFileAccesConfigurationPath(bcConfigPath + configFile);
			config.initialized();
			// A null fileAccesConfig after initialized() means the XML could not be loaded; the
			// error names the full path tried.
			if (config.fileAccesConfig == null) {
				logger.error("Error cargando: " + bcConfigPath + configFile);
				return null;
			}
			instance.setConfigurator(config);
		}
		return instance;
	}
	
	//LECTURA Y ESCRITURA EN ARCHIVOS DE ACCESO POR CLAVE
	
	public byte[] readKeyed(String id, String key, TicketLiverpool trx){		
		// Same as the two-argument form except that an unknown id also flags a configuration error
		// on the given transaction.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id, trx);
		return evaluateFileAccessConfig(id, key, fileAccessConfig);
	}
	
	public byte[] readKeyed(String id, String key){		
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		return evaluateFileAccessConfig(id, key, fileAccessConfig);
	}
	
	/**
	 * Returns null for a missing descriptor, for a non-keyed type, or for a null key, so callers
	 * cannot tell these cases apart from a record that was not found.
	 */
	private byte[] evaluateFileAccessConfig(String id, String key, FileAccessConfiguration fileAccessConfig) {
		if (fileAccessConfig == null)
			return null;
		byte[] record = null;
		if (fileAccessConfig.getType().equals(KEYED)) {
			if (key == null) {
				logger.error("La key no puede ser nula en un archivo por clave");
				return null;
			}
			// Delegates to the private readKeyed, which may return an empty array when the key is
			// absent.
			record = readKeyed(key, fileAccessConfig);
		} else {
			logger.error("Error configuracion archivo: " + id);
		}
		return record;
	}
	
	/**
	 * Only KEYED descriptors are written; any other type is logged and yields null.
	 */
	public ProcessFilesMessage writeKeyed(String id, byte[] record){
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return null;
		if(fileAccessConfig.getType().equals(KEYED)){
			return writeKeyedJms(fileAccessConfig, record);
		}
		logger.error("Error configuracion archivo: " + id);
		return null;
	}
	
	/**
	 * Logging record.length means a null record throws here, before the try block that catches
	 * write errors.
	 */
	private ProcessFilesMessage writeKeyedJms(FileAccessConfiguration fileAccessConfig, byte[] record){
		logger.debug("Tamaño de registro: |" + record.length + "|");
		try {
			// The descriptor's keepOpen flag is passed through, so the keyed file may stay open
			// between calls.
			return FileAccessUtil.writeKeyFile(fileAccessConfig.getName(), record, fileAccessConfig.isKeepOpen());
		} catch (Exception e) {
			logger.error("Error:"+e, e);
		}
		return null;
	}
	
	
    //LECTURA Y ESCRITURA EN ARCHIVOS DE ACCESO CONSECUTIVO
	
	public byte[] readRandom(String id, int offset, int lenght){
		// Accepts the five random-style types for reading, a wider set than writeRandom, which
		// takes only RANDOM and XML.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return null;
		byte[] record = null;
		if(fileAccessConfig.getType().equals(RANDOM) || fileAccessConfig.getType().equals(MATRIXFILE) || 
				fileAccessConfig.getType().equals(XML) || fileAccessConfig.getType().equals(LOCALFILE) ||
			    fileAccessConfig.getType().equals(BC4690FILE)){
			record = readRandom(fileAccessConfig,offset,lenght);
			
		}else{
			logger.error("Error configuracion archivo: " + id);
		}
		return record;		
	}

	/**
	 * Same dispatch as readRandom(id, offset, lenght) but passes validaLectura on, which lets the
	 * descriptor's mode take part in the read.
	 */
	public byte[] readRandom(String id, int offset, int lenght, boolean validaLectura){
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return null;
		byte[] record = null;
		if(fileAccessConfig.getType().equals(RANDOM) || fileAccessConfig.getType().equals(MATRIXFILE) || 
				fileAccessConfig.getType().equals(XML) || fileAccessConfig.getType().equals(LOCALFILE) ||
			    fileAccessConfig.getType().equals(BC4690FILE)){
			record = readRandom(fileAccessConfig,offset,lenght, validaLectura);
			
		}else{
			logger.error("Error configuracion archivo: " + id);
		}
		return record;		
	}
	
	/**
	 * The descriptor is not checked for null here; any exception from the query is caught and
	 * logged, and 0 is returned.
	 */
	public int getRecordSizeRandom(String id){	
		ProcessFilesMessage response = null;
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		try {
			response = FileAccessUtil.getConfigRandomFile(fileAccessConfig.getName());
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
		// agentRecLength is the record length reported in the response; 0 means either no response
		// or a zero length.
		if(response != null)
			return response.getInt("agentRecLength");
		else {
			return 0;
		}
	}
	
	/**
	 * Returns the agentFromRead bytes of the response, or null when the call threw or gave no
	 * response.
	 */
	private byte[] readRandom(FileAccessConfiguration fileAccessConfig, int offset, int lenght) {
		ProcessFilesMessage response = null;
		try {
			// Local files are read from the offset with length -1 and the local flag set, so the
			// requested length is ignored for them.
			if(fileAccessConfig.isLocalFile()) {
				response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset, -1, true);
			}else {
				// A length of -1 or 0 selects the two-argument call, which passes no length at
				// all.
				if(lenght == -1 || lenght == 0)
					response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset);
				else
					response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset, lenght);
			}
			
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
		if (response != null) {
			logger.info("response:" + response);
			return response.getBytes("agentFromRead");
		} else {
			logger.info("response: null..." + response);
			return null;
		}
	}
	
	/**
	 * Like the three-argument readRandom, but with an explicit length and validaLectura set, a
	 * non-null descriptor mode is added to the call.
	 */
	private byte[] readRandom(FileAccessConfiguration fileAccessConfig, int offset, int lenght, boolean validaLectura) {
		ProcessFilesMessage response = null;
		try {
			if(fileAccessConfig.isLocalFile()) {
				response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset, -1, true);
			}else {
				if(lenght == -1 || lenght == 0)
					response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset);
				else {
					// validaLectura alone is not enough: a descriptor without a mode falls back to
					// the plain length read.
					if (validaLectura && fileAccessConfig.getMode() != null)
						response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset, lenght, fileAccessConfig.getMode(), true);
					else
						response = FileAccessUtil.readRandomFile(fileAccessConfig.getName(), offset, lenght);
				}
			}
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
		if (response != null) {
			logger.info("response:" + response);
			return response.getBytes("agentFromRead");
		} else {
			logger.info("response: null..." + response);
			return null;
		}
	}
	
	/**
	 * Writes only to RANDOM or XML descriptors; other types are logged and nothing is written.
	 */
	public void writeRandom(String id, int offset, byte[] record){
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return;
		if (fileAccessConfig.getType().equals(RANDOM) || fileAccessConfig.getType().equals(XML)){
			writeRandom(fileAccessConfig, offset, record);
		}else{
			logger.error("Error configuracion archivo: " + id);
		}				
	}
	
	/**
	 * Write errors are caught and logged at error level, so the caller always returns normally.
	 */
	private void writeRandom(FileAccessConfiguration fileAccessConfig, int offset, byte[] record) {
		try {
			// Local files are addressed as bcPath plus the configured name and written with offset
			// 0, so the offset argument does not apply to them.
			if(fileAccessConfig.isLocalFile()) {
				String bcConfigPath = System.getProperty(BC_PATH, "");
				FileAccessUtil.writeRandomFile(bcConfigPath + fileAccessConfig.getName(), record, 0, fileAccessConfig.isLocalFile());
			}else {
				// Offset -1 selects the call without an offset; any other value is passed as the
				// write position.
				if(offset == -1){
					FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record);
				}else{
					FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record, offset);
				}
			}
		} catch (Exception e) {
			logger.error("Error:", e);
		}
	}

	
	
	/**
	 * Like the three-argument private writeRandom, but at a given offset with validaLectura set, a
	 * non-null mode is passed too; errors are logged at info level.
	 */
	private void writeRandom(FileAccessConfiguration fileAccessConfig, int offset, byte[] record, boolean validaLectura) {
		try {
			if(fileAccessConfig.isLocalFile()) {
				String bcConfigPath = System.getProperty(BC_PATH, "");
				FileAccessUtil.writeRandomFile(bcConfigPath + fileAccessConfig.getName(), record, 0, fileAccessConfig.isLocalFile());
			}else {
				if(offset == -1){
					FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record);
				}else{
					// Both validaLectura and a configured mode are needed to use the mode-aware
					// write.
					if (validaLectura && fileAccessConfig.getMode() != null)
						FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record, offset, fileAccessConfig.getMode());
					else
						FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record, offset);
				}
				
			}
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
	}
	
	/**
	 * action selects the path: 2 reuses the plain write, 10 writes at offset -1 with the action
	 * code, and any other value writes nothing.
	 */
	public void writeRandom(String id, int offset, byte[] record, int action){
		if(action == 2){
			writeRandom(id, offset, record);
		}else if(action == 10){
			FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
			if (fileAccessConfig == null)
				return;
			
			// For the OMNIFL name the five-argument write runs first and then the four-argument
			// write also runs, so that file gets two calls.
			if(fileAccessConfig.getName() != null && fileAccessConfig.getName().equals(OMNICANAL_OFFlINE_FILE)) {
				FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record, -1, action,false);
			}
			// The offset argument is not used on this path; -1 is always passed.
			FileAccessUtil.writeRandomFile(fileAccessConfig.getName(), record, -1, action);
		}
	}
	
	/**
	 * Entry point for writes whose mode should be honoured; same type check as the three-argument
	 * writeRandom.
	 */
	public void writeRandom(String id, int offset, byte[] record, boolean validaLectura){
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return;
		if (fileAccessConfig.getType().equals(RANDOM) || fileAccessConfig.getType().equals(XML)){
			writeRandom(fileAccessConfig, offset, record, validaLectura);
		}else{
			logger.error("Error configuracion archivo: " + id);
		}				
	}
	
	
	//LECTURA DE LONGITUD DE REGISTROS
	
	public int getRecordSizeKeyed(String id){
		// Returns the record length of a keyed file, or 0 when the id is unknown, the type is not
		// KEYED, or the query fails.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return 0;
		if(fileAccessConfig.getType().equals(KEYED)){
			return getRecordSizeKeyedJms(fileAccessConfig);
		}
		logger.error("Error configuracion archivo: " + id);
		return 0;
	}
	
	/**
	 * Shares getConfigKeyFile with getKeySizeKeyedJms but reads agentRecLength instead of
	 * agentKeyLength.
	 */
	private int getRecordSizeKeyedJms(FileAccessConfiguration fileAccessConfig){
		ProcessFilesMessage response = null;
		try {
			response = FileAccessUtil.getConfigKeyFile(fileAccessConfig.getName());
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
		if(response != null)
			return response.getInt("agentRecLength");
		else {
			return 0;
		}
	}
	
	
	//OBTENCION DE LA CONFIGURACION DE ARCHIVOS
	
	public FileAccessConfiguration getFileAccessConfig(String id, TicketLiverpool trx){
		// Scans the configured list in order and returns the first descriptor whose id equals the
		// argument; each descriptor visited on the way gets the global bposPath set on it.
		FileAccessConfiguration fileAccessConfig = (FileAccessConfiguration)fileConfigMap.get(id);
		if(fileAccessConfig == null){
			Iterator iteratorCfg = configurator.fileAccesConfig.getFileAccessConfigurations().iterator();
			while (iteratorCfg.hasNext()) {
				FileAccessConfiguration fileAccessConfiguration = (FileAccessConfiguration) iteratorCfg.next();
				fileAccessConfiguration.setBposPath(configurator.fileAccesConfig.getBposPath());
				if(fileAccessConfiguration.getId().equals(id)){
					fileConfigMap.put(id, fileAccessConfiguration);
					return fileAccessConfiguration;
				}
			}
			// Only this variant reports the miss to a transaction, through its configuration error
			// flag.
			if(trx != null){
				trx.setErrorConfigurationPIF(true);
			}
			logger.error("id no configurado - "+ id);
			return null;
		}
		return fileAccessConfig;
	}
	
	/**
	 * Same lookup and caching as the transaction variant, without reporting a miss to a
	 * transaction.
	 */
	public FileAccessConfiguration getFileAccessConfig(String id){
		FileAccessConfiguration fileAccessConfig = (FileAccessConfiguration)fileConfigMap.get(id);
		if(fileAccessConfig == null){
			Iterator iteratorCfg = configurator.fileAccesConfig.getFileAccessConfigurations().iterator();
			while (iteratorCfg.hasNext()) {
				FileAccessConfiguration fileAccessConfiguration = (FileAccessConfiguration) iteratorCfg.next();
				fileAccessConfiguration.setBposPath(configurator.fileAccesConfig.getBposPath());
				if(fileAccessConfiguration.getId().equals(id)){
					fileConfigMap.put(id, fileAccessConfiguration);
					return fileAccessConfiguration;
				}
			}
			logger.error("id no configurado - "+ id);
			return null;
		}
		return fileAccessConfig;
	}
	
	
	//ACTUALIZAR ARCHIVOS DE ACCESO POR CLAVE
	
	public byte[] actualizeKeyFile(String id, String clave, int actualizeType){		
		// Passes the key and update type to the keyed file and returns the agentFromRead bytes, or
		// null for an unknown id, a wrong type, or no response.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return null;
		if(fileAccessConfig.getType().equals(KEYED)){
			ProcessFilesMessage response = FileAccessUtil.actualizeKeyFile(fileAccessConfig.getName(), clave, fileAccessConfig.isKeepOpen(), actualizeType);
			if(response != null){
				return response.getBytes("agentFromRead");
			}	
		}else{
			logger.error("Error configuracion archivo: " + id);
		}
		return null;
	}
	
	// LECTURA Y ESCRITURA DE NVRAM
	
	
	public byte[] readLocalNvram(String storeCode, String terminalCode)throws IOException{
			
		// The NVRAM descriptor's name is used as a path prefix; the file name is built from store
		// and terminal codes.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(NVRAM);
		// With name "/nv/", store "12" and terminal "3" the path is "/nv/12-3"; a null store code
		// is replaced by the shorter "/nv/3".
		String nvramPath= fileAccessConfig.getName() + storeCode+ "-" + terminalCode;
		byte[] bytesNvram=null;
		if(storeCode == null){
			nvramPath= fileAccessConfig.getName() + terminalCode;
		}
		File nvram=new File(nvramPath);
		FileInputStream fisNvram=null;
		if(!nvram.exists()){
			logger.info(fileAccessConfig+" NvramFile not exist!");
			return null;
		}
		try  {
			fisNvram= new FileInputStream(nvram);
			// A single read of up to 99 bytes; when the file is shorter the rest of the buffer
			// stays zero, and the full 99-byte array is returned.
			bytesNvram = new byte[nvramDefaultSize];
			int rc=fisNvram.read(bytesNvram);	
			logger.debug("readLocalNvram-rc: " + rc);
		    } 
		catch(Exception e){
			logger.error(e);
		}
		finally{
			if (fisNvram!=null){
				try {
					fisNvram.close();
				} catch (IOException e) {
					logger.debug("Error cerrando archivo");
				}
		    }
		}
		// null when the file is missing or when opening it fails; otherwise the 99-byte buffer.
		return bytesNvram;
	}
	
	/**
	 * Builds the same path as readLocalNvram, so a record written here is read back there with the
	 * same codes.
	 */
	public void writeLocalNvram(String storeCode, String terminalCode, byte[] currentStateRecord)throws IOException{
			
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(NVRAM);
		String nvramPath= fileAccessConfig.getName() + storeCode+ "-" + terminalCode;
		if(storeCode == null){
			nvramPath= fileAccessConfig.getName() + terminalCode;
		}
		File nvram=new File(nvramPath);
		FileOutputStream fosNvram = null;
		try{
			// FileOutputStream creates the file or truncates it, so each call replaces the whole
			// NVRAM content with the given record.
			fosNvram = new FileOutputStream(nvram);
			fosNvram.write(currentStateRecord, 0, currentStateRecord.length);
		}
		catch(Exception e ){
			logger.debug("Error escribiendo archivo");
		}
		finally{
			if (fosNvram != null) {
				// A failure while writing is swallowed, but an IOException from close is thrown to
				// the caller.
				fosNvram.close();
			}
		}
	}
	
	
	/**
	 * Returns the key length of a keyed file, with 0 standing for every failure case as in
	 * getRecordSizeKeyed.
	 */
	public int getKeySizeKeyed(String id){
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return 0;
		if(fileAccessConfig.getType().equals(KEYED)){
			return getKeySizeKeyedJms(fileAccessConfig);
		}
		logger.error("Error configuracion archivo: " + id);
		return 0;
	}
	
	/**
	 * The agentKeyLength field of the same configuration response that getRecordSizeKeyedJms
	 * reads.
	 */
	private int getKeySizeKeyedJms(FileAccessConfiguration fileAccessConfig){
		ProcessFilesMessage response = null;
		try {
			response = FileAccessUtil.getConfigKeyFile(fileAccessConfig.getName());
		} catch (Exception e) {
			logger.info("Error:"+e, e);
		}
		if(response != null)
			return response.getInt("agentKeyLength");
		else {
			return 0;
		}
	}
	
	
	/**
	 * Deletes one key from a KEYED file; other types are logged and ignored, and an unknown id
	 * does nothing.
	 */
	public void deleteKeyed(String id, String key){		
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		if (fileAccessConfig == null)
			return;
		if(fileAccessConfig.getType().equals(KEYED)){
			deleteKeyedJms(fileAccessConfig, key);
		}else{
			logger.error("Error configuracion archivo: " + id);
		}
	}
	/**
	 * Errors from the delete are logged and not passed on, so the caller cannot see whether the
	 * key was removed.
	 */
	private void deleteKeyedJms(FileAccessConfiguration fileAccessConfig, String key){
		try {
			FileAccessUtil.deleteKeyFile(fileAccessConfig.getName(), key, fileAccessConfig.isKeepOpen());
		} catch (Exception e) {
			logger.error("Error:"+e, e);
		}
	}

	/**
	 * Unlike most methods here, the failure is logged and then rethrown to the caller.
	 */
	public void deleteLocalFile(String fileName) throws Exception {
		try {
			FileAccessUtil.deleteLocalFile(fileName);
		} catch (Exception e) {
			logger.error("Error:"+e, e);
			throw e;
		}
	}
	
	/*************************************************************************************
	 * @name: readKeyedList
	 * @input: String id -> Identificador tabla
	 * @input: List findList -> Claves a buscar
	 * @input: int lenghtKey -> Longitud de la clave
	 * @classification: input
	 * @input validation: N/A
	 * @return: Lista con bytes de respuesta
	 * @functionality: Read a file record
	 * @errors: N/A
	 *************************************************************************************/
	public List readKeyedList(String id, List findList, int lenghtKey) {
		// The descriptor is passed without a null check, with operation code 1, the keys to find
		// and their length.
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(id);
		// The response's agentFromRead entry is cast to ArrayList and returned; null when there is
		// no response.
		ProcessFilesMessage response = FileAccessUtil.sendFileListManager(1, fileAccessConfig, findList, lenghtKey);
		if (response != null) {
			return (ArrayList) response.get("agentFromRead");
		}
		return null;
	}

	/**
	 * Gives callers access to the loaded configuration; setConfigurator replaces it, which affects
	 * later lookups not yet cached.
	 */
	public XMLFilesAccessConfigurator getConfigurator() {
		return configurator;
	}


	public void setConfigurator(XMLFilesAccessConfigurator configurator) {
		this.configurator = configurator;
	}
	
	/**
	 * Reads the file at bcPath plus the configured name as text lines and returns them with a
	 * newline after each, encoded as ISO-8859-1.
	 */
	public byte[] readLocalFile(String fileName) {
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(fileName);

		String bcConfigPath = System.getProperty(BC_PATH, "");
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		byte[] resp = null;
		// The path uses the descriptor name, so fileName must be a configured id, not a path.
		String filePath = bcConfigPath + fileAccessConfig.getName();
		File file = new File(filePath);
		if (!file.exists()) {
			logger.info(fileName + " FilePath not exist!");
			return null;
		}
		
		try {
			// Open the file
			fstream = new FileInputStream(filePath);
			// Convert our input stream to a DataInputStream
			in = new DataInputStream(fstream);
			// Continue to read lines while
			// there are still some left to read
			br = new BufferedReader(new InputStreamReader(in));
			String strLine = "";
			String readFile = "";
			// readLine drops line terminators and a newline is added to each line, so "a\r\nb"
			// becomes "a\nb\n", including a newline after a final line that had none.
			while ((strLine = br.readLine()) != null) {
				// Accumulate each line
				readFile += strLine + "\n";
			}
			// Decoding uses the platform default charset of InputStreamReader, while encoding back
			// uses ISO-8859-1.
			resp = readFile.getBytes("ISO-8859-1");
		} catch (Exception e) {
			logger.error("Error readLocalFile - e:" + e, e);
		} finally {
			String error ="";
			boolean iserror = false;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {//cierro el archivo
					error=e.getMessage();
					iserror=true;
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {//cierro el archivo
					error=e.getMessage();
					iserror=true;
				}
			}
			if (fstream != null) {
				try {
					fstream.close();
				} catch (IOException e) {//cierro el archivo
					error=e.getMessage();
					iserror=true;
				}
			}
			// Any close failure is rethrown as a FileException from the finally block after all
			// three closes have been tried.
			if (iserror) {
				throw new FileException("Error close descomprimiendo archivo: " + error);
			}
		}
		return resp;
	}
	
	
	/**
	 * Returns the current length of the configured file in bytes, creating an empty file first
	 * when it is missing, so a new file gives 0.
	 */
	public int getOffset(String fileName){
		int offset = 0;
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(fileName);
		String filePath = fileAccessConfig.getName();
		File file = new File(filePath);
		if (!file.exists()) {
			logger.info(" " + file + " File not exist!");
			try {
				file.createNewFile();
			} catch (Exception e) {
				logger.info(" " + file + " File not Updated!");
			}
		}
		FileInputStream fis = null;
		try {
			// The whole file is read into a buffer of its length; the loop stops when the buffer
			// is full or read returns -1.
			long length = file.length();
			byte[] bytes = new byte[(int) length];
			int numRead = 0;

			fis = new FileInputStream(file);
			// offset counts the bytes read so far; for a 120-byte file it ends at 120, which is
			// used as the append position for the next TLOG record.
			while ((offset < bytes.length)
					&& ((numRead = fis.read(bytes, offset, bytes.length - offset)) >= 0)) {
				offset = offset + numRead;
			}
		} catch (Exception e) {
			logger.info(" " + file + " File not Updated!");
		}finally {
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {// cierro el archivo
					logger.error("Error cerrando archivo.");
				}
			}
		}
		// If reading fails partway, the count of bytes read before the failure is returned.
		return offset;
	}

	
	/**
	 * Returns every configured descriptor whose type matches ignoring case, in configuration
	 * order; the result is not cached.
	 */
	public List getConfigurationsByType(String type) {
		List configs = new ArrayList();
		// Unlike the id lookup, a missing configurator raises BcException here.
		if(configurator == null) 
			throw new BcException("Error configuración getConfigurationsByType: "+type, -1);
		
		Iterator iteratorCfg = configurator.fileAccesConfig.getFileAccessConfigurations().iterator();
		while (iteratorCfg.hasNext()) {
			FileAccessConfiguration fileAccessConfiguration = (FileAccessConfiguration) iteratorCfg.next();
			fileAccessConfiguration.setBposPath(configurator.fileAccesConfig.getBposPath());
			// The bposPath is set on each descriptor before its type is compared, as in the id
			// lookup.
			if(fileAccessConfiguration.getType().equalsIgnoreCase(type)){
				configs.add(fileAccessConfiguration);
			}
		}
		return configs;
	}

	/**
	 * Chooses where a TLOG or journal record goes from the descriptor type: matrix file, local
	 * file with keyed index, or store-and-forward; unknown ids and other types throw BcException.
	 */
	public void writeMatrixFile(String fileName, byte[] toWrite, Transaction trx) {
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(fileName);
		if (fileAccessConfig == null) {
			throw new BcException("Error configuración writeMatrixFile: " + fileName,-1);
		}
		// For matrix files only TLOG and JOURNAL are valid, written to session 0 and 1; other
		// names throw BcException.
		if (fileAccessConfig.getType().equals(MATRIXFILE)) {
			if (fileName.equals(TLOG_FILE)) {
				FileAccessUtil.writeMatrixFile(fileAccessConfig.getName(),0, toWrite);
			} else if (fileName.equals(JOURNAL_FILE)) {
				FileAccessUtil.writeMatrixFile(fileAccessConfig.getName(),1, toWrite);
			} else {
				throw new BcException("Error writeMatrixFile: " + fileName,-1);
			}
		} else if (fileAccessConfig.getType().equals(LOCALFILE)) {
			// Under LOCALFILE, TLOG writes the data and an index record, JOURNAL is appended, and
			// any other name does nothing.
			if (fileName.equals(TLOG_FILE)) {
				int offset = 0;
				// The offset is the current length of the file the record is written to (under the
				// bcPath prefix when local), taken before the write, so the index entry points at
				// the start of the record about to be appended.
				offset = fileAccessConfig.isLocalFile() ? (int) new File(System.getProperty(BC_PATH, "")
						+ fileAccessConfig.getName()).length() : getOffset(fileName);
				// Writes the record data first, then the index record that points at the offset
				// taken before the write.
				writeRandom(fileAccessConfig, offset, toWrite);
				if (trx != null) {
					try {
						// The index record holds the packed terminal code, the packed transaction
						// number, four offset bytes and one trailing byte from
						// Util.intToByteArray(0, 1).
						ByteArrayOutputStream record = new ByteArrayOutputStream(9);
						// The terminal code is left-padded to four digits, so "7" becomes "0007"
						// before PackUtil packs it with length 2.
						byte[] keyBuff = PackUtil.getPackedValue(
								StringUtils.leftPad(trx.getTerminalCode(), 4, '0'), 2, true);
						record.write(keyBuff);

						String trxNum = "0";
						if (trx.getTransactionID() != null && trx.getTransactionID().getTransactionNumber() != null) {
							trxNum = trx.getTransactionID().getTransactionNumber().toString();
						} 
						keyBuff = PackUtil.getPackedValue(StringUtils.leftPad(trxNum, 4, '0'), 2, true);
						record.write(keyBuff);

						// A missing transaction ID or number is written as "0000"; the four offset
						// bytes come from Util.intToByteArray.
						byte[] recordBuffer = Util.intToByteArray(offset, 4);
						byte[] buffTemp = new byte[4];
						// The loop reverses the four bytes: buffTemp[0] takes recordBuffer[3],
						// buffTemp[1] takes recordBuffer[2], and so on down to buffTemp[3] from
						// recordBuffer[0].
						for (int i = 0, ii = 3; i < buffTemp.length; i++) {
							buffTemp[i] = recordBuffer[ii--];
						}
						record.write(buffTemp);

						record.write(Util.intToByteArray(0, 1));
						// The TLOG descriptor's name is passed as the id to writeKeyed, so a KEYED
						// descriptor must be configured under that id for the index to be written.
						writeKeyed(fileAccessConfig.getName(), record.toByteArray());
					} catch (Exception e) {
						logger.error("Error writing file matrix" + e, e);
					}
				} else {
					logger.error("Transaction received is null");
				}

			} else if (fileName.equals(JOURNAL_FILE)) {
				// Journal records are appended as ISO-8859-1 text to the configured path, without
				// the bcPath prefix.
				writeLocalFile(fileName, toWrite);
			}
		} else if (fileAccessConfig.getType().equals(BC4690FILE)) {
			// Store and terminal codes go through Integer.parseInt outside any try, so a
			// non-numeric or null code throws NumberFormatException to the caller.
			if (trx != null) {
				int storeCode = Integer.parseInt(trx.getStoreCode());
				int terminalCode = Integer.parseInt(trx.getTerminalCode());
				// A null transaction ID or a null transaction number gives 0.
				int transactionId = (trx.getTransactionID() == null || trx.getTransactionID().getTransactionNumber() == null) ? 0 : trx.getTransactionID().getTransactionNumber().intValue();
				// The key is built from the parsed numbers, which drops leading zeros before
				// padding again to four digits.
				String safKey = generateSAFKey(storeCode+"", terminalCode+"", transactionId);
				if (fileName.equals(TLOG_FILE)) {
					try {
						// TLOG records are saved with type 2 and journal records with type 3; save
						// errors are only logged.
						SAFObject safObject = new SAFObject(toWrite, safKey, 2);
						SAFComponents.getStoreAndForward().save(safObject);
					} catch (Exception e) {
						logger.error("Error procesando TLOG: " + e, e);
					}
				} else if (fileName.equals(JOURNAL_FILE)) {
					logger.error("Writing Ejournalfile");
					try {
						// The journal branch logs at error level even on success; other names
						// under this type are ignored.
						SAFObject safObject = new SAFObject(toWrite, safKey, 3);
						SAFComponents.getStoreAndForward().save(safObject);
					} catch (Exception e) {
						logger.error("Error procesando EJOURNAL: " + e, e);
					}
				} 
			} else {
				logger.error("Transaction received is null");
			}
		} else {
			// Any type other than the three handled ones is rejected with the id and type in the
			// message.
			throw new BcException("Error type writeLogFile: " + fileName +" " +fileAccessConfig.getType(),-1);
		}	
	}	

	/**
	 * Each part is left-padded with zeros to four characters: store "12", terminal "3" and
	 * transaction 45 give "001200030045"; longer values are not cut, so store 12345 makes the key
	 * 13 characters long.
	 */
	private String generateSAFKey(String storeCode, String terminalCode, int transactionId) {
		String result = StringUtils.leftPad(storeCode, 4, "0") + StringUtils.leftPad(terminalCode, 4, "0") + StringUtils.leftPad(Integer.toString(transactionId), 4, "0");
		return result;
	}

	/**
	 * Replaces the whole configured file with the record decoded as ISO-8859-1 text, creating the
	 * file if needed; it always returns 0.
	 */
	public int writeJMSFile(String fileName, byte[] rec) {
		logger.debug("writeJMSFile---------------------->>>");
		int offset = 0;
		BufferedWriter bw = null;		
		
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(fileName);
		String filePath = fileAccessConfig.getName();
		logger.debug("filePath: "+filePath);
		File file = new File(filePath);
		if (!file.exists()) {
			logger.debug(" " + file + " File not exist!");
			try {
				file.createNewFile();
			} catch (Exception e) {
				logger.debug("Error writeJMSFile " + e, e);
				logger.debug("Error writeJMSFile " + file + " File not Updated!");
			}
		}
		try {
			// FileWriter without the append flag truncates the file, unlike writeLocalFile, which
			// appends.
			bw = new BufferedWriter(new FileWriter(file));
			String linea = new String(rec, "ISO-8859-1");
			bw.write(linea, 0, linea.length());
			bw.flush();
		} catch (Exception e) {					
			logger.debug("Error:"+e, e);
			logger.debug("File: " + file + " File not Updated!");
		} finally{
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {// cierro el archivo
					logger.error("Error cerrando archivo.");
				}
			}
		}
		// offset is never changed, so callers always get 0 back.
		return offset;
	}
	
	/**
	 * Appends the record as ISO-8859-1 text to the configured path and returns 0 in every case;
	 * write errors are only logged.
	 */
	private int writeLocalFile(String fileName, byte[] rec) {
		int offset = 0;
		BufferedWriter bw = null;		
		
		FileAccessConfiguration fileAccessConfig = getFileAccessConfig(fileName);
		String filePath = fileAccessConfig.getName();
		File file = new File(filePath);

		if (!file.exists()) {
			logger.error("File:" + file + " File not exist!");
			try {
				file.createNewFile();
			} catch (Exception e) {

				logger.error("Error writeLocalFile:" + e, e);
				logger.error("Error writeLocalFile:" + file + " File not Updated!");

			}
		}
		try {
			// The append flag keeps earlier journal content, so each call adds to the end of the
			// file.
			bw = new BufferedWriter(new FileWriter(file, true));
			String linea = new String(rec, "ISO-8859-1");
			bw.write(linea);
			bw.flush();
		} catch (Exception e) {
			logger.error(" " + file + " File not Updated!");
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {// cierro el archivo
					logger.error("Error cerrando archivo.");
				}
			}
		}
		return offset;
	}	
	
	/**
	 * Reads one record by key with the descriptor's keep-open, read-write and ASCII key settings
	 * and returns its bytes.
	 */
	private byte[] readKeyed(String key, FileAccessConfiguration fileAccessConfig){
		logger.debug("Clave: |" + key + "|");
		boolean readWriteMode = false;
		// The mode is compared as is, so a descriptor must have a mode, and only the exact value
		// "rw" turns read-write on.
		if(fileAccessConfig.getMode().equals(READ_WRITE_MODE)){
			readWriteMode = true;
		}
		boolean keepOpen = fileAccessConfig.isKeepOpen();
		boolean keyTypeAscii = fileAccessConfig.isKeyTypeAscii();
		
		ProcessFilesMessage response = FileAccessUtil.readKeyFile(fileAccessConfig.getName(), key, keepOpen, readWriteMode, keyTypeAscii);
	    if(response != null){
	    	int responseCode = response.getInt("agentResponseCode");
	    	// Response code 11 gives an empty array, so callers can tell a reply of code 11 from
	    	// no response at all, which gives null.
	    	if(responseCode == 11){
	    		return new byte[0];
	    	}
	        return response.getBytes("agentFromRead");
	    }
	    return null;
	}
	
	/**
	 * Sends operation code 9 with the readStoreId command and otherwise placeholder arguments;
	 * returns the reply message, or an empty string when there is no response.
	 */
	public String readStoreID(){		
		ProcessFilesMessage response = FileAccessUtil.sendFileManager("", -1, "", -1, 9, "readStoreId", -1, -1, null, false, -1, false, -1, null, false, -1);
		if(response != null){
			String responseMsg = response.getString("agentResponseMsg");
			logger.debug("readStoreID-responseMsg: |" + responseMsg + "|");
			return responseMsg;
		}
		return "";
	}

	/**
	 * Same request as readStoreID but with the readControllerId command; an empty string stands
	 * for no response.
	 */
	public String readControllerId(){		
		ProcessFilesMessage response = FileAccessUtil.sendFileManager("", -1, "", -1, 9, "readControllerId", -1, -1, null, false, -1, false, -1, null, false, -1);
		if(response != null){
			String responseMsg = response.getString("agentResponseMsg");
			logger.debug("readControllerId-responseMsg: |" + responseMsg + "|");
			return responseMsg;
		}
		return "";
	}

}
