package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * 
 * Item tax with Liverpool specific attributes
 *
 */
public class ItemTaxLiverpool implements Serializable {

}
