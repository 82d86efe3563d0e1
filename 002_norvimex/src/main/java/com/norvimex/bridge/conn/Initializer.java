/*
 * Boots one instance from a configuration folder: it sets up log4j from log4j.xml in that folder,
 * parses bc.xml into a Suite, picks a screen-resolution argument set, and then builds the
 * interpreter, the optional GUI, the devices and the remote device by reflection. Each of these
 * classes is looked up by name from the Suite and must have a public constructor taking a Suite.
 * The folder path and the argument array are static, so every Initializer shares them and the
 * latest one constructed overwrites them. A failing stage is printed or logged, and the
 * constructor still runs the next stage.
 */
package com.norvimex.bridge.conn;

import ar.com.synthesis.pos.Bridge;

import com.norvimex.bridge.conn.adapter.interpreter.AbstractInterpreter;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.DigesterConfigurator;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.RemoteDevice;
import com.norvimex.bridge.conn.core.config.digester.Suite;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Initializer {

    /**
     * Arguments handed to the GUI start; this begins as the constructor's array and
     * configureArgumentos may replace it with a group from imagesGroups.
     */
    private static String[] argumentos;

    /**
     * Configuration folder taken from args[0]; getHome appends a separator to it in place.
     */
    private static String pathString = "";

    /** Logger para la clase. */
    static Logger logger = Logger.getLogger(Initializer.class);

    /** Archivo de configuracion. */
    Suite suiteConfigurator = null;

    /**
     * Optional callback told about the interpreter right after it is built; null means no
     * callback.
     */
    IInterpreterPostCreationListener listener = null;

    public Initializer(String[] args, IInterpreterPostCreationListener pListener) {

        argumentos = args;
        // args needs at least one element, because args[0] is the configuration folder.
        pathString = args[0];
        try {
            // Default config
            DOMConfigurator.configure(getHome() + "log4j.xml");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The listener is stored first because addComponents reads it, and the steps keep this
        // order because each later step uses the Suite that readConfiguration fills in.
        this.listener = pListener;
        readConfiguration();
        configureArgumentos();
        addComponents();
        startListen();
    }

    public void readConfiguration() {
        logger.info("Leyendo archivos de configuración en la ubicación " + pathString);

        try {
            // Rules from BC-Conf-rules.xml map bc.xml from the folder onto a Suite; on any error
            // suiteConfigurator stays null and the later steps see that.
            DigesterConfigurator _configurator = new DigesterConfigurator("BC-Conf-rules.xml");
            InputStream input = new FileInputStream(new File(getHome() + "bc.xml"));
            _configurator.setInput(input);
            suiteConfigurator = (Suite) _configurator.readDocument();

        } catch (Exception lException) {
            lException.printStackTrace();
        }

    }

    /**
     * Reconfigura los argumentos originales por los que se encuentran configurados para la
     * resolución de pantalla actual.
     */
    public void configureArgumentos() {
        // Runs only when a Suite was read and it holds an imagesGroups property.
        if ((suiteConfigurator != null) && (suiteConfigurator.getProperties().containsKey("imagesGroups")) && !suiteConfigurator.getProperties().get("imagesGroups").equals("")) {
            Dimension _dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
            double _dWidth = _dimScreen.getWidth();
            double _dHeight = _dimScreen.getHeight();
            logger.info("Screen Size: " + _dWidth + " x " + _dHeight);

            String imagesGroups = ((Property) suiteConfigurator.getProperties().get("imagesGroups")).getValue();

            // Groups are separated by ';' and their fields by ','; fields 1 and 2 are read as
            // width and height. Example: on a 1024 x 768 screen with "a,800,600;b,1024,768", the
            // first group is taken as the default, then the second matches and replaces it.
            String[] _gruposImagenes = imagesGroups.split(";");
            if (_gruposImagenes.length > 0) {
                for (int gimg = 0; gimg < _gruposImagenes.length; gimg++) {

                    String[] _argumentos = _gruposImagenes[gimg].split(",");
                    // A group with fewer than three fields is skipped; if that is the first group,
                    // the constructor's arguments stay unless a later group matches.
                    if ((_argumentos != null) && (_argumentos.length >= 3)) {

                        try {
                            if (gimg == 0) {
                                argumentos = _argumentos;
                            }
                            else {
                                // Width and height must equal the screen size exactly, and the
                                // first match ends the loop; a non-numeric field throws, is
                                // logged, and the loop moves on to the next group.
                                if ((new Integer(_argumentos[1]).intValue() == _dWidth) && (new Integer(_argumentos[2]).intValue() == _dHeight)) {
                                    argumentos = _argumentos;
                                    break;
                                }
                            }
                        }
                        catch (Exception lException) {
                            logger.error("Error configureArgumentos: " + lException, lException);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds in a fixed order: interpreter, listener callback, GUI, devices, then remote device;
     * any exception, including a null Suite, skips the remaining steps and is printed.
     */
    public void addComponents() {
        logger.info("Agregando componentes");

        try {

            Class[] classArgs = new Class[] {Suite.class};
            Object[] objArgs = new Object[] {suiteConfigurator};

            String _sInterpreterClass = suiteConfigurator.getPos().getInterpreter().getClassName();
            Constructor _oInterpreterConstructor = Class.forName(_sInterpreterClass).getConstructor(classArgs);
            
            AbstractInterpreter interpreter = (AbstractInterpreter) _oInterpreterConstructor.newInstance(objArgs);
            if (listener != null) {
            	listener.afterCreation(interpreter);
            }

            // The GUI starts with the arguments chosen by configureArgumentos; if it fails, the
            // error is printed and the devices are still built.
            if (suiteConfigurator.getDeviceManager().isBridgeGuiRequired()) {
                try {
                    Bridge.main(argumentos);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                logger.info("Se ha iniciado la BridgeGUI correctamente");

            }

            // Each device is instantiated in list order with the same Suite, and the new objects
            // are not kept here.
            ArrayList _devices = (ArrayList) suiteConfigurator.getDeviceManager().getDevices();
            for (int i = 0; i < _devices.size(); i++) {

                Constructor _oDeviceConstructor = Class.forName(((Device) _devices.get(i)).getClassName()).getConstructor(classArgs);
                _oDeviceConstructor.newInstance(objArgs);

            }

            // The remote device is optional; null means none is built.
            RemoteDevice _remoteDevice = suiteConfigurator.getDeviceManager().getRemoteDevice();
            if (_remoteDevice != null) {

                Constructor _oRemoteDispatchConstructor = Class.forName(_remoteDevice.getClassName()).getConstructor(classArgs);      
                _oRemoteDispatchConstructor.newInstance(objArgs);
            }

        }
        catch (Exception lException) {
            lException.printStackTrace();
        }

    }

    private void startListen() {

    }

    /**
     * Appends File.separator once to the shared pathString when it ends in neither slash nor
     * backslash, so "/opt/bc/T01" becomes "/opt/bc/T01/" where the separator is '/'. A blank path
     * is returned unchanged, so file names are then resolved against the working directory.
     */
    public String getHome() {

        if (pathString != null && pathString.trim().length() != 0) {

            if (!pathString.endsWith("\\") && !pathString.endsWith("/")) {

                pathString += File.separator;
            }
        }
        return pathString;
    }


    public Suite getSuiteConfigurator() {
        return suiteConfigurator;
    }

    public void setSuiteConfigurator(Suite _suiteConfig) {
        this.suiteConfigurator = _suiteConfig;
    }

}
