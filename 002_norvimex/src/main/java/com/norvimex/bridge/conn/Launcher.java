/*
 * Starts one Initializer per terminal folder under the base directory given in args[0]. The base
 * is searched for a bc subfolder first and then a Terminal subfolder; if neither exists, a single
 * Initializer runs on args as given. Every Initializer gets the same listener and the same array,
 * whose first element is rewritten to the terminal's path before that Initializer is built.
 */
package com.norvimex.bridge.conn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Launcher {

    /** Logger para la clase. */
    static Logger logger = Logger.getLogger(Launcher.class);

    /**
     * Subfolder names with backslashes, appended to args[0]; the bc folder is tried first.
     */
    private static String CONFIG_PATH = "\\Terminal\\";

    private static String CONFIG_PATH_SHORT = "\\bc\\";

    /**
     * Starts the application
     * @param args an array of command-line arguments
     */
    public static void main(String[] args) {
    	main(args, null);
    }
    
    /**
     * Each Initializer's constructor runs to completion before the next folder is handled.
     */
    public static void main(String[] args, IInterpreterPostCreationListener listener) {

        logger.info("Iniciando instancias de BridgeSuite");

        // Se setean las ubicaciones de los archivos de configuración
        String[] _configurations = args;

        File[] _listaCarpetas = null;

        java.io.File confTerminal = new java.io.File(args[0] + CONFIG_PATH_SHORT);
        if (!confTerminal.isDirectory()) {
            confTerminal = new java.io.File(args[0] + CONFIG_PATH);
        }

        if (confTerminal.isDirectory()) {

            _listaCarpetas = confTerminal.listFiles();
        }

        if (_listaCarpetas != null) {

            for (int i = 0; i < _listaCarpetas.length; i++) {
                if (_listaCarpetas[i].isDirectory()) {

                    String _param = _listaCarpetas[i].getName();
                    _param = _param.toUpperCase();
                    // Only subdirectories whose names start with T or t count as terminals, for
                    // example t01 or T02.
                    if (_param.startsWith("T")) {

                        // This writes into the caller's args array, which _configurations refers
                        // to.
                        _configurations[0] = _listaCarpetas[i].getAbsolutePath() + "\\";
                        logger.info("Iniciando instancia " + _configurations[0]);
                        Initializer initializer = new Initializer(_configurations, listener);
                    }
                }
            }
        } else {

            // No terminal folder was found or listed, so args is used unchanged.
            Initializer initializer = new Initializer(_configurations, listener);
        }

        postCheck();
    }

    private static void postCheck() {

        logger.info("Inicializaci\ufffdn de BridgeSuite finalizada");
    }

    /**
     * Configures log4j from log4j.pro in the folder _args[0], which must end with a separator.
     */
    protected static void processArguments(final String[] _args) {

        PropertyConfigurator.configure(_args[0] + "log4j.pro");
        logger.info("------------------------------------");
        logger.info("Se ha iniciado el sistema de Logging");
    }

    /**
     * Sends standard output and error to out.txt in the folder _args[0]; if the file cannot be
     * opened, both streams stay as they were.
     */
    private static void redirectOut(final String[] _args) {

        System.out.println("Salidas redirecionandas al archivo " + _args[0] + "out.txt");
        try {
            PrintStream ps = new PrintStream(new FileOutputStream(_args[0] + "out.txt"));
            System.setOut(ps);
            System.setErr(ps);
            System.out.println("Redirecion salidas ok");
        }
        catch (Exception ef) {
            System.out.println("Redirecion salidas err");
            ef.printStackTrace();
        }

    }
}
