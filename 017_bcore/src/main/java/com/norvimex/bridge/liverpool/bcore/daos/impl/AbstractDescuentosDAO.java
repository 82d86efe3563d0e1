/*
 * Exposes the discount list from the DESCUENTOS configuration held by ConfiguratorHelperGSA. It
 * can return the list whole, the configuration object, or each discount's description. The
 * configuration is fetched again on every call rather than cached in this class.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IDescuentosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Descuento;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLDescuentosConfigurator;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractDescuentosDAO extends GenericDAO implements IDescuentosDAO{

    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * The cast requires the DESCUENTOS entry to be an XMLDescuentosConfigurator; a missing entry
     * yields null.
     */
    private DescuentosConfiguration getDecuentosConf(){
        final XMLDescuentosConfigurator xmlEanConfig =
                (XMLDescuentosConfigurator)ConfiguratorHelperGSA.getInstance().
                        getConfig("DESCUENTOS");

        if(xmlEanConfig != null)
            return xmlEanConfig.descuentosConfiguration;

        else return null;
    }

    public List getListaDescuentos() {
        if(this.getDecuentosConf() != null){
            return this.getDecuentosConf().getListaDescuentos();
        }
        return null;
    }

    /**
     * Builds a new list of descriptions in the configured order, keeping duplicates.
     * getListaDescuentos must return a list for the loop to run.
     */
    public List getListaDescuentosDescripciones() {
        List descuentos = new ArrayList();
        for (final Object listaDescuento : this.getListaDescuentos()) {
            final Descuento descuento = (Descuento) listaDescuento;
            descuentos.add(descuento.getDescripcion());
        }
        return descuentos;
    }

    public DescuentosConfiguration getDescuentosConfiguration() {
        return getDecuentosConf();
    }
}
