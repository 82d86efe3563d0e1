/*
 * Loads the employee menu from MENUEMPL into a static map keyed by item id, filling it lazily on
 * the first getMenuItem call and rebuilding it on reloadMenuMap. Parsing decodes the file as Cp858
 * and keeps only the text after "MENU" between '{' and '}'. Each line in that block without a ';'
 * that splits on double quotes into at least three parts becomes a MenuItem of id, text and amount
 * divided by a hundred.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IMenuEmpleadosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.items.MenuItem;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractMenuEmpleadosDAO extends GenericDAO implements
        IMenuEmpleadosDAO {

    protected final Logger logger = Logger.getLogger( this.getClass() );

    /**
     * Static, so every instance and subclass shares one map; null or empty both mean "not loaded"
     * and cause the next access to read the file again.
     */
    private static Map menuMap = null;

    public AbstractMenuEmpleadosDAO() {
        super();
    }

    /**
     * Clearing the field first is what gets loadMenuMap past its early return.
     */
    public void reloadMenuMap() {
        menuMap = null;
        loadMenuMap();
    }

    public MenuItem getMenuItem( String itemId ) {
        loadMenuMap();
        // Returns null both when loading failed and when the id is absent.
        return menuMap != null && menuMap.containsKey( itemId ) ? (MenuItem)menuMap.get( itemId ) : null;
    }

    private synchronized void loadMenuMap() {
        // An empty map counts as unloaded, so a file that yields no items is read again on every
        // call.
        if (menuMap != null && !menuMap.isEmpty()){
           return;
        }
        Map map = null;
        String[] split;

        logger.info( "loadMenuMap" );
        logger.debug( "dloadMenuMap" );
        logger.error( "eloadMenuMap" );

        byte[] buffer = readFile();
        if( buffer == null ){
            return;
        }

        logger.info( "buffer: "  + new String(buffer) );
        logger.debug( "dbuffer: "  + new String(buffer) );

        String linea = null;
        try {
            linea = new String( buffer, "Cp858" );
        } catch ( UnsupportedEncodingException e ) {
            logger.info( "Error: ", e );
            logger.error( e, e );
        }
        logger.info( "linea: "  + linea );

        if( linea == null ){
            return;
        }


        int posi = linea.indexOf( "MENU" );
        if( posi < 0 ){
            return;
        }

        linea = linea.substring( posi + "MENU".length() );

        posi = linea.indexOf( '{' );
        // The opening brace has to come before the first newline after "MENU"; otherwise nothing
        // is loaded.
        if( linea.indexOf( '\n' ) < posi ){
            return;
        }

        linea = linea.substring( posi + 1 );

        posi = linea.indexOf( '}' );
        if( posi < 0 ){
            return;
        }

        linea = linea.substring( 0, posi );
        String fileLines[] = linea.split("\n");

        map = new HashMap();

        for( int i = 0; i < fileLines.length; i++ ){
            String line = fileLines[i];
            if( line.indexOf( ';' ) == -1 ){
                split = line.split("\"");
                if( split.length > 2 ){
                    MenuItem item = new MenuItem(Integer.parseInt( split[0].trim() ), split[1].trim(), new DecimalNumber( split[2].trim() ).div( DecimalNumber.HUNDRED ));
                    // The key is the parsed int turned back into text, so " 05" is stored under
                    // "5", which is the form getMenuItem callers must use.
                    map.put(Integer.parseInt( split[0].trim() ) + "", item );
                }
            }
        }
        // The shared field is replaced only after the whole block parses; a parse exception
        // propagates and leaves the earlier value in place.
        menuMap = map;
    }

    /**
     * @return byte[]
     */
    protected byte[] readFile() {
        // Protected, so subclasses can supply the menu bytes from elsewhere; a null result makes
        // loadMenuMap load nothing.
        byte[] response = FilesAccessHelper.getInstance().readRandom("MENUEMPL",
                0, -1);
        if (response != null) {
            return response;
        } else {
            return null;
        }
    } // End of readFile()

}
