package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.config.TransitionConfig;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.filters.FiltersChain;
import com.norvimex.bridge.bcore.helpers.LogHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta clase esta incluida en el dynamic proxy el cual codifica acciones extra durante las
 * invocaciones de metodos. Por ejemplo, se puede armar el representation.
 */
public class ActivityInvocationHandler implements InvocationHandler {

    /**
     * Negative code marks wrapped non-framework exceptions, and codes at or below zero are always
     * logged at error level.
     */
    private static final int EXCEPTION_DESCONOCIDA = -1;

    private static final Logger logger = LoggerFactory.getLogger(ActivityInvocationHandler.class);

    private BridgeCore bc;
    private Object activityImpl;

    ActivityInvocationHandler(BridgeCore bc, Object activityImpl) {
        this.bc = bc;
        this.activityImpl = activityImpl;
    }

    /**
     * {@inheritDoc}
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        // datos para log
        long startTime = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("Method requested " + LogHelper.getMessageInvoking(method, args));
        }

        // contexto de ejecución de la activity
        Context context = null;

        try {
            // validación de la activity, para invocar el mismo método de la misma activity
            validateSameActivity(proxy, method);

            // obtenemos el método incluido en la clase que implementa la interface
            Method implMethod = getMethodImpl(method);

            // creamos el contexto seteándolo en la activity si la clase de implementación
            // extiende de AbstractActivity
            context = new Context(bc);
            if (activityImpl instanceof AbstractActivity) {
                ((AbstractActivity) activityImpl).setContext(context);
            }

            try {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        "Begin invoking " + LogHelper.getMessageInvoking(implMethod,
                            null));
                }
                
                // filtros			
                FiltersChain filtersChain = bc.getWorkflow().getFilters().getChain(implMethod);
                // Filters get the interface method, but the chain is chosen by the implementation
                // method so that annotations on it apply.
                Object returned = filtersChain.doFilter(context, activityImpl, method, args);

                if (logger.isDebugEnabled()) {
                    logger.debug("Method invoked " + LogHelper
                        .getMessageInvoked(implMethod, context.getOutcome()));
                }

                // si la activity se ejecutó con éxito notifico del cambio de activity al
                // working memory manager
                fireActivityChange(context, method);

                return returned;

            } catch (InvocationTargetException e) {
                // la excepción recibida en una targetException de la invocación, por lo
                // que debemos obtener la excepción que se lanzó realmente
                Throwable targetException = e.getTargetException();
                // Framework exceptions pass through unchanged and keep their code and outcome;
                // others are wrapped with the unknown code.
                if (targetException instanceof BcException) {
                    // si es una excepción de BCore propagamos la misma
                    throw (BcException) targetException;
                } else {
                    // si es una excepción no esperada (E.G. NullPointerException) lanzamos
                    // una BcException con el mensaje de la excepción original
                    throw new BcException(targetException.getMessage(), targetException,
                        EXCEPTION_DESCONOCIDA);
                }
            }

        } catch (BcException e) {
            // detección de la excepción
            logger.info("CODE " + e.getCode() + " - " + e.getMessage());
            // Recoverable codes are only logged at info, while non-positive codes and 3000 always
            // get a stack trace.
            if (e.getCode() <= 0 || e.getCode() == 3000 || logger.isDebugEnabled()) {
                logger.error(e.getMessage(), e);
            }

            // context stays null when validation or method lookup failed, so those errors never
            // trigger a transition.
            if (context != null) {
                // si es una excepción recuperable invocamos al workflow para que genere el out_come
                // asociado y transicione a la activity correspondiente. En caso de no existir
                // dicho out_come la excepción se transformará, nuevamente, en una BcException
                String outcome = e.getOutcome();
                context.setOutcome(outcome);
                // An exception's outcome can route to another activity; if no transition matches,
                // error 1009 replaces the original exception.
                fireActivityChange(context, method);
            }
            throw e;
        } catch (Exception e) {
            // se detectó una excepción no esperada
            logger.error(e.getMessage(), e);
            throw e;
        } finally {
            // Extra data lives for one invocation only and is cleared on success and on failure.
            bc.clearAdditionalData();
            if (logger.isDebugEnabled()) {
                long timeElapsed = System.currentTimeMillis() - startTime;
                logger.debug("Time elapsed for method '" + method.getName() + "' " + timeElapsed
                    + " [ms]");
            }
        }
    }

    /**
     * Obtiene el método implementado en la clase de implementación. Este método es el que se utiliza
     * para obtener la cadena de filtros y para las trazas.
     *
     * @param method Method
     * @return Method
     */
    private Method getMethodImpl(Method method) {
        Method implMethod = null;
        try {
            // Looked up by name and parameter types among public methods; a missing match becomes
            // error 1006.
            implMethod = activityImpl.getClass().getMethod(method.getName(), method.
                getParameterTypes());
        } catch (NoSuchMethodException e) {
            logger.error(ActivityInvocationHandler.class.getName() + ".invoke()", e);
            throw BcExceptionFactory.create(1006, e)
                    .arg(method.toString());
        }
        return implMethod;
    }

    /**
     * Valida que se esté invocando al mismo activityHandler con el que se creó el proxy. Es la
     * única activity que contiene su contexto de ejecución.
     *
     * @param proxy Objeto proxy con el activityHandler
     * @param method Método que se está invocando
     */
    private void validateSameActivity(Object proxy, Method method) {
        if (proxy != bc.getActivity()) {
            // se está invocando a un metodo de una activity anterior, esto no debe suceder
            throw BcExceptionFactory.create(2000).arg(method.toString())
                    .arg(bc.getActivityInterface().getName());
        }
    }

    /**
     * Notifica el cambio de  activity. Almacena en el BridgeCore el representation
     *
     * @param context Contexto
     * @param method Método invocado
     */
    private void fireActivityChange(Context context, Method method) {
        long startTime = System.currentTimeMillis();

        // A null representation keeps the previous one, so the core's copy is always the last
        // non-null value.
        if (context.getRepresentation() != null) {
            bc.setRepresentation(context.getRepresentation());
        }

        if (context.getOutcome() != null) {

            // se obtiene el TransitionConfig correspondiente al out_come y al metodo

            TransitionConfig config = bc.getWorkflow().getActivityConfig(bc.getActivityInterface())
                    .getTransitionConfig(method, context.getOutcome());

            
            // First a method plus outcome match, then the outcome alone, which acts as a default
            // for every method of the activity.
            if (config == null) {
                // no se encontró la combinación de metodo + out_come
                // por convención buscamos por out_come solamente
                config = bc.getWorkflow().getActivityConfig(bc.getActivityInterface())
                        .getTransitionConfig(null, context.getOutcome());
                if (config == null) {
                    // no se encontró el transition. debe estar definido por convención
                    // lanzamos la excepcion
                    throw BcExceptionFactory.create(1009)
                        .arg(bc.getActivityInterface()).arg(method.getName())
                        .arg(context.getOutcome());
                }
            }

            // si la activity a la cual se quiere dirigir es la misma no se cambia de activity
            if (bc.getActivityInterface() != config.getTargetActivityConfig().getInterface()) {
                Class sourceActivityClass = bc.getActivityInterface();
                Class targetActivityClass = config.getTargetActivityConfig().getInterface();
                ActivityChangeEvent event = new ActivityChangeEvent(bc, context,
                    sourceActivityClass, targetActivityClass, method);

                // notificamos a los listeners del evento de cambio para que otros clientes puedan
                // ejecutar lógica antes del cambio
                if (logger.isDebugEnabled()) {
                    logger.debug("Do transition " + event.getMessageTransition());
                }
                // Listeners run before the target proxy is created, so they can still call
                // skipTransition.
                bc.fireActivityChange(event);
                if (!event.isTransitionSkipped()) {
                    // creo el proxy de la activity target
                    Activity target = ActivityFactory.create(bc, config.getTargetActivityConfig());
                    bc.setActivity(target);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Transition skipped! " + event.getMessageTransition());
                    }
                }

            }
        }
        if (logger.isDebugEnabled()) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.debug("Activity change done in " + elapsedTime + " [ms].");
        }
    }

    /**
     * Obtiene la instancia de la activity.
     *
     * @return Object
     */ 
    Object getActivityImpl() {
        return activityImpl;
    }

}
