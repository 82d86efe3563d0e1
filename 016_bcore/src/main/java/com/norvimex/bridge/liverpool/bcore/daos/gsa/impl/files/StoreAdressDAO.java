package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import ar.com.retailsolutions.common.util.StringUtilities;

import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Both maps and the flag are static, so every instance shares the data parsed from DOMFTDA.
 */
public class StoreAdressDAO extends GenericDAO implements IStoreAdressDAO {
	
	protected static final Logger logger = Logger.getLogger(StoreAdressDAO.class);
	
	// Tipo de dato Map
	private static Map storesMap = null;  
	/**
	 * Maps store id to a map of terminal number (as a String, no leading zeros) to a list of
	 * addresses.
	 */
	private static Map storesTerminalMap = null;
	// Indicador de inicializacion
	private static boolean initialize = false;
	
	// Constructor
	public StoreAdressDAO(){
		super();
	}
	
	/**
	 * Becomes true only through initialize(); reloadStoreAddresses does not change it.
	 */
	public boolean isInitialize(){
		return initialize;
	}
	
    // Metodo que inicializa todo
	public void initialize(){
		// carga el tipo de dato Map
		loadStoreAddresses();
		// Both loaders reread DOMFTDA on their own, so this reads the file twice.
		loadStoreTerminalAddresses();
		// Ya inicializado
		initialize= true;
	}
	
	/**
	 * Metodo que resetea el tipo de dato Map
	 */
	public void reloadStoreAddresses(){
		// Reestablece en null para que lo cargue de nuevo
		storesMap = null;
		// The map must be nulled first, or the loader's "already loaded" check would return
		// without rereading.
		loadStoreAddresses();
		storesTerminalMap = null;
		loadStoreTerminalAddresses();
	}
	
	/**
	 * Metodo que devuelve el tipo de dato Map de tiendas y domicilios 
	 * @return	Map con tiendas y domicilios
	 */
	public Map getStoreDescriptionMap(){
		// Loads lazily; an empty map is treated as not loaded, so an empty or missing file is
		// reread on every call.
		loadStoreAddresses(); 
		return storesMap;
	}
	
	/**
	 * Metodo que devuelve el tipo de dato Map de tiendas y terminales con su domicilio
	 * @return	Map con terminales y domicilios
	 */
	public Map getStoreTerminalDescriptionMap(){
		// Does not load; it is null until initialize, reload or getStoreTerminalDescriptions has
		// run.
		return storesTerminalMap;
	}
	
	/**
	 * Metodo que devuelve los domicilios de una tienda en particular
	 * @param storeId	Codigo de la tienda (ID)
	 * @return	Lista de domicilios
	 */
	public List getStoreDescriptions(Integer storeId){
		getStoreDescriptionMap();
		if (storesMap!=null)
			return (List)storesMap.get(storeId);
		// Null only if storesMap is null. An unknown store also gives null, through Map.get.
		return null;
	}
	
	/**
	 * Metodo que devuelve los domicilios de una tienda en particular, indicando tambien para cada uno de ellos 
	 * el numero de terminal que indica dicho domicilio
	 * @param storeId	Codigo de la tienda (ID)
	 * @return	Map con los terminales y domicilios, HashMap
	 */
	public Map getStoreTerminalDescriptions(Integer storeId){
		loadStoreTerminalAddresses();
		// Reassigns the field to itself; only the load on the line above matters.
		storesTerminalMap = getStoreTerminalDescriptionMap(); 
		if (storesTerminalMap!=null)
			return (Map)storesTerminalMap.get(storeId);
		return null;
	}
	
	/**
	 * Metodo que lee el archivo DOMFTDA
	 * @return byte[] que contiene el archivo
	 */
	private byte[] readFile() {
		// Access to the shared library                   
		FilesAccessHelper filesHelper = FilesAccessHelper.getInstance();
		// Length -1 is the call used here to read the whole file from offset 0.
		byte[] response = filesHelper.readRandom("DOMFTDA",0,-1) ;
		if (response != null)
			  return response;
		return null;		
	}

	/**
	 * Metodo que parsea los domicilios de las tiendas del archivo DOMFTDA y carga el Map
	 */
	private void loadStoreAddresses(){ 
		
		// Si ya esta cargado no hago nada
		if (storesMap!=null && ! storesMap.isEmpty())
			 return;
		//Si el archivo no existe, el map queda vacio.
		storesMap = new HashMap();
		// Lee el archivo
		byte[] buffer =readFile();
		// String que almacenara el contenido del archivo
		String record = null;
		// Cp858 is used so that the "Ñ" decodes correctly; if the encoding is unavailable the map
		// stays empty.
		try {
			// Codificacion 858 por la "Ñ"
			// Si el archivo existe, se almacenan los datos en el String "record" y posteriormente en el Map.
			// De lo contrario el map se crea vacio y no se aborta la operacion.
			if (buffer!=null)
				record = new String(buffer,"Cp858");
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1, e1);
		}
		if (record != null) {
			// Se encuentra guardado cada registro con el formato store_code "store_description" en cada linea del txt.
			//Informacion de la tienda 
			String[] lines = record.split("\n");
			//Para que el ciclo empiece desde el dato que si importa
			for(int i = 2; i < lines.length && !lines[i].trim().equals("}"); i++) //Ciclo los elementos
			{ 
				// Separo el objeto del codigo
				String[] line = lines[i].split("\"");
				// Lines look like: code "description". Anything before the first quote is the
				// store code, and line[1] is the text inside the quotes.
				String storeNumber = line[0].trim();
				//Si el dato no es numerico no se guarda;
				//Se guarda o se actualiza la informacion de la tienda.
				if (storeNumber != null && !storeNumber.equalsIgnoreCase("") && 
						StringUtilities.isAllDigits(storeNumber)) {
					// Creo el Integer para el store ID
					Integer storeId = Integer.valueOf(storeNumber);
					// Verifico si la tienda ya existe
					List storeList = (List) storesMap.get(storeId);
					// A store code may repeat; every description is added to the same list in file
					// order.
					if (storeList == null) {
						storeList = new ArrayList();
					}
					// Paso el domicilio a la lista
					storeList.add(line[1]);
					// Lo agrego al map
					storesMap.put(storeId, storeList);
				}
			}
		}
	}
	
	/**
	 * Metodo que parsea los domicilios de cada terminal dentro de las tiendas del archivo DOMFTDA y carga el Map
	 */
	private void loadStoreTerminalAddresses(){
		
		// Si ya esta cargado no hago nada
		if (storesTerminalMap!=null && ! storesTerminalMap.isEmpty())
			 return;
		// A fresh empty map is in place before parsing, so readers never see null after the first
		// load.
		storesTerminalMap = new HashMap();
		// Lee el archivo
		byte[] buffer =readFile();
		// String que almacenara el contenido del archivo
		String record = null;
		try {
			if (buffer!=null)
				record = new String(buffer,"Cp858");
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1, e1);
		}
		if (record != null) {
			// Se encuentra guardado cada registro con el formato store_code "store_description" en cada linea del txt.
			//Informacion de la tienda 
			String[] lines = record.split("\n");
			//Obtiene el registro de tiendas con sus identificadores.
			boolean empieza = false;
			// Only lines after the DOMICILIO_TIENDA_TERMINAL header and before a closing "}" are
			// parsed; lines starting with ";" are skipped.
			for(int i = 0; i < lines.length; i++) //Ciclo los elementos
			{ 
				//bandera que marca el inicio de la seccion de terminales.
				if (lines[i].trim().startsWith("DOMICILIO_TIENDA_TERMINAL")){
					empieza = true;
					continue;
				}
				//Se saltan las lineas de comentario
				if (lines[i].trim().startsWith(";")){
					continue;
				}
				if (empieza){
					if (lines[i].trim().equals("}"))
						break;
					
					// Separo el objeto del codigo
					String[] line = lines[i].split("\"");
					String storeNumber = line[0].trim();
				
					//Si el dato no es numerico no se guarda;
					//Se guarda o se actualiza la informacion de la tienda.
					if (storeNumber != null && !storeNumber.equalsIgnoreCase("") && 
							StringUtilities.isAllDigits(storeNumber)) {
					// Creo el Integer para el store ID
						Integer storeId = Integer.valueOf(storeNumber);
						// Verifico si la tienda ya existe
						Map storeMap = (Map) storesTerminalMap.get(storeId);
						// Reuses the store's terminal map so that repeated lines for one store are
						// merged.
						if (storeMap == null) {
							storeMap = new HashMap();
						}
						//Obtiene los terminales, separados por el "," y generalmente con "-"
						String[] terminales = line[1].trim().split(",");
						//ahora se parsea y se obtienen los terminales.
						for (int ii=0;ii<terminales.length;ii++) {
							// Each entry is either a range such as "3-5", which expands to
							// terminals "3", "4" and "5", or a single terminal number.
							String[] terminals = terminales[ii].trim().split("-");
							if (terminals.length > 1){
								//valida los digitos de los terminales.
								if (terminals[0]!=null && !terminals[0].equalsIgnoreCase("") && StringUtilities.isAllDigits(terminals[0]) &&
										terminals[1]!=null && !terminals[1].equalsIgnoreCase("") && StringUtilities.isAllDigits(terminals[1])){
									// A range whose start is greater than its end adds nothing.
									int terminalInicial = Integer.parseInt(terminals[0]);
									int terminalFinal = Integer.parseInt(terminals[1]);
									int contador = terminalInicial;
									while(terminalFinal >= contador){
										// The key is built from the int, so "003" is stored as "3"
										// and matches the single-terminal branch.
										String terminal = contador+"";
										//Obtiene la informacion del address
										List storeList = (List) storeMap.get(terminal);
										if (storeList == null) {
											storeList = new ArrayList();
										}
										//aqui se anade la informacion del address de dicho terminal
										storeList.add(line[3].trim());
										storeMap.put(terminal, storeList);
										contador++;
									}
								}
							}else{
								String terminal = terminals[0].trim();
								//quita los 0 a la iquierda. 
								terminal = String.valueOf(Integer.parseInt(terminal));
								List storeList = (List) storeMap.get(terminal);
								if (storeList == null) {
									storeList = new ArrayList();
								}
								storeList.add(line[3].trim());
								storeMap.put(terminal, storeList);
							}
						}
						//se guarda la informacion de la tienda y sus terminales.
						storesTerminalMap.put(storeId, storeMap);
					
					}
				}
			}
		}
	}

	public Object findById(Integer arg0) {
		return null;
	}
}
