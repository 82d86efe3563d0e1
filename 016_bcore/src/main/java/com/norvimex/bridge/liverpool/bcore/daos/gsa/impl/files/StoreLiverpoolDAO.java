/*
 * Loads the STORENAM file into two static caches shared by every instance: a list of StoreData
 * records and a map from store code to StoreLiverpool, with duty-free departments taken from
 * LIVCONF. getStores reads and parses the file only while the list is null or empty, and
 * parseaStorenam rebuilds both caches. getStoreByCode records the requested code first, so parsing
 * can append a placeholder record for a store missing from the file. findEnabledStore searches
 * only what is already loaded, and findAll resolves this store's code from configuration and
 * returns that single store.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.StoreDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IApplicationServicesDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.DutyfreeStore;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class StoreLiverpoolDAO extends StoreDAO implements IStoreLiverpoolDAO {

    protected static Logger logger = Logger.getLogger(StoreLiverpoolDAO.class);
    
    /**
     * Static, so all instances share it; parseaStorenam refills it and reloadStorenam resets it to
     * null.
     */
    private static List listEnabledStores = null;
    /**
     * Static map from code to StoreLiverpool, replaced as a whole by parseaStorenam;
     * getStoreByCode treats null or empty as not loaded.
     */
    private static Map stores = null;
    /**
     * Code last passed to getStoreByCode; parseaStorenam uses it to decide whether to append a
     * placeholder record.
     */
    private String storeId;
    
    private void setStoreId(String storeId) {
        if (storeId == null)
            storeId = "";
        this.storeId = storeId;
    }
    
    private String getStoreId() {
        return storeId;
    }
    
    /**
     * Strips the ' ' character around a value: the first loop finds the first non-space index, the
     * second the index just past the last one, and each ends by pushing i past its bound. Example:
     * " 12 " gives inicio 1 and fin 3, so "12". An all-blank value leaves both at -1 and comes
     * back unchanged.
     */
    private static String sacaBlancos(String data) {
        int inicio = -1;
        int fin = -1;
        String retorno = data;
        for (int i=0;i<data.length();i++) {
            if (data.charAt(i) != ' ') {
                inicio = i;
                i = data.length();
            }
        }
        for (int i=data.length();i>0;i--) {
            if (data.charAt(i-1) != ' ') {
                fin = i;
                i = 0;
            }
        }
        
        if (inicio >0 && fin > 0 && inicio < fin) {
            retorno = data.substring(inicio, fin);
        }
        return retorno;
    }
    
    /**
	 * Metodo que refresca los nombres de las tiendas en un null
	 */
	public void reloadStorenam(){
		// Reestablece en null para que lo cargue de nuevo
		listEnabledStores = null;
		// Only the list is cleared; the map is still replaced, because parseaStorenam publishes a
		// new one whenever the file is read.
		getStores();
	}
    
	/**
	 * Metodo que devuelve las tiendas activas
	 * @return	Lista de tiendas
	 */
    public List getStores() {
        // An empty list also triggers a new read; if readFile returns null, the list is returned
        // as it was, possibly null.
        if (listEnabledStores == null || listEnabledStores.isEmpty()) {        	       	
			logger.error("Leyendo Storenam.dat");
			// Lee el archivo
			byte[] response =readFile();
			// String que almacenara el contenido del archivo
			if (response != null) {
				String record = new String(response);
				parseaStorenam(record);
			}
        }
        return listEnabledStores;
    }
    
    /**
	 * Lee el archivo STORENAM con los registros de las tiendas
	 * @return el archivo en un arreglo de bytes
	 */
	protected byte[] readFile() {
		// Access to File libraries
		FilesAccessHelper filesHelper = FilesAccessHelper.getInstance();
		byte[] response = filesHelper.readRandom("STORENAM",0,-1);
		if (response!=null)
			return response;
		else
			return null;
	}
	
	/**
	 * An empty or non-numeric storeId counts as not found. Codes are compared as ints after the
	 * header line, so "045" matches a file code of "45".
	 */
	private boolean buscaTienda(String[] records){
		   //busca la tienda en la lista, si no la encuentra devuelve FALSE
		   if(getStoreId()!=null && !getStoreId().equals("") && StringUtils.isNumeric(getStoreId())){
			   int numTienda = Integer.parseInt(StoreLiverpoolDAO.sacaBlancos(storeId));
			   for (int i=1;i<records.length;i++){
				   // The separator is the three characters "," so the first field keeps its
				   // opening quote, which the next line strips.
				   String[] data = records[i].split("\",\"");
				   int campo=Integer.parseInt(data[0].replaceAll("[\"]",""));
				   if(numTienda == campo)
					   return true;
			   }
			   return false;
		   }else{
			   return false;
		   }
	   }
    
	/**
     * Parsea el archivo STORENAM 
     * @param record Lineas del archivo a convertir a StoreCode	
     */
    protected void parseaStorenam(String record) {
        String[] records;
        String[] data;
        // The list is reset before the null check, so a null record leaves it empty while the
        // static map keeps its previous contents.
        listEnabledStores = new ArrayList();
        Map stores = new HashMap();
               
        if (record == null)
            return;         // no lo encontro
        records = record.split("\n");
        
        //Si la tienda es nueva, se elabora un string con los datos de la tienda correspondiente.
        if (!buscaTienda(records)) {
        	// Appends a placeholder on its own line: the code, 27 and 23 blanks, then LV as type
        	// and subtype. Example: for storeId 45 the record gets code 45, a description of 27
        	// blanks (sacaBlancos leaves all-blank values as they are) and an empty long
        	// description.
        	record+="\r \n\"" + getStoreId() + "\",\"" + StringUtils.repeat(" ", 27) + "\",\"" + StringUtils.repeat(" ",23) + "\",\"LV\",\"LV\"\r";
        	records=record.split("\n");
        }
        
        if (records.length > 1) {
            // Index 0 is skipped as a header, and blank lines are ignored.
            for (int i=1;i<records.length;i++) {
            	if(records[i].trim().length()>0){
            		StoreData enabledStore = new StoreData();
            		StoreLiverpool store = new StoreLiverpool();
            		// A failing line is logged and left out of the map; if the failure comes after
            		// the list add, the StoreData stays in the list only.
            		try {
            			data = records[i].split("\",\"");
            			
            			String campo = data[0].replaceAll("[\"]","");
            			enabledStore.setStoreCode(StoreLiverpoolDAO.sacaBlancos(campo));
            			store.setCode(enabledStore.getStoreCode());
            			store.setId(Integer.valueOf(store.getCode()));
            			
            			campo=data[1].replaceAll("[\"]","");
            			enabledStore.setDescription(StoreLiverpoolDAO.sacaBlancos(campo));
            			store.setFullName(enabledStore.getDescription());
            			
            			campo=data[2].replaceAll("[\"]","");
            			// Trimming first also removes a trailing carriage return, which
            			// sacaBlancos keeps because it only looks for spaces.
            			enabledStore.setLongDescription(StoreLiverpoolDAO.sacaBlancos(campo.trim()));
            			store.setName(enabledStore.getLongDescription());
            			
            			//Aqui se valida que ya se tenga el StoreType que define que clase de tienda es
            			if(data.length>=4){
            				campo=data[3].replaceAll("[\"]","");
                			enabledStore.setStoreType(StoreLiverpoolDAO.sacaBlancos(campo.trim()));
                			
            			}
            			
            			//Aqui se valida el StoreSubType que define si e sun kiosko, tienda grande, tienda chica, etc.
            			if(data.length>=5){
            				campo=data[4].replaceAll("[\"]","");
                			enabledStore.setStoreSubType(StoreLiverpoolDAO.sacaBlancos(campo.trim()));
                			
            			}
            			
            			
            			listEnabledStores.add(enabledStore);
            			// Matching is by numeric id; if several entries match, the last one wins.
            			List duttyFreeStores = getLivConf().getDutyfreeStores();
            			if(duttyFreeStores	!=null){
            				Iterator j = duttyFreeStores.iterator();
            				while(j.hasNext()){
            					DutyfreeStore dfs = (DutyfreeStore)j.next();
            					if(dfs.getIdStore().intValue() == store.getId().intValue()){
            						store.setDutyFreeDepartments(dfs.getDepartments());
            					}
            				}
            			}
            			// A duplicate code keeps the later line in the map, while the list holds
            			// both.
            			stores.put(store.getCode(), store);
            		} catch(Exception e) {
            			logger.error("Error parsean Storenam - ",e);
            		}
            	}
            }
        }        
        StoreLiverpoolDAO.stores = stores;
    }
	    
    public Store getStoreByCode(String code) {
        // Must come before getStores, so that parsing can append a placeholder for this code.
        setStoreId(code);
        if (StoreLiverpoolDAO.stores == null || StoreLiverpoolDAO.stores.isEmpty()) {
            getStores();
        }
        // Once a map exists, a code missing from it yields null, not the fallback below.
        if (StoreLiverpoolDAO.stores != null)
            return (StoreLiverpool) StoreLiverpoolDAO.stores.get(code);
        // Reached only when no map was ever built: the store gets the code, or "0" for a null or
        // empty code, and a blank name and address.
        StoreLiverpool store = new StoreLiverpool();
        if (code == null || code.equals(""))
            code = "0";
        store.setCode(code);
        store.setId(new Integer(code));
        store.setName("");
        store.setAddress("");
        return store;
    }
    
    private LiverpoolConfiguration getLivConf() {
    	XMLLiverpoolConfigurator livConf = (XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF");
        return livConf.getLiverpoolConfiguration();
	}

	/**
     * Find store enabled
     * @param storeCode Store code is store ID
     * @return The store datos
     */
    public StoreData findEnabledStore(String storeCode) {
        StoreData enabledStore = null;
        
        //Se toma el storeCode de un archivo local si no se indica en el xml
        if(StringUtils.isEmpty(storeCode) && Util.isImplRestFiles()) {
        	storeCode = FilesAccessHelper.getInstance().readStoreID();
        }
        logger.debug("findEnabledStore-storeCode:"+storeCode);

        // Never triggers a load, so it returns null until getStores has filled the list, or when
        // no code matches exactly.
        if (listEnabledStores != null && listEnabledStores.size() > 0) {
         for(int i=0;i<listEnabledStores.size();i++){ 
         if(storeCode.equals(((StoreData)listEnabledStores.get(i)).getStoreCode())){
        	 enabledStore = (StoreData)listEnabledStores.get(i);
        	 break;
         } 
         }
         logger.debug("Size of store: " + listEnabledStores.size());
        }
        return enabledStore;
    }

	public Collection findAll() throws PersistenceException {
		String storeId="";
		// Without a BC3CONF configuration the code starts empty; either way it goes through
		// readStoreID before the lookup.
		if(((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration!=null)
			storeId = ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration.getStoreCode();
		IApplicationServicesDAO applicationServicesDAO = (IApplicationServicesDAO) DaoFactory.create(IApplicationServicesDAO.class);
		storeId=applicationServicesDAO.readStoreID(storeId);
		// The single element is whatever getStoreByCode returns, which is null for a code that is
		// not in the loaded map.
		Store store = getStoreByCode(storeId);
		Collection all = new ArrayList();
		all.add(store);
		return all;
	}

}
