package com.norvimex.bridge.bcore.core;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.core.common.workflow.BCServices;
import com.norvimex.bridge.bcore.core.common.workflow.BCWorkflow;
import com.norvimex.bridge.bcore.core.config.ActivityConfig;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.core.factory.BCModelFactory;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Es la entidad principal del workflow.
 * 
 * El BridgeCore ejecuta siempre una {@link Activity}. Esta puede invocar un metodo de negocio el
 * cual, dado su resultado (out-come), puede cambiar de activity según lo definido en la
 * configuración del workflow.
 * <p>
 * Adicionalmente, el BridgeCore almacena objetos en un working memory, datos adicionales de la
 * ejecución actual, el último representation generado y los listeners de eventos.
 */
public final class BridgeCore {

    /** Configuracion del SCM */
    private BridgeCoreConfiguration config;

    /** Activity actual */
    private Activity activity = null;

    /** Objetos almacenados (working memory) */
    private Map memory = null;

    /** Lista de listeners */
    private List activityChangeListeners;

    /** Lista de listeners de eventos */
    private List bridgeCoreEventListeners;

    /** Data adicional */
    private Map additionalData;

    /** Representation de la ultima activity ejecutada */
    private Representation representation = null;

    /**
     * Crea una instancia con la configuracion del SCM. Se ingresa por la primer activity definida
     * en la configuración del workflow.
     *
     * @param config {@link BridgeCoreConfiguration}
     */
    public BridgeCore(BridgeCoreConfiguration config) {
        // The cast chooses the (config, Class) overload over the List one, since a bare null would
        // be ambiguous.
        this(config, (Class) null);
    }

    /**
     * Crea una instancia con la configuración del SCM. Ademas se define la {@link Activity}
     * inicial.
     *
     * @param config {@link BridgeCoreConfiguration}
     * @param activityInterface Interfaz de la activity inicial
     */
    public BridgeCore(BridgeCoreConfiguration config, Class activityInterface) {
        this(config, activityInterface, null);
    }

    /**
     * Crea una instancia con la configuración del SCM. Además se define la lista de
     * implementaciones de {@link ActivityChangeListener} que se notificaran en transiciones de
     * activity. Por defecto se ingresa por la primer activity definida en la configuración del
     * workflow.
     *
     * @param config {@link BridgeCoreConfiguration}
     * @param listeners Lista de listeners
     */
    public BridgeCore(BridgeCoreConfiguration config, List listeners) {
        this(config, null, listeners);
    }

    /**
     * Crea una instancia con la configuración del SCM. Además se define la activity inicial y la
     * lista de implementaciones de {@link ActivityChangeListener} que se notificaran en
     * transiciones de activity.
     *
     * @param config {@link BridgeCoreConfiguration}
     * @param activityInterface Interfaz de la activity inicial
     * @param listeners Lista de listeners
     */
    public BridgeCore(BridgeCoreConfiguration config, Class activityInterface, List listeners) {
        if (config == null) {
            throw BcExceptionFactory.create(1004);
        }

        // validación de la entidad de configuración
        config.validate();

        // The entry event fires before config and activity are set, so listeners must not call
        // back into the core here.
        if (listeners != null) {
            // agregado de los listeners
            addListeners(listeners);

            // generación de evento de entrada en el workflow
            ActivityChangeEvent event = new ActivityChangeEvent(this, null, null, activityInterface,
                null);
            fireActivityChange(event);
        }
        this.config = config;

        // Without a workflow no activity exists, and getActivityInterface would then throw
        // NullPointerException.
        this.activity = config.getWorkflow()!=null ? getActivity(activityInterface) : null;

    }

    private Activity getActivity(Class activityInterface) {
        ActivityConfig activityConf = null;
        if (activityInterface == null) {
            // With no interface given, the first configured activity is the entry point; an empty
            // list throws IndexOutOfBoundsException.
            activityConf = (ActivityConfig) config.getWorkflow().getActivitiesConfig().get(0);
        } else {
            activityConf = config.getWorkflow().getActivityConfig(activityInterface);
        }
        return ActivityFactory.create(this, activityConf);
    }

    /**
     * Verifica la existencia de una activity.
     *
     * @param activityInterface Interfaz de la activity a invocar
     * @return true si el activity existe.
     */
    public boolean hasActivity(Class activityInterface) {
        return config.getWorkflow().hasActivityConfig(activityInterface);
    }

    /**
     * Obtiene la activity actual.
     *
     * @return {@link Activity}
     */
    public Activity getActivity() {
        return activity;
    }


    /**
     * Obtiene la interfaz de la activity actual.
     *
     * @return interfaz de la activity
     */
    public Class getActivityInterface() {
        // Reads the interface from the proxy class, which has exactly the one interface given to
        // ActivityFactory.
        return getActivity().getClass().getInterfaces()[0];
    }

    /**
     * Setea la activity actual (interno).
     *
     * @param activity la nueva activity
     */
    void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Obtiene el workflow.
     */
    BridgeCoreWorkflow getWorkflow() {
        return this.config.getWorkflow();
    }

    /**
     * Retorna el modelo de objetos del workflow.
     *
     * @return {@link BCWorkflow}
     */
    public BCWorkflow getBCWorkflow() {
        // A new model is built from the configuration on every call.
        return BCModelFactory.buildWorkflow(config.getWorkflow());
    }

    /**
     * Retorna el modelo de objetos de los servicios.
     *
     * @return {@link BCServices}
     */
    public BCServices getBCServices() {
        return BCModelFactory.buildServices(config.getServicesConfig());
    }

    /**
     * Obtiene la configuración.
     *
     * @return {@link BridgeCoreConfiguration}
     */
    public BridgeCoreConfiguration getConfiguration() {
        return this.config;
    }

    /**
     * Establece al último representation generado.
     *
     * @param representation representation
     */
    void setRepresentation(Representation representation) {
        this.representation = representation;
    }

    /**
     * Obtiene el último representation generado.
     *
     * @return representation
     */
    public Representation getRepresentation() {
        return this.representation;
    }

    /**
     * Almacena un objeto en el working memory.
     *
     * @param key llave con la cual se almacenará en el map
     * @param value Objeto a pesistir en el contexto
     */
    public void save(String key, Object value) {
        getMemory().put(key, value);
    }

    /**
     * Almacena los objetos de un map al contexto.
     *
     * @param map Map
     */
    public void saveAll(Map map) {
        getMemory().putAll(map);
    }

    /**
     * Remueve un objeto del contexto.
     *
     * @param key llave
     * @return valor del objeto removido
     */
    public Object remove(String key) {
        return getMemory().remove(key);
    }

    /**
     * Obtiene el working memory
     */
    Map getMemory() {
        if (memory == null) {
            // Lazy LinkedHashMap, so getContext lists entries in insertion order; a repeated key
            // overwrites the value but keeps its first position.
            memory = new LinkedHashMap();
        }
        return memory;
    }

    /**
     * Obtiene el Map de datos adicionales.
     */
    Map getAdditionalData() {
        if (additionalData == null) {
            additionalData = new HashMap();
        }
        return additionalData;
    }

    /**
     * Limpia el mapa de datos adicionales.
     */
    void clearAdditionalData() {
        getAdditionalData().clear();
    }

    /**
     * Agrega llave - valor al Map de datos adicionales que se eliminará al finalizar la ejecución de
     * una activity.
     *
     * @param key Llave.
     * @param value Valor asociado a esa llave.
     */
    public void addAdditionalData(String key, Object value) {
        getAdditionalData().put(key, value);
    }

    /**
     * Agrega todos los datos adicionales pasados en el map.
     *
     * @param additionalData Map con los datos adicionales.
     */
    public void addAdditionalData(Map additionalData) {
        // A null map is ignored, unlike saveAll, which would throw on null.
        if (additionalData != null) {
            getAdditionalData().putAll(additionalData);
        }
    }

    /**
     * Obtiene la lista de listeners.
     *
     * @return lista de listeners de cambio de activity
     */
    private List getActivityChangeListeners() {
        if (activityChangeListeners == null) {
            activityChangeListeners = new ArrayList();
        }
        return activityChangeListeners;
    }

    /**
     * Agrega un listener a la lista de listeners notificados con el cambio de activity.
     *
     * @param listener ActitivityListener
     */
    public void addActivityChangeListener(ActivityChangeListener listener) {
        getActivityChangeListeners().add(listener);
    }

    /**
     * Agrega los elementos de la lista que sean {@link ActivityChangeListener}.
     */
    private void addListeners(List listeners) {
        if (listeners != null) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                // Objects of other types are silently dropped, with no error.
                if (o instanceof ActivityChangeListener) {
                    addActivityChangeListener((ActivityChangeListener) o);
                }
            }
        }
    }

    /**
     * El SCM notifica todos sus listener del cambio de activity.
     *
     * @param event {@link ActivityChangeEvent}
     */
    void fireActivityChange(ActivityChangeEvent event) {
        Iterator i = getActivityChangeListeners().iterator();
        while (i.hasNext()) {
            ActivityChangeListener listener = (ActivityChangeListener) i.next();
            // Notified in registration order; an exception from any listener stops the rest and
            // aborts the transition.
            listener.activityChange(event);
        }
    }


    /**
     * Obtiene el servicio de la interfaz.
     *
     * @param serviceInterface Interfaz del servicio
     * @return Objeto con proxy dinamico
     */
    public Service getService(Class serviceInterface) {
        // Each call builds a new implementation and proxy; an unconfigured interface returns null.
        return ServiceFactory.create(this, config
            .getServiceConfig(serviceInterface));
    }

    /**
     * Dispara un evento que es atendido inmediatamente por los listeners hasta que alguno lo
     * consuma.
     *
     * @param event Evento
     */
    public void fire(BridgeCoreEvent event) {
        Iterator i = getBridgeCoreEventListeners().iterator();
        // Consumption is checked before each listener, so the ones after the consumer are never
        // called.
        while (i.hasNext() && !event.isConsumed()) {
            BridgeCoreEventListener listener = (BridgeCoreEventListener) i.next();
            listener.handle(event);
        }
    }

    /**
     * Agrega los listeners para procesar eventos genéricos.
     *
     * @param listener Listener especializado para el tratamiento de eventos
     */
    public void addBridgeCoreEventListener(BridgeCoreEventListener listener) {
        getBridgeCoreEventListeners().add(listener);
    }

    /**
     * @return lista de listeners para procesar eventos.
     */
    private List getBridgeCoreEventListeners() {
        if (bridgeCoreEventListeners == null) {
            bridgeCoreEventListeners = new ArrayList();
        }
        return bridgeCoreEventListeners;
    }

    /**
     * Retorna una descripcion del contexto del SCM
     *
     * @return Descripcion del contexto
     */
    public String getContext() {
        StringBuffer sb = new StringBuffer();

        sb.append("Contexto: [\n");
        Iterator it = null;
        Map.Entry entry = null;
        // Always true, since getMemory creates the map; additionalData is read from the field so
        // an empty map is not created.
        if (getMemory() != null) {
            it = getMemory().entrySet().iterator();
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                sb.append("\t").append(entry.getKey()).append("=").append(entry.getValue())
                        .append("\n");
            }
        }
        sb.append("] Additional Data: [\n");
        if (additionalData != null) {
            it = additionalData.entrySet().iterator();
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                sb.append("\t").append(entry.getKey()).append("=").append(entry.getValue())
                        .append("\n");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
