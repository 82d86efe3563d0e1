package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Configuración para manejo de terminales de folios fuera de tienda
 * Es etiqueta en WSTerminalConfiguration.xml
 * 
 *
 */
public class OddTerminalVtolStore extends TerminalVtolStore {

}
