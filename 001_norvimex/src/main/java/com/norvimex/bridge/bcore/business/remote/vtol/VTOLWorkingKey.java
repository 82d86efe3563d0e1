package com.norvimex.bridge.bcore.business.remote.vtol;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que maneja las claves de trabajo del VTOL. La información se almacena en un archivo de propiedades como para
 * que el servicio trabaje de aquí en mas con esos valores sin necesidad de reiniciarlo.
 * 
 */

public class VTOLWorkingKey {

    /**
     * Logger para esta clase
     */
    private static final Logger logger = LoggerFactory.getLogger( VTOLWorkingKey.class );
    /**
     * Relative path, so it resolves against the JVM working directory; the same path is used for
     * both reading and writing.
     */
    private static final String WORKING_KEY_RESOURCE = "config/pinpad/workingKeys.properties";

    /**
     * Built eagerly at class load, so the file is read once; later edits to the file by hand are
     * not seen until restart.
     */
    private static final VTOLWorkingKey instance = new VTOLWorkingKey();

    public static VTOLWorkingKey getInstance() {
        return instance;
    }

    /**
     * Raw map of key name to value string; it is never null because the read method returns an
     * empty map on failure.
     */
    private Map keys;

    public String getKey(String key) {
        return (String) keys.get( key );
    }

    /**
     * Every call rewrites the whole file with all keys, not just the changed one; a write failure
     * is only logged, and the in-memory value stays updated.
     */
    public void setKey(String key, String value) {
        keys.put( key, value );

        // escribo las keys nuevas en el archivo de propiedades
        write( keys );
    }

    /**
     * Metodo que escribe el archivo de propiedades con las working keys
     */
    private void write(Map claves) {
        // Overwrites from the start of the file; setLength at the end trims leftovers when the new
        // content is shorter than the old.
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile( WORKING_KEY_RESOURCE, "rw" );

            Iterator i = claves.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry linea = (Map.Entry) i.next();

                // Written as key:value with no escaping, so a key or value holding ':' will not
                // read back, because the reader requires exactly two fields. writeBytes keeps only
                // the low byte of each char.
                raf.writeBytes( linea.getKey().toString() + ":" + linea.getValue().toString() );
                if( i.hasNext() ) {
                    // Separator only between entries, so the file has no trailing newline.
                    raf.writeBytes( System.getProperty( "line.separator" ) );
                }
            }

            // descarta el contenido anterior que quede despues de lo escrito
            raf.setLength( raf.getFilePointer() );
        } catch ( IOException e ) {
            logger.warn( "Error de escritura en archivo de working keys de VTOL", e );
        } finally {
            if( raf != null ) {
                try {
                    raf.close();
                } catch ( IOException e ) {
                    logger.warn( "Error de escritura en archivo de working keys de VTOL", e );
                }
            }
        }
    }

    private Map read() {
        return readPropertiesFile( WORKING_KEY_RESOURCE );
    }

    /**
     * A missing or unreadable file yields an empty map, after a logged warning.
     */
    private Map readPropertiesFile(String fileName) {
        Map mapKeys = new HashMap();
        // formato de cada linea: clave:valor

        RandomAccessFile raf = null;
        String linea;
        try {
            raf = new RandomAccessFile( fileName, "r" );
            // The loop ends only when readLine returns null at end of file; the null check sits
            // after processing so the last line is handled first.
            while (true) {
                linea = raf.readLine();

                // no pasa ninguna linea en blanco
                if( ( linea != null ) && !StringUtils.isEmpty( linea.trim() ) ) {
                    // Example: "k:v" gives ["k","v"]; "k:" splits to ["k"] and "a:b:c" to three
                    // fields, so both are logged and skipped. A repeated key keeps the last value.
                    String[] aux = linea.replaceAll( System.getProperty( "line.separator" ), "" ).split( ":" );

                    if( aux.length != 2 ) {
                        logger.warn( new StringBuffer().append( "Línea del archivo sin el formato clave:valor - Línea leída:" ).append( linea ).toString() );
                    } else {
                        mapKeys.put( aux[0], aux[1] );
                    }
                }

                if( linea == null ) {
                    break;
                }
            }
        } catch ( IOException e ) {

            logger.warn( "Error de lectura en archivo de working keys de VTOL", e );
        } finally {
            if( raf != null ) {
                try {
                    raf.close();
                } catch ( IOException e ) {
                    logger.warn( "Error de lectura en archivo de working keys de VTOL", e );
                }
            }
        }

        return mapKeys;
    }

    /**
     * Carga las claves desde el archivo de propiedades.
     */
    private VTOLWorkingKey() {
        // If the file cannot be read, the service starts with no keys and getKey returns null.
        keys = read();
    }

}
