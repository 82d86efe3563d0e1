/*
 * Subclass that adds nothing to TerminalVtolStore and only provides a distinct type.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class EvenTerminalVtolStore  extends TerminalVtolStore{

}
