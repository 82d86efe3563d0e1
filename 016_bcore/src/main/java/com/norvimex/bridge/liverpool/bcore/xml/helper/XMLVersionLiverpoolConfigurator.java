package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.liverpool.bcore.helper.configurator.IConfigurator;
import com.norvimex.bridge.liverpool.bcore.util.IntConverter;
import com.norvimex.bridge.liverpool.bcore.xml.config.Jar;
import com.norvimex.bridge.liverpool.bcore.xml.config.Version;
import com.norvimex.bridge.liverpool.bcore.xml.config.VersionXML;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

public class XMLVersionLiverpoolConfigurator implements IConfigurator{
    /**
     * Objeto para logging
     */
    protected static final Logger logger = Logger.getLogger(XMLVersionLiverpoolConfigurator.class);

    private XStream xstream;

    /**
     * Objeto que incluye el modelo de desarrollo leido desde el .xml
     */
    public VersionXML versionXML;

    /**
     * Ruta al archivo de configuración del xml.
     */
    public String configuratorPath;
    public String jarsPath = "";

    public void initialize() {
        xstream = new XStream();
        xstream.allowTypesByWildcard(new String[] { "com.norvimex.**" });

        // Obtenemos el path configurado:
        jarsPath = System.getProperty("jarsPath", "q:/lib/");
        xstream.registerConverter(new IntConverter());

        xstream.alias("versionXML", VersionXML.class);
        xstream.alias("version", Version.class);
        xstream.alias("jar", Jar.class);
        // These fields are read from XML attributes, not from child elements.
        xstream.useAttributeFor(Version.class, "id");
        xstream.useAttributeFor(Version.class, "fecha");
        xstream.useAttributeFor(Version.class, "versionDependency");
        xstream.useAttributeFor(Jar.class, "name");
        xstream.useAttributeFor(Jar.class, "version");

        FileInputStream file = null;
        try {
            file = new FileInputStream(configuratorPath);
            versionXML = (VersionXML) xstream.fromXML(file);
        } catch (FileNotFoundException e) {
            versionXML = null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    logger.debug("Error cerrando archivo");
                }
            }
        }

    }

    /**
     * Picks the first version, in file order, whose jars all match the versions read from the
     * manifests under jarsPath. Returns at once if a version was already set.
     */
    public void generateVersion() {
        if (versionXML.getMyVersion() != null) {
            return;// La versión ya fue generada anteriormente...
        }

        // Variable para manejar las versiones actuales:
        Map actualJarVersion = new HashMap();

        // Para indexar las versiones para eficientar el mapeo:
        Map versionsList = new HashMap();

        // Set to the empty string before searching, so a later call returns at once even if no
        // version matched.
        versionXML.setMyVersion("");

        Iterator versionsIt = versionXML.getVersions().iterator();
        while (versionsIt.hasNext()) {
            Version version = (Version) versionsIt.next();

            getVersionList(versionsList, version);
            // Generamos el mapa de jars:
            Map versionList = (Map) versionsList.get(version.getId());
            if (versionList == null || versionList.size() <= 0) {
                logger.warn("No se pudo procesar versión: " + version.getId());
                continue;
            }
            // Validamos todos los Jars de la versión en turno:
            boolean isVersion = true;
            Iterator jars = versionList.values().iterator();
            while (jars.hasNext()) {
                Jar jar = (Jar) jars.next();
                // Each jar's manifest is read only once per call and its result is shared by every
                // version that lists it.
                if( actualJarVersion.get(jar.getName()) == null){
                    // Obtenemos la versión actual del jar:
                    JarFile jarFile = null;
                    try {
                        // jarsPath is used as a plain prefix, so it must end with a separator, as
                        // the default "q:/lib/" does.
                        File file = new File(jarsPath + jar.getName());

                        jarFile = new JarFile(file);

                        Manifest manifest = jarFile.getManifest();

                        // Reads the "id" attribute of the manifest section named "Version". If
                        // that section is absent, nothing is stored, so the check below fails for
                        // this jar.
                        if (manifest != null && !(manifest.getAttributes("Version") == null)) {
                            actualJarVersion.put(jar.getName(), manifest.getAttributes("Version").getValue("id"));
                        } else {
                            logger.warn("El POM no tiene la version en el jar: " + jar.getName());
                        }
                    } catch (IOException e) {
                        // Si no se puede validar, se inicia la versión del jar como vacía para despues verificar con la version de la configuracion
                        actualJarVersion.put(jar.getName(), "");
                        logger.debug("No se pudo obtener la versión actual del jar: " + jar.getName());
                    } finally {
                        if (jarFile != null) {
                            try {
                                jarFile.close();
                            } catch (IOException e) {
                                logger.error(e);
                            }
                        }
                    }
                }

                // Validamos con la versión del jar:
                if( actualJarVersion.get(jar.getName()) == null ||
                        !actualJarVersion.get(jar.getName()).equals(jar.getVersion()) ){
                    logger.debug("Version:" + version.getId() + " el Jar:" + jar.getName() + ". No mapea entre:" + actualJarVersion.get(jar.getName()) + " y:" + jar.getVersion());
                    // No corresponde a esta versión:
                    isVersion = false;
                    // One mismatch rules out the whole version, so the remaining jars are not
                    // checked.
                    break;
                }
            }
            // Se concluye la busqueda de la versión...
            if( isVersion ){
                // Se encontró versión.
                versionXML.setMyVersion(version.getId());
                versionXML.setDateVersion(version.getFecha());
                return;
            }
        }
    }

    /**
     * Builds the full jar map of a version by name: the dependency's jars are copied first, then
     * the version's own jars replace any with the same name. Results are cached in the map by
     * version id.
     */
    private void getVersionList(Map indexedVersionsResult, Version version){
        // Verificamos si ya fue procesada la versión:
        Map versionMap = (Map) indexedVersionsResult.get(version.getId());
        if( versionMap != null ){
            // Verificamos si es versión recursiva, y si no, no hacemos nada, porque ya fue inicializado el mapa:
            if( versionMap.size() == 0 ){
                logger.warn("Error en configuración de Version.xml, la configuración es recursiva...");
            }
            return;
        }

        // Se inicia la versión a recursiva.. se seteara el valor despues:
        indexedVersionsResult.put(version.getId(), new HashMap());

        // Obtenemos la información de dependencia:
        Collection collectionMap = null;

        String versionIdDependency = version.getVersionDependency();
        if( versionIdDependency != null && ! versionIdDependency.trim().equals("")){
            // Se tiene dependencia. buscamos la versión de dependencia:
            versionMap = (Map) indexedVersionsResult.get(versionIdDependency);
            if( versionMap == null ){
                Version dependencyVersion = searchVersion(versionIdDependency);
                if( dependencyVersion == null ){
                    logger.warn("No se encontró información de la versión de dependencia: " + versionIdDependency);
                    return;
                }
                getVersionList(indexedVersionsResult, dependencyVersion);
                versionMap = (Map) indexedVersionsResult.get(versionIdDependency);
            }
            if( versionMap != null ){
                // An empty map here means the dependency is still in progress, so the chain loops
                // back to this version.
                if( versionMap.size() == 0 ) {
                    logger.warn("Error 2 en configuración de Version.xml, la configuración es recursiva...");
                    versionMap = null;
                }
            }
            if( versionMap == null ){
                logger.warn("No se pudo procesar la dependencia: " + versionIdDependency + " De la versión: " + version.getId());
                // Leaves the empty marker in place, so the caller sees an empty map and skips this
                // version.
                return;
            }
            collectionMap = versionMap.values();
        }

        // Generamos el mapa de jars:
        versionMap = new HashMap();

        // Agregamos los jars de la dependencia:
        if( collectionMap != null ){
            Iterator i = collectionMap.iterator();
            while( i.hasNext() ){
                Jar dependencia = (Jar)i.next();
                versionMap.put( dependencia.getName(), dependencia );
            }
        }
        // Agregamos todos los jars que esta tenga:
        Iterator jars = version.getJars().iterator();
        while (jars.hasNext()) {
            Jar value = (Jar) jars.next();
            versionMap.put(value.getName(), value);
        }
        // Seteamos el map de versión a retornar:
        indexedVersionsResult.put(version.getId(), versionMap);
    }

    /**
     * Linear search by id; returns null when no version has that id.
     */
    private Version searchVersion(String versionId){
        Iterator versions = versionXML.getVersions().iterator();
        while (versions.hasNext()) {
            Version version = (Version) versions.next();
            if (version.getId().equals(versionId)) {
                return version;
            }
        }
        return null;
    }

    public String getConfiguratorPath() {
        return configuratorPath;
    }

    public void setConfiguratorPath(String configuratorPath) {
        this.configuratorPath = configuratorPath;
    }

    public String getJarsPath() {
        return jarsPath;
    }

    public void setJarsPath(String jarsPath) {
        this.jarsPath = jarsPath;
    }

    public Object getConfig() {
        return versionXML;
    }
}
