/*
 * Loads training-mode VTOL Store responses from an XML file with XStream. A caller sets the path
 * with setConfiguratorPath and then calls initialize, which builds the parser and reads the file
 * once. getConfig then returns the result. A missing file leaves the result null, and any other
 * read or parse failure is only logged.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ItemResponseVtolModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ModoEntrenamiento;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseLlantasModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseRelojesModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseRestauranteModeTrain;
import com.norvimex.bridge.liverpool.bcore.entities.vtolstore.ResponseVtolModeTrain;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lee las respuestas simuladas de VTOL Store para el modo entrenamiento.
 */
public class XMLSimulateVtolStoreConfigurator implements IConfigurator {

    private static final Logger logger = LoggerFactory.getLogger(XMLSimulateVtolStoreConfigurator.class);

    /**
     * Created afresh on each initialize call and used only there.
     */
    private XStream xstream;

    /**
     * Respuestas leidas del .xml; null si el archivo no existe.
     */
    public ModoEntrenamiento modoEntrenamiento;

    public String configuratorPath;

    public void initialize() {
        this.xstream = new XStream();
        // Lets XStream build only types under com.norvimex packages and their subpackages; any
        // other type named in the file makes parsing fail and lands in the generic catch.
        xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

        this.xstream.registerConverter(new IntConverter());

        this.xstream.alias("modoEntrenamiento", ModoEntrenamiento.class);
        this.xstream.alias("responseVtol", ResponseVtolModeTrain.class);
        this.xstream.alias("itemResponse", ItemResponseVtolModeTrain.class);
        this.xstream.alias("responseRestaurante", ResponseRestauranteModeTrain.class);
        this.xstream.alias("responseRelojes", ResponseRelojesModeTrain.class);
        this.xstream.alias("responseLlantas", ResponseLlantasModeTrain.class);
        // The id of a responseVtol element is read from its attribute instead of a child element.
        this.xstream.useAttributeFor(ResponseVtolModeTrain.class, "id");

        FileInputStream file = null;
        try {
            file = new FileInputStream(configuratorPath);
            // If the root element maps to another class, the cast throws and the generic catch
            // below logs it.
            modoEntrenamiento = (ModoEntrenamiento) xstream.fromXML(file);
        }
        catch (FileNotFoundException e) {
            modoEntrenamiento = null;
        }
        catch (Exception ex) {
            // Unlike the missing-file case, the field is left as it was, so an earlier result
            // survives a failed reload.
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

    public Object getConfig() {
        return modoEntrenamiento;
    }
}
