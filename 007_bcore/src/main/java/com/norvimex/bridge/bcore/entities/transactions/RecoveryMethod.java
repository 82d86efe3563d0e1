package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.Constant;

/**
 * Says which reference system, if any, the POS must consult. Because the constructor is protected,
 * subclasses can add further methods beyond the three defined here.
 */
public class RecoveryMethod extends Constant {

    private static final long serialVersionUID = 1L;
    
    /* If there is no need to interact with any reference system */
    public static final RecoveryMethod NO_REFERENCE = new RecoveryMethod("NO_REFERENCE");

    /* If the POS needs to interact with the Central reference system */
    public static final RecoveryMethod CENTRAL_SERVICE = new RecoveryMethod("CENTRAL_SERVICE");

    /* If the POS needs to interact with the Local reference system */
    public static final RecoveryMethod LOCAL_SERVICE = new RecoveryMethod("LOCAL_SERVICE");

    
    
    /**
     * @param code
     *            Creates a new instance of
     *            RecoveryMethod
     */
    protected RecoveryMethod(String code) {
        super(code);
    }
    

}
