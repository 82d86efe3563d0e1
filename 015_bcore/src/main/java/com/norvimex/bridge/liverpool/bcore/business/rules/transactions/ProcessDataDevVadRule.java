/*
 * For VAD terminals that are not corporate, fills the tiendaReconocimientoResponse map in the
 * context with the recognition store, the sales channel and subchannel, the free field and the
 * remission order. A missing store is requested from the operator, and the code entered is checked
 * against the store table before it is stored. Channel values come from the store options, and the
 * Suburbia variants replace them on Suburbia terminals. Nothing happens when storeOptions or the
 * map is absent.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Condicion: Aplica unicamente para terminales VAD
 * Establece lo parametros utilizados para identificar el VAD a reconocer.
 * en caso de no existir el parametro tiendaDeReconocimiento lo solicita. Parametros: tiendaDeReconocimiento
 * canalDeVenta
 * subCanalDeVenta
 * campoLibreReconocimiento
 *
 */

public class ProcessDataDevVadRule extends ValidateVadTerminalRule {
	protected String doIt(Context context) {
		StoreLiverpoolOptions sto = (StoreLiverpoolOptions) context.get("storeOptions");
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// Computed once, because it decides both whether the terminal counts as VAD and which set
		// of channel values is used.
		boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDAO);
		
		// isTerminalCorporativa is inherited from ValidateVadTerminalRule; corporate terminals
		// skip the whole rule.
		if (sto != null && !isTerminalCorporativa(context, sto)) {
			if(Util.isTerminalVad(context, sto, isSuburbiaTerminal)) {
			
				Map tiendaRecoResponse = (Map)context.get("tiendaReconocimientoResponse");
		
				if (tiendaRecoResponse != null) {
					String tmp = (String)tiendaRecoResponse.get("tiendaDeReconocimiento");
					
					
					if (tmp == null) {
						
						ContextAssertions ca = new ContextAssertions(context);
						
						try {
							// Throws while the operator has not yet entered the store, which leads
							// to the request in the catch.
							ca.mandatory("tiendaDeReconocimientoVad", String.class);
						} catch (Exception e) {
							FieldLiverpoolRequest field = new FieldLiverpoolRequest("tiendaDeReconocimientoVad", "alphanumeric", "", "labelTitleTiendaDeReconocimientoVad");
							OperatorSession session = ((OperatorSession) context.get("session"));
							// The field is added to the session, and the session's whole list of
							// requested fields is thrown, not just this one.
							session.addFieldRequest(field);
							throw new BcAdditionalDataRequiredException(session.getFieldRequests());
						}
						
						tmp = (String) context.get("tiendaDeReconocimientoVad");
						// A store code that matches no store is requested again.
						tmp = validateStoreNumber(tmp);
						// A code that matches no store brings back the same request, so the
						// operator can try again.
						if (tmp == null) {
							OperatorSession session = ((OperatorSession) context.get("session"));
							session.addFieldRequest(new FieldLiverpoolRequest("tiendaDeReconocimientoVad", "alphanumeric", "", "labelTitleTiendaDeReconocimientoVad"));
							throw new BcAdditionalDataRequiredException(session.getFieldRequests());
						}
						
						// What is stored is the code read from the store record, not the raw text
						// the operator typed.
						tiendaRecoResponse.put("tiendaDeReconocimiento", tmp);
					}
		
					tmp = (String)tiendaRecoResponse.get("canalDeVenta");
					
					if (tmp == null) {
						// The default is written first and then replaced on Suburbia terminals, so
						// an existing value is never overwritten.
						tiendaRecoResponse.put("canalDeVenta", sto.getVadCanalVenta());
					
						if (isSuburbiaTerminal)
							tiendaRecoResponse.put("canalDeVenta", sto.getVadSuburbiaCanalVenta());
					}
		
					tmp = (String)tiendaRecoResponse.get("subCanalDeVenta");
		
					if (tmp == null) {
						tiendaRecoResponse.put("subCanalDeVenta", sto.getVadSubCanalVenta());
					
						if (isSuburbiaTerminal)
							tiendaRecoResponse.put("subCanalDeVenta", sto.getVadSuburbiaSubCanalVenta());
					}
		
					tmp = (String)tiendaRecoResponse.get("campoLibreReconocimiento");
		
					if (tmp != null) {
						tiendaRecoResponse.put("campoLibreReconocimiento", sto.getVadCampoLibreReconocimiento());
					
						if (isSuburbiaTerminal)
							tiendaRecoResponse.put("campoLibreReconocimiento", sto.getVadSuburbiaCampoLibreReconocimiento());
					}
					
					// The remission order is copied only when the context has one.
					tmp = context.getString("remissionOrderVad");
					if (tmp!= null)
						tiendaRecoResponse.put("remissionOrderVad", tmp);
					
					// The map was already changed in place, and this puts the same object back
					// under its key.
					context.put("tiendaReconocimientoResponse",tiendaRecoResponse);
				}
			}
		}
		return null;
	}
	
	private String validateStoreNumber(String storeNumber) {
		//Valida que el numero de tienda sea un numero valido en Generalb 
		
		IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		
		// Pads the code on the left with zeros to four characters before the lookup, so "12"
		// becomes "0012". Returns the stored code, or null when no store matches.
		StoreLiverpool store = (StoreLiverpool) storeDao.getStoreByCode(StringUtils.leftPad(storeNumber, 4, "0"));
		
		String storeCode = null;
		 if(store != null){
			storeCode = store.getCode();
		}

		return storeCode;
	}
	
}
