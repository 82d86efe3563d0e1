/*
 * Static helpers that pick a VTOL client configuration out of the terminal options, either by a
 * transaction type it sends or by its server id, and that group VtolCode records by server id. The
 * lookups return the stored configuration object itself after writing the store's code onto it, so
 * that code stays set on the shared object for later callers.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.VtolClient;

import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A partir de un catalogo de TerminalOptions, devuelve la configuracion propiamente dicha VTOLClientConfiguration
 */
public class VTOLConfigurationManager {

    private static Logger logger = LoggerFactory.getLogger(VTOLConfigurationManager.class);

    /**
     * Obtiene la primera configuracion que envia el tipo de transaccion indicado.
     */
    public static VTOLClientConfiguration getVtolConfigurationByTrxType(Store store, TerminalOptions options, String trxType) {
        // A null list, or one with no match, falls through to the warning and a null result.
        List confs = options.getVtolConfigs();
        if (confs != null) {
            Iterator i = confs.iterator();
            while (i.hasNext()) {
                VTOLClientConfiguration conf = (VTOLClientConfiguration) i.next();
                List messages = (List) conf.getMessagesToSend();
                // The first configuration whose message list contains trxType wins, and later
                // matches are never looked at.
                if (messages.contains(trxType)) {
                    conf.setStoreCode(store.getCode());
                    return conf;
                }
            }
        }
        logger.warn(new StringBuffer().append("Config de VTOL inexistente!!! TRX Type: ").append(trxType).toString());
        return null;
    }

    /**
     * Obtiene la configuracion del VTOLServerId indicado.
     */
    public static VTOLClientConfiguration getVtolConfigurationByVtolServerId(Store store, TerminalOptions options,
            String vtolServerId) {
        // Here the list must be non-null and an ArrayList, since it is cast and iterated without a
        // check.
        List vtolConfigs = (ArrayList) options.getVtolConfigs();
        Iterator i = vtolConfigs.iterator();
        while (i.hasNext()) {
            VTOLClientConfiguration conf = (VTOLClientConfiguration) i.next();
            if (conf.getVtolServerId().equals(vtolServerId)) {
                conf.setStoreCode(store.getCode());
                // Selecting a configuration by server id also marks the shared static client as
                // not initialized.
                VtolClient.getStaticVtolClient().setInitialized(false);
                return conf;
            }
        }
        return null;
    }

    /**
     * Obtiene una lista de todas las VTOLClientConfiguration.
     */
    public static List getAllVtolConfigurations(Store store, TerminalOptions options) {
        return options.getVtolConfigs();
    }

    /**
     * Ordena los codigos VTOL de acuerdo al VTOLServerId.
     */
    public static Collection orderVtolCodesByVtolServerId(List vtolCodes) {
        Hashtable res = getVtolCodesMapByVtolServerId(vtolCodes);
        // A null input gives null; otherwise each element is one server's list, in the Hashtable's
        // iteration order rather than sorted.
        return res == null ? null : res.values();
    }

    /**
     * Ordena los codigos vtol en un hashtable que contiene una Lista de VtolCode por cada VTOLServerId.
     */
    public static Hashtable getVtolCodesMapByVtolServerId(List vtolCodes) {
        if (vtolCodes == null) {
            return null;
        }
        Hashtable res = new Hashtable();
        List vtolCodesByVtolServerId = null;

        Iterator iterator = vtolCodes.iterator();
        while (iterator.hasNext()) {
            VtolCode vtolCode = (VtolCode) iterator.next();

            // Hashtable rejects null keys, so every code needs a non-null server id. Example:
            // codes with ids A, B, A give {A=[first, third], B=[second]}, and each list keeps the
            // input order.
            vtolCodesByVtolServerId = (List) res.get(vtolCode.getVtolServerId());
            if (vtolCodesByVtolServerId == null) {
                vtolCodesByVtolServerId = new ArrayList();
                res.put(vtolCode.getVtolServerId(), vtolCodesByVtolServerId);
            }
            vtolCodesByVtolServerId.add(vtolCode);
        }
        return res;
    }
}
