/*
 * Lets the operator pick a customer for an omnichannel sale, a marketplace sale or an event sale
 * by someone other than the organizer. The customer list comes from the context or from the one
 * saved on the Omnicanal model. If no index has been chosen, the rule throws a list request and
 * reads the answer on a later run. The chosen line fills the model's name, email and id, and for
 * send-to-address options it also fills a Direccion. With no list, or when createCustomer is set,
 * the model is marked for customer creation and a NO_CUSTOMER_EXIST error may be raised. After
 * every change the transaction is written back to both the session's serialized transaction and
 * the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ClientesResponseLine;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Recorre la lista de datos de cliente para generar una nueva peticion que permita seleccionar un cliente de esa lista.
 * Genera la peticion con el campo necesario y el modelo omnicanal con los datos del cliente seleccionado
 * 
 * Si falla volver a preguntar
 * 
 * Condicion: Aplica para ventas Omnicanal y cuando se esta agregando el telefono de contacto
 */
public class ProcessClienteOmnicanalRule extends BusinessAbstractRule {

	/**
	 * Always returns null. Requests for input and errors reach the caller as exceptions, so a run
	 * may stop partway and be repeated once the missing value is in the context.
	 */
	protected String doIt(Context context) {
		ContextAssertions ca = new ContextAssertions(context);
		// The try/catch use further down shows that mandatory throws when a key is missing, so a
		// context without a Transaction stops here.
		ca.mandatory("transaction", Transaction.class);
		Object transaccionObj=context.get("transaction");
		
		// Any other Transaction subtype passes through with nothing changed.
		if(transaccionObj instanceof TicketLiverpool){
			TicketLiverpool transaction =(TicketLiverpool)context.get("transaction");
			boolean isOmnicanal = false;
			// The sale type must hold, together with one of the following: an omnichannel or
			// marketplace subtype, or a gifts plan flagged as an event sale not made by the
			// organizer.
			if (transaction.getType().is(TransactionSubtypeLiverpool.SALE) && 
						(transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||  
							(transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) ||
								 (transaction.getGiftsPlan() != null && transaction.getGiftsPlan().isEventNotOrganizerSaleOmni()))) {
				isOmnicanal = true;
			}
			
			if (isOmnicanal) {
				
				OperatorSession session = (OperatorSession)context.get("session");
					
				Omnicanal omnicanal =transaction.getOmnicanal();
				if (omnicanal == null) {
					omnicanal = new Omnicanal();
				}
				
				/*
				 * Si ya existia un cliente (omnicanal.getName()!=null )
				 * u organizador de evento (!transaction.getGiftsPlan().isEventNotOrganizerSaleOmni()) no vuelve a preguntar
				 */
				if (!(omnicanal.isCrearCliente() || (omnicanal.getName() != null)) || 
						(transaction.getGiftsPlan() != null && transaction.getGiftsPlan().isEventNotOrganizerSaleOmni())){
					
					// Defaults to false when the key is absent.
					boolean isCrearCliente = context.getBool("createCustomer",false);
					
					// On a repeat run after the operator answers, the context may no longer carry
					// the list. The copy saved on the model at the step below restores it.
					if (context.get("clientesList") == null && omnicanal.getClientesList() != null) {
						context.put("clientesList", omnicanal.getClientesList());
					}
					
					if (context.getString("omnicanalCustomerTelephone") != null) {
						omnicanal.setOmnicanalCustomerTelephone(context.getString("omnicanalCustomerTelephone"));
					}
					
					// A list that is present but empty matches neither branch, so nothing is
					// selected and no creation flag is set.
					if (context.get("clientesList") != null && isCrearCliente == false) {
						List clientesLinesList = (List)context.get("clientesList");
						
						if (clientesLinesList.size() > 0) {
													
							// The list is saved on the model and persisted before the question is
							// thrown, so the next run can find it again.
							omnicanal.setClientesList(clientesLinesList);
							transaction.setOmnicanal(omnicanal);
							session.getSerializedTransaction().setTransaction(transaction);
							context.put("transaction", transaction);
							
							try {
								// Passes only once the operator's answer is in the context, so the
								// first pass always drops into the catch.
								ca.mandatory("omnicanalClienteSelected", Integer.class);
							} catch (Exception e) {
								FieldRequest fr = new FieldRequest("omnicanalClienteSelected", "integer");
								fr.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleOmnicanalCliente"));
								
								// Labels are built in the same order as the list, so the index the
								// operator returns points back at the matching
								// ClientesResponseLine.
								List req = getClientes(clientesLinesList);
								fr.putAdditionalInformation("subTitleAdditional", context.get("omnicanalCustomerTelephone"));
								fr.putAdditionalInformation("menuCortoBtnTotal", Boolean.TRUE);
								fr.putAdditionalInformation("mensajeAyudaTotal", Messages.get("omnicanal.additional.multi.total")); 
								
								
								if(req == null) throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);
								throw new BcAdditionalDataListRequiredException(req, fr);
							}
							
							Integer ind = (Integer)context.get("omnicanalClienteSelected");
							
							// The index is used as is: with 3 customers only 0 to 2 are valid, and
							// any other value throws IndexOutOfBoundsException.
							ClientesResponseLine client2Send = (ClientesResponseLine)clientesLinesList.get(ind);
							// The surnames are cleared to empty strings because the whole customer
							// name goes into the name field.
							omnicanal.setFatherSurname("");
							omnicanal.setMotherSurname("");
							omnicanal.setEmail(client2Send.getEmail());
							omnicanal.setName(client2Send.getNombre());
							omnicanal.setIdCliente(client2Send.getIdCliente());
							
							Integer optionSelected = transaction.getOptionSelectedOmnicanal();
							Integer optionSelectedMkp=transaction.getOptionSelectedMarketplacePos();
							
							// The address is copied only when the omnichannel option or the
							// marketplace option is SEND_ADDRESS.
							if (((optionSelected != null) && optionSelected.equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS))||((optionSelectedMkp != null) && optionSelectedMkp.equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS))) {
								// If any one of the five fields is non-null, all five are copied.
								// The null ones then overwrite values already held in the
								// Direccion.
								if ((client2Send.getCalle() != null) || (client2Send.getAsentamiento() != null) || //Not null
									(client2Send.getCp() != null) || (client2Send.getDelegacion() != null) || (client2Send.getNumeroInt() != null)) {
									// An existing Direccion is reused, so fields this rule does
									// not set keep their values.
									Direccion dir = omnicanal.getDireccion();
									if (dir == null) {
										dir = new Direccion();
									}
									dir.setCalle(client2Send.getCalle());
									dir.setColonia(client2Send.getAsentamiento());
									dir.setCodigoPostal(client2Send.getCp());
									dir.setCiudad(client2Send.getDelegacion());
									dir.setNumInterior(client2Send.getNumeroInt());
									
									omnicanal.setDireccion(dir);
								}
							}
							
							transaction.setOmnicanal(omnicanal);
							session.getSerializedTransaction().setTransaction(transaction);
							context.put("transaction", transaction);
						}
					} else {
						// Reached when there is no list or when customer creation was already
						// requested.
						omnicanal.setCrearCliente(true);
						
						transaction.setOmnicanal(omnicanal);
						session.getSerializedTransaction().setTransaction(transaction);
						context.put("transaction", transaction);
						
						// Setting the flag makes the error below fire only on the first pass, not
						// when the rule runs again.
						context.put("createCustomer", Boolean.TRUE);
						
						// The error is raised when creation had not been requested yet and
						// noCustomerExistOms is missing or true.
						if (isCrearCliente == false && context.getBool("noCustomerExistOms", true)) {
							//Intento finalizar transaccion sin cliente
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NO_CUSTOMER_EXIST);
						}
						
					}
				}

			}
		}
		return null;
	}
	
	/**
	 * Makes one label per line, holding only the name. StringBuffer writes a null name as the text
	 * "null", and appending the empty string adds nothing.
	 */
	private List getClientes(List clientesLinesList) {
		List listEstados = new ArrayList();
		ClientesResponseLine infoCte;
		Iterator it = clientesLinesList.iterator();
		while(it.hasNext()){
			infoCte = (ClientesResponseLine)it.next();
			String estado = new StringBuffer().append(infoCte.getNombre()).append("").toString() ;
			listEstados.add(estado);
		}
		return listEstados;
	}
	
	
}
