package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IGiftPlanEventDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftPlanType;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.EventType;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;

import java.util.Iterator;
import java.util.List;

/**
 * Busca un tipo de evento para la mesa de regalos correspondiendo con el tipo de plan asociado a la transaccion.
 */
public class GiftPlanEventDAO extends GenericDAO implements IGiftPlanEventDAO {
	/**
	 * Se busca entre los eventos definidos en el archivo de configuracion 
	 * del Liverpool Configurator y devuelven los datos del evento que 
	 * corresponda con los parametros.
	 * 
     * @param eventType String ---> Id del evento, por el cual sera buscado en la 
     * seccion mesaRegalos del liverpool.xml
     * 
     * @return GiftPlanType returns el objeto correspondiente con los datos 
     * del evento buscado.  
	 */
	public GiftPlanType getGiftPlanTypeByEventType(String eventType) {
		// The gift registry event list is read from the LIVCONF configuration on every call.
		List giftPlanTypelist = (((XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF")).
										liverpoolConfiguration.getMesaRegaloEventsTypes());
		
		EventType configEventType = null;
		GiftPlanType gpt = null;
		Iterator i = giftPlanTypelist.iterator();
		
		// The loop stops at the first match. If nothing matches, the method returns null.
		while (i.hasNext() && gpt == null) {
			configEventType = (EventType)i.next();
			// The match ignores case, and the stored event type is the caller's string as passed,
			// not the configured id.
			if (configEventType.getId().toString().equalsIgnoreCase(eventType)) {
				gpt = new GiftPlanType();
				gpt.setEventType(eventType);
				gpt.setEventDescription(configEventType.getDescriptionEvent());
			}
		}

		return gpt;
	}
	
	/**
	 * Ignore it!!... ;-)
	 *
	 * @param id
	 *
	 * @return null
	 */
	public Object findById(Integer id) {
		// Lookup by id is not supported here; callers always get null.
		return null;
	}
}
