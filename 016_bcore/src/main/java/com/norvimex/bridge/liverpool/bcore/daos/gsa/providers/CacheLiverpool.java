/*
 * Keeps one shared cache for the current store and its terminals. The constructor resolves the
 * store id, then loads the store, falling back to code "0001". It also loads the store-wide
 * address list, the per-terminal address map and the controller id. getTerminal gives each cached
 * terminal either its own addresses or the store-wide ones, loads NVRAM when it is blank, and
 * stores the terminal back in the inherited terminals map. getTerminalCacheInstance sets terminal
 * flags from the "LIVCONF" configuration. updateTerminal saves NVRAM only for terminals already
 * cached.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.daos.gsa.providers.TerminalCache;
import com.norvimex.bridge.liverpool.bcore.daos.IApplicationServicesDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ILivMenusDAO;
import com.norvimex.bridge.liverpool.bcore.daos.INvRamDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreAdressDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.ILivconfgDAO;
import com.norvimex.bridge.liverpool.bcore.entities.MenuServicio;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.config.ServiceTransaction;
import com.norvimex.bridge.liverpool.bcore.xml.config.TerminalDesayunoEmpleado;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheLiverpool extends Cache {
    private static final Logger logger = LoggerFactory.getLogger(CacheLiverpool.class);
    
    private Map storesTerminalMap;
    private List storeDescList;
    
    protected CacheLiverpool (){
        super();
        
        // store id
        String storeId = ((XMLBC3Configurator)ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration.getStoreCode();
        String controllerId="";
        // If either DAO call throws, the error is logged and construction continues; storeId keeps
        // whatever value it had reached, and controllerId stays "" unless already read.
        try{        
            IApplicationServicesDAO applicationServicesDAO=(IApplicationServicesDAO)DaoFactory.create(IApplicationServicesDAO.class);
            storeId = applicationServicesDAO.readStoreID(storeId);
            controllerId= applicationServicesDAO.readControllerId();
        }catch(Exception e){
            logger.error("Error IApplicationServicesDAO leyendo readStoreID:"+e, e);
        }           
        IStoreLiverpoolDAO storeLiverpoolDao = (IStoreLiverpoolDAO) DaoFactory.create(IStoreLiverpoolDAO.class);
        this.store = storeLiverpoolDao.getStoreByCode(storeId);
        if(this.store == null){
        	this.store = storeLiverpoolDao.getStoreByCode("0001");
        }
        IStoreAdressDAO storeAdressDAO=(IStoreAdressDAO) DaoFactory.create(IStoreAdressDAO.class);
        // storeId is parsed as an Integer here, so a non-numeric store id makes the constructor
        // throw.
        ArrayList storeDescs= (ArrayList) storeAdressDAO.getStoreDescriptions(Integer.valueOf(storeId));
        storesTerminalMap= storeAdressDAO.getStoreTerminalDescriptions(new Integer(storeId));
        // The field keeps the raw list, possibly null, while the store itself receives an empty
        // list in its place.
        storeDescList= storeDescs;
                
        if(storeDescs==null){ 
        	// no es nulo para prevenir error en tienda y terminal
        	storeDescs=new ArrayList();
        }
        ((StoreLiverpool)(store)).setAddressList(storeDescs);
        ((StoreLiverpool)(store)).setControllerID(controllerId);
        // The terminals map starts empty for each new instance.
        this.terminals = new HashMap();
        logger.debug("Init store:"+storeId);        
    }
    
    /**
     * instancia singleton de cache de terminal
     *
     * @return unica instancia de Cache
     */
    public static synchronized Cache getInstance() {
        // Any existing instance of another Cache type is replaced, so the first call here makes
        // this class the shared singleton.
        if (instance==null || !(instance instanceof CacheLiverpool) ) {
            instance=new CacheLiverpool();
        } 
        return instance;
    }
    
    private TerminalLiverpool decideAddressByTerminal(TerminalLiverpool terminal){
        // se checa el id de terminal
        // Se asigna la tienda a la terminal correspondiente
        String idTerminal = terminal.getId().toString();
        // Per-terminal addresses are keyed by the terminal id as a string.
        List listaDirecciones=null;
        if(storesTerminalMap!=null) {
            listaDirecciones= (List)storesTerminalMap.get(idTerminal);
        }
        // entra si la terminal tiene direccion espeficica en el banco
        if(listaDirecciones!=null)
        {   
            
            StoreLiverpool storeLiverpool=(StoreLiverpool)terminal.getStore();

            storeLiverpool.setAddressList(listaDirecciones);
            terminal.setStore(storeLiverpool);
        }else {   
        // no entra si la direccion es global de la tienda
            StoreLiverpool storeLiverpool=(StoreLiverpool)terminal.getStore();

            storeLiverpool.setAddressList(storeDescList);
            terminal.setStore(storeLiverpool);
        }
        return terminal;
    }
    
    public Terminal getTerminal(Integer id) {
        TerminalCache tc = getTerminalCache(id);
        TerminalLiverpool terminal=(TerminalLiverpool)tc.getTerminal();
        terminal=decideAddressByTerminal(terminal);
        /**
         * version liverpool Nv ram 
         */
        if ( terminal.getNvram() == null ) {
            terminal.setNvram(new NvRamTerminalLiverpool());
        }
        if ( terminal.getNvram().isBlank() ) {
            INvRamDAO nvramDao = (INvRamDAO)DaoFactory.create(INvRamDAO.class);
            // A blank NVRAM is reloaded from the NVRAM DAO using the terminal id as a string.
            NvRamTerminalLiverpool nvram = nvramDao.retrieveNVRAM(id.toString(), null);
            terminal.setNvram(nvram);
        } 
        // The updated terminal is put back under its Integer id so later reads see the chosen
        // addresses and NVRAM.
        tc.setTerminal(terminal);
        terminals.put(id, tc);
        return terminal;
    }    

    protected TerminalCache getTerminalCacheInstance(Integer id, Store store) {
        TerminalCacheLiverpool tcl=new TerminalCacheLiverpool(id, store);
        logger.debug("print tcl terminalCode: "+tcl.getTerminal().getCode()+"print tcl storeId: "+tcl.getTerminal().getStoreId());         
        TerminalLiverpool terminal= (TerminalLiverpool)tcl.getTerminal(); 
        // The flags are set only when the "LIVCONF" configuration is present; otherwise they stay
        // as TerminalCacheLiverpool created them.
        if(getLivConf()!=null){
            terminal.setTecleaTarjeta(new Boolean(getLivConf().isTecleaTarjeta()));
            terminal.setMundoGourmet(new Boolean(getLivConf().isMundoGourmet()));
            if(terminal.getStore()!=null)
            {
                if(terminal.getStore().getCode()!=null)
                {
                  String storeCode=terminal.getStore().getCode();
                  
                  // A non-numeric store code makes parseInt throw; the error is logged and the
                  // breakfast flag is not set.
                  try{
                      terminal.setPermiteDesayunoEmpleado(new Boolean(this.isTerminalDesayunoEmpleado(id.intValue(), Integer.parseInt(storeCode))));
                  }catch(Exception e){
                      logger.error("Error evaluando desayuno empleado: "+e, e);
                  }
                }
            }
            // Venta institucional VW
            terminal.setPermiteVentaVW(new Boolean(isPermiteVentaVW(id.toString())));
        }
        return tcl;
    }
    
    public void updateTerminal(TerminalLiverpool terminal) {
        // Only terminals already in the cache are saved; for any other terminal nothing is
        // written, not even NVRAM.
        TerminalCacheLiverpool tc = (TerminalCacheLiverpool)terminals.get(terminal.getId());
        if (tc!=null) {
            INvRamDAO nvramDao = (INvRamDAO)DaoFactory.create(INvRamDAO.class);
            nvramDao.saveNVRAM(terminal.getId()+"", null, terminal.getNvram(), null);
            tc.setTerminal(terminal);
            terminals.put(terminal.getId(), tc);            
        }
    }
    
    private LiverpoolConfiguration getLivConf() {
        return ((XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF")).getLiverpoolConfiguration();
    }
    
    private boolean isTerminalDesayunoEmpleado(int idTerminal, int idTienda) {
        boolean isTerminalDesayunoEmpleado = false;
        
        if(getLivConf()!=null){
            List terminalesDesayunoEmpleado = getLivConf().getTerminalesDesayunoEmpleado();
            // A linear scan in which store id and terminal id must both match one configured
            // entry.
            for(Iterator it = terminalesDesayunoEmpleado.iterator(); it.hasNext();){
                TerminalDesayunoEmpleado terminalDesayuno = (TerminalDesayunoEmpleado)it.next();
                if(terminalDesayuno.getIdTienda() == idTienda && terminalDesayuno.getIdTerminal() == idTerminal) {
                    isTerminalDesayunoEmpleado = true;
                    break;
                }
            }            
        }
        
        return isTerminalDesayunoEmpleado;
    }
                    
    private boolean isPermiteVentaVW(String terminal){
    	// The system property laboratoryStore set to "true" permits VW sale for every terminal
    	// without further checks.
    	boolean permite = Boolean.valueOf(System.getProperty("laboratoryStore", "false"));
        if(permite){
        	return true;
        }
        
        boolean isPermiteVentaVW = false;
        // Only the first configured service transaction is considered.
        ServiceTransaction st = getLivConf().getServiceTransactions().isEmpty() ? null : (ServiceTransaction)getLivConf().getServiceTransactions().get(0);
        if(st!=null){
            ILivMenusDAO livMenusDAO=(ILivMenusDAO)DaoFactory.create(ILivMenusDAO.class);
            MenuServicio menuServicio=livMenusDAO.getMenuServicios(st.getId());
            if(menuServicio!=null){
                ILivconfgDAO livconfgDAO=(ILivconfgDAO)DaoFactory.create(ILivconfgDAO.class);
                List servicios=livconfgDAO.getServicios();
                if(servicios!=null){
                    for (Iterator iterator = servicios.iterator(); iterator.hasNext();) {
                        MenuServicio menuServicioLivConfg = (MenuServicio) iterator.next();
                        // A service from "LIVCONF" counts only if its id equals the menu service
                        // id and its terminal equals the id left-padded to three digits, e.g. "7"
                        // becomes "007"; repeating the padding inside the loop gives the same
                        // value.
                        if(menuServicioLivConfg.getId().equals(menuServicio.getId())){
                            String terminalLivConf=menuServicioLivConfg.getTerminal();
                            // se añade 0 a la izquierda
                            terminal=StringUtils.leftPad(terminal, 3, "0");
                            if(terminal.equals(terminalLivConf)){
                                isPermiteVentaVW = true;
                                break;
                            }    
                        }
                    }
                }
            }
        }
        return isPermiteVentaVW;
    }
}
