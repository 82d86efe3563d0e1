package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.daos.db.providers.DaoProviderImpl;
import com.norvimex.bridge.bcore.daos.gsa.providers.DaoGSAProviderImpl;
import com.norvimex.bridge.bcore.persistence.NullPersistenceManagerProvider;
import com.norvimex.bridge.bcore.persistence.providers.DefaultPersistenceManagerProvider;

/**
 * Utilitária para inicialización de la infraestructura de BridgeCore.
 * Inicialización de los Persistence Providers
 * utilizando una elección indicada en las propiedades de JVM.
 *
 *   -DimplDAO: "sa" para Stand Alone / cualquier otro valor o ninguno para DB
 */
public class InitUtils {

    /**
     * Must run before any DAO or persistence component is created, since those read the system
     * properties set here.
     */
    public static void configPersistenceProviders() {
        String implDAO = System.getProperty("implDAO");
        String implClassDAO = "";
        String persistenceManagerClass = "";

        //SE CONFIGURA QUE PERSISTENCE PROVIDER IMPLEMENTATION SE UTILIZARA
        if ("sa".equalsIgnoreCase(implDAO)) {

            implClassDAO = DaoGSAProviderImpl.class.getName();
            persistenceManagerClass = NullPersistenceManagerProvider.class.getName();

        } else {

            implClassDAO = DaoProviderImpl.class.getName();
            persistenceManagerClass = DefaultPersistenceManagerProvider.class.getName();

        }

        //SE ESTABLECE EL PROVIDER IMPLEMENTATION PARA DAO Y PERSISTENCE
        System.setProperty("bridgecore.DaoProvider", implClassDAO);
        System.setProperty("bridgecore.PersistenceComponent.provider", persistenceManagerClass);
    }
}
