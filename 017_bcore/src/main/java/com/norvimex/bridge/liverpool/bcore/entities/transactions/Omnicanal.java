/*
 * Holds the state of one omnichannel sale: the customer chosen or to be created, their address,
 * search results, flags for what must be created or queried, and request messages kept as strings.
 * Fields are written one by one through setters and read back later. cleanCliente resets the
 * customer part so a new search can start, without touching the delivery-date and request fields.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import java.io.Serializable;
import java.util.List;

/**
 * Omnichannel sale data: customer, address and pending requests.
 */
public class Omnicanal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String altaClienteRequest;
	private String altaDireccionRequest;
	/**
	 * The lists are raw and have no initial value, so each getter returns null until its setter
	 * runs; callers must check before iterating.
	 */
	private List callesList;
	private List clientesList;
	/**
	 * The booleans start false, so a new object asks for no customer or address creation, no
	 * address query and no accepted finalization.
	 */
	private boolean consultaDireccionCliente;
	private String creaActualizaOVREMRequest;
	private boolean crearCliente;
	private boolean crearDireccionCliente;
	/**
	 * direccion and idDireccionCliente are separate: setting one does not fill or clear the other,
	 * though cleanCliente clears both.
	 */
	private Direccion direccion;
	private List direccionClientesList;
	private List emaList;
	private String email;
	private EstadoVo estadoVo;
	private List estimatedDateBySku;
	private String fatherSurname;
	private boolean finalizeOmnicanalAccepted;
	private String idCliente;
	private String idDireccionCliente;
	private String messageEstimatedDateRequest;
	private String messageMqRequest;
	private String motherSurname;
	private String name;
	private String omnicanalCustomerTelephone;

	public String getAltaClienteRequest() {
		return altaClienteRequest;
	}

	public void setAltaClienteRequest(String altaClienteRequest) {
		this.altaClienteRequest = altaClienteRequest;
	}

	public String getAltaDireccionRequest() {
		return altaDireccionRequest;
	}

	public void setAltaDireccionRequest(String altaDireccionRequest) {
		this.altaDireccionRequest = altaDireccionRequest;
	}

	public List getCallesList() {
		return callesList;
	}

	public void setCallesList(List callesList) {
		this.callesList = callesList;
	}

	public List getClientesList() {
		return clientesList;
	}

	public void setClientesList(List clientesList) {
		this.clientesList = clientesList;
	}

	public boolean isConsultaDireccionCliente() {
		return consultaDireccionCliente;
	}

	public void setConsultaDireccionCliente(boolean consultaDireccionCliente) {
		this.consultaDireccionCliente = consultaDireccionCliente;
	}

	public String getCreaActualizaOVREMRequest() {
		return creaActualizaOVREMRequest;
	}

	public void setCreaActualizaOVREMRequest(String creaActualizaOVREMRequest) {
		this.creaActualizaOVREMRequest = creaActualizaOVREMRequest;
	}

	public boolean isCrearCliente() {
		return crearCliente;
	}

	public void setCrearCliente(boolean crearCliente) {
		this.crearCliente = crearCliente;
	}

	public boolean isCrearDireccionCliente() {
		return crearDireccionCliente;
	}

	public void setCrearDireccionCliente(boolean crearDireccionCliente) {
		this.crearDireccionCliente = crearDireccionCliente;
	}

	public Direccion getDireccion() {
		return direccion;
	}

	public void setDireccion(Direccion direccion) {
		this.direccion = direccion;
	}

	public List getDireccionClientesList() {
		return direccionClientesList;
	}

	public void setDireccionClientesList(List direccionClientesList) {
		this.direccionClientesList = direccionClientesList;
	}

	public List getEmaList() {
		return emaList;
	}

	public void setEmaList(List emaList) {
		this.emaList = emaList;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public EstadoVo getEstadoVo() {
		return estadoVo;
	}

	public void setEstadoVo(EstadoVo estadoVo) {
		this.estadoVo = estadoVo;
	}

	public List getEstimatedDateBySku() {
		return estimatedDateBySku;
	}

	public void setEstimatedDateBySku(List estimatedDateBySku) {
		this.estimatedDateBySku = estimatedDateBySku;
	}

	public String getFatherSurname() {
		return fatherSurname;
	}

	public void setFatherSurname(String fatherSurname) {
		this.fatherSurname = fatherSurname;
	}

	public boolean isFinalizeOmnicanalAccepted() {
		return finalizeOmnicanalAccepted;
	}

	public void setFinalizeOmnicanalAccepted(boolean finalizeOmnicanalAccepted) {
		this.finalizeOmnicanalAccepted = finalizeOmnicanalAccepted;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getIdDireccionCliente() {
		return idDireccionCliente;
	}

	public void setIdDireccionCliente(String idDireccionCliente) {
		this.idDireccionCliente = idDireccionCliente;
	}

	public String getMessageEstimatedDateRequest() {
		return messageEstimatedDateRequest;
	}

	public void setMessageEstimatedDateRequest(String messageEstimatedDateRequest) {
		this.messageEstimatedDateRequest = messageEstimatedDateRequest;
	}

	public String getMessageMqRequest() {
		return messageMqRequest;
	}

	public void setMessageMqRequest(String messageMqRequest) {
		this.messageMqRequest = messageMqRequest;
	}

	public String getMotherSurname() {
		return motherSurname;
	}

	public void setMotherSurname(String motherSurname) {
		this.motherSurname = motherSurname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOmnicanalCustomerTelephone() {
		return omnicanalCustomerTelephone;
	}

	public void setOmnicanalCustomerTelephone(String omnicanalCustomerTelephone) {
		this.omnicanalCustomerTelephone = omnicanalCustomerTelephone;
	}

	/**
	 * Forgets the chosen customer and address so another one can be searched; the telephone
	 * typed for the search is kept.
	 */
	public void cleanCliente() {
		// Clears the identity, contact and address fields and both search lists. It keeps
		// callesList, emaList, estadoVo, estimatedDateBySku, the request strings,
		// consultaDireccionCliente and finalizeOmnicanalAccepted.
		idCliente = null;
		name = null;
		fatherSurname = null;
		motherSurname = null;
		email = null;
		direccion = null;
		idDireccionCliente = null;
		// The creation flags go back to their initial false, so the cleared object reads like a
		// fresh one for these two flags.
		crearCliente = false;
		crearDireccionCliente = false;
		// The lists are set to null, not emptied. A list obtained earlier through a getter keeps
		// its contents, and the getters now return null.
		clientesList = null;
		direccionClientesList = null;
	}
}
