package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Sets the recognition data for corporate or VAD terminals, asking the cashier for missing answers
 * by throwing additional-data exceptions that end this pass.
 */
public class ValidateVadTerminalRule extends BusinessAbstractRule
{
  protected String doIt(Context context)
  {
  	new ContextAssertions(context).mandatory("storeOptions", StoreLiverpoolOptions.class)
      .mandatory("terminalCode", String.class)
      .mandatory("storeCode", String.class);
  	
  	//Si ya existe resp de recon.
  	if(context.get("tiendaReconocimientoResponse")!=null) {
  		return null;
  	}
  	
    StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
    boolean isterminalWeb = false;
    ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
    boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
     
    if(storeOptions!=null){
    	//Ventas corporativas
    	if(isTerminalCorporativa(context, storeOptions)) {
            // Only configured values are copied; if none are set, no response is stored and later
            // passes go through this branch again.
            Map datos = new HashMap();
            if(storeOptions.getVentaCorporativaTiendaReconocimiento()!=null) {
            	datos.put("tiendaDeReconocimiento", storeOptions.getVentaCorporativaTiendaReconocimiento());
            }
            if(storeOptions.getVentaCorporativaCanalVenta()!=null) {
            	datos.put("canalDeVenta", storeOptions.getVentaCorporativaCanalVenta());
            }
            if(storeOptions.getVentaCorporativaSubCanalVenta()!=null) {
            	datos.put("subCanalDeVenta", storeOptions.getVentaCorporativaSubCanalVenta());
            }
            if(storeOptions.getVentaCorporativaCampoLibreReconocimiento()!=null) {
            	datos.put("campoLibreReconocimiento", storeOptions.getVentaCorporativaCampoLibreReconocimiento());
            }
            if(datos.size()>0) {//Guardar la Informacion
            	context.put("tiendaReconocimientoResponse", datos);
            }
    		
    	} else if(Util.isTerminalVad(context, storeOptions, isSuburbiaTerminal) ) {
    	//Obtener el type of vad.
    		Integer vadSelected = null;
    		
    		try {
        	      // A missing or wrongly typed answer throws, and the catch turns that into a
        	      // prompt listing the VAD types.
        	      new ContextAssertions(context).mandatory("typeVadSelected", Integer.class);
        	} catch (Exception e) {
        		//GENERACION DE LA SOLICITUD QUE CONTENGA LOS TIPOS DE VAD
        		//Si no esta contestado entonces se va a llamar al mensaje de cajero
        		List req = getTypesVAD();

                // The list order fixes the answer indexes: the VAD label first, then the normal
                // sale label, which is why 0 is treated as normal below.
                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("typeVadSelected", "integer", "typeVadSelected", "labelTitleVad");
                throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}//end try catch
    		//Se valida cualquiera de la lista
    		vadSelected = (Integer) context.get("typeVadSelected");

    		
    		//Si regreso de nuevo y regreso como Normal va a caer aqui
    		if(vadSelected==0) { //Normal
        		try {
          	      new ContextAssertions(context).mandatory("remissionOrderVad", String.class);
          	    } catch (Exception e) {
          	        //Si no esta contestado entonces se va a llamar al mensaje de cajero
		            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("remissionOrderVad", "alphanumeric", "", "labelTitleRemissionOrderVad");
		            // An empty remission order is accepted as an answer and leads to the empty
		            // response below.
		            fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);
                    
        			// The session is read without a null check, so "session" must be in the
        			// context whenever this prompt is raised.
        			OperatorSession session = (OperatorSession)context.get("session");
                    session.addFieldRequest(fieldRequest);
                      
            		throw new BcAdditionalDataRequiredException(session.getFieldRequests());            	  
            	}
        		
        		//Obteniendo el folio
        		String remissionOrderVad = context.getString("remissionOrderVad");
        		isterminalWeb = Util.isWebTerminal(context, terminalDao);
        		if(StringUtils.isNotEmpty(remissionOrderVad)) {
            		
        			//Numeric remission orders on non-web terminals request the validation service, depending on the terminal type
        			if(!isterminalWeb && StringUtils.isNumeric(remissionOrderVad)) {
        				if(isSuburbiaTerminal) {
        					context.put("eicRequestType", new Integer(31));
        				} else {
        					context.put("eicRequestType", new Integer(29));
        				}//end if is suburbia terminal

        			}
        			
        		} else {

        			// An empty map marks recognition as answered, so the guard at the start skips
        			// the questions on the next pass.
        			context.put("tiendaReconocimientoResponse", new HashMap());
        		}
        		
        		
    		}
    		
    	}//end if
    	    	
    }//end if
    
    
    return null;
  }//end function doIt
  
  private static List getTypesVAD() {
	  List reqs = new ArrayList();
	  String label = "label.reconocimiento.vad";
	  
	  reqs.add(Messages.get(label));

	  label = "label.reconocimiento.ventaNormal";
	  
	  reqs.add(Messages.get(label));
	  return reqs;
  }
  

  /**
   * Funcion que te indica si es terminal corporativa
   * @param context
   * @param storeOptions
   * @return
   */
  protected boolean isTerminalCorporativa(Context context, StoreLiverpoolOptions storeOptions) {
	  // Configured entries look like "10=*;20=3": store 10 on every terminal, store 20 only on
	  // terminal 3.
	  String terminalCode = context.getString("terminalCode");
      String storeCode = context.getString("storeCode");
      
      if(null!=storeCode && !StringUtils.isEmpty(storeCode)) {
      	//Reemplazando para obtener caja solamente sin los leading zeros.
      	storeCode = storeCode.replaceFirst("^0*", "");
      	
      	if(StringUtils.isNotEmpty(storeOptions.getVentasCorporativasList())) {
      		/**
      		 * storeOptions.getVentasCorporativasList():
      		 * (Tienda=TerminalCode) separados por ';', '*' para todas las terminales
      		 * */
      		//Obtener cada configuracion.
    		String config[] = storeOptions.getVentasCorporativasList().split(";");
    		
    		if(config!=null && config.length>0) {
    			for(int i=0;i<config.length;i++) {
    				// Entries without '=' or with nothing after it are ignored.
    				String storeTerminal[] = config[i].split("=");
    				if(storeTerminal!=null && storeTerminal.length>1) {
    					//Obtener los datos de Store y Terminal de la configuracion
    					String idStore_cfg = storeTerminal[0];
    					
    					//Verificando si es el mismo.
    					if(StringUtils.isNotEmpty(storeCode) && StringUtils.isNotEmpty(idStore_cfg)) {
    		      			//Reemplazando para obtener caja solamente sin los leading zeros.
    						idStore_cfg = idStore_cfg.replaceFirst("^0*", "");
  		      				if(storeCode.equals(idStore_cfg)) {
  		      					String idTerminal_cfg = storeTerminal[1];
  		      					//Esta en la lista de Tiendas con Ventas Corporativas.
  		      					if(StringUtils.isNotEmpty(idTerminal_cfg)) {
  		    	      			if(idTerminal_cfg.equals("*"))return true;
  		    	      			
  		    	      			if(StringUtils.isNotEmpty(terminalCode)){
  		    	      				// Only the terminal code loses its leading zeros, so a
  		    	      				// configured "03" never matches; "*" matches any terminal,
  		    	      				// even when the terminal code is empty.
  		    	      				terminalCode = terminalCode.replaceFirst("^0*", "");
  		  		      				if(terminalCode.equals(idTerminal_cfg)) {
  		  		      					return true;
  		  		      				}//end if terminal compare
  		  		      			}//end if terminalCode is not empty
  		      					}//end if terminal cfg is not empty
  		      				}//end if store is compare

    	      			}//end if store and store cfg is not empty
    				}//end if store and terminal cfg exist
				}//end for configuration
    		}//end if config
      		
      	}//end if list is not empty
    	
    }//end if storeCode is empty o null

  	return false; 
  }//END FUNCTION
  
}//end class
