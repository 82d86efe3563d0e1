/*
 * Loads the computing cross-sale configuration, with its groups, brands and skus, from an XML file
 * with XStream. The path must be set before initialize, which builds the parser, reads the file
 * once and keeps the result for getConfig. A missing file gives null, and other failures are only
 * logged.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.config.GrupoComputo;
import com.norvimex.bridge.liverpool.bcore.xml.config.MarcaComputo;
import com.norvimex.bridge.liverpool.bcore.xml.config.SkuItemComputo;
import com.norvimex.bridge.liverpool.bcore.xml.config.VentaCruzadaComputoConfiguration;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lee la configuracion de venta cruzada de computo (grupos, marcas y skus).
 */
public class XMLVentaCruzadaComputoConfigurator implements IConfigurator {

    private static final Logger logger = LoggerFactory.getLogger(XMLVentaCruzadaComputoConfigurator.class);

    private XStream xstream;

    /**
     * Configuracion leida del .xml; null si el archivo no existe.
     */
    public VentaCruzadaComputoConfiguration ventaCruzadaComputoConfiguration;

    public String configuratorPath;

    public void initialize() {
        this.xstream = new XStream();
        // Only classes under com.norvimex packages may be built from the file; other types make
        // parsing fail into the generic catch.
        xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

        this.xstream.alias("ventaCruzadaComputo", VentaCruzadaComputoConfiguration.class);
        this.xstream.alias("grupoComputo", GrupoComputo.class);
        this.xstream.alias("marcaComputo", MarcaComputo.class);
        this.xstream.alias("skuItemComputo", SkuItemComputo.class);
        // For groups, brands and skus the id comes from an XML attribute, as in grupoComputo
        // id="1", not from a child element.
        this.xstream.useAttributeFor(GrupoComputo.class, "id");
        this.xstream.useAttributeFor(MarcaComputo.class, "id");
        this.xstream.useAttributeFor(SkuItemComputo.class, "id");

        FileInputStream file = null;
        try {
            file = new FileInputStream(configuratorPath);
            ventaCruzadaComputoConfiguration = (VentaCruzadaComputoConfiguration) xstream.fromXML(file);
        }
        catch (FileNotFoundException e) {
            ventaCruzadaComputoConfiguration = null;
        }
        catch (Exception ex) {
            // The field keeps its earlier value here, so a failed reload leaves the last good
            // configuration in place.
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

    public void setConfiguratorPath(String configuratorPath) {
        this.configuratorPath = configuratorPath;
    }

    /**
     * Returns Object; callers cast it to VentaCruzadaComputoConfiguration and must handle null.
     */
    public Object getConfig() {
        return ventaCruzadaComputoConfiguration;
    }
}
