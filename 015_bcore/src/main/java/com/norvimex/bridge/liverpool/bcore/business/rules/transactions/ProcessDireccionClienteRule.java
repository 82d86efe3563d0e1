/*
 * Sets the customer address on an omnichannel transaction's Omnicanal model. The address list is
 * taken from the context, where it is also saved onto the model, or else from the model. For click
 * & collect, it looks for the entry whose street starts with the store number and key of the
 * current Direccion and records its id. When there is no match it marks the address for creation,
 * unless finalizing was already accepted. For other options it drops entries whose street starts
 * with a store code, picks the only entry when one is left, and otherwise asks the operator. The
 * chosen line is then copied into a new Direccion. After each change the transaction is persisted
 * to the session and the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.BuscarDireccionClienteResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Recorre la lista de datos de cliente para generar una nueva peticion que permita seleccionar una direccion de cliente de esa lista.
 * Genera la peticion con el campo necesario y el modelo omnicanal con el idDireccion del cliente seleccionado
 * 
 * Condicion: Aplica para ventas click & collect omnicanal o marketplace   
 */
public class ProcessDireccionClienteRule extends BusinessAbstractRule {

	/**
	 * Always returns null. Questions to the operator leave as exceptions, and the rule is run
	 * again with the answer in the context.
	 */
	protected String doIt(Context context) {
		
		
		TicketLiverpool transaction = ((TicketLiverpool)context.get("transaction"));
		
		// Cancellations and a missing transaction leave everything unchanged.
		if(transaction==null || transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
			return null;
		}	
		
		
		Omnicanal omnicanal = transaction.getOmnicanal();
		
		// Without an Omnicanal model there is nothing to attach an address to.
		if (omnicanal != null) {
			//Cargar Direcciones existentes
			List direccionClientesLinesList = (List)context.get("direccionClientesList");
			// A list in the context takes precedence and is saved on the model, so later runs
			// without it can still read it from there.
			if(direccionClientesLinesList!=null){
				omnicanal.setDireccionClientesList(direccionClientesLinesList);
			}else{
				direccionClientesLinesList = omnicanal.getDireccionClientesList();
			}
			
			OperatorSession session = ((OperatorSession) context.get("session"));
			// Persisted before any question is thrown, so the list saved above is not lost when
			// the run is interrupted.
			transaction.setOmnicanal(omnicanal);
			session.getSerializedTransaction().setTransaction(transaction);
			context.put("transaction", transaction);
			
			// Only the non-click & collect branch reads this flag.
			boolean isCrearDireccion = context.getBool("createDireccion",false);
			
			// Click & collect, selected either as the omnichannel option or as the marketplace
			// option.
			if ((transaction.getOptionSelectedOmnicanal() != null &&
						transaction.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)) ||
							(transaction.getOptionSelectedMarketplacePos()!= null && transaction.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT))) {
				String idDireccion=null;
				Direccion dir = omnicanal.getDireccion();
				if (direccionClientesLinesList != null) {
					Iterator it = direccionClientesLinesList.iterator();
					while (it.hasNext()){
						BuscarDireccionClienteResponseLine client2Send = (BuscarDireccionClienteResponseLine)it.next();
						// With numTienda "0123" and clave "AB", the prefix sought is "0123 AB". If
						// the current Direccion is null, nothing can match.
						if(dir!= null && client2Send.getCalle() != null && client2Send.getCalle().startsWith(dir.getNumTienda()+" "+dir.getClave())){
							idDireccion = client2Send.getiDdireccionCliente();
							break;
						}
					}
				}
				// The first matching entry wins because of the break. With no match, the creation
				// flag is set only while finalizing has not been accepted.
				if(idDireccion!=null){
					dir.setIdDireccionCliente(idDireccion);
					omnicanal.setDireccion(dir);
					omnicanal.setIdDireccionCliente(idDireccion);
				}else {
					//No existe, se crea
					if(omnicanal.isFinalizeOmnicanalAccepted() == false)
						omnicanal.setCrearDireccionCliente(true);
				}
				transaction.setOmnicanal(omnicanal);
				session.getSerializedTransaction().setTransaction(transaction);
				context.put("transaction", transaction);
			} else {
				//Flujo normal
				if (direccionClientesLinesList != null && isCrearDireccion == false) {
					List filterDireccionClientesList = getFilterDireccionClientes(direccionClientesLinesList);
					// Nothing is left after filtering, so the rule returns early. The transaction
					// was already saved above.
					if(filterDireccionClientesList == null || filterDireccionClientesList.size() == 0){
						return null;
					}else if (filterDireccionClientesList.size() == 1) {
						// With one candidate, index 0 is put in the context, so the mandatory
						// check passes and the operator is not asked.
						context.put("omnicanalDireccionClienteSelected", new Integer(0));
					}
					try {
						ContextAssertions ca = new ContextAssertions(context);
						ca.mandatory("omnicanalDireccionClienteSelected", Integer.class);
					} catch (Exception e) {
						FieldRequest fr = new FieldRequest("omnicanalDireccionClienteSelected", "integer");
						fr.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalDireccion"));
						
						// The labels are built from the filtered list, the same list the returned
						// index is applied to below.
						List req = getDireccionCliente(filterDireccionClientesList);
						fr.putAdditionalInformation("subTitleAdditional", context.get("omnicanalCustomerTelephone"));
						fr.putAdditionalInformation("menuCortoBtnTotal", Boolean.TRUE);
						fr.putAdditionalInformation("mensajeAyudaTotal", Messages.get("omnicanal.additional.multi.total.direccion")); 
						fr.putAdditionalInformation("setRowheight","50");
						
						if(req == null) throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);
						throw new BcAdditionalDataListRequiredException(req, fr);
					}
					
					Integer ind = (Integer)context.get("omnicanalDireccionClienteSelected");
					// The index points into the filtered list, not the full one. A value outside
					// its size throws IndexOutOfBoundsException.
					BuscarDireccionClienteResponseLine client2Send = (BuscarDireccionClienteResponseLine)filterDireccionClientesList.get(ind);
					Direccion dir = new Direccion();
					// The state value is used both as the id and, further down, as the name in
					// EstadoVo. The exterior number fills both numero and numExterior, and the
					// municipality becomes the city.
					dir.setIdEstado(client2Send.getEstado());
					dir.setCalle(client2Send.getCalle());
					dir.setEntreCalle(client2Send.getEntreCalle());
					dir.setCodigoPostal(client2Send.getCp());
					dir.setYcalle(client2Send.getyCalle());
					dir.setColonia(client2Send.getColonia());
					dir.setNumero(client2Send.getNumeroExt());
					dir.setIdDireccionCliente(client2Send.getiDdireccionCliente());	
					dir.setTipoAsentamiento(client2Send.getAsentamiento());
					dir.setNumExterior(client2Send.getNumeroExt());
					dir.setNumInterior(client2Send.getNumeroInt());
					dir.setCiudad(client2Send.getMunicipio());
					
					if(client2Send.getEstado()!=null){
						EstadoVo estadoVo=new EstadoVo();
						estadoVo.setNombreEstado(client2Send.getEstado());
						dir.setEstadoVo(estadoVo);
					}

					omnicanal.setDireccion(dir);
					omnicanal.setIdDireccionCliente(client2Send.getiDdireccionCliente());
					transaction.setOmnicanal(omnicanal);
					session.getSerializedTransaction().setTransaction(transaction);
					context.put("transaction", transaction);
				}
			}
			
		}
		return null;
	}

	/**
	 * Joins the non-null parts, each ending in ", ". It then trims the result and cuts off the
	 * last character, the trailing comma. For example, "Reforma" and exterior number "10" give
	 * "Reforma, Num. Ext.: 10". A line whose parts are all null gives no label.
	 */
	private List getDireccionCliente(List direccionClienteLinesList) {
		List listDirecciones = new ArrayList();
		BuscarDireccionClienteResponseLine infoCte;
		Iterator it = direccionClienteLinesList.iterator();
		while(it.hasNext()){
			infoCte = (BuscarDireccionClienteResponseLine)it.next();
			String calle = (infoCte.getCalle() != null) ? new StringBuffer().append(infoCte.getCalle()).append(", ").toString() : "";
			String numero = (infoCte.getNumeroExt() != null) ? new StringBuffer().append("Num. Ext.: ").append(infoCte.getNumeroExt()).append(", ").toString() : "";
			String numeroInt = (infoCte.getNumeroInt() != null) ? new StringBuffer().append("Num. Int.: ").append(infoCte.getNumeroInt()).append(", ").toString() : "";
			String colonia = (infoCte.getColonia() != null) ? new StringBuffer().append("Col.: ").append(infoCte.getColonia()).append(", ").toString() : "";
			String tipoAsentamiento = (infoCte.getAsentamiento()!= null) ? new StringBuffer().append(infoCte.getAsentamiento()).append(", ").toString() : "";
			String estado = (infoCte.getEstado() != null) ? new StringBuffer().append(infoCte.getEstado()).append(", ").toString() : "";
			
			String direccion = new StringBuffer().append(calle).append(numero).append(numeroInt).append(colonia).append(tipoAsentamiento).append(estado).toString() ;
			if (!direccion.trim().equals("") && direccion.trim().length() > 0) {
				listDirecciones.add(direccion.trim().substring(0, direccion.trim().length()-1));
			}	
		}
		return listDirecciones;
	}
	
	// Excluye las direcciones cuya calle inicia con numero de tienda y clave
	private List getFilterDireccionClientes(List direccionClienteLinesList) {
		List listDirecciones = new ArrayList();
		BuscarDireccionClienteResponseLine infoCte;
		Iterator it = direccionClienteLinesList.iterator();
		while(it.hasNext()){
			infoCte = (BuscarDireccionClienteResponseLine)it.next();
			// Keeps entries with a non-null street that does not start with four digits,
			// whitespace and two or three letters. So "0123 AB Centro" is dropped and "Av. Juarez
			// 5" is kept. Null entries are also dropped.
			if(infoCte!= null && infoCte.getCalle()!=null && !infoCte.getCalle().matches("^[0-9]{4}\\s[a-zA-Z]{2,3}.*")){
				listDirecciones.add(infoCte);
			}

		}
		return listDirecciones;
	}
}
