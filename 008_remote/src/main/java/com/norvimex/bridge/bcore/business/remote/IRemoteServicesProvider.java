package com.norvimex.bridge.bcore.business.remote;

/**
 * Proveedor de servicios remotos.
 */
public interface IRemoteServicesProvider {

	/**
	 * Obtiene un servicio en base al identificador del mismo. 
	 * @param serviceId Identificador del servicio.
	 * @return Servicio.
	 */
	public IRemoteService getService(String serviceId);
	
}
