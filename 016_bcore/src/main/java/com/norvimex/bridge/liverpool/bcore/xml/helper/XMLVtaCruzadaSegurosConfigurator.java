/*
 * Loads a cross-sell insurance configuration from an XML file into a VentaCruzadaSeguros object
 * using XStream. setConfiguratorPath must be called before initialize, which reads the file once.
 * The parsed object is then read through getVentaCruzadaSeguros.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.Plan;
import com.norvimex.bridge.liverpool.bcore.xml.config.ProteccionSeguro;
import com.norvimex.bridge.liverpool.bcore.xml.config.VentaCruzadaSeguros;
import com.norvimex.bridge.liverpool.bcore.xml.config.Zona;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLVtaCruzadaSegurosConfigurator implements IConfigurator {

    private static final Logger logger = LoggerFactory.getLogger(XMLVtaCruzadaSegurosConfigurator.class);

    private XStream xstream;

    /**
     * Objeto que incluye el modelo de desarrollo leido desde el .xml
     */
    public VentaCruzadaSeguros ventaCruzadaSeguros;

    /**
     * Ruta al archivo de configuración del xml.
     */
    public String configuratorPath;

    public void initialize() {
        this.xstream = new XStream();
        // Adds classes under the com.norvimex packages to the types XStream may build while
        // reading the XML.
        xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

        this.xstream.registerConverter(new IntConverter());

        // The root element must be named ventaCruzadaSeguros to map onto this class, and nested
        // proteccionSeguro, plan and zona elements map onto their classes.
        this.xstream.alias("ventaCruzadaSeguros", VentaCruzadaSeguros.class);
        this.xstream.alias("proteccionSeguro", ProteccionSeguro.class);
        this.xstream.alias("plan", Plan.class);
        this.xstream.alias("zona", Zona.class);
        this.xstream.aliasField("proteccionCelular", VentaCruzadaSeguros.class, "proteccionCelular");

        FileInputStream file = null;
        try {
            // A null configuratorPath makes this constructor throw NullPointerException, which the
            // generic catch below logs.
            file = new FileInputStream(configuratorPath);
            ventaCruzadaSeguros = (VentaCruzadaSeguros) xstream.fromXML(file);
        }
        catch (FileNotFoundException e) {
            // A missing file leaves the configuration null and logs nothing.
            ventaCruzadaSeguros = null;
        }
        catch (Exception ex) {
            // Any other failure is logged, and the field keeps its earlier value, which is null on
            // the first call.
            logger.error("Error al convertir archivo: ", ex);
        }
        finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    logger.error("Error cerrando archivo.");
                }
            }
        }

    }

    /**
     * Asigna la ruta al archivo de configuración.
     *
     * @param configuratorPath ruta al archivo de configuración
     */
    public void setConfiguratorPath(String configuratorPath) {
        this.configuratorPath = configuratorPath;
    }

    public Object getConfig() {
        // Returns null whether or not loading succeeded; the loaded object is reachable only
        // through getVentaCruzadaSeguros.
        return null;
    }

    public VentaCruzadaSeguros getVentaCruzadaSeguros() {
        return ventaCruzadaSeguros;
    }
}
