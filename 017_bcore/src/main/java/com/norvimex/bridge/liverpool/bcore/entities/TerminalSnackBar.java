/*
 * Holds one store's snack-bar terminal ids as a comma-separated string and checks whether a given
 * terminal id is among them.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Terminales de snack bar configuradas por tienda.
 */
public class TerminalSnackBar {
	
	private Integer tienda;
	private String terminales;
	private List terminalesList;
	
	/**
	 * The list starts empty and stays empty until isValidTerminal rebuilds it from terminales.
	 */
	public TerminalSnackBar() {
		terminalesList = new ArrayList();
	}

	public Integer getTienda() {
		return tienda;
	}

	public void setTienda(Integer tienda) {
		this.tienda = tienda;
	}

	public String getTerminales() {
		return terminales;
	}

	public void setTerminales(String terminales) {
		this.terminales = terminales;
	}

	public List getTerminalesList() {
		return terminalesList;
	}
	
	public boolean isValidTerminal(int idTerminal) throws Exception {
		terminalesList = new ArrayList();
		// The string is split again on every call, so a later setTerminales is picked up. A null
		// terminales throws NullPointerException, and Arrays.asList returns a fixed-size list.
		terminalesList = Arrays.asList(terminales.split(","));
		
		boolean flag = false;
		
		for (Iterator it = terminalesList.iterator(); it.hasNext();) {
			String idTerminalValue = (String) it.next();
			// With "3,7,12" and 7, the second entry matches. A blank or padded entry such as " 7"
			// throws NumberFormatException, which propagates to the caller.
			if (new Integer(idTerminalValue).intValue() == idTerminal) {
				flag = true;
				break;
			}
		}
		
		return flag;
	}

}
