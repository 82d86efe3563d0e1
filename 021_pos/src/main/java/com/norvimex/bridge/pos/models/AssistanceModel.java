package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.services.AuthorizationService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.assistance.IAssistanceModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.fwk.security.User;

import java.util.logging.Logger;

/**
 * Modelo para la gestion de asistencia.
 */
public class AssistanceModel extends AbstractModel implements IAssistanceModel {

	/** Logger */
	protected static final Logger logger = Logger.getLogger(AssistanceModel.class.getName());

	/** {@link BridgeCore} */
	private BridgeCore bridgeCore;
	
	private String label;

	/**
	 * Construye una nueva instancia de esta clase con los parametros especificados.
	 * @param taskManager gestor de acciones auto disparadas al trabajar con la interfaz de usuario.
	 * @param bridgeCore el nucleo del proyecto Bridge.
	 */
	public AssistanceModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

    /**
     * @see com.norvimex.bridge.pos.assistance.IAssistanceModel#checkAssistantPermissions(String)
     */
    public String checkAssistantPermissions(String operatorCardNumber) {
        AuthorizationService auth = 
            (AuthorizationService) bridgeCore.getService(AuthorizationService.class);

        User user = 
            auth.findUserByCardReading(operatorCardNumber);
        // A null result means no user matched, and callers get null instead of a name.
        if (user != null) {
        	return user.getName();
        }
        
        return null;
    }
}
