package com.norvimex.bridge.liverpool.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.session.SignOffOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SignOffLiverpoolOperation extends SignOffOperation {

    protected Rule validateAndUpdateTerminalStatusGSARule;
    protected Rule validateAlternativeServerRule;

    /**
     * Runs the base sign-off first, then clears alternative-mode state. GSA does not report when
     * alternative mode ends, so it is checked here.
     */
    protected Object doitTransacted(Context context) {
        super.doitTransacted(context);

        //Se ejecuta esta regla porque el GSA no nos notifica que ya no estamos en modo alternativo o que el Central volvio
        //a estar en linea, por lo que cuando se ejecuta el SignOff; validamos si el motivo por el que entro el pos en modo
        //alternativo se ha liberado, y en caso de que si se limpian las variables correspondientes para
        //hacer el Sign.
        validateAlternativeServerRule.execute(context);

        //Se ejecuta esta regla porque el GSA no nos notifica que ya no estamos en modo alternativo o que el Central volvio
        //a estar en linea, por lo que cuando se ejecuta el SignOff; validamos si el motivo por el que entro el pos en modo
        //alternativo se ha liberado, y en caso de que si se limpian las variables correspondientes para
        //hacer el UPDATE de estos valores a la BD.
        validateAndUpdateTerminalStatusGSARule.execute(context);

        return null;
    }
}
