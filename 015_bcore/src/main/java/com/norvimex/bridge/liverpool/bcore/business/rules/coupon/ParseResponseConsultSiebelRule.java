/*
 * Parses the JSON reply from the EIC consult call into CrmResponseEicConsulta objects and stores
 * them in the context under crmResponseEicConsulta. The reply may be a single byte array or a list
 * of them. Each one is parsed through a JsonInterpreterHandler, which collects a list of maps.
 * Each map is then checked for two groups of keys, whose names are looked up in Messages: the
 * Siebel offer ids and the loyalty voucher fields.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.handlers.JsonInterpreterHandler;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ParseResponseConsultSiebelRule extends BusinessAbstractRule {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	protected String doIt(Context context) {

		new ContextAssertions(context). 
	        optional("eicResponseMessage", Object.class);
		
		Object eicResponseMsg = context.get("eicResponseMessage");
		
		// When there is no reply, the rule writes nothing; otherwise it always stores a list,
		// which may be empty.
		if (eicResponseMsg != null) {

			List eicResponses = new ArrayList();

			// A single reply is wrapped in a list so that both shapes go through the same loop.
			if (eicResponseMsg instanceof List) {

				eicResponses = (List) eicResponseMsg;

			} else {
				eicResponses.add(eicResponseMsg);
			}
		
			List response = new ArrayList();
			
			Iterator iResponses = eicResponses.iterator(); 
			while(iResponses.hasNext()) {
				
				// Each element is cast to a byte array and decoded with the platform default
				// charset.
				String eicResponse =  new String((byte[]) iResponses.next());
				try {
					JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
					
					JSONParser jSONParser = new JSONParser();
					// The parser sends its events to the handler, which builds the list of maps
					// read just below.
					jSONParser.parse(eicResponse, interpreterHandlerJson);
					
					List lista = interpreterHandlerJson.getListaObjetos();
					Iterator iObj = lista.iterator();
					while (iObj.hasNext()){
						Map elementos = (Map)iObj.next();

						CrmResponseEicConsulta crmResponseEicConsulta = new CrmResponseEicConsulta();
						
						String idOferta = (String)elementos.get(Messages.get("liverpool.crm.siebel.consulta.eic.idOferta"));
						String idTratamiento = (String)elementos.get(Messages.get("liverpool.crm.siebel.consulta.eic.idTratamiento"));
						String idContacto = (String)elementos.get(Messages.get("liverpool.crm.siebel.consulta.eic.idContacto"));
						String idCampana = (String)elementos.get(Messages.get("liverpool.crm.siebel.consulta.eic.idCampaña"));
						String offerType = (String)elementos.get(Messages.get("liverpool.crm.siebel.consulta.eic.offerType"));
						
						// An offer record is kept only when all four ids are non-blank; offerType
						// is copied even when it is null or blank.
						if( (idOferta != null && !idOferta.trim().equals("")) &&
							(idTratamiento != null && !idTratamiento.trim().equals("")) &&
							(idContacto != null && !idContacto.trim().equals("")) &&
							(idCampana != null && !idCampana.trim().equals("")) )
						{
							crmResponseEicConsulta.setIdOferta(idOferta);
							crmResponseEicConsulta.setIdTratamiento(idTratamiento);
							crmResponseEicConsulta.setIdContacto(idContacto);
							crmResponseEicConsulta.setIdCampana(idCampana);
							crmResponseEicConsulta.setOfferType(offerType);
							
							response.add(crmResponseEicConsulta);
						}
						
						// The loyalty group is tested separately on the same object, so a map can
						// contribute through either check.
						String productNumber = (String)elementos.get(Messages.get("liverpool.crm.loyalty.consulta.eic.productNumber"));
						String voucherNumber = (String)elementos.get(Messages.get("liverpool.crm.loyalty.consulta.eic.voucherNumber"));
						String memberNumber = (String)elementos.get(Messages.get("liverpool.crm.loyalty.consulta.eic.memberNumber"));
						String originOrderNumber = (String)elementos.get(Messages.get("liverpool.crm.loyalty.consulta.eic.originOrderNumber"));
						String printFlag = (String)elementos.get(Messages.get("liverpool.crm.loyalty.consulta.eic.printFlag"));
						
						// productNumber, voucherNumber, memberNumber and originOrderNumber must
						// all be non-blank; printFlag may be null.
						if( (productNumber != null && !productNumber.trim().equals("")) &&
							(voucherNumber != null && !voucherNumber.trim().equals("")) &&
							(memberNumber != null && !memberNumber.trim().equals("")) &&
							(originOrderNumber != null && !originOrderNumber.trim().equals("")) )
						{
							crmResponseEicConsulta.setProductNumber(productNumber);
							crmResponseEicConsulta.setVoucherNumber(voucherNumber);
							crmResponseEicConsulta.setMemberNumber(memberNumber);
							crmResponseEicConsulta.setOriginOrderNumber(originOrderNumber);
							crmResponseEicConsulta.setPrintFlag(printFlag);
						
							response.add(crmResponseEicConsulta);
						}
					}
				} catch (ParseException pe) {
					// Only ParseException is caught; it is logged at debug level, that reply adds
					// nothing, and the loop moves on to the next reply.
					logger.debug("Error parseando respuesta"+pe,pe);
				}
			}
			context.put("crmResponseEicConsulta",response);
		}
		
		return null;
	}

}
