/*
 * Starts the promotion engine helper bound to the context, at most once, using the terminal
 * options and terminal found in the context. doIt delegates to a synchronized method. That method
 * asks the helper whether it is already initialized and only logs if so. Otherwise it builds a
 * configuration from the options and the terminal, sets it on the helper and calls initialize.
 * Both context entries are optional, so a missing entry or a disabled or null flag just leaves the
 * engine off. The rule always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoConfiguration;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inicia el Motor de Promociones en el contexto
 */
public class InitializePromoRule extends BusinessAbstractRule implements Rule {

    private final static Logger logger = LoggerFactory.getLogger(InitializePromoRule.class);

    public String doIt(Context context) {
        return initializate(context);
    }

    /**
     * Synchronized on this rule instance, so two calls through the same instance cannot both pass
     * the initialized check and initialize the helper twice.
     */
    protected synchronized String initializate(Context context) {
        ContextAssertions assertions = new ContextAssertions(context);
        assertions.optional("terminalOptions", TerminalOptions.class)
                  .optional("terminal", Terminal.class);

        TerminalOptions to = (TerminalOptions) context.get("terminalOptions");
        Terminal t = (Terminal) context.get("terminal");

        PromoHelper pHelper = getCurrentPromoHelper(context);
        if (!pHelper.isPromoInitialized()) {
            logger.info("Inicializando Motor de Promociones");

            // The flag is a Boolean, so it is checked for null before unboxing; a null flag counts
            // as disabled.
            if (to!=null && to.getPromoEnabled()!=null && to.getPromoEnabled() && t!=null) {
                logger.info("Obteniendo la configuración de promociones a partir de las Opciones de Terminal");
                PromoConfiguration pc = PromoHelper.getConfiguration(to, t);
                logger.info("Configuracion del Motor de Promociones " + pc.toString());

                // The configuration is handed to the helper before initialize is called.
                pHelper.setPromoConfiguration(pc);
                pHelper.initialize();
            } else {
                logger.info("El motor de promociones se encuentra desactivado, en caso de queres activarlo modifique las opciones de Terminal");
            }
        } else {
            logger.info("El Motor de promociones ya se encuentra inicializado");
        }

        return null;
    }

    /**
     * Overridable hook so a subclass can supply a different helper than the one bound to the
     * context.
     */
    protected PromoHelper getCurrentPromoHelper(Context context) {
        return PromoHelper.getCurrent(context);
    }

}
